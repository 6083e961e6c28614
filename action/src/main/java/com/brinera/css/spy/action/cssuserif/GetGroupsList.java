/*
 * Resolves the user named by object[1] and fetches that user's group names, recursively if
 * object[2] reads true. run stores them for display, and only the group query is timed, not the
 * user lookup.
 */
package com.brinera.css.spy.action.cssuserif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetGroupsList extends AbstractCSSAction {

	CSSUserIF user = null;
	String[] groups = null;

	public boolean run() {
		String id = (String) object[1];
		String sRecursive = (String) object[2];
		boolean bRecursive = new Boolean(sRecursive).booleanValue();
		try {
			user = cssAPI.getUserByIdentity(context, getPrincipal(), id);
			stat.setStartTime();
			groups = user.getGroupsList(getPrincipal(), bRecursive);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(groups.length);
		return true;
	}

	public void display() {
		CSSOut.displayString(out, groups);
	}

}
