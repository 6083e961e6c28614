package com.brinera.css.facade.impl;

import com.brinera.css.spi.CSSManager;

/**
 * Implements a factory which provides getCSSAuthenticationImpl method to get
 * suitable Authentication implementation
 */
public final class CSSAuthenticatorFactory {

    /**
     * Returns an authentication implementation based on the custom authentication configuration
     */
    public static CSSAbstractAuthenticator getCSSAuthenticationImpl(CSSManager cssManager) {
        // The custom module implementation is chosen only when a module is set and its provider
        // map is non-null and non-empty. A module with an empty map falls back to the standard
        // implementation.
        if (cssManager.getCustomAuthenticationModule() != null &&
            cssManager.getCustomAuthenticationProviderMap() != null &&
            !cssManager.getCustomAuthenticationProviderMap().isEmpty()) {
            // return the implementation instance with custom authentication
            // module support feature.
            return new CSSAPICustomAuthModuleImpl(cssManager);
        } else {
            return new CSSAPIAuthenticationImpl(cssManager);
        }
    }
}
