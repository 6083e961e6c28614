/*
 * Constants describing an applications table: each column has a 1-based position (the *_INDEX
 * values) and a column name string, so code can address a column either way. The indexes follow
 * the order of the name constants below.
 */
package com.brinera.css.store.schema;

public class CSS_APPLICATIONS {
	
	/**
	 * Positions run from 1 to 9 with no gaps, so adding a column in the middle means shifting
	 * every later index.
	 */
	public static final int APPLICATION_ID_INDEX = 1;
	
	public static final int PROJECT_ID_INDEX = 2;
	
	public static final int APPLICATION_NAME_INDEX = 3;
	
	public static final int PRODUCT_CODE_INDEX = 4;
	
	public static final int VERSION_INDEX = 5;
	
	public static final int CREATEDBY_INDEX = 6;
	
	public static final int UPDATEDBY_INDEX = 7;
	
	public static final int CREATEDTIMESTAMP_INDEX = 8;
	
	public static final int UPDATEDTIMESTAMP_INDEX = 9;
	
	public static final String APPLICATION_ID = "APPLICATION_ID";
	
	public static final String PROJECT_ID = "PROJECT_ID";
	
	public static final String APPLICATION_NAME = "APPLICATION_NAME";
	
	public static final String PRODUCT_CODE = "PRODUCT_CODE";
	
	public static final String VERSION = "VERSION";
	
	public static final String CREATEDBY = "CREATEDBY";
	
	public static final String UPDATEDBY = "UPDATEDBY";
	
	public static final String CREATEDTIMESTAMP = "CREATEDTIMESTAMP";
	
	public static final String UPDATEDTIMESTAMP = "UPDATEDTIMESTAMP";

}
