/*
 * Adds one setting to the shared provider settings: the attribute used for RDN searches, kept as a
 * String.
 */
package com.brinera.css.common.dto;

/**
 * The settings of an LDAP provider.
 */
public class LdapDTO extends ProviderDTO {

	private String rdnSearchAttribute;

	public String getRdnSearchAttribute() {
		return rdnSearchAttribute;
	}

	public void setRdnSearchAttribute(String rdnSearchAttribute) {
		this.rdnSearchAttribute = rdnSearchAttribute;
	}
}
