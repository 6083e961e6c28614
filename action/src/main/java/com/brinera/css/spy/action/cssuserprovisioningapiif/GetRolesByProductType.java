/*
 * Fetches roles by product type. run reads the application role name, provisioning role name and
 * role identity from object[1] to object[3] and passes them to getRolesByProductType in that
 * order.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetRolesByProductType extends AbstractCSSAction {

    CSSRoleIF[] roles = null;

    public boolean run() {
        String applicationRoleName = (String) object[1];
        String provisioningRoleName = (String) object[2];
        String roleIdentity = (String) object[3];

        try {
            stat.setStartTime();
            roles = cssUPAPI.getRolesByProductType(context, getPrincipal(), applicationRoleName, provisioningRoleName,
                    roleIdentity);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        // The count passed to the timing record is the number of roles returned; display prints
        // the same array.
        stat.setEndTime(roles.length);
        return true;
    }

    public void display() {
        CSSOut.displayRole(out, roles);
    }

}
