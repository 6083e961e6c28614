package com.brinera.css;

import java.util.Map;

/**
 * Exception class for CSS group not provisioned exception
 * 
 */

public class CSSGroupNotProvisionedException extends CSSException {

    /**
     * Constructs a new CSSException with VERBOSE detailed group not provisioned message
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     */
    public CSSGroupNotProvisionedException(Map context, String className , String methodName , String errCode) {
    	
    	// Like every constructor in this class, this only delegates. Key lookup, message, logging
    	// and removal of LOG_LEVEL from the context all happen in CSSException. The class only
    	// adds a distinct type to catch.
    	super(context, className, methodName, errCode);
    }

    /**
     * Constructs a new CSSException with group not provisioned in the error messages and parent exception
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     */
    public CSSGroupNotProvisionedException(Map context, String className , String methodName , String errCode, Throwable rootExcep) {
		
		// A Throwable as the fifth argument selects this overload, so it becomes the root
		// exception rather than a message parameter.
		super(context, className, methodName, errCode, rootExcep);
    }

    /**
     * Constructs a new CSSException with group not provisioned in the error messages, parent exception and parameters for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     * @param param1
     */
    public CSSGroupNotProvisionedException(Map context, String className , String methodName , String errCode, Throwable rootExcep, Object param1) {
		
		super(context, className, methodName, errCode, rootExcep, param1);
    }

    /**
     * Constructs a new CSSException with group not provisioned in the error messages, 
     * 			parent exceptioon and parameters for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     * @param param1
     */
    public CSSGroupNotProvisionedException(Map context, String className , String methodName , String errCode, Throwable rootExcep, Object[] param1) {
    	
		// CSSException stores this array without copying. With FINER off, a DO_NOT_LOG entry in
		// the context skips logging.
		super(context, className, methodName, errCode, rootExcep, param1);
    }
    
    /**
     * Constructs a new CSSException with group not provisioned in the error messages and single parameter for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param param1
     */
    public CSSGroupNotProvisionedException(Map context, String className , String methodName , String errCode, Object param1) {

    	// A bare null as the fifth argument does not compile, because the Throwable and Object[]
    	// overloads both apply. Cast it to the intended type.
    	super(context, className, methodName, errCode, param1);
    }

    /**
     * Constructs a new CSSException with group not provisioned in the error messages and multiple parameters.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param params
     */
    public CSSGroupNotProvisionedException(Map context, String className , String methodName , String errCode, Object[] params) {

    	super(context, className, methodName, errCode, params);
    }

    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSGroupNotProvisionedException(long areaCode, long errCode, String[] args) {
        super(areaCode, errCode, args);
    }
}
