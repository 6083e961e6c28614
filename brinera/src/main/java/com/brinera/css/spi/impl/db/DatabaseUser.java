/*
 * Models a user account held by a database provider and answers who the user is and which groups
 * and roles apply to them. Group membership comes from two sources that are merged: the provider's
 * group queries and native directory hierarchy snapshots built over a static base context. Each
 * constructor call refreshes that context, and every instance then shares it. The OpenLDAP
 * variants build every trail from the user's direct groups up through their parents. They keep
 * only the trail prefixes that reach a group provisioned for the given application. Equality,
 * hashing, ordering and toString all come from the identity string that getIdentity derives.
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
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUserImpl;
import com.brinera.css.datastructures.LowHashcodeString;
import com.brinera.css.spi.impl.nv.NativeProvider;
import com.brinera.css.system.ApplicationProvisionInfo;
import com.brinera.css.system.GroupHiearchySnapshot;
import com.brinera.css.system.OpenLdapSnapshot;
import com.brinera.css.system.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.DirContext;

/**
 * Two DatabaseUser objects are equal, hash alike and sort together exactly when getIdentity yields
 * the same string for both.
 */
public class DatabaseUser extends CSSUserImpl implements CSSUserIF, Comparable {
   /**
    * Filled only by the indirect branch of getGroupsList(principal, indirect). Once set, it is
    * returned for any arguments, and nothing here clears it.
    */
   private String[] m_groupsCache;

   /**
    * Set together with m_groupsCache, so a cached empty array is still served from cache instead
    * of being rebuilt.
    */
   private boolean m_areGroupsCached;

   /**
    * Filled on the first call of getIndirectGroupsList and returned on later calls whatever
    * principal, group ids or snapshot are passed.
    */
   private String[] m_indirectGroupsCache;

   private boolean m_areIndirectGroupsCached;

   private String m_loginName;

   private String m_firstName;

   private String m_lastName;

   private String m_email;

   private String m_description;

   private DatabaseProvider m_provider;

   private String m_token;

   /**
    * Per-instance info map filled by the constructor and by setUserInfo; getUserInfo hands out
    * this same map object.
    */
   private HashMap m_info = new HashMap();

   /**
    * Shared empty map passed as the credentials or options argument to provider calls; nothing in
    * this class puts entries into it.
    */
   private static final Map DUMMY_MAP = new HashMap();

   private static final String[] EMPTY_ARRAY = new String[0];

   /**
    * Static, so one base context serves every DatabaseUser; each successful set() replaces it, and
    * a failed one leaves the previous value (or null) in place.
    */
   private static DirContext m_nativeContext;

   /**
    * Assigned under the provider lock in getGroupsListForOpenLDAP and set back to null before
    * every return of that method that does not throw.
    */
   private static Map m_groupHierarchyMap = null;

   /**
    * Records the four provider and login entries in the info map before set(), so they are present
    * even if fetching the native context fails.
    */
   DatabaseUser(DatabaseProvider provider, String loginName, String firstName, String lastName, String email, String description) {
      m_provider = provider;
      m_loginName = loginName;
      m_firstName = firstName;
      m_lastName = lastName;
      m_email = email;
      m_description = description;
      setUserInfo("hyperion.providerRequest", m_provider.getServerURL());
      setUserInfo("hyperion.providerName", m_provider.getProviderName());
      setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_DATABASE);
      setUserInfo("hyperion.loginName", m_loginName);
      set();
   }

   /**
    * Fetches the native directory provider through the system API and stores its base context in
    * the shared static field; a CSSException is only logged, so construction never fails here.
    */
   private void set() {
      try {
         CSSAPIIF cssAPI = CSSSystem.getCSSSystem().getCSSAPI();
         NativeProvider provider = (NativeProvider) cssAPI.getDirectoryManagementAPI(DUMMY_MAP);
         m_nativeContext = provider.getBaseContext(DUMMY_MAP, 1);
      } catch (CSSException e) {
         CSSLogger.warn("Exception occurred while retrieving Native Directory base context", e);
      }
   }

   /**
    * Uses the logging pattern found throughout this class: entryMethod returns an id, exitMethod
    * in finally always runs with that id, and the message is swapped for a failure text just
    * before a CSSException is rethrown.
    */
   public CSSApplicationEntry[] getAllRolesList(Map credentials, CSSPrincipalIF principal) throws CSSException {
      long id = 0;
      String lStr = "Got role list by principal : " + principal;
      try {
         id = CSSLogger.entryMethod(new Object[] { credentials, principal });
         return CSSAPIImpl.getNativeProvider().getAllProvisionedAppsWithRoles(credentials, principal, getIdentity());
      } catch (CSSException e) {
         lStr = "Getting role list by principal " + principal + " failed";
         throw e;
      } finally {
         CSSLogger.exitMethod(lStr, id);
      }
   }

   public String getDescription() {
      return m_description;
   }

   /**
    * Always returns a one-element array, even when no email was supplied and the element is null.
    */
   public String[] getEmailAddress() {
      return new String[] { m_email };
   }

   /**
    * A null first name is reported as an empty string; getLastName does the same for the last
    * name.
    */
   public String getFirstName() {
      return m_firstName == null ? "" : m_firstName;
   }

   /**
    * The principal argument is not read. After the first call the cached array is returned, even
    * if groupIds or snapshot differ.
    */
   private String[] getIndirectGroupsList(CSSPrincipalIF principal, List groupIds,
           GroupHiearchySnapshot snapshot) {
      if (m_areIndirectGroupsCached) {
         return m_indirectGroupsCache;
      }

      // The union covers native parents of the user, native parents of every given group, and the
      // given groups themselves. The HashSet drops duplicates and leaves the order unspecified.
      Set allGroups = new HashSet();
      allGroups.addAll(snapshot.getParentGroups(getIdentity()));
      allGroups.addAll(snapshot.getParentGroups(groupIds));
      allGroups.addAll(groupIds);

      String[] allGroupArray = (String[])allGroups
              .toArray(new String[allGroups.size()]);

      m_areIndirectGroupsCached = true;
      m_indirectGroupsCache = allGroupArray;
      return allGroupArray;
   }

   /**
    * Direct groups only: the provider's groups for the login name, followed by the user's direct
    * native parent groups. The native part comes from a non-indirect snapshot built for the user
    * identity alone.
    */
   public String[] getGroupsList() throws CSSCommunicationException, CSSException {
      long id = 0L;
      String lStr = "Got groups list";
      try {
         id = CSSLogger.entryMethod();
         List l = new ArrayList(m_provider.getGroupIdentitiesForUserName(DUMMY_MAP, m_loginName));

         GroupHiearchySnapshot snapshot = new GroupHiearchySnapshot(m_nativeContext,
                 new String[] { getIdentity() }, false);
         Set nativeGroupLst = snapshot.getDirectParentGroups(getIdentity());
         if (nativeGroupLst.size() != 0) {
            if (l != null) {
               l.addAll(nativeGroupLst);
            } else {
               l = new ArrayList(nativeGroupLst.size());
               l.addAll(nativeGroupLst);
            }
         }

         return (String[])l.toArray(new String[l.size()]);
      } catch (CSSException e) {
         lStr = "Getting groups list failed";
         throw e;
      } finally {
         CSSLogger.exitMethod(lStr, id);
      }
   }

   /**
    * Copies the supplied direct parent set and appends the user's direct native parents from the
    * given snapshot; no lookup against the provider is made.
    */
   private String[] getDirectGroupsList(Set allParentGroups, GroupHiearchySnapshot snapshot) {
      List allGroups = new ArrayList(allParentGroups);

      Set nativeGroupLst = snapshot.getDirectParentGroups(getIdentity());
      if (nativeGroupLst.size() != 0) {
         if (allGroups != null) {
            allGroups.addAll(nativeGroupLst);
         } else {
            allGroups = new ArrayList(nativeGroupLst.size());
            allGroups.addAll(nativeGroupLst);
         }
      }

      return (String[])allGroups.toArray(new String[allGroups.size()]);
   }

   /**
    * The principal is used only for logging. With indirect false, the result is rebuilt on each
    * call from getGroupsList() plus the built-in native group. With indirect true, it is computed
    * once and then cached in m_groupsCache.
    */
   public String[] getGroupsList(CSSPrincipalIF principal, boolean indirect)
           throws CSSAuthorizationException, CSSCommunicationException, CSSException {
      long id = 0;
      String lStr = "Got groups list for " + principal;
      try {
         id = CSSLogger.entryMethod(new Object[] { principal, Boolean.valueOf(indirect) });
         if (!indirect) {
            List allGroups = new ArrayList();
            Utils.addArrayToCollection(allGroups, getGroupsList());

            // Always include the built-in native group.
            allGroups.add("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");

            return (String[])allGroups.toArray(new String[allGroups.size()]);
         }

         if (m_areGroupsCached) {
            return m_groupsCache;
         }
         List allGroups = new ArrayList();
         // Starts from every group the provider reports as a direct or indirect parent of the
         // login name.
         Utils.addArrayToCollection(allGroups, m_provider.getIndirectParentGroupsForUser(
                 DUMMY_MAP, m_loginName));

         // The snapshot is built over those groups plus the user identity, so the native parents
         // of each can be resolved from it below.
         List snapshotGrps = new ArrayList(allGroups);
         snapshotGrps.add(getIdentity());

         GroupHiearchySnapshot snapshot = new GroupHiearchySnapshot(m_nativeContext,
                 (String[])snapshotGrps.toArray(EMPTY_ARRAY), indirect);
         Set allGroupList = new HashSet();
         allGroupList.addAll(snapshot.getParentGroups(getIdentity()));
         allGroupList.addAll(snapshot.getParentGroups(allGroups));

         allGroupList.addAll(allGroups);

         // Always include the built-in native group.
         allGroupList.add("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");

         String[] allGroupArray = (String[])allGroupList
                 .toArray(new String[allGroupList.size()]);

         m_areGroupsCached = true;
         m_groupsCache = allGroupArray;
         return allGroupArray;
      } catch (CSSException e) {
         lStr = "Getting groups list for " + principal + " failed";
         throw e;
      } finally {
         CSSLogger.exitMethod(lStr, id);
      }
   }

   /**
    * Returns the groups through which the user reaches a group directly provisioned for
    * applicationId. With indirect, each matching trail contributes its whole prefix up to the
    * provisioned group; without it, only the trail's first, direct group counts.
    */
   public String[] getGroupsListForOpenLDAP(CSSPrincipalIF principal, String applicationId,
           boolean indirect) throws CSSAuthorizationException, CSSCommunicationException,
           CSSException {
      long id = 0L;
      String lStr = "Got groups list for " + principal;
      try {
         id = CSSLogger.entryMethod(
                 new Object[] { principal, applicationId, Boolean.valueOf(indirect) });
         List allGroups = new ArrayList();
         Map allParentGroupMap = null;

         String userId = m_loginName;
         // For providers whose data is not case sensitive, the login name is upper-cased before it
         // is passed to the hierarchy query.
         if (!m_provider.isDataCaseSensitive()) {
            userId = userId.toUpperCase();
         }

         // Oracle and DB2 providers can return the whole parent hierarchy in one query as a map
         // from identity to parent set. Other providers fall back to a one-entry map holding only
         // the user's groups.
         if ((m_provider instanceof OracleProvider) || (m_provider instanceof DB2Provider)) {
            synchronized (m_provider) {
               // Each caller runs the hierarchy query for its own user.
               m_groupHierarchyMap = allParentGroupMap = m_provider.getGroupIdentitiesWithHiearchy(
                       m_provider.getParentGroupsForUserWithHierarchyQuery(), getIdentity(),
                       new String[] { userId }, true);
            }
            // The user's own direct groups are stored under the user identity. The put is skipped
            // when the query returned the shared Collections.EMPTY_MAP, because that map is
            // immutable and put would throw UnsupportedOperationException.
            synchronized (m_provider) {
               Set parents = new HashSet(
                       m_provider.getGroupIdentitiesForUserName(DUMMY_MAP, m_loginName));
               if ((parents.size() > 0) && (allParentGroupMap != Collections.EMPTY_MAP)) {
                  allParentGroupMap.put(getIdentity(), parents);
               }

            }
         } else {
            // getGroupsList() already mixes provider groups with direct native parents, so this
            // map's single entry holds both kinds.
            String[] parentGroups = getGroupsList();

            allParentGroupMap = new HashMap(1);
            Set parentGrps = new HashSet();
            Utils.addArrayToCollection(parentGrps, parentGroups);
            allParentGroupMap.put(getIdentity(), parentGrps);
         }

         // When the map has an entry for the user, this is that same set object, so adding the
         // built-in group also changes allParentGroupMap and the clone made from it just below.
         Set directParentGroupSet = (Set) allParentGroupMap.get(getIdentity());
         if (directParentGroupSet == null) {
            directParentGroupSet = new HashSet();
         }
         // Always include the built-in native group.
         directParentGroupSet.add("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");

         // De-normalization is applied to a deep clone, so allParentGroupMap keeps its raw form
         // for the rawMap lookups done later in findTrails.
         Map finalMap = Utils.deepClone(allParentGroupMap);
         Utils.deNormalizeRawMap(finalMap, null);
         if (finalMap.containsKey(getIdentity())) {
            allGroups.addAll((Set) finalMap.get(getIdentity()));
         }

         List snapshotGrps = new ArrayList(allGroups);
         snapshotGrps.add(getIdentity());

         GroupHiearchySnapshot snapshot = new GroupHiearchySnapshot(m_nativeContext,
                 (String[])snapshotGrps.toArray(EMPTY_ARRAY), true);
         // Goes through the per-instance cache, so on a repeated call the indirect group list from
         // the first call is reused instead of this new snapshot.
         String[] indirectParentGroups = getIndirectGroupsList(null, allGroups, snapshot);

         List allGroupList = new ArrayList(Arrays.asList(indirectParentGroups));

         // No groups at all means nothing can be provisioned for the user, so the application
         // lookup is skipped.
         if (allGroupList.size() == 0) {
            lStr = "Getting groups list for groupIds (" + allGroups + ") failed";
            m_groupHierarchyMap = null;
            return EMPTY_ARRAY;
         }

         // One snapshot scoped to this application and the user's full group list gives the
         // application's provisioning data.
         OpenLdapSnapshot snapshotBase = OpenLdapSnapshot.getSnapshotForEntities(
                 m_nativeContext, new String[] { applicationId },
                 (String[])allGroupList.toArray(new String[allGroupList.size()]));

         ApplicationProvisionInfo appData = snapshotBase.getProvisioningInfo(applicationId);

         if (appData == null) {
            lStr = "Getting groups list for application id " + applicationId + " failed";
            m_groupHierarchyMap = null;
            return EMPTY_ARRAY;
         }
         // Elements are cast to LowHashcodeString below, matching the type that findTrails stores
         // in each trail.
         Set provisionedGroups = appData.getDirectlyProvisionedGroups(true);
         if (provisionedGroups.size() == 0) {
            lStr = "Getting groups list for principal " + principal + " failed";
            m_groupHierarchyMap = null;
            return EMPTY_ARRAY;
         }

         // Provisioning the built-in native group grants the application to every user, so the
         // answer becomes the user's complete group list.
         if (provisionedGroups.contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
            m_groupHierarchyMap = null;
            return getGroupsList(principal, indirect);
         }

         Set equivalentGroups = new HashSet();
         // Trails always start from the user's direct groups with indirect true, so every trail
         // runs all the way up; the indirect flag only decides how much of each matching trail is
         // kept.
         List trailList = findTrails(principal, getDirectGroupsList(directParentGroupSet, snapshot),
                 true, snapshot, allParentGroupMap);

         // Example: trail {A,B,D} and provisioned group B. With indirect, A is added, then B, and
         // the loop stops at B, so D is not included. Without indirect, only A, the user's direct
         // group, is added. Trails not containing B add nothing.
         for (Iterator groupItr = provisionedGroups.iterator(); groupItr.hasNext();) {
            LowHashcodeString grp = (LowHashcodeString) groupItr.next();
            for (int i = 0; i < trailList.size(); i++) {
               Set trail = (Set) trailList.get(i);
               if (trail.contains(grp)) {

                  for (Iterator trailItr = trail.iterator(); trailItr.hasNext();) {
                     LowHashcodeString trailGroup = (LowHashcodeString) trailItr.next();

                     equivalentGroups.add(trailGroup.get());

                     if (!(indirect)) {
                        break;
                     }

                     if (trailGroup.equals(grp)) {
                        break;
                     }
                  }

               }
            }
         }
         m_groupHierarchyMap = null;
         return (String[])equivalentGroups.toArray(EMPTY_ARRAY);
      } catch (CSSException e) {
         lStr = "Getting groups list for " + principal + " failed";
         throw e;
      } finally {
         CSSLogger.exitMethod(lStr, id);
      }
   }

   /**
    * Builds one node per direct group of the user, fetching name and description through the
    * system API. A group whose lookup throws leaves null in its slot, and the exception is
    * swallowed. With recursive, each node also receives that group's own subtree.
    */
   public CSSNodeIF[] getGroupsTree(CSSPrincipalIF principal, boolean recursive)
           throws CSSAuthorizationException, CSSCommunicationException, CSSException {
      long id = 0;
      String lStr = "Got groups tree for " + principal;
      try {
         id = CSSLogger.entryMethod(new Object[] { principal, Boolean.valueOf(recursive) });
         String[] groups = getGroupsList();
         CSSNodeImpl[] tree = new CSSNodeImpl[groups.length];

         CSSAPIIF api = CSSSystem.getCSSSystem().getCSSAPI();

         HashMap credentials = new HashMap();

         for (int i = 0; i < groups.length; i++) {
            String groupIdentity = groups[i];
            try {
               CSSGroupIF group = api.getGroupByIdentity(credentials, principal, groupIdentity);

               tree[i] = new CSSNodeImpl(groupIdentity);
               tree[i].setName(group.getName());
               tree[i].setDescription(group.getDescription());

               if (recursive)
                  tree[i].replaceNextLevels(group.getGroupsTree(principal, recursive));
            } catch (CSSException ignored) {
            }
         }
         return tree;
      } catch (CSSException e) {
         lStr = "Getting groups tree for " + principal + " failed";
         throw e;
      } finally {
         CSSLogger.exitMethod(lStr, id);
      }
   }

   /**
    * Follows the same provisioning filter as getGroupsListForOpenLDAP, but resolves trails through
    * API group lookups instead of snapshots and compares plain identity strings.
    */
   private String[] getGroups(CSSPrincipalIF principal, String applicationId, boolean indirect)
           throws CSSAuthorizationException, CSSCommunicationException, CSSException {
      String[] parentGroups = getGroupsList(null, true);
      List allGroups = new ArrayList(Arrays.asList(parentGroups));
      allGroups.add(getIdentity());
      OpenLdapSnapshot snapshotBase = OpenLdapSnapshot.getSnapshotForEntities(m_nativeContext,
              new String[] { applicationId }, (String[])allGroups
                      .toArray(new String[allGroups.size()]));
      ApplicationProvisionInfo appData = snapshotBase.getProvisioningInfo(applicationId);

      if (appData == null) {
         return EMPTY_ARRAY;
      }
      Set provisionedGroups = appData.getDirectlyProvisionedGroups();
      if (provisionedGroups.size() == 0) {
         return EMPTY_ARRAY;
      }

      // If the built-in native group is provisioned, return all groups of the user.
      if (provisionedGroups.contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
         return getGroupsList(principal, indirect);
      }

      Set equivalentGroups = new HashSet();
      // Trails start from direct groups only; indirect here limits the kept prefix exactly as in
      // the loop below.
      List trailList = findTrails(principal, getGroupsList(), true);

      for (Iterator groupItr = provisionedGroups.iterator(); groupItr.hasNext();) {
         String grp = (String) groupItr.next();
         for (int i = 0; i < trailList.size(); i++) {
            Set trail = (Set) trailList.get(i);
            if (trail.contains(grp)) {
               for (Iterator trailItr = trail.iterator(); trailItr.hasNext();) {
                  String trailGroup = (String) trailItr.next();
                  equivalentGroups.add(trailGroup);
                  if (!(indirect)) {
                     break;
                  }
                  if (trailGroup.equals(grp)) {
                     break;
                  }
               }
            }
         }
      }
      return (String[])equivalentGroups.toArray(EMPTY_ARRAY);
   }

   /**
    * Concatenates the trails found from each starting group; a group reached by several paths
    * yields one trail per path.
    */
   private List findTrails(CSSPrincipalIF principal, String[] groups, boolean indirect,
           GroupHiearchySnapshot snapshot, Map rawMap) {
      List list = new ArrayList();
      for (int i = 0; i < groups.length; i++) {
         list.addAll(findTrails(principal, null, groups[i], indirect, snapshot, rawMap));
      }
      return list;
   }

   /**
    * String-based counterpart of the snapshot overload, where each step is resolved through
    * getGroupByIdentity.
    */
   private List findTrails(CSSPrincipalIF principal, String[] groups, boolean indirect) {
      List list = new ArrayList();
      for (int i = 0; i < groups.length; i++) {
         String parentIdentity = groups[i];
         list.addAll(findTrails(principal, null, groups[i], indirect));
      }
      return list;
   }

   /**
    * Enumerates every upward path from key. The current trail is added to the result first, and
    * each parent then gets its own copy extended by that parent. Example: A has parents B and C,
    * and B has parent D, giving trails {A}, {A,B}, {A,B,D} and {A,C}. LinkedHashSet keeps each
    * trail ordered from the starting group upward.
    */
   private List findTrails(CSSPrincipalIF principal, Set trailGroups, String key,
           boolean indirect, GroupHiearchySnapshot snapshot, Map rawMap) {
      if (trailGroups == null) {
         trailGroups = new LinkedHashSet();
      }

      List list = new ArrayList();
      list.add(trailGroups);

      CSSAPIIF api = CSSSystem.getCSSSystem().getCSSAPI();
      String[] finalGroupList = new String[0];
      try {
         trailGroups.add(new LowHashcodeString(key));
         if (!(indirect)) {
            return list;
         }

         // Identities starting with "native" are resolved from the snapshot. All others go through
         // the provider: the group name is extracted first, then direct parents are taken from
         // rawMap plus the native snapshot.
         if (!(key.startsWith("native"))) {
            String groupName = m_provider.getQueryParameter().getGroupFromIdentity(key);
            finalGroupList = getParentGroupsForGroupName(principal, groupName, false, snapshot,
                    rawMap);
         } else {
            Set natvGrps = snapshot.getDirectParentGroups(key);
            if (natvGrps != null) {
               String[] natvGrpArr = (String[])natvGrps
                       .toArray(new String[natvGrps.size()]);
               finalGroupList = natvGrpArr;
            }
         }
      } catch (CSSException e) {
         return list;
      }
      // No parents found, or a CSSException above, ends this branch with the trails collected so
      // far.
      if (finalGroupList.length == 0) {
         return list;
      }
      for (int i = 0; i < finalGroupList.length; i++) {
         Set cloneSet = new LinkedHashSet();
         cloneSet.addAll(trailGroups);
         cloneSet.add(new LowHashcodeString(finalGroupList[i]));
         list.addAll(findTrails(principal, cloneSet, finalGroupList[i], indirect, snapshot,
                 rawMap));
      }

      return list;
   }

   /**
    * Works like the snapshot overload, but the trail stores the identity returned by the looked-up
    * group. A failed lookup returns the current trail without key added.
    */
   private List findTrails(CSSPrincipalIF principal, Set trailGroups, String key,
           boolean indirect) {
      if (trailGroups == null) {
         trailGroups = new LinkedHashSet();
      }
      List list = new ArrayList();
      list.add(trailGroups);

      CSSAPIIF api = CSSSystem.getCSSSystem().getCSSAPI();
      String[] finalGroupList = null;
      try {
         CSSGroupIF group = api.getGroupByIdentity(DUMMY_MAP, principal, key);
         trailGroups.add(group.getIdentity());
         if (!(indirect)) {
            return list;
         }
         finalGroupList = group.getParentGroups(principal, false);
      } catch (CSSException e) {
         return list;
      }

      if (finalGroupList.length == 0) {
         return list;
      }
      for (int i = 0; i < finalGroupList.length; i++) {
         Set cloneSet = new LinkedHashSet();
         cloneSet.addAll(trailGroups);
         cloneSet.add(finalGroupList[i]);
         list.addAll(findTrails(principal, cloneSet, finalGroupList[i], indirect));
      }

      return list;
   }

   /**
    * Rebuilds the group identity from vendor name and group name, and uses it as the key into
    * rawMap and the snapshot. A missing rawMap entry just contributes no provider parents.
    */
   private String[] getParentGroupsForGroupName(CSSPrincipalIF principal, String groupName,
           boolean indirect, GroupHiearchySnapshot snapshot, Map rawMap)
           throws CSSCommunicationException, CSSException {
      String key = m_provider.getQueryParameter().createGroupIdentity(m_provider.getVendorName(),
              groupName);
      Set allParentGroupList = new HashSet();
      if (!indirect) {
         Set parentGroups = (Set) rawMap.get(key);
         String[] parentGroupArray = new String[0];

         if (parentGroups != null) {
            parentGroupArray = (String[])parentGroups
                    .toArray(new String[parentGroups.size()]);
         }

         Set nativeGroupLst = snapshot.getDirectParentGroups(key);
         allParentGroupList.addAll(nativeGroupLst);
         allParentGroupList.addAll(Arrays.asList(parentGroupArray));
      } else {
         // The indirect branch asks the provider for all ancestors, then adds the native parents
         // of the group and of each of those ancestors.
         String[] parentGroups = m_provider.getIndirectParentGroupsForGroup(DUMMY_MAP, groupName);

         List finalParentGrps = new ArrayList(Arrays.asList(parentGroups));
         finalParentGrps.add(key);

         allParentGroupList.addAll(snapshot.getParentGroups(key));
         allParentGroupList.addAll(snapshot.getParentGroups(Arrays.asList(parentGroups)));
         allParentGroupList.addAll(Arrays.asList(parentGroups));
      }
      return (String[])allParentGroupList.toArray(new String[allParentGroupList
              .size()]);
   }

   /**
    * Derived on every call from the provider's vendor name and the login name, so it stays
    * consistent for equals, hashCode and compareTo as long as those inputs do not change.
    */
   public String getIdentity() {
      return m_provider.getQueryParameter().createUserIdentity(m_provider.getVendorName(),
              m_loginName);
   }

   public String getLastName() {
      return m_lastName == null ? "" : m_lastName;
   }

   public String getLoginName() {
      return m_loginName;
   }

   /**
    * The principal's credentials carry the provider name and the current token, which is null
    * until setToken is called.
    */
   public CSSPrincipalIF getPrincipal() {
      long id = 0L;
      String lStr = "Got principal";
      try {
         id = CSSLogger.entryMethod();
         Map credentials = new HashMap();
         credentials.put("hyperion.providerName", m_provider.getProviderName());
         credentials.put("hyperion.token", m_token);

         return new CSSPrincipalImpl(getIdentity(), getLoginName(), credentials);
      } finally {
         CSSLogger.exitMethod(lStr, id);
      }
   }

   /**
    * Resolves the application and the user's groups (the cached indirect list when indirect is
    * true), then lets the native provider compute the roles from both.
    */
   public String[] getRolesListForOpenLDAP(CSSPrincipalIF principal, String applicationId,
           boolean indirect) throws CSSAuthorizationException, CSSCommunicationException,
           CSSException {
      long id = 0L;
      String lStr = "Got roles list for principal " + principal;
      try {
         id = CSSLogger.entryMethod(
                 new Object[] { principal, applicationId, Boolean.valueOf(indirect) });
         NativeProvider nativeProvider = CSSAPIImpl.getNativeProvider();
         CSSApplicationInstance application = null;
         application = nativeProvider.getApplicationInstance(DUMMY_MAP, applicationId);

         ArrayList roleList = nativeProvider.getRolesForUserInApplicationAsList(DUMMY_MAP,
                 principal, getIdentity(), getGroupsList(principal, indirect), application,
                 indirect, true, true);

         return (String[])roleList.toArray(new String[roleList.size()]);
      } catch (CSSException e) {
         lStr = "Getting roles list for principal " + principal + " failed";
         throw e;
      } finally {
         CSSLogger.exitMethod(lStr, id);
      }
   }

   public String getToken() {
      return m_token;
   }

   public Map getUserInfo() {
      return m_info;
   }

   /**
    * Database users are always reported as active; no status is read.
    */
   public boolean isActive() {
      return true;
   }

   public void setToken(String token) {
      long id = 0L;
      String lStr = "Got token";
      try {
         id = CSSLogger.entryMethod();
         m_token = token;
      } finally {
         CSSLogger.exitMethod(lStr, id);
      }
   }

   public void setUserInfo(String key, Object value) {
      long id = 0L;
      String lStr = "Got user info";
      try {
         id = CSSLogger.entryMethod(new Object[] { key });
         m_info.put(key, value);
      } finally {
         CSSLogger.exitMethod(lStr, id);
      }
   }

   public boolean equals(Object obj) {
      if ((obj == null) || (!(obj instanceof DatabaseUser))) {
         return false;
      }
      return getIdentity().equals(((DatabaseUser) obj).getIdentity());
   }

   public int hashCode() {
      return getIdentity().hashCode();
   }

   public String toString() {
      return getIdentity();
   }

   /**
    * A null argument sorts before this user. Any argument that is not a DatabaseUser fails the
    * cast with ClassCastException.
    */
   public int compareTo(Object obj) {
      if (obj == null) {
         return 1;
      }
      String name = ((DatabaseUser) obj).getIdentity();
      return getIdentity().compareTo(name);
   }
}
