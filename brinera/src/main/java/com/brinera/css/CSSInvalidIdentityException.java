package com.brinera.css;

import java.util.Map;

/**
 * Exception class for CSS invalid identity exception
 * 
 */

public class CSSInvalidIdentityException extends CSSException {

    /**
     * Constructs a new CSSException with VERBOSE detailed identity or permission error message
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     */
    public CSSInvalidIdentityException(Map context, String className , String methodName , String errCode) {

    	// Delegates only. CSSException picks the message key from the context's operation key,
    	// logs, and removes LOG_LEVEL from the context. This class adds a distinct type to catch.
    	super(context, className, methodName, errCode);
    }
    
    /**
     * Constructs a new CSSException with invalid identity in the error messages and parent exception
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     */
    public CSSInvalidIdentityException(Map context, String className , String methodName , String errCode, Throwable rootExcep) {

    	// The root is kept only in CSSException's own field, and its trace is printed after this
    	// one.
    	super(context, className, methodName, errCode, rootExcep);
    }

    /**
     * Constructs a new CSSException with invalid identity in the error messages, parent exception and parameters for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     * @param param1
     */
    public CSSInvalidIdentityException(Map context, String className , String methodName , String errCode, Throwable rootExcep, Object param1) {

    	super(context, className, methodName, errCode, rootExcep, param1);
    }
    
    /**
     * Constructs a new CSSException with invalid identity in the error messages, 
     * 			parent exceptioon and parameters for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     * @param params
     */
    public CSSInvalidIdentityException(Map context, String className , String methodName , String errCode, Throwable rootExcep, Object[] params) {

    	// CSSException keeps this array without copying, and a DO_NOT_LOG entry suppresses logging
    	// unless FINER is on.
    	super(context, className, methodName, errCode, rootExcep, params);
    }

    /**
     * Constructs a new CSSException with invalid identity in the error messages and single parameter for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param param1
     */
    public CSSInvalidIdentityException(Map context, String className , String methodName , String errCode, Object param1) {
       		
    	super(context, className, methodName, errCode, param1);
    }

    /**
     * Constructs a new CSSException with invalid identity in the error messages and multiple parameters.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param params
     */
    public CSSInvalidIdentityException(Map context, String className , String methodName , String errCode, Object[] params) {
    
    	// A bare null here does not compile against the Throwable overload. On the DEFAULT-key
    	// path params is discarded for {operation key or UNKNOWN, UNKNOWN}.
    	super(context, className, methodName, errCode, params);
    }
    
    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSInvalidIdentityException(long areaCode, long errCode) {
        super(areaCode, errCode);
    }

    public CSSInvalidIdentityException(long areaCode, long errCode, Throwable rootExcep) {
        super(areaCode, errCode, rootExcep);
    }

    public CSSInvalidIdentityException(long areaCode, long errCode, String[] args) {
        super(areaCode, errCode, args);
    }

    public CSSInvalidIdentityException(long areaCode, long errCode, String[] args, Throwable rootExcep) {
        super(areaCode, errCode, args, rootExcep);
    }
}
