/*
 * Connects through the subclass's driver to prefix//serverName:portNumber;extendedOptions; the
 * no-argument calls use the stored user and password, a null from the driver becomes an
 * SQLException, and each PooledHandle wraps a new connection.
 */
package com.brinera.stubs.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

/**
 * Stand-in support (stubs module): the common part of the application server's SQL Server and DB2
 * data source stand-ins. Connects through the vendor driver stand-in to
 * "prefix//serverName:portNumber;extendedOptions"; getPooledConnection gives the physical
 * connections a pool keeps.
 */
public abstract class VendorDataSource extends AbstractDataSource implements ConnectionPoolDataSource {

	private final String prefix;
	private final Driver driver;
	private String serverName;
	private int portNumber;
	private String user;
	private String password;
	private String extendedOptions = "";

	protected VendorDataSource(String prefix, Driver driver) {
		this.prefix = prefix;
		this.driver = driver;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setExtendedOptions(String extendedOptions) {
		this.extendedOptions = extendedOptions;
	}

	public Connection getConnection() throws SQLException {
		return getConnection(user, password);
	}

	public Connection getConnection(String user, String password) throws SQLException {
		Properties info = new Properties();
		if (user != null) {
			info.setProperty("user", user);
		}
		if (password != null) {
			info.setProperty("password", password);
		}
		String url = prefix + "//" + serverName + ":" + portNumber + ";" + extendedOptions;
		Connection connection = driver.connect(url, info);
		if (connection == null) {
			throw new SQLException("URL not taken by " + driver.getClass().getName() + ": " + url);
		}
		return connection;
	}

	public PooledConnection getPooledConnection() throws SQLException {
		return new PooledHandle(getConnection());
	}

	public PooledConnection getPooledConnection(String user, String password) throws SQLException {
		return new PooledHandle(getConnection(user, password));
	}
}
