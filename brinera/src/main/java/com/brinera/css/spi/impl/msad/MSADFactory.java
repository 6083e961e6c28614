/*
 * Creates a new Active Directory provider on each call and configures it from the given context
 * and environment maps before returning it.
 */
package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.spi.CSSProviderFactoryIF;

import java.util.Map;

/**
 * Factory for getting the Microsoft Active Directory provider.
 *
 */
public class MSADFactory implements CSSProviderFactoryIF  {

	
   
    @Override
    @SuppressWarnings("rawtypes")
    public CSSProviderIF getProvider (Map context, Map environments) throws CSSException {
       MSADProvider provider = new MSADProvider();
        provider.setEnvironment(context, environments);
        return provider;
    }
}
