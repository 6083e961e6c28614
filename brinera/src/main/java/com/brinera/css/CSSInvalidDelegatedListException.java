/*
 * Exception for an invalid delegated list, carrying the error code
 * INVALID_DELEGATED_LIST_EXCEPTION in its own field. Its constructors come in two families. The
 * message or cause overloads pass their arguments to CSSException unchanged. The severity and
 * message-key overloads also pass this class's FQCN. Overloads without a logLevel call the
 * matching shorter superclass constructor, so the level CSSException picks there applies.
 */
package com.brinera.css;

public class CSSInvalidDelegatedListException extends CSSException 
{

	/**
	 * The Fully Qualified Class Name.
	 */
	private static final String FQCN =
		CSSInvalidDelegatedListException.class.getName();

	/**
	 * Field initialisers run after the superclass constructor returns, so code run inside
	 * CSSException's constructor cannot see this value of 82.
	 */
	protected long errorCode = CSSAppExceptionIF.INVALID_DELEGATED_LIST_EXCEPTION;
    
    /**
     * Overloads with a plain message, cause or long pass no FQCN, severity or message key.
     */
    public CSSInvalidDelegatedListException(String s) 
    {
        super(s);
    }
    
    public CSSInvalidDelegatedListException(String s, long l) 
    {
        super(s, l);
    }

    public CSSInvalidDelegatedListException(Throwable t) 
    {
        super(t);
    }

    public CSSInvalidDelegatedListException(String s, Throwable t) 
    {
        super(s, t);
    }
    
	/**
	 * Keyed overloads record this class's FQCN, so the exception is reported under its own name
	 * even when a cause is supplied.
	 */
	public CSSInvalidDelegatedListException(long severity, long msgKey) 
	{ 
		super(FQCN,severity,msgKey);
	}

	public CSSInvalidDelegatedListException(long severity, long msgKey, int logLevel) 
	{ 
		super(FQCN,severity,msgKey,logLevel);
	}

	public CSSInvalidDelegatedListException(long severity, long msgKey, String[] args)
	{
		super(FQCN,severity,msgKey,args);
	}

	public CSSInvalidDelegatedListException(long severity, long msgKey, String[] args, int logLevel)
	{
		super(FQCN,severity,msgKey,args,logLevel);
	}
	
	public CSSInvalidDelegatedListException(long severity, long msgKey, Throwable cause) 
	{ 
		super(FQCN,severity,msgKey, cause);
	}

	public CSSInvalidDelegatedListException(long severity, long msgKey, Throwable cause, int logLevel)
	{ 
		super(FQCN,severity,msgKey, cause, logLevel);
	}
	
	public CSSInvalidDelegatedListException(long severity, long msgKey, String[] args, Throwable cause)
	{
		super(FQCN,severity,msgKey, args, cause);
	}

	public CSSInvalidDelegatedListException(long severity, long msgKey, String[] args, Throwable cause, int logLevel)
	{
		super(FQCN,severity,msgKey, args, cause, logLevel);
	}
    
    /**
     * Passes nothing to the superclass, leaving message, key and severity at CSSException's
     * defaults.
     */
    public CSSInvalidDelegatedListException() {
        super();
    }

}
