/* Stand-in for oracle.security.jps.service.policystore.ApplicationPolicy: the roles and grants of one application stripe. */
package oracle.security.jps.service.policystore;

import java.security.PermissionCollection;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.Subject;

import oracle.security.jps.internal.idstore.xml.SecurityStore;
import oracle.security.jps.principals.JpsApplicationRole;

public class ApplicationPolicy {
	private final SecurityStore.Application application;

	ApplicationPolicy(SecurityStore.Application application) {
		this.application = application;
	}

	/** The application roles the principal holds, directly or through roles that are members of other roles. */
	public List<JpsApplicationRole> getAllGrantedAppRoles(Principal principal) throws PolicyStoreException {
		List<JpsApplicationRole> roles = new ArrayList<JpsApplicationRole>();
		for (SecurityStore.Entry role : application.grantedRoles(principal))
			roles.add(new JpsApplicationRole(application.name, role.name, role.guid));
		return roles;
	}

	/** The permissions of the given class granted to the subject's principals or to the application roles they hold. */
	public PermissionCollection getPermissions(Subject subject, Class<?> permissionClass) throws PolicyStoreException {
		return application.permissions(subject.getPrincipals(), permissionClass);
	}
}
