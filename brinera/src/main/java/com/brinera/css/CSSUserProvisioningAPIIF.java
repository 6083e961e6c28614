package com.brinera.css;

import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSProvisionedGroupIF;
import com.brinera.css.common.CSSProvisionedUserIF;
import com.brinera.css.common.CSSProvisioningInfoIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSRoleInfo;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.RoleSearchFilter;
import com.brinera.css.common.UserSearchFilter;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides access to user, group and role provisioning information.
 */

public interface CSSUserProvisioningAPIIF {

	/**
	 * Returns true if there is a valid provisioned CSSUser for the supplied
	 * external domain and external user id
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param externalDomain
	 *            to be searched
	 * @param externalUserId
	 *            to be searched
	 * @return if there is a valid provisioned CSSUser for the supplied external
	 *         domain and external user id
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidUserException
	 *             if the user is invalid
	 * @throws CSSInvalidGroupException
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	public boolean isProvisioned(Map context, CSSPrincipalIF principal, String externalDomain, String externalUserIdentity)
			throws CSSAuthorizationException, CSSInvalidUserException, CSSInvalidGroupException, CSSInvalidIdentityException, CSSCommunicationException,
			CSSException;

	/**
	 * Retrieves the application instance mapped for the input user
	 * 
	 * @param principal
	 * @param userIdentity
	 * @return
	 * @throws CSSInvalidIdentityException
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */
	public CSSApplicationInstance[] getApplicationsForPrincipal(Map context, CSSPrincipalIF principal, String userIdentity)
			throws CSSInvalidIdentityException, CSSCommunicationException, CSSException;

	/**
	 * Returns the array of roles associated with the CSSUser for the specified
	 * application. Roles are returned as a String array of application role
	 * names. Users from several external domains can have a role with the same
	 * application role name. CSS distinguishes these by making the various
	 * roles with the same app role name and from several domains distinct
	 * external roles, one for each domain. getRolesForUserInApp finds all of the
	 * domain/role combinations associated with an app role
	 * name( use of wildcard in the externalDomain parameter), gets back a list
	 * of application role names from the set of external roles, and returns
	 * this list.
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param externalDomain
	 *            to be searched
	 * @param externalUserId
	 *            to be searched
	 * @param applicationName
	 *            to be searched
	 * @param useCache
	 *            whether or not to get cached data
	 * @return roleNames Returned roleNames is a String array containing role
	 *         names for the specified application.
	 * 
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSInvalidUserException
	 *             if the user is invalid
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSApplicationNotFoundException
	 *             If the application does not exist
	 * @throws CSSUserNotFoundException
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 * 
	 */
	public String[] getRolesForUserInApplication(Map context, CSSPrincipalIF principal, String userIdentity, String applicationName, boolean useCache)
			throws CSSAuthorizationException, CSSInvalidIdentityException, CSSInvalidUserException, CSSCommunicationException, CSSException;

	/**
	 * Returns the array of roles associated with the CSSGroup for the specified
	 * application. Roles are returned as a String array of application role
	 * names. Groups from several external domains can have a role with the same
	 * application role name. CSS distinguishes these by making the various
	 * roles with the same app role name and from several domains distinct
	 * external roles, one for each domain getRolesForGroupInApp finds all of
	 * the domain/role combinations associated with an app role name, gets back
	 * a list of application role names from the set of external roles, and
	 * returns this list.
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param externalDomain
	 *            to be searched
	 * @param externalUserId
	 *            to be searched
	 * @param applicationName
	 *            to be searched
	 * @param useCache
	 *            whether or not to get cached data
	 * @return roleNames Returned roleNames is a String array containing role
	 *         names for the specified application.
	 * 
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSInvalidGroupException
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSApplicationNotFoundException
	 *             If the application or domain does not exist
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	public String[] getRolesForGroupInApplication(Map context, CSSPrincipalIF principal, String groupIdentity, String applicationName, boolean useCache)
			throws CSSAuthorizationException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSCommunicationException, CSSException;

	/**
	 * Get all the roles for a particular product type
	 * 
	 * @param applicationName
	 *            - the application guide
	 * @return an array of CSSRoleIFs
	 * @exception CSSException
	 */

	public CSSRoleIF[] getRolesByProductType(Map context, CSSPrincipalIF principal, String productType, String applicationName,
	        String searchString)
			throws CSSIllegalArgumentException, CSSCommunicationException, CSSException;

	/**
	 * Get all the roles for a particular application
	 * 
	 * @param applicationName
	 *            - the application guide
	 * @return an array of CSSRoleIFs
	 * @exception CSSException
	 */
	public CSSRoleIF[] getRolesByApplication(Map context, CSSPrincipalIF principal, String applicationGuid, String applicationName, String searchString)
			throws CSSAuthorizationException, CSSCommunicationException, CSSException;

	/**
	 * Get all the roles for all the applications in the community
	 * 
	 * @return an array of CSSRoleIFs
	 * @exception CSSException
	 */
	public CSSRoleIF[] getRoles(Map context, CSSPrincipalIF principal, String roleIdentity, String roleName, String description)
	        throws CSSAuthorizationException, CSSCommunicationException, CSSException;

	/**
	 * Get all the Roles based on the filter
	 * 
	 * @param filter
	 *            - a RoleSearchFilterIF to filter which roles are found
	 * @return an array of CSSRoleIFs
	 * @exception CSSException
	 */
	public CSSRoleIF[] getRoles(Map context, CSSPrincipalIF principal, RoleSearchFilter aFilter)
	        throws CSSAuthorizationException, CSSCommunicationException, CSSException;

	/**
	 * Looks a role up by a single identity string. It declares CSSInvalidRoleException for a role
	 * that cannot be resolved and CSSInvalidIdentityException for a malformed identity.
	 */
	public CSSRoleIF getRoleByIdentity(Map context, CSSPrincipalIF principal, String externalGroupIdentity)
			throws CSSInvalidRoleException, CSSInvalidIdentityException, CSSCommunicationException, CSSException;

	/**
	 * Deprecated overload that identifies the role by roleName together with productType instead
	 * of by one identity string.
	 */
	@Deprecated
	public CSSRoleIF getRoleByIdentity(Map context, CSSPrincipalIF principal, String roleName, String productType)
	        throws CSSInvalidRoleException, CSSInvalidIdentityException, CSSCommunicationException, CSSException;

	/**
	 * getUsers() returns the set of CSSUser objects with a role in a the named
	 * application. getUsers() restricts the returned set of CSSUsers to the
	 * external domain specified in the externalDomain parameter. getUsers()
	 * returns an empty set if there is no user in the specified domain with a
	 * role in the specified application
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param applicationName
	 *            to be searched
	 * @param externalDomain
	 *            to be searched
	 * @return CSSUsers of CSSUserIF[] with role in application
	 * 
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSApplicationNotFoundException
	 *             If the application does not exist
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 * 
	 */
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, String externalDomain, String searchPattern, String applicationGuid)
			throws CSSCommunicationException, CSSException;

	/**
	 * Getter for CSSUserIdentityManagerIF
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param externalDomain
	 *            to be searched
	 * @param externalUserId
	 *            to be searched
	 * 
	 * @return CSSUsers of CSSUserIdentityManagerIF
	 * 
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidUserException
	 *             if the user is invalid
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSUserNotProvisionedException
	 *             if the user is not provisioned, i.e., the relationship
	 *             between the CSS User and the Community User does not exist
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	@Deprecated
	public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal, String externalDomain, String externalUserIdentity, String applicationGuid)
			throws CSSAuthorizationException, CSSInvalidUserException, CSSInvalidIdentityException, CSSCommunicationException,
			CSSUserNotProvisionedException, CSSException;

	/**
	 * Non-deprecated form of getUserByIdentity. It takes one combined userIdentity instead of a
	 * separate externalDomain and externalUserIdentity, and it declares the same exceptions.
	 */
	public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal, String userIdentity, String applicationGuid)
			throws CSSAuthorizationException, CSSInvalidUserException, CSSInvalidIdentityException, CSSCommunicationException,
			CSSUserNotProvisionedException, CSSException;

	/**
	 * Getter for List of CSSUserIdentityManagerIF
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param externalUserIds
	 *            to be searched
	 * 
	 * @return CSSUsers of CSSUserIdentityManagerIF
	 * 
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidUserException
	 *             if the user is invalid
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSUserNotProvisionedException
	 *             if the user is not provisioned, i.e., the relationship
	 *             between the CSS User and the Community User does not exist
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	@Deprecated
	public List getUsersByIdentity(Map context, CSSPrincipalIF principal, List externalUserIdentities, String applicationGuid, String applicationName)
			throws CSSAuthorizationException, CSSInvalidUserException, CSSInvalidIdentityException, CSSCommunicationException,
			CSSUserNotProvisionedException, CSSException;

	/**
	 * Non-deprecated form of getUsersByIdentity without the applicationName argument. The list
	 * holds one identity per user to resolve.
	 */
	public List getUsersByIdentity(Map context, CSSPrincipalIF principal, List externalUserIdentities, String applicationGuid)
			throws CSSAuthorizationException, CSSInvalidUserException, CSSInvalidIdentityException, CSSCommunicationException,
			CSSUserNotProvisionedException, CSSException;

	/**
	 * This is the all-in-one get-users-in-application method. It takes a user
	 * search filter, an application name string, and optionally a set of roles:
	 * - application name string may be an app name, * (all apps), or null (all
	 * apps) - role list may be missing (null) or have elements - returns those
	 * users in the application that match the user filter and either 1. have
	 * any of the "roles", if present 2. have any role in the application, if
	 * roles are absent or an empty array.
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param appname
	 *            to be searched
	 * @param filter
	 *            to search for
	 * @param roles
	 *            to be searched
	 * @return CSSUsers of CSSUserIFs[]
	 * 
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSApplicationNotFoundException
	 *             If the application does not exist
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	public CSSUserIF[] getAllProvisionedUsersInApp(Map context, CSSPrincipalIF principal, String appname, String filter, String roleItem)
			throws CSSCommunicationException, CSSException;

	/**
	 * Filter-object variant of getAllProvisionedUsersInApp. Like the String form, it declares only
	 * CSSCommunicationException and CSSException.
	 */
	public CSSUserIF[] getAllProvisionedUsersInApp(Map context, CSSPrincipalIF principal, UserSearchFilter aFilter, String applicationName, String roleName)
			throws CSSCommunicationException, CSSException;

	/**
	 * Getter for All provisioned groups for an application
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param appname
	 *            to be searched
	 * @param filter
	 *            to be searched
	 * @param roles
	 *            to be searched
	 * @return CSSGroups of CSSGroupIFs[]
	 * 
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSApplicationNotFoundException
	 *             If the application does not exist
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, String externalDomain, String searchPattern, String applicationItem)
			throws CSSCommunicationException, CSSException;

	/**
	 * Getter for CSSGroupIdentityManagerIF
	 * 
	 * @param principal
	 * @param externalDomain
	 * @param externalGroupId
	 * 
	 * @return CSSGroups of CSSGroupIdentityManagerIF
	 * 
	 * @throws CSSAuthorizationException
	 *             If the user is not authorized
	 * @throws CSSInvalidIdentityException
	 *             If the external domain or id is invalid
	 * @throws CSSInvalidGroupException
	 *             If the external group is invalid
	 * @throws CSSCommunicationException
	 *             If a communication error had occurred
	 * @throws CSSGroupNotProvisionedException
	 *             If the group is not provisioned
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	@Deprecated
	public CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal, String externalDomain, String externalGroupIdentity, String appGuid)
			throws CSSAuthorizationException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSCommunicationException,
			CSSGroupNotProvisionedException, CSSException;

	/**
	 * Getter for CSSGroupIdentityManagerIF
	 * 
	 * @param principal
	 * @param groupIdentity
	 * @param applicationGuid
	 * 
	 * @return CSSGroups of CSSGroupIdentityManagerIF
	 * 
	 * @throws CSSAuthorizationException
	 *             If the user is not authorized
	 * @throws CSSInvalidIdentityException
	 *             If the external domain or id is invalid
	 * @throws CSSInvalidGroupException
	 *             If the external group is invalid
	 * @throws CSSCommunicationException
	 *             If a communication error had occurred
	 * @throws CSSGroupNotProvisionedException
	 *             If the group is not provisioned
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	public CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal, String groupIdentity, String applicationGuid)
			throws CSSCommunicationException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSGroupNotProvisionedException,
			CSSAuthorizationException, CSSException;

	/**
	 * Getter for All provisioned groups for an application
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param appname
	 *            to be searched
	 * @param filter
	 *            to be searched
	 * @param roles
	 *            to be searched
	 * @return CSSGroups of CSSGroups[]
	 * 
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSApplicationNotFoundException
	 *             If the application does not exist
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	public CSSGroupIF[] getAllProvisionedGroupsInApp(Map context, CSSPrincipalIF principal, String applicationName, String filter, String roleName)
			throws CSSCommunicationException, CSSException;

	/**
	 * Getter for All provisioned groups for an application, this uses the
	 * GroupSearchFilter
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param filter
	 *            to be searched
	 * @param applicationName
	 *            to be searched
	 * @param roleName
	 *            to be searched
	 * @return CSSGroups of CSSGroups[]
	 * 
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSApplicationNotFoundException
	 *             If the application does not exist
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	public CSSGroupIF[] getAllProvisionedGroupsInApp(Map context, CSSPrincipalIF principal, GroupSearchFilter aFilter, String applicationName, String roleName)
			throws CSSCommunicationException, CSSException;

	/**
	 * Assigns the array of roles to the CSSUser, <b>replacing any previous
	 * role assignments</b> which the CSSUser had. Each role in the array of
	 * roles must be entered as a String in the format required for an
	 * externalRole, i.e., <i>externalDomain:roleName</i>, with the
	 * externalDomain separated from the roleName by a single colon.
	 * 
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param userIdentity
	 *            to be searched
	 * @param applicationRoleNames
	 *            to be searched
	 * @param appCode
	 *            tag for recording the application that requested the role
	 *            assignments(for possible recovery purposes)
	 * @param useCache
	 *            is used for getting data from cache versus from a failsafe if
	 *            an appname is specified.
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	public void setRolesList(Map context, CSSPrincipalIF principal, String userIdentity, String[] applicationRoleNames, String appCode,
	        boolean useCache)
			throws CSSCommunicationException, CSSAuthorizationException, CSSInvalidIdentityException, CSSException;

	/**
	 * Fetches the product name for the input appc
	 * 
	 * @param principal
	 * @param appName
	 * @return
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */
	public String getProjectForApplication(Map context, CSSPrincipalIF principal, String appName) throws CSSCommunicationException, CSSException;

	/**
	 * This method allows a user to get all the CSSUsers in an application with
	 * a particular role, optionally restricting that role to it's type and its
	 * domain. In other words, "find all users with the "<i>roleName</i> role
	 * in the application <i>appName</i>. For example, to find all users in
	 * application FOO with the role of Administrator, you would call
	 * getUsersWithRoleInApplication (principal, "FOO", "Administrator", null,
	 * null)
	 * 
	 * @return
	 * @throws CSSException
	 */
	@Deprecated
	public CSSUserIF[] getUsersWithRoleInApplication(Map context, CSSPrincipalIF principal, String appName, String roleName, String roleType,
	        String roleIdentity)
			throws CSSCommunicationException, CSSException;

	/**
	 * This method allows a user to get all the CSSGroups in an application with
	 * a particular role, optionally restricting that role to it's type and its
	 * domain. In other words, "find all groups with the "<i>roleName</i>
	 * role in the application <i>appName</i>. For example, to find all
	 * groups in application FOO with the role of Administrator, you would call
	 * getGroupsWithRoleInApplication (principal, "FOO", "Administrator", null,
	 * null)
	 * 
	 * @return
	 * @throws CSSException
	 */
	@Deprecated
	public CSSGroupIF[] getGroupsWithRoleInApplication(Map context, CSSPrincipalIF principal, String appName, String roleName, String roleType,
	        String roleIdentity)
			throws CSSException;

	/**
	 * This is the all-in-one method for getting roles for an array of String
	 * domain:externalUserIdentity entries. It returns an array of
	 * CSSAppEntryIFs containing the application role roles for each
	 * domain:externalUserIdentity entry
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param appName
	 *            to be searched
	 * @param userEntries
	 *            String array of userEntries
	 * @param roles
	 *            to be searched
	 * @param useCache
	 *            is used for getting data from cache versus from a failsafe if
	 *            an appname is specified.
	 * @return of CSSAppEntryIF[]
	 * 
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 * 
	 */
	public CSSAppEntryIF[] getRolesListForEntry(Map context, CSSPrincipalIF principal, String appCode, String[] userEntries, boolean useCache)
			throws CSSCommunicationException, CSSException;

	/**
	 * Multi-application counterpart of getRolesListForEntry. It takes arrays of entries and
	 * application names, and unlike the single-application form it also declares
	 * CSSAuthorizationException.
	 */
	public CSSAppEntryIF[] getRolesListForEntries(Map context, CSSPrincipalIF principal, String[] initUserEntries, String[] initAppNames, boolean useCache)
			throws CSSCommunicationException, CSSAuthorizationException, CSSException;

	/**
	 * getProvisionedApps() returns an array of strings indicating the
	 * application names to which the CSSUser, User, is provisioned. This is all
	 * the applications where CSS has recorded that the user has at least one
	 * role. Returned roles names are the generic roles possessed by the user,
	 * not the external roles.
	 * 
	 * @return String array of CSSRoles <p/> Getter for CSSUserIdentityManagerIF
	 *         It takes an external domain and external user id that are sought
	 *         in the set of CSS Users and CSS roles. If the U-card policy
	 *         defines multiple matches, only one is returned
	 * 
	 * 
	 * @throws CSSException
	 *             Communication error if compound exceptions occur and are
	 *             logged
	 */
	@Deprecated
	public String[] getProvisionedApps(Map context, CSSPrincipalIF principal, String entry) throws CSSException;

	/**
	 * Returns a list of provision entries for the inputs
	 * 
	 * @param principal
	 * @param entry
	 * @param application
	 * @return
	 * @throws CSSException
	 */
	@Deprecated
	public String[] getProvisionedApps(Map context, CSSPrincipalIF principal, String entry, String application) throws CSSException;

	/**
	 * satisfyAll is passed as a String, not a boolean, and inKeys is the array it is applied to.
	 */
	public CSSApplicationInfoIF[] getProvisionedApplications(Map context, CSSPrincipalIF principal, String satisfyAll, String[] inKeys)
			throws CSSException;

	/**
	 * Takes and returns entry strings in the same array form as the other entry-based methods.
	 */
	public String[] getDelegatedEntries(Map context, CSSPrincipalIF principal, String[] userEntries) throws CSSException;

	/**
	 * This is the all-in-one get-users-in-apps method. It takes a user search
	 * filter, an array of CSSRoleInfo objects and an AppGuid string: - returns
	 * those users in the application specified by appGuid that match the user
	 * filter and have any of the roles specified in the roleInfoList.
	 * 
	 * @param The
	 *            CSSUserSearchFilter
	 * @param The
	 *            array application name name string
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param appname
	 *            to be searched
	 * @param filter
	 *            to search for
	 * @param roles
	 *            to be searched
	 * @return CSSUsers of CSSUserIFs[]
	 * 
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSApplicationNotFoundException
	 *             If the application does not exist
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	public CSSUserIF[] getAllProvisionedUsersInApps(Map context, CSSPrincipalIF principal, UserSearchFilter aFilter, CSSRoleInfo[] aRoleInfoList,
	        String anAppGuid)
			throws CSSException;

	/**
	 * This is the all-in-one get-groups-in-apps method. It takes a user search
	 * filter, an array of CSSRoleInfo objects and an AppGuid string: - returns
	 * those groups in the application specified by appGuid that match the
	 * filter and have any of the roles specified in the roleInfoList.
	 * 
	 * @param The
	 *            CSSGroupSearchFilter
	 * @param The
	 *            array application name name string
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param appname
	 *            to be searched
	 * @param filter
	 *            to search for
	 * @param roles
	 *            to be searched
	 * @return CSSUsers of CSSUserIFs[]
	 * 
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSApplicationNotFoundException
	 *             If the application does not exist
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 */
	public CSSGroupIF[] getAllProvisionedGroupsInApps(Map context, CSSPrincipalIF principal, GroupSearchFilter aFilter, CSSRoleInfo[] aRoleInfoList,
	        String anAppGuid)
			throws CSSException;

	/**
	 * This is the all-in-one getRolesList method It returns an array of
	 * CSSAppEntryIFs containing the application role names for each
	 * domain:externalUserIdentity entry
	 * 
	 * @param userEntries
	 *            String array of userEntries (domain:externalUserIdentity)
	 * @param roles
	 *            to be searched
	 * @param useCache
	 *            is used for getting data from cache versus from a failsafe if
	 *            an appname is specified.
	 * @return of CSSAppEntryIF[]
	 * 
	 * @throws CSSInvalidEntryException
	 *             When the user is not valid
	 * @throws CSSInvalidGroupException
	 *             When the group is not valid
	 * @throws CSSAuthorizationException
	 *             if the authenticated user is not authorized for the requested
	 *             information
	 * @throws CSSInvalidIdentityException
	 *             if the external domain is null or incorrectly formatted if
	 *             the external user is null or incorrectly formatted
	 * @throws CSSCommunicationException
	 *             if communication with the CSS User Data Service is unable to
	 *             be established or is otherwise interrupted
	 * @throws CSSException
	 *             if errors occur that are not covered by one of the exceptions
	 *             above, such as a configuration exception or a security
	 *             exception
	 * 
	 */
	public CSSProvisioningInfoIF getProvisioningInfoForEntries(Map context, CSSPrincipalIF principal, String[] userEntries, String[] applications,
	        boolean useCache)
			throws CSSCommunicationException, CSSException;

	/**
	 * All-in-one getRolesForGroup
	 * method: - gets the CSSRoleIF objects that apply to the groupEntry,
	 * optionally restricting the set to the roles that meet the application
	 * name and role type values, if these are present This method is for groups
	 * only
	 * 
	 * @return the array of CSS Roles that are related to the group
	 * 
	 * @throws CSSAuthorizationException
	 *             If the user is not authorized
	 * @throws CSSInvalidGroupException
	 *             If the group cannot be found
	 * @throws CSSCommunicationException
	 *             If a communication error occurs
	 * @throws CSSException
	 *             If any other error occurs
	 */
	public CSSProvisionedGroupIF getProvisioningInfoForGroup(Map context, CSSPrincipalIF principal, CSSGroupIF group, String[] applications)
			throws CSSCommunicationException, CSSException;

	/**
	 * All-in-one getRolesForUser method:
	 * - gets the CSSRoleIF objects that apply to externalDomain:user, optionally
	 * restricting the set to the roles that meet the application name and role
	 * type values, if these are present.
	 * 
	 * @param principal
	 *            Mapped CSS APP Entry for the calling App
	 * @param externalUser
	 *            to be searched
	 * @param applicationName
	 *            to be searched
	 * @return the array of CSS Roles that are related to externalDomain
	 *         /externalUserIdentity
	 * 
	 * @throws CSSInvalidIdentityException
	 *             If the user cannot be found
	 * @throws CSSAuthorizationException
	 *             If the user is not authorized
	 * @throws CSSInvalidIdentityException
	 *             If the external user or domain is invalid
	 * @throws CSSCommunicationException
	 *             If a communication error occurs
	 * @throws CSSException
	 *             If any other error occurs
	 */
	public CSSProvisionedUserIF getProvisioningInfoForUser(Map context, CSSPrincipalIF principal, CSSUserIF user, String[] applications)
			throws CSSCommunicationException, CSSException;

	/**
	 * Returns the set of roles for the entries within the application
	 * 
	 * @param principal
	 * @param userEntries
	 * @param applicationName
	 * @return
	 * @throws CSSException
	 */
	public Set<String> getRolesForEntries(Map context, CSSPrincipalIF principal, Set<String> userEntries, String applicationName) throws CSSException;

	/**
	 * Returns the applications for a given Product Type
	 * 
	 * @param principal
	 * @param productType
	 * @return
	 * @throws CSSException
	 */
	public Set<CSSApplicationInstance> getApplicationsForProductType(Map context, CSSPrincipalIF principal, String productType) throws CSSException;

	/**
	 * Returns the Application Instance for a given application GUID
	 * 
	 * @param principal
	 * @param applicationGUID
	 * @return
	 * @throws CSSException
	 */
	public CSSApplicationInstance getApplicationInstance(Map context, CSSPrincipalIF principal, String applicationGUID) throws CSSException;

	/**
	 * Identifies the application only by its GUID.
	 */
	public void deleteApplication(Map context, CSSPrincipalIF principal, String applicationGUID) throws CSSException;

	/**
	 * Argument order matters: the source GUID comes first and the target GUID second.
	 */
	public void copyProvisioning(Map context, CSSPrincipalIF principal, String oldApplicationGUID, String newApplicationGUID) throws CSSException;

	/**
	 * Works on a whole product type, not on a single application GUID.
	 */
	public void deleteProduct(Map context, CSSPrincipalIF principal, String productType) throws CSSException;

	/**
	 * Takes product type, application name and GUID together, in the same order as
	 * registerApplication.
	 */
	public void resolveApplicationIds(Map context, CSSPrincipalIF principal, String productType, String applicationName, String applicationGUID)
			throws CSSException;

	/**
	 * Same parameter order as resolveApplicationIds. It also declares communication, authorization
	 * and identity exceptions.
	 */
	public void registerApplication(Map context, CSSPrincipalIF principal, String productType, String applicationName, String applicationGUID)
			throws CSSCommunicationException, CSSAuthorizationException, CSSInvalidIdentityException, CSSException;
}
