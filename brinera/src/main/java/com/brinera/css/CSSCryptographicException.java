package com.brinera.css;

import java.util.Map;

/**
 * CSSCryptographicException is thrown when a custom provider throws a
 * Cryptographic exception.
 *
 */
public class CSSCryptographicException extends CSSException {


	/**
	 * Constructor to instantiate the exception object with specified parameters
	 *
	 * @param context Map Context storing meta-information that get passed across various subsystems for logging ,exception generation etc.
	 * @param sourceClass String Source class at which this constructor is invoked.
	 * @param sourceMethod String Source method at which this constructor is invoked.
	 * @param resourceKey String Ehnacom Message Key.
	 */
	public CSSCryptographicException(Map context, String sourceClass, String sourceMethod, String resourceKey) {
		super(context, sourceClass, sourceMethod, resourceKey);
	}

	/**
	 * Constructor to instantiate the exception object with specified parameters
	 *
	 * @param context Map Context storing meta-information that get passed across various subsystems for logging ,exception generation etc.
	 * @param sourceClass String Source class at which this constructor is invoked.
	 * @param sourceMethod String Source method at which this constructor is invoked.
	 * @param resourceKey String Ehnacom Message Key.
	 * @param subEx Throwable Short for a "sub-exception," the wrapper exception which the CSSCryptographicException class is extending.
	 */
	public CSSCryptographicException(Map context, String sourceClass, String sourceMethod, String resourceKey, Throwable subEx) {
		super(context, sourceClass, sourceMethod, resourceKey, subEx);
	}

	/**
	 * Constructor to instantiate the exception object with specified parameters
	 *
	 * @param context Map Context storing meta-information that get passed across various subsystems for logging ,exception generation etc.
	 * @param sourceClass String Source class at which this constructor is invoked.
	 * @param sourceMethod String Source method at which this constructor is invoked.
	 * @param resourceKey String Ehnacom Message Key.
	 * @param subEx Throwable Short for a "sub-exception," the wrapper exception which the CSSCryptographicException class is extending.
	 * @param arg Object to be used to get the locale specific message from the properties file
	 */
	public CSSCryptographicException(Map context, String sourceClass, String sourceMethod, String resourceKey, Throwable subEx, Object arg) {
		super(context, sourceClass, sourceMethod, resourceKey, subEx, arg);
	}

	/**
	 * Constructor to instantiate the exception object with specified parameters
	 *
	 * @param context Map Context storing meta-information that get passed across various subsystems for logging ,exception generation etc.
	 * @param sourceClass String Source class at which this constructor is invoked.
	 * @param sourceMethod String Source method at which this constructor is invoked.
	 * @param resourceKey String Ehnacom Message Key.
	 * @param subEx Throwable Short for a "sub-exception," the wrapper exception which the CSSCryptographicException class is extending.
	 * @param args Object[] Object array to be used to get the locale specific message from the properties file
	 */
	public CSSCryptographicException(Map context, String sourceClass, String sourceMethod, String resourceKey, Throwable subEx, Object[] args) {
		super(context, sourceClass, sourceMethod, resourceKey, subEx, args);
	}

	/**
	 * Constructor to instantiate the exception object with specified parameters
	 *
	 * @param context Map Context storing meta-information that get passed across various subsystems for logging ,exception generation etc.
	 * @param sourceClass String Source class at which this constructor is invoked.
	 * @param sourceMethod String Source method at which this constructor is invoked.
	 * @param resourceKey String Ehnacom Message Key.
	 * @param arg Object object to be used to get the locale specific message from the properties file
	 */
	public CSSCryptographicException(Map context, String sourceClass, String sourceMethod, String resourceKey, Object arg) {
		super(context, sourceClass, sourceMethod, resourceKey, arg);
	}

	/**
	 * Constructor to instantiate the exception object with specified parameters
	 *
	 * @param context Map Context storing meta-information that get passed across various subsystems for logging ,exception generation etc.
	 * @param sourceClass String Source class at which this constructor is invoked.
	 * @param sourceMethod String Source method at which this constructor is invoked.
	 * @param resourceKey String Ehnacom Message Key.
	 * @param arg Object array to be used to get the locale specific message from the properties file
	 */
	public CSSCryptographicException(Map context, String sourceClass, String sourceMethod, String resourceKey, Object[] arg) {
		super(context, sourceClass, sourceMethod, resourceKey, arg);
	}
}
