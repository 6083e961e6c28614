package com.brinera.css;

import java.util.Map;

/**
 * This exception indicates that the user's password has expired.
 */
public class CSSPasswordExpiredException extends CSSPasswordPolicyException
{
   	
    
    
	/**
     * Create an exception
     * 
     * @param sourceClass this is the name of the class where the error occurs
     * @param sourceMethod this is the name of the method where the error occurs
     * @param msg a string provides useful information
     */
	public CSSPasswordExpiredException(Map context, String sourceClass, String sourceMethod, String msg) 
	{
		// The message string goes to the parent in the position other exceptions use for the error
		// code.
		super(context, sourceClass, sourceMethod,msg);
	}
	
	private static final String FQCN = CSSPasswordExpiredException.class.getName();    

	/**
	 * Numeric forms: area code, error code, optional message arguments and cause (see
	 * CSSException).
	 */
	public CSSPasswordExpiredException(long areaCode, long errCode, String[] args) {
		super(areaCode, errCode, args);
	}
}
