/*
 * Exception with the error code METHOD_NOT_IMPELEMENTED_EXCEPTION, set in a field of its own. Its
 * constructors forward to CSSException in two groups. One group passes a plain message, cause or
 * long unchanged. The other passes this class's FQCN with a severity and message key, plus
 * optional arguments, cause and log level.
 */
package com.brinera.css;

public class CSSMethodNotImplementedException extends CSSException 
{

	/**
	 * Passed by every keyed constructor so CSSException can report this class's name.
	 */
	private static final String FQCN =
		CSSMethodNotImplementedException.class.getName();

	/**
	 * Value 90, that is PASSWORD_IN_HISTORY_VIOLATION (61) plus 29; assigned after the superclass
	 * constructor has already run.
	 */
	protected long errorCode = CSSAppExceptionIF.METHOD_NOT_IMPELEMENTED_EXCEPTION;
    
    /**
     * These overloads send no FQCN or message key, so no key-based message is resolved for them.
     */
    public CSSMethodNotImplementedException(String s) 
    {
        super(s);
    }
    
    public CSSMethodNotImplementedException(String s, long l) 
    {
        super(s, l);
    }

    public CSSMethodNotImplementedException(Throwable t) 
    {
        super(t);
    }

    public CSSMethodNotImplementedException(String s, Throwable t) 
    {
        super(s, t);
    }
    
	/**
	 * Without a logLevel argument the shorter superclass constructor is used and its level
	 * applies.
	 */
	public CSSMethodNotImplementedException(long severity, long msgKey) 
	{ 
		super(FQCN,severity,msgKey);
	}

	public CSSMethodNotImplementedException(long severity, long msgKey, String[] args)
	{
		super(FQCN,severity,msgKey,args);
	}

	public CSSMethodNotImplementedException(long severity, long msgKey, String[] args, int logLevel)
	{
		super(FQCN,severity,msgKey,args,logLevel);
	}
	
	public CSSMethodNotImplementedException(long severity, long msgKey, Throwable cause) 
	{ 
		super(FQCN,severity,msgKey, cause);
	}

	public CSSMethodNotImplementedException(long severity, long msgKey, String[] args, Throwable cause)
	{
		super(FQCN,severity,msgKey, args, cause);
	}

	public CSSMethodNotImplementedException(long severity, long msgKey, String[] args, Throwable cause, int logLevel)
	{
		super(FQCN,severity,msgKey, args, cause, logLevel);
	}
    
	public CSSMethodNotImplementedException(long severity, long msgKey, Throwable cause, int logLevel)
	{
		super(FQCN,severity,msgKey, cause, logLevel);
	}
    /**
     * Same as the two-argument keyed form but with an explicit log level.
     */
    public CSSMethodNotImplementedException(long severity, long msgKey, int logLevel) 
    { 
        super(FQCN,severity,msgKey,logLevel);
    }
    
    public CSSMethodNotImplementedException() {
        super();
    }

}
