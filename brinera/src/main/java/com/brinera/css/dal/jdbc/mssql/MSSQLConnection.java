package com.brinera.css.dal.jdbc.mssql;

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

import weblogic.jdbcx.sqlserver.SQLServerDataSource;

public class MSSQLConnection implements QueryManager {	
	private static final String CLASS_NAME = MSSQLConnection.class.getName();
	
	SQLServerDataSource sds = null;
	/**
	 * The SQL Server handler; it throws a DALException for every error code it receives.
	 */
	ExceptionHandler handler = new SQLExceptionHandler();
	
	public MSSQLConnection() throws DALException {

	}

	
	/**
	 * Gets a connection from the datasource wrapped in a CSSConnection.
	 * This method is synchronized.
	 */
	public synchronized CSSConnection getConnection(Map map) throws DALException {
	
		String methodName = CSSLog.getMethodName("getConnection");
		// Calls on one instance are serialized by synchronized; getValidatedConnection is not, and
		// it skips entry and exit logging.
		long enterTime = CSSLog.entering(map, CLASS_NAME, methodName);
		
		Connection con = null;
		try {

			// acquires a connection
			con = SharedServicesDatabaseConnectionBuilder.getConnection();
		} catch (SQLException ex) {
			// this method throws the handled SQLException
			handler.handle(ex);
		}catch (RegistryException e) {
			// registry failures are reported as communication errors
			throw new DALCommunicationException(new SQLException(e));
		}finally {		
			// Logged in finally, so an exit is recorded even when acquisition throws.
			CSSLog.exiting(map , CLASS_NAME, methodName, enterTime);
		}

		
		// Reached with a connection only because the handler never returns normally. The wrapper
		// holds this manager for closing.
		return new CSSConnection (map,this, con, handler);
		
	}

	/**
	 * Gets a connection from the datasource
	 *
	 * @return Connection
	 */
	public Connection getValidatedConnection(Map map) throws DALException{
		
		Connection con = null;
		try {

			// acquires a connection
			con = SharedServicesDatabaseConnectionBuilder.getConnection();
		} catch (SQLException ex) {
			// this method throws the handled SQLException
			handler.handle(ex);
		}catch (RegistryException e) {
			// registry failures are reported as communication errors
			throw new DALCommunicationException(new SQLException(e));
		} 

		// The unwrapped connection goes straight to the caller, who must close it.
		return con;
	}
	
	/**
	 * returns the connection to the pool by logically
	 * closing the wrapper db connection.
	 * 
	 * @param con cSSConnection
	 */
	public void closeConnection(CSSConnection con) {
		String methodName = CSSLog.getMethodName("closeConnection");		
		try{
			if (con != null){
				con.close();
			}
		}catch (DALException e) {
			// Failures on close are only logged, under an empty map, and never passed up to the
			// caller.
			CSSLog.log(new HashMap(),CLASS_NAME, methodName,
				"EPMCSS-10344", e, new String[]{e.getMessage()});
		}
	}

}
