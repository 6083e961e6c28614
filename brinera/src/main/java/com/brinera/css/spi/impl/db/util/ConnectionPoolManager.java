/*
 * Keeps a process-wide table from DatabaseDescriptor to its ConnectionPool, creating a pool on
 * first request and dropping it on removal; both methods lock the class, so a lookup and its
 * insert never interleave with another call.
 */
package com.brinera.css.spi.impl.db.util;

import com.brinera.css.CSSException;
import com.brinera.css.log.CSSLog;

import java.util.Hashtable;
import java.util.Map;

public class ConnectionPoolManager {

	private static String CLASS_NAME = ConnectionPoolManager.class.getName();

	public synchronized static ConnectionPoolIF getConnectionPool(Map context, DatabaseDescriptor d) throws CSSException {

		String methodName = CSSLog.getMethodName("getConnectionPool");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, d);
		try {
			if (m_pools.containsKey(d)) {
				return (ConnectionPool) m_pools.get(d);
			} else {
				// If pool creation throws, nothing is stored, so the next call tries again.
				ConnectionPool pool = new ConnectionPool(context, d);
				m_pools.put(d, pool);
				return pool;
			}
		} catch (CSSException cssEx) {
			throw cssEx;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	public synchronized static void removeConnection(DatabaseDescriptor d) {
		if ((m_pools != null) && (m_pools.containsKey(d))) {
			m_pools.remove(d);
		}
	}

	private static final Hashtable m_pools = new Hashtable();
}
