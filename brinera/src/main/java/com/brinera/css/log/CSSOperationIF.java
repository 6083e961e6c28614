/*
 * Holds a flat set of operation names as String constants, and each value is spelled exactly like
 * its identifier. The interface declares no methods, so it carries no behaviour or state: code
 * either names a constant as CSSOperationIF.X or implements the interface to use the names
 * unqualified. Each field is a compile-time constant, so its value is copied into the class files
 * of the code that uses it. A changed string therefore reaches that code only after it is
 * recompiled.
 */
package com.brinera.css.log;

/**
 * The CSSOperationIF interface defines the names of CSS operations.
 */  
public interface CSSOperationIF
{
    /**
     * Interface fields are public, static and final by default, so these modifiers add nothing.
     * The names are neither sorted nor grouped, so search for a name before adding one, to avoid a
     * second constant with the same string.
     */
    public static final String UPDATE_NV_ROLE="UPDATE_NV_ROLE";
    /**
     * Singular and plural forms are distinct values: DELETE_NV_ROLES here, but ADD_NV_ROLE and
     * UPDATE_NV_ROLE. A comparison against one never matches the other.
     */
    public static final String DELETE_NV_ROLES="DELETE_NV_ROLES";
    public static final String DEACTIVATE_NATIVE_USERS="DEACTIVATE_NATIVE_USERS";
    public static final String UPDATE_NV_GROUP="UPDATE_NV_GROUP";
    public static final String DELETE_DELEGATED_LIST="DELETE_DELEGATED_LIST";
    public static final String GET_ROLES="GET_ROLES";
    public static final String GET_USER_BY_IDENTITY="GET_USER_BY_IDENTITY";
    public static final String SAVE_CONFIG="SAVE_CONFIG";
    public static final String EPM_ROLE_MAPPER_INIT="EPM_ROLE_MAPPER_INIT";
    public static final String GET_ALL_PROV_USERS="GET_ALL_PROV_USERS";
    /**
     * MOVEDOWNSEARCH_ORDER, MOVEUPSEARCH_ORDER, REMOVEFROMSEARCH_ORDER and ADDTOSRCH_ORDER_CONFIG
     * spell their shared part differently (SEARCH against SRCH) and end differently. Copy each one
     * exactly rather than building it from a pattern.
     */
    public static final String MOVEDOWNSEARCH_ORDER="MOVEDOWNSEARCH_ORDER";
    /**
     * UPDATE_NV_USER_UI and UPDATE_NV_USER are separate values, so code that compares with one
     * does not match the other.
     */
    public static final String UPDATE_NV_USER_UI="UPDATE_NV_USER_UI";
    public static final String GET_USERS="GET_USERS";
    public static final String GET_NV_ROLE_INSTANCE="GET_NV_ROLE_INSTANCE";
    /**
     * CREATE_PROVIDER_DONE and CREATE_PROVIDER hold different strings, so an equals test tells the
     * two steps apart. EDIT_PROVIDER and EDIT_CSS_PROVIDER each have a _DONE form in the same way.
     */
    public static final String CREATE_PROVIDER_DONE="CREATE_PROVIDER_DONE";
    public static final String COPY_PROVISIONING="COPY_PROVISIONING";
    /**
     * Each CREATE_..._UI value here has a matching EDIT_..._UI value, for the MSAD and LDAP
     * connection, group and user forms and for the DB provider and DB advanced config forms.
     * EDIT_NATIVE_CONFIGURATION_UI has no CREATE_ partner.
     */
    public static final String CREATE_MSAD_GRP_INFO_UI="CREATE_MSAD_GRP_INFO_UI";
    public static final String CSS_CLOUD_SETUP="CSS_CLOUD_SETUP";
    /**
     * Short values such as CACHE, CSS, INIT and DEFAULT are still distinct from every other entry.
     * Compile-time String constants can serve as switch case labels, and a switch that listed two
     * constants with equal values would not compile, which catches duplicates within that switch
     * only.
     */
    public static final String CACHE="CACHE";
    public static final String MSAD_AUTHENTICATE="MSAD_AUTHENTICATE";
    public static final String BACKTO_USERINFO="BACKTO_USERINFO";
    public static final String GET_APP_INSTANCE="GET_APP_INSTANCE";
    public static final String INVALID_SESSION="INVALID_SESSION";
    public static final String NEXTTO_CONFIG_SECURITY="NEXTTO_CONFIG_SECURITY";
    public static final String API_INVOCATION_IN_FUSION_MODE="API_INVOCATION_IN_FUSION_MODE";
    public static final String GET_ROLES_FOR_GROUP_IN_APP="GET_ROLES_FOR_GROUP_IN_APP";
    public static final String POPULATE_CSS_TRUSTED_KEY="POPULATE_CSS_TRUSTED_KEY";
    /**
     * DELETE_PROVIDER_DONE has no plain DELETE_PROVIDER partner in this list, unlike the create
     * and edit provider names. CHANGE_NATIVE_PASSWORD_DONE likewise stands alone.
     */
    public static final String DELETE_PROVIDER_DONE="DELETE_PROVIDER_DONE";
    public static final String CHANGE_NATIVE_PASSWORD_DONE="CHANGE_NATIVE_PASSWORD_DONE";
    public static final String JNDI_CONNECT="JNDI_CONNECT";
    public static final String UPDATE_NV_USER="UPDATE_NV_USER";
    public static final String ROLE_GET_ROLE_TREE="ROLE_GET_ROLE_TREE";
    public static final String GET_EPM_ROLES="GET_EPM_ROLES";
    public static final String GET_ALL_PROV_GRPS="GET_ALL_PROV_GRPS";
    public static final String NV_AUTHENTICATE="NV_AUTHENTICATE";
    public static final String AUTHENTICATE="AUTHENTICATE";
    public static final String EDIT_NATIVE_CONFIGURATION_UI="EDIT_NATIVE_CONFIGURATION_UI";
    /**
     * FETCHDNS_HOSTLOOKUP, FETCHDNSLOOKUP and FETCHDNS all begin with FETCHDNS, so a startsWith
     * test on FETCHDNS matches all three. Compare whole strings with equals to pick out one.
     */
    public static final String FETCHDNS_HOSTLOOKUP="FETCHDNS_HOSTLOOKUP";
    public static final String FETCHDNSLOOKUP="FETCHDNSLOOKUP"; 
    public static final String EDIT_DB_ADVANCED_CONFIG_UI="EDIT_DB_ADVANCED_CONFIG_UI";
    public static final String GET_PROJECT_FOR_APP="GET_PROJECT_FOR_APP";
    public static final String GROUP_SET_PARENT_GROUPS="GROUP_SET_PARENT_GROUPS";
    public static final String GET_NV_USER_INSTANCE="GET_NV_USER_INSTANCE";
    public static final String IS_PROVISIONED="IS_PROVISIONED";
    public static final String GET_ROLE_BY_IDENTITY="GET_ROLE_BY_IDENTITY";
    public static final String MOVEUPSEARCH_ORDER="MOVEUPSEARCH_ORDER";
    public static final String ROLE_SET_ROLE_TREE="ROLE_SET_ROLE_TREE";
    public static final String GROUP_GET_USER_LIST="GROUP_GET_USER_LIST";
    public static final String VERIFY_CSS_CONNECTION="VERIFY_CSS_CONNECTION";
    public static final String ADD_DELEGATED_LIST="ADD_DELEGATED_LIST";
    public static final String GROUP_SET_GROUP_LIST="GROUP_SET_GROUP_LIST";
    public static final String CONFIG_STATELESS_ACTION="CONFIG_STATELESS_ACTION";
    public static final String CONFIG_CSS_SECURITY_OPTIONS_UI="CONFIG_CSS_SECURITY_OPTIONS_UI";
    public static final String EDIT_PROVIDER_DONE="EDIT_PROVIDER_DONE";
    public static final String EDIT_MSAD_GRP_INFO_UI="EDIT_MSAD_GRP_INFO_UI";
    public static final String CONFIG_VALIDATE="CONFIG_VALIDATE";
    public static final String REMOVEFROMSEARCH_ORDER="REMOVEFROMSEARCH_ORDER";
    public static final String CREATE_ASSERTION_TOKEN="CREATE_ASSERTION_TOKEN";
    public static final String GET_GROUPS_WITH_APP="GET_GROUPS_WITH_APP";    
    public static final String CREATE_LDAP_CONN_INFO_UI="CREATE_LDAP_CONN_INFO_UI";
    public static final String DELETE_NV_USERS="DELETE_NV_USERS";
    public static final String GET_NV_GROUP_BY_ID="GET_NV_GROUP_BY_ID";
    /**
     * GROUP_GET_ALL_ROLES_LIST differs from GROUP_GET_ROLES_LIST only by ALL_, so a mistyped name
     * still compiles and quietly picks the other operation.
     */
    public static final String GROUP_GET_ALL_ROLES_LIST="GROUP_GET_ALL_ROLES_LIST";
    public static final String EDIT_MSAD_USR_INFO_UI="EDIT_MSAD_USR_INFO_UI";
    public static final String CLEANUPDATA="CLEANUPDATA";
    public static final String CUSTOM_AUTHENTICATE="CUSTOM_AUTHENTICATE";
    public static final String MIGRATE="MIGRATE";
    public static final String NEXTTO_USER_INFO="NEXTTO_USER_INFO";
    public static final String RESOLVE_APPID="RESOLVE_APPID";
    public static final String GET_GROUPS="GET_GROUPS";
    public static final String UPGRADE_IMPORT="UPGRADE_IMPORT";
    public static final String ADD_NV_ROLE="ADD_NV_ROLE";
    public static final String INIT="INIT";
    public static final String USER_GET_ROLES_LIST="USER_GET_ROLES_LIST";
    public static final String EDIT_CSS_PROVIDER="EDIT_CSS_PROVIDER";
    /**
     * GET_ROLES_FOR_ENTRIES and GET_ROLES_LIST_FOR_ENTRIES differ only by LIST_, so check which
     * one a caller means before changing either.
     */
    public static final String GET_ROLES_FOR_ENTRIES="GET_ROLES_FOR_ENTRIES";
    public static final String MIGRATE_VALIDATE_IDENTITIES="MIGRATE_VALIDATE_IDENTITIES";
    public static final String NEXTTO_CONFIG_ENCRYPTIONOPTION="NEXTTO_CONFIG_ENCRYPTIONOPTION";
    public static final String EDIT_PROVIDER="EDIT_PROVIDER";
    public static final String SET_ROLES_LIST="SET_ROLES_LIST";
    public static final String EDIT_CSS_PROVIDER_DONE="EDIT_CSS_PROVIDER_DONE";
    /**
     * AUTHORIZE and AUTHENTICATE, like NV_AUTHENTICATE, MSAD_AUTHENTICATE and CUSTOM_AUTHENTICATE,
     * are separate values. Code that matches on AUTHENTICATE alone does not cover the prefixed
     * forms.
     */
    public static final String AUTHORIZE="AUTHORIZE";
    public static final String UPDATE_EXTERNAL_USER_MEMBERSHIP="UPDATE_EXTERNAL_USER_MEMBERSHIP";
    public static final String CREATE_MSAD_USR_INFO_UI="CREATE_MSAD_USR_INFO_UI";
    public static final String GET_GROUP_BY_IDENTITY="GET_GROUP_BY_IDENTITY";    
    public static final String LDAPMSAD_CONNECTION="LDAPMSAD_CONNECTION";
    public static final String ADD_NV_GROUP="ADD_NV_GROUP";
    public static final String CREATE_LDAP_GRP_INFO_UI="CREATE_LDAP_GRP_INFO_UI";
    public static final String NEXTTO_DBADVANCED="NEXTTO_DBADVANCED";
    public static final String LDAP_GROUP_AUTOCONFIGURE="LDAP_GROUP_AUTOCONFIGURE";
    public static final String CREATE_LDAP_USR_INFO_UI="CREATE_LDAP_USR_INFO_UI";
    public static final String USER_GET_GROUPS_LIST="USER_GET_GROUPS_LIST";
    /**
     * BACKTO_CONFIG and BACKTODB_CONFIG differ by DB and have no separating underscore, unlike
     * BACKTO_USERINFO, so keep their spelling as it stands.
     */
    public static final String BACKTO_CONFIG="BACKTO_CONFIG";
    public static final String GET_NV_ROLE_BY_ID="GET_NV_ROLE_BY_ID";
    public static final String IS_VALID_TOKEN="IS_VALID_TOKEN";
    public static final String FETCHDNS="FETCHDNS";
    public static final String GET_DELEGATED_LIST="GET_DELEGATED_LIST";
    public static final String CSS="CSS";
    public static final String EDIT_LDAP_CONN_INFO_UI="EDIT_LDAP_CONN_INFO_UI";
    public static final String JPS_XML_UTIL_INIT="JPS_XML_UTIL_INIT";
    public static final String GET_USER_BY_ID_WITH_APP="GET_USER_BY_ID_WITH_APP";
    public static final String GET_ROLES_LIST_FOR_ENTRIES="GET_ROLES_LIST_FOR_ENTRIES";
    public static final String GET_APPS_FOR_PRODUCT_TYPE="GET_APPS_FOR_PRODUCT_TYPE";
    public static final String LDAP_USER_AUTOCONFIGURE="LDAP_USER_AUTOCONFIGURE";
    public static final String GROUP_GET_ROLES_LIST="GROUP_GET_ROLES_LIST";
    public static final String UPDATE_DELEGATED_LIST="UPDATE_DELEGATED_LIST";
    public static final String GET_PROVISIONED_USERS="GET_PROVISIONED_USERS";
    public static final String GET_NV_USER_BY_ID="GET_NV_USER_BY_ID";
    public static final String GET_PROV_INFO="GET_PROV_INFO";
    public static final String TEST_CSS_CONNECTION="TEST_CSS_CONNECTION";
    public static final String RESTORE_TOKEN="RESTORE_TOKEN";
    public static final String GET_DL_ENTRIES="GET_DL_ENTRIES";
    public static final String NEXTTO_GROUP_INFO="NEXTTO_GROUP_INFO";
    public static final String DELETE_PRODUCT="DELETE_PRODUCT";
    /**
     * DEFAULT is an ordinary entry like the others. Nothing in this interface selects it as a
     * fallback.
     */
    public static final String DEFAULT="DEFAULT";
    public static final String CREATE_PROVIDER="CREATE_PROVIDER";
    public static final String KEY_GENERATION="KEY_GENERATION";
    public static final String EDIT_DB_PROVIDER_UI="EDIT_DB_PROVIDER_UI";
    public static final String FETCHNATIVE_PROVIDER_VALUES="FETCHNATIVE_PROVIDER_VALUES";
    public static final String GET_NV_GROUP_INSTANCE="GET_NV_GROUP_INSTANCE";
    public static final String BACKTODB_CONFIG="BACKTODB_CONFIG";
    /**
     * Values are plain upper-case ASCII with underscores, so they compare the same under any
     * Locale. Callers can match them with equals without any case folding.
     */
    public static final String REGISTRY_WRITE="REGISTRY_WRITE";
    public static final String PREV_FILTERED_ENTITIES="PREV_FILTERED_ENTITIES";
    public static final String ADD_NV_USER="ADD_NV_USER";
    public static final String DELETE_NV_GROUPS="DELETE_NV_GROUPS";
    public static final String EDIT_LDAP_GRP_INFO_UI="EDIT_LDAP_GRP_INFO_UI";
    public static final String ACCUMULATOR_ERROR="ACCUMULATOR_ERROR";
    public static final String GET_APPS_FOR_PRINCIPAL="GET_APPS_FOR_PRINCIPAL";
    public static final String GET_JPS_ROLES="GET_JPS_ROLES";
    public static final String GET_GROUP_BY_ID_WITH_APP="GET_GROUP_BY_ID_WITH_APP";
    public static final String EDIT_MSAD_CONN_INFO_UI="EDIT_MSAD_CONN_INFO_UI";
    public static final String CREATE_DB_PROVIDER_UI="CREATE_DB_PROVIDER_UI";
    public static final String ROLE_GET_PARENT_ROLES="ROLE_GET_PARENT_ROLES";
    public static final String GET_PROV_APPS="GET_PROV_APPS";
    public static final String EDIT_LDAP_USR_INFO_UI="EDIT_LDAP_USR_INFO_UI";
    public static final String DIR_CONFIG="DIR_CONFIG";
    public static final String IS_NATIVE_PROVIDER_ACTIVE="IS_NATIVE_PROVIDER_ACTIVE";
    public static final String CSS_STATELESS_ACTION="CSS_STATELESS_ACTION";
    public static final String GET_USERS_WITH_APP="GET_USERS_WITH_APP";    
    public static final String ACTIVATE_NATIVE_USERS="ACTIVATE_NATIVE_USERS";
    public static final String CSS_IMPORT_EXPORT="CSS_IMPORT_EXPORT";
    public static final String GET_USER_BY_EMAIL="GET_USER_BY_EMAIL";
    public static final String USER_GET_GROUP_TREE="USER_GET_GROUP_TREE";
    public static final String CREATE_MSAD_CONN_INFO_UI="CREATE_MSAD_CONN_INFO_UI";
    public static final String SET_PASSWORD="SET_PASSWORD";
    public static final String CREATE_DB_ADVANCED_CONFIG_UI="CREATE_DB_ADVANCED_CONFIG_UI";
    public static final String CSS_STATEFUL_ACTION="CSS_STATEFUL_ACTION";
    public static final String ADDTOSRCH_ORDER_CONFIG="ADDTOSRCH_ORDER_CONFIG";
    public static final String JPS_INIT="JPS_INIT";
    public static final String GET_ROLES_FOR_USER_IN_APP="GET_ROLES_FOR_USER_IN_APP";
    /**
     * Keep each new value equal to its identifier, as every existing entry is, since nothing in
     * the interface maps one to the other.
     */
    public static final String DELETE_APP="DELETE_APP";
    
    
}
