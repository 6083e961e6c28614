package com.brinera.css.log;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * CSSErrorMessageUtility is used to get the Error  for log messages.
 */
public class CSSErrorMessageUtility
{
  private static final String CLASS_NAME = CSSErrorMessageUtility.class
    .getName();

  private static final String UNKNOWN_ARG = "UNKNOWN";
  private static final String OPERATION_KEY = "operationKey";
  /**
   * Set on each call by getErrorMessageFromBundle and read by findLogMessageArguments; being
   * static, it holds the state of the most recent call.
   */
  private static boolean isDefaultMsgKey = false;

  
  /**
   * Retrieve an error message from resource bundle based on operation key and
   * method.
   * 
   * @param opKey
   *          - The operation key includes user defined operation keys and
   *          default operation keys. The exception label should be the opKey if
   *          user defined met, and the default exception label if default
   *          opKey defined, otherwise ERROR.
   * @param msg
   *          - The method of the Java API.
   * @param locale
   *          - The local of current exception.
   * @return String - The retrieved message, prefixed with its message code
   */
  public static String getErrorMessageFromBundle(String opKey, String msg, Locale locale)
  {
    return getErrorMessageFromBundle(opKey, msg, locale, null);
  }
  
  /**
   * Retrieve an error message from resource bundle based on operation key and
   * method.
   * 
   * @param opKey
   *          - The operation key includes user defined operation keys and
   *          default operation keys. The exception label should be the opKey if
   *          user defined met, and the default exception label if default
   *          opKey defined, otherwise ERROR.
   * @param msg
   *          - The method of the Java API.
   * @param locale
   *          - The local of current exception.
   * @param args
   *          - messageArguments
   * @return String - The retrieved message, prefixed with its message code
   */
  public static synchronized String getErrorMessageFromBundle(
    String opKey, String msg, Locale locale, Object[] args)
  {
    // Entering method.
    String methodName = CSSLog.getMethodName("getErrorMessageFromBundle");
    String expKey;
    Map context = new HashMap();
    long entryTime = CSSLog.entering(
      context, CLASS_NAME, methodName, opKey, msg, locale, args);

    try
    {
      // Reset first so a default lookup from an earlier call does not rewrite this call's
      // arguments.
      isDefaultMsgKey = false;

      expKey = null;
      if (opKey != null)
      {
        // Codes are keyed by operation key and method joined with no separator, e.g. "AUTH" +
        // "login" gives "AUTHlogin".
        expKey = (String)CSSExceptionCodeMapping.messageCodeMap.get(
        opKey + msg);
      }     
      if (expKey == null)
      {
        // get default opKey string.
        expKey = (String)CSSExceptionCodeMapping.messageCodeMap.get(
          "DEFAULT" + msg);
        // default message key used.
        if (expKey != null)
        {
          isDefaultMsgKey = true;
        }
      }
      // A code shorter than five characters is treated as unusable and replaced by the generic
      // code.
      if (expKey == null || expKey.length() < 5)
      {
        CSSLog
          .log(CLASS_NAME, methodName, "ERROR:- Failed to get error message code for: " + opKey + msg);
        expKey = "EPMCSS-00000";
      }
      
      //Retrieve the arguments
      args = findLogMessageArguments(opKey, args, msg);
      
      ResourceBundle rb = null;
      if (locale != null)
      {
        rb = CSSLog.getResourceBundle(locale);
      }
      else
      {
        rb = CSSLog.getResourceBundle();
      }
      // A code absent from the bundle throws MissingResourceException; it is not caught here,
      // though the finally block still records the exit.
      String expMessage = rb.getString(expKey);
      

      // Without arguments the text is returned unformatted, so any "{0}" placeholders stay
      // literal.
      if (args != null)
      {
        expMessage = MessageFormat.format(expMessage, args);
      }
      if (expMessage != null)
      {
        return expKey + ":" + expMessage;
      }
      else
      {
        CSSLog
          .log(CLASS_NAME, methodName, "ERROR:- Failed to get error message code for: " + expKey);
        return "";
      }
    }
    finally
    {
      // Exiting method
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  
  /**
   * Retrieves the log message arguments
   * 
   * @param opKey
   *          - The operation key used as argument of the default message.
   * @param args
   *          - The current message arguments.
   * @param msg
   *          - The method of the Java API.
   * @return Object[] - The operation key (or UNKNOWN) as the only argument if
   *         the default message key is used, otherwise the given arguments.
   */
  private static Object[] findLogMessageArguments(
    String opKey, Object[] args, String msg)
  { 
    // Check if the default error message should be used, and if so add
    // additional argument
    if (isDefaultMsgKey)
    { 
      // An empty operation key counts as absent and yields "UNKNOWN".
      if (opKey != null &&  !opKey.isEmpty())
      {
        args = new Object[]{opKey};
      }
      else
      {
        args = new Object[]{UNKNOWN_ARG};
      }
    }
    
    return args;

  }
}
