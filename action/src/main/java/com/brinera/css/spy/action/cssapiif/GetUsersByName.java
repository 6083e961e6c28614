/*
 * Searches users by two names taken from arguments one and two of the object array, timing the API
 * call with the current principal and keeping the matches for display.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.getUsersByName(context, principal, name, secondName) API method. */

public class GetUsersByName extends AbstractCSSAction {
    CSSUserIF[] users = null;

    public boolean run() {
        try {
            String name = (String) object[1];
            String secondName = (String) object[2];
            stat.setStartTime();
            users = cssAPI.getUsersByName(context, getPrincipal(), name, secondName);
            
        } catch (CSSException e) {
            display(e);
            return false;
        }
        // Passes the number of matches; this line runs only when the call did not throw.
        stat.setEndTime(users.length);
        return true;
    }

    public void display() {
        CSSOut.displayUser(out, users, details);
    }
}
