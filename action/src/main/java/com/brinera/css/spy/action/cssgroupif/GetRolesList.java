/*
 * Resolves the group named by object[1] and lists its role ids in application object[2],
 * recursively if object[3] reads true. When details is set, each id is then fetched as a full
 * role, and display prints either those roles or the bare ids.
 */
package com.brinera.css.spy.action.cssgroupif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetRolesList extends AbstractCSSAction {

	CSSGroupIF group = null;
	String[] roleIds = null;
	CSSRoleIF[] roles = null;

	public boolean run() {
		String id = (String) object[1];
		String sAppId = (String) object[2];
		String sRecursive = (String) object[3];
		boolean bRecursive = new Boolean(sRecursive).booleanValue();
		try {
			group = cssAPI.getGroupByIdentity(context, getPrincipal(), id);
			stat.setStartTime();
			roleIds = group.getRolesList(getPrincipal(), sAppId, bRecursive);
			// The array is sized even without details but then stays all null, which is why
			// display reads only roleIds in that case.
			roles = new CSSRoleIF[roleIds.length];
			if(details) {
				CSSRoleIF role;
				for(int i=0;i<roleIds.length;i++) {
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
