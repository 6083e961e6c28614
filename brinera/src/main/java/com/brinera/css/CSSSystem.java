package com.brinera.css;

import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.configuration.CSSConfigurationManager;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The is the factory class for cssNG.  Use this class to access the CSSAPI (for accessing CSSServices).  
 */
public class CSSSystem
{
	/**
	 * Singleton holder. It stays null until initCSSSystem builds a factory, and it is reset to
	 * null when that fails, so a later call tries again from scratch.
	 */
	private static CSSSystem instance				= null;
	/**
	 * Set only by initCSSSystem. getCSSAPI, getMode, getManager, restoreToken and the other
	 * delegating methods need a successful getInstance first, because until then this field is
	 * null.
	 */
	private static CSSSystemFactory systemFactory	= null;

	/**
	 * The same values as CSSSystemFactory.EPM_MODE and FUSION_MODE. getMode translates the factory
	 * value into these constants.
	 */
	public static final int EPM_MODE            	= 0;
	public static final int FUSION_MODE         	= 1;

    public static String NO_CACHE = "noCache";

	private static final String CLASS_NAME = CSSSystem.class.getName();
	
	/**
	 * Retrieve the API that allows you to call CSS Services.
	 */
    public CSSAPIIF getCSSAPI()	{ return systemFactory.getCSSAPI(); }

    /**
     * Obtain an instance of the CSS system object
     * 
     * @return an instance of the CSSSystem object, or null if initialization failed
     */
	public static synchronized CSSSystem getCSSSystem() {
		// Fresh context per call. Initialization runs with no log path, and a CSSException is
		// logged and turned into a null return instead of being thrown.
		final String methodName = CSSLog.getMethodName("getCSSSystem");
		Map context = new HashMap();
		try {
			return CSSSystem.getInstance(context, null);
		} catch (CSSException csse) {
			CSSLog.log(context, CLASS_NAME, methodName, csse.getMessage());
			return null;
		}
	}


	/**
     * This method is provided for accessing the CSSConfigurationManager
     * 
     * an instance of the CSS Configuration Manager.
     * 
     * @throws CSSException
     * 
     */
    public static CSSConfigurationManager getConfigurationManager() throws CSSException  { return systemFactory.getConfigurationManager(); }

	/**
	 * Private, so initCSSSystem is the only place an instance is created.
	 */
	private CSSSystem()
	{
	}


	/**
	 * Get an instance of the CSSSystem.
	 * 
	 * @param context - A Map of system context data.
	 * @param logPath - The full path and filename to the CSS log file.
	 * 
     * @return an instance of the CSSSystem.
     * 
	 * @throws CSSException
	 */
	public static synchronized CSSSystem getInstance(Map context, String logPath) throws CSSException
	{
		final String methodName = CSSLog.getMethodName("getInstance");
		
		// initialize return variable
		CSSSystem system = null;
        
        // Set before the entry log so that entry carries the INIT code. It is removed in the
        // finally block so a failed call does not leave the caller's context tagged.
        CSSLog.setOperationCode(context, "INIT");

        long entry = CSSLog.entering(context, CLASS_NAME, methodName, logPath);
        
        try {
        	// configURL is always null here. In Fusion mode the factory requires that, because it
        	// rejects any non-null URL.
        	system = initCSSSystem(context, null, logPath);
        } finally {
    		CSSLog.removeOperationCode(context, "INIT");
            CSSLog.exiting(context, CLASS_NAME, methodName, entry, system);
        }
        
        return system;
	}	

	/**
	 * Never throws. On failure it logs two messages and returns instance, which is still null. If
	 * the system already exists, it returns that instance without re-initializing.
	 */
	public static synchronized CSSSystem getInstance()
	{
        Map context = new HashMap();
        
        final String methodName = CSSLog.getMethodName("getInstance");
        
        CSSLog.setOperationCode(context, "INIT");

        long entry = CSSLog.entering(context, CLASS_NAME, methodName);
        
        try {
            // When already initialized this falls through to return the existing instance.
            if (instance == null) {
    			return initCSSSystem(context, null, null);
            }
        } catch (CSSException csse) {
           	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09211", csse, csse.getMessage());
           	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09212");
        } finally {
    		CSSLog.removeOperationCode(context, "INIT");
            CSSLog.exiting(context, CLASS_NAME, methodName, entry, instance);
        }
        
        return instance;
	}
	
	/**
	 * Initializes the CSS System
	 * 
	 * @param context - A Map of system context data.
	 * @param configURL - The URL to the CSS configuration file.
	 * @param logFile - The full path and filename to the CSS log file.
	 * 
	 * @throws CSSException
	 */
	private static synchronized CSSSystem initCSSSystem(Map context, URL configURL, String logFile) throws CSSException
	{
		// Idempotent under the class lock. The first successful call fixes the configuration; any
		// later call returns the same instance and ignores its configURL and logFile.
		final String methodName = CSSLog.getMethodName("initCSSSystem");

		long entry = CSSLog.entering(context, CLASS_NAME, methodName, configURL, logFile);

		try {
 			// Only the first call, or the first one after a failed attempt, builds the factory.
 			if (instance == null) {
 		        
 		        // Assigned before the factory exists. Every reader of instance is synchronized on
 		        // the class, so no other caller can see this half-built state.
 		        instance = new CSSSystem();
				
				try {
					// get CSS System factory.
					systemFactory = CSSSystemFactory.getCSSSystem(context, configURL, logFile);
				} catch (CSSException csse) {
					// Undo the assignment so a failed factory build does not leave a singleton
					// without a factory.
					instance = null;
					throw csse;
				}

            }

        } catch (CSSException csse) {
            // Rethrown unchanged. The finally block still logs the exit, with instance null on
            // failure.
            throw csse;
		} finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entry, instance);
        }
		
		return instance;
	}

    /**
     * This method is provided for initializing the CSSSystem with the given configuration
     * 
     * @param context -  a Map of context data
     * @param configURL - the configuration URL.
     * @param logFile - the full path and filename to the file where the CSS log file is located.
     * 
     * @return an instance of the CSSSystem.
     * 
     * @throws CSSException
     * 
     */
   public static synchronized CSSSystem getInstance(Map context, URL configURL, String logFile) throws CSSException
    {
        final String methodName = CSSLog.getMethodName("getInstance");

        // initialize return variable
        CSSSystem system = null;

        CSSLog.setOperationCode(context, "INIT");

        long entry = CSSLog.entering(context, CLASS_NAME, methodName, configURL, logFile);

        try {
            // A null URL is rejected with message key 036 before any initialization is attempted.
            if (configURL == null || "".equals(configURL)) {
                throw new CSSConfigurationException(context, CLASS_NAME, methodName, "036");
            }
            
            // If the system is already initialized, this URL and log file have no effect.
            system = initCSSSystem(context, configURL, logFile);

        } catch (CSSException csse) {
            throw csse;
        } finally {
    		CSSLog.removeOperationCode(context, "INIT");
            CSSLog.exiting(context, CLASS_NAME, methodName, entry, system);
        }

        return system;
    }

	/**
	 * Retrieve the Mode of CSS (0=EPMCSS, 1=Fusion Apps).
	 */
	public static int getMode() {
		// Any factory value other than EPM_MODE, including an unknown one, is reported as
		// FUSION_MODE.
		int cssMode;
		
		cssMode = systemFactory.getCSSMode();
		
		if(cssMode==CSSSystemFactory.EPM_MODE)
			return EPM_MODE;
		else if(cssMode==CSSSystemFactory.FUSION_MODE)
			return FUSION_MODE;
		else
			return FUSION_MODE;
	}

	/**
	 * Retrieve the CSSManager for configuring the CSS system.
	 */
    public static CSSManager getManager() throws CSSException { return systemFactory.getManager(); }

    /**
     * Shutdown CSS and its resources.
     */
    public void	shutdown() throws CSSException { systemFactory.shutdown(); }
	
    
	/**
	 * Static, yet it uses the factory set by a successful initialization.
	 */
	public static String restoreToken(Map context, String ssoToken) throws CSSException {
	   
		return systemFactory.restoreToken(context, ssoToken);
	}

	/**
	 * APIKey is passed as the factory's third restoreToken argument.
	 */
	public String restoreToken(Map context,String ssoToken, String APIKey) throws CSSException {

		return systemFactory.restoreToken(context, ssoToken, APIKey);
	}
}
