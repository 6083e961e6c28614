package weblogic.jdbc.db2;

import com.brinera.stubs.db.VendorDriver;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in for the application server's DB2 JDBC driver (named by string in
 * spi.impl.db.util.DatabaseDescriptor). Takes "jdbc:weblogic:db2://host:port;DatabaseName=name" and
 * connects to the H2 database stand-in at host:port, database name, in H2's DB2 mode.
 */
public class DB2Driver extends VendorDriver {

	static {
		try {
			DriverManager.registerDriver(new DB2Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public DB2Driver() {
		super("jdbc:weblogic:db2:", "DB2");
	}

	protected String[] parse(String rest) {
		return hostPortDatabaseName(rest);
	}
}
