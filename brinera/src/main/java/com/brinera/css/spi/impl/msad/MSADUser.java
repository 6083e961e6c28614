/*
 * Models a user read from a Microsoft Active Directory provider. It holds the identity, whose DN
 * is built from a relative and an upper DN, along with names, e-mails, a token and a property
 * table. Group and role queries go to the MSADProvider set by setProviderContext and to the native
 * provider from CSSAPIImpl, so setProviderContext must run before any group lookup.
 * getGroupsList(principal, recurse) and getGroupsListForOpenLDAP share one cached group list, and
 * both add a fixed WORLD group node. Equality and hash code compare the identity string without
 * regard to case.
 */
package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUserImpl;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.spi.impl.nv.NativeHelper;
import com.brinera.css.spi.impl.nv.NativeProvider;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Query methods log entry and exit through CSSLogger and record a success or failure message in
 * the finally block.
 */
public class MSADUser extends CSSUserImpl implements CSSUserIF {
	
	/**
	 * Lazily computed hash of the lower-cased identity, where 0 means not yet computed. An
	 * identity whose hash really is 0 is therefore recomputed on each call.
	 */
	private int m_hashCode;
	protected MSADIdentity identity;
	protected String[] emails;
	protected String firstName;
	protected String lastName;
	protected String token;
	/**
	 * Filled only through setGroupsList and read only by printDetails, separate from the groupList
	 * cache.
	 */
	protected String groups[];

	protected Hashtable properties;
	/**
	 * Cached group identities, null until first computed; groupListRecursive records which
	 * recursion mode produced them.
	 */
	protected ArrayList groupList = null;
	private boolean groupListRecursive;

	protected MSADProvider provider;

	public static final String EMPTY_STRING_ARRAY[] = new String[0];
	private String description;

	protected MSADUser() {
		properties = new Hashtable();
	}

	/**
	 * Example: relativeDn "cn=Ann" with upperDn "ou=Users,dc=x" gives DN "cn=Ann,ou=Users,dc=x"; a
	 * null or empty upperDn leaves the DN as relativeDn alone. The provider stays unset here.
	 */
	public MSADUser(String relativeDn, String upperDn, String adapterName, Map context)
			throws CSSInvalidIdentityException, CSSIllegalArgumentException {
		properties = new Hashtable();
		identity = new MSADIdentity(adapterName, context);
		if (upperDn == null || upperDn.length() < 1 )
			identity.DN = relativeDn;
		else
			identity.DN = relativeDn + "," + upperDn;
		this.context = context;
	}

	protected void setProviderContext(MSADProvider provider, Map context) {
		this.provider = provider;
		this.context = context;
	}

	public String getIdentity() {
		return identity.toString();
	}

	/**
	 * Returns the shared empty array instead of null when no e-mails were set.
	 */
	public String[] getEmailAddress() {
		return emails == null ? MSADProvider.EMPTY_STRING_ARRAY : emails;
	}

	protected void setEmailAddress(String[] emails) {
		this.emails = emails;
	}

	public String getFirstName() {
		return firstName == null ? "" : firstName;
	}

	protected void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName == null ? "" : lastName;
	}

	protected void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Asks the provider directly on every call, without the cache and without adding the WORLD
	 * group.
	 */
	public synchronized String[] getGroupsList() throws CSSCommunicationException, CSSException {
		long startTime = 0L;
		String outMessage = null;
		try {
			startTime = CSSLogger.entryMethod();
			ArrayList groupList = provider.getParentForMemberDN(this.context, this.identity.getDN(), this.getIdentity(), false, true);
			outMessage = (new StringBuilder())
					.append("Successfully retrieved groups. [Group List: ")
					.append(groupList.size()).append("]").toString();
			return (String[]) groupList.toArray(EMPTY_STRING_ARRAY);
		} catch (CSSException ex) {
			outMessage = "Failed to retrieve groups.";
			throw ex;
		} finally {
			// If anything other than a CSSException escapes, outMessage is still null when logged.
			CSSLogger.exitMethod(outMessage, startTime);
		}
	}

	/**
	 * The whole method is synchronized, so the check of groupList and its replacement cannot
	 * interleave across threads.
	 */
	public synchronized String[] getGroupsList(CSSPrincipalIF principal, boolean recurse) throws CSSCommunicationException, CSSException {
		long startTime = 0L;
		String outMessage = null;
		try {
			startTime = CSSLogger.entryMethod(new Object[] { principal, Boolean.valueOf(recurse) });
			// the result is cached in groupList together with the recurse mode it was computed for
			if (groupList == null || groupListRecursive != recurse) {
				// The context is copied so the DIET_NODES entry is added for this call only and
				// never reaches the shared context map.
				Map callContext = new HashMap(this.context);
				callContext.put("DIET_NODES", "");
				ArrayList groupNodesList = new ArrayList();
				// The provider fills groupNodesList with node objects and returns the direct
				// parent nodes.
				ArrayList directMemberOfs = provider.getGroupParentForMemberDN(callContext, this.identity
						.getDN(), getIdentity(), groupNodesList, recurse,
						true);
				// every user is implicitly a member of the WORLD group
				CSSNodeImpl world = new CSSNodeImpl(
						"native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
				world.setName("WORLD");
				world.setDescription("All Users are members of this group");
				// WORLD goes into both lists, so it shows up in the flat node list and is also
				// treated as a direct parent when the hierarchy is built.
				groupNodesList.add(world);
				directMemberOfs.add(world);
				if (recurse) {
					CSSNodeIF directMemberOfsTemp[] = (CSSNodeIF[]) directMemberOfs
							.toArray(new CSSNodeIF[0]);
					ArrayList parentsList = new ArrayList();
					ArrayList gatheredGroups = new ArrayList();
					// Fills parentsList and gatheredGroups from the node list and direct parents;
					// only gatheredGroups is kept as the cache.
					NativeHelper.buildGroupNodeLists(groupNodesList,
							directMemberOfsTemp, parentsList, gatheredGroups);
					groupList = gatheredGroups;
				} else {
					// In non-recursive mode the cache holds each node's identity in the order of
					// groupNodesList.
					int size = groupNodesList.size();
					groupList = new ArrayList(size);
					for (int i = 0; i < size; i++) {
						String dn = ((CSSNodeIF) groupNodesList.get(i))
								.getIdentity();
						groupList.add(dn);
					}

				}
				groupListRecursive = recurse;
				// This message is set only when the list is recomputed, so a cache hit logs a null
				// message.
				outMessage = (new StringBuilder())
						.append("Successfully got groups. [Group List: ")
						.append(groupList.size()).append("]").toString();
			}
			// toArray with a zero-length array allocates a new array, so callers never receive the
			// cached list itself.
			return (String[]) groupList.toArray(EMPTY_STRING_ARRAY);
		} catch (CSSException ex) {
			outMessage = "Failed to retrieve group.";
			throw ex;
		} finally {
			CSSLogger.exitMethod(outMessage, startTime);
		}
	}

	/**
	 * Always performs a recursive lookup, whatever recurse is; recurse only decides how the result
	 * filtered by the application is trimmed.
	 */
	public synchronized String[] getGroupsListForOpenLDAP(CSSPrincipalIF principal, String applicationName,
			boolean recurse) throws CSSAuthorizationException,
			CSSCommunicationException, CSSException {
		long startTime = 0L;
		String outMessage = null;
		try {
			startTime = CSSLogger.entryMethod(new Object[] {
					principal, applicationName, Boolean.valueOf(recurse) });
			NativeProvider nativeProviderImpl = CSSAPIImpl
					.getNativeProvider();
			CSSApplicationInstance ai = nativeProviderImpl.getApplicationInstance(
					context, applicationName);
			Map localContext = new HashMap(context);
			localContext.put("DIET_NODES",
					"");
			ArrayList groupNodesList = new ArrayList();
			ArrayList directMemberOfs = provider
					.getGroupParentForMemberDN(localContext, identity.getDN(),
							getIdentity(), groupNodesList, true, true);
			CSSNodeImpl world = new CSSNodeImpl(
					"native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
			world.setName("WORLD");
			world.setDescription("All Users are members of this group");
			groupNodesList.add(world);
			directMemberOfs.add(world);
			CSSNodeIF directMemberOfsTemp[] = (CSSNodeIF[]) directMemberOfs
					.toArray(new CSSNodeIF[0]);
			ArrayList parentsList = new ArrayList();
			ArrayList gatheredGroups = new ArrayList();
			NativeHelper.buildGroupNodeLists(groupNodesList,
					directMemberOfsTemp, parentsList, gatheredGroups);
			// The unfiltered recursive set replaces the shared cache, so a later
			// getGroupsList(principal, true) reuses it without a provider call.
			groupList = gatheredGroups;
			groupListRecursive = true;
			// The recursive identities are filtered against the application instance, then
			// combined with parentsList to give the provisioned groups.
			gatheredGroups = NativeHelper.gatherProvisionedGroups(
					parentsList, nativeProviderImpl.filterGroupsOnApplication(
									context, principal,
									(String[]) groupList
											.toArray(NativeProvider.EMPTY_STRING_ARRAY),
									ai));
			ArrayList myGroups = new ArrayList();
			// Keeps only groups that are in groupNodesList and also survived filtering, in
			// node-list order. Example: nodes [A, WORLD] and provisioned {A, B} give [A].
			if (!recurse) {
				for (int i = 0; i < groupNodesList.size(); i++) {
					CSSNodeIF node = (CSSNodeIF) groupNodesList
							.get(i);
					String dn = node.getIdentity();
					if (gatheredGroups.contains(dn))
						myGroups.add(dn);
				}

			} else {
				myGroups.addAll(gatheredGroups);
			}
			outMessage = (new StringBuilder()).append(
					"Successfully retrieved groups list. [Group List: ")
					.append(myGroups.size()).append("]").toString();
			String strTEmp[] = (String[]) myGroups
					.toArray(NativeProvider.EMPTY_STRING_ARRAY);
			return strTEmp;
		} catch (CSSException ex) {
			outMessage = "Failed to retrieve groups list.";
			throw ex;
		} finally {
			CSSLogger.exitMethod(outMessage, startTime);
		}
	}

	/**
	 * Neither synchronized nor cached, it passes the shared context unchanged and returns the
	 * provider's nodes without a WORLD group.
	 */
	public CSSNodeIF[] getGroupsTree(CSSPrincipalIF principal, boolean recurse)
			throws CSSCommunicationException, CSSException {
		ArrayList groupNodesList = new ArrayList();
		long startTime = 0L;
		String outMessage = null;
		try {
			startTime = CSSLogger.entryMethod(new Object[] { principal,
					Boolean.valueOf(recurse) });
			ArrayList groupList = provider.getGroupParentForMemberDN(context,
					identity.getDN(), getIdentity(), groupNodesList, recurse,
					true);
			outMessage = (new StringBuilder()).append(
					"Successfully retrieved Groups. [Group Tree: ").append(
					groupList.size()).append("]").toString();
			return (CSSNodeIF[]) groupList.toArray(new CSSNodeIF[0]);
		} catch (CSSException ex) {
			outMessage = "Failed to retrieve groups.";
			throw ex;
		} finally {
			CSSLogger.exitMethod(outMessage, startTime);
		}
	}

	/**
	 * Gets groups through getGroupsList(principal, fRecurse), which may reuse or replace the
	 * cache, and passes them with the identity to the native provider's role lookup.
	 */
	public String[] getRolesListForOpenLDAP(CSSPrincipalIF principal,
			String fapplicationName, boolean fRecurse)
			throws CSSAuthorizationException, CSSCommunicationException,
			CSSException {
		long startTime = 0L;
		String outMessage = null;
		try {
			startTime = CSSLogger.entryMethod(new Object[] { principal,
					fapplicationName, Boolean.valueOf(fRecurse) });
			NativeProvider nativePrvImpl = CSSAPIImpl.getNativeProvider();
			String roles[] = null;
			CSSApplicationInstance appInst = nativePrvImpl
					.getApplicationInstance(context, fapplicationName);
			ArrayList rolesList = nativePrvImpl
					.getRolesForUserInApplicationAsList(context, principal,
							identity.toString(), getGroupsList(principal, fRecurse),
							appInst, fRecurse, true, true);
			outMessage = (new StringBuilder()).append(
					"Successfully retrieved roles. [Roles List: ").append(
					rolesList.size()).append("]").toString();
			return (String[]) rolesList.toArray(EMPTY_STRING_ARRAY);
		} catch (CSSException ex) {
			outMessage = "Failed to retrieve roles list.";
			throw ex;
		} finally {
			CSSLogger.exitMethod(outMessage, startTime);
		}
	}

	protected void setGroupsList(String groups[]) {
		this.groups = groups;
	}

	/**
	 * Returns a copy, so changes to the returned map do not reach the stored properties.
	 */
	public Map getUserInfo() {
		return new Hashtable(properties);
	}

	/**
	 * A null key is rejected with an error-code message; a missing key returns null.
	 */
	public Object getUserInfo(String key) {
		if (key == null) {
			String errMsg = CSSErrorCodeUtility.getErrorMessage(60L,
					1108L, new String[] { "error.css.arg.user" });
			throw new IllegalArgumentException(errMsg);
		} else {
			return properties.get(key);
		}
	}

	/**
	 * Both key and value must be non-null, since Hashtable accepts neither.
	 */
	public void setUserInfo(String key, Object value) {
		if (key != null && value != null) {
			properties.put(key, value);
		} else {
			String errMsg = CSSErrorCodeUtility.getErrorMessage(60L,
					1108L, new String[] { "error.css.arg.userInfo" });
			throw new IllegalArgumentException(errMsg);
		}
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String toString() {
		return identity.toString();
	}

	/**
	 * Prints only the fields that are set; groups come from setGroupsList, not from the lookup
	 * cache.
	 */
	public void printDetails(PrintStream out) {
		if (firstName != null)
			out.println("First Name = " + firstName);
		if (lastName != null)
			out.println("Last Name = " + lastName);
		if (emails != null && emails.length > 0) {
			out.print("Email = ");
			printArray(out, emails);
		}
		if (groups != null && groups.length > 0) {
			out.print("Groups = ");
			printArray(out, groups);
		}
	}

	/**
	 * If compacting fails, the name is used unchanged inside the identity.
	 */
	protected String getGroupIdentity(String groupName) {
		String compactDn = compactName(groupName);
		// The result has the form "<MSAD provider type>://DN=<compacted name>?GROUP".
		return (new StringBuilder())
				.append(
						CSSConfigurationDefaults.PROVIDER_TYPE_MSAD)
				.append("://").append("DN=").append(compactDn).append("?")
				.append("GROUP").toString();
	}

	/**
	 * Any exception from compacting, including a missing provider or directory context, falls back
	 * to the original name.
	 */
	protected String compactName(String name){
		try{
			String fName = MSADGroup.compactName(name, this.provider.helper.getDirectoryContext(null));
			return fName;
		}catch (Exception ex){
		}
		return name;
	}

	/**
	 * Writes the non-null elements separated by ";" and then a newline. For example, ["a", null,
	 * "b"] prints "a;b", while a null first element followed by "b" prints ";b".
	 */
	public static void printArray(PrintStream out, Object array[]) {
		if (array == null || array.length == 0) {
			out.println();
			return;
		}
		if (array[0] != null)
			out.print(array[0]);
		for (int i = 1; i < array.length; i++)
			if (array[i] != null) {
				out.print(";");
				out.print(array[i]);
			}

		out.println();
	}

	public String[] getDomainsList() {
		return null;
	}

	/**
	 * The provider name is added only when a provider is set; the token is stored even if null.
	 */
	public CSSPrincipalIF getPrincipal() {
		Map attr = new HashMap();
		if (provider != null)
			attr.put("hyperion.providerName", provider.getName());
		attr.put("hyperion.token", token);
		return new CSSPrincipalImpl(getIdentity(), getLoginName(), attr);
	}

	/**
	 * Returns null when the hyperion.loginName property is absent. The empty default is kept only
	 * if getUserInfo throws.
	 */
	public String getLoginName() {
		String loginName = "";
		try {
			loginName = (String) getUserInfo("hyperion.loginName");
		} catch (IllegalArgumentException e) {
			loginName = "";
		}
		return loginName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String[] getRecursiveGroupsList() {
		return null;
	}

	public boolean isActive()
	{
		return true;
	}
	
	/**
	 * The other object must be an instance of this object's runtime class. Identities are compared
	 * ignoring case, in step with hashCode, which lower-cases them.
	 */
	public boolean equals(Object obj) {
		if (obj != null && getClass().isInstance(obj))
			return ((CSSUserIF) obj).getIdentity().equalsIgnoreCase(getIdentity());
		else
			return false;
	}

	/**
	 * Final, so subclasses cannot break the case-insensitive agreement with equals.
	 */
	public final int hashCode() {
		if (m_hashCode == 0)
			m_hashCode = getIdentity().toLowerCase().hashCode();
		return m_hashCode;
	}

	/**
	 * Uses the context passed as an argument, not the stored one; a null result is logged as 0
	 * roles.
	 */
	public CSSApplicationEntry[] getAllRolesList(Map context, CSSPrincipalIF principal) throws CSSException
	{
		long startTime = 0L;
		String outMessage = null;
		try
		{
			startTime = CSSLogger.entryMethod(new Object[] { context, principal });
			CSSApplicationEntry[] ret = CSSAPIImpl.getNativeProvider().getAllProvisionedAppsWithRoles(
					context, principal, getIdentity());
			outMessage = (new StringBuilder()).append("Successfully retrieved Roles. [Roles List: ").append(
					ret != null ? ret.length : 0).append("]").toString();
			return ret;
		} catch (CSSException ex)
		{
			outMessage = "Failed to retrieve roles.";
			throw ex;
		} finally
		{
			CSSLogger.exitMethod(outMessage, startTime);
		}
	}
	public MSADProvider getProvider(){
		return this.provider;
	}
}
