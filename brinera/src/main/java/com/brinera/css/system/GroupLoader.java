package com.brinera.css.system;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spi.impl.ldap.LDAPProvider;
import com.brinera.css.spi.impl.ldap.LDAPUser;
import com.brinera.css.spi.impl.msad.MSADProvider;
import com.brinera.css.spi.impl.msad.MSADUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * GroupLoader handles efficient loading of groups and provides certain cool functions 
 * like grabbing all parent groups, all child groups, etc.
 */
public class GroupLoader 
{
    /**
     * Group objects fetched through the CSS API, keyed by identity string. They are kept for the
     * life of this loader and never evicted.
     */
    private Map     m_groupObjectMap = new HashMap();
    private Map     m_userObjectMap = new HashMap();
    /**
     * Child group identity lists for groups that are neither MSAD nor LDAP, keyed by group
     * identity. An empty array is stored in place of null.
     */
    private Map     m_extChildGroupMap = new HashMap();
    private GroupHierarchyRetriever m_gShot;
    private CSSAPIIF                m_cssAPI;
    private Map                     m_context;
    private CSSPrincipalIF          m_principal;
    
    public final int ALL_ENTRIES   = 0x0000;
    public final int ALL_GROUPS    = 0x0000;
    public final int ALL_USERS     = 0x0000;
    
    private static final String NATIVE       = "native";
    private static final String USER_IDENTIFIER = "?USER";
    private static final String GROUP_IDENTIFIER = "?GROUP";
    private static final String[] IMPLICIT_USER_GROUPS = {"native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"};


    public GroupLoader(Map vars, CSSPrincipalIF principal, 
            GroupHierarchyRetriever gShot,
            CSSAPIIF cssAPI) 
    {
        m_cssAPI    = cssAPI;
        m_gShot     = gShot;
        m_context   = vars;
        m_principal = principal;
    }

    /**
     *  This method returns the CSSGroupIF object where possible
     *  so that it can then get immediate children, parents, etc
     *  without having to resort to heavy weight LDAP function calls
     */
    public CSSGroupIF getCachedGroupIfPossible(String groupIdentity) 
    {
        if (groupIdentity==null) 
            return null;
        CSSGroupIF group    = null;
        CSSProviderIF prov  = null;
        // This cast throws ClassCastException if the retriever is not a GroupHiearchySnapshot,
        // even for MSAD or LDAP identities.
        GroupHiearchySnapshot g = (GroupHiearchySnapshot)m_gShot;
        try {
            // MSAD and LDAP identities are only looked up in the provider caches. They never fall
            // back to the API, so an uncached group gives null here.
            if (groupIdentity.startsWith(CSSAPIIF.PROVIDER_TYPE_MSAD)) {
                group = getCachedGroup(groupIdentity, CSSAPIIF.PROVIDER_TYPE_MSAD);
            } else if (groupIdentity.startsWith(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
                group  = getCachedGroup(groupIdentity, CSSAPIIF.PROVIDER_TYPE_LDAP);
            } else if (groupIdentity.startsWith(CSSAPIIF.PROVIDER_TYPE_NATIVE) && g!=null && g.hasAllGroupsLoaded() && g.isGroupDefinitionLoaded()) { 
                group  = g.getGroupDefinition(groupIdentity);
            } else {    
                group   = (CSSGroupIF)m_groupObjectMap.get(groupIdentity);
                if (group==null) {
                    group   = m_cssAPI.getGroupByIdentity(m_context, m_principal, groupIdentity);
                    m_groupObjectMap.put(groupIdentity, group);
                }
            }
                
        } catch (CSSException e) {
            // A CSSException is logged and null is returned instead of propagating.
            CSSLogger.warn("17300", e);
        }
        return group;
    }
    
    /**
     * Looks the group up in the group caches of the MSAD or LDAP providers of the given
     * provider type and returns the first group found, or null.
     */
    public CSSGroupIF getCachedGroup(String groupIdentity, String groupType) {
        // Providers are matched by exact class name, so subclasses of MSADProvider or LDAPProvider
        // are skipped. The first provider that returns a group wins.
        List providers = CSSAPIImpl.getProvider(groupType);
        int size = providers.size();
        CSSGroupIF group = null;
        for (int i=0;i < size;i++) {
            try {
              CSSProviderIF prov = (CSSProviderIF)providers.get(i);
              Class provClass = prov.getClass();
              if ( provClass.getName().equals("com.brinera.css.spi.impl.msad.MSADProvider") ) {
                  group = ((MSADProvider)prov).getCachedGroup(groupIdentity);
              } else if ( provClass.getName().equals("com.brinera.css.spi.impl.ldap.LDAPProvider") ) {
                  group  = ((LDAPProvider)prov).getCachedGroup(groupIdentity);
              }
            } catch (CSSException e) {
                // A provider that fails is skipped so the remaining providers are still tried.
                continue;
            }
            if (group != null) break;
        }
        return group;
    }
    
    public Set getGroupObjects(String[] groupIdentities) 
    {
        HashSet s = new HashSet(Arrays.asList(groupIdentities));
        return getGroupObjects(s);
    }
    
    /**
     *  Gets all the group objects from each of the group identities
     */
    public Set getGroupObjects(Set groupIdentities) 
    {
        // Returns the immutable shared empty set here, so callers that add to the result must copy
        // it first. Identities that resolve to null are dropped.
        if (groupIdentities==null || groupIdentities.size()==0)
            return Collections.EMPTY_SET;
        Iterator i  = groupIdentities.iterator();
        Set group   = new HashSet();
        
        while (i.hasNext()) {
            CSSGroupIF g    = getCachedGroupIfPossible((String)i.next());
            if (g!=null)
                group.add(g);
        }
            
        return group;
    }

    /**
     *  Gets all the group objects from each of the group identities
     */
    public Map getGroupObjectsMap(Set groupIdentities) 
    {
        // Unlike getGroupObjects, this returns a fresh mutable map even for empty input.
        // Unresolved identities get no key.
        if (groupIdentities==null || groupIdentities.size()==0)
            return new HashMap(0);
        Iterator i  = groupIdentities.iterator();
        Map groups  = new HashMap();
        
        while (i.hasNext()) {
            String id   = (String)i.next();
            CSSGroupIF g = getCachedGroupIfPossible(id);
            if (g!=null)
                groups.put(id, g);
        }
            
        return groups;
    }


    /**
     *  Take a group identity (group can come from anywhere) and nests within recursively until 
     *  it hits a Native group. It then uses native to get all native child groups
     */
    public Set getChildGroups(String groupIdentity) throws CSSException 
    {
        // Returns identity strings, not group objects. A native group gets all its snapshot
        // children, plus one level of children for each non-native child. A non-native group gets
        // only its own child list.
        Set results = new HashSet();

        //if the group is native, get all native groups!
        if (groupIdentity.startsWith("native://DN=")) {
            Set g = m_gShot.getChildGroups(groupIdentity);
            results.addAll(g);
            
            //if we have non-native groups, we need to loop through and get their nested groups
            if (g!=null) {
                Iterator it   = g.iterator();
                while (it.hasNext()) {
                    
                    String group = (String)it.next();
                    // Native children are already covered by the snapshot result above.
                    if (group.startsWith("native://DN=")) 
                        continue;
                    
                    CSSGroupIF cGroup = getCachedGroupIfPossible(group);
                    String[] childGroups = new String[0];
                    // A cached list is used first. Lists of MSAD and LDAP groups are never cached
                    // here, so they are fetched on every call.
                    if (m_extChildGroupMap.containsKey(group)) {
                        childGroups = (String[])m_extChildGroupMap.get(group);
                    } else if (cGroup!=null) {
                        childGroups = cGroup.getGroupList(m_principal, true);
                        if(!group.startsWith(CSSAPIIF.PROVIDER_TYPE_MSAD) && !group.startsWith(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
                            if (childGroups==null)
                                childGroups = new String[0];
                            m_extChildGroupMap.put(group, childGroups);
                        }
                    } 
                    
                    for (int i=0; i<childGroups.length; i++) {
                        results.add(childGroups[i]);
                    }
                }
            }
        } else {

            // Non-native group: the snapshot is not consulted, only the group's own list.
            String[] childGroups = new String[0];
            CSSGroupIF cGroup = getCachedGroupIfPossible(groupIdentity);
            
            if (m_extChildGroupMap.containsKey(groupIdentity)) {
                childGroups = (String[])m_extChildGroupMap.get(groupIdentity);
            } else if (cGroup!=null) {
                childGroups = cGroup.getGroupList(m_principal, true);
                if(!groupIdentity.startsWith(CSSAPIIF.PROVIDER_TYPE_MSAD) && !groupIdentity.startsWith(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
                    if (childGroups==null)
                        childGroups = new String[0];
                    m_extChildGroupMap.put(groupIdentity, childGroups);
                }
            } 
            
            for (int i=0; i<childGroups.length; i++) {
                results.add(childGroups[i]);
            }
        }

        return results;
    }
    
    /**
     * Gets all direct parent groups for an entry
     * @param entry user or group identity
     * @return Set of parent group objects
     */
    public Set getDirectParentGroupsForEntry(Object entry) {
        // Wraps a single entry. The value of the only map entry is returned. If the entry could
        // not be resolved, the same set, now emptied, is returned as a mutable empty set.
        HashSet set = new HashSet();
        set.add(entry);
        Map results = getDirectParentGroupsForEntries(set);
        if (results.size() > 0) {
            return (Set)results.values().iterator().next();
        } else {
            set.clear();
            return set;
        }    
    }
    
    /**
     * Gets all parent groups for an entry
     * @param entry user or group identity
     * @return Set of parent group objects
     */
    public Set getAllParentGroupsForEntry(Object entry) {
        HashSet set = new HashSet();
        set.add(entry);
        Map results = getAllParentGroupsForEntries(set);
        if (results.size() > 0) {
            return (Set)results.values().iterator().next();
        } else {
            set.clear();
            return set;
        }
    }
    
    /**
     * Given a set containing users or groups, it retrieves all the parents groups of each 
     * entry in the set and returns the results in a Map. For a user, the map contains the
     * user as the key and the user's parent groups as the values. For a group, the map
     * contains the group as the key and the group's parent groups as the values.
     * @param entries
     * @return Map containing the user or group object as the key and parent group objects as values
     */
    public Map getAllParentGroupsForEntries(Set entries) {
        // Entries are identity strings. Those ending in "?USER" are users and everything else is
        // treated as a group. Map keys are the resolved user or group objects.
        if ( entries == null || entries.size()==0 ) {
            return Collections.EMPTY_MAP;
        } else {
            Iterator i = entries.iterator();
            CSSGroupIF cGroup = null;
            Map map = new HashMap();
            while (i.hasNext()) {
                String entry = (String)i.next();
                //user
                if ( entry.endsWith(GroupLoader.USER_IDENTIFIER )) {
                    try {
                        CSSUserIF uObj = (CSSUserIF)m_userObjectMap.get(entry);
                        if ( uObj == null ) {
                            uObj = m_cssAPI.getUserByIdentity(m_context, m_principal, entry);
                            m_userObjectMap.put(entry, uObj);
                        }
                        Set parentGroups = Collections.EMPTY_SET;
                        // LDAP and MSAD users: the provider's groups for the user, plus the
                        // snapshot parents of those groups, plus snapshot groups that contain the
                        // user directly.
                        if ( uObj instanceof LDAPUser ) {
                            Set pGroup = new HashSet(((LDAPUser)uObj).getProvider().getAllGroupsForUserInProvider(m_context, entry));
                            pGroup.addAll(m_gShot.getParentGroups(pGroup));
                            pGroup.addAll(m_gShot.getParentGroups(entry));
                            parentGroups = getGroupObjects(pGroup);
                        } else if ( uObj instanceof MSADUser ) {
                            Set pGroup = new HashSet(((MSADUser)uObj).getProvider().getAllGroupsForUserInProvider(m_context, entry));
                            pGroup.addAll(m_gShot.getParentGroups(pGroup));
                            pGroup.addAll(m_gShot.getParentGroups(entry));
                            parentGroups = getGroupObjects(pGroup);
                        } else if ( uObj.getIdentity().startsWith(GroupLoader.NATIVE) ) {
                            Set pGroup = new HashSet(m_gShot.getParentGroups(entry));
                            parentGroups = ((GroupHiearchySnapshot)m_gShot).getGroupDefinitions(pGroup);
                        } else {
                            parentGroups = getGroupObjects(uObj.getGroupsList(m_principal, true));
                        }
                        // Replaced with a new set because the result may be the immutable
                        // EMPTY_SET and addAll follows.
                        if ( parentGroups == null || parentGroups.size()==0) {
                            parentGroups = new HashSet();
                        } 
                        // Every resolved user also gets the IMPLICIT_USER_GROUPS entries, if they
                        // resolve to group objects.
                        parentGroups.addAll(getGroupObjects(IMPLICIT_USER_GROUPS));
                        map.put(uObj, parentGroups);
                    } catch ( CSSException e ) {
                        CSSLogger.warn("17301", e);
                    }
                } else {
                    //group
                    try {
                        cGroup = getCachedGroupIfPossible(entry);
                        if(cGroup != null) 
                            map.put(cGroup,getGroupObjects(cGroup.getParentGroups(m_principal, true)));
                    } catch (CSSException e) {
                        CSSLogger.warn("17302", e);
                    }
                }
            }
            return map;
        }
    }
    
    /**
     * Gets all direct parent groups for a set of entries (groups or users)
     * @param entries
     * @return Map containing the user or group object as the key and direct parent 
     * group objects as the values
     */
    public Map getDirectParentGroupsForEntries(Set entries) {
        if ( entries == null || entries.size()==0 ) {
            return Collections.EMPTY_MAP;
        } else {
            Iterator i = entries.iterator();
            CSSGroupIF group = null;
            Map map = new HashMap();
            while (i.hasNext()) {
                String entry = (String)i.next();
                //user
                if ( entry.endsWith(GroupLoader.USER_IDENTIFIER)) {
                    try {
                        CSSUserIF uObj = (CSSUserIF)m_userObjectMap.get(entry);
                        if ( uObj == null ) {
                            uObj = m_cssAPI.getUserByIdentity(m_context, m_principal, entry);
                            m_userObjectMap.put(entry, uObj);
                        }
                        Set parentGroups = Collections.EMPTY_SET;
                        if ( uObj instanceof LDAPUser ) {
                            // Direct groups from the provider are merged with the user's direct
                            // groups from the snapshot. The provider's returned set is modified in
                            // place.
                            Set pGroup = ((LDAPUser)uObj).getProvider().getDirectGroupsForUserInProvider(m_context, entry);
                            pGroup.addAll(getGroupObjects(m_gShot.getDirectGroupsForUser(entry)));
                            parentGroups = pGroup;
                        } else if ( uObj instanceof MSADUser ) {
                            Set pGroup = ((MSADUser)uObj).getProvider().getDirectGroupsForUserInProvider(m_context, entry);
                            pGroup.addAll(getGroupObjects(m_gShot.getDirectGroupsForUser(entry)));
                            parentGroups = pGroup;
                        } else {
                            // Native and any other users take their direct groups from the user
                            // object itself.
                            parentGroups = getGroupObjects(uObj.getGroupsList());
                        }
                        if ( parentGroups == null || parentGroups.size()==0) {
                            parentGroups = new HashSet();
                        }
                        parentGroups.addAll(getGroupObjects(IMPLICIT_USER_GROUPS));
                        map.put(uObj, parentGroups);
                    } catch ( CSSException e ) {
                        CSSLogger.warn("17301", e);
                    }
                    } else {
                    //group
                    try {
                        group = getCachedGroupIfPossible(entry);
                        if(group != null)map.put(group,getGroupObjects(group.getParentGroups(m_principal, false)));
                    } catch (CSSException e) {
                        CSSLogger.warn("17302", e);
                    }
                }
            }
            return map;
        }
    }

    /**
     *  Get the corresponding user object from a user identity
     */
    private CSSUserIF getUser(String userIdentity) 
    {
        // Returns null after logging if the lookup fails. The caller removes nulls.
        CSSUserIF user = (CSSUserIF)m_userObjectMap.get(userIdentity);
        try {
            if (user==null) {
                user= m_cssAPI.getUserByIdentity(m_context, m_principal, userIdentity);
                m_userObjectMap.put(userIdentity,user);
            }
            return user;
            
        } catch (CSSException e) {
            CSSLogger.warn("17200", e);
            return null;
        }
    }
    
    /**
     *  Split into two sets. One set is users and the other is groups
     */
    public Set[] segregateUsersAndGroups(Set entries) 
    {
        // Index 0 holds user objects and index 1 holds group objects. Entries with neither suffix
        // are ignored, and entries that fail to resolve are removed as null.
        Set[] setArr = new Set[2]; 
        Set users   = new HashSet();
        Set groups  = new HashSet();
        
        setArr[0] = users;
        setArr[1] = groups;
        
        if (entries==null || entries.size()==0) 
            return setArr;
        
        Iterator i          = entries.iterator();
        while (i.hasNext()) {
            String entry    = (String)i.next();
            if (entry.endsWith(USER_IDENTIFIER)) {
                
                users.add(getUser(entry));
                
            } else if (entry.endsWith(GROUP_IDENTIFIER)) {
                
                groups.add(getCachedGroupIfPossible(entry));
            }
        }
        users.remove(null);
        groups.remove(null);
        return setArr;
    }

}
