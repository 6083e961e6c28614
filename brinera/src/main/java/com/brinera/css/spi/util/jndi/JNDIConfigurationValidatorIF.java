/*
 * Contract for provider helpers that check a directory configuration and probe a server for DNs
 * and for user and group auto-configuration results. JNDIHelperFactory picks the implementation by
 * provider type.
 */
package com.brinera.css.spi.util.jndi;

import com.brinera.css.spi.util.jndi.config.ConfigValidationResultsCVO;
import com.brinera.css.spi.util.jndi.config.JNDIConfiguration;
import com.brinera.css.spi.util.jndi.config.JNDIConnConfiguration;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public interface JNDIConfigurationValidatorIF {
	public ConfigValidationResultsCVO validateConfiguration(Map contextMap, JNDIConfiguration jndiConfigObj);
	/**
	 * The probing calls work from connection settings alone and declare a plain Exception.
	 */
	public List fetchDNs(Map contextMap, JNDIConnConfiguration jndiProps) throws Exception ;
	public Hashtable getUserAutoConfigureResults(Map contextMap, JNDIConnConfiguration jndiProps, String filter, int batchSize) throws Exception;
	public Hashtable getGroupAutoConfigurationResults(Map contextMap, JNDIConnConfiguration jndiProps, String filter, int batchSize) throws Exception;
}
