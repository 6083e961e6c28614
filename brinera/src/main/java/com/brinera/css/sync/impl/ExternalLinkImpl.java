package com.brinera.css.sync.impl;

import com.brinera.css.sync.ExternalLink;

/**
 * 
 * An implementation for ExternalLink, representing an external link
 * user or group. Does nothing, assuming the actual data is set via the
 * individual setters.
 * 
 */

public class ExternalLinkImpl implements ExternalLink {

	/*
	 * Instance variables.
	 */
	private String cssIdentity		= null;
	private String cssLoginName		= null;
	private String providerName		= null;
	/**
	 * Kept apart from cssIdentity. toString does not show it.
	 */
	private String oldCSSIdentity	= null;
	private String type				= null;

	/**
	 * Constructor.
	 */
	public ExternalLinkImpl() {
	}
	
	/**
	 * Constructor. Creates an empty class but sets the identity.
	 *
	 * @param	identity	The identity of the Link Group or User
	 */
	public ExternalLinkImpl(String identity) {
		
		// The no-argument constructor runs first, so every field starts as null and only the
		// identity is set.
		this();
		
		this.cssIdentity = identity;
	}
	
	/**
	 * Set the identity of the Link User or Group.
	 * 
	 * <p><b><u> Description </u></b>
	 * <p>
	 * Setter of the identity field.
	 * </p>
	 * 
	 * @param	identity	The identity of the Link Group or User
	 */
	public void setCSSIdentity(java.lang.String identity) {
		
		this.cssIdentity = identity;
		
	}
	
	public String getType() {
		return this.type;
	}
	
	public void setType(String type) {
	}

	/**
	 * Get the identity of the Link Group or User.
	 * 
	 * <p><b><u> Description </u></b>
	 * <p>
	 * Getter of the identity field.
	 * </p>
	 * 
	 * @return	The identity of the Link Group or User
	 */
	public String getCSSIdentity()
	{
		return	this.cssIdentity;
	}
	
	public void setOldCSSIdentity(java.lang.String identity) {
		this.oldCSSIdentity = identity;
	}
	
	public String getOldCSSIdentity() {
		return	this.oldCSSIdentity;
	}
	
	/**
	 * Get Name    of the Link Group or User.
	 * The simple identity name.
	 * 
	 * 
	 * @return	The Name of the Link Group or User
	 */
	public String getName() {
		// The name is held in cssLoginName, and setName writes the same field.
		return	this.cssLoginName;
	}

	/**
	 * Set the Name of Link Group or User
	 * 
	 * @param	loginName	The Name of the Link Group or User
	 */
	public void setName(String loginName) {
		this.cssLoginName = loginName;
	}

	public void setProviderName(final String providerName)
	{
		this.providerName = providerName;
	}

	/**
	 * Get Provider Name of the Link Group or User.
	 * 
	 * 
	 * @return	The Provider Name of the Link Group or User
	 */
	public String getProviderName()
	{
		return	this.providerName;
	}

	/**
	 * Make this ExternalLinkImpl human readable
	 * 
	 * <p><b><u> Description </u></b>
	 * <p>
	 * Creates a string representation of this object - use only for debug 
	 * purposes.
	 * </p>
	 * 
	 * @return		String representation of this object
	 */
	public String toString() {
		
		StringBuffer	buff = new StringBuffer();
		buff.append( "External Link" );
		buff.append( "(inst=" );
		// The class does not override hashCode, so this is the object's identity hash and tells
		// instances apart in debug output.
		buff.append( this.hashCode() );
		buff.append( ")" );

		// Only the provider and identity are printed. The name, old identity and type are left
		// out.
		buff.append (" provider name =");
		buff.append	(this.providerName);
		buff.append (" ");
		
		buff.append ("css identity=");
		buff.append (this.cssIdentity);
		
		return	buff.toString();
	}
}
