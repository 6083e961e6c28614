/*
 * Asks whether the security agent protects the current context, times the call and prints the
 * boolean result as the string true or false.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.isSecurityAgentProtected(context) API method. */

public class IsSecurityAgentProtected extends AbstractCSSAction {

    boolean securityAgentProtected = false;

    /**
     * A CSSException is shown and yields false.
     */
    public boolean run() {
        try {
            stat.setStartTime();
            securityAgentProtected = cssAPI.isSecurityAgentProtected(context);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        // A successful call returns true whatever the answer was; only the printed value shows
        // whether the agent is protected.
        stat.setEndTime(1);
        return true;
    }

    public void display() {
        CSSOut.displayString(out, new String[] { new Boolean(securityAgentProtected).toString() });
    }

}
