/* Stand-in for oracle.security.jps.util.JpsUtil: the application (stripe) id of the request JpsFilter is running. */
package oracle.security.jps.util;

public class JpsUtil {
	private static final ThreadLocal<String> APPLICATION_ID = new ThreadLocal<String>();

	public static String getApplicationContextID() {
		return APPLICATION_ID.get();
	}

	/** Set by JpsFilter around a request. */
	public static void setApplicationContextID(String applicationId) {
		APPLICATION_ID.set(applicationId);
	}
}
