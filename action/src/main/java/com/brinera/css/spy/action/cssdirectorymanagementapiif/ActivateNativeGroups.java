/*
 * Splits a line-separated list of group identities from the second input slot into an array and
 * activates them all in one directory-management call. Only that call is timed; on a CSSException
 * the error is shown and run returns false before any end time is recorded.
 */
package com.brinera.css.spy.action.cssdirectorymanagementapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;

import java.util.StringTokenizer;

public class ActivateNativeGroups extends AbstractCSSAction{
    public boolean run() {
        String      identitiesStr = (String)object[1];
        // Carriage return and line feed are each delimiters and a run of them counts as one, so
        // "g1\r\n\r\ng2" gives exactly two identities and blank lines are dropped.
        StringTokenizer idToken = new StringTokenizer(identitiesStr, "\r\n");
        String[]    identities = new String[idToken.countTokens()];
        int         counter = 0;
        while(idToken.hasMoreTokens()) {
            String      id = idToken.nextToken();
            identities[counter] = id;
            counter++;
        }
        stat.setStartTime();
        try {            
            cssDMAPI.activateNativeGroups(context, getPrincipal(), identities);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
}
