package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSRollbackException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.datastructures.DelegatedListCacheMap;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.system.ApplicationProvisionInfo;
import com.brinera.css.system.ApplicationSnapshot;
import com.brinera.css.system.CachedGroup;
import com.brinera.css.system.GroupHiearchySnapshot;
import com.brinera.css.system.GroupLoader;
import com.brinera.css.system.ProvisionRetriever;
import com.brinera.css.system.RoleSnapshot;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import javax.naming.CommunicationException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Native provider for application provisioning. It registers projects, applications and products
 * in the directory under ou=Projects, assigns roles per application, and copies provisioning
 * between applications that share a product code and version.
 */
public class NativeProvider extends NativeProviderDirMgmt implements CSSUserProvisioningAPIIF, Serializable
{
  
  @Override
  public void setEnvironment(Map env)
  {
    setEnvironment(env, this);    
  }

  private Map appsMap = null;
  private int ALL_GROUPS = 0;
  private int ALL_USERS = 1;
  private static final String ARTIFACT = "ARTIFACT";
  private static final String PROV_ROLES = "PROVISIONED_ROLES";
  private static final String DEPROV_ROLES = "DEPROVISIONED_ROLES";
  
  /**
   * Adds an application instance to a project. This operation is analogous to the provisioning step for applications hosted on other identity management
   * systems, where the application's "owner" needs to indicate that the application's users can draw from a particular user/group repository.
   * 
   * @param env
   *          contains environmental properties
   * @param requestor
   *          the initiator of this request
   * @param appInstance
   *          information about the application instance
   * @exception CSSCommunicationException
   *              if there is a communication failure between CSS and the underlying user-directory holding the CSS repository
   * @exception CSSException
   *              if there is a general failure in adding the application instance. Subsequent investigation into the exception's cause and root-cause
   *              may provide additional information.
   */
  @Override
  public void addApplicationToProject(Map env, CSSPrincipalIF requestor, CSSApplicationInstance appInstance) throws CSSCommunicationException,
  CSSException, CSSRollbackException
  {
    // Runs outside the try, so a failure here gets no exit log and reaches none of the close
    // calls.
    preProcess(env, requestor);

    long start = 0;
    String exitMsg = "addApplicationToProject() success";
    Locale locale = CSSI18nUtility.getLocale(env);
    CSSDirContext ctx = null;
    CSSDirContext projContext = null;

    try
    {
      start = CSSLogger.entryMethod(new Object[] { env, requestor, appInstance });
      if (appInstance == null)
      {
        throw new CSSIllegalArgumentException(32L, 1108L, new String[] { "error.css.arg.appInstance" });
      }

      // Step1: checking if the Project Exists. if the project does not exist then create a NEW ONE.
      HashMap projectAttributes = new HashMap();
      // The project id is prepared once here for the search filter and separately at step 2 for
      // the DN. Each use has its own helper, so the two results are not interchangeable.
      projectAttributes.put("ou", LDAPHelper.checkForRestrictedCharsInFilter(appInstance.getProjectId(), PROVIDER_VENDOR));
      String projectfilter = constructSearchFilter(projectAttributes, EMPTY_STRING_ARRAY);
      ctx = helper.getURLContext(env, 2, "ou=Projects");

      // The project is created only when the search finds nothing, so a later application in the
      // same project reuses the existing entry.
      if (!doesExist(ctx, projectfilter))
      {
        createProject(ctx, appInstance.getProjectId());
      }

      // Step2:
      String projDN = "ou=" + LDAPHelper.checkForRestrictedCharsInConfigFilter(appInstance.getProjectId(), "native", false) + "," + "ou=Projects";
      // Later steps address the application relative to this context, so it must name the same
      // project step 1 found or created.
      projContext = helper.getURLContext(env, 2, projDN);

      // Step3: Create an in memory representation of the application, check if app exists.
      // if app exists then do not create a new one.
      HashMap appattrs = new HashMap();
      appattrs.put("cn", LDAPHelper.checkForRestrictedCharsInFilter(appInstance.getId(), PROVIDER_VENDOR));
      String appFilter = constructSearchFilter(appattrs, EMPTY_STRING_ARRAY);
      // An existing application entry is left as it is. A repeated call does not update the name,
      // version or product code that createApplication stored.
      if (!doesExist(projContext, appFilter))
      {
        createApplication(projContext, appInstance);
      }

      // Step4: Give "OWNER" role to the creator of this application
      // unless the application is HUB:1111 itself.

      try
      {
        // HUB:1111 gets no owner grant. Every other application grants the owner role to its
        // creator identity, not to the requestor.
        if (!appInstance.getId().equals("HUB:1111"))
        {
          String ownerRole[] = new String[] { "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE" };
          setRolesList(env, locale, requestor, appInstance.getCreatorIdentity(), ownerRole, appInstance, true);
        }
      } catch (CSSException cssException)
      {
        // A failed owner grant is only logged, so registration still goes on to the product and
        // the registration file.
        CSSLogger.warn("Skipping step provisoning owner to application '" + appInstance.getId() + "'", cssException);
      }

      // Step5: trapping the product code and checking if the product code context exists.
      // if the product code context does not exist the create one.
      String productCode = appInstance.getProductCode();
      // createProduct runs its own preProcess and opens and closes its own context, independent of
      // ctx here.
      createProduct(env, productCode);

      // processing application registration zip file
      processRegistrationFile(env, requestor, appInstance);

    } 
    catch (CSSException cssException)
    {
      exitMsg = "addApplicationToProject() failed";
      throw cssException;
    }
    finally
    {
      // Either context may still be null here if an earlier step threw.
      closeConnection(ctx);
      closeConnection(projContext);
      CSSLogger.exitMethod(exitMsg, start);
    }
  }

  /**
   * Authorizes a role for an application developer. This is an object store object that has rights to manage a specific project's but nothing else.
   * 
   * @param env
   *          contains environmental properties
   * @param requestor
   *          the initiator of this request
   * @param devIdentity
   *          the developer being given a role
   * @param roleIds
   *          the roles being assigned to the developer
   * @param projectId
   *          the project in which the developer is being given rights
   * @param append
   *          if false, the existing role relationships are deleted first
   * @exception CSSCommunicationException
   *              if there is a communication failure between CSS and the underlying user-directory holding the CSS repository
   * @exception CSSException
   *              if there is a general failure in authorizing the role. Subsequent investigation into the exception's cause and root-cause may provide
   *              additional information.
   */
  protected void associateRole(Map env, String requestor, String[] roleIds, String projectId, String appId, Locale locale, boolean append, String devIdentity)
  throws CSSCommunicationException, CSSException
  {
    CSSDirContext roleRelLDCtx = null;

    try
    {
      String roleRelDN = "ou=RoleRelationships,cn=" + LDAPHelper.checkForRestrictedCharsInConfigFilter(appId, "native", false) + "," + "ou" + "="
      + LDAPHelper.checkForRestrictedCharsInConfigFilter(projectId, "native", false) + "," + "ou=Projects";
      roleRelLDCtx = helper.getURLContext(env, 2, roleRelDN);

      // With append false the existing relationships are deleted before any role is added, so an
      // empty roleIds array only deletes.
      if (!append)
      {
        deleteRoleRelationShip(roleRelLDCtx, requestor, locale, devIdentity);
      }

      for (int i = 0; i < roleIds.length; i++)
      {
        // Lookups use the bare role id, while a new relationship also receives the full role
        // identity in roleIds[i].
        String roleName = CSSIdentityHelper.getId(locale, roleIds[i]);
        String existingAutherizedName = findGeneratedRoleDN(roleRelLDCtx, roleName, locale);
        // A role that already has a relationship entry is updated instead of added, so repeating a
        // role does not create a second entry.
        if (existingAutherizedName == null)
        {
          addRoleRelationShip(roleRelLDCtx, roleName, requestor, appId, devIdentity, roleIds[i]);
        } 
        else
        {
          updateRoleRelationShip(roleRelLDCtx, requestor, existingAutherizedName, devIdentity);
        }
      }
    } 
    finally
    {
      // Closed even when an add or update throws part way. Roles handled before the failure stay
      // in place.
      closeConnection(roleRelLDCtx);
    }
  }

  /**
   * Copies CSS's object store provisioning specification and CSS assigned role information from one application to another.
   * 
   * @param env
   *          contains environmental properties
   * @param requestor
   *          the initiator of this request
   * @param fromAppId
   *          the application from where the provisioning is to be copied
   * @param toAppId
   *          the application to where the provisioning is to be provisioned
   * @exception CSSException
   *              if there is a general failure in copying the role information. Subsequent investigation into the exception's cause and root-cause may
   *              provide additional information.
   */
  @Override
  public void copyProvisioning(Map env, CSSPrincipalIF requestor, String fromAppId, String toAppId) throws CSSCommunicationException, CSSException
  {
    preProcess(env, requestor);
    long start = 0;
    String exitMsg = "Copy provisioning done successfully" + " from:" + fromAppId + " to:" + toAppId;

    try
    {
      start = CSSLogger.entryMethod(new Object[] { env, requestor, fromAppId, toAppId });
      CSSUtils.checkValidArgument("error.css.arg.fromAppId", fromAppId);
      CSSUtils.checkValidArgument("error.css.arg.toAppId", toAppId);
      CSSUtils.checkValidArgument("error.css.arg.principal", requestor);

      Locale locale = CSSI18nUtility.getLocale(env);
      SecurityAuditRecord rec = new SecurityAuditRecord(locale, requestor, (String) env.get("hyperion.login.hostinfo"));
      CSSApplicationInstance fromAppInstance = getApplicationInstance(env, fromAppId);
      CSSLogger.debug("The fromAppId details:" + fromAppInstance);
      CSSApplicationInstance toAppInstance = getApplicationInstance(env, toAppId);
      CSSLogger.debug("The toAppId details:" + toAppInstance);

      // checking if the 2 applications same
      if (fromAppId.equalsIgnoreCase(toAppId))
      {
        // Comparison ignores case, so ids that differ only in case count as the same application.
        // Both instances are loaded before this check.
        throw new CSSIllegalArgumentException(32L, 6516L);

      }

      // checking if the requestor has authorization to copy provisioning
      // checking if the requestor has "OWNER" role in the toApplication or not.
      boolean requestorHaspermission = false;
      // Step1: Checking if the requester is SYSTEM ADMINISTRATOR.
      if (CSSUtils.isAdminUser(requestor.getIdentity()))
      {
        // An admin requestor skips the role lookup.
        requestorHaspermission = true;
      }
      // Step2: Checking if the requester has "OWNER" role on the toApp.
      if (requestorHaspermission == false)
      {
        // Only the requestor's roles in the target application count; rights on the source are not
        // checked. The owner role match ignores case.
        String[] rolesInApplication = getRolesForUserInApplication(env, requestor, requestor.getIdentity(), toAppId, true);
        for (int i = 0; i < rolesInApplication.length; i++)
        {
          if (rolesInApplication[i].equalsIgnoreCase("native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
          {
            requestorHaspermission = true;
            break;
          }
        }
      }

      if (requestorHaspermission == false)
      {
        throw new CSSAuthorizationException(32L, 1129L, new String[] { requestor.getName(), toAppId });
      }

      // check if the fromApp and toApp Productcode and version are same
      String prodCodeFrom = fromAppInstance.getProductCode();
      String prodVersionFrom = fromAppInstance.getProductVersion();
      String prodCodeTo = toAppInstance.getProductCode();
      String prodVersionTo = toAppInstance.getProductVersion();

      // Product code and version must both match, ignoring case, or the copy is refused before
      // anything is deleted.
      if (prodCodeFrom.equalsIgnoreCase(prodCodeTo) && prodVersionFrom.equalsIgnoreCase(prodVersionTo))
      {
        // do nothing
      } 
      else
      {
        throw new CSSIllegalArgumentException(32L, 6517L);
      }

      // copy the RoleRelationships and ProvisionedGroups branches
      CSSDirContext ctxToApp = null;
      CSSDirContext ctxToRole = null;
      CSSDirContext ctxToGroup = null;
      CSSDirContext ctxFromRole = null;
      CSSDirContext ctxFromGroup = null;

      try
      {
        // Step1: copy the RoleRelationships branch.
        String roleRelDNFrom = "ou=RoleRelationships,cn=" + LDAPHelper.checkForRestrictedCharsInConfigFilter(fromAppId, "", false) + "," + "ou" + "="
        + LDAPHelper.checkForRestrictedCharsInConfigFilter(fromAppInstance.getProjectId(), "", false) + "," + "ou=Projects";
        ctxFromRole = helper.getURLContext(env, 2, roleRelDNFrom);
        String roleRelDNTo = "cn=" + LDAPHelper.checkForRestrictedCharsInConfigFilter(toAppId, "", false) + "," + "ou" + "="
        + LDAPHelper.checkForRestrictedCharsInConfigFilter(toAppInstance.getProjectId(), "", false) + "," + "ou=Projects";
        // This context is the target application itself rather than its RoleRelationships branch,
        // because the branch is removed through its parent and then reopened below.
        ctxToApp = helper.getURLContext(env, 2, roleRelDNTo);
        NameParser parser = ctxToApp.getNameParser("");
        // The target's role relationships are removed before the copy, so the target ends up with
        // exactly the source's relationships rather than a merge of both.
        CopyTree.deleteChildTree(ctxToApp, parser.parse("ou=RoleRelationships"));
        
        roleRelDNTo = "ou=RoleRelationships,cn=" + LDAPHelper.checkForRestrictedCharsInConfigFilter(toAppId, "", false) + "," + "ou" + "="
        + LDAPHelper.checkForRestrictedCharsInConfigFilter(toAppInstance.getProjectId(), "", false) + "," + "ou=Projects";
        ctxToRole = helper.getURLContext(env, 2, roleRelDNTo);
        // copying the tree
        Name srcName = parser.parse("");
        // The empty name denotes ctxFromRole itself, so the whole branch is copied. The same name
        // is reused for the groups copy.
        CopyTree.copyTree(ctxFromRole, srcName, ctxToRole);
        // Released early. The finally block also closes them if the copy throws first.
        closeConnection(ctxFromRole);
        // Next the requestor gets the owner role in the target. It has to come after the copy,
        // because the deleted target relationships may have been what held it.
        closeConnection(ctxToRole);

     
        // giving the requestor the owner role in the toApplication.
       this.setRolesList(env, requestor, requestor.getIdentity(), 
                            new String[] { "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE" }, toAppId, true);
          
          
        // Step2: copy the provisionedGroups branch
        String groupsDNFrom = "ou=ProvisionedGroups,cn=" + LDAPHelper.checkForRestrictedCharsInConfigFilter(fromAppId, "", false) + "," + "ou" + "="
        + LDAPHelper.checkForRestrictedCharsInConfigFilter(fromAppInstance.getProjectId(), "", false) + "," + "ou=Projects";
        // The groups branch follows the same delete-then-copy order through ctxToApp, so the
        // target keeps only the source's provisioned groups.
        ctxFromGroup = helper.getURLContext(env, 2, groupsDNFrom);
        // delete the directory
        CopyTree.deleteChildTree(ctxToApp, ctxToApp.getNameParser("").parse("ou=ProvisionedGroups"));
        String groupsDNTo = "ou=ProvisionedGroups,cn=" + LDAPHelper.checkForRestrictedCharsInConfigFilter(toAppId, "", false) + "," + "ou" + "="
        + LDAPHelper.checkForRestrictedCharsInConfigFilter(toAppInstance.getProjectId(), "", false) + "," + "ou=Projects";
        ctxToGroup = helper.getURLContext(env, 2, groupsDNTo);
        // copying the tree
        CopyTree.copyTree(ctxFromGroup, srcName, ctxToGroup);

        // The audit is written only after both branches are copied. If the groups copy fails,
        // nothing is audited, yet the role branch has already been replaced.
        rec.addAuditRecordAttribute("To Application", toAppInstance.getName(), null);
        rec.auditApplication("Copy Provisioning", "HUB:1111", fromAppInstance.getName(), null);
        rec.doAudit();
      } 
      catch (CommunicationException cmex)
      {
        // CommunicationException is a NamingException, so it must be caught first to keep its own
        // error code.
        throw new CSSCommunicationException(32L, 1006L, cmex);
      } 
      catch (NamingException nmex)
      {
        throw new CSSException(32L, 1101L, nmex);
      } finally
      {
        closeConnection(ctxFromRole);
        closeConnection(ctxFromGroup);
        closeConnection(ctxToApp);
        closeConnection(ctxToRole);
        closeConnection(ctxToGroup);
      }
    } 
    catch (CSSException cssException)
    {
      exitMsg = "Copy provisioning failed" + " from:" + fromAppId + " to:" + toAppId;
      throw cssException;
    }
    finally
    {
      CSSLogger.exitMethod(exitMsg, start);
    }    
  }

  /**
   * creates an application context in the object store under the passed project context, with the "RoleRelationships" and "ProvisionedGroups"
   * branches under it.
   * 
   * @param ctxProjContext
   *          the context of project in which the application is to be created
   * @param ctxArgApp
   *          the application instance information
   * @exception CSSCommunicationException
   *              if there is a communication failure between CSS and the underlying user-directory holding the CSS repository
   * @exception CSSException
   *              if there is a general failure in creating the application context. Subsequent investigation into the exception's cause and root-cause may
   *              provide additional information.
   */

  protected void createApplication(CSSDirContext ctxProjContext, CSSApplicationInstance ctxArgApp) throws CSSCommunicationException, CSSException
  {

    // The id is joined with "cn=" before the restricted-character check, so the whole RDN goes
    // through the helper.
    String dn = "cn=" + ctxArgApp.getId();
    AddLDAPEntity adder = new AddLDAPEntity(ctxProjContext, LDAPHelper.checkForRestrictedCharsInConfigFilter(dn, "native", false));
    adder.addAggragateAttribute("objectClass", "cssApplication");
    adder.addAggragateAttribute("objectClass", "top");
    adder.addAttribute("cn", ctxArgApp.getId());
    adder.addAttribute("cssDisplayNameDefault", ctxArgApp.getName());
    adder.addAttribute("cssVersion", ctxArgApp.getProductVersion());
    adder.addAttribute("cssProductCode", ctxArgApp.getProductCode());
    adder.addAttribute("cssIdentity", ctxArgApp.getCreatorIdentity());
    CSSDirContext ctxCreatedApp = adder.add();

    // creating the "RoleRelationships" branch
    if (ctxCreatedApp != null)
    {
      // Both child branches are created only if the application entry was added and a context
      // returned. associateRole and copyProvisioning open these branches by name.
      AddLDAPEntity adderUnit = new AddLDAPEntity(ctxCreatedApp, "ou=RoleRelationships");
      adderUnit.addAggragateAttribute("objectClass", "organizationalUnit");
      adderUnit.addAggragateAttribute("objectClass", "top");
      adderUnit.addAttribute("ou", "RoleRelationships");
      adderUnit.add();
    }

    // creating the "ProvisionedGroups" branch
    if (ctxCreatedApp != null)
    {
      AddLDAPEntity adderMemebers = new AddLDAPEntity(ctxCreatedApp, "ou=ProvisionedGroups");
      adderMemebers.addAggragateAttribute("objectClass", "organizationalUnit");
      adderMemebers.addAggragateAttribute("objectClass", "top");
      adderMemebers.addAttribute("ou", "ProvisionedGroups");
      adderMemebers.add();
    }
  }

  /**
   * creates a product context, if it does not exist yet, under the context given by the ROLE_URL_KEY property.
   * 
   * @param env
   *          contains environmental properties
   * @param productCode
   *          the application product type
   * @exception CSSCommunicationException
   *              if there is a communication failure between CSS and the underlying user-directory holding the CSS repository
   * @exception CSSException
   *              if there is a general failure in creating the product context. Subsequent investigation into the exception's cause and root-cause may
   *              provide additional information.
   */
  @Override
  public void createProduct(Map env, String productCode) throws CSSCommunicationException, CSSException
  {
    preProcess(env);
    CSSDirContext ctx = null;
    long start = 0;
    String exitMsg = "Successfully created product." + " Product Code:" + productCode;

    try
    {
      start = CSSLogger.entryMethod(new Object[] { env, productCode });
      // Products sit one level below the context named by ROLE_URL_KEY.
      ctx = helper.getURLContext(env, 2, getProperty(ROLE_URL_KEY));

      String[] myatts = new String[] { "ou" };
      NamingEnumeration ne = findEntriesOneLevel(ctx, "(& (ou=" + LDAPHelper.checkForRestrictedCharsInFilter(productCode, PROVIDER_VENDOR) + ") )", myatts);
      boolean found = false;
      String lookingForName = "ou=" + LDAPHelper.checkForRestrictedCharsInConfigFilter(productCode, "native", false);

      if (ne != null)
      {
        while (ne.hasMoreElements() && found == false)
        {
          CSSSearchResult rso = (CSSSearchResult) (ne.nextElement());
          // Exact, case-sensitive match on the relative name. An entry whose name differs only in
          // case counts as absent, and an add is attempted.
          if (rso.getName().equals(lookingForName))
          {
            found = true;
          }
        }
      }

      // When no entry matches, one is created, so repeated calls for the same product add it once.
      if (!found)
      {
        AddLDAPEntity adder = new AddLDAPEntity(ctx, lookingForName);
        adder.addAggragateAttribute("objectClass", "organizationalUnit");
        adder.addAggragateAttribute("objectClass", "top");
        adder.addAttribute("ou", productCode);
        adder.add();
      }
    } 
    catch (CSSException cssException)
    {
      exitMsg = "Failed to create product." + " Product Code:" + productCode;
      throw cssException;
    }
    finally
    {
      closeConnection(ctx);
      CSSLogger.exitMethod(exitMsg, start);

    }
  }

  /**
   * creates an empty project context physically in the object store under the passed context.
   * 
   * @param ctx
   *          the context to where the project is to be created, the "ou=Projects" context
   * @param projectId
   *          the project to create
   * @exception CSSCommunicationException
   *              if there is a communication failure between CSS and the underlying user-directory holding the CSS repository
   * @exception CSSException
   *              if there is a general failure in creating the project. Subsequent investigation into the exception's cause and root-cause may provide
   *              additional information.
   */
  protected void createProject(CSSDirContext ctx, String projectId) throws CSSCommunicationException, CSSException
  {
    // No existence check here; the caller searches first, as addApplicationToProject does.
    String key = "ou=" + LDAPHelper.checkForRestrictedCharsInConfigFilter(projectId, "native", false);
    AddLDAPEntity adder = new AddLDAPEntity(ctx, key);
    adder.addAggragateAttribute("objectClass", "organizationalUnit");
    adder.addAggragateAttribute("objectClass", "top");
    adder.addAttribute("ou", projectId);
    adder.add();
  }

  /**
   * Unprovisioning an application instance from a project is not supported by this provider; this method does nothing.
   * 
   * @param env
   *          contains environmental properties
   * @param requestor
   *          the initiator of this request
   * @param appId
   *          the application being removed from the project
   */
  @Override
  public void disassociateFromProject(Map env, CSSPrincipalIF requestor, String appId) throws CSSException
  {
  }

  /**
   * Retrieves a list of all registered application instances. These application instances may be registered for any project.
   * 
   * @param env
   *          contains environmental properties
   * @return a an array of CSSApplicationInstances information about each application.
   * @exception CSSCommunicationException
   *              if there is a communication failure between CSS and the underlying user-directory holding the CSS repository
   * @exception CSSException
   *              if there is a general failure in retrieving the list of all application instances. Subsequent investigation into the exception's cause
   *              and root-cause may provide additional information.
   */
  public CSSApplicationInstance[] getAllApplications(Map env) throws CSSCommunicationException, CSSConfigurationException, CSSException
  {
    Vector allApps = new Vector();
    CSSDirContext ctx = null;

    try
    {
      ctx = helper.getURLContext(env, 1, "ou=Projects");
      Map filterAttrib = new HashMap();
      // With an empty attribute map the filter selects on the application object class alone, so
      // every application entry below ou=Projects matches.
      NamingEnumeration ne = findEntries(ctx, constructSearchFilter(filterAttrib, getApplicationObjectclass()), getApplicationInstanceAttributeNames());
      if (ne != null)
      {

        while (ne.hasMoreElements())
        {
          try
          {
            CSSSearchResult rso = (CSSSearchResult) (ne.nextElement());
            String dn = rso.getName();
            // Search results are named relative to ctx. Appending the context's full name gives
            // the DN that getApplicationInstanceByDN is given.
            Name n = ctx.getNameParser("").parse(dn + "," + ctx.getNameInNamespace());
            CSSApplicationInstance appInst = getApplicationInstanceByDN(env, n.toString());
            allApps.add(appInst);
          } 
          catch (Exception ex)
          {
            // A failure on one entry drops only that application. The result can be shorter than
            // the search, and is an empty array when nothing loads.
            CSSLogger.debug("Ignoring exception occured while geetting application instances", ex);
          }
        }
      }
    } 
    finally
    {
      closeConnection(ctx);
    }
    return (CSSApplicationInstance[]) allApps.toArray(EMPTY_APPLICATION_INSTANCE_ARRAY);
  }

  /*
   * returns the users provisioned to an app, directly or through groups, that match the filter; inactive users are left out unless the
   * "hyperion.deactivate" property is given. Returns null if nothing is provisioned to the app.
   */
  private CSSUserIF[] getAllProvisionedUsersInApp(Map env, CSSPrincipalIF requestor, String appId, String filter) throws CSSException
  {
    if (filter == null)
    {
      // A null filter becomes a wildcard so that every user passes filterUsers.
      filter = "*";
    }
    DirContext rootCtx = this.getBaseContext(env, 1);
    GroupHiearchySnapshot gh = new GroupHiearchySnapshot(rootCtx, (Set) null, false, true);
    GroupLoader gl = new GroupLoader(env, requestor, gh, this.getCSSAPIF());
    CachedGroup.setProvider(this);
    RoleSnapshot rolesnap = new RoleSnapshot(rootCtx);
    Set appsIDs = new HashSet();
    appsIDs.add(appId);
    // The snapshot is limited to this one application id.
    ProvisionRetriever aps = ApplicationSnapshot.getSnapshot(rootCtx, rolesnap, gh, appsIDs, null);
    ApplicationProvisionInfo appsProvInfo = aps.getProvisioningInfo(appId);

    if (appsProvInfo == null)
    {
      // Null, not an empty array, when the app has no provisioning info or no direct grants;
      // callers must check for null.
      return null;
    }

    Set directlyProvGroups = appsProvInfo.getDirectlyProvisionedGroups();
    Set directlyProvUsers = appsProvInfo.getDirectlyProvisionedUsers(false);
    if (directlyProvGroups.size() == 0 && directlyProvUsers.size() == 0)
    {
      return null;
    }

    // When this group is provisioned directly, all users matching the filter are returned at once.
    // Group expansion and the inactive-user step below are skipped.
    if (directlyProvGroups.contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
    {
      return getUsers(env, requestor, filter, null, "hyperion.none");
    }

    Set groupObjSet = new HashSet();

    // Groups in set[0] are resolved through the snapshot definitions, those in set[1] through
    // getGroupObjects.
    Set[] set = gh.getNativeAndExternalChildGroups(directlyProvGroups);

    Set temp = getGroupObjects(env, set[1]);
    groupObjSet.addAll(temp);
    groupObjSet.addAll(gh.getGroupDefinitions(set[0]));

    // Only the set[1] groups are asked for their subgroups, and those subgroups are loaded through
    // getGroupObjects as well.
    Iterator itr2 = temp.iterator();
    Set tempGrpSet = new HashSet();
    while (itr2.hasNext())
    {
      CSSGroupIF cssGroup = (CSSGroupIF) itr2.next();
      String[] subGrps = cssGroup.getGroupList(requestor, true);
      this.addArrayToCollection(tempGrpSet, subGrps);
    }
    groupObjSet.addAll(getGroupObjects(env, tempGrpSet));

    Set usersSetTemp = new HashSet();

    usersSetTemp.addAll(directlyProvUsers);

    Map splitUsers = refineIdentities(env, groupObjSet);
    Set returnSet = new HashSet();
    Set nativeGrpSet = (Set) splitUsers.get(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE);
    try
    {
      // A failure here is only logged; users from the other paths are still returned.
      Set nativeGrpChildUsers = getChildUsersForNativeGroups(requestor, nativeGrpSet, gh, gl);
      usersSetTemp.addAll(nativeGrpChildUsers);
    } 
    catch (CSSException ex3)
    {
      CSSLogger.debug("Exception getting child users for native groups from snapshot ", ex3);
    }
    // Removed so that getUsersForGroups does not resolve native groups a second time.
    splitUsers.remove(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE);
    Set groupChildUsers = getUsersForGroups(env, splitUsers);
    returnSet.addAll(groupChildUsers);
    Map splitIdentities = refineIdentities(env, usersSetTemp);
    Set usersetDirectlyProvisioned = getUserObjsForUserIds(env, splitIdentities);
    returnSet.addAll(usersetDirectlyProvisioned);

    // Filtering comes after users from all sources are merged.
    filterUsers(returnSet, filter);
    // if the hyperion.deactivate property is not given
    if (!env.containsKey("hyperion.deactivate"))
    {
      // If we should stick with only active users, filter out the inactive ones.
      Iterator iter = returnSet.iterator();
      // Any value under hyperion.deactivate, even null, keeps inactive users. Only the absence of
      // the key removes them.
      while (iter.hasNext())
      {
        CSSUserIF user = (CSSUserIF) iter.next();
        if (!user.isActive())
        {
          iter.remove();
        }
      }
    }
    return (CSSUserIF[]) returnSet.toArray(EMPTY_USER_ARRAY);
  }

  public Map refineIdentities(Map env, Set identities)
  {
    // Returns one set per provider type, keyed by type. Each identity's string form goes into the
    // set for its type.
    Map map = new HashMap();
    Locale locale = CSSI18nUtility.getLocale(env);
    try
    {
      // If listing provider types fails, the map stays empty.
      String[] types = CSSSystem.getManager().getProviderTypes();
      for (int i = 0; i < types.length; i++)
      {
        map.put(types[i], new HashSet());
      }
    } catch (CSSException ex)
    {
    }
    Set s = null;

    Iterator itr = identities.iterator();

    while (itr.hasNext())
    {
      Object obj = itr.next();
      try
      {
        s = (Set) map.get(CSSIdentityHelper.getProviderType(locale, obj.toString()));
        s.add(obj.toString());
      } 
      catch (CSSIllegalArgumentException ex)
      {
        // Identities that cannot be parsed are logged and dropped.
        CSSLogger.debug("Invalid identity found " + obj, ex);
      }
      catch (CSSInvalidIdentityException ex)
      {
        CSSLogger.debug("Invalid identity found " + obj, ex);
      }
    }
    return map;
  }

  /**
   * Asks every provider of each type in the map and merges their users. Failures per provider or
   * per type are only logged, so the result can be partial.
   */
  public Set getUsersForGroups(Map env, Map map)
  {
    Set retSet = new HashSet();
    Iterator itr = map.keySet().iterator();
    while (itr.hasNext())
    {
      String type = (String) itr.next();
      try
      {
        List providerList = CSSSystem.getManager().getProviderByType(type);

        Set identitySet = (Set) map.get(type);
        CSSProviderIF value = null;

        for (int i = 0; i < providerList.size(); i++)
        {
          try
          {
            value = (CSSProviderIF) providerList.get(i);

            Set tempSet = value.getUserObjFromGroups(env, identitySet);
            if (tempSet != null && !tempSet.isEmpty())
            {
              retSet.addAll(tempSet);
              Iterator itr2 = tempSet.iterator();

              while (itr2.hasNext())
              {
                CSSUserIF u = (CSSUserIF) itr2.next();
                // Removes from the caller's set, so the map passed in is changed.
                identitySet.remove(u.getIdentity());
              }
            }
          } 
          catch (CSSException ex)
          {
            CSSLogger.debug("Exception getting user memebrs for the groups from the provider" + value, ex);
          } 
          catch (Exception ex)
          {
            CSSLogger.debug("Exception getting user memebrs for the groups from the provider" + value, ex);
          }
        }
      } catch (Exception ex2)
      {
        CSSLogger.debug("Exception getting user memebrs for the groups from the provider", ex2);
      }
    }
    return retSet;
  }

  /**
   * Counter goes up and down with no lower bound, and each decrement resets dummy to 0.
   */
  class ObjMonitor
  {
    int counter;
    int dummy;

    /**
     * Returns this so calls can be chained.
     */
    ObjMonitor addThreadCount()
    {
      counter++;
      return this;
    }

    void deleteThreadCount()
    {
      counter--;
      dummy = 0;
    }

    int getThreadCount()
    {
      return counter;
    }

    ObjMonitor addDummyCount()
    {
      dummy++;
      return this;
    }
  }

  DelegatedListCacheMap delegatedListCache = new DelegatedListCacheMap();

  ObjMonitor monitorObj = new ObjMonitor();
}
