/*
 * Keeps a small copy of a role's identity and name plus an object id, with equality based on
 * identity alone.
 */
package com.brinera.css.spi.impl.nv;

import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSRoleLWIF;

public class CSSRoleLWImpl implements CSSRoleLWIF {
  String objectid=null;
  String identity=null;
  String name=null;

  public CSSRoleLWImpl() {
    super();
  }

  /**
   * The object id starts null and must be set separately.
   */
  public CSSRoleLWImpl(CSSRoleIF role) {
    this();
    objectid=null;
    identity=role.getIdentity();
    name=role.getName();
  }

  public String getObjectId() {
    return objectid;
  }

  public void setObjectId(String oid) {
    this.objectid=oid;
  }

  public String getRoleIdentity() {
    return identity;
  }

  public void setRoleIdentity(String id) {
    this.identity=id;
  }

  public String getRoleName() {
    return name;
  }

  public void setRoleName(String name) {
    this.name=name;
  }

  /**
   * Equal only to another CSSRoleLWImpl with the same identity, ignoring names and object ids;
   * other CSSRoleLWIF implementations never compare equal.
   */
  public boolean equals(Object object) {
    if(object==null
       || !(object instanceof CSSRoleLWImpl))
      return false;
    else
      return ((CSSRoleLWImpl)object).getRoleIdentity().equals(this.getRoleIdentity());
  }

  /**
   * Hashes the same identity that equals compares, so equal roles share a hash.
   */
  public int hashCode() {
    return identity==null ? 0 : identity.hashCode();
  }
}
