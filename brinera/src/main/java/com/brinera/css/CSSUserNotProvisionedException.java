package com.brinera.css;

import java.util.Map;

/**
 * This exception is thrown when a valid user is not provisioned, i.e., the
 * relationship between the CSS User and the Community User and/or Roles do not
 * exist.
 * 
 */
@SuppressWarnings("serial")
public class CSSUserNotProvisionedException extends CSSException {

    /**
     * Every constructor passes its arguments unchanged to CSSException. The overloads vary only by
     * optional cause and by a single parameter or a parameter array used to fill the
     * resource-bundle message.
     */
    public CSSUserNotProvisionedException(Map context, String className, String methodName, String rbMessageKey) {
	super(context, className, methodName, rbMessageKey);

    }

    public CSSUserNotProvisionedException(Map context, String className, String methodName, String rbMessageKey, Throwable t) {
	super(context, className, methodName, rbMessageKey, t);

    }

    /**
     * CSSUserNotProvisionedException
     * 
     * @param rbMessageKey
     * @param param1
     */
    public CSSUserNotProvisionedException(Map context, String className, String methodName, String rbMessageKey, Object param1) {
	super(context, className, methodName, rbMessageKey, param1);
    }

    /**
     * CSSUserNotProvisionedException
     * 
     * @param rbMessageKey
     * @param params
     */
    public CSSUserNotProvisionedException(Map context, String className, String methodName, String rbMessageKey, Object[] params) {
	super(context, className, methodName, rbMessageKey, params);
    }

    public CSSUserNotProvisionedException(Map context, String className, String methodName, String rbMessageKey, Throwable t, Object param1) {
	super(context, className, methodName, rbMessageKey, t, param1);
    }

    public CSSUserNotProvisionedException(Map context, String className, String methodName, String rbMessageKey, Throwable t, Object[] params) {
	super(context, className, methodName, rbMessageKey, t, params);
    }

    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSUserNotProvisionedException(long areaCode, long errCode, String[] args) {
        super(areaCode, errCode, args);
    }
}
