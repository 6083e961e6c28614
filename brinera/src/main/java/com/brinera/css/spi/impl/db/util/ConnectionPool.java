/*
 * Wraps one pooled DataSource built from a DatabaseDescriptor's URL, credentials and pool
 * settings, registered with DBPoolFactory under the descriptor's name. Callers borrow with
 * getConnection and give back with putConnection, which closes the connection.
 * terminateConnections shuts the DataSource down and drops the descriptor from
 * ConnectionPoolManager, which creates these objects and caches one per descriptor.
 */
package com.brinera.css.spi.impl.db.util;

import com.brinera.css.CSSException;
import com.brinera.css.log.CSSLog;
import com.brinera.db.pool.DBInfo;
import com.brinera.db.pool.DBPoolFactory;
import com.brinera.db.pool.DBPoolProperties;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import oracle.jdbc.pool.OracleDataSource;

class ConnectionPool implements ConnectionPoolIF {

	private static String CLASS_NAME = ConnectionPool.class.getName();

	/**
	 * Constructor
	 * 
	 * @throws CSSException
	 */
	ConnectionPool(java.util.Map context, DatabaseDescriptor d) throws CSSException {

		String methodName = CSSLog.getMethodName("ConnectionPool");
		long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, d);
		// Any failure while building the settings or the DataSource, runtime ones included, is
		// rethrown as a CSSException carrying the descriptor name and the cause's message, and the
		// exit is then not logged.
		try {
			m_descriptor = d;
			DBInfo dbInfo = new DBInfo(d.getURL(), d.getUserName(), d.getPassword());
			DBPoolProperties poolProp = new DBPoolProperties(d.getInitialCount(), d.getMaxSize(), d.getGrow(),
					d.getIdleTime(), d.getEvictionCycle(), d.getTrace(), d.getTraceLocation());
			connectionPool = DBPoolFactory.createDataSource(dbInfo, poolProp, null, d.getName());

		} catch (Exception e) {
			throw new com.brinera.css.CSSException(context, CLASS_NAME, methodName, "028", e, new Object[] { d.getName(), e.getMessage() });
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

	}

	/**
	 * A connection from this connection pool is checked out.
	 * 
	 */
	@Override
	public Connection getConnection() throws Exception {

		String methodName = CSSLog.getMethodName("getConnection");

		if (CSSLog.isTraceEnabled()) {
			CSSLog.trace(null, CLASS_NAME, methodName, "EPMCSS-40021", DBPoolFactory.getPoolDisplayInfo(m_descriptor.getName()));
		}

		return connectionPool.getConnection();
	}

	/**
	 * A connection is returned to this connection pool.
	 * 
	 */
	@Override
	public void putConnection(Connection connection) throws Exception {
		// A null connection is ignored; otherwise closing it is the only step taken to hand it
		// back.
		if (connection != null)
			connection.close();
	}

	/**
	 * Get the Database descriptor,
	 * 
	 */
	@Override
	public DatabaseDescriptor getDatabaseDescriptor() {
		return m_descriptor;
	}

	/**
	 * Close all database connections in this connection pool, and close the
	 * pool itself.
	 * 
	 */
	@Override
	public void terminateConnections() throws Exception {

		String methodName = CSSLog.getMethodName("terminateConnections");
		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

		try {
			// An Oracle DataSource can be closed directly; any other kind is removed from
			// DBPoolFactory by the descriptor's name.
			if (connectionPool instanceof OracleDataSource) {
				((OracleDataSource) connectionPool).close();
			} else {
				// For other vendors, can use DBPoolFactory removeDataSource()
				// method
				DBPoolFactory.removeDataSource(m_descriptor.getName(), null);
			}
			// Dropping the manager's entry makes the next getConnectionPool for this descriptor
			// build a new pool; if the close step throws, this line is skipped and the entry
			// stays.
			ConnectionPoolManager.removeConnection(m_descriptor);
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * The actual database connection pool.
	 */
	DataSource connectionPool;
	private DatabaseDescriptor m_descriptor;
}
