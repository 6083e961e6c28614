package com.brinera.css;

import java.util.Map;

/**
 * CSSCommunicationException is thrown when the subsystem is unable to talk to the container.
 *
 */
public class CSSCommunicationException extends CSSException {

	/**
	 * Changing this value makes previously serialized instances of this class fail to deserialize.
	 */
	static final long serialVersionUID = -3536785570136448299L;

	/**
	 * Constructor to instantiate the exception object with specified parameters
	 *
	 * @param context Map Context storing meta-information that get passed across various subsystems for logging ,exception generation etc.
	 * @param sourceClass String Source class at which this constructor is invoked.
	 * @param sourceMethod String Source method at which this constructor is invoked.
	 * @param resourceKey String Ehnacom Message Key.
	 */
	public CSSCommunicationException(Map context, String sourceClass, String sourceMethod, String resourceKey) {
		// All arguments go unchanged to CSSException, which resolves the resource key and builds
		// the message.
		super(context, sourceClass, sourceMethod, resourceKey);
	}

	/**
	 * Constructor to instantiate the exception object with specified parameters
	 *
	 * @param context Map Context storing meta-information that get passed across various subsystems for logging ,exception generation etc.
	 * @param sourceClass String Source class at which this constructor is invoked.
	 * @param sourceMethod String Source method at which this constructor is invoked.
	 * @param resourceKey String Ehnacom Message Key.
	 * @param subEx Throwable Short for a "sub-exception," the wrapper exception which the CSSCommunicationException class is extending.
	 */
	public CSSCommunicationException(Map context, String sourceClass, String sourceMethod, String resourceKey, Throwable subEx) {
		// A bare null as the fifth argument does not compile. The Throwable, Object and Object[]
		// overloads make it ambiguous, so cast it to the intended type.
		super(context, sourceClass, sourceMethod, resourceKey, subEx);
	}

	/**
	 * Constructor to instantiate the exception object with specified parameters
	 *
	 * @param context Map Context storing meta-information that get passed across various subsystems for logging ,exception generation etc.
	 * @param sourceClass String Source class at which this constructor is invoked.
	 * @param sourceMethod String Source method at which this constructor is invoked.
	 * @param resourceKey String Ehnacom Message Key.
	 * @param subEx Throwable Short for a "sub-exception," the wrapper exception which the CSSCommunicationException class is extending.
	 * @param arg Object to be used to get the locale specific message from the properties file
	 */
	public CSSCommunicationException(Map context, String sourceClass, String sourceMethod, String resourceKey, Throwable subEx, Object arg) {
		// A null last argument selects the Object[] overload rather than this one, because
		// Object[] is more specific than Object.
		super(context, sourceClass, sourceMethod, resourceKey, subEx, arg);
	}

	/**
	 * Constructor to instantiate the exception object with specified parameters
	 *
	 * @param context Map Context storing meta-information that get passed across various subsystems for logging ,exception generation etc.
	 * @param sourceClass String Source class at which this constructor is invoked.
	 * @param sourceMethod String Source method at which this constructor is invoked.
	 * @param resourceKey String Ehnacom Message Key.
	 * @param subEx Throwable Short for a "sub-exception," the wrapper exception which the CSSCommunicationException class is extending.
	 * @param args Object[] Object array to be used to get the locale specific message from the properties file
	 */
	public CSSCommunicationException(Map context, String sourceClass, String sourceMethod, String resourceKey, Throwable subEx, Object[] args) {
		// An array passed here gives one argument per element. Pass it as (Object) array to use
		// the Object overload instead.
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
	public CSSCommunicationException(Map context, String sourceClass, String sourceMethod, String resourceKey, Object arg) {
		super(context, sourceClass, sourceMethod, resourceKey, arg);
	}

	/**
	 * Constructor to instantiate the exception object with specified parameters
	 *
	 * @param context Map Context storing meta-information that get passed across various subsystems for logging ,exception generation etc.
	 * @param sourceClass String Source class at which this constructor is invoked.
	 * @param sourceMethod String Source method at which this constructor is invoked.
	 * @param resourceKey String Ehnacom Message Key.
	 * @param args Object[] Object array to be used to get the locale specific message from the properties file
	 */
	public CSSCommunicationException(Map context, String sourceClass, String sourceMethod, String resourceKey, Object[] args) {
		// Object[] overload without a cause. A single array given here spreads into separate
		// message arguments.
		super(context, sourceClass, sourceMethod, resourceKey, args);
	}

	/**
	 * Numeric forms: area code, error code, optional message arguments and cause (see
	 * CSSException).
	 */
	public CSSCommunicationException(long areaCode, long errCode) {
		super(areaCode, errCode);
	}

	public CSSCommunicationException(long areaCode, long errCode, Throwable rootExcep) {
		super(areaCode, errCode, rootExcep);
	}

	public CSSCommunicationException(long areaCode, long errCode, String[] args) {
		super(areaCode, errCode, args);
	}

	public CSSCommunicationException(long areaCode, long errCode, String[] args, Throwable rootExcep) {
		super(areaCode, errCode, args, rootExcep);
	}
}
