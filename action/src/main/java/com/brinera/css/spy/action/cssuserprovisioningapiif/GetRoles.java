/*
 * Fetches the roles for one application. run reads the application ID and the application and
 * provisioning role names from object[1] to object[3], calls getRoles with the context and
 * principal, and keeps the array. display prints that array, so it shows results only after run
 * has returned true.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetRoles extends AbstractCSSAction {

    CSSRoleIF[] roles = null;

    public boolean run() {
        String appID = (String) object[1];
        String applicationRoleName = (String) object[2];
        String provisioningRoleName = (String) object[3];

        try {
            stat.setStartTime();
            roles = cssUPAPI.getRoles(context, getPrincipal(), appID, applicationRoleName, provisioningRoleName);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        // The count passed to the timing record is the number of roles returned.
        stat.setEndTime(roles.length);
        return true;
    }

    public void display() {
        CSSOut.displayRole(out, roles);
    }

}
