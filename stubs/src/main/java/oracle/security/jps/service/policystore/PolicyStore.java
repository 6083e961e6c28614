/* Stand-in for oracle.security.jps.service.policystore.PolicyStore: the application policies of the in-memory store. */
package oracle.security.jps.service.policystore;

import oracle.security.jps.internal.idstore.xml.SecurityStore;

public class PolicyStore {
	private final SecurityStore store;

	public PolicyStore(SecurityStore store) {
		this.store = store;
	}

	public ApplicationPolicy getApplicationPolicy(String applicationId) throws PolicyStoreException {
		SecurityStore.Application application = store.application(applicationId);
		if (application == null)
			throw new PolicyObjectNotFoundException("No application policy " + applicationId + " in the policy store");
		return new ApplicationPolicy(application);
	}
}
