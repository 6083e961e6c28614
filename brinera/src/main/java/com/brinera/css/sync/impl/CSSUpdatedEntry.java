package com.brinera.css.sync.impl;

/**
 * CSSUpdatedEntry class is used to represent User/Group entries which are
 * updated during migration.
 */
public class CSSUpdatedEntry extends CSSEntry {

	private String cssLoginName = null;

	private String updatedIdentity;

	/**
	 * 
	 * @param identity: Denotes common unique identification of an entry
	 * @param updatedId: Denotes unique id with which the entry is now identified
	 * @param type: Denotes type of an entry. Type can be of Group or User
	 */
	public CSSUpdatedEntry(String identity, String updatedId, String type) {
		// identity holds the common id and updatedIdentity holds the id the entry now maps to.
		// Neither is checked for null.
		super(identity, type);
		this.updatedIdentity = updatedId;
	}
	/**
	 * Provides common unique id of an entry
	 */
	public String getIdentity() {
		return identity;
	}

	public String getUpdatedIdentity() {
		return updatedIdentity;
	}

	public boolean isUser() {
		// Matches "USER" exactly and case-sensitively. A null type throws NullPointerException.
		return type.equals("USER") ? true : false;

	}

	public boolean isGroup() {
		return type.equals("GROUP") ? true : false;
	}

}
