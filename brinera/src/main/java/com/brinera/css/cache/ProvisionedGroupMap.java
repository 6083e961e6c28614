/*
 * Indexes provisioned-group records by identity, lowercased, filled in one batch from an array.
 */
package com.brinera.css.cache;

import com.brinera.css.common.CSSProvisionedGroupIF;

import java.util.HashMap;

/**
 * Provisioned Group Map.
 * The String keys used by fillMap and get are normalized
 * to lowercase.
 * 
 */
public class ProvisionedGroupMap<K, V> extends HashMap<String, CSSProvisionedGroupIF>
{
    private String normalizeKey(String key)
    {
        if(key == null)
            return null;

        return key.toLowerCase();
    }

    public ProvisionedGroupMap()
    {

    }

    public void fillMap(CSSProvisionedGroupIF[] groups)
    {
        if(groups != null)
        {
            CSSProvisionedGroupIF provisionedGroup = null;
            String key = null;
            for(int i = 0; i < groups.length; i++)
            {
                provisionedGroup = (CSSProvisionedGroupIF)groups[i];

                if(provisionedGroup != null)
                {
                    //retrieve it's identity from the group object.
                    key = provisionedGroup.getIdentity();

                    // Null entries and null or empty identities are skipped, and case-insensitive
                    // duplicates keep the last one in array order.
                    if((key != null) && (key.length() > 0))
                        super.put(normalizeKey(key), provisionedGroup);
                }
            }
        }
    }

    /**
     * Only fillMap and this String overload lowercase; put is inherited from HashMap, so a key
     * stored through it with capitals is not found here.
     */
    public CSSProvisionedGroupIF get(String key)
    {
        return (CSSProvisionedGroupIF)super.get(normalizeKey(key));
    }
}
