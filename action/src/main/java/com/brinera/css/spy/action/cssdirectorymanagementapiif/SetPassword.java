/*
 * Sets the password of the user whose identity and new password are in input slots one and two,
 * and times that single call. A CSSException is shown and makes run return false.
 */
package com.brinera.css.spy.action.cssdirectorymanagementapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;

public class SetPassword extends AbstractCSSAction{
    String  identity = null;
    String  password = null;
    public boolean run() {
        // Stored in fields rather than locals, so both values remain on the action after run,
        // including when the call fails.
        identity = (String)object[1];
        password = (String)object[2];
        try {
            stat.setStartTime();
            cssDMAPI.setPassword(context, getPrincipal(), identity, password);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
}
