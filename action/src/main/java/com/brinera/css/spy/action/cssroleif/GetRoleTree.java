/*
 * Resolves the role named by object[1] within application object[2] and fetches its role tree as
 * names, recursively if object[3] reads true. run stores the array for display, and the count
 * logged is its length.
 */
package com.brinera.css.spy.action.cssroleif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetRoleTree extends AbstractCSSAction {

	CSSRoleIF role = null;
	String[] roles = null;

	public boolean run() {
		String id = (String) object[1];
		String sAppId = (String) object[2];
		String sRecursive = (String) object[3];
		boolean bRecursive = new Boolean(sRecursive).booleanValue();
		try {
			role = cssUPAPI.getRoleByIdentity(context, getPrincipal(), id, sAppId);
			stat.setStartTime();
			roles = role.getRoleTree(getPrincipal(), bRecursive);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(roles.length);
		return true;
	}

	public void display() {
		CSSOut.displayString(out, roles);
	}

}
