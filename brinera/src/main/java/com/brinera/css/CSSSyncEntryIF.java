package com.brinera.css;

import java.util.List;

/**
 * package shared encapsulation of synchronization entry lists
 *
 */
public interface CSSSyncEntryIF {
	/**
	 * Each list holds the entries of the outcome its getter names.
	 */
	public List getDeletedEntries();
	public List getUpdatedEntries();
	public List getIdenticalEntries();
	public List getIgnoredEntries();
	public List getAmbiguousEntries();
}
