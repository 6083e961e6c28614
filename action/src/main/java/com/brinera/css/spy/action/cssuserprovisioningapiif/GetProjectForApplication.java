/*
 * Looks up the project name for the application in object[1] and records one item on success.
 * display wraps that single string in a one-element array and writes it through getWriter() rather
 * than out.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetProjectForApplication extends AbstractCSSAction {

	String project = null;

	public boolean run() {
		String appName = (String) object[1];
		try {
			stat.setStartTime();
			project = cssUPAPI.getProjectForApplication(context, getPrincipal(), appName);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(1);
		return true;
	}

	public void display() {
		CSSOut.displayString(getWriter(), new String[] { project });
	}

}
