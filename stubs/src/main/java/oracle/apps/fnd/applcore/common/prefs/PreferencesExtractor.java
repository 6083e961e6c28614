/*
 * Stand-in for oracle.apps.fnd.applcore.common.prefs.PreferencesExtractor: a user's preferences are the user's
 * <preference> elements in the security store, each overridden by a request cookie named PREF_<key>; null when
 * there are none.
 */
package oracle.apps.fnd.applcore.common.prefs;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.Cookie;

import oracle.security.jps.internal.idstore.xml.SecurityStore;

public class PreferencesExtractor {
	private static final String COOKIE_PREFIX = "PREF_";

	public static UserPreferences getPreferences(Cookie[] cookies, String userName) {
		Map<String, String> preferences = new LinkedHashMap<String, String>();
		SecurityStore.Entry user = SecurityStore.get().user(userName);
		if (user != null)
			preferences.putAll(user.preferences);
		if (cookies != null)
			for (Cookie cookie : cookies)
				if (cookie.getName().startsWith(COOKIE_PREFIX) && cookie.getName().length() > COOKIE_PREFIX.length())
					preferences.put(cookie.getName().substring(COOKIE_PREFIX.length()), cookie.getValue());
		return preferences.isEmpty() ? null : new UserPreferences(preferences);
	}
}
