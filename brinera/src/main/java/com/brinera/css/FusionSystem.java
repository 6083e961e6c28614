package com.brinera.css;

import com.brinera.css.facade.impl.FusionImpl;
import com.brinera.css.log.CSSLog;
import com.brinera.hit.registry.validation.HSSComponentsStatus;

import java.util.Map;

/**
 * Class to provide a container for FUSION Behaviors
 */
public class FusionSystem extends CSSSystemFactory
{	
	private static FusionSystem instance = null;
	
	private static final String CLASS_NAME = FusionSystem.class.getName();
	
	@Override
	public CSSAPIIF getCSSAPI() 
	{
		return apiImpl;
	}
	
	/**
	 * Initializes the FUSION Systems framework in the given context.
	 * 
	 * @param context User context
	 * @param logPath Location for CSS log file; only recorded in the trace
	 * @throws CSSException if the FUSION implementation cannot be created.
	 */
	public static synchronized FusionSystem getInstance(Map context, String logPath) throws CSSException 
	{
		String methodName = CSSLog.getMethodName("getInstance");
		long enterTS = CSSLog.entering(context,CLASS_NAME,methodName, logPath);
		try
		{
			if (instance == null)
			{
				instance = new FusionSystem();
				// apiImpl is static and inherited from CSSSystemFactory, so EPMSystem and
				// FusionSystem write the same field. Initializing one replaces the API the other
				// returns.
				apiImpl  = new FusionImpl();
						
				// mark the CSS component as initialized
				HSSComponentsStatus.setCssState(1);
			}
			else{
				// Repeat calls keep the existing instance and ignore logPath.
				CSSLog.log(context,CLASS_NAME,methodName,"EPMCSS-20300");
			}
		}
		catch(CSSException csse){
			// Cleared so a later call retries creation.
			instance = null;
			CSSLog.log(context,CLASS_NAME,methodName,"EPMCSS-10300", csse, new Object[] {csse.getMessage()});
			throw csse;
		}
		finally{
			CSSLog.exiting(context,CLASS_NAME,methodName, enterTS, instance);
		}
		
		// Success is logged on every call that ends with both fields set, not just the first.
		if(instance != null && apiImpl != null)
		{
				CSSLog.log(context,CLASS_NAME,methodName,"EPMCSS-20301");
		}
		
		return instance;
	}
	
	@Override
	public String restoreToken(Map context, String tokenString) throws CSSException
	{
		return ((FusionImpl)apiImpl).restoreToken(context, tokenString);
	}
	
	@Override
	public String restoreToken(Map context, String tokenString, String key) throws CSSException
	{
		return ((FusionImpl)apiImpl).restoreToken(context, tokenString, key);
	}
	
	@Override
	public void shutdown() throws CSSException
	{
	  /* Release the references held to the service classes */
		synchronized (FusionSystem.class)
		{
			apiImpl = null;
			// Clearing both fields makes the next getInstance create a new FusionImpl. The cleared
			// apiImpl is shared with EPMSystem.
			instance = null;
		}
	}

}
