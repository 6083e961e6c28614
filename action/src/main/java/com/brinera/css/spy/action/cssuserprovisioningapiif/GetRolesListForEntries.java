/*
 * Looks up role entries for several applications and roles at once. run splits the texts in
 * object[1] and object[2] into one name per line and reads the inheritance flag from object[3]. It
 * then calls getRolesListForEntries and keeps the returned entries for display.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

import java.util.StringTokenizer;

public class GetRolesListForEntries extends AbstractCSSAction {
    
    CSSAppEntryIF[]  appEntryArr = null;

    public boolean run() {
        System.out.println("hello run method called");
        String applicationName[] = null;
        String roleName[] = null;
        StringTokenizer st = null;
        boolean isInherited = true;

        
        String appID = (String) object[1];
        String roleIdentity = (String) object[2];
        // new Boolean(String) gives true only for "true" in any case; other text or null replaces
        // the initial true with false.
        isInherited = new Boolean((String) object[3]).booleanValue();
        
        // CR and LF each count as a delimiter, so "app1\r\napp2" gives ["app1", "app2"] with no
        // stray CR, and empty lines drop out.
        st = new StringTokenizer(appID, "\r\n", false);
        
        if (st.countTokens() == 0) {
               st = new StringTokenizer(appID, "\n", false);
        }

        // Sized from countTokens before any token is consumed, so the loop fills every slot; an
        // empty text gives a zero-length array.
        applicationName = new String[st.countTokens()];
        int iCounter = 0 ;
        while (st.hasMoreTokens()) {
               applicationName[iCounter] = st.nextToken();
               iCounter++;
        }
        
         st = new StringTokenizer(roleIdentity, "\r\n", false);
        
        if (st.countTokens() == 0) {
               st = new StringTokenizer(roleIdentity, "\n", false);
        }

        roleName = new String[st.countTokens()];
        iCounter = 0 ;
        while (st.hasMoreTokens()) {
               roleName[iCounter] = st.nextToken();
               iCounter++;
        }
        
        try {
            stat.setStartTime();
            // Role names are passed before application names, the reverse of the order they are
            // read in.
            appEntryArr = cssUPAPI.getRolesListForEntries(context, getPrincipal(), roleName, applicationName, isInherited);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(appEntryArr.length);
        return true;
    }
    public void display() {
        CSSOut.displayCSSAppIFEntry(out, appEntryArr);
    }
}
