package com.brinera.css.common;

/*******************************************************************************
 * com.brinera.css.common.CSSLoggerCodeIF
 ******************************************************************************/
public interface CSSLoggerCodeIF {

	
	/**
	 * Prints the sql statements
	 */
	public static final String SQL_STRING = "EPMCSS-100001";

	/**
	 * Print the exception message if setAutoCommit fails
	 */
	public static final String SET_AUTO_COMMIT_FAILED = "EPMCSS-100002";
	
	/**
	 * Database DBMS VMID
	 */
	public static final String GET_VMID_SUCCESS = "EPMCSS-100003";


	/**
	 * Success message with full user DN
	 */
	public static final String USER_CREATE_SUCCESS = "EPMCSS-101001";

	/**
	 * Delete user success message with full user DN
	 */
	public static final String DELETE_USER_SUCCESS = "EPMCSS-101002";
	
	/**
	 * Delete user failed
	 */
	public static final String DELETE_USER_FAILED = "EPMCSS-101003";
    
    /**
	 * User change account status success message.
	 */
	public static final String USER_ACCOUNT_STATUS_CHANGE_SUCCESS = "EPMCSS-101009";
    
    /**
	 * User change account status failure 
	 */
	public static final String USER_ACCOUNT_STATUS_CHANGE_FAILED = "EPMCSS-101010";	
    
    /**
	 * User Roles List
	 */
	public static final String USER_ROLES_LIST = "EPMCSS-101011";

	/**
	 * Success message for creating group
	 */
	public static final String GROUP_CREATE_SUCCESS = "EPMCSS-102001";

	/**
	 * Failure message for invalid group parent group id
	 */
	public static final String ADD_PARENT_GROUP_FAILED = "EPMCSS-102002";

	/**
	 * Failure message for invalid group member id when adding a group
	 */
	public static final String ADD_GROUP_MEMBER_FAILED = "EPMCSS-102003";
	
	/**
	 * Failure message for invalid user member id when adding a group
	 */
	public static final String ADD_USER_MEMBER_FAILED = "EPMCSS-102004";
	
	/**
	 * Delete group success message
	 */
	public static final String DELETE_GROUP_SUCCESS = "EPMCSS-102005";
	
	/**
	 * Delete group failed 
	 */
	public static final String DELETE_GROUP_FAILED = "EPMCSS-102006";
	
	/**
	 * Delete parent group failed 
	 */
	public static final String DELETE_PARENT_GROUP_FAILED = "EPMCSS-102007";
	
	/**
	 * Delete group member failed 
	 */
	public static final String DELETE_GROUP_MEMBER_FAILED = "EPMCSS-102008";
	
	/**
	 * Delete user member failed 
	 */
	public static final String DELETE_USER_MEMBER_FAILED = "EPMCSS-102009";
	
	
	/**
	 * Success message for creating role
	 */
	public static final String ROLE_CREATE_SUCCESS = "EPMCSS-103001";
	
	/**
	 * Insert role locale name message
	 */
	public static final String INSERT_ROLE_LOCALE_NAME  = "EPMCSS-103002";
	
	/**
	 * Role member already exists
	 */
	public static final String ROLE_MEMBER_ALREADY_EXISTS = "EPMCSS-103003";
	
	/**
	 * Add role member failed
	 */
	public static final String ADD_ROLE_MEMBER_FAILED = "EPMCSS-103004";
	
	/**
	 * Delete role success
	 */
	public static final String DELETE_ROLE_SUCCESS = "EPMCSS-103005";
	
	/**
	 * Delete role failed
	 */
	public static final String DELETE_ROLE_FAILED = "EPMCSS-103006";
	
	/**
	 * Delete role member failed
	 */
	public static final String DELETE_ROLE_MEMBER_FAILED = "EPMCSS-103007";


	
	/**
	 * Success message for creating distribution list
	 */
	public static final String DL_CREATE_SUCCESS = "EPMCSS-104001";

	/**
	 * Failure message for adding a manageBy entry for a distribution list
	 */
	public static final String DL_MANAGEBY_ADD_FAILED = "EPMCSS-104002";

	/**
	 * Failure message for adding a group to distribution list
	 */
	public static final String DL_GROUP_MEMBER_ADD_FAILED = "EPMCSS-104003";
	
	/**
	 * Failure message for adding a user to distribution list
	 */
	public static final String DL_USER_MEMBER_ADD_FAILED = "EPMCSS-104004";
	
	
	/**
	 * Success message for delete distributionlist managebytable
	 */
	public static final String DELETE_DL_MANAGEBY = "EPMCSS-104005";
	
	
	/**
	 * Success message for delete distributionlist groupmembertable
	 */
	public static final String DELETE_DL_GROUP_MEMBER = "EPMCSS-104006";
	
	/**
	 * Success message for delete distributionlist usermembertable
	 */
	public static final String DELETE_DL_USER_MEMBER = "EPMCSS-104007";
	
	
	
	/**
	 * Message for delta cache dts method
	 */
	public static final String ADD_DELTA_CACHE_FAILED = "EPMCSS-105001";
	
	/**
	 * Message for provisioned groups for an application
	 */
	public static final String PROV_GRPS_FOR_APP_FROM_DB = "EPMCSS-106001";
	
	
}
