package com.brinera.css.spi.impl.sap;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUserImpl;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.impl.nv.NativeHelper;
import com.brinera.css.spi.impl.nv.NativeProvider;
import com.sap.mw.jco.JCO;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * This represents a SapUser. Gives details about First Name, Last Name Email ,
 * Description and Group memberships of a particular user.
 */
public class SAPUser extends CSSUserImpl implements CSSUserIF
{
	private int m_hashCode;
	protected String identity;

	protected String[] emails;

	protected String firstName;

	protected String lastName;

	protected String token;

	protected String description;

	protected String[] groups;

	protected ArrayList groupList = new ArrayList();

	protected Hashtable properties = new Hashtable();

	public static final String[] EMPTY_STRING_ARRAY = new String[] {};

	protected SAPProvider realProvider = null;

	protected List providers;

	/**
	 * indicates if the user has been populated or not
	 */
	protected boolean isPopulated = false;

	protected void setProviderContext(SAPProvider realProvider, Map context)
	{
		this.realProvider = realProvider;
		this.context = context;
	}

	public SAPUser(String identity, Map context, List providers)
	{
		this.identity = identity;
		this.context = context;
		this.providers = providers;
		try
		{
			// The provider type is stored in the user info map at construction. A rejected
			// argument is only logged, and the object is still built.
			setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_SAP);
		}
		catch (CSSIllegalArgumentException e)
		{
			CSSLogger.debug("Illegal Argument Exceoption while setting the type");
		}
	}

	/**
	 * a system-specific and unique name that identifies the user.
	 */
	public String getIdentity()
	{
		return identity;
	}

	public String[] getEmailAddress()
	{
		try
		{
			populateUser();
		}
		catch (CSSException e)
		{
			CSSLogger.warn("Exception while populating" + " user email with identity: " + this.identity);
		}
		// Callers get an empty array rather than null when no email is known.
		return (emails == null) ? EMPTY_STRING_ARRAY : emails;
	}

	protected void setEmailAddress(String[] emails)
	{
		this.emails = emails;
	}
	

	/**
	 * the user's first name.
	 */
	public String getFirstName()
	{
		try
		{
			populateUser();
		}
		catch (CSSException e)
		{
			CSSLogger.warn("Exception while populating user" + " first name with identity: " + this.identity);
		}
		return firstName == null ? "" : firstName;
	}

	protected void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	/**
	 * the user's last name.
	 */
	public String getLastName()
	{
		try
		{
			populateUser();
		}
		catch (CSSException e)
		{
			CSSLogger.warn("Exception while populating user" + " last name with identity: " + this.identity);
		}
		return lastName == null ? "" : lastName;
	}

	protected void setLastName(String lastName)
	{
		this.lastName = lastName;
	}
	

	/*
	 * for setting the description
	 */
	public void setDescription(String description)
	{
		this.description = description;
		// A null description is stored as "", so getDescription never returns null.
		if (this.description == null)
			this.description = "";
	}

	/**
	 * returns SAP user object's membership in groups.
	 */
	public String[] getGroupsList() throws CSSCommunicationException, CSSException
	{
		String[] allGroups = getGroupsList(null, false);
		ArrayList allgroupList = new ArrayList();
		for (int i = 0; i < allGroups.length; i++)
		{
			// The everyone group is dropped here because getGroupsList(null, false) always appends
			// it. Callers of this overload get only real memberships.
			if (allGroups[i].equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
			{
				continue;
			}
			allgroupList.add(allGroups[i]);
		}
		return (String[]) allgroupList.toArray(EMPTY_STRING_ARRAY);
	}

	/** returns SAP user objects membership in groups. 
	 */
	public synchronized String[] getGroupsList(CSSPrincipalIF requestor, boolean includeNested) throws CSSCommunicationException,
			CSSException
	{
		long entryTime = 0L;
		// The entry time is passed to exitMethod in the finally block, so the exit is logged on
		// both success and failure.
		entryTime = CSSLogger.entryMethod(new Object[] { requestor, new Boolean(includeNested) });
		String exitString = "";
		try
		{
			String[] sapGroups = getSAPGroupsList();
			ArrayList allGroups = SAPGroup.getNativeParentForMember(context, getIdentity(), true, includeNested);
			if (includeNested)
			{
				// Parents of the direct SAP groups are resolved only when nesting is requested.
				ArrayList parentsOfGroups = SAPGroup.getNativeParentsForDirectGroups(context, sapGroups);
				SAPGroup.addAllUnique(allGroups, parentsOfGroups);
			}
			// Every user is treated as a member of this group. It is appended on every call,
			// whether or not the user was found in SAP.
			String EVERYONE_GROUP = "native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP";

			ArrayList allLocalGroups = new ArrayList(Arrays.asList(sapGroups));
			allLocalGroups.add(EVERYONE_GROUP);		

			// Direct SAP groups and the everyone group are merged after the native parents, so
			// native entries come first in the result.
			SAPGroup.addAllUnique(allGroups, allLocalGroups);

			CSSLogger.debug("The groups returned for user: " + getIdentity() + " are: ");
			SAPGroup.logArrayList(allGroups);
			exitString = "Got groups list for the user. [Groups: " + allGroups.size() + "]";
			return (String[]) allGroups.toArray(EMPTY_STRING_ARRAY);

		}
		catch (CSSException e)
		{
			exitString = "Failed to get groups list for the user.";
			throw e;
		}
		finally
		{
			CSSLogger.exitMethod(exitString, entryTime);
		}

	}
	
	
	/**
	 * Returns OPENLDAP user objects list of  
	 * app-deployed groups and its nested groups (if requested)
	 * in specified application for users calls
	 * 
	 * @param requestor
	 *            the principal representing the caller that triggered this
	 *            lookup.
	 * @param applicationName 
	 *            Name of the application that should be used when filtering
	 *            provisioned groups
	 * @param includeNested
	 *            boolean value indicating whether the group membership returned
	 *            should be nested.
	 * @return Returns user object list of groups
	 */
	public synchronized String[] getGroupsListForOpenLDAP(CSSPrincipalIF requestor, String applicationName, boolean includeNested)
			throws CSSAuthorizationException, CSSCommunicationException, CSSException
	{
		long entryTime = 0L;
		entryTime = CSSLogger.entryMethod(new Object[] { requestor, applicationName, new Boolean(includeNested) });
		String exitString = "";
		try
		{
			NativeProvider nativeProvider = CSSAPIImpl.getNativeProvider();
			HashMap userContext = new HashMap();
			CSSApplicationInstance appInstance = nativeProvider.getApplicationInstance(userContext, applicationName);
			
			CSSNodeIF[] groupTree = this.getGroupsTree(requestor, includeNested);
			ArrayList list = new ArrayList();
			ArrayList groupList = new ArrayList();
			String[] groups = this.getGroupsList(requestor, false);
			ArrayList groupNativeNodes = new ArrayList();
			for (int i = 0; i < groups.length; i++)
			{
				groupNativeNodes.add(new CSSNodeImpl(groups[i]));
			}
			CSSNodeImpl everyoneNode = new CSSNodeImpl("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
			everyoneNode.setName("WORLD");
			everyoneNode.setDescription("All Users are members of this group");
			// getGroupsTree leaves out the everyone group, so it is added here as a "WORLD" node.
			// The array is grown by one to hold it.
			CSSNodeIF newTree[] = new CSSNodeIF[groupTree.length + 1];
			System.arraycopy(groupTree, 0, newTree, 0, groupTree.length);
			newTree[newTree.length - 1] = everyoneNode;
			NativeHelper.buildGroupNodeLists(groupNativeNodes, newTree, list, groupList);
			// Before send the groups to UI, we filtered the provisioning
			// information
			list = NativeHelper.gatherProvisionedGroups(list, nativeProvider.filterGroupsOnApplication(userContext,
					requestor, (String[]) groupList.toArray(NativeProvider.EMPTY_STRING_ARRAY), appInstance));

			ArrayList groupWithProv = new ArrayList();
			// Without nesting, only the user's direct groups that survived the provisioning filter
			// are kept. With nesting, the whole filtered list is returned.
			if (!includeNested)
			{
				for (Iterator it = groupNativeNodes.iterator(); it.hasNext();)
				{
					CSSNodeIF current = (CSSNodeIF) it.next();
					String name = current.getIdentity();
					if (list.contains(name))
					{
						groupWithProv.add(name);
					}
				}
			}
			else
			{
				groupWithProv.addAll(list);
			}

			exitString = "Got groups list for the user. [Groups: " + groupWithProv.size() + "]";
			return (String[]) groupWithProv.toArray(NativeProvider.EMPTY_STRING_ARRAY);

		}
		catch (CSSException e)
		{
			exitString = "Failed to get groups list for the user.";
			throw e;
		}
		finally
		{

			CSSLogger.exitMethod(exitString, entryTime);
		}

	}
	
	
	/**
	 * Returns the group parent tree for all the groups for a User in the SAP configuration
	 * 
	 * @param requestor :
	 *            the principal representing the caller that triggered this
	 *            lookup.
	 * @param includeNested:
	 *            a boolean value indicating whether the group membership
	 *            returned should be nested.
	 * @return the group nodes of the user together with their parent groups.
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */

	public CSSNodeIF[] getGroupsTree(CSSPrincipalIF requestor, boolean includeNested) throws CSSCommunicationException,
			CSSException
	{

		long entryTime = 0L;
		entryTime = CSSLogger.entryMethod(new Object[] { requestor, new Boolean(includeNested) });
		String exitString = "";
		try
		{
			NativeProvider nativeProvider = CSSAPIImpl.getNativeProvider();

			CSSAPIIF cssapi = CSSSystem.getCSSSystem().getCSSAPI();
			HashMap userContext = new HashMap();
			String[] groups = this.getGroupsList(requestor, includeNested);
			ArrayList groupNativeNodes = new ArrayList();
			for (int i = 0; i < groups.length; i++)
			{
				String current = groups[i];
				// The everyone group is skipped and not resolved through the API. Callers that
				// need it add their own node.
				if ("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP".equalsIgnoreCase(current))
					continue;
				CSSGroupIF group = cssapi.getGroupByIdentity(userContext, requestor, current);
				CSSNodeImpl node = new CSSNodeImpl(groups[i]);
				node.setName(group.getName());
				node.setDescription(group.getDescription());
				groupNativeNodes.add(node);
			}
			// Nodes are indexed by identity so the parent-tree walk can look up groups that are
			// already present.
			HashMap tempMap = new HashMap();
			int len = groupNativeNodes.size();
			for (int i = 0; i < len; i++)
			{
				CSSNodeIF group = (CSSNodeIF) groupNativeNodes.get(i);
				tempMap.put(group.getIdentity(), group);
			}

			nativeProvider.getGroupParentTreeForGroupDNs(userContext, groupNativeNodes, true, tempMap);

			CSSLogger.debug("The groups returned for user: " + getIdentity() + " are: ");
			SAPGroup.logArrayList(groupNativeNodes);
			exitString = "Successfully obtained groups tree for the user. [Groups: " + groupNativeNodes.size() + "]";
			return (CSSNodeIF[]) groupNativeNodes.toArray(new CSSNodeIF[0]);
		}
		catch (CSSException e)
		{
			exitString = "Failed to get groups tree for the user.";
			throw e;
		}
		finally
		{
			CSSLogger.exitMethod(exitString, entryTime);

		}
	}

	/**
	 * Returns OPENLDAP user objects list of  roles in specified application for
	 * requested user of the application. 
	 * 
	 * @param requestor :
	 *            the principal representing the caller that triggered this
	 *            lookup.
	 * @param applicationName :
	 *            the application that should be used when filtering roles
	 * @param includeNested:
	 *            a boolean value indicating whether the group membership
	 *            returned should be nested.
	 * @return role list in specified application for requested user of the
	 *         application. Returns the user object list of roles.
	 * @throws CSSAuthorizationException
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */

	public String[] getRolesListForOpenLDAP(CSSPrincipalIF requestor, String applicationName, boolean includeNested)
			throws CSSAuthorizationException, CSSCommunicationException, CSSException
	{

		long entryTime = 0L;
		entryTime = CSSLogger.entryMethod(new Object[] { requestor, applicationName, new Boolean(includeNested) });
		String exitString = "";
		try
		{
			NativeProvider nativeProvider = CSSAPIImpl.getNativeProvider();
			Locale locale = null;
			
			CSSApplicationInstance appInstance = nativeProvider.getApplicationInstance(context, applicationName);

			// The group list passed here is fetched with the same nesting flag as the role lookup.
			ArrayList roleList = nativeProvider.getRolesForUserInApplicationAsList(context, requestor, identity.toString(),
					getGroupsList(requestor, includeNested), appInstance, includeNested, true, true);	
			CSSLogger.debug("The roles returned for user: " + getIdentity() + " are: ");
			SAPGroup.logArrayList(roleList);
			exitString = "Got roles list for user. [Roles: " + roleList.size() + "]";
			return (String[]) roleList.toArray(EMPTY_STRING_ARRAY);
		}
		catch (CSSException e)
		{
			exitString = "Failed to get roles list for user.";
			throw e;
		}
		finally
		{
			CSSLogger.exitMethod(exitString, entryTime);
		}

	}

	
	/**
	 * sets SAP user objects membership in groups.
	 */
	public void setGroupsList(ArrayList groups)
	{
		groupList = groups;
	}

	/**
	 * a read-only copy of the user's information.
	 */
	public Map getUserInfo()
	{
		try
		{
			populateUser();
		}
		catch (CSSException e)
		{
			CSSLogger.warn("Exception while populating user" + " with user information with identity: " + this.identity);
		}
		// A copy is returned, so changes to the returned map do not reach this user's properties.
		return new Hashtable(properties);
	}

	/**
	 * returns an Object containing user info. a key must be used to retrieve
	 * the Object. the userInfo key can not be null.
	 */
	public Object getUserInfo(String key) throws CSSIllegalArgumentException
	{
		try
		{
			populateUser();
		}
		catch (CSSException e)
		{
			CSSLogger.warn("Exception while populating user info with identity: " + this.identity);
		}
		// Population runs before the key check, so a null key still triggers the SAP lookup before
		// it is rejected.
		if (key == null)
		{
			CSSIllegalArgumentException ciae = new CSSIllegalArgumentException(80L,
					1108L, new String[] { "error.css.arg.userInfo" });
			throw ciae;

		}
		return properties.get(key);
	}

	/**
	 * sets an Object containing user information. a key must be used to set the
	 * Object. the userInfo key can not be null.
	 */
	public void setUserInfo(String key, Object value) throws CSSIllegalArgumentException
	{
		// Null keys and values are rejected up front; the backing Hashtable cannot hold either.
		if ((key == null) || (value == null))
		{
			CSSIllegalArgumentException ciae = new CSSIllegalArgumentException(80L,
					1108L, new String[] { "error.css.arg.userInfo" });
			throw ciae;

		}
		properties.put(key, value);
	}

	/**
	 * Sets the session token for this user.
	 * 
	 * @param token
	 *            token to be set on the user.
	 */
	public void setToken(String token)
	{
		this.token = token;
	}

	/**
	 * gets the session token for this user.
	 * 
	 * @return the session token.
	 */
	public String getToken()
	{
		return token;
	}

	/**
	 * the identity of the user.
	 */
	public String toString()
	{
		return identity.toString();
	}

	public void printDetails(PrintStream s)
	{
		if (firstName != null)
		{
			s.println("First Name = " + firstName);
		}
		if ((lastName != null))
		{
			s.println("Last Name = " + lastName);
		}

		if ((emails != null) && (emails.length >0))
		{
			s.print("Email = ");
			printArray(s, emails);
		}

		if ((groupList != null) && (groupList.size() > 0))
		{
			s.print("Groups = ");
			printArray(s, groupList.toArray());
		}
	}

	/**
	 * <p>
	 * Print array
	 * </p>
	 * 
	 * @param s
	 * @param array
	 */
	public static void printArray(PrintStream s, Object[] array)
	{
		// A null or empty array still ends the line, so output stays line-aligned.
		if (array == null || array.length == 0)
		{
			s.println();
			return;
		}

		if (array[0] != null)
		{
			s.print(array[0]);
		}

		// Null elements are skipped, and a separator comes before each later non-null element.
		// {"a", null, "b"} prints "a;b", while {null, "b"} prints ";b".
		for (int i = 1; i < array.length; i++)
		{
			if (array[i] != null)
			{
				s.print(";");
				s.print(array[i]);
			}

		}

		s.println();
	}

	public CSSPrincipalIF getPrincipal()
	{
		try
		{
			populateUser();
		}
		catch (CSSException e)
		{
			CSSLogger.warn("Exception while populating user" + " principal  with identity: " + this.identity);
		}
		// This local map shadows the properties field. The principal carries only the provider
		// name and token, not the user info.
		HashMap properties = new HashMap();
		// The provider name is present only once populateUser has found the user, or after
		// setProviderContext.
		if (realProvider != null)
		{
			properties.put("hyperion.providerName", realProvider.getName());
		}

		// The token may be null here. HashMap accepts a null value.
		properties.put("hyperion.token", token);

		return new CSSPrincipalImpl(getIdentity(), getLoginName(), properties);
	}
	
	public String getLoginName() 
	{
		// If the identity cannot be parsed, the login name stays "" and only a warning is logged.
		String lgoinName ="";
		
		try {
			lgoinName = CSSIdentityHelper.getId(CSSI18nUtility.getLocale(context),
					identity);
		} catch (CSSInvalidIdentityException e) 
		{
			CSSLogger.warn("Identity: "+ identity + " is invalid");
		} catch (CSSIllegalArgumentException e) 
		{
			CSSLogger.warn("Ignoring CSS Illegal exception");		
				}
		return lgoinName;
	}
	 /**
	 * a description of the user.
	 **/
	public String getDescription()
	{
		try
		{
			populateUser();
		}
		catch (CSSException e)
		{
			CSSLogger.warn("Exception while populating" + " user description with identity: " + this.identity);
		}
		if (description == null)
			description = "";

		return description;
	}

	 /**
	 * @return the active status of the user. always returns true.
	 **/
	public boolean isActive()
	{
		return true;
	}

	public String[] getSAPGroupsList() throws CSSCommunicationException, CSSException
	{
		try
		{
			populateUser();
		}
		catch (CSSException e)
		{
			CSSLogger.warn("Exception while populating user groups with identity: " + this.identity);
		}
		// If population failed, this returns whatever groupList already holds, which is empty for
		// a new user.
		return (String[]) groupList.toArray(EMPTY_STRING_ARRAY);

	}

	protected void populateUser() throws CSSCommunicationException, CSSException
	{
		// Population is lazy and happens once. Until a provider returns the user, the flag stays
		// false and every getter that calls this tries again.
		if (isPopulated)
		{
			return;
		}
		
		JCO.Client client = null;

		
		Iterator domains = providers.iterator();
		Locale locale = CSSI18nUtility.getLocale(context);
		// Providers are tried in list order, and the first one that returns a user wins. A JCO,
		// identity, configuration or argument failure from any provider ends the search at once;
		// later providers are not tried. Other CSSExceptions propagate to the caller.
		while (domains.hasNext())
		{
			SAPProvider provider = (SAPProvider) domains.next();
			//A user needs to be populated only once
			
				if (!isPopulated)
				{
					ConnectionHelper helper = provider.getConnectionHelper();
					String clientName = helper.getPoolName();
					client = null;

					try
					{
						client = helper.getClient(clientName);
						CSSUtils.checkValidArgument("error.css.arg.sapclient", client);
						String userId = CSSIdentityHelper.getId(locale, identity);
						CSSUserIF userList[] = new CSSUserIF[0];
						// The lookup asks for a single id, so only the first returned user is
						// used.
						userList = provider.populateUsers(context, client, new String[]
						{ userId }, false);
						if (userList.length > 0)
						{
							CSSUserIF localUser = userList[0];
							SAPUser tempUser = (SAPUser) localUser;
							setDescription(tempUser.getDescription());
							setEmailAddress(tempUser.getEmailAddress());
							setFirstName(tempUser.getFirstName());
							setLastName(tempUser.getLastName());
							Map tempTable = tempUser.getUserInfo();
							Iterator keys = tempTable.keySet().iterator();
							while (keys.hasNext())
							{
								String key = (String) keys.next();

								Object value = tempTable.get(key);
								setUserInfo(key, value);
							}
							// The temporary user's list is assigned, not copied, so both objects
							// share the same list.
							setGroupsList(tempUser.groupList);
							isPopulated = true;
							// Remembering the provider that answered lets getPrincipal report its
							// name.
							realProvider = provider;
							return;
						}

					}
					catch (JCO.Exception e)
					{
						CSSLogger.warn(" Exception while populating user with identity: " + this.identity + "  Key :"
								+ e.getKey() + " Group : " + e.getGroup(), e);
						return;
					}
					catch (CSSInvalidIdentityException e)
					{
						CSSLogger.warn("Exception while populating" + " user with identity: " + this.identity);
						return;
					}
					catch (CSSConfigurationException e)
					{
						CSSLogger.warn("Exception while populating" + " user with identity: " + this.identity);
						return;
					}
					catch (CSSIllegalArgumentException e)
					{
						CSSLogger.warn("Exception while populating" + " user with identity: " + this.identity);
						return;
					}
					finally
					{
						// The connection is released on every exit from the try, including the
						// early returns above. If getClient itself failed, client may still be
						// null here.
						try
						{
							helper.releaseConnection(client);
						}
						catch (JCO.Exception e)
						{
							CSSLogger.warn(" Exception while releasing the client connection  Key :" + e.getKey()
									+ " Group : " + e.getGroup(), e);
						}

					}

			}

		}
	}
	
	public void setPopulated(boolean flag)
	{
		isPopulated = flag;
	}
	public boolean isPopulated()
	{
		return isPopulated;
	}

	
	
	
	
	
	/**
	 * Compares this <code>CSSUserIF</code> to another.
	 * 
	 * @param obj
	 *            the reference object with which to compare.
	 * @return <code>true</code> if this object is the same as the argument;
	 *         <code>false</code> otherwise.
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		// The check uses this object's runtime class, so an instance of a subclass of that class
		// also passes.
		if (!(this.getClass().isInstance(obj)))
		{
			return false;
		}

		CSSUserIF otherObject = (CSSUserIF) obj;
		String name = otherObject.getIdentity();

		// Identities are compared case-insensitively.
		return (name.equalsIgnoreCase(getIdentity()));
		

	}
	

	/**
	 * Returns a hash code value for this <code>CSSUserIF</code>.
	 * 
	 * @return a hash value for this object.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public final int hashCode()
	{
		// Zero marks "not yet computed". An identity whose hash is 0 is simply recomputed on each
		// call.
		if (m_hashCode == 0)
		{
			// The identity is lowercased so that users equal under equalsIgnoreCase in equals()
			// get the same hash. For example, "UID" and "uid" hash alike.
			m_hashCode = getIdentity().toLowerCase().hashCode();
		}

		return m_hashCode;

	}
	
	
	 public CSSApplicationEntry[] getAllRolesList( Map uCtx,
			  CSSPrincipalIF requestorPrinc) throws CSSException {
          long entryTime = 0L;
          entryTime = CSSLogger.entryMethod(new Object[] { uCtx, requestorPrinc });
  		String exitString = "";
  		try {
	  		NativeProvider np = CSSAPIImpl.getNativeProvider();
	  		CSSApplicationEntry[] cseArr = np.getAllProvisionedAppsWithRoles(uCtx, requestorPrinc, this.getIdentity());
	  		// The native provider may return null, in which case the count is logged as 0 and null
	  		// is returned.
	  		exitString = "Got all roles list for the user. [Roles: " + (cseArr != null ? cseArr.length : 0) + "]";
	  		return cseArr;
	 	} catch (CSSException e) {
	 		exitString = "Failed to get roles list for the user.";
	 		throw e;
  		} finally {
  			CSSLogger.exitMethod(exitString, entryTime);
  		}
	 	
	 }


}
