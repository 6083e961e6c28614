/*
 * Provides a logging and validation front over a user provisioning implementation that is chosen
 * once in the constructor, either the delegated or the plain variant. Every public method follows
 * the same order: it sets an operation code on the caller's context map and logs entry, runs the
 * inherited pre-processing, validates arguments with Validator, often calls processDeltaUpdate,
 * and then hands the call to the implementation. A finally block always removes that operation
 * code and logs the exit with the result. The write operations setRolesList, copyProvisioning and
 * registerApplication use preProcessWithAudit instead, fill the returned AuditDTO and store the
 * resolved application instance under "APP_INSTANCE" in the context before delegating. The context
 * map is shared, mutable state that travels through every call.
 */
package com.brinera.css.facade;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSGroupNotProvisionedException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSUserNotProvisionedException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.audit.AuditDTO;
import com.brinera.css.audit.AuditManager;
import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentity;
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
import com.brinera.css.facade.impl.CSSUserProvisioningAPIImpl;
import com.brinera.css.facade.impl.CSSUserProvisioningDelegatedImpl;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.validate.Validator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides a set of operations for managing user provisioning information in
 * the policy store.
 */
public class CSSUserProvisioningFacade extends CSSFacade implements
        CSSUserProvisioningAPIIF {

    /** Handle to the user provisioning API implementation. */
    private CSSUserProvisioningAPIIF cssUserProv = null;
    
    /** Handle to the concrete user provisioning implementation. */
    private CSSUserProvisioningAPIImpl provImpl = null;    

    /** Fully qualified name of this class. */
    private static final String CLASS_NAME = CSSUserProvisioningFacade.class
            .getName();

    /**
     * Product codes to ignore during the application registration.
     */
    private Set<String> appRegIgnoreList = null;    
    
    /**
     * Constructor.
     * 
     * @param context
     *            CSS context.
     * @param cssManager
     *            Handle to the CSS manager.
     * @param delegatedMode
     *            Whether in delegated mode or not.
     * 
     * @throws CSSException
     *             CSS Exception.
     */
    public CSSUserProvisioningFacade(Map context, CSSManager cssManager,
            boolean delegatedMode) throws CSSException {
        // Stores the manager in the inherited field; getRolesListForEntries and
        // getRolesListForEntry later use it to ping providers, and copyProvisioning uses it to
        // reach the policy store.
        this.cssManager = cssManager;
       
        // The delegated flag is read only here. True builds CSSUserProvisioningDelegatedImpl and
        // false builds the plain CSSUserProvisioningAPIImpl; both fit the
        // CSSUserProvisioningAPIImpl-typed field. The choice cannot change for the life of this
        // facade.
        provImpl = delegatedMode ? new CSSUserProvisioningDelegatedImpl(
                context, cssManager) : new CSSUserProvisioningAPIImpl(context,
                cssManager); 
        // The same implementation object is held three times: as the interface reference every
        // method here delegates to, as the concrete field, and as the superclass's inherited impl.
        // Replacing one reference without the others would split the facade across two
        // implementations.
        cssUserProv = provImpl;
        impl = provImpl;
        // The audit handler is fetched once here; setRolesList and copyProvisioning call it in
        // their finally blocks, so it must be set before any of those calls run.
        auditor = AuditManager.getAuditHandler();
        
        // registerApplication upper-cases the incoming product code before checking this set, so
        // entries must be added in upper case; a call with "calc" matches "CALC" and is skipped.
        appRegIgnoreList = new HashSet<String>();
        appRegIgnoreList.add("CALC");
        appRegIgnoreList.add("APS");
        
    }  
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CSSGroupIF[] getAllProvisionedGroupsInApp(Map context,
            CSSPrincipalIF principal, String groupName, String typeOfAccess,
            String applicationId) throws CSSCommunicationException, CSSException {
        // Returns the provisioned groups in one application that match a group name filter. The
        // methodName string only labels the log entries and has no effect on dispatch.
        final String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApp");
        // The operation code set here is removed in the finally block with the same literal
        // string, so the two literals must be changed together or the context keeps a stale code.
        CSSLog.setOperationCode(context, "GET_ALL_PROV_GRPS");
        // entering returns a timestamp that is handed to exiting in the finally block, which lets
        // the exit log cover the whole call, including a failed one.
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, groupName, typeOfAccess, applicationId);
        // Declared outside the try so the finally block can log it; if validation or the delegate
        // throws, the exit log records null.
        CSSGroupIF[] provGroups = null;
        try {
            // Pre-processing runs before any argument check here, so it still runs for a request
            // that validation will reject a moment later.
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateGroupNameFilter(context, groupName);
            Validator.validateApplicationId(context, applicationId);
            // Called only after all three validations pass, so an invalid principal, filter or
            // application id fails without triggering a delta update.
            processDeltaUpdate(context);
                    
            // typeOfAccess is not validated by this facade and reaches the implementation exactly
            // as the caller gave it.
            provGroups = cssUserProv.getAllProvisionedGroupsInApp(context,
                    principal, groupName, typeOfAccess, applicationId);                 
            return provGroups;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ALL_PROV_GRPS");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    provGroups);
        }

    }   
    

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSGroupIF[] getAllProvisionedGroupsInApp(Map context,
            CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter,
            String typeOfAccess, String applicationId) throws CSSCommunicationException,
            CSSException {
        // This overload takes a GroupSearchFilter instead of a name pattern. It validates the
        // application id before the filter, so when both are bad the application id error is the
        // one raised.
        final String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApp");
        CSSLog.setOperationCode(context, "GET_ALL_PROV_GRPS");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, groupSrchFilter, typeOfAccess, applicationId);
        CSSGroupIF[] provGroups = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateApplicationId(context, applicationId);
            Validator.validateGroupSrchFilter(context, groupSrchFilter);
            processDeltaUpdate(context);
            provGroups = cssUserProv.getAllProvisionedGroupsInApp(context,
                    principal, groupSrchFilter, typeOfAccess, applicationId);
            
            return provGroups;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ALL_PROV_GRPS");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    provGroups);
        }
    }  

    
    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#getAllProvisionedGroupsInApps(Map,
     *      CSSPrincipalIF, GroupSearchFilter, CSSRoleInfo[], String)
     */
    @Override
    public CSSGroupIF[] getAllProvisionedGroupsInApps(Map context,
            CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter,
            CSSRoleInfo[] rolesInfo, String typeOfAccess) throws CSSException { 
        // This variant spans several applications through rolesInfo, so no application id is
        // checked. Only the principal and the search filter are validated; rolesInfo and
        // typeOfAccess pass through to the implementation untouched.
        final String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApp");
        CSSLog.setOperationCode(context, "GET_ALL_PROV_GRPS");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, groupSrchFilter, rolesInfo, typeOfAccess);
        CSSGroupIF[] provGroups = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateGroupSrchFilter(context, groupSrchFilter);
           
            processDeltaUpdate(context);
            
            provGroups = cssUserProv.getAllProvisionedGroupsInApps(context, principal, groupSrchFilter,
                    rolesInfo, typeOfAccess);
            
            return provGroups;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ALL_PROV_GRPS");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    provGroups);
        }
    }    
    

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSUserIF[] getAllProvisionedUsersInApp(Map context,
            CSSPrincipalIF principal, String userName, String typeOfAccess,
            String applicationId) throws CSSCommunicationException, CSSException {
        // Returns the provisioned users in one application that match a user name filter. It
        // follows the same validate, delta update, then delegate order as the group version above.
        final String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
        CSSLog.setOperationCode(context, "GET_ALL_PROV_USERS");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, userName, typeOfAccess, applicationId);
        CSSUserIF[] provUsers = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateUserNameFilter(context, userName);
            Validator.validateApplicationId(context, applicationId);
            processDeltaUpdate(context);
            
            provUsers = cssUserProv.getAllProvisionedUsersInApp(context,
                    principal, userName, typeOfAccess, applicationId);            
            
            return provUsers;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ALL_PROV_USERS");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    provUsers);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSUserIF[] getAllProvisionedUsersInApp(Map context,
            CSSPrincipalIF principal, UserSearchFilter userSrchFilter,
            String typeOfAccess, String applicationId) throws CSSCommunicationException,
            CSSException {
        // This user overload takes a UserSearchFilter. Here the filter is validated before the
        // application id, the reverse of the group filter overload, which changes which error
        // surfaces first when both are invalid.
        final String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
        CSSLog.setOperationCode(context, "GET_ALL_PROV_USERS");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, userSrchFilter, typeOfAccess, applicationId);
        CSSUserIF[] provUsers = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateUserSrchFilter(context, userSrchFilter);
            Validator.validateApplicationId(context, applicationId);
            processDeltaUpdate(context);
            provUsers = cssUserProv.getAllProvisionedUsersInApp(context,
                    principal, userSrchFilter, typeOfAccess, applicationId);
            
            return provUsers;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ALL_PROV_USERS");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    provUsers);
        }
    } 
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CSSUserIF[] getAllProvisionedUsersInApps(Map context,
            CSSPrincipalIF principal, UserSearchFilter userSrchFilter, CSSRoleInfo[] rolesInfo,
            String typeOfAccess) throws CSSException {
        // This variant covers several applications through rolesInfo and validates only the
        // principal and the user search filter. rolesInfo and typeOfAccess are forwarded exactly
        // as given.
        final String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
        CSSLog.setOperationCode(context, "GET_ALL_PROV_USERS");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, userSrchFilter, rolesInfo, typeOfAccess);
        CSSUserIF[] provUsers = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateUserSrchFilter(context, userSrchFilter);
            processDeltaUpdate(context);
            provUsers = cssUserProv.getAllProvisionedUsersInApps(context,
                    principal, userSrchFilter, rolesInfo, typeOfAccess);
            
            return provUsers;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ALL_PROV_USERS");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    provUsers);
        }
    } 

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSApplicationInstance[] getApplicationsForPrincipal(Map context,
            CSSPrincipalIF principal, String roleIdentity)
            throws CSSInvalidIdentityException, CSSCommunicationException,
            CSSException {
        // Lists the application instances available to the principal. roleIdentity is forwarded
        // without a Validator check, so any value, including null, reaches the implementation.
        final String methodName = CSSLog.getMethodName("getApplicationsForPrincipal");
        CSSLog.setOperationCode(context, "GET_APPS_FOR_PRINCIPAL");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, roleIdentity);
        CSSApplicationInstance[] apps = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);            
            processDeltaUpdate(context);
            apps = cssUserProv.getApplicationsForPrincipal(
                    context, principal, roleIdentity);

            return apps;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_APPS_FOR_PRINCIPAL");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, apps);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#getDelegatedEntries(Map, 
     *          CSSPrincipalIF,String[])
     */
    @Override
    public String[] getDelegatedEntries(Map context, CSSPrincipalIF principal,
            String[] identities) throws CSSException {
        // Resolves delegated entries for the given identities through the implementation after
        // validating the principal.
        final String methodName = CSSLog.getMethodName("getDelegatedEntries");
        CSSLog.setOperationCode(context, "GET_DL_ENTRIES");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identities);
        String[] dlEntries = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            // A null identities array returns null before processDeltaUpdate or the implementation
            // runs, although the finally block still logs the exit. An empty array is not caught
            // here and goes through to the implementation.
            if (identities == null) {
                return null;
            }
            processDeltaUpdate(context);
            dlEntries = cssUserProv.getDelegatedEntries(context, principal, identities);
            return dlEntries;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_DL_ENTRIES");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, dlEntries);
        }        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal,
            String identity, String applicationId, String typeOfAccess)
            throws CSSCommunicationException,
            CSSInvalidIdentityException, CSSInvalidGroupException,
            CSSGroupNotProvisionedException, CSSAuthorizationException,
            CSSException {
        // Looks up a single group by identity within an application, narrowed by typeOfAccess. The
        // identity and the application id are checked before the delta update, and the group that
        // comes back is logged on exit.
        final String methodName = CSSLog.getMethodName("getGroupByIdentity");
        CSSLog.setOperationCode(context, "GET_GROUP_BY_ID_WITH_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identity, applicationId, typeOfAccess);
        CSSGroupIF group = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateGroupIdentity(context, identity);
            Validator.validateApplicationId(context, applicationId);
            processDeltaUpdate(context);
            group = cssUserProv.getGroupByIdentity(context, principal, identity,
                    applicationId, typeOfAccess);
            return group;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_GROUP_BY_ID_WITH_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal,
            String identity, String applicationId)
            throws CSSCommunicationException,
            CSSInvalidIdentityException, CSSInvalidGroupException,
            CSSGroupNotProvisionedException, CSSAuthorizationException,
            CSSException {

        // This overload has no typeOfAccess argument but shares the operation code and validation
        // order of the four-argument version. That lets both overloads be traced as one operation.
        final String methodName = CSSLog.getMethodName("getGroupByIdentity");
        CSSLog.setOperationCode(context, "GET_GROUP_BY_ID_WITH_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identity, applicationId);
        CSSGroupIF group = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateGroupIdentity(context, identity);
            Validator.validateApplicationId(context, applicationId);            
            processDeltaUpdate(context);
            group = cssUserProv.getGroupByIdentity(context, principal, identity,
                    applicationId);
            return group;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_GROUP_BY_ID_WITH_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal,
            String groupName, String typeOfAccess, String applicationId) throws CSSCommunicationException, CSSException {

        // Searches groups by a name pattern within an application. The name filter and the
        // application id are validated here; typeOfAccess is forwarded unchecked.
        final String methodName = CSSLog.getMethodName("getGroups");
        CSSLog.setOperationCode(context, "GET_GROUPS_WITH_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, groupName, typeOfAccess, applicationId);
        CSSGroupIF[] groups = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateGroupNameFilter(context, groupName);
            Validator.validateApplicationId(context, applicationId);            
            processDeltaUpdate(context);
            
            groups = cssUserProv.getGroups(context, principal, groupName, typeOfAccess, applicationId);
            return groups;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_GROUPS_WITH_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    groups);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSGroupIF[] getGroupsWithRoleInApplication(Map context,
            CSSPrincipalIF principal, String groupNameFilter,
            String roleIdentity, String applicationId, String typeOfAccess)
            throws CSSException {

        // Finds the groups holding a given role in an application. The checks run in this order:
        // principal, name filter, application id, role identity, and the first failure stops the
        // call. The method reuses the GET_GROUPS_WITH_APP operation code of getGroups.
        final String methodName = CSSLog.getMethodName("getGroupsWithRoleInApplication");
        CSSLog.setOperationCode(context, "GET_GROUPS_WITH_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, groupNameFilter, roleIdentity, applicationId,
                typeOfAccess);
        CSSGroupIF[] groups = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateGroupNameFilter(context, groupNameFilter);
            Validator.validateApplicationId(context, applicationId);
            Validator.validateRoleIdentity(context, roleIdentity);
            processDeltaUpdate(context);
            groups = cssUserProv.getGroupsWithRoleInApplication(context,
                    principal, groupNameFilter, roleIdentity, applicationId,
                    typeOfAccess);
            return groups;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_GROUPS_WITH_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
        }

    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getProjectForApplication(Map context,
            CSSPrincipalIF principal, String applicationId)
            throws CSSCommunicationException, CSSException {
        // Returns the project name for an application. Only the application id is validated after
        // pre-processing, and this method does not call processDeltaUpdate before delegating.
        final String methodName = CSSLog.getMethodName("getProjectForApplication");
        CSSLog.setOperationCode(context, "GET_PROJECT_FOR_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, applicationId);
        String project = null;
        try {
            preProcess(context, principal);
            Validator.validateApplicationId(context, applicationId);
            project = cssUserProv.getProjectForApplication(context,
                    principal, applicationId);
            return project;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_PROJECT_FOR_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, project);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#getProvisionedApplications(Map, 
     *          CSSPrincipalIF,String, String[])
     */    
    @Override
    public CSSApplicationInfoIF[] getProvisionedApplications(Map context, CSSPrincipalIF principal, 
            String identity, String[] productCodes) throws CSSException {
        // Returns application details provisioned for an identity, optionally limited by product
        // codes. Neither identity nor productCodes is validated here, so null values are left for
        // the implementation to handle.
        final String methodName = CSSLog.getMethodName("getProvisionedApplications");
        CSSLog.setOperationCode(context, "GET_PROV_APPS");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identity, productCodes);
        CSSApplicationInfoIF[] appInfo = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            processDeltaUpdate(context);
            appInfo = cssUserProv.getProvisionedApplications(context, principal, identity, productCodes);
            return appInfo;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_PROV_APPS");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, appInfo);
        }
    }
        
    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getProvisionedApps(Map context, CSSPrincipalIF principal,
            String identity) throws CSSException {     

        // Returns the ids of the applications provisioned for an identity. It shares the
        // GET_PROV_APPS operation code with the other provisioned-application lookups.
        final String methodName = CSSLog.getMethodName("getProvisionedApps");
        CSSLog.setOperationCode(context, "GET_PROV_APPS");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identity);
        String[] apps = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            processDeltaUpdate(context);
            apps = cssUserProv.getProvisionedApps(context, principal, identity);
            return apps;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_PROV_APPS");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, apps);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#getProvisionedApps(Map, CSSPrincipalIF,
     *      String, String)
     */
    @Override
    public String[] getProvisionedApps(Map context, CSSPrincipalIF principal,
            String identity, String productCode) throws CSSException {

        // The same lookup narrowed to one product code. Like its siblings it validates only the
        // principal and leaves identity and productCode to the implementation.
        final String methodName = CSSLog.getMethodName("getProvisionedApps");
        CSSLog.setOperationCode(context, "GET_PROV_APPS");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identity, productCode);
        String[] provisionedApps = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            processDeltaUpdate(context);
            provisionedApps = cssUserProv.getProvisionedApps(context,
                    principal, identity, productCode);
            return provisionedApps;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_PROV_APPS");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    provisionedApps);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSProvisioningInfoIF getProvisioningInfoForEntries(Map context,
            CSSPrincipalIF principal, String[] entryIdentities,
            String[] appIds, boolean indirect)
            throws CSSCommunicationException, CSSException {

        // Builds provisioning information for several entries across the given applications;
        // indirect is forwarded as given and logged as a Boolean.
        final String methodName = CSSLog.getMethodName("getProvisioningInfoForEntries");
        CSSLog.setOperationCode(context, "GET_PROV_INFO");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, entryIdentities, appIds, Boolean.valueOf(indirect));
        CSSProvisioningInfoIF provInfo = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            
            // Short-circuits before the delta update and delegation: appIds null or of length 0,
            // or entryIdentities null, gives null. For example, appIds = {} returns null, while
            // entryIdentities = {} with appIds = {"A"} still reaches the implementation.
            if (appIds == null || appIds.length == 0 || entryIdentities == null) {
                return null;
            }
            
            processDeltaUpdate(context);
            provInfo = cssUserProv.getProvisioningInfoForEntries(context,
                    principal, entryIdentities, appIds, indirect);
            return provInfo;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_PROV_INFO");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, provInfo);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSProvisionedGroupIF getProvisioningInfoForGroup(Map context,
            CSSPrincipalIF principal, CSSGroupIF group, String[] appIds)
            throws CSSCommunicationException, CSSException {

        // Returns provisioning details for one group object in the given applications. Apart from
        // pre-processing and the delta update, neither the group nor appIds is checked before it
        // reaches the implementation.
        final String methodName = CSSLog.getMethodName("getProvisioningInfoForGroup");
        CSSLog.setOperationCode(context, "GET_PROV_INFO");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, group, appIds);
        CSSProvisionedGroupIF provisionedGroup = null;
        try {
            preProcess(context, principal);            
            processDeltaUpdate(context);            
            provisionedGroup = cssUserProv
                    .getProvisioningInfoForGroup(context, principal, group, appIds);
            return provisionedGroup;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_PROV_INFO");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    provisionedGroup);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSProvisionedUserIF getProvisioningInfoForUser(
            Map context, CSSPrincipalIF principal, CSSUserIF user,
            String[] appIds) throws CSSCommunicationException,
            CSSException {

        // The user counterpart of the group lookup above, with the same GET_PROV_INFO operation
        // code and the same lack of argument validation in this facade.
        final String methodName = CSSLog.getMethodName("getProvisioningInfoForUser");
        CSSLog.setOperationCode(context, "GET_PROV_INFO");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, user, appIds);
        CSSProvisionedUserIF provisionedUser = null;
        try {
            preProcess(context, principal);           
            processDeltaUpdate(context);
            provisionedUser = cssUserProv
                    .getProvisioningInfoForUser(context, principal,
                            user, appIds);

            return provisionedUser;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_PROV_INFO");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    provisionedUser);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSRoleIF getRoleByIdentity(Map context, CSSPrincipalIF principal,
            String roleIdentity) throws CSSInvalidRoleException,
            CSSInvalidIdentityException, CSSCommunicationException,
            CSSException {
        // Fetches a role by identity after validating only the role identity. This call does not
        // trigger processDeltaUpdate.
        final String methodName = CSSLog.getMethodName("getRoleByIdentity");
        CSSLog.setOperationCode(context, "GET_ROLE_BY_IDENTITY");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, roleIdentity);
        CSSRoleIF role = null;
        try {
            preProcess(context, principal);
            Validator.validateRoleIdentity(context, roleIdentity);
            role = cssUserProv.getRoleByIdentity(context, principal,
                    roleIdentity);
            return role;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ROLE_BY_IDENTITY");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, role);
        }

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CSSRoleIF getRoleByIdentity(Map context, CSSPrincipalIF principal,
            String roleIdentity, String typeOfAccess) throws CSSInvalidRoleException,
            CSSInvalidIdentityException, CSSCommunicationException,
            CSSException {
        // Adds typeOfAccess to the role lookup and forwards it unvalidated. It shares the
        // operation code with the shorter overload.
        final String methodName = CSSLog.getMethodName("getRoleByIdentity");
        CSSLog.setOperationCode(context, "GET_ROLE_BY_IDENTITY");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, roleIdentity, typeOfAccess);
        CSSRoleIF role = null;
        try {
            preProcess(context, principal);
            Validator.validateRoleIdentity(context, roleIdentity);
            role = cssUserProv.getRoleByIdentity(context, principal,
                roleIdentity, typeOfAccess);
            return role;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ROLE_BY_IDENTITY");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, role);
        }

    }
    


    /**
     * {@inheritDoc}
     */
    @Override
    public CSSRoleIF[] getRoles(Map context, CSSPrincipalIF principal,
            String roleName, String typeOfAccess, String applicationId)
            throws CSSAuthorizationException, CSSCommunicationException,
            CSSException {
        // Searches roles by a name pattern within an application. The role name filter and the
        // application id are validated, but the principal reaches only preProcess before
        // delegation, and no delta update is made.
        final String methodName = CSSLog.getMethodName("getRoles");
        CSSLog.setOperationCode(context, "GET_ROLES");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, roleName, typeOfAccess, applicationId);
        CSSRoleIF[] roles = null;
        try {
            preProcess(context, principal);
            Validator.validateRoleNameFilter(context, roleName);
            Validator.validateApplicationId(context, applicationId);
            roles = cssUserProv.getRoles(context, principal, roleName, typeOfAccess, applicationId);        
            return roles;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ROLES");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#getRoles(Map,
     *      CSSPrincipalIF, RoleSearchFilter)
     */
    @Override
    public CSSRoleIF[] getRoles(Map context, CSSPrincipalIF principal, 
            RoleSearchFilter roleSrchFilter) throws CSSAuthorizationException,
            CSSCommunicationException, CSSException {
        // This overload searches with a RoleSearchFilter. Its delegate result is returned directly
        // rather than stored in roles, and no delta update precedes it.
        final String methodName = CSSLog.getMethodName("getRoles");
        CSSLog.setOperationCode(context, "GET_ROLES");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, roleSrchFilter);
        CSSRoleIF[] roles = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateRoleSrchFilter(context, roleSrchFilter);
            return cssUserProv.getRoles(context, principal, roleSrchFilter);
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ROLES");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#getRolesByApplication(Map,
     *      CSSPrincipalIF, String, String, String)
     */
    @Override
    public CSSRoleIF[] getRolesByApplication(Map context,
            CSSPrincipalIF principal, String applicationId, String roleName,
            String typeOfAccess) throws CSSAuthorizationException,
            CSSCommunicationException, CSSException {
        // Lists the roles of an application filtered by role name. Beyond preProcess, none of
        // applicationId, roleName or typeOfAccess is validated in this facade.
        final String methodName = CSSLog.getMethodName("getRolesByApplication");
        CSSLog.setOperationCode(context, "GET_ROLES");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, applicationId, roleName, typeOfAccess);
        CSSRoleIF[] roles = null;
        try {
            preProcess(context, principal);
            roles = cssUserProv.getRolesByApplication(context, principal,
                    applicationId, roleName, typeOfAccess);
            return roles;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ROLES");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#getRolesByProductType(Map, 
     *           CSSPrincipalIF, String, String, String)
     */
    @Override
    public CSSRoleIF[] getRolesByProductType(Map context,
            CSSPrincipalIF principal, String productTypeIdentity,
            String roleNameFilter, String typeOfAccess) throws CSSIllegalArgumentException,
            CSSCommunicationException, CSSException {
        // Lists roles by product type. The role name filter is validated first, then the product
        // type is normalised before delegation.
        final String methodName = CSSLog.getMethodName("getRolesByProductType");
        CSSLog.setOperationCode(context, "GET_ROLES");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, productTypeIdentity, roleNameFilter, typeOfAccess);
        CSSRoleIF[] roles = null;
        try {
            preProcess(context, principal);            
            Validator.validateRoleNameFilter(context, roleNameFilter);
            
            // A missing product type is widened to the wildcard, so a null or ""
            // productTypeIdentity is sent as "*" and a value such as "ABC" is passed unchanged.
            // Because the reassignment comes after entering, the entry log shows the original
            // value.
            if (productTypeIdentity == null || "".equals(productTypeIdentity)) {
                productTypeIdentity = "*";
            }

            roles = cssUserProv.getRolesByProductType(context, principal,
                    productTypeIdentity, roleNameFilter, typeOfAccess);
            return roles;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ROLES");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
        }
    }    

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getRolesForGroupInApplication(Map context,
            CSSPrincipalIF principal, String groupIdentity,
            String applicationId, boolean indirect)
            throws CSSAuthorizationException, CSSInvalidIdentityException,
            CSSInvalidGroupException, CSSCommunicationException,
            CSSException {
        // Returns role identities for a group in an application; with indirect true the
        // implementation is asked to include inherited roles as well. Only the group identity is
        // validated, and the delta update runs before the lookup.
        final String methodName = CSSLog.getMethodName("getRolesForGroupInApplication");
        CSSLog.setOperationCode(context, "GET_ROLES_FOR_GROUP_IN_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, groupIdentity, applicationId, Boolean
                        .valueOf(indirect));
        String[] roles = null;
        try {
            preProcess(context, principal);
            Validator.validateGroupIdentity(context, groupIdentity);
            processDeltaUpdate(context);
            roles = cssUserProv.getRolesForGroupInApplication(context,
                    principal, groupIdentity, applicationId, indirect);
            return roles;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ROLES_FOR_GROUP_IN_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getRolesForUserInApplication(Map context,
            CSSPrincipalIF principal, String userIdentity,
            String applicationId, boolean indirect)
            throws CSSAuthorizationException, CSSInvalidIdentityException,
            CSSInvalidUserException, CSSCommunicationException,
            CSSException {
        // The user version of the role listing above, validating the user identity instead of a
        // group identity. copyProvisioning calls this method to check for the required role.
        final String methodName = CSSLog.getMethodName("getRolesForUserInApplication");
        CSSLog.setOperationCode(context, "GET_ROLES_FOR_USER_IN_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, userIdentity, applicationId, Boolean
                        .valueOf(indirect));
        String[] roles = null;
        try {
            preProcess(context, principal);
            Validator.validateUserIdentity(context, userIdentity);
            processDeltaUpdate(context);
            roles = cssUserProv.getRolesForUserInApplication(context,
                    principal, userIdentity, applicationId, indirect);
            return roles;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ROLES_FOR_USER_IN_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public CSSAppEntryIF[] getRolesListForEntries(
            Map context, CSSPrincipalIF principal, String[] entryIdentities,
            String[] appIds, boolean indirect)
            throws CSSCommunicationException, CSSAuthorizationException,
            CSSException {
        // Returns role lists for several entries across several applications. It stops early on
        // missing input, then pings the configured providers before the delta update.
        final String methodName = CSSLog.getMethodName("getRolesListForEntries");
        CSSLog.setOperationCode(context, "GET_ROLES_LIST_FOR_ENTRIES");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, entryIdentities, appIds, Boolean.valueOf(indirect));
        CSSAppEntryIF[] appEntries = null;
        try {
            preProcess(context, principal);

            // Returns null when appIds is null or empty or entryIdentities is null, before any
            // provider ping or delta update; an empty entryIdentities array is still passed on.
            if (appIds == null || appIds.length == 0 || entryIdentities == null) {
                return null;
            }

            // Only this method and getRolesListForEntry ping the configured providers, and it
            // happens before processDeltaUpdate, so a provider failure surfaces as an exception
            // before any update work.
            cssManager.pingConfiguredProviders(context);
            processDeltaUpdate(context);
            appEntries = cssUserProv.getRolesListForEntries(context,
                    principal, entryIdentities, appIds, indirect);
            return appEntries;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ROLES_LIST_FOR_ENTRIES");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    appEntries);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CSSAppEntryIF[] getRolesListForEntry(Map context,
            CSSPrincipalIF principal, String entryIdentity,
            String[] appIds, boolean indirect)
            throws CSSCommunicationException, CSSException {

        // The single-entry form of getRolesListForEntries, sharing its operation code. appIds is
        // not checked here, so a null or empty appIds array reaches the implementation.
        final String methodName = CSSLog.getMethodName("getRolesListForEntry");
        CSSLog.setOperationCode(context, "GET_ROLES_LIST_FOR_ENTRIES");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, entryIdentity, appIds, Boolean.valueOf(indirect));
        CSSAppEntryIF[] appEntries = null;
        try {
            preProcess(context, principal);

            // A null entry identity returns null before any provider ping or delta update.
            if (entryIdentity == null) {
                return null;
            }

            // Same provider ping then delta update order as the multi-entry version; the
            // implementation's result is returned directly.
            cssManager.pingConfiguredProviders(context);
            processDeltaUpdate(context);
            return cssUserProv.getRolesListForEntry(context,
                    principal, entryIdentity, appIds, indirect);
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ROLES_LIST_FOR_ENTRIES");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    appEntries);
        }
    }     


    /**
     * {@inheritDoc}
     */
    @Override
    public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal,
            String identity, String applicationId, String typeOfAccess)
            throws CSSCommunicationException,
            CSSInvalidIdentityException, CSSInvalidUserException,
            CSSAuthorizationException, CSSUserNotProvisionedException,
            CSSException {
        // Fetches a single user by identity within an application, with typeOfAccess. The
        // principal and the identity are validated, but applicationId is not, unlike the matching
        // group lookup.
        final String methodName = CSSLog.getMethodName("getUserByIdentity");
        CSSLog.setOperationCode(context, "GET_USER_BY_ID_WITH_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identity, applicationId, typeOfAccess);
        CSSUserIF user = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateUserIdentity(context, identity);            
            processDeltaUpdate(context);
            user = cssUserProv.getUserByIdentity(context, principal, identity,
                    applicationId, typeOfAccess);
            return user;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_USER_BY_ID_WITH_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal,
            String identity, String applicationId)
            throws CSSCommunicationException,
            CSSInvalidIdentityException, CSSInvalidUserException,
            CSSAuthorizationException, CSSUserNotProvisionedException,
            CSSException {
        // The overload without typeOfAccess, with the same validation set and the same operation
        // code as the five-argument version.
        final String methodName = CSSLog.getMethodName("getUserByIdentity");
        CSSLog.setOperationCode(context, "GET_USER_BY_ID_WITH_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identity, applicationId);
        CSSUserIF user = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateUserIdentity(context, identity);
            processDeltaUpdate(context);
            user = cssUserProv.getUserByIdentity(context, principal, identity,
                    applicationId);
            return user;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_USER_BY_ID_WITH_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }

    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal,
            String userName, String typeOfAccess, String applicationId)
            throws CSSCommunicationException, CSSException {
        // Searches users by a name pattern. Only the principal and the name filter are validated;
        // applicationId and typeOfAccess pass straight to the implementation.
        final String methodName = CSSLog.getMethodName("getUsers");
        CSSLog.setOperationCode(context, "GET_USERS_WITH_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, userName, typeOfAccess, applicationId);
        CSSUserIF[] users = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateUserNameFilter(context, userName);            
            processDeltaUpdate(context);
            users = cssUserProv.getUsers(context, principal, userName, typeOfAccess, applicationId);            
            return users;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_USERS_WITH_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getUsersByIdentity(Map context, CSSPrincipalIF principal,
            List identities, String applicationId, String typeOfAccess)
            throws CSSCommunicationException,
            CSSInvalidIdentityException, CSSInvalidUserException,
            CSSAuthorizationException, CSSUserNotProvisionedException,
            CSSException {
        // Resolves many user identities in one call. It shares the GET_USER_BY_ID_WITH_APP
        // operation code with the single-user lookups.
        final String methodName = CSSLog.getMethodName("getUserByIdentity");
        CSSLog.setOperationCode(context, "GET_USER_BY_ID_WITH_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identities, applicationId, typeOfAccess);
        List users = null;
        try {
            preProcess(context, principal);           

           // A null identity list returns the shared immutable Collections.EMPTY_LIST without a
           // delta update, so callers must not add to the result; the exit log still shows null
           // because users is never set.
           if (identities == null) {
               return Collections.EMPTY_LIST;
           }
            
            processDeltaUpdate(context);
            users = cssUserProv.getUsersByIdentity(context, principal,
                    identities, applicationId, typeOfAccess);
            return users;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_USER_BY_ID_WITH_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List getUsersByIdentity(Map context, CSSPrincipalIF principal,
            List identities, String applicationId)
            throws CSSCommunicationException,
            CSSInvalidIdentityException, CSSInvalidUserException,
            CSSAuthorizationException, CSSUserNotProvisionedException,
            CSSException {
        // The overload without typeOfAccess, with the same early empty-list return for a null
        // list.
        final String methodName = CSSLog.getMethodName("getUserByIdentity");
        CSSLog.setOperationCode(context, "GET_USER_BY_ID_WITH_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identities, applicationId);
        List users = null;
        try {
            preProcess(context, principal);
            
           // A null list gives an empty, immutable list rather than null, which differs from
           // methods such as getDelegatedEntries that return null for missing input.
           if (identities == null) {
               return Collections.EMPTY_LIST;
           }
           
            processDeltaUpdate(context);
            users = cssUserProv.getUsersByIdentity(context, principal,
                    identities, applicationId);
            return users;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_USER_BY_ID_WITH_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CSSUserIF[] getUsersWithRoleInApplication(Map context,
            CSSPrincipalIF principal, String userNameFilter,
            String roleIdentity, String applicationId, String typeOfAccess)
            throws CSSCommunicationException, CSSException {

        // Finds the users holding a role in an application. Unlike the group version, the user
        // name filter and the application id are not validated here, only the principal and the
        // role identity.
        final String methodName = CSSLog.getMethodName("getUsersWithRoleInApplication");

        CSSLog.setOperationCode(context, "GET_USERS_WITH_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, userNameFilter, roleIdentity, applicationId,
                typeOfAccess);
        CSSUserIF[] users = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateRoleIdentity(context, roleIdentity);

            processDeltaUpdate(context);

            users = cssUserProv.getUsersWithRoleInApplication(context,
                    principal, userNameFilter, roleIdentity, applicationId,
                    typeOfAccess);

        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_USERS_WITH_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }
        // The result is returned after the try block; this is reached only when the delegate
        // returned normally, since any exception has already propagated.
        return users;

    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isProvisioned(Map context, CSSPrincipalIF principal,
            String identity, String applicationId)
            throws CSSAuthorizationException, CSSInvalidUserException,
            CSSInvalidGroupException, CSSInvalidIdentityException,
            CSSCommunicationException, CSSException {

        // Reports whether an identity is provisioned in an application. Here validation runs
        // before preProcess, the reverse of the other methods, so a bad argument is rejected
        // without pre-processing.
        final String methodName = CSSLog.getMethodName("isProvisioned");
        CSSLog.setOperationCode(context, "IS_PROVISIONED");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identity, applicationId);
        boolean isProvisioned = false;
        try {
            Validator.validatePrincipal(context, principal);
            Validator.validateIdentity(context, identity);
            Validator.validateApplicationId(context, applicationId);

            preProcess(context, principal);                   
            processDeltaUpdate(context);
            isProvisioned = cssUserProv.isProvisioned(context, principal,
                    identity, applicationId);

        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "IS_PROVISIONED");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                    Boolean.valueOf(isProvisioned));
        }

        // The exit log received Boolean.valueOf of this flag; on an exception the log records
        // false and nothing is returned.
        return isProvisioned;
    }
        
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setRolesList(Map context, CSSPrincipalIF principal,
            String identity, String[] roles, String applicationId, boolean add)
            throws CSSCommunicationException, CSSAuthorizationException,
            CSSInvalidIdentityException, CSSException {

        // Adds or removes (per add) a list of roles for an identity in an application. It resolves
        // the application instance, records audit data and passes the instance through the context
        // to the implementation.
        final String methodName = CSSLog.getMethodName("setRolesList");
        CSSLog.setOperationCode(context, "SET_ROLES_LIST");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identity, roles, applicationId, Boolean.valueOf(add));
        // The LCM_IMPORT check looks only for the key being present; its value is ignored, so a
        // key mapped to any value, even null, counts as an import.
        boolean isLCMImport = context.containsKey("LCM_IMPORT");
        try {
            // Returns the audit record that is filled in below and later written out by
            // auditor.auditProvisioning in the finally block.
            AuditDTO auditDTO = preProcessWithAudit(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateIdentity(context, identity);
            // The constructed identity is discarded; the call is made only for what its
            // constructor does with the context and identity, including any exception it throws.
            new CSSIdentity(context, identity);
            Validator.validateApplicationId(context, applicationId);
            // Calls this facade's own public getApplicationInstance, which sets and removes its
            // own GET_APP_INSTANCE code and runs preProcess and the principal and application
            // checks a second time.
            CSSApplicationInstance appInstance = getApplicationInstance(context,
                    principal, applicationId);
            // An exception is thrown only when all three hold: the IGNORE_APPLICATION_VALIDATION
            // system property is unset, the call is not an LCM import, and no instance was found.
            // Setting the property to any value, or adding LCM_IMPORT, lets a null instance
            // through to the implementation.
            if(System.getProperty("IGNORE_APPLICATION_VALIDATION") == null 
                    && !isLCMImport && appInstance == null) {
                throw new CSSIllegalArgumentException(context, CLASS_NAME,
                        methodName, "1565",
                        new Object[] { identity, applicationId });
            }
            processDeltaUpdate(context);
            // The audit record gets the identity and the instance, which may be null when
            // validation was bypassed, before the implementation runs.
            auditDTO.setProvisionedEntry(identity);
            auditDTO.setApplication(appInstance);
            // The resolved instance is placed in the shared context under "APP_INSTANCE" so the
            // implementation can read it, and it is removed once the implementation returns
            // normally.
            context.put("APP_INSTANCE", appInstance);
            cssUserProv.setRolesList(context, principal, identity, roles,
                    applicationId, add);
            context.remove("APP_INSTANCE");
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            // The audit call sits in finally, so it is made on success and on failure alike, with
            // the add flag telling it whether roles were being added or removed.
            auditor.auditProvisioning(context, principal, add);
            CSSLog.removeOperationCode(context, "SET_ROLES_LIST");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#getApplicationInstance(Map,
     *      CSSPrincipalIF, String)
     */
    @Override
    public CSSApplicationInstance getApplicationInstance(Map context,
            CSSPrincipalIF principal, String appId)
            throws CSSCommunicationException, CSSException {
        // Fetches an application instance by id; setRolesList and registerApplication reuse this
        // method to check that the target application exists.
        final String methodName = CSSLog.getMethodName("getApplicationInstance");
        CSSLog.setOperationCode(context, "GET_APP_INSTANCE");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, appId);
        CSSApplicationInstance app = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);           
            Validator.validateApplicationId(context, appId);            
            // No delta update is made before this lookup, and the result may be null, which the
            // callers above treat as a missing application.
            app = cssUserProv.getApplicationInstance(context, principal, appId);
            return app;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_APP_INSTANCE");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, app);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getRolesForEntries(Map context, CSSPrincipalIF principal, 
            Set<String> entryIdentities, String applicationId) throws CSSException {
        // Returns the set of role identities held by the given entries in one application;
        // applicationId is not validated here.
        final String methodName = CSSLog.getMethodName("getRolesForEntries");
        CSSLog.setOperationCode(context, "GET_ROLES_FOR_ENTRIES");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, entryIdentities, applicationId);
        Set<String> roleIdentities = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            // A null set of entries returns null before the delta update; an empty set is still
            // delegated.
            if (entryIdentities == null) {
                return null;
            }           
            processDeltaUpdate(context);
            roleIdentities = cssUserProv.getRolesForEntries(context, principal, entryIdentities, applicationId);
             return roleIdentities;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_ROLES_FOR_ENTRIES");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roleIdentities);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#getApplicationsForProductType(Map,
     *      CSSPrincipalIF, String)
     */
    @Override
    public Set<CSSApplicationInstance> getApplicationsForProductType(Map context,
            CSSPrincipalIF principal, String productType) throws CSSException {
        // Lists the application instances of a product type after validating only the principal;
        // no delta update is made.
        final String methodName = CSSLog.getMethodName("getApplicationsForProductType");
        CSSLog.setOperationCode(context, "GET_APPS_FOR_PRODUCT_TYPE");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, productType);
        Set<CSSApplicationInstance> apps = null;
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            // A null product type gives null straight away; an empty string is not caught and goes
            // to the implementation.
            if (productType == null) {
                return null;
            }            
            apps = cssUserProv.getApplicationsForProductType(context, principal, productType);
            return apps;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "GET_APPS_FOR_PRODUCT_TYPE");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, apps);
        }
    }    

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#deleteApplication(Map,
     *      CSSPrincipalIF, String)
     */
    @Override
    public void deleteApplication(Map context, CSSPrincipalIF principal, String applicationID)
            throws CSSException {
        // Deletes an application after validating the principal and the application id and running
        // the delta update.
        final String methodName = CSSLog.getMethodName("deleteApplication");
        CSSLog.setOperationCode(context, "DELETE_APP");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, applicationID);
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateApplicationId(context, applicationID);
            processDeltaUpdate(context);
            cssUserProv.deleteApplication(context, principal, applicationID);
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "DELETE_APP");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }

    }    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#copyProvisioning(Map, CSSPrincipalIF,
     *      String, String)
     */
    @Override
    public void copyProvisioning(Map context, CSSPrincipalIF principal, String fromAppId,
            String toAppId) throws CSSCommunicationException, CSSAuthorizationException, CSSException {
        // Copies provisioning from one application to another. The target must be a different
        // application, the caller must be an admin or hold the fixed role in the target, and both
        // applications must have the same product code and version.
        final String methodName = CSSLog.getMethodName("copyProvisioning");
        CSSLog.setOperationCode(context, "COPY_PROVISIONING");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, fromAppId, toAppId);
        try {
            // The audit record obtained here is filled with both application instances just before
            // delegation and written by auditCopyProvisioning in the finally block.
            AuditDTO auditDTO = preProcessWithAudit(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateApplicationId(context, fromAppId);
            Validator.validateApplicationId(context, toAppId);

            // toAppId and fromAppId can not be same.
            if(fromAppId.equalsIgnoreCase(toAppId))
            {
                // The comparison ignores case, so "AppA" and "appa" are treated as the same
                // application and rejected here with the code 1703 and both ids as arguments.
                throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, 
                    "1703", new Object[] { fromAppId,
                    toAppId });
            }
            // The delta update runs before the authorization check, so it happens even for a
            // caller that is then refused.
            processDeltaUpdate(context);

            // validate if the user is either admin (interactive user) or in
            // case of deployment process, a user who has CSS Infrastructure ->
            // HUB Role
            boolean isValid = false;

            // The admin check uses only the principal's identity; an admin skips the role lookup
            // below.
            if (Validator.isAdminUser(principal.getIdentity())) {
                isValid = true;
            }

            // If the user is not admin, check for the HUB role
            if (!isValid) {
                // Validate if user should be part of CSS Infrastructure -> HUB
                // Role
                String[] rolesOfUser = getRolesForUserInApplication(context,
                        principal, principal.getIdentity(), toAppId, true);
                // getRolesForUserInApplication here is this facade's own method, called with
                // indirect = true for the caller's own identity in the target application; each
                // returned role is compared case-insensitively with one fixed role identity, and
                // the loop stops at the first match.
                for (int i = 0; i < rolesOfUser.length; i++) {
                    if (rolesOfUser[i]
                            .equalsIgnoreCase("native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) {
                        isValid = true;
                        break;
                    }
                }
            }

            // Reached when neither check passed; the exception carries the principal's name and
            // the target id.
            if (!isValid) {
                // the user is neither admin nor has the HUB role
                throw new CSSAuthorizationException(context, CLASS_NAME,
                        methodName, "1708",
                        new Object[] { principal.getName(), toAppId });
            }

 
            CSSApplicationInstance fromAppInstance = null;
            CSSApplicationInstance toAppInstance = null;    
            
            // Holds both ids so the two instances are fetched with a single policy store call; the
            // ids differ ignoring case, as checked above.
            Set<String> applicationIds = new HashSet<String>(2);
            applicationIds.add(fromAppId);
            applicationIds.add(toAppId);
            
            // The policy store is reached through the manager directly, not through the
            // implementation, so this call bypasses the delegated or plain provisioning variant.
            Set<CSSApplicationInstance> appInstanceSet= cssManager.getPolicyStore().getApplicationInstances
                                                                (context, principal, applicationIds);

            String fromProductCode = null;
            String fromProductVersion = null;  
            String toProductCode = null;
            String toProductVersion = null;    
            CSSApplicationInstance appInstance = null;
            
            // Each instance is matched to the source or the target by case-insensitive id, and its
            // product code and version are kept; an id missing from the returned set leaves that
            // application's code and version null.
            Iterator<CSSApplicationInstance> appItr = appInstanceSet.iterator();
                while(appItr.hasNext())
                {
                    appInstance = appItr.next();
                    if(appInstance.getId().equalsIgnoreCase(fromAppId))
                    {
                        fromAppInstance = appInstance;
                        fromProductCode = appInstance.getProductCode();
                        fromProductVersion = appInstance.getProductVersion();
                    }
                    if(appInstance.getId().equalsIgnoreCase(toAppId))
                    {
                        toProductCode = appInstance.getProductCode();
                        toProductVersion = appInstance.getProductVersion();   
                        toAppInstance = appInstance;
                    }
                }
                
            // FromApplication and ToApplication must be of same product and should
            //have same product version

            if(fromProductCode == null || toProductCode == null || !fromProductCode.equalsIgnoreCase(toProductCode))
            {
                // A missing instance on either side or different product codes gives error 1711;
                // codes that differ only in case, such as "ABC" and "abc", pass.
                throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
                        "1711", new Object[] { fromAppId,
                        fromProductCode, toAppId, toProductCode });
            }
            // Versions are compared the same way; a null version on either side, or different
            // versions such as "V1" against "V2", gives error 1712.
            if(fromProductVersion == null || toProductVersion == null || !fromProductVersion.equalsIgnoreCase(toProductVersion))
            {
                throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
                        "1712", new Object[] { fromAppId,
                        fromProductVersion, toAppId, toProductVersion });
            }

            // Both instances go into the audit record only after every check has passed; on an
            // early failure the record lacks them when the finally block writes it.
            auditDTO.setApplication(fromAppInstance);
            auditDTO.setTargetApplication(toAppInstance);
            cssUserProv.copyProvisioning(context, principal, fromAppId, toAppId);
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            // Audited in finally, so refused and failed copies are written to the audit log as
            // well as successful ones.
            auditor.auditCopyProvisioning(context, principal);
            CSSLog.removeOperationCode(context, "COPY_PROVISIONING");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }

    } 

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#deleteProduct(Map,
     *      CSSPrincipalIF, String)
     */
    @Override
    public void deleteProduct(Map context, CSSPrincipalIF principal, String productType)
            throws CSSException {
      // Deletes a product type after validating the principal and the product type; no delta
      // update is made before delegation.
      final String methodName = CSSLog.getMethodName("deleteProduct");
      CSSLog.setOperationCode(context, "DELETE_PRODUCT");
      final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, productType);
      try {
          preProcess(context, principal);
          Validator.validatePrincipal(context, principal);
          Validator.validateProductType(context, productType);
          cssUserProv.deleteProduct(context, principal, productType);
      } catch (CSSException cssEx) {
          throw cssEx;
      } finally {
          CSSLog.removeOperationCode(context, "DELETE_PRODUCT");
          CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
      }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.brinera.css.CSSUserProvisioningAPIIF#resolveApplicationIds(Map,
     *      CSSPrincipalIF, String, String, String)
     */
    @Override
    public void resolveApplicationIds(Map context, CSSPrincipalIF principal,
            String projectName, String applicationName, String applicationId)
            throws CSSException {
        // Validates the project name, application name and application id, then has the
        // implementation resolve the application ids; it does not call processDeltaUpdate.
        final String methodName = CSSLog.getMethodName("resolveApplicationIds");
        CSSLog.setOperationCode(context, "RESOLVE_APPID");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, projectName, applicationName, applicationId);
        try {
            preProcess(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateProjectName(context, projectName);
            Validator.validateApplicationName(context, applicationName);
            Validator.validateApplicationId(context, applicationId);
            cssUserProv.resolveApplicationIds(context, principal, projectName, applicationName, applicationId);
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "RESOLVE_APPID");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void registerApplication(Map context, CSSPrincipalIF principal,
            String identity, String productCode, String applicationId)
            throws CSSCommunicationException, CSSAuthorizationException,
            CSSInvalidIdentityException, CSSException {

        // Registers an application for an identity under a product code. Product codes in the
        // ignore list end the call at once; otherwise it follows the same instance resolution and
        // bypass rules as setRolesList. It logs under the SET_ROLES_LIST operation code.
        final String methodName = CSSLog.getMethodName("registerApplication");
        CSSLog.setOperationCode(context, "SET_ROLES_LIST");
        final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                principal, identity, productCode, applicationId);
        try {
            
            // Upper-casing makes the ignore check case-insensitive: "aps" returns at once without
            // audit, validation or delegation, while the finally block still clears the operation
            // code and logs the exit. A null or empty code skips this check and is left to
            // validateProductCode.
            if (productCode != null
                    && productCode.length() > 0
                    && appRegIgnoreList.contains(productCode.toUpperCase())){                           
                 return;
            }
            // Read after the ignore check, so an ignored product code never looks at the context
            // for LCM_IMPORT.
            boolean isLCMImport = context.containsKey("LCM_IMPORT"); 
            AuditDTO auditDTO = preProcessWithAudit(context, principal);
            Validator.validatePrincipal(context, principal);
            Validator.validateIdentity(context, identity);            
            Validator.validateApplicationId(context, applicationId);
            Validator.validateProductCode(context, productCode);  
            // Uses this facade's own lookup, so the application instance is resolved with its own
            // logging and validation before the bypass check below.
            CSSApplicationInstance appInstance = getApplicationInstance(context,
                    principal, applicationId);
            // Same rule as in setRolesList: only a missing instance with the system property unset
            // and no LCM_IMPORT key raises 1565 with the identity and application id.
            if(System.getProperty("IGNORE_APPLICATION_VALIDATION") == null 
                    && !isLCMImport && appInstance == null) {
                throw new CSSIllegalArgumentException(context, CLASS_NAME,
                        methodName, "1565",
                        new Object[] { identity, applicationId });
            }
            processDeltaUpdate(context);
            auditDTO.setProvisionedEntry(identity);
            auditDTO.setApplication(appInstance);
            // The instance is placed in the shared context for the implementation to read, as in
            // setRolesList, and the audit record is filled just before it.
            context.put("APP_INSTANCE", appInstance);
            cssUserProv.registerApplication(context, principal, identity,
                    productCode, applicationId);
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.removeOperationCode(context, "SET_ROLES_LIST");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }

    }  
}
