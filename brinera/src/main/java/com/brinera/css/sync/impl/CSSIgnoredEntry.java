package com.brinera.css.sync.impl;

/**
 * CSSIgnoredEntry class is used to represent User/Group entries which are ignored during migration.
 */
public class CSSIgnoredEntry extends CSSEntry {

	/**
	 * 
	 * @param identity: Denotes common unique id of an entry
	 * @param type: Denotes type of an entry. Type can be of Group or User
	 */
	public CSSIgnoredEntry(String identity, String type) {
		super(identity, type);
	}
	/**
	 * Provides common unique id of an entry
	 * 
	 * @return String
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
