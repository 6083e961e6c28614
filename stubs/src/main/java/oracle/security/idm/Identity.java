/* Stand-in for oracle.security.idm.Identity: a user or role entry of the identity store. */
package oracle.security.idm;

import java.security.Principal;

import oracle.security.jps.internal.idstore.xml.SecurityStore;

public abstract class Identity {
	protected final SecurityStore.Entry entry;

	protected Identity(SecurityStore.Entry entry) {
		this.entry = entry;
	}

	public String getName() {
		return entry.name;
	}

	public String getGUID() {
		return entry.guid;
	}

	public abstract Principal getPrincipal();
}
