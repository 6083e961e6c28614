/*
 * Checked exception for an invalid pool key; the no-argument constructor supplies a default
 * message.
 */
package com.brinera.db.pool;

public class DBPoolInvalidKeyException extends Exception
{

	public DBPoolInvalidKeyException() 
	{
		super("Invalid key for pool");
	}

	public DBPoolInvalidKeyException(String message)
	{
		super(message);
	}

	public DBPoolInvalidKeyException(String message, Throwable throwable)
	{
		super(message, throwable);
	}
}
