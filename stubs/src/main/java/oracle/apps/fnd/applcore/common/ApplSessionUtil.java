/*
 * Stand-in for oracle.apps.fnd.applcore.common.ApplSessionUtil: the applications session of the user the current
 * thread runs as (the subject JpsFilter runs a request with); one session per user, made on first use; null when
 * the thread runs as no user of the security store.
 */
package oracle.apps.fnd.applcore.common;

import java.security.AccessController;
import java.security.Principal;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.Subject;

import oracle.security.jps.internal.idstore.xml.SecurityStore;
import oracle.security.jps.principals.JpsUser;
import weblogic.security.principal.WLSUserImpl;

public class ApplSessionUtil {
	private static final Map<String, ApplSession> SESSIONS = new ConcurrentHashMap<String, ApplSession>();

	public static ApplSession getSession() {
		Subject subject = Subject.getSubject(AccessController.getContext());
		if (subject == null)
			return null;
		for (Principal p : subject.getPrincipals()) {
			final SecurityStore.Entry user = (p instanceof WLSUserImpl || p instanceof JpsUser) ? SecurityStore.get().user(p.getName()) : null;
			if (user != null)
				return SESSIONS.computeIfAbsent(user.name, name -> new ApplSession(UUID.randomUUID().toString(), user.guid, user.preferences));
		}
		return null;
	}
}
