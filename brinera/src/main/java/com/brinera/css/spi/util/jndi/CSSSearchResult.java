/*
 * Wraps a JNDI SearchResult, refining the entry name through CSSUtils and returning the attributes
 * as CSSAttributes.
 */
package com.brinera.css.spi.util.jndi;

import com.brinera.css.common.CSSUtils;

import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

public class CSSSearchResult {

	private SearchResult result = null;

	public CSSSearchResult(SearchResult rslt) {
		result = rslt;
	}

	public String getName() {
		return CSSUtils.refineName(result.getName());
	}

	public CSSAttributes getAttributes() {
		return new CSSAttributes(result.getAttributes());
	}

	/**
	 * This writes to the wrapped result, so later calls to getAttributes see the new set.
	 */
	public void setAttributes(Attributes attr) {
		result.setAttributes(attr);
	}

	public boolean isRelative() {
		return result.isRelative();
	}

}
