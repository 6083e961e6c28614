/*
 * Checks whether the token in argument one is a valid CSS token, times the call and prints the
 * boolean answer as true or false.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.isValidCSSToken(context, token) API method. */

public class IsValidCSSToken extends AbstractCSSAction {

    boolean validCSSToken = false;

    public boolean run() {
        try {
            String token = (String) object[1];
            stat.setStartTime();
            validCSSToken = cssAPI.isValidCSSToken(context, token);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        // An invalid token still counts as a successful run returning true; only a CSSException
        // yields false.
        stat.setEndTime(1);
        return true;
    }

    public void display() {
        CSSOut.displayString(out, new String[] { new Boolean(validCSSToken).toString() });
    }

}
