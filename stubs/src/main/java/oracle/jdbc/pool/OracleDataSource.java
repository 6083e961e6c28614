package oracle.jdbc.pool;

import com.brinera.stubs.db.AbstractDataSource;
import com.brinera.stubs.db.ConnectionCache;
import com.brinera.stubs.db.PooledHandle;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import oracle.jdbc.driver.OracleDriver;

/**
 * Stand-in for the Oracle JDBC data source (db.pool.DBPoolFactory, spi.impl.db.util.ConnectionPool):
 * connects through the Oracle driver stand-in to its URL. With connection caching enabled,
 * getConnection serves its user from a cache sized by the cache properties InitialLimit, MinLimit,
 * MaxLimit, InactivityTimeout and PropertyCheckInterval (seconds); close() closes the cache.
 */
public class OracleDataSource extends AbstractDataSource {

	private static final OracleDriver DRIVER = new OracleDriver();

	private String url;
	private String user;
	private String password;
	private boolean cachingEnabled;
	private Properties cacheProperties = new Properties();
	private ConnectionCache cache;
	private boolean closed;

	public void setURL(String url) {
		this.url = url;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setConnectionCachingEnabled(boolean enabled) {
		cachingEnabled = enabled;
	}

	public void setConnectionCacheProperties(Properties properties) {
		cacheProperties = properties;
	}

	public Connection getConnection() throws SQLException {
		if (!cachingEnabled) {
			return getConnection(user, password);
		}
		ConnectionCache c;
		synchronized (this) {
			if (closed) {
				throw new SQLException("Connection cache is closed", "08003");
			}
			if (cache == null) {
				cache = new ConnectionCache(() -> new PooledHandle(getConnection(user, password)), limit("InitialLimit"),
						limit("MinLimit"), limit("MaxLimit"), limit("InactivityTimeout"), limit("PropertyCheckInterval"));
			}
			c = cache;
		}
		return c.getConnection();
	}

	public Connection getConnection(String user, String password) throws SQLException {
		Properties info = new Properties();
		if (user != null) {
			info.setProperty("user", user);
		}
		if (password != null) {
			info.setProperty("password", password);
		}
		Connection connection = DRIVER.connect(url, info);
		if (connection == null) {
			throw new SQLException("Not an Oracle thin URL: " + url);
		}
		return connection;
	}

	public synchronized void close() {
		closed = true;
		if (cache != null) {
			cache.close();
		}
	}

	/**
	 * In this stub an unset cache property reads as 0, unlike the implicit connection cache of
	 * Oracle's data source, where an unset MaxLimit leaves the cache without an upper limit.
	 */
	private int limit(String name) {
		return Integer.parseInt(cacheProperties.getProperty(name, "0").trim());
	}
}
