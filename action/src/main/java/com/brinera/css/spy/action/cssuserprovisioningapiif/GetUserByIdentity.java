/*
 * Fetches one user by identity within a product. run reads the product code and user identity from
 * object[1] and object[2] and passes them to getUserByIdentity in reverse order. display prints
 * the user using the inherited details setting.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetUserByIdentity extends AbstractCSSAction {

    CSSUserIF user = null;

    public boolean run() {
        try {
            String productCode = (String) object[1];
            String userIdentity = (String) object[2];
            stat.setStartTime();
            user = cssUPAPI.getUserByIdentity(context, getPrincipal(), userIdentity, productCode);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        // A lookup of a single user is recorded with a count of one.
        stat.setEndTime(1);
        return true;
    }

    public void display() {
        CSSOut.displayUser(out, user, details);
    }
}
