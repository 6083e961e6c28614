/*
 * Resolves the group named by object[1] and fetches its subgroup names, recursively if object[2]
 * reads true. run keeps them in a field, and display prints them after run returns true.
 */
package com.brinera.css.spy.action.cssgroupif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetGroupList extends AbstractCSSAction {

	CSSGroupIF group = null;
	String[] subgroups = null;

	public boolean run() {
		String id = (String) object[1];
		String sRecursive = (String) object[2];
		boolean bRecursive = new Boolean(sRecursive).booleanValue();
		try {
			group = cssAPI.getGroupByIdentity(context, getPrincipal(), id);
			// Timing starts after the lookup, so only the subgroup query is measured.
			stat.setStartTime();
			subgroups = group.getGroupList(getPrincipal(), bRecursive);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(subgroups.length);
		return true;
	}

	public void display() {
		CSSOut.displayString(out, subgroups);
	}

}
