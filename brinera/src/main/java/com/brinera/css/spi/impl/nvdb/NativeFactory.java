/*
 * Hands out one NativeProvider shared by every factory instance, created on the first call under a
 * class-wide lock; later calls return it and ignore the context and properties they pass.
 */
package com.brinera.css.spi.impl.nvdb;

import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.spi.CSSProviderFactoryIF;

import java.util.Map;

public class NativeFactory
    implements CSSProviderFactoryIF
{

    static NativeProvider nv = null;

    public NativeFactory()
    {
    }

    public CSSProviderIF getProvider(Map context, Map properties)
        throws CSSException
    {
        synchronized(NativeFactory.class)
        {
            if(nv == null)
                nv = new NativeProvider(context, properties);
            return nv;
        }
    }

}
