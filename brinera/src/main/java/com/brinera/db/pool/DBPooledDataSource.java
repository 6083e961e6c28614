package com.brinera.db.pool;

import java.util.logging.Logger;

import weblogic.pool.ConnectionPoolMonitor;
import weblogic.pool.PooledConnectionDataSource;

/**
 * A pool registered by DBPoolFactory under key. monitorName, built as key plus "-" plus user, is
 * the name used to look up its monitor.
 */
public class DBPooledDataSource extends PooledConnectionDataSource {
	
	
	private boolean poolGrowOption = false;
	private String key = "";
	private String monitorName = ""; 
	private String user = "";
	private String password = "";
    private String dbType = "";
	
	/**
	 * Set by DBPoolFactory in this package after construction, so they are empty until then.
	 */
	protected void setUser(String user){
		this.user = user;
	}
	
	protected void setPassword(String password){
		this.password = password;
	}
	
	public DBPooledDataSource(boolean poolGrowOption, String key, String monitorName, Logger logger){
		this.poolGrowOption = poolGrowOption;
		this.key = key;
		this.monitorName = monitorName;
	}
	
	
	/** 
	 * Gets the current pool info: Pool name, pool size, number of active connections,
	 * number of connections available in the pool, min pool size, max pool size,
	 * initial pool size, and the grow option.
	 * 
	 * @return string that includes pool information.
	 */
	public String getPoolDisplayInfo(){
		// Get the pool info from weblogic.pool.ConnectionPoolMonitor object.
		ConnectionPoolMonitor monitor = PooledConnectionDataSource.getMonitor(monitorName);
		// A null monitor means none is registered under monitorName, and an empty string is
		// returned.
		if (monitor != null){
			StringBuffer sb = new StringBuffer();
			sb.append("Pool Name = ").append(monitor.getName());
			sb.append(", Pool Size = ").append(monitor.getPoolSize());
			sb.append(", Active Connection = ").append(monitor.getNumActive());
			sb.append(", Available Connections = ").append(monitor.getNumAvailable());
			sb.append(", Min Pool Size = ").append(monitor.getMinPoolSize());
			sb.append(", Max Pool Size = ").append(monitor.getMaxPoolSize());
			sb.append(", Initial Pool Size = ").append(monitor.getInitialPoolSize());
			sb.append(", Pool Grow = ").append(poolGrowOption);
			
			return sb.toString();
		}
		
		return "";
	}
    
    /**
     * DBPoolFactory sets "db2" or "sqlserver" here.
     */
    public void setDbType(String dbType){
        this.dbType = dbType;
    }

    
	
}
