package com.brinera.css.application;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Callback through which an application hands its CSS configuration file to CSSAPIIF.initialize.
 */
public interface CSSApplicationIF {

	/**
	 * @param context the request context.
	 * @return the location of the CSS configuration file.
	 */
	public URL getConfigFile(Map context);

	/**
	 * Older form, without context.
	 */
	public default URL getConfigFile() {
		return getConfigFile(new HashMap());
	}
}
