package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSProjectInstance;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CSSArrayList;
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
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

public class NativeProviderBase implements CSSProviderIF, Serializable {
	public static final String GROUP_URL_KEY = CSSConfigurationDefaults.LDAP_GROUP_URL;
	public static final String BATCHSIZE_KEY = CSSConfigurationDefaults.NATIVE_BATCHSIZE;
	public static String ROLE_MEMBER_ATTRIBUTE_KEY = "member";
	public static String PROVIDER_VENDOR = "OPENLDAP";

	public static final String[] EMPTY_STRING_ARRAY = new String[] {};

	protected JNDIHelper helper = null;
	protected String name;
	protected NativeProvider nativeProvider = null;

	public NamingEnumeration findGroupsForUser(CSSDirContext ctx, String userId) throws CSSCommunicationException,
			CSSException {
		try {
			SearchControls ctrls = new SearchControls();
			ctrls.setReturningAttributes(getGroupAttributeNames());
			ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctrls.setCountLimit(toLong(getProperty(NativeProviderBase.BATCHSIZE_KEY)));

			// The empty base searches from the context's own name; the count limit caps results at
			// the configured batch size.
			return ctx.search("", constructGroupFilterForUser(userId), ctrls);
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30L, 1006L, ce);
		} catch (InvalidSearchFilterException isfe) {
			CSSLogger.warn("Search Failed due to invalid search Filter ", isfe);
			return null;
		} catch (NamingException ne) {
			throw new CSSException(30L, 1101L, ne);
		}
	}

	/**
	 * Builds an LDAP filter from the (objectclass, member attribute) pairs of getGroupObjectclass.
	 * A single pair gives "(& (objectclass=groupOfNames) (member=u) ) "; two or more pairs are
	 * wrapped as "(| ... )". An empty array gives an empty string, and the array length must be
	 * even or the i + 1 access fails.
	 */
	protected String constructGroupFilterForUser(String userId) throws CSSConfigurationException {
		// Only the returned value goes into the filter, never the raw userId.
		String userName = LDAPHelper.checkForRestrictedCharsInFilter(userId, PROVIDER_VENDOR);

		// Pairs of group objectclass and member attribute
		String[] groupObjClass = this.getGroupObjectclass();

		// Construct the search filter
		StringBuffer searchFilter = new StringBuffer();

		for (int i = 0; i < groupObjClass.length; i += 2) {
			CSSLogger.debug("Group objectclass=" + groupObjClass[i] + ", attribute=" + groupObjClass[(i + 1)]);

			searchFilter.append("(& (objectclass=");
			searchFilter.append(groupObjClass[i]);
			searchFilter.append(") (");
			searchFilter.append(groupObjClass[(i + 1)]);
			searchFilter.append("=");
			searchFilter.append(userName);
			searchFilter.append(") ) ");

		}

		// The OR wrapper is added only for more than one pair, since a lone AND clause is already
		// a complete filter.
		if (groupObjClass.length > 2) {
			searchFilter.append(")");
			searchFilter.insert(0, "(| ");
		}

		return searchFilter.toString();
	}

	public CSSGroupIF[] getGroups(Map map, String name) throws CSSException {
		CSSDirContext ctx = null;
		if (name == null) {
			name = "*";
		}

		String searchStatus = "TRUE";
		// Only the presence of the key counts, not its value. When it is present, groups with
		// status FALSE are searched instead of TRUE.
		if (map.containsKey("hyperion.deactivate")) {
			searchStatus = "FALSE";
		}

		try {
			ctx = helper.getURLContext(map, 1, getProperty(NativeProviderBase.GROUP_URL_KEY));
			return createGroupInfo(ctx, findGroups(ctx, name, searchStatus), map);
		} finally {
			// This also runs when getURLContext throws, in which case ctx is still null.
			closeConnection(ctx);
		}
	}

	public CSSGroupIF[] getGroups(Map map, CSSPrincipalIF filters, GroupSearchFilter searchFilter)
			throws CSSCommunicationException, CSSException {

		if (filters == null) {
			throw new CSSIllegalArgumentException(30L, 1108L, new String[] { "error.css.arg.principal" });
		}
		// A null search filter returns null without opening a connection.
		if (searchFilter == null) {
			return null;
		}

		String searchStatus = "TRUE";
		if (map.containsKey("hyperion.deactivate")) {
			searchStatus = "FALSE";
		}

		GroupFilterAttribute[] groupAttrib = searchFilter.getGroupFilterAttributes();
		String[] filtersArr = searchFilter.getGroupFilters();

		// if filterArr is null, use * as the filter.
		if (filtersArr == null || "".equals(filtersArr) || filtersArr.length == 0) {
			filtersArr = new String[] { "*" };
		}

		for (int i = 0; i != filtersArr.length; i++) {
			// strip a trailing provider name from the filter
			int atSymbolIndex = filtersArr[i].lastIndexOf('@');
			if (atSymbolIndex != -1) {
				filtersArr[i] = filtersArr[i].substring(0, atSymbolIndex);
			}
		}

		// Slot 0 holds the group name filter, slot 1 the status and slot 2 the description. A slot
		// whose attribute is absent stays null. filtersArr[i] is paired with groupAttrib[i] by
		// position.
		String[] modifiedFilters = new String[3];

		for (int i = 0; i < groupAttrib.length; i++) {
			if (groupAttrib[i] == GroupFilterAttribute.GROUPNAME) {
				modifiedFilters[0] = filtersArr[i];
			}
			if (groupAttrib[i] == GroupFilterAttribute.DESCRIPTION) {
				modifiedFilters[2] = filtersArr[i];
			}

		}

		modifiedFilters[1] = searchStatus;

		CSSDirContext ctx = null;

		try {
			ctx = helper.getURLContext(map, 1, getProperty(NativeProviderBase.GROUP_URL_KEY));
			return createGroupInfo(ctx, findGroups(ctx, modifiedFilters, getGroupAttributeNames()), map);
		} finally {
			closeConnection(ctx);
		}
	}

	public CSSGroupIF getGroupByIdentity(Map map, String identity) throws CSSCommunicationException, CSSException {
		NativeIdentity nIdentity = null;
		Object ex = null;

		try {
			nIdentity = new NativeIdentity(identity, map);
		} catch (IllegalArgumentException e) {
			throw new CSSException(30L, 1099L, new String[] { identity });
		}

		CSSDirContext ctx = null;
		String url = getServerURL();
		try {
			ctx = helper.getURLContext(map, 1, getProperty(NativeProviderBase.GROUP_URL_KEY));
			// get the RDN for this DN
			Name rdn = nIdentity.getRDN(ctx);
			// An identity whose RDN is empty is reported as 1100 rather than searched.
			if (rdn == null || rdn.size() == 0) {
				throw new CSSException(30L, 1100L, new String[] { identity, getName() });
			}

			String[] retAttr = getGroupAttributeNames();
			ArrayList list = new ArrayList();
			for (int i = 0; i < retAttr.length; i++) {
				list.add(retAttr[i]);
			}
			// objectclass is requested along with the group attributes so the class check below
			// can run.
			list.add("objectclass");
			String[] retAttrArray = (String[]) list.toArray(new String[0]);
			Attributes attrs = ctx.getAttributes(rdn, retAttrArray);
			// An entry that returns no attributes counts as not found.
			if (attrs.size() < 1) {
				CSSLogger.debug("Failed to get Attributes for group " + nIdentity.getDN() + " in provider " + url);
				return null;
			}

			Attribute attr = attrs.get("objectclass");
			String[] gorupObjClazz = getGroupObjectclass();
			int j = 0;
			boolean validObjectClazz = false;
			NamingEnumeration namingEnum = attr.getAll();
			while (namingEnum.hasMoreElements()) {
				String ocName = (String) namingEnum.nextElement();
				// Only even indices hold objectclass names; odd ones are member attributes.
				for (j = 0; j < gorupObjClazz.length; j += 2) {
					if (ocName.equalsIgnoreCase(gorupObjClazz[j])) {
						validObjectClazz = true;
						break;
					}
				}
				if (validObjectClazz) {
					break;
				}
			}
			// This NamingException is caught by the NamingException handler of this method, so an
			// entry that is not a configured group class yields null, not an exception.
			if (!validObjectClazz) {
				String msg = CSSErrorCodeUtility.getErrorMessage(30L, 1018L);
				throw new NamingException(msg);
			}
			Object group;
			try {
				group = new NativeGroup(identity, map);
			} catch (CSSIllegalArgumentException e) {
				throw new CSSException(30L, 1099L, new String[] { identity });
			} catch (CSSInvalidIdentityException e) {
				throw new CSSException(30L, 1113L);
			}
			((NativeGroup) group).setProviderContext(nativeProvider, map);

			((NativeGroup) group).setGroupInfo("hyperion.providerRequest", getServerURL());
			((NativeGroup) group).setGroupInfo("hyperion.providerName", getProviderName());
			((NativeGroup) group).setGroupInfo("hyperion.providerType", getProviderType());
			readAttributes((NativeGroup) group, attrs);

			return (CSSGroupIF) group;
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30L, 1040L, new String[] { identity }, ce);
		} catch (NamingException ne) {
			CSSLogger.debug("Failed to find group " + nIdentity.getDN() + " in provider " + url, ne);

			return null;
		} finally {
			closeConnection(ctx);
		}
	}

	protected void addUniqueGroupBasedOnIdentity(ArrayList groupList, CSSGroupIF group) throws CSSIllegalArgumentException {
		CSSUtils.checkValidArgument("error.css.arg.groupList", groupList);

		if (group == null) {
			return;
		}

		for (int i = 0; i < groupList.size(); ++i) {
			CSSGroupIF existgr = (CSSGroupIF) groupList.get(i);

			// The identity match ignores case, and null entries already in the list are skipped.
			if (existgr != null && existgr.getIdentity().equalsIgnoreCase(group.getIdentity())) {
				// find the match , just return
				return;
			}
		}

		// find nothing, add it to the list
		groupList.add(group);
	}

	protected boolean isEntryProvisioned(Map callerCtx, String memberIdentity, String appId) throws CSSCommunicationException,
			CSSException {
		DirContext ctx = null;
		Locale locale = new Locale(getLanguage(callerCtx), "");
		String memberEntryid = CSSIdentityHelper.getId(locale, memberIdentity);

		HashMap attributeValuesHashMap = new HashMap();
		// cssRoleDN=* requires the attribute to be present, so only relationships that reference a
		// role count.
		attributeValuesHashMap.put("cssRoleDN", "*");
		attributeValuesHashMap.put(NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY, memberEntryid);
		String filter = constructSearchFilter(attributeValuesHashMap, getRoleRelationshipObjectclass());
		CSSLogger.debug(filter);
		boolean isProvisoned = false;

		try {
			String projId = getApplicationInstance(callerCtx, appId, locale).getProjectId();
			// Example: appId "app1" and project "p1" give
			// "ou=RoleRelationships,cn=app1,ou=p1,ou=Projects".
			String instanceOrg = "ou=RoleRelationships" + ",cn=" + appId + "," + "ou" + "=" + projId + "," + "ou=Projects";
			ctx = helper.getURLContext(callerCtx, 1, instanceOrg);
			NamingEnumeration roles = findEntries((CSSDirContext) ctx, filter, getRoleRelationAttributeNames());
			if (roles != null && roles.hasMoreElements()) {
				isProvisoned = true;
				CSSLogger.debug(" The world group is provisoned to this app: " + appId);
			}
		} finally {
			closeConnection(ctx);
		}
		return isProvisoned;
	}

	/**
	 * Each append entry is compared only against the base list as it stood before the call,
	 * because additions are collected in addList first. Duplicates within appendUserList itself
	 * are therefore all added. Null append entries are skipped. Base entries are dereferenced
	 * without a check and must be non-null.
	 */
	protected void addAllUniqueUserBasedOnIdentity(ArrayList baseUserList, ArrayList appendUserList)
			throws CSSIllegalArgumentException {
		CSSUtils.checkValidArgument("error.css.arg.baseList", baseUserList);
		CSSUtils.checkValidArgument("error.css.arg.appendList", appendUserList);

		ArrayList addList = new ArrayList();

		for (int i = 0; i < appendUserList.size(); ++i) {
			boolean exist = false;

			CSSUserIF apuser = (CSSUserIF) appendUserList.get(i);
			if (apuser != null) {
				String userIdentity = apuser.getIdentity();

				int needRemoveIndex = -1;

				for (int j = 0; j < baseUserList.size(); ++j) {
					CSSUserIF exuser = (CSSUserIF) baseUserList.get(j);

					if (exuser.getIdentity().equalsIgnoreCase(userIdentity)) {
						exist = true;
						break;
					}
				}

				if (!exist) {
					addList.add(appendUserList.get(i));
				}
			}
		}

		baseUserList.addAll(addList);
	}

	protected void addUniqueUserBasedOnIdentity(ArrayList userList, CSSUserIF user) throws CSSIllegalArgumentException {
		CSSUtils.checkValidArgument("error.css.arg.userList", userList);

		if (user == null) {
			return;
		}

		for (int i = 0; i < userList.size(); ++i) {
			CSSUserIF exuser = (CSSUserIF) userList.get(i);

			if (exuser != null && exuser.getIdentity().equalsIgnoreCase(user.getIdentity())) {
				// find the match , just return
				return;
			}
		}

		// find nothing, add it to the list
		userList.add(user);
	}

	/**
	 * A null role identity yields an empty NativeRole rather than null.
	 */
	public CSSRoleIF getRoleByIdentity(Map callerCtx, CSSPrincipalIF pal, String roleIdentity, String applicationId) throws CSSCommunicationException,
			CSSInvalidRoleException, CSSException {
		if (roleIdentity == null) {

			NativeRole role = new NativeRole();

			return role;
		}
		return getRoleByIdentity(callerCtx, roleIdentity);
	}

	/**
	 * For "user@Prov" where Prov is in the search order, returns {the provider name as listed
	 * there, "user"}. Otherwise it returns EMPTY_STRING_ARRAY, never null. A CSSException other
	 * than an illegal argument is swallowed and also gives the empty array.
	 */
	protected String[] getProviderNameAndEntryName(Map callerCtx, String identity) throws CSSIllegalArgumentException {
		try {
			List providerNameList = CSSSystem.getManager().getSearchOrder();
			CSSArrayList lowerCaseProviderNameList = new CSSArrayList();
			Iterator itr = providerNameList.iterator();
			while (itr.hasNext()) {
				lowerCaseProviderNameList.add((String) itr.next());
			}
			String extractedPN = null;
			int atIndex = identity.lastIndexOf('@');
			if (atIndex != -1) {
				String userName = identity.substring(0, atIndex);
				String providerName = identity.substring(atIndex + 1);
				int providerIndex = -1;
				providerIndex = providerNameList.indexOf(providerName);
				if (providerIndex == -1) {
					providerIndex = lowerCaseProviderNameList.indexOf(providerName);
				}
				if (providerIndex == -1) {
					CSSLogger.debug("No provider specified in the name passed in: " + identity);
				} else {
					CSSLogger.debug("Provider specified in name : " + identity);
					extractedPN = (String) providerNameList.get(providerIndex);
					String[] arr = new String[2];
					arr[0] = extractedPN;
					arr[1] = userName;
					return arr;

				}
			}
		}

		catch (CSSIllegalArgumentException e) {
			throw e;
		} catch (CSSException e) {
		}

		return EMPTY_STRING_ARRAY;
	}

	protected boolean isProviderInName(Map callerCtx, String identity) throws CSSIllegalArgumentException {

		boolean result = false;
		try {
			List providerNameList = CSSSystem.getManager().getSearchOrder();
			CSSArrayList lowerCaseProviderNameList = new CSSArrayList();
			Iterator itr = providerNameList.iterator();
			while (itr.hasNext()) {
				lowerCaseProviderNameList.add((String) itr.next());
			}

			int atIndex = identity.lastIndexOf('@');
			if (atIndex != -1) {
				String userName = identity.substring(0, atIndex);
				String providerName = identity.substring(atIndex + 1);
				// The part before '@' is validated before any provider lookup, so "@Prov" is
				// rejected by this check.
				CSSUtils.checkValidArgument("error.css.arg.userName", userName);

				int providerIndex = -1;
				providerIndex = providerNameList.indexOf(providerName);
				if (providerIndex == -1) {
					providerIndex = lowerCaseProviderNameList.indexOf(providerName);
				}
				if (providerIndex == -1) {
					CSSLogger.debug("Continuing with invoking CSSAPI with user name: " + identity);
				} else {
					result = true;
					CSSLogger.debug("Provider specified in user name. Will invoke only that provider in user name argument: "
							+ identity);
				}
			}

		}

		catch (CSSIllegalArgumentException e) {
			throw e;
		} catch (CSSException e) {
		}

		return result;
	}

	/**
	 * Only the direct children of ou=Projects are searched. A child whose ou cannot be read is
	 * skipped, not reported.
	 */
	public CSSProjectInstance[] getProjects(Map callerCtx) throws CSSCommunicationException, CSSException {
		Vector vector = new Vector();
		CSSDirContext ctx = null;
		try {
			ctx = helper.getURLContext(callerCtx, 1, "ou=Projects");
			HashMap attributeValuesHashMap = new HashMap();
			String filter = constructSearchFilter(attributeValuesHashMap, new String[] { "top", "organizationalUnit" });
			SearchControls ctrls = new SearchControls();
			ctrls.setReturningAttributes(new String[] { "ou" });
			ctrls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			NamingEnumeration retEnum = ctx.search("", filter, ctrls);
			while (retEnum.hasMoreElements()) {
				try {
					CSSSearchResult aResult = (CSSSearchResult) retEnum.nextElement();
					String projectName = aResult.getAttributes().get("ou").get().toString();
					CSSProjectInstance project = new CSSProjectInstance(projectName);
					vector.add(project);
				} catch (Exception e) {
					CSSLogger.debug("Skipping Exception", e);
				}
			}
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30L, 1006L, ce);
		} catch (CSSCommunicationException ce) {
			throw ce;
		} catch (CSSException ce) {
			throw ce;
		} catch (Exception ce) {
			throw new CSSException(30L, 6534L, ce);
		} finally {
			closeConnection(ctx);
		}
		return (CSSProjectInstance[]) vector.toArray(new CSSProjectInstance[0]);
	}

	public CSSApplicationInstance getApplicationInstance(Map callerCtx, String application) throws CSSCommunicationException,
			CSSException {
		return getApplicationInstance(callerCtx, application, new Locale(getLanguage(callerCtx), ""));
	}

	protected CSSApplicationInstance getApplicationInstance(Map callerCtx, String application, Locale loc)
			throws CSSCommunicationException, CSSException {
		CSSApplicationInstance instance = null;
		String applicationUrl = "ou=Projects";
		// The context is opened outside the try, so if opening fails there is nothing to close.
		CSSDirContext ctx = helper.getURLContext(callerCtx, 1, applicationUrl);
		try {
			HashMap attributeValuesHashMap = new HashMap();
			attributeValuesHashMap.put("cn", application);
			NamingEnumeration retEnum = findEntries(ctx, constructSearchFilter(attributeValuesHashMap, getApplicationObjectclass()),
					getApplicationInstanceAttributeNames());
			// No matching application is an illegal argument (6519).
			if (retEnum != null && retEnum.hasMoreElements() == false) {
				throw new CSSIllegalArgumentException(30L, 6519L);
			}
			try {
				CSSSearchResult aResult = null;
				instance = new CSSApplicationInstance();
				// Only the first match is used. Any failure while reading it is logged, and the
				// partly filled instance is still returned.
				aResult = (CSSSearchResult) retEnum.nextElement();
				String dn = aResult.getName();
				Name name = ctx.getNameParser("").parse(dn);
				// The project id is set only when the result name has more than one component.
				if (name.size() > 1) {
					// set project id
					instance.setProjectId(getValue(name, 0));
				}
				CSSAttributes attrs = aResult.getAttributes();
				CSSAttribute attr = attrs.get("cn");
				if (!attr.isNull()) {
					instance.setId((String) attr.get());
				}
				attr = attrs.get("cssDisplayNameDefault");
				if (!attr.isNull()) {
					instance.setName((String) attr.get());
				}
				attr = attrs.get("cssProductCode");
				if (!attr.isNull()) {
					instance.setProductCode((String) attr.get());
				}
				attr = attrs.get("cssVersion");
				if (!attr.isNull()) {
					instance.setProductVersion((String) attr.get());
				}
				attr = attrs.get("cssIdentity");
				if (!attr.isNull()) {
					instance.setCreatorIdentity((String) attr.get());
				}

			} catch (Exception e) {
				CSSLogger.debug("Exception encountered while getting application instance", e);
			}
		} finally {
			closeConnection(ctx);
		}
		return instance;
	}

	public ExternalLink findExternalLinkByDN(DirContext ctx, String dn) throws CSSCommunicationException, CSSException {
		if (dn == null || dn.trim().length() < 1) {
			return null;
		}

		if (ctx == null) {
			return null;
		}
		ExternalLinkImpl link = null;
		try {
			String attributeID[] = { "cssIdentity" };
			SearchControls ctrls = new SearchControls();
			ctrls.setReturningAttributes(attributeID);
			ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctrls.setCountLimit(toLong(getProperty(NativeProviderBase.BATCHSIZE_KEY)));

			// The dn must contain a comma; the RDN is the text before the first one, so
			// "cn=g1,ou=Groups" gives "cn=g1", type "cn", value "g1".
			String rdn = dn.substring(0, dn.indexOf(','));
			Rdn parsedRdn = new Rdn(rdn);
			String rdnType = parsedRdn.getType();
			if (!isAttributeDescription(rdnType)) {
				throw new InvalidSearchFilterException(rdn);
			}

			// The value goes in as filter argument {0}, so JNDI escapes it; only the attribute
			// type is concatenated, which is why it must pass isAttributeDescription first.
			NamingEnumeration retEnum = ctx.search("", "(& (" + rdnType + "={0}) )", new Object[] { parsedRdn.getValue() },
					ctrls);
			if (retEnum == null) {
				return null;
			}
			while (retEnum.hasMoreElements()) {
				// A new link is made per result, so with several matches the last one wins, and
				// with none null is returned.
				link = new ExternalLinkImpl();
				SearchResult aResult = (SearchResult) retEnum.nextElement();
				Attributes attrs = aResult.getAttributes();
				Attribute attr = attrs.get("cssIdentity");
				link.setCSSIdentity((String) attr.get());
				link.setInternalIdentity(aResult.getName() + "," + ctx.getNameInNamespace());
			}
			return link;
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30L, 1006L, ce);
		} catch (NamingException ne) {
			throw new CSSException(30L, 1101L, ne);
		}
	}

	/**
	 * Accepts only letters, digits, '-', '.' and ';', so "cn" passes while "cn=x", "(cn" and ""
	 * fail.
	 */
	private static boolean isAttributeDescription(String type) {
		if (type == null || type.length() == 0) {
			return false;
		}
		for (int i = 0; i < type.length(); i++) {
			char c = type.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '.'
					|| c == ';')) {
				return false;
			}
		}
		return true;
	}

	public ExternalLink findExternalLinkByIdentity(CSSDirContext ctx, String identity) throws CSSCommunicationException,
			CSSException {
		if (identity == null || identity.trim().length() < 1) {
			return null;
		}
		// The checked value, not the raw identity, is used both in the filter and as the link's
		// CSS identity.
		String identifier = LDAPHelper.checkForRestrictedCharsInFilter(identity, PROVIDER_VENDOR);
		if (ctx == null) {
			return null;
		}
		ExternalLinkImpl link = null;
		try {
			String attributeID[] = { "cn", "cssLoginName" };
			SearchControls ctrls = new SearchControls();
			ctrls.setReturningAttributes(attributeID);
			ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctrls.setCountLimit(toLong(getProperty(NativeProviderBase.BATCHSIZE_KEY)));

			NamingEnumeration retEnum = ctx.search("", "(& (cssIdentity=" + identifier + ") )", ctrls);
			if (retEnum == null) {
				return null;
			}
			while (retEnum.hasMoreElements()) {
				link = new ExternalLinkImpl();
				link.setCSSIdentity(identifier);
				CSSSearchResult aResult = (CSSSearchResult) retEnum.nextElement();
				link.setInternalIdentity(aResult.getName() + "," + ctx.getNameInNamespace());

				CSSAttribute loginNameAttr = aResult.getAttributes().get("cssLoginName");
				if (!loginNameAttr.isNull()) {
					String loginName = loginNameAttr.get().toString();
					link.setCSSLoginName(loginName);
				}
			}
			return link;
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30L, 1006L, ce);
		} catch (NamingException ne) {
			throw new CSSException(30L, 1101L, ne);
		}
	}

}
