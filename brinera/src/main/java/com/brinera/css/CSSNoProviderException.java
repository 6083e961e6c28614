package com.brinera.css;

import java.util.Map;

/**
 * Adds no fields; each constructor forwards its arguments unchanged to CSSException, so catching
 * this type is the only difference from a plain CSSException.
 */
public class CSSNoProviderException extends CSSException {

	/**
	 * Create an exception
	 * 
	 * @param       context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 */
    public CSSNoProviderException(Map context, String sourceClass, String sourceMethod, String errorCode) {
        super(context, sourceClass, sourceMethod, errorCode);
    }

    /**
     * Create an exception
     * 
     * @param sourceClass this is the name of the class where the error occurs
     * @param sourceMethod this is the name of the method where the error occurs
     * @param errorCode this error code map to the resource bundle entry
     * @param cause this is the embedded throwable 
     */
    public CSSNoProviderException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause) {
        // Chosen for a Throwable fifth argument, since Throwable is more specific than Object.
        super(context, sourceClass, sourceMethod ,errorCode, cause);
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
    public CSSNoProviderException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object substitute) {
        super(context, sourceClass, sourceMethod ,errorCode, cause, substitute);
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
    public CSSNoProviderException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object args[]) {
        // With a cause present, a null last argument binds here, because Object[] is more specific
        // than Object.
        super(context, sourceClass, sourceMethod , errorCode, cause, args);
    }
    
    /**
     * Create an exception
     * 
     * @param sourceClass this is the name of the class where the error occurs
     * @param sourceMethod this is the name of the method where the error occurs
     * @param errorCode this error code map to the resource bundle entry
     * @param substitute a substitution
     */
    public CSSNoProviderException(Map context, String sourceClass, String sourceMethod, String errorCode, Object substitute) {
        // Receives any non-array fifth argument; a String, for example, is passed on as one
        // substitution.
        super(context, sourceClass, sourceMethod , errorCode, substitute);
    }

    /**
     * Create an exception
     * 
     * @param sourceClass this is the name of the class where the error occurs
     * @param sourceMethod this is the name of the method where the error occurs
     * @param errorCode this error code map to the resource bundle entry
     * @param args an object array
     */
    public CSSNoProviderException(Map context, String sourceClass, String sourceMethod, String errorCode, Object args[]) {
        // Writing null here needs a cast, such as (Object[]) null, because an uncast null also
        // matches the Throwable and Object constructors and fails to compile.
        super(context, sourceClass, sourceMethod , errorCode, args);
    }

    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSNoProviderException(long areaCode, long errCode, String[] args) {
        super(areaCode, errCode, args);
    }
}
