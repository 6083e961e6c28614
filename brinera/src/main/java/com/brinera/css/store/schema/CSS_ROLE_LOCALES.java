/*
 * Column positions 1 to 5 and names for per-locale role text; LOWER_NAME is the only column listed
 * without a position.
 */
package com.brinera.css.store.schema;

public class CSS_ROLE_LOCALES {
	
	public static final int IDENTITY_INDEX = 1;
	
	public static final int NAME_INDEX = 2;
	
	public static final int LOCALE_INDEX = 3;
	
	public static final int DESCRIPTION_INDEX = 4;
	
	public static final int VERSION_INDEX = 5;
	
	public static final String IDENTITY = "IDENTITY";
	
	public static final String NAME = "NAME";
	
	public static final String LOCALE = "LOCALE";
	
	public static final String DESCRIPTION = "DESCRIPTION";
	
	public static final String VERSION = "VERSION";
	
	/**
	 * Has no *_INDEX counterpart, so it can be referred to by name only.
	 */
	public static final String LOWER_NAME = "LOWER_NAME";

}
