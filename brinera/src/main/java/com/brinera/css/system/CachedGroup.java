/*
 * Stands in for a group known by identity, name and description, and fetches the full native group
 * from a shared NativeProvider the first time a group-specific query arrives. Every delegating
 * method goes through getIdBasedGroup, which records the outcome of that one fetch so the provider
 * is asked at most once per instance.
 */
package com.brinera.css.system;

import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.spi.impl.nv.NativeProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CachedGroup implements CSSGroupIF
{
  private String m_identity;
  private String m_name;
  private String m_description;
  /**
   * Moves from LOAD_UNATTEMPTED to either LOAD_SUCCESS or LOAD_FAILED and never back.
   */
  private int m_loadStatus = LOAD_UNATTEMPTED;
  private CSSNativeGroupIF m_idBasedGroup;

  private GroupHiearchySnapshot m_snap;
  /**
   * Shared by all instances; it must be set through setProvider before the first delegating call,
   * otherwise that call throws NullPointerException and the group stays marked failed.
   */
  private static NativeProvider PROVIDER;

  private static final int LOAD_UNATTEMPTED = 0x00;
  private static final int LOAD_SUCCESS = 0x01;
  private static final int LOAD_FAILED = 0x02;

  public CachedGroup(String id, String name, String description, GroupHiearchySnapshot snap)
  {
    m_identity = id;
    m_name = name;
    m_description = description;
  }

  public CSSApplicationEntry[] getAllRolesList(Map locProps, CSSPrincipalIF reqPrin) throws CSSException
  {
    return getIdBasedGroup().getAllRolesList(locProps, reqPrin);
  }

  public String getDescription()
  {
    return m_description;
  }

  public Map getGroupInfo()
  {
    try {
      // A failed or earlier failed load yields an empty map rather than an exception.
      return getIdBasedGroup().getGroupInfo();
    }
    catch(CSSException er) {
      return Collections.EMPTY_MAP;
    }
  }

  public String[] getGroupList() throws CSSCommunicationException, CSSException
  {
    return getIdBasedGroup().getGroupList();
  }

  public String[] getGroupList(CSSPrincipalIF reqPrin, boolean includeNative) throws
      CSSCommunicationException, CSSException
  {
    return getIdBasedGroup().getGroupList(reqPrin, includeNative);
  }

  public CSSNodeIF[] getGroupsTree(CSSPrincipalIF reqPrin, boolean includeNative) throws
      CSSAuthorizationException, CSSCommunicationException, CSSException
  {
    return getIdBasedGroup().getGroupsTree(reqPrin, includeNative);
  }

  public String getIdentity()
  {
    return m_identity;
  }

  public String getName()
  {
    return m_name;
  }

  public String[] getParentGroups(CSSPrincipalIF reqPrin, boolean includeNative) throws
      CSSCommunicationException, CSSException
  {
    return getIdBasedGroup().getParentGroups(reqPrin, includeNative);
  }

  public String[] getRolesList(CSSPrincipalIF reqPrin, String appId, boolean includeNative) throws
      CSSAuthorizationException, CSSCommunicationException, CSSException
  {
    return getIdBasedGroup().getRolesList(reqPrin, appId, includeNative);
  }

  public String[] getUserList() throws CSSCommunicationException, CSSException
  {
    return getIdBasedGroup().getUserList();
  }

  public String[] getUsersList(CSSPrincipalIF reqPrin, boolean includeNative) throws CSSCommunicationException, CSSException
  {
    return getIdBasedGroup().getUsersList(reqPrin, includeNative);
  }

  public String[] getUsersList(Map locProps, CSSPrincipalIF reqPrin, boolean includeNative) throws
      CSSCommunicationException, CSSException
  {
    return getIdBasedGroup().getUsersList(locProps, reqPrin, includeNative);
  }

  public static synchronized void setProvider(NativeProvider provider)
  {
    // A null argument leaves the current provider in place.
    if(provider != null) PROVIDER = provider;
  }

  /**
   * Synchronized so two threads cannot both fetch the same group. If the fetch fails, the first
   * call throws CSSException, or NullPointerException when no provider is set; every later call
   * then throws CSSException without retrying.
   */
  private synchronized CSSNativeGroupIF getIdBasedGroup() throws CSSException
  {
    if(m_loadStatus == LOAD_SUCCESS) return m_idBasedGroup;

    else if(m_loadStatus == LOAD_UNATTEMPTED) {
      try {
        // set state
        m_loadStatus = LOAD_FAILED;

        m_idBasedGroup = (CSSNativeGroupIF) PROVIDER.getGroupByIdentity(new HashMap(), getIdentity());

        if(m_idBasedGroup != null) {
          // success
          m_loadStatus = LOAD_SUCCESS;
          return m_idBasedGroup;
        }

        // The provider returned no group, so error 1064 reports this group's identity and name.
        throw new CSSException(30L, 1064L, new String[]{getIdentity(), getName()});
      }
      catch(CSSException e) {
        throw e;
      }
    }
      else {
        // An earlier attempt failed, so the same error is raised again without asking the
        // provider.
        throw new CSSException(30L, 1064L, new String[]{getIdentity(), getName()});
      }
    }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Printing gives only the identity, so logging never triggers the lazy load.
    return getIdentity();
  }

}
