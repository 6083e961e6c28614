package com.brinera.css.sync.impl;

/**
 * CSSIdenticalEntry class is used to represent User/Group entries that match
 * exactly and are treated as Identical Entries during migration.
 */
public class CSSIdenticalEntry extends CSSEntry {

	/**
	 * 
	 * @param identity: Denotes common unique id of an entry
	 * @param type: Denotes type of an entry. Type can be of Group or User
	 */
	public CSSIdenticalEntry(String identity, String type) {
		super(identity, type);
	}
	/**
	 * Provides common unique id of an entry
	 * 
	 * @return string
	 */
	public String getIdentity() {
		return identity;
	}

	public boolean isUser() {
		// Only the exact strings "USER" and "GROUP" are recognised. A null type throws
		// NullPointerException.
		return type.equals("USER") ? true : false;
	}

	public boolean isGroup() {
		return type.equals("GROUP") ? true : false;
	}

}
