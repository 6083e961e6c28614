/*
 * Looks up one group by the identity given as argument one, calling the API with the context and
 * the principal from getPrincipal, timing the call and keeping the group for display.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.getGroupByIdentity(context, principal, groupIdentity) API method. */

public class GetGroupByIdentity extends AbstractCSSAction {
    CSSGroupIF group = null;

    public boolean run() {
        String identity = (String) object[1];
        try {
            stat.setStartTime();
            group = cssAPI.getGroupByIdentity(context, getPrincipal(), identity);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }

    public void display() {
        // Prints the group stored by the last successful run; before any run it is null.
        CSSOut.displayGroup(out, group, details);
    }
}
