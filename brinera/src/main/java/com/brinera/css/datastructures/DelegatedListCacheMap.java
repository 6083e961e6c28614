/*
 * Keeps delegated user details per string key in a map wrapped by Collections.synchronizedMap, so
 * each single put, get or remove call is synchronized on that map.
 */
package com.brinera.css.datastructures;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Synchronized in-memory cache of delegated user details, keyed by string.
 */


public class DelegatedListCacheMap {
	
	private Map delegatedListMap = null; 
	public DelegatedListCacheMap()
    {
		delegatedListMap = Collections.synchronizedMap(new HashMap());
    }
	
	
	public void put(String key, DelegatedUserDetailsBean delegatedUserDetailsBean)
    {
		delegatedListMap.put(key, delegatedUserDetailsBean);
    }
	
	
	public DelegatedUserDetailsBean get(String key)
    {
		return (DelegatedUserDetailsBean) delegatedListMap.get(key);
    }
	
	
	/**
	 * Returns the bean that was stored under the key, or null when the key had no entry.
	 */
	public DelegatedUserDetailsBean remove(String key)
    {
		return (DelegatedUserDetailsBean) delegatedListMap.remove(key);
    }

}
