/* Stand-in for oracle.security.jps.principals.JpsUser: the platform security principal of a user. */
package oracle.security.jps.principals;

import java.io.Serializable;
import java.security.Principal;

public class JpsUser implements Principal, Serializable {
	private final String name;
	private final String description;

	public JpsUser(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public boolean equals(Object o) {
		return o instanceof JpsUser && name.equals(((JpsUser) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
