/* Stand-in for oracle.security.jps.principals.JpsEnterpriseRole: the platform security principal of an enterprise role (a group of the identity store). */
package oracle.security.jps.principals;

import java.io.Serializable;
import java.security.Principal;

public class JpsEnterpriseRole implements Principal, Serializable {
	private final String name;

	public JpsEnterpriseRole(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && name.equals(((JpsEnterpriseRole) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
