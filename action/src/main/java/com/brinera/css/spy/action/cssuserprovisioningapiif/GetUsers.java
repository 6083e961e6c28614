/*
 * Lists the users of a product, filtered by the startsWith and endsWith values. run reads the
 * product code and both filters from object[1] to object[3], keeps the returned array and passes
 * its length to the timing record. display prints the array using the details setting.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetUsers extends AbstractCSSAction {

    CSSUserIF[] users = null;

    public boolean run() {
        try {
            String productCode = (String) object[1];
            String startsWith = (String) object[2];
            String endsWith = (String) object[3];
            stat.setStartTime();
            users = cssUPAPI.getUsers(context, getPrincipal(), productCode, startsWith, endsWith);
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
