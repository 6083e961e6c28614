package com.brinera.css;

import java.util.Map;

/**
 * Exception class for CSS illegal argument exception
 * 
 */

public class CSSIllegalArgumentException extends CSSException {

	/**
	 * Fixed serialization id. Changing it makes instances serialized earlier unreadable.
	 */
	static final long serialVersionUID = 3273919906039534557L;

	/**
	 * Constructs a new CSSException with VERBOSE detailed illegal argument message
	 * @param context
	 * @param className
	 * @param methodName
	 * @param errCode
	 */
	public CSSIllegalArgumentException(Map context, String className , String methodName , String errCode) {

		// Like every constructor in this class, this only delegates. CSSException resolves the
		// key, builds the message, logs, and removes LOG_LEVEL from the context. Here the message
		// parameter is always UNKNOWN.
		super(context, className, methodName, errCode);
	}

	/**
	 * Constructs a new CSSException with illegal argument in the error messages and parent exception
	 * @param context
	 * @param className
	 * @param methodName
	 * @param errCode
	 * @param rootException
	 */
	public CSSIllegalArgumentException(Map context, String className , String methodName , String errCode, Throwable rootExcep) {

		super(context, className, methodName, errCode, rootExcep);
	}

	/**
	 * Constructs a new CSSException with illegal argument in the error messages, parent exception and parameters for logging.
	 * @param context
	 * @param className
	 * @param methodName
	 * @param errCode
	 * @param rootException
	 * @param param1
	 */
	public CSSIllegalArgumentException(Map context, String className , String methodName , String errCode, Throwable rootExcep, Object param1) {

		// On the DEFAULT-key path the root's message becomes the second parameter, and param1 is
		// replaced by the operation key.
		super(context, className, methodName, errCode, rootExcep, param1);
	}

	/**
	 * Constructs a new CSSException with illegal argument in the error messages,
	 * 			parent exceptioon and parameters for logging.
	 * @param context
	 * @param className
	 * @param methodName
	 * @param errCode
	 * @param rootException
	 * @param param1
	 */
	public CSSIllegalArgumentException(Map context, String className , String methodName , String errCode, Throwable rootExcep, Object[] param1) {

		super(context, className, methodName, errCode, rootExcep, param1);
	}

	/**
	 * Constructs a new CSSException with illegal argument in the error messages and single parameter for logging.
	 * @param context
	 * @param className
	 * @param methodName
	 * @param errCode
	 * @param param1
	 */
	public CSSIllegalArgumentException(Map context, String className , String methodName , String errCode, Object param1) {

		// A Throwable passed as the fifth argument picks the root-exception overload instead of
		// this one. With FINER off, DO_NOT_LOG suppresses logging here.
		super(context, className, methodName, errCode, param1);
	}

	/**
	 * Constructs a new CSSException with illegal argument in the error messages and multiple parameters.
	 * @param context
	 * @param className
	 * @param methodName
	 * @param errCode
	 * @param params
	 */
	public CSSIllegalArgumentException(Map context, String className , String methodName , String errCode, Object[] params) {

		super(context, className, methodName, errCode, params);
	}

	/**
	 * Numeric forms: area code, error code, optional message arguments and cause (see
	 * CSSException).
	 */
	public CSSIllegalArgumentException(long areaCode, long errCode) {
		super(areaCode, errCode);
	}

	public CSSIllegalArgumentException(long areaCode, long errCode, String[] args) {
		super(areaCode, errCode, args);
	}

	public CSSIllegalArgumentException(long areaCode, long errCode, String[] args, Throwable rootExcep) {
		super(areaCode, errCode, args, rootExcep);
	}
}
