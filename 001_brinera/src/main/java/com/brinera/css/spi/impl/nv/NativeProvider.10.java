package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAdministratorException;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSGroupNotProvisionedException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserNotProvisionedException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.datastructures.DelegatedListCacheMap;
import com.brinera.css.datastructures.DelegatedUserDetailsBean;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.system.ApplicationProvisionInfo;
import com.brinera.css.system.ApplicationSnapshot;
import com.brinera.css.system.CachedGroup;
import com.brinera.css.system.GroupHierarchyRetriever;
import com.brinera.css.system.GroupLoader;
import com.brinera.css.system.OpenLdapSnapshot;
import com.brinera.css.system.UserLoader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 * Native directory provider for provisioning queries: role lists per application, user and group
 * lookup by identity, and delegated lists for a principal.
 */
public class NativeProvider
    extends NativeProviderDirMgmt
    implements CSSUserProvisioningAPIIF, Serializable
{
    /**
     * Holds delegated list results per upper-cased principal identity, and also remembers
     * principals found to be administrators. It belongs to this provider instance, and nothing in
     * this class removes entries.
     */
    DelegatedListCacheMap  delegatedListCache = new DelegatedListCacheMap();
    
    // ---------- CSSUserProvisioningAPIIF Support ---------- 
    
    public CSSAppEntryIF[] getRolesListForEntry(Map options,
                                                CSSPrincipalIF principal,
                                                String userId,
                                                String[] appNames,
                                                boolean fullHierarchy)
    throws CSSException
    {
        // This is the single-user form of getRolesListForEntries. A null userId returns null,
        // after preProcess has already run.
        preProcess(options,principal);
        
        if (userId != null)
        {
            return getRolesListForEntries(options,principal,new String[]{userId},appNames,fullHierarchy);
        }
        else
        {
            return null;
        }
    }
    
    public CSSAppEntryIF[] getRolesListForEntries(Map options,
                                                  CSSPrincipalIF principal,
                                                  String[] userIds,
                                                  String[] appNames,
                                                  boolean fullHierarchy)
    throws CSSException
    {
        // This runs outside the try, so a failure here is not reported through exitMethod.
        preProcess(options,principal);
        
        long startTime = 0;
        String exitLogMsg = "getRolesListForEntries() success";
        try
        {
            //Enter
            startTime = CSSLogger.entryMethod(new Object[] { options, principal, userIds, appNames, Boolean.valueOf(fullHierarchy)});

            // A null or empty application list, or null user ids, gives null rather than an empty
            // array.
            if (appNames == null || appNames.length ==0 || userIds == null)
            {
                return null;
            }
        
            // ask the providers to throw communication exceptions
            if (options != null)
            {
            	// The flag is written into the caller's map and stays set after this call returns.
            	options.put("com.brinera.css.throwCommunicationException", "true");
            }
            CSSSystem.getManager().pingConfiguredProviders();
            
            if (fullHierarchy)
            {
            	// With fullHierarchy, roles come from user and group parent lists through the
            	// group hierarchy. The path below uses only the effective roles recorded for each
            	// identity.
            	return getIndirectRolesListForEntries(options,
                                                  principal,
                                                  userIds,
                                                  appNames);
            }
            
            OpenLdapSnapshot snapshot = null;

            // Here "hyperion.all" is recognised only as the first id. The set check below treats
            // it the same way in any position. An empty array also loads the full snapshot, but
            // since the set below then stays empty, each application comes back with no entries.
            if (userIds == null || userIds.length == 0 || "hyperion.all".equals(userIds[0]))
            {
                snapshot = OpenLdapSnapshot.getSnapshot(this.getBaseContext(options, 1), appNames);
            }
            else
            {
                snapshot = OpenLdapSnapshot.getSnapshotForEntities(this.getBaseContext(options, 1), appNames, userIds);
            }

            
            List appEntries = new ArrayList();
            // Per-entry lookups use this empty map, not the caller's options.
            Map tmpOptions = new HashMap();
            // This cache is keyed by the raw identity and holds both users and groups for the
            // whole call, so each identity is looked up at most once across all applications. Ids
            // ending in "?USER" only ever hold users, so the casts below do not mix.
            Map userCache = new HashMap();
            
            for (int i =0; i<appNames.length; i++)
            {
                // Applications unknown to the snapshot are skipped, so the result can hold fewer
                // elements than appNames. Its order follows appNames.
                if (snapshot.getAppName(appNames[i]) != null)
                {
                    CSSAppEntryImpl retAppEntry = new CSSAppEntryImpl(snapshot.getAppName(appNames[i]), appNames[i]);
                    appEntries.add(retAppEntry);
                    ApplicationProvisionInfo provInfo = snapshot.getProvisioningInfo(appNames[i]);
                    
                    if (provInfo != null)
                    {
                        
                        
                        Set usersSet = new HashSet();
                        addArrayToCollection(usersSet,userIds);
                        // "hyperion.all" replaces the request with every user and group directly
                        // provisioned to this application.
                        if (usersSet.contains("hyperion.all"))
                        {
                            usersSet.clear();
                            usersSet.addAll(provInfo.getDirectlyProvisionedUsers());
                            usersSet.addAll(provInfo.getDirectlyProvisionedGroups());
                        }
                        Iterator iter = usersSet.iterator();
                        
                        while (iter.hasNext())
                        {
                            String userId = (String)iter.next();
                            
                            // Identities ending in "?USER" are users. Every other identity is
                            // handled as a group.
                            if (userId.endsWith("?USER"))
                            {
                                Set userRoleSet = provInfo.getEffectiveRolesForUser(userId);
                                
                                if (userRoleSet.size() != 0)
                                {
                                    // Add UserEntry
                                    CSSUserIF cssUser = (CSSUserIF)userCache.get(userId);
                                
                                    if (cssUser == null)
                                    {
                                        try
                                        {
                                            cssUser = getUserByIdentity(tmpOptions,
                                                                         principal,
                                                                         userId,
                                                                         "hyperion.none",
                                                                         null);
                                        }
                                        catch (CSSCommunicationException e)
                                        {
                                            // A communication failure aborts the whole call. Any
                                            // other CSSException only drops this identity, and
                                            // because it is not cached, it is looked up again for
                                            // the next application.
                                            throw e;
                                        }
                                        catch (CSSException e)
                                        {
                                            CSSLogger.debug("Ignoring CSSException. User ID:"+ userId, e);
                                            continue;
                                        }
                                        userCache.put(userId, cssUser);                            
                                    }
                                    CSSEntryImpl entry = new CSSEntryImpl(cssUser);
                                    
                                    Iterator roleIds = userRoleSet.iterator();
                                    while (roleIds.hasNext())
                                    {
                                        String roleId = (String)roleIds.next();

                                        entry.addRole(provInfo.getRole(roleId));
                                    }
                                
                                    retAppEntry.addEntry(userId, entry);
                                }
                            }
                            else
                            {
                                Set groupRoleSet = provInfo.getEffectiveRolesForGroup(userId);
                                
                                
                                if (groupRoleSet.size() != 0)
                                {
                                    // Add Group Entry
                                    CSSGroupIF cssGroup = (CSSGroupIF)userCache.get(userId);
                                    
                                    if (cssGroup == null)
                                    {
                                        try
                                        {
                                            cssGroup = getGroupByIdentity(tmpOptions,
                                                                          principal,
                                                                          userId,
                                                                          "hyperion.none",
                                                                          null);
                                        }
                                        catch (CSSCommunicationException e)
                                        {
                                            throw e;
                                        }
                                        catch (CSSException e)
                                        {
                                            CSSLogger.debug("Ignoring CSSException. Group ID:"+ userId, e);
                                            continue;
                                        }
                                        userCache.put(userId, cssGroup);                            
                                    }
                                    CSSEntryImpl entry = new CSSEntryImpl(cssGroup);
                                    
                                    Iterator roleIds = groupRoleSet.iterator();
                                    while (roleIds.hasNext())
                                    {
                                        String roleId = (String)roleIds.next();
                                        entry.addRole(provInfo.getRole(roleId));
                                    }
                                    retAppEntry.addEntry(userId, entry);
                                }
                            }
                        }
                    }
                }
            }
            return (CSSAppEntryIF[])appEntries.toArray(new CSSAppEntryIF[0]);
        }
        catch (CSSException e)
        {
            exitLogMsg = "getRolesListForEntries() failed";
            throw e;
        }    
        finally {
            //Exit
             CSSLogger.exitMethod(exitLogMsg , startTime);
        }
    }
    
    
    
    /**
     * Builds one snapshot and one set of loaders for all requested applications, then resolves
     * roles per application, including roles inherited through parent groups.
     */
    private CSSAppEntryIF[] getIndirectRolesListForEntries(Map options,
                                                           CSSPrincipalIF principal,
                                                           String[] userIds,
                                                           String[] appNames)
    throws CSSException
    {
        DirContext ctx = this.getBaseContext(options, 1);

        CachedGroup.setProvider(this);
        
        ApplicationSnapshot snapshot = ApplicationSnapshot.getSnapshot(ctx, appNames, true);

        GroupHierarchyRetriever groupHierarchy = snapshot.getGroupHierarchyRetreiver();
        
        GroupLoader groupLoader = new GroupLoader(options, principal,groupHierarchy, this.getCSSAPIF() );
        
        UserLoader userLoader = new UserLoader(options,principal,this.getCSSAPIF(), groupHierarchy, groupLoader);
        
        Set directGroups = snapshot.getAllDirectlyProvisionedGroups();
        
        // Users are loaded once, up front, for every application in the snapshot. The
        // per-application loop only reads from the loader, and an identity it did not load is
        // skipped.
        userLoader.loadUserObjects(snapshot.getAllDirectlyProvisionedUsers());

        userLoader.loadChildUsersObjects(directGroups);
        
        List appEntries = new ArrayList();
        
        for (int i =0; i<appNames.length; i++)
        {
            if (snapshot.getAppName(appNames[i]) != null)
            {
                CSSAppEntryImpl retAppEntry = new CSSAppEntryImpl(snapshot.getAppName(appNames[i]), appNames[i]);
                appEntries.add(retAppEntry);
                ApplicationProvisionInfo provInfo = snapshot.getProvisioningInfo(appNames[i]);
                
                if (provInfo != null)
                {
                    
                    
                    Set usersSet = new HashSet();
                    // These map a lower-cased user or child-group id to the directly provisioned
                    // groups it was reached through. They are filled only in the "hyperion.all"
                    // case.
                    Map usersForGroups = new HashMap();
                    Map groupsForGroups = new HashMap();
                    
                    addArrayToCollection(usersSet,userIds);
                    
                    boolean doAll = usersSet.contains("hyperion.all");
                    
                    if (doAll)
                    {
                        usersSet.clear();
                        Set users = provInfo.getDirectlyProvisionedUsers();
                        Set groups = provInfo.getDirectlyProvisionedGroups();
                        usersSet.addAll(users);
                        usersSet.addAll(groups);
                        
                        Iterator iter = groups.iterator();
                        
                        while (iter.hasNext())
                        {
                            String group = (String)iter.next();
                            
                            Set groupSet = groupLoader.getChildGroups(group);
                            
                            Iterator citer = groupSet.iterator();
                            
                            while (citer.hasNext())
                            {
                                // Keys are lower-cased so the lookups by lowerUserId below match
                                // whatever case the loader returned. The parent group names are
                                // stored as given.
                                String childGroup = ((String )citer.next()).toLowerCase();
                                
                                Set parents = (Set)groupsForGroups.get(childGroup);
                                
                                if (parents == null)
                                {
                                    parents = new HashSet();
                                    groupsForGroups.put(childGroup, parents);
                                }
                                parents.add(group);
                            }
                            
                            // Child groups and their users join the working set, so "hyperion.all"
                            // here also covers identities reached only through group nesting, not
                            // just direct ones.
                            usersSet.addAll(groupSet);
                            String[] userList = userLoader.getChildUsersForGroup(group);
                            for (int ui = 0; ui<userList.length; ui++)
                            {
                                String user = userList[ui].toLowerCase();
                                
                                Set parents = (Set)usersForGroups.get(user);
                                
                                if (parents == null)
                                {
                                    parents = new HashSet();
                                    usersForGroups.put(user, parents);
                                }
                                parents.add(group);
                            }
                            addArrayToCollection(usersSet,userList);
                        }
                    }
                    
                    // These caches are created per application, because the group lists fetched
                    // below depend on appNames[i].
                    Map groupsListCache = new HashMap();
                    Map parentGroupsCache = new HashMap();
                    
                    Iterator iter = usersSet.iterator();
                    
                    // The working set can hold the same identity in different cases, for example a
                    // direct id and the same id returned as a child. Processing is deduplicated
                    // case-insensitively, and only the first spelling met is used. Set iteration
                    // order decides which spelling that is.
                    Set doneUsers = new HashSet();
                    
                    while (iter.hasNext())
                    {
                        String userId = (String)iter.next();
                        
                        String lowerUserId = userId.toLowerCase();
                        
                        if (doneUsers.contains(lowerUserId))
                        {
                            continue;
                        }
                        
                        doneUsers.add(lowerUserId);
                        
                        
                        if (userId.endsWith("?USER"))
                        {
                            CSSUserIF userObj = userLoader.getUserObject(userId);
                            
                            if (userObj == null)
                            {
                                continue;
                            }
                            String[] userGroups = null;
                            Set userRoleSet = null;
                            
                            Set invisible = (Set)usersForGroups.get(lowerUserId);
                            
                            if (doAll)
                            {
                                // In the "hyperion.all" case, the parent groups come from the maps
                                // built above instead of being asked of the user object. An
                                // identity reached through no group passes an empty set.
                                userRoleSet = provInfo.getAllRolesForUser(userId, invisible == null? Collections.EMPTY_SET: invisible);
                            }
                            else
                            {
                                if (groupsListCache.containsKey(lowerUserId))
                                {
                                    userGroups = (String[])groupsListCache.get(lowerUserId);
                                }
                                else
                                {
                                    userGroups = userObj.getGroupsList(principal,appNames[i],true);
                                    groupsListCache.put(lowerUserId, userGroups);
                                }
                                userRoleSet = provInfo.getAllRolesForUser(userId, userGroups);
                            }
                            
                            
                            if (userRoleSet.size() != 0)
                            {
                                // Add UserEntry
                                CSSEntryImpl entry = new CSSEntryImpl(userObj);
                                
                                Iterator roleIds = userRoleSet.iterator();
                                while (roleIds.hasNext())
                                {
                                    String roleId = (String)roleIds.next();
                                    
                                    entry.addRole(provInfo.getRole(roleId));
                                }
                                
                                retAppEntry.addEntry(userId, entry);
                            }
                        }
                        else
                        {
                            // Groups the loader cannot supply are left out of the result.
                            CSSGroupIF groupObj = groupLoader.getCachedGroupIfPossible(userId);
                            
                            if (groupObj == null)
                            {
                                continue;
                            }
                            
                            String[] groupGroups = null;
                            Set groupRoleSet = null;
                            Set invisible = (Set)groupsForGroups.get(lowerUserId);
                            if (doAll)
                            {
                                groupRoleSet = provInfo.getAllRolesForGroup(userId,invisible == null ? Collections.EMPTY_SET: invisible);
                            }
                            else
                            {
                                if (parentGroupsCache.containsKey(lowerUserId))
                                {
                                    groupGroups = (String[])parentGroupsCache.get(lowerUserId);
                                }
                                else
                                {
                                    groupGroups = groupObj.getParentGroups(principal,true);
                                    parentGroupsCache.put(lowerUserId, groupGroups);
                                }
                                groupRoleSet = provInfo.getAllRolesForGroup(userId,groupGroups);
                            }
                            
                            if (groupRoleSet.size() != 0)
                            {
                                // Add Group Entry
                                CSSEntryImpl entry = new CSSEntryImpl(groupObj);
                                
                                Iterator roleIds = groupRoleSet.iterator();
                                while (roleIds.hasNext())
                                {
                                    String roleId = (String)roleIds.next();
                                    entry.addRole(provInfo.getRole(roleId));
                                }
                                retAppEntry.addEntry(userId, entry);
                            }
                        }
                    }
                }
            }
        }
        return (CSSAppEntryIF[])appEntries.toArray(new CSSAppEntryIF[0]);
    }
    
    /*
     * Group API
     *
     ***************************************************************************/

    /** 
     * @see CSSUserProvisioningAPIIF#getGroupByIdentity(Map, CSSPrincipalIF, String, String)
     */
    public CSSGroupIF getGroupByIdentity(Map options, 
                                         CSSPrincipalIF principal,
                                         String groupId, 
                                         String appName)
    throws CSSCommunicationException,
           CSSInvalidIdentityException,
           CSSInvalidGroupException,
           CSSGroupNotProvisionedException,
           CSSAuthorizationException,
           CSSException
    {
            //Enter
            preProcess(options, principal);
            long startTime = 0;
            String exitLogMsg = "getGroupByIdentity() success";
            try {
                startTime = CSSLogger.entryMethod(new Object[] { options, principal, groupId, appName});
                
            // This check runs after the entry log, so a missing principal is logged as a failed
            // call.
            if (principal == null)
                throw new CSSIllegalArgumentException(32L,
                        1108L, 
                        new String[] {"error.css.arg.principal"});

            // Call the API on the Group Provider
            CSSGroupIF groupObj = 
                getCSSAPIF().getGroupByIdentity(new HashMap(options), principal, groupId);

            if (groupObj == null)
            {
                throw new CSSInvalidGroupException(32L,
                                                   1040L,
                                                   new String[] {groupId});
            }
            
            // Check if the group has been provisioned
            if ((!"hyperion.none".equals(appName)) && (!isProvisioned(options, principal, groupId, appName)))
                throw new CSSGroupNotProvisionedException(32L,
                                                            1133L,
                                                            new String[] {groupObj.getName(),appName});
                
            return groupObj;
            }
            catch (CSSException e)
            {
                exitLogMsg = "getGroupByIdentity() failed";
                throw e;
            }    
            finally {
                //Exit
                CSSLogger.exitMethod(exitLogMsg , startTime); 
            }
    }
    
    /*
     * User API
     *
     ***************************************************************************/
    public CSSUserIF getUserByIdentity(Map options, 
                                       CSSPrincipalIF principal,
                                       String userId, 
                                       String appName)
    throws  CSSCommunicationException,
            CSSInvalidIdentityException,
            CSSInvalidUserException,
            CSSAuthorizationException,
            CSSUserNotProvisionedException,
            CSSException
    {
        preProcess(options,principal);
        
        long startTime = 0;
        String exitLogMsg = "getUserByIdentity() success";
        try
        {
            //Enter
            startTime = CSSLogger.entryMethod(new Object[] { options, principal, userId, appName});

            if (principal == null)
            {
                throw new CSSIllegalArgumentException(32L,
                        1108L, 
                        new String[] {"error.css.arg.principal"});
            }
            
            return this.getUserById(options,
                                     principal,
                                     userId,
                                     appName,
                                     null,
                                     true);
        }
        catch (CSSException e)
        {
            exitLogMsg = "getUserByIdentity() failed";
            throw e;
        }    
        finally {
            //Exit
             CSSLogger.exitMethod(exitLogMsg , startTime);
        }
    }
    /***************************************************************************
     * List Support APIs
     * 
     **************************************************************************/
    public List getUsersByIdentity(Map options,
                                   CSSPrincipalIF principal,
                                   List userIds,
                                   String appName)
    throws  CSSCommunicationException,
            CSSInvalidIdentityException,
            CSSInvalidUserException,
            CSSAuthorizationException,
            CSSUserNotProvisionedException,
            CSSException
    {
        preProcess(options, principal);
        
        long startTime = 0;
        String exitLogMsg = "getUserByIdentity() success";
        try {
            //Enter
            startTime = CSSLogger.entryMethod(new Object[] { options, principal, userIds, appName});
            
            // A null list returns the shared immutable empty list, which callers must not modify.
            // Otherwise the result holds one user per id in the same order, and any failing id
            // aborts the whole call.
            if (userIds == null)
            {
                return Collections.EMPTY_LIST;
            }
    
            List returnList = new ArrayList(userIds.size());
            
            for (int i=0; i<userIds.size(); i++)
            {
                String userId = (String)userIds.get(i);
                
                returnList.add(this.getUserById(
                                            options,
                                            principal,
                                            userId,
                                            appName,
                                            null,
                                            false));
            }    
            return returnList;
        }
        catch (CSSException e)
        {
            exitLogMsg = "getUserByIdentity() failed";
            throw e;
        }    
        finally {
            //Exit
             CSSLogger.exitMethod(exitLogMsg , startTime);
        }
    }
    
    /***************************************************************************
     * Delegated Directory
     * 
     **************************************************************************/
    
    /** 
     * @see CSSUserProvisioningAPIIF#getDelegatedListForPrincipal(CSSPrincipalIF)
     */
	public CSSDelegatedListIF[] getDelegatedListForPrincipal(CSSPrincipalIF principal) throws CSSException 
	{    
		if (principal == null)
		{
			throw new CSSIllegalArgumentException(30L,
						                          1108L,
						                          new String[]{"error.css.arg.principal"});
		}
		
		// The cache key is the identity upper-cased, so identities that differ only in case share
		// one cache entry.
		String key = principal.getIdentity().toUpperCase(); 

		if (delegatedListCache.get(key) != null)
		{
			CSSLogger.info("Delegated list is taken from the cache");
			DelegatedUserDetailsBean bean = delegatedListCache.get(key);

			if (bean.isAdministrator())
			{
				throw new CSSAdministratorException(30L,6533L);
			}
			return (CSSDelegatedListIF[])bean.getDelegatedList().toArray(new CSSDelegatedListImpl[0]);
			
		}
		DelegatedUserDetailsBean bean = new DelegatedUserDetailsBean();
		
	     // Administrators are cached and rejected before any directory search, and a cached
	     // administrator entry is rejected the same way on every later call.
	     boolean isAdminUser = isAdministrator(new HashMap(),
	      		principal,
	      		principal.getIdentity());
	      
	      if (isAdminUser)
	      {
	    	  bean.setAdministrator(isAdminUser);
	    	  delegatedListCache.put(key, bean);
	  		  throw new CSSAdministratorException(30L,6533L);

	      }
		
		CSSDirContext ctx = null;
		try
		{
			Map userOptions = new HashMap();
			CSSUserIF userDetails=null;
			
			String baseCfg = "";
			SearchControls constraints = new SearchControls();
			List groupMembers = new ArrayList();
			
			ctx = helper.getURLContext(new HashMap(),1,"ou=DelegatedLists");
			
			userDetails = getCSSAPIF().getUserByIdentity(userOptions, principal, principal.getIdentity());
			
			// gets all the groups the user is contained by
			String[] groupMembersArray = userDetails.getGroupsList(userDetails.getPrincipal(), true);

			List searchResultsEnum = new ArrayList();
			int noOfMembers =0, start=0, icnt=0, count=0, upperLimit,indx =0;

			// Group clauses are sent in batches of at most this size. Only the first filter also
			// carries the cssManagedBy and cssUserMember clauses. For example, 5 groups with a
			// batch size of 2 give three searches: identity clauses plus groups 0-1, then groups
			// 2-3, then group 4.
			noOfMembers = getInteralQueryBatchSize();
			count = groupMembersArray.length;
			
			start = 0;
			
			// lists managed by the user or holding the user as member, then the user's groups in batches
			StringBuffer filter = new StringBuffer("(|");
			filter.append("(").append("cssManagedBy").append("=").append(LDAPHelper.checkForRestrictedCharsInFilter(userDetails.getIdentity(),PROVIDER_VENDOR)).append(")");
			filter.append("(").append("cssUserMember").append("=").append(LDAPHelper.checkForRestrictedCharsInFilter(userDetails.getIdentity(),PROVIDER_VENDOR)).append(")");
			if (count > 0)
			{
			while (count > 0)
			{
				upperLimit = count < noOfMembers ? count : noOfMembers;
				indx = upperLimit + start;
				if (start != 0)
				{
					filter = new StringBuffer("(|");
				}
				for (icnt = start;icnt < indx; icnt++)
				{
					filter .append("(");
					filter.append("cssGroupMember" + "=" +LDAPHelper.checkForRestrictedCharsInFilter(groupMembersArray[icnt],PROVIDER_VENDOR));
					filter.append(")");
				}
				filter.append(")");
				 searchResultsEnum.add(ctx.search("", filter.toString(), constraints));

				start = icnt;
				count = count - upperLimit;

			}
		}
		else
		{
			// When the user is in no groups, a single search runs with only the two identity
			// clauses.
			filter.append(")");
			searchResultsEnum.add(ctx.search("", filter.toString(), constraints));
		}
			// The group tree is flattened into group paths, which the fallback in
			// getDelegatedListForUser walks from the end.
			CSSNodeIF[] groupNode =userDetails.getGroupsTree(principal, true);
			
			ArrayList groupsList = new ArrayList();
			ArrayList groupsListWithSpaces = new ArrayList();
			
			NativeHelper.buildGroupNodeLists(new ArrayList(),groupNode,groupsList,groupsListWithSpaces);

			ArrayList delegatedListImplList = getDelegatedListForUser(userDetails.getIdentity(),searchResultsEnum, groupsList);
			// Only a non-empty result is cached. An empty result, or any exception below, returns
			// an empty array and caches nothing, so the next call searches the directory again.
			if (delegatedListImplList.size() > 0)
			{
				bean.setDelegatedList(delegatedListImplList);
				delegatedListCache.put(key, bean);
				return (CSSDelegatedListIF[])delegatedListImplList.toArray(new CSSDelegatedListImpl[0]);		
			}
			
		}
		catch (Exception e)
		{
			// Every exception inside this block, including lookup and naming failures, is logged
			// and turned into an empty result. The CSSAdministratorException thrown above is
			// outside the try, so it still reaches the caller.
			CSSLogger.error("Skipping Exception",e);
		}
		finally{
			closeConnection(ctx);
		}
		return new CSSDelegatedListImpl[0];
		
	}
	
	/**
	 * Lists the user manages win outright. Only when there are none does the result fall back to
	 * lists naming the user as a user member, plus lists reached through the user's groups.
	 */
	private ArrayList getDelegatedListForUser(String userIdentity, List resultSetList, ArrayList groupsList) throws  NamingException
	{		
		 ArrayList delegatedListImplArrayList = new ArrayList();
		 HashMap delegatedListImplMap = new HashMap();
		 HashMap groupMemberMap = new HashMap();
		 CSSDelegatedListImpl delegatedList=null;
		 NamingEnumeration result;

		 for (int i =0; i<resultSetList.size(); i++)
		 {
		 	result = (NamingEnumeration)resultSetList.get(i);
		 	while(result.hasMoreElements())
		 	{
		 		delegatedList = constructDelegatedListImplObj((CSSSearchResult)result.nextElement());
		 		// Keyed by list id, so a list returned by more than one batched search is kept
		 		// once for the member fallback.
		 		delegatedListImplMap.put(delegatedList.getId(), delegatedList);
		 		for (Object managedBy : delegatedList.getManagedBy())
		 		if (userIdentity.equals(managedBy))
		 		{
		 			delegatedListImplArrayList.add(delegatedList);
		 		}
		 		
		 	}
		 	
	       }
		delegatedList = null;


	    	if (delegatedListImplArrayList.size() > 0)
	    	{
	    		CSSLogger.info("user found in managedBy in the lists");
	    	}
	    	else
	    	{
	    		CSSLogger.info("user not found as managedBy and searching as UserMemebr or user group as group member");
	    		// This is a set of list ids, so a list reached both by user membership and through
	    		// a group is returned once. The order of the result is not specified.
	    		Set delList = new HashSet();
	    		Iterator iter = delegatedListImplMap.values().iterator();
	    		while (iter.hasNext())
	    		{

	    			delegatedList = (CSSDelegatedListImpl)iter.next();
	    			for (Object userMember : delegatedList.getUserMembers())
	    		    {
	    				if (userIdentity.equals(userMember))
	    				{
	    					delList.add(delegatedList.getId());
	    				}
	    		    }
	    			Iterator iterDelegated = delegatedList.getGroupMembers().iterator();
	    			while (iterDelegated.hasNext())
	    			{
	    				String groupName = (String)iterDelegated.next();
	    				if (groupMemberMap.get(groupName) != null)
	    				{
	    					((ArrayList)groupMemberMap.get(groupName)).add(delegatedList.getId());
	    				}
	    				else
	    				{
			    			List delegatedListId = new ArrayList();
		    				delegatedListId.add(delegatedList.getId());
		    				groupMemberMap.put(groupName, delegatedListId);
	    				}
	    					    				
	    			}
	    		}
	    		// for each group path take the lists of the last group in it that is a group member
	    		for (int i =0; i<groupsList.size(); i++)
		 		{
     		 		List arrayList = (List)groupsList.get(i);
     		 		// The break stops at the first matching group found from the end of the path.
     		 		// Lists of groups earlier on the same path are not added for that path.
     		 		for (int l=arrayList.size()-1; l>=0 ; --l)
		 		    if (groupMemberMap.get(arrayList.get(l)) != null)
		 		    {
		 		    	List grouList = (List)groupMemberMap.get(arrayList.get(l));
		 		    	for (int k=0; k<grouList.size(); k++)
		 		    	{
		 		    		delList.add((String)grouList.get(k));
		 		    	}
		 		    	break;
		 		    }
		 		   }
	    		iter = delList.iterator();
	    		while (iter.hasNext())
	    		{
	    			delegatedListImplArrayList.add(delegatedListImplMap.get(iter.next()));
	    		}
	    	}
	    	
	    	return delegatedListImplArrayList;
	    	
	}

}
