package com.brinera.css;

import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.ProvisionReportEntry;
import com.brinera.css.spi.impl.nvdb.NativeRoleImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface for WebAPI specific methods.
 *
 */
public interface CSSWebAPIIF 
{
    /** Determines whether the given user is an administrator for the given application instance.
     *
     * @param context User context.
     * @param user The current user's credentials.
     * @param application The application to check.
     * @return <b>true</b>If user is an administrator of that application<br><b>false</b> otherwise.
     * @throws  CSSException
     */
    boolean isAdministrator(Map context, CSSPrincipalIF user, String application) throws CSSException;
    
    /** Determines whether the given user has HUB_ADMINISTRATOR role.
     *
     * @param context User context.
     * @param user The current user's credentials.
     * @param userName The user to check.
     * @return <b>true</b>User has HUB_ADMINISTRATOR role<br><b>false</b> otherwise.
     * @throws  CSSException
     */
    boolean hasHUBRole(Map context, CSSPrincipalIF user, CSSUserIF userName) throws CSSException;
    
    
    /** Gets a CSSApplicationInstance for the given credentials in the given environment.
     *
     * @param context User context.
     * @param credential The current user's credentials.
     * @param applicationName The name of the application instance as provisioned at CSS.
     * @return Returns a CSSApplicationInstance object if found, null if no application found.
     * @throws  CSSException
     */
    public CSSApplicationInstance getApplicationInstance(Map context,CSSPrincipalIF credential,
        String applicationName) throws CSSException;
    
    
    /** Gets a hierarchy of Native roles for a set of applications, in the given User Context.
     * If the applicationNames list is null, the entry corresponding to the application to the 
     * current credentials [from context] is used by default. If no latest vintage is found, a
     * default set id is auto selected. If the Native Roles list is null, all roles at the specified
     * list of applications are obtained irrespective of usage.
     *
     * @param context User context.
     * @param credential The current user's credentials.
     * @param applicationNames The list of Application Names for whom the hierarchy is needed.
     * @param nativeRoles The Native roles list.
     * @return A Map of Native hierarchy, keyed by application id, ordered sequentially
     * on Primary Parent roles, followed by children and vice versa with every sublist containing
     * roles, their parent name and Collection_Id.
     * @throws  CSSException
     */
    public Map getRolesWithHierarchyForApplications(Map context, CSSPrincipalIF credential,
    	ArrayList<CSSApplicationInstance> applicationNames, Set<NativeRoleImpl> nativeRoles) throws CSSException;
    
    
    
	/**
	 * returns all applications and (optionally) roles provisioned to a user
	 * 
	 * @param context User context.
	 * @param user The current user's credentials.
	 * @param username optional. If it is null, the all applications provisioned
	 * to the currently logged in user is returned. if it is not null, the roles
	 * provisioned to the user are returned.
	 * @param servedRoles Map with <Application name>, <roles within that
	 * application that are served to the customer>. If it is null, all roles
	 * for the given application are returned.
	 * @return The provisioned applications with their roles.
	 * @throws CSSException
	 */
	CSSApplicationEntry[] getAllProvisionedAppsWithRoles(Map context,
			CSSPrincipalIF user, String username,
			Map<String, NativeRoleImpl> servedRoles) throws CSSException;
    
    /**
     * Gets a list of all delegated lists and the details.
     * If details parameter value is false then only list names are returned.
     * 
     * @param context
     * @param user Hierarchical credential
     * @param listnames Names of the delegated lists.
     * @param details Indicates if details are sought.
     * @return CSSDelegatedListIF[]
     * @throws CSSException
     */
    public CSSDelegatedListIF[] getDelegatedLists(Map context, CSSPrincipalIF user, Set<String> listnames, boolean details) throws CSSException;
    
    /**
     * Provides an array of input argument strings, with their order combined with the
     * roles intersecting with given list names. The list may contain nested (sub) roles.
     *
     * @param context User context.
     * @param user The current user's credentials.
     * @param roles Hierarchical roles as raw token [e.g from Hierarchical Credential]
     * or decoded to an array of strings.
     * @param delegatedListNames List of delegated list names.
     * @param considerSubRoles Indicates if sub roles are to be considered to prepare the
     * outcome.
     * @param subRoleNesting Indicates the level of nesting permitted in considering roles,
     * when @considerSubRoles is true. A value of -1 permits retrieval of roles of all levels.
     * @return A Set, with Application id @ Role id.
     * @throws CSSException
     */
    public Set getRoleListWithHiearchy(Map context, CSSPrincipalIF user, Set roles,
                           Set delegatedListNames, boolean considerSubRoles, int subRoleNesting) throws CSSException;
    
    /**
     * Accepts an array of strings, each of which is an Application Id + List Id pair. 
     * Further, they are sorted in ascending order by Application, and subsequently in
     * displayed list order.
     *
     * A recursive flow is obtained when duplicates are allowed at Delegated Lists -> Assign option.
     * In this case a single level is considered, and the list in current assignment set
     * becomes input for the through list set.
     *
     * @param credential The current user's credentials.
     * @param appListIds Comma separated App Id/Collection Id.
     * @return An ordered set of App Id/Collection Id pairs, retrieved from Delegated Entries Table.
     * @throws CSSException
     */
    public String[] getDelegatedEntries(Map context, CSSPrincipalIF credential, String[] appListIds) throws CSSException;
    
    /**
     * Checks if credential delegation is needed.
     *
     * @return <b>true</b> if a credential delegation is needed, <b>false</b> otherwise.
     * @throws CSSException
     */
	public boolean isDelegatedModeON() throws CSSException;
	
	/**
	 * 
	 * Gets the entitlement report for multiple users in the current security domain.
	 * 
	 * This report is restricted to entitlements for the application that was used to
	 * log into CSS and hence is the same available through
	 * <code>CSSUser.getProvisionedApplications()</code>.
	 * 
	 * This method turns the collection in calling <code>CSSUser.getProvisionedApplications()</code>
	 * for one or all users in the repository to be obtained in a single fetch.
	 * 
	 * @param user
	 * @param userNames Collection of user names.
	 * @param details Indicates if further details are sought.
	 * @return A Map of hashmaps keyed on provisioned applications and further, roles & groups
	 * within. To Accommodate technologies with GID concepts, user should not prepare the GID
	 * value apriori. He/she typically obtains this from a getDetails output.
	 * @throws CSSException
	 */
	Map<String, List<ProvisionReportEntry>> getProvisioningReportForAllUsers(Map context, CSSPrincipalIF user, 
		                                                                     Set<String> userNames, boolean details) throws CSSException;
	/**
	 * 
	 * Gets the entitlement report for multiple groups in the current security domain.
	 * 
	 * This report is restricted to entitlements for the application that was used to
	 * log into CSS and hence is the same available through
	 * <code>CSSGroup.getProvisionedApplications()</code>.
	 * 
	 * This method turns the collection in calling <code>CSSGroup.getProvisionedApplications()</code>
	 * for one or all groups in the repository to be obtained in a single fetch.
	 * 
	 * @param user
	 * @param groupNames Collection of group names.
	 * @param details Indicates if further details are sought.
	 * @return A Map of hashmaps keyed on provisioned applications and further, roles & groups
	 * within. To Accommodate technologies with GID concepts, user should not prepare the GID
	 * value apriori. He/she typically obtains this from a getDetails output.
	 * @throws CSSException
	 */
	Map<String, List<ProvisionReportEntry>> getProvisioningReportForAllGroups(Map context, CSSPrincipalIF user, 
		                                                                     Set<String> groupNames, boolean details) throws CSSException;
	
	/**
	 * 
	 * Gets entitlement for multiple users in the current security domain.
	 * 
	 * This method turns the collection in calling <code>app.CSSUser.getProvisionedApplications()</code>
	 * for one or all users in the repository to be obtained in a single fetch.
	 * 
	 * @param user
	 * @param applicationName Used to restrict this report only to a particular application.
	 * Obtain this by iterating through the list of applications, in the method
	 * <code>CSSAPI.getApplicationNames()</code>.
	 * @param userNames Collection of user names.
	 * @param details Indicates if further details are sought.
	 * @return A Map of Maps keyed on aliases of users. Further, a List of CSSEntityEntry
	 * for the provisioned entities. To accommodate technologies with GID concepts, user should
	 * not prepare the GID value apriori. He/she typically obtains this from a getDetails output.
	 * @throws CSSException
	 */
	Map<String, List<ProvisionReportEntry>> getProvisioningReportForUsers(Map context, CSSPrincipalIF user, String applicationName, 
		                                                                  Set<String> userNames, boolean details) throws CSSException;

	/**
	 * 
	 * Gets entitlement for multiple groups in the current security domain.
	 * 
	 * This method turns the collection in calling <code>app.CSSGroup.getProvisionedApplications()</code>
	 * for one or all groups in the repository to be obtained in a single fetch.
	 * 
	 * @param user
	 * @param applicationName Used to restrict this report only to a particular application.
	 * Obtain this by iterating through the list of applications, in the method
	 * <code>CSSAPI.getApplicationNames()</code>.
	 * @param groupNames Collection of group names.
	 * @param details Indicates if further details are sought.
	 * @return A Map of Maps keyed on aliases of groups. Further, a List of CSSEntityEntry 
	 * for the provisioned entities. To accommodate technologies with GID concepts, user should 
	 * not prepare the GID value apriori. He/she typically obtains this from a getDetails output.
	 * @throws CSSException
	 */
	Map<String, List<ProvisionReportEntry>> getProvisioningReportForGroups(Map context, CSSPrincipalIF user, String applicationName, 
		                                                                   Set<String> groupNames, boolean details) throws CSSException;

	/**
	 * 
	 * Gets provisioning details for multiple users in the current security domain.
	 * Unlike in <code>getAllProvisionedApplications</code>, details are for the external
	 * role / attribute names as seen in the provisioned application user store. If
	 * a role is assigned to a user, it got there by virtue of an assignment to either
	 * the user or to one of the groups of which he is a member. To check details on
	 * entitlements in case of external roles, the value of the attribute
	 * isRoleAssignedDirectly can help.
	 * 
	 * This method turns the collection in calling <code>app.CSSGroup.getEntities()</code>
	 * for one or all groups in the repository to be obtained in a single fetch.
	 * 
	 * @param user
	 * @param applicationName Used to restrict this report only to a particular application.
	 * Obtain this by iterating through the list of applications, in the method
	 * <code>CSSAPI.getApplicationNames()</code>.
	 * @param userNames Collection of user names.
	 * @param details Indicates if further details are sought.
	 * @return A Map of Maps keyed on aliases of users. Further, a List of ProvisioningEntry 
	 * for the provisioned entities. To accommodate technologies with GID concepts, user should 
	 * not prepare the GID value apriori. He/she typically obtains this from a getDetails output.
	 * @throws CSSException
	 */
	Map<String, List<ProvisionReportEntry>> getProvisioningReportForUsersWithRoles(Map context, CSSPrincipalIF user, String applicationName, 
			                                                                      Set<String> userNames, boolean details) throws CSSException;
	
	/**
	 * 
	 * Gets provisioning details for multiple groups in the current security domain.
	 * Unlike in <code>getAllProvisionedApplications</code>, details are for the external
	 * role / attribute names as seen in the provisioned application user store. If
	 * a role is assigned to a user, it got there by virtue of an assignment to either
	 * the user or to one of the groups of which he is a member. To check details on
	 * entitlements in case of external roles, the value of the attribute
	 * isRoleAssignedDirectly can help.
	 * 
	 * This method turns the collection in calling <code>app.CSSGroup.getEntities()</code>
	 * for one or all groups in the repository to be obtained in a single fetch.
	 * 
	 * @param user
	 * @param applicationName Used to restrict this report only to a particular application.
	 * Obtain this by iterating through the list of applications, in the method
	 * <code>CSSAPI.getApplicationNames()</code>.
	 * @param groupNames Collection of group names.
	 * @param details Indicates if further details are sought.
	 * @return A Map of Maps keyed on aliases of groups. Further, a List of ProvisioningEntry 
	 * for the provisioned entities. To accommodate technologies with GID concepts, user should 
	 * not prepare the GID value apriori. He/she typically obtains this from a getDetails output.
	 * @throws CSSException
	 */
	Map<String, List<ProvisionReportEntry>> getProvisioningReportForGroupsWithRoles(Map context, CSSPrincipalIF user, String applicationName, 
			                                                                      Set<String> groupNames, boolean details) throws CSSException;

	/**
	 * Gets entitlement for specified user identities in the current security domain.
	 * If a set of user identities are supplied, they are restricted to this set. In case
	 * identity information is ranked, all identities for a user are seen. The identity att
	 * and the node att will be further populated for a given user entry in the map. Note
	 * that since CSS "compresses" identity information to first-ranked valid id, the value
	 * seen under every entity under the identity token is the same. In any given ranking
	 * scheme, non-RANK -1 values are not considered.
	 * 
	 * If <code>userNames</code> are not provided, then entitlement for all users in the
	 * current security domain are provided. Here, the ranking scheme is additionally needed
	 * to help the algorithm determine ranking.
	 * 
	 * @param user
	 * @param userNames
	 * @param identities
	 * @param details
	 * @return A Map of Maps
	 * @throws CSSException
	 */
	Map<String, List<ProvisionReportEntry>> getProvisioningReportForUserIdentities(Map context, CSSPrincipalIF user, 
			                                                                       Set<String> userNames, Set<String> identities, boolean details) throws CSSException;
	
	/**
	 * Gets details of provisioning for multiple users in the current security domain,
	 * across multiple applications. Unlike in <code>getAllProvisionedApplications</code>,
	 * details are for the external role / attribute names as seen in the provisioned 
	 * application user store.
	 * 
	 * If <code>applicationNames</code> are not provided, all the applications provisioned 
	 * to the users is prepared. Same is the case with <code>userNames</code>. In each 
	 * individual application, applicable roles / attributes are reported along with their 
	 * assignment status, reason of assignment etc.
	 * 
	 * This method turns the collection in calling <code>app.CSSGroup.getEntities()</code>
	 * for one or all groups in the repository to be obtained in a single fetch.
	 * 
	 * To accommodate technologies with GID concepts, user should not prepare the GID 
	 * value apriori. He/she typically obtains this from a getDetails output.
	 * 
	 * @param user
	 * @param userNames
	 * @param applicationNames
	 * @param details
	 * @return A Map of Maps 
	 * @throws CSSException
	 */
	Map<String, List<ProvisionReportEntry>> getProvisioningReportForUsersWithRoles(Map context, CSSPrincipalIF user, 
			                                                                      Set<String> userNames, Set<String> applicationNames, boolean details) throws CSSException;
    
	/**
	 * Gets details of provisioning for multiple groups in the current security domain,
	 * across multiple applications. Unlike in <code>getAllProvisionedApplications</code>,
	 * details are for the external role / attribute names as seen in the provisioned 
	 * application user store.
	 * 
	 * If <code>applicationNames</code> are not provided, all the applications provisioned 
	 * to the groups is prepared. Same is the case with <code>groupNames</code>. In each 
	 * individual application, applicable roles / attributes are reported along with their 
	 * assignment status, reason of assignment etc.
	 * 
	 * This method turns the collection in calling <code>app.CSSGroup.getEntities()</code>
	 * for one or all groups in the repository to be obtained in a single fetch.
	 * 
	 * @param user
	 * @param groupNames
	 * @param applicationNames
	 * @param details
	 * @return A Map of Maps 
	 * @throws CSSException
	 */
	Map<String, List<ProvisionReportEntry>> getProvisioningReportForGroupsWithRoles(Map context, CSSPrincipalIF user, 
			                                                                      Set<String> groupNames, Set<String> applicationNames, boolean details) throws CSSException;
	
	/**
	 * Returns the set of NativeRoleImpl [native roles] in the given User Context,
	 * despite individual usage.
	 *
	 * @param credential The current user's credentials.
	 * @return A Set of Native Role Impl objects.
	 * @throws CSSException
	 */
	public Set<NativeRoleImpl> getAllRoles(Map context,CSSPrincipalIF credential) throws CSSException;
	
	/**
	 * Gets all the users for a group.
	 * 
	 * @param credential Hierarchical credential
	 * @param groupName The custom name of the group
	 * @return The set of user names
	 * @exception CSSException
	 */
	Set<String> getUserMembershipsForGroup(Map context,CSSPrincipalIF credential,String groupName) throws CSSException;
	
	/**
	 * Gets all the groups for a group.
	 * 
	 * @param credential Hierarchical credential
	 * @param groupName The custom name of the group
	 * @return The set of group names
	 * @exception CSSException
	 */
	Set<String> getGroupMembershipsForGroup(Map context,CSSPrincipalIF credential,String groupName) throws CSSException;
}
