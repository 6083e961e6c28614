package com.brinera.css.dal.jdbc.db2;

import com.brinera.css.dal.DALCommunicationException;
import com.brinera.css.dal.DALException;
import com.brinera.css.dal.jdbc.ExceptionHandler;
import com.brinera.css.dal.jdbc.QueryManager;
import com.brinera.css.dal.jdbc.wrapper.CSSConnection;
import com.brinera.css.log.CSSLog;
import com.brinera.hit.registry.datasource.SharedServicesDatabaseConnectionBuilder;
import com.brinera.hit.registry.exceptions.RegistryException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DB2Connection implements QueryManager {
	private static final String CLASS_NAME = DB2Connection.class.getName();

	/**
	 * Converts every acquisition failure into a DALException; it is also handed to each wrapper.
	 */
	ExceptionHandler handler = new DB2ExceptionHandler();

	public DB2Connection() throws DALException {
	}

	/**
	 * Gets a connection from the datasource wrapped in a CSSConnection.
	 * This method is synchronized.
	 */
	public synchronized CSSConnection getConnection(Map map) throws DALException {

		// Calls on one instance are serialized by synchronized; getValidatedConnection is not.
		String methodName = CSSLog.getMethodName("getConnection");
		long enterTime = CSSLog.entering(map, CLASS_NAME, methodName);

		Connection con = null;
		try {

			// acquires a connection
			con = SharedServicesDatabaseConnectionBuilder.getConnection();
		} catch (SQLException ex) {
			// this method throws the handled SQLException
			handler.handle(ex);
		} catch (RegistryException e) {
			// registry failures are reported as communication errors
			throw new DALCommunicationException(new SQLException(e));
		} finally {
			// The exit is logged even when acquiring the connection fails.
			CSSLog.exiting(map, CLASS_NAME, methodName, enterTime);
		}

		// con is non-null here only because the handler always throws on failure. The wrapper
		// keeps this manager and the handler.
		return new CSSConnection(map, this, con, handler);

	}

	/**
	 * Gets a connection from the datasource
	 * 
	 * @return Connection
	 */
	public Connection getValidatedConnection(Map map) throws DALException {

		Connection con = null;
		try {

			// acquires a connection
			con = SharedServicesDatabaseConnectionBuilder.getConnection();
		} catch (SQLException ex) {
			// this method throws the handled SQLException
			handler.handle(ex);
		} catch (RegistryException e) {
			// registry failures are reported as communication errors
			throw new DALCommunicationException(new SQLException(e));
		}

		// Returns the raw connection without a wrapper or logging, so the caller must close it.
		return con;
	}

	/**
	 * returns the connection to the pool by logically closing the wrapper db
	 * connection.
	 * 
	 * @param con
	 *            cSSConnection
	 */
	public void closeConnection(CSSConnection con) {
		String methodName = CSSLog.getMethodName("closeConnection");
		try {
			if (con != null) {
				con.close();
			}
		} catch (DALException e) {
			// No context map is available here, so an empty one is logged. Close failures are
			// never rethrown.
			CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10344", e,
					new String[] { e.getMessage() });
		}
	}

}
