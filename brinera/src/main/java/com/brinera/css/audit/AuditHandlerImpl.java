/*
 * Records security audit events for sign-ins and for changes to users, groups, roles, delegated
 * lists and application provisioning. A caller first runs createAuditDTO, which puts an AuditDTO
 * holding one SecurityAuditRecord into the context under "Audit_DTO". The operation being audited
 * then fills that DTO with the requested ("original") and leftover ("changed") identity sets and
 * objects, and calls one of the audit methods, which reads the DTO back from the context. Those
 * methods work out what actually changed by removing the leftover set from the requested set,
 * resolve identities to objects through the CSS API or the role cache, add before/after attributes
 * to the record and write it with doAudit. Lookup failures inside the try blocks are logged at
 * debug level and are not rethrown to the caller.
 */
package com.brinera.css.audit;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.cache.CSSRoleCache;
import com.brinera.css.cache.GroupNodeMap;
import com.brinera.css.cache.UserNodeMap;
import com.brinera.css.common.CSSCommonConstants;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSGroupMembership;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.DelegatedListImpl;
import com.brinera.css.spi.impl.nvdb.NativeRoleImpl;
import com.brinera.css.store.identity.IdentityStoreIF;
import com.brinera.css.store.policy.PolicyStoreIF;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Keeps the manager and the policy and identity stores from construction, and fetches the three
 * API facades lazily on first use. It then reuses them for the life of the instance; the getters
 * have no locking, so two threads on a fresh instance can each fetch a facade.
 */
public class AuditHandlerImpl implements AuditHandlerIF 
{
    /**
     * Class label passed to every CSSLog entering, exiting and debug call so that log lines name
     * this handler.
     */
    private static final String CLASS_NAME = AuditHandlerImpl.class.getName();


///////////////////////////////////////////////////////////////////////////////
//                               DEFINITIONS                                 //
///////////////////////////////////////////////////////////////////////////////

    private static final String ARTIFACT = "ARTIFACT";
    /**
     * Keys of the map that getProvisioningInfo builds and auditProvisioning reads: the resolved
     * user or group under ARTIFACT, and the role-name sets under these two keys.
     */
    private static final String PROV_ROLES = "PROVISIONED_ROLES";
    private static final String DEPROV_ROLES = "DEPROVISIONED_ROLES";


///////////////////////////////////////////////////////////////////////////////
//                            INSTANCE VARIABLES                             // 
///////////////////////////////////////////////////////////////////////////////

    private CSSManager cssManager = null;
    /**
     * Null until getCSSAPIIF first runs; read through that getter, never directly, so it is filled
     * before use.
     */
    private CSSAPIIF cssAPI = null;
    /**
     * Filled on first use by getCSSUserProvisioningAPIIF; only getApplicationInstance needs it.
     */
    private CSSUserProvisioningAPIIF provAPI = null;
    /**
     * Filled on first use by getCSSDirectoryManagementAPIIF, which serves the native user lookup
     * for password audits and the native group instance for cloneGroup.
     */
    private CSSDirectoryManagementAPIIF dirAPI = null;
    private PolicyStoreIF policyStore = null;
    /**
     * Bound to the context given at construction; getGroupMemberships and getDelegatedList query
     * it with the context of each later call.
     */
    private IdentityStoreIF identityStore = null;


///////////////////////////////////////////////////////////////////////////////
//                              CONSTRUCTORS                                 //
///////////////////////////////////////////////////////////////////////////////                  

    public AuditHandlerImpl(Map context, CSSManager cssManager) 
        throws CSSException
    {
        // The manager is kept so the lazy getters can fetch facades later; the two stores are
        // fetched now, and a CSSException from either lookup makes construction fail.
        this.cssManager = cssManager;
        this.policyStore = cssManager.getPolicyStore();
        this.identityStore = cssManager.getIdentityStore(context);
    }

    /**
     * Returns the cached facade, asking the manager only while the field is still null, so
     * repeated audit calls share one instance.
     */
    private CSSAPIIF getCSSAPIIF()
    {
        if (this.cssAPI == null)
            this.cssAPI = this.cssManager.getCSSAPIIF();

        return this.cssAPI;
    }

    /**
     * Same lazy pattern as getCSSAPIIF, for the provisioning facade.
     */
    private CSSUserProvisioningAPIIF getCSSUserProvisioningAPIIF()
    {
        if (this.provAPI == null)
            this.provAPI = this.cssManager.getCSSUserProvisioningAPIIF();

        return this.provAPI;
    }

    /**
     * Same lazy pattern as getCSSAPIIF, for the directory facade.
     */
    private CSSDirectoryManagementAPIIF getCSSDirectoryManagementAPIIF()
    {
        if (this.dirAPI == null)
            this.dirAPI = this.cssManager.getCSSDirectoryManagementAPIIF();

        return this.dirAPI;
    }


///////////////////////////////////////////////////////////////////////////////
//                             PUBLIC METHODS                                //
///////////////////////////////////////////////////////////////////////////////

    @Override
    public void auditAuthentication(Map context, CSSUserIF user)
    {
        // Audits a successful sign-in, but only in some cases; the exiting log is written whether
        // or not a record was made.
        String methodName = CSSLog.getMethodName("auditAuthentication");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, user);
        String token = (String)context.get("hyperion.token");
        String appName = (String)context.get("APPLICATION_NAME");
        // A record is made when the context has no token, or a token that is blank after trimming,
        // or when an application name is present. For example, token "abc" with no application
        // name records nothing, while the same token with an application name records the sign-in.
        if (token == null || token.trim().length() == 0 || appName != null) {
            // Unlike createAuditDTO, the record is built from the context and the login host info
            // alone, without a principal.
            SecurityAuditRecord sar = 
                new SecurityAuditRecord(context, (String)context.get("hyperion.login.hostinfo"));
            // The provider name comes from the user info map and is logged next to the principal
            // name so that users of the same name from different providers can be told apart.
            String userProvider  = (String)user.getUserInfo().get("hyperion.providerName");
            sar.auditAuthenticate(user.getPrincipal().getName(), userProvider, null);
            sar.doAudit(context);
        }

        CSSLog.exiting(null, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public void auditFailedAuthentication(Map context, String userName, CSSException ce)
    {
        // Failed sign-ins are recorded in every call, with the attempted name and the exception.
        // No provider name is passed, because no user object was resolved.
        String methodName = CSSLog.getMethodName("auditFailedAuthentication");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userName);
        SecurityAuditRecord sar = 
            new SecurityAuditRecord(context, (String)context.get("hyperion.login.hostinfo"));
        sar.auditAuthenticateFailure(userName, null, ce);
        sar.doAudit(context);

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public Map<String,CSSGroupMembership> getGroupMemberships(Map context, CSSPrincipalIF principal, Set<String> groupIDs) 
    {
    	 // Asks the identity store for the membership of the principal in each group id and keys
    	 // the result by that id. groupIDs must not be null.
    	 String methodName = CSSLog.getMethodName("getGroupMemberships");
         long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, groupIDs);
    	Map<String,CSSGroupMembership> instanceMap = new HashMap<String,CSSGroupMembership>();
        Iterator<String> groupIter = groupIDs.iterator();
        
        while (groupIter.hasNext()) 
        {
        	String groupID = groupIter.next();
        	try { 
        		// A group whose lookup throws is logged and left out, so the result can hold fewer
        		// keys than groupIDs. For example, three ids where one fails give a map of two
        		// entries.
        		instanceMap.put(groupID, this.identityStore.getGroupMembership(context, principal, groupID));
        	} catch (CSSException csse) { 
        		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30096", csse.getMessage());
        	}
        } 

        CSSLog.exiting(null, CLASS_NAME, methodName, entryTime, instanceMap);
        return (instanceMap);
    }
    
    /**
     * Builds one lookup map holding both CSSGroupIF and CSSUserIF objects for every id named in
     * the two membership snapshots; either snapshot may be null. The group and user lookups sit in
     * separate try blocks, so a failing group query still lets the users be resolved, and the
     * reverse.
     */
    private Map<String,Object> getGroupMembershipInstances(Map context, CSSPrincipalIF principal,
                                                           CSSGroupMembership listBeforeDelete,
                                                           CSSGroupMembership listBeforeInsert) 
    {
    	String methodName = CSSLog.getMethodName("getGroupMembershipInstances");
    	
        Set<String> groupEntries = null;
        Set<String> userEntries = null;
        Map<String, Object> instanceMap = new HashMap<String, Object>();

        try 
        {
            groupEntries = new HashSet<String>();
            // Parent groups and group members are both groups, so they are gathered into one set
            // and resolved in a single API call. Ids from the lists that hold the leftover entries
            // are not added here; callers only audit ids taken from the before-lists.
            groupEntries.addAll(getParentGroups(listBeforeDelete));  
            groupEntries.addAll(getGroupMembers(listBeforeDelete));  
            groupEntries.addAll(getParentGroups(listBeforeInsert));  
            groupEntries.addAll(getGroupMembers(listBeforeInsert));  
            // Users are put into the map after groups, so if a user and a group share a key, the
            // user entry replaces the group entry.
            instanceMap.putAll(getGroupInstances(context, principal, groupEntries));
        } 
        catch (CSSException csse) 
        {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30085", csse.getMessage());
        }

        try 
        {
            // A user failure leaves any group entries already in the map in place.
            userEntries = new HashSet<String>();
            userEntries.addAll(getUserMembers(listBeforeDelete)); 
            userEntries.addAll(getUserMembers(listBeforeInsert)); 
            instanceMap.putAll(getUserInstances(context, principal, userEntries));
        } 
        catch (CSSException csse) 
        {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30084", csse.getMessage());
        }

        return (instanceMap);
    }

    /**
     * Resolves group identities in one API call. The key scheme of the returned map comes from
     * GroupNodeMap.fillMap; lookup and lookupGroup read it with lower-cased ids.
     */
    private Map<String,CSSGroupIF> getGroupInstances(Map context, CSSPrincipalIF principal, Set<String> entries) 
        throws CSSException
    {
        Set<CSSGroupIF> groupSet = 
            getCSSAPIIF().getGroupsByIdentities(context, principal, entries);

        GroupNodeMap<String, CSSGroupIF> groupsMap = new GroupNodeMap<String, CSSGroupIF>();
        groupsMap.fillMap(groupSet);
        return (groupsMap);
    }

    /**
     * User counterpart of getGroupInstances, keyed by UserNodeMap.fillMap and read with
     * lower-cased ids.
     */
    private Map<String,CSSUserIF> getUserInstances(Map context, CSSPrincipalIF principal, Set<String> entries) 
        throws CSSException
    {
        Set<CSSUserIF> userSet = 
            getCSSAPIIF().getUsersByIdentities(context, principal, entries);

        UserNodeMap<String, CSSUserIF> usersMap = new UserNodeMap<String, CSSUserIF>();
        usersMap.fillMap(userSet);
        return (usersMap);
    }

    /**
     * Returns the direct members of each role id from the role cache.
     */
    @Override
    public Map<String,Set<String>> getRoleMemberInstances(Map context, CSSPrincipalIF principal, Set<String> roleIDs) 
    {
    	String methodName = CSSLog.getMethodName("getRoleMemberInstances");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, roleIDs);
    	Map<String,Set<String>> roleMembers = new HashMap<String,Set<String>>();

        try 
        {
        	// Any exception, checked or runtime, leaves the empty map created above, so callers
        	// get an empty map and never null.
        	roleMembers = getRoleCache().getDirectRoleMembers(context, roleIDs);
        } 
        catch (Exception e) 
        {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30095"); 
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roleMembers);
    	return roleMembers;
    }

    /**
     * Null-safe read of the parent-group ids; a null membership or null set gives a fresh empty
     * set, so callers can iterate and call removeAll without checks.
     */
    private Set<String> getParentGroups(CSSGroupMembership membership) 
    {
        if (membership == null) 
        {
            return (new HashSet<String>());
        }

        Set<String> parentGroups = membership.getParentGroups();
        return ((parentGroups != null) ? parentGroups : (new HashSet<String>()));
    }

    /**
     * Null-safe read of the group-member ids, same rules as getParentGroups.
     */
    private Set<String> getGroupMembers(CSSGroupMembership membership) 
    {
        if (membership == null) 
        {
            return (new HashSet<String>());
        }

        Set<String> groupMembers = membership.getGroupMembers();
        return ((groupMembers != null) ? groupMembers : (new HashSet<String>()));
    }

    /**
     * Null-safe read of the user-member ids, same rules as getParentGroups.
     */
    private Set<String> getUserMembers(CSSGroupMembership membership) 
    {
        if (membership == null) 
        {
            return (new HashSet<String>());
        }

        Set<String> userMembers = membership.getUserMembers();
        return ((userMembers != null) ? userMembers : (new HashSet<String>()));
    }

    /**
     * Lower-cases the id before the get, so the maps must be keyed in lower case for a hit; a null
     * key throws NullPointerException.
     */
    private Object lookup(Map<String, Object> map, String key) 
    {
        return (map.get(key.toLowerCase()));
    }

    /**
     * Typed form of lookup for maps of groups only.
     */
    private CSSGroupIF lookupGroup(Map<String, CSSGroupIF> map, String key) 
    {
        return (map.get(key.toLowerCase()));
    }

    /**
     * Typed form of lookup for maps of roles from the role cache.
     */
    private NativeRoleImpl lookupRole(Map<String, NativeRoleImpl> map, String key) 
    {
        return (map.get(key.toLowerCase()));
    }

    /**
     * Adds attributes for an updated group and logs one "Update Group" event. Each attribute is
     * passed as (new value, old value).
     */
    private void auditGroup(Map context, CSSGroupIF group, CSSGroupIF origGroup, SecurityAuditRecord sar) 
    {
        String methodName = CSSLog.getMethodName("auditGroup");
        
        // The comparison ignores case, so renaming "Sales" to "sales" adds no attribute, though
        // the event is still logged.
        if (!CSSUtils.equalsIgnoreCase(origGroup.getName(), group.getName())) 
        {
            sar.addAuditRecordAttribute("Group Name", group.getName(), origGroup.getName());
        }

        if (!CSSUtils.equalsIgnoreCase(origGroup.getDescription(), group.getDescription())) 
        {
            sar.addAuditRecordAttribute("Description", group.getDescription(), origGroup.getDescription());
        }

        // If the group info cannot be read, the event is logged with a null provider name.
        String groupProvider = null;
        try {
            groupProvider  = (String)group.getGroupInfo().get("hyperion.providerName");
        } catch (CSSException csse) {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30082", csse.getMessage());
        }
        
        sar.auditGroup("Update Group", group.getName(), groupProvider, null);
    }

    @Override
    public void auditGroupUpdation(Map context, CSSPrincipalIF principal) 
    {
        // Audits a group update. The DTO must already be in the context from createAuditDTO, or
        // the cast result is null and the next line throws NullPointerException.
        String methodName = CSSLog.getMethodName("auditGroupUpdation");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        CSSGroupIF origGroup = auditDTO.getOriginalGroup();
        CSSGroupIF group = auditDTO.getChangedGroup();
        CSSGroupMembership listBeforeDelete = auditDTO.getOriginalDeleteGroupMembership();
        CSSGroupMembership deleteList = auditDTO.getChangedDeleteGroupMembership();
        CSSGroupMembership listBeforeInsert = auditDTO.getOriginalInsertGroupMembership();
        CSSGroupMembership insertList = auditDTO.getChangedInsertGroupMembership();

        // Resolves every id from the two before-lists up front so that the delete and insert
        // passes below share one lookup map.
        Map<String, Object> lookupMap = 
           getGroupMembershipInstances(context, principal, listBeforeDelete, listBeforeInsert);

        try 
        { 
            // The changed group gives the name and provider; when it is absent or unnamed, the
            // original group is used instead.
            String groupName = 
                (group != null) ? group.getName() : null;

            String providerName = 
                (group != null) ? (String)group.getGroupInfo().get("hyperion.providerName") : null;

            if (groupName == null) 
            {
                groupName = 
                    (origGroup != null) ? origGroup.getName() : null;

                providerName = 
                    (origGroup != null) ? (String)origGroup.getGroupInfo().get("hyperion.providerName") : null;
            }

            // With no name from either group, the method returns before doAudit and before the
            // exiting log, so nothing at all is recorded.
            if (groupName == null) 
            {
                return;
            }

            // Deletes are audited before inserts; each category writes its own event from the
            // attributes it added.
            auditGroupMembershipDeletes(groupName, providerName, listBeforeDelete, deleteList, lookupMap, sar);
            auditGroupMembershipInserts(groupName, providerName, listBeforeInsert, insertList, lookupMap, sar);
            
        } 
        catch (CSSException csse) 
        { 
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30092", csse.getMessage());
        }
        catch (Exception ex) 
        { 
            // The general catch also takes runtime failures such as a null member set, so one bad
            // input still lets the attribute comparison and doAudit below run.
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30092", ex, ex.getMessage());
        }

        // Name and description changes can only be compared when both snapshots exist.
        if (group != null && origGroup != null)
        	auditGroup(context, group, origGroup, sar);

        // Writes every event added above in one call; nothing reaches the audit store before this.
        sar.doAudit(context);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    /**
     * Audits membership removals for one group. For each category the ids actually removed are the
     * before-delete ids minus those still listed in deleteList. For example, before {g1,g2,g3}
     * with deleteList {g2} audits g1 and g3.
     */
    private void auditGroupMembershipDeletes(String groupName, String providerName,
                                             CSSGroupMembership listBeforeDelete,
                                             CSSGroupMembership deleteList,
                                             Map<String, Object> lookupMap,
                                             SecurityAuditRecord sar) 
    {
        Set<String> parentsForRemoval = getParentGroups(listBeforeDelete);
        Set<String> usersForRemoval = getUserMembers(listBeforeDelete);
        Set<String> groupsForRemoval = getGroupMembers(listBeforeDelete);
        parentsForRemoval.removeAll(getParentGroups(deleteList));
        usersForRemoval.removeAll(getUserMembers(deleteList));
        groupsForRemoval.removeAll(getGroupMembers(deleteList));

        // Each category adds its attributes and then logs an event only if attributes are loaded,
        // so an empty category produces no event.
        auditGroupMembershipDeletion(parentsForRemoval, lookupMap, sar, "Parent Group");

        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditGroup("Remove Group As Group Parent", groupName, providerName, null);
        }

        auditGroupMembershipDeletion(usersForRemoval, lookupMap, sar, "User Member");

        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditGroup("Remove User As Group Member", groupName, providerName, null);
        }

        auditGroupMembershipDeletion(groupsForRemoval, lookupMap, sar, "Group Member");
        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditGroup("Remove Group As Group Member", groupName, providerName, null);
        }
    }

    /**
     * Formats a user as "login@provider"; a missing provider name yields "login@null", and a null
     * user gives null.
     */
    private String returnUsernameWithProviderInfo(CSSUserIF user) 
    {
        if (user == null) 
        {
            return (null);
        }

        String userName = user.getLoginName();
        String providerName  = (String)user.getUserInfo().get("hyperion.providerName");
        return (userName+"@"+providerName);
    } 

    /**
     * Formats a group as "name@provider". A failure reading the group info is logged with a null
     * context and gives "name@null".
     */
    private String returnGroupnameWithProviderInfo(CSSGroupIF group) 
    {
        String methodName = CSSLog.getMethodName("returnGroupnameWithProviderInfo");

        if (group == null) 
        {
            return (null);
        }

        String groupName = group.getName();
        String providerName = null;
        try {
            providerName  = (String)group.getGroupInfo().get("hyperion.providerName");
        } catch (CSSException e) {
            CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-40080", e, e.getMessage());
        }
        
        return (groupName+"@"+providerName);
    } 

    /**
     * Insert counterpart of auditGroupMembershipDeletes: the ids actually added are the
     * before-insert ids minus those still listed in insertList, and the events are written in
     * parent, user, then group order.
     */
    private void auditGroupMembershipInserts(String groupName, String providerName,
                                             CSSGroupMembership listBeforeInsert,
                                             CSSGroupMembership insertList,
                                             Map<String, Object> lookupMap,
                                             SecurityAuditRecord sar) 
    {
        Set<String> parentsForAddition = getParentGroups(listBeforeInsert);
        Set<String> usersForAddition = getUserMembers(listBeforeInsert);
        Set<String> groupsForAddition = getGroupMembers(listBeforeInsert);
        parentsForAddition.removeAll(getParentGroups(insertList));
        usersForAddition.removeAll(getUserMembers(insertList));
        groupsForAddition.removeAll(getGroupMembers(insertList));

        auditGroupMembershipInsertion(parentsForAddition, lookupMap, sar, "Parent Group");

        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditGroup("Assign Group As Group Parent", groupName, providerName, null);
        }

        auditGroupMembershipInsertion(usersForAddition, lookupMap, sar, "User Member");

        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditGroup("Assign User As Group Member", groupName, providerName, null);
        }

        auditGroupMembershipInsertion(groupsForAddition, lookupMap, sar, "Group Member");
        
        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditGroup("Assign Group As Group Member", groupName, providerName, null);
        }
    }

    /**
     * Adds one attribute per removed id, with the formatted name in the old-value slot and null as
     * the new value. The type string picks the expected class: an id that does not resolve, or
     * resolves to the other kind, is skipped, and an unrecognised type adds nothing.
     */
    private void auditGroupMembershipDeletion(Set<String> deletedMembership,
                                              Map<String, Object> lookupMap,
                                              SecurityAuditRecord sar,
                                              String type) 
    {
        Iterator<String> memberItr = deletedMembership.iterator();
        while (memberItr.hasNext()) 
        {
            String id = memberItr.next();
            if (type.equals("Parent Group")) 
            {
                Object obj = lookup(lookupMap, id);
                if (obj instanceof CSSGroupIF) 
                {
                    CSSGroupIF group = (CSSGroupIF)obj;
                    if (group != null) 
                    {
                        sar.addAuditRecordAttribute("Parent Group", null, returnGroupnameWithProviderInfo(group));
                    }
                }
            } 
            else if (type.equals("User Member")) 
            {
                Object obj = lookup(lookupMap, id);
                if (obj instanceof CSSUserIF) 
                {
                    CSSUserIF user = (CSSUserIF)obj;
                    if (user != null) 
                    {
                        sar.addAuditRecordAttribute("User Member", null, returnUsernameWithProviderInfo(user));
                    }
                }
            } 
            else if (type.equals("Group Member")) 
            {
                Object obj = lookup(lookupMap, id);
                if (obj instanceof CSSGroupIF) 
                {
                    CSSGroupIF group = (CSSGroupIF)obj;
                    if (group != null) 
                    {
                        sar.addAuditRecordAttribute("Group Member", null, returnGroupnameWithProviderInfo(group));
                    }
                }
            }
        }
    }

    /**
     * Same as auditGroupMembershipDeletion but for additions, so the formatted name goes in the
     * new-value slot and null in the old one.
     */
    private void auditGroupMembershipInsertion(Set<String> insertedMembership,
                                               Map<String, Object> lookupMap,
                                               SecurityAuditRecord sar,
                                               String type) 
    {
        Iterator<String> memberItr = insertedMembership.iterator();
        while (memberItr.hasNext()) 
        {
            String id = memberItr.next();
            if (type.equals("Parent Group")) 
            {
                Object obj = lookup(lookupMap, id);
                if (obj instanceof CSSGroupIF) 
                {
                    CSSGroupIF group = (CSSGroupIF)obj;
                    if (group != null) 
                    {
                        sar.addAuditRecordAttribute("Parent Group", returnGroupnameWithProviderInfo(group), null);
                    }
                }
            } 
            else if (type.equals("User Member")) 
            {
                Object obj = lookup(lookupMap, id);
                if (obj instanceof CSSUserIF) 
                {
                    CSSUserIF user = (CSSUserIF)obj;
                    if (user != null) 
                    {
                        sar.addAuditRecordAttribute("User Member", returnUsernameWithProviderInfo(user), null);
                    }
                }
            } 
            else if (type.equals("Group Member")) 
            {
                Object obj = lookup(lookupMap, id);
                if (obj instanceof CSSGroupIF) 
                {
                    CSSGroupIF group = (CSSGroupIF)obj;
                    if (group != null) 
                    {
                        sar.addAuditRecordAttribute("Group Member", returnGroupnameWithProviderInfo(group), null);
                    }
                }
            }
        }
    }

    /**
     * Adds attributes for each user field that differs case-insensitively, as (new, old), then
     * logs "Update User". Login names are formatted through getUserNameForAudit so that the
     * built-in account appears under its audit name.
     */
    private void auditUser(CSSUserIF user, CSSUserIF origUser, SecurityAuditRecord sar) 
    {
        if (!CSSUtils.equalsIgnoreCase(origUser.getLoginName(), user.getLoginName())) 
        {
            sar.addAuditRecordAttribute("Login Name", getUserNameForAudit(user), getUserNameForAudit(origUser));
        }
        if (!CSSUtils.equalsIgnoreCase(origUser.getFirstName(), user.getFirstName())) 
        {
            sar.addAuditRecordAttribute("First Name", user.getFirstName(), origUser.getFirstName());
        }
        if (!CSSUtils.equalsIgnoreCase(origUser.getLastName(), user.getLastName())) 
        {
            sar.addAuditRecordAttribute("Last Name", user.getLastName(), origUser.getLastName());
        }
        if (!CSSUtils.equalsIgnoreCase(origUser.getDescription(), user.getDescription())) 
        {
            sar.addAuditRecordAttribute("Description", user.getDescription(), origUser.getDescription());
        }

        String origEmail = null; 
        String[] emails = origUser.getEmailAddress();
        // Only the first address is compared. For example, ["a@x","b@x"] changed to ["a@x"]
        // records no e-mail change.
        origEmail = ((emails != null) && (emails.length > 0)) ? emails[0] : null;

        String email = null; 
        emails = user.getEmailAddress();
        email = ((emails != null) && (emails.length > 0)) ? emails[0] : null;
        
        if (!CSSUtils.equalsIgnoreCase(origEmail, email)) 
        {
            sar.addAuditRecordAttribute("Email Address", email, origEmail);
        }

        String userProvider  = (String)user.getUserInfo().get("hyperion.providerName");
        sar.auditUser("Update User", user.getLoginName(), userProvider, null);
    }

    @Override
    public void auditUserCreation(Map context, CSSPrincipalIF principal) 
    {
        // Audits user creation: first the parent groups the new user was actually placed in, then
        // the user's fields.
        String methodName = CSSLog.getMethodName("auditUserCreation");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        CSSUserIF user = auditDTO.getChangedUser();

        // Without a created user there is nothing to name, so the method returns before doAudit.
        if (user == null)
        {
            return;
        }

        CSSGroupMembership listBeforeInsert = auditDTO.getOriginalInsertGroupMembership();
        CSSGroupMembership listAfterInsert = auditDTO.getChangedInsertGroupMembership();

        // Groups actually joined are the requested ids minus those left in the after-insert list.
        // For example, {g1,g2} minus {g2} gives {g1}.
        Set<String> parentsForAddition = getParentGroups(listBeforeInsert);
        Set<String> failedParents = getParentGroups(listAfterInsert);
        parentsForAddition.removeAll(failedParents);

        try 
        { 
            // Only parent groups are resolved here, because a new user has no members.
            Map<String, CSSGroupIF> lookupMap = 
               getGroupInstances(context, principal, parentsForAddition);

            String userName = getUserNameForAudit(user);
            String providerName = (String)user.getUserInfo().get("hyperion.providerName");
            auditUserParentInsertion(userName, providerName, parentsForAddition, lookupMap, sar);
        } 
        catch (CSSException csse) 
        { 
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30094", csse.getMessage());
        }
        catch (Exception e) 
        { 
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30094", e, e.getMessage());
        }

        // Runs after the membership pass, so the record holds the "Assign User As Group Member"
        // event ahead of "Create User".
        auditUser(user, sar);
        sar.doAudit(context);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public void auditUserUpdation(Map context, CSSPrincipalIF principal) 
    {
        // Audits a user update: parent-group removals and additions, then changed fields.
        String methodName = CSSLog.getMethodName("auditUserUpdation");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        CSSUserIF origUser = auditDTO.getOriginalUser();
        CSSUserIF user = auditDTO.getChangedUser();
        CSSGroupMembership listBeforeDelete = auditDTO.getOriginalDeleteGroupMembership();
        CSSGroupMembership deleteList = auditDTO.getChangedDeleteGroupMembership();
        CSSGroupMembership listBeforeInsert = auditDTO.getOriginalInsertGroupMembership();
        CSSGroupMembership insertList = auditDTO.getChangedInsertGroupMembership();

        // Removed and added groups are the before-lists minus their leftover lists, worked out
        // before the try so that the user name lookup cannot skip them.
        Set<String> parentsForRemoval = getParentGroups(listBeforeDelete);
        Set<String> parentsForAddition = getParentGroups(listBeforeInsert);
        Set<String> failedDeleteList = getParentGroups(deleteList);
        Set<String> failedInsertList = getParentGroups(insertList);
        parentsForRemoval.removeAll(failedDeleteList);
        parentsForAddition.removeAll(failedInsertList);

        try 
        { 
            // The changed user gives the name and provider; the original user is used when the
            // changed one is missing.
            String userName = 
                (user != null) ? getUserNameForAudit(user) : null;

            String providerName = 
                (user != null) ? (String)user.getUserInfo().get("hyperion.providerName") : null;

            if (userName == null) 
            {
                userName = 
                    (origUser != null) ? getUserNameForAudit(origUser) : null;

                providerName = 
                    (origUser != null) ? (String)origUser.getUserInfo().get("hyperion.providerName") : null;
            }
                
            // With no name from either user, the method returns before doAudit, so nothing is
            // recorded.
            if (userName == null) 
            {
                return;
            }

            // Removed and added ids are resolved together in one API call.
            Set<String> entriesForLookup = new HashSet<String>(parentsForRemoval);
            entriesForLookup.addAll(parentsForAddition);

            Map<String, CSSGroupIF> lookupMap = 
               getGroupInstances(context, principal, entriesForLookup);

            auditUserParentDeletion(userName, providerName, parentsForRemoval, lookupMap, sar);
            auditUserParentInsertion(userName, providerName, parentsForAddition, lookupMap, sar);
        } 
        catch (CSSException csse) 
        { 
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30094", csse.getMessage());
        }
        catch (Exception ex) 
        { 
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30094", ex, ex.getMessage());
        }

        // Field differences are only compared when both snapshots exist.
        if (user != null && origUser != null)
        	auditUser(user, origUser, sar);

        sar.doAudit(context);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    /**
     * Adds one "Group" attribute per resolvable group in the new-value slot and then logs a single
     * event that covers all of them; ids not found in the map are skipped.
     */
    private void auditUserParentInsertion(String userName, String providerName,
                                          Set<String> parentsForAddition,
                                          Map<String, CSSGroupIF> lookupMap,
                                          SecurityAuditRecord sar) 
    {
        Iterator<String> itr = parentsForAddition.iterator();
        while (itr.hasNext()) 
        {
            String groupID = itr.next();
            CSSGroupIF group = lookupGroup(lookupMap, groupID);
            if (group != null) 
            {
                sar.addAuditRecordAttribute("Group", returnGroupnameWithProviderInfo(group), null);
            }
        }

        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditUser("Assign User As Group Member",
                          userName, providerName, null);
        }
    }

    /**
     * Removal counterpart of auditUserParentInsertion, putting group names in the old-value slot.
     */
    private void auditUserParentDeletion(String userName, String providerName,
                                         Set<String> parentsForRemoval,
                                         Map<String, CSSGroupIF> lookupMap,
                                         SecurityAuditRecord sar) 
    {
        Iterator<String> itr = parentsForRemoval.iterator();
        while (itr.hasNext()) 
        {
            String groupID = itr.next();
            CSSGroupIF group = lookupGroup(lookupMap, groupID);
            if (group != null) 
            {
                sar.addAuditRecordAttribute("Group", null, returnGroupnameWithProviderInfo(group));
            }
        }

        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditUser("Remove User As Group Member",
                          userName, providerName, null);
        }
    }

    @Override
    public void auditPasswordUpdation(Map context, CSSPrincipalIF principal) 
    {
        // Audits a password change for the identity stored in the DTO by resolving the native user
        // through the directory API.
        String methodName = CSSLog.getMethodName("auditPasswordUpdation");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();

        String identity = auditDTO.getOriginalUserIdentity();

        CSSUserIF user = null;

        try 
        { 
            user = getCSSDirectoryManagementAPIIF().getNativeUserByIdentity(context, principal, identity);
        } 
        catch (CSSException csse) 
        { 
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30093", csse.getMessage());
        }

        // A failed or empty lookup returns before doAudit, so no event is written.
        if (user == null) 
        {
            return;
        }
        
        String userProvider  = (String)user.getUserInfo().get("hyperion.providerName");
        // The user name goes through getUserNameForAudit, so the built-in account is named as the
        // existing comment there describes.
        sar.auditUser("Set Password", getUserNameForAudit(user), userProvider, null);
        sar.doAudit(context);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
    
    @Override
    public void auditPasswordUpdation(Map context) 
    {
        // Overload that takes the user straight from the DTO's changed user instead of looking it
        // up, and logs the raw login name.
        String methodName = CSSLog.getMethodName("auditPasswordUpdation");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        CSSUserIF user = auditDTO.getChangedUser();

        if (user == null) 
        {
            return;
        }

        String userProvider  = (String)user.getUserInfo().get("hyperion.providerName");
        sar.auditUser("Set Password", user.getLoginName(), userProvider, null);
        sar.doAudit(context);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public void auditGroupCreation(Map context, CSSPrincipalIF principal) 
    {
        // Audits group creation: first the members and parents assigned, then the group's own
        // fields.
        String methodName = CSSLog.getMethodName("auditGroupCreation");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        CSSGroupIF group = auditDTO.getChangedGroup();
        if (group == null) 
        {
            return;
        }

        CSSGroupMembership listBeforeInsert = auditDTO.getOriginalInsertGroupMembership();
        CSSGroupMembership insertList = auditDTO.getChangedInsertGroupMembership();

        // Both insert lists are passed, so the lookup covers the requested ids and the leftover
        // ids alike.
        Map<String, Object> lookupMap = 
           getGroupMembershipInstances(context, principal, listBeforeInsert, insertList);

        try 
        { 
            String groupName = group.getName();
            String providerName = (String)group.getGroupInfo().get("hyperion.providerName");
            auditGroupMembershipInserts(groupName, providerName, listBeforeInsert, insertList, lookupMap, sar);
        } 
        catch (CSSException csse) 
        { 
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30092", csse.getMessage());
        }
        catch (Exception ex) 
        { 
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30092", ex, ex.getMessage());
        }
        // Runs after the membership events, so "Create Group" is added after the assign events.
        auditGroup(context, group, sar);
        sar.doAudit(context);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public void auditDelegatedListCreation(Map context, CSSPrincipalIF principal) 
    {
        // Audits delegated-list creation: the managers and members assigned, then the list itself.
        String methodName = CSSLog.getMethodName("auditDelegatedListCreation");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        CSSDelegatedListIF dl = auditDTO.getChangedDelegatedList();

        if (dl == null) 
        {
            return;
        }

        // A null DTO set is replaced by an empty one, so the subtractions below never meet null.
        Set<String> managers = (auditDTO.getOriginalInsertManagers() == null) ? (new HashSet<String>()) : auditDTO.getOriginalInsertManagers();
        Set<String> users = (auditDTO.getOriginalInsertDelegatedUsers() == null) ? (new HashSet<String>()) : auditDTO.getOriginalInsertDelegatedUsers(); 
        Set<String> groups = (auditDTO.getOriginalInsertDelegatedGroups() == null) ? (new HashSet<String>()) : auditDTO.getOriginalInsertDelegatedGroups();

        // These are the leftover insert sets from the DTO; removing them leaves only the entries
        // actually assigned.
        Set<String> deletedManagers = (auditDTO.getChangedInsertManagers() == null) ? (new HashSet<String>()) : auditDTO.getChangedInsertManagers();
        Set<String> deletedUsers = (auditDTO.getChangedInsertDelegatedUsers() == null) ? (new HashSet<String>()) : auditDTO.getChangedInsertDelegatedUsers();
        Set<String> deletedGroups =  (auditDTO.getChangedInsertDelegatedGroups() == null) ? (new HashSet<String>()) : auditDTO.getChangedInsertDelegatedGroups(); 
        managers.removeAll(deletedManagers);
        users.removeAll(deletedUsers);
        groups.removeAll(deletedGroups);

        // Managers and user members are both users and are resolved in one call.
        Set<String> usersForLookup = new HashSet<String>(managers);
        usersForLookup.addAll(users);

        Map<String, Object> lookupMap = 
            getDelegatedMembershipInstances(context, principal, usersForLookup, groups);

        auditDelegatedMembershipInserts(dl.getName(), managers, users, groups, lookupMap, sar);
        auditDelegatedList(dl, sar);
        sar.doAudit(context);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public void auditRoleCreation(Map context, CSSPrincipalIF principal) 
    {
        // Audits role creation: the member roles added, then the role's fields.
        String methodName = CSSLog.getMethodName("auditRoleCreation");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        CSSRoleIF role = auditDTO.getChangedRole();
        String roleName = (role != null) ? role.getName() : null;
        // A role without a name returns before doAudit.
        if (roleName == null)
        {
            return;
        }

        // The changed role must be a NativeRoleImpl, or the cast throws ClassCastException.
        NativeRoleImpl roleImpl = (NativeRoleImpl)role;
        Set<String> membersForAddition = (auditDTO.getOriginalInsertMembers() == null) ? (new HashSet<String>()) : auditDTO.getOriginalInsertMembers();
        // Ids reported by getAppendMembers are removed from the requested members before auditing.
        membersForAddition.removeAll(roleImpl.getAppendMembers());

        Map<String, NativeRoleImpl> roleMap = getRoleInstances(context, principal, membersForAddition);
        auditRoleMemberInserts(roleName, membersForAddition, roleMap, sar);
        auditRole(role, sar);
        sar.doAudit(context);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public void auditRoleUpdation(Map context, CSSPrincipalIF principal) 
    {
        // Audits a role update, either as additions only (append mode) or as a full before/after
        // comparison of the role's members.
        String methodName = CSSLog.getMethodName("auditRoleUpdation");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        CSSRoleIF origRole = auditDTO.getOriginalRole();
        CSSRoleIF role = auditDTO.getChangedRole();
        // Without a changed role there is nothing to audit and doAudit is not reached.
        if (role == null)
        {
            return;
        }

        NativeRoleImpl roleImpl = (NativeRoleImpl)role;
        Set<String> membersForAddition = (auditDTO.getOriginalInsertMembers() == null) ? (new HashSet<String>()) : auditDTO.getOriginalInsertMembers();
        // Leftover delete members; a non-empty set turns off the removal audit in the full
        // comparison below.
        Set removeAll = (auditDTO.getChangedDeleteMembers() == null) ? (new HashSet<String>()) : auditDTO.getChangedDeleteMembers();
        if (roleImpl.isAppendMode())
        {
            // In append mode the requested members minus the getAppendMembers ids are audited as
            // additions, and removals are not examined.
            membersForAddition.removeAll(roleImpl.getAppendMembers());
            
            /* we only care about what was added */
            Map<String, NativeRoleImpl> roleMap = getRoleInstances(context, principal, membersForAddition);
            auditRoleMemberInserts(role.getName(), membersForAddition, roleMap, sar);
        } 
        else 
        {
            try
            {
                // The role's current member tree is compared with the original member set saved in
                // the DTO.
                String[] childRoles = role.getRoleTree(context, principal, false);
                // If the DTO has no original delete members, this throws NullPointerException,
                // which the general catch logs, and no member changes are audited.
                String[] origChildRoles = (String[])auditDTO.getOriginalDeleteMembers().toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
                Set<String> removedMembers = new HashSet<String>();
                if (removeAll.isEmpty())
                {
                    // Removals are only worked out when the leftover delete set is empty. For
                    // example, original {r1,r2} and current {r2,r3} give removed {r1}.
                    removedMembers = CSSUtils.asSet(CSSUtils.getRemovedElements(origChildRoles, childRoles));
                }

                // With the same example, the added set is {r3}, minus any getAppendMembers ids.
                Set<String> addedMembers = CSSUtils.getAddedElements(origChildRoles, childRoles);
                addedMembers.removeAll(roleImpl.getAppendMembers());

                /* look up removed and added members together */
                Set<String> membersForLookup = new HashSet<String>(removedMembers);
                membersForLookup.addAll(addedMembers);
                
                Map<String, NativeRoleImpl> roleMap = getRoleInstances(context, principal, membersForLookup);
                auditUpdateRoleDeletes(role.getName(), removedMembers, roleMap, sar);
                auditRoleMemberInserts(role.getName(), addedMembers, roleMap, sar);
            }
            catch (CSSException csse)
            {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30091", csse.getMessage());
            }
            catch (Exception ex)
            {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30091", ex, ex.getMessage());
            }
        }

        // Field changes are compared when an original role snapshot exists, including in append
        // mode.
        if (origRole != null)
        	auditRole(role, origRole, sar);
        sar.doAudit(context);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public Set<String> getRoleMembers(Map context, CSSPrincipalIF principal, CSSRoleIF role) 
    {
        // Returns the ids from the role's tree as a set; a lookup failure gives an empty set and
        // never null.
        String methodName = CSSLog.getMethodName("getRoleMembers");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, role);
        Set<String> roleMembers = new HashSet<String>();
        try 
        {
            roleMembers = CSSUtils.asSet(role.getRoleTree(context, principal, false));
        } 
        catch (CSSException csse) 
        {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30090", csse.getMessage());
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roleMembers);
        return (roleMembers);
    }

    /**
     * Resolves role ids through the role cache into a map read with lower-cased ids.
     */
    private Map<String,NativeRoleImpl> getRoleInstances(Map context, CSSPrincipalIF principal, Set<String> entries)
    {
    	String methodName = CSSLog.getMethodName("getRoleInstances");
        Map<String, NativeRoleImpl> roleMap = new HashMap<String, NativeRoleImpl>();

        // A null or empty id set returns an empty map without calling the cache.
        if (!isValid(entries)) 
        {
            return (roleMap);
        }
        try 
        {
        	// A cache failure is logged and the empty map is returned.
        	roleMap = getRoleCache().getRoleInstanceMap(context, principal, entries);
        } 
        catch (CSSException csse) 
        {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30089", csse.getMessage());
        }
        return roleMap;
    }

    /**
     * Maps role ids to role names through roleMap. A null id set gives null, ids missing from the
     * map are skipped, and roles that share a name give one entry.
     */
    private Set<String> getRoleNames(Map context, CSSPrincipalIF principal, Map<String, NativeRoleImpl> roleMap, Set<String> entries)
    {
        if (entries == null)
        {
            return (null);
        }

        Set<String> roleNames = new HashSet<String>();
        Iterator<String> roleIter = entries.iterator();
        while (roleIter.hasNext())
        {
            String roleID = roleIter.next();
            CSSRoleIF role = lookupRole(roleMap, roleID);
            if (role != null)
            {
                roleNames.add(role.getName());
            }
        }

        return (roleNames);
    }

    /**
     * Adds one "Role Member" attribute per resolved removed role as an old value and then logs one
     * removal event for the parent role; unresolved ids are skipped.
     */
    private void auditUpdateRoleDeletes(String roleName, Set<String> removedMembers, Map<String, NativeRoleImpl> roleMap, SecurityAuditRecord sar) 
    {
        Iterator<String> removedIter = removedMembers.iterator();
        while (removedIter.hasNext()) 
        {
            CSSRoleIF roleMember = lookupRole(roleMap, removedIter.next());
            if (roleMember != null) 
            {
                sar.addAuditRecordAttribute("Role Member", null, roleMember.getName());
            } 
        }
        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditRole("Remove Role As Role Member", "HUB:1111", roleName, null);
        }
    }

    /**
     * Addition counterpart of auditUpdateRoleDeletes, with names in the new-value slot.
     */
    private void auditRoleMemberInserts(String roleName, Set<String> addedMembers, Map<String, NativeRoleImpl> roleMap, SecurityAuditRecord sar) 
    {
        Iterator<String> addedIter = addedMembers.iterator();
        while (addedIter.hasNext()) 
        {
            CSSRoleIF roleMember = lookupRole(roleMap, addedIter.next());
            if (roleMember != null) 
            {
                sar.addAuditRecordAttribute("Role Member", roleMember.getName(), null);
            } 
        }
        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditRole("Assign Role As Role Member", "HUB:1111", roleName, null);
        }
    }
    
    /**
     * Compares name and description case-insensitively, adds the changed ones as (new, old) and
     * logs "Update Role".
     */
    private void auditRole(CSSRoleIF role, CSSRoleIF origRole, SecurityAuditRecord sar) 
    {
        if (!CSSUtils.equalsIgnoreCase(origRole.getName(), role.getName())) 
        {
            sar.addAuditRecordAttribute("Role Name", role.getName(), origRole.getName());
        }

        if (!CSSUtils.equalsIgnoreCase(origRole.getDescription(), role.getDescription())) 
        {
            sar.addAuditRecordAttribute("Description", role.getDescription(), origRole.getDescription());
        }
        sar.auditRole("Update Role", "HUB:1111", role.getName(), null);
    }


    private Map getProvisioningInfo(Map context, CSSPrincipalIF principal, String identity, boolean add)
        {
        // Builds the map that auditProvisioning reads: role names under PROV_ROLES and
        // DEPROV_ROLES, and the provisioned user or group under ARTIFACT. Null means there is
        // nothing to audit.
        String methodName = CSSLog.getMethodName("getProvisioningInfo");
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        Set<String> provisioningRoles = auditDTO.getProvisioningRoles();
        Set<String> provisioningFailed  = auditDTO.getProvisionedRoles();
        Map provInfo = new HashMap();
        // Deprovisioning mode needs both deprovisioning sets, and also reports any provisioning in
        // the same call when both provisioning sets are present.
        if (!add) 
        
        	{
            Set<String> deprovisioningRoles = auditDTO.getDeprovisioningRoles();
            Set<String> deprovRolesFailed = auditDTO.getDeprovisionedRoles();
            if (deprovisioningRoles == null || deprovRolesFailed == null)
            	{
                return (null);
            	}

            // Roles actually deprovisioned are the requested ones minus the getDeprovisionedRoles
            // ids. For example, {r1,r2} minus {r2} gives {r1}.
            deprovisioningRoles.removeAll(deprovRolesFailed);

            // Both role sets are resolved in one cache call.
            Set<String> rolesToQuery = new HashSet<String>(deprovisioningRoles);
            if (provisioningRoles != null && provisioningFailed != null)
            	{
                provisioningRoles.removeAll(provisioningFailed);
                rolesToQuery.addAll(provisioningRoles);
            	}

            if (!isValid(rolesToQuery))
            	{
                return (null);
            	}
            
            Map<String, NativeRoleImpl> roleMap = getRoleInstances(context, principal, rolesToQuery);

            Set<String> deprovRoles = getRoleNames(context, principal, roleMap, deprovisioningRoles);
            provInfo.put(DEPROV_ROLES, deprovRoles);

            // If the provisioning sets were null, getRoleNames returns null here and the
            // PROV_ROLES entry holds null, which auditProvisioning skips.
            Set<String> provRoles = getRoleNames(context, principal, roleMap, provisioningRoles);
            provInfo.put(PROV_ROLES, provRoles);
        	} 
        else
        	{
            // Provisioning mode needs both provisioning sets; in it, the result never holds
            // DEPROV_ROLES.
            if (provisioningRoles == null || provisioningFailed == null)
            	{
                return (null);
            	}
            
            provisioningRoles.removeAll(provisioningFailed);

            // When every requested role is left in the subtracted set, nothing remains and null is
            // returned.
            if (!isValid(provisioningRoles))
            	{
                return (null);
            	}

            Map<String, NativeRoleImpl> roleMap = getRoleInstances(context, principal, provisioningRoles);

            Set<String> provRoles = getRoleNames(context, principal, roleMap, provisioningRoles);
            provInfo.put(PROV_ROLES, provRoles);
        	}
        
        try 
        {
            // The identity type decides the kind of lookup: "USER" is resolved through the CSS
            // API, and any other type through the cache manager as a group.
            String identityType = CSSIdentityHelper.getIdentityType(
                CSSI18nUtility.getLocale(context), identity);
            boolean isUser = "USER".equals(identityType);
            if (isUser) 
            {
            	CSSUserIF user = cssManager.getCSSAPIIF().getUserByIdentity(context, principal, identity);
                provInfo.put(ARTIFACT, user);
            } 
            else 
            {
                CSSGroupIF group = cssManager.getCacheManager(context).getGroupObject(context, principal, identity);
                provInfo.put(ARTIFACT, group);
            }
        } 
        catch (CSSException csse) 
        { 
            // If the lookup fails, ARTIFACT is never set, and auditProvisioning then writes no
            // events for this map.
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30088", csse.getMessage());
        }
        catch (Exception e) 
        { 
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30088", e, e.getMessage());
        }
    
        return (provInfo);
        }

    /**
     * Writes provisioning and deprovisioning events for one user or group. Either, both or neither
     * can be written, depending on which name sets are non-empty.
     */
    private void auditProvisioning(SecurityAuditRecord sar, String appName, Map provInfo)
        {
        String methodName = CSSLog.getMethodName("auditProvisioning");
        long entryTime = CSSLog.entering(new HashMap(), CLASS_NAME, methodName, sar, appName, provInfo);

        if (provInfo == null)
        	{
            return;
        	}

        Object artifact = provInfo.get(ARTIFACT);
        Set<String> provRoles = (Set<String>)provInfo.get(PROV_ROLES);
        Set<String> deprovRoles = (Set<String>)provInfo.get(DEPROV_ROLES);

        boolean isUser = false;
        // Without an artifact the method returns without events and without the exiting log.
        if (artifact != null) 
        
        	{
            // Any artifact that is not a CSSUserIF is taken to be a group, matching the two kinds
            // getProvisioningInfo stores.
            isUser = ((artifact instanceof CSSUserIF) ? true : false);
            String artifactName = "";
            String providerName = "";
            if (isUser)
            	{
                /* this is a user */
                CSSUserIF user = (CSSUserIF)artifact;
                artifactName = user.getLoginName();
                providerName = (String)user.getUserInfo().get(
                	"hyperion.providerName");
            	} 
            else 
            	{
                /* this is a group */
                CSSGroupIF group = (CSSGroupIF)artifact;
                artifactName = group.getName();
                try 
                	{
                    providerName = (String)group.getGroupInfo().get(
                        "hyperion.providerName");
                	} 
                catch(CSSException csse) 
                	{
                    // A failure reading the group info leaves the provider name as an empty
                    // string.
                    CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40044", csse, csse.getMessage());
                	}
            	}
            if (provRoles != null && provRoles.size() > 0)
            	{
                sar.auditProvisionInfo(provRoles, appName, isUser, artifactName, providerName);
            	}
            if (deprovRoles != null && deprovRoles.size() > 0)
            	{
                sar.auditDeProvisionInfo(deprovRoles, appName, isUser, artifactName, providerName);
            	}
            CSSLog.exiting(null, CLASS_NAME, methodName, entryTime);
            return;
        	}
        }

    @Override
    public void auditProvisioning(Map context, CSSPrincipalIF principal, boolean add) 
    {
        // Audits role provisioning or deprovisioning of one identity on one application; add picks
        // the mode passed to getProvisioningInfo.
        String methodName = CSSLog.getMethodName("auditProvisioning");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, Boolean.valueOf(add));
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        String identity = auditDTO.getProvisionedEntry();
        CSSApplicationInstance appInstance = auditDTO.getApplication();

        // Both the provisioned identity and the application must be in the DTO, or nothing is
        // recorded.
        if (identity == null || appInstance == null)
        	{
            return;
        	}

        Map provInfo = getProvisioningInfo(context, principal, identity, add);

        auditProvisioning(sar, appInstance.getName(), provInfo);

        // doAudit runs even when getProvisioningInfo returned null; in that case no events were
        // added.
        sar.doAudit(context);
        CSSLog.exiting(null, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public void auditCopyProvisioning(Map context, CSSPrincipalIF principal) 
    {
        // Audits a copy of provisioning from one application to another as a single event on the
        // source application, with the target as an attribute.
        String methodName = CSSLog.getMethodName("auditProvisioning");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        CSSApplicationInstance fromAppInstance = auditDTO.getApplication();
        CSSApplicationInstance toAppInstance = auditDTO.getTargetApplication();
        // Both applications must be present, or the method returns before doAudit.
        if (fromAppInstance == null || toAppInstance == null)
        	{
            return;
        	}

        sar.addAuditRecordAttribute("To Application", toAppInstance.getName(), null);
        sar.auditApplication("Copy Provisioning", "HUB:1111", fromAppInstance.getName(), null);
        
        sar.doAudit(context);
        CSSLog.exiting(null, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public CSSApplicationInstance getApplicationInstance(Map context, CSSPrincipalIF principal, String appId) 
    {
        // Looks up an application instance through the provisioning facade; a failure is logged
        // and null is returned.
        CSSApplicationInstance app = null;
        String methodName = CSSLog.getMethodName("getDelegatedList");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, appId);

        try
        {
            app = getCSSUserProvisioningAPIIF().getApplicationInstance(context, principal, appId);
        }
        catch (CSSException csse)
        {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30087");
        }

        CSSLog.exiting(null, CLASS_NAME, methodName, entryTime, app);
        return (app);
    }

    private void auditRole(CSSRoleIF role, SecurityAuditRecord sar) 
    {
        // Adds the creation attributes of a role and logs "Create Role".
        String methodName = CSSLog.getMethodName("auditRole");
        String desc = role.getDescription();
        if (desc != null && desc.length() > 0) 
        {
            sar.addAuditRecordAttribute("Description", desc, null);
        }

        String productType = null;
        try
        {
            // Only the first product type is used; a failure to read the types leaves it null, and
            // no product attribute is added.
            productType = role.getProductTypes()[0];
        }
        catch (CSSException ce)
        {
            CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40045", ce, ce.getMessage());
        }
        

        String productCode = productType;
        String productVersion = "1.0.0";

        // The product type is split on '-': "ABC-2.0" gives code ABC and version 2.0, and "ABC"
        // gives ABC with the default version "1.0.0". Tokens after the second are dropped, so
        // "ABC-2.0-x" is recorded as "ABC-2.0".
        StringTokenizer st = new StringTokenizer((productType != null) ? productType : "", "-");
        if (st.hasMoreTokens())
        {
            productCode = st.nextToken();
        }
        if (st.hasMoreTokens())
        {
            productVersion = st.nextToken();
        }

        if (productType != null)
            sar.addAuditRecordAttribute("Product Name", productCode + "-" + productVersion, null);
        sar.auditRole("Create Role", "HUB:1111", role.getName(), null);
    }

    private void auditUser(CSSUserIF user, SecurityAuditRecord sar) 
    {
        // Adds creation attributes for the non-empty name, description and first e-mail fields as
        // new values only, then logs "Create User" under the audit name.
        String fName = user.getFirstName();
        if (fName != null && fName.length() > 0) 
        {
            sar.addAuditRecordAttribute("First Name", fName, null);
        }
        String lName = user.getLastName();
        if (lName != null && lName.length() > 0) 
        {
            sar.addAuditRecordAttribute("Last Name", lName, null);
        }
        String desc = user.getDescription();
        if (desc != null && desc.length() > 0) 
        {
            sar.addAuditRecordAttribute("Description", desc, null);
        }

        String email = null; 
        String[] emails = user.getEmailAddress();
        email = ((emails != null) && (emails.length > 0)) ? emails[0] : null;

        if (email != null && email.length() > 0) 
        {
            sar.addAuditRecordAttribute("Email Address", email, null);
        }

        String userProvider  = (String)user.getUserInfo().get("hyperion.providerName");
        sar.auditUser("Create User", getUserNameForAudit(user), userProvider, null);
    }

    @Override
    public void auditGroupDeletion(Map context, CSSPrincipalIF principal) 
    {
        // Audits the deletion of each group actually deleted, using objects the DTO captured
        // before the deletion, because the groups can no longer be looked up.
        String methodName = CSSLog.getMethodName("auditGroupDeletion");
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        Set<String> groupIds = auditDTO.getOriginalDeleteGroups();
        Set<String> failedGroups = auditDTO.getChangedDeleteGroups();

        // Requires a non-empty requested set and a non-null leftover set; groups still left in the
        // leftover set were not deleted and are removed from the audit.
        if (!isValid(groupIds) || failedGroups == null) 
            	{
                return;
            	}

        groupIds.removeAll(failedGroups);
        // With no cached group objects there are no names to log, so nothing is recorded.
        Map<String, CSSGroupIF> groupInstances = auditDTO.getGroupLookup();
        if (!isValid(groupInstances)) {
            return;
        }

        /* get the cached parent/members */
        Map<String, CSSGroupMembership> groupMemberships = auditDTO.getGroupMembershipLookup();
        Iterator<String> itr = groupIds.iterator();
        while (itr.hasNext()) 
        {
            String groupID = itr.next();
            // This map is read with the exact id, not lower-cased; ids with no cached group are
            // skipped.
            CSSGroupIF group = groupInstances.get(groupID);

            if (group == null) 
            {
                continue;
            }

            String name = group.getName();
            String groupProvider = "";
            try {
                groupProvider = (String)group.getGroupInfo().get("hyperion.providerName");
            } catch (CSSException csse) {
                CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40046", csse, csse.getMessage());
            }
            
            /* audit member removal events */
            if (isValid(groupMemberships)) 
            {
                CSSGroupMembership membership = groupMemberships.get(groupID);
                Map<String, Object> memberInstances =
                    getGroupMembershipInstances(context, principal, membership, null);

                Set<String> groupMembers = getGroupMembers(membership);
                Iterator<String> grpItr = groupMembers.iterator();

                while (grpItr.hasNext()) 
                {
                    String grpID = grpItr.next();
                    CSSGroupIF grp = (CSSGroupIF)lookup(memberInstances, grpID);
                    if (grp != null) 
                    {
                        // Member names are logged without the "@provider" suffix used in the
                        // update audits.
                        sar.addAuditRecordAttribute("Group Member", null, grp.getName());
                    } 
                }
                if (sar.loadedAuditRecordAttributes()) 
                {
                    sar.auditGroup("Remove Group As Group Parent", name, groupProvider, null);
                }
            }

            /* audit group deletion */
            sar.auditGroup("Delete Group", name, groupProvider, null);
            // Each deleted group gets its own doAudit, so the events of one group are written
            // before the next group is processed.
            sar.doAudit(context);
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public void auditRoleDeletion(Map context, CSSPrincipalIF principal) 
    {
        // Audits the deletion of each role actually deleted, using the role objects and member map
        // the DTO captured before the deletion.
        String methodName = CSSLog.getMethodName("auditRoleDeletion");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        Set<String> roleIds = auditDTO.getOriginalDeleteRoles();
        Set<String> failedRoles = auditDTO.getChangedDeleteRoles();

        // Same guard as group deletion: a non-empty requested set and a non-null leftover set are
        // both required.
        if (!isValid(roleIds) || failedRoles == null) 
        {
            return;
        }
        roleIds.removeAll(failedRoles);

        Map<String, CSSRoleIF> roleInstances = auditDTO.getRoleLookup();
        if (!isValid(roleInstances)) {
            return;
        }

        Map<String, Set<String>> roleMemberMap = auditDTO.getRoleMemberLookup();
        Iterator<String> itr = roleIds.iterator();
        while (itr.hasNext()) 
        {
            String roleID = itr.next();
            CSSRoleIF role = roleInstances.get(roleID);
            if (role == null) 
            {
                continue;
            }

            if (isValid(roleMemberMap)) 
            {
                // The member map is keyed by the lower-cased role id, unlike roleInstances, which
                // is read with the id as given.
                Set<String> members = roleMemberMap.get(roleID.toLowerCase());
                if (members != null) 
                {
                    Map<String, NativeRoleImpl> memberInstances = getRoleInstances(context, principal, members); 
                    Iterator<String> memberIter = members.iterator();
                    while (memberIter.hasNext()) 
                    {
                        String memberID = memberIter.next();
                        CSSRoleIF memberRole = lookupRole(memberInstances, memberID);
                        if (memberRole != null) 
                        {
                            sar.addAuditRecordAttribute("Role Member", null, memberRole.getName());
                        }
                    }

                    if (sar.loadedAuditRecordAttributes()) 
                    {
                        sar.auditRole("Remove Role As Role Member", "HUB:1111", role.getName(), null);
                    }
                }
            }
            sar.auditRole("Delete Role", "HUB:1111", role.getName(), null);
            // Each deleted role gets its own doAudit, just as each deleted group does.
            sar.doAudit(context);
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public void auditUserOperation(Map context, CSSPrincipalIF principal, String operationTask) 
    {
        // Logs one event per affected user, with operationTask as the action name; a null or empty
        // task records nothing.
        String methodName = CSSLog.getMethodName("auditUserOperation");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, operationTask);

        if (operationTask == null || operationTask.length() == 0) 
        {
            return;
        }

        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        Set<String> userIds = auditDTO.getOriginalUsers();
        Set<String> failedUsers = auditDTO.getChangedUsers();

        // Users still left in the leftover set are removed, so only users the operation succeeded
        // for are logged.
        if (!isValid(userIds) || failedUsers == null) 
        {
            return;
        }

        userIds.removeAll(failedUsers);

        Map<String, CSSUserIF> userInstances = auditDTO.getUserLookup();
        if (!isValid(userInstances)) {
            return;
        }

        Iterator<String> itr = userIds.iterator();
        while (itr.hasNext()) 
        {
            String userID = itr.next();
            // Cached user objects are read with the exact id; ids with no cached user are skipped.
            CSSUserIF user = userInstances.get(userID);
            if (user == null) 
            {
                continue;
            }
            String userProvider  = (String)user.getUserInfo().get("hyperion.providerName");
            sar.auditUser(operationTask, getUserNameForAudit(user), userProvider, null);
            sar.doAudit(context);
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    @Override
    public void auditDelegatedListUpdation(Map context, CSSPrincipalIF principal) 
    {
        // Audits a delegated-list update: removed managers and members, then added ones, then name
        // and description changes.
        String methodName = CSSLog.getMethodName("auditDelegatedListUpdation");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);

        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        CSSDelegatedListIF origDL = auditDTO.getOriginalDelegatedList();
        CSSDelegatedListIF dl = auditDTO.getChangedDelegatedList();

        // Each null DTO set becomes an empty set; removals are the requested delete sets minus
        // their leftover sets.
        Set<String> deleteManagers = (auditDTO.getOriginalDeleteManagers() == null) ? (new HashSet<String>()) : auditDTO.getOriginalDeleteManagers();
        Set<String> failedManagers = (auditDTO.getChangedDeleteManagers() == null) ? (new HashSet<String>()) : auditDTO.getChangedDeleteManagers();
        Set<String> deleteUserMembers = (auditDTO.getOriginalDeleteDelegatedUsers() == null) ? (new HashSet<String>()) : auditDTO.getOriginalDeleteDelegatedUsers(); 
        Set<String> failedUserMembers = (auditDTO.getChangedDeleteDelegatedUsers() == null) ? (new HashSet<String>()) : auditDTO.getChangedDeleteDelegatedUsers();
        Set<String> deleteGroupMembers = (auditDTO.getOriginalDeleteDelegatedGroups() == null) ? (new HashSet<String>()) : auditDTO.getOriginalDeleteDelegatedGroups(); 
        Set<String> failedGroupMembers = (auditDTO.getChangedDeleteDelegatedGroups() == null) ? (new HashSet<String>()) : auditDTO.getChangedDeleteDelegatedGroups(); 

        deleteManagers.removeAll(failedManagers);
        deleteUserMembers.removeAll(failedUserMembers);
        deleteGroupMembers.removeAll(failedGroupMembers);

        // The failed-set variables are reused for the insert side; they now hold the leftover
        // insert sets.
        Set<String> insertManagers = (auditDTO.getOriginalInsertManagers() == null) ? (new HashSet<String>()) : auditDTO.getOriginalInsertManagers();
        failedManagers = (auditDTO.getChangedInsertManagers() == null) ? (new HashSet<String>()) : auditDTO.getChangedInsertManagers();
        Set<String> insertUserMembers = (auditDTO.getOriginalInsertDelegatedUsers() == null) ? (new HashSet<String>()) : auditDTO.getOriginalInsertDelegatedUsers();
        failedUserMembers = (auditDTO.getChangedInsertDelegatedUsers() == null) ? (new HashSet<String>()) : auditDTO.getChangedInsertDelegatedUsers();
        Set<String> insertGroupMembers = (auditDTO.getOriginalInsertDelegatedGroups() == null) ? (new HashSet<String>()) : auditDTO.getOriginalInsertDelegatedGroups();
        failedGroupMembers = (auditDTO.getChangedInsertDelegatedGroups() == null) ? (new HashSet<String>()) : auditDTO.getChangedInsertDelegatedGroups();

        insertManagers.removeAll(failedManagers);
        insertUserMembers.removeAll(failedUserMembers);
        insertGroupMembers.removeAll(failedGroupMembers);

        // All four user-valued sets are resolved together, and so are both group sets, before the
        // list name is checked.
        Set<String> usersForLookup = new HashSet<String>(deleteManagers);
        usersForLookup.addAll(deleteUserMembers);
        usersForLookup.addAll(insertManagers);
        usersForLookup.addAll(insertUserMembers);

        Set<String> groupsForLookup = new HashSet<String>(deleteGroupMembers);
        groupsForLookup.addAll(insertGroupMembers);

        Map<String, Object> lookupMap = getDelegatedMembershipInstances(context, principal, usersForLookup, groupsForLookup);

        // The changed list gives the name; the original list is used when the changed one is
        // missing. With neither, the method returns before doAudit.
        String listName = (dl != null) ? dl.getName() : null;

        if (listName == null)
        	{
            listName = (origDL != null) ? origDL.getName() : null;
        	}

        if (listName == null)
        	{
            return;
        	}

        auditDelegatedMembershipDeletes(listName, deleteManagers, deleteUserMembers, deleteGroupMembers, lookupMap, sar);
        auditDelegatedMembershipInserts(listName, insertManagers, insertUserMembers, insertGroupMembers, lookupMap, sar);

        if (origDL != null && dl != null)
        	auditDelegatedList(dl, origDL, sar);
        
        sar.doAudit(context);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    /**
     * Compares name and description case-insensitively, adds the changed ones as (new, old) and
     * logs "Update Delegated List".
     */
    private void auditDelegatedList(CSSDelegatedListIF DL, CSSDelegatedListIF origDL, SecurityAuditRecord sar) 
    {
        if (!CSSUtils.equalsIgnoreCase(origDL.getName(), DL.getName())) 
        {
            sar.addAuditRecordAttribute("Delegated List Name", DL.getName(), origDL.getName());
        }
        if (!CSSUtils.equalsIgnoreCase(origDL.getDescription(), DL.getDescription())) 
        {
            sar.addAuditRecordAttribute("Description", DL.getDescription(), origDL.getDescription());
        }
        sar.auditDelegatedList("Update Delegated List", DL.getName(), null);
    }

    @Override
    public DelegatedListImpl getDelegatedList(Map context, CSSPrincipalIF principal, String name) 
    {
        // Returns the first list the identity store reports for the name; which one comes first
        // when several match depends on the set's iteration order.
        String methodName = CSSLog.getMethodName("getDelegatedList");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, name);

        Set<DelegatedListImpl> lists = null;

    	try 
    	{
    		lists = identityStore.getDelegatedLists(context, principal, name);
    	} 
    	catch (CSSException csse) 
    	{
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30086");
        }

        // A lookup failure or an empty result gives null.
        if (!isValid(lists)) 
        {
            return (null);
        }

        DelegatedListImpl list = null;
        Iterator<DelegatedListImpl> listIter = lists.iterator(); 

        if (listIter.hasNext()) 
        {
            list = listIter.next();
        } 

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, list);
    	return list;
    }

    /**
     * Resolves delegated-list groups and users into one map; groups go in first, so on a key clash
     * the user entry wins. The two lookups fail independently.
     */
    private Map<String,Object> getDelegatedMembershipInstances(Map context, CSSPrincipalIF principal,
                                                               Set<String> userEntries, Set<String> groupEntries) 
    {
    	String methodName = CSSLog.getMethodName("getDelegatedMembershipInstances");
    	Map<String, Object> instanceMap = new HashMap<String, Object>();

        try 
        {   
            instanceMap.putAll(getGroupInstances(context, principal, groupEntries));
        }
        catch (CSSException csse) 
        {   
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30085", csse.getMessage());
        }

        try 
        {
            instanceMap.putAll(getUserInstances(context, principal, userEntries));
        } 
        catch (CSSException csse) 
        {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30084", csse.getMessage());
        }

        return (instanceMap);
    }

    /**
     * Writes removal events for managers, user members and group members of one list, each only
     * when that category added attributes.
     */
    private void auditDelegatedMembershipDeletes(String listName,
                                                 Set<String> managers, Set<String> users, Set<String> groups,
                                                 Map<String, Object> lookupMap, SecurityAuditRecord sar) 
    {
        auditDelegatedMembershipDeletion(managers, lookupMap, sar, "Delegated List Manager - User");

        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditDelegatedList("Remove User As Delegated Manager", listName, null);
        }

        auditDelegatedMembershipDeletion(users, lookupMap, sar, "Delegated List Member - User");

        if (sar.loadedAuditRecordAttributes()) 
        {   
            sar.auditDelegatedList("Remove User As Delegated Member", listName, null);
        }

        auditDelegatedMembershipDeletion(groups, lookupMap, sar, "Delegated List Member - Group");

        if (sar.loadedAuditRecordAttributes()) 
        {   
            sar.auditDelegatedList("Remove Group As Delegated Member", listName, null);
        }
    }

    /**
     * The type string is both the category selector and the attribute label; each resolved name
     * goes in the old-value slot, and ids that do not resolve to the expected class are skipped.
     */
    private void auditDelegatedMembershipDeletion(Set<String> deletedMembership,
                                                  Map<String, Object> lookupMap,
                                                  SecurityAuditRecord sar, String type) 
    {
        Iterator<String> memberItr = deletedMembership.iterator();
        while (memberItr.hasNext()) 
        {
            String id = memberItr.next();

            if (type.equals("Delegated List Manager - User")) 
            {
				Object obj = lookup(lookupMap, id);
				if (obj instanceof CSSUserIF) 
				{
					CSSUserIF manager = (CSSUserIF) obj;
					if (manager != null) 
					{
						sar.addAuditRecordAttribute(type, null, returnUsernameWithProviderInfo(manager));
					}
                }
            } 
            else if (type.equals("Delegated List Member - User")) 
            {
            	Object obj = lookup(lookupMap, id);
				if (obj instanceof CSSUserIF) 
				{
					CSSUserIF user = (CSSUserIF) obj;
					if (user != null) 
					{
						sar.addAuditRecordAttribute(type, null, returnUsernameWithProviderInfo(user));
					}
                }
            } 
            else if (type.equals("Delegated List Member - Group")) 
            {
				Object obj = lookup(lookupMap, id);
				if (obj instanceof CSSGroupIF) 
				{
					CSSGroupIF group = (CSSGroupIF) obj;
					if (group != null) 
					{
						sar.addAuditRecordAttribute(type, null, returnGroupnameWithProviderInfo(group));
					}
                }
            }
        }
    }

    /**
     * Addition counterpart of auditDelegatedMembershipDeletes with the same category order.
     */
    private void auditDelegatedMembershipInserts(String listName,
                                                 Set<String> managers, Set<String> users, Set<String> groups,
                                                 Map<String, Object> lookupMap, 
                                                 SecurityAuditRecord sar) 
    {
        auditDelegatedMembershipInsertion(managers, lookupMap, sar, "Delegated List Manager - User");

        if (sar.loadedAuditRecordAttributes()) 
        {
            sar.auditDelegatedList("Assign User As Delegated Manager", listName, null);
        }

        auditDelegatedMembershipInsertion(users, lookupMap, sar, "Delegated List Member - User");

        if (sar.loadedAuditRecordAttributes()) 
        {   
            sar.auditDelegatedList("Assign User As Delegated Member", listName, null);
        }

        auditDelegatedMembershipInsertion(groups, lookupMap, sar, "Delegated List Member - Group");

        if (sar.loadedAuditRecordAttributes()) 
        {   
            sar.auditDelegatedList("Assign Group As Delegated Member", listName, null);
        }
    }

    /**
     * Adds each resolved manager or member as a new value under the type label; ids missing from
     * the map are skipped.
     */
    private void auditDelegatedMembershipInsertion(Set<String> insertedMembership,
                                                   Map<String, Object> lookupMap,
                                                   SecurityAuditRecord sar, String type) 
    {
        Iterator<String> memberItr = insertedMembership.iterator();
        while (memberItr.hasNext()) 
        {
            String id = memberItr.next();
            if (type.equals("Delegated List Manager - User")) 
            {
                // Unlike the deletion path, the result is cast without an instanceof check, so an
                // id that resolves to a group under a user type throws ClassCastException.
                CSSUserIF manager = (CSSUserIF)lookup(lookupMap, id);
                if (manager != null) 
                {
                    sar.addAuditRecordAttribute(type, returnUsernameWithProviderInfo(manager), null);
                }
            } 
            else if (type.equals("Delegated List Member - User")) 
            {
                CSSUserIF user = (CSSUserIF)lookup(lookupMap, id);
                if (user != null) 
                {
                    sar.addAuditRecordAttribute(type, returnUsernameWithProviderInfo(user), null);
                }
            } 
            else if (type.equals("Delegated List Member - Group")) 
            {
                CSSGroupIF group = (CSSGroupIF)lookup(lookupMap, id);
                if (group != null) 
                {
                    sar.addAuditRecordAttribute(type, returnGroupnameWithProviderInfo(group), null);
                }
            }
        }
    }

    @Override
    public AuditDTO createAuditDTO(Map context, CSSPrincipalIF principal) 
    {
        // Starts an audit: builds a record for the principal and login host, wraps it in a new DTO
        // and stores it in the context under "Audit_DTO", replacing any DTO already there. The
        // audit methods read it from that key.
        String methodName = CSSLog.getMethodName("createAuditDTO");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        SecurityAuditRecord sar = 
            new SecurityAuditRecord(context, principal, (String)context.get("hyperion.login.hostinfo"));
        AuditDTO auditDTO = new AuditDTO();
        auditDTO.setAuditRecord(sar);
        context.put("Audit_DTO", auditDTO);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, auditDTO);
        return (auditDTO);
    }
    
    /**
     * Returns a detached native group that carries only the name and description of the stored
     * group, for use as a before-update snapshot.
     */
    @Override
    public CSSGroupIF cloneGroup(Map context, CSSPrincipalIF principal, String groupIdentity)
    	{
        String methodName = CSSLog.getMethodName("cloneGroup");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentity);

        CSSGroupIF group = null;
        try
    		{
    		group = getCSSAPIIF().getGroupByIdentity(context, principal, groupIdentity);
    		// A missing or unnamed group is returned as the lookup gave it, which may be null.
    		if (group == null || group.getName() == null)
    			{
    			return (group);
    			}
    		CSSNativeGroupIF groupClone = getCSSDirectoryManagementAPIIF().getNativeGroupInstance(context, principal);
            groupClone.setName(group.getName());
            groupClone.setDescription(group.getDescription());
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupClone);
            return (groupClone);
    		}
    	catch (CSSException csse)
    		{
            // When the clone step fails after the lookup succeeded, the looked-up group itself is
            // returned instead of a copy.
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30083", csse.getMessage());
    		}
    	return (group);
    	}

     @Override
     public void auditDelegatedListDeletion(Map context, CSSPrincipalIF principal) 
    {
        // Audits the deletion of a delegated list: the managers and members it lost, then the
        // deletion event.
        String methodName = CSSLog.getMethodName("auditDelegatedListDeletion");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
        SecurityAuditRecord sar = auditDTO.getAuditRecord();
        CSSDelegatedListIF dl = auditDTO.getOriginalDelegatedList();

        if (dl == null) 
        {
            return;
        }

        // No leftover sets are subtracted here, so every requested manager and member in the DTO
        // is logged as removed.
        Set<String> deleteManagers = (auditDTO.getOriginalDeleteManagers() == null) ? (new HashSet<String>()) : auditDTO.getOriginalDeleteManagers();
        Set<String> deleteUserMembers = (auditDTO.getOriginalDeleteDelegatedUsers() == null) ? (new HashSet<String>()) : auditDTO.getOriginalDeleteDelegatedUsers(); 
        Set<String> deleteGroupMembers = (auditDTO.getOriginalDeleteDelegatedGroups() == null) ? (new HashSet<String>()) : auditDTO.getOriginalDeleteDelegatedGroups(); 

        Set<String> usersForLookup = new HashSet<String>(deleteManagers);
        usersForLookup.addAll(deleteUserMembers);

        Map<String, Object> lookupMap = getDelegatedMembershipInstances(context, principal, usersForLookup, deleteGroupMembers);

        auditDelegatedMembershipDeletes(dl.getName(), deleteManagers, deleteUserMembers, deleteGroupMembers, lookupMap, sar);
        // Logged after the membership removals, so they come first in the record.
        sar.auditDelegatedList("Delete Delegated List", dl.getName(), null);
        sar.doAudit(context);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    /**
     * Adds the description as a new value, unless it is empty or exactly "_", and logs "Create
     * Delegated List".
     */
    private void auditDelegatedList(CSSDelegatedListIF DL, SecurityAuditRecord sar) 
    {
        String desc = DL.getDescription();
        if (desc != null && desc.length() > 0 && !desc.equals("_")) 
        {
            sar.addAuditRecordAttribute("Description", desc, null);
        }
        sar.auditDelegatedList("Create Delegated List", DL.getName(), null);        
    }

    /**
     * Adds a non-empty description and logs "Create Group"; if the group info cannot be read, the
     * provider name is null.
     */
    private void auditGroup(Map context, CSSGroupIF group, SecurityAuditRecord sar) 
    {
        String methodName = CSSLog.getMethodName("auditGroup");
        String desc = group.getDescription();
        if (desc != null && desc.length() > 0) 
        {
            sar.addAuditRecordAttribute("Description", desc, null);
        }
        String groupProvider = null;
        try {
            groupProvider  = (String)group.getGroupInfo().get("hyperion.providerName");
        } catch (CSSException csse) {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30082", csse.getMessage());
        }
        sar.auditGroup("Create Group", group.getName(), groupProvider, null);        
    }
    
    /* null, empty strings, empty sets/maps and empty arrays are not valid */
    private boolean isValid(Object argument) 
    {
        // Only String, Set, Map and array types are checked for emptiness, so any other object,
        // including an empty List, counts as valid.
        boolean status = true;
        if (argument == null) 
        {
            status = false;
        } 
        else if (argument instanceof String && ((String)argument).length() == 0) 
        {
            status = false;
        } 
        else if (argument instanceof Set && ((Set)argument).size() == 0) 
        {
            status = false;
        } 
        else if (argument instanceof Map && ((Map)argument).size() == 0) 
        {
            status = false;
        } 
        else if (argument.getClass().isArray() && Array.getLength(argument) < 1) 
        {
            status = false;
        }
        return (status);
    }


///////////////////////////////////////////////////////////////////////////////
//                            CACHE ACCESSORS                                //
///////////////////////////////////////////////////////////////////////////////

    protected CSSRoleCache getRoleCache()
        throws CSSException
    {
        // Uses the global manager from CSSSystem with an empty context rather than the manager
        // given to the constructor.
        return 
            (CSSSystem.getManager().getRoleCache(CSSCommonConstants.EMPTY_CONTEXT_MAP));
    }

	/**
	 * Returns the login name, or the substitute name for the one identity the existing comment
	 * describes. The identity comparison ignores case.
	 */
	public String getUserNameForAudit(CSSUserIF user)
		{

		String methodName = CSSLog.getMethodName("getUserNameForAudit");
		Map context = new HashMap();
		String name = user.getLoginName();
		try
			{
			if ("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER".equalsIgnoreCase(user.getIdentity())
				 && !user.isActive())
				{
				// the inactive built-in admin account is reported as the system
				name = "Shared Services System";
				}
			}
		catch (CSSException ex)
			{
			// If getIdentity or isActive throws, the plain login name is kept.
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40095", ex.getMessage());
			}
		
		return (name);
		}
}
