/*
 * An abstract base for providers with two helpers: one builds a fixed principal, and the other
 * filters a user list in place, keeping entries whose identifier or identity matches a given name.
 */
package com.brinera.css.spi.impl;

import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSUserIF;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class ProviderBaseImpl implements CSSProviderIF {
	/**
	 * Returns a new principal object on each call, built from constant strings and an empty
	 * attribute map.
	 */
	protected CSSPrincipalIF getDummyPrincipal()
	{
		return new CSSPrincipalImpl("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER", "Shared Services System", new HashMap());
	}
	
	/**
	 * Removes, in place through the iterator, each non-null user whose identifier and identity
	 * both differ from inputName ignoring case. Null entries are kept. A null or empty name, or a
	 * null or empty list, leaves the list unchanged. For example, name "u1" keeps a user whose
	 * identifier is "U1" and drops one whose identity is "u2".
	 */
	protected void validateUserObjectsWithInput(String inputName, List userObjects)
	{
		if (inputName != null && inputName.length() > 0 && userObjects != null && !userObjects.isEmpty()) {
			CSSUserIF user = null;
			Iterator uItr = userObjects.iterator();
			while(uItr.hasNext()) {
				user = (CSSUserIF) uItr.next();
				if(user != null)
				{
					if ( !inputName.equalsIgnoreCase(user.getIdentifier()) &&
							 !inputName.equalsIgnoreCase(user.getIdentity()) ) {
									uItr.remove();
					}
				}
			}
		}		
	}
}
