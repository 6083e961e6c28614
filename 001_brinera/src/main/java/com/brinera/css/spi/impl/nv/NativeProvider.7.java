package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSGroupNotProvisionedException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSRollbackException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;

public class NativeProvider
  extends NativeProviderDirMgmt
  implements CSSUserProvisioningAPIIF, Serializable
{
  /**
   *  Validates that the product types of the roles to provision include the product type
   *  of the application, and works out which roles are newly provisioned and which of the
   *  previously provisioned roles are to be deprovisioned.
   */
  private Map validateAndGetProvisionInfo(Map env, CSSPrincipalIF p, String userIdentity, CSSApplicationInstance appInst, String[] roleIDList, boolean ignoreDeprovPrevRoles, boolean isUser)
    throws CSSIllegalArgumentException,
    CSSCommunicationException,
    CSSInvalidIdentityException,
    CSSException
  {
    CSSUserIF user = null;
    CSSGroupIF group = null;
    String linkUserDN = null;
    String appProdType = appInst.getProductType();

    Map resultMap = new HashMap();
    List provRoles = new ArrayList();
    List deProvRoles = new ArrayList();
    List prevRoleIDListTemp = null;

    int indexPrevRole = -1;

    if (isUser)
    {
      user =  getCSSAPIF().getUserByIdentity(env, p, userIdentity);
      resultMap.put("ARTIFACT", user);
      prevRoleIDListTemp = getRolesForUserInApplicationAsList(env, p, userIdentity, null, appInst, false, false, false);
    }
    else
    {
      group = (CSSGroupIF) getCSSAPIF().getGroupByIdentity(env, p, userIdentity);
      resultMap.put("ARTIFACT", group);
      prevRoleIDListTemp = getRolesForGroupInApplicationAsList(env, p, userIdentity, null, appInst, false, false, false);

    }
    // A null list from the lookup is treated as no previously provisioned roles, so every
    // requested role counts as new.
    if (prevRoleIDListTemp == null)
    {
      prevRoleIDListTemp = new ArrayList();
    }


    // An empty roleIDList provisions nothing. Unless ignoreDeprovPrevRoles is set, it also marks
    // every previously provisioned role for deprovisioning.
    for (int cnt = 0; cnt < roleIDList.length; cnt++)
    {
      CSSRoleIF role = getRoleByIdentity(env, roleIDList[cnt]);
      // VERIFY IF THE ROLE'S PRODUCT TYPES INCLUDES APPLICATION PRODUCT TYPE
      if (!role.getIdentity().equals("native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
      {
        // This runs for every role except the one fixed identity tested above, which is accepted
        // whatever its product types. The first role lacking the application's product type aborts
        // the whole call with 6514 before any result is returned.
        boolean appTypeFound = false;
        String roleProdTypes[] = role.getProductTypes();
        for (int typecnt = 0; typecnt < roleProdTypes.length; typecnt++)
        {
          if (roleProdTypes[typecnt].equals(appProdType))
          {
            appTypeFound = true;
            break;
          }
        }
        if (!appTypeFound)
        {
          throw new CSSIllegalArgumentException(30L, 6514L);
        }
      }

      // VERIFY THAT THE ROLE TO PROVISION IS NOT PROVISIONED ALREADY
      indexPrevRole = prevRoleIDListTemp.indexOf(roleIDList[cnt]);
      // Matching uses exact string equality on the role ID. A match is removed from the working
      // copy, so after the loop the copy holds only previously provisioned roles that were not
      // requested again; these become the deprovision candidates. A role ID listed twice finds no
      // match the second time and is listed as newly provisioned.
      if (indexPrevRole == -1)
      {
        // Both result lists hold role names, not role IDs; the audit records are written from
        // these names.
        provRoles.add(role.getName());
      }
      else
      {
          prevRoleIDListTemp.remove(indexPrevRole);
      }
    }
    resultMap.put("PROVISIONED_ROLES", provRoles);
    int sizeDeProvRoles = prevRoleIDListTemp.size();
    // With ignoreDeprovPrevRoles set, DEPROVISIONED_ROLES is still put, as an empty list.
    if (!ignoreDeprovPrevRoles)
    {
       for (int deProvCount = 0; deProvCount < sizeDeProvRoles; deProvCount++)
       {
         String roleId = (String)prevRoleIDListTemp.get(deProvCount);
         String roleName = getRoleByIdentity(env, roleId).getName();
         deProvRoles.add(roleName);
       }
    }

    resultMap.put("DEPROVISIONED_ROLES", deProvRoles);

    return resultMap;

 }

  /**
   * Writes provisioning and deprovisioning audit entries from the map built by
   * validateAndGetProvisionInfo. Nothing is written without an ARTIFACT, and an empty role list
   * writes no entry of its kind.
   */
  private void loadProvAuditRecords(SecurityAuditRecord provAuditRec, String userIdentity, Map resultMap)
  {

    List provRoles = null;
    List deProvRoles = null;

    Object artifact = resultMap.get("ARTIFACT");
    provRoles = (List)resultMap.get("PROVISIONED_ROLES");
    deProvRoles = (List)resultMap.get("DEPROVISIONED_ROLES");

    if (artifact == null)
    {
      return;
    }

    String name = "";
    String provider = "";
    boolean isUser = true;

    // Any artifact that is not a CSSUserIF is cast to CSSGroupIF.
    if (artifact instanceof CSSUserIF)
    {
      CSSUserIF user = (CSSUserIF)artifact;
      name = user.getLoginName();
      provider = (String)user.getUserInfo().get("hyperion.providerName");
    }
    else
    {
      CSSGroupIF group = (CSSGroupIF)artifact;
      isUser = false;
      name = group.getName();
      // A failure reading the group's info is ignored; the audit entry is still written with an
      // empty provider name.
      try
      {
        provider = (String)group.getGroupInfo().get("hyperion.providerName");
      }
      catch (CSSException ce)
      {

      }
    }

    if (provRoles != null && provRoles.size() > 0)
    {
      provAuditRec.auditProvisionInfo(provRoles, userIdentity, isUser, name, provider);
    }

    if (deProvRoles != null && deProvRoles.size() > 0)
    {
      provAuditRec.auditDeProvisionInfo(deProvRoles, userIdentity, isUser, name, provider);
    }
  }
  /**
   * Updates an application. The application ID and project ID parameters cannot be changed.
   *
   * @param env        Environment information.
   * @param p          Principal of the caller.
   * @param appInst    Application to be updated. An existing application is selected and updated using the id and project id attributes.
   * @exception   CSSException
   * @exception   CSSCommunicationException
   * @exception   CSSRollbackException
   */
  @Override
  public void updateApplication(Map env, CSSPrincipalIF p, CSSApplicationInstance appInst)
		  throws CSSException, CSSCommunicationException, CSSRollbackException 
  {
    preProcess(env,p);
    long startTime   = 0;
    String exitLabel = "Successfully updated application"; 
    String modifyDN = null;
    // These checks throw before entry logging starts, so no exit log line is written for them.
    if (appInst == null)
    {
      exitLabel = "Failed to update application";    
      throw new CSSIllegalArgumentException(32L, 1108L, new String []{"error.css.arg.appInstance"});
    }
    else if(appInst.getId() == null || appInst.getId().length() < 1)
    {
      exitLabel = "Failed to update application";        	
      throw new CSSIllegalArgumentException(32L, 6518L); 
    }
    else if(appInst.getProjectId() == null || appInst.getProjectId().length() < 1)
    {
      exitLabel = "Failed to update application";            	 
      throw new CSSIllegalArgumentException(32L, 6525L); 
    }

    CSSDirContext pdc = null;
    CSSDirContext modifyContext = null;
    try
    {

      startTime = CSSLogger.entryMethod(new Object[]{env, p, appInst});
      pdc = helper.getURLContext(env, 2, "ou=Projects");
      HashMap avPairs = new HashMap();
      // The entry must already exist under the given project and ID. The pair is used only to find
      // it and is never changed.
      avPairs.put("ou", appInst.getProjectId());
      avPairs.put("cn", appInst.getId());

      String searchFilter = constructSearchFilter(avPairs, EMPTY_STRING_ARRAY);
      if (!doesExist(pdc, searchFilter))
      {
        throw new CSSException(32L, 6519L);
      }
      modifyDN = new StringBuilder()
      .append("ou=")
      .append(LDAPHelper.checkForRestrictedCharsInConfigFilter(appInst.getProjectId(), "", false))
      .append(",")
      .append("ou=Projects")
      .toString();
      modifyContext = helper.getURLContext(env, 2, modifyDN);
      String rdn = new StringBuilder().append("cn=").append(LDAPHelper.checkForRestrictedCharsInConfigFilter(appInst.getId(), "", false)).toString();
      ModifyLDAPEntity modEntity = new ModifyLDAPEntity(modifyContext, rdn); 
      // Only the default display name is written.
      modEntity.setAttribute("cssDisplayNameDefault", appInst.getName());
      modEntity.modify();
    }
    catch(CSSException ce)
    {
      exitLabel = "Failed to update application";            	  
      throw ce;
    }
    finally
    {

      closeConnection(pdc);
      closeConnection(modifyContext);
      CSSLogger.exitMethod(exitLabel, startTime);          
    }

  }
  /**
   * Moves an application from its current project to another project. The target project
   * is created if it does not exist.
   * <p>
   * Only an admin user or a holder of the CSS admin role in the application may move it.
   * @param env        Environment information.
   * @param p          Principal of the caller.
   * @param appId      Application ID.
   * @param projId     ID of the project the application is moved to.
   * @exception   CSSRollbackException
   */
  @Override
  public void moveApplication(Map env, CSSPrincipalIF p, String appId, String projId)
    throws CSSRollbackException
  {
    preProcess(env,p);
    CSSDirContext src=null, dst=null, ppr=null, pdc=null ; //source, destination, moved entry and projects contexts
    long startTime   = 0;
    String exitLabel = "Successfully moved application" + appId + " to project:" + projId; 

    try
    {
       startTime = CSSLogger.entryMethod(new Object[]{env, p, appId, projId});
       CSSUtils.checkValidArgument("error.css.arg.applicationId", appId);
       CSSUtils.checkValidArgument("error.css.arg.projectId", projId);
       CSSUtils.checkValidArgument("error.css.arg.principal", p);       
       // only super user or csscadmin can do this. 
       boolean isSuper = false;
       // Admin users pass directly. Others need the role identity compared below among their roles
       // in this application, and the comparison ignores case.
       if(CSSUtils.isAdminUser(p.getIdentity()))
         isSuper = true;
       if(!isSuper)
       {
         String othrroles[] = getRolesForUserInApplication(env, p, p.getIdentity(), appId,true);
         for(int i =0; i<othrroles.length; i++)
         {
           if(othrroles[i].equalsIgnoreCase ("native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
           {
             isSuper = true;
             break;
           }
         }
       }
       if(!isSuper)
       {
         // This is thrown inside the try, so callers see it wrapped as CSSRollbackException 1080,
         // like every other failure in this method.
         throw new CSSAuthorizationException(32L, 1129L,
					     new String[]{p.getName(), appId});
       }
       HashMap avPairs = new HashMap();
       avPairs.put("ou", projId);
       String searchFilter = constructSearchFilter(avPairs, EMPTY_STRING_ARRAY);
       pdc = helper.getURLContext(env, 2, "ou=Projects");
       // The target project is created before anything is moved, and it stays created if a later
       // step fails.
       if(!doesExist(pdc, searchFilter))
       {
         CSSLogger.debug("Project does not exist. Creating project: " + projId);
         createProject(pdc, projId);
       }
       // The source DN comes from the application's current project as stored, not from a caller
       // argument.
       CSSApplicationInstance appInst =getApplicationInstance(env, appId); 
       CSSLogger.debug("The appId details:" + appInst);
       String escStr = LDAPHelper.checkForRestrictedCharsInConfigFilter(appId, "", false);
       String sdn = new StringBuilder().append("cn")
                                       .append("=")
                                       .append(escStr)
                                       .append(",")
                                       .append("ou")
                                       .append("=")
                                       .append(LDAPHelper.checkForRestrictedCharsInConfigFilter(appInst.getProjectId(), "", false))
                                       .append(",")
                                       .append("ou=Projects")
                                       .toString();
       src = helper.getURLContext(env, 2, sdn);

       String dnranme = new StringBuilder().append("ou").append("=").append(LDAPHelper.checkForRestrictedCharsInConfigFilter(projId, "", false)).toString();
       String ddn = new StringBuilder().append(dnranme).append(",").append("ou=Projects").toString();
       dst = helper.getURLContext(env, 2, ddn);
       // Order matters: the destination entry is created from the source attributes, looked up,
       // and filled with copies of the children. Only then are the source children deleted and the
       // source entry destroyed. The source is removed last so that a failure while copying leaves
       // it in place. Its children go first because a directory entry that still has children
       // cannot be deleted.
       NameParser nameParser = dst.getNameParser("");
       Attributes attributes = CopyTree.read(nameParser.parse(""), src);
       // If the destination project already holds an entry with this application ID,
       // NameAlreadyBoundException is thrown and reported as 6526. Its catch must stay ahead of
       // the NamingException catch, since it is a subclass of it.
       dst.createSubcontext("cn=" + escStr, attributes);
       CSSHelper.getHelper().setClassLoaderForCurrentThread();
       ppr = (CSSDirContext) dst.lookup("cn=" + escStr);
       Name srcName = nameParser.parse("");
       CopyTree.copyTree(src, srcName, ppr);
       CopyTree.deleteChildTree(src, srcName);
       // An empty name destroys the entry that the source context itself points to.
       src.destroySubcontext("");
    }
    catch (CSSIllegalArgumentException e)
    {
      exitLabel = "Failed to move application" + appId + " to project:" + projId;  
      throw new CSSRollbackException(32L, 1001L, e);
    }
    catch (NameAlreadyBoundException e)
    {
      exitLabel = "Failed to move application" + appId + " to project:" + projId;         
      throw new CSSRollbackException(32L, 6526L, 
      				     new String[] {appId,projId}, e);
    }
    catch (NamingException e)
    {
      exitLabel = "Failed to move application" + appId + " to project:" + projId;         
      throw new CSSRollbackException(32L, 1101L, e);
    }	
    catch (CSSAuthorizationException e)
    {
      exitLabel = "Failed to move application" + appId + " to project:" + projId; 
      throw new CSSRollbackException(32L, 1080L, e);
    }
    catch (CSSException e)
    {
      exitLabel = "Failed to move application" + appId + " to project:" + projId;         
      throw new CSSRollbackException(32L, 6531L, 
      					    new String[] {appId,projId}, e);
    }
    finally
    {
      try
      {
      	if(src != null)
      	{
          src.close();
      	}
      	if(dst != null)  
      	{
          dst.close();
        }
        if(ppr != null)
        {
          ppr.close();
        }
        if(pdc != null)
        {
          pdc.close();
        }
      }
      catch (NamingException e)
      {
        CSSLogger.warn("Exception while closing contexts", e);
      }
      CSSLogger.exitMethod(exitLabel, startTime);      
    }
  }
  /**
   * Retrieves a list of groups that match the filter.
   * <p>For type <code>hyperion.none</code>, the named provider, or else every provider in the search order,
   * is searched. Otherwise the groups having a role in the application are returned; if the filter names a
   * provider, only the groups of that provider are kept.
   * @param options       Environment information.
   * @param p             Principal of the caller.
   * @param filter        Group name or filter.
   * @param appId         Application ID.
   * @param type          Type of group.
   * @exception   CSSIllegalArgumentException
   * @exception   CSSCommunicationException
   * @exception   CSSException
   *
   */
  @Override
  public CSSGroupIF[] getGroups(Map options, CSSPrincipalIF p, String filter, String appId, String type)
    throws CSSCommunicationException, CSSException
  {
    preProcess(options,p);
    long startTime   = 0;
    String exitLabel = "getGroups() successful";
    try
    {
      
      startTime = CSSLogger.entryMethod(new Object[]{options, p, filter, appId, type});
      if (p == null)
      {
        throw new CSSIllegalArgumentException(32L, 1108L, new String[] { "error.css.arg.principal" });
      }

      CSSGroupIF[] groups = null;
      boolean hasProvName = isProviderInName(options, filter);
      // type is compared by calling equals on it, so it must not be null.
      if (type.equals("hyperion.none"))
      {
        // This is a copy, so the key added below never reaches the caller's map.
        Map optCopy = new HashMap(options);
        ArrayList resGroups = new ArrayList();
        List providerList = CSSSystem.getManager().getSearchOrder();
        // For this appId the delegated-mode show-all key is added to the copy only, with an empty
        // value.
        if ("hyperion.access.type.view".equalsIgnoreCase(appId))
        {
          optCopy.put("hyperion.delegatedmode.show.all", "");
        }
        // Without a provider in the filter, each provider in the search order is queried with the
        // filter qualified by that provider's name. With filter "admins" and order [A, B], the
        // calls use "admins@A" and then "admins@B", and the results are concatenated in that
        // order.
        for (int i = 0; i < providerList.size(); i++)
        {
          try
          {
            groups = null;
            if (hasProvName == false)
            {
              groups = getCSSAPIF().getGroups(optCopy, p, filter + "@" + providerList.get(i));
            }
            else
            {
              groups = getCSSAPIF().getGroups(optCopy, p, filter);
            }
            for (int j = 0; j < groups.length; j++)
            {
              resGroups.add(groups[j]);
            }
          }
          catch (CSSCommunicationException ce)
          {

            if (hasProvName == false)
            {
              // A provider that cannot be reached is skipped, and the remaining providers are
              // still searched.
              CSSLogger.debug("Provider down. Attempting to proceed to the next one", ce);
            }
            else
            {
              throw ce;
            }
          }
          finally
          {
            // With a provider named in the filter, one call covers the search, so the loop stops
            // after its first pass.
            if (hasProvName)
            {
              break;
            }
          }
        }
        groups = (CSSGroupIF[]) resGroups.toArray(EMPTY_GROUP_ARRAY);
      }
      else
      {
        if (hasProvName == true)
        {
          String providerEntry[] = getProviderNameAndEntryName(options, filter);
          String providerName = null;
          String innerFilter = null;
          // Make sure only the filter is passed onto the provisoned method

          if (providerEntry.length == 2)
          {
            providerName = providerEntry[0];
            innerFilter = providerEntry[1];
          }
          else if (CSSLogger.isWarnEnabled())
          {
            throw new CSSException(32L, 1132L, new String[] { filter });
          }

          // Groups from any provider are fetched for the inner filter. Only those whose provider
          // name matches, ignoring case, are kept.
          CSSGroupIF[] provgroups = getGroupsWithRoleInApplication(options, p, innerFilter, "hyperion.all", type, appId);
          ArrayList tmpGrouplist = new ArrayList(Arrays.asList(provgroups));
          ArrayList finalGrouplist = new ArrayList();
          Iterator iter = tmpGrouplist.iterator();
          while (iter.hasNext())
          {
            CSSGroupIF group = (CSSGroupIF) iter.next();
            String tmpProv = (String) group.getGroupInfo().get("hyperion.providerName");
            if (tmpProv.equalsIgnoreCase(providerName))
            {
              finalGrouplist.add(group);
            }
          }

          groups = (CSSGroupIF[]) finalGrouplist.toArray(EMPTY_GROUP_ARRAY);
        }
        else
        {
          groups = getGroupsWithRoleInApplication(options, p, filter, "hyperion.all", type, appId);
        }
      }
      return groups;

    }
    catch(CSSException ce)
    {
      exitLabel = "getGroups() failed";      	
      throw ce;
    }
    finally
    {
      CSSLogger.exitMethod(exitLabel, startTime);
    }
  }

  /**
   * Retrieves a list of users that matches the filter provided in the user name parameter.
   * <p>For type <code>hyperion.none</code>, the named provider, or else every provider in the search order,
   * is searched. Otherwise the users having a role in the application are returned; if the filter names a
   * provider, only the users of that provider are kept.
   * <p>Unless the options hold <code>hyperion.deactivate</code>, only active users are returned.
   * @param options     Environment information.
   * @param p           Principal of the caller.
   * @param filter      User name for the user or filter.
   * @param appId       Application ID.
   * @param type        User type.
   * @exception   CSSIllegalArgumentException
   * @exception   CSSCommunicationException
   * @exception   CSSException
   */
  @Override
  public CSSUserIF[] getUsers(Map options, CSSPrincipalIF p, String filter, String appId, String type)
    throws CSSCommunicationException, CSSException
  {
    preProcess(options,p);
    long startTime   = 0;
    String exitLabel = "getUsers() successful";
    try
    {
      startTime = CSSLogger.entryMethod(new Object[]{options, p, filter, appId, appId});
      if (p == null)
      {
        throw new CSSIllegalArgumentException(32L, 1108L, new String[] { "error.css.arg.principal" });
      }
      CSSUserIF[] users = null;
      // Unlike getGroups, the filter is validated here before any search.
      CSSUtils.checkValidArgument("error.css.arg.userName", filter);

      boolean hasProvName = isProviderInName(options, filter);

      // type is compared by calling equals on it, so it must not be null.
      if (type.equals("hyperion.none"))
      {
        // This is a copy, so the flags swapped or added below affect only the inner calls. The
        // caller's options still decide the active-user filtering at the end.
        Map optCopy = new HashMap(options);
        ArrayList resUsers = new ArrayList();
        List providerList = CSSSystem.getManager().getSearchOrder();

        // the deactivate flag is replaced by hyperion.all for the inner calls
        if (optCopy.containsKey("hyperion.deactivate"))
        {
          optCopy.remove("hyperion.deactivate");
          optCopy.put("hyperion.all", "true");
        }
        if ("hyperion.access.type.view".equalsIgnoreCase(appId))
        {
          optCopy.put("hyperion.delegatedmode.show.all", "");
        }
        for (int i = 0; i < providerList.size(); i++)
        {
          try
          {
            users = null;
            if (hasProvName == false)
            {
              users = getCSSAPIF().getUsers(optCopy, p, filter + "@" + providerList.get(i));
            }
            else
            {
              users = getCSSAPIF().getUsers(optCopy, p, filter);
            }
            for (int j = 0; j < users.length; j++)
            {
              resUsers.add(users[j]);
            }
          }
          catch (CSSCommunicationException ce)
          {
            if (hasProvName == false)
            {
              CSSLogger.debug("Provider down. Attempting to proceed to the next one", ce);
            }
            else
            {
              throw ce;
            }
          }
          finally
          {
            // With a provider named in the filter, one call covers the search, so the loop stops
            // after its first pass.
            if (hasProvName)
            {
              break;
            }
          }
        }
        users = (CSSUserIF[]) resUsers.toArray(EMPTY_USER_ARRAY);
      }
      else
      {
        if (hasProvName == true)
        {
          String providerEntry[] = getProviderNameAndEntryName(options, filter);
          String providerName = null;
          String innerFilter = null;
          // Make sure only the filter is passed onto the provisoned method

          if (providerEntry.length == 2)
          {
            providerName = providerEntry[0];
            innerFilter = providerEntry[1];
          }
          else if (CSSLogger.isWarnEnabled())
          {
            throw new CSSException(32L, 1132L, new String[] { filter });
          }

          // Users from any provider are fetched for the inner filter. Only those whose provider
          // name matches, ignoring case, are kept.
          CSSUserIF[] provUsers = getUsersWithRoleInApplication(options, p, innerFilter, "hyperion.all", type, appId);
          ArrayList tmpUserlist = new ArrayList(Arrays.asList(provUsers));
          ArrayList finalUserlist = new ArrayList();
          Iterator iter = tmpUserlist.iterator();
          while (iter.hasNext())
          {
            CSSUserIF user = (CSSUserIF) iter.next();
            String tmpProv = (String) user.getUserInfo().get("hyperion.providerName");
            if (tmpProv.equalsIgnoreCase(providerName))
            {
              finalUserlist.add(user);
            }
          }
          users = (CSSUserIF[]) finalUserlist.toArray(EMPTY_USER_ARRAY);
        }
        else
        {
          users = getUsersWithRoleInApplication(options, p, filter, "hyperion.all", type, appId);
        }
      }
      // filter users in case of deactivate = true;  
      if(options.containsKey("hyperion.deactivate") == true)
        return users;
      
      // keep only active users
      ArrayList activeUsers = new ArrayList();
      // This applies to both search branches; any user whose isActive is false is dropped.
      if(users != null)
      {
        int len = users.length;
        for(int i = 0; i< len; i++)
        {
          if(users[i].isActive())
             activeUsers.add(users[i]);
        }
      }
      return (CSSUserIF[]) activeUsers.toArray(EMPTY_USER_ARRAY);
    }
    catch(CSSException ce)
    {
      exitLabel = "getUsers() failed";    	
      throw ce;
    }
    finally
    {
    	CSSLogger.exitMethod(exitLabel, startTime);
    }

  }
  /**
   * Retrieves a group from a provider.
   * @param options      Environment information.
   * @param p            Principal of the caller.
   * @param groupDN      Group identity.
   * @param appId        Application ID.
   * @param type         Group type.
   * @exception   CSSInvalidIdentityException
   * @exception   CSSInvalidGroupException
   * @exception   CSSCommunicationException
   * @exception   CSSGroupNotProvisionedException
   * @exception   CSSException
   */
  @Override
  public CSSGroupIF getGroupByIdentity(Map options, CSSPrincipalIF p, String groupDN, String appId, String type)
    throws CSSCommunicationException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSGroupNotProvisionedException, CSSException
  {
    preProcess(options,p);
    long startTime   = 0;
    String exitLabel = "getGroupByIdentity() success";
    try
    {
      startTime = CSSLogger.entryMethod(new Object[]{options, p, groupDN, appId, type});
      if (p == null)
      {
        throw new CSSIllegalArgumentException(32L, 1108L, new String[] { "error.css.arg.principal" });
      }


	  // The lookup gets a copy of the options; the provisioning check below uses the caller's map.
	  HashMap hmOptions = new HashMap(options);
      CSSGroupIF group = (CSSGroupIF)getCSSAPIF().getGroupByIdentity(hmOptions, p, groupDN);

      // A lookup that finds nothing is reported as invalid group 1040.
      if (group == null)
      {
        throw new CSSInvalidGroupException(32L,
        								   1040L, new String[] { groupDN });
      }

      // For appId "hyperion.none" any existing group is returned. Otherwise the group must be
      // provisioned to the application, or 1133 is thrown.
      if (!"hyperion.none".equals(appId) &&
          isProvisioned(options, p, groupDN, appId) == false)
      {
        throw new CSSGroupNotProvisionedException(32L, 1133L,
                                                  new String[] { group.getName(), appId });
      }
      return group;
    }
    catch (CSSException e)
    {
      exitLabel = "getGroupByIdentity() failed";
      throw e;
    }
    finally
    {
      CSSLogger.exitMethod(exitLabel, startTime);      
    }

  }
  
  // Returns the upper-cased identities of the given groups that are provisioned to the application,
  // querying the directory in batches.
  public ArrayList filterGroupsOnApplication(Map options, CSSPrincipalIF p,
                                             String groupDNList[],
                                             CSSApplicationInstance appInst)
    throws CSSCommunicationException, CSSException
  {
    // The search base is the ProvisionedGroups container under the application's entry in its
    // project, with both IDs escaped for the DN.
    String baseContext = new StringBuilder().append("ou=ProvisionedGroups")
                                            .append(",")
                                            .append("cn")
                                            .append("=")
                                            .append(LDAPHelper.checkForRestrictedCharsInConfigFilter(appInst.getId(), "", false))
                                            .append(",")
                                            .append("ou")
                                            .append("=")
                                            .append(LDAPHelper.checkForRestrictedCharsInConfigFilter(appInst.getProjectId(), "", false))
                                            .append(",")
                                            .append("ou=Projects")
                                            .toString();

    CSSDirContext pc = null;
    NamingEnumeration ne = null;
    // Group DNs are matched in batches of this size, one search per batch. For example, 250 DNs
    // with a batch size of 100 give searches over indexes 0–99, 100–199 and 200–249. The size must
    // be positive, since zero would leave remain unchanged.
    int batchSize = getInteralQueryBatchSize();
    int startIndex = 0;

    ArrayList finalList = new ArrayList();

    // An empty array skips the loop and yields an empty list.
    int remain = groupDNList.length;

    try
    {

      pc = helper.getURLContext(options, 1, baseContext);
      while (remain > 0)
      {

        int size = (remain<batchSize)? remain:batchSize;
        int endIndex = startIndex + size;
        StringBuffer final_filter = new StringBuffer();
        // Builds one OR filter per batch, for example (|(cssIdentity=a)(cssIdentity=b)), with each
        // DN escaped.
        final_filter.append("(|");
        for (int i = startIndex; i < endIndex; i++)
        {
          final_filter.append("(");
          final_filter.append("cssIdentity");
          final_filter.append("=");
          final_filter.append(LDAPHelper.checkForRestrictedCharsInFilter(groupDNList[i], PROVIDER_VENDOR));
          final_filter.append(")");
        }
        final_filter.append(")");


        HashMap avPairs = new HashMap();
        avPairs.put("##FILTER##", final_filter.toString());
        String searchFilter =
          constructSearchFilter(avPairs, getProvisionedGroupsObjectclass());

        ne = findEntries(pc, searchFilter, new String[]{"cssIdentity"});
        // A null enumeration ends the whole call, returning only what earlier batches found.
        if(ne == null)
        {
          return finalList;
        }

        while (ne.hasMoreElements() )
        {
          try
          {
            CSSSearchResult result1 = (CSSSearchResult)ne.nextElement();
            CSSAttribute providerIdentity = (CSSAttribute)result1.getAttributes().get("cssIdentity");
            if (providerIdentity.isNull())
            {
              continue;
            }
            String provIdentity = (String)providerIdentity.get();
            if(provIdentity != null && !("".equals(provIdentity)))
            {
              // Identities are returned upper-cased as stored in the directory, not as given in
              // groupDNList.
              finalList.add(provIdentity.toUpperCase());
            }
          }
          catch(Exception e)
          {
    		    // An entry that cannot be read is logged and skipped; the rest of the batch is
    		    // still read.
    		    CSSLogger.warn("Skipping Exception" , e);
          }
        }

        startIndex += size;
        remain -= size;
      }
      return finalList;
    }
    finally
    {
        closeConnection(pc);
    }
  }

}
