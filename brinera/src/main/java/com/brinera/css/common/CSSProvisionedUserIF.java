package com.brinera.css.common;

/**
 * Provisioning information for a provisioned user. Only users that do have
 * roles will be provisioned users.
 * 
 * 
 */

public interface CSSProvisionedUserIF {

    /**
     * The CSSUserIF instance for this provisioned user.
     *  
     */
    public CSSUserIF getUser();
    /**
     * Returns all the groups this user directly belongs to. This array contain 
     * all the groups the user belongs to from all the CSS providers in CSS system.
     * @return CSSGroupIF[] 
     *  
     */
    public CSSGroupIF[] getGroupObjects();
    /**
     * Returns the identity of all the groups the user directly belongs to. This array contain 
     * all the groups the user belongs to from all the CSS providers in CSS system.
     * @return String[]
     *  
     */
    public String[] getGroups();
    /**
     * Returns the application identity to which the user has role.
     * @return String[]
     *  
     */
    public String[] getApplications();
    /**
     * Returns the array role of a user to an application identified by the applicationId
     * @param applicationId
     * @return String[]
     *  
     */
    public String[] getRoles(String applicationId);
}
