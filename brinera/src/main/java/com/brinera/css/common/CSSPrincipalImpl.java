/*
 * Holds the details of a logged-in principal: identity, identifier, name and an info map are fixed
 * by a constructor, while roles and primary group ID are set afterwards through setters. Getters
 * hand back the stored references as they are.
 */
package com.brinera.css.common;

import java.util.Map;
import java.util.Set;

/**
 * DO NOT MODIFY!!!!
 *  
 */
public class CSSPrincipalImpl implements CSSPrincipalIF {
  static final long serialVersionUID = -7446537629309133692L;

  String identity = null;

  String identifier = null;

  String name = null;

  Map principalInfo = null;

  /**
   * Neither constructor sets this, so getHUBRoles returns null until setHUBRoles is called.
   */
  Set<String> hubRoles = null;
  
  /**
   * Also left null by both constructors; only setPrimaryGroupID fills it.
   */
  private String primaryGroupID = null;

  // uses the identity as identifier

  public CSSPrincipalImpl(String identity, String name, Map principalInfo) {
    this.identity = identity;
    // The identifier copies the identity here, so getIdentifier and getIdentity agree.
    this.identifier = identity;
    this.name = name;
    this.principalInfo = principalInfo;
  }

  // takes the identifier separately
  public CSSPrincipalImpl(String identity, String identifier, String name,
      Map principalInfo) {
    this.identity = identity;
    this.identifier = identifier;
    this.name = name;
    this.principalInfo = principalInfo;
  }

  @Override
  public String getIdentity() {
    return this.identity;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public Map getPrincipalInfo() {
    return this.principalInfo;
  }

  @Override
  public String toString() {
    return this.name;
  }

  @Override
  public String getIdentifier() {
    return this.identifier;
  }
  
  @Override
  public Set<String> getHUBRoles() {
    return hubRoles;
  }
  
  public void setHUBRoles(Set<String> hubRoles) {
    this.hubRoles = hubRoles;
  }
  
  public void setPrimaryGroupID(String primaryGroupID) {
    this.primaryGroupID = primaryGroupID;
  }

  @Override
  public String getPrimaryGroupID() {
    return primaryGroupID;
  }
}
