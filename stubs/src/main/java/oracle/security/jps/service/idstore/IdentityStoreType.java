/* Stand-in for oracle.security.jps.service.idstore.IdentityStoreType: the kind of directory behind the identity store. */
package oracle.security.jps.service.idstore;

public enum IdentityStoreType {
	OID, OVD, ACTIVE_DIRECTORY, EDIRECTORY, IPLANET, OPEN_LDAP
}
