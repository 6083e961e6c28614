/*
 * Splits line-separated user identities from the second input slot into an array and deletes those
 * native users in one call. Only the delete is timed, and a CSSException is shown and makes run
 * return false.
 */
package com.brinera.css.spy.action.cssdirectorymanagementapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;

import java.util.StringTokenizer;

public class DeleteNativeUsers extends AbstractCSSAction{
 
    public boolean run() {
        String      identitiesStr = (String)object[1];
        // Carriage returns and line feeds both split entries, so Windows and Unix line endings
        // give the same identities and blank lines are dropped.
        StringTokenizer idToken = new StringTokenizer(identitiesStr, "\r\n");
        String[]    identities = new String[idToken.countTokens()];
        int         counter = 0;
        while(idToken.hasMoreTokens()) {
            String      id = idToken.nextToken();
            identities[counter] = id;
            counter++;
        }
        try {
            stat.setStartTime();
            cssDMAPI.deleteNativeUsers(context, getPrincipal(), identities);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
}
