/*
 * Resolves the group named by object[1] and fetches its users through the getUsersList overload
 * that also receives the action's context, recursively if object[2] reads true. display prints the
 * stored names, and the count logged is their number.
 */
package com.brinera.css.spy.action.cssgroupif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetUsersListContext extends AbstractCSSAction {

	CSSGroupIF group = null;
	String[] users = null;

	public boolean run() {
		String id = (String) object[1];
		String sRecursive = (String) object[2];
		boolean bRecursive = new Boolean(sRecursive).booleanValue();
		try {
			group = cssAPI.getGroupByIdentity(context, getPrincipal(), id);
			stat.setStartTime();
			users = group.getUsersList(context, getPrincipal(), bRecursive);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(users.length);
		return true;
	}

	public void display() {
		CSSOut.displayString(out, users);
	}

}
