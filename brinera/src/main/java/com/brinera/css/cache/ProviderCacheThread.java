/*
 * Builds one provider's cache on its own thread and adds the result to a Cache shared with sibling
 * threads, which the starting thread joins before checking whether that cache is good. A provider
 * failure marks the whole shared cache bad rather than ending the thread.
 */
package com.brinera.css.cache;

import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.Map;

public class ProviderCacheThread extends Thread
{
    private CSSProviderIF       provider;
    private Map                 context;
    private CSSPrincipalIF      principal;
    private Cache               cache;
    private static String CLASS_NAME = ProviderCacheThread.class.getName();
    
    public ProviderCacheThread(Map context, CSSPrincipalIF principal,
            Cache cache, CSSProviderIF provider)
    {
        this.provider = provider;
        this.context = context;
        this.principal = principal;
        this.cache = cache;
    }

    public void run()
    {
    	Map context = new HashMap();
    	
    	String methodName = CSSLog.getMethodName("run");
    	CSSLog.entering( context, CLASS_NAME, methodName );
    	
    	CacheMap cacheMap = null;
    	
    	try{
           // On CSSException cacheMap stays null, so the size logged below is 0 and a null map is
           // still passed to addCache under the provider's name.
           cacheMap = provider.createCache(context, this.principal);
    	}
    	catch(CSSException e)
    	{
    		//the provider failed to build its cache.
    		cache.setCacheGood(false);
    	}
    	  	
    	long cacheSize = 0;
    	if(cacheMap != null)
            cacheSize = cacheMap.getCacheMap( ).size();
    	CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-20007",
                    new Object[]
                    { provider.getName(), Long.valueOf( cacheSize ) } );
        cache.addCache(provider.getName(),cacheMap);
    }
}
