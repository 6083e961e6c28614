/*
 * Creates a native role for the application identity in the second input slot, sets its name and
 * description from the next two slots, and adds it. The instance comes from the API already tied
 * to that application, and a CSSException at any step is shown and ends run with false.
 */
package com.brinera.css.spy.action.cssdirectorymanagementapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.spy.action.AbstractCSSAction;

public class AddNativeRole extends AbstractCSSAction{
    public boolean run() {
        try {
            String  applicationId = (String)object[1];
            String  name = (String)object[2];
            String  description = (String)object[3];
            CSSNativeRoleIF role = (CSSNativeRoleIF)cssDMAPI.getNativeRoleInstance(context, getPrincipal(), applicationId);
            role.setName(name);
            role.setDescription(description);
            // Getting and filling the instance are left out of the timing; only the add is
            // measured.
            stat.setStartTime();
            cssDMAPI.addNativeRole(context, getPrincipal(), role);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
}
