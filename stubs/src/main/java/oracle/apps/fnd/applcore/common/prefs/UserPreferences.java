/* Stand-in for oracle.apps.fnd.applcore.common.prefs.UserPreferences: a user's session preferences (LANGUAGE, TIMEZONE ...). */
package oracle.apps.fnd.applcore.common.prefs;

import java.util.Map;

public class UserPreferences {
	private final Map<String, String> sessionProperties;

	UserPreferences(Map<String, String> sessionProperties) {
		this.sessionProperties = sessionProperties;
	}

	public Map<String, String> getSessionProperties() {
		return sessionProperties;
	}

	public String toString() {
		return "UserPreferences" + sessionProperties;
	}
}
