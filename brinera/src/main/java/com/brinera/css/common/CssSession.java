/*
 * Builds one snapshot of a user's session settings from up to two sources. One source is a
 * CssSessionVO stored under the "CSS_SESSION" key of a context map. The other is a UserPreferences
 * property map, an ApplSession, or a positional String array. Each constructor checks which
 * sources are present and runs one createSession overload. When both sources are present, fields
 * are merged one at a time: the VO value is kept only when its OWR_ flag is "true" (or the other
 * source has nothing usable); otherwise the second source wins. Getters for string fields turn the
 * literal text "null" into a real null, and setters exist for the user GUID, the application ID
 * and the Fusion-session flag.
 */
package com.brinera.css.common;

import java.util.HashMap;
import java.util.Map;

import oracle.apps.fnd.applcore.common.ApplSession;
import oracle.apps.fnd.applcore.common.prefs.UserPreferences;

/**
 * Holds string settings plus a numeric application id, two separator chars and two boolean flags.
 * Clones are shallow field copies, so a clone shares the same String references, which cannot
 * change because String is immutable.
 */
public final class CssSession implements CssSessionIF, Cloneable {

  private String sessionID; // session ID
  private String userGuid; // user Guid
  private String language; // Preferred Language
  private String applicationID; // Application ID
  private String clientEncoding; // Client encoding ex. UTF-8

  private String accessibilityMode; // Accessibility mode ex. WCAG_LEVEL_A,
  //WCAG_LEVEL_AA, WCAG_LEVEL_AAA, NONE

  private int applcoreApplicationID = 0; // applcore application id
  private String dateFormat; // Preferred date format
  private String timeFormat; // Preferred time format
  private String timeZone; // Preferred timezone
  /**
   * The ',' and '.' defaults stay in effect whenever the chosen source supplies no usable
   * separator, including every path that ends in the no-argument createSession.
   */
  private char groupingSeparator = ','; // Grouping Separator
  private char decimalSeparator = '.'; // Decimal Separator

  private boolean animationEnabled = false; // Should animation be enabled
  private String colorContrast; // Level of color contrast
  private boolean embeddedHelpEnabled = false; // Should embedded help be enabled
  private String fontSize; // Font Size

  /**
   * No constructor sets this flag; it stays false until setValidFusionSession is called.
   */
  private boolean validFusionSession = false;

  @Override
  public Object clone() {
    try {
      // Object.clone copies every field, primitives and references alike; the catch cannot be
      // reached while the class implements Cloneable.
      return super.clone();
    } catch (CloneNotSupportedException e) {

      // This should never happen
      return null;
    }
  }

  /**
   * A null ApplSession skips initialization, so every field keeps its declared default: null
   * strings, application id 0, ',' and '.', and false flags.
   */
  public CssSession(ApplSession applSession) {
    if (applSession != null) {
      createSession(applSession);
    }
  }

  //pass in the context and user preferences
  public CssSession(Map context, UserPreferences userPrefs) {
    // The context must be non-null because get is called on it directly, and any "CSS_SESSION"
    // entry must be a CssSessionVO or the cast fails.
    CssSessionVO cssSessionVO = null;
    if (context.get("CSS_SESSION") != null) {
      cssSessionVO = (CssSessionVO)context.get("CSS_SESSION");
    }
    // Four cases: VO plus non-empty preference properties are merged; preferences alone are
    // copied; a VO alone (preferences null or with empty properties) is copied; with neither, only
    // the string fields are nulled.
    if (cssSessionVO != null && userPrefs != null &&
        !userPrefs.getSessionProperties().isEmpty()) {
      createSession(cssSessionVO, userPrefs);
    } else if (cssSessionVO == null && userPrefs != null &&
               !userPrefs.getSessionProperties().isEmpty()) {
      createSession(userPrefs);
    } else if (cssSessionVO != null &&
               (userPrefs == null || userPrefs.getSessionProperties().isEmpty())) {
      createSession(cssSessionVO);
    } else {
      // Reached when there is no VO and the preferences are null or have empty session properties.
      createSession();
    }
  }

  /**
   * Uses only the context: the stored VO is copied as is, otherwise the string fields are nulled.
   */
  public CssSession(Map context) {
    CssSessionVO cssSessionVO = null;
    if (context.get("CSS_SESSION") != null) {
      cssSessionVO = (CssSessionVO)context.get("CSS_SESSION");
    }
    if (cssSessionVO != null) {
      createSession(cssSessionVO);
    } else {
      createSession();
    }
  }

  /**
   * Same four-way choice as the preferences constructor, but a present ApplSession counts as
   * usable without any emptiness check.
   */
  public CssSession(Map context, ApplSession applSession) {
    CssSessionVO cssSessionVO = null;
    if (context.get("CSS_SESSION") != null) {
      cssSessionVO = (CssSessionVO)context.get("CSS_SESSION");
    }
    if (cssSessionVO != null && applSession != null) {
      createSession(cssSessionVO, applSession);
    } else if (cssSessionVO == null && applSession != null) {
      createSession(applSession);
    } else if (cssSessionVO != null && applSession == null) {
      createSession(cssSessionVO);
    } else {
      createSession();
    }
  }

  /**
   * A non-null array is used without checking its length; the array overloads read indexes 0
   * through 15.
   */
  public CssSession(Map context, String[] sessionAttributes) {
    CssSessionVO cssSessionVO = null;
    if (context.get("CSS_SESSION") != null) {
      cssSessionVO = (CssSessionVO)context.get("CSS_SESSION");
    }
    if (cssSessionVO != null && sessionAttributes != null) {
      createSession(cssSessionVO, sessionAttributes);
    } else if (cssSessionVO == null && sessionAttributes != null) {
      createSession(sessionAttributes);
    } else if (cssSessionVO != null && sessionAttributes == null) {
      createSession(cssSessionVO);
    } else {
      createSession();
    }
  }

  /**
   * The array must not be null and must hold at least 16 entries, with non-null values at indexes
   * 12 and 14, because those are read without guards.
   */
  public CssSession(String[] sessionAttributes) {
    createSession(sessionAttributes);
  }

  /**
   * Copies fields from the preference property map by fixed key names. It never sets userGuid or
   * the string applicationID; the "APPLICATION_ID" property feeds only the numeric
   * applcoreApplicationID.
   */
  private void createSession(UserPreferences userPrefs){
    Map<String, String> sessionAttributes = new HashMap<String, String>();
    if (userPrefs != null) {
      sessionAttributes = userPrefs.getSessionProperties();
    }
    if (sessionAttributes != null) {
      sessionID = sessionAttributes.get("SESSION_ID");
      language = sessionAttributes.get("LANGUAGE");
      clientEncoding = sessionAttributes.get("CLIENT_ENCODING");

      accessibilityMode = sessionAttributes.get("ACCESSIBILITY_MODE");
      // A non-numeric value such as "abc" makes parseInt throw. The exception is swallowed, so the
      // id stays at its default of 0.
      try {
        if (sessionAttributes.get("APPLICATION_ID") != null) {
          applcoreApplicationID =
              Integer.parseInt(sessionAttributes.get("APPLICATION_ID"));
        }
      } catch (Exception e) {
        //do nothing
      }
      dateFormat = sessionAttributes.get("DATE_FORMAT");
      timeFormat = sessionAttributes.get("TIME_FORMAT");
      timeZone = sessionAttributes.get("TIMEZONE");

      // Only the first character is used, so a value of ",x" yields ','. A missing or empty value
      // keeps the default ','.
      String grpSep = sessionAttributes.get("GROUPING_SEPARATOR");
      if (grpSep != null && !"".equals(grpSep)) {
        groupingSeparator = grpSep.charAt(0);
      }
      String decSep = sessionAttributes.get("DECIMAL_SEPARATOR");
      if (decSep != null && !"".equals(decSep)) {
        decimalSeparator = decSep.charAt(0);
      }
      // Any value other than "true" in any letter case, such as "yes", leaves the flag at false;
      // "TRUE" sets it to true.
      String animationEnabled = sessionAttributes.get("ANIMATION_ENABLED");
      if (animationEnabled != null && !"".equals(animationEnabled) &&
          animationEnabled.equalsIgnoreCase("true")) {
        this.animationEnabled = true;
      }
      colorContrast = sessionAttributes.get("COLOR_CONTRAST");
      String embeddedHelpEnabled =
        sessionAttributes.get("EMBEDDED_HELP_ENABLED");
      if (embeddedHelpEnabled != null && !"".equals(embeddedHelpEnabled) &&
          embeddedHelpEnabled.equalsIgnoreCase("true")) {
        this.embeddedHelpEnabled = true;
      }
      fontSize = sessionAttributes.get("FONT_SIZE");
    }
  }

  /**
   * Merges the VO with the preference properties. String fields go through processSessionValues.
   * The numeric id, separators and booleans use the same rule inline: a differing preference value
   * wins unless the VO's OWR_ flag is "true". userGuid is not set here, and applicationID comes
   * from the VO alone.
   */
  private void createSession(CssSessionVO cssSessionVO, UserPreferences userPrefs) {
    Map<String, String> sessionAttributes = new HashMap<String, String>();
    if (userPrefs != null) {
      sessionAttributes = userPrefs.getSessionProperties();
    }
    // Example: VO language "en", preference "fr", no OWR_LANGUAGE flag gives "fr"; with the flag
    // "true" the result is "en".
    sessionID =
        processSessionValues(cssSessionVO.getSessionID(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_SESSIONID"),
                             sessionAttributes.get("SESSION_ID"));
    language =
        processSessionValues(cssSessionVO.getLanguage(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_LANGUAGE"),
                             sessionAttributes.get("LANGUAGE"));
    applicationID = cssSessionVO.getApplicationID();
    clientEncoding =
        processSessionValues(cssSessionVO.getClientEncoding(),
                             (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_CLIENT_ENCODING"),
                             sessionAttributes.get("CLIENT_ENCODING"));

    accessibilityMode =
        processSessionValues(cssSessionVO.getAccessibilityMode(),
                             (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_ACCESSIBILITY_MODE"),
                             sessionAttributes.get("ACCESSIBILITY_MODE"));
    // Example: VO id 100 and preference "200" gives 200, or 100 if OWR_APPLCORE_APPLICATIONID is
    // "true". A preference of "0" keeps 100; a VO id of 0 takes the preference value; a missing
    // key takes the VO id. A non-numeric preference throws before any assignment, so the id stays
    // 0 rather than falling back to the VO.
    try {
      if (sessionAttributes.get("APPLICATION_ID") != null) {
        int applcoreAppId = Integer.parseInt(sessionAttributes.get("APPLICATION_ID"));
        if (cssSessionVO.getApplcoreApplicationID() > 0) {
          if (applcoreAppId > 0) {
            String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_APPLCORE_APPLICATIONID");
            if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
              applcoreApplicationID = cssSessionVO.getApplcoreApplicationID();
            } else {
              applcoreApplicationID = applcoreAppId;
            }
          } else {
            applcoreApplicationID = cssSessionVO.getApplcoreApplicationID();
          }
        } else {
          applcoreApplicationID = applcoreAppId;
        }
      } else {
        applcoreApplicationID = cssSessionVO.getApplcoreApplicationID();
      }
    } catch (Exception e) {
      //do nothing
    }
    dateFormat =
        processSessionValues(cssSessionVO.getDateFormat(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_DATE_FORMAT"),
                             sessionAttributes.get("DATE_FORMAT"));
    timeFormat =
        processSessionValues(cssSessionVO.getTimeFormat(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_TIME_FORMAT"),
                             sessionAttributes.get("TIME_FORMAT"));
    timeZone =
        processSessionValues(cssSessionVO.getTimeZone(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_TIME_ZONE"),
                             sessionAttributes.get("TIMEZONE"));
    // An empty or missing preference uses the VO separator. A matching first character is simply
    // taken. For example, VO '.' with preference "," gives ',', or '.' when OWR_GROUPING_SEPARATOR
    // is "true".
    try {
      String grpSep = sessionAttributes.get("GROUPING_SEPARATOR");
      if (grpSep != null && !("".equals(grpSep))) {
        if (grpSep.charAt(0) != cssSessionVO.getGroupingSeparator()) {
          String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_GROUPING_SEPARATOR");
          if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
            groupingSeparator = cssSessionVO.getGroupingSeparator();
          } else {
            groupingSeparator = grpSep.charAt(0);
          }
        } else {
          groupingSeparator = grpSep.charAt(0);
        }
      } else {
        groupingSeparator = cssSessionVO.getGroupingSeparator();
      }
    } catch (Exception e) {
      //do nothing
    }
    // Follows the same rule as the grouping separator, applied to DECIMAL_SEPARATOR and
    // OWR_DECIMAL_SEPARATOR.
    try {
      String decSep = sessionAttributes.get("DECIMAL_SEPARATOR");
      if (decSep != null && !("".equals(decSep))) {
        if (decSep.charAt(0) != cssSessionVO.getDecimalSeparator()) {
          String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_DECIMAL_SEPARATOR");
          if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
            decimalSeparator = cssSessionVO.getDecimalSeparator();
          } else {
            decimalSeparator = decSep.charAt(0);
          }
        } else {
          decimalSeparator = decSep.charAt(0);
        }
      } else {
        decimalSeparator = cssSessionVO.getDecimalSeparator();
      }
    } catch (Exception e) {
      //do nothing
    }
    // The preference counts as true only for "true" in any letter case. Example: preference "yes"
    // with VO true and no flag gives false; with OWR_ANIMATION_ENABLED "true" it gives true. A
    // missing key takes the VO value.
    try {
      if (sessionAttributes.get("ANIMATION_ENABLED") != null) {
        boolean aniEnabled = false;
        if (sessionAttributes.get("ANIMATION_ENABLED").equalsIgnoreCase("true")) {
          aniEnabled = true;
        }
        if (aniEnabled != cssSessionVO.getAnimationEnabled()) {
          String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_ANIMATION_ENABLED");
          if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
            animationEnabled = cssSessionVO.getAnimationEnabled();
          } else {
            animationEnabled = aniEnabled;
          }
        } else {
          animationEnabled = aniEnabled;
        }
      } else {
        animationEnabled = cssSessionVO.getAnimationEnabled();
      }
    } catch (Exception e) {
      // do nothing
    }
    // If the merge throws, the contrast is cleared to null instead of keeping a partial value.
    try {
      colorContrast =
          processSessionValues(cssSessionVO.getColorContrast(),
                               (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_COLOR_CONTRAST"),
                               sessionAttributes.get("COLOR_CONTRAST"));
    } catch (Exception e) {
      colorContrast = null;
    }
    // Follows the same rule as animation, applied to EMBEDDED_HELP_ENABLED and its own overwrite
    // flag.
    try {
      if (sessionAttributes.get("EMBEDDED_HELP_ENABLED") != null) {
        boolean embHelpEnabled = false;
        if (sessionAttributes.get("EMBEDDED_HELP_ENABLED").equalsIgnoreCase("true")) {
          embHelpEnabled = true;
        }
        if (embHelpEnabled != cssSessionVO.getEmbeddedHelpEnabled()) {
          String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_EMBEDDEDHELP_ENABLED");
          if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
            embeddedHelpEnabled = cssSessionVO.getEmbeddedHelpEnabled();
          } else {
            embeddedHelpEnabled = embHelpEnabled;
          }
        } else {
          embeddedHelpEnabled = embHelpEnabled;
        }
      } else {
        embeddedHelpEnabled = cssSessionVO.getEmbeddedHelpEnabled();
      }
    } catch (Exception e) {
      // do nothing
    }
    try {
      fontSize =
          processSessionValues(cssSessionVO.getFontSize(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_FONT_SIZE"),
                               sessionAttributes.get("FONT_SIZE"));
    } catch (Exception e) {
      fontSize = null;
    }
  }

  /**
   * Reads the array by position: 0 session id, 1 user GUID, 2 language, 3 application id string, 4
   * client encoding, 5 accessibility mode, 6 numeric application id, 7 date format, 8 time format,
   * 9 time zone, 10 grouping separator, 11 decimal separator, 12 animation flag, 13 color
   * contrast, 14 embedded help flag, 15 font size.
   */
  private void createSession(String[] sessionAttributes) {
    sessionID = sessionAttributes[0];
    userGuid = sessionAttributes[1];
    language = sessionAttributes[2];
    applicationID = sessionAttributes[3];
    clientEncoding = sessionAttributes[4];
    accessibilityMode = sessionAttributes[5];
    // The entry is trimmed before parsing, so " 42 " gives 42. A null, non-numeric or absent entry
    // is caught and the id stays 0.
    try {
      applcoreApplicationID = Integer.parseInt(sessionAttributes[6].trim());
    } catch (Exception e) {
      //do nothing
    }
    dateFormat = sessionAttributes[7];
    timeFormat = sessionAttributes[8];
    timeZone = sessionAttributes[9];
    // A null or empty entry keeps the default separator; otherwise only its first character is
    // used.
    if (sessionAttributes[10] != null && sessionAttributes[10].length() > 0) {
      groupingSeparator = sessionAttributes[10].charAt(0);
    }
    if (sessionAttributes[11] != null && sessionAttributes[11].length() > 0) {
      decimalSeparator = sessionAttributes[11].charAt(0);
    }
    // Only "true" in any letter case enables the flag. A null entry here throws, because no null
    // check guards it.
    animationEnabled = sessionAttributes[12].equalsIgnoreCase("true");
    colorContrast = sessionAttributes[13];
    embeddedHelpEnabled = sessionAttributes[14].equalsIgnoreCase("true");
    fontSize = sessionAttributes[15];
  }

  /**
   * Copies straight from the ApplSession. The string applicationID is left unset, while the
   * ApplSession's numeric application id fills applcoreApplicationID.
   */
  private void createSession(ApplSession applSession) {
    sessionID = applSession.getSessionID();
    userGuid = applSession.getUserGuid();
    language = applSession.getLanguage();
    clientEncoding = applSession.getClientEncoding();

    accessibilityMode = applSession.getAccessibilityMode();
    // Each guarded getter that throws leaves its field at the declared default instead of aborting
    // construction.
    try {
      applcoreApplicationID = applSession.getApplicationID();
    } catch (Exception e) {
      //do nothing
    }
    dateFormat = applSession.getDateFormat();
    timeFormat = applSession.getTimeFormat();
    timeZone = applSession.getTimeZone();
    try {
      groupingSeparator = applSession.getGroupingSeparator();
    } catch (Exception e) {
      //do nothing
    }
    try {
      decimalSeparator = applSession.getDecimalSeparator();
    } catch (Exception e) {
      //do nothing
    }
    // The null check avoids unboxing a null Boolean; a null value leaves the flag false.
    if (applSession.getAnimationEnabled() != null) {
      animationEnabled = applSession.getAnimationEnabled();
    }
    colorContrast = applSession.getColorContrast();
    if (applSession.getEmbeddedHelpEnabled() != null) {
      embeddedHelpEnabled = applSession.getEmbeddedHelpEnabled();
    }
    fontSize = applSession.getFontSize();
  }

  /**
   * Copies every field from the VO except validFusionSession, with no overwrite checks.
   */
  private void createSession(CssSessionVO cssSessionVO) {
    sessionID = cssSessionVO.getSessionID();
    userGuid = cssSessionVO.getUserGuid();
    language = cssSessionVO.getLanguage();
    applicationID = cssSessionVO.getApplicationID();
    clientEncoding = cssSessionVO.getClientEncoding();

    accessibilityMode = cssSessionVO.getAccessibilityMode();
    applcoreApplicationID = cssSessionVO.getApplcoreApplicationID();
    dateFormat = cssSessionVO.getDateFormat();
    timeFormat = cssSessionVO.getTimeFormat();
    timeZone = cssSessionVO.getTimeZone();
    groupingSeparator = cssSessionVO.getGroupingSeparator();
    decimalSeparator = cssSessionVO.getDecimalSeparator();
    animationEnabled = cssSessionVO.getAnimationEnabled();
    colorContrast = cssSessionVO.getColorContrast();
    embeddedHelpEnabled = cssSessionVO.getEmbeddedHelpEnabled();
    fontSize = cssSessionVO.getFontSize();
  }

  /**
   * Only the string fields are cleared. The numeric id, separators and flags keep their field
   * defaults, because this runs only during construction.
   */
  private void createSession() {
    sessionID = null;
    userGuid = null;
    language = null;
    applicationID = null;
    clientEncoding = null;

    accessibilityMode = null;
    dateFormat = null;
    timeFormat = null;
    timeZone = null;
    colorContrast = null;
    fontSize = null;
  }

  /**
   * A VO value that is null or only whitespace yields the retrieved value, which may itself be
   * null or blank. A non-blank VO value is kept when the flag is "true" in any case, or when the
   * retrieved value is blank. Example: VO "en", retrieved "  " gives "en"; VO "", retrieved null
   * gives null.
   */
  private String processSessionValues(String cssSessionVOstr,
                                      String overwriteFlag,
                                      String retrievedSessionStr) {
    if (cssSessionVOstr == null || "".equals(cssSessionVOstr.trim())) {
      return retrievedSessionStr;
    } else {
      if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
        return cssSessionVOstr;
      } else if (retrievedSessionStr != null &&
                 !"".equals(retrievedSessionStr.trim())) {
        return retrievedSessionStr;
      } else {
        return cssSessionVOstr;
      }
    }
  }

  /**
   * Merges the VO with an ApplSession using the same overwrite rules as the preferences merge.
   * This overload also merges userGuid; applicationID is still taken from the VO alone.
   */
  private void createSession(CssSessionVO cssSessionVO, ApplSession applSession) {
    sessionID =
        processSessionValues(cssSessionVO.getSessionID(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_SESSIONID"),
                             applSession.getSessionID());
    userGuid =
        processSessionValues(cssSessionVO.getUserGuid(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_USERGUID"),
                             applSession.getUserGuid());
    language =
        processSessionValues(cssSessionVO.getLanguage(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_LANGUAGE"),
                             applSession.getLanguage());
    applicationID = cssSessionVO.getApplicationID();
    clientEncoding =
        processSessionValues(cssSessionVO.getClientEncoding(),
                             (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_CLIENT_ENCODING"),
                             applSession.getClientEncoding());

    accessibilityMode =
        processSessionValues(cssSessionVO.getAccessibilityMode(),
                             (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_ACCESSIBILITY_MODE"),
                             applSession.getAccessibilityMode());

    // ApplSession always supplies an int id, so there is no missing-key branch. Example: VO 5 and
    // ApplSession 0 keeps 5; VO 0 takes the ApplSession value. If the getter throws, the id stays
    // 0.
    try {
      int applcoreAppId = applSession.getApplicationID();
      if (cssSessionVO.getApplcoreApplicationID() > 0) {
        if (applcoreAppId > 0) {
          String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_APPLCORE_APPLICATIONID");
          if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
            applcoreApplicationID = cssSessionVO.getApplcoreApplicationID();
          } else {
            applcoreApplicationID = applcoreAppId;
          }
        } else {
          applcoreApplicationID = cssSessionVO.getApplcoreApplicationID();
        }
      } else {
        applcoreApplicationID = applcoreAppId;
      }
    } catch (Exception e) {
      //do nothing
    }

    dateFormat =
        processSessionValues(cssSessionVO.getDateFormat(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_DATE_FORMAT"),
                             applSession.getDateFormat());
    timeFormat =
        processSessionValues(cssSessionVO.getTimeFormat(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_TIME_FORMAT"),
                             applSession.getTimeFormat());
    timeZone =
        processSessionValues(cssSessionVO.getTimeZone(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_TIME_ZONE"),
                             applSession.getTimeZone());
    // Separators here are plain chars, so there is no empty case: a differing char wins unless
    // OWR_GROUPING_SEPARATOR is "true".
    try {
      char groupSeparator = applSession.getGroupingSeparator();
      if (groupSeparator != cssSessionVO.getGroupingSeparator()) {
        String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_GROUPING_SEPARATOR");
        if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
          groupingSeparator = cssSessionVO.getGroupingSeparator();
        } else {
          groupingSeparator = groupSeparator;
        }
      } else {
        groupingSeparator = groupSeparator;
      }
    } catch (Exception e) {
      //do nothing
    }
    try {
      char decSeparator = applSession.getDecimalSeparator();
      if (decSeparator != cssSessionVO.getDecimalSeparator()) {
        String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_DECIMAL_SEPARATOR");
        if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
          decimalSeparator = cssSessionVO.getDecimalSeparator();
        } else {
          decimalSeparator = decSeparator;
        }
      } else {
        decimalSeparator = decSeparator;
      }
    } catch (Exception e) {
      //do nothing
    }
    // A null Boolean from the ApplSession falls back to the VO flag. Otherwise a differing value
    // wins unless the overwrite flag is "true".
    try {
      if (applSession.getAnimationEnabled() != null) {
        if (applSession.getAnimationEnabled().booleanValue() !=
            cssSessionVO.getAnimationEnabled()) {
          String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_ANIMATION_ENABLED");
          if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
            animationEnabled = cssSessionVO.getAnimationEnabled();
          } else {
            animationEnabled = applSession.getAnimationEnabled();
          }
        } else {
          animationEnabled = applSession.getAnimationEnabled();
        }
      } else {
        animationEnabled = cssSessionVO.getAnimationEnabled();
      }
    } catch (Exception e) {
      //do nothing
    }
    try {
      colorContrast =
          processSessionValues(cssSessionVO.getColorContrast(),
                               (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_COLOR_CONTRAST"),
                               applSession.getColorContrast());
    } catch (Exception e) {
      colorContrast = null;
    }
    // Follows the same rule as animation, with the same fallback to the VO when the ApplSession
    // returns null.
    try {
      if (applSession.getEmbeddedHelpEnabled() != null) {
        if (applSession.getEmbeddedHelpEnabled().booleanValue() !=
            cssSessionVO.getEmbeddedHelpEnabled()) {
          String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_EMBEDDEDHELP_ENABLED");
          if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
            embeddedHelpEnabled = cssSessionVO.getEmbeddedHelpEnabled();
          } else {
            embeddedHelpEnabled = applSession.getEmbeddedHelpEnabled();
          }
        } else {
          embeddedHelpEnabled = applSession.getEmbeddedHelpEnabled();
        }
      } else {
        embeddedHelpEnabled = cssSessionVO.getEmbeddedHelpEnabled();
      }
    } catch (Exception e) {
      //do nothing
    }
    // A failure inside the merge clears the font size to null.
    try {
      fontSize =
          processSessionValues(cssSessionVO.getFontSize(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_FONT_SIZE"),
                               applSession.getFontSize());
    } catch (Exception e) {
      fontSize = null;
    }
  }

  /**
   * Merges the VO with the positional array, using the indexes listed for the array-only overload.
   * Unlike the other merges, applicationID is merged too, under OWR_APPLICATIONID.
   */
  private void createSession(CssSessionVO cssSessionVO, String[] sessionAttributes) {
    sessionID =
        processSessionValues(cssSessionVO.getSessionID(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_SESSIONID"),
                             sessionAttributes[0]);
    userGuid =
        processSessionValues(cssSessionVO.getUserGuid(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_USERGUID"),
                             sessionAttributes[1]);
    language =
        processSessionValues(cssSessionVO.getLanguage(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_LANGUAGE"),
                             sessionAttributes[2]);

    applicationID =
        processSessionValues(cssSessionVO.getApplicationID(),
                             (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_APPLICATIONID"), sessionAttributes[3]);
    clientEncoding =
        processSessionValues(cssSessionVO.getClientEncoding(),
                             (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_CLIENT_ENCODING"), sessionAttributes[4]);

    accessibilityMode =
        processSessionValues(cssSessionVO.getAccessibilityMode(),
                             (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_ACCESSIBILITY_MODE"),
                             sessionAttributes[5]);

    // A null, blank or non-numeric entry at index 6 throws inside the try, so the whole block is
    // skipped and the id stays 0 even when the VO has a positive id.
    try {
      int applcoreAppId = Integer.parseInt(sessionAttributes[6].trim());
      if (cssSessionVO.getApplcoreApplicationID() > 0) {
        if (applcoreAppId > 0) {
          String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_APPLCORE_APPLICATIONID");
          if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
            applcoreApplicationID = cssSessionVO.getApplcoreApplicationID();
          } else {
            applcoreApplicationID = applcoreAppId;
          }
        } else {
          applcoreApplicationID = cssSessionVO.getApplcoreApplicationID();
        }
      } else {
        applcoreApplicationID = applcoreAppId;
      }
    } catch (Exception e) {
      //do nothing
    }

    dateFormat =
        processSessionValues(cssSessionVO.getDateFormat(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_DATE_FORMAT"),
                             sessionAttributes[7]);
    timeFormat =
        processSessionValues(cssSessionVO.getTimeFormat(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_TIME_FORMAT"),
                             sessionAttributes[8]);
    timeZone =
        processSessionValues(cssSessionVO.getTimeZone(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_TIME_ZONE"),
                             sessionAttributes[9]);
    // An empty or null entry at index 10 throws on charAt. The exception is caught before
    // assignment, so the default ',' stays rather than the VO separator.
    try {
      char groupSeparator = sessionAttributes[10].charAt(0);
      if (groupSeparator != cssSessionVO.getGroupingSeparator()) {
        String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_GROUPING_SEPARATOR");
        if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
          groupingSeparator = cssSessionVO.getGroupingSeparator();
        } else {
          groupingSeparator = groupSeparator;
        }
      } else {
        groupingSeparator = groupSeparator;
      }
    } catch (Exception e) {
      //do nothing
    }
    // Follows the same rule as the grouping separator; an empty or null entry at index 11 leaves
    // the default '.'.
    try {
      char decSeparator = sessionAttributes[11].charAt(0);
      if (decSeparator != cssSessionVO.getDecimalSeparator()) {
        String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_DECIMAL_SEPARATOR");
        if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
          decimalSeparator = cssSessionVO.getDecimalSeparator();
        } else {
          decimalSeparator = decSeparator;
        }
      } else {
        decimalSeparator = decSeparator;
      }
    } catch (Exception e) {
      //do nothing
    }
    // This block is not guarded, so a null entry at index 12 ends construction with an exception.
    // Otherwise a differing value wins unless OWR_ANIMATION_ENABLED is "true".
    boolean anEnabled = sessionAttributes[12].equalsIgnoreCase("true");
    if (anEnabled != cssSessionVO.getAnimationEnabled()) {
      String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_ANIMATION_ENABLED");
      if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
        animationEnabled = cssSessionVO.getAnimationEnabled();
      } else {
        animationEnabled = anEnabled;
      }
    } else {
      animationEnabled = anEnabled;
    }
    colorContrast =
        processSessionValues(cssSessionVO.getColorContrast(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_COLOR_CONTRAST"),
                             sessionAttributes[13]);

    // Index 14 likewise must be non-null. The overwrite rule matches the animation flag.
    boolean embedHelp = sessionAttributes[14].equalsIgnoreCase("true");
    if (embedHelp != cssSessionVO.getEmbeddedHelpEnabled()) {
      String overwriteFlag = (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_EMBEDDEDHELP_ENABLED");
      if (overwriteFlag != null && overwriteFlag.equalsIgnoreCase("true")) {
        embeddedHelpEnabled = cssSessionVO.getEmbeddedHelpEnabled();
      } else {
        embeddedHelpEnabled = embedHelp;
      }
    } else {
      embeddedHelpEnabled = embedHelp;
    }

    fontSize =
        processSessionValues(cssSessionVO.getFontSize(), (String)cssSessionVO.getOverwriteFlagsMap().get("OWR_FONT_SIZE"),
                             sessionAttributes[15]);
  }

  /**
   * String getters pass their field through processAndReturnStr, so a stored "null" text is
   * returned as null.
   */
  public String getSessionID() {
    return processAndReturnStr(sessionID);
  }

  public String getUserGuid() {
    return processAndReturnStr(userGuid);
  }

  /**
   * Stores the value as given; getUserGuid still maps the text "null" to null on the way out.
   */
  public void setUserGuid(String userGuid) {
    this.userGuid = userGuid;
  }

  public String getLanguage() {
    return processAndReturnStr(language);
  }

  public String getClientEncoding() {
    return processAndReturnStr(clientEncoding);
  }

  public String getAccessibilityMode() {
    return processAndReturnStr(accessibilityMode);
  }

  /**
   * Prints the raw fields, so a stored "null" text and a real null look the same. The booleans
   * print as "true" or "false" and the chars print as themselves.
   */
  @Override
  public String toString() {
    StringBuilder sessionStr = new StringBuilder();

    sessionStr.append("[ ").append("sessionID=").append(sessionID).append(" ");
    sessionStr.append("userGuid=").append(userGuid).append(" ");
    sessionStr.append("language=").append(language).append(" ");
    sessionStr.append("applicationID=").append(applicationID).append(" ");
    sessionStr.append("clientEncoding=").append(clientEncoding).append(" ");

    sessionStr.append("accessibilityMode=").append(accessibilityMode).append(" ");

    sessionStr.append("applcoreApplicationID=").append(applcoreApplicationID).append(" ");
    sessionStr.append("dateFormat=").append(dateFormat).append(" ");
    sessionStr.append("timeFormat=").append(timeFormat).append(" ");
    sessionStr.append("timeZone=").append(timeZone).append(" ");
    sessionStr.append("groupingSeparator=").append(groupingSeparator).append(" ");
    sessionStr.append("decimalSeparator=").append(decimalSeparator).append(" ");
    sessionStr.append("animationEnabled=").append(animationEnabled ? "true" : "false").append(" ");
    sessionStr.append("colorContrast=").append(colorContrast).append(" ");
    sessionStr.append("embeddedHelpEnabled=").append(embeddedHelpEnabled ?
                                                     "true" : "false").append(" ");
    sessionStr.append("fontSize=").append(fontSize).append(" ]");

    return sessionStr.toString();
  }

  public String getApplicationID() {
    return processAndReturnStr(applicationID);
  }

  /**
   * Stores the value as given; getApplicationID applies the "null"-text filter when reading.
   */
  public void setApplicationID(String applicationID) {
    this.applicationID = applicationID;
  }

  /**
   * The comparison ignores case, so "NULL" and "Null" both map to null, while an empty string is
   * returned unchanged.
   */
  private String processAndReturnStr(String stringValue) {
    return stringValue != null && stringValue.equalsIgnoreCase("null") ?
           null : stringValue;
  }

  /**
   * Replaces only sessionID with the fixed text "VALID_USER_SESSION"; getSessionID returns that
   * text afterwards, and all other fields are left as they are.
   */
  public void setEpmMode() {
    sessionID = "VALID_USER_SESSION";
  }

  /**
   * Returns the raw int. It is 0 when no source gave a value that could be parsed or read.
   */
  public int getApplcoreApplicationID() {
    return applcoreApplicationID;
  }

  public String getDateFormat() {
    return processAndReturnStr(dateFormat);
  }

  public String getTimeFormat() {
    return processAndReturnStr(timeFormat);
  }

  /**
   * Char and boolean getters return fields directly, with no filtering.
   */
  public char getGroupingSeparator() {
    return groupingSeparator;
  }

  public char getDecimalSeparator() {
    return decimalSeparator;
  }

  public String getTimeZone() {
    return processAndReturnStr(timeZone);
  }

  public boolean getAnimationEnabled() {
    return animationEnabled;
  }

  public String getColorContrast() {
    return processAndReturnStr(colorContrast);
  }

  public boolean getEmbeddedHelpEnabled() {
    return embeddedHelpEnabled;
  }

  public String getFontSize() {
    return processAndReturnStr(fontSize);
  }

  /**
   * Reflects only what setValidFusionSession last stored; it is false on every newly built
   * instance.
   */
  public boolean isValidFusionSession() {
    return validFusionSession;
  }

  public void setValidFusionSession(boolean validFusionSession) {
    this.validFusionSession = validFusionSession;
  }


}
