/*
 * Holds a users array and a groups array side by side; both start null, and the setters store and
 * the getters return the same array references without copying.
 */
package com.brinera.css.common;

public class CSSProvisionedEntries {
    private CSSUserIF[] users = null;
    private CSSGroupIF[] groups = null;

    public void setUsers(CSSUserIF[] users) {
        this.users = users;
    }
    
    public void setGroups(CSSGroupIF[] groups) {
        this.groups = groups;
    }

    public CSSUserIF[] getUsers() {
        return users;
    }

    public CSSGroupIF[] getGroups() {
        return groups;
    }
}
