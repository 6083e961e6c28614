/* Stand-in for oracle.security.idm.ObjectNotFoundException: no such user or role in the identity store. */
package oracle.security.idm;

public class ObjectNotFoundException extends IMException {
	public ObjectNotFoundException(String message) {
		super(message);
	}
}
