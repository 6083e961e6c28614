package com.brinera.css;

import java.util.Map;

/**
 * This exception is thrown when CSS is unable to retrieve the
 * requested token from either the default token store or the application token store.
 */
public class CSSTokenNotAvailableException extends CSSException
{

    /**
     * Every constructor passes its arguments unchanged to CSSException. The overloads vary only by
     * optional cause and by a single parameter or a parameter array for the resource-bundle
     * message.
     */
    public CSSTokenNotAvailableException(Map context, String className, String methodName,
            String rbMessageKey) {
        super(context, className, methodName, rbMessageKey);
        
    }

    public CSSTokenNotAvailableException(Map context, String className, String methodName, String rbMessageKey, Throwable t) {
        super(context, className, methodName, rbMessageKey, t);   
    }

    public CSSTokenNotAvailableException(Map context, String className, String methodName, String rbMessageKey,
            Throwable t, Object param1) {
        super(context, className, methodName, rbMessageKey, t, param1);   
    }

    public CSSTokenNotAvailableException(Map context, String className, String methodName, String rbMessageKey,
            Object param1) {
        super(context, className, methodName, rbMessageKey, param1);   
    }
    
    /**
     * CSSTokenNotAvailableException
     * @param rbMessageKey
     * @param params
     */
    public CSSTokenNotAvailableException
    (
        Map context,
        String className,
        String methodName,
        String rbMessageKey,
        Object[] params
    )
    {
        super (context, className, methodName, rbMessageKey, params);
    }

    public CSSTokenNotAvailableException(Map context, String className, String methodName,
        String rbMessageKey, Throwable t, Object[] params)
    {
        super(context, className, methodName, rbMessageKey, t, params);
    }
    
    
    
    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSTokenNotAvailableException(long areaCode, long errCode, Throwable rootExcep) {
        super(areaCode, errCode, rootExcep);
    }
}
