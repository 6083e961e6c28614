package com.brinera.css.datastructures;

import com.brinera.css.common.CSSNodeImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class ProviderCache
{

    private ProviderCacheMap groupCache;

    private ProviderCacheMap userCache;
    
    /**
     * One shared instance for all callers, built on the shared empty map.
     */
    private static final ProviderCache m_emptyCache = new ProviderCache(ProviderCacheMap.emptyCacheMap(),ProviderCacheMap.emptyCacheMap());

    public ProviderCache(ProviderCacheMap groupCache, ProviderCacheMap userCache)
    {
        this.groupCache = groupCache;
        this.userCache = userCache;
        
        // Runs once here; names put into the maps later stay in the collided map until
        // resolveCollisions runs again.
        resolveCollisions();
    }

    public ProviderCacheMap getGroupCache()
    {
        return this.groupCache;
    }

    public ProviderCacheMap getUserCache()
    {
        return this.userCache;
    }

    private void resolveCollisions()
    {
        this.groupCache.resolveCollisions();
        this.userCache.resolveCollisions();
    }

    public static ProviderCache emptyCache()
    {
        return m_emptyCache;
    }
    
    /**
     * 
     * Using java.util.regex.Pattern, search through all of the groups looking for a match to @param search.
     * 
     * @param search the regex to compare against group names
     * @return a list of GroupIF objects that have a name property that match @param search
     */
    public List searchGroupsWithName(String search)
    {
        // search is a regular expression matched anywhere in the name, ignoring case: "adm"
        // matches "SysAdmin". An invalid pattern throws PatternSyntaxException.
        Pattern p = Pattern.compile(search, Pattern.CASE_INSENSITIVE);
        
        List matchingGroupsList = new ArrayList();

        Iterator allGroupLists = groupCache.getAllValues().iterator();
        
        CSSNodeImpl cssni = null;
        while (allGroupLists.hasNext()) {
            // Each element of getAllValues is itself a collection of cached values, which must be
            // CSSNodeImpl.
            for (Iterator it = ((Collection)allGroupLists.next()).iterator(); it.hasNext(); ) {
                cssni = (CSSNodeImpl) it.next();
                if (cssni != null && cssni.getName() != null && p.matcher(cssni.getName()).find()) {
                    matchingGroupsList.add(cssni.toGroupIF());
                }
            }
        }
                

        return matchingGroupsList;
    }

}
