/*
 * Resolves the group named by object[1] and fetches its parent group names, recursively if
 * object[2] reads true. The array is stored for display, and its length is the count logged.
 */
package com.brinera.css.spy.action.cssgroupif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetParentGroups extends AbstractCSSAction {

	CSSGroupIF group = null;
	String[] parentGroups = null;

	public boolean run() {
		String id = (String) object[1];
		String sRecursive = (String) object[2];
		// Boolean's string constructor gives true only for "true" in any letter case; null or
		// other text gives false.
		boolean bRecursive = new Boolean(sRecursive).booleanValue();
		try {
			group = cssAPI.getGroupByIdentity(context, getPrincipal(), id);
			stat.setStartTime();
			parentGroups = group.getParentGroups(getPrincipal(), bRecursive);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(parentGroups.length);
		return true;
	}

	public void display() {
		CSSOut.displayString(out, parentGroups);
	}

}
