package com.brinera.css.sync.impl;

/**
 * CSSEntry is an abstract class used as a base class for all user/group entities handled by the CSS migration process.
 */
public abstract class CSSEntry {
	/***
	 * Common unique id of an entry
	 */
	protected String identity;
	/***
	 * Type of entry. Type can be of Group or User
	 */
	protected String type;
	/**
	 * No constructor sets providerName or name. Both stay null until their setters are called.
	 */
	protected String providerName;
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/***
	 * 
	 * @param identity: Denotes common unique id of an entry
	 */
	public CSSEntry(String identity) {
		super();
		this.identity = identity;
	}
	/**
	 * 
	 * @param identity: Denotes common unique id of an entry
	 * @param type: Denotes the type of an entry. Type can be of Group or User
	 */
	public CSSEntry(String identity, String type) {
		super();
		this.identity = identity;
		this.type = type;
	}

	abstract public String getIdentity();

	abstract public boolean isUser();

	abstract public boolean isGroup();

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

}
