/*
 * Answers group and role queries for a user from a map of application id to CSSAPPInfo, and
 * delegates each per-application question to that CSSAPPInfo. Whole-user queries union the groups
 * or roles of every application into a set, keep the array in a field and return it.
 * Per-application queries look up one entry and return the shared empty array when it is missing.
 * No cache lookup or membership expansion is applied, so results hold only what the CSSAPPInfo
 * objects contain.
 */
package com.brinera.css.common;

import com.brinera.css.cache.CSSAPPInfoMap;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CSSLoginUserImplOld implements CSSLoginUserIF {
  private CSSUserIF userObj;

  /**
   * Replaced on each call to getGroupsList(), which hands this same array to the caller.
   */
  private String[] groupsList = new String[0];

  private String[] rolesList = new String[0];

  /**
   * The constructor replaces this default with a raw-typed map, so entries are cast back to
   * CSSAPPInfo when read.
   */
  private CSSAPPInfoMap<String, CSSAPPInfo> userInfo = new CSSAPPInfoMap<String, CSSAPPInfo>();

  private static String CLASS_NAME = CSSLoginUserImplOld.class.getName();
  /**
   * A single shared zero-length result that every caller asking about a missing application
   * receives.
   */
  public static final String[] EMPTY_STRING_ARRAY = new String[0];

  public CSSLoginUserImplOld(CSSUserIF userObj, CSSAPPInfoMap userInfo) {
    this.userObj = userObj;
    this.userInfo = userInfo;
  }

  /**
   * 
   * @see com.brinera.css.common.CSSLoginUserIF#getUser()
   */
  public CSSUserIF getUser() {
    return this.userObj;
  }

  /**
   * @see com.brinera.css.common.CSSLoginUserIF#getGroupsList()
   */
  public String[] getGroupsList() {
    Set groups = new HashSet();

    Iterator keys = this.userInfo.keySet().iterator();
    while (keys.hasNext()) {
      String appId = (String) keys.next();
      // An application key mapped to null is skipped and adds nothing.
      CSSAPPInfo appInfo = (CSSAPPInfo) this.userInfo.get(appId);
      if (appInfo == null)
        continue;
      groups.addAll(appInfo.getGroupsList());
    }

    this.groupsList = ((String[]) groups.toArray(new String[0]));
    return this.groupsList;
  }

  /**
   * @see com.brinera.css.common.CSSLoginUserIF#getRolesList()
   * 
   * @return list of Roles assigned to user
   */
  public String[] getRolesList() {
    Set roles = new HashSet();
    Iterator keys = this.userInfo.keySet().iterator();
    while (keys.hasNext()) {
      String appId = (String) keys.next();
      CSSAPPInfo appInfo = (CSSAPPInfo) this.userInfo.get(appId);
      if (appInfo == null)
        continue;
      roles.addAll(appInfo.getRolesList());
    }

    this.rolesList = ((String[]) roles.toArray(new String[0]));
    return this.rolesList;
  }

  /**
   * @see com.brinera.css.common.CSSLoginUserIF#getGroupsList(java.lang.String)
   */
  public String[] getGroupsList(String applicationId) {
    // The applicationId is used directly as the key, with no translation step.
    CSSAPPInfo appInfo = (CSSAPPInfo) this.userInfo.get(applicationId);
    if (appInfo == null) {
      return EMPTY_STRING_ARRAY;
    }
    return (String[]) appInfo.getGroupsList().toArray(new String[0]);
  }

  /**
   * @see com.brinera.css.common.CSSLoginUserIF#getRolesList(java.lang.String)
   * 
   * @return List of Roles assigned to user in an application
   */
  public String[] getRolesList(String applicationId) {
    CSSAPPInfo appInfo = (CSSAPPInfo) this.userInfo.get(applicationId);
    if (appInfo == null) {
      return EMPTY_STRING_ARRAY;
    }
    return appInfo.getRolesList().toArray(new String[0]);
  }

  /**
   * @see com.brinera.css.common.CSSLoginUserIF#getRolesForGroup(java.lang.String, java.lang.String)
   */
  public String[] getRolesForGroup(String groupIdentity, String applicationId) {
    String methodName = CSSLog.getMethodName("getRolesForGroup");
    Map context = new HashMap();
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, new Object[] {
      groupIdentity, applicationId });
    Set roles = null;
    try
    {
      // The lookup sits inside try so that the exiting log runs on every return path, including
      // both early empty results.
      CSSAPPInfo appInfo = (CSSAPPInfo)this.userInfo.get(applicationId);
      if (appInfo == null) {
        return EMPTY_STRING_ARRAY;
      }
      roles = appInfo.getRolesForGroup(groupIdentity);
      // A missing, null or empty role set gives the shared empty array instead of a new one.
      if ((roles == null) || (roles.isEmpty())) {
        return EMPTY_STRING_ARRAY;
      }
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
    return (String[]) roles.toArray(new String[0]);
  }
}
