package com.brinera.css.store.schema;

/**
 * CSS_IDENTITY table contains all the user and group identities.
 */

public class CSS_IDENTITY {

	/**
	 * Single-column table, so index 1 is the only position.
	 */
	public final static int IDENTITY_INDEX = 1;

	public final static String IDENTITY = "IDENTITY";

}
