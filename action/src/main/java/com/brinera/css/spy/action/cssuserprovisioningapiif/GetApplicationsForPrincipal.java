/*
 * Looks up application instances for the principal identity in object[1], asking as the caller's
 * principal. run stores the array, display prints each instance, and the logged count is the
 * number returned.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/**
 * Returns an array of all applications
 * granted to the user/role identity passed to the method
 * 
 */
public class GetApplicationsForPrincipal extends AbstractCSSAction {

	CSSApplicationInstance[] applications = null;

	public boolean run() {
		try {
			String principalIdentity = (String) object[1];
			stat.setStartTime();
			applications = cssUPAPI.getApplicationsForPrincipal(context,
					getPrincipal(), principalIdentity);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(applications.length);
		return true;
	}

	public void display() {
		CSSOut.displayApplicationInstance(out, applications);
	}

}
