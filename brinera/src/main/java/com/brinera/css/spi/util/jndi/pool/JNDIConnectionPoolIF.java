package com.brinera.css.spi.util.jndi.pool;

import com.brinera.css.CSSException;

import java.util.Map;

import javax.naming.directory.DirContext;

/**
 * Connection pool that is specifically useful when creating JNDI connections.
 * 
 * For all borrow operations, the purpose is to borrow the existing connection
 * for the given key.
 * 
 *  If there is no idle connection, then the borrow operation creates the connection.
 * 
 * Specifying a "validated" borrow, will check the integrity of each connection
 * prior to reusing it.  If the connection is no longer valid, we will 
 * create a new one.
 */
public interface JNDIConnectionPoolIF {
	
	/**
	 * Borrow a Connection for the given key
	 * 
	 * @param key - Attributes and credentials that provide the key for this object.
	 * @return A valid DirContext Connection.
	 * @throws CSSException
	 */
	DirContext borrowConnection(Map contextMap,String key) throws CSSException ;
	
	/**
	 * Borrow a Connection for the given key that has been validated against bad connections.
	 * 
	 * @param key - Attributes and credentials that provide the key for this object.
	 * @return A valid DirContext Connection.
	 * @throws CSSException
	 */
	DirContext borrowValidatedConnection(Map contextMap,String key) throws CSSException ;
    
    /**
     * Returns the connection to the pool.
     * 
     * @param key     - The attributes and credentials that this pool was searched with.
     * @param jndiConnection - The connection that was checked out of the pool and is now being returned.
     */
    public void returnConnection(Map contextMap,String key, DirContext jndiConnection) throws CSSException ;
    
    /**
     * Returns the number of active connections for the given key.
     *
     * @param key
     * @return Number of active Connections.
     */
    int getNumActiveConnection(String key);

    /**
     * Returns the number of idle connections for the given key.
     *
     * @param key
     * @return Number of Idle Connections.
     */
    int getNumIdleConnection(String key);
    
    /**
     * Remove the given connection from the pool.
     * 
     * @param key        - The attributes and credentials that this pool was searched with.
     * @param jndiConnection - The connection that was checked out of the pool and is now being removed.
     * 
     */
    public void removeFromPool(String key, DirContext jndiConnection);
    
    /**
     * Destroy this pool.  All connections will be destroyed.  
     * 
     * @throws CSSException
     *        If connection pool destruction encounters errors. 
     *
     */
    public void destroyPool() throws CSSException;
}
