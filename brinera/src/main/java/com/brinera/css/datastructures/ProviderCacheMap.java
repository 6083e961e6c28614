package com.brinera.css.datastructures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ProviderCacheMap
{

    private HashMap m_collidedMap = new HashMap();

    private IntObjHashMap m_collisionFreeMap = new IntObjHashMap();

    private IntObjHashMap m_collisionFreeKeys = new IntObjHashMap();
    
    private static ProviderCacheMap m_emptyCache = null;

    /**
     * Names are stored uppercased; lookups against the cache are uppercased as well.
     * 
     * @param grpName
     * @param grp
     */
    public void put(String grpName, Object grp)
    {
        if (grpName == null)
        {
            return;
        }
        // Always lands in the collided map; resolveCollisions later moves it unless its hash is
        // taken.
        m_collidedMap.put(grpName.toUpperCase(), grp);
    }

    public Object get(String grpName)
    {
        if (null == grpName)
        {
            return null;
        }

        String key = grpName.toUpperCase();

        // Exact names left in the collided map are checked first; otherwise the name is found by
        // its hash code, provided the name stored for that hash code is the same name.
        Object grp = this.m_collidedMap.get(key);
        if (null == grp && key.equals(this.m_collisionFreeKeys.get(key.hashCode())))
        {
            grp = this.m_collisionFreeMap.get(key.hashCode());
        }

        return grp;
    }

    public void resolveCollisions()
    {
        Set keys = m_collidedMap.keySet();
        Iterator i = keys.iterator();
        while (i.hasNext())
        {
            String key = (String)i.next();
            int hashCode = key.hashCode();
            // The first key seen per hash code moves; later keys with that hash stay. Example:
            // "AP" and "B1" both hash to 2095, and HashMap order decides which moves.
            if (!m_collisionFreeMap.containsKey(hashCode))
            {
                m_collisionFreeMap.put(hashCode, m_collidedMap.get(key));
                m_collisionFreeKeys.put(hashCode, key);
                i.remove();
            }
        }
    }

    /**
     * @return a list of the non-empty value collections; the "collisionFree" values come before the "collided" values
     */
    public List getAllValues()
    {
        // Each flag is true when that map is empty.
        boolean isCollFree = m_collisionFreeMap.size() == 0;
        boolean isCollided = m_collidedMap.size() == 0;
        
        if (isCollFree) {
            if (isCollided) {
                return Collections.EMPTY_LIST;
            } else {
                List rv = new ArrayList();
                rv.add(Collections.unmodifiableCollection(m_collidedMap.values()));
                return rv;
            }
        } else if (isCollided) {
            List rv = new ArrayList();
            rv.add(Collections.unmodifiableCollection(m_collisionFreeMap.values()));
            return rv;
        } else {
            List rv = new ArrayList();
            rv.add(Collections.unmodifiableCollection(m_collisionFreeMap.values()));
            rv.add(Collections.unmodifiableCollection(m_collidedMap.values()));
            return rv;
        }
                
    }
    
    /**
     * Lazily created once; every caller shares this one mutable instance, so a put on it is seen
     * by all.
     */
    public static synchronized ProviderCacheMap emptyCacheMap() {
        if (m_emptyCache == null) {
            m_emptyCache = new ProviderCacheMap();
        }
        
        return m_emptyCache;
    }

}
