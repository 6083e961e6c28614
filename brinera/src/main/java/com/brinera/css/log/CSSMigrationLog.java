package com.brinera.css.log;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
  *  Class for CSS logging
 **/
public class CSSMigrationLog
{
    /* Resource bundle used by the logger for message lookup. */
    private static String MESSAGE_FILE = "com.brinera.css.i18n.CSSMessages";
    private static String DEBUG_MESSAGE_FILE = "com.brinera.css.log.CSSDebugMessages";
    private static final String MESSAGE_TYPE_FILE = "com/brinera/css/log/CSSMessageType.properties";

    /* Instance of the logger. */
    private static Logger logger;
    public static String RETAIN_OPCODE = "RETAIN_OPCODE";
    

    /**
     * Context key read by isSecureMessage. The value stored under it must be a String, or the cast
     * there throws ClassCastException.
     */
    public static final String OPERATION_KEY = "operationKey";

    private static Properties messageTypes = null;

    /**
     * The second getLogger replaces the first, so only one of the two loggers is ever kept. Both
     * share MESSAGE_FILE, which logrb below also names.
     */
    static
    {
        // EPMMIGRATE.CSS is kept when IGNORE_APPLICATION_VALIDATION is set
        logger = Logger.getLogger("oracle.EPMMIGRATE.CSS", MESSAGE_FILE);
        // EPMCSS.CSS is used otherwise
        if (System.getProperty("IGNORE_APPLICATION_VALIDATION") == null)
        {
            logger = Logger.getLogger("oracle.EPMCSS.CSS", MESSAGE_FILE);
        }
        System.setProperty("java.util.logging.config.class", "oracle.core.ojdl.logging.LoggingConfiguration");        
        try
        {
            // Maps each message key to a level name that getLogLevel parses.
            messageTypes = CSSUtils.loadProperties(new HashMap(), MESSAGE_TYPE_FILE);
        }
        catch(CSSException ex)
        {
            // A load failure is printed, and an empty map leaves every message at WARNING.
            ex.printStackTrace();
            messageTypes = new Properties();
        }
    }
    /**
     * Returns the name of the method to be used in logging for tracing.
     * @param sourceMethod the name of the method.
     * @return the name of the method.
     */
    public static String getMethodName(String sourceMethod)
    {
        return sourceMethod;
    }

    /**
     * Logs a message with no parameters as a tracing entry to the logger.
     * @param context the domain context.
     * @param sourceClass the name of the class where the call to this method originates.
     * @param sourceMethod  the name of the method where the call to this method originates.
     * @param msg  the message key in the message bundle.
     */
    public static void log(Map context, String sourceClass, String sourceMethod, String msg)
    {
        // With no parameters there is nothing to withhold, so the secure check is skipped.
        logger.logrb(getLogLevel(msg), sourceClass, sourceMethod, MESSAGE_FILE, msg);
    }

    /**
     * Logs a message with one parameter as a tracing entry to the logger.
     * @param context the domain context.
     * @param sourceClass the name of the class where the call to this method originates.
     * @param sourceMethod the name of the method where the call to this method originates.
     * @param msg the message key in the message bundle.
     * @param param1 the string to be substituted for replaceable parameters in the message.
     */
    public static void log(Map context,
                           String sourceClass,
                           String sourceMethod,
                           String msg,
                           Object param1)
    {
        // A secure message is logged by key alone, so its placeholders stay unsubstituted rather
        // than showing param1.
        if(isSecureMessage(context, msg))
        {
            logger.logrb(getLogLevel(msg), sourceClass, sourceMethod, MESSAGE_FILE, msg);
        }
        else
        {
            logger.logrb(getLogLevel(msg), sourceClass, sourceMethod, MESSAGE_FILE, msg, param1);
        }
    }

    /**
     * Logs a message with several parameters as a tracing entry to the logger.
     * @param context the domain context.
     * @param sourceClass the name of the class where the call to this method originates.
     * @param sourceMethod the name of the method where the call to this method originates.
     * @param msg the message key in the message bundle.
     * @param args the objects to be substituted for replaceable parameters in the message.
     */
    public static void log(Map context,
                           String sourceClass,
                           String sourceMethod,
                           String msg,
                           Object args[])
    {
        if(isSecureMessage(context, msg))
        {
            logger.logrb(getLogLevel(msg), sourceClass, sourceMethod, MESSAGE_FILE, msg);
        }
        else
        {
            // The array is passed as the parameter list, so args[0] fills {0}, args[1] fills {1},
            // and so on.
            logger.logrb(getLogLevel(msg), sourceClass, sourceMethod, MESSAGE_FILE, msg, args);
        }
    }

    /*
     * Determines if the supplied message is a secured message whose parameters must not be logged.
     * Currently no message is treated as secure.
     * 
     * @param context The logging context.
     * @param message The message to examine.
     * @return Always false.
     */
    private static boolean isSecureMessage(Map context, String message)
    {
        // If no (domain) context was supplied by the caller, then return false immediately.
        if(context == null)
        {
            return false;
        }

        String opKey = (String)context.get(OPERATION_KEY);

        // If no operation key was supplied by the caller, then return false immediately.
        if(opKey == null)
        {
            return false;
        }

        return false;
    }

    /**
     * Returns the log level for a specifed message.
     * @param msg the message key in the message bundle.
     * @return the log level.
     */
    private static Level getLogLevel(String msg)
    {
        // Level.parse accepts a level name such as "FINE" or a number such as "500". Any other
        // text throws IllegalArgumentException.
        Object messageLevel = messageTypes.get(msg);

        if(messageLevel != null)
        {
            return Level.parse((String)messageLevel);
        }
        // Logs through logger.log, not logrb, so getLogLevel is not re-entered for this message.
        CSSMigrationLog.logger.log(Level.SEVERE, "ERROR:- Failed to get log level for " + msg);

        // A key missing from messageTypes is still logged, at WARNING.
        return Level.WARNING;
    }
    
    /**
     * This is the bundle the logger was created with, for the default locale.
     */
    public static ResourceBundle getResourceBundle() {
		return logger.getResourceBundle();
	}
   
    public static ResourceBundle getResourceBundle(Locale locale) {

		// A null locale falls back to the JVM default because ResourceBundle.getBundle rejects
		// null.
		if(locale == null) {
			locale = Locale.getDefault();
		}
		// Throws MissingResourceException when no bundle of that name exists.
		ResourceBundle rb = ResourceBundle.getBundle(MESSAGE_FILE,locale);
		return rb;
	}
}
