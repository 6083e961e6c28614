package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import javax.naming.CommunicationException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * This provider reads role assignments from the native directory, where role relationships are
 * kept per application under its project entry.
 */
public class NativeProvider extends NativeProviderDirMgmt
	implements CSSUserProvisioningAPIIF, Serializable
{
  
    /**
     * This method returns the roles of an external or native group in an application, optionally
     * including the roles of the given groups and the full tree of each role.
     */
    public ArrayList getRolesForGroupInApplicationAsList(Map options, CSSPrincipalIF principal,
      String extIdentity, String[] groups, CSSApplicationInstance appln,
      boolean groupTree, boolean roleTree, boolean hubRoles)
      throws CSSCommunicationException, CSSException
    {
      
      CSSDirContext jndiCtx = null;
      Locale locale  = new Locale(getLanguage(options));
      
      // convert external group, if needed
      String nativeExtGroup = null ;
      String providerType = CSSIdentityHelper.getProviderType(locale, extIdentity);
      // A non-native identity is first mapped to its native counterpart, found by its escaped
      // cssIdentity under the external groups. If no match is found, only the group ids are looked
      // up.
      if ( ! providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
      {
        String filter;
        HashMap attrVal = new HashMap();
        attrVal.put("cssIdentity",LDAPHelper.checkForRestrictedCharsInFilter(extIdentity,PROVIDER_VENDOR));
        filter = constructSearchFilter(attrVal,getExternalGroupObjectclass());
        String searchCtx = "ou=Groups,ou=External";
        CSSLogger.debug("Find entries using filter : " + filter);
        nativeExtGroup = getNativeIdForExtId(options, filter, searchCtx, false);
      }  else {
        nativeExtGroup = extIdentity;
      }
      
      ArrayList roles = null;
      // if no groups or explicit group's roles only fetch
      ArrayList lookupList = null;
      if (groupTree) {
        lookupList = getNativeIdsForGroupIds(options, groups);
      } else {
        // Without group lookup, the list holds only the caller's own identity, and at most one
        // more entry.
        lookupList = new ArrayList(2);
      }
      // addUnique keeps the lookup list free of duplicates when the identity is already among the
      // group ids.
      if (nativeExtGroup != null) {
        addUnique(lookupList, nativeExtGroup);
      }
      
      // The role relationships live under the application's project. For example, id "App1" and
      // project "P1" give "ou=RoleRelationships,cn=App1,ou=P1,ou=Projects".
      String roleRelDn = "ou=RoleRelationships,cn=" +
        LDAPHelper.checkForRestrictedCharsInConfigFilter(appln.getId(), "", false) + ",ou=" + appln.getProjectId() +
        ",ou=Projects";
      try {
        jndiCtx = helper.getURLContext(options, 1, roleRelDn);
        
        // retrieve the list of role DN for the given DN
        roles = getRoleRelationShipsForMemberDNs(options, jndiCtx, locale, lookupList);
      } finally {
        closeConnection(jndiCtx);
      }
      // Each role found gets its whole member tree appended, without duplicates.
      if (roleTree) {
        String roleDN;
        // the list grows while child roles are added, so its size is read on every pass
        for (int i = 0; i < roles.size(); i++) {
          roleDN = (String) roles.get(i);
          // addAllUnique returns the list to keep using, so roles is reassigned on each pass.
          roles = addAllUnique(roles, getRoleTree(options, roleDN, true));
        }
      }
      return roles;
    }
    
  // Provisioning methods
  // CSSUserManagerIF Methods
  
  /**
   *  This method returns a list of roles for a given user in an application. The method retrieves all the roles as flat list. For example consider
   *  the following scenario:
   *
   * <OL>
   * <LI>Create a role "Manager" say AR1</LI>
   * <LI>Create another role "Sales Manager" say AR2 and make AR1 a child of AR2.</LI>
   * <LI>Assign AR1 to user user1. Assign AR2 to a group group1.</LI>
   * <LI>If user1 is a member of group group1.</LI>
   * <LI>If you invoke this method with the user instance for user1 then, the roles returned would be [AR1, AR2]</LI>
   * </OL>
   *
   *  The following options are read:
   *  <ul>
   *  <li>applicationRolesOnly - when present, the roles of group 611 are not looked up and,
   *  without group lookup, child roles are not added.</li>
   *  <li>noHubRoles - when present, the roles assigned in the HUB application are not added.</li>
   *  </ul>
   *
   * @param options Optional.  A map containing options specific to the implementation. The details of each key=value pair depends on the individual implementations of different providers.
   * @param principal The principal on whose behalf the lookup is done.
   * @param userIdentity The user whose roles are to be fetched.
   * @param appName The application for which the roles are seen.
   * @param groupTree Determines if the roles for the user are to be returned by taking groups(membership) into account or not.
   * @return String[] An array of roles for the specified user in the application
   * @exception CSSCommunicationException Thrown in case the provider is unavailable
   * @exception CSSException Thrown in case of any other errors in fetching the roles
   */
  @Override
  public String[] getRolesForUserInApplication(Map options, CSSPrincipalIF principal,
      String userIdentity, String appName, boolean groupTree)
      throws CSSCommunicationException, CSSException
  {
    preProcess(options,principal);

    long methodStartTime = 0L;
    // The message is replaced only on CSSException, so the exit log reports the outcome of the
    // call.
    String message = "Successfully got roles for user in app:" + appName;
    try {
      methodStartTime = CSSLogger.entryMethod(new Object[] { options, principal, userIdentity, appName, new Boolean(groupTree)});

      return (String[]) getRolesForUserInApplicationAsList(options, principal, userIdentity,
          getApplicationInstance(options, appName, new Locale(getLanguage(options))), groupTree).toArray(
          EMPTY_STRING_ARRAY);
    } catch (CSSException _ce) {
      message = "Failed to get roles for user in app:" + appName;
      throw _ce;
    } finally {
      CSSLogger.exitMethod(message, methodStartTime);
    }
  }

  public ArrayList getRolesForUserInApplicationAsList(Map options, CSSPrincipalIF principal,
      String userIdentity, CSSApplicationInstance appln, boolean groupTree)
      throws CSSCommunicationException, CSSException
  {
    // The options are tested only for presence, so any value turns the flag off, even "false". A
    // map holding "applicationRolesOnly" therefore skips group 611 and the child-role walk.
    boolean applicationRolesOnly = true;
    if (options.get("applicationRolesOnly") != null) {
      applicationRolesOnly = false;
    }
    boolean hubRoles = true;
    if (options.get("noHubRoles") != null) {
      hubRoles = false;
    }
    // The user is read even when groupTree is unset, but its groups are fetched only when they are
    // needed.
    CSSUserIF user = getCSSAPIF().getUserByIdentity(options,principal,userIdentity);
    String[] groups = null;
    if (groupTree) {
      // get user's groups using the CSS api
      groups = user.getGroupsList(principal, true);
    }
    return getRolesForUserInApplicationAsList(options, principal, userIdentity, groups, appln,
        groupTree, applicationRolesOnly, hubRoles);
  }

  public ArrayList getRolesForUserInApplicationAsList(Map options, CSSPrincipalIF principal,
      String userIdentity, String[] groupIdentities, CSSApplicationInstance appln,
      boolean groupTree, boolean applicationRolesOnly, boolean hubRoles)
      throws CSSCommunicationException, CSSException
  {
    Locale locale = new Locale(getLanguage(options));
    CSSDirContext jndiCtx = null;
    CSSDirContext jndiCtxHub = null;
    String applicationId = appln.getId();

    // convert user, if needed
    String nativeExtUser = null ;
    String providerType = CSSIdentityHelper.getProviderType(locale, userIdentity);
    if ( ! providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
    {
      String filter;
      HashMap attrVal = new HashMap();
      attrVal.put("cssIdentity",LDAPHelper.checkForRestrictedCharsInFilter(userIdentity,PROVIDER_VENDOR));
      filter = constructSearchFilter(attrVal,getExternalUserObjectclass());
      String searchCtx = "ou=People,ou=External";
      nativeExtUser = getNativeIdForExtId(options, filter, searchCtx, true) ;
    } else {
      nativeExtUser = userIdentity;
    }


    ArrayList roles = null;
    // if no groups or explicit group's roles only fetch
    ArrayList lookupList = null;
    if (groupTree) {
      lookupList = getNativeIdsForGroupIds(options, groupIdentities);
    } else {
      lookupList = new ArrayList(2);
    }
    if (nativeExtUser != null) {
      addUnique(lookupList, nativeExtUser);
    }
    if (groupTree) {
      if (applicationRolesOnly) {
        // The roles of group 611 are looked up together with the user's own roles and group roles,
        // but only when groups are taken into account.
        addUnique(lookupList, "native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
      }
    }
    String roleRelDn = "ou=RoleRelationships,cn=" +
      LDAPHelper.checkForRestrictedCharsInConfigFilter(applicationId, "", false) + ",ou=" + appln.getProjectId() +
      ",ou=Projects";
    try {
      jndiCtx = helper.getURLContext(options, 1, roleRelDn);
      // retrieve the list of role DN for the given DN
      roles = getRoleRelationShipsForMemberDNs(options, jndiCtx, locale, lookupList);


      // Add hub roles
      if (hubRoles && groupTree) {
        // Hub relationships are read only when the application is not HUB:1111 itself, so the same
        // entries are not looked up twice.
        if (!"HUB:1111".equals(applicationId)) {
          roleRelDn = "ou=RoleRelationships,cn=HUB:1111,ou=HUB,ou=Projects ";
          jndiCtxHub = helper.getURLContext(options, 1, roleRelDn);
          // retrieve the list of role DN for the given DN
          roles = addAllUnique(roles, getRoleRelationShipsForMemberDNs(options, jndiCtxHub, locale, lookupList));
        }
      }

    } finally {
      closeConnection(jndiCtx);
      closeConnection(jndiCtxHub);
    }
    if (groupTree) {
      // Flatten out Roles
      CSSNodeIF[] thisLevelRoleNodes = null;
      CSSNodeImpl[] allAvailableRoleNodes = null;
      ArrayList allfoundNodes = null;
      CSSDirContext jndiCtxrole = null;
      NamingEnumeration results = null;


      try {
        Hashtable env = new Hashtable(5, 0.75f);
        env.put("java.naming.language",getLanguage(options));
        jndiCtxrole = (CSSDirContext)helper.getURLContext(options, 1, getProperty(ROLE_URL_KEY));
        results = getTreeRoleAttributes(options, jndiCtxrole);
        allAvailableRoleNodes = createRoleNodeTreeInfo(options, jndiCtxrole, results);

        allfoundNodes = new ArrayList();
        // Only role identities that match a node from the full role search take part in the
        // flattening. Unmatched identities stay in roles but get no descendants.
        for (int i = 0; i < roles.size(); i++) {
          for (int j = 0; j < allAvailableRoleNodes.length; j++) {
            String roleIdentity = (String) roles.get(i);
            CSSNodeIF roleNode = allAvailableRoleNodes[j];
            if (roleIdentity.equals(roleNode.getIdentity())) {
              if (!allfoundNodes.contains(roleNode)) {
                allfoundNodes.add(roleNode);
              }
            }
          }
        }
        thisLevelRoleNodes = (CSSNodeIF[]) allfoundNodes.toArray(CSSNodeImpl.EMPTY_CSSNODEIF_ARRAY);
        allfoundNodes = new ArrayList();
        NativeHelper.buildRoleNodeLists(thisLevelRoleNodes, allfoundNodes);

        // The descendants of the found roles are appended after the directly found roles, and
        // duplicates are left out.
        roles = addAllUnique(roles, allfoundNodes);
      } finally {
        closeConnection(jndiCtxrole);
      }
    } else {
      // don't group tree - get role tree
      if (applicationRolesOnly) {
        String roleDN;
        // the list grows while child roles are added, so its size is read on every pass
        for (int i = 0; i < roles.size(); i++) {
          roleDN = (String) roles.get(i);
          roles = addAllUnique(roles, getRoleTree(options, roleDN, true));
        }
      }
    }
    return roles;
  }

  /**
   * Searches all roles under the given context, returning their cn and member attributes.
   */
  private NamingEnumeration getTreeRoleAttributes(Map options, CSSDirContext jndiCtx)
      throws CSSCommunicationException, CSSException
  {
    String[] attrList = {"cn" ,ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY};
    HashMap attrVal = new HashMap();
    // A cn of "*" matches every role object that has a cn. Only cn and the member attribute are
    // returned.
    attrVal.put("cn" ,"*");
    
    String filter = constructSearchFilter(attrVal,getRoleObjectclass());
    CSSLogger.debug("Finding entries using filter : " + filter);
    return findEntries(jndiCtx, filter, attrList);
  }

  /*
   * create a tree containing the roles and its children
   */
  private CSSNodeImpl[] createRoleNodeTreeInfo(Map options, CSSDirContext jndiCtx, NamingEnumeration results)
      throws CSSCommunicationException, CSSException
  {
    HashMap htCache = new HashMap(5000);
    try {
      if (results == null) {
        // A null search result gives an empty array rather than null.
        return new CSSNodeImpl[0];
      }
      String nativeDN = jndiCtx.getNameInNamespace();
      String[] memberAttr = {ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY};
      String key = getProperty(IDENTITY_ATTRIBUTE_KEY).toUpperCase();
      CSSSearchResult sr = null;
      ArrayList alTemp = new ArrayList();
      String identity;
      while (results.hasMoreElements()) {
        sr = (CSSSearchResult) results.nextElement();
        alTemp.add(sr);
      }
      CSSNodeImpl rootNode;
      // Every role node is created in a first pass, so the linking pass below can find any parent
      // regardless of the order the search returned them in. The results are copied into alTemp
      // because the enumeration can be read only once.
      for (int i = 0, iSize = alTemp.size(); i < iSize; i++) {
        sr = (CSSSearchResult) alTemp.get(i);
        identity = sr.getName();
        identity = "native://" + key + "=" + identity + "," + nativeDN + "?ROLE";
        rootNode = new CSSNodeImpl(identity);
        rootNode.setType("ROLE");
        htCache.put(identity, rootNode);
      }

      // For each cached role node set its name and description
      // and add it as a child of every role listed in its member attribute
      String mynextlevelDN = null;
      for (int i = 0, iSize = alTemp.size(); i < iSize; i++) {
        sr = (CSSSearchResult) alTemp.get(i);
        identity = sr.getName();
        identity = "native://" + key + "=" + identity + "," + nativeDN + "?ROLE";
        if (!htCache.containsKey(identity))
          continue;
        rootNode = (CSSNodeImpl) htCache.get(identity);
        CSSAttributes attrs = sr.getAttributes();
        if (attrs == null)
          continue;

        CSSAttribute attr = attrs.get(getProperty(ROLENAME_ATTRIBUTE_KEY));
        if ( ! attr.isNull() )
        {
          String rolename = (String)attr.get();
          rootNode.setName(rolename);
        }
        attr = attrs.get(getProperty(ROLE_DESC_ATTRIBUTE_KEY));
        if ( ! attr.isNull() )
        {
          String roledesc = (String)attr.get();
          rootNode.setDescription(roledesc);
        }

        for (int z = 0; z < memberAttr.length; z++) {
          attr = attrs.get(memberAttr[z]);

          if (! attr.isNull())
          {
            NamingEnumeration roleMembers = attr.getAll();
            while (roleMembers.hasMoreElements()) {
              String memberDN = (String) roleMembers.nextElement();
              if (memberDN == null)
                continue;
              Name parsedDN = getRDN(jndiCtx, memberDN);
              if (parsedDN == null) {
                continue;
              }
              mynextlevelDN = parsedDN.toString();
              // A member whose relative name is empty is skipped.
              if ("".equals(mynextlevelDN)) {
                continue;
              }
              mynextlevelDN = "native://" + key + "=" + mynextlevelDN + "," + nativeDN + "?ROLE";
              CSSNodeImpl parentNode = (CSSNodeImpl) htCache.get(mynextlevelDN);
              // Members that are not among the searched roles, such as users or groups, have no
              // cached node and are not linked.
              if (parentNode == null) {
                continue;
              }
              parentNode.addNextLevel(rootNode);
            }
          }
        }
      }
    } catch (CommunicationException e) {
      throw new CSSCommunicationException(30L, 1006L, e);
    } catch (Exception _odc_e) {
      throw new CSSException(30L, 6528L, _odc_e);
    }
    // The order of the returned nodes follows the HashMap, not the search order.
    return (CSSNodeImpl[]) (htCache.values()).toArray(new CSSNodeImpl[0]);
  }
  
  /** 
   *  This method returns the roles of a list of users in an application.
   *  For each user the direct roles are looked up and, when cumulativeRolesOnly is set,
   *  the roles of the user's groups and of group 611 together with their child roles are added.
   *
   * @param options Optional.  A map containing options specific to the implementation. The details of each key=value pair depends on the individual implementations of different providers.
   * @param _pal The principal used to read the users' groups.
   * @param _cssusers The users whose roles are to be fetched.
   * @param cumulativeRolesCache not used by this implementation
   * @param _cssappln The application for which the roles are seen. 
   * @param cumulativeRolesOnly Determines if the roles for the user are to be returned by taking groups(membership) into account or not.
   * @return Array of two ArrayLists. The first holds "loginName@providerName" once for each role
   * of that user, the second holds the roles in the same order.
   * @exception CSSCommunicationException Thrown in case the provider is unavailable
   * @exception CSSException Thrown in case of any other errors in fetching the roles
   */
  public ArrayList[] getRolesForUsersInApplicationAsList(Map options, CSSPrincipalIF _pal,
      ArrayList _cssusers, Map cumulativeRolesCache, CSSApplicationInstance _cssappln,
      boolean cumulativeRolesOnly)
      throws CSSCommunicationException, CSSException
  {
    // Index 0 holds login strings and index 1 holds roles. A null user list returns both lists
    // empty.
    ArrayList[] roleListList = new ArrayList[2];
    roleListList[0] = new ArrayList();
    roleListList[1] = new ArrayList();
    CSSDirContext jndiCtx = null;

    if (_cssusers == null) {
      return roleListList;
    }
    Locale locale  = new Locale(getLanguage(options));


    String roleRelDn = "ou=RoleRelationships,cn=" +
      _cssappln.getId() + ",ou=" + _cssappln.getProjectId() +
      ",ou=Projects";
    try {
      jndiCtx = helper.getURLContext(options, 1, roleRelDn);
      ArrayList roles = null;

      int userCount = _cssusers.size();

      for (int i1 = 0; i1 < userCount; i1++) {
        CSSUserIF cssuser = (CSSUserIF) _cssusers.get(i1);
        String userIdentity = cssuser.getIdentity();
        // convert user, if needed
        String nativeExtUser = null ;
        String providerType = CSSIdentityHelper.getProviderType(locale, userIdentity);
        if ( ! providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
        {
          String filter;
          HashMap attrVal = new HashMap();
          attrVal.put("cssIdentity",LDAPHelper.checkForRestrictedCharsInFilter(userIdentity,PROVIDER_VENDOR));
          filter = constructSearchFilter(attrVal,getExternalUserObjectclass());
          String searchCtx = "ou=People,ou=External";
          nativeExtUser = getNativeIdForExtId(options, filter, searchCtx, true) ;
        } else {
          nativeExtUser = userIdentity;
        }

        String[] referencedGroups = null;
        if (cumulativeRolesOnly) {
          // get user's groups using the CSS api
          referencedGroups = cssuser.getGroupsList(_pal, true);
        }
        // if no groups or explicit group's roles only fetch
        ArrayList lookupList = null ;
        if (cumulativeRolesOnly) {
          lookupList = getNativeIdsForGroupIds(options, referencedGroups);
        } else {
          lookupList = new ArrayList(2);
        }
        if (nativeExtUser != null) {
          addUnique(lookupList, nativeExtUser);
        }

        if (cumulativeRolesOnly) {
          addUnique(lookupList, "native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
        }

        roles = getRoleRelationShipsForMemberDNs(options, jndiCtx, locale, lookupList);

        // A null result ends the whole call at once, so only the users handled before this one are
        // in the returned lists.
        if (roles == null) {
          return roleListList;
        }

        int roleCount = roles.size();
        // Add roles to the array of roles
        if (cumulativeRolesOnly) {
          // The count is fixed before the loop, so only the roles found directly are expanded.
          // Their descendants already come complete from getRoleTree with all set.
          for (int i = 0; i < roleCount; i++) {
            roles = addAllUnique(roles, getRoleTree(options, (String) roles.get(i), true));
          }
        }

        roleCount = roles.size();
        String userLoginInfo = null;
        Map userInfo = cssuser.getUserInfo();
        if (userInfo != null) {
          // If the user info has no "hyperion.providerName" entry, string concatenation yields
          // "@null".
          userLoginInfo = "@" + userInfo.get("hyperion.providerName");
        }
        if (userLoginInfo == null) {
          userLoginInfo = "";
        }

        userLoginInfo = cssuser.getLoginName() + userLoginInfo;
        // The login string is added once per role so that both lists stay index-aligned. For
        // example, login "u1", provider "p1" and three roles give "u1@p1" three times in list 0
        // and the three roles in list 1.
        for (int i = 0; i < roleCount; i++) {
          roleListList[0].add(userLoginInfo);
        }
        roleListList[1].addAll(roles);
      }
      return roleListList;
    } finally {
      closeConnection(jndiCtx);
    }
  }

  public ArrayList getRoleTree(Map options, String role, boolean all) throws CSSException {
    Locale locale  = CSSI18nUtility.getLocale(options);
    CSSDirContext ctxt = null;
    ArrayList full = new ArrayList();
    try {
      ctxt = (CSSDirContext) helper.getURLContext(options, 1,
                                     getProperty(ROLE_URL_KEY));
      ArrayList nextLevel = getAttrValuesForIdentity(ctxt, role, locale, ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "ROLE");

      // With all unset, only the direct members of the role are returned and no further levels are
      // read.
      if (!all) {
        return nextLevel;
      }
      int iSize;
      String nextStr;
      // This is a breadth-first walk over role members, one level per pass. It stops when a level
      // yields nothing not already in full. For example, if A lists B and B lists C, then
      // getRoleTree(A) returns [B, C], and A itself is not included.
      while ((iSize = nextLevel.size()) > 0) {
        ArrayList nextNextLevel = new ArrayList();
        for (int i = 0; i < iSize; i++) {
          nextStr = (String) nextLevel.get(i);
          nextNextLevel = addAllUnique(nextNextLevel, getAttrValuesForIdentity(ctxt, nextStr, locale, ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "ROLE"));
        }
        ArrayList refinedLevel = refineList(full, nextNextLevel);
        // move nextlevel to full
        full.addAll(nextLevel);
        // continue with the members not collected yet
        nextLevel = refinedLevel;
      }

      return full;
    } finally {
      closeConnection(ctxt);
    }
  }

  /**
   * For each role relationship row, this method adds every listed member to applicationEntry and
   * attaches the row's role to that member's entry.
   */
  protected void contructAppEntry(Map options, NamingEnumeration searchResults,
      boolean lookupOnlyExtIds, Map roleCache, Map entityCache,
      CSSDirContext jndiCtx, CSSDirContext jndiCtxForMember,
      CSSAppEntryImpl applicationEntry, ArrayList masterList)
      throws CSSIllegalArgumentException, CommunicationException,
      NamingException, CSSException
  {
    Locale locale = CSSI18nUtility.getLocale(options);
    CSSAttribute roleDNAttr = null;
    CSSAttribute roleMemAttr = null;
    // Process each role and then based upon the lookup type.. get its ext ids
    // from the cache or else determine the type of the member and then do an
    // appropriate lookup
    if (searchResults != null) {
      while (searchResults.hasMoreElements()) {
        CSSAttributes attrs = ((CSSSearchResult)searchResults.nextElement()).getAttributes();
        roleDNAttr = attrs.get("cssRoleDN");
        if (roleDNAttr.isNull()) {
          continue;
        }
        String currDN = (String) roleDNAttr.get();
        roleMemAttr = attrs.get(ROLE_MEMBER_ATTRIBUTE_KEY);
        if (roleMemAttr.isNull()) {
          continue;
        }
        String memberDN = null;
        int iCount = roleMemAttr.size();
        for (int iTemp = 0; iTemp < iCount; iTemp++) {
          memberDN = (String) roleMemAttr.get(iTemp).toString();
          // Members that are not in masterList are ignored before any other check.
          if (!masterList.contains(memberDN)) {
            continue;
          }
          if (memberDN == null || memberDN.length() < 1) {
            continue;
          }
          // This placeholder member is never turned into an entry.
          if (memberDN.equals("cn=Nobody,dc=css,dc=hyperion,dc=com")) {
            continue;
          }
          boolean isUser = CSSUtils.matchFilter(this.getUserURL(), memberDN, locale, true);
          boolean isExternal = false;
          isExternal = CSSUtils.matchFilter("ou=External", memberDN, locale, true);
          boolean isActive = true;
          if (isUser) {
            // remove returns the component it takes out of the parsed name, and only that single
            // component is looked up relative to jndiCtxForMember.
            Name n = jndiCtxForMember.getNameParser("").parse(memberDN);
            String m = n.remove(n.size() - 1).toString();
            try {
              Attributes attMember = jndiCtxForMember.getAttributes(m);
              Attribute tempAtt = attMember.get(getProperty(USER_IS_ACTIVE_ATTRIBUTE));
              if (tempAtt == null) {
                // A user entry that lacks the active attribute fails the whole call instead of
                // skipping that member.
                throw new CSSException(30L, 1131L,
                                       new String[] {USER_IS_ACTIVE_ATTRIBUTE});
              }
              // Boolean.valueOf yields true only for "true" in any case, so any other stored value
              // marks the user inactive.
              isActive = Boolean.valueOf(tempAtt.get().toString()).booleanValue();
            } catch (NameNotFoundException _odce) {
              CSSLogger.debug("Member not found.  Continuing with other members. Detail: member "
                  + memberDN + " in context " + jndiCtxForMember.getNameInNamespace(), _odce);
            }
          }

          CSSEntryImpl tempEntryImpl = new CSSEntryImpl();
          tempEntryImpl.setActive(isActive);
          Object newMember = null;
          // With lookupOnlyExtIds, internal members get an identity built from their DN without
          // any lookup. External members are still fetched so their identity can be read.
          if (lookupOnlyExtIds && !isExternal) {
            tempEntryImpl.setEntryIdentity(CSSIdentityHelper.getIdentityString(
                locale, getProviderType(), getProperty(IDENTITY_ATTRIBUTE_KEY), memberDN, (isUser) ? "USER" : "GROUP"));
          } else {
            newMember = entityCache.get(memberDN);
            if (newMember == null) {
              try {
                newMember = getMemberByNativeDN(options, memberDN,
                    isUser, locale);
                if (newMember == null) {
                  // entity no longer exists; skip it
                  CSSLogger.debug(
                      "External or Internal Entity does not exist.  Continuing to process remaining entries.  memberdn="
                      + memberDN);
                  continue;
                }
                entityCache.put(memberDN, newMember);
              } catch (CSSCommunicationException _odce) {
                throw _odce;
              } catch (CSSException _cce) {
                // entity no longer exists; skip it
                CSSLogger.debug(
                    "Entity may not exist anymore.  Continuing to process remaining entries.  memberdn="
                    + memberDN + " detail=" + _cce.getMessage(), _cce);
                continue;
              }
            }

            if (lookupOnlyExtIds) {
              if (isUser) {
                tempEntryImpl.setEntryIdentity(((CSSUserIF) newMember).getIdentity());
              } else {
                tempEntryImpl.setEntryIdentity(((CSSGroupIF) newMember).getIdentity());
              }
            } else {
              tempEntryImpl = (isUser) ? new CSSEntryImpl((CSSUserIF) newMember)
                  : new CSSEntryImpl((CSSGroupIF) newMember);
            }
          }

          // The first entry stored for an identity is kept. Later rows reuse it, so the roles of
          // one member accumulate on a single entry.
          if (!applicationEntry.containsEntry(tempEntryImpl.getEntryIdentity())) {
            applicationEntry.addEntry(tempEntryImpl.getEntryIdentity(), tempEntryImpl);
          } else {
            tempEntryImpl = (CSSEntryImpl)applicationEntry.getEntry(tempEntryImpl.getEntryIdentity());
          }

          CSSRoleLWImpl roleLW = null;
          String cssRoleIdentity = CSSIdentityHelper.getIdentityString(locale,
              getProviderType(), getProperty(IDENTITY_ATTRIBUTE_KEY),
              currDN, "ROLE");
          // Only the role identity is needed here, so the role entry is neither read nor cached.
          if (lookupOnlyExtIds) {
            roleLW = new CSSRoleLWImpl();
            roleLW.setRoleIdentity(cssRoleIdentity);
            if (!tempEntryImpl.containsRole(roleLW)) {
              tempEntryImpl.addRole(roleLW);
            }
            continue;
          }
          // roleCache is owned by the caller and is shared across rows, so each role entry is read
          // at most once per cache.
          roleLW = (CSSRoleLWImpl) roleCache.get(cssRoleIdentity);
          if (roleLW == null) {
            NativeIdentity cssNativeRole = new NativeIdentity(cssRoleIdentity, options);
            CSSDirContext jndiCtxRoles = null;
            try {
              CSSHelper.getHelper().setClassLoaderForCurrentThread();
              jndiCtxRoles = (CSSDirContext) jndiCtx.lookup(cssNativeRole.getRDN(jndiCtx));
            } catch (NameNotFoundException _odce) {
              CSSLogger.debug("The role: " + cssNativeRole.getDN()
                              + " does not exist. Perhaps it has been deleted.", _odce);
            }
            Attributes attributes = jndiCtx.getAttributes(cssNativeRole.getRDN(jndiCtx));
            NativeRole roleImpl = new NativeRole(cssRoleIdentity, options);
            roleImpl.setProviderContext(this, options);
            readAttributes(roleImpl, attributes);
            roleLW = new CSSRoleLWImpl(roleImpl);
            roleCache.put(cssRoleIdentity, roleLW);
          }
          if (!tempEntryImpl.containsRole(roleLW)) {
            tempEntryImpl.addRole(roleLW);
          }
        }
      }
    }
  }
}
