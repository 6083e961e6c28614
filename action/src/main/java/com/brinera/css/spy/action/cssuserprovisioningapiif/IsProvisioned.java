/*
 * Checks whether the principal is provisioned for the product code and role type read from
 * object[1] and object[2]. display prints the answer as the single string "true" or "false", which
 * is false until run has succeeded.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class IsProvisioned extends AbstractCSSAction {

    boolean provisioned = false;

    public boolean run() {
        try {
            String productCode = (String) object[1];
            String roleType = (String) object[2];
            stat.setStartTime();
            provisioned = cssUPAPI.isProvisioned(context, getPrincipal(), productCode, roleType);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        // A yes-or-no check is recorded as one result.
        stat.setEndTime(1);
        return true;
    }

    public void display() {
        CSSOut.displayString(out, new String[] {new Boolean(provisioned).toString() });
    }
}
