package com.brinera.css.spi.impl.db.util;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public final class DatabaseUtility {

	private static final String EMPTY_STRING = "";
	
    /**
	 * Bind the Integer and String parameters to the prepared statement;
	 * null and other values are skipped.
	 * 
	 * @param stmt
	 * @param parameters
	 */
	public static final PreparedStatement setString(PreparedStatement stmt, Object[] parameters)
            throws SQLException
    {
    	// A null array binds nothing and returns the statement as given.
    	if (parameters == null)
    		return stmt;
    	
    	Object param;
    	for (int i = 0; i < parameters.length; i++)
    	{
    		param = parameters[i];
    		if (param != null)
    		{
    			// JDBC indexes start at 1, so parameters[0] binds to the first placeholder.
    			if (param instanceof Integer)
        			stmt.setInt(i+1, ((Integer)param).intValue());
    			if (param instanceof String)
        			stmt.setString(i+1, (String)param);
    		}
    	}
    	return stmt;
    }
}
