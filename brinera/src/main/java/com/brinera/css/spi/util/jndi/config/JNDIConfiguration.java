package com.brinera.css.spi.util.jndi.config;

import java.util.Hashtable;

/**
 * This class returns the jndi configuration of group ,user and connection.
 *  
 */
public class JNDIConfiguration
{

	 /** The Group configurations */
	 private JNDIGroupConfiguration jndiGroupConfiguration = null;
	 /**
	  * All parts start null. Each getter returns null until its matching setter has run, so
	  * callers must check before use.
	  */
	 private JNDIUserConfiguration jndiUserConfiguration = null;
     private JNDIConnConfiguration jndiConnConfiguration = null;
     private Hashtable environmnet = null; 
	 
     public Hashtable getEnvironmnet() {
		return environmnet;
	}
		  
	/**
	 * @return Returns the jndiGroupConfiguration.
	 */
	public JNDIGroupConfiguration getJndiGroupConfiguration()
	{
		// Returns the stored reference, not a copy. Changes made through it affect this
		// configuration.
		return jndiGroupConfiguration;
	}

	/**
	 * @param jndiGroupConfiguration The jndiGroupConfiguration to set.
	 */
	public void setJndiGroupConfiguration(
			JNDIGroupConfiguration jndiGroupConfiguration)
	{
		this.jndiGroupConfiguration = jndiGroupConfiguration;
	}

	/**
	 * @return Returns the jndiUserConfiguration.
	 */
	public JNDIUserConfiguration getJndiUserConfiguration()
	{
		return jndiUserConfiguration;
	}

	/**
	 * @param jndiUserConfiguration The jndiUserConfiguration to set.
	 */
	public void setJndiUserConfiguration(
			JNDIUserConfiguration jndiUserConfiguration)
	{
		this.jndiUserConfiguration = jndiUserConfiguration;
	}

	
	/**
	 * @return Returns the jndiConnConfiguration.
	 */
	public JNDIConnConfiguration getJndiConnConfiguration()
	{
		return jndiConnConfiguration;
	}

	/**
	 * @param jndiConnConfiguration The jndiConnConfiguration to set.
	 */
	public void setJndiConnConfiguration(
			JNDIConnConfiguration jndiConnConfiguration)
	{
		this.jndiConnConfiguration = jndiConnConfiguration;
	}
}
