package com.brinera.css.system;

import com.brinera.css.CSSException;
import com.brinera.css.datastructures.LowHashcodeString;
import com.brinera.css.spi.impl.nv.NativeProviderBase;
import com.brinera.css.system.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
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
 * Immutable group hierarchy implementation. Constructed with a collection
 * of member identities, it loads the groups containing them.
 *
 */

public class GroupHiearchySnapshot implements GroupHierarchyRetriever {
    // LowHashcodeString member identity to all its parent groups.
    private Map m_aggregatedGroups = new HashMap();

    // LowHashcodeString group identity to all its child groups.
    private Map m_childAggregatedGroups = new HashMap();

    // LowHashcodeString group identity to the group itself and its
    // direct children.
    private Map m_directChildGroups = new HashMap();

    // group members, direct parent groups only
    private Map m_directGroups = new HashMap();

    // User, direct groups only
    private Map m_userGroups = new HashMap();

    // Group, direct child users only
    private Map m_directChildUsers = new HashMap();

    // direct groups for users
    private Map m_directParentGroupsForUsers = new HashMap();

    // group definition loaded when requested
    private Map m_groupDefinition = new HashMap();

    /**
     * Used by the constructor and the load methods only.
     */
    private DirContext m_context;

    // External snapshot.
    private ExternalSnapshot m_extSnap;

    /**
     * Empty set if all load requested. Otherwise non-empty set.
     */

    private Set m_loadRequestedForEntries = Collections.EMPTY_SET;

    /**
     * load definition?
     */

    private boolean m_loadGroupDefinition = false;

    /**
     * These attribute names are requested only when group definitions are loaded.
     */
    public static final String GROUP_CSS_DISPLAY_NAME_DEFAULT_KEY = "cssDisplayNameDefault";

    public static final String GROUP_DESCRIPTION_KEY = "description";

    /**
     * Set of external group identities which have member with any given
     * member external identities. If set is null, load the whole hierarchy
     * tree.
     */

    public GroupHiearchySnapshot(DirContext context, Set externalMemberIDs,
            boolean nativeOnly, boolean loadGroupDefinition)
            throws CSSException {
        // A null set stays null, which makes the snapshot load the whole hierarchy.
        this(
                context,
                (String[]) ((externalMemberIDs == null) ? null
                        : externalMemberIDs.toArray(new String[0])), null,
                nativeOnly, loadGroupDefinition);
    }

    /**
     * Uses external snapshot in parameter.
     */

    public GroupHiearchySnapshot(DirContext context, Set externalMemberIDs,
            boolean nativeOnly, ExternalSnapshot es,
            boolean loadGroupDefinition)
            throws CSSException {
        this(
                context,
                (String[]) ((externalMemberIDs == null) ? null
                        : externalMemberIDs.toArray(new String[0])), es,
                nativeOnly, loadGroupDefinition);
    }

    public GroupHiearchySnapshot(DirContext context, Set externalMemberIDs,
            boolean nativeOnly) throws CSSException {
        this(context, (String[]) ((externalMemberIDs == null) ? null
                : externalMemberIDs.toArray(new String[0])), null, nativeOnly,
                false);
    }

    public GroupHiearchySnapshot(DirContext context,
            String[] externalMemberIDs, boolean nativeOnly) throws CSSException
    {
        this(context, externalMemberIDs, null, nativeOnly, false);
    }

    public GroupHiearchySnapshot(DirContext context,
            String[] externalMemberIDs, ExternalSnapshot es, boolean nativeOnly, 
            boolean loadGroupDefinition)
            throws CSSException {
        try {
            m_context = context;
            // Without a given ExternalSnapshot, one is built for the same member IDs, so it only
            // knows those external entries when there are fewer than 140.
            if (es == null) {
                m_extSnap = new ExternalSnapshot(m_context, externalMemberIDs);
            } else {
                m_extSnap = es;
            }

            m_loadGroupDefinition = loadGroupDefinition;
            boolean allowance = false;
            String internalMemberIDs[] = null;

            // A null or empty request leaves m_loadRequestedForEntries as EMPTY_SET, which
            // hasAllGroupsLoaded tests by reference. internalMemberIDs then stays null and every
            // group is loaded.
            if (externalMemberIDs != null && externalMemberIDs.length != 0) {
                m_loadRequestedForEntries = new HashSet();
                Utils.addArrayToCollection(m_loadRequestedForEntries,
                        externalMemberIDs);

                // map the requested identities to internal DNs
                internalMemberIDs = m_extSnap
                        .getInternalIdentities(externalMemberIDs);

                // If no requested identity maps to a DN, nothing is loaded and the snapshot stays
                // empty. It does not fall back to loading all groups.
                if (internalMemberIDs == null || internalMemberIDs.length == 0)
                    allowance = true;
            }

            if (!allowance) {
                this.loadAggregatedGroups(internalMemberIDs, nativeOnly);
            }
        } catch (NamingException e) {
            throw new CSSException(33L, 1101L, e);
        }
    }

    /**
     * Load direct group membership, parent for groups
     * and humans. Parent groups for groups only.
     */

    private synchronized void loadAggregatedGroups(String[] internalMemberID,
            boolean nativeOnly) throws NamingException {
        // pattern: search the group hierarchy stating from lowest and going up.
        // internal DN is used for reference
        SearchControls ldapSearchConstraints = new SearchControls();
        if (m_loadGroupDefinition) {
            // also fetch display name and description
            String[] attrIDs = {
                    GROUP_CSS_DISPLAY_NAME_DEFAULT_KEY, GROUP_DESCRIPTION_KEY,
                    NativeProviderBase.GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY };
            ldapSearchConstraints.setReturningAttributes(attrIDs);
        } else {
            String[] attrIDs = { NativeProviderBase.GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY };
            ldapSearchConstraints.setReturningAttributes(attrIDs);

        }

        ldapSearchConstraints.setSearchScope(SearchControls.SUBTREE_SCOPE);

        String filter = "(objectClass=cssGroupExtend)";

        if (internalMemberID != null && internalMemberID.length != 0) {
            filter = Utils
                    .composeFilter(
                            filter,
                            NativeProviderBase.GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                            Arrays.asList(internalMemberID), true);
        }

        NamingEnumeration enum1 = null;

        // Walks upward in rounds. Each round searches for groups whose members include the group
        // DNs found in the previous round. The loop ends only when a round finds no groups not already seen.
        if (nativeOnly && internalMemberID != null) {
            // recursion
            Set memberIDs = loadAggregatedGroups(m_context.search(
                    "ou=Groups", filter,
                    ldapSearchConstraints));
            Set seenIDs = new HashSet(memberIDs);

            while (memberIDs.size() != 0) {
                // follow the nested groups upward until no more parents
                // are found.
                String nativeFilter = "(objectClass=cssGroupExtend)";

                if (internalMemberID != null && internalMemberID.length != 0) {
                    nativeFilter = Utils
                            .composeFilter(
                                    nativeFilter,
                                    NativeProviderBase.GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                                    new ArrayList(memberIDs), true);
                }

                enum1 = m_context.search("ou=Groups",
                        nativeFilter, ldapSearchConstraints);
                memberIDs = loadAggregatedGroups(enum1);
                memberIDs.removeAll(seenIDs);
                seenIDs.addAll(memberIDs);
            }
        } else {
            // single search
            enum1 = m_context.search("ou=Groups",
                    filter, ldapSearchConstraints);
            // With null member IDs this one search returns every cssGroupExtend group, so no
            // upward walk is needed.
            loadAggregatedGroups(enum1);
        }
    }

    /**
     * Maps the members of the found groups and rebuilds the aggregated
     * maps. Returns the DNs of the found groups.
     */

    private synchronized Set loadAggregatedGroups(
            NamingEnumeration namingEnumeration) throws NamingException {
        // These are plain DNs, not native identities, because they are fed back as uniqueMember
        // values in the next round's filter.
        Set nativeChildren = new HashSet();

        try {
        while (namingEnumeration.hasMoreElements()) {
            SearchResult res = (SearchResult) namingEnumeration
                    .nextElement();
            Attributes attributes = res.getAttributes();
            Attribute members = attributes
                    .get(NativeProviderBase.GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);
            Set directCache = new HashSet();

            String nativeParent = "native://DN=" + res.getName() + ","
                    + "ou=Groups" + "," + "dc=css,dc=hyperion,dc=com"
                    + "?GROUP";
            nativeChildren.add(res.getName() + "," + "ou=Groups" + ","
                    + "dc=css,dc=hyperion,dc=com");

            // The group itself goes into its own child set. That is why only sets larger than one
            // are stored below.
            directCache.add(nativeParent);

            if (m_loadGroupDefinition) {
                // With definitions on, every group must have cssDisplayNameDefault. The
                // description defaults to "" when absent.
                String name = (String) attributes.get(
                        GROUP_CSS_DISPLAY_NAME_DEFAULT_KEY).get();
                String description = "";
                Attribute d = attributes.get(GROUP_DESCRIPTION_KEY);

                if (d != null) {
                    description = (String) d.get();
                }

                CachedGroup g = new CachedGroup(nativeParent, name, description,
                        this);
                m_groupDefinition.put(nativeParent, g);
            }

            if (members == null) {
                // no children
                continue;
            }

            for (NamingEnumeration childEnum = members.getAll(); childEnum
                    .hasMoreElements();) {
                String member = (String) childEnum.nextElement();

                if (member.equals(""))
                    continue;

                // Members are classified by substrings of their DN: ou=Groups means a group,
                // ou=People means a user, and anything else is ignored. External members are
                // mapped through m_extSnap, which falls back to native form.
                if (member.indexOf("ou=Groups") != -1) {
                    // Group -> Group
                    String identity = null;

                    if (member.indexOf("ou=External") == -1) {
                        identity = "native://DN=" + member + "?GROUP";
                    } else { // external
                        identity = m_extSnap.getCSSIdentity(member, 1);
                    }

                    // Maps a child to its direct parents. The key is wrapped and the value is a
                    // plain String identity.
                    Set parentsSet = (Set) m_directGroups
                            .get(new LowHashcodeString(identity));

                    if (parentsSet == null) {
                        parentsSet = new HashSet();
                        m_directGroups.put(new LowHashcodeString(identity),
                                parentsSet);
                    }

                    parentsSet.add(nativeParent);
                    // direct children set
                    directCache.add(identity);
                } else if (member.indexOf("ou=People") != -1) {
                    // Group -> User, direct membership
                    String identity = null;

                    if (member.indexOf("ou=External") == -1) {
                        identity = "native://DN=" + member + "?USER";
                    } else { // external
                        identity = m_extSnap.getCSSIdentity(member, 15);
                    }

                    // The same user-to-parent pairs go into both m_userGroups and
                    // m_directParentGroupsForUsers.
                    Set parentsSet = (Set) m_userGroups
                            .get(new LowHashcodeString(identity));

                    if (parentsSet == null) {
                        parentsSet = new HashSet();
                        m_userGroups.put(new LowHashcodeString(identity),
                                parentsSet);
                    }

                    parentsSet.add(nativeParent);

                    Set childrenSet = (Set) m_directChildUsers
                            .get(new LowHashcodeString(nativeParent));
                    Set parentsForUser = (Set) m_directParentGroupsForUsers
                            .get(new LowHashcodeString(identity));

                    if (childrenSet == null) {
                        childrenSet = new HashSet();
                        m_directChildUsers.put(new LowHashcodeString(
                                nativeParent), childrenSet);
                    }

                    childrenSet.add(identity);

                    if (parentsForUser == null) {
                        parentsForUser = new HashSet();
                        m_directParentGroupsForUsers.put(new LowHashcodeString(
                                identity), parentsForUser);
                    }

                    parentsForUser.add(nativeParent);
                }
                // not group or people object class
                // disregard
            }

            // only add those with more than parent themselves
            if (directCache.size() > 1) {
                // group -> children mapping so far.
                m_directChildGroups.put(new LowHashcodeString(nativeParent),
                        directCache);
            }
        }
        } finally {
            namingEnumeration.close();
        }

        // rebuild the aggregated maps from copies of the direct mappings
        m_aggregatedGroups = deepClone(m_directGroups);
        m_childAggregatedGroups = deepClone(m_directChildGroups);
        // The aggregated maps are rebuilt from copies after every round. deNormalizeMap therefore
        // changes only the copies, and the direct maps keep a single level.
        Utils.deNormalizeMap(m_aggregatedGroups, null);
        Utils.deNormalizeMap(m_childAggregatedGroups, null);

        return nativeChildren;
    }

    /**
     * Converts the Map consisting of key and collection
     * to map with key and collection cloned to produce
     * deep clone.
     */

    private HashMap deepClone(Map map) {
        // Every value must be a HashSet or the cast fails. All sets stored by loadAggregatedGroups
        // are HashSets.
        HashMap map2 = new HashMap(map);

        for (Iterator itr = map2.keySet().iterator(); itr.hasNext();) {
            Object key = itr.next();
            HashSet value = (HashSet) map2.get(key);
            value = (HashSet) value.clone();
            map2.put(key, value);
        }

        return map2;
    }


    /**
     * Get child groups from cache. May expect it to do both internal and
     * external member requests.
     */

    @Override
    public Set getChildGroups(String groupIdentity) {
        // Returns the map's own set, not a copy, so a caller changing it alters the snapshot.
        LowHashcodeString hashIdentity = new LowHashcodeString(groupIdentity);
        Set groups = (Set) m_childAggregatedGroups.get(hashIdentity);
        // return empty set rather than null.
        return groups == null ? Collections.EMPTY_SET : groups;
    }

    /**
     * Returns the direct parent groups of a user.
     */

    @Override
    public Set getDirectGroupsForUser(String userIdentity) {
        LowHashcodeString hashIdentity = new LowHashcodeString(userIdentity);
        Set groups = (Set) m_directParentGroupsForUsers.get(hashIdentity);
        // return empty set rather than null.
        return groups == null ? Collections.EMPTY_SET : groups;
    }

    /**
     * Get childs users from cache. May expect it to do both internal and
     * external member requests.
     */

    @Override
    public Set getChildUsers(String groupIdentity) {
        // No group has direct users, so nothing needs to be looked up.
        if (m_directChildUsers.size() == 0)
            return Collections.EMPTY_SET;

        // A stored child set starts with the group itself, so the group's own direct users are
        // included.
        Set groups = this.getChildGroups(groupIdentity);

        if (groups == null || groups.size() == 0) {
            // group is not in hierarchy
            groups = new HashSet();
            groups.add(groupIdentity);
        }

        Set users = new HashSet();

        for (Iterator itr = groups.iterator(); itr.hasNext();) {
            LowHashcodeString hashIdentity = new LowHashcodeString(
                    (String) itr.next());
            Set parents = (Set) m_directChildUsers.get(hashIdentity);

            if (parents != null) {
                users.addAll(parents);
            }
        }
        // aggregate users and return
        return users;
    }

    /**
     * Return all child groups for a set of parent entries
     */

    @Override
    public Set getChildGroups(Collection parentIdentities) {
        if (parentIdentities == null) {
            return Collections.EMPTY_SET;
        }

        HashSet aggregate = new HashSet();

        for (Iterator it = parentIdentities.iterator(); it.hasNext();) {
            aggregate.addAll(this.getChildGroups((String) it.next()));
        }

        // aggregate children and return
        return aggregate;
    }

    /**
     *  Splits the given identities and their child groups into native
     *  (index 0) and external (index 1) sets.
     */

    public Set[] getNativeAndExternalChildGroups(Collection parentIdentities) {
        // Index 0 holds native identities and index 1 external ones. Null input returns both sets
        // empty.
        Set[] groups = new Set[2];
        Set natives = new HashSet();
        Set externals = new HashSet();
        groups[0] = natives;
        groups[1] = externals;

        if (parentIdentities == null) {
            return groups;
        }

        Iterator it = parentIdentities.iterator();
        HashSet parents = new HashSet();

        for (; it.hasNext();) {
            String id = (String) it.next();

            // Only native identities have their child groups expanded. External ones are added on
            // their own.
            if (id.startsWith("native://DN=")) {
                natives.add(id);
                Set children = (Set) getChildGroups(id);

                if (children != null) {
                    for (Iterator itr = children.iterator(); itr.hasNext();) {
                        String childID = (String) itr.next();

                        if (childID
                                .startsWith("native://DN=")) {
                            natives.add(childID);
                        } else {
                            externals.add(childID);
                        }
                    }
                }
            } else { // external
                externals.add(id);
            }
        }

        return groups;
    }


    /**
     * Only groups with at least one member are stored, and each set includes the group itself.
     */
    public Set getDirectChildGroups(String groupIdentity) {
        LowHashcodeString hashIdentity = new LowHashcodeString(groupIdentity);
        Set groups = (Set) m_directChildGroups.get(hashIdentity);
        // return empty set rather than null.
        return groups == null ? Collections.EMPTY_SET : groups;
    }


    /**
     * Returns empty set of entry is not in hierarchy. Does not include self.
     */


    @Override
    public Set getDirectParentGroups(String externalIdentity) {
        LowHashcodeString hashIdentity = new LowHashcodeString(
                externalIdentity);
        Set groups = null;

        // The "?USER" suffix selects the user map. Any other identity is looked up as a child
        // group.
        if (externalIdentity.endsWith("?USER")) {
            groups = (Set) m_userGroups.get(hashIdentity);
        } else {
            groups = (Set) m_directGroups.get(hashIdentity);
        }

        // return empty set rather than null.
        return groups == null ? Collections.EMPTY_SET : groups;
    }


    @Override
    public Set getDirectParentGroups(Collection parentIds) {
        if (parentIds == null) {
            return Collections.EMPTY_SET;
        }

        Iterator it = parentIds.iterator();
        Set aggregate = new HashSet();

        for (; it.hasNext();) {
            aggregate.addAll(this.getDirectParentGroups((String) it.next()));
        }

        return aggregate;
    }

    /**
     * Return the union of the parent groups of each identity.
     */

    @Override
    public Set getParentGroups(Collection parentIds) {
        if (parentIds == null) {
            return Collections.EMPTY_SET;
        }

        Iterator it = parentIds.iterator();
        Set aggregate = new HashSet();

        for (; it.hasNext();) {
            aggregate.addAll(this.getParentGroups((String) it.next()));
        }

        return aggregate;
    }

    @Override
    public Set getParentGroups(String externalIdentity) {
        LowHashcodeString hashIdentity = new LowHashcodeString(
                externalIdentity);

        // A user's parents are its direct groups plus each direct group's parents.
        if (externalIdentity.endsWith("?USER")) {
            Set directs = (Set) m_userGroups.get(hashIdentity);

            if (directs != null) {
                Set parents = new HashSet(directs);

                for (Iterator itr = directs.iterator(); itr.hasNext();) {
                    parents.addAll(this.getParentGroups((String) itr.next()));
                }

                // aggregate parents and return
                return parents;
            } else {
                // user has no parent groups
                return Collections.EMPTY_SET;
            }
        }

        // Returns a copy of the aggregated map's set without the identity itself.
        Set groups = (Set) m_aggregatedGroups.get(hashIdentity);

        if (groups == null) {
            return Collections.EMPTY_SET;
        } else {
            groups = new HashSet(groups);
            groups.remove(externalIdentity);
            return groups;
        }
    }

    @Override
    public Set getLoadedEntries() {
        // Requested entries are not reported when nothing at all was loaded.
        if (m_directGroups.size() == 0 && m_directChildUsers.size() == 0) {
            return Collections.EMPTY_SET;
        }

        HashSet allGroupIds = new HashSet();
        allGroupIds.addAll(m_directGroups.keySet());

        // These keys are LowHashcodeString while m_loadRequestedForEntries holds Strings, so both
        // kinds are converted to String below.
        allGroupIds.addAll(m_directChildUsers.keySet());
        allGroupIds.addAll(m_directChildGroups.keySet());
        // requested entries
        allGroupIds.addAll(m_loadRequestedForEntries);


        // convert LowHashcodeString to String
        Set ht = new HashSet(allGroupIds.size());

        for (Iterator it = allGroupIds.iterator(); it.hasNext();) {
            Object it1 = it.next();

            if (it1 instanceof LowHashcodeString) {
                ht.add(((LowHashcodeString) it1).get());
            } else {
                ht.add(it1);
            }
        }

        return ht;
    }


    public CachedGroup getGroupDefinition(String externalIdentity) {
        // Keyed by the plain native group identity String, not wrapped. The map is filled only
        // when definitions were loaded.
        return (CachedGroup) m_groupDefinition.get(externalIdentity);
    }

    public Set getGroupDefinitions(Set identities) {

        if (identities == null) {
            return Collections.EMPTY_SET;
        }

        Set g = new HashSet(identities.size());

        for (Iterator it = identities.iterator(); it.hasNext();) {
            Object cg = m_groupDefinition.get(it.next());
            if (cg != null) {
                g.add(cg);
            }
        }

        return g;
    }

    // required by GroupHierarchyRetriever interface
    @Override
    public ExternalRetriever getExternalRetriever() {
        return m_extSnap;
    }

    public boolean isGroupDefinitionLoaded() {
        return m_loadGroupDefinition;
    }

    /**
     * True when the whole hierarchy was loaded rather than only the
     * groups of requested entries.
     */

    public boolean hasAllGroupsLoaded() {
        // A reference comparison, which holds only while the all-load case keeps the shared
        // EMPTY_SET instance.
        return m_loadRequestedForEntries == Collections.EMPTY_SET;
    }
}
