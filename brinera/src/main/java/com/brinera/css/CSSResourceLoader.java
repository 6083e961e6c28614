/*
 * Opens a named resource as a stream and throws a CSSException instead of returning null.
 * getResourceAsStream gets its loader from getClassLoader once and keeps it in a static field.
 */
package com.brinera.css;

import com.brinera.css.log.CSSLog;

import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;

/**
 * Loads resources through the thread context class loader,
 * falling back to the class loader of this class.
 */
 
public class CSSResourceLoader {
 /**
  * Set on the first call and reused afterwards, so a later change to the thread's context loader
  * is never picked up.
  */
 private static ClassLoader cl = null;
 private  static String CLASS_NAME = CSSResourceLoader.class.getName();


	public static InputStream getResourceAsStream(Map context, String fileName ) throws CSSException{
		String methodName = CSSLog.getMethodName("getResourceAsStream");
		CSSLog.entering(context,CLASS_NAME,methodName,fileName);
		if( cl == null )
			cl = getClassLoader();
		if( cl == null )
			throw new CSSException(context, CLASS_NAME,methodName,"005", fileName);
		InputStream iS =  cl.getResourceAsStream(fileName);
		if ( iS == null )
			throw new CSSException(context, CLASS_NAME,methodName,"006", fileName);
		return iS;
	}
	
	public static ClassLoader getClassLoader(){
		ClassLoader contextClassLoader = (ClassLoader)AccessController.doPrivileged(
			   new PrivilegedAction() {
				   @Override
				   public Object run() {
					   return Thread.currentThread().getContextClassLoader();
				   }
			   }
			  );
		// A thread with no context loader falls back to the loader that loaded this class.
		if ( contextClassLoader == null )
			return (new CSSResourceLoader()).getClass().getClassLoader();
		return contextClassLoader;
	}
}
