package com.brinera.css.store.policy;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSProvisionedAppInfo;
import com.brinera.css.spi.impl.nvdb.NativeRoleImpl;

import java.util.Map;
import java.util.Set;

/**
 * The public interface which is used for policy related database queries.
 */
public interface PolicyStoreIF
{

	/** 
	 * Get the set of roles identities for specified entry identities.
	 * @param     context        An Execution Context.
	 * @param     trusted        A trusted CSS Principal
	 * @param     entryIdentities      A set of String objects representing entry identities
	 * @return    A Set of role identities
	 * @throws    CSSException  When problems occur
	 */

	public Set<String> getRolesForEntries(Map context, CSSPrincipalIF trusted, Set<String> entryIdentities) throws CSSException;

	

	/** 
	 * Get the set of roles identities for specified entry identities.
	 * @param     context        An Execution Context.
	 * @param     trusted        A trusted CSS Principal
	 * @param     entryIdentities      A set of String objects representing entry identities
	 * @param     applicationIdentities   A set of String objects representing application identities
	 * @return    A Set of role identities
	 * @throws    CSSException  When problems occur
	 */

	public Set<String> getRolesForEntries(Map context, CSSPrincipalIF trusted, Set<String> entryIdentities, Set<String> applicationIdentities) throws CSSException;	


	

	/** 
	 * Add a role to the store.
	 * @param     context       	An execution context.
	 * @param     trusted           	A CSSPrincipalIF object that represents the trusted sub
	 * @param     role           	A <code>CSSNativeRoleIF</code> object
	 * 
	 * @throws    CSSException  	When problems occur
	 */

	public void addRole(Map context, CSSPrincipalIF trusted, CSSNativeRoleIF role ) throws CSSException;	
	

	/** 
	 * Updates a native role in the store.
	 * @param     context       	An execution context.
	 * @param     trusted           	A CSSPrincipalIF object that represents the trusted sub
	 * @param     role              The role to update
	 * 
	 * @throws    CSSException  	When problems occur
	 */

	public int updateRole(Map context, CSSPrincipalIF trusted, CSSNativeRoleIF role) throws CSSException;

	
			/** 
	 * Add a set of member(s) to the specified role.
	 * @param context       An execution context
	 * @param trusted           A CSSPrincipalIF object that represents the trusted sub
	 * @param roleIdentity  The role identity
	 * @param entryIdentities  A set of member identities
	 * 
	 * @throws    CSSException  When problems occur
	 */

	public void addRoleMembership(Map context, CSSPrincipalIF trusted, String roleIdentity, Set<String> entryIdentities ) throws CSSException;	



	/** 
	 * Delete the specified member(s) from the specified role
	 * @param context       An execution context
	 * @param trusted           A CSSPrincipalIF object that represents the trusted sub
	 * @param roleIdentity  The role identity
	 * @param entryIdentities  A set of member identities
	 * 
	 * @throws    CSSException  When problems occur
	 */

	public void deleteRoleMembership(Map context, CSSPrincipalIF trusted, String roleIdentity, Set<String> entryIdentities ) throws CSSException;

    
	/**
	 * Get the set of application identities for the specified application
	 * identities, and the specified list of user identities.
	 * 
	 * @param context An execution context.
	 * @param trusted A trusted <code>CSSPrincipalIF</code> representing the sub
	 * @param applicationIdentities Set of <code>String</code> objects representing application identities
	 * @param userIdentities Set of <code>String</code> objects representing user identities.
	 *  
	 * @return Set of <code>String</code> objects representing application identities.
	 * @throws CSSException If problems occur.
	 */
	public Set<String> getApplicationsForEntries(Map context, CSSPrincipalIF trusted, Set<String> applicationIdentities, Set<String> userIdentities) throws CSSException;	

	/**
	 * Same as the four-argument form but without an application identities argument.
	 */
	public Set<String> getApplicationsForEntries(Map context, CSSPrincipalIF trusted, Set<String> userIdentities) throws CSSException;	

	public Set<CSSApplicationInstance> getAllApplications(Map context, CSSPrincipalIF  trusted) throws CSSException;	

	public Set<CSSApplicationInstance> getApplicationInstances(Map context, CSSPrincipalIF  trusted, Set<String> appIds) throws CSSException;

	public Set<NativeRoleImpl> getRoles( Map context, CSSPrincipalIF trusted, Map<String,String> filterMap) throws CSSException;

	public Set<NativeRoleImpl> getRolesFromAllLocales( Map context, CSSPrincipalIF trusted, Map<String,String> filterMap) throws CSSException;

	/**
	 * Implementations may change the passed set. The MSSQL store removes each role it deletes, so
	 * the set must be modifiable, and its contents afterwards are not the original request.
	 */
	public int deleteRoles( Map context, CSSPrincipalIF trusted, Set<String>  roles) throws CSSException;

	public  Set<NativeRoleImpl> getRoleInstances( Map context, CSSPrincipalIF trusted, Set<String> roleIdentities) throws CSSException;

	public void addRolesForEntry( Map context, CSSPrincipalIF trusted, String appId, String memberId, Set<String> roleSet) throws CSSException;

	public void deleteRolesForEntry( Map context, CSSPrincipalIF trusted, String appId, String memberId, Set<String> roleSet) throws CSSException;

	public Set<String>[] getProvisionedEntries(Map context, CSSPrincipalIF trusted, Set<String> appIdsSet, int[] types) throws CSSException;

	public Set<String>[] getProvisionedEntries(Map context, CSSPrincipalIF trusted, String appId, Set<String> roles, int[] types) throws CSSException;

	public Set<String>[] getProvisionedEntriesForAllApplications(Map context, CSSPrincipalIF trusted) throws CSSException;

	/**
	 * In the Oracle store, types are member types and are added as one more search condition.
	 */
	public Set<CSSProvisionedAppInfo>  getProvisionedApplicationInfo(Map context, CSSPrincipalIF trusted, Set<String> appsSet, int[] types) throws CSSException;

	public Set<CSSProvisionedAppInfo>  getProvisionedApplicationInfo(Map context, CSSPrincipalIF trusted, Set<String> appsSet, Set<String> roles, int[] types) throws CSSException;

	public Set<CSSProvisionedAppInfo>  getProvisionedApplicationInfo(Map context, CSSPrincipalIF trusted) throws CSSException;

	public Map<String, Set<String>> getRoleMembers(Map context, CSSPrincipalIF trusted, Set<String> roles) throws CSSException;

	public Map<String, Set<String>> getAllRoleMembers(Map context, CSSPrincipalIF trusted) throws CSSException;

	public Map<String, Set<String>> getAllRoleParents(Map context, CSSPrincipalIF trusted) throws CSSException;

	public Map<String, Set<String>> getAllRoleParents(Map context, CSSPrincipalIF trusted, String appId) throws CSSException;

	public Set<CSSProvisionedAppInfo> getProvisionedApplicationInfo(Map context, CSSPrincipalIF trusted, Set <String> roles) throws CSSException;
	
	/**
	 * The Oracle store answers this with the same query as getLoginUserInfo, but it looks nothing
	 * up in the caches.
	 */
	public Set<CSSProvisionedAppInfo> getProvisioningInfoForEntries(Map context, CSSPrincipalIF trusted, Set <String> entries, Set <String> applcationids) throws CSSException;
	
	public Set<CSSApplicationInstance> getApplicationsForProductType(Map context, CSSPrincipalIF trusted, String productType) throws CSSException;
	public void deleteRolesForApplications(Map context, CSSPrincipalIF trusted, Set<String> roles) throws CSSException;

	public void deleteAggregatedRoles(Map context, CSSPrincipalIF trusted, String apId) throws CSSException;

	public void copyProvisioning(Map context, CSSPrincipalIF trusted, String srcAppId, String targetAppId, int[] types)throws CSSException;
	
	public Map<String,NativeRoleImpl> getRoleInstanceMap(Map context, CSSPrincipalIF trusted, Set<String> roles) throws CSSException;

	/**
	 * This and validateApplicationsIdsForUpgrade take no trusted principal, unlike the other
	 * methods here.
	 */
	public int updateApplicationID(Map context, String oldAppId, String newAppId) throws CSSException;
	
	/**
	 * Declared without public, but interface methods are public regardless.
	 */
	boolean validateApplicationsIdsForUpgrade(Map context, String oldAppId, String newAppId)
            throws CSSException;

    /**
     * The Oracle store fills this as application ID, then entry identity, then the set of role
     * identities. Rows for groups missing from the group cache are left out.
     */
    public Map<String,Map<String,Set<String>>>getLoginUserInfo(Map context, CSSPrincipalIF trusted, Set<String> entryIdentities, Set<String> applicationIdentities) throws CSSException;

    public void resolveApplicationIds(Map context, CSSPrincipalIF trusted, String oldAppIds, String newAppIds) throws CSSException;

}
