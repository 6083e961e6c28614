package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAdministratorException;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSUserNotProvisionedException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class NativeProvider extends NativeProviderDirMgmt implements
		CSSUserProvisioningAPIIF, Serializable {

	@Override
	public List/*<CSSUserIF>*/ getUsersByIdentity(Map props, CSSPrincipalIF principal,
			List/*<String>*/ identity, String applicationId, String application)
			throws CSSCommunicationException, CSSInvalidIdentityException,
			CSSInvalidUserException, CSSUserNotProvisionedException,
			CSSException {

		preProcess(props, principal);

		long logMethodParams = 0;
		String message = "Successfully got users for identity in app:" + applicationId;

		try {
			try {
				// log entry to the method with arguments
				logMethodParams = CSSLogger.entryMethod(new Object[] { props, principal,
						identity, applicationId, application });

				// A null identity list yields an immutable empty list. A non-null list yields
				// users in the same order, and the first identity that fails aborts the whole
				// call.
				if (identity == null) {
					return Collections.EMPTY_LIST;
				}
				List/*<CSSUserIF>*/ user = new ArrayList/*<CSSUserIF>*/(identity.size());
				CSSUserIF u = null;
				for (int i = 0; i < identity.size(); i++) {
						// The shared props map is passed without copying, and each identity is
						// also checked for provisioning in the application.
						u = getUserById(props, principal, (String)identity.get(i),
							applicationId, application, false);
					user.add(u);
				}
				return user;
			} catch (CSSException e) {
				// The exit log uses the failure text only when a CSSException passes through.
				// Otherwise the success text set above is kept.
				message = "Failed to get users for identity in app:" + applicationId;
				throw e;
			}
		} finally {
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}
	}

	/**
	 * Gets a user by identity
	 * 
	 * 
	 * @param props
	 *            Identity information env
	 * @param principal
	 *            The principal that is provisioning
	 * @param identity
	 *            User identity
	 * @param applicationId
	 *            The application instance ID for the get
	 * @param application
	 *            The application's product type
	 * @param checkParams
	 *            Flag to look the user up with a copy of props
	 * @return the user with the given identity
	 * @throws CSSCommunicationException
	 * @throws CSSInvalidIdentityException
	 * @throws CSSInvalidUserException
	 * @throws CSSUserNotProvisionedException
	 * @throws CSSException
	 */
	private CSSUserIF getUserById(Map props, CSSPrincipalIF principal,
			String identity, String applicationId, String application,
			boolean checkParams) throws CSSCommunicationException,
			CSSInvalidIdentityException, CSSInvalidUserException,
			CSSUserNotProvisionedException, CSSException {
		// The copy is used only for the user lookup. The provisioning check below still receives
		// the caller's map, and isProvisioned writes "noHubRoles" into it.
		Map properties = props;
		if (checkParams) {
			properties = new HashMap(props);
		}

		CSSUserIF user = getCSSAPIF().getUserByIdentity(properties, principal,
				identity);
		// A lookup that yields no user is reported as an invalid user, not as null.
		if (user == null) {
			throw new CSSInvalidUserException(
					30L, 1039L, new String[] { identity });
		}

		// Check to see if the user is provisioned
		if (!"hyperion.none".equals(applicationId)) {
			// Check to see if user is provisioned
			if (!isProvisioned(props, principal, identity, applicationId)) {
				throw new CSSUserNotProvisionedException( 
					30L, 1134L, new String[] { user.getLoginName(), applicationId });
			}
		}
		return user;
	}

	@Override
	public CSSUserIF getUserByIdentity(Map props, CSSPrincipalIF principal,
			String identity, String applicationId, String application)
			throws CSSCommunicationException, CSSInvalidIdentityException,
			CSSInvalidUserException, CSSUserNotProvisionedException,
			CSSException {

		preProcess(props, principal);

		long logMethodParams = 0;
		String message = "Successfully got user for identity in app:" + applicationId;

		try {
			// log entry to the method with arguments
			logMethodParams = CSSLogger.entryMethod(new Object[] { props, principal,
					identity, applicationId, application });

			if (principal == null) {
				throw new CSSIllegalArgumentException( 
					32L, 1108L, new String[] { "error.css.arg.principal" });
			}

			// Passing true makes the lookup run on a copy of props.
			return getUserById(props, principal, identity, applicationId,
					application, true);

		} catch (CSSException e) {
			message = "Failed to get user for identity in app:" + applicationId;
			throw e;
		} finally {
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}

	}

	@Override
	public CSSUserIF[] getUsersWithRoleInApplication(Map props,
			CSSPrincipalIF principal, String role, String roleType,
			String applicationId, String accessType)
			throws CSSCommunicationException, CSSException {

		preProcess(props, principal);

		long logMethodParams = 0;
		String message = "Successfully got users with role in app:" + applicationId;

		try {
			// log entry to the method with arguments
			logMethodParams = CSSLogger.entryMethod(new Object[] { props, principal,
					role, roleType, applicationId, accessType });

			if (principal == null) {
				throw new CSSIllegalArgumentException( 
					32L, 1108L, new String[] { "error.css.arg.principal" });
			}
			Locale locale = new Locale(getLanguage(props), "");
			CSSApplicationInstance app = getApplicationInstance(props,
					applicationId, locale);
			String projId = app.getProjectId();
			HashMap filterMap = constructFilterMapWithParentRoles(props, locale,
					role, true);
			String filterAttrib = constructSearchFilter(filterMap,
					getRoleRelationshipObjectclass());

			// This is the relationship subtree for one application instance. For example, app
			// "app1" in project "proj1" gives "ou=RoleRelationships,cn=app1,ou=proj1,ou=Projects".
			String instanceName = "ou=RoleRelationships,cn=" + applicationId + ","
					+ "ou" + "=" + projId + "," + "ou=Projects";
			
			CSSUserIF[] usersWithRole = null;
			// Delegated filtering applies only to manage access while delegated mode is on.
			// Otherwise view and manage both return every member, and any other access type is
			// rejected.
			if ("hyperion.access.type.manage".equals(accessType)
					&& CSSAPIImpl.isDelegatedModeON()) {
				CSSDelegatedListIF[] delegatedLists = null;
				// Any CSSAdministratorException raised in this block is caught just below, whether
				// it comes from the delegated-list lookup or from the world-group check. In either
				// case the caller gets the full unfiltered member list.
				try {
					// check if user is in world group
					delegatedLists = getDelegatedListForPrincipal(principal);
					if (isWorldGroupMember(delegatedLists)) {
						throw new CSSAdministratorException(32L, 1152L);
					}
				} 
				catch (CSSAdministratorException admException) {
					// for WorldGroup users do not check later for delegated list
					CSSLogger.debug( 
						"Getting members with role in application using filter attrib : " + filterAttrib, admException);

					return (CSSUserIF[]) getMembersWithRoleInApplication(props,
							locale, filterAttrib, 
							instanceName, applicationId, true);
				}

				// for the case when admin user is a normal user
				CSSLogger.debug( 
					"Getting members with role in application using filter attrib : " + filterAttrib);

				CSSUserIF[] usersList = (CSSUserIF[]) getMembersWithRoleInApplication(props, locale,
						filterAttrib, 
						instanceName, applicationId, true);

				// refine the users list according to delegated list
				Map resultMap = new HashMap();
				for (int i = 0; i < usersList.length; i++) {
					// Keys are upper-cased identities, so entries differing only in case collapse
					// to one, and the later one wins.
					resultMap.put(usersList[i].getIdentity().toUpperCase(),
							usersList[i]);
				}

				usersWithRole = refineUsersFromDelegatedList(props,
						delegatedLists, principal, resultMap);

			} else if ("hyperion.access.type.view".equals(accessType)
					|| "hyperion.access.type.manage".equals(accessType)) {
				usersWithRole = (CSSUserIF[]) getMembersWithRoleInApplication(props, locale, filterAttrib, 
					instanceName, applicationId, true);
			} else {
				throw new CSSIllegalArgumentException(32L, 1130L);
			}
			return usersWithRole;
		} catch (CSSException e) {
			message = "Failed to get users with role in app:" + applicationId;
			throw e;
		} finally {
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}

	}

	/*
	 * This method returns list of all the user : role assignment in a given
	 * application. The first ArrayList contains the list of roles with index
	 * and second ArrayList contains list of users with role at the same index.
	 */
	@SuppressWarnings({"unchecked", "cast"})
	public ArrayList[] getUsersWithRoleInApplicationAsList(Map props,
			CSSPrincipalIF principal, CSSRoleIF[] roleList,
			CSSApplicationInstance applicationInstance, boolean directRole)
			throws CSSCommunicationException, CSSException {

		// These two lists run in parallel: entry k of one pairs with entry k of the other. For
		// example, role A with two users and role B with one gives roles [A, A, B] and users [u1,
		// u2, u3].
		ArrayList roleNamesList = new ArrayList();
		ArrayList userNamesList = new ArrayList();

		Locale locale = new Locale(getLanguage(props), "");
		String projId = applicationInstance.getProjectId();
		String applicationId = applicationInstance.getId();

		String instanceName = "ou=RoleRelationships,cn=" + applicationId + ","
				+ "ou" + "=" + projId + "," + "ou=Projects";

		// A null role list returns two empty lists before any directory connection is opened.
		if (roleList == null) {
			return new ArrayList[] { roleNamesList, userNamesList };
		}

		CSSDirContext context = null;

		try {
			// One context is shared by every role search, and it is closed in finally even when a
			// role search throws.
			context = helper.getURLContext(props, 1, instanceName);

			// call findEntries for each role in the list
			for (int i = 0; i < roleList.length; i++) {
				String role = roleList[i].getName();

				HashMap filterMap = constructFilterMapWithParentRoles(props,
						locale, roleList[i].getIdentity(), directRole);
				String filterAttrib = constructSearchFilter(filterMap,
						getRoleRelationshipObjectclass());

				// Get the list of users who have the role assigned to them
				ArrayList users = getUsersWithRoleInApplicationAsList(props,
						principal, locale, filterAttrib, context, directRole);

				// append the users and roles to the arraylists that are
				// returned
				int numUsers = users.size();
				for (int j = 0; j < numUsers; j++) {
					roleNamesList.add(role);
				}
				userNamesList.addAll(users);
			}

		} finally {
			closeConnection(context);
		}

		return new ArrayList[] { roleNamesList, userNamesList };
	}

	/*
	 * private helper method to construct filter map for the provided role . It
	 * includes parent roles also. The filter Map contains "cssRoleDN"=role DN
	 * when there is at most one role, otherwise "##FILTER##"=filterStr where
	 * filterStr contains concatenated role DN of provided role and parent roles
	 */
	@SuppressWarnings({"unchecked", "cast"})
	private HashMap constructFilterMapWithParentRoles(Map properties,
			Locale locale, String role, boolean directRole) throws CSSException {

		String roleDN = "*";
		if (!role.equals("hyperion.all")) {
			roleDN = CSSIdentityHelper.getId(locale, role);
		}

		ArrayList roles = new ArrayList();
		if (!roleDN.equals("*")) {
			roles.add(role);
			// Parent roles are added only when directRole is set and the request does not carry
			// "hyperion.direct_role_only". Without them the filter matches direct assignments
			// only.
			if (directRole
					&& !properties.containsKey("hyperion.direct_role_only")) {
				ArrayList parentRoles = getParentRolesForDN(properties, roleDN, true);
				roles.addAll(parentRoles);
			}
		}

		StringBuffer filterStr = new StringBuffer();
		filterStr.append("(|");
		for (int i = 0; i < roles.size(); i++) {
			String parentRoleDN = CSSIdentityHelper.getId(locale, roles.get(i).toString());
			filterStr.append("(").append("cssRoleDN").append("=").append(
					parentRoleDN).append(")");
		}
		filterStr.append(")");

		HashMap filterMap = new HashMap();
		// Zero or one role becomes a plain attribute match: "hyperion.all" gives cssRoleDN="*",
		// and a single role gives its own DN. Two or more roles use the prebuilt OR filter. For
		// example, a role with two parents gives "(|(cssRoleDN=R)(cssRoleDN=P1)(cssRoleDN=P2))".
		if (roles.size() < 2) {
			filterMap.put("cssRoleDN", roleDN);
		} else {
			filterMap.put("##FILTER##", filterStr.toString());
		}

		return filterMap;
	}

	/**
	 * Gets the login names of the users matching the role relationship
	 * filter, including the users of matching groups when directRole is set.
	 */
	@SuppressWarnings({"unchecked", "cast"})
	protected ArrayList getUsersWithRoleInApplicationAsList(Map props,
			CSSPrincipalIF principal, Locale locale, String filterAttrib,
			CSSDirContext context, boolean directRole)
			throws CSSCommunicationException, CSSException {

		ArrayList users = new ArrayList();
		ArrayList groups = new ArrayList();
		ArrayList nativeIdentities = new ArrayList();
		String topNode = "ou=People";
		String name = null;
		NamingEnumeration ne = null;

		ne = findEntries(context, filterAttrib,
				getRoleRelationAttributeNames());

		// if the search returns no results
		if (ne == null) {
			return nativeIdentities;
		}

		// A failure while reading one search entry is logged and the loop moves on, so any members
		// of that entry not yet read are dropped.
		while (ne.hasMoreElements()) {
			try {
				// for each result in the search results, get the particular
				// attribute
				CSSSearchResult entry = (CSSSearchResult) ne.nextElement();
				CSSAttribute entryAttribute = entry.getAttributes()
						.get(ROLE_MEMBER_ATTRIBUTE_KEY);

				// If no users have this role
				if (entryAttribute.isNull()) {
					continue;
				}
				// get all the user name values assigned to that role
				for (int i1 = 0; i1 < entryAttribute.size(); i1++) {
					// for each user name find out whether this entry is a group
					// or user
					name = (String) entryAttribute.get(i1);
					if (name == null || "".equals(name))
						continue;

					// Member DNs that match the "ou=People" node are taken as users. Every other
					// non-empty value is treated as a group and is expanded only when directRole
					// is set.
					if (CSSUtils.matchFilter(topNode, name, locale, true)) {
						users = addUnique(users, name);
					} else {
						groups = addUnique(groups, name);
					}
				}
			} catch (Exception e) {
				// skip this exception
				CSSLogger
						.error("Ignoring exception: While getting users with role in apllication", e);
			}
		}

		// get the login names from user DNs
		for (int i1 = 0; i1 < users.size(); i1++) {
			name = (String) users.get(i1);
			Object tempObj = null;
			try {
				// get the User object from DN
				tempObj = getMemberByNativeDN(props, name, true, locale);

				if (tempObj != null) {
					CSSUserIF user = (CSSUserIF) tempObj;
					String upn = null, suffix = null;
					Map userInfo = user.getUserInfo();
					if (userInfo != null) {
						suffix = "@"
								+ userInfo
										.get("hyperion.providerName");
					}
					// The suffix stays null only when userInfo is null, and then the bare login
					// name is used. Otherwise the login name gets "@" plus the provider name, e.g.
					// login jdoe with provider P gives "jdoe@P".
					if (suffix == null) {
						suffix = "";
					}
					upn = user.getLoginName() + suffix;
					nativeIdentities.add(upn);
				}
			} catch (Exception e) {
				// Skipping this name
				CSSLogger.warn("Skipping user: " + name, e);
			}
		}

		// Without directRole, only directly assigned users are returned and the collected groups
		// are not expanded.
		if (!directRole) {
			return nativeIdentities;
		}

		// check if it's required to get users from group
		for (int i1 = 0; i1 < groups.size(); i1++) {
			name = (String) groups.get(i1);
			CSSGroupIF group = null;
			try {
				// get the Group object from DN
				group = (CSSGroupIF) getMemberByNativeDN(props,
						name, false, locale);
				// This can throw for DNs that do not resolve to a group, and such a group is then
				// skipped after a warning.
				String[] usersList = group
						.getUsersList(principal, directRole);
				if (usersList != null) {
					for (int j = 0; j < usersList.length; j++) {
						CSSUserIF user = getCSSAPIF().getUserByIdentity(
								props, principal, usersList[j]);
						if (user != null) {
							String upn = null, suffix = null;
							Map userInfo = user.getUserInfo();
							if (userInfo != null) {
								suffix = "@"
										+ userInfo
												.get("hyperion.providerName");
							}
							if (suffix == null) {
								suffix = "";
							}
							upn = user.getLoginName() + suffix;
							// Group members are deduplicated against users already collected. The
							// direct user loop above adds without this check.
							nativeIdentities = addUnique(nativeIdentities,
									upn);
						}
					}
				}
			} catch (Exception e) {
				// Skipping this name
				CSSLogger
						.warn("Skipping group: " + name, e);
			}
		}
		return nativeIdentities;
	}

	@Override
	public boolean isProvisioned(Map props, CSSPrincipalIF principal,
			String identity, String application)
			throws CSSAuthorizationException, CSSInvalidUserException,
			CSSInvalidGroupException, CSSInvalidIdentityException,
			CSSCommunicationException, CSSException {

		preProcess(props, principal);

		long logMethodParams = 0;
		String message = "isProvisioned() success";

		try {
			// log entry to the method with arguments
			logMethodParams = CSSLogger.entryMethod(new Object[] { props, principal,
					identity, application });

			boolean isProvisioned = false;

			String[] roles = null;
			Locale locale = new Locale(getLanguage(props), "");
			String type = CSSIdentityHelper.getIdentityType(locale, identity);

			// This entry is written into the caller's own map and stays there after the method
			// returns. Callers that pass a shared map will see it.
			props.put("noHubRoles", "noHubRoles");

			// Any identity type other than USER is resolved as a group.
			if ("USER".equals(type)) {

				roles = getRolesForUserInApplication(props, principal,
						identity, application, true);

			} else // if group get the list user-role mapping from the role &
			// user relationship tree
			{
				roles = getRolesForGroupInApplication(props, principal,
						identity, application, true);
			}

			// An identity counts as provisioned only when it holds at least one role in the
			// application.
			if (roles != null && roles.length > 0) {
				isProvisioned = true;
			}

			return isProvisioned;
		} catch (CSSException e) {
			message = "isProvisioned() failure";
			throw e;
		} finally {
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}
	}

	/**
	 * @param props
	 *            contains authentication information
	 * @param principal
	 *            represents the principal performing this operation
	 * @param appInstance
	 *            app instance information (contains product type)
	 */
	protected void processRegistrationFile(Map props, CSSPrincipalIF principal,
			CSSApplicationInstance appInstance) throws CSSException {
		String productType = appInstance.getProductType();

		InputStream filename = appInstance.getProductRegFile();
		try {
			(new XMLRoleRegDocumentModel(props, principal, nativeProvider, filename, appInstance)).start();
		} catch (Exception exc) {
			// Every parse failure is reported as a CSSException carrying the product type, with
			// the cause kept attached.
			throw new CSSException( 
				30L, 6520L, new String[] { productType }, exc);
		} finally {
			// The stream is closed whether parsing succeeds or fails. A close failure is only
			// logged, so it cannot replace the parse error.
			try {
				if (filename != null) {
					filename.close();
				}
			} catch (Exception e) {
				// failure to close the stream is ignored
				CSSLogger
					.debug("Ignoring exception: While closing xml input stream. Product Type:" + productType, e);
			}
		}

	}

	/**
	 * @param props
	 *            contains authentication information
	 * @param principal
	 *            represents the principal performing this operation
	 * @param appId
	 *            id of the application instance being removed
	 * @param projId
	 *            id of the project from which the application instance is being
	 *            removed
	 */
	@Override
	public void removeApplicationFromProject(Map props, CSSPrincipalIF principal,
			String appId, String projId) throws CSSCommunicationException,
			CSSException {

		preProcess(props, principal);

		CSSDirContext projectContext = null;
		CSSDirContext appInstContext = null;
		long logMethodParams = 0;
		String message = "Successfully removed application:" + appId + " from project:" + projId;

		try {
			// log entry to the method with arguments
			logMethodParams = CSSLogger.entryMethod(new Object[] { props, principal,
					appId, projId });

			if (projId == null) {
				throw new CSSIllegalArgumentException( 
					32L, 1108L, new String[] { "error.css.arg.projectId" });
			}
			if (appId == null) {
				throw new CSSIllegalArgumentException( 
					32L, 1108L, new String[] { "error.css.arg.applicationId" });
			}
			CSSLogger.debug("applicationId=" + appId + " projectId=" + projId);

			// find project with projectId
			HashMap filterMapProject = new HashMap();
			filterMapProject.put("ou", projId);
			String findProjectFilter = constructSearchFilter(filterMapProject,
					EMPTY_STRING_ARRAY);

			// construct the project filter from project context
			String findRoleFilter = findProjectFilter;
			projectContext = helper.getURLContext(props, 2, "ou=Projects");

			// The project must exist before its instance subtree is opened, and the application
			// instance must exist under it. Each missing level raises its own error.
			if (!doesExist(projectContext, findProjectFilter)) {
				throw new CSSException(32L, 6521L);
			}

			// search for the application instance ID in the project to be
			// removed
			String findAppInstFilter = "ou=" + projId;
			appInstContext = helper.getURLContext(props, 2,
					findAppInstFilter + "," + "ou=Projects");

			HashMap filterMapAppInstance = new HashMap();
			filterMapAppInstance.put("cn", appId);
			String findAppFilter = constructSearchFilter(filterMapAppInstance,
					EMPTY_STRING_ARRAY);

			if (!doesExist(appInstContext, findAppFilter)) {
				throw new CSSException(32L, 6519L);
			}

			// This holds whichever DN is being deleted at the moment, so the error below names the
			// entry that failed.
			String dnToDelete = "";
			try {
				// remove the application instance from the specified project
				dnToDelete = "cn=" + appId;
				DeleteLDAPEntity entity = new DeleteLDAPEntity(nativeProvider,
						appInstContext,
						LDAPHelper.checkForRestrictedCharsInConfigFilter(
								dnToDelete, "", false),
						true);
				entity.delete();

				// try to remove the project entity from LDAP tree
				HashMap filterAppInstToDeleteProj = new HashMap();
				filterAppInstToDeleteProj.put("cn", "*");
				String findProjFilter = constructSearchFilter(
						filterAppInstToDeleteProj, EMPTY_STRING_ARRAY);
				// The project entry is deleted only after its last application instance is gone,
				// which is when no cn=* entry remains under it. This order must be kept, because
				// the emptiness check runs after the instance delete.
				if (!doesExist(appInstContext, findProjFilter)) {
					// remove the project from LDAP
					try {
						dnToDelete = findAppInstFilter;
						entity = new DeleteLDAPEntity(appInstContext,
								dnToDelete);
						entity.delete();
					} catch (NamingException ne) {
						throw new CSSException( 
							32L, 6523L, new String[] { dnToDelete }, ne);
					}
				}

			} catch (NamingException ne) {
				message = "Failed to remove application:" + appId + " from project:" + projId;
				throw new CSSException( 
					32L, 6524L, new String[] { dnToDelete, projId }, ne);
			}
		} catch (CSSException e) {
			message = "Failed to remove application:" + appId + " from project:" + projId;
			throw e;
		} finally {
			// Both contexts are closed on every path, including early argument and existence
			// failures, where they may still be unopened.
			closeConnection(projectContext);
			closeConnection(appInstContext);
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}
	}

	@Override
	public void setRolesList(Map props, CSSPrincipalIF principal,
			String identity, String[] roles, String applicationId,
			boolean forceSync) throws CSSCommunicationException,
			CSSAuthorizationException, CSSInvalidIdentityException,
			CSSException {

		preProcess(props, principal);

		long logMethodParams = 0;
		String message = "setRolesList() successfull for app:" + applicationId;

		try {
			// log entry to the method with arguments
			logMethodParams = CSSLogger.entryMethod(new Object[] {
					props, principal, identity, roles, applicationId,
					new Boolean(forceSync) });

			CSSApplicationInstance app = null;
			Locale locale = new Locale(getLanguage(props), "");

			// With a null props map, nothing is checked or provisioned and the method returns
			// normally.
			if (props != null) {
				// if the principal which is doing the provisioning is null
				// throw exception
				if (principal == null) {
					throw new CSSIllegalArgumentException( 
						32L, 1108L, new String[] { "error.css.arg.principal" });
				}

				// if principal is not a provisioning manager of the specified
				// application throw exception
				if (!isProvisioningManager(props, principal, applicationId)) {
					throw new CSSAuthorizationException( 
						32L, 1134L, new String[] { principal.getName(), applicationId });
				}

				// For this one admin identity on application HUB:1111 the role list is
				// constrained: an empty or null list is rejected, a forced sync whose only role is
				// the HUB:1 role returns with nothing changed, and a non-forced update must still
				// include the HUB:1 role.
				if (identity.equalsIgnoreCase("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER")
						&& "HUB:1111".equalsIgnoreCase(applicationId)) {
					String notSupportedMessage = "This operation cannot be performed on the Admin user : Provision/Deprovision";
					if (roles == null || roles.length == 0) {
						throw new CSSOperationNotSupportedException( 
							32L, 1108L, new String[] { "error.css.arg.role" });
					}
					if (forceSync) {
						if (roles.length == 1
								&& roles[0]
										.equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) {
							return;
						}
					} else {
						List roleList = Arrays.asList(roles);
						if (!roleList
								.contains("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) {
							throw new CSSOperationNotSupportedException(32L, 6530L);
						}
					}
				}

				// get the ApplicationInstance which the caller belongs to
				app = getApplicationInstance(props, applicationId, locale);

				setRolesList(props, locale, principal, identity, roles, app,
						forceSync);
			}

		} catch (CSSException e) {
			message = "setRolesList() failed for app:" + applicationId;
			throw e;
		} finally {
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}
	}

	/**
	 * Realization of setRolesList
	 * 
	 * @param props
	 *            Configuration env
	 * @param locale
	 *            User Locale
	 * @param principal
	 *            Executing principal
	 * @param identity
	 *            user identity
	 * @param roles
	 *            roles to set
	 * @param app
	 *            The Application instance for provisioning
	 * @param forceSync
	 *            flag indicating force sync
	 * @throws CSSIllegalArgumentException
	 * @throws CSSInvalidIdentityException
	 * @throws CSSConfigurationException
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */
	private void setRolesList(Map props, Locale locale, CSSPrincipalIF principal,
			String identity, String[] roles, CSSApplicationInstance app,
			boolean forceSync) throws CSSIllegalArgumentException,
			CSSInvalidIdentityException, CSSConfigurationException,
			CSSCommunicationException, CSSException {

		SecurityAuditRecord sar = new SecurityAuditRecord(locale, principal,
				(String) props.get("hyperion.login.hostinfo"));

		String providerType = CSSIdentityHelper
				.getProviderType(locale, identity);

		boolean isUser = "USER".equals(CSSIdentityHelper.getIdentityType(locale, identity));
		String nativePrincipalDN = null;
		// This is gathered before any association is changed, so that the audit reflects the
		// request as it was validated.
		Map loadAuditRecordsMap = validateAndGetProvisionInfo(props, principal,
				identity, app, roles, forceSync, isUser);

		// if type is native - no need to create user if it is not already
		// present
		if (providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)) {
			nativePrincipalDN = CSSIdentityHelper.getId(locale, identity);
		}
		// else we need to create a user if it not already present
		else {
			HashMap filterMap = null;

			// find the nativeId for the external caller DN
			filterMap = new HashMap();
			String identityFilter = LDAPHelper.checkForRestrictedCharsInFilter(identity,
					(PROVIDER_VENDOR));
			filterMap.put("cssIdentity", identityFilter);// DN

			String attrib = constructSearchFilter(filterMap, isUser ? 
					getExternalUserObjectclass() :
					getExternalGroupObjectclass());

			String topNode = isUser ? "ou=People" : "ou=Groups";

			nativePrincipalDN = findNativeDN(props, attrib, topNode + ","
					+ "ou=External", false);

			if (nativePrincipalDN == null || "".equals(nativePrincipalDN)) {
				// no proxy for the user, then create the user
				nativePrincipalDN = (isUser ? createExternalUser(
						props, identity) : createExternalGroup(props, identity)).getInternalIdentity();
			}
		}

		String appName = app.getId();
		String projName = app.getProjectId();

		// after making all the association, make set params
		associateRole(props, nativePrincipalDN, roles, projName, appName,
				locale, forceSync, identity);
		String validApplnId = LDAPHelper.checkForRestrictedCharsInConfigFilter(appName,
				"native", false);
		// For groups, the provisioned-groups list is told to remove the group when the role list
		// is empty and to add it otherwise.
		if (!isUser) {
			if (roles.length < 1) {
				manageProvisionedGroupsList(props, nativePrincipalDN,
						identity, projName, validApplnId, false);
			} else {
				manageProvisionedGroupsList(props, nativePrincipalDN,
						identity, projName, validApplnId, true);
			}

		}
		// The audit record is written only after the role association succeeds. If anything
		// earlier throws, no audit is emitted, although the provisioning info was gathered before
		// any change was made.
		loadProvAuditRecords(sar, app.getName(), loadAuditRecordsMap);
		sar.doAudit();
	}
}
