/*
 * Searches users by a name, a first name and a last name from arguments one to three, using the
 * five-argument getUsers overload under the current principal and keeping the matches for display.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.getUsers(context, principal, name, firstName, lastName) API method. */

public class GetUsersByNameFirstLastName extends AbstractCSSAction {
    CSSUserIF users[] = null;

    public boolean run() {
        try {
            String name = (String) object[1];
            String firstName = (String) object[2];
            // The object array needs at least four elements, as index 3 is read.
            String lastName = (String) object[3];
            stat.setStartTime();
            users = cssAPI.getUsers(context, getPrincipal(), name, firstName, lastName);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(users.length);
        return true;
    }

    public void display() {
        CSSOut.displayUser(out, users, details);
    }
}
