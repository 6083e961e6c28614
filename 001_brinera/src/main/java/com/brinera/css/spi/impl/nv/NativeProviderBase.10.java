package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.RoleFilterAttribute;
import com.brinera.css.common.RoleSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * 
 * CSS Provider implementation class - Native Provider for working with Native
 * LDAP Directories. It implements the CSSProviderIF.
 * 
 */
public class NativeProviderBase implements CSSProviderIF, Serializable {

	/**
	 * Passed as the vendor argument whenever filter values are escaped.
	 */
	public static String PROVIDER_VENDOR = "OPENLDAP";
	
	public static final String GROUP_URL_KEY = CSSConfigurationDefaults.LDAP_GROUP_URL;

	protected JNDIHelper helper;

	protected String name;
	
	public static String ROLE_MEMBER_ATTRIBUTE_KEY = "member";
	
	public static String GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY = "uniqueMember";

	/**
	 * Codes are compared with the output of getLocaleCode, either a language alone or
	 * language_COUNTRY.
	 */
	protected final String[] SUPPORTED_LOCALES = new String[] { "en", "fr",
		"it", "de", "es", "pt", "nl", "ja", "ko", "zh", "zh_TW", "ru", "tr" };

	protected NativeProvider nativeProvider = null;

	/**
	 * Retrieve all the Hyperion groups that correspond to the group identities
	 * provided.
	 * 
	 * @param principalMap
	 * @param groupIdentities
	 * @param unprocessedIdentities
	 *            identities that were not found are left in this list
	 * @return list of groups found
	 * @throws CSSException
	 */
	@Override
	public ArrayList getGroupsByIdentities(Map principalMap,
			String[] groupIdentities, List unprocessedIdentities)
			throws CSSException {

		ArrayList groupList = new ArrayList();
		CSSDirContext ctx = null;

		try {
			ctx = helper.getURLContext(principalMap, 1,
					this.getProperty(NativeProviderBase.GROUP_URL_KEY));

			if (groupIdentities == null) {
				return groupList;
			}

			// Identities are processed in slices of at most batchSize, each slice becoming one OR
			// search; with batchSize 50 and 120 identities the slices are 0-49, 50-99 and 100-119,
			// and startIndex and maxIndex advance by the slice length at the end of each pass.
			int batchSize = this.getInteralQueryBatchSize();
			int maxIndex = groupIdentities.length;
			int startIndex = 0;
			int endIndex = 0;

			while (maxIndex > 0) {
				if (maxIndex < batchSize) {
					endIndex = maxIndex;
				} else {
					endIndex = batchSize;
				}
				int currEndIndex = startIndex + endIndex;
				StringBuffer batchQueryFilter = new StringBuffer("(|");

				for (int currIndex = startIndex; currIndex < currEndIndex; currIndex++) {

					String groupIdentity = groupIdentities[currIndex];

					// Every identity is recorded as unprocessed before it is looked up and is
					// removed again only when a search result yields the same full identity
					// string, so identities not found are left in the caller's list.
					unprocessedIdentities.add(groupIdentities[currIndex]);
					NativeIdentity hypGroupIdentity = null;
					Name groupRDNName = null;
					String groupName = null;

					try {
						hypGroupIdentity = new NativeIdentity(groupIdentity,
								principalMap);
					} catch (CSSIllegalArgumentException e) {
						// An identity that cannot be parsed ends the whole call with a
						// CSSException; groups already collected from earlier slices are not
						// returned.
						throw new CSSException(30L, 1099L,
								new String[] { groupIdentity });
					} catch (CSSInvalidIdentityException e) {
						throw new CSSException(30L, 1015L,
								new String[] { groupIdentity });
					}
					try {
						groupRDNName = hypGroupIdentity.getRDN(ctx);
						groupName = hypGroupIdentity.getDN();
					} catch (Exception e) {
						CSSLogger.error(
								"Get Group by Identites failed to get for  RDN entry "
										+ groupIdentity, e);
					}
					// Only an identity whose RDN differs from its DN adds a term to the batch
					// filter; a null or empty RDN aborts the whole call with error 1100 rather
					// than skipping that identity.
					if (groupRDNName == null
							|| !(groupRDNName.toString().equals(groupName))) {
						if (groupRDNName != null && groupRDNName.size() != 0) {

							// Formulate the group filter from the list of group
							// identities
							constructRDNFilter(groupRDNName, batchQueryFilter);

						} else {
							throw new CSSException(30L, 1100L,
									new String[] { groupIdentity, getName() });
						}
					}
				}

				batchQueryFilter.append(")");

				HashMap bindings = new HashMap();
				bindings.put("##FILTER##", batchQueryFilter.toString());
				String filter = constructSearchFilter(bindings,
						getGroupObjectclass());

				// Search the LDAP directory for all the group identities in the
				// list
				SearchControls searchCtls = new SearchControls();
				searchCtls.setReturningAttributes(getGroupAttributeNames());
				searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

				NamingEnumeration results = ctx.search("", filter, searchCtls);

				if (results == null) {
					continue;
				}

				while (results.hasMoreElements()) {
					// A bad entry is logged and skipped so one malformed group does not lose the
					// rest of the batch.
					try {

						CSSSearchResult searchResult = (CSSSearchResult) results
								.nextElement();

						NativeGroup group = null;
						CSSAttributes groupAttributes = searchResult
								.getAttributes();

						String groupIdentity = getFullIdentityString(
								groupAttributes, searchResult.getName(), ctx,
								"GROUP", principalMap);
						group = new NativeGroup(groupIdentity, principalMap);

						group.setProviderContext(nativeProvider, principalMap);

						group.setGroupInfo("hyperion.providerRequest",
								getServerURL());
						group.setGroupInfo("hyperion.providerName",
								getProviderName());
						group.setGroupInfo("hyperion.providerType",
								CSSAPIIF.PROVIDER_TYPE_MSAD);
						readAttributes(group, groupAttributes);

						// Add an object to the list of groups.
						groupList.add(group);

						// Remove the group identity from the list of
						// unprocesses group identities.
						unprocessedIdentities.remove(groupIdentity);

					} catch (Exception e) {
						// Something might not be right in ldap directory. So
						// trying the next object.
						CSSLogger.error("Skipping exception", e);
						continue;
					}
				}

				startIndex += endIndex;
				maxIndex -= endIndex;
			}
		} catch (NamingException e) {

			// A directory failure is logged, and the groups gathered so far are returned instead
			// of an error.
			CSSLogger.error("Get Group by Identites failed with exception", e);
		} finally {
			closeConnection(ctx);
		}

		return groupList;
	}

	/**
	 * Check whether the Native Directory can be reached for update and return
	 * true or false accordingly.
	 * 
	 * @return
	 */
	public boolean isActive(Map hints) {
		boolean isActivationSucessful = false;
		// Only a CSSException from opening the update context counts as inactive; it is logged and
		// false is returned.
		try {
			// Check the health of the Native Directory
			helper.getDirectoryContextForUpdate();
			isActivationSucessful = true;
		} catch (CSSException e) {
			CSSLogger.error("Failed to Initialize Native Directory.", e);
			isActivationSucessful = false;
		}
		return isActivationSucessful;
	}

	protected String getLocalizedRoleFilter(Map hint, String filterValue) {
		String searchFilter = null;
		// The value is escaped before it is placed into any of the filter terms.
		filterValue = LDAPHelper.checkForRestrictedCharsInFilter(filterValue,
				PROVIDER_VENDOR);
		Locale locale = CSSI18nUtility.getLocale(hint);
		String localeCode = getLocaleCode(locale);
		if (!isSupportedLocale(localeCode))
			searchFilter = getDefaultLocaleRoleFilter(filterValue);
		else
			searchFilter = "(|"
					+ "(cssDisplayName=" + localeCode + ":" + filterValue + ")"
					+ "(&" + getDefaultLocaleRoleFilter(filterValue) + "("
					+ "cssIsPreConfigured" + "="
					+ "FALSE" + "))"
					// If this role doesn't have
					// the current locale here we
					// get the Default Display Name
					+ "(&" + "(!(" + "cssDisplayName" + "="
					+ localeCode + ":" + "*))"
					+ getDefaultLocaleRoleFilter(filterValue) + ")" + ")";
		return searchFilter;
	}

	protected String getLocalizedRoleFilter(Map hint,
			HashMap roleFilterAttributes) {
		String searchFilter = null;

		Object key = null;
		String filterValue = null;

		Iterator keySetIterator = roleFilterAttributes.keySet().iterator();
		while (keySetIterator.hasNext()) {
			key = keySetIterator.next();
			filterValue = roleFilterAttributes.get(key).toString();
			// A null or empty value becomes the wildcard "*".
			if (filterValue == null || "".equals(filterValue)) {
				filterValue = "*";
			}
			// If any key is cssProductCode, a product-code-only filter is returned and all other
			// entries are ignored.
			if (key != null && key.toString() != "") {
				if (key.toString().equalsIgnoreCase("cssProductCode")) {
					return "(cssProductCode=" + filterValue + ")";
				}
			}
		}
		filterValue = LDAPHelper.checkForRestrictedCharsInFilter(filterValue,
				PROVIDER_VENDOR);
		Locale locale = CSSI18nUtility.getLocale(hint);
		String localeCode = getLocaleCode(locale);
		// The localized filter is built from the key and value the loop above finished on.
		if (!isSupportedLocale(localeCode))
			searchFilter = getDefaultLocaleRoleFilter(key.toString(),
					filterValue);
		else
			searchFilter = "(|"
					+ "("
					+ key.toString()
					+ "="
					+ localeCode
					+ ":"
					+ filterValue
					+ ")"
					+ "(&"
					+ getDefaultLocaleRoleFilter(key.toString(), filterValue)
					+ ""
					+ "("
					+ "cssIsPreConfigured"
					+ "="
					+ "FALSE"
					+ "))"
					// If this role doesn't have
					// the current locale here we
					// get the Default Display Name
					+ "(&" + "(!(" + key.toString() + "=" + localeCode + ":"
					+ "*))"
					+ getDefaultLocaleRoleFilter(key.toString(), filterValue)
					+ ")" + ")";
		
		return searchFilter;
	}

	/**
	 * This Method is used to create a HashMap object (roleFilterMap) where all
	 * roleFilterAttributes are used for filterring
	 * 
	 * @param filter
	 *            RoleSearchFilter
	 * @return HashMap roleFilterMap
	 */
	protected HashMap constructRoleFilterMap(RoleSearchFilter filter) {
		HashMap roleFilterMap = new HashMap();
		String[] roleFilterValues = getRoleFilterValuesForEnhanceSearch(filter);

		// Values are escaped here, before they are stored in the map.
		for (int temp = 0; temp < roleFilterValues.length; temp++) {
			roleFilterValues[temp] = LDAPHelper
					.checkForRestrictedCharsInFilter(roleFilterValues[temp],
							PROVIDER_VENDOR);
		}

		String[] roleFilterAttributes = new String[] {
				"cssDisplayName",
				"cssProductCode",
				"cssDescription" };
		// Values map by position to cssDisplayName, cssProductCode and cssDescription; a null
		// value is logged and left out of the map.
		for (int temp = 0; temp < roleFilterValues.length
				&& temp < roleFilterAttributes.length; temp++) {
			if (roleFilterAttributes[temp] != null
					&& roleFilterValues[temp] != null) {
				roleFilterMap.put(roleFilterAttributes[temp],
						roleFilterValues[temp]);
			} else {
				CSSLogger.warn("Failed to create filter entry for attribute [key="
						+ roleFilterAttributes[temp]
						+ ",value="
						+ roleFilterValues[temp] + "]");
			}
		}
		return roleFilterMap;
	}

	/**
	 * The attribute and value arrays of the filter are read as parallel arrays; the result always
	 * has three slots in display name, product code, description order, unset slots stay null, and
	 * a repeated attribute keeps its last value.
	 */
	private String[] getRoleFilterValuesForEnhanceSearch(RoleSearchFilter filter) {
		// RoleFilterValues need to be
		// arranged in the following order to work properly without any changes
		// in AttributeList {"cssDisplayName", "cssProductCode",
		// "cssDescription"}
		RoleFilterAttribute[] roleFilterAttributes = filter
				.getRoleFilterAttributes();
		String[] roleFilterValues = filter.getRoleFilters();
		String[] returnFilterValues = null;
		String roleName = null;
		String productCode = null;
		String description = null;
		returnFilterValues = new String[3];
		for (int temp = 0; temp < roleFilterAttributes.length; temp++) {
			if (roleFilterAttributes[temp] == RoleFilterAttribute.ROLENAME) {
				roleName = roleFilterValues[temp];
				returnFilterValues[0] = roleName;
			}
			if (roleFilterAttributes[temp] == RoleFilterAttribute.PRODUCTNAME) {
				productCode = roleFilterValues[temp];
				returnFilterValues[1] = productCode;
			}
			if (roleFilterAttributes[temp] == RoleFilterAttribute.DESCRIPTION) {
				description = roleFilterValues[temp];
				returnFilterValues[2] = description;
			}
		}
		return returnFilterValues;
	}

	protected String getLocalizedRoleFilterValue(Map hint, String filterValue) {
		String searchFilterValues = null;
		Locale locale = CSSI18nUtility.getLocale(hint);
		String localeCode = getLocaleCode(locale);
		// "fr" and "Admin" give "fr:Admin"; an unsupported locale gives "se_DF:Admin"; the value
		// is not escaped here.
		if (isSupportedLocale(localeCode))
			searchFilterValues = localeCode + ":" + filterValue;
		else
			searchFilterValues = getDefaultLocaleRoleFilterValue(filterValue);
		return searchFilterValues;
	}

	/**
	 * Language plus country when present: French in Canada gives "fr_CA", which is not listed, so
	 * it falls back to the default-locale filter, while Chinese in Taiwan gives the listed
	 * "zh_TW".
	 */
	private String getLocaleCode(Locale locale) {
		String localeCode = null;
		String localeLang = null;
		String localeCountry = null;
		localeLang = locale.getLanguage();
		localeCountry = locale.getCountry();
		localeCode = localeLang;
		if (localeCountry != null && !localeCountry.equals(""))
			localeCode = localeCode + "_" + localeCountry;
		return localeCode;
	}

	private boolean isSupportedLocale(String localeCode) {
		return CSSUtils.asList(SUPPORTED_LOCALES).contains(localeCode);
	}

	protected String getDefaultLocaleRoleFilter(String roleName) {
		return "(" + "cssDisplayName" + "="
				+ getDefaultLocaleRoleFilterValue(roleName) + ")";
	}

	protected String getDefaultLocaleRoleFilter(String key, String roleName) {
		return "(" + key + "=" + getDefaultLocaleRoleFilterValue(roleName) + ")";
	}

	protected String getDefaultLocaleRoleFilterValue(String roleName) {
		// Default-locale values carry the "se_DF:" prefix, so "Admin" is stored and searched as
		// "se_DF:Admin".
		return "se_DF" + ":" + roleName;
	}

	protected CSSGroupIF validateGroup(Map map, String groupIdentity)
			throws CSSCommunicationException, CSSIllegalArgumentException,
			CSSInvalidGroupException, CSSException {

		CSSGroupIF group = this.getCSSAPIF().getGroupByIdentity(map,
				getAdminPrincipal(), groupIdentity);
		// A missing group is turned into error 1040 so callers never receive null.
		if (group == null) {
			throw new CSSException(30L, 1040L,
					new String[] { groupIdentity });
		}

		return group;

	}

	protected CSSUserIF validateUser(Map map, String userIdentity)
			throws CSSCommunicationException, CSSIllegalArgumentException,
			CSSInvalidUserException, CSSException {

		CSSUserIF user = this.getCSSAPIF().getUserByIdentity(map,
				getAdminPrincipal(), userIdentity);
		// A missing user is turned into error 1039 so callers never receive null.
		if (user == null) {
			throw new CSSException(30L, 1039L,
					new String[] { userIdentity });
		}

		return user;

	}

	/**
	 * Returns a boolean that indicates whether or not the external group
	 * identity already exists in this Provider
	 * 
	 * @param externalGroupIdentity
	 *            external group identity to check for
	 * @return boolean - indicates whether or not the external group identity
	 *         already exists in this Provider
	 * @throws CSSException
	 */
	public boolean doesExternalGroupIdentityExists(Map principals,
			String externalGroupIdentity) throws CSSException {
		boolean doesExist = false;

		CSSDirContext ctx = null;
		try {

			ctx = helper.getURLContext(principals, 1,
					"ou=Groups,ou=External");
			ExternalLink groupLink = findExternalLinkByIdentity(ctx,
					externalGroupIdentity);
			if (groupLink != null) {
				doesExist = true;
			}
		} finally {
			// The context is closed even when the lookup throws.
			closeConnection(ctx);
		}

		return doesExist;
	}

	/**
	 * Returns a boolean that indicates whether or not the external user
	 * identity already exists in this Provider
	 * 
	 * @param externalUserIdentity
	 *            external user identity to check for
	 * @return boolean - indicates whether or not the external user identity
	 *         already exists in this Provider
	 * @throws CSSException
	 */
	public boolean doesExternalUserIdentityExists(Map principalMap,
			String externalUserIdentity) throws CSSException {

		boolean doesExist = false;

		CSSDirContext ctx = null;
		try {

			ctx = helper.getURLContext(principalMap, 1,
					"ou=People,ou=External");
			ExternalLink userLink = findExternalLinkByIdentity(ctx,
					externalUserIdentity);
			if (userLink != null) {
				doesExist = true;
			}
		} finally {
			closeConnection(ctx);
		}

		return doesExist;

	}

	private HashMap getExternalIdentities(CSSDirContext ctx, String identityType)
			throws CSSIllegalArgumentException,
			CSSInvalidIdentityException,
			CSSException {

		HashMap links = new HashMap();
		try {
			SearchControls searchCtls = new SearchControls();
			String[] requiredAttributes = new String[] {
					"cssIdentity", "cssLoginName" };
			searchCtls.setReturningAttributes(requiredAttributes);

			String filter = "cn=*";

			String queryBase = identityType;

			// Default SearchControls scope is one level, so only direct children of the base are
			// read.
			NamingEnumeration results = ctx
					.search(queryBase, filter, searchCtls);

			while (results.hasMoreElements()) {
				ExternalLinkImpl extLinkImpl = new ExternalLinkImpl();
				String cssIdentity = null;

				CSSSearchResult searchResult = (CSSSearchResult) results.nextElement();
				CSSAttributes cssAttributes = searchResult
						.getAttributes();
				
				CSSAttribute cssIdentityAttribute = cssAttributes
						.get("cssIdentity");
				CSSAttribute cssLoginAttribute = cssAttributes
						.get("cssLoginName");

				if (cssIdentityAttribute != null) {
					try {
						Object attrValue = cssIdentityAttribute.get();
						cssIdentity = attrValue.toString();
						String internalIdentity = searchResult.getName();
						extLinkImpl.setCSSIdentity(cssIdentity);
						extLinkImpl.setInternalIdentity(internalIdentity);
					} catch (NamingException e) {
						throw new CSSException(30L, 1101L, e);
					}
				}
				if (!cssLoginAttribute.isNull()) {
					extLinkImpl.setCSSLoginName(cssLoginAttribute.get().toString());
				}

				// Links are keyed by cssIdentity; an entry without that attribute is stored under
				// a null key, and a repeated identity keeps the last entry read.
				links.put(cssIdentity, extLinkImpl);
			}
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
		return links;
	}

	/**
	 * Get the complete list of all external group identities
	 * 
	 * @return map of external group identity to internal provider link
	 * @throws CSSIllegalArgumentException
	 */
	public HashMap getExternalGroupIdentities(CSSDirContext ctx)
			throws CSSIllegalArgumentException,
			CSSInvalidIdentityException,
			CSSException {
		return getExternalIdentities(ctx, "ou=Groups");
	}

	/**
	 * Get the complete list of all external user identities
	 * 
	 * @return map of external user identity to internal provider link
	 * @throws CSSIllegalArgumentException
	 */
	public HashMap getExternalUserIdentities(CSSDirContext ctx)
			throws CSSIllegalArgumentException,
			CSSInvalidIdentityException,
			CSSException {
		return getExternalIdentities(ctx, "ou=People");
	}

	/**
	 * Method to update cssLoginName of the external user Identity
	 * 
	 * @param userName
	 *            - The old user identity - used to find the right entry in the
	 *            LDAP directory to be modified.
	 * @param loginName
	 *            - The cssLoginName to be stored
	 * 
	 */
	public void updateExternalUserLoginAttr(String userName, String loginName) {
		Map principalMap = null;
		CSSDirContext ctx = null;
		try {

			String bindingOU = "ou=People" + ","
					+ "ou=External";
			// The user name is prefixed to the People branch, for example "cn=jdoe" becomes
			// "cn=jdoe,ou=People,ou=External".
			String userDn = userName + "," + bindingOU;

			principalMap = new HashMap ();
			ctx = helper.getURLContext(principalMap, 2, "");

			ModificationItem[] mods = new ModificationItem[1];

			Attribute updatedUserId = new BasicAttribute("cssLoginName",
					loginName);
			mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
					updatedUserId);

			ctx.modifyAttributes(userDn, mods);

		} catch (CSSException e) {
			CSSLogger.warn("Error updating CSS login name", e);
			return;
		} catch (NamingException e) {
			CSSLogger.warn("Error updating CSS login name", e);
			return;
		} finally {
			closeConnection(ctx);
		}
	}

	/**
	 * Method to update the external identity
	 * 
	 * @param loginName
	 *            - name of the link entry to be modified
	 * @param oldEntityIdentity
	 *            - old external user/group identity
	 * @param identity
	 *            - external user/group identity to be persisted
	 * @param entityType
	 *            - String indicating "GROUP" or "USER"
	 * @throws CSSException
	 *             update of the cssIdentity attribute failed
	 */
	private void updateExternalIdentity(String loginName,
			String oldEntityIdentity, String identity, String entityType)
			throws CSSException {
		Map principalMap = null;
		CSSDirContext ctx = null;
		try {

			String baseDN = loginName;
			String bindingOU;
			// The == test matches the "USER" literal passed by updateExternalUserIdentity; any
			// other value selects the Groups branch.
			if (entityType == "USER") {
				bindingOU = "ou=People" + ","
						+ "ou=External";
			} else {
				bindingOU = "ou=Groups" + ","
						+ "ou=External";
			}
			String name = baseDN + "," + bindingOU;

			principalMap = new HashMap();
			ctx = helper.getURLContext(principalMap, 2, "");

			ModificationItem[] mods = new ModificationItem[1];

			Attribute updatedUserId = new BasicAttribute(
					"cssIdentity", identity);
			mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
					updatedUserId);

			ctx.modifyAttributes(name, mods);

			// Update the Projects Role mappings, corresponding to the external
			// identity,
			// in the OU=Projects
			ArrayList projectsList = new ArrayList();
			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

			String filter = "(" + "cssIdentity"
					+ "="
					+ LDAPHelper.checkForRestrictedCharsInFilter(
							oldEntityIdentity, PROVIDER_VENDOR) + ")";
			NamingEnumeration results = ctx.search("ou=Projects", filter,
					searchControls);

			// Project names are collected before any modification so that the open enumeration is
			// not read while entries are being changed.
			while (results.hasMoreElements()) {
				CSSSearchResult projectsSearchResult = (CSSSearchResult) results
						.nextElement();
				projectsList.add(projectsSearchResult.getName());
			}

			for (int i = 0; i < projectsList.size(); i++) {
				// Search result names are relative to the search base, so "ou=Projects" is
				// appended to reach the entry; the same cssIdentity replacement is applied to
				// each.
				String projectsName = (String) projectsList.get(i) + ","
						+ "ou=Projects";
				ctx.modifyAttributes(projectsName, mods);
			}
			CSSLogger.debug("External group identity ' " + oldEntityIdentity
					+ " ' updated with identity ' " + identity + " '");
		} catch (CSSException e) {
			throw new CSSException(30L, 1137L,
					new String[] { oldEntityIdentity, identity }, e);

		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		} finally {
			closeConnection(ctx);
		}
	}

	/**
	 * Method to update cssIdentity of the external group identity
	 * 
	 * @param loginName
	 *            - name of the link entry to be modified
	 * @param oldEntityIdentity
	 *            - old external group identity
	 * @param identity
	 *            - external group identity to be persisted
	 * @throws CSSException
	 *             update of the cssIdentity attribute failed
	 */
	public void updateExternalGroupIdentity(String loginName,
			String oldEntityIdentity, String identity) throws CSSException {
		updateExternalIdentity(loginName, oldEntityIdentity, identity,
				"GROUP");
	}

	/**
	 * Method to update cssIdentity of the external user identity
	 * 
	 * @param loginName
	 *            - name of the link entry to be modified
	 * @param oldEntityIdentity
	 *            - old external user identity
	 * @param identity
	 *            - external user identity to be persisted
	 * @throws CSSException
	 *             update of the cssIdentity attribute failed
	 */
	public void updateExternalUserIdentity(String loginName,
			String oldEntityIdentity, String identity) throws CSSException {
		updateExternalIdentity(loginName, oldEntityIdentity, identity,
				"USER");
	}

	/**
	 * Method to delete the external user identity
	 * 
	 * @param ctx
	 *            - context used to remove the group memberships
	 * @param groupCTX
	 *            - context used to remove the role relations
	 * @param groupAdminCTX
	 *            - context the link is deleted from
	 * @param loginName
	 *            - name of the link to be deleted
	 * @param identity
	 *            - external user identity to be deleted
	 * @throws CSSException
	 *             delete external user identity failed
	 */
	public void deleteExternalUserIdentity(CSSDirContext ctx,
			CSSDirContext groupCTX, CSSDirContext groupAdminCTX,
			String loginName, String identity) throws CSSException {
		try {
			// Member values hold full DNs, so the name includes the directory suffix; the link
			// itself is destroyed last by its name relative to groupAdminCTX, after memberships
			// and role relations no longer point at it.
			String name = loginName + "," + "ou=People" + ","
					+ "ou=External" + "," + "dc=css,dc=hyperion,dc=com";
			removeGroupMembership(ctx, name);
			removeRoleRelations(groupCTX, name);
			groupAdminCTX.destroySubcontext(loginName);
			CSSLogger.debug("Deleted external identity ' " + identity + " '");
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
	}

	/**
	 * Method to delete the external group identity
	 * 
	 * @param ctx
	 *            - context used to remove the group memberships
	 * @param groupCTX
	 *            - context used to remove the role relations and the group
	 *            provisioning cache data
	 * @param groupAdminCTX
	 *            - context the link is deleted from
	 * @param loginName
	 *            - name of the link to be deleted
	 * @param identity
	 *            - external group identity to be deleted
	 * @throws CSSException
	 *             delete external group identity failed
	 */
	public void deleteExternalGroupIdentity(CSSDirContext ctx,
			CSSDirContext groupCTX, CSSDirContext groupAdminCTX,
			String loginName, String identity) throws CSSException {
		try {
			// Same order as the user case, with provisioning cache entries also removed before the
			// link is destroyed.
			String name = loginName + "," + "ou=Groups" + ","
					+ "ou=External" + "," + "dc=css,dc=hyperion,dc=com";
			removeGroupMembership(ctx, name);
			removeRoleRelations(groupCTX, name);
			removeGroupProvisionCacheData(groupCTX, name);
			groupAdminCTX.destroySubcontext(loginName);
			CSSLogger.debug("Deleted external identity ' " + identity + " '");
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
	}

	@Override
	public ArrayList searchIdentities(Map principalMap, String filter) throws CSSException {
		// Always returns an empty list after preProcess runs.
		preProcess(principalMap);
		ArrayList t = new ArrayList();
		return t;
	}

	/**
	 * Removes cache entries that correspond to this external group identity's
	 * provisioned groups (internal): every entry in the subtree matching
	 * (&(cn=*)(cssGroupDN=<dn of group being deleted>)) is destroyed.
	 * 
	 * @param ctx
	 * @param dn
	 *            The DN of the provider-specific group that is being
	 *            deleted/modified
	 * @throws CSSException
	 */

	private void removeGroupProvisionCacheData(CSSDirContext ctx, String dn)
			throws CSSException {

		NamingEnumeration cacheResults = null;

		// Every entry in the subtree whose cssGroupDN equals the given DN is destroyed.
		String filter = "(&" + "(" + "cn" + "=*)" + "("
				+ "cssGroupDN" + "=" + dn + ")" + ")";

		try {
			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			cacheResults = ctx.search("", filter, searchControls);
			while (cacheResults.hasMoreElements()) {
				CSSSearchResult cacheSearchResult = (CSSSearchResult) cacheResults
						.nextElement();
				ctx.destroySubcontext(cacheSearchResult.getName());
			}
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
	}

	private void removeRoleRelations(CSSDirContext ctx, String dn)
			throws CSSException {
		NamingEnumeration roleSearchResults = null;

		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// Cycle thru all roles in the provider that have the DN declared in
		// their member lists
		String filter = "(&" + "(" + "cn" + "=*)"
				+ "(" + ROLE_MEMBER_ATTRIBUTE_KEY + "=" + dn + ")" + ")";

		try {
			roleSearchResults = ctx.search("", filter, searchControls);

			if (roleSearchResults != null) {
				while (roleSearchResults.hasMoreElements()) {

					CSSSearchResult roleSearchResult = (CSSSearchResult) roleSearchResults
							.nextElement();
					String roleDN = roleSearchResult.getName();

					// Remove the role membership for this DN

					removeAttribute(ctx, roleDN,
							ROLE_MEMBER_ATTRIBUTE_KEY, dn, "");
				}
			}
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
	}

	private void removeGroupMembership(CSSDirContext ctx, String dn)
			throws CSSException {

		NamingEnumeration groupSearchResults = null;
		SearchControls searchControls = null;

		// Cycle thru all groups in the provider that have the DN declared in
		// their uniquemember lists
		String filter = "(&" + "(cn=*)" + "(" + GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY + "="
				+ dn + ")" + ")";

		try {
			searchControls = new SearchControls();
			// A new SearchControls has one-level scope, so only groups directly under the context
			// base are matched, unlike the subtree searches for roles and cache entries.
			groupSearchResults = ctx.search("", filter, searchControls);
			while (groupSearchResults != null && groupSearchResults.hasMoreElements()) {

				// Remove the group membership membership for this DN
				CSSSearchResult groupSearchResult = (CSSSearchResult) groupSearchResults.nextElement();
				String groupDN = groupSearchResult.getName();
				removeAttribute(ctx, groupDN, GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,
						dn, "");
			}
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
	}

	private void removeAttribute(CSSDirContext ctx, String objectDN,
			String attributeName, String attributeValue,
			String defaultAttributeValue) throws NamingException {

		String[] attributeNameList = new String[1];
		attributeNameList[0] = attributeName;
		Attributes attrs = ctx.getAttributes(objectDN, attributeNameList);

		Attribute attribute = attrs.get(attributeName);

		if (attribute == null) {
			return;
		}

		attribute.remove(attributeValue);

		// Callers pass "", so removing the last member leaves the attribute with one empty value
		// instead of deleting it; an absent attribute leaves the entry unchanged.
		if (attribute.size() <= 0 && defaultAttributeValue != null) {
			attribute.add(defaultAttributeValue);
		}

		attrs.put(attribute);

		// REPLACE writes back the whole remaining value list of the attribute.
		ctx.modifyAttributes(objectDN, DirContext.REPLACE_ATTRIBUTE, attrs);

		return;
	}

}
