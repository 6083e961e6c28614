package com.brinera.css.common.internal;

/**
 * Marker interface of the pluggable parts of the framework; CSSProviderIF extends it.
 */
public interface CSSFrameworkIF {
}
