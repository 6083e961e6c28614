/*
 * Searches users with the filter string in argument one, timing the API call with the current
 * principal and keeping the resulting array for display.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.getUsers(context, principal, filter) API method. */

public class GetUsers extends AbstractCSSAction {
    CSSUserIF users[] = null;

    public boolean run() {
        try {
            String filter = (String) object[1];
            stat.setStartTime();
            users = cssAPI.getUsers(context, getPrincipal(), filter);

        } catch (CSSException e) {
            display(e);
            return false;
        }
        // The end time carries the array length, so five matched users give 5.
        stat.setEndTime(users.length);
        return true;
    }

    public void display() {
        CSSOut.displayUser(out, users, details);
    }
}
