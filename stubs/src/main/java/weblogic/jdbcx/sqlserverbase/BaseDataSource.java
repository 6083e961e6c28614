package weblogic.jdbcx.sqlserverbase;

import com.brinera.stubs.db.VendorDataSource;

import weblogic.jdbc.sqlserver.SQLServerDriver;

/**
 * Stand-in for the application server's SQL Server base data source (db.pool.DBPoolFactory sets its
 * server, port, user, password, extended options "DatabaseName=name" and login timeout). Connects
 * through the SQL Server driver stand-in to the H2 database stand-in.
 */
public class BaseDataSource extends VendorDataSource {

	public BaseDataSource() {
		super("jdbc:weblogic:sqlserver:", new SQLServerDriver());
	}
}
