/*
 * Wraps a HashMap of cache nodes whose keys are upper-cased on put, get and remove, so storing
 * "admin" and fetching "Admin" hit the same entry. A null key is ignored on put and remove and
 * yields null on get.
 */
package com.brinera.css.cache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CacheMap 
{
	private Map<String, CacheNodeIF > cacheMap;

	public CacheMap()
	{
		cacheMap = new HashMap<String, CacheNodeIF>();
	}

	public void putCachedNode(String key, CacheNodeIF value)
	{
		if(key == null) return ;

		String ucaseKey = key.toUpperCase();
		cacheMap.put(ucaseKey, value);
	}
	
	public CacheNodeIF getCachedNode(String key)
	{
		if(key == null) return null;
		
		String ucaseKey = key.toUpperCase();		
		return (CacheNodeIF)cacheMap.get(ucaseKey);
	}
	
	/**
	 * Returns the backing map itself, so callers using it skip the upper-casing.
	 */
	public Map<String, CacheNodeIF > getCacheMap() 
	{
		return cacheMap;
	}
	
	public Collection<CacheNodeIF> getAllValues()
	{
	
		return cacheMap.values();
	}
	
	public Set<String> getAllKeys()
	{
		
		return cacheMap.keySet();
	}
	public void removeKey(String key)
	{
		if(key == null) return ;
				
		String ucaseKey = key.toUpperCase();
		cacheMap.remove(ucaseKey);
	}
}
