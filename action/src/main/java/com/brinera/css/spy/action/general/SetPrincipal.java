/*
 * An action that puts the login name and password from its arguments into the context,
 * authenticates, and stores the principal in the session.
 */
package com.brinera.css.spy.action.general;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class SetPrincipal extends AbstractCSSAction {
	CSSUserIF user = null;

	public boolean run() {
		try {
			String loginName = (String) object[1];
			String password = (String) object[2];
			context.put("hyperion.loginName", loginName);
			context.put("hyperion.password", password);
			stat.setStartTime();
			user = cssAPI.authenticate(context);
			session.setAttribute("principal", user.getPrincipal());
		} catch (CSSException ee) {
			// On failure the end time is never set, and the exception is shown instead of the
			// success line.
			display(ee);
			return false;
		}
		stat.setEndTime(1);
		return true;
	}
	
	public void display(){
		CSSOut.displayString(out, new String[] { "setPrincipal succeeded" });
	}
}
