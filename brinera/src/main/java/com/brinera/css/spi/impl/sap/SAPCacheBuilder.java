/*
 * Fills the cache inherited from AbstractCacheBuilder with the groups the SAP provider returns for
 * the pattern "*" and, under each group, that group's users. buildCache fetches the groups and
 * hands them to populateSAPCache, then returns the inherited cacheMap.
 */
package com.brinera.css.spi.impl.sap;

import com.brinera.css.CSSException;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.spi.AbstractCacheBuilder;

import java.util.Iterator;
import java.util.Map;

public class SAPCacheBuilder extends AbstractCacheBuilder
{
  private SAPProvider sapProvider = null;
  public SAPCacheBuilder( SAPProvider provider )
  {
    super();
    this.sapProvider = provider;
  }

  /**
   * A null provider is the only case that throws (CSSException 70:3022). Any failure while
   * fetching or caching groups is logged, and cacheMap is returned as it stands.
   */
  public CacheMap buildCache( Map environment, CSSPrincipalIF principal ) throws CSSException
  {
    if( sapProvider != null ){
      try
      {
        populateSAPCache( environment, sapProvider.getGroups( environment, "*" ) );
      }
      catch ( Exception ex )
      {
        CSSLogger.warn( "Failed to update Cache for provider " + (sapProvider.getName()),ex );
      }
    }else{
      throw new CSSException( 70L, 3022L );
    }
    return cacheMap;
  }
  
  
  private void populateSAPCache( Map environment, CSSGroupIF[] grps )
  {
    // A null or empty group array returns before finalizeCache is reached. A CSSException on one
    // group skips only that group, and the loop goes on with the rest.
    if(grps == null || grps.length == 0){
      return;
    }
    for (int i= 0; i<grps.length; i++){
      try{
        CSSGroupIF grp = grps[i];
        String name = grp.getName();
        String description = grp.getDescription();
        String oid = grp.getIdentity();
        Iterator users = sapProvider.getUsersForGroup( environment, oid ).iterator();
        processChildUsers( addParentGroupToCache( oid, name, description, sapProvider.getName() ), users );
      }catch(CSSException ce){
        CSSLogger.warn( "Ignoring Group.", ce );
      }
    }
    finalizeCache();
    
  }

}
