/*
 * Authenticates with a token taken from argument one of the object array, placed under the
 * hyperion.token context key before the timed authenticate call; the returned user is kept for
 * display.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.authenticate(context) API method with a token. */

public class AuthenticateToken extends AbstractCSSAction {

    CSSUserIF user = null;

    public boolean run() {
        try {
            String token = (String) object[1];
            context.put("hyperion.token", token);
            stat.setStartTime();
            user = cssAPI.authenticate(context);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        // The call yields a single user, so 1 is passed here, while list actions pass an array
        // length.
        stat.setEndTime(1);
        return true;
    }

    public void display() {

        CSSOut.displayUser(out, user, details);
    }

}
