/*
 * Holds CSSAPPInfo values under lower-cased keys, so put and both get overloads match whatever the
 * case of the key; a null key passes through unchanged.
 */
package com.brinera.css.cache;

import com.brinera.css.common.CSSAPPInfo;

import java.util.HashMap;

/**
 * Map of app info entries with case-insensitive keys.
 */
public class CSSAPPInfoMap<K, V> extends HashMap<String, CSSAPPInfo> {
	
	
	private String normalizeKey(String key) {
		if ( null == key ) {
			return null ;
		} 
		return key.toLowerCase();
	}
	
	@Override
	public CSSAPPInfo put(String key, CSSAPPInfo value) {
		return super.put( normalizeKey(key), value);
	}
	
	public CSSAPPInfo get(String key) {
		return super.get( normalizeKey(key));
	}
	
	@Override
	public CSSAPPInfo get(Object key) {
		// A non-String key is matched by its toString text.
		return super.get( normalizeKey(key == null ? null : key.toString()));
	}
	

}
