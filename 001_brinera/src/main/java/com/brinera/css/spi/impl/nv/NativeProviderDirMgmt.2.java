package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSPasswordPolicy;
import com.brinera.css.CSSPasswordPolicyException;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.impl.ldap.LDAPProvider;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.util.CSSEmailValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.naming.Name;
import javax.naming.ldap.LdapContext;

public class NativeProviderDirMgmt extends NativeProviderBase implements
		CSSDirectoryManagementAPIIF, Serializable {

	@Override
	public void addNativeUser(Map runtimeProviderProp, CSSPrincipalIF principal, CSSNativeUserIF nativeUser)
			throws CSSEntityAlreadyExistsException, CSSAuthorizationException, CSSNoProviderException,
			CSSCommunicationException, CSSException {
		long methodId = 0L;
		String exitMessage = "addNativeUser() success";
		try {
			methodId = CSSLogger.entryMethod(new Object[] { runtimeProviderProp, principal, nativeUser });
			CSSDirContext userContext = null;
			CSSDirContext groupContext = null;
			Locale locale = CSSI18nUtility.getLocale(runtimeProviderProp);
			SecurityAuditRecord record = new SecurityAuditRecord(locale, principal,
					(String) runtimeProviderProp.get("hyperion.login.hostinfo"));
			CSSPasswordPolicy policy = null;
			try {
				if (principal == null) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.principal" });
				}
				if (!isDirectoryManager(runtimeProviderProp, principal)) {
					throw new CSSAuthorizationException(31L, 1080L);
				}
				userContext = helper.getURLContext(runtimeProviderProp, 2, getProperty(USER_URL_KEY));
				groupContext = helper.getURLContext(runtimeProviderProp, 2, getProperty(GROUP_URL_KEY));
				String loginName = nativeUser.getLoginName();
				if (loginName == null || loginName.length() < 1) {
					throw new CSSException(31L, 1108L, new String[] { "error.css.arg.userName" });
				}
				HashMap<String, String> searchAttributes = new HashMap<>();
				searchAttributes.put(getProperty(LDAPProvider.LOGIN_ATTRIBUTE_KEY), CSSUtils.escapeSpecialChars(loginName));
				if (doesExist(userContext, constructSearchFilter(searchAttributes, EMPTY_STRING_ARRAY))) {
					throw new CSSEntityAlreadyExistsException(31L, 6541L, new String[] { loginName });
				}
				String rdn = "cn=" + (String) nativeUser.getUserInfo().get("objectId");
				AddLDAPEntity entity = new AddLDAPEntity(userContext, rdn);
				String[] userObjectclass = getUserObjectclass();
				for (int i = 0; i < userObjectclass.length; i++) {
					entity.addAggragateAttribute("objectClass", userObjectclass[i]);
				}
				entity.addAttribute("cn", (String) nativeUser.getUserInfo().get("objectId"));
				entity.addAttribute(getProperty(LDAPProvider.LOGIN_ATTRIBUTE_KEY), loginName);
				String firstName = nativeUser.getFirstName();
				if (firstName != null && firstName.length() > 0) {
					entity.addAttribute(getProperty(LDAPProvider.FIRSTNAME_ATTRIBUTE_KEY), firstName);
				} else {
					entity.addAttribute(getProperty(LDAPProvider.FIRSTNAME_ATTRIBUTE_KEY), "-");
				}
				String lastName = nativeUser.getLastName();
				if (lastName != null && lastName.length() > 0) {
					entity.addAttribute(getProperty(LDAPProvider.LASTNAME_ATTRIBUTE_KEY), lastName);
				} else {
					entity.addAttribute(getProperty(LDAPProvider.LASTNAME_ATTRIBUTE_KEY), "-");
				}
				String email = null;
				if (nativeUser.getEmailAddress() != null && nativeUser.getEmailAddress().length > 0) {
					email = nativeUser.getEmailAddress()[0];
				}
				if (email != null && email.length() != 0) {
					if (!"".equals(email) && !CSSEmailValidator.isValidEmail(email)) {
						throw new CSSIllegalArgumentException(31L, 6542L, new String[] { email });
					}
				} else {
					email = "-";
				}
				entity.addAttribute(getProperty(LDAPProvider.EMAIL_ATTRIBUTE_KEY), email);
				String description = nativeUser.getDescription();
				if (description != null && description.length() > 0) {
					entity.addAttribute(getProperty(LDAPProvider.USER_DESC_ATTRIBUTE_KEY), description);
				} else {
					entity.addAttribute(getProperty(LDAPProvider.USER_DESC_ATTRIBUTE_KEY), "-");
				}
				String activeAttribute = getProperty(USER_IS_ACTIVE_ATTRIBUTE);
				if (activeAttribute != null) {
					entity.addAttribute(activeAttribute, "TRUE");
				}
				String password = nativeUser.getPassword();
				if (password == null || password.length() < 1) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "password" });
				}
				if (PROVIDER_VENDOR.equals("ORACLE")) {
					policy = CSSPasswordPolicy.getPasswordPolicy((LdapContext) userContext.getUrlContext(), rdn);
				}
				// other vendors store the password as an SHA hash
				if (!PROVIDER_VENDOR.equals("ORACLE") && !CipherUtil.isSHAEncrypted(password)) {
					password = CipherUtil.getSHAHash(password);
				}
				entity.addAttribute("userPassword", password);
				entity.add();
				String providerName = "Native Directory";
				String[] setGroupList = nativeUser.getSetGroupList();
				String userId = CSSIdentityHelper.getId(locale, nativeUser.getIdentity());
				if (setGroupList == null) {
					return;
				}
				for (int i = 0; i < setGroupList.length; i++) {
					// the WORLD group cannot be assigned explicitly
					if (setGroupList[i].equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
						CSSLogger.warn("WORLD group can not be set to the Groups List");
					} else {
						try {
							addMemberEntries(runtimeProviderProp, groupContext, setGroupList[i], userId);
							String groupName = getNameFromIdentity(runtimeProviderProp, principal, setGroupList[i]);
							record.addAuditRecordAttribute("Group",
									groupName == null ? setGroupList[i] : groupName, null);
						} catch (Exception e) {
							CSSLogger.warn("Can't add user to group.  user=" + loginName + " group=" + setGroupList[i]
									+ " principal=" + principal, e);
						}
					}
				}
				if (record.loadedAuditRecordAttributes()) {
					record.auditUser("Assign User As Group Member", loginName, providerName, null);
				}
				if (firstName != null && firstName.length() > 0) {
					record.addAuditRecordAttribute("First Name", firstName, null);
				}
				if (lastName != null && lastName.length() > 0) {
					record.addAuditRecordAttribute("Last Name", lastName, null);
				}
				if (description != null && description.length() > 0) {
					record.addAuditRecordAttribute("Description", description, null);
				}
				if (email != null && email.length() > 0 && !"-".equals(email)) {
					record.addAuditRecordAttribute("Email Address", email, null);
				}
				record.auditUser("Create User", loginName, providerName, null);
				record.doAudit();
			} catch (CSSAuthorizationException e) {
				throw e;
			} catch (CSSCommunicationException e) {
				throw e;
			} catch (CSSEntityAlreadyExistsException e) {
				throw e;
			} catch (CSSPasswordPolicyException e) {
				// password policy violations are reported through the policy
				CSSLogger.debug("Unable to set the password due to password policy error.", e);
				policy.processErrors(runtimeProviderProp, e.getPasswordPolicyErrorCode());
			} catch (Exception e) {
				throw new CSSException(31L, 6543L, e);
			} finally {
				closeConnection(userContext);
				closeConnection(groupContext);
			}
		} catch (CSSException e) {
			exitMessage = "addNativeUser() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(exitMessage, methodId);
		}
	}

	public void deactivateNativeGroups(Map runtimeProviderProp, CSSPrincipalIF principal, String[] groupIdentities)
			throws CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException {
		long methodId = 0L;
		String exitMessage = "deactivateNativeGroups() success";
		try {
			methodId = CSSLogger.entryMethod(new Object[] { runtimeProviderProp, principal, groupIdentities });
			if (principal == null) {
				throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.principal" });
			}
			boolean failed = false;
			CSSDirContext context = null;
			try {
				context = helper.getURLContext(runtimeProviderProp, 2, getProperty(GROUP_URL_KEY));
				if (groupIdentities == null || groupIdentities.length < 1) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.groupIds" });
				}
				// make sure every group exists
				for (int i = 0; i < groupIdentities.length; i++) {
					getCSSAPIF().getGroupByIdentity(runtimeProviderProp, principal, groupIdentities[i]);
				}
				String activeAttribute = getProperty(GROUP_IS_ACTIVE_ATTRIBUTE);
				if (activeAttribute == null) {
					throw new CSSException(31L, 1131L, new String[] { GROUP_IS_ACTIVE_ATTRIBUTE });
				}
				for (int i = 0; i < groupIdentities.length; i++) {
					if (groupIdentities[i].equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
						throw new CSSOperationNotSupportedException(31L, 1126L);
					}
				}
				for (int i = 0; i < groupIdentities.length; i++) {
					String rdn = new NativeIdentity(groupIdentities[i], runtimeProviderProp).getRDN(context).toString();
					ModifyLDAPEntity entity = new ModifyLDAPEntity(context, rdn);
					entity.setAttribute(activeAttribute, "FALSE");
					try {
						entity.modify();
					} catch (Exception e) {
						CSSLogger.debug("Can't deactivate group, " + groupIdentities[i], e);
						failed = true;
					}
				}
			} catch (CSSCommunicationException e) {
				throw e;
			} catch (CSSException e) {
				throw e;
			} catch (Exception e) {
				throw new CSSException(31L, 6544L, e);
			} finally {
				closeConnection(context);
			}
			if (failed) {
				throw new CSSException(31L, 6544L);
			}
		} catch (CSSException e) {
			exitMessage = "deactivateNativeGroups() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(exitMessage, methodId);
		}
	}

	@Override
	public void deactivateNativeUsers(Map runtimeProviderProp, CSSPrincipalIF principal, String[] userIdentities)
			throws CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException {
		long methodId = 0L;
		String exitMessage = "deactivateNativeUsers() success";
		try {
			methodId = CSSLogger.entryMethod(new Object[] { runtimeProviderProp, principal, userIdentities });
			Locale locale = CSSI18nUtility.getLocale(runtimeProviderProp);
			SecurityAuditRecord record = new SecurityAuditRecord(locale, principal,
					(String) runtimeProviderProp.get("hyperion.login.hostinfo"));
			if (principal == null) {
				throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.principal" });
			}
			if (!isDirectoryManager(runtimeProviderProp, principal)) {
				throw new CSSAuthorizationException(31L, 1080L);
			}
			boolean failed = false;
			CSSDirContext context = null;
			try {
				context = helper.getURLContext(runtimeProviderProp, 2, getProperty(USER_URL_KEY));
				if (userIdentities == null || userIdentities.length < 1) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.userIds" });
				}
				// the admin user cannot be deactivated, and a non-administrator cannot deactivate itself
				for (int i = 0; i < userIdentities.length; i++) {
					if (CSSUtils.isAdminUser(userIdentities[i])) {
						throw new CSSOperationNotSupportedException(31L, 6546L);
					}
					CSSUserIF user = getCSSAPIF().getUserByIdentity(runtimeProviderProp, principal, userIdentities[i]);
					if (principal.getIdentity().equals(userIdentities[i]) && !isAdministrator(runtimeProviderProp, principal, user)) {
						throw new CSSOperationNotSupportedException(31L, 6547L);
					}
				}
				for (int i = 0; i < userIdentities.length; i++) {
					CSSUserIF user = getCSSAPIF().getUserByIdentity(runtimeProviderProp, principal, userIdentities[i]);
					String providerName = (String) user.getUserInfo().get("hyperion.providerName");
					String rdn = new NativeIdentity(userIdentities[i], runtimeProviderProp).getRDN(context).toString();
					ModifyLDAPEntity entity = new ModifyLDAPEntity(context, rdn);
					String activeAttribute = getProperty(USER_IS_ACTIVE_ATTRIBUTE);
					if (activeAttribute != null) {
						entity.setAttribute(activeAttribute, "FALSE");
						try {
							entity.modify();
						} catch (CSSCommunicationException e) {
							throw e;
						} catch (CSSException e) {
							CSSLogger.debug("Can't deactivate user, " + userIdentities[i], e);
							failed = true;
						}
					}
					if (!failed) {
						record.auditUser("Deactivate User", user.getLoginName(), providerName, null);
					}
				}
			} catch (CSSCommunicationException e) {
				throw e;
			} catch (Exception e) {
				throw new CSSException(31L, 6545L, e);
			} finally {
				closeConnection(context);
			}
			if (failed) {
				throw new CSSException(31L, 6545L);
			}
			record.doAudit();
		} catch (CSSException e) {
			exitMessage = "deactivateNativeUsers() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(exitMessage, methodId);
		}
	}

	@Override
	public void deleteNativeGroups(Map runtimeProviderProp, CSSPrincipalIF principal, String[] groupIdentities)
			throws CSSCommunicationException, CSSException {
		long methodId = 0L;
		String exitMessage = "deleteNativeGroups() success";
		try {
			methodId = CSSLogger.entryMethod(new Object[] { runtimeProviderProp, principal, groupIdentities });
			Locale locale = new Locale(getLanguage(runtimeProviderProp), "");
			SecurityAuditRecord record = new SecurityAuditRecord(locale, principal,
					(String) runtimeProviderProp.get("hyperion.login.hostinfo"));
			if (principal == null) {
				throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.principal" });
			}
			if (!isDirectoryManager(runtimeProviderProp, principal)) {
				throw new CSSAuthorizationException(31L, 1080L);
			}
			CSSDirContext context = null;
			CSSDirContext projectsContext = null;
			try {
				if (groupIdentities == null || groupIdentities.length < 1) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.groupIds" });
				}
				HashMap<String, String> deletedGroups = new HashMap<>(groupIdentities.length);
				projectsContext = helper.getURLContext(runtimeProviderProp, 2, "ou=Projects");
				for (int i = 0; i < groupIdentities.length; i++) {
					try {
						validateNativeGroup(runtimeProviderProp, principal, groupIdentities[i]);
					} catch (CSSIllegalArgumentException e) {
						throw new CSSIllegalArgumentException(31L, 1099L, new String[] { groupIdentities[i] }, e);
					} catch (CSSInvalidGroupException e) {
						throw new CSSInvalidGroupException(31L, 1018L, new String[] { groupIdentities[i] }, e);
					} catch (CSSCommunicationException e) {
						throw e;
					} catch (CSSException e) {
						throw new CSSException(31L, 6548L, new String[] { groupIdentities[i] }, e);
					}
					if (groupIdentities[i].equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
						throw new CSSOperationNotSupportedException(31L, 1126L);
					}
					deletedGroups.put(groupIdentities[i], "");
				}
				// remove the deleted groups from the member lists of all remaining groups
				CSSGroupIF[] groups = getGroups(runtimeProviderProp, "*");
				if (groups != null && groups.length > 0) {
					for (int i = 0; i < groups.length; i++) {
						CSSNativeGroupIF nativeGroup = getNativeGroupByIdentity(runtimeProviderProp, principal,
								groups[i].getIdentity());
						if (nativeGroup == null) {
							CSSLogger.debug("Group skipped, " + groups[i].getIdentity());
						} else {
							String providerName = (String) nativeGroup.getGroupInfo().get("hyperion.providerName");
							String[] groupList = nativeGroup.getGroupList(principal, false);
							ArrayList<String> remainingGroups = new ArrayList<>(groupList.length);
							boolean memberRemoved = false;
							for (int j = 0; j < groupList.length; j++) {
								if (!deletedGroups.containsKey(groupList[j])) {
									remainingGroups.add(groupList[j]);
								} else {
									memberRemoved = true;
								}
							}
							if (deletedGroups.containsKey(nativeGroup.getIdentity()) && !memberRemoved) {
								for (int j = 0; j < groupList.length; j++) {
									String groupName = getNameFromIdentity(runtimeProviderProp, principal, groupList[j]);
									record.addAuditRecordAttribute("Group Member", null,
											groupName == null ? groupList[j] : groupName);
								}
								if (record.loadedAuditRecordAttributes()) {
									record.auditGroup("Remove Group As Group Parent", nativeGroup.getName(),
											providerName, null);
								}
							}
							if (memberRemoved) {
								nativeGroup.setGroupList(remainingGroups.toArray(EMPTY_STRING_ARRAY), false);
								updateNativeGroup(runtimeProviderProp, principal, nativeGroup);
							}
						}
					}
				}
				for (int i = 0; i < groupIdentities.length; i++) {
					try {
						CSSGroupIF group = getCSSAPIF().getGroupByIdentity(runtimeProviderProp, principal, groupIdentities[i]);
						NativeIdentity identity = new NativeIdentity(groupIdentities[i], runtimeProviderProp);
						String dn = identity.getDN();
						try {
							deleteRoleRelationShip(projectsContext, dn, locale, groupIdentities[i]);
						} catch (Exception e) {
							CSSLogger.debug("Unable to remove role relationships.  group=" + dn, e);
						}
						context = getContext(runtimeProviderProp, identity, 2);
						Name rdn = identity.getRDN(context);
						new DeleteLDAPEntity(context, rdn.toString()).delete();
						manageProvisionedGroupsList(runtimeProviderProp, identity.getDN(), groupIdentities[i], null, null, false);
						String providerName = (String) group.getGroupInfo().get("hyperion.providerName");
						record.auditGroup("Delete Group", group.getName(), providerName, null);
						record.doAudit();
					} catch (Exception e) {
						CSSLogger.warn("Error deleting groups.  Processing will continue with other groups, if any.", e);
					} finally {
						closeConnection(context);
					}
				}
				deleteNativeEntryAttributes("ou=DelegatedLists", new String[] { "cssGroupMember" }, groupIdentities);
			} finally {
				closeConnection(projectsContext);
			}
		} catch (CSSException e) {
			exitMessage = "deleteNativeGroups() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(exitMessage, methodId);
		}
	}

}
