package com.brinera.css.system;

import java.util.Set;

/**
 * This interface contains the provisioning functions in common in both the Application
 * snapshot and empty snapshot cases
 *
 */
public interface ProvisionRetriever extends RoleRetriever
{
    /**
     * Returns ApplicationProvisionInfo objects, one for each loaded application.
     */
    public Set getLoadedApplications();

    public ApplicationProvisionInfo getProvisioningInfo(String appName);

    public String getAppName(String appIdentity);

    public Set getAllDirectlyProvisionedGroups();

    public Set getAllDirectlyProvisionedUsers();

}
