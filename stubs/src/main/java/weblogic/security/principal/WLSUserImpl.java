/* Stand-in for weblogic.security.principal.WLSUserImpl: the application server principal of an authenticated user. */
package weblogic.security.principal;

import java.io.Serializable;
import java.security.Principal;

public class WLSUserImpl implements Principal, Serializable {
	private final String name;

	public WLSUserImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && name.equals(((WLSUserImpl) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
