package com.brinera.css.sync.impl;

import com.brinera.css.CSSSyncEntryIF;
import com.brinera.css.sync.ExternalLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * CSSSyncEntry implements CSSSyncEntryIF and used to represent User/Group entry holder during migration.
 */
public class CSSSyncEntry implements CSSSyncEntryIF {
	/**
	 * Only deletedEntries is typed. The other lists are raw and accept any object.
	 */
	private List <CSSDeletedEntry> deletedEntries;
	private List updatedEntries;
	private List identicalEntries;
	private List ignoredEntries;
	private List ambiguousEntries;
	/**
	 * Both maps go from a string key to an ExternalLink. When the same key is added again by put
	 * or putAll, the new link replaces the earlier one.
	 */
	private HashMap groupEntries;
	private HashMap userEntries;
	/**
	 * Null until setMigrationOptions is called.
	 */
	private CSSMigrationOptions migrationOptions;

	public CSSSyncEntry() {

		// Every list and map starts empty, never null, so callers can iterate the getters' results
		// without a null check.
		deletedEntries = new ArrayList(0);
		updatedEntries = new ArrayList(0);
		identicalEntries = new ArrayList(0);
		ignoredEntries = new ArrayList(0);
		ambiguousEntries = new ArrayList(0);
		groupEntries = new HashMap();
		userEntries = new HashMap();

	}

	/**
	 * Provides details about deleted user/group entries.
	 * <p>
	 * For user entries' details, refer {@link #getUserEntries()}. Similarly use
	 * {@link #getGroupEntries()} method to know about group entries details.
	 *
	 * @return List
	 * 
	 */
	public List<CSSDeletedEntry> getDeletedEntries() {
		// Returns the live list rather than a copy, so changes a caller makes alter this holder's
		// contents.
		return deletedEntries;
	}
	/**
	 * Provides details about updated user/group entries.
	 * <p>
	 * For user entries' details, refer {@link #getUserEntries()}. Similarly use
	 * {@link #getGroupEntries()} method to know about group entries details.
	 *
	 * @return List
	 * 
	 */
	public List getUpdatedEntries() {
		return updatedEntries;
	}

	protected void addDeletedEntry(CSSDeletedEntry deletedEntry) {
		deletedEntries.add(deletedEntry);

	}

	protected void addUpdatedEntry(CSSUpdatedEntry updatedEntry) {
		updatedEntries.add(updatedEntry);
	}

	protected HashMap getGroupEntries() {
		return groupEntries;
	}

	protected HashMap getUserEntries() {
		return userEntries;
	}
	
	protected void addGroupEntry(String groupEntry, ExternalLink externalLink) {
		groupEntries.put(groupEntry, externalLink);
	}
	
	/**
	 * putAll overwrites existing entries that have the same key.
	 */
	protected void addAllUserEntry(HashMap userEntry) {
		userEntries.putAll(userEntry);
	}
	
	protected void addAllGroupEntry(HashMap groupEntry) {
		groupEntries.putAll(groupEntry);
	}
	
	protected void addUserEntry(String userEntry, ExternalLink externalLink) {
		userEntries.put(userEntry, externalLink);
	}

	protected void addIdenticalEntry(CSSIdenticalEntry identicalEntry) {
		identicalEntries.add(identicalEntry);
	}
	/**
	 * Provides details about identical user/group entries.
	 * <p>
	 * For user entries' details, refer {@link #getUserEntries()}. Similarly use
	 * {@link #getGroupEntries()} method to know about group entries details.
	 *
	 * @return List
	 * 
	 */
	public List getIdenticalEntries() {
		return identicalEntries;
	}

	protected void addIgnoredEntry(CSSIgnoredEntry ignoredEntry) {
		ignoredEntries.add(ignoredEntry);
	}
	/**
	 * Provides details about ignored user/group entries.
	 * <p>
	 * For user entries' details, refer {@link #getUserEntries()}. Similarly use
	 * {@link #getGroupEntries()} method to know about group entries details.
	 *
	 * @return List
	 * 
	 */
	public List getIgnoredEntries() {
		return ignoredEntries;
	}

	protected void addAmbigousEntry(CSSAmbiguousEntry ambiguousEntry) {
		ambiguousEntries.add(ambiguousEntry);
	}

	/**
	 * Provides details about ambiguous user/group entries.
	 * <p>
	 * For user entries' details, refer {@link #getUserEntries()}. Similarly use
	 * {@link #getGroupEntries()} method to know about group entries details.
	 *
	 * @return List
	 * 
	 */
	public List getAmbiguousEntries() {
		return ambiguousEntries;
	}
	/**
	 * Provides migration options
	 * 
	 * @return CSSMigrationOptions
	 */
	public CSSMigrationOptions getMigrationOptions() {
		return migrationOptions;
	}

	public void setMigrationOptions(CSSMigrationOptions migrationOptions) {
		this.migrationOptions = migrationOptions;
	}
}
