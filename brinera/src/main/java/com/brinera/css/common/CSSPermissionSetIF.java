package com.brinera.css.common;

/**
 * Holder for a set of CSS permissions.
 */
public interface CSSPermissionSetIF {

	/**
	 * Interface fields are implicitly final, so this is always null.
	 */
	public static final CSSPermissionIF theCSSPermissionIF[] = null;

}
