package com.brinera.css;

import java.util.Map;

/**
 * Forwards every argument to CSSException unchanged and holds no fields of its own.
 */
public class CSSInvalidUserException extends CSSException {

	/**
	 * Create an exception
	 * 
	 * @param       context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 */
	public CSSInvalidUserException(Map context, String sourceClass, String sourceMethod, String errorCode){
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
	public CSSInvalidUserException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause){
		// The cause is passed on as given; a Throwable fifth argument binds here rather than to
		// the substitute overload.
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
	public CSSInvalidUserException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object substitute){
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
	public CSSInvalidUserException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object args[]){
		// With a cause, an Object[] last argument binds here, while any other object binds to the
		// substitute overload above.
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
	public CSSInvalidUserException(Map context, String sourceClass, String sourceMethod, String errorCode,Object substitute){
		// Passing null here needs a cast, such as (Object) null; an uncast null matches three
		// overloads and fails to compile.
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
	public CSSInvalidUserException(Map context, String sourceClass, String sourceMethod, String errorCode,Object args[]){
		// An Object[] argument binds here as args, not as one substitution.
		super(context, sourceClass, sourceMethod,errorCode,args);				
	}

	/**
	 * Numeric forms: area code, error code, optional message arguments and cause (see
	 * CSSException).
	 */
	public CSSInvalidUserException(long areaCode, long errCode, String[] args) {
		super(areaCode, errCode, args);
	}

	public CSSInvalidUserException(long areaCode, long errCode, String[] args, Throwable rootExcep) {
		super(areaCode, errCode, args, rootExcep);
	}
}
