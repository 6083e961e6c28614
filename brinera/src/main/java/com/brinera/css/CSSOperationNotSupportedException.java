package com.brinera.css;

import java.util.Map;

/**
 * No state of its own; every constructor passes its arguments straight to CSSException, and
 * callers tell this failure apart only by type.
 */
public class CSSOperationNotSupportedException extends CSSException {

	/**
	 * Create an exception
	 * 
	 * @param       context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 */
    public CSSOperationNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode) {
        // The context map is passed on as given, with no copy or null check in this class.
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
    public CSSOperationNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause) {
        // A Throwable fifth argument binds here, not to the Object substitute constructor,
        // Throwable being more specific.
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
    public CSSOperationNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object substitute) {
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
    public CSSOperationNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object args[]) {
        // Use this overload for several substitutions with a cause; an Object[] last argument
        // binds here rather than to the one above.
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
    public CSSOperationNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode, Object substitute) {
        // An uncast null fifth argument does not compile; this, the Throwable and the Object[]
        // constructors all apply.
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
    public CSSOperationNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode, Object args[]) {
        super(context, sourceClass, sourceMethod , errorCode, args);
    }

    
    
    
    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSOperationNotSupportedException(long areaCode, long errCode) {
        super(areaCode, errCode);
    }

    public CSSOperationNotSupportedException(long areaCode, long errCode, String[] args) {
        super(areaCode, errCode, args);
    }
}
