package com.brinera.css.spi.impl.ldap;

import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.spi.CSSProviderFactoryIF;

import java.util.Map;

/**
 * LDAPFactory is the factory that creates the LDAP provider.
 */
public class LDAPFactory implements
		CSSProviderFactoryIF {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CSSProviderIF getProvider(Map context, Map environments) 
			throws CSSException {

		//Initialize the provider with the given environment values.
		LDAPProvider provider = new LDAPProvider();
		// Every call builds a new provider and applies the environment to it before returning it.
		provider.setEnvironment(context,environments);
		return provider;
	}
}
