/*
 * Presents a user or a group as one directory entry with a name, description, email, identity,
 * type tag and active flag, plus a list of lightweight roles. The constructors copy these values
 * from the wrapped object once, so the setters change only this entry. Only the first and last
 * names are read from the wrapped user on each call.
 */
package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSEntryIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSRoleLWIF;
import com.brinera.css.common.CSSUserIF;

import java.util.ArrayList;

public class CSSEntryImpl implements CSSEntryIF {
  String name=null;
  String description=null;
  String email=null;
  String identity=null;
  String type=null;
  /**
   * Roles in insertion order; duplicates are allowed because addRole does not check containsRole.
   */
  ArrayList rolesbuff=new ArrayList(10);
  Object userOrGroupInstance=null;
  private boolean isActive = true;

  public CSSEntryImpl() {
    super();
  }

  /**
   * Only the first email address is kept, and email stays null when the user has none.
   */
  public CSSEntryImpl(CSSUserIF userOrGroupInstance) {
    this();
    this.userOrGroupInstance=userOrGroupInstance;
    name=userOrGroupInstance.getLoginName();
    description=userOrGroupInstance.getDescription();
    String ea[]=userOrGroupInstance.getEmailAddress();
    if(ea!=null && ea.length>0)
      email=ea[0];
    identity=userOrGroupInstance.getIdentity();
    type="USER";
    // A user whose status cannot be read is treated as inactive.
    try {
      isActive = userOrGroupInstance.isActive();
    } catch (CSSException ex) {
      isActive=false;
    }
  }

  public CSSEntryImpl(CSSGroupIF userOrGroupInstance) {
    this();
    this.userOrGroupInstance=userOrGroupInstance;
    name=userOrGroupInstance.getName();
    description=userOrGroupInstance.getDescription();
    identity=userOrGroupInstance.getIdentity();
    // Groups have no status here and are always marked active.
    type="GROUP";
    this.isActive = true;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String value) {
    this.description=value;
  }

  /**
   * The names of the wrapped user; null for a group or an entry built empty.
   */
  public String getFirstName() {
    return (userOrGroupInstance instanceof CSSUserIF) ? ((CSSUserIF)userOrGroupInstance).getFirstName() : null;
  }

  public String getLastName() {
    return (userOrGroupInstance instanceof CSSUserIF) ? ((CSSUserIF)userOrGroupInstance).getLastName() : null;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email=email;
  }

  public String getEntryName() {
    return name;
  }

  public void setEntryName(String name) {
    this.name=name;
  }

  public String getEntryIdentity() {
    return identity;
  }

  public void setEntryIdentity(String id) {
    this.identity=id;
  }

  public String getEntryType() {
    return type;
  }

  public void setEntryType(String type) {
    this.type=type;
  }

  public synchronized CSSRoleLWIF[] getRoles() {
    return (CSSRoleLWIF[])((CSSRoleLWIF[])(rolesbuff.toArray(new CSSRoleLWIF[0])));
  }

  public synchronized void addRole(CSSRoleLWIF role) {
    rolesbuff.add(role);
  }

  /**
   * Uses the role's equals; for CSSRoleLWImpl that compares role identities only, so a role with
   * the same identity but another name is found.
   */
  public synchronized boolean containsRole(CSSRoleLWIF role) {
    return rolesbuff.contains(role);
  }

  /**
   * Returns the wrapped user or group, or null for an entry built with the no-argument
   * constructor.
   */
  public Object getEncapsulatedObject() {
    return userOrGroupInstance;
  }

  public boolean isActive() {
    return isActive;
  }

  public void setActive(boolean bool) {
    isActive=bool;
  }
}
