/*
 * Stand-in for oracle.security.jps.ee.http.JpsFilter: runs the rest of the chain as the request's user. The user
 * is the container's (request.getUserPrincipal(), asserted against the security store) or the one of an HTTP Basic
 * Authorization header (password checked there; a wrong one gets 401). The subject holds the user and its groups
 * as the container gives them (WLSUserImpl, WLSGroupImpl) and the authenticated role, and is read-only. The
 * init-param "application.id" names the application stripe that JpsUtil.getApplicationContextID() reports meanwhile.
 * A request without a user goes on without a subject.
 */
package oracle.security.jps.ee.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Base64;

import javax.security.auth.Subject;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.security.jps.internal.api.jaas.module.JpsLoginModuleFactory;
import oracle.security.jps.internal.api.jaas.module.JpsLoginModuleType;
import oracle.security.jps.internal.common.callback.JpsCallbackHandler;
import oracle.security.jps.internal.core.principals.JpsPrincipalFactory;
import oracle.security.jps.principals.JpsEnterpriseRole;
import oracle.security.jps.principals.JpsUser;
import oracle.security.jps.util.JpsUtil;
import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

public class JpsFilter implements Filter {
	private String applicationId;

	public void init(FilterConfig filterConfig) throws ServletException {
		applicationId = filterConfig.getInitParameter("application.id");
	}

	public void doFilter(final ServletRequest request, final ServletResponse response, final FilterChain chain)
			throws IOException, ServletException {
		Subject subject;
		try {
			subject = subjectOf((HttpServletRequest) request);
		} catch (LoginException e) {
			((HttpServletResponse) response).sendError(HttpServletResponse.SC_UNAUTHORIZED, e.getMessage());
			return;
		}
		String outer = JpsUtil.getApplicationContextID();
		JpsUtil.setApplicationContextID(applicationId);
		try {
			if (subject == null) {
				chain.doFilter(request, response);
			} else {
				Subject.doAs(subject, new PrivilegedExceptionAction<Object>() {
					public Object run() throws IOException, ServletException {
						chain.doFilter(request, response);
						return null;
					}
				});
			}
		} catch (PrivilegedActionException e) {
			if (e.getException() instanceof IOException)
				throw (IOException) e.getException();
			throw (ServletException) e.getException();
		} finally {
			JpsUtil.setApplicationContextID(outer);
		}
	}

	public void destroy() {
	}

	private Subject subjectOf(HttpServletRequest request) throws LoginException {
		JpsLoginModuleFactory factory = JpsLoginModuleFactory.getLoginModuleFactory();
		LoginContext login;
		String authorization = request.getHeader("Authorization");
		if (request.getUserPrincipal() != null) {
			login = factory.getLoginContext(JpsLoginModuleType.USER_ASSERTION, new Subject(),
					new JpsCallbackHandler(request.getUserPrincipal().getName(), null));
		} else if (authorization != null && authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
			String credentials;
			try {
				credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				credentials = "";
			}
			int colon = credentials.indexOf(':');
			if (colon < 0)
				throw new FailedLoginException("Malformed Basic credentials");
			login = factory.getLoginContext(JpsLoginModuleType.USER_AUTHENTICATION, new Subject(),
					new JpsCallbackHandler(credentials.substring(0, colon), credentials.substring(colon + 1).toCharArray()));
		} else {
			// In this stub a request with no user goes on with no subject, unlike Oracle's
			// JpsFilter, whose default enable.anonymous setting runs such a request as the
			// anonymous user.
			return null;
		}
		login.login();
		Subject subject = new Subject();
		for (Principal p : login.getSubject().getPrincipals()) {
			if (p instanceof JpsUser)
				subject.getPrincipals().add(new WLSUserImpl(p.getName()));
			else if (p instanceof JpsEnterpriseRole)
				subject.getPrincipals().add(new WLSGroupImpl(p.getName()));
			else
				subject.getPrincipals().add(p);
		}
		// Only the authenticated role is added here, whereas Oracle's JpsFilter, by its default
		// add.application.roles setting, also adds the user's application roles from the policy
		// store.
		JpsPrincipalFactory.addAuthenticatedRole(subject);
		subject.setReadOnly();
		return subject;
	}
}
