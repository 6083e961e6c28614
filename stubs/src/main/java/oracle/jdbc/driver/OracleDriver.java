package oracle.jdbc.driver;

import com.brinera.stubs.db.VendorDriver;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Oracle thin JDBC driver (named by string in spi.impl.db.util.DatabaseDescriptor).
 * Takes "jdbc:oracle:thin:@host:port:sid" (also "@host:port/service" and "@//host:port/service") and
 * connects to the H2 database stand-in at host:port, database sid, in H2's Oracle mode.
 */
public class OracleDriver extends VendorDriver {

	private static final Pattern HOST_PORT_SID = Pattern.compile("(?://)?([^:/]+):(\\d+)[:/](.+)");

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public OracleDriver() {
		super("jdbc:oracle:thin:@", "Oracle");
	}

	protected String[] parse(String rest) {
		Matcher m = HOST_PORT_SID.matcher(rest);
		return m.matches() ? new String[] { m.group(1), m.group(2), m.group(3) } : null;
	}
}
