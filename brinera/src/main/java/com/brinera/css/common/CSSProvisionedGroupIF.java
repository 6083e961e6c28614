package com.brinera.css.common;

/**
 * getApplications and getRoles return empty arrays rather than null when nothing is assigned;
 * CSSProvisionedGroupImpl follows this.
 */
public interface CSSProvisionedGroupIF {
    /**
     * Returns the group name.
     *  
     */
    public String getName();

    /**
     * Returns the group identity of the group.
     */
    public String getIdentity();

    /**
     * Returns the provider name for this group.
     *  
     */
    public String getProviderName();

    /**
     * Returns a list of CSSGroup Objects (i.e. one level up)
     *  
     */
    public CSSGroupIF[] getParentGroupObjects();

    /**
     * Returns a list of Group identities (i.e. one level up).
     *  
     */
    public String[] getParentGroups();

    /**
     * Returns the list of applications for which this principal has Hub Roles assigned. 
     * The returned String[] can be empty if this principal does not have Hub Roles assigned.
     *  
     */
    public String[] getApplications();

    /**
     * @param applicationId
     *            Application string, all role strings for that application are
     *            returned.
     * @return String[] an array of role names for the given applicationId. An
     *         empty array is returned if there are no roles.
     */
    public String[] getRoles(String applicationId);

}
