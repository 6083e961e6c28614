/*
 * Provides LDAP access for one provider. getJNDIConfig turns provider properties into a JNDI
 * environment, getDirectoryContext keeps one shared InitialDirContext and rebuilds it when a
 * liveness check fails, and getURLContext lends pooled connections wrapped in CSSLdapMsadContext.
 * The environment must be set, by the mapping constructor or by setEnvironment, before either
 * getter runs, because both read it. The pool, like the shared context, is released in finalize.
 */
package com.brinera.css.spi.impl.ldap;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSLdapMsadContext;
import com.brinera.css.spi.util.jndi.GenericJNDIHelper;
import com.brinera.css.spi.util.jndi.pool.JNDIConnectionPool;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

public class JNDIHelper extends GenericJNDIHelper {

	/**
	 * Created lazily under this object's lock in getURLContext and destroyed in finalize.
	 */
	private JNDIConnectionPool connectionPool = null;

	/**
	 * JNDI environment used to build the shared context and the pool, and read for the provider
	 * name in error messages.
	 */
	protected java.util.Hashtable environment;
	/**
	 * Shared context returned by getDirectoryContext; it is replaced when found inactive and
	 * closed in finalize.
	 */
	protected InitialDirContext context;


	private static final String NEVER = "never"; //$NON-NLS-1$
	private static final String ALWAYS = "always"; //$NON-NLS-1$
	private static final String FINDING = "finding"; //$NON-NLS-1$
	private static final String SEARCHING = "searching"; //$NON-NLS-1$
	private static String CLASS_NAME = JNDIHelper.class.getName();


	/**
	 * The environment is stored only after getJNDIConfig renames provider keys to JNDI names.
	 */
	public JNDIHelper(java.util.Hashtable environment) {
		String methodName = CSSLog.getMethodName("JNDIHelper"); //$NON-NLS-1$
		final long begin = CSSLog.entering(null, CLASS_NAME, methodName, environment);
		this.environment = getJNDIConfig(environment);
		CSSLog.exiting(CLASS_NAME, methodName, begin);
	}

	// Environment is supplied later through setEnvironment
	public JNDIHelper() {

	}

	/**
	 * Stores the table as given, without the key mapping the one-argument constructor applies, so
	 * it must already use JNDI key names.
	 */
	@Override
	public void setEnvironment (java.util.Hashtable env) {
		environment = env;
	}

	public DirContext getDirectoryContext(Map contextMap) throws CSSConfigurationException, CSSCommunicationException, CSSIllegalArgumentException {
		return getDirectoryContext(contextMap, true);
	}


	/**
	 * With check false the cached context is returned untouched, which is null if none has been
	 * built yet.
	 */
	@Override
	public DirContext getDirectoryContext(Map contextMap, boolean check) throws CSSConfigurationException, CSSCommunicationException, CSSIllegalArgumentException {
		String methodName = CSSLog.getMethodName("getDirectoryContext"); //$NON-NLS-1$
		long begin = CSSLog.entering(contextMap, CLASS_NAME, methodName, Boolean.valueOf(check));

		boolean isActive;
		// Captured before any rebuild so that the replaced context can be closed afterwards.
		InitialDirContext staleContext = context;
		if (check) {
			isActive = isContextActive();
		} else {
			isActive = true;
		}

		if (!isActive) {			
			try {

				String host = null;				
				String port = null;				
				// A TCP probe to the provider host and port, bounded by the socket timeout,
				// reports unknown host, refused connection or timeout with its own message code
				// before the JNDI bind is tried.
				try {
					int timeout = CSSManager.getSocketTimeout();		

					String url = (String)environment.get(Context.PROVIDER_URL);
					int hostStart = url.indexOf("://") +3;
					int portStart = url.indexOf(":", hostStart) + 1;
					int portEnd = url.indexOf("/", portStart);
					host = url.substring(hostStart, portStart-1);
					port = url.substring(portStart, portEnd);					

					Socket skt = new Socket();				
					skt.connect(new InetSocketAddress(host, Integer.valueOf(port).intValue()), timeout);
					skt.close();

				}
				catch (UnknownHostException uhe)	{
					throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName,"039", uhe, new Object[] {environment.get(LDAPProvider.PROVIDER_NAME_KEY), host, uhe.getMessage()});					
				}
				catch (ConnectException ce)	{
					throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName,"040", ce, new Object[] {environment.get(LDAPProvider.PROVIDER_NAME_KEY), host, port, ce.getMessage()});
				}
				catch (SocketTimeoutException ste)	{
					throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName,"041", ste, new Object[] {environment.get(LDAPProvider.PROVIDER_NAME_KEY), ste.getMessage()});
				}
				catch (Exception e)	{
					// Any other probe failure, URL parsing errors included, is only logged, and
					// the bind below is still attempted.
					CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10017", e,  new Object[] {environment.get(LDAPProvider.PROVIDER_NAME_KEY), e.getMessage()} ); //$NON-NLS-1$
					// Just log the exception and continue
				}

				// The field is replaced before the old context is closed, so it never refers to a
				// closed context.
				synchronized (this) {
					context = new InitialDirContext(environment);
				}
				// The inactive context it replaces is closed; a close failure is ignored.
				if (staleContext != null) {
					try {
						staleContext.close();
					} catch (NamingException e) {
					}
				}
			} catch (CSSCommunicationException e) {
				// re-throw this exception
				throw e;
			} catch (NamingException e) {
				// Communication failures keep the communication exception type. Every other naming
				// failure is traced and reported as a configuration error.
				if (LDAPHelper.isCommunicationError(e)) {
					throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "042", e, new Object[] {environment.get(LDAPProvider.PROVIDER_NAME_KEY), e.getMessage()}); //$NON-NLS-1$
				}
				// environment not properly configured
				traceEnvironment();

				throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "042", e, new Object[] {environment.get(LDAPProvider.PROVIDER_NAME_KEY), e.getMessage()}); //$NON-NLS-1$
			}
		}

		// Exit is logged only on the success path; thrown exceptions skip it.
		CSSLog.exiting(contextMap, CLASS_NAME, methodName, begin, context);

		return context;
	}

	/**
	 * Copies the properties and renames each provider key to the JNDI key at the same index, so
	 * the two arrays must keep the same length and order. The input table is left unchanged.
	 */
	public static java.util.Hashtable getJNDIConfig(java.util.Hashtable properties) {

		String methodName = CSSLog.getMethodName("getJNDIConfig"); //$NON-NLS-1$
		final long begin = CSSLog.entering(null, CLASS_NAME, methodName, properties);


		java.util.Hashtable jndi = new java.util.Hashtable(properties);

		String entries[] =	{	LDAPProvider.CONTEXT_FACTORY_KEY,
				LDAPProvider.AUTH_TYPE_KEY,
				LDAPProvider.AUTH_PROTOCOL_KEY,
				LDAPProvider.LDAP_URL_KEY,
				LDAPProvider.ADMIN_USER_KEY,
				LDAPProvider.ADMIN_PASSWORD_KEY,
				LDAPProvider.BATCHSIZE_KEY,
				LDAPProvider.LDAP_BINARY_ATTRIBUTES_KEY };

		String jndiNames[] = {	Context.INITIAL_CONTEXT_FACTORY,
				Context.SECURITY_AUTHENTICATION,
				Context.SECURITY_PROTOCOL,
				Context.PROVIDER_URL,
				Context.SECURITY_PRINCIPAL,
				Context.SECURITY_CREDENTIALS,
				"java.naming.batchsize", //$NON-NLS-1$
				LDAPProvider.LDAP_BINARY_ATTRIBUTES_KEY};

		// A key absent from the input adds nothing. The binary-attributes entry maps to its own
		// name and so stays as it was.
		for (int i=0; i< entries.length; i++) {
			Object temp = jndi.remove(entries[i]);
			if (temp != null) {
				jndi.put(jndiNames[i], temp);
			}
		}

		// Read from the original properties. A value such as Always is stored as always; a missing
		// or unrecognised value adds no entry.
		String LDAP_DEREF_ALIAS	= (String) properties.get(CSSConfigurationDefaults.LDAP_DEREF_ALIAS);
		if (NEVER.equalsIgnoreCase(LDAP_DEREF_ALIAS)) {
			jndi.put("java.naming.ldap.derefAliases",NEVER);
		}
		else if (ALWAYS.equalsIgnoreCase(LDAP_DEREF_ALIAS)) {
			jndi.put("java.naming.ldap.derefAliases", ALWAYS);
		}
		else if (SEARCHING.equalsIgnoreCase(LDAP_DEREF_ALIAS)) {
			jndi.put("java.naming.ldap.derefAliases", SEARCHING);
		}
		else if (FINDING.equalsIgnoreCase(LDAP_DEREF_ALIAS)) {
			jndi.put("java.naming.ldap.derefAliases", FINDING);
		}

		// socket factory
		java.util.Properties props = System.getProperties();
		String property = props.getProperty("java.vm.version"); //$NON-NLS-1$
		// On a VM version starting with 1.4, a CSS socket factory is chosen, the SSL one when the
		// renamed environment asks for SSL.
		if ((property != null) && (property.startsWith("1.4")))
		{
			if (isSSLEnabled(jndi))
			{
				jndi.put( "java.naming.ldap.factory.socket", "com.brinera.css.common.internal.CSSSSLSocketFactory" );
			}
			else
			{
				jndi.put( "java.naming.ldap.factory.socket", "com.brinera.css.common.internal.CSSSocketFactory" );
			}
		}

		// WebLogic SSL socket factory
		String isWebLogic = System.getProperty("com.brinera.css.isWebLogic"); //$NON-NLS-1$
		// Any value other than false, in any case, counts as WebLogic. With SSL, this runs after
		// the 1.4 choice and replaces it.
		if ((isWebLogic != null) && !(isWebLogic.equalsIgnoreCase("false"))) //$NON-NLS-1$
		{
			if (isSSLEnabled(jndi))
			{
				jndi.put( "java.naming.ldap.factory.socket", "weblogic.security.SSL.SSLSocketFactory" );
			}
		}
		CSSLog.exiting(CLASS_NAME, methodName, begin, jndi);
		return jndi;
	}

	/**
	 * Closes the shared context under its own lock and destroys the pool; any failure is logged
	 * and ignored.
	 */
	@Override
	protected void finalize() {
		String methodName = CSSLog.getMethodName("finalize"); //$NON-NLS-1$
		try {						
			if (context != null) {
				synchronized(context) {
					context.close();								
				}				
			}
			if(connectionPool != null) {
				connectionPool.destroyPool();
				connectionPool = null;
			}
		} catch (Exception e) {
			// log exception (but ignore)
			CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09060", e, e.getMessage()); //$NON-NLS-1$
		}
	}

	/**
	 * Writes the environment to the debug log only. Values under either the JNDI credentials key
	 * or the provider password key are masked.
	 */
	public void traceEnvironment() {
		String methodName = CSSLog.getMethodName("traceEnvironment"); //$NON-NLS-1$
		if (CSSLog.isDebugEnabled() && (environment != null)) {
			Iterator iterator = environment.entrySet().iterator();
			// report problem with this context
			CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30831"); //$NON-NLS-1$
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Object value = entry.getValue();
				if (Context.SECURITY_CREDENTIALS.equals(entry.getKey()) || LDAPProvider.ADMIN_PASSWORD_KEY.equals(entry.getKey())) {
					value = "********"; //$NON-NLS-1$
				}
				CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30832", entry.getKey(), value); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Sets the thread's class loader, then probes the shared context by looking up the empty name
	 * and closing the result. Any NamingException, or a null context, gives false.
	 */
	public boolean isContextActive() {
		String methodName = CSSLog.getMethodName("isContextActive"); //$NON-NLS-1$
		long begin = CSSLog.entering(null, CLASS_NAME, methodName);

		CSSHelper.getHelper().setClassLoaderForCurrentThread();

		boolean active = true;

		if (context == null) {
			// context not yet bound
			active = false;
		} else {
			try {
				synchronized (context) {
					javax.naming.directory.DirContext chkCtx = (javax.naming.directory.DirContext) context.lookup(""); //$NON-NLS-1$
					// context was opened successfully; close it to free up the connection
					chkCtx.close();
				}
			} catch (NamingException ne) {
				// context must have error
				active = false;
			}
		}

		CSSLog.exiting(CLASS_NAME, methodName, begin, Boolean.valueOf(active));
		return active;
	}

	/**
	 * Context.SECURITY_PROTOCOL takes precedence over the provider protocol key. The value is
	 * trimmed and upper-cased, so " ssl " counts as SSL; a null map, or one with neither key,
	 * gives false.
	 */
	public static final boolean isSSLEnabled(Map context)
	{
		boolean result = false;

		if (context != null)
		{
			if (context.containsKey(Context.SECURITY_PROTOCOL))
			{
				String value = (String)context.get(Context.SECURITY_PROTOCOL);
				result = value.trim().toUpperCase().equals("SSL");
			}
			else if (context != null &&
					context.containsKey(LDAPProvider.AUTH_PROTOCOL_KEY))
			{
				String value = (String)context.get(LDAPProvider.AUTH_PROTOCOL_KEY);
				result = value.trim().toUpperCase().equals("SSL");
			}
		}

		return result;
	}

	public static final boolean isSSLEnabled(Context context) throws NamingException
	{
		return (context != null) ? isSSLEnabled(context.getEnvironment()) : false;
	}


	/**
	 * Tries an unvalidated borrow first and, after a communication failure, one validated borrow;
	 * a second failure propagates.
	 */
	public CSSDirContext getURLContext(Map contextMap, String url) throws CSSException
	{
		String methodName = CSSLog.getMethodName("getURLContext"); //$NON-NLS-1$
		long begin = CSSLog.entering(contextMap, CLASS_NAME, methodName, url);

		CSSDirContext ctx = null;

		try
		{
			ctx = getURLContext(contextMap,url, false);
		}
		catch (CSSCommunicationException ce)
		{
			ctx = getURLContext(contextMap,url, true);
		}

		CSSLog.exiting(contextMap, CLASS_NAME, methodName, begin, ctx);

		return ctx;
	}

	@Override
	public CSSDirContext getURLContext(Map contextMap, String url, boolean check) throws CSSException
	{
		String methodName = CSSLog.getMethodName("getURLContext"); //$NON-NLS-1$
		long begin = CSSLog.entering(contextMap, CLASS_NAME, methodName, url, Boolean.valueOf(check));

		try
		{			
			// Create connection pool object if not already done
			synchronized (this) {
				if (connectionPool == null) {
					connectionPool = new JNDIConnectionPool (contextMap, environment);
				}
			}

			synchronized (this) {
				// A null URL becomes the empty string before it reaches the pool and the wrapper.
				if (url == null) {
					url = "";
				}	
			}

			// Query active and idle connection counts for the url
			if (CSSLog.isDebugEnabled()) {
				connectionPool.getNumActiveConnection(url);
				connectionPool.getNumIdleConnection(url);
			}

			DirContext directoryContext = null;

			if(!check)
			{ 
				directoryContext = connectionPool.borrowConnection(contextMap, url);
			}
			else
			{ 
				directoryContext = connectionPool.borrowValidatedConnection(contextMap, url);
			}

			CSSDirContext cssContext = new CSSLdapMsadContext(directoryContext, CSSConfigurationDefaults.PROVIDER_TYPE_LDAP, connectionPool, url);

			return cssContext;
		}
		catch (NotContextException e)
		{
			// NotContextException is a NamingException, so it must be caught first, and it is
			// never treated as a communication error.
			throw new CSSException(contextMap, CLASS_NAME, methodName, "044", e, new Object[] {environment.get(LDAPProvider.PROVIDER_NAME_KEY), url, e.getMessage()});
		}
		catch (NamingException e)
		{
			if (LDAPHelper.isCommunicationError(e))
			{
				throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "044", e, new Object[] { environment.get(LDAPProvider.PROVIDER_NAME_KEY), url, e.getMessage() });
			}
			else
			{
				throw new CSSException(contextMap, CLASS_NAME, methodName, "044", e, new Object[] {environment.get(LDAPProvider.PROVIDER_NAME_KEY), url, e.getMessage()});
			}
		}
		catch (CSSException cssEx)
		{
			// A root cause of NameNotFoundException is reported as a configuration error; other
			// CSS exceptions are rethrown unchanged.
			if (cssEx.getRootCause() instanceof javax.naming.NameNotFoundException)
			{
				throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "044", cssEx, new Object[] {environment.get(LDAPProvider.PROVIDER_NAME_KEY), url, cssEx.getRootMessage()});								
			}
			else
			{
				throw cssEx;
			}
		}
		finally
		{
			// Unlike getDirectoryContext, this method logs its exit on failure as well as on
			// success.
			CSSLog.exiting(contextMap, CLASS_NAME, methodName, begin);
		}
	}




}
