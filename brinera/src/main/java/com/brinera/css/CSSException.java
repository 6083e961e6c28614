package com.brinera.css;

import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.log.CSSExceptionCodeMapping;
import com.brinera.css.log.CSSLog;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Exception class for non-runtime exceptions
 *
 */

public class CSSException extends CSSBaseException {

    /**
     * Checked exception that picks its message key from the context's operation key and the given
     * code, and logs itself while it is being built. Every constructor removes LOG_LEVEL from the
     * caller's context map.
     */
    private static final String CLASS_NAME = CSSException.class.getName();
    
    private String exceptionMessage = null;
    
    private String errorCode = null;
    
    private Throwable rootException = null;
    
    private Object[] param = null;
    
    private String operationCode= null;
    
    private String LogLevel = null;
    
    /**
     * True only when the key came from the "DEFAULT" mapping. The constructors then replace the
     * parameters with {operation key or UNKNOWN, root message or UNKNOWN}, and the operation code
     * is not appended to the message.
     */
    private boolean isDefaultMsgKey = false;
    
    private static final String UNKNOWN_ARG = "UNKNOWN";
    
	
	private static final String OPERATION_KEY = "operationKey";

    /**
     * Constructs a new CSSException with VERBOSE detailed message
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     */
    public CSSException(Map context, String className , String methodName , String errCode) {
    	super();
    	// Must run first, since it sets isDefaultMsgKey and operationCode, which the later steps
    	// read.
    	this.errorCode = getExceptionKey(context, errCode);
    	this.param =  new Object[1];
    	// Without caller parameters, {0} is always UNKNOWN. These two constructors never do the
    	// default-key substitution.
    	this.param[0] = UNKNOWN_ARG;  
    	setExceptionMessage(this.errorCode, this.param[0]);
    	// do logging
    	CSSLog.log(context, className , methodName , this.errorCode , this, this.param[0]);
    	
    	// Read after logging and then removed from the caller's map. Only this exception keeps the
    	// value, and the next exception built from the same map starts without it.
    	LogLevel = (String)context.get("LOG_LEVEL");
     	context.remove("LOG_LEVEL");
    	
    }

    /**
     * Constructs a new CSSException with VERBOSE detailed message and parent exception
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     */
    public CSSException(Map context, String className , String methodName , String errCode, Throwable rootExcep) {
    	super();
    	this.errorCode = getExceptionKey(context, errCode);
    	this.rootException = rootExcep;
    	this.param = new Object[1];
        this.param[0] = UNKNOWN_ARG;
    	setExceptionMessage(this.errorCode, this.param[0]);
    	// do logging
    	CSSLog.log(context, className , methodName , this.errorCode , this, this.param[0]);
    	
    	LogLevel = (String)context.get("LOG_LEVEL");
     	context.remove("LOG_LEVEL");
    }

    /**
     * Constructs a new CSSException with VERBOSE detailed message, parent exceptioon and parameters for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     * @param param1
     */
    public CSSException(Map context, String className , String methodName , String errCode, Throwable rootExcep, Object param1) {
    	super();
    	this.errorCode = getExceptionKey(context, errCode);
    	this.param = new Object[1];
    	this.param[0] = param1;
    	this.rootException = rootExcep;
    	String operKey = (String)context.get(CSSException.OPERATION_KEY);        		
	    // On the default-key path param1 is overwritten, so the log call below records the
	    // operation key or UNKNOWN, not the caller's value.
	    if (this.isDefaultMsgKey){
	    	if (operKey != null && !operKey.isEmpty()){ 
	    		param1=operKey;
	    	} else {
	    		param1=CSSException.UNKNOWN_ARG;
	    	}
	        this.param = new Object[2];
	        this.param[0] = param1;
	        this.param[1] = this.rootException.getMessage();
	    }
    	setExceptionMessage(this.errorCode, this.param);
    	
    	//CSSException does the logging
       	CSSLog.log(context, className , methodName , this.errorCode , this, param1);
    	
    	LogLevel = (String)context.get("LOG_LEVEL");
     	context.remove("LOG_LEVEL");
    }
    
    /**
     * Constructs a new CSSException with VERBOSE detailed message, parent exceptioon and parameters for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param rootException
     * @param param1
     */
    public CSSException(Map context, String className , String methodName , String errCode, Throwable rootExcep, Object[] param1) {
    	super();
    	String operKey = (String)context.get(CSSException.OPERATION_KEY);
    	this.errorCode = getExceptionKey(context, errCode);
    	// The caller's array is kept, not copied. Later changes to it show up in
    	// getExceptionMessage(Locale), which formats again on each call.
    	this.param = param1;
    	this.rootException = rootExcep;
    	if (this.isDefaultMsgKey){    	
	    	if (operKey == null ||	operKey.isEmpty()){
        		operKey = CSSException.UNKNOWN_ARG;
        	}
	        this.param = new Object[2];
	        this.param[0] = operKey;
	        this.param[1] = this.rootException.getMessage();
	    }
    	setExceptionMessage(this.errorCode, this.param);
    	// At FINER the DO_NOT_LOG entry is ignored. Otherwise its presence in the context
    	// suppresses logging. Only this constructor and the single-parameter one without a root
    	// check it.
    	if (CSSLog.isLoggable(Level.FINER)){	
    		//CSSException does the logging
    		CSSLog.log(context, className , methodName , this.errorCode , this, this.param);
	    }else if (context.containsKey("DO_NOT_LOG")){
	    	//Do Nothing
	    }else{
    	//CSSException does the logging
    	CSSLog.log(context, className , methodName , this.errorCode , this, this.param);
	    }
    	LogLevel = (String)context.get("LOG_LEVEL");
     	context.remove("LOG_LEVEL");
    }
    
    /**
     * Constructs a new CSSException with VERBOSE detailed message and single parameter for logging.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param param1
     */
    public CSSException(Map context, String className , String methodName , String errCode, Object param1) {
    	super();
    	String operKey = (String)context.get(CSSException.OPERATION_KEY);   
    	this.errorCode = getExceptionKey(context, errCode);
    	this.param = new Object[1];
        this.param[0] = param1;
        if (this.isDefaultMsgKey){        	
	        if (operKey == null ||	operKey.isEmpty()){
        		operKey = CSSException.UNKNOWN_ARG;
	        }
	        param1 = operKey;
	        this.param = new Object[2];
	        this.param[0] = param1;
	        // There is no root exception here, so the second slot is UNKNOWN.
	        this.param[1] = CSSException.UNKNOWN_ARG;
        }
    	setExceptionMessage(this.errorCode, this.param);
    	if (CSSLog.isLoggable(Level.FINER)){	
    		//CSSException does the logging
    		CSSLog.log(context, className , methodName , this.errorCode , this, param1);
	    }else if (context.containsKey("DO_NOT_LOG")){
	    	//Do Nothing
	    }else{
    	//CSSException does the logging
    	CSSLog.log(context, className , methodName , this.errorCode , this, param1);
    }
    	LogLevel = (String)context.get("LOG_LEVEL");
     	context.remove("LOG_LEVEL");
    }

    /**
     * Constructs a new CSSException with VERBOSE detailed message and multiple parameters.
     * @param context
     * @param className
     * @param methodName
     * @param errCode
     * @param params
     */
    public CSSException(Map context, String className , String methodName , String errCode, Object[] params) {
    	super();
    	String operKey = (String)context.get(CSSException.OPERATION_KEY);
    	this.errorCode = getExceptionKey(context, errCode);
    	this.param = params;
        if (this.isDefaultMsgKey){
        	if (operKey == null ||	operKey.isEmpty()){
        		operKey = CSSException.UNKNOWN_ARG;
	        }
	        this.param = new Object[2];
	        this.param[0] = operKey;
	        this.param[1] = CSSException.UNKNOWN_ARG;
        }
    	setExceptionMessage(this.errorCode, this.param);
    	//CSSException does the logging
       	CSSLog.log(context, className , methodName , this.errorCode , this, this.param);
    	LogLevel = (String)context.get("LOG_LEVEL");
     	context.remove("LOG_LEVEL");
    }

    /**
     * Plain forms without a context map, used by the older subclasses. They do not log.
     */
    public CSSException() {
    	super();
    }

    public CSSException(String message) {
    	super(message, null);
    }

    public CSSException(String message, long errCode) {
    	super(message, null);
    	super.errorCode = errCode;
    }

    public CSSException(Throwable rootExcep) {
    	super(rootExcep == null ? null : rootExcep.toString(), rootExcep);
    	this.rootException = rootExcep;
    }

    public CSSException(String message, Throwable rootExcep) {
    	super(message, rootExcep);
    	this.rootException = rootExcep;
    }

    /**
     * Numeric forms: an area code and an error code, optionally message arguments and a cause.
     * The message comes from CSSErrorCodeUtility, and the exception is logged through CSSLogger at
     * DEBUG level under the class that was instantiated.
     */
    public CSSException(long areaCode, long errCode) {
    	this(areaCode, errCode, null, null);
    }

    public CSSException(long areaCode, long errCode, String[] args) {
    	this(areaCode, errCode, args, null);
    }

    public CSSException(long areaCode, long errCode, Throwable rootExcep) {
    	this(areaCode, errCode, null, rootExcep);
    }

    public CSSException(long areaCode, long errCode, String[] args, Throwable rootExcep) {
    	super(getCodeMessage(areaCode, errCode, args), rootExcep);
    	setCodes(getClass().getName(), areaCode, errCode, rootExcep, CSSLogger.DEBUG_LEVEL);
    }

    /**
     * Numeric forms of the older subclasses, which pass their own class name (the log locates the
     * caller from it) and optionally a CSSLogger level; without one, DEBUG level is used.
     */
    public CSSException(String className, long areaCode, long errCode) {
    	this(className, areaCode, errCode, null, null, CSSLogger.DEBUG_LEVEL);
    }

    public CSSException(String className, long areaCode, long errCode, String[] args) {
    	this(className, areaCode, errCode, args, null, CSSLogger.DEBUG_LEVEL);
    }

    public CSSException(String className, long areaCode, long errCode, Throwable rootExcep) {
    	this(className, areaCode, errCode, null, rootExcep, CSSLogger.DEBUG_LEVEL);
    }

    public CSSException(String className, long areaCode, long errCode, String[] args, Throwable rootExcep) {
    	this(className, areaCode, errCode, args, rootExcep, CSSLogger.DEBUG_LEVEL);
    }

    public CSSException(String className, long areaCode, long errCode, int logLevel) {
    	this(className, areaCode, errCode, null, null, logLevel);
    }

    public CSSException(String className, long areaCode, long errCode, String[] args, int logLevel) {
    	this(className, areaCode, errCode, args, null, logLevel);
    }

    public CSSException(String className, long areaCode, long errCode, Throwable rootExcep, int logLevel) {
    	this(className, areaCode, errCode, null, rootExcep, logLevel);
    }

    public CSSException(String className, long areaCode, long errCode, String[] args, Throwable rootExcep, int logLevel) {
    	super(getCodeMessage(areaCode, errCode, args), rootExcep);
    	setCodes(className, areaCode, errCode, rootExcep, logLevel);
    }

    private static String getCodeMessage(long areaCode, long errCode, String[] args) {
    	return args == null ? CSSErrorCodeUtility.getErrorMessage(errCode, areaCode)
    			: CSSErrorCodeUtility.getErrorMessage(errCode, areaCode, args);
    }

    private void setCodes(String className, long areaCode, long errCode, Throwable rootExcep, int logLevel) {
    	this.area_Code = areaCode;
    	this.error_Code = errCode;
    	super.errorCode = errCode;
    	this.rootException = rootExcep;
    	CSSLogger.log(className, logLevel, this);
    }

    /**
     * Returns the exception message.
     * 
     * @return the detailed message
     * @see #setExceptionMessage(String)
     */
    public String getExceptionMessage() {
    	// if operation code is present, then	append it to exception
    	String expMessage = null;
    	// Example: key "EPMCSS-00000", text "Failed" and operation code "FOO" give "EPMCSS-00000:
    	// Failed[FOO]".
    	expMessage = this.errorCode +": " +this.exceptionMessage;
		// operationCode is set only when the operation-specific lookup missed, and it is skipped
		// for DEFAULT keys, so the suffix appears only when both lookups missed.
		if (this.operationCode != null && !"".equalsIgnoreCase(this.operationCode)
				&& !this.isDefaultMsgKey) {
			expMessage = expMessage + "["+this.operationCode + "]";
		}
    	return expMessage;
    }

    /**
     * Returns the detailed message in a locale specific manner.
     * @param locale
     * @return
     */
    public String getExceptionMessage(Locale locale) {
    	if (this.errorCode == null)
    		return super.getMessage();
    	// test locale based message
    	String expMessage = getMessageFromBundle(this.errorCode, locale);
    	String localizedMessage = "";
    	// With no parameters the bundle pattern is returned unformatted, so quotes and {n}
    	// placeholders stay literal.
    	if(this.param != null && this.param.length > 0){
    		localizedMessage = MessageFormat.format(expMessage, this.param);
    	}
    	else{
    		localizedMessage = expMessage;
    	}
		if (this.operationCode != null && !"".equalsIgnoreCase(this.operationCode)
				&& !this.isDefaultMsgKey) {
			localizedMessage = localizedMessage + "["+this.operationCode + "]";
		}
    	
    	// Unlike getExceptionMessage(), this reads the bundle again for the given locale on every
    	// call.
    	return this.errorCode +": " +localizedMessage;
    }
    
    
    /**
     * Sets the exception message
     * @param msgKey
     */
    public void setExceptionMessage (String msgKey)
	{
		ResourceBundle rb = CSSLog.getResourceBundle();
		// ResourceBundle.getString throws MissingResourceException for an unknown key.
		this.exceptionMessage = rb.getString(msgKey);

	}
    
     /**
      * Sets the exception message and formats it using the parameters pass.
      * @param msgKey
      * @param obj1
      */
 	public void setExceptionMessage(String msgKey, Object obj1) {  
 		
 		String expMessage =  getMessageFromBundle(msgKey);
 		// The single argument fills {0} only. For example, the pattern "User {0} failed" with
 		// "UNKNOWN" yields "User UNKNOWN failed".
 		this.exceptionMessage = MessageFormat.format(expMessage, obj1);
     
 	}
 	
 	
 	/**
 	 * Retrieves the message from the exception code passed and formats it with parameters.
 	 * @param msgKey
 	 * @param obj
 	 */
 	public void setExceptionMessage( String msgKey , Object[] obj) {
 			
 			// Keys from getExceptionKey are at least five characters long, so the constructors
 			// always take the bundle branch. The fallback serves shorter keys passed in directly.
 			if (msgKey !=null && msgKey.length() > 3) {
 				String expMessage = getMessageFromBundle(msgKey);
 				this.exceptionMessage = MessageFormat.format(expMessage, obj);
 			} else {
 				//	Some parent exception is thrown
 				if (this.rootException!=null) {
 					this.exceptionMessage = this.rootException.getMessage();
 				}
 				else {
 					this.exceptionMessage = "SharedServces security exception. Refer SharedServices security log file.";
 				}
 			} 
     }


    /**
     * Returns detailed message for this exception
     *
     * @return Error message string
     */
    public String getMessage() {
    	// Falls back to the base message when no text was resolved.
    	if(this.exceptionMessage!=null && this.exceptionMessage.length() > 0)
    		return  this.getExceptionMessage();
    	else
    		return super.getMessage();
    }

    /**
     * Returns detailed message for this exception in locale specific manner.
     * @param locale
     * @return
     */
    public String getMessage(Locale locale) {
    	return  this.getExceptionMessage(locale);
    }

    /**
     * Returns the root exception message
     * @return
     */
    public String getRootMessage() {
    
    	String rootMessage = "";
    	if (this.rootException != null){
    		rootMessage = this.rootException.getMessage();
    	}
    
    	return rootMessage;

    }

    /**
     * Returns the message from resource bundle
     * @param msgKey
     *  @return expMessage
     */
    private String getMessageFromBundle(String msgKey){

    	ResourceBundle rb = CSSLog.getResourceBundle();
    	String expMessage = rb.getString(msgKey);
    	
    	return expMessage;
    }


    /**
     *  Returns the message from resource bundle but in locale specific manner.
     * @param msgKey
     * @param locale
     * @return
     */
    private String getMessageFromBundle(String msgKey, Locale locale){

    	ResourceBundle rb = CSSLog.getResourceBundle(locale);
    	String expMessage = rb.getString(msgKey);
    	
    	return expMessage;
    }

    /**
     * Returns the exception code
     * @return
     */
    public String getErrorCode () {
    	// Same test as getMessage: with no resolved text, the base class's code is reported
    	// instead.
    	if(this.exceptionMessage!=null && this.exceptionMessage.length() > 0)
    		return  this.errorCode;
    	else
    		return String.valueOf(super.errorCode);
    }
    
    /**
     * Sets the error code.
     * @param errCode
     */
    public void setErrorCode(String errCode){
    	this.errorCode = errCode;
    }

    /**
     * Sets the numeric code that getErrorCode reports when no bundle text was resolved.
     * @param errCode
     */
    public void setErrorCode(long errCode){
    	super.errorCode = errCode;
    }
   
    
    /**
     * Returns the root exception of this exception
     * @return
     */
    public Throwable getRootException() {
    	return this.rootException;
    }
    
    /**
     * Returns the root cause of this exception/
     */
    public Throwable getRootCause() {
    	return this.rootException;
    }

    /**
     * Sets the root cause of this exception
     * @param parentException
     */
    public void setRootException(Throwable parentException) {
    	this.rootException = parentException;
    }

    
	/**
	 * This method is responsible to return appropriate SharedServces exception code
	 * 
	 * @param context
	 * @param errCode
	 */
	@SuppressWarnings("unchecked")
	private String getExceptionKey(Map context, String errCode) {

		//Set Exception code accordingly if operation key present.
		String methodName = CSSLog.getMethodName("getExceptionKey");
		// AUTHENTICATE and IS_VALID_TOKEN are forced to codes 301 and 761 whatever code was given,
		// except when FINER logging is on, where the caller's code is kept.
		if (context.containsKey(CSSException.OPERATION_KEY)) {
			if (context.get(CSSException.OPERATION_KEY) != null
					&& context.get(CSSException.OPERATION_KEY).toString()
							.equalsIgnoreCase("AUTHENTICATE")
					&& !CSSLog.isLoggable(Level.FINER)) {
				errCode = "301";
			}
			if (context.get(CSSException.OPERATION_KEY) != null
					&& context.get(CSSException.OPERATION_KEY).toString()
							.equalsIgnoreCase("IS_VALID_TOKEN")
					&& !CSSLog.isLoggable(Level.FINER)) {
				errCode = "761";
			}
		}

		String expKey = null;
		String operKey = (String) context.get(CSSException.OPERATION_KEY);
		if (operKey != null) {
			// The lookup key is the operation key followed by the code. For example,
			// "AUTHENTICATE" and "301" give "AUTHENTICATE301".
			expKey = CSSExceptionCodeMapping.messageCodeMap.get(operKey+errCode);
		}

		if (expKey == null) {
			
			expKey = CSSExceptionCodeMapping.messageCodeMap.get("DEFAULT"+errCode);
			// Set whether or not the DEFAULT lookup succeeds. A missing operation key leaves it
			// null.
			this.operationCode = operKey;
			if (expKey != null) {
				this.isDefaultMsgKey = true;
			}
				
		}

		// No key, or one shorter than five characters, becomes the generic "EPMCSS-00000", and a
		// warning names the concatenated lookup text.
		if (expKey == null || expKey.length() < 5) {
			expKey = "EPMCSS-00000";
			CSSLog.log(CLASS_NAME, methodName, "WARNING:- Failed to get error message code for: " +operKey+errCode);
		}

		return expKey;

	}
	
	/**
	 * Returns the message as a String Error code + Error Message
	 */
	public String toString () {
		if(this.exceptionMessage!=null && this.exceptionMessage.length() > 0)
    		return  this.getExceptionMessage();
    	else
    		return super.toString();
	}
	
	/**
	 * Print the message and stack trace.
	 */
	public void printStackTrace() {
		// With resolved text, the trace goes to System.out rather than through the base class's
		// no-argument printStackTrace.
		if(this.exceptionMessage!=null && this.exceptionMessage.length() > 0)
			printStackTrace(System.out);
    	else
    		super.printStackTrace();
	}
	
	/**
	 * Print message and stack trace on print stream specified.
	 */
	public void printStackTrace (PrintStream pS) {
		if(this.exceptionMessage!=null && this.exceptionMessage.length() > 0){
			super.printStackTrace(pS);
			// rootException is never handed to the superclass constructor, so its trace is
			// appended here after this one.
			if (this.rootException!=null) {
				pS.println("\n- Nested Exception:\n");
				this.rootException.printStackTrace(pS);
			}
		}
    	else
    		super.printStackTrace(pS);
	}
	
	/**
	 * Print stack trace on print writer specified.
	 */
	public void printStackTrace(PrintWriter pW){
		if(this.exceptionMessage!=null && this.exceptionMessage.length() > 0){
			super.printStackTrace(pW);
			if (this.rootException!=null) {
				pW.println("\nNested Exception:\n");
				this.rootException.printStackTrace(pW);
			}
		}
    	else
    		super.printStackTrace(pW);
	}
	
	/**
	 * LOG_LEVEL as taken from the context during construction, or null if the map had none.
	 */
	public String getLogLevel(){
		  return LogLevel;
    }

}
