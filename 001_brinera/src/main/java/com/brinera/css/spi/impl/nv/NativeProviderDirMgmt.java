package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.impl.ldap.LDAPIdentity;
import com.brinera.css.spi.impl.ldap.LDAPProvider;
import com.brinera.css.spi.util.jndi.CSSDirContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Directory management for the native provider. Each operation checks the caller, opens its
 * directory contexts, and closes them in finally. It also logs entry and exit and reports failures
 * with component code 31.
 */
public class NativeProviderDirMgmt
        extends NativeProviderBase implements CSSDirectoryManagementAPIIF, Serializable {
    public static String                AUTH_NOT_REQUIRED                           = "AUTH_NOT_REQUIRED";

    /*
      * Activates the group by setting
      * the active flag to true in the provider.
      * Throws CSSAuthorizationException if operator not
      * authorized to perform this operation.
      * Throws CSSCommunicationException if unable to commmunicate with provider.
      *
      */
    @Override
    public void activateNativeGroups(Map accessInfo, CSSPrincipalIF subject, String[] list)
            throws
            CSSAuthorizationException,
            CSSNoProviderException,
            CSSCommunicationException,
            CSSException {
        // start is set before the try so exitMethod always receives a value, even if entry logging
        // throws.
        long start = 0;
        String msg = "activateNativeGroups() success";
        try {
            start = CSSLogger.entryMethod(new Object[] { accessInfo, subject, list });

            if (subject == null)
                throw new CSSIllegalArgumentException(
                        31L, 1108L, new String [] {
                        "error.css.arg.principal"});
            if (!isDirectoryManager(accessInfo, subject))
                throw new CSSAuthorizationException(31L, 1080L);

            boolean doException = false;
            CSSDirContext userContext = null;
            try {
                userContext = helper.getURLContext(accessInfo,  2, getProperty(GROUP_URL_KEY) );
                // This check sits inside the inner try, so an empty or null list is reported as
                // the wrapped 6535 error, not as the argument exception.
                if (list == null || list.length < 1) {
                    throw new CSSIllegalArgumentException(
                            31L, 1108L, new String [] {
                            "error.css.arg.groupIds"});
                }
                for (int i = 0; i < list.length; i++) {
                    NativeIdentity identity = new NativeIdentity(list[i], accessInfo);
                    ModifyLDAPEntity record = new ModifyLDAPEntity(userContext, identity.getRDN(userContext).toString())   ;
                    String authBy = getProperty(GROUP_IS_ACTIVE_ATTRIBUTE);
                    // Without the active-attribute property nothing is written and no error is
                    // raised for any entry.
                    if (authBy != null) {
                        //always set to the value of TRUE
                        record.setAttribute(authBy, "TRUE");
                        try {
                             record.modify();
                        }
                        catch (CSSCommunicationException commEx) {
                            throw commEx;
                        }
                        catch (CSSException cssEx) {
                            CSSLogger.debug("Can't activate group, " + list[i], cssEx);
                            doException = true;
                        }
                    }
                }
            }
            catch (CSSCommunicationException commEx) {
                throw commEx;
            }
            catch (Exception e) {
                throw new CSSException(31L, 6535L, e);
            }
            finally {
                closeConnection(userContext);
            }
            // Thrown only after the connection is closed, without naming which entries failed;
            // details are in the debug log.
            if (doException)
                throw new CSSException(31L, 6535L);
        }
        catch (CSSException e) {
            // The exit message changes to "failed" only for CSSExceptions; other throwables leave
            // it as "success".
            msg = "activateNativeGroups() failed";
            throw e;
        }
        finally {
            // exit logging                    
            CSSLogger.exitMethod(msg, start);
        }
    }

    /* Activates the user by setting
      * the active flag to true in the provider.
      * Throws CSSAuthorizationException if operator not
      * authorized to perform this operation.
      * Throws CSSCommunicationException if unable to commmunicate with provider.
      *
      */
    @Override
    public void activateNativeUsers(Map accessInfo, CSSPrincipalIF subject,
            String[] list)
            throws
            CSSAuthorizationException,
            CSSNoProviderException,
            CSSCommunicationException,
            CSSException {
        long start = 0;
        String msg = "activateNativeUsers() success";
        try {
            start = CSSLogger.entryMethod(new Object[] { accessInfo, subject, list });
            Locale thisLocale = CSSI18nUtility.getLocale(accessInfo);
            SecurityAuditRecord activateUserRecord = new SecurityAuditRecord(thisLocale, subject, (String) accessInfo.get("hyperion.login.hostinfo"));
            CSSUserIF targetUser = null;

            if (subject == null)
                throw new CSSIllegalArgumentException(
                        31L, 1108L, new String [] {
                        "error.css.arg.principal"});
            if (!isDirectoryManager(accessInfo, subject))
                throw new CSSAuthorizationException(31L, 1080L);

            boolean doException = false;
            CSSDirContext userContext = null;
            try {
                userContext = helper.getURLContext(accessInfo,  2, getProperty(USER_URL_KEY) );
                // Like the group case, an empty list surfaces as the wrapped 6536 error.
                if (list == null || list.length < 1) {
                    throw new CSSIllegalArgumentException(
                            31L, 1108L, new String [] {
                            "error.css.arg.userIds"});
                }
                for (int i = 0; i < list.length; i++) {
                    // The user is looked up first to get its provider name and login name for the
                    // audit record. A failed lookup aborts the loop and is reported as error 6536.
                    targetUser = getCSSAPIF().getUserByIdentity(accessInfo, subject, list[i]);
                    String target = (String) targetUser.getUserInfo().get("hyperion.providerName");
                    NativeIdentity identity = new NativeIdentity(list[i], accessInfo);
                    ModifyLDAPEntity record = new ModifyLDAPEntity(userContext, identity.getRDN(userContext).toString())   ;
                    String authBy = getProperty(USER_IS_ACTIVE_ATTRIBUTE);
                    if (authBy != null) {
                        //always set to the value of TRUE
                        record.setAttribute(authBy, "TRUE");
                        try {
                            record.modify();
                        }
                        catch (CSSCommunicationException commEx) {
                            throw commEx;
                        }
                        catch (CSSException cssEx) {
                            CSSLogger.debug("Can't activate user, " + list[i], cssEx);
                            doException = true;
                        }
                    }
                    //error will be handled after the loop
                    if (!doException)
                        activateUserRecord.auditUser("Activate User", targetUser.getLoginName(),
                                target, null);
                }
            }
            catch (CSSCommunicationException commEx) {
                throw commEx;
            }
            catch (Exception e) {
                throw new CSSException(31L, 6536L, e);
            }
            finally {
                closeConnection(userContext);
            }
            if (doException)
                throw new CSSException(31L, 6536L);
            // Audit entries are flushed only after every user was activated.
            activateUserRecord.doAudit();
        }
        catch (CSSException e) {
            msg = "activateNativeUsers() failed";
            throw e;
        }
        finally {
            // exit logging                    
            CSSLogger.exitMethod(msg, start);
        }
    }

    /**
      * Adds a group to the provider.
      *
      * Throws CSSAuthorizationException if operator not
      * authorized to perform this operation.
      * Throws CSSCommunicationException if unable to commmunicate with provider.
      *
      */
    @Override
    public void addNativeGroup(Map accessInfo, CSSPrincipalIF subject,
            CSSNativeGroupIF group)
            throws
            CSSCommunicationException,
            CSSException {
        long start = 0;
        String msg = "addNativeGroup() success";
        try {
            start = CSSLogger.entryMethod(new Object[] { accessInfo, subject, group });
            Locale thisLocale = CSSI18nUtility.getLocale(accessInfo);
            SecurityAuditRecord addGroupRecord = new SecurityAuditRecord(thisLocale, subject, (String) accessInfo.get("hyperion.login.hostinfo"));
            String target = null;

            CSSDirContext groupContext = null;
            CSSDirContext userContext = null;
            CSSDirContext externalGroupUniqueContext = null;
            try {
                if (subject == null)
                    throw new CSSIllegalArgumentException(
                            31L, 1108L, new String [] {
                            "error.css.arg.principal"});
                if (!isDirectoryManager(accessInfo, subject))
                    throw new CSSAuthorizationException(31L, 1080L);
                groupContext = helper.getURLContext(accessInfo,  2 , getProperty(GROUP_URL_KEY)   );
                target = "Native Directory";
                String groupName = "";
                // The trimmed name is used for the existence search, but the untrimmed getName()
                // value is what gets stored below.
                if (group.getName() != null
                       && group.getName().trim().length() > 0 )
                    groupName = group.getName().trim() ;

                if (groupName.length() < 1) {
                    throw new CSSException(31L,
                            1108L, new String [] {
                            "error.css.arg.groupName"});
                }

                HashMap sMap = new HashMap();
                sMap.put(getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY),
                        CSSUtils.escapeSpecialChars(groupName));

                String filter =  constructSearchFilter(sMap,EMPTY_STRING_ARRAY ) ;
                boolean exist = doesExist(groupContext, filter);
                if (exist) {
                    throw new CSSEntityAlreadyExistsException(
                            31L, 6537L, new String [] {
                            groupName});
                }
                // The entry is named by the objectId from the group info, not by the display name.
                String rdn = "cn="+(String)group.getGroupInfo().get("objectId");
                AddLDAPEntity object = new  AddLDAPEntity(groupContext, rdn  )  ;
                object.addAttribute("cn", (String)group.getGroupInfo().get("objectId"));
                object.addAttribute(getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY), group.getName());

                if (group.getDescription() != null && group.getDescription().length()>0) {
                    object.addAttribute(getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY), group.getDescription());
                }
                else {
                    // A "-" placeholder is stored when there is no description; only a real
                    // description is audited.
                    object.addAttribute(getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY), "-");
                }
                String[] classes=getGroupObjectclass() ;
                // Only the even positions of the array (0, 2, 4…) are added as objectClass values,
                // so a four-element array yields two classes and the odd entries are ignored.
                for(int i=0;i < classes.length ; i=i+2 ) {
                    object.addAggragateAttribute("objectClass", classes[i] );
                }

                userContext = helper.getURLContext(accessInfo,2,
                         "ou=People,ou=External");
                String[] groupMembers = group.getSetUserList();
                boolean memberExist = false;
                String identityId = null;
                if ((groupMembers != null) && (groupMembers.length > 0)) {
                    for (int i = 0; i < groupMembers.length; i++) {
                        identityId = null;
                        // Identities starting with "native" are used as DNs directly. Any other
                        // identity is linked through an entry under ou=People,ou=External, which
                        // is created when it doesn't exist yet.
                        if (groupMembers[i].startsWith("native")){
                            LDAPIdentity id = new LDAPIdentity(groupMembers[i], accessInfo);
                            identityId = id.getDN();
                        }
                        else {
                            ExternalLink data = findExternalLinkByIdentity(  userContext, groupMembers[i]  )  ;
                            if (data == null) {
                                data = createExternalUser(accessInfo, groupMembers[i]) ;
                            }
                            identityId = data.getInternalIdentity() ;
                        }
                        String internalName = getNameFromIdentity(accessInfo,subject,groupMembers[i]);
                        addGroupRecord.addAuditRecordAttribute("User Member", internalName == null? groupMembers[i]: internalName, null);
                        memberExist = true;
                        object.addAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,identityId);
                    }
                    if (addGroupRecord.loadedAuditRecordAttributes()) // if audit record attributes are present, audit group success
                        addGroupRecord.auditGroup("Assign User As Group Member", group.getName(), target,  null);
                }

                externalGroupUniqueContext = helper.getURLContext(accessInfo,2,
                         "ou=Groups,ou=External");
                String[] setGroups = group.getSetGroupList();
                if ((setGroups != null) && (setGroups.length > 0)) {
                    for (int i = 0; i < setGroups.length; i++) {
                        identityId = null;
                        // This one fixed native group identity is never accepted as a member of a
                        // new group and aborts the whole add with
                        // CSSOperationNotSupportedException before anything is written.
                        if (setGroups[i].equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
                            throw new CSSOperationNotSupportedException(31L, 1122L);
                        if (setGroups[i].startsWith("native")){
                            LDAPIdentity id = new LDAPIdentity(setGroups[i], accessInfo);
                            identityId = id.getDN();
                        }
                        else {
                            // External groups are linked the same way under ou=Groups,ou=External.
                            ExternalLink data = findExternalLinkByIdentity(  externalGroupUniqueContext, setGroups[i]  )  ;
                            if (data == null) {
                                data = createExternalGroup(accessInfo, setGroups[i]) ;
                            }
                            identityId = data.getInternalIdentity() ;
                        }
                        String internalName = getNameFromIdentity(accessInfo,subject,setGroups[i]);
                        addGroupRecord.addAuditRecordAttribute("Group Member", internalName == null? setGroups[i]: internalName, null);
                        memberExist = true;
                        object.addAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,identityId);
                    }
                    if (addGroupRecord.loadedAuditRecordAttributes()) // if audit record attributes are present, audit group success
                        addGroupRecord.auditGroup("Assign Group As Group Member", group.getName(), target,  null);
                }
                String[] setParents = group.getSetParentGroups();
                if ((setParents != null) && (setParents.length > 0)) {
                    // Parent groups are updated before the new group entry exists (object.add()
                    // runs later). A failing parent is only logged, so the create still goes on
                    // and only parents that succeeded are audited.
                    for (int i = 0; i < setParents.length; i++) {
                        CSSNativeGroupIF cgroup = null;
                        try {
                            cgroup = getNativeGroupByIdentity(accessInfo, subject, setParents[i]);
                            if (cgroup != null) {
                                String[] cgroupList = {group.getIdentity()};
                                cgroup.setGroupList(cgroupList, true);
                                updateNativeGroup(accessInfo, subject, cgroup);
                                addGroupRecord.addAuditRecordAttribute("Parent Group", returnGroupnameWithProviderInfo(cgroup),  null);
                            }
                        }
                        catch (Exception e) {
                            CSSLogger.warn("Can't add group " + group.getName() +
                                    " to group " + cgroup, e);
                        }
                    }
                    if (addGroupRecord.loadedAuditRecordAttributes()) // if audit record attributes are present, audit group success
                        addGroupRecord.auditGroup("Assign Group As Group Parent", group.getName(), target,  null);
                }
                // With no user or group members an empty unique-member value is still stored, so
                // the entry always has at least one.
                if (memberExist==false) {
                    object.addAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,"" );
                }

                String authBy = getProperty(GROUP_IS_ACTIVE_ATTRIBUTE);
                if (authBy != null) {
                    // New groups are always created active when the active attribute is
                    // configured.
                    object.addAttribute(authBy,"TRUE");
                }
                object.add();
                if (group.getDescription() != null && group.getDescription().length()>0)
                    addGroupRecord.addAuditRecordAttribute("Description", group.getDescription(),  null);
                addGroupRecord.auditGroup("Create Group", group.getName(), target,  null);
                addGroupRecord.doAudit();
            }
            catch (CSSAuthorizationException authEx) {
                throw authEx;
            }
            catch (CSSCommunicationException commEx) {
                throw commEx;
            }
            catch (CSSEntityAlreadyExistsException existEx) {
                throw existEx;
            }
            catch (Exception cssException) {
                throw new CSSException(31L, 6538L,
                        cssException);
            }
            finally {
                // Any of these contexts may still be null if the method failed before opening it.
                closeConnection(groupContext);
                closeConnection(userContext);
                closeConnection(externalGroupUniqueContext);
            }
        }
        catch (CSSException e) {
            msg = "addNativeGroup() failed";
            throw e;
        }
        finally {
            // exit logging                    
            CSSLogger.exitMethod(msg, start);
        }
    }

    /**
      * Adds a new role to the directory.
      * Throws CSSEntityAlreadyExistsException if target
      * role already exists.
      * Throws CSSCommunicationException if unable
      * to commmunicate with the provider.
      *
      */
    @Override
    public void addNativeRole(Map accessInfo, CSSPrincipalIF subject,
            CSSNativeRoleIF role)
            throws
            CSSEntityAlreadyExistsException,
            CSSAuthorizationException,
            CSSNoProviderException,
            CSSCommunicationException,
            CSSIllegalArgumentException,
            CSSException {
        long start = 0;
        String msg = "addNativeRole() success";
        try {
            start = CSSLogger.entryMethod(new Object[] { accessInfo, subject, role });
            String targetName = "";
            String productName = null;
            String productVersion = "1.0.0";
            String roleId = "";
            String isPreConfigured = "";

            CSSDirContext displayNameContext = null;
            CSSDirContext roleContext = null;
            // The audit locale here is built from the language alone, with an empty country.
            Locale thisLocale = new Locale(getLanguage(accessInfo), "");
            SecurityAuditRecord createRecord = new SecurityAuditRecord(thisLocale, subject, (String) accessInfo.get("hyperion.login.hostinfo"));

            try {
                if (subject == null)
                    throw new CSSIllegalArgumentException(
                            31L, 1108L, new String [] {
                            "error.css.arg.principal"});

                validateRoleForRegistration(accessInfo, subject, role, true);
                roleId = (String) role.getRoleInfo().get("objectId");
                String rdn = "cn="+roleId ;
                String fullPeoductName=role.getProductTypes()[0] ;
                productName=fullPeoductName ;
                productVersion="1.0.0";
                // The first product type is split on "-": "abc-2.1" gives product "abc", version
                // "2.1"; "abc" alone keeps version "1.0.0"; "a-b-c" gives "a" and "b" and drops
                // the rest. The role must carry at least one product type, or the [0] index throws
                // and surfaces as error 6540.
                StringTokenizer st = new StringTokenizer(fullPeoductName, "-");
                if (st.hasMoreTokens()) {
                    productName = st.nextToken();
                }
                if (st.hasMoreTokens()) {
                    productVersion = st.nextToken();
                }
                String containerName = "ou="+productName;

                isPreConfigured = (role.isPreConfigured() ? "TRUE" : "FALSE");
                displayNameContext = helper.getURLContext(accessInfo,  2, getProperty(ROLE_URL_KEY) );
                CSSHelper.getHelper().setClassLoaderForCurrentThread() ;
                // Roles live in a per-product container "ou=<productName>" under the role URL, so
                // that container must already exist for the lookup to succeed.
                roleContext = (CSSDirContext)displayNameContext.lookup (containerName) ;
                // Look for an existing role with the same display name.
                targetName = "";
                if (role.getName() != null
                       && role.getName().trim().length() > 0 )
                    targetName = role.getName().trim() ;
                HashMap varReplaceMap = new HashMap();
                // The duplicate check matches the default-locale display-name value, which is one
                // of the two cssDisplayName values written below, so a second role with the same
                // trimmed name in the same product container is rejected.
                varReplaceMap.put("##FILTER##",
                        getDefaultLocaleRoleFilter(CSSUtils.escapeSpecialChars(targetName)));
                CSSRoleIF[] foundRoles = createRoleInfo(roleContext,
                        findEntries(roleContext,
                        constructSearchFilter(varReplaceMap,EMPTY_STRING_ARRAY),
                        getRoleAttributeNames()), accessInfo);
                if (foundRoles.length > 0) {
                    NativeIdentity o = new NativeIdentity(foundRoles[0].getIdentity(), accessInfo);
                    CSSLogger.debug("Target role being added already exists.  id=" + foundRoles[0].getIdentity());

                    String targetVer = null;
                    foundRoles[0].getProductTypes();
                    // The message carries the existing role's name but the version of the role
                    // being added.
                    throw new CSSEntityAlreadyExistsException(
                            31L, 6539L, new String [] {
                            foundRoles[0].getName(), productVersion});
                }
                AddLDAPEntity object1= new AddLDAPEntity  (roleContext, rdn) ;

                object1.addAggragateAttribute("objectClass", "cssRole");
                object1.addAggragateAttribute("objectClass", "top");
                object1.addAggragateAttribute("objectClass", "groupofuniquenames");
                object1.addAttribute("cssProductCode", productName);
                object1.addAttribute("cssVersion", productVersion);
                // displayName is a multiple attribute at the tree
                object1.addAggragateAttribute("cssDisplayName",getLocalizedRoleFilterValue(accessInfo ,role.getName().trim()));
                object1.addAggragateAttribute("cssDisplayName",getDefaultLocaleRoleFilterValue(role.getName().trim()) );
                object1.addAttribute("cssDisplayNameDefault",role.getName().trim())      ;

                object1.addAttribute("cssIsPreConfigured", isPreConfigured);

                // A "-" placeholder is stored when the description is empty.
                String description = ( role.getDescription() != null  && role.getDescription().length()>0) ?
                        role.getDescription() : "-" ;
                object1.addAggragateAttribute("cssDescription",getLocalizedRoleFilterValue(accessInfo,description));
                object1.addAggragateAttribute("cssDescription",getDefaultLocaleRoleFilterValue(description ))     ;
                object1.addAttribute("description",description);


                String[] members = role.getRoleTree(subject, false);
                boolean isMemberExist = false;
                for (int i = 0; i < members.length; i++) {
                    NativeIdentity id = new NativeIdentity(members[i], accessInfo);
                    object1.addAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                            id.getDN());
                    isMemberExist = true;
                    String internalName = getNameFromIdentity(accessInfo, subject, members[i]);
                    createRecord.addAuditRecordAttribute("Role Member", internalName == null? members[i]: internalName, null);
                }
                if (createRecord.loadedAuditRecordAttributes()) // if audit record attributes are present, auditRole success
                    createRecord.auditRole("Assign Role As Role Member", "HUB:1111", role.getName(),  null);
                // The standard groupOfUniqueNames class requires a uniqueMember value, so an empty
                // value is stored when the role has no members.
                if (isMemberExist == false) {
                    object1.addAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "");
                }
                object1.addAttribute("cn",roleId  )    ;
                object1.add();
               
                CSSLogger.debug("Role added successfully.  id=" + role.getIdentity() + " ver=" +
                        productVersion);

                // The identity is rebuilt as "<providerType>://DN=cn=<roleId>,<container DN>?ROLE"
                // and written back only when the role is a NativeRole.
                String name1=rdn+","+roleContext.getNameInNamespace() ;
                String identityId = getProviderType() + "://DN=" + name1 + "?" + "ROLE";
                if (role instanceof NativeRole)
                    (( NativeRole ) role).identity = new NativeIdentity( identityId, accessInfo );
                if (role.getDescription() != null && role.getDescription().length()>0)
                    createRecord.addAuditRecordAttribute("Description", role.getDescription(),  null);
                createRecord.addAuditRecordAttribute("Product Name", productName + "-" + productVersion,  null);
                createRecord.auditRole("Create Role", "HUB:1111", role.getName(),  null);
                createRecord.doAudit();

            }
            catch (CSSCommunicationException commEx) {
                throw commEx;
            }
            catch (CSSEntityAlreadyExistsException existEx) {
                throw existEx;
            }
            catch (CSSException cssException) {
                throw cssException;
            }
            catch (Exception cssException) {
                throw new CSSException(31L, 6540L,
                        cssException);
            }
            finally {
                closeConnection(displayNameContext);
                closeConnection(roleContext);
            }
        }
        catch (CSSException e) {
            msg = "addNativeRole() failed";
            throw e;
        }
        finally {
            // exit logging                    
            CSSLogger.exitMethod(msg, start);
        }
    }

}
