/*
 * Administrator exception that tags each instance with its own class name (FQCN) and passes it,
 * with severity, message key and optional arguments, cause and log level, to CSSException. The
 * overloads differ only in which of these they supply.
 */
package com.brinera.css;

import com.brinera.css.common.CSSLogger;

/**
 * CSS Administrator Exception, thrown by the CSS Administrator and its
 * constituent modules.
 * <p>
 * Constructors that take no log level use <code>CSSLogger.DEBUG_LEVEL</code>.
 */
 
public class CSSAdministratorException extends CSSException 
{

	/**
	 * The Fully Qualified Class Name.
	 */
	private static final String FQCN =
		CSSAdministratorException.class.getName();

	/**
	 * Severity and msgKey are passed through unchecked; the message text is resolved from msgKey
	 * by CSSException.
	 */
	public CSSAdministratorException(long severity, long msgKey) 
	{ 
		super(FQCN,severity,msgKey,CSSLogger.DEBUG_LEVEL);
	}

	/**
	 * The args array is handed to the superclass as is, so callers should not change it after the
	 * exception is thrown.
	 */
	public CSSAdministratorException(long severity, long msgKey, String[] args)
	{
		super(FQCN,severity,msgKey,args,CSSLogger.DEBUG_LEVEL);
	}

	public CSSAdministratorException(long severity, long msgKey, int logLevel) 
	{ 
		super(FQCN,severity,msgKey,logLevel);
	}

	public CSSAdministratorException(long severity, long msgKey, String[] args, int logLevel)
	{
		super(FQCN,severity,msgKey,args,logLevel);
	}
	
	/**
	 * Overloads taking a cause keep it for chaining while still reporting this class's FQCN rather
	 * than the cause's class.
	 */
	public CSSAdministratorException(long severity, long msgKey, Throwable cause) 
	{ 
		super(FQCN,severity,msgKey, cause, CSSLogger.DEBUG_LEVEL);
	}

	public CSSAdministratorException(long severity, long msgKey, Throwable cause, int logLevel)
	{ 
		super(FQCN,severity,msgKey, cause, logLevel);
	}
	
	public CSSAdministratorException(long severity, long msgKey, String[] args, Throwable cause)
	{
		super(FQCN,severity,msgKey, args, cause, CSSLogger.DEBUG_LEVEL);
	}

	public CSSAdministratorException(long severity, long msgKey, String[] args, Throwable cause, int logLevel)
	{
		super(FQCN,severity,msgKey, args, cause, logLevel);
	}
	
	/**
	 * Passes no FQCN, severity or message key, so these take whatever defaults CSSException's
	 * no-arg constructor sets.
	 */
	public CSSAdministratorException()
	{
		super();
	}
	
}
