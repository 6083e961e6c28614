package com.brinera.css.common.configuration;

import java.util.Map;

/**
 * The CSS configuration as read from the CSS XML document.
 */
public interface CSSConfigurationIF {

	/**
	 * @param propertyName e.g. "token.timeout".
	 * @return the value, or null if absent.
	 */
	public Object getProperty(String propertyName);

	/**
	 * @return the value as a String, or null if absent.
	 */
	public String getPropertyAsString(String propertyName);

	/**
	 * @return the properties of each configured provider.
	 */
	public Map getProviderProperties();
}
