package weblogic.jdbcx.db2;

import weblogic.jdbcx.db2base.BaseDataSource;

/**
 * Stand-in for the application server's DB2 data source (created by db.pool.DBPoolFactory); the
 * work is in its base data source stand-in.
 */
public class DB2DataSource extends BaseDataSource {
}
