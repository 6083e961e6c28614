/*
 * Asks the directory-management API for a fresh native group instance, fills in its name and
 * description from input slots one and two, then adds it. A failure while getting the instance is
 * reported the same way as a failed add: the error is shown and run returns false.
 */
package com.brinera.css.spy.action.cssdirectorymanagementapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.spy.action.AbstractCSSAction;

public class AddNativeGroup extends AbstractCSSAction{
    public boolean run() {
        try {
            String  name = (String)object[1];
            String  description = (String)object[2];
            CSSNativeGroupIF group = (CSSNativeGroupIF)cssDMAPI.getNativeGroupInstance(context, getPrincipal());
            group.setName(name);
            group.setDescription(description);
            // The timer starts only after the instance is built, so just the add call is measured.
            stat.setStartTime();
            cssDMAPI.addNativeGroup(context, getPrincipal(), group);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
}
