package com.brinera.css.spi.util.jndi;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.pool.JNDIConnectionPool;

import java.util.HashMap;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;

/**
 * Wraps a context borrowed from a JNDIConnectionPool. On a communication error, an operation swaps
 * in a newly borrowed context and retries exactly once. Any other NamingException is rethrown
 * unchanged.
 */
public class CSSLdapMsadContext extends CSSDirContext {

	protected JNDIConnectionPool jnicConnectionPool = null;

	protected String providerType = "None JNDI Type";

	// Key identifying the connection pool this context is borrowed from
	// and returned to.
	protected String jndiURLKey = "Not Defined";

	// Get the name of the class.
	private static String CLASS_NAME = CSSLdapMsadContext.class.getName();
	
	// Shared context map used by the overloads that take no context map.
	private static Map tempContextMap = new HashMap(); 
	
	public CSSLdapMsadContext(DirContext urlContext, String provider,
			JNDIConnectionPool pool, String jndiURL)
			throws NamingException {
		super(urlContext);
		// Always pooled, so the parent close() never closes urlContext; this class's close()
		// returns it to the pool instead.
		setIsCommonsPoolUsed(true);
		jnicConnectionPool = pool;
		providerType = provider;
		jndiURLKey = jndiURL;
	}
	
	public NamingEnumeration search(Map contextMap, String name, String filter, SearchControls cons)
			throws NamingException {
		String methodName = CSSLog.getMethodName("search");
		long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, name, filter, cons);
		NamingEnumeration nEnumeration = null;
		try {
			nEnumeration = this.urlContext.search(name, filter, cons);
		} catch (NamingException nEx) {
			/*
			 * On a naming exception, keep the current request controls,
			 * refresh the context and try again with those controls set
			 * on the refreshed context.
			 */
			Control[] ctls = this.urlContext.getRequestControls();			
			/*
			 * Call handle Naming Exception method which does the task of 
			 * refreshing the extended context.
			 */
			handleNamingException(contextMap, nEx);
			this.urlContext.setRequestControls(ctls);
			// A second failure is not caught and reaches the caller, so there is at most one
			// retry.
			nEnumeration = this.urlContext.search(name, filter, cons);
		}
		// Unlike the other overloads, this one also passes the raw enumeration to the exit log.
		CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, nEnumeration);
		return new CSSNamingEnumeration(nEnumeration);
	}

	public NamingEnumeration search(Map contextMap, String name, String[] objectClass, HashMap filterMap,
			SearchControls cons) throws NamingException {
		String methodName = CSSLog.getMethodName("search");
		long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, name, objectClass, filterMap, cons);
		String filter = LDAPHelper.constructSearchFilter(objectClass,
				filterMap);	
		NamingEnumeration nEnumeration = null;
		try {
			nEnumeration = this.urlContext.search(name, filter, cons);
		} catch (NamingException nEx) {
			/*
			 * On a naming exception, keep the current request controls,
			 * refresh the context and try again with those controls set
			 * on the refreshed context.
			 */
			Control[] ctls = this.urlContext.getRequestControls();			
			/*
			 * Call handle Naming Exception method which does the task of 
			 * refreshing the extended context.
			 */
			handleNamingException(contextMap, nEx);
			this.urlContext.setRequestControls(ctls);
			nEnumeration = this.urlContext.search(name, filter, cons);
		}		
		CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
		return new CSSNamingEnumeration(nEnumeration);
	}

	public NamingEnumeration authenticateSearch(Map contextMap, String name, String[] objectClass,
			HashMap filterMap, SearchControls cons) throws NamingException {
		String methodName = CSSLog.getMethodName("authenticateSearch");
		long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, name, objectClass, filterMap, cons);
		String filter = LDAPHelper.constructAuthenticateSearchFilter(objectClass,
				filterMap);
		
		NamingEnumeration nEnumeration = null;
		try {
			nEnumeration = this.urlContext.search(name, filter, cons);
		} catch (NamingException nEx) {			
			/*
			 * Call handle Naming Exception method which does the task of 
			 * refreshing the extended context.
			 */
			handleNamingException(contextMap, nEx);
			// This retry keeps whatever request controls the refreshed context already has.
			nEnumeration = this.urlContext.search(name, filter, cons);
		}
		CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
		return new CSSNamingEnumeration(nEnumeration);
	}

	public Object addToEnvironment(Map contextMap, String propName, Object propVal)
			throws NamingException {
		Object obj = null;
		try {
			// As with every operation here, a communication failure triggers one reconnect and one
			// repeat of the same call.
			obj = this.urlContext.addToEnvironment(propName, propVal);
		} catch (NamingException nEx) {			
			/*
			 * Call handle Naming Exception method which does the task of 
			 * refreshing the extended context.
			 */
			handleNamingException(contextMap, nEx);
			obj = this.urlContext.addToEnvironment(propName, propVal);
		}
		return obj;
	}

	public Attributes getAttributes(Map contextMap, Name name, String[] attrIds) throws NamingException {
		Attributes attributes = null;
		try {
			attributes = this.urlContext.getAttributes(name, attrIds);
		} catch (NamingException nEx) {			
			/*
			 * Call handle Naming Exception method which does the task of 
			 * refreshing the extended context.
			 */
			handleNamingException(contextMap, nEx);
			attributes = this.urlContext.getAttributes(name, attrIds);
		}
		return attributes;
	}
	public Attributes getAttributes(Map contextMap, String name) throws NamingException {	
		Attributes attributes = null;
		try {
			attributes = this.urlContext.getAttributes(name);
		} catch (NamingException nEx) {			
			/*
			 * Call handle Naming Exception method which does the task of 
			 * refreshing the extended context.
			 */
			handleNamingException(contextMap, nEx);
			attributes = this.urlContext.getAttributes(name);
		}
		return attributes;
	}
	
    public NameParser getNameParser(Map contextMap, String name) throws NamingException {
    	NameParser nameParser = null;
		try {
			nameParser = this.urlContext.getNameParser(name);
		} catch (NamingException nEx) {			
			/*
			 * Call handle Naming Exception method which does the task of 
			 * refreshing the extended context.
			 */
			handleNamingException(contextMap, nEx);
			nameParser = this.urlContext.getNameParser(name);
		}
		return nameParser;
    }

    public String getNameInNamespace(Map contextMap) throws NamingException {
    	String name = null;
		try {
			name = this.urlContext.getNameInNamespace();
		} catch (NamingException nEx) {			
			/*
			 * Call handle Naming Exception method which does the task of 
			 * refreshing the extended context.
			 */
			handleNamingException(contextMap, nEx);
			name = this.urlContext.getNameInNamespace();
		}
		return name;
    }
    
    public void setRequestControls(Map contextMap, Control[] requestControls) throws NamingException {
		try {
			this.urlContext.setRequestControls(requestControls);
		} catch (NamingException nEx) {			
			/*
			 * Call handle Naming Exception method which does the task of 
			 * refreshing the extended context.
			 */
			handleNamingException(contextMap, nEx);
			// The controls are set on the refreshed context; a second failure propagates.
			this.urlContext.setRequestControls(requestControls);
		}
    }
	
    public Control[] getResponseControls(Map contextMap) throws NamingException {
    	Control[] controls = null;
		try {
			controls = this.urlContext.getResponseControls();
		} catch (NamingException nEx) {			
			/*
			 * Call handle Naming Exception method which does the task of 
			 * refreshing the extended context.
			 */
			handleNamingException(contextMap, nEx);
			controls = this.urlContext.getResponseControls();
		}
		return controls;
    }
    
	/**
	 * Closes the connection after returning the created extended context back
	 * into the connection Pool.
	 * 
	 * @see javax.naming.ldap.LdapContext#close()
	 */
	public void close() throws NamingException {
		String methodName = CSSLog.getMethodName("close");
		/*
		 * General Logging
		 */
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		try {
		    // The context goes back to the pool before super.close(). The parent then skips
		    // closing it because pooling is on, so the pool keeps ownership.
		    if ((urlContext != null) && ( isCommonsPoolUsed())) {
				try {
				    // The context is returned with the shared static map, not the map created
				    // above for logging.
				    jnicConnectionPool.returnConnection(tempContextMap, jndiURLKey, urlContext);
				} catch (CSSCommunicationException cssCE) {
					// Pool errors become JNDI exceptions because close() may only throw
					// NamingException. The communication case stays a CommunicationException.
					throw new CommunicationException(cssCE.getMessage());
				} catch (CSSException cssE) {
				    throw new NamingException(cssE.getMessage());
				}
			}
			/*
			 * Call the parent close. It closes the underlying context only
			 * when commons pooling is not used.
			 */
			super.close();
		} finally{
			// Exit is logged even when returning the context fails.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * Gets another Extended context from the Commons Connection Pool, in case
	 * the original one fails.
	 */
	protected void borrowValidatedContext(Map contextMap) throws CSSException,
			NamingException {
		// The failed context is evicted first, so the pool cannot hand it out again.
		jnicConnectionPool.removeFromPool(jndiURLKey, this.urlContext);
		// Cleared before borrowing: if the borrow throws, urlContext stays null, and close() then
		// returns nothing to the pool.
		this.urlContext = null;
		this.urlContext = (LdapContext) jnicConnectionPool
				.borrowValidatedConnection(contextMap, jndiURLKey);
	}

	/**
	 * The errors that occur with the connection on ldap are captured in the
	 * Naming Exception thrown by each function. If the exception is not a
	 * communication error it is rethrown; otherwise a valid connection is
	 * taken from the common pool.
	 * 
	 * @param namingExcep
	 */
	private void handleNamingException(Map contextMap, NamingException namingExcep) throws NamingException {
		// Only communication errors lead to a new connection; the caller repeats the operation
		// once afterwards.
		if (LDAPHelper.isCommunicationError(namingExcep)) {
			try {
				borrowValidatedContext(contextMap);
			} catch (CSSCommunicationException cssCE) {
				// CSS exceptions are converted so that callers of the JNDI-style methods only ever
				// see NamingException.
				throw new CommunicationException(cssCE.getMessage());
			} catch (CSSException cssE) {
				throw new NamingException(cssE.getMessage());
			}
		} else {
			throw namingExcep;
		}
	}
	
	/**
	 * Methods which do not take the context map as parameter. They call the methods
	 * above with the shared temporary context map.
	 */
	public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
		// tempContextMap is static, so every instance and thread shares it.
		return getAttributes(tempContextMap, name, attrIds);
	}
	
	public Attributes getAttributes(String name) throws NamingException {	
		return getAttributes(tempContextMap, name);
	}
	
	public String getNameInNamespace() throws NamingException {	
		return getNameInNamespace(tempContextMap);
	}
	
    public NameParser getNameParser(String name) throws NamingException {
    	return getNameParser(tempContextMap, name);
    }
	
    public Control[] getResponseControls() throws NamingException {
    	return getResponseControls(tempContextMap);
    }
    
    /**
     * This overrides the inherited JNDI method, so plain DirContext callers also get the
     * reconnect-and-retry behaviour.
     */
    public NamingEnumeration search(String name, String filter, SearchControls cons)
    throws NamingException {
    	return search(tempContextMap, name, filter, cons);
    }
}
