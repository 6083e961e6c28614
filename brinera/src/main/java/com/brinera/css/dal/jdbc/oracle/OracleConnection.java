/*
 * Hands out JDBC connections taken from SharedServicesDatabaseConnectionBuilder, wrapped in a
 * CSSConnection that carries the caller's context, this manager and an OracleExceptionHandler.
 * Builder SQL errors go through that handler and become DAL exceptions. Registry errors become
 * DALCommunicationException. getValidatedConnection returns the bare connection without the
 * wrapper, the logging or the lock. closeConnection logs close failures instead of throwing them.
 */
package com.brinera.css.dal.jdbc.oracle;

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

import oracle.jdbc.pool.OracleDataSource;

/**
 * Represents an Oracle connection, implements the QueryManager interface
 * 
 */
public class OracleConnection implements QueryManager {
  
  private static final String CLASS_NAME = OracleConnection.class.getName();
  
  /**
   * Default constructor
   * @throws DALException 
   */
  public OracleConnection() throws DALException {
  }

  OracleDataSource ods = null;
  
  /**
   * The same handler instance goes into every CSSConnection built here, so errors raised through a
   * wrapper are translated the same way.
   */
  ExceptionHandler handler = new OracleExceptionHandler();
  /**
   * Synchronized on this instance, so only one thread at a time fetches a connection through it;
   * exit is logged in finally even when an exception escapes.
   */
  public synchronized CSSConnection getConnection(Map context) throws DALException {
    String methodName = CSSLog.getMethodName("getConnection");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    Connection con = null;
    try {
      con = SharedServicesDatabaseConnectionBuilder.getConnection();
    } catch (SQLException e) {
      // OracleExceptionHandler.handle always throws, so the return below runs only with a
      // connection from the builder.
      this.handler.handle(e);
    } catch (RegistryException e) {
      // The registry failure is wrapped in a SQLException first because DALCommunicationException
      // is built from one.
      throw new DALCommunicationException(new SQLException(e));
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
    return new CSSConnection(context, this, con, this.handler);
  }
  
  public Connection getValidatedConnection(Map context) throws DALException {
    Connection con = null;
    try {
      con = SharedServicesDatabaseConnectionBuilder.getConnection();
    } catch (SQLException e) {
      this.handler.handle(e);
    } catch (RegistryException e) {
      throw new DALCommunicationException(new SQLException(e));
    }
    return con;
  }

  public void closeConnection(CSSConnection con) {
    String methodName = CSSLog.getMethodName("executeAction");
    try {
      if (con != null) {
        con.close();
      }
    } catch (DALException e) {
      // A fresh empty map serves as the logging context.
      CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10344", e, new String[] { e.getMessage() });
    }

  }

}
