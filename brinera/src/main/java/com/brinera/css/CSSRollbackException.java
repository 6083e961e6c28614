/*
 * An exception type that adds no behaviour: every constructor forwards to the matching
 * CSSException constructor. The ones taking a bundle id and a message id also pass this class's
 * name, held in FQCN, as the first argument.
 */
package com.brinera.css;

public class CSSRollbackException extends CSSException {

	private static final String FQCN = CSSRollbackException.class.getName();
	/**
	 * Initialised to 22 on every instance and never assigned by the constructors. Those taking an
	 * errorCode argument pass it to the superclass instead.
	 */
	protected long errorCode=22L;
	public CSSRollbackException(String message) {

		super(message);
	}

	public CSSRollbackException(String message, long errorCode) {

		super(message, errorCode);
	}

	public CSSRollbackException(Throwable t) {

		super(t);
	}

	public CSSRollbackException(String s, Throwable throwable) {

		super(s, throwable);
	}

	public CSSRollbackException(long bundleName, long errorCode) {

		super(FQCN, bundleName, errorCode);
	}

	public CSSRollbackException(long bundleName, long errorCode, String[] variableName) {

		super(FQCN, bundleName, errorCode, variableName);
	}

	public CSSRollbackException(long bundleName, long errorCode, String[] variableName, int logLevel) {

		super(FQCN, bundleName, errorCode, variableName, logLevel);
	}

	public CSSRollbackException(long bundleName, long errorCode, Throwable throwable) {

		super(FQCN, bundleName, errorCode, throwable);
	}

	public CSSRollbackException(long bundleName, long errorCode, Throwable throwable, int logLevel) {

		super(FQCN, bundleName, errorCode, throwable, logLevel);
	}

	public CSSRollbackException(long bundleName, long errorCode, String[] variableName, Throwable throwable) {

		super(FQCN, bundleName, errorCode, variableName, throwable);
	}

	public CSSRollbackException(long bundleName, long errorCode, String[] variableName, Throwable throwable, int logLevel) {

		super(FQCN, bundleName, errorCode, variableName, throwable, logLevel);
	}

	public CSSRollbackException(long bundleName, long errorCode, int logLevel) {

		super(FQCN, bundleName, errorCode, logLevel);
	}

	public CSSRollbackException() {

		super();
	}
}
