/*
 * Serves provisioning queries and role changes by joining the role assignments held in the policy
 * store with users and groups resolved through the cache manager and the CSS API. Most lookups
 * follow one path: gather application ids, fetch the identities provisioned to them, widen that
 * set with group members or parent groups, load the user or group objects, then filter them by
 * name or by filter attribute. Role sets are widened with child roles from the role cache unless
 * the context holds "applicationRolesOnly". The constructor binds the policy store, identity store
 * and cache manager that every later method reuses. setRolesList and deleteApplication check the
 * caller's own roles before they write.
 */
package com.brinera.css.facade.impl;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSBaseImpl;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSGroupNotProvisionedException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSUserNotProvisionedException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.audit.AuditDTO;
import com.brinera.css.audit.AuditManager;
import com.brinera.css.cache.ApplicationInstanceMap;
import com.brinera.css.cache.CSSRoleCache;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.cache.UserNodeMap;
import com.brinera.css.common.CSSAPPInfo;
import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.common.CSSAppEntryImpl;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSCommonConstants;
import com.brinera.css.common.CSSEntryImpl;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSProvisionInfoImpl;
import com.brinera.css.common.CSSProvisionedAppInfo;
import com.brinera.css.common.CSSProvisionedGroupIF;
import com.brinera.css.common.CSSProvisionedGroupImpl;
import com.brinera.css.common.CSSProvisionedUserIF;
import com.brinera.css.common.CSSProvisionedUserImpl;
import com.brinera.css.common.CSSProvisioningInfoIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSRoleInfo;
import com.brinera.css.common.CSSRoleLWIF;
import com.brinera.css.common.CSSRoleLWImpl;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.RoleFilterAttribute;
import com.brinera.css.common.RoleSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.ViewType;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.configuration.CSSRoleMappingXML;
import com.brinera.css.datastructures.CSSApplicationInfo;
import com.brinera.css.log.CSSLog;
import com.brinera.css.registry.RegistryManager;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.DelegatedListImpl;
import com.brinera.css.spi.impl.nvdb.NativeRoleImpl;
import com.brinera.css.spi.util.CSSDelegatedListUtil;
import com.brinera.css.store.identity.IdentityStoreIF;
import com.brinera.css.store.policy.PolicyStoreIF;
import com.brinera.css.validate.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Query and update facade over the stores that CSSManager hands out. The three store fields are
 * assigned only in the constructor. Everything specific to one request arrives through the context
 * map and principal passed to each method.
 */
public class CSSUserProvisioningAPIImpl extends CSSBaseImpl implements
		CSSUserProvisioningAPIIF {

	/**
	 * Context key read by getRolesForUserInApplication. When it maps to a non-null value, an
	 * indirect role lookup leaves out the HUB:1111 application. An absent key, or one mapped to
	 * null, lets that application be added.
	 */
	static final String NO_HUB_ROLES = "noHubRoles";

	/**
	 * Source of application instances, role definitions and the role assignments of users and
	 * groups per application. Every read and write of provisioning data in this class goes through
	 * it.
	 */
	private PolicyStoreIF policyStore = null;

	/**
	 * Used in this class only by getDelegatedEntries, to read the delegated lists that hold the
	 * caller or one of the caller's groups.
	 */
	private IdentityStoreIF identityStore = null;

	/**
	 * Resolves group membership in both directions (parent groups of an identity, members of
	 * groups). It also turns identities into group objects and into user or group names for error
	 * messages.
	 */
	private CacheManager cacheManager = null;

	/**
	 * Passed as the source class to every CSSLog entering, exiting and log call.
	 */
	private final static String CLASS_NAME = CSSUserProvisioningAPIImpl.class
			.getName();

	/**
	 * The identity store and cache manager are requested with the construction context, while the
	 * policy store is requested without one. All three are then reused for every later call,
	 * whatever context that call passes.
	 */
	public CSSUserProvisioningAPIImpl(Map context, CSSManager cssManager)
			throws CSSException {

		this.cssManager = cssManager;

		// Obtain stores references from the CSS Manager
		policyStore = cssManager.getPolicyStore();
		identityStore = cssManager.getIdentityStore(context);
		cacheManager = cssManager.getCacheManager(context);

		auditor = AuditManager.getAuditHandler();
	}

	/**
	 * Wraps the plain name in a GROUPNAME filter and delegates to the filter overload. The finally
	 * block logs the exit even when the delegate throws, with groups still null in that case.
	 */
	public CSSGroupIF[] getAllProvisionedGroupsInApp(Map context,
			CSSPrincipalIF principal, String groupName, String typeOfAccess,
			String applicationId) throws CSSCommunicationException,
			CSSException {
		String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApp");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, groupName, typeOfAccess, applicationId);
		CSSGroupIF[] groups = null;

		try {
			GroupSearchFilter groupSearchFilter = new GroupSearchFilter(
					GroupFilterAttribute.GROUPNAME, groupName);

			groups = getAllProvisionedGroupsInApp(context, principal,
					groupSearchFilter, typeOfAccess, applicationId);

			return groups;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
		}
	}

	/**
	 * Returns groups that hold any role in applicationId, or in every registered application when
	 * applicationId is "hyperion.all". A named, non-wildcard search first tries the quick
	 * per-group check. Otherwise the whole provisioned set is loaded and filtered in memory.
	 */
	public CSSGroupIF[] getAllProvisionedGroupsInApp(Map context,
			CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter,
			String typeOfAccess, String applicationId)
			throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApp");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, groupSrchFilter, typeOfAccess, applicationId);

		// Fast path for a named search that is neither a wildcard nor "hyperion.all". Each group
		// found is checked, and those holding any role in the application are returned; if none
		// does, the full scan below runs.
		if (!isWildCardSearch(groupSrchFilter)
				&& !applicationId.equalsIgnoreCase("hyperion.all")) {

			// The candidates come from the CSS API by filter alone. Provisioning is then checked
			// one group at a time against the single requested application.
			CSSGroupIF[] groups = cssManager.getCSSAPIIF().getGroups(context,
					principal, groupSrchFilter);

			// If no group matches the name at all, the method returns the shared empty array at
			// once and does not run the full scan.
			if (groups == null || groups.length == 0)
				return EMPTY_CSS_GROUP_ARRAY;

			List<CSSGroupIF> provisionedGroups = new ArrayList<CSSGroupIF>();
			for (int i = 0; i < groups.length; i++) {
				// Only applicationId is passed in. getRoles(applicationId) then reports what
				// getProvisioningInfoForEntry resolved for this group from its own identity
				// together with the parent groups fetched for it.
				CSSProvisionedGroupIF provGroup = getProvisioningInfoForGroup(
						context, principal, groups[i],
						new String[] { applicationId });
				String[] roles = provGroup.getRoles(applicationId);

				if (roles != null && roles.length > 0)
					provisionedGroups.add(groups[i]);
			}

			// An empty result falls through instead of returning. A named group without roles of
			// its own can therefore still turn up in the scan below, which also counts members of
			// provisioned groups.
			if (!provisionedGroups.isEmpty())
				return provisionedGroups.toArray(EMPTY_CSS_GROUP_ARRAY);
		}

		// appIds becomes either every registered application id, for "hyperion.all", or the single
		// requested id.
		Set<String> appIds = new HashSet<String>();

		// If applicationId is all then the search should be performed
		// for all the applications in the instance registered in CSS.
		if (applicationId.equalsIgnoreCase("hyperion.all")) {

			Set<CSSApplicationInstance> appInstanceSet = policyStore
					.getAllApplications(context, principal);

			Iterator<CSSApplicationInstance> appItr = appInstanceSet.iterator();

			while (appItr.hasNext()) {

				CSSApplicationInstance appInstance = appItr.next();
				appIds.add(appInstance.getId());
			}
		} else {
			appIds.add(applicationId);
		}

		// Index 1 of the returned array is read as the provisioned group identities. Index 0 is
		// not used in this method.
		Set<String>[] provisionedEntries = policyStore.getProvisionedEntries(
				context, principal, appIds, GROUPS_ONLY);

		// Groups nested inside a provisioned group count as provisioned too. Their identities are
		// fetched first, and then the directly provisioned groups are added to the same set.
		Set<String> groupIdentities = cacheManager.getGroupMembers(context,
				principal, provisionedEntries[1]);

		groupIdentities.addAll(provisionedEntries[1]);

		Set<CSSGroupIF> groupObjs = cacheManager.getGroupObjects(context,
				principal, groupIdentities);

		Set<CSSGroupIF> returnSet = new HashSet<CSSGroupIF>();

		// Only the first filter value decides whether matching goes by provider and name. Any
		// later filter values take part only in the attribute branch.
		String[] groupFilter = groupSrchFilter.getGroupFilters();
		String groupname = groupFilter[0];

		CSSEntryName cssGroup = new CSSEntryName(groupname);
		// If the name's provider part names a known provider, groups must match that provider,
		// ignoring case, and the name part. Otherwise every attribute in the filter is compared by
		// isGroupMatched.
		boolean providerMatch = cssManager.doesProviderExist(cssGroup
				.getProviderName());
		boolean isGroupMatched = false;

		if (providerMatch) {

			// A two-element result is read as provider name followed by entry name. Both stay null
			// for any other length.
			String[] temp = getProviderNameAndEntryName(context, groupname);
			String gName = null;
			String pName = null;

			if (temp.length == 2) {
				pName = temp[0];
				gName = temp[1];
			}
			for (Iterator<CSSGroupIF> itr = groupObjs.iterator(); itr.hasNext();) {

				CSSGroupIF group = itr.next();

				if (pName.equalsIgnoreCase(group.getProviderName())
						&& doMatch(gName, group.getName(), true)) {
					returnSet.add(group);
				}
			}
		} else {

			// Filter values and attributes are paired by index. isGroupMatched gets both arrays
			// whole for each candidate group.
			String[] attributeValues = getGroupFilterValues(groupSrchFilter);
			GroupFilterAttribute[] groupFilterAttribs = groupSrchFilter
					.getGroupFilterAttributes();

			for (Iterator<CSSGroupIF> itr = groupObjs.iterator(); itr.hasNext();) {

				CSSGroupIF group = itr.next();

				isGroupMatched = isGroupMatched(context, groupFilterAttribs,
						attributeValues, group);

				if (isGroupMatched) {
					returnSet.add(group);
				}
			}
		}

		// This method has no finally block, so the exit is logged here only on the scan path. The
		// fast path returns without this call.
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnSet);
		return returnSet.toArray(EMPTY_CSS_GROUP_ARRAY);
	}

	/**
	 * Returns groups provisioned with any of the given roles, or with a parent of one, across
	 * every application named in rolesInfo. The groups are filtered by the search filter's
	 * attributes.
	 */
	public CSSGroupIF[] getAllProvisionedGroupsInApps(Map context,
			CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter,
			CSSRoleInfo[] rolesInfo, String typeOfAccess) throws CSSException {
		String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApps");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, groupSrchFilter, rolesInfo, typeOfAccess);

		Set<CSSGroupIF> returnSet = null;

		try {
			// Null or empty role info yields the shared empty array before any store access. The
			// finally block still logs the exit with a null result set.
			if (rolesInfo == null || rolesInfo.length == 0)
				return EMPTY_CSS_GROUP_ARRAY;

			Set<String> appIds = new HashSet<String>();

			Set<String> roles = new HashSet<String>();

			// All applications and all roles are merged into two flat sets. A role listed for one
			// application is therefore searched in every listed application too, not only in its
			// own.
			for (int i = 0; i < rolesInfo.length; i++) {

				appIds.add(rolesInfo[i].getAppId());
				String[] appRoles = rolesInfo[i].getRoles();

				for (int k = 0; k < appRoles.length; k++) {
					roles.add(appRoles[k]);
				}
			}
			returnSet = new HashSet<CSSGroupIF>();

			Set<String> groupIdentities = new HashSet<String>();

			// The parent map comes from the role cache. getRecursiveRoleMembers then adds to
			// allRoles the parents reachable from the requested roles, while roles stays as given.
			Map<String, Set<String>> allRoleParents = getRoleCache()
					.getAllRoleParents(context);

			Set<String> allRoles = new HashSet<String>();

			allRoles.addAll(roles);

			// Add the recursive parents to the roles to be searched
			// for the requested roles.
			getRecursiveRoleMembers(roles, allRoleParents, allRoles);

			// Example: for requested role R with parent P, allRoles holds R and P. A group
			// provisioned only with P is therefore returned as well.
			Set<CSSProvisionedAppInfo> provApps = policyStore
					.getProvisionedApplicationInfo(context, principal, appIds,
							allRoles, GROUPS_ONLY);

			for (Iterator<CSSProvisionedAppInfo> pItr = provApps.iterator(); pItr
					.hasNext();) {

				CSSProvisionedAppInfo appInfo = pItr.next();
				Set<String> provisionedGroups = appInfo.getGroupIdentities();

				// Each application's provisioned groups contribute both themselves and their
				// nested member groups. The union across applications is loaded in a single
				// getGroupObjects call.
				groupIdentities.addAll(cacheManager.getGroupMembers(context,
						principal, provisionedGroups));
				groupIdentities.addAll(provisionedGroups);
			}

			Set<CSSGroupIF> groupObjs = cacheManager.getGroupObjects(context,
					principal, groupIdentities);
			// The filter is applied only after the union is loaded, so a matching group reached
			// through several applications appears once.
			String[] attributeValues = getGroupFilterValues(groupSrchFilter);
			GroupFilterAttribute[] groupFilterAttribs = groupSrchFilter
					.getGroupFilterAttributes();
			boolean isGroupMatched = false;

			for (Iterator<CSSGroupIF> itr = groupObjs.iterator(); itr.hasNext();) {

				CSSGroupIF group = itr.next();

				isGroupMatched = isGroupMatched(context, groupFilterAttribs,
						attributeValues, group);

				if (isGroupMatched) {
					returnSet.add(group);
				}
			}

			return returnSet.toArray(EMPTY_CSS_GROUP_ARRAY);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					returnSet);
		}
	}

	/**
	 * Builds a NAME filter with a single "*" as its fourth argument and delegates to the filter
	 * overload. Context key "hyperion.deactivate" widens the view from ACTIVE to ALL.
	 */
	public CSSUserIF[] getAllProvisionedUsersInApp(Map context,
			CSSPrincipalIF principal, String userName, String typeOfAccess,
			String applicationId) throws CSSCommunicationException,
			CSSException {
		String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userName, typeOfAccess, applicationId);

		CSSUserIF[] users = null;

		try {
			UserSearchFilter userSearchFilter = null;

			if (context.containsKey("hyperion.deactivate")) {
				userSearchFilter = new UserSearchFilter(UserFilterAttribute.NAME,
						userName, ViewType.ALL, new String[] { "*" });
			} else {
				userSearchFilter = new UserSearchFilter(UserFilterAttribute.NAME,
						userName, ViewType.ACTIVE, new String[] { "*" });
			}

			users = getAllProvisionedUsersInApp(context, principal,
					userSearchFilter, typeOfAccess, applicationId);

			return users;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
	}


	/**
	 * Same structure as the group search, but candidates are users. A user qualifies through
	 * direct provisioning or through membership in a provisioned group.
	 */
	public CSSUserIF[] getAllProvisionedUsersInApp(Map context,
			CSSPrincipalIF principal, UserSearchFilter userSrchFilter,
			String typeOfAccess, String applicationId)
			throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userSrchFilter, typeOfAccess, applicationId);
		// Same fast path as for groups. Each user found is checked for roles in the
		// application before the full scan runs.
		if (!isWildCardSearch(userSrchFilter)
				&& !applicationId.equalsIgnoreCase("hyperion.all")) {

			// The candidates come from the CSS API by filter alone. Each one is then checked for
			// roles in the single requested application.
			CSSUserIF[] users = cssManager.getCSSAPIIF().getUsers(context,
					principal, userSrchFilter);

			if (users == null || users.length == 0)
				return EMPTY_CSS_USER_ARRAY;

			List<CSSUserIF> provisionedUsers = new ArrayList<CSSUserIF>();
			for (int i = 0; i < users.length; i++) {
				// getProvisioningInfoForUser resolves groups and provisioning with the user's own
				// principal. The caller's principal reaches it only for logging.
				CSSProvisionedUserIF provUser = getProvisioningInfoForUser(context,
						principal, users[i], new String[] { applicationId });
				String[] roles = provUser.getRoles(applicationId);

				if (roles != null && roles.length > 0)
					provisionedUsers.add(users[i]);
			}

			// An empty result falls through to the full scan rather than returning empty, as in
			// the group search.
			if (!provisionedUsers.isEmpty())
				return provisionedUsers.toArray(EMPTY_CSS_USER_ARRAY);
		}

		Set<CSSUserIF> returnSet = null;

		try {
			Set<String> appIds = new HashSet<String>();

			// If applicationId is all then the search should be performed
			// for all the applications in the instance registered in CSS.
			if (applicationId.equalsIgnoreCase("hyperion.all")) {

				Set<CSSApplicationInstance> appInstanceSet = policyStore
						.getAllApplications(context, principal);

				Iterator<CSSApplicationInstance> appItr = appInstanceSet
						.iterator();

				while (appItr.hasNext()) {

					CSSApplicationInstance appInstance = appItr.next();
					appIds.add(appInstance.getId());
				}
			} else {
				appIds.add(applicationId);
			}

			// Index 0 of the result is read below as directly provisioned users and index 1 as
			// provisioned groups.
			Set<String>[] provisionedEntries = policyStore.getProvisionedEntries(
					context, principal, appIds, new int[] { 1, 2 });

			// If the native group 611 is provisioned, fetch the matching
			// users directly from the providers and return them.
			if (provisionedEntries[1]
					.contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
				// getUsers searches the providers by the filter alone. The result returned here is
				// not narrowed by the application's provisioning.
				return getUsers(
				 		       		context,
				 		       		principal,
				 		       		userSrchFilter);
			}
			
			// Candidates are the users inside provisioned groups plus the users provisioned
			// directly. The union is loaded in one getUsersByIdentities call.
			Set<String> userIdentities = cacheManager.getUserMembers(context,
					principal, provisionedEntries[1]);

			userIdentities.addAll(provisionedEntries[0]);

			Set<CSSUserIF> userObjs = cssManager.getCSSAPIIF()
					.getUsersByIdentities(context, principal, userIdentities);

			returnSet = new HashSet<CSSUserIF>();

			String[] userFilter = userSrchFilter.getUserFilters();
			String username = userFilter[0];

			CSSEntryName cssUser = new CSSEntryName(username);
			boolean providerMatch = cssManager.doesProviderExist(cssUser
					.getProviderName());
			// The filter's view type goes to isUserMatched as a string, so candidates are also
			// tested against the ACTIVE or ALL view chosen by the caller.
			String viewType = userSrchFilter.getViewType().toString();
			boolean isUserMatched = false;

			if (providerMatch) {

				String[] temp = getProviderNameAndEntryName(context, username);
				String uName = null;
				String pName = null;

				if (temp.length == 2) {
					pName = temp[0];
					uName = temp[1];
				}
				for (Iterator<CSSUserIF> itr = userObjs.iterator(); itr
						.hasNext();) {

					CSSUserIF user = itr.next();

					// The provider name is compared ignoring case. The name part is matched
					// against the login name, not the display name.
					if (pName.equalsIgnoreCase(user.getProviderName())
							&& doMatch(uName, user.getLoginName(), true)) {
						returnSet.add(user);
					}
				}
			} else {

				// Values and attributes are paired by index, as in the group search.
				String[] attributeValues = getUserFilterValues(userSrchFilter);
				UserFilterAttribute[] userPropertyAtrribs = userSrchFilter
						.getUserFilterAttributes();

				for (Iterator<CSSUserIF> itr = userObjs.iterator(); itr
						.hasNext();) {

					CSSUserIF user = itr.next();

					isUserMatched = isUserMatched(context, userPropertyAtrribs,
							attributeValues, viewType, user);

					if (isUserMatched) {
						returnSet.add(user);
					}
				}
			}

			return returnSet.toArray(EMPTY_CSS_USER_ARRAY);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					returnSet);
		}
	}

	/**
	 * Queries providers directly with the given filter and merges their answers. No provisioning
	 * data is consulted.
	 */
	public CSSUserIF[] getUsers(
	       		Map context,
	       		CSSPrincipalIF principal,
	       		UserSearchFilter userSrchFilter)
	throws CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUsers");
		long   entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
										principal, userSrchFilter);

		Set<CSSUserIF> returnSet = new HashSet<CSSUserIF>();

		try
		{
			String[]	userFilter = userSrchFilter.getUserFilters();
			String		username = userFilter[0];

			// If the first filter value names a known provider, providerMatch is set. The loop
			// then stops after the first provider that answers, and a communication failure from
			// that provider is rethrown.
			CSSEntryName cssUser = new CSSEntryName(username);
			boolean providerMatch = false;
			
			if(cssManager.doesProviderExist(cssUser.getProviderName())){
				username = cssUser.getEntryName();
				providerMatch = true;
			}
			// Providers are taken from getProviderByName for the filter's provider part. Null
			// entries in that list are skipped.
			List providerList = getProviderByName(cssUser.getProviderName());
			CSSUserIF[] users = null;
			CSSProviderIF provider = null;
			for(int i = 0; i < providerList.size(); i++){
				try{
					provider = (CSSProviderIF)providerList.get(i);
					if(provider != null){
						// Each provider receives the original filter unchanged, including any
						// provider part in its first value.
						users = provider.getUsers(context, principal, userSrchFilter);
						addUserArrayToSet(returnSet, users);
						if(providerMatch){
							break;
						}
					}
				}catch(CSSCommunicationException cE){
					CSSLog.log(
							context,
							CLASS_NAME,
							methodName,
							"EPMCSS-10056",
							cE,
							new Object[] {userSrchFilter, provider.getName()});

					// Without a named provider, a communication failure is only logged and the
					// loop goes on to the next provider, so partial results are still returned.
					if(providerMatch){
						throw cE;
					}
				}catch (CSSConfigurationException ce){
					// Configuration and unsupported-operation failures are logged and skipped in
					// both modes, even when a provider was named.
					CSSLog.log(
							context,
							CLASS_NAME,
							methodName,
							"EPMCSS-10056",
							ce,
							new Object[] {userSrchFilter, provider.getName()});
				}catch (CSSOperationNotSupportedException conse){
					CSSLog.log(
							context,
							CLASS_NAME,
							methodName,
							"EPMCSS-10056",
							conse,
							new Object[] {userSrchFilter, provider.getName()});
				}
			}

			// Results are gathered in a HashSet, so user objects that are equal under their own
			// equals method appear only once in the returned array.
			return returnSet.toArray(EMPTY_CSS_USER_ARRAY);
		}
		finally
		{
			CSSLog.exiting(context,
							CLASS_NAME,
							methodName,
							entryTime,
							returnSet);
		}
	}
	
	/**
	 * A null or empty array adds nothing, so callers can pass a provider's answer without checking
	 * it first.
	 */
	private void addUserArrayToSet(Set<CSSUserIF> set, CSSUserIF[] users){
		if(users != null && users.length > 0){
			for(int i = 0; i < users.length; i++){
				set.add(users[i]);
			}
		}
	}

	/**
	 * User counterpart of getAllProvisionedGroupsInApps. It uses the same role and application
	 * merge and the same parent-role widening, and it counts both direct users and users inside
	 * provisioned groups.
	 */
	public CSSUserIF[] getAllProvisionedUsersInApps(Map context,
			CSSPrincipalIF principal, UserSearchFilter userSrchFilter,
			CSSRoleInfo[] rolesInfo, String typeOfAccess) throws CSSException {
		String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApps");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userSrchFilter, rolesInfo, typeOfAccess);
		Set<CSSUserIF> returnSet = null;
		try {
			// Null or empty role info yields the empty array. The finally block still logs the
			// exit with a null result set.
			if (rolesInfo == null || rolesInfo.length == 0)
				return EMPTY_CSS_USER_ARRAY;

			Set<String> appIds = new HashSet<String>();

			Set<String> roles = new HashSet<String>();

			for (int i = 0; i < rolesInfo.length; i++) {

				appIds.add(rolesInfo[i].getAppId());
				String[] appRoles = rolesInfo[i].getRoles();

				for (int k = 0; k < appRoles.length; k++) {
					roles.add(appRoles[k]);
				}
			}
			returnSet = new HashSet<CSSUserIF>();

			Set<String> userIdentities = new HashSet<String>();

			Map<String, Set<String>> allRoleParents = getRoleCache()
					.getAllRoleParents(context);

			Set<String> allRoles = new HashSet<String>();

			allRoles.addAll(roles);

			// Add the recursive parents to the roles to be searched
			// for the requested roles.
			getRecursiveRoleMembers(roles, allRoleParents, allRoles);

			// USERS_AND_GROUPS is passed because both directly provisioned users and the members
			// of provisioned groups are wanted.
			Set<CSSProvisionedAppInfo> provApps = policyStore
					.getProvisionedApplicationInfo(context, principal, appIds,
							allRoles, USERS_AND_GROUPS);

			for (Iterator<CSSProvisionedAppInfo> pItr = provApps.iterator(); pItr
					.hasNext();) {

				CSSProvisionedAppInfo appInfo = pItr.next();
				Set<String> provisionedGroups = appInfo.getGroupIdentities();

				// If the native group 611 is provisioned, fetch the matching
				// users directly from the providers and return them.
				if (provisionedGroups
						.contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
					// Returning here ends the loop. Applications not yet visited are not
					// consulted, and the users already gathered are discarded in favour of the
					// provider search.
					return getUsers(
			        		context,
			        		principal,
			        		userSrchFilter);
				}

				// Members of the provisioned groups and the directly provisioned users of this
				// application are added to one union. The union is loaded once after the loop.
				userIdentities.addAll(cacheManager.getUserMembers(context,
						principal, provisionedGroups));
				userIdentities.addAll(appInfo.getUserIdentities());
			}

			Set<CSSUserIF> userObjs = cssManager
					.getCSSAPIIF().getUsersByIdentities(context, principal,
							userIdentities);
			String[] attributeValues = getUserFilterValues(userSrchFilter);
			UserFilterAttribute[] userPropertyAtrribs = userSrchFilter
					.getUserFilterAttributes();
			// The view type string lets isUserMatched apply the filter's ACTIVE or ALL view along
			// with the attribute values.
			String viewType = userSrchFilter.getViewType().toString();
			boolean isUserMatched = false;

			for (Iterator<CSSUserIF> itr = userObjs.iterator(); itr.hasNext();) {

				CSSUserIF user = itr.next();

				isUserMatched = isUserMatched(context, userPropertyAtrribs,
						attributeValues, viewType, user);

				if (isUserMatched) {
					returnSet.add(user);
				}
			}

			return returnSet.toArray(EMPTY_CSS_USER_ARRAY);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					returnSet);
		}
	}

	/**
	 * Finds applications for the calling principal, not for any identity passed in. roleIdentity
	 * only selects which provisioned applications are kept, unless LCM rights return every
	 * application.
	 */
	public CSSApplicationInstance[] getApplicationsForPrincipal(Map context,
			CSSPrincipalIF principal, String roleIdentity)
			throws CSSInvalidIdentityException, CSSCommunicationException,
			CSSException {
		String methodName = CSSLog.getMethodName("getApplicationsForPrincipal");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, roleIdentity);

		CSSRoleCache cssRoleCache = getRoleCache();

		Set<CSSApplicationInstance> appInstance = null;

		try {
			// The caller's identity plus every group it belongs to form the entries whose
			// provisioning counts toward the result.
			Set<String> entryIdentities = cacheManager.getParentGroups(
					context, principal);

			// Add the principal for which the provisioning information
			// has to be retrieved.
			entryIdentities.add(principal.getIdentity());

			Set<CSSProvisionedAppInfo> provisionedAppInfo = policyStore
					.getProvisionedApplicationInfo(context, principal,
							entryIdentities);

			/*
			 * An LCM administrator gets all the applications. An LCM
			 * designer gets all the applications only when the call comes
			 * from the LCM UI.
			 */
			boolean isLCMManager = false;
			// isLCMUI is set only from the presence of the "LCMUI" context key; its value is not
			// read.
			boolean isLCMDesigner = false;
			boolean isLCMUI = false;

			boolean returnAllApps = false;

			if (context.containsKey("LCMUI")) {

				isLCMUI = true;
			}

			for (Iterator<CSSProvisionedAppInfo> appItr = provisionedAppInfo
					.iterator(); appItr.hasNext();) {

				CSSProvisionedAppInfo appInfo = appItr.next();

				// Only the roles provisioned in the HUB:1111 application are inspected for LCM
				// rights.
				if (appInfo.getApplicationId().equalsIgnoreCase(
						"HUB:1111")) {

					Set<String> hubRoles = appInfo.getRoleIdentities();

					Set<String> appRoles = new HashSet<String>();

					// appRoles is created once per application and grows on every iteration. Each
					// check therefore sees the current role, its child roles and every role
					// checked before it.
					for (Iterator<String> rItr = hubRoles.iterator(); rItr
							.hasNext();) {

						String rIdentity = rItr.next();

						Set<String> tempIdentitySet = new HashSet<String>();
						tempIdentitySet.add(rIdentity);

						Set<String> childRoles = cssRoleCache.getRoleMembers(
								context, tempIdentitySet);

						if (childRoles != null) {
							appRoles.addAll(childRoles);
						}
						appRoles.add(rIdentity);

						// An LCM administrator role returns all applications, whether or not the
						// call carries the LCMUI key.
						isLCMManager = Validator
								.isLCMAdministratorRoleExists(appRoles);

						if (isLCMManager) {
							returnAllApps = true;
							break;
						}

						isLCMDesigner = Validator
								.isLCMDesignerRoleExists(appRoles);

						// A designer role returns all applications only when the LCMUI key is
						// present. Otherwise the loop goes on to the next role.
						if ((isLCMUI && isLCMDesigner)) {
							returnAllApps = true;
							break;
						}
					}

					// Leaves the outer loop as soon as the inner loop has decided to return
					// everything.
					if (returnAllApps) {
						break;
					}
				}
			}

			if (returnAllApps) {
				appInstance = policyStore.getAllApplications(context, principal);
			} else {

				Set<String> appIds = new HashSet<String>();

				for (Iterator<CSSProvisionedAppInfo> itr1 = provisionedAppInfo
						.iterator(); itr1.hasNext();) {

					CSSProvisionedAppInfo appInfo = itr1.next();

					Set<String> provisionedRoles = appInfo.getRoleIdentities();

					Set<String> appRoles = new HashSet<String>();

					// Example: if an application grants the caller parent role P and roleIdentity
					// is a member role of P in the role cache, the application's id is kept even
					// though roleIdentity itself was never granted.
					Set<String> childRoles = cssRoleCache.getRoleMembers(
							context, provisionedRoles);

					if (childRoles != null) {
						appRoles.addAll(childRoles);
					}
					appRoles.addAll(provisionedRoles);

					if (appRoles.contains(roleIdentity)) {
						appIds.add(appInfo.getApplicationId());
					}
				}

				// No matching application returns the shared empty array without a further store
				// call.
				if (appIds.isEmpty())
					return EMPTY_APPLICATION_INSTANCE_ARRAY;

				appInstance = policyStore.getApplicationInstances(context,
						principal, appIds);
			}

			// Both branches end here; the finally block logs whichever set was fetched, or null
			// after an early return.
			return appInstance.toArray(EMPTY_APPLICATION_INSTANCE_ARRAY); }
		finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					appInstance);
		}
	}

	/**
	 * Filters the given identities down to those the caller may manage through delegated lists.
	 * Order follows a HashSet and duplicates collapse.
	 */
	public String[] getDelegatedEntries(Map context, CSSPrincipalIF principal,
			String[] identities) throws CSSException {
		String methodName = CSSLog.getMethodName("getDelegatedEntries");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identities);

		Set<String> returnSet = null;

		try {
			// Return if the HUB_Administrator is making this call
			if (isHUBAdministrator(context, principal)) {
				return identities;
			}

			// The caller's own identity and all of its parent groups are used to find the
			// delegated lists it takes part in.
			Set<String> entryIdentities = cacheManager.getParentGroups(
					context, principal);

			// Add the principal for which the provisioning information
			// has to be retrieved.
			entryIdentities.add(principal.getIdentity());

			returnSet = new HashSet<String>();

			Set<DelegatedListImpl> delegatedLists = identityStore
					.getDelegatedListForEntries(context, principal,
							entryIdentities, false);

			// Every collected identity is lowercased, so the final membership test ignores case.
			// Returned entries keep the caller's own spelling.
			Set<String> delegatedIdentities = new HashSet<String>();

			for (Iterator<DelegatedListImpl> itr = delegatedLists.iterator(); itr
					.hasNext();) {

				DelegatedListImpl dlImpl = itr.next();

				// Managers, direct user members and direct group members of each list all count as
				// delegated identities.
				Set<String> managedBySet = dlImpl.getManagedBy();

				for (Iterator<String> mItr = managedBySet.iterator(); mItr
						.hasNext();) {

					delegatedIdentities.add(mItr.next().toLowerCase());
				}

				Set<String> userMembersSet = dlImpl.getUserMembers();

				for (Iterator<String> uItr = userMembersSet.iterator(); uItr
						.hasNext();) {

					delegatedIdentities.add(uItr.next().toLowerCase());
				}

				// If the native group 611 is a member of the delegated list,
				// all the given identities are delegated.
				if (dlImpl
						.getGroupMembers()
						.contains(
								"native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
					// The whole input array is returned as is, including any identity the earlier
					// lists had not covered.
					return identities;
				}

				Set<String> groupMembersSet = dlImpl.getGroupMembers();

				for (Iterator<String> gItr = groupMembersSet.iterator(); gItr
						.hasNext();) {

					delegatedIdentities.add(gItr.next().toLowerCase());
				}

				// Groups nested in the list's groups and the users inside those groups are added
				// as well, so nested membership is delegated too.
				Set<String> groupMembers = cacheManager.getGroupMembers(context,
						principal, dlImpl.getGroupMembers());

				for (Iterator<String> gmItr = groupMembers.iterator(); gmItr
						.hasNext();) {

					delegatedIdentities.add(gmItr.next().toLowerCase());
				}

				Set<String> userMembers = cacheManager.getUserMembers(context,
						principal, dlImpl.getGroupMembers());

				for (Iterator<String> umItr = userMembers.iterator(); umItr
						.hasNext();) {

					delegatedIdentities.add(umItr.next().toLowerCase());
				}
			}

			// Example: input "Abc" matches a collected "abc" and is returned as "Abc". An input
			// absent from every list is dropped.
			for (int i = 0; i < identities.length; i++) {
				if (delegatedIdentities.contains(identities[i].toLowerCase())) {
					returnSet.add(identities[i]);
				}
			}

			return returnSet.toArray(EMPTY_STRING_ARRAY);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					returnSet);
		}
	}

	/**
	 * typeOfAccess is logged but has no effect; the call goes to the four-argument overload.
	 */
	public CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal,
			String identity, String applicationId, String typeOfAccess)
			throws CSSCommunicationException, CSSInvalidIdentityException,
			CSSInvalidGroupException, CSSGroupNotProvisionedException,
			CSSAuthorizationException, CSSException {
		String methodName = CSSLog.getMethodName("getGroupByIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity, applicationId, typeOfAccess);
		CSSGroupIF group = null;

		try {
			group = getGroupByIdentity(context, principal, identity,
					applicationId);

			return group;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);
		}
	}

	/**
	 * Returns the group object, first requiring it to be provisioned in applicationId unless that
	 * id is "hyperion.none".
	 */
	public CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal,
			String identity, String applicationId)
			throws CSSCommunicationException, CSSInvalidIdentityException,
			CSSInvalidGroupException, CSSGroupNotProvisionedException,
			CSSAuthorizationException, CSSException {
		String methodName = CSSLog.getMethodName("getGroupByIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity, applicationId);
		CSSGroupIF group = null;

		try {
			// "hyperion.none" skips the provisioning check, so any group the cache manager can
			// load is returned.
			if (!"hyperion.none".equals(applicationId)) {

				Set<String> entryIdentities = cacheManager.getParentGroups(
						context, principal, identity);

				// Add the identity of the group on which search is performed.
				entryIdentities.add(identity);

				// Roles come from the group and all of its parent groups in this one application.
				// Child roles are added unless the context holds "applicationRolesOnly".
				Set<String> roles = getRolesForEntries(context, principal,
						entryIdentities, applicationId);

				// With no role at all, the group's name is looked up only to fill the message of
				// the not-provisioned exception.
				if (roles.isEmpty()) {
					String groupName = cacheManager.getGroupNameForIdentity(
							context, principal, identity);

					throw new CSSGroupNotProvisionedException(context,
							CLASS_NAME, methodName, "1147",
							new Object[] { groupName, applicationId });
				}
			}

			group = cacheManager.getGroupObject(context, principal, identity);

			return group;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);
		}
	}

	/**
	 * Searches groups by name. For "hyperion.none" the providers are searched directly; otherwise
	 * only groups directly provisioned in the application are matched.
	 */
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal,
			String groupName, String typeOfAccess, String applicationId)
			throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getGroups");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, groupName, typeOfAccess, applicationId);

		// Decides early whether the name carries a provider part. Both the direct and the
		// provisioned branch depend on it.
		boolean isProviderSpecified = isProviderInName(context, groupName);

		List<CSSGroupIF> groupsList = new ArrayList<CSSGroupIF>();

		if (applicationId.equalsIgnoreCase("hyperion.none")) {
			// The context is copied, so the flag added for view access does not appear in the
			// caller's map.
			HashMap lctx = new HashMap(context);

			if ("hyperion.access.type.view"
					.equalsIgnoreCase(typeOfAccess))
				lctx.put("hyperion.delegatedmode.show.all", "");

			if (isProviderSpecified) {

				return cssManager.getCSSAPIIF().getGroups(lctx, principal,
						groupName);
			} else {
				// Example: name "dev" with search order [p1, p2] makes two calls, "dev@p1" and
				// "dev@p2", and appends their results. A provider that fails to communicate is
				// logged and skipped.
				List providers = cssManager.getSearchOrder();
				CSSGroupIF[] groups = null;
				
				for(int i=0;i < providers.size();i++){
					try{
						groups = cssManager.getCSSAPIIF().getGroups(lctx, principal,
								groupName+"@"+providers.get(i));
						if(groups != null && groups.length > 0){
							for(int k=0;k<groups.length;k++){
								groupsList.add(groups[k]);
							}
						}
					}catch(CSSCommunicationException cE){
						
							CSSLog.log(
									context,
									CLASS_NAME,
									methodName,
									"EPMCSS-10305",
									new Object[] {providers.get(i),cE.getMessage()});
						
					}
					
				}

				// Results are kept in a list, so a group returned by more than one provider call
				// appears more than once.
				return groupsList.toArray(EMPTY_CSS_GROUP_ARRAY);
			}
		}

		Set<String> appIds = new HashSet<String>();
		appIds.add(applicationId);

		// Only groups provisioned directly are matched here. Unlike getAllProvisionedGroupsInApp,
		// members of provisioned groups are not added.
		Set<String>[] provisionedEntries = policyStore.getProvisionedEntries(
				context, principal, appIds, GROUPS_ONLY);

		Set<CSSGroupIF> groupObjs = cacheManager.getGroupObjects(context,
				principal, provisionedEntries[1]);

		Set<CSSGroupIF> groupsSet = new HashSet<CSSGroupIF>();

		if (isProviderSpecified) {

			String[] temp = getProviderNameAndEntryName(context, groupName);
			String gName = null;
			String pName = null;

			if (temp.length == 2) {
				pName = temp[0];
				gName = temp[1];
			}
			for (Iterator<CSSGroupIF> itr = groupObjs.iterator(); itr.hasNext();) {

				CSSGroupIF group = itr.next();

				if (pName.equalsIgnoreCase(group.getProviderName())
						&& doMatch(gName, group.getName(), true)) {
					groupsSet.add(group);
				}
			}
		} else {
			for (Iterator<CSSGroupIF> itr = groupObjs.iterator(); itr.hasNext();) {

				CSSGroupIF group = itr.next();

				// Without a provider part, only the group name is matched and groups from any
				// provider qualify.
				if (doMatch(groupName, group.getName(), true)) {
					groupsSet.add(group);
				}
			}
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupsSet);
		return groupsSet.toArray(EMPTY_CSS_GROUP_ARRAY);
	}

	/**
	 * Returns groups holding exactly roleIdentity in applicationId, plus groups nested inside
	 * them, filtered by name.
	 */
	public CSSGroupIF[] getGroupsWithRoleInApplication(Map context,
			CSSPrincipalIF principal, String groupNameFilter,
			String roleIdentity, String applicationId, String typeOfAccess)
			throws CSSException {
		String methodName = CSSLog.getMethodName("getGroupsWithRoleInApplication");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, groupNameFilter, roleIdentity, applicationId,
				typeOfAccess);

		Set<CSSGroupIF> returnSet = null;

		try {
			// The role set holds only roleIdentity. No parent roles are added here, unlike
			// getAllProvisionedGroupsInApps.
			Set<String> roleSet = new HashSet<String>();
			roleSet.add(roleIdentity);

			Set<String>[] provisionedEntries = policyStore.getProvisionedEntries(
					context, principal, applicationId, roleSet, GROUPS_ONLY);

			// Groups nested in the groups holding the role are included, and then the role holders
			// themselves.
			Set<String> groupIdentities = cacheManager.getGroupMembers(context,
					principal, provisionedEntries[1]);

			groupIdentities.addAll(provisionedEntries[1]);

			Set<CSSGroupIF> groupObjs = cacheManager.getGroupObjects(context,
					principal, groupIdentities);

			returnSet = new HashSet<CSSGroupIF>();

			for (Iterator<CSSGroupIF> itr = groupObjs.iterator(); itr.hasNext();) {

				CSSGroupIF group = itr.next();

				if (doMatch(groupNameFilter, group.getName(), true)) {
					returnSet.add(group);
				}
			}

			return returnSet.toArray(EMPTY_CSS_GROUP_ARRAY);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					returnSet);
		}
	}

	/**
	 * Returns the project id of the application's instance, or null when the application has no
	 * instance.
	 */
	public String getProjectForApplication(Map context,
			CSSPrincipalIF principal, String applicationId)
			throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getProjectForApplication");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, applicationId);

		String project = null;

		try {
			Set<String> applicationIds = new HashSet<String>();
			applicationIds.add(applicationId);

			Set<CSSApplicationInstance> appInstanceSet = policyStore
					.getApplicationInstances(context, principal, applicationIds);

			if (!appInstanceSet.isEmpty()) {

				// One id was requested, so the first instance in the set is taken as the answer.
				CSSApplicationInstance appInstance = appInstanceSet.iterator()
						.next();

				project = appInstance.getProjectId();
			}

			return project;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, project);
		}
	}

	/**
	 * Lists applications provisioned to the identity or to any of its parent groups, optionally
	 * narrowed to some product codes.
	 */
	public CSSApplicationInfoIF[] getProvisionedApplications(Map context,
			CSSPrincipalIF principal, String identity, String[] productCodes)
			throws CSSException {
		String methodName = CSSLog.getMethodName("getProvisionedApplications");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity, productCodes);
		Set<CSSApplicationInfoIF> returnApps = null;
		try {
			// Get all the parent groups for the particular Identity
			// (user or group).
			Set<String> entryIdentities = cacheManager.getParentGroups(context,
					principal, identity);

			// Add the principal for which the provisioning information
			// has to be retrieved.
			entryIdentities.add(identity);

			// Get all the applications for the given principal.
			Set<String> applicationIds = policyStore.getApplicationsForEntries(
					context, principal, entryIdentities);

			// No application for these entries returns the shared empty array before any instance
			// lookup.
			if (applicationIds == null || applicationIds.isEmpty())
				return EMPTY_APPINFO_ARRAY;

			returnApps = new HashSet<CSSApplicationInfoIF>();

			// Get all the application instances for the given application Ids.
			Set<CSSApplicationInstance> provApps = policyStore
					.getApplicationInstances(context, principal, applicationIds);

			// A null productCodes array keeps every application. An empty array keeps none,
			// because the inner loop then has nothing to compare against.
			if (productCodes == null) {

				for (Iterator<CSSApplicationInstance> itr = provApps.iterator(); itr
						.hasNext();) {

					// Get the application instance.
					CSSApplicationInstance appInstance = itr.next();

					// Five fields are copied from the instance into a new info object. The
					// instance itself is not returned.
					CSSApplicationInfo appInfo = new CSSApplicationInfo();

					appInfo.setApplicationId(appInstance.getId());
					appInfo.setApplicationName(appInstance.getName());
					appInfo.setApplicationVersion(appInstance
							.getProductVersion());
					appInfo.setCreatorIdentity(appInstance.getCreatorIdentity());
					appInfo.setProductCode(appInstance.getProductCode());
					returnApps.add(appInfo);
				}
			} else {

				for (Iterator<CSSApplicationInstance> itr = provApps.iterator(); itr
						.hasNext();) {

					// Get the application instance.
					CSSApplicationInstance appInstance = itr.next();

					// Codes compare ignoring case. An instance whose code appears several times in
					// productCodes is built and added once per matching code.
					for (int i = 0; i < productCodes.length; i++) {
						if (productCodes[i].equalsIgnoreCase(appInstance
								.getProductCode())) {
							CSSApplicationInfo appInfo = new CSSApplicationInfo();

							appInfo.setApplicationId(appInstance.getId());
							appInfo.setApplicationName(appInstance.getName());
							appInfo.setApplicationVersion(appInstance
									.getProductVersion());
							appInfo.setCreatorIdentity(appInstance
									.getCreatorIdentity());
							appInfo.setProductCode(appInstance.getProductCode());

							returnApps.add(appInfo);
						}
					}
				}
			}

			return returnApps.toArray(EMPTY_APPINFO_ARRAY);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					returnApps);
		}
	}

	/**
	 * Returns the ids of applications where the identity, or one of its parent groups, holds
	 * provisioning.
	 */
	public String[] getProvisionedApps(Map context, CSSPrincipalIF principal,
			String identity) throws CSSException {
		String methodName = CSSLog.getMethodName("getProvisionedApps");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity);

		Set<String> provisionedApps = null;
		try {
			Set<String> entryIdentities = cacheManager.getParentGroups(context,
					principal, identity);

			// Add the principal for which the provisioning information
			// has to be retrieved.
			entryIdentities.add(identity);

			provisionedApps = policyStore.getApplicationsForEntries(context,
					principal, entryIdentities);

			return provisionedApps.toArray(EMPTY_STRING_ARRAY);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					provisionedApps);
		}
	}

	/**
	 * Same lookup as the three-argument overload, then keeps only applications whose instance
	 * product code equals productCode ignoring case. Ids without an instance drop out.
	 */
	public String[] getProvisionedApps(Map context, CSSPrincipalIF principal,
			String identity, String productCode) throws CSSException {
		String methodName = CSSLog.getMethodName("getProvisionedApps");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity, productCode);

		Set<String> returnApps = null;

		try {

			// Get the parent groups for the given identity.
			Set<String> entryIdentities = cacheManager.getParentGroups(context,
					principal, identity);

			// Add the provisioning user or group in the set of identities.
			entryIdentities.add(identity);

			// Get all the applications for the given principal.
			Set<String> applicationIds = policyStore.getApplicationsForEntries(
					context, principal, entryIdentities);

			returnApps = new HashSet<String>();

			Set<CSSApplicationInstance> provApps = policyStore
					.getApplicationInstances(context, principal, applicationIds);

			for (Iterator<CSSApplicationInstance> itr = provApps.iterator(); itr
					.hasNext();) {

				CSSApplicationInstance appInstance = itr.next();

				if (productCode.equalsIgnoreCase(appInstance.getProductCode())) {
					returnApps.add(appInstance.getId());
				}
			}
			return returnApps.toArray(EMPTY_STRING_ARRAY);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					returnApps);
		}
	}

	/**
	 * Builds provisioned-user and provisioned-group records for the requested identities across
	 * the requested applications. A first pass loads all provisioned users in one call. Then, per
	 * application, each entry's provisioned parent groups are resolved, its roles collected and
	 * folded into records shared across applications.
	 */
	public CSSProvisioningInfoIF getProvisioningInfoForEntries(Map context,
			CSSPrincipalIF principal, String[] entryIdentities, String[] appIds,
			boolean indirect) throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getProvisioningInfoForEntries");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, entryIdentities, appIds, indirect);
		CSSProvisionInfoImpl provInfo = null;

		try {
			// Null or empty entryIdentities returns an empty info object before any store access.
			// appIds, by contrast, must be non-null.
			if (entryIdentities == null || entryIdentities.length == 0)
				return new CSSProvisionInfoImpl();

			// Get all the applications for the given principal.
			Set<String> appIdSet = new HashSet<String>();

			// Null and empty application ids are dropped silently.
			for (int i = 0; i < appIds.length; i++) {
				if (appIds[i] != null && appIds[i].length() > 0)
					appIdSet.add(appIds[i]);
			}

			Set<CSSProvisionedAppInfo> provisionedAppInfo = null;
			Set<CSSApplicationInstance> appInstanceSet = null;

			// "hyperion.none" anywhere in appIds switches to every application, and the other ids
			// are ignored.
			if (appIdSet.contains("hyperion.none")) {
				provisionedAppInfo = policyStore.getProvisionedApplicationInfo(
						context, principal);

				appInstanceSet = policyStore.getAllApplications(context,
						principal);
			} else {
				provisionedAppInfo = policyStore.getProvisionedApplicationInfo(
						context, principal, appIdSet, USERS_AND_GROUPS);

				appInstanceSet = policyStore.getApplicationInstances(context,
						principal, appIdSet);
			}

			boolean specifyAll = false;
			// "hyperion.all" anywhere in entryIdentities sets specifyAll. Each application then
			// replaces the requested entries with everything provisioned to it.
			for (int i = 0; i < entryIdentities.length; i++) {
				if (entryIdentities[i].equals("hyperion.all")) {
					specifyAll = true;
					break;
				}
			}

			// Create a map of all the application instances for easy
			// look up.
			Map<String, CSSApplicationInstance> appInsMap = new HashMap<String, CSSApplicationInstance>();

			for (Iterator<CSSApplicationInstance> appItr = appInstanceSet
					.iterator(); appItr.hasNext();) {
				CSSApplicationInstance appInstance = appItr.next();
				appInsMap.put(appInstance.getId(), appInstance);
				appItr.remove();
			}

			Set<String> userIdentities = new HashSet<String>();

			// Created for indirect usr mem cache, i.e.
			// for any group, the childUsers array is obtained from here.
			// This object is populated for all provisioned app and group pairs
			// and is consulted later.
			Map<String, Set<String>> appInfoUsersMap = new HashMap<String, Set<String>>();

			// The first pass gathers every directly provisioned user. With indirect set, it also
			// gathers the users of provisioned groups, remembered per application, so all of them
			// load in the single call at the next step.
			for (Iterator<CSSProvisionedAppInfo> itr = provisionedAppInfo
					.iterator(); itr.hasNext();) {

				CSSProvisionedAppInfo appInfo = itr.next();

				// Get all the users for the given identities
				userIdentities.addAll(appInfo.getUserIdentities());

				if (indirect) {

					// The users resolved from group identities are now mapped
					// to the apps where the group is provisioned.
					Set<String> userMbrIds = cacheManager.getUserMembers(
							context, principal, appInfo.getGroupIdentities());

					appInfoUsersMap.put(appInfo.getApplicationId(), userMbrIds);

					userIdentities.addAll(userMbrIds);
				}
			}

			Set<CSSUserIF> userSet = cssManager.getCSSAPIIF()
					.getUsersByIdentities(context, principal, userIdentities);

			UserNodeMap<String, CSSUserIF> usersMap = new UserNodeMap<String, CSSUserIF>();

			usersMap.fillMap(userSet);

			Iterator<CSSProvisionedAppInfo> provItr = provisionedAppInfo
					.iterator();

			Set<String> entryIds = null;

			// entryIds keeps only non-null, non-empty identities. Without specifyAll, the same set
			// is reused for every application.
			if (entryIdentities != null && entryIdentities.length > 0) {
				entryIds = new HashSet<String>();

				for (int i = 0; i < entryIdentities.length; i++) {
					if (entryIdentities[i] != null
							&& entryIdentities[i].length() > 0)
						entryIds.add(entryIdentities[i]);
				}
			}

			// This is a single transaction cache that is cleared every
			// application iteration
			Map<String, Set<String>> parentGroupsCache = new HashMap<String, Set<String>>();

			// This is a single transaction cache that is cleared every
			// application iteration
			Map<String, CSSGroupIF> groupCache = new HashMap<String, CSSGroupIF>();

			// This is a single transaction cache reused for every application
			// iteration.
			Map<String, CSSProvisionedUserImpl> provisionedUsersMap = new HashMap<String, CSSProvisionedUserImpl>();

			// This is a single transaction cache reused for every application
			// iteration.
			Map<String, CSSProvisionedGroupImpl> provisionedGroupsMap = new HashMap<String, CSSProvisionedGroupImpl>();

			while (provItr.hasNext()) {

				// Clear the transactional caches
				parentGroupsCache.clear();
				groupCache.clear();

				CSSProvisionedAppInfo appInfo = provItr.next();

				String appId = appInfo.getApplicationId();

				// The "hyperion.all" marker itself is dropped here because entryIds is rebuilt
				// from this application's data.
				if (specifyAll) {

					entryIds.clear();

					// Use all the entries provisioned to the application.
					entryIds.addAll(appInfo.getUserIdentities());
					entryIds.addAll(appInfo.getGroupIdentities());
					if (indirect) {
						Set<String> userMbrIds = appInfoUsersMap.get(appId);
						if (userMbrIds != null)
							entryIds.addAll(userMbrIds);
						// Add users from all child groups and their child
						// groups:
						entryIds.addAll(cacheManager.getGroupMembers(context,
								principal, appInfo.getGroupIdentities()));
					}
				}

				// Child groups are added to the set obtained from appInfo. The refine calls below
				// receive the widened set as this application's provisioned groups.
				Set<String> provisionedGroups = appInfo.getGroupIdentities();

				// Collect the member groups of all the provisioned groups.
				Set<String> provisionedChildGroups = cacheManager
						.getGroupMembers(context, principal, provisionedGroups);

				// Add all the children groups to the provisioned groups.
				// provisionedChildGroups == null is possible.
				if (provisionedChildGroups != null) {
					provisionedGroups.addAll(provisionedChildGroups);
				}

				// ids starts as a copy of entryIds. With specifyAll, the parent groups found below
				// are appended, so those groups get records of their own.
				Set<String> ids = new HashSet<String>();
				ids.addAll(entryIds);

				Iterator<String> entryItrToResolveUsers = entryIds.iterator();
				Set<DelegatedListImpl> delegatedLists = null;
				// Delegated lists are read once per application, only in delegated admin mode, and
				// are passed to both refine variants.
				if (cssManager.isDelegatedAdminMode()) {

					delegatedLists = CSSDelegatedListUtil
							.getDelegatedListsForPrincipal(context, principal);
				}

				// An entry of identity type 1 that the first bulk load did not return is loaded
				// here. A user who is not provisioned directly can then still inherit roles from
				// provisioned groups.
				Set<String> userIdsToResolve = new HashSet<String>();

				while (entryItrToResolveUsers.hasNext()) {

					String userId = entryItrToResolveUsers.next();
					CSSIdentity cssIdentity = new CSSIdentity(context, userId);

					// Identity type 1 denotes a user.
					if (1 == cssIdentity
							.getIdentityType()) {
						if (usersMap.get(userId) == null) {
							userIdsToResolve.add(userId);
						}
					}
				}

				if (null != userIdsToResolve && !userIdsToResolve.isEmpty()) {
					Set<CSSUserIF> tempUserSet = cssManager.getCSSAPIIF()
							.getUsersByIdentities(context, principal,
									userIdsToResolve);

					if (null != tempUserSet && !tempUserSet.isEmpty()) {
						usersMap.fillMap(tempUserSet);
					}
				}

				for (Iterator<String> entryItr = entryIds.iterator(); entryItr
						.hasNext();) {

					String id = entryItr.next();

					// The per-application cache holds only non-empty results. An entry without
					// provisioned parents is looked up each time it is met.
					Set<String> parentGroups = parentGroupsCache.get(id);

					if (parentGroups == null) {

						CSSUserIF user = usersMap.get(id);

						// An entry with no loaded user object is treated as a group when its
						// provisioned parent groups are refined.
						if (user == null) {

							if (cssManager.isDelegatedAdminMode()) {
								parentGroups = refineProvisionedParentGroupsForGroup(
										context, principal, id,
										provisionedGroups, delegatedLists,
										indirect);
							} else {
								parentGroups = refineProvisionedParentGroupsForGroup(
										context, principal, id,
										provisionedGroups, indirect);
							}
						} else {

							if (cssManager.isDelegatedAdminMode()) {
								parentGroups = refineProvisionedParentGroupsForUser(
										context, principal, user,
										provisionedGroups, delegatedLists,
										indirect);
							} else {
								parentGroups = refineProvisionedParentGroupsForUser(
										context, principal, user,
										provisionedGroups, indirect);
							}
						}
						if (parentGroups != null && !parentGroups.isEmpty()) {
							parentGroupsCache.put(id, parentGroups);
						}
					}

					// Only the "hyperion.all" mode adds parent groups to ids. Requested entries
					// otherwise get records only for themselves.
					if (specifyAll) {
						if (parentGroups != null && !parentGroups.isEmpty()) {
							ids.addAll(parentGroups);
						}
					}

				}

				// Drops any null identity that reached ids before it is used as a map key.
				ids.remove(null);

				CSSRoleCache cssRoleCache = getRoleCache();

				for (Iterator<String> idsItr = ids.iterator(); idsItr.hasNext();) {

					String id = idsItr.next();

					// Obtain the list of roles provisioned to the entry.
					Set<String> roleIds = appInfo.getRolesForEntry(id);

					// Parent groups come from the per-application cache, or an empty set when none
					// were found.
					Set<String> pGrps = parentGroupsCache.get(id);

					if (pGrps == null)
						pGrps = new HashSet<String>();

					// Example: user U has no role of its own but belongs to group G, which is
					// provisioned with role R. With indirect true, U gets R. With indirect false,
					// U is skipped at the empty-role check.
					if (indirect) {

						for (Iterator<String> pGItr = pGrps.iterator(); pGItr
								.hasNext();) {

							// Resolves nesting the provisioning information.
							roleIds.addAll(appInfo.getRolesForEntry(pGItr
									.next()));
						}
					}

					if (roleIds == null || roleIds.isEmpty())
						continue;

					// Unless the context asks for application roles only, member roles of the
					// collected roles are added, so the record lists inherited roles too.
					if (!context.containsKey("applicationRolesOnly")) {
						// Get all the child members of the parent roles
						// inorder to return consolidated list of roles.
						Set<String> childRoles = new HashSet<String>();
						childRoles = cssRoleCache.getRoleMembers(context,
								roleIds);

						if (childRoles != null)
							roleIds.addAll(childRoles);
					}

					// The identity suffix decides between a user and a group record. An identity
					// ending in neither is skipped.
					if (id.endsWith("?USER")) {

						CSSUserIF usr = usersMap.get(id);

						// User not found in native store.
						if (usr == null)
							continue;

						// Records are keyed by the identity the loaded user object reports rather
						// than by the requested string.
						id = usr.getIdentity();

						// provisionedUsersMap spans all applications, so one user record collects
						// roles per application through addRoles(appId, ...).
						CSSProvisionedUserImpl provUser = provisionedUsersMap
								.get(id);

						if (provUser == null) {
							provUser = new CSSProvisionedUserImpl(usr);
							provisionedUsersMap.put(id, provUser);
						}

						// Add the list of groups in which the user is present
						// for which the provisioning information is being
						// derived.
						provUser.addparentGroups(pGrps);
						provUser.addRoles(appId, roleIds);
					} else if (id.endsWith("?GROUP")) {

						// Group objects are cached per application. A group the cache manager
						// cannot load is logged and skipped.
						CSSGroupIF grp = groupCache.get(id);

						if (grp == null) {
							grp = cacheManager.getGroupObject(context,
									principal, id);

							if (grp == null) {
								CSSLog.log(
										context,
										CLASS_NAME,
										methodName,
										"EPMCSS-10378");
								continue;
							}

							groupCache.put(id, grp);
						}

						// Like user records, group records are created once and reused across
						// applications.
						CSSProvisionedGroupImpl provGroup = provisionedGroupsMap
								.get(id);

						if (provGroup == null) {
							provGroup = new CSSProvisionedGroupImpl(
									grp.getName(), grp.getIdentity(),
									grp.getProviderName());

							provisionedGroupsMap.put(id, provGroup);
						}

						// Add the list of groups in which the group is
						// present for which the provisioning information
						// is being derived.
						provGroup.addparentGroups(pGrps);
						provGroup.addRoles(appId, roleIds);
					}
				}
			}

			// The result holds the value collections of the two maps, one record per user and per
			// group identity.
			provInfo = new CSSProvisionInfoImpl();
			provInfo.setProvisionGroup(provisionedGroupsMap.values());
			provInfo.setProvisionUser(provisionedUsersMap.values());

			return provInfo;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, provInfo);
		}
	}

	/**
	 * Builds one group's record: its parent groups are fetched first, then
	 * getProvisioningInfoForEntry returns per-application info that is folded in.
	 */
	public CSSProvisionedGroupIF getProvisioningInfoForGroup(Map context,
			CSSPrincipalIF principal, CSSGroupIF group, String[] appIds)
			throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getProvisioningInfoForGroup");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, group, appIds);

		CSSProvisionedGroupImpl provGroupImpl = null;

		try {
			// Obtain the parent groups for the specified group
			String[] parentGroups = group.getParentGroups(context, principal,
					true);

			// The map is keyed by application id. Null values are skipped, so an application
			// without data adds nothing.
			Map<String, CSSAPPInfo> groupInfoMap = getProvisioningInfoForEntry(
					context, principal, group.getIdentity(), appIds, parentGroups);

			// Prepare the object being returned.
			provGroupImpl = new CSSProvisionedGroupImpl(group.getName(),
					group.getIdentity(), group.getProviderName());

			for (Iterator<String> keys = groupInfoMap.keySet().iterator(); keys
					.hasNext();) {

				String appId = keys.next();
				CSSAPPInfo appInfo = groupInfoMap.get(appId);

				if (appInfo == null) {
					continue;
				}

				// Each application contributes its group list as parents and its role list under
				// its own id.
				provGroupImpl.addparentGroups(appInfo.getGroupsList());
				provGroupImpl.addRoles(appInfo.getAppId(), appInfo.getRolesList());
			}

			return provGroupImpl;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					provGroupImpl);
		}
	}

	/**
	 * Same as the group variant, but for a user record built from the user object.
	 */
	public CSSProvisionedUserIF getProvisioningInfoForUser(Map context,
			CSSPrincipalIF principal, CSSUserIF user, String[] appIds)
			throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getProvisioningInfoForUser");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, user, appIds);
		CSSProvisionedUserImpl provUserImpl = null;

		try {
			// Obtain the parent groups for the user being searched upon
			String[] parentGroups = user.getGroupsList(context,
					user.getPrincipal(), true);

			// Both the group lookup and this provisioning lookup use the user's own principal; the
			// caller's principal appears only in logging.
			Map<String, CSSAPPInfo> userInfoMap = getProvisioningInfoForEntry(
					context, user.getPrincipal(), user.getIdentity(), appIds,
					parentGroups);

			provUserImpl = new CSSProvisionedUserImpl(user);

			for (Iterator<String> keys = userInfoMap.keySet().iterator(); keys
					.hasNext();) {

				String appId = keys.next();
				CSSAPPInfo appInfo = userInfoMap.get(appId);

				if (appInfo == null)
					continue;

				provUserImpl.addparentGroups(appInfo.getGroupsList());
				provUserImpl.addRoles(appInfo.getAppId(), appInfo.getRolesList());
			}

			return provUserImpl;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					provUserImpl);
		}
	}

	/**
	 * Loads one role through the role cache. Returns null when the cache knows no role with that
	 * identity.
	 */
	public CSSRoleIF getRoleByIdentity(Map context, CSSPrincipalIF principal,
			String roleIdentity) throws CSSInvalidRoleException,
			CSSInvalidIdentityException, CSSCommunicationException,
			CSSException {
		String methodName = CSSLog.getMethodName("getRoleByIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, roleIdentity);
		Set<NativeRoleImpl> roles = null;
		try {
			Set<String> roleIdentities = new HashSet<String>();
			roleIdentities.add(roleIdentity);

			roles = getRoleCache().getRoleInstances(context, principal,
					roleIdentities);

			if (roles.isEmpty())
				return null;

			return roles.iterator().next();
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
		}
	}

	/**
	 * typeOfAccess is ignored; the call goes to the three-argument overload.
	 */
	public CSSRoleIF getRoleByIdentity(Map context, CSSPrincipalIF principal,
			String roleIdentity, String typeOfAccess)
			throws CSSInvalidRoleException, CSSInvalidIdentityException,
			CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getRoleByIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, roleIdentity);
		CSSRoleIF role = null;

		try {
			role = getRoleByIdentity(context, principal, roleIdentity);

			return role;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, role);
		}
	}

	/**
	 * "hyperion.none" searches roles by name across the store. Any other id searches by the
	 * product code and version of that application's instance.
	 */
	public CSSRoleIF[] getRoles(Map context, CSSPrincipalIF principal,
			String roleName, String typeOfAccess, String applicationId)
			throws CSSAuthorizationException, CSSCommunicationException,
			CSSException {
		String methodName = CSSLog.getMethodName("getRoles");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, roleName, typeOfAccess, applicationId);
		CSSRoleIF[] roles = null;

		try {
			if (applicationId
					.equalsIgnoreCase("hyperion.none")) {

				roles = getRoles(context, principal, new RoleSearchFilter(
						RoleFilterAttribute.ROLENAME, roleName));
			} else {

				roles = getRolesByApplication(context, principal, applicationId,
						roleName, typeOfAccess);
			}

			return roles;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
		}
	}

	/**
	 * Turns the filter into store search keys and returns every role the policy store matches.
	 */
	public CSSRoleIF[] getRoles(Map context, CSSPrincipalIF principal,
			RoleSearchFilter roleSrchFilter) throws CSSAuthorizationException,
			CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getRoles");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, roleSrchFilter);
		Map<String, String> searchAttributes = new HashMap<String, String>();
		populateRoleSearchMap(roleSrchFilter, searchAttributes);

		Set<NativeRoleImpl> roles = policyStore.getRoles(context, principal,
				searchAttributes);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
		return roles.toArray(EMPTY_CSS_ROLE_ARRAY);
	}

	/**
	 * Looks up roles of the product and version behind applicationId, filtered by roleName.
	 */
	public CSSRoleIF[] getRolesByApplication(Map context,
			CSSPrincipalIF principal, String applicationId, String roleName,
			String typeOfAccess) throws CSSAuthorizationException,
			CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("getRolesByApplication");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, applicationId, roleName, typeOfAccess);

		Set<NativeRoleImpl> roles = null;

		try {
			Set<String> applicationIds = new HashSet<String>();

			applicationIds.add(applicationId);

			Set<CSSApplicationInstance> appInstanceSet = policyStore
					.getApplicationInstances(context, principal, applicationIds);

			// An unknown application id raises an illegal-argument exception carrying the id.
			if (appInstanceSet.isEmpty()) {
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "1326", applicationId);
			}

			CSSApplicationInstance appInstance = appInstanceSet.iterator()
					.next();
			String productCode = appInstance.getProductCode();
			String productVersion = appInstance.getProductVersion();

			// The store is searched with the keys VERSION, PRODUCTCODE and NAME, taking code and
			// version from the application instance.
			Map<String, String> searchAttributes = new HashMap<String, String>();
			searchAttributes.put("VERSION",
					productVersion);
			searchAttributes.put("PRODUCTCODE",
					productCode);
			searchAttributes.put("NAME", roleName);

			roles = policyStore.getRoles(context, principal, searchAttributes);

			return roles.toArray(EMPTY_CSS_ROLE_ARRAY);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
		}
	}

	/**
	 * Searches roles by a product type string of the form code-version plus a name filter.
	 */
	public CSSRoleIF[] getRolesByProductType(Map context,
			CSSPrincipalIF principal, String productTypeIdentity,
			String roleNameFilter, String typeOfAccess)
			throws CSSIllegalArgumentException, CSSCommunicationException,
			CSSException {

		String methodName = CSSLog.getMethodName("getRolesByProductType");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, productTypeIdentity, roleNameFilter, typeOfAccess);

		Map<String, String> searchAttributes = new HashMap<String, String>();

		String productCode = null;
		String productVersion = null;

		// Example: "ABC-1.0" gives code "ABC" and version "1.0". "ABC" alone leaves the version
		// null, which is still put into the map. A third token is ignored.
		StringTokenizer st = new StringTokenizer(productTypeIdentity, "-");

		if (st.hasMoreTokens()) {
			productCode = st.nextToken();
		}

		if (st.hasMoreTokens()) {
			productVersion = st.nextToken();
		}
		searchAttributes.put("VERSION",
				productVersion);
		searchAttributes.put("PRODUCTCODE",
				productCode);
		searchAttributes.put("NAME", roleNameFilter);

		Set<NativeRoleImpl> roles = policyStore.getRoles(context, principal,
				searchAttributes);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
		return roles.toArray(EMPTY_CSS_ROLE_ARRAY);
	}

	/**
	 * Returns the roles of a group in one application. With indirect set, its parent groups count
	 * as well.
	 */
	public String[] getRolesForGroupInApplication(Map context,
			CSSPrincipalIF principal, String groupIdentity, String applicationId,
			boolean indirect) throws CSSAuthorizationException,
			CSSInvalidIdentityException, CSSInvalidGroupException,
			CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("getRolesForGroupInApplication");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, groupIdentity, applicationId, indirect);

		Set<String> entryIdentities = new HashSet<String>();
		entryIdentities.add(groupIdentity);

		if (indirect) {
			entryIdentities.addAll(cacheManager.getParentGroups(context,
					principal, groupIdentity));
		}

		// Child roles are added unless the context holds "applicationRolesOnly".
		Set<String> roles = getRolesForEntries(context, principal,
				entryIdentities, applicationId);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
		return roles.toArray(EMPTY_STRING_ARRAY);
	}

	/**
	 * Returns the roles of a user in one application. With indirect set, roles held through parent
	 * groups and from the HUB:1111 application count too.
	 */
	public String[] getRolesForUserInApplication(Map context,
			CSSPrincipalIF principal, String userIdentity, String applicationId,
			boolean indirect) throws CSSAuthorizationException,
			CSSInvalidIdentityException, CSSInvalidUserException,
			CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getRolesForUserInApplication");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userIdentity, applicationId, indirect);

		Set<String> entryIdentities = new HashSet<String>();

		entryIdentities.add(userIdentity);

		Set<String> applicationSet = new HashSet<String>(1);
		applicationSet.add(applicationId);

		// The indirect mode widens both the entries and the application set. Roles found in
		// HUB:1111 are then reported together with the application's own.
		if (indirect) {
			entryIdentities.addAll(cacheManager.getParentGroups(context,
					principal, userIdentity));

			// Get epmsystem roles from EPMSystem application also
			if (context.get(NO_HUB_ROLES) == null)
				applicationSet.add("HUB:1111");
		}

		Set<String> directRoles = policyStore.getRolesForEntries(context,
				principal, entryIdentities, applicationSet);

		// The application-roles-only shortcut returns what the store found for both applications,
		// without member roles.
		if (context.containsKey("applicationRolesOnly")) {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					directRoles);
			return directRoles.toArray(EMPTY_STRING_ARRAY);
		}

		Set<String> returnSet = new HashSet<String>();

		// Direct roles and their member roles from the role cache are merged into a new set.
		if (directRoles != null) {
			returnSet.addAll(directRoles);
		}

		// Fetch the members of the directly provisioned roles.
		Set<String> roleMembers = getRoleCache().getRoleMembers(context,
				directRoles);

		if (roleMembers != null) {
			returnSet.addAll(roleMembers);
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnSet);
		return returnSet.toArray(EMPTY_STRING_ARRAY);
	}

	/**
	 * Builds, per application, entries listing the roles of the requested users and groups. Roles
	 * held directly, through parent groups when indirect is set, and their child roles are all
	 * included.
	 */
	public CSSAppEntryIF[] getRolesListForEntries(Map context,
			CSSPrincipalIF principal, String[] entryIdentities, String[] appIds,
			boolean indirect) throws CSSCommunicationException,
			CSSAuthorizationException, CSSException {
		String methodName = CSSLog.getMethodName("getRolesListForEntries");
		long entryTime = CSSLog
				.entering(context, CLASS_NAME, methodName, principal,
						entryIdentities, appIds, indirect);
		CSSRoleCache cssRoleCache = getRoleCache();

		Set<CSSAppEntryIF> appEntrySet = new HashSet<CSSAppEntryIF>();

		Set<String> appIdSet = new HashSet<String>();

		// appIds must be non-null. Its values go into the set unchanged.
		for (int i = 0; i < appIds.length; i++) {
			appIdSet.add(appIds[i]);
		}

		Set<CSSProvisionedAppInfo> provisionedAppInfo = null;
		Set<CSSApplicationInstance> appInstanceSet = null;

		// "hyperion.none" switches to every application, as in getProvisioningInfoForEntries.
		if (appIdSet.contains("hyperion.none")) {
			provisionedAppInfo = policyStore.getProvisionedApplicationInfo(
					context, principal);

			appInstanceSet = policyStore.getAllApplications(context, principal);
		} else {
			provisionedAppInfo = policyStore.getProvisionedApplicationInfo(
					context, principal, appIdSet, USERS_AND_GROUPS);

			appInstanceSet = policyStore.getApplicationInstances(context,
					principal, appIdSet);
		}

		// Returns the shared empty array when no application holds any provisioning.
		if (provisionedAppInfo.isEmpty())
			return CSSCommonConstants.EMPTY_APPENTRY_ARRAY;

		// Create a map of all the application instance for easy
		// look up. Provisioning data of applications without an
		// application instance in CSS is skipped later.
		ApplicationInstanceMap<String, CSSApplicationInstance> appsMap = new ApplicationInstanceMap<String, CSSApplicationInstance>();

		for (Iterator<CSSApplicationInstance> appItr = appInstanceSet.iterator(); appItr
				.hasNext();) {
			CSSApplicationInstance appInstance = appItr.next();
			appsMap.put(appInstance.getId(), appInstance);
			appItr.remove();
		}

		// Users, groups and roles are merged across all applications, so each is loaded once.
		Set<String> userIdentities = new HashSet<String>();
		Set<String> groupIdentities = new HashSet<String>();
		Set<String> roleIdentities = new HashSet<String>();

		for (Iterator<CSSProvisionedAppInfo> itr = provisionedAppInfo.iterator(); itr
				.hasNext();) {

			CSSProvisionedAppInfo appInfo = itr.next();

			// Get all the users and groups for the given identities
			userIdentities.addAll(appInfo.getUserIdentities());
			groupIdentities.addAll(appInfo.getGroupIdentities());

			roleIdentities.addAll(appInfo.getRoleIdentities());
		}

		Set<String> childRoles = new HashSet<String>();

		roleIdentities.iterator();

		// Get the child roles of the directly provisioned parent roles.
		childRoles = cssRoleCache.getRoleMembers(context, roleIdentities);

		if (childRoles != null) {
			roleIdentities.addAll(childRoles);
		}

		// Role objects for direct and child roles are loaded in one call and keyed by lowercased
		// identity. Later lookups therefore ignore case.
		Set<NativeRoleImpl> roles = getRoleCache().getRoleInstances(context,
				principal, roleIdentities);

		Map<String, NativeRoleImpl> rolesMap = new HashMap<String, NativeRoleImpl>();

		for (Iterator<NativeRoleImpl> roleItr = roles.iterator(); roleItr
				.hasNext();) {
			NativeRoleImpl role = roleItr.next();
			rolesMap.put(role.getIdentity().toLowerCase(), role);
			roleItr.remove();
		}

		// Collect the requested entry identities.
		Set<String> entryIds = new HashSet<String>();

		if (entryIdentities != null && entryIdentities.length > 0) {
			for (int i = 0; i < entryIdentities.length; i++) {
				entryIds.add(entryIdentities[i]);
			}
		}

		// If the entry identity is all.
		if (entryIds.contains("hyperion.all")) {

			// The "hyperion.all" path is taken only after the roles and instances have been
			// loaded, because that helper needs both maps.
			return getRolesListForAllEntries(context, principal,
					provisionedAppInfo, appsMap, rolesMap, indirect);
		}

		// Only users provisioned directly somewhere are bulk-loaded. Other requested users are
		// loaded one by one below.
		Set<CSSUserIF> userSet = cssManager.getCSSAPIIF().getUsersByIdentities(
				context, principal, userIdentities);

		UserNodeMap<String, CSSUserIF> usersMap = new UserNodeMap<String, CSSUserIF>();

		usersMap.fillMap(userSet);

		Iterator<CSSProvisionedAppInfo> provItr = provisionedAppInfo.iterator();

		// The group cache lives across applications here, unlike the per-application cache in
		// getProvisioningInfoForEntries.
		Map<String, CSSGroupIF> groupsMap = new HashMap<String, CSSGroupIF>();

		while (provItr.hasNext()) {

			CSSProvisionedAppInfo appInfo = provItr.next();
			String appId = appInfo.getApplicationId();

			CSSApplicationInstance appInstance = (CSSApplicationInstance) appsMap
					.get(appId);

			// Application instance for the corresponding provisioning data
			// could not be retreived. Thus skip this entry, proceed to next.
			if (appInstance == null)
				continue;

			CSSAppEntryImpl appEntry = new CSSAppEntryImpl(
					appInstance.getName(), appInstance.getId());

			for (Iterator<String> entryItr = entryIds.iterator(); entryItr
					.hasNext();) {

				String id = entryItr.next();

				Set<String> ids = new HashSet<String>();

				CSSEntryImpl entry = null;

				if (id.endsWith("?USER")) {

					// A requested user who is not provisioned directly is loaded separately and
					// marked as having no direct roles.
					CSSUserIF usr = usersMap.get(id);

					boolean hasRoles = true;

					if (usr == null) {
						hasRoles = false;
						// "hyperion.none" makes getUserByIdentity skip its provisioning check, so
						// the lookup does not throw for an unprovisioned user.
						usr = getUserByIdentity(context, principal, id,
								"hyperion.none");
					}

					// The user could not be retrieved, so skip this entry.
					if (usr == null)
						continue;

					if (indirect) {
						Set<String> parentGroups = cacheManager.getParentGroups(
								context, principal, id);

						// Only parent groups that are provisioned in some requested application
						// are kept.
						parentGroups.retainAll(groupIdentities);

						ids.addAll(parentGroups);
					}

					// None of the groups for the native users has either
					// direct or indirect provisioning information, thus
					// remove this entry and proceed to the next entry.
					if (ids.isEmpty() && !hasRoles) {
						// A user without direct provisioning is kept only when indirect lookup
						// found at least one such parent group.
						continue;
					}

					entry = new CSSEntryImpl(usr);
				} else if (id.endsWith("?GROUP")) {
					CSSGroupIF grp = groupsMap.get(id);

					if (grp == null) {
						grp = cacheManager.getGroupObject(context, principal, id);

						// Do not consider groups that are not in CSS.
						if (grp == null) {
							CSSLog.log(context, CLASS_NAME, methodName,
									"EPMCSS-10378");
							continue;
						}

						groupsMap.put(id, grp);
					}

					entry = new CSSEntryImpl(grp);

					// For a group, every parent group is consulted when indirect is set, with no
					// narrowing to provisioned groups.
					if (indirect) {
						ids.addAll(cacheManager.getParentGroups(context,
								principal, id));
					}
				}

				// Add the user or group provisioning itself.
				ids.add(id);

				// Example: entry U with parent G, where G holds role R whose child role is C in
				// this application. U's entry receives R and then C.
				for (Iterator<String> idItr = ids.iterator(); idItr.hasNext();) {

					String idty = idItr.next();

					// Obtain the list of roles provisioned to the entry.
					Set<String> roleIds = appInfo.getRolesForEntry(idty);

					for (Iterator<String> rolesItr = roleIds.iterator(); rolesItr
							.hasNext();) {

						String roleIdentity = rolesItr.next();

						// Role objects come from the lowercased map built earlier, so the case of
						// the assignment does not matter.
						CSSRoleLWImpl roleLWImpl = new CSSRoleLWImpl(rolesMap
								.get(roleIdentity.toLowerCase()));

						entry.addRole(roleLWImpl);
					}

					childRoles = new HashSet<String>();

					// Child roles are computed separately for the roles of each identity in ids.
					Set<String> returnSet = cssRoleCache.getRoleMembers(context,
							roleIds);

					if (null != returnSet) {
						childRoles.addAll(returnSet);
					}

					if (childRoles != null && !childRoles.isEmpty()) {

						for (Iterator<String> cItr = childRoles.iterator(); cItr
								.hasNext();) {

							CSSRoleLWImpl childroleLWImpl = new CSSRoleLWImpl(
									rolesMap.get(cItr.next().toLowerCase()));

							entry.addRole(childroleLWImpl);
						}
					}
				}

				// An entry is added only if it ended up with roles in this application.
				if (entry != null && entry.getRoles().length > 0)
					appEntry.addEntry(id, entry);
			}

			// The application entry is added even when no requested entry qualified, so each
			// application with an instance appears in the result.
			appEntrySet.add(appEntry);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, appEntrySet);
		return appEntrySet.toArray(CSSCommonConstants.EMPTY_APPENTRY_ARRAY);
	}

	/**
	 * Used for "hyperion.all". Every provisioned user and group in every application gets an
	 * entry. With indirect set, members of each group inherit the group's roles.
	 */
	private CSSAppEntryIF[] getRolesListForAllEntries(Map context,
			CSSPrincipalIF principal, Set<CSSProvisionedAppInfo> provisionedAppInfo,
			ApplicationInstanceMap<String, CSSApplicationInstance> appsMap,
			Map<String, NativeRoleImpl> rolesMap, boolean indirect)
			throws CSSCommunicationException, CSSAuthorizationException,
			CSSException {
		String methodName = CSSLog.getMethodName("getRolesListForAllEntries");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, provisionedAppInfo, appsMap, rolesMap, indirect);

		Set<CSSAppEntryIF> appEntrySet = new HashSet<CSSAppEntryIF>();

		Set<String> userIdentities = new HashSet<String>();
		Set<String> groupIdentities = new HashSet<String>();

		// Users and groups are merged across all applications before any entry is built.
		for (Iterator<CSSProvisionedAppInfo> itr = provisionedAppInfo.iterator(); itr
				.hasNext();) {

			CSSProvisionedAppInfo appInfo = itr.next();

			userIdentities.addAll(appInfo.getUserIdentities());
			groupIdentities.addAll(appInfo.getGroupIdentities());
		}

		Map<String, Set<String>> indirectUsrMbrIds = null;

		// To keep set of User members of Groups and direct users
		Set<String> userIDs = new HashSet<String>();

		userIDs.addAll(userIdentities);

		// With indirect set, user members are fetched per group in one call and kept by group
		// identity for the member loop below.
		if (indirect) {
			indirectUsrMbrIds = cacheManager.getUserMembersForGroups(context,
					principal, groupIdentities);

			for (Iterator<Set<String>> itrtr = indirectUsrMbrIds.values()
					.iterator(); itrtr.hasNext();) {
				userIDs.addAll(itrtr.next());
			}
		}

		// Direct and indirect users are loaded together, so every user id can be resolved from
		// usersMap.
		Set<CSSUserIF> userSet = cssManager.getCSSAPIIF().getUsersByIdentities(
				context, principal, userIDs);

		UserNodeMap<String, CSSUserIF> usersMap = new UserNodeMap<String, CSSUserIF>();

		usersMap.fillMap(userSet);

		// Memoizes each role's child roles for the whole call, shared by all applications and
		// entries.
		Map<String, Set<String>> tempRoleMembers = new HashMap<String, Set<String>>();

		Iterator<CSSProvisionedAppInfo> provItr = provisionedAppInfo.iterator();

		while (provItr.hasNext()) {

			CSSProvisionedAppInfo appInfo = provItr.next();
			String appId = appInfo.getApplicationId();

			CSSApplicationInstance appInstance = appsMap.get(appId);

			// Application instance for the corresponding provisioning data
			// could not be retreived. Thus skip this entry, proceed to next.
			if (appInstance == null)
				continue;

			CSSAppEntryImpl appEntry = new CSSAppEntryImpl(
					appInstance.getName(), appInstance.getId());

			// Added for User Roles
			for (Iterator<String> usrIter = userIDs.iterator(); usrIter.hasNext();) {

				// Every loaded user gets an entry in every application, even one without roles
				// there. populateRolesForEntry then adds nothing for it.
				String usrID = usrIter.next();

				// Retrieve the user object for each id
				CSSUserIF usr = usersMap.get(usrID);
				if (usr == null)
					continue;
				// The entry is keyed by the identity the user object reports. An entry already
				// present for it is reused rather than replaced.
				usrID = usr.getIdentity();

				CSSEntryImpl entry = appEntry.getEntry(usrID);
				if (entry == null)
					entry = new CSSEntryImpl(usr);
				populateRolesForEntry(entry, appInfo, rolesMap, tempRoleMembers);

				appEntry.addEntry(usrID, entry);
			}

			// Added for Group Roles
			for (Iterator<String> grpIter = groupIdentities.iterator(); grpIter
					.hasNext();) {
				String grpID = grpIter.next();

				// Retrieve the group object for each identity
				CSSGroupIF grp = cacheManager
						.getGroupObject(context, principal, grpID);
				// A group the cache manager cannot load is skipped in this application.
				if (grp == null)
					continue;

				CSSEntryImpl entry = appEntry.getEntry(grpID);
				if (entry == null)
					entry = new CSSEntryImpl(grp);
				populateRolesForEntry(entry, appInfo, rolesMap, tempRoleMembers);
				appEntry.addEntry(grpID, entry);

				// For all the users who are member of this group
				if (indirect) {
					// Group roles are copied to each member user as they stand at this point,
					// after the group's own roles were added just above.
					Set<String> childUsers = null;
					if (indirectUsrMbrIds != null)
						childUsers = indirectUsrMbrIds.get(grpID);
					if (childUsers == null)
						childUsers = new HashSet<String>();

					for (Iterator<String> childUserIter = childUsers.iterator(); childUserIter
							.hasNext();) {
						String usrID = childUserIter.next();
						CSSUserIF usr = usersMap.get(usrID);
						if (usr == null)
							continue;

						usrID = usr.getIdentity();
						CSSEntryImpl childEntry = appEntry.getEntry(usrID);
						if (childEntry == null)
							childEntry = new CSSEntryImpl(usr);
						// The two-argument overload copies the group entry's role objects into the
						// member's entry.
						populateRolesForEntry(entry, childEntry);
						appEntry.addEntry(usrID, childEntry);
					}

					// for all the sub-groups member of this group
					Set<String> childGroups = cacheManager.getGroupMembers(
							context, principal, grpID);
					// Member groups get the parent group's roles in the same way. Null group
					// objects are skipped.
					Set<CSSGroupIF> childGroupObjects = cacheManager
							.getGroupObjects(context, principal, childGroups);

					for (Iterator<CSSGroupIF> childGroupIter = childGroupObjects
							.iterator(); childGroupIter.hasNext();) {
						CSSGroupIF childGroup = childGroupIter.next();
						if (childGroup == null)
							continue;

						CSSEntryImpl childEntry = appEntry.getEntry(childGroup
								.getIdentity());
						if (childEntry == null)
							childEntry = new CSSEntryImpl(childGroup);
						populateRolesForEntry(entry, childEntry);
						appEntry.addEntry(childGroup.getIdentity(), childEntry);
					}

				}
			}

			// As in getRolesListForEntries, every application with an instance yields an
			// application entry.
			appEntrySet.add(appEntry);
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, appEntrySet);
		return appEntrySet.toArray(CSSCommonConstants.EMPTY_APPENTRY_ARRAY);

	}

	/**
	 * Adds to the entry the roles its own identity holds in appInfo, each followed by its child
	 * roles. The child roles are memoized in tempRoleMembers.
	 */
	private void populateRolesForEntry(CSSEntryImpl entry,
			CSSProvisionedAppInfo appInfo, Map<String, NativeRoleImpl> rolesMap,
			Map<String, Set<String>> tempRoleMembers) {
		String methodName = CSSLog.getMethodName("populateRolesForEntry");
		CSSRoleCache roleCache = null;
		try {
			// A failure to get the role cache is only logged at debug level. Direct roles are then
			// still added, but child roles are skipped because roleCache stays null.
			roleCache = getRoleCache();
		} catch (CSSException csse) {
			CSSLog.debug(new HashMap(), CLASS_NAME, methodName,
					"EPMCSS-30110", csse.getMessage());
		}

		// Roles are taken for the entry's own identity only; parent groups are handled by the
		// caller.
		Set<String> roleIDs = appInfo
				.getRolesForEntry(entry.getEntryIdentity());
		for (Iterator<String> roleItr = roleIDs.iterator(); roleItr.hasNext();) {
			String roleID = roleItr.next();
			CSSRoleLWImpl roleLWImpl = new CSSRoleLWImpl(rolesMap.get(roleID
					.toLowerCase()));
			entry.addRole(roleLWImpl);

			// Added for Child Roles
			Set<String> childRoles = tempRoleMembers.get(roleID);
			// Child roles are computed once per role id for the whole call. An empty result is
			// stored too, so the cache is not asked again.
			if (childRoles == null) {
				childRoles = new HashSet<String>();
				Set<String> tempIdentitySet = new HashSet<String>();
				tempIdentitySet.add(roleID);
				Set<String> roleMembers = null;
				if (roleCache != null) {
					// The empty context constant is passed because this helper receives no request
					// context.
					roleMembers = roleCache.getRoleMembers(
							CSSCommonConstants.EMPTY_CONTEXT_MAP,
							tempIdentitySet);
				}
				if (roleMembers != null)
					childRoles.addAll(roleMembers);
				tempRoleMembers.put(roleID, childRoles);
			}

			if (!childRoles.isEmpty()) {
				for (Iterator<String> cItr = childRoles.iterator(); cItr
						.hasNext();) {
					roleLWImpl = new CSSRoleLWImpl(rolesMap.get(cItr.next()
							.toLowerCase()));
					entry.addRole(roleLWImpl);
				}
			}
		}
	}

	/**
	 * Copies every role already on the parent entry into the child entry.
	 */
	private void populateRolesForEntry(CSSEntryImpl entry, CSSEntryImpl childEntry) {
		CSSRoleLWIF[] roles = entry.getRoles();
		for (int i = 0; i < roles.length; i++) {
			childEntry.addRole(roles[i]);
		}
	}

	public CSSAppEntryIF[] getRolesListForEntry(Map context,
			CSSPrincipalIF principal, String entryIdentity, String[] appIds,
			boolean indirect) throws CSSCommunicationException,
			CSSException {
		// Wraps the single identity in an array and reuses the multi-entry lookup.
		return getRolesListForEntries(context, principal,
				new String[] { entryIdentity }, appIds, indirect);
	}

	public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal,
			String identity, String applicationId, String typeOfAccess)
			throws CSSCommunicationException, CSSInvalidIdentityException,
			CSSInvalidUserException, CSSAuthorizationException,
			CSSUserNotProvisionedException, CSSException {
		// typeOfAccess is ignored; the call goes to the four-argument overload.
		return getUserByIdentity(context, principal, identity, applicationId);
	}

	/**
	 * Returns the user object, first requiring it to be provisioned in applicationId unless that
	 * id is "hyperion.none".
	 */
	public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal,
			String identity, String applicationId)
			throws CSSCommunicationException, CSSInvalidIdentityException,
			CSSInvalidUserException, CSSAuthorizationException,
			CSSUserNotProvisionedException, CSSException {
		String methodName = CSSLog.getMethodName("getUserByIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity, applicationId);

		CSSUserIF user = null;

		if (!"hyperion.none".equals(applicationId)) {

			Set<String> entryIdentities = cacheManager.getParentGroups(context,
					principal, identity);

			// Add the identity of the user on which search is performed.
			entryIdentities.add(identity);

			// Roles come from the user and all of its parent groups in this application.
			Set<String> roles = getRolesForEntries(context, principal,
					entryIdentities, applicationId);

			// With no role, the user name is looked up only to fill the message of the
			// not-provisioned exception.
			if (roles.isEmpty()) {
				String userName = cacheManager.getUserNameForIdentity(context,
						principal, identity);

				throw new CSSUserNotProvisionedException(context, CLASS_NAME,
						methodName, "1413", new Object[] {
								userName, applicationId });
			}
		}

		user = cssManager.getCSSAPIIF().getUserByIdentity(context, principal,
				identity);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);

		return user;
	}

	/**
	 * Searches users by name. For "hyperion.none" the providers are searched directly; otherwise
	 * only users provisioned directly in the application are matched.
	 */
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal,
			String userName, String typeOfAccess, String applicationId)
			throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getUsers");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userName, typeOfAccess, applicationId);

		boolean isProviderSpecified = isProviderInName(context, userName);

		// Deactivated users are kept in the result only when the caller's context holds
		// "hyperion.deactivate".
		boolean returnAllUsers = context
				.containsKey("hyperion.deactivate");

		List<CSSUserIF> usersList = new ArrayList<CSSUserIF>();

		if (applicationId.equalsIgnoreCase("hyperion.none")) {

			// The copied context swaps "hyperion.deactivate" for "hyperion.all" with value "true"
			// before calling the CSS API. The caller's map keeps its original keys.
			HashMap lctx = new HashMap(context);

			if (lctx.containsKey("hyperion.deactivate")) {
				lctx.remove("hyperion.deactivate");
				lctx.put("hyperion.all", "true");
			}

			if ("hyperion.access.type.view"
					.equalsIgnoreCase(typeOfAccess))
				lctx.put("hyperion.delegatedmode.show.all", "");

			if (isProviderSpecified) {

				return cssManager.getCSSAPIIF().getUsers(lctx, principal,
						userName);
			} else {
				List providers = cssManager.getSearchOrder();
				CSSUserIF[] users = null;

				// Each provider in the search order is queried as name@provider. A communication
				// failure is logged at debug level and that provider is skipped.
				for (int i = 0; i < providers.size(); i++) {
					try {
						users = cssManager.getCSSAPIIF().getUsers(lctx, principal,
								userName + "@" + providers.get(i));
						if (users != null && users.length > 0) {
							for (int k = 0; k < users.length; k++) {
								usersList.add(users[k]);
							}
						}
					} catch (CSSCommunicationException cE) {
						CSSLog.debug(
								context,
								CLASS_NAME,
								methodName,
								"EPMCSS-40057",
								cE,
								cE.getMessage());
					}

				}
			}
			// Applies to the list gathered from the search order. Deactivated users are dropped
			// unless the caller asked to keep them.
			if (!returnAllUsers)
				removeDeActiveUsers(usersList);

			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, usersList);

			return usersList.toArray(EMPTY_CSS_USER_ARRAY);
		}

		Set<CSSUserIF> usersSet = new HashSet<CSSUserIF>();

		Set<String> appIds = new HashSet<String>();
		appIds.add(applicationId);

		// USERS_ONLY: only index 0, the directly provisioned users, is read. Members of
		// provisioned groups are not matched here.
		Set<String>[] provisionedEntries = policyStore.getProvisionedEntries(
				context, principal, appIds, USERS_ONLY);

		Set<CSSUserIF> userObjs = cssManager.getCSSAPIIF()
				.getUsersByIdentities(context, principal,
						provisionedEntries[0]);

		if (isProviderSpecified) {

			String[] temp = getProviderNameAndEntryName(context, userName);
			String uName = null;
			String pName = null;

			if (temp.length == 2) {
				pName = temp[0];
				uName = temp[1];
			}
			for (Iterator<CSSUserIF> itr = userObjs.iterator(); itr.hasNext();) {

				CSSUserIF user = itr.next();

				if (pName.equalsIgnoreCase(user.getProviderName())
						&& doMatch(uName, user.getLoginName(), true)) {
					usersSet.add(user);
				}
			}
		} else {
			for (Iterator<CSSUserIF> itr = userObjs.iterator(); itr.hasNext();) {

				CSSUserIF user = itr.next();

				// Without a provider part, only the login name is matched and users from any
				// provider qualify.
				if (doMatch(userName, user.getLoginName(), true)) {
					usersSet.add(user);
				}
			}
		}

		if (!returnAllUsers)
			removeDeActiveUsers(usersSet);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, usersSet);
		return usersSet.toArray(EMPTY_CSS_USER_ARRAY);
	}

	public List getUsersByIdentity(Map context, CSSPrincipalIF principal,
			List identities, String applicationId, String typeOfAccess)
			throws CSSCommunicationException, CSSInvalidIdentityException,
			CSSInvalidUserException, CSSAuthorizationException,
			CSSUserNotProvisionedException, CSSException {
		return getUsersByIdentity(context, principal, identities, applicationId);
	}

	/**
	 * Looks up each identity in list order with the provisioning check. The first unprovisioned
	 * user throws, and the results gathered so far are discarded.
	 */
	public List getUsersByIdentity(Map context, CSSPrincipalIF principal,
			List identities, String applicationId)
			throws CSSCommunicationException, CSSInvalidIdentityException,
			CSSInvalidUserException, CSSAuthorizationException,
			CSSUserNotProvisionedException, CSSException {
		String methodName = CSSLog.getMethodName("getUsersByIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identities, applicationId);
		List<CSSUserIF> returnList = new ArrayList<CSSUserIF>();

		for (int i = 0; i < identities.size(); i++) {
			returnList.add(getUserByIdentity(context, principal,
					(String) identities.get(i), applicationId));
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnList);
		return returnList;
	}

	/**
	 * Returns users holding exactly roleIdentity in applicationId, directly or through a group
	 * holding it, filtered by login name.
	 */
	public CSSUserIF[] getUsersWithRoleInApplication(Map context,
			CSSPrincipalIF principal, String userNameFilter,
			String roleIdentity, String applicationId, String typeOfAccess)
			throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getUsersWithRoleInApplication");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userNameFilter, roleIdentity, applicationId,
				typeOfAccess);
		Set<String> roleSet = new HashSet<String>();
		roleSet.add(roleIdentity);

		Set<String>[] provisionedEntries = policyStore.getProvisionedEntries(
				context, principal, applicationId, roleSet, USERS_AND_GROUPS);

		// Members of groups holding the role and users holding it directly are merged before
		// loading.
		Set<String> userIdentities = cacheManager.getUserMembers(context,
				principal, provisionedEntries[1]);

		userIdentities.addAll(provisionedEntries[0]);

		Set<CSSUserIF> userObjs = cssManager.getCSSAPIIF()
				.getUsersByIdentities(context, principal, userIdentities);

		Set<CSSUserIF> returnSet = new HashSet<CSSUserIF>();

		for (Iterator<CSSUserIF> itr = userObjs.iterator(); itr.hasNext();) {

			CSSUserIF user = itr.next();

			if (doMatch(userNameFilter, user.getLoginName(), true)) {
				returnSet.add(user);
			}
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnSet);
		return returnSet.toArray(EMPTY_CSS_USER_ARRAY);
	}

	/**
	 * True when the identity or any of its parent groups holds at least one role in the
	 * application. Child roles count too unless applicationRolesOnly is set.
	 */
	public boolean isProvisioned(Map context, CSSPrincipalIF principal,
			String identity, String applicationId)
			throws CSSAuthorizationException, CSSInvalidUserException,
			CSSInvalidGroupException, CSSInvalidIdentityException,
			CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("isProvisioned");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity, applicationId);
		Set<String> entryIdentities = cacheManager.getParentGroups(context,
				principal, identity);

		entryIdentities.add(identity);

		Set<String> roles = getRolesForEntries(context, principal,
				entryIdentities, applicationId);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
		return roles.size() > 0 ? true : false;
	}

	/**
	 * Grants roles to identity in applicationId. With add false, the identity's direct roles there
	 * are replaced by the given set instead. The caller must pass the role checks, the admin-user
	 * guard and hold an AuditDTO in the context.
	 */
	public void setRolesList(Map context, CSSPrincipalIF principal,
			String identity, String[] roles, String applicationId, boolean add)
			throws CSSCommunicationException, CSSAuthorizationException,
			CSSInvalidIdentityException, CSSException {
		String methodName = CSSLog.getMethodName("setRolesList");
		long entryTime = CSSLog
				.entering(context, CLASS_NAME, methodName, principal, identity,
						Arrays.deepToString(roles), applicationId, add);

		// The caller's rights are read from the target application and from HUB:1111 together.
		Set<String> appSet = new HashSet<String>();

		appSet.add(applicationId);
		appSet.add("HUB:1111");

		HashSet<String> rolesSet = new HashSet<String>();
		CSSRoleIF roleObj;

		// Each requested role is normalized through the role cache. A known role is stored under
		// the identity the cache reports, an unknown one as given.
		for (int i = 0; i < roles.length; i++) {
			roleObj = getRoleCache().getRole(context, roles[i]);
			if (null == roleObj) {
				rolesSet.add(roles[i]);
			} else
				rolesSet.add(roleObj.getIdentity());
		}

		Set<String> entryIdentities = cacheManager.getParentGroups(context,
				principal);

		// Add the principal's own identity to check its authorization.
		entryIdentities.add(principal.getIdentity());

		// The private overload always adds member roles, with no applicationRolesOnly shortcut, so
		// inherited administrator roles count.
		Set<String> principalRoles = getRolesForEntries(context, principal,
				entryIdentities, appSet);

		boolean authorised = false;
		// selfUser compares identities exactly, including case.
		boolean selfUser = identity.equals(principal.getIdentity());
		boolean hasAdminRole = false;

		if (principalRoles != null) {

			// Check if the given principal is at least a
			// "IdentityAdministrator"
			hasAdminRole = Validator.isAdministratorRoleExists(principalRoles);
			boolean hasProvMgrRole = Validator
					.isProvisioningManagerRoleExists(principalRoles);

			// A provisioning manager may not provision itself; an
			// administrator may.
			if (hasAdminRole || (hasProvMgrRole && !selfUser))
				authorised = true;
		}

		// Fallback: a caller who owns the application instance placed in the context under
		// "APP_INSTANCE" is allowed. Example: principal "u1" whose provider name is "p1" is
		// compared as "u1@p1" with the owner, ignoring case.
		if (!authorised) {
			CSSApplicationInstance appInstance = (CSSApplicationInstance) context
					.get("APP_INSTANCE");

			if (appInstance != null) {
				String appOwner = appInstance.getAppOwner();
				String principalUser = principal.getName() + "@"
						+ principal.getPrincipalInfo().get("hyperion.providerName");

				if (appOwner != null && principalUser != null
						&& appOwner.equalsIgnoreCase(principalUser)) {
					authorised = true;
				}
			}
		}

		if (!authorised) {

			// Refusals use one message code for a caller changing its own roles and another for
			// changing someone else's.
			if (selfUser)
				throw new CSSAuthorizationException(context, CLASS_NAME,
						methodName, "1582", principal.getName());
			else
				throw new CSSAuthorizationException(context, CLASS_NAME,
						methodName, "1571", principal.getName());
		}

		// Extra guard when the target identity is an admin user and the application is HUB:1111.
		if (Validator.isAdminUser(identity)
				&& applicationId.equalsIgnoreCase("HUB:1111")) {

			// When this system property is set, the guard treats the call as an add whatever the
			// caller passed, and the write below follows that.
			if (System.getProperty("IGNORE_APPLICATION_VALIDATION") != null) {
				add = true;
			}

			// Any call for the admin user in HUB:1111 must name at least one role.
			if (null == roles || roles.length == 0)
				throw new CSSOperationNotSupportedException(context, CLASS_NAME,
						methodName, "1572");

			// In add mode, a request made of that single role returns here, so nothing is written
			// and no audit data is set.
			if (add) {
				if (roles.length == 1 && roles[0]
						.equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) {
					return;
				}
			} else {

				// In replace mode the role set must still contain the listed role, or all three
				// listed roles when the property is unset. Otherwise the call is rejected before
				// any write.
				if (System.getProperty("IGNORE_APPLICATION_VALIDATION") != null) {
					if (!rolesSet
							.contains("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
						throw new CSSOperationNotSupportedException(context,
								CLASS_NAME, methodName, "1572");
				} else {
					if (!(rolesSet
							.contains("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")
							&& rolesSet.contains("native://DN=cn=HUB:22,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE") && rolesSet
								.contains("native://DN=cn=HUB:17,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")))
						throw new CSSOperationNotSupportedException(context,
								CLASS_NAME, methodName, "1572");
				}

			}
		}

		// The setters below are called on this object without a null check, so callers must put an
		// AuditDTO under "Audit_DTO".
		AuditDTO auditDTO = (AuditDTO) context.get("Audit_DTO");

		if (!add) {
			// Get all direct roles
			entryIdentities.clear();
			// Replace mode reads only the identity's direct roles in this application. Parent
			// groups and HUB:1111 are left out.
			entryIdentities.add(identity);

			appSet.clear();
			appSet.add(applicationId);

			Set<String> directRoles = policyStore.getRolesForEntries(context,
					principal, entryIdentities, appSet);
			// Remove difference of roles

			Set<String> deleteRoleSet = new HashSet<String>();
			String dirRoleIdentity;
			Iterator<String> dirRoleItr = directRoles.iterator();
			while (dirRoleItr.hasNext()) {
				dirRoleIdentity = dirRoleItr.next();
				if ((null == dirRoleIdentity) || (dirRoleIdentity.length() == 0))
					continue;
				// Current roles are normalized the same way as the requested ones, so both sides
				// of the difference use the same identities.
				roleObj = getRoleCache().getRole(context, dirRoleIdentity);
				if (null == roleObj) {
					deleteRoleSet.add(dirRoleIdentity);
				} else
					deleteRoleSet.add(roleObj.getIdentity());
			}

			// A caller without an administrator role can neither remove nor grant this one role.
			// It is taken out of the delete set here and out of the add set below.
			if (!hasAdminRole
					&& deleteRoleSet
							.contains("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) {
				deleteRoleSet.remove("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
			}

			// Example: current {A, B} and requested {B, C} give deletions {A} and, below,
			// additions {C}. B is left untouched.
			deleteRoleSet.removeAll(rolesSet);

			// The audit object receives one copy of the set and the set itself.
			auditDTO.setDeprovisioningRoles(new HashSet<String>(deleteRoleSet));
			auditDTO.setDeprovisionedRoles(deleteRoleSet);

			// Provisioning direct
			if (!rolesSet.isEmpty()) {
				// The requested set is cloned so that removing existing roles does not change
				// rolesSet.
				Set<String> addRoleSet = (Set<String>) rolesSet.clone();

				addRoleSet.removeAll(directRoles);

				if (!hasAdminRole
						&& addRoleSet
								.contains("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) {
					addRoleSet.remove("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
				}
				auditDTO.setProvisioningRoles(new HashSet<String>(addRoleSet));
				auditDTO.setProvisionedRoles(addRoleSet);

				// Additions are written before deletions, and both target only this application.
				policyStore.addRolesForEntry(context, principal, applicationId,
						identity, addRoleSet);

			}

			// Deletions also run when the requested set is empty, which clears every remaining
			// direct role in the application.
			policyStore.deleteRolesForEntry(context, principal, applicationId,
					identity, deleteRoleSet);

		} else {

			// Add mode only adds; roles not named are kept.
			if (!hasAdminRole
					&& rolesSet
							.contains("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) {
				rolesSet.remove("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
			}

			auditDTO.setProvisioningRoles(new HashSet<String>(rolesSet));
			auditDTO.setProvisionedRoles(rolesSet);
			policyStore.addRolesForEntry(context, principal, applicationId,
					identity, rolesSet);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * Copies role filter values into store search keys. Only ROLENAME, DESCRIPTION and PRODUCTCODE
	 * are mapped, and any other attribute is ignored.
	 */
	private void populateRoleSearchMap(RoleSearchFilter roleSrchFilter,
			Map<String, String> searchAttributes) {
		RoleFilterAttribute[] roleFilterAttribs = roleSrchFilter
				.getRoleFilterAttributes();
		String[] roleFilters = roleSrchFilter.getRoleFilters();

		// Null or empty values are replaced with "*" in the array the filter returned, before the
		// mapping below.
		for (int i = 0; i < roleFilters.length; i++) {
			if (roleFilters[i] == null || roleFilters[i].equals(""))
				roleFilters[i] = "*";
		}

		// Attributes and values are paired by index. A repeated attribute overwrites the earlier
		// value in the map.
		for (int i = 0; i < roleFilterAttribs.length; i++) {
			if (RoleFilterAttribute.ROLENAME == roleFilterAttribs[i]) {
				searchAttributes
						.put("NAME", roleFilters[i]);
			} else if (RoleFilterAttribute.DESCRIPTION == roleFilterAttribs[i]) {
				searchAttributes.put("DESCRIPTION",
						roleFilters[i]);
			} else if (RoleFilterAttribute.PRODUCTCODE == roleFilterAttribs[i]) {
				searchAttributes.put("PRODUCTCODE",
						roleFilters[i]);
			}
		}
	}

	/**
	 * Returns the single instance for the id, or null when the store has none.
	 */
	public CSSApplicationInstance getApplicationInstance(Map context,
			CSSPrincipalIF principal, String applicationID) throws CSSException {
		String methodName = CSSLog.getMethodName("getApplicationInstance");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, applicationID);

		CSSApplicationInstance app = null;
		Set<String> applicationIds = new HashSet<String>();
		applicationIds.add(applicationID);

		Set<CSSApplicationInstance> applicationInstances = policyStore
				.getApplicationInstances(context, principal, applicationIds);

		if (applicationInstances != null && applicationInstances.size() > 0)
			app = applicationInstances.iterator().next();

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, app);
		return app;
	}

	/**
	 * Roles held in one application by any of the given entries. Member roles from the role cache
	 * are added unless the context holds "applicationRolesOnly".
	 */
	public Set<String> getRolesForEntries(Map context, CSSPrincipalIF principal,
			Set<String> entryIdentities, String applicationId)
			throws CSSException {
		String methodName = CSSLog.getMethodName("getRolesForEntries");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, entryIdentities, applicationId);

		Set<String> returnSet = new HashSet<String>();
		Set<String> applicationSet = new HashSet<String>(1);
		applicationSet.add(applicationId);

		Set<String> directRoles = policyStore.getRolesForEntries(context,
				principal, entryIdentities, applicationSet);

		// The shortcut returns the store's set as is, without member roles.
		if (context.containsKey("applicationRolesOnly")) {
			return directRoles;
		}
		if (directRoles != null) {
			returnSet.addAll(directRoles);
		}

		// Fetch the members of the directly provisioned roles.
		Set<String> roleMembers = getRoleCache().getRoleMembers(context,
				directRoles);

		if (roleMembers != null) {
			returnSet.addAll(roleMembers);
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnSet);

		return returnSet;
	}

	/**
	 * Multi-application variant used for authorisation checks. It always adds member roles,
	 * whatever the context holds.
	 */
	private Set<String> getRolesForEntries(Map context, CSSPrincipalIF principal,
			Set<String> entryIdentities, Set<String> appSet) throws CSSException {
		String methodName = CSSLog.getMethodName("getRolesForEntries");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, entryIdentities, appSet);

		Set<String> returnSet = new HashSet<String>();

		Set<String> directRoles = policyStore.getRolesForEntries(context,
				principal, entryIdentities, appSet);

		if (directRoles != null) {
			returnSet.addAll(directRoles);
		}

		// Fetch the members of the directly provisioned roles.
		Set<String> roleMembers = getRoleCache().getRoleMembers(context,
				directRoles);

		if (roleMembers != null) {
			returnSet.addAll(roleMembers);
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnSet);

		return returnSet;
	}

	public Set<CSSApplicationInstance> getApplicationsForProductType(
			Map context, CSSPrincipalIF principal, String productType)
			throws CSSException {

		// Passes the product type straight to the policy store.
		return policyStore.getApplicationsForProductType(context, principal,
				productType);
	}

	/**
	 * Removes every role assignment of the application after checking that the caller is a
	 * provisioning manager or administrator in that application or in HUB:1111.
	 */
	public void deleteApplication(Map context, CSSPrincipalIF principal,
			String applicationID) throws CSSException {
		String methodName = CSSLog.getMethodName("deleteApplication");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, applicationID);

		Set<String> entryIdentities = cacheManager.getParentGroups(context,
				principal);

		// Add the principal's own identity to check its authorization.
		entryIdentities.add(principal.getIdentity());

		Set<String> appSet = new HashSet<String>();

		appSet.add(applicationID);
		appSet.add("HUB:1111");

		Set<String> principalRoles = getRolesForEntries(context, principal,
				entryIdentities, appSet);

		boolean authorised = false;

		if (principalRoles != null) {

			// Check if the given principal is at least a Provisioning Manager
			if (Validator.isProvisioningManagerRoleExists(principalRoles)
					|| Validator.isAdministratorRoleExists(principalRoles))
				authorised = true;
		}

		// Refusal names both the application and the caller.
		if (!authorised) {
			throw new CSSAuthorizationException(context, CLASS_NAME, methodName,
					"1686", new Object[] { applicationID,
							principal.getName() });
		}
		Set<String> applicationSet = new HashSet<String>(1);
		applicationSet.add(applicationID);

		// One store call deletes the assignments of the single application.
		policyStore.deleteRolesForApplications(context, principal, applicationSet);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void copyProvisioning(Map context, CSSPrincipalIF principal,
			String fromAppId, String toAppId) throws CSSException {
		String methodName = CSSLog.getMethodName("copyProvisioning");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, fromAppId, toAppId);

		// Deletion runs first and also performs the authorisation check, so an unauthorised caller
		// is rejected before anything is copied. The target's old assignments are cleared before
		// the copy.
		deleteApplication(context, principal, toAppId);

		// Users and groups are copied from fromAppId into toAppId.
		policyStore.copyProvisioning(context, principal, fromAppId, toAppId,
				USERS_AND_GROUPS);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void deleteProduct(Map context, CSSPrincipalIF principal,
			String productType) throws CSSException {
		String methodName = CSSLog.getMethodName("deleteProduct");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, productType);

		// Aggregated roles of the product type are removed in one store call.
		policyStore.deleteAggregatedRoles(context, principal, productType);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * True when some filter value contains "*" and the first attribute is a name, first name, last
	 * name, email or description attribute. Only the first attribute's kind is checked, for every
	 * value.
	 */
	private boolean isWildCardSearch(UserSearchFilter userSrchFilter) {
		boolean wildCardSearch = false;

		UserFilterAttribute[] userPropertyAtrribs = userSrchFilter
				.getUserFilterAttributes();

		String[] attributeValues = getUserFilterValues(userSrchFilter);

		for (int i = 0; i < attributeValues.length; i++) {
			// Example: attributes [NAME] with value "ab*" give true; "abc" gives false. Any other
			// first attribute gives false.
			if ((userPropertyAtrribs[0] == UserFilterAttribute.NAME
					|| userPropertyAtrribs[0] == UserFilterAttribute.FIRSTNAME
					|| userPropertyAtrribs[0] == UserFilterAttribute.LASTNAME
					|| userPropertyAtrribs[0] == UserFilterAttribute.EMAIL || userPropertyAtrribs[0] == UserFilterAttribute.DESCRIPTION)
					&& (attributeValues[i] != null)
					&& (attributeValues[i].indexOf("*") >= 0)) {
				wildCardSearch = true;
			}
		}

		return wildCardSearch;
	}

	/**
	 * Group version of the wildcard test: the first attribute must be GROUPNAME or DESCRIPTION and
	 * some value must contain "*".
	 */
	private boolean isWildCardSearch(GroupSearchFilter groupSrchFilter) {
		boolean wildCardSearch = false;

		String[] attributeValues = getGroupFilterValues(groupSrchFilter);
		GroupFilterAttribute[] groupFilterAttribs = groupSrchFilter
				.getGroupFilterAttributes();

		for (int i = 0; i < attributeValues.length; i++) {
			if ((groupFilterAttribs[0] == GroupFilterAttribute.GROUPNAME || groupFilterAttribs[0] == GroupFilterAttribute.DESCRIPTION)
					&& (attributeValues[i] != null)
					&& (attributeValues[i].indexOf("*") >= 0)) {
				wildCardSearch = true;
			}
		}

		return wildCardSearch;
	}

	public void resolveApplicationIds(Map context, CSSPrincipalIF principal,
			String projectName, String applicationName, String applicationId)
			throws CSSException {
		String methodName = CSSLog.getMethodName("resolveApplicationIds");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, projectName, applicationName, applicationId);

		// Example: project "P" and application "A" form the key "P:-:A", which is passed to the
		// store with the application id.
		String projectAppNameCombo = projectName + ":-:"
				+ applicationName;
		policyStore.resolveApplicationIds(context, principal,
				projectAppNameCombo, applicationId);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * Sets up initial provisioning for a new application: cloud role mappings when a mapping file
	 * is loaded or the registry reports cloud, otherwise one fixed role for identity.
	 */
	public void registerApplication(Map context, CSSPrincipalIF principal,
			String identity, String productCode, String applicationId)
			throws CSSCommunicationException, CSSAuthorizationException,
			CSSInvalidIdentityException, CSSException {
		String methodName = CSSLog.getMethodName("registerApplication");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity, productCode, applicationId);

		CSSRoleMappingXML mappingXml = CSSRoleMappingXML
				.getInstance(context);

		// A mapping file already in memory goes straight to the cloud path. identity is not used
		// on that path.
		if (mappingXml.getRoleMappingFile() != null) {
			provisionEPMCloudRoles(context, principal, productCode, applicationId);
		} else {

			// Otherwise the registry decides. Cloud loads the mapping file first; any other result
			// grants the fixed role through setRolesList in add mode, with all of its
			// authorisation checks.
			if (RegistryManager.getInstance(context).isEPMInCloud(context)) {
				// Load the role mapping file into memory.
				mappingXml.insertRoleMappingXml(context);

				provisionEPMCloudRoles(context, principal, productCode,
						applicationId);
			} else
				setRolesList(
						context,
						principal,
						identity,
						new String[] { "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE" },
						applicationId, true);
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * For each group named in the product's role mapping, finds the group by name and grants it
	 * the mapped roles in applicationId.
	 */
	private void provisionEPMCloudRoles(Map context, CSSPrincipalIF principal,
			String productCode, String applicationId) throws CSSException {

		String methodName = CSSLog.getMethodName("provisionEPMCloudRoles");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, productCode, applicationId);

		try {

			CSSRoleMappingXML roleMappingXml = CSSRoleMappingXML
					.getInstance(context);

			Map<String, Set<String>> roleMappingMap = roleMappingXml
					.getGroupsForProduct(context, productCode);

			// Keys are group names, each mapped to the set of role identities to grant.
			Set<String> groups = roleMappingMap.keySet();

			for (Iterator<String> gItr = groups.iterator(); gItr.hasNext();) {
				String gName = gItr.next();

				CSSGroupIF[] groupObjs = cssManager.getCSSAPIIF().getGroups(
						context, principal, gName);

				// Only the first group returned for the name receives the roles.
				if (groupObjs != null && groupObjs.length > 0) {
					try {
						// A failing grant for one group is caught by the inner handler, so the
						// loop continues with the next group.
						setRolesList(
								context,
								principal,
								groupObjs[0].getIdentity(),
								(String[]) roleMappingMap.get(gName).toArray(
										new String[] {}), applicationId, true);

					} catch (Exception e) {
						// A failure for one group is only logged so that the
						// remaining groups are still provisioned.
						CSSLog.log(context, CLASS_NAME, methodName,e.getMessage());
					}

				} else {
					// A group that cannot be found stops the loop. The outer handler catches this
					// exception and rethrows it as a different code carrying its message.
					throw new CSSException(context, CLASS_NAME, methodName,
							"1593", new String[] { applicationId,
									gName });
				}
			}

		} catch (Exception e) {

			// Every failure reaching here, including the missing-group exception above, becomes a
			// CSSException with the application id and the original message.
			throw new CSSException(context, CLASS_NAME, methodName,
					"1592", new String[] { applicationId,
							e.getMessage() });
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

	}
}
