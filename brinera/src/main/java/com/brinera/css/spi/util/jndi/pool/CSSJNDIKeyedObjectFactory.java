package com.brinera.css.spi.util.jndi.pool;

import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.util.LDAPHelper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.InitialLdapContext;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * This class represents the factory that creates the DirContext objects to be
 * used in maintaining JNDI connection pool.
 * This object holds the initial dir context object, the master
 * connection used to look up the pooled contexts.
 * 1. The pooled objects are keyed by the bind name.
 * 2. A DirContext is looked up from the master connection and returned to
 *    the caller.
 * 3. Destroying an object closes its DirContext.
 * 4. An object is only considered invalid if validating it fails with a
 *    communication error.
 */
public class CSSJNDIKeyedObjectFactory extends BaseKeyedPoolableObjectFactory {
    
    /*-----------------------------------------------------------------------
     * Instance variables
     ----------------------------------------------------------------------*/

    /**
     * Store the provider type in this instance. It will be set in the
     * constructor and won't be changed during the execution.
     */
    private String providerType;

    /**
     * The master connection which holds the dir context object used to look
     * up the other DirContext objects in the connection pool.
     */
    private InitialDirContext initContext;

    /**
     * Lock guarding the master connection. It never changes, so every
     * thread locks the same object while the master connection is replaced.
     */
    private final Object masterConnectionLock = new Object();

    /*
     * Environment hashtable, which will be used to access the initial context
     */
    private Hashtable environment = null;
   
    /**
     * The time when the initContext is created.
     * If the current time less than master connection creation time + master
     * connection creation interval then master connection is not yet expired,
     * else an attempt is made to close the master connection and re-create the
     * same.
     */
    private long masterConnectionCreationTime = 0;

    /**
     * The interval time for creating the master connection.
     * The value is in milliseconds. If the interval passed to the constructor
     * is not greater than 0 then the default value 15 min will be used.
     */
    private long masterConnectionCreationInterval = 900000L;

    /*
     * Class name 
     */
    private static final String CLASS_NAME
        = CSSJNDIKeyedObjectFactory.class.getName();
    
    /*----------------------------------------------------------------------
     * Class constructor
     ---------------------------------------------------------------------*/

    /**
     * Constructor. The factory is configured with environment which 
     * will be used later to get the connections.
     *
     * @param env The environment for JNDI.
     * @param providerType String representing the provider type.
     * @param masterConnCreationInterval The time interval in minutes to create
     *        the master JNDI connection.
     *        
     * @throws NamingException If the communication connection can't be 
     *                         established.
     */
    public CSSJNDIKeyedObjectFactory(Hashtable env,
                                     String providerType,
                                     double masterConnCreationInterval)
    throws NamingException {
        super();
        
        environment = env;
        this.providerType = providerType;
      
        if (masterConnCreationInterval > 0) {
            // The interval is given in minutes and may be fractional. For example, 2.5 becomes
            // Math.round(2.5 * 60 * 1000) = 150000 ms. Zero or a negative value keeps the 900000
            // ms default.
            masterConnectionCreationInterval =
                Math.round(masterConnCreationInterval * 60.0 * 1000.0);
        }
        
        // The master connection is opened right away, so a bad environment fails construction with
        // a NamingException.
        init();
    }

    /**
     * Initialize a connection.
     *
     * @throws NamingException If the communication connection can't be 
     *                         established.
     */
    private void init()
    throws NamingException {
        
        final String METHOD_NAME = CSSLog.getMethodName("init");
                
        CSSLog.debug(
            null /*context*/,
            CLASS_NAME,
            METHOD_NAME,
            "EPMCSS-30625");

        // Any existing master connection is closed before it is replaced, so a rebuild does not
        // leave the old connection open. Close failures are only logged. Until a new one is made,
        // the closed one counts as expired, so the next use makes it again.
        closeMasterConnection();
        masterConnectionCreationTime = 0;
        
        // This runs before the context is built because JNDI loads the context factory named in
        // the environment through the thread's context class loader.
        CSSHelper.getHelper().setClassLoaderForCurrentThread();
        
        if ((providerType != null)
            && !providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_LDAP)) {
            initContext = new InitialLdapContext(environment, null);
        } else {
            initContext = new InitialDirContext(environment);
        }
        
        // The time is taken only after the context was created. The expiry interval therefore
        // counts from a working connection.
        masterConnectionCreationTime = System.currentTimeMillis();

        CSSLog.debug(
            null /*context*/,
            CLASS_NAME,
            METHOD_NAME,
            "EPMCSS-30626");
    }

    /*---------------------------------------------------------------------------
     * Methods implemented in BaseKeyedPoolableObjectFactory
     -------------------------------------------------------------------------*/

    /**
     * Create a object associated with the provided key.
     *
     * @param key The bind name to lookup. This key is used to look up the
     *            DirContext object.
     *            The key must be passed in
     *            otherwise CSSIllegalArgumentException will be thrown.
     *
     * @return The object associated with the key.
     *
     * @throws  Exception The standard constructor for the exception.
     *                    This method could throw an exception if the pooled
     *                    object is not created successfully.
     */
    public Object makeObject(Object key)
    throws  Exception  {
        
        Map emptyContext = new HashMap();
        
        final String METHOD_NAME = CSSLog.getMethodName("makeObject");
        
        long startTime = CSSLog.entering(
                            emptyContext,
                            CLASS_NAME,
                            METHOD_NAME,
                            key);
                
        CSSLog.trace(
            null, // context
            CLASS_NAME,
            METHOD_NAME,
            "EPMCSS-40022",
            (key != null) ? key: "null");
        
        // A null key cannot be looked up. It is rejected with error code 7012 before the master
        // connection is touched.
        if (key == null) {
        	CSSLog.trace(
                    null, // context
                    CLASS_NAME,
                    METHOD_NAME,
                    "EPMCSS-40000");        	
        	Map tempMap = new HashMap();        	
        	throw new CSSIllegalArgumentException(tempMap,
        			CLASS_NAME, METHOD_NAME, "7012", key);
        }

        // The key's string form is used as the JNDI name looked up from the master connection.
        String bindTypeKey = key.toString();
        DirContext context = null;
        
        try {
            
            // This is set again here because makeObject may run on a pool thread other than the
            // one that ran the constructor.
            CSSHelper.getHelper().setClassLoaderForCurrentThread();
            
            // The age check and the lookup run together under the master connection's lock, so the
            // lookup uses a master connection that has just been checked or renewed.
            synchronized (masterConnectionLock) {
                validateMasterConnection();
            
                context = (DirContext)initContext.lookup(bindTypeKey);
            }
        } catch (NamingException ex) {
            
            // Only a communication error points to a dead master connection. Other naming errors,
            // such as a missing bind name, are rethrown without rebuilding.
            if (LDAPHelper.isCommunicationError(ex)) {
                
                CSSLog.debug(
                    null /*context*/,
                    CLASS_NAME,
                    METHOD_NAME,
                    "EPMCSS-30627",
                    ex);
                
                synchronized (masterConnectionLock) {
                    // The master connection is rebuilt whatever its age, and the lookup is retried
                    // exactly once. If the rebuild or the second lookup fails, that exception goes
                    // to the pool unchanged.
                    init();
                    
                    context = (DirContext) initContext.lookup(bindTypeKey);
                }
                
                CSSLog.debug(
                    null /*context*/,
                    CLASS_NAME,
                    METHOD_NAME,
                    "EPMCSS-30628");
            } else {
                // If the exception is not communication error, re-throw it.
                throw ex;
            }
        }
        
        CSSLog.trace(
            null, // context
            CLASS_NAME,
            METHOD_NAME,
            "EPMCSS-40001");

        
        CSSLog.exiting(
            emptyContext,
            CLASS_NAME,
            METHOD_NAME,
            startTime,
            context);
        
        return context;
    }

    /**
     * This function is used to validate the object before it is provided to
     * the client. The connection is checked with an object scope search on
     * the context's own entry, requesting only the objectClass attribute.
     * Only a communication error makes the object invalid.
     *
     * @param key The key of the pooled object.
     *
     * @param object The DirContext object to validate.
     *               If the object is null, then return false.
     *
     * @return Whether the object is valid.
     */
    public boolean validateObject(Object key, Object object)  {
         
        final String METHOD_NAME = CSSLog.getMethodName("validateObject");
        Map emptyContext = new HashMap();        
        long startTime = CSSLog.entering(
                            emptyContext,
                            CLASS_NAME,
                            METHOD_NAME,
                            key, object);

        CSSLog.trace(
            null, // context
            CLASS_NAME,
            METHOD_NAME,
            "EPMCSS-40002",
            key);
        
        boolean result = false;
        try {
            // A null object is reported invalid, so the pool drops it.
            if (object != null) {
                DirContext context = (DirContext) object;
                
                try {
                    SearchControls controls = new SearchControls();
                    controls.setReturningAttributes(new String[] {"objectClass"});
                    controls.setSearchScope(SearchControls.OBJECT_SCOPE);
                    
                    // This is an object scope search on the context's own entry (empty name) for
                    // objectClass only, so one small round trip shows whether the connection still
                    // answers.
                    context.search("", "objectClass=*", controls);
                }catch (NamingException e) {
                    // Only a communication error marks the object invalid. Any other
                    // NamingException, such as a missing entry or denied access, is ignored, so
                    // the object is still reported valid.
                    if (LDAPHelper.isCommunicationError(e)) {
                        
                        CSSLog.trace(
                            null, // context
                            CLASS_NAME,
                            METHOD_NAME,
                            "EPMCSS-40003", e);
                        
                        return false;
                    }
                }
                
                // Without a communication error the connection is usable
                
                CSSLog.trace(
                    null, // context
                    CLASS_NAME,
                    METHOD_NAME,
                    "EPMCSS-40004");
                
                result = true;
            } else {
                CSSLog.trace(
                    null, // context
                    CLASS_NAME,
                    METHOD_NAME,
                    "EPMCSS-40005");
            }
        } finally

        {
            CSSLog.exiting(
                emptyContext,
                CLASS_NAME,
                METHOD_NAME,
                startTime);
        }

        return result;
    }
    
    /**
     * This method is used to destroy an object from the pool.
     * The method closes the DirContext object.
     *
     * @param key The key of the pooled object.
     * @param object The DirContext object to destroy.
     */
    public void destroyObject(Object key, Object object)
    throws Exception  {
                 
        Map context = new HashMap();
        final String METHOD_NAME = CSSLog.getMethodName("destroyObject");        
        long startTime = CSSLog.entering(
                            context,
                            CLASS_NAME,
                            METHOD_NAME,
                            key,
                            object);
            
        CSSLog.trace(
            null/*context*/, 
            CLASS_NAME,
            METHOD_NAME,
            "EPMCSS-40006",
            key);
           
        // A null object is reported to the pool as a failure rather than ignored.
        if (object == null) {
            
            CSSLog.trace(
                null/*context*/, 
                CLASS_NAME,
                METHOD_NAME,
                "EPMCSS-40007");

            throw new Exception("Failed to destroy the object. " +
                                "It should be an instance of DirContext object.");
        }
        
        DirContext dirContext = (DirContext)object;
        if (dirContext != null) {
            // Closing the pooled context does not affect the master connection.
            dirContext.close();
            dirContext = null;

            CSSLog.trace(
                null/*context*/, 
                CLASS_NAME,
                METHOD_NAME,
                "EPMCSS-40008");

        } else {
            
            CSSLog.trace(
                null/*context*/, 
                CLASS_NAME,
                METHOD_NAME,
                "EPMCSS-40009");

        }

        CSSLog.exiting(
            context,
            CLASS_NAME,
            METHOD_NAME,
            startTime);        
    }
    
    /**
     * When the factory is garbage collected, the master connection is closed. A close failure is
     * logged and does not stop finalization.
     */
    protected void finalize() throws Throwable {

        final String METHOD_NAME = CSSLog.getMethodName("finalize");
        
        if (initContext != null) {
            try {
                initContext.close();
                CSSLog.trace(
                   null, // context
                   CLASS_NAME,
                   METHOD_NAME,
                   "EPMCSS-40010");

            } catch (NamingException e) {
               CSSLog.debug(
                    null,
                    CLASS_NAME,
                    METHOD_NAME,
                    "EPMCSS-40075",
                     e,
                     e.getMessage());
            }
        }
    }

    /**
     * This method is used to validate the master jndi connection, if the 
     * master connection is expired then re-create a new connection.
     * 
     * @throws NamingException If the communication channel fails to establish.
     */
    private void validateMasterConnection() throws NamingException {
        
        // The connection is rebuilt only once the elapsed time is strictly greater than the
        // interval. With the default 900000 ms and a master created at time t, the first rebuild
        // happens on a call at t + 900001 or later.
        if ((System.currentTimeMillis() - masterConnectionCreationTime) >
                masterConnectionCreationInterval) {
              init();    
        }
    }
    
    /**
     * This method is used to close the master jndi connection.
     */
    protected void closeMasterConnection() {
        
        final String METHOD_NAME = CSSLog.getMethodName("closeMasterConnection");
        
        if (initContext != null) {
            try {
                initContext.close();
                CSSLog.trace(
                   null, // context
                   CLASS_NAME,
                   METHOD_NAME,
                   "EPMCSS-40010");

            } catch (Exception e) {
               CSSLog.debug(
                    null,
                    CLASS_NAME,
                    METHOD_NAME,
                    "EPMCSS-40075",
                     e,
                     e.getMessage());
            }
        }
    }
}
