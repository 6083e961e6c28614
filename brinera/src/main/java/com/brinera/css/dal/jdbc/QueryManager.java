package com.brinera.css.dal.jdbc;

import com.brinera.css.dal.DALException;
import com.brinera.css.dal.jdbc.wrapper.CSSConnection;
import com.brinera.css.store.SQLRepository;

import java.sql.Connection;
import java.util.Map;

public interface QueryManager {
	
	 public static final SQLRepository sqlRep = null;
	 /**
	  * '*' in CSS patterns corresponds to '%', the SQL LIKE wildcard.
	  */
	 public static final char CSS_GLOBAL_WILDCARD = '*';
	 public static final char SQL_GLOBAL_WILDCARD = '%';
	 /**
	  * Maximum number of values to place in one SQL IN list.
	  */
	 public static final int IN_CLAUSE_LIMIT = 1000; 
	 /**
	  * Gets a new CSSConnection
	  *
	  * @return cSSConnection
	  */
	 public CSSConnection getConnection(Map map) throws DALException;
	 
	 /**
	  * Gets a connection from the datasource
	  *
	  * @return Connection
	  */
	 public Connection getValidatedConnection(Map map) throws DALException;
	 
	 /**
	  * returns the connection to the pool by logically
	  * closing the wrapper db connection.
	  * 
	  * @param con cSSConnection
	  */
	 public void closeConnection(CSSConnection con);

}
