/*
 * Defines the numeric and short String codes that identify CSS errors, along with the message
 * bundle name and the key fragments for localized argument names. A numeric code is paired with
 * ERROR_KEY_PREFIX to form a message key. Each argument constant is built by appending a name to
 * ERROR_ARG_PREFIX, so it is already a complete key. The long codes are grouped into numeric bands
 * by subsystem, and the String codes into three-digit bands per interface. The interface declares
 * no methods and no mutable state: every member is a compile-time constant that a class reaches by
 * name or by implementing the interface.
 */
package com.brinera.css.common;

/**
 *
 * These are the known CSS exception reference numbers categorized by their respective methods.
 * 
 * 001 - 050 Generic errors
 * 051 - 100 CSSErrorCodeIF errors
 * 101 - 150 CSSUserIF errors
 * 151 - 200 CSSGroupIF errors
 * 201 - 250 CSSRoleIF errors
 * 251 - 300 CSSDelegatedListIF errors
 * 301 - 350 CSSAdminIF errors
 * 
 */

public interface CSSErrorCodeIF {
    
    /**
     *This is the pointer to message bundle
     */
    public static final String errorMessageBundleName = 
            "com.brinera.css.i18n.CSSErrorMessages";
    
    /**
     *
     * List of constants to be used, exposed as Strings - lookup in the CSSErrorMessages
     * For example Error 1001 is looked up with the key EPMCSS-1001
     * 
     * ERROR_KEY_PREFIX is used as prefix to the error code, while EPMCSS is used in the context of CSS.
     * 
     * ERROR_ARG_PREFIX points to the argument this error key related to, e.g 
     * for 1001 it will be followed by error.css.arg.applicationId
     * This key in return points to the translatable argument name.
     * 
     */
    
    public static final String ERROR_KEY_PREFIX = "EPMCSS-";
    /**
     * Every argument key further down is this prefix concatenated with a suffix, so changing it
     * renames all of them at once; for example TOKEN_ARG becomes error.css.arg.token. Both
     * operands are constants, so each result is itself a compile-time constant that the compiler
     * inlines into the classes using it, and those classes must be recompiled before they see a
     * changed prefix or suffix.
     */
    public static final String ERROR_ARG_PREFIX = "error.css.arg.";
    
    /**
     * The names of the properties used in CSSError properties lookup
     */
    
    public static final long GENERAL_ERROR = 1000;
    
    /**
     * Codes are declared as long, not int, so Java does not allow them as switch labels; branching
     * on them needs == comparisons or a map keyed by Long. Like every constant here, the value is
     * copied into compiled callers, so renumbering one without recompiling those callers leaves
     * the old and new numbers in use side by side.
     */
    public static final long INVALID_ARGUMENT_ERROR = 1001;
    
    public static final long INVALID_ARGUMENT_WITH_ARG_NAME_ERROR = 1002;
    
    /**
     * The values from 1000 up to ILLEGAL_HEX_CHARACTERS at 1028 run without gaps. The compiler
     * does not reject two constants holding the same number, so a new code must be checked against
     * every value in the file, not just its neighbours. Under the prefix convention this one
     * becomes the key EPMCSS-1003.
     */
    public static final long INVALID_ARGUMENT_WITH_ARG_NAME_AND_VALUE_ERROR 
            = 1003;
    
    public static final long INVALID_ARGUMENT_WITH_ARG_NAMES_ERROR = 1004;
    
    public static final long AUTHENTICATION_ERROR = 1005;
    
    public static final long COMMUNICATION_ERROR = 1006;
    
    public static final long INVALID_USER_ERROR = 1007;
    
    public static final long NO_PROVIDER_ERROR = 1008;
    
    /**
     * Codes whose names mention tokens are spread over 1009 to 1011, 1014 and 1086, so no single
     * numeric range covers all of them, and a range test would need several intervals.
     */
    public static final long TOKEN_NOT_AVAILABLE_ERROR = 1009;
    
    public static final long TOKEN_CANNOT_BE_ENCRYPTED_ERROR = 1010;
    
    public static final long TOKEN_CANNOT_BE_DECRYPTED_ERROR = 1011;
    
    public static final long INVALID_LOCALE_ERROR = 1012;
    
    public static final long USER_NOT_FOUND_ERROR = 1013;

    public static final long TOKEN_NOT_ACCEPTED_ERROR = 1014;

    public static final long INVALID_IDENTITY_ERROR = 1015;
    
    public static final long OPERATION_NOT_SUPPORTED_BY_PROVIDER_ERROR = 1016;

    public static final long OPERATION_NOT_SUPPORTED_ERROR = 1017;

    public static final long INVALID_GROUP_ERROR = 1018;
    
    public static final long DIRECTORY_UNTRUSTED_ERROR = 1019;
    
    /**
     * Names here do not consistently end in _ERROR: this one, 1021 to 1026 and 1028 lack the
     * suffix, while 1027 has it. A search for codes by suffix therefore misses some, and the
     * suffix carries no meaning for the value.
     */
    public static final long UN_SUPPORTED_LOCALE = 1020;
    
    public static final long INVALID_XML_FILE_FORMAT = 1021;
    
    public static final long UNABLE_TO_LOAD_FILE = 1022;
    
    public static final long TRUST_MANAGER_NOT_SUPPORTED = 1023;
    
    public static final long TIME_EXCEEDED = 1024;
    
    public static final long EMPTY_CHAR_ENCODING = 1025;
    
    public static final long INCOMPLETE_TRAIL_ESCAPE = 1026;
    
    public static final long NO_VALUE_FOR_KEY_ERROR = 1027;
    
    public static final long ILLEGAL_HEX_CHARACTERS = 1028;

    /**
     * The sequence jumps from 1028 straight to 1039. No constant in this interface takes the
     * values 1029 through 1038, so they are unassigned as far as this file shows.
     */
    public static final long USER_NOT_FOUND_WITH_IDENTITY_ERROR = 1039;
    
    public static final long GROUP_NOT_FOUND_WITH_IDENTITY_ERROR = 1040;
    
    /**
     * The values 1041 and 1042 are skipped, so this code at 1043 directly follows
     * GROUP_NOT_FOUND_WITH_IDENTITY_ERROR at 1040.
     */
    public static final long SECURITY_AGENT_HEADER_IS_EMPTY = 1043;

    public static final long USER_NOT_PROVISIONED_ERROR = 1044;
    
    /**
     * This constant is declared between 1044 and 1045 but numbered 1155. That places it in the
     * later run beside CUSTOM_AUTHENTICATION_ERROR at 1154 and USER_NOT_FOUND_WITH_PROVIDER_ERROR
     * at 1156. Source position has no effect on a constant's value, so uniqueness has to be
     * checked by number rather than by where a line sits.
     */
    public static final long USER_NOT_PROVISIONED_FOR_OPERATION = 1155;
    
    public static final long GROUP_NOT_PROVISIONED_ERROR = 1045;
    
    public static final long INVALID_PRINCIPAL_ERROR = 1046;
    
    public static final long ENTITY_ALREADY_EXISTS_ERROR = 1047;
    
    public static final long ROLLBACK_ERROR = 1048;
    
    public static final long BAD_PASSWORD_ERROR = 1049;
    
    public static final long ACCOUNT_LOCKED_ERROR = 1050;
    
    public static final long PASSWORD_CHANGE_REQUIRED_ERROR = 1051;
    
    public static final long PASSWORD_EXPIRED_ERROR = 1052;
    
    public static final long PASSWORD_EXPIRY_ERROR = 1053;
    
    public static final long PASSWORD_GRACE_LOGIN_MODE_ERROR = 1054;
    
    public static final long ACCOUNT_IP_LOCKED_ERROR = 1055;
    
    public static final long ACCOUNT_DISABLED = 1056;
    
    public static final long ACCOUNT_INACTIVE = 1057;
    
    public static final long NULL_PASSWORD = 1058;
    
    public static final long DIRECTORY_NOT_INITIALIZED_ERROR = 1059;
    
    /**
     * No constant takes 1060 or 1061, so the run resumes at 1062 after
     * DIRECTORY_NOT_INITIALIZED_ERROR at 1059.
     */
    public static final long PROVIDER_COMMUNICATION_ERROR = 1062;
    
    public static final long GROUP_IDENTITY_SEARCH_ERROR = 1063;
    
    public static final long USER_IDENTITY_SEARCH_ERROR = 1064;

    public static final long INVALID_IDENTITY_DETAIL_ERROR = 1065;
    
    public static final long PASSWORD_WILL_EXPIRE_TODAY_ERROR = 1066;
    
    /**
     * Codes 1067 through 1077 run contiguously for password rules, each with a distinct number. A
     * range test such as 1067 <= code <= 1077 is exact only while nothing unrelated is given a
     * value inside that interval. Other password-named codes sit outside it at 1049 to 1054, 1058
     * and 1066.
     */
    public static final long PASSWORD_POLICY_ERROR = 1067;
    
    public static final long PASSWORD_MIN_LENGTH_VIOLATION_ERROR = 1068;
    
    public static final long PASSWORD_ALPHA_NUMERIC_VIOLATION_ERROR = 1069;
    
    public static final long PASSWORD_ILLEGAL_ERROR = 1070;
    
    public static final long PASSWORD_MAX_RPT_CHARS_VIOLATION_ERROR = 1071;
    
    public static final long PASSWORD_MIN_UPPERCASE_VIOLATION_ERROR = 1072;
    
    public static final long PASSWORD_MIN_LOWERCASE_VIOLATION_ERROR = 1073;
    
    public static final long PASSWORD_MIN_SPECIAL_CHARS_VIOLATION_ERROR = 1074;
    
    public static final long PASSWORD_MIN_ALPHABETIC_CHARS_VIOLATION_ERROR =
            1075;
    
    public static final long PASSWORD_IN_HISTORY_VIOLATION_ERROR = 1076;
    
    public static final long PASSWORD_MIN_AGE_SELFMODIFY_ERROR = 1077;
    
    public static final long METHOD_NOT_IMPELEMENTED_ERROR = 1078;
    
    public static final long CIRCULAR_DEPENDENCY_ERROR = 1079;
    
    /**
     * This code is numbered 1161 although it is declared beside CIRCULAR_DEPENDENCY_ERROR at 1079.
     * CIRCULAR_REFERENCE_IN_ROLES at 9009 is a third, separate value. Each of the three yields its
     * own EPMCSS- key, so choosing one over another changes which message is found.
     */
    public static final long CIRCULAR_REFERENCE_DETECTED = 1161;
    
    /**
     * Names with AUTHORIZATION appear at 1080, 1129, 1133 and 1134, and no range covers exactly
     * these four.
     */
    public static final long AUTHORIZATION_ERROR = 1080;
    
    public static final long REGISTRATION_ERROR = 1081;
    
    public static final long TWO_SECURITY_AGENTS_SPECIFIED_ERROR = 1082;
    
    public static final long SECURITY_AGENT_GET_USERNAME_ERROR = 1083;
    
    public static final long SECURITY_AGENT_N_C_FOR_LOGIN_NAME = 1084;
    
    public static final long INVALID_TRUSTED_SERVICE_KEY = 1085;

    public static final long TOKEN_CANNOT_BE_CREATED = 1086;
    
    public static final long REGISTRY_WRITE_ERROR = 1087;
    
    public static final long INVALID_CUSTOM_LOGIN_CLASS = 1088;
    
    public static final long AUDIT_PROP_FILE_NOT_FOUND_ERROR = 1089;
    
    public static final long AUDIT_CLIENT_INTIALIZATION_ERROR = 1090;
    
    public static final long AUDIT_CLIENT_STOPPING_ERROR = 1091;
    
    public static final long REGISTRY_INTIALIZATION_ERROR = 1092;
    
    public static final long REGISTRY_TRUSTED_SERVICE_WRITE_ERROR = 1093;
    
    public static final long COMMAND_EXECUTION_ERROR = 1094;
    
    public static final long INVALID_USER_URL_ERROR = 1095;
    
    public static final long INVALID_USER_IDENTITY_ERROR = 1096;
    
    public static final long USER_BASE_MISMATCH_ERROR = 1097;
    
    public static final long MALFORMED_USER_IDENTITY_ERROR = 1098;
    
    public static final long MALFORMED_GROUP_IDENTITY_ERROR = 1099;
    
    public static final long GROUP_BASE_MISMATCH_ERROR = 1100;
    
    public static final long JNDI_NAMING_ERROR = 1101;
    
    public static final long INVALID_GROUP_OBJECT_CLASS_ERROR = 1102;
    
    public static final long INVALID_GROUP_URL_ERROR = 1103;
    
    public static final long GROUP_OBJECT_CLASS_CAST_ERROR = 1104;
    
    public static final long USER_OBJECT_CLASS_CAST_ERROR = 1105;
    
    public static final long INVALID_USER_OBJECT_CLASS_ERROR = 1106;
    
    public static final long MALFORMED_URL_ERROR = 1107;
    
    /**
     * Numeric codes and the String codes at the end of this interface are different types. 1108
     * can therefore never equal any of the String codes, and each kind has to be matched through
     * its own comparison.
     */
    public static final long NULL_ARGUMENT_ERROR = 1108;
    
    public static final long SOCKET_TIMEOUT_ERROR = 1109;
    
    public static final long INVALID_URL_ERROR = 1110;
    
    public static final long UNKNOWN_HOST_ERROR = 1111;
       
    public static final long CONNECTION_FAILED_ERROR = 1112;
    
    public static final long INVALID_GROUP_IDENTITY_ERROR = 1113;

    public static final long GROUP_CACHE_INFO_ERROR = 1114;
    
    public static final long INVALID_HTTP_HEADER_ERROR = 1115;

    public static final long USERNAME_UNAVAILABLE_IN_REQ_HEADER_ERROR = 1116;
    
    public static final long INTERFACE_NOT_IMPLEMENTED_ERROR = 1117;

    public static final long CUSTOM_LOGIN_CLASS_INSTANTIATE_ERROR = 1118;
    
    public static final long ATTRIBUTE_NOT_DETERMINED_ERROR = 1119;

    public static final long CREATE_INITIAL_DIRCONTEXT_ERROR = 1120;
    
    public static final long ADD_USER_MEMBERS_ERROR = 1121;
    
    public static final long WRLD_GRP_CANNOT_BE_CHILD_ERROR = 1122;
        
    public static final long GROUP_ALRDY_PARENT_ERROR = 1123;

    public static final long WRLD_GRP_CANNOT_BE_PARENT_ERROR = 1124;
    
    public static final long GROUP_ALRDY_CHILD_ERROR = 1125;
    
    public static final long WRLD_GRP_RESERVED_ERROR = 1126;
    
    public static final long EXTRNL_ID_NOT_SUPPRTD_ERROR = 1127;

    /**
     * ADD_USER_MEMBERS_ERROR at 1121 and this code at 1128 are seven apart, with the world-group
     * and external-id codes 1122 to 1127 between them.
     */
    public static final long ADD_GROUP_MEMBERS_ERROR = 1128;
    
    public static final long PRINCIPAL_AUTHORIZATION_ERROR = 1129;
    
    public static final long INVALID_ACCESS_TYPE_ERROR = 1130;
    
    public static final long MALFORMED_SCHEMA_ERROR = 1131;
    
    public static final long STRING_TRANSLATION_ERROR = 1132;
    
    public static final long GROUP_AUTHORIZATION_ERROR = 1133;
    
    public static final long USER_AUTHORIZATION_ERROR = 1134;
    
    public static final long PROVIDER_NOT_AVAILABLE_ERROR = 1135;
    
    public static final long CREATE_EXTERNAL_LINK_ERROR = 1136;
    
    public static final long UPDATE_IDENTITY_ERROR = 1137;
    
    public static final long VALIDATE_USER_BINDING_ERROR = 1138;
    
    public static final long METHOD_NOT_SUPPORTED_ERROR = 1139;
    
    /**
     * This code, METHOD_NOT_SUPPORTED_ERROR at 1139 and METHOD_NOT_SUPPORTED_EPM at 1159 are
     * declared together but numbered apart. By number, 1158 and 1159 follow
     * GROUP_NOT_FOUND_WITH_PROVIDER_ERROR at 1157.
     */
    public static final long METHOD_NOT_SUPPORTED_FUSION = 1158;
    
    public static final long METHOD_NOT_SUPPORTED_EPM = 1159;
    
    public static final long CREATE_IDENTITY_FAILED_ERROR = 1140;
    
    public static final long CSS_DLL_ERROR = 1141;
    
    public static final long NEXT_LEVEL_NODE_NULL_ERROR = 1142;
    
    public static final long PREV_LEVEL_NODE_NULL_ERROR = 1143;
    
    public static final long LOAD_PROPERTIES_ERROR = 1144;
    
    public static final long SAVE_PROPERTIES_ERROR = 1145;
    
    public static final long INVALID_BASE64_BYTE_ERROR = 1146;
    
    public static final long INVALID_FILE_ERROR = 1147;
    
    public static final long INVALID_CLASS_LOADER_ERROR = 1148;

    public static final long RESOURCE_STREAM_UNAVAILABLE_ERROR = 1149;
    
    public static final long CREATE_CSSUID_ERROR = 1150;
    
    public static final long PASSWORD_VALIDATE_ERROR = 1151;
    
    public static final long WRLD_GRP_FOUND_ERROR = 1152;
    
    public static final long CUSTOM_AUTH_MODULE_INSTANTIATE_ERROR = 1153;
    
    public static final long CUSTOM_AUTHENTICATION_ERROR = 1154;
    
    public static final long USER_NOT_FOUND_WITH_PROVIDER_ERROR = 1156;
    
    public static final long GROUP_NOT_FOUND_WITH_PROVIDER_ERROR = 1157;
    
    /**
     * With the out-of-place declarations 1155, 1158, 1159 and 1161 filling the gaps, every value
     * from 1154 through 1164 is assigned once in this interface.
     */
    public static final long INIT_NOT_SUPPORTED_FUSION = 1160;
    
    public static final long ALGORITHM_UNAVAILABLE_ERROR = 1162;
    
    public static final long UNSUPPORTED_ENCODING_ERROR = 1163;
    
    public static final long CREATE_USER_WITH_AUTO_DETECT_ERROR = 1164;
    
    /**
     * No constant takes 1165, so this block ends at 1166, which is the highest numeric code below
     * the 3000 band.
     */
    public static final long ROLE_NOT_FOUND_WITH_IDENTITY_ERROR = 1166;
    
    
    
    /**
     * Errors from 3000 onwards for Registry/CMS errors
     */
    public static final long INIT_CSS_FAIL_ERROR = 3000;
    
    /**
     * The 3000 band jumps from 3002 to 3008 and then to 3022. The values in between have no
     * constant here, so a new registry code can take one of them only after checking the whole
     * file.
     */
    public static final long INIT_CMS_FAIL_ERROR = 3001;
    
    public static final long UNABLE_TO_CONNECT_TO_CMS_SUBSYS = 3002;
    
    public static final long NV_DOWN_ERROR = 3008;
    
    public static final long PROVIDER_NOT_INITIALIZED_ERROR = 3022;
    
    public static final long SEARCH_ORDER_NOT_CONFIGURED_ERROR = 3023;
    
    public static final long LOGGER_PROPERTIES_NOT_FOUND_ERROR = 3024;

    /**
     * CSS errors resolved while configuring directory
     */
    public static final long CONFIGURATION_ERROR = 3500;
    
    /**
     * Every value from 3500 through 3527 is assigned in one gap-free run, and 3528 is the first
     * free value after it.
     */
    public static final long CLASS_LOADER_UNAVAILABLE_ERROR = 3501;
    
    public static final long REQ_FILE_NOT_FOUND_ERROR = 3502;
    
    public static final long XML_GENERAL_ERROR = 3503;
    
    public static final long CSS_CONFIG_FILE_ERROR = 3504;
    
    public static final long IO_ERROR = 3505;
    
    public static final long SECURITY_AGENT_NOT_CONFIGURED_ERROR = 3506;
    
    public static final long INVALID_CREDENTIALS_ERROR = 3507;
    
    public static final long INVALID_DOMAIN_DNS_ERROR = 3508;
    
    public static final long INVALID_HOST_PORT_BASEDN_ERROR = 3509;
    
    public static final long INVALID_BASEDN_USERDN_ERROR = 3510;
    
    public static final long INVALID_PORT_ERROR = 3511;
    
    public static final long INVALID_CONFIG_ANON_BIND_ERROR = 3512;
    
    public static final long INVALID_CONFIG_ERROR = 3513;
    
    public static final long ANONY_BIND_NOT_SUPRTD_ERROR = 3514;
    
    public static final long INVALID_BASEDN_ERROR = 3515;
    
    public static final long INVALID_PROVIDER_TYPE_ERROR = 3516;
    
    public static final long INVALID_ID_ATTR_ERROR = 3517;
    
    public static final long INVALID_USER_FILTER_ERROR = 3518;
    
    public static final long INVALID_ATTRS_ERROR = 3519;
    
    public static final long USR_SRCH_PERFMNCE_ERROR = 3520;
    
    public static final long INVALID_GRP_FILTR_ERROR = 3521;
    
    public static final long GRP_SRCH_PERFMNCE_ERROR = 3522;
    
    public static final long LDAP_CMD_PATH_NOT_FOUND_ERROR = 3523;
    
    public static final long ERROR_POPULATING_AES_KEY_TO_REGISTRY = 3524;

    public static final long JPS_PROVIDER_INITIALIZATION_ERROR = 3525;
    
    public static final long DUPLICATE_DIRECTORY_ERROR = 3526;
    
    public static final long INVALID_BASEDN_USERDN_PWD_ERROR = 3527;
    
     
    /**
     * Errors from 4501 onwards for MSAD specific errors.
     */
    public static final long PRIMARY_GROUP_ID_ERROR = 4501;
    
    /**
     * MSAD codes form the contiguous run 4501 to 4506. The band starts at 4501, and no constant
     * here takes 4500.
     */
    public static final long MSAD_ATTRIBUTE_ERROR = 4502;
    
    public static final long USER_ACCOUNT_EXPIRED_ERROR = 4503;
    
    public static final long MSAD_PAGINATION_ERROR = 4504;
    
    public static final long DOMAIN_CONTROLLER_NOT_FOUND_ERROR = 4505;
    
    public static final long INVALID_SID_ERROR = 4506;
    
    /** 
     * Errors added from 5000 onwards for DB Connector errors
     */
    public static final long DB_POOL_COMMUNICATION_ERROR = 5001;
    
    /**
     * DB connector codes occupy 5001 through 5004 without gaps, and no constant here takes 5000.
     */
    public static final long DB_NOT_AVAILABLE_ERROR = 5002;
    
    public static final long DB_GET_POOL_ERROR = 5003;   
    
    public static final long DB_INCOMPATIBLE_PROVIDER_ERROR = 5004; 
    
    /** 
     * Errors added from 5500 onwards for NTLM errors
     */
    public static final long UNABLE_TO_FIND_CONTROLLER_FOR_DOMAIN_ERROR = 5502;
    
    /**
     * The NTLM band begins at 5502 with UNABLE_TO_FIND_CONTROLLER_FOR_DOMAIN_ERROR, so no constant
     * here takes 5500 or 5501; 5502 to 5504 are contiguous.
     */
    public static final long NTLM_REMOTE_ERROR = 5503;  
    
    public static final long REMOTE_SERVER_COMMUNICATION_ERROR = 5504;  
    
    
    /**
     * Errors from 6001 onwards for SAP errors
     */
    public static final long SAP_POOL_CREATE_ERROR = 6001;
    
    /**
     * SAP codes run contiguously from 6001 to 6009. This is the last band before the admin codes
     * starting at 6501.
     */
    public static final long SAP_ARCHIVE_ABSENT_ERROR = 6002;
    
    public static final long SAP_FUNCTION_CREATE_ERROR = 6003;
    
    public static final long SAP_AUTHENTICATION_ERROR = 6004;
    
    public static final long INVALID_SAP_TICKET_ERROR = 6005;
    
    public static final long INVALID_SAP_KEYSTORE_ERROR = 6006;
    
    public static final long SAP_CERTIFICATE_LOAD_ERROR = 6007;
    
    public static final long SAP_KEYSTORE_PERMISSION_ERROR = 6008;
    
    public static final long SAP_JAR_DLL_FILE_ERROR = 6009;
    
    /**
     * 6501 onwards, are reserved for "Admin" class error codes
     */
    
    public static final long INVALID_DELEGATED_LIST_ERROR = 6501;
    
    /**
     * This code is declared second in the block but numbered 6522, between
     * PROJECT_DOES_NOT_EXIST_ERROR at 6521 and REMOVE_PROJECT_FAILED_ERROR at 6523. That is why
     * the declared sequence below steps from 6521 straight to 6523.
     */
    public static final long INVALID_ROLE_ERROR = 6522;
    
    public static final long PASSWORD_CHANGE_FAILED_ERROR = 6502;
    
    public static final long PASSWORD_MISMATCH_ERROR = 6503;
    
    public static final long INVALID_ROLE_URL_ERROR = 6504;
    
    public static final long INVALID_PROJECT_URL_ERROR = 6505;
    
    public static final long INVALID_APP_URL_ERROR = 6506;
    
    public static final long INVALID_EXTERNAL_URL_ERROR = 6507;
    
    public static final long INVALID_ROLE_OBJECT_CLASS_ERROR = 6508;
    
    public static final long ROLE_OBJECT_CLASS_CAST_ERROR = 6509;
    
    public static final long MALFORMED_ROLE_IDENTITY_ERROR = 6510;
    
    public static final long ROLE_BASE_MISMATCH_ERROR = 6511;
    
    public static final long ROLE_NOT_FOUND_ERROR = 6512;
    
    public static final long INVALID_ROLE_IDENTITY_ERROR = 6513;
    
    public static final long PROD_TYPE_MISMATCH_ROLE_ERROR = 6514;
    
    public static final long UNABLE_TO_RETRIEVE_ROLE_ERROR = 6515;
    
    public static final long COPY_PROVISIONING_ERROR = 6516;
    
    public static final long PRODUCT_MISMATCH_ERROR = 6517;
    
    public static final long INVALID_APP_ID_ERROR = 6518;
    
    public static final long APP_NOT_FOUND_ERROR = 6519;
    
    public static final long PROCESS_REGISTRATION_FAILED_ERROR = 6520;
    
    public static final long PROJECT_DOES_NOT_EXIST_ERROR = 6521;
        
    public static final long REMOVE_PROJECT_FAILED_ERROR = 6523;
    
    public static final long REMOVE_APP_FAILED_ERROR = 6524;
    
    public static final long INVALID_PROJECT_ID_ERROR = 6525;
    
    public static final long APP_ALREADY_EXISTS_ERROR = 6526;
    
    public static final long GET_ROLE_LIST_ERROR = 6527;
    
    public static final long CREATE_ROLE_NODE_ERROR = 6528;
    
    public static final long GET_ROLE_LIST_FOR_ENTRIES_ERROR = 6529;
    
    public static final long ADMIN_ROLE_UNAVAILABLE_ERROR = 6530;
    
    public static final long MOVE_APP_ERROR = 6531;
    
    public static final long REMOVE_ATTR_FROM_LIST_ERROR = 6532;
    
    public static final long USER_DELEGATED_ADMIN_ERROR = 6533;
    
    public static final long GET_PROJECTS_ERROR = 6534;
    
    public static final long ACTIVATE_GROUP_ERROR = 6535;
    
    public static final long ACTIVATE_USER_ERROR = 6536;
    
    public static final long GRP_ALREADY_EXISTS_ERROR = 6537;
    
    public static final long ADD_NATIVE_GROUP_ERROR = 6538;
    
    public static final long ROLE_ALREADY_EXISTS_ERROR = 6539;
    
    /**
     * Declared between 6539 and 6540, this code numerically follows INVALID_PRODUCT_TYPE_ERROR at
     * 6566. Counting it and 6522, every value from 6501 through 6572 is assigned exactly once.
     */
    public static final long ROLE_VERSION_MISMATCH = 6567;
    
    public static final long ADD_NATIVE_ROLE_ERROR = 6540;
    
    public static final long USER_ALREADY_EXISTS_ERROR = 6541;
    
    public static final long EMAIL_NOT_VALID_ERROR = 6542;
    
    public static final long ADD_NATIVE_USER_ERROR = 6543;
    
    public static final long DEACTIVATE_GROUP_ERROR = 6544;
    
    public static final long DEACTIVATE_USER_ERROR = 6545;
    
    public static final long ADMIN_USR_RESERVED_ERROR = 6546;
    
    public static final long USER_SELF_ACTION_ERROR = 6547;
    
    public static final long DELETE_NATIVE_GROUP_ERROR = 6548;
    
    public static final long DELETE_NATIVE_USER_ERROR = 6549;
    
    public static final long DELETE_NATIVE_ROLE_ERROR = 6550;
    
    public static final long PRE_CONFIGURE_ROLE_RESERVED_ERROR = 6551;
    
    public static final long REMOVE_ROLE_RELATION_ERROR = 6552;
    
    public static final long ID_NOT_NATIVE_TYPE_ERROR = 6553;
    
    public static final long SET_PASSWORD_ERROR = 6554;
    
    public static final long REMOVE_MEMBERS_ERROR = 6555;
    
    public static final long UPDATE_NATIVE_GROUP_ERROR = 6556;
    
    public static final long UPDATE_NATIVE_USER_ERROR = 6557;
    
    public static final long UPDATE_NATIVE_ROLE_ERROR = 6558;
    
    public static final long NO_ID_FOR_ROLE_ERROR = 6559;
    
    public static final long DELEGATE_LIST_ERROR = 6560;
    
    public static final long LIST_ALREADY_EXISTS_ERROR = 6561;
    
    public static final long ADD_DELEGATE_LIST_ERROR = 6562;
    
    public static final long UPDATE_DELEGATE_LIST_ERROR = 6563;
    
    public static final long DELETE_DELEGATE_LIST_ERROR = 6564;
    
    public static final long GET_DELEGATE_LIST_ERROR = 6565;
    
    public static final long INVALID_PRODUCT_TYPE_ERROR = 6566;
    
    public static final long DEL_MEMBERS_NOT_FOUND = 6568;

    public static final long GRP_MEMBERS_NOT_FOUND = 6569;
    
    public static final long ROLE_MEMBERS_NOT_FOUND = 6570;
    
    public static final long APPL_DOES_NOT_EXIST = 6571;
   
    public static final long ROLE_NOT_FOUND_WITH_PROD_TYPE_ERROR = 6572;
    
    /**
     * 7406 lies well outside the 6501 to 6572 run it is declared in, and outside every other band
     * in this interface. A range test over the admin block, such as 6501 to 6572, leaves it out.
     */
    public static final long NO_APPS_FOUND_ROLE_CRTN_ERROR = 7406;
    
    /** 
     * Errors added from 9000 onwards for AutoDetection Errors
     */
    
    public static final long AUTO_DETECTION_ERROR = 9000;
    
    /**
     * Codes 9000 through 9016 are contiguous. This band is declared before the 8000 band; Java
     * fixes each constant from its own initializer, so declaration order changes neither values
     * nor keys.
     */
    public static final long ROLE_MAPPING_XML_UTIL_ERROR = 9001;
    
    public static final long EPM_ROLE_MAPPER_ERROR = 9002;
    
    public static final long JPS_ID_STORE_ERROR = 9003;
    
    public static final long JPS_POLICY_STORE_ERROR = 9004;
    
    public static final long JPS_ID_MGMT_ERROR = 9005;
    
    public static final long JPS_USER_ASSERTION_ERROR = 9006;
    
    public static final long JPS_SUBJECT_CONVERSION_ERROR = 9007;
    
    public static final long ROLE_TAG_NOT_FOUND = 9008;
    
    public static final long CIRCULAR_REFERENCE_IN_ROLES = 9009;
    
    public static final long JPS_LOGIN_MODULE_ERROR = 9010;
    
    public static final long JPS_USER_ASSERTION_LOGIN_ERROR = 9011;
    
    public static final long JPS_POLICY_STORE_GETROLES_ERROR = 9012;
    
    public static final long JPS_INITIALIZATION_ERROR = 9013;
    
    public static final long JPS_AUTH_PROXY_USER_ERROR = 9014;
    
    public static final long GET_USERS_ERROR = 9015;
    
    public static final long GET_GROUPS_ERROR = 9016;
    
    
    /** 
     * Errors added from 8001 onwards for Import Export Errors
     */
    
    public static final long APPL_AND_PROJ_DOES_NOT_EXIST = 8001;
    
    /**
     * Import and export codes run from 8001 to 8019 without gaps, and no constant takes 8000. The
     * band ends below both the 9000 band declared above it and DATA_ACCESS_LAYER_ERROR at 10000.
     */
    public static final long TRC_AND_ERR_LOG_FILE_CANNOT_BE_SAME = 8002;
    
    public static final long PASSWORD_ENCRPT_FAILED = 8003;
    
    public static final long IE_PROP_FILE_NOT_FOUND_ERROR = 8004;
    
    public static final long IMPORT_ERRORS_EXCEED_LIMIT = 8005;
    
    public static final long INVALID_IMPRT_FILE_FORMAT = 8006;
    
    public static final long INVALID_CMS_HOST_OR_PORT = 8007;
    
    public static final long INVALID_DATA_FILE = 8008;
    
    public static final long INVALID_IMPORT_OPERATION = 8009;
    
    public static final long INVALID_IMPORT_MAX_ERRORS = 8010;
    
    public static final long IMPORT_STRM_DOES_NOT_EXIST = 8011;
    
    public static final long INVALID_IMPORT_FILE = 8012;
    
    public static final long APPLN_SHOULD_ASSIGNED_TO_PROJ_ERROR = 8013;
    
    public static final long EXPORT_STRM_DOES_NOT_EXIST = 8014;
    
    public static final long INVALID_EXPORT_FILE = 8015;
    
    public static final long INVALID_PROP_VALUE = 8016;
    
    public static final long XML_ATTRIB_MISSING_OR_EMPTY = 8017;
    
    public static final long EX_WHILE_READ_FRM_INPUT_STRM = 8018;
    
    /**
     * This is the last code of the 8000 band. The next numeric code declared is
     * DATA_ACCESS_LAYER_ERROR at 10000, and no constant takes the values 9017 to 9999 or 8020 to
     * 8999.
     */
    public static final long ERR_WHILE_PARSE_INPUT_STRM = 8019;
    
    /** 
     * Errors added from 10000 onwards for Data Access Layer Errors
     */
        
    public static final long DATA_ACCESS_LAYER_ERROR = 10000;
    
   /***
    * 
    * This is the list of the different arguments used by CSSError
    * 
    */
      
    /**
     *Token argument
     */
    
    public static final String TOKEN_ARG = ERROR_ARG_PREFIX + "token";
    
    /**
     *Name argument
     */
    
    public static final String NAME_ARG = ERROR_ARG_PREFIX + "name";
    
    /**
     *fromAppId argument
     */
    
    public static final String FROM_APP_ID_ARG = ERROR_ARG_PREFIX + "fromAppId";
    
    /**
     *toAppId argument
     */
    
    public static final String TO_APP_ID_ARG = ERROR_ARG_PREFIX + "toAppId";
    
    /**
     *principal argument
     */
    
    public static final String PRINCIPAL_ARG = ERROR_ARG_PREFIX + "principal";
    
    /**
     *applicationId argument
     */
    
    public static final String APP_ID_ARG = 
            ERROR_ARG_PREFIX + "applicationId";
    
    /**
     *projectId argument
     */
    
    public static final String PROJECT_ID_ARG = 
            ERROR_ARG_PREFIX + "projectId";
    
    /**
     *userName argument
     */
    
    public static final String USER_NAME_ARG = 
            ERROR_ARG_PREFIX + "userName";
    
    /**
     *userId argument
     */
    
    public static final String USER_ID_ARG = 
            ERROR_ARG_PREFIX + "userId";
    
    /**
     *baseList argument
     */
    
    public static final String BASE_LIST_ARG = 
            ERROR_ARG_PREFIX + "baseList";
    
    /**
     *appendList argument
     */
    
    public static final String APPEND_LIST_ARG = 
            ERROR_ARG_PREFIX + "appendList";
    
    /**
     *groupList argument
     */
    
    public static final String GROUP_LIST_ARG = 
            ERROR_ARG_PREFIX + "groupList";
    
    /**
     *userList argument
     */
    
    public static final String USER_LIST_ARG = 
            ERROR_ARG_PREFIX + "userList";
    
    /**
     *cssUserIF argument
     */
    
    public static final String CSSUSERIF_ARG = 
            ERROR_ARG_PREFIX + "cssUserIF";
    
    /**
     *identity argument
     */
    
    public static final String IDENTITY_ARG = 
            ERROR_ARG_PREFIX + "identity";
    
    /**
     *providerType argument
     */
    
    public static final String PROVIDER_TYPE_ARG = 
            ERROR_ARG_PREFIX + "providerType";
    
    /**
     *attributeName argument
     */
    
    public static final String ATTRIBUTE_NAME_ARG = 
            ERROR_ARG_PREFIX + "attributeName";
        
    /**
     *entryType argument
     */
    
    public static final String ENTRY_TYPE_ARG =
            ERROR_ARG_PREFIX + "entryType";
    
    /**
     *objectId argument
     */
    
    public static final String OBJECT_ID_ARG = 
            ERROR_ARG_PREFIX + "objectID";
    
    /**
     *Bundle argument
     */
    
    public static final String BUNDLE_ARG = ERROR_ARG_PREFIX + "bundle";
    
    /**
     *Key argument
     */
    
    public static final String KEY_ARG = ERROR_ARG_PREFIX + "key";
    
    /**
     *Default message argument
     */
    
    public static final String DEFAULT_MESSAGE_ARG = 
            ERROR_ARG_PREFIX + "defaultMessage";
    
    /**
     * Lookup array argument
     */
    public static final String LOOKUP_ARRAY_ARG = ERROR_ARG_PREFIX + "lookupArray";
    
    /**
     * Argument to specify SAP Client
     */
    public static final String SAP_CLIENT_ARG = ERROR_ARG_PREFIX + "sapclient";
    
    /**
     * Argument to specify SAP Function
     */
    public static final String FUNCTION_ARG = ERROR_ARG_PREFIX + "function";
    
    /**
     * Argument to specify Groups Table
     */
    public static final String GROUPS_TABLE_ARG = ERROR_ARG_PREFIX + "groupsTable";
    
    /**
     * Argument to specify Environment
     */
    public static final String ENVIRONMENT_ARG = ERROR_ARG_PREFIX + "environment";
    
    /**
     * Argument to specify Context
     */
    public static final String CONTEXT_ARG = ERROR_ARG_PREFIX + "context";
    
   /**
    * Constant to specify loginName argument.
    */
    public static final String LOGIN_NAME_ARG = ERROR_ARG_PREFIX + "loginName";
    
    /**
     * Constant to specify email argument
     */
    public static final String EMAIL_ARG = ERROR_ARG_PREFIX + "email";
    
    /**
     * Constant to specify first Name argument
     */
    public static final String FIRST_NAME_ARG = ERROR_ARG_PREFIX + "firstName";
    
    /**
     * Constant to specify last name argument
     */
    public static final String LAST_NAME_ARG = ERROR_ARG_PREFIX + "lastName";
    
    /**
     * Constant for specifying the product type
     */
    public static final String PRODUCT_TYPE_ARG = ERROR_ARG_PREFIX + "productType";
    
    /**
     * Constant for specifying the old password.
     */
    public static final String OLD_PASSWORD_ARG = ERROR_ARG_PREFIX + "oldPassword";
    
    /**
     * Constant for specifying the new password.
     */
    public static final String NEW_PASSWORD_ARG = ERROR_ARG_PREFIX + "newPassword";
    
    /**
     * Constant for specifying the password.
     */
    public static final String PASSWORD_ARG = ERROR_ARG_PREFIX + "password";
    
    /**
     * Constant for specifying the group name.
     */
    public static final String GROUP_NAME_ARG = ERROR_ARG_PREFIX + "groupName";
    
    /**
     * Constant for specifying the role name.
     */
    public static final String ROLE_NAME_ARG = ERROR_ARG_PREFIX + "roleName";
    
    /**
     * Constant for specifying the delegated list name.
     */
    public static final String DELEGATED_LIST_NAME_ARG = ERROR_ARG_PREFIX + "delListName";
    
    /**
     * Constant for specifying the array of identities.
     */
    public static final String IDENTITIES_ARG = ERROR_ARG_PREFIX + "identities";
    
    /**
     * Constant for specifying the cssRoleInfo.
     */
    public static final String ROLE_INFO_ARG = ERROR_ARG_PREFIX + "roleInfo";
    
    /**
     * Constant for specifying the entry identities.
     */
    public static final String ENTRY_IDENTITIES_ARG = ERROR_ARG_PREFIX + "entryIds";
   
    /**
     * Constant for specifying the creation time in millis.
     */
    public static final String CREATION_TIME_ARG = ERROR_ARG_PREFIX + "creationTime";
    
    /**
     * Constant for specifying the Log Level.
     */
    public static final String LOG_LEVEL_ARG = ERROR_ARG_PREFIX + "logLevel";
    
    /**
     * Constant for specifying the group info.
     */
    public static final String GROUP_INFO_ARG =  ERROR_ARG_PREFIX + "groupInfo";
    
    /**
     * Constant for specifying the CSS XML.
     */
    public static final String CSS_XML_ARG =  ERROR_ARG_PREFIX + "cssXml";
    
    /**
     * Constant for specifying the user info.
     */
    public static final String USER_INFO_ARG =  ERROR_ARG_PREFIX + "userInfo";
     
    /**
     * Constant for specifying the User.
     */
    public static final String USER_ARG =  ERROR_ARG_PREFIX + "user";

     /**
     * Constant for specifying the Domain.
     */
    public static final String DOMAIN_ARG =  ERROR_ARG_PREFIX + "domain";
    
     /**
     * Constant for specifying the ObjectClass.
     */
    public static final String OBJECTCLASS_ARG =  ERROR_ARG_PREFIX + "objectclass";
     
      /**
     * Constant for specifying the Directory Context.
     */
    public static final String DIR_CONTEXT_ARG =  ERROR_ARG_PREFIX + "directoryContext";
    
      /**
     * Constant for specifying the Relative distinguished name.
     */
    public static final String RDN_ARG =  ERROR_ARG_PREFIX + "rdn";
    
      /**
     * Constant for specifying the URL.
     */
    public static final String URL_ARG =  ERROR_ARG_PREFIX + "url";
    
    /**
     * Constant for specifying the Application Instance.
     */
    public static final String APP_INSTANCE_ARG =  ERROR_ARG_PREFIX + "appInstance";
    
     /**
     * Constant for specifying the array of Group Identities.
     */
    public static final String GROUP_IDS_ARG = ERROR_ARG_PREFIX + "groupIds";
    
     /**
     * Constant for specifying the array of User Identities.
     */
    public static final String USER_IDS_ARG = ERROR_ARG_PREFIX + "userIds";
    
    /**
     * Constant for specifying the EntryIdentity.
     */
    public static final String ENTRY_IDENTITY_ARG = ERROR_ARG_PREFIX + "entryIdentity"; 
    
    /**
     * Constant for specifying the array of Application Identities.
     */
    public static final String APP_IDS_ARG = ERROR_ARG_PREFIX + "appIds";  
    
    /**
     * Constant for specifying the Role.
     */
    public static final String ROLE_ARG = ERROR_ARG_PREFIX + "role"; 
    
    /**
     * Constant for specifying the XML Input Stream.
     */
    public static final String XML_IN_STREAM_ARG = ERROR_ARG_PREFIX + "xmlIn";
    
    /**
     * Constant for specifying the Application CallBack URL.
     */
    public static final String APP_CALL_BACK_URL_ARG = ERROR_ARG_PREFIX + "appCallBackUrl";
    
    /**
     * Constant for specifying the Config URL.
     */
     public static final String CONFIG_URL_ARG =  ERROR_ARG_PREFIX + "configUrl";
    
    
    /**
     * Unlike the numeric codes above, this is an argument key whose suffix carries an extra
     * operation. segment. The concatenation yields error.css.arg.operation.createRole, so a bundle
     * entry for it must use that whole dotted form.
     */
    public static final  String CREATE_ROLE = 
            ERROR_ARG_PREFIX + "operation.createRole";
    
    /**
     * This produces error.css.arg.operation.updateUsrGrpMbr. If looked up through a
     * ResourceBundle, keys match exactly and case-sensitively, so the abbreviated suffix has to
     * appear in the bundle character for character.
     */
    public static final  String UPDATE_USER_GRP_MBR =
            ERROR_ARG_PREFIX + "operation.updateUsrGrpMbr";
    
     /**
      * -1 is below every other numeric code here, all of which are positive, so it cannot collide
      * with an assigned code. It also differs from 0, the default value of an uninitialized long
      * field.
      */
     public static final  long   DEPRECATED_ERROR_CODE = -1; 
     
    
    /**
     * List of known error codes
     */
    
    public static final String NULL_PRINCIPAL = "001";
    /**
     * These codes are Strings, so their leading zeros are kept and "002" and "2" are different
     * values. Comparison should use equals. Integer.parseInt would turn "002" into 2 and drop the
     * three-digit form the bands rely on.
     */
    public static final String PRINCIPAL_NOT_AUTHORIZED = "002";
    public static final String UN_SUPPORTED_VENDOR = "003";
    public static final String COMMUNICATION_EXCEPTION = "004";
    public static final String GENERAL_EXCEPTION = "005";
    public static final String UPDATE_FAILED_LIST="006";
    public static final String NULL_EMPTY_ID="007";
    /**
     * Generic String codes stop at "008", well inside the 001 to 050 range the header reserves for
     * them, so "009" through "050" have no constant yet.
     */
    public static final String INVALID_ID = "008";
    
    /**
     * "051" to "055" are contiguous and sit at the start of the 051 to 100 range the header
     * assigns to this interface's own errors.
     */
    public static final String DATABASE_COMPONENT_NULL = "051";
    public static final String CSS_XML_NULL_IN_REGISTRY = "052";
    public static final String FAILED_TO_GET_CLASS_LOADER = "053";
    public static final String FAILED_TO_LOAD_FILE = "054";
    public static final String INVALID_CSS_XML = "055";    
    
    /**
     * User String codes run from "101" through "116" without gaps, inside the header's 101 to 150
     * range.
     */
    public static final String NULL_EMPTY_USER_IDENTITIES = "101";
    public static final String USER_NOT_FOUND_WITH_ID = "102";
    public static final String NULL_USER = "103";
    public static final String NULL_EMPTY_USER_NAME = "104";
    public static final String USER_PASSWORD_ENCRYPTION_FAILED = "105";
    /**
     * This String code "106" is unrelated to the long USER_ALREADY_EXISTS_ERROR at 6541. The names
     * differ only by suffix, so the type at the use site decides which one is meant.
     */
    public static final String USER_ALREADY_EXISTS = "106";
    public static final String ADMIN_USER_DE_ACTIVATION_EXCEPTION = "107";
    public static final String USER_SELF_DE_ACTIVATE = "108";
    public static final String ADMIN_USER_DELETE_EXCEPTION = "109";
    public static final String USER_SELF_DELETE = "110";
    public static final String DELETE_USER_FAILED = "111";
    /**
     * The String code "112" and the long INVALID_USER_IDENTITY_ERROR at 1096 are separate
     * constants of different types, and neither can be used where the other is expected.
     */
    public static final String INVALID_USER_IDENTITY = "112";
    public static final String NULL_EMPTY_PASSWORD = "113";
    public static final String INVALID_NATIVE_USER_IDENTITY = "114";
    public static final String ADMIN_USER_UPDATE_EXCEPTION = "115";
    public static final String INVALID_USER_SRCH_FILTER = "116";
    
    
    /**
     * Group String codes run contiguously from "151" through "163", inside the header's 151 to 200
     * range.
     */
    public static final String NULL_GROUP = "151"; 
    public static final String NULL_EMPTY_GROUP_NAME = "152";
    public static final String WORLD_GROUP_NAME_RESERVED = "153";
    public static final String GROUP_NAME_ALREADY_EXISTS = "154";
    public static final String ADD_GROUP_MEMBERSHIP_FAILED = "155";
    public static final String NULL_EMPTY_GROUP_IDENTITIES = "156";
    public static final String WORLD_GROUP_DELETE_EXCEPTION = "157";
    public static final String DELETE_GROUP_FAILED = "158";
    /**
     * "159" is independent of INVALID_GROUP_IDENTITY_ERROR at 1113. Changing either value leaves
     * the other untouched.
     */
    public static final String INVALID_GROUP_IDENTITY = "159";
    public static final String GROUP_NOT_FOUND_WITH_ID = "160";
    public static final String GET_GROUP_MEMBERSHIP_FAILED = "161"; 
    public static final String DELETE_GROUP_MEMBERSHIP_FAILED = "162";
    public static final String INVALID_GROUP_SRCH_FILTER = "163";
    
  
    /**
     * Role String codes run contiguously from "201" through "213", inside the header's 201 to 250
     * range.
     */
    public static final String NULL_ROLE = "201";
    public static final String NULL_EMPTY_ROLE_NAME = "202";
    public static final String NULL_EMPTY_PRODUCT_TYPE = "203";
    public static final String ROLE_NAME_ALREADY_EXISTS = "204";
    public static final String PRODUCT_CODE_MISMATCH = "205";
    public static final String ADD_ROLE_MEMBERSHIP_FAILED = "206";
    public static final String NULL_EMPTY_ROLE_IDENTITIES = "207";
    public static final String ROLE_NOT_FOUND_WITH_ID = "208";
    public static final String DELETE_ROLE_FAILED = "209";
    /**
     * "210" is independent of the long INVALID_ROLE_IDENTITY_ERROR at 6513 in the admin band.
     */
    public static final String INVALID_ROLE_IDENTITY = "210";
    public static final String PRE_CONFIG_ROLE_UPDATE = "211";
    public static final String DELETE_ROLE_MEMBERS_FAILED = "212";
    public static final String INVALID_ROLE_SRCH_FILTER = "213";
  
    /**
     * Delegated list String codes use "251" through "257" without gaps, inside the header's 251 to
     * 300 range.
     */
    public static final String NULL_DELEGATED_LIST = "251";
    public static final String NULL_EMPTY_DL_NAME = "252";
    public static final String DL_NAME_ALREADY_EXISTS = "253";
    public static final String DL_MEMBERSHIP_ADD_FAILED = "254";
    public static final String INVALID_DL_LIST_NAME = "255";
    public static final String GET_DL_BY_NAME_FAILED = "256";
    public static final String DL_MEMBERSHIP_DELETE_FAILED = "257";
    
    /**
     * Admin String codes run contiguously from "301" through "309", inside the header's 301 to 350
     * range.
     */
    public static final String NULL_EMPTY_APPLICATION_ID = "301";
    public static final String FROM_AND_TO_APP_SAME = "302";
    public static final String FROM_AND_TO_APP_PRODUCT_MISMATCH = "303";
    public static final String FROM_AND_TO_APP_VERSION_MISMATCH = "304";
    /**
     * "305" is separate from APP_NOT_FOUND_ERROR at 6519 and from APPL_DOES_NOT_EXIST at 6571. The
     * three share a theme in their names but not a value or a type in common.
     */
    public static final String APP_NOT_FOUND = "305";
    public static final String ADMIN_DEPROV_ADMIN_ROLE = "306";
    public static final String GROUP_NOT_PROV_FOR_APP = "307";
    public static final String USER_NOT_PROV_FOR_APP = "308";
    /**
     * "309" is the highest String code. The next free code in this band is "310", well under the
     * band's upper bound of "350".
     */
    public static final String PROVISIONING_FAILED = "309";
    
}
