/*
 * Keeps one pool per descriptor in a static table and creates it on the first request; the lock
 * makes concurrent first requests for one descriptor share a pool.
 */
package com.brinera.db.util;

import java.util.Hashtable;

public class ConnectionPoolManager {

    public static synchronized ConnectionPoolIF getConnectionPool(DatabaseDescriptor d) throws Exception {
        if (m_pools.containsKey(d)) {
            return (ConnectionPool)m_pools.get(d);
        }
        ConnectionPool pool = new ConnectionPool(d);

        m_pools.put(d, pool);
        return pool;
    }

    private final static Hashtable m_pools = new Hashtable();


}
