/*
 * Holds a named delegated list made of user members, group members and the groups that manage it,
 * plus an identity string. Construction replaces null sets with empty ones and folds the managers
 * into the user set. When no identity is given, it takes a fresh one from CSSVMIDFactory.
 */
package com.brinera.css.spi.impl.nv;

import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.identity.CSSVMIDFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of a delegated list
 */
public class CSSDelegatedListImpl implements CSSDelegatedListIF {
  protected String name=null;
  protected String description=null;
  protected Set managedBy=null;
  protected Set userMembers=null;
  protected Set groupMembers=null;
  protected String identity=null;

  /**
   * Always passes a null identity, so every list built through this constructor gets a generated
   * one.
   */
  public CSSDelegatedListImpl(String name
                              ,String aDescription
                              ,Set anUserList
                              ,Set aGroupList
                              ,Set aManagedByGroupList) {
      this(name
           , aDescription
           , anUserList
           , aGroupList
           , aManagedByGroupList
           , null);
  }

  /**
   * Package-visible, so code in this package can rebuild a list with a known identity.
   */
  CSSDelegatedListImpl(String name
                              ,String aDescription
                              ,Set anUserList
                              ,Set aGroupList
                              ,Set aManagedByGroupList
                              , String anIdentity) {
    super();
    this.name = name;
    this.description = aDescription;
    // Both nulls must be replaced before setUserMembers, since its addAll would fail on a null
    // set.
    if(anUserList == null) anUserList = new HashSet();
    if(aManagedByGroupList == null) aManagedByGroupList = new HashSet();
    this.setUserMembers(anUserList, aManagedByGroupList);
    if(aGroupList == null) aGroupList = new HashSet();
    this.groupMembers = aGroupList;
    this.managedBy = aManagedByGroupList;
    this.identity = anIdentity;
    if (this.identity == null){
        this.identity = CSSVMIDFactory.getIdString();
    }
  }

  /**
   * Adds the managers to the caller's own user set and keeps that same set, so the argument is
   * changed: users {a} with managers {m} leave userMembers {a, m} and managedBy {m}.
   */
  private void setUserMembers(Set anUserSet, Set aManagedByGroupSet){
     anUserSet.addAll(aManagedByGroupSet);
     this.userMembers = anUserSet;
  }

  public String getName(){
    return this.name;
  }

  public String getDescription(){
    return this.description;
  }

  public Set getManagedBy(){
    return this.managedBy;
  }

  /**
   * The getters hand back the stored sets themselves, so changes made through them alter this
   * list.
   */
  public Set getUserMembers(){
    return this.userMembers;
  }

  public Set getGroupMembers(){
    return this.groupMembers;
  }


  public String getId(){
      return this.identity;
  }
}
