/* Stand-in for oracle.security.idm.providers.stdldap.LDUserPrincipal: the user principal of the platform's LDAP identity store provider. */
package oracle.security.idm.providers.stdldap;

import java.io.Serializable;
import java.security.Principal;

public class LDUserPrincipal implements Principal, Serializable {
	private final String name;

	public LDUserPrincipal(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && name.equals(((LDUserPrincipal) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
