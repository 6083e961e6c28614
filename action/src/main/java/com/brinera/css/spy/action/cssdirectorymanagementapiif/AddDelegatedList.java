/*
 * Builds a delegated list from a name, a display name and three line-separated identity lists for
 * users, groups and roles, then stores it with one directory-management call. Each list is parsed
 * the same way into its own set before timing starts. A CSSException is shown and makes run return
 * false, and any other exception leaves run uncaught.
 */
package com.brinera.css.spy.action.cssdirectorymanagementapiif;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSDelegatedListImpl;
import com.brinera.css.spy.action.AbstractCSSAction;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

public class AddDelegatedList extends AbstractCSSAction{
    public boolean run() {
        String          name = (String)object[1];
        String          displayName = (String)object[2];
        String          usersIds = (String)object[3];
        String          groupsIds = (String)object[4];
        String          rolesIds = (String)object[5];
        
        // A HashSet keeps one copy of each identity, so "u1\nu1\nu2" becomes the two entries u1
        // and u2, and the order of the input lines is not kept.
        Set             userSet = new HashSet();
        // Any run of carriage returns and line feeds separates entries, so an empty string gives
        // an empty set rather than one blank entry.
        StringTokenizer userToken = new StringTokenizer(usersIds, "\r\n");
        int         counter = 0;
        while(userToken.hasMoreTokens()) {
            String id = userToken.nextToken();
            userSet.add(id);
            counter++;
        }

        Set             groupSet = new HashSet();
        StringTokenizer groupToken = new StringTokenizer(groupsIds, "\r\n");
        counter = 0;
        while(groupToken.hasMoreTokens()) {
            String id = groupToken.nextToken();
            groupSet.add(id);
            counter++;
        }
        
        Set             roleSet = new HashSet();
        StringTokenizer roleToken = new StringTokenizer(rolesIds, "\r\n");
        counter = 0;
        while(roleToken.hasMoreTokens()) {
            String id = roleToken.nextToken();
            roleSet.add(id);
            counter++;
        }
        stat.setStartTime();
        // The list object is built after the timer starts, so its construction is included in the
        // measured time along with the add call.
        CSSDelegatedListImpl delegated = new CSSDelegatedListImpl(name, displayName, userSet, groupSet, roleSet);
        try {            
            cssDMAPI.addDelegatedList(context, getPrincipal(), delegated);
        } catch (CSSException e) {
            display(e);
            return false;
        }
        stat.setEndTime(1);
        return true;
    }
}
