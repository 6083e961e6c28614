package com.brinera.css.i18n;

import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.CSSUtils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to provide functionality for getting translated strings.
 *
 */
public class CSSI18nUtility
{
  /**
   * Only a missing key falls back to defaultMessage; a null bundle or key still throws
   * NullPointerException.
   */
  public static String getTranslation(ResourceBundle bundle, String key, String defaultMessage) throws CSSIllegalArgumentException
  {
    try
    {
      return bundle.getString(key);
    }
    catch (MissingResourceException mrx)
    {
      return defaultMessage;
    }
  }

  public static String getTranslation(ResourceBundle bundle, String key, String[] lookups, String defaultMessage) throws CSSIllegalArgumentException
  {
    try
    {
      String retStr = bundle.getString(key);
      // The cast hands the array over as the argument list, so "{0} of {1}" with {"3","5"} gives
      // "3 of 5"; a placeholder with no matching entry stays as a literal "{1}".
      return MessageFormat.format(CSSUtils.escape(retStr), (Object[]) lookups);
    }
    catch (MissingResourceException mrx)
    {
      return defaultMessage;
    }
  }
  
  /**
   * Gets the locale from a context map. If the locale does not exist, then its
   * default is used.
   * 
   * @param context
   *          Map containing the locale information
   * @return Locale from the context, or the default locale
   */
  public static Locale getLocale(Map context)
  {
    if (context == null)
    {
      return Locale.getDefault();
    }
    // A value stored under "LOCALE" that is not a Locale throws ClassCastException here.
    Locale locale = (Locale)context.get("LOCALE");
    if (locale == null)
    {
      locale = Locale.getDefault();
    }
    return locale;
  }

  /**
   * Gets the bundle from a bundle root name. If the locale does not exist, then
   * its default is used.
   * 
   * @param bundleName
   *          Localization bundle file name
   * @param locale
   *          Locale of the bundle
   * @return Resource bundle for the locale
   */
  public static ResourceBundle getBundle(String bundleName, Locale locale)
  {
    if (locale == null)
    {
      locale = Locale.getDefault();
    }
    // Throws MissingResourceException when no bundle with this base name can be found.
    ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);
    return bundle;
  }

  /**
   * Gets the bundle from a bundle root name
   * @param bundleName
   *          Localization bundle file name
   * @param context
   *          Map containing the locale information
   * @return Resource bundle for the context's locale
   */
  public static ResourceBundle getBundle(String bundleName, Map context)
  {
    return getBundle(bundleName, getLocale(context));
  }

  /**
   * Gets the value of a localized string.
   * 
   * @param bundleName
   *          Resource bundle name containing the localized string
   * @param key
   *          Key to the localized string
   * @param defaultValue
   *          Default value to use in case the key does not exist
   * @param locale
   *          Locale associated with the localized string
   * @return Localized string
   */
  public static String getLocalizedValue(
    String bundleName, String key, String defaultValue, Locale locale)
  {
    // A missing bundle propagates from here; only a missing key falls back to defaultValue.
    ResourceBundle resourceBundle = getBundle(bundleName, locale);
    try
    {
      return getTranslation(resourceBundle, key, defaultValue);
    }
    catch (CSSIllegalArgumentException ex)
    {
      return defaultValue;
    }
  }
}
