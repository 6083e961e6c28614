/*
 * Resolves the user named by object[1] and lists that user's role ids in application object[2],
 * recursively if object[3] reads true. When details is set, every id is resolved to a full role
 * one at a time, and display prints either the roles or the ids.
 */
package com.brinera.css.spy.action.cssuserif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetRolesList extends AbstractCSSAction {

	CSSUserIF user = null;
	String[] roleIds = null;
	CSSRoleIF[] roles = null;

	public boolean run() {
		String id = (String) object[1];
		String sAppId = (String) object[2];
		String sRecursive = (String) object[3];
		boolean bRecursive = new Boolean(sRecursive).booleanValue();
		try {
			user = cssAPI.getUserByIdentity(context, getPrincipal(), id);
			stat.setStartTime();
			roleIds = user.getRolesList(getPrincipal(), sAppId, bRecursive);
			roles = new CSSRoleIF[roleIds.length];
			if(details) {
				CSSRoleIF role;
				for(int i=0;i<roleIds.length;i++) {
					// A failing lookup throws out of the loop, so the whole run reports failure
					// instead of a partial result.
					role = cssUPAPI.getRoleByIdentity(context, getPrincipal(), roleIds[i], null);
					roles[i] = role;
				}
			}
			
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(roleIds.length);
		return true;
	}

	public void display() {
		if(details) {
			CSSOut.displayRole(out, roles);
		} else {
			CSSOut.displayString(out, roleIds);
		}
	}

}
