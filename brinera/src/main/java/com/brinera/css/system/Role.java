/*
 * A small role value that holds an identity and a display name. Equality and hash code use only
 * the identity, so two Role objects with the same identity but different names count as one in
 * sets and maps.
 */
package com.brinera.css.system;

import com.brinera.css.common.CSSRoleLWIF;

/**
 * Helper class to implement CSSRoleLWIF
 *
 */
public class Role implements CSSRoleLWIF {
    String m_identity;
    String m_name;

    /**
     * Package-private, so only code in this package creates roles.
     */
    Role(String identity, String name) {
        m_identity = identity;
        m_name     = name;
    }

    public String getObjectId() {
        return m_identity;
    }

    public String getRoleIdentity() {
        return m_identity;
    }

    public String getRoleName() {
        return m_name;
    }

    public final boolean equals(Object o) {
        if ( o == null || !( o instanceof Role) ) {
            return false;
        } else  {
            return m_identity.equals(((Role)o).m_identity);
        }
    }

    public final int hashCode() {
        return m_identity.hashCode();
    }
}
