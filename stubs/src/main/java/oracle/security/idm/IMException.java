/* Stand-in for oracle.security.idm.IMException: the identity-management API's checked exception. */
package oracle.security.idm;

public class IMException extends Exception {
	public IMException(String message) {
		super(message);
	}
}
