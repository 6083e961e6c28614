package com.brinera.css.store.schema;

/**
 * Defines database schema for the "CSS_GROUPS" table. The constants in this
 * class are the column indexes and column names in the database table.
 */
public class CSS_GROUPS {

	/**
	 * Indexes run 1 to 7 without gaps. Inserting a column means renumbering every index after it.
	 */
	public static final int IDENTITY_INDEX = 1;

	public static final int NAME_INDEX = 2;

	public static final int DESCRIPTION_INDEX = 3;

	public static final int CREATEDBY_INDEX = 4;

	public static final int UPDATEDBY_INDEX = 5;

	public static final int CREATEDTIMESTAMP_INDEX = 6;

	public static final int UPDATEDTIMESTAMP_INDEX = 7;

	public static final String IDENTITY = "IDENTITY";

	public static final String NAME = "NAME";

	/**
	 * LOWER_NAME has no index constant. It is not one of the numbered positions 1 to 7; only its
	 * name is defined.
	 */
	public static final String LOWER_NAME = "LOWER_NAME";

	public static final String DESCRIPTION = "DESCRIPTION";

	public static final String CREATEDBY = "CREATEDBY";

	public static final String UPDATEDBY = "UPDATEDBY";

	public static final String CREATEDTIMESTAMP = "CREATEDTIMESTAMP";

	public static final String UPDATEDTIMESTAMP = "UPDATEDTIMESTAMP";
}
