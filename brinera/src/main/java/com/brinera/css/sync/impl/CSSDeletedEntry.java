package com.brinera.css.sync.impl;

/**
 * CSSDeletedEntry class is used to represent User/Group entries which are deleted
 * during migration.
 */
public class CSSDeletedEntry extends CSSEntry {

	/**
	 * 
	 * @param identity: Denotes common unique id of an entry
	 * @param type: Denotes type of an entry. Type can be of Group or User
	 */
	public CSSDeletedEntry(String identity, String type) {
		super(identity, type);
	}
	/**
	 * Provides common unique id of an entry
	 */
	public String getIdentity() {
		return identity;
	}

	public boolean isUser() {
		// Comparison is exact and case-sensitive. Any type other than "USER" or "GROUP" makes both
		// isUser and isGroup false.
		return type.equals("USER") ? true : false;
	}

	public boolean isGroup() {
		return type.equals("GROUP") ? true : false;
	}

}
