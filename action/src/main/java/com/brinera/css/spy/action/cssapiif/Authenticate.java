/*
 * Authenticates with a login name and password: run puts arguments one and two from the object
 * array into the context, times the authenticate call and keeps the user it returns for display to
 * print.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.authenticate(context) API method. */

public class Authenticate extends AbstractCSSAction {

    CSSUserIF user = null;

    public boolean run() {
        try {

            String loginName = (String) object[1];
            String password = (String) object[2];
            context.put("hyperion.loginName", loginName);
            context.put("hyperion.password", password);
            // Timing starts after the context is filled, so only the API call is measured.
            stat.setStartTime();
            user = cssAPI.authenticate(context);
        } catch (CSSException e) {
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
