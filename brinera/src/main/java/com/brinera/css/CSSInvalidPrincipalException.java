package com.brinera.css;

import java.util.Map;

/**
 * Adds no state; every constructor hands its arguments to CSSException unchanged, so callers can
 * catch this type apart from others.
 */
public class CSSInvalidPrincipalException extends CSSException {

	/**
	 * Create an exception
	 * 
	 * @param       context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 */
	public CSSInvalidPrincipalException(Map context, String sourceClass, String sourceMethod, String errorCode){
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
	public CSSInvalidPrincipalException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause){
		// A Throwable fifth argument picks this overload over the Object substitute one, since
		// Throwable is the more specific type.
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
	public CSSInvalidPrincipalException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object substitute){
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
	public CSSInvalidPrincipalException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object args[]){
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
	public CSSInvalidPrincipalException(Map context, String sourceClass, String sourceMethod, String errorCode,Object substitute){
		// A literal null fifth argument does not compile: this, the Throwable and the Object[]
		// overloads all apply and none is most specific.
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
	public CSSInvalidPrincipalException(Map context, String sourceClass, String sourceMethod, String errorCode,Object args[]){
		// An Object[] argument resolves here rather than to the substitute overload, so an array
		// is passed as args, not as one substitution.
		super(context, sourceClass, sourceMethod,errorCode,args);				
	}
	
	
}
