/*
 * Positions 1 to 4 and names of the columns of a table joining an application, a member identity,
 * a role identity and a member type.
 */
package com.brinera.css.store.schema;

public class CSS_PROVISIONING_INFO {
	
	public static final int APPLICATION_ID_INDEX = 1;

	public static final int MEMBER_IDENTITY_INDEX = 2;

	public static final int ROLE_IDENTITY_INDEX = 3;

	public static final int MEMBER_TYPE_INDEX = 4;

	
	public static final String APPLICATION_ID = "APPLICATION_ID";

	public static final String MEMBER_IDENTITY = "MEMBER_IDENTITY";

	public static final String ROLE_IDENTITY = "ROLE_IDENTITY";

	public static final String MEMBER_TYPE = "MEMBER_TYPE";
}
