package com.brinera.css.dal.jdbc.util;

/**
 * 
 *         This class will provide the db specific utils for CSS JDBC modules
 */
public class DB2util extends JDBCUtil {
}
