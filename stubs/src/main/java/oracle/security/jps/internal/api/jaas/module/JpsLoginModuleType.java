/* Stand-in for oracle.security.jps.internal.api.jaas.module.JpsLoginModuleType: login by password, or assertion of a trusted name. */
package oracle.security.jps.internal.api.jaas.module;

public enum JpsLoginModuleType {
	USER_AUTHENTICATION, USER_ASSERTION
}
