package com.brinera.db.pool;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

import weblogic.jdbcx.db2.DB2DataSource;
import weblogic.jdbcx.db2base.BaseDataSource;
import weblogic.jdbcx.sqlserver.SQLServerDataSource;

/**
 * Static registry of pools keyed by caller-chosen names. Every public method is synchronized on
 * the class, so the map is only touched under that lock.
 */
public class DBPoolFactory {


	private static HashMap poolMap = new HashMap();
	
	
	private DBPoolFactory(){	
	}
	
	
	/**
	 * Creates a data source.
	 * 
	 * @param dbInfo - db information as defined in DBInfo.
	 * @param property - db pool properties as defined in DBPoolProperties.
	 * @param logger - instance of logger.
	 * @param key - key used to identify the pool, since the app might have several pools.
	 * @throws Exception
	 * 
	 * @return pooled datasource derived from Datasource interface.
	 */
	public synchronized static DataSource createDataSource(DBInfo dbInfo, DBPoolProperties property, Logger logger, String key) throws Exception{
		
		// Creating with a key already in use closes and drops the old pool first. That old pool
		// stays gone even if building the new one throws.
		if (poolMap.containsKey(key)){
			removeDataSource(key, logger);
		}
		
		DBPooledDataSource pool = null;
		
		// The Oracle data source is returned directly and never put in poolMap. For that key
		// getPoolDisplayInfo returns "", removeDataSource does nothing, and the pool settings
		// further down are not applied.
		if (dbInfo.getDBType().equals(DBType.ORACLE)){

			OracleDataSource ds = new OracleDataSource();
			ds.setURL(dbInfo.getJdbcUrl());
			ds.setUser(dbInfo.getUserName());
			ds.setPassword(dbInfo.getPassword());
			ds.setConnectionCachingEnabled(true);

			Properties prop = new Properties();
			try{
				String minPoolSize = Integer.toString(property.getInitialSize());
				String maxPoolSize = Integer.toString(property.getMaxSize());
				String idleTime = Integer.toString(property.getIdleTime());
                String evictionCycle = Integer.toString(property.getEvictionCycle());
                
				prop.setProperty("MinLimit", minPoolSize);
				prop.setProperty("MaxLimit", maxPoolSize);
                prop.setProperty("InactivityTimeout", idleTime);	        	
                prop.setProperty("PropertyCheckInterval", evictionCycle);
			}catch(Exception e){
				prop.setProperty("MinLimit", "5");
				prop.setProperty("MaxLimit", "50");
			}
			ds.setConnectionCacheProperties(prop);
			return ds;
		
			
		}else if (dbInfo.getDBType().equals(DBType.DB2)){

			BaseDataSource ds = new DB2DataSource();
			ds.setServerName(dbInfo.getServerName());
			ds.setPortNumber(dbInfo.getPort());
			ds.setUser(dbInfo.getUserName());
			ds.setPassword(dbInfo.getPassword());
			ds.setExtendedOptions(dbInfo.getExternalOptions());
			ds.setLoginTimeout(dbInfo.getLoginTimeOut());      
			String monitorName = key + "-" + dbInfo.getUserName();
			boolean growOption = property.getGrow();
			pool = new DBPooledDataSource(growOption,key,monitorName,logger);
			// The cast requires the vendor data source to implement ConnectionPoolDataSource,
			// otherwise it throws ClassCastException.
			pool.setDataSourceName(key,(ConnectionPoolDataSource)ds);
			pool.setDbType("db2");
			
		}else{
			
			weblogic.jdbcx.sqlserverbase.BaseDataSource ds = new SQLServerDataSource();
			ds.setServerName(dbInfo.getServerName());
			ds.setPortNumber(dbInfo.getPort());
			ds.setUser(dbInfo.getUserName());
			ds.setPassword(dbInfo.getPassword());
			ds.setExtendedOptions(dbInfo.getExternalOptions());
			ds.setLoginTimeout(dbInfo.getLoginTimeOut());
			
			String monitorName = key + "-" + dbInfo.getUserName();
			boolean growOption = property.getGrow();
			pool = new DBPooledDataSource(growOption,key,monitorName,logger);
			pool.setDataSourceName(key,(ConnectionPoolDataSource)ds);
			pool.setDbType("sqlserver");
			

		}
		
		

		pool.setDescription("Pooled Data Source with key: " + key);
		pool.setPoolName(key);
		pool.setInitialPoolSize(property.getInitialSize());
		// The minimum size is pinned to the initial size.
		pool.setMinPoolSize(property.getInitialSize());
		pool.setMaxPoolSize(property.getMaxSize());
		pool.setMaxIdleTime(property.getIdleTime());
		pool.setPropertyCycle(property.getEvictionCycle());
		pool.setUser(dbInfo.getUserName());
		pool.setPassword(dbInfo.getPassword());
		
		if (property.getTrace()) {
			
			
			String location = property.getTraceLocation();
			FileOutputStream output = null; 
			// If the trace file cannot be opened, the error is only printed. The pool is still
			// registered, without tracing.
			try {
				output = new FileOutputStream(location);
				pool.setTracing(true);
				pool.setLogWriter(new PrintWriter(output));
				
			}catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		// Registration happens last, so a throw above leaves no entry under this key.
		poolMap.put(key,pool);
		


		
		return pool;
		
	}
	
	/** 
	 * Gets the current pool info: Pool name, pool size, number of active connections,
	 * number of connections available in the pool, min pool size, and max pool size.
	 * 
	 * @param key - key used to identify the pool descriptor.
	 * @return string that includes pool information.
	 */
	public  static synchronized String getPoolDisplayInfo(String key){
		
		// An unknown key yields an empty string rather than an error.
		if (poolMap.containsKey(key)){
			DBPooledDataSource pool = (DBPooledDataSource) poolMap.get(key);
			return pool.getPoolDisplayInfo();
		}
		
		return "";
	}
	
	/**
	 * Removes / closes the descriptor.
	 * 
	 * @param key - key used to identify the pool descriptor.
	 * @param logger - logger.
	 */
	public static synchronized void removeDataSource(String key, Logger logger){
		if (poolMap.containsKey(key)){
			DBPooledDataSource pool = (DBPooledDataSource) poolMap.get(key);
			pool.close();
			poolMap.remove(key);
		}
	}
	
}
