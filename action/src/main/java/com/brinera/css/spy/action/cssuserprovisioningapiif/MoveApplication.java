/*
 * Moves the application named in object[1] into the project named in object[2] through
 * moveApplication. No result is kept, so this class has no display of its own, and a success is
 * recorded as a count of one.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;

public class MoveApplication extends AbstractCSSAction {

    public boolean run() {
        try {
            String appName = (String) object[1];
            String targetProjectName = (String) object[2];
            stat.setStartTime();
            cssUPAPI.moveApplication(context, getPrincipal(), appName, targetProjectName);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
}
