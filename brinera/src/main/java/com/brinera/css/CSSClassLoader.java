package com.brinera.css;

import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.internal.CSSHelper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;

/**
 * A URLClassLoader whose findClass searches its own URLs first and then falls back to the parent
 * given at construction.
 */
public class CSSClassLoader extends URLClassLoader 
{
	static String HYPERION_HOME = "hyperion.home";
	/**
	 * Holds the loader built by the last getClassLoader call. It stays null until hyperion.home is
	 * set and non-empty.
	 */
	static	CSSClassLoader classLoader = null;
	ClassLoader parent = null;

	/**
	 * @param urls
	 * @param parent
	 */
	public CSSClassLoader(URL[] urls, ClassLoader parent) {
		super(urls, parent);
		this.parent = parent;
		// The parent must be non-null because toString is called on it here.
		CSSLogger.debug("51016", new String[] {parent.toString()});
	}
	
	/** 
	 * Finds and loads the class with the specified name from the URL search 
	 * path. If the class cannot be found in the URL search path it will
	 * try the parent class loader.
	 * @param name Name of the desired Class.
	 * @return Resulting Class.
	 * @exception ClassNotFoundException if the Class could not be found
	 */
	@Override
	protected Class findClass(String name) throws ClassNotFoundException 
	{
		// try to find the class in my URL list
		Class clazz = null;
		
		// Any Throwable is logged and swallowed, not only ClassNotFoundException, so the parent
		// lookup below still runs.
		try 
		{
			clazz = super.findClass(name);
		}
		catch (Throwable t)
		{
			CSSLogger.warn("11010", new String[] {name});
			CSSLogger.warn(t);
		}

		// not found, try the parent loader			
		if (clazz == null) 
		{
			// A ClassNotFoundException from the parent propagates to the caller.
			clazz = parent.loadClass(name);
		}
		
		return (clazz);
	}

	public static ClassLoader getClassLoader()
	{
		CSSLogger.debug("51017");
		
		String hyperionHome = System.getProperty(HYPERION_HOME);
		
		// Without hyperion.home the previous static loader is returned unchanged, and it may be
		// null.
		if (hyperionHome != null && hyperionHome.length() > 0)
		{
			// dynamically load all of the sap classes
			String dirName = hyperionHome + "//common//SAP//lib//";
			File libDir = new File(dirName);
			File[] files = libDir.listFiles();
			// listFiles returns null for a missing or unreadable directory. Treating that as empty
			// yields a loader with no URLs.
			if (files == null)
				files = new File[0];

			ArrayList list = new ArrayList();
			ArrayList urls = new ArrayList();

			for (int jkl = 0; jkl < files.length; jkl++) 
			{
				String fName = files[jkl].getName();
				// This is a case-sensitive suffix test, so any name ending in jar is added, not
				// only names ending in .jar.
				if (fName.endsWith("jar")) 
				{
					list.add(files[jkl]);
					try 
					{
						urls.add(files[jkl].toURL());
						CSSLogger.debug("51018", new String[] {fName});
					}
					catch (MalformedURLException mue)
					{
						CSSLogger.warn("11009", mue);
					}
				}
			}
			
			URL[] URLArray = (URL[]) urls.toArray(new URL[]{});
			if (URLArray.length == 0)
				CSSLogger.debug("51019");
			
			ClassLoader parent = CSSHelper.getHelper().getClassLoader();
			// Each call replaces the shared static loader with a new instance.
			classLoader = new CSSClassLoader(URLArray, parent);
			
			try
			{
				CSSLogger.debug("51020");
				// A class missing from both the jars and the parent is only logged below, and the
				// loader is still returned.
				classLoader.findClass("com.sap.mw.jco.IFunctionTemplate");
				classLoader.findClass("com.brinera.css.spi.impl.sap.SAPProvider");
				Class clz = classLoader.findClass("com.sap.mw.jco.JCO");
				CSSLogger.debug("51021", new String[] {clz.toString()});
				
			}
			catch (ClassNotFoundException cnfe)
			{
				CSSLogger.warn("11008", cnfe);
			}
		}
		
		CSSLogger.debug("51022", new String[] {String.valueOf(classLoader)});
		return classLoader;
	}


}
