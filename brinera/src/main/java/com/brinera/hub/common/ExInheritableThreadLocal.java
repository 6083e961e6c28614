package com.brinera.hub.common;

import java.util.Locale;

/**
 * A helper class that holds the current locale object for a thread and any
 * children that it starts up.
 */
public class ExInheritableThreadLocal {
    /**
     * A child thread copies its parent's locale when it is created. Later changes in either thread
     * do not reach the other.
     */
    private static InheritableThreadLocal perThreadLocale =
            new InheritableThreadLocal() {
                protected synchronized Object initialValue() {
                    // Used on the first read in a thread that neither set nor inherited a locale.
                    // The JVM default is taken at that moment.
                    return Locale.getDefault();
                }
            };

    public static void setLocale(Locale locale) {
        // Null is ignored, so getLocale never returns null.
        if (locale != null) {
            perThreadLocale.set(locale);
        }
    }

    public static Locale getLocale() {
        return (Locale) perThreadLocale.get();
    }
}
