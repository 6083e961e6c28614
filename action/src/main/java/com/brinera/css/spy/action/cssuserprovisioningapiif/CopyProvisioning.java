/*
 * Copies provisioning from the identity in object[1] to the one in object[2]. Nothing is stored
 * for display, and a success counts as one item.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;

public class CopyProvisioning extends AbstractCSSAction {

	public boolean run() {
		try {
			String sourceId = (String) object[1];
			String targetId = (String) object[2];
			stat.setStartTime();
			cssUPAPI.copyProvisioning(context, getPrincipal(), sourceId, targetId);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(1);
		return true;
	}

}
