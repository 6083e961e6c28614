package com.brinera.stubs.db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * Stand-in support (stubs module): one physical connection that a pool keeps. getConnection hands
 * out a handle whose close() gives the connection back (the listeners hear connectionClosed); a
 * call that fails on a connection no longer valid tells them connectionErrorOccurred.
 */
public final class PooledHandle implements PooledConnection {

	private final Connection physical;
	private final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<>();

	public PooledHandle(Connection physical) {
		this.physical = physical;
	}

	public Connection getConnection() throws SQLException {
		if (physical.isClosed()) {
			throw new SQLException("Pooled connection is closed", "08003");
		}
		boolean[] closed = { false };
		return (Connection) Proxy.newProxyInstance(PooledHandle.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, method, args) -> {
					if (method.getName().equals("close")) {
						if (!closed[0]) {
							closed[0] = true;
							listeners.forEach(l -> l.connectionClosed(new ConnectionEvent(this)));
						}
						return null;
					}
					if (method.getName().equals("isClosed")) {
						return closed[0] || physical.isClosed();
					}
					if (closed[0]) {
						throw new SQLException("Connection is closed", "08003");
					}
					try {
						return method.invoke(physical, args);
					} catch (InvocationTargetException e) {
						if (e.getCause() instanceof SQLException && !physical.isValid(1)) {
							closed[0] = true;
							listeners.forEach(l -> l.connectionErrorOccurred(new ConnectionEvent(this, (SQLException) e.getCause())));
						}
						throw e.getCause();
					}
				});
	}

	public void close() throws SQLException {
		physical.close();
	}

	public void addConnectionEventListener(ConnectionEventListener listener) {
		listeners.add(listener);
	}

	public void removeConnectionEventListener(ConnectionEventListener listener) {
		listeners.remove(listener);
	}

	public void addStatementEventListener(StatementEventListener listener) {
	}

	public void removeStatementEventListener(StatementEventListener listener) {
	}
}
