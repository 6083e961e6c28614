package com.brinera.css;

import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.configuration.CSSConfigurationManager;
import com.brinera.css.log.CSSLog;
import com.brinera.css.registry.RegistryManager;
import com.brinera.css.spi.CSSManager;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * This abstract class is used to represent the CSS system.
 */
public abstract class CSSSystemFactory
{
	/**
	 * Holds the factory from the latest getCSSSystem call. Every call replaces it with a new
	 * mode-specific instance.
	 */
	private static CSSSystemFactory system 			= null;

	public static final int EPM_MODE            	= 0;
	public static final int FUSION_MODE             = 1;
	
	/**
	 * Static and shared by all factory instances. It is 0 (EPM_MODE) until getCSSSystem reads the
	 * registry, and it is rewritten on every call.
	 */
	private static int cssMode = 0;

	/**
	 * Protected so mode-specific subclasses can store their API implementation here.
	 */
	protected static CSSAPIIF apiImpl 				= null;

	private static final String CLASS_NAME = CSSSystemFactory.class.getName();

    /**
	 * Retrieve the <code>CSSAPI</code> interface which will in turn provide
	 * access to the appropriate CSS managers available on the system
     *  
     * @return an instance of the <code>CSSAPI</code> interface
     */
	public abstract CSSAPIIF getCSSAPI();
	
    /**
     * Get an instance of the CSS System by reading the configuration data from
     * the file at the given url and logs will be written to the given log file. System
     * exceptions, if any, are passed via a CSSException.
     *
     * @param context -  a Map of context data
     * @param configURL - the configuration URL.
     * @param logFile - the full path and filename to the file where the CSS log file is located.
     * 
     * @return an instance of the CSSSystem
     * 
     * @throws CSSException
     */
    public static CSSSystemFactory getCSSSystem(Map context, URL configURL, String logFile) throws CSSException
    {
        // The mode is read from the registry on every call, before the factory is chosen. There is
        // no locking here; CSSSystem.initCSSSystem calls this while holding its class lock.
        final String methodName = CSSLog.getMethodName("getCSSSystem");

        long entry = CSSLog.entering(context, CLASS_NAME, methodName, configURL, logFile);
        
        cssMode = getCSSMode(context);
        
        // Fusion mode takes no configuration URL and rejects a non-null one with key 5700. EPM
        // mode passes the URL through, null included.
        if(cssMode == FUSION_MODE){
            if (configURL != null)
            	throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSSystemFactory.getCSSSystem()");
        	system = FusionSystem.getInstance(context, logFile);
        } else {
        	system = EPMSystem.getInstance(context, configURL, logFile);
		}

        CSSLog.exiting(context, CLASS_NAME, methodName, entry, system);

        return (system);
    }
    
	/**
	 * Retrieve the cssMode (0=EPMCSS, 1=Fusion Apps).
	 */
	private static int getCSSMode(Map context) throws CSSConfigurationException {

		// Only the exact, case-sensitive registry value FUSIONAPPS selects Fusion mode. A null
		// value or any other value gives EPM_MODE.
		final String methodName = CSSLog.getMethodName("getCSSMode");
		String regCSSMode=""; 
		int cssMode=EPM_MODE;

	    long entry = CSSLog.entering(context,CLASS_NAME,methodName);

		RegistryManager regManager = RegistryManager.getInstance(context);
		
		regCSSMode =  regManager.getCSSMode(context);
		
		if(regCSSMode!=null && regCSSMode.equals("FUSIONAPPS")){
			cssMode=FUSION_MODE;
		}
		
		CSSLog.exiting(context,CLASS_NAME,methodName,entry,Integer.valueOf(cssMode));
		
		return cssMode;
	}

	/**
	 * Instance accessor for the static mode last stored by getCSSSystem.
	 */
	public int getCSSMode() {	return cssMode; }

	/**
     * Retrieve the CSSConfigurationManager
     * 
     * @return the CSSConfigurationManager
     * 
	 * @throws CSSMethodNotSupportedException
     */
    public CSSConfigurationManager getConfigurationManager() throws CSSMethodNotSupportedException
	{
		// Always throws with key 7016. A subclass must override this to supply a configuration
		// manager.
		final String methodName = CSSLog.getMethodName("getConfigurationManager");
		throw new CSSMethodNotSupportedException(new HashMap(), CLASS_NAME, methodName, "7016", "CSSSystemFactory.getConfigurationManager()");

	}    
 
/**
     * Get the token timeout in milliseconds. This is read from system registry
     * 
     * @return - the timeout value in milliseconds
     */
    public static float getTokenTimeout() {
    	// The registry value is in minutes and is returned in milliseconds. For example "30" gives
    	// 30 * 60 * 1000 = 1,800,000. The default is used instead when the value is null, blank,
    	// unparsable, unreadable from the registry, zero, negative or NaN.
    	final String methodName = CSSLog.getMethodName("getTokenTimeout");

		Map context = new HashMap();
	    long entry = CSSLog.entering(context,CLASS_NAME,methodName);

	    try
	    { 
	    	
			String timeoutStr = null;
			float timeout = 0;
			try{
				// Uses its own empty context, not the one used for entry and exit logging.
				timeoutStr = RegistryManager.getInstance(new HashMap()).getTokenTimeout();
				timeout = (timeoutStr != null && !"".equals(timeoutStr.trim())) 
			    							?  Float.parseFloat(timeoutStr)
			    									: Float.parseFloat(CSSConfigurationDefaults.TOKEN_TIMEOUT_VALUE);
			}catch(Exception e){
				timeout = Float.parseFloat(CSSConfigurationDefaults.TOKEN_TIMEOUT_VALUE);
			}
			
			// Also covers NaN, because NaN > 0 is false. Only the default string's own parse is
			// left unguarded.
			timeout = (timeout > 0) ? timeout : Float.parseFloat(CSSConfigurationDefaults.TOKEN_TIMEOUT_VALUE);
			
			return timeout * 60 * 1000;	

	    }finally
	    {
	        CSSLog.exiting(context, CLASS_NAME, methodName,entry);
	    }	
    }
    
	/**
	 * Restore a token.
	 * 
	 * @throws CSSException
	 */
	public abstract String restoreToken(Map context, String theSSOToken) throws CSSException;
	public abstract String restoreToken(Map context, String theSSOToken, String applicationName) throws CSSException;

    /** 
     * To set the log Level. Throws a CSSMethodNotSupportedException
     * 
     * @param level -  the verbosity level
     * 
     * @throws CSSException
     */
	public void setLogLevel(int level) throws CSSException
	{
		// Always throws with key 5700 unless a subclass overrides it.
		final String methodName = CSSLog.getMethodName("setLogLevel");
		throw new CSSMethodNotSupportedException(new HashMap(), CLASS_NAME, methodName, "5700", "CSSSystem.setLogLevel(int level)");		
	}

	/** 
	 * Retrieve the <code>CSSManager</code>.  This is used for configuring the application
	 * and providing access to the token manager instances.
	 * 
	 * @return the CSS manager.
	 * 
	 * @throws CSSMethodNotSupportedException
	 */
	public CSSManager getManager() throws CSSMethodNotSupportedException
	{
		// Always throws with key 5700. A subclass must override this to expose a CSSManager.
		final String methodName = CSSLog.getMethodName("getManager");
		throw new CSSMethodNotSupportedException(new HashMap(), CLASS_NAME, methodName, "5700", "CSSSystem.getManager()");	 
	}

	
		/**
	 * Release resources associated with this system
	 * 
	 * @throws CSSException
	 */
	public abstract void shutdown() throws CSSException;
    
}
