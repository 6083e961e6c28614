/*
 * Wraps a static java.util.logging Logger, optionally configured through the ODL logging classes,
 * behind level-named methods such as trace, debug, info, config, warn, error and fatal. Public
 * calls check the level where they guard, then pass to private log methods. Those methods read the
 * caller's location from a CSSLocationInfo, prefix the message, pick a resource bundle by level
 * and call logrb on the shared logger. Integer levels given to setLogLevel, entryMethod or the int
 * overloads are mapped back to Level objects by chains of equality tests, so only the seven
 * distinct *_LEVEL values have any effect. Session-aware overloads also add an operation code
 * taken from a caller's map, which setOperationCode and clearOperationCode maintain. The logger,
 * the level constants and cssLogLevel are static state shared by every caller.
 */
package com.brinera.css.common;

import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.log.CSSLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.core.ojdl.logging.LoggingConfiguration;
import oracle.core.ojdl.logging.ODLHandler;
import oracle.core.ojdl.logging.ODLLogger;
import oracle.core.ojdl.logging.config.LoggingConfigurationDocument;
import oracle.dms.context.ExecutionContext;

/**
 * This class provides wrapper over the Oracle Logging Infrastructure.
 * 
 */

public class CSSLogger {

	/**
	 * Name of the ODL logger fetched in initializeCSSLogger; the logger used for output,
	 * oracle.EPMCSS.CSS, is its child under dot-separated logger naming.
	 */
	public static final String LOGGER_NAME = "oracle.EPMCSS";

	/**
	 * Handler name used both by the default configuration template and by the getHandlerProperties
	 * lookups in initializeCSSLogger, so the two must stay in step.
	 */
	public static final String HANDLER_NAME = "epmcss-handler";

	// System property naming the ODL configuration file
	public static final String LOG_CONFIG_FILE_PROPERTY = "oracle.core.ojdl.logging.config.file";

	/**
	 * Joined to the temp directory path to form the location of the configuration file that
	 * initializeCSSLogger reads or writes.
	 */
	public static final String LOG_CONFIG_FILE = "logging.xml";

	/**
	 * Standard java.util.logging property naming a class whose construction configures logging; it
	 * is set both in the static block and in initializeCSSLogger.
	 */
	public static final String LOG_CONFIG_CLASS_PROPERTY = "java.util.logging.config.class";

	public static final String LOG_CONFIG_CLASS = "oracle.core.ojdl.logging.LoggingConfiguration";

	/**
	 * Holds the last ODLHandler found on the ODL logger in initializeCSSLogger; it stays null if
	 * that method never ran or found no such handler.
	 */
	protected static Handler handler = null;

	// fully qualified class name for this logger class.
	private final static String FQCN = CSSLogger.class.getName();

	/**
	 * Target of every logrb call and isLoggable check; its level decides what the is*Enabled
	 * guards report.
	 */
	protected static Logger logger;

	/**
	 * Integer forms of the java.util.logging levels: FINEST 300, FINE 500, CONFIG 700, INFO 800,
	 * WARNING 900, SEVERE 1000. Callers pass these to setLogLevel, entryMethod, exitMethod and the
	 * int-level log overloads.
	 */
	public final static int TRACE_LEVEL;

	public final static int DEBUG_LEVEL;

	public final static int INFO_LEVEL;

	public final static int CONFIG_LEVEL;

	public final static int WARN_LEVEL;

	public final static int ERROR_LEVEL;

	/**
	 * Derived level one step above SEVERE: 1000 + 100 = 1100.
	 */
	public final static int FATAL_LEVEL;

	/**
	 * Same value as TRACE_LEVEL (300); the dispatch chains only ever compare against TRACE_LEVEL.
	 */
	public final static int FINEST_LEVEL;

	public static final String FATAL_NAME = "FATAL";

	/**
	 * Custom Level built in the static block from FATAL_NAME and FATAL_LEVEL; it is passed
	 * wherever a Level is expected, including logger.setLevel.
	 */
	private static CSSLevel FATAL;

	/**
	 * Threshold read only by isEnabledFor. It starts at INFO_LEVEL (800) and changes only through
	 * setLogLevel, so it can differ from the logger's level when configuration sets that level
	 * elsewhere.
	 */
	private static int cssLogLevel;

	private static final String USER_NAME = "UserName";

	private static final String HOST_ID = "HostID";

	/**
	 * Filler for the user and host arguments of preLogProcess when none are given, and for the
	 * user when the principal is null.
	 */
	private static final String NA = "N/A";

	static {

		// setting the java logging property to use oracle logging class
		System
				.setProperty(LOG_CONFIG_CLASS_PROPERTY,
						"oracle.core.ojdl.logging.LoggingConfiguration");

		// The temp-directory configuration is built only when the system property
		// com.brinera.css.loggerOption equals tempLogger; any other value, or no value, skips it.
		if ("tempLogger".equals(System
				.getProperty("com.brinera.css.loggerOption"))) {
			// Runs before the assignment of logger below, so whatever logger this call stores is
			// then replaced by the oracle.EPMCSS.CSS logger.
			initializeCSSLogger();
		}

		// Logger.getLogger() never returns null.
		logger = Logger.getLogger("oracle.EPMCSS.CSS");

		// log levels
		TRACE_LEVEL = Level.FINEST.intValue();
		DEBUG_LEVEL = Level.FINE.intValue();
		INFO_LEVEL = Level.INFO.intValue();
		CONFIG_LEVEL = Level.CONFIG.intValue();
		WARN_LEVEL = Level.WARNING.intValue();
		ERROR_LEVEL = Level.SEVERE.intValue();
		FATAL_LEVEL = Level.SEVERE.intValue() + 100;
		FINEST_LEVEL = Level.FINEST.intValue();
		// FATAL has to be created after FATAL_LEVEL is assigned, because reading a blank final
		// static before assignment does not compile.
		FATAL = new CSSLevel(FATAL_NAME, FATAL_LEVEL);
		// The integer threshold starts at INFO whatever level the logger itself was configured
		// with.
		cssLogLevel = INFO_LEVEL;
	}

	public static void initCSSLogger(Map sessionVariables, String hostId)
			throws CSSConfigurationException {

	}

	public static void preLogProcess(Map sessionVariables) {
		preLogProcess(sessionVariables, NA, NA);
	}

	public static void preLogProcess(Map sessionVariables,
			CSSPrincipalIF userPrincipal) {
		preLogProcess(sessionVariables, userPrincipal, NA);
	}

	/**
	 * A null principal becomes N/A; otherwise the principal's getName() result is passed on as the
	 * user id.
	 */
	public static void preLogProcess(Map sessionVariables,
			CSSPrincipalIF userPrincipal, String hostId) {
		String userId = null;
		if (userPrincipal == null) {
			userId = NA;
		} else {
			userId = userPrincipal.getName();
		}
		preLogProcess(sessionVariables, userId, hostId);
	}

	public static void preLogProcess(Map sessionVariables, String userId) {
		preLogProcess(sessionVariables, userId, NA);
	}

	/**
	 * sessionVariables must be non-null. The ECID entry is removed rather than just read, so a
	 * second call with the same map does not unwrap it again. A null or empty value is removed
	 * without being unwrapped.
	 */
	public static void preLogProcess(Map sessionVariables, String userId,
			String hostId) {
		if (sessionVariables.containsKey("ECID-Context")) {
			// The stored value must be a String, or the cast throws ClassCastException.
			String ecid = (String) sessionVariables
					.remove("ECID-Context");
			if (ecid != null && !ecid.equals("")) {
				ExecutionContext.unwrap(ecid);
			}
		}
	}

	/**
	 * Trace calls check isTraceEnabled first, so no location lookup or string building happens
	 * while FINEST is off.
	 */
	public static void trace(Object message) {
		if (isTraceEnabled()) {
			log(FQCN, Level.FINEST, message);
		}
	}

	public static void trace(Object message, Object[] args) {
		if (isTraceEnabled()) {
			log(FQCN, Level.FINEST, message, args);
		}
	}

	/**
	 * Writes two records: the formatted message, then the throwable through trace(Throwable),
	 * which repeats the level check.
	 */
	public static void trace(Object message, Object[] args, Throwable throwable) {
		if (isTraceEnabled()) {
			log(FQCN, Level.FINEST, message, args);
			trace(throwable);
		}
	}

	/**
	 * Builds its own location from FQCN instead of going through log, and always uses the debug
	 * bundle with the throwable's message as the message key. throwable must be non-null because
	 * getMessage is called on it.
	 */
	public static void trace(Throwable throwable) {

		if (isTraceEnabled()) {
			CSSLocationInfo info = new CSSLocationInfo(new Throwable(), FQCN);
			String className = info.getClassName();
			String methodName = info.getMethodName() + ":"
					+ info.getLineNumber();
			logger.logrb(Level.FINEST, className, methodName,
					"com.brinera.css.i18n.CSSDebugMessages", throwable
							.getMessage(), throwable);
		}

	}

	public static void trace(Object message, Throwable throwable) {
		if (isTraceEnabled()) {
			log(FQCN, Level.FINEST, message, throwable);
		}
	}

	/**
	 * Log debug messages.
	 * 
	 * @param message
	 */
	public static void debug(Object message) {
		if (isDebugEnabled()) {
			log(FQCN, Level.FINE, message);
		}
	}

	public static void debug(Object message, Object[] args) {
		if (isDebugEnabled()) {
			log(FQCN, Level.FINE, message, args);
		}
	}

	/**
	 * As with trace, the message and the throwable become two separate FINE records.
	 */
	public static void debug(Object message, Object[] args, Throwable throwable) {
		if (isDebugEnabled()) {
			log(FQCN, Level.FINE, message, args);
			debug(throwable);
		}
	}

	/**
	 * Log debug messages.
	 * 
	 * @param throwable
	 */
	public static void debug(Throwable throwable) {
		// Same as trace(Throwable), but at FINE.
		if (isDebugEnabled()) {
			CSSLocationInfo info = new CSSLocationInfo(new Throwable(), FQCN);
			String className = info.getClassName();
			String methodName = info.getMethodName() + ":"
					+ info.getLineNumber();
			logger.logrb(Level.FINE, className, methodName,
					"com.brinera.css.i18n.CSSDebugMessages", throwable
							.getMessage(), throwable);
		}
	}

	/**
	 * Log debug messages.
	 * 
	 * @param message
	 * @param throwable
	 */
	public static void debug(Object message, Throwable throwable) {
		if (isDebugEnabled()) {
			log(FQCN, Level.FINE, message, throwable);
		}
	}

	/**
	 * Log method entry message
	 * 
	 * @param methodName
	 * @return long
	 */
	public static long entryMethod(String methodName) {
		// The start time is taken before logging, so the cost of the debug write falls inside the
		// measured span. The value is meant to be passed to exitMethod, which subtracts it.
		long startTime = System.currentTimeMillis();
		debug(methodName);
		return startTime;
	}

	/**
	 * Log method entry message
	 * 
	 * @return long
	 */
	public static long entryMethod() {
		long startTime = System.currentTimeMillis();
		// Logs only if isDebugEnabled, through debug; the timestamp is returned either way.
		debug("Arguments: NONE");
		return startTime;
	}

	/**
	 * 
	 * @param logLevel
	 * @return long
	 */
	public static long entryMethod(int logLevel) {
		// Delegates to entryMethod(String, int), which has no level guard of its own; the int
		// dispatcher ignores any value that is not one of the *_LEVEL constants.
		return entryMethod("Arguments: NONE", logLevel);
	}

	/**
	 * 
	 * @param args
	 * @return long
	 */
	public static long entryMethod(Object[] args) {
		return entryMethod("Arguments: ", args);
	}

	/**
	 * 
	 * @param args
	 * @param logLevel
	 * @return long
	 */
	public static long entryMethod(Object[] args, int logLevel) {
		return entryMethod("Arguments: ", args, logLevel);
	}

	/**
	 * 
	 * @param methodName
	 * @param args
	 * @return long
	 */
	public static long entryMethod(String methodName, Object[] args) {
		// The level defaults to DEBUG_LEVEL (500).
		return entryMethod(methodName, args, DEBUG_LEVEL);
	}

	/**
	 * 
	 * @param methodName
	 * @param args
	 * @param entryMethod
	 * @return long
	 */
	public static long entryMethod(String methodName, Object[] args,
			int entryMethod) {
		long startTime = System.currentTimeMillis();

		// The guard uses isEnabledFor, which compares against cssLogLevel rather than the logger's
		// level. With the initial 800, DEBUG_LEVEL 500 fails it and no buffer is built.
		if (isEnabledFor(entryMethod)) {
			StringBuffer buffer = new StringBuffer(methodName);
			// args must be non-null once the guard passes, because its length is read. Each
			// argument is appended as paramN=value, numbered from 1.
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof Map) {
					Map tempArg = (Map) args[i];
					// Map arguments are copied before masking so the caller's map keeps its real
					// entry. For example, a map holding only hyperion.password is written as
					// {hyperion.password=********}.
					Map tempMap = new HashMap(tempArg);
					if (tempMap
							.containsKey("hyperion.password")) {
						tempMap.put("hyperion.password",
								"********");
					}
					buffer.append("param").append(i + 1).append("=").append(
							tempMap).append(", ");
				} else {
					buffer.append("param").append(i + 1).append("=").append(
							args[i]).append(", ");
				}
			}
			// For example, methodName "login " with args {"u1"} builds "login param1=u1, ", which
			// the private log trims and prefixes to "EPMCSS-login param1=u1,".
			log(FQCN, entryMethod, buffer);
		}
		return startTime;
	}

	/**
	 * No guard here; the int dispatcher maps logLevel to a Level, and the logger's own level check
	 * filters the record.
	 */
	public static long entryMethod(String methodName, int logLevel) {

		long startTime = System.currentTimeMillis();
		log(FQCN, logLevel, methodName);
		return startTime;
	}

	public static long exitMethod(String string, long startTime) {
		// endTime holds the elapsed milliseconds. For example, start 1000 and now 1250 give 250,
		// which is logged as "name : [250 ms]" and returned.
		long endTime = System.currentTimeMillis() - startTime;

		debug(string + " : [" + endTime + " ms]");
		return endTime;
	}

	public static long exitMethod(String string, long startTime, int logLevel) {
		long endTime = System.currentTimeMillis() - startTime;

		String temp = string + " : [" + endTime + " ms]";
		log(FQCN, logLevel, temp);
		return endTime;
	}

	/**
	 * Log info messages.
	 */
	public static void info(Object message) {
		if (isInfoEnabled()) {
			log(FQCN, Level.INFO, message);
		}
	}

	public static void info(Object message, Object[] args) {
		if (isInfoEnabled()) {
			log(FQCN, Level.INFO, message, args);
		}
	}

	/**
	 * Writes the message and then the throwable as two INFO records, the second through
	 * log(String, Level, Throwable).
	 */
	public static void info(Object message, Object[] args, Throwable throwable) {
		if (isInfoEnabled()) {
			log(FQCN, Level.INFO, message, args);
			log(FQCN, Level.INFO, throwable);
		}
	}

	public static void info(Throwable throwable) {
		if (isInfoEnabled()) {
			log(FQCN, Level.INFO, throwable);
		}
	}

	public static void info(Object message, Throwable throwable) {
		if (isInfoEnabled()) {
			log(FQCN, Level.INFO, message, throwable);
		}

	}

	/**
	 * Log configuration messages.
	 */
	public static void config(Object message) {
		if (isConfigEnabled()) {
			log(FQCN, Level.CONFIG, message);
		}
	}

	public static void config(Object message, Object[] args) {
		if (isConfigEnabled()) {
			log(FQCN, Level.CONFIG, message, args);
		}
	}

	/**
	 * Writes two CONFIG records, as the info form does.
	 */
	public static void config(Object message, Object[] args, Throwable throwable) {
		if (isConfigEnabled()) {
			log(FQCN, Level.CONFIG, message, args);
			log(FQCN, Level.CONFIG, throwable);
		}
	}

	public static void config(Throwable throwable) {
		if (isConfigEnabled()) {
			log(FQCN, Level.CONFIG, throwable);
		}
	}

	public static void config(Object message, Throwable throwable) {
		if (isConfigEnabled()) {
			log(FQCN, Level.CONFIG, message, throwable);
		}
	}

	/**
	 * Log warn messages.
	 * 
	 */

	public static void warn(Object message) {
		if (isWarnEnabled()) {
			log(FQCN, Level.WARNING, message);
		}
	}

	public static void warn(Object message, Object[] args) {
		if (isWarnEnabled()) {
			log(FQCN, Level.WARNING, message, args);
		}
	}

	/**
	 * Writes two WARNING records: the message first, then the throwable.
	 */
	public static void warn(Object message, Object[] args, Throwable throwable) {
		if (isWarnEnabled()) {
			log(FQCN, Level.WARNING, message, args);
			log(FQCN, Level.WARNING, throwable);
		}
	}

	public static void warn(Throwable throwable) {
		if (isWarnEnabled()) {
			log(FQCN, Level.WARNING, throwable);
		}
	}

	public static void warn(Object message, Throwable throwable) {
		if (isWarnEnabled()) {
			log(FQCN, Level.WARNING, message, throwable);
		}

	}

	/**
	 * Log error messages.
	 * 
	 */

	public static void error(Object message) {
		// Error and fatal calls have no isEnabled guard. They always compute the location and rely
		// on the logger's level check inside logrb to drop the record.
		log(FQCN, Level.SEVERE, message);
	}

	public static void error(Object message, Object[] args) {
		log(FQCN, Level.SEVERE, message, args);
	}

	public static void error(Object message, Object[] args, Throwable throwable) {
		log(FQCN, Level.SEVERE, message, args);
		log(FQCN, Level.SEVERE, throwable);
	}

	public static void error(Throwable throwable) {
		log(FQCN, Level.SEVERE, throwable);
	}

	public static void error(Object message, Throwable throwable) {
		log(FQCN, Level.SEVERE, message, throwable);
	}

	/**
	 * Log fatal messages.
	 * 
	 */

	public static void fatal(Object message) {
		// Uses the custom FATAL level (1100). When setLogLevel(FATAL_LEVEL) is in force, records
		// from these methods are the only ones above the threshold; SEVERE at 1000 falls below it.
		log(FQCN, FATAL, message);
	}

	public static void fatal(Object message, Object[] args) {
		log(FQCN, FATAL, message, args);
	}

	public static void fatal(Object message, Object[] args, Throwable throwable) {
		log(FQCN, FATAL, message, args);
		log(FQCN, FATAL, throwable);
	}

	public static void fatal(Throwable throwable) {
		log(FQCN, FATAL, throwable);

	}

	public static void fatal(Object message, Throwable throwable) {
		log(FQCN, FATAL, message, throwable);
	}

	/**
	 * 
	 * @param clazz
	 * @param logLevel
	 * @param throwable
	 */
	public static void log(String clazz, int logLevel, Throwable throwable) {
		// Maps an integer back to its Level by exact equality. A value between constants, such as
		// 600, matches nothing, and the call logs nothing.
		if (TRACE_LEVEL == logLevel) {
			log(clazz, Level.FINEST, throwable);
		} else if (DEBUG_LEVEL == logLevel) {
			log(clazz, Level.FINE, throwable);
		} else if (INFO_LEVEL == logLevel) {
			log(clazz, Level.INFO, throwable);
		} else if (CONFIG_LEVEL == logLevel) {
			log(clazz, Level.CONFIG, throwable);
		} else if (WARN_LEVEL == logLevel) {
			log(clazz, Level.WARNING, throwable);
		} else if (ERROR_LEVEL == logLevel) {
			log(clazz, Level.SEVERE, throwable);
		} else if (FATAL_LEVEL == logLevel) {
			log(clazz, FATAL, throwable);
		}
	}

	/**
	 * 
	 * @param clazz
	 * @param logLevel
	 * @param message
	 */
	public static void log(String clazz, int logLevel, Object message) {
		// For TRACE and DEBUG the location is resolved with FQCN in place of clazz; the other
		// levels pass clazz through.
		if (TRACE_LEVEL == logLevel) {
			log(FQCN, Level.FINEST, message);
		} else if (DEBUG_LEVEL == logLevel) {
			log(FQCN, Level.FINE, message);
		} else if (INFO_LEVEL == logLevel) {
			log(clazz, Level.INFO, message);
		} else if (CONFIG_LEVEL == logLevel) {
			log(clazz, Level.CONFIG, message);
		} else if (WARN_LEVEL == logLevel) {
			log(clazz, Level.WARNING, message);
		} else if (ERROR_LEVEL == logLevel) {
			log(clazz, Level.SEVERE, message);
		} else if (FATAL_LEVEL == logLevel) {
			log(clazz, FATAL, message);
		}
	}

	/**
	 * 
	 * @param clazz
	 * @param logLevel
	 * @param message
	 * @param args
	 */
	public static void log(String clazz, int logLevel, Object message,
			Object[] args) {
		if (TRACE_LEVEL == logLevel) {
			log(FQCN, Level.FINEST, message, args);
		} else if (DEBUG_LEVEL == logLevel) {
			log(FQCN, Level.FINE, message, args);
		} else if (INFO_LEVEL == logLevel) {
			log(clazz, Level.INFO, message, args);
		} else if (CONFIG_LEVEL == logLevel) {
			log(clazz, Level.CONFIG, message, args);
		} else if (WARN_LEVEL == logLevel) {
			log(clazz, Level.WARNING, message, args);
		} else if (ERROR_LEVEL == logLevel) {
			log(clazz, Level.SEVERE, message, args);
		} else if (FATAL_LEVEL == logLevel) {
			log(clazz, FATAL, message, args);
		}
	}

	/**
	 * 
	 * @param clazz
	 * @param logLevel
	 * @param message
	 * @param throwable
	 */
	public static void log(String clazz, int logLevel, Object message,
			Throwable throwable) {
		// Unlike the message-only dispatchers, this one passes clazz at every level.
		if (TRACE_LEVEL == logLevel) {
			log(clazz, Level.FINEST, message, throwable);
		} else if (DEBUG_LEVEL == logLevel) {
			log(clazz, Level.FINE, message, throwable);
		} else if (INFO_LEVEL == logLevel) {
			log(clazz, Level.INFO, message, throwable);
		} else if (CONFIG_LEVEL == logLevel) {
			log(clazz, Level.CONFIG, message, throwable);
		} else if (WARN_LEVEL == logLevel) {
			log(clazz, Level.WARNING, message, throwable);
		} else if (ERROR_LEVEL == logLevel) {
			log(clazz, Level.SEVERE, message, throwable);
		} else if (FATAL_LEVEL == logLevel) {
			log(clazz, FATAL, message, throwable);
		}
	}

	/**
	 * The level picks both the bundle and whether location is shown. SEVERE and FATAL (1000 and
	 * above) use CSSErrorMessages, and FINE and FINEST (500 and below) use CSSDebugMessages; both
	 * include class and method:line. INFO, CONFIG and WARNING fall between and use CSSLogMessages
	 * with an empty class and method.
	 */
	private static void log(String clazz, Level level, Throwable throwable) {
		CSSLocationInfo info = new CSSLocationInfo(new Throwable(), clazz);
		String className = info.getClassName();
		String methodName = info.getMethodName() + ":" + info.getLineNumber();

		if (ERROR_LEVEL <= level.intValue()) {
			logger.logrb(level, className, methodName,
					"com.brinera.css.i18n.CSSErrorMessages", throwable
							.getMessage(), throwable);
		} else if (DEBUG_LEVEL >= level.intValue()) {
			logger.logrb(level, className, methodName,
					"com.brinera.css.i18n.CSSDebugMessages", throwable
							.getMessage(), throwable);
		} else {
			logger.logrb(level, "", "", "com.brinera.css.i18n.CSSLogMessages",
					throwable.getMessage(), throwable);
		}
	}

	private static void log(String clazz, Level level, Object message,
			Throwable throwable) {
		CSSLocationInfo info = new CSSLocationInfo(new Throwable(), clazz);
		String className = info.getClassName();
		String methodName = info.getMethodName() + ":" + info.getLineNumber();
		// The message is trimmed and prefixed, so " bad input " becomes "EPMCSS-bad input". With a
		// bundle, this string is the lookup key, and message must be non-null.
		String msg = "EPMCSS-" + message.toString().trim();

		if (ERROR_LEVEL <= level.intValue()) {
			logger.logrb(level, className, methodName,
					"com.brinera.css.i18n.CSSErrorMessages", msg,
					throwable);
		} else if (DEBUG_LEVEL >= level.intValue()) {
			logger.logrb(level, className, methodName,
					"com.brinera.css.i18n.CSSDebugMessages", msg,
					throwable);
		} else {
			logger.logrb(level, "", "", "com.brinera.css.i18n.CSSLogMessages",
					msg, throwable);
		}
	}

	/**
	 * Same bundle choice as the throwable form, without a throwable attached.
	 */
	private static void log(String clazz, Level level, Object message) {
		CSSLocationInfo info = new CSSLocationInfo(new Throwable(), clazz);
		String className = info.getClassName();
		String methodName = info.getMethodName() + ":" + info.getLineNumber();
		String msg = "EPMCSS-" + message.toString().trim();

		if (ERROR_LEVEL <= level.intValue()) {
			logger.logrb(level, className, methodName,
					"com.brinera.css.i18n.CSSErrorMessages", msg);
		} else if (DEBUG_LEVEL >= level.intValue()) {
			logger.logrb(level, className, methodName,
					"com.brinera.css.i18n.CSSDebugMessages", msg);
		} else {
			logger.logrb(level, "", "", "com.brinera.css.i18n.CSSLogMessages",
					msg);
		}

	}

	private static void log(String clazz, Level level, Object message,
			Object[] args) {
		CSSLocationInfo info = new CSSLocationInfo(new Throwable(), clazz);
		String className = info.getClassName();
		String methodName = info.getMethodName() + ":" + info.getLineNumber();
		String msg = "EPMCSS-" + message.toString().trim();
		// args fill the placeholders of the message found under msg in the chosen bundle.
		if (ERROR_LEVEL <= level.intValue()) {
			logger.logrb(level, className, methodName,
					"com.brinera.css.i18n.CSSErrorMessages", msg,
					args);
		} else if (DEBUG_LEVEL >= level.intValue()) {
			logger.logrb(level, className, methodName,
					"com.brinera.css.i18n.CSSDebugMessages", msg,
					args);
		} else {
			logger.logrb(level, "", "", "com.brinera.css.i18n.CSSLogMessages",
					msg, args);
		}
	}

	/**
	 * You call this static method to set the level to any value that you wish.
	 * 
	 * 
	 * @param logLevel
	 * @exception CSSException
	 */
	public static void setLogLevel(int logLevel) throws CSSException {

		// Only the seven *_LEVEL values are accepted. Anything else, such as 600, throws
		// CSSIllegalArgumentException carrying the rejected value, before either threshold
		// changes.
		boolean validValue = false;
		if (logLevel == TRACE_LEVEL || logLevel == DEBUG_LEVEL
				|| logLevel == INFO_LEVEL || logLevel == CONFIG_LEVEL
				|| logLevel == WARN_LEVEL || logLevel == ERROR_LEVEL
				|| logLevel == FATAL_LEVEL) {
			validValue = true;
		}

		if (!validValue) {
			throw new CSSIllegalArgumentException(10L, 1003L,
					new String[] { "error.css.arg.logLevel", "" + logLevel });
		}
		// cssLogLevel is updated first and then the logger's level, so right after a successful
		// call isEnabledFor and the is*Enabled checks agree.
		cssLogLevel = logLevel;

		if (TRACE_LEVEL == logLevel) {
			logger.setLevel(Level.FINEST);
		} else if (DEBUG_LEVEL == logLevel) {
			logger.setLevel(Level.FINE);
		} else if (INFO_LEVEL == logLevel) {
			logger.setLevel(Level.INFO);
		} else if (CONFIG_LEVEL == logLevel) {
			logger.setLevel(Level.CONFIG);
		} else if (WARN_LEVEL == logLevel) {
			logger.setLevel(Level.WARNING);
		} else if (ERROR_LEVEL == logLevel) {
			logger.setLevel(Level.SEVERE);
		} else if (FATAL_LEVEL == logLevel) {
			logger.setLevel(FATAL);
		}

	}

	/**
	 * You call this static method to set the level to any value that you wish.
	 * 
	 * 
	 * @param logLevel
	 * @exception CSSException
	 */
	public static void setLogLevel(String logLevel) throws CSSException {
		// An unrecognised name becomes WARN_LEVEL, so this overload sets WARN rather than throwing
		// for a bad name.
		int tmpLogLevel = getLogLevelAsInt(logLevel);
		setLogLevel(tmpLogLevel);
	}

	/**
	 * 
	 * @param logLevel
	 * @return int
	 */
	public static int getLogLevelAsInt(String logLevel) {
		// null or unrecognised names give WARN_LEVEL (900). Matching ignores case, so "debug"
		// gives 500 and "verbose" gives 900.
		int tmpLogLevel = WARN_LEVEL;
		if (logLevel != null) {
			if (logLevel.equalsIgnoreCase("TRACE")) {
				tmpLogLevel = TRACE_LEVEL;
			} else if (logLevel.equalsIgnoreCase("DEBUG")) {
				tmpLogLevel = DEBUG_LEVEL;
			} else if (logLevel.equalsIgnoreCase("INFO")) {
				tmpLogLevel = INFO_LEVEL;
			} else if (logLevel.equalsIgnoreCase("CONFIG")) {
				tmpLogLevel = CONFIG_LEVEL;
			} else if (logLevel.equalsIgnoreCase("WARN")) {
				tmpLogLevel = WARN_LEVEL;
			} else if (logLevel.equalsIgnoreCase("ERROR")) {
				tmpLogLevel = ERROR_LEVEL;
			} else if (logLevel.equalsIgnoreCase("FATAL")) {
				tmpLogLevel = FATAL_LEVEL;
			}
		}

		return tmpLogLevel;
	}

	/**
	 * 
	 * @return boolean
	 */
	public static boolean isTraceEnabled() {
		// The is*Enabled checks ask the logger, so they reflect levels set by setLogLevel or by
		// configuration; isEnabledFor reads cssLogLevel instead.
		return (logger.isLoggable(Level.FINEST));
	}

	public static boolean isDebugEnabled() {
		return (logger.isLoggable(Level.FINE));
	}

	/**
	 * 
	 * @return boolean
	 */
	public static boolean isInfoEnabled() {
		return (logger.isLoggable(Level.INFO));
	}

	public static boolean isConfigEnabled() {
		return (logger.isLoggable(Level.CONFIG));
	}

	/**
	 * 
	 * @return boolean
	 */
	public static boolean isWarnEnabled() {
		return (logger.isLoggable(Level.WARNING));
	}

	/**
	 * 
	 * @return boolean
	 */
	public static boolean isErrorEnabled() {
		return (logger.isLoggable(Level.SEVERE));
	}

	/**
	 * 
	 * @return boolean
	 */
	public static boolean isFatalEnabled() {
		return (logger.isLoggable(FATAL));
	}

	/**
	 * Check whether given level is greater then or equal to class's level
	 * 
	 * @param level
	 * @return boolean
	 */
	public static boolean isEnabledFor(int level) {
		// True when level is at or above cssLogLevel. With the initial 800,
		// isEnabledFor(WARN_LEVEL) is true and isEnabledFor(DEBUG_LEVEL) is false.
		return (cssLogLevel <= level);
	}

	/**
	 * 
	 * @param sessionVariables
	 * @param message
	 * @param arg
	 */
	public static void debug(Map sessionVariables, String message, Object arg) {
		if (isDebugEnabled()) {
			// this is okay as we know that we invoke this below method with
			// FINE Log level
			log(sessionVariables, FQCN, Level.FINE, message, new Object[] { arg });
		}
	}

	/**
	 * The single argument is wrapped in a one-element array to fill the message placeholders.
	 */
	public static void trace(Map sessionVariables, String message, Object arg) {
		if (isTraceEnabled()) {
			log(
							sessionVariables,
							FQCN,
							Level.FINEST,
							message,
							new Object[] { arg });
		}
	}

	public static void debug(Map sessionVariables, String message,
			Object[] args) {
		if (isDebugEnabled()) {
			log(sessionVariables, FQCN, Level.FINE, message, args);
		}
	}

	/**
	 * Session-aware error overloads skip the level guard, as the other error overloads do.
	 */
	public static void error(Map sessionVariables, String message,
			Throwable throwable) {
		log(sessionVariables, FQCN, Level.SEVERE, message, throwable);
	}

	public static void error(Map sessionVariables, String message,
			Object[] args, Throwable throwable) {
		log(sessionVariables, FQCN, Level.SEVERE, message, args);
		log(sessionVariables, FQCN, Level.SEVERE, throwable);
	}

	public static void error(Map sessionVariables, String message,
			Object[] args) {
		log(sessionVariables, FQCN, Level.SEVERE, message, args);
	}

	/**
	 * 
	 * @param sessionVariables
	 * @param message
	 * @param args
	 */
	public static void info(Map sessionVariables, String message, Object[] args) {
		// Has no isInfoEnabled guard, unlike info(Object).
		log(sessionVariables, FQCN, Level.INFO, message, args);
	}

	/**
	 * 
	 * @param sessionVariables
	 * @param clazz
	 * @param f
	 * @param message
	 * @param args
	 */
	private static void log(Map sessionVariables, String clazz, Level f,
			String message, Object[] args) {
		// The operation code from CSSLog.getOperationCode is wrapped in parentheses and placed in
		// the source-class slot of the record. For example, at INFO with code X the class becomes
		// " (X) " and the method is empty; at FINE it becomes " (X) " followed by the class name,
		// with method:line.
		CSSLocationInfo info = new CSSLocationInfo(new Throwable(), clazz);
		String code = CSSLog.getOperationCode(sessionVariables);
		// class and method names are only included at debug level and finer.
		String className = "";

		if (DEBUG_LEVEL >= f.intValue()) {
			className = " (" + code + ") " + info.getClassName();
		} else {
			className = " (" + code + ") ";
		}

		String methodName = "";
		if (DEBUG_LEVEL >= f.intValue()) {
			methodName = info.getMethodName() + ":" + info.getLineNumber();
		} else {
			methodName = EMPTY_STRING;
		}
		// Looks up the message in LOGGER_BUNDLE, not in the three bundles the non-session path
		// chooses from.
		logger.logrb(f, className, methodName, LOGGER_BUNDLE, message, args);
	}

	private static void log(Map sessionVariables, String clazz, Level f,
			String message, Throwable throwable) {

		CSSLocationInfo info = new CSSLocationInfo(new Throwable(), clazz);
		String code = CSSLog.getOperationCode(sessionVariables);
		// class and method names are only included at debug level and finer.
		String className = "";
		if (DEBUG_LEVEL >= f.intValue()) {
			className = " (" + code + ") " + info.getClassName();
		} else {
			className = " (" + code + ") ";
		}

		String methodName = "";
		if (DEBUG_LEVEL >= f.intValue()) {
			methodName = info.getMethodName() + ":" + info.getLineNumber();
		} else {
			methodName = EMPTY_STRING;
		}
		logger.logrb(f, className, methodName, LOGGER_BUNDLE, message,
				throwable);
	}

	private static void log(Map sessionVariables, String clazz, Level f,
			Throwable throwable) {

		CSSLocationInfo info = new CSSLocationInfo(new Throwable(), clazz);
		String code = CSSLog.getOperationCode(sessionVariables);
		// class and method names are only included at debug level and finer.
		String className = "";
		if (DEBUG_LEVEL >= f.intValue()) {
			className = " (" + code + ") " + info.getClassName();
		} else {
			className = " (" + code + ") ";
		}

		String methodName = "";
		if (DEBUG_LEVEL >= f.intValue()) {
			methodName = info.getMethodName() + ":" + info.getLineNumber();
		} else {
			methodName = EMPTY_STRING;
		}
		logger.logrb(f, className, methodName, LOGGER_BUNDLE, throwable
				.getMessage(), throwable);
	}

	private static void log(Map sessionVariables, String clazz, Level f,
			String message) {

		CSSLocationInfo info = new CSSLocationInfo(new Throwable(), clazz);
		String code = CSSLog.getOperationCode(sessionVariables);
		// class and method names are only included at debug level and finer.
		String className = "";
		if (DEBUG_LEVEL >= f.intValue()) {
			className = " (" + code + ") " + info.getClassName();
		} else {
			className = " (" + code + ") ";
		}

		String methodName = "";
		if (DEBUG_LEVEL >= f.intValue()) {
			methodName = info.getMethodName() + ":" + info.getLineNumber();
		} else {
			methodName = EMPTY_STRING;
		}
		// This string-only variant looks up CSSDebugMessages at every level, not LOGGER_BUNDLE.
		logger.logrb(f, className, methodName,
				"com.brinera.css.i18n.CSSDebugMessages", message);
	}

	/**
	 * 
	 * @param sessionVariables
	 * @param clazz
	 * @param logLevel
	 * @param message
	 * @param args
	 */
	public static void log(Map sessionVariables, String clazz, int logLevel,
			String message, Object[] args) {
		// As in the non-session dispatchers, TRACE and DEBUG resolve location with FQCN and the
		// other levels with clazz; unmatched values log nothing.
		if (TRACE_LEVEL == logLevel) {
			log(sessionVariables, FQCN, Level.FINEST, message, args);
		} else if (DEBUG_LEVEL == logLevel) {
			log(sessionVariables, FQCN, Level.FINE, message, args);
		} else if (INFO_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.INFO, message, args);
		} else if (CONFIG_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.CONFIG, message, args);
		} else if (WARN_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.WARNING, message, args);
		} else if (ERROR_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.SEVERE, message, args);
		} else if (FATAL_LEVEL == logLevel) {
			log(sessionVariables, clazz, FATAL, message, args);
		}
	}

	/**
	 * 
	 * @param sessionVariables
	 * @param clazz
	 * @param logLevel
	 * @param throwable
	 */
	public static void log(Map sessionVariables, String clazz, int logLevel,
			Throwable throwable) {
		if (TRACE_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.FINEST, throwable);
		} else if (DEBUG_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.FINE, throwable);
		} else if (INFO_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.INFO, throwable);
		} else if (CONFIG_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.CONFIG, throwable);
		} else if (WARN_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.WARNING, throwable);
		} else if (ERROR_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.SEVERE, throwable);
		} else if (FATAL_LEVEL == logLevel) {
			log(sessionVariables, clazz, FATAL, throwable);
		}
	}

	/**
	 * 
	 * @param sessionVariables
	 * @param clazz
	 * @param logLevel
	 * @param message
	 * @param throwable
	 */
	public static void log(Map sessionVariables, String clazz, int logLevel,
			String message, Throwable throwable) {
		if (TRACE_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.FINEST, message, throwable);
		} else if (DEBUG_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.FINE, message, throwable);
		} else if (INFO_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.INFO, message, throwable);
		} else if (CONFIG_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.CONFIG, message, throwable);
		} else if (WARN_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.WARNING, message, throwable);
		} else if (ERROR_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.SEVERE, message, throwable);
		} else if (FATAL_LEVEL == logLevel) {
			log(sessionVariables, clazz, FATAL, message, throwable);
		}
	}

	/**
	 * 
	 * @param sessionVariables
	 * @param clazz
	 * @param logLevel
	 * @param message
	 */
	public static void log(Map sessionVariables, String clazz, int logLevel,
			String message) {
		if (TRACE_LEVEL == logLevel) {
			log(sessionVariables, FQCN, Level.FINEST, message);
		} else if (DEBUG_LEVEL == logLevel) {
			log(sessionVariables, FQCN, Level.FINE, message);
		} else if (INFO_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.INFO, message);
		} else if (CONFIG_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.CONFIG, message);
		} else if (WARN_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.WARNING, message);
		} else if (ERROR_LEVEL == logLevel) {
			log(sessionVariables, clazz, Level.SEVERE, message);
		} else if (FATAL_LEVEL == logLevel) {
			log(sessionVariables, clazz, FATAL, message);
		}
	}

	/**
	 * Sets the operation code.
	 * 
	 * @param sessionVariables
	 * @param code
	 */
	public static void setOperationCode(Map sessionVariables, String code) {
		if (sessionVariables == null) {
			sessionVariables = new HashMap();
		}

		// The code is set only when absent, so the first operation to set it keeps it and later
		// nested settings are ignored.
		if (!sessionVariables
				.containsKey("operationCodeKey")) {
			sessionVariables.put("operationCodeKey", code);
		}
	}

	/**
	 * Clears the operation code.
	 * 
	 * @param code
	 * @exception CSSException
	 */
	public static void clearOperationCode(Map sessionVariables, String code)
			throws CSSException {
		// sessionVariables must be non-null. The code is removed only when it equals the given
		// one: with A set first, setting B is ignored, clearing B does nothing, and clearing A
		// removes the entry.
		String operationCode = (String) sessionVariables
				.get("operationCodeKey");
		if (operationCode != null && operationCode.equals(code)) {
			sessionVariables.remove("operationCodeKey");
		}
	}

	// Configures logging from a logging.xml in the temp directory,
	// writing a default one first if none exists there.
	public static void initializeCSSLogger() {
		// A temp directory path without a trailing separator gets one, so /tmp becomes /tmp/
		// before the file name is appended.
		String tempDirectory = System
				.getProperty("java.io.tmpdir");

		if (!tempDirectory.endsWith(File.separator)) {
			tempDirectory = tempDirectory + File.separator;
		}

		String temporaryLoggingXMLFile = tempDirectory + LOG_CONFIG_FILE;
		try {
			// Both properties are set before the configuration document is read and
			// LoggingConfiguration is constructed below.
			System.setProperty(LOG_CONFIG_FILE_PROPERTY,
					temporaryLoggingXMLFile);
			System.setProperty(LOG_CONFIG_CLASS_PROPERTY, LOG_CONFIG_CLASS);
			// Creating a systime property in RUNTIME with current system time
			System.setProperty("systime",
					getFormattedDateTime(System.currentTimeMillis(), true,
							false)
							+ "");

			// The systime property set just above uses the underscore format of
			// getFormattedDateTime and is the value referenced as ${systime} in the template's log
			// path.
			File temporaryXMLFile = new File(temporaryLoggingXMLFile);
			// An existing file is reused as it stands; only a missing file gets the default
			// template written first. Both branches then read the document, construct
			// LoggingConfiguration, fetch the ODL logger named LOGGER_NAME and keep its last
			// ODLHandler in handler.
			if (temporaryXMLFile.exists()) {
				try {
					// Get Current Logging configuration
					FileInputStream is = new FileInputStream(temporaryXMLFile);
					try {
						LoggingConfigurationDocument logDoc = new LoggingConfigurationDocument(
								is);

						logDoc.getHandlerProperties(CSSLogger.HANDLER_NAME);
					} finally {
						// The stream is closed in finally, so a parse failure does not leave the
						// file open.
						is.close();
					}

					new LoggingConfiguration();
					logger = ODLLogger.getODLLogger(CSSLogger.LOGGER_NAME);

					Handler[] handlers = logger.getHandlers();
					// If several handlers are ODLHandlers, the last one found is the one kept.
					for (int i = 0; i < handlers.length; i++) {
						if (handlers[i] instanceof ODLHandler) {
							handler = (ODLHandler) handlers[i];
						}
					}
				} catch (Exception e) {
					// Failures are printed, not thrown, so class initialisation carries on with
					// whatever state was reached.
					e.printStackTrace();
				}
			} else {
				// Default configuration: one handler named as HANDLER_NAME, with file size limits
				// and source class and method recording, attached to oracle.EPMCSS.CSS without
				// parent handlers. The log path keeps its ${...} placeholders.
				String template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <logging_configuration> \n"
						+ "<log_handlers>\n"
						+ "<log_handler name=\"epmcss-handler\" class=\"oracle.core.ojdl.logging.ODLHandlerFactory\">\n"
						+ "<property name=\"path\" value=\"${EPM_ORACLE_INSTANCE}/diagnostics/logs/css/SharedServices_Security_${systime}.log\" />\n"
						+ "<property name=\"maxFileSize\" value=\"1000000\" />\n"
						+ "<property name=\"maxLogSize\" value=\"5000000\" />\n"
						+ "<property name=\"useSourceClassAndMethod\" value=\"true\" />\n"
						+ "</log_handler> </log_handlers>\n"
						+ "<loggers>\n"
						+ "<logger name=\"oracle.EPMCSS.CSS\" level=\"TRACE:32\" useParentHandlers=\"false\">\n"
						+ "<handler name=\"epmcss-handler\" />\n"
						+ "</logger> </loggers>\n"
						+ "</logging_configuration>\n";

				temporaryXMLFile = new File(temporaryLoggingXMLFile);
				// Writing the template can throw IOException, which the outer catch prints; in
				// that case none of the configuration below runs.
				FileWriter out = new FileWriter(temporaryXMLFile);
				out.write(template);
				out.close();

				try {
					if (temporaryXMLFile == null) {
						throw new Exception("Not able to find "
								+ LOG_CONFIG_FILE
								+ " in the " + "CSS.jar ");
					}
					// Get Current Logging configuration
					FileInputStream is = new FileInputStream(temporaryXMLFile);
					try {
						LoggingConfigurationDocument logDoc = new LoggingConfigurationDocument(
								is);

						logDoc.getHandlerProperties(CSSLogger.HANDLER_NAME);
					} finally {
						is.close();
					}

					new LoggingConfiguration();
					logger = ODLLogger.getODLLogger(CSSLogger.LOGGER_NAME);

					Handler[] handlers = logger.getHandlers();
					for (int i = 0; i < handlers.length; i++) {
						if (handlers[i] instanceof ODLHandler) {
							handler = (ODLHandler) handlers[i];
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns true only when a JNDI lookup of jdbc/EPMSystemRegistry succeeds and returns a
	 * non-null object; any exception or a null result gives false.
	 */
	private static boolean isJ2eeDatasourceAvailable() {
		boolean j2eeDsAvaiable = true;
		Object instance = null;

		String[] eJndiNames = { "jdbc/EPMSystemRegistry" };

		try {
			InitialContext initialContext = new InitialContext();
			instance = initialContext
					.lookup("jdbc/EPMSystemRegistry");

		} catch (NamingException ex) {

			j2eeDsAvaiable = false;
		} catch (Throwable ex) {

			j2eeDsAvaiable = false;
		}
		if (instance == null) {

			j2eeDsAvaiable = false;
		}
		return j2eeDsAvaiable;
	}

	/**
	 * Declared after the static block, so it is assigned only once that block has run; code called
	 * from the block must not read it.
	 */
	static String EMPTY_STRING = "";

	/**
	 * Returns the formatted date time.
	 * 
	 * @param milliSecond
	 * @param logicalCSS
	 * @param isUserTimeZone
	 * @return String
	 */
	public static String getFormattedDateTime(long milliSecond,
			boolean logicalCSS, boolean isUserTimeZone) {
		String formattedDate = null;

		GregorianCalendar cal = null;
		// isUserTimeZone true formats in GMT; false uses the JVM's default time zone.
		if (isUserTimeZone) {
			cal = new GregorianCalendar(
					TimeZone.getTimeZone("GMT"));
		} else {
			cal = new GregorianCalendar();
		}
		cal.setTimeInMillis(milliSecond);
		int date = cal.get(Calendar.DATE);
		// Calendar months start at 0, hence the + 1.
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		int ms = cal.get(Calendar.MILLISECOND);

		// logicalCSS false gives yyyy/MM/dd HH:mm:ss, and true gives yyyy_MM_dd_HH_mm_ss, the form
		// used for the systime property. Any field below 10 gets a leading zero, so month 3
		// becomes 03 and hour 9 becomes 09; the year is not padded.
		if (!logicalCSS) {
			formattedDate = year
					+ "/"
					+ ((month < 10) ? ("0" + month) : ("" + month))
					+ "/"
					+ ((date < 10) ? ("0" + date) : ("" + date))
					+ " "
					+ ((hour < 10) ? ("0" + hour) : ("" + hour))
					+ ":"
					+ ((minute < 10) ? ("0" + minute) : ("" + minute))
					+ ":"
					+ ((second < 10) ? ("0" + second) : ("" + second));
		} else {
			formattedDate = year
					+ "_"
					+ ((month < 10) ? ("0" + month) : ("" + month))
					+ "_"
					+ ((date < 10) ? ("0" + date) : ("" + date))
					+ "_"
					+ ((hour < 10) ? ("0" + hour) : ("" + hour))
					+ "_"
					+ ((minute < 10) ? ("0" + minute) : ("" + minute))
					+ "_"
					+ ((second < 10) ? ("0" + second) : ("" + second));
		}

		return formattedDate;

	}

	/**
	 * Resource bundle for session-aware log messages.
	 */
	static String LOGGER_BUNDLE = "com.brinera.css.i18n.CSSLoggerMessages";
}
