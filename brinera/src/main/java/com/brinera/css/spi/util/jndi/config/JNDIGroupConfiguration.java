package com.brinera.css.spi.util.jndi.config;

import java.io.Serializable;

/**
 * This class returns the jndi provider group configuration
 *  
 */
public class JNDIGroupConfiguration implements Serializable
{

  /**
   * the group url 
   */
	private String groupURL = null;
	
	/**
	 * Starts false and becomes true on any call to setGroupURL. Nothing here clears it again.
	 */
	private boolean toBeValidated = false;
	
	public String getGroupURL()
	{
		return groupURL;
	}
   /**
	 * @param groupURL the groupURL to set
	 */
	public void setGroupURL(String groupURL) 
	{
		this.groupURL = groupURL;
		// Set even when the URL is null or unchanged, so every call marks the group URL for
		// validation.
		toBeValidated = true;
	}
	
	public boolean  isToBeValidated()
	{
		return toBeValidated;
	}
	
}
