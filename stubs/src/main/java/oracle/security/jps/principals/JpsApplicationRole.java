/*
 * Stand-in for oracle.security.jps.principals.JpsApplicationRole: the principal of an application role of one
 * application stripe (no stripe for the roles every application knows, such as the authenticated role).
 */
package oracle.security.jps.principals;

import java.io.Serializable;
import java.security.Principal;
import java.util.Objects;

public class JpsApplicationRole implements Principal, Serializable {
	private final String appID;
	private final String name;
	private final String guid;

	public JpsApplicationRole(String appID, String name, String guid) {
		this.appID = appID;
		this.name = name;
		this.guid = guid;
	}

	public String getAppID() {
		return appID;
	}

	public String getName() {
		return name;
	}

	public String getGuid() {
		return guid;
	}

	public boolean equals(Object o) {
		return o instanceof JpsApplicationRole && name.equals(((JpsApplicationRole) o).name)
				&& Objects.equals(appID, ((JpsApplicationRole) o).appID);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return appID == null ? name : appID + "/" + name;
	}
}
