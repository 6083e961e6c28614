package com.brinera.css.dal.jdbc.util;

/**
 * SQL Server utils for the CSS JDBC modules: string literals built from search values are national
 * (N'...') literals, so values outside the database code page keep their characters.
 */
public class MSSQLUtil extends JDBCUtil {

	protected String getUnicodeString( String value ){
	  return "N'" + value;
	}
}
