package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSCircularDependencyException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.spi.util.jndi.CSSDirContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 *	Implements the CSSNativeRoleIF Interface.
 *  <P>
 */
public class  NativeRole implements CSSNativeRoleIF {

    /**
     *  Unique identifier of this role in the native provider. The
     *  string is expected to be unmodifiable because role identity can
     *  be used as unique identifier in the repository.
     */
    public NativeIdentity identity;
    /**
     *  The name of the  role. The name is
     *  expected to be a human readable string.
     */
    protected String name;
    /**
     *  The description of the role
     */
    protected String description;
    // map to hold localized names
    protected Map localizedNames = new HashMap();
    // map to hold localized descriptions
    protected Map localizedDescriptions = new HashMap();
    // names of direct role members
    protected ArrayList directRoleMembers = new ArrayList();
    // product types this role can be used with
    private ArrayList productTypes = new ArrayList();
    /**
     *  The role context required to access the repository
     */
    protected  Map context;
    /**
     *  Additional info of the role as property list.
     */
    protected Hashtable properties = new Hashtable();
    // native provider instance
    protected NativeProvider provider;
    /**
     *  Defines an empty String array, style standard.
     */
    private String[] EMPTY_STRING_ARRAY = new String[0];
    // holds the ArrayList of current role members that are read from the directory
    private     ArrayList original_role_members = new ArrayList( 5 );
    // holds the ArrayList of all role members
    private     ArrayList role_members = new ArrayList( 5 );
    //holds the indirect members
    private     ArrayList indirect_role_members = new ArrayList( 50 );
    // flag indicating that is current value of the attribute is a completely new value
    // (the value is never read from directory)
    private     boolean overwriteFlag = false;
    // is true if role members already read from the directory
    private boolean isDirectMembersInitialized = false;
    // is true if indirect members already read from the directory
    private boolean isIndirectMembersInitialized = false;
    // is true if role is new and was no stored/commited to directory.
    private     boolean isNewInstance = false;
    // role's members has been modified
    private     boolean modified = false;
    // true if role is read only
    private     boolean readonly = false;
    // locale info
    private String localeCode = "se_DF";

    /**
     * Default constructor
     */
    public NativeRole() {
        // A role built this way has no identity, so getIdentity and toString return null until one
        // is assigned.
        isNewInstance = true;
    }

    /**
     *  Constructs a role from the identity string passed to this method.
     *  The constructor also takes in the authentication information required
     *  to access the role properties and to manage relationships with a given
     *  role.
     *  @param identity the ID string to construct the role.
     *  @param context   authentication parameters using which the role can access
     *  its various properties (like role info) and/or relationships with other
     *  roles
     *  @exception CSSInvalidIdentityException thrown when the identity is not valid
     *  @exception CSSIllegalArgumentException identity string is not valid
     */
    public NativeRole( String identity, Map context )
       throws CSSInvalidIdentityException, CSSIllegalArgumentException {
        // The provider is not set here. setProviderContext must be called before the member
        // methods, which use the provider field.
        this.identity = new NativeIdentity( identity, context );
        this.context = context;
    }

    /**
     * Sets the local code.
     *
     * @param localeCode The localeCode to set
     */
    protected void setLocaleCode(String localeCode) {
        this.localeCode = localeCode;
    }

    /**
     * Returns the local code.
     * @return String
     */
    protected String getLocaleCode() {
        return localeCode;
    }

    /**
     *  Returns the role's identity.
     *  @return String representation of the identity of the role NOT null unless
     *  this instance of the role was not fully loaded
     */
    public String getIdentity() {
        String id = null;
        if ( this.identity != null ) {
           id = identity.toString();
        }
        return id;
    }

    /**
     *  Gets the role's name
     *  @return String representation of the name of the role
     */
    public String getName() {
        return name;
    }

    /**
     *  Sets the role's name.
     *  @param name the name of the role
     */
    public void setName( String name ) {
        this.name = name;
    }

    /**
     *  Sets the role's description. A null description or the String "-"
     *  is reported as an empty description by <tt>getDescription</tt>.
     */
    public void setDescription( String description) {
        this.description = description;
    }

    /**
     *  Sets the provider instance and the CSS context information that might
     *  be required for creation of active objects in the getXXX methods
     *  @param provider Instance of the native provider for creation of Objects
     *  @param context  Authentication information using which the active objects
     *  can access their repository specific properties
     */
    protected void setProviderContext( NativeProvider provider, Map context ) {
        this.provider = provider;
        this.context = context;
    }

    /**
     *  Returns the role's description if present for the role.
     *  @return String description of the role. It will never be null.
     */
    public String getDescription() {
        // A stored "-" is treated the same as no description.
        return ( this.description == null || this.description.equals( "-" ) ?
                "" : this.description);
    }

    /**
     * String representation of this instance
     * @return String
     */
    public String toString() {
        return getIdentity();
    }

    /**
     *  Gets the parent group memberships. Not supported by this role; always returns null.
     *  @param principal the principal on whose behalf the call is being made
     *  @param indirect if true will return the full tree of indirect role inclusion
     *  @return null
     */
    public String [] getParentGroups( CSSPrincipalIF principal,
                                      boolean indirect) throws CSSException {
          return null;
    }

    /**
     *  Gets the product types that this role can be used with.
     *  @return array of unordered String product types
     */
    public String [] getProductTypes() {
        // Types come back in the order they were added, including duplicates, or as an empty array
        // when none were added.
        return (String [])productTypes.toArray( EMPTY_STRING_ARRAY );
    }

    /**
     *  Adds the product type that this role is valid with
     *  @param productType product for which this role can be used;
     *  a null or empty value results in a RuntimeException
     */
    public void addProductType( String productType ) {
        if ( productType == null || productType.length() < 1 ) {
            String errorMessage = CSSErrorCodeUtility.getErrorMessage(
                30L,
                1108L,
                new String[]{"error.css.arg.productType"});
            throw new RuntimeException( errorMessage );
        }
        // Duplicates are not filtered.
        this.productTypes.add( productType );
    }

    /**
     *  Returns the role properties.
     *  The string returned by key <tt>cssIsPreConfigured</tt> will be <code>TRUE</code>
     *  for pre configured role
     *
     *  @return Map map of name value pairs backing this role
     */
    public Map getRoleInfo() {
       // The live Hashtable is returned, so changes made by callers affect this role directly.
       return properties;
    }

    /**
     *  Sets the role info property. Calling this method
     *  add a new name-value pair in the role's property set
     *  @param key name of the property, must not be null
     *  @param value value of the property, must not be null
     */
    public void setRoleInfo( String key, Object value ) throws CSSIllegalArgumentException {
        // Hashtable rejects null keys and values. Checking here reports the error with a CSS error
        // code instead.
        if ( key == null || value == null ) {
            throw new CSSIllegalArgumentException( 30L,
                1108L,
                new String[]{"error.css.arg.roleInfo"});
        }
        this.properties.put(key,value);
    }

    /**
     *  Checks if the role is preconfigured.
     *
     *  @return <code>true</code> if role is pre configured for the product else
     *  <code>false</code>
     */
    public boolean isPreConfigured() {
        boolean preConfigured = false;
        if ( this.properties != null ) {
           // Only the exact upper-case string "TRUE" counts. The stored value is cast to String
           // before comparing.
           preConfigured = "TRUE".equals(
                ( String )this.properties.get( "cssIsPreConfigured" ) );
        }
        return preConfigured;
    }

    /**
     *  Return the role members of this role.
     *
     *  @return String [] the unique identities of roles belonging to this group
     *  @param principal the principal on whose behalf the call is being made
     *  @param indirect if true will return the full tree of indirect role inclusion
     *  in the role membership hierarchy
     *  @exception  CSSException  all applicable exceptions
     */
    public synchronized String[] getRoleTree(
            CSSPrincipalIF principal, boolean indirect) throws CSSException {

        long start=0;
        String resultMsg = "getRoleTree() success"; // overly optimistic...
        long subjectHashCode = CSSLogger.entryMethod(
                new Object[]{principal, new Boolean(indirect)});

        // initialize the list of direct members if it not already initialized
        try {
            // Failures while loading members reach the caller, so no partial list is returned.
            initializeRoleMemberList();
            // This must run after the direct members are loaded, because direct members are
            // removed from the indirect list.
            if (indirect)
                initializeIndirectRoles(this.context, principal, indirect_role_members, getIdentity());
        } catch( CSSException e) {
            // a walk cut short leaves no cached indirect list behind
            isIndirectMembersInitialized = false;
            throw e;
        }

        ArrayList returnRoles = new ArrayList();

        // Direct members come first. The indirect ones are appended after them, since mergeLists
        // appends when its third argument is true.
        mergeLists( returnRoles,
                (String [])role_members.toArray(this.EMPTY_STRING_ARRAY), false );

        if (indirect) {
            mergeLists( returnRoles,
                (String [])indirect_role_members.toArray(this.EMPTY_STRING_ARRAY), true );
        }

        // exclude the Nobody role
        returnRoles.remove("native://DN=cn=Nobody,dc=css,dc=hyperion,dc=com?ROLE");

        CSSLogger.exitMethod( resultMsg, subjectHashCode );
        return (String[]) returnRoles.toArray(this.EMPTY_STRING_ARRAY);
    }

    /**
     *  Does nothing for this role.
     *  @param roleInfo the valid property list of name-value pairs
     */
    public void setRoleInfo(
        Map roleInfo) {
    }

    /**
     *  Sets the role preconfigured property
     *  @param preConfigured true if role is managed
     */
    public void setPreConfigured( boolean preConfigured) {
        // Passing false does not remove a flag that was already stored.
        if( preConfigured ) {
            try {
                this.setRoleInfo( "cssIsPreConfigured", "TRUE");
            } catch(CSSIllegalArgumentException e) {
                CSSLogger.debug("Ignoring CSSIllegalArgumentException while setting perconfigure", e);
            }
        }
    }

    /**
     *  Adds to or set the role's members to the passed in Collection.
     *
     *  @param roles the valid ID strings of Roles to be associated with the role
     @param append if true the <code>roles</code> are added to the existing tree, else
     *  all existing role membership will be removed and <code>roles</code> will be set
     *
     @exception CSSIllegalArgumentException a role shares no product type with this role
     @exception CSSCircularDependencyException a role is this role or one of its parents
     */
    public synchronized void setRoleTree( String [] roles, boolean append)
                                throws CSSCircularDependencyException, CSSException{

        long start=0;
        String resultMsg = "setRoleTree() success"; // overly optimistic...
        long subjectHashCode = CSSLogger.entryMethod(
                new Object[]{roles, new Boolean(append)});
        try {
            initializeRoleMemberList();
        } catch( CSSException e) {
            CSSLogger.debug("CSSException while reading role members for setting role tree", e);
            resultMsg = "setRoleTree() failed";
            CSSLogger.exitMethod( resultMsg, subjectHashCode );
            throw e;
        }
        try {
        // verify that there exist no circular dependencies
        ArrayList parentRoles =
            provider.getParentRolesForDN( context, identity.getDN(), true);

        // we need the refrence to CSSAPIImpl
        NativeProvider provider = CSSAPIImpl.getNativeProvider();

        if (roles != null) {
            HashMap productTypeHash = null;
            ArrayList intersectList = null;
            // Every role is checked before anything is merged. One failing entry throws and leaves
            // role_members as it was.
            for(int i=0;i<roles.length;i++) {
                String [] productTypes = provider.getRoleByIdentity(this.context, roles[i]).getProductTypes();
                boolean foundProduct = false;
                // A role needs at least one product type in common with this role. If either side
                // has no product types, the check fails.
                for (int j=0;j<productTypes.length;j++) {
                    if (this.productTypes.contains(productTypes[j])) {
                        foundProduct = true;
                        break;
                    }
                }
                if (!foundProduct) {
                    throw new CSSIllegalArgumentException(30L, 6514L);
                }
                if (parentRoles.contains(roles[i]))
                    throw new CSSCircularDependencyException( 30L,
                        1079L);
                // A role may not contain itself. Adding one of its parents would also close a
                // loop, which the check above rejects.
                if (roles[i].equals( getIdentity() ) ) {
                    throw new CSSCircularDependencyException( 30L,
                                    1079L);
                }
            }
        }

        // add roles and flag as modified role if necessary
        boolean modified = mergeLists( this.role_members, roles, append);
        // The modified flag is only ever raised here. A call that changes nothing leaves an
        // earlier true in place.
        if( modified)
            this.modified = modified;
        }catch ( CSSException e) {
            resultMsg = "setRoleTree() failed";
            throw e;
        }finally{
            CSSLogger.exitMethod( resultMsg, subjectHashCode );
        }
    }

    //	 methods for localized names handling
    public void setLocalizedNames( Map map ) {
        // Entries are merged into the existing map, and equal keys are overwritten. A null map
        // throws NullPointerException.
        Iterator keys = map.keySet().iterator();
        String key;
        while(keys.hasNext()) {
            key = (String)keys.next();
            this.localizedNames.put(key,map.get(key));
        }
    }

    public void addLocalizedName( String localeCode, String name ) {
              this.localizedNames.put(localeCode,name);
    }

    public Map getLocalizedNames() {
        // The live map is returned.
        return this.localizedNames;
    }

    // methods for localized descriptions handling
    public void setLocalizedDescriptions( Map map ) {
        // Merges the same way as setLocalizedNames.
        Iterator keys = map.keySet().iterator();
        String key;
        while(keys.hasNext()) {
            key = (String)keys.next();
            this.localizedDescriptions.put(key,map.get(key));
        }
    }

    public void addLocalizedDescription( String localeCode, String name ) {
              this.localizedDescriptions.put(localeCode,name);
    }

    public Map getLocalizedDescriptions() {
        return this.localizedDescriptions;
    }

    // method for adding/getting role members
    public void addDirectRoleMembers( String children ) {
        this.directRoleMembers.add(children);
    }

    public ArrayList getDirectRoleMembers() {
        // This list is separate from role_members, which getRoleTree reads.
        return this.directRoleMembers;
    }

    public boolean getOverwriteFlag() {
        return this.overwriteFlag;
    }

    /**
     * Adds a String array of role names to a role list.
     *
     * @param  list                  Base role list to which to add the children roles.
     * @param  rhsRoles              String array of child roles to add to the base list.
     * @param  replace               If false the base list is cleared before
     *                              the delta set is added.
     * @return  boolean  true if was any changes, otherwise false.
     */
    private boolean mergeLists( ArrayList list, String [] rhsRoles, boolean replace) {
        // A change is reported when the sizes differ, or when some incoming role is absent from
        // the list. Order is ignored: list [A,B] with incoming [B,A] gives false, while incoming
        // [A,C] or [A] gives true. Null input returns false and leaves the list untouched even
        // when it would otherwise be cleared.
        boolean wasModified = false;

        // indicates that there are no roles to add and therefore
        // the final list will produce no differences
        if (rhsRoles == null)
            return wasModified;

        // if the number of objects are not equal then there
        //  was definitely a modification
        if( rhsRoles.length == list.size()) {

            // do an exhaustive compare
            for( int i=0;i<rhsRoles.length;i++){
                // return true if list does not contains role
                if( !list.contains( rhsRoles[i])) {
                    wasModified = true;
                    break;
                }
            }

        } else {
            // there must be a modification
            // removal or addition of roles
            wasModified = true;
        }

        // blow away the list and replace with delta set
        if (!replace)
            list.clear();

        // When replace is true the incoming roles not already held are appended to the list.
        // When false, the list was cleared above, so the result equals the incoming array.
        for(int i=0;i<rhsRoles.length;i++)
            if( !replace || !list.contains( rhsRoles[i]))
                list.add( rhsRoles[i]);

        return wasModified;
    }

    /**
     * Retrieves the current list of role members from the LDAP directory
     * by doing a fetch of the unique member attribute for role's DN
     */
    protected void initializeRoleMemberList() throws CSSException {
        // A role built with the default constructor was never stored, so its members come only
        // from setRoleTree and the directory is not read.
        if( isDirectMembersInitialized || isNewInstance)
            return;

        CSSDirContext urlContext=null;
        CSSDirContext roleDirContext=null;
        try {

            urlContext =
                provider.helper.getURLContext(context, 1,
                    provider.getProperty( provider.ROLE_URL_KEY));
            Name childName = identity.getRDN(urlContext);
            roleDirContext =  provider.getContext(urlContext, childName, 1);

            // get all the directly included roles tree, create role identities from DNs
            String [] returnAttribute = new String[]{
                "cn",
                NativeProviderBase.ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY};
            Attributes attributes = roleDirContext.getAttributes(
                childName, returnAttribute );
            Attribute roleMembers = attributes.get(
                NativeProviderBase.ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY);
            String roleName = attributes.get("cn").toString();

            NamingEnumeration roleLists = null;
            if ( roleMembers != null){
                // a role may have no members
                roleLists = roleMembers.getAll();
            }

            String childRoleDN;
            ArrayList listRoleIdentities = new ArrayList();
            String roleIdentity = null;
            if( roleLists != null ) {
                while(roleLists.hasMoreElements()){
                    childRoleDN = ( String )roleLists.nextElement();
                    // use NativeHelper convenience method for creating
                    // role identities with native contexts
                    roleIdentity = NativeHelper.getRoleIdentity( provider, childRoleDN);
                    // Member DNs for which no role identity can be built are dropped silently.
                    if( roleIdentity != null)
                        listRoleIdentities.add( roleIdentity);
                }
            }

            // update role_members
            this.original_role_members = listRoleIdentities;
            // role_members gets its own copy, so edits through setRoleTree leave the members as
            // read from the directory in original_role_members.
            this.role_members = ( ArrayList )this.original_role_members.clone();
            isDirectMembersInitialized = true;
        } catch(NameNotFoundException e) {
            // no such role exists
            String id = getIdentity() != null ? getIdentity() : "<unknown>";
            CSSLogger.debug("No children roles found.  Identity=" +id);
            // The initialized flag stays false here, so a later call queries the directory again.
            return;
        } catch(Exception e) {
            String id = getIdentity() != null ? getIdentity() : "<unknown>";
            // Any other failure is wrapped with the role identity, or "<unknown>" when the role
            // has none.
            throw new CSSException( 30L,
                6527L,
                new String [] {id},  e);
        } finally {
            // Both contexts are closed on every path; closeConnection tolerates null for a context
            // that was never opened.
            closeConnection( urlContext);
            closeConnection( roleDirContext);
        }
    }

    /**
     * Collects the indirectly contained roles of the given role, excluding
     * this role and its direct members.
     *
     * @param roleContext
     * @param principal
     * @param listAllContainedRoles
     * @param roleIdentity
     * @throws CSSException
     */
    private void initializeIndirectRoles(
            Map roleContext, CSSPrincipalIF principal,
            ArrayList listAllContainedRoles,
            String roleIdentity) throws CSSException{
        if( isIndirectMembersInitialized)
            return;

        // recurse the role tree to get all role members
        recurseChildRoles( roleContext, principal, listAllContainedRoles, roleIdentity);

        // remove this role itself
        if( listAllContainedRoles.contains( getIdentity()))
            listAllContainedRoles.remove( getIdentity());

        // remove the direct members
        String [] directMember = (String [])role_members.toArray(this.EMPTY_STRING_ARRAY);
        if ( directMember == null)
            return;

        for(int i=0;i<directMember.length;i++){
            // One removal is enough, because recurseChildRoles adds each identity only once.
            if( listAllContainedRoles.contains( directMember[i]))
                listAllContainedRoles.remove( directMember[i]);
        }
    }

    /**
     *  recursively adds the child role members of the given role
     */
    private void recurseChildRoles(Map roleContext, CSSPrincipalIF principal, ArrayList listAllContainedRoles, String roleIdentity) throws CSSException {

        // Only direct members are requested at each level; depth comes from this method recursing.
        // Each child's descendants are added before the child itself, so R having A and A having B
        // yields [B, A].
        String [] directRoleTrees = provider.getNativeRoleByIdentity( roleContext, principal, roleIdentity).getRoleTree( principal, false);

        if(directRoleTrees ==null || directRoleTrees.length < 1)
            return;

        for(int i=0;i<directRoleTrees.length;i++){
            recurseChildRoles( roleContext, principal, listAllContainedRoles, directRoleTrees[i]);
            if( !listAllContainedRoles.contains( directRoleTrees[i]))
                listAllContainedRoles.add( directRoleTrees[i]);
        }
        // This is set at any level that found members, including inner calls. After that,
        // initializeIndirectRoles returns the cached list without walking the tree again.
        isIndirectMembersInitialized = true;
    }

    /**
     *  Common code to close a connection. Suppresses any exceptions that
     *  arise while closing the context
     *  @param ctx the context to be closed
     */
    private void closeConnection( DirContext ctx) {
        try{
            if(ctx != null)
                ctx.close();
        } catch( Exception e) {
            // Close failures are only logged, so they never replace an exception already leaving
            // the try block in the caller.
            CSSLogger.warn("Ignoring Exception while closing connection ", e);
        }
    }
}
