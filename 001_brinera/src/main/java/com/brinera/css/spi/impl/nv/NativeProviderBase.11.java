package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSException;
import com.brinera.css.CSSPasswordPolicy;
import com.brinera.css.CSSPasswordPolicyException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSNativeDirConfIF;
import com.brinera.css.common.configuration.CSSOIDNativeDirConf;
import com.brinera.css.spi.util.CSSGroupComparator;
import com.brinera.css.spi.util.CSSUserComparator;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.system.CachedGroup;
import com.brinera.css.system.GroupHiearchySnapshot;
import com.brinera.css.system.GroupLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;

/**
 * CSSProviderIF implementation backed by an LDAP directory.
 * This <code>CSSProviderIF</code> provides read/write access to the underlying
 * LDAP directory.
 */
public class NativeProviderBase implements CSSProviderIF, Serializable {

    public static final String CONTEXT_FACTORY_KEY = CSSConfigurationDefaults.LDAP_CTX_FACTORY;
    public static final String AUTH_TYPE_KEY = CSSConfigurationDefaults.LDAP_AUTH_TYPE;
    public static final String AUTH_PROTOCOL_KEY = CSSConfigurationDefaults.LDAP_AUTHENTICATION_MECHANISM;

    /**
     * Shared by every instance and not final. It is read at call time for filter escaping and for
     * the ORACLE policy handling.
     */
    public static String PROVIDER_VENDOR = "OPENLDAP";

    /**
     * Passed to toArray as the type argument so that results come back as String[]; it is never
     * modified.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    protected static final CSSGroupIF[] EMPTY_GROUP_ARRAY = new CSSGroupIF[0];
    protected static final CSSUserIF[] EMPTY_USER_ARRAY = new CSSUserIF[0];

    protected JNDIHelper helper;
    protected String name;

    protected NativeProvider nativeProvider = null;

    /**
     * Lists the groups matching filter, narrows them to those reachable from delegatedLists and
     * sorts them. A null from getGroups gives null. A CSSException from either step also gives
     * null, because allGroups is null at both points, and it is logged only at debug level.
     */
    public CSSGroupIF[] getDelegatedGroups(Map config, CSSPrincipalIF callerPrincipal, CSSDelegatedListIF[] delegatedLists,
            String filter) {

        preProcess(config, callerPrincipal);

        CSSGroupIF[] allGroups = null;

        try {
            allGroups = getGroups(config, filter);
            if (allGroups == null)
                return null;

            // Keyed by upper-cased identity so that delegated-list members match regardless of
            // case. Two groups whose identities differ only in case collapse to the last one.
            Map allGroupsMap = new HashMap();
            for (int i = 0; i < allGroups.length; i++) {
                allGroupsMap.put(allGroups[i].getIdentity().toUpperCase(), allGroups[i]);
            }

            allGroups = null; // Release resourse

            allGroups = refineDelegatedListGroups(config, callerPrincipal, delegatedLists, allGroupsMap);

        } catch (CSSException ce) {
            CSSLogger.debug("CSSException encountered while getting delegated groups", ce);
        }
        if (allGroups != null)
            Arrays.sort(allGroups, new CSSGroupComparator());
        return allGroups;
    }

    /**
     * Same as the String-filter variant, but searches with callerPrincipal and a
     * GroupSearchFilter.
     */
    public CSSGroupIF[] getDelegatedGroups(Map config, CSSPrincipalIF callerPrincipal, CSSDelegatedListIF[] delegatedLists,
            GroupSearchFilter filter) {

        preProcess(config, callerPrincipal);

        CSSGroupIF[] allGroups = null;

        try {
            allGroups = getGroups(config, callerPrincipal, filter);
            if (allGroups == null)
                return null;

            Map allGroupsMap = new HashMap();
            for (int i = 0; i < allGroups.length; i++) {
                allGroupsMap.put(allGroups[i].getIdentity().toUpperCase(), allGroups[i]);
            }

            allGroups = null; // Release resourse

            allGroups = refineDelegatedListGroups(config, callerPrincipal, delegatedLists, allGroupsMap);

        } catch (CSSException ce) {
            CSSLogger.debug("CSSException encountered while getting delegated groups", ce);
        }
        if (allGroups != null)
            Arrays.sort(allGroups, new CSSGroupComparator());
        return allGroups;
    }

    /**
     * User counterpart of getDelegatedGroups, with the same null and exception behaviour.
     */
    public CSSUserIF[] getDelegatedUsers(Map config, CSSPrincipalIF callerPrincipal, CSSDelegatedListIF[] delegatedLists,
            String filter) {

        preProcess(config, callerPrincipal);

        CSSUserIF[] allUsers = null;

        try {
            allUsers = getUsers(config, filter);
            if (allUsers == null)
                return null;

            Map allUserMap = new HashMap();
            for (int i = 0; i < allUsers.length; i++) {
                allUserMap.put(allUsers[i].getIdentity().toUpperCase(), allUsers[i]);
            }

            allUsers = null; // Release resourse

            allUsers = refineDelegatedListUsers(config, callerPrincipal, delegatedLists, allUserMap);

        } catch (CSSException ce) {
            CSSLogger.debug("CSSException encountered while getting delegated users", ce);
        }

        if (allUsers != null)
            Arrays.sort(allUsers, new CSSUserComparator());
        return allUsers;
    }

    public CSSUserIF[] getDelegatedUsers(Map config, CSSPrincipalIF callerPrincipal, CSSDelegatedListIF[] delegatedLists,
            UserSearchFilter filter) {

        preProcess(config, callerPrincipal);

        CSSUserIF[] allUsers = null;

        try {
            allUsers = getUsers(config, callerPrincipal, filter);
            if (allUsers == null)
                return null;

            Map allUserMap = new HashMap();
            for (int i = 0; i < allUsers.length; i++) {
                allUserMap.put(allUsers[i].getIdentity().toUpperCase(), allUsers[i]);
            }

            allUsers = null; // Release resourse

            allUsers = refineDelegatedListUsers(config, callerPrincipal, delegatedLists, allUserMap);

        } catch (CSSException ce) {
            CSSLogger.debug("CSSException encountered while getting delegated users", ce);
        }

        if (allUsers != null)
            Arrays.sort(allUsers, new CSSUserComparator());
        return allUsers;
    }

    /**
     * Expands the group members of every delegated list with their child groups, then keeps only
     * identities present in allGroupsMap. The result is therefore always a subset of the groups
     * already listed, and all matching is case-insensitive through the upper-cased keys.
     */
    private CSSGroupIF[] refineDelegatedListGroups(Map config, CSSPrincipalIF callerPrincipal,
            CSSDelegatedListIF[] delegatedLists, Map allGroupsMap) throws CSSException {

        Set groupIdentitySet = new HashSet();
        ArrayList vGroups = new ArrayList();
        CSSGroupIF subGroup = null;
        for (int i = 0; i < delegatedLists.length; i++) {
            // A failure in one delegated list is logged and ends only that list; the remaining
            // lists are still processed.
            try {
                String memIden = null;
                Set groupMembers = delegatedLists[i].getGroupMembers();
                for (Iterator iter = groupMembers.iterator(); iter.hasNext();) {
                    memIden = (String) iter.next();
                    String memIdenUpper = memIden.toUpperCase();

                    if (allGroupsMap.containsKey(memIdenUpper)) {
                        subGroup = (CSSGroupIF) allGroupsMap.get(memIdenUpper);
                        groupIdentitySet.add(subGroup.getIdentity());
                    } else {
                        // A member missing from allGroupsMap is still looked up so that its child
                        // groups can be reached. Its own identity is not added to the set.
                        try {
                            subGroup = getGroupByIdentity(config, memIden);

                        } catch (Exception ex) {
                            // If the csssubgroup does not exist catch it here
                        }
                    }
                    if (subGroup != null) {
                        ArrayList al;
                        // Get the childGroups for the subGroup
                        al = getGroupTree(config, subGroup.getIdentity(), true);
                        String[] childGroups = null;
                        if (al != null && al.size() > 0)
                            childGroups = (String[]) al.toArray(EMPTY_STRING_ARRAY);
                        if (childGroups != null) {
                            for (int j = 0; j < childGroups.length; j++) {
                                groupIdentitySet.add(childGroups[j]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CSSLogger.debug("CSSException encountered while refining delegated groups", e);
            }
        }

        CSSGroupIF allGroups = null;
        CSSUserIF allUsers = null;

        Object obj = null;
        // Identities from getGroupTree that are not in allGroupsMap are dropped here; the set has
        // already merged duplicates.
        for (Iterator iter = groupIdentitySet.iterator(); iter.hasNext();) {
            obj = allGroupsMap.get(iter.next().toString().toUpperCase());
            if (obj != null)
                vGroups.add(obj);
        }

        return (CSSGroupIF[]) vGroups.toArray(EMPTY_GROUP_ARRAY);
    }

    /**
     * Collects the direct user members and the users of each member group, then keeps only those
     * present in allUserMap.
     */
    private CSSUserIF[] refineDelegatedListUsers(Map config, CSSPrincipalIF callerPrincipal,
            CSSDelegatedListIF[] delegatedLists, Map allUserMap) throws CSSException {

        Set userIdentitySet = new HashSet();
        ArrayList vUsers = new ArrayList();

        CSSGroupIF allGroups = null;
        CSSUserIF allUsers = null;

        for (int i = 0; i < delegatedLists.length; i++) {
            try {
                String memIden = null;
                Set userMembers = delegatedLists[i].getUserMembers();
                for (Iterator iter = userMembers.iterator(); iter.hasNext();) {
                    memIden = (String) iter.next();
                    memIden = memIden.toUpperCase();

                    if (allUserMap.containsKey(memIden)) {
                        allUsers = (CSSUserIF) allUserMap.get(memIden);
                        userIdentitySet.add(allUsers.getIdentity());
                    }
                }

                String csssubgroupIdentity = null;
                Set groupMembers = delegatedLists[i].getGroupMembers();
                for (Iterator iter = groupMembers.iterator(); iter.hasNext();) {
                    csssubgroupIdentity = (String) iter.next();

                    // A lookup failure here is not caught locally; it is logged by the outer
                    // handler and skips the rest of this delegated list.
                    CSSGroupIF csssubgroup = getGroupByIdentity(config, csssubgroupIdentity);
                    if (csssubgroup == null)
                        continue;

                    // A failure reading one group's users is logged, and only that group is
                    // skipped.
                    try {
                        ArrayList allUsersForGroup = getUsersForGroup(config, callerPrincipal, csssubgroup.getIdentity(), true);
                        String[] users = null;
                        if (allUsersForGroup != null && allUsersForGroup.size() > 0)
                            users = (String[]) allUsersForGroup.toArray(EMPTY_STRING_ARRAY);

                        if (users == null)
                            continue;
                        for (int j = 0; j < users.length; j++) {
                            userIdentitySet.add(users[j]);
                        }
                    } catch (Exception e) {
                        CSSLogger.debug("CSSException encountered while getting users for group:" + csssubgroup.getIdentity(), e);
                    }
                }
            } catch (Exception e) {
                CSSLogger.debug("CSSException encountered while refining delegated users", e);
            }
        }

        allGroups = null;
        allUsers = null;

        Object obj = null;
        for (Iterator iter = userIdentitySet.iterator(); iter.hasNext();) {
            obj = allUserMap.get(iter.next().toString().toUpperCase());
            if (obj != null)
                vUsers.add(obj);
        }

        return (CSSUserIF[]) vUsers.toArray(EMPTY_USER_ARRAY);
    }

    /**
     * Removes userDN from the listed attributes of every entry under searchBase that holds it.
     * With attributes {"member", "uniquemember"} and DN "cn=u", the filter is
     * "(|(member=cn=u)(uniquemember=cn=u))".
     */
    public void deleteNativeEntryAttributes(String searchBase, String[] attributes, String userDN) throws CSSException {
        CSSDirContext ctx = null;

        try {
            // The escaped DN goes into the filter and is also the value removed below.
            String userDN1 = LDAPHelper.checkForRestrictedCharsInFilter(userDN, PROVIDER_VENDOR);
            HashMap config = new HashMap();
            ctx = helper.getURLContext(config, 2, "");
            SearchControls ctrl = new SearchControls();
            ctrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
            ctrl.setReturningAttributes(attributes);

            StringBuffer filter = new StringBuffer("(|");

            for (int i = 0; i < attributes.length; i++) {
                filter.append("(" + attributes[i] + "=" + userDN1 + ")");
            }
            filter.append(")");
            NamingEnumeration nelem = ctx.search(searchBase, filter.toString(), ctrl);
            String dnPrefix = null;
            HashMap dnPrefix_attributes = new HashMap();
            while (nelem.hasMoreElements()) {
                CSSSearchResult sr = (CSSSearchResult) nelem.nextElement();
                CSSAttributes attrs = sr.getAttributes();

                // The name is treated as relative to searchBase, which is appended to rebuild the
                // full DN below.
                dnPrefix = sr.getName();
                for (int i = 0; i < attributes.length; i++) {
                    CSSAttribute attr = attrs.get(attributes[i]);
                    if (attr != null) {
                        attr.remove(userDN1);
                    }
                }
                // Keyed by entry name so that each entry is modified once.
                dnPrefix_attributes.put(dnPrefix, attrs);
            }
            Set keySet = dnPrefix_attributes.keySet();
            String attrDN = null;
            for (Iterator iter = keySet.iterator(); iter.hasNext();) {
                dnPrefix = (String) iter.next();
                attrDN = dnPrefix + "," + searchBase;
                ctx.modifyAttributes(attrDN, DirContext.REPLACE_ATTRIBUTE,
                        ((CSSAttributes) dnPrefix_attributes.get(dnPrefix)).getAttributes());
            }
        } catch (NamingException ne) {
            // Directory errors surface as CSSException 30/1101, and a CSSException passes through
            // unchanged. The context is closed in every case.
            throw new CSSException(30L, 1101L, ne);
        } catch (CSSException ce) {
            throw ce;
        } finally {
            closeConnection(ctx);
        }
    }

    public void deleteNativeEntryAttributes(String searchBase, String[] attributes, String[] userDNs) throws CSSException {
        CSSDirContext ctx = null;

        try {

            HashMap config = new HashMap();
            ctx = helper.getURLContext(config, 2, "");
            SearchControls ctrl = new SearchControls();
            ctrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
            ctrl.setReturningAttributes(attributes);

            int defaultBatchSize = getInteralQueryBatchSize();
            int itemsLeft = userDNs.length;
            int itemsToFetch = 0;
            int nextPos = 0;
            StringBuffer filter = null;

            while (itemsLeft > 0) {

                // The last batch takes only what is left, so the index window never runs past the
                // end of userDNs.
                itemsToFetch = (itemsLeft < defaultBatchSize) ? (itemsLeft) : (defaultBatchSize);
                nextPos += itemsToFetch;

                filter = new StringBuffer("(|");

                for (int i = 0; i < attributes.length; i++) {

                    // Each batch covers userDNs from nextPos - itemsToFetch up to nextPos. With
                    // 250 DNs and a batch size of 100, the windows are 0-99, 100-199 and 200-249,
                    // so one filter never holds more than attributes.length times the batch size
                    // clauses.
                    for (int j = nextPos - itemsToFetch; j < nextPos; j++) {

                        String userDN = LDAPHelper.checkForRestrictedCharsInFilter(userDNs[j], PROVIDER_VENDOR);


                        filter.append("(" + attributes[i] + "=" + userDN + ")");
                    }
                }
                filter.append(")");

                NamingEnumeration nelem = ctx.search(searchBase, filter.toString(), ctrl);
                Map dnPrefix_attrs = new HashMap();
                String dnPrefix = null;

                while (nelem.hasMoreElements()) {

                    CSSSearchResult sr = (CSSSearchResult) nelem.nextElement();

                    CSSAttributes attrs = sr.getAttributes();

                    dnPrefix = sr.getName();

                    for (int i = 0; i < attributes.length; i++) {

                        // Every DN in userDNs is removed from each hit, not just those of the
                        // current batch. The raw DN is removed here, while the filter above used
                        // the escaped form.
                        for (int j = 0; j < userDNs.length; j++) {

                            CSSAttribute attr = attrs.get(attributes[i]);

                            if (attr != null) {

                                attr.remove(userDNs[j]);

                            }
                        }
                    }

                    dnPrefix_attrs.put(dnPrefix, attrs);

                }

                Set keySet = dnPrefix_attrs.keySet();
                String fullDn = null;

                for (Iterator iter = keySet.iterator(); iter.hasNext();) {

                    dnPrefix = (String) iter.next();

                    fullDn = dnPrefix + "," + searchBase;

                    // REPLACE_ATTRIBUTE writes back each attribute's whole remaining value set, so
                    // other values survive only because they are still in attrs. An entry matched
                    // in several batches is rewritten once per batch.
                    ctx.modifyAttributes(fullDn, DirContext.REPLACE_ATTRIBUTE,
                            ((CSSAttributes) dnPrefix_attrs.get(dnPrefix)).getAttributes());
                }
                itemsLeft -= itemsToFetch;
            }

        } catch (NamingException ne) {
            throw new CSSException(30L, 1101L, ne);
        } catch (CSSException ce) {
            throw ce;
        } finally {
            closeConnection(ctx);
        }

    }

    /**
     * Rewrites oldDN to newDN in the listed attributes of every entry under searchBase that
     * references it, keeping each value's position.
     */
    public void updateNativeEntryAttributes(String searchBase, String[] attributes, String oldDN, String newDN)
            throws CSSException {
        CSSDirContext ctx = null;

        try {
            String oldDN1 = LDAPHelper.checkForRestrictedCharsInFilter(oldDN, PROVIDER_VENDOR);
            HashMap config = new HashMap();
            ctx = helper.getURLContext(config, 2, "");
            SearchControls ctrl = new SearchControls();
            ctrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
            ctrl.setReturningAttributes(attributes);

            StringBuffer filter = new StringBuffer("(|");

            for (int i = 0; i < attributes.length; i++) {
                filter.append("(" + attributes[i] + "=" + oldDN1 + ")");
            }
            filter.append(")");
            NamingEnumeration nelem = ctx.search(searchBase, filter.toString(), ctrl);
            String dnPrefix = null;
            HashMap dnPrefix_attributes = new HashMap();
            while (nelem.hasMoreElements()) {
                CSSSearchResult sr = (CSSSearchResult) nelem.nextElement();
                CSSAttributes attrs = sr.getAttributes();

                dnPrefix = sr.getName();
                for (int i = 0; i < attributes.length; i++) {
                    CSSAttribute attr = attrs.get(attributes[i]);
                    if (attr != null) {
                        for (int j = 0; j < attr.size(); j++) {
                            String groupMemberDN = attr.get(j).toString();
                            // The match is exact and case-sensitive against the unescaped oldDN,
                            // so a value stored with different case is left unchanged.
                            if (groupMemberDN.equals(oldDN))
                                attr.set(j, newDN);
                        }
                    }
                }
                dnPrefix_attributes.put(dnPrefix, attrs);
            }
            Set keySet = dnPrefix_attributes.keySet();
            String attrDN = null;
            for (Iterator iter = keySet.iterator(); iter.hasNext();) {
                dnPrefix = (String) iter.next();
                attrDN = dnPrefix + "," + searchBase;
                ctx.modifyAttributes(attrDN, DirContext.REPLACE_ATTRIBUTE,
                        ((CSSAttributes) dnPrefix_attributes.get(dnPrefix)).getAttributes());
            }
        } catch (NamingException ne) {
            throw new CSSException(30L, 1101L, ne);
        } catch (CSSException ce) {
            throw ce;
        } finally {
            closeConnection(ctx);
        }
    }

    /**
     * Resolves a fixed identity with an empty config and returns its principal for the lookups
     * below.
     */
    protected CSSPrincipalIF getAdminPrincipal() throws CSSException {

        return getUserByIdentity(new HashMap(), "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER").getPrincipal();
    }

    /**
     * Opens a new context bound as userDN with password, so success shows the directory accepted
     * those credentials. The caller owns the returned context and must close it.
     */
    public DirContext validateUserBinding(Map config, String userDN, String password, Control[] controls) throws CSSException {

        DirContext result = null;
        Hashtable env = new Hashtable();

        try {

            env.put(Context.INITIAL_CONTEXT_FACTORY, getProperty(CONTEXT_FACTORY_KEY));

            env.put(Context.PROVIDER_URL, getServerURL());

            env.put(Context.SECURITY_AUTHENTICATION, getProperty(AUTH_TYPE_KEY));

            String authProtocol = getProperty(AUTH_PROTOCOL_KEY);

            // The protocol is set only when it is non-blank. The WebLogic SSL socket factory is
            // added only when the system property is present and not "false" (any other value
            // counts as on) and SSL is enabled in config.
            if (authProtocol != null && authProtocol.trim().length() > 0) {
                env.put(Context.SECURITY_PROTOCOL, authProtocol);
                String engage = System.getProperty("com.brinera.css.isWebLogic");
                if (engage != null && !engage.equalsIgnoreCase("false")) {
                    if (JNDIHelper.isSSLEnabled(config)) {
                        env.put("java.naming.ldap.factory.socket", "weblogic.security.SSL.SSLSocketFactory");
                    }
                }
            }

            env.put(Context.SECURITY_PRINCIPAL, userDN);
            env.put(Context.SECURITY_CREDENTIALS, password);

            result = new InitialLdapContext(env, controls);

        } catch (NamingException ne) {

            // For the ORACLE vendor, password policy errors carried by the bind failure go to
            // CSSPasswordPolicy before the generic 30/1101 error is thrown.
            if (PROVIDER_VENDOR.equals("ORACLE")) {

                CSSPasswordPolicy passPolicy = new CSSPasswordPolicy();
                CSSPasswordPolicyException pse = new CSSPasswordPolicyException(30L, 1101L, ne);
                if (pse.hasPasswordPolicyError()) {
                    passPolicy.processErrors(config, pse.getPasswordPolicyErrorCode());
                }

            }

            throw new CSSException(30L, 1101L, ne);
        } catch (Exception e) {
            // Any other failure maps to 30/1138.
            throw new CSSException(30L, 1138L, e);
        }

        return result;
    }

    /**
     * Only "ORACLE", in any case, has a configuration API; any other value, including null, gives
     * null.
     */
    public CSSNativeDirConfIF getNativeDirConfAPI(String nativeDirType) {
        CSSNativeDirConfIF nativeDirConfApi = null;
        if (nativeDirType != null && nativeDirType.equalsIgnoreCase("ORACLE"))
            nativeDirConfApi = new CSSOIDNativeDirConf();

        return nativeDirConfApi;
    }

    /**
     * Collects the user entries under the given groups, expanded through nativeProvider with a
     * hierarchy snapshot. The set merges duplicates.
     */
    public Set getUserObjFromGroups(Map config, Set groupObjDNs) throws CSSException {
        Set userDNSet = new HashSet(); // result of all users DNs who belong to
        // groups in user groups provided.

        DirContext ctx = getBaseContext(config, 1);
        GroupHiearchySnapshot hs = new GroupHiearchySnapshot(ctx, (Set) null, true, true);
        CSSPrincipalIF adminPrincipal = getAdminPrincipal();
        GroupLoader ldr = new GroupLoader(config, adminPrincipal, hs, getCSSAPIF());

        // The provider is set on CachedGroup before the expansion below runs.
        CachedGroup.setProvider(nativeProvider);
        Collection allDNs = nativeProvider.getChildUsersForNativeGroups(adminPrincipal, groupObjDNs, hs, ldr);
        String[] allDNsArray = (String[]) allDNs.toArray(EMPTY_STRING_ARRAY);

        List userDNs = getUsersByIdentities(config, allDNsArray);

        userDNSet.addAll(userDNs);
        return userDNSet;
    }

    /**
     * Maps each group DN, exactly as given, to the set of its member users' entries.
     */
    public Map getUserMembersForGroups(Map config, Set groupObjDNs) throws CSSException {
        Map groupDNtoUserDNsDN = new HashMap();

        Iterator iter = groupObjDNs.iterator();
        while (iter.hasNext()) {
            String groupDN = (String) iter.next();

            ArrayList allUsersForGroup = getUsersForGroup(config, getAdminPrincipal(), groupDN, false);
            String[] usersDNs = (String[]) allUsersForGroup.toArray(EMPTY_STRING_ARRAY);

            List list = getUsersByIdentities(config, usersDNs);

            Set userDNSet = new HashSet(list);

            groupDNtoUserDNsDN.put(groupDN, userDNSet);
        }

        return groupDNtoUserDNsDN;
    }

    // ////////////////////////////////////////////////////////////////////
    // Inner classes
    // ////////////////////////////////////////////////////////////////////
    protected static final class RoleInfo {
        /**
         * Shared zero-length array; not final.
         */
        static RoleInfo[] EMPTY_ARRAY = new RoleInfo[0];
        RoleInfo() {
            super();
        }

        /**
         * Holds a role's cn, rdn and full dn exactly as passed, without checks.
         */
        RoleInfo(String rcn, String rrdn, String rdn) {
            this();
            this.rolecn = rcn;
            this.rolerdn = rrdn;
            this.roledn = rdn;
        }

        String getRoleCN() {
            return (this.rolecn);
        }

        String getRoleRDN() {
            return (this.rolerdn);
        }

        String getRoleDN() {
            return (this.roledn);
        }

        protected String rolecn;
        protected String rolerdn;
        protected String roledn;

    } // end class RoleInfo
}
