/*
 * Signals a failure during cloud configuration setup as a CSSException subtype. Each constructor
 * forwards its arguments unchanged to the superclass constructor with the same parameter list. The
 * overloads differ only in whether a cause and one or many message parameters are supplied.
 */
package com.brinera.css.cloud;

import com.brinera.css.CSSException;

import java.util.Map;

public class CSSCloudConfigurationException extends CSSException{

	/**
	 * Carries the log context, source class and method, error code, underlying cause and message
	 * parameters. EPMCssCloudReconfigurationUtil uses this form, passing the caught exception's
	 * message as the only parameter.
	 */
	public CSSCloudConfigurationException(Map context, String sourceClass,
			String sourceMethod, String errorCode, Throwable thrown,
			Object[] messageParams) {
		super(context, sourceClass, sourceMethod, errorCode, thrown, messageParams);
	}

	public CSSCloudConfigurationException(Map context, String sourceClass,
			String sourceMethod, String errorCode, Throwable thrown,
			Object messageParam) {
		super(context, sourceClass, sourceMethod, errorCode, thrown, messageParam);
	}

	public CSSCloudConfigurationException(Map context, String sourceClass,
			String sourceMethod, String errorCode, Throwable thrown) {
		super(context, sourceClass, sourceMethod, errorCode, thrown);
	}

	/**
	 * The forms without a Throwable suit failures that have no underlying exception to chain.
	 */
	public CSSCloudConfigurationException(Map context, String sourceClass,
			String sourceMethod, String errorCode, Object[] messageParams) {
		super(context, sourceClass, sourceMethod, errorCode, messageParams);
	}

	public CSSCloudConfigurationException(Map context, String sourceClass,
			String sourceMethod, String errorCode, Object messageParam) {
		super(context, sourceClass, sourceMethod, errorCode, messageParam);
	}

	/**
	 * The minimal form, holding only the context, source location and error code.
	 */
	public CSSCloudConfigurationException(Map context, String sourceClass,
			String sourceMethod, String errorCode) {
		super(context, sourceClass, sourceMethod, errorCode);
	}

}
