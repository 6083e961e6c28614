package com.brinera.css.common;

/** 
 * Constants which represents an API operation within CSS.
 */

public interface CSSOperationCodeIF {
	/**
	 * Changing any of these string values changes what stored or logged codes match.
	 */
	public static final String OPERATION_CODE_KEY = "operationCodeKey";

	public static final String DELTA_CACHE_UPDATED = "deltaCacheUpdated";

	public static final String ROLE_CACHE_UPDATED = "roleCacheUpdated";

	public static final String UNKNOWN_API_OPERATION = "000"; // Constant for
																// log statements
																// in cases
																// where API
																// operation was
																// not specified
																// or is
																// unknown.
}
