package com.brinera.css.cache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Spliterator;

/**
 * Set of identity strings that ignores case, like the lowercased keys of the node maps. An entry
 * keeps the spelling it was first added with; null is allowed. A HashSet, as callers clone it as
 * one; its entries live in its own map.
 */
public class IdentitySet<E> extends HashSet<String>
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

	@Override
	public boolean isEmpty() {
		return entries.isEmpty();
	}

	@Override
	public Object[] toArray() {
		return entries.values().toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return entries.values().toArray(array);
	}

	@Override
	public Spliterator<String> spliterator() {
		return entries.values().spliterator();
	}

	@Override
	public Object clone() {
		IdentitySet<E> copy = (IdentitySet<E>) super.clone();
		copy.entries = new HashMap<String, String>(entries);
		return copy;
	}
}
