package com.brinera.css;

import java.util.Map;

/**
 * This interface stores basic information about a configured provider. Each configured provider is responsible to
 * create an implementation of this interface. It contains routines to get provider name, check if initialization is
 * successful, and a routine to test if the provider is available or not.
 *
 */
public interface CSSConfiguredProviderIF {

    /**
     * Get the name of the configured provider.
     *
     * @return String Name of the provider.
     */
	String getProviderName();

	/**
	 * Returns the status of the configured provider, namely if initialization fails or succeeds for this provider.
	 *
	 * @return boolean <code>true</code> if initialization succeeded for the configured provider and <code>false</code>
	 * otherwise.
	 */
	boolean isInitialized();

    /**
     * Method for going out to the provider and checking to see if the provider is available or not.
     *
     * @param context Map Context storing meta-information that gets passed across various subsystems for logging , exception generation, etc.
     * @return boolean <code>true</code> if provider is available and <code>false</code> otherwise.
     */
    boolean isAlive(Map context);
}
