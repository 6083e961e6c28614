/*
 * Static logging facade that sends message keys through one shared java.util.logging Logger and
 * picks the level of each user-facing message from two properties tables loaded when the class
 * initializes. The log methods localize against the main message bundle and record the chosen
 * level in the caller's context map. The debug and trace methods use the debug bundle at FINE and
 * FINER. Each entering call returns a timestamp that the matching exiting call turns into an
 * elapsed time. The same context map carries an operation code that the outermost operation sets
 * and only its owner clears, and arguments pass through credential masking before they reach the
 * log.
 */
package com.brinera.css.log;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dms.context.ExecutionContext;

public class CSSLog {
   /**
    * Base name of the bundle used by the log methods and getResourceBundle(Locale), and the bundle
    * the shared logger is created with.
    */
   private static String MESSAGE_FILE = "com.brinera.css.i18n.CSSMessages";
   private static final String FUSION_LOGGER_NAME = "oracle.bi.bifndnepm.css";
   /**
    * Bundle base name for debug and trace messages, including the keys used by entering and
    * exiting.
    */
   private static String DEBUG_MESSAGE_FILE = "com.brinera.css.log.CSSDebugMessages";
   private static final String MESSAGE_TYPE_FILE = "com/brinera/css/log/CSSMessageType.properties";
   private static final String MESSAGE_LEVEL_FILE = "com/brinera/css/log/CSSMessageLevel.properties";
   /**
    * Shared logger chosen once in the static block; every logging method writes through it.
    */
   private static Logger logger;
   /**
    * Maps a message key to a java.util.logging level name such as WARNING, which getLogLevel
    * parses.
    */
   private static Properties messageTypes;
   public static final String OPERATION_KEY = "operationKey";
   public static final String PARENT_OPERATION_CODE = "parentOperationCode";
   public static final String LOG_LEVEL = "LOG_LEVEL";
   /**
    * Context key that the static block sets to "RETAIN_OPCODE"; while it is present in a context,
    * removeOperationCode(Map, String) leaves that context untouched.
    */
   public static String RETAIN_OPCODE;
   /**
    * Maps a message key to a level code; code 2 overrides the type table, and a key missing here
    * counts as 1.
    */
   private static Properties messageLevels;

   /**
    * Sets the code only if none is stored, so the outermost operation keeps ownership. A nested
    * call with another code changes nothing, and that nested call's later removeOperationCode with
    * its own code also changes nothing because the codes differ.
    */
   public static void setOperationCode(Map context, String operationCode) {
      if (context == null) {
         context = new HashMap();
      }

      String opCode = (String)context.get("operationKey");
      if (opCode == null) {
         context.put("operationKey", operationCode);
      }

   }

   /**
    * Returns an empty string for a null context but null when the context has no operation code,
    * so callers must handle both results.
    */
   public static String getOperationCode(Map context) {
      String opcode = "";
      if (context != null) {
         opcode = (String)context.get("operationKey");
      }

      return opcode;
   }

   /**
    * Unlike setOperationCode, this replaces any stored code, so ownership passes to whoever later
    * removes with the new code.
    */
   public static void overrideOperationCode(Map context, String operationCode) {
      if (context == null) {
         context = new HashMap();
      }

      context.put("operationKey", operationCode);
   }

   /**
    * Clears the code and its per-operation entries (the two cache flags and the audit object) only
    * when the stored code equals the given one; with AUTHENTICATE stored, a call passing
    * IS_VALID_TOKEN does nothing.
    */
   public static void removeOperationCode(Map context, String operationCode) {
      if (context != null) {
         if (context.containsKey(RETAIN_OPCODE)) {
            return;
         }

         String opCode = (String)context.get("operationKey");
         if (opCode != null && opCode.equals(operationCode)) {
            context.remove("operationKey");
            context.remove("deltaCacheUpdated");
            context.remove("roleCacheUpdated");
            context.remove("Audit_DTO");
         }
      }

   }

   /**
    * Removes only the operation key, with no ownership check and no RETAIN_OPCODE check, and
    * leaves the cache flags and audit entry in place.
    */
   public static void removeOperationCode(Map context) {
      if (context != null) {
         context.remove("operationKey");
      }

   }

   /**
    * The context may be null. Otherwise the chosen level name is stored under LOG_LEVEL so callers
    * can read what was logged.
    */
   public static void log(Map context, String sourceClass, String sourceMethod, String msg) {
      Level logLevel = getLogLevel(msg);
      if (context != null) context.put("LOG_LEVEL", logLevel.getName());
      // No parameters are passed here, so this overload skips the isSecureMessage check.
      logger.logrb(logLevel, sourceClass, sourceMethod, MESSAGE_FILE, msg);
   }

   /**
    * Bypasses getLogLevel and the context and always logs msg at WARNING through logp.
    */
   public static void log(String sourceClass, String sourceMethod, String msg) {
      logger.logp(Level.WARNING, sourceClass, sourceMethod, msg);
   }

   public static void log(Map context, String sourceClass, String sourceMethod, String msg, Object param1) {
      Level logLevel = getLogLevel(msg);
      if (context != null) context.put("LOG_LEVEL", logLevel.getName());
      // During an authentication operation with FINER off, the message is logged without its
      // parameter, so values such as credentials stay out of the log.
      if (isSecureMessage(context, msg)) {
         logger.logrb(logLevel, sourceClass, sourceMethod, MESSAGE_FILE, msg);
      } else {
         logger.logrb(logLevel, sourceClass, sourceMethod, MESSAGE_FILE, msg, param1);
      }

   }

   public static void log(Map context, String sourceClass, String sourceMethod, String msg, Object[] args) {
      Level logLevel = getLogLevel(msg);
      if (context != null) context.put("LOG_LEVEL", logLevel.getName());
      if (isSecureMessage(context, msg)) {
         logger.logrb(logLevel, sourceClass, sourceMethod, MESSAGE_FILE, msg);
      } else {
         logger.logrb(logLevel, sourceClass, sourceMethod, MESSAGE_FILE, msg, args);
      }

   }

   /**
    * Logs the message first, then records the throwable through Logger.throwing, which uses FINER,
    * so the stack trace appears only when tracing is on.
    */
   public static void log(Map context, String sourceClass, String sourceMethod, String msg, Throwable thrown, Object param1) {
      log(context, sourceClass, sourceMethod, msg, param1);
      logger.throwing(sourceClass, sourceMethod, thrown);
   }

   public static void log(Map context, String sourceClass, String sourceMethod, String msg, Throwable thrown, Object[] args) {
      log(context, sourceClass, sourceMethod, msg, args);
      logger.throwing(sourceClass, sourceMethod, thrown);
   }

   /**
    * Debug overloads log at FINE against the debug bundle and do not read the context map.
    */
   public static void debug(Map context, String sourceClass, String sourceMethod, String msg) {
      logger.logrb(Level.FINE, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg);
   }

   public static void debug(Map context, String sourceClass, String sourceMethod, String msg, Throwable thrown) {
      logger.logrb(Level.FINE, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, thrown);
   }

   /**
    * The parameter is logged at FINE but the throwable only at FINER through throwing, unlike the
    * overload above, which attaches the throwable to the FINE record.
    */
   public static void debug(Map context, String sourceClass, String sourceMethod, String msg, Throwable thrown, Object param) {
      logger.logrb(Level.FINE, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, param);
      logger.throwing(sourceClass, sourceMethod, thrown);
   }

   public static void debug(Map context, String sourceClass, String sourceMethod, String msg, Throwable thrown, Object[] params) {
      logger.logrb(Level.FINE, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, params);
      logger.throwing(sourceClass, sourceMethod, thrown);
   }

   public static void debug(Map context, String sourceClass, String sourceMethod, String msg, Object[] params) {
      logger.logrb(Level.FINE, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, params);
   }

   /**
    * Reads the stream to its end, so the caller cannot read it again. The bytes are decoded with
    * the platform default charset, each password element is masked, and the text is logged at
    * FINE. Any exception while reading is logged under a separate key instead of being thrown.
    */
   public static void logInputStream(Map context, String sourceClass, String sourceMethod, InputStream inputStream) {
      BufferedInputStream bis = null;
      ByteArrayOutputStream bos = null;

      try {
         bis = new BufferedInputStream(inputStream);
         bos = new ByteArrayOutputStream();

         // Reads one byte at a time; the buffered wrapper keeps each read from going to the
         // underlying stream.
         for(int result = bis.read(); result != -1; result = bis.read()) {
            byte b = (byte)result;
            bos.write(b);
         }

         String theString = bos.toString();
         // mask password elements before writing the payload to the log
         theString = theString.replaceAll("<password>.*?</password>", "<password>**********</password>");
         debug(context, sourceClass, sourceMethod, "EPMCSS-99997", theString);
      } catch (Exception e) {
         debug(context, sourceClass, sourceMethod, "EPMCSS-30002", e);
      } finally {
         try {
            if (bis != null) {
               bos.close();
            }
         } catch (Exception e) {
         }

         try {
            if (bos != null) {
               bis.close();
            }
         } catch (Exception e) {
         }

      }

   }

   public static void debug(Map context, String sourceClass, String sourceMethod, String msg, Object param1) {
      logger.logrb(Level.FINE, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, param1);
   }

   /**
    * Only the second parameter is masked, and only when the first is the JNDI credentials property
    * name. The isLoggable check comes first, so no array is built when FINE is off.
    */
   public static void debug(Map context, String sourceClass, String sourceMethod, String msg, Object param1, Object param2) {
      if (logger.isLoggable(Level.FINE)) {
         logger.logrb(Level.FINE, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, new Object[]{param1, hidePassword(param1, param2)});
      }

   }

   public static void debug(Map context, String sourceClass, String sourceMethod, String msg, Object param1, Object param2, Object param3) {
      if (logger.isLoggable(Level.FINE)) {
         logger.logrb(Level.FINE, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, new Object[]{param1, param2, param3});
      }

   }

   /**
    * Returns the current time even when FINER is off, so the paired exiting call always gets a
    * start time. The context is logged through replacePassword so credential entries are masked.
    */
   public static long entering(Map context, String sourceClass, String sourceMethod) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, "EPMCSS-90001", new Object[]{sourceMethod, replacePassword(context)});
      }

      return getTime();
   }

   /**
    * Each entering overload picks the key for its argument count, from EPMCSS-90001 with no
    * arguments to EPMCSS-90007 with six, and masks every argument the same way.
    */
   public static long entering(Map context, String sourceClass, String sourceMethod, Object param1) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, "EPMCSS-90002", new Object[]{sourceMethod, replacePassword(context), replacePassword(param1)});
      }

      return getTime();
   }

   public static long entering(Map context, String sourceClass, String sourceMethod, Object param1, Object param2) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, "EPMCSS-90003", new Object[]{sourceMethod, replacePassword(context), replacePassword(param1), replacePassword(param2)});
      }

      return getTime();
   }

   public static long entering(Map context, String sourceClass, String sourceMethod, Object param1, Object param2, Object param3) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, "EPMCSS-90004", new Object[]{sourceMethod, replacePassword(context), replacePassword(param1), replacePassword(param2), replacePassword(param3)});
      }

      return getTime();
   }

   public static long entering(Map context, String sourceClass, String sourceMethod, Object param1, Object param2, Object param3, Object param4) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, "EPMCSS-90005", new Object[]{sourceMethod, replacePassword(context), replacePassword(param1), replacePassword(param2), replacePassword(param3), replacePassword(param4)});
      }

      return getTime();
   }

   public static long entering(Map context, String sourceClass, String sourceMethod, Object param1, Object param2, Object param3, Object param4, Object param5) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, "EPMCSS-90006", new Object[]{sourceMethod, replacePassword(context), replacePassword(param1), replacePassword(param2), replacePassword(param3), replacePassword(param4), replacePassword(param5)});
      }

      return getTime();
   }

   public static long entering(Map context, String sourceClass, String sourceMethod, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, "EPMCSS-90007", new Object[]{sourceMethod, replacePassword(context), replacePassword(param1), replacePassword(param2), replacePassword(param3), replacePassword(param4), replacePassword(param5), replacePassword(param6)});
      }

      return getTime();
   }

   /**
    * Logs the milliseconds since entryTime: an entering call that returned 1000, with exiting at
    * 1250, logs 250. The difference is computed only when FINER is loggable.
    */
   public static void exiting(String sourceClass, String sourceMethod, long entryTime) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, "EPMCSS-99998", new Object[]{System.currentTimeMillis() - entryTime});
      }

   }

   public static void exiting(Map context, String sourceClass, String sourceMethod, long entryTime) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, "EPMCSS-99998", new Object[]{System.currentTimeMillis() - entryTime});
      }

   }

   /**
    * The result goes through the same masking as entering arguments before it is logged.
    */
   public static void exiting(String sourceClass, String sourceMethod, long entryTime, Object result) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, "EPMCSS-99999", new Object[]{System.currentTimeMillis() - entryTime, processResult(result)});
      }

   }

   public static void exiting(Map context, String sourceClass, String sourceMethod, long entryTime, Object result) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, "EPMCSS-99999", new Object[]{System.currentTimeMillis() - entryTime, processResult(result)});
      }

   }

   /**
    * Trace overloads mirror the debug ones at FINER; the single-object forms build no array, and
    * the two- and three-parameter forms check isLoggable first.
    */
   public static void trace(Map context, String sourceClass, String sourceMethod, String msg) {
      logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg);
   }

   public static void trace(Map context, String sourceClass, String sourceMethod, String msg, Throwable thrown) {
      logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, thrown);
   }

   public static void trace(Map context, String sourceClass, String sourceMethod, String msg, Throwable thrown, Object param) {
      logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, param);
      logger.throwing(sourceClass, sourceMethod, thrown);
   }

   public static void trace(Map context, String sourceClass, String sourceMethod, String msg, Throwable thrown, Object[] params) {
      logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, params);
      logger.throwing(sourceClass, sourceMethod, thrown);
   }

   public static void trace(Map context, String sourceClass, String sourceMethod, String msg, Object[] params) {
      logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, params);
   }

   public static void trace(Map context, String sourceClass, String sourceMethod, String msg, Object param1) {
      logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, param1);
   }

   public static void trace(Map context, String sourceClass, String sourceMethod, String msg, Object param1, Object param2) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, new Object[]{param1, param2});
      }

   }

   public static void trace(Map context, String sourceClass, String sourceMethod, String msg, Object param1, Object param2, Object param3) {
      if (logger.isLoggable(Level.FINER)) {
         logger.logrb(Level.FINER, sourceClass, sourceMethod, DEBUG_MESSAGE_FILE, msg, new Object[]{param1, param2, param3});
      }

   }

   /**
    * With a type entry, level code 2 gives INFO and any other code parses the type name, so type
    * SEVERE with code 1 gives SEVERE. With no type entry, a SEVERE notice is logged and the result
    * falls back to WARNING. Level.parse throws IllegalArgumentException if the type name is not a
    * valid level.
    */
   public static Level getLogLevel(String msg) {
      Object messageType = messageTypes.get(msg);
      String messageLevel = getLevel(msg);
      Level retMessageLevel = null;
      if (messageType != null) {
         // message level "2" forces INFO regardless of the configured type
         if ("2".equals(messageLevel)) {
            retMessageLevel = Level.INFO;
         } else {
            retMessageLevel = Level.parse((String)messageType);
         }
      } else {
         logger.log(Level.SEVERE, "ERROR:- Failed to get log level for " + msg);
         retMessageLevel = Level.WARNING;
      }

      return retMessageLevel;
   }

   /**
    * Returns the level code as a string, or "1" when the key has no entry.
    */
   public static String getLevel(String msg) {
      Object messageLevel = messageLevels.get(msg);
      return messageLevel != null ? String.valueOf(messageLevel) : String.valueOf("1");
   }

   private static long getTime() {
      return System.currentTimeMillis();
   }

   public static boolean isLoggable(Level level) {
      return logger.isLoggable(level);
   }

   public static boolean isDebugEnabled() {
      return logger.isLoggable(Level.FINE);
   }

   public static boolean isTraceEnabled() {
      return logger.isLoggable(Level.FINER);
   }

   public static String getMethodName(String sourceMethod) {
      return sourceMethod;
   }

   /**
    * Index 2 skips the getStackTrace frame and this method's own frame, so the result is the
    * caller's method name.
    */
   public static String getMethodName() {
      return Thread.currentThread().getStackTrace()[2].getMethodName();
   }

   /**
    * Returns the bundle the shared logger was created with.
    */
   public static ResourceBundle getResourceBundle() {
      return logger.getResourceBundle();
   }

   /**
    * A null locale means the JVM default; ResourceBundle.getBundle throws MissingResourceException
    * when no bundle matches.
    */
   public static ResourceBundle getResourceBundle(Locale locale) {
      if (locale == null) {
         locale = Locale.getDefault();
      }

      ResourceBundle bundle = ResourceBundle.getBundle(MESSAGE_FILE, locale);
      return bundle;
   }

   /**
    * Maps become masked strings through mapToString and String arrays are rendered with
    * deepToString. Anything else, null included, is returned unchanged for the formatter to
    * render.
    */
   private static Object replacePassword(Object obj) {
      if (obj == null) {
         return obj;
      } else {
         return obj instanceof Map || obj instanceof HashMap ? mapToString((Map)obj) : (obj instanceof String[] ? Arrays.deepToString((Object[])obj) : obj);
      }
   }

   /**
    * Builds a {k=v,...} string and masks the values of keys ending in password, credentials or
    * token (case-sensitive). Nested maps recurse, so {user=a, cfg={token=t}} becomes
    * {user=a,cfg={token=************}}. Null keys are skipped, and entry order follows the map's
    * iteration order.
    */
   private static String mapToString(Map m) {
      if (m == null) {
         return null;
      } else {
         StringBuffer sb = new StringBuffer();
         Iterator iterator = m.keySet().iterator();
         sb.append("{");

         while(iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj != null) {
               String key = obj.toString();
               sb.append(key);
               sb.append("=");
               // values of credential-like keys are masked
               if (!key.endsWith("password") && !key.endsWith("credentials") && !key.endsWith("token")) {
                  Object obj1 = m.get(obj);
                  if (obj1 != null && (obj1 instanceof Map || obj1 instanceof HashMap)) {
                     sb.append(mapToString((Map)obj1));
                  } else {
                     sb.append(obj1);
                  }
               } else {
                  sb.append("************");
               }

               if (iterator.hasNext()) {
                  sb.append(",");
               }
            }
         }

         sb.append("}");
         return sb.toString();
      }
   }

   private static Object processResult(Object result) {
      return replacePassword(result);
   }

   /**
    * Masks the value only when both arguments are strings and the key is exactly
    * java.naming.security.credentials; otherwise the value passes through unchanged, null
    * included.
    */
   private static Object hidePassword(Object key, Object value) {
      if (key != null && value != null) {
         if (key instanceof String && value instanceof String) {
            String keyVal = key.toString();
            if (keyVal.equals("java.naming.security.credentials")) {
               value = "************";
            }
         }

         return value;
      } else {
         return value;
      }
   }

   // parameters of authentication operations are suppressed unless tracing is enabled
   private static boolean isSecureMessage(Map context, String message) {
      if (context == null) {
         return false;
      } else {
         String opKey = (String)context.get("operationKey");
         if (opKey == null) {
            return false;
         } else if (!opKey.equalsIgnoreCase("AUTHENTICATE") && !opKey.equalsIgnoreCase("IS_VALID_TOKEN")) {
            return false;
         } else {
            // The operation-code match is case-insensitive, so authenticate counts the same as
            // AUTHENTICATE.
            return !isLoggable(Level.FINER);
         }
      }
   }

   /**
    * Removes the wrapped execution-context string from the map and restores it through
    * ExecutionContext.unwrap. The context must not be null, and an empty string is removed but not
    * unwrapped.
    */
   public static void preLogProcess(Map context, String userName, String hostId) {
      if (context.containsKey("ECID-Context")) {
         String wrapped = (String)context.remove("ECID-Context");
         if (wrapped != null && !wrapped.equals("")) {
            ExecutionContext.unwrap(wrapped);
         }

      }
   }

   static {
      // Default logger bound to the MESSAGE_FILE bundle; the code below replaces it only with a
      // named logger that already has handlers attached.
      logger = Logger.getLogger("oracle.EPMCSS.CSS", MESSAGE_FILE);
      messageTypes = new Properties();
      RETAIN_OPCODE = "RETAIN_OPCODE";
      messageLevels = new Properties();
      // prefer the cloud logger, then the fusion logger, when they have handlers configured
      boolean isLoggerInitialized = false;
      Logger cloudLoger = Logger.getLogger("oracle.css.cloud");
      Handler[] handlers = cloudLoger.getHandlers();
      if (cloudLoger != null && handlers.length > 0) {
         logger = Logger.getLogger("oracle.css.cloud", MESSAGE_FILE);
         isLoggerInitialized = true;
      }

      if (!isLoggerInitialized) {
         // Same name as FUSION_LOGGER_NAME.
         Logger tempLogger = Logger.getLogger("oracle.bi.bifndnepm.css");
         handlers = tempLogger.getHandlers();
         if (handlers != null && handlers.length > 0) {
            logger = Logger.getLogger("oracle.bi.bifndnepm.css", MESSAGE_FILE);
         }
      }

      // Sets the standard java.util.logging.config.class property, which LogManager checks when it
      // reads its configuration.
      System.setProperty("java.util.logging.config.class", "oracle.core.ojdl.logging.LoggingConfiguration");

      try {
         // Both tables are loaded from the classpath. If loading throws, the trace is printed and
         // a table that failed stays empty; without types every message logs at WARNING.
         messageTypes = CSSUtils.loadProperties(new HashMap(), "com/brinera/css/log/CSSMessageType.properties");
         messageLevels = CSSUtils.loadProperties(new HashMap(), "com/brinera/css/log/CSSMessageLevel.properties");
      } catch (CSSException e) {
         e.printStackTrace();
      }

   }
}
