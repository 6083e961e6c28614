/*
 * Lists the role identities that a user holds in an application, as plain strings. display prints
 * them after run has succeeded.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetRolesForUserInApplication extends AbstractCSSAction {

    String[] roleIdentities = null;

    public boolean run() {

        String appID = (String) object[1];
        String userIdentity = (String) object[2];
        // Only "true" in any letter case sets the flag; "yes", "1" or null all give false.
        boolean isInherited = Boolean.valueOf((String) object[3]).booleanValue();

        try {
            stat.setStartTime();
            // The user identity goes before the application ID here, the reverse of the order in
            // which they are read from object.
            roleIdentities = cssUPAPI
                    .getRolesForUserInApplication(context, getPrincipal(), userIdentity, appID, isInherited);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(roleIdentities.length);
        return true;
    }

    public void display() {
        CSSOut.displayString(out, roleIdentities);
    }

}
