/*
 * Wraps a JPS accessor as a lazily created singleton that authenticates users, looks up
 * provisioned users, groups and application roles, and turns JPS results into CSS user, group and
 * login-user objects. The private constructor fills static state shared by every call: the
 * accessor, the identity settings read from it and from system properties, and a role mapper that
 * may stay null if it fails to build. Authentication stores the JPS Subject in the user's info map
 * under "JPS_SUBJECT", and createLoginUser later reads it back to fetch groups and per-application
 * roles. Checked JPS, identity and policy-store exceptions are rethrown as CSSException or
 * CSSAuthenticationException, built with an operation-code logging context.
 */
package com.brinera.css.spi.impl.jps;

import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLoginUserIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CssJpsApplicationRole;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.datastructures.util.StarPattern;
import com.brinera.css.log.CSSLog;

import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import oracle.security.idm.IMException;
import oracle.security.idm.Property;
import oracle.security.idm.User;
import oracle.security.idm.UserProfile;
import oracle.security.idm.providers.stdldap.LDUserPrincipal;
import oracle.security.jps.JpsException;
import oracle.security.jps.ResourcePermission;
import oracle.security.jps.internal.api.jaas.AssertionException;
import oracle.security.jps.internal.idstore.xml.idm.user.IdmXmlUser;
import oracle.security.jps.principals.JpsUser;
import oracle.security.jps.service.idm.asserter.AsserterException;
import oracle.security.jps.service.idstore.IdentityStoreException;
import oracle.security.jps.service.policystore.PolicyObjectNotFoundException;
import oracle.security.jps.service.policystore.PolicyStoreException;

import weblogic.security.principal.WLSUserImpl;

/**
 * Every public lookup delegates to the static jpsAccessor, so getInstance must have run before any
 * instance method is called.
 */
public class JPSProvider {
	private static JPSProvider instance = null;
	private static JpsAccessor jpsAccessor = null;
	/**
	 * Stays null when CSSRoleMapper fails to build; the constructor only logs that failure, and
	 * processRoles then throws instead of mapping roles.
	 */
	private static CSSRoleMapper roleMapper = null;
	private static final String[] EMPTY_STRING_ARRAY = new String[0];
	private static final CSSUserIF[] EMPTY_USER_ARRAY = new CSSUserIF[0];	
	private static final CssJpsApplicationRole[] EMPTY_JPS_ROLES_ARRAY = new CssJpsApplicationRole[0];	
	/**
	 * These five settings are written once, during construction, and are read back through plain
	 * getters with no further checks.
	 */
	private static String IDENTITY_ATTRIBUTE = null;
	private static String USERNAME_ATTRIBUTE = null;
	private static String IDENTITY_PREFIX_VALUE = null;
	private static String IDENTITY_TYPE = null;
	private static boolean USE_USERNAME_AS_IDENTITY_ATTR = false; 	
	private static final String CLASS_NAME = JPSProvider.class.getName();

	/**
	 * Getting the accessor and reading the settings are wrapped together, so a failure in either
	 * aborts construction with a configuration exception; role-mapper failure is only logged, so
	 * the provider can still exist without it.
	 */
	private JPSProvider() throws CSSException {
		String methodName = CSSLog.getMethodName("JPSProvider");
		try {
			jpsAccessor = JpsAccessor.getInstance();
			initializeSystemPropertyVariables();
		} catch (Exception e) {
			// The original exception is kept as the cause, and its message goes in as the message
			// argument.
			throw new CSSConfigurationException(
					getLoggingContext("JPS_INIT"),
					CLASS_NAME, methodName, "5730", e, e.getMessage());
		}
		try {
			roleMapper = new CSSRoleMapper();
		} catch (CSSConfigurationException cce) {
			CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10302",
					cce, cce.getMessage());
		}
	}

	/**
	 * Any Throwable is swallowed here, so a settings failure leaves the attributes null and the
	 * flag false rather than stopping construction.
	 */
	private void initializeSystemPropertyVariables() {
		try {
			IDENTITY_ATTRIBUTE = jpsAccessor.getIdentityAttribute();
			USERNAME_ATTRIBUTE = jpsAccessor.getUserNameAttribute();
			
			String identityPrefixValue = System.getProperty("oracle.epm.css.identity.prefix", null);
			String useUsernameAsIdentityValue = System.getProperty("oracle.epm.css.useUsernameAsIdentityAttr", null);
			String identityType = System.getProperty("oracle.epm.css.identity.type", null);
			
			// A blank or whitespace-only prefix is ignored, but a non-blank one is stored
			// untrimmed, so " ab " keeps its spaces.
			if(identityPrefixValue != null && !"".equals(identityPrefixValue.trim())) {
				IDENTITY_PREFIX_VALUE = identityPrefixValue;
			}			
			// Only a case-insensitive "true" turns the flag on: "TRUE" sets it, while "yes" or "1"
			// leave it false.
			if(useUsernameAsIdentityValue !=null && "true".equalsIgnoreCase(useUsernameAsIdentityValue)) {
				USE_USERNAME_AS_IDENTITY_ATTR = true;
			}
			if(identityType != null && !"".equals(identityType.trim())) {
				IDENTITY_TYPE = identityType;
			}
		} catch (Throwable e) {
			//Do nothing.
		}
	}
	
	public String getIdentityPrefixValue () {
		return IDENTITY_PREFIX_VALUE;
	}
	
	public boolean useUsernameAsIdentityAttr() {
		return USE_USERNAME_AS_IDENTITY_ATTR;		
	}
	
	public String getIdentityType() {
		return IDENTITY_TYPE;
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one provider and fill the static
	 * fields only once.
	 */
	public static synchronized JPSProvider getInstance() throws CSSException {
		if (instance == null) {
			instance = new JPSProvider();
		}
		return instance;
	}

	/**
	 * The username is passed both to the accessor and to processUsers, where it filters the
	 * returned users by name as a star pattern.
	 */
	public CSSUserIF[] getAllProvisionedUsersInApp(Map context,
			String username, String applicationId) throws CSSException {
		List jpsUsers = null;
		CSSUserIF[] cssUsers = null;
		String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				username, applicationId);
		try {
			jpsUsers = jpsAccessor.getAllProvisionedUsersInApp(applicationId,
					username);
			// Can be null when the accessor returns no users, because processUsers returns null
			// rather than an empty array for an empty list.
			cssUsers = processUsers(jpsUsers, username);
		} catch (IdentityStoreException idse) {
			throw new CSSException(
					getLoggingContext("GET_PROVISIONED_USERS"),
					CLASS_NAME, methodName, "5731", idse, new String[] {
							idse.getMessage(), username });
		} catch (JpsException jpse) {
			throw new CSSException(
					getLoggingContext("GET_PROVISIONED_USERS"),
					CLASS_NAME, methodName, "5732", jpse, new String[] {
							jpse.getMessage(), username });
		} catch (IMException ime) {
			throw new CSSException(
					getLoggingContext("GET_PROVISIONED_USERS"),
					CLASS_NAME, methodName, "5733", ime, new String[] {
							ime.getMessage(), username });
		} finally {
			// Runs on success and on every rethrow, so exit logging always pairs with the entering
			// call; cssUsers is null when logged after an exception.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					cssUsers);
		}
		return cssUsers;
	}

	/**
	 * The password is masked as "******" in the entry log, while the username is logged as given.
	 */
	public CSSUserIF authenticate(Map context, String username, String password)
			throws CSSAuthenticationException, CSSException {
		CSSUserIF cssUser = null;
		Subject jpsSubject = null;
		String methodName = CSSLog.getMethodName("authenticate");		
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				username, "******");
		try {
			// The thread's class loader is set before any JPS call, and the same step is repeated
			// in the proxy and role lookups.
			CSSHelper.getHelper().setClassLoaderForCurrentThread();
			jpsSubject = jpsAccessor.authenticate(username, password);
			// A null Subject from the accessor is treated as a failed login and reported with the
			// username.
			if (jpsSubject == null) {
				throw new CSSAuthenticationException(
						getLoggingContext("AUTHENTICATE"),
						CLASS_NAME, methodName,	"5751", username);
			}
			// Turns the Subject into a CSS user and stores the Subject in it, which
			// createLoginUser needs later.
			cssUser = processSubject(jpsSubject);
		} catch (LoginException le) {
			throw new CSSAuthenticationException(
					getLoggingContext("AUTHENTICATE"),
					CLASS_NAME, methodName, "5734", le, new String[] {
							le.getMessage(), username });
		} catch (AsserterException ae) {
			throw new CSSAuthenticationException(
					getLoggingContext("AUTHENTICATE"),
					CLASS_NAME, methodName, "5735", ae, new String[] {
							ae.getMessage(), username });
		} catch (JpsException jpse) {
			throw new CSSAuthenticationException(
					getLoggingContext("AUTHENTICATE"),
					CLASS_NAME, methodName, "5736", jpse, new String[] {
							jpse.getMessage(), username });
		} catch (CSSException csse) {
			throw new CSSException(
					getLoggingContext("AUTHENTICATE"),
					CLASS_NAME, methodName, "5737", csse, new String[] {
							csse.getMessage(), username });
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					cssUser);
		}
		return cssUser;
	}

	/**
	 * Each JPS failure is mapped to its own code, so the caught exception type can be told from
	 * the code in the error.
	 */
	public CSSUserIF authenticateProxyUser(Map context, String username)
			throws CSSAuthenticationException, CSSException {
		CSSUserIF cssUser = null;
		Subject jpsSubject = null;
		String methodName = CSSLog.getMethodName("authenticateProxyUser");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				username);
		try {
			CSSHelper.getHelper().setClassLoaderForCurrentThread();
			// The literal "AUTO_DETECT" selects the accessor's no-argument proxy call; any other
			// string, including null, is passed on as an explicit user name.
			if ("AUTO_DETECT".equals(username)) {
				jpsSubject = jpsAccessor.authenticateProxyUser();
				if (jpsSubject == null) {
					throw new CSSAuthenticationException(
							getLoggingContext("AUTHENTICATE"),
							CLASS_NAME, methodName, "5738");
				}
			} else {
				jpsSubject = jpsAccessor.authenticateProxyUser(username);
				if (jpsSubject == null) {
					throw new CSSAuthenticationException(
							getLoggingContext("AUTHENTICATE"),
							CLASS_NAME, methodName, "5739", username);
				}
			}
			cssUser = processSubject(jpsSubject);
		} catch (AssertionException ae) {
			throw new CSSAuthenticationException(
					getLoggingContext("AUTHENTICATE"),
					CLASS_NAME, methodName, "5740", ae, new String[] {
							ae.getMessage(), username });
		} catch (CSSException csse) {
			throw new CSSException(
					getLoggingContext("AUTHENTICATE"),
					CLASS_NAME, methodName, "5743", csse, new String[] {
							csse.getMessage(), username });
		} catch (LoginException le) {
			throw new CSSAuthenticationException(
					getLoggingContext("AUTHENTICATE"),
					CLASS_NAME, methodName, "5741", le, new String[] {
							le.getMessage(), username });
		} catch (JpsException jpe) {
			throw new CSSAuthenticationException(
					getLoggingContext("AUTHENTICATE"),
					CLASS_NAME, methodName, "5742", jpe, new String[] {
							jpe.getMessage(), username });
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					cssUser);
		}
		return cssUser;
	}

	/**
	 * Authenticates first; a null user from authenticate leads createLoginUser to return null.
	 */
	public CSSLoginUserIF login(Map context, String userName, String password,
			String[] appIds) throws CSSAuthenticationException, CSSException {
		CSSUserIF cssUser = authenticate(context, userName, password);
		return createLoginUser(cssUser, appIds);
	}

	public CSSLoginUserIF loginProxyUser(Map context, String userName,
			String[] appIds) throws CSSAuthenticationException, CSSException {
		CSSUserIF cssUser = authenticateProxyUser(context, userName);
		return createLoginUser(cssUser, appIds);
	}

	/**
	 * Groups are looked up once, using only the first application id (or null when there are
	 * none), while roles are looked up separately for each application id.
	 */
	private CSSLoginUserIF createLoginUser(CSSUserIF cssUser, String[] appIds)
			throws CSSException {
		if (cssUser != null) {
			// Relies on processSubject having stored the Subject under "JPS_SUBJECT"; a user built
			// any other way, such as by createUser, has no Subject there.
			javax.security.auth.Subject jpsSubject = (Subject) cssUser
					.getUserInfo().get("JPS_SUBJECT");
			String[] groupsList = getGroupsList(jpsSubject,
					(appIds == null || appIds.length == 0) ? null : appIds[0]);
			Map appRolesMap = new HashMap();
			String currAppId = null;
			if (appIds != null) {
				for (int i = 0; i < appIds.length; i++) {
					try {
						currAppId = appIds[i];
						// Arrays.asList wraps the result in a fixed-size list, so it is copied
						// into an ArrayList before being stored in the map.
						String[] roles = getRolesList(jpsSubject, appIds[i]);
						List rolesList = new ArrayList();
						rolesList.addAll(Arrays.asList(roles));
						appRolesMap.put(appIds[i], rolesList);
					} catch (CSSException csse) {
						// A failed application is left out of the role map; only failures caused
						// by PolicyObjectNotFoundException are logged, and others are dropped with
						// no trace.
						if (csse.getRootCause() instanceof PolicyObjectNotFoundException) {
							CSSLog.log(new HashMap(), CLASS_NAME,
									"createLoginUser", "EPMCSS-10304", csse,
									new String[] { currAppId,
											csse.getMessage() });
						}
					}
				}
			}
			// The map holds one entry per application whose roles were read, each a list of role
			// name strings.
			CSSLoginUserIF jpsLoginUser = new JPSLoginUser(cssUser, groupsList,
					appRolesMap);
			return jpsLoginUser;
		} else {
			return null;
		}
	}

	/**
	 * A null or empty group list from the accessor yields the shared empty array instead of null.
	 */
	public String[] getGroupsList(Subject jpsSubject, String applicationId)
			throws CSSException {
		List groupPrincipals = null;
		String methodName = CSSLog.getMethodName("getGroupsList");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				jpsSubject, applicationId);
		try {
			groupPrincipals = jpsAccessor.getGroupsList(jpsSubject,
					applicationId);
			// The debug message names the user taken from the Subject, or "UNRESOLVED_USERNAME"
			// when none is found.
			if ((groupPrincipals == null) || (groupPrincipals.size() == 0)) {
				if (CSSLog.isDebugEnabled()) {
					CSSLog.debug(new HashMap(), CLASS_NAME, methodName,
							"EPMCSS-30514", new String[] {
									getUsernameForSubject(jpsSubject),
									applicationId });
				}
				return EMPTY_STRING_ARRAY;
			}
		} catch (PolicyStoreException pse) {
			throw new CSSException(
					getLoggingContext("GET_GROUPS"),
					CLASS_NAME, methodName, "5744", pse, new String[] {
							pse.getMessage(), applicationId });
		} finally {
			// The exit log is written on the empty-list return as well as the normal path, since
			// it sits in finally.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}

		// The zero-length array passed to toArray only sets the element type; the list is copied
		// into a new array of the right size.
		return (String[]) groupPrincipals.toArray(EMPTY_STRING_ARRAY);
	}

	/**
	 * Reads JPS permissions for the subject in the application and maps their resource names to
	 * EPM role names through processRoles.
	 */
	public String[] getRolesList(Subject jpsSubject, String applicationId)
			throws CSSException {
		String[] roles = null;
		List permissions = null;
		String methodName = CSSLog.getMethodName("getRolesList");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				jpsSubject, applicationId);
		// This call is outside the try, so a failure here is not wrapped by the catch blocks
		// below, and the entering log is then not matched by an exit log.
		CSSHelper.getHelper().setClassLoaderForCurrentThread();
		try {
			if (CSSLog.isDebugEnabled()) {
				CSSLog.debug(new HashMap(), CLASS_NAME, methodName,
						"EPMCSS-30515", getUsernameForSubject(jpsSubject),
						applicationId);
			}
			permissions = jpsAccessor.getPermissions(jpsSubject, applicationId);
			if ((permissions == null) || (permissions.size() == 0)) {
				if (CSSLog.isDebugEnabled()) {
					CSSLog.debug(new HashMap(), CLASS_NAME, methodName,
							"EPMCSS-30516", getUsernameForSubject(jpsSubject),
							applicationId);
				}
				return EMPTY_STRING_ARRAY;
			}
			// Can throw the 5750 CSSException when the role mapper was never built; that exception
			// is not caught here and passes straight to the caller.
			roles = processRoles(permissions);
		} catch (PolicyStoreException pse) {
			throw new CSSException(
					getLoggingContext("GET_EPM_ROLES"),
					CLASS_NAME, methodName, "5745", pse, new String[] {
							pse.getMessage(), getUsernameForSubject(jpsSubject), applicationId });
		} catch (JpsException e) {
			throw new CSSException(
					getLoggingContext("GET_EPM_ROLES"),
					CLASS_NAME, methodName, "5746", e, new String[] {
							e.getMessage(), getUsernameForSubject(jpsSubject), applicationId });
		} finally {
			// roles is null in the exit log on the empty-permission return and on any exception,
			// since it is set only after processRoles.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
		}
		return roles;
	}

	/**
	 * Unlike getRolesList, this returns the accessor's role objects directly, with no filtering by
	 * permission type and no role mapping.
	 */
	public CssJpsApplicationRole[] getJPSRolesList(Subject jpsSubject, String applicationId)
			throws CSSException {
		String methodName = CSSLog.getMethodName("getJPSRolesList");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				jpsSubject, applicationId);
		CSSHelper.getHelper().setClassLoaderForCurrentThread();
		List jpsRoles = new ArrayList();
		if (CSSLog.isDebugEnabled()) {
			CSSLog.debug(new HashMap(), CLASS_NAME, methodName,
					"EPMCSS-30517", getUsernameForSubject(jpsSubject),
					applicationId);
		}
		try {			
			// Replaces the ArrayList created above; a null result is caught by the check that
			// follows.
			jpsRoles = jpsAccessor.getRolesList(jpsSubject, applicationId);
			if ((jpsRoles == null) || (jpsRoles.size() == 0)) {
				if (CSSLog.isDebugEnabled()) {
					CSSLog.debug(new HashMap(), CLASS_NAME, methodName,
							"EPMCSS-30518", getUsernameForSubject(jpsSubject),
							applicationId);
				}
				return EMPTY_JPS_ROLES_ARRAY;
			}
		} catch (PolicyStoreException pse) {
			throw new CSSException(
					getLoggingContext("GET_EPM_ROLES"),
					CLASS_NAME, methodName, "5747", pse, new String[] {
							pse.getMessage(), getUsernameForSubject(jpsSubject), applicationId });
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
		// The array is pre-sized, so toArray fills it in place; elements that are not
		// CssJpsApplicationRole would raise ArrayStoreException.
		return (CssJpsApplicationRole[])jpsRoles.toArray(new CssJpsApplicationRole[jpsRoles.size()]);			
	}
	
	/**
	 * Asks the accessor for the authenticated User of the Subject, converts it, and attaches the
	 * Subject so later role and group lookups can reuse it.
	 */
	private CSSUserIF processSubject(Subject jpsSubject) throws CSSException {
		CSSUserIF cssUser = null;
		String methodName = CSSLog.getMethodName("processSubject");
		try {
			User authenticatedUser = jpsAccessor
					.getAuthenticatedUser(jpsSubject);
			// Passing a User chooses the overload that reads the full profile, not the Object
			// dispatcher.
			cssUser = processUser(authenticatedUser);
			try {				
				// A null User makes cssUser null here, so this call would throw
				// NullPointerException, which neither catch handles.
				cssUser.setUserInfo("JPS_SUBJECT", jpsSubject);
			} catch (CSSIllegalArgumentException cie) {
				CSSLog.debug(new HashMap(), CLASS_NAME, methodName,
						"EPMCSS-40059", cie, cie.getMessage());
			}
			return cssUser;
		} catch (IMException ime) {
			throw new CSSException(
					getLoggingContext("AUTHENTICATE"),
					CLASS_NAME, methodName, "5748", ime, new String[] {
							ime.getMessage(),
							getUsernameForSubject(jpsSubject) });
		} catch (IdentityStoreException idse) {
			throw new CSSException(
					getLoggingContext("AUTHENTICATE"),
					CLASS_NAME, methodName, "5749", idse, new String[] {
							idse.getMessage(),
							getUsernameForSubject(jpsSubject) });
		}
	}

	/**
	 * Dispatches on the runtime class to a type-specific converter; unknown principal types and
	 * null both yield null, which processUsers skips.
	 */
	private CSSUserIF processUser(Object obj) {
		if (obj == null) {
			return null;
		} else {
			if (obj instanceof JpsUser) {
				return processUser((JpsUser) obj);
			} else if (obj instanceof WLSUserImpl) {
				return processUser((WLSUserImpl) obj);
			} else if (obj instanceof LDUserPrincipal) {
				return processUser((LDUserPrincipal) obj);
			} else if (obj instanceof IdmXmlUser.IdmXmlUserPrincipal) {
				return processUser((IdmXmlUser.IdmXmlUserPrincipal) obj);
			} else {
				return null;
			}
		}
	}

	/**
	 * Uses the same type checks as processUser(Object), so a name is found for exactly the
	 * principal types that can be converted.
	 */
	private String getUserName(Object obj) {
		if (obj == null) {
			return null;
		} else {
			if (obj instanceof JpsUser) {
				return ((JpsUser) obj).getName();
			} else if (obj instanceof WLSUserImpl) {
				return ((WLSUserImpl) obj).getName();
			} else if (obj instanceof LDUserPrincipal) {
				return ((LDUserPrincipal) obj).getName();
			} else if (obj instanceof IdmXmlUser.IdmXmlUserPrincipal) {
				return ((IdmXmlUser.IdmXmlUserPrincipal) obj).getName();
			} else {
				return null;
			}
		}
	}

	/**
	 * Only this principal type carries a description over; the other principal converters set the
	 * name alone.
	 */
	private CSSUserIF processUser(JpsUser jpsUser) {
		if (jpsUser == null) {
			return null;
		} else {
			JPSUser cssUser = new JPSUser(jpsUser.getName());
			cssUser.setDescription(jpsUser.getDescription());
			return cssUser;
		}
	}

	private CSSUserIF processUser(WLSUserImpl wlsUser) {
		if (wlsUser == null) {
			return null;
		} else {
			JPSUser cssUser = new JPSUser(wlsUser.getName());
			return cssUser;
		}
	}

	private CSSUserIF processUser(LDUserPrincipal ldUser) {
		if (ldUser == null) {
			return null;
		} else {
			JPSUser cssUser = new JPSUser(ldUser.getName());
			return cssUser;
		}
	}

	private CSSUserIF processUser(IdmXmlUser.IdmXmlUserPrincipal xmlUser) {
		if (xmlUser == null) {
			return null;
		} else {
			JPSUser cssUser = new JPSUser(xmlUser.getName());
			return cssUser;
		}
	}

	/**
	 * Builds a full user from the profile: name, first and last name, description, GUID, display
	 * name and email addresses.
	 */
	private CSSUserIF processUser(User authUser) throws IMException {
		if (authUser == null) {
			return null;
		} else {
			String displayName = null;
			Property displayNameProp = null;
			UserProfile up = authUser.getUserProfile();
			JPSUser cssUser = new JPSUser(up.getUserName());
			cssUser.setFirstName(up.getFirstName());
			cssUser.setLastName(up.getLastName());
			cssUser.setDescription(up.getDescription());
			cssUser.setUserGuid(authUser.getGUID());
			// displayName
			displayNameProp = up.getProperty("DISPLAY_NAME");
			// The first value of the DISPLAY_NAME property wins; a missing property or an empty
			// value list leaves displayName null.
			if ((displayNameProp != null)
					&& (displayNameProp.getValues() != null)
					&& (displayNameProp.getValues().size() > 0)) {
				displayName = (String) displayNameProp.getValues().get(0);
			}
			// A blank display name falls back to first and last name joined by a space, e.g. "Ann"
			// and "Lee" give "Ann Lee".
			if (displayName == null || "".equals(displayName.trim())) {
				displayName = up.getFirstName() + " " + up.getLastName();
			}
			cssUser.setDisplayName(displayName);
			// Email
			Property email = up.getProperty("BUSINESS_EMAIL");
			// All BUSINESS_EMAIL values are kept as an array; when the property is missing, no
			// email is set.
			if (email != null) {
				String[] emails = (String[]) email.getValues().toArray(
						EMPTY_STRING_ARRAY);
				cssUser.setEmailAddress(emails);
			}
			return cssUser;
		}
	}

	/**
	 * Returns null for a null or empty input list, but an empty array when no user passes the
	 * filter.
	 */
	private CSSUserIF[] processUsers(List jpsUsers, String namePattern) {
		if ((jpsUsers == null) || (jpsUsers.size() == 0)) {
			return null;
		} else {
			ArrayList cssUsers = new ArrayList();
			CSSUserIF cssUser = null;
			StarPattern starPattern = new StarPattern(namePattern);
			Object user = null;
			Iterator iterator = jpsUsers.iterator();
			while (iterator.hasNext()) {
				user = iterator.next();
				// This check is to ensure if we have a namePattern passed as an
				// argument the authorized provisioned users from JPS are
				// filtered before they are added to the final list of
				// provisioned users.
				if (!starPattern.match(getUserName(user))) {
					continue;
				}
				// Users that pass the name filter but whose type processUser cannot convert are
				// skipped.
				cssUser = processUser(user);
				if (cssUser == null) {
					continue;
				}
				cssUsers.add(cssUser);
			}
			return (CSSUserIF[]) cssUsers.toArray(EMPTY_USER_ARRAY);
		}
	}

	/**
	 * Keeps each distinct resource name from permissions whose type marks them as EPM resources,
	 * then has the role mapper turn those names into role names.
	 */
	private String[] processRoles(List permissions) throws CSSException {
		String methodName = CSSLog.getMethodName("processRoles");
		// roleMapper is null only when CSSRoleMapper failed in the constructor; the error is
		// raised here, at first use.
		if (roleMapper == null) {
			throw new CSSException(
					getLoggingContext("GET_EPM_ROLES"),
					CLASS_NAME, methodName, "5750");
		} else {
			if ((permissions == null) || (permissions.size() == 0)) {
				return EMPTY_STRING_ARRAY;
			} else {
				ResourcePermission permission = null;
				Iterator iterator = permissions.iterator();
				List permissionsList = new ArrayList();
				while (iterator.hasNext()) {
					permission = (ResourcePermission) iterator.next();
					// Duplicates are checked before the type, so a resource name is added at most
					// once however many permissions share it.
					if (!permissionsList.contains(permission.getResourceName())) {
						String resourceType = permission.getType();
						// The type matches if it contains "epm." anywhere or equals
						// "EPMResourceType" ignoring case, e.g. "x.epm.admin" or "epmresourcetype"
						// pass while "app.role" does not; a null type would throw
						// NullPointerException.
						if (resourceType.contains("epm.")|| resourceType.equalsIgnoreCase("EPMResourceType")) {
							permissionsList.add(permission.getResourceName());
						}
					}
				}
				if (CSSLog.isDebugEnabled()) {
					CSSLog.debug(new HashMap(), CLASS_NAME, methodName,
							"EPMCSS-30519", permissionsList.toString());
				}
				// The result is whatever getEPMRoles gives for the gathered names, which are
				// logged first when debug is on.
				return roleMapper.getEPMRoles(permissionsList);
			}
		}
	}

	/**
	 * Builds a user from the identity alone, with no Subject attached, so it is not suited to
	 * createLoginUser.
	 */
	public CSSUserIF createUser(String identity) {
		return new JPSUser(identity);
	}

	/**
	 * Returns the Application Id of the Application Context initiating this
	 * call.
	 * 
	 * @return the resolved ContextApplication ID
	 */
	public String getApplicationContextID() {

		String contextApplicationID = null;

		try {
			// Any Throwable, including an Error, is logged and yields null rather than reaching
			// the caller.
			contextApplicationID = jpsAccessor.getApplicationContextID();
		} catch (Throwable e) {
			// Log the failure and return null.
			CSSLog.log(new HashMap(), CLASS_NAME, "getApplicationContextID",
					"EPMCSS-10303", e, e.getMessage());
		}
		return contextApplicationID;
	}

	/**
	 * Returns the users from the identity store matching the given name
	 */
	public CSSUserIF[] getUsers(String userName) throws Exception {

		// Maps each returned Principal to a user with only its name set; exceptions from the
		// accessor reach the caller unwrapped.
		String methodName = CSSLog.getMethodName("getUsers");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				userName);

		try {

			CSSUserIF[] cssUsers = null;
			List userPrincipals = jpsAccessor.getUsers(userName);

			if ((userPrincipals != null) && (!userPrincipals.isEmpty())) {

				cssUsers = new CSSUserIF[userPrincipals.size()];
				for (int i = 0; i < userPrincipals.size(); i++) {
					Principal principal = (Principal) userPrincipals.get(i);
					cssUsers[i] = new JPSUser(principal.getName());
				}
			}
			// Null and empty results both end as the shared empty array, so callers never get
			// null.
			if ((cssUsers != null) && (cssUsers.length > 0)) {

				return cssUsers;
			} else {
				return EMPTY_USER_ARRAY;
			}
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * Returns the groups from the identity store matching the given name
	 */
	public CSSGroupIF[] getGroups(String groupName) throws Exception {

		// Follows the same steps as getUsers, but builds groups and returns a fresh empty array
		// when nothing matches.
		String methodName = CSSLog.getMethodName("getGroups");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				groupName);

		try {

			CSSGroupIF[] cssGroups = null;
			List groupPrincipals = jpsAccessor.getGroups(groupName);

			if ((groupPrincipals != null) && (!groupPrincipals.isEmpty())) {

				cssGroups = new CSSGroupIF[groupPrincipals.size()];
				for (int i = 0; i < groupPrincipals.size(); i++) {
					Principal principal = (Principal) groupPrincipals.get(i);
					cssGroups[i] = new JPSGroup(principal.getName());
				}
			}
			if ((cssGroups != null) && (cssGroups.length > 0)) {

				return cssGroups;
			} else {
				return new CSSGroupIF[0];
			}
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * Null until construction has read it from the accessor, and null too if that read failed.
	 */
	public String getIdentityAttribute() {
		return IDENTITY_ATTRIBUTE;
	}

	public String getUserNameAttribute() {
		return USERNAME_ATTRIBUTE;
	}

	/**
	 * A new map for each call, holding only the operation code, so the exceptions built with it
	 * share no state.
	 */
	private Map getLoggingContext(String operationCode) {
		Map context = new HashMap();

		CSSLog.setOperationCode(context, operationCode);

		return context;
	}
	
	/**
	 * Gives a name for log and error messages; it never throws, and returns "UNRESOLVED_USERNAME"
	 * when the Subject is null, holds no WLSUserImpl principal, or the lookup fails.
	 */
	private String getUsernameForSubject(Subject subject) {
		String methodName = CSSLog.getMethodName("getUsernameForSubject");
		
		String username = "UNRESOLVED_USERNAME";
		try {	
			if (subject != null) {
				// Only principals of the WLSUserImpl class are looked at, so subjects with other
				// principal types resolve to the placeholder.
				Set principalsSet = subject.getPrincipals(WLSUserImpl.class);	
				if (!principalsSet.isEmpty()) {			
					for (Iterator setItr = principalsSet.iterator(); setItr
							.hasNext();) {
						Principal userPrincipal = (Principal) setItr.next();
						// The loop stops after the first principal, so with several WLSUserImpl
						// principals the one picked follows the set's iteration order.
						username = userPrincipal.getName();
						break;
					}
				}	
			}
		} catch (Throwable e) {
			CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40042", e.getMessage());
		}
		return username;
	}
}
