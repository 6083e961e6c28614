/*
 * Lists the users who hold a role in a product. run reads the product code, role identity, role
 * type and userStartsWith value from object[1] to object[4] and passes them to
 * getUsersWithRoleInApplication in that same order. display prints the array it keeps.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetUsersWithRoleInApplication extends AbstractCSSAction {

    CSSUserIF[] users = null;

    public boolean run() {
        try {
            String productCode = (String) object[1];
            String roleIdentity = (String) object[2];
            String roleType = (String) object[3];
            // Reading object[4] needs an argument array of at least five slots; a shorter one
            // throws an ArrayIndexOutOfBoundsException, which the CSSException handler does not
            // catch.
            String userStartsWith = (String) object[4];
            stat.setStartTime();
            users = cssUPAPI.getUsersWithRoleInApplication(context, getPrincipal(), productCode, roleIdentity, roleType,
                    userStartsWith);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(users.length);
        return true;
    }

    public void display() {
        CSSOut.displayUser(out, users, details);
    }
}
