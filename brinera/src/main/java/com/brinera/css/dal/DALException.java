/*
 * Checked exception that wraps a SQLException; its message is the explicit text if one was given,
 * otherwise the wrapped exception's message.
 */
package com.brinera.css.dal;

import java.sql.SQLException;

public class DALException extends Exception {
	private Throwable sqlEx = null;
	private String errMsg = null;

	public DALException(SQLException e) {
		super();
		sqlEx= e;
	} 

	public DALException(SQLException e, String msg) {
		super();
		sqlEx= e;
	    errMsg = msg;
	} 
	
	public Throwable getSqlEx() {
		return sqlEx;
	}
	
	/**
	 * Example: DALException(e, "Value too long") reports that text, while DALException(e) reports
	 * e's own message.
	 */
	public String getMessage() {
		if (errMsg == null) {
			return sqlEx.getMessage();
		}
		return errMsg;
	}
}
