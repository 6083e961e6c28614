package com.brinera.css.spi.util.jndi;

import com.brinera.css.spi.impl.ldap.JNDIHelper;

public final class JNDIHelperFactory {
	/**
	 * Takes in the provider type and returns an object of the configuration helper.
	 * @param providerType
	 */
	public static JNDIConfigurationValidatorIF getJndiHelper(String providerType) 
	{
		JNDIConfigurationValidatorIF configValidator = null;
		// Matching ignores case. Any other provider type yields null, and a null providerType
		// throws NullPointerException.
		if (providerType.equalsIgnoreCase("ldap"))
		{			
			configValidator = new JNDIHelper();
		}
		if (providerType.equalsIgnoreCase("msad"))
		{			
			configValidator = new com.brinera.css.spi.impl.msad.JNDIHelper();
		}		
		return configValidator;
	}
}
