package com.brinera.stubs.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;

/**
 * Stand-in support (stubs module): the connection cache behind the Oracle data source and the
 * application server's pooled data source stand-ins. It opens initialSize connections on first use,
 * hands out at most maxSize at once (0: no limit), waiting up to 30 seconds for one to come back,
 * and closes connections idle for idleSeconds or more (0: never) down to minSize, looking at most
 * every checkSeconds.
 */
public final class ConnectionCache implements ConnectionEventListener {

	/**
	 * Opens one physical connection.
	 */
	public interface Source {
		PooledConnection open() throws SQLException;
	}

	private record Idle(PooledConnection connection, long since) {
	}

	private static final long WAIT_MILLIS = 30000;

	private final Source source;
	private final int initialSize;
	private final int minSize;
	private final int maxSize;
	private final long idleMillis;
	private final long checkMillis;
	private final Deque<Idle> idle = new ArrayDeque<>();
	private final Set<PooledConnection> active = new HashSet<>();
	private boolean started;
	private boolean closed;
	private long lastCheck;

	public ConnectionCache(Source source, int initialSize, int minSize, int maxSize, int idleSeconds, int checkSeconds) {
		this.source = source;
		this.initialSize = initialSize;
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.idleMillis = idleSeconds * 1000L;
		this.checkMillis = checkSeconds * 1000L;
	}

	public synchronized Connection getConnection() throws SQLException {
		if (!started) {
			started = true;
			while (idle.size() < initialSize) {
				idle.addFirst(new Idle(open(), System.currentTimeMillis()));
			}
		}
		evictIdle();
		long deadline = System.currentTimeMillis() + WAIT_MILLIS;
		while (!closed && idle.isEmpty() && maxSize > 0 && active.size() >= maxSize) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				throw new SQLException("All " + maxSize + " pooled connections are in use");
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new SQLException(e);
			}
		}
		if (closed) {
			throw new SQLException("Connection pool is closed", "08003");
		}
		PooledConnection pc = idle.isEmpty() ? open() : idle.pollFirst().connection();
		active.add(pc);
		try {
			return pc.getConnection();
		} catch (SQLException e) {
			active.remove(pc);
			closeQuietly(pc);
			throw e;
		}
	}

	public synchronized void connectionClosed(ConnectionEvent event) {
		PooledConnection pc = (PooledConnection) event.getSource();
		if (active.remove(pc)) {
			if (closed) {
				closeQuietly(pc);
			} else {
				idle.addFirst(new Idle(pc, System.currentTimeMillis()));
			}
			notifyAll();
		}
	}

	public synchronized void connectionErrorOccurred(ConnectionEvent event) {
		PooledConnection pc = (PooledConnection) event.getSource();
		if (active.remove(pc)) {
			closeQuietly(pc);
			notifyAll();
		}
	}

	/**
	 * Closes the idle connections now and the others as they come back.
	 */
	public synchronized void close() {
		closed = true;
		while (!idle.isEmpty()) {
			closeQuietly(idle.pollLast().connection());
		}
		notifyAll();
	}

	public synchronized int size() {
		return idle.size() + active.size();
	}

	public synchronized int active() {
		return active.size();
	}

	public synchronized int available() {
		return idle.size();
	}

	private PooledConnection open() throws SQLException {
		PooledConnection pc = source.open();
		pc.addConnectionEventListener(this);
		return pc;
	}

	private void evictIdle() {
		long now = System.currentTimeMillis();
		if (idleMillis <= 0 || now - lastCheck < checkMillis) {
			return;
		}
		lastCheck = now;
		while (!idle.isEmpty() && size() > minSize && now - idle.peekLast().since() >= idleMillis) {
			closeQuietly(idle.pollLast().connection());
		}
	}

	private static void closeQuietly(PooledConnection pc) {
		try {
			pc.close();
		} catch (SQLException e) {
			// the connection is dropped either way
		}
	}
}
