package weblogic.jdbc.sqlserver;

import com.brinera.stubs.db.VendorDriver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the application server's SQL Server JDBC driver (named by string in
 * spi.impl.db.util.DatabaseDescriptor). Takes "jdbc:weblogic:sqlserver://host:port;DatabaseName=name"
 * and connects to the H2 database stand-in at host:port, database name, in H2's MSSQLServer mode.
 * H2 has one database per connection, so three-part names are mapped onto schemas of that database:
 * "[name].dbo.T" (the connection's own database) becomes "DBO.T", and the server-wide
 * "master.dbo.T" becomes "MASTER.T".
 */
public class SQLServerDriver extends VendorDriver {

	private static final Pattern DATABASE_DBO = Pattern.compile("(\\[[^\\]]+\\]|\\b\\w+)\\s*\\.\\s*(?:\\[dbo\\]|dbo)\\s*\\.",
			Pattern.CASE_INSENSITIVE);

	private static final List<String> SQL_METHODS = Arrays.asList("prepareStatement", "prepareCall", "nativeSQL", "execute",
			"executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch");

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public SQLServerDriver() {
		super("jdbc:weblogic:sqlserver:", "MSSQLServer");
	}

	protected String[] parse(String rest) {
		return hostPortDatabaseName(rest);
	}

	protected Connection wrap(Connection connection, String database) {
		return (Connection) mapNames(Connection.class, connection, database, null);
	}

	static String toH2(String sql, String database) {
		Matcher m = DATABASE_DBO.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1).replace("[", "").replace("]", "");
			String schema = name.equalsIgnoreCase(database) ? "DBO." : name.equalsIgnoreCase("MASTER") ? "MASTER." : m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(schema));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * A connection or statement whose SQL text is mapped by toH2 before H2 sees it.
	 */
	private static Object mapNames(Class<?> type, Object target, String database, Connection owner) {
		return Proxy.newProxyInstance(SQLServerDriver.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			String name = method.getName();
			if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.contains(name)) {
				args[0] = toH2((String) args[0], database);
			}
			if (owner != null && name.equals("getConnection")) {
				return owner;
			}
			Object result;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			return name.equals("createStatement") ? mapNames(Statement.class, result, database, (Connection) proxy) : result;
		});
	}
}
