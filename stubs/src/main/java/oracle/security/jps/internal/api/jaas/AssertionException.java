/* Stand-in for oracle.security.jps.internal.api.jaas.AssertionException: a failed identity assertion. */
package oracle.security.jps.internal.api.jaas;

public class AssertionException extends oracle.security.jps.JpsException {
	public AssertionException(String message) {
		super(message);
	}
}
