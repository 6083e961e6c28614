/*
 * Indexes provisioned-application records by application id, lowercased, so an id such as
 * "Planning" is stored and found under "planning".
 */
package com.brinera.css.cache;

import com.brinera.css.common.CSSProvisionedAppInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Provisioned App Map.
 * The String keys passed to put and get are normalized
 * to lowercase.
 * 
 */
public class ProvisionedAppMap<K, V> extends HashMap<String, CSSProvisionedAppInfo>
{
    private String normalizeKey(String key)
    {
        if(key == null)
            return null;

        return key.toLowerCase();
    }

    public ProvisionedAppMap()
    {
    }

    public void fillMap(Set<CSSProvisionedAppInfo> apps)
    {
        if(apps != null)
        {
            Iterator<CSSProvisionedAppInfo> uItr = apps.iterator();
            CSSProvisionedAppInfo provisionedApp = null;
            String key = null;
            while(uItr.hasNext())
            {
                //get the provisioned app object.
                provisionedApp = uItr.next();

                if(provisionedApp != null)
                {
                    key = provisionedApp.getApplicationId();

                    // Null records and null or empty application ids are skipped; a later record
                    // whose id matches case-insensitively replaces the earlier one.
                    if((key != null) && (key.length() > 0))
                        super.put(normalizeKey(key), provisionedApp);
                }
            }
        }
    }

    public CSSProvisionedAppInfo put(String key, CSSProvisionedAppInfo value)
    {
        return (CSSProvisionedAppInfo)super.put(normalizeKey(key), value);
    }

    /**
     * This String overload lowercases the key, but a get call with an Object-typed key resolves to
     * HashMap's own get, which looks up the key as given.
     */
    public CSSProvisionedAppInfo get(String key)
    {
        return (CSSProvisionedAppInfo)super.get(normalizeKey(key));
    }

}
