package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSLogger;

/**
 * Re-builds the CSS cache for the provider in its own thread and then hands the new cache
 * to the provider.
 */

public class MSADCacheManager extends Thread {

    /**
     * Holds the provider for which the provider cache must be populated.
     */

    private MSADProvider msadProvider = null;

    /**
     * Creates the cache manager for the given provider. Starting the thread rebuilds the
     * provider cache so that other threads can keep using the services while the update runs.
     */


    public MSADCacheManager(MSADProvider provider) {

        msadProvider = provider;
    }

    /**
     * CSS cache framework logic to fetch groups and then build the tree representation for
     * further lookup.
     */

    public void run() {


        try {
            // The updater takes a "supports groups" flag, so the provider's "do not support
            // groups" flag is inverted here.
            MSADCacheUpdater updater = new MSADCacheUpdater(msadProvider, !(msadProvider.m_doNotSupportGroups));
            msadProvider.setProviderCache(updater.refreshProviderCache());
        } catch (CSSException e) {
            CSSLogger.warn("Failed to update Cache for provider " + msadProvider.getName(), e);
            // Only the failure path resets the refreshing state here. refreshProviderCache also
            // catches its own errors and can then return null, which is handed to the provider.
            msadProvider.resetProviderGroupCacheRefreshing();
        }
    }

}
