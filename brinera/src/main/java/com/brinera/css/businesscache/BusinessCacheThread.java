/*
 * Rebuilds the business cache on a fixed interval. Each pass asks the BusinessCacheUpdater
 * singleton for a fresh cache and hands it to the BusinessCacheManager singleton, then sleeps.
 * exit sets a stop flag and interrupts any sleep so both loops end. A CSSException from a refresh
 * is logged and retried after one interval; any other exception ends the thread.
 */
package com.brinera.css.businesscache;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Busienss cache updater.
 * 
 */
public class BusinessCacheThread extends Thread
{

    /**
     * Milliseconds passed to sleep between refreshes; zero runs refreshes back to back.
     */
    private long cacheRefreshInterval = 0;

    /**
     * Replaced only when a non-null context is given, so refreshCache never receives null.
     */
    private Map context = new HashMap();

    private boolean threadInterrupted = false;

    /**
     * Creates the business cache update thread with the context and refresh interval.
     */
    public BusinessCacheThread(Map context, long cacheRefreshInterval)
    {
        if (context != null)
        {
            this.context = context;
        }
        this.cacheRefreshInterval = cacheRefreshInterval;
    }

    /**
     * Interrupts the thread life cycle.
     */
    public void exit()
    {
        threadInterrupted = true;
        // Interrupting wakes a sleep in progress; the catch then sets the flag again and the loops
        // end.
        interrupt();
    }

    /**
     * Refreshes the business cache, then sleeps for the refresh interval, until interrupted.
     */
    public void run()
    {
        // The outer loop restarts the refresh loop after a CSSException has been handled.
        while (!threadInterrupted)
        {
            try
            {
                while (!threadInterrupted)
                {
                    BusinessCacheUpdater cacheUpdater = BusinessCacheUpdater.getInstance();
                    // The manager's cache is replaced only when refreshCache returns, so a failed
                    // refresh leaves the previous cache in place.
                    BusinessCacheManager.getInstance(context).setBusinessCache(cacheUpdater.refreshCache(context));
                    try
                    {
                        // The flag is checked again so that an exit during a refresh skips the
                        // sleep.
                        if (!threadInterrupted) sleep(cacheRefreshInterval);
                    }
                    catch (InterruptedException interruptedEx)
                    {
                        this.threadInterrupted = true;
                        CSSLogger.error(interruptedEx);
                    }
                }
            }
            catch (CSSException ex)
            {
                // A failed refresh is logged and retried after the refresh interval.
                CSSLogger.error("33002", ex);
                try
                {
                    if (!threadInterrupted) sleep(cacheRefreshInterval);
                }
                catch (InterruptedException interruptedEx)
                {
                    this.threadInterrupted = true;
                    CSSLogger.error(interruptedEx);
                }
            }
            catch (Exception e)
            {
                CSSLogger.error("33002", e);
                // Any non-CSS exception stops the thread, and no further refresh is run.
                return;
            }
        }
    }
}
