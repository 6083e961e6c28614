/*
 * Splits a login name at its last '@' into user part and provider name, optionally escaping
 * asterisks in the user part.
 */
package com.brinera.css;

import com.brinera.css.common.CSSUtils;

/**
 * Splits a user name of the form user@provider into its parts.
 */
public class CSSUserName {

	private String username = null;
	private String providerName = null;

	public CSSUserName(String username, boolean escapeForwardSlash) {

		// Taking the last '@' keeps earlier ones in the user part, e.g. "a@b@prov" gives user
		// "a@b" and provider "prov".
		int index = username.lastIndexOf('@');

		if(index != -1) {

			this.username = username.substring(0, index);
			this.providerName = username.substring(index + 1);
		}
		else {

			// With no '@', providerName stays null.
			this.username = username;
		}

		// Asterisks become the text \2a only when the flag is set.
		if(escapeForwardSlash && (this.username.indexOf("*") >=0)) {

			this.username = CSSUtils.replaceAll(this.username, "*", "\\2a");
		}
	}

	public String getUsername() {

		return username;
	}

	public String getProviderName() {

		return providerName;
	}
}
