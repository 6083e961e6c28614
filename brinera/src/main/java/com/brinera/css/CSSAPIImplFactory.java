/*
 * Picks the CSSAPIIF implementation for a manager: the custom-authentication variant only when a
 * custom module is set and the custom provider map is non-null and non-empty, otherwise plain
 * CSSAPIImpl.
 */
package com.brinera.css;

import com.brinera.css.spi.CSSManager;

public final class CSSAPIImplFactory {
    public static CSSAPIIF getCSSAPIImpl(CSSManager manager) {
        if ((manager.getCustomAuthenticationModule() != null)
            && (manager.getCustomAuthenticationProviderMap() != null)
            && (!manager.getCustomAuthenticationProviderMap().isEmpty())) {
            return new CSSAPICustomAuthModuleImpl(manager);
        } else {
            return new CSSAPIImpl(manager);
        }
    } 
}
