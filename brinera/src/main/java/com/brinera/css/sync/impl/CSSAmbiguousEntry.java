package com.brinera.css.sync.impl;

import java.util.List;

/**
 * CSSAmbiguousEntry class is used to represent User/Group entries whose details have mismatched
 * with another entry and are treated as ambiguous entries during migration.
 * This class holds the list of new Identities which may refer to the same entry.
 */
public class CSSAmbiguousEntry extends CSSEntry {
	/**
	 * The list is stored as given, not copied, so later changes the caller makes show through
	 * getNewIdentites.
	 */
	private List newIdentities;
	/**
	 * 
	 * @param identity: Denotes common unique id of an entry
	 * @param type: Denotes type of the entry. Type can be of Group or User
	 * @param newIdentities: Denotes list of new identities with which the unique id of an entry matched with.
	 */
	public CSSAmbiguousEntry(String identity, String type, List newIdentities) {
		super(identity, type);
		this.newIdentities = newIdentities;
	}

	public String getIdentity() {
		return identity;
	}
	/**
	 * Gets list of new identities
	 * 
	 * @return List
	 */
	public List getNewIdentites() {
		return newIdentities;
	}

	public boolean isUser() {
		// Matches "USER" exactly and case-sensitively. A null type throws NullPointerException.
		return type.equals("USER") ? true : false;
	}

	public boolean isGroup() {
		return type.equals("GROUP") ? true : false;
	}

}
