package com.brinera.css;

/**
 * This exception is thrown on provider registration failures.
 *
 */
public class CSSRegistrationException extends CSSException {

	/**
	 * FQCN is passed to the superclass by every constructor that takes a bundle id and error code.
	 */
	private static final String FQCN = CSSRegistrationException.class.getName();

	/**
	 * This field is separate from any superclass field of the same name. No constructor here
	 * assigns it, so it stays 80 unless a subclass changes it.
	 */
	protected long errorCode=80L;

	/**
	 *
	 * @param message message or exception description
	 */
	public CSSRegistrationException(String message) {

		super(message);
	}

	/**
	 * @param message message or exception description
	 * @param errorCode error code
	 */
	public CSSRegistrationException(String message, long errorCode) {

		// The errorCode argument goes to the superclass, not to the field declared above.
		super(message, errorCode);
	}

	/**
	 * @param t specifies exception
	 */
	public CSSRegistrationException(Throwable t) {

		super(t);
	}

	/**
	 * @param s message or exception description
	 * @param throwable specifies exception
	 */
	public CSSRegistrationException(String s, Throwable throwable) {

		super(s, throwable);
	}

	/**
	 * @param bundleName id of ResourcesBundle
	 * @param errorCode error code
	 */
	public CSSRegistrationException(long bundleName, long errorCode) {

		// bundleName is a numeric bundle id, not a name. errorCode selects the message within that
		// bundle.
		super(FQCN, bundleName, errorCode);
	}

	/**
	 * @param bundleName id of ResourcesBundle
	 * @param errorCode error code
	 * @param variableName values passed to get the parametersized error text
	 */
	public CSSRegistrationException(long bundleName, long errorCode, String[] variableName) {

		// variableName supplies the values substituted into the parameterised message text, in
		// order.
		super(FQCN, bundleName, errorCode, variableName);
	}
	/**
	 * @param bundleName id of ResourcesBundle
	 * @param errorCode error code
	 * @param variableName values passed to get the parametersized error text
	 * @param logLevel logging level
	 */
	public CSSRegistrationException(long bundleName, long errorCode, String[] variableName, int logLevel) {

		super(FQCN, bundleName, errorCode, variableName, logLevel);
	}
	/**
	 * @param bundleName id of ResourcesBundle
	 * @param errorCode error code
	 * @param throwable specifies exception
	 */
	public CSSRegistrationException(long bundleName, long errorCode, Throwable throwable) {

		super(FQCN, bundleName, errorCode, throwable);
	}


	/**
	 * @param bundleName id of ResourcesBundle
	 * @param errorCode error code
	 * @param throwable specifies exception
	 * @param logLevel logging level
	 */
	public CSSRegistrationException(long bundleName, long errorCode, Throwable throwable, int logLevel) {

		super(FQCN, bundleName, errorCode, throwable, logLevel);
	}

	/**
	 * @param bundleName id of ResourcesBundle
	 * @param errorCode error code
	 * @param variableName values passed to get the parametersized error text
	 * @param throwable specifies exception
	 */
	public CSSRegistrationException(long bundleName, long errorCode, String[] variableName, Throwable throwable) {

		super(FQCN, bundleName, errorCode, variableName, throwable);
	}

	/**
	 * @param bundleName id of ResourcesBundle
	 * @param errorCode error code
	 * @param variableName values passed to get the parametersized error text
	 * @param throwable specifies exception
	 * @param logLevel logging level
	 */
	public CSSRegistrationException(long bundleName, long errorCode, String[] variableName, Throwable throwable, int logLevel) {

		super(FQCN, bundleName, errorCode, variableName, throwable, logLevel);
	}

	/**
	 * @param bundleName id of ResourcesBundle
	 * @param errorCode error code
	 * @param logLevel logging level
	 */
	public CSSRegistrationException(long bundleName, long errorCode, int logLevel) {

		super(FQCN, bundleName, errorCode, logLevel);
	}

	/**
	 * Creates the exception with no message, cause or codes.
	 */
	public CSSRegistrationException() {

		super();
	}
}
