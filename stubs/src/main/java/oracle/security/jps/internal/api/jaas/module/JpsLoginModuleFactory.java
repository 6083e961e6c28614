/* Stand-in for oracle.security.jps.internal.api.jaas.module.JpsLoginModuleFactory: login contexts over StoreLoginModule. */
package oracle.security.jps.internal.api.jaas.module;

import java.util.Collections;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class JpsLoginModuleFactory {
	private static final JpsLoginModuleFactory FACTORY = new JpsLoginModuleFactory();

	public static JpsLoginModuleFactory getLoginModuleFactory() {
		return FACTORY;
	}

	public LoginContext getLoginContext(JpsLoginModuleType type, Subject subject, CallbackHandler handler) throws LoginException {
		final AppConfigurationEntry entry = new AppConfigurationEntry(StoreLoginModule.class.getName(),
				AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
				Collections.singletonMap(StoreLoginModule.ASSERTION, String.valueOf(type == JpsLoginModuleType.USER_ASSERTION)));
		return new LoginContext(type.name(), subject, handler, new Configuration() {
			public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
				return new AppConfigurationEntry[] { entry };
			}
		});
	}
}
