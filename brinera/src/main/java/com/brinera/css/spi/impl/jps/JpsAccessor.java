/*
 * Wraps the JPS security services behind a lazily created singleton. getInstance builds the single
 * instance, whose construction installs the JPS Java policy provider when it is absent and then
 * fetches the identity store, login service and policy store from the JPS context. Password login
 * and name-only assertion login run through JPS login modules, and the resulting Subject is
 * rebuilt by convertToWlsSubject with WebLogic user and group principals, which the group and
 * enterprise-role lookups later read back. Role and permission lookups load an application policy
 * through getApplicationPolicy and merge the application roles granted to each principal;
 * getPermissions also writes those roles into the caller's Subject before asking the policy for
 * permissions. The remaining methods search the identity store for users and groups and report
 * attribute names, where system properties take precedence over store settings.
 */
package com.brinera.css.spi.impl.jps;

import com.brinera.css.common.CssJpsApplicationRole;
import com.brinera.css.log.CSSLog;

import java.security.AccessController;
import java.security.PermissionCollection;
import java.security.Policy;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import oracle.security.idm.IMException;
import oracle.security.idm.Identity;
import oracle.security.idm.ObjectNotFoundException;
import oracle.security.idm.Role;
import oracle.security.idm.SearchParameters;
import oracle.security.idm.SearchResponse;
import oracle.security.idm.SimpleSearchFilter;
import oracle.security.idm.User;
import oracle.security.jps.ContextFactory;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.ResourcePermission;
import oracle.security.jps.internal.api.jaas.AssertionException;
import oracle.security.jps.internal.api.jaas.module.JpsLoginModuleFactory;
import oracle.security.jps.internal.api.jaas.module.JpsLoginModuleType;
import oracle.security.jps.internal.common.callback.JpsCallbackHandler;
import oracle.security.jps.internal.core.principals.JpsPrincipalFactory;
import oracle.security.jps.internal.policystore.JavaPolicyProvider;
import oracle.security.jps.principals.JpsApplicationRole;
import oracle.security.jps.principals.JpsEnterpriseRole;
import oracle.security.jps.principals.JpsUser;
import oracle.security.jps.service.idm.asserter.AsserterException;
import oracle.security.jps.service.idstore.IdentityStoreException;
import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.idstore.IdentityStoreType;
import oracle.security.jps.service.login.LoginService;
import oracle.security.jps.service.policystore.ApplicationPolicy;
import oracle.security.jps.service.policystore.PolicyObjectNotFoundException;
import oracle.security.jps.service.policystore.PolicyStore;
import oracle.security.jps.service.policystore.PolicyStoreException;
import oracle.security.jps.util.JpsUtil;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

/**
 * The constructor is private, so instances come only from getInstance; the three service fields
 * are filled once during construction and are then read by the lookup methods.
 */
public class JpsAccessor {

	/**
	 * Passed as the class tag to every CSSLog call in this class.
	 */
	private static String CLASS_NAME = JpsAccessor.class.getName();

	/**
	 * Any failure while installing the policy provider or obtaining a service propagates out of
	 * getInstance, and no instance is stored.
	 */
	private JpsAccessor() throws Exception {
		this.initializeJPS();
	}

	/**
	 * This method authenticates the user by the supplied user credentials and
	 * returns a valid Subject
	 * 
	 * @param userName
	 *            the credential for username
	 * @param password
	 *            the password for user
	 * @return the Subject
	 */
	public Subject authenticate(final String userName, final String password) throws AsserterException, LoginException, JpsException {
		final String methodName = CSSLog.getMethodName("authenticate");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userName, "******");
		// The password is copied character by character because the callback handler takes a char
		// array; a null password throws NullPointerException here, before any login attempt.
		char[] pwd = new char[password.length()];
		for (int i = 0; i < password.length(); i++) {
			pwd[i] = password.charAt(i);
		}

		JpsCallbackHandler callbackHndlr = new JpsCallbackHandler(userName, pwd);
		LoginContext loginContext = null;
		JpsLoginModuleFactory jpsLoginModuleFactory = JpsLoginModuleFactory.getLoginModuleFactory();
		if (jpsLoginModuleFactory != null) {
			// The user-authentication module type is used with a fresh, empty Subject, which the
			// login step fills with the authenticated principals.
			loginContext = jpsLoginModuleFactory.getLoginContext(JpsLoginModuleType.USER_AUTHENTICATION, new Subject(), callbackHndlr);
		}       
		// Bad credentials make login throw LoginException, so this method never returns a Subject
		// that was not authenticated.
		loginContext.login();
		Subject subject = loginContext.getSubject();
		// JPS user and enterprise-role principals are replaced by WebLogic user and group
		// principals, which are the types getAuthenticatedUser, getGroupsList and
		// getEnterpriseAndDataRoles look for.
		subject = convertToWlsSubject(subject);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, subject);
		return subject;
	}

	/**
	 * This method returns the authenticated user's information
	 * 
	 * @param subject
	 * @return
	 * @throws IdentityStoreException
	 */
	public User getAuthenticatedUser(final Subject subject) throws IdentityStoreException, IMException {
		// Resolves the first principal, in the set's iteration order, that is a JpsUser or
		// WLSUserImpl; the result is null for a null Subject, for one with no principals, or when
		// no user principal is present.
		if ((subject != null) && (subject.getPrincipals().size() > 0)) {
			Iterator principalItr = subject.getPrincipals().iterator();
			User idmUser = null;
			Principal p = null;
			while (principalItr.hasNext()) {
				p = (Principal) principalItr.next();
				if (p instanceof JpsUser || p instanceof WLSUserImpl ) {
					// The method returns at the first user principal, so any later user principals
					// in the set are never looked up.
					idmUser = idStore.getIdmStore().searchUser(p);
					return idmUser;
				}
			}
			return idmUser;
		} else {
			return null;
		}
	}

	/**
	 * This method returns all jps groups associated to a Supplied JPS Subject 
	 * @param subject
	 * @return
	 * @throws PolicyStoreException
	 */
	public List getGroupsList(final Subject subject) throws PolicyStoreException {
		// Passes a null appId; the two-argument form does not read appId at all.
		return getGroupsList(subject,null);
	}

	/**
	 * This method returns all jps groups associated to a Supplied JPS Subject 
	 * @param subject
	 * @return
	 * @throws PolicyStoreException
	 */
	public List getGroupsList(final Subject subject, String appId) throws PolicyStoreException {
		// Only WLSGroupImpl names are collected. For example, a Subject holding WLSUserImpl alice
		// and WLSGroupImpl Admins yields ["Admins"], while a Subject still holding
		// JpsEnterpriseRole principals yields an empty list.
		if ((subject != null) && (subject.getPrincipals().size() > 0)) {
			List groupsList = new ArrayList();
			Set enterpriseRoles = subject.getPrincipals(WLSGroupImpl.class);
			Iterator principalItr = enterpriseRoles.iterator();
			Principal p = null;
			while (principalItr.hasNext()) {
				p = (Principal) principalItr.next();
				groupsList.add(p.getName());
			}
			return groupsList;
		} else {
			return new ArrayList();
		}
	}

	/**
	 * Builds the combined list in a fixed order: first the application roles granted in appId's
	 * policy, then the enterprise roles resolved from the identity store. Every entry is wrapped
	 * as a CssJpsApplicationRole holding a name and a GUID.
	 */
	public List getRolesList(final Subject subject, final String appId) throws PolicyStoreException {
		final String methodName = CSSLog.getMethodName("getRolesList");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, subject, appId);
		List roleList = null;
		try {
			// In this case a fresh empty list is returned while roleList is still null, so the
			// exit log records null.
			if ((subject == null) || (appId == null) || (subject.getPrincipals().size() <= 0)) {
				return new ArrayList();
			} else {
				roleList = new ArrayList();
				// A missing application policy throws PolicyStoreException from this call, and it
				// propagates out of getRolesList.
				List appRolesList = this.getAppRolesAsList(subject, appId);
				CssJpsApplicationRole cssJpsApplicationRole = null;
				if ( appRolesList != null && appRolesList.size() > 0 ){
					for (int i = 0; i < appRolesList.size(); i++) {
						JpsApplicationRole jpsRole = (JpsApplicationRole) appRolesList.get(i);
						// The comparison ignores case, so a role named Anonymous-Role is dropped
						// as well.
						if ( !jpsRole.getName().equalsIgnoreCase("anonymous-role")) {
							cssJpsApplicationRole = new CssJpsApplicationRole(jpsRole.getName(), jpsRole.getGuid());
							roleList.add(cssJpsApplicationRole);
						}
					}
				}

				List enterpriseRoles = null;
				// get enterprise roles
				try {
					// Any failure here, including an identity store error, is logged at debug
					// level and swallowed, so the caller still receives the application roles.
					enterpriseRoles = this.getEnterpriseAndDataRoles(subject);
				} catch (Exception e) {
					CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40071", e, e.getMessage());
				}
				if ((enterpriseRoles != null) && (!enterpriseRoles.isEmpty())) {
					roleList.addAll(enterpriseRoles);
				}
			}
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roleList);
		}
		return roleList;
	}

	/**
	 * Asks the policy separately for the roles granted to each principal and merges the results,
	 * keeping only the first role object seen for each name. For example, if both alice and Admins
	 * are granted Viewer, the list holds one Viewer entry.
	 */
	private List getAppRolesAsList(final Subject subject, final String appId) throws PolicyStoreException {
		if ((subject == null) || (appId == null) || (subject.getPrincipals().size() <= 0)) {
			return new ArrayList();
		} else {
			Set usersAndRoles = subject.getPrincipals();
			List addedAppRoles = new ArrayList();
			List rolesList = new ArrayList();
			ApplicationPolicy appPolicy = getApplicationPolicy(appId);
			Iterator principalItr = usersAndRoles.iterator();
			JpsApplicationRole appRole = null;
			while (principalItr.hasNext()) {
				Principal p = (Principal) principalItr.next();
				List appRoles = appPolicy.getAllGrantedAppRoles(p);
				if (appRoles != null && appRoles.size() > 0) {
					for (int i = 0; i < appRoles.size(); i++) {
						appRole = (JpsApplicationRole) appRoles.get(i);
						// Duplicates are detected by role name through a linear list search, not
						// by role equality.
						if (!addedAppRoles.contains(appRole.getName())) {
							rolesList.add(appRole);
							addedAppRoles.add(appRole.getName());
						}
					}
				}
			}
			return rolesList;
		}
	}

	/** 
	 * This method determines all the permissions that were associated with the given supplied application ID
	 *  and the permissions are determined on the basis of the roles that are associated to the subject
	 * @param subject
	 * @param appId
	 * @return resource permissions
	 * @throws JpsException
	 */
	public List getPermissions(final Subject subject,final String appId) throws JpsException {
		final String methodName = CSSLog.getMethodName("getPermissions");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, subject, appId);
		List permList = null;
		try {
			// A null or whitespace-only appId returns an empty list before any policy lookup or
			// change to the Subject.
			if ((appId == null) || (appId.trim().equals(""))) {
				return new ArrayList();
			} else {
				ApplicationPolicy appPolicy = getApplicationPolicy(appId);
				// This call puts the granted application roles into the Subject as principals, so
				// grants made to those roles are among what the policy matches against the Subject
				// below; it changes the caller's Subject.
				addAppRoles(subject, appId);
				permList = new ArrayList();
				if (appPolicy != null) {
					PermissionCollection permCollection = appPolicy.getPermissions(subject, ResourcePermission.class);
					if ((permCollection != null)) {
						Enumeration perms = permCollection.elements();
						while (perms.hasMoreElements()) {
							// The cast relies on the collection holding only the
							// ResourcePermission type requested in the call above.
							ResourcePermission resPerm = (ResourcePermission) perms.nextElement();
							permList.add(resPerm);
						}
					}
				}
			}
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
		return permList;
	}

	private void addAppRoles(final Subject subject, final String appId) throws JpsException {
		Set usersAndRoles = subject.getPrincipals();
		// The names of the application roles already in the Subject are gathered first so that
		// they can be skipped below.
		Set existingAppRoles = subject.getPrincipals(JpsApplicationRole.class);
		List existingAppRoleNames = new ArrayList();
		JpsApplicationRole tempRole = null;
		Iterator existingAppRolesItr = existingAppRoles.iterator();
		while (existingAppRolesItr.hasNext()) {
			tempRole = (JpsApplicationRole) existingAppRolesItr.next();
			existingAppRoleNames.add(tempRole.getName());
		}
		List appRoles = this.getAppRolesAsList(subject, appId);
		if (appRoles != null && appRoles.size() > 0) {
			JpsApplicationRole jpsApplicationRole = null;
			Iterator rolesItr = appRoles.iterator();
			while(rolesItr.hasNext()) {
				jpsApplicationRole = (JpsApplicationRole)rolesItr.next();
				// Granted roles are added to the subject, and names it already holds are never
				// added twice.
				if ( !existingAppRoleNames.contains(jpsApplicationRole.getName())) {
					// Adding to the live principal set needs a writable Subject; Subject throws
					// IllegalStateException when it is read-only.
					subject.getPrincipals().add(jpsApplicationRole);
				}
			}
		}
	}

	/**
	 * This method gets the authenticated user information from jps context
	 * @return
	 */
	public Subject authenticateProxyUser() {
		final String methodName = CSSLog.getMethodName("authenticateProxyUser");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		Subject authenticatedSubject = null;
		try {
			// Reads the Subject bound to the current access control context, for example one set
			// by Subject.doAs; the result is null when none is bound.
			authenticatedSubject = Subject.getSubject(AccessController.getContext());
			// A missing or writable Subject is returned unchanged. A read-only one is copied into
			// a new writable Subject with the same principals but no credentials, so addAppRoles
			// can add principals to it later.
			if ((authenticatedSubject == null ) || !authenticatedSubject.isReadOnly() ) {
				return authenticatedSubject;
			} else {
				Subject newAuthenticatedSubject = new Subject();
				newAuthenticatedSubject.getPrincipals().addAll(authenticatedSubject.getPrincipals());
				return newAuthenticatedSubject;
			} 
		} finally {
			// The exit log records the original Subject, not the copy that may be returned.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, authenticatedSubject);
		}
	}

	/**
	 * @param userName
	 * @return
	 * @throws AssertionException
	 * @throws JpsException
	 * @throws LoginException
	 */
	public Subject authenticateProxyUser(final String userName) throws AssertionException, JpsException, LoginException {
		final String methodName = CSSLog.getMethodName("authenticateProxyUser");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userName);
		Subject assertedSubject = null;
		// With no password, the assertion module identifies the user by name alone.
		JpsCallbackHandler assertionHndlr = new JpsCallbackHandler(userName, null);
		try {
			try {
					// The login runs inside doPrivileged, so it is checked against this class's
					// protection domain rather than the caller's.
					assertedSubject = (Subject) AccessController.doPrivileged(new PrivilegedExceptionAction() {
						public Object run()
								throws LoginException, JpsException {
					JpsLoginModuleFactory assertionModuleFactory = JpsLoginModuleFactory.getLoginModuleFactory();
					LoginContext assertionContext = null;
					if (assertionModuleFactory != null) {
						assertionContext = assertionModuleFactory.getLoginContext(JpsLoginModuleType.USER_ASSERTION, new Subject(),
								assertionHndlr);
					}
					assertionContext.login();
					return assertionContext.getSubject();
				}
			});
		} catch (PrivilegedActionException pae) {
			// Unwraps the checked exception thrown inside run, so callers see the original
			// JpsException or LoginException.
			if (pae.getException() instanceof JpsException) {
				throw (JpsException) pae.getException();
			} else {
				if (pae.getException() instanceof LoginException) {
					throw (LoginException) pae.getException();
				}
			}
		}
		// Conversion happens before the authenticated role is added, so that role ends up on the
		// returned Subject with WebLogic principals.
		assertedSubject = convertToWlsSubject(assertedSubject);
		// Adds authenticated role to the Subject so that application roles are granted permissions with authenticated-role
		JpsPrincipalFactory.addAuthenticatedRole(assertedSubject);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, assertedSubject);
		}
		return assertedSubject;
	}

	/** 
	 * This method converts the Jps Subject to WLSSubject.
	 * @param subject
	 * @return
	 */
	private Subject convertToWlsSubject(final Subject subject) {
		// A null input gives null; otherwise a new Subject is always returned, holding principals
		// only and none of the original credentials.
		if (subject == null)
			return null;
		Subject wlsSubject = new Subject();
		Set wlsPrincipals = new HashSet();
		if ((subject.getPrincipals() != null) && (subject.getPrincipals().size() > 0)) {
			Iterator itr = subject.getPrincipals().iterator();
			while (itr.hasNext()) {
				Principal p = (Principal) itr.next();
				// An enterprise role becomes a WebLogic group of the same name, a JPS user becomes
				// a WebLogic user, and any other principal, such as an application role, is kept
				// as is; the HashSet drops equal duplicates.
				if (p instanceof JpsEnterpriseRole) {
					WLSGroupImpl grpPrincipal = new WLSGroupImpl(p.getName());
					wlsPrincipals.add(grpPrincipal);
				} else if (p instanceof JpsUser) {
					WLSUserImpl usrPrincipal = new WLSUserImpl(p.getName());
					wlsPrincipals.add(usrPrincipal);
				} else {
					wlsPrincipals.add(p);
				}
			}
			if (wlsPrincipals.size() > 0) {
				wlsSubject.getPrincipals().addAll(wlsPrincipals);
			}
		}
		return wlsSubject;
	}

	/**
	 * 
	 * @param appId
	 * @param userName
	 * @return
	 * @throws PolicyObjectNotFoundException
	 * @throws PolicyStoreException
	 * @throws IdentityStoreException
	 */
	public List getAllProvisionedUsersInApp( final String appId, String userName) throws PolicyObjectNotFoundException, PolicyStoreException, IdentityStoreException, IMException {
		// appId appears only in the logs; the result comes from an identity store user search that
		// filters USER_NAME by userName, and it is not narrowed by application.
		final String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, appId, userName);
		List userList = null;
		try {
			userList = new ArrayList();
			Iterator principalItr = null;
			Principal p = null;
			JpsUser user = null;

			List principals = null;
			new ArrayList();
			SimpleSearchFilter srcFilter = idStore.getIdmStore().getSimpleSearchFilter(
					"USER_NAME", 1, userName);
			SearchParameters params = new SearchParameters();
			params.setFilter(srcFilter);
			SearchResponse resp1 = idStore.getIdmStore().searchUsers(params);
			while (resp1.hasNext()) {
				try {
					// A user that raises ObjectNotFoundException while being read is skipped
					// silently, so the list holds only principals that could be read.
					Identity idy = resp1.next();
					userList.add( idy.getPrincipal());
				} catch (ObjectNotFoundException onfe) {
				}
			}
		}  finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userList);
		}
		return userList;
	}

	/**
	 * 
	 * @param userName
	 * @return
	 * @throws Exception
	 */
	public List getUsers(final String userName) throws Exception {
		// Returns a one-element list with the user's principal, or null when the store throws
		// ObjectNotFoundException or returns no user; the result is never an empty list.
		List users = null;
		User user = null;
		try{
			user = idStore.getIdmStore().searchUser(userName);
		} catch(ObjectNotFoundException onfe){
			return null;
		}
		if (user != null) {
			users = new ArrayList();
			users.add(user.getPrincipal());
		}
		return users;
	}

	/**
	 * 
	 * @param groupName
	 * @return
	 * @throws Exception
	 */
	public List getGroups(final String groupName) throws Exception {
		// Mirrors getUsers for groups: it returns a one-element list with the role's principal, or
		// null when the role is not found.
		List groups = null;
		Role role = null;
		try{
			role = idStore.getIdmStore().searchRole(1,groupName);
		} catch(ObjectNotFoundException onfe){
			return null;
		}
		if (role != null) {
			groups = new ArrayList();
			groups.add(role.getPrincipal());
		}
		return groups;
	}

	/** 
	 * This method determines all the Enterprise and Data Roles that were associated with the subject
	 */
	private List getEnterpriseAndDataRoles(final Subject subject) throws Exception {
		final String methodName = CSSLog.getMethodName("getEnterpriseAndDataRoles");
		// Each WebLogic group name is looked up as a role in the identity store. Names that are
		// not found are logged and skipped, so groups Admins and Gone, where Gone is missing,
		// yield only the entry for Admins. Other exceptions propagate, and getRolesList then drops
		// all enterprise roles.
		Set<WLSGroupImpl> enterpriseRoles = subject.getPrincipals(WLSGroupImpl.class);
		List entRolesList = new ArrayList();
		Iterator<WLSGroupImpl> rolesItr = enterpriseRoles.iterator();
		Role enterpriseRole = null;
		CssJpsApplicationRole cssJpsApplicationRole = null;
		while (rolesItr.hasNext()) {
			WLSGroupImpl rolePrincipal = rolesItr.next();
			try {
				enterpriseRole = idStore.getIdmStore().searchRole(1,rolePrincipal.getName());
				cssJpsApplicationRole = new CssJpsApplicationRole(enterpriseRole.getName(),enterpriseRole.getGUID());
				entRolesList.add(cssJpsApplicationRole);
			} catch (ObjectNotFoundException e) {
				CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40071",e,e.getMessage());
			}
		}
		return entRolesList;
	}

	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public String getApplicationContextID() throws Exception { 
		String contextApplicationID = null;
		// Delegates to JpsUtil, and any exception propagates to the caller.
		contextApplicationID = JpsUtil.getApplicationContextID(); 
		return contextApplicationID; 
	}

	/**
	 * 
	 * @param appId
	 * @return
	 * @throws PolicyStoreException
	 */
	private ApplicationPolicy getApplicationPolicy(final String appId) throws PolicyStoreException {
		final PolicyStore tempPolicyStore = policyStore;
		final String applicationId = appId;
		ApplicationPolicy appPolicy = null;
		try {
			// The policy store lookup runs inside doPrivileged, so it is checked against this
			// class's permissions rather than the caller's.
			appPolicy = (ApplicationPolicy) AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws PolicyStoreException {
					return tempPolicyStore.getApplicationPolicy(applicationId);
				}
			});
		} catch (PrivilegedActionException pae) {
			// The cast holds because PolicyStoreException is the only checked exception that run
			// declares.
			throw (PolicyStoreException) pae.getException();
		}
		// A missing policy is turned into PolicyStoreException, so callers never receive a null
		// policy.
		if (appPolicy == null) {
			throw new PolicyStoreException("Application Policy for " + appId + " was not found in the PolicyStore");
		}
		return appPolicy;
	}

	/**
	 * This method returns the userNameAttribute supplied for the JPS Configuration
	 * @return
	 */
	public String getUserNameAttribute() {
		final String methodName = CSSLog.getMethodName("getUserNameAttribute");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		Map<String, String> propsMap = null; 
		String userNameAttribute = null;
		try {
			// A non-blank system property wins; otherwise username.attr is read from the identity
			// store properties. The result is null when neither is set, and an exception is logged
			// at debug level instead of being thrown.
			userNameAttribute = System.getProperty("idstore.username.attribute", null);
			if ((userNameAttribute != null) && (userNameAttribute.trim().length() > 0)) {
				return userNameAttribute;
			} else {
				propsMap = idStore.getProperties();
				if (!propsMap.isEmpty()) {
					userNameAttribute = (String) propsMap.get("username.attr");
				} 
			}
		} catch (Exception e) {
			CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40072",e,e.getMessage());
		}finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userNameAttribute);
		}
		return userNameAttribute;
	}

	/**
	 * This method returns the identity attribute supplied for the JPS Configuration
	 * @return
	 */
	public String getIdentityAttribute() {
		String methodName = CSSLog.getMethodName("getIdentityAttribute");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		String idAttribute = null;

		try {
			// A non-blank system property wins; otherwise the attribute is chosen by identity
			// store type. Unlisted store types and any exception both give orclguid.
			idAttribute = System.getProperty("idstore.identityAttribute", null);
			if ((idAttribute != null) && (idAttribute.trim().length() > 0)) {
				return idAttribute;
			} else {
				if ((idStore.getIdStoreType().equals(IdentityStoreType.OVD))
						|| (idStore.getIdStoreType().equals(IdentityStoreType.OID))) {
					return "orclguid";
				} else if (idStore.getIdStoreType().equals(IdentityStoreType.ACTIVE_DIRECTORY)) {
					return "objectguid";
				} else if (idStore.getIdStoreType().equals(IdentityStoreType.EDIRECTORY)) {
					return "guid";
				} else if (idStore.getIdStoreType().equals(IdentityStoreType.IPLANET)) {
					return "nsuniqueid";
				} else  if (idStore.getIdStoreType().equals(IdentityStoreType.OPEN_LDAP)) {
					return "entryuuid";
				} else  {
					return "orclguid";
				}
			}
		} catch (Exception e) {
			CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40072",e,e.getMessage());
			return "orclguid";
		}finally {
			// Unlike the other traced methods, the exit log here records no result value.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	} 

	/**
	 * This method initializes weblogic and JPS Related Services
	 * @throws Exception
	 */
	private void initializeJPS() throws Exception {
		// The return value of isWeblogic is ignored, and the policy provider is installed before
		// the JPS context is obtained.
		isWeblogic();
		setJpsPolicyProvider();
		ContextFactory ctxFactory = JpsContextFactory.getContextFactory();
		JpsContext ctx = ctxFactory.getContext();
		// These three services are the only instance state, and they are kept for the life of the
		// singleton.
		idStore = (IdentityStoreService) ctx.getServiceInstance(IdentityStoreService.class);
		loginService = (LoginService) ctx.getServiceInstance(LoginService.class);
		policyStore = (PolicyStore) ctx.getServiceInstance(PolicyStore.class);
	}

	/**
	 * This method checks if weblogic is available
	 * @return
	 */
	private boolean isWeblogic() {
		// isWLS is only ever set to true, when weblogic.name is non-blank; nothing sets it back to
		// false.
		String weblogicName = System.getProperty("weblogic.name", null);
		if ((weblogicName != null) && (weblogicName.trim().length() > 0)) {
			isWLS = true;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * This method sets the JpsProvider
	 * @throws Exception
	 */
	private void setJpsPolicyProvider() throws Exception {
		Class cls = null;
		Policy policy = null;
		Policy retrievedPolicy = Policy.getPolicy();
		// A new JavaPolicyProvider is loaded reflectively through the thread context class loader
		// only when the current policy is not one already. Installing it replaces the JVM-wide
		// policy for all code.
		if ((retrievedPolicy == null) || (!(retrievedPolicy instanceof JavaPolicyProvider))) {
			cls = Class.forName("oracle.security.jps.internal.policystore.JavaPolicyProvider", true, Thread.currentThread().getContextClassLoader());
			policy = (Policy) cls.newInstance();
			if (policy != null)
				Policy.setPolicy(policy);
		}
	}

	/**
	 * Synchronization ensures concurrent first calls build only one instance. If the constructor
	 * throws, instance stays null and the next call tries again.
	 */
	public static synchronized JpsAccessor getInstance() throws Exception {
		if (instance == null) {
			instance = new JpsAccessor();
		}
		return instance;
	}

	private IdentityStoreService idStore = null;
	private LoginService loginService = null;
	private PolicyStore policyStore = null;
	private static JpsAccessor instance = null;
	private static boolean isWLS = false;
}
