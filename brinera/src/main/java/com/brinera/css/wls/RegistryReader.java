/*
 * Looks up the shared services component under the foundation services path in the registry and
 * reads two of its properties. The "mode" property decides fusion mode, and "CSSTrustedServiceKey"
 * gives the trusted service key. Any failure, including a null component, is rethrown as
 * RegistryException.
 */
package com.brinera.css.wls;

import com.brinera.hit.registry.Component;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;
import com.brinera.hit.registry.exceptions.RegistryException;

public class RegistryReader {
    /**
     * Lookups append SHARED_SERVICES_PRODUCT to this prefix, which ends in a slash.
     */
    static String FOUNDATION_SERVICES = ComponentType.SYSTEM9 + "/" + ComponentType.FOUNDATION_SERVICES_PRODUCT + "/";

    public static boolean isFusionMode() throws RegistryException {
        Component component = null;
        String mode = null;
        try {

            component = (Component) Registry.getInstance().lookup(FOUNDATION_SERVICES + ComponentType.SHARED_SERVICES_PRODUCT);
            mode = component.getPropertyValue("mode");
        }
        catch (Exception ex) {
            // Only the message is kept. The original cause and stack trace are not attached, and a
            // NullPointerException yields a null message.
            throw new RegistryException(ex.getMessage());
        }

        // The comparison ignores case, so "fusionapps" also counts. A missing or different mode
        // returns false.
        if (mode != null && mode.equalsIgnoreCase("FUSIONAPPS")) {
            return true;
        }

        return false;
    }

    public static String getTrustedServiceKey() throws RegistryException {
        Component component = null;
        try {
            component = (Component) Registry.getInstance().lookup(FOUNDATION_SERVICES + ComponentType.SHARED_SERVICES_PRODUCT);
            return component.getPropertyValue("CSSTrustedServiceKey");
        }
        catch (Exception ex) {
            throw new RegistryException(ex.getMessage());
        }
    }

}
