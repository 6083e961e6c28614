/*
 * Builds a DBCP connection pool for one database descriptor and hands out its connections. The
 * constructor loads the driver class, then wires a DriverManager-based factory, a stack pool and a
 * pooling data source together. getConnection borrows through the data source, putConnection
 * returns a connection by closing it, and terminateConnections closes the whole pool.
 */
package com.brinera.db.util;

import java.sql.Connection;

import javax.sql.DataSource;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.StackObjectPool;

class ConnectionPool implements ConnectionPoolIF {

    private StackObjectPool m_pool;
    private DataSource m_dataSource;
    private DatabaseDescriptor m_descriptor;

    /**
     * sets the DriverClass for the DB-Server and also builds the ConnectionPool
     */
    ConnectionPool(DatabaseDescriptor d) throws Exception {
        // The descriptor is stored only after the driver loads and the pool is built; on failure
        // the stack trace is printed and the same exception is rethrown.
        try {
            Class.forName(d.getDriverName());
            createPoolingDataSource(d.getURL(), d.getUserName(),
                    d.getPassword(), false, false, d.getInitialCount());
            m_descriptor = d;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     *creates the ConnectionPool by DataSource
     */
    private void createPoolingDataSource(String URL, String userName,
                                         String password, boolean readOnlyConnection, boolean autoCommit, int initialCount) {
        ConnectionFactory connectionFactory = new DriverManagerConnectionFactory(
                URL, userName, password);
        // Both arguments are initialCount, so a count of 10 caps idle connections at 10 and
        // presizes the stack for 10.
        m_pool = new StackObjectPool(initialCount, initialCount);
        // the poolable factory registers itself with the pool on construction
        new PoolableConnectionFactory(
                connectionFactory, m_pool, null, null, readOnlyConnection,
                autoCommit);
        m_dataSource =
                new PoolingDataSource(m_pool);
    }

    public Connection getConnection() throws Exception {
        Connection connection = m_dataSource.getConnection();
        return connection;
    }

    public void putConnection(Connection connection) throws Exception {
        if (connection != null) {
            // A connection from the pooling data source goes back to the pool when closed, instead
            // of ending the database session.
            connection.close();
        }
    }

    public void terminateConnections() throws Exception {
        m_pool.close();
    }

    public DatabaseDescriptor getDatabaseDescriptor() {
        return m_descriptor;
    }
}
