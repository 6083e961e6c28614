/*
 * Authenticates Windows domain users through native logon calls and searches domain controllers
 * for users and groups, wrapping each match as an NTLMUser or NTLMGroup. Settings come from the
 * map given to setEnvironment, unless the call context carries its own map under
 * NTLM_ENVIRONMENT_CONTEXT; most lookups throw when neither is present. Name searches pick the
 * target domains and their controllers through NTLMTrustedDomain and read names in batches with
 * native display-information queries. They filter the names by prefix or exact match, resolve each
 * one with lookupAccountName and collect the results in a TreeSet ordered by the user or group
 * comparator. Identity lookups go straight to lookupAccountSID, and the delegated-list methods
 * intersect a search result with identities taken from delegated lists and from groups nested in
 * the native provider.
 */
package com.brinera.css.spi.impl.ntlm;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.CSSGroupComparator;
import com.brinera.css.spi.util.CSSUserComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

// Provider that authenticates and searches users and groups of Windows NT
// domains through native calls

final class NTLMProvider implements CSSProviderIF {
	/**
	 * Passed as the type argument to getDisplayInformationIndex, so the native side looks the name
	 * up among users; GROUP_LEVEL below plays the same role for groups.
	 */
	private static final int USER_LEVEL = 1;
	private static final int GROUP_LEVEL = 3;
	private static String localServerName = NTLMTrustedDomain.getLocalName();
	public static final String PROVIDER_NAME_KEY = CSSConfigurationDefaults.PROVIDER_NAME;
	public static final String DOMAIN_KEY = CSSConfigurationDefaults.NTLM_DOMAIN;
	public static final String REMOTE_SERVER_LOC_KEY = CSSConfigurationDefaults.NTLM_REMOTE_SERVER_LOC;
	public static final String NTLM_BATCHSIZE_KEY = CSSConfigurationDefaults.NTLM_BATCHSIZE;

	/**
	 * Shared empty arrays, used as toArray type hints and as the empty result, so no new empty
	 * arrays are created per call.
	 */
	static final String[] EMPTY_STRING_ARRAY = new String[0];
	public static final CSSGroupIF[] EMPTY_CSSGROUPIF_ARRAY = NTLMGroup.EMPTY_CSSGROUPIF_ARRAY;
	public static final CSSUserIF[] EMPTY_CSSUSERIF_ARRAY = NTLMUser.EMPTY_CSSUSERIF_ARRAY;
	public static final String EMPTY_STRING = "";
	/**
	 * Private copy of the configuration map from setEnvironment; it stays null until then, and
	 * getEnviornmentProperty reads it only when the call context has no NTLM_ENVIRONMENT_CONTEXT
	 * entry.
	 */
	private Hashtable environment = null;
	/**
	 * Set by setEnvironment, or filled by the first search from the context when still null;
	 * filterUsers and filterGroups stamp it on every user and group they build.
	 */
	private String providerName = null;
	/**
	 * OS version from native code, read once when the class is initialized; authenticate compares
	 * its low byte with 5 to choose the logon form.
	 */
	private static long version = getOSVersion();

	/**
	 * Key in the call context whose value, when present, is a Map that replaces the environment
	 * field for that call.
	 */
	private static final String NTLM_ENVIRONMENT_CONTEXT = CSSConfigurationDefaults.NTLM_ENVIRONMENT_CONTEXT;
	static {
		// A load failure is only logged, so the class still initializes; the native methods below
		// then fail when first called, and authenticate turns such a Throwable into a plain
		// authentication failure.
		try {
			System.loadLibrary("css-9_5_0");
		} catch (Throwable t) {
			CSSLogger.info("css dll file either not found in java.lib.path or cannot be loaded", t);
		}

	}

	/**
	 * Its result is compared with the SID from lookupAccountName; on a failed logon it throws a
	 * CSSAuthenticationException whose error code authenticate maps to its own codes.
	 */
	private static native String logonUser(String domain, String user, String pwd) throws CSSAuthenticationException;

	/**
	 * getGroupByIdentity reads a result of 1 as a user account and returns null for it.
	 */
	protected static native int lookupAccountType(String server, String userSID);

	/**
	 * Resolves a SID to account details; the identity lookups pass a null server.
	 */
	protected static native NTLMAccountInfo lookupAccountSID(String server, String sid);

	/**
	 * Resolves an account name; authenticate passes a null server, while the search filters pass
	 * the server held by each NTLMObject.
	 */
	static native NTLMAccountInfo lookupAccountName(String server, String user);

	// the native side may raise CSSException for an unreachable controller
	private static native String[] queryDisplayInformationUsers(String server, int displayIndex, int batchSize)
			throws CSSException;

	/**
	 * Called with a count of 1 right after getDisplayInformationIndex to read the single name at
	 * that index; the first element may be the marker "ACCESS_DENIED".
	 */
	private static native String[] queryDisplayInformationGroups(String server, int displayIndex, int batchSize)
			throws CSSException;

	/**
	 * Gives the starting index for a name on a controller; callers pass it to the query methods,
	 * and an exact check compares the one name returned at that index with the wanted name.
	 */
	private static native int getDisplayInformationIndex(String server, int type, String user) throws CSSException;

	/**
	 * The result may be null and may hold empty strings, which callers remove with
	 * removeEmptyElements before matching.
	 */
	private static native String[] getLocalGroups(String server);

	private static native long getOSVersion();

	/**
	 * The Hashtable constructor copies the map, so later changes to the caller's map do not reach
	 * this provider; a map holding a null key or value makes that constructor throw. A null
	 * argument keeps the previous environment.
	 */
	public void setEnvironment(Map environment) {
		if (environment != null)
			this.environment = new Hashtable(environment);

		// No context is given, so the name comes only from the stored environment.
		this.providerName = getEnviornmentProperty(this.environment, null, PROVIDER_NAME_KEY);

	}

	/**
	 * Returns null instead of throwing when the name's domain differs from the configured one or
	 * when the account cannot be found; a wrong password or a SID mismatch throws. On success the
	 * user carries a copy of the context plus the provider name, type and domain.
	 */
	public CSSUserIF authenticate(Map context) throws CSSAuthenticationException, CSSCommunicationException,
			CSSException {
		NTLMAccountInfo ui = null;
		CSSUserIF user = null;
		// Configuration must come either from the call context or from an earlier setEnvironment
		// call.
		if (!this.isNTLMEnvironmentPresent(context) && this.environment == null)
			throw new CSSConfigurationException(90L, 3022L);
		// Copy of the context, so adding the remote server location below does not change the
		// caller's map; the search filters, unlike this method, write into the context they
		// receive.
		HashMap hm = new HashMap(context);
		String userName = getContextProperty(context, "hyperion.loginName");
		String password = getContextProperty(context, "hyperion.password");
		String domainName = getEnviornmentProperty(this.environment, context, DOMAIN_KEY);
		String remoteServer = getEnviornmentProperty(this.environment, context, REMOTE_SERVER_LOC_KEY);
		String pName = getEnviornmentProperty(this.environment, context, PROVIDER_NAME_KEY);

		try {
			// first check if the given domainName of user principal matches
			// with the domainName of the provider
			if (!this.domainNameMatch(userName, domainName)) {
				return null;
			}

			// A name with a backslash after its first character is used as is; otherwise the
			// configured domain is prepended. Example: "jdoe" with domain "CORP" becomes
			// "CORP\jdoe", and with no domain it stays "jdoe".
			String tempuserName = (userName.indexOf("\\") > 0 ? userName : addDomainToUserName(userName, domainName));

			try {
				CSSLogger.debug("Look up for accountname using user name :" + tempuserName);
				// A lookup that throws is logged and then handled like an account that was not
				// found.
				ui = lookupAccountName(null, tempuserName);
			} catch (Exception e1) {
				CSSLogger.error("Exception during look up for account name using user name" + tempuserName, e1);
			}
			if (ui == null) {
				CSSLogger.debug(CSSErrorCodeUtility.getErrorMessage(90L, 1013L, new String[] { userName }));
				return null;
			}

			// check again the domain name after looking up the username
			if (!this.domainNameMatch(userName, ui.getDomain())) {
				return null;
			}
			// Chooses the logon form: "CORP\jdoe" splits into domain "CORP" and user "jdoe"; a
			// bare name on a system whose version low byte is below 5 uses the domain and name
			// from the lookup; any other bare name goes whole with a null domain.
			int pos = tempuserName.indexOf('\\');
			String sid;
			if (pos > 0) {
				sid = logonUser(tempuserName.substring(0, pos), tempuserName.substring(pos + 1), password);
			} else if ((version & 0xFF) < 5) { // For NT 4.0 or less version
				sid = logonUser(ui.getDomain(), ui.getName(), password);
			} else {
				sid = logonUser(null, tempuserName, password);
			}

			// The logon must resolve to the same account the lookup found; a mismatch throws here,
			// and the catch below passes this exception through its own code mapping.
			if (sid.compareTo(ui.getSID()) != 0)
				throw new CSSAuthenticationException(90L, 1005L, new String[] { userName });

			// store remote server loc for use in getusers and getgroups
			if (remoteServer != null)
				hm.put(REMOTE_SERVER_LOC_KEY, remoteServer);

			// The user receives the context copy, which holds the remote server location when one
			// is configured.
			NTLMUser ntlmUser = new NTLMUser(ui, hm);
			ntlmUser.setUserInfo("hyperion.providerName", pName);
			ntlmUser.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NTLM);
			if (domainName != null)
				ntlmUser.setUserInfo("DOMAIN_KEY", domainName);
			user = ntlmUser;
		} catch (CSSAuthenticationException e) {
			// Codes 1326, 1907, 1330 and 1331 become specific messages with error codes 20, 40, 50
			// and 30; any other code within int range becomes the generic failure, and a code
			// above Integer.MAX_VALUE is rethrown unchanged.
			CSSAuthenticationException cae = e;
			// map the native logon error codes
			if (e.getErrorCode() <= Integer.MAX_VALUE) {
				switch ((int) e.getErrorCode()) {
				case 1326:
					cae = new CSSAuthenticationException(90L, 1049L, new String[] { userName });
					cae.setErrorCode(20L);
					break;
				case 1907:
					cae = new CSSAuthenticationException(90L, 1051L, new String[] { userName });
					cae.setErrorCode(40L);
					break;
				case 1330:
					cae = new CSSAuthenticationException(90L, 1052L, new String[] { userName });
					cae.setErrorCode(50L);
					break;
				case 1331:
					cae = new CSSAuthenticationException(90L, 1050L, new String[] { userName });
					cae.setErrorCode(30L);
					break;
				default:
					cae = new CSSAuthenticationException(90L, 1005L, new String[] { userName });
				}
			}
			throw cae;
		} catch (Throwable t) {
			throw new CSSAuthenticationException(90L, 1005L, new String[] { userName }, t);
		}

		return user;
	}

	/**
	 * Returns true once a controller is found for the configured domain; any failure, including
	 * the CSSCommunicationException thrown inside the try, is caught below and rethrown as
	 * CSSException, so callers see only that type.
	 */
	public boolean isAvailable(Map context) throws CSSCommunicationException, CSSException {
		try {
			NTLMImpl ntlm = new NTLMImpl();
			String domainName = getEnviornmentProperty(this.environment, context, DOMAIN_KEY);
			String controller = ntlm.getControllerName(domainName);

			if (controller == null) {
				String pName = getEnviornmentProperty(this.environment, context, PROVIDER_NAME_KEY);
				throw new CSSCommunicationException(90L, 1062L, new String[] { pName });
			}
			return true;
		} catch (Throwable t) {
			throw new CSSException(90L, 3022L, t);
		}
	}

	/**
	 * A name ending in "*" (other than "*" alone) is a prefix search on the text before the star,
	 * "*" lists everything, and any other name is exact. Example: "jd*" searches the prefix "jd",
	 * and "jdoe" must match whole, ignoring case. Returns null when nothing matches.
	 */
	public CSSUserIF[] getUsers(Map context, String userName) throws CSSCommunicationException, CSSException {
		TreeSet set = null;
		boolean exactSearch = false;
		boolean isCSSInit = false;

		if (!this.isNTLMEnvironmentPresent(context) && this.environment == null)
			throw new CSSConfigurationException(90L, 3022L);

		String domainName = getEnviornmentProperty(this.environment, context, DOMAIN_KEY);
		String bsize = getEnviornmentProperty(this.environment, context, NTLM_BATCHSIZE_KEY);
		String remoteServer = getEnviornmentProperty(this.environment, context, REMOTE_SERVER_LOC_KEY);
		String pName = getEnviornmentProperty(this.environment, context, PROVIDER_NAME_KEY);
		if (this.providerName == null)
			this.providerName = pName;

		// A missing or blank batch size becomes 0, which turns off the size cap in filterUsers and
		// the stop test in the loop below; text that is not a number throws NumberFormatException.
		Integer batchsize = Integer.valueOf(
				(bsize == null || bsize.trim().length() < 1 ? "0" : bsize.trim()));

		String[] userNames = null;
		// first check if the given domainName of user principal matches with
		// the domainName of the provider
		if (!this.domainNameMatch(userName, domainName)) {
			// Example: "OTHER\jdoe" with configured domain "CORP" returns null, while "jdoe" or
			// "corp\jdoe" go on.
			return null;
		}

		int displayIndex = 0;
		String searchFor = null;
		String dName = null;
		// check domain name of user and apply that if present, otherwise
		// domainName at the prov level
		String userDomain = getDomainFromUserName(userName);
		// The domain written in the name wins over the configured one for the exact-match branch.
		dName = (userDomain == null ? domainName : userDomain);

		if (userName.endsWith("*") && !userName.equals("*")) { // relative
			searchFor = userName.substring(0, userName.length() - 1);
		} else if (!userName.equals("*")) { // equals
			searchFor = userName;
			exactSearch = true;
		} else { // get all
			searchFor = userName;
		}

		String[] trustedDomains = null;
		String[] controllerNames = null;

		String stripdomain = null;
		// The controllers are asked for this form of the name, produced by
		// NTLMHelper.stripDomainFromItemName.
		stripdomain = stripDomainFromUserName(searchFor);

		CSSLogger.debug("Searching for users using user name : " + stripdomain);

		// trustedDomains holds the configured domain, or the domain written in the name, or every
		// trusted domain; controllerNames is parallel to it, with null where no controller was
		// found.
		trustedDomains = getTrustedDomains(domainName, searchFor);
		try {
			// With "cssinit" in the context, NTLMTrustedDomain.removeCtrlIfUnavailable is switched
			// on only around the controller lookup; the finally block switches it off again even
			// when the lookup throws.
			if (context.containsKey("cssinit")) {
				isCSSInit = true;
				NTLMTrustedDomain.removeCtrlIfUnavailable(true);
			}
			controllerNames = getControllerNames(trustedDomains);
		} finally {
			if (isCSSInit) {
				NTLMTrustedDomain.removeCtrlIfUnavailable(false);
			}
		}

		boolean moreElements = false;
		// Exact name with a domain part: each controller is asked for the one name at the index of
		// the wanted name, and the search stops at the first case-insensitive hit. The single
		// resulting object uses dName and dName's controller, then filterUsers resolves it.
		if (exactSearch && userDomain != null) {
			// exact name with a domain part: only check that the name exists
			ArrayList ntlmObjList = new ArrayList();
			String controller = NTLMTrustedDomain.getControllerName(dName);
			boolean found = false;
			for (int i = 0; i < controllerNames.length; i++) {
				int index = getDisplayInformationIndex(controllerNames[i], USER_LEVEL, stripdomain);
				String[] names = queryDisplayInformationUsers(controllerNames[i], index, 1);
				if (names != null && names.length > 0 && names[0].equalsIgnoreCase(stripdomain)) {
					found = true;
					break;
				}
			}
			if (found)
				ntlmObjList.add(new NTLMObject(dName, controller, stripdomain, false));
			set = filterUsers(context, set, ntlmObjList, remoteServer, exactSearch, domainName, batchsize);
		} else {
			// Walks the controllers in order until the collected set reaches the batch size; each
			// pass adds at most one controller's matches to the shared set.
			int i = 0;
			while (!moreElements && i < controllerNames.length) {
				ArrayList ntlmObjList = new ArrayList();
				// A domain without a controller is removed from NTLMTrustedDomain and skipped.
				if (controllerNames[i] == null) {
					userNames = new String[1];
					userNames[0] = trustedDomains[i];
					NTLMTrustedDomain.removeDomain(trustedDomains[i]);
					CSSLogger.warn("Unable to find controller for domain " + trustedDomains[i]);
					i++;
					continue;
				}

				// With a configured domain, only that domain's controller is queried.
				if (domainName != null
						&& !NTLMTrustedDomain.getControllerName(domainName).equals(controllerNames[i])) {
					i++;
					continue;
				}
				try {
					// For "*" the index stays at its earlier value, which is 0 until some
					// controller computes one, so the whole list is read from the start.
					if (!searchFor.equals("*"))
						displayIndex = getDisplayInformationIndex(controllerNames[i], USER_LEVEL, stripdomain);
					userNames = queryDisplayInformationUsers(controllerNames[i], displayIndex, batchsize);
				} catch (CSSException e) {
					if (context.containsKey("cssinit"))
						NTLMTrustedDomain.removeDomain(trustedDomains[i]);
					else
						CSSLogger.debug("Problem fetching the user index, skipping controller.");
					i++;
					continue;
				}

				if (userNames == null) {
					userNames = EMPTY_STRING_ARRAY;
				} else if (userNames[0].equals("ACCESS_DENIED")) {
					CSSLogger.warn("Access denied to domain controller: " + controllerNames[i]);
					NTLMTrustedDomain.removeDomain(trustedDomains[i]);
				}

				// Keeps only the names matching the search text, whole or as a prefix, ignoring
				// case.
				userNames = searchNames(userNames, stripdomain, exactSearch);

				for (int j = 0; j < userNames.length; j++) {
					ntlmObjList.add(new NTLMObject(trustedDomains[i], controllerNames[i], userNames[j], false));
				}

				// Example: with batch size 100, a first controller yielding 100 users sets
				// moreElements and ends the loop; one yielding 40 lets the next controller add to
				// the same set.
				set = filterUsers(context, set, ntlmObjList, remoteServer, exactSearch, domainName, batchsize);
				if (set.size() < batchsize.intValue() || batchsize.intValue() == 0)
					moreElements = false;
				else
					moreElements = true;
				i++;
			} // end of while
		}
		// An empty result is returned as null, not as an empty array.
		if (set == null || set.size() < 1)
			return null;
		else
			return (CSSUserIF[]) set.toArray(EMPTY_CSSUSERIF_ARRAY);
	}

	/**
	 * Resolves each candidate name to an account and appends an NTLMUser to the given set, or to a
	 * new set ordered by CSSUserComparator when set is null. The remote server location is written
	 * into the caller's context map itself, and each user keeps that map.
	 */
	private TreeSet filterUsers(Map cssContext, TreeSet set, ArrayList userArray, String remoteServer,
			boolean exactSearch, String domainName, int batchsize) throws CSSException {
		TreeSet finalSet = null;
		NTLMAccountInfo ui = null;
		Map hm = cssContext;
		if (remoteServer != null)
			hm.put(REMOTE_SERVER_LOC_KEY, remoteServer);

		Iterator itr = userArray.listIterator();
		NTLMObject obj;
		CSSUserComparator userComparator = new CSSUserComparator();
		if (set == null)
			finalSet = new TreeSet(userComparator);
		else
			finalSet = set;
		while (itr.hasNext()) {
			obj = (NTLMObject) itr.next();
			// For an exact search a failed lookup is logged, the object's local-computer flag is
			// cleared, and the lookup is retried with a null server; an exception from the retry
			// propagates.
			if (exactSearch) {
				try {
					ui = lookupAccountName(obj.getLookupServer(), obj.getLookupName());
				} catch (Exception e) {
					CSSLogger.error("Exception occured while account lookup", e);
					obj.setLocalComputer(false);
					ui = lookupAccountName(null, obj.getLookupName());
				}
			} else {
				ui = lookupAccountName(obj.getLookupServer(), obj.getLookupName());
			}

			// Names that do not resolve are skipped silently.
			if (ui == null)
				continue;

			// the domainName can come from the user name as well as the
			// provider config, so check it again here
			if (!this.domainNameMatch(obj.getName(), domainName))
				continue;

			// check if the user is defaultUser, skip it
			if (NTLMHelper.isWellKnownIdentity(ui.SID))
				continue;

			NTLMUser user = new NTLMUser(ui, hm);

			// Sets the user's names from the resolved account, not from the name the controller
			// listed.
			user.setNames(ui.getName(), ui.getDomain());

			user.setUserInfo("hyperion.providerName", this.providerName);
			user.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NTLM);
			if (domainName != null)
				user.setUserInfo("DOMAIN_KEY", domainName);

			// With a nonzero batch size the loop ends before adding once the set holds that many
			// entries, so the set stops at batchsize; both branches apply the same test.
			// TreeSet.add drops a user the comparator sees as a duplicate.
			if (set == null) {
				if (finalSet.size() >= batchsize && batchsize != 0)
					break;
			} else {
				if (finalSet.size() >= batchsize && batchsize != 0)
					break;
			}
			finalSet.add(user);
		}
		return finalSet;
	}

	/**
	 * Each filter value loses the text from its last "@", in the array the filter returned. When
	 * some attribute is "user name", only the value at the same index is searched and the other
	 * attributes are ignored; otherwise every user is fetched and isUserMatched picks the ones to
	 * keep.
	 */
	private CSSUserIF[] getUsers(Map cssContext, UserSearchFilter filter) throws CSSException {

		ArrayList userList = new ArrayList();

		UserSearchFilter usf = null;
		usf = filter;
		UserFilterAttribute[] userFilterAttributes = usf.getUserFilterAttributes();
		String[] userFilters = usf.getUserFilters();
		for (int j = 0; j < userFilters.length; j++) {
			// lastIndexOf keeps earlier "@" signs: "a@b@c" becomes "a@b", and "jdoe@CORP" becomes
			// "jdoe".
			int pos = userFilters[j].lastIndexOf('@');
			if (pos != -1)
				userFilters[j] = userFilters[j].substring(0, pos);
		}

		CSSUserIF[] users = null;
		if (userFilterAttributes != null && userFilterAttributes.length > 0) {
			for (int i = 0; i < userFilterAttributes.length; i++) {
				if (userFilterAttributes[i].getAttributeName().equalsIgnoreCase("user name")) {
					users = this.getUsers(cssContext, userFilters[i]);
					return users;
				}

			}
		}

		// Returns null when the "*" search finds nothing, but an empty array when users exist and
		// none match the filter.
		users = this.getUsers(cssContext, "*");

		if (users != null && users.length > 0) {
			boolean isUserMatched = false;
			int i = 0;
			for (i = 0; i < users.length; i++) {
				isUserMatched = this.isUserMatched(cssContext, filter, users[i]);
				if (isUserMatched)

					userList.add(users[i]);
			}
			CSSUserIF[] currentUsers = (CSSUserIF[]) userList.toArray(NTLMUser.EMPTY_CSSUSERIF_ARRAY);

			return currentUsers;

		} else {
			return null;
		}
	}

	/**
	 * An absent member-of list, or any entry that is null, empty or "*", means users are searched
	 * without group membership; otherwise only members of the named groups are considered. Results
	 * pass through a TreeSet with CSSUserComparator for sorting and removing duplicates, and an
	 * empty result gives null.
	 */
	public CSSUserIF[] getUsers(Map cssContext, CSSPrincipalIF principal, UserSearchFilter userFilter)
			throws CSSCommunicationException, CSSException {
		if (userFilter == null)
			return null;

		CSSUserComparator userComparator = new CSSUserComparator();
		TreeSet set = new TreeSet(userComparator);

		CSSUserIF[] userIF = null;
		try {
			String[] groups = userFilter.getMemberofgroups();

			boolean getallusers = false;
			if (groups == null || groups.length <= 0) {
				getallusers = true;
			} else {
				for (int i = 0; i < groups.length; i++) {
					if ((groups[i] == null) || ("".equals(groups[i])) || (groups[i].equals("*"))) {

						getallusers = true;
						break;
					}
				}
			}

			if (getallusers) {
				userIF = this.getUsers(cssContext, userFilter);
			} else {
				userIF = this.getUsersFromGroups(cssContext, userFilter);
			}

		} catch (CSSException e) {
			throw e;
		}

		if (userIF != null && userIF.length > 0) {
			for (int i = 0; i < userIF.length; i++) {
				set.add(userIF[i]);
			}
		}

		if (set.size() < 1)
			return null;
		else
			return (CSSUserIF[]) set.toArray(EMPTY_CSSUSERIF_ARRAY);
	}

	/**
	 * Collects the member identities of every group the names match, resolves each with
	 * getUserByIdentity, drops those that do not resolve and keeps the ones isUserMatched accepts.
	 * Returns an empty array, never null, when nothing remains.
	 */
	private CSSUserIF[] getUsersFromGroups(Map cssContext, UserSearchFilter filter) throws CSSException {
		String[] groups = filter.getMemberofgroups();
		ArrayList userMembersArrayList = new ArrayList();
		ArrayList userList = new ArrayList();
		ArrayList userMembers = new ArrayList();
		if (groups != null && groups.length > 0) {
			userMembersArrayList = this.getUserMembersFromGroups(cssContext, groups);

			if (userMembersArrayList == null || userMembersArrayList.size() == 0)
				return (CSSUserIF[]) userList.toArray(EMPTY_CSSUSERIF_ARRAY);

			for (int i = 0; i < userMembersArrayList.size(); i++) {
				CSSUserIF user = this.getUserByIdentity(cssContext, userMembersArrayList.get(i).toString());
				if (user != null)
					userMembers.add(user);

			}
			boolean isUserMatched = false;

			for (int i = 0; i < userMembers.size(); i++) {
				isUserMatched = this.isUserMatched(cssContext, filter, (CSSUserIF) userMembers.get(i));
				if (isUserMatched)

					userList.add(userMembers.get(i));
			}
		}
		return (CSSUserIF[]) userList.toArray(EMPTY_CSSUSERIF_ARRAY);

	}

	/**
	 * Every listed attribute must match: the check stops at the first attribute that does not. A
	 * value containing "*" is matched with CSSUtils.matchFilter. When the user's own value is null
	 * or empty, that attribute leaves the result as it was.
	 */
	private boolean isUserMatched(Map cssContext, UserSearchFilter filter, CSSUserIF user) throws CSSException {
		boolean userMatched = false;
		String loginUserName = null;
		String firstName = null;
		String lastName = null;
		// filterValues keeps the slots, so user name, first name and last name are at 0, 1 and 2.
		String[] filterValues = this.getUserFilterValues(filter);

		UserFilterAttribute[] attributes = filter.getUserFilterAttributes();
		for (int i = 0; i < attributes.length; i++) {
			// The first attribute always runs; from the second on, a false result ends the loop.
			if (i > 0 && !userMatched)
				break;
			if (attributes[i].getAttributeName().equalsIgnoreCase("user name")) {
				// The exact branch compares with equalsIgnoreCase, so a null value on the user
				// gives false; the wildcard branch leaves the result unchanged for a null or empty
				// user value.
				if (filterValues[0].indexOf("*") != -1) {
					loginUserName = user.getLoginName();
					if (loginUserName != null && !loginUserName.equals(""))
						userMatched = CSSUtils.matchFilter(filterValues[0], loginUserName, true);
				} else {
					userMatched = filterValues[0].equalsIgnoreCase(user.getLoginName());
				}
			}
			if (attributes[i].getAttributeName().equalsIgnoreCase("first name")) {
				if (filterValues[1].indexOf("*") != -1) {
					firstName = user.getFirstName();
					if (firstName != null && !firstName.equals(""))
						userMatched = CSSUtils.matchFilter(filterValues[1], firstName, true);
				} else {
					userMatched = filterValues[1].equalsIgnoreCase(user.getFirstName());
				}
			}
			if (attributes[i].getAttributeName().equalsIgnoreCase("last name")) {
				if (filterValues[2].indexOf("*") != -1) {
					lastName = user.getLastName();
					if (lastName != null && !lastName.equals(""))
						userMatched = CSSUtils.matchFilter(filterValues[2], lastName, true);
				} else {
					userMatched = filterValues[2].equalsIgnoreCase(user.getLastName());
				}
			}
		}
		return userMatched;
	}

	/**
	 * Returns five slots, of which only 0, 1 and 2 are filled: user name, first name and last
	 * name. Attribute i pairs with filter value i, and a repeated attribute keeps its last value.
	 * Each filter value is first rewritten in place through CSSEntryName.getEntryName.
	 */
	private String[] getUserFilterValues(UserSearchFilter filter) {

		UserFilterAttribute[] attributes = filter.getUserFilterAttributes();
		String userFilters[] = filter.getUserFilters();
		String[] filters = new String[5];
		for (int i = 0; i < userFilters.length; i++) {
			CSSEntryName csse = new CSSEntryName(userFilters[i], false);
			userFilters[i] = csse.getEntryName();
		}

		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getAttributeName().equalsIgnoreCase("user name"))
				filters[0] = userFilters[i];
			if (attributes[i].getAttributeName().equalsIgnoreCase("first name"))
				filters[1] = userFilters[i];
			if (attributes[i].getAttributeName().equalsIgnoreCase("last name"))
				filters[2] = userFilters[i];
		}

		return filters;

	}

	/**
	 * Builds one fixed native principal with the admin security class and passes it as the
	 * requester to getUsersList for every group matched by each name. Names whose search throws or
	 * finds nothing are skipped.
	 */
	private ArrayList getUserMembersFromGroups(Map cssContext, String[] groups) throws CSSException {
		CSSPrincipalIF internalUser = null;
		String user = "911";
		String domainPrefix = "native://";
		String identityType = "USER";
		String dn = "DN=cn=" + user + ",ou=People,dc=css,dc=hyperion,dc=com";
		String securityClass = "admin";
		HashMap map = new HashMap();
		String principalName = domainPrefix + dn + "?" + identityType;

		internalUser = new CSSPrincipalImpl(principalName, securityClass, map);

		ArrayList membersFromAllUserGroups = new ArrayList();
		for (int i = 0; i < groups.length; i++) {
			CSSGroupIF[] gr = null;
			try {
				gr = this.getGroups(cssContext, groups[i].trim());
			} catch (CSSException e) {

			}
			if (gr == null || gr.length == 0)
				continue;

			for (int h = 0; h < gr.length; h++) {
				String listUsers[] = gr[h].getUsersList(internalUser, false);
				for (int j = 0; j < listUsers.length; j++) {
					// Member identities are kept once each, compared ignoring case, in the order
					// first seen; the check scans the whole list for each member.
					if (membersFromAllUserGroups.size() > 0) {
						boolean lbExists = false;
						for (int k = 0; k < membersFromAllUserGroups.size(); k++) {
							if (membersFromAllUserGroups.get(k).toString().equalsIgnoreCase(listUsers[j])) {
								lbExists = true;
								break;
							}
						}

						if (!lbExists)
							membersFromAllUserGroups.add(listUsers[j]);
					} else
						membersFromAllUserGroups.add(listUsers[j]);
				}
			}
		}

		return membersFromAllUserGroups;
	}

	/**
	 * Not supported by this provider; always throws.
	 */
	public CSSUserIF getUserByEmail(Map cssContext, String email) throws CSSCommunicationException, CSSException {
		throw new CSSOperationNotSupportedException(90L, 1016L);
	}

	/**
	 * Not supported by this provider; always throws.
	 */
	public CSSUserIF[] getUsersByName(Map cssContext, String name, String type) throws CSSCommunicationException,
			CSSException {
		throw new CSSOperationNotSupportedException(90L, 1016L);
	}

	/**
	 * Any null argument gives null. The login name is searched as a pattern with the same rules as
	 * getUsers(Map, String), then first and last names must both equal the user's, ignoring case.
	 */
	public CSSUserIF[] getUsers(Map cssContext, String loginName, String firstName, String lastName)
			throws CSSCommunicationException, CSSException {

		if (!this.isNTLMEnvironmentPresent(cssContext) && this.environment == null)
			throw new CSSConfigurationException(90L, 3022L);

		if (firstName == null || lastName == null || loginName == null)
			return null;

		CSSUserIF[] users = null;

		CSSUserIF[] matchedusers = null;

		users = this.getUsers(cssContext, loginName);
		if (users != null) {
			Vector foundusers = new Vector();
			for (int i = 0; i < users.length; i++) {
				if (firstName.equalsIgnoreCase(users[i].getFirstName())
						&& lastName.equalsIgnoreCase(users[i].getLastName())) {
					foundusers.add(users[i]);
				}
			}
			if (foundusers.size() > 0)
				matchedusers = new CSSUserIF[foundusers.size()];
			for (int j = 0; j < foundusers.size(); j++) {
				// The cast holds because the string search builds only NTLMUser objects.
				matchedusers[j] = (NTLMUser) foundusers.get(j);
			}
		}
		// Stays null when no user matches, rather than an empty array.
		return matchedusers;
	}

	/**
	 * The identity is turned into an account id with the context locale and resolved with a null
	 * server. With no configured domain any account is accepted; otherwise the account's domain
	 * must equal it ignoring case, and an account with an empty name gives null. The remote server
	 * location is written into the caller's context map.
	 */
	public CSSUserIF getUserByIdentity(Map cssContext, String identity) throws CSSCommunicationException, CSSException {
		if (!this.isNTLMEnvironmentPresent(cssContext) && this.environment == null)
			throw new CSSConfigurationException(90L, 3022L);

		identity = CSSIdentityHelper.getId(CSSI18nUtility.getLocale(cssContext), identity);

		Hashtable accounts = new Hashtable();
		String domainName = getEnviornmentProperty(this.environment, cssContext, DOMAIN_KEY);
		String remoteServer = getEnviornmentProperty(this.environment, cssContext, REMOTE_SERVER_LOC_KEY);
		String pName = getEnviornmentProperty(this.environment, cssContext, PROVIDER_NAME_KEY);
		NTLMAccountInfo ui = null;

		NTLMUser user = null;

		Map hm = cssContext;
		if (remoteServer != null)
			hm.put(REMOTE_SERVER_LOC_KEY, remoteServer);

		ui = lookupAccountSID(null, identity);
		if (ui != null) {
			accounts.put(ui.getSID(), ui);
			if (domainName == null || domainName.length() == 0) {
				user = new NTLMUser(ui, hm);
				user.setNames(ui.getName(), ui.getDomain());
			} else {
				if (ui.getDomain().equalsIgnoreCase(domainName)) {
					user = new NTLMUser(ui, hm);

					if (ui.getName().equals(""))
						return null;
					else
						user.setNames(ui.getName(), ui.getDomain());
				}
			}
			if (user != null) {
				user.setUserInfo("hyperion.providerName", pName);
				user.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NTLM);
				if (domainName != null)
					user.setUserInfo("DOMAIN_KEY", domainName);
			}
		}
		return user;
	}

	/**
	 * A name ending in "*" (not "*" alone) is a prefix search, a name with no "*" is exact, and
	 * any other name, "*" included, keeps its text as is. Unlike the user search, local groups of
	 * the local machine are searched too. Returns null when nothing matches.
	 */
	public CSSGroupIF[] getGroups(Map cssContext, String groupName) throws CSSCommunicationException, CSSException {
		TreeSet set = null;
		boolean exactSearch = false;
		if (!this.isNTLMEnvironmentPresent(cssContext) && this.environment == null)
			throw new CSSConfigurationException(90L, 3022L);

		String domainName = getEnviornmentProperty(this.environment, cssContext, DOMAIN_KEY);
		String bsize = getEnviornmentProperty(this.environment, cssContext, NTLM_BATCHSIZE_KEY);
		String remoteServer = getEnviornmentProperty(this.environment, cssContext, REMOTE_SERVER_LOC_KEY);
		String pName = getEnviornmentProperty(this.environment, cssContext, PROVIDER_NAME_KEY);
		if (this.providerName == null)
			this.providerName = pName;
		String[] groupNames = null;
		// first check if the given domainName of user principal matches with
		// the domainName of the provider
		if (!this.domainNameMatch(groupName, domainName)) {
			return null;
		}

		int displayIndex = 0;
		String searchFor = null;
		String dName = null;
		// check domain name of groupName and apply that if present,
		// otherwise domainName at the prov level
		String groupDomain = getDomainFromUserName(groupName);
		// The local domain and its controller are resolved once per call; the local group names
		// fetched with them serve both branches below.
		String localdomain = NTLMTrustedDomain.getLocalName();
		String localserver = NTLMTrustedDomain.getControllerName(localdomain);
		dName = (groupDomain == null ? domainName : groupDomain);

		if (groupName.endsWith("*") && !groupName.equals("*")) { // relative
			searchFor = groupName.substring(0, groupName.length() - 1);
		} else if (groupName.indexOf("*") < 0) { // equals
			searchFor = groupName;
			exactSearch = true;
		} else { // get all
			searchFor = groupName;
		}

		boolean moreElements = false;

		String[] trustedDomains = null;
		String[] controllerNames = null;
		trustedDomains = getTrustedDomains(domainName, searchFor);
		controllerNames = getControllerNames(trustedDomains);

		String stripdomain = null;

		stripdomain = stripDomainFromUserName(searchFor);
		CSSLogger.debug("Searching for groups using group name : " + stripdomain);
		Integer batchsize = Integer.valueOf(
				(bsize == null || bsize.trim().length() < 1 ? "0" : bsize.trim()));

		String[] localNames = getLocalGroups(localserver);

		// Exact name with a known domain. The search goes on unless the name is a local group of
		// that domain's controller and that controller is not the local server. Each controller is
		// checked for the one name at its index; failing that, the local group names are checked.
		if (exactSearch && dName != null) {
			// exact name with a known domain: only check that the name exists
			ArrayList ntlmObjList = new ArrayList();
			String controller = NTLMTrustedDomain.getControllerName(dName);
			if (!isLocalGroup(controller, stripdomain) || controller.equalsIgnoreCase(localserver)) {
				boolean found = false;
				for (int i = 0; i < controllerNames.length; i++) {
					int index = getDisplayInformationIndex(controllerNames[i], GROUP_LEVEL, stripdomain);
					String[] names = queryDisplayInformationGroups(controllerNames[i], index, 1);
					if (names != null && names.length > 0 && names[0].equalsIgnoreCase(stripdomain)) {
						found = true;
						break;
					}
				}
				if (!found) {
					String[] names = searchNames(removeEmptyElements(localNames), stripdomain, true);
					if (names != null && names.length > 0)
						found = true;
				}
				if (found)
					ntlmObjList.add(new NTLMObject(dName, controller, searchFor, true));
				set = filterGroups(cssContext, set, ntlmObjList, remoteServer, exactSearch, domainName, batchsize);
			}
		} else {
			// Local groups come first when neither the configured domain nor the name's domain
			// points outside the local domain. Example: with no configured domain and name "Adm*",
			// local groups starting with "adm" in any case are added before any controller is
			// asked.
			if ((domainName == null || domainName.length() == 0 || domainName.equalsIgnoreCase(localdomain))
					&& (groupDomain == null || groupDomain.equalsIgnoreCase(localdomain))) {
				// check in the local computer first
				ArrayList ntlmObjList = new ArrayList();
				if (localNames == null)
					localNames = EMPTY_STRING_ARRAY;
				// remove the empty element
				localNames = removeEmptyElements(localNames);
				localNames = searchNames(localNames, stripdomain, exactSearch);
				for (int j = 0; j < localNames.length; j++) {
					ntlmObjList.add(new NTLMObject(localdomain, localserver, localNames[j], true));
				}

				set = filterGroups(cssContext, set, ntlmObjList, remoteServer, exactSearch, domainName, batchsize);
				// If the local groups alone fill the batch, the controller loop below is skipped
				// entirely.
				if (set.size() < batchsize.intValue() || batchsize.intValue() == 0)
					moreElements = false;
				else
					moreElements = true;
			}

			int i = 0;
			// Same controller walk as in the user search, except that a missing controller, a
			// failing query or a refused query is only logged and the domain stays in
			// NTLMTrustedDomain.
			while (!moreElements && i < controllerNames.length) {
				ArrayList ntlmObjList = new ArrayList();
				if (controllerNames[i] == null) {
					groupNames = new String[1];
					groupNames[0] = trustedDomains[i];
					CSSLogger.debug("Unable to find controller for domain " + trustedDomains[i]);
					i++;
					continue;
				}
				if (domainName != null && !NTLMTrustedDomain.getControllerName(domainName).equals(controllerNames[i])) {
					i++;
					continue;
				}

				try {
					if (!searchFor.equals("*"))
						displayIndex = getDisplayInformationIndex(controllerNames[i], GROUP_LEVEL, stripdomain);
					groupNames = queryDisplayInformationGroups(controllerNames[i], displayIndex, batchsize);
				} catch (CSSException e) {
					CSSLogger.debug("Problem fetching the group index, skipping controller.");
					i++;
					continue;
				}

				if (groupNames == null)
					groupNames = EMPTY_STRING_ARRAY;
				else if (groupNames[0].equals("ACCESS_DENIED"))
					CSSLogger.warn("Access denied to domain controller: " + controllerNames[i]);

				groupNames = searchNames(groupNames, stripdomain, exactSearch);
				for (int j = 0; j < groupNames.length; j++) {
					// Entries named "None" are left out.
					if (!groupNames[j].equals("None"))
						ntlmObjList.add(new NTLMObject(trustedDomains[i], controllerNames[i], groupNames[j], true));
				}

				set = filterGroups(cssContext, set, ntlmObjList, remoteServer, exactSearch, domainName, batchsize);

				if (set.size() < batchsize.intValue() || batchsize.intValue() == 0)
					moreElements = false;
				else
					moreElements = true;
				i++;
			}
		}

		if (set == null || set.size() < 1)
			return null;
		else
			return (CSSGroupIF[]) set.toArray(EMPTY_CSSGROUPIF_ARRAY);
	}

	/**
	 * Works like filterUsers but builds NTLMGroup objects ordered by CSSGroupComparator. Groups
	 * are kept only when the resolved account's own domain equals the configured domain, ignoring
	 * case. Each group is given this provider and the context map, which holds the remote server
	 * location written here into the caller's map.
	 */
	private TreeSet filterGroups(Map cssContext, TreeSet set, ArrayList groupArray, String remoteServer,
			boolean exactSearch, String domainName, int batchsize) throws CSSException {
		TreeSet finalSet = null;
		NTLMAccountInfo ui = null;
		Map hm = cssContext;
		if (remoteServer != null)
			hm.put(REMOTE_SERVER_LOC_KEY, remoteServer);

		Iterator itr = groupArray.listIterator();
		NTLMObject obj;
		CSSGroupComparator groupComparator = new CSSGroupComparator();
		if (set == null)
			finalSet = new TreeSet(groupComparator);
		else
			finalSet = set;
		while (itr.hasNext()) {
			obj = (NTLMObject) itr.next();
			if (exactSearch) {
				try {
					ui = lookupAccountName(obj.getLookupServer(), obj.getLookupName());
				} catch (Exception e) {
					CSSLogger.warn("Unable to lookup account name: " + obj.getLookupName(), e);
					obj.setLocalComputer(false);
					ui = lookupAccountName(null, obj.getLookupName());
				}
			} else {
				ui = lookupAccountName(obj.getLookupServer(), obj.getLookupName());
			}

			if (ui == null)
				continue;

			// Well-known identities are dropped before the domain test.
			if (NTLMHelper.isWellKnownIdentity(ui.SID))
				continue;

			if (domainName != null && !domainName.equalsIgnoreCase(ui.getDomain()))
				continue;

			NTLMGroup grp = new NTLMGroup(ui, hm);

			grp.setGroupInfo("hyperion.providerName", this.providerName);
			grp.setGroupInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NTLM);
			if (domainName != null)
				grp.setGroupInfo("DOMAIN_KEY", domainName);

			grp.setProviderContext(this, hm);

			if (set == null) {
				// Same cap as in filterUsers: with a nonzero batch size nothing is added once the
				// set holds that many groups.
				if (finalSet.size() >= batchsize && batchsize != 0) {
					break;
				}
			} else {
				if (finalSet.size() >= batchsize && batchsize != 0)
					break;
			}
			finalSet.add(grp);
		}
		return finalSet;
	}

	/**
	 * True when the server lists the name among its nonempty local groups, ignoring case; false
	 * when the server returns no list.
	 */
	private boolean isLocalGroup(String server, String groupName) {
		String[] localNames = getLocalGroups(server);
		if (localNames == null)
			return false;

		String[] stripedLocalNames = removeEmptyElements(localNames);
		for (int i = 0; i < stripedLocalNames.length; i++) {
			CSSLogger.debug("compare localNames[i]=" + stripedLocalNames[i] + " to " + groupName);
			if (groupName.equalsIgnoreCase(stripedLocalNames[i]))
				return true;
		}
		return false;
	}

	/**
	 * The identity is resolved like getUserByIdentity, but the configured domain is passed as the
	 * server for the account-type check. Well-known identities give null, and so does an account
	 * outside the configured domain. The remote server location is written into the caller's
	 * context map.
	 */
	public CSSGroupIF getGroupByIdentity(Map cssContext, String identity) throws CSSCommunicationException, CSSException {
		if (!this.isNTLMEnvironmentPresent(cssContext) && this.environment == null)
			throw new CSSConfigurationException(90L, 3022L);
		identity = CSSIdentityHelper.getId(CSSI18nUtility.getLocale(cssContext), identity);
		NTLMAccountInfo ui = null;
		String domainName = getEnviornmentProperty(this.environment, cssContext, DOMAIN_KEY);

		String remoteServer = getEnviornmentProperty(this.environment, cssContext, REMOTE_SERVER_LOC_KEY);
		String pName = getEnviornmentProperty(this.environment, cssContext, PROVIDER_NAME_KEY);
		NTLMGroup grp = null;

		Map hm = cssContext;
		if (remoteServer != null)
			hm.put(REMOTE_SERVER_LOC_KEY, remoteServer);

		// account type 1 is a user account (SidTypeUser)
		if (lookupAccountType(domainName, identity) == 1)
			return null;

		ui = lookupAccountSID(null, identity);

		if (ui != null) {
			if (NTLMHelper.isWellKnownIdentity(ui.SID))
				return null;

			if (domainName == null || domainName.length() == 0) {
				grp = new NTLMGroup(ui, hm);
			} else {
				if (ui.getDomain().equalsIgnoreCase(domainName)) {
					grp = new NTLMGroup(ui, hm);
				}
			}

			if (grp != null) {
				grp.setGroupInfo("hyperion.providerName", pName);
				grp.setGroupInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NTLM);
				if (domainName != null)
					grp.setGroupInfo("DOMAIN_KEY", domainName);
				grp.setProviderContext(this, hm);
			}
		}
		return grp;
	}

	/**
	 * Returns the value's toString, or null for a null context, an empty property name or an
	 * absent key.
	 */
	private static String getContextProperty(Map context, String property) {
		String value = null;
		if (context == null || property == null || property.length() < 1)
			return null;
		Object valueObj = context.get(property);
		if (valueObj != null)
			value = valueObj.toString();
		return value;
	}

	/**
	 * A map in the context under NTLM_ENVIRONMENT_CONTEXT replaces the stored environment rather
	 * than adding to it. Example: if that map lacks the domain key, the result is null even when
	 * the stored environment has it. A non-Map value there throws ClassCastException.
	 */
	private static String getEnviornmentProperty(Map environment, Map context, String property) {
		String value = null;
		Map env = environment;

		Object valueObj;
		if (context != null && context.containsKey(NTLM_ENVIRONMENT_CONTEXT)) {
			env = (Map) context.get(NTLM_ENVIRONMENT_CONTEXT);
		}
		if (env == null || property == null || property.length() < 1)
			return null;
		valueObj = env.get(property);

		if (valueObj != null)
			value = valueObj.toString();
		return value;
	}

	private static boolean isNTLMEnvironmentPresent(Map context) {
		if (context == null)
			return false;
		return context.containsKey(NTLM_ENVIRONMENT_CONTEXT);
	}

	/**
	 * Null names or a null search text give an empty array. "*" returns the given array itself,
	 * unfiltered. Otherwise the match is whole or by prefix, ignoring case. Example: {"Admins",
	 * "admin", "Users"} with prefix "adm" gives {"Admins", "admin"}, and with exact "admin" gives
	 * {"admin"}.
	 */
	protected String[] searchNames(String[] names, String searchFor, boolean exactMatch) {
		String[] returnNamesFinal = null;
		Vector returnNames = new Vector();

		if (names == null || searchFor == null) {
			returnNamesFinal = EMPTY_STRING_ARRAY;
		} else {
			if (searchFor.equals("*")) {
				return names;
			}
			if (exactMatch) {
				for (int i = 0; i < names.length; i++) {
					if (names[i].equalsIgnoreCase(searchFor)) {
						returnNames.addElement(names[i]);
					}
				}
			} else {
				for (int i = 0; i < names.length; i++) {
					// Both sides are lower-cased with the default locale before the prefix test.
					if (names[i].toLowerCase().startsWith(searchFor.toLowerCase())) {
						returnNames.addElement(names[i]);
					}
				}
			}
			returnNamesFinal = (String[]) returnNames.toArray(EMPTY_STRING_ARRAY);
		}

		return returnNamesFinal;
	}

	// returns true if no domain is given, the name carries no domain part, or
	// its domain part equals the given domainName
	protected boolean domainNameMatch(String user, String domainName) {
		boolean pos = false;
		int slashPos = -1;
		if (domainName == null)
			return true;

		// The last backslash splits the name, so "A\B\jdoe" has domain part "A\B"; "corp\jdoe"
		// matches "CORP", and "jdoe" matches any domain.
		slashPos = user.lastIndexOf('\\');
		if (slashPos < 0)
			pos = true;
		else {
			String domainFromUserName = user.substring(0, slashPos);
			pos = domainFromUserName.equalsIgnoreCase(domainName);
		}

		return pos;
	}

	// check if the user name does not contain the domain name, if
	// domainName is present, then create a new name which is
	// domainName+slash+user and return.
	protected String addDomainToUserName(String user, String domainName) {
		// Example: "jdoe" with "CORP" gives "CORP\jdoe"; "CORP\jdoe", or any name when the domain
		// is null, comes back unchanged.
		if (user.indexOf('\\') < 0 && domainName != null) {
			StringBuffer sb = new StringBuffer(domainName);
			sb.append('\\');
			sb.append(user);
			return sb.toString();
		} else
			return user;
	}

	protected String stripDomainFromUserName(String name) {
		// strip for search anything before the separator in the name
		return NTLMHelper.stripDomainFromItemName(name);
	}

	protected String[] getTrustedDomainNames(String domainName) {
		String[] trustedDomains = null;
		if (domainName != null) {
			trustedDomains = new String[1];
			trustedDomains[0] = domainName;
		} else {
			trustedDomains = NTLMTrustedDomain.getTrustedDomains();
		}
		return trustedDomains;
	}

	/**
	 * Example: with no configured domain, "CORP\jdoe" gives {"CORP"} and "jdoe" gives every
	 * trusted domain; a configured domain always gives just that one.
	 */
	protected String[] getTrustedDomains(String domainName, String name) {
		String[] trustedDomains = null;
		if (domainName == null) {
			String domainNameinName = getDomainFromUserName(name);
			if (domainNameinName == null)
				return NTLMTrustedDomain.getTrustedDomains();
			trustedDomains = new String[1];
			trustedDomains[0] = getDomainFromUserName(name);
		} else {
			trustedDomains = new String[1];
			trustedDomains[0] = domainName;
		}
		return trustedDomains;
	}

	protected String getDomainFromUserName(String name) {
		return NTLMHelper.getDomainFromItemName(name);
	}

	/**
	 * Parallel to the domain array, with null where NTLMTrustedDomain has no controller; callers
	 * skip such entries. A null array gives an empty one.
	 */
	protected String[] getControllerNames(String[] domains) {
		String[] serverNames = null;
		if (domains == null)
			return EMPTY_STRING_ARRAY;

		serverNames = new String[domains.length];
		for (int i = 0; i < domains.length; i++) {
			serverNames[i] = NTLMTrustedDomain.getControllerName(domains[i]);
		}
		return serverNames;
	}

	// returns the part after the last '/'
	protected String stripProtocol(String name) {
		String strippedStr = null;
		strippedStr = name.substring(name.lastIndexOf("/") + 1);
		return strippedStr;
	}

	/**
	 * Uses the context's "LOCALE" value, or else the JVM default locale's string such as "en_US".
	 */
	protected String getLanguage(Map context) {
		Object valueObj = context.get("LOCALE");
		if (valueObj != null) {
			return valueObj.toString();
		} else {
			return Locale.getDefault().toString();
		}
	}

	protected String concatString(String s1, String s2, String s3) {
		StringBuffer sb = new StringBuffer(s1);
		sb.append(s2);
		sb.append(s3);
		return sb.toString();
	}

	/**
	 * A null array gives null and an empty array comes back as is; otherwise a new array without
	 * the empty strings is built, so elements must not be null.
	 */
	private String[] removeEmptyElements(String[] names) {
		String[] stripedNames = null;
		if (names == null)
			return null;

		if (names.length < 1)
			return names;

		ArrayList list = new ArrayList();
		int length = names.length;
		for (int i = 0; i < length; i++) {
			if (names[i].length() > 0)
				list.add(names[i]);
		}

		stripedNames = (String[]) list.toArray(EMPTY_STRING_ARRAY);
		return stripedNames;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.css.spi.CSSProviderIF#getChildrenForGroup(java.util.Map, com.brinera.css.common.CSSNodeImpl)
	 */
	public ArrayList getChildrenForGroup(Map cssContext, CSSNodeImpl cssNode) throws CSSCommunicationException,
			CSSException {
		// For any NTLM group, children can only be users

		String user = "911";
		// The same fixed native principal as in getUserMembersFromGroups is built here as the
		// requester for the member list.
		String securityClass = "admin";
		String domainPrefix = "native://";
		String identityType = "USER";
		String dn = "DN=cn=" + user + ",ou=People,dc=css,dc=hyperion,dc=com";
		HashMap map = new HashMap();
		String principalName = domainPrefix + dn + "?" + identityType;

		CSSNodeImpl newNode = null;
		ArrayList list = new ArrayList();
		Locale cssLocale = CSSI18nUtility.getLocale(cssContext);
		String identity = cssNode.getIdentity();
		String idType = CSSIdentityHelper.getIdentityType(cssLocale, identity);
		CSSUserIF user1 = null;
		CSSGroupIF group = null;
		String[] tempArray = null;

		// A user identity only fills the node's name, description, first email address and type,
		// and the returned list stays empty. A group identity also adds one child node per member
		// identity, both to the node and to the returned list. An identity that does not resolve
		// gives null, and an unknown type gives an empty list.
		if ("USER".equals(idType)) {
			user1 = this.getUserByIdentity(cssContext, identity);

			if (user1 == null)
				return null;
			cssNode.setName(user1.getLoginName());
			cssNode.setDescription(user1.getDescription());
			tempArray = user1.getEmailAddress();
			if (tempArray != null && tempArray.length > 0)
				cssNode.setEmailAddress(tempArray[0]);
			cssNode.setType("USER");
		} else if ("GROUP".equals(idType)) {
			group = this.getGroupByIdentity(cssContext, identity);

			if (group == null)
				return null;
			cssNode.setName(group.getName());
			cssNode.setDescription(group.getDescription());

			CSSPrincipalIF csspi = new CSSPrincipalImpl(principalName, securityClass, map);

			tempArray = group.getUsersList(csspi, false);
			if (tempArray == null)
				return list;

			for (int i = 0; i < tempArray.length; i++) {
				newNode = new CSSNodeImpl(tempArray[i]);
				newNode.setDN(tempArray[i]);
				cssNode.addNextLevel(newNode);
				list.add(newNode);
			}
		}
		return list;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.css.spi.CSSProviderIF#getName()
	 */
	public String getName() {
		// Null until setEnvironment runs or a search fills it from the context.
		return this.providerName;
	}

	public String toString() {
		return this.providerName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.css.spi.CSSProviderIF#getGroupsByIdentities(java.util.Map, java.lang.String[], java.util.List)
	 */
	public ArrayList getGroupsByIdentities(Map cssContext, String[] identities, List groupsNotFound)
			throws CSSException {

		// Each identity is added to groupsNotFound before the lookup and removed once a group is
		// found, so the list ends with the identities that did not resolve. A null array returns
		// an empty list and leaves groupsNotFound as it was.
		ArrayList newGroups = new ArrayList();

		if (identities == null) {
			return newGroups;
		}
		for (int i = 0; i < identities.length; i++) {
			groupsNotFound.add(identities[i]);
			CSSGroupIF group = this.getGroupByIdentity(cssContext, identities[i]);

			if (group != null) {
				newGroups.add(group);
				groupsNotFound.remove(identities[i]);
			}
		}

		return newGroups;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.css.spi.CSSProviderIF#getGroupTree(java.util.Map, java.lang.String, boolean)
	 */
	public ArrayList getGroupTree(Map cssContext, String identity, boolean isFlatLookup) throws CSSException {
		// Always returns an empty list here.
		return new ArrayList();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brinera.css.spi.CSSProviderIF#searchIdentities(java.util.Map, java.lang.String)
	 */
	public ArrayList searchIdentities(Map cssContext, String searchText) throws CSSException {
		// Always returns an empty list here.
		return new ArrayList();
	}

	public CSSGroupIF[] getDelegatedGroups(Map cssContext, CSSPrincipalIF principal, CSSDelegatedListIF[] dl,
			String searchName) {

		// Collects the delegated group identities, sorts them by provider type (a failing type
		// lookup counts as neither) and adds NTLM groups nested in the native ones. It then
		// searches by name and keeps the groups whose identity is in that collection. Any search
		// failure or an empty search gives null.
		ArrayList finalList = new ArrayList();
		CSSGroupIF[] availableGroups = null;
		ArrayList groupMembers = new ArrayList();
		ArrayList ntlmGroups = new ArrayList();
		String pType = "";
		ArrayList nativeGroups = new ArrayList();

		// seggregate NTLM, Native and other group id's
		groupMembers = this.getGroupMembersIdInDelegatedLists(dl);
		for (int i = 0; i < groupMembers.size(); i++) {
			try {
				pType = CSSIdentityHelper.getProviderType(new Locale("en"), (String) groupMembers.get(i));
			} catch (Exception e) {
				pType = "";
			}

			if (pType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM)) {
				ntlmGroups.add(groupMembers.get(i));
			} else if (pType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
				nativeGroups.add(groupMembers.get(i));
		}

		// NTLM groups nested in the Native groups
		ntlmGroups.addAll(this.getGroupMembersForNativeGroup(cssContext, nativeGroups));

		// search the NTLM groups
		try {
			// A fresh empty context is used, so the search takes its configuration only from the
			// stored environment.
			availableGroups = this.getGroups(new HashMap(), searchName);
			if (availableGroups == null) {
				CSSLogger.error("No groups were found with the given search criteria");
				return null;
			}
		}

		catch (CSSCommunicationException cce) {
			CSSLogger.debug("Ignoring Communication Exception while retrieving delegated groups", cce);
		} catch (CSSException cfe) {
			CSSLogger.debug("Ignoring Exception while retrieving delegated groups");
		}

		if (availableGroups == null)
			return null;
		for (int i = 0; i < availableGroups.length; i++) {
			if (ntlmGroups.contains(availableGroups[i].getIdentity()))
				finalList.add(availableGroups[i]);
		}
		return (CSSGroupIF[]) finalList.toArray(new CSSGroupIF[0]);
	}

	public CSSGroupIF[] getDelegatedGroups(Map cssContext, CSSPrincipalIF principal, CSSDelegatedListIF[] dl,
			GroupSearchFilter filter) {

		// Same steps as the name-based variant, but the search uses the group filter and
		// principal, so a null principal ends in a logged exception and a null result.
		ArrayList finalList = new ArrayList();
		CSSGroupIF[] availableGroups = null;
		ArrayList groupMembers = new ArrayList();
		ArrayList ntlmGroups = new ArrayList();
		String pType = "";
		ArrayList nativeGroups = new ArrayList();

		// seggregate NTLM, Native and other group id's
		groupMembers = this.getGroupMembersIdInDelegatedLists(dl);
		for (int i = 0; i < groupMembers.size(); i++) {
			try {
				pType = CSSIdentityHelper.getProviderType(new Locale("en"), (String) groupMembers.get(i));
			} catch (Exception e) {
				pType = "";
			}

			if (pType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM)) {
				ntlmGroups.add(groupMembers.get(i));
			} else if (pType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
				nativeGroups.add(groupMembers.get(i));
		}

		// NTLM groups nested in the Native groups
		ntlmGroups.addAll(this.getGroupMembersForNativeGroup(cssContext, nativeGroups));

		// search the NTLM groups
		try {
			availableGroups = this.getGroups(new HashMap(), principal, filter);
			if (availableGroups == null) {
				CSSLogger.error("No groups were found with the given search criteria");
				return null;
			}
		}

		catch (CSSCommunicationException cce) {
			CSSLogger.debug("Ignoring Communication Exception while retrieving delegated groups", cce);
		} catch (CSSException cfe) {
			CSSLogger.debug("Ignoring Exception while retrieving delegated groups", cfe);
		}

		if (availableGroups == null)
			return null;
		for (int i = 0; i < availableGroups.length; i++) {
			if (ntlmGroups.contains(availableGroups[i].getIdentity()))
				finalList.add(availableGroups[i]);
		}
		return (CSSGroupIF[]) finalList.toArray(new CSSGroupIF[0]);
	}

	public CSSUserIF[] getDelegatedUsers(Map cssContext, CSSPrincipalIF principal, CSSDelegatedListIF[] dl,
			String searchName) {

		// User identities come straight from the delegated lists, from native groups, and from
		// members of NTLM groups listed directly or nested in native groups. The result is the
		// part of the name search whose identities appear in that collection. A group that fails
		// to resolve is logged and skipped.
		ArrayList finalList = new ArrayList();
		CSSUserIF[] availableUsers = null;
		String pType = "";
		ArrayList userMembers = new ArrayList();
		ArrayList groupMembers = new ArrayList();
		ArrayList ntlmGroups = new ArrayList();
		ArrayList nativeGroups = new ArrayList();

		// seggregate NTLM, Native and other group id's
		userMembers = this.getUserMembersIdInDelegatedLists(dl);
		groupMembers = this.getGroupMembersIdInDelegatedLists(dl);
		for (int i = 0; i < groupMembers.size(); i++) {
			try {
				pType = CSSIdentityHelper.getProviderType(new Locale("en"), (String) groupMembers.get(i));

			} catch (Exception e) {
				pType = "";
			}

			if (pType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM)) {
				ntlmGroups.add(groupMembers.get(i));

			} else if (pType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
				nativeGroups.add(groupMembers.get(i));
		}

		// get users from Native provider
		userMembers.addAll(this.getUserMembersForNativeGroup(cssContext, principal, nativeGroups));
		ntlmGroups.addAll(this.getGroupMembersForNativeGroup(cssContext, nativeGroups));

		// collect the users of the NTLM groups
		for (int i = 0; i < ntlmGroups.size(); i++) {
			try {
				// A fresh empty context is used, so the lookup relies on the stored environment.
				CSSGroupIF group = this.getGroupByIdentity(new HashMap(), (String) ntlmGroups.get(i));
				if (group == null)
					continue;
				String[] users = group.getUsersList(principal, false);

				for (int count = 0; count < users.length; count++) {
					String tempName = users[count];
					if (!userMembers.contains(tempName))
						userMembers.add(tempName);
				}
			} catch (CSSCommunicationException cce) {
				CSSLogger.debug("Ignoring Communication Exception while retrieving delegated users", cce);
			} catch (CSSException cfe) {
				CSSLogger.debug("Ignoring Exception while retrieving delegated users", cfe);
			}
		}

		try {
			availableUsers = this.getUsers(new HashMap(), searchName);
			if (availableUsers == null) {
				CSSLogger.error("No users were found with the given search criteria");
				return null;
			}
		}

		catch (CSSCommunicationException cce) {
			CSSLogger.debug("Ignore Communication Exception while retrieving delegated users", cce);
		} catch (CSSException cfe) {
			CSSLogger.debug("Ignore Exception while retrieving delegated users", cfe);
		}

		if (availableUsers == null)
			return null;
		for (int i = 0; i < availableUsers.length; i++) {
			if (userMembers.contains(availableUsers[i].getIdentity()))
				finalList.add(availableUsers[i]);
		}
		return (CSSUserIF[]) finalList.toArray(new CSSUserIF[0]);
	}

	public CSSUserIF[] getDelegatedUsers(Map cssContext, CSSPrincipalIF principal, CSSDelegatedListIF[] dl,
			UserSearchFilter filter) {

		// Same steps as the name-based variant, with the final search done through the user
		// filter.
		ArrayList finalList = new ArrayList();
		CSSUserIF[] availableUsers = null;
		String pType = "";
		ArrayList userMembers = new ArrayList();
		ArrayList groupMembers = new ArrayList();
		ArrayList ntlmGroups = new ArrayList();
		ArrayList nativeGroups = new ArrayList();

		// seggregate NTLM, Native and other group id's
		userMembers = this.getUserMembersIdInDelegatedLists(dl);
		groupMembers = this.getGroupMembersIdInDelegatedLists(dl);
		for (int i = 0; i < groupMembers.size(); i++) {
			try {
				pType = CSSIdentityHelper.getProviderType(new Locale("en"), (String) groupMembers.get(i));

			} catch (Exception e) {
				pType = "";
			}

			if (pType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM)) {
				ntlmGroups.add(groupMembers.get(i));

			} else if (pType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
				nativeGroups.add(groupMembers.get(i));
		}

		// get users from Native provider
		userMembers.addAll(this.getUserMembersForNativeGroup(cssContext, principal, nativeGroups));
		ntlmGroups.addAll(this.getGroupMembersForNativeGroup(cssContext, nativeGroups));

		// collect the users of the NTLM groups
		for (int i = 0; i < ntlmGroups.size(); i++) {
			try {
				CSSGroupIF group = this.getGroupByIdentity(new HashMap(), (String) ntlmGroups.get(i));
				if (group == null)
					continue;
				String[] users = group.getUsersList(principal, false);

				for (int count = 0; count < users.length; count++) {
					String tempName = users[count];
					if (!userMembers.contains(tempName))
						userMembers.add(tempName);
				}
			} catch (CSSCommunicationException cce) {
				CSSLogger.debug("Ignoring Communication Exception while retrieving delegated users", cce);
			} catch (CSSException cfe) {
				CSSLogger.debug("Ignoring Exception while retrieving delegated users", cfe);
			}
		}

		try {
			// A null filter makes this search return null, which ends the method with null.
			availableUsers = this.getUsers(new HashMap(), principal, filter);
			if (availableUsers == null) {
				CSSLogger.error("No users were found with the given search criteria");
				return null;
			}
		}

		catch (CSSCommunicationException cce) {
			CSSLogger.debug("Ignore Communication Exception while retrieving delegated users", cce);
		} catch (CSSException cfe) {
			CSSLogger.debug("Ignore Exception while retrieving delegated users", cfe);
		}

		if (availableUsers == null)
			return null;
		for (int i = 0; i < availableUsers.length; i++) {
			if (userMembers.contains(availableUsers[i].getIdentity()))
				finalList.add(availableUsers[i]);
		}
		return (CSSUserIF[]) finalList.toArray(new CSSUserIF[0]);
	}

	/**
	 * Union of the user identities of all lists, each kept once in the order first seen; lists
	 * with an empty set are skipped.
	 */
	private ArrayList getUserMembersIdInDelegatedLists(CSSDelegatedListIF[] dl) {
		Set userSet = null;
		Iterator it = null;
		String tempName = "";
		ArrayList userMembers = new ArrayList();

		// retrieving user members from the Delegated list object.
		for (int i = 0; i < dl.length; i++) {
			userSet = dl[i].getUserMembers();

			if (userSet.isEmpty()) {
				continue;
			}

			for (it = userSet.iterator(); it.hasNext();) {
				tempName = (String) it.next();
				if (!userMembers.contains(tempName))
					userMembers.add(tempName);
			}
		}
		return userMembers;
	}

	/**
	 * Same union as for users, over the group identities of the lists.
	 */
	private ArrayList getGroupMembersIdInDelegatedLists(CSSDelegatedListIF[] dl) {
		Set groupSet = null;
		Iterator itt = null;
		String GroupTempName = "";
		ArrayList groupMembers = new ArrayList();

		// retrieving group members from the Delegated list object.
		for (int i = 0; i < dl.length; i++) {
			groupSet = dl[i].getGroupMembers();

			if (groupSet.isEmpty()) {
				continue;
			}

			for (itt = groupSet.iterator(); itt.hasNext();) {
				GroupTempName = (String) itt.next();
				if (!groupMembers.contains(GroupTempName))
					groupMembers.add(GroupTempName);
			}
		}
		return groupMembers;
	}

	/**
	 * For each native group, the native provider's getGroupTree call with true returns related
	 * identities; only those of NTLM provider type are kept, each once. A native group that fails
	 * is logged and skipped.
	 */
	private ArrayList getGroupMembersForNativeGroup(Map cssContext, ArrayList nativeGroups) {
		Iterator iter = nativeGroups.listIterator();
		ArrayList groupMembers = new ArrayList();

		while (iter.hasNext()) {
			try {
				ArrayList groupArray = CSSAPIImpl.getNativeProvider().getGroupTree(cssContext, (String) iter.next(),
						true);
				for (int i = 0; i < groupArray.size(); i++) {
					String tempPTypeName = CSSIdentityHelper.getProviderType(new Locale("en"),
							(String) groupArray.get(i));
					if (tempPTypeName.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM)) {
						if (!groupMembers.contains(groupArray.get(i)))
							groupMembers.add(groupArray.get(i));
					}
				}
			} catch (CSSCommunicationException cce) {
				CSSLogger.debug("Ignoring Communication Exception while retrieving native group members", cce);
			} catch (CSSException cfe) {
				CSSLogger.debug("Ignoring Exception while retrieving native group members", cfe);
			}
		}
		return groupMembers;
	}

	/**
	 * Asks the native provider for each native group's users, passing the principal and true, and
	 * keeps only identities of NTLM provider type, each once; failures are logged per group.
	 */
	private ArrayList getUserMembersForNativeGroup(Map cssContext, CSSPrincipalIF principal, ArrayList nativeGroups) {
		Iterator iter = nativeGroups.listIterator();
		ArrayList userMembers = new ArrayList();

		while (iter.hasNext()) {
			try {
				ArrayList usersForGroup = CSSAPIImpl.getNativeProvider().getUsersForGroup(cssContext, principal,
						(String) iter.next(), true);
				for (int i = 0; i < usersForGroup.size(); i++) {
					String tempPTypeName = CSSIdentityHelper.getProviderType(new Locale("en"),
							(String) usersForGroup.get(i));
					if (tempPTypeName.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM)) {
						if (!userMembers.contains(usersForGroup.get(i)))
							userMembers.add(usersForGroup.get(i));
					}
				}
			} catch (CSSCommunicationException cce) {
				CSSLogger.debug("Ignoring Communication Exception while retrieving native user members", cce);
			} catch (CSSException cfe) {
				CSSLogger.debug("Ignoring Exception while retrieving native user members", cfe);
			}
		}
		return userMembers;
	}

	/**
	 * A null principal throws and a null filter gives null. Only the first group filter value is
	 * used, with the text from its last "@" removed, for example "Admins@CORP" becomes "Admins".
	 * The search then follows the same steps as getGroups(Map, String).
	 */
	public CSSGroupIF[] getGroups(Map cssContext, CSSPrincipalIF principal, GroupSearchFilter groupFilter)
			throws CSSCommunicationException, CSSException {
		if (principal == null) {
			throw new CSSIllegalArgumentException(90L, 1046L);
		}
		if (groupFilter == null)
			return null;

		String groupName = groupFilter.getGroupFilters()[0];
		if (groupName != null) {
			int pos = groupName.lastIndexOf('@');
			if (pos != -1)
				groupName = groupName.substring(0, pos);
		}

		TreeSet set = null;
		boolean exactSearch = false;
		if (!this.isNTLMEnvironmentPresent(cssContext) && this.environment == null)
			throw new CSSConfigurationException(90L, 3022L);

		String domainName = getEnviornmentProperty(this.environment, cssContext, DOMAIN_KEY);
		String bsize = getEnviornmentProperty(this.environment, cssContext, NTLM_BATCHSIZE_KEY);
		String remoteServer = getEnviornmentProperty(this.environment, cssContext, REMOTE_SERVER_LOC_KEY);
		String pName = getEnviornmentProperty(this.environment, cssContext, PROVIDER_NAME_KEY);
		if (this.providerName == null)
			this.providerName = pName;
		String[] groupNames = null;
		// first check if the given domainName of user principal matches with
		// the domainName of the provider
		if (!this.domainNameMatch(groupName, domainName)) {
			return null;
		}

		int displayIndex = 0;
		String searchFor = null;
		String dName = null;
		// check domain name of groupName and apply that if present,
		// otherwise domainName at the prov level
		String groupDomain = getDomainFromUserName(groupName);
		String localdomain = NTLMTrustedDomain.getLocalName();
		String localserver = NTLMTrustedDomain.getControllerName(localdomain);
		dName = (groupDomain == null ? domainName : groupDomain);

		// Same pattern rules as in getGroups(Map, String): trailing "*" is a prefix search, no "*"
		// is exact, anything else is kept as is.
		if (groupName.endsWith("*") && !groupName.equals("*")) { // relative
			searchFor = groupName.substring(0, groupName.length() - 1);
		} else if (groupName.indexOf("*") < 0) { // equals
			searchFor = groupName;
			exactSearch = true;
		} else { // get all
			searchFor = groupName;
		}

		boolean moreElements = false;

		String[] trustedDomains = null;
		String[] controllerNames = null;
		trustedDomains = getTrustedDomains(domainName, searchFor);
		controllerNames = getControllerNames(trustedDomains);

		String stripdomain = null;

		stripdomain = stripDomainFromUserName(searchFor);
		CSSLogger.debug("Searching for groups using group name : " + stripdomain);
		Integer batchsize = Integer.valueOf(
				(bsize == null || bsize.trim().length() < 1 ? "0" : bsize.trim()));

		String[] localNames = getLocalGroups(localserver);

		// Exact name with a known domain: same existence check across controllers and then local
		// group names as in getGroups(Map, String).
		if (exactSearch && dName != null) {
			// exact name with a known domain: only check that the name exists
			ArrayList ntlmObjList = new ArrayList();
			String controller = NTLMTrustedDomain.getControllerName(dName);
			if (!isLocalGroup(controller, stripdomain) || controller.equalsIgnoreCase(localserver)) {
				boolean found = false;
				for (int i = 0; i < controllerNames.length; i++) {
					int index = getDisplayInformationIndex(controllerNames[i], GROUP_LEVEL, stripdomain);
					String[] names = queryDisplayInformationGroups(controllerNames[i], index, 1);
					if (names != null && names.length > 0 && names[0].equalsIgnoreCase(stripdomain)) {
						found = true;
						break;
					}
				}
				if (!found) {
					String[] names = searchNames(removeEmptyElements(localNames), stripdomain, true);
					if (names != null && names.length > 0)
						found = true;
				}
				if (found)
					ntlmObjList.add(new NTLMObject(dName, controller, searchFor, true));
				set = filterGroups(cssContext, set, ntlmObjList, remoteServer, exactSearch, domainName, batchsize);
			}
		} else {
			// Local groups are searched first under the same domain conditions as in
			// getGroups(Map, String), and a full batch skips the controllers.
			if ((domainName == null || domainName.length() == 0 || domainName.equalsIgnoreCase(localdomain))
					&& (groupDomain == null || groupDomain.equalsIgnoreCase(localdomain))) {
				// check in the local computer first
				ArrayList ntlmObjList = new ArrayList();
				if (localNames == null)
					localNames = EMPTY_STRING_ARRAY;
				// remove the empty element
				localNames = removeEmptyElements(localNames);
				localNames = searchNames(localNames, stripdomain, exactSearch);
				for (int j = 0; j < localNames.length; j++) {
					ntlmObjList.add(new NTLMObject(localdomain, localserver, localNames[j], true));
				}

				set = filterGroups(cssContext, set, ntlmObjList, remoteServer, exactSearch, domainName, batchsize);
				if (set.size() < batchsize.intValue() || batchsize.intValue() == 0)
					moreElements = false;
				else
					moreElements = true;
			}

			int i = 0;
			// Controller walk as in getGroups(Map, String); failures are logged with their
			// exception and the controller is skipped.
			while (!moreElements && i < controllerNames.length) {
				ArrayList ntlmObjList = new ArrayList();
				if (controllerNames[i] == null) {
					groupNames = new String[1];
					groupNames[0] = trustedDomains[i];
					CSSLogger.debug("Unable to find controller for domain " + trustedDomains[i]);
					i++;
					continue;
				}
				if (domainName != null && !NTLMTrustedDomain.getControllerName(domainName).equals(controllerNames[i])) {
					i++;
					continue;
				}

				try {
					if (!searchFor.equals("*"))
						displayIndex = getDisplayInformationIndex(controllerNames[i], GROUP_LEVEL, stripdomain);
					groupNames = queryDisplayInformationGroups(controllerNames[i], displayIndex, batchsize);
				} catch (CSSException e) {
					CSSLogger.debug("Problem fetching the group index, skipping controller.", e);
					i++;
					continue;
				}

				if (groupNames == null)
					groupNames = EMPTY_STRING_ARRAY;
				else if (groupNames[0].equals("ACCESS_DENIED"))
					CSSLogger.warn("Access denied to domain controller: " + controllerNames[i]);

				groupNames = searchNames(groupNames, stripdomain, exactSearch);
				for (int j = 0; j < groupNames.length; j++) {
					if (!groupNames[j].equals("None"))
						ntlmObjList.add(new NTLMObject(trustedDomains[i], controllerNames[i], groupNames[j], true));
				}

				set = filterGroups(cssContext, set, ntlmObjList, remoteServer, exactSearch, domainName, batchsize);

				if (set.size() < batchsize.intValue() || batchsize.intValue() == 0)
					moreElements = false;
				else
					moreElements = true;
				i++;
			}
		}

		// An empty result is returned as null, not as an empty array.
		if (set == null || set.size() < 1)
			return null;
		else
			return (CSSGroupIF[]) set.toArray(EMPTY_CSSGROUPIF_ARRAY);
	}
}
