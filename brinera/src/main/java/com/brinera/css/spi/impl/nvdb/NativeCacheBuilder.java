/*
 * Builds the cached view for one principal by asking the identity store for the native cache, then
 * resolving the principal's group membership against that cache. The store reports two sets of
 * identities, and their non-null entries are copied into the two sets handed in at construction,
 * so the caller that owns those sets gathers external references across every build. Failures are
 * logged, and anything that is not already a CSSException is wrapped in one.
 */
package com.brinera.css.spi.impl.nvdb;

import com.brinera.css.CSSException;
import com.brinera.css.cache.CacheBuilderIF;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.log.CSSLog;
import com.brinera.css.store.identity.IdentityStoreImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NativeCacheBuilder
    implements CacheBuilderIF
{

    IdentityStoreImpl identityStore;
    Set<String>[] externalReferences;
    private static String CLASS_NAME = NativeCacheBuilder.class.getName();

    /**
     * A null identity store fails at once with a CSSException; extRef is stored as given and must
     * hold non-null sets at indexes 0 and 1 before buildCache runs.
     */
    NativeCacheBuilder(Map context, IdentityStoreImpl idStore, Set<String>[] extRef)
        throws CSSException
    {
        identityStore = null;
        String methodName = CSSLog.getMethodName("NativeCacheBuilder");
        if(idStore == null)
        {
            throw new CSSException(context, CLASS_NAME, methodName, "080");
        } else
        {
            identityStore = idStore;
            externalReferences = extRef;
            return;
        }
    }

    public CacheMap buildCache(Map context, CSSPrincipalIF principal)
        throws CSSException
    {
        CacheMap cacheMap = null;
        String methodName = CSSLog.getMethodName("buildCache");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);
        try
        {
            cacheMap = identityStore.buildNativeCache(context, principal);
            // Membership is resolved only after the cache exists because it reads the freshly
            // built cacheMap; the result must carry sets at indexes 0 and 1.
            Set<String>[] externalNodes = identityStore.resolveCacheGroupMembership(context, principal, cacheMap);
            Iterator<String> nodesIt = externalNodes[0].iterator();
            while(nodesIt.hasNext())
            {
                String identity = nodesIt.next();
                if(identity != null)
                {
                    externalReferences[0].add(identity);
                }
            }
            Iterator<String> itr = externalNodes[1].iterator();
            while(itr.hasNext())
            {
                String identity = itr.next();
                if(identity != null)
                {
                    externalReferences[1].add(identity);
                }
            }
        }
        catch(CSSException e)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10028", e, e.getRootMessage());
            throw e;
        }
        catch(Exception e)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10028", e, e.getMessage());
            throw new CSSException(context, CLASS_NAME, methodName, "081", e.getMessage());
        }
        // The exit is logged only on success; both catch blocks rethrow before reaching it.
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, cacheMap);
        return cacheMap;
    }
}
