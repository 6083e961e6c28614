/*
 * Answers web-facing identity and provisioning queries by combining the policy store, the identity
 * store, the cache manager and the role cache. The constructor obtains those collaborators, and
 * every later call reads them. The role checks gather a user's parent groups plus the user, fetch
 * the roles held by those entries, and then test them. The provisioning reports follow a fixed
 * order: fetch provisioned application info, resolve role (and, for users, user) objects into
 * lookup maps, run a direct pass, then optionally an indirect pass. Both passes append to one
 * report map keyed by application id.
 */
package com.brinera.css.facade.impl;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSBaseImpl;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSWebAPIIF;
import com.brinera.css.cache.CSSRoleCache;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.cache.ProvisionReportListMap;
import com.brinera.css.cache.UserNodeMap;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSGroupMembership;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSProvisionedAppInfo;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSRoleNode;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.ProvisionReportEntry;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.DelegatedListImpl;
import com.brinera.css.spi.impl.nvdb.NativeRoleImpl;
import com.brinera.css.store.identity.IdentityStoreIF;
import com.brinera.css.store.policy.PolicyStoreIF;
import com.brinera.css.validate.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The store and cache references are assigned only in the constructor, and every lookup map a
 * report needs is a local of the calling method, so no per-request data is kept between calls.
 */
public class CSSWebAPIImpl 
 extends CSSBaseImpl 
 implements CSSWebAPIIF 
{
    /**
     * Read by the application, provisioning-report and role-listing methods; obtained from the
     * manager without the context map, unlike the other two stores.
     */
    private PolicyStoreIF policyStore=null;
    /**
     * Source of delegated lists and of group membership for the membership queries.
     */
    private IdentityStoreIF identityStore=null;
    /**
     * Supplies parent groups, group objects and group member sets for the role checks, delegated
     * entries and report passes.
     */
    private CacheManager cacheManager = null;
    /**
     * Pattern that hasHUBRole hands to doMatch for each role identity it collects.
     */
    private static final String HUB_ROLE_FILTER = "native://DN=cn=HUB*";
    /**
     * Class name passed to every CSSLog entering/exiting call so log records can be attributed to
     * this class.
     */
    private static final String CLASS_NAME = CSSWebAPIImpl.class.getName();
    /**
     * Creates a new CSSWebAPIImpl object.
     *
     * @param ctx context map
     * @param cssManager the CSS manager providing the stores and caches
     *
     * @throws CSSException if any errors occur
     */
    public CSSWebAPIImpl(Map ctx, CSSManager cssManager) throws CSSException {
    	String mname = CSSLog.getMethodName("CSSWebAPIImpl");
		// The id returned by entering is handed back to exiting so the two log records can be
		// paired; every method here follows the same entering/exiting bracket.
		long sid = CSSLog.entering(null, CLASS_NAME, mname, cssManager);
        // cssManager is not declared in this class; it is assigned here because later methods
        // reach the role cache, the provisioning API and the user API through it.
        this.cssManager = cssManager;
        this.policyStore = cssManager.getPolicyStore();
        // The identity store and the cache manager are requested with the caller's context map, so
        // they are tied to the context given at construction rather than to the context of each
        // later call.
        this.identityStore=  cssManager.getIdentityStore(ctx);
        this.cacheManager = cssManager.getCacheManager(ctx);
		CSSLog.exiting(CLASS_NAME, mname, sid);
    }
    
	public CSSApplicationInstance getApplicationInstance(Map ctx,CSSPrincipalIF principal, String applicationID)
		throws CSSException {
			
        // Looks up one application instance by wrapping the id in a one-element set, because the
        // policy store only accepts a set of ids.
        String mname = CSSLog.getMethodName("getApplicationInstance");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,applicationID);
		try{
                Set<String> applicationIds = new HashSet<String>();
                applicationIds.add(applicationID);
                
                // If the store returns more than one instance, the result is whichever element the
                // returned set's iterator yields first; an empty set makes the method return null
                // instead of throwing.
                Set<CSSApplicationInstance> apps = this.policyStore.getApplicationInstances(ctx,principal,applicationIds);
                if(apps.isEmpty())
                return null;
                else
                return (CSSApplicationInstance) apps.iterator().next();
       } 
       finally {
			// Placed in finally so the exit record is written on both return paths and when the
			// store throws a CSSException.
			CSSLog.exiting(CLASS_NAME, mname, sid);
		}
	}
   /**
     * Checks whether the user, directly or through its groups, holds a HUB role.
     *
     * @param ctx context map
     * @param principal the calling principal
     * @param user
     *
     * @throws CSSException if any errors occur
     */
    public boolean hasHUBRole(Map ctx, CSSPrincipalIF principal,CSSUserIF user)throws CSSException {
    	
        // Collects every role the user holds directly, through its parent groups, or as a member
        // role of either, then returns true on the first identity doMatch accepts against
        // HUB_ROLE_FILTER.
        String mname = CSSLog.getMethodName("hasHUBRole");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,user);
		try {
		        
				// Parent groups come from the cache manager, so group-inherited roles count only
				// as far as the cache knows the user's memberships.
				Set<String> entryIdentities = 
                				cacheManager.getParentGroups(ctx, principal, user);
                
                // The user's own identity joins the group identities so that roles assigned
                // straight to the user are fetched in the same store call.
                entryIdentities.add(user.getIdentity());
                Set<String> rolesForEntries = 
                				cssManager.getPolicyStore().getRolesForEntries(ctx, principal, 
                														entryIdentities);
                // An empty role set ends the check before the role cache is consulted, since no
                // member roles can follow from no roles.
                if(rolesForEntries.isEmpty()) 
                	return false;
                
                /*
                 * Get role membership information from the CSS cache so that member roles
                 * of the assigned roles are checked as well.
                 **/
                 
                Set<String> childRoles = new java.util.HashSet<String>(); // Start with empty set.
                
                // Member roles of the assigned roles are merged in, so a role reached only through
                // another role still counts. Example: entries {G, user} holding {R1}, where R1 has
                // member R2, leads to both R1 and R2 being tested.
                childRoles =  getRoleCache().getRoleMembers(ctx,rolesForEntries);
				// A null result from the role cache is treated as no member roles.
				if(childRoles != null)
					rolesForEntries.addAll(childRoles);
            
                String roleIdentity;
                // The loop stops at the first match; iteration order of the set decides only which
                // role is tested first, not the outcome.
                for (Iterator<String> rItr=rolesForEntries.iterator(); rItr.hasNext(); )
                {
                	roleIdentity = rItr.next();
                	if(doMatch(HUB_ROLE_FILTER,roleIdentity,true)){
                			return true;
                	}
                }
            
                return false; // No HUB role found for this user.
        } 
        finally {
			CSSLog.exiting(CLASS_NAME, mname, sid);
		}            
    
	}

   /**
     * Checks whether the user, directly or through its groups, holds an administrator role.
     *
     * @param ctx context map
     * @param principal the calling principal
     * @param userIdentity
     *
     * @throws CSSException if any errors occur
     */
    public boolean isAdministrator(Map ctx, CSSPrincipalIF principal,String userIdentity)throws CSSException {
    	
        // Decides administrator status from roles the provisioning API reports for the user and
        // its parent groups, restricted to the application id passed as the last argument; unlike
        // hasHUBRole, member roles are not added before the check.
        String mname = CSSLog.getMethodName("isAdministrator");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,userIdentity);
		try {
		        
				Set<String> entryIdentities = 
                				cacheManager.getParentGroups(ctx, principal, userIdentity);
                
                // Adding the user's identity lets directly assigned roles be returned by the same
                // provisioning API call as the group roles.
                entryIdentities.add(userIdentity);
                Set<String> roles = 
                				cssManager.getCSSUserProvisioningAPIIF().getRolesForEntries(
                    					ctx, principal, entryIdentities, "HUB:1111");
                    	                    			
                // An empty role set answers false without calling the validator.
                if(roles.isEmpty()) 
                	return false;
                // The validator alone decides which role identities count as administrator roles.
                if(Validator.isAdministratorRoleExists(roles))
                	return true;
                return false;
        } 
        finally {
			CSSLog.exiting(CLASS_NAME, mname, sid);
		}            
    
	}
	
   /**
     * @param ctx
     * @param principal
     * @param appInstances
     * @param allRolesSet
     * @return 
     * @throws CSSException
     */
    public Map<String,ArrayList<CSSRoleNode>> getRolesWithHierarchyForApplications(Map ctx, CSSPrincipalIF principal,ArrayList<CSSApplicationInstance> appInstances,Set<NativeRoleImpl> allRolesSet) throws CSSException {
    	
        // Builds, per application instance id, a list of role nodes whose parent/child links
        // follow role membership. A first pass creates nodes for each matching role and
        // application pair; a second pass links members to their parents within the same
        // application.
        String mname = CSSLog.getMethodName("getRolesWithHierarchyForApplications");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,appInstances,allRolesSet);
        
        // Per application id, maps lower-cased role identity to that application's node; used only
        // by the linking pass to find child nodes.
        Map<String,Map<String,CSSRoleNode>>  appRoleMap= 
                    new HashMap<String,Map<String,CSSRoleNode>>();
                    
        // Fetched once for the whole call; every lookup against it here uses a lower-cased role
        // identity as the key.
        Map<String, Set<String>> roleMembersMap = 
                    getRoleCache().getRoleMembers(ctx);
        
        // The returned map: application id to every node created for that application, including
        // nodes that later become children.
        Map<String,ArrayList<CSSRoleNode>> appMap = new HashMap<String,ArrayList<CSSRoleNode>>();
        Iterator<NativeRoleImpl> itr = allRolesSet.iterator();
        while(itr.hasNext()) {
            NativeRoleImpl role = itr.next();
            // Each role is compared against every instance, so a role that matches two instances
            // gets two separate nodes, one per application, and links never cross applications.
            for(int i=0;i<appInstances.size();i++) {
                
                CSSApplicationInstance appInstance = appInstances.get(i);
                /**
                 * Skip application instances whose product code and version don't match the role
                 */
                if(!( appInstance.getProductCode().equalsIgnoreCase(role.getProductCode()) && role.getRoleVersions().contains(appInstance.getProductVersion()))) {
                    continue;
                }
                
                ArrayList<CSSRoleNode> appRoles = 
                                (ArrayList<CSSRoleNode>) appMap.get(appInstance.getId());
				if(appRoles == null) {
					appRoles = new ArrayList<CSSRoleNode>();
					appMap.put(appInstance.getId(),appRoles);
				}
                
                Map<String,CSSRoleNode> roleMap = (Map<String,CSSRoleNode>)appRoleMap.get(appInstance.getId());
                if(roleMap == null) {
                    roleMap = new HashMap<String,CSSRoleNode>();
                    appRoleMap.put(appInstance.getId(),roleMap);
                }
                // The boolean given to the node is true when the role has an entry in the
                // role-members map, meaning it has member roles, before any links exist.
                CSSRoleNode roleNode = 
                            new CSSRoleNode(role,roleMembersMap.containsKey(
                                                                    role.getIdentity().toLowerCase()));

                // Every node starts as a root; the second pass clears the flag on any node found
                // as a member, so roots end up being roles that no other role of the same
                // application contains.
                roleNode.setRoot(true);
                
                appRoles.add(roleNode);
                // roleMap is keyed by the lower-cased identity. The second pass lowercases member
                // identities before looking them up, so a member links whatever its case.
                roleMap.put(role.getIdentity().toLowerCase(),roleNode);
            }
        }
        // This application id is dropped from the result before linking, so its nodes are never
        // linked or returned; its map in appRoleMap is simply left unused.
        appMap.remove("HUB:2222");
        Set<String> appIds = appMap.keySet();
        Iterator<String> keyItr = appIds.iterator();
        while(keyItr.hasNext()) {
            String key = (String)keyItr.next();
            ArrayList<CSSRoleNode> appRoles = appMap.get(key);
            Map<String,CSSRoleNode> roleMap = appRoleMap.get(key);

            // Linking pass. Example: an application with roles P and C, where P's members are {C},
            // ends with list [P, C], P root with child C, and C no longer root.
            for(int i=0;i<appRoles.size();i++) {
                CSSRoleNode roleNode = (CSSRoleNode)appRoles.get(i);
                Set<String> roleMemberSet = 
                        roleMembersMap.get(roleNode.getRole().getIdentity().toLowerCase());
                // Roles without members have nothing to link and are skipped.
                if(roleMemberSet == null || roleMemberSet.isEmpty()) 
                continue;
                
                Iterator<String> memItr = roleMemberSet.iterator();
                while(memItr.hasNext()) {
                    String identity = (String)memItr.next();
                    // Members that belong to another application, or that matched no node here,
                    // are ignored because only this application's role map is searched.
                    CSSRoleNode childNode = (CSSRoleNode)roleMap.get(identity.toLowerCase());
                    if(childNode != null) {
                        childNode.setRoot(false);
                        // The same child node object is added to every parent that lists it, so a
                        // role contained in two parents appears under both.
                        roleNode.addChild(childNode);
                    }
                   
                }
            }
           
        }
        // Callers must use the root flag to find tree tops, because the returned lists still
        // contain every node, children included.
        CSSLog.exiting(CLASS_NAME, mname, sid, appMap);
        return appMap;
    }

   /**
     * @param ctx
     * @param principal
     * @param identity
     * @param allRolesMap
     * @return 
     * @throws CSSException
     */
    public CSSApplicationEntry[] getAllProvisionedAppsWithRoles(Map ctx, CSSPrincipalIF principal,String identity,Map<String,NativeRoleImpl> allRolesMap) throws CSSException {
    	
        // Lists the applications provisioned to one identity, each with that identity's roles
        // after roles contained in other roles of the same set are removed.
        String mname = CSSLog.getMethodName("getAllProvisionedAppsWithRoles");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,identity,allRolesMap);
        
        Set<String> entrySet = new HashSet<String>();
        entrySet.add(identity);
        
        // The single identity is wrapped in a set because the policy store takes a set of entries.
        Set<CSSProvisionedAppInfo> provAppInfo = policyStore.getProvisionedApplicationInfo(
                                    ctx,principal,entrySet);
                                    
        Set<CSSApplicationEntry> appEntrySet = new HashSet<CSSApplicationEntry>();                            

        Iterator<CSSProvisionedAppInfo> itr = provAppInfo.iterator();                            
        while(itr.hasNext()) {
            CSSProvisionedAppInfo appInfo= (CSSProvisionedAppInfo) itr.next();
            // Roles recorded for this identity within this application's provisioning info.
            Set<String> roleSet = appInfo.getRolesForEntry(identity);
            // Strips roles that are members of other roles in the set. Example: roles {R1, R2},
            // where R2 is a member of R1, leaves {R1}.
            removeRoleMembers(ctx,roleSet);
            
            Set<CSSRoleIF> roleObjs = new HashSet<CSSRoleIF>();
            Iterator<String> rItr = roleSet.iterator();  
            while(rItr.hasNext()) {
                // allRolesMap must be keyed by lower-cased role identity, because the provisioned
                // identity is lower-cased before the lookup.
                NativeRoleImpl role = (NativeRoleImpl)allRolesMap.get(rItr.next().toLowerCase());
                roleObjs.add(role);
            }
            // Each entry carries the application id, an empty second argument, and the resolved
            // role objects as an array.
            CSSApplicationEntry appEntry = new CSSApplicationEntry(appInfo.getApplicationId(),"",roleObjs.toArray(new CSSRoleIF[0]));
            appEntrySet.add(appEntry);
            
        }
        CSSLog.exiting(CLASS_NAME, mname, sid, appEntrySet);
        // Entries are gathered in a hash set, so the array order follows set iteration rather than
        // the order of the provisioning info.
        return (CSSApplicationEntry[])appEntrySet.toArray(new CSSApplicationEntry[0]);
            
	}

   /**
     * @param ctx
     * @param principal
     * @param identities
     * @param isDA 
     * @return 
     * @throws CSSException
     */
    public CSSDelegatedListIF[] getDelegatedLists(Map ctx, CSSPrincipalIF principal,Set<String> identities,boolean isDA) throws CSSException {
    	
        // Passes the identities and the isDA flag straight to the identity store and converts the
        // returned set to an array typed by the list interface.
        String mname = CSSLog.getMethodName("getDelegatedLists");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,identities,isDA);
        
        Set<DelegatedListImpl> delegatedLists= 
                            identityStore.getDelegatedListForEntries(ctx,principal,identities,isDA);

        CSSLog.exiting(CLASS_NAME, mname, sid, delegatedLists);
        return (CSSDelegatedListIF[])delegatedLists.toArray(new CSSDelegatedListIF[0]);
    }

    public Set getRoleListWithHiearchy(Map ctx, CSSPrincipalIF principal, Set roleFilter,Set applicationIds, boolean indirectRoles,int identityType) {
        return null;
    }

    /* (non-Javadoc)
	 * @see com.brinera.css.CSSWebAPIIF#getDelegatedEntries(java.util.Map, com.brinera.css.common.CSSPrincipalIF, java.lang.String[])
	 */
	public String[] getDelegatedEntries(Map ctx,
			CSSPrincipalIF principal, String[] identities) throws CSSException {
        // Returns the subset of the requested identities that the calling principal may act on,
        // judged from the delegated lists attached to the principal or to its parent groups.
        String mname = CSSLog.getMethodName("getDelegatedEntries");
        long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,identities);
        try {
            // Parent groups are looked up for the principal itself, and the principal's identity
            // is added so that lists attached directly to it count as well.
            Set<String> entryIdentities = cacheManager.getParentGroups(ctx, principal);
            entryIdentities.add(principal.getIdentity());
            Set<String> resultSet = new HashSet<String>();
            // The final true requests the same kind of lists that getDelegatedLists returns when
            // its isDA argument is true.
            Set<DelegatedListImpl> delegatedLists = identityStore.getDelegatedListForEntries(ctx, principal, entryIdentities, true);
            // When the validator reports world-group membership in these lists, the requested
            // array itself is returned with no filtering, nulls included.
            if (Validator.isWorldGroupMember(delegatedLists)) {
                return  identities;
            }
            // Holds every identity the lists cover, upper-cased so the later match ignores case.
            Set<String> delegatedEntries = new HashSet<String>();
            Iterator<DelegatedListImpl> dItr = delegatedLists.iterator();
            while (dItr.hasNext()) {
                DelegatedListImpl delegatedListImpl = dItr.next();
                Iterator userMembers = delegatedListImpl.getUserMembers().iterator();
                String userIdentity = "";
                while (userMembers.hasNext()) {
                    userIdentity = (String) userMembers.next();
                    delegatedEntries.add(userIdentity.toUpperCase());
                }
                // Each listed group counts itself, plus the group and user members the cache
                // reports for it, so a delegated group covers its members without them being
                // listed individually.
                Iterator groupMembers = delegatedListImpl.getGroupMembers().iterator();
                String groupIdentity = "";
                while (groupMembers.hasNext()) {
                    groupIdentity = (String) groupMembers.next();
                    delegatedEntries.add(groupIdentity.toUpperCase());
                    for (String member : cacheManager.getGroupMembers(ctx, principal, groupIdentity))
                        delegatedEntries.add(member.toUpperCase());
                    for (String member : cacheManager.getUserMembers(ctx, principal, groupIdentity))
                        delegatedEntries.add(member.toUpperCase());
                }

            }
            // With no delegated entries at all, the else path returns an empty array rather than
            // the input.
            if (delegatedEntries.size() > 0) {
                // keep only the requested identities that are among the delegated entries
                for (int index = 0; index < identities.length; index++) {
                    // Null requests are skipped, matching ignores case, and the caller's original
                    // spelling is returned. Example: entries {"UID=A"} and request ["uid=a",
                    // "uid=c", null] gives ["uid=a"]; duplicate requests collapse in the set.
                    if (identities[index] != null && delegatedEntries.contains(identities[index].toUpperCase()))
                        resultSet.add(identities[index]);
                }
                return resultSet.toArray(new String[0]);
            }
            return new String[0];
        } finally {
            CSSLog.exiting(CLASS_NAME, mname,sid);
        }
    }
    
	public boolean isDelegatedModeON()
		throws CSSException {
			// Reads the mode from the manager returned by CSSSystem rather than from the
			// cssManager this instance was built with.
			CSSManager manager = CSSSystem.getManager();
			return manager.isDelegatedAdminMode();
	}
	
	/**
	 * @param ctx
	 * @param principal
	 * @param applicationIds
	 * @param indirect
	 * @return 
	 * @throws CSSException
	 */
    public Map<String,List<ProvisionReportEntry>> getProvisioningReportForAllGroups(Map ctx, CSSPrincipalIF principal,Set<String> applicationIds,boolean indirect) throws CSSException {
    	
        // Report of groups provisioned to the given applications with their roles, with no group
        // or role filter; indirect adds rows for member groups of the provisioned groups.
        String mname = CSSLog.getMethodName("getProvisioningReportForAllGroups");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,applicationIds,indirect);
		Map<String,NativeRoleImpl> roleObjMap = null;
        
        ProvisionReportListMap<String,List<ProvisionReportEntry>> reportMap= 
            new ProvisionReportListMap<String,List<ProvisionReportEntry>>();
        Set<CSSProvisionedAppInfo> provAppInfo = null;
        
        // GROUPS_ONLY restricts the provisioning info to group assignments, which is all the group
        // passes read.
        provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds,GROUPS_ONLY);
        // A null or empty result skips every pass, and the method returns an empty report map.
        if(provAppInfo != null && provAppInfo.size()>0)  {
            roleObjMap = new HashMap<String,NativeRoleImpl>();
            // Role objects must be resolved first, because both passes only report roles they can
            // find in roleObjMap.
            resolveRolesForGroups(ctx,principal,provAppInfo,roleObjMap,indirect);
            getDirectlyProvisionedGroupsReport(ctx,principal,provAppInfo,roleObjMap,reportMap,null,null,null);
            if(indirect) {
                getInDirectlyProvisionedGroupsReport(ctx,principal,provAppInfo,roleObjMap,reportMap,null,null,null);
            }
        }
        CSSLog.exiting(CLASS_NAME, mname, sid, reportMap);
        // ProvisionReportListMap is handed to the group passes as a Map, so returning it under the
        // Map type needs no conversion.
        return (Map<String,List<ProvisionReportEntry>>)reportMap;
    }

	/**
	 * @param ctx
	 * @param principal
	 * @param applicationIds
	 * @param indirect
	 * @return 
	 * @throws CSSException
	 */
    public Map<String,List<ProvisionReportEntry>> getProvisioningReportForAllUsers(Map ctx, CSSPrincipalIF principal,Set<String> applicationIds,boolean indirect) throws CSSException {
    	
        // User-side report with no user or role filter; indirect also reports users reached
        // through provisioned groups.
        String mname = CSSLog.getMethodName("getProvisioningReportForAllUsers");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,applicationIds,indirect);
        UserNodeMap<String,CSSUserIF> userObjMap =null;
		Map<String,NativeRoleImpl> roleObjMap = null;
        ProvisionReportListMap<String,List<ProvisionReportEntry>> reportMap= 
            new ProvisionReportListMap<String,List<ProvisionReportEntry>>();
        
        Set<CSSProvisionedAppInfo> provAppInfo = null;
        // The indirect report needs group assignments too, so USERS_AND_GROUPS is requested; the
        // direct report needs only USERS_ONLY.
        if(indirect) {
            provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds, USERS_AND_GROUPS);
        } else {
            provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds, USERS_ONLY);
        }
        if(provAppInfo != null && provAppInfo.size()>0)  {
            userObjMap= new UserNodeMap<String,CSSUserIF>();
            roleObjMap = new HashMap<String,NativeRoleImpl>();
            // Fills userObjMap and roleObjMap, which both passes use as their only source of user
            // and role objects; users or roles missing from them produce no rows.
            resolveUsersAndRoles(ctx,principal,provAppInfo,userObjMap,roleObjMap,indirect);
            getDirectlyProvisionedUsersReport(ctx,principal,provAppInfo,userObjMap,roleObjMap,reportMap,null,null,null,null);
            if(indirect) {
                getInDirectlyProvisionedUsersReport(ctx,principal,provAppInfo,userObjMap,roleObjMap,reportMap,null,null,null,null);
        }
		}
        CSSLog.exiting(CLASS_NAME, mname, sid, reportMap);
        return (Map<String,List<ProvisionReportEntry>>)reportMap;
    }

	/**
	 * @param ctx
	 * @param principal
	 * @param groupFilter
	 * @param applicationIds
	 * @param indirect
	 * @return 
	 * @throws CSSException
	 */
    public Map<String,List<ProvisionReportEntry>> getProvisioningReportForGroups(Map ctx, CSSPrincipalIF principal,String groupFilter,Set<String> applicationIds,boolean indirect) throws CSSException {
    	
        // Same flow as the all-groups report, with groupFilter passed in the group-name slot of
        // both passes; in the indirect pass it is matched against member group names, not the
        // provisioned parent group.
        String mname = CSSLog.getMethodName("getProvisioningReportForGroups");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,groupFilter,applicationIds,indirect);
		Map<String,NativeRoleImpl> roleObjMap = null;
        ProvisionReportListMap<String,List<ProvisionReportEntry>> reportMap= 
            new ProvisionReportListMap<String,List<ProvisionReportEntry>>();
        Set<CSSProvisionedAppInfo> provAppInfo = null;
        
        provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds,GROUPS_ONLY);
        if(provAppInfo != null && provAppInfo.size()>0)  {
            roleObjMap = new HashMap<String,NativeRoleImpl>();
            resolveRolesForGroups(ctx,principal,provAppInfo,roleObjMap,indirect);
            getDirectlyProvisionedGroupsReport(ctx,principal,provAppInfo,roleObjMap,reportMap,groupFilter,null,null);
            if(indirect) {
                getInDirectlyProvisionedGroupsReport(ctx,principal,provAppInfo,roleObjMap,reportMap,groupFilter,null,null);
            }
        }
        CSSLog.exiting(CLASS_NAME, mname, sid, reportMap);
        return (Map<String,List<ProvisionReportEntry>>)reportMap;
        
    }
    
    /**
	 * @param ctx
	 * @param principal
	 * @param roleFilter
	 * @param applicationIds
	 * @param indirect
	 * @return
	 * @throws CSSException 
	 */
	public Map<String,List<ProvisionReportEntry>> getProvisioningReportForGroupsWithRoles(
			Map ctx, CSSPrincipalIF principal, String roleFilter,
			Set<String> applicationIds, boolean indirect)
			throws CSSException {
    	
        // Group report narrowed by a role-name pattern, passed in the selectedRole slot and
        // matched with doMatch against each role's name.
        String mname = CSSLog.getMethodName("getProvisioningReportForGroupsWithRoles");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,roleFilter,applicationIds,indirect);
		Map<String,NativeRoleImpl> roleObjMap = null;
        ProvisionReportListMap<String,List<ProvisionReportEntry>> reportMap= 
            new ProvisionReportListMap<String,List<ProvisionReportEntry>>();
        Set<CSSProvisionedAppInfo> provAppInfo = null;
        
        provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds, GROUPS_ONLY);
        if(provAppInfo != null && provAppInfo.size()>0)  {
            roleObjMap = new HashMap<String,NativeRoleImpl>();
            resolveRolesForGroups(ctx,principal,provAppInfo,roleObjMap,indirect);
            getDirectlyProvisionedGroupsReport(ctx,principal,provAppInfo,roleObjMap,reportMap,null,roleFilter,null);
            if(indirect) {
                getInDirectlyProvisionedGroupsReport(ctx,principal,provAppInfo,roleObjMap,reportMap,null,roleFilter,null);   
            }
        }
        CSSLog.exiting(CLASS_NAME, mname, sid, reportMap);
        return (Map<String,List<ProvisionReportEntry>>)reportMap;
	}

    /**
	 * @param ctx
	 * @param principal
	 * @param roleIdentities
	 * @param applicationIds
	 * @param indirect
	 * @return
	 * @throws CSSException 
	 */
	public Map<String,List<ProvisionReportEntry>> getProvisioningReportForGroupsWithRoles(
			Map ctx, CSSPrincipalIF principal, Set<String> roleIdentities,
			Set<String> applicationIds, boolean indirect)
			throws CSSException {
    	
        // Overload taking a set of role identities instead of a pattern; an empty or null set
        // disables this filter inside the passes.
        String mname = CSSLog.getMethodName("getProvisioningReportForGroupsWithRoles");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,roleIdentities,applicationIds,indirect);
		Map<String,NativeRoleImpl> roleObjMap = null;
        ProvisionReportListMap<String,List<ProvisionReportEntry>> reportMap= 
            new ProvisionReportListMap<String,List<ProvisionReportEntry>>();
        Set<CSSProvisionedAppInfo> provAppInfo = null;
        
        provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds, GROUPS_ONLY);
        if(provAppInfo != null && provAppInfo.size()>0)  {
            roleObjMap = new HashMap<String,NativeRoleImpl>();
            resolveRolesForGroups(ctx,principal,provAppInfo,roleObjMap,indirect);
            // The identities go in the last slot, where they are compared case-sensitively with
            // each role's own identity.
            getDirectlyProvisionedGroupsReport(ctx,principal,provAppInfo,roleObjMap,reportMap,null,null,roleIdentities);
            if(indirect) {
                getInDirectlyProvisionedGroupsReport(ctx,principal,provAppInfo,roleObjMap,reportMap,null,null,roleIdentities);
            }
        }
        CSSLog.exiting(CLASS_NAME, mname, sid, reportMap);
        return (Map<String,List<ProvisionReportEntry>>)reportMap;
	}

	/**
	 * @param ctx
	 * @param principal
	 * @param userIdentities
	 * @param applicationIds
	 * @param indirect
	 * @return 
	 * @throws CSSException
	 */
    public Map<String,List<ProvisionReportEntry>> getProvisioningReportForUserIdentities(Map ctx, CSSPrincipalIF principal,Set<String> userIdentities,Set<String> applicationIds,boolean indirect) throws CSSException {
    	
        // User report limited to the given user identities, passed in the userIdentities slot;
        // matching there is an exact, case-sensitive comparison with each user object's identity.
        String mname = CSSLog.getMethodName("getProvisioningReportForUserIdentities");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,userIdentities,applicationIds,indirect);
        UserNodeMap<String,CSSUserIF> userObjMap =null;
		Map<String,NativeRoleImpl> roleObjMap = null;
        ProvisionReportListMap<String,List<ProvisionReportEntry>> reportMap= 
            new ProvisionReportListMap<String,List<ProvisionReportEntry>>();
        Set<CSSProvisionedAppInfo> provAppInfo = null;
        // Provisioning scope is chosen by indirect exactly as in the all-users report.
        if(indirect) {
            provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds, USERS_AND_GROUPS);
        } else {
            provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds, USERS_ONLY);
        }
        if(provAppInfo != null && provAppInfo.size()>0)  {
            userObjMap= new UserNodeMap<String,CSSUserIF>();
            roleObjMap = new HashMap<String,NativeRoleImpl>();
            resolveUsersAndRoles(ctx,principal,provAppInfo,userObjMap,roleObjMap,indirect);
            getDirectlyProvisionedUsersReport(ctx,principal,provAppInfo,userObjMap,roleObjMap,reportMap,null,userIdentities,null,null);
            if(indirect) {
                getInDirectlyProvisionedUsersReport(ctx,principal,provAppInfo,userObjMap,roleObjMap,reportMap,null,userIdentities,null,null);
            }
        }
        CSSLog.exiting(CLASS_NAME, mname, sid, reportMap);
        return (Map<String,List<ProvisionReportEntry>>)reportMap;
    }

	/**
	 * @param ctx
	 * @param principal
	 * @param userFilter
	 * @param applicationIds
	 * @param indirect
	 * @return
	 * @throws CSSException 
	 */
	public Map<String,List<ProvisionReportEntry>> getProvisioningReportForUsers(
			Map ctx, CSSPrincipalIF principal, String userFilter,
			Set<String> applicationIds, boolean indirect)
			throws CSSException {
    	
        // User report narrowed by a login-name pattern, passed in the userFilter slot of both
        // passes.
        String mname = CSSLog.getMethodName("getProvisioningReportForUsers");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,userFilter,applicationIds,indirect);
        UserNodeMap<String,CSSUserIF> userObjMap =null;
		Map<String,NativeRoleImpl> roleObjMap = null;
        ProvisionReportListMap<String,List<ProvisionReportEntry>> reportMap= 
            new ProvisionReportListMap<String,List<ProvisionReportEntry>>();
        
        Set<CSSProvisionedAppInfo> provAppInfo = null;
        if(indirect) {
            provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds,USERS_AND_GROUPS)	;
        } else {
            provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds, USERS_ONLY);
        }
        if(provAppInfo != null && provAppInfo.size()>0)  {
            userObjMap= new UserNodeMap<String,CSSUserIF>();
            roleObjMap = new HashMap<String,NativeRoleImpl>();
            resolveUsersAndRoles(ctx,principal,provAppInfo,userObjMap,roleObjMap,indirect);
            getDirectlyProvisionedUsersReport(ctx,principal,provAppInfo,userObjMap,roleObjMap,reportMap,userFilter,null,null,null);
            if(indirect) {
                getInDirectlyProvisionedUsersReport(ctx,principal,provAppInfo,userObjMap,roleObjMap,reportMap,userFilter,null,null,null);
            }
        }
        CSSLog.exiting(CLASS_NAME, mname, sid, reportMap);
        return (Map<String,List<ProvisionReportEntry>>)reportMap;
	}

	/**
	 * @param ctx
	 * @param principal
	 * @param roleFilter
	 * @param applicationIds
	 * @param indirect
	 * @return
	 * @throws CSSException 
	 */
	public Map<String,List<ProvisionReportEntry>> getProvisioningReportForUsersWithRoles(
			Map ctx, CSSPrincipalIF principal, String roleFilter,
			Set<String> applicationIds, boolean indirect)
			throws CSSException {
    	
        // User report narrowed by a role-name pattern, passed in the role-pattern slot of both
        // passes.
        String mname = CSSLog.getMethodName("getProvisioningReportForUsersWithRoles");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,roleFilter,applicationIds,indirect);
        UserNodeMap<String,CSSUserIF> userObjMap =null;
		Map<String,NativeRoleImpl> roleObjMap = null;
        ProvisionReportListMap<String,List<ProvisionReportEntry>> reportMap= 
            new ProvisionReportListMap<String,List<ProvisionReportEntry>>();
        
        Set<CSSProvisionedAppInfo> provAppInfo = null;
        if(indirect) {
            provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds,USERS_AND_GROUPS)	;
        } else {
            provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds, USERS_ONLY);
        }
        if(provAppInfo != null && provAppInfo.size()>0)  {
            userObjMap= new UserNodeMap<String,CSSUserIF>();
            roleObjMap = new HashMap<String,NativeRoleImpl>();
            resolveUsersAndRoles(ctx,principal,provAppInfo,userObjMap,roleObjMap,indirect);
            getDirectlyProvisionedUsersReport(ctx,principal,provAppInfo,userObjMap,roleObjMap,reportMap,null,null,roleFilter,null);
            if(indirect) {
                getInDirectlyProvisionedUsersReport(ctx,principal,provAppInfo,userObjMap,roleObjMap,reportMap,null,null,roleFilter,null);
            }
        }
        CSSLog.exiting(CLASS_NAME, mname, sid, reportMap);
        return (Map<String,List<ProvisionReportEntry>>)reportMap;
	}

    /**
	 * @param ctx
	 * @param principal
     * @param roleIdentities
	 * @param applicationIds
	 * @param indirect
	 * @return
	 * @throws CSSException 
	 */
	public Map<String,List<ProvisionReportEntry>> getProvisioningReportForUsersWithRoles(
			Map ctx, CSSPrincipalIF principal, Set<String> roleIdentities,
			Set<String> applicationIds, boolean indirect)
			throws CSSException {
    	
        // Overload filtering by role identity set; passed last, so an empty set means no role
        // restriction.
        String mname = CSSLog.getMethodName("getProvisioningReportForUsersWithRoles");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,roleIdentities,applicationIds,indirect);
        UserNodeMap<String,CSSUserIF> userObjMap =null;
		Map<String,NativeRoleImpl> roleObjMap = null;
        ProvisionReportListMap<String,List<ProvisionReportEntry>> reportMap= 
            new ProvisionReportListMap<String,List<ProvisionReportEntry>>();
        
        Set<CSSProvisionedAppInfo> provAppInfo = null;
        if(indirect) {
            provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds,USERS_AND_GROUPS)	;
        } else {
            provAppInfo = policyStore.getProvisionedApplicationInfo(ctx,principal,applicationIds, USERS_ONLY);
        }
        if(provAppInfo != null && provAppInfo.size()>0)  {
            userObjMap= new UserNodeMap<String,CSSUserIF>();
            roleObjMap = new HashMap<String,NativeRoleImpl>();
            resolveUsersAndRoles(ctx,principal,provAppInfo,userObjMap,roleObjMap,indirect);
            getDirectlyProvisionedUsersReport(ctx,principal,provAppInfo,userObjMap,roleObjMap,reportMap,null,null,null,roleIdentities);
            if(indirect) {
                getInDirectlyProvisionedUsersReport(ctx,principal,provAppInfo,userObjMap,roleObjMap,reportMap,null,null,null,roleIdentities);
            }
        }
        CSSLog.exiting(CLASS_NAME, mname, sid, reportMap);
        return (Map<String,List<ProvisionReportEntry>>)reportMap;
	}

	/**
	 * @param ctx
	 * @param principal
	 * @param provAppInfo
	 * @param roleObjMap
	 * @param reportMap
	 * @throws CSSException
	 */
	private void getDirectlyProvisionedGroupsReport(Map ctx, CSSPrincipalIF principal, Set<CSSProvisionedAppInfo> provAppInfo, Map<String,NativeRoleImpl> roleObjMap, Map<String,List<ProvisionReportEntry>> reportMap,String groupFilter,String selectedRole,Set<String> roleIdentities) throws CSSException{
    	// Adds one row per group, role and application for roles held by directly provisioned
    	// groups, including member roles of those roles. Filters apply in order: group name
    	// pattern, role name pattern, role identity set.
    	String mname = CSSLog.getMethodName("getDirectlyProvisionedGroupsReport");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,provAppInfo,roleObjMap,reportMap,groupFilter,roleIdentities);
        Iterator<CSSProvisionedAppInfo> pItr = provAppInfo.iterator();
        CSSRoleCache cssRoleCache = getRoleCache();
        while(pItr.hasNext()) {
            CSSProvisionedAppInfo appInfo = (CSSProvisionedAppInfo) pItr.next();
            // The list for each application is created on first use so later passes append to the
            // same list instead of replacing it.
            List<ProvisionReportEntry> reportList= reportMap.get(appInfo.getApplicationId());
            if(reportList == null) {
                reportList = new ArrayList<ProvisionReportEntry>(); 
                reportMap.put(appInfo.getApplicationId(),reportList);
            }
            
            Set<String> provGroups = appInfo.getGroupIdentities();
            String groupIdentity = null;
            CSSGroupIF grpObj = null;
            NativeRoleImpl role = null;
            for(Iterator<String> grItr=provGroups.iterator();grItr.hasNext();) { 
                groupIdentity = grItr.next();
                // Groups the cache manager cannot resolve are skipped silently.
                grpObj = cacheManager.getGroupObject(ctx,principal,groupIdentity);
                if(grpObj == null)
                continue;
                if (groupFilter != null) {
                    if(! doMatch(groupFilter,grpObj.getName(),true)) {
                    continue;
                    }
                }
                // A group with no recorded roles for this application yields no rows.
                Set<String> roles = appInfo.getRolesForEntry(groupIdentity);
                if(roles == null)
                continue;
                
                Set<String> roleForGroup = new HashSet<String>();
                // Member roles are merged so a group holding R1, where R1 contains R2, gets rows
                // for both R1 and R2, each flagged as direct.
                Set<String> childRoles = 
                                cssRoleCache.getRoleMembers(ctx,roles);
              
                if(childRoles != null)
                    roleForGroup.addAll(childRoles);
                roleForGroup.addAll(roles);
                
                
                for(Iterator<String> roleItr=roleForGroup.iterator();roleItr.hasNext();){
                    String roleIdentity = roleItr.next();
                    // Roles are looked up under a lower-cased key, matching how the resolve
                    // methods filled roleObjMap; roles the role cache did not return are skipped.
                    role = (NativeRoleImpl)roleObjMap.get(roleIdentity.toLowerCase());
                    if(role == null)
                    continue;
                    if (selectedRole != null) {
                        if(! doMatch(selectedRole,role.getName(),true)) {
                        continue;
                        }
                    }
                    // A null or empty identity set means no role restriction; otherwise contains
                    // compares against the role's own identity, which is case-sensitive.
                    if(roleIdentities !=null && roleIdentities.size()>0)
                    {
                        if (!roleIdentities.contains(role.getIdentity())) continue;
                    }
                    ProvisionReportEntry reportEntry= new ProvisionReportEntry(
                                    grpObj.getName(),grpObj.getProviderName(),role.getName());
                    reportEntry.setIsDirectRole(true);
                    reportList.add(reportEntry);
                }
            }
            
        }
        CSSLog.exiting(CLASS_NAME, mname, sid);
    }
    
	/**
	 * @param ctx
	 * @param principal
	 * @param provAppInfo
	 * @param roleObjMap
	 * @param reportMap
	 * @throws CSSException
	 */
    private void getInDirectlyProvisionedGroupsReport(Map ctx, CSSPrincipalIF principal, Set<CSSProvisionedAppInfo> provAppInfo, Map<String,NativeRoleImpl> roleObjMap, Map<String,List<ProvisionReportEntry>> reportMap,String groupFilter,String selectedRole,Set<String> roleIdentities) throws CSSException{
    	// For each provisioned group holding roles, adds rows for the cache's member groups of
    	// that group, each carrying the expanded roles of the parent and the inheritance paths
    	// that lead to the member.
    	String mname = CSSLog.getMethodName("getInDirectlyProvisionedGroupsReport");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,provAppInfo,roleObjMap,reportMap,groupFilter,roleIdentities);
        CSSRoleCache cssRoleCache = getRoleCache();
        
        Iterator<CSSProvisionedAppInfo> pItr = provAppInfo.iterator();
        while(pItr.hasNext()) {
            CSSProvisionedAppInfo appInfo = (CSSProvisionedAppInfo) pItr.next();
            List<ProvisionReportEntry> reportList= reportMap.get(appInfo.getApplicationId());
            if(reportList == null) {
                reportList = new ArrayList<ProvisionReportEntry>(); 
                reportMap.put(appInfo.getApplicationId(),reportList);
            }
            
            Set<String> provGroups = appInfo.getGroupIdentities();
            
            Iterator<String> grItr = provGroups.iterator();
            String parentGrpIdentity= null;
            String memberGrpIdentity = null;
            CSSGroupIF parentGroup= null;
            CSSGroupIF memberGroup= null;
            NativeRoleImpl role = null;
            
            while(grItr.hasNext()) { 
                parentGrpIdentity = grItr.next();
                
                
                Set<String> roles = appInfo.getRolesForEntry(parentGrpIdentity);
                // Groups without roles are skipped before any group or hierarchy lookup.
                if(roles == null || roles.size()== 0)
                    continue;
                
                Set<String> rolesForGroup= new HashSet<String>();
                Set<String> childRoles = 
                                cssRoleCache.getRoleMembers(ctx,roles);
                              
                if(childRoles != null)
                    rolesForGroup.addAll(childRoles);
                
                rolesForGroup.addAll(roles);
                
                // The parent group object is needed only as the starting node for the hierarchy
                // lists.
                parentGroup = cacheManager.getGroupObject(ctx,principal,parentGrpIdentity);
                
                if(parentGroup == null)
                    continue;
                
                ArrayList<ArrayList<CacheNodeIF>> hierarchyList = new ArrayList<ArrayList<CacheNodeIF>>();
                // Built once per parent group and reused for every member group below, so each
                // member's paths are cut from the same lists.
                buildGroupNodeHierarchyLists(new CacheNodeIF[]{parentGroup},hierarchyList);
                
                
                Set<String> groupMembers = cacheManager.getGroupMembers(ctx,principal,parentGrpIdentity);
                Iterator<String> grpItr = groupMembers.iterator();
                while(grpItr.hasNext()) {
                    memberGrpIdentity = grpItr.next();
                    
                    memberGroup = cacheManager.getGroupObject(ctx,principal,memberGrpIdentity);
                    if(memberGroup == null)
                        continue;
                        
                    // The group-name pattern is tested on the member group, so parent groups are
                    // reported only through their members.
                    if (groupFilter != null) {
                        if(! doMatch(groupFilter,memberGroup.getName(),true)) {
                        continue;
                        }
                    }
                    ArrayList<ArrayList<CacheNodeIF>> pathList = new ArrayList<ArrayList<CacheNodeIF>>();
                    // Each hierarchy list is trimmed to start at the first node whose identifier
                    // or identity equals the member identity, ignoring case, keeping every later
                    // non-null node. Example: [A, M, B] with member M gives [M, B]; lists without
                    // M are dropped.
                    for(int i=0;i<hierarchyList.size();i++) {
                        ArrayList<CacheNodeIF> hieList = new ArrayList<CacheNodeIF>();
                        ArrayList<CacheNodeIF> tList= hierarchyList.get(i);
                        boolean found = false;
                        for(int k=0;k<tList.size();k++) {
                            if(tList.get(k) != null) {
                                if(! found) {
                                    if(tList.get(k).getIdentifier() != null && tList.get(k).getIdentifier().equalsIgnoreCase(memberGrpIdentity)) {
                                        found = true;
                                    } else if(tList.get(k).getIdentity() != null && tList.get(k).getIdentity().equalsIgnoreCase(memberGrpIdentity)) {
                                        found = true;
                                    }
                                }
                                if(found) {
                                    hieList.add(tList.get(k));
                                }
                            }
                        }
                        if(hieList.size() > 0)
                            pathList.add(hieList);
                    }
                   
                    // Role filtering matches the direct pass; every row for this member group
                    // shares the same pathList object.
                    for(Iterator<String> roleItr=rolesForGroup.iterator();roleItr.hasNext();){
                        String roleIdentity = roleItr.next();
                        role = (NativeRoleImpl)roleObjMap.get(roleIdentity.toLowerCase());
                        if(role == null) 
                        continue;
                        if ( selectedRole != null) {
                            if(! doMatch(selectedRole,role.getName(),true)) {
                            continue;
                            }
                        }
                        if(roleIdentities !=null && roleIdentities.size()>0)
                        {
                            if (!roleIdentities.contains(role.getIdentity())) continue;
                        }
                        ProvisionReportEntry reportEntry= new ProvisionReportEntry(
                                    memberGroup.getName(),memberGroup.getProviderName(),role.getName());
                        // Rows from this pass are also flagged direct; their non-null inheritance
                        // list is the only field the code sets that tells them apart from
                        // direct-pass rows.
                        reportEntry.setIsDirectRole(true);
                        reportEntry.setInheritanceList(pathList);
                        reportList.add(reportEntry);
                    }
                }
            }
            
        }
        CSSLog.exiting(CLASS_NAME, mname, sid);
            
     
    }
    
	/**
	 * @param ctx
	 * @param principal
	 * @param provAppInfo
	 * @param roleObjMap
	 * @param indirect
	 * @throws CSSException
	 */
    private void resolveRolesForGroups(Map ctx, CSSPrincipalIF principal, Set<CSSProvisionedAppInfo> provAppInfo, Map<String,NativeRoleImpl> roleObjMap,boolean indirect) throws CSSException{
    	// Resolves every role the group passes can need: the roles of all provisioned applications
    	// plus their member roles, fetched in one role-cache call.
    	String mname = CSSLog.getMethodName("resolveRolesForGroups");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,provAppInfo,roleObjMap,indirect);
        CSSRoleCache cssRoleCache = getRoleCache();
        
        Iterator<CSSProvisionedAppInfo> pItr = provAppInfo.iterator();
        Set<String> roleIdentities= new HashSet<String>();
        while(pItr.hasNext()) {
            CSSProvisionedAppInfo appInfo = (CSSProvisionedAppInfo) pItr.next();
            String applicationID = appInfo.getApplicationId();
            // Roles from all applications are pooled, so one resolved map serves every application
            // in the report.
            roleIdentities.addAll(appInfo.getRoleIdentities());
            Set<String> childRoles = 
                            cssRoleCache.getRoleMembers(ctx,appInfo.getRoleIdentities());
            
            if(childRoles != null)
                roleIdentities.addAll(childRoles);
        }
        // One bulk lookup replaces a store call per role; identities it cannot resolve simply stay
        // out of the map.
        Set<NativeRoleImpl> roleObjs = 
                cssRoleCache.getRoleInstances(ctx,principal,roleIdentities);
        
        Iterator<NativeRoleImpl> rItr = roleObjs.iterator();
        NativeRoleImpl role = null;
        while(rItr.hasNext()) {
            role = (NativeRoleImpl)rItr.next();
            // Keys are lower-cased so the passes can find a role whatever case the provisioning
            // info uses.
            roleObjMap.put(role.getIdentity().toLowerCase(),role);
        }
        CSSLog.exiting(CLASS_NAME, mname, sid, roleObjs);
    }
	/**
	 * @param ctx
	 * @param principal
	 * @param provAppInfo
	 * @param roleObjMap
	 * @param reportMap
	 * @throws CSSException
	 */
    private void getInDirectlyProvisionedUsersReport(Map ctx, CSSPrincipalIF principal, Set<CSSProvisionedAppInfo> provAppInfo, UserNodeMap<String,CSSUserIF> userObjMap,Map<String,NativeRoleImpl> roleObjMap, ProvisionReportListMap<String,List<ProvisionReportEntry>> reportMap,String userFilter,Set<String> userIdentities,String roleFilter,Set<String> roleIdentities) throws CSSException{
    	// Reports users reached through provisioned groups, pairing each with the group's roles
    	// and member roles, plus the path from the group hierarchy down to the user.
    	String mname = CSSLog.getMethodName("getInDirectlyProvisionedUsersReport");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,provAppInfo,userObjMap,roleObjMap,reportMap,userIdentities);
        Iterator<CSSProvisionedAppInfo> pItr = provAppInfo.iterator();
        CSSRoleCache cssRoleCache = getRoleCache();
        
        while(pItr.hasNext()) {
            CSSProvisionedAppInfo appInfo = (CSSProvisionedAppInfo) pItr.next();
            List<ProvisionReportEntry> reportList= reportMap.get(appInfo.getApplicationId());
            if(reportList == null) {
                
                reportList = new ArrayList<ProvisionReportEntry>(); 
                reportMap.put(appInfo.getApplicationId(),reportList);
            }
            
            Set<String> provGroups = appInfo.getGroupIdentities();
            String groupIdentity = null;
            CSSGroupIF grpIF = null;
            String userIdentity = null;
            CSSUserIF user= null;
              
            for(Iterator<String> grItr=provGroups.iterator();grItr.hasNext();) { 
                groupIdentity = grItr.next();
                grpIF = cacheManager.getGroupObject(ctx,principal,groupIdentity);
                if(grpIF == null)
                continue;
                
                // Built before the roles check, once per provisioned group, and reused for every
                // member user of that group.
                ArrayList<ArrayList<CacheNodeIF>> hierarchyList = new ArrayList<ArrayList<CacheNodeIF>>();
                 buildGroupNodeHierarchyLists(new CacheNodeIF[]{grpIF},hierarchyList);
                
                Set<String> roles = appInfo.getRolesForEntry(groupIdentity);
                if(roles == null || roles.size()== 0)
                continue;
                
                Set<String> allRolesForGroup = new HashSet<String>();
                Set<String> childRoles = 
                                cssRoleCache.getRoleMembers(ctx,roles);
              
                if(childRoles != null)
                    allRolesForGroup.addAll(childRoles);
                
                allRolesForGroup.addAll(roles);
                              
                Iterator<String> usrItr = null;
                boolean isWorldGrp = false;
                // This one group identity, compared case-sensitively, is handled separately: its
                // members are not read from the cache but taken from userObjMap after
                // populateUserMap runs.
                if(groupIdentity.equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
                    // Without a user filter or identity set this group is skipped entirely, so it
                    // contributes rows only to filtered reports.
                    if(! ( userIdentities != null || userFilter != null) ){
                        continue;
                    }
                    populateUserMap(ctx,principal,userObjMap,userIdentities,userFilter);
                    // Iterates every key userObjMap holds after populateUserMap returns, not only
                    // users gathered from this group.
                    usrItr = userObjMap.keySet().iterator();
                    isWorldGrp = true;
                } else {
                    Set<String> userMembers = cacheManager.getUserMembers(ctx,principal,groupIdentity);
                    usrItr = userMembers.iterator();
                }
                while(usrItr.hasNext()) {
                    userIdentity = (String)usrItr.next();
                    // Users not resolved into userObjMap are skipped, so the user map decides
                    // which members can appear in the report.
                    user = (CSSUserIF)userObjMap.get(userIdentity);
                    if(user == null)
                    continue;

                    if (userFilter != null) {
                        if(! doMatch(userFilter,user.getLoginName(),true)) {
                        continue;
                        }
                    }
                    if(userIdentities !=null && userIdentities.size()>0)
                    {
                        if (!userIdentities.contains(user.getIdentity())) continue;
                    }
                        
                    ArrayList<ArrayList<CacheNodeIF>> pathList = new ArrayList<ArrayList<CacheNodeIF>>();
                    // For the special group the path is just [user, group]; other groups get paths
                    // cut from the hierarchy lists.
                    if(isWorldGrp) 
                    {
                        ArrayList<CacheNodeIF> hieList = new ArrayList<CacheNodeIF>();
                        hieList.add(user);
                        hieList.add(grpIF);
                        pathList.add(hieList);
                    } else {
                        // Same trimming as for member groups, matched on the user's identifier or
                        // identity ignoring case. Example: [G, U, X] for user U gives [U, X].
                        for(int i=0;i<hierarchyList.size();i++) {
                            ArrayList<CacheNodeIF> hieList = new ArrayList<CacheNodeIF>();
                            ArrayList<CacheNodeIF> tList= hierarchyList.get(i);
                            boolean found = false;
                            for(int k=0;k<tList.size();k++) {
                                if(tList.get(k) != null) {
                                    if(! found) {
                                        if(tList.get(k).getIdentifier() != null && tList.get(k).getIdentifier().equalsIgnoreCase(user.getIdentifier())) {
                                            found = true;
                                        } else if(tList.get(k).getIdentity() != null && tList.get(k).getIdentity().equalsIgnoreCase(user.getIdentity())) {
                                            found = true;
                                        }
                                    }
                                    if(found) {
                                        hieList.add(tList.get(k));
                                    }
                                }
                            }
                            if(hieList.size() > 0)
                                pathList.add(hieList);
                        }
                    }
                    NativeRoleImpl role = null;
                    ProvisionReportEntry reportEntry = null;
                    for(Iterator<String> roleItr=allRolesForGroup.iterator();roleItr.hasNext();){
                        String roleIdentity = (String)roleItr.next();
                        role = (NativeRoleImpl)roleObjMap.get(roleIdentity.toLowerCase());
                        if(role == null)
                        continue;
                        
                        if (roleFilter != null) {
                            if(! doMatch(roleFilter,role.getName(),true)) {
                            continue;
                            }
                        }                        
                        // Empty or null role identity set disables this check; otherwise the
                        // role's own identity must be present exactly.
                        if(roleIdentities !=null && roleIdentities.size()>0)
                        {
                            if (!roleIdentities.contains(role.getIdentity())) continue;
                        }                       
                        // Rows name the user by login name and provider, never by identity.
                        reportEntry = new ProvisionReportEntry(user.getLoginName(),user.getProviderName(),role.getName());
                        reportEntry.setIsDirectRole(true);
                        reportEntry.setInheritanceList(pathList);
                        reportList.add(reportEntry);
                        
                    }
                }
            }
            
        }
        CSSLog.exiting(CLASS_NAME, mname, sid);
    }
    
	/**
	 * @param ctx
	 * @param principal
	 * @param provAppInfo
	 * @param roleObjMap
	 * @param reportMap
	 * @throws CSSException
	 */
    private void getDirectlyProvisionedUsersReport(Map ctx, CSSPrincipalIF principal, Set<CSSProvisionedAppInfo> provAppInfo, UserNodeMap<String,CSSUserIF> userObjMap,Map<String,NativeRoleImpl> roleObjMap, ProvisionReportListMap<String,List<ProvisionReportEntry>> reportMap,String userFilter,Set<String> userIdentities,String selectedRole,Set<String> roleIdentities) throws CSSException{
    	// Adds rows for users provisioned directly to each application with their roles and member
    	// roles, flagged direct and carrying no inheritance list.
    	String mname = CSSLog.getMethodName("getDirectlyProvisionedUsersReport");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,provAppInfo,userObjMap,roleObjMap,reportMap,userIdentities);
        Iterator<CSSProvisionedAppInfo> pItr = provAppInfo.iterator();
        CSSRoleCache cssRoleCache = getRoleCache();
        while(pItr.hasNext()) {
            CSSProvisionedAppInfo appInfo = (CSSProvisionedAppInfo) pItr.next();
            List<ProvisionReportEntry> reportList= reportMap.get(appInfo.getApplicationId());
            if(reportList == null) 
            {
                reportList = new ArrayList<ProvisionReportEntry>();
                reportMap.put(appInfo.getApplicationId(),reportList);
            }
            
            Set<String> provUsers = appInfo.getUserIdentities();
            String userIdentity = null;
            CSSUserIF user= null;
            NativeRoleImpl role = null;
            for(Iterator<String> uItr= provUsers.iterator();uItr.hasNext();) { 
                userIdentity = (String)uItr.next();
                // userObjMap is keyed by the identity string taken from the provisioning info;
                // unresolved users are skipped.
                user = (CSSUserIF)userObjMap.get(userIdentity);
                if(user == null)
                continue;
                // User filters run before any role lookup, so excluded users never reach the role
                // cache.
                if (userFilter != null) {
                    if(! doMatch(userFilter,user.getLoginName(),true)) {
                    continue;
                    }
                }
                if(userIdentities !=null && userIdentities.size()>0)
                {
                    if (!userIdentities.contains(user.getIdentity())) continue;
                }
                Set<String> roles = appInfo.getRolesForEntry(userIdentity);
                Set<String> roleForUser= new HashSet<String>();
                
                // Member roles are added per user, so a user holding R1, where R1 contains R2,
                // gets rows for both.
                Set<String> childRoles = 
                                cssRoleCache.getRoleMembers(ctx,roles);
              
                if(childRoles != null)
                    roleForUser.addAll(childRoles);
                roleForUser.addAll(roles);
                
                for(Iterator<String> roleItr=roleForUser.iterator();roleItr.hasNext();){
                    String roleIdentity = (String)roleItr.next();
                    
                    role = (NativeRoleImpl)roleObjMap.get(roleIdentity.toLowerCase());
                    if(role == null)
                    continue;
                    
                    if (selectedRole != null) {
                        if(! doMatch(selectedRole,role.getName(),true)) {
                        continue;
                        }
                    }                    

                    if(roleIdentities !=null && roleIdentities.size()>0)
                    {
                        if (!roleIdentities.contains(role.getIdentity())) continue;
                    }
                    
                    ProvisionReportEntry reportEntry= new ProvisionReportEntry(
                                    user.getLoginName(),user.getProviderName(),role.getName());
                    reportEntry.setIsDirectRole(true);
                    reportList.add(reportEntry);
                }
            }
            reportMap.put(appInfo.getApplicationId(),reportList);
            
        }
        CSSLog.exiting(CLASS_NAME, mname, sid);
    }
    
	/**
	 * @param ctx
	 * @param principal
	 * @param provAppInfo
	 * @param userObjMap
	 * @param roleObjMap
	 * @param indirect
	 * @throws CSSException
	 */
    
    private void  resolveUsersAndRoles(Map ctx, CSSPrincipalIF principal, Set<CSSProvisionedAppInfo> provAppInfo, UserNodeMap<String,CSSUserIF> userObjMap,Map<String,NativeRoleImpl> roleObjMap,boolean indirect) throws CSSException{	
    	// Gathers every user and role the user passes may report and resolves them in bulk, so the
    	// passes only do map lookups.
    	String mname = CSSLog.getMethodName("resolveUsersAndRoles");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,provAppInfo,userObjMap,roleObjMap,indirect);
        CSSRoleCache cssRoleCache = getRoleCache();

		Iterator<CSSProvisionedAppInfo> pItr = provAppInfo.iterator();
        Set<String> provisionedUsers = new HashSet<String>(); 
        Set<String> provisionedGroups = new HashSet<String>();
        Set<String> roleIdentities = new HashSet<String>();
        while(pItr.hasNext()) {
            CSSProvisionedAppInfo appInfo = (CSSProvisionedAppInfo) pItr.next();
            provisionedUsers.addAll(appInfo.getUserIdentities());
            // Group identities are collected only for indirect reports, since only they expand
            // groups into users.
            if(indirect) {
                provisionedGroups.addAll(appInfo.getGroupIdentities());
            }
            
            Set<String> childRoles = 
                            cssRoleCache.getRoleMembers(ctx,appInfo.getRoleIdentities());
            if(childRoles != null)
                 roleIdentities.addAll(childRoles);
                    
            roleIdentities.addAll(appInfo.getRoleIdentities());
        }
        if(indirect) {
            // Member users of all collected groups are added in one cache call, so users reached
            // only through groups are also resolved.
            provisionedUsers.addAll(cacheManager.getUserMembers(ctx,principal,provisionedGroups));
        }
        // User objects are fetched through the CSS API in a single call for the whole identity
        // set.
        Set<CSSUserIF> userSet = 
                cssManager.getCSSAPIIF().getUsersByIdentities(ctx,principal,provisionedUsers);
                
        // fillMap decides the key for each user; the passes look users up by the identity strings
        // from provisioning info and group membership.
        userObjMap.fillMap(userSet);
        
        Set<NativeRoleImpl> roleObjs = 
                cssRoleCache.getRoleInstances(ctx,principal,roleIdentities);
        
        Iterator<NativeRoleImpl> rItr = roleObjs.iterator();
        NativeRoleImpl role = null;
        while(rItr.hasNext()) {
            role = (NativeRoleImpl)rItr.next();
            // Lower-cased keys, as in resolveRolesForGroups, so both report families look roles up
            // the same way.
            roleObjMap.put(role.getIdentity().toLowerCase(),role);
        }
        CSSLog.exiting(CLASS_NAME, mname, sid, roleObjs);
    }

    public Set<NativeRoleImpl> getAllRoles(Map ctx, CSSPrincipalIF principal) throws CSSException {
    	
        // Fetches roles from the policy store using a search attribute map with one entry for
        // product code.
        String mname = CSSLog.getMethodName("getAllRoles");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal);

        Map<String,String> searchAttributes = new HashMap<String,String>();
        searchAttributes.put("PRODUCTCODE","*");
        // The exit record is written before the store call, so it appears in the log even if that
        // call then throws.
        CSSLog.exiting(CLASS_NAME, mname, sid);
        return policyStore.getRoles(ctx,principal,searchAttributes);
        
    }
  
	/**
	 * @param ctx
	 * @param principal
	 * @param identity
	 * @return
	 * @throws CSSException
	 */
    public Set<String> getUserMembershipsForGroup(Map ctx, CSSPrincipalIF principal,String identity) throws CSSException {
    	
        // Returns the user members recorded for one group by the identity store; no cache is
        // involved.
        String mname = CSSLog.getMethodName("getUserMembershipsForGroup");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,identity);
        CSSGroupMembership grpMems = identityStore.getGroupMembership(ctx,principal,identity);
        CSSLog.exiting(CLASS_NAME, mname, sid, grpMems.getUserMembers());
        return grpMems.getUserMembers();
    }
    
	/**
	 * @param ctx
	 * @param principal
	 * @param identity
	 * @return
	 * @throws CSSException
	 */
    public Set<String> getGroupMembershipsForGroup(Map ctx, CSSPrincipalIF principal,String identity) throws CSSException {
    	
    	// Same lookup as the user variant, returning the group members of the group instead.
    	String mname = CSSLog.getMethodName("getGroupMembershipsForGroup");
		long sid = CSSLog.entering(null, CLASS_NAME, mname, principal,identity);
        CSSGroupMembership grpMems = identityStore.getGroupMembership(ctx,principal,identity);
        CSSLog.exiting(CLASS_NAME, mname, sid, grpMems.getGroupMembers());
        return grpMems.getGroupMembers();
    }
    /**
     * Removes, in place from the set passed in, every role that is a member of any role in that
     * set. Example: {R1, R2, R3} where R1 contains R3 becomes {R1, R2}; a null member result
     * leaves the set unchanged.
     */
    private void removeRoleMembers(Map ctx, Set<String> roles) throws CSSException{
        Set<String> roleMembers = 
                    cssManager.getRoleCache(ctx).getRoleMembers(ctx,roles);
        if(roleMembers != null)
            roles.removeAll(roleMembers);
    
    }
}
