/*
 * Defines the exception for a request token that CSS cannot accept or authenticate; each
 * constructor hands its arguments unchanged to the matching CSSException constructor, either a
 * context map, reporting class, method name and message key with an optional cause and message
 * arguments, or numeric area and error codes.
 */
package com.brinera.css;

import java.util.Map;

/**
 * This exception is thrown when CSS is unable to accept or authenticate a request token.
 */
public class CSSTokenNotAcceptedException extends CSSException
{

    public CSSTokenNotAcceptedException(Map context, String className, String methodName, String rbMessageKey) {
        super(context, className, methodName, rbMessageKey);
        
    }

    public CSSTokenNotAcceptedException(Map context, String className, String methodName, String rbMessageKey, Throwable t) {
        super(context, className, methodName, rbMessageKey, t);
        
    }

    /**
     * For an array argument, Java overload resolution picks the Object[] form below, so this
     * constructor gets only non-array values.
     */
    public CSSTokenNotAcceptedException(Map context, String className, String methodName, String rbMessageKey, Throwable t,
            Object param1) {
        super(context, className, methodName, rbMessageKey, t, param1);
        
    }

    public CSSTokenNotAcceptedException(Map context, String className, String methodName, String rbMessageKey, Throwable t,
            Object[] param1) {
        super(context, className, methodName, rbMessageKey, t, param1);    
    }

    public CSSTokenNotAcceptedException(Map context, String className, String methodName, String rbMessageKey,
            Object param1) {
        super(context, className, methodName, rbMessageKey, param1);   
    }

    public CSSTokenNotAcceptedException(Map context, String className, String methodName, String rbMessageKey,
            Object[] param1) {
        super(context, className, methodName, rbMessageKey, param1);
        
    }
    

    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSTokenNotAcceptedException(long areaCode, long errCode) {
        super(areaCode, errCode);
    }

    /**
     * Same numeric codes plus a root exception, passed to CSSException as is.
     */
    public CSSTokenNotAcceptedException(long areaCode, long errCode, Throwable rootExcep) {
        super(areaCode, errCode, rootExcep);
    }
}
