package com.brinera.css;

import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;

import java.util.Map;

/**
 *
 * This interface is meant to provide a set of management APIs against the Native CSS users / groups / roles and delegated lists.
 * All the write operations (modify / insert) need an authenticated principal to be passed so as to perform authorization checks.
 *
 */
public interface CSSDirectoryManagementAPIIF
{

	/**
	 * API to be used to perform atomic adds on Native users.
	 * <br>The CSS implementation will perform checks for duplicate entries.
	 *
	 * <br>AdminPrincipal needs to be provided to check if the addition is authorized.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param principal CSSPrincipalIF Principal of authenticated user
	 * @param nativeUser CSSNativeUserIF Details of the user to be added
	 * @throws CSSAuthorizationException Exception thrown if the user is not authenticated/allowed to addicate
	 * @throws com.brinera.css.CSSEntityAlreadyExistsException Exception thrown when an entity with the same identity already exists
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void addNativeUser(Map context, CSSPrincipalIF principal, CSSNativeUserIF nativeUser) throws CSSEntityAlreadyExistsException, CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException;


	/**
	 * API to be used to perform atomic updates on Native users.
	 *
	 * <br>This API will NOT check for duplicates.
	 *
	 * <br>AdminPrincipal has to be passed. It is assumed that all checks of authorization and duplicates will be done within the calling API
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param principal CSSPrincipalIF Principal of authenticated admin user
	 * @param nativeUser CSSNativeUserIF Details of the user to be added
	 * @throws CSSInvalidUserException Exception thrown if the user does not exist
	 * @throws CSSAuthorizationException Exception thrown if the user is not authenticated/allowed to addicate
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSEntityAlreadyExistsException Exception thrown when an entity with the same identity already exists
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void updateNativeUser(Map context, CSSPrincipalIF principal, CSSNativeUserIF nativeUser) throws CSSInvalidUserException, CSSAuthorizationException, CSSNoProviderException, CSSEntityAlreadyExistsException, CSSCommunicationException, CSSException;

	/**
	 * update the User Group membership for a PSU.
	 * Usually this method should be called to modify the group list of a PSU.
	 *
	 * <br>Authorization will be checked on the AdminPrincpial.
	 *
	 * <br>External users and roles can be passed here and stored.
	 *
	 * <br>If a user has been deleted the password will get reset automatically.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to add users
	 * @param user CSSUserIF User Instance of the user details containing the identity, externalIdentity, type and providerID of the user
	 * @param groups java.lang.String[] This can be a mixture of identities and external identities
	 * @param replaceMembership boolean Replace or add membership of the list of groups/roles provided to the user provided
	 * @throws CSSInvalidUserException Exception thrown when the User cannot be found or the type provided is incorrect
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if the user is not authenticated/allowed to addicate
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSEntityAlreadyExistsException Exception thrown when an entity with the same identity already exists
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void updateExternalUserMemberShip(Map context, CSSPrincipalIF admin, CSSUserIF user, String groups [], boolean replaceMembership) throws CSSInvalidUserException, CSSAuthorizationException, CSSNoProviderException, CSSEntityAlreadyExistsException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to perform atomic adds on Native groups.
	 * <br>The CSS implementation will perform checks for duplicate entries.
	 *
	 * <br>AdminPrincipal has to be passed to check for authorization.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to add groups
	 * @param nativeGroup CSSNativeGroupIF Details of the group to be added
	 * @throws CSSEntityAlreadyExistsException Exception thrown when an entity with the same identity already exists
	 * @throws CSSCircularDependencyException Exception thrown when there is a circular dependency in the retrieved roles or groups
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void addNativeGroup(Map context, CSSPrincipalIF admin, CSSNativeGroupIF nativeGroup) throws CSSEntityAlreadyExistsException, CSSCircularDependencyException, CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to perform atomic updates on Native groups.
	 * This API will NOT check for duplicates.
	 *<br>AdminPrincipal needs to be provided to be able to perform checks for duplicates
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to add groups
	 * @param nativeGroup CSSNativeGroupIF Details of the group to updated
	 * @throws CSSInvalidGroupException Exception thrown when the group does not exist
	 * @throws CSSCircularDependencyException Exception thrown when there is a circular dependency in the retrieved roles or groups
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSEntityAlreadyExistsException Exception thrown when an entity with the same identity already exists
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void updateNativeGroup(Map context, CSSPrincipalIF admin, CSSNativeGroupIF nativeGroup) throws CSSInvalidGroupException, CSSCircularDependencyException, CSSAuthorizationException, CSSNoProviderException, CSSEntityAlreadyExistsException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to perform atomic adds on Native roles.
	 * The CSS implementation will perform checks for duplicate entries.
	 *
	 * <br>AdminPrincipal needs to be passed to perform authorization checks.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to add roles
	 * @param nativeRole CSSNativeRoleIF Details of the role to be added
	 * @throws CSSEntityAlreadyExistsException Exception thrown when an entity with the same identity already exists
	 * @throws CSSCircularDependencyException Exception thrown when there is a circular dependency in the retrieved roles or groups
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void addNativeRole(Map context, CSSPrincipalIF admin, CSSNativeRoleIF nativeRole) throws CSSEntityAlreadyExistsException, CSSCircularDependencyException, CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to perform atomic list adds on Delegated lists.
	 * The CSS implementation will perform checks for duplicate entries.
	 *
	 * <br>AdminPrincipal needs to be passed to perform authorization checks.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to add delegated lists
	 * @param dlist CSSDelegatedListIF Details of the list to be added
	 * @throws com.brinera.css.CSSEntityAlreadyExistsException Exception thrown when an entity with the same identity already exists
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void addDelegatedList(Map context, CSSPrincipalIF admin, CSSDelegatedListIF dlist) throws CSSEntityAlreadyExistsException, CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to perform atomic updates on Delegated lists.
	 *
	 * This API will NOT check for duplicates.
	 *
	 * <br>AdminPrincipal needs to be passed to do for authorization
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to update lists
	 * @param listName java.lang.String Name of the delegated list to be updated
	 * @param dlist CSSDelegatedListIF Details of the list to be updated
	 * @throws com.brinera.css.CSSEntityAlreadyExistsException Exception thrown when an entity with the same identity already exists
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void updateDelegatedList(Map context, CSSPrincipalIF admin, java.lang.String listName, CSSDelegatedListIF dlist) throws CSSEntityAlreadyExistsException, CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to perform list deletes on Delegated lists.
	 * <br>AdminPrincipal needs to be passed to perform authorization checks
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to delete lists
	 * @param listName java.lang.String Name of the delegated list to be deleted
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void deleteDelegatedList(Map context, CSSPrincipalIF admin, String listName ) throws CSSAuthorizationException, CSSNoProviderException,  CSSCommunicationException, CSSException ;

	/**
	 * API to be used to perform atomic updates on Native roles.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to update roles
	 * @param nativeRole CSSNativeRoleIF Details of the role to updated
	 * @throws CSSInvalidRoleException Exception thrown when the role does not exist
	 * @throws CSSCircularDependencyException Exception thrown when there is a circular dependency in the retrieved roles or groups
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSEntityAlreadyExistsException Exception thrown when an entity with the same identity already exists
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void updateNativeRole(Map context, CSSPrincipalIF admin, CSSNativeRoleIF nativeRole) throws CSSInvalidRoleException, CSSCircularDependencyException, CSSAuthorizationException, CSSNoProviderException, CSSEntityAlreadyExistsException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to perform Native user get (by identity) operation.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the authorized user
	 * @param identity java.lang.String User identity to be retrieved
	 * @throws CSSInvalidUserException Exception thrown when the User cannot be found or the type provided is incorrect
	 * @throws CSSInvalidIdentityException Exception thrown when the identity provided is incorrect
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 * @return CSSNativeUserIF the Native user instance retrieved
	 */
	public CSSNativeUserIF getNativeUserByIdentity(Map context, CSSPrincipalIF admin, java.lang.String identity) throws CSSInvalidUserException, CSSInvalidIdentityException, CSSNoProviderException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to perform Native Group get (by identity) operation
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the authorized user
	 * @param identity java.lang.String Group identity to be retrieved
	 * @throws CSSInvalidGroupException Exception thrown when the group does not exist
	 * @throws CSSInvalidIdentityException Exception thrown when the identity provided is incorrect
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 * @return CSSNativeGroupIF the native group instance retrieved
	 */
	public CSSNativeGroupIF getNativeGroupByIdentity(Map context, CSSPrincipalIF admin, java.lang.String identity) throws CSSInvalidGroupException, CSSInvalidIdentityException, CSSNoProviderException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to perform Native role get (by identity) operation
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the authorized user
	 * @param identity java.lang.String Role identity to be retrieved
	 * @throws CSSInvalidRoleException Exception thrown when the role does not exist
	 * @throws CSSInvalidIdentityException Exception thrown when the identity provided is incorrect
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 * @return CSSNativeRoleIF the Native role instance retrieved
	 */
	public CSSNativeRoleIF getNativeRoleByIdentity(Map context, CSSPrincipalIF admin, java.lang.String identity) throws CSSInvalidRoleException, CSSInvalidIdentityException, CSSNoProviderException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to obtain a new Native user instance.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the authorized user
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 * @return CSSNativeUserIF the Native user instance
	 */
	public CSSNativeUserIF getNativeUserInstance(Map context, CSSPrincipalIF admin) throws CSSNoProviderException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to obtain a new Native group instance.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the authorized user
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 * @return CSSNativeGroupIF the Native group instance
	 */
	public CSSNativeGroupIF getNativeGroupInstance(Map context, CSSPrincipalIF admin) throws CSSNoProviderException, CSSCommunicationException, CSSException;

	/**
	 * API to be used to obtain a new Native role instance for the given role name.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the authorized user
	 * @param roleName java.lang.String Name of the role
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws CSSEntityAlreadyExistsException Exception thrown when an entity with the same identity already exists
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 * @return CSSNativeRoleIF the Native Role instance
	 */
	public CSSNativeRoleIF getNativeRoleInstance(Map context, CSSPrincipalIF admin, java.lang.String roleName) throws CSSNoProviderException, CSSEntityAlreadyExistsException, CSSCommunicationException, CSSException;

	/**
	 * API to be used for the admin to set a password for any user
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to set password
	 * @param identity java.lang.String Identity of the PSU for password to be set
	 * @param password java.lang.String Password to be set
	 * @throws CSSAuthorizationException Exception thrown if the user is not authenticated/allowed to addicate
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSPasswordPolicyException Exception thrown if the password provided is not as per the password policy
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void setPassword(Map context, CSSPrincipalIF admin, java.lang.String identity, String password) throws CSSAuthorizationException,  CSSCommunicationException, CSSNoProviderException, CSSPasswordPolicyException, CSSException;

	/**
	 * API to be used for any user to set their own password.
	 * The CSSProvider implementation has to take care of diallowing similar old and new passwords
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param loginname java.lang.String Username for which the password is to be set
	 * @param oldPassword java.lang.String Old password provided for comparison
	 * @param newPassword java.lang.String New password to be set
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSPasswordPolicyException Exception thrown if the password provided is not as per the password policy
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void setPassword(Map context, java.lang.String loginname, java.lang.String oldPassword, java.lang.String newPassword) throws CSSCommunicationException, CSSNoProviderException, CSSPasswordPolicyException, CSSException;

	/**
	 * API to be used to perform delete users operation
	 *
	 * <br/>AdminPrincpal needs to be provided.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to delete users
	 * @param identities java.lang.String [] List of identities to be deleted
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void deleteNativeUsers(Map context, CSSPrincipalIF admin, java.lang.String [] identities) throws CSSAuthorizationException,  CSSNoProviderException,  CSSCommunicationException, CSSException ;

	/**
	 * API to be used to perform delete groups operation
	 *
	 * <br/>AdminPrincpal needs to be provided.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to delete groups
	 * @param identities java.lang.String [] List of identities to be deleted
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void deleteNativeGroups(Map context, CSSPrincipalIF admin, java.lang.String [] identities) throws CSSAuthorizationException,  CSSNoProviderException,  CSSCommunicationException, CSSException ;

	/**
	 * API to be used to perform delete roles operation
	 *
	 * <br/>AdminPrincpal needs to be provided.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to delete roles
	 * @param roleNames java.lang.String [] List of identities to be deleted
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void deleteNativeRoles(Map context, CSSPrincipalIF admin, java.lang.String [] roleNames) throws CSSAuthorizationException,  CSSNoProviderException,  CSSCommunicationException, CSSException ;

	/**
	 * API to be used to perform activate function on PSUs.
	 *
	 * <br/>AdminPrincpal needs to be provided.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to activate users
	 * @param identities java.lang.String [] List of identities to be activated
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void activateNativeUsers(Map context, CSSPrincipalIF admin, java.lang.String [] identities) throws CSSAuthorizationException,  CSSNoProviderException,  CSSCommunicationException, CSSException ;

	/**
	 * API to be used to perform de-activate function on PSUs.
	 *
	 * <br/>AdminPrincpal needs to be provided.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to deactivate users
	 * @param identities java.lang.String [] List of identities to be deactivated
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if user is not authenticated
	 * @throws com.brinera.css.CSSNoProviderException Exception thrown when the CSSProvider is not specified
	 * @throws com.brinera.css.CSSCommunicationException Exception thrown if errors occur while communicating with the CSSProvider
	 * @throws com.brinera.css.CSSException Base CSS exception
	 */
	public void deactivateNativeUsers(Map context, CSSPrincipalIF admin, java.lang.String [] identities) throws CSSAuthorizationException,  CSSNoProviderException,  CSSCommunicationException, CSSException;

	/**
	 * API to be used to perform get Delegated list on authenticated users.
	 *
	 * <br/>AdminPrincpal needs to be provided.
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation, etc.
	 * @param admin CSSAdminPrincipal Authenticated Admin Principal of the user authorized to get delegated lists
	 * @param identity java.lang.String Identity of the user whose delegated lists need to be returned
	 * @throws com.brinera.css.CSSAuthorizationException Exception thrown if the user is not authenticated/allowed to addicate
	 * @throws com.brinera.css.CSSException Base CSS exception
	 * @return CSSDelegatedListIF [] Array of CSSDelegatedListIF instances
	 */
	public CSSDelegatedListIF [] getDelegatedList(Map context, CSSPrincipalIF admin, java.lang.String identity ) throws CSSAuthorizationException, CSSException;
}
