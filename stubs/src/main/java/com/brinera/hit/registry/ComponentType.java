package com.brinera.hit.registry;

/**
 * Stand-in for the registry's component types. A registry path is built from them, e.g.
 * "SYSTEM9/FOUNDATION_SERVICES_PRODUCT/SHARED_SERVICES_PRODUCT".
 */
public enum ComponentType {
    SYSTEM9,
    FOUNDATION_SERVICES_PRODUCT,
    SHARED_SERVICES_PRODUCT,
    DATABASE_CONN
}
