/*
 * Removes the application named in object[1] from the project named in object[2] through
 * removeApplicationFromProject. Nothing is kept for display, and a success is recorded as a count
 * of one.
 */
package com.brinera.css.spy.action.cssuserprovisioningapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;

public class RemoveApplicationFromProject extends AbstractCSSAction {

    public boolean run() {
        try {
            String appName = (String) object[1];
            String projectName = (String) object[2];
            stat.setStartTime();
            cssUPAPI.removeApplicationFromProject(context, getPrincipal(), appName, projectName);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
}
