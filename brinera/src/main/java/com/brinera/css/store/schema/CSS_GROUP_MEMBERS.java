package com.brinera.css.store.schema;

/**
 * Defines database schema for the "CSS_GROUP_MEMBERS" table. The constants in
 * this class are the column indexes and column names in the database table.
 */
public class CSS_GROUP_MEMBERS {

	/**
	 * Indexes are 1-based positions and must stay in step with the column order used when reading
	 * or writing rows.
	 */
	public static final int GROUP_IDENTITY_INDEX = 1;

	public static final int MEMBER_IDENTITY_INDEX = 2;

	public static final int MEMBER_TYPE_ID_INDEX = 3;

	public static final String GROUP_IDENTITY = "GROUP_IDENTITY";

	public static final String MEMBER_IDENTITY = "MEMBER_IDENTITY";

	public static final String MEMBER_TYPE_ID = "MEMBER_TYPE_ID";
}
