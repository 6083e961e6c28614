/*
 * Translates SQL Server SQLExceptions into DAL exceptions by vendor error code, mirroring the DB2
 * handler with SQL Server codes.
 */
package com.brinera.css.dal.jdbc.mssql;

import com.brinera.css.dal.DALException;
import com.brinera.css.dal.DALUniqueConstraintException;
import com.brinera.css.dal.jdbc.ExceptionHandler;

import java.sql.SQLException;

public class SQLExceptionHandler implements ExceptionHandler {

	/**
	 * Maps SQL Server error codes to DAL exceptions; always throws.
	 */
	public void handle(SQLException e) throws DALException {
		int dbErrCode = e.getErrorCode();
		// Every branch throws, so a caller that calls this from a catch block still leaves through
		// a DALException and never continues with a null connection.
		switch (dbErrCode) {
			case 2627:
				throw new DALUniqueConstraintException(e);
			case 8152:	
				throw new DALException(e, "Value too long");
			default :
				throw new DALException(e);
		}
	}
}
