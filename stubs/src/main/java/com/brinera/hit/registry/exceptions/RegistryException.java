package com.brinera.hit.registry.exceptions;

/**
 * Stand-in for the registry's exception: any failure to read or write the registry file.
 */
public class RegistryException extends Exception {

    public RegistryException(String message) {
        super(message);
    }

    public RegistryException(String message, Throwable cause) {
        super(message, cause);
    }
}
