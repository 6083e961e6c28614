/*
 * A CSSException subtype that adds no fields or behaviour. Code can catch configuration failures
 * apart from other CSS errors, while handlers of CSSException still receive them. Each constructor
 * forwards its arguments, in the order given, to the CSSException constructor of the same shape.
 */
package com.brinera.css.common.configuration;

import com.brinera.css.CSSException;

import java.util.Map;

/**
 * Thrown when the CSS configuration cannot be read, parsed or applied. The context forms pass
 * their arguments unchanged to CSSException; the numeric forms take an area code and an error code.
 */
public class CSSConfigurationException extends CSSException {

	/**
	 * Takes the message parameters as an array together with the cause; the next overload takes a
	 * single parameter instead.
	 */
	public CSSConfigurationException(Map context, String sourceClass,
			String sourceMethod, String errorCode, Throwable thrown,
			Object[] messageParams) {
		super(context, sourceClass, sourceMethod, errorCode, thrown, messageParams);
	}

	public CSSConfigurationException(Map context, String sourceClass,
			String sourceMethod, String errorCode, Throwable thrown,
			Object messageParam) {
		super(context, sourceClass, sourceMethod, errorCode, thrown, messageParam);
	}

	/**
	 * The same two forms as above, but without a cause.
	 */
	public CSSConfigurationException(Map context, String sourceClass,
			String sourceMethod, String errorCode, Object[] messageParams) {
		super(context, sourceClass, sourceMethod, errorCode, messageParams);
	}

	public CSSConfigurationException(Map context, String sourceClass,
			String sourceMethod, String errorCode, Object messageParam) {
		super(context, sourceClass, sourceMethod, errorCode, messageParam);
	}

	public CSSConfigurationException(Map context, String sourceClass,
			String sourceMethod, String errorCode) {
		super(context, sourceClass, sourceMethod, errorCode);
	}

	/**
	 * The numeric forms pass the area code and error code through, followed by any argument array
	 * and root cause.
	 */
	public CSSConfigurationException(long areaCode, long errCode) {
		super(areaCode, errCode);
	}

	public CSSConfigurationException(long areaCode, long errCode, Throwable rootExcep) {
		super(areaCode, errCode, rootExcep);
	}

	public CSSConfigurationException(long areaCode, long errCode, String[] args) {
		super(areaCode, errCode, args);
	}

	public CSSConfigurationException(long areaCode, long errCode, String[] args, Throwable rootExcep) {
		super(areaCode, errCode, args, rootExcep);
	}

}
