package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAdministratorException;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.datastructures.util.Retreiver;
import com.brinera.css.datastructures.util.StarPattern;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.system.ApplicationProvisionInfo;
import com.brinera.css.system.ApplicationSnapshot;
import com.brinera.css.system.CachedGroup;
import com.brinera.css.system.GroupHiearchySnapshot;
import com.brinera.css.system.ProvisionRetriever;
import com.brinera.css.system.RoleSnapshot;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;

public class NativeProvider extends NativeProviderDirMgmt
    implements CSSUserProvisioningAPIIF, Serializable {

  /**
   * Users are looked up per provider type, trying each configured provider of that type in turn.
   * The identity sets in userIdsPerProvider are changed in place: identities that are found get
   * removed from them. Failures are logged at debug level and skipped, so the result can be
   * partial or empty, but never null.
   */
  public Set getUserObjsForUserIds(Map env_p, Map userIdsPerProvider) {
    Set userObjs = new HashSet();
    Iterator providerIds = userIdsPerProvider.keySet().iterator();

    while (providerIds.hasNext()) {
      String providerID = (String) providerIds.next();

      try {
        List providers = CSSSystem.getManager().getProviderByType(providerID);
        Set userIds = (Set) userIdsPerProvider.get(providerID);
        CSSProviderIF currentProvider = null;

        for (int j = 0; j < providers.size(); j++) {
          try {
            currentProvider = (CSSProviderIF) providers.get(j);

            List foundUsers = currentProvider.getUsersByIdentities(
                env_p, (String[]) userIds.toArray(EMPTY_STRING_ARRAY));

            if (foundUsers != null) {
              userObjs.addAll(foundUsers);

              for (int k = 0; k < foundUsers.size(); k++) {
                CSSUserIF user = (CSSUserIF) foundUsers.get(k);
                // Removing the found identity means later providers of the same type are only
                // asked for identities still unresolved. It also leaves the caller's set holding
                // just the identities no provider knew.
                userIds.remove(user.getIdentity());
              }
            } 
          } catch (CSSException cssExc) {
            CSSLogger.debug(
                "Exception getting user objects for the user identities from the provider" + currentProvider,
                cssExc);
          } catch (Exception exc) {
            CSSLogger.debug(
                "Exception getting user objects for the user identities from the provider" + currentProvider,
                exc);
          } 
        } 
      } catch (Exception ex) {
        CSSLogger.debug(
            "Exception getting user objects for the user identities from the provider",
            ex);
      } 
    } 

    return userObjs;
  }

  /**
   * Collects group-to-members entries from every provider of each listed type. As above, the
   * caller's group id sets are reduced in place and failures are only logged.
   */
  public Map getUsersFromGroups(Map env_p, Map groupIdsPerProvider) {
    Map resultMap = new HashMap();

    if (groupIdsPerProvider.size() < 0) {
      return resultMap;
    }

    Iterator providerIDs = groupIdsPerProvider.keySet().iterator();

    while (providerIDs.hasNext()) {
      String providerID = (String) providerIDs.next();

      try {
        List providers = CSSSystem.getManager().getProviderByType(providerID);
        Set groupIds = (Set) groupIdsPerProvider.get(providerID);
        CSSProviderIF currentProvider = null;

        for (int j = 0; j < providers.size(); j++) {
          try {
            currentProvider = (CSSProviderIF) providers.get(j);
            Map groupMembers = currentProvider.getUserMembersForGroups(
                env_p, groupIds);
            // If removing ids below fails, later providers are asked for the same groups again,
            // and putAll lets their entries replace earlier ones for the same key.
            resultMap.putAll(groupMembers);

            try {
              // Kept in its own try so that a set that refuses removal does not stop the remaining
              // providers from being asked.
              groupIds.removeAll(groupMembers.keySet());
            } catch (Exception ex) {
              CSSLogger.debug(
                "Exception removing entires from the groupIdentities Set " + groupMembers,
                ex);
            } 
          } catch (CSSException cssExc) {
            CSSLogger.debug(
                "Exception getting user memebrs for the groups from the provider" + currentProvider,
                cssExc);
          } catch (Exception exc) {
            CSSLogger.debug(
                "Exception getting user memebrs for the groups from the provider" + currentProvider,
                exc);
          } 
        } 
      } catch (Exception ex) {
        CSSLogger.debug(
            "Exception getting user memebrs for the groups from the provider",
            ex);
      } 
    } 

    return resultMap;
  }

  /**
   * The collection is given to StarPattern only through its iterator, and nothing is returned, so
   * any filtering happens on the passed collection itself. Users are matched on login name.
   */
  private void filterUsers(Collection users, String pattern) {
    StarPattern sp = new StarPattern(pattern);
    sp.match(users.iterator(), new Retreiver() {
          @Override
          public String getName(Object obj1) {
            return ((CSSUserIF) obj1).getLoginName();
          }
        });
  }

  /**
   * Same as filterUsers, but groups are matched on group name.
   */
  private void filterGroups(Collection groups, String pattern) {
    StarPattern sp = new StarPattern(pattern);
    sp.match(groups.iterator(), new Retreiver() {
          @Override
          public String getName(Object obj1) {
            return ((CSSGroupIF) obj1).getName();
          }
        });
  }

  /**
   *  Gets the groups provisioned to the application that match the pattern,
   *  for the given access type. <p>
   *
   */
  @Override
  public CSSGroupIF[] getAllProvisionedGroupsInApp(
      Map env_p, CSSPrincipalIF adminPrincipal, String searchPattern,
      String accesstypeName, String appId) throws CSSException {
    preProcess(env_p, adminPrincipal);

    long startTime = 0L;
    String exitMessage = "Successfully got provisioned groups for application:" +
        appId;

    try {
      startTime = CSSLogger.entryMethod(new Object[]{
            env_p, adminPrincipal, searchPattern, accesstypeName, appId});

      if (adminPrincipal == null) {
        throw new CSSIllegalArgumentException(
            32L, 
            1108L,
            new String[] {"error.css.arg.principal"});
      }

      // Manage access with delegated mode on is the only case that is refined. Manage with
      // delegated mode off falls through to the plain branch below.
      if (("hyperion.access.type.manage".equals(accesstypeName)) &&
          (CSSAPIImpl.isDelegatedModeON())) {
        // Access type is MANAGE and delegated mode is ON: unless the
        // principal is an administrator, refine the provisioned groups
        // by his access scope
        CSSDelegatedListIF[] prinDelegatedList = null;

        try {
          prinDelegatedList = getDelegatedListForPrincipal(adminPrincipal);

          // Now check if this user is member of World Group. If yes, then
          // raise CSSAdministratorException exception
          if (isWorldGroupMember(prinDelegatedList)) {
            // The admin case is thrown on purpose, so that it joins the same catch as an
            // administrator exception raised by getDelegatedListForPrincipal.
            throw new CSSAdministratorException(
                32L,
                1152L);
          }
        } catch (CSSAdministratorException cssadmExc) {
          // It means this principal is an Administrator, so no refining is done
          return getAllProvisionedGroupsInApp(
              env_p, adminPrincipal, appId, searchPattern);
        }

        // It means this principal is not an administrator, now list all the
        // provisioned Groups
        CSSGroupIF[] allProvisionedGroups = getAllProvisionedGroupsInApp(
            env_p, adminPrincipal, appId, searchPattern);

        if (allProvisionedGroups == null) {
          return null;
        }

        // Now refine this groups using group scopes retrieved from Delegated List
        // Convert this allProvisionedGroups array to a Map, so that we can access them
        // fast
        Map mappedAllProvisionedGroups = new HashMap();

        for (int i = 0; i < allProvisionedGroups.length; i++) {
          // Keys are upper-cased identities, so the refinement looks them up without regard to
          // case. Identities differing only in case collapse, and the last one wins.
          mappedAllProvisionedGroups.put(
              allProvisionedGroups[i].getIdentity().toUpperCase(), allProvisionedGroups[i]);
        } 

        return refineGroupsFromDelegatedList(
            env_p, adminPrincipal, prinDelegatedList, mappedAllProvisionedGroups);
      } else if (("hyperion.access.type.view".equals(accesstypeName)) ||
          "hyperion.access.type.manage".equals(accesstypeName)) {
        return getAllProvisionedGroupsInApp(
            env_p, adminPrincipal, appId, searchPattern);
      }

      // Any access type other than view or manage is rejected, including null.
      throw new CSSIllegalArgumentException(
          32L, 
          1130L);
    } catch (CSSException cssExc) {
      exitMessage = "Failed to get provisioned groups for application:" + appId;

      throw cssExc;
    } finally {
      CSSLogger.exitMethod(exitMessage, startTime);
    } 
  }

  /**
   *  Gets the groups provisioned to the application for the access type that
   *  match the search filter. <p>
   *
   */
  @Override
  public CSSGroupIF[] getAllProvisionedGroupsInApp(
      Map env_p, CSSPrincipalIF adminPrincipal, GroupSearchFilter filter,
      String accesstypeName, String appId) throws CSSException {
    preProcess(env_p, adminPrincipal);

    long startTime = 0L;
    String exitMessage = "Successfully got provisioned groups for application:" +
        appId;

    try {
      startTime = CSSLogger.entryMethod(new Object[]{
            env_p, adminPrincipal, filter, accesstypeName, appId});

      // Fetching with "*" and the same access type means the delegated refinement runs before the
      // attribute filter is applied.
      CSSGroupIF[] allProvisionedGroups = getAllProvisionedGroupsInApp(
          env_p, adminPrincipal, "*", accesstypeName, appId);

      if (allProvisionedGroups == null) {
        return null;
      }

      List matchedGroups = new ArrayList();
      String[] filterValues = getGroupFilterValues(filter);
      GroupFilterAttribute[] filterAttributes = filter.getGroupFilterAttributes();

      for (int i = 0; i < allProvisionedGroups.length; i++) {
        if (isGroupMatched(env_p, filterAttributes, filterValues, allProvisionedGroups[i])) {
          matchedGroups.add(allProvisionedGroups[i]);
        }
      }

      // No match gives null, not an empty array.
      if (matchedGroups.size() == 0) {
        return null;
      }

      return (CSSGroupIF[]) matchedGroups.toArray(new CSSGroupIF[0]);
    } catch (CSSException cssExc) {
      exitMessage = "Failed to get provisioned groups for application:" + appId;

      throw cssExc;
    } finally {
      CSSLogger.exitMethod(exitMessage, startTime);
    } 
  }

  /**
   * Unlike the public overloads, this one takes appId before searchPattern. Both are Strings, so
   * swapping them still compiles.
   */
  private CSSGroupIF[] getAllProvisionedGroupsInApp(
      Map env_p, CSSPrincipalIF adminPrincipal, String appId, String searchPattern)
      throws CSSException {
    // A null pattern matches all groups.
    if (searchPattern == null) {
      searchPattern = "*";
    }

    DirContext ctx = getBaseContext(env_p, 1);
    GroupHiearchySnapshot groupSnapshot = new GroupHiearchySnapshot(ctx, (Set) null, false, true);
    CachedGroup.setProvider(this);
    RoleSnapshot roleSnapshot = new RoleSnapshot(ctx);
    // The snapshot is built for this one application only.
    Set appIds = new HashSet();
    appIds.add(appId);
    ProvisionRetriever provisionRetriever = ApplicationSnapshot.getSnapshot(
        ctx, roleSnapshot, groupSnapshot, appIds, null);
    ApplicationProvisionInfo provisionInfo = provisionRetriever.getProvisioningInfo(appId);

    // No provisioning info, or no directly provisioned groups, gives null.
    if (provisionInfo == null) {
      return null;
    }

    Set provisionedGroups = provisionInfo.getDirectlyProvisionedGroups();

    if (provisionedGroups.size() == 0) {
      return null;
    }

    // With this built-in group provisioned in delegated mode, all groups
    // matching the pattern are returned
    if (provisionedGroups.contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")
        && CSSAPIImpl.isDelegatedModeON()) {
      // This path ignores the child-group expansion below and asks getGroups directly with the
      // pattern.
      return getGroups(env_p, adminPrincipal, searchPattern, null, "hyperion.none");
    }

    Set resultGroups = new HashSet();
    // Ids at index 1 are resolved one by one through provider lookups, while those at index 0 come
    // from the snapshot's own definitions.
    Set[] nativeAndExternalChildGroups = groupSnapshot.getNativeAndExternalChildGroups(provisionedGroups);
    Set groupObjs = getGroupObjects(env_p, nativeAndExternalChildGroups[1]);
    resultGroups.addAll(groupObjs);
    resultGroups.addAll(groupSnapshot.getGroupDefinitions(nativeAndExternalChildGroups[0]));

    // Groups listed by getGroupList of each resolved group are added too. This is done only for
    // the index 1 groups, not for the snapshot definitions.
    Iterator groupIter = groupObjs.iterator();
    HashSet groupListIds = new HashSet();

    while (groupIter.hasNext()) {
      addArrayToCollection(groupListIds, ((CSSGroupIF) groupIter.next()).getGroupList(adminPrincipal, true));
    }

    resultGroups.addAll(getGroupObjects(env_p, groupListIds));
    // The pattern is applied after all sources are merged, so it covers every added group.
    filterGroups(resultGroups, searchPattern);

    // The result may be an empty array here, unlike the null returned above when nothing is
    // provisioned.
    return (CSSGroupIF[]) resultGroups.toArray(EMPTY_GROUP_ARRAY);
  }

  /**
   *  Gets the users provisioned to the application that match the pattern,
   *  for the given access type. <p>
   *  
   */
  @Override
  public CSSUserIF[] getAllProvisionedUsersInApp(
      Map env_p, CSSPrincipalIF adminPrincipal, String searchPattern,
      String accesstypeName, String appId) throws CSSException {
    preProcess(env_p, adminPrincipal);

    long startTime = 0L;
    String exitMessage = "Successfully got provisioned users for application:" +
        appId;

    try {
      startTime = CSSLogger.entryMethod(new Object[]{
            env_p, adminPrincipal, searchPattern, accesstypeName, appId});

      if (adminPrincipal == null) {
        throw new CSSIllegalArgumentException(
            32L, 
            1108L,
            new String[] {"error.css.arg.principal"});
      }

      // Only manage access with delegated mode on needs refining; every other valid access type
      // returns the unrefined list.
      if (!(("hyperion.access.type.manage".equals(accesstypeName)) &&
            (CSSAPIImpl.isDelegatedModeON()))) {
        // Either the access type is not MANAGE or delegated mode is OFF,
        // so just return the provisioned users for the application without
        // any refining
        if ((!"hyperion.access.type.view".equals(accesstypeName)) &&
            (!"hyperion.access.type.manage".equals(accesstypeName))) {
          throw new CSSIllegalArgumentException(
              32L,
              1130L);
        }

        return getAllProvisionedUsersInApp(
            env_p, adminPrincipal, appId, searchPattern);
      }

      // Access type is MANAGE and delegated mode is ON: unless the
      // principal is an administrator, refine the provisioned users
      // by his access scope
      CSSDelegatedListIF[] prinDelegatedList = null;

      try {
        prinDelegatedList = getDelegatedListForPrincipal(adminPrincipal);

        // Now check if this user is member of World Group. If yes, then
        // raise CSSAdministratorException exception
        if (isWorldGroupMember(prinDelegatedList)) {
          throw new CSSAdministratorException(
              32L,
              1152L);
        }
      } catch (CSSAdministratorException cssadmExc) {
        // It means this principal is an Administrator, so no refining is done
        return getAllProvisionedUsersInApp(
            env_p, adminPrincipal, appId, searchPattern);
      }

      // It means this principal is not an administrator, now get all the
      // Provisioned Users of this Application.
      CSSUserIF[] appProvisionedUsers = getAllProvisionedUsersInApp(
          env_p, adminPrincipal, appId, searchPattern);

      if (appProvisionedUsers == null) {
        return null;
      }

      // Now refine this users using User scopes retrieved from Delegated List
      // Convert this allProvisionedUsers array to a Map, so that we can access them
      // fast
      Map mappedAllProvisionedUsers = new HashMap();

      for (int i = 0; i < appProvisionedUsers.length; i++) {
        // Upper-cased identity keys give case-insensitive lookup during refinement. Identities
        // differing only in case collapse, and the last one wins.
        mappedAllProvisionedUsers.put(
            appProvisionedUsers[i].getIdentity().toUpperCase(), 
            appProvisionedUsers[i]);
      } 

      // Argument order differs from refineGroupsFromDelegatedList: here the delegated list comes
      // before the principal.
      return refineUsersFromDelegatedList(
          env_p, prinDelegatedList, adminPrincipal, mappedAllProvisionedUsers);
    } catch (CSSException cssExc) {
      exitMessage = "Failed to get provisioned users for application:" + appId;

      throw cssExc;
    } finally {
      CSSLogger.exitMethod(exitMessage, startTime);
    } 
  }

  /**
   *  Gets the users provisioned to the application for the access type that
   *  match the search filter. <p>
   *  
   */
  @Override
  public CSSUserIF[] getAllProvisionedUsersInApp(
      Map env_p, CSSPrincipalIF adminPrincipal, UserSearchFilter filter,
      String accesstypeName, String appId)
      throws CSSCommunicationException, CSSException {
    preProcess(env_p, adminPrincipal);

    long startTime = 0L;
    String exitMessage = "Successfully got provisioned users for application:" +
        appId;

    try {
      startTime = CSSLogger.entryMethod(new Object[]{
            env_p, adminPrincipal, filter, accesstypeName, appId});

      CSSUserIF[] allProvisionedUsers = getAllProvisionedUsersInApp(
          env_p, adminPrincipal, "*", accesstypeName, appId);

      if (allProvisionedUsers == null) {
        return null;
      }

      List matchedUsers = new ArrayList();
      String[] filterValues = getUserFilterValues(filter);
      UserFilterAttribute[] filterAttributes = filter.getUserFilterAttributes();
      // The filter must carry a view type. It is read once and used for every user.
      String viewType = filter.getViewType().toString();

      for (int i = 0; i < allProvisionedUsers.length; i++) {
        if (isUserMatched(env_p, filterAttributes, filterValues, viewType, allProvisionedUsers[i])) {
          matchedUsers.add(allProvisionedUsers[i]);
        }
      }

      // No match gives null, not an empty array.
      if (matchedUsers.size() == 0) {
        return null;
      }

      return (CSSUserIF[]) matchedUsers.toArray(new CSSUserIF[0]);
    } catch (CSSException cssExc) {
      exitMessage = "Failed to get provisioned users for application:" + appId;

      throw cssExc;
    } finally {
      CSSLogger.exitMethod(exitMessage, startTime);
    } 
  }

  /**
   * MSAD and LDAP ids are served from the group cache, and any other id through the API lookup. A
   * CSSException is swallowed and gives null.
   */
  private CSSGroupIF getCachedGroupIfPossible(Map env_p, String id) {
    if (id == null) {
      return null;
    }

    CSSGroupIF group = null;

    try {
      if (id.startsWith(CSSAPIIF.PROVIDER_TYPE_MSAD)) {
        group = getCachedGroup(id, CSSAPIIF.PROVIDER_TYPE_MSAD);
      } else if (id.startsWith(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
        group = getCachedGroup(id, CSSAPIIF.PROVIDER_TYPE_LDAP);
      } else {
        group = getCSSAPIF().getGroupByIdentity(
            env_p, getAdminPrincipal(), id);
      }
    } catch (CSSException cssExc) {
      CSSLogger.debug("Skipping CSSException: Unable to get cached group", cssExc);
    } 

    return group;
  }

  /**
   * Empty or null input returns Collections.EMPTY_SET, which is immutable, so callers must not add
   * to the result. Ids that resolve to null or fail are left out without error.
   */
  private Set getGroupObjects(Map env_p, Set groupIds) {
    if ((groupIds == null) || (groupIds.size() == 0)) {
      return Collections.EMPTY_SET;
    } 

    Set groupObjs = new HashSet();
    Iterator groupIdIter = groupIds.iterator();

    while (groupIdIter.hasNext()) {
      String currentGroupID = (String) groupIdIter.next();
      CSSGroupIF group = null;

      try {
        if (currentGroupID.startsWith(CSSAPIIF.PROVIDER_TYPE_MSAD)) {
          group = getCachedGroup(
              currentGroupID, CSSAPIIF.PROVIDER_TYPE_MSAD);
        } else if (currentGroupID.startsWith(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
          group = getCachedGroup(
              currentGroupID, CSSAPIIF.PROVIDER_TYPE_LDAP);
        } else {
          group = getCSSAPIF().getGroupByIdentity(
              env_p, getAdminPrincipal(), currentGroupID);
        }

        if (group != null) {
          groupObjs.add(group);
        }
      } catch (CSSException cssExc) {
        CSSLogger.debug("Skipping CSSException: Unable to get group ibjects", cssExc);
      } 
    } 

    return groupObjs;
  }

  /**
   * Unlike getGroupObjects, communication failures propagate here, and only other CSSExceptions
   * are skipped. The map is keyed by each id exactly as given, and ids that do not resolve are
   * absent.
   */
  private Map getGroupObjectMap(Map env_p, Set groupIds)
      throws CSSCommunicationException {
    HashMap groupObjs = new HashMap();

    if ((groupIds == null) || (groupIds.size() == 0)) {
      return groupObjs;
    } 

    Iterator groupIdIter = groupIds.iterator();

    while (groupIdIter.hasNext()) {
      String currentGroupID = (String) groupIdIter.next();
      CSSGroupIF group = null;

      try {
        if (currentGroupID.startsWith(CSSAPIIF.PROVIDER_TYPE_MSAD)) {
          group = getCachedGroup(
              currentGroupID, CSSAPIIF.PROVIDER_TYPE_MSAD);
        } else if (currentGroupID.startsWith(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
          group = getCachedGroup(
              currentGroupID, CSSAPIIF.PROVIDER_TYPE_LDAP);
        } else {
          group = getCSSAPIF().getGroupByIdentity(
              env_p, getAdminPrincipal(), currentGroupID);
        }

        if (group != null) {
          groupObjs.put(currentGroupID, group);
        }
      } catch (CSSCommunicationException cssComExc) {
        throw cssComExc;
      } catch (CSSException cssExc) {
        CSSLogger.debug("Ignoring CSSException: Unable to get group object map", cssExc);
      } 
    } 

    return groupObjs;
  }

  /**
   * Duplicate ids in the array collapse into one lookup.
   */
  private Set getGroupObjects(Map env_p, String[] groupIds) {
    if ((groupIds == null) || (groupIds.length == 0)) {
      return Collections.EMPTY_SET;
    } 

    HashSet tempSet = new HashSet();
    addArrayToCollection(tempSet, groupIds);

    return getGroupObjects(env_p, tempSet);
  }

  public CSSApplicationInstance[] getApplicationsByProject(
      Map env_p, String projectId)
      throws CSSCommunicationException, CSSException {
    NamingEnumeration applications = null;
    Vector appInstList = new Vector();
    // For projectId "P1" this gives "ou=P1,ou=Projects".
    String projectDN = "ou=" + projectId + "," + "ou=Projects";
    // The context is opened outside the try but is closed in the finally block below, even when
    // the search fails.
    CSSDirContext dirCtx = helper.getURLContext(env_p, 1, projectDN);

    try {
      applications = findEntries(dirCtx, 
          constructSearchFilter(new HashMap(), getApplicationObjectclass()),
          getApplicationInstanceAttributeNames());

      if (applications != null) {
        while (applications.hasMoreElements()) {
          CSSSearchResult sr = null;

          try {
            CSSApplicationInstance appInst = new CSSApplicationInstance();
            sr = (CSSSearchResult) applications.nextElement();

            String appInstDN = sr.getName();

            Name appInstName = dirCtx.getNameParser("").parse(appInstDN);

            // The project id is taken only from names with more than one component.
            if (appInstName.size() > 1) {
              appInst.setProjectId(getValue(appInstName, 0));
            } 

            CSSAttributes attributes = sr.getAttributes();
            CSSAttribute attr = attributes.get("cn");

            // Every attribute is optional, and a missing one leaves its field unset on the
            // instance.
            if (!(attr.isNull())) {
              appInst.setId((String) attr.get());
            } 

            attr = attributes.get("cssDisplayNameDefault");

            if (!(attr.isNull())) {
              appInst.setName((String) attr.get());
            } 

            attr = attributes.get("cssProductCode");

            if (!(attr.isNull())) {
              appInst.setProductCode((String) attr.get());
            } 

            attr = attributes.get("cssVersion");

            if (!(attr.isNull())) {
              appInst.setProductVersion((String) attr.get());
            } 

            attr = attributes.get("cssIdentity");

            if (!(attr.isNull())) {
              appInst.setCreatorIdentity((String) attr.get());
            } 

            appInstList.add(appInst);
          } catch (Exception cssExc) {
            CSSLogger.debug("Ignoring Exception: WHile getting aapplications by project:" + projectId, cssExc);
          } 
        } 
      } 
    } finally {
      closeConnection(dirCtx);
    } 

    // No applications gives an empty array, never null.
    if (appInstList.size() == 0) {
      return new CSSApplicationInstance[0];
    }

    CSSApplicationInstance[] appInstances = new CSSApplicationInstance[appInstList.size()];
    appInstList.copyInto(appInstances);

    return appInstances;
  }

}
