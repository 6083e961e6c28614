/*
 * Resolves the user named by object[1] and fetches that user's group names through the overload
 * that also takes the application id in object[2], with recursion set by object[3]. display prints
 * the stored array.
 */
package com.brinera.css.spy.action.cssuserif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetGroupsListAppId extends AbstractCSSAction {

	CSSUserIF user = null;
	String[] groups = null;

	public boolean run() {
		String id = (String) object[1];
		String sAppId = (String) object[2];
		String sRecursive = (String) object[3];
		// A missing flag, or any text other than "true", gives false.
		boolean bRecursive = new Boolean(sRecursive).booleanValue();
		try {
			user = cssAPI.getUserByIdentity(context, getPrincipal(), id);
			stat.setStartTime();
			groups = user.getGroupsList(getPrincipal(), sAppId, bRecursive);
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
