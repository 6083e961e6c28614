package com.brinera.css.cache;

import com.brinera.css.CSSSystem;
import com.brinera.css.log.CSSLog;
import com.brinera.css.registry.RegistryManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * This thread repeatedly reads the last delta cache cleanup time and the
 * cleanup interval (in hours) from the registry, sets the last cleanup time
 * to now, purges the delta cache table if more than the interval has passed
 * since the last cleanup, and then sleeps for the interval.
 */
public class DeltaCacheClenupThread extends Thread
{
	     private Map context; 
	    
	    private static final String CLASS_NAME = 
	        DeltaCacheClenupThread.class.getName();
	    
	    /**
	     * Set by exit, and checked before each pass and again before sleeping.
	     */
	    private boolean threadInterrupted = false;
	    
	    public DeltaCacheClenupThread(Map context)
	    {
	    	this.context = context;
	    }
	    
	    /**
	     * The flag is set before interrupting, so whether the thread is asleep or between passes,
	     * the loop ends.
	     */
	    public void exit()
	    {
	    	threadInterrupted = true;
	    	interrupt();
	    }
	    
	    
	    public void run()
	    {
	    	String methodName = CSSLog.getMethodName( "run" ); 
			Map context = new HashMap();
			long entryTime = CSSLog.entering( context, CLASS_NAME, methodName );
			
			long interval = 0;
			
			String lastCleanupTime = null;
			
			String cleanupIntervalHours = null;
			
			while( !threadInterrupted )
			{
			//get last cleanup time from registry.
			try
			{
			CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-20016", new Date());
			
			// The previous time is read before it is overwritten with now below, because the
			// comparison needs the old value.
			lastCleanupTime = 
				RegistryManager.getInstance(context).getLastDeltaCleanupTime(context);
			
			cleanupIntervalHours = 
				RegistryManager.getInstance(context).getDeltaClenupInterval(context);
			
			//set delta cleanup to now.
			RegistryManager.getInstance(context).setLastDeltaCleanupTime(context);
			
			//check if lastcleanup time is null ..
			if(lastCleanupTime == null || lastCleanupTime.length() == 0)
			{
	                //set to current time..
					lastCleanupTime = Long.toString(new Date().getTime());
			}
			//get interval..
			//check if more than the interval has passed since lastcleanup
			//if yes then call purge method.
			interval = Long.parseLong(cleanupIntervalHours)*60*60*1000;
			// The interval is hours converted to milliseconds: 24 gives 24*60*60*1000 =
			// 86,400,000. With no stored time the gap is about zero, so the first pass does not
			// purge.
			long lastCleanupTimeLong = Long.parseLong(lastCleanupTime);
			Date old = new Date(lastCleanupTimeLong);
			//get current time
			Date now = new Date();
			//compare.
			if((now.getTime() - old.getTime()) > interval)
			{
				CacheManager manager = 
					CSSSystem.getManager().getCacheManager(context);
				//call purge
				manager.purgeDeltaCacheTable(context);				
			}
			
			try{
				if(!threadInterrupted)
					sleep(interval);
			}
			catch( InterruptedException ie )
            {
				 threadInterrupted = true;
	             CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-10082",
	                         ie, ie.getMessage() );
            }  
	        
			} //end of try
			
			catch( Exception exp )
	        {
	            // Any other failure is logged and the loop continues after a wait.
	            CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-10082", exp,
	                        exp.getMessage() );
	            try{
	            	if(!threadInterrupted)
	            		sleep(interval > 0 ? interval : 60*60*1000);
	            }
	            catch( InterruptedException ie )
	            {
	            	threadInterrupted = true;
	            	CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-10082",
	            	            ie, ie.getMessage() );
	            }
	        }
			} //end of while loop
			CSSLog.exiting( context, CLASS_NAME, methodName, entryTime );
			    
	    }
	    
	    
}
