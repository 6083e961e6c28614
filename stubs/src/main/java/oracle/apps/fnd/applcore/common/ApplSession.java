/*
 * Stand-in for oracle.apps.fnd.applcore.common.ApplSession: the applications session of a user, its settings
 * taken from the user's <preference> elements in the security store (same keys as the user preferences).
 */
package oracle.apps.fnd.applcore.common;

import java.util.Map;

public class ApplSession {
	private final String sessionID;
	private final String userGuid;
	private final Map<String, String> settings;

	ApplSession(String sessionID, String userGuid, Map<String, String> settings) {
		this.sessionID = sessionID;
		this.userGuid = userGuid;
		this.settings = settings;
	}

	public String getSessionID() {
		return sessionID;
	}

	public String getUserGuid() {
		return userGuid;
	}

	public String getLanguage() {
		return settings.get("LANGUAGE");
	}

	public String getClientEncoding() {
		return settings.get("CLIENT_ENCODING");
	}

	public String getAccessibilityMode() {
		return settings.get("ACCESSIBILITY_MODE");
	}

	public int getApplicationID() {
		String id = settings.get("APPLICATION_ID");
		return id == null ? 0 : Integer.parseInt(id.trim());
	}

	public String getDateFormat() {
		return settings.get("DATE_FORMAT");
	}

	public String getTimeFormat() {
		return settings.get("TIME_FORMAT");
	}

	public String getTimeZone() {
		return settings.get("TIMEZONE");
	}

	public char getGroupingSeparator() {
		return separator("GROUPING_SEPARATOR", ',');
	}

	public char getDecimalSeparator() {
		return separator("DECIMAL_SEPARATOR", '.');
	}

	public Boolean getAnimationEnabled() {
		return flag("ANIMATION_ENABLED");
	}

	public String getColorContrast() {
		return settings.get("COLOR_CONTRAST");
	}

	public Boolean getEmbeddedHelpEnabled() {
		return flag("EMBEDDED_HELP_ENABLED");
	}

	public String getFontSize() {
		return settings.get("FONT_SIZE");
	}

	private char separator(String key, char unset) {
		String value = settings.get(key);
		return value == null || value.isEmpty() ? unset : value.charAt(0);
	}

	private Boolean flag(String key) {
		String value = settings.get(key);
		return value == null ? null : Boolean.valueOf(value.trim());
	}
}
