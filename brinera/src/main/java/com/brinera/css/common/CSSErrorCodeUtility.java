package com.brinera.css.common;

import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.i18n.CSSI18nUtility;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The utility class to managed the common tasks on getting the error message from the error codes.
 */
public class CSSErrorCodeUtility implements CSSErrorCodeIF {

	/**
	 * Loaded once when the class initialises. The overloads without a locale always use this en_US
	 * bundle.
	 */
	protected static Locale defaultLocale = new Locale("en", "US");

	// Provide a default locale resource bundle to CSSAPI factory methods where locale is null
	protected static ResourceBundle defaultErrorMessageBundle = CSSI18nUtility.getBundle(
			"com.brinera.css.i18n.CSSErrorMessages", defaultLocale);

	/**
	 * Area-wide key, e.g. area 25 gives "EPMCSS-25".
	 */
	public static String getErrorKey(long areaCode) {
		return ("EPMCSS-" + areaCode);
	}

	/**
	 * The two numbers are joined with no separator. Error 1001 in area 25 gives "EPMCSS-100125",
	 * which is also what error 100 in area 125 gives.
	 */
	public static String getErrorKey(long errorCode, long areaCode) {
		return ("EPMCSS-" + errorCode + "" + areaCode);
	}

	/*
	 * Get the error message.
	 *
	 * @param errorCode
	 * @param areaCode
	 * @return A string which is error code information with error message.
	 */
	public static String getErrorMessage(long errorCode, long areaCode) {

		// Codes up to 100 share their area's message. Larger codes have their own key. The
		// returned prefix always uses the full two-part key.
		String errorKey = errorCode <= 100 ? getErrorKey(areaCode) : getErrorKey(errorCode, areaCode);
		try {
			String errorMsg = CSSI18nUtility.getTranslation(defaultErrorMessageBundle, errorKey, errorKey);
			// Add errorCode to the error message
			return ((getErrorKey(errorCode, areaCode)) + ": " + errorMsg);
		} catch (CSSIllegalArgumentException e) {
			CSSLogger.warn("11064", new String[] { errorKey });
		} catch (Exception e) {
			CSSLogger.warn("11064", new String[] { errorKey }, e);
			CSSLogger.warn(e);
		}
		// Reached only when translation throws. Example: "1001:25:EPMCSS-100125".
		return errorCode + ":" + areaCode + ":" + errorKey;
	}

	/*
	 * Get the error message.
	 *
	 * @param areaCode
	 * @param errorCode
	 * @param arguments
	 * @return A string which is error code information with error message.
	 */
	public static String getErrorMessage(long errorCode, long areaCode, String[] arguments) {

		// This overload and both localized ones always look up the area-wide key, whatever the
		// error code.
		String errorKey = getErrorKey(areaCode);
		try {
			// translate string arguments that represent error keys
			String[] translatedArgsStrings = translateErrorArguments(defaultErrorMessageBundle, arguments);
			String errorMsg = CSSI18nUtility.getTranslation(defaultErrorMessageBundle, errorKey, translatedArgsStrings,
					errorKey);

			return (errorCode + ":" + areaCode + ":" + errorMsg);
		} catch (CSSIllegalArgumentException e) {
			CSSLogger.warn("11064", new String[] { errorKey });
		} catch (Exception e) {
			CSSLogger.warn("11064", new String[] { errorKey }, e);
			CSSLogger.warn(e);
		}
		return errorCode + ":" + areaCode + ":" + errorKey;
	}

	/*
	 * Get the localized error message.
	 *
	 * @param areaCode
	 * @param errorCode
	 * @param arguments
	 * @param locale
	 * @return A string which is error code information with error message
	 * 		using the locale specified.
	 */
	public static String getLocalizedErrorMessage(long errorCode, long areaCode, String[] arguments, Locale locale) {

		String errorKey = getErrorKey(areaCode);
		try {
			ResourceBundle errorMessageBundle = CSSI18nUtility.getBundle("com.brinera.css.i18n.CSSErrorMessages",
					locale);
			// translate string arguments that represent error keys
			String[] translatedArgsStrings = translateErrorArguments(errorMessageBundle, arguments);
			String errorMsg = CSSI18nUtility.getTranslation(errorMessageBundle, errorKey, translatedArgsStrings,
					errorKey);
			return (errorCode + ":" + areaCode + ":" + errorMsg);
		} catch (CSSIllegalArgumentException e) {
			CSSLogger.warn("11064", new String[] { errorKey });
		} catch (Exception e) {
			CSSLogger.warn("11064", new String[] { errorKey }, e);
			CSSLogger.warn(e);
		}
		return errorCode + ":" + areaCode + ":" + errorKey;
	}

	/*
	 * Get the localized error message.
	 *
	 * @param areaCode
	 * @param errorCode
	 * @param locale
	 * @return A string which is error code information with error message
	 * 		using the locale specified.
	 */
	public static String getLocalizedErrorMessage(long errorCode, long areaCode, Locale locale) {

		String errorKey = getErrorKey(areaCode);
		try {
			ResourceBundle errorMessageBundle = CSSI18nUtility.getBundle("com.brinera.css.i18n.CSSErrorMessages",
					locale);
			String errorMsg = CSSI18nUtility.getTranslation(errorMessageBundle, errorKey, errorKey);
			return (errorCode + ":" + areaCode + ":" + errorMsg);
		} catch (CSSIllegalArgumentException e) {
			CSSLogger.warn("11064", new String[] { errorKey });
		} catch (Exception e) {
			CSSLogger.warn("11064", new String[] { errorKey }, e);
			CSSLogger.warn(e);
		}
		return errorCode + ":" + areaCode + ":" + errorKey;

	}

	/**
	 * Look for keys that start with 'error.css.arg.'in the ResourceBundle
	 * and return a new array with these keys replaced by their translations.
	 */
	private static String[] translateErrorArguments(ResourceBundle errorMessageBundle, String[] arguments) {
		// A null arguments array throws here, and the caller falls back to its plain string. A
		// null element, or one whose translation throws, leaves a null in that slot.
		String[] translatedArgsStrings = new String[arguments.length];

		for (int i = 0; i < arguments.length; i++) {
			String arg = arguments[i];
			try {
				// Only arguments with this prefix are treated as bundle keys. An argument whose
				// key is missing from the bundle stays as the key text.
				if (arg.startsWith("error.css.arg.")) {
					translatedArgsStrings[i] = CSSI18nUtility.getTranslation(errorMessageBundle, arg, arg);
				} else {
					translatedArgsStrings[i] = arg;
				}
			} catch (CSSIllegalArgumentException e) {
				CSSLogger.warn("11064", new String[] { arg });
			} catch (Exception e) {
				CSSLogger.warn("11064", new String[] { arg }, e);
				CSSLogger.warn(e);
			}
		}
		return translatedArgsStrings;
	}

}
