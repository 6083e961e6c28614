/* Stand-in for oracle.security.jps.JpsContext: the identity store, login and policy store services of one store. */
package oracle.security.jps;

import java.util.HashMap;
import java.util.Map;

import oracle.security.jps.internal.idstore.xml.SecurityStore;
import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.login.LoginService;
import oracle.security.jps.service.policystore.PolicyStore;

public class JpsContext {
	private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	JpsContext(SecurityStore store) {
		services.put(IdentityStoreService.class, new IdentityStoreService(store));
		services.put(LoginService.class, new LoginService());
		services.put(PolicyStore.class, new PolicyStore(store));
	}

	/** The service of the given type, or null when this context has none. */
	public <T> T getServiceInstance(Class<T> serviceType) {
		return serviceType.cast(services.get(serviceType));
	}
}
