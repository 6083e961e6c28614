/*
 * Runs on its own thread to rebuild an LDAP provider's group cache through LDAPUserCacheUpdater
 * and hand the resulting nodes to the provider with setUserCache. On a CSSException it logs a
 * warning and calls resetProviderCacheRefreshing instead.
 */
package com.brinera.css.spi.impl.ldap;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSLogger;

public class LDAPUserCacheManager extends Thread {

    private LDAPProvider ldapProvider = null;

    public LDAPUserCacheManager(LDAPProvider ldapProvider) {
        this.ldapProvider = ldapProvider;
    }

    public void run(){
        try {
            LDAPUserCacheUpdater userCacheUpdater = new LDAPUserCacheUpdater(ldapProvider);
            ldapProvider.setUserCache(userCacheUpdater.refreshUserCache());
        } catch (CSSException e) {
            CSSLogger.warn("Failed to update Cache for provider " + ldapProvider.getName(),e);
            ldapProvider.resetProviderCacheRefreshing();
        }
    }


}
