/*
 * Fetches the groups the API returns for role object[2] in application object[1], product
 * object[3] and filter text object[4]. The result is stored for display with the details flag, and
 * its length is logged.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetGroupsWithRoleInApplication extends AbstractCSSAction {

	CSSGroupIF[] groups = null;

	public boolean run() {
		String appName = (String) object[1];
		String roleName = (String) object[2];
		String prodName = (String) object[3];
		String filter = (String) object[4];
		try {
			stat.setStartTime();
			groups = cssUPAPI.getGroupsWithRoleInApplication(context, getPrincipal(), appName, roleName, prodName, filter);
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
