package com.brinera.css.spi.util.jndi;

import com.brinera.css.CSSException;
import com.brinera.css.spi.impl.msad.JNDIHelper;
import com.brinera.css.spi.util.jndi.pool.JNDIConnectionPool;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.LdapContext;

/**
 * MSAD variant. If borrowing a replacement fails and DNS is configured, it refreshes the domain
 * controller URL, rebuilds the pool and borrows once more.
 */
public class CSSMsadContext extends CSSLdapMsadContext {

	private JNDIHelper jndiHelper;

	public CSSMsadContext(Map contextMap, DirContext urlContext, String provider,
			JNDIConnectionPool pool, String jndiURL, JNDIHelper helper)
			throws NamingException {
		super(urlContext, provider, pool, jndiURL);
		jndiHelper = helper;
	}

	/**
	 * Gets another Extended context from the Commons Connection Pool, in case
	 * the original one fails. In case of MSAD, if borrowing fails and DNS is
	 * configured, the domain controller URL is looked up again and the
	 * connection pool is recreated.
	 */
	protected void borrowValidatedContext(Map contextMap)
			throws CSSException, NamingException {
		jnicConnectionPool.removeFromPool(jndiURLKey, this.urlContext);
		this.urlContext = null;
		/*
		 * If we are not configured for DNS, we just don't handle 
		 * this exception and throw it back to the caller.
		 */
		try{
			// A failure here leads to at most one pool rebuild. A failure to borrow from the
			// rebuilt pool propagates to the caller.
			this.urlContext = (LdapContext) jnicConnectionPool.borrowValidatedConnection(contextMap,
					jndiURLKey);
		} catch(CSSException cssE) {
			// Without DNS, the original CSSException reaches the caller unchanged.
			if(!jndiHelper.isDNSConfigured()){
				throw cssE;
			}
			/*
			 * If configured for DNS, update the domain controller URL
			 * through a DNS lookup and recreate the connection pool.
			 */
			jndiHelper.updateDCUrlByDNSLookup(contextMap, true);
			/**
			 * Destroy the old pool 
			 **/
			if (jnicConnectionPool != null){
				jnicConnectionPool.destroyPool();
				// Cleared after destroying, so the field never points at a destroyed pool if
				// building the new one throws.
				jnicConnectionPool = null;
			}
			/*
			 * Get the new connection pool with updated URL's
			 */ 
			Hashtable env = jndiHelper.getEnvironment();
			// Built from the helper's environment after the DNS update, so it connects with the
			// refreshed URL. The helper gets this pool before the new borrow is attempted.
			jnicConnectionPool = new JNDIConnectionPool(contextMap, env);
			jndiHelper.setConnectionPool(jnicConnectionPool);
			/*
			 * Now get yourself a good ldap context of yours.
			 */
			this.urlContext = (LdapContext) jnicConnectionPool.borrowValidatedConnection(contextMap,
					jndiURLKey);		
		}
	}
}
