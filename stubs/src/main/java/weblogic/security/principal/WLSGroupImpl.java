/* Stand-in for weblogic.security.principal.WLSGroupImpl: the application server principal of a group the user belongs to. */
package weblogic.security.principal;

import java.io.Serializable;
import java.security.Principal;

public class WLSGroupImpl implements Principal, Serializable {
	private final String name;

	public WLSGroupImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && name.equals(((WLSGroupImpl) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
