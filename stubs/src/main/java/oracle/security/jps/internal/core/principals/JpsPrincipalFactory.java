/* Stand-in for oracle.security.jps.internal.core.principals.JpsPrincipalFactory: gives a subject the authenticated role. */
package oracle.security.jps.internal.core.principals;

import javax.security.auth.Subject;

import oracle.security.jps.principals.JpsApplicationRole;

public class JpsPrincipalFactory {
	/** The role every authenticated subject holds, in every application stripe. */
	private static final String AUTHENTICATED_ROLE = "authenticated-role";

	public static void addAuthenticatedRole(Subject subject) {
		subject.getPrincipals().add(new JpsApplicationRole(null, AUTHENTICATED_ROLE, null));
	}
}
