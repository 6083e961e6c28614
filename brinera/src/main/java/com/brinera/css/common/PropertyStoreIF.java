/*
 * Declares a ticket store: storeTicket saves a string value under a key and getStoredTicket
 * fetches one by key, both possibly throwing CSSException.
 */
package com.brinera.css.common;

import com.brinera.css.CSSException;

public interface PropertyStoreIF {

	public static final String CSS_DIR_CONTEXT = "CSS_DIR_CONTEXT";

	public static final String PROPERTY_STORE_TYPE = "PROPERTY_STORE_TYPE";

	public String getStoredTicket(String tktKey) throws CSSException;

	public String storeTicket(String key, String value) throws CSSException;
}
