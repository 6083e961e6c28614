/*
 * A DALException subtype built from a single SQLException, which the base class stores.
 */
package com.brinera.css.dal;

import java.sql.SQLException;

public class DALCommunicationException extends DALException {

	public DALCommunicationException(SQLException e) {
		super(e);
	}


}
