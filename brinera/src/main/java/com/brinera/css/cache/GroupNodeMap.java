/*
 * Indexes group objects by their identity, lowercased, so lookups ignore case: identities "Sales"
 * and "SALES" both land on the key "sales", and the later one replaces the earlier. Callers load a
 * batch through either fillMap or work entry by entry with put, get, containsKey and remove.
 */
package com.brinera.css.cache;

import com.brinera.css.common.CSSGroupIF;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Group Map.
 * The String keys passed to put, get, containsKey and remove are normalized
 * to lowercase.
 * 
 */
public class GroupNodeMap<K, V> extends HashMap<String, CSSGroupIF>
{
    /**
     * A null key is passed through unchanged, so it reaches HashMap as null rather than failing
     * here.
     */
    private String normalizeKey(String key)
    {
        if(key == null)
            return null;

        return key.toLowerCase();
    }

    public GroupNodeMap()
    {
    }

    public void fillMap(Set<CSSGroupIF> groups)
    {
        if(groups != null)
        {
            Iterator<CSSGroupIF> gItr = groups.iterator();
            CSSGroupIF group = null;
            String key = null;
            while(gItr.hasNext())
            {
                //get the group object.
                group = gItr.next();

                if(group != null)
                {
                    //retrieve it's identity from the group object.
                    key = group.getIdentity();

                    // Groups whose identity is null or empty are skipped, so they never enter the
                    // map.
                    if((key != null) && (key.length() > 0))
                        super.put(normalizeKey(key), group);
                }
            }
        }
    }

    public void fillMap(CSSGroupIF[] groups)
    {
        if(groups != null)
        {
            CSSGroupIF group = null;
            String key = null;
            for(int i = 0; i < groups.length; i++)
            {
                //get the group object.
                group = groups[i];

                if(group != null)
                {
                    //retrieve it's identity from the group object.
                    key = group.getIdentity();

                    // Same rule as the Set version: null entries and blank identities are dropped
                    // without error.
                    if((key != null) && (key.length() > 0))
                        super.put(normalizeKey(key), group);
                }
            }
        }
    }

    public CSSGroupIF put(String key, CSSGroupIF value)
    {
        return (CSSGroupIF)super.put(normalizeKey(key), value);
    }

    /**
     * get, containsKey and remove take a String, so they overload rather than override HashMap's
     * Object-keyed methods; only calls made with a static String key go through this lowercasing.
     */
    public CSSGroupIF get(String key)
    {
        return (CSSGroupIF)super.get(normalizeKey(key));
    }
    
    public boolean containsKey(String key)
    {
    	
    	return super.containsKey(normalizeKey(key));
    	
    }
    
    public CSSGroupIF remove(String key){
    	return (CSSGroupIF)super.remove(normalizeKey(key));
    }

}
