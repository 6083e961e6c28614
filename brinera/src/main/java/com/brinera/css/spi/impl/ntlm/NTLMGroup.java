/*
 * Represents a Windows NTLM group as a CSS group. It builds the group's identity from the account
 * SID and lists its member users and nested groups through Windows account calls. Member lookups
 * run in-process through the native methods, NTLMProvider and NTLMTrustedDomain. When the context
 * map carries a remote server location, they run instead through an RMI NTLMIF stub that
 * initConnection obtains and releaseConnection drops. getUserList and getGroupList both delegate
 * to getGroupMembers, which picks a domain controller, collects candidate members, looks each one
 * up to a SID and turns it into a CSS identity string. Parent groups and roles come from
 * NTLMHelper and the native provider, keyed by this group's identity.
 */
package com.brinera.css.spi.impl.ntlm;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.impl.nv.NativeProvider;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

public class NTLMGroup implements CSSGroupIF
{
	/**
	 * Cached hash of the lowercased identity; 0 means not yet computed, so hashCode fills it on
	 * first use.
	 */
	private int 					m_hashCode;
	/**
	 * Account record (name, domain, SID) backing this group; the default constructor installs an
	 * empty one, so every getter reads null until it is filled.
	 */
	protected NTLMAccountInfo 		groupInfo = null;
	protected String 				name = null;
	protected String 				identity = null;
	/**
	 * Extra attributes of the group, including the member-domain filter read under
	 * DOMAIN_QUERY_KEY; setGroupInfo skips null keys and values because Hashtable rejects them.
	 */
	protected Hashtable 			properties = 
										new Hashtable();
	/**
	 * Marked transient so it is not serialized; setProviderContext stores it only when no remote
	 * server location is configured, and the local branch of getUsersList reads it.
	 */
	protected transient NTLMProvider 	provider = null;
	/**
	 * Caller context shared by the methods: it supplies the locale for identity strings and the
	 * optional remote server location that selects RMI mode.
	 */
	protected Map 					context = null;    

//  Note: These fields are currently unused
	protected String[] 				users = null;
	protected String[] 				groups = null;

	static final String[] 			EMPTY_STRING_ARRAY = new String[] {};
	static final CSSGroupIF[] 		EMPTY_CSSGROUPIF_ARRAY = new CSSGroupIF[] {};
	static final CSSUserIF[] 		EMPTY_CSSUSERIF_ARRAY =
										NTLMUser.EMPTY_CSSUSERIF_ARRAY;
    /**
     * USER_ID_TYPE and GROUP_ID_TYPE are the identity types passed to CSSIdentityHelper;
     * getGroupMembers picks one from its isgroup flag.
     */
    private static final String USER_ID_TYPE = "USER";
    private static final String GROUP_ID_TYPE = "GROUP";            
    private static final String ATTRIBUTE_NAME = "SID";
    /**
     * Context key whose presence with any non-null value switches member lookups to the remote RMI
     * server.
     */
    private static final String NTLM_REMOTE_SERVER_LOC_KEY = 
        CSSConfigurationDefaults.NTLM_REMOTE_SERVER_LOC;
    static final long serialVersionUID = -3316386696200059180L;
    /**
     * Key into properties for the domain that members must belong to; when it is absent,
     * domainNameMatch accepts every member domain.
     */
    private static final String DOMAIN_QUERY_KEY = "DOMAIN_KEY";
/*****************************************************************************
* Variable to set the flag for parent groups populated for that group or not 
*****************************************************************************/
    private boolean isParentMembersInitialized = false;
/*****************************************************************************
* Variable to set the flag for indirect parent groups populated for that group or not 
*****************************************************************************/
    private boolean isParentIndirectMembersInitialized = false;
/*****************************************************************************
* List to store Group's parent groups
*****************************************************************************/
    private ArrayList parent_group_members = new ArrayList(5);
/*****************************************************************************
* List to store Group's indirect parent groups
*****************************************************************************/
    private ArrayList indirect_parent_members = new ArrayList(50);

    /**
     * RMI stub for remote NTLM calls; getGroupMembers sets it through initConnection at the start
     * of a remote lookup and clears it through releaseConnection at the end.
     */
    protected NTLMIF ntlmImpl = null;
    /**
     * Returns the user names of a global group on the given server; getGroupMembers treats a null
     * result as an empty array.
     */
    protected native static String[] getGlobalGroupUsers(String servername,
                                                         String groupname);

    /**
     * Returns the member names of a local group, each possibly qualified with a domain, in the
     * same order as the codes from getLocalGroupMemberTypes.
     */
    protected native static String[] getLocalGroupMembers(String servername,
                                                          String groupname);
    
    /**
     * Returns one type code per member, parallel to getLocalGroupMembers; getGroupMembers reads 1
     * as user and 2 as group.
     */
    protected native static int[] getLocalGroupMemberTypes(
                                                String servername,
                                                String groupname);
    
    public NTLMGroup() 
    {
        groupInfo = new NTLMAccountInfo();
    }

    /**
     * The context must be set before setIdentity, because setIdentity reads the locale from it;
     * the domain-with-protocol value is then stored as a provider request attribute.
     */
    public NTLMGroup(NTLMAccountInfo groupInfo, Map context)
        throws CSSIllegalArgumentException
    {
        this.groupInfo = groupInfo;
        setContext(context);
        setIdentity(this.groupInfo.getSID(), this.groupInfo.getDomain());
        setName(this.groupInfo.getName());
        setGroupInfo("hyperion.providerRequest", 
                     this.groupInfo.getDomainWithProtocol());
    }

    public String getIdentity() 
    {
        return identity;
    }

    /**
     * Builds the identity from the SID alone, using the NTLM provider type, the SID attribute and
     * the GROUP type; the domain argument does not enter the string, and an invalid argument is
     * rethrown unchanged.
     */
    protected void setIdentity(String SID, String domain)
        throws CSSIllegalArgumentException
    {
        String ident = null;
        String prefix = "ntlm://";
        String suffix = null;
        Locale locale = CSSI18nUtility.getLocale(context);              
        try
        {                                                                   
            ident = CSSIdentityHelper.getIdentityString(
                                       locale,
                                       CSSConfigurationDefaults.PROVIDER_TYPE_NTLM,
                                       ATTRIBUTE_NAME,
                                       SID,
                                       GROUP_ID_TYPE);                                    
            identity = ident;
        }
        catch (CSSIllegalArgumentException e)
        {
            throw e;
        }            
    }

    public String getName() 
    {
        return name;
    }

    protected void setName(String name) 
    {
        this.name = name;
    }

    public String getDescription() 
    {
        return "";
    }

    /**
     * Returns the identity strings of this group's member users by calling getGroupMembers with
     * isgroup false. A null group name or domain raises a CSSException, a RemoteException is
     * wrapped in a CSSException, and a communication exception is logged at debug level instead of
     * being rethrown.
     */
    public synchronized String[] getUserList() throws CSSException 
    {
        long m = 0L;
        String tracemsg = null;
        ArrayList users = null;
        try
        {
            m = CSSLogger.entryMethod();
            String groupname = groupInfo.getName();
            String domain = groupInfo.getDomain();
            // Optional member-domain filter; it stays null unless someone stored it through
            // setGroupInfo.
            String group_domain = (String)getGroupInfo(DOMAIN_QUERY_KEY);
            // Remote or local mode is decided once per call from the current context, and
            // getGroupMembers uses that choice for every lookup.
            boolean remote_to_be_used = isRemoteToBeUsed();
            Locale locale = CSSI18nUtility.getLocale(context);                           

            if (groupname == null) {
                throw new CSSException(90L, 1063L,
                                       new String[] {identity});
            }
        
            if (domain == null) {
                throw new CSSException(90L, 1108L,
                                       new String[]  {"error.css.arg.domain"});
            }

            users = new ArrayList(1);                        
            users = getGroupMembers(domain, groupname, locale,
                                    group_domain,
                                    remote_to_be_used, false);
            tracemsg = "Successfully retrieved Users. [User List: " + users.size() + "]";
        }
        catch (RemoteException re)
        {
            tracemsg = "Failed to retrieve users";
            throw new CSSException(90L, 5504L, re);
        }
        catch (CSSCommunicationException cce)
        {
            tracemsg = "Failed to retrieve users.";
            CSSLogger.debug("Ignoring Communication Exception while retrieving users list",  cce);
        }
        catch (CSSException cce)
        {
            tracemsg = "Failed to retrieve users.";
            throw cce;
        }
        finally
        {
            CSSLogger.exitMethod(tracemsg, m);
        }

        // Passing a zero-length typed array makes toArray allocate a String[] of the right size,
        // so an empty member list returns an empty array.
        String[] arr = (String[] ) users.toArray(EMPTY_STRING_ARRAY);
        return arr;
    }

    /**
     * Same flow as getUserList, but with isgroup true, so it returns the identity strings of
     * groups nested in this group rather than users.
     */
    public synchronized String[] getGroupList() throws CSSException 
    {
        long m = 0L;
        String tracemsg = null;
        ArrayList groups = null;
        try
        {
            m = CSSLogger.entryMethod();    
            String groupname = groupInfo.getName();
            String domain = groupInfo.getDomain();
            String group_domain = (String)getGroupInfo(DOMAIN_QUERY_KEY);
            Object ntlmAttr = null;
            boolean remote_to_be_used = isRemoteToBeUsed();
            Locale locale = CSSI18nUtility.getLocale(context);                           

            if (groupname == null) {
                throw new CSSException(90L, 1063L,
                                       new String[] {identity});
            }
        
            if (domain == null) {
                throw new CSSException(90L, 1108L,
                                       new String[] {"error.css.arg.domain"});
            }

            groups = new ArrayList(1);                    
            groups = getGroupMembers(domain, groupname,
                                     locale, group_domain,
                                     remote_to_be_used,
                                     true);
            tracemsg = "Successfully retrieved Groups. [Groups List: " + groups.size() + "]";
        }
        catch (RemoteException re)
        {
            tracemsg = "Failed to retrieve Group.";
            throw new CSSException(90L, 5504L, re);
        }
        catch (CSSCommunicationException cce)
        {
            CSSLogger.debug("Ignoring Communication Exception while retrieving group list", cce);
            tracemsg = "Failed to retrieve Group.";
        }
        catch (CSSException cce)
        {
            tracemsg = "Failed to retrieve group.";
            throw cce;
        }
        finally
        {
            CSSLogger.exitMethod(tracemsg, m);
        }
        String[] arr = (String[]) groups.toArray(EMPTY_STRING_ARRAY);
        return arr;
    }

    /**
     * Ignores the user and recursive arguments apart from logging them; the result is always the
     * direct nested-group list from getGroupList.
     */
    public String[] getGroupList(CSSPrincipalIF user, boolean recursive)    
        throws CSSCommunicationException, CSSException 
    {
        long m = 0L;
        String tracemsg = null;
        Object ntlmAttr = null;
        String[] list = null;
        try
        {

			m = CSSLogger.entryMethod(new Object[] { user, Boolean.valueOf(recursive)});
            list = getGroupList();
            tracemsg = "Successfully retrieved groups. [Groups List: " + list.length + "]";
            return list;
        }
        catch (CSSException cce)
        {
            tracemsg = "Failed to retrieve groups.";
            throw cce;
        }
        finally
        {
            CSSLogger.exitMethod(tracemsg, m);
        }
    }
    
    /**
     * Delegates to the native provider with this group's identity, so the role data comes from the
     * native store rather than from Windows; any CSSException is logged as a failure and rethrown.
     */
    public String[] getRolesList(CSSPrincipalIF user, String application, 
                                 boolean recursive) 
        throws CSSAuthorizationException, CSSCommunicationException, CSSException 
    {
        NativeProvider nativeProvider = CSSAPIImpl.getNativeProvider();
        Object ntlmAttr = null;
        long m = 0L;
        String tracemsg = null;
        String[] list = null;
        try
        {
            m = CSSLogger.entryMethod(new Object[] { user, application, 
                                                     Boolean.valueOf(recursive)});
            list = nativeProvider.getRolesForGroupInApplication(context, 
                                                                user, identity.toString(), 
                                                                application, 
                                                                recursive );
            tracemsg = "Successfully retrieved roles. [Role List: " + list.length + "]";
            return list;
        }
        catch (CSSException cce)
        {
            tracemsg = "Failed to retrieve roles.";
            throw cce;
        }
        finally
        {
            CSSLogger.exitMethod(tracemsg, m);
        }
    }

    /**
     * Resolves the members of one group in three phases. First it picks the domain controller for
     * the group's domain. Next it gathers lookup candidates: global group users (for user lists
     * only) plus the local group members whose type code matches the request. Last it looks up
     * each candidate's account, drops well-known SIDs and accounts outside groupDomain, and
     * converts the rest to identity strings.
     */
    private ArrayList getGroupMembers(String domain, String group,
                                      Locale locale,
                                      String groupDomain,
                                      boolean remote_to_be_used,
                                      boolean isgroup)
        throws CSSException, CSSCommunicationException, RemoteException
    {
        ArrayList memberList = new ArrayList();
        Object ntlmAttr = null;
        String controller = null;
        // In remote mode the stub must be connected before any ntlmImpl call. For the BUILTIN
        // domain, the controller is requested with a null domain instead of the name.
        if ( remote_to_be_used )
        {
            initConnection();
            if ( domain.equalsIgnoreCase("BUILTIN") )
            {
                controller = ntlmImpl.getControllerName( (String)null );
            }
            else
            {
                controller = ntlmImpl.getControllerName( domain );
            }    			
        }
        else
        {
            if ( domain.equalsIgnoreCase("BUILTIN") )
            {
                controller = NTLMTrustedDomain.getControllerName( (String)null );
            }
            else
            {
                controller = NTLMTrustedDomain.getControllerName( domain );
            }
        }

        ArrayList alLookup =  new ArrayList();
        
        String[] arrResult = null;
        int[] arrResultTypes = null;
        if ( remote_to_be_used )
        {
            arrResult = ntlmImpl.getLocalGroupMembers(controller, group);
            // Types are fetched only when member names came back, so a null member list leaves
            // both arrays empty after the normalization below.
            if ( arrResult != null )
            {
                arrResultTypes = ntlmImpl.getLocalGroupMemberTypes(controller, group);
            }
        }
        else
        {
            arrResult = NTLMGroup.getLocalGroupMembers(controller, group);
            if ( arrResult != null )
            {		
                arrResultTypes = NTLMGroup.getLocalGroupMemberTypes(controller, group);
            }
        }	
        
        // Null results are replaced by empty arrays so that the loops below simply run zero times.
        if ( arrResult == null )
        {
            arrResult = NTLMGroup.EMPTY_STRING_ARRAY;
        }
        if ( arrResultTypes == null )
        {
            arrResultTypes = new int[0];
        }
        // The loop below reads arrResultTypes at each member's index, so it expects the two arrays
        // to line up one to one; a mismatch is only logged here.
        if ( arrResult.length != arrResultTypes.length)
        {
            CSSLogger.debug("Number of members returned different from number of types returned.");
        }            

        // For user lists, global group users are added first. They are looked up on the group's
        // own controller under the group's domain, with their names used as returned.
        if ( isgroup == false )
        {
            String[] arrNTLMUsers = null;
            if ( remote_to_be_used )
            {
                arrNTLMUsers = ntlmImpl.getGlobalGroupUsers(controller, group);
            }
            else
            {
                arrNTLMUsers = NTLMGroup.getGlobalGroupUsers(controller, group);
            }
            if (arrNTLMUsers == null)
            {
                arrNTLMUsers = NTLMGroup.EMPTY_STRING_ARRAY;
            }

            for (int i = 0; i < arrNTLMUsers.length; i++)
            {
                NTLMObject obj =
                    new NTLMObject(domain,
                                   controller,
                                   arrNTLMUsers[i],
                                   false);
                alLookup.add(obj);
            }
        }

        // Member type codes: 1 = user, 2 = group
        for (int i = 0; i < arrResult.length; i++)
        {
            String domainMember = null;           
            // Group lists keep only type-2 entries and user lists only type-1 entries. An entry is
            // also dropped without notice when no domain can be read from its name or when that
            // domain has no controller. Otherwise the domain prefix is stripped and the bare name
            // is looked up on that domain's controller.
            if ( isgroup )
            {
                if ( arrResultTypes[i] == 2)
                {
                    domainMember = NTLMHelper.getDomainFromItemName(arrResult[i]);
                    if ( domainMember != null )
                    {
                        String member_controller;
                        if ( remote_to_be_used )
                        {
                            member_controller = ntlmImpl.getControllerName( domainMember );
                        }
                        else
                        {
                            member_controller = NTLMTrustedDomain.getControllerName( domainMember );
                        }
                          
                        if ( member_controller != null )
                        {
                            NTLMObject obj = new NTLMObject(domainMember,
                                                            member_controller,
                                                            NTLMHelper.stripDomainFromItemName(arrResult[i]),
                                                            true);
                            alLookup.add(obj);
                        }
                    }
                }                        
            }
            else
            {
                if ( arrResultTypes[i] == 1)
                {
                    domainMember = NTLMHelper.getDomainFromItemName(arrResult[i]);
                    if ( domainMember != null )
                    {
                        String member_controller;
                        if ( remote_to_be_used )
                        {
                            member_controller = ntlmImpl.getControllerName( domainMember );
                        }
                        else
                        {
                            member_controller = NTLMTrustedDomain.getControllerName( domainMember );
                        }
                        if ( member_controller != null )
                        {
                            NTLMObject obj = new NTLMObject(domainMember,
                                                            member_controller,
                                                            NTLMHelper.stripDomainFromItemName(arrResult[i]),
                                                            false);
                            alLookup.add(obj);
                        }
                    }
                }
            }
        }


        // The lookup order follows alLookup, so for user lists the global group users come before
        // the local members in the result.
        ListIterator li = alLookup.listIterator();
        NTLMObject obj = null;
        ArrayList memberSIDs = new ArrayList(alLookup.size());
        // Example: isgroup true gives the type "GROUP", so every returned string is a group
        // identity; false gives "USER".
        String idType = (isgroup) ? GROUP_ID_TYPE : USER_ID_TYPE;

        if ( remote_to_be_used )
        {
            
            while (li.hasNext())
            {
                obj = (NTLMObject) li.next();
                NTLMAccountInfo acctInfo = ntlmImpl.lookupAccountName(
                    obj.getLookupServer(),
                    obj.getLookupName());
                if (acctInfo != null)
                {
                    // Example with groupDomain "CORP": an account in domain "corp" is kept,
                    // because the match ignores case; "BUILTIN" is kept; "SALES" is dropped. With
                    // a null filter, every account whose SID is not well-known is kept.
                    if ((!NTLMHelper.isWellKnownIdentity(acctInfo.SID)) &&
                        domainNameMatch(acctInfo.domain, groupDomain))
                    {
                        memberSIDs.add(
                            CSSIdentityHelper.getIdentityString(
                                       locale,
                                       CSSConfigurationDefaults.PROVIDER_TYPE_NTLM,
                                       ATTRIBUTE_NAME ,
                                       acctInfo.getSID(),
                                       idType));
                    }
                }
            }
            // Clears the stub once every remote lookup is done, so a later remote call must
            // connect again through initConnection.
            releaseConnection();
        }
        else
        {
            while (li.hasNext())
            {
                obj = (NTLMObject) li.next();
                NTLMAccountInfo acctInfo = NTLMProvider.lookupAccountName(
                                                 obj.getLookupServer(),
                                                 obj.getLookupName());
                if (acctInfo != null)
                {
                    if ((!NTLMHelper.isWellKnownIdentity(acctInfo.SID)) &&
                        domainNameMatch(acctInfo.domain, groupDomain))
                    {
                        memberSIDs.add(
                            CSSIdentityHelper.getIdentityString(
                                       locale,
                                       CSSConfigurationDefaults.PROVIDER_TYPE_NTLM,
                                       ATTRIBUTE_NAME ,
                                       acctInfo.getSID(),
                                       idType));
                    }
                }
            }
        }
        return memberSIDs;
    }

    /**
     * Returns a new Hashtable holding the same mappings, so callers can add or remove keys without
     * changing this group's properties.
     */
    public Map getGroupInfo() 
    {
        Map map = new Hashtable(properties);
        return map;
    }

    protected Object getGroupInfo(String key)
    {
        if (key == null) return null;
        Object value = properties.get(key);
        return value;
    }

    protected void setGroupInfo(String key, Object value) 
    {
        if ( (key == null) || (value == null) ) return;
        properties.put(key, value);
    }

    /**
     * Returns the identity, so it needs setIdentity to have run; a group made with the default
     * constructor has no identity yet.
     */
    public String toString() 
    {
        return identity.toString();
    }

    /**
     * The remote check runs before the new context is assigned, so whether the provider is stored
     * depends on the context this group already holds.
     */
    protected void setProviderContext(NTLMProvider provider, Map context)
    {
        if( isRemoteToBeUsed() == false )
        {
          this.provider = provider;
        }  
        this.context = context;
    }

    protected void setContext(Map map_context)
    {
        this.context = map_context;
    }

    /**
     * Returns the value's string form, or null when the map or the value is missing.
     */
    protected String getProperty(String key, Map map_context)
    {
        if ( map_context == null ) return null;
        Object val = map_context.get(key);
        if (val != null)
            return val.toString();
        return null;
    }

    private boolean isRemoteToBeUsed ()
    {
        String server_loc = null;
        boolean remote_to_be_used = false;
        server_loc = getProperty(NTLM_REMOTE_SERVER_LOC_KEY, context);
        if(server_loc != null)
          remote_to_be_used = true;
        return remote_to_be_used;
    }

    /**
     * Builds the RMI URL with appendNTLMImpl and binds ntlmImpl through Naming.lookup. Failures
     * are only logged. When the lookup throws, ntlmImpl keeps the local NTLMImpl instance created
     * just before it.
     */
    protected void initConnection()
    {
        try
        {
            String server_loc = getProperty(
                                CSSConfigurationDefaults.NTLM_REMOTE_SERVER_LOC, context);
            server_loc = appendNTLMImpl(server_loc);
            ntlmImpl = new NTLMImpl();
            ntlmImpl = (NTLMIF) Naming.lookup(server_loc);
            CSSLogger.info("Client connected to remote RMI server"  +server_loc);
        }
        catch ( RemoteException e)
        {
            CSSLogger.debug("Unable to create remote erver instance",  e);
        }
        catch ( Exception e)
        {
            CSSLogger.debug("Unable to create remote erver instance",  e);
        }
    }
    protected void releaseConnection()
    {
        ntlmImpl = null;
        CSSLogger.info("Client connection released");
    }

    protected String appendNTLMImpl(String strNTLMImplURL)
    {               
        String strIDIntern = "NTLMImpl";
                
        if ( strNTLMImplURL == null )
        {
            strNTLMImplURL = strIDIntern;
            return strNTLMImplURL;
        }

        if ( strNTLMImplURL.indexOf(strIDIntern) >= 0 )
        {
            return strNTLMImplURL;
        }

        // The URL ends with a slash exactly when its last slash is its last character; in that
        // case no second slash is added.
        if ( strNTLMImplURL.lastIndexOf("/") == strNTLMImplURL.length() - 1 )
        {
            strNTLMImplURL = strNTLMImplURL + strIDIntern;
        }
        else
        {
            strNTLMImplURL = strNTLMImplURL + "/" + strIDIntern;
        }
        return strNTLMImplURL;

    }

    /**
     * A null filter matches every domain, and BUILTIN accounts always match. Otherwise the domains
     * must be equal ignoring case. The value must not be null, since equalsIgnoreCase is called on
     * it.
     */
    protected boolean domainNameMatch(String value, String globalDomain)
    {
        if (globalDomain == null)
        {
            return true;
        }
        if (value.equalsIgnoreCase("BUILTIN"))
            return true;
        return value.equalsIgnoreCase(globalDomain);
    }

    protected String concatString (String domain, String symbol, String group)
    {
        StringBuffer obj = new StringBuffer( domain );
        obj.append(symbol);
        obj.append(group);
        return obj.toString();
    }

    /**
     * Example: ("CORP", "admins") gives CORP\admins, joined with a single backslash; a null domain
     * returns the group name unchanged.
     */
    protected String prependDomain(String domain, String group)
    {
        if (domain != null)
        {
            return concatString(domain, "\\", group);
        }
        else
        {
            return group;
        }
    }

  /**
   * Returns the direct member users from getUserList. The recursive argument is not read, and the
   * logged subtree flag is the local value set just below, not that argument.
   */
  public String[] getUsersList(CSSPrincipalIF principal, boolean recursive) throws CSSException
  {
        boolean includeSubtree = false;
        Object ntlmAttr = null;
        long m = 0L;
        String tracemsg = null;  
        try
        {
            m = CSSLogger.entryMethod(new Object[] { principal, Boolean.valueOf(includeSubtree)});
                        
            String[] users;
            try
            {
                users = getUserList();
            }
            catch (CSSException ce)
            {
                // Logs the failure and rethrows it; the outer handler then records the failure
                // trace message.
                CSSLogger.debug("Exception occurred while retirving user list", ce);
                throw ce;
            }
            
            ArrayList al = null;
          
            if (includeSubtree)
            {                
                try
                {
						Object obj = null;
						CSSGroupIF group1 = null;
						String[] users1 = null;
                        al = new ArrayList();
                        String[] subGroups = null;
                        try
                        {
                            subGroups = getGroupList(principal, true);
                        }
                        catch (CSSException e)
                        {
                             throw e;
                        }
                        if (subGroups != null && subGroups.length > 0)
                        {
                            for (int i = 0; i < subGroups.length; i++)
                            {
                                try
                                {
                                    if (isRemoteToBeUsed())
                                    {
                                        try
                                        {
                                            group1 = ntlmImpl.getGroupByIdentity(context, subGroups[i]);
                                        }
                                        catch (RemoteException remoteexception)
                                        {
                                            throw new CSSException(90L, 5503L, remoteexception);
                                        }
                                    }
                                    else
                                    {
                                        group1 = provider.getGroupByIdentity(context, subGroups[i]);
                                    }
                                    if (group1 == null)
                                    {
                                        CSSLogger.debug("No group found, skipping. ident="
                                                            + subGroups[i]);
                                        continue;
                                    }
                                }
                                catch (CSSException excep)
                                {
                                    continue;
                                }
                                if (group1 != null)
                                {
                                    try 
									{
									    users1 = group1.getUsersList(principal, false);
									}
									catch(CSSException exped) {}
                                    if (users1 != null && users1.length > 0)
                                    {
                                        CSSUtils.addToList(al, users1);
                                    }
                                }
                            }
                        }
                        CSSUtils.addToList(al, users);
                }
                catch (CSSCommunicationException cce)
                {
                    CSSLogger
                        .debug("Ignoring Communication Exception while retrieving users list",
                               cce);
                }
                tracemsg = "Successfully retrieved users. [User List: " + al.size() + "]";
                return (String[])al.toArray(EMPTY_STRING_ARRAY);
            }
            tracemsg = "Successfully retrieved users. [User List: " + users.length + "]";
            return users;
        }
        catch (CSSException ce)
        {
            tracemsg = "Failed to retrieve users.";
            throw ce;
        }
        finally
        {
            CSSLogger.exitMethod(tracemsg, m);
        }
    }

/*****************************************************************************
* 
* Returns the parent groups of the group 
* @returns String[] of parent groups.
* @throws CSSException
* @throws CSSCommunicationException
* 
*****************************************************************************/    
    public synchronized String[] getParentGroups(CSSPrincipalIF user, boolean recursive) 
        throws CSSCommunicationException, CSSException 
    {
        // Synchronized like getUserList and getGroupList. NTLMHelper resolves the parent groups
        // from this group's identity and the caller's recursive flag, and the list it returns is
        // converted to a String array.
        long m = 0L;    
        String tracemsg = null;    
        try
        {  	
            m = CSSLogger.entryMethod(new Object[] { user, 
                                                     Boolean.valueOf(recursive)});
            //Retrieve parent groups from the specified Group
            ArrayList arrListofParentGrps = NTLMHelper.getNativeParentForMember(context,
                                                                                getIdentity(),
                                                                                false,
                                                                                recursive);
            tracemsg = "Successfully retrieved parent groups. [Parent group: " +
                       arrListofParentGrps.size() + "]";            
            return (String[])arrListofParentGrps.toArray(EMPTY_STRING_ARRAY);        
        }
        catch(CSSException cce)
        {
            tracemsg = "Failed to retrieve parent groups.";
            throw cce;
        }
        finally
        {
            CSSLogger.exitMethod(tracemsg, m);
        }
    }

   private boolean mergeLists(ArrayList old_cont, String[] new_cont,
                             boolean append)
   {
      boolean isDiff = false;
      if (new_cont == null)
		  return isDiff;
      if (new_cont.length == old_cont.size())
	  {
		  for (int i = 0; i < new_cont.length; i++)
		  {
			  if (!old_cont.contains(new_cont[i]))
			  {
				  isDiff = true;
				  break;
			  }
		  }
	  }
	  else
	  {
		  isDiff = true;
	  }
	  if (!append)
		  old_cont.clear();
	  for (int i = 0; i < new_cont.length; i++)
		  old_cont.add(new_cont[i]);
	  return isDiff;
   }

    public String[] getUsersList(Map context, CSSPrincipalIF user, boolean recursive) 
        throws CSSCommunicationException, CSSException 
    {
        return null;
    }
    
    /**
     * Two groups are equal when the other object is an instance of this object's runtime class and
     * their identities match ignoring case; this agrees with hashCode, which lowercases the
     * identity.
     */
    public boolean equals(Object otherObject) {

        boolean _eq = false;

        if (otherObject != null && getClass().isInstance(otherObject)) {
            _eq = ((CSSGroupIF)otherObject).getIdentity().equalsIgnoreCase(getIdentity());
        }

        return _eq;
    }
  
    /**
     * Final, so subclasses cannot make it disagree with equals. Example: identities that differ
     * only in letter case lowercase to the same string and so get the same hash.
     */
    public final int hashCode() {
        if (m_hashCode == 0) {
            m_hashCode = getIdentity().toLowerCase().hashCode();
        }
        
        return m_hashCode;
    }

  /**
   * Builds a node for each direct parent group, taken from getParentGroups with recursive false.
   * Each parent is fetched through the CSS API with a fresh empty HashMap, which hides the context
   * field, and its name and description are copied onto the node. When recursive is true, the
   * native provider then works on the same node list.
   */
  public CSSNodeIF[] getGroupsTree(CSSPrincipalIF principal, boolean recursive) 
        throws CSSAuthorizationException, CSSCommunicationException,  CSSException
  {
     long m = 0L;
     String tracemsg = null; 
     try
	 {	
	       m = CSSLogger.entryMethod(new Object[] { principal, 
		                                            Boolean.valueOf(recursive)});
           NativeProvider nativeProvider = CSSAPIImpl.getNativeProvider();
		   CSSAPIIF api = CSSSystem.getCSSSystem().getCSSAPI();
		   HashMap context = new HashMap();
		   String[] idents = getParentGroups(principal, false);
		   ArrayList nodeIFList = new ArrayList();
		   for (int  i=0; i < idents.length; i ++)
           {
                CSSGroupIF group = api.getGroupByIdentity(context, principal, idents[i]);
                CSSNodeImpl grp = new CSSNodeImpl( idents[i]);
                grp.setName( group.getName() );
                grp.setDescription( group.getDescription() );
                nodeIFList.add( (CSSNodeIF)grp  );
           }
		//Extend the direct parent nodes with their parent tree
         if (recursive)
		 {
              HashMap currentMap = new HashMap();
			  // The size is captured before the loop, so the map holds only the direct parents
			  // found above, keyed by identity for the native provider call.
			  int list_size = nodeIFList.size();
			  for (int i=0; i < list_size ; i++)
			  {
              
                  CSSNodeIF node = (CSSNodeIF)nodeIFList.get( i );
                  currentMap.put(node.getIdentity(), node);
			  }
              nativeProvider.getGroupParentTreeForGroupDNs(context, 
			                                               nodeIFList, 
														   true, 
														   currentMap );
		 }
		 tracemsg = "Successfully retrieved groups. [Group List: " + nodeIFList.size() + "]";
			
		 // Returns the node list as an array; with recursive true it holds whatever the native
		 // provider call left in that list.
		 return (CSSNodeIF[])nodeIFList.toArray(new CSSNodeIF[0]);
	  }
      catch (CSSException cce)
	  {
        tracemsg = "Failed to retrieve groups.";
        throw cce;
	  }
      finally
	  {
         CSSLogger.exitMethod(tracemsg, m);
	  }
}

/**
 * Uses the context argument, not the stored context, and asks the native provider for every
 * provisioned application with its roles for this group's identity. A null result is logged as a
 * count of 0 and returned as null.
 */
public CSSApplicationEntry[] getAllRolesList(Map context, CSSPrincipalIF user)
         throws CSSException  
 { 
        long l = 0L;
        String s2 = null;
        try
        {
            l = CSSLogger.entryMethod(new Object[] {
				context, user
            });
				
			CSSApplicationEntry[] roles = null;
            NativeProvider nativeProvider = CSSAPIImpl.getNativeProvider();

            //get roles using nativeprovider
   			roles = nativeProvider.getAllProvisionedAppsWithRoles(context, user,  getIdentity());
          s2 = "Successfully retrieved application roles. [Roles List: " + (roles == null ? 0 : roles.length) + "]";
          return roles;
        }
        catch(CSSException cssexception)
        {
            s2 = "Failed to retrieve application roles.";
            throw cssexception;
        }
        finally
        {
            CSSLogger.exitMethod(s2, l);
        }
 } 

}
