package com.brinera.stubs.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in support (stubs module): the common part of the vendor JDBC driver stand-ins. A driver
 * takes the URLs of its vendor and hands on to H2 (org.h2.Driver) over TCP at the host and port the
 * URL names, in the vendor's compatibility mode. Each database is an in-memory H2 database of the
 * database stand-in (DatabaseStandIn), named by the URL's SID / database name in upper case.
 */
public abstract class VendorDriver implements Driver {

	private final String prefix;
	private final String mode;

	protected VendorDriver(String prefix, String mode) {
		this.prefix = prefix;
		this.mode = mode;
	}

	/**
	 * Host, port and database name read from a URL that starts with this driver's prefix.
	 */
	protected abstract String[] parse(String rest) throws SQLException;

	/**
	 * Lets a vendor driver put its own handling around the H2 connection.
	 */
	protected Connection wrap(Connection connection, String database) {
		return connection;
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String[] hostPortDb = parse(url.substring(prefix.length()));
		if (hostPortDb == null) {
			throw new SQLException("Malformed URL: " + url, "08001");
		}
		String database = hostPortDb[2].toUpperCase(Locale.ROOT);
		String h2Url = "jdbc:h2:tcp://" + hostPortDb[0] + ":" + hostPortDb[1] + "/mem:" + database + ";MODE=" + mode;
		return wrap(org.h2.Driver.load().connect(h2Url, info == null ? new Properties() : info), database);
	}

	/**
	 * Reads the form "//host:port;DatabaseName=name[;key=value...]", the key in any case.
	 */
	protected static String[] hostPortDatabaseName(String rest) {
		String[] parts = rest.startsWith("//") ? rest.substring(2).split(";") : new String[] { "" };
		int colon = parts[0].lastIndexOf(':');
		for (int i = 1; colon > 0 && i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq > 0 && parts[i].substring(0, eq).trim().equalsIgnoreCase("DatabaseName")) {
				return new String[] { parts[0].substring(0, colon), parts[0].substring(colon + 1), parts[i].substring(eq + 1).trim() };
			}
		}
		return null;
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(prefix);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
