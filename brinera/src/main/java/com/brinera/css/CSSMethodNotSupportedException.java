package com.brinera.css;

import java.util.Map;

/**
 * Holds no state; all six constructors forward to the matching CSSException constructor, and the
 * type alone tells a caller which failure occurred.
 */
public class CSSMethodNotSupportedException extends CSSException {

	/**
	 * Create an exception
	 * 
	 * @param       context information
	 * @param sourceClass this is the name of the class where the error occurs
	 * @param sourceMethod this is the name of the method where the error occurs
	 * @param errorCode this error code map to the resource bundle entry
	 */
    public CSSMethodNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode) {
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
    public CSSMethodNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause) {
        // A Throwable fifth argument selects this constructor over the Object one, Throwable being
        // the more specific type.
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
    public CSSMethodNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object substitute) {
        // To pass several substitutions with a cause, use the Object[] overload below; an array
        // argument would bind there anyway.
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
    public CSSMethodNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode, Throwable cause, Object args[]) {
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
    public CSSMethodNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode, Object substitute) {
        // An uncast null fifth argument fails to compile, since this, the Throwable and the
        // Object[] constructors all apply.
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
    public CSSMethodNotSupportedException(Map context, String sourceClass, String sourceMethod, String errorCode, Object args[]) {
        // An Object[] argument binds here, never to the Object substitute constructor above.
        super(context, sourceClass, sourceMethod , errorCode, args);
    }

    
    
    
    /**
     * Numeric forms: area code, error code, optional message arguments and cause (see
     * CSSException).
     */
    public CSSMethodNotSupportedException(long areaCode, long errCode) {
        super(areaCode, errCode);
    }

    public CSSMethodNotSupportedException(long areaCode, long errCode, int logLevel) {
        super(CSSMethodNotSupportedException.class.getName(), areaCode, errCode, logLevel);
    }
}
