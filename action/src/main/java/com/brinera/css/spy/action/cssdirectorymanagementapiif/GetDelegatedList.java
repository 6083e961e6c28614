/*
 * Fetches the delegated lists for the identity in the second input slot and keeps the returned
 * array in a field. That field lets display print the result after run returns. A CSSException is
 * shown and makes run return false.
 */
package com.brinera.css.spy.action.cssdirectorymanagementapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.spy.action.AbstractCSSAction;
import com.brinera.css.spy.action.CSSOut;

public class GetDelegatedList extends AbstractCSSAction{
    /**
     * Left unassigned when the call throws, so display then prints whatever an earlier run stored,
     * or null.
     */
    CSSDelegatedListIF[] delegatedList;
    public boolean run() {
        String          identity = (String)object[1];
        try {
            stat.setStartTime();
            delegatedList = cssDMAPI.getDelegatedList(context, getPrincipal(), identity);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
    public void display() {
        CSSOut.displayDelegatedList(out, delegatedList);
    } 
}
