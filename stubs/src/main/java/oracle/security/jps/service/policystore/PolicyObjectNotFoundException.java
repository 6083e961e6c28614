/* Stand-in for oracle.security.jps.service.policystore.PolicyObjectNotFoundException: no such object (application policy) in the policy store. */
package oracle.security.jps.service.policystore;

public class PolicyObjectNotFoundException extends PolicyStoreException {
	public PolicyObjectNotFoundException(String message) {
		super(message);
	}
}
