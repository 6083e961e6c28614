/*
 * Represents a group held in a database provider and answers membership, hierarchy and role
 * queries for it. Membership and database parent lookups go to the DatabaseProvider by group name.
 * Roles and native hierarchy parents come from the native provider obtained through CSSAPIImpl.
 * getParentGroups merges both hierarchies and feeds getRolesList and getGroupsTree. The identity
 * is built from the provider's vendor name and the group name, and it drives equality, hashing,
 * ordering and the string form.
 */
package com.brinera.css.spi.impl.db;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.spi.impl.nv.NativeProvider;
import com.brinera.css.system.GroupHiearchySnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseGroup implements CSSGroupIF, Comparable {
  private String m_name;
  private String m_description;

  /**
   * Source of the group's identity, membership and database hierarchy queries.
   */
  private DatabaseProvider m_provider;
  /**
   * Filled once in the constructor with the provider's request URL, the provider name and the
   * database provider type. getGroupInfo hands out this same map.
   */
  private HashMap m_info = new HashMap();
  /**
   * One static empty map is passed as request info wherever a method has no caller-supplied map,
   * and it is shared by every instance.
   */
  private final static HashMap DUMMY_MAP = new HashMap();



  /**
   * The provider must be non-null, since its server URL and name are read right away.
   */
  DatabaseGroup(DatabaseProvider provider, String name, String description) {
    m_provider = provider;
    m_name = name;
    m_description = description;

    m_info.put("hyperion.providerRequest", m_provider.getServerURL());
    m_info.put("hyperion.providerName",
        m_provider.getProviderName());
    m_info.put("hyperion.providerType",
        CSSAPIIF.PROVIDER_TYPE_DATABASE);
  }



  public CSSApplicationEntry[] getAllRolesList(Map requestInfo,
      CSSPrincipalIF principal) throws CSSException {
    long methodHandle = 0;
    // The exit message starts as the success text and is replaced only when a CSSException is
    // caught. The finally block therefore logs the outcome once, however the method leaves; the
    // other query methods follow the same pattern.
    String exitMessage = "Got all roles list by principal : " + principal;

    try {
      methodHandle = CSSLogger.entryMethod(new Object[] {requestInfo, principal});
      // Roles come from the native provider, keyed by this group's identity, not from the database
      // provider.
      return CSSAPIImpl.getNativeProvider().getAllProvisionedAppsWithRoles(
          requestInfo, principal, getIdentity());
    } catch (CSSException e) {
      exitMessage = "Getting all roles list by principal " + principal
          + " failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(exitMessage, methodHandle);
    }
  }



  public String getDescription() {
    // A null description is reported as an empty string.
    return m_description != null ? m_description : "";
  }



  public Map getGroupInfo() {
    return m_info;
  }



  public String[] getGroupList() throws CSSCommunicationException,
      CSSException {
    long methodHandle = 0;
    String exitMessage = "Got groups list";

    try {
      methodHandle = CSSLogger.entryMethod();
      // Non-recursive group tree for this identity. The returned list is copied into an array of
      // the same length.
      ArrayList groups = m_provider.getGroupTree(DUMMY_MAP, getIdentity(),
          false);

      return (String[]) groups.toArray(new String[groups.size()]);
    } catch (CSSException e) {
      exitMessage = "Getting groups list failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(exitMessage, methodHandle);
    }
  }



  public String[] getGroupList(CSSPrincipalIF principal, boolean recursive)
      throws CSSCommunicationException, CSSException {
    long methodHandle = 0;
    String exitMessage = "Got groups list for principal: " + principal;

    try {
      methodHandle = CSSLogger.entryMethod(new Object[] {principal,
          new Boolean(recursive)});
      // The principal is only logged; only the recursive flag changes the query.
      ArrayList groups = m_provider.getGroupTree(DUMMY_MAP, getIdentity(),
          recursive);

      return (String[]) groups.toArray(new String[groups.size()]);
    } catch (CSSException e) {
      exitMessage = "Getting groups list for principal " + principal
          + " failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(exitMessage, methodHandle);
    }
  }



  public String getIdentity() {
    long methodHandle = 0;
    String exitMessage = "Got identity";

    try {
      methodHandle = CSSLogger.entryMethod();

      // Recomputed on every call from the vendor name and group name, with no caching. equals,
      // hashCode, compareTo and toString all go through here, so each of them logs an entry and an
      // exit.
      return m_provider.getQueryParameter().createGroupIdentity(
          m_provider.getVendorName(), m_name);
    } finally {
      CSSLogger.exitMethod(exitMessage, methodHandle);
    }
  }



  public String getName() {

    return m_name;
  }



  public String[] getParentGroups(CSSPrincipalIF principal, boolean recursive)
      throws CSSCommunicationException, CSSException {
    long methodHandle = 0;
    String exitMessage = "Got parent groups for principal: " + principal;

    try {
      methodHandle = CSSLogger.entryMethod(new Object[] {principal,
          new Boolean(recursive)});
      // The set merges parents reported by both the database and the native hierarchy. For
      // database parents {A} and native parents {A, B}, the result holds A and B once each, in no
      // fixed order.
      Set parentGroups = new HashSet();
      String[] tempGroups;

      if (recursive == false) {
        tempGroups = m_provider.getDirectParentGroupsForGroup(DUMMY_MAP,
            m_name);

        // include parents from the native group hierarchy too
        GroupHiearchySnapshot groupSnapShot = new GroupHiearchySnapshot(
            CSSAPIImpl.getNativeProvider().getBaseContext(DUMMY_MAP,
                1), new String[] {getIdentity()}, false);
        // The snapshot was built over this identity alone, so only its direct native parents are
        // read.
        parentGroups.addAll(groupSnapShot.getDirectParentGroups(getIdentity()));
        parentGroups.addAll(Arrays.asList(tempGroups));
      } else {
        tempGroups = m_provider.getIndirectParentGroupsForGroup(DUMMY_MAP,
            m_name);

        // The snapshot covers every database ancestor plus this group, so it can supply native
        // parents for all of them.
        List list = new ArrayList(Arrays.asList(tempGroups));
        list.add(getIdentity());

        GroupHiearchySnapshot groupSnapShot = new GroupHiearchySnapshot(
            CSSAPIImpl.getNativeProvider().getBaseContext(DUMMY_MAP,
                1), (String[]) list.toArray(new String[list
                .size()]), true);

        // Merges, in turn, the native parents of this group, the native parents of each database
        // ancestor, and the database ancestors themselves.
        parentGroups.addAll(groupSnapShot.getParentGroups(getIdentity()));
        parentGroups.addAll(groupSnapShot.getParentGroups(Arrays.asList(tempGroups)));
        parentGroups.addAll(Arrays.asList(tempGroups));
      }

      return (String[]) parentGroups.toArray(new String[parentGroups.size()]);
    } catch (CSSException e) {
      exitMessage = "Getting parent groups for principal " + principal
          + " failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(exitMessage, methodHandle);
    }
  }



  public String[] getRolesList(CSSPrincipalIF principal, String appName,
      boolean isRecursive) throws CSSAuthorizationException,
      CSSCommunicationException, CSSException {
    long methodHandle = 0;
    String exitMessage = "Got roles list for principal: " + principal;

    try {
      methodHandle = CSSLogger.entryMethod(new Object[] {principal, appName,
          new Boolean(isRecursive)});
      NativeProvider nativeProvider = CSSAPIImpl.getNativeProvider();

      CSSApplicationInstance cssInstance = nativeProvider.getApplicationInstance(
          DUMMY_MAP, appName);
      // The same identity that getIdentity builds, computed here without its logging.
      String groupIdentity = m_provider.getQueryParameter().createGroupIdentity(
          m_provider.getVendorName(), m_name);

      // Parent groups are resolved first with the same recursion flag. A recursive role lookup
      // therefore also sees parents from both hierarchies.
      ArrayList returnArrayList = nativeProvider.getRolesForGroupInApplicationAsList(
          DUMMY_MAP, principal, groupIdentity, getParentGroups(principal,
              isRecursive), cssInstance, isRecursive, true, true);

      return (String[]) returnArrayList.toArray(new String[returnArrayList.size()]);
    } catch (CSSException e) {
      exitMessage = "Getting roles list for principal " + principal
          + " failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(exitMessage, methodHandle);
    }
  }



  public String[] getUserList() throws CSSCommunicationException,
      CSSException {
    long methodHandle = 0;
    String exitMessage = "Got user list";

    try {
      methodHandle = CSSLogger.entryMethod();

      // Direct members only, and the shared empty map is sent as request info.
      return m_provider.getUserIdentitiesForGroup(DUMMY_MAP, m_name, false);
    } catch (CSSException e) {
      exitMessage = "Getting user list failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(exitMessage, methodHandle);
    }
  }



  public String[] getUsersList(CSSPrincipalIF principal, boolean recursive)
      throws CSSCommunicationException, CSSException {
    long methodHandle = 0;
    String exitMessage = "Got users list for principal: " + principal;

    try {
      methodHandle = CSSLogger.entryMethod(new Object[] {principal,
          new Boolean(recursive)});

      // The principal is only logged; the shared empty map is sent as request info.
      return m_provider.getUserIdentitiesForGroup(DUMMY_MAP, m_name,
          recursive);
    } catch (CSSException e) {
      exitMessage = "Getting users list for principal " + principal
          + " failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(exitMessage, methodHandle);
    }
  }



  public String[] getUsersList(Map requestInfo, CSSPrincipalIF principal,
      boolean recursive) throws CSSCommunicationException, CSSException {
    long methodHandle = 0;
    String exitMessage = "Got users list for principal: " + principal;

    try {
      methodHandle = CSSLogger.entryMethod(new Object[] {requestInfo,
          principal, new Boolean(recursive)});

      // Unlike the two-argument form, this passes the caller's request info through to the
      // provider.
      return m_provider.getUserIdentitiesForGroup(requestInfo, m_name,
          recursive);
    } catch (CSSException e) {
      exitMessage = "Getting users list for principal " + principal
          + " failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(exitMessage, methodHandle);
    }
  }



  public boolean equals(Object object) {
    // Only another DatabaseGroup can be equal. Two groups match when their identities match, which
    // keeps equals consistent with hashCode and compareTo.
    if ((object == null) || !(object instanceof DatabaseGroup)) {
      return false;
    }

    return getIdentity().equals(((DatabaseGroup) object).getIdentity());
  }



  public int hashCode() {

    return getIdentity().hashCode();
  }



  public String toString() {

    return getIdentity();
  }



  public int compareTo(Object o) {
    // A null argument sorts before this group. A non-DatabaseGroup argument fails the cast with a
    // ClassCastException.
    if (o == null) {
      return 1; // the other object is smaller
    }
    String identityForObject = ((DatabaseGroup) o).getIdentity();
    return getIdentity().compareTo(identityForObject);
  }



  public CSSNodeIF[] getGroupsTree(CSSPrincipalIF prin, boolean includeDN)
      throws CSSAuthorizationException, CSSCommunicationException,
      CSSException {
    long methodHandle = 0;
    String methodEndingMessage = "Got groups tree for principal: " + prin;

    try {
      methodHandle = CSSLogger.entryMethod(new Object[] {prin,
          new Boolean(includeDN)});

      // Only direct parents form the first level. When includeDN is true, deeper levels come from
      // each parent's own getGroupsTree.
      String[] immediateParents = getParentGroups(prin, false);
      CSSNodeImpl[] nodeArray = new CSSNodeImpl[immediateParents.length];
      CSSAPIIF cssAPI = CSSSystem.getCSSSystem().getCSSAPI();

      // handling invalid parent corresponding to groupid is not found
      HashMap requestInfo = new HashMap();
      for (int i = 0; i < immediateParents.length; i++) {
        String groupIdentity = immediateParents[i];
        try {
          // Lookups use a fresh request map rather than the shared empty one. If a lookup throws a
          // CSSException, slot i stays null, so the array keeps one entry per parent but may
          // contain nulls. If only the nested getGroupsTree call fails, the node keeps its name
          // and description but has no next levels.
          CSSGroupIF groupOnly = cssAPI.getGroupByIdentity(requestInfo, prin,
              groupIdentity);

          nodeArray[i] = new CSSNodeImpl(groupIdentity);
          nodeArray[i].setName(groupOnly.getName());
          nodeArray[i].setDescription(groupOnly.getDescription());
          if (includeDN) {
            nodeArray[i].replaceNextLevels(groupOnly.getGroupsTree(prin,
                includeDN));
          }
        } catch (CSSException cssEx) {
          // swallow error
        }
      }

      return nodeArray;
    } catch (CSSException cssEx) {
      methodEndingMessage = "Getting groups tree for principal " + prin
          + " failed";
      throw cssEx;
    } finally {
      CSSLogger.exitMethod(methodEndingMessage, methodHandle);
    }
  }
}
