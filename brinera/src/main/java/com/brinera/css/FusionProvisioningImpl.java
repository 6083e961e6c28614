/*
 * Implements the user provisioning interface in a mode where almost every operation is refused.
 * Most methods record the operation code "API_INVOCATION_IN_FUSION_MODE" on the caller's context
 * map and then throw CSSMethodNotSupportedException with message code "5700" and the interface
 * signature as text. Only the first getAllProvisionedUsersInApp overload does real work. It
 * forwards to a JPSProvider held in a static field shared by all instances. That field is filled
 * by the constructor, or again on demand if it is still null. A few methods have empty bodies or
 * return null, and neither touch the context nor throw.
 */
package com.brinera.css;

import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSProvisionedGroupIF;
import com.brinera.css.common.CSSProvisionedUserIF;
import com.brinera.css.common.CSSProvisioningInfoIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSRoleInfo;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.RoleSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.jps.JPSProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has no instance state. The only mutable state is the static provider, so every instance reads
 * and fills the same reference.
 */
public class FusionProvisioningImpl
        implements CSSUserProvisioningAPIIF
{

    /**
     * Does a provider lookup only while the static field is still null. Normally the first
     * instance does the lookup and later instances reuse its result. A failed lookup never stops
     * the object from being built.
     */
    public FusionProvisioningImpl()
    {
        // The resolved name is used only by the failure log in the catch block below.
        String methodName = CSSLog.getMethodName("FusionProvisioningImpl");
        if(provider == null)
            try
            {
                provider = JPSProvider.getInstance();
            }
            catch(CSSException csse)
            {
                // A failed lookup is logged under code "5730" with a private "JPS_INIT" context
                // and then swallowed. Construction still succeeds, but provider stays null until a
                // later lookup gets an instance. The delegating method below repeats the lookup
                // when provider is null, so a failure there reaches its caller.
                CSSLog.log(getLoggingContext("JPS_INIT"), CLASS_NAME, methodName, "5730", 
                        csse, csse.getMessage());
            }
    }

    /**
     * Java picks this overload over the Map one whenever the argument's static type is HashMap,
     * since HashMap is the more specific type. Such calls do nothing and return normally: no
     * logging, no exception. Calls typed as Map reach the refusing overload below.
     */
    public void copyProvisioning(HashMap getcontext, CSSPrincipalIF principal, String fromAppId, String toAppId)
    {
    }

    /**
     * Refuses the operation. Like every refusing method, it does no lookup and never touches the
     * provider.
     */
    public void copyProvisioning(Map context, CSSPrincipalIF principal, String fromAppId, String toAppId)
        throws CSSCommunicationException, CSSAuthorizationException, CSSException
    {
        String methodName = CSSLog.getMethodName("copyProvisioning");
        // The code is stored in the caller's own map before that same map is handed to the
        // exception. The caller's context therefore carries the code after the throw.
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        // The last argument is the interface signature as literal text, split or joined with "+"
        // in other methods, together with the shared message code "5700".
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.copyProvisioning(Map context, CSSPrincipalIF principal, String fromAppId, String toAppId)");
    }

    /**
     * The body is empty, so deleting an application returns normally and has no effect.
     * deleteProduct, by contrast, throws.
     */
    public void deleteApplication(Map context, CSSPrincipalIF principal, String applicationID)
        throws CSSException
    {
    }

    /**
     * Refuses the call in the same way as the other unsupported methods.
     */
    public void deleteProduct(Map context, CSSPrincipalIF principal, String productType)
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("deleteProduct");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.deleteProduct(Map context, CSSPrincipalIF principal, String productType)");
    }

    /**
     * Returns null for every input, so callers must check for null before using the result.
     */
    public CSSApplicationInstance getApplicationInstance(Map context, CSSPrincipalIF principal, String applicationID)
        throws CSSException
    {
        return null;
    }

    /**
     * The name-string form of the group search is refused.
     */
    public CSSGroupIF[] getAllProvisionedGroupsInApp(Map context, CSSPrincipalIF principal, String groupName, String typeOfAccess, String applicationId)
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApp");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getAllProvisionedGroupsInApp(Map context, CSSPrincipalIF principal, String groupName," + "String typeOfAccess, String applicationId)");
    }

    /**
     * The filter form is refused as well. No group query is supported in this mode.
     */
    public CSSGroupIF[] getAllProvisionedGroupsInApp(Map context, CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter, String typeOfAccess, String applicationId)
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApp");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getAllProvisionedGroupsInApp(Map context, CSSPrincipalIF principal," + "GroupSearchFilter groupSrchFilter, String typeOfAccess, String applicationId)");
    }

    /**
     * The multi-application group search is refused.
     */
    public CSSGroupIF[] getAllProvisionedGroupsInApps(Map context, CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter, CSSRoleInfo rolesInfo[], String typeOfAccess)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApps");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getAllProvisionedGroupsInApp(Map context, CSSPrincipalIF principal," + "GroupSearchFilter groupSrchFilter, CSSRoleInfo[] rolesInfo, String typeOfAccess)");
    }

    /**
     * The one delegating method. Only context, userName and applicationId go to the provider;
     * principal and typeOfAccess are accepted but not read. Unlike the refusing methods, it does
     * not set an operation code on the caller's context.
     */
    public CSSUserIF[] getAllProvisionedUsersInApp(Map context, CSSPrincipalIF principal, String userName, String typeOfAccess, String applicationId)
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
        // Entry and exit are logged with fresh empty maps, not the caller's context, so the
        // caller's map gets nothing from this logging. Only userName is recorded as an argument.
        // The returned time is handed to exiting in the finally block.
        long entryTime = CSSLog.entering(new HashMap(), CLASS_NAME, methodName, new Object[] {
            userName
        });
        // This defaults to the failure text. Only a successful return replaces it, so any
        // throwable reaches the finally block with this message.
        String exitMessage = "Failed to get provisioned users for application: " + applicationId;
        try
        {
            // Repeats the lookup when the constructor's attempt failed. A CSSException thrown here
            // goes through the catch below and reaches the caller.
            if(provider == null)
                provider = JPSProvider.getInstance();
            // The provider's array is returned as it is, so a null or empty result reaches the
            // caller unchanged.
            CSSUserIF[] users = provider.getAllProvisionedUsersInApp(context, userName, applicationId);
            // This is set only after the provider call returns, so the finally block logs success
            // only for a completed lookup.
            exitMessage = "Successfully got provisioned users for application: " + applicationId;
            return users;
        }
        catch(CSSException cssEx)
        {
            // Sets the same failure text again and rethrows the original exception unchanged. An
            // unchecked exception skips this block, but the default text still applies.
            exitMessage = "Failed to get provisioned users for application: " + applicationId;
            throw cssEx;
        }
        finally
        {
            // Runs on both return and throw, so each call logs exactly one exit with the elapsed
            // time measured from entryTime.
            CSSLog.exiting(new HashMap(), CLASS_NAME, methodName, entryTime, exitMessage);
        }
    }

    /**
     * The filter overload is refused, even though the user-name overload above delegates.
     */
    public CSSUserIF[] getAllProvisionedUsersInApp(Map context, CSSPrincipalIF principal, UserSearchFilter userSrchFilter, String typeOfAccess, String applicationId)
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getAllProvisionedUsersInApp(Map context, CSSPrincipalIF principal," + "UserSearchFilter userSrchFilter, String typeOfAccess, String applicationId)");
    }

    /**
     * The multi-application user search is refused.
     */
    public CSSUserIF[] getAllProvisionedUsersInApps(Map context, CSSPrincipalIF principal, UserSearchFilter userSrchFilter, CSSRoleInfo rolesInfo[], String typeOfAccess)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getAllProvisionedUsersInApp" + "Map context, CSSPrincipalIF principal," + "UserSearchFilter userSrchFilter, CSSRoleInfo[] rolesInfo, String typeOfAccess)");
    }

    /**
     * Refuses lookups of applications by role.
     */
    public CSSApplicationInstance[] getApplicationsForPrincipal(Map context, CSSPrincipalIF principal, String roleIdentity)
        throws CSSInvalidIdentityException, CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getApplicationsForPrincipal");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getApplicationsForPrincipal(Map context, CSSPrincipalIF principal," + "String roleIdentity)");
    }

    /**
     * Returns null, not an empty set, for every product type.
     */
    public Set<CSSApplicationInstance> getApplicationsForProductType(Map context, CSSPrincipalIF principal, String productType)
        throws CSSException
    {
        return null;
    }

    /**
     * Delegated-entry lookup is refused.
     */
    public String[] getDelegatedEntries(Map context, CSSPrincipalIF principal, String identities[])
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("getDelegatedEntries");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getDelegatedEntries(Map context, CSSPrincipalIF principal, String[] identities)");
    }

    /**
     * Both getGroupByIdentity overloads are refused, with or without typeOfAccess.
     */
    public CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal, String identity, String applicationId)
        throws CSSCommunicationException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSGroupNotProvisionedException, CSSAuthorizationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getGroupByIdentity");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getGroupByIdentityMap context, CSSPrincipalIF principal, String identity, String applicationId)");
    }

    /**
     * The typeOfAccess form is refused as well.
     */
    public CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal, String identity, String applicationId, String typeOfAccess)
        throws CSSCommunicationException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSGroupNotProvisionedException, CSSAuthorizationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getGroupByIdentity");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getGroupByIdentity(Map context, CSSPrincipalIF principal," + " String identity, String applicationId,String typeOfAccess)");
    }

    /**
     * Group listing is refused.
     */
    public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, String groupName, String typeOfAccess, String applicationId)
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getGroups");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getGroups(Map context, CSSPrincipalIF principal, String groupName," + " String typeOfAccess,String applicationId)");
    }

    /**
     * Refuses lookups of groups by role.
     */
    public CSSGroupIF[] getGroupsWithRoleInApplication(Map context, CSSPrincipalIF principal, String groupNameFilter, String roleIdentity, String applicationId, String typeOfAccess)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("getGroupsWithRoleInApplication");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getGroupsWithRoleInApplication(Map context, CSSPrincipalIF principal," + " String groupNameFilter,String roleIdentity, String applicationId, String typeOfAccess)");
    }

    /**
     * Project resolution is refused.
     */
    public String getProjectForApplication(Map context, CSSPrincipalIF principal, String applicationId)
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getProjectForApplication");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getProjectForApplication(Map context, CSSPrincipalIF principal," + " String applicationId)");
    }

    /**
     * Both the product-code-array form and the getProvisionedApps forms below are refused.
     */
    public CSSApplicationInfoIF[] getProvisionedApplications(Map context, CSSPrincipalIF principal, String identity, String productCodes[])
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("getProvisionedApplications");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getProvisionedApplications(Map context, CSSPrincipalIF principal," + " String identity,String[] productCodes");
    }

    /**
     * The identity-only form is refused.
     */
    public String[] getProvisionedApps(Map context, CSSPrincipalIF principal, String identity)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("getProvisionedApps");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getProvisionedApps(Map context, CSSPrincipalIF principal," + " String identity)");
    }

    /**
     * The single-product-code form is refused.
     */
    public String[] getProvisionedApps(Map context, CSSPrincipalIF principal, String identity, String productCode)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("getProvisionedApps");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getProvisionedApps(Map context, CSSPrincipalIF principal," + " String identity, String productCode)");
    }

    /**
     * Role lookup by identity is refused in both overloads.
     */
    public CSSRoleIF getRoleByIdentity(Map context, CSSPrincipalIF principal, String roleIdentity)
        throws CSSInvalidRoleException, CSSInvalidIdentityException, CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getRoleByIdentity");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getRoleByIdentity(Map context, CSSPrincipalIF principal," + " String roleIdentity)");
    }

    /**
     * The typeOfAccess form is refused as well.
     */
    public CSSRoleIF getRoleByIdentity(Map context, CSSPrincipalIF principal, String roleIdentity, String typeOfAccess)
        throws CSSInvalidRoleException, CSSInvalidIdentityException, CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getRoleByIdentity");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getRoleByIdentity(Map context, CSSPrincipalIF principal," + " String roleIdentity, String typeOfAccess)");
    }

    /**
     * Every role search is refused: by name, by filter, by application and by product type.
     */
    public CSSRoleIF[] getRoles(Map context, CSSPrincipalIF principal, String roleName, String typeOfAccess, String applicationId)
        throws CSSAuthorizationException, CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getRoles");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getRoles(Map context, CSSPrincipalIF principal, String roleName," + " String typeOfAccess,String applicationId)");
    }

    /**
     * The filter form of getRoles is refused.
     */
    public CSSRoleIF[] getRoles(Map context, CSSPrincipalIF principal, RoleSearchFilter roleSrchFilter)
        throws CSSAuthorizationException, CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getRoles");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getRoles(Map context, CSSPrincipalIF principal," + " RoleSearchFilter roleSrchFilter)");
    }

    /**
     * Refuses role lookups scoped to an application.
     */
    public CSSRoleIF[] getRolesByApplication(Map context, CSSPrincipalIF principal, String applicationId, String roleName, String typeOfAccess)
        throws CSSAuthorizationException, CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getRolesByApplication");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getRolesByApplication(Map context, CSSPrincipalIF principal," + " String applicationId,String roleName, String typeOfAccess)");
    }

    /**
     * Refuses role lookups scoped to a product type.
     */
    public CSSRoleIF[] getRolesByProductType(Map context, CSSPrincipalIF principal, String productTypeIdentity, String roleNameFilter, String typeOfAccess)
        throws CSSIllegalArgumentException, CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getRolesByProductType");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getRolesByProductType(Map context, CSSPrincipalIF principal," + " String productTypeIdentity,String roleNameFilter, String typeOfAccess)");
    }

    /**
     * Role queries for a group are refused, whatever the value of indirect.
     */
    public String[] getRolesForGroupInApplication(Map context, CSSPrincipalIF principal, String groupIdentity, String applicationId, boolean indirect)
        throws CSSAuthorizationException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getRolesForGroupInApplication");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getRolesForGroupInApplication(Map context, CSSPrincipalIF principal," + " String groupIdentity,String applicationId, boolean indirect)");
    }

    /**
     * Role queries for a user are refused, whatever the value of indirect.
     */
    public String[] getRolesForUserInApplication(Map context, CSSPrincipalIF principal, String userIdentity, String applicationId, boolean indirect)
        throws CSSAuthorizationException, CSSInvalidIdentityException, CSSInvalidUserException, CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getRolesForUserInApplication");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getRolesForUserInApplication(Map context, CSSPrincipalIF principal," + " String userIdentity,String applicationId, boolean indirect)");
    }

    /**
     * Returns null for any entry set, including an empty one, and does not validate the arguments.
     */
    public Set<String> getRolesForEntries(Map context, CSSPrincipalIF principal, Set<String> entryIdentities, String applicationId)
        throws CSSException
    {
        return null;
    }

    /**
     * Both role-list queries are refused, for many entries here and for one entry below.
     */
    public CSSAppEntryIF[] getRolesListForEntries(Map context, CSSPrincipalIF principal, String entryIdentities[], String appIds[], boolean indirect)
        throws CSSCommunicationException, CSSAuthorizationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getRolesListForEntries");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getRolesListForEntries(Map context, CSSPrincipalIF principal," + " String[] entryIdentities,String[] appIds, boolean indirect)");
    }

    /**
     * The single-entry form is refused.
     */
    public CSSAppEntryIF[] getRolesListForEntry(Map context, CSSPrincipalIF principal, String entryIdentity, String appIds[], boolean indirect)
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getRolesListForEntry");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getRolesListForEntry(Map context, CSSPrincipalIF principal," + " String entryIdentity,String[] appIds, boolean indirect)");
    }

    /**
     * User lookup by identity is refused in both overloads.
     */
    public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal, String identity, String applicationId)
        throws CSSCommunicationException, CSSInvalidIdentityException, CSSInvalidUserException, CSSAuthorizationException, CSSUserNotProvisionedException, CSSException
    {
        String methodName = CSSLog.getMethodName("getUserByIdentity");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getUserByIdentity(Map context, CSSPrincipalIF principal," + " String identity, String applicationId)");
    }

    /**
     * The typeOfAccess form is refused as well.
     */
    public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal, String identity, String applicationId, String typeOfAccess)
        throws CSSCommunicationException, CSSInvalidIdentityException, CSSInvalidUserException, CSSAuthorizationException, CSSUserNotProvisionedException, CSSException
    {
        String methodName = CSSLog.getMethodName("getUserByIdentity");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getUserByIdentity(Map context, CSSPrincipalIF principal," + " String identity, String applicationId,String typeOfAccess)");
    }

    /**
     * User listing is refused. To list provisioned users, use getAllProvisionedUsersInApp with a
     * user name.
     */
    public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, String userName, String typeOfAccess, String applicationId)
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getUsers");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getUsers(Map context, CSSPrincipalIF principal, String userName," + " String typeOfAccess,String applicationId)");
    }

    /**
     * Batch user lookup is refused in both overloads.
     */
    public List getUsersByIdentity(Map context, CSSPrincipalIF principal, List identities, String applicationId)
        throws CSSCommunicationException, CSSInvalidIdentityException, CSSInvalidUserException, CSSAuthorizationException, CSSUserNotProvisionedException, CSSException
    {
        String methodName = CSSLog.getMethodName("getUsersByIdentity");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getUsersByIdentity(Map context, CSSPrincipalIF principal," + " List identities, String applicationId)");
    }

    /**
     * The typeOfAccess form is refused as well.
     */
    public List getUsersByIdentity(Map context, CSSPrincipalIF principal, List identities, String applicationId, String typeOfAccess)
        throws CSSCommunicationException, CSSInvalidIdentityException, CSSInvalidUserException, CSSAuthorizationException, CSSUserNotProvisionedException, CSSException
    {
        String methodName = CSSLog.getMethodName("getUsersByIdentity");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getUsersByIdentity(Map context, CSSPrincipalIF principal," + " List identities, String applicationId,String typeOfAccess)");
    }

    /**
     * Refuses lookups of users by role.
     */
    public CSSUserIF[] getUsersWithRoleInApplication(Map context, CSSPrincipalIF principal, String userNameFilter, String roleIdentity, String applicationId, String typeOfAccess)
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getUsersWithRoleInApplication");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getUsersWithRoleInApplication(Map context, CSSPrincipalIF principal," + " String userNameFilter,String roleIdentity, String applicationId, String typeOfAccess)");
    }

    /**
     * The membership check is refused. It throws instead of returning false.
     */
    public boolean isProvisioned(Map context, CSSPrincipalIF principal, String identity, String applicationId)
        throws CSSAuthorizationException, CSSInvalidUserException, CSSInvalidGroupException, CSSInvalidIdentityException, CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("isProvisioned");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.isProvisioned(Map context, CSSPrincipalIF principal," + " String identity, String applicationId)");
    }

    /**
     * The only refusing method that also does entry and exit logging, and it uses the caller's
     * context for both. All four arguments, including principal, are recorded.
     */
    public void registerApplication(Map context, CSSPrincipalIF principal, String identity, String productCode, String applicationId)
        throws CSSCommunicationException, CSSAuthorizationException, CSSInvalidIdentityException, CSSException
    {
        String methodName = CSSLog.getMethodName("registerApplication");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, new Object[] {
            principal, identity, productCode, applicationId
        });
        // Runs after the entry log and before the exception is built, so the operation code is on
        // the context by the time the exception and the exit log use it.
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        // The throw sits inside try only so that the finally block logs the exit before the
        // exception leaves the method.
        try
        {
            throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.registerApplication(Map context, CSSPrincipalIF principal," + " String identity, String productCode,String applicationId)");
        }
        finally
        {
            // This exiting call passes no message, unlike the one in getAllProvisionedUsersInApp.
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * The body is empty. It resolves nothing, changes no argument and returns normally.
     */
    public void resolveApplicationIds(Map context, CSSPrincipalIF principal, String projectName, String applicationName, String applicationId)
        throws CSSException
    {
    }

    /**
     * Role assignment is refused for both values of add.
     */
    public void setRolesList(Map context, CSSPrincipalIF principal, String identity, String roles[], String applicationId, boolean add)
        throws CSSCommunicationException, CSSAuthorizationException, CSSInvalidIdentityException, CSSException
    {
        String methodName = CSSLog.getMethodName("setRolesList");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.setRolesList(Map context, CSSPrincipalIF principal," + " String identity, String[] roles,String applicationId, boolean add)");
    }

    /**
     * All three provisioning-info queries are refused: for a list of entries here, and for a group
     * or a user below.
     */
    public CSSProvisioningInfoIF getProvisioningInfoForEntries(Map context, CSSPrincipalIF principal, String entryIdentities[], String appIds[], boolean indirect)
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getProvisioningInfoForEntries");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getProvisioningInfoForEntries(Map context, CSSPrincipalIF principal," + "String[] entryIdentities, String[] appIds, boolean indirect)");
    }

    /**
     * The group form is refused.
     */
    public CSSProvisionedGroupIF getProvisioningInfoForGroup(Map context, CSSPrincipalIF principal, CSSGroupIF group, String appIds[])
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getProvisioningInfoForGroup");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getProvisioningInfoForGroup(Map context, CSSPrincipalIF principal," + "CSSGroupIF group,String[] appIds)");
    }

    /**
     * The user form is refused.
     */
    public CSSProvisionedUserIF getProvisioningInfoForUser(Map context, CSSPrincipalIF principal, CSSUserIF user, String appIds[])
        throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getProvisioningInfoForUser");
        CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
        throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSUserProvisioningAPIIF.getProvisioningInfoForUser(Map context, CSSPrincipalIF principal," + "CSSUserIF user,String[] appIds)");
    }

    /**
     * Builds a new map for each call, so the constructor can log under an operation code without a
     * caller-supplied context. Only the constructor's failure path calls it.
     */
    private Map getLoggingContext(String operationCode)
    {
        Map context = new HashMap();
        CSSLog.setOperationCode(context, operationCode);
        return context;
    }

    /**
     * This is shared by every instance and is set by the constructor or the delegating method. It is null until the
     * first lookup succeeds, and it stays null if every lookup fails.
     */
    private static JPSProvider provider = null;
    /**
     * Protected, so subclasses in other packages can read it.
     */
    protected static final String NA = "N/A";
    /**
     * Filled in the static initializer and used as the class label in every log call and
     * exception.
     */
    private static final String CLASS_NAME;

    static 
    {
        // Taken from the class literal, so it yields "com.brinera.css.FusionProvisioningImpl" and
        // stays correct if the class is renamed with a refactoring tool.
        CLASS_NAME = com.brinera.css.FusionProvisioningImpl.class.getName();
    }
}
