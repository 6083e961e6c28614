/*
 * Declares the contract for borrowing, returning and shutting down pooled connections for one
 * described database.
 */
package com.brinera.db.util;

import java.sql.Connection;

public interface ConnectionPoolIF {
	public Connection getConnection() throws Exception;

	public void putConnection(Connection connection) throws Exception;

	public void terminateConnections() throws Exception;
	
	public DatabaseDescriptor getDatabaseDescriptor();

				
}
