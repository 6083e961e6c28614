/* Stand-in for oracle.security.jps.JpsContextFactory: hands out contexts over the in-memory security store. */
package oracle.security.jps;

import oracle.security.jps.internal.idstore.xml.SecurityStore;

public class JpsContextFactory implements ContextFactory {
	private JpsContextFactory() {
	}

	public static JpsContextFactory getContextFactory() throws JpsException {
		return new JpsContextFactory();
	}

	public JpsContext getContext() throws JpsException {
		try {
			return new JpsContext(SecurityStore.get());
		} catch (IllegalStateException e) {
			throw new JpsException(e.getMessage(), e);
		}
	}
}
