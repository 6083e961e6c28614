/*
 * Authenticates with an SAP ticket: run stores argument one under the hyperion.sAPTicket context
 * key, times the authenticate call and keeps the returned user for display.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.authenticate(context) API method with an SAP ticket. */

public class AuthenticateSAPTicket extends AbstractCSSAction {

    CSSUserIF user = null;

    public boolean run() {
        try {
            String sapTicket = (String) object[1];
            context.put("hyperion.sAPTicket", sapTicket);
            stat.setStartTime();
            user = cssAPI.authenticate(context);
        } catch (CSSException e) {
            // On failure the exception is shown, no end time is recorded and user keeps its
            // earlier value.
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
