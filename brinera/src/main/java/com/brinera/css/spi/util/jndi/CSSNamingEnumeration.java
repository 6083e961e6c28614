/*
 * Adapts a search-result enumeration so that each item comes out as a CSSSearchResult. hasMore,
 * hasMoreElements and close pass straight through.
 */
package com.brinera.css.spi.util.jndi;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchResult;

public class CSSNamingEnumeration implements NamingEnumeration {
	private NamingEnumeration nenum = null;

	public CSSNamingEnumeration(NamingEnumeration nem) {
		nenum = nem;
	}

	/**
	 * The cast assumes every element is a SearchResult; any other element type throws
	 * ClassCastException.
	 */
	public Object next() throws NamingException {
		return new CSSSearchResult((SearchResult) nenum.next());
	}

	public boolean hasMore() throws NamingException {
		return nenum.hasMore(); 
	}
	
	public void close() throws NamingException {
		nenum.close(); 
	}
	
	public boolean hasMoreElements() {
		return nenum.hasMoreElements(); 
	}
	
	/**
	 * This wraps elements the same way as next, for Enumeration-style iteration.
	 */
	public Object nextElement() { 
		return new CSSSearchResult((SearchResult)nenum.nextElement()); 
	}

}
