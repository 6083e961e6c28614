/*
 * Searches groups whose name matches argument one of the object array, timing the API call with
 * the current principal and keeping the resulting array for display.
 */
package com.brinera.css.spy.action.cssapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

/** This action calls the CSSAPIIF.getGroups(context, principal, groupName) API method. */

public class GetGroups extends AbstractCSSAction {
    CSSGroupIF[] groups = null;

    public boolean run() {
        String groupName = (String) object[1];
        try {
            stat.setStartTime();
            groups = cssAPI.getGroups(context, getPrincipal(), groupName);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        // The end time is recorded with the number of groups returned, for example 3 for a
        // three-element array.
        stat.setEndTime(groups.length);
        return true;
    }

    public void display() {
        CSSOut.displayGroups(out, groups, details);
    }
}
