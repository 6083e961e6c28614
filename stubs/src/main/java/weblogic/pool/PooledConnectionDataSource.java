/*
 * Setter values sit in fields and take effect only when the first getConnection builds the cache.
 * A monitor stays in the static map under the name setDataSourceName derives until close or a
 * later setDataSourceName removes it.
 */
package weblogic.pool;

import com.brinera.stubs.db.AbstractDataSource;
import com.brinera.stubs.db.ConnectionCache;
import com.brinera.stubs.db.VendorDataSource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.ConnectionPoolDataSource;

/**
 * Stand-in for the application server's pooled data source (extended by db.pool.DBPooledDataSource):
 * a pool over the vendor ConnectionPoolDataSource given to setDataSourceName, sized by its setters,
 * opened on the first getConnection. Its monitor (getMonitor) is found under
 * "dataSourceName-user", the user being that of the vendor data source.
 */
public class PooledConnectionDataSource extends AbstractDataSource {

	private static final Map<String, ConnectionPoolMonitor> MONITORS = new ConcurrentHashMap<>();

	private String dataSourceName;
	private String monitorName;
	private ConnectionPoolDataSource source;
	private String description;
	private String poolName;
	private int initialPoolSize;
	private int minPoolSize;
	private int maxPoolSize;
	private int maxIdleTime;
	private int propertyCycle;
	private boolean tracing;
	private ConnectionCache cache;
	private boolean closed;

	public static ConnectionPoolMonitor getMonitor(String name) {
		return MONITORS.get(name);
	}

	public synchronized void setDataSourceName(String name, ConnectionPoolDataSource source) {
		if (monitorName != null) {
			MONITORS.remove(monitorName);
		}
		this.dataSourceName = name;
		this.source = source;
		String user = source instanceof VendorDataSource ? ((VendorDataSource) source).getUser() : null;
		// With name pool1 and vendor user app, the key is pool1-app; a source that is not a
		// VendorDataSource, or has no user, gives just pool1.
		monitorName = user == null ? name : name + "-" + user;
		MONITORS.put(monitorName, new ConnectionPoolMonitor(this));
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public void setInitialPoolSize(int size) {
		initialPoolSize = size;
	}

	public void setMinPoolSize(int size) {
		minPoolSize = size;
	}

	public void setMaxPoolSize(int size) {
		maxPoolSize = size;
	}

	public void setMaxIdleTime(int seconds) {
		maxIdleTime = seconds;
	}

	public void setPropertyCycle(int seconds) {
		propertyCycle = seconds;
	}

	public void setTracing(boolean tracing) {
		this.tracing = tracing;
	}

	public Connection getConnection() throws SQLException {
		ConnectionCache c;
		synchronized (this) {
			if (closed || source == null) {
				throw new SQLException("Pool " + getName() + (closed ? " is closed" : " has no data source"));
			}
			if (cache == null) {
				cache = new ConnectionCache(source::getPooledConnection, initialPoolSize, minPoolSize, maxPoolSize, maxIdleTime,
						propertyCycle);
			}
			c = cache;
		}
		Connection connection = c.getConnection();
		trace("connection handed out, " + c.active() + " active of " + c.size());
		return connection;
	}

	public Connection getConnection(String user, String password) throws SQLException {
		throw new SQLFeatureNotSupportedException("Pool " + getName() + " serves the user of its data source only");
	}

	/**
	 * Closes the pool and drops its monitor.
	 */
	public synchronized void close() {
		closed = true;
		MONITORS.remove(monitorName);
		if (cache != null) {
			cache.close();
		}
		trace("closed");
	}

	synchronized String getName() {
		return poolName != null ? poolName : dataSourceName;
	}

	synchronized ConnectionCache getCache() {
		return cache;
	}

	synchronized int getInitialPoolSize() {
		return initialPoolSize;
	}

	synchronized int getMinPoolSize() {
		return minPoolSize;
	}

	synchronized int getMaxPoolSize() {
		return maxPoolSize;
	}

	private void trace(String message) {
		PrintWriter out = getLogWriter();
		if (tracing && out != null) {
			out.println("pool " + getName() + ": " + message);
			out.flush();
		}
	}
}
