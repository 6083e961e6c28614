/*
 * Builds a read-only, in-memory snapshot of a CSS directory through a JNDI DirContext and answers
 * role, group and provisioning questions from it. The constructor runs five loads in a fixed
 * order. External identity mappings come first because later steps translate member DNs and entity
 * filters through them. Roles and groups are loaded next, with nested memberships flattened into
 * their sets. Application labels and containers come before provisioning because the
 * per-application search depends on them. After construction the query methods only read the
 * filled maps, and any NamingException during loading surfaces as a CSSException.
 */
package com.brinera.css.system;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSRoleLWIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.datastructures.LowHashcodeString;
import com.brinera.css.datastructures.MutableLowHashcodeString;
import com.brinera.css.spi.impl.nv.NativeProviderBase;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.system.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class OpenLdapSnapshot implements ProvisionRetriever {
	
	/**
	 * Directory context used by every search; assigned in the constructor before any load runs.
	 */
	private DirContext m_context;
	/**
	 * Full internal DN of an external entry (name under ou=External plus the base DN) mapped to
	 * its cssIdentity value; keyed by plain String, so lookups must match the DN text exactly.
	 */
	private Map m_intExtIDs;
	/**
	 * Reverse of m_intExtIDs, keyed by LowHashcodeString of the identity and read through a reused
	 * MutableLowHashcodeString in loadProvisioningInfo.
	 */
	private Map m_extIntIDs;
	/**
	 * One ApplicationProvisionInfo per application name, created lazily while provisioning results
	 * are processed; getProvisioningInfo scans it linearly.
	 */
	private HashSet m_applications;
	/**
	 * Every role found under ou=Roles, keyed by LowHashcodeString of its native identity,
	 * including roles that have no member roles.
	 */
	private Map m_roles;
	private Map m_apps; //maps application ids to human readable labels
	/**
	 * Application cn (plain String key) mapped to the DN of its role-relationships container; its
	 * size is also the total app count used with LOAD_FACTOR.
	 */
	private Map m_appUrls;
	/**
	 * Role identity key mapped to a set holding the role itself plus all nested roles; only roles
	 * with at least one member role get an entry.
	 */
	private Map m_aggregatedRoles;
	/**
	 * Same shape as m_aggregatedRoles, for groups whose members include other groups.
	 */
	private Map m_aggregatedGroups;
  private Map m_userGroups; 
	static private final String PROJECTS_DN = "ou=Projects";
	static private final String PROV_OU = "ou=RoleRelationships";
	static private final int PROV_OU_LENGTH = PROV_OU.length();
	static final private String ROLE_RELATIONSHIPS = "(objectClass=cssRoleRelationships)";
  static final private String APPS = "(objectClass=cssApplication)";
  static final private String ROLE_RELATIONSHIPS_FOR_USER_OR_APPS = "(|(objectClass=cssApplication)(objectClass=cssRoleRelationships))";
	static final private String ROLES ="(objectClass=cssRole)";
	static final private String GROUPS ="(objectClass=cssGroupExtend)";
  static final private String OBJECT_CLASS_ATTRIBUTE = "objectClass";
  static final private String CSS_APPLICATION = "cssApplication";
  static final private String COMMON_NAME_ATTRIBUTE = "cn";
  static final private String CSS_ROLE_DN_ATTRIBUTE = "cssRoleDN";
	static final private String CSS_IDENTITY_ATTRIBUTE = "cssIdentity";
  static final private String CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE = "cssDisplayNameDefault";
	static final private String CSS_EXTERNAL_OU = "ou=External";
	static final private String CSS_GROUPS_OU = "ou=Groups";
	static final private String CSS_ROLES_OU = "ou=Roles";
  static final private String CSS_USERS_AND_GROUPS = "(|(objectClass=cssGroup)(objectClass=cssInetOrgPerson))";
  static final private String ROLE_RELATIONSHIPS_OR_APPS = "(|(objectClass=cssApplication)(objectClass=cssRoleRelationships))";
	/**
	 * Placeholder member value that loadRoles skips so it never appears as a nested role.
	 */
	static final private String CSS_NOBODY = "cn=Nobody,dc=css,dc=hyperion,dc=com";
  static final private String GROUP_INDICATOR = "ou=Groups";
  static final private String NATIVE_DN = "native://DN=";
  static final private String USER_IDENTIFIER = "?USER";
  static final private String GROUP_IDENTIFIER = "?GROUP";
	static final private String ROLE_IDENTIFIER = "?ROLE";
  static final private String BASE_DN = "dc=css,dc=hyperion,dc=com";
  /**
   * Worked example: with 40 applications in m_appUrls the threshold is 10, so asking for 11 apps
   * triggers one subtree search over all projects, while 10 or fewer are searched one container at
   * a time.
   */
  static final private float LOAD_FACTOR = (float) 0.25; //if more than 25% of all apps are requested, provision them all at once instead of one by one
  
  //entity filters below this size are put into the search filter itself
  static final private int ENTITY_CRITICAL_MASS = 140;
  //entity type numbers
  static final private int USER = 15;
  /**
   * USER and GROUP are only compared in getCSSIdentity to pick the ?USER or ?GROUP suffix.
   */
  static final private int GROUP = 1;
	
	//utility classes
	class Role implements CSSRoleLWIF {
		String m_identity;
		String m_name;
		
		Role(String identity, String name) {
			m_identity = identity;
			m_name = name;
		}
		
		public String getObjectId() {
			return m_identity;
		}

    /**
     * Two Role objects with the same identity but different names are equal; the identity
     * comparison is case-sensitive String equality.
     */
    public final boolean equals(Object obj) {
      if(obj != null && obj instanceof Role)
    	  return m_identity.equals(((Role)obj).m_identity);
      return false;
    }
    
    public final int hashCode() {
    	return m_identity.hashCode();
    }


		public String getRoleIdentity() {
			return m_identity;
		}


		public String getRoleName() {
			return m_name;
		}
  }
	
	
	//memory hierarchy snapshot private constructor
	private OpenLdapSnapshot(DirContext ctx, Set appNames, String[] entityFilter) throws CSSException {
		m_intExtIDs = new HashMap();
		m_extIntIDs = new HashMap();
		m_applications = new HashSet();
		m_roles = new HashMap();
		m_apps = new HashMap();
		m_appUrls = new HashMap();
		m_aggregatedRoles = new HashMap();
		m_aggregatedGroups = new HashMap(); 
    m_userGroups = new HashMap();
		try{
			m_context = ctx;
      // External ids must be loaded first: loadProvisioningInfo converts filter entries through
      // m_extIntIDs and getCSSIdentity reads m_intExtIDs while members are processed.
      loadExternalIds(null, entityFilter);
			loadRoles();
			loadAggregatedGroups();
      // Must precede loadProvisioningInfo, which reads m_appUrls both for the per-app search bases
      // and for the LOAD_FACTOR threshold.
      loadAppInfo();
       loadProvisioningInfo(appNames, entityFilter);
		} catch(NamingException ne) {
			// Any directory failure during any load aborts the whole snapshot; no partially filled
			// object is returned.
			throw new CSSException(33L, 1101L, ne);
		}
	}
	
	/**
	 * No application or entity filter, so all applications and all role members are loaded.
	 */
	public static OpenLdapSnapshot getCompleteSnapshot(DirContext ctx) throws CSSException {		
		return new OpenLdapSnapshot(ctx, null, null);
	}
  
  public static OpenLdapSnapshot getSnapshot(DirContext ctx, String[] appNames) throws CSSException {
    // A null array means every application; an empty array gives an empty set, which the load
    // methods also treat as no application filter.
    if(appNames != null)
      return new OpenLdapSnapshot(ctx, new HashSet(Arrays.asList(appNames)), null);
    else
      return new OpenLdapSnapshot(ctx, null, null);   
  }
  
  /**
   * Entities restrict both which external ids are loaded and which role members are recorded,
   * unless there are 140 or more of them.
   */
  public static OpenLdapSnapshot getSnapshotForEntities(DirContext ctx, String[] appNames, String[] entities) throws CSSException {
    if(appNames != null)
      return new OpenLdapSnapshot(ctx, new HashSet(Arrays.asList(appNames)), entities);
    else
      return new OpenLdapSnapshot(ctx, null, entities);   
  }
	
	/**
	 * Same as getSnapshotForEntities with a single-entity filter.
	 */
	public static OpenLdapSnapshot getSnapshotForUser(DirContext ctx, String[] appNames, String user) throws CSSException {
    if(appNames != null)
      return new OpenLdapSnapshot(ctx, new HashSet(Arrays.asList(appNames)), new String[]{user});
    else
      return new OpenLdapSnapshot(ctx, null, new String[]{user});
	}

	/**
	 * Wraps the single name in a set of size one, so the load path depends on how one app compares
	 * with the LOAD_FACTOR threshold.
	 */
	public static OpenLdapSnapshot getSnapshot(DirContext ctx, String appName) throws CSSException {
    Set appNameSet = new HashSet();
    appNameSet.add(appName);
		return new OpenLdapSnapshot(ctx, appNameSet, null);
	}

	/**
	 * Case-insensitive linear match on the app id; returns null when no provisioning was loaded
	 * for that name.
	 */
	public ApplicationProvisionInfo getProvisioningInfo(String appName) {
    for (Iterator iter = m_applications.iterator(); iter.hasNext();) {
      ApplicationProvisionInfo element = (ApplicationProvisionInfo) iter.next();
      if(element.getAppId().equalsIgnoreCase(appName))
        return element;      
    }
    return null;
  }
  
  /**
   * Fetches only top level applications and NOT the role relationships objects
   * used for provisioning & role resolution.
   * @throws NamingException
   */
  private void loadAppInfo() throws NamingException {
		// Only cssApplication entries are matched, so the role-relationship entries below each
		// application are not returned here.
		SearchControls scope = new SearchControls();
		scope.setSearchScope(SearchControls.SUBTREE_SCOPE); 		
		NamingEnumeration results = null;
		results = m_context.search(PROJECTS_DN, APPS, scope);
		while (results.hasMoreElements()) {
			SearchResult entry = (SearchResult) results.nextElement();
			// Entry names come back relative to ou=Projects, so the container DN is rebuilt by
			// appending PROJECTS_DN; it is later used as a search base in loadProvisioningInfo.
			String roleContainer = "ou=RoleRelationShips" + "," + entry.getName() + "," + PROJECTS_DN;
			Attributes attribs = entry.getAttributes();
			String appName = attribs.get(COMMON_NAME_ATTRIBUTE).get().toString(); 
			// The label map uses LowHashcodeString keys while m_appUrls uses the raw cn, so
			// per-app lookups in loadProvisioningInfo must pass the cn text exactly.
			m_apps.put(new LowHashcodeString(appName), 
			  attribs.get(CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE).get().toString());
			m_appUrls.put(appName, roleContainer);
		}
	}
	
	/**
	 * 
	 * @param appNames null or an empty Set mean NO app name filter to use
	 * @param results
	 * @param memberFilter specifies members to include if a role has multiple members
	 * @throws NamingException
	 */
	private void processProvisioningInfo(Set appNames, NamingEnumeration results, Set memberFilter) throws NamingException {
		String appName;

    // Mapping null to an empty set lets the size check below accept every application.
    if (appNames == null) {
      appNames = Collections.EMPTY_SET;
    }    
		if (results != null) {
			while (results.hasMoreElements()) {
				SearchResult entry = (SearchResult) results.nextElement();
				String roleContainer = entry.getName();
				Attributes attribs = entry.getAttributes();
        //skip "cn=<entry>,ou=RoleRelationships,cn=" to reach the application name
        int index = attribs.get(COMMON_NAME_ATTRIBUTE).get().toString().length() + 28; 
        appName = CSSUtils.refineName(roleContainer.substring(index, roleContainer.indexOf(',', index)));
			  // When an app filter is given, entries of other applications in the subtree result
			  // are skipped here rather than in the search.
			  if(appNames.size() == 0 || appNames.contains(appName)) {
				  ApplicationProvisionInfo info = getProvisioningInfo(appName);
				  // The app's info object is created before any member is checked, so an
				  // application can be listed as loaded even if no member passes the filter.
				  if(info == null) {
					  info = new ApplicationProvisionInfo(appName, this);
					  m_applications.add(info);
				  }
 					Attribute roleMembers = attribs.get(NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY);
					if (roleMembers != null) {
						NamingEnumeration values = roleMembers.getAll();
						if (values != null) {
							while (values.hasMoreElements()) {
								String value = (String) values.nextElement();
								// An empty member filter means every non-empty member is recorded.
								if (!value.equals("") && 
                    (memberFilter.size() == 0 || memberFilter.contains(value))) {
									// The role identity is built in the same native form as in
									// loadRoles, so it matches keys of m_roles and
									// m_aggregatedRoles.
									String roleIdentity = NATIVE_DN + attribs.get(CSS_ROLE_DN_ATTRIBUTE).get().toString()
															+ ROLE_IDENTIFIER ;
									// A member DN containing ou=Groups is treated as a group,
									// anything else as a user; external DNs become their
									// cssIdentity and native ones the native identity form.
									if(value.indexOf(GROUP_INDICATOR) != -1) 
										info.addGroupRole(getCSSIdentity(value, GROUP), roleIdentity);
									else
										info.addUserRole(getCSSIdentity(value, USER), roleIdentity);
								}
							}
						}
					}
				}
			}
		}
	}
	
	private void loadProvisioningInfo(Set appNames, String[] memberFilter) throws NamingException {		
    // Stays empty, meaning no member restriction, when no filter is given or when the filter has
    // 140 or more entries.
    Set effectiveMemberFilter = Collections.EMPTY_SET;
    if(memberFilter != null && memberFilter.length < ENTITY_CRITICAL_MASS) {        
      effectiveMemberFilter = new HashSet(memberFilter.length); 
      // One mutable key is reused for every lookup instead of allocating a new wrapper per entry.
      MutableLowHashcodeString lcKey = new MutableLowHashcodeString("");
      //convert from external to internal ids -- assume dn convention
      String filterEntry, internalId;
      for (int i = 0; i < memberFilter.length; i++) {
        filterEntry = memberFilter[i];
        // Native entries already carry the internal DN and are only stripped; other entries are
        // resolved through m_extIntIDs, and unknown ids are silently dropped.
        if(filterEntry.startsWith(CSSAPIIF.PROVIDER_TYPE_NATIVE))
          effectiveMemberFilter.add(getInternalIdForNativeIdentity(filterEntry));
        else {
          internalId = (String)m_extIntIDs.get(lcKey.setString(filterEntry));
          if(internalId != null)
            effectiveMemberFilter.add(internalId);
        }
      }
      //failed to provide any valid ids, then no provisioning can be done
      if(effectiveMemberFilter.size() == 0)
        return;
    }        
		SearchControls scope = new SearchControls();
		scope.setSearchScope(SearchControls.ONELEVEL_SCOPE); 	
		NamingEnumeration results = null;
    // Null or empty app sets, or more apps than the LOAD_FACTOR share of all apps, use one subtree
    // search; otherwise each app gets its own one-level search.
    if(appNames == null || appNames.size() == 0 || appNames.size() > (m_appUrls.size() * LOAD_FACTOR)) {	
      // Role-relationship entries sit below each application, so only a subtree search from
      // ou=Projects reaches all of them.
      scope.setSearchScope(SearchControls.SUBTREE_SCOPE);
      results = m_context.search(PROJECTS_DN, 
                                 composeFilter(ROLE_RELATIONSHIPS, NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY,
  	                                           effectiveMemberFilter, true),
  	                               scope);
      // The Set overload derives each entry's application from its DN and applies the app filter
      // itself.
      processProvisioningInfo(appNames, results, effectiveMemberFilter);
    } else {
      // Names absent from m_appUrls are skipped, so unknown applications get no
      // ApplicationProvisionInfo at all.
      Iterator iter = appNames.iterator();
      String filter = composeFilter(ROLE_RELATIONSHIPS, NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY,
                                    effectiveMemberFilter, true);
      while(iter.hasNext()) {
        String appName = (String)iter.next();
        String appScope = (String)m_appUrls.get(appName);
        if(appScope != null) {
          results = m_context.search(appScope, filter, scope);
          // The app name is already known from the search base, so the String overload is used and
          // the DN is not parsed.
          processProvisioningInfo(appName, results, effectiveMemberFilter);
        }
      }
    }
	}
	
	/**
	 * Per-application twin of the Set overload: the application comes from the caller and no app
	 * filter is applied.
	 */
	private void processProvisioningInfo(String appName, NamingEnumeration results, Set memberFilter) throws NamingException {
		if (results != null) {
			while (results.hasMoreElements()) {
				SearchResult entry = (SearchResult) results.nextElement();
				String roleContainer = entry.getName();
				Attributes attribs = entry.getAttributes();
        String name = (attribs.get(COMMON_NAME_ATTRIBUTE).get().toString());                            
				// As in the Set overload, the info object exists even if every member is filtered
				// out.
				ApplicationProvisionInfo info = getProvisioningInfo(appName);
				if(info == null) {
					info = new ApplicationProvisionInfo(appName, this);
					m_applications.add(info);
				}
				Attribute roleMembers = attribs.get(NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY);
				if (roleMembers != null) {
					NamingEnumeration values = roleMembers.getAll();
					if (values != null) {
						while (values.hasMoreElements()) {
							String value = (String) values.nextElement();
							// Same member rules as the Set overload: empty values are ignored and
							// an empty filter accepts all.
							if (!value.equals("") && 
                  (memberFilter.size() == 0 || memberFilter.contains(value))) {
								String roleIdentity = NATIVE_DN + attribs.get(CSS_ROLE_DN_ATTRIBUTE).get().toString()
														+ ROLE_IDENTIFIER ;
								if(value.indexOf(GROUP_INDICATOR) != -1) 
									info.addGroupRole(getCSSIdentity(value, GROUP), roleIdentity);
								else
									info.addUserRole(getCSSIdentity(value, USER), roleIdentity);
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Loads the mappings between internal DNs and css identities of external users and groups.
	 * @param baseDn unused
	 * @param filterEntities null or empty means load all external entries
	 * @throws NamingException
	 */
	private synchronized void loadExternalIds(String baseDn, String[] filterEntities) throws NamingException {
		// Only cssIdentity is requested, since the entry name already gives the DN.
		SearchControls scope = new SearchControls();
		scope.setReturningAttributes(new String[]{CSS_IDENTITY_ATTRIBUTE});
		scope.setSearchScope(SearchControls.SUBTREE_SCOPE); 	
		NamingEnumeration results = null;
    String filter =  CSS_USERS_AND_GROUPS;
    List extIDs = null;
    // Native entities are removed first because they do not live under ou=External; if all given
    // entities are native, the filter is empty and every external entry is loaded.
    if(filterEntities != null && filterEntities.length != 0) {
      extIDs = filterExternalEntries(filterEntities);
      // With 140 or more external ids the plain filter is kept, so every external user and group
      // is loaded.
      if(extIDs.size() < ENTITY_CRITICAL_MASS)//user set is below critical mass
        filter = composeFilter(CSS_USERS_AND_GROUPS, CSS_IDENTITY_ATTRIBUTE, extIDs, false);      
    }
		results = m_context.search(CSS_EXTERNAL_OU, filter, scope);
		while (results.hasMoreElements()) {
			SearchResult entry = (SearchResult) results.nextElement();
			Attribute id = entry.getAttributes().get(CSS_IDENTITY_ATTRIBUTE);
			// Search results carry names relative to ou=External, so the full DN is rebuilt to
			// match the member DNs later passed to getCSSIdentity.
			String dn = entry.getName() + "," + CSS_EXTERNAL_OU + "," + BASE_DN;
      String idValue = id.get().toString();
			m_intExtIDs.put(dn, idValue );
			m_extIntIDs.put(new LowHashcodeString(idValue), dn);
		}
	}
  
  /**
   * Builds a separate map of Role objects keyed like m_roles, without reading members and without
   * touching any field.
   */
  private synchronized Map fetchRoleDefinitions() throws NamingException {
    SearchControls scope = new SearchControls();
    scope.setReturningAttributes(new String[]{CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE});
    scope.setSearchScope(SearchControls.SUBTREE_SCOPE); 	
    NamingEnumeration results = null;
    results = m_context.search(CSS_ROLES_OU, ROLES, scope);
    HashMap roleDefinitions = new HashMap();
    while (results.hasMoreElements()) {
      SearchResult entry = (SearchResult) results.nextElement();
      Attribute rolename = entry.getAttributes().get(CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE);
      String roleIdentity = NATIVE_DN + entry.getName() + "," + CSS_ROLES_OU+ "," +
                            BASE_DN + ROLE_IDENTIFIER;
      //there is a special but impotant case where multiple roles in different
      //containers roles can have identical names
      roleDefinitions.put(new LowHashcodeString(roleIdentity), new Role(roleIdentity, rolename.get().toString()));
    }
    return roleDefinitions;
  }
	
  private synchronized void loadRoles() throws NamingException {
		SearchControls scope = new SearchControls();
		// Both the member DNs and the display name are requested so one search fills m_roles and
		// m_aggregatedRoles together.
		scope.setReturningAttributes(new String[]{NativeProviderBase.ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE});
		scope.setSearchScope(SearchControls.SUBTREE_SCOPE); 	
		NamingEnumeration results = null;
		results = m_context.search(CSS_ROLES_OU, ROLES, scope);
		while (results.hasMoreElements()) {
			SearchResult entry = (SearchResult) results.nextElement();
			Attributes attribs = entry.getAttributes();
			Attribute roleMembers = attribs.get(NativeProviderBase.ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY);
			HashSet roles = new HashSet();      
			String roleIdentity = NATIVE_DN + entry.getName() + "," + CSS_ROLES_OU+ "," +
                            BASE_DN + ROLE_IDENTIFIER;
      Attribute rolename = attribs.get(CSS_DISPLAY_NAME_DEFAULT_ATTRIBUTE);
      LowHashcodeString key = new LowHashcodeString(roleIdentity);
      // Every role is recorded here before the member check, so roles without members are still
      // found by getRole.
      m_roles.put(key, new Role(roleIdentity, rolename.get().toString()));
			// The role's own identity is added first, so a set size above one means at least one
			// member role was found.
			roles.add(roleIdentity);		
			if (roleMembers == null)
				continue;
			NamingEnumeration values = roleMembers.getAll();
			if (values != null) {
				while (values.hasMoreElements()) {
					String value = (String) values.nextElement();
					// The Nobody placeholder and empty values are skipped; remaining DNs are
					// wrapped in the native role form.
					if (!value.equals(CSS_NOBODY) && !value.equals("")) {
						roles.add(NATIVE_DN + value + ROLE_IDENTIFIER);
					}
				}
			}
			if (roles.size() > 1) {
				//only roles with member roles are aggregated
				m_aggregatedRoles.put(key, roles);
			}
		}
		// Flattening runs only after all roles are read, because a nested role may be listed after
		// the role containing it.
		deNormalizeMap(m_aggregatedRoles, null);
	}
	
	
  private synchronized void loadAggregatedGroups() throws NamingException {
		SearchControls scope = new SearchControls();
		scope.setReturningAttributes(new String[]{NativeProviderBase.GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY});
		scope.setSearchScope(SearchControls.SUBTREE_SCOPE); 	
		NamingEnumeration results = null;
		results = m_context.search(CSS_GROUPS_OU, GROUPS, scope);
		// Guards against a null enumeration before iterating.
		if (results == null)
			return;
		while (results.hasMoreElements()) {
			SearchResult entry = (SearchResult) results.nextElement();
			Attributes attribs = entry.getAttributes();
			Attribute groupMembers = attribs.get(NativeProviderBase.GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);
			HashSet groups = new HashSet();      
			// The group's own identity is added first; as with roles, size above one means at
			// least one member group.
			String groupIdentity = NATIVE_DN + entry.getName() + "," + CSS_GROUPS_OU+ "," + BASE_DN + GROUP_IDENTIFIER;
			groups.add(groupIdentity);		
			if (groupMembers == null)
				continue;
			NamingEnumeration values = groupMembers.getAll();
			if (values != null) {
				while (values.hasMoreElements()) {
					String value = (String) values.nextElement();
					if(value.equals("")) {
						continue;
					}
					// Only values containing ou=Groups are kept as nested groups; user members
					// never enter the aggregated set.
					if(value.indexOf(GROUP_INDICATOR) != -1) {
						//external groups keep their DN, native groups get the native identity form
						if(value.indexOf(CSS_EXTERNAL_OU) == -1)
							value = NATIVE_DN + value + GROUP_IDENTIFIER;
						groups.add(value);
					} else if(value.indexOf("ou=People") != -1) {
						//people members are not aggregated
					}
				}
			}
			if (groups.size() > 1) {
				//only groups with member groups are aggregated
				m_aggregatedGroups.put(new LowHashcodeString(groupIdentity), groups);
			}
		}
		// Flattening after the loop, for the same reason as in loadRoles.
		deNormalizeMap(m_aggregatedGroups, null);
	}
	
  /**
   * Expands every set with the members of the nested sets it contains, so that
   * lookups need no recursion. With a null key all sets of the map are expanded;
   * otherwise the expanded members of the given key are returned.
   */ 
	private HashSet deNormalizeMap(Map map, Object key) {
		if(key == null) {
			for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
				Object element = iter.next();
				// Sets are expanded in place; additions are gathered in tmpSet and added after the
				// inner loop, because adding to a set while iterating it would throw
				// ConcurrentModificationException.
				Set keys = (Set)map.get(element);
				Iterator iter2 = keys.iterator();
				HashSet tmpSet = new HashSet();
				while (iter2.hasNext()) {
					Object entry = iter2.next();
					LowHashcodeString lhString = new LowHashcodeString((String)entry);
					//we don't need to add the entry to its own set
					if (lhString.equals(element))
						continue;
					//add sub-role, sub-group memberships to keys 4 user 
					//check that keys.element is actually a member of map
					if(map.containsKey(lhString))
						tmpSet.addAll(deNormalizeMap(map, lhString));										
				}
				keys.addAll(tmpSet);
			}
			// The bulk mode works only through side effects on the map.
			return null;
		} else {
			// each nested set is visited once, so a cycle of nested sets ends
			return Utils.deNormalizeMap(map, key);
		}
	}

	private List filterExternalEntries(String[] filterEntities) {
    if(filterEntities == null)
      return Collections.EMPTY_LIST;
    List extIds = new ArrayList();
    for (int i = 0; i < filterEntities.length; i++) {
      String identity = filterEntities[i];
      // Any identity starting with "native" counts as a native entry and is excluded from the
      // external list.
      if (! identity.startsWith("native"))
        extIds.add(identity);    
    }
    return extIds;
  }
  
  private String getCSSIdentity(String entryPath, int entityType) {
    // Exact-DN lookup; an external member found here is reported by its cssIdentity instead of its
    // DN.
    String css_identity = (String)m_intExtIDs.get(entryPath);
    if(css_identity != null)
      return css_identity;
    else if(entityType == USER)
      return NATIVE_DN + entryPath + USER_IDENTIFIER;
    else if(entityType == GROUP)
      return NATIVE_DN + entryPath + GROUP_IDENTIFIER;
    // Any entity type other than USER or GROUP yields null.
    return null;//caution! permits garbage in/garbage out
  }
  
  //-----------------------------------------------------------------
  // Role based APIs
  //-----------------------------------------------------------------

	public Set getComponentRoles(String roleIdentity) {
		// The returned view is read-only and includes the role itself; null means the role has no
		// member roles or is unknown.
		Set set = (Set)m_aggregatedRoles.get(new LowHashcodeString(roleIdentity));
		if(set != null)
			return Collections.unmodifiableSet(set);
		return null;
	}

	public Set getComponentRoles(Set roles) {
    // The input set is copied, not modified; each element must be a String because it is cast
    // before lookup.
    Set compoundRoles = new HashSet(roles);
    Iterator iter = roles.iterator();
    MutableLowHashcodeString strBuf = new MutableLowHashcodeString("");
    while(iter.hasNext()) {
      Set tmpSet = (Set)m_aggregatedRoles.get(strBuf.setString((String)iter.next())); 
      if(tmpSet != null)
        compoundRoles.addAll(tmpSet);
    }
    return compoundRoles;
	}
  
  
	public boolean isComponentRole(Set parentset, String roleIdentity) {
    // A direct hit is checked first with the parent set's own equality, which avoids scanning the
    // aggregated sets.
    if(parentset.contains(roleIdentity))//always positive
      return true;
    Iterator iter = parentset.iterator();
    while(iter.hasNext()) {
      // Each parent's flattened set already holds its nested roles, so one level of lookups is
      // enough.
      Set tmpSet = getComponentRoles((String)iter.next());
      if(tmpSet == null)
        continue;
      if(tmpSet.contains(roleIdentity))
        return true;
    }
    return false;
  }
  
  //-----------------------------------------------------------------
  // User's group based APIs
  //-----------------------------------------------------------------
  
  public Set getComponentGroups(String groupID) {
    // External groups are stored by DN in the aggregated set, so each member is mapped back to its
    // cssIdentity; native identities are returned unchanged in a new, modifiable set.
    Set tmpSet = (Set)m_aggregatedGroups.get(new LowHashcodeString(groupID));
    if(tmpSet == null)
      return null;
    Set finalSet = new HashSet();
    for (Iterator iter = tmpSet.iterator(); iter.hasNext();) {
      String entry = (String)iter.next();
      String css_identity = (String)m_intExtIDs.get(entry);
      if(css_identity != null)
        finalSet.add(css_identity);
      else
        finalSet.add(entry);
    }
    return finalSet;
  }

 
    
  //-----------------------------------------------------------------
  // Miscellaneous APIs
  //-----------------------------------------------------------------
  
  public String getAppName(String app) {
		// Returns the display label stored by loadAppInfo, or null for an application not found
		// under ou=Projects.
		return (String)m_apps.get(new LowHashcodeString(app));
	}

	public CSSRoleLWIF getRole(String roleIdentity) {
		return (Role)m_roles.get(new LowHashcodeString(roleIdentity));
	}
	
	public Set getRoleObjects(Collection roleIdentities) {
    MutableLowHashcodeString lcs = new MutableLowHashcodeString("");
    Iterator iter = roleIdentities.iterator();
    Set results = new HashSet(roleIdentities.size());
    while (iter.hasNext()) {
      // An unknown identity adds null to the result, and a HashSet holds at most one null.
      results.add(m_roles.get(lcs.setString((String)iter.next())));
    }
    return results;
  }
  
  //-----------------------------------------------------------------
  // ProvisionRetriever APIs
  //-----------------------------------------------------------------

  public static String decodeOpenldapHexCodes(int nextDexPos, String argName) {
		// Replaces backslash-escaped pairs for seven characters, uppercase only; for example
		// "a\2Cb" becomes "a,b" and scanning resumes at index 2.
		int index = argName.indexOf('\\', nextDexPos);
		// At least two characters must follow the backslash, so a trailing "\2" is left as it is.
		if(index != -1 && argName.length() > index + 2) {		
			String hex = argName.substring(index+1, index+3);
			if(hex.equals("2C")) {
        // Resuming at index+1, just past the inserted character, keeps a decoded backslash from
        // "\5C" from being read as the start of another escape.
        argName = decodeOpenldapHexCodes(index+1, argName.substring(0, index) + "," + argName.substring(index+3));
      } else if(hex.equals("2B")) {
        argName = decodeOpenldapHexCodes(index+1, argName.substring(0, index) + "+" + argName.substring(index+3));
      } else if(hex.equals("5C")) {
        argName = decodeOpenldapHexCodes(index+1, argName.substring(0, index) + "\\" + argName.substring(index+3));
      } else if(hex.equals("3D")) {
        argName = decodeOpenldapHexCodes(index+1, argName.substring(0, index) + "=" + argName.substring(index+3));
      } else if(hex.equals("3C")) {
        argName = decodeOpenldapHexCodes(index+1, argName.substring(0, index) + "<" + argName.substring(index+3));
      } else if(hex.equals("3E")) {
        argName = decodeOpenldapHexCodes(index+1, argName.substring(0, index) + ">" + argName.substring(index+3));
      } else if(hex.equals("3B")) {
        argName = decodeOpenldapHexCodes(index+1, argName.substring(0, index) + ";" + argName.substring(index+3));
      }
		}
		// An escape that is not one of the seven codes ends the scan, so later escapes in the same
		// string stay encoded.
		return argName;
	}
   
  public Set getLoadedApplications() {
    // The internal set itself is returned, so changes by a caller alter this snapshot.
    return m_applications;
  }

  
  public Set getAllDirectlyProvisionedGroups() {
    Set loadedApps = getLoadedApplications();
    Iterator iter = loadedApps.iterator();
    HashSet groups = new HashSet();
    // Union over all loaded applications; duplicates across applications collapse in the set.
    while(iter.hasNext()) 
      groups.addAll(((ApplicationProvisionInfo)iter.next()).getDirectlyProvisionedGroups());	
    return groups;
  }
  
  public Set getAllDirectlyProvisionedUsers() {
    Set loadedApps = getLoadedApplications();
    Iterator iter = loadedApps.iterator();
    HashSet users = new HashSet();
    while(iter.hasNext()) 
      users.addAll(((ApplicationProvisionInfo)iter.next()).getDirectlyProvisionedUsers());	
    return users;
  }
  
  private String composeFilter(String base, String fieldName, Collection values, boolean isDN) {
    // An empty collection leaves the base filter untouched, so callers get an unrestricted search.
    if(values.size() == 0)
      return base;
    // Example output for base (objectClass=cssRole), field uniqueMember and two DNs:
    // "(&(objectClass=cssRole) (|(uniqueMember=dn1)(uniqueMember=dn2)))".
    String fieldSpec = "(" + fieldName + "=";
    StringBuffer buf = new StringBuffer("(");
    buf.append("&");
    buf.append(base);
    buf.append(" (|");
    for (Iterator iter = values.iterator(); iter.hasNext();) {
      String filterEntry = (String)iter.next();
      filterEntry = LDAPHelper.checkForRestrictedCharsInFilter(filterEntry, NativeProviderBase.PROVIDER_VENDOR);
      // For DN fields, native identities are reduced to the bare DN; anything not ending in ?USER
      // has the length of ?GROUP removed.
      if(isDN && filterEntry.startsWith(NATIVE_DN)) {
        if(filterEntry.endsWith(USER_IDENTIFIER))
          filterEntry = filterEntry.substring(NATIVE_DN.length(), filterEntry.length() - USER_IDENTIFIER.length());
        else
          filterEntry = filterEntry.substring(NATIVE_DN.length(), filterEntry.length() - GROUP_IDENTIFIER.length());
      }
      buf.append(fieldSpec);
      buf.append(filterEntry);
      buf.append(')');
    }
    buf.append("))");
    return buf.toString();
  }  
  
  private String getInternalIdForNativeIdentity(String filterEntry) {
    String id;
    if(filterEntry.endsWith(USER_IDENTIFIER))
      id = filterEntry.substring(NATIVE_DN.length(), filterEntry.length() - USER_IDENTIFIER.length());
    else
      id = filterEntry.substring(NATIVE_DN.length(), filterEntry.length() - GROUP_IDENTIFIER.length());
    return id;
  } 
}
