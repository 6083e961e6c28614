package com.brinera.css.common;

/**
 * Offers only getters for the provisioned users and groups of one result.
 */
public interface CSSProvisioningInfoIF {

    /**
     * Returns the provisioned users.
     * 
     * @return the provisioned users
     */
    public CSSProvisionedUserIF[] getProvisionedUsers();

    /**
     * Returns the provisioned groups.
     * 
     * @return the provisioned groups
     */
    public CSSProvisionedGroupIF[] getProvisionedGroups();
}
