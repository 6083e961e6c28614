/*
 * Wraps a SQLException in its own DALException subtype, so foreign-key constraint failures can be
 * caught separately.
 */
package com.brinera.css.dal;

import java.sql.SQLException;

public class DALForiegnConstraintException extends DALException
{
	public DALForiegnConstraintException(SQLException ex)
	{
		super(ex);
	}
}
