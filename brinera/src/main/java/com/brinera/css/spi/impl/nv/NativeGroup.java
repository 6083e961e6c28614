package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCircularDependencyException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.impl.ldap.LDAPIdentity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class represents a group native to the provider.
 * 
 */
public class NativeGroup implements CSSNativeGroupIF 
{
    /**
     * A shared zero-length array is passed to toArray so that a String[] comes back. It is also
     * returned directly when there is nothing to return.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    
    /**
     * Group's name
     */
    private String name = "";
    
    /**
     * Group's identity
     */
    private LDAPIdentity identity = null;
    
    /**
     * Is the group modified since it was last read?
     */
    private boolean modified = false;
    
    /**
     * Set whent he group is read only
     */
    private boolean readonly = false;
    
    /**
     * Group's description
     */
    private String description = "";
    
    /**
     * ArrayList of groups to which this group belongs
     */
    private ArrayList groupList = null;

    /**
     * ArrayList of parents to which this group belongs
     */
    private ArrayList parentList = null;

    /**
     * ArrayList of parents in cache
     */
    protected ArrayList parentListCache = null;

    /**
     * The recursive value parentListCache was fetched with
     */
    private boolean parentListCacheRecursive = false;
        
    /**
     * ArrayList of users assigned to this group.
     */
    protected ArrayList userList = null;

    /**
     * The recursive value userList was fetched with
     */
    private boolean userListRecursive = false;
    
    /**
     * Cached hashcode
     */
    private int m_hashCode;


    /**
     * This ArrayList holds the DN's of the original group members.
     */
    private ArrayList original_group_members = new ArrayList(5);

    /**
     * This ArrayList holds the role associations set for this group.
     */
    private ArrayList role_associations = new ArrayList(5);

    /**
     * Reference to the NativeProvider implementation
     */
    protected NativeProvider provider;

    /**
     * Map containing the ProviderContext variables.
     */
    protected Map context;

    /**
     * Group's properties
     */
    protected Hashtable properties = new Hashtable();
	
    /**
     * setUserList sets these together: update alone when appending, update plus replace when
     * overwriting.
     */
    protected boolean isupdateUsersList = false;
	
    protected boolean isReplaceUsers = false;

    protected List usersList = null;

    /**
     * setGroupList sets these the same way for member groups.
     */
    protected boolean isupdateGroupsList = false;
    
    protected boolean isReplaceGroups = false;
    
    protected List groupsList = null;
    
    /**
     * Staged by removeGroupList, removeUserList and removeFromParentGroups; each call replaces the
     * list.
     */
    private List membersToRemove = null;
    private List parentsToRemove = null;
    private boolean isRemoveMembers = false;
    private boolean isRemoveParents = false;
    /** 
     * Default constructor
     */
    public NativeGroup()
    {
        super();
    }
    
    /**
     * Contructor. Sets the identity of the group and sets the context.
     * @param id    Identity as native://DN=cn=911,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP or 
     *              its OID
     * @param ctx   Map containing the ProviderContext variables.
     */
    NativeGroup( String id, Map ctx )
        throws CSSInvalidIdentityException, 
               CSSIllegalArgumentException, 
               CSSCircularDependencyException, 
               CSSException
    {
        // Parsing the identity may throw. provider is not set here, so setProviderContext must run
        // before any method that uses it.
        identity = new LDAPIdentity(id, ctx);
        context = ctx;
    }
    
    /**
     * Sets the provider context
     * @param prov  Reference to the NativeProvider
     * @param ctx   Map containing the ProviderContext variables.
     */
    protected void setProviderContext(NativeProvider prov, Map ctx )
    {
        provider = prov;
        context = ctx;
    }
        
    /**
     * Has the group been modified
     */
    public boolean isModified()
    {
        return modified;
    }

    /**
     * Is the group a read only group
     */
    public boolean isreadOnly() {
        return readonly;
    }

    /**
     * Sets the name of the group.
     * @param nm        Name of the group.
     */
    public void setName(String nm ) 
    {
        // Setting the same value leaves modified untouched. name starts as "", so the first
        // non-empty name marks the group modified. A null nm is stored, and later calls then throw
        // here.
        if (name.equals(nm)) {
            return;
        }
        modified = true;
        name = nm;
    }

    /**
     * Sets the group's description.
     * @param dsc   Description of the group.
     */
    public void setDescription(String dsc) 
    {
        if (description.equals(dsc)) {
            return;
        }
        modified = true;
        description = dsc;
    }

    /**
     * Sets the list of users for the group. 
     * @param userList      List of users. 
     *                      User Identity is passed as a native user identity or its OID.
     * @param appendFlag    Append? If true, the passed list is added to existing list.
     *                      If false, existing list is over-written.
     * @throws CSSCommunicationException 
     */
    public void setUserList(String[] userList, boolean appendFlag) 
        throws CSSCommunicationException, CSSException
    {
        long threadToken = 0;
        String flag = "setUserList() success";
        try {
            // Only a CSSException changes the flag to failed. exitMethod runs in finally on every
            // path, including the early returns.
            threadToken = CSSLogger.entryMethod(new Object[]{userList, new Boolean(appendFlag)});

            Locale locale = CSSI18nUtility.getLocale(this.context);
            
            // A null array always returns. An empty array returns only when appending, because
            // appending nothing changes nothing; an empty array with appendFlag false means
            // "remove all users" and goes on.
            if (userList == null || (userList.length < 1 && appendFlag==true) )
            {
                return;
            }

                // This list is recreated on every call, so the contains check below only skips
                // duplicates within this array. Users staged by an earlier call are discarded even
                // when appendFlag is true.
                this.usersList = new ArrayList();
                CSSUserIF usr = null;
                CSSPrincipalIF caller;
                ArrayList err_usrs = new ArrayList();
                String err = "";

                String group_ident = "(" + this.getName()+ ")" + this.getIdentity();

                // All lookups run as the principal of a fixed native user identity, not as a
                // caller passed in.
                caller = provider.getUserByIdentity(this.context,
                    "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER").getPrincipal();
                
                // Users skipped because no provider is configured or the user does not exist are
                // dropped silently. Only invalid identities are collected, and they fail the call
                // after the loop.
                for(int i=0; i<userList.length; i++)
                {
                    err = userList[i];
                    if(usersList.contains(userList[i]))
                    {
                        CSSLogger.debug("User "+err+" is already a member of "+group_ident+", no action performed.");
                        continue;
                    }

                    usr = null;
                    try {
                        usr = provider.getCSSAPIF().getUserByIdentity(context, caller, userList[i]);
                    }
                    catch (CSSNoProviderException ex) {
                        CSSLogger.debug("Provider not configured for user with identity:"+userList[i]);
                    }
                    catch (CSSInvalidIdentityException ex) {
                        err_usrs.add(userList[i]);
                        CSSLogger.debug("Invalid identity encountered:"+userList[i]);
                    }
                    catch (CSSInvalidUserException ex) {
                        CSSLogger.debug("User with identity:"+userList[i]+" doesn't exist");
                    }
                    
                    if(usr != null) {
                        usersList.add(userList[i]);
                    }
                }

                // If an empty list is passed to the method and append = false, then
                // the existing users are deleted and a new array of users is created
                if( userList.length == 0)
                {
                    // With appendFlag true an empty array has already returned at the top, so only
                    // the replace case reaches this point.
                    if(!appendFlag) {
                        isupdateUsersList = true;
                        isReplaceUsers = true;
                    }
                    return;
                }

                // Any invalid identity fails the whole call with code 1121. usersList already
                // holds the valid users, but this call sets no update flag.
                if ( err_usrs.size()>0)
                {
                    throw new CSSException(30L, 1121L);
                }

                // Nothing in this class clears these flags; once set, they stay set.
                isupdateUsersList = true;
                if(!appendFlag) {
                    isReplaceUsers = true;
                }
        }
        catch(CSSException e)
        {
            flag = "setUserList() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
    }

    /**
     * Get the status of the users list to be replaced or not
     * @return   true to replace existing users list, false to update
     */
    public boolean isReplaceUsers() {
        return this.isReplaceUsers;
    }
    
    /**
     * Get the status of the Users list to be updated or not
     * @return   true to update existing list, false to replace
     */
    public boolean isUpdateUsers() {
        return this.isupdateUsersList;
    }
    
    /**
     * Get the status of the Groups list to be replaced
     * @return   true to replace existing list, false to update
     */
    public boolean isReplaceGroups() {
        return this.isReplaceGroups;
    }
    
    /**
     * Get the status of the Groups list to be updated or not
     * @return   true to update existing list, false to replace
     */
    public boolean isUpdateGroups() {
        return this.isupdateGroupsList;
    }
    
    public boolean isRemoveMembers() {
        return this.isRemoveMembers;
    }
    
    public boolean isRemoveParents() {
        return this.isRemoveParents;
    }
    
    /**
     * Get the users list set for the group earlier.
     * @return          Array of user identities.
     *                  User Identity is passed as a native user identity or its OID.
     * @throws CSSCommunicationException 
     */
    public String[] getSetUserList() 
        throws CSSCommunicationException, CSSException
    {
        if(usersList == null) {
            usersList = new ArrayList();
        }

        return (String[]) usersList.toArray(EMPTY_STRING_ARRAY);
    }

    /**
     * Set a list of role associations.
     * @param pa string array of Provisioned Application ids
     * @param append if should append, or clear then set
     */
    public void setRolesList(String[] pa, boolean append) {
        // modified is only ever raised here, so an unchanged list does not undo an earlier change.
        boolean b = mergeLists(this.role_associations, pa, append);
        if (b) {
            modified = b;
        }
    }
    
    /**
     * Sets the member groups list for the group. Specify a list of group native identity.
     * @param groupList     List of member groups. 
     *                      Group Identity is passed as native://cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP or its OID.
     * @param appendFlag    Append? If true, the passed list is added to existing list.
     *                      If false, existing list is over-written.
     * @throws CSSCommunicationException 
     * @throws CSSOperationNotSupportedException
     * @throws CSSCircularDependencyException
     */
    public void setGroupList(String[] groupList, boolean appendFlag) 
        throws CSSCircularDependencyException, 
               CSSCommunicationException,
               CSSException
    {
        long threadToken = 0;
        String flag = "setGroupList() success";
        try {
            threadToken = CSSLogger.entryMethod(new Object[]{groupList, new Boolean(appendFlag)});
            
            
            // The staged list is cleared before the null check, so a null array still discards
            // groups staged by an earlier call without setting any flag.
            this.groupsList = new ArrayList();
            
            if ( groupList == null )
            {
                return;
            }
            
            // If an empty list is passed to the method and append = false, then
            // the existing groups are deleted and a new array of groups is created
            if( groupList.length == 0 )
            {
                if(!appendFlag) {
                    isupdateGroupsList = true;
                    isReplaceGroups = true;
                }
                return;
            }
            
            // This is fetched recursively and holds the groups this group already sits under.
            // Adding any of them as a member would close a loop; that is checked below.
            ArrayList existing_members = this.provider.getParentForMemberDN(this.context, this.identity.getDN(), true);

            CSSGroupIF grp = null;
            CSSPrincipalIF caller;

            caller = provider.getUserByIdentity( context,
                "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER").getPrincipal();
            
            for(int i=0; i<groupList.length; i++)
            {
                if(this.groupsList.contains(groupList[i])) {
                    CSSLogger.debug("Group "+groupList[i]+" is already a member.");
                    continue;
                }

                // An exact, case-sensitive match is made before any lookup, so this fixed identity
                // is refused with code 1122 even when it could not be resolved.
                if ( groupList[i].equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
                {
                    throw new CSSOperationNotSupportedException(30L, 1122L);
                }
                
                grp = null;
                try {
                    grp = provider.getCSSAPIF().getGroupByIdentity(context, caller, groupList[i]);
                }
                catch (CSSNoProviderException ex) {
                    CSSLogger.debug("Provider not configured for group with identity:"+groupList[i]);
                }
                catch (CSSInvalidIdentityException ex) {
                    CSSLogger.debug("Invalid identity encountered:"+groupList[i]);
                }
                catch (CSSInvalidGroupException ex) {
                    CSSLogger.debug("Group with identity:"+groupList[i]+" doesn't exist");
                }
                
                // Groups that cannot be resolved are skipped silently. Only resolved groups are
                // checked for cycles and staged.
                if(grp != null) {
                    if ( existing_members.contains(groupList[i]))
                    {
                        throw new CSSCircularDependencyException(30L, 1123L,
                            new String[]{grp.getName()});
                    }
                    this.groupsList.add(groupList[i]);
                }
            }
            
            this.isupdateGroupsList = true;
            if(!appendFlag)
                this.isReplaceGroups = true;
        }
        catch(CSSException e)
        {
            flag = "setGroupList() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
    }

    /**
     * Get the groups list set for the group earlier.
     * @return          Array of groups.
     *                  Group Identity is passed as native://cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP or its OID.
     * @throws CSSCommunicationException 
     */
    public String[] getSetGroupList() 
        throws CSSCommunicationException, CSSException
    {
        if(this.groupsList == null)
            this.groupsList = new ArrayList();
            
        return (String[])this.groupsList.toArray(EMPTY_STRING_ARRAY);
    }
    
    /**
     * Sets the parents groups list for the group. Specify a list of group native identity.
     * @param parentGroups      Array of group identities.
     *                          Group Identity is passed as native://cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP or its OID.
     * @param appendFlag        If true, the passed list is added to existing list.
     *                          If false, existing list is replaced.     
     * @throws CSSCommunicationException 
     * @throws CSSCircularDependencyException
     */
    public synchronized void setParentGroups(String[] parentGroups, boolean appendFlag)
        throws CSSCircularDependencyException, CSSCommunicationException, CSSException
    {
        // synchronized keeps the reset and refill of parentList below from interleaving with
        // another call on the same object.
        long threadToken = 0;
        String flag = "setParentGroups() success";
        try {
            threadToken = CSSLogger.entryMethod(new Object[]{parentGroups, new Boolean(appendFlag)});
            
            // parentList is reset on every call, so a null array leaves it empty rather than
            // keeping the previous list.
            parentList = new ArrayList();
            if(parentGroups == null) // Do nothing
                return;
            
            // When appending, the current direct (non-recursive) parents are loaded first, so the
            // result is the existing parents plus the new ones. Otherwise the passed array
            // replaces them.
            if ( appendFlag )
            {
                parentList = provider.addAllUnique(parentList, provider.getParentForMemberDN(
                    context, this.identity.getDN(), false));
            }
            
            // If an empty list is passed - set the list to 'No Parent'
            if(parentGroups.length == 0)
            {
                // With an empty array the list holds the existing parents when appending, or stays
                // empty otherwise.
                return;
            }

            // Any requested parent already present in this group's recursive tree is refused as
            // circular with code 1125.
            ArrayList ch = provider.getGroupTree( context, this.getIdentity(), true);

            CSSGroupIF grp = null;
            CSSPrincipalIF caller;
            caller = provider.getUserByIdentity( context,
                "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER").getPrincipal();
            
            for ( int i=0; i<parentGroups.length; i++ )
            {
                if ( parentGroups[i].equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
                {
                    throw new CSSOperationNotSupportedException(30L, 1124L);
                } 
                
                grp = null;
                try {
                    grp = provider.getCSSAPIF().getGroupByIdentity(context, caller, parentGroups[i]);
                }
                catch (CSSNoProviderException ex) {
                    CSSLogger.debug("Provider not configured for group with identity:"+parentGroups[i]);
                }
                catch (CSSInvalidIdentityException ex) {
                    CSSLogger.debug("Invalid identity encountered:"+parentGroups[i]);
                }
                catch (CSSInvalidGroupException ex) {
                    CSSLogger.debug("Group with identity:"+parentGroups[i]+" doesn't exist");
                }
                
                if(grp != null) {

                    if (ch.contains(parentGroups[i]))
                    {
                        throw new CSSCircularDependencyException(30L, 1125L,
                            new String[]{grp.getName()});
                    }                    
                    parentList.add(parentGroups[i]);
                }
            }
        }
        catch(CSSException e)
        {
            flag = "setParentGroups() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
    }

    /**
     * Gets a list of parents groups.
     * @return      Array of groups.
     *              Group Identity is passed as native://cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP or its OID.
     */
    public String[] getSetParentGroups()
    {		    
        if(parentList != null)
            return (String[]) parentList.toArray(EMPTY_STRING_ARRAY);
        else
            return EMPTY_STRING_ARRAY;
    }

    /**
     * Sets a group property
     * @param key   Name of the group property.
     * @param value Value of the group property.
     * @throws CSSIllegalArgumentException
     */
    public void setGroupInfo(String key, Object value) throws CSSIllegalArgumentException
    {
        // Hashtable rejects null keys and values, so they are turned into code 1108 here. This
        // setter does not raise modified.
        if(key == null || value == null)
            throw new CSSIllegalArgumentException(30L, 1108L, new String[]{"error.css.arg.groupInfo"});
        
        // Add the new property
        properties.put(key, value);
    }

    /**
     * Sets updated group properties.
     * @param info      Group properties
     */
    public void setGroupInfo(Map info)
    {
        // The maps are compared before copying so that modified is raised only on a real change.
        // info must not be null, because the Hashtable copy constructor rejects it.
        boolean b = !properties.equals(info);
        if (b)
            modified = b;
        properties = new Hashtable(info);    
    }

    /**
     * Returns the group native identity
     */
    public String getIdentity()
    {
        // Convert the identity object which is a string and return
        return (identity == null ? null : identity.toString());  
    }

    /**
     * Returns the name of the group.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns description for the group.
     */
    public String getDescription()
    {
        // A stored "-" counts as no description and comes back as an empty string.
        if (description != null && description.equals("-")) {
            return "";   
        }
        return description;
    }

    /**
     * Returns list of users which belong to the group (top level users only).
     * Users Identity is returned as a native user identity or its OID.
     */
    public synchronized String[] getUserList() 
        throws CSSCommunicationException, CSSException
    {
        long threadToken = 0;
        String flag = "getUserList() success";
        try {
            threadToken = CSSLogger.entryMethod();
            
            CSSPrincipalIF caller;
            caller = provider.getUserByIdentity( context,
                "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER").getPrincipal();
            // This is always fetched fresh and holds direct members only (recursive false), unlike
            // getUsersList, which caches.
            ArrayList user_list = provider.getUsersForGroup(this.context, caller,
                this.getIdentity(), false);
            return (String[]) user_list.toArray(EMPTY_STRING_ARRAY);
        }
        catch(CSSException e)
        {
            flag = "getUserList() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
    }

    /**
     * Returns array of user native identities within this group. If the group has any 
     * nested groups, users within these groups are returned as well. 
     * Users Identity is returned as a native user identity or its OID.
     * @param luif  Logged in user's PrincipalIF 
     * @param recursive If true send all user DNs else send only the users at the top level
     * @throws CSSCommunicationException
     * @throws CSSException
     */
    public String[] getUsersList( CSSPrincipalIF luif, boolean recursive )
        throws CSSCommunicationException, CSSException
    {
        long threadToken = 0;
        String flag = "getUsersList() success";
        try {
            threadToken = CSSLogger.entryMethod(new Object[]{luif, new Boolean(recursive)});

            // The result is cached per recursive value. Later calls with the same recursive value
            // return the same list whatever luif they pass, and changes to membership made since
            // then are not seen.
            if(userList == null || userListRecursive != recursive) {
                userList = provider.getUsersForGroup(context, luif, getIdentity(), recursive);
                userListRecursive = recursive;
            }
        
            return (String[]) userList.toArray(EMPTY_STRING_ARRAY);
        }
        catch(CSSException e)
        {
            flag = "getUsersList() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
    }
    
    /**
     * Gets a list of role identities for the group for an application. Identities are
     * returned in the form:
     * native://CommonName=Connector Policies,ou=Applications,dc=css,dc=hyperion,dc=com?ROLE
     *
     * @param lcpf the logged in user's principal (as a CSSPrincipalIF)
     * @param appName the application name
     * @param recursive if inherited roles should be included
     */
    public String[] getRolesList(CSSPrincipalIF lcpf, String appName, boolean recursive) 
        throws CSSAuthorizationException, CSSCommunicationException, CSSException
    {
        long threadToken = 0;
        String flag = "getRolesList() success";
        try {
            threadToken = CSSLogger.entryMethod(new Object[]{lcpf, appName, new Boolean(recursive)});            
            
            NativeProvider np = CSSAPIImpl.getNativeProvider();

			
			Object[] params = null;
            
            // Get the application instance
            CSSApplicationInstance appInst = np.getApplicationInstance(this.context, appName);


			// Parent groups come from the cached getParentGroups, which refetches when the
			// recursive value differs from the cached one.
			ArrayList role_list = np.getRolesForGroupInApplicationAsList(this.context, lcpf,
                this.identity.toString(), this.getParentGroups(lcpf, recursive), appInst,
                recursive, true, true);  
            
            return (String[])role_list.toArray(EMPTY_STRING_ARRAY);
            
        }
        catch(CSSException e)
        {
            flag = "getRolesList() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
    }

    /**
     * Returns list of groups to which an group belongs, as native identities.
     * @throws CSSCommunicationException 
     */		
    public synchronized String[] getGroupList() 
        throws CSSCommunicationException, CSSException
    {
        long threadToken = 0;
        String flag = "getGroupList() success";
        try {
            threadToken = CSSLogger.entryMethod();

            // The non-recursive tree for this group is fetched fresh on every call.
            ArrayList group_list = provider.getGroupTree(this.context, this.getIdentity(), false);
            return (String[]) group_list.toArray(EMPTY_STRING_ARRAY);
        }
        catch(CSSException e)
        {
            flag = "getGroupList() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
    }

    /**
     * Returns list of groups to which an group belongs, as native identities.
     * @param cpf	Logged in user's PrincipalIF
     * @param recursive	if should return all ancestors, or just first level parents
     * @throws CSSCommunicationException
     * @throws CSSException
     */		
    public synchronized String[] getGroupList(CSSPrincipalIF cpf, boolean recursive ) 
        throws CSSCommunicationException, CSSException
    {
        long threadToken = 0;
        String flag = "getGroupList() success";
        try {
            threadToken = CSSLogger.entryMethod(new Object[]{cpf, new Boolean(recursive)});
            
            ArrayList group_list = provider.getGroupTree(this.context, this.getIdentity(), recursive);
            return (String[]) group_list.toArray(EMPTY_STRING_ARRAY);
        }
        catch(CSSException e)
        {
            flag = "getGroupList() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
    }

    /**
     * Returns a copy of the group properties.
     */
    public Map getGroupInfo()
    {
        // A shallow clone: changing the returned map does not affect this group, but the values
        // are shared.
        return (Map)properties.clone();
    }

    /**
     * Returns the Common name from the group identity
     */
    public String getCommonName()
    {
        return getIdentity().substring(CONSTANT_PREFIX_LENGTH, getIdentity().length() -
            CONSTANT_SUFFIX_LENGTH );
    }

    static final int CONSTANT_PREFIX_LENGTH = "native://DN=cn=".length();
    
    static final int CONSTANT_SUFFIX_LENGTH = 
        ",ou=Groups,dc=css,dc=hyperion,dc=com?Group".length(); 

    /**
     * Gets an array of groups. The top level groups are returned by default.
     * If specified, an entire recursive group structure is returned i.e. the 
     * first level parents have parents as well and so on.
     * @param cpf           Logged in user's PrincipalIF.
     * @param recursive     If true the entire recursive group tree is returned.
     *                      If false, only the top level parents are returned. 
     * @throws CSSCommunicationException
     * @throws CSSException
     */
    public synchronized String[] getParentGroups(CSSPrincipalIF cpf, boolean recursive)
        throws  CSSCommunicationException, CSSException
    {
        long threadToken = 0;
        String flag = "getParentGroups() success";
        try {
            threadToken = CSSLogger.entryMethod(new Object[]{cpf, new Boolean(recursive)});            
            // The result is cached the same way, per recursive value. getRolesList also goes
            // through here.
            if ( parentListCache == null || parentListCacheRecursive != recursive ) {
                parentListCache = this.provider.getParentForMemberDN( this.context, this.identity.getDN(), recursive );
                parentListCacheRecursive = recursive;
            }
            
            return (String[]) parentListCache.toArray(EMPTY_STRING_ARRAY);
        }
        catch(CSSException e)
        {
            flag = "getParentGroups() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	
    }

    /**
     * This returns a copy of the ArrayList which holds the original
     * DN's of the original group members of this Group.
     */
    ArrayList getOriginalGroupList()
    {
        return (ArrayList) this.original_group_members.clone();
    }

    /**
     * Returns whether the contents differ: equal length with every incoming item already present
     * counts as unchanged. Example: to_list [a, b] and from [b, a] with append false gives false,
     * and to_list becomes [b, a]; from [a, c] gives true. Appending never removes duplicates, so
     * appending [a, b] to [a, b] returns false and leaves [a, b, a, b].
     */
    private boolean mergeLists(ArrayList to_list, String[] from_list, boolean appendFlag)
    {
        boolean bChanged = false;
        // A null array leaves the list untouched and reports no change. An empty array with
        // appendFlag false clears the list and reports a change only if the list was non-empty.
        if (from_list == null) {
            return bChanged;
        }

        if (from_list.length == to_list.size())
        {
            for(int i=0; i<from_list.length; i++) {
                if (!to_list.contains(from_list[i])) {
                    bChanged = true;
                    break;
                }
            }
        }
        else {
            bChanged = true;
        }

        if(!appendFlag) {
            to_list.clear();
        }
            
        for(int i=0; i<from_list.length; i++) {
            to_list.add(from_list[i]);
        }
        return bChanged;
    }

    public String[] getUsersList(Map providerContext, CSSPrincipalIF cpi, boolean recursive)
        throws CSSCommunicationException, CSSException {
            return null;
    }
    
    /**
     * Overriden equals() method.
     * @param obj       Object to compare with.
     * @returns         True if both objects represent the same group.
     */
    public boolean equals(Object obj)
    {
        // isInstance accepts this class or any subclass. The identity comparison ignores case, so
        // two groups whose identities differ only in letter case are equal.
        if ((obj == null) || ! (getClass().isInstance(obj)))
            return false; 
	 
        return ((CSSGroupIF)obj).getIdentity().equalsIgnoreCase(getIdentity());
    }
  
    /**
     * Overriden hashCode() method.
     * @returns         HashCode for the lowercase DN of the group.
     */
    public final int hashCode() 
    {
        // Zero means "not yet computed", so an identity whose lowercase hash is zero is rehashed
        // on every call. Lowercasing keeps this in step with the case-insensitive equals. A null
        // identity, as left by the default constructor, throws here.
        if (m_hashCode == 0) 
            m_hashCode = getIdentity().toLowerCase().hashCode();
        return m_hashCode; 
    }
  
    /**
     * Returns the group identity as a string. Overriden toString() method.
     */
    public String toString()
    {
        return getIdentity();
    }

    /** 
     * Gets an array of CSSNodeIF representing the top level parent groups of a group. If recursive is 
     * set to true all the parents of parents at each level are returned as children of the CSSNodeIF 
     * @param requestor The principal to execute the operation as
     * @param recursive if return complete tree, or just first level
     * @return An array of CSSNodeIF's representing groups
     */
    public CSSNodeIF[] getGroupsTree(CSSPrincipalIF requestor, boolean recursive)
        throws CSSAuthorizationException, 
               CSSCommunicationException,
               CSSException
    {
        long threadToken = 0;
        String flag = "getGroupsTree() success";
        try {
            threadToken = CSSLogger.entryMethod(new Object[]{requestor, new Boolean(recursive)});
            
            // The tree is built from the DN, not from the full identity string.
            return (CSSNodeIF[]) this.provider.getParentTreeForGroupDN(this.context, this.identity.getDN(), recursive).toArray(new CSSNodeIF[0]);
        }
        catch(CSSException e)
        {
            flag = "getGroupsTree() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
    }

    /**
     * Gets an array of role instances for all the applications readable by
     * this group.
     * @param properties The Provider Context.
     * @param requestor The principal to execute the operation as.
     * @return A list of CSSApplicationEntry instances.
     * @throws CSSException if an exception occurs.
     */
     public CSSApplicationEntry[] getAllRolesList(Map properties, CSSPrincipalIF requestor)
        throws CSSException
    {
        long threadToken = 0;
        String flag = "getAllRolesList() success";
        try {
            threadToken = CSSLogger.entryMethod(new Object[]{properties, requestor});
        
            NativeProvider np = CSSAPIImpl.getNativeProvider();

            String gn = this.getIdentity();
            // The parameter named properties shadows the field. It is the provider context passed
            // in, not this group's properties.
            CSSApplicationEntry[] children = np.getAllProvisionedAppsWithRoles(properties, requestor, gn);

            return children;
        }
        catch(CSSException e)
        {
            flag = "getAllRolesList() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
    }
    
    /**
     * This method captures the members which need to be removed from this group in set form.
     * 
     * @param identities Group Identity is passed as native://cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP or its OID.
     * @throws CSSException if an identity cannot be resolved
     */
    private void removeMembers(String[] identities) throws CSSException {

    	if( identities==null || 0 ==identities.length ) {
    		return; // nothing to remove
    	}
    	NativeProvider provider = CSSAPIImpl.getNativeProvider();
    	// Each call creates a new list, and both removeGroupList and removeUserList end here, so
    	// only the most recent call's identities are kept. isRemoveMembers stays true once set.
    	membersToRemove = new java.util.ArrayList();
    	Locale locale=CSSI18nUtility.getLocale(this.context);
    	String id = ""; 
    	// Non-native entries are rewritten in place to their native identity before the id is
    	// taken. Both callers pass an array built by toArray, so the arrays their own callers
    	// passed are untouched.
    	for( int i=0; i<identities.length; i++) {
    		// check how these identities are passed
    		if(!CSSIdentityHelper.getProviderType(locale, identities[i]).equalsIgnoreCase(CSSAPIIF.PROVIDER_TYPE_NATIVE)) {
    			// non-native identity is mapped to its native identity
    			identities[i] = provider.getNativeIdForExtId(this.context, identities[i]);
    		}
    		// Only the id part of each native identity is staged, not the full identity string.
    		id = CSSIdentityHelper.getId(locale,identities[i]);
			membersToRemove.add(id); 
    	}    	
    	isRemoveMembers = true;
    }

	/* (non-Javadoc)
	 * @see com.brinera.css.common.CSSNativeGroupIF#removeGroupList(com.brinera.css.common.CSSPrincipalIF rq, java.lang.String[])
	 */
	public void removeGroupList(CSSPrincipalIF userIdentity, String[] nativeGroupIdentities)
		throws CSSIllegalArgumentException, CSSInvalidIdentityException, CSSInvalidGroupException, 
			CSSOperationNotSupportedException, CSSException {
			
        long threadToken = 0;
        String flag = "removeGroupList() success";
        try {
            threadToken = CSSLogger.entryMethod(new Object[]{userIdentity, nativeGroupIdentities});

            if (userIdentity == null) {
            	throw new CSSIllegalArgumentException(30L, 1108L, 
                    	new String[] { "error.css.arg.principal" });
            }       
                
            // A null or empty array returns after the principal check and leaves any earlier
            // staged removals in place.
            if( nativeGroupIdentities==null || 0 ==nativeGroupIdentities.length ) {
        		return; // nothing to do
        	}
                                
            ArrayList uniqueIdentities = new ArrayList();
            for (int i = 0; i < nativeGroupIdentities.length; i++) { 
			    try { 
			    	// This check is inside the try, but its own catch below rethrows it unchanged,
			    	// so this identity aborts the whole call with code 1126.
			    	if ( nativeGroupIdentities[i].equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP") ) {
						throw new CSSOperationNotSupportedException(30L, 1126L);
					}
				 		
			    	/**
            		 * verify the group exists before queuing it for removal.
			    	 */
			        provider.getCSSAPIF().getGroupByIdentity(this.context, userIdentity, nativeGroupIdentities[i]);
			        // Reached only if the lookup succeeded. Any other CSSException is logged and
			        // the entry is dropped.
			        uniqueIdentities.add(nativeGroupIdentities[i]);
			    } catch (CSSInvalidIdentityException e) { 
			    	// An invalid identity or a missing group aborts the call with its own code,
			    	// and nothing is staged for removal.
			    	throw new CSSInvalidIdentityException ( 30L, 1113L, e);
			    } catch (CSSInvalidGroupException e) { 
			    	throw new CSSInvalidGroupException( 30L, 1040L, new String[]{nativeGroupIdentities[i]});
			    } catch (CSSOperationNotSupportedException e) { 
			    	throw e;
			    } catch (CSSException e) { 
			    	// just log the exception and complete the operation
			    	CSSLogger.warn("Cannot perform operation on group: " + nativeGroupIdentities[i], e);
			    }
            }
            removeMembers( (String[])uniqueIdentities.toArray(EMPTY_STRING_ARRAY) );
        }
        catch(CSSException e)
        {
            flag = "removeGroupList() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
			
	}

	/* (non-Javadoc)
	 * @see com.brinera.css.common.CSSNativeGroupIF#removeUserList(com.brinera.css.common.CSSPrincipalIF, java.lang.String[])
	 */
	public void removeUserList(CSSPrincipalIF userIdentity, String[] nativeUserIdentities)
			throws CSSIllegalArgumentException, CSSInvalidIdentityException,
			CSSInvalidUserException, CSSException {
		
        long threadToken = 0;
        String flag = "removeUserList() success";
        try {
            threadToken = CSSLogger.entryMethod(new Object[]{userIdentity, nativeUserIdentities});

            if (userIdentity == null) {
            	throw new CSSIllegalArgumentException(30L, 1108L, 
                    	new String[] { "error.css.arg.principal" });
            }       
                
            if( nativeUserIdentities==null || 0 ==nativeUserIdentities.length ) {
        		return; // nothing to do
        	}
                                
            ArrayList uniqueIdentities = new ArrayList();
            String loginUser = null;
            for (int i = 0; i < nativeUserIdentities.length; i++) { 
			    try { 
			    	/**
            		 * verify the user exists before queuing it for removal.
			    	 */
			        provider.getCSSAPIF().getUserByIdentity(this.context, userIdentity, nativeUserIdentities[i]);
			        
			        // logged in user cannot remove himself
				    if(userIdentity.getIdentity().equalsIgnoreCase(nativeUserIdentities[i])){
				    	// The requestor's own identity is matched without regard to case. The
				    	// lookup above runs first, so an invalid self identity still throws.
				    	CSSLogger.warn("Logged in user: " + nativeUserIdentities[i] + " cannot remove himself"); 
					} else {
			        	uniqueIdentities.add(nativeUserIdentities[i]);
					}
			    } catch (CSSInvalidIdentityException e) { 
			    	throw new CSSInvalidIdentityException ( 30L, 1065L, new String[]{nativeUserIdentities[i]}, e);
			    } catch (CSSInvalidUserException e) { 
			    	throw new CSSInvalidUserException( 30L, 1039L, new String[]{nativeUserIdentities[i]});
			    } catch (CSSException e) { 
			    	// just log the exception and complete the operation
			    	CSSLogger.warn("Cannot perform operation on user: " + nativeUserIdentities[i], e);
			    }
            }
            removeMembers( (String[])uniqueIdentities.toArray(EMPTY_STRING_ARRAY) );
        }
        catch(CSSException e)
        {
            flag = "removeUserList() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	      	
	}
	
	/**
	 * This method returns list of the identities to be removed from current group.
	 * @return
	 */
	public String[] getRemoveMembersList(){
		 // The list is created lazily so that callers get an empty array, not null, before any
		 // removal is staged.
		 if(membersToRemove == null) {
	            membersToRemove = new ArrayList();
	     }
		 return (String[])membersToRemove.toArray(EMPTY_STRING_ARRAY);
	}

	/* (non-Javadoc)
	 * @see com.brinera.css.common.CSSNativeGroupIF#removeFromParentGroups(com.brinera.css.common.CSSPrincipalIF, java.lang.String[])
	 */
	public void removeFromParentGroups(CSSPrincipalIF userIdentity, String[] nativeParentGroupIdentities)
			throws CSSIllegalArgumentException, CSSInvalidIdentityException,
			CSSInvalidGroupException, CSSOperationNotSupportedException, CSSException {

		long threadToken = 0;
        String flag = "removeFromParentGroups() success";
        try {
            threadToken = CSSLogger.entryMethod(new Object[]{userIdentity, nativeParentGroupIdentities});

            if (userIdentity == null) {
            	throw new CSSIllegalArgumentException(30L, 1108L, 
                    	new String[] { "error.css.arg.principal" });
            }       
                
            if( nativeParentGroupIdentities==null || 0 ==nativeParentGroupIdentities.length ) {
        		return; // nothing to do
        	}
                
        	Locale locale = CSSI18nUtility.getLocale(this.context);
        	parentsToRemove = new ArrayList();
        	String id = ""; 
            for (int i = 0; i < nativeParentGroupIdentities.length; i++) { 
			    try { 
			    	
			    	// The same fixed identity and code 1126 as in removeGroupList; its own catch
			    	// below rethrows it.
			    	if (nativeParentGroupIdentities[i].equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP") ) {
					throw new CSSOperationNotSupportedException(30L, 1126L);
				}	
			    	/**
			    	 * fetch the group to be removed and add its id to the removal list only if it is native.
			    	 */
			        provider.getCSSAPIF().getGroupByIdentity(this.context, userIdentity, nativeParentGroupIdentities[i]);
			        // A non-native parent fails here with a plain CSSException. The generic catch
			        // below only logs it, so such a parent is skipped and the call does not abort.
			        if(!CSSIdentityHelper.getProviderType(locale, nativeParentGroupIdentities[i]).equalsIgnoreCase(CSSAPIIF.PROVIDER_TYPE_NATIVE)){
			        	throw new CSSException(30L, 1127L);
			        } 
			        String nativeid = CSSIdentityHelper.getId(locale,nativeParentGroupIdentities[i]);
                	parentsToRemove.add(nativeid);
			    } catch (CSSInvalidIdentityException e) { 
			    	throw new CSSInvalidIdentityException ( 30L, 1065L, new String[]{nativeParentGroupIdentities[i]}, e);
			    } catch (CSSInvalidGroupException e) { 
			    	throw new CSSInvalidGroupException( 30L, 1040L, new String[]{nativeParentGroupIdentities[i]});
			    } catch (CSSOperationNotSupportedException e) { 
			    	throw e;
			    } catch (CSSException e) { 
			    	// just log the exception and complete the operation
			    	CSSLogger.warn("Cannot perform operation on group: " + nativeParentGroupIdentities[i], e);
			    }
            }
            // The removal flag is raised only when at least one parent resolved. parentsToRemove
            // is still replaced by this call's list even when that list ends up empty.
            if(parentsToRemove.size() != 0){
            	isRemoveParents=true;
            }
        }
        catch(CSSException e)
        {
            flag = "removeFromParentGroups() failed";
            throw e;
        }
        finally
        {
            CSSLogger.exitMethod(flag, threadToken);
        }	  
				
	}
	
	public String[] getRemoveParentGroups(){
		 if(parentsToRemove == null) {
			 parentsToRemove = new ArrayList();
	     }
		 return (String[])parentsToRemove.toArray(EMPTY_STRING_ARRAY);
	}


}
