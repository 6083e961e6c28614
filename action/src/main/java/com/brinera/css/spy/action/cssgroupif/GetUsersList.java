/*
 * Resolves the group named by object[1] and fetches its user names as the caller's principal,
 * recursively if object[2] reads true. run stores them, and display prints them afterwards.
 */
package com.brinera.css.spy.action.cssgroupif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetUsersList extends AbstractCSSAction {

	CSSGroupIF group = null;
	String[] users = null;

	public boolean run() {
		String id = (String) object[1];
		String sRecursive = (String) object[2];
		boolean bRecursive = new Boolean(sRecursive).booleanValue();
		try {
			group = cssAPI.getGroupByIdentity(context, getPrincipal(), id);
			// Timing starts after the group lookup, so only the user query is measured.
			stat.setStartTime();
			users = group.getUsersList(getPrincipal(), bRecursive);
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
