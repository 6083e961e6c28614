/*
 * Holds per-session settings such as locale formats and accessibility options, and beside each
 * value records whether it may overwrite an existing one. Every setter takes the value plus a flag
 * and stores the flag as the string TRUE or FALSE under a fixed OWR_ key in one shared map, so the
 * map has keys only for settings that have been set at least once.
 */
package com.brinera.css.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Session variables together with their overwrite flags.
 */

public final class CssSessionVO  { 
    private String sessionID = null;
	private String userGuid = null;
    private String language = null;
    private String applicationID = null;
    private	String clientEncoding= null;
    private String accessibilityMode = null;
    /**
     * Zero until setApplcoreApplicationID is called; an explicit zero differs from the default
     * only by the OWR_APPLCORE_APPLICATIONID key in the flags map.
     */
    private int applcoreApplicationID = 0;
    private String dateFormat;
    private String timeFormat;
    private String timeZone;
    /**
     * Separators and the boolean options start from these defaults, which add no entry to the
     * flags map.
     */
    private char groupingSeparator = ',';
    private char decimalSeparator = '.';
    private boolean animationEnabled = false;
    private String colorContrast;
    private boolean embeddedHelpEnabled = false; 
    private String fontSize;
	/**
	 * Keys are the OWR_ names used by the setters; values are the strings TRUE or FALSE, not
	 * Boolean objects.
	 */
	private	Map	overwriteFlagsMap = null;

	public  CssSessionVO(){
		this.sessionID = null;
		this.userGuid = null;
		this.language = null;
		this.applicationID = null;
		this.clientEncoding= null;
		this.accessibilityMode = null;
		this.dateFormat = null;
		this.timeFormat = null;
		this.timeZone = null;
		// Only the flags map needs creating here; the string fields are already null by default.
		overwriteFlagsMap = new HashMap();
	}

    public String getSessionID() { return sessionID; }

    public void setSessionID(String  sessionID,boolean overwriteFlag) {
		this.sessionID = sessionID; 
		// Calling a setter again replaces both the value and its flag, so the last call wins.
		overwriteFlagsMap.put("OWR_SESSIONID",((overwriteFlag)?"TRUE":"FALSE"));
	}    
	
	public String getUserGuid() { return userGuid; }
	
	public void setUserGuid(String userGuid,boolean overwriteFlag) {
		this.userGuid = userGuid;
		overwriteFlagsMap.put("OWR_USERGUID",((overwriteFlag)?"TRUE":"FALSE"));
	}

    public String getLanguage() { return language; }

    /**
     * Example: setLanguage("en", true) stores en and OWR_LANGUAGE=TRUE; a later setLanguage("fr",
     * false) leaves fr and OWR_LANGUAGE=FALSE.
     */
    public void setLanguage(String language,boolean overwriteFlag) { 
		this.language = language; 
		overwriteFlagsMap.put("OWR_LANGUAGE",((overwriteFlag)?"TRUE":"FALSE"));
	}
    
    public String getClientEncoding() { return clientEncoding; }
    
    public void setClientEncoding(String clientEncoding,boolean overwriteFlag) {
		this.clientEncoding = clientEncoding;
		overwriteFlagsMap.put("OWR_CLIENT_ENCODING",((overwriteFlag)?"TRUE":"FALSE"));
	}

    public String getAccessibilityMode() { return accessibilityMode; }

    public void setAccessibilityMode(String accessibilityMode,boolean overwriteFlag) {
		this.accessibilityMode = accessibilityMode;
		overwriteFlagsMap.put("OWR_ACCESSIBILITY_MODE",((overwriteFlag)?"TRUE":"FALSE"));
	}

    public String getApplicationID() { return applicationID; }             
    public void setApplicationID(String applicationID,boolean overwriteFlag) {
		this.applicationID = applicationID; 
		overwriteFlagsMap.put("OWR_APPLICATIONID",((overwriteFlag)?"TRUE":"FALSE"));
    }
    
    public int getApplcoreApplicationID() { return applcoreApplicationID; }    
    /**
     * The int value is stored as is; only the flag is turned into a string.
     */
    public void setApplcoreApplicationID(int applcoreApplicationID,boolean overwriteFlag) { 
 		this.applcoreApplicationID = applcoreApplicationID; 
		overwriteFlagsMap.put("OWR_APPLCORE_APPLICATIONID",((overwriteFlag)?"TRUE":"FALSE"));
	}
	
	public String getDateFormat() { return dateFormat; }
	public void setDateFormat(String dateFormat,boolean overwriteFlag) {
		this.dateFormat = dateFormat;
		overwriteFlagsMap.put("OWR_DATE_FORMAT",((overwriteFlag)?"TRUE":"FALSE"));
	}
	
	public String getTimeFormat() { return timeFormat; }
	public void setTimeFormat(String timeFormat,boolean overwriteFlag)  {
		this.timeFormat = timeFormat;
		overwriteFlagsMap.put("OWR_TIME_FORMAT",((overwriteFlag)?"TRUE":"FALSE"));
	}
	

	public String getTimeZone() { return timeZone; }
	public void setTimeZone(String timeZone,boolean overwriteFlag)  {
		this.timeZone = timeZone;
		overwriteFlagsMap.put("OWR_TIME_ZONE",((overwriteFlag)?"TRUE":"FALSE"));
	}

    public char getGroupingSeparator() { return groupingSeparator; }
    public void setGroupingSeparator(char groupingSeparator,boolean overwriteFlag)  {
		this.groupingSeparator = groupingSeparator;
		overwriteFlagsMap.put("OWR_GROUPING_SEPARATOR",((overwriteFlag)?"TRUE":"FALSE"));
	}

    public char getDecimalSeparator() { return decimalSeparator; }
    public void setDecimalSeparator(char decimalSeparator,boolean overwriteFlag)  {
		this.decimalSeparator = decimalSeparator;
		overwriteFlagsMap.put("OWR_DECIMAL_SEPARATOR",((overwriteFlag)?"TRUE":"FALSE"));		
	}

    public boolean getAnimationEnabled() { return animationEnabled; }
    /**
     * The setting and its overwrite flag are separate: setAnimationEnabled(false, true) turns
     * animation off and marks it TRUE for overwrite.
     */
    public void setAnimationEnabled(boolean animationEnabled,boolean overwriteFlag)  {
		this.animationEnabled = animationEnabled;
		overwriteFlagsMap.put("OWR_ANIMATION_ENABLED",((overwriteFlag)?"TRUE":"FALSE"));		
	}

    public String getColorContrast() { return colorContrast; }
    public void setColorContrast(String colorContrast,boolean overwriteFlag)  {
		this.colorContrast = colorContrast;
		overwriteFlagsMap.put("OWR_COLOR_CONTRAST",((overwriteFlag)?"TRUE":"FALSE"));
	}

    public boolean getEmbeddedHelpEnabled() { return embeddedHelpEnabled; }
    public void setEmbeddedHelpEnabled(boolean embeddedHelpEnabled,boolean overwriteFlag)  {
		this.embeddedHelpEnabled = embeddedHelpEnabled;
		overwriteFlagsMap.put("OWR_EMBEDDEDHELP_ENABLED",((overwriteFlag)?"TRUE":"FALSE"));
	}

    public String getFontSize() { return fontSize; }
    /**
     * Each setter names its own map key; a new setting needs its own distinct OWR_ key or it will
     * share a flag with another.
     */
    public void setFontSize(String fontSize,boolean overwriteFlag)  {
		this.fontSize = fontSize;
		overwriteFlagsMap.put("OWR_FONT_SIZE",((overwriteFlag)?"TRUE":"FALSE"));		
	}

	/**
	* Get overwriteFlagsMap.
	* @return	Map, containing the Session Variable overwrite flags as String objects
    */
	public Map getOverwriteFlagsMap() { return overwriteFlagsMap; }

}
