/*
 * Declares message key constants plus the base names of the two message bundles, log and debug,
 * that such keys belong to. It has no methods and no state: every field is a compile-time String
 * constant, so its value is copied into each class that refers to it when that class is compiled,
 * and a changed value only reaches a caller once the caller is recompiled. Keys are five-digit
 * decimal strings grouped by thousand and hundred into blocks, and those blocks do not appear in
 * numeric order in the file.
 */
package com.brinera.css.common;

/**
 * All keys referenced in getLogMessage() and getDebugMessage() calls should be
 * added to this interface. (Note: keys do not have to be the same on both
 * object types.)
 */
public interface CSSMessageKeyIF {

    /**
     * Dotted base name of the log message bundle, in the package-path form used to locate resource
     * bundles. Unlike every other field, this one and the debug name below hold bundle names
     * rather than keys, and they are the only fields written in lower camel case. Both point into
     * the same com.brinera.css.i18n package.
     */
    static final String logMessageBundleName = "com.brinera.css.i18n.CSSLogMessages";

    /**
     * The static and final modifiers written here and on each field are implicit for interface
     * fields, which are always public, static and final, so dropping them changes nothing. Each
     * initializer is a string literal and so a constant expression; an initializer that was not
     * one would stop that field from being inlined into callers at compile time.
     */
    static final String debugMessageBundleName = "com.brinera.css.i18n.CSSDebugMessages";

    /**
     * From here on each field is a message key whose value is a string of digits, not a number, so
     * it has to be compared and passed as a String. Checked across the whole interface, no two
     * constants share a value. A new key should take a number not yet listed, because a duplicate
     * would make two different constants select the same message.
     */
    static final String EXCEPTION_AUTH_WITH_CUSTOM_AUTH_MODULE = "11000";

    static final String SKIP_PROVDR_COMMUNICATION_ERROR = "11001";

    static final String SKIP_PROVDR_CONFIGURATION_ERROR = "11002";

    static final String SKIP_PROVDR_CSS_EXCEPTION = "11003";

    static final String TOKEN_INVALID = "11004";

    static final String GROUP_NOT_FOUND_IN_PROVIDER = "11005";

    static final String SKIP_PROVDR_OPERATION_NOT_SUPPORTED_ERROR = "11006";

    static final String SAP_TICKET_NOT_AVAILABLE = "11007";

    static final String UNABLE_TO_LOAD_CLASS = "11008";

    static final String UNABLE_LOAD_JAR_FOR_SAP = "11009";

    static final String UNABLE_TO_LOAD_CLASS_WITH_ARG = "11010";

    static final String UNABLE_TO_LOAD_CUSTOM_AUTHEN_CLASS = "11011";

    static final String AUDIT_EXCEPTION_OCCURRED = "11012";

    static final String IGNOR_CSSEXCEPTION_AUDITING = "11013";

    static final String IGNORE_NAMING_EXCEPTION_RTRV_STORED_TICKET = "11014";

    static final String IGNORE_ILLEGAL_ARG_EXCEPTION_RTRV_STORED_TICKET = "11015";

    static final String IGNORE_INV_ID_EXCEPTION_RTRV_STORED_TICKET = "11016";

    static final String IGNORE_CONFIG_EXCEPTION_RTRV_STORED_TICKET = "11017";

    static final String IGNORE_COMM_EXCEPTION_RTRV_STORED_TICKET = "11018";

    static final String IGNORE_NAMING_EXCEPTION_UPDATE_TICKET = "11019";

    static final String EXCEPTION_CLOSE_DIR_CONTEXT = "11020";

    /**
     * The 11000 block skips 11021: no constant here has that value, and the numbering steps from
     * 11020 straight to 11022. Other unused numbers in this block are 11054, 11061 to 11063,
     * 11070, 11075 to 11089, 11091, 11092, 11099 and 11100. The block ends at 11104.
     */
    static final String CSS_ILLEGAL_ARG_EXCEPTION = "11022";

    static final String IGNORE_CSS_INV_ID_EXCEPTION = "11023";

    static final String NUMBR_FORMT_EXCEPTION_RETURN_DEFAULT = "11024";

    static final String IGNORE_NUMBER_FORMAT_EXCEPTION = "11025";

    static final String UNABLE_TO_ENCRYPT_OBJ_BAD_PADDING = "11026";

    static final String IGNORE_NO_SUCH_ALGORITHM_EXCEPTION = "11027";

    static final String IGNORE_NO_SUCH_PADDING_EXCEPTION = "11028";

    static final String IGNORE_ILLEGAL_BLOCK_SIZE_EXCEPTION = "11029";

    static final String IGNORE_BAD_PADDING_EXCEPTION = "11030";

    static final String IGNORE_INVALID_ALGORITHM_PARAM_EXCEPTION = "11031";

    static final String IGNORE_MISSING_RESOURCE_EXCEPTION = "11032";

    static final String NO_CACHE_OPTION_REQUESTED = "11033";

    static final String CACHE_INIT_FOR_PROVDR = "11034";

    static final String CACHE_INIT_STARTED_FOR_PROVDR = "11035";

    static final String CACHE_INIT_FAILED_FOR_PROVDR = "11036";

    static final String NATIVE_DIR_UNREACHABLE = "11037";

    static final String NATIVE_DIR_UNREACHABLE_RECONNECT = "11038";

    static final String ATTEMPT_CONNECT_TO_NATIVE_DIR = "11039";

    static final String INITIALIZING_PROVIDER = "11040";

    static final String PROVIDER_INIT = "11041";

    static final String FAILED_INSTANTIATE_PROVDR_FOR_FACTORY = "11042";

    static final String ERROR_INIT_PROPERTY_STORE = "11043";

    static final String INVALID_SECURITY_AGENT_MODE_DEFAULTNG_CUST_HTTP_HDR = "11044";

    static final String SEARCH_FAILED_INVALID_SEARCH_FILTER = "11045";

    static final String CLASS_DOESNT_HAVE_METHOD = "11046";

    static final String EXCEPTION_THROWN_FROM_METHOD = "11047";

    static final String METHOD_CANT_BE_ACCESSED = "11048";

    static final String FAILED_REMOVE_JNDI_CONNECTION = "11049";

    static final String INSTALL_UPGRADE_PROCESS_INITIATED = "11050";

    static final String INSTALL_UPGRADE_PROCESS_COMPLETED = "11051";

    static final String UPDATE_APP_NODE = "11052";

    static final String UPDATE_RDN = "11053";

    static final String UPDATE_COMPLETED = "11055";

    static final String ADMIN_PROPERTIES_NOT_CHANGED = "11056";

    /**
     * Despite its plain name, DESCRIPTION holds the key 11057, not a description text. The same
     * holds for other label-like names further down, such as FIRST_NAME, EMAIL, SID, USER_ID,
     * GROUP_NAME and ROLE_NAME, whose values are also message keys.
     */
    static final String DESCRIPTION = "11057";

    static final String ERROR_FETCH_DATA_FILESTORE = "11058";

    static final String ERROR_WRITING_TO_OUTPUT_STREAM = "11059";

    static final String EXCEPTION_WRITE_DATA_TO_FILE = "11060";

    static final String UNABLE_RTRV_ERROR_MESSAGE = "11064";

    static final String NO_MATCHING_RECORDS_USR_FLTR = "11065";

    static final String NO_MATCHING_RECORDS_GRP_FLTR = "11066";

    static final String FILE_NOT_AVAILABLE = "11067";

    static final String NATIVE_DIR_UPGRADE_IN_PROGRESS = "11068";

    static final String NATIVE_DIR_UPGRADE_SUCCESS = "11069";

    static final String HUB_LOCATION_FRM_REGISTRY = "11071";

    static final String NATIVE_DIR_LOCATION_FRM_REGISTRY = "11072";

    static final String UPDATE_NATIVEDIR_OPERATION_ABORTED = "11073";

    static final String EXCEPTION_IN_MIG_UTILITY_CONFIRM = "11074";

    static final String USER_CAN_REMOVE_SELF = "11090";

    static final String ERROR_VALIDATE_USER_RDN = "11093";

    static final String ERROR_VALIDATE_GROUP_RDN = "11094";

    static final String IGNORE_ERROR_VALIDATE_ATTRBS = "11095";

    static final String ERROR_VALIDATE_FILTER = "11096";

    static final String ERROR_VALIDATE_COUNT_USRS_GRPS = "11097";

    static final String ERROR_VALIDATE_OBJ_CLASS = "11098";

    static final String CANT_LOAD_CSS_NATIVE_ATTRIBUTES = "11101";

    static final String CSS_EXCEPTION_WHILE_CSS_ATTRIB_PROP_FILE = "11102";

    static final String JDOM_EXCEPTION = "11103";

    static final String EXCEPTION_BUILD_DOC = "11104";

    /**
     * A new block starts here at 13000 and runs to 13008. The 13500 block, which begins at
     * INTIALIZING_CSS_FROM_URL, comes later, after the 16000 block, so a value has to be searched
     * for and cannot be found by its position in the file.
     */
    static final String EXCEPTION_INIT_MIGRATION_API = "13000";

    static final String NATIVE_DIR_MIGRATION_STARTED = "13001";

    static final String NATIVE_DIR_MIGRATION_LOG_FILES = "13002";

    static final String PROVIDER_NOT_REACHABLE = "13003";

    static final String EXCEPTION_UPDATE = "13004";

    static final String EXCEPTION_RETRIEVE_LOGIN_NAME_NATIVE_DIR = "13005";

    static final String EXCEPTION_RETRIEVE_LOGIN_NAME_EXT_DIR = "13006";

    static final String EXCEPTION_RETRIEVE_DELEG_EXT_IDS = "13007";

    static final String INITIALIZING_BUSINESS_CACHE = "13008";

    /**
     * The 14000 block starts here with sparse numbering (14000, 14003, 14005, 14009, 14011 and so
     * on). It continues past 14500 up to 14537 with no separate section for the higher hundreds.
     */
    static final String IGNORE_EXCEPTION_RTRV_DIR_CONTEXT = "14000";

    static final String IGNORE_NAMING_EXCEPTION_BLD_GRP_CACHE = "14003";

    static final String IGNORE_CSS_INV_ID_EXCEPTION_BLD_GRP_CACHE = "14005";

    static final String IGNORE_CSSEXCEPTION_BLD_USR_CACHE = "14009";

    static final String IGNORE_NAMING_EXCEPTION_UPDATE_USR_CACHE = "14011";

    static final String GROUP_CIRCULAR_DEPENDENCY = "14012";

    static final String IGNORE_CSSCOMM_EXCEPTION_GET_USR_LIST = "14016";

    static final String IGNORE_CSSCOMM_EXCEPTION_GET_GRP_LIST = "14018";

    static final String INVALID_USER_OBJECT_CLASS = "14023";

    static final String USER_URL_EXCEEDS_MAX_LIMIT = "14024";

    static final String GROUP_URL_EXCEEDS_MAX_LIMIT = "14025";

    static final String INVALID_GROUP_OBJECT_CLASS = "14026";

    static final String GET_USR_BY_ID_FAILED = "14027";

    static final String ID_ATTR_NOT_FOUND_USE_DEFAULT = "14029";

    static final String OBJ_CLS_DEFINITION_ERROR = "14034";

    static final String NAME_NOT_FOUND_EXCEPTION_CREATE_GRP_TREE = "14035";

    static final String EXCEPTION_FETCH_SUB_CHILD = "14036";

    static final String INVALID_DN = "14037";

    static final String GRP_ATTR_MISSING_LDAP = "14038";

    static final String EXCEPTION_GET_CHILDREN_FOR_DN = "14039";

    static final String EXCEPTION_GET_USRS_FOR_GROUP_DN = "14040";

    static final String RETURN_EMPTY_PROVDR_CACHE = "14041";

    static final String INIT_ASYNCHRONOUS = "14042";

    static final String PROVIDER_CACHE_READY = "14043";

    static final String PROVIDER_CACHE_INIT_START = "14044";

    static final String IGNORE_EXCEPTION_GET_GRP_CHILDREN = "14045";

    static final String IGNORE_EXCEPTION_GET_USRS_FOR_GRP = "14046";

    static final String EXCEPTION_GET_GROUP_BY_ID = "14047";

    static final String FAILED_TO_UPDATE_CACHE = "14059";

    /**
     * FIRST_NAME through OBJECT_ARRAY take the consecutive keys 14060 to 14064. Because each value
     * is a key string, passing FIRST_NAME where an attribute or field name is expected would pass
     * "14060" rather than a name.
     */
    static final String FIRST_NAME = "14060";

    static final String LAST_NAME = "14061";

    static final String EMAIL = "14062";

    static final String GROUPS = "14063";

    static final String OBJECT_ARRAY = "14064";

    /**
     * FAILED_UPDATE_CACHE (14500) and FAILED_TO_UPDATE_CACHE (14059) are separate keys with
     * different values despite their near-identical names, so using one in place of the other
     * selects a different message.
     */
    static final String FAILED_UPDATE_CACHE = "14500";

    static final String EXCEPTION_RTRV_ATTR = "14506";

    static final String EXCEPTION_CREATE_CSS_NODE_INFO = "14507";

    static final String IGNORE_CSS_INV_ID_EXCEPTION_UPDATE_USR_CACHE = "14509";

    static final String MSAD_MSAD = "14511";

    static final String MSAD_CIRCULAR_DEPENDENCY = "14512";

    static final String MSAD_WITH_GROUP = "14513";

    static final String IGNORE_CSS_COMM_EXCEPTION_GET_USER_LIST = "14515";

    /**
     * SID, PRID, COMPUTED_SID and BINARY_SID hold the consecutive keys 14524 to 14527, not
     * identifier values.
     */
    static final String SID = "14524";

    static final String PRID = "14525";

    static final String COMPUTED_SID = "14526";

    static final String BINARY_SID = "14527";

    static final String IGNORE_UNSUPPORTED_ENCODE_EXCEPTION_DECODE = "14528";

    static final String IGNORE_INV_NAME_EXCEPTION_GET_GRP_TREE = "14537";

    /**
     * The 16000 block runs up to 16044, with gaps at 16005 to 16012, 16014, 16015, 16020, 16031 to
     * 16036 and 16039. The next block in this thousand starts at 16500 and is placed after the
     * 13500 block.
     */
    static final String UNABLE_TO_CREATE_SAP_POOL = "16000";

    static final String EXCEPT_CAUGHT_CREATE_CONNECTTION = "16001";

    static final String JCO_EXCEPTION_KEY = "16002";

    static final String JCO_EXCEPTION_GROUP = "16003";

    static final String PROVIDER_MAP_NULL_OR_EMPTY = "16004";

    static final String JCO_EXCEPTION_GET_USER = "16013";

    static final String EXCEPTION_GET_GRPS = "16016";

    static final String JCO_EXCEPTION_GET_USR_BY_ID = "16017";

    static final String JCO_EXCEPTION_GET_GRP_BY_ID = "16018";

    static final String JCO_EXCEPTION_CREATE_REPOSITORY = "16019";

    static final String CANT_GET_FUNCTION_TEMPLATE = "16021";

    static final String COULD_NOT_BE_RETRIEVED = "16022";

    static final String JCO_EXCEPTION_CREATE_FUNCTION = "16023";

    static final String JCO_EXCEPTION_POPULATE_USR_INSTANCE = "16024";

    static final String JCO_EXCEPTION_RETURN_LIST_OF_USRS = "16025";

    static final String CSS_COMMUNICATION_EXCEPTION = "16026";

    static final String CSS_EXCEPTION = "16027";

    static final String EXCEPTION_POPULATE_USER_EMAIL = "16028";

    static final String EXCEPTION_POPULATE_USR_FIRST_NAME = "16029";

    static final String EXCEPTION_POPULATE_USR_LAST_NAME = "16030";

    static final String EXCEPTION_GET_PRINCIPAL = "16037";

    static final String INVALID_IDENTITY = "16038";

    static final String EXCEPTION_POPULATE_USR_DESC = "16040";

    static final String EXCEPTION_GET_GRPS_FOR_USER = "16041";

    static final String ERROR_LOADING_SAP_CERT = "16042";

    static final String PROBLEM_COMMUNICATE_SAP_SERVER_GET_USRS = "16043";

    static final String PROBLEM_COMMUNICATE_SAP_SERVER_GET_GRPS = "16044";

    /**
     * The 13500 block, 13500 to 13543 with no gaps, sits between the 16000 and 16500 blocks. It
     * lies 500 above the 13000 block that starts at EXCEPTION_INIT_MIGRATION_API and does not
     * overlap it.
     */
    static final String INTIALIZING_CSS_FROM_URL = "13500";

    static final String INTIALIZING_CSS_FROM_REGISTRY = "13501";

    static final String PROBLEM_ENCRYPT_PASSWORD = "13502";

    static final String FAILED_ENCRYPT_PASSWORD_CSS_XML = "13503";

    static final String GET_REGISTRY_INSTANCE = "13504";

    static final String GOT_REGISTRY_INSTANCE = "13505";

    static final String TRUSTED_KEY_ALREADY_SEEDED = "13506";

    static final String TRUSTED_KEY_GENERATED = "13507";

    static final String TRUSTED_KEY_SEEDED_SUCESSFULLY = "13508";

    static final String CONFIGURE_CSS_WITH_REGISTRY = "13509";

    static final String CONFIGURE_CSS_WITH_CSS_XML = "13510";

    static final String CSS_CONFIGURATION_WITH_URL_FAILED = "13511";

    static final String CSS_RECONFIGURATION_WITH_REGISTRY_FAILED = "13512";

    static final String CSS_RECONFIGURATION_WITH_REGISTRY_SUCCEED = "13513";

    static final String PROBLEM_DECRYPT_PASSWORD = "13514";

    static final String UNABLE_DELETE_CSS_DATA_FROM_OID_AS_ND = "13515";

    static final String DELETED_CSS_DATA_FROM_OID_AS_ND = "13516";

    static final String UNABLE_ADD_MODIFY_DATA_FROM_OID_AS_ND = "13517";

    static final String ADDED_UPDATED_DATA_TO_OID_AS_ND = "13518";

    static final String JDOM_EXCEPTION_OCCURRED_LOAD_CSSXML = "13519";

    static final String EXCEPTION_OCCURRED_LOAD_CSSXML = "13520";

    static final String NO_MORE_SUPPORT_MIGRATE_TO_ACTIVE_DIR = "13521";

    static final String PROVIDER_PROP_NOT_SET_FOR_PROVIDER = "13522";

    static final String UNABLE_CLEANUP_CSS_SCHEMA_FROM_OID_AS_ND = "13523";

    static final String CLEANED_CSS_SCHEMA_FROM_OID_AS_ND = "13524";

    static final String UNABLE_TO_ADD_CSS_DEFAULT_ENTRIES_TO_OID_AS_ND = "13525";

    static final String ADDED_CSS_DEFAULT_ENTRIES_TO_OID_AS_ND = "13526";

    static final String UNABLE_TO_UPDATE_CSS_DEFAULT_ENTRIES_TO_OID_AS_ND = "13527";

    static final String UPDATED_CSS_DEFAULT_ENTRIES_TO_OID_AS_ND = "13528";

    static final String UNABLE_UPDATE_ND_MIGRATION_STATE = "13529";

    static final String URL_CONSTRUCTED_OUT_OF_REGISTRY_VALUES = "13530";

    static final String AES_KEY_GENERATION_ERROR = "13531";

    static final String AES_REGISTRY_STORE_ERROR = "13532";

    static final String ERROR_FETCHING_CSS_CONFIG_FILE = "13533";

    static final String EXCEPTION_ADD_ELEMENT = "13534";

    static final String EXCEPTION_EDIT_ELEMENT = "13535";

    static final String GENERAL_EXCEPTION = "13536";

    static final String RECORDS_NOT_FOUND_FILTER = "13537";

    static final String USERS_NOT_FOUND_RDN = "13538";

    static final String GROUPS_NOT_FOUND_RDN = "13539";

    static final String EXCEPTION_REGISTRY_ACCCESS = "13540";

    static final String EXCEPTION_DELETE_USER_FRM_ELEMENT = "13541";

    static final String EXCEPTION_UPDATE_LDAP_ELEMENT = "13542";

    static final String CANT_UPDATE_HUB_LOC_WITH_NATIVE_DIR_LOC = "13543";

    /**
     * The 16500 block runs up to 16564. Numbers left unused in it are 16509, 16512, 16526 to
     * 16531, 16534, 16536, 16546, 16550, 16551, 16560 and 16562.
     */
    static final String MASTER_DOWN_RESET_TO_SLAVE = "16500";

    static final String EXCEPTION_DECRYPT_ROOT_PASSWORD = "16501";

    static final String CANT_PERFORM_OPERATION_ON_GRP = "16502";

    static final String CANT_PERFORM_OPERATION_ON_USR = "16503";

    static final String CIRCULAR_DEPENDENCY_GRP_HIRERARCHY = "16504";

    static final String EXCEPTION_ENCRYPT_ROOT_PASSWORD = "16505";

    static final String SKIP_PROVISIONING = "16506";

    static final String SKIP_GROUP = "16507";

    static final String EXCEPTION_GET_CHILD_ROLES = "16508";

    static final String SKIP_MEMBER = "16510";

    static final String SKIP_USER = "16511";

    static final String PROJECT_DOES_NOT_EXIST_SKIP_REREG = "16513";

    static final String APP_DOES_NOT_EXIST_SKIP_REREG = "16514";

    static final String SKIP_PROVISION_PRINCIPAL = "16515";

    static final String PRODUCT_DOES_NOT_EXIST = "16516";

    static final String REREG_FAILED_USER_DEFINED_ROLE = "16517";

    static final String EXCEPTION_WITH_PROVIDER = "16518";

    static final String DELEG_LIST_TAKEN_FRM_CACHE = "16519";

    static final String USER_FOUND_IN_MANAGEDBY = "16520";

    static final String USER_NOT_FOUND_IN_MANAGEDBY = "16521";

    static final String GET_USERS_FAILED_WITH_SRCH_FILTER = "16522";

    static final String GET_GROUPS_FAILED_WITH_SRCH_FILTER = "16523";

    static final String ENCODING_NOT_SUPPORTED = "16524";

    static final String COMM_EXCEPTION_AUTH_USER = "16525";

    static final String FAILED_DELETE_ROLE_ASSOCIATION = "16532";

    static final String SKIP_GET_CHILDREN_FOR_DN = "16533";

    static final String EXCEPTION_GET_USER_OR_GROUP_WITH_ID = "16535";

    static final String ERROR_UPDATE_CSS_LOGIN_NAME = "16537";

    static final String CANT_ADD_GRP_TO_PARENT = "16538";

    static final String WORLD_GRP_CANT_BE_SET = "16539";

    static final String CANNOT_ADD_USER_TO_GROUP = "16540";

    static final String ERROR_DELETE_GROUP = "16541";

    static final String ERROR_DELETE_ROLE = "16542";

    static final String UNABLE_DELETE_NATIVE_USER = "16543";

    static final String CANNOT_REMOVE_GROUP_FROM_PARENT = "16544";

    static final String CANT_REMOVE_GRP_FROM_USR = "16545";

    static final String CSS_AUTHORIZATION_EXCEPTION_GET_DELEG_LIST = "16547";

    static final String CSS_EXCEPTION_GET_DELEG_LIST = "16548";

    static final String CSS_AUTHORIZATION_EXCEPTION_CHECK_DELEG_ADMIN_USR = "16549";

    static final String IGNORE_CSS_EXCEPTION_RTRV_ROLE_TREE = "16552";

    static final String REREG_FAILED_REG_FILE_NOT_FOUND = "16553";

    static final String REREG_FAILED_CONTEXT_AND_PRINCIPAL_RQUIRED = "16554";

    static final String REREG_FAILED = "16555";

    static final String PROD_VERSION_DOESNT_MATCH_APP = "16556";

    static final String ROLE_REG_WITH_ID_FAILED = "16557";

    static final String FAILD_DISASSOCIATE_PROJECT = "16558";

    static final String IGNORE_ENTRY = "16559";

    static final String UNABLE_DELETE_USER = "16561";

    static final String USR_DOESNT_BELONG_TO_GRP = "16563";

    static final String INVALID_COUNT_LIMIT = "16564";

    /**
     * IGNORING_EXCEPTION, at 56501, is the only key outside the span from 11000 to 18000, and it
     * is placed between the 16500 block and 15000. It is distinct from IGNORE_EXCEPTION (17500)
     * further down, so the two similar names select different keys.
     */
    static final String IGNORING_EXCEPTION = "56501";

    /**
     * 15000 is the only key below 15500 in its thousand. The 15500 block comes later, after the
     * 17300 block.
     */
    static final String EXCEPTION_GET_NATIVE_DIR_BASE_CONTEXT = "15000";

    /**
     * The 17xxx keys come in hundreds placed out of order: 17600 to 17605 here, then 17200, 17300,
     * 17400 and 17500 further down, with the 15500 block and 18000 between 17300 and 17400.
     */
    static final String UPDATE_PROVISIONING_DATA_FOR_ROLE = "17600";

    static final String PROVISIONING_ABORTED = "17601";

    static final String USER_SELF_DE_PROV_UN_AUTHORIZED = "17602";

    static final String SKIP_APPLICATION = "17603";

    static final String DEPROVISIONING_ABORTED = "17604";

    static final String PROVISION_REPORT_ABORTED = "17605";

    static final String EXCEPTION_OCCUR_RETRIEVE_USER_BY_ID = "17200";

    static final String SELECTED_MEMBERS_ACTIVATED = "17201";

    static final String CREATE_USER_ABORTED = "17202";

    static final String IDENTITY_MODIFIED_USER = "17203";

    static final String USER_ID = "17204";

    static final String SELECTED_USER_DOESNT_EXIST = "17205";

    static final String SELECTED_MEMBERS_DEACTIVATED = "17206";

    static final String SELECTED_USER_IDENTITY = "17207";

    /**
     * 17208 is skipped between SELECTED_USER_IDENTITY (17207) and USER_LOGGED_ON (17209).
     */
    static final String USER_LOGGED_ON = "17209";

    static final String ERROR_GETTING_USERS_WITH_FILTER = "17210";

    static final String EXCEPTION_GET_PARENT_GRPS_USER = "17211";

    static final String UNABLE_TO_GET_USER = "17212";

    static final String EXCEPTION_WHILE_RETRIEVE_GROUP_BY_ID = "17300";

    static final String EXCEPTION_OCCUR_RETRIEVE_DIRECT_GRPS = "17301";

    static final String EXCEPTION_OCCUR_RETRIEVE_PARENT_GRPS = "17302";

    static final String CREATE_GROUP_ABORTED = "17303";

    static final String GROUP_NAME = "17304";

    static final String UNABLE_TO_GET_GROUP = "17305";

    static final String SELECTED_GROUP_IDENTITY = "17306";

    static final String IDENTITY_MODIFIED_GROUP = "17307";

    static final String EXCEPTION_GET_MEMBER_GRPS = "17308";

    static final String EXCEPTION_GET_MEMBER_USERS = "17309";

    /**
     * This block holds four keys, 15500 to 15503.
     */
    static final String INIT_WITHOUT_EPM_MAPPING = "15500";

    static final String JPS_APP_POLICY_READ_ERROR = "15501";

    static final String ERROR_RETRIVING_CONTEXT_APPID = "15502";

    static final String REGISTRY_APP_ID_READ_ERROR = "15503";

    /**
     * 18000 is the only key in its thousand and the highest key except 56501.
     */
    static final String CSS_ASSERTER_TRUSTED_KEY_RETRIEVEL_FAILED = "18000";

    static final String CREATE_ROLE_ABORTED = "17400";

    static final String ROLE_NAME = "17401";

    static final String PRODUCT_TYPE = "17402";

    static final String UNABLE_TO_GET_ROLE = "17403";

    static final String SELECTED_ROLE_IDENTITY = "17404";

    static final String ERROR_GETTING_ROLES_WITH_FILTER = "17405";

    static final String ROLES_NOT_FOUND_WITH_SRCH_CRITERIA = "17406";

    static final String EXCEPTION_GET_MEMBER_ROLES = "17407";

    static final String EXCEPTION_PROVISIONED_USRS_GRPS_ROLE = "17408";

    static final String IGNORE_EXCEPTION = "17500";

    static final String ERROR_GETTING_DELEGATED_ENTRIES = "17501";

    static final String USERS_NOT_FOUND_WITH_SRCH_CRITERIA = "17502";

    static final String GRPS_NOT_FOUND_WITH_SRCH_CRITERIA = "17503";

    static final String CANT_RTRV_USERS_FRM_PROVDR = "17504";

    static final String CREATE_DELEG_LIST_ABORTED = "17505";

    /**
     * The last key, 17506, closes the 17500 block. A key added after it can take any unused value,
     * because only the value matters and the order of interface fields has no effect.
     */
    static final String SELECTED_DELEG_LIST_IDENTITY = "17506";

}
