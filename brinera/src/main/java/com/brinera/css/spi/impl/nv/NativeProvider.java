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
import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAdministratorException;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.datastructures.util.Retreiver;
import com.brinera.css.datastructures.util.StarPattern;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import com.brinera.css.CSSHyperionProductCode;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSRoleNode;
import java.util.Hashtable;
import javax.naming.directory.Attribute;
import com.brinera.css.common.RoleSearchFilter;
import javax.naming.NameNotFoundException;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.internal.CSSHelper;
import javax.naming.directory.Attributes;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSUserNotProvisionedException;
import java.io.InputStream;
import java.util.Arrays;
import com.brinera.css.CSSGroupNotProvisionedException;
import javax.naming.NameAlreadyBoundException;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.configuration.CSSConfigurationManager;
import com.brinera.css.common.configuration.CSSXMLUtils;
import com.brinera.css.common.dto.ProviderDTO;
import com.brinera.css.datastructures.LowHashcodeString;
import com.brinera.css.spi.impl.ldap.LDAPProvider;
import com.brinera.css.spi.impl.msad.MSADProvider;
import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import com.brinera.css.common.CSSAppEntryIF;
import com.brinera.css.datastructures.DelegatedUserDetailsBean;
import com.brinera.css.system.GroupHierarchyRetriever;
import com.brinera.css.system.OpenLdapSnapshot;
import com.brinera.css.system.UserLoader;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.common.CSSAPPInfo;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSLoginUserIF;
import com.brinera.css.common.CSSLoginUserImpl;
import com.brinera.css.datastructures.BidirectionalGraph;
import com.brinera.css.datastructures.CSSApplicationInfo;
import com.brinera.css.datastructures.ProvisionedApplication;
import com.brinera.css.system.GroupIdentityRetreiver;
import com.brinera.css.system.ProvisionedGroupGraphBuilder;
import com.brinera.css.system.util.Utils;
import com.brinera.css.common.CSSRoleInfo;
import com.brinera.css.CSSMethodNotSupportedException;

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
        if (s != null)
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

  /**
   * Users are looked up per provider type, trying each configured provider of that type in turn.
   * The identity sets in userIdsPerProvider are changed in place: identities that are found get
   * removed from them. Failures are logged at debug level and skipped, so the result can be
   * partial or empty, but never null.
   */
  public Set getUserObjsForUserIds(Map env_p, Map userIdsPerProvider) {
    Set userObjs = new HashSet();
    Iterator providerIds = userIdsPerProvider.keySet().iterator();

    while (providerIds.hasNext()) {
      String providerID = (String) providerIds.next();

      try {
        List providers = CSSSystem.getManager().getProviderByType(providerID);
        Set userIds = (Set) userIdsPerProvider.get(providerID);
        CSSProviderIF currentProvider = null;

        for (int j = 0; j < providers.size(); j++) {
          try {
            currentProvider = (CSSProviderIF) providers.get(j);

            List foundUsers = currentProvider.getUsersByIdentities(
                env_p, (String[]) userIds.toArray(EMPTY_STRING_ARRAY));

            if (foundUsers != null) {
              userObjs.addAll(foundUsers);

              for (int k = 0; k < foundUsers.size(); k++) {
                CSSUserIF user = (CSSUserIF) foundUsers.get(k);
                // Removing the found identity means later providers of the same type are only
                // asked for identities still unresolved. It also leaves the caller's set holding
                // just the identities no provider knew.
                userIds.remove(user.getIdentity());
              }
            } 
          } catch (CSSException cssExc) {
            CSSLogger.debug(
                "Exception getting user objects for the user identities from the provider" + currentProvider,
                cssExc);
          } catch (Exception exc) {
            CSSLogger.debug(
                "Exception getting user objects for the user identities from the provider" + currentProvider,
                exc);
          } 
        } 
      } catch (Exception ex) {
        CSSLogger.debug(
            "Exception getting user objects for the user identities from the provider",
            ex);
      } 
    } 

    return userObjs;
  }

  /**
   * Collects group-to-members entries from every provider of each listed type. As above, the
   * caller's group id sets are reduced in place and failures are only logged.
   */
  public Map getUsersFromGroups(Map env_p, Map groupIdsPerProvider) {
    Map resultMap = new HashMap();

    if (groupIdsPerProvider.size() < 0) {
      return resultMap;
    }

    Iterator providerIDs = groupIdsPerProvider.keySet().iterator();

    while (providerIDs.hasNext()) {
      String providerID = (String) providerIDs.next();

      try {
        List providers = CSSSystem.getManager().getProviderByType(providerID);
        Set groupIds = (Set) groupIdsPerProvider.get(providerID);
        CSSProviderIF currentProvider = null;

        for (int j = 0; j < providers.size(); j++) {
          try {
            currentProvider = (CSSProviderIF) providers.get(j);
            Map groupMembers = currentProvider.getUserMembersForGroups(
                env_p, groupIds);
            // If removing ids below fails, later providers are asked for the same groups again,
            // and putAll lets their entries replace earlier ones for the same key.
            resultMap.putAll(groupMembers);

            try {
              // Kept in its own try so that a set that refuses removal does not stop the remaining
              // providers from being asked.
              groupIds.removeAll(groupMembers.keySet());
            } catch (Exception ex) {
              CSSLogger.debug(
                "Exception removing entires from the groupIdentities Set " + groupMembers,
                ex);
            } 
          } catch (CSSException cssExc) {
            CSSLogger.debug(
                "Exception getting user memebrs for the groups from the provider" + currentProvider,
                cssExc);
          } catch (Exception exc) {
            CSSLogger.debug(
                "Exception getting user memebrs for the groups from the provider" + currentProvider,
                exc);
          } 
        } 
      } catch (Exception ex) {
        CSSLogger.debug(
            "Exception getting user memebrs for the groups from the provider",
            ex);
      } 
    } 

    return resultMap;
  }

  /**
   * The collection is given to StarPattern only through its iterator, and nothing is returned, so
   * any filtering happens on the passed collection itself. Users are matched on login name.
   */
  private void filterUsers(Collection users, String pattern) {
    StarPattern sp = new StarPattern(pattern);
    sp.match(users.iterator(), new Retreiver() {
          @Override
          public String getName(Object obj1) {
            return ((CSSUserIF) obj1).getLoginName();
          }
        });
  }

  /**
   * Same as filterUsers, but groups are matched on group name.
   */
  private void filterGroups(Collection groups, String pattern) {
    StarPattern sp = new StarPattern(pattern);
    sp.match(groups.iterator(), new Retreiver() {
          @Override
          public String getName(Object obj1) {
            return ((CSSGroupIF) obj1).getName();
          }
        });
  }

  /**
   *  Gets the groups provisioned to the application that match the pattern,
   *  for the given access type. <p>
   *
   */
  @Override
  public CSSGroupIF[] getAllProvisionedGroupsInApp(
      Map env_p, CSSPrincipalIF adminPrincipal, String searchPattern,
      String accesstypeName, String appId) throws CSSException {
    preProcess(env_p, adminPrincipal);

    long startTime = 0L;
    String exitMessage = "Successfully got provisioned groups for application:" +
        appId;

    try {
      startTime = CSSLogger.entryMethod(new Object[]{
            env_p, adminPrincipal, searchPattern, accesstypeName, appId});

      if (adminPrincipal == null) {
        throw new CSSIllegalArgumentException(
            32L, 
            1108L,
            new String[] {"error.css.arg.principal"});
      }

      // Manage access with delegated mode on is the only case that is refined. Manage with
      // delegated mode off falls through to the plain branch below.
      if (("hyperion.access.type.manage".equals(accesstypeName)) &&
          (CSSAPIImpl.isDelegatedModeON())) {
        // Access type is MANAGE and delegated mode is ON: unless the
        // principal is an administrator, refine the provisioned groups
        // by his access scope
        CSSDelegatedListIF[] prinDelegatedList = null;

        try {
          prinDelegatedList = getDelegatedListForPrincipal(adminPrincipal);

          // Now check if this user is member of World Group. If yes, then
          // raise CSSAdministratorException exception
          if (isWorldGroupMember(prinDelegatedList)) {
            // The admin case is thrown on purpose, so that it joins the same catch as an
            // administrator exception raised by getDelegatedListForPrincipal.
            throw new CSSAdministratorException(
                32L,
                1152L);
          }
        } catch (CSSAdministratorException cssadmExc) {
          // It means this principal is an Administrator, so no refining is done
          return getAllProvisionedGroupsInApp(
              env_p, adminPrincipal, appId, searchPattern);
        }

        // It means this principal is not an administrator, now list all the
        // provisioned Groups
        CSSGroupIF[] allProvisionedGroups = getAllProvisionedGroupsInApp(
            env_p, adminPrincipal, appId, searchPattern);

        if (allProvisionedGroups == null) {
          return null;
        }

        // Now refine this groups using group scopes retrieved from Delegated List
        // Convert this allProvisionedGroups array to a Map, so that we can access them
        // fast
        Map mappedAllProvisionedGroups = new HashMap();

        for (int i = 0; i < allProvisionedGroups.length; i++) {
          // Keys are upper-cased identities, so the refinement looks them up without regard to
          // case. Identities differing only in case collapse, and the last one wins.
          mappedAllProvisionedGroups.put(
              allProvisionedGroups[i].getIdentity().toUpperCase(), allProvisionedGroups[i]);
        } 

        return refineGroupsFromDelegatedList(
            env_p, adminPrincipal, prinDelegatedList, mappedAllProvisionedGroups);
      } else if (("hyperion.access.type.view".equals(accesstypeName)) ||
          "hyperion.access.type.manage".equals(accesstypeName)) {
        return getAllProvisionedGroupsInApp(
            env_p, adminPrincipal, appId, searchPattern);
      }

      // Any access type other than view or manage is rejected, including null.
      throw new CSSIllegalArgumentException(
          32L, 
          1130L);
    } catch (CSSException cssExc) {
      exitMessage = "Failed to get provisioned groups for application:" + appId;

      throw cssExc;
    } finally {
      CSSLogger.exitMethod(exitMessage, startTime);
    } 
  }

  /**
   *  Gets the groups provisioned to the application for the access type that
   *  match the search filter. <p>
   *
   */
  @Override
  public CSSGroupIF[] getAllProvisionedGroupsInApp(
      Map env_p, CSSPrincipalIF adminPrincipal, GroupSearchFilter filter,
      String accesstypeName, String appId) throws CSSException {
    preProcess(env_p, adminPrincipal);

    long startTime = 0L;
    String exitMessage = "Successfully got provisioned groups for application:" +
        appId;

    try {
      startTime = CSSLogger.entryMethod(new Object[]{
            env_p, adminPrincipal, filter, accesstypeName, appId});

      // Fetching with "*" and the same access type means the delegated refinement runs before the
      // attribute filter is applied.
      CSSGroupIF[] allProvisionedGroups = getAllProvisionedGroupsInApp(
          env_p, adminPrincipal, "*", accesstypeName, appId);

      if (allProvisionedGroups == null) {
        return null;
      }

      List matchedGroups = new ArrayList();
      String[] filterValues = getGroupFilterValues(filter);
      GroupFilterAttribute[] filterAttributes = filter.getGroupFilterAttributes();

      for (int i = 0; i < allProvisionedGroups.length; i++) {
        if (isGroupMatched(env_p, filterAttributes, filterValues, allProvisionedGroups[i])) {
          matchedGroups.add(allProvisionedGroups[i]);
        }
      }

      // No match gives null, not an empty array.
      if (matchedGroups.size() == 0) {
        return null;
      }

      return (CSSGroupIF[]) matchedGroups.toArray(new CSSGroupIF[0]);
    } catch (CSSException cssExc) {
      exitMessage = "Failed to get provisioned groups for application:" + appId;

      throw cssExc;
    } finally {
      CSSLogger.exitMethod(exitMessage, startTime);
    } 
  }

  /**
   * Unlike the public overloads, this one takes appId before searchPattern. Both are Strings, so
   * swapping them still compiles.
   */
  private CSSGroupIF[] getAllProvisionedGroupsInApp(
      Map env_p, CSSPrincipalIF adminPrincipal, String appId, String searchPattern)
      throws CSSException {
    // A null pattern matches all groups.
    if (searchPattern == null) {
      searchPattern = "*";
    }

    DirContext ctx = getBaseContext(env_p, 1);
    GroupHiearchySnapshot groupSnapshot = new GroupHiearchySnapshot(ctx, (Set) null, false, true);
    CachedGroup.setProvider(this);
    RoleSnapshot roleSnapshot = new RoleSnapshot(ctx);
    // The snapshot is built for this one application only.
    Set appIds = new HashSet();
    appIds.add(appId);
    ProvisionRetriever provisionRetriever = ApplicationSnapshot.getSnapshot(
        ctx, roleSnapshot, groupSnapshot, appIds, null);
    ApplicationProvisionInfo provisionInfo = provisionRetriever.getProvisioningInfo(appId);

    // No provisioning info, or no directly provisioned groups, gives null.
    if (provisionInfo == null) {
      return null;
    }

    Set provisionedGroups = provisionInfo.getDirectlyProvisionedGroups();

    if (provisionedGroups.size() == 0) {
      return null;
    }

    // With this built-in group provisioned in delegated mode, all groups
    // matching the pattern are returned
    if (provisionedGroups.contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")
        && CSSAPIImpl.isDelegatedModeON()) {
      // This path ignores the child-group expansion below and asks getGroups directly with the
      // pattern.
      return getGroups(env_p, adminPrincipal, searchPattern, null, "hyperion.none");
    }

    Set resultGroups = new HashSet();
    // Ids at index 1 are resolved one by one through provider lookups, while those at index 0 come
    // from the snapshot's own definitions.
    Set[] nativeAndExternalChildGroups = groupSnapshot.getNativeAndExternalChildGroups(provisionedGroups);
    Set groupObjs = getGroupObjects(env_p, nativeAndExternalChildGroups[1]);
    resultGroups.addAll(groupObjs);
    resultGroups.addAll(groupSnapshot.getGroupDefinitions(nativeAndExternalChildGroups[0]));

    // Groups listed by getGroupList of each resolved group are added too. This is done only for
    // the index 1 groups, not for the snapshot definitions.
    Iterator groupIter = groupObjs.iterator();
    HashSet groupListIds = new HashSet();

    while (groupIter.hasNext()) {
      addArrayToCollection(groupListIds, ((CSSGroupIF) groupIter.next()).getGroupList(adminPrincipal, true));
    }

    resultGroups.addAll(getGroupObjects(env_p, groupListIds));
    // The pattern is applied after all sources are merged, so it covers every added group.
    filterGroups(resultGroups, searchPattern);

    // The result may be an empty array here, unlike the null returned above when nothing is
    // provisioned.
    return (CSSGroupIF[]) resultGroups.toArray(EMPTY_GROUP_ARRAY);
  }

  /**
   *  Gets the users provisioned to the application that match the pattern,
   *  for the given access type. <p>
   *  
   */
  @Override
  public CSSUserIF[] getAllProvisionedUsersInApp(
      Map env_p, CSSPrincipalIF adminPrincipal, String searchPattern,
      String accesstypeName, String appId) throws CSSException {
    preProcess(env_p, adminPrincipal);

    long startTime = 0L;
    String exitMessage = "Successfully got provisioned users for application:" +
        appId;

    try {
      startTime = CSSLogger.entryMethod(new Object[]{
            env_p, adminPrincipal, searchPattern, accesstypeName, appId});

      if (adminPrincipal == null) {
        throw new CSSIllegalArgumentException(
            32L, 
            1108L,
            new String[] {"error.css.arg.principal"});
      }

      // Only manage access with delegated mode on needs refining; every other valid access type
      // returns the unrefined list.
      if (!(("hyperion.access.type.manage".equals(accesstypeName)) &&
            (CSSAPIImpl.isDelegatedModeON()))) {
        // Either the access type is not MANAGE or delegated mode is OFF,
        // so just return the provisioned users for the application without
        // any refining
        if ((!"hyperion.access.type.view".equals(accesstypeName)) &&
            (!"hyperion.access.type.manage".equals(accesstypeName))) {
          throw new CSSIllegalArgumentException(
              32L,
              1130L);
        }

        return getAllProvisionedUsersInApp(
            env_p, adminPrincipal, appId, searchPattern);
      }

      // Access type is MANAGE and delegated mode is ON: unless the
      // principal is an administrator, refine the provisioned users
      // by his access scope
      CSSDelegatedListIF[] prinDelegatedList = null;

      try {
        prinDelegatedList = getDelegatedListForPrincipal(adminPrincipal);

        // Now check if this user is member of World Group. If yes, then
        // raise CSSAdministratorException exception
        if (isWorldGroupMember(prinDelegatedList)) {
          throw new CSSAdministratorException(
              32L,
              1152L);
        }
      } catch (CSSAdministratorException cssadmExc) {
        // It means this principal is an Administrator, so no refining is done
        return getAllProvisionedUsersInApp(
            env_p, adminPrincipal, appId, searchPattern);
      }

      // It means this principal is not an administrator, now get all the
      // Provisioned Users of this Application.
      CSSUserIF[] appProvisionedUsers = getAllProvisionedUsersInApp(
          env_p, adminPrincipal, appId, searchPattern);

      if (appProvisionedUsers == null) {
        return null;
      }

      // Now refine this users using User scopes retrieved from Delegated List
      // Convert this allProvisionedUsers array to a Map, so that we can access them
      // fast
      Map mappedAllProvisionedUsers = new HashMap();

      for (int i = 0; i < appProvisionedUsers.length; i++) {
        // Upper-cased identity keys give case-insensitive lookup during refinement. Identities
        // differing only in case collapse, and the last one wins.
        mappedAllProvisionedUsers.put(
            appProvisionedUsers[i].getIdentity().toUpperCase(), 
            appProvisionedUsers[i]);
      } 

      // Argument order differs from refineGroupsFromDelegatedList: here the delegated list comes
      // before the principal.
      return refineUsersFromDelegatedList(
          env_p, prinDelegatedList, adminPrincipal, mappedAllProvisionedUsers);
    } catch (CSSException cssExc) {
      exitMessage = "Failed to get provisioned users for application:" + appId;

      throw cssExc;
    } finally {
      CSSLogger.exitMethod(exitMessage, startTime);
    } 
  }

  /**
   *  Gets the users provisioned to the application for the access type that
   *  match the search filter. <p>
   *  
   */
  @Override
  public CSSUserIF[] getAllProvisionedUsersInApp(
      Map env_p, CSSPrincipalIF adminPrincipal, UserSearchFilter filter,
      String accesstypeName, String appId)
      throws CSSCommunicationException, CSSException {
    preProcess(env_p, adminPrincipal);

    long startTime = 0L;
    String exitMessage = "Successfully got provisioned users for application:" +
        appId;

    try {
      startTime = CSSLogger.entryMethod(new Object[]{
            env_p, adminPrincipal, filter, accesstypeName, appId});

      CSSUserIF[] allProvisionedUsers = getAllProvisionedUsersInApp(
          env_p, adminPrincipal, "*", accesstypeName, appId);

      if (allProvisionedUsers == null) {
        return null;
      }

      List matchedUsers = new ArrayList();
      String[] filterValues = getUserFilterValues(filter);
      UserFilterAttribute[] filterAttributes = filter.getUserFilterAttributes();
      // The filter must carry a view type. It is read once and used for every user.
      String viewType = filter.getViewType().toString();

      for (int i = 0; i < allProvisionedUsers.length; i++) {
        if (isUserMatched(env_p, filterAttributes, filterValues, viewType, allProvisionedUsers[i])) {
          matchedUsers.add(allProvisionedUsers[i]);
        }
      }

      // No match gives null, not an empty array.
      if (matchedUsers.size() == 0) {
        return null;
      }

      return (CSSUserIF[]) matchedUsers.toArray(new CSSUserIF[0]);
    } catch (CSSException cssExc) {
      exitMessage = "Failed to get provisioned users for application:" + appId;

      throw cssExc;
    } finally {
      CSSLogger.exitMethod(exitMessage, startTime);
    } 
  }

  /**
   * MSAD and LDAP ids are served from the group cache, and any other id through the API lookup. A
   * CSSException is swallowed and gives null.
   */
  private CSSGroupIF getCachedGroupIfPossible(Map env_p, String id) {
    if (id == null) {
      return null;
    }

    CSSGroupIF group = null;

    try {
      if (id.startsWith(CSSAPIIF.PROVIDER_TYPE_MSAD)) {
        group = getCachedGroup(id, CSSAPIIF.PROVIDER_TYPE_MSAD);
      } else if (id.startsWith(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
        group = getCachedGroup(id, CSSAPIIF.PROVIDER_TYPE_LDAP);
      } else {
        group = getCSSAPIF().getGroupByIdentity(
            env_p, getAdminPrincipal(), id);
      }
    } catch (CSSException cssExc) {
      CSSLogger.debug("Skipping CSSException: Unable to get cached group", cssExc);
    } 

    return group;
  }

  /**
   * Empty or null input returns Collections.EMPTY_SET, which is immutable, so callers must not add
   * to the result. Ids that resolve to null or fail are left out without error.
   */
  private Set getGroupObjects(Map env_p, Set groupIds) {
    if ((groupIds == null) || (groupIds.size() == 0)) {
      return Collections.EMPTY_SET;
    } 

    Set groupObjs = new HashSet();
    Iterator groupIdIter = groupIds.iterator();

    while (groupIdIter.hasNext()) {
      String currentGroupID = (String) groupIdIter.next();
      CSSGroupIF group = null;

      try {
        if (currentGroupID.startsWith(CSSAPIIF.PROVIDER_TYPE_MSAD)) {
          group = getCachedGroup(
              currentGroupID, CSSAPIIF.PROVIDER_TYPE_MSAD);
        } else if (currentGroupID.startsWith(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
          group = getCachedGroup(
              currentGroupID, CSSAPIIF.PROVIDER_TYPE_LDAP);
        } else {
          group = getCSSAPIF().getGroupByIdentity(
              env_p, getAdminPrincipal(), currentGroupID);
        }

        if (group != null) {
          groupObjs.add(group);
        }
      } catch (CSSException cssExc) {
        CSSLogger.debug("Skipping CSSException: Unable to get group ibjects", cssExc);
      } 
    } 

    return groupObjs;
  }

  /**
   * Unlike getGroupObjects, communication failures propagate here, and only other CSSExceptions
   * are skipped. The map is keyed by each id exactly as given, and ids that do not resolve are
   * absent.
   */
  private Map getGroupObjectMap(Map env_p, Set groupIds)
      throws CSSCommunicationException {
    HashMap groupObjs = new HashMap();

    if ((groupIds == null) || (groupIds.size() == 0)) {
      return groupObjs;
    } 

    Iterator groupIdIter = groupIds.iterator();

    while (groupIdIter.hasNext()) {
      String currentGroupID = (String) groupIdIter.next();
      CSSGroupIF group = null;

      try {
        if (currentGroupID.startsWith(CSSAPIIF.PROVIDER_TYPE_MSAD)) {
          group = getCachedGroup(
              currentGroupID, CSSAPIIF.PROVIDER_TYPE_MSAD);
        } else if (currentGroupID.startsWith(CSSAPIIF.PROVIDER_TYPE_LDAP)) {
          group = getCachedGroup(
              currentGroupID, CSSAPIIF.PROVIDER_TYPE_LDAP);
        } else {
          group = getCSSAPIF().getGroupByIdentity(
              env_p, getAdminPrincipal(), currentGroupID);
        }

        if (group != null) {
          groupObjs.put(currentGroupID, group);
        }
      } catch (CSSCommunicationException cssComExc) {
        throw cssComExc;
      } catch (CSSException cssExc) {
        CSSLogger.debug("Ignoring CSSException: Unable to get group object map", cssExc);
      } 
    } 

    return groupObjs;
  }

  /**
   * Duplicate ids in the array collapse into one lookup.
   */
  private Set getGroupObjects(Map env_p, String[] groupIds) {
    if ((groupIds == null) || (groupIds.length == 0)) {
      return Collections.EMPTY_SET;
    } 

    HashSet tempSet = new HashSet();
    addArrayToCollection(tempSet, groupIds);

    return getGroupObjects(env_p, tempSet);
  }

  public CSSApplicationInstance[] getApplicationsByProject(
      Map env_p, String projectId)
      throws CSSCommunicationException, CSSException {
    NamingEnumeration applications = null;
    Vector appInstList = new Vector();
    // For projectId "P1" this gives "ou=P1,ou=Projects".
    String projectDN = "ou=" + projectId + "," + "ou=Projects";
    // The context is opened outside the try but is closed in the finally block below, even when
    // the search fails.
    CSSDirContext dirCtx = helper.getURLContext(env_p, 1, projectDN);

    try {
      applications = findEntries(dirCtx, 
          constructSearchFilter(new HashMap(), getApplicationObjectclass()),
          getApplicationInstanceAttributeNames());

      if (applications != null) {
        while (applications.hasMoreElements()) {
          CSSSearchResult sr = null;

          try {
            CSSApplicationInstance appInst = new CSSApplicationInstance();
            sr = (CSSSearchResult) applications.nextElement();

            String appInstDN = sr.getName();

            Name appInstName = dirCtx.getNameParser("").parse(appInstDN);

            // The project id is taken only from names with more than one component.
            if (appInstName.size() > 1) {
              appInst.setProjectId(getValue(appInstName, 0));
            } 

            CSSAttributes attributes = sr.getAttributes();
            CSSAttribute attr = attributes.get("cn");

            // Every attribute is optional, and a missing one leaves its field unset on the
            // instance.
            if (!(attr.isNull())) {
              appInst.setId((String) attr.get());
            } 

            attr = attributes.get("cssDisplayNameDefault");

            if (!(attr.isNull())) {
              appInst.setName((String) attr.get());
            } 

            attr = attributes.get("cssProductCode");

            if (!(attr.isNull())) {
              appInst.setProductCode((String) attr.get());
            } 

            attr = attributes.get("cssVersion");

            if (!(attr.isNull())) {
              appInst.setProductVersion((String) attr.get());
            } 

            attr = attributes.get("cssIdentity");

            if (!(attr.isNull())) {
              appInst.setCreatorIdentity((String) attr.get());
            } 

            appInstList.add(appInst);
          } catch (Exception cssExc) {
            CSSLogger.debug("Ignoring Exception: WHile getting aapplications by project:" + projectId, cssExc);
          } 
        } 
      } 
    } finally {
      closeConnection(dirCtx);
    } 

    // No applications gives an empty array, never null.
    if (appInstList.size() == 0) {
      return new CSSApplicationInstance[0];
    }

    CSSApplicationInstance[] appInstances = new CSSApplicationInstance[appInstList.size()];
    appInstList.copyInto(appInstances);

    return appInstances;
  }

   @Override
   public CSSApplicationInstance[] getApplicationsForPrincipal( Map hints,
                                     CSSPrincipalIF principal,
                                     String filter ) throws CSSCommunicationException,
      CSSInvalidIdentityException,
      CSSInvalidUserException,
      CSSException {
      preProcess( hints, principal );
      long enterTime = 0;
      String statusMessage = "Succssfully got applications for principal";
      try {
         // Entry logging sits inside the try, so the finally block always pairs it with an exit
         // record. A CSSException switches the logged status to failure before it is rethrown.
         enterTime = CSSLogger.entryMethod( new Object[] {hints, principal, filter} );
         // check for null arguments
         if (principal == null) {
            throw new CSSIllegalArgumentException(32L,
                                                  1108,
                                                  new String[] {"error.css.arg.principal"});
         }
         // Check for View permissions
         this.getRoleByIdentity( hints,
                                 principal,
                                 filter,
                                 "VIEW" );

         // Only the language from the hints is used; the country part is left empty.
         Locale exLocale = new Locale(getLanguage(hints), "");

         // Get Global Hub app instance
         CSSApplicationInstance hubApp = this.getApplicationInstance(hints,
                                                                     "HUB:1111",
                                                                     exLocale );

         // Prepare filter to get applications
         ArrayList apps = new ArrayList();
         CSSDirContext dc = null;
         try {

            String cssIdentity = principal.getIdentity();
            String providerType = CSSIdentityHelper.getProviderType(exLocale, cssIdentity);
            String groups[] = null;

            // Get Groups for user
            groups = this.getCSSAPIF().getUserByIdentity(hints, principal, cssIdentity).getGroupsList(principal, true);

            // Check if user has a role in the Hub_ADMIN HUB Application
            ArrayList hubAdminRoles =
               this.getRolesForUserInApplicationAsList(hints,
                                                       principal,
                                                       cssIdentity,
                                                       groups,
                                                       hubApp,
                                                       true,
                                                       hints.get("applicationRolesOnly") == null,
                                                       hints.get("noHubRoles") == null);

            // A user holding the Hub admin role gets every application, and the member and role
            // search is bypassed. The presence of applicationRolesOnly or noHubRoles in the hints
            // turns off the matching flag in the lookup above.
            if (hubAdminRoles.contains("native://DN=cn=HUB:7,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE") ) {
               // If user has Hub_ADMIN role then return all applications
               return this.getAllApplications(hints);
            }

            String baseDN = "ou=Projects";

            Map mEnv = new Hashtable();
            mEnv.put("java.naming.language",getLanguage(hints));

            dc = this.helper.getURLContext(hints,
                                           1,
                                           baseDN);

            // Until getAppsForMemberDNsWithRole replaces it below, this list holds member
            // directory IDs, not applications. It holds the user's groups first, then the All
            // Users group, then the user itself, each only once.
            ArrayList vect = getNativeIdsForGroupIds( hints, groups );
            // Add user's groups
            for ( int i = 0; i < vect.size(); i++ ) {
               String gid = (String) vect.get(i);
               String uid = this.getDirectoryId( hints, gid, "GROUP");
               addUnique(apps, uid);
            }

            // add "All Users" to the vector
            String allUsersID = "native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP";
            String id2 = this.getDirectoryId( hints, allUsersID, "GROUP");
            addUnique(apps, id2);

            // Native users map straight to a directory ID. Users from other providers are found
            // through their entry under ou=People,ou=External, searched by cssIdentity after
            // restricted filter characters are escaped.
            String userId = null;
            // Add user
            if( providerType.equals( CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE ) ) {
               userId = this.getDirectoryId(hints, cssIdentity,
                                   "USER");
            }
            else {
               // Get native user ID
               HashMap eUserAttrsMap = new HashMap();
               eUserAttrsMap.put("cssIdentity",
                           LDAPHelper.checkForRestrictedCharsInFilter( cssIdentity, PROVIDER_VENDOR));

               // Construct the search filter
               String filter2 = constructSearchFilter(eUserAttrsMap, getExternalUserObjectclass());
               userId = findNativeDN(hints, filter2, "ou=People,ou=External", true);
            }
            addUnique(apps, userId);

            // The filter argument is read as a role identity. Only applications where one of the
            // collected members holds that role are returned.
            apps = getAppsForMemberDNsWithRole( hints, dc,exLocale, apps, CSSIdentityHelper.getId(exLocale, filter) );
         }
         finally {
            closeConnection(dc);
         }

         return (CSSApplicationInstance []) apps.toArray(EMPTY_APPLICATION_INSTANCE_ARRAY);
      } catch (CSSException e) {
         statusMessage = "Failed to get applications for principal";
         throw e;
      } finally {
         CSSLogger.exitMethod(statusMessage, enterTime);
      }
   }

   /**
    * Returns the cn of each application whose project matches the product code and version derived
    * from id.
    */
   public ArrayList getApplicationsForProductType( Map hints, String id )
      throws CSSCommunicationException, CSSException {
      // Convert hyperion product code to native project id
      String[] codes = CSSHyperionProductCode.getCodeAndVersionFromProductType(hints, id);
      ArrayList result = new ArrayList();
      String baseDN = "ou=Projects";
      CSSDirContext dc = this.helper.getURLContext(hints,
                                                   1,
                                                   baseDN);
      try {
         HashMap projectMap = new HashMap();
         // codes[0] is the product code and codes[1] the version taken from the product type.
         projectMap.put("cssProductCode", codes[0]);
         projectMap.put("cssVersion", codes[1]);
         String projectFilter = constructSearchFilter(projectMap,
                                                      getApplicationObjectclass());
         String dattrs[] = new String[1];
         dattrs[0] = "cn";

         // search for applications based on filtering criteria
         NamingEnumeration results =
            findEntries(dc,projectFilter,dattrs);

         // A null enumeration means no matching projects and yields an empty list.
         if(results == null) return result;
         // Add all applications to the return list
         while (results.hasMoreElements()) {
            // Entries that fail or have no cn are skipped, so one bad entry does not lose the
            // rest.
            try {
               CSSSearchResult sr = (CSSSearchResult) results.nextElement();
               CSSAttribute nm = sr.getAttributes().get("cn");
               if(!nm.isNull()) {
                  result.add((String) nm.get());
               }
            }
            catch (Exception e) {
               CSSLogger.debug("Ignoring Exception:While getting applications for product type: "+id,e);
            }
         }
      }

      finally {
         closeConnection(dc);
      }

      return result;
   }

   public ArrayList getApplicationsForProductTypes( Map hints, String ids[] )
      throws CSSCommunicationException, CSSException {
      ArrayList result = new ArrayList();
      // A null array yields an empty list. Applications found for several product types are listed
      // once.
      if(ids==null) return result;
      for (int i=0; i<ids.length; i++) {
         result = addAllUnique(result,getApplicationsForProductType(hints,ids[i]));
      }
      return result;
   }

   /** Get the applications in which any of the given members has the given role
    * @param hints Information that can be used to configure the application
    *  profile connector for the identified provider. Provided as a a Map of
    *  name value pairs.
    *
    *
    * @throws com.brinera.css.CSSCommunicationException This exception is
    *   raised when there is an communication problem with the directory
    * @throws com.brinera.css.CSSException The catch all exception
    */

   public ArrayList getAppsForMemberDNsWithRole(Map hints,
                                                CSSDirContext dc,
                                                Locale exLocale,
                                                ArrayList memberDNs,
                                                String roleId)
      throws CSSCommunicationException, CSSException
   {
      int batchSize = this.getInteralQueryBatchSize();
      ArrayList result = new ArrayList();
      StringBuffer mfilter = null;
      try
      {
         // An empty member list skips the loop and returns an empty list.
         int unprocessedMembers = memberDNs.size();
         int lastProcessed = 0;
         // Compute group batches that can be processed
         while (unprocessedMembers > 0)
         {
            // Members are searched in batches of at most the internal query batch size, which
            // keeps each OR filter bounded. With 250 members and a batch size of 100, the loop
            // runs three times, with 100, 100 and 50 members.
            int thisBatch = (unprocessedMembers < batchSize) ?
               unprocessedMembers : batchSize;
            int maxMemberIndex = lastProcessed + thisBatch;
            // Construct filter for finding resource roles for batches
            // of groups at a time
            mfilter = new StringBuffer("(|");
            for (int mIndex = lastProcessed; mIndex < maxMemberIndex; mIndex++)
            {
               String uid = (String) memberDNs.get(mIndex);
               mfilter.append("(").append(ROLE_MEMBER_ATTRIBUTE_KEY).append("=").append(uid).append(")");
            }
            mfilter.append(")");

            // append CSS specific information to the filter
            mfilter.append("(cssRoleDN="+roleId+")");

            HashMap groupRoleAttrsMap = new HashMap();
            // Specify that the filter is used as is
            groupRoleAttrsMap.put("##FILTER##", mfilter.toString());
            String attrsv[] = getApplicationInstanceAttributeNames();

            // search for resource roles based on filtering criteria
            NamingEnumeration results = findEntries(dc, constructSearchFilter(groupRoleAttrsMap, getRoleRelationshipObjectclass()), attrsv);

            String objID = null;
            ArrayList resultSet = new ArrayList();
            if(results!= null) {
               while (results.hasMoreElements()) {
                  try
                  {
                     CSSSearchResult sr = (CSSSearchResult) results.nextElement();
                     objID = sr.getName();
                     // The search result name is relative to dc, so the context's own DN is
                     // appended to get a full DN before parsing.
                     String pdn = objID + "," + dc.getNameInNamespace();
                     Name objParent = dc.getNameParser("").parse(pdn);
                     // Dropping the two innermost components steps up from the relationship entry
                     // past its container to the owning application entry, matching the
                     // ou=RoleRelationships,cn=<app>,ou=<project>,ou=Projects layout built
                     // elsewhere in this class.
                     objParent.remove(objParent.size()-1);
                     objParent.remove(objParent.size()-1);

                     CSSApplicationInstance ai = getApplicationInstanceByDN(hints, objParent.toString());

                     // filter HUB Application from the list of applications returned
                     if ("HUB:1111".equals(ai.getId()) && !hints.containsKey("DO_NOT_FILTER_HUB_APP")) {
                        // Ignore HUB applications
                        continue;
                     }
                     else
                        // Once an application is accepted the hint is cleared
                     {
                        hints.remove("DO_NOT_FILTER_HUB_APP");
                     }

                     resultSet.add(ai);
                  }
                  catch (Exception e) {
                     // ignore this exception
                     CSSLogger.debug("Ignoring Exception: While getiing applications for members with role:"+roleId,e);
                  }
               }
            }
            // Results of the batches are merged without duplicates, since one application can
            // match members in more than one batch.
            result = addAllUnique(result,resultSet);

            lastProcessed += thisBatch;
            unprocessedMembers -= thisBatch;
         } // end of while
      }
      finally
      {

      }
      return result;
   }



   /**
    * Returns the identities of the child roles of role, or of all descendants when recurse is set.
    */
   protected Vector getChildRoles(Map hints, String role, boolean recurse)
      throws CSSCommunicationException, CSSException {
      Vector<String> result = new Vector<>();
      // the Nobody role has no child roles
      if("native://DN=cn=Nobody,dc=css,dc=hyperion,dc=com?ROLE".equals(role))
      {
         return result;
      }
      CSSI18nUtility.getBundle(exceptionBundleName, hints);
      CSSDirContext dc = null;
      try
      {
         // get a connection to Roles LDAP directory
         dc = helper.getURLContext(hints,
                                   1,
                                   getProperty(ROLE_URL_KEY));

         Locale exLocale = CSSI18nUtility.getLocale(hints);
         result = getChildRoles(CSSIdentityHelper.getId(exLocale, role), recurse, dc, exLocale);
      }
      finally {
         closeConnection(dc);
      }
      return result;
   }

   // Internal version does not need to check for arguments
   protected Vector getChildRoles(String role, boolean recurse, CSSDirContext dc, Locale exLocale)
   {
      Vector<String> result = new Vector<>();

      try
      {
         Attribute attr =
            (dc.getAttributes(getRDN(dc, role), new String[]{ ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY})).get(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY);
         // A role without unique members has no child roles.
         if (attr == null)
         {
            return result;
         }
         for (NamingEnumeration vals = attr.getAll();vals.hasMore();)
         {
            String childDN = (String ) vals.next();

            // ignore cn=Nobody
            if (!"cn=Nobody,dc=css,dc=hyperion,dc=com".equals(childDN))
            {
               // With recursion, descendants are added before the immediate child, so deeper roles
               // come first. A role reached through several parents appears once per path.
               if (recurse) // should we recurse?
               {
                  // add child roles
                  Vector leaves = getChildRoles(childDN, recurse, dc, exLocale);
                  result.addAll(leaves);
               }

               String childID = CSSIdentityHelper.getIdentityString( exLocale,
                                                                     CSSAPIIF.PROVIDER_TYPE_NATIVE,
                                                                     getProperty(IDENTITY_ATTRIBUTE_KEY),
                                                                     childDN,
                                                                     "ROLE");

               // add also the current immediate child
               result.add(childID);
            }
         }
      }
      catch(Exception e)
      {
         // Any directory failure is logged and whatever was collected so far is returned, so
         // callers can get a partial list instead of an exception.
         CSSLogger.warn("Exception trying to fetch sub roles for "+role, e);
      }

      return result;
   }

   @Override
   public CSSGroupIF[] getGroupsWithRoleInApplication(Map hints,
                                                      CSSPrincipalIF principal,
                                                      String filter,
                                                      String roleId,
                                                      String appId,
                                                      String accessType)
      throws CSSCommunicationException, CSSException
   {
      preProcess( hints, principal );
      long enterTime = 0;
      String statusMessage = "Successfully got groups with role in application:" + appId;
      try {
         enterTime = CSSLogger.entryMethod( new Object[] {hints, principal, filter, roleId, appId, accessType} );
         // check for null arguments
         if (principal == null) {
            throw new CSSIllegalArgumentException(32L,
                                                  1108,
                                                  new String[] {"error.css.arg.principal"});
         }
         Locale exLocale = new Locale(getLanguage(hints), "");
         String groupRoleProjectId = getApplicationInstance(hints, appId, exLocale).getProjectId();
         String roleFilter = constructSearchFilter(constructFilterMapWithParentRoles( hints, exLocale, roleId, true ), getRoleRelationshipObjectclass());
         String groupRoleDN = "ou=RoleRelationships,cn="+appId+",ou="+groupRoleProjectId+",ou=Projects";

         // In delegated mode, a manage request is limited to the groups in the principal's
         // delegated list. World group members, and any CSSAdministratorException raised while
         // reading the list, lead to the unrestricted search in the catch below.
         if ("hyperion.access.type.manage".equals(accessType) && CSSAPIImpl.isDelegatedModeON()) {
            CSSDelegatedListIF[] delegatedList;
            try {
               delegatedList = getDelegatedListForPrincipal(principal);
               // members of the world group are not restricted by delegation
               if (isWorldGroupMember(delegatedList)) {
                  throw new CSSAdministratorException(32L, 1152L);
               }
            }
            catch (CSSAdministratorException e) {
               CSSLogger.debug("Getting members with role in application using filter " + filter, e);
               return (CSSGroupIF[]) getMembersWithRoleInApplication(hints, exLocale, roleFilter, groupRoleDN, filter, false);
            }
            CSSLogger.debug("Getting members with role in application using filter " + filter);
            CSSGroupIF[] groups = (CSSGroupIF[]) getMembersWithRoleInApplication(hints, exLocale, roleFilter, groupRoleDN, filter, false);

            // index the groups by upper case identity
            Map groupMap = new HashMap();
            for (int i = 0; i < groups.length; i++) {
               // Keys are upper-cased identities, so lookups against this map have to upper-case
               // too.
               groupMap.put(groups[i].getIdentity().toUpperCase(), groups[i]);
            }
            return refineGroupsFromDelegatedList(hints, principal, delegatedList, groupMap);
         }
         // The access type is checked only here, so manage with delegated mode off runs the same
         // unrestricted search as view. Any other value is rejected.
         if (!"hyperion.access.type.view".equals(accessType) && !"hyperion.access.type.manage".equals(accessType)) {
            throw new CSSIllegalArgumentException(32L, 1130L);
         }
         return (CSSGroupIF[]) getMembersWithRoleInApplication(hints, exLocale, roleFilter, groupRoleDN, filter, false);
      } catch (CSSException e) {
         statusMessage = "Failed to get groups with role in application:" + appId;
         throw e;
      } finally {
         CSSLogger.exitMethod(statusMessage, enterTime);
      }
   }

   /**
    * return the groups that have any of the given roles in an application
    * @param hints Information that can be used to configure the application
    *  profile connector for the identified provider. Provided as a a Map of
    *  name value pairs.
    * @param principal Identity of the principal that makes the request
    * @param roles roles to look up
    * @param app application to search for groups
    * @param nestedFilter control if parent roles and parent groups are included
    * @return two lists: the role name of each entry and the group name of each entry
    *
    * @throws com.brinera.css.CSSCommunicationException This exception is
    *   raised when there is an communication problem with the directory
    * @throws com.brinera.css.CSSException The catch all exception
    */
   public ArrayList[] getGroupsWithRoleInApplicationAsList(Map hints,
                                                                 CSSPrincipalIF principal,
                                                                 CSSRoleIF roles[],
                                                                 CSSApplicationInstance app,
                                                                 boolean nestedFilter)
      throws CSSCommunicationException, CSSException
   {
      ArrayList<String> resultSet = new ArrayList<>();
      ArrayList<String> resultRoles = new ArrayList<>();

      // The two lists run in parallel: entry k of result[0] is the role through which entry k of
      // result[1] was found. That is why one role name is added per returned group. Null roles
      // give two empty lists.
      ArrayList[] result = new ArrayList[2];
      result[0] = resultRoles; // Have the role names in this array
      result[1] = resultSet; // Have the group names in this array

      Locale exLocale = new Locale(getLanguage(hints), "");
      String groupRoleProjectId = app.getProjectId();
      String groupRoleDN = "ou=RoleRelationships,cn="+
         app.getId()+",ou="+groupRoleProjectId+",ou=Projects";

      // No roles means no resource instances
      if(roles==null) return result;

      CSSDirContext dc = null;
      try
      {
         // get connection to the directory
         dc = helper.getURLContext(hints,
                                   1,
                                   getProperty(groupRoleDN));

         for (int index=0; index<roles.length; index++)
         {
            String roleName = roles[index].getName();
            ArrayList dnSet = null;
            dnSet = getGroupsWithRoleInApplicationAsList(hints,principal,exLocale,
                                                         constructSearchFilter(constructFilterMapWithParentRoles( hints, exLocale, roles[index].getIdentity(), nestedFilter ), getRoleRelationshipObjectclass()),
                                                         dc, nestedFilter);
            int dnCount = dnSet.size();
            for(int xin=0;xin<dnCount;xin++){
               resultRoles.add(roleName);
            }
            resultSet.addAll(dnSet);
         }

      }
      finally
      {
         closeConnection(dc);
      }

      return result;
   }

   /**
    * Returns the names of groups holding a role matched by filter, plus their parent groups when
    * nestedFilter is set.
    */
   protected ArrayList getGroupsWithRoleInApplicationAsList(
                                 Map hints,
                                 CSSPrincipalIF principal,
                                 Locale exLocale,
                                 String filter,
                                 CSSDirContext dc,
                                 boolean nestedFilter)
      throws CSSCommunicationException, CSSException
   {
      ArrayList uniqueMemberDNs = new ArrayList();

      ArrayList<String> membersList = new ArrayList<>();

      String baseDn = "ou=Groups";
      String memberAttrArray[] = getRoleRelationAttributeNames();

      // search for groups and users based on filtering criteria
      NamingEnumeration results = findEntries(dc,filter,memberAttrArray);
      if(results == null) return membersList;

      while(results.hasMoreElements()) {
         try {
            CSSSearchResult sr = (CSSSearchResult) results.nextElement();
            CSSAttribute member = sr.getAttributes().get(ROLE_MEMBER_ATTRIBUTE_KEY);
            // Relationship entries without members contribute nothing.
            if (member.isNull()) {
               continue;
            }

            for(int j = 0; j < member.size(); j++)
            {
               String memberDN = (String) member.get(j);
               // Member DNs are kept once each, in first-seen order, and only when
               // CSSUtils.matchFilter places them under ou=Groups. Users holding the role directly
               // are therefore left out.
               if (!uniqueMemberDNs.contains(memberDN) &&
                   CSSUtils.matchFilter(baseDn, memberDN, exLocale, true) )
               {
                  uniqueMemberDNs.add(memberDN);
               }
            }
         }
         catch (Exception e) {
            // An entry that fails to read is logged and skipped.
            CSSLogger.error("Ignoring exception: While getting groups with role in application", e);
         }
      }
      String groupDN = null;
      int count = uniqueMemberDNs.size();

      for (int i = 0; i < count; i++) {
         groupDN = (String)uniqueMemberDNs.get(i);
         try {
            CSSGroupIF csg = (CSSGroupIF)getMemberByNativeDN(hints, groupDN, false, exLocale);
            if(null !=csg){
               String gdn = csg.getName();

               Map groupProvInfo = csg.getGroupInfo();
               String groupName = null;
               if (groupProvInfo != null) {
                  // Names are returned as name@providerName. A group without provider info is
                  // returned by its bare name.
                  groupName = "@"+groupProvInfo.get("hyperion.providerName");
               }
               if(groupName==null) groupName = "";
               membersList.add(gdn+groupName);
               // Add parent groups only when the flag is set
               if(nestedFilter) {
                  // Parent groups are added only when nestedFilter is set, and only if not already
                  // listed.
                  String[] gids = csg.getGroupList(principal, nestedFilter);
                  if(gids != null){
                     for(int xin=0;xin<gids.length;xin++){
                        CSSGroupIF group = getCSSAPIF().getGroupByIdentity(hints,
                                                                           principal,
                                                                           gids[xin]);
                        if(null != csg){
                           groupProvInfo = group.getGroupInfo();
                           groupName = null;
                           if (groupProvInfo != null) {
                              groupName = "@"+groupProvInfo.get("hyperion.providerName");
                           }
                           if(groupName==null) groupName = "";
                           membersList = addUnique(membersList,group.getName()+groupName);
                        }
                     }
                  }
               }
            }
         }
         catch(Exception e){
            // A group that cannot be resolved is logged and skipped, and the rest are still
            // returned.
            CSSLogger.warn("Skipping group: " + groupDN, e);
         }
      }

      return membersList;

   }

   /**
    * return the role hierarchies of an application
    * @param hints Information that can be used to configure the application
    *  profile connector for the identified provider. Provided as a a Map of
    *  name value pairs.
    * @param principal Identity of the principal (end user, role, etc..). This does not contain any information of the user that made the request. odd as it might seem, an administrator can query a principal
    * @param appInstance Application for which role resource instances need to be retrieved.
    *
    * @throws com.brinera.css.CSSCommunicationException This exception is
    *   raised when there is an communication problem with the directory
    * @throws com.brinera.css.CSSException The catch all exception
    */

   public ArrayList getHierarchicalRolesForApplication(Map hints, CSSPrincipalIF principal, CSSApplicationInstance appInstance)
      throws CSSCommunicationException, CSSException
   {
      ArrayList<CSSRoleNode> result = new ArrayList<>();

      CSSDirContext dc1 = null;
      CSSI18nUtility.getBundle(exceptionBundleName, hints);

      Locale exLocale = CSSI18nUtility.getLocale(hints);
      CSSDirContext dc = null;
      try {
         // get a connection to Roles LDAP directory
         dc = helper.getURLContext( hints,
                                    1,
                                    getProperty(ROLE_URL_KEY));

         // get a separate connection for the parent role searches
         dc1 = helper.getURLContext( hints,
                                         1,
                                         getProperty(ROLE_URL_KEY));

         // get roles for application
         String roleDNs[] = getRolesForApplication(hints, dc, principal, appInstance);
         if(roleDNs==null) return result;

         for (int i=0; i<roleDNs.length; i++)
         {
            String role = roleDNs[i];

            try
            {
               // ignore Nobody role
               if ("native://DN=cn=Nobody,dc=css,dc=hyperion,dc=com?ROLE".equals(roleDNs[i]))
               {
                  continue;
               }

               // check if the Role is a member of another role; only roles
               // without a parent become roots of the tree

               HashMap roleAttrsMap = new HashMap();
               // A role is a root only when no role entry of the same version lists it as a unique
               // member.
               roleAttrsMap.put(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, role);
               roleAttrsMap.put("cssVersion", appInstance.getProductVersion());

               String filter = constructSearchFilter(roleAttrsMap, getRoleObjectclass());
               String dattrs[] = getRoleAttributeNames();

               // search for parent roles based on filtering criteria
               NamingEnumeration results =
                  findEntries(dc1,filter,dattrs);

               boolean isRoot = true;

               // Only the existence of one match is tested; its content is not read.
               if(results!= null) {
                  while (results.hasMoreElements())
                  {
                     isRoot = false;
                     break;
                  }
               }

               if (!isRoot) // we have a parent.. go to next role to be processed
               {
                  continue;
               }

               // get the role so that we can create a node for it
               CSSRoleIF theRole = getRoleByIdentity(hints, CSSIdentityHelper.getIdentityString(exLocale,
                                                                                             CSSAPIIF.PROVIDER_TYPE_NATIVE,
                                                                                             getProperty(IDENTITY_ATTRIBUTE_KEY),
                                                                                             roleDNs[i],
                                                                                             "ROLE"));
               // Each root gets its own node and subtree. A failure for one role is logged, and
               // the loop goes on with the next.
               CSSRoleNode rootNode = new CSSRoleNode(theRole);
               // add the node to the output ArrayList
               result.add(rootNode);

               // now, find all children for this node
               // call recursive function
               getHierarchicalRoleTree(hints, roleDNs[i], rootNode, appInstance.getProductType(), dc, exLocale);
            }
            catch (Exception e)
            {
               // catch exception - ignore
               CSSLogger.warn("Exception getting Child Roles in hierarchy ", e);
            }

         }
      }
      finally {
         closeConnection(dc);
         closeConnection(dc1);
      }
      return result;
   }

   /**
    * Adds each valid child role of roleDN under parentNode and recurses, building the subtree
    * depth first.
    */
   protected void getHierarchicalRoleTree(Map hints, String roleDN, CSSRoleNode parentNode, String productType, CSSDirContext dc, Locale exLocale)
   {
      try {
         Attribute member = (dc.getAttributes(getRDN(dc, roleDN), new String[]{ ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY} )).get(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY);
         // A role with no unique-member attribute is a leaf.
         if (member == null)
         {
            return;
         }
         for (NamingEnumeration vals = member.getAll();vals.hasMore();)
         {
            try
            {
               String uniqueMember = (String ) vals.next();

               // ignore Nobody role
               if ("cn=Nobody,dc=css,dc=hyperion,dc=com".equals(uniqueMember))
               {
                  continue;
               }

               // get the role so that we can create a node for it
               CSSRoleIF theRole = getRoleByIdentity(hints, CSSIdentityHelper.getIdentityString(exLocale,
                                                     CSSAPIIF.PROVIDER_TYPE_NATIVE,
                                                     getProperty(IDENTITY_ATTRIBUTE_KEY),
                                                     uniqueMember,
                                                     "ROLE"));

               // Check if this is valid for the productType
               String validProductCodes[] = theRole.getProductTypes();

               // A child role not valid for the application's product type is left out together
               // with its whole subtree, since the recursion below is never reached for it.
               if (! CSSUtils.asList(validProductCodes).contains(productType))
               {
                  continue; // role is not valid for the product type
               }

               CSSRoleNode childNode = new CSSRoleNode(theRole);
               // add the child role to the parent node now
               parentNode.addChild(childNode);

               // call ourselves so that we can get the children for this Role
               getHierarchicalRoleTree(hints, uniqueMember, childNode, productType, dc, exLocale);

            }
            catch(Exception e)
            {
               // A failing child is logged and skipped, and its siblings are still processed.
               CSSLogger.warn("Exception getting Child Roles in hierarchy ", e);
            }

         }
      }
      catch(Exception e)
      {
         // If the member attribute cannot be read, the node keeps no children and the failure is
         // only logged.
         CSSLogger.warn("Exception trying to fetch sub roles for "+roleDN, e);
      }

   }

 

  /**
   * Returns the users (CSSUserIF[]) or groups (CSSGroupIF[]) that are members of the
   * role relationships matching the filter and whose name matches the member name filter.
   */
  protected Object[] getMembersWithRoleInApplication(Map env, 
                                                     Locale locale, 
                                                     String memberFilter,
                                                     String roleDn, 
                                                     String memberName,
                                                     boolean isUser)
          throws CSSCommunicationException, CSSException {

      CSSDirContext ctx = null;
      Vector vec  = new Vector();
      Vector toReturn = new Vector();
      // The empty typed array is returned when the search gives no enumeration.
      Object[] retval = isUser?(Object[])EMPTY_USER_ARRAY:(Object[])EMPTY_GROUP_ARRAY;  
      try {
          ctx = helper.getURLContext(env, 1, roleDn);
          String containerOu = isUser?"ou=People":"ou=Groups";
          NamingEnumeration mainSearch = findEntries(ctx, memberFilter, getRoleRelationAttributeNames());
          String member, tmpMem ;
          // The context opened above is still closed by the finally block on this return.
          if(mainSearch == null) return retval;
          while (mainSearch.hasMoreElements()) {
              try {
                  CSSSearchResult currentResult = (CSSSearchResult)mainSearch.nextElement();
                  CSSAttribute memberAttribute = currentResult.getAttributes().get(ROLE_MEMBER_ATTRIBUTE_KEY);
                  if(memberAttribute.isNull()) { 
                      continue;
                  }
                  for(int j=0; j<memberAttribute.size(); j++) {
                      member = (String)memberAttribute.get(j); 
                      // Only member DNs matching the requested container (ou=People for users,
                      // ou=Groups for groups) are kept.
                      if(CSSUtils.matchFilter(containerOu, member, locale, true)) { 
                          // Duplicates are removed across all relationship entries, so each member
                          // is looked up only once in the second pass.
                          if(!vec.contains(member)) {
                              vec.add(member); 
                          }
                      }
                  }
              }
              catch (Exception x) {
                  // continue
                  CSSLogger.error("Ignoring exception: While getting members with role in app", x);
              }
          }
          

          // The second pass resolves each DN to a user or group and applies the name filter. Users
          // are matched by login name and groups by name, and a null name drops the member.
          for(int i=0; i<vec.size(); i++) {           //loop this vec to check if it matches the name filter
              member = (String)vec.get(i); 
              try {
                  Object oUserIfOrGroupIf = getMemberByNativeDN(env, member, isUser, locale);
                  tmpMem = isUser?((CSSUserIF)oUserIfOrGroupIf).getLoginName():((CSSGroupIF)oUserIfOrGroupIf).getName();
                  if(tmpMem!= null && CSSUtils.matchFilter(memberName, tmpMem, locale, false)){
                      toReturn.add(oUserIfOrGroupIf);
                  }
              }
              catch (Exception x) {
                  // A member that cannot be resolved is logged and left out instead of failing the
                  // whole call.
                  CSSLogger.warn("Skipping member: " + member, x);
                  continue;
              }
          }           

      }finally {
          // Runs on the early return as well, and ctx is still null when getURLContext threw.
          closeConnection(ctx);
      }

      
      // The array is typed so callers can cast the result to CSSUserIF[] or CSSGroupIF[]. copyInto
      // throws ArrayStoreException if an element does not fit that type.
      if(isUser) {
          retval = new CSSUserIF[toReturn.size()];
      }else {
          retval = new CSSGroupIF[toReturn.size()];
      }
      
      toReturn.copyInto(retval);
      return retval;
  }

  /**
   * Maps the identity of each user (or group) member of the matching role relationships
   * to the list of role identities it holds.
   */
  protected HashMap getMemberAndRolesInApplication(Map env,
                                                   Locale locale, 
                                                   String dnMatchfilter,
                                                   String roleDn, 
                                                   boolean isUser)
          throws CSSCommunicationException, CSSException {
      CSSDirContext ctx = null;
      HashMap toCache = new HashMap();
      String type = isUser? "USER" : "GROUP";
      
      try {
          ctx = helper.getURLContext(env, 1, roleDn);
          String containerOu = isUser?"ou=People":"ou=Groups";
          NamingEnumeration mainSearch = findEntries(ctx, dnMatchfilter, getRoleRelationAttributeNames());
          String member, roleDN;
          // An empty map, not null, is returned when the search gives no enumeration.
          if(mainSearch == null) return toCache;
          HashMap rolemember_map = new HashMap();
          while (mainSearch.hasMoreElements()) {
              // A fresh list per relationship entry, so duplicate members are removed within an
              // entry, not across entries.
              ArrayList current_members = new ArrayList(2);
              try {
                  CSSSearchResult currentResult = (CSSSearchResult)mainSearch.nextElement();
                  CSSAttributes rolemember = currentResult.getAttributes(); 
                  CSSAttribute memberAttribute = rolemember.get(ROLE_MEMBER_ATTRIBUTE_KEY);
                  if(memberAttribute.isNull()) { 
                      continue;
                  }
                  for(int j=0; j<memberAttribute.size(); j++) {
                      member = (String)memberAttribute.get(j); 
                      if(CSSUtils.matchFilter(containerOu, member, locale, true)) { 
                          if(!current_members.contains(member)) {
                              current_members.add(member);
                          }
                      }
                  }
                  // Entries whose members all lie outside the requested container are dropped
                  // before the role DN is read.
                  if(current_members == null || current_members.size() == 0 ) { 
                      continue;
                  }
                  
                  CSSAttribute roleDNAttribute = rolemember.get("cssRoleDN");
                  if(roleDNAttribute.isNull()) { 
                      continue;
                  }
                  // Only the first value of cssRoleDN is used, and entries without it are skipped
                  // even when they have members.
                  roleDN = (String)roleDNAttribute.get(0); 
                  String roleIdentity = 
                      CSSIdentityHelper.getIdentityString(locale, CSSAPIIF.PROVIDER_TYPE_NATIVE,
                                                          getProperty(IDENTITY_ATTRIBUTE_KEY),
                                                          roleDN, "ROLE");
                  rolemember_map.put(roleIdentity,current_members);
              }
              catch (Exception x) {
                  // continue
                  CSSLogger.error("Skipping exception",x);
              }
          }
          
          CSSUserIF current_userIf = null;
          CSSGroupIF current_groupIf = null; 
          
          // The second phase inverts the role-to-members map into a member-to-roles map keyed by
          // identity string.
          for(Iterator iter =rolemember_map.keySet().iterator(); iter.hasNext(); ){
              String current_role = (String)iter.next();
              ArrayList current_members =(ArrayList) rolemember_map.get(current_role);
              
              for(int i=0; i<current_members.size(); i++) {
                  member = (String)current_members.get(i); 
                  ArrayList roles_for_one_member = new ArrayList(2);
                  try {
                      // members under ou=External get their external identity, the others a native one
                      String new_key=null;
                      // Members under ou=External are keyed by their external identity and all
                      // others by a native identity built with the USER or GROUP type, so keys for
                      // one person differ between the two forms.
                      if(CSSUtils.matchFilter("ou=External", member, locale, true)) {
                          new_key = getExternalIdentityFromNativeDN(env, member, false);
                      }else{
                          new_key = CSSIdentityHelper.getIdentityString(locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, 
                                                                        getProperty(IDENTITY_ATTRIBUTE_KEY),
                                                                        member, type);
                      }
                      
                      // A member listed under several roles collects all of them in one list, and
                      // a role is added only once per member.
                      Object oValue = toCache.get(new_key);
                      if(oValue != null) {
                          roles_for_one_member = (ArrayList)oValue;
                          if(!roles_for_one_member.contains(current_role)) {
                              roles_for_one_member.add(current_role);
                          }
                      }else{
                          roles_for_one_member.add(current_role);
                      }
                      toCache.put(new_key, roles_for_one_member);
                  }
                  catch (Exception x) {
                      CSSLogger.warn("Skipping member: " + member, x);
                      continue;
                  }
              }// end of one role
          }// end of all roles convert members

      }
      finally {
          closeConnection(ctx);
      }
      // Maps member identity strings to ArrayLists of role identity strings.
      return toCache;
  }

  
  
  
  
  
  public HashMap getMemberAndRolesRelationship(Map env, 
                                               CSSApplicationInstance application, boolean includeGroups)
          throws CSSCommunicationException, CSSException {
      // The locale carries only the language, with no country.
      Locale locale = new Locale(getLanguage(env), "");
      HashMap filterMap;
      HashMap toCache= new HashMap();
      filterMap=constructFilterMapWithParentRoles(env, locale, "hyperion.all",true);
      String searchFilter=constructSearchFilter(filterMap,getRoleRelationshipObjectclass());
      String projectDN = "ou"+"="+application.getProjectId();
      // This string is passed as the roleDn argument, so it names the context the search runs
      // under, while searchFilter fills the dnMatchfilter parameter. Example: project id P1 and
      // application id A1 give "ou=RoleRelationships,cn=A1,ou=P1,ou=Projects".
      String dnMatchfilter = "ou=RoleRelationships," + "cn="+application.getId() + "," + projectDN + "," + "ou=Projects";
      toCache = getMemberAndRolesInApplication(env,locale , searchFilter, dnMatchfilter,true); 
      
      if(includeGroups){
          HashMap group_hash = getMemberAndRolesInApplication(env,locale ,searchFilter, dnMatchfilter,false);
          if (toCache == null) {
              toCache=group_hash;
          } else {
              // User and group maps share one key space, so if the same identity appears in both,
              // the group's role list replaces the user's.
              toCache.putAll(group_hash) ;
          }
      }
      return toCache;
  }

  

  public ArrayList getParentRolesForDN(Map env,String userDN, boolean fillRoleTree)
          throws CSSCommunicationException, CSSException {
      Locale locale = CSSI18nUtility.getLocale(env);
      ArrayList parentRoles;
      CSSDirContext ctx = null;
      HashMap filterMap=new HashMap();
      // Matches role entries whose unique member attribute equals the given DN, which gives the
      // direct parent roles only.
      filterMap.put(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,userDN);
      String searchFilter=constructSearchFilter(filterMap,getRoleObjectclass());
      parentRoles=new ArrayList();
      try {
          // Direct parent roles are searched under the user URL, while the ancestor walk below
          // opens its own context on the role URL.
          ctx = helper.getURLContext(env, 2, getProperty(USER_URL_KEY));
          
          parentRoles=findRoleMemberEntries(ctx,searchFilter,locale);
          if(fillRoleTree){
              // Ancestors are merged after the direct roles, using a separate connection.
              parentRoles = addAllUnique(parentRoles, getRoleParentTreeForMemberDNs(env,parentRoles));
          }
          
      } finally {
          closeConnection(ctx);
      }
      
      return parentRoles;
  }

  
  
  /**
   * @param env
   * @param memberIdentities
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentRolesForMemberDNs(Map env,ArrayList  memberIdentities)
  throws CSSCommunicationException, CSSException {
      CSSDirContext ctx=null;
      ArrayList roleDns=new ArrayList();
      
      try {
          // The context is owned and closed here. The overloads taking a ctx leave closing it to
          // the caller.
          ctx = helper.getURLContext(env, 1, getProperty(ROLE_URL_KEY));
          roleDns=getParentForMemberDNs(env,ctx,memberIdentities);
          
      } finally {
          closeConnection(ctx);
      }
      
      return roleDns;
  }

  
  /**
   * @param env
   * @param ctx
   * @param memberIdentities
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentRolesForMemberDNs(Map env,CSSDirContext ctx, ArrayList memberIdentities)
  throws CSSCommunicationException, CSSException {
      int batchsize = getInteralQueryBatchSize();
      int start = 0,end;
      int max = memberIdentities.size();
      int length = 0;
      StringBuffer filter;
      Locale locale = CSSI18nUtility.getLocale(env);
      ArrayList roleDns=new ArrayList();
      ArrayList tempArr=new ArrayList();
      String memberDn;
      while (max > 0) {
          // The batch size must be positive or length stays 0 and the loop never advances.
          // Example: 250 identities with a batch size of 100 are searched as 100, 100 and 50.
          length = (max < batchsize)?max:batchsize;
          end = start + length ;
          filter=new StringBuffer("(|");
          // The batch becomes one OR filter, e.g. "(|(A=dn1)(A=dn2))" where A is the value of
          // ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY. Identities whose DN resolves to null are left out.
          for(int i=start; i < end; i++) {
              memberDn=getDNFromIdentity(env,(String)memberIdentities.get(i));
              if(null!=memberDn)
                  filter.append("(").append(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY).append("=").append(memberDn).append(")");
          }
          // If no identity in the batch resolved to a DN, the filter is still "(|" and no search
          // is issued, which avoids sending an empty OR term.
          if(!filter.toString().equals("(|")){
              filter.append(")");
              HashMap filterMap=new HashMap();
              filterMap.put("##FILTER##", filter.toString());
              String searchFilter=constructSearchFilter(filterMap,getRoleObjectclass());
              tempArr=findRoleMemberEntries(ctx,searchFilter,locale);
              roleDns=addAllUnique(roleDns,tempArr);
          }
          start += length ;
          max -= length ;
      }
      return roleDns;
  }

  
  /**
   * @param env
   * @param ctx
   * @param memberIdentities
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentRoleTreeForMemberDNs(Map env,CSSDirContext ctx, ArrayList memberIdentities)
  throws CSSCommunicationException, CSSException {
      ArrayList roleDns=getParentRolesForMemberDNs(env,ctx,memberIdentities);
      ArrayList tempRoleDns;
      roleDns=refineList(memberIdentities,roleDns);
      int i=roleDns.size();
      if(i<1) return roleDns;
      // Role entries found in the previous step are fed back as member identities, so whatever
      // findRoleMemberEntries returns must be accepted by getDNFromIdentity.
      tempRoleDns=getParentRolesForMemberDNs(env,ctx,roleDns);
      tempRoleDns=refineList(roleDns,tempRoleDns);
      roleDns.addAll(tempRoleDns);
      i=tempRoleDns.size();
      // Each round asks for the parents of every role gathered so far and stops only when
      // refineList leaves nothing new, so the loop ends only if refineList drops entries already
      // present in roleDns.
      while(i>0){
          tempRoleDns=getParentRolesForMemberDNs(env,ctx,roleDns);
          tempRoleDns=refineList(roleDns,tempRoleDns);
          roleDns.addAll(tempRoleDns);
          i=tempRoleDns.size();
      }
      return roleDns;
  }

  
  /**
   * Gets the product types ("code-version") of the applications in a project.
   *
   * @param env
   * @param opPrincipal
   * @param projectName
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public String[] getProductTypesInProject(Map env,
                                           CSSPrincipalIF opPrincipal,
                                           String projectName)
          throws CSSCommunicationException, CSSException {
      CSSApplicationInstance[] applications = getApplicationsByProject(env, projectName);
      String[] productTypes = new String[applications.length];
      for(int i=0; i<applications.length; i++) {
          // Builds the "code-version" form, e.g. code ABC and version 1.0 give "ABC-1.0". A null
          // part appears as "null".
          productTypes[i] = applications[i].getProductCode() + "-" + applications[i].getProductVersion();
      }
      return productTypes;
  }

  
  /**
   * Gets the project to which an application belongs.
   *
   * @param env
   * @param opPrincipal
   * @param appName
   * @return the project id, or null if the application is not found
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  @Override
  public String getProjectForApplication(Map env,
                                         CSSPrincipalIF opPrincipal,
                                         String appName)
          throws CSSCommunicationException, CSSException {
      // preProcess runs before timing starts, so its exceptions are not recorded by exitMethod.
      preProcess(env, opPrincipal);
      long startTime = 0;
      String jmethod = "Successfully got project for application:"+appName;
      try{
          startTime  = CSSLogger.entryMethod(new Object[]{env, opPrincipal, appName});
          CSSApplicationInstance application = getApplicationInstance(env, appName, new Locale(getLanguage(env), ""));
          // Returns null, not an error, when the application is not found.
          if(application == null) return null;
          return application.getProjectId();
      }catch(CSSException cse){
          jmethod = "Failed to get project for application:"+appName;
          throw cse;
      }finally{
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }

  
  
  
  /**
   * @param env
   * @param memberIdentities
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getRoleParentTreeForMemberDNs(Map env,ArrayList  memberIdentities)
  throws CSSCommunicationException, CSSException {
      ArrayList roleDns=new ArrayList();
      
      CSSDirContext ctx = null;
      
      try {
          // Opens and closes its own role-URL context around the whole tree walk.
          ctx = helper.getURLContext(env, 1, getProperty(ROLE_URL_KEY));
          roleDns=getParentRoleTreeForMemberDNs(env,ctx,memberIdentities);
          
      } finally {
          closeConnection(ctx);
      }
      
      return roleDns;
  }

  
  
  /**
   * @param env
   * @param ctx
   * @param locale
   * @param memberIdentities
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getRoleRelationShipsForMemberDNs(Map env,CSSDirContext ctx, Locale locale,ArrayList  memberIdentities)
  throws CSSCommunicationException, CSSException {
      int batchsize = getInteralQueryBatchSize();
      int start = 0,end;
      int max = memberIdentities.size();
      int length = 0;
      StringBuffer filter;
      ArrayList roleDns=new ArrayList();
      ArrayList tempArr=new ArrayList();
      String memberDn;
      try {
          while (max > 0) {
              length = (max < batchsize)?max:batchsize;
              end = start + length ;
              filter=new StringBuffer("(|");
              for(int i=start; i < end; i++) {
                  // Unlike the role search, every identity is appended without a null check, so
                  // each batch always produces a non-empty OR filter on the relationship member
                  // attribute.
                  memberDn=CSSIdentityHelper.getId(locale,(String)memberIdentities.get(i));
                  filter.append("(").append(ROLE_MEMBER_ATTRIBUTE_KEY).append("=").append(memberDn).append(")");
              }
              filter.append(")");
              HashMap filterMap=new HashMap();
              filterMap.put("##FILTER##", filter.toString());
              String searchFilter=constructSearchFilter(filterMap,getRoleRelationshipObjectclass());
              tempArr=findRoleRelationShipEntries(ctx,searchFilter,locale);
              roleDns=addAllUnique(roleDns,tempArr);
              start += length ;
              max -= length ;
          }
      }catch (Throwable t) {
          throw t;
      }
      
      return roleDns;
  }

  
  
  
  /**
   * Gets the roles in the authoritative provider.
   *
   * @param env Properties about the calling environment such as the locale.
   * @param opPrincipal Object representing the user executing this method
   * @param appName The name of the application
   * @param filter The name of the role for which you are searching
   * @param type
   * @return CSSRoleIF[] An array of roles that match the filter
   * @throws CSSCommunicationException Will be thrown if connections to the
   *         native provider cannot be made. It will also have chained
   *         exception thrown by the connections.
   * @throws CSSException All other error conditions.
   */
  @Override
  public CSSRoleIF[] getRoles(Map env, 
                              CSSPrincipalIF opPrincipal, 
                              String filter,
                              String type,
                              String appName)
          throws CSSCommunicationException, CSSException {
      preProcess(env, opPrincipal);
      long startTime = 0;
      String jmethod = "Successfully got roles for application:"+appName;
      try{
          startTime = CSSLogger.entryMethod(new Object[]{env, opPrincipal, filter, type, appName});
          // The trimmed filter is used by both branches. An empty one becomes "*" only in the
          // "hyperion.none" branch.
          filter=filter.trim();
          // Any application name except "hyperion.none" is scoped to that application.
          // "hyperion.none" searches all role entries.
          if(!"hyperion.none".equals(appName)) {
              return getRolesByApplication(env,opPrincipal,appName,filter,type);
          } else {
              if(filter == null || filter.equals("")){
                  filter="*";
              }
              HashMap filterMap=new HashMap();
              filterMap.put("##FILTER##", getLocalizedRoleFilter(env, filter));
              String searchFilter = constructSearchFilter(filterMap,getRoleObjectclass());
              return getRoles(env,searchFilter);
          }
      }catch (CSSException e) {
          jmethod = "Failed to get roles for application:"+appName;
          throw e;
      }finally{
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }

  
  /**
   * Gets the roles in the authoritative provider.
   *
   * @param env Properties about the calling environment such as the locale.
   * @param opPrincipal Object representing the user executing this method
   * @param filter Role search filter representing the various search criteria
   * @return CSSRoleIF[] An array of roles that match the filter
   * @throws CSSCommunicationException Will be thrown if connections to the
   *         native provider cannot be made. It will also have chained
   *         exception thrown by the connections.
   * @throws CSSException All other error conditions.
   */
  @Override
  public CSSRoleIF[] getRoles(Map env, 
                              CSSPrincipalIF opPrincipal, 
                              RoleSearchFilter filter)
          throws CSSAuthorizationException,CSSCommunicationException, CSSException {
      preProcess(env, opPrincipal);
      long startTime = 0;
      String jmethod = "Successfully got roles";
      try{
          startTime  = CSSLogger.entryMethod(new Object[]{env, opPrincipal, filter});
          if(opPrincipal == null){
              throw new CSSIllegalArgumentException(32L, 
                      1108L,
                      new String[]{"error.css.arg.principal"});
          }
          
          HashMap emptyMap = new HashMap();
          HashMap filterMap = null;
          String searchFilter = "";
          
          filterMap=constructRoleFilterMap(filter);
          Iterator iter = filterMap.keySet().iterator();
          HashMap roleFilterMap= new HashMap();
          // Every non-null value writes the same ##FILTER## entry built from the whole map. If
          // filterMap is empty, no ##FILTER## term is passed at all.
          while(iter.hasNext()){
              Object key = iter.next();
              String value = filterMap.get(key).toString();
              if(value!=null)
                  roleFilterMap.put("##FILTER##", getLocalizedRoleFilter(env, filterMap));
          }
          searchFilter=constructSearchFilter(roleFilterMap,getRoleObjectclass());
          return getRoles(env,searchFilter);
      }catch(CSSException e){
          jmethod = "Failed to get roles";
          throw e;
      }finally{
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }

  
  
  
  /**
   * Gets the roles in provider.
   *
   * @param env Properties about the calling environment such as the locale.
   * @param opPrincipal Object representing the user executing this method.
   * @param appName The name of the application for which you want to search.
   * @param roleFilter The name of the role that you wish to search for.
   * @param type
   * @return CSSRoleIF[] An array of roles that match the filter.
   * @throws CSSCommunicationException Will be thrown if connections to the
   *         native provider cannot be made. It will also have chained
   *         exception thrown by the connections.
   * @throws CSSException All other error conditions.
   */
  @Override
  public CSSRoleIF[] getRolesByApplication(Map env,
                                           CSSPrincipalIF opPrincipal,
                                           String appName,
                                           String roleFilter,
                                           String type)
          throws CSSCommunicationException, CSSException {
      preProcess(env, opPrincipal);
      Locale locale = new Locale(getLanguage(env), "");
      CSSDirContext ctx = null;
      long startTime = 0;
      String jmethod = "Successfully got roles by application:"+appName;
      try{
          startTime  = CSSLogger.entryMethod(new Object[]{env, opPrincipal, appName, roleFilter, type});
          CSSApplicationInstance cssApp = getApplicationInstance(env, appName, locale);
          HashMap filterMap=new HashMap();
          filterMap.put("##FILTER##", getLocalizedRoleFilter(env, roleFilter));
          
          // Roles are limited to the application's product code and version, not to the
          // application instance.
          filterMap.put("cssProductCode", cssApp.getProductCode());
          filterMap.put("cssVersion", cssApp.getProductVersion());
          String searchFilter=constructSearchFilter(filterMap,getRoleObjectclass());
          
          String appUrl="ou"+"="+cssApp.getProductCode()+","+getProperty(ROLE_URL_KEY);
          try{
              ctx = helper.getURLContext(env, 1, getProperty(ROLE_URL_KEY));
              return createRoleInfo(ctx, findEntries(ctx, searchFilter, getRoleAttributeNames()),env);
          } catch (CSSCommunicationException cce) {
              throw cce;
          } catch (CSSException e) {
              // A missing entry under the role URL means there are no roles, so it yields an empty
              // array instead of an error.
              if(e.getRootCause() instanceof NameNotFoundException)
                  return new CSSRoleIF[0];
              else
                  throw e ;
          }
      }catch(CSSException cse){
          jmethod = "Failed to get roles by application:"+appName;
          throw cse;
      }finally {
          closeConnection(ctx);
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }

  
  
  
  /**
   * Gets the roles in provider for the given product type.
   *
   * @param env
   * @param opPrincipal
   * @param prodType
   * @param roleFilter
   * @param type
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  @Override
  public CSSRoleIF[] getRolesByProductType(Map env,
                                           CSSPrincipalIF opPrincipal,
                                           String prodType,
                                           String roleFilter, 
                                           String type)
          throws CSSCommunicationException, CSSException {
      preProcess(env, opPrincipal);
      long startTime = 0;
      String jmethod = "Successfully got roles by product type. Product Type:"+prodType;
      try{
          startTime  = CSSLogger.entryMethod(new Object[]{env, opPrincipal,prodType, roleFilter, type});
          String searchFilter = null;
          
          
          HashMap filterMap=new HashMap();
          
          if(roleFilter == null || roleFilter.equals("")){
              roleFilter="*";
          }
          filterMap.put("##FILTER##", getLocalizedRoleFilter(env, roleFilter));
          if(prodType == null || prodType.equals("")){
              prodType = "*";
          }
          // A wildcard product type only sets the product code attribute to "*" and adds no
          // version term. Otherwise index 0 is the code and index 1 is the version.
          if("*".equals(prodType)){
              // The product code attribute name comes from a property here, while other searches
              // use the literal "cssProductCode".
              filterMap.put(getProperty(ROLE_PRODUCT_CODE_ATTRIBUTE_KEY), prodType);
          }else{
              String[] codeAndVersion = CSSHyperionProductCode.getCodeAndVersionFromProductType(env, prodType);
              
              filterMap.put("cssVersion", codeAndVersion[1]);
              filterMap.put(getProperty(ROLE_PRODUCT_CODE_ATTRIBUTE_KEY), codeAndVersion[0]);
          }
          
          searchFilter=constructSearchFilter(filterMap,getRoleObjectclass());
          return getRoles(env,searchFilter);
      }catch(CSSException cse){
          jmethod = "Failed to get roles by product type. Product Type:"+prodType;
          throw cse;
      }finally{
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }

  
  /**
   * @param env
   * @param ctx
   * @param opPrincipal
   * @param cssApp
   * @return
   * @throws CSSCommunicationException
   * @throws CSSAuthorizationException
   * @throws CSSException
   */
  protected String[] getRolesForApplication(Map env, 
                                            CSSDirContext ctx,
                                            CSSPrincipalIF opPrincipal,
                                            CSSApplicationInstance cssApp)
          throws CSSCommunicationException, CSSAuthorizationException, CSSException {
      HashMap filterMap=new HashMap();
      String prodCode= cssApp.getProductCode();
      // A null product code or version leaves that term out, which widens the search to roles of
      // any code or version.
      if(prodCode!=null) filterMap.put("cssProductCode", prodCode);
      String prodVersion= cssApp.getProductVersion();
      if(prodVersion!=null) filterMap.put("cssVersion", prodVersion);
      String searchFilter=constructSearchFilter(filterMap,getRoleObjectclass());
      return createDNArray(ctx, findEntries(ctx, searchFilter, getRoleRelationAttributeNames()),env);
  }

  
  
  
  /**
   * Retrieves all the roles of a group in a application.
   *
   * @param env Properties about the calling environment such as the locale.
   * @param opPrincipal Object representing the user executing this method.
   * @param deploymentGroup The name of the group you wish to find roles for.
   * @param appName The name of the application to which the roles belong.
   * @param includeParentGroups If true, will include all roles for the group's ancestors.
   * @return String[] The roles.
   * @throws CSSCommunicationException Will be thrown if connections to the
   *         native provider cannot be made. It will also have chained
   *         exception thrown by the connections.
   * @throws CSSException All other error conditions.
   */
  @Override
  public String[] getRolesForGroupInApplication(Map env, 
                                                CSSPrincipalIF opPrincipal,
                                                String deploymentGroup, 
                                                String appName,
                                                boolean includeParentGroups)
          throws CSSCommunicationException, CSSException {
      preProcess(env, opPrincipal);
      long startTime = 0;
      String jmethod = "Successfully got roles for group in app:"+appName;
      try{
          startTime  = CSSLogger.entryMethod(new Object[]{env, opPrincipal, deploymentGroup, appName});
          
          Locale locale = new Locale(getLanguage(env), "");
          CSSApplicationInstance application = getApplicationInstance(env, appName, locale);
          // toArray with a zero-length array allocates a String array of the list's size.
          return (String[])getRolesForGroupInApplicationAsList(env,
                                                               opPrincipal,
                                                               deploymentGroup,
                                                               application,
                                                               includeParentGroups).toArray(EMPTY_STRING_ARRAY);
      }catch(CSSException cse){
          jmethod = "Failed to get roles for group in app:"+appName;
          throw cse;
      }finally{
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }

  
  /**
   * Retrieves all the roles of a group in a application.
   *
   * @param env Properties about the calling environment such as the locale.
   * @param opPrincipal Object representing the user executing this method.
   * @param deploymentGroup The name of the group you wish to find roles for.
   * @param application App for which you want to search.
   * @param includeParentGroups If true, will include roles for groups to which this belongs
   * @return List A list of roles.
   * @throws CSSCommunicationException Will be thrown if connections to the
   *     native provider cannot be made. It will also have chained
   *     exception thrown by the connections.
   * @throws CSSException All other error conditions.
   */
  public ArrayList getRolesForGroupInApplicationAsList(Map env,
                                                       CSSPrincipalIF opPrincipal,
                                                       String deploymentGroup,
                                                       CSSApplicationInstance application,
                                                       boolean includeParentGroups)
          throws CSSCommunicationException, CSSException {
      // Only the presence of the key matters: any value, even "false", switches non-application
      // roles off, and likewise "noHubRoles" switches hub roles off.
      boolean includeNonApplicationRoles = env.get("applicationRolesOnly") == null;
      boolean includeHubRoles = env.get("noHubRoles") == null;
      CSSGroupIF group = getCSSAPIF().getGroupByIdentity(env, opPrincipal, deploymentGroup);
      String[] parentGroups = null;
      if(includeParentGroups){
          // parentGroups stays null when parent groups are not requested.
          parentGroups = group.getParentGroups(opPrincipal, true);
      }
      return getRolesForGroupInApplicationAsList(env,
                                                 opPrincipal,
                                                 deploymentGroup,
                                                 parentGroups,
                                                 application,
                                                 includeParentGroups,
                                                 includeNonApplicationRoles,
                                                 includeHubRoles);
  }

  
    /**
     * This method returns the roles of an external or native group in an application, optionally
     * including the roles of the given groups and the full tree of each role.
     */
    public ArrayList getRolesForGroupInApplicationAsList(Map options, CSSPrincipalIF principal,
      String extIdentity, String[] groups, CSSApplicationInstance appln,
      boolean groupTree, boolean roleTree, boolean hubRoles)
      throws CSSCommunicationException, CSSException
    {
      
      CSSDirContext jndiCtx = null;
      Locale locale  = new Locale(getLanguage(options));
      
      // convert external group, if needed
      String nativeExtGroup = null ;
      String providerType = CSSIdentityHelper.getProviderType(locale, extIdentity);
      // A non-native identity is first mapped to its native counterpart, found by its escaped
      // cssIdentity under the external groups. If no match is found, only the group ids are looked
      // up.
      if ( ! providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
      {
        String filter;
        HashMap attrVal = new HashMap();
        attrVal.put("cssIdentity",LDAPHelper.checkForRestrictedCharsInFilter(extIdentity,PROVIDER_VENDOR));
        filter = constructSearchFilter(attrVal,getExternalGroupObjectclass());
        String searchCtx = "ou=Groups,ou=External";
        CSSLogger.debug("Find entries using filter : " + filter);
        nativeExtGroup = getNativeIdForExtId(options, filter, searchCtx, false);
      }  else {
        nativeExtGroup = extIdentity;
      }
      
      ArrayList roles = null;
      // if no groups or explicit group's roles only fetch
      ArrayList lookupList = null;
      if (groupTree) {
        lookupList = getNativeIdsForGroupIds(options, groups);
      } else {
        // Without group lookup, the list holds only the caller's own identity, and at most one
        // more entry.
        lookupList = new ArrayList(2);
      }
      // addUnique keeps the lookup list free of duplicates when the identity is already among the
      // group ids.
      if (nativeExtGroup != null) {
        addUnique(lookupList, nativeExtGroup);
      }
      
      // The role relationships live under the application's project. For example, id "App1" and
      // project "P1" give "ou=RoleRelationships,cn=App1,ou=P1,ou=Projects".
      String roleRelDn = "ou=RoleRelationships,cn=" +
        LDAPHelper.checkForRestrictedCharsInConfigFilter(appln.getId(), "", false) + ",ou=" + appln.getProjectId() +
        ",ou=Projects";
      try {
        jndiCtx = helper.getURLContext(options, 1, roleRelDn);
        
        // retrieve the list of role DN for the given DN
        roles = getRoleRelationShipsForMemberDNs(options, jndiCtx, locale, lookupList);
      } finally {
        closeConnection(jndiCtx);
      }
      // Each role found gets its whole member tree appended, without duplicates.
      if (roleTree) {
        String roleDN;
        // the list grows while child roles are added, so its size is read on every pass
        for (int i = 0; i < roles.size(); i++) {
          roleDN = (String) roles.get(i);
          // addAllUnique returns the list to keep using, so roles is reassigned on each pass.
          roles = addAllUnique(roles, getRoleTree(options, roleDN, true));
        }
      }
      return roles;
    }

    
  // Provisioning methods
  // CSSUserManagerIF Methods
  
  /**
   *  This method returns a list of roles for a given user in an application. The method retrieves all the roles as flat list. For example consider
   *  the following scenario:
   *
   * <OL>
   * <LI>Create a role "Manager" say AR1</LI>
   * <LI>Create another role "Sales Manager" say AR2 and make AR1 a child of AR2.</LI>
   * <LI>Assign AR1 to user user1. Assign AR2 to a group group1.</LI>
   * <LI>If user1 is a member of group group1.</LI>
   * <LI>If you invoke this method with the user instance for user1 then, the roles returned would be [AR1, AR2]</LI>
   * </OL>
   *
   *  The following options are read:
   *  <ul>
   *  <li>applicationRolesOnly - when present, the roles of group 611 are not looked up and,
   *  without group lookup, child roles are not added.</li>
   *  <li>noHubRoles - when present, the roles assigned in the HUB application are not added.</li>
   *  </ul>
   *
   * @param options Optional.  A map containing options specific to the implementation. The details of each key=value pair depends on the individual implementations of different providers.
   * @param principal The principal on whose behalf the lookup is done.
   * @param userIdentity The user whose roles are to be fetched.
   * @param appName The application for which the roles are seen.
   * @param groupTree Determines if the roles for the user are to be returned by taking groups(membership) into account or not.
   * @return String[] An array of roles for the specified user in the application
   * @exception CSSCommunicationException Thrown in case the provider is unavailable
   * @exception CSSException Thrown in case of any other errors in fetching the roles
   */
  @Override
  public String[] getRolesForUserInApplication(Map options, CSSPrincipalIF principal,
      String userIdentity, String appName, boolean groupTree)
      throws CSSCommunicationException, CSSException
  {
    preProcess(options,principal);

    long methodStartTime = 0L;
    // The message is replaced only on CSSException, so the exit log reports the outcome of the
    // call.
    String message = "Successfully got roles for user in app:" + appName;
    try {
      methodStartTime = CSSLogger.entryMethod(new Object[] { options, principal, userIdentity, appName, new Boolean(groupTree)});

      return (String[]) getRolesForUserInApplicationAsList(options, principal, userIdentity,
          getApplicationInstance(options, appName, new Locale(getLanguage(options))), groupTree).toArray(
          EMPTY_STRING_ARRAY);
    } catch (CSSException _ce) {
      message = "Failed to get roles for user in app:" + appName;
      throw _ce;
    } finally {
      CSSLogger.exitMethod(message, methodStartTime);
    }
  }

  public ArrayList getRolesForUserInApplicationAsList(Map options, CSSPrincipalIF principal,
      String userIdentity, CSSApplicationInstance appln, boolean groupTree)
      throws CSSCommunicationException, CSSException
  {
    // The options are tested only for presence, so any value turns the flag off, even "false". A
    // map holding "applicationRolesOnly" therefore skips group 611 and the child-role walk.
    boolean applicationRolesOnly = true;
    if (options.get("applicationRolesOnly") != null) {
      applicationRolesOnly = false;
    }
    boolean hubRoles = true;
    if (options.get("noHubRoles") != null) {
      hubRoles = false;
    }
    // The user is read even when groupTree is unset, but its groups are fetched only when they are
    // needed.
    CSSUserIF user = getCSSAPIF().getUserByIdentity(options,principal,userIdentity);
    String[] groups = null;
    if (groupTree) {
      // get user's groups using the CSS api
      groups = user.getGroupsList(principal, true);
    }
    return getRolesForUserInApplicationAsList(options, principal, userIdentity, groups, appln,
        groupTree, applicationRolesOnly, hubRoles);
  }

  public ArrayList getRolesForUserInApplicationAsList(Map options, CSSPrincipalIF principal,
      String userIdentity, String[] groupIdentities, CSSApplicationInstance appln,
      boolean groupTree, boolean applicationRolesOnly, boolean hubRoles)
      throws CSSCommunicationException, CSSException
  {
    Locale locale = new Locale(getLanguage(options));
    CSSDirContext jndiCtx = null;
    CSSDirContext jndiCtxHub = null;
    String applicationId = appln.getId();

    // convert user, if needed
    String nativeExtUser = null ;
    String providerType = CSSIdentityHelper.getProviderType(locale, userIdentity);
    if ( ! providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
    {
      String filter;
      HashMap attrVal = new HashMap();
      attrVal.put("cssIdentity",LDAPHelper.checkForRestrictedCharsInFilter(userIdentity,PROVIDER_VENDOR));
      filter = constructSearchFilter(attrVal,getExternalUserObjectclass());
      String searchCtx = "ou=People,ou=External";
      nativeExtUser = getNativeIdForExtId(options, filter, searchCtx, true) ;
    } else {
      nativeExtUser = userIdentity;
    }


    ArrayList roles = null;
    // if no groups or explicit group's roles only fetch
    ArrayList lookupList = null;
    if (groupTree) {
      lookupList = getNativeIdsForGroupIds(options, groupIdentities);
    } else {
      lookupList = new ArrayList(2);
    }
    if (nativeExtUser != null) {
      addUnique(lookupList, nativeExtUser);
    }
    if (groupTree) {
      if (applicationRolesOnly) {
        // The roles of group 611 are looked up together with the user's own roles and group roles,
        // but only when groups are taken into account.
        addUnique(lookupList, "native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
      }
    }
    String roleRelDn = "ou=RoleRelationships,cn=" +
      LDAPHelper.checkForRestrictedCharsInConfigFilter(applicationId, "", false) + ",ou=" + appln.getProjectId() +
      ",ou=Projects";
    try {
      jndiCtx = helper.getURLContext(options, 1, roleRelDn);
      // retrieve the list of role DN for the given DN
      roles = getRoleRelationShipsForMemberDNs(options, jndiCtx, locale, lookupList);


      // Add hub roles
      if (hubRoles && groupTree) {
        // Hub relationships are read only when the application is not HUB:1111 itself, so the same
        // entries are not looked up twice.
        if (!"HUB:1111".equals(applicationId)) {
          roleRelDn = "ou=RoleRelationships,cn=HUB:1111,ou=HUB,ou=Projects ";
          jndiCtxHub = helper.getURLContext(options, 1, roleRelDn);
          // retrieve the list of role DN for the given DN
          roles = addAllUnique(roles, getRoleRelationShipsForMemberDNs(options, jndiCtxHub, locale, lookupList));
        }
      }

    } finally {
      closeConnection(jndiCtx);
      closeConnection(jndiCtxHub);
    }
    if (groupTree) {
      // Flatten out Roles
      CSSNodeIF[] thisLevelRoleNodes = null;
      CSSNodeImpl[] allAvailableRoleNodes = null;
      ArrayList allfoundNodes = null;
      CSSDirContext jndiCtxrole = null;
      NamingEnumeration results = null;


      try {
        Hashtable env = new Hashtable(5, 0.75f);
        env.put("java.naming.language",getLanguage(options));
        jndiCtxrole = (CSSDirContext)helper.getURLContext(options, 1, getProperty(ROLE_URL_KEY));
        results = getTreeRoleAttributes(options, jndiCtxrole);
        allAvailableRoleNodes = createRoleNodeTreeInfo(options, jndiCtxrole, results);

        allfoundNodes = new ArrayList();
        // Only role identities that match a node from the full role search take part in the
        // flattening. Unmatched identities stay in roles but get no descendants.
        for (int i = 0; i < roles.size(); i++) {
          for (int j = 0; j < allAvailableRoleNodes.length; j++) {
            String roleIdentity = (String) roles.get(i);
            CSSNodeIF roleNode = allAvailableRoleNodes[j];
            if (roleIdentity.equals(roleNode.getIdentity())) {
              if (!allfoundNodes.contains(roleNode)) {
                allfoundNodes.add(roleNode);
              }
            }
          }
        }
        thisLevelRoleNodes = (CSSNodeIF[]) allfoundNodes.toArray(CSSNodeImpl.EMPTY_CSSNODEIF_ARRAY);
        allfoundNodes = new ArrayList();
        NativeHelper.buildRoleNodeLists(thisLevelRoleNodes, allfoundNodes);

        // The descendants of the found roles are appended after the directly found roles, and
        // duplicates are left out.
        roles = addAllUnique(roles, allfoundNodes);
      } finally {
        closeConnection(jndiCtxrole);
      }
    } else {
      // don't group tree - get role tree
      if (applicationRolesOnly) {
        String roleDN;
        // the list grows while child roles are added, so its size is read on every pass
        for (int i = 0; i < roles.size(); i++) {
          roleDN = (String) roles.get(i);
          roles = addAllUnique(roles, getRoleTree(options, roleDN, true));
        }
      }
    }
    return roles;
  }

  /**
   * Searches all roles under the given context, returning their cn and member attributes.
   */
  private NamingEnumeration getTreeRoleAttributes(Map options, CSSDirContext jndiCtx)
      throws CSSCommunicationException, CSSException
  {
    String[] attrList = {"cn" ,ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY};
    HashMap attrVal = new HashMap();
    // A cn of "*" matches every role object that has a cn. Only cn and the member attribute are
    // returned.
    attrVal.put("cn" ,"*");
    
    String filter = constructSearchFilter(attrVal,getRoleObjectclass());
    CSSLogger.debug("Finding entries using filter : " + filter);
    return findEntries(jndiCtx, filter, attrList);
  }

  /*
   * create a tree containing the roles and its children
   */
  private CSSNodeImpl[] createRoleNodeTreeInfo(Map options, CSSDirContext jndiCtx, NamingEnumeration results)
      throws CSSCommunicationException, CSSException
  {
    HashMap htCache = new HashMap(5000);
    try {
      if (results == null) {
        // A null search result gives an empty array rather than null.
        return new CSSNodeImpl[0];
      }
      String nativeDN = jndiCtx.getNameInNamespace();
      String[] memberAttr = {ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY};
      String key = getProperty(IDENTITY_ATTRIBUTE_KEY).toUpperCase();
      CSSSearchResult sr = null;
      ArrayList alTemp = new ArrayList();
      String identity;
      while (results.hasMoreElements()) {
        sr = (CSSSearchResult) results.nextElement();
        alTemp.add(sr);
      }
      CSSNodeImpl rootNode;
      // Every role node is created in a first pass, so the linking pass below can find any parent
      // regardless of the order the search returned them in. The results are copied into alTemp
      // because the enumeration can be read only once.
      for (int i = 0, iSize = alTemp.size(); i < iSize; i++) {
        sr = (CSSSearchResult) alTemp.get(i);
        identity = sr.getName();
        identity = "native://" + key + "=" + identity + "," + nativeDN + "?ROLE";
        rootNode = new CSSNodeImpl(identity);
        rootNode.setType("ROLE");
        htCache.put(identity, rootNode);
      }

      // For each cached role node set its name and description
      // and add it as a child of every role listed in its member attribute
      String mynextlevelDN = null;
      for (int i = 0, iSize = alTemp.size(); i < iSize; i++) {
        sr = (CSSSearchResult) alTemp.get(i);
        identity = sr.getName();
        identity = "native://" + key + "=" + identity + "," + nativeDN + "?ROLE";
        if (!htCache.containsKey(identity))
          continue;
        rootNode = (CSSNodeImpl) htCache.get(identity);
        CSSAttributes attrs = sr.getAttributes();
        if (attrs == null)
          continue;

        CSSAttribute attr = attrs.get(getProperty(ROLENAME_ATTRIBUTE_KEY));
        if ( ! attr.isNull() )
        {
          String rolename = (String)attr.get();
          rootNode.setName(rolename);
        }
        attr = attrs.get(getProperty(ROLE_DESC_ATTRIBUTE_KEY));
        if ( ! attr.isNull() )
        {
          String roledesc = (String)attr.get();
          rootNode.setDescription(roledesc);
        }

        for (int z = 0; z < memberAttr.length; z++) {
          attr = attrs.get(memberAttr[z]);

          if (! attr.isNull())
          {
            NamingEnumeration roleMembers = attr.getAll();
            while (roleMembers.hasMoreElements()) {
              String memberDN = (String) roleMembers.nextElement();
              if (memberDN == null)
                continue;
              Name parsedDN = getRDN(jndiCtx, memberDN);
              if (parsedDN == null) {
                continue;
              }
              mynextlevelDN = parsedDN.toString();
              // A member whose relative name is empty is skipped.
              if ("".equals(mynextlevelDN)) {
                continue;
              }
              mynextlevelDN = "native://" + key + "=" + mynextlevelDN + "," + nativeDN + "?ROLE";
              CSSNodeImpl parentNode = (CSSNodeImpl) htCache.get(mynextlevelDN);
              // Members that are not among the searched roles, such as users or groups, have no
              // cached node and are not linked.
              if (parentNode == null) {
                continue;
              }
              parentNode.addNextLevel(rootNode);
            }
          }
        }
      }
    } catch (CommunicationException e) {
      throw new CSSCommunicationException(30L, 1006L, e);
    } catch (Exception _odc_e) {
      throw new CSSException(30L, 6528L, _odc_e);
    }
    // The order of the returned nodes follows the HashMap, not the search order.
    return (CSSNodeImpl[]) (htCache.values()).toArray(new CSSNodeImpl[0]);
  }

  
  /** 
   *  This method returns the roles of a list of users in an application.
   *  For each user the direct roles are looked up and, when cumulativeRolesOnly is set,
   *  the roles of the user's groups and of group 611 together with their child roles are added.
   *
   * @param options Optional.  A map containing options specific to the implementation. The details of each key=value pair depends on the individual implementations of different providers.
   * @param _pal The principal used to read the users' groups.
   * @param _cssusers The users whose roles are to be fetched.
   * @param cumulativeRolesCache not used by this implementation
   * @param _cssappln The application for which the roles are seen. 
   * @param cumulativeRolesOnly Determines if the roles for the user are to be returned by taking groups(membership) into account or not.
   * @return Array of two ArrayLists. The first holds "loginName@providerName" once for each role
   * of that user, the second holds the roles in the same order.
   * @exception CSSCommunicationException Thrown in case the provider is unavailable
   * @exception CSSException Thrown in case of any other errors in fetching the roles
   */
  public ArrayList[] getRolesForUsersInApplicationAsList(Map options, CSSPrincipalIF _pal,
      ArrayList _cssusers, Map cumulativeRolesCache, CSSApplicationInstance _cssappln,
      boolean cumulativeRolesOnly)
      throws CSSCommunicationException, CSSException
  {
    // Index 0 holds login strings and index 1 holds roles. A null user list returns both lists
    // empty.
    ArrayList[] roleListList = new ArrayList[2];
    roleListList[0] = new ArrayList();
    roleListList[1] = new ArrayList();
    CSSDirContext jndiCtx = null;

    if (_cssusers == null) {
      return roleListList;
    }
    Locale locale  = new Locale(getLanguage(options));


    String roleRelDn = "ou=RoleRelationships,cn=" +
      _cssappln.getId() + ",ou=" + _cssappln.getProjectId() +
      ",ou=Projects";
    try {
      jndiCtx = helper.getURLContext(options, 1, roleRelDn);
      ArrayList roles = null;

      int userCount = _cssusers.size();

      for (int i1 = 0; i1 < userCount; i1++) {
        CSSUserIF cssuser = (CSSUserIF) _cssusers.get(i1);
        String userIdentity = cssuser.getIdentity();
        // convert user, if needed
        String nativeExtUser = null ;
        String providerType = CSSIdentityHelper.getProviderType(locale, userIdentity);
        if ( ! providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
        {
          String filter;
          HashMap attrVal = new HashMap();
          attrVal.put("cssIdentity",LDAPHelper.checkForRestrictedCharsInFilter(userIdentity,PROVIDER_VENDOR));
          filter = constructSearchFilter(attrVal,getExternalUserObjectclass());
          String searchCtx = "ou=People,ou=External";
          nativeExtUser = getNativeIdForExtId(options, filter, searchCtx, true) ;
        } else {
          nativeExtUser = userIdentity;
        }

        String[] referencedGroups = null;
        if (cumulativeRolesOnly) {
          // get user's groups using the CSS api
          referencedGroups = cssuser.getGroupsList(_pal, true);
        }
        // if no groups or explicit group's roles only fetch
        ArrayList lookupList = null ;
        if (cumulativeRolesOnly) {
          lookupList = getNativeIdsForGroupIds(options, referencedGroups);
        } else {
          lookupList = new ArrayList(2);
        }
        if (nativeExtUser != null) {
          addUnique(lookupList, nativeExtUser);
        }

        if (cumulativeRolesOnly) {
          addUnique(lookupList, "native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
        }

        roles = getRoleRelationShipsForMemberDNs(options, jndiCtx, locale, lookupList);

        // A null result ends the whole call at once, so only the users handled before this one are
        // in the returned lists.
        if (roles == null) {
          return roleListList;
        }

        int roleCount = roles.size();
        // Add roles to the array of roles
        if (cumulativeRolesOnly) {
          // The count is fixed before the loop, so only the roles found directly are expanded.
          // Their descendants already come complete from getRoleTree with all set.
          for (int i = 0; i < roleCount; i++) {
            roles = addAllUnique(roles, getRoleTree(options, (String) roles.get(i), true));
          }
        }

        roleCount = roles.size();
        String userLoginInfo = null;
        Map userInfo = cssuser.getUserInfo();
        if (userInfo != null) {
          // If the user info has no "hyperion.providerName" entry, string concatenation yields
          // "@null".
          userLoginInfo = "@" + userInfo.get("hyperion.providerName");
        }
        if (userLoginInfo == null) {
          userLoginInfo = "";
        }

        userLoginInfo = cssuser.getLoginName() + userLoginInfo;
        // The login string is added once per role so that both lists stay index-aligned. For
        // example, login "u1", provider "p1" and three roles give "u1@p1" three times in list 0
        // and the three roles in list 1.
        for (int i = 0; i < roleCount; i++) {
          roleListList[0].add(userLoginInfo);
        }
        roleListList[1].addAll(roles);
      }
      return roleListList;
    } finally {
      closeConnection(jndiCtx);
    }
  }

  public ArrayList getRoleTree(Map options, String role, boolean all) throws CSSException {
    Locale locale  = CSSI18nUtility.getLocale(options);
    CSSDirContext ctxt = null;
    ArrayList full = new ArrayList();
    try {
      ctxt = (CSSDirContext) helper.getURLContext(options, 1,
                                     getProperty(ROLE_URL_KEY));
      ArrayList nextLevel = getAttrValuesForIdentity(ctxt, role, locale, ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "ROLE");

      // With all unset, only the direct members of the role are returned and no further levels are
      // read.
      if (!all) {
        return nextLevel;
      }
      int iSize;
      String nextStr;
      // This is a breadth-first walk over role members, one level per pass. It stops when a level
      // yields nothing not already in full. For example, if A lists B and B lists C, then
      // getRoleTree(A) returns [B, C], and A itself is not included.
      while ((iSize = nextLevel.size()) > 0) {
        ArrayList nextNextLevel = new ArrayList();
        for (int i = 0; i < iSize; i++) {
          nextStr = (String) nextLevel.get(i);
          nextNextLevel = addAllUnique(nextNextLevel, getAttrValuesForIdentity(ctxt, nextStr, locale, ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "ROLE"));
        }
        ArrayList refinedLevel = refineList(full, nextNextLevel);
        // move nextlevel to full
        full.addAll(nextLevel);
        // continue with the members not collected yet
        nextLevel = refinedLevel;
      }

      return full;
    } finally {
      closeConnection(ctxt);
    }
  }

  /**
   * For each role relationship row, this method adds every listed member to applicationEntry and
   * attaches the row's role to that member's entry.
   */
  protected void contructAppEntry(Map options, NamingEnumeration searchResults,
      boolean lookupOnlyExtIds, Map roleCache, Map entityCache,
      CSSDirContext jndiCtx, CSSDirContext jndiCtxForMember,
      CSSAppEntryImpl applicationEntry, ArrayList masterList)
      throws CSSIllegalArgumentException, CommunicationException,
      NamingException, CSSException
  {
    Locale locale = CSSI18nUtility.getLocale(options);
    CSSAttribute roleDNAttr = null;
    CSSAttribute roleMemAttr = null;
    // Process each role and then based upon the lookup type.. get its ext ids
    // from the cache or else determine the type of the member and then do an
    // appropriate lookup
    if (searchResults != null) {
      while (searchResults.hasMoreElements()) {
        CSSAttributes attrs = ((CSSSearchResult)searchResults.nextElement()).getAttributes();
        roleDNAttr = attrs.get("cssRoleDN");
        if (roleDNAttr.isNull()) {
          continue;
        }
        String currDN = (String) roleDNAttr.get();
        roleMemAttr = attrs.get(ROLE_MEMBER_ATTRIBUTE_KEY);
        if (roleMemAttr.isNull()) {
          continue;
        }
        String memberDN = null;
        int iCount = roleMemAttr.size();
        for (int iTemp = 0; iTemp < iCount; iTemp++) {
          memberDN = (String) roleMemAttr.get(iTemp).toString();
          // Members that are not in masterList are ignored before any other check.
          if (!masterList.contains(memberDN)) {
            continue;
          }
          if (memberDN == null || memberDN.length() < 1) {
            continue;
          }
          // This placeholder member is never turned into an entry.
          if (memberDN.equals("cn=Nobody,dc=css,dc=hyperion,dc=com")) {
            continue;
          }
          boolean isUser = CSSUtils.matchFilter(this.getUserURL(), memberDN, locale, true);
          boolean isExternal = false;
          isExternal = CSSUtils.matchFilter("ou=External", memberDN, locale, true);
          boolean isActive = true;
          if (isUser) {
            // remove returns the component it takes out of the parsed name, and only that single
            // component is looked up relative to jndiCtxForMember.
            Name n = jndiCtxForMember.getNameParser("").parse(memberDN);
            String m = n.remove(n.size() - 1).toString();
            try {
              Attributes attMember = jndiCtxForMember.getAttributes(m);
              Attribute tempAtt = attMember.get(getProperty(USER_IS_ACTIVE_ATTRIBUTE));
              if (tempAtt == null) {
                // A user entry that lacks the active attribute fails the whole call instead of
                // skipping that member.
                throw new CSSException(30L, 1131L,
                                       new String[] {USER_IS_ACTIVE_ATTRIBUTE});
              }
              // Boolean.valueOf yields true only for "true" in any case, so any other stored value
              // marks the user inactive.
              isActive = Boolean.valueOf(tempAtt.get().toString()).booleanValue();
            } catch (NameNotFoundException _odce) {
              CSSLogger.debug("Member not found.  Continuing with other members. Detail: member "
                  + memberDN + " in context " + jndiCtxForMember.getNameInNamespace(), _odce);
            }
          }

          CSSEntryImpl tempEntryImpl = new CSSEntryImpl();
          tempEntryImpl.setActive(isActive);
          Object newMember = null;
          // With lookupOnlyExtIds, internal members get an identity built from their DN without
          // any lookup. External members are still fetched so their identity can be read.
          if (lookupOnlyExtIds && !isExternal) {
            tempEntryImpl.setEntryIdentity(CSSIdentityHelper.getIdentityString(
                locale, getProviderType(), getProperty(IDENTITY_ATTRIBUTE_KEY), memberDN, (isUser) ? "USER" : "GROUP"));
          } else {
            newMember = entityCache.get(memberDN);
            if (newMember == null) {
              try {
                newMember = getMemberByNativeDN(options, memberDN,
                    isUser, locale);
                if (newMember == null) {
                  // entity no longer exists; skip it
                  CSSLogger.debug(
                      "External or Internal Entity does not exist.  Continuing to process remaining entries.  memberdn="
                      + memberDN);
                  continue;
                }
                entityCache.put(memberDN, newMember);
              } catch (CSSCommunicationException _odce) {
                throw _odce;
              } catch (CSSException _cce) {
                // entity no longer exists; skip it
                CSSLogger.debug(
                    "Entity may not exist anymore.  Continuing to process remaining entries.  memberdn="
                    + memberDN + " detail=" + _cce.getMessage(), _cce);
                continue;
              }
            }

            if (lookupOnlyExtIds) {
              if (isUser) {
                tempEntryImpl.setEntryIdentity(((CSSUserIF) newMember).getIdentity());
              } else {
                tempEntryImpl.setEntryIdentity(((CSSGroupIF) newMember).getIdentity());
              }
            } else {
              tempEntryImpl = (isUser) ? new CSSEntryImpl((CSSUserIF) newMember)
                  : new CSSEntryImpl((CSSGroupIF) newMember);
            }
          }

          // The first entry stored for an identity is kept. Later rows reuse it, so the roles of
          // one member accumulate on a single entry.
          if (!applicationEntry.containsEntry(tempEntryImpl.getEntryIdentity())) {
            applicationEntry.addEntry(tempEntryImpl.getEntryIdentity(), tempEntryImpl);
          } else {
            tempEntryImpl = (CSSEntryImpl)applicationEntry.getEntry(tempEntryImpl.getEntryIdentity());
          }

          CSSRoleLWImpl roleLW = null;
          String cssRoleIdentity = CSSIdentityHelper.getIdentityString(locale,
              getProviderType(), getProperty(IDENTITY_ATTRIBUTE_KEY),
              currDN, "ROLE");
          // Only the role identity is needed here, so the role entry is neither read nor cached.
          if (lookupOnlyExtIds) {
            roleLW = new CSSRoleLWImpl();
            roleLW.setRoleIdentity(cssRoleIdentity);
            if (!tempEntryImpl.containsRole(roleLW)) {
              tempEntryImpl.addRole(roleLW);
            }
            continue;
          }
          // roleCache is owned by the caller and is shared across rows, so each role entry is read
          // at most once per cache.
          roleLW = (CSSRoleLWImpl) roleCache.get(cssRoleIdentity);
          if (roleLW == null) {
            NativeIdentity cssNativeRole = new NativeIdentity(cssRoleIdentity, options);
            CSSDirContext jndiCtxRoles = null;
            try {
              CSSHelper.getHelper().setClassLoaderForCurrentThread();
              jndiCtxRoles = (CSSDirContext) jndiCtx.lookup(cssNativeRole.getRDN(jndiCtx));
            } catch (NameNotFoundException _odce) {
              CSSLogger.debug("The role: " + cssNativeRole.getDN()
                              + " does not exist. Perhaps it has been deleted.", _odce);
            }
            Attributes attributes = jndiCtx.getAttributes(cssNativeRole.getRDN(jndiCtx));
            NativeRole roleImpl = new NativeRole(cssRoleIdentity, options);
            roleImpl.setProviderContext(this, options);
            readAttributes(roleImpl, attributes);
            roleLW = new CSSRoleLWImpl(roleImpl);
            roleCache.put(cssRoleIdentity, roleLW);
          }
          if (!tempEntryImpl.containsRole(roleLW)) {
            tempEntryImpl.addRole(roleLW);
          }
        }
      }
    }
  }

	@Override
	public List/*<CSSUserIF>*/ getUsersByIdentity(Map props, CSSPrincipalIF principal,
			List/*<String>*/ identity, String applicationId, String application)
			throws CSSCommunicationException, CSSInvalidIdentityException,
			CSSInvalidUserException, CSSUserNotProvisionedException,
			CSSException {

		preProcess(props, principal);

		long logMethodParams = 0;
		String message = "Successfully got users for identity in app:" + applicationId;

		try {
			try {
				// log entry to the method with arguments
				logMethodParams = CSSLogger.entryMethod(new Object[] { props, principal,
						identity, applicationId, application });

				// A null identity list yields an immutable empty list. A non-null list yields
				// users in the same order, and the first identity that fails aborts the whole
				// call.
				if (identity == null) {
					return Collections.EMPTY_LIST;
				}
				List/*<CSSUserIF>*/ user = new ArrayList/*<CSSUserIF>*/(identity.size());
				CSSUserIF u = null;
				for (int i = 0; i < identity.size(); i++) {
						// The shared props map is passed without copying, and each identity is
						// also checked for provisioning in the application.
						u = getUserById(props, principal, (String)identity.get(i),
							applicationId, application, false);
					user.add(u);
				}
				return user;
			} catch (CSSException e) {
				// The exit log uses the failure text only when a CSSException passes through.
				// Otherwise the success text set above is kept.
				message = "Failed to get users for identity in app:" + applicationId;
				throw e;
			}
		} finally {
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}
	}

	/**
	 * Gets a user by identity
	 * 
	 * 
	 * @param props
	 *            Identity information env
	 * @param principal
	 *            The principal that is provisioning
	 * @param identity
	 *            User identity
	 * @param applicationId
	 *            The application instance ID for the get
	 * @param application
	 *            The application's product type
	 * @param checkParams
	 *            Flag to look the user up with a copy of props
	 * @return the user with the given identity
	 * @throws CSSCommunicationException
	 * @throws CSSInvalidIdentityException
	 * @throws CSSInvalidUserException
	 * @throws CSSUserNotProvisionedException
	 * @throws CSSException
	 */
	private CSSUserIF getUserById(Map props, CSSPrincipalIF principal,
			String identity, String applicationId, String application,
			boolean checkParams) throws CSSCommunicationException,
			CSSInvalidIdentityException, CSSInvalidUserException,
			CSSUserNotProvisionedException, CSSException {
		// The copy is used only for the user lookup. The provisioning check below still receives
		// the caller's map, and isProvisioned writes "noHubRoles" into it.
		Map properties = props;
		if (checkParams) {
			properties = new HashMap(props);
		}

		CSSUserIF user = getCSSAPIF().getUserByIdentity(properties, principal,
				identity);
		// A lookup that yields no user is reported as an invalid user, not as null.
		if (user == null) {
			throw new CSSInvalidUserException(
					30L, 1039L, new String[] { identity });
		}

		// Check to see if the user is provisioned
		if (!"hyperion.none".equals(applicationId)) {
			// Check to see if user is provisioned
			if (!isProvisioned(props, principal, identity, applicationId)) {
				throw new CSSUserNotProvisionedException( 
					30L, 1134L, new String[] { user.getLoginName(), applicationId });
			}
		}
		return user;
	}

	@Override
	public CSSUserIF getUserByIdentity(Map props, CSSPrincipalIF principal,
			String identity, String applicationId, String application)
			throws CSSCommunicationException, CSSInvalidIdentityException,
			CSSInvalidUserException, CSSUserNotProvisionedException,
			CSSException {

		preProcess(props, principal);

		long logMethodParams = 0;
		String message = "Successfully got user for identity in app:" + applicationId;

		try {
			// log entry to the method with arguments
			logMethodParams = CSSLogger.entryMethod(new Object[] { props, principal,
					identity, applicationId, application });

			if (principal == null) {
				throw new CSSIllegalArgumentException( 
					32L, 1108L, new String[] { "error.css.arg.principal" });
			}

			// Passing true makes the lookup run on a copy of props.
			return getUserById(props, principal, identity, applicationId,
					application, true);

		} catch (CSSException e) {
			message = "Failed to get user for identity in app:" + applicationId;
			throw e;
		} finally {
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}

	}

	@Override
	public CSSUserIF[] getUsersWithRoleInApplication(Map props,
			CSSPrincipalIF principal, String role, String roleType,
			String applicationId, String accessType)
			throws CSSCommunicationException, CSSException {

		preProcess(props, principal);

		long logMethodParams = 0;
		String message = "Successfully got users with role in app:" + applicationId;

		try {
			// log entry to the method with arguments
			logMethodParams = CSSLogger.entryMethod(new Object[] { props, principal,
					role, roleType, applicationId, accessType });

			if (principal == null) {
				throw new CSSIllegalArgumentException( 
					32L, 1108L, new String[] { "error.css.arg.principal" });
			}
			Locale locale = new Locale(getLanguage(props), "");
			CSSApplicationInstance app = getApplicationInstance(props,
					applicationId, locale);
			String projId = app.getProjectId();
			HashMap filterMap = constructFilterMapWithParentRoles(props, locale,
					role, true);
			String filterAttrib = constructSearchFilter(filterMap,
					getRoleRelationshipObjectclass());

			// This is the relationship subtree for one application instance. For example, app
			// "app1" in project "proj1" gives "ou=RoleRelationships,cn=app1,ou=proj1,ou=Projects".
			String instanceName = "ou=RoleRelationships,cn=" + applicationId + ","
					+ "ou" + "=" + projId + "," + "ou=Projects";
			
			CSSUserIF[] usersWithRole = null;
			// Delegated filtering applies only to manage access while delegated mode is on.
			// Otherwise view and manage both return every member, and any other access type is
			// rejected.
			if ("hyperion.access.type.manage".equals(accessType)
					&& CSSAPIImpl.isDelegatedModeON()) {
				CSSDelegatedListIF[] delegatedLists = null;
				// Any CSSAdministratorException raised in this block is caught just below, whether
				// it comes from the delegated-list lookup or from the world-group check. In either
				// case the caller gets the full unfiltered member list.
				try {
					// check if user is in world group
					delegatedLists = getDelegatedListForPrincipal(principal);
					if (isWorldGroupMember(delegatedLists)) {
						throw new CSSAdministratorException(32L, 1152L);
					}
				} 
				catch (CSSAdministratorException admException) {
					// for WorldGroup users do not check later for delegated list
					CSSLogger.debug( 
						"Getting members with role in application using filter attrib : " + filterAttrib, admException);

					return (CSSUserIF[]) getMembersWithRoleInApplication(props,
							locale, filterAttrib, 
							instanceName, applicationId, true);
				}

				// for the case when admin user is a normal user
				CSSLogger.debug( 
					"Getting members with role in application using filter attrib : " + filterAttrib);

				CSSUserIF[] usersList = (CSSUserIF[]) getMembersWithRoleInApplication(props, locale,
						filterAttrib, 
						instanceName, applicationId, true);

				// refine the users list according to delegated list
				Map resultMap = new HashMap();
				for (int i = 0; i < usersList.length; i++) {
					// Keys are upper-cased identities, so entries differing only in case collapse
					// to one, and the later one wins.
					resultMap.put(usersList[i].getIdentity().toUpperCase(),
							usersList[i]);
				}

				usersWithRole = refineUsersFromDelegatedList(props,
						delegatedLists, principal, resultMap);

			} else if ("hyperion.access.type.view".equals(accessType)
					|| "hyperion.access.type.manage".equals(accessType)) {
				usersWithRole = (CSSUserIF[]) getMembersWithRoleInApplication(props, locale, filterAttrib, 
					instanceName, applicationId, true);
			} else {
				throw new CSSIllegalArgumentException(32L, 1130L);
			}
			return usersWithRole;
		} catch (CSSException e) {
			message = "Failed to get users with role in app:" + applicationId;
			throw e;
		} finally {
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}

	}

	/*
	 * This method returns list of all the user : role assignment in a given
	 * application. The first ArrayList contains the list of roles with index
	 * and second ArrayList contains list of users with role at the same index.
	 */
	@SuppressWarnings({"unchecked", "cast"})
	public ArrayList[] getUsersWithRoleInApplicationAsList(Map props,
			CSSPrincipalIF principal, CSSRoleIF[] roleList,
			CSSApplicationInstance applicationInstance, boolean directRole)
			throws CSSCommunicationException, CSSException {

		// These two lists run in parallel: entry k of one pairs with entry k of the other. For
		// example, role A with two users and role B with one gives roles [A, A, B] and users [u1,
		// u2, u3].
		ArrayList roleNamesList = new ArrayList();
		ArrayList userNamesList = new ArrayList();

		Locale locale = new Locale(getLanguage(props), "");
		String projId = applicationInstance.getProjectId();
		String applicationId = applicationInstance.getId();

		String instanceName = "ou=RoleRelationships,cn=" + applicationId + ","
				+ "ou" + "=" + projId + "," + "ou=Projects";

		// A null role list returns two empty lists before any directory connection is opened.
		if (roleList == null) {
			return new ArrayList[] { roleNamesList, userNamesList };
		}

		CSSDirContext context = null;

		try {
			// One context is shared by every role search, and it is closed in finally even when a
			// role search throws.
			context = helper.getURLContext(props, 1, instanceName);

			// call findEntries for each role in the list
			for (int i = 0; i < roleList.length; i++) {
				String role = roleList[i].getName();

				HashMap filterMap = constructFilterMapWithParentRoles(props,
						locale, roleList[i].getIdentity(), directRole);
				String filterAttrib = constructSearchFilter(filterMap,
						getRoleRelationshipObjectclass());

				// Get the list of users who have the role assigned to them
				ArrayList users = getUsersWithRoleInApplicationAsList(props,
						principal, locale, filterAttrib, context, directRole);

				// append the users and roles to the arraylists that are
				// returned
				int numUsers = users.size();
				for (int j = 0; j < numUsers; j++) {
					roleNamesList.add(role);
				}
				userNamesList.addAll(users);
			}

		} finally {
			closeConnection(context);
		}

		return new ArrayList[] { roleNamesList, userNamesList };
	}

	/*
	 * private helper method to construct filter map for the provided role . It
	 * includes parent roles also. The filter Map contains "cssRoleDN"=role DN
	 * when there is at most one role, otherwise "##FILTER##"=filterStr where
	 * filterStr contains concatenated role DN of provided role and parent roles
	 */
	@SuppressWarnings({"unchecked", "cast"})
	private HashMap constructFilterMapWithParentRoles(Map properties,
			Locale locale, String role, boolean directRole) throws CSSException {

		String roleDN = "*";
		if (!role.equals("hyperion.all")) {
			roleDN = CSSIdentityHelper.getId(locale, role);
		}

		ArrayList roles = new ArrayList();
		if (!roleDN.equals("*")) {
			roles.add(role);
			// Parent roles are added only when directRole is set and the request does not carry
			// "hyperion.direct_role_only". Without them the filter matches direct assignments
			// only.
			if (directRole
					&& !properties.containsKey("hyperion.direct_role_only")) {
				ArrayList parentRoles = getParentRolesForDN(properties, roleDN, true);
				roles.addAll(parentRoles);
			}
		}

		StringBuffer filterStr = new StringBuffer();
		filterStr.append("(|");
		for (int i = 0; i < roles.size(); i++) {
			String parentRoleDN = CSSIdentityHelper.getId(locale, roles.get(i).toString());
			filterStr.append("(").append("cssRoleDN").append("=").append(
					parentRoleDN).append(")");
		}
		filterStr.append(")");

		HashMap filterMap = new HashMap();
		// Zero or one role becomes a plain attribute match: "hyperion.all" gives cssRoleDN="*",
		// and a single role gives its own DN. Two or more roles use the prebuilt OR filter. For
		// example, a role with two parents gives "(|(cssRoleDN=R)(cssRoleDN=P1)(cssRoleDN=P2))".
		if (roles.size() < 2) {
			filterMap.put("cssRoleDN", roleDN);
		} else {
			filterMap.put("##FILTER##", filterStr.toString());
		}

		return filterMap;
	}

	/**
	 * Gets the login names of the users matching the role relationship
	 * filter, including the users of matching groups when directRole is set.
	 */
	@SuppressWarnings({"unchecked", "cast"})
	protected ArrayList getUsersWithRoleInApplicationAsList(Map props,
			CSSPrincipalIF principal, Locale locale, String filterAttrib,
			CSSDirContext context, boolean directRole)
			throws CSSCommunicationException, CSSException {

		ArrayList users = new ArrayList();
		ArrayList groups = new ArrayList();
		ArrayList nativeIdentities = new ArrayList();
		String topNode = "ou=People";
		String name = null;
		NamingEnumeration ne = null;

		ne = findEntries(context, filterAttrib,
				getRoleRelationAttributeNames());

		// if the search returns no results
		if (ne == null) {
			return nativeIdentities;
		}

		// A failure while reading one search entry is logged and the loop moves on, so any members
		// of that entry not yet read are dropped.
		while (ne.hasMoreElements()) {
			try {
				// for each result in the search results, get the particular
				// attribute
				CSSSearchResult entry = (CSSSearchResult) ne.nextElement();
				CSSAttribute entryAttribute = entry.getAttributes()
						.get(ROLE_MEMBER_ATTRIBUTE_KEY);

				// If no users have this role
				if (entryAttribute.isNull()) {
					continue;
				}
				// get all the user name values assigned to that role
				for (int i1 = 0; i1 < entryAttribute.size(); i1++) {
					// for each user name find out whether this entry is a group
					// or user
					name = (String) entryAttribute.get(i1);
					if (name == null || "".equals(name))
						continue;

					// Member DNs that match the "ou=People" node are taken as users. Every other
					// non-empty value is treated as a group and is expanded only when directRole
					// is set.
					if (CSSUtils.matchFilter(topNode, name, locale, true)) {
						users = addUnique(users, name);
					} else {
						groups = addUnique(groups, name);
					}
				}
			} catch (Exception e) {
				// skip this exception
				CSSLogger
						.error("Ignoring exception: While getting users with role in apllication", e);
			}
		}

		// get the login names from user DNs
		for (int i1 = 0; i1 < users.size(); i1++) {
			name = (String) users.get(i1);
			Object tempObj = null;
			try {
				// get the User object from DN
				tempObj = getMemberByNativeDN(props, name, true, locale);

				if (tempObj != null) {
					CSSUserIF user = (CSSUserIF) tempObj;
					String upn = null, suffix = null;
					Map userInfo = user.getUserInfo();
					if (userInfo != null) {
						suffix = "@"
								+ userInfo
										.get("hyperion.providerName");
					}
					// The suffix stays null only when userInfo is null, and then the bare login
					// name is used. Otherwise the login name gets "@" plus the provider name, e.g.
					// login jdoe with provider P gives "jdoe@P".
					if (suffix == null) {
						suffix = "";
					}
					upn = user.getLoginName() + suffix;
					nativeIdentities.add(upn);
				}
			} catch (Exception e) {
				// Skipping this name
				CSSLogger.warn("Skipping user: " + name, e);
			}
		}

		// Without directRole, only directly assigned users are returned and the collected groups
		// are not expanded.
		if (!directRole) {
			return nativeIdentities;
		}

		// check if it's required to get users from group
		for (int i1 = 0; i1 < groups.size(); i1++) {
			name = (String) groups.get(i1);
			CSSGroupIF group = null;
			try {
				// get the Group object from DN
				group = (CSSGroupIF) getMemberByNativeDN(props,
						name, false, locale);
				// This can throw for DNs that do not resolve to a group, and such a group is then
				// skipped after a warning.
				String[] usersList = group
						.getUsersList(principal, directRole);
				if (usersList != null) {
					for (int j = 0; j < usersList.length; j++) {
						CSSUserIF user = getCSSAPIF().getUserByIdentity(
								props, principal, usersList[j]);
						if (user != null) {
							String upn = null, suffix = null;
							Map userInfo = user.getUserInfo();
							if (userInfo != null) {
								suffix = "@"
										+ userInfo
												.get("hyperion.providerName");
							}
							if (suffix == null) {
								suffix = "";
							}
							upn = user.getLoginName() + suffix;
							// Group members are deduplicated against users already collected. The
							// direct user loop above adds without this check.
							nativeIdentities = addUnique(nativeIdentities,
									upn);
						}
					}
				}
			} catch (Exception e) {
				// Skipping this name
				CSSLogger
						.warn("Skipping group: " + name, e);
			}
		}
		return nativeIdentities;
	}

	@Override
	public boolean isProvisioned(Map props, CSSPrincipalIF principal,
			String identity, String application)
			throws CSSAuthorizationException, CSSInvalidUserException,
			CSSInvalidGroupException, CSSInvalidIdentityException,
			CSSCommunicationException, CSSException {

		preProcess(props, principal);

		long logMethodParams = 0;
		String message = "isProvisioned() success";

		try {
			// log entry to the method with arguments
			logMethodParams = CSSLogger.entryMethod(new Object[] { props, principal,
					identity, application });

			boolean isProvisioned = false;

			String[] roles = null;
			Locale locale = new Locale(getLanguage(props), "");
			String type = CSSIdentityHelper.getIdentityType(locale, identity);

			// This entry is written into the caller's own map and stays there after the method
			// returns. Callers that pass a shared map will see it.
			props.put("noHubRoles", "noHubRoles");

			// Any identity type other than USER is resolved as a group.
			if ("USER".equals(type)) {

				roles = getRolesForUserInApplication(props, principal,
						identity, application, true);

			} else // if group get the list user-role mapping from the role &
			// user relationship tree
			{
				roles = getRolesForGroupInApplication(props, principal,
						identity, application, true);
			}

			// An identity counts as provisioned only when it holds at least one role in the
			// application.
			if (roles != null && roles.length > 0) {
				isProvisioned = true;
			}

			return isProvisioned;
		} catch (CSSException e) {
			message = "isProvisioned() failure";
			throw e;
		} finally {
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}
	}

	/**
	 * @param props
	 *            contains authentication information
	 * @param principal
	 *            represents the principal performing this operation
	 * @param appInstance
	 *            app instance information (contains product type)
	 */
	protected void processRegistrationFile(Map props, CSSPrincipalIF principal,
			CSSApplicationInstance appInstance) throws CSSException {
		String productType = appInstance.getProductType();

		InputStream filename = appInstance.getProductRegFile();
		try {
			(new XMLRoleRegDocumentModel(props, principal, nativeProvider, filename, appInstance)).start();
		} catch (Exception exc) {
			// Every parse failure is reported as a CSSException carrying the product type, with
			// the cause kept attached.
			throw new CSSException( 
				30L, 6520L, new String[] { productType }, exc);
		} finally {
			// The stream is closed whether parsing succeeds or fails. A close failure is only
			// logged, so it cannot replace the parse error.
			try {
				if (filename != null) {
					filename.close();
				}
			} catch (Exception e) {
				// failure to close the stream is ignored
				CSSLogger
					.debug("Ignoring exception: While closing xml input stream. Product Type:" + productType, e);
			}
		}

	}

	/**
	 * @param props
	 *            contains authentication information
	 * @param principal
	 *            represents the principal performing this operation
	 * @param appId
	 *            id of the application instance being removed
	 * @param projId
	 *            id of the project from which the application instance is being
	 *            removed
	 */
	@Override
	public void removeApplicationFromProject(Map props, CSSPrincipalIF principal,
			String appId, String projId) throws CSSCommunicationException,
			CSSException {

		preProcess(props, principal);

		CSSDirContext projectContext = null;
		CSSDirContext appInstContext = null;
		long logMethodParams = 0;
		String message = "Successfully removed application:" + appId + " from project:" + projId;

		try {
			// log entry to the method with arguments
			logMethodParams = CSSLogger.entryMethod(new Object[] { props, principal,
					appId, projId });

			if (projId == null) {
				throw new CSSIllegalArgumentException( 
					32L, 1108L, new String[] { "error.css.arg.projectId" });
			}
			if (appId == null) {
				throw new CSSIllegalArgumentException( 
					32L, 1108L, new String[] { "error.css.arg.applicationId" });
			}
			CSSLogger.debug("applicationId=" + appId + " projectId=" + projId);

			// find project with projectId
			HashMap filterMapProject = new HashMap();
			filterMapProject.put("ou", projId);
			String findProjectFilter = constructSearchFilter(filterMapProject,
					EMPTY_STRING_ARRAY);

			// construct the project filter from project context
			String findRoleFilter = findProjectFilter;
			projectContext = helper.getURLContext(props, 2, "ou=Projects");

			// The project must exist before its instance subtree is opened, and the application
			// instance must exist under it. Each missing level raises its own error.
			if (!doesExist(projectContext, findProjectFilter)) {
				throw new CSSException(32L, 6521L);
			}

			// search for the application instance ID in the project to be
			// removed
			String findAppInstFilter = "ou=" + projId;
			appInstContext = helper.getURLContext(props, 2,
					findAppInstFilter + "," + "ou=Projects");

			HashMap filterMapAppInstance = new HashMap();
			filterMapAppInstance.put("cn", appId);
			String findAppFilter = constructSearchFilter(filterMapAppInstance,
					EMPTY_STRING_ARRAY);

			if (!doesExist(appInstContext, findAppFilter)) {
				throw new CSSException(32L, 6519L);
			}

			// This holds whichever DN is being deleted at the moment, so the error below names the
			// entry that failed.
			String dnToDelete = "";
			try {
				// remove the application instance from the specified project
				dnToDelete = "cn=" + appId;
				DeleteLDAPEntity entity = new DeleteLDAPEntity(nativeProvider,
						appInstContext,
						LDAPHelper.checkForRestrictedCharsInConfigFilter(
								dnToDelete, "", false),
						true);
				entity.delete();

				// try to remove the project entity from LDAP tree
				HashMap filterAppInstToDeleteProj = new HashMap();
				filterAppInstToDeleteProj.put("cn", "*");
				String findProjFilter = constructSearchFilter(
						filterAppInstToDeleteProj, EMPTY_STRING_ARRAY);
				// The project entry is deleted only after its last application instance is gone,
				// which is when no cn=* entry remains under it. This order must be kept, because
				// the emptiness check runs after the instance delete.
				if (!doesExist(appInstContext, findProjFilter)) {
					// remove the project from LDAP
					try {
						dnToDelete = findAppInstFilter;
						entity = new DeleteLDAPEntity(appInstContext,
								dnToDelete);
						entity.delete();
					} catch (NamingException ne) {
						throw new CSSException( 
							32L, 6523L, new String[] { dnToDelete }, ne);
					}
				}

			} catch (NamingException ne) {
				message = "Failed to remove application:" + appId + " from project:" + projId;
				throw new CSSException( 
					32L, 6524L, new String[] { dnToDelete, projId }, ne);
			}
		} catch (CSSException e) {
			message = "Failed to remove application:" + appId + " from project:" + projId;
			throw e;
		} finally {
			// Both contexts are closed on every path, including early argument and existence
			// failures, where they may still be unopened.
			closeConnection(projectContext);
			closeConnection(appInstContext);
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}
	}

	@Override
	public void setRolesList(Map props, CSSPrincipalIF principal,
			String identity, String[] roles, String applicationId,
			boolean forceSync) throws CSSCommunicationException,
			CSSAuthorizationException, CSSInvalidIdentityException,
			CSSException {

		preProcess(props, principal);

		long logMethodParams = 0;
		String message = "setRolesList() successfull for app:" + applicationId;

		try {
			// log entry to the method with arguments
			logMethodParams = CSSLogger.entryMethod(new Object[] {
					props, principal, identity, roles, applicationId,
					new Boolean(forceSync) });

			CSSApplicationInstance app = null;
			Locale locale = new Locale(getLanguage(props), "");

			// With a null props map, nothing is checked or provisioned and the method returns
			// normally.
			if (props != null) {
				// if the principal which is doing the provisioning is null
				// throw exception
				if (principal == null) {
					throw new CSSIllegalArgumentException( 
						32L, 1108L, new String[] { "error.css.arg.principal" });
				}

				// if principal is not a provisioning manager of the specified
				// application throw exception
				if (!isProvisioningManager(props, principal, applicationId)) {
					throw new CSSAuthorizationException( 
						32L, 1134L, new String[] { principal.getName(), applicationId });
				}

				// For this one admin identity on application HUB:1111 the role list is
				// constrained: an empty or null list is rejected, a forced sync whose only role is
				// the HUB:1 role returns with nothing changed, and a non-forced update must still
				// include the HUB:1 role.
				if (identity.equalsIgnoreCase("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER")
						&& "HUB:1111".equalsIgnoreCase(applicationId)) {
					String notSupportedMessage = "This operation cannot be performed on the Admin user : Provision/Deprovision";
					if (roles == null || roles.length == 0) {
						throw new CSSOperationNotSupportedException( 
							32L, 1108L, new String[] { "error.css.arg.role" });
					}
					if (forceSync) {
						if (roles.length == 1
								&& roles[0]
										.equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) {
							return;
						}
					} else {
						List roleList = Arrays.asList(roles);
						if (!roleList
								.contains("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) {
							throw new CSSOperationNotSupportedException(32L, 6530L);
						}
					}
				}

				// get the ApplicationInstance which the caller belongs to
				app = getApplicationInstance(props, applicationId, locale);

				setRolesList(props, locale, principal, identity, roles, app,
						forceSync);
			}

		} catch (CSSException e) {
			message = "setRolesList() failed for app:" + applicationId;
			throw e;
		} finally {
			// log the exit method and print performance statistics
			CSSLogger.exitMethod(message, logMethodParams);
		}
	}

	/**
	 * Realization of setRolesList
	 * 
	 * @param props
	 *            Configuration env
	 * @param locale
	 *            User Locale
	 * @param principal
	 *            Executing principal
	 * @param identity
	 *            user identity
	 * @param roles
	 *            roles to set
	 * @param app
	 *            The Application instance for provisioning
	 * @param forceSync
	 *            flag indicating force sync
	 * @throws CSSIllegalArgumentException
	 * @throws CSSInvalidIdentityException
	 * @throws CSSConfigurationException
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */
	private void setRolesList(Map props, Locale locale, CSSPrincipalIF principal,
			String identity, String[] roles, CSSApplicationInstance app,
			boolean forceSync) throws CSSIllegalArgumentException,
			CSSInvalidIdentityException, CSSConfigurationException,
			CSSCommunicationException, CSSException {

		SecurityAuditRecord sar = new SecurityAuditRecord(locale, principal,
				(String) props.get("hyperion.login.hostinfo"));

		String providerType = CSSIdentityHelper
				.getProviderType(locale, identity);

		boolean isUser = "USER".equals(CSSIdentityHelper.getIdentityType(locale, identity));
		String nativePrincipalDN = null;
		// This is gathered before any association is changed, so that the audit reflects the
		// request as it was validated.
		Map loadAuditRecordsMap = validateAndGetProvisionInfo(props, principal,
				identity, app, roles, forceSync, isUser);

		// if type is native - no need to create user if it is not already
		// present
		if (providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)) {
			nativePrincipalDN = CSSIdentityHelper.getId(locale, identity);
		}
		// else we need to create a user if it not already present
		else {
			HashMap filterMap = null;

			// find the nativeId for the external caller DN
			filterMap = new HashMap();
			String identityFilter = LDAPHelper.checkForRestrictedCharsInFilter(identity,
					(PROVIDER_VENDOR));
			filterMap.put("cssIdentity", identityFilter);// DN

			String attrib = constructSearchFilter(filterMap, isUser ? 
					getExternalUserObjectclass() :
					getExternalGroupObjectclass());

			String topNode = isUser ? "ou=People" : "ou=Groups";

			nativePrincipalDN = findNativeDN(props, attrib, topNode + ","
					+ "ou=External", false);

			if (nativePrincipalDN == null || "".equals(nativePrincipalDN)) {
				// no proxy for the user, then create the user
				nativePrincipalDN = (isUser ? createExternalUser(
						props, identity) : createExternalGroup(props, identity)).getInternalIdentity();
			}
		}

		String appName = app.getId();
		String projName = app.getProjectId();

		// after making all the association, make set params
		associateRole(props, nativePrincipalDN, roles, projName, appName,
				locale, forceSync, identity);
		String validApplnId = LDAPHelper.checkForRestrictedCharsInConfigFilter(appName,
				"native", false);
		// For groups, the provisioned-groups list is told to remove the group when the role list
		// is empty and to add it otherwise.
		if (!isUser) {
			if (roles.length < 1) {
				manageProvisionedGroupsList(props, nativePrincipalDN,
						identity, projName, validApplnId, false);
			} else {
				manageProvisionedGroupsList(props, nativePrincipalDN,
						identity, projName, validApplnId, true);
			}

		}
		// The audit record is written only after the role association succeeds. If anything
		// earlier throws, no audit is emitted, although the provisioning info was gathered before
		// any change was made.
		loadProvAuditRecords(sar, app.getName(), loadAuditRecordsMap);
		sar.doAudit();
	}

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

  public ArrayList getParentTreeForGroupDN(Map pEnv, String pMemberDN, boolean pSetNextLevel) throws CSSCommunicationException, CSSException {
    Locale lLocale = CSSI18nUtility.getLocale(pEnv);
    CSSDirContext lContext = null;
    HashMap lProperties = new HashMap();
    // This overload matches members through the role member attribute key, unlike the overload
    // below, which uses the group member attribute key.
    lProperties.put(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, pMemberDN);
    String lSearchFilter = constructSearchFilter(lProperties, getGroupObjectclass());

    ArrayList lGroups = new ArrayList();
    HashMap lGroupCache = new HashMap();
    try {
      lContext = helper.getURLContext(pEnv, 1, getProperty(GROUP_URL_KEY));
      CSSLogger.debug("Finding group member entries using filter atrrib : " + lSearchFilter);
      lGroups = findGroupMemberEntries(lContext, lSearchFilter, lLocale, null, null, lGroupCache);

      if (pSetNextLevel) {
        getGroupParentTreeForGroupDNs(pEnv, lGroups, false, lGroupCache);
      }
    } finally {
      closeConnection(lContext);
    }
    return lGroups;
  }

  public ArrayList getParentTreeForGroupDN(Map pEnv, String pMemberDN, ArrayList pGroups, boolean pSetNextLevel) throws CSSCommunicationException, CSSException {
    Locale lLocale = CSSI18nUtility.getLocale(pEnv);
    CSSDirContext lContext = null;
    HashMap lProperties = new HashMap();
    lProperties.put(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, pMemberDN);
    String lSearchFilter = constructSearchFilter(lProperties, getGroupObjectclass());

    ArrayList lGroups = new ArrayList();
    HashMap lGroupCache = new HashMap();
    try {
      lContext = helper.getURLContext(pEnv, 1, getProperty(GROUP_URL_KEY));
      CSSLogger.debug("Finding group memeber entries using filter attrib : " + lSearchFilter);
      // The found groups are also appended to the caller's list, and the result holds the caller's
      // earlier entries too.
      pGroups.addAll(findGroupMemberEntries(lContext, lSearchFilter, lLocale, null, null, lGroupCache));
      lGroups.addAll(pGroups);

      if (pSetNextLevel) {
        getGroupParentTreeForGroupDNs(pEnv, lGroups, false, lGroupCache);
      }
    } finally {
      closeConnection(lContext);
    }
    return lGroups;
  }

  public void getGroupParentTreeForGroupDNs(Map pEnv, ArrayList pGroups, boolean pSetNextLevel, HashMap pGroupCache) throws CSSCommunicationException, CSSException {
    CSSDirContext lContext = null;

    try {
      lContext = helper.getURLContext(pEnv, 1, getProperty(GROUP_URL_KEY));

      // Get the first level parents
      ArrayList lParentGroups = getParentForGroupDNs(pEnv, lContext, pGroups, pGroupCache);
      int lSize = lParentGroups.size();
      if (pSetNextLevel) {
        if (lSize + pGroups.size() > 0) {
          getParentTreeForGroupNodes(pEnv, pGroupCache, pGroups, lParentGroups, lContext, new ArrayList());
        }
      } else {
        // Climbs one level per pass until a pass finds no parents. The shared cache keeps nodes
        // found on earlier passes.
        while (lSize > 0) {
          ArrayList lTempGroups = new ArrayList();
          lParentGroups = getParentForGroupDNs(pEnv, lContext, lParentGroups, pGroupCache);
          lSize = lParentGroups.size();
        }
      }
    } catch (Exception e) {
      // ignore this exception.
      CSSLogger.debug("Skipping Exception: Unable to get group parent tree", (Throwable) e);
    } finally {
      closeConnection(lContext);
    }
  }

  public ArrayList getParentForGroupDNs(Map pEnv, CSSDirContext pContext, ArrayList pGroups, HashMap pGroupCache) throws CSSCommunicationException, CSSException {
    int lQueryBatchSize;
    lQueryBatchSize = this.getInteralQueryBatchSize();

    Locale lLocale = CSSI18nUtility.getLocale(pEnv);
    ArrayList lGroups = new ArrayList();
    // Create a new list, with same size of input list, avoids resize
    ArrayList lNewGroups = new ArrayList(pGroups.size());

    // External DN to Internal DN map
    Map lDN2DN = getInternalIdsForExternalIds(pEnv, pGroups);

    int lGroupCount = 0;
    // Internal DN of each input group, by position in the input list
    String[] lSearchAttrib = new String[pGroups.size()];

    StringBuffer lFilter = new StringBuffer("(|");
    for (int i = 0; i < lSearchAttrib.length; i++) {
      CSSNodeIF lCurNode = (CSSNodeIF) pGroups.get(i);

      // Add the list of attrs to new list
      lNewGroups.add(lCurNode);

      // externalIdentity to internalDN map
      lSearchAttrib[i] = (String) lDN2DN.get(lCurNode.getIdentity().toLowerCase());

      // Unresolved groups are left out of the filter. Searches run in batches, e.g. batch size 50
      // with 120 resolved groups gives searches of 50, 50 and 20 members.
      if (lSearchAttrib[i] != null) {
        lGroupCount++;
        lFilter.append("(").append(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY).append("=").append(lSearchAttrib[i]).append(")");
        // If maximum limit has reached the execute
        if (lGroupCount == lQueryBatchSize) {
          lFilter.append(")");
          HashMap lProperties = new HashMap();
          // The OR filter is handed over whole under the "##FILTER##" key instead of as one
          // attribute value.
          lProperties.put("##FILTER##", lFilter.toString());
          String lStrFilter = constructSearchFilter(lProperties, getGroupObjectclass());

          ArrayList lRetVal = findGroupMemberEntries(pContext, lStrFilter, lLocale, lNewGroups, lSearchAttrib, pGroupCache);
          // Add the parents to group list
          lGroups.addAll(lRetVal);
          lGroupCount = 0;
          lFilter = new StringBuffer("(|");
        }
      }
    }

    // Run the last, partly filled batch. Skipped when the count was an exact multiple of the batch
    // size or nothing resolved.
    if (lGroupCount > 0) {
      lFilter.append(")");
      HashMap lProperties = new HashMap();
      lProperties.put("##FILTER##", lFilter.toString());
      String lStrFilter = constructSearchFilter(lProperties, getGroupObjectclass());

      ArrayList lRetVal = findGroupMemberEntries(pContext, lStrFilter, lLocale, lNewGroups, lSearchAttrib, pGroupCache);
      lGroups.addAll(lRetVal);
    }
    return lGroups;
  }

  /**
   * Maps each lower-cased external identity to its internal DN. Native identities map straight to
   * their id without a search. Others are looked up by cssIdentity under the external groups
   * container.
   */
  private Map getInternalIdsForExternalIds(Map pEnv, ArrayList pNodes) throws CSSException {
    Map lExtId2IntId = new HashMap();
    CSSDirContext lContext = null;
    try {
      lContext = helper.getURLContext(pEnv, 1, "ou=Groups,ou=External");
      int lSize = pNodes.size();
      int lIncrement = 0;
      int lQueryBatchSize = this.getInteralQueryBatchSize();
      Locale lLocale = CSSI18nUtility.getLocale(pEnv);
      while (lSize > 0) {
        // Walks the nodes in slices, e.g. 120 nodes with batch size 50 gives slices [0,50),
        // [50,100), [100,120).
        int lBatch = (lSize < lQueryBatchSize) ? lSize : lQueryBatchSize;
        int lMax = lIncrement + lBatch;
        StringBuffer lBuff = new StringBuffer("(|");
        for (int i = lIncrement; i < lMax; i++) {
          String lExternalId = ((CSSNodeIF) pNodes.get(i)).getIdentity();
          if (CSSIdentityHelper.getProviderType(lLocale, lExternalId).equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)) {
            lExtId2IntId.put(lExternalId.toLowerCase(), CSSIdentityHelper.getId(lLocale, lExternalId));
          } else {
            lBuff.append("(");
            lBuff.append("cssIdentity");
            lBuff.append("=");
            lBuff.append(LDAPHelper.checkForRestrictedCharsInFilter(lExternalId, PROVIDER_VENDOR));
            lBuff.append(")");
          }
        }
        // A slice of only native identities leaves the filter as "(|", and no search is run for
        // it.
        if (!lBuff.toString().equals("(|")) {
          lBuff.append(")");
          NamingEnumeration lEntries = findEntries(lContext, lBuff.toString(), new String[] { "cssIdentity" });
          if(lEntries != null) {
            while (lEntries.hasMore()) {
              try {
                CSSSearchResult lEntry = (CSSSearchResult) lEntries.nextElement();
                // The key is lower-cased so callers must look it up lower-cased too. The value is
                // the entry name joined to the container's full name.
                lExtId2IntId.put(lEntry.getAttributes().get("cssIdentity").get(0).toString().toLowerCase(), lEntry.getName() + getSeparator() + lContext.getNameInNamespace());
              }
              // ignore exception
              catch (Exception e) {
                CSSLogger.debug("Skipping Exception, continuing with next element in iteration", (Throwable) e);
              }
            }
          }
        }
        lIncrement += lBatch;
        lSize -= lBatch;
      }
    } catch (CSSException e) {
      throw e;
    } catch (NamingException e) {
      throw new CSSException(30L, 1101L, e);
    } finally {
      if (lContext != null) {
        try {
          lContext.close();
        } catch (Exception ignore) {
          CSSLogger.debug("Error closing context in getInternalIdsForexternalIds API in NativeProvider", (Throwable) ignore);
        }
      }
    }

    return lExtId2IntId;
  }

  private void getParentTreeForGroupNodes(Map pEnv, HashMap pGroupCache, ArrayList pChildNodes, ArrayList pAllParents, CSSDirContext pContext, ArrayList pCircularDepList) throws CSSCommunicationException, CSSException {
    // Get the child nodes of all the parent nodes
    int lSize = pChildNodes.size();
    ArrayList lChildNodes = new ArrayList();
    // Populate the list with all child node parents
    for (int i = 0; i < lSize; i++) {
      lChildNodes = addAllUnique(pAllParents, ((CSSNodeImpl) pChildNodes.get(i)).getNextLevelAsList());
    }
    if (lChildNodes.size() == 0) {
      return;
    }
    // Populate for next level
    getParentTreeForGroupNodes(pEnv, pGroupCache, lChildNodes, getParentForGroupDNs(pEnv, pContext, pAllParents, pGroupCache), pContext, pCircularDepList);
  }

  /**
   * Finds the group entries matching the filter, reusing the nodes held in the group cache.
   * When a list of groups is given, each found group is added as next level of the groups
   * whose internal DN it holds as member.
   */
  protected ArrayList findGroupMemberEntries(CSSDirContext pContext, String pSearchFilter, Locale pLocale, ArrayList pGroupsListToUpdate, String[] pAttrib,
      HashMap pGroupCache) throws CSSCommunicationException, CSSException {
    ArrayList lGroups = new ArrayList();
    NamingEnumeration lNamingEnum = findEntries(pContext, pSearchFilter, new String[] { GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, "cssDisplayNameDefault", getProperty(GROUP_DESC_ATTRIBUTE_KEY) });

    if(lNamingEnum == null) return lGroups;

    while (lNamingEnum.hasMoreElements()) {
      try {
        CSSSearchResult lEntry = (CSSSearchResult) lNamingEnum.nextElement();

        String lName = lEntry.getName();
        String lDN = lName + "," + pContext.getNameInNamespace();
        String lIdentity =
            CSSIdentityHelper.getIdentityString(pLocale, CSSAPIIF.PROVIDER_TYPE_NATIVE, getProperty(IDENTITY_ATTRIBUTE_KEY), lDN, "GROUP");

        // Create or obtain node from cache
        CSSNodeImpl lNode = (CSSNodeImpl) pGroupCache.get(lIdentity);
        // If not present cache
        if (lNode == null) {
          lNode = new CSSNodeImpl(lIdentity);
          pGroupCache.put(lIdentity, lNode);
        }
        // Add to the output list
        lGroups.add(lNode);

        CSSAttributes lAttribs = lEntry.getAttributes();
        CSSAttribute lDisplayName = lAttribs.get("cssDisplayNameDefault");
        if (lDisplayName != null) {
          lNode.setName((String) lDisplayName.get());
        }
        CSSAttribute lDescAttrib = lAttribs.get(getProperty(GROUP_DESC_ATTRIBUTE_KEY));
        if (lDescAttrib != null) {
          lNode.setDescription((String) lDescAttrib.get());
        }

        // Set the next level
        if (pGroupsListToUpdate != null) {
          CSSAttribute lGroupsAttrib = lAttribs.get(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);
          for (int i = 0; i < pAttrib.length; i++) {
            if (lGroupsAttrib.contains(pAttrib[i])) {
              ((CSSNodeImpl) pGroupsListToUpdate.get(i)).addNextLevel(lNode);
            }
          }
        }
      } catch (Exception e) {
        // ignore exception
        CSSLogger.error("Skipping Exception", (Throwable) e);
      }
    }

    return lGroups;
  }

  /**
   * Returns a graph for the given Group identities and their child
   * relations, in the sequence of the identities passed.
   *
   * @param pIdentity
   *            the calling principal.
   * @param pPrincipal
   *            the identities of the Group nodes.
   * @return the graph for the given Groups
   * @exception CSSException
   */
  @Override
  public CSSNodeIF[] getGraphForGroupEntries(Map pEnv, CSSPrincipalIF pIdentity, String[] pPrincipal, int pGraphType) throws CSSCommunicationException, CSSException {
    preProcess(pEnv, pIdentity);
    long lTime = 0L;
    String lMethodResult = "getGraphForGroupEntries() Success";

    try {
      lTime = CSSLogger.entryMethod(new Object[] { pEnv, pIdentity, pPrincipal, new Integer(pGraphType) });

      if (pIdentity == null) {
        throw new CSSIllegalArgumentException(32L, 1108L, new String[] { "error.css.arg.principal" });
      }

      CSSSystem.getManager().pingConfiguredProviders();

      Locale lLocale = CSSI18nUtility.getLocale(pEnv);

      // Get the base context.
      DirContext lContext = getBaseContext(pEnv, 1);

      ArrayList lList = new ArrayList();
      CSSNodeImpl lNode = null;
      // Providers are pinged and the base context is opened before this check, so even an empty
      // request does that work.
      if (pPrincipal == null || pPrincipal.length == 0) {
        return ((CSSNodeIF[]) new CSSNodeImpl[] {});
      }
      String lIdentity = null;

      // Every identity is checked before any lookup, so one invalid or non-group identity fails
      // the whole call with no partial result.
      for (int i = 0; i < pPrincipal.length; i++) {
        lIdentity = CSSIdentityHelper.getIdentityType(lLocale, pPrincipal[i]);
        if (!CSSIdentityHelper.isValidIdentity(lLocale, pPrincipal[i]) || lIdentity == null || !lIdentity.equals("GROUP")) {
          throw new CSSInvalidIdentityException(32L, 1113L, new String[] { pPrincipal[i] });
        }
      }

      ArrayList lChildren = null;
      // Loop for all the input identities
      for (int i = 0; i < pPrincipal.length; i++) {
        lChildren = new ArrayList();
        // Each requested group gets its own cache, so nodes are shared only within one group's
        // graph, not across entries of pPrincipal.
        HashMap lHMChildrenCache = new HashMap();

        lNode = new CSSNodeImpl(pPrincipal[i]);
        lNode.setDN(CSSIdentityHelper.getId(lLocale, pPrincipal[i]));
        String lProvType = CSSIdentityHelper.getProviderType(lLocale, pPrincipal[i]);

        if (lProvType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)) {
          // Get the direct children
          lChildren.addAll(getChildrenForGroup(pEnv, lNode));
        } else {
          // For any provider type
          lChildren.addAll(getChildrenForExtGroup(pEnv, lNode, lProvType));
        }

        // Only groups that got a name from the child lookup are returned and cached. Their
        // children are still walked.
        if (lNode.getName() != null) {
          lList.add(lNode);
          lHMChildrenCache.put(lNode.toString(), lNode);
        }
        ArrayList lList1 = new ArrayList();
        // Seed the path with the requested group, upper-cased to match the identities that
        // updateCache compares against it.
        lList1.add(0, pPrincipal[i].toUpperCase());
        // Update the node cache and create the relationships
        updateCache(pEnv, lChildren, lHMChildrenCache, lContext, lList1);
      }
      return ((CSSNodeIF[]) lList.toArray(new CSSNodeIF[0]));
    } catch (CSSException e) {
      lMethodResult = "getGraphForGroupEntries() Failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(lMethodResult, lTime);
    }
  }

  private void updateCache(Map pEnv, ArrayList pChildren, HashMap pCache, DirContext pContext, ArrayList pList) throws CSSException {
    CSSNodeImpl lNode1 = null;
    CSSNodeImpl lNode2 = null;
    ArrayList lChildren = null;
    int lSize = pChildren.size();
    for (int i = 0; i < lSize; i++) {
      lNode1 = (CSSNodeImpl) pChildren.get(i);
      lNode2 = (CSSNodeImpl) pCache.get(lNode1.toString());
      // A group already in the cache is reached a second time. Parents that point at this
      // duplicate are re-pointed at the cached node, so each group appears once in the graph with
      // all its parents.
      if (lNode2 != null) {
        CSSNodeImpl[] lArray = lNode1.getPrevLevel1();
        if (lArray != null) {
          for (int j = 0; j < lArray.length; j++) {
            int k = lArray[j].getNextLevelAsList().indexOf(lNode1);
            if (k != -1) {
              lArray[j].setNextLevel(k, lNode2);
            }
          }
        }
      }

      // Children are fetched before the cycle check, so a node that closes a cycle still costs one
      // lookup.
      lChildren = getChildrenForGroupNode(pEnv, pContext, lNode1);

      // Circular Dependency check.
      String lIdentity = lNode1.getIdentity();
      if (lIdentity != null) {
        lIdentity = lIdentity.toUpperCase();
      }

      // A child whose identity is already on the path closes a cycle. Only its link to the
      // immediate parent (the path's head) is cut, and it is not descended into, so the recursion
      // ends.
      if (pList.contains(lIdentity)) {
        CSSLogger.warn("There is a circular dependency in the group hierarchy path " + pList + " with group " + lNode1.getIdentity());
        lNode1.removePrevLevel((String) pList.get(0));
        CSSLogger.debug("Circular dependency detected and removed: " + lNode1.getIdentity() + " from parent " + pList.get(0));
      } else {
        // Push this child's upper-cased identity onto the path before descending. The recursive
        // call pops it again at its end, so the path always runs from the current node back to the
        // root, newest first.
        pList.add(0, lIdentity);
        if (lNode1.getIdentity() != null && lNode1.getName() != null) {
          pCache.put(lNode1.toString(), lNode1);
        }

        updateCache(pEnv, lChildren, pCache, pContext, pList);
      }
    }

    // Remove the most recently added element; for parents to continue.
    if (pList.size() > 0) {
      pList.remove(0);
    }
  }

  public ArrayList getChildrenForGroupNode(Map pEnv, DirContext pContext, CSSNodeImpl pNode) throws CSSCommunicationException, CSSException {
    ArrayList lChildren = new ArrayList(0);
    Locale lLocale = CSSI18nUtility.getLocale(pEnv);

    CSSProviderIF lProvider = pNode.getProvider();
    String lIdentity = pNode.getIdentity();

    // External nodes.
    if (lProvider != null && !name.equals(lProvider.getName())) {
      String lProvType = null;
      if (lIdentity != null) {
        lProvType = CSSIdentityHelper.getProviderType(lLocale, lIdentity);
      }
      return (getChildrenForExtGroup(pEnv, pNode, lProvType));
    }

    String lDN = pNode.getDN();

    // A native entry under the external container stands for a group of another provider. The node
    // is rewritten in place to the external identity, and its provider is cleared so the lookup
    // picks providers by type.
    if (CSSUtils.matchFilter("ou=External", lDN, lLocale, true)) {
      // Get the external Identity from DN
      String lExternalIdentity = getExternalIdentityFromNativeDN(pEnv, lDN, false);
      // No external identity can be resolved: the node is given no children.
      if (lExternalIdentity == null) {
        return (lChildren);
      } else {
        pNode.setIdentity(lExternalIdentity);
        pNode.setDN(CSSIdentityHelper.getId(lLocale, lExternalIdentity));
        pNode.setProvider(null);
        lChildren = getChildrenForExtGroup(pEnv, pNode, CSSIdentityHelper.getProviderType(lLocale, lExternalIdentity));
      }
    } else {
      lChildren = getChildrenForGroup(pEnv, pNode);
    }
    return (lChildren);
  }

  public ArrayList getChildrenForExtGroup(Map pEnv, CSSNodeImpl pNode, String pProvType) throws CSSCommunicationException, CSSException {
    // Provider can be null, double check to avoid NPE
    CSSProviderIF lProvider = pNode.getProvider();
    // External entry, use the relationships.
    List lProviders = null;
    if (lProvider != null) {
      lProviders = new ArrayList(1);
      lProviders.add(lProvider);
    } else {
      lProviders = CSSAPIImpl.getProvider(pProvType);
    }
    int lSize = 0;
    ArrayList lChildren = null;
    lSize = lProviders.size();
    // Providers are tried in order and the first non-null answer wins; an empty list counts as an
    // answer.
    for (int i = 0; i < lSize; i++) {
      lProvider = (CSSProviderIF) lProviders.get(i);
      lChildren = lProvider.getChildrenForGroup(pEnv, pNode);
      if (lChildren != null)
        break;
    }
    // No provider knows the group, so the node is dropped from the graph and an empty list is
    // returned.
    if (lChildren == null) {
      // If not found, remove the node.
      pNode.remove();
      lChildren = new ArrayList(0);
    }
    return (lChildren);
  }

  @Override
  public void deleteProduct(Map pEnv, CSSPrincipalIF pIdentity, String pProductType) throws CSSCommunicationException, CSSIllegalArgumentException, CSSRollbackException, CSSException {
    preProcess(pEnv, pIdentity);
    long lTime = 0L;
    String lResult = "Successfully deleted product:" + pProductType;
    StringBuffer lProductRolesDN = null;

    try {
      lTime = CSSLogger.entryMethod(new Object[] { pEnv, pIdentity, pProductType });
      final int SEPARATOR = '-';
      if (pProductType == null) {
        throw new CSSIllegalArgumentException(32L, 1108L, new String[] { "error.css.arg.productType" });
      }

      // The type must contain '-'. It is checked before trimming, then split on the first '-',
      // e.g. "ABC-1.0-2" gives code "ABC" and version "1.0-2".
      if (pProductType.trim().length() < 1 || pProductType.indexOf(SEPARATOR) < 0) {
        throw new CSSIllegalArgumentException(32L, 1002L, new String[] { "error.css.arg.productType" });
      }

      pProductType = pProductType.trim();

      String productCode = pProductType.substring(0, pProductType.indexOf(SEPARATOR));
      String version = pProductType.substring(pProductType.indexOf(SEPARATOR) + 1);

      if (pIdentity == null) {
        throw new CSSIllegalArgumentException(32L, 1108L, new String[] { "error.css.arg.principal" });
      }

      CSSDirContext lRootContext = null;
      CSSDirContext lProductContext = null;
      try {
        lRootContext = helper.getURLContext(pEnv, 2, getProperty(ROLE_URL_KEY));

        lProductRolesDN = new StringBuffer("ou=");
        lProductRolesDN.append(productCode);

        try {
          CSSHelper.getHelper().setClassLoaderForCurrentThread();
          lProductContext = (CSSDirContext) lRootContext.lookup(lProductRolesDN.toString());
        } catch (NameNotFoundException lExc) {
          lProductRolesDN.append(',').append(lRootContext.getNameInNamespace());
          CSSLogger.debug("Product roles not located.  Nothing to remove, returning.  dn=" + lProductRolesDN, (Throwable) lExc);
          return;
        }

        HashMap lPropertyMap = new HashMap();
        NamingEnumeration lEntries = findEntriesOneLevel(lProductContext,
            "(&( cssProductCode=" + LDAPHelper.checkForRestrictedCharsInFilter(productCode, PROVIDER_VENDOR)
                + " ) (cssVersion=" + LDAPHelper.checkForRestrictedCharsInFilter(version, PROVIDER_VENDOR) + ") )",
            new String[] { "cn", "cssVersion" });
        CSSAttribute lAttribute = null;
        String distributionName = null;
        String versionStr = null;
        int deletedRolesCount = 0;
        int modifiedRolesCount = 0;
        while (lEntries.hasMoreElements()) {
          CSSSearchResult lEntry = (CSSSearchResult) lEntries.nextElement();
          distributionName = lEntry.getName();
          CSSAttributes lAttributes = lEntry.getAttributes();
          lAttribute = lAttributes.get("cssVersion");
          if (lAttribute.isNull()) {
            continue;
          }
          int xLength = lAttribute.size();
          // A role shared by several versions keeps all other versions through a replace. A role
          // with only this version is deleted outright.
          if (xLength > 1) {
            // Keep the other versions of the role, drop only this one
            ModifyLDAPEntity lModify = new ModifyLDAPEntity(lProductContext, distributionName);
            for (int x = 0; x < xLength; x++) {
              versionStr = lAttribute.get(x).toString();
              if (!versionStr.equals(version)) {
                lModify.setAggragateAttribute("cssVersion", versionStr);
              }
            }
            lModify.setAggragateAction("cssVersion", DirContext.REPLACE_ATTRIBUTE);
            lModify.modify();
            modifiedRolesCount++;
          } else {
            new DeleteLDAPEntity(lProductContext, distributionName).delete();
            deletedRolesCount++;
          }
        }
        CSSLogger.debug("Project has been successfully deleted.  Roles " + "modified=" + modifiedRolesCount + " roles deleted=" + deletedRolesCount + " productType=" + pProductType);
      } catch (CommunicationException lExc) {
        throw new CSSCommunicationException(32L, 1006L, lExc);
      } catch (NamingException lExc) {
        throw new CSSException(32L, 1101L, lExc);
      } finally {
        // Both contexts are closed on every path, including the early return.
        closeConnection(lRootContext);
        closeConnection(lProductContext);
      }
    } catch (CSSException e) {
      lResult = "Failed to deleted product:" + pProductType;
      throw e;
    } finally {
      CSSLogger.exitMethod(lResult, lTime);
    }

  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public String[] getProvisionedApps(Map pEnv, CSSPrincipalIF pIdentity, String pPrincipal) throws CSSException {
    preProcess(pEnv, pIdentity);
    return getProvisionedApps(pEnv, pIdentity, pPrincipal, null);
  }

  @Override
  public String[] getProvisionedApps(Map pEnv, CSSPrincipalIF pIdentity, String pPrincipal, String pApplTypeId) throws CSSException {
    preProcess(pEnv, pIdentity);
    long lTime = 0L;
    String lResult = "getProvisionedApps() success";

    try {
      lTime = CSSLogger.entryMethod(new Object[] { pEnv, pIdentity, pPrincipal, pApplTypeId });
      CSSApplicationInstance[] lAppArray = getAllApplications(pEnv);

      if (lAppArray == null || lAppArray.length == 0) {
        return (EMPTY_STRING_ARRAY);
      }

      ArrayList lArrayList = new ArrayList(lAppArray.length);
      int lSize = lAppArray.length;
      CSSApplicationInstance lAppTemp = null;
      for (int i = 0; i < lSize; i++) {
        lAppTemp = (CSSApplicationInstance) lAppArray[i];
        // A null type id matches every application; otherwise the product code must equal it
        // exactly.
        if (pApplTypeId == null || pApplTypeId.equals(lAppTemp.getProductCode())) {
          if (isProvisioned(pEnv, pIdentity, pPrincipal, lAppTemp.getId())) {
            lArrayList.add(lAppTemp.getId());
          }
        }
      }
      return ((String[]) lArrayList.toArray(EMPTY_STRING_ARRAY));
    } catch (CSSException e) {
      lResult = "getProvisionedApps() failed";
      throw e;
    } finally {
      CSSLogger.exitMethod(lResult, lTime);
    }
  }

	/*
	* Re-registers the application changes
	*/
	@Override
	public void reRegisterApplication(java.util.Map argMap, CSSPrincipalIF argCSSPrincipal, CSSApplicationInstance argAppInstance) throws CSSException, CSSCommunicationException, CSSRollbackException {
		preProcess(argMap, argCSSPrincipal);
		Locale l = CSSI18nUtility.getLocale(argMap);

		// Stays 0 if the exception is thrown before entryMethod runs; exitMethod still receives
		// it.
		long time_in = 0;
		String result = "reRegisterApplication() success";
		String message = null;
		
		CSSDirContext appProj = null;
		CSSDirContext prodCon = null;
		CSSDirContext prodApp = null;
		CSSDirContext prodRole = null;


		try {
			time_in = CSSLogger.entryMethod(new Object[]{argMap,argCSSPrincipal,argAppInstance});

			if (argAppInstance == null) {
				throw new CSSIllegalArgumentException(
													32L,
													1108L,
													new String[] { "error.css.arg.appInstance" }); 
			}


			HashMap entitiesFilter = new HashMap();
			entitiesFilter.put("ou",argAppInstance.getProjectId());
			String filter = constructSearchFilter(entitiesFilter, this.EMPTY_STRING_ARRAY);
			// Each early return below still runs the finally block, so contexts and the
			// registration stream are closed and exit is logged with the "success" result.
			appProj = helper.getURLContext(argMap, 2, "ou=Projects");
			//make sure project exists
			if (!doesExist(appProj, filter)) {
				message = "Project with id "+argAppInstance.getProjectId()+" does not exists. Skipping re-registration.";
				CSSLogger.warn(message);
				return;
			}

			//make sure application to re-register exists
			String ou_appId = "ou=" +argAppInstance.getProjectId() + "," + "ou=Projects";
			prodCon = helper.getURLContext(argMap, 2, ou_appId);
			entitiesFilter = new HashMap();
			entitiesFilter.put("cn",argAppInstance.getId());
			filter = constructSearchFilter(entitiesFilter, EMPTY_STRING_ARRAY);
			if (!doesExist(prodCon, filter)) {
				message = "Application with id "+argAppInstance.getId()+" does not exists. Skipping re-registration.";
				CSSLogger.warn(message);
				return;
			}



			prodApp = helper.getURLContext(argMap, 2, ou_appId);
			
			String dn = "cn=" + argAppInstance.getId();

			//update the application
			ModifyLDAPEntity modProdApp = new ModifyLDAPEntity(prodApp, dn);
			modProdApp.setAttribute("cssVersion",argAppInstance.getProductVersion());
			modProdApp.setAttribute("cssDisplayNameDefault",argAppInstance.getName());
			modProdApp.setAttribute("cssIdentity",argAppInstance.getCreatorIdentity());
		
			modProdApp.modify();

			CSSLogger.debug("Application "+argAppInstance.getId()+" version upgraded to "+argAppInstance.getProductVersion());

			
			//provision principal to the application being re-registered
			try {
				// Every application except this one id gets the caller provisioned with the
				// Provisioning Manager role. A failure there is logged and re-registration carries
				// on.
				if(!argAppInstance.getId().equals("HUB:1111")){
					setRolesList(
								argMap, 
								l,
								argCSSPrincipal, 
								argCSSPrincipal.getIdentity(),
								new String[] { "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE" }, 
								argAppInstance,
								true);


					CSSLogger.debug("Provisioned " +argCSSPrincipal.getIdentity()+" with " +"Provisioning Manager role for the application being re-registered.");

					
				}
			}catch (CSSException e1) {
				CSSLogger.warn("Skipping step provisoning principal to application '" + argAppInstance.getId(), e1);
			}
			
		
			//begin re-registration process for pre-configured roles
			prodRole = helper.getURLContext(argMap, 2, getProperty(ROLE_URL_KEY));

			String [] objAttrs = {"ou"};
			String prodCode =(argAppInstance.getProductCode());
	
			NamingEnumeration r3 = findEntriesOneLevel(prodRole, "(& (ou=" + prodCode + ") )", objAttrs);
			boolean prodExist = false;
			String prodDN = "ou=" + prodCode ;
			if(r3 != null) {
				// Only an exact match of the entry name to "ou=" + prodCode counts as an existing
				// product; other entries the one-level search returns are ignored.
				while(r3.hasMoreElements()){				
					CSSSearchResult result2 = (CSSSearchResult) r3.nextElement();
					if(result2.getName().equals(prodDN)){
						prodExist = true;
						
						break;
					}
					
				}

				
			}
			if(prodExist == false){
				CSSLogger.warn("Product with code "+prodCode+" does not exist. Exiting re-registration.");
				return;
			}


			CSSDirContext nativeProdRole = null;
			CSSRoleIF[] preConfiguredRoles = null;
			try {
				CSSHelper.getHelper().setClassLoaderForCurrentThread();
				nativeProdRole = (CSSDirContext)prodRole.lookup("ou=" + prodCode);
				entitiesFilter = new HashMap();
				entitiesFilter.put("cn","*");
				filter = constructSearchFilter(entitiesFilter, EMPTY_STRING_ARRAY);
				
				//retrieve the roles of the product
				NamingEnumeration r = findEntries(nativeProdRole, filter,
					getAllRoleAttributeNames());

				// The role list is read before processRegistrationFile runs, so it reflects the
				// roles as they stood before the registration file was applied.
				preConfiguredRoles = createRoleInfo(nativeProdRole, r, argMap);
			} 
			catch (NamingException e) {
				throw new CSSException(32L, 1101L, e);
			}
			finally{
				closeConnection(nativeProdRole);
				
			}

			this.processRegistrationFile(argMap, argCSSPrincipal, argAppInstance);
			CSSLogger.debug("Re-registration process for pre-configured roles is complete. Starting with user-defined roles.");
				
			//if there are user-defined roles then add/merge them
			if(preConfiguredRoles!=null){

				for(int i = 0 ;i<preConfiguredRoles.length;i++){
					CSSRoleIF tempRole = preConfiguredRoles[i];
					// Roles not flagged pre-configured are treated as user-defined. They are
					// re-registered with the application's current product type added.
					boolean userDefinedRole = tempRole.isPreConfigured() == false? true	: false;
					if (userDefinedRole) {
						try {
							NativeRole nRole = (NativeRole)tempRole;
							//update current product type on the role
							nRole.addProductType(argAppInstance.getProductType());
							//register the role
							registerNativeRole(argMap,argCSSPrincipal,nRole);
						}
						catch (CSSException e) {
							// A failing role does not abort the loop; the remaining roles are
							// still processed.
							message = "Re-registration failed for user-defined role "+tempRole.getName()+". Continuing with other roles...";
							CSSLogger.warn(message, e);
							continue;
						}
					}
				}
			}
		}
		catch (CSSException e) {

			result = "reRegisterApplication() failed";
			throw e;
		}
		finally {
		
			closeConnection(appProj);
			closeConnection(prodCon);
			closeConnection(prodApp);
			closeConnection(prodRole);
	
			//close this stream
			InputStream in = argAppInstance != null ? argAppInstance.getProductRegFile() : null;
			try {
				if(in!=null)
				in.close();
			}
			catch (Exception e) {
				CSSLogger.debug("Exception occured while closing input stream.", e);
			}
			CSSLogger.exitMethod( result, time_in);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public CSSGroupIF getCachedGroup(String argGroupId, String argProviderName) {

		List l = CSSAPIImpl.getProvider(argProviderName);
		CSSProviderIF p = null;
		Class cc = null;
		String prName = "";
		CSSGroupIF cg = null;
		//look and get the group 
		for (int i=0; i < l.size(); i++) {
			try{
				// Providers are tried in list order and the first non-null group wins. Matching is
				// by exact class name, so only these two provider classes are consulted.
				p = (CSSProviderIF)l.get(i);
				cc = p.getClass();
				prName = cc.getName();
				
				//msad group
				if (prName.equals("com.brinera.css.spi.impl.msad.MSADProvider")) {
					cg = ((MSADProvider) p).getCachedGroup(argGroupId);
				}
				//ldap group
				else if(prName.equals("com.brinera.css.spi.impl.ldap.LDAPProvider")){
					cg = ((LDAPProvider) p).getCachedGroup(argGroupId);
				}

				if (cg != null) {
					return cg;
				}
			}catch(CSSException e){
			  // A failing provider is logged and the next one is tried; null is returned when none
			  // has the group.
			  CSSLogger.debug("Exception occured while getting cached group", e);
			}

		}
		return null;

	}

	/**
	 * {@inheritDoc}
	 */
	public ArrayList getGroupsByIdentities(java.util.Map argMap,String[] argIdentities, String argProviderName) {

		  List l = CSSAPIImpl.getProvider(argProviderName);
		  int sizetemp = l.size();
		  ArrayList al = new ArrayList();

		for (int i = 0; i < sizetemp; i++) {
		try {
			CSSProviderIF provider = (CSSProviderIF) l.get(i);
			List failedListTemp = new ArrayList();
			// Each provider is asked only for the identities the previous providers failed to
			// resolve, and results accumulate in al. The loop stops at the first provider that
			// reports no failures.
			al.addAll(provider.getGroupsByIdentities( argMap,argIdentities,failedListTemp));
			if(failedListTemp.size()==0)
			return al;
			else{
			//set identityList that is not retrieved successfully
			String [] failedStrTemp = (String [])((String [])failedListTemp.toArray(EMPTY_STRING_ARRAY));
			argIdentities = failedStrTemp;
			}
		 } catch (CSSException e1) {
			   // If a provider throws, argIdentities is unchanged, so the next provider receives
			   // the same list.
			   CSSLogger.warn("Exception with this provider. Continuing with the next one.",e1);
		  } 
		}
		return al;
	}


	/**
	 * Checks whether the principal is the native admin or has a Provisioning Manager role
	 * for the application with argAppId as applicationId
	 * @param argMap
	 * @param argCSSPrinicipal
	 * @param argAppId
	 * @return true if admin else false
	 */


	private boolean isProvisioningManager(Map argMap, CSSPrincipalIF argCSSPrinicipal, String argAppId) throws CSSException{

	boolean admin = false;

	//the native admin user is always a provisioning manager
	if ((argCSSPrinicipal.getIdentity()).equals("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER"))
	return true;


	CSSUserIF cssUserTmp = getCSSAPIF().getUserByIdentity(argMap,argCSSPrinicipal,argCSSPrinicipal.getIdentity()) ;
	// Only the two HUB Provisioning Manager role identities below grant the right; any other role
	// returns false.
	String[] rolesIdentity = cssUserTmp.getRolesList(argCSSPrinicipal,argAppId, true);


	if (rolesIdentity == null || rolesIdentity.length == 0) {
	return false;
	}

	for (int i=0; i < rolesIdentity.length; i++) {
	//user has Provisioning Manager role

	if(rolesIdentity[i].equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")||rolesIdentity[i].equals("native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")){
	return true;
	}

	}

	return admin;
	}

	/**
	 * Checks whether the user is the native admin or has a Provisioning Manager role
	 * for the application with argAppId as applicationId
	 * @param argMap
	 * @param cssUser
	 * @param argAppId
	 * @return true if admin else false
	 */


	private boolean isProvisioningManager(Map argMap, CSSUserIF cssUser, String argAppId) throws CSSException{


	//the native admin user is always a provisioning manager
	if ((cssUser.getIdentity()).equals("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER"))
	return true;

	// Same check as the principal-based overload, but it takes roles from the user object directly
	// without a user lookup.
	String[] rolesIdentity = cssUser.getRolesList(cssUser.getPrincipal(),argAppId, true);


	if (rolesIdentity == null || rolesIdentity.length == 0) {
	return false;
	}

	for (int i=0; i < rolesIdentity.length; i++) {
	//user has Provisioning Manager role

	if(rolesIdentity[i].equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")||rolesIdentity[i].equals("native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")){
	return true;
	}

	}

	return false;
	}


	/**
	 * Helper method used for getting user's members in an application
	 * @param argMap
	 * @param argDirContext
	 * @param argLocale
	 * @param argRoleFilter
	 * @param argUserFilter
	 * @param argNestedUsers
	 * @param argAllMembersDN
	 * @return users matching the user filter
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */
	protected ArrayList getUserMembersInApplication(Map argMap, CSSDirContext argDirContext,Locale argLocale,String argRoleFilter,String argUserFilter, HashMap argNestedUsers, ArrayList argAllMembersDN) throws CSSCommunicationException,CSSException {

		ArrayList existingMemberDN = new ArrayList();
		ArrayList cssUsers = new ArrayList();
		ArrayList returnList = new ArrayList();
		try {
			
			String pNamingCon = "ou=People";
			NamingEnumeration cssMemDNEnum = findEntries(argDirContext, argRoleFilter, new String[] { ROLE_MEMBER_ATTRIBUTE_KEY });

			// No search result yields an empty list, not null.
			if (cssMemDNEnum == null) {
				return returnList;
			}
	
			while (cssMemDNEnum.hasMoreElements()) {
				try{
					CSSSearchResult sr = (CSSSearchResult) cssMemDNEnum.nextElement();
					CSSAttribute cssMemDN = sr.getAttributes().get(ROLE_MEMBER_ATTRIBUTE_KEY);
				
					if (cssMemDN.isNull()) 
						continue;
					
					for (int i = 0; i < cssMemDN.size(); i++) {
						String memDN = (String) cssMemDN.get(i);

						// Only member DNs that match the "ou=People" pattern are kept. Duplicates
						// are dropped with a linear contains check, O(n²) for many members.
						boolean membersExist = CSSUtils.matchFilter(pNamingCon, memDN, argLocale,true);
						if(membersExist){
							//make sure we are not adding duplicate users
							if(!existingMemberDN.contains((memDN))){
								existingMemberDN.add(memDN);
							}
						}
					}
					

				}catch (Exception e){
					// A malformed search result is logged and skipped so the remaining roles are
					// still read.
					CSSLogger.error("Skipping Exeption", e);
				}

			}


			//search for users only 
			for(int i=0;i<existingMemberDN.size();i++){
				String inMemTemp = (String)existingMemberDN.get(i);
				try{
					CSSUserIF ui = (CSSUserIF)getMemberByNativeDN(argMap,inMemTemp,true,argLocale);

					String loginName = ui.getLoginName();
					// Members without a login name are skipped entirely and are not recorded in
					// argNestedUsers or argAllMembersDN.
					if( loginName!=null){
						//search with the user search filter
						if(CSSUtils.matchFilter(argUserFilter, loginName,argLocale,false)){
							cssUsers.add(ui);
						}
						//add the identity to hash
						argNestedUsers.put(ui.getIdentity(), ui);
						//record the member DN
						argAllMembersDN.add(inMemTemp);
					}	
				}
				catch (Exception e) {
					CSSLogger.warn("Skipping member: "+inMemTemp, e);
					continue;
				}
			}
			
			
			return cssUsers;	
		}
		catch (CSSException e) {

			throw e;
		}
		
	
	}


	/**
	 * Returns the provisioned applications with their roles for the identity passed in
	 * @return CSSApplicationEntry 
	 */
	public CSSApplicationEntry[] getAllProvisionedAppsWithRoles(Map argMap, CSSPrincipalIF argCSSPrincipal, String identity) throws CSSException {
		Map provApps = new HashMap();
		Locale _locale= CSSI18nUtility.getLocale(argMap);

		//Check if the id type passed in is Native
		if(!CSSIdentityHelper.getProviderType(_locale, identity).equalsIgnoreCase(CSSAPIIF.PROVIDER_TYPE_NATIVE)){
			// A non-native identity is mapped to its native id first; with no mapping the method
			// returns null.
			identity = getNativeIdForExtId(argMap,identity);
		}

		if (identity == null) {
			return null;
		}

		CSSRoleIF[] cssRoles = getRoles(argMap, argCSSPrincipal, "*", null, "hyperion.none");
		Map rolesMap = new HashMap();
		if (cssRoles!=null) {
			for (int i=0; i < cssRoles.length; i++) {
				rolesMap.put(cssRoles[i].getIdentity(), cssRoles[i]);
			}
		}

		 CSSDirContext dirCxt = null;
		try{

			String roleResultMember = ROLE_MEMBER_ATTRIBUTE_KEY;
			//To get the Application Namingcontext
	
			dirCxt = helper.getURLContext(argMap, 1, "ou=Projects");

			SearchControls sc = new SearchControls();
			//set the return attributes for searching 
			sc.setReturningAttributes(new String[]{"cn", "cssDisplayNameDefault"});
			//search the whole subtree
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
			//Search and get an enumeration for App
			NamingEnumeration prodApps2 =dirCxt.search("","cn=*",sc);
			

			if (prodApps2 == null){
				return null;
			}

			//iterate thru them and collect the applications
			while(prodApps2.hasMore()) {
				CSSSearchResult sr = (CSSSearchResult) prodApps2.next();
				CSSAttributes appAttrs = sr.getAttributes();
				String appCommName = (String) appAttrs.get("cn").get();

				String appDisplayName = (String) appAttrs.get("cssDisplayNameDefault").get();
				if (appDisplayName == null)
					continue; // skip the application if no display name defined
	
	
				//App id as key
				CSSApplicationEntry temp = new CSSApplicationEntry(appCommName,appDisplayName);
				provApps.put(LDAPHelper.checkForRestrictedCharsInConfigFilter(appCommName, "native", false), temp);
				
			}
			//Reinitialize SearchControls every time
			sc = new SearchControls();
			//set the return attributes for searching 
			sc.setReturningAttributes(new String[]{"cn", "cssRoleDN", roleResultMember});
			//search the whole subtree
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

			//Search and get an enumeration for Roles
			
			NamingEnumeration roles = dirCxt.search("", "("+roleResultMember+"="+LDAPHelper.checkForRestrictedCharsInFilter(CSSIdentityHelper.getId(_locale,identity), PROVIDER_VENDOR)+")", sc);
			NameParser nameParser = dirCxt.getNameParser("");
			

			CSSSearchResult sr = null;
			
			CSSAttribute roleDN = null;
			String sAppId = null;
			String ROLE_DN_PREFIX ="native://DN=";
			String ROLE_DN_POSTFIX ="?ROLE";
			String roleDnTemp = null;
			CSSApplicationEntry cssAppEntryTemp = null;
			
			//no role search result
			if (roles == null){
				return null;
			}

			while(roles.hasMore()) {
				//get the next result

				sr = (CSSSearchResult) roles.next();

				//the second component of the parsed name is ou=<appId>
				Name name = nameParser.parse(sr.getName());

				String poss = (String)name.get(1);
				// Strips the three characters of the "ou=" prefix, so "ou=APP" gives "APP". The
				// result must match the provApps keys, which were stored in the form returned by
				// checkForRestrictedCharsInConfigFilter.
				sAppId = poss.substring(3, poss.length());
				
				//find the appId from the hashmap if exists
			
				if (provApps.containsKey(sAppId)) {
					cssAppEntryTemp = (CSSApplicationEntry)provApps.get(sAppId);
					roleDN = sr.getAttributes().get("cssRoleDN");
					roleDnTemp = (String)roleDN.get();

					//Add the role to the application entry with the prefix added to the roleDN
					cssAppEntryTemp.setRole((CSSRoleIF)rolesMap.get(ROLE_DN_PREFIX+roleDnTemp+ROLE_DN_POSTFIX));
				}

			}
			// walk through all the applications, drop those without roles
			Iterator itrTemp1 = provApps.values().iterator();
			// Applications with no matched role are removed here, so a user with no provisioning
			// gets an empty array rather than null.
			if(itrTemp1==null){
				return null;
			}
			else{
				while(itrTemp1.hasNext()){
					if(((CSSApplicationEntry)itrTemp1.next()).hasRoles()==false)
					itrTemp1.remove();

				}
			}

		}
		catch(NamingException e) {
			
			throw new CSSException(30L, 
					1101L, 
					e);
		}finally{
			try{
				if (dirCxt!=null)
					dirCxt.close();
			}catch(NamingException e){
				CSSLogger.debug("Ignoring NamingException occured", e);
			}
		}
		return (CSSApplicationEntry[])provApps.values().toArray(new CSSApplicationEntry[0]);
	}





	/**
	 * Retrieves hierarchical roles from LDAP for all applications based on provided Principal
	 * @param argMap
	 * @param argCSSPrinicipal
	 * @param allMap
	 * @return map of application id to its role nodes
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */
	public Map getHierarchicalRolesForAllApplications (Map argMap, CSSPrincipalIF argCSSPrinicipal,ArrayList allMap) throws CSSCommunicationException,CSSException {
	
		Map mapApps = new HashMap();

		CSSRoleIF[] cssRoles = getRoles(argMap, argCSSPrinicipal, "*", null, "hyperion.none");

		Map rolesMap = new HashMap();
		if (cssRoles!=null) {
			for (int i=0; i < cssRoles.length; i++) {
				rolesMap.put(cssRoles[i].getIdentity(), cssRoles[i]);
			}
		}
		
		CSSI18nUtility.getBundle(exceptionBundleName,argMap);
		Locale _locale= CSSI18nUtility.getLocale(argMap);

		
		 NamingEnumeration roles = null;
			
		 CSSDirContext roleRelSearch = null;
		// Two contexts on the same role URL: one is passed to the hierarchy helpers, the other is
		// used for the child-role search.
		roleRelSearch = helper.getURLContext(argMap, 1, getProperty(ROLE_URL_KEY));
		 
		CSSDirContext roleDirCxt = null;
		roleDirCxt = helper.getURLContext(argMap, 1, getProperty(ROLE_URL_KEY));
		for(int i=0;i<allMap.size();i++){
			ArrayList roleChildNodes = new ArrayList();
			CSSApplicationInstance appInstance = (CSSApplicationInstance)allMap.get(i);
			String[] rolesList = getRolesForApplication(argMap,roleRelSearch,argCSSPrinicipal,appInstance);

			String roleDN = "";
			if (rolesList != null) {
				for (int k=0; k < rolesList.length; k++) {
					try{
						roleDN = rolesList[k];
						// The Nobody role is never included in the hierarchy.
						if("native://DN=cn=Nobody,dc=css,dc=hyperion,dc=com?ROLE".equals(rolesList[k])){
							continue;
						}else{
							HashMap entitiesFilter = new HashMap();
							//search for roles having roleDN as parent role
							entitiesFilter.put(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,roleDN);
							//restricted to the application's version
							entitiesFilter.put("cssVersion",appInstance.getProductVersion());
							String roleFilter= constructSearchFilter(entitiesFilter, getRoleObjectclass());
							String relatedRoles[] = (getRoleAttributeNames());
							roles = findEntries(roleDirCxt,roleFilter,  relatedRoles);
						
							boolean leaf = true;
							// A role counts as a leaf when no role at the application's version
							// lists it as a unique member.
							if (roles != null && roles.hasMoreElements()){
							  	leaf = false;
							}
								
							CSSRoleIF csss = (CSSRoleIF) rolesMap.get(CSSIdentityHelper.getIdentityString(_locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, getProperty(IDENTITY_ATTRIBUTE_KEY), rolesList[k], "ROLE"));

							// Roles absent from the getRoles result are left out of the node list.
							if (csss != null) {
							
								CSSRoleNode crNode = new CSSRoleNode(csss,leaf);
								
								if(leaf){
									getHierarchicalRoleTree(argMap, rolesList[k], crNode, appInstance.getProductType(), roleRelSearch, _locale);
								
										
								}
								roleChildNodes.add(crNode);
										
							}
						
					
						}

						
					} catch(Exception e) {
						// A failure on one role is logged, and the remaining roles of the
						// application are still processed.
						CSSLogger.warn("Exception getting Child Roles in hierarchy ", e);
					}
				}
				
				//Map with key as appInstance.getId() and value roleChildNodes
				mapApps.put(appInstance.getId(),roleChildNodes);
			}
			
		}
		
		try{
			// Reached only on normal completion; both contexts are closed together.
			roleRelSearch.close();
			roleDirCxt.close();
		}catch(Exception e){
			CSSLogger.debug("Exception encountered while getting hierarchial roles", e);
		}
		return mapApps;
		
	}


	
	/**
	 * Function to get Max group nested level.
	 * If property is not available than take value as 20.
	 * @return int maxGroupNestedLevel value
	 */
	private int getMaxGroupNestedLevel() {
		// -1 marks the value as not yet read. The property is loaded once, and 20 is the default
		// passed to toInt.
		if (maxGroupNestedLevel == -1) {

			maxGroupNestedLevel = CSSUtils.toInt(getProperty(MAX_GROUP_NESTED_LEVEL), 20);

		}

		// Logged on every call, including cached ones.
		CSSLogger.debug("Max Group Nested Level is set to " + maxGroupNestedLevel); 
		return maxGroupNestedLevel;
	}


	/**
	* Add an array of Objects to a Collection
	*/
	private void addArrayToCollection(Collection c, Object[] values) {
		
		// A null array or collection makes this a no-op.
		if (values != null && c != null){
			for (int i = 0; i < values.length; i++) {
			  
			 
			   c.add(values[i]);
			 
			
			}
		}
	}

	/**
	* Add an array of Strings to a Collection as LowHashcodeStrings
	*/
	private void addAsLowHashcodeString(Collection c, String[] values) {
		
		
		if (values != null && c != null){
			 for (int i = 0; i < values.length; i++) {
			  
			  // Each string is wrapped before adding, so the collection holds LowHashcodeString
			  // objects rather than raw strings.
			  c.add(new LowHashcodeString(values[i]));
			 
			 }
			
		}
		
	}


	public void updateNativePassword(String currentPassword, String newPassword) throws
		CSSConfigurationException, CSSException,Exception {
		
		// first, validate the password
		if (currentPassword!= null){
			try{
				validateNativePassword(currentPassword);
			}
			catch (CSSException e1) {
				throw e1;
			}
			
		}
		
		CSSConfigurationManager configMgr = CSSConfigurationManager.getInstance();
		CSSXMLUtils xmlUtil = configMgr.getXMLUtil();
		ProviderDTO spConfigProps = xmlUtil.getSPConfigProperties(this.getName(),CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE);
		boolean rollback = false;
		boolean updatedXMLPwd = false;
		boolean updatedRootPassword = false;
		try{
			String s2 = newPassword;
			spConfigProps.setStrPassword(s2);
			xmlUtil.setSPConfigProperties(spConfigProps);
			updatedXMLPwd = true;

			//if made it thru, then update the password in LDAP
			NativeHelper.updateRootPassword(s2);

			updatedRootPassword = true;

			
		
		}
		catch (CSSConfigurationException e) {
			rollback = true;

			throw new CSSException(30L, 6502L, e);

		}
		catch (Exception e) {
			rollback = true;
			throw new CSSException(30L, 6502L, e);

		}
		finally {

			//Do fallback
			if (rollback) {
				//if failed after storing the xml password change, restore it
				if (updatedXMLPwd) {
					// Restores the stored config using the same ProviderDTO instance that carries
					// the new password.
					spConfigProps.setStrPassword(currentPassword);
					xmlUtil.setSPConfigProperties(spConfigProps);
				}
				//if failed after updating LDAP with new native password, roll back that
				if (updatedRootPassword) {
					NativeHelper.updateRootPassword(currentPassword);
				}
			}
		}
	}

	/**
	 * Validates the native password provided by binding to the native ldap with it
	 */
	public boolean validateNativePassword(String argPassword) throws CSSException {

		Hashtable orgEnv = this.environment;
		Hashtable ldapEnv = new Hashtable();
		// Builds a fresh environment rather than reusing this.environment, so only the supplied
		// password is tested. The stored connection settings are left unchanged.
		ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY,orgEnv.get(CSSConfigurationDefaults.LDAP_CTX_FACTORY));
		ldapEnv.put(Context.PROVIDER_URL,orgEnv.get(CSSConfigurationDefaults.LDAP_SERVER_URL));
		ldapEnv.put(Context.SECURITY_PRINCIPAL,orgEnv.get(CSSConfigurationDefaults.LDAP_PRINCIPAL));
		ldapEnv.put(Context.SECURITY_CREDENTIALS,argPassword);
		  
		try {
			// The context class loader is set before creating the JNDI context, as is done before
			// the role lookup in reRegisterApplication.
			CSSHelper.getHelper().setClassLoaderForCurrentThread();
			new InitialDirContext(ldapEnv);
			return true;
		}
		catch (Exception nExp) {

			// A failed bind because of bad credentials maps to 6503; any other failure, such as an
			// unreachable server, maps to 1151.
			if (nExp instanceof AuthenticationException) {
				throw new CSSException(30L, 6503L);
			}

			throw new CSSException(30L, 1151L,nExp);
		}

	}

    
    // ---------- CSSUserProvisioningAPIIF Support ---------- 
    
    public CSSAppEntryIF[] getRolesListForEntry(Map options,
                                                CSSPrincipalIF principal,
                                                String userId,
                                                String[] appNames,
                                                boolean fullHierarchy)
    throws CSSException
    {
        // This is the single-user form of getRolesListForEntries. A null userId returns null,
        // after preProcess has already run.
        preProcess(options,principal);
        
        if (userId != null)
        {
            return getRolesListForEntries(options,principal,new String[]{userId},appNames,fullHierarchy);
        }
        else
        {
            return null;
        }
    }

    
    public CSSAppEntryIF[] getRolesListForEntries(Map options,
                                                  CSSPrincipalIF principal,
                                                  String[] userIds,
                                                  String[] appNames,
                                                  boolean fullHierarchy)
    throws CSSException
    {
        // This runs outside the try, so a failure here is not reported through exitMethod.
        preProcess(options,principal);
        
        long startTime = 0;
        String exitLogMsg = "getRolesListForEntries() success";
        try
        {
            //Enter
            startTime = CSSLogger.entryMethod(new Object[] { options, principal, userIds, appNames, Boolean.valueOf(fullHierarchy)});

            // A null or empty application list, or null user ids, gives null rather than an empty
            // array.
            if (appNames == null || appNames.length ==0 || userIds == null)
            {
                return null;
            }
        
            // ask the providers to throw communication exceptions
            if (options != null)
            {
            	// The flag is written into the caller's map and stays set after this call returns.
            	options.put("com.brinera.css.throwCommunicationException", "true");
            }
            CSSSystem.getManager().pingConfiguredProviders();
            
            if (fullHierarchy)
            {
            	// With fullHierarchy, roles come from user and group parent lists through the
            	// group hierarchy. The path below uses only the effective roles recorded for each
            	// identity.
            	return getIndirectRolesListForEntries(options,
                                                  principal,
                                                  userIds,
                                                  appNames);
            }
            
            OpenLdapSnapshot snapshot = null;

            // Here "hyperion.all" is recognised only as the first id. The set check below treats
            // it the same way in any position. An empty array also loads the full snapshot, but
            // since the set below then stays empty, each application comes back with no entries.
            if (userIds == null || userIds.length == 0 || "hyperion.all".equals(userIds[0]))
            {
                snapshot = OpenLdapSnapshot.getSnapshot(this.getBaseContext(options, 1), appNames);
            }
            else
            {
                snapshot = OpenLdapSnapshot.getSnapshotForEntities(this.getBaseContext(options, 1), appNames, userIds);
            }

            
            List appEntries = new ArrayList();
            // Per-entry lookups use this empty map, not the caller's options.
            Map tmpOptions = new HashMap();
            // This cache is keyed by the raw identity and holds both users and groups for the
            // whole call, so each identity is looked up at most once across all applications. Ids
            // ending in "?USER" only ever hold users, so the casts below do not mix.
            Map userCache = new HashMap();
            
            for (int i =0; i<appNames.length; i++)
            {
                // Applications unknown to the snapshot are skipped, so the result can hold fewer
                // elements than appNames. Its order follows appNames.
                if (snapshot.getAppName(appNames[i]) != null)
                {
                    CSSAppEntryImpl retAppEntry = new CSSAppEntryImpl(snapshot.getAppName(appNames[i]), appNames[i]);
                    appEntries.add(retAppEntry);
                    ApplicationProvisionInfo provInfo = snapshot.getProvisioningInfo(appNames[i]);
                    
                    if (provInfo != null)
                    {
                        
                        
                        Set usersSet = new HashSet();
                        addArrayToCollection(usersSet,userIds);
                        // "hyperion.all" replaces the request with every user and group directly
                        // provisioned to this application.
                        if (usersSet.contains("hyperion.all"))
                        {
                            usersSet.clear();
                            usersSet.addAll(provInfo.getDirectlyProvisionedUsers());
                            usersSet.addAll(provInfo.getDirectlyProvisionedGroups());
                        }
                        Iterator iter = usersSet.iterator();
                        
                        while (iter.hasNext())
                        {
                            String userId = (String)iter.next();
                            
                            // Identities ending in "?USER" are users. Every other identity is
                            // handled as a group.
                            if (userId.endsWith("?USER"))
                            {
                                Set userRoleSet = provInfo.getEffectiveRolesForUser(userId);
                                
                                if (userRoleSet.size() != 0)
                                {
                                    // Add UserEntry
                                    CSSUserIF cssUser = (CSSUserIF)userCache.get(userId);
                                
                                    if (cssUser == null)
                                    {
                                        try
                                        {
                                            cssUser = getUserByIdentity(tmpOptions,
                                                                         principal,
                                                                         userId,
                                                                         "hyperion.none",
                                                                         null);
                                        }
                                        catch (CSSCommunicationException e)
                                        {
                                            // A communication failure aborts the whole call. Any
                                            // other CSSException only drops this identity, and
                                            // because it is not cached, it is looked up again for
                                            // the next application.
                                            throw e;
                                        }
                                        catch (CSSException e)
                                        {
                                            CSSLogger.debug("Ignoring CSSException. User ID:"+ userId, e);
                                            continue;
                                        }
                                        userCache.put(userId, cssUser);                            
                                    }
                                    CSSEntryImpl entry = new CSSEntryImpl(cssUser);
                                    
                                    Iterator roleIds = userRoleSet.iterator();
                                    while (roleIds.hasNext())
                                    {
                                        String roleId = (String)roleIds.next();

                                        entry.addRole(provInfo.getRole(roleId));
                                    }
                                
                                    retAppEntry.addEntry(userId, entry);
                                }
                            }
                            else
                            {
                                Set groupRoleSet = provInfo.getEffectiveRolesForGroup(userId);
                                
                                
                                if (groupRoleSet.size() != 0)
                                {
                                    // Add Group Entry
                                    CSSGroupIF cssGroup = (CSSGroupIF)userCache.get(userId);
                                    
                                    if (cssGroup == null)
                                    {
                                        try
                                        {
                                            cssGroup = getGroupByIdentity(tmpOptions,
                                                                          principal,
                                                                          userId,
                                                                          "hyperion.none",
                                                                          null);
                                        }
                                        catch (CSSCommunicationException e)
                                        {
                                            throw e;
                                        }
                                        catch (CSSException e)
                                        {
                                            CSSLogger.debug("Ignoring CSSException. Group ID:"+ userId, e);
                                            continue;
                                        }
                                        userCache.put(userId, cssGroup);                            
                                    }
                                    CSSEntryImpl entry = new CSSEntryImpl(cssGroup);
                                    
                                    Iterator roleIds = groupRoleSet.iterator();
                                    while (roleIds.hasNext())
                                    {
                                        String roleId = (String)roleIds.next();
                                        entry.addRole(provInfo.getRole(roleId));
                                    }
                                    retAppEntry.addEntry(userId, entry);
                                }
                            }
                        }
                    }
                }
            }
            return (CSSAppEntryIF[])appEntries.toArray(new CSSAppEntryIF[0]);
        }
        catch (CSSException e)
        {
            exitLogMsg = "getRolesListForEntries() failed";
            throw e;
        }    
        finally {
            //Exit
             CSSLogger.exitMethod(exitLogMsg , startTime);
        }
    }

    
    
    
    /**
     * Builds one snapshot and one set of loaders for all requested applications, then resolves
     * roles per application, including roles inherited through parent groups.
     */
    private CSSAppEntryIF[] getIndirectRolesListForEntries(Map options,
                                                           CSSPrincipalIF principal,
                                                           String[] userIds,
                                                           String[] appNames)
    throws CSSException
    {
        DirContext ctx = this.getBaseContext(options, 1);

        CachedGroup.setProvider(this);
        
        ApplicationSnapshot snapshot = ApplicationSnapshot.getSnapshot(ctx, appNames, true);

        GroupHierarchyRetriever groupHierarchy = snapshot.getGroupHierarchyRetreiver();
        
        GroupLoader groupLoader = new GroupLoader(options, principal,groupHierarchy, this.getCSSAPIF() );
        
        UserLoader userLoader = new UserLoader(options,principal,this.getCSSAPIF(), groupHierarchy, groupLoader);
        
        Set directGroups = snapshot.getAllDirectlyProvisionedGroups();
        
        // Users are loaded once, up front, for every application in the snapshot. The
        // per-application loop only reads from the loader, and an identity it did not load is
        // skipped.
        userLoader.loadUserObjects(snapshot.getAllDirectlyProvisionedUsers());

        userLoader.loadChildUsersObjects(directGroups);
        
        List appEntries = new ArrayList();
        
        for (int i =0; i<appNames.length; i++)
        {
            if (snapshot.getAppName(appNames[i]) != null)
            {
                CSSAppEntryImpl retAppEntry = new CSSAppEntryImpl(snapshot.getAppName(appNames[i]), appNames[i]);
                appEntries.add(retAppEntry);
                ApplicationProvisionInfo provInfo = snapshot.getProvisioningInfo(appNames[i]);
                
                if (provInfo != null)
                {
                    
                    
                    Set usersSet = new HashSet();
                    // These map a lower-cased user or child-group id to the directly provisioned
                    // groups it was reached through. They are filled only in the "hyperion.all"
                    // case.
                    Map usersForGroups = new HashMap();
                    Map groupsForGroups = new HashMap();
                    
                    addArrayToCollection(usersSet,userIds);
                    
                    boolean doAll = usersSet.contains("hyperion.all");
                    
                    if (doAll)
                    {
                        usersSet.clear();
                        Set users = provInfo.getDirectlyProvisionedUsers();
                        Set groups = provInfo.getDirectlyProvisionedGroups();
                        usersSet.addAll(users);
                        usersSet.addAll(groups);
                        
                        Iterator iter = groups.iterator();
                        
                        while (iter.hasNext())
                        {
                            String group = (String)iter.next();
                            
                            Set groupSet = groupLoader.getChildGroups(group);
                            
                            Iterator citer = groupSet.iterator();
                            
                            while (citer.hasNext())
                            {
                                // Keys are lower-cased so the lookups by lowerUserId below match
                                // whatever case the loader returned. The parent group names are
                                // stored as given.
                                String childGroup = ((String )citer.next()).toLowerCase();
                                
                                Set parents = (Set)groupsForGroups.get(childGroup);
                                
                                if (parents == null)
                                {
                                    parents = new HashSet();
                                    groupsForGroups.put(childGroup, parents);
                                }
                                parents.add(group);
                            }
                            
                            // Child groups and their users join the working set, so "hyperion.all"
                            // here also covers identities reached only through group nesting, not
                            // just direct ones.
                            usersSet.addAll(groupSet);
                            String[] userList = userLoader.getChildUsersForGroup(group);
                            for (int ui = 0; ui<userList.length; ui++)
                            {
                                String user = userList[ui].toLowerCase();
                                
                                Set parents = (Set)usersForGroups.get(user);
                                
                                if (parents == null)
                                {
                                    parents = new HashSet();
                                    usersForGroups.put(user, parents);
                                }
                                parents.add(group);
                            }
                            addArrayToCollection(usersSet,userList);
                        }
                    }
                    
                    // These caches are created per application, because the group lists fetched
                    // below depend on appNames[i].
                    Map groupsListCache = new HashMap();
                    Map parentGroupsCache = new HashMap();
                    
                    Iterator iter = usersSet.iterator();
                    
                    // The working set can hold the same identity in different cases, for example a
                    // direct id and the same id returned as a child. Processing is deduplicated
                    // case-insensitively, and only the first spelling met is used. Set iteration
                    // order decides which spelling that is.
                    Set doneUsers = new HashSet();
                    
                    while (iter.hasNext())
                    {
                        String userId = (String)iter.next();
                        
                        String lowerUserId = userId.toLowerCase();
                        
                        if (doneUsers.contains(lowerUserId))
                        {
                            continue;
                        }
                        
                        doneUsers.add(lowerUserId);
                        
                        
                        if (userId.endsWith("?USER"))
                        {
                            CSSUserIF userObj = userLoader.getUserObject(userId);
                            
                            if (userObj == null)
                            {
                                continue;
                            }
                            String[] userGroups = null;
                            Set userRoleSet = null;
                            
                            Set invisible = (Set)usersForGroups.get(lowerUserId);
                            
                            if (doAll)
                            {
                                // In the "hyperion.all" case, the parent groups come from the maps
                                // built above instead of being asked of the user object. An
                                // identity reached through no group passes an empty set.
                                userRoleSet = provInfo.getAllRolesForUser(userId, invisible == null? Collections.EMPTY_SET: invisible);
                            }
                            else
                            {
                                if (groupsListCache.containsKey(lowerUserId))
                                {
                                    userGroups = (String[])groupsListCache.get(lowerUserId);
                                }
                                else
                                {
                                    userGroups = userObj.getGroupsList(principal,appNames[i],true);
                                    groupsListCache.put(lowerUserId, userGroups);
                                }
                                userRoleSet = provInfo.getAllRolesForUser(userId, userGroups);
                            }
                            
                            
                            if (userRoleSet.size() != 0)
                            {
                                // Add UserEntry
                                CSSEntryImpl entry = new CSSEntryImpl(userObj);
                                
                                Iterator roleIds = userRoleSet.iterator();
                                while (roleIds.hasNext())
                                {
                                    String roleId = (String)roleIds.next();
                                    
                                    entry.addRole(provInfo.getRole(roleId));
                                }
                                
                                retAppEntry.addEntry(userId, entry);
                            }
                        }
                        else
                        {
                            // Groups the loader cannot supply are left out of the result.
                            CSSGroupIF groupObj = groupLoader.getCachedGroupIfPossible(userId);
                            
                            if (groupObj == null)
                            {
                                continue;
                            }
                            
                            String[] groupGroups = null;
                            Set groupRoleSet = null;
                            Set invisible = (Set)groupsForGroups.get(lowerUserId);
                            if (doAll)
                            {
                                groupRoleSet = provInfo.getAllRolesForGroup(userId,invisible == null ? Collections.EMPTY_SET: invisible);
                            }
                            else
                            {
                                if (parentGroupsCache.containsKey(lowerUserId))
                                {
                                    groupGroups = (String[])parentGroupsCache.get(lowerUserId);
                                }
                                else
                                {
                                    groupGroups = groupObj.getParentGroups(principal,true);
                                    parentGroupsCache.put(lowerUserId, groupGroups);
                                }
                                groupRoleSet = provInfo.getAllRolesForGroup(userId,groupGroups);
                            }
                            
                            if (groupRoleSet.size() != 0)
                            {
                                // Add Group Entry
                                CSSEntryImpl entry = new CSSEntryImpl(groupObj);
                                
                                Iterator roleIds = groupRoleSet.iterator();
                                while (roleIds.hasNext())
                                {
                                    String roleId = (String)roleIds.next();
                                    entry.addRole(provInfo.getRole(roleId));
                                }
                                retAppEntry.addEntry(userId, entry);
                            }
                        }
                    }
                }
            }
        }
        return (CSSAppEntryIF[])appEntries.toArray(new CSSAppEntryIF[0]);
    }

    
    /*
     * Group API
     *
     ***************************************************************************/

    /** 
     * @see CSSUserProvisioningAPIIF#getGroupByIdentity(Map, CSSPrincipalIF, String, String)
     */
    public CSSGroupIF getGroupByIdentity(Map options, 
                                         CSSPrincipalIF principal,
                                         String groupId, 
                                         String appName)
    throws CSSCommunicationException,
           CSSInvalidIdentityException,
           CSSInvalidGroupException,
           CSSGroupNotProvisionedException,
           CSSAuthorizationException,
           CSSException
    {
            //Enter
            preProcess(options, principal);
            long startTime = 0;
            String exitLogMsg = "getGroupByIdentity() success";
            try {
                startTime = CSSLogger.entryMethod(new Object[] { options, principal, groupId, appName});
                
            // This check runs after the entry log, so a missing principal is logged as a failed
            // call.
            if (principal == null)
                throw new CSSIllegalArgumentException(32L,
                        1108L, 
                        new String[] {"error.css.arg.principal"});

            // Call the API on the Group Provider
            CSSGroupIF groupObj = 
                getCSSAPIF().getGroupByIdentity(new HashMap(options), principal, groupId);

            if (groupObj == null)
            {
                throw new CSSInvalidGroupException(32L,
                                                   1040L,
                                                   new String[] {groupId});
            }
            
            // Check if the group has been provisioned
            if ((!"hyperion.none".equals(appName)) && (!isProvisioned(options, principal, groupId, appName)))
                throw new CSSGroupNotProvisionedException(32L,
                                                            1133L,
                                                            new String[] {groupObj.getName(),appName});
                
            return groupObj;
            }
            catch (CSSException e)
            {
                exitLogMsg = "getGroupByIdentity() failed";
                throw e;
            }    
            finally {
                //Exit
                CSSLogger.exitMethod(exitLogMsg , startTime); 
            }
    }

    
    /*
     * User API
     *
     ***************************************************************************/
    public CSSUserIF getUserByIdentity(Map options, 
                                       CSSPrincipalIF principal,
                                       String userId, 
                                       String appName)
    throws  CSSCommunicationException,
            CSSInvalidIdentityException,
            CSSInvalidUserException,
            CSSAuthorizationException,
            CSSUserNotProvisionedException,
            CSSException
    {
        preProcess(options,principal);
        
        long startTime = 0;
        String exitLogMsg = "getUserByIdentity() success";
        try
        {
            //Enter
            startTime = CSSLogger.entryMethod(new Object[] { options, principal, userId, appName});

            if (principal == null)
            {
                throw new CSSIllegalArgumentException(32L,
                        1108L, 
                        new String[] {"error.css.arg.principal"});
            }
            
            return this.getUserById(options,
                                     principal,
                                     userId,
                                     appName,
                                     null,
                                     true);
        }
        catch (CSSException e)
        {
            exitLogMsg = "getUserByIdentity() failed";
            throw e;
        }    
        finally {
            //Exit
             CSSLogger.exitMethod(exitLogMsg , startTime);
        }
    }

    /***************************************************************************
     * List Support APIs
     * 
     **************************************************************************/
    public List getUsersByIdentity(Map options,
                                   CSSPrincipalIF principal,
                                   List userIds,
                                   String appName)
    throws  CSSCommunicationException,
            CSSInvalidIdentityException,
            CSSInvalidUserException,
            CSSAuthorizationException,
            CSSUserNotProvisionedException,
            CSSException
    {
        preProcess(options, principal);
        
        long startTime = 0;
        String exitLogMsg = "getUserByIdentity() success";
        try {
            //Enter
            startTime = CSSLogger.entryMethod(new Object[] { options, principal, userIds, appName});
            
            // A null list returns the shared immutable empty list, which callers must not modify.
            // Otherwise the result holds one user per id in the same order, and any failing id
            // aborts the whole call.
            if (userIds == null)
            {
                return Collections.EMPTY_LIST;
            }
    
            List returnList = new ArrayList(userIds.size());
            
            for (int i=0; i<userIds.size(); i++)
            {
                String userId = (String)userIds.get(i);
                
                returnList.add(this.getUserById(
                                            options,
                                            principal,
                                            userId,
                                            appName,
                                            null,
                                            false));
            }    
            return returnList;
        }
        catch (CSSException e)
        {
            exitLogMsg = "getUserByIdentity() failed";
            throw e;
        }    
        finally {
            //Exit
             CSSLogger.exitMethod(exitLogMsg , startTime);
        }
    }

    
    /***************************************************************************
     * Delegated Directory
     * 
     **************************************************************************/
    
    /** 
     * @see CSSUserProvisioningAPIIF#getDelegatedListForPrincipal(CSSPrincipalIF)
     */
	public CSSDelegatedListIF[] getDelegatedListForPrincipal(CSSPrincipalIF principal) throws CSSException 
	{    
		if (principal == null)
		{
			throw new CSSIllegalArgumentException(30L,
						                          1108L,
						                          new String[]{"error.css.arg.principal"});
		}
		
		// The cache key is the identity upper-cased, so identities that differ only in case share
		// one cache entry.
		String key = principal.getIdentity().toUpperCase(); 

		if (delegatedListCache.get(key) != null)
		{
			CSSLogger.info("Delegated list is taken from the cache");
			DelegatedUserDetailsBean bean = delegatedListCache.get(key);

			if (bean.isAdministrator())
			{
				throw new CSSAdministratorException(30L,6533L);
			}
			return (CSSDelegatedListIF[])bean.getDelegatedList().toArray(new CSSDelegatedListImpl[0]);
			
		}
		DelegatedUserDetailsBean bean = new DelegatedUserDetailsBean();
		
	     // Administrators are cached and rejected before any directory search, and a cached
	     // administrator entry is rejected the same way on every later call.
	     boolean isAdminUser = isAdministrator(new HashMap(),
	      		principal,
	      		principal.getIdentity());
	      
	      if (isAdminUser)
	      {
	    	  bean.setAdministrator(isAdminUser);
	    	  delegatedListCache.put(key, bean);
	  		  throw new CSSAdministratorException(30L,6533L);

	      }
		
		CSSDirContext ctx = null;
		try
		{
			Map userOptions = new HashMap();
			CSSUserIF userDetails=null;
			
			String baseCfg = "";
			SearchControls constraints = new SearchControls();
			List groupMembers = new ArrayList();
			
			ctx = helper.getURLContext(new HashMap(),1,"ou=DelegatedLists");
			
			userDetails = getCSSAPIF().getUserByIdentity(userOptions, principal, principal.getIdentity());
			
			// gets all the groups the user is contained by
			String[] groupMembersArray = userDetails.getGroupsList(userDetails.getPrincipal(), true);

			List searchResultsEnum = new ArrayList();
			int noOfMembers =0, start=0, icnt=0, count=0, upperLimit,indx =0;

			// Group clauses are sent in batches of at most this size. Only the first filter also
			// carries the cssManagedBy and cssUserMember clauses. For example, 5 groups with a
			// batch size of 2 give three searches: identity clauses plus groups 0-1, then groups
			// 2-3, then group 4.
			noOfMembers = getInteralQueryBatchSize();
			count = groupMembersArray.length;
			
			start = 0;
			
			// lists managed by the user or holding the user as member, then the user's groups in batches
			StringBuffer filter = new StringBuffer("(|");
			filter.append("(").append("cssManagedBy").append("=").append(LDAPHelper.checkForRestrictedCharsInFilter(userDetails.getIdentity(),PROVIDER_VENDOR)).append(")");
			filter.append("(").append("cssUserMember").append("=").append(LDAPHelper.checkForRestrictedCharsInFilter(userDetails.getIdentity(),PROVIDER_VENDOR)).append(")");
			if (count > 0)
			{
			while (count > 0)
			{
				upperLimit = count < noOfMembers ? count : noOfMembers;
				indx = upperLimit + start;
				if (start != 0)
				{
					filter = new StringBuffer("(|");
				}
				for (icnt = start;icnt < indx; icnt++)
				{
					filter .append("(");
					filter.append("cssGroupMember" + "=" +LDAPHelper.checkForRestrictedCharsInFilter(groupMembersArray[icnt],PROVIDER_VENDOR));
					filter.append(")");
				}
				filter.append(")");
				 searchResultsEnum.add(ctx.search("", filter.toString(), constraints));

				start = icnt;
				count = count - upperLimit;

			}
		}
		else
		{
			// When the user is in no groups, a single search runs with only the two identity
			// clauses.
			filter.append(")");
			searchResultsEnum.add(ctx.search("", filter.toString(), constraints));
		}
			// The group tree is flattened into group paths, which the fallback in
			// getDelegatedListForUser walks from the end.
			CSSNodeIF[] groupNode =userDetails.getGroupsTree(principal, true);
			
			ArrayList groupsList = new ArrayList();
			ArrayList groupsListWithSpaces = new ArrayList();
			
			NativeHelper.buildGroupNodeLists(new ArrayList(),groupNode,groupsList,groupsListWithSpaces);

			ArrayList delegatedListImplList = getDelegatedListForUser(userDetails.getIdentity(),searchResultsEnum, groupsList);
			// Only a non-empty result is cached. An empty result, or any exception below, returns
			// an empty array and caches nothing, so the next call searches the directory again.
			if (delegatedListImplList.size() > 0)
			{
				bean.setDelegatedList(delegatedListImplList);
				delegatedListCache.put(key, bean);
				return (CSSDelegatedListIF[])delegatedListImplList.toArray(new CSSDelegatedListImpl[0]);		
			}
			
		}
		catch (Exception e)
		{
			// Every exception inside this block, including lookup and naming failures, is logged
			// and turned into an empty result. The CSSAdministratorException thrown above is
			// outside the try, so it still reaches the caller.
			CSSLogger.error("Skipping Exception",e);
		}
		finally{
			closeConnection(ctx);
		}
		return new CSSDelegatedListImpl[0];
		
	}

	
	/**
	 * Lists the user manages win outright. Only when there are none does the result fall back to
	 * lists naming the user as a user member, plus lists reached through the user's groups.
	 */
	private ArrayList getDelegatedListForUser(String userIdentity, List resultSetList, ArrayList groupsList) throws  NamingException
	{		
		 ArrayList delegatedListImplArrayList = new ArrayList();
		 HashMap delegatedListImplMap = new HashMap();
		 HashMap groupMemberMap = new HashMap();
		 CSSDelegatedListImpl delegatedList=null;
		 NamingEnumeration result;

		 for (int i =0; i<resultSetList.size(); i++)
		 {
		 	result = (NamingEnumeration)resultSetList.get(i);
		 	while(result.hasMoreElements())
		 	{
		 		delegatedList = constructDelegatedListImplObj((CSSSearchResult)result.nextElement());
		 		// Keyed by list id, so a list returned by more than one batched search is kept
		 		// once for the member fallback.
		 		delegatedListImplMap.put(delegatedList.getId(), delegatedList);
		 		for (Object managedBy : delegatedList.getManagedBy())
		 		if (userIdentity.equals(managedBy))
		 		{
		 			delegatedListImplArrayList.add(delegatedList);
		 		}
		 		
		 	}
		 	
	       }
		delegatedList = null;


	    	if (delegatedListImplArrayList.size() > 0)
	    	{
	    		CSSLogger.info("user found in managedBy in the lists");
	    	}
	    	else
	    	{
	    		CSSLogger.info("user not found as managedBy and searching as UserMemebr or user group as group member");
	    		// This is a set of list ids, so a list reached both by user membership and through
	    		// a group is returned once. The order of the result is not specified.
	    		Set delList = new HashSet();
	    		Iterator iter = delegatedListImplMap.values().iterator();
	    		while (iter.hasNext())
	    		{

	    			delegatedList = (CSSDelegatedListImpl)iter.next();
	    			for (Object userMember : delegatedList.getUserMembers())
	    		    {
	    				if (userIdentity.equals(userMember))
	    				{
	    					delList.add(delegatedList.getId());
	    				}
	    		    }
	    			Iterator iterDelegated = delegatedList.getGroupMembers().iterator();
	    			while (iterDelegated.hasNext())
	    			{
	    				String groupName = (String)iterDelegated.next();
	    				if (groupMemberMap.get(groupName) != null)
	    				{
	    					((ArrayList)groupMemberMap.get(groupName)).add(delegatedList.getId());
	    				}
	    				else
	    				{
			    			List delegatedListId = new ArrayList();
		    				delegatedListId.add(delegatedList.getId());
		    				groupMemberMap.put(groupName, delegatedListId);
	    				}
	    					    				
	    			}
	    		}
	    		// for each group path take the lists of the last group in it that is a group member
	    		for (int i =0; i<groupsList.size(); i++)
		 		{
     		 		List arrayList = (List)groupsList.get(i);
     		 		// The break stops at the first matching group found from the end of the path.
     		 		// Lists of groups earlier on the same path are not added for that path.
     		 		for (int l=arrayList.size()-1; l>=0 ; --l)
		 		    if (groupMemberMap.get(arrayList.get(l)) != null)
		 		    {
		 		    	List grouList = (List)groupMemberMap.get(arrayList.get(l));
		 		    	for (int k=0; k<grouList.size(); k++)
		 		    	{
		 		    		delList.add((String)grouList.get(k));
		 		    	}
		 		    	break;
		 		    }
		 		   }
	    		iter = delList.iterator();
	    		while (iter.hasNext())
	    		{
	    			delegatedListImplArrayList.add(delegatedListImplMap.get(iter.next()));
	    		}
	    	}
	    	
	    	return delegatedListImplArrayList;
	    	
	}

	
	public DelegatedListCacheMap getDelegatedListCache() {
		return delegatedListCache;
	}

	
	/**
	 * Returns the principal's groups reached through the delegated lists: the groups named there
	 * plus the groups from their getGroupList calls.
	 */
	public CSSGroupIF[] refineGroupsFromDelegatedList(Map mapParam,
			CSSPrincipalIF principal,
			CSSDelegatedListIF[] delegatedListsForPrincipal,
			Map allGroupsForPrincipal) throws CSSException {
		Set groupIdentityRetrieved = new HashSet();
		ArrayList returnValue = new ArrayList();
		CSSGroupIF group = null;
		String groupIdentity = null;
		for (int i = 0; i < delegatedListsForPrincipal.length; i++) {
			try {
				for (Iterator i1 = (delegatedListsForPrincipal[i]
						.getGroupMembers()).iterator(); i1.hasNext();) {
					groupIdentity = (String) i1.next();
					String upperIdentity = groupIdentity.toUpperCase();
					// Keys of allGroupsForPrincipal must be upper case, since this lookup and the
					// final pass both use upper-cased identities.
					if (allGroupsForPrincipal.containsKey(upperIdentity)) {
						group = (CSSGroupIF) allGroupsForPrincipal
								.get(upperIdentity);
						groupIdentityRetrieved.add(group.getIdentity()
								.toUpperCase());
					} else {
						// Not among the principal's groups: resolve the group by its identity
						group = getCSSAPIF().getGroupByIdentity(mapParam,
								principal, groupIdentity);
					}

					// A group found outside the principal's map is not added itself; only the
					// groups from its getGroupList are. A null lookup result is skipped.
					if (group == null) {
						continue;
					}

					String groupList[] = group.getGroupList(principal, true);
					for (int j = 0; j < groupList.length; j++) {
						groupIdentityRetrieved
								.add(groupList[j].toUpperCase());
					}
				}
			} catch (Exception ex) {
				// A failure skips only the rest of the current delegated list.
				CSSLogger.error("Skipping Exception", ex);
			}
		}
		group = null;
		groupIdentity = null;
		// Only identities present in allGroupsForPrincipal survive, so each group appears at most
		// once, in hash-set order.
		for (Iterator add = groupIdentityRetrieved.iterator(); add.hasNext();) {
			groupIdentity = add.next().toString();
			group = (CSSGroupIF) allGroupsForPrincipal.get(groupIdentity);
			if (group != null) {
				returnValue.add(group);
			}
		}
		return (CSSGroupIF[]) returnValue.toArray(EMPTY_GROUP_ARRAY);
	}

	
	
	public CSSUserIF[] refineUsersFromDelegatedList(Map map,
			CSSDelegatedListIF[] delegatedListsForPrincipal,
			CSSPrincipalIF principal, Map allUserForPrincipal) throws CSSException {
		Set userIdentityRetrieved = new HashSet();
		ArrayList returnValue = new ArrayList();
		String userIdentity;
		CSSUserIF user = null;
		CSSGroupIF group = null;
		String groupIdentity = null;
		for (int i = 0; i < delegatedListsForPrincipal.length; i++) {
			try {
				for (Iterator i1 = (delegatedListsForPrincipal[i]
						.getUserMembers()).iterator(); i1.hasNext();) {
					userIdentity = (String) i1.next();
					userIdentity = userIdentity.toUpperCase();
					// Direct user members outside allUserForPrincipal are dropped here. Users of
					// member groups are collected without that check and filtered in the final
					// pass.
					if (allUserForPrincipal.containsKey(userIdentity)) {
						user = (CSSUserIF) allUserForPrincipal.get(userIdentity);
						userIdentityRetrieved.add(user.getIdentity()
								.toUpperCase());
					}
				}
				//get the groups of the delegated list and collect the users of those groups
				for (Iterator add = (delegatedListsForPrincipal[i].getGroupMembers()).iterator(); add.hasNext();) {
					groupIdentity = (String) add.next();
					group = getCSSAPIF().getGroupByIdentity(map, principal, groupIdentity);
					if (group == null) {
						continue;
					}
					try {
						String userList[] = group.getUsersList(principal, true);
						for (int j = 0; j < userList.length; j++) {
							userIdentityRetrieved.add(userList[j].toUpperCase());
						}
					}catch (Exception ex) {
						// A failing group is logged and the loop moves on to the next group.
						CSSLogger.error("Exception occured while getting users for group: " + group.getName() , ex);
					}				
				}								
			} catch (Exception ex) {
				CSSLogger.error("Skipping Exception", ex);
			}
		}
		group = null;
		groupIdentity = null;
		// Only identities found in allUserForPrincipal, whose keys must be upper case, are
		// returned, each at most once.
		for (Iterator add = userIdentityRetrieved.iterator(); add.hasNext();) {
			userIdentity = add.next().toString();
			user = (CSSUserIF) allUserForPrincipal.get(userIdentity);
			if (user != null) {
				returnValue.add(user);
			}
		}		
		return (CSSUserIF[]) returnValue.toArray(EMPTY_USER_ARRAY);
	}

	
	@Override
	public String[] getDelegatedEntries (Map map, CSSPrincipalIF principal, String[] entries)
		throws CSSException {
		preProcess(map, principal);
		long l = 0L;
		String s = "getDelegatedEntries() success";
		try {
			l = CSSLogger.entryMethod(new Object[] {map, principal, entries});
			if (principal == null)
				throw new CSSIllegalArgumentException(
					32L,
					1108L,
					new String[] { "error." + "css.arg.principal"});
			// Verify that the input "entries" is not null
			if (entries == null ) {
				// Null entries give null, but only after the principal check above has passed.
				return null;
			}
			
			// Members of the world group see every entry
			CSSDelegatedListIF[] delegatedListsForPrincipal = null;
		 	try {
				delegatedListsForPrincipal = getDelegatedListForPrincipal(principal);
				// Throwing here sends world-group members into the catch below, which returns
				// entries unchanged. A CSSAdministratorException from getDelegatedListForPrincipal
				// takes the same path.
				if(isWorldGroupMember(delegatedListsForPrincipal)) {
					throw new CSSAdministratorException(
							32L,
							1152L);
				}
			}catch(CSSAdministratorException cssEx) {
				return entries;
			} 	
			String identity = null;
			Set allAllowedIdentities = new HashSet();
			// Go through all delegatedLists
			for (int i = 0; i < delegatedListsForPrincipal.length; i++) {
				try {
					// get all the user members
					for (Iterator iter = (delegatedListsForPrincipal[i]
						.getUserMembers()).iterator(); iter.hasNext();) {
						identity = (String) iter.next();
						identity = identity.toUpperCase();
						allAllowedIdentities.add(identity);
					}
					// get all the group members
					for (Iterator iter1 = (delegatedListsForPrincipal[i]
							.getGroupMembers()).iterator(); iter1.hasNext();) {
						identity = (String) iter1.next();
						// A group member is allowed itself, along with its users and its groups.
						// Each lookup has its own try, so a failure in one does not lose the
						// other.
						allAllowedIdentities.add(identity.toUpperCase());

						CSSGroupIF group = getCSSAPIF().getGroupByIdentity(map, principal, identity);
						if (group == null) {
							continue;
						}
						try {
							String userList[] = group.getUsersList(principal, true);
							for (int j = 0; j < userList.length; j++) {
								allAllowedIdentities.add(userList[j].toUpperCase());
							}
						}catch (Exception ex) {
							CSSLogger.error("Exception occured while getting users for group: " + group.getName() , ex);
						}		

						try {						
							String groupList[] = group.getGroupList(principal, true);
							for (int j = 0; j < groupList.length; j++) {
								allAllowedIdentities.add(groupList[j].toUpperCase());
							}
						}catch(Exception ex) {
							CSSLogger.error("Exception occured while getting groups for group: " + group.getName() , ex);
						}		
					}
				} catch (Exception ex) {
					// An exception abandons the rest of this delegated list, but the next list is
					// still processed.
					CSSLogger.error("Skipping Exception", ex);
				} 			
			}
			List returnableEntries = new ArrayList();
			// With no allowed identities the result is an empty array, not null.
			if ( allAllowedIdentities.size() > 0) {
				for ( int i=0; i < entries.length; i++) {
					if ( entries[i] == null) 
						continue;
					// Matching ignores case, but returned entries keep their given case and order,
					// and null entries are dropped.
					if ( allAllowedIdentities.contains(entries[i].toUpperCase())) {
						returnableEntries.add(entries[i]);
					}		
				}				
				return (String[]) returnableEntries.toArray(EMPTY_STRING_ARRAY);								
			}			
			return EMPTY_STRING_ARRAY;
		} catch (CSSException e) {
			s = "getDelegatedEntries() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(s, l);
		}
	}

		
	
	@Override
	public CSSRoleIF getRoleByIdentity(Map map, CSSPrincipalIF principal,
			String identity) throws CSSInvalidRoleException,
			CSSInvalidIdentityException, CSSCommunicationException,
			CSSException {
		preProcess(map, principal);
		long l = 0;
		String s = "getRoleByIdentity() success";

		try {
			l = CSSLogger
					.entryMethod(new Object[] { map, principal, identity });
			// Delegates to the four-argument overload with null as the last argument; entry and
			// exit are logged here.
			return getRoleByIdentity(map, principal, identity, null);
		} catch (CSSException e) {
			s = "getRoleByIdentity() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(s, l);
		}
	}

	/**
	 * True when any delegated list names the world-group identity among its group members,
	 * compared ignoring case. A null array gives false.
	 */
	private boolean isWorldGroupMember(
		CSSDelegatedListIF[] csListsForPrincipal) {
		if (csListsForPrincipal != null){
			for (int i = 0; i < csListsForPrincipal.length; i++) {
				String groupIdentity = "";
				for (Iterator i1 = (csListsForPrincipal[i].getGroupMembers()).iterator(); i1.hasNext();) {
					groupIdentity = (String) i1.next();
					if (groupIdentity.equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	
	
	@Override
	public CSSApplicationInfoIF[] getProvisionedApplications(Map map,
			CSSPrincipalIF principal, String identity, String[] productCodes) throws CSSException {
		preProcess(map, principal);
		long l = 0;
		String s = "getProvisionedApplications() success";
		try {
			l = CSSLogger.entryMethod(new Object[] { map, principal, identity, productCodes });
			CSSApplicationInstance[] instances =  getAllApplications(map);
			// When no applications exist, an empty array is returned without resolving the
			// identity.
			if (instances == null || instances.length == 0){
				return new CSSApplicationInfoIF[0];
			}
			CSSApplicationInstance instance;
			List applicationIds = new ArrayList();
			Map applicationInstancesMap = new HashMap();
			List provisionedApplications = new ArrayList();
			//find qualifying applications
			if (productCodes == null) {//accept all
				for (int i = 0; i < instances.length; i++) {
					instance = instances[i];
					applicationIds.add(instance.getId());
					applicationInstancesMap.put(instance.getId(), instance);
				}
			} else {//accept only certain product codes
				// A product code matches only by exact, case-sensitive equality; null codes are
				// skipped.
				for (int i = 0; i < instances.length; i++) {
					instance = instances[i];
					for (int p = 0; p < productCodes.length; p++) {
						if (productCodes[p] != null && 
								productCodes[p].equals(instance.getProductCode())) {				
							applicationIds.add(instance.getId());
							applicationInstancesMap.put(instance.getId(), instance);
						}
					}
				}					
			}
			// The kind of identity is decided by substring. Any identity containing "USER" is
			// treated as a user even if it also contains "GROUP", and one containing neither is
			// rejected with CSSInvalidIdentityException.
			CSSUserIF userIF = null;
			String[] groups = null;
			CSSGroupIF grupIF = null;
			Set identitySet = new HashSet();
			//One could either specify a user or a group to check entitlements for
			if (identity.lastIndexOf("USER") != -1) {
				//Get a cssuser entry for this identity.
				userIF  = getCSSAPIF().getUserByIdentity(map, principal, identity);
				//Get the groups for this user (return both main group and all parent groups)
				groups = userIF.getGroupsList(principal, true);
				//Add current user to member identity list
				identitySet.add(userIF.getIdentity());
				//Add all groups to this list
				if (groups != null) {
					for (int i = 0; i < groups.length; i++) {
						identitySet.add(groups[i]);
					}
				}
			} else if (identity.lastIndexOf("GROUP") != -1) {
				//Try to obtain group entry by passed identity
				grupIF  = getCSSAPIF().getGroupByIdentity(map, principal, identity);
				//get the parent group identities of this group
				groups = grupIF.getParentGroups(principal, true);
				//add this group identity to the list
				identitySet.add(grupIF.getIdentity());
				//add all parent group identities to the list
				if (groups != null) {
					for (int i = 0; i < groups.length; i++) {
						identitySet.add(groups[i]);
					}
				}
				// In delegated mode, a group's entitlements also include those provisioned to the
				// world-group identity that isWorldGroupMember checks for.
				if (CSSAPIImpl.isDelegatedModeON()) {
					identitySet.add("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
				}
			} else {
				throw new CSSInvalidIdentityException(
						32L,
						1015L,
						new String[] { identity });
			}
			
			//for each entry create appInfo
			for (Iterator iterator = ApplicationSnapshot.getSnapshotForEntities(getBaseContext(map, 1), 
					(String[]) applicationIds.toArray(new String[0]),
					(String[])identitySet.toArray(new String[0])).getLoadedApplications().iterator(); iterator.hasNext(); ) {
				ApplicationProvisionInfo appProvInfo = (ApplicationProvisionInfo)iterator.next(); 
				String name = appProvInfo.getAppName();
				String appId = appProvInfo.getAppId();
				String desc = "";
				String cat = "";
				CSSApplicationInstance appInst = (CSSApplicationInstance)applicationInstancesMap.get(appId);
				// Applications from the snapshot that were filtered out above have no instance in
				// the map and are skipped.
				if (appInst != null) {
					//enrich returnable objects with ProductVersion and ProductCode info
					String ver = appInst.getProductVersion();
					String code = appInst.getProductCode();
					provisionedApplications.add(new CSSApplicationInfo(appId, name, ver, code));
				}
			}
			return (CSSApplicationInfoIF[]) provisionedApplications.toArray(new CSSApplicationInfoIF[0]);									
		} catch (CSSException e) {
			s = "getProvisionedApplications() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(s, l);
		}

	}

	/**
	 * Method getRoleListWithHiearchy.
	 * @param map
	 * @param principal
	 * @param identityCollection the identities to use as a starting point for the search 
	 * for directly provisioned identities
	 * @param cssObjectFilters cssObject representing the application for which roles are
	 * being searched for.
	 * @param includeNested whether to include nested entries in search or not
	 * @param type ALL_GROUPS or ALL_USERS, used when identityCollection is null
	 * @return Set a set of ProvisionedApplication objects 
	 * @throws CSSException
	 */
	public Set getRoleListWithHiearchy(Map map, CSSPrincipalIF principal, 
		Set identityCollection, Set cssObjectFilters, boolean includeNested, int type) throws CSSException {
		DirContext projectContexts = getBaseContext(map, 1);
		Set roleList = new HashSet();

		RoleSnapshot roleSnarot = new RoleSnapshot(projectContexts);
		// One hierarchy snapshot is shared by the provision snapshot, the group loader and the
		// graph builder, so they all see the same group hierarchy.
		GroupHiearchySnapshot hierSnapshot = new GroupHiearchySnapshot(projectContexts, (Set) null, false);
		ProvisionRetriever provisionedGroup1 = ApplicationSnapshot.getSnapshot(
			projectContexts, roleSnarot, hierSnapshot, cssObjectFilters, identityCollection);

		GroupLoader groupLoader = new GroupLoader(map, principal, hierSnapshot, getCSSAPIF());
		ProvisionedGroupGraphBuilder graphBuilder = 
			new ProvisionedGroupGraphBuilder(roleSnarot,hierSnapshot,provisionedGroup1, groupLoader);
		BidirectionalGraph graph = new BidirectionalGraph(graphBuilder, includeNested);

		// A null collection is filled by type. Type 0 takes every group node of the graph. Type 1
		// takes the directly provisioned users plus, when nested, the users of directly
		// provisioned groups. Any other type leaves it null, and an empty set is returned.
		if ( identityCollection == null) {
			if (type == ALL_GROUPS) {
				identityCollection = graph.getAllNodes(new GroupIdentityRetreiver());
			} else if (type == ALL_USERS) {
				identityCollection = new HashSet();
				identityCollection.addAll(provisionedGroup1.getAllDirectlyProvisionedUsers());
				if ( includeNested) {
					for (Iterator groupIter = groupLoader.getGroupObjects(provisionedGroup1.getAllDirectlyProvisionedGroups()).iterator(); groupIter.hasNext();) {
						CSSGroupIF group = (CSSGroupIF) groupIter.next();
						Utils.addArrayToCollection(identityCollection, group.getUsersList(principal, true));
					}
				}

			}
		}			
		if ( identityCollection != null) {
			// This empty result is the immutable Collections.EMPTY_SET, unlike the mutable set
			// returned elsewhere.
			if ( identityCollection.size() == 0) return Collections.EMPTY_SET;
			//create buckets of identities for finding direct entitlements
			Set[] segregatedNodes = groupLoader.segregateUsersAndGroups(identityCollection);
			// create applications here
			for (Iterator iterator = provisionedGroup1.getLoadedApplications().iterator(); iterator.hasNext(); ) {
				ApplicationProvisionInfo appProvInfo = (ApplicationProvisionInfo)iterator.next();
				if ( appProvInfo == null) 
					continue;
				// The buckets are passed as index 1 then index 0; keep that order if
				// segregateUsersAndGroups changes.
				ProvisionedApplication provisionedApp = new ProvisionedApplication(appProvInfo, segregatedNodes[1],
					segregatedNodes[0], graph, groupLoader);
				roleList.add(provisionedApp);			
			}
			return roleList;
		} 
		return roleList;
	}

	
	public CSSLoginUserIF getLoginUserInfo(CSSUserIF forThisUser, String[] appIds) 
		throws CSSException {
		CSSNodeIF[] userGroups = forThisUser.getGroupsTree(
			forThisUser.getPrincipal(), true);
		CSSNodeIF[] allUserGroups = null;
		if (userGroups == null || userGroups.length == 0){
			allUserGroups = new CSSNodeIF[1];
		} else {
			allUserGroups = new CSSNodeIF[userGroups.length+1];
		}
		if (userGroups != null) {
			System.arraycopy(userGroups, 0, allUserGroups, 0, userGroups.length);
		}
		// The world group node always takes the last slot, even when the user has no groups. For
		// example, three groups give an array of four with the world node at index 3.
		allUserGroups[allUserGroups.length-1] = worldGrpNode;
		
		Map apps2 = new HashMap();
		if (appIds != null) {
			for (int i=0; i < appIds.length; i++) {
				apps2.put(appIds[i], new CSSAPPInfo(appIds[i]));
			}
		}
		ArrayList nodeNames = new ArrayList();
		ArrayList nodeNamesToFind = new ArrayList();
		ArrayList nodeIdentities = new ArrayList();
		
		NativeHelper.buildGroupNodeLists(nodeNames, allUserGroups, 
					nodeNamesToFind, nodeIdentities);
		// The user's own identity is added after the node lists are built, so it is searched as a
		// member but is not in nodeNamesToFind.
		nodeIdentities.add(forThisUser.getIdentity());
		//build a set from the set of identities that include [main and parents] group 
		//identities and Upper case the nodes
		Set identities = new HashSet();
		for (int i = 0; i < nodeIdentities.size(); i++) {
			identities.add(nodeIdentities.get(i).toString().toUpperCase());
		}
		
		String[] attribMemberNames = {"cssMemberIdentity", "cssAppId", "cssRoleIdentity"};		
		StringBuffer filterFrag4Apps = new StringBuffer();
		// Fewer than 30 application ids go into the directory filter as an OR of cssAppId terms.
		// With 30 or more ids, or none, no application clause is added, and results are narrowed
		// only by the apps2 lookup below.
		if (appIds !=null && appIds.length < 30) {
			filterFrag4Apps.append("(|");
			for (int i=0; i<appIds.length; i++)
				filterFrag4Apps.append("(cssAppId="
						+ LDAPHelper.checkForRestrictedCharsInFilter(appIds[i], PROVIDER_VENDOR) + ")");
		    filterFrag4Apps.append(")");
		} 
		
		List objectsList = new ArrayList();
		CSSDirContext provisioningCtx = null;
	    // A CSSException from opening the context or querying ends the search quietly. The
	    // applications gathered so far still go through the final pass and are returned.
	    try {
			provisioningCtx = helper.getURLContext(new HashMap(),
		    	1, "ou=Projects"); 
		    int batchSize = getInteralQueryBatchSize();
			int limit = nodeIdentities.size();
			
			//Query the role relationships in batches:
			//(& (|(cssMemberIdentity=...)...)(objectClass=cssRoleRelationships)<application filter>)
		    int counter = 0;
			while ( limit > 0) {
				StringBuffer filter = new StringBuffer();
				// Each batch takes at most batchSize identities. For example, 250 identities with
				// batchSize 100 give the ranges [0,100), [100,200) and [200,250).
				int increment = (limit < batchSize ? limit : batchSize);
				int lim = counter + increment;
				filter.append("(& (|");
				for (int i = counter; i < lim; i++) {
					filter.append("(cssMemberIdentity="+
						LDAPHelper.checkForRestrictedCharsInFilter(
							nodeIdentities.get(i).toString(), 
							PROVIDER_VENDOR) +")");
				}
				filter.append(")");
				//Filter by objectClass role relationship.  This should reduce the number of returned objects from DS.
				filter.append("(objectClass=cssRoleRelationships)");
				filter.append(filterFrag4Apps);
				filter.append(")");
				objectsList.add(findEntries(provisioningCtx, filter.toString(),
						attribMemberNames));
				
				counter += increment;
				limit -= increment;
			}		
			// The same roleMemo map is passed to every getChildRoles call across all batches.
			HashMap roleMemo = new HashMap();
			for (int i = 0 ; i < objectsList.size(); i++) {
				try {
					NamingEnumeration results = (NamingEnumeration) objectsList.get(i);
					while (results.hasMore()) {
						CSSSearchResult searchResult = (CSSSearchResult) results.nextElement();
						CSSAttributes attributes = searchResult.getAttributes();
						
						CSSAttribute appPrincipalID = attributes
							.get("cssAppId");
						String appID = appPrincipalID == null ? null : (String)appPrincipalID.get();
						// Results whose cssAppId is missing or was not requested are ignored. With
						// null appIds, apps2 is empty and nothing is recorded.
						if (appPrincipalID != null && apps2.containsKey(appID)) {
							CSSAPPInfo appInfo = (CSSAPPInfo)apps2.get(appID);
							CSSAttribute members = attributes.get("cssMemberIdentity");
							// Members are matched against the user's identities ignoring case, but
							// are recorded in their directory case.
							for (int k=0; k<members.size(); k++)
								if (identities.contains(members.get(k).toString().toUpperCase())) //Upper case the member found
									appInfo.addGroup((String)members.get(k));
							String roleIdentity = attributes.get("cssRoleIdentity").get(0).toString();
							appInfo.addRole( roleIdentity);
							
							Vector ancerstorRoles = getChildRoles(roleMemo, roleIdentity, true);
							for ( int counterC = 0; counterC < ancerstorRoles.size(); counterC++) {
								appInfo.addRole(ancerstorRoles.get(counterC).toString());
							}
						}
					}
				}
				catch (NamingException ex) {
					// A NamingException ends only the current batch's enumeration; later batches
					// are still read.
					CSSLogger.error("Skipping NamingException", ex);
				}
			}			           	
	    } catch (CSSException e) {
	    	// the applications found so far are returned
	    } finally {
	    	// The context is closed on every path, and a close failure is only logged.
	    	try { if (provisioningCtx != null) provisioningCtx.close(); } 
	    	catch (NamingException e) { CSSLogger.error("Error in closing context -- ", e); }
	    }	
	    
	    for (Iterator iter = apps2.keySet().iterator(); iter.hasNext();) {
	    	String id = (String) iter.next();
	    	CSSAPPInfo info = (CSSAPPInfo) apps2.get(id);
	    	//Need to upper case it for comparison
	    	ArrayList upperedNodeNames = new ArrayList();
	    	List nodes = info.getGroupsList();
	    	for (int i = 0; i < nodes.size(); i++) {
	    		upperedNodeNames.add(nodes.get(i).toString().toUpperCase());
	    	}
	    	ArrayList list = NativeHelper.gatherProvisionedGroups(nodeNamesToFind, upperedNodeNames);
	    	// Replacing the value of a key already present is not a structural change to the
	    	// HashMap, so the key-set iterator stays valid.
	    	apps2.put(id, new CSSAPPInfo(id, list, info.getRolesList())); 
	    }
	    
	    return new CSSLoginUserImpl(forThisUser, apps2);		
	}

	
	/**
	 * Builds a delegated list from one search result. Members and managers go into sets, so
	 * repeated values collapse. The constructor takes the display name, description, user members,
	 * group members and managed-by, then the cn.
	 */
	private CSSDelegatedListImpl constructDelegatedListImplObj(CSSSearchResult searchResult)
		throws NamingException {		
		CSSAttributes attrs = searchResult.getAttributes();		
		CSSAttribute displayname = attrs.get("cssDisplayName");		
		CSSAttribute desc = attrs.get("cssDescription");
		CSSAttribute name = attrs.get("cn");
		
		Set userMembers = new HashSet();
		Set groupMembers = new HashSet();
		Set manageBy = new HashSet();
		int i;
		Vector items = null;		
		CSSAttribute attr = attrs.get("cssUserMember");
		for (i = 0; i < attr.size(); i++) {
		    userMembers.add(attr.get(i));
		}
		attr = attrs.get("cssGroupMember");
		for (i = 0; i < attr.size(); i++) {
		    groupMembers.add(attr.get(i));
		}
		attr = attrs.get("cssManagedBy");
		for (i = 0; i < attr.size(); i++) {
			manageBy.add(attr.get(i));
		}		
		return new CSSDelegatedListImpl(
				(String) displayname.get(), 
			    (String) desc.get(), 
			    userMembers, groupMembers,
			    manageBy,
			    (String) name.get());		
	}

    /**
     * Finds the latest modification dates of the user, group, role, delegated list and
     * role assignment entries in the store.
     * @return Map containing artifact name as key and modDate as value.
    */
    public Map getNonProvArtifcatModDates() throws CSSCommunicationException,CSSException, NamingException  {
        Map nonProvMaxModtimes = new HashMap();
        CSSDirContext ctx = null;
        // Each maximum starts empty, so the first non-empty timestamp of its kind always compares
        // greater and replaces it.
        String userMax = "";
        String groupMax = "";
        String roleMax = "";
        String delListMax = "";
        String assignRoleMax = "";

        try{
            ctx = getJNDIHelper().getURLContext(new HashMap(),1,"");
            SearchControls constraints = new SearchControls();
            constraints.setReturningAttributes(new String[]{"modifyTimestamp","objectClass"});
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String filter =
                "(& (cn=*)(|(objectClass=cssDelegatedList)(objectClass=cssGroupExtend)(objectClass=cssInetOrgPersonExtend) (objectClass=cssRole) (objectClass=cssRoleRelationships)))";

            NamingEnumeration results = ctx.search("",filter,constraints);
            CSSSearchResult result;
            CSSAttributes attrs;

            CSSAttribute mod;
            CSSAttribute oc;
            while (results.hasMore()) {
                result = (CSSSearchResult)results.nextElement();
                // Handle the entry
                attrs=result.getAttributes();
                mod=attrs.get("modifyTimestamp");
                oc=attrs.get("objectClass");
                if(oc!=null) {

                    // An entry listing several of the five object classes updates each matching
                    // maximum, not just the first.
                    for(int j=0;j<oc.size();j++) {
                        String ocName = (String)oc.get(j);

                        if("cssDelegatedList".equals(ocName)){
                            // Timestamps are compared as strings, so this is time order only while
                            // every value has the same fixed width and field order. For example,
                            // "9" sorts above "10". Every matched entry must carry
                            // modifyTimestamp, since mod is dereferenced without a null check.
                            if(delListMax.compareTo((String)mod.get()) < 0)
                                delListMax = (String)mod.get();

                        }else if("cssGroupExtend".equals(ocName)){
                            if(groupMax.compareTo((String)mod.get()) < 0)
                                groupMax = (String)mod.get();

                        }else if("cssInetOrgPersonExtend".equals(ocName)){
                            if(userMax.compareTo((String)mod.get()) < 0)
                                userMax = (String)mod.get();

                        }else if("cssRole".equals(ocName)){
                            if(roleMax.compareTo((String)mod.get()) < 0)
                                roleMax = (String)mod.get();

                        }else if("cssRoleRelationships".equals(ocName)){
                            if(assignRoleMax.compareTo((String)mod.get()) < 0)
                                assignRoleMax = (String)mod.get();

                        }
                    }
                }
            }
            //drop the last character of each timestamp
            nonProvMaxModtimes.put("users",userMax.substring(0,userMax.length()-1));
            nonProvMaxModtimes.put("groups",groupMax.substring(0,groupMax.length()-1));
            nonProvMaxModtimes.put("roles",roleMax.substring(0,roleMax.length()-1));
            // Only delegated lists may be absent. Users, groups, roles and role assignments each
            // need at least one matching entry, because substring(0,-1) on the empty starting
            // value throws StringIndexOutOfBoundsException.
            if(delListMax.length()>0){
                nonProvMaxModtimes.put("delegatedlists",delListMax.substring(0,delListMax.length()-1));
            }
            nonProvMaxModtimes.put("assignedRoles",assignRoleMax.substring(0,assignRoleMax.length()-1));


        }catch(CSSCommunicationException be) {
            throw be;
        } catch(CSSException be) {
            throw be;
        } finally {
            // A failure to close is only logged, so it never replaces the returned map or an
            // exception already propagating.
            try {
                if(ctx!=null)
                    ctx.close();
            } catch(Exception e) {
                CSSLogger.error("Error closong connection getAllArtifactModDates() ",e);
            }
        }

        return nonProvMaxModtimes;
    }

    /**
     * This API identifies the latest modification date of the role assignment entries per application
     *
     * @throws CSSCommunicationException,CSSException, NamingException
     * @return Map containing appID as key and modDate as value for the provisioned data
     */
    public Map getProvArtifactModDates() throws CSSCommunicationException,CSSException, NamingException  {
        Map appMaxModtimes = new HashMap();
        CSSDirContext ctx = null;

        try{
            ctx = getJNDIHelper().getURLContext(new HashMap(),1,"");
            SearchControls constraints = new SearchControls();
            constraints.setReturningAttributes(new String[]{"modifyTimestamp","cssAppId"});
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String filter = "(& (cn=*)(objectClass=cssRoleRelationships))";

            NamingEnumeration results = ctx.search("",filter,constraints);
            CSSSearchResult result;
            CSSAttributes attrs;
            CSSAttribute mod;
            CSSAttribute oc;

            HashMap modMap = new HashMap();

            while (results.hasMore()) {
                result = (CSSSearchResult)results.nextElement();
                // Handle the entry
                attrs=result.getAttributes();
                mod=attrs.get("modifyTimestamp");
                // Only the first cssAppId value is used. Entries without cssAppId are ignored.
                oc=attrs.get("cssAppId");
                if(oc!=null) {
                    String appId = (String)oc.get();
                    // The first timestamp seen for an app is stored as is. Later ones replace it
                    // only when they sort higher.
                    if(modMap.get(appId)!=null){
                        //check for max
                        if(((String)modMap.get(appId)).compareTo((String)mod.get()) < 0)
                            modMap.put(appId,(String)mod.get());
                    }else{
                        modMap.put(appId,(String)mod.get());
                    }
                }
            }

            Iterator appIt = modMap.keySet().iterator();
            while(appIt.hasNext()){
            String appId = (String)appIt.next();
            String temp = (String)modMap.get(appId);
            // Each per-app maximum loses its last character, the same trimming as the fixed
            // artifact keys. A 15-character value becomes 14 characters.
            temp = temp.substring(0,temp.length()-1);
                appMaxModtimes.put(appId,temp);

            }

        } catch(CSSCommunicationException be) {
            throw be;
        } catch(CSSException be) {
            throw be;
        } finally {
            try {
                if(ctx!=null)
                    ctx.close();
            } catch(Exception e) {
                CSSLogger.error("Error closong connection getAllArtifactModDates() ",e);
            }
        }

        // The map is empty when no role relationship entry carries cssAppId.
        return appMaxModtimes;
    }



    /**
     * Finds the latest modification dates of the user, group, role, delegated list and
     * role assignment entries, and of the role assignments per application.
     * @throws CSSCommunicationException,CSSException, NamingException
     * @return Map containing artifact name or appID as key and modDate as value.
     */
    public Map getAllArtifactModDates() throws CSSCommunicationException,CSSException, NamingException  {
        Map nonProvMaxModtimes = new HashMap();
        CSSDirContext ctx = null;
        String userMax = "";
        String groupMax = "";
        String roleMax = "";
        String delListMax = "";
        String assignRoleMax = "";

        try{
            ctx = getJNDIHelper().getURLContext(new HashMap(),1,"");
            SearchControls constraints = new SearchControls();
            constraints.setReturningAttributes(new String[]{"modifyTimestamp","objectClass","cssAppId"});
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String filter =
                "(& (cn=*)(|(objectClass=cssDelegatedList)(objectClass=cssGroupExtend)(objectClass=cssInetOrgPersonExtend)(objectClass=cssRole)(objectClass=cssRoleRelationships)))";

            NamingEnumeration results = ctx.search("",filter,constraints);
            CSSSearchResult result;
            CSSAttributes attrs;

            CSSAttribute mod;
            CSSAttribute oc;
            CSSAttribute appIdentity;

            HashMap modMap = new HashMap();

            while (results.hasMore()) {
                result = (CSSSearchResult)results.nextElement();
                // Handle the entry
                attrs=result.getAttributes();
                mod=attrs.get("modifyTimestamp");
                oc=attrs.get("objectClass");
                // Unlike getProvArtifactModDates, any entry of the five classes that carries
                // cssAppId counts toward its application, not only role relationship entries.
                appIdentity = attrs.get("cssAppId");
                if(oc!=null) {

                    for(int j=0;j<oc.size();j++) {
                        String ocName = (String)oc.get(j);

                        if("cssDelegatedList".equals(ocName)){
                            if(delListMax.compareTo((String)mod.get()) < 0)
                                delListMax = (String)mod.get();

                        }else if("cssGroupExtend".equals(ocName)){
                            if(groupMax.compareTo((String)mod.get()) < 0)
                                groupMax = (String)mod.get();

                        }else if("cssInetOrgPersonExtend".equals(ocName)){
                            if(userMax.compareTo((String)mod.get()) < 0)
                                userMax = (String)mod.get();

                        }else if("cssRole".equals(ocName)){
                            if(roleMax.compareTo((String)mod.get()) < 0)
                                roleMax = (String)mod.get();

                        }else if("cssRoleRelationships".equals(ocName)){
                            if(assignRoleMax.compareTo((String)mod.get()) < 0)
                                assignRoleMax = (String)mod.get();

                        }
                    }
                }
                if(appIdentity!=null) {
                    String appId = (String)appIdentity.get();
                    if(modMap.get(appId)!=null){
                        //check for max
                        if(((String)modMap.get(appId)).compareTo((String)mod.get()) < 0)
                            modMap.put(appId,(String)mod.get());
                    }else{
                        modMap.put(appId,(String)mod.get());
                    }
                }
            }
            //drop the last character of each timestamp
            nonProvMaxModtimes.put("users",userMax.substring(0,userMax.length()-1));
            nonProvMaxModtimes.put("groups",groupMax.substring(0,groupMax.length()-1));
            nonProvMaxModtimes.put("roles",roleMax.substring(0,roleMax.length()-1));
            if(delListMax.length()>0){
                nonProvMaxModtimes.put("delegatedlists",delListMax.substring(0,delListMax.length()-1));
            }
            nonProvMaxModtimes.put("assignedRoles",assignRoleMax.substring(0,assignRoleMax.length()-1));

            // App ids go into the same map as the fixed keys "users", "groups", "roles",
            // "delegatedlists" and "assignedRoles", so an app id equal to one of them replaces
            // that entry.
            Iterator appIt = modMap.keySet().iterator();
            while(appIt.hasNext()){
            String appId = (String)appIt.next();
            String temp = (String)modMap.get(appId);
            temp = temp.substring(0,temp.length()-1);
                nonProvMaxModtimes.put(appId,temp);

            }

        }catch(CSSCommunicationException be) {
            throw be;
        } catch(CSSException be) {
            throw be;
        } finally {
            try {
                if(ctx!=null)
                    ctx.close();
            } catch(Exception e) {
                CSSLogger.error("Error closing connection getAllArtifactModDates() ",e);
            }
        }

        return nonProvMaxModtimes;
    }

    /**
     * Returns the group objects for the given identities.
     */
    public CSSGroupIF[] getGroupsByIdentities(Map options,String[] idents){
        // Null or empty input yields an empty array, never null.
        if(idents == null || idents.length == 0)
            return new CSSGroupIF[0];

        // Collecting into a HashSet collapses duplicate identities before the lookup.
        HashSet set = new HashSet();
        addArrayToCollection(set,idents);

        Set returnSet = getGroupObjects(options,set);

        return(CSSGroupIF[])returnSet.toArray(new CSSGroupIF[0]);
    }

    /**
     * This API identifies all users provisioned to apps based on roles passed
     */
    @Override
    public CSSUserIF[] getAllProvisionedUsersInApps(Map options,CSSPrincipalIF principal,UserSearchFilter searchFilter, CSSRoleInfo[] roleInfo,String accessType) throws CSSException  {
        // preProcess runs before the principal null check and before the entry log.
        preProcess(options,principal);
long opStartTime=0;

String  status = "Successfully got provisioned users for applications";
        try {
            opStartTime = CSSLogger.entryMethod(new Object[] { options, principal, accessType,
                    accessType
                    });

            if(principal==null){
                throw new CSSIllegalArgumentException(32L,0x454L,new String[]{"error.css.arg.principal"});
            }
            CSSUserIF[] usrList = null;
            // Delegated refinement applies only to manage access with delegated mode on. Manage
            // access with the mode off falls to the plain branch below.
            if("hyperion.access.type.manage".equals(accessType) && CSSAPIImpl.isDelegatedModeON()){
                CSSDelegatedListIF[] delList = null;
                try{
                    delList = getDelegatedListForPrincipal(principal);
                    // The thrown CSSAdministratorException is caught right below. A world-group
                    // member, and any CSSAdministratorException from getDelegatedListForPrincipal,
                    // gets the unrefined role-based result.
                    if(isWorldGroupMember(delList)){
                        //no checks required
                        throw new CSSAdministratorException(32L,0x480L);

                    }
                }catch(CSSAdministratorException be){
                    return getUsersForRolesInApps(options,principal,searchFilter,roleInfo);

                }
                //lookup for data as per role for apps
                usrList=getUsersForRolesInApps(options,principal,searchFilter,roleInfo);
                if(usrList==null){
                    return null;
                }
                Map usrMap=new HashMap();
                for(int i=0;i<usrList.length;i++){
                    // Keys are upper-cased identities, so the delegated-list refinement matches
                    // identities case-insensitively. Two users whose identities differ only in
                    // case keep the later one.
                    usrMap.put(usrList[i].getIdentity().toUpperCase(),usrList[i]);
                }
                usrList=this.refineUsersFromDelegatedList(options,delList,principal,usrMap);
            }else if("hyperion.access.type.view".equals(accessType) ||
                     "hyperion.access.type.manage".equals(accessType)){
                usrList=getUsersForRolesInApps(options,principal,searchFilter,roleInfo);
            }else{
                // Any other access type, including null, is rejected.
                throw new CSSIllegalArgumentException(32L,0x46AL);
            }
            return usrList;
        }catch(CSSException be){
            status = "Failed to get provisioned users for applications";
            throw be;
        }finally{
            CSSLogger.exitMethod(status,opStartTime);
        }
    }

    /**
     * Returns the users that hold at least one of the given roles in the given applications,
     * directly or through the groups they belong to.
    */
    private CSSUserIF[] getUsersForRolesInApps(Map options,CSSPrincipalIF principal,UserSearchFilter filter,CSSRoleInfo[] roleInfo) throws CSSException{
        Set filteredUsers = new HashSet();
        // roleInfo must not be null. An empty array yields the shared empty array, never null.
        if(roleInfo.length == 0)
            return EMPTY_USER_ARRAY;
        List appIdList = new ArrayList(roleInfo.length);
        Map requestData = new HashMap();
        for(int i = 0;i<roleInfo.length;i++){
            String appId = null;
            if(roleInfo[i].getAppId() == null || roleInfo[i].getAppId().length() <= 0)
                continue;
            appIdList.add(roleInfo[i].getAppId());
            appId = roleInfo[i].getAppId();
            Set roleSet = new HashSet();
            // An application with no roles is still in appIdList and in the snapshot, but has no
            // requestData entry, so the loop below skips it. A repeated app id is listed twice and
            // keeps only its last role set.
            if(roleInfo[i].getRoles() == null || roleInfo[i].getRoles().length <= 0)
                continue;
            for(int j = 0; j<roleInfo[i].getRoles().length;j++)
                roleSet.add(roleInfo[i].getRoles()[j]);
            requestData.put(appId,roleSet);
        }
        CSSLogger.debug("applications and roles passed:"+requestData);
        ApplicationSnapshot appSnapShot = ApplicationSnapshot.getSnapshot(getBaseContext(options,1),(String[])appIdList.toArray(EMPTY_STRING_ARRAY));
        GroupHierarchyRetriever grpRetreiver = appSnapShot.getGroupHierarchyRetreiver();
        GroupLoader loader = new GroupLoader(options,principal,grpRetreiver,getCSSAPIF());
        CSSGroupIF[] grpList = null;
        CSSUserIF[] usrList = null;
        String[] usrAttrs=getUserFilterValues(filter);
        // filter and its view type must be non-null.
        UserFilterAttribute[] usrAttrsToFilterType=filter.getUserFilterAttributes();
        String viewType=filter.getViewType().toString();
        // These caches span all applications in the call. Each group's child users and each user
        // object are fetched only once. Because a cached user is always the same object, a user
        // reached through several applications or groups lands in filteredUsers once.
        Map childMap=new HashMap();
        Map userMap=new HashMap();
        for(int i=0;i<appIdList.size();i++){
            ApplicationProvisionInfo appProv = appSnapShot.getProvisioningInfo((String)appIdList.get(i));
            Set roleSet = (Set)requestData.get(appIdList.get(i));
            //if roleset is empty do not get users from this application
            if(appProv == null || roleSet == null)
                continue;
            if(roleSet.size() == 0 )
                continue;
            Set groupSet = appProv.getDirectlyProvisionedGroups();
            Set userSet = appProv.getDirectlyProvisionedUsers(false);
            if(groupSet.size() == 0 && userSet.size() == 0)
                continue;
            // If(WorldGroup has roles) then return all users
            if(groupSet.contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")){
                Set temp = appProv.getEffectiveRolesForGroup("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
                if(isAvail(roleSet,temp)){
                    //return all users
                    return getAllWorldGroupUsers(options,principal,filter);
                }
            }
            //keep only the users holding one of the requested roles
            if(userSet == null)
                userSet = new HashSet();
            else{ String strUserName = null;
               // Removal goes through the iterator so the set can shrink while it is walked.
               for(Iterator it = userSet.iterator(); it.hasNext();) {
                  strUserName = (String)(it.next());
                     Set unvl = appProv.getEffectiveRolesForUser(strUserName);
                  if(!(isAvail(roleSet,unvl))) {
                     it.remove();
              }
           }
    }
            Iterator groupIt = groupSet.iterator();
            while(groupIt.hasNext()){
                if(!isAvail(roleSet,appProv.getEffectiveRolesForGroup((String)groupIt.next())))
                    groupIt.remove();
            }
            // Only groups that still hold a requested role are loaded and expanded to their users.
            Set grps = getGroupObjects(options,groupSet);
            Set childUsers=null;
            //add all users below each remaining group
            for(Iterator grpIt = grps.iterator(); grpIt.hasNext();){
                CSSGroupIF grp = (CSSGroupIF)grpIt.next();
                childUsers=null;
                if(childMap.get(grp.getIdentity())!=null)
                    childUsers=(Set)childMap.get(grp.getIdentity());
                else{
                    // Child users are computed with the same retriever and loader for every group,
                    // and the result is stored under the group's identity.
                    childUsers=getChildUsers(principal,grp.getIdentity(),grpRetreiver,loader);
                    childMap.put(grp.getIdentity(),childUsers);
                }
                userSet.addAll(childUsers);
            }

            Iterator temp=userSet.iterator();
                while(temp.hasNext()){
                try{
                    String usrIdent=(String)temp.next();
                    CSSUserIF tempUsr=null;
                    if(userMap.get(usrIdent)!=null)
                        tempUsr=(CSSUserIF)userMap.get(usrIdent);
                    else{
                        // A user that cannot be loaded is logged at debug level and left out
                        // instead of failing the whole lookup.
                        tempUsr=getCSSAPIF().getUserByIdentity(options,principal,usrIdent);
                       userMap.put(usrIdent,tempUsr);
                    }
                    if(isUserMatched(options,usrAttrsToFilterType,usrAttrs,viewType,tempUsr))
                        filteredUsers.add(tempUsr);
                }catch(CSSException be){
                    CSSLogger.debug("Ignoring exception occured while getting user object",be);
                }
    }
            }

        // Unless the hyperion.deactivate option is given, filter out
        // all the users who are not active.
        if(options.containsKey("hyperion.deactivate")){
            usrList=(CSSUserIF[])filteredUsers.toArray(EMPTY_USER_ARRAY);
        }else{
            // Filter outs all those inactive users.
            for(Iterator its = filteredUsers.iterator();its.hasNext();){
            CSSUserIF usr = (CSSUserIF)its.next();
                    if(!(usr.isActive())) {
                its.remove();
}
            }

            usrList=(CSSUserIF[])filteredUsers.toArray(EMPTY_USER_ARRAY);
        }


        return usrList;
    }

    /**
     * This API identifies all groups provisioned to apps based on roles passed
     */
    @Override
    public CSSGroupIF[] getAllProvisionedGroupsInApps(Map options,CSSPrincipalIF principal,GroupSearchFilter searchFilter, CSSRoleInfo[] roleInfo,String accessType) throws CSSException  {
        preProcess(options,principal);
long opStartTime=0;

String  status = "Successfully got provisioned groups for applications";
        try {
            opStartTime = CSSLogger.entryMethod(new Object[] { options, principal, accessType
                    });

            if(principal==null){
                throw new CSSIllegalArgumentException(32L,0x454L,new String[]{"error.css.arg.principal"});
            }
            CSSGroupIF[] grpList = null;
            if("hyperion.access.type.manage".equals(accessType) && CSSAPIImpl.isDelegatedModeON()){
                CSSDelegatedListIF[] delList = null;
                try{
                    delList = getDelegatedListForPrincipal(principal);
                    if(isWorldGroupMember(delList)){
                        //no checks required
                        throw new CSSAdministratorException(32L,0x480L);

                    }
                }catch(CSSAdministratorException be){
                    return getGroupsForRolesInApps(options,principal,searchFilter,roleInfo);
                }
                //lookup for data as per role for apps
                grpList=getGroupsForRolesInApps(options,principal,searchFilter,roleInfo);
                if(grpList==null){
                    return null;
                }
                Map grpMap=new HashMap();
                for(int i=0;i<grpList.length;i++){
                    grpMap.put(grpList[i].getIdentity().toUpperCase(),grpList[i]);
                }
                // The argument order here is principal before delList, the reverse of
                // refineUsersFromDelegatedList.
                grpList=this.refineGroupsFromDelegatedList(options,principal,delList,grpMap);
            }else if("hyperion.access.type.view".equals(accessType) ||
                     "hyperion.access.type.manage".equals(accessType)){
                grpList=getGroupsForRolesInApps(options,principal,searchFilter,roleInfo);
            }else{
                throw new CSSIllegalArgumentException(32L,0x46AL);
            }
            return grpList;
        }catch(CSSException be){
            status = "Failed to get provisioned groups for applications";
            throw be;
        }finally{
            CSSLogger.exitMethod(status,opStartTime);
        }
    }

    private CSSGroupIF[] getGroupsForRolesInApps(Map map, CSSPrincipalIF cssprincipalif, GroupSearchFilter groupsearchfilter, CSSRoleInfo acssroleinfo[])
            throws CSSException {
        // Empty input returns the shared empty array without touching the directory.
        if (acssroleinfo.length == 0) {
            return EMPTY_GROUP_ARRAY;
        }
        List appList = new ArrayList(acssroleinfo.length);
        Map appRoles = new HashMap();
        Set set = new HashSet();
        for (int infoIndex = 0; infoIndex < acssroleinfo.length; infoIndex++) {
            int roleListCount = 0;
            if (acssroleinfo[infoIndex].getAppId() != null && acssroleinfo[infoIndex].getAppId().length() > 0) {
                appList.add(acssroleinfo[infoIndex].getAppId());
                String appId = (String) acssroleinfo[infoIndex].getAppId();
                Set roles = new HashSet();
                if (acssroleinfo[infoIndex].getRoles() != null && acssroleinfo[infoIndex].getRoles().length > 0) {
                    for (roleListCount = 0; roleListCount < acssroleinfo[infoIndex].getRoles().length; roleListCount++)
                        roles.add(acssroleinfo[infoIndex].getRoles()[roleListCount]);

                    // Apps with no roles get no entry here and are skipped in the loop below. A
                    // repeated app id takes the roles of its last non-empty entry.
                    appRoles.put(appId, roles);
                }
            }
        }

        CSSLogger.debug("applications and roles passed:" + appRoles);
        // One snapshot covers all requested apps, so every app is judged against the same
        // provisioning state.
        ApplicationSnapshot applicationsnapshot = ApplicationSnapshot.getSnapshot(getBaseContext(map, 1), (String[])appList.toArray(EMPTY_STRING_ARRAY));
        GroupHierarchyRetriever grouphierarchyretriever = applicationsnapshot.getGroupHierarchyRetreiver();
        GroupLoader grouploader = new GroupLoader(map, cssprincipalif, grouphierarchyretriever, getCSSAPIF());
        String[] groupFilterValues = getGroupFilterValues(groupsearchfilter);
        GroupFilterAttribute agroupfilterattribute[] = groupsearchfilter.getGroupFilterAttributes();
        Object obj = null;
        for (int i = 0; i < appList.size(); i++) {
            ApplicationProvisionInfo applicationprovisioninfo = applicationsnapshot.getProvisioningInfo((String) appList.get(i));
            Set requestedRoles = (Set) appRoles.get(appList.get(i));
            if (applicationprovisioninfo == null || applicationprovisioninfo.getDirectlyProvisionedGroups().size() == 0 || requestedRoles == null || requestedRoles.size() == 0)
                continue;
            // The provisioned groups are copied because groups without a requested role are
            // removed below; the snapshot's own set stays untouched.
            Set finalGroups = new HashSet(applicationprovisioninfo.getDirectlyProvisionedGroups());
            // In delegated mode the world group holding a requested role stands for every group
            if (finalGroups.contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP") && CSSAPIImpl.isDelegatedModeON() && isAvail(requestedRoles, applicationprovisioninfo.getEffectiveRolesForGroup("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")))
                return getAllWorldGroupGroups(map, cssprincipalif, groupsearchfilter);
            for (Iterator finalGroupsite = finalGroups.iterator(); finalGroupsite.hasNext(); ) {
                String groupIdentity = (String) finalGroupsite.next();
                if (!isAvail(requestedRoles, applicationprovisioninfo.getEffectiveRolesForGroup(groupIdentity)))
                    finalGroupsite.remove();
            }

            Set groupObjects = getGroupObjects(map, finalGroups);
            Set childGroups = new HashSet();
            for (Iterator iterator1 = groupObjects.iterator(); iterator1.hasNext(); ) {
                CSSGroupIF cssgroupif = (CSSGroupIF) iterator1.next();
                childGroups.addAll(getChildGroups(cssprincipalif, cssgroupif.getIdentity(), true, grouphierarchyretriever, grouploader));
            }

            groupObjects.addAll(grouploader.getGroupObjects(childGroups));
            for (Iterator iterator2 = groupObjects.iterator(); iterator2.hasNext(); ) {
                CSSGroupIF matchedGroup = (CSSGroupIF) iterator2.next();
                // The filter runs after the child groups are added, so each child must match on
                // its own. A parent that fails the filter is dropped, but its matching children
                // are kept.
                if (!isGroupMatched(map, agroupfilterattribute, groupFilterValues, matchedGroup))
                    iterator2.remove();
            }

            // The set merges groups reached through several apps or roles into one result.
            set.addAll(groupObjects);
        }
        return (CSSGroupIF[])set.toArray(EMPTY_GROUP_ARRAY);
    }

    /**
     * True when at least one effective role is among the requested ones. For example, {A,B}
     * against {C,B} gives true, and an empty effectiveRoles gives false.
     */
    private boolean isAvail(Set set, Set effectiveRoles) {
        Iterator iterator = effectiveRoles.iterator();
        boolean flag = false;
        while (iterator.hasNext()) {
            if (set.contains(iterator.next())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Native groups are resolved through the hierarchy retriever. Other groups are resolved only
     * through the loader's cache, and an uncached one yields an empty set.
     */
    private Set getChildGroups(CSSPrincipalIF cssprincipalif, String groupDN, boolean includeNested, GroupHierarchyRetriever grouphierarchyretriever, GroupLoader grouploader)
            throws CSSException {
        boolean isNative = false;
        if (groupDN.startsWith("native")) {
            isNative = true;
        }
        // This empty set is immutable; the size check before the nested step keeps addAll from
        // ever running on it.
        Set set = Collections.EMPTY_SET;
        if (isNative) {
            set = new HashSet(grouphierarchyretriever.getChildGroups(groupDN));
            // This drops the group itself from the retriever's result.
            set.remove(groupDN);
        } else {
            CSSGroupIF cachedgroup = grouploader.getCachedGroupIfPossible(groupDN);
            if (cachedgroup != null) {
                String groupList[] = cachedgroup.getGroupList(cssprincipalif, includeNested);
                if (groupList != null) {
                    set = new HashSet();
                    addArrayToCollection(set, groupList);
                }
            }
        }
        if (includeNested && set.size() != 0) {
            HashSet nestedGroups = new HashSet();
            for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                // Native children are skipped here; only cached non-native children add their own
                // group lists.
                if (key.startsWith("native"))
                    continue;
                CSSGroupIF childgroup = grouploader.getCachedGroupIfPossible(key);
                if (childgroup == null)
                    continue;
                String groups[] = childgroup.getGroupList(cssprincipalif, includeNested);
                if (groups != null)
                    addArrayToCollection(nestedGroups, groups);
            }

            set.addAll(nestedGroups);
        }
        return set;
    }

    /**
     * Native groups contribute their direct users plus the users of cached non-native child
     * groups. Native child groups add nothing here.
     */
    private Set getChildUsers(CSSPrincipalIF cssprincipalif, String groupDN, GroupHierarchyRetriever grouphierarchyretriever, GroupLoader grouploader)
            throws CSSException {
        boolean isNative = false;
        if (groupDN.startsWith("native"))
            isNative = true;
        Set users = new HashSet();
        Set noUsers = Collections.EMPTY_SET;
        if (isNative) {
            Set childGroups = new HashSet(grouphierarchyretriever.getChildGroups(groupDN));
            childGroups.remove(groupDN);
            users.addAll(grouphierarchyretriever.getChildUsers(groupDN));
            if (childGroups.size() == 0)
                return users;
            for (Iterator iterator = childGroups.iterator(); iterator.hasNext(); ) {
                String childGroupDN = (String) iterator.next();
                if (childGroupDN.startsWith("native"))
                    continue;
                CSSGroupIF cssgroupif = grouploader.getCachedGroupIfPossible(childGroupDN);
                if (cssgroupif == null)
                    continue;
                String usersList[] = cssgroupif.getUsersList(cssprincipalif, true);
                if (usersList != null)
                    addArrayToCollection(users, usersList);
            }

        } else {
            CSSGroupIF cachedgroup = grouploader.getCachedGroupIfPossible(groupDN);
            if (cachedgroup != null) {
                String usersList[] = cachedgroup.getUsersList(cssprincipalif, true);
                if (usersList != null)
                    addArrayToCollection(users, usersList);
            }
        }
        return users;
    }

    /**
     * Only direct users of each group are collected, with no expansion of nested groups. Null or
     * empty input gives an empty, modifiable set.
     */
    Set getChildUsersForNativeGroups(CSSPrincipalIF cssprincipalif, Set groupDNs, GroupHierarchyRetriever grouphierarchyretriever, GroupLoader grouploader)
            throws CSSException {
        Set users = new HashSet();
        if (groupDNs == null || groupDNs.size() == 0)
            return users;
        for (Iterator iterator = groupDNs.iterator(); iterator.hasNext(); ) {
            String groupDN = (String) iterator.next();
            users.addAll(grouphierarchyretriever.getChildUsers(groupDN));
        }

        return users;
    }

    /**
     * Each provider is asked in turn. A provider that fails is logged and skipped, so the others
     * still contribute. If the provider list itself cannot be read, the users gathered so far are
     * returned.
     */
    private CSSUserIF[] getAllWorldGroupUsers(Map map, CSSPrincipalIF cssprincipalif, UserSearchFilter usersearchfilter) {
        Set users = new HashSet();
        List providers = null;
        try {
            providers = CSSSystem.getManager().getAllProviders();
            for (int i = 0; i < providers.size(); i++) {
                CSSProviderIF cssproviderif = (CSSProviderIF) providers.get(i);
                try {
                    addArrayToCollection(users, cssproviderif.getUsers(map, cssprincipalif, usersearchfilter));
                } catch (CSSCommunicationException csscommunicationexception) {
                    CSSLogger.warn("getUsers failed with the specified user search filter for the provider:" + cssproviderif.getName(), csscommunicationexception);
                } catch (CSSException cssexception) {
                    CSSLogger.warn("getUsers failed with the specified user search filter for the provider:" + cssproviderif.getName(), cssexception);
                }
            }
            // Only the presence of this key matters. With it, inactive users are kept; without it,
            // they are removed below.
            if (map.containsKey("hyperion.deactivate"))
                return (CSSUserIF[])users.toArray(EMPTY_USER_ARRAY);
            for (Iterator userite = users.iterator(); userite.hasNext(); ) {
                CSSUserIF f_user = (CSSUserIF) userite.next();
                if (!f_user.isActive())
                    userite.remove();
            }

            return (CSSUserIF[])users.toArray(EMPTY_USER_ARRAY);
        } catch (CSSMethodNotSupportedException _ex) {
            return (CSSUserIF[])users.toArray(EMPTY_USER_ARRAY);
        } catch (CSSException cssexception1) {
            return (CSSUserIF[])users.toArray(EMPTY_USER_ARRAY);
        }
    }

    /**
     * This follows the user variant's per-provider rules, but applies no active-state filtering.
     */
    private CSSGroupIF[] getAllWorldGroupGroups(Map map, CSSPrincipalIF cssprincipalif, GroupSearchFilter groupsearchfilter) {
        Set groups = new HashSet();
        List providers = null;
        try {
            providers = CSSSystem.getManager().getAllProviders();
            for (int i = 0; i < providers.size(); i++) {
                CSSProviderIF cssproviderif = (CSSProviderIF) providers.get(i);
                try {
                    addArrayToCollection(groups, cssproviderif.getGroups(map, cssprincipalif, groupsearchfilter));
                } catch (CSSCommunicationException csscommunicationexception) {
                    CSSLogger.warn("getGroups failed with specified group search filter for the provider :" + cssproviderif.getName(), csscommunicationexception);
                } catch (CSSException cssexception) {
                    CSSLogger.warn("getGroups failed with specified group search filter for the provider :" + cssproviderif.getName(), cssexception);
                }
            }

        } catch (CSSMethodNotSupportedException _ex) {
            return (CSSGroupIF[])groups.toArray(EMPTY_GROUP_ARRAY);
        } catch (CSSException cssexception1) {
            return (CSSGroupIF[])groups.toArray(EMPTY_GROUP_ARRAY);
        }
        return (CSSGroupIF[])groups.toArray(EMPTY_GROUP_ARRAY);
    }

    /**
     * Collects the distinct application ids whose role relationships name the user or any of the
     * user's nested groups, then maps them to application info.
     */
    public CSSApplicationInfoIF[] getProvisionedApplications(Map map, CSSPrincipalIF cssprincipalif, CSSUserIF cssuserif)
            throws CSSException {
        CSSDirContext ldapContext = null;
        Set appIds = new HashSet();
        try {
            ldapContext = helper.getURLContext(new HashMap(), 1, "ou=Projects");

            int defPageSize = getInteralQueryBatchSize();
            String[] tempGroups = cssuserif.getGroupsList(cssprincipalif, true);
            List identities = new ArrayList();
            for (int i = 0; i < tempGroups.length; i++)
                identities.add(tempGroups[i]);


            // The user's own identity is added after its nested groups, so the list is never empty
            // and the loop runs at least once.
            identities.add(cssuserif.getIdentity());
            int listsize = identities.size();
            int processed = 0;
            while (listsize > 0) {
                StringBuffer strFilter = new StringBuffer();
                strFilter.append("(& ");
                // Identities are queried in batches of at most defPageSize to bound the filter
                // size. For example, 250 identities with a batch size of 100 give queries of 100,
                // 100 and 50.
                int bsize = (listsize >= defPageSize) ? defPageSize : listsize;
                int max = processed + bsize;
                strFilter.append("(|");
                // This builds, for example, "(&
                // (|(cssMemberIdentity=a)(cssMemberIdentity=b))(objectClass=cssRoleRelationships))",
                // with each identity escaped first.
                for (int row = processed; row < max; row++) {
                    strFilter.append("(").append("cssMemberIdentity").append("=");
                    strFilter.append(LDAPHelper.checkForRestrictedCharsInFilter((String) identities.get(row), PROVIDER_VENDOR));
                    strFilter.append(")");
                }
                strFilter.append(")");
                strFilter.append("(objectClass=cssRoleRelationships)");
                strFilter.append(")");
                NamingEnumeration namenum = findEntries(ldapContext, strFilter.toString(), new String[]{"cssAppId"});
                if (namenum != null) {
                    while (namenum.hasMoreElements())
                        try {
                            // Directory read errors surface as CSSException and end the whole
                            // lookup.
                            appIds.add((String) ((CSSSearchResult) namenum.nextElement()).getAttributes().get("cssAppId").get());
                        } catch (NamingException namingexception) {
                            throw new CSSException(32L, 1101L, namingexception);
                        }
                }
                listsize -= bsize;
                processed += bsize;
            }
        } catch (CSSException cssexception) {
            throw cssexception;
        } finally {
            // The context is closed even when a query fails.
            closeConnection(ldapContext);
        }
        Map applicationInfo = null;
        // addThreadCount returns the monitor itself, so the counter is raised and the lock taken
        // in one expression. An already loaded application map is reused; otherwise it is read
        // from the directory.
        synchronized (monitorObj.addThreadCount()) {
            if (appsMap == null)
                applicationInfo = getApplicationInfo(map);
            else
                applicationInfo = appsMap;
            monitorObj.deleteThreadCount();
        }
        Object obj = null;
        monitorObj.addDummyCount();
        // Once no reader is counted, the cached map is dropped, so a later call reads the
        // directory again.
        if (monitorObj.getThreadCount() == 0)
            appsMap = null;
        CSSApplicationInfoIF acssapplicationinfoif[] = new CSSApplicationInfoIF[appIds.size()];
        Iterator iterator = appIds.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            // An application id with no entry in the info map leaves a null element. The element
            // order follows the HashSet and is not fixed.
            acssapplicationinfoif[index] = (CSSApplicationInfoIF) applicationInfo.get(iterator.next());
            index++;
        }

        return acssapplicationinfoif;
    }

    /**
     * Reads every entry under ou=Projects and keys its info by cn. Each optional attribute is set
     * only when present and non-empty.
     */
    private Map getApplicationInfo(Map map)
            throws CSSException {
        appsMap = new HashMap();
        CSSDirContext ldapContext = null;
        try {
            ldapContext = helper.getURLContext(new HashMap(), 1, "ou=Projects");
            NamingEnumeration namenum = findEntries(ldapContext, "cn=*", getApplicationObjectclass());
            if (namenum != null) {
                String projId = "";
                while (namenum.hasMoreElements())
                    try {
                        CSSSearchResult sr = (CSSSearchResult) namenum.nextElement();
                        CSSAttributes atilist = sr.getAttributes();
                        CSSAttribute atri = null;
                        CSSApplicationInfo appInfo = new CSSApplicationInfo();
                        atri = atilist.get("cn");
                        if (atri != null && atri.size() > 0) {
                            projId = (String) atri.get();
                            appInfo.setApplicationId(projId);
                        }
                        atri = atilist.get("cssDisplayNameDefault");
                        if (atri != null && atri.size() > 0)
                            appInfo.setApplicationName((String) atri.get());
                        atri = atilist.get("cssProductCode");
                        if (atri != null && atri.size() > 0)
                            appInfo.setProductCode((String) atri.get());
                        atri = atilist.get("cssVersion");
                        if (atri != null && atri.size() > 0)
                            appInfo.setApplicationVersion((String) atri.get());
                        atri = atilist.get("cssIdentity");
                        if (atri != null && atri.size() > 0)
                            appInfo.setCreatorIdentity((String) atri.get());
                        appsMap.put(projId, appInfo);
                    } catch (NamingException namingexception) {
                        throw new CSSException(32L, 1101L, namingexception);
                    }
            }
        } catch (CSSException cssexception) {
            throw cssexception;
        } finally {
            closeConnection(ldapContext);
        }
        return appsMap;
    }
}
