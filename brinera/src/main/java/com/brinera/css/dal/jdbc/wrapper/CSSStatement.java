package com.brinera.css.dal.jdbc.wrapper;

import com.brinera.css.dal.DALCommunicationException;
import com.brinera.css.dal.DALException;
import com.brinera.css.dal.jdbc.ExceptionHandler;
import com.brinera.css.log.CSSLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper class to ensure that jdbc statement objects are recreated 
 * in case of connection failures.
 * This class is used intenally by the DAL and will not be seen in the DAL API. To
 * use this class, DAL has to provide QueryManager an implementation of {@link ExceptionHandler}.
 */
public class CSSStatement {

	/** Wrapped statement object. */
	private Statement stmt = null;
	
	/** Wrapper connection object. */
	private CSSConnection conn = null;
	
	/** Exception handler. */
	private ExceptionHandler handler = null;
	
	/** Class name. */
	private static final String CLASS_NAME =
		CSSStatement.class.getName();

	/**
	 * Constructor.
	 * @param wrapperConn
	 * @param handler
	 * @param stmt
	 */
	public CSSStatement(CSSConnection wrapperConn, ExceptionHandler handler, Statement stmt){
		this.conn = wrapperConn;
		this.handler = handler;
		// stmt may be null if the connection failed to create it and the handler returned; close
		// tolerates that.
		this.stmt = stmt;
	}
	
	/**
	 * Closes the underlying statement.
	 */
	public void close(){
		String methodName =
            CSSLog.getMethodName("close");
		try{
			if(stmt!=null)
				stmt.close();
		}catch(SQLException sqle){
			CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10347", sqle, new String[]{sqle.getMessage()});
		}
	}
	
	/**
	 * Executes the specified query.
	 * @param context
	 * @param sql
	 * @return
	 * @throws DALException
	 */
	public CSSResultSet executeQuery(Map context, String sql) throws DALException{
		String methodName =
            CSSLog.getMethodName("executeQuery");
		long entryTime = CSSLog.entering(context, CLASS_NAME,
				methodName, sql);
		try{
			// A communication failure gets one retry on a fresh connection. Any other handled
			// error returns null if the handler returns.
			return new CSSResultSet(stmt.executeQuery(sql), handler);
		}catch(SQLException sqle){
			CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40054", sqle, sqle.getMessage());
			try{
			    handler.handle(sqle);
				return null;
			}catch(DALCommunicationException dc){
				return retryQuery(context, sql);
			}		
		}finally{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}
	
	/**
	 * Executes the specified update.
	 * @param context
	 * @param sql
	 * @return
	 * @throws DALException
	 */
	public int executeUpdate(Map context, String sql) throws DALException{
		String methodName =
            CSSLog.getMethodName("executeUpdate");
		long entryTime = CSSLog.entering(context, CLASS_NAME,
				methodName, sql);
		// Stays 0 on every failure path, takes the retry's count when it succeeds, and is the value logged on exit.
		int updatedRecords = 0;
		try{
		     updatedRecords = stmt.executeUpdate(sql);
		}catch(SQLException sqle){
			CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40054", sqle, sqle.getMessage());
			try{
			    handler.handle(sqle);
			    return 0;
			}catch(DALCommunicationException dc){
				updatedRecords = retryUpdate(context, sql);
				return updatedRecords;
			}		
		}finally{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Integer.valueOf(updatedRecords));
		}
		return updatedRecords;
	}

	private int retryUpdate(Map context, String sql) throws DALException{
		try{
			close();
			Connection actualConn = conn.retryConnection(context);
			stmt = actualConn.createStatement();
			return stmt.executeUpdate(sql);
		}catch(SQLException sqle){
			handler.handle(sqle);
			return 0;
		}
	}
	
	/**
	 * Retry query.
	 * @param context
	 * @param sql
	 * @return
	 * @throws DALException
	 */
	public CSSResultSet retryQuery(Map context, String sql) throws DALException{
		String methodName =
            CSSLog.getMethodName("retryQuery");
		long entryTime = CSSLog.entering(context, CLASS_NAME,
				methodName, sql);
			try{
				//close statement
				close();
				//get an active connection
				Connection actualConn = conn.retryConnection(context);
				//recreate statement against the SQL
				stmt = actualConn.createStatement();
				return new CSSResultSet(stmt.executeQuery(sql), handler);
			}catch(SQLException sqle){
				// A failure of the retry itself is not retried again. Any exception from the
				// handler, including a communication one, propagates.
				handler.handle(sqle);
				return null;
			}finally{
				CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
			}	
	}
}
