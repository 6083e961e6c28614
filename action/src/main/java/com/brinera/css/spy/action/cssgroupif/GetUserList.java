/*
 * Resolves the group named by object[1] and reads its user names through the no-argument
 * getUserList, with no principal or recursion flag, unlike the other group actions; display prints
 * the names run stored.
 */
package com.brinera.css.spy.action.cssgroupif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetUserList extends AbstractCSSAction {

	CSSGroupIF group = null;
	String[] users = null;

	public boolean run() {
		String id = (String) object[1];
		try {
			group = cssAPI.getGroupByIdentity(context, getPrincipal(), id);
			stat.setStartTime();
			users = group.getUserList();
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
