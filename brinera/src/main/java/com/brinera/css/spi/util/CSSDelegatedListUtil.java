/*
 * Narrows groups, users and their provisioning records to the entries a principal may manage
 * through delegated lists. getDelegatedListsForPrincipal chooses the lists,
 * getGrpIdsForPrincipalInDL and getUsrIdsForPrincipalInDL flatten them into sets of member
 * identities, and the refine methods keep only the input entries whose identity is in such a set.
 * The refine methods hand back their input unchanged for HUB administrators, for the view access
 * type where they check it, and when the id set is null because a list contains the world group;
 * null input yields null.
 */
package com.brinera.css.spi.util;

import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.cache.GroupNodeMap;
import com.brinera.css.cache.ProvisionedGroupMap;
import com.brinera.css.cache.ProvisionedUserMap;
import com.brinera.css.cache.UserNodeMap;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSProvisionedGroupIF;
import com.brinera.css.common.CSSProvisionedUserIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.DelegatedListImpl;
import com.brinera.css.store.identity.IdentityStoreIF;
import com.brinera.css.validate.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class CSSDelegatedListUtil {

    private static final String CLASS_NAME = CSSDelegatedListUtil.class.getName();
    
    
    /**
     * Returns the caller's array for null input, view access, a HUB administrator or an
     * unrestricted id set; otherwise it returns a new array of the permitted groups in
     * CSSGroupComparator order.
     */
    public static CSSGroupIF[] refineGroupsForPrincipalInDL(Map ec, CSSPrincipalIF principal, CSSGroupIF[] groups, 
    							String access) throws CSSException {

        final String METHOD_NAME = CSSLog.getMethodName(
						"refineGroupsForPrincipalInDL");
        long ts = CSSLog.entering(ec, CLASS_NAME, 
	    METHOD_NAME,  new Object[] {principal, groups, access});

        TreeSet<CSSGroupIF> result = null;
	
        try
        {

        	// A return inside the try still runs the finally, which logs the exit with result
        	// still null.
        	if(groups == null)
        		return null;
        	
        	// The group details along with the groups should be returned
        	if(access != null && 
        		access.equals("hyperion.access.type.view")){
		        return groups;
        	}
        	
		//If Hub Admin then returns the groups info as it is
	
		if(isHUBAdministrator(ec, principal)){
		    return groups;
		}
		
		GroupNodeMap<String, CSSGroupIF> groupMap = 
			new GroupNodeMap<String, CSSGroupIF>();
			
		// Indexes the input so each permitted identity is found by one map lookup instead of an
		// array scan.
		groupMap.fillMap(groups);
	        result = new TreeSet<CSSGroupIF>(
		    new CSSGroupComparator());
	
	        Set<String> grpIds = getGrpIdsForPrincipalInDL(ec, principal);
		// Null means a delegated list contains the world group, so no group is filtered out.
		if(grpIds == null){
		    return groups;
		}
		Iterator<String> gItr = grpIds.iterator();
	
		// Walks the permitted ids, not the input; null ids and ids with no matching input group
		// are skipped, so the output is no larger than the smaller of the two collections.
		while(gItr.hasNext()){
		
		    String groupIdentity = (String)gItr.next();
		    if(groupIdentity == null){
			continue;
		    }
		    CSSGroupIF group = groupMap.get(groupIdentity);
		    if(group == null){
	                continue;
		    }
		    
	            result.add(group);
	        }

        }
        finally
        {
	        CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, result);
        }

        return (CSSGroupIF[])result.toArray(new CSSGroupIF[0]);
   
    }
    
    /**
     * Provisioning variant with no view-access shortcut; because it collects into a HashSet, the
     * returned array has no defined order.
     */
    public static CSSProvisionedGroupIF[] refineGrpProvInfoForPrincipalInDL(Map ec, 
    										CSSPrincipalIF principal, 
    											CSSProvisionedGroupIF[] groups) throws CSSException {
		final String METHOD_NAME = CSSLog.getMethodName(
					    "refineGrpProvInfoForPrincipalInDL");
		long ts = CSSLog.entering(ec, CLASS_NAME, 
			METHOD_NAME,  new Object[] {principal, groups});
	    
		Set<CSSProvisionedGroupIF> result = null;
	
		if(groups == null)
			return null;
			
		//If Hub Admin then returns the groups info as it is
	
		if(isHUBAdministrator(ec, principal)){
		   return groups;
		}
		result = new HashSet<CSSProvisionedGroupIF>();
		
        Set<String> grpIds = getGrpIdsForPrincipalInDL(ec, principal);
		if(grpIds == null){
	    	return groups;
		}
		// Built only after the null check, since an unrestricted id set returns the input without
		// needing it.
		ProvisionedGroupMap<String, CSSProvisionedGroupIF> groupMap = 
			new ProvisionedGroupMap<String, CSSProvisionedGroupIF>();
			
		groupMap.fillMap(groups);

		Iterator<String> gItr = grpIds.iterator();
	
		while(gItr.hasNext()){
		
		    String groupIdentity = (String)gItr.next();
		    CSSProvisionedGroupIF group = groupMap.get(groupIdentity);
		    if(group == null){
				continue;
		    }
	    
	        result.add(group);
		}

	    CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, result);

	    return (CSSProvisionedGroupIF[])result.toArray(new CSSProvisionedGroupIF[0]);

    }
    
    /**
     * checkGroups decides whether users reached through a list's group members count as permitted,
     * or only users named directly in a list.
     */
    public static CSSUserIF[] refineUsersForPrincipalInDL(Map ec, CSSPrincipalIF principal, CSSUserIF[] users, boolean checkGroups,
                                                            String access) throws CSSException {
        final String METHOD_NAME = CSSLog.getMethodName("refineUsersForPrincipalInDL");
        long ts = CSSLog.entering(ec, CLASS_NAME,
            METHOD_NAME,  new Object[] {principal, users,  Boolean.valueOf(checkGroups), access});

        TreeSet<CSSUserIF> result = null;
        if(users == null)
            return null;

       	if(access != null && 
		access.equals("hyperion.access.type.view")){
		    return users;
	}

        //If Hub Admin then returns the users info as it is
	if(isHUBAdministrator(ec, principal)){
	    return users;
	}
	UserNodeMap<String, CSSUserIF> userMap = 
	    new UserNodeMap<String, CSSUserIF>();
			
	userMap.fillMap(users);
        result = new TreeSet<CSSUserIF>(
		    new CSSUserComparator());

        Set<String> usrIds = getUsrIdsForPrincipalInDL(ec, 
                        principal, checkGroups);
	// Null id set: a list holds the world group, so every user is kept.
	if(usrIds == null){
	    return users;
	}
	Iterator<String> uItr = usrIds.iterator();

	while(uItr.hasNext()){
	
	    String userIdentity = (String)uItr.next();
	    CSSUserIF user = userMap.get(userIdentity);
	    if(user == null){
                continue;
	    }
	    result.add(user);
        }
        CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, result);

        return (CSSUserIF[])result.toArray(new CSSUserIF[0]);

    }
    
    /**
     * Always counts users reached through list groups and applies no view-access shortcut; output
     * order is undefined because it comes from a HashSet.
     */
    public static CSSProvisionedUserIF[] refineUsrProvInfoForPrincipalInDL(Map ec, 
											CSSPrincipalIF principal, CSSProvisionedUserIF[] users) throws CSSException {
		final String METHOD_NAME = CSSLog.getMethodName("refineUsrProvInfoForPrincipalInDL");
		long ts = CSSLog.entering(ec, CLASS_NAME,
			METHOD_NAME,  new Object[] {principal, users});
	
		Set<CSSProvisionedUserIF> result = null; 
		if(users == null)
			return null;
		//If Hub Admin then returns the users info as it is
		if(isHUBAdministrator(ec, principal)){
		   return users;
		}
		result = new HashSet<CSSProvisionedUserIF>();
		
        Set<String> usrIds = getUsrIdsForPrincipalInDL(ec, 
                        principal, true);
		if(usrIds == null){
	    	return users;
		}
		ProvisionedUserMap<String, CSSProvisionedUserIF> userMap = 
			new ProvisionedUserMap<String, CSSProvisionedUserIF>();
			
		userMap.fillMap(users);

		Iterator<String> uItr = usrIds.iterator();
	
		while(uItr.hasNext()){
		
		    String userIdentity = (String)uItr.next();
		    CSSProvisionedUserIF user = userMap.get(userIdentity);
		    if(user == null){
				continue;
		    }
	    	result.add(user);
		}
	    CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, result);
	    return (CSSProvisionedUserIF[])result.toArray(new CSSProvisionedUserIF[0]);
    }
    
    
    /**
     * Unlike the array overloads, this narrows the caller's set in place with retainAll and
     * returns that same set: groups {a,b,c} with permitted ids {b,c,d} becomes {b,c}.
     */
    public static Set<String> refineGroupsForPrincipalInDL(Map ec, CSSPrincipalIF principal,
    						Set<String> groups, String access) throws CSSException 
    {
        final String METHOD_NAME = CSSLog.getMethodName(
						"refineGroupsForPrincipalInDL");
        long ts = CSSLog.entering(ec, CLASS_NAME,
            METHOD_NAME,  new Object[] {principal, groups, access});

        if(groups == null)
            return null;
	
        // The group details along with the groups should be returned
       	if(access != null && 
		access.equals("hyperion.access.type.view")){
	    	return groups;
	}
        //If Hub Admin then returns the groups info as it is

        if(isHUBAdministrator(ec, principal)){
            return groups;
        }

        Set<String> grpIds = getGrpIdsForPrincipalInDL(ec, principal);
	if(grpIds == null)
	    return groups;

        groups.retainAll(grpIds);
        CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, groups);
        return groups;

    }
    
    /**
     * Same as the overload above, but filters against lists the caller has already resolved
     * instead of calling getDelegatedListsForPrincipal.
     */
    public static Set<String> refineGroupsForPrincipalInDL(Map ec, CSSPrincipalIF principal, 
    					Set<String> groups, Set<DelegatedListImpl> delegatedLists, String access) throws CSSException 
    {
        final String METHOD_NAME = CSSLog.getMethodName(
						"refineGroupsForPrincipalInDL");
        long ts = CSSLog.entering(ec, CLASS_NAME,
            METHOD_NAME,  new Object[] {principal, groups, access});

        if(groups == null)
            return null;
	
        // The group details along with the groups should be returned
       	if(access != null && 
		access.equals("hyperion.access.type.view")){
	    	return groups;
	}
        //If Hub Admin then returns the groups info as it is

        if(isHUBAdministrator(ec, principal)){
            return groups;
        }

        Set<String> grpIds = getGrpIdsForPrincipalInDL(ec, principal, delegatedLists);
	if(grpIds == null)
	    return groups;

        groups.retainAll(grpIds);
        CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, groups);
        return groups;

    }
    
    /**
     * Unions, over the principal's delegated lists, each list's direct group members and the group
     * ids the cache returns for them. A list containing the world group makes the whole result
     * null at once, even if earlier lists already added ids; for example, lists {g1} then {world}
     * give null.
     */
    public static Set<String> getGrpIdsForPrincipalInDL(Map ec, 
                                CSSPrincipalIF principal) throws CSSException {

	final String METHOD_NAME = CSSLog.getMethodName(
						"getGrpIdsForPrincipalInDL");
        long ts = CSSLog.entering(ec, CLASS_NAME,
            METHOD_NAME,  new Object[] {principal});
        CacheManager cache = CSSSystem.getManager().getCacheManager(ec);
        Set<DelegatedListImpl> delegatedLists = 
                getDelegatedListsForPrincipal(ec, principal);
            
		Set<String> ids = new HashSet<String>();
		Iterator<DelegatedListImpl> listIt = delegatedLists.iterator();
		while(listIt.hasNext()){
            // The try is per list, so an exception from one list is logged at debug level and the
            // remaining lists are still read.
            try {
                CSSDelegatedListIF delegatedList = (CSSDelegatedListIF)listIt.next();
                // A list containing the world group means no restriction
                if(delegatedList.getGroupMembers().contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
                {
                	return null;
                }

                ids.addAll(delegatedList.getGroupMembers());
                ids.addAll(cache.getGroupMembers(ec, principal, 
                    delegatedList.getGroupMembers()));
            }
            catch(Exception e){
                CSSLog.debug(ec, CLASS_NAME, METHOD_NAME,
                        "EPMCSS-30618", new Object[]{e});
            }
        }
	    CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, ids);
	    return ids;

	}
    
    /**
     * Same union over a caller-supplied collection of lists, which must be non-null; an empty
     * collection yields an empty set, which then filters everything out.
     */
    public static Set<String> getGrpIdsForPrincipalInDL(Map ec, 
                                CSSPrincipalIF principal, Set<DelegatedListImpl> delegatedLists) throws CSSException {

	final String METHOD_NAME = CSSLog.getMethodName(
						"getGrpIdsForPrincipalInDL");
        long ts = CSSLog.entering(ec, CLASS_NAME,
            METHOD_NAME,  new Object[] {principal});
        CacheManager cache = CSSSystem.getManager().getCacheManager(ec);

        Set<String> ids = new HashSet<String>();
        Iterator<DelegatedListImpl> listIt = delegatedLists.iterator();
        while(listIt.hasNext()){
            try {
                CSSDelegatedListIF delegatedList = (CSSDelegatedListIF)listIt.next();
                // A list containing the world group means no restriction
                if(delegatedList.getGroupMembers().contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
                {
                	return null;
                }
                
                ids.addAll(delegatedList.getGroupMembers());
                ids.addAll(cache.getGroupMembers(ec, principal, 
                    delegatedList.getGroupMembers()));
            }
            catch(Exception e){
                CSSLog.debug(ec, CLASS_NAME, METHOD_NAME,
                        "EPMCSS-30618", new Object[]{e});
            }
        }

	    CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, ids);
        return ids;
    }
    
    /**
     * Collects the user members of each list, plus the cache's user members of the list's groups
     * when checkGroups is true. The world-group test still looks at group members when checkGroups
     * is false, so such a list returns null either way.
     */
    public static Set<String> getUsrIdsForPrincipalInDL(Map ec, CSSPrincipalIF principal, boolean checkGroups)
        throws CSSException {

    final String METHOD_NAME = CSSLog.getMethodName(
						"getUsrIdsForPrincipalInDL");
    long ts = CSSLog.entering(ec, CLASS_NAME,
        METHOD_NAME,  new Object[] {principal, Boolean.valueOf(checkGroups)});
        CSSManager cssManager = CSSSystem.getManager();

        CacheManager cache = cssManager.getCacheManager(ec);
        Set<DelegatedListImpl> delegatedLists = 
            getDelegatedListsForPrincipal(ec, principal);    
        Set<String> ids = new HashSet<String>();
        Iterator<DelegatedListImpl> listIt = delegatedLists.iterator();
		while(listIt.hasNext()){
            try {
                CSSDelegatedListIF delegatedList = (CSSDelegatedListIF)listIt.next();
                // A list containing the world group means no restriction
                if(delegatedList.getGroupMembers().contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
                {
                	return null;
                }
                
                ids.addAll(delegatedList.getUserMembers());
                if(checkGroups){
                    ids.addAll(cache.getUserMembers(ec, principal, 
                        delegatedList.getGroupMembers()));
                }
            }
            catch(Exception e){
                CSSLog.debug(ec, CLASS_NAME, METHOD_NAME,
                        "EPMCSS-30618", new Object[]{e});
            }
        }
	    CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, ids);
        return ids;
 
	}
    
	/**
	 * Finds the lists that govern the principal. If any stored list names the principal in its
	 * managed-by set, only those lists are returned. Otherwise it returns the lists naming the
	 * principal as a user member, together with, for each parent hierarchy list, the lists that
	 * name the group found first when scanning that hierarchy list from its end.
	 */
	public static Set<DelegatedListImpl> getDelegatedListsForPrincipal(
	Map ec, CSSPrincipalIF principal) throws CSSException {

		final String METHOD_NAME = CSSLog.getMethodName(
						"getDelegatedListsForPrincipal");
		long ts = CSSLog.entering(ec, CLASS_NAME,
			METHOD_NAME,  new Object[] {principal});

		Set<DelegatedListImpl> finalDelegatedLists = null;
		
		try{
			CSSManager manager = CSSSystem.getManager();
			CacheManager cache = manager.getCacheManager(ec);
			IdentityStoreIF idStore = manager.getIdentityStore(ec);
			// This marker sits in the shared context only while the lookups below run; the finally
			// removes it even when one of them throws, so later calls reusing ec do not see it.
			ec.put("ignoreWorldGroup","ignoreWorldGroup");

			Set<CacheNodeIF> parentGroupsTree = cache.getGroupTree(ec, principal, 
									false);


		    ArrayList<List<String>> hierarchy_list = new ArrayList<List<String>>();
		    ArrayList<String> flat_list = new ArrayList<String>();

	    	// With no parent groups both lists stay empty, and only the principal's own identity
	    	// is queried.
	    	if(parentGroupsTree != null){
			    CacheManager.buildGroupParentHierarchyLists(
				parentGroupsTree.toArray(new CacheNodeIF[0]), flat_list, 
		    	hierarchy_list);	
	    	}
	    
			Set<String> entryIdentities = new HashSet<String>();

			Map<String, DelegatedListImpl> delegatedListMap = new HashMap<String, DelegatedListImpl>();
			Map<String, List<String>> groupsRelationMap = new HashMap<String, List<String>>();

			// The store is asked for lists for any ancestor group or for the principal itself.
			entryIdentities.addAll(flat_list);
			String userIdentity = principal.getIdentity();
			entryIdentities.add(userIdentity);

			Set<DelegatedListImpl> delegatedLists = idStore.getDelegatedListForEntries(ec, 
														principal, entryIdentities, false);
	
			// The comparator treats lists with the same id or name as equal, so adding a list
			// whose id or name matches one it is compared against is ignored.
			finalDelegatedLists = new TreeSet<DelegatedListImpl>(
				new CSSDelegatedListComparator());
				
			Iterator<DelegatedListImpl> dListItr = delegatedLists.iterator();
			
			while(dListItr.hasNext()){
				DelegatedListImpl dL = dListItr.next();
				// Keyed by id; a later list with the same id replaces the earlier one.
				delegatedListMap.put(dL.getId(), dL);
				Set<String> managedByUsers = dL.getManagedBy();
				// Lists the principal manages take precedence over membership; for example, a user
				// who manages L1 and is a member of L2 gets only L1.
				if(managedByUsers.contains(userIdentity)){
					finalDelegatedLists.add(dL);
				}
			}
			if(finalDelegatedLists.size() > 0){			
				return finalDelegatedLists;
			}
			
			// Holds list ids despite its name; because it is a set, a list reached twice is added
			// once.
			Set<String> listNames = new HashSet<String>();
			
			Iterator<DelegatedListImpl> dLists = delegatedListMap.values().iterator();
			while(dLists.hasNext()){
				DelegatedListImpl dListImpl = dLists.next();
				Set<String> userMbrs = dListImpl.getUserMembers();
				if(userMbrs.contains(userIdentity)){
					listNames.add(dListImpl.getId());
				}
				// Builds groupsRelationMap from each group identity to the ids of all lists naming
				// that group.
				Iterator<String> groupList = dListImpl.getGroupMembers().iterator();
				while(groupList.hasNext()){
					String groupIdentity = groupList.next();
					List<String> list = groupsRelationMap.get(groupIdentity);
					if(list == null){
						List<String> delegatedListsNames = new ArrayList<String>();
						delegatedListsNames.add(dListImpl.getId());
						groupsRelationMap.put(groupIdentity, delegatedListsNames);
					}
					else{
						list.add(dListImpl.getId());
					}
				}
			}
			for(int i=0; i<hierarchy_list.size(); i++) {
				List childList = (List)hierarchy_list.get(i);
				// Scans each hierarchy list from its end and stops at the first group that some
				// list names: for [g1,g2,g3], where g3 is in no list, g2 is in L2 and g1 is in L1,
				// only L2 is taken.
				for(int k = childList.size() - 1; k>=0; k--){
					if(groupsRelationMap.get((String)childList.get(k)) != null){
						List list = groupsRelationMap.get((String)childList.get(k));
						for(int j=0; j<list.size(); j++){
						    listNames.add((String)list.get(j));
						}
						break;
					}
				}
			}
			Iterator it = listNames.iterator();
			while(it.hasNext()){
				String listName = (String)it.next();
				// Every id here came from delegatedListMap, so the lookup finds a list.
				finalDelegatedLists.add(delegatedListMap.get(listName));
			}
		} 
		finally{
			ec.remove("ignoreWorldGroup");
		}

	    CSSLog.exiting(ec, CLASS_NAME, METHOD_NAME, ts, finalDelegatedLists);
		return finalDelegatedLists;
	}
	
	/**
	 * Resolves the principal's HUB roles once and stores them on the principal, so later calls
	 * skip the lookup; the principal must then be a CSSPrincipalImpl or the cast fails. The answer
	 * depends on whether the roles include an administrator role.
	 */
	public static boolean isHUBAdministrator(Map ec, 
						CSSPrincipalIF principal) throws CSSException
	{

	final String METHOD_NAME = CSSLog.getMethodName(
					"isHUBAdministrator");
	CSSLog.entering( ec, CLASS_NAME, 
				METHOD_NAME, new Object[] {principal});
		Set<String> hubRoles = principal.getHUBRoles();
		if (hubRoles==null) {
			CacheManager cacheMgr = CSSSystem.getManager().getCacheManager(ec);
			Set<String> parentGroups = cacheMgr.getParentGroups(ec, principal);
			// Adds the principal's own identity so that roles granted directly to the user count
			// alongside roles from parent groups.
			parentGroups.add(principal.getIdentity());
			hubRoles = CSSSystem.getManager().getCSSUserProvisioningAPIIF().
							getRolesForEntries(ec, principal, parentGroups, "HUB:1111");
			((CSSPrincipalImpl)principal).setHUBRoles(hubRoles);

			CSSLog.debug( ec, CLASS_NAME, 
				METHOD_NAME, "EPMCSS-30619", 
				new Object[] { principal.getName(), hubRoles});
		}
	return Validator.isAdministratorRoleExists(hubRoles);
	
	}
}
