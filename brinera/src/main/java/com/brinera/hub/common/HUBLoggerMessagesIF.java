/*
 * Holds three message-bundle names and a list of message codes, each a public static final String
 * holding a five-digit number. The codes are grouped under section comments that name the ranges
 * 75000-75999, 85000-85999 and 95000-95999, plus a one-entry debug section whose single code,
 * 11111, lies outside all three. The class has no logic and no state: nothing here loads a bundle
 * or formats text. Every code value in the file is distinct, so a given number matches exactly one
 * constant name.
 */
package com.brinera.hub.common;

/**
 * Every member is static and constant, so the fields are read through the class name and there is
 * no reason to create an instance.
 */
public class HUBLoggerMessagesIF {
    /**
     * Each bundle name is a compile-time constant, so classes compiled against it hold a copy of
     * the text and keep the old value until they are recompiled themselves.
     */
    static public  final String errorMessageBundle   = "com.brinera.hub.common.i18n.HUBErrorMessages";
    static public  final String debugMessageBundle   = "com.brinera.hub.common.i18n.HUBDebugMessages";
    static public  final String logMessageBundle   = "com.brinera.hub.common.i18n.HUBLogMessages";
    
    // ------------------------------------------------------------------
    // RANGE: 75000 - 75999
    // ------------------------------------------------------------------    
    static public  final String DBCALLABLESTMT_SQL_NOARGS                 = "75000";
    /**
     * From DBCALLABLESTMT_SQL_NOARGS above through 75076, the codes sit in the 75000-75999 range.
     * Because they are Strings, they must be compared with equals. Sorting them sorts text, which
     * matches numeric order only while every code has five digits.
     */
    static public  final String DBCALLABLESTMT_SQL_TWOARGS                = "75001";
    static public  final String DBCALLABLESTMT_SQL_THREEARGS              = "75002";
    /**
     * The retry codes 75003-75006 are consecutive. Like every constant here, each name must keep
     * its own number, because two names sharing a value could not be told apart.
     */
    static public  final String RETRY_LOGIC                               = "75003";
    static public  final String FAILED_RETRY_LOGIC                        = "75004";
    static public  final String RETRY_EXECUTE_BATCH                       = "75005";
    static public  final String RETRY_SETOUT_PARAMVALUES                  = "75006";
    static public  final String INVOKE_REGISTER_OUTPARAMETER              = "75007";
    /**
     * Pool-related codes appear in both the 75000 and 95000 ranges. For example,
     * CONNECTIONPOOL_NO_VALIDATION here is 75008 while POOL_INFORMATION below is 95004, so the
     * range alone does not group codes by subject.
     */
    static public  final String CONNECTIONPOOL_NO_VALIDATION              = "75008";
    static public  final String CONNECTION_AVAILABILITY_INPOOL            = "75009";
    static public  final String ACQUIRED_CONNECTION_FROM_POOL             = "75010";
    static public  final String RETURNING_DBCONNECTION_FROMPOOL           = "75011";
    static public  final String REFRESH_BY_REMOVING_CONNECTIONS           = "75012";     
    static public  final String ABORT_CONNECTIONS                         = "75013";
    static public  final String CLEANUP_CONNECTIONS_FROMPOOL              = "75014";
    /**
     * No constant in this file has the value 75015; the numbering resumes at 75016 with the
     * prepared-statement codes.
     */
    static public  final String PREPAREDSTMT_SQL_NOARGS                   = "75016";
    static public  final String PREPAREDSTMT_SQL_AND_AUTOGENKEY_ARG       = "75017";
    static public  final String PREPAREDSTMT_SQL_AND_TWO_ARGS             = "75018";
    static public  final String PREPAREDSTMT_SQL_AND_THREE_ARGS           = "75019";
    static public  final String PREPAREDSTMT_SQL_AND_COLINDEX_ARG         = "75020"; 
    static public  final String PREPAREDSTMT_SQL_AND_COLNAME_ARG          = "75021"; 
    /**
     * These two codes, 75022 and 75023, come just before the per-type INVOKE_SET_* codes. Those
     * run in one unbroken block from 75024 to 75052.
     */
    static public  final String CALLABLESTMT_SET_VARIABLE_VALUES          = "75022";
    static public  final String PREPAREDSTMT_SET_VARIABLE_VALUES          = "75023";
    /**
     * The numeric suffixes only separate names that would otherwise clash. For example,
     * INVOKE_SET_NULL_1 is 75024 and INVOKE_SET_NULL_2 is 75025; within this file the suffix has
     * no meaning beyond keeping the names apart.
     */
    static public  final String INVOKE_SET_NULL_1                         = "75024";
    static public  final String INVOKE_SET_NULL_2                         = "75025";
    static public  final String INVOKE_SET_BOOLEAN                        = "75026";
    static public  final String INVOKE_SET_BYTE                           = "75027";
    static public  final String INVOKE_SET_SHORT                          = "75028";
    static public  final String INVOKE_SET_INT                            = "75029";
    static public  final String INVOKE_SET_LONG                           = "75030";
    static public  final String INVOKE_SET_FLOAT                          = "75031";
    static public  final String INVOKE_SET_DOUBLE                         = "75032";
    static public  final String INVOKE_SET_BIG_DECIMAL                    = "75033";
    static public  final String INVOKE_SET_STRING                         = "75034";
    static public  final String INVOKE_SET_DATE_1                         = "75035";
    static public  final String INVOKE_SET_DATE_2                         = "75036";
    static public  final String INVOKE_SET_TIME_1                         = "75037";
    static public  final String INVOKE_SET_TIME_2                         = "75038";
    static public  final String INVOKE_SET_TIMESTAMP_1                    = "75039";
    static public  final String INVOKE_SET_TIMESTAMP_2                    = "75040";
    static public  final String INVOKE_SET_ASCII_STREAM                   = "75041";
    static public  final String INVOKE_SET_BIN_STREAM                     = "75042";
    static public  final String INVOKE_SET_OBJECT_1                       = "75043";
    static public  final String INVOKE_SET_OBJECT_2                       = "75044";
    static public  final String INVOKE_SET_OBJECT_3                       = "75045";
    static public  final String INVOKE_SET_CHAR_STREAM                    = "75046";
    static public  final String INVOKE_SET_URL                            = "75047";
    static public  final String INVOKE_SET_UNICODE_STREAM                 = "75048"; 
    static public  final String INVOKE_SET_REF                            = "75049";
    static public  final String INVOKE_SET_BLOB                           = "75050";
    static public  final String INVOKE_SET_CLOB                           = "75051";
    static public  final String INVOKE_SET_ARRAY                          = "75052";
    static public  final String DEFAULT_OPTION_STMT                       = "75053";
    static public  final String TWO_ARGS_STMT                             = "75054";
    static public  final String THREE_ARGS_STMT                           = "75055";
    /**
     * CREATE_DATA_SOURCE (75056) is a separate code from the three CREATE_*_DATASOURCE codes at
     * 95010-95012. Names that look alike do not share values, so each must be referenced by its
     * exact name.
     */
    static public  final String CREATE_DATA_SOURCE						  = "75056";
    static public  final String DATABASE_INFORMATION                      = "75057";
    static public  final String DB_POOL_PROPERTIES						  = "75058";
    static public  final String EXIT_CREATE_DATASOURCE                    = "75059";
    static public  final String ENTRY_GET_DATASOURCE                      = "75060";
    static public  final String POOL_IDENTIFIED                           = "75061";
    /**
     * DBPOOL_INVALID_KEY (75062) is distinct from INVALID_KEY (95016) and RETURN_INVALID_KEY
     * (95017).
     */
    static public  final String DBPOOL_INVALID_KEY                        = "75062";
    static public  final String ENTRY_DB_CONNECTION                       = "75063";
    static public  final String ENTRY_NEW_CONNECTION                      = "75064";
    static public  final String ENTRY_REMOVE_DATA_SOURCE				  = "75065";
    static public  final String ENTRY_REMOVE_ALL_DATASOURCES              = "75066";
    static public  final String HUB_REQUEST_CHAR_ENCODING                 = "75067";
    static public  final String OVERRIDE_LOCALE                           = "75068";
    static public  final String CSS_EXCEPTION                             = "75069";
    static public  final String NAMING_EXCEPTION                          = "75070";
    static public  final String ERROR_HELP_RESOURCE                       = "75071";
    static public  final String R_R_SYNC_UPDATE_INSTANCES                 = "75072";
    static public  final String VALUE_IS_REGISTRY_DIRTY_FLAG              = "75073";
    static public  final String NONEXISTENT_KEY_IN_PROPS                  = "75074"; 
    static public  final String HSS_DB_CLEANUP                            = "75075";
    /**
     * 75076 is the highest code in the first range, so a constant appended here would take 75077
     * if it is to keep the block consecutive.
     */
    static public  final String UNABLE_2_CLEANUP_HSSDB                    = "75076";
    
    // ------------------------------------------------------------------
    // ------------------- debug messages --------------------------------------------
    // ------------------------------------------------------------------
           static public  final String TEST_DEBUG                         = "11111";
    
    // ----------------------------- Error messages ----------------------------
    // RANGE: 85000 - 85999
    // ----------------------------------------------------------------------
           static public  final String FAILED_2_ENABLE_TRACE              = "85000";
           /**
            * Together with FAILED_2_ENABLE_TRACE just above, this block runs from 85000 to 85009
            * with no gaps, so the next number in sequence is 85010.
            */
           static public  final String ERROR_MAPPING_FILE                 = "85001";
           static public  final String ERROR_LOADING_PROPS                = "85002";
           static public  final String NON_EXISTENT_HELP_FILE             = "85003";
           static public  final String UNAVAILABLE_SYSTEM9                = "85004";
           static public  final String FAILED_2_INITIALIZE_CSS            = "85005";
           static public  final String FAILED_HSS_INITIALIZATION_NO_POOL  = "85006";
           static public  final String FAILED_NATIVE_DIR_MIGR             = "85007";
           static public  final String UNABLE_2_UPDATE_NATIVE_MIGR_STATE  = "85008";
           static public  final String UNABLE_2_UPGRADE_NATIVE_DIR        = "85009";

    // -------------------------- Log messages -------------------------------
    // RANGE: 95000 - 95999
    // -----------------------------------------------------------------------
           static public  final String LOGGER_INITIALIZATION_CHECK               = "95000"; 
           static public  final String FAILED_OUTPARAMETER_CALLABLE_STMT         = "95001"; 
           static public  final String FAILED_CONNECTION_POOL_MONITOR            = "95002";
           static public  final String FAILED_UNINITIALIZED_CONNECTION_POOL_MONITORS  = "95003";
           static public  final String POOL_INFORMATION                          = "95004";
           static public  final String UNABLE_2_RETRIEVE_MONITOR                 = "95005";
           static public  final String UNABLE_2_INITIALIZE_MONITORS              = "95006";
           static public  final String UNINITIALIZED_MONITORS                    = "95007";
           static public  final String INVALID_SETTER                            = "95008";
           static public  final String POOL_EXISTS_GIVEN_KEY                     = "95009";
           static public  final String CREATE_ORACLE_DATASOURCE                  = "95010";
           static public  final String CREATE_DB2_DATASOURCE                     = "95011"; 
           static public  final String CREATE_SQL_DATASOURCE                     = "95012";
           static public  final String TRACE_ENABLE                              = "95013";
           static public  final String REMOVE_OLD_CONNECTIONS_FROM_POOL          = "95014";
           static public  final String RETURN_FRESH_CONN_FROM_POOL               = "95015";
           static public  final String INVALID_KEY                               = "95016";
           static public  final String RETURN_INVALID_KEY                        = "95017";
           static public  final String REMOVED_POOL                              = "95018";
           static public  final String HUB_CONTEXT_INITIALIZE                    = "95019";
           static public  final String UNABLE_2_LOAD_HUBCONSTANTS                = "95020";
           static public  final String EXCEPTION_THROWN                          = "95021";
           static public  final String HSS_INITIALIZATION                        = "95022";
           static public  final String FAILED_HSS_INITIALIZATION_RECONFIGURE     = "95023";
           static public  final String UNABLE_2_INITIALIZE_CONNECTIONPOOL        = "95024";
           static public  final String SYSTEM9_UPDATION                          = "95025";
           static public  final String UPDATE_CAS_CACHE                          = "95026";
           static public  final String SUCCESSFUL_CAS_CACHE_UPDATION             = "95027";
           static public  final String CSS_INITIALIZATION                        = "95028";
           static public  final String NATIVE_DIR_MIGRATION_SUCCESSFUL           = "95029";
           static public  final String NATIVE_DIR_MIGR_NOT_CONFIGURED            = "95030";
           static public  final String HSS_NO_OPTION_4_NATIVE_MIGR               = "95031";
           
           /**
            * These last constants carry their modifiers in a different order, which does not
            * change what they declare. They extend the same 95000 sequence, and 95034 is the
            * highest code in it.
            */
           static public final String RMI_START                                  = "95032";
           static public final String RMI_END                                    = "95033";
           static public final String UNABLE_TO_LINK_DB_TO_SHARED_SERVICES       = "95034";
}
