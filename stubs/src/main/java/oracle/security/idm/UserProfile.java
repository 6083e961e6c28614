/* Stand-in for oracle.security.idm.UserProfile: the attributes of a user of the identity store. */
package oracle.security.idm;

import java.util.List;

import oracle.security.jps.internal.idstore.xml.SecurityStore;

public class UserProfile {
	private final SecurityStore.Entry entry;

	UserProfile(SecurityStore.Entry entry) {
		this.entry = entry;
	}

	public String getUserName() {
		return entry.name;
	}

	public String getFirstName() {
		return entry.firstName;
	}

	public String getLastName() {
		return entry.lastName;
	}

	public String getDescription() {
		return entry.description;
	}

	/** The named attribute (DISPLAY_NAME, BUSINESS_EMAIL ...), or null when the user has none. */
	public Property getProperty(String name) {
		List<String> values = entry.properties.get(name);
		return values == null ? null : new Property(values);
	}
}
