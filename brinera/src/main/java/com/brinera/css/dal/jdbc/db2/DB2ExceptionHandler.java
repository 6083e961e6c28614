/*
 * Translates DB2 SQLExceptions into DAL exceptions by vendor error code, so callers can catch a
 * specific subtype instead of parsing driver messages.
 */
package com.brinera.css.dal.jdbc.db2;

import com.brinera.css.dal.DALException;
import com.brinera.css.dal.DALUniqueConstraintException;
import com.brinera.css.dal.jdbc.ExceptionHandler;

import java.sql.SQLException;

public class DB2ExceptionHandler implements ExceptionHandler {

	/**
	 * Maps DB2 error codes to DAL exceptions; always throws.
	 */
	public void handle(SQLException e) throws DALException {
		int dbErrCode = e.getErrorCode();
		// Example: code -302 gives a plain DALException reporting "Value too long"; any unmatched
		// code keeps the driver's message.
		switch (dbErrCode) {
			case -803:
				throw new DALUniqueConstraintException(e);
			case -302:	
				throw new DALException(e, "Value too long");
			default :
				throw new DALException(e);
		}
	}
}
