package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSPasswordPolicy;
import com.brinera.css.CSSPasswordPolicyControl;
import com.brinera.css.CSSPasswordPolicyException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * Provider base that reads users and groups through JNDI contexts opened from the configured user
 * and group URLs. Each public call opens its own context and closes it in finally.
 */
public class NativeProviderBase implements CSSProviderIF, Serializable {
    public static final String USER_URL_KEY = CSSConfigurationDefaults.LDAP_USER_URL;
    public static final String GROUP_URL_KEY = CSSConfigurationDefaults.LDAP_GROUP_URL;
    /**
     * Shared zero-length array, passed to toArray to get a CSSUserIF[] result.
     */
    protected static final CSSUserIF[] EMPTY_USER_ARRAY = new CSSUserIF[0];

    protected JNDIHelper helper;
    protected String name;
    protected NativeProvider nativeProvider = null;


    private CSSPasswordPolicy authenticateOIDUser(Map prefs, Hashtable env, boolean passwordPolicyControls) throws CSSException, CSSAuthenticationException, NamingException {
        DirContext ctx = null;
        CSSPasswordPolicy passwordPolicy = new CSSPasswordPolicy();

        try {
            Control[] ctls;
            // The bind happens in the InitialLdapContext constructor. The policy request control
            // is sent only when asked for, and only the first response control is kept.
            if (passwordPolicyControls) {
                ctls = new Control[1];
                ctls[0] = new CSSPasswordPolicyControl();
                ctx = new InitialLdapContext(env, ctls);
            } else {
                ctx = new InitialLdapContext(env, null);
            }

            if (ctx instanceof LdapContext) {
                Control[] retCtls = ((LdapContext) ctx).getResponseControls();
                if (retCtls != null && retCtls.length > 0) {
                    passwordPolicy.setResponseControls(retCtls[0]);
                }
            }

        } catch (NamingException namingException) {
            // A bind failure that carries a password policy error is recorded in the returned
            // policy instead of being thrown. Any other naming failure is rethrown.
            CSSPasswordPolicyException policyError = new CSSPasswordPolicyException(30L, 1101L, namingException);
            if (policyError.hasPasswordPolicyError()) {
                passwordPolicy.processErrors(prefs, policyError.getPasswordPolicyErrorCode());
            } else {
                throw namingException;
            }
        } finally {
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException nee) {
                    // A close failure throws from finally and replaces any exception already in
                    // flight.
                    throw new CSSException(30L, 1101L, nee);
                }
            }
        }
        return passwordPolicy;
    }


    @Override
    public boolean isAvailable(Map prefs) throws CSSCommunicationException, CSSException {
        this.preProcess(prefs);
        CSSDirContext ctx = null;
        CSSDirContext ctx2 = null;

        try {
            ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));
            ctx2 = this.helper.getURLContext(prefs, 1, this.getProperty(GROUP_URL_KEY));
            return true;
        } catch (CSSCommunicationException cce) {
            throw cce;
        } catch (CSSException ce) {
            throw ce;
        } finally {
            this.closeConnection(ctx);
            this.closeConnection(ctx2);

        }

    }

    @Override
    public CSSUserIF[] getUsers(Map prefs, String name) throws CSSCommunicationException, CSSException {
        CSSDirContext ctx = null;
        String[] values = new String[5];
        values[0] = name;
        // Index 4 holds the active-state filter value
        values[4] = "TRUE";

        // "hyperion.deactivate" wins over "hyperion.all" when both keys are present. With neither
        // key, only active users are requested.
        if (prefs.containsKey("hyperion.deactivate")) {
            values[4] = "FALSE";
        } else if (prefs.containsKey("hyperion.all")) {
            values[4] = null;
        }
        try {
            ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));
            NamingEnumeration searchResults = this.findUsers(ctx, values);
            CSSUserIF[] users = this.createUserInfo(ctx, searchResults, prefs);
            return users;
        } finally {
            this.closeConnection(ctx);
        }
    }


    @Override
    public CSSUserIF[] getUsers(Map prefs, CSSPrincipalIF groupPrincipal, UserSearchFilter filter) throws CSSCommunicationException, CSSException {
        if (groupPrincipal == null) {
            // A null principal is an error, while a null filter just yields null.
            throw new CSSIllegalArgumentException(30L, 1108L, new String[]{"error.css.arg.principal"});
        } else if (filter == null) {
            return null;
        } else {
            CSSUserIF[] users = null;

            try {
                String[] groups = filter.getMemberofgroups();
                if (groups != null && groups.length > 0) {
                    boolean allGroups = false;
                    for (int i = 0; i < groups.length; ++i) {
                        // A null, empty or "*" group in the list means no group restriction, so
                        // the plain user search is used instead of group membership.
                        if (groups[i] == null || "".equals(groups[i]) || groups[i].equals("*")) {
                            allGroups = true;
                            break;
                        }
                    }

                    if (allGroups) {
                        users = this.getUsers(prefs, filter);
                    } else {
                        users = this.getUsersFromGroups(prefs, filter);
                    }
                } else {
                    users = this.getUsers(prefs, filter);
                }
            } catch (CSSException ce) {
                throw ce;
            }

            return users;
        }
    }

    private CSSUserIF[] getUsers(Map prefs, UserSearchFilter filter) throws CSSException {
        if (filter == null) {
            return null;
        } else {
            CSSDirContext ctx = null;

            CSSUserIF[] users;
            try {
                ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));
                NamingEnumeration searchResults = this.findUsers(ctx, this.getUserFilterValues(filter));

                users = this.createUserInfo(ctx, searchResults, prefs);
            } finally {
                this.closeConnection(ctx);
            }
            return users;
        }
    }

    private CSSUserIF[] getUsersFromGroups(Map prefs, UserSearchFilter filter) throws CSSException {
        String[] groups = filter.getMemberofgroups();
        String[] groupMemberIds = null;
        ArrayList<CSSUserIF> returnUsers = new ArrayList();

        if (groups != null && groups.length > 0) {
            // Members are gathered from all the named groups, fetched by identity and then
            // filtered in memory with the same criteria as a direct search.
            ArrayList<String> userMembersDN = this.getUserMembersFromGroups(prefs, groups);
            if (userMembersDN == null || userMembersDN.size() == 0) {
                // An empty array is returned here, never null, when the groups have no members.
                return (CSSUserIF[]) ((CSSUserIF[]) returnUsers.toArray(EMPTY_USER_ARRAY));
            }

            groupMemberIds = (String[]) ((String[]) userMembersDN.toArray(new String[0]));
            ArrayList<CSSUserIF> users = this.getUsersByIdentities(prefs, groupMemberIds);
            String[] filterValues = this.getUserFilterValues(filter);
            UserFilterAttribute[] filterAttributes = filter.getUserFilterAttributes();
            String viewType = filter.getViewType().toString();

            for (int s = 0; s < users.size(); ++s) {
                if (this.isUserMatched(prefs, filterAttributes, filterValues, viewType, (CSSUserIF) users.get(s))) {
                    returnUsers.add(users.get(s));
                }
            }
        }

        return (CSSUserIF[]) ((CSSUserIF[]) returnUsers.toArray(EMPTY_USER_ARRAY));
    }

    protected String[] getUserFilterValues(UserSearchFilter filter) {
        UserFilterAttribute[] filterAttributes = filter.getUserFilterAttributes();
        String[] filters = filter.getUserFilters();
        // Slot layout: 0 name, 1 first name, 2 last name, 3 email, 4 active flag, 5 description.
        // Each filters[i] is paired with filterAttributes[i].
        String[] values = new String[6];
        for (int i = 0; i < filters.length; ++i) {
            CSSEntryName entryName = new CSSEntryName(filters[i], false);
            try {
                // A filter qualified with a known provider name is reduced to its bare entry name.
                // If the lookup fails, the filter is left unchanged.
                if (CSSSystem.getManager().doesProviderExist(entryName.getProviderName())) {
                    filters[i] = entryName.getEntryName();
                }
            } catch (CSSException ce) {
            }
        }

        for (int i = 0; i < filterAttributes.length; ++i) {
            if (filterAttributes[i] == UserFilterAttribute.NAME) {
                values[0] = filters[i];
            }

            if (filterAttributes[i] == UserFilterAttribute.FIRSTNAME) {
                values[1] = filters[i];
            }

            if (filterAttributes[i] == UserFilterAttribute.LASTNAME) {
                values[2] = filters[i];
            }

            if (filterAttributes[i] == UserFilterAttribute.EMAIL) {
                values[3] = filters[i];
            }

            if (filterAttributes[i] == UserFilterAttribute.DESCRIPTION) {
                values[5] = filters[i];
            }
        }

        String viewType = filter.getViewType().toString();
        // Slot 4 becomes "TRUE" for ACTIVE and "FALSE" for INACTIVE. ALL leaves it null, so the
        // active state is not constrained.
        if (viewType.equalsIgnoreCase("ACTIVE")) {
            values[4] = "TRUE";
        } else if (viewType.equalsIgnoreCase("INACTIVE")) {
            values[4] = "FALSE";
        } else if (viewType.equalsIgnoreCase("ALL")) {
        }

        return values;
    }

    public boolean isUserMatched(Map prefs, UserFilterAttribute[] filterAttributes, String[] values, String viewType, CSSUserIF user) throws CSSException {
        try {
            boolean matchFound = false;
            if (viewType.equalsIgnoreCase("active") && !user.isActive()) {
                return false;
            }

            if (viewType.equalsIgnoreCase("inactive") && user.isActive()) {
                return false;
            }

            // This clears the active flag in the caller's array, so later calls with the same
            // array see null at index 4. The view type has already been checked against isActive()
            // above.
            if (values[4] != null) {
                values[4] = null;
            }

            ArrayList<String> tempvalues = new ArrayList();
            for (int i = 0; i < values.length; ++i) {
                if (values[i] != null) {
                    tempvalues.add(values[i]);
                }
            }

            // Non-null values are packed together and paired with filterAttributes by position, so
            // the i-th non-null value must belong to the i-th attribute.
            String[] positiveValues = (String[]) ((String[]) tempvalues.toArray(new String[0]));
            for (int i = 0; i < filterAttributes.length; ++i) {
                if (filterAttributes[i] == UserFilterAttribute.NAME) {
                    matchFound = this.doMatch(positiveValues[i], user.getLoginName(), true);
                }

                if (filterAttributes[i] == UserFilterAttribute.FIRSTNAME) {
                    matchFound = this.doMatch(positiveValues[i], user.getFirstName(), true);
                }

                if (filterAttributes[i] == UserFilterAttribute.LASTNAME) {
                    matchFound = this.doMatch(positiveValues[i], user.getLastName(), true);
                }

                if (filterAttributes[i] == UserFilterAttribute.EMAIL) {
                    String[] emails = user.getEmailAddress();
                    for (int j = 0; j < emails.length; ++j) {
                        matchFound = this.doMatch(positiveValues[i], emails[j], true);
                    }
                }

                if (filterAttributes[i] == UserFilterAttribute.DESCRIPTION) {
                    matchFound = this.doMatch(positiveValues[i], user.getDescription(), true);
                }
            }

            return matchFound;
        } catch (CSSException ce) {
            throw ce;
        }
    }

    /**
     * Wildcard rules: a lone "*" also matches a null or empty value, while any other pattern
     * containing "*" never matches an empty value (for example "a*" against "" is false). Without
     * a "*", the comparison is always case-insensitive whatever ignorCase says, and a null value
     * never matches.
     */
    private boolean doMatch(String filter, String value, boolean ignorCase) throws CSSException {
        if (filter == null) {
            return false;
        }
        if (filter.indexOf("*") != -1) {
            boolean isValueEmpty;
            isValueEmpty = value == null || value.equals("");
            if (filter.equals("*") && isValueEmpty) {
                return true;
            } else if (!isValueEmpty) {
                boolean matched = CSSUtils.matchFilter(filter, value, ignorCase);
                return matched;
            } else {
                return false;
            }
        } else {
            boolean rval = filter.equalsIgnoreCase(value);
            return rval;
        }
    }

    public boolean isGroupMatched(Map prefs, GroupFilterAttribute[] filterAttributes, String[] values, CSSGroupIF group) throws CSSException {
        try {
            boolean matchFound = false;
            ArrayList<String> tempvalues = new ArrayList();
            for (int i = 0; i < values.length; ++i) {
                if (values[i] != null) {
                    tempvalues.add(values[i]);
                }
            }

            String[] positiveValues = (String[]) ((String[]) tempvalues.toArray(new String[0]));
            for (int i = 0; i < filterAttributes.length; ++i) {
                if (filterAttributes[i] == GroupFilterAttribute.GROUPNAME) {
                    matchFound = this.doMatch(positiveValues[i], group.getName(), true);
                }

                if (filterAttributes[i] == GroupFilterAttribute.DESCRIPTION) {
                    matchFound = this.doMatch(positiveValues[i], group.getDescription(), true);
                }
            }

            return matchFound;
        } catch (CSSException ce) {
            throw ce;
        }
    }

    protected String[] getGroupFilterValues(GroupSearchFilter filter) {
        GroupFilterAttribute[] filterAttributes = filter.getGroupFilterAttributes();
        String[] filters = filter.getGroupFilters();
        String[] values = new String[3];

        // With no group filters, a single "*" is used so that every group matches.
        if (filters == null || "".equals(filters) || filters.length == 0) {
            filters = new String[1];
            filters[0] = "*";
        }

        for (int i = 0; i < filters.length; ++i) {
            CSSEntryName entryName = new CSSEntryName(filters[i], false);
            try {
                if (CSSSystem.getManager().doesProviderExist(entryName.getProviderName())) {
                    filters[i] = entryName.getEntryName();
                }
            } catch (CSSException ce) {
            }
        }

        // Slot 0 holds the group name and slot 2 the description. Slot 1 is never set here.
        for (int i = 0; i < filterAttributes.length; ++i) {
            if (filterAttributes[i] == GroupFilterAttribute.GROUPNAME) {
                values[0] = filters[i];
            }

            if (filterAttributes[i] == GroupFilterAttribute.DESCRIPTION) {
                values[2] = filters[i];
            }
        }

        return values;
    }

    private ArrayList<String> getUserMembersFromGroups(Map prefs, String[] groupIds) throws CSSException {
        // The principal of this fixed identity is passed to getUsersList for every group below.
        CSSPrincipalIF principal = CSSAPIImpl.getNativeProvider().getUserByIdentity(prefs, "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER").getPrincipal();
        ArrayList<String> userMembersDN = null;
        userMembersDN = new ArrayList<String>();

        for (int i = 0; i < groupIds.length; ++i) {
            CSSGroupIF[] groups = null;

            try {
                groups = this.getGroups(prefs, groupIds[i].trim());
            } catch (CSSException ex) {
                CSSLogger.debug("CSSException encountered while getting group. GroupID:" + groupIds[i], ex);
            }

            if (groups != null && groups.length != 0) {
                for (int j = 0; j < groups.length; ++j) {
                    String[] temp = groups[j].getUsersList(principal, false);
                    for (int k = 0; k < temp.length; ++k) {
                        // Member identities are kept once each, compared case-insensitively, in
                        // the order first seen.
                        if (userMembersDN.size() > 0) {
                            boolean present = false;
                            for (int m = 0; m < userMembersDN.size(); ++m) {
                                if (((String) userMembersDN.get(m)).toString().equalsIgnoreCase(temp[k])) {
                                    present = true;
                                    break;
                                }
                            }
                            if (!present) {
                                userMembersDN.add(temp[k]);
                            }
                        } else {
                            userMembersDN.add(temp[k]);
                        }
                    }
                }
            }
        }

        return userMembersDN;
    }

    @Override
    public ArrayList getUsersByIdentities(Map prefs, String[] identities) throws CSSException {
        this.preProcess(prefs);
        ArrayList rval = new ArrayList();
        CSSDirContext ctx = null;
        try {
            String url = this.getProperty(USER_URL_KEY);
            ctx = this.helper.getURLContext(prefs, 1, url);
            // The null check comes after the context is opened, so a null identity list still
            // opens and closes a connection and returns an empty list.
            if (identities == null) {
                return rval;
            }
            // Identities are sent in batches of at most nQueryBatchSize. With 250 identities and a
            // batch size of 100 the queries cover 100, 100 and 50.
            int nQueryBatchSize = this.getInteralQueryBatchSize();
            int nUserRemaining = identities.length;
            int nStartIndex = 0;
            // Query the users in batches of at most nQueryBatchSize identities
            while (nUserRemaining > 0) {
                int nEndIndex;
                int nQueryUsers = nUserRemaining < nQueryBatchSize ? nUserRemaining : nQueryBatchSize;
                nEndIndex = nStartIndex + nQueryUsers;
                // Each identity contributes its first RDN component to an OR filter, for example
                // "(|(cn=a)(cn=b))".
                StringBuffer filter = new StringBuffer("(|");
                try {
                    String identityString;
                    for (int k = nStartIndex; k < nEndIndex; ++k) {
                        identityString = identities[k];
                        NativeIdentity id = null;
                        try {
                            id = new NativeIdentity(identityString, prefs);
                        } catch (CSSIllegalArgumentException ex) {
                            throw new CSSException(30L, 1098L, new String[]{identityString});
                        } catch (CSSInvalidIdentityException ex) {
                            throw new CSSException(30L, 1015L, new String[]{identityString});
                        }
                        if (id != null) {
                            Name rdn = null;
                            rdn = id.getRDN(ctx);
                            if (rdn != null && rdn.size() != 0) {
                            } else {
                                CSSLogger.debug("getRDN failed for the identity " + id);
                            }
                            filter.append("(").append(rdn.get(0)).append(")");
                        }
                    }
                    // A batch with no usable identity leaves the filter as "(|", which is not a
                    // valid filter, so the search is skipped.
                    if (filter.toString().equals("(|")) {
                        nStartIndex += nQueryUsers;
                        nUserRemaining -= nQueryUsers;
                        continue;
                    }
                    filter.append(")");
                    HashMap filterMap = new HashMap();
                    filterMap.put("##FILTER##", filter.toString());
                    identityString = constructSearchFilter(filterMap, getUserObjectclass());
                    SearchControls ctls = new SearchControls();
                    ctls.setReturningAttributes(getUserAttributeNamesWithNoObjectClass());
                    // Scope 2 is SearchControls.SUBTREE_SCOPE, searched from the base of the user
                    // URL.
                    ctls.setSearchScope(2);
                    NamingEnumeration attrs = ctx.search("", identityString, ctls);

                    CSSUserIF[] users = createUserInfo(ctx, attrs, prefs);
                    if (users != null && users.length > 0) {
                        for (int k = 0; k < users.length; ++k) {
                            rval.add(users[k]);
                        }
                    }

                } catch (NamingException ne) {
                    CSSLogger.warn("Get User by Identites failed", ne);
                } catch (CSSException ce) {
                    CSSLogger.warn("Get User by Identites failed", ce);
                } catch (Exception e) {
                    CSSLogger.warn("Get User by Identites failed", e);
                }
                nStartIndex += nQueryUsers;
                nUserRemaining -= nQueryUsers;
            }
        } catch (CSSException ce) {
            // A context failure caused by an invalid name yields the users collected so far
            // instead of an exception. Any other cause is rethrown.
            Throwable cause = ce.getRootCause();
            if (cause instanceof InvalidNameException) {
                CSSLogger.error("Get User by Identites failed with exception", ce);
                return rval;
            }
            throw ce;
        } finally {
            this.closeConnection(ctx);
        }

        return rval;
    }


    @Override
    public CSSUserIF getUserByEmail(Map prefs, String email) throws CSSCommunicationException, CSSException {
        CSSDirContext ctx = null;
        // Only the email slot (index 3) is set, and the array has no active-flag slot.
        String[] values = new String[4];
        CSSUserIF[] users = null;
        values[3] = email;
        try {
            ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));

            NamingEnumeration searchResults = this.findUsers(ctx, values);
            users = this.createUserInfo(ctx, searchResults, prefs);
            CSSUserIF user;
            // Only the first match is returned; null means no user has this email.
            if (users != null && users.length > 0) {
                user = users[0];
                return user;
            }

            user = null;
            return user;
        } finally {
            this.closeConnection(ctx);
        }
    }

    @Override
    public CSSUserIF[] getUsersByName(Map prefs, String firstName, String lastName) throws CSSCommunicationException, CSSException {
        return this.getUsers(prefs, (String) null, firstName, lastName);
    }

    @Override
    public CSSUserIF[] getUsers(Map prefs, String loginName, String firstname, String lastname) throws CSSCommunicationException, CSSException {
        CSSDirContext ctx = null;
        String[] values = new String[5];
        values[0] = loginName;
        values[1] = firstname;
        values[2] = lastname;
        // Unlike getUsers(Map, String), this always asks for active users and ignores the
        // "hyperion.deactivate" and "hyperion.all" preferences.
        values[4] = "TRUE";

        try {
            ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));
            NamingEnumeration searchResults = this.findUsers(ctx, values);
            CSSUserIF[] users = this.createUserInfo(ctx, searchResults, prefs);
            return users;
        } finally {
            this.closeConnection(ctx);
        }
    }

    @Override
    public CSSUserIF getUserByIdentity(Map prefs, String userIdentity) throws CSSCommunicationException, CSSException {
        Name rdn = null;
        NativeIdentity nativeId = null;
        try {
            nativeId = new NativeIdentity(userIdentity, prefs);
        } catch (IllegalArgumentException ie) {
            throw new CSSException(30L, 1098L, new String[]{userIdentity});
        }
        CSSDirContext ctx = null;
        String baseDN = this.getServerURL();
        try {
            ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));

            rdn = nativeId.getRDN(ctx);
            // An identity without an RDN cannot build a user filter, so it is reported as error
            // 1097.
            if (rdn == null || rdn.size() == 0) {
                throw new CSSException(30L, 1097L, new String[]{userIdentity, this.getName()});
            }

            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(this.getUserAttributeNamesWithNoObjectClass());
            ctls.setSearchScope(2);
            NamingEnumeration attrs = ctx.search("", this.constructUserFilter(rdn), ctls);
            CSSAttributes orignialAttributes = null;
            // Only the first search result is used. A result with no attributes counts as not
            // found and yields null.
            if (attrs.hasMoreElements()) {
                orignialAttributes = ((CSSSearchResult) attrs.nextElement()).getAttributes();
                if (orignialAttributes.size() < 1) {
                    CSSLogger.debug("Failed to get Attributes for user " + nativeId.getDN() + " in provider " + baseDN);
                    return null;
                }

                NativeUser user = null;
                try {
                    user = new NativeUser(userIdentity, prefs);
                } catch (CSSIllegalArgumentException ex) {
                    throw new CSSException(30L, 1098L, new String[]{userIdentity});
                } catch (CSSInvalidIdentityException ex) {
                    throw new CSSException(30L, 1096L);
                }
                user.setProviderContext(this.nativeProvider, prefs);
                user.setUserInfo("hyperion.providerRequest", this.getServerURL());
                user.setUserInfo("hyperion.providerName", this.getProviderName());
                user.setUserInfo("hyperion.providerType", this.getProviderType());
                this.readAttributes(user, orignialAttributes);
                return user;
            }

            CSSLogger.debug("Failed to find user " + nativeId.getDN() + " in provider " + baseDN);
            return null;
        } catch (CommunicationException cre) {
            throw new CSSCommunicationException(30L, 1039L, new String[]{userIdentity}, cre);
        } catch (NamingException ne) {
            CSSLogger.debug("Failed to find user " + nativeId.getDN() + " in provider " + baseDN, ne);
            return null;
        } finally {
            this.closeConnection(ctx);


        }

    }


    CSSGroupIF[] getUserGroups(Map prefs, String userid) throws CSSException {

        // The context is opened outside the try block, so if opening it throws there is nothing to
        // close.
        CSSDirContext gctx = this.helper.getURLContext(prefs, 1, this.getProperty(GROUP_URL_KEY));

        try {
            NamingEnumeration searchResults = this.findGroupsForUser(gctx, userid);
            CSSGroupIF[] groups = this.createGroupInfo(gctx, searchResults, prefs);
            return groups;
        } finally {
            this.closeConnection(gctx);
        }
    }


}
