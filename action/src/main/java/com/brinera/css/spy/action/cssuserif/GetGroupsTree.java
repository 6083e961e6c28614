/*
 * Looks up a user by the identity in object[1], fetches its group tree (recursive when object[2]
 * reads true), times that fetch and prints the nodes; run must fill groups before display uses
 * them.
 */
package com.brinera.css.spy.action.cssuserif;

import com.brinera.css.CSSException;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetGroupsTree extends AbstractCSSAction {

	CSSUserIF user = null;
	CacheNodeIF[] groups = null;

	public boolean run() {
		String id = (String) object[1];
		String sRecursive = (String) object[2];
		boolean bRecursive = new Boolean(sRecursive).booleanValue();
		try {
			user = cssAPI.getUserByIdentity(context, getPrincipal(), id);
			// The timer starts after the user lookup, so only the group fetch is measured.
			stat.setStartTime();
			groups = user.getGroupsTree(getPrincipal(), bRecursive);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(groups.length);
		return true;
	}

	public void display() {
		// The recorded count is the number of returned nodes.
		CSSOut.displayCacheNodes(out, groups);
	}

}
