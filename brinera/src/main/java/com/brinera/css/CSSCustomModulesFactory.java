package com.brinera.css;

import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.log.CSSLog;

import java.util.Map;

/**
 * This class instantiates the custom modules for authentication. A custom Authentication API can be plugged in to
 * replace the default authentication mechanism used by CSS subsystem. For this purpose, the configuration file for
 * the subsystem can be edited accordingly by entering the classname in the 'auth-module' tag of the Creds element.
 *
 * <p>e.g. &lt;auth-module custom="true"&gt;class&lt;/auth-module&gt;
 * </p>
 * <pre>
 * &lt;CredsStore&gt;
 *   &lt;Creds>
 *	 &lt;name&gt;WELC&lt;/name&gt;
 *	 &lt;type&gt;Welcome&lt;/type&gt;
 *	 &lt;mode&gt;sso&lt;/mode&gt;
 *	 &lt;auth-module custom="true"&gt;com.brinera.css.CSSCustomAuthenticationIF&lt;/auth-module&gt;
 *   &lt;/Creds&gt;
 * &lt;/CredsStore&gt;
 * </pre>
 *
 */
public final class CSSCustomModulesFactory {

	private static final String CLASS_NAME = CSSCustomModulesFactory.class.getName();

	/**
	 * Returns the instance of the class plugged in to replace the default default authentication mechanism utilized
	 * by the CSS subsytem. For this purpose, the classname needs to be entered in the 'auth-module'
	 * tag of the Creds element.
	 *
	 * <p>e.g. &lt;auth-module custom="true"&gt;class&lt;/auth-module&gt;
	 * </p>
	 *
	 * @param context Map Context storing meta-information that gets passed across various subsystems for logging, exception generation etc.
	 * @param classname String The name of the custom plugged in class to be used.
	 * @throws CSSConfigurationException If the classname specified in the configuration file does not implements
	 * the CSSCustomAuthenticationIF interface, or the class cannot be loaded or instantiated.
	 * @return CSSCustomAuthenticationIF the instance of the class implementing the CSSCustomAuthenticationIF custom authentication interface
	 */
	public static CSSCustomAuthenticationIF getAuthenticationModule(Map context, String classname) throws CSSConfigurationException
	{
		String methodName = CSSLog.getMethodName("getAuthenticationModule");
		
		CSSLog.setOperationCode( context, "INIT");
		CSSLog.entering( context, CLASS_NAME, methodName, classname);
		
		CSSCustomAuthenticationIF implInstance = null;
	
		Class cam = null;
		boolean validImpl = true;

		try {
			// A null or unknown class name throws here, leaves cam null, and leads to error "093"
			// below.
			cam = Class.forName(classname);
			
			if(cam != null) {

				// Interfaces of the class, its superclasses and their superinterfaces are checked.
				// A class that does not get CSSCustomAuthenticationIF from any of them is rejected
				// with "092".
				validImpl = isValidImplementation(cam);
			}
			if ((cam != null) && validImpl)
			{
				// Needs an accessible no-argument constructor. A failure here, or in the
				// constructor, leads to "093".
				implInstance = (CSSCustomAuthenticationIF)cam.newInstance();
			}
		}catch(Exception e) {
			// The caught exception is written only to the debug log; the exception thrown below
			// does not carry it as a cause.
			CSSLog.debug( context, CLASS_NAME, methodName, "EPMCSS-30897" , e);
		}

		if (implInstance == null) {
			CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-10349" );
			// "092" means the class loaded but lacks the interface. Every other failure (not
			// found, not instantiable) gives "093".
			if(cam!=null && !validImpl) {
				throw new CSSConfigurationException(context,CLASS_NAME,methodName,"092",new Object[] {classname , "com.brinera.css.CSSCustomAuthenticationIF"});
			}else {	
				// unable to load module
				throw new CSSConfigurationException(context,CLASS_NAME,methodName,"093",classname);
			}
		}

		// return the instance
		return implInstance;
	}

	/**
	 * Internal Utility method to check if the plugged in class implements the required  CSSCustomAuthenticationIF
	 * custom authentication interface.
	 *
	 * @param cam Class Class instance which needs to be checked to see if it is a valid implementation.
	 * @return boolean <code>true</code> if CSSCustomAuthenticationIF custom authentication is found on the interface implemented, <code>false</code> otherwise.
	 */
	private static boolean isValidImplementation(Class cam) {

		String methodName = CSSLog.getMethodName("isValidImplementation");
		Class[] intfs = cam.getInterfaces() ;
		boolean validImpl = false ;
		for (int i=0; i < intfs.length; i++) {

			CSSLog.debug( null, CLASS_NAME, methodName , "EPMCSS-30900", intfs[i].toString());
			// Compared by fully qualified name, not by Class identity, so the interface may be
			// loaded by a different class loader.
			if(intfs[i].getName().equals("com.brinera.css.CSSCustomAuthenticationIF") || isValidImplementation(intfs[i])) {

				validImpl = true ;
				break;
			}
		}

		if (!validImpl && cam.getSuperclass() != null) {
			validImpl = isValidImplementation(cam.getSuperclass());
		}
		return validImpl;
	}
}
