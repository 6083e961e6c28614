package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSMethodNotSupportedException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleInfo;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.datastructures.CSSApplicationInfo;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.system.ApplicationProvisionInfo;
import com.brinera.css.system.ApplicationSnapshot;
import com.brinera.css.system.GroupHierarchyRetriever;
import com.brinera.css.system.GroupLoader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Native-directory provider answering provisioning queries: which groups hold given roles in
 * applications, and which applications a user is provisioned to.
 */
public class NativeProvider extends NativeProviderDirMgmt implements CSSUserProvisioningAPIIF, Serializable {

    private CSSGroupIF[] getGroupsForRolesInApps(Map map, CSSPrincipalIF cssprincipalif, GroupSearchFilter groupsearchfilter, CSSRoleInfo acssroleinfo[])
            throws CSSException {
        // Empty input returns the shared empty array without touching the directory.
        if (acssroleinfo.length == 0) {
            return EMPTY_GROUP_ARRAY;
        }
        List appList = new ArrayList(acssroleinfo.length);
        Map appRoles = new HashMap();
        Set set = new HashSet();
        for (int infoIndex = 0; infoIndex < acssroleinfo.length; infoIndex++) {
            int roleListCount = 0;
            if (acssroleinfo[infoIndex].getAppId() != null && acssroleinfo[infoIndex].getAppId().length() > 0) {
                appList.add(acssroleinfo[infoIndex].getAppId());
                String appId = (String) acssroleinfo[infoIndex].getAppId();
                Set roles = new HashSet();
                if (acssroleinfo[infoIndex].getRoles() != null && acssroleinfo[infoIndex].getRoles().length > 0) {
                    for (roleListCount = 0; roleListCount < acssroleinfo[infoIndex].getRoles().length; roleListCount++)
                        roles.add(acssroleinfo[infoIndex].getRoles()[roleListCount]);

                    // Apps with no roles get no entry here and are skipped in the loop below. A
                    // repeated app id takes the roles of its last non-empty entry.
                    appRoles.put(appId, roles);
                }
            }
        }

        CSSLogger.debug("applications and roles passed:" + appRoles);
        // One snapshot covers all requested apps, so every app is judged against the same
        // provisioning state.
        ApplicationSnapshot applicationsnapshot = ApplicationSnapshot.getSnapshot(getBaseContext(map, 1), (String[]) (String[]) appList.toArray(EMPTY_STRING_ARRAY));
        GroupHierarchyRetriever grouphierarchyretriever = applicationsnapshot.getGroupHierarchyRetreiver();
        GroupLoader grouploader = new GroupLoader(map, cssprincipalif, grouphierarchyretriever, getCSSAPIF());
        String[] groupFilterValues = getGroupFilterValues(groupsearchfilter);
        GroupFilterAttribute agroupfilterattribute[] = groupsearchfilter.getGroupFilterAttributes();
        Object obj = null;
        for (int i = 0; i < appList.size(); i++) {
            ApplicationProvisionInfo applicationprovisioninfo = applicationsnapshot.getProvisioningInfo((String) appList.get(i));
            Set requestedRoles = (Set) appRoles.get(appList.get(i));
            if (applicationprovisioninfo == null || applicationprovisioninfo.getDirectlyProvisionedGroups().size() == 0 || requestedRoles == null || requestedRoles.size() == 0)
                continue;
            // The provisioned groups are copied because groups without a requested role are
            // removed below; the snapshot's own set stays untouched.
            Set finalGroups = new HashSet(applicationprovisioninfo.getDirectlyProvisionedGroups());
            // In delegated mode the world group holding a requested role stands for every group
            if (finalGroups.contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP") && CSSAPIImpl.isDelegatedModeON() && isAvail(requestedRoles, applicationprovisioninfo.getEffectiveRolesForGroup("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")))
                return getAllWorldGroupGroups(map, cssprincipalif, groupsearchfilter);
            for (Iterator finalGroupsite = finalGroups.iterator(); finalGroupsite.hasNext(); ) {
                String groupIdentity = (String) finalGroupsite.next();
                if (!isAvail(requestedRoles, applicationprovisioninfo.getEffectiveRolesForGroup(groupIdentity)))
                    finalGroupsite.remove();
            }

            Set groupObjects = getGroupObjects(map, finalGroups);
            Set childGroups = new HashSet();
            for (Iterator iterator1 = groupObjects.iterator(); iterator1.hasNext(); ) {
                CSSGroupIF cssgroupif = (CSSGroupIF) iterator1.next();
                childGroups.addAll(getChildGroups(cssprincipalif, cssgroupif.getIdentity(), true, grouphierarchyretriever, grouploader));
            }

            groupObjects.addAll(grouploader.getGroupObjects(childGroups));
            for (Iterator iterator2 = groupObjects.iterator(); iterator2.hasNext(); ) {
                CSSGroupIF matchedGroup = (CSSGroupIF) iterator2.next();
                // The filter runs after the child groups are added, so each child must match on
                // its own. A parent that fails the filter is dropped, but its matching children
                // are kept.
                if (!isGroupMatched(map, agroupfilterattribute, groupFilterValues, matchedGroup))
                    iterator2.remove();
            }

            // The set merges groups reached through several apps or roles into one result.
            set.addAll(groupObjects);
        }
        return (CSSGroupIF[]) (CSSGroupIF[]) set.toArray(EMPTY_GROUP_ARRAY);
    }

    /**
     * True when at least one effective role is among the requested ones. For example, {A,B}
     * against {C,B} gives true, and an empty effectiveRoles gives false.
     */
    private boolean isAvail(Set set, Set effectiveRoles) {
        Iterator iterator = effectiveRoles.iterator();
        boolean flag = false;
        while (iterator.hasNext()) {
            if (set.contains(iterator.next())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Native groups are resolved through the hierarchy retriever. Other groups are resolved only
     * through the loader's cache, and an uncached one yields an empty set.
     */
    private Set getChildGroups(CSSPrincipalIF cssprincipalif, String groupDN, boolean includeNested, GroupHierarchyRetriever grouphierarchyretriever, GroupLoader grouploader)
            throws CSSException {
        boolean isNative = false;
        if (groupDN.startsWith("native")) {
            isNative = true;
        }
        // This empty set is immutable; the size check before the nested step keeps addAll from
        // ever running on it.
        Set set = Collections.EMPTY_SET;
        if (isNative) {
            set = new HashSet(grouphierarchyretriever.getChildGroups(groupDN));
            // This drops the group itself from the retriever's result.
            set.remove(groupDN);
        } else {
            CSSGroupIF cachedgroup = grouploader.getCachedGroupIfPossible(groupDN);
            if (cachedgroup != null) {
                String groupList[] = cachedgroup.getGroupList(cssprincipalif, includeNested);
                if (groupList != null) {
                    set = new HashSet();
                    addArrayToCollection(set, groupList);
                }
            }
        }
        if (includeNested && set.size() != 0) {
            HashSet nestedGroups = new HashSet();
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                // Native children are skipped here; only cached non-native children add their own
                // group lists.
                if (key.startsWith("native"))
                    continue;
                CSSGroupIF childgroup = grouploader.getCachedGroupIfPossible(key);
                if (childgroup == null)
                    continue;
                String groups[] = childgroup.getGroupList(cssprincipalif, includeNested);
                if (groups != null)
                    addArrayToCollection(nestedGroups, groups);
            }

            set.addAll(nestedGroups);
        }
        return set;
    }

    /**
     * Native groups contribute their direct users plus the users of cached non-native child
     * groups. Native child groups add nothing here.
     */
    private Set getChildUsers(CSSPrincipalIF cssprincipalif, String groupDN, GroupHierarchyRetriever grouphierarchyretriever, GroupLoader grouploader)
            throws CSSException {
        boolean isNative = false;
        if (groupDN.startsWith("native"))
            isNative = true;
        Set users = new HashSet();
        Set noUsers = Collections.EMPTY_SET;
        if (isNative) {
            Set childGroups = new HashSet(grouphierarchyretriever.getChildGroups(groupDN));
            childGroups.remove(groupDN);
            users.addAll(grouphierarchyretriever.getChildUsers(groupDN));
            if (childGroups.size() == 0)
                return users;
            for (Iterator iterator = childGroups.iterator(); iterator.hasNext(); ) {
                String childGroupDN = (String) iterator.next();
                if (childGroupDN.startsWith("native"))
                    continue;
                CSSGroupIF cssgroupif = grouploader.getCachedGroupIfPossible(childGroupDN);
                if (cssgroupif == null)
                    continue;
                String usersList[] = cssgroupif.getUsersList(cssprincipalif, true);
                if (usersList != null)
                    addArrayToCollection(users, usersList);
            }

        } else {
            CSSGroupIF cachedgroup = grouploader.getCachedGroupIfPossible(groupDN);
            if (cachedgroup != null) {
                String usersList[] = cachedgroup.getUsersList(cssprincipalif, true);
                if (usersList != null)
                    addArrayToCollection(users, usersList);
            }
        }
        return users;
    }

    /**
     * Only direct users of each group are collected, with no expansion of nested groups. Null or
     * empty input gives an empty, modifiable set.
     */
    Set getChildUsersForNativeGroups(CSSPrincipalIF cssprincipalif, Set groupDNs, GroupHierarchyRetriever grouphierarchyretriever, GroupLoader grouploader)
            throws CSSException {
        Set users = new HashSet();
        if (groupDNs == null || groupDNs.size() == 0)
            return users;
        for (Iterator iterator = groupDNs.iterator(); iterator.hasNext(); ) {
            String groupDN = (String) iterator.next();
            users.addAll(grouphierarchyretriever.getChildUsers(groupDN));
        }

        return users;
    }

    /**
     * Each provider is asked in turn. A provider that fails is logged and skipped, so the others
     * still contribute. If the provider list itself cannot be read, the users gathered so far are
     * returned.
     */
    private CSSUserIF[] getAllWorldGroupUsers(Map map, CSSPrincipalIF cssprincipalif, UserSearchFilter usersearchfilter) {
        Set users = new HashSet();
        List providers = null;
        try {
            providers = CSSSystem.getManager().getAllProviders();
            for (int i = 0; i < providers.size(); i++) {
                CSSProviderIF cssproviderif = (CSSProviderIF) providers.get(i);
                try {
                    addArrayToCollection(users, cssproviderif.getUsers(map, cssprincipalif, usersearchfilter));
                } catch (CSSCommunicationException csscommunicationexception) {
                    CSSLogger.warn("getUsers failed with the specified user search filter for the provider:" + cssproviderif.getName(), csscommunicationexception);
                } catch (CSSException cssexception) {
                    CSSLogger.warn("getUsers failed with the specified user search filter for the provider:" + cssproviderif.getName(), cssexception);
                }
            }
            // Only the presence of this key matters. With it, inactive users are kept; without it,
            // they are removed below.
            if (map.containsKey("hyperion.deactivate"))
                return (CSSUserIF[]) (CSSUserIF[]) users.toArray(EMPTY_USER_ARRAY);
            for (Iterator userite = users.iterator(); userite.hasNext(); ) {
                CSSUserIF f_user = (CSSUserIF) userite.next();
                if (!f_user.isActive())
                    userite.remove();
            }

            return (CSSUserIF[]) (CSSUserIF[]) users.toArray(EMPTY_USER_ARRAY);
        } catch (CSSMethodNotSupportedException _ex) {
            return (CSSUserIF[]) (CSSUserIF[]) users.toArray(EMPTY_USER_ARRAY);
        } catch (CSSException cssexception1) {
            return (CSSUserIF[]) (CSSUserIF[]) users.toArray(EMPTY_USER_ARRAY);
        }
    }

    /**
     * This follows the user variant's per-provider rules, but applies no active-state filtering.
     */
    private CSSGroupIF[] getAllWorldGroupGroups(Map map, CSSPrincipalIF cssprincipalif, GroupSearchFilter groupsearchfilter) {
        Set groups = new HashSet();
        List providers = null;
        try {
            providers = CSSSystem.getManager().getAllProviders();
            for (int i = 0; i < providers.size(); i++) {
                CSSProviderIF cssproviderif = (CSSProviderIF) providers.get(i);
                try {
                    addArrayToCollection(groups, cssproviderif.getGroups(map, cssprincipalif, groupsearchfilter));
                } catch (CSSCommunicationException csscommunicationexception) {
                    CSSLogger.warn("getGroups failed with specified group search filter for the provider :" + cssproviderif.getName(), csscommunicationexception);
                } catch (CSSException cssexception) {
                    CSSLogger.warn("getGroups failed with specified group search filter for the provider :" + cssproviderif.getName(), cssexception);
                }
            }

        } catch (CSSMethodNotSupportedException _ex) {
            return (CSSGroupIF[]) (CSSGroupIF[]) groups.toArray(EMPTY_GROUP_ARRAY);
        } catch (CSSException cssexception1) {
            return (CSSGroupIF[]) (CSSGroupIF[]) groups.toArray(EMPTY_GROUP_ARRAY);
        }
        return (CSSGroupIF[]) (CSSGroupIF[]) groups.toArray(EMPTY_GROUP_ARRAY);
    }

    /**
     * Collects the distinct application ids whose role relationships name the user or any of the
     * user's nested groups, then maps them to application info.
     */
    public CSSApplicationInfoIF[] getProvisionedApplications(Map map, CSSPrincipalIF cssprincipalif, CSSUserIF cssuserif)
            throws CSSException {
        CSSDirContext ldapContext = null;
        Set appIds = new HashSet();
        try {
            ldapContext = helper.getURLContext(new HashMap(), 1, "ou=Projects");

            int defPageSize = getInteralQueryBatchSize();
            String[] tempGroups = cssuserif.getGroupsList(cssprincipalif, true);
            List identities = new ArrayList();
            for (int i = 0; i < tempGroups.length; i++)
                identities.add(tempGroups[i]);


            // The user's own identity is added after its nested groups, so the list is never empty
            // and the loop runs at least once.
            identities.add(cssuserif.getIdentity());
            int listsize = identities.size();
            int processed = 0;
            while (listsize > 0) {
                StringBuffer strFilter = new StringBuffer();
                strFilter.append("(& ");
                // Identities are queried in batches of at most defPageSize to bound the filter
                // size. For example, 250 identities with a batch size of 100 give queries of 100,
                // 100 and 50.
                int bsize = (listsize >= defPageSize) ? defPageSize : listsize;
                int max = processed + bsize;
                strFilter.append("(|");
                // This builds, for example, "(&
                // (|(cssMemberIdentity=a)(cssMemberIdentity=b))(objectClass=cssRoleRelationships))",
                // with each identity escaped first.
                for (int row = processed; row < max; row++) {
                    strFilter.append("(").append("cssMemberIdentity").append("=");
                    strFilter.append(LDAPHelper.checkForRestrictedCharsInFilter((String) identities.get(row), PROVIDER_VENDOR));
                    strFilter.append(")");
                }
                strFilter.append(")");
                strFilter.append("(objectClass=cssRoleRelationships)");
                strFilter.append(")");
                NamingEnumeration namenum = findEntries(ldapContext, strFilter.toString(), new String[]{"cssAppId"});
                if (namenum != null) {
                    while (namenum.hasMoreElements())
                        try {
                            // Directory read errors surface as CSSException and end the whole
                            // lookup.
                            appIds.add((String) ((CSSSearchResult) namenum.nextElement()).getAttributes().get("cssAppId").get());
                        } catch (NamingException namingexception) {
                            throw new CSSException(32L, 1101L, namingexception);
                        }
                }
                listsize -= bsize;
                processed += bsize;
            }
        } catch (CSSException cssexception) {
            throw cssexception;
        } finally {
            // The context is closed even when a query fails.
            closeConnection(ldapContext);
        }
        Map applicationInfo = null;
        // addThreadCount returns the monitor itself, so the counter is raised and the lock taken
        // in one expression. An already loaded application map is reused; otherwise it is read
        // from the directory.
        synchronized (monitorObj.addThreadCount()) {
            if (appsMap == null)
                applicationInfo = getApplicationInfo(map);
            else
                applicationInfo = appsMap;
            monitorObj.deleteThreadCount();
        }
        Object obj = null;
        monitorObj.addDummyCount();
        // Once no reader is counted, the cached map is dropped, so a later call reads the
        // directory again.
        if (monitorObj.getThreadCount() == 0)
            appsMap = null;
        CSSApplicationInfoIF acssapplicationinfoif[] = new CSSApplicationInfoIF[appIds.size()];
        Iterator iterator = appIds.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            // An application id with no entry in the info map leaves a null element. The element
            // order follows the HashSet and is not fixed.
            acssapplicationinfoif[index] = (CSSApplicationInfoIF) applicationInfo.get(iterator.next());
            index++;
        }

        return acssapplicationinfoif;
    }

    /**
     * Reads every entry under ou=Projects and keys its info by cn. Each optional attribute is set
     * only when present and non-empty.
     */
    private Map getApplicationInfo(Map map)
            throws CSSException {
        appsMap = new HashMap();
        CSSDirContext ldapContext = null;
        try {
            ldapContext = helper.getURLContext(new HashMap(), 1, "ou=Projects");
            NamingEnumeration namenum = findEntries(ldapContext, "cn=*", getApplicationObjectclass());
            if (namenum != null) {
                String projId = "";
                while (namenum.hasMoreElements())
                    try {
                        CSSSearchResult sr = (CSSSearchResult) namenum.nextElement();
                        CSSAttributes atilist = sr.getAttributes();
                        CSSAttribute atri = null;
                        CSSApplicationInfo appInfo = new CSSApplicationInfo();
                        atri = atilist.get("cn");
                        if (atri != null && atri.size() > 0) {
                            projId = (String) atri.get();
                            appInfo.setApplicationId(projId);
                        }
                        atri = atilist.get("cssDisplayNameDefault");
                        if (atri != null && atri.size() > 0)
                            appInfo.setApplicationName((String) atri.get());
                        atri = atilist.get("cssProductCode");
                        if (atri != null && atri.size() > 0)
                            appInfo.setProductCode((String) atri.get());
                        atri = atilist.get("cssVersion");
                        if (atri != null && atri.size() > 0)
                            appInfo.setApplicationVersion((String) atri.get());
                        atri = atilist.get("cssIdentity");
                        if (atri != null && atri.size() > 0)
                            appInfo.setCreatorIdentity((String) atri.get());
                        appsMap.put(projId, appInfo);
                    } catch (NamingException namingexception) {
                        throw new CSSException(32L, 1101L, namingexception);
                    }
            }
        } catch (CSSException cssexception) {
            throw cssexception;
        } finally {
            closeConnection(ldapContext);
        }
        return appsMap;
    }

    ObjMonitor monitorObj = new ObjMonitor();
    private Map appsMap = null;

    // Counts threads reading the shared application cache; also serves as its lock
    class ObjMonitor {
        int dummy;
        int counter;


        /**
         * Returns this so the call can serve as the lock expression in a synchronized block.
         */
        ObjMonitor addThreadCount() {
            counter = counter + 1;
            return this;
        }


        void deleteThreadCount() {
            --counter;
            dummy = 0;
        }


        int getThreadCount() {
            return counter;
        }


        ObjMonitor addDummyCount() {
            ++dummy;
            return this;
        }
    }

}
