/*
 * Extends the shared provider settings with a database provider's connection target (vendor, host,
 * port, database or SID, user) and its pool tuning. Numeric settings stay unparsed Strings, so
 * conversion and validation happen outside this class. There is no password field here:
 * getPassword and setPassword go through the inherited strPassword, so both names give the same
 * value.
 */
package com.brinera.css.common.dto;

/**
 * The settings of a database provider. The pool size is kept twice, as maxConnectionPool and as connectionPoolMaxSize.
 */
public class DbDTO extends ProviderDTO {

	private String connectionPoolEvictionCycle;
	private String connectionPoolIdleTime;
	private String connectionPoolInitialSize;
	/**
	 * One of the two pool-size fields. Setting it leaves maxConnectionPool unchanged, so a caller
	 * that wants them to agree has to set both.
	 */
	private String connectionPoolMaxSize;
	private String dbOrSid;
	private String dbVendor;
	private String hostname;
	/**
	 * Set independently of connectionPoolMaxSize; neither setter copies its value to the other
	 * field.
	 */
	private String maxConnectionPool;
	/**
	 * The port is kept as text and is not checked to be a number.
	 */
	private String port;
	private String username;
	private boolean connectionPoolGrow;
	private boolean connectionPoolTrace;

	public String getConnectionPoolEvictionCycle() {
		return connectionPoolEvictionCycle;
	}

	public void setConnectionPoolEvictionCycle(String connectionPoolEvictionCycle) {
		this.connectionPoolEvictionCycle = connectionPoolEvictionCycle;
	}

	public String getConnectionPoolIdleTime() {
		return connectionPoolIdleTime;
	}

	public void setConnectionPoolIdleTime(String connectionPoolIdleTime) {
		this.connectionPoolIdleTime = connectionPoolIdleTime;
	}

	public String getConnectionPoolInitialSize() {
		return connectionPoolInitialSize;
	}

	public void setConnectionPoolInitialSize(String connectionPoolInitialSize) {
		this.connectionPoolInitialSize = connectionPoolInitialSize;
	}

	public String getConnectionPoolMaxSize() {
		return connectionPoolMaxSize;
	}

	public void setConnectionPoolMaxSize(String connectionPoolMaxSize) {
		this.connectionPoolMaxSize = connectionPoolMaxSize;
	}

	public String getDbOrSid() {
		return dbOrSid;
	}

	public void setDbOrSid(String dbOrSid) {
		this.dbOrSid = dbOrSid;
	}

	public String getDbVendor() {
		return dbVendor;
	}

	public void setDbVendor(String dbVendor) {
		this.dbVendor = dbVendor;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getMaxConnectionPool() {
		return maxConnectionPool;
	}

	public void setMaxConnectionPool(String maxConnectionPool) {
		this.maxConnectionPool = maxConnectionPool;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isConnectionPoolGrow() {
		return connectionPoolGrow;
	}

	public void setConnectionPoolGrow(boolean connectionPoolGrow) {
		this.connectionPoolGrow = connectionPoolGrow;
	}

	public boolean isConnectionPoolTrace() {
		return connectionPoolTrace;
	}

	public void setConnectionPoolTrace(boolean connectionPoolTrace) {
		this.connectionPoolTrace = connectionPoolTrace;
	}

	/**
	 * The database password; the same value as getStrPassword.
	 */
	public String getPassword() {
		return getStrPassword();
	}

	/**
	 * Stores into the inherited strPassword, so a later getStrPassword returns this same value.
	 * strPasswordOrig is not touched.
	 */
	public void setPassword(String password) {
		setStrPassword(password);
	}
}
