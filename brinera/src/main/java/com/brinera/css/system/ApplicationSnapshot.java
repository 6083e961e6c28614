/*
 * Builds an in-memory map of which users and groups hold which roles in each application by
 * searching the directory under ou=Projects for role-relationship entries. A factory method picks
 * or builds the role, group-hierarchy and external-identity retrievers. The constructor then runs
 * loadAppInfo to collect application names and container paths, when asked to, and after that
 * loadProvisioningInfo. That method composes an LDAP filter and runs either one subtree search or
 * one one-level search per requested application. Each matching entry becomes role grants on an
 * ApplicationProvisionInfo in m_applications, created the first time its application name is seen,
 * while the role queries of ProvisionRetriever are passed straight to the role retriever.
 */
package com.brinera.css.system;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSRoleLWIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.datastructures.LowHashcodeString;
import com.brinera.css.spi.impl.nv.NativeProviderBase;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.system.util.Utils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * An in-memory, transient representation of all application
 * Provisioning info.
 *
 * NOT IMMUTABLE !
 *
 * This class is not required to be thread-safe.
 */
public class ApplicationSnapshot implements ProvisionRetriever
{
  // all application info about the entity
  private HashSet m_applications = new HashSet();

  private HashSet m_internalIds;
  private HashSet m_nativeIds;
  /**
   * Resolves loaded identities to internal ids in loadProvisioningInfo and member DNs to external
   * identities in both processProvisioningInfo methods, so it must be set before any loading
   * starts.
   */
  private ExternalRetriever m_extShot;
  /**
   * Null when the snapshot comes from the factory that takes no group retriever;
   * getGroupHierarchyRetreiver then returns null.
   */
  private GroupHierarchyRetriever m_groupShot;
  /**
   * Backs every role query method near the end of the class; none of the loading code here uses
   * it.
   */
  private RoleRetriever m_roleShot;

  
  // all application info that can be loaded from the Projects OU
  private Map m_apps = new HashMap();

  // This map stores appURLs indexed against the appnames
  private Map m_appUrls = new HashMap();

  /**
   * Every search runs against this context, so ou=Projects and the stored application paths are
   * relative to it.
   */
  private DirContext m_context;
  
  /**
   * When true, loadProvisioningInfo skips the LOAD_FACTOR check and always restricts a subtree
   * search by cssAppId for a non-empty entity set; only the last factory sets it.
   */
  private boolean m_useKennedySchema;

  private static final String PROJECTS_DN = "ou=Projects";

  // marker for bind entries
  private static final String PROV_OU = "ou=RoleRelationships";
  private static final int PROV_OU_LENGTH = PROV_OU.length();

  private static final String ROLE_RELATIONSHIPS = "(objectClass=cssRoleRelationships)";

  private static final String APPS = "(objectClass=cssApplication)";

  private static final String ROLE_RELATIONSHIPS_FOR_USER_OR_APPS =
      "(|(objectClass=cssApplication)(objectClass=cssRoleRelationships))";

  private static final String OBJECT_CLASS_ATTRIBUTE = "objectClass";
  private static final String CSS_APPLICATION = "cssApplication";
  private static final String COMMON_NAME_ATTRIBUTE = "cn";
  private static final String CSS_ROLE_DN_ATTRIBUTE = "cssRoleDN";
  private static final String CSS_IDENTITY_ATTRIBUTE = "cssIdentity";
  private static final String CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE =
      "cssDisplayNameDefault";

  private static final String ROLE_RELATIONSHIPS_OR_APPS =
      "(|(objectClass=cssApplication)(objectClass=cssRoleRelationships))";

  // for distinguishing between a nativeUser and a nativeGroup
  private static final String GROUP_INDICATOR = "ou=Groups";

  /**
   * Prefix shared by the role identities built here and the native identities stripped in
   * getInternalIdForNativeIdentity and composeFilter.
   */
  private static final String NATIVE_DN = "native://DN=";
  private static final String USER_IDENTIFIER = "?USER";
  private static final String GROUP_IDENTIFIER = "?GROUP";
  private static final String ROLE_IDENTIFIER = "?ROLE";

  
  /**
   * With 100 application paths loaded and no Kennedy schema, 30 requested applications give 30 >
   * 25 and a single subtree search, while 20 give one one-level search per application.
   */
  private static final float LOAD_FACTOR = .25f;

  /** If the number of entities is more than this, then operation will be restricted
   * to a tree search.
   */
  private static final int ENTITY_CRITICAL_MASS = 140;

  // provisioning info is ambiguous
  private static final int USER = 15;
  /**
   * Type codes handed to ExternalRetriever.getCSSIdentity: GROUP for members whose DN contains
   * ou=Groups, USER for every other member.
   */
  private static final int GROUP = 1;

  /**
   * Used to complete re-bootstrap of all Provisioning Info
   *
   * @param context a <code>DirContext</code> object.
   * @throws CSSException if an error occurs
   */
  private ApplicationSnapshot(DirContext context, Set entities, 
                              String[] entitiesArray,
                              boolean populateApps, 
                              boolean look4ExtRetriever,
                              boolean look4GroupRetriever) throws CSSException
  {
    try {
      // The retrievers are built before loading because processProvisioningInfo calls m_extShot,
      // and the group snapshot is given the same ExternalSnapshot instance.
      m_context = context;
      m_roleShot = new RoleSnapshot(context);
      m_extShot = new ExternalSnapshot(context,entitiesArray)
;      
      m_groupShot = new GroupHiearchySnapshot(context,entitiesArray,(ExternalSnapshot)m_extShot, false,look4GroupRetriever);
    

      // loadAppInfo has to come before loadProvisioningInfo, which sizes its search on m_appUrls
      // and finds per-application containers in it; skipping it leaves that map empty.
      m_useKennedySchema = look4ExtRetriever;
      // for subsequent look-ups
      if(populateApps) loadAppInfo();
      loadProvisioningInfo(entities, entitiesArray);
    }
    catch(NamingException ne) 
    {
      // Any directory failure during construction comes out as a CSSException wrapping the
      // NamingException.
      throw new CSSException(33L, 1101L, ne);
    }
  }
  
  private ApplicationSnapshot(DirContext context, 
                              RoleRetriever roleRetriever,
                              GroupHierarchyRetriever groupRetriever,
                              ExternalRetriever ext, 
                              Set entities, 
                              Set supportingEntities,
                              boolean populateApps,
                              boolean useKennedySchema) throws CSSException {
    // Reuses the caller's retrievers instead of building new ones, so several snapshots can share
    // already loaded role and group data.
    m_context = context;
    m_roleShot = roleRetriever;
    m_extShot = ext;
    m_groupShot = groupRetriever;

 
    
    
    m_useKennedySchema = useKennedySchema;

    try {
      if (populateApps) {
        loadAppInfo();
      }
      // With supporting entities {a} and a group retriever that has loaded {b, c}, hs becomes {a,
      // b, c}; with null supporting entities hs stays empty and no member restriction applies.
      HashSet hs= new HashSet();
      
      if(supportingEntities!=null && supportingEntities.size() !=0 && m_groupShot!=null){
        hs.addAll(m_groupShot.getLoadedEntries());
      
      }
      if(supportingEntities!=null){
    	  hs.addAll(supportingEntities);
      }
      loadProvisioningInfo(entities,(String[] )hs.toArray(new String[0]));
    }
    catch (NamingException ne) {
      throw new CSSException(33L,
                             1101L, ne);
    }
  }
  

  /**
   * Factory method that returns a snapshot of all provisioning info
   * @param context a <code>DirContext</code> object.
   * @return a <code>com.brinera.css.system.ApplicationSnapshot</code> object.
   * @throws CSSException if an error occurs
   */

  public static ApplicationSnapshot getCompleteSnapshot(DirContext context) throws CSSException
  {
    // A null entity set means no application filter, so every role relationship under ou=Projects
    // is loaded.
    return new ApplicationSnapshot(context, null, null, true, false,false);
  }

  public static ApplicationSnapshot getSnapshot(DirContext context, String[] entities) throws CSSException
  {
    HashSet ent = new HashSet();
    Utils.addArrayToCollection(ent, entities);
     return new ApplicationSnapshot(context, ent, null, true, false,false);
  }
  
  public static ApplicationSnapshot getSnapshot(DirContext context, String[] entities,boolean populateApp) throws CSSException
  {
    // A true flag is passed on as the last constructor argument, which reaches
    // GroupHiearchySnapshot; application info is loaded either way.
    if(!populateApp)
      return getSnapshot(context, entities);
    HashSet ent = new HashSet();
    Utils.addArrayToCollection(ent, entities);
     return new ApplicationSnapshot(context, ent, null, true, false,populateApp);
  }

  public static ApplicationSnapshot getSnapshotForEntities(DirContext context, String[] entities,String[] associatedEntities) throws CSSException
  {
    HashSet ent = new HashSet();
    Utils.addArrayToCollection(ent, entities);
     // The associated entities become the loaded identities that restrict which role members are
     // kept.
     return new ApplicationSnapshot(context, ent, associatedEntities, true, false,false);
  }

  
  public static ApplicationSnapshot getSnapshot(DirContext context, String entity) throws CSSException
  {
    HashSet ent = new HashSet();
    ent.add(entity);
    return new ApplicationSnapshot(context, ent, null, true, false,false);
  }

  public static ApplicationSnapshot getSnapshot(DirContext context,RoleRetriever rol, GroupHierarchyRetriever groupShot, Set identities, Set supportingEntities) throws CSSException
  {
     

    // Takes its external retriever from the group retriever and passes no supporting entities, so
    // members are not restricted.
    return new ApplicationSnapshot(context,rol,groupShot,groupShot.getExternalRetriever(),identities,null,true,false);
  }
  
  
  public static ApplicationSnapshot getSnapshot(DirContext context,RoleRetriever roleShot, GroupHierarchyRetriever groupRetriever,ExternalRetriever ext, Set entities) throws CSSException
  {
    // The group retriever's loaded entries serve as supporting entities and restrict which role
    // members are kept.
    return new ApplicationSnapshot(context,roleShot,groupRetriever,ext,entities,groupRetriever.getLoadedEntries(),true,false);
  }
  
  public static ApplicationSnapshot getSnapshot(DirContext context,GroupHierarchyRetriever groupShot,  String[] loadedEntity) throws CSSException
  {
    HashSet ent = new HashSet();
   
    Utils.addArrayToCollection(ent, loadedEntity);
    

    RoleSnapshot snapShot = new RoleSnapshot(context);
    groupShot.getExternalRetriever();
    // A fresh RoleSnapshot is read from the context; the group and external retrievers are the
    // caller's.
    return new ApplicationSnapshot(context,snapShot,groupShot,groupShot.getExternalRetriever(),ent,groupShot.getLoadedEntries(),true,false);
  }

  
  
  public static ApplicationSnapshot getSnapshot(DirContext context,RoleRetriever roleShot,
		  ExternalRetriever ext, Set entities, Set associatedEntities) throws CSSException
 {
   // Application info is not loaded and the Kennedy schema is on, so a non-empty entity set is
   // always searched by cssAppId over the whole subtree.
   return new ApplicationSnapshot(context,roleShot,null,ext,entities,associatedEntities,false,true);
 }
  
  
  /**
   * Loads all Provisioning info related to all / specified entries.
   *
   * @param entity a <code>String</code> object.
   * @throws NamingException if an error occurs
   */
  private void loadProvisioningInfo(Set entity, String[] loadedIdentities) throws NamingException
  {
      
   

    // An empty set means no member restriction in either the filter or the member check.
    Set entityString = Collections.EMPTY_SET;
    if(loadedIdentities!=null && loadedIdentities.length !=0){
        // At 140 or more identities no resolution is done and entityString stays empty, so all
        // members load. Below that, each identity is resolved, and ids that resolve to null are
        // dropped.
        if(loadedIdentities.length<ENTITY_CRITICAL_MASS){
          entityString = new HashSet(loadedIdentities.length);
          for(int i=0; i<loadedIdentities.length;i++){
        	String actualIdentity = loadedIdentities[i];
             // get the economic identity first
              if(actualIdentity.startsWith(CSSAPIIF.PROVIDER_TYPE_NATIVE)){
                // resolve the native identity
                entityString.add(getInternalIdForNativeIdentity(actualIdentity));
              }else{
                //capture all of the rest
                String id = m_extShot.getInternalIdentity(actualIdentity);
                if (id!=null){
                    entityString.add(id);
                  }
              }
            }
          // Identities were given but none resolved, so nothing is loaded and m_applications stays
          // empty.
          if(entityString.size() ==0){
            return ;
          }
        }
    }


    SearchControls ctls = new SearchControls();

    
    // A null or empty entity set, or too many applications for the number of known paths, leads to
    // one subtree search. Without application info loaded, m_appUrls is empty, so any non-empty
    // set goes this way unless the Kennedy schema is on.
    if (entity == null || entity.size() == 0 || (!m_useKennedySchema && entity.size()  > (LOAD_FACTOR * m_appUrls.size()))) {
      // load everything
      ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
      NamingEnumeration ne =
          m_context.search(PROJECTS_DN,
                           composeFilter(ROLE_RELATIONSHIPS,
                                         NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY,
                                         entityString,true), ctls);
      // The subtree search covers all applications; processProvisioningInfo then drops entries
      // whose application name is not in entity.
      processProvisioningInfo(entity,ne, entityString);
    }
    else {
      // craft the delta search
      
        /* 
         * if the kennedy scheme is placed then retrieve by searching for role relationship objects
         * under the OU Projects and tack the cssAppId attribute values as additional filters
         *
         * */
        if(m_useKennedySchema){
          ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
  
         String filterString =   composeFilter(ROLE_RELATIONSHIPS, 
                        NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY,
                        entityString, true);
         // The second call nests the first filter, giving (&(&(objectClass=cssRoleRelationships)
         // (|(<member key>=x))) (|(cssAppId=a))) for member x and application a.
         filterString = composeFilter(filterString, "cssAppId", entity, true) ;               
      
         processProvisioningInfo(entity, m_context.search(PROJECTS_DN,filterString,ctls ), entityString);
        }else{
          // utilize the user, group and app hierarchy to look up the roles provisioned.
          ctls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
          // Each requested application is searched only in its own RoleRelationships container,
          // one level deep.
          Iterator it = entity.iterator();
          
          String filterString =   composeFilter(ROLE_RELATIONSHIPS, 
                                                NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY,
                                                entityString, true);
          
  
          while(it.hasNext()){
            String oob = (String) it.next();
            // Keys are application common names exactly as stored by loadAppInfo; names with no
            // stored path are skipped without a search.
            String SEARCH_DN1 = (String) m_appUrls.get(oob);
    
            if(SEARCH_DN1 !=null)
              processProvisioningInfo(oob,m_context.search(SEARCH_DN1,filterString,ctls ), entityString);    
          }
      }
    }
  }

  private void processProvisioningInfo(Set apps, NamingEnumeration ne, Set entityString) throws NamingException
  {
    // A null set is treated as an empty one, so no application filtering takes place.
    if(apps==null) apps = Collections.EMPTY_SET;
    if (ne != null) {
      while (ne.hasMoreElements()) {
        SearchResult roleRel = (SearchResult) ne.nextElement();
        String roleRelName = roleRel.getName();
        Attributes att = roleRel.getAttributes();

        // extract the Application name; it follows the entry's own RDN and the RoleRelationships container
        int length = att.get(COMMON_NAME_ATTRIBUTE).get().toString().length() + 28;
        // The application name starts at the cn length plus 28 and runs to the next comma; with no
        // comma after it, indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
        String appName =
            roleRelName.substring(length,
                                  roleRelName.indexOf(',', length));
        appName = CSSUtils.refineName(appName);

        // With a non-empty filter set, names must match exactly after refineName, unlike the
        // case-insensitive getProvisioningInfo.
        if(apps.size() !=0 && !apps.contains(appName)) continue;
        
        // Lookup comes before creation so each application name gets one info object, whatever its
        // case.
        ApplicationProvisionInfo pInfo = getProvisioningInfo(appName);
        
        if (pInfo == null) {
          // fresh load
          pInfo = new ApplicationProvisionInfo(appName, this);
          m_applications.add(pInfo);
        }

        // more processing ..
        Attribute rolMemList = att.get(NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY);
        // Entries without a member attribute still leave the application registered, with no
        // roles.
        if (rolMemList==null) continue;

        NamingEnumeration rolMem = rolMemList.getAll();

        if (rolMem != null)
        {
          // add the role references...
          while (rolMem.hasMoreElements()) {
            String role = (String) rolMem.nextElement();
            
            // Empty member values are ignored, and a non-empty entityString keeps only members it
            // contains.
            if (!role.equals("") && (entityString.size()==0 ||  entityString.contains(role))) {

              // native://DN=<role DN>?ROLE
              String relname = att.get(CSS_ROLE_DN_ATTRIBUTE).get().toString();
              String roleIdentity = NATIVE_DN + relname + ROLE_IDENTIFIER;

              // A member is treated as a group if its DN contains ou=Groups anywhere;
              // getCSSIdentity may return null, and that null is passed on unchanged.
              if (role.indexOf(GROUP_INDICATOR) != -1) {
                pInfo.addGroupRole(m_extShot.getCSSIdentity(role,
                    GROUP), roleIdentity);
              }
              else {
                pInfo.addUserRole(m_extShot.getCSSIdentity(role,
                    USER), roleIdentity);
              }
            }
          }
      }
      }
    }
  }

  private void processProvisioningInfo(String oob, NamingEnumeration ne, Set entityString) throws NamingException
  {
	  // The application name comes from the search key, not from the entry's DN, because the
	  // search was rooted in that application's container.
	  String appName = oob;
    if (ne != null) {
      while (ne.hasMoreElements()) {
        SearchResult roleRel = (SearchResult) ne.nextElement();
        Attributes att = roleRel.getAttributes();

        // the entry is expected to carry a common name
        att.get(COMMON_NAME_ATTRIBUTE).get().toString();
       
        // check if already exists in the map

        ApplicationProvisionInfo pInfo = getProvisioningInfo(appName);
        // The first result creates the info object, and later results for the same application add
        // to it.
        if (pInfo == null) {
          // fresh load
          pInfo = new ApplicationProvisionInfo(appName, this);
          m_applications.add(pInfo);
        }

        // more processing ..
         Attribute rolMemList = att.get(NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY); 
        if (rolMemList==null) continue;
        NamingEnumeration rolMem =  rolMemList
            .getAll();

        if (rolMem != null)
        {
          // add the role references...
          while (rolMem.hasMoreElements()) {
            String role = (String) rolMem.nextElement();
            
            // Same member rules as the subtree version: empty values are skipped, and only listed
            // members are kept when entityString is non-empty.
            if (!role.equals("") && (entityString.size()==0 || entityString.contains(role))) {

              // native://DN=<role DN>?ROLE
              String relname = att.get(CSS_ROLE_DN_ATTRIBUTE).get().toString();
              String roleIdentity = NATIVE_DN + relname + ROLE_IDENTIFIER;

              if (role.indexOf(GROUP_INDICATOR) != -1) {
                pInfo.addGroupRole(m_extShot.getCSSIdentity(role,
                    GROUP), roleIdentity);
              }
              else {
                pInfo.addUserRole(m_extShot.getCSSIdentity(role,
                    USER), roleIdentity);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Gravitates around an Unique cssInternalIdentity
   * @param nativeId a <code>String</code> object.
   * @return a <code>String</code> object.
   */
  private String getInternalIdForNativeIdentity(String nativeId)
  {
 	String token;
    // this is a recognized native identity. Now determine the category
    if(nativeId.endsWith(USER_IDENTIFIER)) {
        // get the identifier name without the DN prefix
      token = nativeId.substring(NATIVE_DN.length(),nativeId.length() - USER_IDENTIFIER.length());
     }
    else {
    // assume it is group by default
    //  resolve against DN
      token= nativeId.substring(NATIVE_DN.length(),nativeId.length() - GROUP_IDENTIFIER.length());
    }
   return token;
   }


  /**
   * Loads all application related information. This is requred to correlate
   * the XXXX_OU=RoleRelationships to the Application displayname, required to
   * display under a hierarchy.
   *
   * @throws NamingException if an error occurs
   */
  private void loadAppInfo() throws NamingException
  {
    // Application entries are found at any depth under ou=Projects; a missing cn or
    // cssDisplayNameDefault attribute throws NullPointerException.
    SearchControls ctls = new SearchControls();
    ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    NamingEnumeration ne = m_context.search(PROJECTS_DN, APPS, ctls);

    while (ne.hasMoreElements()) {
      SearchResult result = (SearchResult) ne.nextElement();

      String name = result.getName() ;
      // The name is relative to the context, so the stored path, such as
      // ou=RoleRelationShips,cn=app,ou=Projects, is used directly as a search base.
      String appURL = "ou=RoleRelationShips," + name + "," + PROJECTS_DN;
             Attributes att = result.getAttributes();
             String constantName = (att.get(COMMON_NAME_ATTRIBUTE)).get().toString();

      LowHashcodeString cn = new LowHashcodeString(constantName);
      
           String displayName = (att.get(CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE)).
               get().toString();
      // Display names are keyed by LowHashcodeString for getAppName, and paths by the plain cn for
      // loadProvisioningInfo.
      m_apps.put(cn,displayName);
        m_appUrls.put(constantName, appURL);
    }

  }

  /**
   * Values are ORed and ANDed with the base filter. Assuming no escaping is needed, base
   * "(objectClass=cssRoleRelationships)", parameter cssAppId and values {app1} give
   * "(&(objectClass=cssRoleRelationships) (|(cssAppId=app1)))".
   */
  private String composeFilter(String baseFilter, String filterParameter,
                               Collection sourceValues
                               , boolean stripPrefix)
  {
    // check if the set is empty
    if (sourceValues.size() == 0) {
      // An empty collection adds no restriction; callers depend on this when no identities
      // resolved.
      return baseFilter;
    }

    String header = filterParameter + "=";
    StringBuffer result = new StringBuffer("(");
    result.append("&");
    result.append(baseFilter);

    result.append(" (|");
    for (Iterator i = sourceValues.iterator(); i.hasNext(); ) {
      String nextDN = (String)i.next();
      // Values are escaped before the prefix check, so a prefix is only stripped if it is still
      // intact after escaping.
      nextDN = LDAPHelper.checkForRestrictedCharsInFilter(nextDN, NativeProviderBase.PROVIDER_VENDOR);
      
  	if(stripPrefix && nextDN.startsWith(NATIVE_DN)){
        if(nextDN.endsWith(USER_IDENTIFIER))
          nextDN = nextDN.substring(NATIVE_DN.length(),nextDN.length() - USER_IDENTIFIER.length());
        else
          nextDN = nextDN.substring(NATIVE_DN.length(),nextDN.length() - GROUP_IDENTIFIER.length());
      }
      result.append("(");
      result.append(header);
      result.append(nextDN);
      result.append(")");
    }

    // Closes both the OR group and the outer AND.
    result.append("))");
    return result.toString();
  }



  /**
   * Returns the provisioning info for a specific application entity
   * @param app a <code>String</code> object.
   * @return a <code>com.brinera.css.system.ApplicationProvisionInfo</code>
   * object.
   */
  public ApplicationProvisionInfo getProvisioningInfo(String app)
  {
     // Linear, case-insensitive scan that returns the first match found in the hash set, or null
     // when no application matches.
     for(Iterator i =  m_applications.iterator(); i.hasNext(); ) {
      ApplicationProvisionInfo ret = (ApplicationProvisionInfo) i.next();
      if(ret.getAppId().equalsIgnoreCase(app)) {
        return ret;
      }
    }
    return null;
  }

  public Set getLoadedApplications()
  {
    // Returns the live set, so changes made by callers change this snapshot.
    return m_applications;
  }

  public String getAppName(String actualKey)
  {
     // Returns null when the application was not seen by loadAppInfo, including when application
     // info was never loaded.
     return (String) m_apps.get((new LowHashcodeString(actualKey)));
  }
  /**
   * This method and the role methods below delegate to the role retriever and add no caching of
   * their own.
   */
  public Set getComponentRoles(String identity){
    return m_roleShot.getComponentRoles(identity);
  }
  
  public Set getComponentRoles(Set identities){
    return this.m_roleShot.getComponentRoles(identities);
  }
  
  public CSSRoleLWIF getRole(String identity){
    return this.m_roleShot.getRole(identity);
  }
  
  public boolean isComponentRole(Set roleIds,String actualKey){
   return this.m_roleShot.isComponentRole(roleIds,actualKey);
  }
  
  public Set getRoleObjects(Collection identityList){
    return m_roleShot.getRoleObjects(identityList);
  }
  
  public Set getAllDirectlyProvisionedGroups()
  {
    // Builds a new union across all loaded applications on each call; duplicates collapse in the
    // set.
    Set result = new HashSet();
    Set apps = getLoadedApplications();
    for(Iterator it = apps.iterator();it.hasNext();){
      ApplicationProvisionInfo api = (ApplicationProvisionInfo)it.next();
      result.addAll(api.getDirectlyProvisionedGroups());
    }
    return result;
  }
  
  public boolean anyNativeGroupsProvisioned(){
     Set groups = this.getAllDirectlyProvisionedGroups();
     
     for(Iterator it = groups.iterator();it.hasNext();){
       String userValue = (String)it.next();
        // True as soon as one directly provisioned group identity carries the native DN prefix.
        if(userValue.startsWith(NATIVE_DN)){
          return true;
         }
     }
     return false; 
  }

  public Set getAllDirectlyProvisionedUsers()
  {
    // Same union as for groups, but over each application's directly provisioned users.
    Set result = new HashSet();
    Set apps = getLoadedApplications();
    for(Iterator it = apps.iterator();it.hasNext();){
      ApplicationProvisionInfo api = (ApplicationProvisionInfo)it.next();
      result.addAll(api.getDirectlyProvisionedUsers());
    }
    return result;
  }
  
  public ExternalRetriever getExternalRetreiver(){
    return m_extShot;
  }
  
  public GroupHierarchyRetriever getGroupHierarchyRetreiver(){
    return m_groupShot;
  }
  
  public RoleRetriever getRoleRetreiver(){
    return m_roleShot;
  }
  
}
