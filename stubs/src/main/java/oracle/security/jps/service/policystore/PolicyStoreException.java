/* Stand-in for oracle.security.jps.service.policystore.PolicyStoreException: a failure of the policy store. */
package oracle.security.jps.service.policystore;

public class PolicyStoreException extends oracle.security.jps.JpsException {
	public PolicyStoreException(String message) {
		super(message);
	}
}
