/*
 * Holds the property keys, literal values and defaults for a provider-based security
 * configuration, and has no methods of its own. Most keys are built when the class initializes, by
 * joining the shared "spi.provider." prefix, a provider segment such as "ldap." or "msad.", and a
 * setting name. For example, LDAP_SERVER_URL becomes "spi.provider.ldap.url". Two static lists of
 * provider-type names are filled in static blocks. Many fields are built from fields declared
 * above them, so the order of declarations is the order in which the values are computed.
 */
package com.brinera.css.common.configuration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static except defaultMap, so no instance is needed to read the keys. A final
 * field with a literal or constant initializer is a compile-time constant, and Java copies its
 * value into other classes when they compile, so changing one means recompiling its users. Fields
 * built from the non-final spiPrefix or HUB are computed when this class initializes instead.
 */
public class CSSConfigurationDefaults {
    /**
     * Every key built from this field must be declared below it, because Java rejects a forward
     * reference by simple name in a static initializer. It is package-private and not final.
     * Reassigning it later changes none of the keys already concatenated from it, and
     * FACTORY_PREFIX is final but still computed at initialization because it reads this field.
     */
    static String spiPrefix = "spi.provider.";
    /**
     * Holds the DNS SRV service-and-protocol label for LDAP, which a lookup places in front of a
     * domain name, for example "_ldap._tcp." followed by the domain.
     */
    public static String DNS_SERVICE_NAME = "_ldap._tcp";
    /**
     * Resolves to "spi.provider.type", the same text that PROVIDER_TYPE_KEY further down writes
     * out as a literal.
     */
    public static String PROVIDER_TYPE = spiPrefix + "type";
    public static String PROVIDER_NAME = spiPrefix + "name";
    /**
     * Holds a bare key with no spiPrefix. The int DEFAULT_GROUPS_CACHE_REFRESH_INTERVAL below is
     * 60, and no unit is recorded here.
     */
    public static String GROUPSCACHEREFRESH_INTERVAL = "groupsCacheRefreshInterval";
    public static final int DEFAULT_GROUPS_CACHE_REFRESH_INTERVAL = 60;
    public static final String CSS_CNFG_FILE = "CSS.xml";
    
    public static final String SPI = "spi";
    public static final String PROVIDER = "provider";
    /**
     * Holds the provider segment names. Each is placed between spiPrefix and a setting name, and
     * MSAD, LDAP, DB, NATIVE and CUSTOM are the same five strings that fill providerTypeList.
     */
    public static final String MSAD = "msad";
    public static final String LDAP = "ldap";
    public static final String DB = "db";
    public static final String NATIVE = "native";
    public static final String CUSTOM = "custom";
    /**
     * Resolves to "spi.provider.factory.". LDAP_FACTORY appends "ldap" to give
     * "spi.provider.factory.ldap", MSAD_FACTORY appends "msad", and DATABASE_FACTORY appends DB to
     * give "spi.provider.factory.db".
     */
    public static final String FACTORY_PREFIX = spiPrefix + "factory.";

    /**
     * Holds attribute-type and attribute-name literals that are used as they stand, without
     * spiPrefix or any provider segment.
     */
    public static final String OCTET_STRING = "Octet String";
    public static final String DN = "DN";
    public static final String OBJECT_SID = "objectSid";
    public static final String PRIMARY_GROUP_ID = "primaryGroupID";

    /**
     * Holds a setting name only. It becomes "spi.provider.ldap.ctxFactory" in LDAP_CTX_FACTORY and
     * "spi.provider.msad.ctxFactory" in MSAD_CTX_FACTORY.
     */
    public static final String LDAP_CTXT_FTRY = "ctxFactory";

    /**
     * Holds setting-name suffixes with no prefix, which the provider blocks below combine. For
     * example, SP_TRUSTED becomes "spi.provider.ldap.trusted" and "spi.provider.msad.trusted".
     */
    public static final String SP_AUTH_TYPE = "authType";
    public static final String SP_TRUSTED = "trusted";
    public static final String SP_AUTH_PROTOCOL = "authProtocol";
    public static final String SP_AUTH_SSL = "ssl";
    public static final String SP_MAX_SIZE = "maxSize";

    public static final String SP_SRCH_ORDER = "searchOrder";
    /**
     * SP_PASSWD and SP_PASSWORD both hold "password", so any key built from either one is the same
     * string.
     */
    public static final String SP_PASSWD = "password";
    public static final String SP_DNS_URL = "dnsurl";    
    public static final String SP_URL = "url";
    /**
     * SP_USR_DN and SP_USER_DN below both hold "userDN". The ldap and msad principal keys are
     * built from SP_USER_DN.
     */
    public static final String SP_USR_DN = "userDN";
    public static final String SP_IDDATTR = "identityAttribute";

    public static final String PARAM_NAME = "name";

    /**
     * Holds the int 1, the same value as SPCFG further down, so a comparison against either
     * constant matches the other.
     */
    public static final int SERVICEPROVIDER = 1;

    public static final String SP_LOGINATTR = "loginAttribute";
    public static final String SP_EMAILATTR = "emailAttribute";
    public static final String SP_OBJCLSATTR = "objectClass";

    public static final String SP_DOMAIN = "domain";    
    public static final String SP_USER_DN = "userDN";

    /**
     * Of these setting names, only SP_VENDOR_NAME is combined into a key in this class, giving
     * "spi.provider.ldap.vendor". The database keys below spell out ".port", ".username",
     * ".connection_pool_size" and similar as their own literals, so renaming a constant here does
     * not rename them.
     */
    public static final String SP_VENDOR_NAME = "vendor";
    public static final String SP_USER_ID = "userId";
    public static final String SP_CLIENT = "client";
    public static final String SP_SYSTEM_NUM = "systemNo";
    public static final String SP_POOL_SIZE = "poolSize";    
    public static final String SP_POOL_NAME = "poolName";
    public static final String SP_LANGUAGE = "language";
    public static final String SP_SERVER = "server";
    public static final String SP_PORT = "port";
    public static final String SP_SID = "sid";
    public static final String SP_USERNAME = "username";
    public static final String SP_PASSWORD = "password";
    public static final String SP_CONNECTION_POOL_SIZE = "connection_pool_size";
    public static final String SP_DATABASE = "database";
    
    /**
     * Builds "spi.provider.ldap.trusted" from the LDAP constant. The keys after it write "ldap."
     * literally, so changing LDAP would move this key but not those.
     */
    public static String LDAP_PROVIDER_TRUSTED = spiPrefix + LDAP +"." + SP_TRUSTED;
    public static String LDAP_PRINCIPAL = spiPrefix + "ldap." + SP_USER_DN;
    public static String LDAP_CREDENTIAL = spiPrefix + "ldap." + SP_PASSWORD;
    public static String LDAP_AUTHENTICATION_MECHANISM = spiPrefix + "ldap." + SP_AUTH_PROTOCOL;
    public static String LDAP_SERVER_URL = spiPrefix + "ldap." + SP_URL;
    public static String LDAP_CTX_FACTORY = spiPrefix + "ldap." + LDAP_CTXT_FTRY;
    public static String LDAP_AUTH_TYPE = spiPrefix + "ldap." + SP_AUTH_TYPE;
    public static String LDAP_BATCHSIZE = spiPrefix + "ldap." + SP_MAX_SIZE;
    /**
     * Holds the standard JNDI LDAP environment property that names attributes whose values come
     * back as byte arrays. MSAD_BINARY_ATTRIBUTES holds the identical text, and neither uses
     * spiPrefix.
     */
    public static String LDAP_BINARY_ATTRIBUTES = "java.naming.ldap.attributes.binary";
    public static String LDAP_IDENTITY_ATTRIBUTE = spiPrefix + "ldap." + SP_IDDATTR;    
    /**
     * Appends "Type" to the setting name, giving "spi.provider.ldap.identityAttributeType".
     */
    public static String LDAP_IDENTITY_ATTRIBUTE_TYPE = spiPrefix + "ldap."+SP_IDDATTR + "Type";    
    public static String LDAP_FACTORY = FACTORY_PREFIX+"ldap";
    public static String LDAP_INTERNAL_QUERY_BATCH_SIZE = spiPrefix + "ldap.internalQueryBatchSize";    
    public static String LDAP_VENDOR = spiPrefix + "ldap." + SP_VENDOR_NAME;    
    /**
     * Holds literal vendor strings with no key prefix. LDAP_VENDOR_ORACLE_DIR_VERSION is a bare
     * attribute-style name rather than a configuration key.
     */
    public static String LDAP_VENDOR_NOVELL = "Novell eDirectory LDAP";    
    public static String LDAP_VENDOR_ORACLE = "Oracle Internet Directory";    
    public static String LDAP_VENDOR_ORACLE_ACRONYM = "OID";    
    public static String LDAP_VENDOR_ORACLE_DIR_VERSION = "orcldirectoryversion";
    /**
     * Builds "spi.provider.ldap.maxGroupNestedLevel" and "spi.provider.ldap.cacheRefreshInterval".
     * This class gives no default value for either.
     */
    public static String MAX_GROUP_NESTED_LEVEL = spiPrefix + "ldap.maxGroupNestedLevel";
    public static String LDAP_CACHE_REFRESH_INTERVAL = spiPrefix + "ldap.cacheRefreshInterval";
    

    // Pool related props
    public static String LDAP_POOL_MAX_SIZE = spiPrefix + "ldap.connectionPool.maxSize";
    /**
     * These keys sit under "spi.provider.ldap.connectionPool.", for example
     * "spi.provider.ldap.connectionPool.timeout". The NATIVE_POOL_* fields below resolve to
     * exactly these strings.
     */
    public static String LDAP_POOL_TIME_OUT = spiPrefix + "ldap.connectionPool.timeout";
    public static String LDAP_POOL_EVICT_THREAD_INTERVAL = spiPrefix + "ldap.connectionPool.evictInterval";
    public static String LDAP_POOL_ALLOWED_IDLE_CONN_TIME = spiPrefix + "ldap.connectionPool.allowedIdleConnTime";
    public static String LDAP_POOL_GROW_ON_EXHAUST = spiPrefix + "ldap.connectionPool.growConnections";
    /**
     * The connection timeout and alias-dereferencing keys sit directly under "spi.provider.ldap.",
     * outside the connectionPool group.
     */
    public static String LDAP_CONN_TIMEOUT = spiPrefix + "ldap.connectionTimeout";
    public static String LDAP_DEREF_ALIAS = spiPrefix + "ldap.derefAliases";

    /**
     * Each user-entry key is "spi.provider.ldap.user." plus a setting, for example
     * "spi.provider.ldap.user.filter" or "spi.provider.ldap.user.rdnSearchAttribute".
     */
    public static String LDAP_USER_URL = spiPrefix + "ldap.user.url";
    public static String LDAP_USER_LOGIN_ATTRIBUTE = spiPrefix + "ldap.user.loginAttribute";
    public static String LDAP_USER_NAME_ATTRIBUTE = spiPrefix + "ldap.user.nameAttribute";
    public static String LDAP_USER_FN_ATTRIBUTE = spiPrefix + "ldap.user.fnAttribute";
    public static String LDAP_USER_SN_ATTRIBUTE = spiPrefix + "ldap.user.snAttribute";
    public static String LDAP_USER_EMAIL_ATTRIBUTE = spiPrefix + "ldap.user.emailAttribute";
    public static String LDAP_USER_DESC_ATTRIBUTE = spiPrefix + "ldap.user.descAttribute";    
    public static String LDAP_USER_IS_ACTIVE_ATTRIBUTE = spiPrefix + "ldap.user.isActiveAttribute";
    public static String LDAP_USER_OBJECTCLASS_ENTRY = spiPrefix + "ldap.user.objectclass.entry";
    public static String LDAP_USER_FILTER = spiPrefix + "ldap.user.filter";
    public static String LDAP_USER_RDN_SEARCH_ATTRIBUTE = spiPrefix + "ldap.user.rdnSearchAttribute";

    /**
     * The group counterparts use "spi.provider.ldap.group.". LDAP_USE_GROUPS, declared further
     * down among the msad group keys, also resolves under this group.
     */
    public static String LDAP_GROUP_URL = spiPrefix + "ldap.group.url";
    public static String LDAP_GROUP_NAME_ATTRIBUTE = spiPrefix + "ldap.group.nameAttribute";
    public static String LDAP_GROUP_DESC_ATTRIBUTE = spiPrefix + "ldap.group.descAttribute";
    public static String LDAP_GROUP_IS_ACTIVE_ATTRIBUTE = spiPrefix + "ldap.group.isActiveAttribute";
    public static String LDAP_GROUP_OBJECTCLASS_ENTRY = spiPrefix + "ldap.group.objectclass.entry";
    public static String LDAP_GROUP_FILTER = spiPrefix + "ldap.group.filter";

    /**
     * Both keys sit directly under "spi.provider.ldap.", giving
     * "spi.provider.ldap.dirContextReadTimeOut" and "spi.provider.ldap.masterContextTimeToLive".
     */
    public static String LDAP_DIRCONTEXT_READ_TIMEOUT = spiPrefix + "ldap.dirContextReadTimeOut";
    public static String LDAP_MASTER_CONN_TIME_TO_LIVE = spiPrefix + "ldap.masterContextTimeToLive";

    /**
     * The msad keys mirror the ldap block with "msad." in place of "ldap.", for example
     * "spi.provider.msad.url". The msad block adds dnsurl, followReferral,
     * passwordExpiryWarningLimit and resolveCustomPrimaryGroup keys. It has no vendor,
     * maxGroupNestedLevel, isActive or rdnSearchAttribute keys.
     */
    public static String MSAD_PROVIDER_TRUSTED = spiPrefix + MSAD +"." + SP_TRUSTED;
    public static String MSAD_PRINCIPAL = spiPrefix + "msad." + SP_USER_DN;
    public static String MSAD_CREDENTIAL = spiPrefix + "msad." + SP_PASSWORD;
    public static String MSAD_AUTHENTICATION_MECHANISM = spiPrefix + "msad." + SP_AUTH_PROTOCOL;
    public static String MSAD_SERVER_URL = spiPrefix + "msad." + SP_URL;
    /**
     * This is the only key built from SP_DNS_URL, giving "spi.provider.msad.dnsurl".
     */
    public static String MSAD_DNS_URL = spiPrefix + "msad." + SP_DNS_URL;
    public static String MSAD_CTX_FACTORY = spiPrefix + "msad." + LDAP_CTXT_FTRY;
    public static String MSAD_AUTH_TYPE = spiPrefix + "msad." + SP_AUTH_TYPE;
    public static String MSAD_BATCHSIZE = spiPrefix + "msad." + SP_MAX_SIZE;
    public static String MSAD_BINARY_ATTRIBUTES = "java.naming.ldap.attributes.binary";
    public static String MSAD_IDENTITY_ATTRIBUTE = spiPrefix + "msad." + SP_IDDATTR;
    public static String MSAD_IDENTITY_ATTRIBUTE_TYPE = spiPrefix + "msad."+SP_IDDATTR + "Type";    
    /**
     * Resolves to "spi.provider.factory.msad", because FACTORY_PREFIX already ends with a dot.
     */
    public static String MSAD_FACTORY = FACTORY_PREFIX+"msad";
    public static String MSAD_INTERNAL_QUERY_BATCH_SIZE = spiPrefix + "msad.internalQueryBatchSize";    
    public static String MSAD_CACHE_REFRESH_INTERVAL = spiPrefix + "msad.cacheRefreshInterval";
    

    // Pool related props
    public static String MSAD_POOL_MAX_SIZE = spiPrefix + "msad.connectionPool.maxSize";
    public static String MSAD_POOL_TIME_OUT = spiPrefix + "msad.connectionPool.timeout";
    public static String MSAD_POOL_EVICT_THREAD_INTERVAL = spiPrefix + "msad.connectionPool.evictInterval";
    public static String MSAD_POOL_ALLOWED_IDLE_CONN_TIME = spiPrefix + "msad.connectionPool.allowedIdleConnTime";
    public static String MSAD_POOL_GROW_ON_EXHAUST = spiPrefix + "msad.connectionPool.growConnections";
    public static String MSAD_CONN_TIMEOUT = spiPrefix + "msad.connectionTimeout";
    /**
     * Provider-scoped referral key "spi.provider.msad.followReferral". It is separate from the
     * global FOLLOW_REFERRAL below, which does not start with spiPrefix.
     */
    public static String MSAD_FOLLOW_REFERRAL = spiPrefix + "msad.followReferral";
    public static String MSAD_DEREF_ALIAS = spiPrefix + "msad.derefAliases";
    /**
     * Resolves to "spi.provider.msad.user.passwordExpiryWarningLimit", under the msad user group.
     */
    public static String MSAD_PWD_EXPIRY_LIMIT = spiPrefix + "msad.user.passwordExpiryWarningLimit";

    public static String MSAD_USER_URL = spiPrefix + "msad.user.url";
    public static String MSAD_USER_LOGIN_ATTRIBUTE = spiPrefix + "msad.user.loginAttribute";
    public static String MSAD_USER_NAME_ATTRIBUTE = spiPrefix + "msad.user.nameAttribute";
    public static String MSAD_USER_FN_ATTRIBUTE = spiPrefix + "msad.user.fnAttribute";
    public static String MSAD_USER_SN_ATTRIBUTE = spiPrefix + "msad.user.snAttribute";
    public static String MSAD_USER_EMAIL_ATTRIBUTE = spiPrefix + "msad.user.emailAttribute";
    public static String MSAD_USER_DESC_ATTRIBUTE = spiPrefix + "msad.user.descAttribute";    
    public static String MSAD_USER_OBJECTCLASS_ENTRY = spiPrefix + "msad.user.objectclass.entry";
    public static String MSAD_USER_FILTER = spiPrefix + "msad.user.filter";
    public static String MSAD_RESOLVE_CUSTOM_PRIMARY_GROUPS = spiPrefix + "msad.user.resolveCustomPrimaryGroup";
    

    public static String MSAD_GROUP_URL = spiPrefix + "msad.group.url";
    public static String MSAD_GROUP_NAME_ATTRIBUTE = spiPrefix + "msad.group.nameAttribute";
    public static String MSAD_GROUP_DESC_ATTRIBUTE = spiPrefix + "msad.group.descAttribute";
    public static String MSAD_GROUP_OBJECTCLASS_ENTRY = spiPrefix + "msad.group.objectclass.entry";
    public static String MSAD_GROUP_FILTER = spiPrefix + "msad.group.filter";
    public static String MSAD_USE_GROUPS = spiPrefix + "msad.group.useGroups";
    /**
     * Declared in the msad group block, but resolves to "spi.provider.ldap.group.useGroups".
     */
    public static String LDAP_USE_GROUPS = spiPrefix + "ldap.group.useGroups";

    public static String MSAD_DIRCONTEXT_READ_TIMEOUT = spiPrefix + "msad.dirContextReadTimeOut";
    public static String MSAD_MASTER_CONN_TIME_TO_LIVE = spiPrefix + "msad.masterContextTimeToLive";

    /**
     * Builds from CUSTOM to give "spi.provider.custom.factory". Unlike LDAP_FACTORY it does not
     * use FACTORY_PREFIX, so it sits under the custom segment rather than under
     * "spi.provider.factory.".
     */
    public static String CUSTOM_FACTORY = spiPrefix + CUSTOM + ".factory";
    public static String CUSTOM_PROVIDER_TRUSTED = spiPrefix + CUSTOM +"." + SP_TRUSTED;
    public static String CUSTOM_URL = spiPrefix + CUSTOM + "." + SP_URL;
    /**
     * Resolves to "spi.provider.custom.maxSize". The String CUSTOM_BATCHSIZE_VALUE further down
     * holds "100", while LDAP_BATCHSIZE_VALUE and MSAD_BATCHSIZE_VALUE hold "0".
     */
    public static String CUSTOM_BATCHSIZE = spiPrefix + CUSTOM + "." + SP_MAX_SIZE;
   
    public static final String DATABASE_FACTORY= FACTORY_PREFIX+DB;
    /**
     * Resolves to "spi.provider.db." with a trailing dot, so each engine key appends an engine
     * name and a dotted setting.
     */
    public static final String DATABASE_PREFIX= spiPrefix + DB + ".";    
    public static final String DB_ORACLE= "oracle";
    /**
     * Resolves to "spi.provider.db.oracle.port". The DB_ORACLE block has a sid key and no database
     * key, while the DB_DB2 and DB_SQLSERVER blocks have a database key and no sid key.
     */
    public static final String DB_ORACLE_PORT= DATABASE_PREFIX + DB_ORACLE + ".port";    
    public static final String DB_ORACLE_PASSWORD= DATABASE_PREFIX + DB_ORACLE + ".password";
    public static final String DB_ORACLE_SERVER= DATABASE_PREFIX + DB_ORACLE + ".server";
    public static final String DB_ORACLE_USERNAME= DATABASE_PREFIX + DB_ORACLE + ".username";
    public static final String DB_ORACLE_SID=DATABASE_PREFIX + DB_ORACLE + ".sid";
    /**
     * The six pool suffixes are the same in all three engine blocks. POOL_INIT_SIZE ends in
     * ".connection_pool_initial_size" and POOL_MAX_SIZE ends in ".connection_pool_size".
     */
    public static final String DB_ORACLE_POOL_INIT_SIZE=DATABASE_PREFIX + DB_ORACLE + ".connection_pool_initial_size";
    public static final String DB_ORACLE_POOL_MAX_SIZE=DATABASE_PREFIX + DB_ORACLE + ".connection_pool_size";
    public static final String DB_ORACLE_POOL_GROW=DATABASE_PREFIX + DB_ORACLE + ".connection_pool_grow";
    public static final String DB_ORACLE_POOL_IDLE_TIME=DATABASE_PREFIX + DB_ORACLE + ".connection_pool_idletimeout";
    public static final String DB_ORACLE_POOL_EVIC_CYCLE=DATABASE_PREFIX + DB_ORACLE + ".connection_pool_evictioncycle";
    public static final String DB_ORACLE_POOL_TRACE=DATABASE_PREFIX + DB_ORACLE + ".connection_pool_trace";
    
    public static final String DB_DB2= "db2";
    public static final String DB_DB2_PORT= DATABASE_PREFIX + DB_DB2 + ".port";    
    public static final String DB_DB2_PASSWORD= DATABASE_PREFIX + DB_DB2 + ".password";
    public static final String DB_DB2_SERVER= DATABASE_PREFIX + DB_DB2 + ".server";
    public static final String DB_DB2_USERNAME= DATABASE_PREFIX + DB_DB2 + ".username";
    public static final String DB_DB2_DATABASE= DATABASE_PREFIX + DB_DB2 + ".database";
    public static final String DB_DB2_POOL_INIT_SIZE=DATABASE_PREFIX + DB_DB2 + ".connection_pool_initial_size";
    public static final String DB_DB2_POOL_MAX_SIZE=DATABASE_PREFIX + DB_DB2 + ".connection_pool_size";
    public static final String DB_DB2_POOL_GROW=DATABASE_PREFIX + DB_DB2 + ".connection_pool_grow";
    public static final String DB_DB2_POOL_IDLE_TIME=DATABASE_PREFIX + DB_DB2 + ".connection_pool_idletimeout";
    public static final String DB_DB2_POOL_EVIC_CYCLE=DATABASE_PREFIX + DB_DB2 + ".connection_pool_evictioncycle";
    public static final String DB_DB2_POOL_TRACE=DATABASE_PREFIX + DB_DB2 + ".connection_pool_trace";

    /**
     * The engine segment here is "mssql", so the keys read, for example,
     * "spi.provider.db.mssql.server".
     */
    public static final String DB_SQLSERVER= "mssql";
    public static final String DB_SQLSERVER_PORT= DATABASE_PREFIX + DB_SQLSERVER + ".port";    
    public static final String DB_SQLSERVER_PASSWORD= DATABASE_PREFIX + DB_SQLSERVER + ".password";
    public static final String DB_SQLSERVER_SERVER= DATABASE_PREFIX + DB_SQLSERVER + ".server";
    public static final String DB_SQLSERVER_USERNAME= DATABASE_PREFIX + DB_SQLSERVER + ".username";
    public static final String DB_SQLSERVER_DATABASE= DATABASE_PREFIX + DB_SQLSERVER + ".database";
    public static final String DB_SQLSERVER_POOL_INIT_SIZE=DATABASE_PREFIX + DB_SQLSERVER + ".connection_pool_initial_size";
    public static final String DB_SQLSERVER_POOL_MAX_SIZE=DATABASE_PREFIX + DB_SQLSERVER + ".connection_pool_size";
    public static final String DB_SQLSERVER_POOL_GROW=DATABASE_PREFIX + DB_SQLSERVER + ".connection_pool_grow";
    public static final String DB_SQLSERVER_POOL_IDLE_TIME=DATABASE_PREFIX + DB_SQLSERVER + ".connection_pool_idletimeout";
    public static final String DB_SQLSERVER_POOL_EVIC_CYCLE=DATABASE_PREFIX + DB_SQLSERVER + ".connection_pool_evictioncycle";
    public static final String DB_SQLSERVER_POOL_TRACE=DATABASE_PREFIX + DB_SQLSERVER + ".connection_pool_trace";
    
    
    /**
     * Only this key and NATIVE_IDENTITY_ATTRIBUTE use the native segment, giving
     * "spi.provider.native.trusted" and "spi.provider.native.identityAttribute".
     */
    public static String NATIVE_PROVIDER_TRUSTED = spiPrefix + NATIVE +"." + SP_TRUSTED;
    /**
     * Each NATIVE_POOL_* key resolves to the same string as its LDAP_POOL_* counterpart. For
     * example, both max-size fields are "spi.provider.ldap.connectionPool.maxSize", so one
     * configuration entry answers to both names.
     */
    public static String NATIVE_POOL_MAX_SIZE = spiPrefix + "ldap.connectionPool.maxSize";
    public static String NATIVE_POOL_TIME_OUT = spiPrefix + "ldap.connectionPool.timeout";
    public static String NATIVE_POOL_EVICT_THREAD_INTERVAL = spiPrefix + "ldap.connectionPool.evictInterval";
    public static String NATIVE_POOL_ALLOWED_IDLE_CONN_TIME = spiPrefix + "ldap.connectionPool.allowedIdleConnTime";
    public static String NATIVE_POOL_GROW_ON_EXHAUST = spiPrefix + "ldap.connectionPool.growConnections";
    public static String NATIVE_IDENTITY_ATTRIBUTE = spiPrefix + "native."+SP_IDDATTR;    

    // CSS debug connection related properties..
    public static String POOL_DEBUG_CONN_NUMBER = spiPrefix + "ldap.connectionPool.debug.connNumber";
    /**
     * Resolves to "spi.provider.ldap.connectionPool.debug.keyType", inside the ldap pool group.
     */
    public static String POOL_DEBUG_KEY_TYPE = spiPrefix + "ldap.connectionPool.debug.keyType";

    // CSS native role caching related properties..
    public static String ROLE_CACHE_REFRESH_INTERVAL = spiPrefix + "native."+"roleCacheRefreshInterval";

    // CSS cmc properties
    public static String DELEGATED_ADMIN_MODE = "delegatedUserManagement.enabled";
    /**
     * Holds "searchOrder.el", the same text as SEARCH_ORDER_KEY. These global keys do not start
     * with spiPrefix.
     */
    public static String SEARCH_ORDER = "searchOrder.el";
    public static String TOKEN_TIMEOUT = "token.timeout";
    public static String LOGGER_PRIORITY = "logger.priority";
    public static String SECURITY_AGENT = "securityAgent";
    /**
     * Derived from SECURITY_AGENT, giving "securityAgent.ssoMode" here and
     * "securityAgent.ssoValue" on the next line.
     */
    public static String SECURITY_AGENT_MODE = SECURITY_AGENT+".ssoMode";
    public static String SECURITY_AGENT_VALUE = SECURITY_AGENT+".ssoValue";
    public static String CUSTOM_AUTHENTICATION_MODULE = "customModules.authenticateModule";
    public static String AUTHENTICATION_MODULE_ENABLED = "authenticationModuleEnabled";
    
    // name of the jar that holds the custom authentication module
    public static String CUSTOM_AUTH_JAR_NAME = "CustomAuth.jar";

    // values for SECURITY_AGENT_MODE
    public static final String CUSTOM_HTTP_HEADER = "CUSTOM_HTTP_HEADER";
    public static final String CUSTOM_LOGIN_CLASS = "CUSTOM_LOGIN_CLASS";
    public static final String HTTP_AUTHORIZATION_HEADER = "HTTP_AUTHORIZATION_HEADER";
    public static final String GET_REMOTE_USER = "GET_REMOTE_USER";
    public static final String HTTP_HEADER_HYPLOGIN = "HYPLOGIN";
    public static final String OSSO_SSO_AGENT = "OSSO";
    public static final String OAM_SSO_AGENT = "OAM";
    public static final String SITEMINDER_SSO_AGENT = "SITEMINDER";
    public static final String X509CERTIFICATE_SSO_AGENT = "X509CERTIFICATE";
    public static final String OTHER_SSO_AGENT = "OTHER";

    public static String DEFAULT_HTTP_HEADER = "HTTP_HypLogin";

    // CSS global properties
    public static String HUB = "hub";
    /**
     * HUB is not final, so these final keys are not compile-time constants and are computed at
     * class initialization, for example "hub.location".
     */
    public static final String HUB_LOCATION = HUB+".location"; // location to deploy the hub.
    public static final String HUB_DIR_PORT = HUB+".dirPort";
    public static final String HUB_DIR_LOCATION = HUB + ".dirLocation"; // location to unpackage openldap 
    /**
     * Holds a global key written out in full, with no spiPrefix.
     */
    public static String FOLLOW_REFERRAL = "com.brinera.css.followReferral";
    public static String OPEN_LDAP_LOCATION = "openldap.install.location";


    // log types
    public static final String LOG_ERROR = "ERROR";
    public static final String LOG_WARN = "WARN";
    public static final String LOG_INFO = "INFO";
    public static final String LOG_DEBUG = "DEBUG";
    public static final String LOG_TRACE = "TRACE";


    /**
     * Holds the same text as spiPrefix, but it is a separate public field assigned from a literal.
     * COMMON_PREFIX extends that literal with "common." rather than deriving from either field.
     */
    public static String PROVIDER_PREFIX = "spi.provider.";
    public static String COMMON_PREFIX = "spi.provider.common.";

    /**
     * The final modifier fixes only the reference, so the static block below can add to the list.
     * Static initializers run in textual order, and the list ends up holding five entries in the
     * order ldap, msad, native, custom, db. "fusion" is not among them.
     */
    protected final static ArrayList providerTypeList = new ArrayList();
    static {
        providerTypeList.add(LDAP);
        providerTypeList.add(MSAD);
        providerTypeList.add(NATIVE);
        providerTypeList.add(CUSTOM);
        providerTypeList.add(DB);
    }
    /**
     * Holds two provider-type names that are kept in a list separate from providerTypeList.
     */
    protected final static ArrayList deprecatedProviderTypeList = new ArrayList();
    static {
        deprecatedProviderTypeList.add("ntlm");
        deprecatedProviderTypeList.add("sap");
    }
    /**
     * These fields alias the segment constants, so PROVIDER_TYPE_DATABASE is "db".
     * PROVIDER_TYPE_FUSION is the only type here with no matching segment constant.
     */
    public static String PROVIDER_TYPE_LDAP = LDAP;
    public static String PROVIDER_TYPE_MSAD = MSAD;
    public static String PROVIDER_TYPE_CUSTOM = CUSTOM;
    public static String PROVIDER_TYPE_NATIVE = NATIVE;
    public static String PROVIDER_TYPE_DATABASE = DB;
    public static String PROVIDER_TYPE_FUSION = "fusion";
    public static final String PROVIDER_VENDOR_ORACLE = "ORACLE";
    public static final String PROVIDER_VENDOR_OPENLDAP = "OPENLDAP";

    /**
     * These defaults are Strings, so a numeric use needs parsing; TOKEN_TIMEOUT_VALUE is "480".
     * LOGGER_PRIORITY_VALUE holds the same text as LOG_DEBUG.
     */
    public static String TOKEN_TIMEOUT_VALUE = "480";
    public static String LOGGER_PRIORITY_VALUE = "DEBUG";
    public static String LDAP_BATCHSIZE_VALUE = "0";
    public static String MSAD_BATCHSIZE_VALUE = "0";

    /**
     * The two admin DNs below prepend a cn to this suffix, for example "cn=root," followed by this
     * value.
     */
    public static final String HUB_DIR_SUFFIX_VALUE = "dc=css,dc=hyperion,dc=com";
    public static String HUB_DIR_VENDOR_VALUE = PROVIDER_VENDOR_OPENLDAP;
    /**
     * Holds 389 as an int, which is the standard LDAP port.
     */
    public static final int HUB_DIR_PORT_VALUE = 389;

    /**
     * Not final, although it is concatenated only from constants, so other classes read it at run
     * time rather than copying it in at compile time.
     */
    public static String HUB_ADMIN_USERID_VALUE = "cn=root," + HUB_DIR_SUFFIX_VALUE;
    
    public static final String HUB_SLAVE_ADMIN_USERID_VALUE = "cn=Replicator," + HUB_DIR_SUFFIX_VALUE;

    public static final String HUB_ADMIN_PASSWORD_VALUE = "{CSS}4N6lVcgiE/dGr8rFdvQLcA==";

    public static String CUSTOM_BATCHSIZE_VALUE = "100";

    public static int PAGE_SIZE = 1000;
    public static int SOCKET_TIMEOUT_VALUE = 30;
    /**
     * MSAD_INIT_MEMBER_RANGE covers indices 0 through 999, which is 1000 values and matches this
     * interval. That range is a fixed literal, so changing the interval does not change it.
     */
    public static int MSAD_RANGE_INTERVAL = 1000;
    public static final String MSAD_INIT_MEMBER_RANGE ="member;range=0-999";

    /**
     * Holds two flags as the text "True" and "False", not as booleans.
     */
    public static final String BWC_11120 = "True";
    public static final String BWC_CURRENT = "False";

    // change security key
    public static final String SSOKEYREGENERATE="newssokey";
    /**
     * Holds plain parameter-name literals with no prefix.
     */
    public static final String DEFAULTSSOKEY="defaultssokey";
    public static final String SSO_TOKEN_PARAM="sso_token";

    // migration
    public static final String SYNC_OPENLDAP_LOG_FILE = "SharedServices_SyncOpenLDAP.log";

    /**
     * The only instance field. Each instance gets its own raw HashMap with an initial capacity of
     * 20.
     */
    private HashMap defaultMap = new HashMap(20);

    /**
     * SEARCH_ORDER_KEY equals SEARCH_ORDER and PROVIDER_TYPE_KEY equals PROVIDER_TYPE, but both
     * are written as literals rather than derived, so a change to one does not carry to the other.
     */
    protected static String SEARCH_ORDER_KEY = "searchOrder.el";
    protected static String PROVIDER_TYPE_KEY = "spi.provider.type";
    protected static String FACTORY_EL= "factory";

    /**
     * Holds DBCFG as 0 and SPCFG as 1. SPCFG has the same value as SERVICEPROVIDER.
     */
    public final static int DBCFG=0;
    public final static int SPCFG=1;
    public final static String JDBC_STORE="jdbc";
    
    // default pool/connection params

    public static final String commonsPoolMaxSize = "100";
    /**
     * The pool and connection defaults are Strings with no unit recorded, for example
     * commonsPoolTimeout "300000" and commonsPoolEvictInterval "60".
     */
    public static final String commonsPoolNativeMaxSize = "300";
    public static final String commonsPoolTimeout = "300000";
    public static final String commonsPoolEvictInterval = "60";
    public static final String commonsPoolAllowedIdleConnTime = "120";
    public static final String connectionReadTimeout = "60";
    public static final String providerDefaultMaxSize = "0";
    
    /**
     * The css-prefixed attribute names are separate literals, not built from the plain
     * uniqueMember and member names.
     */
    public static final String UNIQUE_MEMBER_ATTRIBUTE = "uniqueMember";    
    public static final String MEMBER_ATTRIBUTE = "member";    
    public static final String CSS_UNIQUE_MEMBER_ATTRIBUTE = "cssUniqueMember";    
    public static final String CSS_MEMBER_ATTRIBUTE = "cssMember";
    
    // OpenLDAP Admin related Constants
    public static final int NATIVE_USER_ATTRIBUTE_SIZE=6;
    /**
     * Holds int counts, 6 for native users and 5 for external users.
     */
    public static final int EXTERNAL_USER_ATTRIBUTE_SIZE=5;

    public static final String ACTIVE_USER="active";
    public static final String INACTIVE_USER="inactive";
    public static final String OBJECTCLASS_INETORGPERSON_EXTEND="cssInetOrgPersonExtend";
    /**
     * Holds a fully qualified class name as text, so the compiler does not check it when that
     * class is renamed or moved.
     */
    public static final String X509CERTIFICATE_SECURITY_AGENT_CLASS_NAME = "com.brinera.css.sso.agent.X509CertificateSecurityAgentImpl";
    
    
    /**
     * Holds a bare file name with no directory, like CSS_CNFG_FILE.
     */
    public static final String CMS_RESOURCE_NAME = "CMS.properties";

}
