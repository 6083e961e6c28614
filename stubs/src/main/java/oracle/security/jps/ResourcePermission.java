/* Stand-in for oracle.security.jps.ResourcePermission: a permission on a named resource of a resource type. */
package oracle.security.jps;

import java.security.Permission;
import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;

public final class ResourcePermission extends Permission {
	private final String type;
	private final String actions;

	public ResourcePermission(String type, String resourceName, String actions) {
		super(resourceName);
		this.type = type;
		TreeSet<String> set = new TreeSet<String>();
		for (String a : (actions == null ? "" : actions).split(","))
			if (a.trim().length() > 0)
				set.add(a.trim().toLowerCase(Locale.ROOT));
		this.actions = String.join(",", set);
	}

	public String getType() {
		return type;
	}

	public String getResourceName() {
		return getName();
	}

	/** Same type and resource, and every action asked for is held. */
	public boolean implies(Permission permission) {
		if (!(permission instanceof ResourcePermission))
			return false;
		ResourcePermission other = (ResourcePermission) permission;
		return type.equals(other.type) && getName().equals(other.getName())
				&& Arrays.asList(actions.split(",")).containsAll(Arrays.asList(other.actions.split(",")));
	}

	public String getActions() {
		return actions;
	}

	public boolean equals(Object o) {
		return o instanceof ResourcePermission && type.equals(((ResourcePermission) o).type)
				&& getName().equals(((ResourcePermission) o).getName()) && actions.equals(((ResourcePermission) o).actions);
	}

	public int hashCode() {
		return (type + "/" + getName()).hashCode();
	}
}
