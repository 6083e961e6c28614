/* Stand-in for oracle.security.idm.Role: a role (group) entry of the identity store. */
package oracle.security.idm;

import java.security.Principal;

import oracle.security.jps.internal.idstore.xml.SecurityStore;
import oracle.security.jps.principals.JpsEnterpriseRole;

public class Role extends Identity {
	public Role(SecurityStore.Entry entry) {
		super(entry);
	}

	public Principal getPrincipal() {
		return new JpsEnterpriseRole(getName());
	}
}
