package com.brinera.css.dal.jdbc.wrapper;

import com.brinera.css.dal.DALException;
import com.brinera.css.dal.jdbc.ExceptionHandler;
import com.brinera.css.dal.jdbc.QueryManager;
import com.brinera.css.log.CSSLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class on Connection to ensure that connection objects destroyed due to
 * communication failures are reconnected.
 * This class is used intenally by the DAL and will not be seen in the DAL API. To
 * use this class, DAL has to provide QueryManager an implementation of {@link ExceptionHandler}.
 */
public class CSSConnection {

	/** Class name. */
    private static final String CLASS_NAME =
        CSSConnection.class.getName();

	//wrapper jdbc connection object.
	private Connection conn = null;
    //implementation of listener for DAL connectivity errors
	private ExceptionHandler handler = null;
	//auto-commit mode last set through this wrapper
	private boolean autoCommitMode = true;

	/** QueryManager with which the wrapper connection has registered with. */
	private QueryManager queryManager = null;
	
	/**
	 * Constructor.
	 * @param context
	 * @param queryManager
	 * @param connection
	 * @param exceptionHandler
	 */
	public CSSConnection(Map context, QueryManager queryManager, Connection connection, ExceptionHandler exceptionHandler){
		String methodName = CSSLog.getMethodName("CSSConnection");
		this.conn = connection;
		this.queryManager = queryManager;
		try{
			// Every wrapper starts in auto-commit mode, whatever mode the connection arrived in. A
			// failure here is only logged, so construction never throws.
			conn.setAutoCommit(true);
		}catch(SQLException sqle){
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09057", sqle, sqle.getMessage());
		}
		this.handler = exceptionHandler;
	}

	/**
	 * Changes connection's auto-commit setting.
	 * @param autoCommit
	 * @throws DALException
	 */
	public synchronized void setAutoCommit(boolean autoCommit) throws DALException{
		try{
			conn.setAutoCommit(autoCommit);
			autoCommitMode = autoCommit;
		}catch(SQLException sqle){
			// The handler decides what happens. It may throw a DALException; if it returns, the
			// setting is left as it was and the call ends quietly.
			handler.handle(sqle);
		}
	}

	/**
	 * Gets connection's auto-commit setting.
	 * @return true/false
	 * @throws DALException
	 */
	public boolean getAutoCommit() throws DALException{
		try{
			return conn.getAutoCommit();
		}catch(SQLException sqle){
			handler.handle(sqle);
			// Reached only when the handler returns without throwing. True matches the mode set in
			// the constructor.
			return true;
		}
	}

	/**
	 * Rollback pending transactions.
	 * @throws DALException
	 */
	public void rollback() throws DALException{
		try{
			conn.rollback();
		}catch(SQLException sqle){
			handler.handle(sqle);
		}
	}

	/**
	 * Returns a wrapper jdbc statement object over a native statement object.
	 * @param key
	 * @return wrapper jdbc statement
	 * @throws DALException
	 */
	public CSSStatement getStatement(String key) throws DALException{
		Statement stmt = null;
		try{
			stmt = conn.createStatement();
		}catch(SQLException sqle){
			handler.handle(sqle);
		}
		// If creating the statement failed and the handler returned, this wrapper holds a null
		// statement; CSSStatement.close skips null.
		return new CSSStatement(this, handler, stmt);

	}

	/**
	 * Returns a wrapper jdbc preparedstatement object over a native preparedstatement object for the
	 * specified sql.
	 * @param context
	 * @param key
	 * @param sql
	 * @return wrapper jdbc preparedstatement
	 * @throws DALException
	 */
	public CSSPreparedStatement getPreparedStatement(Map context, String key, String sql) throws DALException{
		PreparedStatement stmt = null;
		try{
			stmt = conn.prepareStatement(sql);
		}catch(SQLException sqle){
			handler.handle(sqle);
		}
		return new CSSPreparedStatement(context, this, handler, stmt, sql);

	}
	
	/**
	 * Commits all transactions performed by this connection.
	 * @throws DALException.
	 */
	public void commit() throws DALException{
		try{
			conn.commit();
		}catch(SQLException sqle){
			handler.handle(sqle);
		}
	}

	/**
	 * Closes the specified jdbc connection.
	 * @throws DALException
	 */
	public void close() throws DALException{
		String methodName = CSSLog.getMethodName("close");
		try{
			// Close failures are logged with a fresh context and never passed to the handler, so
			// this method never throws despite its signature.
			conn.close();
		}catch(SQLException sqle){
			CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10344", sqle, new String[]{ sqle.getMessage() });
		}
	}

	/**
	 * Attempts to establish a new connection to the databasein case the current 
	 * connection to the database has gone bad.
	 * @param context
	 * @return
	 * @throws DALException
	 */
	public Connection retryConnection(Map context) throws DALException{
		// The old connection is closed first, and a failed close is only logged. The new
		// connection replaces the field, so every later statement from this wrapper uses it.
		close();
		conn = queryManager.getValidatedConnection(context);
		try{
			conn.setAutoCommit(autoCommitMode);
		}catch(SQLException sqle){
			handler.handle(sqle);
		}
		return conn;
	}
	
	
	
}
