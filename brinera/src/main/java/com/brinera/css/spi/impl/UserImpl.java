package com.brinera.css.spi.impl;

import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSSystemFactory;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.cache.CacheNodeImpl;
import com.brinera.css.cache.ProvisionedAppMap;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSProvisionedAppInfo;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CssJpsApplicationRole;
import com.brinera.css.common.CssSession;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.jps.util.CssJpsUtil;
import com.brinera.css.spi.util.CSSDelegatedListUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;

import oracle.dms.context.ExecutionContext;

/**
 * Implementation of CSSUserIF. This interface represents a user. This interface
 * can be used to get the groups listing. This interface can used to get the
 * user info.
 */
public class UserImpl extends CacheNodeImpl implements CSSUserIF {

    protected Map                       context;
    protected String                    firstName;
    protected String                    lastName;
    protected String[]                  emailAddress;
    /**
     * Users count as active until set otherwise.
     */
    protected boolean                   isActive               = true;
    protected Map                       userInfo               = new HashMap(8);
    protected String                    token;
    // Primary Group ID
    private String                      primaryGroupID         = null;
    private CssSession cssSession   = null;
    private Subject jpsSubject = null;
    public static final String[]        EMPTY_STRING_ARRAY     = new String[0];
    public static final Set<String>     EMPTY_HASH_SET         = new HashSet<String>();
    private CSSPrincipalImpl            principal              = null;
    private int m_hashCode;
    private String assertionToken = null;

    private static final String         CLASS_NAME            = UserImpl.class.getName();

    /**
     * Contains CSSProvisionedAppInfo instances for the current user.
     */
    protected ProvisionedAppMap<String, CSSProvisionedAppInfo> appInfoMap = new ProvisionedAppMap<String, CSSProvisionedAppInfo>();

    public UserImpl(Map context, String identity) {
        this.context = context;
        this.identity = identity;
    }

    public String getIdentity() {
        return identity;
    }

    public String[] getEmailAddress() {
        if(emailAddress==null){
            // A missing address, or a single null or "-" entry, is returned as one empty string
            // rather than as an empty array. For example, {"-"} gives {""}. Longer arrays are
            // returned as they are, even if they hold "-".
            return new String[] { "" };
        }else if(emailAddress.length==1 && (emailAddress[0] == null || emailAddress[0].equals("-"))){
            return new String[] { "" };
        }else {
            return emailAddress;
        }
    }

    public String getFirstName() {
        // "-" stands for no value and is returned as the empty string, as are null names.
        return (firstName != null) && (!firstName.equals("-")) ? firstName : "";
    }

    public String getLastName() {
        return (lastName != null) && (!lastName.equals("-")) ? lastName : "";
    }

    /**
     * Implementation of this method calls getParentGroupsAsCollection() method.
     */
    public String[] getGroupsList() throws CSSException {
        // Refreshes the delta cache and refines on the delegated list when that mode is on.
        return getGroupsList(getPrincipal(), true);
    }

    /**
     * Implementation of this method calls getParentGroupsAsCollection() method.
     */
    public String[] getGroupsList(CSSPrincipalIF principal, boolean indirect) throws CSSException {
        final String methodName = CSSLog.getMethodName("getGroupsList");
        CSSLog.setOperationCode(context, "USER_GET_GROUPS_LIST");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
                                         principal, indirect);
        Set<String> parentGroups = null;
        try {
            parentGroups = getParentGroupsAsCollection(principal, indirect, true,
                    true );
            // The zero-length array only supplies the element type. toArray allocates a new array
            // of the right size, so the shared constant is never filled.
            return (String[])parentGroups.toArray(EMPTY_STRING_ARRAY);
        } finally {
            CSSLog.removeOperationCode(context, "USER_GET_GROUPS_LIST");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentGroups);
        }
    }

    /**
     * Implementation of this method calls getParentGroupsAsCollection() method.
     */
    public String[] getGroupsList(Map context, CSSPrincipalIF principal, boolean indirect)
            throws CSSException {
        final String methodName = CSSLog.getMethodName("getGroupsList");
        CSSLog.setOperationCode(context, "USER_GET_GROUPS_LIST");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
                                         principal, indirect);
        Set<String> parentGroups = null;
        try {
            // The delta cache is refreshed only when a context is given and has no
            // "deltaCacheUpdated" key. A caller that already refreshed can set that key to skip a
            // second refresh.
            boolean updateDeltaCache = (context != null) &&
                    !(context.containsKey("deltaCacheUpdated"));
            parentGroups = getParentGroupsAsCollection(principal, indirect,
                    updateDeltaCache, true);
            return (String[])parentGroups.toArray(EMPTY_STRING_ARRAY);
        } finally {
            CSSLog.removeOperationCode(context, "USER_GET_GROUPS_LIST");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentGroups);
        }
    }

    /**
     * Get parent groups of the user. Get parent groups from cache. If the
     * parameter "indirect" is true, return all group parents. Else return only
     * direct parents.
     * 
     * @param principal
     *            The user's CSSPrincipalIF object.
     * @param indirect
     *            boolean. If true, then return all parents. Else return only
     *            direct parents.
     * @param updateDeltaCache
     *            boolean. Should the cache manager method for delta cache update
     *            be called.
     * @param refineOnDL  Should the group list be refined based on Delegated List.
     * @return Set A Set of all parent groups
     * @throws CSSException
     *             CSS exception.
     */
    protected Set<String> getParentGroupsAsCollection(CSSPrincipalIF principal,
            boolean indirect, boolean updateDeltaCache, boolean refineOnDL)
            throws CSSException {
        final String methodName = CSSLog
                .getMethodName("getParentGroupsAsCollection");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
                                         principal, indirect, updateDeltaCache, refineOnDL);
        CSSManager manager = CSSSystem.getManager();
        CacheManager cacheManager = manager.getCacheManager(context);
        if (updateDeltaCache) {
            cacheManager.updateDeltaCache(context);
        }

        if(CSSLog.isTraceEnabled()) {
            cacheManager.printGroupHierarchyForUser(context, getPrincipal());
        }

        Set<String> parentGroups = null;
        if (indirect) {
            // The lookup always uses this user's own principal. The principal argument is only
            // used for logging and for the delegated-list refinement.
            parentGroups = cacheManager.getParentGroups(context, getPrincipal());
        } else {
            parentGroups = cacheManager.getDirectParentGroups(context,
                    getPrincipal());
        }
        if (refineOnDL && manager.isDelegatedAdminMode()) {
            // The return value is not used, so refinement takes effect only through changes made
            // to parentGroups itself.
            CSSDelegatedListUtil.refineGroupsForPrincipalInDL(context, principal,
                    parentGroups, "hyperion.access.type.manage");
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentGroups);
        return parentGroups;
    }

    /**
     * Get all/direct groups that a user is part of with regard to an
     * application.
     * 
     * @param principal
     *            The CSSPrincipalI of the user to the caller (if this cannot be
     *            inferred from client's security context).
     * @param applicationId
     *            The ID of the application for which the group list has been
     *            requested.
     * @param indirect
     *            Whether the list should include only groups to which the user
     *            belong directly (false) or both direct as well as transitive
     *            groups (true).
     * @return An array of group IDs.
     * @throws CSSException
     */
    public String[] getGroupsList(CSSPrincipalIF principal, String applicationId,
            boolean indirect) throws CSSException {
        final String methodName = CSSLog.getMethodName("getGroupsList");
        CSSLog.setOperationCode(context, "USER_GET_GROUPS_LIST");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, applicationId, indirect);
        Set<String> groups = null;
        try {
            // Refinement on the delegated list is switched off here. It is applied further down to
            // the application-filtered set instead.
            Set<String> parentGroups = getParentGroupsAsCollection(principal,
                                                                   true,
                                                                   true,
                                                                   false);

            // The cache is only filled when this application is missing from it. A hit reuses
            // whatever the earlier fill stored.
            if (appInfoMap.get(applicationId) == null) {
                populateAppCache(applicationId, parentGroups);
            }

            groups = getGroupsFromAppCache(applicationId, parentGroups,
                    indirect);
            //find out the provisioned group list if in delegated admin mode
            CSSManager manager = CSSSystem.getManager();
            if (manager.isDelegatedAdminMode()) {
                CSSDelegatedListUtil.refineGroupsForPrincipalInDL(context, 
                                                                  principal,
                                                                  groups,
                                                                  "hyperion.access.type.manage");
            }
            
            return (String[])groups.toArray(EMPTY_STRING_ARRAY);
        } finally {
            CSSLog.removeOperationCode(context, "USER_GET_GROUPS_LIST");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
        }
    }

    /**
     * Iterate through a group hierarchy for a given user and prepare a set of
     * groups that belong to a particular application context.
     * 
     * @param applicationId
     *            String the application ID for which information will be looked
     *            up
     * @param parentGroups
     *            Set the parent groups of the user
     * @param indirect
     *            boolean Whether direct or indirect information is sought
     * @return A Set of group IDs relevant to the application ID for given user
     */
    protected Set<String> getGroupsFromAppCache(String applicationId,
            Set<String> parentGroups, boolean indirect) throws CSSException {
        final String methodName = CSSLog
                .getMethodName("getGroupsFromAppCache");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                applicationId, parentGroups, indirect);
        // This returns a fresh, mutable set rather than EMPTY_HASH_SET. The caller may refine it
        // in place.
        if (appInfoMap.isEmpty()) {
            return new HashSet<String>();
        }
        CSSManager manager = CSSSystem.getManager();
        CacheManager cacheManager = manager.getCacheManager(context);
        Set<String> groupsSet = new HashSet<String>();
        CSSProvisionedAppInfo appInfo = appInfoMap.get(applicationId);
        if (appInfo != null) {
            groupsSet.addAll(appInfo.getGroupIdentities());
        }
        // Adds the members of the provisioned groups found among the parent groups
        Set<String> childGroups = cacheManager.getGroupMembers(context,
                principal, groupsSet, parentGroups);

        groupsSet.addAll(childGroups);

        if (indirect) {
            return groupsSet;
        } else {
            Set<String> directParents = cacheManager.getDirectParentGroups(
                    context, getPrincipal());
            // For direct lookups, only the provisioned groups (and their members) that the user
            // belongs to directly are kept.
            groupsSet.retainAll(directParents);
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    groupsSet);
            return groupsSet;
        }
    }

    /**
     * Given a list of groups, build a local cache of the provisioning
     * information for an application within this UserImpl object.
     * 
     * @param applicationId
     *            String The application ID for which cache is sought to be
     *            built.
     * @param parentGroups
     *            Set A Set object listing the group IDs for which relevant app
     *            ID information is sought
     * @throws CSSException
     */
    protected void populateAppCache(String applicationId, Set<String> parentGroups)
            throws CSSException {
        final String methodName = CSSLog.getMethodName("populateAppCache");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                applicationId, parentGroups);
        // The local cache holds one request's worth of provisioning at a time. Filling it for a
        // new application drops every entry cached before.
        appInfoMap.clear();
        CSSManager manager = CSSSystem.getManager();
        // The user's own identity is added so that provisioning granted to the user directly is
        // fetched along with what the groups grant. It is removed again below so the caller's set
        // ends up without it. The set must therefore be mutable.
        parentGroups.add(this.identity);
        Set<String> applicationIds = new HashSet<String>(1);
        applicationIds.add(applicationId);
        // Provisioning for "HUB:1111" is always fetched together with the requested application.
        // getRolesFromAppCache depends on this entry.
        applicationIds.add("HUB:1111");

        Set<CSSProvisionedAppInfo> provAppInfo = manager.getPolicyStore()
                .getProvisioningInfoForEntries(context, this.getPrincipal(),
                        parentGroups, applicationIds);
        appInfoMap.fillMap(provAppInfo);
        parentGroups.remove(this.identity);
        CSSLog
                .exiting(context, CLASS_NAME, methodName, entryTime, appInfoMap);
    }

    /**
     * Given a list of groups, build a local cache of the provisioning
     * information for several applications within this UserImpl object.
     * 
     * @param applicationIds
     *            Set A Set of application IDs for which cache is sought to be
     *            built.
     * @param parentGroups
     *            Set A Set object listing the group IDs for which relevant app
     *            ID information is sought
     * @throws CSSException
     */
    protected void populateAppCache(Set<String> applicationIds,
            Set<String> parentGroups) throws CSSException {
        final String methodName = CSSLog.getMethodName("populateAppCache");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                applicationIds, parentGroups);
        appInfoMap.clear();
        CSSManager manager = CSSSystem.getManager();
        parentGroups.add(this.identity);
        // This adds "HUB:1111" to the caller's own set, so the caller sees the extra ID after the
        // call.
        applicationIds.add("HUB:1111");

        Set<CSSProvisionedAppInfo> provAppInfo = manager.getPolicyStore()
                .getProvisioningInfoForEntries(context, this.getPrincipal(),
                        parentGroups, applicationIds);
        appInfoMap.fillMap(provAppInfo);
        parentGroups.remove(this.identity);
        CSSLog
                .exiting(context, CLASS_NAME, methodName, entryTime, appInfoMap);
    }

    /**
     * Get all available user metadata in a Map
     * 
     * @return Map
     */
    public Map getUserInfo() {
        // The live map is returned, so changes by the caller show up in this user.
        return userInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Return an array of this user's roles relevant to a particular application
     * in a flat set.
     * 
     * @param principal
     *            CSSPrincipalIF The user's principal object
     * @param appId
     *            String The application ID for which role list is sought
     * @param returnIndirect
     *            boolean Whether a list of only direct roles is sought or all
     *            roles inherited through group hierarchy are to be included
     * @return A String[] of role IDs relevant to a particular user and app.
     *         combination
     * @throws CSSException
     *             if some data access error occurs
     */
    public String[] getRolesList(CSSPrincipalIF principal, String appId,
            boolean returnIndirect) throws CSSException {
        final String methodName = CSSLog.getMethodName("getRolesList");
        CSSLog.setOperationCode(context, "USER_GET_ROLES_LIST");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, appId, returnIndirect);
        Set<String> roles = null;
        Set<String> ids = null;
        Set<String> appIds = null;
        boolean buildAppCache = false;
        try {
            // "hyperion.all" means roles across every application provisioned to the user or to
            // any of its groups.
            if ("hyperion.all"
                    .equalsIgnoreCase(appId)) {
                ids = new HashSet<String>();
                ids.add(getIdentity());
                CSSManager manager = CSSSystem.getManager();
                Set<String> parentGroups = getParentGroupsAsCollection(this
                        .getPrincipal(), true, true, false);

                ids.addAll(parentGroups);

                // The policy store is asked which applications any of these identities is
                // provisioned for. The cache is rebuilt only if at least one of those applications
                // is not cached yet.
                appIds = manager.getPolicyStore().getApplicationsForEntries(
                        context, principal, ids);
                Iterator<String> appIdIt = appIds.iterator();
                while (appIdIt.hasNext()) {
                    String tmpAppId = appIdIt.next();
                    if (appInfoMap.get(tmpAppId) == null) {
                        buildAppCache = true;
                        break;
                    }
                }

                if (buildAppCache) {
                    populateAppCache(appIds, parentGroups);
                }

                roles = getRolesFromAppCache(appId, returnIndirect);
            } else {
                if (appInfoMap.get(appId) == null) {
                    Set<String> parentGroups = getParentGroupsAsCollection(this
                            .getPrincipal(), true, true, false);
                    populateAppCache(appId, parentGroups);
                }
                roles = getRolesFromAppCache(appId, returnIndirect);
            }
            return (String[])roles.toArray(EMPTY_STRING_ARRAY);
        } finally {
            CSSLog.removeOperationCode(context, "USER_GET_ROLES_LIST");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
        }
    }

    /**
     * Build a flat Set of this user's roles relevant to a particular application
     * 
     * @param appId
     *            String The application ID for which role list is sought
     * @param returnIndirect
     *            boolean Whether a list of only direct roles is sought or all
     *            roles inherited through group hierarchy are to be included
     * @return A Set of role IDs relevant to a particular user and app.
     *         combination
     * @throws CSSException
     */
    protected Set<String> getRolesFromAppCache(String appId, boolean returnIndirect)
            throws CSSException {
        final String methodName = CSSLog
                .getMethodName("getRolesFromAppCache");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                appId, returnIndirect);
        if (this.appInfoMap.isEmpty()) {
            // This is the shared static set. Callers must not add to it, or every later empty
            // result would carry those entries.
            return EMPTY_HASH_SET;
        }
        // For "hyperion.all" any cached application is enough to go on. For a single application,
        // that application must itself be cached, or the result is empty.
        if (!("hyperion.all".equalsIgnoreCase(appId))
                && this.appInfoMap.get(appId) == null) {
            return EMPTY_HASH_SET;
        }
        CSSSystem.getManager();
        Set<String> returnSet = new HashSet<String>();
        Set<String> rolesSet = new HashSet<String>();
        Iterator<String> appItr = this.appInfoMap.keySet().iterator();
        while (appItr.hasNext()) {
            String key = appItr.next();
            // When only direct roles are asked for an application other than "HUB:1111", the
            // "HUB:1111" entry is skipped. For indirect lookups, or when "HUB:1111" itself is
            // asked, its roles are included. Entries for other applications are skipped unless
            // "hyperion.all" is asked.
            if ((key.equalsIgnoreCase("HUB:1111")
                    && (appId.equalsIgnoreCase("HUB:1111") == false)
                    && !returnIndirect)
                    || (!"hyperion.all".equalsIgnoreCase(appId)
                            && !key.equalsIgnoreCase(appId)
                            && !key.equalsIgnoreCase("HUB:1111"))) {
                continue;
            } else {
                CSSProvisionedAppInfo appInfo = this.appInfoMap.get(key);
                if (appInfo != null) {
                    // Indirect takes every role in the entry, whatever it was granted through.
                    // Direct takes only roles granted to this user's own identity.
                    if (returnIndirect) {
                        rolesSet.addAll(appInfo.getRoleIdentities());
                    } else {
                        rolesSet.addAll(appInfo
                                .getRolesForEntry(this.identity));
                    }
                }
            }
        }

        // Roles that are members of the collected roles are added, so the result holds the roles
        // plus their member roles.
        Set<String> childRoles = getRoleCache().getRoleMembers(context, rolesSet);

        if (childRoles != null) {
            returnSet.addAll(childRoles);
        }

        returnSet.addAll(rolesSet);
        CSSLog
                .exiting(context, CLASS_NAME, methodName, entryTime, returnSet);
        return returnSet;
    }

    public CssJpsApplicationRole[] getJPSRolesList(CSSPrincipalIF principal,
            String appId, boolean returnIndirect) throws CSSException {
        CSSLog.getMethodName("getJPSRolesList");
        return new CssJpsApplicationRole[0];
    }

    public CSSPrincipalIF getPrincipal() {
        final String methodName = CSSLog.getMethodName("getPrincipal");
        // A fresh empty map is used for logging here, not the user's context.
        Map context = new HashMap();
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        try {
            // The principal is built once and then reused. Later changes to the token, provider
            // name, login name or primary group are not reflected in it.
            if (this.principal == null) {
                Map principalInfo = new HashMap();
                principalInfo.put("hyperion.token", this.token);
                principalInfo.put("hyperion.providerName", userInfo
                        .get("hyperion.providerName"));
                String loginName = getLoginName();
                // The inactive built-in system user is shown under a fixed name
                if ("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER".equalsIgnoreCase(getIdentity()) && !isActive()) {
                    loginName = "Shared Services System";
                }
                this.principal = new CSSPrincipalImpl(this.getIdentity(), this
                        .getIdentifier(), loginName, principalInfo);
                this.principal.setPrimaryGroupID(primaryGroupID);
            }
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
        return this.principal;
    }

    public String getLoginName() {
        return name;
    }

    public String getDescription() {
        // "-" stands for no description, as with the name fields.
        return (description != null) && (!description.equals("-")) ? description
                : "";
    }

    /**
     * Get the groups tree of the user from cache. If boolean "indirect" is
     * false, only direct groups are returned. If it is true, all parent groups
     * are returned.
     * 
     * @param principal
     *            CSSPrincipalIF The user's principal
     * @param indirect
     *            boolean Whether direct or indirect information is sought
     * @return CacheNodeIF[]
     * @throws CSSException
     */
    public CacheNodeIF[] getGroupsTree(CSSPrincipalIF principal, boolean indirect)
            throws CSSException {
        final String methodName = CSSLog.getMethodName("getGroupsTree");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
                                         principal, indirect);
        // The tree is always built for this user's own principal. The argument is only logged.
        Set<CacheNodeIF> nodes = getGroupsTreeAsCollection(getPrincipal(),
                indirect, true);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, nodes);
        return nodes.toArray(new CacheNodeIF[]{});
    }

    /**
     * Get groups tree from cache and return hierarchy as a set of CacheNodeIF
     * objects
     * 
     * @param principal
     *            The concerned user's CSSPrincipalIF
     * @param indirect
     *            boolean Either true for indirect membership lookups, or false
     *            only for direct lookups
     * @param updateDeltaCache
     *            boolean This control causes the cache to be refreshed before
     *            the function proceeds with building the return information
     * @return Set A Set object containing group information for parents of
     *         given user
     * @throws CSSException
     */
    protected Set<CacheNodeIF> getGroupsTreeAsCollection(CSSPrincipalIF principal,
            boolean indirect, boolean updateDeltaCache) throws CSSException {
        final String methodName = CSSLog
                .getMethodName("getGroupsTreeAsCollection");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
                                         principal, indirect, updateDeltaCache);
        CSSManager manager = CSSSystem.getManager();
        CacheManager cacheManager = manager.getCacheManager(context);
        // The delta cache is refreshed first, so the tree reflects recent changes. Callers that
        // have just refreshed can pass false.
        if (updateDeltaCache) {
            cacheManager.updateDeltaCache(context);
        }
        
        Set<CacheNodeIF> nodes = cacheManager.getGroupTree(context, principal, indirect);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, nodes);
        return nodes;
    }

    /**
     * Get the status of the given user.
     * 
     * @return boolean boolean whether the current user is active
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Add a new parameter to userInfo map
     * 
     * @param key
     *            An identifier for the new piece of metadata
     * @param value
     *            The relevant object containing information for the metadata
     */
    public void setUserInfo(String key, Object value) {
        userInfo.put(key, value);
    }

    /**
     * This method always returns an empty array.
     */
    public CSSApplicationInfoIF[] getProvisionedApplications(Map context,
            CSSPrincipalIF principal) {
        return new CSSApplicationInfoIF[0];
    }

    public void setLoginName(String loginName) {
        this.name = loginName;
        // The login name is kept in both the field and userInfo, so the two stay in step. A
        // principal built earlier still keeps the old name.
        userInfo.put("hyperion.loginName", loginName);
    }

    public void setEmailAddress(String email) {
        this.emailAddress = new String[] { email };
    }

    public void setEmailAddress(String[] email) {
        this.emailAddress = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String toString() {
        // Falls back to the identifier when no identity is set.
        if (identity != null) {
            return identity;
        } else {
            return getIdentifier();
        }
    }

    /**
     * This method returns the CssSession object
     * @return the CssSession object
     */
    public CssSession getCssSession() {
        return cssSession;
    }

    /**
     * This method sets the CssSession object
     * @param cssSession
     */
    public void setCssSession(CssSession cssSession) {
        this.cssSession = cssSession;
    }

    /**
     *  This method sets the Subject object
     *  
     *  @param subject A Subject Object
     */
    public void setJpsSubject(Subject subject) {
        this.jpsSubject = subject;
    }

    /**
     * This method returns the Subject object
     * @return the Subject set on this user, else one looked up by login name
     * @throws CSSException
     */
    public Subject getJpsSubject() throws CSSException {
        // A subject set explicitly wins. Otherwise it is looked up by login name on every call and
        // is not stored.
        if(this.jpsSubject != null) {
            return this.jpsSubject;
        }
        String userName = getLoginName();
        Subject subject = null;
        subject = CssJpsUtil.getJpsSubject(userName);        
        return subject;
    }
    
    public void setUserGuid(String userGuid) {
        return ;
    }

    public String getUserGuid() {
        return null;
    }
    
    public void setDisplayName(String displayName) {
        return ;
    }

    public String getDisplayName() {
        return null;
    }

    /**
     * @see CSSUserIF#getAssertionToken()
     */
    public String getAssertionToken() throws CSSException {
        final String methodName = CSSLog.getMethodName("getAssertionToken");
        Map newContext = new HashMap();
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        CSSLog.setOperationCode(newContext, "CREATE_ASSERTION_TOKEN");
        try {
            String errorMessage = "Due to some error.";
           
            // The token is created once per object and then returned unchanged on every call, so
            // its creation time is that of the first call.
            if(assertionToken == null || "".equals(assertionToken.trim())) {
                final String  delimiter = "\n";
                long creationTime = (new Date()).getTime();
                StringBuilder tokenBuff = new StringBuilder();
                // The plain token has three lines: login name, timeout, and creation time in
                // milliseconds since the epoch. For example, name "admin", timeout 480 and time
                // 1000 give "admin\n480\n1000". This is then encrypted and URL-encoded.
                tokenBuff.append(this.name).append(delimiter);
                tokenBuff.append(CSSSystemFactory.getTokenTimeout()).append(delimiter);
                tokenBuff.append(creationTime);
                
                String assertionTokenStr = null;
                try {
                    assertionTokenStr = CipherUtil.getInstance().encryptAssertionToken(newContext, tokenBuff.toString());
                }catch(Exception e) {
                    throw new CSSException(newContext, CLASS_NAME, methodName, "1764", e, new String[] { this.name, e.getMessage() });
                }
                if(assertionTokenStr != null) {
                    try {
                        assertionToken = URLEncoder.encode(assertionTokenStr, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        errorMessage = e.getMessage();
                    }
                }
                
                // Any path that leaves no usable token, including a null result from encryption,
                // ends in the same exception.
                if(assertionToken == null || "".equals(assertionToken.trim())) {
                    throw new CSSException(newContext, CLASS_NAME, methodName, "1764", new String [] {this.name, errorMessage });
                }
            }                   
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, assertionToken);
        }

        return assertionToken;
    }

    public boolean equals(Object o) {
        // isInstance on this object's runtime class accepts that class and its subclasses only.
        if (o != null && getClass().isInstance(o)) {
            CSSUserIF user = (CSSUserIF)o;
            // Identities are compared ignoring case. Identifiers are compared only when neither
            // side has an identity.
            if (user.getIdentity() != null && getIdentity() != null) {
                return user.getIdentity().equalsIgnoreCase(getIdentity());
            } else if (user.getIdentity() == null && getIdentity() == null &&
                       user.getIdentifier() != null && getIdentifier() != null) {
                return user.getIdentifier().equalsIgnoreCase(getIdentifier());
            }
            return false;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public final int hashCode() {
        // Zero means "not yet computed". The value is computed once and kept, so it does not
        // follow later changes to identity or identifier.
        if (m_hashCode == 0) {
            if (getIdentity() != null) {
                // Lower-cased so that users that are equal ignoring case get the same hash.
                m_hashCode = getIdentity().toLowerCase().hashCode();
            } else {
                m_hashCode = getIdentifier().toLowerCase().hashCode();
            }
        }
        return m_hashCode;
    }

    public void setPrimaryGroupID(String primaryGroupID) {
        this.primaryGroupID = primaryGroupID;
    }

    public String getPrimaryGroupID() {
        return primaryGroupID;
    }

    public String getECID(Map context) {
        String ecidString = null;
        try {
            // Any failure, including a missing execution context, yields null instead of an
            // exception.
            ExecutionContext exeCxt = ExecutionContext.get();
            if (exeCxt != null){
                ecidString = exeCxt.getECID();
            }
        } catch(Throwable e) {
        }
        return ecidString;
    }
}
