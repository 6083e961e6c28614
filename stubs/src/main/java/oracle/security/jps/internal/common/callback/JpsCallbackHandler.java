/* Stand-in for oracle.security.jps.internal.common.callback.JpsCallbackHandler: answers a login module with a name and password. */
package oracle.security.jps.internal.common.callback;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class JpsCallbackHandler implements CallbackHandler {
	private final String name;
	private final char[] password;

	public JpsCallbackHandler(String name, char[] password) {
		this.name = name;
		this.password = password;
	}

	public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
		for (Callback callback : callbacks) {
			if (callback instanceof NameCallback)
				((NameCallback) callback).setName(name);
			else if (callback instanceof PasswordCallback)
				((PasswordCallback) callback).setPassword(password);
			else
				throw new UnsupportedCallbackException(callback);
		}
	}
}
