package com.brinera.css.spi.util.jndi.config;

import java.io.Serializable;

/**
 * This class returns the jndi user configuration.
 *  
 */
public class JNDIUserConfiguration implements Serializable 
{
	
	private String userURL = null;
	/**
	 *  flag to specify whether the new value needs to be revalidated
	 */
	private boolean toBeValidated = false;
	
	/**
	 * @return the userURL
	 */
	public String getUserURL()
	{
		return userURL;
	}

   /**
	 * @param userURL The userURL to set
	 */
	public void setUserURL(String userURL) 
	{
		this.userURL = userURL;	
		// Set even when the URL is null or unchanged. The flag stays true, because no method here
		// resets it.
		toBeValidated = true;
	}
	
	public boolean  isToBeValidated()
	{
		return toBeValidated;
	}

}
