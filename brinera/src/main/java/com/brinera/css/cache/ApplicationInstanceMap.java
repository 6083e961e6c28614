/*
 * A HashMap of application instances that lowercases every String key before put, get,
 * containsKey, remove and putAll reach the parent map, so lookups ignore case. The Object-typed
 * overloads share normalizeObjectKey with the String-typed ones.
 */
package com.brinera.css.cache;

import com.brinera.css.CSSApplicationInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys are lowercased on put and on get(String), so lookups ignore case; a null key stays null.
 */
public class ApplicationInstanceMap<K, V> extends HashMap<String, CSSApplicationInstance> {
	
	private String normalizeKey(String key) {
		if ( null == key ) {
			return null ;
		} 
		return key.toLowerCase();
	}
	
	private Object normalizeObjectKey(Object key) {
		// Non-String keys are passed through unchanged.
		return key instanceof String ? normalizeKey((String) key) : key;
	}
	
	@Override
	public CSSApplicationInstance put(String key, CSSApplicationInstance value) {
		return super.put( normalizeKey(key), value);
	}
	
	public CSSApplicationInstance get(String key) {
		return super.get( normalizeKey(key));
	}
	
	@Override
	public CSSApplicationInstance get(Object key) {
		return super.get( normalizeObjectKey(key));
	}
	
	@Override
	public boolean containsKey(Object key) {
		return super.containsKey( normalizeObjectKey(key));
	}
	
	@Override
	public CSSApplicationInstance remove(Object key) {
		return super.remove( normalizeObjectKey(key));
	}
	
	@Override
	public void putAll(Map<? extends String, ? extends CSSApplicationInstance> m) {
		for (Map.Entry<? extends String, ? extends CSSApplicationInstance> e : m.entrySet()) {
			// Each entry goes through put, so keys are lowercased. "Ab" and "aB" collapse into one
			// key, and the entry iterated last wins.
			put(e.getKey(), e.getValue());
		}
	}

}
