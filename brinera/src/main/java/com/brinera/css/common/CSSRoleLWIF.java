/*
 * Read-only view of a role as object id, identity and name.
 */
package com.brinera.css.common;

public interface CSSRoleLWIF {
    String getObjectId();

    String getRoleIdentity();

    String getRoleName();
}
