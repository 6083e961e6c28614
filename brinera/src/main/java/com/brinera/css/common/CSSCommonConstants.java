/*
 * Shared constants: zero-length arrays for returning empty results, string keys and values placed
 * in context maps, a delimiter string, and maximum lengths for native user, group and role fields.
 */
package com.brinera.css.common;

import java.util.HashMap;
import java.util.Map;

/** 
 * Cosntants used in the various implementation classes
 */

public class CSSCommonConstants 
{
	/**
	 * A zero-length array has no elements to change, so one instance can be shared by every caller
	 * and also passed to toArray to fix the result type.
	 */
	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	public static final CSSGroupIF[] EMPTY_GROUP_ARRAY = new CSSGroupIF[0];
	public static final CSSUserIF[] EMPTY_USER_ARRAY = new CSSUserIF[0];
	public static final CSSAppEntryIF[] EMPTY_APPENTRY_ARRAY = 
                                                       new CSSAppEntryIF[0];
    public static final String IGNORE_WILD_CARD_IN_ROLE_NAME = "IGNORE_WILD_CARD_IN_ROLE_NAME" ;
    public static final String DO_ROLE_CACHE_REFRESH = "doRoleCacheRefresh";
    /**
     * This map is not final, and one instance is handed out as the context by callers such as
     * CSSDelegatedLoginUserImpl, so any entry put into it is seen by every other user.
     */
    public static Map EMPTY_CONTEXT_MAP = new HashMap() ; 
    public static final String CLEAN_DELTA_CACHE_TABLE = "cleanDeltaCacheTable";
    public static final String IGNORE_WORLD_GROUP = "ignoreWorldGroup";
    public static final String LCMUI = "LCMUI";
    public static final String DO_NOT_LOG = "DO_NOT_LOG";
    public static final String RELATIVE_DN = "empty_rdn";
    public static final String LCM_IMPORT = "LCM_IMPORT";
    public static final String PROJECT_APP_DELIMITER = ":-:";
    public static final String  SORT_ORDER_KEY = "SORT_ORDER";  
    /**
     * Value paired with SORT_ORDER_KEY, given as the string "0" rather than a number.
     */
    public static final String   SORT_ORDER_DESC = "0";
    public static final String  ABORT_PROVIDER_NOT_REACHABLE = "abortProviderNotReachable";
    /**
     * Native user and group names allow 256, role names 1000, and descriptions 1000 for users,
     * groups and roles alike.
     */
    public static final int NATIVEUSER_NAME_MAX_LENGTH = 256;
    public static final int NATIVEUSER_PASSWORD_MAX_LENGTH = 200;
    public static final int NATIVEUSER_FIRSTNAME_MAX_LENGTH = 300;
    public static final int NATIVEUSER_LASTNAME_MAX_LENGTH = 300;
    public static final int NATIVEUSER_EMAIL_MAX_LENGTH = 200;
    public static final int NATIVEUSER_DESCRIPTION_MAX_LENGTH = 1000;
    public static final int NATIVEGROUP_NAME_MAX_LENGTH = 256;
    public static final int NATIVEGROUP_DESCRIPTION_MAX_LENGTH = 1000;
    public static final int NATIVEROLE_NAME_MAX_LENGTH = 1000;
    public static final int NATIVEROLE_DESCRIPTION_MAX_LENGTH = 1000;

}
