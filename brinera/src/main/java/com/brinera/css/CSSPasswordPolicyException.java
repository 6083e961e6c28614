package com.brinera.css;

import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

public class CSSPasswordPolicyException extends CSSException {
	
	/**
     * Create an exception
     * 
     * @param sourceClass this is the name of the class where the error occurs
     * @param sourceMethod this is the name of the method where the error occurs
     * @param msg these two strings are passed to the resource bundle
     */
     public CSSPasswordPolicyException(Map context, String sourceClass, String sourceMethod, String msg) 
     {
     	// msg is forwarded as the parent's error code argument.
     	super(context, sourceClass,sourceMethod,msg);
     	
     }

    private static final String CLASS_NAME =
	CSSPasswordPolicyException.class.getName(); 
    private static final long serialVersionUID = 1L;
    private int passwordPolicyErrorCode = -1;
    private boolean hasPasswordPolicyError = false;
    private NamingException ne = null;
    /**
     * Defaults to an empty string, so getRedirectURL never returns null unless setRedirectURL is
     * given null.
     */
    private String redirectURL = "";
    
/**
 * Static, so this one map is shared by every instance and thread rather than held per exception.
 */
static Map context = new HashMap();    
	
	
	/**
	 * @return Returns whether a password policy error occurred.
	 */
	public boolean hasPasswordPolicyError() {
		return hasPasswordPolicyError;
	}
	
	/**
	 * @return Returns the passwordPolicyErrorCode.
	 */
	public int getPasswordPolicyErrorCode() {
		return passwordPolicyErrorCode;
	}
	
	public String getRedirectURL(){
		return redirectURL;
	}
	
	public void setRedirectURL(String redirectURL){
		this.redirectURL = redirectURL;
	}

    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSPasswordPolicyException(long areaCode, long errCode) {
        super(areaCode, errCode);
    }

    public CSSPasswordPolicyException(long areaCode, long errCode, Throwable rootExcep) {
        super(areaCode, errCode, rootExcep);
    }

    public CSSPasswordPolicyException(long areaCode, long errCode, String[] args) {
        super(areaCode, errCode, args);
    }
}
