/*
 * The String-typed put and get lower-case keys; being overloads, calls made with an Object-typed
 * key reach HashMap unchanged.
 */
package com.brinera.css.cache;

import java.util.HashMap;

public class CSSHashMap extends HashMap {

	private String normalizeKey(String key) {
		if ( null == key ) {
			return null ;
		} 
		return key.toLowerCase();
	}
	
	public Object put(String key, Object value) {
		return super.put( normalizeKey(key), value);
	}
	
	public Object get(String key) {
		return super.get( normalizeKey(key));
	}
	
	
}
