/*
 * Manages LDAP directory connections for the native provider: one shared master connection used
 * for updates, a list of replica (slave) URLs tried in order for reads, and a pool of connections
 * keyed by DN for per-entry contexts. setEnvironment builds the static master environment and
 * master context, and creates the single shared helper on its first call. Liveness is tested by
 * looking up the empty name. A successful test also makes the tested context the current read
 * context, so reads move to the master whenever it answers, and to a replica only after a master
 * re-create has failed. The master context, master environment, master URL and slave list are
 * static and shared by every caller.
 */
package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSLdapMsadContext;
import com.brinera.css.spi.util.jndi.CSSNativeContext;
import com.brinera.css.spi.util.jndi.CSSOIDNativeContext;
import com.brinera.css.spi.util.jndi.pool.JNDIConnectionPool;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * A helper class to handle management of JNDI connections.
 */
public class JNDIHelper
{

    /**
     * Pool of DN-keyed connections, built from the master environment on the first getURLContext
     * call and destroyed in finalize.
     */
    private JNDIConnectionPool connectionPool = null;

    /**
     * Environment
     */
    protected Hashtable environment;
    /**
     * Selector values for getDirectoryContext; any value other than CONTEXT_TYPE_READ is served as
     * an update.
     */
    public static final int CONTEXT_TYPE_READ = 1;
    public static final int CONTEXT_TYPE_UPDATE = 2;

    private String masterURL = null;

    /**
     * Context
     */
    protected InitialDirContext context;
    /**
     * Replica URLs, each with the base DN appended, shared by all instances; emptiness checks and
     * refills synchronize on the list itself.
     */
    protected static ArrayList slaveList = new ArrayList();
    /**
     * Master connection handed out for every update; replaced by setEnvironment and
     * createMasterContext, and tested by the liveness checks.
     */
    static InitialDirContext masterContext = null;
    /**
     * Master settings from the latest setEnvironment call, with the provider URL pinned to
     * masterURLNew and the principal set to the hub admin user id.
     */
    static Hashtable masterEnvironment = new Hashtable();

    /**
     * Master provider URL taken from the first setEnvironment call that supplies one; later calls
     * keep it even if their configuration names another URL.
     */
    static String masterURLNew = null;

    /**
     * Single shared instance handed out by setEnvironment.
     */
    private static JNDIHelper jndiHelper = null;

    /**
     * Constructor.
     * 
     * @param jndiConfig - JNDI config to initialize a directory context connection.
     */
    private JNDIHelper(final Hashtable jndiConfig)
    {
        // This instance environment is used for replica connections, and getSlaveContext
        // overwrites its provider URL and principal in place.
        environment = getJNDIConfig(jndiConfig);
        populateSlaves();
    }

    /**
     * Rebuilds the static master environment and master context from the given configuration, then
     * returns the shared helper. The helper is built from this configuration only on the first
     * call; later calls update the master but leave the helper's own environment and replica list
     * as they were. A failure to open the master is logged, not rethrown, and masterContext keeps
     * its earlier value (possibly null), so callers see the outage only through later liveness
     * checks.
     */
    public static JNDIHelper setEnvironment(final Hashtable jndiConfig)
    {
        try
        {
            CSSLogger.debug("Setting environment in JNDIHelper");
            masterEnvironment = getJNDIConfig(jndiConfig);
            if (null == masterURLNew)
            {
                masterURLNew = (String) masterEnvironment.get(Context.PROVIDER_URL);
            }
            masterEnvironment.put(Context.PROVIDER_URL, masterURLNew);
            // The configured principal is replaced by the hub admin user id, which NativeFactory
            // may have overridden.
            masterEnvironment.put(Context.SECURITY_PRINCIPAL, CSSConfigurationDefaults.HUB_ADMIN_USERID_VALUE);

            masterContext = new InitialDirContext(masterEnvironment);
        }
        catch (Exception e)
        {
            CSSLogger.info("Master openldap is not running", e);
        }
        if(jndiHelper == null)
        {
            jndiHelper = new JNDIHelper(jndiConfig);
        }
        return jndiHelper;

    }

    /**
     * Gets a directory context connection. Will create a new open connection if the cached connection has been closed.
     * 
     * @return Requested LDAP directory context connection.
     * @throws CSSConfigurationException
     * @throws CSSCommunicationException
     * @throws CSSIllegalArgumentException
     */
    public DirContext getDirectoryContext(final int type) throws CSSConfigurationException, CSSCommunicationException,
            CSSIllegalArgumentException
    {
        return getDirectoryContext(type, true);
    }

    /**
     * Dispatches on type; for example type 2, or an unknown value such as 0, takes the update path
     * and gets the master context.
     */
    public DirContext getDirectoryContext(final int type, final boolean validate) throws CSSConfigurationException,
            CSSCommunicationException, CSSIllegalArgumentException
    {
        if(type == CONTEXT_TYPE_READ)
        {
            return getDirectoryContextForRead(validate);
        }
        else
        {
            return getDirectoryContextForUpdate(validate);
        }
    }

    public DirContext getDirectoryContextForRead() throws CSSConfigurationException, CSSCommunicationException,
            CSSIllegalArgumentException
    {
        return getDirectoryContextForRead(true);
    }

    /**
     * Returns the cached read context. With validate false it is returned untested and may be null
     * or stale. With validate true, isContextActive tries the current context and then the master,
     * and only when both fail does the context become the first responsive replica, chosen under
     * the instance lock.
     */
    public DirContext getDirectoryContextForRead(boolean validate) throws CSSConfigurationException,
            CSSCommunicationException, CSSIllegalArgumentException
    {
        // Do not validate the context if not required
        if(validate && !isContextActive())
        {
            synchronized (this)
            {
                try
                {
                    context = getSlaveContext();
                }
                catch (CommunicationException e)
                {
                    // A CommunicationException here means no replica answered, reported as error
                    // 3008.
                    throw new CSSCommunicationException(30L, 3008L, e);
                }
                catch (NamingException e)
                {
                    // Dumps the environment at debug level, with credentials masked, before the
                    // failure is reported as configuration error 1120.
                    this.traceEnvironment();
                    throw new CSSConfigurationException(30L, 1120L, e);
                }
            }
        }
        return context;
    }

    public DirContext getDirectoryContextForUpdate() throws CSSConfigurationException, CSSCommunicationException,
            CSSIllegalArgumentException
    {
        return getDirectoryContextForUpdate(true);
    }

    /**
     * Updates always go to the master, never to a replica. With validate true the master is tested
     * and re-created once if needed, and a second failure gives error 3008. With validate false
     * masterContext is returned as is, possibly null.
     */
    public DirContext getDirectoryContextForUpdate(boolean validate) throws CSSConfigurationException,
            CSSCommunicationException, CSSIllegalArgumentException
    {
        // Do not validate the context if not required
        if(validate && !isMasterContextActive())
        {
            throw new CSSCommunicationException(30L, 3008L);
        }

        return masterContext;
    }

    /**
     * Appends the configured replica URLs to the shared list, each followed by "/" and the fixed
     * base DN. A single String gives one entry and an ArrayList gives one per element; any other
     * value, including a missing key, adds nothing.
     */
    private void populateSlaves()
    {
        // Slave URLs come from the configuration, either as a single URL or as a list of URLs.
        Object slaves = environment.get(CSSConfigurationDefaults.NATIVE_SLAVE_URL);

        synchronized (slaveList)
        {
            if(slaves instanceof String)
            {
                String selectedURL = (String) slaves;

                selectedURL += ("/" + "dc=css,dc=hyperion,dc=com");
                slaveList.add(selectedURL);
            }
            else if(slaves instanceof ArrayList)
            {
                ArrayList urlList = (ArrayList) slaves;
                int size = urlList.size();

                for(int index = 0; index < size; index++)
                {
                    String selectedURL = (String) urlList.get(index);

                    selectedURL += ("/" + "dc=css,dc=hyperion,dc=com");
                    slaveList.add(selectedURL);
                }
            }
        }

    }

    /**
     * Runs the same replica search as getSlaveContext() with three differences: it sets the thread
     * context class loader before connecting, it returns a CSSDirContext wrapping the lookup of
     * the empty name, and when every replica fails it rethrows the caller's cex instead of a new
     * exception.
     */
    protected CSSDirContext getSlaveContext(final CommunicationException cex) throws CommunicationException
    {
        synchronized (slaveList)
        {
            // An empty list is refilled from configuration once; if it is still empty there is no
            // replica to fall back to.
            if(slaveList.size() == 0)
            {
                populateSlaves();
                if(slaveList.size() == 0)
                {
                    throw cex;
                }
            }
        }
        int size = slaveList.size();
        String selectedURL;
        CSSHelper helper = null;
        for(int index = 0; index < size; index++)
        {

            selectedURL = (String) slaveList.get(index);
            // The shared instance environment is changed in place, so after the loop it holds the
            // last replica tried and the replicator principal.
            environment.put(Context.PROVIDER_URL, selectedURL);
            environment.put(Context.SECURITY_PRINCIPAL, "cn=Replicator,dc=css,dc=hyperion,dc=com");
            try
            {
                helper = CSSHelper.getHelper();
                helper.setClassLoaderForCurrentThread();

                InitialDirContext initialDirContext = new InitialDirContext(environment);
                if(isContextActive(initialDirContext))
                {
                    CSSLogger.debug("Using a slave " + selectedURL);
                    return new CSSDirContext((DirContext) initialDirContext.lookup(""), null, null);
                }
                // A connection that opened but failed the liveness probe is closed before the next
                // URL is tried; exceptions are only logged, so the loop goes on.
                initialDirContext.close();
            }
            catch (Exception e)
            {
                CSSLogger.debug("Slave is down " + selectedURL, e);
                // Do nothing
            }
        }
        throw cex;
    }

    /**
     * Gets a slave context.
     * 1. Iterate through the internal cache of slaves.
     * 2. create a new connection for the selected slave.
     * 
     * @return slave context
     * @throws CommunicationException
     */
    public InitialDirContext getSlaveContext() throws CommunicationException, CSSIllegalArgumentException
    {
        // Message for error 3008, used both when the list is empty and when every replica is down.
        String errorMessage = CSSErrorCodeUtility.getErrorMessage(30L, 3008L);

        synchronized (slaveList)
        {
            if(slaveList.size() == 0)
            {
                populateSlaves();
                if(slaveList.size() == 0)
                {
                    CommunicationException ce = new CommunicationException(errorMessage);
                    throw ce;
                }
            }
        }
        int size = slaveList.size();
        String selectedURL;
        // Replicas are tried in list order and the first one to pass isContextActive is returned
        // still open.
        for(int index = 0; index < size; index++)
        {
            selectedURL = (String) slaveList.get(index);
            environment.put(Context.PROVIDER_URL, selectedURL);
            environment.put(Context.SECURITY_PRINCIPAL, "cn=Replicator,dc=css,dc=hyperion,dc=com");
            try
            {
                InitialDirContext initialDirContext = new InitialDirContext(environment);
                if(isContextActive(initialDirContext))
                {
                    CSSLogger.debug("Using a slave " + selectedURL);
                    return initialDirContext;
                }
                initialDirContext.close();
            }
            catch (Exception e)
            {
                CSSLogger.debug("Slave is down " + selectedURL, e);
                // Do nothing
            }
        }
        CommunicationException ce = new CommunicationException(errorMessage);
        throw ce;
    }

    /**
     * Translates the CSS configuration parameters into a JNDI configuration hashtable.
     * 
     * @return Hashtable that represents the JNDI configuration for the adapter.
     */
    static public Hashtable getJNDIConfig(final Hashtable jndiConfigHashtable)
    {
        // Works on a copy, so the caller's table is left unchanged.
        Hashtable temp = new Hashtable(jndiConfigHashtable);
        // Translate CSS JNDI keys to JNDI provider specific keys.
        String[] cssKeys = new String[] {
                NativeProvider.CONTEXT_FACTORY_KEY,
                NativeProvider.AUTH_TYPE_KEY,
                NativeProvider.AUTH_PROTOCOL_KEY,
                NativeProvider.LDAP_URL_KEY,
                NativeProvider.ADMIN_USER_KEY,
                NativeProvider.ADMIN_PASSWORD_KEY,
                NativeProvider.BATCHSIZE_KEY};

        // Parallel to cssKeys: a value found under cssKeys[i] is moved to jndiKeys[i]. For
        // example, a value under AUTH_PROTOCOL_KEY ends up under Context.SECURITY_PROTOCOL. When a
        // CSS key has no value, any existing JNDI key is kept, and all other entries pass through
        // unchanged.
        String[] jndiKeys = new String[] {
                Context.INITIAL_CONTEXT_FACTORY,
                Context.SECURITY_AUTHENTICATION,
                Context.SECURITY_PROTOCOL,
                Context.PROVIDER_URL,
                Context.SECURITY_PRINCIPAL,
                Context.SECURITY_CREDENTIALS,
                Context.BATCHSIZE};

        for(int i = 0; i < cssKeys.length; i++)
        {
            Object value = temp.remove(cssKeys[i]);
            if(value != null)
            {
                temp.put(jndiKeys[i], value);
            }
        }

        // Any value of this system property other than "false" (case ignored) adds the WebLogic
        // SSL socket factory, but only when isSSLEnabled finds the protocol set to SSL.
        String isWebLogicType = System.getProperty("com.brinera.css.isWebLogic");
        if(isWebLogicType != null && !isWebLogicType.equalsIgnoreCase("false"))
        {
            if(isSSLEnabled(temp))
            {
                temp.put("java.naming.ldap.factory.socket", "weblogic.security.SSL.SSLSocketFactory");
            }
        }
        return temp;
    }

    /**
     * Closes the read context under its own lock and destroys the pool when the helper is
     * collected; failures are only logged.
     */
    @Override
    protected void finalize()
    {
        try
        {
            if(context != null)
            {
                synchronized (context)
                {
                    context.close();
                }
            }
            if(connectionPool != null)
            {
                connectionPool.destroyPool();
                connectionPool = null;
            }
        }
        catch (Exception ex)
        {
            CSSLogger.error("Unable to destroy pool", ex);
        }
    }

    /**
     * Writes each environment entry at debug level and returns at once when debug is off; the
     * credentials entry is printed masked.
     */
    public void traceEnvironment()
    {
        if(!CSSLogger.isDebugEnabled())
        {
            return;
        }
        if(environment != null)
        {
            Iterator i = environment.entrySet().iterator();

            while(i.hasNext())
            {
                Map.Entry e = (Map.Entry) i.next();
                if(Context.SECURITY_CREDENTIALS.equals(e.getKey()))
                {
                    // Never write the password to the log
                    CSSLogger.debug(e.getKey() + "=****");
                }
                else
                {
                    CSSLogger.debug(e.getKey() + "=" + e.getValue());
                }
            }
        }
    }

    /**
     * Checks if the context is active
     * 1. Try get operation on the context.
     * 2. If success; return true.
     * 3. If it fails; check whether the master context is active.
     * 4. If the master context is not active, return false.
     * 5. Otherwise switch this.context to the master context and return true.
     * 
     * @throws CSSCommunicationException
     */
    public boolean isContextActive() throws CSSCommunicationException
    {
        // Trace: with no context, the result is the master check. A live context gives true. A
        // dead context falls back to the master, which becomes the read context if it answers.
        boolean isActive = false;
        try
        {   
            // With no read context yet, the master check decides, and a live master also becomes
            // the read context.
            if(context == null)
            {
                isActive = isMasterContextActive();
            	if(isActive)
                    return true;
                else
                    return false;
            }
            if(isContextActive(context))
            {
                return true;
            }
            else
            {
                // The current context failed, so the master is tried next. If the failed context
                // already was the master, there is nothing else to try.
                isActive = isMasterContextActive();
                if(isActive)
                    return true;
                else if(context == masterContext)
                    return false;
                // Reached only when the master failed and the current context is a replica; makes
                // one more master re-create attempt before giving up.
                if(isMasterContextActive())
                {
                    context = masterContext;
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            // Any exception from the checks is logged and false is returned.
            CSSLogger.info("Master is Down Resetting the contect to the slave ", e);
        }
        return isActive;
    }

    /**
     * Checks the master context, re-creating it once if it is not active.
     * 
     * @throws CSSCommunicationException
     */
    public boolean isMasterContextActive() throws CSSCommunicationException
    {   
        // A live master also becomes the read context. Otherwise the master is re-created once
        // from masterEnvironment and tested again; if re-creation fails, the old master is what
        // gets tested again.
        boolean isActive = isContextActive(masterContext);
        if(isActive)
        {
            context = masterContext;
            return isActive;
        }
        else
        {
            createMasterContext();

            isActive = isContextActive(masterContext);

            return isActive; // Try it one more time
        }

    }

    /**
     * Liveness probe: looks up the empty name, which is the context itself, and closes the result.
     * Success returns true and also stores ctx as this helper's read context; a null ctx or any
     * NamingException gives false. Locking on ctx keeps the probe from overlapping other code that
     * synchronizes on the same object, such as finalize.
     */
    public boolean isContextActive(final InitialDirContext ctx)
    {
        boolean isActive = true;
        if(ctx == null)
        {
            isActive = false;
        }
        else
        {
            try
            {
                CSSHelper.getHelper().setClassLoaderForCurrentThread();

                // Synchronize the context object before any operation on it
                synchronized (ctx)
                {
                    DirContext dirCtx = (DirContext) ctx.lookup("");
                    context = ctx;
                    dirCtx.close();

                }

            }
            catch (NamingException ex)
            {
                isActive = false;
            }
        }

        return isActive;
    }

    /**
     * Checks whether the configuration uses SSL as security protocol.
     * 
     * @return true if the configured security protocol is SSL, false otherwise
     */
    public final static boolean isSSLEnabled(final Map jndiConfig)
    {
        boolean result = false;

        if(jndiConfig != null)
        {
            // Context.SECURITY_PROTOCOL takes precedence, and AUTH_PROTOCOL_KEY is read only when
            // it is absent. The value is trimmed and compared without regard to case, so " ssl "
            // counts as SSL.
            if(jndiConfig.containsKey(Context.SECURITY_PROTOCOL))
            {
                String value = (String) jndiConfig.get(Context.SECURITY_PROTOCOL);

                result = value.trim().toUpperCase().equals("SSL");
            }
            else if(jndiConfig != null && jndiConfig.containsKey(NativeProvider.AUTH_PROTOCOL_KEY))
            {
                String value = (String) jndiConfig.get(NativeProvider.AUTH_PROTOCOL_KEY);

                result = value.trim().toUpperCase().equals("SSL");
            }
        }
        return result;
    }

    /**
     * Checks the environment of a live context; a null context gives false.
     */
    public final static synchronized boolean isSSLEnabled(final Context ctx) throws NamingException
    {
        return ctx != null ? isSSLEnabled(ctx.getEnvironment()) : false;
    }

    /**
     * Opens a new master connection with the pinned URL and the hub admin principal, and closes
     * the previous one only after the new one is open. If opening fails, the exception is dropped
     * and the old masterContext stays in place.
     */
    public void createMasterContext()
    {
        try
        {
            masterEnvironment.put(Context.PROVIDER_URL, masterURLNew);
            masterEnvironment.put(Context.SECURITY_PRINCIPAL, CSSConfigurationDefaults.HUB_ADMIN_USERID_VALUE);
            InitialDirContext previous = masterContext;
            masterContext = new InitialDirContext(masterEnvironment);
            if(previous != null)
            {
                previous.close();
            }

        }
        catch (Exception e)
        {
            // Do nothing...
        }
    }

    /**
     * Gets a directory context for the given DN, retrying with a validated connection on communication failure.
     * 
     * @param jndiConfig - JNDI Configuration to use.
     * @param type - CONTEXT_TYPE_READ or CONTEXT_TYPE_UPDATE.
     * @param dn - Directory domain to operate.
     * @return CSSDirContext object.
     * @throws CSSException
     */
    public CSSDirContext getURLContext(final Map jndiConfig, final int type, final String dn) throws CSSException
    {
        Object identity = null;
        CSSDirContext dc;
        // First borrows from the pool without validation. Only a communication failure triggers a
        // retry with a validated connection, so a stale pooled connection costs one extra attempt;
        // a second failure propagates.
        try {
            dc = this.getURLContext(jndiConfig, type, dn, false); 
        } catch(CSSCommunicationException cce)
        {
            dc = this.getURLContext(jndiConfig, type, dn, true);
        }
        return dc;
    }
        
    /**
     * Wraps a pooled connection for dn in a vendor-specific context, and a null dn is pooled under
     * the empty identity. NotContextException becomes configuration error 1110 carrying the DN,
     * CommunicationException becomes 1006, and any other NamingException becomes 1101. The
     * subclass catches must come before NamingException.
     */
    public CSSDirContext getURLContext(final Map jndiConfig, final int type, final String dn, 
            final boolean validateConnection) throws CSSException
    {
        try
        {
            String identity = null;
            synchronized (this)
            {
                // The pool is created lazily and only once, from the master environment as it
                // stands at the first call.
                if(connectionPool == null)
                {
                    connectionPool = new JNDIConnectionPool(masterEnvironment);
                }
            }
            synchronized (this)
            {   
                // For consistant caching of connection object.
                identity = "";
                if(dn != null)
                {
                    identity = dn;
                }
            }

            if(CSSLogger.isDebugEnabled())
            {
                connectionPool.getNumActiveConnection(identity);
                connectionPool.getNumIdleConnection(identity);
            }

            boolean fromSlave = false;
            DirContext ctx;
            try {
                if (!validateConnection) {
                    ctx = connectionPool.borrowConnection(identity);
                } else {
                    ctx = connectionPool.borrowValidatedConnection(identity);
                }
            }
            catch (CSSCommunicationException cssCE) {
                // Update requests never fall back to a replica. A read whose pool borrow fails
                // looks up the identity on the first responsive replica and is marked fromSlave.
                // If no replica answers, getSlaveContext's CommunicationException becomes error
                // 1006.
                if (type == CONTEXT_TYPE_UPDATE) {
                    // We should not read from slaves for UPDATE operations.
                    throw cssCE;
                }
                // Try a slave.
                InitialDirContext slaveContext = getSlaveContext();
                ctx = (DirContext) slaveContext.lookup(LDAPHelper.checkForRestrictedCharsInFilter(identity));
                fromSlave = true;
            }

            // Sets the request language from the LOCALE entry, or from the JVM default when it is
            // absent.
            ctx.addToEnvironment(Context.LANGUAGE, getLanguage(jndiConfig));

            CSSLdapMsadContext ldapCtx;
            // PROVIDER_VENDOR is set by NativeFactory. "ORACLE" in any case selects the OID
            // variant and any other value the generic native one; both receive the pool, the
            // identity and this helper.
            if (NativeProviderBase.PROVIDER_VENDOR.equalsIgnoreCase("ORACLE")) {
                ldapCtx = new CSSOIDNativeContext(ctx, type,
                        CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE, connectionPool, identity, this, fromSlave);
            } else {
                ldapCtx = new CSSNativeContext(ctx, type, CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE,
                        connectionPool, identity, this, fromSlave);
                }
            return ldapCtx;
        }
        catch (NotContextException cex)
        {
            throw new CSSConfigurationException(30L, 1110L, new String[]{dn != null ? dn : ""});
        }
        catch (CommunicationException cex)
        {
            throw new CSSCommunicationException(30L, 1006L, cex);
        }
        catch (NamingException nx)
        {
            throw new CSSException(30L, 1101L, nx);
        }
    }

    /**
     * Uses the LOCALE entry's toString when present, otherwise the default locale's, for example
     * "en_US".
     */
    private String getLanguage(final Map jndiConfig)
    {
        String languageId = null;
        Object languageObj = jndiConfig.get("LOCALE");
        if(languageObj != null)
        {
            languageId = languageObj.toString();
        }
        else
        {
            languageId = Locale.getDefault().toString();
        }
        return languageId;
    }

}
