/*
 * Constants for a users table: each of twelve columns has a 1-based position and a name, in the
 * same order, so a row can be read or written by index or by name.
 */
package com.brinera.css.store.schema;

/**
 * Describes CSS_USERS table properties: the column indexes and column names
 * in the database table.
 */
public class CSS_USERS {

	public final static int IDENTITY_INDEX = 1;

	public final static int NAME_INDEX = 2;

	/**
	 * PASSWORD sits at position 3, between NAME and FIRSTNAME, and every later index depends on
	 * this order.
	 */
	public final static int PASSWORD_INDEX = 3;

	public final static int FIRSTNAME_INDEX = 4;

	public final static int LASTNAME_INDEX = 5;

	public final static int DESCRIPTION_INDEX = 6;

	public final static int EMAIL_INDEX = 7;

	public final static int ACCOUNTSTATUS_INDEX = 8;

	public final static int CREATEDBY_INDEX = 9;

	public final static int UPDATEDBY_INDEX = 10;

	public final static int CREATEDTIMESTAMP_INDEX = 11;

	public final static int UPDATEDTIMESTAMP_INDEX = 12;

	public final static String IDENTITY = "IDENTITY";

	public final static String NAME = "NAME";

	/**
	 * LOWER_NAME has a name but no *_INDEX, so unlike the other columns it has no fixed position
	 * here.
	 */
	public final static String LOWER_NAME = "LOWER_NAME";

	public final static String PASSWORD = "PASSWORD";

	public final static String FIRSTNAME = "FIRSTNAME";

	public final static String LASTNAME = "LASTNAME";

	public final static String DESCRIPTION = "DESCRIPTION";

	public final static String EMAIL = "EMAIL";

	public final static String ACCOUNTSTATUS = "ACCOUNTSTATUS";

	public final static String CREATEDBY = "CREATEDBY";

	public final static String UPDATEDBY = "UPDATEDBY";

	public final static String CREATEDTIMESTAMP = "CREATEDTIMESTAMP";

	public final static String UPDATEDTIMESTAMP = "UPDATEDTIMESTAMP";

}
