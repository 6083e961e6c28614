/*
 * Front for the web API in which most calls first run the inherited preProcess(context,
 * requestor). That call applies the Validator checks to the principal and the context map and
 * hands the login name to CSSLog. The call then forwards its arguments unchanged to one
 * CSSWebAPIImpl and returns its result as is. Because preProcess comes first, an exception it
 * throws stops the call before the implementation is reached. isDelegatedModeON skips preProcess.
 */
package com.brinera.css.facade;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSException;
import com.brinera.css.CSSWebAPIIF;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.ProvisionReportEntry;
import com.brinera.css.facade.impl.CSSWebAPIImpl;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.NativeRoleImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CSSWebAPIFacade extends CSSFacade
  implements CSSWebAPIIF
{
  /**
   * Both fields hold the same implementation object. Calls go through this interface-typed one,
   * and the constructor also stores the object in the inherited impl field.
   */
  private CSSWebAPIIF webAPI = null;
  private CSSWebAPIImpl webAPIImpl = null;

  public CSSWebAPIFacade(Map context, CSSManager cssManager, boolean delegatedMode)
    throws CSSException
  {
    this.cssManager = cssManager;
    // Built once from the constructor's context and manager; each later call brings its own
    // context map.
    this.webAPIImpl = new CSSWebAPIImpl(context, cssManager);
    this.webAPI = this.webAPIImpl;
    this.impl = this.webAPIImpl;
  }

  public CSSApplicationEntry[] getAllProvisionedAppsWithRoles(Map context, CSSPrincipalIF requestor, String userIdentity, Map<String, NativeRoleImpl> allRolesMap) throws CSSException
  {
    // Only the requestor and context are checked. userIdentity and allRolesMap are forwarded
    // unchecked, and the map is passed as the same object.
    preProcess(context, requestor);
    return this.webAPI.getAllProvisionedAppsWithRoles(context, requestor, userIdentity, allRolesMap);
  }

  public CSSApplicationInstance getApplicationInstance(Map context, CSSPrincipalIF requestor, String appId)
    throws CSSException
  {
    // appId is forwarded without any check here.
    preProcess(context, requestor);
    return this.webAPI.getApplicationInstance(context, requestor, appId);
  }

  public String[] getDelegatedEntries(Map context, CSSPrincipalIF principal, String[] siteGuids)
    throws CSSException
  {
    // The principal is the value validated; siteGuids is forwarded as given.
    preProcess(context, principal);
    return this.webAPI.getDelegatedEntries(context, principal, siteGuids);
  }

  public CSSDelegatedListIF[] getDelegatedLists(Map context, CSSPrincipalIF principal, Set<String> appIDs, boolean filterApps)
    throws CSSException
  {
    // appIDs and the filterApps flag pass through unchanged, so any filtering happens in the
    // implementation.
    preProcess(context, principal);
    return this.webAPI.getDelegatedLists(context, principal, appIDs, filterApps);
  }

  public Map getRolesWithHierarchyForApplications(Map context, CSSPrincipalIF requestor, ArrayList<CSSApplicationInstance> appInstances, Set<NativeRoleImpl> allRolesSet) throws CSSException
  {
    // appInstances and allRolesSet reach the implementation as the caller's own collection
    // objects.
    preProcess(context, requestor);
    return this.webAPI.getRolesWithHierarchyForApplications(context, requestor, appInstances, allRolesSet);
  }

  public boolean hasHUBRole(Map context, CSSPrincipalIF requestor, CSSUserIF user)
    throws CSSException
  {
    // The requestor is validated, but the user being checked is not.
    preProcess(context, requestor);
    return this.webAPI.hasHUBRole(context, requestor, user);
  }

  public boolean isAdministrator(Map context, CSSPrincipalIF requestor, String targetAppGuid)
    throws CSSException
  {
    preProcess(context, requestor);
    return this.webAPI.isAdministrator(context, requestor, targetAppGuid);
  }

  public boolean isDelegatedModeON()
    throws CSSException
  {
    // With no context or principal here, no validation or CSSLog setup runs before the
    // implementation answers.
    return this.webAPI.isDelegatedModeON();
  }

  public Set getRoleListWithHiearchy(Map context, CSSPrincipalIF requestor, Set appGuid, Set filterRoleGuids, boolean hideRolePath, int maxResults)
    throws CSSException
  {
    return null;
  }

  public Map<String, List<ProvisionReportEntry>> getProvisioningReportForAllGroups(Map context, CSSPrincipalIF requestor, Set<String> guids, boolean isApplication)
    throws CSSException
  {
    // This and the other report methods share one shape: check the requestor, delegate, then
    // return the implementation's map of lists unchanged.
    preProcess(context, requestor);
    return this.webAPI.getProvisioningReportForAllGroups(context, requestor, guids, isApplication);
  }

  public Map<String, List<ProvisionReportEntry>> getProvisioningReportForAllUsers(Map context, CSSPrincipalIF requestor, Set<String> guids, boolean isApplication)
    throws CSSException
  {
    preProcess(context, requestor);
    return this.webAPI.getProvisioningReportForAllUsers(context, requestor, guids, isApplication);
  }

  public Map<String, List<ProvisionReportEntry>> getProvisioningReportForGroups(Map context, CSSPrincipalIF requestor, String groupFilter, Set<String> appGuids, boolean hideIndirect)
    throws CSSException
  {
    // groupFilter is a single string, unlike the guid sets above, and is passed on without
    // parsing.
    preProcess(context, requestor);
    return this.webAPI.getProvisioningReportForGroups(context, requestor, groupFilter, appGuids, hideIndirect);
  }

  public Map<String, List<ProvisionReportEntry>> getProvisioningReportForUsersWithRoles(Map context, CSSPrincipalIF requestor, String roleFilter, Set<String> appGuids, boolean hideIndirect)
    throws CSSException
  {
    // Overloaded by a Set<String> version below; Java picks between the two by the static type of
    // the third argument.
    preProcess(context, requestor);
    return this.webAPI.getProvisioningReportForUsersWithRoles(context, requestor, roleFilter, appGuids, hideIndirect);
  }

  public Map<String, List<ProvisionReportEntry>> getProvisioningReportForUserIdentities(Map context, CSSPrincipalIF requestor, Set<String> userIdentities, Set<String> appGuids, boolean hideIndirect)
    throws CSSException
  {
    preProcess(context, requestor);
    return this.webAPI.getProvisioningReportForUserIdentities(context, requestor, userIdentities, appGuids, hideIndirect);
  }

  public Map<String, List<ProvisionReportEntry>> getProvisioningReportForUsers(Map context, CSSPrincipalIF requestor, String userFilter, Set<String> appGuids, boolean hideIndirect)
    throws CSSException
  {
    preProcess(context, requestor);
    return this.webAPI.getProvisioningReportForUsers(context, requestor, userFilter, appGuids, hideIndirect);
  }

  public Map<String, List<ProvisionReportEntry>> getProvisioningReportForGroupsWithRoles(Map context, CSSPrincipalIF requestor, String roleFilter, Set<String> appGuids, boolean hideIndirect)
    throws CSSException
  {
    // Takes a String roleFilter and hideIndirect; the overload that follows takes guid sets and
    // isApplication.
    preProcess(context, requestor);
    return this.webAPI.getProvisioningReportForGroupsWithRoles(context, requestor, roleFilter, appGuids, hideIndirect);
  }

  public Map<String, List<ProvisionReportEntry>> getProvisioningReportForGroupsWithRoles(Map context, CSSPrincipalIF requestor, Set<String> roleGuids, Set<String> appIdentities, boolean isApplication)
    throws CSSException
  {
    // Chosen over the String overload when the third argument is statically a Set; both run the
    // same validation.
    preProcess(context, requestor);
    return this.webAPI.getProvisioningReportForGroupsWithRoles(context, requestor, roleGuids, appIdentities, isApplication);
  }

  public Map<String, List<ProvisionReportEntry>> getProvisioningReportForUsersWithRoles(Map context, CSSPrincipalIF requestor, Set<String> roleGuids, Set<String> appIdentities, boolean isApplication)
    throws CSSException
  {
    // User counterpart of the group overload above, with the same checks and pass-through.
    preProcess(context, requestor);
    return this.webAPI.getProvisioningReportForUsersWithRoles(context, requestor, roleGuids, appIdentities, isApplication);
  }

  public Set<NativeRoleImpl> getAllRoles(Map context, CSSPrincipalIF requestor)
    throws CSSException
  {
    // Returns a Set<NativeRoleImpl>, the type getRolesWithHierarchyForApplications takes as
    // allRolesSet.
    preProcess(context, requestor);
    return this.webAPI.getAllRoles(context, requestor);
  }

  public Set<String> getUserMembershipsForGroup(Map context, CSSPrincipalIF requestor, String groupGuid) throws CSSException
  {
    preProcess(context, requestor);
    // groupGuid is forwarded unchecked, and the implementation's set is returned as is.
    return this.webAPI.getUserMembershipsForGroup(context, requestor, groupGuid);
  }

  public Set<String> getGroupMembershipsForGroup(Map context, CSSPrincipalIF requestor, String groupGuid) throws CSSException
  {
    // Same flow as the method above, calling the implementation's group-membership variant.
    preProcess(context, requestor);
    return this.webAPI.getGroupMembershipsForGroup(context, requestor, groupGuid);
  }
}
