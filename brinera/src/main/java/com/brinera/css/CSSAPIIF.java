package com.brinera.css;

import com.brinera.css.application.CSSApplicationIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLoginUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;

import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public interface CSSAPIIF {
    /**
     * Fields of an interface are implicitly public static final, and string fields with literal
     * initializers are compile-time constants. Their values are copied into each class that uses
     * them when that class is compiled, so a changed value here reaches those classes only after
     * they are rebuilt.
     */
    public static final String HOST_INFO = "hyperion.login.hostinfo";
    public static final String LOGIN_NAME = "hyperion.loginName";
    public static final String SAP_TICKET = "hyperion.sAPTicket";
    public static final String HTTP_SERVLET_REQUEST = "hyperion.httpServletRequest";
    public static final String PASSWORD = "hyperion.password";
    public static final String PROVIDER_NAME = "hyperion.providerName";
    public static final String NATIVE_PROVIDER_NAME = "Native Directory";
    public static final String NATIVE_PROVIDER_TYPE = "native";
    public static final String LOGIN_PROJECT_ID = "loginProjectID";
    /**
     * RESULT_COUNT_LIMIT and QUERY_LIMIT further down are different strings, so a value put into a
     * map under one key is not found under the other.
     */
    public static final String RESULT_COUNT_LIMIT = "hyperion.result.count";
    public static final String SORT_RESULTS = "sortResults";
    public static final String PROVIDER_TYPE = "hyperion.providerType";
    /**
     * These four values match the text after the question mark in the identity constants:
     * WORLD_GROUP_IDENTITY ends in ?GROUP, the role identities in ?ROLE and
     * HUB_ADMINISTRATOR_IDENTITY in ?USER.
     */
    public static final String ENTRY_TYPE_USER = "USER";
    public static final String ENTRY_TYPE_GROUP = "GROUP";
    public static final String ENTRY_TYPE_ROLE = "ROLE";
    public static final String ENTRY_TYPE_OTHER = "OTHER";
    /**
     * Read left to right, the DN runs from the entry's own cn up through ou to the dc parts. This
     * group entry sits under ou=Groups, while roles sit under ou=HUB,ou=Roles and the
     * administrator user sits under ou=People.
     */
    public static final String WORLD_GROUP_IDENTITY = "native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP";
    public static final String WORLD_GROUP_NAME = "WORLD";
    public static final String WORLD_GROUP_DESCRIPTION = "All Users are members of this group";
    public static final String HUB_APPLICATION_ID = "HUB:1111";
    public static final String APPLICATION_NAME = "APPLICATION_NAME";
    /**
     * Role identities differ only in the cn value, from HUB:1 up to HUB:26. A new role constant
     * keeps ou=HUB,ou=Roles and the ?ROLE suffix to follow the same layout, and two constants with
     * the same cn would hold equal strings.
     */
    public static final String ROLE_ADMINISTRATOR_IDENTITY = "native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_PROVISIONING_MANAGER_IDENTITY = "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_DIRECTORY_MANAGER_IDENTITY = "native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_PROJECT_MANAGER_IDENTITY = "native://DN=cn=HUB:4,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_CREATE_INTEGRATIONS_IDENTITY = "native://DN=cn=HUB:5,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_RUN_INTEGRATIONS_IDENTITY = "native://DN=cn=HUB:6,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_LCM_ADMINISTRATOR_IDENTITY = "native://DN=cn=HUB:7,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_DIMENSION_EDITOR_IDENTITY = "native://DN=cn=HUB:8,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_APPLICATION_CREATOR_IDENTITY = "native://DN=cn=HUB:9,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_FINANCIAL_MANAGEMENT_APPLICATION_CREATOR_IDENTITY = "native://DN=cn=HUB:10,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_PLANNING_APPLICATION_CREATOR_IDENTITY = "native://DN=cn=HUB:11,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_ANALYTIC_SERVICES_APPLICATION_CREATOR_IDENTITY = "native://DN=cn=HUB:12,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_PROFITABILITY_APPLICATION_CREATOR_IDENTITY = "native://DN=cn=HUB:16,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_CALCULATION_MANAGER_ADMINISTRATOR_IDENTITY = "native://DN=cn=HUB:17,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_FINANCIAL_MANAGEMENT_CALCULATION_MANAGER_ADMINISTRATOR_IDENTITY = "native://DN=cn=HUB:18,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_PLANNING_CALCULATION_MANAGER_ADMINISTRATOR_IDENTITY = "native://DN=cn=HUB:19,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_MANAGE_TASKFLOWS_IDENTITY = "native://DN=cn=HUB:20,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_RUN_TASKFLOWS_IDENTITY = "native://DN=cn=HUB:21,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_EPMA_ADMINISTRATOR_IDENTITY = "native://DN=cn=HUB:22,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_LCM_DESIGNER_IDENTITY = "native://DN=cn=HUB:23,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    /**
     * These two names drop the _IDENTITY suffix that the other role constants carry, yet their
     * values are full role identities in the same layout.
     */
    public static final String ROLE_FINANCIAL_MANAGEMENT_MANAGER = "native://DN=cn=HUB:24,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_FINANCIAL_MANAGEMENT_ADMINISTRATOR = "native://DN=cn=HUB:25,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    public static final String ROLE_MANAGE_MODELS_UNIQUE_ID = "1313";
    public static final String ROLE_ACCESS_CONTROL_MANAGER_IDENTITY = "native://DN=cn=HUB:26,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    /**
     * A user entry: it sits under ou=People and ends in ?USER, so it follows the same layout as
     * the group and role identities, with a different branch and type.
     */
    public static final String HUB_ADMINISTRATOR_IDENTITY = "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER";
    public static final String LOCALE = "LOCALE";
    public static final String OBJECT_ID = "OBJECT_ID";
    public static final String QUERY_LIMIT = "hyperion.query.limit";
    public static final String RETURN_HIERARCHY = "hyperion.return.hierarchy";
    public static final String ENTITY_DEACTIVATE = "hyperion.deactivate";
    public static final String LOG_PREPEND_TEXT = "LOG_PREPEND_TEXT";
    public static final String SECURITY_AGENT_LOGIN_NAME = "securityAgent.loginName";
    public static final String STATUS = "status";
    public static final String USE_LOCAL_HUB = "hyperion_use_local_hub";
    public static final String HUB_PROJECT = "hyperion.hub.project";
    public static final String SPECIFY_ALL = "hyperion.all";
    public static final String SPECIFY_NONE = "hyperion.none";
    public static final String SPECIFY_CONTAINER = "hyperion.container";
    /**
     * The PRP_ names and a few others carry a dotted com.brinera.css prefix, which keeps them
     * apart from the other dotted keys in this interface.
     */
    public static final String PRP_NATIVE_PROVIDER_TRANSPORT_COMPRESSION = "com.brinera.css.rpc.transport.compression";
    public static final String PRP_NATIVE_PROVIDER_TRANSPORT_ENABLE = "com.brinera.css.rpc.transport.enable";
    public static final String IDENTITY_USER = "hyperion.user.identity";
    /**
     * These four, plus PROVIDER_TYPE_CUSTOM below, take their value from CSSConfigurationDefaults,
     * so each pair of names always holds the same string. Whether callers get the value copied in
     * at compile time depends on how that class declares it.
     */
    public static final String PROVIDER_TYPE_LDAP = CSSConfigurationDefaults.PROVIDER_TYPE_LDAP;
    public static final String PROVIDER_TYPE_MSAD = CSSConfigurationDefaults.PROVIDER_TYPE_MSAD;
    public static final String PROVIDER_TYPE_NATIVE = CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE;
    public static final String PROVIDER_TYPE_DATABASE = CSSConfigurationDefaults.PROVIDER_TYPE_DATABASE;
    public static final String DIRECT_ROLE_ONLY = "hyperion.direct_role_only";
    public static final String THROW_COMMUNICATION_EXCEPTION = "com.brinera.css.throwCommunicationException";
    public static final String IGNORE_COMMUNICATION_EXCEPTION = "com.brinera.css.ignoreCommunicationException";
    public static final String PROVIDER_TYPE_CUSTOM = CSSConfigurationDefaults.PROVIDER_TYPE_CUSTOM;
    public static final String VALIDATE_ROLE = "hyperion.role_validation";
    public static final String FORCE_DEPENDENCY_CHECK = "hyperion.force_dependency_check";
    public static final String KERBEROS_LOGIN_NAME = "hyperion.kerberos.login.name";
    public static final String ACCESS_TYPE_VIEW = "hyperion.access.type.view";
    public static final String AUTO_DETECT = "AUTO_DETECT";
    public static final String JPS_SUBJECT = "JPS_SUBJECT";
    public static final String ACCESS_TYPE_MANAGE = "hyperion.access.type.manage";
    public static final String DELEGATEDMODE_SHOW_ALL = "hyperion.delegatedmode.show.all";
    public static final String HUB_APP_NAME = "Global Roles";
    public static final String HUB_PROJECT_NAME = "Hyperion Shared Services";
    public static final String IE_DELEGATED_MODE = "IE Delegated Mode";
    public static final int APPID_IS_EQUAL = 1;
    public static final int APPID_IS_NOTEQUAL = 2;
    public static final int APPID_IS_NULL = 3;
    public static final String DEPLOYMENT_METADATA_APP_ID = "HUB:2222";
    public static final String ESCAPE_AUTH_FILTER = "ESCAPE_AUTHENTICATION_FILTER";
    public static final String APPLICATION_ROLES_ONLY = "applicationRolesOnly";
    public static final String IGNORE_APPLICATION_VALIDATION = "IGNORE_APPLICATION_VALIDATION";
    public static final String PRP_CACHE_SCHEME_CACHE_PATH = "com.brinera.css.cache.path";
    public static final String PRP_CACHE_SCHEME_ABORTCACHING = "com.brinera.css.cache.flag.abortcaching";
    public static final String PRP_CACHE_SCHEME_LOCK_PORT = "com.brinera.css.cache.lock.port";
    public static final String TOKEN = "hyperion.token";
    public static final String PROVIDER_REQUEST = "hyperion.providerRequest";
    /**
     * The trailing space keeps appended text apart: "***CSS*** " + "start" gives "***CSS***
     * start".
     */
    public static final String PREFIX_TO_APP_LOGGER = "***CSS*** ";
    public static final String EPMA_APPLICATION_ID = "EPMA";

    /**
     * The only argument is the context map, so, unlike the overload below, no credentials arrive
     * as parameters; whatever the implementation checks has to come from the map or from its own
     * state.
     */
    @SuppressWarnings("rawtypes")
    @Deprecated
    public abstract CSSUserIF authenticate(Map context)
            throws CSSNoProviderException, CSSTokenNotAvailableException,
            CSSIllegalArgumentException, CSSAuthenticationException,
            CSSTokenNotAcceptedException, CSSInvalidIdentityException,
            CSSConfigurationException, CSSCommunicationException,
            CSSException;

    /**
     * Declares only CSSException. To handle an authentication failure on its own, catch
     * CSSAuthenticationException first, since the compiler rejects a subclass catch placed after a
     * catch of CSSException.
     */
    @SuppressWarnings("rawtypes")
    public abstract CSSUserIF authenticate(Map context, String loginName,
            String password)
            throws CSSException;

    /**
     * Takes the token as a plain String; isValidCSSToken further down checks a token and answers
     * with a boolean rather than a user.
     */
    @SuppressWarnings({ "rawtypes", "deprecation" })
    public abstract CSSUserIF authenticateToken(Map context, String token)
            throws CSSException;

    @SuppressWarnings({ "rawtypes", "deprecation" })
    public abstract CSSUserIF authenticateSecurityAgent(Map context,
            HttpServletRequest request)
            throws CSSException;

    @SuppressWarnings({ "rawtypes", "deprecation" })
    public abstract CSSUserIF authenticateUserFromSecurityAgent(Map context,
            String loginName, String headers)
            throws CSSException;

    @SuppressWarnings("rawtypes")
    @Deprecated
    public abstract CSSUserIF authenticateSapTicket(Map context, String token)
            throws CSSException;

    /**
     * String and CSSPrincipalIF are unrelated types, so authorize(context, null, action) matches
     * both overloads and does not compile; cast the null to pick one.
     */
    @SuppressWarnings("rawtypes")
    public abstract boolean authorize(Map context, String identity, String action)
            throws CSSException;

    public abstract boolean authorize(Map context, CSSPrincipalIF principal,
            String action)
            throws CSSException;

    /**
     * Lists CSSAuthorizationException as well as CSSAuthenticationException; both extend
     * CSSException, so the last entry alone would already cover them.
     */
    @SuppressWarnings("rawtypes")
    @Deprecated
    public abstract CSSLoginUserIF login(Map context, String loginName,
            boolean checkAuthorization)
            throws CSSNoProviderException, CSSTokenNotAvailableException,
            CSSIllegalArgumentException, CSSAuthenticationException,
            CSSAuthorizationException, CSSTokenNotAcceptedException,
            CSSInvalidIdentityException, CSSConfigurationException,
            CSSCommunicationException, CSSException;

    /**
     * Unlike the deprecated login above, this form takes the password and an array of application
     * roles instead of a checkAuthorization flag.
     */
    @SuppressWarnings("rawtypes")
    public abstract CSSLoginUserIF login(Map context, String loginName,
            String password, String[] applicationRoles)
            throws CSSException;

    @SuppressWarnings("rawtypes")
    public abstract CSSLoginUserIF loginToken(Map context, String token,
            String[] applicationRoles)
            throws CSSException;

    @SuppressWarnings({ "rawtypes", "deprecation" })
    public abstract CSSLoginUserIF loginProxyUser(Map context, String userName,
            String password, String[] applicationRoles)
            throws CSSException;

    /**
     * The security agent forms take an HttpServletRequest in place of a login name and password,
     * so callers need a request from the servlet container.
     */
    @SuppressWarnings({ "rawtypes", "deprecation" })
    public abstract CSSLoginUserIF loginSecurityAgent(Map context,
            HttpServletRequest request, String[] applicationRoles)
            throws CSSException;

    @SuppressWarnings("rawtypes")
    @Deprecated
    public abstract CSSLoginUserIF loginSapTicket(Map context, String token,
            String[] applicationRoles)
            throws CSSException;

    /**
     * Deprecated form with no userToServe; the overload below adds that principal before the
     * keyword.
     */
    @SuppressWarnings("rawtypes")
    @Deprecated
    public abstract CSSUserIF[] getUsers(Map context, String keyword)
            throws CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException;

    /**
     * This has the same arity as the UserSearchFilter form further down, so getUsers(context,
     * principal, null) is ambiguous and does not compile; cast null to String or UserSearchFilter.
     */
    @SuppressWarnings("rawtypes")
    public abstract CSSUserIF[] getUsers(Map context,
            CSSPrincipalIF userToServe, String keyword)
            throws CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException;

    @SuppressWarnings("rawtypes")
    @Deprecated
    public abstract CSSUserIF getUserByEmail(Map context, String emailStr)
            throws CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException;

    @SuppressWarnings("rawtypes")
    public abstract CSSUserIF getUserByEmail(Map context,
            CSSPrincipalIF userToServe, String emailStr)
            throws CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException;

    /**
     * name and providerName are both Strings, so swapping them still compiles; only the parameter
     * order tells them apart.
     */
    @SuppressWarnings("rawtypes")
    @Deprecated
    public abstract CSSUserIF[] getUsersByName(Map context, String name,
            String providerName)
            throws CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException;

    @SuppressWarnings("rawtypes")
    public abstract CSSUserIF[] getUsersByName(Map context,
            CSSPrincipalIF userToServe, String name, String providerName)
            throws CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException;

    /**
     * keyword, providerName and searchBy are three Strings in a row, so a call that passes them in
     * the wrong order compiles without warning.
     */
    @Deprecated
    public abstract CSSUserIF[] getUsers(Map context, String keyword,
            String providerName, String searchBy)
            throws CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException;

    @SuppressWarnings("rawtypes")
    public abstract CSSUserIF[] getUsers(Map context,
            CSSPrincipalIF userToServe, String keyword,
            String providerName, String searchBy)
            throws CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException;

    @SuppressWarnings("rawtypes")
    @Deprecated
    public abstract CSSUserIF getUserByIdentity(Map context, String identity)
            throws CSSNoProviderException, CSSInvalidIdentityException,
            CSSInvalidUserException, CSSIllegalArgumentException,
            CSSConfigurationException, CSSCommunicationException,
            CSSException;

    @SuppressWarnings("rawtypes")
    public abstract CSSUserIF getUserByIdentity(Map context,
            CSSPrincipalIF userToServe, String identity)
            throws CSSNoProviderException, CSSInvalidIdentityException,
            CSSInvalidUserException, CSSIllegalArgumentException,
            CSSConfigurationException, CSSCommunicationException,
            CSSException;

    @SuppressWarnings("rawtypes")
    @Deprecated
    public abstract CSSGroupIF[] getGroups(Map context, String keyword)
            throws CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException;

    /**
     * This shares its arity with the GroupSearchFilter overload further down, so a bare null
     * keyword is ambiguous; cast it to String or GroupSearchFilter.
     */
    @SuppressWarnings("rawtypes")
    public abstract CSSGroupIF[] getGroups(Map context,
            CSSPrincipalIF userToServe, String keyword)
            throws CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException;

    @SuppressWarnings("rawtypes")
    @Deprecated
    public abstract CSSGroupIF getGroupByIdentity(Map context, String identity)
            throws CSSNoProviderException, CSSIllegalArgumentException,
            CSSInvalidIdentityException, CSSInvalidGroupException,
            CSSConfigurationException, CSSCommunicationException,
            CSSException;

    @SuppressWarnings("rawtypes")
    public abstract CSSGroupIF getGroupByIdentity(Map context,
            CSSPrincipalIF userToServe, String identity)
            throws CSSNoProviderException, CSSIllegalArgumentException,
            CSSInvalidIdentityException, CSSInvalidGroupException,
            CSSConfigurationException, CSSCommunicationException,
            CSSException;

    @Deprecated
    public abstract String[] getProviderNames(Map context)
            throws CSSIllegalArgumentException, CSSException;

    /**
     * The boolean answer and the declared exceptions are separate outcomes, so callers need both a
     * test of the result and a catch.
     */
    @SuppressWarnings("rawtypes")
    public abstract boolean isValidCSSToken(Map context, String token)
            throws CSSIllegalArgumentException, CSSConfigurationException,
            CSSException;

    /**
     * Returns nothing; any failure reaches the caller only through the declared exceptions.
     */
    @SuppressWarnings("rawtypes")
    @Deprecated
    public abstract void initialize(Map context, CSSApplicationIF application)
            throws CSSConfigurationException, CSSIllegalArgumentException,
            CSSCommunicationException, CSSException;

    /**
     * Returns a raw Map with no key or value types, so callers cast the entries they read and the
     * compiler cannot check those casts.
     */
    @SuppressWarnings({ "rawtypes", "deprecation" })
    public abstract Map getProviderMap(Map context)
            throws CSSIllegalArgumentException, CSSException;

    @SuppressWarnings({ "rawtypes", "deprecation" })
    public abstract boolean isSecurityAgentProtected(Map context)
            throws CSSIllegalArgumentException, CSSException;

    @SuppressWarnings("rawtypes")
    public abstract String[] getHeaderNamesFromSecurityAgent(Map context)
            throws CSSIllegalArgumentException, CSSException;

    /**
     * The only method with no throws clause, so an implementation can raise only unchecked
     * exceptions from it and callers need no try block.
     */
    @SuppressWarnings("rawtypes")
    public abstract CSSUserProvisioningAPIIF getUserProvisioningAPI(Map context);

    /**
     * Unlike getUserProvisioningAPI, this and getMigrationAPI declare CSSException, so obtaining
     * them needs a catch or a throws clause.
     */
    @SuppressWarnings("rawtypes")
    public abstract CSSDirectoryManagementAPIIF getDirectoryManagementAPI(Map context)
            throws CSSException;

    @SuppressWarnings("rawtypes")
    public abstract boolean isNativeProviderActive(Map context)
            throws CSSException;

    public abstract CSSMigrationAPIIF getMigrationAPI(Map context)
            throws CSSException;

    @SuppressWarnings("rawtypes")
    public abstract CSSUserIF[] getUsers(Map context,
            CSSPrincipalIF userToServe, UserSearchFilter searchFilter)
            throws CSSCommunicationException, CSSException;

    @SuppressWarnings("rawtypes")
    public abstract CSSGroupIF[] getGroups(Map context,
            CSSPrincipalIF userToServe, GroupSearchFilter searchFilter)
            throws CSSCommunicationException, CSSException;

    /**
     * The overload below adds an HttpServletRequest; a null in that slot still selects the
     * four-argument form, since the arities differ.
     */
    @SuppressWarnings("rawtypes")
    public abstract CSSUserIF authenticateProxyUser(Map context,
            String userName,
            String password)
            throws CSSException;

    @SuppressWarnings({ "rawtypes", "deprecation" })
    public abstract CSSUserIF authenticateProxyUser(Map context,
            String userName, String password, HttpServletRequest req)
            throws CSSException;

    @SuppressWarnings({ "rawtypes", "deprecation" })
    public abstract int compareToapplicationIdInToken(Map context,
            String token,
            String applicationId)
            throws CSSException;

    /**
     * The array form can receive the same identity twice; the Set forms below cannot, since a Set
     * holds each string once, and they also return Sets.
     */
    @SuppressWarnings("rawtypes")
    public abstract CSSGroupIF[] getGroupsByIdentities(Map context, String identities[])
            throws CSSException;

    @SuppressWarnings("rawtypes")
    public abstract Set<CSSGroupIF> getGroupsByIdentities(Map context,
            CSSPrincipalIF userToServe, Set<String> identities)
            throws CSSException;

    /**
     * Same Set-in, Set-out shape as getGroupsByIdentities with a principal; whether two returned
     * users count as one element depends on how CSSUserIF implementations define equals and
     * hashCode.
     */
    @SuppressWarnings("rawtypes")
    public abstract Set<CSSUserIF> getUsersByIdentities(Map context,
            CSSPrincipalIF userToServe, Set<String> identities)
            throws CSSException;

    @SuppressWarnings({ "rawtypes", "deprecation" })
    @Deprecated
    public abstract String getSAPTicketFromToken(Map map, String token)
            throws CSSException;

    /**
     * Counts come back as long, so totals above Integer.MAX_VALUE still fit.
     */
    @SuppressWarnings("rawtypes")
    public abstract long getUserCountFromProvider(Map context, String providerName)
            throws CSSException;

    @SuppressWarnings("rawtypes")
    public abstract long getGroupCountFromProvider(Map context, String providerName)
            throws CSSException;
}
