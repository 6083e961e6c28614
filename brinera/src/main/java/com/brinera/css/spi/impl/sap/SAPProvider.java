/*
 * Connects the CSS provider interface to an SAP system through the JCo library, so that users can
 * be authenticated and users and roles (as groups) can be looked up, along with role members and
 * the filtering of results by delegated lists. A typical lookup borrows a pooled JCo client from
 * ConnectionHelper and obtains a function from the repository through createFunction. It then
 * fills the function's import and table parameters, executes it, and turns the returned rows into
 * UserImpl or GroupImpl objects whose identities come from CSSIdentityHelper. setEnvironment must
 * run before any lookup, because it stores the configuration map that getProperty reads and
 * creates the ConnectionHelper that init() checks. Most lookups also reassign the shared
 * repository field, and pool clients are handed back in finally blocks. The helpers that execute
 * functions turn JCo error groups 102 and 104 into CSSCommunicationException, while most other JCo
 * errors are logged and end in null, empty or partial results.
 */
package com.brinera.css.spi.impl.sap;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.GroupImpl;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.util.CSSGroupComparator;
import com.brinera.css.spi.util.CSSUserComparator;
import com.sap.mw.jco.IFunctionTemplate;
import com.sap.mw.jco.JCO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class SAPProvider
    implements CSSProviderIF {

    /**
     * Configuration map handed to setEnvironment; getProperty looks keys up in it and returns the
     * value's toString, or null when the key is absent.
     */
    private Map environment;
    /**
     * Created from the environment in setEnvironment; it supplies the pool name, pooled clients,
     * the function repository and connection properties, and takes clients back through
     * releaseConnection. init() rejects a call while it is still null.
     */
    protected ConnectionHelper connectionHelper;
    /**
     * Cached in setEnvironment from the PROVIDER_NAME property; getName and toString return it,
     * and it is stamped on every user and group this class builds.
     */
    protected String providerName;
    /**
     * Configuration key names, copied from CSSConfigurationDefaults in the static block;
     * getProperty looks values up under them, for example SAP_BATCHSIZE for the row limits sent to
     * the list and help-value functions.
     */
    public static String SAP_FACTORY;
    public static String SAP_URL;
    public static String SAP_BATCHSIZE;
    public static String SAP_CLIENT;
    public static String SAP_USER_ID;
    public static String SAP_PASSWORD;
    public static String SAP_SYSTEM_NO;
    public static String SAP_POOL_SIZE;
    public static String SAP_POOL_NAME;
    public static String SAP_AUTH_MECHANISM;
    public static String SAP_LANGUAGE;
    /**
     * Set to "DN" in the static block and passed to CSSIdentityHelper.getIdentityString whenever a
     * user identity is built; IDENTITY_ATTRIBUTE_GROUP plays the same part for groups.
     */
    public static String IDENTITY_ATTRIBUTE_USER;
    public static String IDENTITY_ATTRIBUTE_GROUP;
    /**
     * Holds "RETURN", which names the export structure read after BAPI_USER_EXISTENCE_CHECK and
     * the table that populateUsers scans after BAPI_USER_GET_DETAIL.
     */
    public static String TABLE_RETURN;
    public static String USER_DETAIL_SMTP;
    public static String USER_DETAIL_GROUPS;
    public static String USER_DETAIL_ADDRESS;
    public static String USER_LIST_SELECTION_EXP;
    public static String USER_LIST_USERLIST;
    /**
     * Parameter names of BAPI_HELPVALUES_GET, set in the static block and used by searchGroups and
     * searchForGroups to fill the import parameters and to name the selection and result tables.
     */
    public static String H_V_GET_OBJTYPE;
    public static String H_V_GET_METHOD;
    public static String H_V_GET_PARAMETER;
    public static String H_V_GET_FIELD;
    public static String H_V_GET_EXPLICIT_SHLP;
    public static String H_V_GET_SELECTION_FOR_H_V;
    public static String H_V_HELPVALUES;
    /**
     * Holds "*". It is sent to RFC_READ_TABLE as the column delimiter, and getUsersForGroup splits
     * each returned row on the same character, so the two uses must stay equal.
     */
    public static String BAPI_DELIMITER;
    /**
     * Holds 2000: the largest number of group ids that searchForGroups puts into the selection
     * table of a single BAPI_HELPVALUES_GET call.
     */
    public static int BATCH_COUTER_LIMIT;
    /**
     * Zero-length arrays used as type templates for toArray, which allocates a new array of the
     * same element type whenever the collection is not empty.
     */
    public static final String EMPTY_STRING_ARRAY[] = new String[0];
    public static final CSSUserIF EMPTY_USER_ARRAY[] = new CSSUserIF[0];
    public static final CSSGroupIF EMPTY_GROUP_ARRAY[] = new CSSGroupIF[0];
    /**
     * Reassigned from connectionHelper.getRepository() near the start of most public lookups and
     * passed to createFunction there. populateUsers, searchUsers, searchGroups and searchForGroups
     * fetch their own repository from connectionHelper instead.
     */
    protected JCO.Repository repository;
    /**
     * Has the same text as the hints key that getUserByIdentity checks when deciding to build
     * shell users without a call to SAP.
     */
    public static final String CREATE_SHELL = "false";
    /**
     * Class name passed to CSSLog.entering and CSSLog.exiting in setEnvironment; assigned in the
     * static block.
     */
    private static String CLASS_NAME;

    /**
     * Leaves every other instance field null, so init() rejects lookups until setEnvironment has
     * created the ConnectionHelper.
     */
    public SAPProvider() {
        repository = null;
    }

    /**
     * Authenticates in two steps. A pooled client checks that the login name exists, and then a
     * separate client logs in with the user's own password. On success the user's details are read
     * through populateUsers and the SSO ticket from that login is attached. An unknown user or a
     * swallowed JCo error returns null, a rejected password raises CSSAuthenticationException, and
     * communication failures raise CSSCommunicationException.
     */
    public CSSUserIF authenticate(Map hints)
        throws CSSAuthenticationException, CSSCommunicationException, CSSException {
        Locale locale = CSSI18nUtility.getLocale(hints);
        JCO.Client client = null;
        // Starts empty so that the final return yields null when an error is logged and swallowed
        // before populateUsers runs.
        CSSUserIF aUser[] = new CSSUserIF[0];
        // Becomes true only after the existence check passes, so the catch block can tell an error
        // from the login attempt apart from one raised earlier.
        boolean userExists = false;
        String loginName = null;
        String password = null;

        try {
            init();
            String SAPLanguage;
            loginName = (String)hints.get("hyperion.loginName");
            // Upper-cased with the locale from hints, so "jsmith" becomes "JSMITH"; this same form
            // is sent to the existence check, to the login and to the detail lookup.
            loginName = loginName.toUpperCase(locale);
            password = (String)hints.get("hyperion.password");

            // The pool client serves the existence check and, later, the detail lookup; the user's
            // own credentials are used only on the separate bind client created below.
            String poolName = connectionHelper.getPoolName();
            client = connectionHelper.getClient(poolName);
            CSSUtils.checkValidArgument("error.css.arg.sapclient", client);
            repository = connectionHelper.getRepository();
            JCO.Function function = createFunction("BAPI_USER_EXISTENCE_CHECK", repository, locale);
            // USERNAME must be set before execute; the function is a fresh instance from
            // createFunction, so no earlier value is carried over.
            function.getImportParameterList().setValue(loginName, "USERNAME");
            CSSUtils.checkValidArgument("error.css.arg.function", function);
            client.execute(function);
            JCO.ParameterList tablesParameter = null;
            tablesParameter = function.getExportParameterList();
            JCO.Structure returnTable = null;
            // The check reports its outcome in the RETURN export structure; its TYPE and MESSAGE
            // are logged, and NUMBER decides the branch below.
            returnTable = tablesParameter.getStructure(TABLE_RETURN);
            CSSLogger.debug("BAPI_USER_EXISTENCE_CHECK RETURN-TYPE: " + returnTable.getString("TYPE"));
            CSSLogger.debug("BAPI_USER_EXISTENCE_CHECK RETURN-MESSAGE: " + returnTable.getString("MESSAGE"));
            String no124 = "124";
            String no088 = "088";
            // NUMBER "124" is taken as an unknown user: null is returned before any login is
            // tried, and the finally block still returns the pool client.
            if (no124.equals(returnTable.getString("NUMBER"))) {
                CSSLogger.debug("User does not exist");

                UserImpl user1 = null;
                return user1;
            }
            // From here on, a JCo error in group 103 is reported as a failed login for this name
            // rather than logged and ignored.
            userExists = true;
            // The shared connection properties get the user's name, password and the configured
            // language, so connect() below succeeds only when SAP accepts these credentials.
            Properties connectionProperties = connectionHelper.getEnvProperties();
            SAPLanguage = getProperty(SAP_LANGUAGE);
            connectionProperties.put("jco.client.user", loginName);
            connectionProperties.put("jco.client.passwd", password);
            connectionProperties.put("jco.client.lang", SAPLanguage);
            // Asks the login to issue an SSO2 ticket, which getSSOTicket reads from the client
            // attributes after connect.
            connectionProperties.put("jco.client.getsso2", "1");
            CSSLogger.debug((new StringBuilder()).append("Authenticating user: ").append(loginName).toString());
            // The bind client is created directly, not taken from the pool, which is why it is
            // closed with disconnect below instead of releaseConnection.
            JCO.Client bindClient = JCO.createClient(connectionProperties);
            bindClient.connect();
            CSSLogger.debug((new StringBuilder()).append("Authenticated user: ").append(loginName).append(", successfully").toString());
            JCO.Attributes attr = bindClient.getAttributes();
            CSSLogger.debug((new StringBuilder()).append("Bind Client created: ").append(attr).toString());
            String sapTicket = attr.getSSOTicket();
            // Only whether a ticket was received is logged, not its value.
            CSSLogger.debug((new StringBuilder()).append("SAP Ticket obtained after authentication: ").append(sapTicket != null).toString());

            // A failed disconnect is only logged; the user has already been authenticated and is
            // still returned.
            try
            {
                bindClient.disconnect();
            }
            catch(JCO.Exception e)
            {
                CSSLogger.debug((new StringBuilder()).append("Exception while releasing the bind connection JCO key : ").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            }

            // populateUsers takes an array of names; with fShell false it calls
            // BAPI_USER_GET_DETAIL, so the user carries e-mail addresses and first and last names.
            String usernameArr[] = {
                loginName
            };
            aUser = populateUsers(hints, client, usernameArr, false);
            // The ticket is stored under "hyperion.sAPTicket"; getUsers and getUserByIdentity copy
            // a ticket found under that key in hints onto their first result.
            if(aUser.length > 0)
                ((UserImpl)aUser[0]).setUserInfo("hyperion.sAPTicket", sapTicket);
        }
        catch(JCO.Exception e)
        {
            // Group 103 counts as a failed login only after the existence check succeeded, that
            // is, when it comes from the bind connect. Groups 102 and 104 are communication errors.
            // Any other group is only logged, and the method returns null.
            if(e.getGroup() == 103 && userExists){
              throw new CSSAuthenticationException(80L, 1005L, new String[] {
                                              loginName
                                          }, e);
            } else if(e.getGroup() == 104 || e.getGroup() == 102){
              throw new CSSCommunicationException(80L, 1006L, e);
            } else{
              CSSLogger.debug((new StringBuilder()).append(" JCO Exception in SAP authenticate ").append("key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            }
        }
        finally
        {
            // Runs on every path, including the early return for an unknown user; an error while
            // returning the client is only logged, so it cannot hide the method's own result or
            // exception.
            try {
               connectionHelper.releaseConnection(client);
            } catch(JCO.Exception jExc) {
               CSSLogger.debug((new StringBuilder()).append(" Exception while releasing the client connection ").append("key :").append(jExc.getKey()).append(" Group : ").append(jExc.getGroup()).toString(), jExc);
            }
        }

        // The result is the first user from populateUsers, or null if the detail lookup found
        // nothing or an error was swallowed.
        return aUser.length != 0 ? aUser[0] : null;
    }

    /**
     * Searches user names with a wildcard pattern and returns shell user objects for the matches.
     * The name is upper-cased, searchUsers runs BAPI_USER_GETLIST, and populateUsers wraps each
     * returned name without a detail call. An empty result comes back as null.
     */
    public CSSUserIF[] getUsers(Map hints, String name)
        throws CSSCommunicationException, CSSException {
        Locale locale = CSSI18nUtility.getLocale(hints);
        JCO.Client client = null;
        CSSUserIF users[] = new CSSUserIF[0];

        try {
            init();
            // A ticket passed in through hints is later copied onto the first user of the result.
            String sapTicket = (String)hints.get("hyperion.sAPTicket");
            String poolName = connectionHelper.getPoolName();
            client = connectionHelper.getClient(poolName);
            CSSUtils.checkValidArgument("error.css.arg.sapclient", client);
            repository = connectionHelper.getRepository();
            // The pattern is upper-cased before the search, so "js*" is sent as "JS*".
            name = name.toUpperCase(locale);
            // searchUsers returns bare login names; populateUsers with fShell true turns each into
            // a UserImpl that holds only its identity and provider name.
            List list = searchUsers(hints, client, name);
            users = populateUsers(hints, client, (String[])list.toArray(EMPTY_STRING_ARRAY), true);
            // Only the first user in comparator order gets the ticket, and only when the hint
            // holds a non-empty value.
            if(users.length > 0 && sapTicket != null && sapTicket.length() > 0)
                ((UserImpl)users[0]).setUserInfo("hyperion.sAPTicket", sapTicket);
        } catch(JCO.Exception e) {
            // A JCo error thrown in this method itself, such as from getClient, ends in null.
            // Errors in groups 102 and 104 raised inside searchUsers arrive already wrapped as
            // CSSCommunicationException and are rethrown below.
            CSSLogger.warn((new StringBuilder()).append(" Exception while getting user with name: ").append(name).append(" ").append("key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            return null;
        } catch(CSSIllegalArgumentException e) {
            CSSLogger.warn("CSS Illegal argument exception encountered", e);
            return null;
        } catch(CSSConfigurationException e){
          throw e;
        } catch(CSSCommunicationException e) {
            CSSLogger.warn("Problem communicating with the SAP server - while fetching users");
            throw e;
        } catch (Throwable t) {
            // Any other throwable is logged with the provider name and the method goes on to the
            // return after finally, which yields null while users is still empty.
            String providerName = (String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
            CSSLogger.warn("providerMap null or empty for provider: "+ providerName,t);
        }finally {
                try {
                        // releaseConnection is called with client even when getClient threw and
                        // client is still null.
                        connectionHelper.releaseConnection(client);
                    } catch(JCO.Exception e){
                   CSSLogger.debug((new StringBuilder()).append(" Exception while releasing the client connection ").append("key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
                    }
                }
                // An empty result is reported as null, so callers get null both for no match and
                // for a swallowed error.
                return users.length <= 0 ? null : users;
    }

    /**
     * Handles a filter search by using only the first user filter as a name pattern, and only when
     * the group restriction is absent or is a wildcard. The principal must not be null; a null
     * filter returns null.
     */
    public CSSUserIF[] getUsers(Map hints, CSSPrincipalIF principal, UserSearchFilter filter)
        throws CSSCommunicationException, CSSException {
        if(principal == null)
            throw new CSSIllegalArgumentException(80L, 1108L, new String[] {
                "error.css.arg.principal"
            });
        if(filter == null)
            return null;
        CSSUserIF aCssUser[] = null;

        try
        {


            // Any further user filters and their attributes are ignored.
            String loginName = filter.getUserFilters()[0];
            // Everything from the last '@' on is dropped, so "jsmith@SAP1" becomes "jsmith" and
            // "a@b@c" becomes "a@b".
            int index = loginName.lastIndexOf('@');
            if(index != -1)
                loginName = loginName.substring(0, index);
            // A search runs only when no group names are given or when any entry is null, empty or
            // exactly "*". With {"ADMINS"} the method returns null; with {"ADMINS", "*"} it
            // searches all matching users.
            String groupnames[] = filter.getMemberofgroups();
            boolean globbing = false;
            if(groupnames != null && groupnames.length > 0)
            {
                for(int i = 0; i < groupnames.length; i++)
                    if(groupnames[i] == null || "".equals(groupnames[i]) || groupnames[i].length() == 1 && groupnames[i].equals("*"))
                    {
                        globbing = true;
                        break;
                    }

            } else
            {
                globbing = true;
            }
            // getUsers does the upper-casing, the pattern search and the ticket handling for this
            // name.
            if(globbing)
                aCssUser = getUsers(hints, loginName);

        }
        catch(CSSException ce)
        {
            throw ce;
        }

        return aCssUser;
    }



    private boolean isUserMatched(Map hints, UserSearchFilter criteria, CSSUserIF user)
        throws CSSException {
        try {
            String filter[] = getUserFilterValues(criteria);
            UserFilterAttribute userFilterAttributes[] = criteria.getUserFilterAttributes();
            boolean userMatched = false;
            for(int i = 0; i < userFilterAttributes.length; i++)
                if(userFilterAttributes[i] == UserFilterAttribute.NAME)
                {
                    if(filter[i].indexOf("*") != -1)
                    {
                        String userName = user.getLoginName();
                        if(userName != null && !userName.equals(""))
                            userMatched = CSSUtils.matchFilter(filter[i], userName, true);
                    } else
                    {
                        userMatched = filter[i].equalsIgnoreCase(user.getLoginName());
                    }
                }

            return userMatched;
        }
        catch(CSSException ce)
        {
            throw ce;
        }
    }

    private String[] getUserFilterValues(UserSearchFilter filter) {
        UserFilterAttribute filterAttributes[] = filter.getUserFilterAttributes();
        String filterValues[] = filter.getUserFilters();
        String filters[] = new String[5];
        for(int i = 0; i < filterValues.length; i++) {
            CSSEntryName cssEntryName = new CSSEntryName(filterValues[i], false);
            try
            {
                if(CSSSystem.getManager().doesProviderExist(cssEntryName.getProviderName()))
                {
                  filterValues[i] = cssEntryName.getEntryName();
                }
            }
            catch(CSSException e)
            {}
        }

        for(int i = 0; i < filterAttributes.length; i++)
        {
            if(filterAttributes[i] == UserFilterAttribute.NAME)
            {
                filters[0] = filterValues[i];
            }
        }

        ArrayList values = new ArrayList();
        for(int j = 0; j < filters.length; j++)
            if(filters[j] != null)
                values.add(filters[j]);

        return (String[])values.toArray(new String[0]);
    }

    /**
     * Lookup by e-mail is not offered by this provider; the call always throws
     * CSSOperationNotSupportedException.
     */
    public CSSUserIF getUserByEmail(Map map, String s)
        throws CSSCommunicationException, CSSOperationNotSupportedException, CSSException {
        throw new CSSOperationNotSupportedException(80L, 1016L);
    }

    /**
     * Always throws CSSOperationNotSupportedException, whatever the arguments.
     */
    public CSSUserIF[] getUsersByName(Map map, String s, String s1)
        throws CSSCommunicationException, CSSOperationNotSupportedException, CSSException {
        throw new CSSOperationNotSupportedException(80L, 1016L);
    }

    /**
     * Always throws CSSOperationNotSupportedException, whatever the arguments.
     */
    public CSSUserIF[] getUsers(Map map, String s, String s1, String s2)
        throws CSSCommunicationException, CSSException {
        throw new CSSOperationNotSupportedException(80L, 1016L);
    }

    /**
     * Resolves one user from a full identity string. CSSIdentityHelper.getId extracts the login
     * name, and populateUsers either runs BAPI_USER_GET_DETAIL for it or, when the shell hint is
     * present, builds a shell user without calling SAP. A JCo or illegal-argument error returns
     * null.
     */
    public CSSUserIF getUserByIdentity(Map hints, String identity)
        throws CSSCommunicationException, CSSException {
        Locale locale = CSSI18nUtility.getLocale(hints);
        JCO.Client client = null;
        CSSUserIF aUser[] = null;

        try {
            init();
            String sapTicket = (String)hints.get("hyperion.sAPTicket");
            // The hints key is the literal "false" (the text of CREATE_SHELL); any non-null value
            // stored under it selects shell mode.
            String SAPProviderCreateShell = (String)hints.get("false");
            String poolName = connectionHelper.getPoolName();
            // Only the detail path borrows a pool client. In shell mode client stays null, which
            // is why the finally block checks for null before releasing.
            if(SAPProviderCreateShell == null)
            {
                client = connectionHelper.getClient(poolName);
                CSSUtils.checkValidArgument("error.css.arg.sapclient", client);
                repository = connectionHelper.getRepository();
            }
            // The identity string is reduced to the bare name sent as USERNAME; an identity it
            // cannot parse raises the exception from getId.
            String name = CSSIdentityHelper.getId(locale, identity);
            // fShell is true exactly when the shell hint is present.
            aUser = populateUsers(hints, client, new String[] {
                name
            }, SAPProviderCreateShell != null);
            // As in getUsers, a ticket found in hints is copied onto the returned user.
            if(aUser.length > 0 && sapTicket != null && sapTicket.length() > 0)
                ((UserImpl)aUser[0]).setUserInfo("hyperion.sAPTicket", sapTicket);
        } catch(JCO.Exception e) {
            CSSLogger.warn((new StringBuilder()).append(" Exception while getting user with identity: ").append(identity).append(" ").append("key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            return null;
        } catch(CSSIllegalArgumentException e) {
            CSSLogger.warn("CSS Illegal argument exception encountered", e);
            return null;
        } finally {
            try {
                if(client != null)
                   connectionHelper.releaseConnection(client);
            } catch(JCO.Exception e){
               CSSLogger.warn((new StringBuilder()).append(" Exception while releasing the client connection. ").append("Key ").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            }
        }
        // The first user is returned, or null when the detail lookup found none.
        return aUser.length <= 0 ? null : aUser[0];
    }

    /**
     * Searches roles by name pattern. The name is upper-cased and searchGroups queries single
     * roles and then composite roles with it, so "fin*" finds both kinds starting with "FIN". An
     * empty result or a swallowed error returns null.
     */
    public CSSGroupIF[] getGroups(Map hints, String name)
        throws CSSCommunicationException, CSSException {
        Locale locale = CSSI18nUtility.getLocale(hints);
        JCO.Client client = null;
        CSSGroupIF groups[] = new CSSGroupIF[0];
        try {
            init();
            String poolName = connectionHelper.getPoolName();
            client = connectionHelper.getClient(poolName);
            CSSUtils.checkValidArgument("error.css.arg.sapclient", client);
            repository = connectionHelper.getRepository();
            name = name.toUpperCase(locale);
            groups = searchGroups(hints, client, name);
        } catch(JCO.Exception e) {
            // JCo errors raised in this method itself, such as from getClient, return null. Groups
            // 102 and 104 from searchGroups arrive as CSSCommunicationException and are rethrown
            // below after a warning.
            CSSLogger.warn((new StringBuilder()).append(" Exception while getting user with name: ").append(name).append(" ").append("Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            return null;
        } catch(CSSIllegalArgumentException e) {
            CSSLogger.warn("CSS illegal argument exception encountered", e);
            return null;
        } catch(CSSCommunicationException e) {
            CSSLogger.warn("Problem communicating with the SAP server - while fetching groups");
            throw e;
        }
        finally {
            try {
               connectionHelper.releaseConnection(client);
            } catch(JCO.Exception e) {
               CSSLogger.warn((new StringBuilder()).append(" Exception while releasing the client connection. ").append("Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            }
        }
        return groups.length <= 0 ? null : groups;

    }

    /**
     * Group search driven by a filter: the principal must not be null, a null filter returns null,
     * and only the first group filter is used as the name pattern.
     */
    public CSSGroupIF[] getGroups(Map hints, CSSPrincipalIF principal, GroupSearchFilter groupfilter)
        throws CSSCommunicationException, CSSException {
        if(principal == null)
            throw new CSSIllegalArgumentException(80L, 1108L, new String[] {
                "error.css.arg.principal"
            });
        if(groupfilter == null)
            return null;
        Locale locale = CSSI18nUtility.getLocale(hints);
        JCO.Client client = null;
        CSSGroupIF groups[] = new CSSGroupIF[0];
        String name = null;
        try {
            init();
            String poolName = connectionHelper.getPoolName();
            client = connectionHelper.getClient(poolName);
            CSSUtils.checkValidArgument("error.css.arg.sapclient", client);
           repository = connectionHelper.getRepository();
            // Everything from the last '@' on is removed and the rest is upper-cased, so
            // "finance*@SAP1" is searched as "FINANCE*".
            name = groupfilter.getGroupFilters()[0];
            int index = name.lastIndexOf('@');
            if(index != -1)
                name = name.substring(0, index);
            name = name.toUpperCase(locale);
            // CSSCommunicationException from searchGroups is not caught here and reaches the
            // caller after the finally block returns the client.
            groups = searchGroups(hints, client, name);
        } catch(JCO.Exception e) {
            CSSLogger.warn((new StringBuilder()).append(" Exception while getting user with name: ").append(name).append(" ").append(" Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            return null;
        } catch(CSSIllegalArgumentException e) {
            CSSLogger.warn("CSS Illegal argument exception encountered", e);
            return null;
        }
        finally {
            try {
               connectionHelper.releaseConnection(client);
            } catch(JCO.Exception e) {
              CSSLogger.warn((new StringBuilder()).append(" Exception while releasing the client connection ").append("Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            }
        }
        return groups.length <= 0 ? null : groups;
    }

    /**
     * Resolves one role from an identity string. The extracted id goes to searchGroups as its
     * pattern and the first group in comparator order is returned, or null if none matched. The id
     * is passed as is, without the upper-casing that getGroups applies.
     */
    public CSSGroupIF getGroupByIdentity(Map hints, String identity)
        throws CSSCommunicationException, CSSException {
        Locale locale = CSSI18nUtility.getLocale(hints);
        JCO.Client client = null;
        CSSGroupIF aGroup[] = null;
        try {
            init();
            String poolName = connectionHelper.getPoolName();
            client = connectionHelper.getClient(poolName);
            CSSUtils.checkValidArgument("error.css.arg.sapclient", client);
            repository = connectionHelper.getRepository();
            String name = CSSIdentityHelper.getId(locale, identity);
            aGroup = searchGroups(hints, client, name);
        } catch(JCO.Exception e) {
            CSSLogger.warn((new StringBuilder()).append(" Exception while getting group with identity: ").append(identity).append(" ").append("Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            return null;
        } catch(CSSIllegalArgumentException e) {
            CSSLogger.warn("CSS Illegal argument exception encountered", e);
            return null;
        } finally {
            try {
               connectionHelper.releaseConnection(client);
            } catch(JCO.Exception e) {
               CSSLogger.warn((new StringBuilder()).append(" Exception while releasing the client connection ").append("Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            }
        }
        return aGroup.length <= 0 ? null : aGroup[0];
    }

    /**
     * Must be called before any lookup. It keeps the environment map, builds the ConnectionHelper
     * from it and caches the provider name, with entry and exit logged through CSSLog.
     */
    public void setEnvironment(Map providerNameMap, Map env) {
      String methodName = CSSLog.getMethodName("setEnvironment");
      long entryTime = CSSLog.entering(providerNameMap, CLASS_NAME,
                                        methodName, env);

        environment = env;
        connectionHelper = new ConnectionHelper(env);
        // getProperty reads environment, so this lookup has to follow the assignment above.
        providerName = getProperty(CSSConfigurationDefaults.PROVIDER_NAME);

        CSSLog.exiting(CLASS_NAME, methodName, entryTime, environment);
    }

    protected ConnectionHelper getConnectionHelper() {
      return this.connectionHelper;
    }

    public String getName() {
        return providerName;
    }

    /**
     * Non-string values come back through toString; a missing key gives null. Calling this before
     * setEnvironment fails, because environment is still null then.
     */
    public String getProperty(String propertyName) {
        Object value = environment.get(propertyName);
        if(value != null)
            return value.toString();
        else
            return null;
    }

    /**
     * Reads PROVIDER_TYPE from the environment map in the same way as the provider name.
     */
    public String getProviderType() {
        return getProperty(CSSConfigurationDefaults.PROVIDER_TYPE);
    }



    protected JCO.Function getFunction(int interfaceCategory)
    {
          return null;
    }

    /**
     * Looks up a function template in the repository and returns a new function from it. A missing
     * template is logged and null is returned. Communication failures become
     * CSSCommunicationException, and any other exception becomes a CSSException that names the
     * function key and this provider.
     */
    protected JCO.Function createFunction(String functionKey, JCO.Repository repository,
            Locale locale) throws CSSIllegalArgumentException,
            CSSCommunicationException, CSSException {
        try {
            IFunctionTemplate functionTemplate = null;
            // The key is upper-cased first, so "bapi_user_getlist" is looked up as
            // "BAPI_USER_GETLIST".
            functionTemplate = repository.getFunctionTemplate(functionKey
                    .toUpperCase());
            if (functionTemplate == null) {
                CSSLogger.warn((new StringBuilder()).append("The function template for: ").append(functionKey).append(" could not be retreived").toString());
                return null;
            }
            return functionTemplate.getFunction();
        } catch (Exception e) {
            if (e instanceof com.sap.mw.jco.JCO.Exception) {
                JCO.Exception e1 = (JCO.Exception) e;
                CSSLogger
                        .warn((new StringBuilder())
                                .append(" Exception caught while creating function: ")
                                .append(functionKey).append(" ").append(
                                        "Key :").append(e1.getKey()).append(
                                        " Group : ").append(e1.getGroup())
                                .toString(), e1);
                if (e1.getGroup() == 102 || e1.getGroup() == 104) {
                    throw new CSSCommunicationException(80L, 1006L,
                            e);
                }
            }
            throw new CSSException(80L, 6003L,
                    new String[] { functionKey, getName() }, e);
        }
    }

    /**
     * The only guard against calls made before setEnvironment: it checks that connectionHelper is
     * non-null.
     */
    private void init() throws CSSIllegalArgumentException {
        CSSUtils.checkValidArgument("error.css.arg.sapclient", connectionHelper);
    }

    /**
     * Builds sorted UserImpl objects for the given login names. With fShell true each name becomes
     * a shell user that holds only its identity and provider name, without contacting SAP.
     * Otherwise one BAPI_USER_GET_DETAIL function is run per name, and the user's e-mail
     * addresses, first and last names, login name and provider name are filled in from the result.
     */
    protected CSSUserIF[] populateUsers(Map hints, JCO.Client client,
            String userAccounts[], boolean fShell)
        throws CSSIllegalArgumentException, CSSCommunicationException, CSSException {
        Locale locale = CSSI18nUtility.getLocale(hints);
        JCO.Table table = null;
        JCO.Function function = null;
        String functionKey = "BAPI_USER_GET_DETAIL";
           // The function is created once and reused for every account, with USERNAME overwritten
           // on each pass; the shell path never creates one, so function stays null there.
           if(!fShell)
              function = createFunction(functionKey, connectionHelper.getRepository(), locale);
        CSSUserComparator comparator = new CSSUserComparator();
        // Results are kept in a TreeSet ordered by CSSUserComparator, so the returned array is
        // sorted, and users that the comparator treats as equal appear only once.
        TreeSet treeSet = new TreeSet(comparator);
        for (int count = 0; count < userAccounts.length; count++) {
               if(fShell)
        {
            // A shell user's identity is built from the bare name with the "DN" attribute and type
            // "USER", exactly as for a full user below.
            String identity = CSSIdentityHelper.getIdentityString(locale, CSSConfigurationDefaults.PROVIDER_TYPE_SAP, IDENTITY_ATTRIBUTE_USER, userAccounts[count], "USER");
            CSSSystem.getManager().getProviderByType(CSSAPIIF.PROVIDER_TYPE_SAP);
            UserImpl user = new UserImpl(hints, identity);
            user.setProviderName(getName());
            treeSet.add(user);
        } else
        {
            try {
                               //Call the BAPI "BAPI_USER_GET_DETAIL" with the given userName
                function.getImportParameterList().setValue(
                        userAccounts[count], "USERNAME");
                CSSUtils.checkValidArgument("error.css.arg.function", function);

                //The parameters match those specified in the BAPI.
                //Deactivate the table parameters that are not needed
        JCO.ParameterList tableParameterList = null;
        // Tables the code does not read are switched off so that SAP does not send them back;
        // RETURN and ADDSMTP, which are read below, are left active.
        tableParameterList = function.getTableParameterList();
        tableParameterList.setActive(false,"PARAMETER");
        tableParameterList.setActive(false,"PROFILES");
        tableParameterList.setActive(false,"ADDTEL");
        tableParameterList.setActive(false,"ADDFAX");
        tableParameterList.setActive(false,"ADDTTX");
        tableParameterList.setActive(false,"ADDRML");
        tableParameterList.setActive(false,"ADDX400");
        tableParameterList.setActive(false,"ADDRFC");
        tableParameterList.setActive(false,"ADDPRT");
        tableParameterList.setActive(false,"ADDSSF");
        tableParameterList.setActive(false,"ADDURI");
        tableParameterList.setActive(false,"ADDPAG");
        tableParameterList.setActive(false,"ADDCOMREM");
        tableParameterList.setActive(false,"PARAMETER1");
        tableParameterList.setActive(false,"GROUPS");
        tableParameterList.setActive(false,"UCLASSSYS");
        tableParameterList.setActive(false,"EXTIDHEAD");
        tableParameterList.setActive(false,"EXTIDPART");

                //Execute BAPI
                client.execute(function);

                //Write the function call output to the log
                JCO.ParameterList exportParams = function
                        .getExportParameterList();
                JCO.ParameterList tableParams = function
                        .getTableParameterList();
                // The XML dumps are built only when debug logging is on.
                if (CSSLogger.isDebugEnabled()) {
                    String tableXML = tableParams.toXML();
                    String exportXML = exportParams.toXML();
                    CSSLogger.debug((new StringBuilder()).append("Table Parameter XML: ").append(tableXML).toString());
                    CSSLogger.debug((new StringBuilder()).append("Export Parameter XML: ").append(exportXML).toString());
                }
                String first_name = null;
                String last_name = null;
                JCO.Structure address = null;
                List emailAddresss = null;

                //Check if the user object has been returned
                boolean userFound = true;
                // Every RETURN row is scanned; a row with NUMBER "124" marks the user as absent,
                // and that name is then skipped without an error.
                table = tableParams.getTable(TABLE_RETURN);
                CSSUtils.checkValidArgument("the RETURN  table", table);
                int rows = table.getNumRows();
                for (int z = 0; z < rows; z++) {
                    table.setRow(z);
                    String aNumber = table.getString("NUMBER");
                    if ("124".equals(aNumber)) {
                        userFound = false;
                        break;
                    }
                }

                if (userFound) {
                    //Retrieve the table parameters first
                    table = tableParams.getTable(USER_DETAIL_SMTP);
                    CSSUtils.checkValidArgument("the SMTP table", table);
                    emailAddresss = new ArrayList();
                    rows = table.getNumRows();
                    for (int z = 0; z < rows; z++) {
                        table.setRow(z);
                        String e_mail = table.getString("E_MAIL");
                        if (e_mail != null && e_mail.length() != 0)
                            emailAddresss.add(e_mail);
                    }

                    //Retrieve the rest of the values from the export parameters
                    address = exportParams.getStructure(USER_DETAIL_ADDRESS);
                    first_name = address.getString("FIRSTNAME");
                    last_name = address.getString("LASTNAME");

                    //Construct our CSSUserIF from the retrieved values
                    String identity = CSSIdentityHelper.getIdentityString(locale, CSSConfigurationDefaults.PROVIDER_TYPE_SAP, IDENTITY_ATTRIBUTE_USER, userAccounts[count], "USER");

                    List emailGroupList = new ArrayList();
                    emailGroupList.add(this);

                    // The login name and provider name go both into user info and, for the
                    // provider, into setProviderName, so later lookups can read either.
                    UserImpl user = new UserImpl(hints, identity);
                    user.setEmailAddress((String[]) emailAddresss
                            .toArray(EMPTY_STRING_ARRAY));
                    user.setFirstName(first_name);
                    user.setLastName(last_name);
                    user.setUserInfo("hyperion.loginName", userAccounts[count]);
                    user.setUserInfo("hyperion.providerName", getName());
                    user.setProviderName(getName());
                    treeSet.add(user);
                }
            } catch (JCO.Exception e) {
                CSSLogger
                        .warn((new StringBuilder())
                                .append(" Exception caught while populating user instance for ")
                                .append("userName: ").append(
                                        userAccounts[count]).append(" ").append(
                                        "Key :").append(e.getKey()).append(
                                        " Group : ").append(e.getGroup())
                                .toString(), e);
                // Groups 102 and 104 abort the whole call; any other JCo error skips only this
                // account, and the loop goes on with the next one.
                if (e.getGroup() == 102 || e.getGroup() == 104) {
                    throw new CSSCommunicationException(80L, 1006L,
                            e);
                } else {
                    continue;
                }
            }
        }
        }

        CSSUserIF userInstanceArr[] = (CSSUserIF[]) treeSet
                .toArray(EMPTY_USER_ARRAY);
        return userInstanceArr;
    }

    /**
     * Returns login names that match a wildcard pattern, using BAPI_USER_GETLIST with a single
     * selection row. The row count is capped by the SAP_BATCHSIZE property, and only non-empty
     * USERNAME values from USERLIST are kept. Communication errors are wrapped, and other JCo
     * errors return the names collected so far.
     */
    protected List searchUsers(Map hints, JCO.Client client, String filter)
        throws CSSIllegalArgumentException, CSSCommunicationException, CSSException {
        Locale locale = CSSI18nUtility.getLocale(hints);
        JCO.Repository repository = connectionHelper.getRepository();
        String functionKey = "BAPI_USER_GETLIST";
        // A filter rejected by checkValidArgument throws CSSIllegalArgumentException before any
        // client call.
        CSSUtils.checkValidArgument("error.css.arg.name", filter);
        int rows = 0;
        JCO.Table table = null;
        List usernamesList = new ArrayList();
        try {
            JCO.Function function = createFunction(functionKey, repository, locale);
            JCO.ParameterList tableParameterList = function.getTableParameterList();
            CSSUtils.checkValidArgument("error.css.arg.function", function);

            // MAX_ROWS takes the configured SAP_BATCHSIZE value as a string, so a search returns
            // at most that many names.
            function.getImportParameterList().setValue(getProperty(SAP_BATCHSIZE), "MAX_ROWS");
            table = tableParameterList.getTable("SELECTION_RANGE");
            table.appendRow();
            table.setValue("USERNAME", "PARAMETER");
            table.setValue("I", "SIGN");
            table.setValue("CP", "OPTION");
            table.setValue(filter, "LOW");

            client.execute(function);
            tableParameterList = function.getTableParameterList();

            if (CSSLogger.isDebugEnabled()) {
                String tableXML = tableParameterList.toXML();
                CSSLogger.debug((new StringBuilder()).append("Table Parameter XML: ").append(tableXML).toString());
            }

            String uname = null;
            // Only rows with a non-empty USERNAME are kept, in the order SAP returns them.
            table = tableParameterList.getTable(USER_LIST_USERLIST);
            CSSUtils.checkValidArgument("the USERLIST  table", table);
            rows = table.getNumRows();
            for (int z = 0; z < rows; z++) {
                table.setRow(z);
                uname = table.getString("USERNAME");
                if (uname != null && uname.length() != 0)
                    usernamesList.add(uname);
            }
            CSSLogger.debug((new StringBuilder()).append("The list of usernames to be returned: ").append(usernamesList).toString());
            CSSLogger.debug((new StringBuilder()).append("The no of usernames to be returned: ").append(usernamesList.size()).toString());

        } catch (JCO.Exception e) {
            // Errors outside groups 102 and 104 leave the list as far as it was filled, often
            // empty, and it is returned without an exception.
            CSSLogger.warn((new StringBuilder()).append(" Exception caught while returning the list of users ").append(" ").append("Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            if (e.getGroup() == 102 || e.getGroup() == 104)
                throw new CSSCommunicationException(80L, 1006L,
                        e);
        }
        return usernamesList;
    }

    /**
     * Turns a "*" wildcard filter into a regular expression and matches userName against it. A
     * null filter returns false, and a null name is matched as "". Without anywhereInString the
     * pattern is anchored at the start with "^".
     */
    protected boolean matchFilter(String filterValue, String userName,
            Locale locale, boolean anywhereInString) {
        if (filterValue == null)
            return false;
        if (userName == null)
            userName = "";
        // Each "*" becomes ".*" and the text between the stars is copied unchanged. With
        // anywhereInString false, "*AB*" becomes "^.*AB.*" and "AB*C" becomes "^AB.*C". No end
        // anchor is added, so "^AB.*C" also matches "ABXCZ".
        StringBuffer buf = new StringBuffer("");
        if (!anywhereInString)
            buf = buf.append("^");
        if (filterValue.startsWith("*"))
            buf = buf.append(".*");
        StringTokenizer stringtokenizer = new StringTokenizer(filterValue, "*");
        if (stringtokenizer.hasMoreTokens())
            buf = buf.append(stringtokenizer.nextToken());
        while (stringtokenizer.hasMoreTokens())
            buf = buf.append(".*").append(stringtokenizer.nextToken());
        if (filterValue.endsWith("*"))
            buf = buf.append(".*");
        String regexp = buf.toString();
        // A filter whose text forms an invalid expression is logged at debug level and treated as
        // no match.
        try {
            RE regexStr = new RE(regexp, 1);
            return regexStr.match(userName);
        } catch (RESyntaxException e) {
            CSSLogger.debug("Error constructing regex filter: ", e);
        }
        return false;
    }

    /**
     * Finds roles whose names match a pattern by calling BAPI_HELPVALUES_GET twice, first with the
     * AGR_SINGLE search help and then with AGR_COLL (the composite groups). Both sets of results
     * go into one TreeSet ordered by CSSGroupComparator. Communication errors are wrapped, and
     * other JCo errors return what was gathered so far.
     */
    protected CSSGroupIF[] searchGroups(Map hints, JCO.Client client, String filter)
        throws CSSIllegalArgumentException, CSSException {
        Locale locale = CSSI18nUtility.getLocale(hints);

        JCO.Repository repository = connectionHelper.getRepository();
        String functionKey = "BAPI_HELPVALUES_GET";
        List groups = new ArrayList();
        CSSUtils.checkValidArgument("error.css.arg.name", filter);
        int rows = 0;

        JCO.Table helpvaluesTable = null;
        CSSGroupComparator comparator = new CSSGroupComparator();
        TreeSet treeSet = new TreeSet(comparator);
        try {
            JCO.Function function = createFunction(functionKey, repository, locale);
            JCO.ParameterList tableParameterList = function.getTableParameterList();
            JCO.ParameterList importParameterList = function.getImportParameterList();
            // OBJTYPE USER, METHOD ACTGROUPSASSIGN, PARAMETER ACTIVITYGROUPS and FIELD AGR_NAME
            // point the help-value call at role names, and MAX_OF_ROWS caps the rows at the
            // configured batch size.
            importParameterList.setValue("USER", H_V_GET_OBJTYPE);
            importParameterList.setValue("ACTGROUPSASSIGN", H_V_GET_METHOD);
            importParameterList.setValue("ACTIVITYGROUPS", H_V_GET_PARAMETER);
            importParameterList.setValue("AGR_NAME", H_V_GET_FIELD);
            importParameterList.setValue(getProperty(SAP_BATCHSIZE), "MAX_OF_ROWS");
            // The explicit search help AGR_SINGLE of type SH selects single roles; the second call
            // sets AGR_COLL instead.
            JCO.Structure structure = function.getImportParameterList().getStructure(H_V_GET_EXPLICIT_SHLP);
            structure.setValue("AGR_SINGLE", "SHLPNAME");
            structure.setValue("SH", "SHLPTYPE");
            helpvaluesTable = tableParameterList.getTable(H_V_GET_SELECTION_FOR_H_V);
            helpvaluesTable.appendRow();
            helpvaluesTable.setValue("AGR_NAME", "SELECT_FLD");
            helpvaluesTable.setValue("I", "SIGN");
            helpvaluesTable.setValue("CP", "OPTION");
            helpvaluesTable.setValue(filter, "LOW");
            CSSUtils.checkValidArgument("error.css.arg.function", function);
            client.execute(function);
            tableParameterList = function.getTableParameterList();

            String tableXML = tableParameterList.toXML();
            CSSLogger.debug((new StringBuilder()).append("Table Parameter XML: ").append(tableXML).toString());

            String agr_name = null;
            String groupName;
            int index;
            // Each HELPVALUES row is trimmed and split at its first space: "Z_FIN   Finance role"
            // gives the name "Z_FIN" and the description "Finance role", while a row without a
            // space becomes a name with no description.
            helpvaluesTable = tableParameterList.getTable(H_V_HELPVALUES);
            CSSUtils.checkValidArgument("the groups  table", helpvaluesTable);
            rows = helpvaluesTable.getNumRows();
            for (int z = 0; z < rows; z++) {
                helpvaluesTable.setRow(z);
                agr_name = helpvaluesTable.getString("HELPVALUES");
                if (agr_name != null && agr_name.length() != 0) {
                    agr_name = agr_name.trim();
                    index = agr_name.indexOf(' ');
                    groupName = agr_name;
                    if (index > 0)
                        groupName = agr_name.substring(0, index);

                    String identity = CSSIdentityHelper.getIdentityString(locale, CSSConfigurationDefaults.PROVIDER_TYPE_SAP, IDENTITY_ATTRIBUTE_GROUP, groupName, "GROUP");

                    GroupImpl group = new GroupImpl(hints, identity);
                    if (index > 0) {
                        String groupDescription = agr_name.substring(index + 1)
                                .trim();
                        group.setDescription(groupDescription);
                    }
                    group.setName(groupName);
                    group.setGroupInfo(
                            "hyperion.providerName", getName());
                    group.setProviderName(getName());
                    // The TreeSet drops a group that the comparator treats as equal to one already
                    // present, so a role returned by both calls is listed once.
                    treeSet.add(group);
                }
            }
            CSSLogger.debug((new StringBuilder()).append("The list of groupnames to be returned: ").append(treeSet).toString());
            CSSLogger.debug((new StringBuilder()).append("The no of groupnames to be returned: ").append(treeSet.size()).toString());

            // Call the BAPI again for composite groups

            function = createFunction(functionKey, repository, locale);
            tableParameterList = function.getTableParameterList();
            importParameterList = function.getImportParameterList();
            importParameterList.setValue("USER", H_V_GET_OBJTYPE);
            importParameterList.setValue("ACTGROUPSASSIGN", H_V_GET_METHOD);
            importParameterList.setValue("ACTIVITYGROUPS", H_V_GET_PARAMETER);
            importParameterList.setValue("AGR_NAME", H_V_GET_FIELD);
            importParameterList.setValue(getProperty(SAP_BATCHSIZE), "MAX_OF_ROWS");
            structure = function.getImportParameterList().getStructure(H_V_GET_EXPLICIT_SHLP);
            structure.setValue("AGR_COLL", "SHLPNAME");
            structure.setValue("SH", "SHLPTYPE");
            helpvaluesTable = tableParameterList.getTable(H_V_GET_SELECTION_FOR_H_V);
            helpvaluesTable.appendRow();
            helpvaluesTable.setValue("AGR_NAME", "SELECT_FLD");
            helpvaluesTable.setValue("I", "SIGN");
            helpvaluesTable.setValue("CP", "OPTION");
            helpvaluesTable.setValue(filter, "LOW");

            CSSUtils.checkValidArgument("funtion: " + functionKey, function);
            client.execute(function);
            tableParameterList = function.getTableParameterList();

            if (CSSLogger.isDebugEnabled()) {
                tableXML = tableParameterList.toXML();
                CSSLogger.debug((new StringBuilder()).append("Table Parameter XML: ").append(tableXML).toString());
            }

            agr_name = null;
            helpvaluesTable = tableParameterList.getTable(H_V_HELPVALUES);
            CSSUtils.checkValidArgument("the groups  table", helpvaluesTable);
            rows = helpvaluesTable.getNumRows();
            for (int z = 0; z < rows; z++) {
                helpvaluesTable.setRow(z);
                agr_name = helpvaluesTable.getString("HELPVALUES");
                if (agr_name != null && agr_name.length() != 0) {
                    agr_name = agr_name.trim();
                    index = agr_name.indexOf(' ');
                    groupName = agr_name;
                    if (index > 0)
                        groupName = agr_name.substring(0, index);

                    String identity = CSSIdentityHelper.getIdentityString(locale, CSSConfigurationDefaults.PROVIDER_TYPE_SAP, IDENTITY_ATTRIBUTE_GROUP, groupName, "GROUP");

                    GroupImpl group = new GroupImpl(hints, identity);
                    if (index > 0) {
                        String groupDescription = agr_name.substring(index + 1).trim();
                        group.setDescription(groupDescription);
                    }
                    group.setName(groupName);
                    group.setGroupInfo("hyperion.providerName", getName());
                    group.setProviderName(getName());
                    treeSet.add(group);
                }
            }
            CSSLogger.debug((new StringBuilder()).append("The list of composite groupnames to be returned: ").append(treeSet).toString());
            CSSLogger.debug((new StringBuilder()).append("The no of composite groupnames to be returned: ").append(treeSet.size()).toString());

        } catch (JCO.Exception e) {
            // Groups 102 and 104 are rethrown as CSSCommunicationException; other JCo errors fall
            // through and return the groups collected before the failure.
            CSSLogger.warn((new StringBuilder()).append(" Exception caught while returning the list of users ").append(" ").append("Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            if (e.getGroup() == 102 || e.getGroup() == 104)
                throw new CSSCommunicationException(80L, 1006L,
                        e);
        }
        CSSGroupIF groupInstanceArr[] = (CSSGroupIF[]) treeSet
                .toArray(EMPTY_GROUP_ARRAY);
        return groupInstanceArr;
    }

    /**
     * Lists the user identities assigned to one role by reading table AGR_USERS through
     * RFC_READ_TABLE, filtered on AGR_NAME. Each DATA row is split on BAPI_DELIMITER and its third
     * field is taken as the user name. Communication errors are wrapped, and other JCo errors
     * return the identities gathered so far.
     */
    public ArrayList getUsersForGroup(Map hints, String groupIdentity)
        throws CSSInvalidIdentityException, CSSIllegalArgumentException,
               CSSException {
      Locale locale = CSSI18nUtility.getLocale(hints);
        JCO.Client client = null;
        String functionKey = "RFC_READ_TABLE";
        ArrayList userIdentities = new ArrayList();
        try {
            // The role name used in the WHERE option is the id extracted from the group identity
            // string.
            String groupId = CSSIdentityHelper.getId(locale, groupIdentity);
            String poolName = connectionHelper.getPoolName();
            client = connectionHelper.getClient(poolName);
            CSSUtils.checkValidArgument("error.css.arg.sapclient", client);
            repository = connectionHelper.getRepository();
            JCO.Function function = createFunction(functionKey, repository,
                    locale);
            JCO.ParameterList tableParameterList = function
                    .getTableParameterList();
            JCO.ParameterList importParameterList = function
                    .getImportParameterList();
            // DELIMITER makes SAP join the columns of each row with "*", which the tokenizer below
            // splits on.
            importParameterList.setValue("AGR_USERS", "QUERY_TABLE");
            importParameterList.setValue(BAPI_DELIMITER, "DELIMITER");
            JCO.Table optionsTable = tableParameterList.getTable("OPTIONS");
            optionsTable.appendRow();
            // Quotes in the group id are doubled so it stays a single literal in the WHERE clause
            optionsTable.setValue((new StringBuilder()).append(
                    "AGR_NAME = '").append(String.valueOf(groupId).replace("'", "''")).append("'").toString(),
                    "TEXT");
            CSSUtils.checkValidArgument("funtion: " + functionKey, function);
            client.execute(function);
            tableParameterList = function.getTableParameterList();

            if (CSSLogger.isDebugEnabled()) {
                String tableXML = tableParameterList.toXML();
                CSSLogger.debug((new StringBuilder()).append("Table Parameter XML: ").append(tableXML).toString());
            }

            // Each DATA row holds one joined record in its WA field; rows with an empty WA are
            // skipped.
            JCO.Table groupsTable = tableParameterList.getTable("DATA");
            CSSUtils.checkValidArgument("the groups  table", groupsTable);
            int rows = groupsTable.getNumRows();
            int noOfFields = groupsTable.getNumColumns();

            CSSLogger.debug((new StringBuilder()).append("The no of groups returned: ").append(rows).toString());
            CSSLogger.debug((new StringBuilder()).append("The no of fields returned: ").append(noOfFields).toString());
            for (int z = 0; z < rows; z++) {
                groupsTable.setRow(z);
                String stringContent = null;
                String username = null;
                stringContent = groupsTable.getString("WA");
                if (stringContent != null && stringContent.length() != 0) {
                    stringContent = stringContent.trim();
                    // The first two fields are skipped and the third is the user name, so a WA of
                    // "A*B*C*D" yields "C", trimmed.
                    StringTokenizer stk = new StringTokenizer(stringContent,
                            BAPI_DELIMITER);
                    if (stk.hasMoreTokens()) {
                        stk.nextToken();
                        stk.nextToken();
                        username = stk.nextToken().trim();

                        //Now we've got the user, so add it to list
                        userIdentities.add(CSSIdentityHelper.getIdentityString(
                                locale,
                                CSSConfigurationDefaults.PROVIDER_TYPE_SAP,
                                IDENTITY_ATTRIBUTE_USER, username, "USER"));
                    }
                }
            }
            CSSLogger
                    .debug((new StringBuilder())
                            .append("The list of usernames to be returned: ")
                            .append(userIdentities).toString());
            CSSLogger
                    .debug((new StringBuilder())
                            .append("The no of usernames to be returned: ")
                            .append(userIdentities.size()).toString());

        } catch (JCO.Exception e) {
            // Groups 102 and 104 are wrapped as CSSCommunicationException; other JCo errors return
            // the identities found so far.
            CSSLogger.warn((new StringBuilder()).append(" Exception caught while returning the list of users ").append(" ").append("Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            if (e.getGroup() == 102 || e.getGroup() == 104)
                throw new CSSCommunicationException(80L, 1006L,
                        e);
        } finally {
            try {
               connectionHelper.releaseConnection(client);
            } catch(JCO.Exception e) {
               CSSLogger.debug((new StringBuilder()).append(" Exception while releasing the client connection ").append(" ").append("Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
            }
        }
        return userIdentities;
    }

    /**
     * Resolves many group identities in batches and records the ones that are never found. A first
     * pass asks for single roles (AGR_SINGLE), and the identities still unmatched go to a second
     * pass for composite roles (AGR_COLL). Identities left after both passes are added to
     * missingGroupIdsList in the finally block, also when a communication error ends the method
     * early.
     */
    protected CSSGroupIF[] searchForGroups(Map hints, JCO.Client client, String groupIdArr[], List missingGroupIdsList)
        throws CSSIllegalArgumentException, CSSException {
        Locale locale = CSSI18nUtility.getLocale(hints);

        JCO.Repository repository = connectionHelper.getRepository();
        String functionKey = "BAPI_HELPVALUES_GET";
        // Identity strings that have been requested but not yet matched; an entry is removed when
        // a returned role builds the same identity string.
        ArrayList identity = new ArrayList();
        // A plain list, not a TreeSet, so results are not sorted or deduplicated here.
        List groups = new ArrayList();
        try {
            for (int z = 0; z < groupIdArr.length; z++)
                try {
                    JCO.Function function = createFunction(functionKey,
                            repository, locale);
                    JCO.ParameterList tableParameterList = function
                            .getTableParameterList();
                    JCO.ParameterList importParameterList = function
                            .getImportParameterList();
                    importParameterList.setValue("USER", H_V_GET_OBJTYPE);
                    importParameterList.setValue("ACTGROUPSASSIGN",
                            H_V_GET_METHOD);
                    importParameterList.setValue("ACTIVITYGROUPS",
                            H_V_GET_PARAMETER);
                    importParameterList.setValue("AGR_NAME", H_V_GET_FIELD);
                    importParameterList.setValue(getProperty(SAP_BATCHSIZE),
                            "MAX_OF_ROWS");
                    JCO.Structure structure = function.getImportParameterList()
                            .getStructure(H_V_GET_EXPLICIT_SHLP);
                    structure.setValue("AGR_SINGLE", "SHLPNAME");
                    structure.setValue("SH", "SHLPTYPE");
                    JCO.Table helpvaluesTable = tableParameterList
                            .getTable(H_V_GET_SELECTION_FOR_H_V);
                    // Each batch fills at most BATCH_COUTER_LIMIT selection rows. For 4500 ids the
                    // batches cover indexes 0 to 1999, 2000 to 3999 and 4000 to 4499, which makes
                    // three calls per pass.
                    int batchSizeCounter = BATCH_COUTER_LIMIT;
                    int x = z;
                    do {
                        if (x >= z + batchSizeCounter || x >= groupIdArr.length)
                            break;
                        identity.add(groupIdArr[x]);
                        helpvaluesTable.appendRow();
                        helpvaluesTable.setValue("AGR_NAME", "SELECT_FLD");
                        helpvaluesTable.setValue("I", "SIGN");
                        helpvaluesTable.setValue("CP", "OPTION");
                        // The selection row gets the bare id from getId, while the identity list
                        // keeps the full identity string for comparing with returned roles.
                        helpvaluesTable.setValue(CSSIdentityHelper.getId(locale,
                                groupIdArr[x]), "LOW");
                        x++;
                    } while (true);
                    // Setting z to the last index used means the for loop's z++ starts the next
                    // batch at x.
                    z = x - 1;
                    CSSUtils.checkValidArgument("error.css.arg.function",
                            function);
                    client.execute(function);
                    tableParameterList = function.getTableParameterList();

                    if (CSSLogger.isDebugEnabled()) {
                        String tableXML = tableParameterList.toXML();
                        CSSLogger
                                .debug((new StringBuilder())
                                        .append("Table Parameter XML: ")
                                        .append(tableXML).toString());
                    }

                    String agr_name = null;
                    helpvaluesTable = tableParameterList
                            .getTable(H_V_HELPVALUES);
                    CSSUtils.checkValidArgument("error.css.arg.groupsTable",
                            helpvaluesTable);
                    int rows = helpvaluesTable.getNumRows();
                    for (int z1 = 0; z1 < rows; z1++) {
                        helpvaluesTable.setRow(z1);
                        agr_name = helpvaluesTable.getString("HELPVALUES");
                        if (agr_name != null && agr_name.length() != 0) {
                            agr_name = agr_name.trim();
                            int index = agr_name.indexOf(' ');
                            String groupName = agr_name;
                            if (index > 0)
                                groupName = agr_name.substring(0, index);


                            String group_identity = CSSIdentityHelper.getIdentityString(locale, CSSConfigurationDefaults.PROVIDER_TYPE_SAP,
                                                                   IDENTITY_ATTRIBUTE_GROUP, groupName, "GROUP");
                            GroupImpl group = new GroupImpl(hints,group_identity);
                            // Removal uses string equality, so an input identity counts as found
                            // only if getIdentityString rebuilds exactly the same text from the
                            // returned name.
                            identity.remove(group_identity);
                            if (index > 0) {
                                String groupDescription = agr_name.substring(
                                        index + 1).trim();
                                group.setDescription(groupDescription);
                            }
                            group.setName(groupName);
                            group.setGroupInfo("hyperion.providerName",
                                    getName());
                            group.setProviderName(getName());
                            groups.add(group);
                        }
                    }
                } catch (JCO.Exception e) {
                    // In the first pass, groups 102 and 104 end the whole method, with no JCo
                    // cause attached. Other JCo errors skip only this batch, and its ids stay in
                    // identity for the composite pass.
                    CSSLogger.warn((new StringBuilder()).append(" Exception caught while returning the list of users ").append(" ").append("Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
                    if (e.getGroup() == 102 || e.getGroup() == 104)
                        throw new CSSCommunicationException(80L, 1006L);
                }
            CSSLogger.debug((new StringBuilder()).append("The list of simple groupnames to be returned: ").append(groups).toString());
            CSSLogger.debug((new StringBuilder()).append("The no of simple groupnames to be returned: ").append(groups.size()).toString());
            // The leftover identities become the input of the composite pass; identity is emptied
            // and then refilled batch by batch as that pass runs.
            groupIdArr = (String[]) identity.toArray(new String[0]);
            identity.clear();

            for (int z = 0; z < groupIdArr.length; z++)
                try {
                    JCO.Function function = createFunction(functionKey,
                            repository, locale);
                    JCO.ParameterList tableParameterList = function
                            .getTableParameterList();
                    JCO.ParameterList importParameterList = function
                            .getImportParameterList();
                    importParameterList.setValue("USER", H_V_GET_OBJTYPE);
                    importParameterList.setValue("ACTGROUPSASSIGN",
                            H_V_GET_METHOD);
                    importParameterList.setValue("ACTIVITYGROUPS",
                            H_V_GET_PARAMETER);
                    importParameterList.setValue("AGR_NAME", H_V_GET_FIELD);
                    importParameterList.setValue(getProperty(SAP_BATCHSIZE),
                            "MAX_OF_ROWS");
                    JCO.Structure structure = function.getImportParameterList()
                            .getStructure(H_V_GET_EXPLICIT_SHLP);
                    // Same request as the first pass except for the AGR_COLL search help, which
                    // targets composite roles.
                    structure.setValue("AGR_COLL", "SHLPNAME");
                    structure.setValue("SH", "SHLPTYPE");
                    JCO.Table helpvaluesTable = tableParameterList
                            .getTable(H_V_GET_SELECTION_FOR_H_V);
                    int batchSizeCounter = BATCH_COUTER_LIMIT;
                    int x = z;
                    do {
                        if (x >= z + batchSizeCounter
                                || x >= groupIdArr.length)
                            break;
                        identity.add(groupIdArr[x]);
                        helpvaluesTable.appendRow();
                        helpvaluesTable.setValue("AGR_NAME", "SELECT_FLD");
                        helpvaluesTable.setValue("I", "SIGN");
                        helpvaluesTable.setValue("CP", "OPTION");
                        helpvaluesTable.setValue(CSSIdentityHelper.getId(locale,
                                groupIdArr[x]), "LOW");
                        x++;
                    } while (true);
                    z = x - 1;
                    CSSUtils.checkValidArgument("funtion: " + functionKey,
                            function);
                    client.execute(function);
                    tableParameterList = function.getTableParameterList();

                    if (CSSLogger.isDebugEnabled()) {
                        String tableXML = tableParameterList.toXML();
                        CSSLogger
                                .debug((new StringBuilder())
                                        .append("Table Parameter XML: ")
                                        .append(tableXML).toString());
                    }

                    String agr_name = null;
                    helpvaluesTable = tableParameterList
                            .getTable(H_V_HELPVALUES);
                    CSSUtils.checkValidArgument("the groups  table",
                            helpvaluesTable);
                    int rows = helpvaluesTable.getNumRows();
                    for (int z1 = 0; z1 < rows; z1++) {
                        helpvaluesTable.setRow(z1);
                        agr_name = helpvaluesTable.getString("HELPVALUES");
                        if (agr_name != null && agr_name.length() != 0) {
                            agr_name = agr_name.trim();
                            int index = agr_name.indexOf(' ');
                            String groupName = agr_name;
                            if (index > 0)
                                groupName = agr_name.substring(0, index);


                            String group_identity = CSSIdentityHelper.getIdentityString(locale, CSSConfigurationDefaults.PROVIDER_TYPE_SAP,
                                                                   IDENTITY_ATTRIBUTE_GROUP, groupName, "GROUP");
                            GroupImpl group = new GroupImpl(hints,group_identity);
                            identity.remove(group_identity);
                            if (index > 0) {
                                String groupDescription = agr_name.substring(
                                        index + 1).trim();
                                group.setDescription(groupDescription);
                            }
                            group.setName(groupName);
                            group.setGroupInfo("hyperion.providerName",
                                    getName());
                            group.setProviderName(getName());
                            groups.add(group);
                        }
                    }
                } catch (JCO.Exception e) {
                    CSSLogger.warn((new StringBuilder()).append(" Exception caught while returning the list of users ").append(" ").append("Key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
                    // Here groups 102 and 104 are wrapped together with the JCo cause; other JCo
                    // errors leave that batch's ids for missingGroupIdsList.
                    if (e.getGroup() == 102 || e.getGroup() == 104)
                        throw new CSSCommunicationException(80L, 1006L,
                                e);
                }
            CSSLogger.debug((new StringBuilder()).append("The list of simple and composite groupnames to be returned: ").append(groups.size()).toString());
        } finally {
            // Leftover identities are always copied into missingGroupIdsList, and logged only
            // when debug logging is enabled.
            for (int i = 0; i < identity.size(); i++)
            {
                if(CSSLogger.isDebugEnabled())
                  CSSLogger.debug((new StringBuilder()).append("Group with name: ").append(identity.get(i)).append(" not found in ").append("provider: ").append(getName()).toString());
                missingGroupIdsList.add(identity.get(i));
            }
        }

        CSSGroupIF groupInstanceArr[] = (CSSGroupIF[]) groups
                .toArray(EMPTY_GROUP_ARRAY);
        return groupInstanceArr;
    }

    private String getNameFromIdentity(Map hints, String identity)
        throws CSSIllegalArgumentException, CSSInvalidIdentityException {
        Locale locale = CSSI18nUtility.getLocale(hints);
        String name = CSSIdentityHelper.getId(locale, identity);
        return name;
    }



    public ArrayList getGroupTree(Map hints, String group, boolean returnGroupsOnly)
        throws CSSException{

        return new ArrayList();
    }



    public ArrayList searchIdentities(Map hints, String searchCriteria)
        throws CSSException{
        return new ArrayList();
    }



  /**
   * Returns the roles matching groupName that are also group members of the delegated lists. Group
   * ids from all lists are sorted into SAP and Native by the provider type in each identity. The
   * Native expansion returns null in this class, so only SAP groups from the lists are kept.
   * getGroups then runs the search, and each result is kept only if its identity is in the SAP
   * list.
   */
  public CSSGroupIF[] getDelegatedGroups(Map hints, CSSPrincipalIF ownerPrincipal, CSSDelegatedListIF delegatedLists[], String groupName)
   {
      ArrayList outputGroupArrayList = new ArrayList();
      CSSGroupIF[] returnCSSGroupIFArray = null;
      ArrayList nativeproviderListForGroup = new ArrayList();
      String providerName_Groups = "";

      //Separate the SAP groups from the Native groups of the delegated lists,
      //then merge in the SAP groups held by the Native groups.
      ArrayList groupArr_SAP = new ArrayList();
      ArrayList groupArr_Native = new ArrayList();
      // Group member ids from all delegated lists, without duplicates and in first-seen order.
      ArrayList groupMembers = getGroupMembersIdInDelegatedLists(delegatedLists);
      for(int i=0;i<groupMembers.size();i++)
      {
        try
        {
          providerName_Groups = CSSIdentityHelper.getProviderType(new Locale("en"),(String)groupMembers.get(i));
        }
        catch(Exception e2)
        {

        }
        if(providerName_Groups.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_SAP))
          groupArr_SAP.add(groupMembers.get(i));
        else if(providerName_Groups.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
          groupArr_Native.add(groupMembers.get(i));
      }
      //Merge a group that is present belonging to both SAP and Native group.
      ArrayList groupArrayList = getGroupMembersForNativeGroup(hints, groupArr_Native);
      if(groupArrayList != null)
        groupArr_SAP.addAll(groupArrayList);

      try
      {
        // The search uses an empty hints map rather than the caller's hints, so any locale or
        // ticket in hints is not passed on.
        returnCSSGroupIFArray = getGroups(new HashMap(), groupName);
        // A null search result is logged as an error and null is returned; a CSSException from the
        // search is logged, and the method then returns an empty array.
        if(returnCSSGroupIFArray == null)
        {
          CSSLogger.error("No groups were found with the given search criteria");
          return null;
        }
      }
      catch(CSSCommunicationException e1)
      {
        CSSLogger.warn("Ignoring Communication Exception", e1);
      }
      catch(CSSException e1)
      {
        CSSLogger.warn("Ignoring CSS Exception", e1);
      }

      if(returnCSSGroupIFArray != null)
      {
         for (int i = 0; i < returnCSSGroupIFArray.length; i++)
         {
            // For example, if the search for "FIN*" returns FIN_A and FIN_B but the lists name
            // only FIN_A's identity, the result is just FIN_A.
            if(groupArr_SAP.contains(returnCSSGroupIFArray[i].getIdentity()))
            {
              outputGroupArrayList.add(returnCSSGroupIFArray[i]);
            }
         }
      }
      return (CSSGroupIF[])outputGroupArrayList.toArray(new CSSGroupIF[0]);
   }

  /**
   * Same as the name variant above, except that the roles are found through the filter search,
   * getGroups(hints, principal, filter).
   */
  public CSSGroupIF[] getDelegatedGroups(Map hints, CSSPrincipalIF ownerPrincipal, CSSDelegatedListIF delegatedLists[],
                             GroupSearchFilter groupsNeeded)
   {
      ArrayList outputGroupArrayList = new ArrayList();
      CSSGroupIF[] returnCSSGroupIFArray = null;
      ArrayList nativeproviderListForGroup = new ArrayList();
      String providerName_Groups = "";

      //Separate the SAP groups from the Native groups of the delegated lists,
      //then merge in the SAP groups held by the Native groups.
      ArrayList groupArr_SAP = new ArrayList();
      ArrayList groupArr_Native = new ArrayList();
      ArrayList groupMembers = getGroupMembersIdInDelegatedLists(delegatedLists);
      for(int i=0;i<groupMembers.size();i++)
      {
        try
        {
          providerName_Groups = CSSIdentityHelper.getProviderType(new Locale("en"),(String)groupMembers.get(i));
        }
        catch(Exception e2)
        {

        }
        if(providerName_Groups.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_SAP))
          groupArr_SAP.add(groupMembers.get(i));
        else if(providerName_Groups.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
          groupArr_Native.add(groupMembers.get(i));
      }
      //Merge a group that is present belonging to both SAP and Native group.
      ArrayList groupArrayList = getGroupMembersForNativeGroup(hints, groupArr_Native);
      if(groupArrayList != null)
        groupArr_SAP.addAll(groupArrayList);

      try
      {
        // Search failures are logged and lead to an empty array; a search that finds nothing
        // returns null.
        returnCSSGroupIFArray = getGroups(new HashMap(), ownerPrincipal, groupsNeeded);
        if(returnCSSGroupIFArray == null)
        {
          CSSLogger.error("No groups were found with the given search criteria");
          return null;
        }
      }
      catch(CSSCommunicationException e1)
      {
        CSSLogger.warn("Ignoring Communication Exception", e1);
      }
      catch(CSSException e1)
      {
        CSSLogger.warn("Ignoring CSS Exception", e1);
      }

      if(returnCSSGroupIFArray != null)
      {
         for (int i = 0; i < returnCSSGroupIFArray.length; i++)
         {
            if(groupArr_SAP.contains(returnCSSGroupIFArray[i].getIdentity()))
            {
              outputGroupArrayList.add(returnCSSGroupIFArray[i]);
            }
         }
      }
      return (CSSGroupIF[])outputGroupArrayList.toArray(new CSSGroupIF[0]);
   }

 /**
  * Returns the users matching userId that belong to the delegated lists, either directly or
  * through a group listed there. Direct user members are taken without checking their provider.
  * Members of each SAP group are added through getGroupByIdentity and getUsersList. Results from
  * getUsers are kept only if their identity is in that combined list.
  */
 public CSSUserIF[] getDelegatedUsers(Map hints, CSSPrincipalIF ownerPrincipal, CSSDelegatedListIF delegatedLists[], String userId)
   {
      ArrayList outputUserArrayList = new ArrayList();
        CSSUserIF[] returnCSSUserIFArray = null;
        String providerName_Users = "";
          ArrayList userArr_SAP = new ArrayList();
          ArrayList groupArr_SAP = new ArrayList();
          ArrayList groupMembers = null;
            ArrayList userMembers_SAP = null;
          ArrayList userMembers_Native = new ArrayList();
          ArrayList groupArr_Native = new ArrayList();
          String providerName_Groups = "";
          //Get the members for userMembers of list(for user)
                userMembers_SAP = getUserMembersIdInDelegatedLists(delegatedLists);

                //Get the members for group members of lists.
                groupMembers = getGroupMembersIdInDelegatedLists(delegatedLists);
                for(int i=0;i<groupMembers.size();i++)
                {
                  try
                  {
                    providerName_Groups = CSSIdentityHelper.getProviderType(new Locale("en"),(String)groupMembers.get(i));
                  }
                  catch(Exception e)
                  {

                  }
                  if(providerName_Groups.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_SAP))
                    groupArr_SAP.add(groupMembers.get(i));
                  else if(providerName_Groups.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
                    groupArr_Native.add(groupMembers.get(i));
                }

                // getUserMembersForNativeGroup returns null here, so Native groups add no users.
                userArr_SAP = getUserMembersForNativeGroup(hints, ownerPrincipal, groupArr_Native);
                //SAP provider should merge the users from SAP and Native group.
                if(userArr_SAP != null)
                  userMembers_SAP.addAll(userArr_SAP);

                ArrayList groupArray_Native = getGroupMembersForNativeGroup(hints, groupArr_Native);
                //Merge a group that is present belonging to both SAP and Native group.
                if(groupArray_Native != null)
                  groupArr_SAP.addAll(groupArray_Native);

                CSSGroupIF mycsssapgroup = null;
                for (int i = 0; i < groupArr_SAP.size(); i++) {
                    try {
                      // Each SAP group is resolved with empty hints; an unknown group is skipped,
                      // and errors for one group are logged without stopping the loop.
                      mycsssapgroup = getGroupByIdentity(new HashMap(), (String) groupArr_SAP.get(i));
                      if(mycsssapgroup == null)
                        continue;
                      // Each member identity from the group is added only if it is not already in
                      // the list.
                      String[] userList = mycsssapgroup.getUsersList(ownerPrincipal, false);
                      for(int j=0;j<userList.length;++j)
                      {
                          String eachUser = (String) userList[j];
                          if(!userMembers_SAP.contains(eachUser))
                          {
                             userMembers_SAP.add(eachUser);
                          }
                      }
                    }
                    catch(CSSCommunicationException e)
                    {
                      CSSLogger.warn("Ignoring Communication Exception", e);
                    }
                    catch(CSSException e)
                    {
                      CSSLogger.warn("Ignoring CSS Exception", e);
                    }

                }

                try
                {
                  // The user search runs with empty hints; a null result is logged and returned as
                  // null, while exceptions are logged and leave an empty array.
                  returnCSSUserIFArray = getUsers(new HashMap(), userId);
                  if(returnCSSUserIFArray == null)
                  {
                    CSSLogger.error("No users were found with the given search criteria");
                    return null;
                  }
                }
                catch(CSSCommunicationException e1)
                {
                  CSSLogger.warn("Ignoring Communication Exception", e1);
                }
                catch(CSSException e1)
                {
                  CSSLogger.warn("Ignoring CSS Exception", e1);
                }

                if(returnCSSUserIFArray != null)
                {
                  for (int i = 0; i < returnCSSUserIFArray.length; i++)
                  {
                    if(userMembers_SAP.contains(returnCSSUserIFArray[i].getIdentity()))
                    {
                      outputUserArrayList.add(returnCSSUserIFArray[i]);
                    }
                  }
                }
      return (CSSUserIF[])outputUserArrayList.toArray(new CSSUserIF[0]);
   }

  /**
   * Same as the name variant above, but the candidate users come from the filter search, so the
   * group restriction in getUsers(hints, principal, filter) still applies first.
   */
  public CSSUserIF[] getDelegatedUsers(Map hints, CSSPrincipalIF ownerPrincipal, CSSDelegatedListIF delegatedLists[], UserSearchFilter filter)
   {
          ArrayList outputUserArrayList = new ArrayList();
        CSSUserIF[] returnCSSUserIFArray = null;
        String providerName_Users = "";
          ArrayList userArr_SAP = new ArrayList();
          ArrayList groupArr_SAP = new ArrayList();
          ArrayList groupMembers = null;
            ArrayList userMembers_SAP = null;
          ArrayList userMembers_Native = new ArrayList();
          ArrayList groupArr_Native = new ArrayList();
          String providerName_Groups = "";
          //Get the members for userMembers of list(for user)
                userMembers_SAP = getUserMembersIdInDelegatedLists(delegatedLists);

                //Get the members for group members of lists.
                groupMembers = getGroupMembersIdInDelegatedLists(delegatedLists);
                for(int i=0;i<groupMembers.size();i++)
                {
                  try
                  {
                    providerName_Groups = CSSIdentityHelper.getProviderType(new Locale("en"),(String)groupMembers.get(i));
                  }
                  catch(Exception e)
                  {

                  }
                  if(providerName_Groups.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_SAP))
                    groupArr_SAP.add(groupMembers.get(i));
                  else if(providerName_Groups.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
                    groupArr_Native.add(groupMembers.get(i));
                }

                userArr_SAP = getUserMembersForNativeGroup(hints, ownerPrincipal, groupArr_Native);
                //SAP provider should merge the users from SAP and Native group.
                if(userArr_SAP != null)
                  userMembers_SAP.addAll(userArr_SAP);

                ArrayList groupArray_Native = getGroupMembersForNativeGroup(hints, groupArr_Native);
                //Merge a group that is present belonging to both SAP and Native group.
                if(groupArray_Native != null)
                  groupArr_SAP.addAll(groupArray_Native);

                CSSGroupIF mycsssapgroup = null;
                for (int i = 0; i < groupArr_SAP.size(); i++) {
                    try {
                      mycsssapgroup = getGroupByIdentity(new HashMap(), (String) groupArr_SAP.get(i));
                      if(mycsssapgroup == null)
                        continue;
                      String[] userList = mycsssapgroup.getUsersList(ownerPrincipal, false);
                      for(int j=0;j<userList.length;++j)
                      {
                          String eachUser = (String) userList[j];
                          if(!userMembers_SAP.contains(eachUser))
                          {
                             userMembers_SAP.add(eachUser);
                          }
                      }
                    }
                    catch(CSSCommunicationException e)
                    {
                      CSSLogger.warn("Ignoring Communication Exception", e);
                    }
                    catch(CSSException e)
                    {
                      CSSLogger.warn("Ignoring CSS Exception", e);
                    }

                }


                try
                {
                  returnCSSUserIFArray = getUsers(new HashMap(), ownerPrincipal, filter);
                  if(returnCSSUserIFArray == null)
                  {
                    CSSLogger.error("No users were found with the given search criteria");
                    return null;
                  }
                }
                catch(CSSCommunicationException e1)
                {
                  CSSLogger.warn("Ignoring Communication Exception", e1);
                }
                catch(CSSException e1)
                {
                  CSSLogger.warn("Ignoring CSS Exception", e1);
                }

                if(returnCSSUserIFArray != null)
                {
                  for (int i = 0; i < returnCSSUserIFArray.length; i++)
                  {
                    if(userMembers_SAP.contains(returnCSSUserIFArray[i].getIdentity()))
                    {
                      outputUserArrayList.add(returnCSSUserIFArray[i]);
                    }
                  }
                }


      return (CSSUserIF[])outputUserArrayList.toArray(new CSSUserIF[0]);
   }

  /**
   * Merges the user members of every delegated list in first-seen order. ArrayList.contains scans
   * the whole list, so the cost grows with the square of the member count.
   */
  private ArrayList getUserMembersIdInDelegatedLists(CSSDelegatedListIF delegatedLists[])
  {
      ArrayList outputArrayList = null;
      Set userId = null;
      Iterator userIterator = null;
      String temp = "";
      outputArrayList = new ArrayList();
          for (int i = 0; i < delegatedLists.length; i++)
          {
            userId = delegatedLists[i].getUserMembers();
                if (!userId.isEmpty())
              {
                  userIterator = userId.iterator();
                  while(userIterator.hasNext())
                  {
                      temp = (String) userIterator.next();
                      if(!outputArrayList.contains(temp))
                       outputArrayList.add(temp);
                  }
                }
          }
          return outputArrayList;
  }

  /**
   * Same merge as above for group members; each list's getGroupMembers result must not be null,
   * because isEmpty is called on it.
   */
  private ArrayList getGroupMembersIdInDelegatedLists(CSSDelegatedListIF delegatedLists[])
  {
      ArrayList outputArrayList = null;
      Set groupId = null;
      Iterator groupIterator = null;
      String temp = "";
      outputArrayList = new ArrayList();
          for (int i = 0; i < delegatedLists.length; i++)
          {
            groupId = delegatedLists[i].getGroupMembers();
                if (!groupId.isEmpty())
              {
                  groupIterator = groupId.iterator();
                  while(groupIterator.hasNext())
                  {
                      temp = (String) groupIterator.next();
                      if(!outputArrayList.contains(temp))
                       outputArrayList.add(temp);
                  }
                }
          }
          return outputArrayList;
  }

 // Not implemented; always returns null.
 private ArrayList getGroupMembersForNativeGroup(Map providerMap, ArrayList nativeGroupArrayList)
 {
   return null;
 }

   /**
    * Not implemented; always returns null.
    *
    * @param hints
    * @param ownerPrincipal
    * @param nativeGroupArrayList - List of Native Group's Id's
    * @return null
    */
  private ArrayList getUserMembersForNativeGroup(Map hints, CSSPrincipalIF ownerPrincipal,
                                                               ArrayList nativeGroupArrayList){
    return null;
  }

  /**
   * Prints the provider name from the configuration, or null before setEnvironment.
   */
  public String toString() {
    return getName();
  }

  /**
   * Checks reachability by borrowing a pool client and handing it straight back.
   */
  public boolean isAvailable(Map hints) throws CSSException{
    JCO.Client client = null;
    try {
      init();
      String poolName = connectionHelper.getPoolName();
      client = connectionHelper.getClient(poolName);
      CSSUtils.checkValidArgument("error.css.arg.sapclient", client);
    }
    catch(JCO.Exception e)
    {
      // Groups 102 and 104 are reported as unavailable. Any other JCo error is logged and the method
      // still returns true, while a missing connectionHelper throws from init().
      if(e.getGroup() == 104 || e.getGroup() == 102)
      {
        throw new CSSCommunicationException(80L, 1006L, e);
      } else {
        CSSLogger.debug((new StringBuilder()).append(" JCO Exception in SAP authenticate ").append("key :").append(e.getKey()).append(" Group : ").append(e.getGroup()).toString(), e);
      }
    }
    finally {
     try {
        connectionHelper.releaseConnection(client);
      } catch(JCO.Exception jExc) {
        CSSLogger.debug((new StringBuilder()).append(" Exception while releasing the client connection ").append("key :").append(jExc.getKey()).append(" Group : ").append(jExc.getGroup()).toString(), jExc);
      }
    }
    // Reaching this line means a pool client was obtained or a JCo error other than 102 or 104 was ignored.
    return true;
  }

  /**
   * Collects the user objects of a set of roles. The member identities of every role are gathered
   * into a HashSet, so a user in two roles is resolved once, and each identity is then looked up
   * with getUserByIdentity. A failing role is logged and skipped; a null or empty set returns an
   * empty set at once.
   */
  public Set getUserObjFromGroups(Map hints,  Set groupIdSet) throws CSSException {
    Set usersSet = new HashSet();
    if(groupIdSet == null || groupIdSet.size() == 0)
      return usersSet;
    String aGroupId = "";
    Iterator itr = groupIdSet.iterator();
    Set userIdSet = new HashSet();
    while(itr.hasNext())
    {
      try
      {
        aGroupId = (String)itr.next();
        // Each role is read through getUsersForGroup, which borrows its own pool client per role.
        userIdSet.addAll(getUsersForGroup(hints,aGroupId));
      }
      catch(CSSException cssExc)
      {
        CSSLogger.debug((new StringBuilder()).append("Failed to get User members for group").append(aGroupId).toString(), cssExc);
      }
    }
    // Resolution happens after all roles are read, so the number of detail calls equals the number
    // of distinct identities.
    ArrayList users = getUsersByIdentities(hints, (String[])userIdSet.toArray(EMPTY_STRING_ARRAY));
    usersSet.addAll(users);
    return usersSet;
  }

  /**
   * Looks up each identity separately through getUserByIdentity, in array order. getUserByIdentity
   * can return null, and that null is added as is. A CSSException for one identity is logged and
   * that entry is left out.
   */
  public ArrayList getUsersByIdentities(Map hints, String[] userIdSet) throws CSSException {
    ArrayList usersList = new ArrayList();
    CSSUserIF aUser;
    for(int i=0;i<userIdSet.length;i++)
    {
      try
      {
        aUser = getUserByIdentity(hints,userIdSet[i]);
        usersList.add(aUser);
      }
      catch(CSSException cssExc)
      {
        CSSLogger.debug((new StringBuilder()).append("Failed to get User object for user identity").append(userIdSet[i]).toString(), cssExc);
      }
    }
    return usersList;
  }

  /**
   * Maps each role id to the set of its resolved users. A role whose lookup throws a CSSException
   * is logged and left out of the map rather than mapped to an empty set.
   */
  public Map getUserMembersForGroups(Map hints, Set groupsList) throws CSSException {
    Map usersMap = new HashMap();
    Iterator itr = groupsList.iterator();
    String aGroupId = "";
    ArrayList usersList = null;
    Set userSet = null;
    while(itr.hasNext())
    {
      try
      {
        aGroupId = (String)itr.next();
        usersList = getUsersForGroup(hints,aGroupId);
        // The raw identities from AGR_USERS are replaced by resolved user objects before the set
        // is built.
        usersList = getUsersByIdentities(hints, (String[])usersList.toArray(EMPTY_STRING_ARRAY));
        if(usersList != null)
        {
          userSet = new HashSet(usersList);
          usersMap.put(aGroupId,userSet);
        }

      }
      catch(CSSException cssExc)
      {
        CSSLogger.debug((new StringBuilder()).append("Failed to get User members for group").append(aGroupId).toString(), cssExc);
      }
    }
    return usersMap;
  }

  /**
    * Builds the cache for this provider using SAPCacheBuilder.
    * @param hints
    * @param principal
    * @return CacheMap - the built cache, or an empty CacheMap if building fails
    */
   public CacheMap createCache(Map hints, CSSPrincipalIF principal) {
     SAPCacheBuilder cacheBuilderObject = null;
     CacheMap cache = null;
     // Only CSSException is caught; a runtime exception thrown by the builder propagates to the
     // caller.
     try {
       cacheBuilderObject = new SAPCacheBuilder(this);
       cache = cacheBuilderObject.buildCache(hints, principal);
     }
       catch (CSSException cssex) {
       CSSLogger.warn("Cache initialization failed for provider: "+ getName(), cssex);
       cache = new CacheMap();
     }
       return cache;
   }


  /**
   * Fills the static key names and constants once, when the class loads; the configuration keys
   * come from CSSConfigurationDefaults, and the table and parameter names are fixed texts used
   * with the SAP functions.
   */
  static
  {
    SAP_FACTORY = CSSConfigurationDefaults.SAP_FACTORY;
    SAP_URL = CSSConfigurationDefaults.SAP_SERVER_URL;
    SAP_BATCHSIZE = CSSConfigurationDefaults.SAP_BATCHSIZE;
    SAP_CLIENT = CSSConfigurationDefaults.SAP_CLIENT;
    SAP_USER_ID = CSSConfigurationDefaults.SAP_PRINCIPAL;
    SAP_PASSWORD = CSSConfigurationDefaults.SAP_CREDENTIAL;
    SAP_SYSTEM_NO = CSSConfigurationDefaults.SAP_SYSTEM_NO;
    SAP_POOL_SIZE = CSSConfigurationDefaults.SAP_POOL_SIZE;
    SAP_POOL_NAME = CSSConfigurationDefaults.SAP_POOL_NAME;
    SAP_AUTH_MECHANISM = CSSConfigurationDefaults.SAP_AUTHENTICATION_MECHANISM;
    SAP_LANGUAGE = CSSConfigurationDefaults.SAP_LANGUAGE;
    IDENTITY_ATTRIBUTE_USER = "DN";
    IDENTITY_ATTRIBUTE_GROUP = "DN";
    TABLE_RETURN = "RETURN";
    USER_DETAIL_SMTP = "ADDSMTP";
    USER_DETAIL_GROUPS = "ACTIVITYGROUPS";
    USER_DETAIL_ADDRESS = "ADDRESS";
    USER_LIST_SELECTION_EXP = "SELECTION_EXP";
    USER_LIST_USERLIST = "USERLIST";
    H_V_GET_OBJTYPE = "OBJTYPE";
    H_V_GET_METHOD = "METHOD";
    H_V_GET_PARAMETER = "PARAMETER";
    H_V_GET_FIELD = "FIELD";
    H_V_GET_EXPLICIT_SHLP = "EXPLICIT_SHLP";
    H_V_GET_SELECTION_FOR_H_V = "SELECTION_FOR_HELPVALUES";
    H_V_HELPVALUES = "HELPVALUES";
    BAPI_DELIMITER = "*";
    // Caps the number of selection rows per BAPI_HELPVALUES_GET call in searchForGroups at 2000.
    BATCH_COUTER_LIMIT = 2000;
    CLASS_NAME = com.brinera.css.spi.impl.sap.SAPProvider.class.getName();

  }
}
