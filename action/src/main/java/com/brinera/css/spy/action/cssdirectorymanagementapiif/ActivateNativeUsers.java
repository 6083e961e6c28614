/*
 * Turns a line-separated list of user identities from the second input slot into an array and
 * activates those users in a single call. Parsing happens before the timer starts, so only the
 * activation is measured, and a CSSException is shown and makes run return false.
 */
package com.brinera.css.spy.action.cssdirectorymanagementapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;

import java.util.StringTokenizer;

public class ActivateNativeUsers extends AbstractCSSAction{
    public boolean run() {
        String      identitiesStr = (String)object[1];
        StringTokenizer idToken = new StringTokenizer(identitiesStr, "\r\n");
        // The retry splits on line feed alone; because '\n' was already a delimiter, it yields
        // tokens only when the input is made entirely of line breaks and holds a carriage return,
        // e.g. "\r" gives one token "\r".
        if (idToken.countTokens() == 0) idToken = new StringTokenizer(identitiesStr, "\n");
        // The array is sized from countTokens before any token is consumed, so the loop fills
        // every slot exactly.
        String[]    identities = new String[idToken.countTokens()];
        int         counter = 0;
        while(idToken.hasMoreTokens()) {
            String      id = idToken.nextToken();
            identities[counter] = id;
            counter++;
        }
        stat.setStartTime();
        try {            
            cssDMAPI.activateNativeUsers(context, getPrincipal(), identities);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
}
