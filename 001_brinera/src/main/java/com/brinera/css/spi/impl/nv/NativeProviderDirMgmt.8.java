package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * CSS directory management APIs implementation for native provider.
 */

public class NativeProviderDirMgmt extends NativeProviderBase implements CSSDirectoryManagementAPIIF, Serializable {


    /**
     * Ensures the identity is in the native provider of this instance
     * and that a group is returned for the identity.
     * @exception CSSException
     */
    protected CSSNativeGroupIF validateNativeGroup(Map props,
            CSSPrincipalIF principal, String identity)
            throws CSSCommunicationException, CSSIllegalArgumentException,
            CSSInvalidGroupException, CSSException {
        // The provider check runs before the lookup. A foreign identity therefore fails with
        // CSSIllegalArgumentException, and a lookup that finds nothing fails with a plain
        // CSSException.
        validateNativeIdentity (props,principal, identity);
        NativeGroup grp = (NativeGroup)
                getNativeGroupByIdentity(props, principal, identity);
        if (grp == null) {
          throw new CSSException(31L, 1040L, new String[] {identity});
        }

        return grp;
    }

    /**
     * Ensures the identity belongs to the native provider.
     */
    protected void validateNativeIdentity(Map props, CSSPrincipalIF principal, String identity)
            throws CSSIllegalArgumentException, CSSException {
        // The locale uses only the language from props, with an empty country.
        if (!isNativeIdentity(new Locale(getLanguage(props), ""), identity)) {
            throw new CSSIllegalArgumentException(31L, 6553L, new String[] {identity});
        }
    }

    /**
     * Ensures the identity is in the native provider of this instance
     * and that a role is returned for the identity.
     */
    protected CSSNativeRoleIF validateNativeRole(Map props,
            CSSPrincipalIF principal, String identity)
            throws CSSCommunicationException, CSSIllegalArgumentException,
            CSSInvalidRoleException, CSSException {
        validateNativeIdentity (props,principal, identity);
        NativeRole role = (NativeRole)
                getNativeRoleByIdentity(props, principal, identity);
        if (role == null) {
          throw new CSSException(31L, 6512L, new String[] {identity});
        }

        return role;
    }

    /**
     * Ensures the identity is in the native provider of this instance
     * and that a user is returned for the identity.
     */
    protected CSSNativeUserIF validateNativeUser(Map props,
            CSSPrincipalIF principal, String identity)
            throws CSSCommunicationException, CSSIllegalArgumentException,
            CSSInvalidUserException, CSSException {
        validateNativeIdentity (props,principal, identity);
        NativeUser usr = (NativeUser)
                getNativeUserByIdentity(props, principal, identity);
        if (usr == null) {
          throw new CSSException(31L, 1039L, new String[] {identity});
        }

        return usr;
    }

  public void manageProvisionedGroupsList(Map props, String groupDN,
      String shortLoginID, String projectName, String appName, boolean add)
      throws CSSCommunicationException, CSSException {

    // Root-level mode applies only when both projectName and appName are null. In that mode the
    // add flag is ignored, and every cached group entry for the login under all projects is
    // deleted.
    boolean groupsAtRootLevel = (projectName == null && appName == null);
    CSSDirContext groupCacheContext = null;
    CSSDirContext projectsContext = null;
    // Built on every call but used only outside root-level mode. For example, project "P1" and
    // application "A1" give "ou=ProvisionedGroups,cn=A1,ou=P1,ou=Projects".
    String groupCacheBasePath =
        "ou=ProvisionedGroups,cn=" + appName + "," +
        "ou" + "=" +
        projectName + "," + "ou=Projects";

    try {
      if (!groupsAtRootLevel) {
        groupCacheContext = helper.getURLContext(props, 2, groupCacheBasePath);

        HashMap filterMap = new HashMap();
        // The login is screened for restricted filter characters before it goes into the search
        // filter. The unscreened value is what gets stored as the attribute.
        filterMap.put("cssIdentity",
                      LDAPHelper.checkForRestrictedCharsInFilter(shortLoginID,
                                                                 PROVIDER_VENDOR));
        filterMap.put("objectClass", "cssGroupCache");
        String searchFilter = constructSearchFilter(filterMap, EMPTY_STRING_ARRAY);

        // The existence check filters only on login and object class, not on groupDN. Any cache
        // entry for this login under the application counts as existing.
        boolean entryExists =
            doesExist(groupCacheContext, "(&" + searchFilter + ")");

        // Relative name and common name of the group taken from its DN
        String rn = groupDN.substring(0,groupDN.indexOf(','));
        // Takes the relative name and common name from the group DN. For example,
        // "cn=Sales,ou=Groups" gives rn "cn=Sales" and cn "Sales". groupDN must contain a comma,
        // or substring throws StringIndexOutOfBoundsException.
        int eqIndex = rn.indexOf('=');
        String cn = rn.substring(eqIndex + 1);

        if (add) {

          if (!entryExists) {
            AddLDAPEntity addGroupCache = new AddLDAPEntity(groupCacheContext,
                rn);
            addGroupCache.addAttribute("cssIdentity", shortLoginID);
            addGroupCache.addAttribute("objectClass", "cssGroupCache");
            addGroupCache.addAttribute("cssGroupDN", groupDN);
            addGroupCache.addAttribute("cn", cn);
            addGroupCache.add();
            CSSLogger.debug("Added to provisioning group cache.  id=" + shortLoginID);
          } else {
              CSSLogger.debug("Entry already exists in provsioning group cache.  id=" + shortLoginID);
          }
        } else {

          if (entryExists) {
            DeleteLDAPEntity deleteGroupCache = new DeleteLDAPEntity(groupCacheContext, rn);
            deleteGroupCache.delete();
            CSSLogger.debug("Removed from provisioning group cache.  id=" + shortLoginID);
          } else {
              CSSLogger.debug("Group does not exist in provisioning group cache.  Nothing to remove.  id=" + shortLoginID);
          }
        }

      } else {
        projectsContext = helper.getURLContext(props, 2, "ou=Projects");
        HashMap filterMap = new HashMap();
        filterMap.put("cssIdentity",
                      LDAPHelper.checkForRestrictedCharsInFilter(shortLoginID, PROVIDER_VENDOR));

        String objClsArr[]= new String[1];
        objClsArr[0]="cssGroupCache";

        String searchFilter = constructSearchFilter ( filterMap,  objClsArr);

        NamingEnumeration entEnum =
                findEntries( projectsContext, searchFilter, EMPTY_STRING_ARRAY);

        // A failed delete is logged and skipped, so the remaining cached entries are still
        // removed.
        while(entEnum.hasMoreElements()) {
          CSSSearchResult result = (CSSSearchResult)entEnum.nextElement();
          try {
            DeleteLDAPEntity removeCachedGroup = new DeleteLDAPEntity(projectsContext, result.getName());
            removeCachedGroup.delete();
            CSSLogger.debug("Removed provisioned group from provisioning cache.  path=" + result.getName() + " id=" + shortLoginID);
          } catch(Exception e) {
            CSSLogger.debug("Unable to remove provisioned group from provisioning cache.  Continuing with other groups.  path=" + result.getName() + " id=" + shortLoginID,e);
          }
        }
      }

    } catch (CommunicationException e) {
      // CommunicationException is a subclass of NamingException, so it must be caught first to be
      // reported as a communication failure.
      throw new CSSCommunicationException(31L, 1006L, e);
    } catch (NamingException e) {
      throw new CSSException(31L, 1101L, e);
    } finally {
      // Only one of the two contexts is opened on any call, but both are handed over for closing.
      closeConnection(groupCacheContext);
      closeConnection(projectsContext);
    }
  }

    private boolean isDirectoryManager(Map props, CSSPrincipalIF principal)
        throws CSSException {
    boolean isDirectoryManager = false;
    // This fixed identity is accepted without looking up any roles.
    if (principal.getIdentity().equals("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER")) {
        return true;
    }

    CSSUserIF pUser = getCSSAPIF().getUserByIdentity(props, principal, principal.getIdentity());
    String[] roles = pUser.getRolesList(principal, "HUB:1111", true);
    if(roles == null || roles.length==0) 
        return isDirectoryManager;

    for (int i=0; i<roles.length; i++){
        // Only the HUB:1 and HUB:3 role identities qualify. A null or empty role list means false.
        if (roles[i].equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")
                || roles[i].equals("native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) {
            isDirectoryManager = true;
            break;
        }
    }

    return isDirectoryManager;
    }

    public boolean isAdministrator(Map props, CSSPrincipalIF principal, String userIdentity)
            throws CSSException {
        boolean isAdmin = false;
        // Identities recognized by CSSUtils.isAdminUser skip the directory lookup.
        if (CSSUtils.isAdminUser(userIdentity))
            return true;

        // Delegates to the private overload, which accepts only the HUB:1 role.
        isAdmin = isAdministrator(props, principal, nativeProvider.getUserByIdentity(
                props,
                principal, userIdentity,
                "hyperion.none",
                null));
        return isAdmin;
    }

    public boolean hasHUBAdminRole(Map props, CSSPrincipalIF adminAccount, CSSUserIF user)
            throws CSSException {

        boolean hasHubAdminRole = false;

        String[] roles = user.getRolesList(adminAccount, "HUB:1111", true);
        if(roles == null || roles.length == 0)
            return false;

        // Any of HUB:1 through HUB:7 qualifies. The comparison is exact and case-sensitive.
        for (int i=0; i<roles.length; i++){
            if (roles[i].equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:5,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:7,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:4,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:6,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;
        }

        return hasHubAdminRole;
    }

    public boolean hasHUBRole(Map props, CSSPrincipalIF adminAccount, CSSUserIF user)
            throws CSSException, NamingException {

        boolean hasHubRole = false;


        // The user's groups plus the world group
        CSSNodeIF[] usersGroups = user.getGroupsTree(user.getPrincipal(), true);
        CSSNodeIF[] prunedUsersGroups ;
         if (usersGroups == null && usersGroups.length == 0)
             prunedUsersGroups = new CSSNodeIF[1];
         else
             prunedUsersGroups =new CSSNodeIF[usersGroups.length+ 1];
        System.arraycopy(usersGroups, 0, prunedUsersGroups, 0, usersGroups.length);
        // The world group is placed in the last slot, so roles granted through it are also found.
        prunedUsersGroups[prunedUsersGroups.length-1] = worldGrpNode;

        ArrayList hierarchyTracker = new ArrayList();
        ArrayList allParentObjIDs = new ArrayList();
        ArrayList allParentNames = new ArrayList();

        NativeHelper.buildGroupNodeLists(hierarchyTracker, prunedUsersGroups, allParentObjIDs, allParentNames);

        // The user's own identity is added so that roles assigned directly to the user also match.
        allParentNames.add(user.getIdentity());

        Set objCollect = new HashSet();
        for(int i =0;i< allParentNames.size();i++) {
            objCollect.add(allParentNames.get(i).toString().toUpperCase());
        }

            /* Get the role relationships */
            final String ROLE_RELN_BASE = "ou=Projects";

            CSSDirContext roleRelnContext = null;
            try {
                roleRelnContext = helper.getURLContext(new HashMap(), 1, ROLE_RELN_BASE);

                // Query the member identities in batches for HUB role relationships
                int batchSize = getInteralQueryBatchSize();
                int remaining = allParentNames.size();
                int count = 0;
                while (remaining>0){
                    StringBuffer buf = new StringBuffer();
                    int num_to_flush = remaining < batchSize ? remaining:batchSize;
                    int start = count;
                    int end= count + num_to_flush;
                    buf.append("(& (|");
                    for(int i = start; i<end; i++)
                        buf.append("(cssMemberIdentity=" + LDAPHelper.checkForRestrictedCharsInFilter(allParentNames.get(i).toString(),PROVIDER_VENDOR) + ")");

                    buf.append(")");
                    buf.append("(objectClass=cssRoleRelationships)");
                    // The trailing wildcard matches any role identity that begins with the HUB
                    // prefix.
                    buf.append("(cssRoleIdentity=native://DN=cn=HUB*)");
                    buf.append(")");

                    NamingEnumeration entEnum = findEntries(roleRelnContext,
                            buf.toString(),
                            new String[0]);

                    // The first batch with any match ends the search, and later batches are not
                    // queried.
                    if (entEnum.hasMore()){
                         hasHubRole = true;
                    }

                    if (hasHubRole)
                        return hasHubRole;

                    remaining = remaining - num_to_flush;
                    count = count + num_to_flush;
                }

            } finally {
                try {
                    // A close failure is logged and not rethrown, so it cannot replace the
                    // method's result.
                    roleRelnContext.close();
                }catch (NamingException e){
                   CSSLogger.error("Error in closing context -- " , e);

                }
            }


        return hasHubRole;
    }
    /**
     * Only HUB:1 makes a user an administrator here. The wider set of HUB roles is checked in
     * hasHUBAdminRole.
     */
    private boolean isAdministrator(Map props, CSSPrincipalIF adminAccount, CSSUserIF user)
            throws CSSException {

        boolean isAdministrator = false;

        /* 1) Get all the predefined roles for the user. */
        String[] roles = user.getRolesList(adminAccount, "HUB:1111", true);
        if(roles == null || roles.length == 0)
            return false;

        /* 2) Check to see if any role is of type HUB:1. */
        for (int i=0; i<roles.length; i++){
            if (roles[i].equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;
        }

        return isAdministrator;
    }

    /**
     * Any non-empty delegated list makes the user a delegated admin. Lookup errors are logged and
     * count as false.
     */
    private boolean isDelegatedAdmin( String userIdentity) {
        boolean isDelegatedAdmin = false;
        CSSDelegatedListIF[] delegatedLists = null;

        try {
            delegatedLists = getDelegatedListForDA(userIdentity);
        } catch (CSSAuthorizationException ex) {
            CSSLogger.warn("AuthorizationException encountered while getting delegated list for user:" + userIdentity, ex);
        } catch (CSSException ex) {
            CSSLogger.warn("CSSException encountered while getting delegated list for user:" + userIdentity, ex);
        }
        if (delegatedLists != null && delegatedLists.length > 0){
            isDelegatedAdmin = true;
        }
        return isDelegatedAdmin;
    }

    private String returnUsernameWithProviderInfo (CSSUserIF pUser) {
        if (pUser == null) return null;
        String username = pUser.getLoginName();
        String providerType = (String)pUser.getUserInfo().get("hyperion.providerName");
        // A missing provider name yields a "@null" suffix, because string concatenation turns null
        // into "null".
        return username+"@"+providerType;
    }

    private String returnGroupnameWithProviderInfo (CSSGroupIF pGroup) {
        if(pGroup == null) return null;
        String groupname = pGroup.getName();
        String providerType = null;
        try {
             // If the group info cannot be read, null is returned instead of a name without its
             // provider.
             providerType = (String)pGroup.getGroupInfo().get("hyperion.providerName");
        } catch (CSSException ex) {
            return null;
        }
        return groupname+"@"+providerType;
    }

    /**
     * Errors from the lookup are logged and treated as no delegation. groupIdentity must not be
     * null.
     */
    private boolean isDelegatedAdmin(String userIdentity, String groupIdentity) {
        boolean isDelegatedAdmin = false;
        CSSDelegatedListIF[] delegatedLists = null;

        try {
            delegatedLists = getDelegatedListForDA(userIdentity);
        } catch (CSSAuthorizationException ex) {
            CSSLogger.warn("AuthorizationException encountered while checking the user is delegated admin and list is managed by:" + userIdentity, ex);
        } catch (CSSException ex) {
            CSSLogger.warn("AuthorizationException encountered while checking the user is delegated admin and list is managed by:" + userIdentity, ex);
        }
        if (delegatedLists == null) {
            return isDelegatedAdmin;
        }
        for (int i=0; i<delegatedLists.length; i++) {
            // Delegated lists are matched by name, ignoring case.
            if (groupIdentity.equalsIgnoreCase(delegatedLists[i].getName())) {
                isDelegatedAdmin = true;
                break;
            }
        }
     return isDelegatedAdmin;
    }

    /**
     * Removes the user from every group listed in membership. Null or empty membership does
     * nothing.
     */
    private void updateGroupsOfUser(Map props, CSSPrincipalIF principal, NativeUser user, String[] membership) throws CSSException{
        if(membership != null && membership.length > 0) {
            for (int i = 0; i < membership.length; i++) {
                try {
                    CSSNativeGroupIF grp = getNativeGroupByIdentity(props, principal, membership[i]);
                    String[] users = grp.getUsersList(principal, false);
                    ArrayList newList = new ArrayList();

                    for (int j = 0; j < users.length; j++) {
                        // Members are compared to the user's identity exactly, with case
                        // preserved.
                        if (!users[j].equals(user.getIdentity())) {
                            newList.add(users[j]);
                        }
                    }
                    grp.setUserList((String[]) newList.toArray(EMPTY_STRING_ARRAY), false);
                    updateNativeGroup(props, principal, grp);
                } catch (CSSCommunicationException commEx) {
                    // Communication failures abort the whole update. Any other failure is logged,
                    // and the loop moves on to the next group.
                    throw commEx;
                } catch (Exception ex) {
                    CSSLogger.warn("Could not remove group member from user/s.", ex);
                }
            }
        }
    }
}
