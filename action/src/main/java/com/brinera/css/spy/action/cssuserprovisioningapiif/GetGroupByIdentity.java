/*
 * Fetches one group by the identity in object[1] and the application id in object[2] through the
 * provisioning API. It keeps the group for display with the details flag and records one item on
 * success.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetGroupByIdentity extends AbstractCSSAction {

	CSSGroupIF group = null;

	public boolean run() {
		String id = (String) object[1];
		String sAppId = (String) object[2];
		try {
			stat.setStartTime();
			group = cssUPAPI.getGroupByIdentity(context, getPrincipal(), id, sAppId);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(1);
		return true;
	}

	public void display() {
		CSSOut.displayGroup(out, group, details);
	}

}
