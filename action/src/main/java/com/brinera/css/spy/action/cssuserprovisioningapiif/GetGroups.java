/*
 * Fetches the groups for application object[1], product object[2] and object class object[3]
 * through getGroups. The group objects are stored for display, which forwards the details flag,
 * and the logged count is the array length.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetGroups extends AbstractCSSAction {

	CSSGroupIF[] groups = null;

	public boolean run() {
		String appName = (String) object[1];
		String prodName = (String) object[2];
		String objectClass = (String) object[3];
		try {
			stat.setStartTime();
			groups = cssUPAPI.getGroups(context, getPrincipal(), appName, prodName, objectClass);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(groups.length);
		return true;
	}

	public void display() {
		CSSOut.displayGroups(out, groups, details);
	}

}
