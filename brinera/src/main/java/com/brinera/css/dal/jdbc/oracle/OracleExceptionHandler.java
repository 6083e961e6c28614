/*
 * Maps an Oracle SQLException's vendor error code to a DAL exception and always throws: 1 gives a
 * unique-constraint error, 12899 a "Value too long" error, and any other code a generic
 * DALException.
 */
package com.brinera.css.dal.jdbc.oracle;

import com.brinera.css.dal.DALException;
import com.brinera.css.dal.DALUniqueConstraintException;
import com.brinera.css.dal.jdbc.ExceptionHandler;

import java.sql.SQLException;

public class OracleExceptionHandler implements ExceptionHandler {

  public void handle(SQLException e) throws DALException {
    int dbErrCode = e.getErrorCode();
    switch (dbErrCode) {
    case 1:
      throw new DALUniqueConstraintException(e);
    case 12899:
      throw new DALException(e, "Value too long");
    default:
      throw new DALException(e);
    }
  }

}
