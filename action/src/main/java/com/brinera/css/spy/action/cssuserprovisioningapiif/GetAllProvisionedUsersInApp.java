/*
 * Fetches the provisioned users for application object[1], product object[2] and object class
 * object[3], and stores the user objects. display forwards them with the details flag, and the
 * logged count is the number of users.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetAllProvisionedUsersInApp extends AbstractCSSAction {

	CSSUserIF[] users = null;

	public boolean run() {
		String appName = null;
		String prodName = null;
		String objectClass = null;
		try {
			appName = (String) object[1];
			prodName = (String) object[2];
			objectClass = (String) object[3];
			stat.setStartTime();
			// Timing covers only the service call, not the argument reads.
			users = cssUPAPI.getAllProvisionedUsersInApp(context, getPrincipal(), appName, prodName, objectClass);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(users.length);
		return true;
	}

	public void display() {
		CSSOut.displayUser(out, users, details);
	}

}
