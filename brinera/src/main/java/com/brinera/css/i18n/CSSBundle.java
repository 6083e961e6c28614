/*
 * Looks up localized message text in two resource bundles, one for error messages and one for
 * operation messages. The locale comes either from an explicit argument or from the config map's
 * LOCALE entry, with the JVM default as the fallback. Variants that take args pass the bundle text
 * through CSSUtils.escape and then MessageFormat. On a MissingResourceException each public method
 * logs through CSSLogger with the config map and returns the code itself, so a missing bundle or
 * key shows the raw code instead of failing.
 */
package com.brinera.css.i18n;

import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSUtils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class CSSBundle {
    /**
     * Captured once at class load, so a later Locale.setDefault does not change the fallback
     * locale.
     */
    static Locale defaultLocale = Locale.getDefault();
    static String errorBundle = "com.brinera.css.i18n.CSSExceptionMessages";
    static String operationBundle = "com.brinera.css.i18n.CSSOperationMessages";

    /**
     * ResourceBundle.getBundle caches bundles and falls back from the requested locale to more
     * general ones before throwing MissingResourceException.
     */
    private static ResourceBundle getErrorBundle(Map config) {
    	return ResourceBundle.getBundle(errorBundle, getLocale(config));
    }

    private static ResourceBundle getLoggerBundle(Map config) {
    	return ResourceBundle.getBundle(operationBundle, getLocale(config));
    }

    private static ResourceBundle getErrorBundle(Locale locale) {
    	return ResourceBundle.getBundle(errorBundle, locale);
    }

    private static ResourceBundle getLoggerBundle(Locale locale) {
    	return ResourceBundle.getBundle(operationBundle, locale);
    }

    /**
     * MissingResourceException comes from getBundle when no bundle is found and from getString
     * when the key is absent; both cases end in this catch.
     */
    public static String getErrorMessage(Map config, String code) {
       try {
           return getErrorBundle(config).getString(code);
       }
       catch (java.util.MissingResourceException ex) {
      	   CSSLogger.error(config, "Failed to load the " + "CSSExceptionMessages"
   	              + " resource bundle", ex);
           return code;
       }
    }

    public static String getErrorMessage(Map config, String code, Object[] args) {
        try {
            // Only MissingResourceException is caught, so a pattern that MessageFormat rejects
            // reaches the caller as IllegalArgumentException. For a pattern such as "Role {0} not
            // found" with args {"admin"}, MessageFormat yields "Role admin not found".
            return MessageFormat.format(CSSUtils.escape(
            		getErrorBundle(config).getString(code)), args);
        }
        catch (java.util.MissingResourceException ex) {
        	CSSLogger.error(config, "Failed to load the " + "CSSExceptionMessages"
       	              + " resource bundle", ex);
            return code;
        }
    }

    public static String getOperationMessage(Map config, String code) {
        try {
        	return getLoggerBundle(config).getString(code);
        }
        catch (java.util.MissingResourceException ex) {
        	CSSLogger.error(config, "Failed to load the "
   	    	       + "CSSOperationMessages" + " resource bundle", ex);
            return code;
        }
    }

    public static String getOperationMessage(Map config, String code, Object[] args) {
        try {
            return MessageFormat.format(CSSUtils.escape(
            		getLoggerBundle(config).getString(code)), args);
        }
        catch (java.util.MissingResourceException ex) {
        	CSSLogger.error(config, "Failed to load the "
   	    	       + "CSSOperationMessages" + " resource bundle", ex);
            return code;
        }
    }

    /**
     * The Locale overloads ignore any LOCALE entry in config and use config only for logging.
     */
    public static String getErrorMessage(Map config, Locale locale, String code) {
       try {
           return getErrorBundle(locale).getString(code);
       }
       catch (java.util.MissingResourceException ex) {
      	   CSSLogger.error(config, "Failed to load the " + "CSSExceptionMessages"
  	              + " resource bundle", ex);
           return code;
       }
    }

    public static String getErrorMessage(Map config, Locale locale, String code, Object[] args) {
        try {
            return MessageFormat.format(CSSUtils.escape(
            		getErrorBundle(locale).getString(code)), args);
        }
        catch (java.util.MissingResourceException ex) {
         	CSSLogger.error(config, "Failed to load the " + "CSSExceptionMessages"
        	              + " resource bundle", ex);
            return code;
        }
    }

    public static String getOperationMessage(Map config, Locale locale, String code) {
        try {
             return getLoggerBundle(locale).getString(code);
        }
        catch (java.util.MissingResourceException ex) {
        	CSSLogger.error(config, "Failed to load the "
   	    	       + "CSSOperationMessages" + " resource bundle", ex);
            return code;
        }
    }

    public static String getOperationMessage(Map config, Locale locale, String code, Object[] args) {
        try {
            return MessageFormat.format(CSSUtils.escape(
               getLoggerBundle(locale).getString(code)), args);
        }
        catch (java.util.MissingResourceException ex) {
        	CSSLogger.error(config, "Failed to load the "
   	    	       + "CSSOperationMessages" + " resource bundle", ex);
            return code;
        }
    }
    
    /**
     * Return the Locale from the parameter map. 
     * 
     * @param map
     *            parameter map
     * @return java.util.Locale
     */
    protected static Locale getLocale(Map map) {
    	// A null map or a missing LOCALE entry gives defaultLocale; a non-Locale value under
    	// LOCALE throws ClassCastException, which none of the callers above catch.
    	if (map == null) {
    		return defaultLocale;
    	}
    	Locale retValue = (Locale) map.get("LOCALE");
    	if (retValue == null) {
    		retValue = defaultLocale;
    	}
    	return retValue;
    }
}
