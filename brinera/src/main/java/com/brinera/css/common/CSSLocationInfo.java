package com.brinera.css.common;

/**
 * The source location of a logging call: the stack frame just below the last frame of the logging
 * class, taken from a Throwable made inside that class.
 */
public class CSSLocationInfo {

	private static final String NA = "?";

	private String className = NA;

	private String methodName = NA;

	private String lineNumber = NA;

	/**
	 * @param t a Throwable created inside the logging class.
	 * @param fqcn the fully qualified name of the logging class.
	 */
	public CSSLocationInfo(Throwable t, String fqcn) {
		StackTraceElement[] frames = t.getStackTrace();
		int last = -1;
		for (int i = 0; i < frames.length; i++) {
			if (frames[i].getClassName().equals(fqcn))
				last = i;
		}
		// Without a frame of the logging class, or with nothing below it, every value stays "?".
		if (last != -1 && last + 1 < frames.length) {
			StackTraceElement caller = frames[last + 1];
			className = caller.getClassName();
			methodName = caller.getMethodName();
			if (caller.getLineNumber() >= 0)
				lineNumber = String.valueOf(caller.getLineNumber());
		}
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getLineNumber() {
		return lineNumber;
	}
}
