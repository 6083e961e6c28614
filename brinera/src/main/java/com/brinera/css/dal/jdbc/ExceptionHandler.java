/*
 * Converts a SQLException into a DALException; both implementations shown always throw.
 */
package com.brinera.css.dal.jdbc;

import com.brinera.css.dal.DALException;

import java.sql.SQLException;

public interface ExceptionHandler {
	public void handle(SQLException e) throws DALException;
}
