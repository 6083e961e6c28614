/*
 * Deletes the delegated list whose identity is in the second input slot and times that single
 * call. A CSSException is shown and run returns false.
 */
package com.brinera.css.spy.action.cssdirectorymanagementapiif;

import com.brinera.css.CSSException;
import com.brinera.css.spy.action.AbstractCSSAction;

public class DeleteDelegatedList extends AbstractCSSAction{

    public boolean run() {
        String      identity = (String)object[1];
        try {
            stat.setStartTime();
            cssDMAPI.deleteDelegatedList(context, getPrincipal(), identity);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
}
