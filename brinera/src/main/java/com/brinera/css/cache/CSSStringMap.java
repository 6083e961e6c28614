/*
 * Stores String values under lower-cased keys; put, get, containsKey, remove and fillMap all
 * normalise, so keys that differ only in case address one entry.
 */
package com.brinera.css.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * String map with case-insensitive keys.
 */
public class CSSStringMap<K, V> extends HashMap<String, String> {

	private String normalizeKey(String key) {
		if (null == key) {
			return null;
		}
		return key.toLowerCase();
	}

	/**
	 * Copies each entry whose key is non-null and non-empty; source keys such as Id and ID
	 * collapse to id, and the one iterated last keeps its value.
	 */
	public void fillMap(Map<String, String> map) {

		if (map != null) {
			Set mapKeys = map.keySet();
			Iterator<String> uItr = mapKeys.iterator();
			String key = null;
			String value = null;
			while (uItr.hasNext()) {
				key = uItr.next();
				value = map.get(key);

				if (key != null && key.length() > 0) {
					super.put(normalizeKey(key), value);
				}
			}

		}
	}

	@Override
	public String put(String key, String value) {
		return super.put(normalizeKey(key), value);
	}

	public String get(String key) {
		return super.get(normalizeKey(key));
	}

	public boolean containsKey(String key) {
		return super.containsKey(normalizeKey(key));
	}

	public String remove(String key) {
		return super.remove(normalizeKey(key));
	}

}
