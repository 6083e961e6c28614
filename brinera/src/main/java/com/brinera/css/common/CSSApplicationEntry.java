package com.brinera.css.common;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class CSSApplicationEntry is a logical repesentation of applicaiton entry
 * in shared services. Using this object, one can get all the roles assigned to 
 * given application.
 */

public class CSSApplicationEntry 
{
	String appID = null;

	String appName = null;

	/**
	 * Raw list: only CSSRoleIF values may go in, or getRoles fails with ArrayStoreException.
	 */
	ArrayList roles = new ArrayList();
    
    // indicates if any roles were set
    private boolean hasRoles = false;

        /**
         * Constructor method of CSSApplicationEntry
         * @param appID String
         * @param appName String
         */

	public CSSApplicationEntry(String appID, String appName) 
    {
		this.appID = appID; this.appName = appName;
	}
    
        /**
         * Constructor method of CSSApplicationEntry
         * @param appID String
         * @param appName String
         * @param roles CSSRoleIF[]
         */
    
    public CSSApplicationEntry(String appID, String appName,  CSSRoleIF[] roles) 
    {
         this.appID = appID; this.appName = appName;
         // roles must not be null, since Arrays.asList throws NullPointerException. hasRoles
         // becomes true even for an empty array.
         this.roles.addAll(Arrays.asList(roles));
         hasRoles = true;
    }

	public String getAppID() { return appID; }

	public String getAppName() { return appName; }

	public CSSRoleIF[] getRoles() 
    {
		return (CSSRoleIF[])roles.toArray(new CSSRoleIF[0]);
	}
    
        /**
         * Methode to set role in this application
         * @param role CSSRoleIF
         */

	public void setRole(CSSRoleIF role) 
    {
		// Duplicates are kept, so a role added twice appears twice in getRoles.
		roles.add(role);
         hasRoles = true;
	}
}
