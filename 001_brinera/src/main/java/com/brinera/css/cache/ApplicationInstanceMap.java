package com.brinera.css.cache;

import com.brinera.css.CSSApplicationInstance;

import java.util.HashMap;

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
	
	@Override
	public CSSApplicationInstance put(String key, CSSApplicationInstance value) {
		return super.put( normalizeKey(key), value);
	}
	
	public CSSApplicationInstance get(String key) {
		return super.get( normalizeKey(key));
	}

}
