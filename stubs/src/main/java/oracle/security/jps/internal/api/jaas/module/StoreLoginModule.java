/*
 * Part of the stand-in for the platform's login modules (no outside class of this name): checks a user's password
 * against the in-memory security store, or, for an assertion, only that the user exists; on commit the subject gets
 * the user's JpsUser principal and a JpsEnterpriseRole for each group the user belongs to (nested groups too).
 */
package oracle.security.jps.internal.api.jaas.module;

import java.io.IOException;
import java.security.Principal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AccountNotFoundException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import oracle.security.jps.internal.idstore.xml.SecurityStore;
import oracle.security.jps.principals.JpsEnterpriseRole;
import oracle.security.jps.principals.JpsUser;

public class StoreLoginModule implements LoginModule {
	static final String ASSERTION = "assertion";

	private Subject subject;
	private CallbackHandler handler;
	private boolean assertion;
	private SecurityStore store;
	private SecurityStore.Entry user;
	private final Set<Principal> added = new HashSet<Principal>();

	public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
		this.subject = subject;
		this.handler = handler;
		this.assertion = "true".equals(options.get(ASSERTION));
	}

	public boolean login() throws LoginException {
		NameCallback name = new NameCallback("user: ");
		PasswordCallback password = new PasswordCallback("password: ", false);
		try {
			handler.handle(assertion ? new Callback[] { name } : new Callback[] { name, password });
			store = SecurityStore.get();
		} catch (IOException | UnsupportedCallbackException | IllegalStateException e) {
			throw (LoginException) new LoginException(e.getMessage()).initCause(e);
		}
		SecurityStore.Entry found = store.user(name.getName());
		if (found == null)
			throw new AccountNotFoundException("No user " + name.getName() + " in the identity store");
		if (!assertion) {
			char[] given = password.getPassword();
			password.clearPassword();
			if (given == null || found.password == null || !found.password.equals(new String(given)))
				throw new FailedLoginException("Wrong password for user " + name.getName());
		}
		user = found;
		return true;
	}

	public boolean commit() throws LoginException {
		if (user == null)
			return false;
		added.add(new JpsUser(user.name, user.description));
		for (SecurityStore.Entry group : store.groupsOf(user.name))
			added.add(new JpsEnterpriseRole(group.name));
		subject.getPrincipals().addAll(added);
		return true;
	}

	public boolean abort() throws LoginException {
		boolean succeeded = user != null;
		logout();
		return succeeded;
	}

	public boolean logout() throws LoginException {
		subject.getPrincipals().removeAll(added);
		added.clear();
		user = null;
		return true;
	}
}
