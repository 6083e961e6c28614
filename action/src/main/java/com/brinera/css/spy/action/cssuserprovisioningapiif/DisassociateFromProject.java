/*
 * Calls disassociateFromProject for the project named in object[1] with the caller's principal. A
 * success is recorded as one item, and nothing is kept for display.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;

public class DisassociateFromProject extends AbstractCSSAction {

	public boolean run() {
		String projectName = (String) object[1];
		try {
			stat.setStartTime();
			cssUPAPI.disassociateFromProject(context, getPrincipal(), projectName);
		} catch (CSSException e) {
			display(e);
			return false;
		}
		stat.setEndTime(1);
		return true;
	}

}
