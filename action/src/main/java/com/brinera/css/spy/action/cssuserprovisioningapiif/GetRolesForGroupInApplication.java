/*
 * Lists the role identities that a group holds in an application, as plain strings. display prints
 * them after run has succeeded.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetRolesForGroupInApplication extends AbstractCSSAction {

    String[] roleIdentities = null;

    public boolean run() {

        String appID = (String) object[1];
        String groupIdentity = (String) object[2];
        // Boolean.valueOf gives true only for the text "true" in any letter case, so "yes", "1" or
        // a null argument all become false.
        boolean isInherited = Boolean.valueOf((String) object[3]).booleanValue();

        try {
            stat.setStartTime();
            // The API takes the group identity before the application ID, the reverse of the order
            // in which they are read from object.
            roleIdentities = cssUPAPI
                    .getRolesForGroupInApplication(context, getPrincipal(), groupIdentity, appID, isInherited);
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
