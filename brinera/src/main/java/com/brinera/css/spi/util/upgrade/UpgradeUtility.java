/*
 * Upgrades the provisioning data stored in the directory. startMigration initializes CSSSystem
 * from the parameter map and takes the native provider from the manager. It then calls
 * updateProvisionData, which first builds a map from internal member DNs to external identity
 * strings by reading cssIdentity under ou=External. It then walks the cssRoleRelationships entries
 * under ou=Projects and writes each entry's changes in a single modifyAttributes call. The
 * nativeProvider field is set in startMigration and read by both private methods, so neither can
 * run before it.
 */
package com.brinera.css.spi.util.upgrade;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.spi.impl.nv.NativeProvider;
import com.brinera.css.spi.impl.nv.NativeProviderBase;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * The utility to upgrade CSS installation.
 *
 */
public class UpgradeUtility {
	/**
	 * The handle to the native provider instance.
	 */
	protected NativeProvider nativeProvider = null;

	/**
	 * The handle to the CSSSystem instance.
	 */
	CSSSystem system = null;

	/**
     * The resource bundle name.
     */
    protected String messageBundleName = "com.brinera.css.i18n.CSSMessages";

	/**
	 * Starts the migration process.
	 *
	 * @param paramMap The parameter map used during initialization.
	 * @throws CSSException The CSS exception.
	 */
	public void startMigration(Map paramMap) throws CSSException {

		// A CSSException is logged and rethrown unchanged, while a NamingException is only printed
		// to the console and wrapped in a new CSSException carrying the same codes as in
		// getExternalIdentities.
		try {
			System.out.println("Initiated installation upgrade process...");
			CSSLogger.info("Initiated installation upgrade process...");

			// Initialize the system.
			system = CSSSystem.getInstance(paramMap, null);

			// This must be assigned before updateProvisionData, because getExternalIdentities and
			// updateProvisionData both call nativeProvider.getJNDIHelper().
			nativeProvider = (CSSSystem.getManager()).getNativeProvider();

			updateProvisionData(paramMap);
			System.out.println("Installation upgrade process completed successfully.");
			CSSLogger.warn("Installation upgrade process completed successfully.");

		} catch (CSSException e) {
			System.out.println("Error:- error in install upgrade. Root Cause:-" + e.getMessage() );
			CSSLogger.error("Error in install upgrade.", e);
			throw e;

		} catch (NamingException ne) {
			System.out.println("Error:- error in install upgrade. Root Cause:-" + ne.getMessage() );
			throw new CSSException(26L, 1101L, ne);
		}
	}	

	/**
	 * Returns the mapping of internal identities to external identities from the cssIdentity attribute under ou=External.
	 * @param paramMap The parameter map.
	 * @return The map providing the mapping.
	 * @throws CSSCommunicationException The CSS exception.
	 * @throws CSSException The CSS exception.
	 * @throws NamingException The naming exception.
	 */
	private Map getExternalIdentities(Map paramMap) throws CSSCommunicationException,
		CSSException, NamingException {
		// Keys are each entry's relative name plus the fixed suffix built below, so they have the
		// same form as the member values looked up in updateProvisionData; for example the name
		// cn=u1 gives the key cn=u1,ou=External,dc=css,dc=hyperion,dc=com.
		Map externalIdentityMap = new HashMap();

		CSSDirContext context = nativeProvider.getJNDIHelper().getURLContext(paramMap, 1,
			"ou=External");

		SearchControls searchControls =  new SearchControls();
		searchControls.setReturningAttributes(new String[]{"cssIdentity"});
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// This is a subtree search below ou=External that returns only cssIdentity, and entries
		// lacking that attribute are skipped below.
		NamingEnumeration searchResults = context.search("", "cn=*", searchControls);
		String attributeName = "cssIdentity";
		String key = ",ou=External,dc=css,dc=hyperion,dc=com";

		while (searchResults.hasMoreElements()) {
			String cssExternalIdenity = null;

			CSSSearchResult searchResult = (CSSSearchResult) searchResults.nextElement();

			CSSAttributes attributes = searchResult.getAttributes();
			CSSAttribute attribute = attributes.get(attributeName);

			if (attribute != null ) {
				try {
					// A failure reading one value aborts the whole scan as a CSSException, so a
					// partly built map is never returned.
					cssExternalIdenity = (attribute.get()).toString();

					// append ou=External,dc=css,dc=hyperion,dc=com
					String name = searchResult.getName();

					externalIdentityMap.put((name + key), cssExternalIdenity);

				} catch (NamingException ne) {
					throw new CSSException(26L, 1101L, ne);
				}
			}
		}

		return externalIdentityMap;
	}

	/**
	 * Updates the provisioning data.
	 *
	 * @param paramMap The parameter map used during initialization.
	 * @throws CSSCommunicationException The CSS exception.
	 * @throws CSSException The CSS exception.
	 * @throws NamingException The naming exception. 
	 */
	private void updateProvisionData(Map paramMap) throws CSSCommunicationException,
		CSSException, NamingException {

		Map externalIdentities = getExternalIdentities(paramMap);
		CSSSearchResult searchResult = null;
		CSSAttributes attributes = null;
		String dn = null;

		CSSDirContext context = nativeProvider.getJNDIHelper().getURLContext(paramMap, 1,
			"ou=Projects");

		// search for all the role relationship objects for all the applications

		SearchControls searchControls =  new SearchControls();
		searchControls.setReturningAttributes(new String[]{"cn", "cssRoleDN",
			NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY, "cssMemberIdentity"});
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// Only entries with a cn and the cssRoleRelationships object class are matched, anywhere
		// below ou=Projects.
		NamingEnumeration searchResults = context.search("", "(& (cn=*) (objectClass=cssRoleRelationships))", searchControls);

		while (searchResults.hasMore()) {
			List modItems = new ArrayList();

			searchResult = (CSSSearchResult) searchResults.next();
			dn = searchResult.getName();
			String appID = null;
			attributes = searchResult.getAttributes();

			// The application id lies between the 24-character marker and the last ",ou=". For
			// cn=x,ou=RoleRelationships,cn=App1,ou=P1 the marker starts at 5, so startIndex is 29
			// and endIndex is 33, giving App1. The name must contain the marker and a later ",ou="
			// component.
			int startIndex = dn.indexOf("ou=RoleRelationships,cn=") + 24;
			int endIndex = dn.lastIndexOf(",ou=");
			appID = dn.substring(startIndex, endIndex);
			// The values already present let a repeated run skip identities it added before,
			// instead of adding them twice.
			Set existingMemberIdentities = new HashSet();
			
			CSSAttribute attr = attributes.get("cssMemberIdentity");
			if ((attr != null) && (attr.size() > 0)) {
				
				for (int i=0; i<attr.size(); i++ ) {
				
					existingMemberIdentities.add(attr.get(i).toString());
				}
			}
			
			CSSLogger.info( "updating the application node - cn=" + appID );
			CSSLogger.info( "updating - " + dn);

			String value = null;

			// Update the cssRoleIdentity with the ROLE information.
			CSSAttribute attribute = attributes.get("cssRoleDN");
			if ((attribute != null) && (attribute.size() > 0)) {
				value = "native://DN=" + attribute.get() + "?ROLE";
				CSSLogger.info( "updating the provisioning data for ROLE - " + value);
				modItems.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new
					BasicAttribute("cssRoleIdentity", value)));
			}

			// Update the cssMemberIdentity with the external identity information.

			attribute = attributes.get(NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY);

			if ((attribute != null) && (attribute.size() > 0)) {
				
				for (int i=0; i<attribute.size(); i++ ) {

					value = (String) (attribute.get(i)).toString();

					// A member found under ou=External takes its mapped identity; otherwise the DN
					// suffix decides between USER and GROUP.
					String externalIdentity = (String) externalIdentities.get(value);

					if (externalIdentity == null) {
						//external identity could not be found.
						if (value.lastIndexOf("ou=People,dc=css,dc=hyperion,dc=com") != -1) {
							externalIdentity = "native://DN=" + value + "?USER";
						}

						// This check runs after the People check, so it wins if a value contains
						// both suffixes.
						if (value.lastIndexOf("ou=Groups,dc=css,dc=hyperion,dc=com") != -1) {
							externalIdentity = "native://DN=" + value + "?GROUP";
						}
					}

					if (null != externalIdentity) {
					
						// Only identities missing from the entry's existing cssMemberIdentity
						// values are queued as ADD_ATTRIBUTE items.
						if (existingMemberIdentities.contains(externalIdentity) == false) {
						
							modItems.add( new ModificationItem(DirContext.ADD_ATTRIBUTE, new
								BasicAttribute("cssMemberIdentity", externalIdentity)));
						
							CSSLogger.debug("updating the external id " + externalIdentity
								+ " for internal identity " + value);
					
						} else {
							CSSLogger.info("Skipping identity:- entry already updated - "
								+ externalIdentity);
						}
					
					} else {
						// A member matching neither the external map nor either suffix gets no
						// change and is only logged.
						CSSLogger.error("Skipping identity:- Cannot match idenity - " + value);
					}
				}
			}

			if (appID != null) {
				modItems.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("cssAppId", appID)));
			}

			// All changes for this entry go in one call, even if the list holds only the cssAppId
			// replacement. A NamingException here stops the loop, and entries already processed
			// stay modified.
			context.modifyAttributes(dn, (ModificationItem[]) modItems.toArray(new ModificationItem[modItems.size()]));

			CSSLogger.info("update completed for " + dn);
		}
	}
}
