/*
 * Lightweight role value copied from a full role's identity and name, whose equality and hash code
 * rest on the identity alone.
 */
package com.brinera.css.common;

public class CSSRoleLWImpl implements CSSRoleLWIF {
    String objectid = null;

    String identity = null;

    String name = null;

    public CSSRoleLWImpl() {
    }

    /**
     * Copies identity and name once; the object id stays null on this path.
     */
    public CSSRoleLWImpl(CSSRoleIF role) {
        this();
        this.objectid = null;
        this.identity = role.getIdentity();
        this.name = role.getName();
    }

    public String getObjectId() {
        return objectid;
    }

    public String getRoleIdentity() {
        return identity;
    }

    public String getRoleName() {
        return name;
    }

     /**
      * Two instances with the same identity are equal even if their names differ, which matches
      * hashCode below.
      */
     public boolean equals(Object object) {
        if(object != null && object instanceof CSSRoleLWImpl){
            CSSRoleLWImpl inrole = (CSSRoleLWImpl) object;
            if(inrole.getRoleIdentity().equals(getRoleIdentity())){
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    public int hashCode() {
        return identity == null ? 0 : identity.hashCode();
    }
}
