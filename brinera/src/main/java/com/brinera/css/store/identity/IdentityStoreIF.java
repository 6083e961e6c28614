package com.brinera.css.store.identity;

import com.brinera.css.CSSException;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.cache.DeltaCache;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupMembership;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.impl.nvdb.DelegatedListImpl;
import com.brinera.css.spi.impl.nvdb.NativeGroupImpl;
import com.brinera.css.spi.impl.nvdb.NativeUserImpl;
import com.brinera.css.sync.ExternalLink;
import com.brinera.css.sync.impl.ExternalLinkImpl;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Identity store interface. All identity stores must implement this interface.
 */
public interface IdentityStoreIF {
    /**
     * Add a user.
     *
     * @param context   The context where the user should be added.
     * @param principal The Principal of the caller.
     * @param user      The user object (@see com.brinera.css.spi.impl.nvdb.NativeUserImpl)
     * @throws CSSException Thrown in case of any error.
     */
    public void addUser(Map context, CSSPrincipalIF principal, CSSNativeUserIF user) throws CSSException;

    /**
     * Add a group.
     *
     * @param context   The context where the group should be added.
     * @param principal The Principal of the caller.
     * @param group     The group object (@see com.brinera.css.spi.impl.nvdb.NativeGroupImpl)
     * @throws CSSException Thrown in case of any error.
     */
    public void addGroup(Map context, CSSPrincipalIF principal, CSSNativeGroupIF group) throws CSSException;

    /**
     * Add members to a group.
     *
     * @param context   The context where the action will be performed.
     * @param principal The Principal of the caller.
     * @param groupName The group to add members to.
     * @param members   The members to be added to the group.
     * @throws CSSException Thrown in case of any error.
     */
    public void addGroupMembership(Map context, CSSPrincipalIF principal, String groupName, CSSGroupMembership members) throws CSSException;

    /**
     * Add members to a group for Externally managed users
     *
     * @param context   The context where the action will be performed.
     * @param principal The Principal of the caller.
     * @param groupName The group to add members to.
     * @param members   The members to be added to the group.
     * @throws CSSException Thrown in case of any error.
     */
    public void addExternalUserGroupMembership(Map context, CSSPrincipalIF principal, String groupName, CSSGroupMembership members) throws CSSException;

    /**
     * Update user.
     *
     * @param context   The context where the action will be performed.
     * @param principal The Principal of the caller.
     * @param user      The user attributes to be updated.
     * @throws CSSException Thrown in case of any error.
     */
	public int updateUser(Map context, CSSPrincipalIF principal, CSSNativeUserIF user) throws CSSException;

    /**
     * Delete group members.
     *
     * @param context   The context where the action will be performed.
     * @param principal The Principal of the caller.
     * @param groupName The group to delete members from.
     * @param members   The users and/or groups to be deleted from the group.
     * @throws CSSException Thrown in case of any error.
     */
    public void deleteGroupMembership(Map context, CSSPrincipalIF principal, String groupName, CSSGroupMembership members) throws CSSException;

    /**
     * Get group's membership.
     *
     * @param context   The context where the action will be performed.
     * @param principal The Principal of the caller.
     * @param groupName The group to get membership from.
     * @return CSSGroupMemberShip The members of the group.
     * @throws CSSException Thrown in case of any error.
     */
    public CSSGroupMembership getGroupMembership(Map context, CSSPrincipalIF principal, String groupName) throws CSSException;

    /**
     * Get all the delegated lists to which the passed in entries belong.
     *
     * @param context    The context where the action will be performed.
     * @param principal  The Principal of the caller.
     * @param entries    Entries for which associated lists need to be returned.
     * @param isUsers    A boolean to say whether the entries are users or granted arbitrator groups
     * @return Set (DelegatedListImpl > Associated delegated lists.
     * @throws CSSException Thrown in case of any error.
     * @see com.brinera.css.spi.impl.nvdb.DelegatedListImpl
     */
    public Set<DelegatedListImpl> getDelegatedListForEntries(Map context, CSSPrincipalIF principal, Set<String> entries, boolean isUsers) throws CSSException;

    /**
     * Get delegated lists that have the list name similar to the one passed in.
     *
     * @param context     The context where the action will be performed.
     * @param principal   The Principal of the caller.
     * @param listNameMask The name mask for which lists are to be returned.
     * @return Set of DelegatedListImpl > Delegated list matching mask.
     * @throws CSSException Thrown in case of any error.
     * @see com.brinera.css.spi.impl.nvdb.DelegatedListImpl
     */
    public Set<DelegatedListImpl> getDelegatedLists(Map context, CSSPrincipalIF principal, String listNameMask) throws CSSException;

    /**
     * Get a delegated list given the list id.
     *
     * @param context      The context where the action will be performed.
     * @param principal    The Principal of the caller.
     * @param listId       The id of the list to get.
     * @return Set of DelegatedListImpl The desired list objects.
     * @throws CSSException Thrown in case of any error.
     * @see com.brinera.css.spi.impl.nvdb.DelegatedListImpl
     */
    public Set<DelegatedListImpl> getDelegatedListById(Map context, CSSPrincipalIF principal, String listId) throws CSSException;

    /**
     * Add a delegated list to the native identity store.
     *
     * @param context        The context where the action will be performed.
     * @param principal      The Principal of the caller.
     * @param delegatedList  The delegated list to add.
     * @throws CSSException Thrown in case of any error.
     * @see com.brinera.css.common.CSSDelegatedListIF
     */
    public void addDelegatedList(Map context, CSSPrincipalIF principal, CSSDelegatedListIF delegatedList) throws CSSException;

    /**
     * Add delegated list membership.
     *
     * @param context        The context where the action will be performed.
     * @param principal      The Principal of the caller.
     * @param listId         The delegated list to add membership to.
     * @param arbitrators    Entities that will act as arbitrators for the list.
     * @param arbitratedUsers Entities that will be arbitrated.
     * @param arbitratedGroups Entities that will be arbitrated.
     * @throws CSSException Thrown in case of any error.
     * @see com.brinera.css.common.CSSDelegatedListIF
     */
    public void addDelegatedListMembership(Map context, CSSPrincipalIF principal, String listId, Set<String> arbitrators, Set<String> arbitratedUsers, Set<String> arbitratedGroups) throws CSSException;

    /**
     * Delete delegated membership information from a list.
     *
     * @param context        The context where the action will be performed.
     * @param principal      The Principal of the caller.
     * @param listId         The delegated list to delete membership from.
     * @param arbitrators    Entities that act as arbitrators for the list.
     * @param arbitratedUsers Entities that are arbitrated.
     * @param arbitratedGroups Entities that are arbitrated.
     * @throws CSSException Thrown in case of any error.
     * @see com.brinera.css.common.CSSDelegatedListIF
     */
    public void deleteDelegatedListMembership(Map context, CSSPrincipalIF principal, String listId, Set<String> arbitrators, Set<String> arbitratedUsers, Set<String> arbitratedGroups) throws CSSException;

    /**
     * Update a delegated list in the native identity store.
     *
     * @param context        The context where the action will be performed.
     * @param principal      The Principal of the caller.
     * @param listId          The id of the list to update.
     * @param delegatedList  The delegated list information to update.
     * @throws CSSException Thrown in case of any error.
     * @see com.brinera.css.common.CSSDelegatedListIF
     */
	public int updateDelegatedList(Map context, CSSPrincipalIF principal, String listId, CSSDelegatedListIF delegatedList) throws CSSException;
	
	/**
	 * Update a native group in the native identity store.
	 * 
	 * @param context
	 * @param principal
	 * @param group
	 * @throws CSSException
	 * @see com.brinera.css.common.CSSNativeGroupIF
	 */	
	public int updateGroup(Map context, CSSPrincipalIF principal, CSSNativeGroupIF group) throws CSSException;

    /**
     * Get the native users which match the names.
     *
     * @param context           The context where the action will be performed.
     * @param principal         The Principal of the caller.
     * @param loginNames        The user names to be looked up.
     * @throws CSSException Thrown in case of any error.
     * @return (NativeUserImpl) Set of native user objects.
     * @see com.brinera.css.spi.impl.nvdb.NativeUserImpl
     */
    public Set<NativeUserImpl> getNativeUsers(Map context, CSSPrincipalIF principal, Set<String> loginNames) throws CSSException;

    /**
     * Get the native groups which match the names.
     *
     * @param context           The context where the action will be performed.
     * @param principal         The Principal of the caller.
     * @param groupNames        The group names to be looked up.
     * @throws CSSException Thrown in case of any error.
     * @return (NativeGroupImpl) Set of native group objects.
     * @see com.brinera.css.spi.impl.nvdb.NativeGroupImpl
     */
    public Set<NativeGroupImpl> getNativeGroups(Map context, CSSPrincipalIF principal, Set<String> groupNames) throws CSSException;

    /**
     * Get the native users which match the attributes in event parameter.
     *
     * @param context           The context where the action will be performed.
     * @param principal         The Principal of the caller.
     * @param event             The event definition.
     * @throws CSSException Thrown in case of any error.
     * @return (NativeUserImpl) Set of native user objects.
     * @see com.brinera.css.spi.impl.nvdb.NativeUserImpl
     */
    public Set<NativeUserImpl> getNativeUsers(Map context, CSSPrincipalIF principal, Map<String, String> event) throws CSSException;

    /**
     * Get the native groups which match the information passed in by the event parameter.
     *
     * @param context           The context where the action will be performed.
     * @param principal         The Principal of the caller.
     * @param event             The event definition.
     * @throws CSSException Thrown in case of any error.
     * @return (NativeGroupImpl) Set of native group objects.
     * @see com.brinera.css.spi.impl.nvdb.NativeGroupImpl
     */
    public Set<NativeGroupImpl> getNativeGroups(Map context, CSSPrincipalIF principal, Map<String, String> event) throws CSSException;


    /**
     * Set a user's password.
     *
     * @param context           The context where the action will be performed.
     * @param principal         The Principal of the caller.
     * @param userName          The user whose password needs to be set.
     * @param password          The new password.
     * @throws CSSException Thrown in case of any error.
     */
    public void setUserPassword(Map context, CSSPrincipalIF principal, String userName, String password) throws CSSException;

    /**
     * Authenticate user.
     *
     * @param context           The context where the action will be performed.
     * @param userName          The user whose name is the syntax "DN=xxxx?USER" (canonical).
     * @param password          The password for the user.
     * @throws CSSException Thrown in case of any error.
     */
    public UserImpl authenticate(Map context, String userName, String password) throws CSSException;

    /**
     * Authenticate proxy user.
     *
     * @param context           The context where the action will be performed.
     * @param userName          The user in the syntax "DN=xxxx?USER" (canonical).
     * @throws CSSException Thrown in case of any error.
     */
    public UserImpl authenticateProxyUser(Map context, String userName) throws CSSException;

    /**
     * Delete users.
     *
     * @param context   The context where the action will be performed.
     * @param principal The Principal of the caller.
     * @param loginNames The users names to be deleted.
     * @throws CSSException Thrown in case of any error.
     */
    public void deleteUsers(Map context, CSSPrincipalIF principal, Set<String> loginNames) throws CSSException;

    /**
     * Delete groups.
     *
     * @param context   The context where the action will be performed.
     * @param principal The Principal of the caller.
     * @param groupNames The groups names to be deleted.
     * @throws CSSException Thrown in case of any error.
     */
    public void deleteGroups(Map context, CSSPrincipalIF principal, Set<String> groupNames) throws CSSException;

    /**
     * Update the account status of users.
     *
     * @param context   The context where the action will be performed.
     * @param principal The Principal of the caller.
     * @param loginNames The users whose status is updated.
     * @param status    The new account status.
     * @throws CSSException Thrown in case of any error.
     */
    public void updateUserAccountStatus(Map context, CSSPrincipalIF principal, Set<String> loginNames, int status) throws CSSException;

    /**
     * Resolve the group membership of the native entries against the given cache.
     *
     * @param context       The context where the action will be performed.
     * @param principal     The Principal of the caller.
     * @param cacheMap      The cache where users need to be looked up.
     * @throws CSSException Thrown in case of any error.
     * @return Set[] 	The resolved sets of entries.
     * @see com.brinera.css.cache.CacheMap
     */
    public Set<String> [] resolveCacheGroupMembership(Map context, CSSPrincipalIF principal, CacheMap cacheMap) throws CSSException;

    /**
     * Build a cache of objects from the underlying identity store.
     *
     * @param context       The context where the action will be performed.
     * @param principal     The Principal of the caller.
     * @throws CSSException Thrown in case of any error.
     * @return CacheMap Instance of the cache of objects from native identity store.
     * @see com.brinera.css.cache.CacheMap
     */
    public CacheMap buildNativeCache(Map context, CSSPrincipalIF principal) throws CSSException;

    /**
     * Get a list of delta changes starting form the transaction number passed in.
     *
     * @param context  The context where the action will be performed.
     * @param transactionNumber The start delta transaction number.
     * @throws CSSException Thrown in case of any error.
     * @return List Return a list of objects, dependent on the type of the change.
     */
    public List<DeltaCache> getDeltaChanges(Map context, long transactionNumber) throws CSSException;
   
    /**
     * Clean the delta changes.
     *
     * @param context  The context where the action will be performed.
     * @throws CSSException Thrown in case of any error.
     */
    public void cleanDeltaChanges(Map context) throws CSSException;

    /**
     * Get the current database timestamp as a SQL timestamp.
     *
     * @param context  The context where the action will be performed.
     * @throws CSSException Thrown in case of any error.
     * @return Timestamp The timestamp of the database.
     */
    public Timestamp getCurrentDBTimestamp(Map context) throws CSSException;


    /**
     * Get the users to export from the identity store.
     *
     * @param context  The context where the action will be performed.
     * @param principal    The principal.
     * @param loginNames   List of users to export
     * @throws CSSException Thrown in case of any error.
     * @return Set <NativeUserImpl> Set of users that was returned.
     */
    public Set<NativeUserImpl> getNativeUsersForExport(Map context, CSSPrincipalIF principal, String [] loginNames) throws CSSException;


    /**
     * Get Timestamp for all users, groups and delegated groups to determine which ones
     * have gone through modification.
     *
     * @param context  The context where the action will be performed.
     * @param principal    The principal.
     * @throws CSSException Thrown in case of any error.
     * @return Map of artifacts to their modified timestamps.
     */
    public Map<String, String> getAllArtifactsModifiedTimeStamp(Map context, CSSPrincipalIF principal) throws CSSException;

    /**
     * Get Timestamp for all users, groups and delegated groups to determine which ones
     * have gone through modification.
     * Also return the login name of the admin who modified them.
     *
     * @param context  The context where the action will be performed.
     * @param principal    The principal.
     * @throws CSSException Thrown in case of any error.
     * @return Map of artifacts to their modified timestamp and modifier.
     */
    public Map<String, HashMap<String, String>> getAllArtifactsModifiedTimeStampAndModifiedBy(Map context, CSSPrincipalIF principal) throws CSSException;
    
    /**
     * Delete the delegated list with the passed in id.
     *
     * @param context       The context where the action will be performed.
     * @param principal     The Principal of the caller.
     * @param listId        The id of the list to delete.
     * @throws CSSException Thrown in case of any error.
     */
	public void deleteDelegatedList(Map context, CSSPrincipalIF principal, String listId) throws CSSException;
    /**
     * Get external linked identities
     * @param context  The context where the action will be performed.
     * @return Set <ExternalLinkImp>
     * @throws CSSException
     */
    Set<ExternalLinkImpl> getExternalIdentities(Map context) throws CSSException;
    
    /**
     * Update attributes for External Identities.
     * @param context  The context where the action will be performed.
     * @param identities The external identities to update.
     * @param attributes The attributes to update.
     */
    void updateExternalIdentityAttributes(Map context, Set<ExternalLink> identities, Set<String> attributes);

    /**
     * Delete External identities.
     * @param context
     * @param identities
     * @param mandatoryAttrNames
     */
    void deleteExternalIdentities(Map context, Set<ExternalLink> identities, Set<String> mandatoryAttrNames);

    /**
     * Update External identities.
     * @param context
     * @param identities
     * @param mandatoryAttrNames
     */
    void updateExternalIdentities(Map context, Set<ExternalLink> identities, Set<String> mandatoryAttrNames);

    public Set<String> searchNativeGroups(Map context, CSSPrincipalIF principal, Map<String, String> eventData) throws CSSException;
   
    /**
     * @param context
     * @param principal
     * @throws CSSException
     */
    public void refreshCache(Map context,  CSSPrincipalIF principal) throws CSSException;
	public long getCurrentDeltaTransactionId(Map context) throws CSSException;
}
