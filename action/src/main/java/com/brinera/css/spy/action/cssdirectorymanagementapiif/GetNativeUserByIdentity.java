/*
 * Fetches one native user by the identity in the second input slot and keeps it so display can
 * print it, using the details flag. Only the fetch is timed, and a CSSException is shown and makes
 * run return false.
 */
package com.brinera.css.spy.action.cssdirectorymanagementapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetNativeUserByIdentity extends AbstractCSSAction{
    /**
     * Assigned only when the call returns normally, so a failed run leaves the earlier user, or
     * null, for display.
     */
    CSSNativeUserIF user = null;
    public boolean run() {
        String      identity = (String)object[1];
        try {
            stat.setStartTime();
            user = (CSSNativeUserIF)cssDMAPI.getNativeUserByIdentity(context, getPrincipal(), identity);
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
