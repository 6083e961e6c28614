package weblogic.jdbcx.sqlserver;

import weblogic.jdbcx.sqlserverbase.BaseDataSource;

/**
 * Stand-in for the application server's SQL Server data source (created by db.pool.DBPoolFactory);
 * the work is in its base data source stand-in.
 */
public class SQLServerDataSource extends BaseDataSource {
}
