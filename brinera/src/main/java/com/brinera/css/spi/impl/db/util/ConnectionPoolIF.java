/*
 * Contract for a pool that lends connections, takes them back and can be shut down.
 */
package com.brinera.css.spi.impl.db.util;

import java.sql.Connection;

public interface ConnectionPoolIF {

	Connection getConnection() throws Exception;

	void putConnection(Connection connection) throws Exception;

	void terminateConnections() throws Exception;

	public DatabaseDescriptor getDatabaseDescriptor();

}
