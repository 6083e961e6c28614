/*
 * Fetches one role by the identity in object[1] and the application id in object[2], and records
 * one item on success. display wraps that role in a one-element array so the array-based role
 * printer can show it.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetRoleByIdentity extends AbstractCSSAction {

	CSSRoleIF role = null;

	public boolean run() {
		String id = (String) object[1];
		String sAppId = (String) object[2];
		try {
			stat.setStartTime();
			role = cssUPAPI.getRoleByIdentity(context, getPrincipal(), id, sAppId);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(1);
		return true;

	}

	public void display() {
		CSSOut.displayRole(out, new CSSRoleIF[] { role });
	}

}
