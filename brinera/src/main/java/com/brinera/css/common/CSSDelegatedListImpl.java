/*
 * Holds a named delegated list with user members, group members, managers and an identity. The
 * constructors replace null sets with empty HashSets and merge the managers into the user-member
 * set. They generate an identity through CSSVMIDFactory when none is given.
 */
package com.brinera.css.common;

import com.brinera.css.common.identity.CSSVMIDFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of CSSDelegatedListIF interface.
 */
public class CSSDelegatedListImpl implements CSSDelegatedListIF {

	protected String name = null;

	protected String description = null;

	protected Set managedBy = null;

	protected Set userMembers = null;

	protected Set groupMembers = null;

	protected String identity = null;

	public CSSDelegatedListImpl(String name, String description, Set userMembers, Set groupMembers, Set managedBy) {
		this(name, description, userMembers, groupMembers, managedBy, null);
	}

	/**
	 * The caller's userMembers set is stored and gains the managers in place; for example, users
	 * {a} and managers {b} yield userMembers {a,b} and managedBy {b}.
	 */
	public CSSDelegatedListImpl(String name, String description, Set userMembers, Set groupMembers, Set managedBy,
			String identity) {
		this.name = name;
		this.description = description;

		if (userMembers == null) {
			userMembers = new HashSet();
		}
		if (managedBy == null) {
			managedBy = new HashSet();
		}
		setUserMembers(userMembers, managedBy);

		if (groupMembers == null) {
			groupMembers = new HashSet();
		}
		this.groupMembers = groupMembers;

		this.managedBy = managedBy;

		this.identity = identity;
		// The five-argument constructor always passes null, so it always gets a generated
		// identity.
		if (identity == null) {
			identity = CSSVMIDFactory.getIdString();
		}
		this.identity = identity;
	}

	// The managers are also counted among the user members.
	private void setUserMembers(Set userMembers, Set managedBy) {
		userMembers.addAll(managedBy);
		this.userMembers = userMembers;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public Set getManagedBy() {
		return managedBy;
	}

	public Set getUserMembers() {
		return userMembers;
	}

	public Set getGroupMembers() {
		return groupMembers;
	}

	public String getId() {
		return identity;
	}
}
