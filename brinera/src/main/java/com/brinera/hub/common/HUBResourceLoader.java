/*
 * Loads classpath resources by name, either as an InputStream or as a URL. It uses one class
 * loader, cached in a static field on first use: the current thread's context class loader, read
 * inside a privileged block, or this class's own loader when the thread has none. A missing
 * resource raises a plain Exception naming the resource instead of returning null.
 */
package com.brinera.hub.common;

import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class HUBResourceLoader {
	private static ClassLoader classLoader = null;
	
	public static InputStream getResourceAsStream(String s) throws Exception
	{
		// Resolved once and then reused, so a context loader set later, or on another thread, is
		// never consulted.
		if (classLoader == null) classLoader = getClassLoader();
		
		if (classLoader == null) throw new Exception("The class loader is not available");
		
		InputStream is = classLoader.getResourceAsStream(s); 
		
		if (is == null) throw new Exception(s + "" + ": file not found!!");
				 
		return is;		
	}
	
	public static URL getResourceAsURL(String s) throws Exception
	{
		if (classLoader == null) classLoader = getClassLoader();
		
		if (classLoader == null) throw new Exception("The class loader is not available");
		
		URL url = classLoader.getResource(s); 
		
		if (url == null) throw new Exception(s + "" + ": file not found!!");
				 
		return url;		
	}
	
	/**
	 * Returns the current thread's context class loader, or the loader of this
	 * class if no context class loader is set.
	 */

	public static ClassLoader getClassLoader()
	{
		ClassLoader contextLoader = (ClassLoader)AccessController.doPrivileged(new PrivilegedAction()
		{
			public Object run()
			{
				return Thread.currentThread().getContextClassLoader();
			}
		});

		
		if (contextLoader == null) {
			return new HUBResourceLoader().getClass().getClassLoader();
		}
		
		return contextLoader;
	}
}
