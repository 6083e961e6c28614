package com.brinera.css.cache;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Set of identity strings that ignores case, like the lowercased keys of the node maps. An entry
 * keeps the spelling it was first added with; null is allowed.
 */
public class IdentitySet<E> extends AbstractSet<String>
{
	private Map<String, String> entries = new HashMap<String, String>();

	private Object normalizeKey(Object key) {
		if (key instanceof String) {
			return ((String) key).toLowerCase();
		}
		return key;
	}

	@Override
	public boolean add(String identity) {
		if (entries.containsKey(normalizeKey(identity))) {
			return false;
		}
		entries.put((String) normalizeKey(identity), identity);
		return true;
	}

	@Override
	public boolean contains(Object identity) {
		return entries.containsKey(normalizeKey(identity));
	}

	@Override
	public boolean remove(Object identity) {
		if (!contains(identity)) {
			return false;
		}
		entries.remove(normalizeKey(identity));
		return true;
	}

	@Override
	public Iterator<String> iterator() {
		return entries.values().iterator();
	}

	@Override
	public int size() {
		return entries.size();
	}

	@Override
	public void clear() {
		entries.clear();
	}
}
