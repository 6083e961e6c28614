package com.brinera.css.dal.jdbc.wrapper;

import com.brinera.css.dal.DALException;
import com.brinera.css.dal.jdbc.ExceptionHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Wrapper class on ResultSet object.
 * Instantiated by the DAL. Will not be seen in the DAL API.
 */
public class CSSResultSet {

	/** The result set returned by the back end database. */
	private ResultSet rSet = null;
	
	/** Exception handler. */
	private ExceptionHandler handler = null;
	
	/**
	 * Constructor.
	 * @param rSet
	 * @param handler
	 */
	public CSSResultSet(ResultSet rSet, ExceptionHandler handler){
		this.rSet = rSet;
		this.handler = handler;
	}
	
	/**
	 * Retrieves the value of the designated column as an int.
	 * @param columnIndex
	 * @return
	 * @throws DALException
	 */
	public int getInt(int columnIndex) throws DALException{
		try{
			// Column indexes are 1-based as in JDBC. If the handler returns instead of throwing, 0
			// is returned, the same value as for SQL NULL.
			return rSet.getInt(columnIndex);
		}catch(SQLException sqle){
			handler.handle(sqle);
			return 0;
		}
	}
	
	/**
	 * Retrieves the value of the designated column as a long.
	 * @param columnIndex
	 * @return
	 * @throws DALException
	 */
	public long getLong(int columnIndex) throws DALException{
		try{
			return rSet.getLong(columnIndex);
		}catch(SQLException sqle){
			handler.handle(sqle);
			// As with getInt, 0 covers both a handled error and SQL NULL.
			return 0;
		}		
	}

	/**
	 * Retrieves the value of the designated column as a String.
	 * @param columnIndex
	 * @return
	 * @throws DALException
	 */
	public String getString(int columnIndex) throws DALException{
		try{
			return rSet.getString(columnIndex);
		}catch(SQLException sqle){
			handler.handle(sqle);
			// A null returned here cannot be told apart from a SQL NULL column.
			return null;
		}
	}
	
	/**
	 * Retrieves the value of the designated column as a java.sql.Timestamp object.
	 * @param columnIndex
	 * @return
	 * @throws DALException
	 */
	public Timestamp getTimestamp(int columnIndex) throws DALException{
		try{
			return rSet.getTimestamp(columnIndex);
		}catch(SQLException sqle){
			handler.handle(sqle);
			return null;
		}
	}
	
	/**
	 * Moves the cursor to the next row of this ResultSet object and returns true if the new current row is valid.
	 * @return
	 * @throws DALException
	 */
	public boolean next() throws DALException{
		try{
			return rSet.next();
		}catch(SQLException sqle){
			handler.handle(sqle);
			// false ends a read loop as if the rows were exhausted when the handler returns.
			return false;			
		}
	}
}
