/*
 * Constants for a roles table: column positions 1 to 8 and the matching column names, listed in
 * the same order, for addressing a column by index or by name.
 */
package com.brinera.css.store.schema;

public class CSS_ROLES {
	
	public static final int IDENTITY_INDEX = 1;
	
	public static final int ROLE_ID_INDEX = 2;
	
	public static final int PRODUCTCODE_INDEX = 3;
	
	public static final int PRE_CONFIG_STATUS_INDEX = 4;
	
	public static final int CREATEDBY_INDEX = 5;
	
	public static final int UPDATEDBY_INDEX = 6;
	
	public static final int CREATEDTIMESTAMP_INDEX = 7;
	
	public static final int UPDATEDTIMESTAMP_INDEX = 8;
	
	/**
	 * Each name pairs with the *_INDEX of the same stem. PRODUCTCODE has no underscore, unlike
	 * PRODUCT_CODE in the applications table.
	 */
	public static final String IDENTITY = "IDENTITY";
	
	public static final String ROLE_ID = "ROLE_ID";
	
	public static final String PRODUCTCODE = "PRODUCTCODE";
	
	public static final String PRE_CONFIG_STATUS = "PRE_CONFIG_STATUS";
	
	public static final String CREATEDBY = "CREATEDBY";
	
	public static final String UPDATEDBY = "UPDATEDBY";
	
	public static final String CREATEDTIMESTAMP = "CREATEDTIMESTAMP";
	
	public static final String UPDATEDTIMESTAMP = "UPDATEDTIMESTAMP";

}
