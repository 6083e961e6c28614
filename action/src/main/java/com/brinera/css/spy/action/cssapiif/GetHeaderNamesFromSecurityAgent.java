/*
 * Fetches the header names reported by the security agent for the current context, times the call
 * and prints the names as strings.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.getHeaderNamesFromSecurityAgent(context) API method. */

public class GetHeaderNamesFromSecurityAgent extends AbstractCSSAction {

    String headerNames[] = null;

    public boolean run() {
        try {
            stat.setStartTime();
            headerNames = cssAPI.getHeaderNamesFromSecurityAgent(context);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        // The array length is passed as the result count; an empty array gives 0.
        stat.setEndTime(headerNames.length);
        return true;
    }

    public void display() {
        CSSOut.displayString(out, headerNames);
    }

}
