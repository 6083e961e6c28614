package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAdministratorException;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSAPPInfo;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSLoginUserIF;
import com.brinera.css.common.CSSLoginUserImpl;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.datastructures.BidirectionalGraph;
import com.brinera.css.datastructures.CSSApplicationInfo;
import com.brinera.css.datastructures.DelegatedListCacheMap;
import com.brinera.css.datastructures.ProvisionedApplication;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.system.ApplicationProvisionInfo;
import com.brinera.css.system.ApplicationSnapshot;
import com.brinera.css.system.GroupHiearchySnapshot;
import com.brinera.css.system.GroupIdentityRetreiver;
import com.brinera.css.system.GroupLoader;
import com.brinera.css.system.ProvisionRetriever;
import com.brinera.css.system.ProvisionedGroupGraphBuilder;
import com.brinera.css.system.RoleSnapshot;
import com.brinera.css.system.util.Utils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * 
 * Extends NativeProviderDirMgmt and implements the user provisioning API.
 *  
 */
public class NativeProvider extends NativeProviderDirMgmt implements
		CSSUserProvisioningAPIIF, Serializable {	
	DelegatedListCacheMap delegatedListCache = new DelegatedListCacheMap();

	//Identity types used by getRoleListWithHiearchy when no identities are given
	private int ALL_GROUPS = 0;
	/**
	 * These are instance fields, not constants, so callers pass 0 or 1 directly as the type
	 * argument.
	 */
	private int ALL_USERS = 1;
	
	public DelegatedListCacheMap getDelegatedListCache() {
		return delegatedListCache;
	}
	
	/**
	 * Returns the principal's groups reached through the delegated lists: the groups named there
	 * plus the groups from their getGroupList calls.
	 */
	public CSSGroupIF[] refineGroupsFromDelegatedList(Map mapParam,
			CSSPrincipalIF principal,
			CSSDelegatedListIF[] delegatedListsForPrincipal,
			Map allGroupsForPrincipal) throws CSSException {
		Set groupIdentityRetrieved = new HashSet();
		ArrayList returnValue = new ArrayList();
		CSSGroupIF group = null;
		String groupIdentity = null;
		for (int i = 0; i < delegatedListsForPrincipal.length; i++) {
			try {
				for (Iterator i1 = (delegatedListsForPrincipal[i]
						.getGroupMembers()).iterator(); i1.hasNext();) {
					groupIdentity = (String) i1.next();
					String upperIdentity = groupIdentity.toUpperCase();
					// Keys of allGroupsForPrincipal must be upper case, since this lookup and the
					// final pass both use upper-cased identities.
					if (allGroupsForPrincipal.containsKey(upperIdentity)) {
						group = (CSSGroupIF) allGroupsForPrincipal
								.get(upperIdentity);
						groupIdentityRetrieved.add(group.getIdentity()
								.toUpperCase());
					} else {
						// Not among the principal's groups: resolve the group by its identity
						group = getCSSAPIF().getGroupByIdentity(mapParam,
								principal, groupIdentity);
					}

					// A group found outside the principal's map is not added itself; only the
					// groups from its getGroupList are. A null lookup result is skipped.
					if (group == null) {
						continue;
					}

					String groupList[] = group.getGroupList(principal, true);
					for (int j = 0; j < groupList.length; j++) {
						groupIdentityRetrieved
								.add(groupList[j].toUpperCase());
					}
				}
			} catch (Exception ex) {
				// A failure skips only the rest of the current delegated list.
				CSSLogger.error("Skipping Exception", ex);
			}
		}
		group = null;
		groupIdentity = null;
		// Only identities present in allGroupsForPrincipal survive, so each group appears at most
		// once, in hash-set order.
		for (Iterator add = groupIdentityRetrieved.iterator(); add.hasNext();) {
			groupIdentity = add.next().toString();
			group = (CSSGroupIF) allGroupsForPrincipal.get(groupIdentity);
			if (group != null) {
				returnValue.add(group);
			}
		}
		return (CSSGroupIF[]) returnValue.toArray(EMPTY_GROUP_ARRAY);
	}	
	
	public CSSUserIF[] refineUsersFromDelegatedList(Map map,
			CSSDelegatedListIF[] delegatedListsForPrincipal,
			CSSPrincipalIF principal, Map allUserForPrincipal) throws CSSException {
		Set userIdentityRetrieved = new HashSet();
		ArrayList returnValue = new ArrayList();
		String userIdentity;
		CSSUserIF user = null;
		CSSGroupIF group = null;
		String groupIdentity = null;
		for (int i = 0; i < delegatedListsForPrincipal.length; i++) {
			try {
				for (Iterator i1 = (delegatedListsForPrincipal[i]
						.getUserMembers()).iterator(); i1.hasNext();) {
					userIdentity = (String) i1.next();
					userIdentity = userIdentity.toUpperCase();
					// Direct user members outside allUserForPrincipal are dropped here. Users of
					// member groups are collected without that check and filtered in the final
					// pass.
					if (allUserForPrincipal.containsKey(userIdentity)) {
						user = (CSSUserIF) allUserForPrincipal.get(userIdentity);
						userIdentityRetrieved.add(user.getIdentity()
								.toUpperCase());
					}
				}
				//get the groups of the delegated list and collect the users of those groups
				for (Iterator add = (delegatedListsForPrincipal[i].getGroupMembers()).iterator(); add.hasNext();) {
					groupIdentity = (String) add.next();
					group = getCSSAPIF().getGroupByIdentity(map, principal, groupIdentity);
					if (group == null) {
						continue;
					}
					try {
						String userList[] = group.getUsersList(principal, true);
						for (int j = 0; j < userList.length; j++) {
							userIdentityRetrieved.add(userList[j].toUpperCase());
						}
					}catch (Exception ex) {
						// A failing group is logged and the loop moves on to the next group.
						CSSLogger.error("Exception occured while getting users for group: " + group.getName() , ex);
					}				
				}								
			} catch (Exception ex) {
				CSSLogger.error("Skipping Exception", ex);
			}
		}
		group = null;
		groupIdentity = null;
		// Only identities found in allUserForPrincipal, whose keys must be upper case, are
		// returned, each at most once.
		for (Iterator add = userIdentityRetrieved.iterator(); add.hasNext();) {
			userIdentity = add.next().toString();
			user = (CSSUserIF) allUserForPrincipal.get(userIdentity);
			if (user != null) {
				returnValue.add(user);
			}
		}		
		return (CSSUserIF[]) returnValue.toArray(EMPTY_USER_ARRAY);
	}
	
	@Override
	public String[] getDelegatedEntries (Map map, CSSPrincipalIF principal, String[] entries)
		throws CSSException {
		preProcess(map, principal);
		long l = 0L;
		String s = "getDelegatedEntries() success";
		try {
			l = CSSLogger.entryMethod(new Object[] {map, principal, entries});
			if (principal == null)
				throw new CSSIllegalArgumentException(
					32L,
					1108L,
					new String[] { "error." + "css.arg.principal"});
			// Verify that the input "entries" is not null
			if (entries == null ) {
				// Null entries give null, but only after the principal check above has passed.
				return null;
			}
			
			// Members of the world group see every entry
			CSSDelegatedListIF[] delegatedListsForPrincipal = null;
		 	try {
				delegatedListsForPrincipal = getDelegatedListForPrincipal(principal);
				// Throwing here sends world-group members into the catch below, which returns
				// entries unchanged. A CSSAdministratorException from getDelegatedListForPrincipal
				// takes the same path.
				if(isWorldGroupMember(delegatedListsForPrincipal)) {
					throw new CSSAdministratorException(
							32L,
							1152L);
				}
			}catch(CSSAdministratorException cssEx) {
				return entries;
			} 	
			String identity = null;
			Set allAllowedIdentities = new HashSet();
			// Go through all delegatedLists
			for (int i = 0; i < delegatedListsForPrincipal.length; i++) {
				try {
					// get all the user members
					for (Iterator iter = (delegatedListsForPrincipal[i]
						.getUserMembers()).iterator(); iter.hasNext();) {
						identity = (String) iter.next();
						identity = identity.toUpperCase();
						allAllowedIdentities.add(identity);
					}
					// get all the group members
					for (Iterator iter1 = (delegatedListsForPrincipal[i]
							.getGroupMembers()).iterator(); iter1.hasNext();) {
						identity = (String) iter1.next();
						// A group member is allowed itself, along with its users and its groups.
						// Each lookup has its own try, so a failure in one does not lose the
						// other.
						allAllowedIdentities.add(identity.toUpperCase());

						CSSGroupIF group = getCSSAPIF().getGroupByIdentity(map, principal, identity);
						if (group == null) {
							continue;
						}
						try {
							String userList[] = group.getUsersList(principal, true);
							for (int j = 0; j < userList.length; j++) {
								allAllowedIdentities.add(userList[j].toUpperCase());
							}
						}catch (Exception ex) {
							CSSLogger.error("Exception occured while getting users for group: " + group.getName() , ex);
						}		

						try {						
							String groupList[] = group.getGroupList(principal, true);
							for (int j = 0; j < groupList.length; j++) {
								allAllowedIdentities.add(groupList[j].toUpperCase());
							}
						}catch(Exception ex) {
							CSSLogger.error("Exception occured while getting groups for group: " + group.getName() , ex);
						}		
					}
				} catch (Exception ex) {
					// An exception abandons the rest of this delegated list, but the next list is
					// still processed.
					CSSLogger.error("Skipping Exception", ex);
				} 			
			}
			List returnableEntries = new ArrayList();
			// With no allowed identities the result is an empty array, not null.
			if ( allAllowedIdentities.size() > 0) {
				for ( int i=0; i < entries.length; i++) {
					if ( entries[i] == null) 
						continue;
					// Matching ignores case, but returned entries keep their given case and order,
					// and null entries are dropped.
					if ( allAllowedIdentities.contains(entries[i].toUpperCase())) {
						returnableEntries.add(entries[i]);
					}		
				}				
				return (String[]) returnableEntries.toArray(EMPTY_STRING_ARRAY);								
			}			
			return EMPTY_STRING_ARRAY;
		} catch (CSSException e) {
			s = "getDelegatedEntries() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(s, l);
		}
	}		
	
	@Override
	public CSSRoleIF getRoleByIdentity(Map map, CSSPrincipalIF principal,
			String identity) throws CSSInvalidRoleException,
			CSSInvalidIdentityException, CSSCommunicationException,
			CSSException {
		preProcess(map, principal);
		long l = 0;
		String s = "getRoleByIdentity() success";

		try {
			l = CSSLogger
					.entryMethod(new Object[] { map, principal, identity });
			// Delegates to the four-argument overload with null as the last argument; entry and
			// exit are logged here.
			return getRoleByIdentity(map, principal, identity, null);
		} catch (CSSException e) {
			s = "getRoleByIdentity() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(s, l);
		}
	}

	/**
	 * True when any delegated list names the world-group identity among its group members,
	 * compared ignoring case. A null array gives false.
	 */
	private boolean isWorldGroupMember(
		CSSDelegatedListIF[] csListsForPrincipal) {
		if (csListsForPrincipal != null){
			for (int i = 0; i < csListsForPrincipal.length; i++) {
				String groupIdentity = "";
				for (Iterator i1 = (csListsForPrincipal[i].getGroupMembers()).iterator(); i1.hasNext();) {
					groupIdentity = (String) i1.next();
					if (groupIdentity.equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
						return true;
					}
				}
			}
		}
		return false;
	}	
	
	@Override
	public CSSApplicationInfoIF[] getProvisionedApplications(Map map,
			CSSPrincipalIF principal, String identity, String[] productCodes) throws CSSException {
		preProcess(map, principal);
		long l = 0;
		String s = "getProvisionedApplications() success";
		try {
			l = CSSLogger.entryMethod(new Object[] { map, principal, identity, productCodes });
			CSSApplicationInstance[] instances =  getAllApplications(map);
			// When no applications exist, an empty array is returned without resolving the
			// identity.
			if (instances == null || instances.length == 0){
				return new CSSApplicationInfoIF[0];
			}
			CSSApplicationInstance instance;
			List applicationIds = new ArrayList();
			Map applicationInstancesMap = new HashMap();
			List provisionedApplications = new ArrayList();
			//find qualifying applications
			if (productCodes == null) {//accept all
				for (int i = 0; i < instances.length; i++) {
					instance = instances[i];
					applicationIds.add(instance.getId());
					applicationInstancesMap.put(instance.getId(), instance);
				}
			} else {//accept only certain product codes
				// A product code matches only by exact, case-sensitive equality; null codes are
				// skipped.
				for (int i = 0; i < instances.length; i++) {
					instance = instances[i];
					for (int p = 0; p < productCodes.length; p++) {
						if (productCodes[p] != null && 
								productCodes[p].equals(instance.getProductCode())) {				
							applicationIds.add(instance.getId());
							applicationInstancesMap.put(instance.getId(), instance);
						}
					}
				}					
			}
			// The kind of identity is decided by substring. Any identity containing "USER" is
			// treated as a user even if it also contains "GROUP", and one containing neither is
			// rejected with CSSInvalidIdentityException.
			CSSUserIF userIF = null;
			String[] groups = null;
			CSSGroupIF grupIF = null;
			Set identitySet = new HashSet();
			//One could either specify a user or a group to check entitlements for
			if (identity.lastIndexOf("USER") != -1) {
				//Get a cssuser entry for this identity.
				userIF  = getCSSAPIF().getUserByIdentity(map, principal, identity);
				//Get the groups for this user (return both main group and all parent groups)
				groups = userIF.getGroupsList(principal, true);
				//Add current user to member identity list
				identitySet.add(userIF.getIdentity());
				//Add all groups to this list
				if (groups != null) {
					for (int i = 0; i < groups.length; i++) {
						identitySet.add(groups[i]);
					}
				}
			} else if (identity.lastIndexOf("GROUP") != -1) {
				//Try to obtain group entry by passed identity
				grupIF  = getCSSAPIF().getGroupByIdentity(map, principal, identity);
				//get the parent group identities of this group
				groups = grupIF.getParentGroups(principal, true);
				//add this group identity to the list
				identitySet.add(grupIF.getIdentity());
				//add all parent group identities to the list
				if (groups != null) {
					for (int i = 0; i < groups.length; i++) {
						identitySet.add(groups[i]);
					}
				}
				// In delegated mode, a group's entitlements also include those provisioned to the
				// world-group identity that isWorldGroupMember checks for.
				if (CSSAPIImpl.isDelegatedModeON()) {
					identitySet.add("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
				}
			} else {
				throw new CSSInvalidIdentityException(
						32L,
						1015L,
						new String[] { identity });
			}
			
			//for each entry create appInfo
			for (Iterator iterator = ApplicationSnapshot.getSnapshotForEntities(getBaseContext(map, 1), 
					(String[]) applicationIds.toArray(new String[0]),
					(String[])identitySet.toArray(new String[0])).getLoadedApplications().iterator(); iterator.hasNext(); ) {
				ApplicationProvisionInfo appProvInfo = (ApplicationProvisionInfo)iterator.next(); 
				String name = appProvInfo.getAppName();
				String appId = appProvInfo.getAppId();
				String desc = "";
				String cat = "";
				CSSApplicationInstance appInst = (CSSApplicationInstance)applicationInstancesMap.get(appId);
				// Applications from the snapshot that were filtered out above have no instance in
				// the map and are skipped.
				if (appInst != null) {
					//enrich returnable objects with ProductVersion and ProductCode info
					String ver = appInst.getProductVersion();
					String code = appInst.getProductCode();
					provisionedApplications.add(new CSSApplicationInfo(appId, name, ver, code));
				}
			}
			return (CSSApplicationInfoIF[]) provisionedApplications.toArray(new CSSApplicationInfoIF[0]);									
		} catch (CSSException e) {
			s = "getProvisionedApplications() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(s, l);
		}

	}

	/**
	 * Method getRoleListWithHiearchy.
	 * @param map
	 * @param principal
	 * @param identityCollection the identities to use as a starting point for the search 
	 * for directly provisioned identities
	 * @param cssObjectFilters cssObject representing the application for which roles are
	 * being searched for.
	 * @param includeNested whether to include nested entries in search or not
	 * @param type ALL_GROUPS or ALL_USERS, used when identityCollection is null
	 * @return Set a set of ProvisionedApplication objects 
	 * @throws CSSException
	 */
	public Set getRoleListWithHiearchy(Map map, CSSPrincipalIF principal, 
		Set identityCollection, Set cssObjectFilters, boolean includeNested, int type) throws CSSException {
		DirContext projectContexts = getBaseContext(map, 1);
		Set roleList = new HashSet();

		RoleSnapshot roleSnarot = new RoleSnapshot(projectContexts);
		// One hierarchy snapshot is shared by the provision snapshot, the group loader and the
		// graph builder, so they all see the same group hierarchy.
		GroupHiearchySnapshot hierSnapshot = new GroupHiearchySnapshot(projectContexts, (Set) null, false);
		ProvisionRetriever provisionedGroup1 = ApplicationSnapshot.getSnapshot(
			projectContexts, roleSnarot, hierSnapshot, cssObjectFilters, identityCollection);

		GroupLoader groupLoader = new GroupLoader(map, principal, hierSnapshot, getCSSAPIF());
		ProvisionedGroupGraphBuilder graphBuilder = 
			new ProvisionedGroupGraphBuilder(roleSnarot,hierSnapshot,provisionedGroup1, groupLoader);
		BidirectionalGraph graph = new BidirectionalGraph(graphBuilder, includeNested);

		// A null collection is filled by type. Type 0 takes every group node of the graph. Type 1
		// takes the directly provisioned users plus, when nested, the users of directly
		// provisioned groups. Any other type leaves it null, and an empty set is returned.
		if ( identityCollection == null) {
			if (type == ALL_GROUPS) {
				identityCollection = graph.getAllNodes(new GroupIdentityRetreiver());
			} else if (type == ALL_USERS) {
				identityCollection = new HashSet();
				identityCollection.addAll(provisionedGroup1.getAllDirectlyProvisionedUsers());
				if ( includeNested) {
					for (Iterator groupIter = groupLoader.getGroupObjects(provisionedGroup1.getAllDirectlyProvisionedGroups()).iterator(); groupIter.hasNext();) {
						CSSGroupIF group = (CSSGroupIF) groupIter.next();
						Utils.addArrayToCollection(identityCollection, group.getUsersList(principal, true));
					}
				}

			}
		}			
		if ( identityCollection != null) {
			// This empty result is the immutable Collections.EMPTY_SET, unlike the mutable set
			// returned elsewhere.
			if ( identityCollection.size() == 0) return Collections.EMPTY_SET;
			//create buckets of identities for finding direct entitlements
			Set[] segregatedNodes = groupLoader.segregateUsersAndGroups(identityCollection);
			// create applications here
			for (Iterator iterator = provisionedGroup1.getLoadedApplications().iterator(); iterator.hasNext(); ) {
				ApplicationProvisionInfo appProvInfo = (ApplicationProvisionInfo)iterator.next();
				if ( appProvInfo == null) 
					continue;
				// The buckets are passed as index 1 then index 0; keep that order if
				// segregateUsersAndGroups changes.
				ProvisionedApplication provisionedApp = new ProvisionedApplication(appProvInfo, segregatedNodes[1],
					segregatedNodes[0], graph, groupLoader);
				roleList.add(provisionedApp);			
			}
			return roleList;
		} 
		return roleList;
	}
	
	public CSSLoginUserIF getLoginUserInfo(CSSUserIF forThisUser, String[] appIds) 
		throws CSSException {
		CSSNodeIF[] userGroups = forThisUser.getGroupsTree(
			forThisUser.getPrincipal(), true);
		CSSNodeIF[] allUserGroups = null;
		if (userGroups == null || userGroups.length == 0){
			allUserGroups = new CSSNodeIF[1];
		} else {
			allUserGroups = new CSSNodeIF[userGroups.length+1];
		}
		if (userGroups != null) {
			System.arraycopy(userGroups, 0, allUserGroups, 0, userGroups.length);
		}
		// The world group node always takes the last slot, even when the user has no groups. For
		// example, three groups give an array of four with the world node at index 3.
		allUserGroups[allUserGroups.length-1] = worldGrpNode;
		
		Map apps2 = new HashMap();
		if (appIds != null) {
			for (int i=0; i < appIds.length; i++) {
				apps2.put(appIds[i], new CSSAPPInfo(appIds[i]));
			}
		}
		ArrayList nodeNames = new ArrayList();
		ArrayList nodeNamesToFind = new ArrayList();
		ArrayList nodeIdentities = new ArrayList();
		
		NativeHelper.buildGroupNodeLists(nodeNames, allUserGroups, 
					nodeNamesToFind, nodeIdentities);
		// The user's own identity is added after the node lists are built, so it is searched as a
		// member but is not in nodeNamesToFind.
		nodeIdentities.add(forThisUser.getIdentity());
		//build a set from the set of identities that include [main and parents] group 
		//identities and Upper case the nodes
		Set identities = new HashSet();
		for (int i = 0; i < nodeIdentities.size(); i++) {
			identities.add(nodeIdentities.get(i).toString().toUpperCase());
		}
		
		String[] attribMemberNames = {"cssMemberIdentity", "cssAppId", "cssRoleIdentity"};		
		StringBuffer filterFrag4Apps = new StringBuffer();
		// Fewer than 30 application ids go into the directory filter as an OR of cssAppId terms.
		// With 30 or more ids, or none, no application clause is added, and results are narrowed
		// only by the apps2 lookup below.
		if (appIds !=null && appIds.length < 30) {
			filterFrag4Apps.append("(|");
			for (int i=0; i<appIds.length; i++)
				filterFrag4Apps.append("(cssAppId="
						+ LDAPHelper.checkForRestrictedCharsInFilter(appIds[i], PROVIDER_VENDOR) + ")");
		    filterFrag4Apps.append(")");
		} 
		
		List objectsList = new ArrayList();
		CSSDirContext provisioningCtx = null;
	    // A CSSException from opening the context or querying ends the search quietly. The
	    // applications gathered so far still go through the final pass and are returned.
	    try {
			provisioningCtx = helper.getURLContext(new HashMap(),
		    	1, "ou=Projects"); 
		    int batchSize = getInteralQueryBatchSize();
			int limit = nodeIdentities.size();
			
			//Query the role relationships in batches:
			//(& (|(cssMemberIdentity=...)...)(objectClass=cssRoleRelationships)<application filter>)
		    int counter = 0;
			while ( limit > 0) {
				StringBuffer filter = new StringBuffer();
				// Each batch takes at most batchSize identities. For example, 250 identities with
				// batchSize 100 give the ranges [0,100), [100,200) and [200,250).
				int increment = (limit < batchSize ? limit : batchSize);
				int lim = counter + increment;
				filter.append("(& (|");
				for (int i = counter; i < lim; i++) {
					filter.append("(cssMemberIdentity="+
						LDAPHelper.checkForRestrictedCharsInFilter(
							nodeIdentities.get(i).toString(), 
							PROVIDER_VENDOR) +")");
				}
				filter.append(")");
				//Filter by objectClass role relationship.  This should reduce the number of returned objects from DS.
				filter.append("(objectClass=cssRoleRelationships)");
				filter.append(filterFrag4Apps);
				filter.append(")");
				objectsList.add(findEntries(provisioningCtx, filter.toString(),
						attribMemberNames));
				
				counter += increment;
				limit -= increment;
			}		
			// The same roleMemo map is passed to every getChildRoles call across all batches.
			HashMap roleMemo = new HashMap();
			for (int i = 0 ; i < objectsList.size(); i++) {
				try {
					NamingEnumeration results = (NamingEnumeration) objectsList.get(i);
					while (results.hasMore()) {
						CSSSearchResult searchResult = (CSSSearchResult) results.nextElement();
						CSSAttributes attributes = searchResult.getAttributes();
						
						CSSAttribute appPrincipalID = attributes
							.get("cssAppId");
						String appID = appPrincipalID == null ? null : (String)appPrincipalID.get();
						// Results whose cssAppId is missing or was not requested are ignored. With
						// null appIds, apps2 is empty and nothing is recorded.
						if (appPrincipalID != null && apps2.containsKey(appID)) {
							CSSAPPInfo appInfo = (CSSAPPInfo)apps2.get(appID);
							CSSAttribute members = attributes.get("cssMemberIdentity");
							// Members are matched against the user's identities ignoring case, but
							// are recorded in their directory case.
							for (int k=0; k<members.size(); k++)
								if (identities.contains(members.get(k).toString().toUpperCase())) //Upper case the member found
									appInfo.addGroup((String)members.get(k));
							String roleIdentity = attributes.get("cssRoleIdentity").get(0).toString();
							appInfo.addRole( roleIdentity);
							
							Vector ancerstorRoles = getChildRoles(roleMemo, roleIdentity, true);
							for ( int counterC = 0; counterC < ancerstorRoles.size(); counterC++) {
								appInfo.addRole(ancerstorRoles.get(counterC).toString());
							}
						}
					}
				}
				catch (NamingException ex) {
					// A NamingException ends only the current batch's enumeration; later batches
					// are still read.
					CSSLogger.error("Skipping NamingException", ex);
				}
			}			           	
	    } catch (CSSException e) {
	    	// the applications found so far are returned
	    } finally {
	    	// The context is closed on every path, and a close failure is only logged.
	    	try { if (provisioningCtx != null) provisioningCtx.close(); } 
	    	catch (NamingException e) { CSSLogger.error("Error in closing context -- ", e); }
	    }	
	    
	    for (Iterator iter = apps2.keySet().iterator(); iter.hasNext();) {
	    	String id = (String) iter.next();
	    	CSSAPPInfo info = (CSSAPPInfo) apps2.get(id);
	    	//Need to upper case it for comparison
	    	ArrayList upperedNodeNames = new ArrayList();
	    	List nodes = info.getGroupsList();
	    	for (int i = 0; i < nodes.size(); i++) {
	    		upperedNodeNames.add(nodes.get(i).toString().toUpperCase());
	    	}
	    	ArrayList list = NativeHelper.gatherProvisionedGroups(nodeNamesToFind, upperedNodeNames);
	    	// Replacing the value of a key already present is not a structural change to the
	    	// HashMap, so the key-set iterator stays valid.
	    	apps2.put(id, new CSSAPPInfo(id, list, info.getRolesList())); 
	    }
	    
	    return new CSSLoginUserImpl(forThisUser, apps2);		
	}

	
	/**
	 * Builds a delegated list from one search result. Members and managers go into sets, so
	 * repeated values collapse. The constructor takes the display name, description, user members,
	 * group members and managed-by, then the cn.
	 */
	private CSSDelegatedListImpl constructDelegatedListImplObj(CSSSearchResult searchResult)
		throws NamingException {		
		CSSAttributes attrs = searchResult.getAttributes();		
		CSSAttribute displayname = attrs.get("cssDisplayName");		
		CSSAttribute desc = attrs.get("cssDescription");
		CSSAttribute name = attrs.get("cn");
		
		Set userMembers = new HashSet();
		Set groupMembers = new HashSet();
		Set manageBy = new HashSet();
		int i;
		Vector items = null;		
		CSSAttribute attr = attrs.get("cssUserMember");
		for (i = 0; i < attr.size(); i++) {
		    userMembers.add(attr.get(i));
		}
		attr = attrs.get("cssGroupMember");
		for (i = 0; i < attr.size(); i++) {
		    groupMembers.add(attr.get(i));
		}
		attr = attrs.get("cssManagedBy");
		for (i = 0; i < attr.size(); i++) {
			manageBy.add(attr.get(i));
		}		
		return new CSSDelegatedListImpl(
				(String) displayname.get(), 
			    (String) desc.get(), 
			    userMembers, groupMembers,
			    manageBy,
			    (String) name.get());		
	}
 
}
