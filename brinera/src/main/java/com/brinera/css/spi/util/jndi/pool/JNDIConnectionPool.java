/*
 * Manages a keyed pool of JNDI DirContext connections for one LDAP or MSAD directory provider,
 * built on commons-pool GenericKeyedObjectPool. The constructor stores the environment and runs
 * init, which first opens and closes a plain socket to the provider host, then reads the pool
 * settings under provider-specific keys, applies defaults and floors, and builds the factory and
 * the pool. Both borrow methods set the pool-wide test-on-borrow flag and then go through
 * getBorrowObject, which turns every failure into a CSSCommunicationException. Returning,
 * removing, counting and destroying all work on the one shared pool.
 */
package com.brinera.css.spi.util.jndi.pool;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.ldap.LDAPProvider;
import com.brinera.css.spi.impl.msad.MSADProvider;
import com.brinera.css.spi.util.LDAPHelper;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/**
 * Connection pool that is specifically useful when creating JNDI connections.
 */
public class JNDIConnectionPool implements JNDIConnectionPoolIF {

    /**
     * Taken from the environment's PROVIDER_TYPE entry; isLDAP compares it with the LDAP type, and
     * any other value takes the MSAD branch of init.
     */
    private String providerType;
    /**
     * Per-key limit after init's adjustments, used both as the pool's maximum active count and as
     * its maximum idle count.
     */
    private int MAX_POOL_SIZE;
    /**
     * Milliseconds a borrow waits when the key's pool is exhausted and GROW_OPTION is block.
     */
    private long POOL_TIMEOUT;
    /**
     * Configured in minutes and converted to milliseconds when handed to the pool.
     */
    private long EVICT_THREAD_INTERVAL;
    /**
     * Configured in minutes; the pool may evict idle connections older than this once converted to
     * milliseconds.
     */
    private long ALLOWED_CONN_IDLE_TIME;
    /**
     * Holds either the grow or the block exhausted-action constant of GenericKeyedObjectPool.
     */
    private byte GROW_OPTION;

    /**
     * These two debug fields are filled from system properties only when trace is enabled during
     * init; otherwise they stay null and 0, and printNumberOfConnection does nothing.
     */
    private String debugKeyType;
    private int debugConnNum;

    // Properties and environment used to create JNDI connections
    private Hashtable environment = null;

    // The Actual Pool
    private GenericKeyedObjectPool keyedObjPool = null;

    // Object Factory for creating Keyed Objects
    private CSSJNDIKeyedObjectFactory keyedObjFactory = null;

    /**
     * Construct a new Connection Pool
     * 
     * @param env
     *            Environment settings required to create JNDI connections
     */
    @SuppressWarnings("unchecked")
    public JNDIConnectionPool(Map contextMap,Map env) throws CSSException {
        // The map must really be a Hashtable or this cast fails. It is assigned before init
        // because init reads every setting from it.
        environment = (Hashtable)env;
        init(contextMap);
    }

    /**
     * Initialize the individual object pools.
     * 
     * @throws CSSException
     */
    private void init(Map contextMap) throws CSSException {
    	
    	String methodName = CSSLog.getMethodName("init");
    	CSSLog.entering(contextMap,CLASS_NAME,methodName);

    	CSSLog.debug(contextMap,CLASS_NAME, methodName,"EPMCSS-30027", environment.get(CSSConfigurationDefaults.PROVIDER_NAME));

    	//sys property for printing information while debugging
    	//logs all properties for this jndi connection pool
    	if (CSSLog.isTraceEnabled()) {
            CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40011");
    		// Traces every environment value except the security credentials entry; null values
    		// are skipped.
    		for (Enumeration nEnum = environment.keys(); nEnum.hasMoreElements();) {
    			String key = (String) nEnum.nextElement();
    			Object value = environment.get(key);

    			// the password is never traced
        		if(!key.equals(Context.SECURITY_CREDENTIALS) && value!=null)
                    CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40012",value.toString());
    		}
    		debugKeyType = System.getProperty("com.brinera.css.poolDebugKeyType");
    		String connNum = System.getProperty("com.brinera.css.poolDebugConnNumber");
    		try {
                // A missing property reaches Integer.valueOf as null and throws
                // NumberFormatException, so the threshold becomes 0, which turns off
                // connection-count reporting.
                debugConnNum = Integer.valueOf(connNum).intValue();
            }
            catch (NumberFormatException nfe) {
            	debugConnNum = 0;
            }
        }

    	// Must be present: isLDAP calls equals on this value.
    	providerType = (String)environment.get(CSSConfigurationDefaults.PROVIDER_TYPE);
        
        // do socket check
        validateSocketConnection(contextMap);

    	String userKey = null;
    	String groupKey = null;
    	String poolTimeOut = null;
    	String maxPoolSize = null;
    	String evictThreadInterval = null;
    	String allowedIdleConnTime = null;
    	String growOnExhaust = null;
        String masterConnTime = null;
        double masterConnectionTimeOut = 0;

        // Both branches read the same eight settings, each under the key set for its own provider
        // type.
        if (isLDAP()) {
    	    userKey = (String) environment.get(LDAPProvider.USER_URL_KEY);
    	    groupKey = (String) environment.get(LDAPProvider.GROUP_URL_KEY);
    	    maxPoolSize = (String)environment.get(CSSConfigurationDefaults.LDAP_POOL_MAX_SIZE);
    	    poolTimeOut = (String)environment.get(CSSConfigurationDefaults.LDAP_POOL_TIME_OUT);
    	    evictThreadInterval = (String)environment.get(CSSConfigurationDefaults.LDAP_POOL_EVICT_THREAD_INTERVAL);
    	    allowedIdleConnTime = (String)environment.get(CSSConfigurationDefaults.LDAP_POOL_ALLOWED_IDLE_CONN_TIME);
    	    growOnExhaust = (String)environment.get(CSSConfigurationDefaults.LDAP_POOL_GROW_ON_EXHAUST);
            masterConnTime = (String) environment.get(CSSConfigurationDefaults.LDAP_MASTER_CONN_TIME_TO_LIVE);
    	    
    	} else {  // MSAD
    	    userKey = (String) environment.get(MSADProvider.USER_URL_KEY);
    	    groupKey = (String) environment.get(MSADProvider.GROUP_URL_KEY);
    	    maxPoolSize = (String)environment.get(CSSConfigurationDefaults.MSAD_POOL_MAX_SIZE);
    	    poolTimeOut = (String)environment.get(CSSConfigurationDefaults.MSAD_POOL_TIME_OUT);
    	    evictThreadInterval = (String)environment.get(CSSConfigurationDefaults.MSAD_POOL_EVICT_THREAD_INTERVAL);
    	    allowedIdleConnTime = (String)environment.get(CSSConfigurationDefaults.MSAD_POOL_ALLOWED_IDLE_CONN_TIME);
    	    growOnExhaust = (String)environment.get(CSSConfigurationDefaults.MSAD_POOL_GROW_ON_EXHAUST);
            masterConnTime = (String) environment.get(CSSConfigurationDefaults.MSAD_MASTER_CONN_TIME_TO_LIVE);

    	}

    	// replacing values that are null with defaults
    	if (userKey == null) userKey = "";
    	if (groupKey == null) groupKey = "";

        // Defaults are 100 connections, a 300000 ms wait, a 60 minute eviction interval and 120
        // minutes of allowed idle time. A configured value that is not numeric throws
        // NumberFormatException from the parsing below, which is not caught and ends the
        // constructor.
        if (maxPoolSize == null) maxPoolSize = "100";
	    if (poolTimeOut == null) poolTimeOut = "300000";
	    if (evictThreadInterval == null) evictThreadInterval = "60";
	    if (allowedIdleConnTime == null) allowedIdleConnTime = "120";

	    // Only the text "true", in any letter case, lets an exhausted pool grow; null or any other
	    // value makes borrowers block.
	    if ( (growOnExhaust != null) && (growOnExhaust.equalsIgnoreCase("true")) ) {
	    	GROW_OPTION = GenericKeyedObjectPool.WHEN_EXHAUSTED_GROW;
	    }
	    else {
	    	GROW_OPTION = GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK;
	    }

	    MAX_POOL_SIZE = new Integer(maxPoolSize).intValue();
	    POOL_TIMEOUT = new Long(poolTimeOut).longValue();
	    EVICT_THREAD_INTERVAL = new Long(evictThreadInterval).longValue();
	    ALLOWED_CONN_IDLE_TIME = new Long(allowedIdleConnTime).longValue();

	    // Values below 1 are raised: a wait of 0 becomes 1000 ms, and an interval or idle time of
	    // 0 or less becomes 1 minute.
	    if(POOL_TIMEOUT<1) 
	    	POOL_TIMEOUT = 1000;
	    if(EVICT_THREAD_INTERVAL<1)
	    	EVICT_THREAD_INTERVAL = 1;
	    if(ALLOWED_CONN_IDLE_TIME<1)
	    	ALLOWED_CONN_IDLE_TIME = 1;

        // The size is halved only when the user and group URLs differ; two empty strings count as
        // equal. Example: 100 with distinct URLs gives 50 per key, 3 gives 1 by integer division,
        // and 0 or 1 always gives 1.
        if (MAX_POOL_SIZE < 2) {
            MAX_POOL_SIZE = 1;
        } else {
            // split the pool size between user and group keys when they differ
            if (!userKey.equals(groupKey))
                MAX_POOL_SIZE = MAX_POOL_SIZE / 2;
        }
       
        // Parsed as a double. A null, empty or unparsable value leaves 0, which is then passed to
        // the factory.
        if((masterConnTime != null) && (masterConnTime.length() > 0)){
            try {
                masterConnectionTimeOut = new Double(masterConnTime).doubleValue();
            }
            catch (Exception ignore) {
             //if not double use default value, already set;   
            }
        }
        
        // The factory constructor can throw NamingException; it is reported as error "055"
        // together with the provider URL.
        try {
            // Construct the Keyed Object Factory
            //set per pool time
            keyedObjFactory = new CSSJNDIKeyedObjectFactory(environment, providerType,masterConnectionTimeOut);
        }
        catch (NamingException e) {
        	String url = (String)environment.get(Context.PROVIDER_URL);

            throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName,
            		 "055", e,
            		 new Object[] {environment.get(CSSConfigurationDefaults.PROVIDER_NAME), url, LDAPHelper.formatLDAPMSADProviderMessage(e.getMessage())});
        }

        // Create the actual pool

        keyedObjPool = new GenericKeyedObjectPool(keyedObjFactory, MAX_POOL_SIZE, 
        		GROW_OPTION,POOL_TIMEOUT);
        // Minutes to milliseconds: the default of 60 gives 3600000 ms between eviction runs.
        keyedObjPool.setTimeBetweenEvictionRunsMillis(EVICT_THREAD_INTERVAL * 60 * 1000);
        // The default of 120 minutes gives 7200000 ms of allowed idle time.
        keyedObjPool.setMinEvictableIdleTimeMillis(ALLOWED_CONN_IDLE_TIME * 60 * 1000);
        // Idle connections kept per key are capped at the same number as active ones.
        keyedObjPool.setMaxIdle(MAX_POOL_SIZE);       
        
        CSSLog.debug(null,CLASS_NAME,methodName,"EPMCSS-30629");
        
    }
    
    private boolean isLDAP(){
    	if(providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_LDAP)){
    		return true;
    	}else return false;
    }

    /**
     * @see com.brinera.css.spi.util.jndi.pool.JNDIConnectionPoolIF#borrowConnection(java.util.Map, java.lang.String)
     */
    public DirContext borrowConnection(Map contextMap,String key) throws CSSException {
        String methodName = CSSLog.getMethodName("borrowConnection");
        long entryTime= CSSLog.entering(contextMap,CLASS_NAME,methodName,key);
    	try{
            // The flag is a setting of the whole pool, so each borrow method sets it right before
            // borrowing. This one skips validation.
            keyedObjPool.setTestOnBorrow(false);
            return getBorrowObject(contextMap, key);
        }
        finally{
            CSSLog.exiting(contextMap,CLASS_NAME,methodName,entryTime);
        }
    }

    /**
     * @see com.brinera.css.spi.util.jndi.pool.JNDIConnectionPoolIF#borrowValidatedConnection(java.util.Map, java.lang.String)
     */
    public DirContext borrowValidatedConnection(Map contextMap,String key) throws CSSException {
        String methodName = CSSLog.getMethodName("borrowValidatedConnection");
        long entryTime= CSSLog.entering(contextMap,CLASS_NAME,methodName,key);
    	try{
            // With the flag on, the pool asks the factory to validate each connection before
            // handing it out.
            keyedObjPool.setTestOnBorrow(true);
            return getBorrowObject(contextMap, key);
        }
        finally{
            CSSLog.exiting(contextMap,CLASS_NAME,methodName,entryTime);
        }
    }
    
    /**
     * Get the Connection and increment the counts.  
     * 
     * @param key - Attributes and credentials that provide the key for this object.
     * @return A valid DirContext Connection.
     * @throws CSSException
     */
    private DirContext getBorrowObject(Map contextMap, String key) throws CSSException {
        String methodName = CSSLog.getMethodName("getBorrowObject");
        long entryTime= CSSLog.entering(contextMap,CLASS_NAME,methodName,key);
        DirContext dirContext=null;
        try {
            // If the key has an idle connection, it is reused; otherwise the factory creates one.
            // When the key is at its limit, this waits up to POOL_TIMEOUT or grows, depending on
            // GROW_OPTION.
            dirContext=(DirContext) keyedObjPool.borrowObject(key);
            if (CSSLog.isTraceEnabled()){
                printNumberOfConnection(key);
            }
           return dirContext;
        } catch (NameNotFoundException e) {
            throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName,
                   "055", e,
                   new Object[] { environment.get(CSSConfigurationDefaults.PROVIDER_NAME), key, 
                		   LDAPHelper.formatLDAPMSADProviderMessage(e.getMessage())});
        } catch (NamingException e1) {
            // SocketTimeoutException is not a NamingException!
            throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName,
                  "055", e1,
                  new Object[] { environment.get(CSSConfigurationDefaults.PROVIDER_NAME), key, 
            		  LDAPHelper.formatLDAPMSADProviderMessage(e1.getMessage())});
        } catch(Exception nme) {
        	 throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName,
                   "055", nme,
                   new Object[] { environment.get(CSSConfigurationDefaults.PROVIDER_NAME), key, 
                		   LDAPHelper.formatLDAPMSADProviderMessage(nme.getMessage())});        	
        } finally{
            // Logs the borrowed context, or null when the borrow failed.
            CSSLog.exiting(contextMap,CLASS_NAME,methodName,entryTime,dirContext);
        }
    }

    /**
     * Print some debug information regarding the number of active and idle 
     * JNDI connections for this pool for the given key.
     * 
     * @param key
     */
    private void printNumberOfConnection(String key) {
    	String methodName = CSSLog.getMethodName("printNumberOfConnection");
    	// The threshold is 0 or below whenever the system property was missing or not a number, so
    	// nothing is reported.
    	if (debugConnNum <= 0) return;

    	int numActive = getNumActiveConnection(key);
        int numIdle = getNumIdleConnection(key);
        // With a debug key set, only that key is reported; without one, every key is. Either way a
        // report needs the active or idle count above the threshold: with a threshold of 5, six
        // active connections print the banner, both counts and a stack dump.
        if (debugKeyType != null) {
        	if (key.equals(debugKeyType)) {
    			if ((numActive > debugConnNum) || (numIdle > debugConnNum) ) {
    				CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40015");
    				System.out.println();
    				System.out.println("********************From getBorrowObject***********************");
    				CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40013",providerType,Integer.valueOf(numActive),key);
    				System.out.println("For " + providerType + ", active JNDI connections are " + numActive + " for the Key, " + key );
    				CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40014",providerType,Integer.valueOf(numIdle),key);
    				System.out.println("For " + providerType + ", idle JNDI connections are " + numIdle + " for the Key, " + key );
    				Thread.dumpStack();

    			}
    		}
        }	else {
        	if ((numActive > debugConnNum) || (numIdle > debugConnNum) ) {
    			CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40015");
    			System.out.println();
    			System.out.println("********************From getBorrowObject***********************");
    			CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40013",providerType,Integer.valueOf(numActive),key);
    			System.out.println("For " + providerType + ", active JNDI connections are " + numActive + " for the Key, " + key );
    			CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40014",providerType,Integer.valueOf(numIdle),key);
    			System.out.println("For " + providerType + ", idle JNDI connections are " + numIdle + " for the Key, " + key );
    			Thread.dumpStack();

    		}
        }
		
	}

	/**
     * Returns the connection to the pool.
     * 
     * @param key     - The attributes and credentials that this pool was searched with.
     * @param jndiConnection - The connection that was checked out of the pool and is now being returned.
     */
    public void returnConnection(Map contextMap, String key, DirContext jndiConnection) throws CSSException {
        String methodName = CSSLog.getMethodName("returnConnection");
        long entryTime= CSSLog.entering(contextMap,CLASS_NAME,methodName,key,jndiConnection);
        	CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40016",key);
        try{
          // A null connection is ignored, and the exit log still runs through the finally block.
          if (jndiConnection == null) return;
          try {
              // A failure here is reported as error "7033" with the key, provider name and cause
              // message.
              keyedObjPool.returnObject(key, jndiConnection);
              CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40017");
          } catch (Exception e) {
              throw new CSSCommunicationException(contextMap,CLASS_NAME,
                      methodName,"7033",e,new String[]{key,
                      (String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME),
                       e.getMessage()});
          }
        }
        finally{
            CSSLog.exiting(contextMap,CLASS_NAME,methodName,entryTime);
        }
    }
    
    /**
     * Returns the number of active connections.
     * 
     * @param key
     * @return Number of active Connections.
     */
    public int getNumActiveConnection(String key) {
    	String methodName = CSSLog.getMethodName("getNumActiveConnection");
       	// Counts are per key, not pool-wide; each call also writes a trace line.
       	int number = keyedObjPool.getNumActive(key);
        CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40013",
                providerType,Integer.valueOf(number),key);
    	return number;
    }

    /**
     * Returns the number of idle connections.
     * 
     * @param key
     * @return Number of Idle Connections.
     */
    public int getNumIdleConnection(String key) {
    	String methodName = CSSLog.getMethodName("getNumIdleConnection");
    	// Same per-key behaviour as the active count, for idle connections.
    	int number = keyedObjPool.getNumIdle(key);
    	CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40014",
                providerType,Integer.valueOf(number),key);
    	return number;
    }
    
    /**
     * Remove the given connection from the pool.
     * 
     * @param key        - The attributes and credentials that this pool was searched with.
     * @param jndiConnection - The connection that was checked out of the pool and is now being removed.
     * 
    */
    public void removeFromPool(String key, DirContext jndiConnection) {
        String methodName = CSSLog.getMethodName("removeFromPool");
        // No caller context is passed in, so an empty map is used for entry and exit logging.
        Map context = new HashMap();
        long entryTime= CSSLog.entering(context,CLASS_NAME,methodName,key,jndiConnection);

        try {
            CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40018",key);
            // Invalidating destroys the connection instead of returning it. A failure is only
            // logged, so callers never see an exception from this method.
            keyedObjPool.invalidateObject(key, jndiConnection);
            CSSLog.trace(null,CLASS_NAME,methodName,"EPMCSS-40019");
        } catch (Exception e) {
            // Log and continue
            CSSLog.log(new HashMap(),CLASS_NAME,methodName,"EPMCSS-10412",e,new String[]{e.getMessage()});
        } finally {
            CSSLog.exiting(context,CLASS_NAME,methodName,entryTime);
        }
    }
        
    /**
     * Destroy this pool.  All connections will be destroyed.  
     *
     * @throws CSSCommunicationException 
     *        If connection pool destruction encounters errors.
     */
    public void destroyPool() throws CSSCommunicationException {
        String methodName = CSSLog.getMethodName("destroyPool");
        Map context = new HashMap();
        long entryTime= CSSLog.entering(context,CLASS_NAME,methodName);

        try {
            // Closing destroys the pooled connections. A failure is raised as error "281", with
            // the operation code set to JNDI_CONNECT on the fresh context map.
            keyedObjPool.close();
            CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30630");
        }
        catch (Exception e) {
            CSSLog.setOperationCode(context, "JNDI_CONNECT");
            throw new CSSCommunicationException(context,CLASS_NAME, methodName,
                "281",e,new String[]{
                (String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME)
            });
        } finally {
            CSSLog.exiting(context,CLASS_NAME,methodName,entryTime);
        }
    }

    private void validateSocketConnection(Map contextMap) throws CSSCommunicationException {
    	String methodName = CSSLog.getMethodName("validateSocketConnection");
    	CSSLog.entering(contextMap,CLASS_NAME,methodName);

    	String host = null;
    	String port = null;

    	try {
    		// Used as the socket connect timeout in milliseconds.
    		int timeout = CSSManager.getSocketTimeout();

    		// format is protocol://host:port/dn
    		String url = (String)environment.get(Context.PROVIDER_URL);
    		int hostStart = url.indexOf("://")+3;	// HOST
    		int portStart = url.indexOf(":", hostStart)+1; // starting PORT
    		int portEnd = url.indexOf("/",portStart);		// ending PORT

    		// extract host
    		host = url.substring(hostStart,portStart-1);
    		// extract port
    		port =  url.substring(portStart,portEnd);

    		// The socket is only used to prove the host and port accept connections, then closed
    		// at once.
    		Socket socket = new Socket();
    		socket.connect(new InetSocketAddress(host, (new Integer(port)).intValue() ), timeout);
    		socket.close();
    	} catch (UnknownHostException uhe) {
    		// Each failure gets its own error code: "051" for an unknown host, "052" for a refused
    		// connection, "053" for a timeout, and "054" for anything else, including a null or
    		// malformed URL or a non-numeric port.
    		throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "051", uhe, 
    				new Object[] { environment.get(CSSConfigurationDefaults.PROVIDER_NAME),host,uhe.getMessage()} );
    	} catch (ConnectException ce) {
    		throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "052", ce, 
    				new Object[] { environment.get(CSSConfigurationDefaults.PROVIDER_NAME),host,port,ce.getMessage()} );
    	} catch (SocketTimeoutException ste) {
    		throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "053", ste, 
    				new Object[] { environment.get(CSSConfigurationDefaults.PROVIDER_NAME),host,ste.getMessage()} );
    	} catch (Exception e) {
    		throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "054", e, 
    				new Object[] { environment.get(CSSConfigurationDefaults.PROVIDER_NAME),e.getMessage()} );
    	}
    }
    
    /** Used to provide logging and tracing */
    private static String CLASS_NAME = JNDIConnectionPool.class.getName();
}
