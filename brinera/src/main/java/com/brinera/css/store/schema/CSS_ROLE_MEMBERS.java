/*
 * Positions and names of the two columns pairing a role identity with a member identity.
 */
package com.brinera.css.store.schema;

public class CSS_ROLE_MEMBERS {
	
	public static final int ROLE_IDENTITY_INDEX = 1;
	
	public static final int MEMBER_IDENTITY_INDEX = 2;
	
	public static final String ROLE_IDENTITY = "ROLE_IDENTITY";
	
	public static final String MEMBER_IDENTITY = "MEMBER_IDENTITY";
	
}
