/*
 * Looks up one user by the email address in argument one, passing the context and getPrincipal to
 * the timed API call and keeping the user for display.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.getUserByEmail(context, principal, email) API method. */

public class GetUserByEmail extends AbstractCSSAction {
    CSSUserIF user = null;

    public boolean run() {
        try {
            String email = (String) object[1];
            stat.setStartTime();
            user = cssAPI.getUserByEmail(context, getPrincipal(), email);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        // A single user yields a count of 1.
        stat.setEndTime(1);
        return true;
    }

    public void display() {

        CSSOut.displayUser(out, user, details);
    }
}
