package com.brinera.css;

import com.brinera.css.common.CSSUserIF;

import java.util.Map;

/**
 * a CSSException extension which holds the number of
 * days the password will expire. 
 * 
 * Catch this exception to provide a warning to user with
 * number of days before password change
 * 
 * To determine the number of days, retrieve warning code
 * by calling getWarningCode() method of this class.
 * 
 * Use the getUser() method to retrieve the user related information and context 
 */

public class CSSPasswordExpiryWarning extends CSSException {

	/**
	 * Stays -1 until setWarningCode is called, so -1 means no day count was set.
	 */
	private long passwordPolicyWarnCode = -1;
	/**
	 * Set by every constructor after super, since Java requires the super call first; stored as
	 * given, possibly null.
	 */
	private CSSUserIF  cssUser = null;
	
	/**
	 * Create an exception
	 * 
	 * @param context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 */
	public CSSPasswordExpiryWarning(CSSUserIF  cssUser, Map context, String sourceClass, String sourceMethod, String errorCode) {
		// The user comes first in every overload here, unlike the sibling exceptions that start
		// with the context map.
		super(context,sourceClass, sourceMethod,errorCode);
		this.cssUser = cssUser;
	}
	
	/**
	 * Create an exception
	 * 
	 * @param context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 * @param cause this is the embedded throwable 
	 */
	public CSSPasswordExpiryWarning(CSSUserIF  cssUser, Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause) {
		// A Throwable sixth argument binds here over the Object substitute constructor, Throwable
		// being more specific.
		super(context,sourceClass, sourceMethod ,errorCode, cause);
		this.cssUser = cssUser;
	}
	
	/**
	 * Create an exception
	 * 
	 * @param context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 * @param cause this is the embedded throwable 
	 * @param substitute a substitution
	 */
	public CSSPasswordExpiryWarning(CSSUserIF  cssUser, Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object substitute) {
		super(context,sourceClass, sourceMethod ,errorCode, cause, substitute);
		this.cssUser = cssUser;
	}

	/**
	 * Create an exception
	 * 
	 * @param context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 * @param cause this is the embedded throwable 
	 * @param args an object array
	 */
	public CSSPasswordExpiryWarning(CSSUserIF  cssUser, Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object args[]) {
		super(context,sourceClass, sourceMethod , errorCode, cause, args);
		this.cssUser = cssUser;
	}
	
	/**
	 * Create an exception
	 * 
	 * @param context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 * @param substitute a substitution
	 */
	public CSSPasswordExpiryWarning(CSSUserIF  cssUser, Map context, String sourceClass, String sourceMethod, String errorCode, Object substitute) {
		// Any non-array object binds here as one substitution; an Object[] binds to the args
		// constructor below.
		super(context,sourceClass, sourceMethod , errorCode, substitute);
		this.cssUser = cssUser;
	}

	/**
	 * Create an exception
	 * 
	 * @param context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 * @param args an object array
	 */
	public CSSPasswordExpiryWarning(CSSUserIF  cssUser, Map context, String sourceClass, String sourceMethod, String errorCode, Object args[]) {
		super(context,sourceClass, sourceMethod , errorCode, args);
		this.cssUser = cssUser;
	}
	
	/**
	 * Numeric forms: area code, error code and optional message arguments (see CSSException).
	 */
	public CSSPasswordExpiryWarning(CSSUserIF  cssUser, long areaCode, long errCode) {
		super(areaCode, errCode);
		this.cssUser = cssUser;
	}

	public CSSPasswordExpiryWarning(CSSUserIF  cssUser, long areaCode, long errCode, String[] args) {
		super(areaCode, errCode, args);
		this.cssUser = cssUser;
	}

	/**
	 * No constructor sets this; callers must call it before throwing, or getWarningCode returns
	 * -1.
	 */
	public void setWarningCode(long code){
		passwordPolicyWarnCode = code;
	}
	
	/**
	 * Call this method to get number of remaining days 
	 * before password expires. 
	 * @return number of days password will expire
	 */
	public long getWarningCode(){
		// Returns whatever was last set, with no range check; -1 if never set.
		return passwordPolicyWarnCode;
		
	}
	
	/**
	 * Provides information about the user that exception is throwing for
	 * @return CSSUserIF user
	 */
	public CSSUserIF getUser() {
		// Returns the same reference passed to the constructor, not a copy.
		return cssUser;
	}
}
