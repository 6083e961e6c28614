package com.brinera.hit.registry.validation;

/**
 * Stand-in for the registry's record of component states: it keeps the state the CSS component
 * reports (1 = initialized) for this JVM.
 */
public final class HSSComponentsStatus {

    private static volatile int cssState = 0;

    private HSSComponentsStatus() {
    }

    public static void setCssState(int state) {
        cssState = state;
    }
}
