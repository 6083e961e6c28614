/*
 * Looks up one user by the identity in argument one, passing the context and the principal to the
 * timed API call, and keeps the user for display to print.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.getUserByIdentity(context, principal, identity) API method. */

public class GetUserByIdentity extends AbstractCSSAction {
    CSSUserIF user = null;

    public boolean run() {
        try {
            String identity = (String) object[1];
            stat.setStartTime();
            user = cssAPI.getUserByIdentity(context, getPrincipal(), identity);
        } catch (CSSException e) {
            // The exception is shown and false returned, skipping the end time.
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }

    public void display() {

        CSSOut.displayUser(out, user, details);
    }
}
