package com.brinera.css.cache;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSPrincipalIF;

import java.util.Map;

/**
 * An interface for Cache builder involved in populating the 
 * identity cache with identity data.
 */
public interface CacheBuilderIF {

	/**
	 * Builds the cache for a provider.
	 * <BR/>
	 * <B>@param</B> context The calling context. <BR/>
	 * <B>@param</B> principal User for whom the cache must be built. <BR/>
	 * 
	 * <B>@return</B> CacheMap The cache for an identity provider <BR/>
	 * <B>@throws</B> CSSException
	 */
	
	public CacheMap buildCache( Map context , CSSPrincipalIF principal ) throws CSSException;
}
