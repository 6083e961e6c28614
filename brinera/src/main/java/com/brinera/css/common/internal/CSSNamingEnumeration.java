package com.brinera.css.common.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * A NamingEnumeration over items gathered in memory, for example the entries of every page of a
 * paged search, handed out in the order they were added.
 */
public class CSSNamingEnumeration implements NamingEnumeration {
	private List items = new ArrayList();
	private int index = 0;

	public CSSNamingEnumeration() {
	}

	public void add(Object item) {
		items.add(item);
	}

	public Object next() throws NamingException {
		return nextElement();
	}

	public boolean hasMore() throws NamingException {
		return hasMoreElements();
	}

	public void close() throws NamingException {
		items.clear();
		index = 0;
	}

	public boolean hasMoreElements() {
		return index < items.size();
	}

	public Object nextElement() {
		if (index >= items.size())
			throw new NoSuchElementException();
		return items.get(index++);
	}

}
