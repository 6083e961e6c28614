/* Stand-in for oracle.apps.fnd.applcore.common.biPrefs.ConfigurationProvider: a source of BI service settings (URLs by key). */
package oracle.apps.fnd.applcore.common.biPrefs;

public interface ConfigurationProvider {
	String getProperty(String name);

	boolean isConfigurationAvailable();
}
