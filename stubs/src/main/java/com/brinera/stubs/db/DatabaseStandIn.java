package com.brinera.stubs.db;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.h2.tools.Server;

/**
 * Stand-in (stubs module) for the Oracle, SQL Server and DB2 servers whose accounts the external
 * database provider (spi.impl.db) reads: one H2 TCP server on localhost holding three in-memory
 * databases, one per vendor in its compatibility mode, each filled by its setup script
 * (oracle-accounts.sql, mssql-accounts.sql, db2-accounts.sql beside this class). The vendor driver
 * stand-ins reach them at localhost:port with the Oracle SID or the database name.
 * <p>
 * Settings (system properties): dbstandin.port (default 9092; 0 takes a free port),
 * dbstandin.oracle.sid (ORCL), dbstandin.mssql.database (CSSDB), dbstandin.db2.database (SAMPLE).
 */
public final class DatabaseStandIn {

	private static final Set<String> CREATED = ConcurrentHashMap.newKeySet();

	private DatabaseStandIn() {
	}

	public static void main(String[] args) throws SQLException {
		String sid = System.getProperty("dbstandin.oracle.sid", "ORCL");
		String mssql = System.getProperty("dbstandin.mssql.database", "CSSDB");
		String db2 = System.getProperty("dbstandin.db2.database", "SAMPLE");
		Server server = start(Integer.getInteger("dbstandin.port", 9092), sid, mssql, db2);
		System.out.println("Database stand-in on localhost:" + server.getPort() + " (Oracle SID " + sid + ", SQL Server database "
				+ mssql + ", DB2 database " + db2 + ")");
	}

	/**
	 * Creates and fills the three databases (once per JVM), then starts a TCP server (local
	 * connections only). The databases live until the JVM ends; remote clients cannot create others.
	 */
	public static Server start(int port, String oracleSid, String mssqlDatabase, String db2Database) throws SQLException {
		create(oracleSid, "Oracle", "oracle-accounts.sql");
		create(mssqlDatabase, "MSSQLServer", "mssql-accounts.sql");
		create(db2Database, "DB2", "db2-accounts.sql");
		return Server.createTcpServer("-tcpPort", String.valueOf(port)).start();
	}

	private static void create(String name, String mode, String script) throws SQLException {
		String database = name.toUpperCase(Locale.ROOT);
		if (!CREATED.add(database)) {
			return;
		}
		// the creating user is H2's first administrator; nobody knows its password
		byte[] secret = new byte[24];
		new SecureRandom().nextBytes(secret);
		String url = "jdbc:h2:mem:" + database + ";MODE=" + mode + ";DB_CLOSE_DELAY=-1";
		try (Connection c = DriverManager.getConnection(url, "STANDIN_SETUP", Base64.getEncoder().encodeToString(secret));
				Statement s = c.createStatement()) {
			s.execute("RUNSCRIPT FROM 'classpath:/com/brinera/stubs/db/" + script + "'");
		}
	}
}
