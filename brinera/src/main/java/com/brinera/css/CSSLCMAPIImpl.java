package com.brinera.css;

import com.brinera.css.cache.CacheManager;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.store.identity.IdentityStoreIF;
import com.brinera.css.store.policy.PolicyStoreIF;

import java.util.Map;

public class CSSLCMAPIImpl implements CSSLCMAPIIF{
	
	// raw policy Store for read and write
	private CSSManager manager =  CSSSystem.getManager();
	/**
	 * Field initializers run in order before the constructor body, so manager must stay declared
	 * above policyStore.
	 */
	private PolicyStoreIF  policyStore  = manager.getPolicyStore();
	private IdentityStoreIF  identityStore ; 
	private CacheManager cacheManager;
	
	private static CSSLCMAPIIF lcmAPI =  null;
	
	/**
	 * If this constructor throws, lcmAPI stays null and the next getInstance call tries again.
	 */
	private CSSLCMAPIImpl(Map context) throws CSSException {
		//opening up a connection for library based CSS
				identityStore = manager.getIdentityStore(context);
				cacheManager = manager.getCacheManager(context);
	}
	
	/**
	 * Get a list of all artifacts modified date and timestamp for library based CSS
	 * 
	 * @see com.brinera.css.CSSLCMAPIIF#getAllArtifactsModifiedTimeStamp(Map, CSSPrincipalIF)
	 */
	@Override
	public Map getAllArtifactsModifiedTimeStamp(Map context, CSSPrincipalIF cssp) throws CSSException {
		return identityStore.getAllArtifactsModifiedTimeStamp(context, cssp);
	}
	
	 /**
	  * Returns a list of all artifacts modified date and timestamp for library based CSS
     * 
     * @see com.brinera.css.CSSLCMAPIIF#getAllArtifactsModifiedTimeStampAndModifiedBy(Map, CSSPrincipalIF)
     */
	@Override
	public Map getAllArtifactsModifiedTimeStampAndModifiedBy(Map context, CSSPrincipalIF cssp) throws CSSException {
		return identityStore.getAllArtifactsModifiedTimeStampAndModifiedBy(context, cssp);
	}
	
	/**
	 * Get a singleton instance of CSSLCMAPIImpl
	 */
	public static synchronized CSSLCMAPIIF getInstance(Map context) throws CSSException{    
	    // Only the first successful call uses its context; later calls return the same instance
	    // and ignore theirs.
	    if ( lcmAPI == null )
	    	lcmAPI = new CSSLCMAPIImpl(context);
	    return lcmAPI;
	}
	
}
