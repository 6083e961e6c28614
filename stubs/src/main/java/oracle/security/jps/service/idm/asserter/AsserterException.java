/* Stand-in for oracle.security.jps.service.idm.asserter.AsserterException: a failure to assert an identity. */
package oracle.security.jps.service.idm.asserter;

public class AsserterException extends oracle.security.jps.JpsException {
	public AsserterException(String message) {
		super(message);
	}
}
