/* Stand-in for oracle.security.jps.internal.idstore.xml.idm.user.IdmXmlUser: a user of the file-based identity store. */
package oracle.security.jps.internal.idstore.xml.idm.user;

import java.io.Serializable;
import java.security.Principal;

import oracle.security.idm.User;
import oracle.security.jps.internal.idstore.xml.SecurityStore;

public class IdmXmlUser extends User {
	public IdmXmlUser(SecurityStore.Entry entry) {
		super(entry);
	}

	public Principal getPrincipal() {
		return new IdmXmlUserPrincipal(getName());
	}

	/** The principal of a user of the file-based identity store. */
	public static class IdmXmlUserPrincipal implements Principal, Serializable {
		private final String name;

		public IdmXmlUserPrincipal(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public boolean equals(Object o) {
			return o instanceof IdmXmlUserPrincipal && name.equals(((IdmXmlUserPrincipal) o).name);
		}

		public int hashCode() {
			return name.hashCode();
		}

		public String toString() {
			return name;
		}
	}
}
