package com.brinera.css.common;

/**
 * This class CSSEntryInterface represent a data structure for a 
 * application specific user mapping entry interface. A CSSEntry gives roles 
 * associated to the user on a specific application.
 * <br>
 */

public interface CSSEntryIF
{
     public String getDescription();
     public String getEmail();
     public String getEntryName();
     public String getEntryIdentity();
     public String getEntryType(); // CSS USER or GROUP

	/** Retrun the roles for user or group for specified application. */
	public CSSRoleLWIF[] getRoles();
	/**
	 * CSSEntryImpl reports groups as always active, and a user whose status lookup fails as
	 * inactive.
	 */
	public boolean isActive();
     public String getFirstName(); 
     public String getLastName(); 
}
