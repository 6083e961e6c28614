/*
 * Assigns a list of roles to an entry within one application. run splits the text in object[2]
 * into one role per line and reads the entry name from object[3], the application ID from
 * object[1] and the inheritance flag from object[4]. It then passes these to setRolesList, and a
 * success is recorded as a count of one.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;

import java.util.StringTokenizer;

public class SetRolesList extends AbstractCSSAction {
    
    public boolean run() {
        
        String applicationName[] = null;
        boolean isInherited = true;
        
         String appID = (String) object[1];
         String roleName = (String) object[2];
         String entryName = (String) object[3];
         // Only "true" in any letter case keeps the flag set; other text or null turns it off.
         isInherited = new Boolean((String) object[4]).booleanValue();
        
        // CR and LF each act as a delimiter, so "r1\r\nr2" gives ["r1", "r2"] and empty lines are
        // skipped.
        StringTokenizer st = new StringTokenizer(roleName, "\r\n");
        
        if (st.countTokens() == 0) {
               st = new StringTokenizer(roleName, "\r\n");
        }

        // Holds one role name per line of object[2], in input order; an empty text leaves it
        // zero-length.
        applicationName = new String[st.countTokens()];
        int iCounter = 0 ;
        while (st.hasMoreTokens()) {
               applicationName[iCounter] = st.nextToken();
               iCounter++;
        }
        
        try {
            stat.setStartTime();
            cssUPAPI.setRolesList(context, getPrincipal(), entryName, applicationName, appID, isInherited);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
}
