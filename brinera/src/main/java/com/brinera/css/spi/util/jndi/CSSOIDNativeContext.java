package com.brinera.css.spi.util.jndi;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.spi.impl.nv.JNDIHelper;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.pool.JNDIConnectionPool;

import java.util.HashMap;

import javax.naming.CommunicationException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.LdapContext;

/**
 * This class extends the CSSLdapMsadContext and uses OID identity.
 */
public class CSSOIDNativeContext extends CSSLdapMsadContext {

	/**
	 * Only a context type of 1 may fall back to the slave context when borrowing from the pool
	 * fails; this default of 2 never does.
	 */
	private int contextType = 2 ;

	private JNDIHelper jndiHelper = null ;

	private boolean isSlaveUsed = false ;

	/**
	 * Constructor. It must provide a context handle.
	 * @param ctx The DirContext object
	 * @param contextType The type of the context
	 * @param jndiURLKey URL Key
	 * @param jnicConnectionPool JNDI connection pool instance
	 * @param providerName Provider name
	 * @param jndiHelper JNDI helper
	 * @param isSlaveUsed Is slave used
	 * @throws NamingException Naming exception
	 */
	public CSSOIDNativeContext( DirContext ctx, int contextType, String jndiURLKey, JNDIConnectionPool
		jnicConnectionPool, String providerName, JNDIHelper jndiHelper, boolean  isSlaveUsed ) throws
		NamingException {
		super( ctx, jndiURLKey, jnicConnectionPool, providerName ) ;
		this.contextType = contextType ;
		this.jndiHelper = jndiHelper ;
		this.isSlaveUsed = isSlaveUsed ;
	}
	
	/**
	 * Closes the context.
	 * @throws NamingException Naming Exception
	 */
	public void close() throws NamingException {
		// A slave context comes from a lookup rather than from the pool, so the commons-pool flag
		// is cleared before the parent close runs.
		if ( isSlaveUsed ) {
			setIsCommonsPoolUsed( false ) ;
		}
		super.close() ;
	}
	
	/**
	 * Borrow validated context
	 * @throws com.brinera.css.CSSException CSS exception
	 * @throws NamingException Naming exception
	 */
	protected void borrowValidatedContext() throws CSSException, NamingException {

		// The stale context is removed from the pool and cleared first. If the borrow fails and no
		// fallback applies, urlContext is left null.
		jnicConnectionPool.removeFromPool( jndiURLKey, urlContext ) ;
		urlContext = null ;
		try {
			urlContext = (LdapContext) jnicConnectionPool.borrowValidatedConnection( jndiURLKey ) ;
		}
		catch ( CSSException cssEx ) {
			// Only context type 1 switches to the slave server; every other type rethrows the pool
			// failure.
			if ( contextType != 1 ) {
				throw cssEx ;
			}
			else {
				isSlaveUsed = true ;
				// Switch over to slave context
				( CSSHelper.getHelper() ).setClassLoaderForCurrentThread() ;
				InitialDirContext idc = jndiHelper.getSlaveContext() ;
				// The slave context is locked during the lookup so that concurrent callers do not
				// use it at the same time.
				synchronized ( idc ) {
					// The key is checked for restricted characters with the "ORACLE" vendor rules,
					// not with the native provider vendor.
					urlContext = (LdapContext) idc.lookup(
						LDAPHelper.checkForRestrictedCharsInFilter(jndiURLKey,
						"ORACLE") ) ;
				}
			}
		}
	}

	/**
	 * Creates the NamingEnumeration object that is used to iterate through the
	 * values retrieved from the search.
	 * @param requestDN The top of the subtree to search
	 * @param attributes An string array that contains the names of the attributes to be retrieved
	 *			 for the objects that satisfy the criteria.
	 * @param criteria A HashMap containing the attributes and their value that form the search
	 *			   criteria to be searched for.
	 * @param searchControls Defines the search scope.
	 * @return The NamingEnumeration implementation to retrieve search results
	 * @throws NamingException Naming exception
	 */
	public NamingEnumeration search( String requestDN, String[] attributes,
		HashMap criteria, SearchControls searchControls ) throws
		NamingException {

		// The filter is built once and reused unchanged if the search has to be retried.
		String searchFilter = LDAPHelper.constructSearchFilter( attributes, criteria, "ORACLE" ) ;
		NamingEnumeration searchResults = null ;
		try {
			searchResults = urlContext.search( requestDN, searchFilter, searchControls ) ;
		}
		catch ( CommunicationException ce ) {
			// A broken connection gets exactly one retry on a freshly borrowed context. A failure
			// on the second search goes to the caller without another retry.
			try {
				borrowValidatedContext() ;
				searchResults = urlContext.search( requestDN, searchFilter, searchControls ) ;
			}
			catch ( CSSCommunicationException cce ) {
				// Pool communication failures stay CommunicationException, so callers can still
				// tell a lost connection apart from other naming errors.
				throw new CommunicationException( cce.getMessage() ) ;
			}
			catch ( CSSException cssEx ) {
				throw new NamingException( cssEx.getMessage() ) ;
			}
		}
		// The results are always wrapped, whether they came from the first search or from the
		// retry.
		return new CSSNamingEnumeration( searchResults ) ;
	}

	/**
	 * Searches the directory using the authentication search filter built from the criteria.
	 * @param requestDN The DN to be searched for.
	 * @param attributes Search attributes string array
	 * @param criteria Search criteria
	 * @param searchControls SearchControls object
	 * @return NamingEnumeration object
	 * @throws NamingException Naming exception
	 */
	public NamingEnumeration authenticateSearch( String requestDN, String[] attributes,
		HashMap criteria, SearchControls searchControls ) throws
		NamingException {

		// This uses the authentication filter builder; the retry and error mapping below match
		// search().
		String searchFilter = LDAPHelper.constructAuthenticateSearchFilter(
			attributes, criteria, "ORACLE" ) ;
		NamingEnumeration searchResults = null ;

		try {
			searchResults = urlContext.search( requestDN, searchFilter, searchControls ) ;
		}
		catch ( CommunicationException ce ) {
			// A broken connection gets exactly one retry on a freshly borrowed context. Pool
			// errors are rethrown as naming exceptions.
			try {
				borrowValidatedContext() ;
				searchResults = urlContext.search( requestDN, searchFilter, searchControls ) ;
			}
			catch ( CSSCommunicationException cce ) {
				throw new CommunicationException( cce.getMessage() ) ;
			}
			catch ( CSSException cssEx ) {
				throw new NamingException( cssEx.getMessage() ) ;
			}
		}
		return new CSSNamingEnumeration( searchResults ) ;
	}

}
