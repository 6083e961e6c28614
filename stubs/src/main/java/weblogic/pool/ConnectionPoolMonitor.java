/*
 * Reads its pool live on each call; the counts read zero until the first getConnection creates the
 * cache.
 */
package weblogic.pool;

import com.brinera.stubs.db.ConnectionCache;

/**
 * Stand-in for the application server's pool monitor (read by db.pool.DBPooledDataSource): the live
 * figures of one PooledConnectionDataSource.
 */
public class ConnectionPoolMonitor {

	private final PooledConnectionDataSource pool;

	ConnectionPoolMonitor(PooledConnectionDataSource pool) {
		this.pool = pool;
	}

	public String getName() {
		return pool.getName();
	}

	public int getPoolSize() {
		ConnectionCache cache = pool.getCache();
		return cache == null ? 0 : cache.size();
	}

	public int getNumActive() {
		ConnectionCache cache = pool.getCache();
		return cache == null ? 0 : cache.active();
	}

	public int getNumAvailable() {
		ConnectionCache cache = pool.getCache();
		return cache == null ? 0 : cache.available();
	}

	public int getMinPoolSize() {
		return pool.getMinPoolSize();
	}

	public int getMaxPoolSize() {
		return pool.getMaxPoolSize();
	}

	public int getInitialPoolSize() {
		return pool.getInitialPoolSize();
	}
}
