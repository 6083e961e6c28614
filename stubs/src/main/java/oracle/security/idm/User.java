/* Stand-in for oracle.security.idm.User: a user entry of the identity store. */
package oracle.security.idm;

import oracle.security.jps.internal.idstore.xml.SecurityStore;

public abstract class User extends Identity {
	protected User(SecurityStore.Entry entry) {
		super(entry);
	}

	public UserProfile getUserProfile() throws IMException {
		return new UserProfile(entry);
	}
}
