package com.brinera.css;

import com.brinera.css.common.configuration.CSSConfigurationIF;
import com.brinera.css.common.configuration.CSSConfigurationManager;
import com.brinera.css.facade.CSSAPIFacade;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Class to provide a container for CSS Common behaviors
 *
 */
public class EPMSystem extends CSSSystemFactory
{	
	private static EPMSystem instance = null;
	
	private static CSSManager manager = null;
	
	private static final String CLASS_NAME = EPMSystem.class.getName();

	@Override
	public CSSAPIIF getCSSAPI() 
	{
		return apiImpl;
	}
	
	@Override
	public CSSConfigurationManager getConfigurationManager()
	{
		return CSSConfigurationManager.getInstance();
	}
		
	/**
	 * Initializes the CSS Systems framework in the given context.
	 * 
	 * @param context User context
	 * @param configURL URL for the Configuration File; only file URLs are used
	 * @param logPath Location for CSS log file; only recorded in the trace
	 * @throws CSSException if the configuration or the manager cannot be loaded.
	 */
	public static synchronized EPMSystem getInstance(Map context, URL configURL, String logPath) throws CSSException 
	{
		String methodName = CSSLog.getMethodName("getInstance");
		long enterTS = CSSLog.entering(context,CLASS_NAME,methodName, configURL, logPath);
		try{
			if (instance == null)
			{
				instance = new EPMSystem();
				
				CSSConfigurationManager configManager = CSSConfigurationManager.getInstance();
				CSSConfigurationIF configuration = null;
				
				if(configURL != null && configURL.getProtocol().equalsIgnoreCase("file"))
				{
					try{
						//get the specified local configuration
						//file
						CSSLog.log(context,CLASS_NAME,methodName,"EPMCSS-20003",configURL);
						configuration = configManager.getConfiguration(context,configURL);
					}
					catch(CSSException e){
						//log the error stack
						CSSLog.log(context,CLASS_NAME,methodName,"EPMCSS-10008",e,
								   new Object[] {configURL,e.getRootMessage()});
						//local configuration does not
						//contain the needed overrides
						try{
							// The local file could not be loaded, so the embedded configuration is
							// tried. If that also fails, the original local-file exception is
							// rethrown rather than this one.
							configuration = configManager.getConfiguration(context); 
						}
						catch(CSSException ce){
							CSSLog.log(context,CLASS_NAME,methodName,"EPMCSS-10009", ce,
									   new Object[] {configURL,ce.getRootMessage()});
							//throw the original exception for local 
							//configuration
							throw e;
						}	
					}						
				}
				else{
					// Non-file URLs are logged by protocol and then ignored in favour of the
					// embedded configuration.
					if(configURL != null)
					{
						String protocol = configURL.getProtocol();
						CSSLog.log(context,CLASS_NAME,methodName,"EPMCSS-10073",
                                   new Object[] {protocol});
					}
					//embedded lookup	
					CSSLog.log(context,CLASS_NAME,methodName,"EPMCSS-20002");
					configuration = configManager.getConfiguration(context);
				}
				
				Map props = configuration.getProviderProperties();
				
				manager = CSSManager.getInstance(context,configuration, props);
				
				apiImpl = manager.getCSSAPIIF();
			}
		}
		catch(CSSException csse){
			// Cleared so the next call retries the full initialization instead of returning an
			// instance without a manager or API.
			instance = null;
			throw csse;
		}
		finally{
			CSSLog.exiting(context,CLASS_NAME,methodName, enterTS, instance);
		}
		// Once initialized, later calls return the same instance and ignore context, configURL and
		// logPath.
		return instance;
	}
	
	@Override
	public String restoreToken(Map context, String tokenString) throws CSSException
	{
		// Requires getInstance to have set the API. It must be a CSSAPIFacade, or the cast throws
		// ClassCastException.
		return ((CSSAPIFacade)apiImpl).restoreToken(context, tokenString);
	}
	
	@Override
	public String restoreToken(Map context, String tokenString, String key) throws CSSException
	{
		return ((CSSAPIFacade)apiImpl).restoreToken(context, tokenString, key);
	}
	
	/**
	 * Obtain handle to all the services and handles that CSS maintains. 
	 * The handle returned is the one created in getInstance.
	 * @return CSSManager
	 */
	@Override
	public CSSManager getManager() 
	{
		return manager;
	}
	@Override
	public void shutdown() throws CSSException 
	{
		String methodName = CSSLog.getMethodName("shutdown");
		// shutdown receives no context, so an empty one is created for logging.
		Map context = new HashMap<Object, Object>();
		long enterTS = CSSLog.entering(context,CLASS_NAME,methodName);
		
		try{
			synchronized (EPMSystem.class)
			{
				if (manager != null)
				{
					manager.shutdown();
				}
				manager = null;
				// Clearing instance lets a later getInstance build a new manager and API.
				instance = null;
			}
		}
		finally{
			CSSLog.exiting(context,CLASS_NAME,methodName, enterTS);
		}
	}
}
