/*
 * Sets up a JCo client pool for an SAP system from an environment map and hands out pooled clients
 * from it. getClient calls createPool on every request. createPool registers the pool if the JCo
 * pool manager has none under the configured name and, until one attempt succeeds, borrows a probe
 * client and builds the shared repository. JCo failures are turned into CSS communication or
 * configuration exceptions by their group number, and clients go back to the pool through
 * releaseConnection.
 */
package com.brinera.css.spi.impl.sap;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.sap.mw.jco.JCO;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class ConnectionHelper {
  
  /**
   * Configuration values keyed by the SAPProvider constants. The constructor replaces this empty
   * map with the caller's map itself, which is read but not copied.
   */
  protected Map environment = new HashMap();
  
  /**
   * Set after a pass of createPool that gets through the probe connection, and cleared on any
   * caught failure so that the next call probes again.
   */
  private boolean poolInitialized = false;
  
  private JCO.Repository repository = null;
  
  public ConnectionHelper( Map env ) {
    super();
    environment = env;
  }
  
  /**
   * Property values must be non-null, because Properties.put throws NullPointerException for a
   * null value. A missing user, password, host, system number, client or language therefore lands
   * in the generic catch and becomes CSSConfigurationException 80:6001 carrying the pool name. The
   * pool size is parsed before the try, so a missing or non-numeric size escapes as a
   * NumberFormatException.
   */
  private void createPool() throws CSSConfigurationException, CSSCommunicationException {
    Locale.getDefault();
    String poolName = (String)environment.get( SAPProvider.SAP_POOL_NAME );
    int poolSize = Integer.parseInt((String)environment.get( SAPProvider.SAP_POOL_SIZE ) );
    String user = (String)environment.get( SAPProvider.SAP_USER_ID );
    String passwd = (String)environment.get( SAPProvider.SAP_PASSWORD );
    String host = (String)environment.get( SAPProvider.SAP_URL );
    String sysNo = (String)environment.get( SAPProvider.SAP_SYSTEM_NO );
    String client = (String)environment.get( SAPProvider.SAP_CLIENT );
    String lang = (String)environment.get( SAPProvider.SAP_LANGUAGE );
    
    Properties connectProperties = new Properties();
    JCO.Client pcrmJCO = null;
    try {
      connectProperties.put( "jco.client.client",client );
      connectProperties.put( "jco.client.user",user );
      connectProperties.put( "jco.client.passwd",passwd );
      connectProperties.put( "jco.client.lang",lang );
      connectProperties.put( "jco.client.sysnr",sysNo );
      connectProperties.put( "jco.client.ashost",host );

      // The pool is only added when the manager has none under this name, so later calls reuse the
      // existing pool with its original properties and size.
      if( JCO.getClientPoolManager().getPool(poolName) == null ){
        JCO.addClientPool(poolName,poolSize, connectProperties );
      }
      // get one JCoClient instance: all connection parameter are used from the pool
      // if no connection is available, a new physical connection is established ...
        if( !poolInitialized ){
          CSSLogger.debug("Pool not initialzed. Initializing");
          pcrmJCO = JCO.getClient( poolName );
          CSSLogger.debug("The connection returned: " + pcrmJCO.getAttributes());
          CSSLogger.debug("Creating Repository");
          getRepository();
          CSSLogger.debug("Created Repository");
        }
        CSSLogger.debug("Pool has been initialzed. ");
        poolInitialized = true;
    } catch ( JCO.Exception e ) { //CSSCommunicationException ( 80:1006 ) for groups 102 and 104
      poolInitialized = false;
      CSSLogger.debug("JCO.Exception.get" + e.getKey());
      CSSLogger.debug("JCO.Exception.get" + e.getGroup());
      CSSLogger.warn("Unable to create pool to SAP: " + e.getMessage(), e);
      
      if( e.getGroup() == 102){
        CSSLogger.debug("Communication Exception. Throwing to caller");
        throw new CSSCommunicationException( 80L, 1006L, e);
      }else if( e.getGroup() == 104){
        CSSLogger.debug("The system error masquerades as Communication Exception. Throwing to caller");
        throw new CSSCommunicationException( 80L, 1006L, e); 
      }
     
    } catch( Exception e ) { //CSSConfigurationException ( 80:6001 ) 
      poolInitialized = false;
      throw new CSSConfigurationException(80L, 6001L,
                                          new String[] {poolName }, e);
    } finally {
      // The probe client is returned to the pool whether or not repository creation succeeded, so
      // it does not keep one of the pool's slots.
      if( pcrmJCO != null ){
        JCO.releaseClient( pcrmJCO );
      }
    }    
  }
  
  /**
   * Created once from the pool name in the environment and then cached, so later calls return the
   * same repository even if the environment changes.
   */
  public JCO.Repository getRepository(){
    if( repository == null ){
      repository = new JCO.Repository("cssRepository", getPoolName());
    }    
    return repository;
  }
  
  protected String getPoolName(){
    return (String)environment.get( SAPProvider.SAP_POOL_NAME );
  }
  
  /**
   * Builds the same six client properties as createPool, and here too a null environment value
   * makes Properties.put throw NullPointerException.
   */
  protected Properties getEnvProperties(){
    String user = (String)environment.get( SAPProvider.SAP_USER_ID );
    String passwd = (String)environment.get( SAPProvider.SAP_PASSWORD );
    String host = (String)environment.get( SAPProvider.SAP_URL );
    String sysNo = (String)environment.get( SAPProvider.SAP_SYSTEM_NO );
    String client = (String)environment.get( SAPProvider.SAP_CLIENT );
    String lang = (String)environment.get( SAPProvider.SAP_LANGUAGE );
    
    Properties connectProperties = new Properties();    
    
    connectProperties.put( "jco.client.client",client );
    connectProperties.put( "jco.client.user",user );
    connectProperties.put( "jco.client.passwd",passwd );
    connectProperties.put( "jco.client.lang",lang );
    connectProperties.put( "jco.client.sysnr",sysNo );
    connectProperties.put( "jco.client.ashost",host );
    
    return connectProperties;    
  }
  
  /**
   * A null client is only logged, so a reference that was never set can be passed here safely.
   */
  public void releaseConnection( JCO.Client client ){
    if( client != null ){
      CSSLogger.debug("Connection to be released for handle: " + client.getConnectionHandle());
      JCO.releaseClient( client );
      CSSLogger.debug("Connection released for client: " + client.getClient());
    } else {
      CSSLogger.debug("Unable to release connection as client is null");
    }
  }
  
  /**
   * Synchronized so that pool creation and the first probe run for one caller at a time on this
   * helper. The poolName argument, not the environment's pool name, selects the pool to borrow
   * from. Exceptions from createPool pass through unchanged. Group 102 becomes
   * CSSCommunicationException 80:1006 and group 103 becomes CSSConfigurationException 80:6001; for
   * any other group, null is returned.
   */
  public synchronized JCO.Client getClient( String poolName ) throws CSSCommunicationException, CSSConfigurationException{
    JCO.Client connection = null;
    try{
      //Delayed creation of the pool.
      createPool();
      
      connection = JCO.getClient( poolName );
      CSSLogger.debug("Connection created for client: " + connection.getClient() + " and handle is: " + connection.getConnectionHandle()); 
    } catch ( JCO.Exception e ) { //CSSCommunicationException ( 80:1006 )
      String incidentID = "Exception caught while creating connection for client in pool: " + poolName;
      CSSLogger.warn(incidentID + "JCO Exception Key : " + e.getKey() + " JCO Exception Group :" + e.getGroup());
      
      //102 : JCO Communication Exception. Throwing Connect exception to the caller.
      if(e.getGroup() == 102){      
        throw new CSSCommunicationException( 80L, 1006L,
                                             e);
      }else if( e.getGroup() == 103 ){
        //103: JCO Error. Throwing Configuration exception to the caller.         
        throw new CSSConfigurationException( 80L, 6001L, e);
      }      
    }
    return connection;  
  }
  

}
