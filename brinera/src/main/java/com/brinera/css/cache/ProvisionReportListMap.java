package com.brinera.css.cache;

import com.brinera.css.common.ProvisionReportEntry;

import java.util.HashMap;
import java.util.List;

/**
 * Application ID vs Provision Report Entries Map.
 * This map overrides the get( Object ) method so that the key is normalized,
 * to lowercase.
 * 
 */

public class ProvisionReportListMap<K, V> extends HashMap<String, List<ProvisionReportEntry>>
{

    /**
     * Lowercases keys so application ids match regardless of case.
     */
    private String normalizeKey(String key)
    {
        if(key == null)
            return null;

        return key.toLowerCase();
    }

    public List<ProvisionReportEntry> put(String key, List<ProvisionReportEntry> value)
    {
        return (List)super.put(normalizeKey(key), value);
    }

    public List<ProvisionReportEntry> get(String key)
    {
        return (List)super.get(normalizeKey(key));
    }
    
    /**
     * Overrides HashMap.get(Object) so lookups through the Map interface are normalized too. A
     * null key throws NullPointerException from toString.
     */
    public List<ProvisionReportEntry> get(Object key)
    {
        return (List)super.get(normalizeKey(key.toString()));
    }

}
