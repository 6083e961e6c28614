package weblogic.jdbcx.db2base;

import com.brinera.stubs.db.VendorDataSource;

import weblogic.jdbc.db2.DB2Driver;

/**
 * Stand-in for the application server's DB2 base data source (db.pool.DBPoolFactory sets its server,
 * port, user, password, extended options "DatabaseName=name" and login timeout). Connects through
 * the DB2 driver stand-in to the H2 database stand-in.
 */
public class BaseDataSource extends VendorDataSource {

	public BaseDataSource() {
		super("jdbc:weblogic:db2:", new DB2Driver());
	}
}
