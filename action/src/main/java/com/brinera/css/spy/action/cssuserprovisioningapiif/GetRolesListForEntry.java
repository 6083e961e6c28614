/*
 * Looks up role entries within one application. run takes the application ID from object[1] as it
 * is and splits the text in object[2] into one role per line. It then calls getRolesListForEntry
 * with the inheritance flag from object[3], and display prints the entries kept by the last
 * successful run.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

import java.util.StringTokenizer;

public class GetRolesListForEntry extends AbstractCSSAction {
    
    CSSAppEntryIF[]  appEntryArr = null;

    public boolean run() {
        String roleName[] = null;
        StringTokenizer st = null;
        boolean isInherited = true;

        
        String appID = (String) object[1];
        String roleIdentity = (String) object[2];
        // Only "true" in any letter case sets the flag; any other text or null clears it.
        isInherited = new Boolean((String) object[3]).booleanValue();
        
        // CR and LF both split here, so a CRLF list keeps no CR: "a\r\nb" gives ["a", "b"]. Blank
        // lines are dropped.
        st = new StringTokenizer(roleIdentity, "\r\n");
        
        // Entered only when the first split found no tokens.
        if (st.countTokens() == 0) {
               st = new StringTokenizer(roleIdentity, "\r\n");
        }
        
        // The array is sized from countTokens before the loop consumes any token, so every slot
        // gets filled; an empty text gives a zero-length array.
        roleName = new String[st.countTokens()];
        int iCounter = 0 ;
        while (st.hasMoreTokens()) {
               roleName[iCounter] = st.nextToken();
               iCounter++;
        }
        
        try {
            stat.setStartTime();
            appEntryArr = cssUPAPI.getRolesListForEntry(context, getPrincipal(), appID, roleName, isInherited);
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
