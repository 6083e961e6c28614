/*
 * Stand-in for oracle.security.jps.internal.policystore.JavaPolicyProvider: the JVM policy that adds to the policy
 * in force when it was made the grants of the in-memory store's application stripes to the domain's principals.
 */
package oracle.security.jps.internal.policystore;

import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.Arrays;

import oracle.security.jps.internal.idstore.xml.SecurityStore;

public class JavaPolicyProvider extends Policy {
	private final Policy base = Policy.getPolicy();

	public boolean implies(ProtectionDomain domain, Permission permission) {
		if (base != null && base.implies(domain, permission))
			return true;
		for (SecurityStore.Application application : SecurityStore.get().applications())
			if (application.permissions(Arrays.asList(domain.getPrincipals()), Permission.class).implies(permission))
				return true;
		return false;
	}
}
