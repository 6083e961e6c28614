package com.brinera.css.spi;

import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;

import java.util.Map;

/**
 * Builds the provider of one provider type from its configured properties.
 */
public interface CSSProviderFactoryIF {

	public CSSProviderIF getProvider(Map context, Map providerProps) throws CSSException;
}
