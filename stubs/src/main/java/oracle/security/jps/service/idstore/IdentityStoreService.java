/*
 * Stand-in for oracle.security.jps.service.idstore.IdentityStoreService: the identity store of the in-memory
 * security store, its settings (<property> elements of the store file) and its directory type (attribute "type",
 * OID when absent).
 */
package oracle.security.jps.service.idstore;

import java.util.Map;

import oracle.security.idm.IdentityStore;
import oracle.security.jps.internal.idstore.xml.SecurityStore;

public class IdentityStoreService {
	private final SecurityStore store;

	public IdentityStoreService(SecurityStore store) {
		this.store = store;
	}

	public IdentityStore getIdmStore() throws IdentityStoreException {
		return new IdentityStore(store);
	}

	public Map<String, String> getProperties() {
		return store.getProperties();
	}

	public IdentityStoreType getIdStoreType() {
		return store.getType() == null ? IdentityStoreType.OID : IdentityStoreType.valueOf(store.getType());
	}
}
