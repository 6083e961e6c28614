/*
 * Thrown by the error-code handlers for DB2 code -803 and SQL Server code 2627.
 */
package com.brinera.css.dal;

import java.sql.SQLException;

public class DALUniqueConstraintException extends DALException {
	
	public DALUniqueConstraintException(SQLException e) {		
		super(e);
	}
}
