/* Stand-in for the platform security API's context factory type (oracle.security.jps.ContextFactory). */
package oracle.security.jps;

public interface ContextFactory {
	JpsContext getContext() throws JpsException;
}
