package com.brinera.css.common;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * A login Principal object representing the user that is logged in using
 * CSS.
 */

public interface CSSPrincipalIF extends Serializable {

	// get the canonical form of the user identity.
	public String getIdentity();

	/**
	 * Can differ from getIdentity. CSSPrincipalImpl's three-argument constructor makes both the
	 * same.
	 */
	public String getIdentifier();

	public String getName();

	public Map getPrincipalInfo();
	
	public Set<String> getHUBRoles();
	
	public String getPrimaryGroupID();
}
