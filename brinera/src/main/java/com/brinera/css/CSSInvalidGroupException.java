package com.brinera.css;

import java.util.Map;

/**
 * Exception class for CSS invalid group exception
 * 
 */

public class CSSInvalidGroupException extends CSSException {

    /**
     * Constructs a new CSSException with VERBOSE detailed invalid group message
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     */
    public CSSInvalidGroupException(Map context, String className , String methodName , String errCode) {
        // Delegates only. All key resolution, logging and removal of LOG_LEVEL from the caller's
        // context happen in CSSException, and this class adds a type to catch.
        super(context, className, methodName, errCode);
    }
    
    /**
     * Constructs a new CSSException with group and invalid group exception and parent exception
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     */
    public CSSInvalidGroupException(Map context, String className , String methodName , String errCode, Throwable rootExcep) {
 		
    	super(context, className, methodName, errCode, rootExcep);
    }
    
    
    /**
     * Constructs a new CSSException with invalid group in the error messages, parent exception and parameters for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     * @param param1
     */
    public CSSInvalidGroupException(Map context, String className , String methodName , String errCode, Throwable rootExcep, Object param1) {

    	// On the DEFAULT-key path param1 is replaced by the operation key or UNKNOWN, and the
    	// root's message fills the second slot.
    	super(context, className, methodName, errCode, rootExcep, param1);
    }
    
    /**
     * Constructs a new CSSException with invalid group in the error messages, parent exceptioon and parameters for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     * @param param1
     */
    public CSSInvalidGroupException(Map context, String className , String methodName , String errCode, Throwable rootExcep, Object[] param1) {
  		
    	super(context, className, methodName, errCode, rootExcep, param1);
    }
    
    /**
     * Constructs a new CSSException with group and invalid group exception in the error messages and single parameter for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param param1
     */
    public CSSInvalidGroupException(Map context, String className , String methodName , String errCode, Object param1) {

    	// Unlike the Object[] overload without a root, this one honours DO_NOT_LOG when FINER
    	// logging is off.
    	super(context, className, methodName, errCode, param1);
    }
    
    /**
     * Constructs a new CSSException with group and invalid group in the error messages and multiple parameters.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param params
     */
    public CSSInvalidGroupException(Map context, String className , String methodName , String errCode, Object[] params) {

    	// Stored without copying. On the DEFAULT-key path both slots are replaced, the second with
    	// UNKNOWN.
    	super(context, className, methodName, errCode, params);
    }
    

    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSInvalidGroupException(long areaCode, long errCode, String[] args) {
        super(areaCode, errCode, args);
    }

    public CSSInvalidGroupException(long areaCode, long errCode, String[] args, Throwable rootExcep) {
        super(areaCode, errCode, args, rootExcep);
    }
}
