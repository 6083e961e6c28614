package com.brinera.css;

import java.util.Map;

/**
 * Adds no state over CSSException; the constructors only forward their arguments, so the type
 * itself carries the meaning for callers that catch it.
 */
public class CSSInvalidRoleException extends CSSException {

	/**
	 * Create an exception
	 * 
	 * @param       context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 */
	public CSSInvalidRoleException(Map context, String sourceClass, String sourceMethod, String errorCode){
		// The context map is forwarded as given, with no copy or null check in this class.
		super(context, sourceClass, sourceMethod,errorCode);				
	}
	
	/**
	 * Create an exception
	 * 
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 * @param cause this is the embedded throwable 
	 */
	public CSSInvalidRoleException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause){
		super(context, sourceClass, sourceMethod,errorCode,cause);				
	}
	
	/**
	 * Create an exception
	 * 
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 * @param cause this is the embedded throwable 
	 * @param substitute a substitution
	 */
	public CSSInvalidRoleException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object substitute){
		// With a cause given, a null last argument resolves to the Object[] overload below, since
		// Object[] is more specific than Object.
		super(context, sourceClass, sourceMethod,errorCode,cause,substitute);				
	}

	/**
	 * Create an exception
	 * 
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 * @param cause this is the embedded throwable 
	 * @param args an object array
	 */
	public CSSInvalidRoleException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object args[]){
		super(context, sourceClass, sourceMethod,errorCode,cause,args);				
	}

	/**
	 * Create an exception
	 * 
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 * @param substitute a substitution
	 */
	public CSSInvalidRoleException(Map context, String sourceClass, String sourceMethod, String errorCode,Object substitute){
		// Any non-array object lands here as a single substitution; an Object[] goes to the args
		// overload instead.
		super(context, sourceClass, sourceMethod, errorCode,substitute);				
	}

	/**
	 * Create an exception
	 * 
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 * @param args an object array
	 */
	public CSSInvalidRoleException(Map context, String sourceClass, String sourceMethod, String errorCode,Object args[]){
		super(context, sourceClass, sourceMethod,errorCode,args);				
	}
	
	/**
	 * Numeric forms: area code, error code, optional message arguments and cause (see
	 * CSSException).
	 */
	public CSSInvalidRoleException(long areaCode, long errCode, String[] args) {
		super(areaCode, errCode, args);
	}

	public CSSInvalidRoleException(long areaCode, long errCode, String[] args, Throwable rootExcep) {
		super(areaCode, errCode, args, rootExcep);
	}
}
