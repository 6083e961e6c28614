/*
 * Holds what is needed to reach one database: vendor, pool name, credentials, a driver class and
 * JDBC URL derived from server, port and database name, and pool sizing settings that
 * ConnectionPool reads when it builds its DataSource. isConnectable and hasPrevileges each fetch
 * this descriptor's pool from ConnectionPoolManager, run one vendor-specific query, and report
 * true only if it executes without any exception. equals compares vendor and name only.
 */
package com.brinera.css.spi.impl.db.util;

import com.brinera.css.CSSException;
import com.brinera.css.log.CSSLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

public class DatabaseDescriptor {

	public static String DB_NAME = "name";
	public static String DB_PROP_LOCATION = "props_location";

	// The property keys
	public static String DB_DRIVER_CLASS_KEY = "driver_class";
	public static String DB_DRIVER_CONNECT_URL_KEY = "driver_connect.url";
	public static String DB_USERNAME_KEY = "username";
	public static String DB_PASSWORD_KEY = "password";
	public static String DB_VENDOR_KEY = "vendor";

	public static String VENDOR_ORACLE = "oracle";
	public static String VENDOR_SQL = "sqlserver";
	public static String VENDOR_DB2 = "db2";

	private static final String CLASS_NAME = DatabaseDescriptor.class.getName();

	public DatabaseDescriptor(String vendor, String name, String server, String port, String databaseName, String userName, String encryptedPassword) {
		m_vendor = vendor;
		if (vendor.equals(VENDOR_ORACLE)) {
			m_driverName = "oracle.jdbc.driver.OracleDriver";
			m_url = "jdbc:oracle:thin:@" + server + ":" + port + ":" + databaseName;
		} else if (vendor.equals(VENDOR_DB2)) {
			m_driverName = "weblogic.jdbc.db2.DB2Driver";
			m_url = "jdbc:weblogic:db2://" + server + ":" + port + ";" + "DatabaseName=" + databaseName;
		} else if (vendor.equals(VENDOR_SQL)) {
			m_driverName = "weblogic.jdbc.sqlserver.SQLServerDriver";
			m_url = "jdbc:weblogic:sqlserver://" + server + ":" + port + ";" + "DatabaseName=" + databaseName;
		}

		m_name = name;
		m_userName = userName;
		// The password is kept as given and handed unchanged to the pool's DBInfo.
		m_password = encryptedPassword;
		m_databaseName = databaseName;
	}

	/**
	 * Check if selected Database is connectable.
	 * 
	 */
	public boolean isConnectable(java.util.Map context) {
		String methodName = CSSLog.getMethodName("isConnectable");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

		ConnectionPoolIF pool = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			// This creates and caches the pool on first use, so a check that fails later on still
			// leaves a pool in ConnectionPoolManager.
			pool = ConnectionPoolManager.getConnectionPool(context, this);
			conn = pool.getConnection();

			String validateQuery = "";
			if (m_vendor.equals(DatabaseDescriptor.VENDOR_ORACLE)) {
				validateQuery = "select count(*) from DBA_ROLES";
			} else if (m_vendor.equals(DatabaseDescriptor.VENDOR_DB2)) {
				validateQuery = "SELECT count(*) FROM SYSIBM.SYSDBAUTH";
			} else if (m_vendor.equals(DatabaseDescriptor.VENDOR_SQL)) {
				validateQuery = "SELECT count(*) FROM [DATABASE].DBO.SYSUSERS";
				// The DATABASE placeholder is swapped for the database name, e.g. HR gives SELECT
				// count(*) FROM [HR].DBO.SYSUSERS; replaceAll treats the name as a regex
				// replacement string.
				validateQuery = validateQuery.replaceAll("DATABASE", this.getDatabaseName());
			}
			stmt = conn.prepareStatement(validateQuery);
			// Only whether the query runs matters; the result set is not read.
			stmt.executeQuery();
		} catch (SQLException e) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30827", e);
			return false;
		} catch (Exception e) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30827", e);
			return false;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}

				// putConnection closes the connection, which is how it goes back to the pool; this
				// runs on success and failure alike, and errors here are only logged.
				pool.putConnection(conn);
			} catch (Exception e) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40058", e, e.getMessage());
			}
		}

		// The exit is logged only on the success path, since both catch blocks return early.
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		return true;
	}

	/**
	 * Check if Database driver belong to DBA role i.e. check if Database driver
	 * has Administrator privileges.
	 * 
	 */
	public boolean hasPrevileges(java.util.Map context) {
		String methodName = CSSLog.getMethodName("hasPrevileges");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

		ConnectionPoolIF pool = null;
		Connection c = null;
		PreparedStatement stmt = null;
		try {
			pool = ConnectionPoolManager.getConnectionPool(context, this);
			c = pool.getConnection();
			String validateQuery = "";

			if (m_vendor.equals(VENDOR_ORACLE)) {
				validateQuery = "select USERNAME from DBA_USERS where ACCOUNT_STATUS = 'OPEN'";
			} else if (m_vendor.equals(VENDOR_DB2)) {
				validateQuery = "SELECT DISTINCT GRANTEE as USERNAME FROM SYSIBM.SYSDBAUTH";
			} else if (m_vendor.equals(VENDOR_SQL)) {
				validateQuery = "SELECT NAME as USERNAME FROM MASTER.DBO.SYSLOGINS WHERE NAME IS NOT NULL";
			}
			// The outcome depends only on whether this query executes; its rows are never read.
			stmt = c.prepareStatement(validateQuery);
			stmt.executeQuery();

		} catch (CSSException e) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30828", e);
			return false;
		} catch (SQLException e) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30828", e);
			return false;
		} catch (Exception e) {
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30828", e);
			return false;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				pool.putConnection(c);
			} catch (Exception e) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40058", e, e.getMessage());
			} finally {
				// Unlike isConnectable, the exit is logged here on every path, because it sits in
				// a nested finally.
				CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
			}
		}
		return true;
	}

	/**
	 * Compare if two data provider descriptors denote the same provider, which
	 * means their types and names are the same.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (o instanceof DatabaseDescriptor) {
			DatabaseDescriptor rhs = (DatabaseDescriptor) o;
			// Vendor and name are joined into one string on each side, so URL, credentials and
			// pool settings play no part in equality.
			return (m_vendor + m_name).equals(rhs.m_vendor + rhs.m_name);
		}
		return false;
	}

	public String getDriverName() {
		return m_driverName;
	}

	public String getName() {
		return m_name;
	}

	public String getPassword() {
		return m_password;
	}

	public String getURL() {
		return m_url;
	}

	public String getUserName() {
		return m_userName;
	}

	public String getDatabaseName() {
		return m_databaseName;
	}

	/**
	 * Getter methods for connection pool properties like initial-size,
	 * max-size, grow, idle-time, eviction-cycle, trace, trace-location.
	 */
	public int getInitialCount() {
		return m_initialCount;
	}

	public int getMaxSize() {
		return m_maxSize;
	}

	public boolean getGrow() {
		return m_grow;
	}

	public int getIdleTime() {
		return m_idleTime;
	}

	public int getEvictionCycle() {
		return m_evictionCycle;
	}

	public boolean getTrace() {
		return m_trace;
	}

	public String getTraceLocation() {
		return m_traceLocation;
	}

	/**
	 * Setter methods for connection pool properties like initial-size,
	 * max-size, grow, idle-time, eviction-cycle, trace.
	 */
	public void setInitialCount(int count) {
		m_initialCount = count;
	}

	public void setMaxSize(int maxSize) {
		m_maxSize = maxSize;
	}

	public void setGrow(boolean grow) {
		m_grow = grow;
	}

	public void setIdleTime(int idleTime) {
		m_idleTime = idleTime;
	}

	public void setEvictionCycle(int evictionCycle) {
		m_evictionCycle = evictionCycle;
	}

	public void setTrace(boolean trace) {
		m_trace = trace;
	}

	private String m_name;
	/**
	 * Selects the driver, URL and queries used for this descriptor.
	 */
	private String m_vendor;
	private String m_driverName;
	private String m_url;
	private String m_userName;
	private String m_password;
	private String m_databaseName;

	// Default values of properties.
	private int m_initialCount = 20;
	/**
	 * Defaults hold until a setter changes them, and a change only matters if made before
	 * ConnectionPoolManager builds this descriptor's pool, since ConnectionPool reads these values
	 * once in its constructor.
	 */
	private int m_maxSize = 50;
	private boolean m_grow = false;
	private int m_idleTime = 300;
	private int m_evictionCycle = 60;
	private boolean m_trace = false;
	/**
	 * Only this initializer sets it in this class, so the pool always receives an empty trace
	 * location.
	 */
	private String m_traceLocation = "";
}
