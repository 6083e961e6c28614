package com.brinera.css.spi.util.jndi;

import com.brinera.css.CSSException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.spi.impl.nv.JNDIHelper;
import com.brinera.css.spi.impl.nv.NativeProviderBase;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.pool.JNDIConnectionPool;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.LdapContext;

/**
 * This class extends the CSSLdapMsadContext and uses Native identity.
 */
public class CSSNativeContext extends CSSLdapMsadContext {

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
	public CSSNativeContext( DirContext ctx, int contextType, String jndiURLKey, JNDIConnectionPool
		jnicConnectionPool, String providerName, JNDIHelper jndiHelper, boolean isSlaveUsed ) throws
		NamingException {
		super( ctx, jndiURLKey, jnicConnectionPool, providerName ) ;
		this.contextType = contextType ;
		this.jndiHelper = jndiHelper ;
		this.isSlaveUsed = isSlaveUsed ;
	}
	
	/**
	 * Closes the context.
	 * @throws NamingException Naming exception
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

		// The current context is dropped from the pool before a new one is borrowed. If the borrow
		// fails and no fallback applies, urlContext stays null.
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
				// Switch over to slave context
				isSlaveUsed = true ;
				( CSSHelper.getHelper() ).setClassLoaderForCurrentThread() ;
				InitialDirContext idc = jndiHelper.getSlaveContext() ;
				// The slave context is locked during the lookup so that concurrent callers do not
				// use it at the same time.
				synchronized ( idc ) {
					urlContext = (LdapContext) idc.lookup(
						LDAPHelper.checkForRestrictedCharsInFilter(jndiURLKey,
						NativeProviderBase.PROVIDER_VENDOR) ) ;
				}
			}
		}
	}

	

}
