package com.brinera.css.businesscache;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSLogger;

import java.util.Map;
import java.util.Set;

/**
 * Business cache manager class is responsible to warm up the business object cache
 * or provide the initial, warmed up cache.
 * 
 */
public class BusinessCacheManager
{

    private volatile BusinessCache businessCache = null;

    /**
     * Indicates the business cache refreshing state.
     */
    volatile boolean businessCacheRefreshing = false;

    private BusinessCacheUpdater cacheUpdater = null;

    /**
     * Created lazily under the class lock in getInstance; the context argument plays no part in
     * which instance is returned.
     */
    private static BusinessCacheManager instance = null;

    /**
     * Returns the singleton instance of the manager.
     */
    public static synchronized BusinessCacheManager getInstance(Map context)
    {
        if (instance == null)
        {
            instance = new BusinessCacheManager();
        }
        return instance;
    }

    private BusinessCacheManager()
    {
    }

    /**
     * This method gets a cache.
     */
    public BusinessCache getBusinessCache(Map context) throws CSSException
    {
        // Once a cache has been set it is returned at once, even while a newer one is being built.
        if (businessCache != null) return businessCache;

        // Polls every 500 ms only while no cache exists and a refresh is in progress. With no
        // refresh running it returns null immediately. Interrupts are ignored and polling
        // continues.
        while (businessCache == null && getBusinessCacheUpdater().isBusinessCacheRefreshing())
        {
            try
            {
                Thread.sleep(500);
                CSSLogger.info("13008");
            }
            catch (InterruptedException e)
            {
            }
        }
        return businessCache;
    }

    /**
     * Creates a business object for the given entry on demand
     * through the business cache updater.
     */
    public BusinessCache createBusinessObject(Map context, Set groupsFilter, String entryIdentity) throws CSSException
    {
        // The object built here is returned to the caller only; it does not replace the shared
        // cache.
        cacheUpdater = getBusinessCacheUpdater();
        return cacheUpdater.createBusinessObject(context, groupsFilter, entryIdentity);
    }

    /**
     * This method set the business cache object.
     */
    public void setBusinessCache(BusinessCache cache)
    {
        businessCache = cache;
    }

    /**
     * Method provides singleton object of the cache updater.
     */
    private BusinessCacheUpdater getBusinessCacheUpdater()
    {
        if (cacheUpdater == null) cacheUpdater = BusinessCacheUpdater.getInstance();
        return cacheUpdater;
    }
}
