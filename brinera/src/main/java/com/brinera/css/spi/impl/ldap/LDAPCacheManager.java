/*
 * Background thread that rebuilds an LDAP provider's group cache once and installs the result on
 * the provider. When the refresh throws a CSSException, it logs a warning and clears the
 * provider's cache-refreshing flag.
 */
package com.brinera.css.spi.impl.ldap;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSLogger;

public class LDAPCacheManager extends Thread
{
    private LDAPProvider ldapProvider = null;

    public LDAPCacheManager(LDAPProvider ldapProvider)
    {
        this.ldapProvider = ldapProvider;
    }

    public void run()
    {
        try
        {
            // The updater takes a "supports groups" flag, so the provider's "do not support" flag
            // is negated here.
            LDAPCacheUpdater cacheUpdater = new LDAPCacheUpdater(this.ldapProvider, !this.ldapProvider.m_doNotSupportGroups);
            // refreshProviderGroupCache catches most failures itself and may return null, which is
            // then passed on as the cache.
            this.ldapProvider.setProviderGroupCache(cacheUpdater.refreshProviderGroupCache());
        }
        catch(CSSException cssException)
        {
            CSSLogger.warn("Failed to update Cache for provider " + this.ldapProvider.getName(),cssException);
            //reset the cache refreshing flag
            this.ldapProvider.resetProviderCacheRefreshing();
            return;
        }
    }
}
