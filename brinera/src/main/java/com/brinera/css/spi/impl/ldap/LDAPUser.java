package com.brinera.css.spi.impl.ldap;

import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUserImpl;
import com.brinera.css.spi.impl.nv.NativeHelper;
import com.brinera.css.spi.impl.nv.NativeProvider;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.directory.DirContext;

/**
 * A user entry from an LDAP provider. Equality and hash code both go by the identity string,
 * ignoring case.
 */
public class LDAPUser extends CSSUserImpl implements CSSUserIF
{
	// Cached hash code for the identity
    private int m_hashCode;

    protected LDAPIdentity identity;
	protected String[] emails;
    protected String firstName;
	protected String lastName;
    protected String token;
    protected String description;
    protected String groups[];
    protected ArrayList groupList = null;
    private boolean groupListFlat;


    protected Hashtable properties = new Hashtable();
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    protected LDAPProvider provider;

	public LDAPUser(String identity, Map pc) throws
		CSSInvalidIdentityException, CSSIllegalArgumentException
	{
		this.identity = new LDAPIdentity(identity, pc);
		this.context = pc;
	}

	/**
	 * The DN is localDN plus the suffix, joined by a comma. For example, "cn=jo" and "ou=People"
	 * give "cn=jo,ou=People". A null or empty suffix leaves localDN as it is.
	 */
	public LDAPUser(String localDN, String userDNsuffix, String identity, Map pc) throws
		CSSInvalidIdentityException, CSSIllegalArgumentException
	{
		this.identity = new LDAPIdentity(identity, pc);
		if (userDNsuffix == null || userDNsuffix.length() < 1)
			this.identity.DN = localDN;
		else
			this.identity.DN = localDN + "," + userDNsuffix;

		this.context = pc;
	}

	/**
	 * Must be called before the group, tree or compactName calls, because they use provider
	 * without a null check.
	 */
	protected void setProviderContext(LDAPProvider prov, Map pc) {
			this.provider = prov;
			this.context = pc;
	}

	public String getIdentity() {
		return identity.toString();
	}

	/**
	 * Never returns null. Unset emails come back as an empty array.
	 */
	public String[] getEmailAddress() {
		if (emails == null)
            return LDAPProvider.EMPTY_STRING_ARRAY;
        else
            return emails;
	}

	//--- internal method
	protected void setEmailAddress(String[] emails) {
		this.emails = emails;
	}

	public String getFirstName() {

        // Returns "" instead of null when no first name has been set.
        if (this.firstName == null)
            return "";
        else
			return this.firstName;
    }

	//--- internal method
	protected void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		// Returns "" instead of null when no last name has been set.
		if (this.lastName == null)
            return "";
        else
		return this.lastName;
	}

	//--- internal method
	protected void setLastName(String lastName) {
		this.lastName = lastName;
	}

    public void setDescription(String desc)
    {
        description = desc;
    }


	/**
	 * Asks the provider on every call. Unlike the two-argument overload, it neither reads nor
	 * fills groupList.
	 */
	public synchronized String[] getGroupsList() throws CSSCommunicationException, CSSException
	{
        return (String[])
          provider.getParentForMemberDN(context, identity.getDN(), getIdentity(), false, true).toArray(EMPTY_STRING_ARRAY);
	}


    /**
     * The result is cached in groupList with the flat_flag it was built for, and a call with the
     * other flag builds it again. getGroupsListForOpenLDAP also replaces the cache with its flat id
     * list. The method is synchronized so the cache is filled only once at a time.
     */
    public synchronized String[] getGroupsList(CSSPrincipalIF principal, boolean flat_flag)
           throws CSSCommunicationException, CSSException{


        long context_cookie = CSSLogger.entryMethod(new Object[]{principal, new Boolean(flat_flag)});
        String endingMsg = "";
        try {

            if (this.groupList == null || groupListFlat != flat_flag){

				// Works on a copy so the DIET_NODES entry does not leak into the shared user
				// context.
				HashMap user_context = new HashMap(this.context);
				user_context.put("DIET_NODES", "");

				ArrayList tNodes  = new ArrayList();

				// tNodes is filled by the provider as a second output next to the returned parent
				// nodes.
				ArrayList parentNodes = provider.getGroupParentForMemberDN(user_context, identity.getDN(), getIdentity(), tNodes, flat_flag, true);

				// WORLD is added to both lists, so every user has at least this group, even with
				// no directory groups.
				CSSNodeImpl nativeWorldNode = new CSSNodeImpl("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");

				nativeWorldNode.setName("WORLD");
				nativeWorldNode.setDescription("All Users are members of this group");
				tNodes.add(nativeWorldNode);


				parentNodes.add(nativeWorldNode);

				if (flat_flag) {

					CSSNodeIF[] pNodes = (CSSNodeIF[]) parentNodes.toArray(new CSSNodeIF[0]);
					ArrayList allNodes = null;

					// Create the flat list of nodes and the super node list for each node
					allNodes = new ArrayList();
					// The third list receives nodes and the fourth receives identity strings. Here
					// only the identities are kept.
					NativeHelper.buildGroupNodeLists(tNodes, pNodes, new ArrayList(), allNodes);

					// Replace the contents of the returning nodes with the flat list
					this.groupList = allNodes;

				} else {
					// Non-flat keeps only the identities from tNodes, which include WORLD.
					int j = 0, k = tNodes.size();
					this.groupList = new ArrayList(k);
					for (j = 0; j < k; j++)
						this.groupList.add(((CSSNodeIF)tNodes.get(j)).getIdentity());
				}
				groupListFlat = flat_flag;

			}

			// The count reflects the cache, which may come from an earlier call with the same flag.
			endingMsg = "Got groups list for the user. [Groups: " + groupList.size() + "]";

            return  (String[])groupList.toArray(EMPTY_STRING_ARRAY);

        } catch (CSSException e){

            endingMsg = "Failed to get groups list for the user.";
            // The message is set before rethrowing so the finally block logs the failure.
            throw e;

        } finally {

            CSSLogger.exitMethod(endingMsg, context_cookie);

        }

    }


	/**
	 * Always walks the groups flat; flat_flag only selects the output shape. It rebuilds on every
	 * call and never reads the cache.
	 */
	public synchronized String[] getGroupsListForOpenLDAP(CSSPrincipalIF principal, String appName, boolean flat_flag)
           throws CSSAuthorizationException, CSSCommunicationException,
               CSSException {

		long context_cookie = CSSLogger.entryMethod(new Object[]{principal, appName,
                  new Boolean(flat_flag)});

        String endingMsg = "";
        try {

			NativeProvider np = CSSAPIImpl.getNativeProvider();

			CSSApplicationInstance cssAppInstance = np.getApplicationInstance(context, appName);

			HashMap user_context = new HashMap(this.context);

			user_context.put("DIET_NODES", "");

			ArrayList tNodes  = new ArrayList();

			ArrayList parentNodes = provider.getGroupParentForMemberDN(user_context, this.identity.getDN(), getIdentity(), tNodes, true, true);

			CSSNodeImpl nativeWorldNode = new CSSNodeImpl("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
			nativeWorldNode.setName("WORLD");
			nativeWorldNode.setDescription("All Users are members of this group");
			tNodes.add(nativeWorldNode);
			parentNodes.add(nativeWorldNode);

			CSSNodeIF[] pNodes = (CSSNodeIF[]) parentNodes.toArray(new CSSNodeIF[0]);

			ArrayList allNodes = new ArrayList();
			ArrayList allIds = new ArrayList();

			// Create the flat list of nodes and the super node list for each node
			NativeHelper.buildGroupNodeLists(tNodes, pNodes, allNodes, allIds);

			// Replaces the cached list, so later flat getGroupsList calls return this flat id list.
			this.groupList = allIds;
			groupListFlat = true;

			String[] ids = (String[])allIds.toArray(NativeProvider.EMPTY_STRING_ARRAY);

			// Keeps only the groups that the application filter returns for this principal.
			ArrayList filteredNodes = NativeHelper.gatherProvisionedGroups(allNodes,
					np.filterGroupsOnApplication(context, principal, ids, cssAppInstance));

			// Now build the return list

			ArrayList result = new ArrayList();

			// Non-flat returns the groups from tNodes, in their order, that survived the filter.
			if (!flat_flag) {
				for (Iterator it = tNodes.iterator(); it.hasNext(); ) {
					CSSNodeIF thisNode = (CSSNodeIF)it.next();
					String idStr = thisNode.getIdentity();
					if (filteredNodes.contains(idStr))
						result.add(idStr);
				}
			} else {
				result.addAll(filteredNodes);
			}


			endingMsg = "Got groups list for the user. [Groups: " + result.size() + "]";

			return (String[])result.toArray(NativeProvider.EMPTY_STRING_ARRAY);

        } catch (CSSException e){

            endingMsg = "Failed to get groups list for the user.";
            throw e;

        } finally {

            CSSLogger.exitMethod(endingMsg, context_cookie);

        }

	}

    /**
     * Adds no WORLD node, does no caching, and passes this.context directly.
     */
    public CSSNodeIF[] getGroupsTree(CSSPrincipalIF principal, boolean flat_flag) throws CSSCommunicationException, CSSException {
		long context_cookie = CSSLogger.entryMethod(new Object[]{principal, new Boolean(flat_flag)});
		String endingMsg = "";
        try {

			ArrayList tNodes = new ArrayList();

			ArrayList parentNodes = provider.getGroupParentForMemberDN(this.context, identity.getDN(), getIdentity(), tNodes, flat_flag, true);

			endingMsg = "Successfully obtained groups tree for the user. [Groups: " + parentNodes.size() + "]";

			return (CSSNodeIF[]) parentNodes.toArray(new CSSNodeIF[0]);

		} catch (CSSException e) {

			endingMsg = "Failed to get groups tree for the user.";
			throw e;

		} finally {

			CSSLogger.exitMethod(endingMsg, context_cookie);

		}
    }

	/**
	 * Not synchronized itself, but the roles are built on the group list that getGroupsList
	 * caches.
	 */
	public String[] getRolesListForOpenLDAP(CSSPrincipalIF principal, String applicationName, boolean flat_flag) throws CSSAuthorizationException, CSSCommunicationException, CSSException {
		long context_cookie = 0;
		String endingMsg = "";
        context_cookie = CSSLogger.entryMethod(new Object[]{principal, applicationName, new Boolean(flat_flag)});
		try{

			NativeProvider np = CSSAPIImpl.getNativeProvider();

			CSSApplicationInstance cssAppInstance = np.getApplicationInstance(context, applicationName);

			ArrayList roles = np.getRolesForUserInApplicationAsList(context, principal,
				identity.toString(), getGroupsList(principal, flat_flag), cssAppInstance, flat_flag, true, true);

			endingMsg = "Got roles list for user. [Roles: " + roles.size() + "]";
			return (String[])roles.toArray(EMPTY_STRING_ARRAY);

		}catch (CSSException e){

            endingMsg = "Failed to get roles list for user.";

            throw e;

		}finally{

			CSSLogger.exitMethod(endingMsg, context_cookie);

		}

	}


	/**
	 * The groups array is used only by printDetails. Group lookups never consult it.
	 */
	protected void setGroupsList(String groups[]) {
		this.groups = groups;
	}

	/**
     * @return Additional properties that this user has. There may be none.
     */
    public Map getUserInfo() {
        // Returns a copy, so changes by the caller do not reach the stored properties.
        return new Hashtable(properties);
    }

    /**
    * @return a Additional property that this user has given its name.
    * @param infoName the name of the property to get.
    */
    public Object getUserInfo(String infoName) throws CSSIllegalArgumentException
    {
        if (infoName == null) {
			throw new CSSIllegalArgumentException(50L,
            1108L, new String[]{"error.css.arg.userInfo"});
		}

        return properties.get(infoName);
    }

    /**
    * Set a Additional property that this user has given its name.
    * @param infoName    the name of the property to set.
    * @param infoContent the value of the property to set.
    */
    public void setUserInfo(String infoName, Object infoContent) throws CSSIllegalArgumentException
    {
        // Hashtable rejects null keys and values. This check turns that case into a
        // CSSIllegalArgumentException instead of a NullPointerException.
        if (infoName == null || infoContent == null)
        {
            throw new CSSIllegalArgumentException(50L,
                    1108L, new String[]{"error.css.arg.userInfo"});
        }

        properties.put(infoName, infoContent);
    }

    /**
     * Set the Token value which will used in the PrincipalIF
     */
    public void setToken(String token)
    {
        this.token = token;
    }

    public String getToken()
    {
        return token;
    }


    public String toString() {
		return identity.toString();
	}

    public void printDetails(PrintStream out) {
		if (this.firstName != null)
			out.println("First Name = " + this.firstName);

		if (this.lastName != null)
			out.println("Last Name = " + this.lastName);

		if (this.emails != null && this.emails.length > 0) {
			out.print("Email = ");
			printArray(out, this.emails);
		}
		if (this.groups != null && this.groups.length > 0) {
			out.print("Groups = ");
			printArray(out, this.groups);
		}
	}

	/**
	 * Return identity for group
	 *
	 * @param DN String Distinguished name of the group
	 * @return String Identity in ldap namespace
	 */
	protected String getGroupIdentity(String DN) {
		return (provider.getProviderType() + "://"
				+ "DN=" + compactName(DN)
				+ "?" + "GROUP");
	}

	/**
	 * Falls back to the raw DN on any failure, so this never throws.
	 */
	protected String compactName(String DN) {
		String compactName = null;
		try {

			DirContext conn =
					provider.helper.getDirectoryContext(null);

			compactName = LDAPGroup.compactName(DN, conn);
		} catch (Exception ex) {
			compactName = DN;
		}
		return compactName;
	}


    /**
     * Null entries are skipped without a separator. A null first entry leaves a leading separator:
     * {null,"a","b"} prints ";a;b".
     */
    public static void printArray(PrintStream out, Object[] values) {
		if (values == null || values.length == 0) {
			out.println();
			return;
		}
		if (values[0] != null)
			out.print(values[0]);

		for (int i = 1; i < values.length; i++) {
			if (values[i] != null) {
				out.print(";");
				out.print(values[i]);
			}
		}
		out.println();
	}

    //-------------------------------------------------------------------------
    //
    // Factory methods
	//
    //-------------------------------------------------------------------------

    /**
    * Return a CSSPrincipalIF for this user
    */
    public CSSPrincipalIF getPrincipal()
    {
        Map map = new HashMap();

        // The provider name is added only when a provider has been set. The token is put in even
        // when null.
        if (provider != null)
        {
            map.put("hyperion.providerName",provider.getName());
        }

        map.put("hyperion.token", token);

        return new CSSPrincipalImpl(getIdentity(), getLoginName(), map);
    }

    /**
    * Return a Login Name for this user
    */
    public String getLoginName()
    {
        // Returns null when no "hyperion.loginName" property has been stored.
        String userLoginName;
        try {
            userLoginName = (String) getUserInfo("hyperion.loginName");

        } catch (CSSIllegalArgumentException e) {

            //assign "" if a LoginName is missing
            userLoginName = "";

        }

        return userLoginName;
    }

     /**
     * Returns the description of the vendor-specific object type represented by this object.
     * @return # the description of the vendor-specific object type represented by this object.
     */
    public String getDescription()
    {
        return description;
    }


    /**
     * Always active
     */
    public boolean isActive()
    {
        return true;
    }

    //-------------------------------------------------------------------------
    //
	// Object methods
    //
    //-------------------------------------------------------------------------


    /**
     * Overriding method of equals to compare two CSSUserIF objects
     * @param compareObj - Comparing CSSUserIF object
     * @return boolean - True if both have the same CSSIdentity
     */
    public boolean equals(Object compareObj)
    {
        // The other object must be an instance of this object's runtime class. Identities are
        // compared ignoring case.
        if (compareObj == null || !getClass().isInstance(compareObj)) {
            return false;
        }
        return (((CSSUserIF)compareObj).getIdentity().equalsIgnoreCase(getIdentity()))
                ? true
                : false;
    }

    /**
     * Return the hashcode of the identity value
     * @return int - represents the hashcode value
     */
    public final int hashCode()
    {
        // The identity is lowercased to match the case-insensitive equals. A cached 0 means "not
        // computed", so an identity hashing to 0 is rehashed on every call.
        if (0 == m_hashCode)
        {
            m_hashCode = getIdentity().toLowerCase().hashCode();
        }
        return m_hashCode;
    }
    
    public CSSApplicationEntry[] getAllRolesList(Map context, CSSPrincipalIF principalIF) throws CSSException {
    	long context_cookie = CSSLogger.entryMethod(new Object[]{context, principalIF});
        String endingMsg = "";
        try {
            NativeProvider np = CSSAPIImpl.getNativeProvider();
            
            CSSApplicationEntry[] appEntries = np.getAllProvisionedAppsWithRoles(context, principalIF, getIdentity());
            
            // The native provider may return null; the log then counts 0.
            endingMsg = "Got all roles list for the user. [Roles: " + ((appEntries != null) ? appEntries.length : 0) + "]";
            return appEntries;
        } catch (CSSException e) {
            endingMsg = "Failed to get roles list for the user.";
            throw e;
        } finally {
            CSSLogger.exitMethod(endingMsg, context_cookie);
        }
    }
    
    public LDAPProvider getProvider(){
    	return provider;
    }
}
