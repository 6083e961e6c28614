/* Stand-in for oracle.security.jps.service.idstore.IdentityStoreException: a failure of the identity store service. */
package oracle.security.jps.service.idstore;

public class IdentityStoreException extends oracle.security.jps.JpsException {
	public IdentityStoreException(String message) {
		super(message);
	}
}
