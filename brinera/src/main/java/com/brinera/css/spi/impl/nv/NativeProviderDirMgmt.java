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

import java.io.Serializable;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSPasswordPolicy;
import com.brinera.css.CSSPasswordPolicyException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.util.CSSEmailValidator;
import java.util.ArrayList;
import javax.naming.Name;
import javax.naming.ldap.LdapContext;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSErrorCodeUtility;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import javax.naming.CommunicationException;
import javax.naming.NamingException;
import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.identity.CSSVMIDFactory;
import javax.naming.AuthenticationException;
import javax.naming.NotContextException;
import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import com.brinera.css.CSSCircularDependencyException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSSystem;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import java.util.Enumeration;
import java.util.Vector;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import com.brinera.css.CSSHyperionProductCode;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import javax.naming.directory.NoSuchAttributeException;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.spi.util.LDAPHelper;
import java.util.HashSet;
import java.util.Set;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSInvalidDelegatedListException;
import javax.naming.directory.SearchControls;
import com.brinera.css.spi.util.CSSDelegatedListComparator;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import java.util.TreeSet;

/**
 * Instances work through helper for connections and getProperty for configured attribute names and
 * URLs. The only fields declared here are the two static strings, so all request state travels in
 * the Map and principal arguments, including the AUTH_NOT_REQUIRED marker that updateNativeGroup
 * puts into the caller's map.
 */
public class NativeProviderDirMgmt
        extends NativeProviderBase implements CSSDirectoryManagementAPIIF, Serializable {
    /**
     * Key under which updateNativeGroup places AUTH_BYPASS_VALUE in the caller's map around a
     * nested parent update. The check reads the value and compares it by reference, so a caller
     * that puts this key with any other string, even one equal to "true", still goes through the
     * directory-manager check.
     */
    public static String                AUTH_NOT_REQUIRED                           = "AUTH_NOT_REQUIRED";
    // Distinct instance, compared by identity, so only this class can mark a nested update.
    private static final String         AUTH_BYPASS_VALUE                           = new String("true");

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
        // start keeps the timestamp returned by CSSLogger.entryMethod; the outer finally passes it
        // to exitMethod, and it stays 0 if entry logging itself throws.
        long start = 0;
        // Switched to the failure text only in the outer CSSException handler, so any CSSException
        // leaving the method, wrapped or not, is logged as a failed call.
        String msg = "activateNativeGroups() success";
        try {
            start = CSSLogger.entryMethod(new Object[] { accessInfo, subject, list });

            // The null check must come before isDirectoryManager, which reads
            // principal.getIdentity() and would otherwise fail with a NullPointerException instead
            // of this argument error.
            if (subject == null)
                throw new CSSIllegalArgumentException(
                        31L, 1108L, new String [] {
                        "error.css.arg.principal"});
            // Only a directory manager may change activation; isDirectoryManager accepts one fixed
            // identity and holders of two fixed role identities.
            if (!isDirectoryManager(accessInfo, subject))
                throw new CSSAuthorizationException(31L, 1080L);

            // doException lets the loop try every group instead of stopping at the first failed
            // write; the single error is raised after the loop, once the connection has been
            // closed.
            boolean doException = false;
            CSSDirContext userContext = null;
            try {
                // The context on the configured group URL is opened before the list is validated,
                // so even a rejected empty list opens a connection, which the finally then closes.
                userContext = helper.getURLContext(accessInfo,  2, getProperty(GROUP_URL_KEY) );
                // A null or empty list raises an argument error inside the inner try; the catch
                // (Exception) below then wraps it into the generic activation failure with the
                // argument error as cause.
                if (list == null || list.length < 1) {
                    throw new CSSIllegalArgumentException(
                            31L, 1108L, new String [] {
                            "error.css.arg.groupIds"});
                }
                for (int i = 0; i < list.length; i++) {
                    // NativeIdentity parses each identity string and getRDN resolves it against
                    // the open group context, giving the entry name relative to that base, which
                    // is what ModifyLDAPEntity needs.
                    NativeIdentity identity = new NativeIdentity(list[i], accessInfo);
                    ModifyLDAPEntity record = new ModifyLDAPEntity(userContext, identity.getRDN(userContext).toString())   ;
                    // The active-flag attribute name comes from configuration. When it is not
                    // configured nothing is written for any group and no failure is recorded, so
                    // the call reports success without changing the directory.
                    String authBy = getProperty(GROUP_IS_ACTIVE_ATTRIBUTE);
                    if (authBy != null) {
                        //always set to the value of TRUE
                        record.setAttribute(authBy, "TRUE");
                        try {
                             // Each group is written with its own modify, so groups written before
                             // a failure keep their TRUE value.
                             record.modify();
                        }
                        catch (CSSCommunicationException commEx) {
                            // Communication failures are not counted like other errors: they leave
                            // the loop at once and pass through the outer handlers unwrapped.
                            throw commEx;
                        }
                        catch (CSSException cssEx) {
                            // Other CSSExceptions from one write are only logged at debug level
                            // with the group identity, then remembered through doException.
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
                // Anything else, including argument errors and failures from NativeIdentity or
                // getRDN, becomes one generic activation error carrying the original as cause.
                throw new CSSException(31L, 6535L, e);
            }
            finally {
                // closeConnection is called for success and failure alike, and also when
                // getURLContext failed and userContext is still null.
                closeConnection(userContext);
            }
            // Raised only after every group was attempted, so writes that succeeded stay in place.
            // With groups A, B and C where only B fails, A and C end up active and the caller
            // still receives this error, which carries no cause.
            if (doException)
                throw new CSSException(31L, 6535L);
        }
        catch (CSSException e) {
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
            // The locale from CSSI18nUtility and the login host-info entry of accessInfo go into
            // the audit record, which collects one entry per activated user and is flushed only at
            // the end.
            Locale thisLocale = CSSI18nUtility.getLocale(accessInfo);
            SecurityAuditRecord activateUserRecord = new SecurityAuditRecord(thisLocale, subject, (String) accessInfo.get("hyperion.login.hostinfo"));
            // targetUser is reassigned on every pass so the audit entry names the login of the
            // user that was just written.
            CSSUserIF targetUser = null;

            if (subject == null)
                throw new CSSIllegalArgumentException(
                        31L, 1108L, new String [] {
                        "error.css.arg.principal"});
            // Same gate as group activation: the principal is checked for null first because
            // isDirectoryManager reads its identity.
            if (!isDirectoryManager(accessInfo, subject))
                throw new CSSAuthorizationException(31L, 1080L);

            // doException works as in activateNativeGroups, but here it also stops auditing: once
            // set, no later user gets an audit entry.
            boolean doException = false;
            CSSDirContext userContext = null;
            try {
                userContext = helper.getURLContext(accessInfo,  2, getProperty(USER_URL_KEY) );
                // Rejected inside the try, so the argument error is wrapped into the generic user
                // activation failure by catch (Exception).
                if (list == null || list.length < 1) {
                    throw new CSSIllegalArgumentException(
                            31L, 1108L, new String [] {
                            "error.css.arg.userIds"});
                }
                for (int i = 0; i < list.length; i++) {
                    // Each identity is resolved through the CSS API before its entry is touched; a
                    // user that cannot be resolved ends the loop with an exception, leaving users
                    // earlier in the array already activated.
                    targetUser = getCSSAPIF().getUserByIdentity(accessInfo, subject, list[i]);
                    // The provider-name entry of the user's info is the audit target for this
                    // user.
                    String target = (String) targetUser.getUserInfo().get("hyperion.providerName");
                    NativeIdentity identity = new NativeIdentity(list[i], accessInfo);
                    // The RDN is resolved against the context opened on the configured user URL,
                    // not the group URL.
                    ModifyLDAPEntity record = new ModifyLDAPEntity(userContext, identity.getRDN(userContext).toString())   ;
                    // If no active-flag attribute is configured nothing is written, yet the user
                    // is still audited as activated because doException stays false.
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
                            // A failed write for one user is logged with its identity and does not
                            // stop the loop; the remaining users are still written.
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
                // Non-communication errors outside the per-user write, such as the empty-list
                // argument error or a failed user lookup, end up as this wrapped activation error.
                throw new CSSException(31L, 6536L, e);
            }
            finally {
                closeConnection(userContext);
            }
            // Raised after closing the connection and before doAudit, so audit entries queued for
            // successful users are not written when any user failed.
            if (doException)
                throw new CSSException(31L, 6536L);
            // Reached only when every write succeeded; it flushes the collected activation entries
            // in one step.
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
            // The audit record is created before any check so one record can collect member,
            // parent and creation entries across the whole method; it is flushed only after the
            // entry is added.
            Locale thisLocale = CSSI18nUtility.getLocale(accessInfo);
            SecurityAuditRecord addGroupRecord = new SecurityAuditRecord(thisLocale, subject, (String) accessInfo.get("hyperion.login.hostinfo"));
            String target = null;

            // Three contexts are used in this method, each on a different base; all three are
            // passed to closeConnection in the finally whether or not the add succeeded.
            CSSDirContext groupContext = null;
            CSSDirContext userContext = null;
            CSSDirContext externalGroupUniqueContext = null;
            try {
                // The principal checks run inside the try, so their exceptions pass through the
                // matching rethrow clauses below; the argument error is not one of them and is
                // wrapped into the generic add failure.
                if (subject == null)
                    throw new CSSIllegalArgumentException(
                            31L, 1108L, new String [] {
                            "error.css.arg.principal"});
                if (!isDirectoryManager(accessInfo, subject))
                    throw new CSSAuthorizationException(31L, 1080L);
                groupContext = helper.getURLContext(accessInfo,  2 , getProperty(GROUP_URL_KEY)   );
                // Fixed provider label used as the target of every audit entry this method writes.
                target = "Native Directory";
                // The trimmed name is used for validation and for the uniqueness search; the value
                // stored in the entry further down is group.getName() as passed, untrimmed.
                String groupName = "";
                if (group.getName() != null
                       && group.getName().trim().length() > 0 )
                    groupName = group.getName().trim() ;

                // A missing or blank name is refused before the directory is searched.
                if (groupName.length() < 1) {
                    throw new CSSException(31L,
                            1108L, new String [] {
                            "error.css.arg.groupName"});
                }

                // The search map pairs the configured group-name attribute with the name after
                // CSSUtils.escapeSpecialChars, and constructSearchFilter turns the pair into the
                // filter text.
                HashMap sMap = new HashMap();
                sMap.put(getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY),
                        CSSUtils.escapeSpecialChars(groupName));

                String filter =  constructSearchFilter(sMap,EMPTY_STRING_ARRAY ) ;
                // Uniqueness is checked by display name within the group base; an existing entry
                // with the same name stops the add with an already-exists error that is rethrown
                // unwrapped.
                boolean exist = doesExist(groupContext, filter);
                if (exist) {
                    throw new CSSEntityAlreadyExistsException(
                            31L, 6537L, new String [] {
                            groupName});
                }
                // The RDN uses the objectId kept in the group info, which getNativeGroupInstance
                // fills with a generated id; the display name is a separate attribute, so the
                // entry's DN does not depend on the name.
                String rdn = "cn="+(String)group.getGroupInfo().get("objectId");
                AddLDAPEntity object = new  AddLDAPEntity(groupContext, rdn  )  ;
                object.addAttribute("cn", (String)group.getGroupInfo().get("objectId"));
                object.addAttribute(getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY), group.getName());

                // A blank description is stored as the placeholder "-"; updateNativeGroup shows
                // "-" as an empty value when it audits description changes.
                if (group.getDescription() != null && group.getDescription().length()>0) {
                    object.addAttribute(getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY), group.getDescription());
                }
                else {
                    object.addAttribute(getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY), "-");
                }
                // Only every second element of getGroupObjectclass is used, indices 0, 2, 4 and so
                // on; the membership helpers further down test object classes with the same
                // stride, so the two uses must stay in step.
                String[] classes=getGroupObjectclass() ;
                for(int i=0;i < classes.length ; i=i+2 ) {
                    object.addAggragateAttribute("objectClass", classes[i] );
                }

                // Context for the internal entries that stand for external users;
                // findExternalLinkByIdentity searches it and createExternalUser is called when no
                // link exists yet.
                userContext = helper.getURLContext(accessInfo,2,
                         "ou=People,ou=External");
                String[] groupMembers = group.getSetUserList();
                boolean memberExist = false;
                String identityId = null;
                // A member identity starting with "native" is stored by the DN parsed from it; any
                // other identity is stored by the internal identity of its ExternalLink, which is
                // created on first use. Either way the attribute receives DN-style values, not raw
                // external identities.
                if ((groupMembers != null) && (groupMembers.length > 0)) {
                    for (int i = 0; i < groupMembers.length; i++) {
                        identityId = null;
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
                        // The audit shows a readable name such as login@provider when
                        // getNameFromIdentity can resolve the identity, and the raw identity
                        // otherwise.
                        String internalName = getNameFromIdentity(accessInfo,subject,groupMembers[i]);
                        addGroupRecord.addAuditRecordAttribute("User Member", internalName == null? groupMembers[i]: internalName, null);
                        memberExist = true;
                        // Values accumulate on the same attribute, so user and group members end
                        // up together in one multi-valued unique-member attribute.
                        object.addAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,identityId);
                    }
                    if (addGroupRecord.loadedAuditRecordAttributes()) // if audit record attributes are present, audit group success
                        addGroupRecord.auditGroup("Assign User As Group Member", group.getName(), target,  null);
                }

                // Context for the internal entries that stand for external groups, used the same
                // way as the external-user context above.
                externalGroupUniqueContext = helper.getURLContext(accessInfo,2,
                         "ou=Groups,ou=External");
                String[] setGroups = group.getSetGroupList();
                if ((setGroups != null) && (setGroups.length > 0)) {
                    for (int i = 0; i < setGroups.length; i++) {
                        identityId = null;
                        // The WORLD group identity checked here may not be nested in another
                        // group; the not-supported error is wrapped by catch (Exception) into the
                        // generic add failure, and the group entry itself has not been added at
                        // that point.
                        if (setGroups[i].equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
                            throw new CSSOperationNotSupportedException(31L, 1122L);
                        if (setGroups[i].startsWith("native")){
                            LDAPIdentity id = new LDAPIdentity(setGroups[i], accessInfo);
                            identityId = id.getDN();
                        }
                        else {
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
                // Parents are handled by changing the parent, not this entry: each parent gets
                // this group's identity through setGroupList(..., true) and is saved with
                // updateNativeGroup, which repeats the authorization check and writes its own
                // audit.
                String[] setParents = group.getSetParentGroups();
                if ((setParents != null) && (setParents.length > 0)) {
                    for (int i = 0; i < setParents.length; i++) {
                        CSSNativeGroupIF cgroup = null;
                        // A parent that cannot be loaded or updated is logged and skipped, so the
                        // group is still created without that parent link. These parent updates
                        // run before this group's own entry is added by object.add().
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
                // With no user or group members an empty value is added, so every group created
                // here carries the unique-member attribute; removeAttributeEntries keeps the same
                // empty value when the last member goes.
                if (memberExist==false) {
                    object.addAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,"" );
                }

                // Groups are created active when an active-flag attribute is configured, the same
                // value activateNativeGroups writes.
                String authBy = getProperty(GROUP_IS_ACTIVE_ATTRIBUTE);
                if (authBy != null) {
                    object.addAttribute(authBy,"TRUE");
                }
                // The single add writes all collected attributes at once; the creation audit
                // entries are queued only after it succeeds.
                object.add();
                // The description is audited only when a real one was given, not when the
                // placeholder was stored.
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
            // Defaults before parsing; productVersion stays 1.0.0 when the product type has no
            // version part.
            String productVersion = "1.0.0";
            String roleId = "";
            String isPreConfigured = "";

            CSSDirContext displayNameContext = null;
            CSSDirContext roleContext = null;
            // The locale is built from the language alone, without a country, unlike the user and
            // group methods that use CSSI18nUtility.getLocale.
            Locale thisLocale = new Locale(getLanguage(accessInfo), "");
            SecurityAuditRecord createRecord = new SecurityAuditRecord(thisLocale, subject, (String) accessInfo.get("hyperion.login.hostinfo"));

            try {
                // Only the principal is checked here; validateRoleForRegistration, called with
                // true, then checks the role's name, product types and objectId, and requires the
                // principal to hold an application for one of the role's product types.
                if (subject == null)
                    throw new CSSIllegalArgumentException(
                            31L, 1108L, new String [] {
                            "error.css.arg.principal"});

                validateRoleForRegistration(accessInfo, subject, role, true);
                // The objectId from the role info becomes the cn of the new entry;
                // getNativeRoleInstance builds it as product code, colon, generated id.
                roleId = (String) role.getRoleInfo().get("objectId");
                String rdn = "cn="+roleId ;
                // Only the first product type is used. It is split on "-": "ABC-2.0" gives code
                // ABC and version 2.0, "ABC" alone keeps version 1.0.0, and a third token, as in
                // "ABC-2-x", is ignored.
                String fullPeoductName=role.getProductTypes()[0] ;
                productName=fullPeoductName ;
                productVersion="1.0.0";
                StringTokenizer st = new StringTokenizer(fullPeoductName, "-");
                if (st.hasMoreTokens()) {
                    productName = st.nextToken();
                }
                if (st.hasMoreTokens()) {
                    productVersion = st.nextToken();
                }
                // Roles live in one container per product code, ou=<code> below the configured
                // role URL, and the duplicate search below is limited to that container.
                String containerName = "ou="+productName;

                isPreConfigured = (role.isPreConfigured() ? "TRUE" : "FALSE");
                displayNameContext = helper.getURLContext(accessInfo,  2, getProperty(ROLE_URL_KEY) );
                // CSSHelper sets the current thread's class loader right before the lookup;
                // registerNativeRole and updateNativeRole do the same immediately before their
                // lookups, so keep the call next to the lookup.
                CSSHelper.getHelper().setClassLoaderForCurrentThread() ;
                // The container is looked up as a CSSDirContext of its own; the finally closes it
                // along with the base context.
                roleContext = (CSSDirContext)displayNameContext.lookup (containerName) ;
                // Look for an existing role with the same display name.
                targetName = "";
                // A role name that is null or blank becomes the empty string for the duplicate
                // search.
                if (role.getName() != null
                       && role.getName().trim().length() > 0 )
                    targetName = role.getName().trim() ;
                // The ##FILTER## placeholder is replaced with getDefaultLocaleRoleFilter for the
                // escaped name, so duplicates are matched on the default-locale display name value
                // that every role created here carries.
                HashMap varReplaceMap = new HashMap();
                varReplaceMap.put("##FILTER##",
                        getDefaultLocaleRoleFilter(CSSUtils.escapeSpecialChars(targetName)));
                // findEntries searches the container with the role attribute names and
                // createRoleInfo turns the results into role objects; any match means the name is
                // already taken within this product.
                CSSRoleIF[] foundRoles = createRoleInfo(roleContext,
                        findEntries(roleContext,
                        constructSearchFilter(varReplaceMap,EMPTY_STRING_ARRAY),
                        getRoleAttributeNames()), accessInfo);
                // Only the first match is reported; the message names the existing role and the
                // version parsed from the new role's product type.
                if (foundRoles.length > 0) {
                    NativeIdentity o = new NativeIdentity(foundRoles[0].getIdentity(), accessInfo);
                    CSSLogger.debug("Target role being added already exists.  id=" + foundRoles[0].getIdentity());

                    String targetVer = null;
                    foundRoles[0].getProductTypes();
                    throw new CSSEntityAlreadyExistsException(
                            31L, 6539L, new String [] {
                            foundRoles[0].getName(), productVersion});
                }
                // The entry is created directly in the product container with RDN cn=<objectId>.
                AddLDAPEntity object1= new AddLDAPEntity  (roleContext, rdn) ;

                // The object classes are fixed for roles, unlike users and groups whose classes
                // come from configuration.
                object1.addAggragateAttribute("objectClass", "cssRole");
                object1.addAggragateAttribute("objectClass", "top");
                object1.addAggragateAttribute("objectClass", "groupofuniquenames");
                object1.addAttribute("cssProductCode", productName);
                object1.addAttribute("cssVersion", productVersion);
                // displayName is a multiple attribute at the tree
                object1.addAggragateAttribute("cssDisplayName",getLocalizedRoleFilterValue(accessInfo ,role.getName().trim()));
                object1.addAggragateAttribute("cssDisplayName",getDefaultLocaleRoleFilterValue(role.getName().trim()) );
                // cssDisplayNameDefault keeps the trimmed name without locale tagging.
                object1.addAttribute("cssDisplayNameDefault",role.getName().trim())      ;

                object1.addAttribute("cssIsPreConfigured", isPreConfigured);

                // A blank description becomes "-"; it is written tagged for both locales into
                // cssDescription and untagged into description.
                String description = ( role.getDescription() != null  && role.getDescription().length()>0) ?
                        role.getDescription() : "-" ;
                object1.addAggragateAttribute("cssDescription",getLocalizedRoleFilterValue(accessInfo,description));
                object1.addAggragateAttribute("cssDescription",getDefaultLocaleRoleFilterValue(description ))     ;
                object1.addAttribute("description",description);


                // Each member identity from getRoleTree(subject, false) is stored as its DN, so
                // role membership is DN-valued like group membership.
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
                // With no members an empty value keeps the unique-member attribute present, as for
                // groups.
                if (isMemberExist == false) {
                    object1.addAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "");
                }
                object1.addAttribute("cn",roleId  )    ;
                // All attributes go in one add; the creation audit entries follow only after it
                // succeeds.
                object1.add();
               
                CSSLogger.debug("Role added successfully.  id=" + role.getIdentity() + " ver=" +
                        productVersion);

                // The identity is rebuilt from the real name after the add. getNativeRoleInstance
                // gives a role the DN cn=<id>,ou=<code>,... while the entry is created as
                // cn=<code>:<id>, so without this step a NativeRole would keep an identity that
                // does not name its entry. Other CSSNativeRoleIF implementations are left
                // unchanged.
                String name1=rdn+","+roleContext.getNameInNamespace() ;
                String identityId = getProviderType() + "://DN=" + name1 + "?" + "ROLE";
                if (role instanceof NativeRole)
                    (( NativeRole ) role).identity = new NativeIdentity( identityId, accessInfo );
                if (role.getDescription() != null && role.getDescription().length()>0)
                    createRecord.addAuditRecordAttribute("Description", role.getDescription(),  null);
                // The product name in the audit joins code and version back together, e.g.
                // ABC-2.0.
                createRecord.addAuditRecordAttribute("Product Name", productName + "-" + productVersion,  null);
                // Creation is audited under the fixed HUB:1111 code rather than the role's own
                // product type.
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

	@Override
	public void addNativeUser(Map runtimeProviderProp, CSSPrincipalIF principal, CSSNativeUserIF nativeUser)
			throws CSSEntityAlreadyExistsException, CSSAuthorizationException, CSSNoProviderException,
			CSSCommunicationException, CSSException {
		// methodId holds the entry timestamp for exitMethod, as start does in the other methods.
		long methodId = 0L;
		String exitMessage = "addNativeUser() success";
		try {
			methodId = CSSLogger.entryMethod(new Object[] { runtimeProviderProp, principal, nativeUser });
			CSSDirContext userContext = null;
			CSSDirContext groupContext = null;
			Locale locale = CSSI18nUtility.getLocale(runtimeProviderProp);
			SecurityAuditRecord record = new SecurityAuditRecord(locale, principal,
					(String) runtimeProviderProp.get("hyperion.login.hostinfo"));
			// Set only for the vendor literal tested further down; it is consulted when the add
			// fails with a password-policy error.
			CSSPasswordPolicy policy = null;
			try {
				if (principal == null) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.principal" });
				}
				if (!isDirectoryManager(runtimeProviderProp, principal)) {
					throw new CSSAuthorizationException(31L, 1080L);
				}
				// Two contexts are opened: one for the user entry and one for the group entries
				// that receive the new member.
				userContext = helper.getURLContext(runtimeProviderProp, 2, getProperty(USER_URL_KEY));
				groupContext = helper.getURLContext(runtimeProviderProp, 2, getProperty(GROUP_URL_KEY));
				String loginName = nativeUser.getLoginName();
				// The login name is checked as given, without trimming, so a value made only of
				// spaces passes this check.
				if (loginName == null || loginName.length() < 1) {
					throw new CSSException(31L, 1108L, new String[] { "error.css.arg.userName" });
				}
				// The configured login attribute, paired with the escaped login name, forms the
				// uniqueness filter; any existing entry with that login stops the add with an
				// already-exists error.
				HashMap<String, String> searchAttributes = new HashMap<>();
				searchAttributes.put(getProperty(LDAPProvider.LOGIN_ATTRIBUTE_KEY), CSSUtils.escapeSpecialChars(loginName));
				if (doesExist(userContext, constructSearchFilter(searchAttributes, EMPTY_STRING_ARRAY))) {
					throw new CSSEntityAlreadyExistsException(31L, 6541L, new String[] { loginName });
				}
				// As for groups, the RDN comes from the generated objectId, so the login name can
				// later change without moving the entry.
				String rdn = "cn=" + (String) nativeUser.getUserInfo().get("objectId");
				AddLDAPEntity entity = new AddLDAPEntity(userContext, rdn);
				// Every configured user object class is added, while groups take only every second
				// entry of their list.
				String[] userObjectclass = getUserObjectclass();
				for (int i = 0; i < userObjectclass.length; i++) {
					entity.addAggragateAttribute("objectClass", userObjectclass[i]);
				}
				entity.addAttribute("cn", (String) nativeUser.getUserInfo().get("objectId"));
				entity.addAttribute(getProperty(LDAPProvider.LOGIN_ATTRIBUTE_KEY), loginName);
				// Blank first name, last name, email and description are all stored as "-", so
				// each of these attributes is present on every user created here.
				String firstName = nativeUser.getFirstName();
				if (firstName != null && firstName.length() > 0) {
					entity.addAttribute(getProperty(LDAPProvider.FIRSTNAME_ATTRIBUTE_KEY), firstName);
				} else {
					entity.addAttribute(getProperty(LDAPProvider.FIRSTNAME_ATTRIBUTE_KEY), "-");
				}
				String lastName = nativeUser.getLastName();
				if (lastName != null && lastName.length() > 0) {
					entity.addAttribute(getProperty(LDAPProvider.LASTNAME_ATTRIBUTE_KEY), lastName);
				} else {
					entity.addAttribute(getProperty(LDAPProvider.LASTNAME_ATTRIBUTE_KEY), "-");
				}
				// Only the first email address is used; any further addresses are dropped.
				String email = null;
				if (nativeUser.getEmailAddress() != null && nativeUser.getEmailAddress().length > 0) {
					email = nativeUser.getEmailAddress()[0];
				}
				// An empty or missing address becomes "-", and a non-empty one must pass
				// CSSEmailValidator before anything is written; otherwise the add stops with an
				// argument error naming the address.
				if (email != null && email.length() != 0) {
					if (!"".equals(email) && !CSSEmailValidator.isValidEmail(email)) {
						throw new CSSIllegalArgumentException(31L, 6542L, new String[] { email });
					}
				} else {
					email = "-";
				}
				entity.addAttribute(getProperty(LDAPProvider.EMAIL_ATTRIBUTE_KEY), email);
				String description = nativeUser.getDescription();
				if (description != null && description.length() > 0) {
					entity.addAttribute(getProperty(LDAPProvider.USER_DESC_ATTRIBUTE_KEY), description);
				} else {
					entity.addAttribute(getProperty(LDAPProvider.USER_DESC_ATTRIBUTE_KEY), "-");
				}
				// New users start active when the active-flag attribute is configured.
				String activeAttribute = getProperty(USER_IS_ACTIVE_ATTRIBUTE);
				if (activeAttribute != null) {
					entity.addAttribute(activeAttribute, "TRUE");
				}
				// The password check comes after the entry is assembled but before add, so a
				// missing password leaves the directory unchanged.
				String password = nativeUser.getPassword();
				if (password == null || password.length() < 1) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "password" });
				}
				// For the vendor literal tested here the password is stored as given and a
				// CSSPasswordPolicy is read for the new RDN, so policy errors from the add can be
				// handled below.
				if (PROVIDER_VENDOR.equals("ORACLE")) {
					policy = CSSPasswordPolicy.getPasswordPolicy((LdapContext) userContext.getUrlContext(), rdn);
				}
				// other vendors store the password as an SHA hash
				if (!PROVIDER_VENDOR.equals("ORACLE") && !CipherUtil.isSHAEncrypted(password)) {
					password = CipherUtil.getSHAHash(password);
				}
				entity.addAttribute("userPassword", password);
				// The user entry is written before any group membership, so failures while adding
				// memberships below do not undo the creation.
				entity.add();
				// Fixed provider label used in the audit entries.
				String providerName = "Native Directory";
				String[] setGroupList = nativeUser.getSetGroupList();
				// The id part of the user's identity string is used as the member value added to
				// each group's unique-member attribute.
				String userId = CSSIdentityHelper.getId(locale, nativeUser.getIdentity());
				// A null group list is treated as empty, so the user is simply created without
				// memberships.
				if (setGroupList == null) {
					setGroupList = EMPTY_STRING_ARRAY;
				}
				for (int i = 0; i < setGroupList.length; i++) {
					// the WORLD group cannot be assigned explicitly
					if (setGroupList[i].equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
						CSSLogger.warn("WORLD group can not be set to the Groups List");
					} else {
						try {
							// Each membership is added separately; a failing group is logged with
							// login, group and principal and skipped, and the user keeps every
							// other membership.
							addMemberEntries(runtimeProviderProp, groupContext, setGroupList[i], userId);
							String groupName = getNameFromIdentity(runtimeProviderProp, principal, setGroupList[i]);
							record.addAuditRecordAttribute("Group",
									groupName == null ? setGroupList[i] : groupName, null);
						} catch (Exception e) {
							CSSLogger.warn("Can't add user to group.  user=" + loginName + " group=" + setGroupList[i]
									+ " principal=" + principal, e);
						}
					}
				}
				// The membership audit is written only when at least one group entry was queued.
				if (record.loadedAuditRecordAttributes()) {
					record.auditUser("Assign User As Group Member", loginName, providerName, null);
				}
				if (firstName != null && firstName.length() > 0) {
					record.addAuditRecordAttribute("First Name", firstName, null);
				}
				if (lastName != null && lastName.length() > 0) {
					record.addAuditRecordAttribute("Last Name", lastName, null);
				}
				if (description != null && description.length() > 0) {
					record.addAuditRecordAttribute("Description", description, null);
				}
				// The "-" placeholder is not audited as an email address.
				if (email != null && email.length() > 0 && !"-".equals(email)) {
					record.addAuditRecordAttribute("Email Address", email, null);
				}
				record.auditUser("Create User", loginName, providerName, null);
				record.doAudit();
			} catch (CSSAuthorizationException e) {
				throw e;
			} catch (CSSCommunicationException e) {
				throw e;
			} catch (CSSEntityAlreadyExistsException e) {
				throw e;
			} catch (CSSPasswordPolicyException e) {
				// password policy violations are reported through the policy
				CSSLogger.debug("Unable to set the password due to password policy error.", e);
				// processErrors receives the policy error code and decides the outcome; if it
				// returns normally, the method ends and the exit log reports success.
				policy.processErrors(runtimeProviderProp, e.getPasswordPolicyErrorCode());
			} catch (Exception e) {
				throw new CSSException(31L, 6543L, e);
			} finally {
				closeConnection(userContext);
				closeConnection(groupContext);
			}
		} catch (CSSException e) {
			exitMessage = "addNativeUser() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(exitMessage, methodId);
		}
	}

	/**
	 * Sets the configured active flag to FALSE for each group. Unlike activateNativeGroups, every
	 * identity must resolve, the WORLD group is refused, and a missing active-flag setting is an
	 * error, all checked before the first write.
	 */
	public void deactivateNativeGroups(Map runtimeProviderProp, CSSPrincipalIF principal, String[] groupIdentities)
			throws CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException {
		long methodId = 0L;
		String exitMessage = "deactivateNativeGroups() success";
		try {
			methodId = CSSLogger.entryMethod(new Object[] { runtimeProviderProp, principal, groupIdentities });
			if (principal == null) {
				throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.principal" });
			}
			if (!isDirectoryManager(runtimeProviderProp, principal)) {
				throw new CSSAuthorizationException(31L, 1080L);
			}
			boolean failed = false;
			CSSDirContext context = null;
			try {
				context = helper.getURLContext(runtimeProviderProp, 2, getProperty(GROUP_URL_KEY));
				// A null or empty list is rejected after the connection is opened; the finally
				// closes it.
				if (groupIdentities == null || groupIdentities.length < 1) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.groupIds" });
				}
				// make sure every group exists
				for (int i = 0; i < groupIdentities.length; i++) {
					// getGroupByIdentity throws for an identity it cannot resolve, ending the call
					// before any group is changed.
					getCSSAPIF().getGroupByIdentity(runtimeProviderProp, principal, groupIdentities[i]);
				}
				// The attribute is read once for the batch; when it is not configured the call
				// fails instead of succeeding without writes as activation does.
				String activeAttribute = getProperty(GROUP_IS_ACTIVE_ATTRIBUTE);
				if (activeAttribute == null) {
					throw new CSSException(31L, 1131L, new String[] { GROUP_IS_ACTIVE_ATTRIBUTE });
				}
				for (int i = 0; i < groupIdentities.length; i++) {
					// The comparison ignores case, so any spelling of the WORLD group identity is
					// refused before any write.
					if (groupIdentities[i].equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
						throw new CSSOperationNotSupportedException(31L, 1126L);
					}
				}
				for (int i = 0; i < groupIdentities.length; i++) {
					String rdn = new NativeIdentity(groupIdentities[i], runtimeProviderProp).getRDN(context).toString();
					ModifyLDAPEntity entity = new ModifyLDAPEntity(context, rdn);
					entity.setAttribute(activeAttribute, "FALSE");
					// Every exception from one write is caught here, communication failures
					// included, so all groups are attempted and each failure only marks the batch
					// as failed.
					try {
						entity.modify();
					} catch (Exception e) {
						CSSLogger.debug("Can't deactivate group, " + groupIdentities[i], e);
						failed = true;
					}
				}
			} catch (CSSCommunicationException e) {
				throw e;
			} catch (CSSException e) {
				throw e;
			} catch (Exception e) {
				throw new CSSException(31L, 6544L, e);
			} finally {
				closeConnection(context);
			}
			// Raised after the connection is closed; groups written before or after the failing
			// one stay deactivated.
			if (failed) {
				throw new CSSException(31L, 6544L);
			}
		} catch (CSSException e) {
			exitMessage = "deactivateNativeGroups() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(exitMessage, methodId);
		}
	}

	@Override
	public void deactivateNativeUsers(Map runtimeProviderProp, CSSPrincipalIF principal, String[] userIdentities)
			throws CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException {
		long methodId = 0L;
		String exitMessage = "deactivateNativeUsers() success";
		try {
			methodId = CSSLogger.entryMethod(new Object[] { runtimeProviderProp, principal, userIdentities });
			// The audit record collects one entry per deactivated user; doAudit runs only if every
			// write succeeded.
			Locale locale = CSSI18nUtility.getLocale(runtimeProviderProp);
			SecurityAuditRecord record = new SecurityAuditRecord(locale, principal,
					(String) runtimeProviderProp.get("hyperion.login.hostinfo"));
			if (principal == null) {
				throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.principal" });
			}
			if (!isDirectoryManager(runtimeProviderProp, principal)) {
				throw new CSSAuthorizationException(31L, 1080L);
			}
			boolean failed = false;
			CSSDirContext context = null;
			try {
				context = helper.getURLContext(runtimeProviderProp, 2, getProperty(USER_URL_KEY));
				if (userIdentities == null || userIdentities.length < 1) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.userIds" });
				}
				// the admin user cannot be deactivated, and a non-administrator cannot deactivate itself
				for (int i = 0; i < userIdentities.length; i++) {
					// Both rules are checked for the whole list before any write, so one forbidden
					// identity stops the batch with nothing changed. The admin user can never be
					// deactivated.
					if (CSSUtils.isAdminUser(userIdentities[i])) {
						throw new CSSOperationNotSupportedException(31L, 6546L);
					}
					// The user lookup here also makes an unknown identity fail before any write.
					CSSUserIF user = getCSSAPIF().getUserByIdentity(runtimeProviderProp, principal, userIdentities[i]);
					// A principal may deactivate itself only when its own user holds the HUB:1
					// role identity tested by the CSSUserIF overload of isAdministrator; the
					// identity comparison is case-sensitive.
					if (principal.getIdentity().equals(userIdentities[i]) && !isAdministrator(runtimeProviderProp, principal, user)) {
						throw new CSSOperationNotSupportedException(31L, 6547L);
					}
				}
				for (int i = 0; i < userIdentities.length; i++) {
					// Users are looked up a second time in the write loop to get the provider name
					// for the audit.
					CSSUserIF user = getCSSAPIF().getUserByIdentity(runtimeProviderProp, principal, userIdentities[i]);
					String providerName = (String) user.getUserInfo().get("hyperion.providerName");
					String rdn = new NativeIdentity(userIdentities[i], runtimeProviderProp).getRDN(context).toString();
					ModifyLDAPEntity entity = new ModifyLDAPEntity(context, rdn);
					// The attribute name is read for each user; when it is not configured no write
					// happens but the user is still audited as deactivated.
					String activeAttribute = getProperty(USER_IS_ACTIVE_ATTRIBUTE);
					if (activeAttribute != null) {
						entity.setAttribute(activeAttribute, "FALSE");
						try {
							entity.modify();
						} catch (CSSCommunicationException e) {
							// A communication failure on one user stops the batch; other write
							// errors are logged and counted.
							throw e;
						} catch (CSSException e) {
							CSSLogger.debug("Can't deactivate user, " + userIdentities[i], e);
							failed = true;
						}
					}
					// As in activateNativeUsers, once one write fails no later user is audited.
					if (!failed) {
						record.auditUser("Deactivate User", user.getLoginName(), providerName, null);
					}
				}
			} catch (CSSCommunicationException e) {
				throw e;
			} catch (Exception e) {
				throw new CSSException(31L, 6545L, e);
			} finally {
				closeConnection(context);
			}
			// Raised after closing the connection and before doAudit, so no audit entry is flushed
			// when any write failed.
			if (failed) {
				throw new CSSException(31L, 6545L);
			}
			record.doAudit();
		} catch (CSSException e) {
			exitMessage = "deactivateNativeUsers() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(exitMessage, methodId);
		}
	}

	@Override
	public void deleteNativeGroups(Map runtimeProviderProp, CSSPrincipalIF principal, String[] groupIdentities)
			throws CSSCommunicationException, CSSException {
		long methodId = 0L;
		String exitMessage = "deleteNativeGroups() success";
		try {
			methodId = CSSLogger.entryMethod(new Object[] { runtimeProviderProp, principal, groupIdentities });
			// Locale from the language only, used both for the audit record and for
			// deleteRoleRelationShip.
			Locale locale = new Locale(getLanguage(runtimeProviderProp), "");
			SecurityAuditRecord record = new SecurityAuditRecord(locale, principal,
					(String) runtimeProviderProp.get("hyperion.login.hostinfo"));
			if (principal == null) {
				throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.principal" });
			}
			if (!isDirectoryManager(runtimeProviderProp, principal)) {
				throw new CSSAuthorizationException(31L, 1080L);
			}
			// context is reassigned for each group in the delete loop and closed in that loop's
			// finally; projectsContext lives for the whole method.
			CSSDirContext context = null;
			CSSDirContext projectsContext = null;
			try {
				// Unlike deleteNativeRoles and deleteNativeUsers, an empty list is an error here.
				if (groupIdentities == null || groupIdentities.length < 1) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] { "error.css.arg.groupIds" });
				}
				// Used as a set: keys are the identities being deleted, values are unused empty
				// strings.
				HashMap<String, String> deletedGroups = new HashMap<>(groupIdentities.length);
				// Role relationships of the deleted groups are removed below this base.
				projectsContext = helper.getURLContext(runtimeProviderProp, 2, "ou=Projects");
				// Every identity is validated first, so an invalid one stops the call before
				// anything is changed; each error is rethrown with its own type and the offending
				// identity.
				for (int i = 0; i < groupIdentities.length; i++) {
					try {
						validateNativeGroup(runtimeProviderProp, principal, groupIdentities[i]);
					} catch (CSSIllegalArgumentException e) {
						throw new CSSIllegalArgumentException(31L, 1099L, new String[] { groupIdentities[i] }, e);
					} catch (CSSInvalidGroupException e) {
						throw new CSSInvalidGroupException(31L, 1018L, new String[] { groupIdentities[i] }, e);
					} catch (CSSCommunicationException e) {
						throw e;
					} catch (CSSException e) {
						throw new CSSException(31L, 6548L, new String[] { groupIdentities[i] }, e);
					}
					// The WORLD group is refused after validation and before any change, whatever
					// its letter case.
					if (groupIdentities[i].equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
						throw new CSSOperationNotSupportedException(31L, 1126L);
					}
					deletedGroups.put(groupIdentities[i], "");
				}
				// remove the deleted groups from the member lists of all remaining groups
				CSSGroupIF[] groups = getGroups(runtimeProviderProp, "*");
				// Every group in the directory is loaded and checked, so the cost of this pass
				// grows with the number of groups rather than with the size of the request.
				if (groups != null && groups.length > 0) {
					for (int i = 0; i < groups.length; i++) {
						// Any exception from this lookup ends the whole call, because this loop
						// has no catch of its own.
						CSSNativeGroupIF nativeGroup = getNativeGroupByIdentity(runtimeProviderProp, principal,
								groups[i].getIdentity());
						if (nativeGroup == null) {
							CSSLogger.debug("Group skipped, " + groups[i].getIdentity());
						} else {
							String providerName = (String) nativeGroup.getGroupInfo().get("hyperion.providerName");
							String[] groupList = nativeGroup.getGroupList(principal, false);
							ArrayList<String> remainingGroups = new ArrayList<>(groupList.length);
							boolean memberRemoved = false;
							// Splits the group's child groups into kept and deleted ones. For a
							// group G with children [A, B] when B is being deleted,
							// remainingGroups becomes [A] and memberRemoved is true.
							for (int j = 0; j < groupList.length; j++) {
								if (!deletedGroups.containsKey(groupList[j])) {
									remainingGroups.add(groupList[j]);
								} else {
									memberRemoved = true;
								}
							}
							// When G is itself being deleted and none of its children are, all its
							// children are audited as losing G as their parent.
							if (deletedGroups.containsKey(nativeGroup.getIdentity()) && !memberRemoved) {
								for (int j = 0; j < groupList.length; j++) {
									String groupName = getNameFromIdentity(runtimeProviderProp, principal, groupList[j]);
									record.addAuditRecordAttribute("Group Member", null,
											groupName == null ? groupList[j] : groupName);
								}
								if (record.loadedAuditRecordAttributes()) {
									record.auditGroup("Remove Group As Group Parent", nativeGroup.getName(),
											providerName, null);
								}
							}
							// Only groups that lost a child are rewritten, through
							// updateNativeGroup, which applies its own authorization check and
							// audit.
							if (memberRemoved) {
								nativeGroup.setGroupList(remainingGroups.toArray(EMPTY_STRING_ARRAY), false);
								updateNativeGroup(runtimeProviderProp, principal, nativeGroup);
							}
						}
					}
				}
				// Deletion is best effort per group: any exception is logged and the loop
				// continues, so the call can succeed while some requested groups remain.
				for (int i = 0; i < groupIdentities.length; i++) {
					try {
						CSSGroupIF group = getCSSAPIF().getGroupByIdentity(runtimeProviderProp, principal, groupIdentities[i]);
						NativeIdentity identity = new NativeIdentity(groupIdentities[i], runtimeProviderProp);
						String dn = identity.getDN();
						try {
							// Role relationships go first and their failure is only logged, so a
							// group can be deleted even when its relationships under ou=Projects
							// could not be removed.
							deleteRoleRelationShip(projectsContext, dn, locale, groupIdentities[i]);
						} catch (Exception e) {
							CSSLogger.debug("Unable to remove role relationships.  group=" + dn, e);
						}
						// A context for the group's own location is obtained through getContext
						// and closed in this iteration's finally.
						context = getContext(runtimeProviderProp, identity, 2);
						Name rdn = identity.getRDN(context);
						new DeleteLDAPEntity(context, rdn.toString()).delete();
						// With null project and application names, manageProvisionedGroupsList
						// deletes every cssGroupCache entry under ou=Projects whose cssIdentity is
						// this group identity.
						manageProvisionedGroupsList(runtimeProviderProp, identity.getDN(), groupIdentities[i], null, null, false);
						String providerName = (String) group.getGroupInfo().get("hyperion.providerName");
						record.auditGroup("Delete Group", group.getName(), providerName, null);
						// Each deletion is audited and flushed on its own, so groups deleted
						// before a later failure are still recorded.
						record.doAudit();
					} catch (Exception e) {
						CSSLogger.warn("Error deleting groups.  Processing will continue with other groups, if any.", e);
					} finally {
						closeConnection(context);
					}
				}
				// After the loop every requested identity is stripped from the cssGroupMember
				// attribute of entries under ou=DelegatedLists, including identities whose
				// deletion failed.
				deleteNativeEntryAttributes("ou=DelegatedLists", new String[] { "cssGroupMember" }, groupIdentities);
			} finally {
				closeConnection(projectsContext);
			}
		} catch (CSSException e) {
			exitMessage = "deleteNativeGroups() failed";
			throw e;
		} finally {
			CSSLogger.exitMethod(exitMessage, methodId);
		}
	}

    @Override
    public void deleteNativeRoles(Map userInfo, CSSPrincipalIF principal, String[] roles)
            throws CSSCommunicationException, CSSException {

        long l0 = 0l;
        String returnMsg = "deleteNativeRoles() success";

        try {
            l0 = CSSLogger.entryMethod(
                    new Object[]{userInfo, principal, roles});
            Locale locale = new Locale(getLanguage(userInfo), "");
            SecurityAuditRecord auditrecord = new SecurityAuditRecord(locale, principal,
                    (String) userInfo.get("hyperion.login.hostinfo"));

            // Only the principal's presence is checked at this point; the restrictions come from
            // validateNativeRole, the preconfigured-role refusal and, for non-administrators, the
            // installed-application match further down.
            if (principal == null) {
                throw new CSSIllegalArgumentException(31L,
                        1108L,
                        new String[]{"error.css.arg.principal"});
            }

            CSSDirContext objConn = null;
            CSSDirContext objConnSub = null;

            try {
                // Base context on the configured role URL; product containers are looked up from
                // it when a role is only partly removed.
                objConn = helper.getURLContext(userInfo,
                        2, getProperty(ROLE_URL_KEY));

                // A null or empty list returns quietly, after the connection was opened, and the
                // exit log reports success.
                if (roles == null || roles.length < 1) {
                    return;
                }

                // Working set of roles still to delete, keyed by identity with the validated role
                // as value; roles that may not be deleted outright are taken out of it further
                // down.
                HashMap htRoleNameInfoMap = new HashMap(roles.length);
                for (int count = 0; count < roles.length; count++) {

                    CSSNativeRoleIF authRole = null;
                    try {
                        // validateNativeRole checks the identity is native and resolves the role;
                        // preconfigured roles are then refused outright.
                        authRole = validateNativeRole(userInfo, principal, roles[count]);

                        if (authRole.isPreConfigured()) {
                            throw new CSSOperationNotSupportedException(
                                    31L,
                                    6551L,
                                    new String[]{authRole.getName()});
                        }

                    } catch (CSSIllegalArgumentException illex) {
                        // Each failure is rethrown with the offending identity, so one invalid or
                        // preconfigured role stops the call before anything changes.
                        throw new CSSIllegalArgumentException(
                                31L,
                                6510L,
                                new String[]{roles[count]}, illex);
                    } catch (CSSOperationNotSupportedException opnsex) {
                        throw opnsex;
                    } catch (CSSCommunicationException comex) {
                        throw comex;
                    } catch (CSSInvalidRoleException illex) {
                        throw new CSSInvalidRoleException(
                                31L,
                                6522L,
                                new String[]{roles[count]}, illex);
                    } catch (CSSException cessex) {
                        throw new CSSException(
                                31L,
                                6550L,
                                new String[]{roles[count]}, cessex);
                    }

                    htRoleNameInfoMap.put(roles[count], authRole);
                }

                // All roles that are not preconfigured are the candidates whose member lists may
                // reference the roles being deleted.
                CSSNativeRoleIF cssRoleArr[] = getAllUserDefinedRoles(userInfo,
                        principal);
                // The String overload of isAdministrator is true for the admin user and otherwise
                // for holders of the HUB:1 role identity; administrators skip the
                // installed-application restriction.
                boolean isAdminUser = isAdministrator(userInfo, principal,
                        principal.getIdentity());
                /*
                * roleRoleMap is used for maintaining a map of rolemember and
                * its roles
                */

                Map roleRoleMap = new HashMap();
                // Any exception in this try, partial removals included, ends the call with one
                // wrapped error before any role entry has been deleted.
                try {
                    CSSUserProvisioningAPIIF userProvisioningObject =
                            getCSSAPIF().getUserProvisioningAPI(userInfo);
                    /*
                    * Setting a parameter for preventing appl start filtering
                    * in queryapplication API.
                    */
                    userInfo.put("DO_NOT_FILTER_HUB_APP", "");
                    // The DO_NOT_FILTER_HUB_APP flag put into userInfo stays in the caller's map
                    // after this method returns. Applications come from
                    // getApplicationsForPrincipal with the fixed HUB:2 role identity.
                    CSSApplicationInstance appInstanceArr[] =
                            userProvisioningObject.getApplicationsForPrincipal(userInfo,
                                    principal,
                                    "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");

                    // Snapshot of each candidate role's members, kept up to date below as links
                    // are removed so the later passes work from the reduced lists.
                    for (int i = 0; i < cssRoleArr.length; i++) {
                        CSSNativeRoleIF nativerole = cssRoleArr[i];
                        if (nativerole == null) {
                            continue;
                        }
                        String rolemember[] = nativerole.getRoleTree(principal,
                                false);
                        roleRoleMap.put(nativerole.getIdentity(), rolemember);
                    }

                    // Get All the Applications for this User
                    HashMap installedAppsMap = new HashMap();
                    // Installed applications are keyed as code-version, e.g. code ABC with version
                    // 2.0 gives ABC-2.0, the same form as role product types.
                    if (appInstanceArr != null) {
                        for (int i = 0; i < appInstanceArr.length; i++) {
                            installedAppsMap.put(appInstanceArr[i].getProductCode() +
                                    "-" + appInstanceArr[i].getProductVersion(), "");
                        }

                    }

                    for (int count = 0; count < roles.length; count++) {

                        CSSNativeRoleIF authRole = (CSSNativeRoleIF) htRoleNameInfoMap.get(
                                roles[count]);
                        if (authRole == null) {
                            continue;
                        }

                        String[] strProductTypeArr = authRole.getProductTypes();
                        if (strProductTypeArr == null) {
                            continue;
                        }

                        // Validate Product Types against installed Apps
                        Map productTypeMap =
                                validateProductTypes(strProductTypeArr,
                                        installedAppsMap);
                        ArrayList rolesProductsMatched = (ArrayList) productTypeMap.get(
                                "ROLES_MATCHING_PRODUCT");
                        ArrayList rolesProductsNotMatched = (ArrayList) productTypeMap.get(
                                "ROLES_NON_MATCHING_PRODUCT");

                        // A non-administrator deletes a role outright only when all its product
                        // types have an installed application. With none installed the role is
                        // kept and only a warning is logged; with some installed, the role keeps
                        // existing but is unlinked for the installed ones.
                        if ((rolesProductsMatched.size() !=
                                strProductTypeArr.length) && (!isAdminUser)) {
                            if (rolesProductsMatched.size() == 0) {
                                // The caller still receives success for this role, since removal
                                // from the working set only skips it.
                                htRoleNameInfoMap.remove(roles[count]);

                                CSSLogger.warn(CSSErrorCodeUtility.
                                        getErrorMessage(31L,
                                                1080L));
                            } else {
                                CSSHelper.getHelper().
                                        setClassLoaderForCurrentThread();
                                // The product container is taken from the first product type up to
                                // its first "-", e.g. ABC-2.0 gives ou=ABC; a first type without
                                // "-" makes substring throw, which ends the call through the catch
                                // below.
                                String strOuForProdType = "ou=" +
                                        strProductTypeArr[0].substring(0,
                                                strProductTypeArr[0].indexOf('-'));
                                CSSDirContext objConnProdType = (CSSDirContext) objConn.lookup(
                                        strOuForProdType);

                                // Remove link between role and parent Role
                                if (cssRoleArr != null) {

                                    // Looks at every other candidate role whose member list
                                    // contains the role being handled; roles that are themselves
                                    // being deleted are skipped.
                                    for (int i = 0; i < cssRoleArr.length; i++) {
                                        boolean removelink = false;
                                        CSSNativeRoleIF nativeRole = cssRoleArr[i];

                                        if (htRoleNameInfoMap.containsKey(
                                                nativeRole.getIdentity())) {
                                            continue;
                                        }

                                        String[] arrProductTypes = nativeRole.getProductTypes();
                                        String[] roleMemberArr =
                                                (String[]) roleRoleMap.get(
                                                        nativeRole.getIdentity());

                                        if (arrProductTypes == null ||
                                                arrProductTypes.length == 0 ||
                                                roleMemberArr == null ||
                                                roleMemberArr.length == 0) {
                                            continue;
                                        }

                                        List listRoleTree = new ArrayList(Arrays.asList(
                                                roleMemberArr));
                                        // The link from a parent is removed only when the parent
                                        // shares at least one installed product type with this
                                        // role and none of the uninstalled ones. E.g. parent types
                                        // [ABC-2.0] with matched [ABC-2.0] and unmatched [XYZ-1.0]
                                        // remove the link; parent types [ABC-2.0, XYZ-1.0] keep
                                        // it.
                                        if (listRoleTree.contains(roles[count])) {
                                            for (int len = 0;
                                                 len < arrProductTypes.length;
                                                 len++) {
                                                if (rolesProductsMatched.
                                                        contains(arrProductTypes[len])) {
                                                    removelink = true;
                                                    break;
                                                }
                                            }

                                            if (removelink) {
                                                for (int len = 0;
                                                     len < arrProductTypes.length;
                                                     len++) {
                                                    if (rolesProductsNotMatched.
                                                            contains(arrProductTypes[len])) {
                                                        removelink = false;
                                                        break;
                                                    }
                                                }
                                            }

                                            if (removelink) {
                                                // removeRoleAsMember rewrites the parent's
                                                // unique-member values in the product container
                                                // without this role.
                                                removeRoleAsMember(objConnProdType,
                                                        new NativeIdentity(
                                                                nativeRole.getIdentity(),
                                                                userInfo),
                                                        roles[count],
                                                        listRoleTree);
                                                // remove the link between child node and role
                                                listRoleTree.remove(roles[count]);
                                                // The snapshot is updated so the later passes see
                                                // the parent without this role.
                                                roleRoleMap.put(nativeRole.
                                                        getIdentity(),
                                                        listRoleTree.toArray(new String[0]));
                                                auditrecord.addAuditRecordAttribute(
                                                        "Role Member", null,
                                                        authRole.getName());
                                            }
                                        }
                                        // Audit entries are written per parent whenever the record
                                        // has queued attributes.
                                        if (auditrecord.loadedAuditRecordAttributes()) {
                                            auditrecord.auditRole("Remove Role As Role Member",
                                                    "HUB:1111",
                                                    nativeRole.getName(), null);
                                        }
                                    }
                                }
                                //Update Version
                                updateRoleVersion(new NativeIdentity(roles[count],
                                                userInfo), objConnProdType,
                                        rolesProductsNotMatched);
                                closeConnection(objConnProdType);
                                // A partly removed role leaves the working set here, so it is not
                                // deleted below; just before, updateRoleVersion reduced its
                                // cssVersion values to those of the uninstalled products.
                                htRoleNameInfoMap.remove(roles[count]);
                            }
                        }

                        // delete the role relationship
                        String[] roleVersions =
                                new String[rolesProductsMatched.size()];
                        // Role relationships are removed only for applications of the installed
                        // product types, so a partly removed role keeps its relationships for the
                        // uninstalled products.
                        ArrayList arrProductRoles =
                                nativeProvider.getApplicationsForProductTypes(
                                        userInfo,
                                        (String[]) rolesProductsMatched.toArray(
                                                roleVersions));
                        // Failures here are only logged inside deleteRoleRelationshipsForApps.
                        deleteRoleRelationshipsForApps(userInfo, locale,
                                roles[count], arrProductRoles);
                    }
                }

                catch (Exception ex) {
                    throw new CSSException(31L,
                            6552L,
                            ex);
                }

                // Returns when every requested role was kept back; the call still reports success.
                if (htRoleNameInfoMap.size() == 0) {
                    return;
                }

                // Remove link between role and parent Role
                if (cssRoleArr != null && cssRoleArr.length > 0) {

                    // Every remaining candidate that lists a role being deleted gets it removed
                    // from its member list through updateNativeRole; an error for one parent is
                    // logged and the next is tried.
                    for (int i = 0; i < cssRoleArr.length; i++) {
                        try {
                            CSSNativeRoleIF nativeRole = cssRoleArr[i];
                            if (htRoleNameInfoMap.containsKey(
                                    nativeRole.getIdentity())) {
                                continue;
                            }
                            String[] arrRole =
                                    (String[]) roleRoleMap.get(nativeRole.getIdentity());

                            if (arrRole == null || arrRole.length < 1) {
                                continue;
                            }

                            ArrayList arrDelRole = new ArrayList(arrRole.length);
                            boolean removeLink = false;

                            // Keeps members that are not being deleted. Parent members [R1, R2,
                            // R3] with R2 being deleted become [R1, R3] and removeLink is true.
                            for (int i0 = 0; i0 < arrRole.length; i0++) {
                                if (htRoleNameInfoMap.containsKey(arrRole[i0])) {
                                    removeLink = true;
                                    continue;
                                }
                                arrDelRole.add(arrRole[i0]);
                            }

                            if (removeLink) {
                                String[] arrTemp =
                                        (String[]) arrDelRole.toArray(EMPTY_STRING_ARRAY);
                                // setRoleTree(..., false) followed by updateNativeRole rewrites
                                // the parent's members; preconfigured parents never reach here
                                // because getAllUserDefinedRoles leaves them out.
                                nativeRole.setRoleTree(arrTemp, false);
                                updateNativeRole(userInfo, principal,
                                        nativeRole);
                                roleRoleMap.put(nativeRole.getIdentity(),
                                        arrTemp);
                            }
                        } catch (CSSException css) {
                            CSSLogger.debug("Role skipped, " +
                                    cssRoleArr[i].getIdentity(), css);
                        }
                    }
                }

                Iterator iterator =
                        htRoleNameInfoMap.entrySet().iterator();
                // Deletes each role still in the working set; any exception is logged and the loop
                // continues with the next role.
                while (iterator.hasNext()) {
                    try {
                        Map.Entry mapEntry = (Map.Entry)
                                iterator.next();

                        String strKey = (String) mapEntry.getKey();
                        CSSNativeRoleIF authRole =
                                (CSSNativeRoleIF) mapEntry.getValue();
                        if (authRole == null) {
                            continue;
                        }
                        // The role's own members from the snapshot are audited as removed before
                        // its entry goes.
                        String[] strroles =
                                (String[]) roleRoleMap.get(strKey);
                        if (strroles != null) {
                            for (int i = 0; i < strroles.length; i++) {
                                String strTemp = getNameFromIdentity(userInfo,
                                        principal, strroles[i]);
                                auditrecord.addAuditRecordAttribute("Role Member",
                                        null, strTemp == null ? strroles[i] : strTemp);
                            }
                            if (auditrecord.loadedAuditRecordAttributes()) {
                                auditrecord.auditRole("Remove Role As Role Member",
                                        "HUB:1111",
                                        authRole.getName(), null);
                            }
                        }

                        NativeIdentity nativeIden = new NativeIdentity(strKey,
                                        userInfo);
                        // The context for the role's location is obtained through getContext; the
                        // variable is reused on each pass.
                        objConnSub = getContext(userInfo, nativeIden,
                                2);
                        Name objName = nativeIden.getRDN(objConnSub);

                        DeleteLDAPEntity deleteLDAPEntry =
                                new DeleteLDAPEntity(objConnSub,
                                        objName.toString());
                        // After the delete, the deletion is audited and flushed per role.
                        deleteLDAPEntry.delete();

                        auditrecord.auditRole("Delete Role",
                                "HUB:1111",
                                authRole.getName(), null);
                        auditrecord.doAudit();

                    } catch (Exception ex) {
                        CSSLogger.warn("Error deleting role.  Processing will continue with other roles, if any.", ex);
                    }
                }

            } finally {
                closeConnection(objConn);
                closeConnection(objConnSub);
            }
        }
        catch (CSSException css) {
            returnMsg = "deleteNativeRoles() failed";
            throw css;
        } finally {
            CSSLogger.exitMethod(returnMsg, l0);
        }

    }

    /**
     * Calls deleteRoleRelationship for each application entry of productRoles with parentRole as
     * the role; a CSSException for one entry is logged at debug and the rest are still processed.
     * Entries must be Strings, since each is cast before use.
     */
    private void deleteRoleRelationshipsForApps(Map userInfo,
                                                Locale locale,
                                                String parentRole,
                                                List productRoles) {

        Iterator itr = productRoles.iterator();

        while (itr.hasNext()) {
            String role = (String) itr.next();
            try {
                deleteRoleRelationship(userInfo, role, parentRole, locale);
            } catch (CSSException e) {
                CSSLogger.debug(
                        "Ignore CSSException while deleting role relationship",
                        e);
            }
        }
    }

    /**
     * Replaces the role's cssVersion values with the versions of the product types that have no
     * installed application, in one modify.
     */
    private void updateRoleVersion(NativeIdentity id,
                                   CSSDirContext conn,
                                   ArrayList rolesProductsNotMatched)
            throws CSSException {

        // Takes everything after the first '=' of the role's RDN and puts cn= in front, so an RDN
        // cn=ABC:x stays cn=ABC:x.
        String strRole = id.getRDN(conn).toString();
        strRole = "cn=" +
                strRole.substring(strRole.indexOf('=') + 1, strRole.length());

        ModifyLDAPEntity modifyLdapEntity =
                new ModifyLDAPEntity(conn, strRole);

        int size = rolesProductsNotMatched.size();

        for (int i = 0; i < size; i++) {
                            
  	        String role = (String)rolesProductsNotMatched.get(i);
            // The version is everything after the first "-", e.g. XYZ-1.0 gives 1.0; each becomes
            // one value of the multi-valued cssVersion.
            String version = role.substring(role.indexOf('-')+1);
            modifyLdapEntity.setAggragateAttribute("cssVersion", version);

        }
        // The action code set for cssVersion applies to all values collected above, in the single
        // modify that follows.
        modifyLdapEntity.setAggragateAction("cssVersion",
                2);
        modifyLdapEntity.modify();
    }

    /**
     * Rewrites the unique-member values of the role named by id to every entry of arrRole except
     * parentRole, which here is the role being removed; the values written are the list entries as
     * given.
     */
    private void removeRoleAsMember(CSSDirContext conn,
                                    NativeIdentity id,
                                    String parentRole,
                                    List arrRole) throws CSSException {

        String strRole = id.getRDN(conn).toString();

        strRole = "cn=" +
                strRole.substring(strRole.indexOf('=') + 1, strRole.length());

        ModifyLDAPEntity modifyLdapEntity =
                new ModifyLDAPEntity(conn, strRole);

        // notAll records whether any value remains. With arrRole [R1, R2] and parentRole R2 the
        // attribute becomes [R1]; with arrRole [R2] it becomes a single empty value so the
        // attribute stays present.
        boolean notAll = false;
        Iterator itr = arrRole.iterator();
        while (itr.hasNext()) {
            String role = (String) itr.next();
            if (!role.equals(parentRole)) {
                notAll = true;
                modifyLdapEntity.setAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                        role);
            }
        }

        if (!notAll) {
            modifyLdapEntity.setAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                    "");
        }
        modifyLdapEntity.setAggragateAction(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                2);
        modifyLdapEntity.modify();
    }

    /**
     * Reads every role with the cn=* filter and keeps the non-null, non-preconfigured ones; the
     * array cast requires each kept role to be a CSSNativeRoleIF.
     */
    private CSSNativeRoleIF[] getAllUserDefinedRoles(Map userInfo,
                                                     CSSPrincipalIF principal)
            throws CSSException {

        List list = new ArrayList();
        CSSRoleIF roleArr[] = getRoles(userInfo, "(& (cn=*) )");

        if (roleArr != null) {
            for (int count = 0; count < roleArr.length; count++) {
                if (roleArr[count] == null || roleArr[count].isPreConfigured()) {
                    continue;
                }
                list.add(roleArr[count]);
            }
        }

        CSSNativeRoleIF[] arrRole = (CSSNativeRoleIF[]) list.toArray(new CSSNativeRoleIF[0]);
        return arrRole;
    }

    /**
     * Splits productTypes into those that are keys of installedAppsMap and those that are not,
     * keeping input order, and returns both lists in a map under the two fixed keys read by
     * deleteNativeRoles. With [ABC-2.0, XYZ-1.0] and installed {ABC-2.0} the result is matching
     * [ABC-2.0] and non-matching [XYZ-1.0]; matching is exact and case-sensitive.
     */
    private Map validateProductTypes(String[] productTypes, HashMap installedAppsMap) {

        Map resultMap = new HashMap();
        ArrayList rolesMatching = new ArrayList();
        ArrayList rolesNotMatching = new ArrayList();

        for(int i = 0; i < productTypes.length; i++) {
            String productType = productTypes[i];

            if(installedAppsMap.containsKey(productType)) {
                rolesMatching.add(productType);

            } else {
                rolesNotMatching.add(productType);
            }
        }

        resultMap.put("ROLES_MATCHING_PRODUCT", rolesMatching);
        resultMap.put("ROLES_NON_MATCHING_PRODUCT", rolesNotMatching);

        return resultMap;
    }

    @Override
    public void deleteNativeUsers(Map userInfo, CSSPrincipalIF principal, String[] userIds)
            throws CSSCommunicationException, CSSException {

        long l0 = 0l;
        String returnMsg = "deleteNativeUsers() success";

        try {
            l0 = CSSLogger.entryMethod(
                    new Object[]{userInfo, principal, userIds});
            Locale locale = new Locale(getLanguage(userInfo), "");
            SecurityAuditRecord auditrecord = new SecurityAuditRecord(locale, principal,
                    (String) userInfo.get("hyperion.login.hostinfo"));

            if (principal == null) {
                throw new CSSIllegalArgumentException(31L,
                        1108L,
                        new String[]{"error.css.arg.principal"});
            }

            // Unlike deleteNativeRoles, user deletion requires a directory manager.
            if (!isDirectoryManager(userInfo, principal)) {
                throw new CSSAuthorizationException(31L,
                        1080L);
            }

            CSSDirContext objConnUser = null;
            CSSDirContext objConnGroup = null;
            CSSDirContext objConnSub = null;
            CSSDirContext objConnProj = null;

            try {
                // The group context receives the membership removals; the entry deletes below use
                // a context from getContext.
                objConnUser = helper.getURLContext(userInfo,
                        2, getProperty(USER_URL_KEY));
                objConnGroup = helper.getURLContext(userInfo,
                        2, getProperty(GROUP_URL_KEY));

                // An empty list returns quietly after both contexts were opened; the finally
                // closes them.
                if (userIds == null || userIds.length < 1) {
                    return;
                }

                for (int i = 0; i < userIds.length; i++) {

                    CSSNativeUserIF nativeUser = null;
                    try {
                        // First pass: every identity must be a native user, and each failure is
                        // rethrown with the identity, so nothing is deleted when any entry is
                        // invalid.
                        nativeUser = validateNativeUser(userInfo, principal, userIds[i]);
                    } catch (CSSIllegalArgumentException illex) {
                        throw new CSSIllegalArgumentException(31L,
                                1098L,
                                new String[]{userIds[i]}, illex);
                    } catch (CSSInvalidUserException inex) {
                        throw new CSSInvalidUserException(31L,
                                1007L,
                                new String[]{userIds[i]}, inex);
                    } catch (CSSCommunicationException comex) {
                        throw comex;
                    } catch (CSSException css) {
                        throw new CSSException(31L,
                                6549L,
                                new String[]{userIds[i]}, css);
                    }

                    // The admin user can never be deleted.
                    if (CSSUtils.isAdminUser(userIds[i])) {
                        throw new CSSOperationNotSupportedException(
                                31L,
                                6546L);
                    }

                    // Self-deletion is allowed only when the principal's own user holds the HUB:1
                    // role identity; the identity comparison is case-sensitive.
                    if ((principal.getIdentity().equals(userIds[i])) &&
                            (!isAdministrator(userInfo, principal, nativeUser))) {
                        throw new CSSOperationNotSupportedException(
                                31L,
                                6547L);
                    }
                }

                // Opened only after validation passed; role relationships of each user are removed
                // below this base.
                objConnProj = helper.getURLContext(userInfo,
                        2, "ou=Projects");

                for (int i = 0; i < userIds.length; i++) {
                    // The CSS API user supplies login and provider for the audit; the native user
                    // supplies the group lists needed to strip memberships.
                    CSSUserIF csspUser = getCSSAPIF().getUserByIdentity(userInfo, principal, userIds[i]);
                    NativeUser nativeUser = (NativeUser)
                            getNativeUserByIdentity(userInfo, principal, userIds[i]);

                    // A user that is no longer found is skipped with a warning; its identity is
                    // still stripped from delegated lists at the end.
                    if (nativeUser == null) {
                        CSSLogger.warn("Unable to delete user. User not found with identity=" +
                                userIds[i]);
                        continue;
                    }

                    // The id part of the identity is the member value stored in group entries, so
                    // it is what removeGroups strips.
                    String strCn = CSSIdentityHelper.getId(locale, nativeUser.getIdentity());

                    /* Remove Nested Group List Start */

                    String[] groupList = nativeUser.getGroupsList();
                    // The user's groups are handed to removeGroupsList, and whatever
                    // getRemoveGroups then returns is passed to removeGroups with the user's DN;
                    // naming errors are only logged.
                    if (groupList != null && groupList.length > 0) {
                        try {
                            nativeUser.removeGroupsList(principal, groupList);
                            removeGroups(userInfo, objConnGroup,
                                    nativeUser.getRemoveGroups(), strCn);
                        } catch (NamingException ex) {
                            CSSLogger.debug("Unable to remove member relationships for user: " +
                                    nativeUser.getIdentity(), ex);
                        }
                    }

                    /* Revoke Removed Nested Group List Start */

                    String[] removeGroupList = nativeUser.getRemovedGroupList();

                    // The same is done for the removed-group list, again only logging naming
                    // errors.
                    if (removeGroupList != null && removeGroupList.length > 0) {
                        try {
                            nativeUser.removeGroupsList(principal, removeGroupList);
                            removeGroups(userInfo, objConnGroup,
                                    nativeUser.getRemoveGroups(), strCn);
                        } catch (NamingException ex) {
                            CSSLogger.debug("Unable to remove member relationships for user: " +
                                    nativeUser.getIdentity(), ex);
                        }
                    }

                    String uname = (nativeUser.getLoginName() != null &&
                            nativeUser.getLoginName().trim().length() > 0) ?
                            nativeUser.getLoginName().trim() : "";

                    // A blank login name stops the call here; users earlier in the array are
                    // already deleted by then.
                    if (uname.length() < 1) {
                        throw new CSSException(31L,
                                1108L,
                                new String[]{"error.css.arg.userName"});
                    }

                    NativeIdentity userIdentity = new NativeIdentity(userIds[i],
                            userInfo);
                    String strUserDN = userIdentity.getDN();

                    try {
                        // Role relationships under ou=Projects are removed before the entry;
                        // failures are only logged.
                        deleteRoleRelationShip(objConnProj,
                                strUserDN, locale, userIds[i]);
                    } catch (Exception ex) {
                        CSSLogger.debug("Unable to remove role relationships.  user=" +
                                strUserDN, ex);
                    }

                    try {
                        // The entry is deleted through a context for the user's own location, and
                        // the deletion is audited and flushed per user.
                        objConnSub = getContext(userInfo, userIdentity,
                                2);
                        Name objName = userIdentity.getRDN(objConnSub);

                        DeleteLDAPEntity deleteLDAPEntry =
                                new DeleteLDAPEntity(objConnSub, objName.toString());
                        deleteLDAPEntry.delete();

                        String strProviderName =
                                (String) csspUser.getUserInfo().get("hyperion.providerName");
                        auditrecord.auditUser("Delete User", csspUser.getLoginName(),
                                strProviderName, null);
                        auditrecord.doAudit();

                    } catch (CommunicationException ex) {
                        // A communication failure stops the remaining deletions; other naming
                        // errors only log a warning and the loop goes on.
                        throw new CSSCommunicationException(
                                31L,
                                1006L, ex);
                    } catch (NamingException ex) {
                        CSSLogger.warn("Unable to delete native user.  user=" + uname, ex);
                    } finally {
                        closeConnection(objConnSub);
                    }
                }

                // delete the userIds from delegatebindings
                String[] attributesToReplace = {"cssUserMember", "cssManagedBy"};
                // Runs for all requested identities, including skipped ones, removing them from
                // both the member and manager attributes of delegated lists.
                deleteNativeEntryAttributes("ou=DelegatedLists", attributesToReplace, userIds);

            } finally {
                closeConnection(objConnUser);
                closeConnection(objConnGroup);
                closeConnection(objConnProj);
            }
        }
        catch (CSSException css) {
            returnMsg = "deleteNativeUsers() failed";
            throw css;
        } finally {
            CSSLogger.exitMethod(returnMsg, l0);
        }

    }

	
    /**
     *  Listing deleted groups is not supported by this provider.
     *  @param context  The caller's environment context.
     *  @param subject  The caller's Java Subject including role category
     *          principal, group principal, and initiator principal.
     *  @param startTime The start date/time of the range.
     *  @param endTime The end date/time of the range.
     *  @throws com.brinera.css.CSSOperationNotSupportedException  always, since this 
     * 	function is not supported by the provider.
     */
    public java.lang.String [] getDeletedGroups(java.util.Map context, CSSPrincipalIF subject, 
                                                java.util.Date startTime, java.util.Date endTime)
                                  throws com.brinera.css.CSSException
    {
    	throw new CSSOperationNotSupportedException(31L, 1139L);
    }

    /**
     *  Listing deleted users is not supported by this provider.
     *  @param context  The caller's environment context.
     *  @param subject  The caller's Java Subject including role category
     *          principal, group principal, and initiator principal.
     *  @param startTime The start date/time of the range.
     *  @param endTime The end date/time of the range.
     *  @throws com.brinera.css.CSSOperationNotSupportedException  always, since this 
     * 	function is not supported by the provider.
     */
    public java.lang.String [] getDeletedUsers(java.util.Map context, CSSPrincipalIF subject, 
                                               java.util.Date startTime, java.util.Date endTime)
                                  throws com.brinera.css.CSSException
    {
    	throw new CSSOperationNotSupportedException(31L, 1139L);
    }

    /**
     *   Returns the native group with the given identity.
     *   @param context  The caller's environment context.
     *   @param subject  The caller's Java Subject including role category
     *           principal, group principal, and initiator principal.
     *   @param groupId the unique identity of the group.
     *	 @throws com.brinera.css.CSSInvalidGroupException if the identity provided 
     *  	does not identify a group being managed by this provider
     *   @throws CSSCommunicationException  if the communications are down.
     *   @throws CSSException if another error occurs that is specific to the provider.
     *
     */
	@Override
	public com.brinera.css.common.CSSNativeGroupIF getNativeGroupByIdentity (java.util.Map context, CSSPrincipalIF subject, String groupId)
                                      throws com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0;
		String methodStatus = "getNativeGroupByIdentity() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject, groupId});

			CSSNativeGroupIF group;
			
			// No authorization check is made here; only the arguments are validated before the
			// lookup.
			if (groupId == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
								new String [] {"identity"});
	
			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});

			// A null result becomes an invalid-group error, so this method either returns a group
			// or throws.
			group = (CSSNativeGroupIF)this.getGroupByIdentity(context, groupId);
			if(group==null)
			{
				throw new CSSInvalidGroupException(31L, 1040L,
										new String [] {groupId});
			}// end if

			return group;
		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeGroupByIdentity() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
    }

 // end of getNativeGroupByIdentity

    /**
     *   Returns a new CSSNativeGroupIF with a generated object id.
     *   Only directory managers may call this.
     *   @param context  The caller's environment context.
     *   @param subject  The caller's Java Subject including role category
     *           principal, group principal, and initiator principal.
     *   @throws CSSCommunicationException  if the communications are down.
     *   @throws CSSException if another error occurs that is specific to the provider.
     */
    @Override
    public com.brinera.css.common.CSSNativeGroupIF getNativeGroupInstance (java.util.Map context, CSSPrincipalIF subject)
                                      throws com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0L;
		String methodStatus = "getNativeGroupInstance() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject});

			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});
			
			if (isDirectoryManager(context, subject) == false)
			{
				throw new CSSAuthorizationException(31L, 1080L);
			}
			
			
	
			NativeGroup new_group = null;
			
			CSSDirContext ctx = null;
			try
			{
				Locale locale = new Locale(getLanguage(context),"");
				// Nothing is written: the context is opened only to read its namespace name for
				// the new DN.
				ctx = helper.getURLContext (context, 1,
						getProperty(GROUP_URL_KEY));       
	
				// The DN is cn=<generated id>,<group base>; with id abc under ou=Groups,dc=x it is
				// cn=abc,ou=Groups,dc=x.
				StringBuffer objectName = new StringBuffer();
				String ref = CSSVMIDFactory.getIdString ();
				objectName.append("cn");
				objectName.append('=');
				objectName.append(ref);
				objectName.append(',');
				objectName.append(ctx.getNameInNamespace());
				
				// CSSIdentityHelper formats the DN into a native GROUP identity string using the
				// configured identity attribute.
				String identity = CSSIdentityHelper.getIdentityString (locale, CSSAPIIF.PROVIDER_TYPE_NATIVE,
									getProperty(IDENTITY_ATTRIBUTE_KEY),
									objectName.toString(),
									"GROUP");
									
				new_group = new NativeGroup(identity,context);
				// The generated id is also stored as objectId, which addNativeGroup uses for the
				// entry's cn, so the identity and the entry's name agree.
				new_group.setGroupInfo("objectId", ref);
				// setProviderContext ties the new object to nativeProvider and the caller's map.
				new_group.setProviderContext(this.nativeProvider,context);
			}
			catch (CSSCommunicationException e)
			{
				throw e;
			} //end catch CSSCommunicationException
			catch (Exception e)
			{
				// Any other error, including a failure to build the identity string, is wrapped as
				// an instance-creation error.
				throw new CSSException(31L, 1140L, e);
			}
			finally
			{
				this.closeConnection(ctx);
			}//end try/finally
		
			return new_group;
		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeGroupInstance() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
    }

    @Override
    public com.brinera.css.common.CSSNativeRoleIF getNativeRoleByIdentity (java.util.Map context, CSSPrincipalIF subject, String roleId)
                                      throws com.brinera.css.CSSAuthorizationException, com.brinera.css.CSSNoProviderException, com.brinera.css.CSSInvalidIdentityException, com.brinera.css.CSSIllegalArgumentException, com.brinera.css.CSSInvalidRoleException, com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0L;
		String methodStatus = "getNativeRoleByIdentity() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject, roleId});

			
			if (roleId == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
								new String [] {"identity"});
	
			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});

			// Unlike the group and user variants, a null lookup result is returned as null;
			// validateNativeRole turns that into an error. The cast requires the role to be a
			// CSSNativeRoleIF.
			return (CSSNativeRoleIF)getRoleByIdentity(context, roleId);
					
		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeRoleByIdentity() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
		
    }

 // end of getNativeRoleByIdentity

    @Override
    public com.brinera.css.common.CSSNativeRoleIF getNativeRoleInstance (java.util.Map context, CSSPrincipalIF subject, String productType)
                                      throws com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0L;
		String methodStatus = "getNativeRoleInstance() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject, productType});

			// No directory-manager check is made for role instances, unlike groups and users.
			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});
			
			NativeRole new_role = null;
			CSSDirContext ctx = null;
			
			try
			{
				Locale locale = new Locale(getLanguage(context),"");
				// The context on the configured role URL is opened only to read its namespace
				// name.
				ctx = helper.getURLContext (context, 1, getProperty(ROLE_URL_KEY));
				
				//parse product type
				String productTypeId = null;				
				// The product code is the part before the first "-": ABC-2.0 gives ABC, while ABC
				// alone, a leading "-" or a null product type gives null or empty and is rejected.
				productTypeId = (productType != null ? (productType.indexOf('-') > -1 ? productType.substring(0,productType.indexOf('-')) : null) : null); 
				if(productTypeId == null || productTypeId.length()<1)
					throw new CSSIllegalArgumentException(31L, 1003L,
							new String[] {"error.css.arg.productType",productType});
						
				
				//Object Id
				StringBuffer objectName = new StringBuffer();		
				String ref = CSSVMIDFactory.getIdString(); //ref = generated unique object name
				objectName.append("cn"); //objectName = cn=<ref>
				objectName.append('=');
				objectName.append(ref);
				objectName.append(',');
				objectName.append("ou");//objectName = cn=<ref>, ou
				objectName.append('=');
				objectName.append(productTypeId);//objectName = cn=<ref>, ou=<productType>,
				objectName.append(',');
				objectName.append(ctx.getNameInNamespace());//objectName= cn=<ref>, ou=<productType> <role ldif>
				
				//format identity
				String identity = CSSIdentityHelper.getIdentityString (locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, getProperty(IDENTITY_ATTRIBUTE_KEY),
																	  objectName.toString(),"ROLE"); 
				
				// new role
				new_role = new NativeRole(identity,context);
				// objectId is <code>:<id>, e.g. ABC:abc, and becomes the cn when addNativeRole
				// creates the entry, while the identity above names cn=abc; addNativeRole replaces
				// the identity after the add for that reason.
				new_role.setRoleInfo("objectId",productTypeId+':'+ref );
				new_role.setProviderContext(this.nativeProvider,context);
				// The full product type, version included, is recorded; addNativeRole and
				// validateRoleForRegistration read the first entry.
				new_role.addProductType(productType);
			}// end try
			catch (CSSCommunicationException e)
			{
				throw e;
			} //end catch CSSCommunicationException
			catch (Exception e)
			{
				throw new CSSException(31L, 1140L, e);
			}
			finally
			{
				this.closeConnection(ctx);
			}//end try/finally

			return new_role;

		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeRoleInstance() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
		
    }

    @Override
    public com.brinera.css.common.CSSNativeUserIF getNativeUserByIdentity (java.util.Map context, CSSPrincipalIF subject, String userId)
                                      throws com.brinera.css.CSSAuthorizationException, CSSConfigurationException, com.brinera.css.CSSNoProviderException, com.brinera.css.CSSInvalidIdentityException, com.brinera.css.CSSIllegalArgumentException, com.brinera.css.CSSInvalidUserException, com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0L;
		String methodStatus = "getNativeUserByIdentity() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject, userId});
			
	        CSSUserIF user;
			
			if (userId == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
								new String [] {"identity"});
	
			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});
	
			// A null lookup result becomes an invalid-user error; the cast requires a
			// CSSNativeUserIF.
			user = this.getUserByIdentity(context, userId);
			if(user==null)
			{
				throw new CSSInvalidUserException(31L, 1039L,
										new String [] {userId});
			}// end if
			
			return (CSSNativeUserIF) user;
		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeUserByIdentity() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
    }

 // end of getNativeUserByIdentity

    @Override
    public com.brinera.css.common.CSSNativeUserIF getNativeUserInstance (java.util.Map context, CSSPrincipalIF subject)
                                      throws com.brinera.css.CSSCommunicationException, com.brinera.css.CSSException
    {
		long start = 0L;
		String methodStatus = "getNativeUserInstance() success";
		
		try
		{
			start = CSSLogger.entryMethod(new Object[] {context, subject});

			if (subject == null)
				throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});
			
			if (isDirectoryManager(context, subject) == false)
			{
				throw new CSSAuthorizationException(31L, 1080L);
			}
			
			
			NativeUser new_user = null;
			
			CSSDirContext ctx = null;
			try
			{
				Locale locale = new Locale(getLanguage(context),"");
				// Opened only to read the user base's namespace name; nothing is written.
				ctx = helper.getURLContext(context, 1,getProperty(USER_URL_KEY));
		
				StringBuffer objectName = new StringBuffer();		
				String ref = CSSVMIDFactory.getIdString(); 
				objectName.append("cn");
				objectName.append('=');
				objectName.append(ref);
				objectName.append(',');
				objectName.append(ctx.getNameInNamespace());
						
				String identity = CSSIdentityHelper.getIdentityString (locale, CSSAPIIF.PROVIDER_TYPE_NATIVE,
									getProperty(IDENTITY_ATTRIBUTE_KEY),
									objectName.toString(),
									"USER");

				new_user = new NativeUser(identity,context);
				// The generated id stored as objectId is what addNativeUser uses for the entry's
				// cn.
				new_user.setUserInfo("objectId", ref);
				new_user.setProviderContext(this.nativeProvider,context);
			}
			catch (CSSCommunicationException e)
			{
				throw e;
			} //end catch CSSCommunicationException
			catch (Exception e)
			{
				throw new CSSException(31L, 1140L, e);
			}
			finally
			{
				this.closeConnection(ctx);
			}//end try/finally
		
			return new_user;
		}
		catch (CSSException e)
        {
	        methodStatus = "getNativeUserInstance() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
		
    }

 // end of getNativeUserInstance

    /**
     * Changes the password for a native user after binding with the user's old password.
     * This is only supported for native users.
     * @param context    The caller's environment context
     * @param identity   The user whose password is being changed.
     * @param oldPassword the old password of the native user
     * @param newPassword the new password of the native user
     * @throws CSSIllegalArgumentException if an argument is <code>null</code> or empty,
     *           or the identity is not a native identity.
     * @throws CSSCommunicationException  if the communications are down.
     * @throws CSSConfigurationException if the provider is misconfigured.
     * @throws CSSException if the old password does not match or another error occurs.
     */
    @Override
    public void setPassword(Map context, String identity,String oldPassword, String newPassword)
        throws com.brinera.css.CSSIllegalArgumentException, CSSCommunicationException, 
        		com.brinera.css.CSSAuthenticationException, CSSException
			{	
		long start = 0;
		String methodStatus = "setPassword() success";
		
		try
		{
			// Only context and identity go to the entry log; neither password is logged.
			start = CSSLogger.entryMethod(new Object[] {context, identity});
			CSSUserIF user = null;
			DirContext realContext = null;
				
			CSSDirContext urlContext = null;
			String rdn = "";
			CSSPasswordPolicy passwdPolicy = null;
				
			try
			{
				// identity may be a login name, optionally with a provider prefix;
				// getIdentityOfUser turns it into the full identity string and reports an unknown
				// name as an authentication error.
				identity = getIdentityOfUser(context, identity);
				
				if (identity == null || identity.length() < 1)
					throw new CSSIllegalArgumentException(31L, 1108L,
								new String[] {"identity"});
				
				if (context == null)
				{
					throw new CSSIllegalArgumentException(31L, 1108L,
						new String [] {"error.css.arg.context"});
				}
				Locale locale = new Locale (getLanguage (context), "");
				
				// Both passwords must be non-empty; they are not trimmed.
				if(oldPassword == null || oldPassword.length() < 1)
					throw new CSSIllegalArgumentException(31L, 1108L,
							new String [] {"error.css.arg.oldPassword"});

				if(newPassword == null || newPassword.length() < 1)
					throw new CSSIllegalArgumentException(31L, 1108L,
							new String [] {"error.css.arg.newPassword"});

				
				// Only native identities can change a password this way.
				if (!isNativeIdentity (locale, identity))
				{
					throw new CSSIllegalArgumentException(31L, 6553L,
								new String [] {identity});
				}
				
				LDAPIdentity ldap_identity = new LDAPIdentity (identity,context);
				// The id part of the identity is the name used to bind as the user.
				String token = CSSIdentityHelper.getId(locale, identity);
									
									
				user = this.getUserByIdentity(context, identity);
				// The login name is put into the caller's map, where it stays after the call.
				context.put("hyperion.loginName", user.getLoginName());
			
				//create audit record
				SecurityAuditRecord audit = new SecurityAuditRecord(locale,user.getPrincipal(),
		        		(String)context.get("hyperion.login.hostinfo"));
			        		
				// Binding with the old password verifies it; a wrong password comes back either as
				// AuthenticationException or as a CSSException whose root cause is one, and both
				// become the same error below.
				realContext = validateUserBinding (context, token, oldPassword, null);
										        		
				urlContext = helper.getURLContext (context, 2, getProperty(USER_URL_KEY));
				// The RDN relative to the configured user base; the write below appends ,ou=People
				// to it when it addresses the entry through the user-bound context.
				rdn = ldap_identity.getRDN(urlContext.getNameInNamespace());
									
				// if vendor is oracle, check password policy
				if(PROVIDER_VENDOR.equals("ORACLE"))
				{
					// For the vendor literal tested here, the policy object is loaded before the
					// write so policy errors can be processed.
					passwdPolicy = CSSPasswordPolicy.getPasswordPolicy((LdapContext)urlContext.getUrlContext(), rdn);
				}
									
				// check if password is SHA
				
					if((!PROVIDER_VENDOR.equals("ORACLE")) && (!CipherUtil.isSHAEncrypted(newPassword))) // i.e its NOT oracle and NOT in SHA format
						newPassword = CipherUtil.getSHAHash(newPassword);
					
					// change password
					ModificationItem[] changeVals = new ModificationItem[1];
					Attribute newPwd = new BasicAttribute("userPassword",newPassword);
					changeVals[0] = new ModificationItem(LdapContext.REPLACE_ATTRIBUTE, newPwd);
					// The new value replaces all userPassword values and is written through the
					// context bound as the user rather than the management context.
					realContext.modifyAttributes(rdn+",ou=People",changeVals);
					
					if(user != null)
					{
						// The audit records the login and provider name; doAudit runs right after.
						String nativeProviderName = (String)user.getUserInfo().get("hyperion.providerName");
						audit.auditUser("Set Password",user.getLoginName(),nativeProviderName,null);
					}// end if
				    audit.doAudit();						
			}
			catch (NotContextException ne)
			{
				// A NotContextException is reported as a configuration error naming this provider.
				throw new CSSConfigurationException(31L, 1095L, 
				                new String[] {"", getName()});
			}
			catch (CommunicationException e)
			{
			    throw new CSSCommunicationException(31L, 1006L,e);
			}
			catch (AuthenticationException A)
			{ 
				throw new CSSException(31L, 6503L, A);
			}
			catch (NamingException e)
			{
				// Naming errors are checked for a password-policy error code: without one they
				// become a generic error, with one processErrors decides the outcome.
				new CSSPasswordPolicy();
				CSSPasswordPolicyException pwe = new CSSPasswordPolicyException(31L, 1101L, e);
				if (pwe.hasPasswordPolicyError() == false)
				{
					throw new CSSException(31L, 1101L, e);
				}
				passwdPolicy.processErrors(context, pwe.getPasswordPolicyErrorCode());
			}
			catch (CSSPasswordPolicyException e)
			{
				CSSLogger.debug("Unable to set the password due to password policy error.", e);
				passwdPolicy.processErrors(context, e.getPasswordPolicyErrorCode());
			}
			catch (CSSException e)
			{
				// A CSSException caused by an authentication failure, such as a rejected bind, is
				// reported with the same error as a direct AuthenticationException.
				Throwable cause = e.getRootCause();
				if (cause != null && cause instanceof javax.naming.AuthenticationException)
					throw new CSSException(31L, 6503L, cause);
				throw e;
			}
			catch (Exception e) {
			    throw new CSSException(31L, 6554L, e);
			}
			finally
			{
				this.closeConnection(urlContext);
				this.closeConnection(realContext);
			}
				
			// Logged only after a successful change; the password itself is not logged.
			CSSLogger.debug ("Passsword for " + user.getLoginName() +  " changed.  identity=" + identity);
		}
		catch (CSSException e)
        {
	        methodStatus = "setPassword() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}	
							
	}

// end setPassword

    /**
     * Change the password for a native user. This is only supported for native users.
     * Directory Managers can change any native user's password; other users can only
     * change their own, when the "user" parameter is their own identity.
     * @param env the current caller context.
     * @param subject  The caller's Java Subject including role category
     *          principal, group principal, and initiator principal.
     * @param user the identity string for the user whose password is being changed.
     * @param password the new password to store for the user
     * @throws CSSIllegalArgumentException if an argument is <code>null</code>.
     * @throws CSSCommunicationException  if the communications are down.
     * @throws CSSException if another error occurs that is specific to the provider.
     */
    @Override
    public void setPassword( Map env,  CSSPrincipalIF subject,  String user,  String password)
            throws CSSIllegalArgumentException, CSSCommunicationException, CSSAuthenticationException, CSSException
	{       
		long start = 0;
		String methodStatus = "setPassword() success";
		
		try
		{
			// Only env, subject and user identity are logged; the password is left out.
			start = CSSLogger.entryMethod(new Object[] {env, subject, user});
			CSSUserIF item = null;
			CSSDirContext urlContext = null;
			CSSPasswordPolicy passwdPolicy = null;
			try
			{
				if (env == null)
				{
					throw new CSSIllegalArgumentException(31L, 1108L,
						new String [] {"error.css.arg.context"});
				}
				Locale locale = new Locale (getLanguage (env), "");
				//create audit record
				SecurityAuditRecord audit = new SecurityAuditRecord(locale, subject, (String)env.get("hyperion.login.hostinfo"));
				
				// Identity and password must be non-empty; the principal is checked after them.
				if (user == null || user.length() < 1)
				{
					throw new CSSIllegalArgumentException(31L,
						1108L, new String [] {"identity"});
				}
				if (password == null || password.length() < 1)
				{
					throw new CSSIllegalArgumentException(31L,
							1108L, new String [] {"error.css.arg.password"});
				}

	
				if (subject == null)
				{
					throw new CSSIllegalArgumentException(31L, 1108L,
							new String[] {"error.css.arg.principal"});
				}
				// A directory manager may change anyone's password; any other principal only its
				// own, compared ignoring case.
				if (this.isDirectoryManager(env, subject) == false)
				{   
					if (!user.equalsIgnoreCase(subject.getIdentity()))
					{
						throw new CSSAuthorizationException(31L, 1080L);
					}
				}
								
				// The identity must be native and of type USER; a GROUP or ROLE identity is
				// refused with an argument error.
				if (!this.isNativeIdentity (locale, user))
				{
					throw new CSSIllegalArgumentException(31L, 6553L,
								new String []	{user});
				}
		
				String type = CSSIdentityHelper.getIdentityType(locale, user);
				if (type.equals("USER") == false)
				{       
					throw new CSSIllegalArgumentException(31L, 1098L,
						new String [] {user});
				}
				
				LDAPIdentity ldap_identity = new LDAPIdentity (user,env);
		
				// get user name for auditing
				item = this.getUserByIdentity(env, user);
		
				urlContext = helper.getURLContext (env, 2, getProperty(USER_URL_KEY));
				String rdn = ldap_identity.getRDN(urlContext.getNameInNamespace());
				// Unlike the old-password variant, the write goes through the management context,
				// not a context bound as the user.
				ModifyLDAPEntity entity = new ModifyLDAPEntity(urlContext,rdn);
				
				// if vendor is oracle, check password policy
				if(PROVIDER_VENDOR.equals("ORACLE"))
				{
					passwdPolicy = CSSPasswordPolicy.getPasswordPolicy((LdapContext)urlContext.getUrlContext(), rdn);
				}
							
				// check if password is SHA
				if((!PROVIDER_VENDOR.equals("ORACLE")) && (!CipherUtil.isSHAEncrypted(password))) // i.e its not oracle and not in SHA format
					password = CipherUtil.getSHAHash(password);  // hash the password for storage
					
				entity.setAttribute("userPassword", password);
				entity.modify(); // update the user			
				
				if(item != null){
					String nativeProviderName = (String)item.getUserInfo().get("hyperion.providerName");
					audit.auditUser("Set Password",item.getLoginName(),nativeProviderName,null);
				}// end if
			    audit.doAudit();
			}
			catch (CSSCommunicationException e)
			{
			    throw e;
			}
			catch (CSSPasswordPolicyException e)
			{
				CSSLogger.debug("Unable to set the password due to password policy error.", e);
				passwdPolicy.processErrors(env, e.getPasswordPolicyErrorCode());
			}
			catch (CSSException e)
			{
				// A CSSException whose root cause is a NamingException is checked for a
				// password-policy error code; processErrors runs only when one is found, and the
				// original exception is rethrown afterwards unless processErrors throws first.
				Throwable cause = e.getRootCause();
				if (cause != null && e.getRootCause() instanceof NamingException)
				{
					CSSPasswordPolicy policy = new CSSPasswordPolicy();
					CSSPasswordPolicyException ppe = new CSSPasswordPolicyException(31L, 1101L, (NamingException)cause);
					if (ppe.hasPasswordPolicyError() == false)
					{
						throw e;
					}
					policy.processErrors(env, ppe.getPasswordPolicyErrorCode());
				}
				throw e;
			}
			catch (Exception e) {
			    throw new CSSException(31L, 6554L, e);
			}
			finally
			{
				this.closeConnection(urlContext);
			}
				
			CSSLogger.debug ("Passsword for " + item.getLoginName() +  " changed.  identity=" + user);
		}
		catch (CSSException e)
        {
	        methodStatus = "setPassword() failed";
	        throw e;
        }
        finally
		{
			CSSLogger.exitMethod(methodStatus, start);
		}
	}

  
  /**
   * Resolves a login name to the full identity string. A provider prefix is stripped only when
   * CSSSystem's manager knows that provider; the remaining name is searched under the user base
   * and the first match's attributes feed getFullIdentityString. An unknown user and any naming
   * error become CSSAuthenticationException naming the login.
   */
  private String getIdentityOfUser(Map callersSubject, String viewUsername)
      throws CSSException, CommunicationException, NamingException {

    CSSDirContext userContext = null;
    String identityOfUser = "";

    String[] logArray = null;
    try {

      CSSEntryName cssEntryName = new CSSEntryName(viewUsername, true);
      if (CSSSystem.getManager().doesProviderExist(cssEntryName.getProviderName())) {
        viewUsername = cssEntryName.getEntryName();
      }
      userContext = helper.getURLContext(callersSubject, 1, getProperty(USER_URL_KEY));
      // When findUser returns several names only the first is used.
      String[] cns = findUser(userContext, viewUsername);
      if (cns == null) {
        logArray = new String[] { viewUsername };
        throw new CSSAuthenticationException(31L, 1005L, logArray);
      }
      Attributes userAttributes = userContext.getAttributes(cns[0], getUserAttributeNames());
      CSSAttributes cssAttributes = new CSSAttributes(userAttributes);
      identityOfUser = getFullIdentityString(cssAttributes, cns[0], userContext, "USER", callersSubject);

    }
    catch (CommunicationException ce) {
      throw new CSSCommunicationException(31L, 1006L, ce);
    }
    catch (NamingException ne) {
      logArray = new String[] { viewUsername };
      throw new CSSAuthenticationException(31L, 1005L, logArray);
    }
    finally {
      // The context is closed directly and any error from close is only logged, so it cannot
      // replace the result or the exception.
      try {
        if (userContext != null) {
          userContext.close();
        }
      }
      catch (Exception e) {
        CSSLogger.debug("Exception encountered while getting identity of user", e);
      }
    }

    return identityOfUser;

  }

  
  /**
   * Removes every value of the group's remove-members list from its unique-member attribute in one
   * modify call; an empty or null list does nothing.
   */
  private void removeMembers(NativeGroup nativeGroup, CSSDirContext dirContext, Locale locale)
      throws NamingException, CSSCommunicationException, CSSException {
    String[] specifiedMembers = nativeGroup.getRemoveMembersList();
    if (specifiedMembers == null || specifiedMembers.length == 0) {
      return;
    }
    String nativeGroupBaseDN = CSSIdentityHelper.getId(locale, nativeGroup.getIdentity());
    ModificationItem[] modificationsArray = null;
    NameParser parser = dirContext.getNameParser("");
    String groupRDN = null;
    // The loop keeps the last component the enumeration returns; for an LDAP name parsed this way
    // that is the leftmost RDN, e.g. cn=G1 from cn=G1,ou=Groups,dc=x, which is then used relative
    // to dirContext.
    Enumeration enumeration = parser.parse(nativeGroupBaseDN).getAll();
    while (enumeration.hasMoreElements()) {
      groupRDN = enumeration.nextElement().toString();
    }
    try {
      modificationsArray = new ModificationItem[specifiedMembers.length];
      for (int i = 0; i < specifiedMembers.length; i++) {
        try {
          Attribute attribute = new BasicAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, specifiedMembers[i]);
          modificationsArray[i] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attribute);
        }
        catch (Exception e) {
          CSSLogger.warn("Can not perform operation on Member: " + specifiedMembers[i], e);
        }
      }
      // All removals go in one modifyAttributes call; any failure there becomes one generic
      // removal error.
      dirContext.modifyAttributes(groupRDN, modificationsArray);
    }
    catch (Exception e) {
      throw new CSSException(31L, 6555L, e);
    }
  }

  /**
   * For each group in the remove-parents list, removes this group's DN from that parent's
   * unique-member attribute, one modify per parent; a failure is logged and the next parent is
   * tried.
   */
  private void removeParentMembers(NativeGroup nativeGroup, CSSDirContext dirContext, Locale locale)
      throws NamingException, CSSCommunicationException, CSSException {
    String[] specifiedGroups = nativeGroup.getRemoveParentGroups();
    if (specifiedGroups == null || specifiedGroups.length == 0) {
      return;
    }
    NameParser parser = dirContext.getNameParser("");
    String groupRDN = null;
    String nativeGroupBaseDN = CSSIdentityHelper.getId(locale, nativeGroup.getIdentity());

    for (int i = 0; i < specifiedGroups.length; i++) {
      try {
        ModificationItem[] modificationsArray = new ModificationItem[1];
        Attribute attribute = new BasicAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, nativeGroupBaseDN);
        modificationsArray[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attribute);
        // The parent's RDN is taken the same way as in removeMembers, from the last component of
        // the parsed name.
        Enumeration enumeration = parser.parse(specifiedGroups[i]).getAll();
        while (enumeration.hasMoreElements()) {
          groupRDN = enumeration.nextElement().toString();
        }
        dirContext.modifyAttributes(groupRDN, modificationsArray);
      }
      catch (Exception e) {
        CSSLogger.warn("Can not perform operation on Group: " + specifiedGroups[i], e);
      }
    }
  }

  @Override
  public void updateNativeGroup(Map callersSubject, CSSPrincipalIF actor, CSSNativeGroupIF updatedGroup)
      throws CSSCommunicationException, CSSException {

    long logId = 0;
    String methodStatus = "updateNativeGroup() success";

    try {

      logId = CSSLogger.entryMethod(new Object[] { callersSubject, actor, updatedGroup });
      // Three contexts: the group base, the external-user base and the external-group base; the
      // latter two are opened only when user or group membership is updated.
      CSSDirContext dirContext = null;
      CSSDirContext userContext = null;
      CSSDirContext groupContext = null;
      // Old description with the "-" placeholder, kept for the audit comparison at the end.
      String oldDescription = null;
      Locale locale = CSSI18nUtility.getLocale(callersSubject);
      SecurityAuditRecord audit = new SecurityAuditRecord(locale, actor,
        (String) callersSubject.get("hyperion.login.hostinfo"));
      String[] logArray = null;
      try {
        if (actor == null) {
          logArray = new String[] { "error.css.arg.principal" };
          throw new CSSIllegalArgumentException(31L, 1108L, logArray);
        }
        
        /*
         * If the <AUTH_NOT_REQUIRED> property was set in the callersSubject by this class for a
         * nested update, the directory manager check is skipped.
         */
        if (callersSubject.get(AUTH_NOT_REQUIRED) != AUTH_BYPASS_VALUE)
        {
            // Reached by every outside caller; only the nested old-parent update further down
            // skips it by carrying the bypass marker.
            if (!isDirectoryManager(callersSubject, actor)) {
              throw new CSSAuthorizationException(31L, 1080L);
            }
        }        

        Map nativeGroupInfo = updatedGroup.getGroupInfo();
        // The provider name from the updated group's own info is used in every audit entry.
        String providerName = (String) nativeGroupInfo.get("hyperion.providerName");

        dirContext = helper.getURLContext(callersSubject, 2, getProperty(GROUP_URL_KEY));

        // Trimmed new name, empty when missing; compared with the trimmed old name to decide
        // whether a uniqueness check is needed.
        String updatedName = (updatedGroup.getName() == null || updatedGroup.getName().trim().length() <= 0 ? ""
          : updatedGroup.getName().trim());
        // The stored group is read first so old members, name and description are known before
        // anything is written.
        CSSGroupIF oldGroup = getGroupByIdentity(callersSubject, updatedGroup.getIdentity());
        // The WORLD group cannot be updated; the check ignores case and runs before any write.
        if(updatedGroup.getIdentity().equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
          throw new CSSOperationNotSupportedException(31L, 1126L);
        }
        String[] oldGroups = oldGroup.getGroupList(actor, false);
        String[] oldUsers = oldGroup.getUsersList(actor, false);

        String oldName = (oldGroup.getName() == null || oldGroup.getName().trim().length() <= 0 ? ""
          : oldGroup.getName().trim());
        // The rename check compares case-sensitively; any difference, even of letter case only,
        // searches the group base for the new name and refuses the update when an entry already
        // has it.
        if (!updatedName.equals(oldName)) {
          HashMap groupMap = new HashMap();
          groupMap.put(getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY), CSSUtils.escapeSpecialChars(updatedName));
          String filteredString = constructSearchFilter(groupMap, EMPTY_STRING_ARRAY);
          if (doesExist(dirContext, filteredString)) {
            logArray = new String[] { updatedName };
            throw new CSSEntityAlreadyExistsException(31L, 6537L, logArray);
          }
        }

        oldDescription = oldGroup.getDescription() != null && oldGroup.getDescription().trim().length() > 0
          ? oldGroup.getDescription().trim() : "-";
        NativeIdentity nativeIdentity = new NativeIdentity(updatedGroup.getIdentity(), callersSubject);
        String rdn = nativeIdentity.getRDN(dirContext).toString();
        ModifyLDAPEntity entity = new ModifyLDAPEntity(dirContext, rdn);
        // cn is set to the value already in the group's RDN, e.g. abc for cn=abc, so the modify
        // always carries at least one attribute.
        entity.setAttribute("cn", rdn.substring(rdn.indexOf('=') + 1, rdn.length()));

        // The name is written only when non-blank, untrimmed as given.
        if (updatedGroup.getName() != null && updatedGroup.getName().trim().length() > 0) {
          entity.setAttribute(getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY), updatedGroup.getName());
        }

        // A blank description is stored as "-" and also written back into the caller's group
        // object.
        String description = updatedGroup.getDescription();
        if (description == null || description.trim().length() == 0) {
          description = "-";
          updatedGroup.setDescription(description);
          entity.setAttribute(getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY), description);
        }
        else {    
          entity.setAttribute(getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY), updatedGroup.getDescription());
        }

        boolean modification = false;
        // The cast means only NativeGroup objects can be updated; anything else ends in the
        // generic update error.
        NativeGroup newGroup = (NativeGroup) updatedGroup;

        // The id part of the identity is the group's DN, used to read its current members.
        String key = CSSIdentityHelper.getId(locale, newGroup.getIdentity());
        Map membersMap = null;

        // User membership is processed only when the group object was told to update users.
        if (newGroup.isUpdateUsers()) {
          
          String[] newUserList = ((NativeGroup) newGroup).getSetUserList();

          userContext = helper.getURLContext(callersSubject, 2, "ou=People,ou=External");

          // Current members are read once and split into USER and GROUP lists; the group step
          // below reuses the same map.
          membersMap = getMembersForGroupDN(callersSubject, dirContext, key);
          
          ArrayList usersList = (ArrayList) membersMap.get( "USER" );
          // In replace mode all current user members are removed first, then the new list is added
          // back below.
          if ( newGroup.isReplaceUsers() ) {
            this.removeMemberEntries(callersSubject, dirContext, newGroup.getIdentity(), usersList);
          }

          if(newUserList != null && newUserList.length > 0) {
            for (int i = 0; i < newUserList.length; i++) {
              ExternalLink elink = null;
              String externalDN = null;
              // Native identities map to their DN; others map to the internal identity of an
              // ExternalLink, created when missing.
              if(newUserList[i].startsWith("native")) {
                LDAPIdentity lIdentity = new LDAPIdentity(newUserList[i], callersSubject);
                externalDN = lIdentity.getDN();
              }
              else {
                elink = findExternalLinkByIdentity(userContext, newUserList[i]);
                if (elink == null) {
                  elink = this.createExternalUser( callersSubject, newUserList[i] );
                }
                externalDN = elink.getInternalIdentity();
              }

              // Current users {u1, u2} and new list [u2, u3]: in replace mode both are removed
              // above and u2, u3 are added, auditing only u3 as assigned; without replace only u3
              // is added and u1 stays.
              boolean containsMember = usersList.contains(externalDN);
              if ( containsMember && newGroup.isReplaceUsers()) {
                entity.setAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, externalDN);
                modification = true;
              }
              else if ( !containsMember ) {
                entity.setAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, externalDN);
                modification = true;
                String newUserName = getNameFromIdentity( callersSubject, actor, newUserList[i] );                
                audit.addAuditRecordAttribute("User Member", newUserName == null ? newUserList[i] : newUserName, null );
              }
            }
            if ( audit.loadedAuditRecordAttributes() ) {
              audit.auditGroup( "Assign User As Group Member", updatedGroup.getName(), providerName, null );
            }
          }

          // CSSUtils.getRemovedElements of the old and new lists gives the users audited as
          // removed.
          String[] deletedUsers = CSSUtils.getRemovedElements(oldUsers, newUserList);
          for ( int i = 0; i < deletedUsers.length; i++ ) {
            String oldUserName = getNameFromIdentity( callersSubject, actor, deletedUsers[i] );
            audit.addAuditRecordAttribute("User Member", null, oldUserName == null ? deletedUsers[i] : oldUserName );
          }
          if ( audit.loadedAuditRecordAttributes() ) {
            audit.auditGroup( "Remove User As Group Member", updatedGroup.getName(), providerName, null );
          }
        }

        // Group membership follows the same rules as user membership, using the GROUP list and the
        // external-group context.
        if (newGroup.isUpdateGroups()) {
          String[] newGroupList = ((NativeGroup) updatedGroup).getSetGroupList();

          if(membersMap ==null) {
           membersMap = getMembersForGroupDN( callersSubject, dirContext, key );
          }

          ArrayList groupsList = (ArrayList) membersMap.get( "GROUP" );
          groupContext = helper.getURLContext(callersSubject, 2, "ou=Groups,ou=External");

          if ( newGroup.isReplaceGroups() ) {
            this.removeMemberEntries(callersSubject, dirContext, newGroup.getIdentity(), groupsList);
          }

          if(newGroupList != null && newGroupList.length > 0) {
            for (int i = 0; i < newGroupList.length; i++) {

              ExternalLink elink = null;
              String externalDN = null;
              if(newGroupList[i].startsWith("native")) {

                LDAPIdentity lIdentity = new LDAPIdentity(newGroupList[i], callersSubject);
                externalDN = lIdentity.getDN();

              }
              else {
                elink = findExternalLinkByIdentity(groupContext, newGroupList[i]);
                if (elink == null) {
                  elink = this.createExternalGroup( callersSubject, newGroupList[i] );
                }
                externalDN = elink.getInternalIdentity();
              }

              boolean containsgroup = groupsList.contains(externalDN);

              if ( containsgroup && newGroup.isReplaceGroups()) {
                entity.setAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, externalDN);
                modification = true;
              }
              else if ( !containsgroup ) {
                entity.setAggragateAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, externalDN );
                modification = true;
                String newGroupName = getNameFromIdentity( callersSubject, actor, newGroupList[i] );                
                audit.addAuditRecordAttribute("Group Member", newGroupName == null ? newGroupList[i] : newGroupName, null );
              }
            }
            if ( audit.loadedAuditRecordAttributes() ) {
              audit.auditGroup( "Assign Group As Group Member", updatedGroup.getName(), providerName, null );
            }
          }

          String[] deletedGroups = CSSUtils.getRemovedElements(oldGroups, newGroupList);
          for ( int i = 0; i < deletedGroups.length; i++ ) {
            String oldGroupName = getNameFromIdentity( callersSubject, actor, deletedGroups[i] );
            audit.addAuditRecordAttribute("Group Member", null, oldGroupName == null ? deletedGroups[i] : oldGroupName );
          }
          if ( audit.loadedAuditRecordAttributes() ) {
            audit.auditGroup( "Remove Group As Group Member", updatedGroup.getName(), providerName, null );
          }
        }

        // Each new parent gets this group added through a nested updateNativeGroup, which checks
        // authorization again; a parent that fails is logged and skipped.
        String[] newParentGroupList = updatedGroup.getSetParentGroups();
        String[] oldParents = updatedGroup.getParentGroups(actor, false);
        List ull = null;
        if( (newParentGroupList !=null) && newParentGroupList.length > 0) {
          ull = Arrays.asList(newParentGroupList);
          for (int i = 0; i < newParentGroupList.length; i++) {			
            CSSNativeGroupIF ng = null;
            try {
              ng = (CSSNativeGroupIF) getNativeGroupByIdentity(callersSubject, actor, newParentGroupList[i]);
              if ( ng != null ) {
                ng.setGroupList(new String[] { newGroup.getIdentity()}, true);
                updateNativeGroup(callersSubject, actor, ng );
                audit.addAuditRecordAttribute( "Parent Group",returnGroupnameWithProviderInfo(ng), null );
              }
            }
            catch ( Exception e ) {
              CSSLogger.warn( "Can't add group " + newGroup.getName() + " to group " + ng, e );
            }
          }
          if ( audit.loadedAuditRecordAttributes() ) {
            audit.auditGroup( "Assign Group As Group Parent", updatedGroup.getName(), providerName, null );
          }
        }

        // Old parents not in the new parent list lose this group, but only when a non-empty new
        // parent list was given: with a null or empty set list the old parents are left alone.
        if( (oldParents !=null) && oldParents.length > 0)
        {

           for(int i=0; i<oldParents.length; i++){
              if (ull != null && !ull.contains(oldParents[i])) {

              CSSNativeGroupIF ng = null;
              try
              {
                ng = (CSSNativeGroupIF)getNativeGroupByIdentity(callersSubject,  actor, oldParents[i]);
                if(ng != null) {
                  String groups[] = ng.getGroupList(actor, false);
                  List grouplist = new Vector(Arrays.asList(groups));

                  // For old parent
                  grouplist.remove(newGroup.getIdentity());
                  ng.setGroupList((String[])grouplist.toArray(new String[0]), false);

                  // The nested update carries the bypass marker so it skips the directory-manager
                  // check; the finally puts back the previous value or removes the key, so the
                  // marker does not stay in the caller's map.
                  Object previousAuthSetting = callersSubject.put(AUTH_NOT_REQUIRED, AUTH_BYPASS_VALUE);
                  try {
                    this.updateNativeGroup(callersSubject, actor, ng);
                  }
                  finally {
                    if (previousAuthSetting == null) {
                      callersSubject.remove(AUTH_NOT_REQUIRED);
                    }
                    else {
                      callersSubject.put(AUTH_NOT_REQUIRED, previousAuthSetting);
                    }
                  }

                }

              }
              catch ( Exception e)
              {
                CSSLogger.warn( "Can't remove group " + newGroup.getName() + " from group " + ng, e );
              }

              }
            }

        }

        // The add action applies to the member values collected above; the modify runs even when
        // only cn, name or description are set.
        if (modification) {
          entity.setAggragateAction(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, DirContext.ADD_ATTRIBUTE);
        }
        entity.modify();

        // Member and parent removals run after the main modify, each through their own modify
        // calls.
        if (((NativeGroup) updatedGroup).isRemoveMembers()) {
          removeMembers((NativeGroup) updatedGroup, dirContext, locale);
        }

        if (((NativeGroup) updatedGroup).isRemoveParents()) {
          removeParentMembers((NativeGroup) updatedGroup, dirContext, locale);
        }
        
        // Audit entries compare ignoring case, so a change of letter case alone is not audited.
        if ( ! oldName.equalsIgnoreCase( updatedGroup.getName() ) ) {
          audit.addAuditRecordAttribute("Group Name", updatedGroup.getName(), oldName );
        }
        // The "-" placeholder appears as an empty value in the audit.
        if ( ! oldDescription.equalsIgnoreCase( description ) ) {
          audit.addAuditRecordAttribute("Description", ("-".equals( description ) ? "" : description ), 
                ("-".equals( oldDescription ) ?  "" : oldDescription ) );
        }
        audit.auditGroup("Update Group", updatedGroup.getName(), providerName, null);     
        audit.doAudit();
      }
      catch (CSSAuthorizationException cse) {
        throw cse;
      }
      catch (CSSCommunicationException cse) {
        throw cse;
      }
      catch (CSSEntityAlreadyExistsException csee) {
        throw csee;
      }
      catch (CSSCircularDependencyException csce) {
        throw csce;
      }
      catch (Exception e) {
        throw new CSSException(31L, 6556L, e);
      }
      finally {

        closeConnection(dirContext);
        closeConnection(userContext);
        closeConnection(groupContext);

      }
    }
    catch(CSSException cssE) {
      methodStatus = "updateNativeGroup() failed";
      throw cssE;
    }
    finally{
      CSSLogger.exitMethod(methodStatus, logId);
    }
  }

  
  /**
   * Reads the unique-member values of the group at baseDN and returns a map whose USER and GROUP
   * lists hold the member DNs; both keys are present even when nothing is found.
   */
  public Map getMembersForGroupDN(Map callersSubject, CSSDirContext dirContext, String baseDN)
      throws CSSCommunicationException, CSSException {

    ArrayList<String> groups = new ArrayList<String>();
    ArrayList<String> users = new ArrayList<String>();
    Map map = new HashMap();
    map.put("USER", users);
    map.put("GROUP", groups);

    Locale locale = CSSI18nUtility.getLocale(callersSubject);
    try {

      // getRDN turns baseDN into a name relative to dirContext.
      String rdn = getRDN(dirContext, baseDN);
      Attributes attributes = dirContext.getAttributes(rdn,
        new String[] { GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY });
      if(attributes == null) return map;
      
      Attribute attribute = attributes.get(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);
      if (attribute == null) return map;
      
      NamingEnumeration usersNamingEnum = attribute.getAll();
      if(usersNamingEnum ==null) return map;
      while (usersNamingEnum.hasMoreElements()) {
        String dn = (String)usersNamingEnum.nextElement();
        
        // Empty placeholder values are skipped, so a group holding only the placeholder yields two
        // empty lists.
        if ( (dn == null) || ("".equals(dn)) ) {
            continue;
        }
        
        // Members matching the user URL are users, all others are groups
        boolean isUser = CSSUtils.matchFilter(getUserURL(), dn, locale, true);

        if (isUser) {
          users.add(dn);
        }
        else {
          groups.add(dn);
        }
      }

    }
    catch (NamingException ne) {
      // A naming error is logged and the lists collected so far are returned.
      CSSLogger.warn("Exception getting Users for group with DN " + baseDN, ne);
    }

    return map;
  }

    /* updates an existing native role */
    @Override
    public void updateNativeRole(Map contextData, CSSPrincipalIF principal, CSSNativeRoleIF role)
            throws CSSCommunicationException
            , CSSException
    {
        long     objectId = 0;
        String   status        = "updateNativeRole() success";
        try
        {
           objectId = CSSLogger.entryMethod(new Object[]{contextData, principal, role});

            CSSDirContext baseContext  = null;
            CSSDirContext groupContext = null;

            Locale locale = CSSI18nUtility.getLocale(contextData);
            SecurityAuditRecord audit = new SecurityAuditRecord(locale,principal,
                    (String)contextData.get("hyperion.login.hostinfo"));

            try
            {
               // Role, product types and principal are checked in that order; only the first
               // missing one is reported.
               if (role == null)     // no role
                {
                    throw new CSSIllegalArgumentException(
                            31L     //module
                            , 1108L         //uiid
                            , new String [] {"error.css.arg.role"}
                            );
                }
                else if(role.getProductTypes() == null || role.getProductTypes().length < 1) // no product type
                {
                    throw new CSSIllegalArgumentException(
                            31L     //module
                            , 1108L         //uiid
                            , new String [] {"error.css.arg.productType"}
                            );
                }
                else if(principal == null) // no principal
                {
                    throw new CSSIllegalArgumentException(
                            31L     //module
                            , 1108L         //uiid
                            , new String [] {"error.css.arg.principal"}
                            );
                }
                // Any value under the "Native Registration Operation" key switches to registration
                // mode: preconfigured roles may be changed, and the locale-tagged cssDisplayName
                // and cssDescription values are left as they are.
                boolean isOnlyForAudit = contextData.get("Native Registration Operation") == null ? false : true;
                if (!isOnlyForAudit && role.isPreConfigured())
                {
                    throw new CSSOperationNotSupportedException(
                            31L
                            , 6551L
                            , new String [] {role.getName()}
                            );
                }
                baseContext = helper.getURLContext(contextData, 2, getProperty(ROLE_URL_KEY));
                
                // Element 0 of the result is the product code used as the container name; element
                // 1 only appears in the already-exists message.
                String[] productCodeAndDisplayName = CSSHyperionProductCode.getCodeAndVersionFromProductType(contextData,role.getProductTypes()[0]); 
                
                String[] ouFilterAttrs = new String[]{"ou"};   
                // The product container must exist directly below the role base; the one-level
                // search result must have exactly the name ou=<code>.
                NamingEnumeration ouFilterResults = findEntriesOneLevel(baseContext,  "(& " + "(" + "ou" + "=" + productCodeAndDisplayName[0] +")"  + " )", ouFilterAttrs);
                boolean ouFound = false;
                String ouValue = "ou=" + productCodeAndDisplayName[0];
                if(ouFilterResults != null)
                {
                    while(ouFilterResults.hasMoreElements() && !ouFound)
                    {
                        CSSSearchResult csssearchresult = (CSSSearchResult)ouFilterResults.nextElement();
                        String temp = csssearchresult.getName();
                        ouFound = temp.equals(ouValue);    
                    }
                }
                if(!ouFound)
                {
                        throw new CSSException(
                            31L                      //module
                            , 6514L        //uiid
                            );
                }
                CSSHelper.getHelper().setClassLoaderForCurrentThread();
                // The role is updated inside its product container.
                groupContext = (CSSDirContext) baseContext.lookup(ouValue);
                String newRolename = role.getName() != null  && role.getName().trim().length() > 0 ? role.getName().trim() : "";
                // The stored role supplies old members, name and description for the checks and
                // the audit diffs.
                CSSRoleIF  oldRole = getRoleByIdentity(contextData, role.getIdentity());
                String[] oldMembers = oldRole.getRoleTree(principal, false);
                String    oldRolename = oldRole.getName() != null  && oldRole.getName().trim().length() > 0 ? oldRole.getName().trim() : "";

                // A changed name, compared case-sensitively, must not already be used in the same
                // container.
                if(!newRolename.equals(oldRolename))
                {
                    Map searchFilterMap = new HashMap();
                    searchFilterMap.put("##FILTER##", getDefaultLocaleRoleFilter(
                              CSSUtils.escapeSpecialChars(role.getName().trim())));
                    String filter = constructSearchFilter(searchFilterMap, EMPTY_STRING_ARRAY);
                    if (doesExist(groupContext, filter))
                    {
                        throw new CSSEntityAlreadyExistsException(
                                31L                    //module
                                , 6539L           //uiid
                                , new String [] {role.getName(), productCodeAndDisplayName[1]}
                                );
                    }
                }
                String oldDescription = oldRole.getDescription() != null && oldRole.getDescription().trim().length() > 0? oldRole.getDescription().trim() : "-";

                Object firstCommaPos =  null;

                role.getRoleInfo();

                // The value of the role's RDN, e.g. ABC:x from cn=ABC:x, is searched one level
                // down to make sure the entry exists before the modify.
                String roleName = new NativeIdentity(
                        role.getIdentity(),contextData).getRDN(groupContext).toString();
                String roleDisplayName = roleName.substring(roleName.indexOf('=')+1,roleName.length());
                String roleAttr[] = new String[]{"cn"};
                    NamingEnumeration<?> results = findEntriesOneLevel(groupContext, "(& " + "(" + "cn" + "=" + roleDisplayName +")"  + " )", roleAttr);
                boolean found = false;
                String searchEntity = "cn=" + roleDisplayName;
                if(results != null)
                {
                    while(results.hasMoreElements() && !found)
                    {
                       CSSSearchResult temp = (CSSSearchResult)results.nextElement();
                       String temp1 = temp.getName();
                       found = temp1.equals(searchEntity);
                    }

                }
                // A missing entry stops the update with an error naming the full DN searched for.
                if(!found)
                {
                    throw new CSSException(
                          31L               //module
                          , 6512L  //uiid
                          , new String []{searchEntity + "," + groupContext .getNameInNamespace()}
                          );
                }

                ModifyLDAPEntity roleObj = new ModifyLDAPEntity(groupContext, searchEntity);
                // The product code is rewritten on every update.
                roleObj.setAttribute("cssProductCode",productCodeAndDisplayName[0]);

                // In normal mode the locale-tagged name values are replaced with two fresh values,
                // for the caller's locale and the default locale; cssDisplayNameDefault is set in
                // both modes.
                if (!isOnlyForAudit){
                     roleObj.setAggragateAttribute("cssDisplayName", getLocalizedRoleFilterValue(contextData, role.getName().trim()));
                    // add default locale role
                    roleObj.setAggragateAttribute("cssDisplayName", getDefaultLocaleRoleFilterValue(role.getName().trim()));
                }
                 roleObj.setAttribute("cssDisplayNameDefault", role.getName().trim());

                // A blank description is stored as "-", tagged and untagged, as in addNativeRole.
                String description = role.getDescription();
                if (description != null && description.trim().length() > 0)
                {
                    if (!isOnlyForAudit){
                        roleObj.setAggragateAttribute("cssDescription", getLocalizedRoleFilterValue(contextData, description.trim()));
                        roleObj.setAggragateAttribute("cssDescription", getDefaultLocaleRoleFilterValue(description.trim()));
                    }
                    roleObj.setAttribute("description", description.trim());
                }
                else
                {
                    description = "-";
                    if (!isOnlyForAudit){
                        roleObj.setAggragateAttribute("cssDescription", getLocalizedRoleFilterValue(contextData, description));
                        roleObj.setAggragateAttribute("cssDescription", getDefaultLocaleRoleFilterValue(description));
                    }
                    roleObj.setAttribute("description",description);
                }


                boolean memberModExists = false;
                // The new member list replaces the old one completely; each member is stored as
                // its DN.
                String[] members = role.getRoleTree(principal, false);
                List<String> oldMembersLst = Arrays.asList(oldMembers);
                for (int i = 0; i < members.length; i++)
                {
                    NativeIdentity memberName = new NativeIdentity(members[i],contextData);
                    roleObj.setAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, memberName.getDN());
                    memberModExists  = true;
                    // Only members missing from the old list are audited as assigned.
                    if (!oldMembersLst.contains(members[i]))
                    {
                        //get identities name from id
                        String updFHHIdent = getNameFromIdentity(contextData, principal, members[i]);
                        audit.addAuditRecordAttribute("Role Member", updFHHIdent == null ? members[i] : updFHHIdent, null);
                    }
                }
                if ( audit.loadedAuditRecordAttributes() )
                {
                    audit.auditRole("Assign Role As Role Member",role.getProductTypes()[0], role.getName(), null);
                }
                // Members in the old list but not in the new one are audited as removed.
                String[] deletedMembers = CSSUtils.getRemovedElements(oldMembers, members);
                for(int index=0; index < deletedMembers.length;index++)
                {
                    //get identities name from id
                    String updFHHident = getNameFromIdentity(contextData, principal, deletedMembers[index]);
                    audit.addAuditRecordAttribute("Role Member", null, updFHHident == null ? deletedMembers[index] : updFHHident);
                }
                if ( audit.loadedAuditRecordAttributes() )
                {
                    audit.auditRole("Remove Role As Role Member",role.getProductTypes()[0], role.getName(), null);
                }

                // With no members an empty value keeps the attribute present.
                if (! memberModExists)
                {
                    roleObj.setAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "");
                }
                // The replace actions make the collected values overwrite the stored ones rather
                // than add to them.
                roleObj.setAggragateAction(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                                        DirContext.REPLACE_ATTRIBUTE);
                if (!isOnlyForAudit){
                    roleObj.setAggragateAction("cssDisplayName",
                                        DirContext.REPLACE_ATTRIBUTE);
                    roleObj.setAggragateAction("cssDescription",
                                        DirContext.REPLACE_ATTRIBUTE);
                }

                roleObj.modify();


                // Name and description changes are audited ignoring case, with "-" shown as empty.
                if(!newRolename.equalsIgnoreCase(oldRolename))
                    audit.addAuditRecordAttribute("Role Name", newRolename, oldRolename);
                if(!oldDescription.equalsIgnoreCase(description))
                    audit.addAuditRecordAttribute("Description", "-".equals(description) ? "" : description, "-".equals(oldDescription) ? "" : oldDescription);
                // The update itself is audited under the fixed HUB:1111 code, while member changes
                // use the role's first product type.
                audit.auditRole("Update Role", "HUB:1111", role.getName(), null);
                
                audit.doAudit();

            }
            catch(CSSCommunicationException cssce)
            {
                throw cssce;
            }
            catch(CSSEntityAlreadyExistsException cssae)
            {
                throw cssae;
            }
            catch(CSSInvalidRoleException cssire)
            {
                throw cssire;
            }
            catch(CSSException cssex)
            {
                // CSSExceptions keep their type; only non-CSS exceptions are wrapped as the
                // generic role update error.
                throw cssex;
            }
            catch(Exception ex )
            {
                throw new CSSException(
                        31L     //module
                        , 6558L   //uiid
                        , ex
                        );
            }
            finally
            {
                closeConnection(groupContext);
                closeConnection(baseContext);
            }

        }
        catch(CSSException cssex)
        {
            status = "updateNativeRole() failed";
            throw cssex;
        }
        finally
        {
           CSSLogger.exitMethod(status, objectId);
        }

    }

    /**
     * Removes relativeDn from the unique-member attribute of each group in groupAbsNames, one
     * modify per group, and returns the identities whose modify succeeded. A failure for one group
     * is logged and skipped; an identity NativeIdentity rejects stops the whole call. With groups
     * [G1, G2] where the user is only in G1, the result is [G1].
     */
    private List removeGroups(Map contextData
      , CSSDirContext userContext
      , String[] groupAbsNames
      , String relativeDn) throws
            CSSCommunicationException
            , NamingException
            , CSSException
    {
        List<String> retVal = new ArrayList<String>();
        if ((groupAbsNames == null) || groupAbsNames.length == 0)
        {
            return retVal;
        }

        for (int i = 0; i < groupAbsNames.length; i++)
        {
            String groupName = groupAbsNames[i];

            NativeIdentity group = null;
            String groupRdn = null;
            try
            {
                group = new NativeIdentity(groupName, contextData);
                groupRdn = "";
            }
            catch(IllegalArgumentException e)
            {
                throw new CSSException(
                        31L      //module
                        , 1099L       //uiid
                        , new String[]{groupName}
                        );
            }

            try
            {
                ModificationItem removeGroupMembers[] =
                            new ModificationItem[1];
                Attribute removeMember =
                            new BasicAttribute(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, relativeDn);
                removeGroupMembers[0] = new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
                                                          removeMember);
                // The group's RDN is the last component of the enumeration, as in removeMembers;
                // groupRdn starts empty for each group.
                Enumeration<?> rdns = group.getRDN(userContext).getAll();
                while(rdns.hasMoreElements())
                {
                    groupRdn = rdns.nextElement().toString();
                }
                userContext.modifyAttributes(groupRdn, removeGroupMembers);
                retVal.add(groupName);
            }
            catch (Exception ne)
            {
                // A missing member value is logged with an extra message before the general
                // warning.
                if (ne instanceof NoSuchAttributeException )
                {
                    CSSLogger.warn("User doesn't belong to the group: " + groupName,ne);
                    }
                CSSLogger.warn("Can not perform operation on Group: " + groupName, ne);
            }

        }
        return retVal;
    }


	/**
	 * 
	 * Updates the provided {@link com.brinera.css.common.CSSNativeUserIF} object's attributes
	 * and, for a {@link NativeUser}, its group memberships. <br><br>
	 * If the user being updated has the same identity as principal, and has updated the group list or
	 * removed users from groups, it is expected that the principal user is an Administrator. If the
	 * principal user is not an Administrator a CSSAuthorizationException is thrown. <br><br>
	 *
	 * The following attribute is read from the user's own userInfo Map:<br>
	 *	<li><b>hyperion.providerName</b>: name of the provider
	 <br><br>
	 *
	 *  
	 * @param userInfo Map specifies context and configuration information.
	 * @param principal The {@link com.brinera.css.common.CSSPrincipalIF} object used for authentication.
	 * @param user The {@link com.brinera.css.common.CSSNativeUserIF} object to be updated.
	 *
	 * @throws com.brinera.css.CSSEntityAlreadyExistsException a user with the new login name already exists.
	 * @throws com.brinera.css.CSSAuthorizationException this exception is thrown if user does not have update access permission.
	 * @throws com.brinera.css.CSSNoProviderException unable to locate User's provider information.
	 * @throws com.brinera.css.CSSCommunicationException unable to communicate with authentication store.
     * @throws com.brinera.css.CSSException the general exception.
	 *
	 */
    @Override
    public void updateNativeUser(Map userInfo, CSSPrincipalIF principal, CSSNativeUserIF user)
            throws CSSEntityAlreadyExistsException, CSSAuthorizationException, CSSNoProviderException,
            CSSCommunicationException, CSSException {

    	// Set entry stuff
    	long stime = 0;
    	String status = "updateNativeUser() success";
    	
        try {
            Object[] reqArray = {userInfo, principal, user};
            stime = CSSLogger.entryMethod(reqArray);


            // declare local variables
            Locale locale = CSSI18nUtility.getLocale(userInfo);
            // The record collects attribute and membership changes; it is flushed in the finally,
            // so it is written on failure as well.
            SecurityAuditRecord record = new SecurityAuditRecord(locale, principal, (String)userInfo.get("hyperion.login.hostinfo"));
            
            CSSDirContext dirContext = null;
            CSSDirContext groupContext = null;
            
            try {
            	// Check arguments
                if (user == null) {
                	throw new CSSIllegalArgumentException(31L, 1108L, new String[]{"error.css.arg.user"});
                }
                
                if (principal == null) {
                	throw new CSSIllegalArgumentException(31L, 1108L, new String[]{"error.css.arg.principal"});
                }
    
                // check if principal has update access
                boolean accessFlag = isDirectoryManager(userInfo, principal);

                // principal does not have access to update entry
                if (!accessFlag) {
                    throw new CSSAuthorizationException(31L, 1080L);
                }
    
                // context management
                dirContext = helper.getURLContext(userInfo, 2, getProperty(USER_URL_KEY));
                groupContext = helper.getURLContext(userInfo, 2, getProperty(GROUP_URL_KEY));
    
                // The login name goes through CSSUtils.checkValidArgument before anything is
                // compared or written.
                CSSUtils.checkValidArgument("error.css.arg.userId", user.getLoginName());
    
                String newLoginNameUni = ((user.getLoginName() != null) && ((user.getLoginName().trim().length() > 0))) ?
                                    user.getLoginName().trim() : "";
                                    
                // The provider name for audit entries is read from the passed user object's info.
                String providerName = (String)user.getUserInfo().get("hyperion.providerName");
                
                // retrieve the corresponding entry from LDAP
                CSSUserIF oldUser = getUserByIdentity(userInfo, user.getIdentity());
                
                // Trimmed old and new login names decide whether a uniqueness search is needed;
                // the search itself uses the untrimmed new name, escaped.
                String oldLoginNameUni = ((oldUser.getLoginName() != null) && ((oldUser.getLoginName().trim().length() > 0))) ?
                                    oldUser.getLoginName().trim() : "";
                                    
                // check if a user with the loginName (uid) already exist
                if ((!newLoginNameUni.equals(oldLoginNameUni)) &&
                    (newLoginNameUni.length() > 0)) {
                        Map<String,String> loginAttributeNameValue = new HashMap<String,String>();
                        loginAttributeNameValue.put(getProperty(LDAPProvider.LOGIN_ATTRIBUTE_KEY),
                                                    CSSUtils.escapeSpecialChars(user.getLoginName()));
                        if (doesExist(dirContext, constructSearchFilter(loginAttributeNameValue, EMPTY_STRING_ARRAY))) {
                            throw new CSSEntityAlreadyExistsException(31L,
                                    6541L,
                                    new String[]{user.getLoginName()});
                        }
                        
                }

                // the admin user's login name, first name, last name and description cannot be changed
                if (CSSUtils.isAdminUser(user.getIdentity())) {
                    // For the admin user, trimmed login, first name, last name and description
                    // must match the stored values; any difference refuses the whole update before
                    // a write. Email and group membership may still change.
                    String newFirstNameUni = ((user.getFirstName() != null) && ((user.getFirstName().trim().length() > 0))) ?
                                        user.getFirstName().trim() : "";
                
                    String newLastNameUni = ((user.getLastName() != null) && ((user.getLastName().trim().length() > 0))) ?
                                        user.getLastName().trim() : "";
                                                    
                    String newDescriptionUni = ((user.getDescription() != null) && ((user.getDescription().trim().length() > 0))) ?
                                        user.getDescription().trim() : "";
                    
                    String oldFirstNameUni = ((oldUser.getFirstName() != null) && ((oldUser.getFirstName().trim().length() > 0))) ?
                                        oldUser.getFirstName().trim() : "";
                                                    
                    String oldLastNameUni = ((oldUser.getLastName() != null) && ((oldUser.getLastName().trim().length() > 0))) ?
                                        oldUser.getLastName().trim() : "";
                                                    
                    String oldDescriptionUni = ((oldUser.getDescription() != null) && ((oldUser.getDescription().trim().length() > 0))) ?
                                        oldUser.getDescription().trim() : "";
                                        
                    if (!newLoginNameUni.equals(oldLoginNameUni)) {
                        throw new CSSOperationNotSupportedException(31L,
                                6546L);
                    }
    
                    if (!newFirstNameUni.equals(oldFirstNameUni)) {
                        throw new CSSOperationNotSupportedException(31L,
                                6546L);
                    }                    
                    
                    if (!newLastNameUni.equals(oldLastNameUni)) {
                        throw new CSSOperationNotSupportedException(31L,
                                6546L);
                    }                    
                    
                    if (!newDescriptionUni.equals(oldDescriptionUni)) {
                        throw new CSSOperationNotSupportedException(31L,
                                6546L);
                    }               
                }                    
                
                // get the RDN of the user
                String rdn = new NativeIdentity(user.getIdentity(), userInfo).getRDN(dirContext).toString();
                
                // Old values with the placeholders used when the stored value is blank: an empty
                // string for the login, "-" for the other attributes.
                String oldLoginName = ((oldUser.getLoginName() != null)
                		&& ((oldUser.getLoginName().trim().length() > 0)))
                		? oldUser.getLoginName().trim()
                		: "";
                		
        		String oldFirstName = ((oldUser.getFirstName() != null)
        				&& ((oldUser.getFirstName().trim().length() > 0)))
        				? oldUser.getFirstName().trim()
        				: "-";
        		
                String oldLastName = ((oldUser.getLastName() != null)
                		&& ((oldUser.getLastName().trim().length() > 0)))
                		? oldUser.getLastName().trim()
                		: "-";
                
                String oldDescription = ((oldUser.getDescription() != null)
                		&& ((oldUser.getDescription().trim().length() > 0)))
                		? oldUser.getDescription().trim()
                		: "-";
                		
                String oldEmailAddress = ((oldUser.getEmailAddress() != null)
                		&& ((oldUser.getEmailAddress().length > 0)
                		&&  (oldUser.getEmailAddress()[0].trim().length() > 0)))
                		? oldUser.getEmailAddress()[0].trim()
                		: "-";

                ModifyLDAPEntity modifyLDAPEntity = new ModifyLDAPEntity(dirContext, rdn);
                
                // boolean value for indicating if the attributes have to be updated on openldap
                boolean updateLDAP = false;
    
                //set loginAttribute (uid)
                if ((!oldLoginName.equalsIgnoreCase(user.getLoginName())) &&
                    (user.getLoginName() != null) &&
                    (user.getLoginName().trim().length() > 0)) {
                    modifyLDAPEntity.setAttribute(getProperty(LDAPProvider.LOGIN_ATTRIBUTE_KEY), user.getLoginName());
                    updateLDAP = true;
                }
    
                //set FirstName (givenName)
                String firstName = user.getFirstName();
                // Blank new values become "-" so they compare equal to a stored placeholder and no
                // needless write happens.
                if (firstName == null || firstName.trim().length() == 0) {
                    firstName = "-";
                }
                if (!oldFirstName.equalsIgnoreCase(firstName)) {
                    modifyLDAPEntity.setAttribute(getProperty(LDAPProvider.FIRSTNAME_ATTRIBUTE_KEY), firstName);
                    updateLDAP = true;
                }
    
                //set lastName (sn)
                String lastName = user.getLastName();
                if (lastName == null || lastName.trim().length() == 0) {
                	lastName = "-";
                }
                if (!oldLastName.equalsIgnoreCase(lastName)) {
                    modifyLDAPEntity.setAttribute(getProperty(LDAPProvider.LASTNAME_ATTRIBUTE_KEY), lastName);
                    updateLDAP = true;
                }
    
                //set email address(mail)
                String emailAddress = null;
                // Only the first email address counts; a blank one becomes "-", a non-blank one
                // must pass CSSEmailValidator or the update stops before any write.
                if( user.getEmailAddress() != null && user.getEmailAddress().length > 0)
                	emailAddress = user.getEmailAddress()[0];
                	
                if(emailAddress == null || emailAddress.length() == 0)
                	emailAddress = "-";
                else if(!"".equals(emailAddress) && !CSSEmailValidator.isValidEmail(emailAddress))
                    throw new CSSIllegalArgumentException(31L, 6542L, new String[]{emailAddress});
                
					if (!oldEmailAddress.equalsIgnoreCase(emailAddress)) {

					    modifyLDAPEntity.setAttribute(getProperty(LDAPProvider.EMAIL_ATTRIBUTE_KEY), emailAddress);
					    updateLDAP = true;
					}
					    
				//set description(description)	    
                String description = user.getDescription();
                if (description == null || description.trim().length() == 0) {
                	description = "-";
                }
                
				if (!oldDescription.equalsIgnoreCase(description)) {
				    modifyLDAPEntity.setAttribute(getProperty(LDAPProvider.USER_DESC_ATTRIBUTE_KEY), description);
				    updateLDAP = true;
				}                    

				
    
                // if there is any update required for the entry, do it now
                if (updateLDAP) {
                	// The entry is modified only when at least one attribute differs.
                	modifyLDAPEntity.modify();
                }
                
                //populate audit record
                if(!oldLoginNameUni.equalsIgnoreCase(user.getLoginName())) 
                	record.addAuditRecordAttribute("Login Name", user.getLoginName(), oldLoginNameUni);	

	    		// Audit entries compare old and new ignoring case, with "-" shown as empty.
	    		if(!oldFirstName.equalsIgnoreCase(firstName)) 
	    			record.addAuditRecordAttribute("First Name", "-".equals(firstName) ? "" : firstName, "-".equals(oldFirstName) ? "" : oldFirstName);
				
	    		if(!oldLastName.equalsIgnoreCase(lastName)) 
	    			record.addAuditRecordAttribute("Last Name", "-".equals(lastName) ? "" : lastName, "-".equals(oldLastName) ? "" : oldLastName);
	    		
	    		if(!oldDescription.equalsIgnoreCase(description)) 
	    			record.addAuditRecordAttribute("Description", "-".equals(description) ? "" : description, "-".equals(oldDescription) ? "" : oldDescription);
				
	    		if(!oldEmailAddress.equalsIgnoreCase(emailAddress)) 
	    			record.addAuditRecordAttribute("Email Address", "-".equals(emailAddress) ? "" : emailAddress, "-".equals(oldEmailAddress) ? "" : oldEmailAddress);
	    		
	    		record.auditUser("Update User", user.getLoginName(), providerName, null);
                
                // Attribute changes are already written by now; for any other CSSNativeUserIF type
                // the call then ends with a not-supported error, and the finally still flushes the
                // audit entries for the attribute change.
                if (!(user instanceof NativeUser)) {
                	throw new CSSOperationNotSupportedException(31L, 6553L,
                			new String[]{user.getIdentity()});
                }
                NativeUser nativeUser = (NativeUser)user;

                // Update group membership
                String userDN = CSSIdentityHelper.getId(locale, nativeUser.getIdentity());

                // If user is not Administrator, cannot update group membership list for self.
                if (principal.getIdentity().equals(user.getIdentity())) {

                    // If nothing is set, don't perform any operation on the groups
                    if (nativeUser.isUpdateGroupsList() || nativeUser.isRemoveGroups()) {
                        // The String overload of isAdministrator is true for the admin user and
                        // for holders of the HUB:1 role identity.
                        if (!isAdministrator(userInfo, principal, principal.getIdentity())) {
                            throw new CSSAuthorizationException(31L, 1155L,
                                    new String[]{principal.getName(), "error.css.arg.operation.updateUsrGrpMbr"});
                        }
                    }
                }

                // Update group membership only if the corresponding flag is set.
                if (nativeUser.isUpdateGroupsList()) {
                    // In replace mode groups on the removed-group list lose the user first; each
                    // failure is logged and skipped.
                    if (nativeUser.isReplaceGroups()) {
                        // Remove user from the groups he was removed from.
                        String[] removedGroups = nativeUser.getRemovedGroupList();

                        if (removedGroups != null && removedGroups.length > 0) {
                            for (int i = 0; i < removedGroups.length; i++) {
                                try {
                                    removeMemberEntries(userInfo, groupContext, removedGroups[i], userDN);
                                    // Populate audit record
                                    String groupName = getNameFromIdentity(userInfo, principal, removedGroups[i]);
                                    record.addAuditRecordAttribute("Group", null, groupName == null ? removedGroups[i] : groupName);
                                } catch (Exception e) {
                                    CSSLogger.warn("Could not remove group from user/s.", e);
                                }
                            }

                            if (record.loadedAuditRecordAttributes()) {
                                record.auditUser("Remove User As Group Member", user.getLoginName(), providerName, null);
                            }
                        }
                    }

                    // Assign user to groups specified in set group list
                    String[] setGroups = nativeUser.getSetGroupList();
                    // Groups already on the user's current list are skipped, so only new
                    // memberships are written and audited.
                    List origList = Arrays.asList(nativeUser.getGroupsList());
                    if (setGroups != null && setGroups.length > 0) {
                        for (int i = 0; i < setGroups.length; i++) {
                            // Add the new entries now
                            if (!origList.contains(setGroups[i])) {
                                try {
                                    addMemberEntries(userInfo, groupContext, setGroups[i], userDN);
                                    // Populate audit record
                                    String groupName = getNameFromIdentity(userInfo, principal, setGroups[i]);
                                    record.addAuditRecordAttribute("Group", groupName == null ? setGroups[i] : groupName, null);
                                } catch (Exception e) {
                                    CSSLogger.warn("Could not add user: " + oldLoginName + " to group: " + setGroups[i], e);
                                }
                            }
                        }

                        if (record.loadedAuditRecordAttributes()) {
                            record.auditUser("Assign User As Group Member", user.getLoginName(), providerName, null);
                        }
                    }
                }

                // Remove the specified groups now.
                if (nativeUser.isRemoveGroups()) {
                    // Only groups whose removal succeeded are returned by removeGroups and
                    // audited.
                    List groupIds = removeGroups(userInfo, groupContext, nativeUser.getRemoveGroups(), userDN);

                    // Populate audit record
                    for(int i = 0; i < groupIds.size(); i++){
                        String groupId = (String)groupIds.get(i);
                        String groupName = getNameFromIdentity(userInfo, principal, groupId);
                        record.addAuditRecordAttribute("Group", null, groupName == null ? groupId : groupName);
                    }

                    if (record.loadedAuditRecordAttributes()) {
                        record.auditUser("Remove User As Group Member", user.getLoginName(), providerName, null);
                    }
                }
            } catch (CSSAuthorizationException e) {
                // Authorization, communication, already-exists and not-supported errors keep their
                // type; everything else becomes the generic user update error.
                throw e;
            } catch (CSSCommunicationException e) {
                throw e;
            } catch (CSSEntityAlreadyExistsException e) {
                throw e;
            } catch (CSSOperationNotSupportedException e) {
                throw e;
            } catch (Exception e) {
            	throw new CSSException(31L, 6557L, e);
            } finally {
                // Close connections
                closeConnection(dirContext);
                closeConnection(groupContext);
                
                // Flushed in the finally, so changes written before a failure are still audited,
                // unlike the other update and delete methods here, which skip doAudit on failure.
                record.doAudit();
            }
        } catch (CSSException e) {
        	status = "updateNativeUser() failed";
			throw e;
		} finally {
			// log exit method
			CSSLogger.exitMethod(status, stime);
		}
    }

    /**
     * Removes a user from a group by removing the user's entry from the group's
     * unique member attribute. Nothing is done if the group's attributes cannot be read.
     *
     * @param configProperties map contains configuration parameters.
     * @param dirContext is the naming directory context to perform the action.
     * @param groupIdentifier the identifier of the group the user is to be removed from.
     * @param uniqueMember the DN of the user being removed.
     * @throws CSSCommunicationException when communication fails with LDAP server.
     * @throws CSSException for any internal error.
     */
    private void removeMemberEntries(Map configProperties, CSSDirContext dirContext, String groupIdentifier, String uniqueMember)
    throws CSSException {

        NativeIdentity nativeGroupId = null;

        // create native identity object
        try {
            // NativeIdentity rejects a malformed identity with IllegalArgumentException, reported
            // here as an invalid-group error.
            nativeGroupId = new NativeIdentity(groupIdentifier, configProperties);
        }
        catch (IllegalArgumentException e) {
            // invalid group identifier
            throw new CSSException(31L, 1099L,
                    new String[]{groupIdentifier});
        }

        // The server URL is only used in the debug message below.
        String providerURL = getServerURL();
        try {
            // Retrieve the Group Name from Group DN
            Name groupName = nativeGroupId.getRDN(dirContext);

            // Check if group name is valid by node name.
            if ((groupName == null) || (groupName.size() == 0)) {
                // Group does not exist
                throw new CSSException(31L,
                        1100L, new String[]{groupIdentifier, getName()});
            }

            // Only objectclass is read, enough to confirm the entry is a group before changing it.
            List attrList = new ArrayList();
            // Add attributes to be searched
            attrList.add("objectclass");

            // Read the group's object classes
            Attributes groupAttrs = dirContext.getAttributes(groupName,
                    (String[])attrList.toArray(new String[0]));

            // An entry with no readable object classes is left untouched and the call returns
            // normally.
            if (groupAttrs.size() < 1) {
                CSSLogger.debug("Failed to get Attributes for group " + nativeGroupId.getDN() + " in provider " +
                        providerURL);

                // Nothing to remove from
                return;
            }

            Attribute objectClassAttr = groupAttrs.get("objectclass");
            String[] objectClass = getGroupObjectclass();

            // verify if the object in question is a group or not
            boolean isGroup = false;
            NamingEnumeration entryEntriesObjectClass = objectClassAttr.getAll();
            while (entryEntriesObjectClass.hasMoreElements()) {
                String attribute = (String)entryEntriesObjectClass.nextElement();
                // Object classes are compared with the same every-second-element stride that
                // addNativeGroup uses, ignoring case.
                for (int i = 0; i < objectClass.length; i += 2) {
                    if (attribute.equalsIgnoreCase(objectClass[i])) {
                        isGroup = true;
                        break;
                    }
                }

                if (isGroup) {
                    break;
                }
            }

            // A non-group entry is reported as a NamingException so the catch below maps it to the
            // same error as other naming failures.
            if (!isGroup) {
                throw new NamingException(CSSErrorCodeUtility
                        .getErrorMessage(31L, 1018L));
            }
            removeAttributeEntry(dirContext, GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, groupName.toString(), uniqueMember, true);

        }
        catch (CommunicationException e) {
            // A communication failure is reported with the group identity; any other naming error
            // becomes the generic naming failure.
            throw new CSSCommunicationException(31L, 1040L,
                    new String[]{groupIdentifier}, e);
        }
        catch (NamingException e) {
            // can't get the group name to remove relevant attribute
            throw new CSSException(31L, 1101L, e);
        }
    }

    /**
     * List variant used by updateNativeGroup in replace mode: the same group checks, then
     * removeAttributeEntries strips every listed value in one replace and keeps an empty value
     * when none remain.
     */
    private void removeMemberEntries(Map configProperties, CSSDirContext dirContext, String groupIdentifier, ArrayList uniqueMember)
    throws CSSException {

        NativeIdentity nativeGroupId = null;

        // create native identity object
        try {
            nativeGroupId = new NativeIdentity(groupIdentifier, configProperties);
        }
        catch (IllegalArgumentException e) {
            // invalid group identifier
            throw new CSSException(31L, 1099L,
                    new String[]{groupIdentifier});
        }

        String providerURL = getServerURL();
        try {
            // Retrieve the Group Name from Group DN
            Name groupName = nativeGroupId.getRDN(dirContext);

            // Check if group name is valid by node name.
            if ((groupName == null) || (groupName.size() == 0)) {
                // Group does not exist
                throw new CSSException(31L,
                        1100L, new String[]{groupIdentifier, getName()});
            }

            List attrList = new ArrayList();
            // Add attributes to be searched
            attrList.add("objectclass");

            // Read the group's object classes
            Attributes groupAttrs = dirContext.getAttributes(groupName,
                    (String[])attrList.toArray(new String[0]));

            // A missing attribute set means there is nothing to remove; the call returns without
            // error.
            if (groupAttrs.size() < 1) {
                CSSLogger.debug("Failed to get Attributes for group " + nativeGroupId.getDN() +
                        " in provider " + providerURL);
                return;
            }

            Attribute objectClassAttr = groupAttrs.get("objectclass");
            String[] objectClass = getGroupObjectclass();

            // verify if the object in question is a group or not
            boolean isGroup = false;
            NamingEnumeration entryEntriesObjectClass = objectClassAttr.getAll();
            while (entryEntriesObjectClass.hasMoreElements()) {
                String attribute = (String)entryEntriesObjectClass.nextElement();
                for (int i = 0; i < objectClass.length; i += 2) {
                    if (attribute.equalsIgnoreCase(objectClass[i])) {
                        isGroup = true;
                        break;
                    }
                }

                if (isGroup) {
                    break;
                }
            }

            // The error message names the group's relative name.
            if (!isGroup) {
                throw new NamingException(CSSErrorCodeUtility
                        .getErrorMessage(31L, 1018L, new String[]{"" + groupName}));
            }
            removeAttributeEntries(dirContext, GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, groupName.toString(), uniqueMember, true);

        }
        catch (CommunicationException e) {
            throw new CSSCommunicationException(31L, 1040L,
                    new String[]{groupIdentifier}, e);
        }
        catch (NamingException e) {
            // can't get the group name to remove relevant attribute
            throw new CSSException(31L, 1101L, e);
        }
    }

    /**
     * Removes the listed values from one attribute of the entry at dn by reading the current
     * values, taking the listed ones out and writing the rest back with a single replace.
     */
    protected void removeAttributeEntries(CSSDirContext dirContext, String attribute, String dn, ArrayList uniqueMemberList,
            boolean includeEmptyAttribute) throws NamingException {

        // retrieve the existing entry for the given dn
        Attributes allAttributes = dirContext.getAttributes(dn, new String[]{attribute});

        // get the values of the attribute being modified
        Attribute attributeEntries = allAttributes.get(attribute);
        // If the entry has no such attribute there is nothing to remove.
        if (attributeEntries == null) {
            // No entry for this group
            return;
        }
        // Values are removed by exact equality, and values not present are ignored. With {a, b, c}
        // and the list [b, x] the result is {a, c}.
        for (Iterator it = uniqueMemberList.iterator(); it.hasNext();) {
            String uniqueMember = (String) it.next();

            attributeEntries.remove(uniqueMember);
        }

        // if there are no members left, add an empty string so the attribute is not empty
        if (includeEmptyAttribute && attributeEntries.size()<=0){
        	// Without this value, removing every member would write an attribute with no values,
        	// which a JNDI replace treats as removing the attribute; updateDelegatedList passes
        	// false and so accepts that outcome.
        	attributeEntries.add("");
        }

        // update the all Attributes to reflect the removed value
        allAttributes.put(attributeEntries);

        // apply the modifyAttributes on the given allAttributes
        dirContext.modifyAttributes(dn, DirContext.REPLACE_ATTRIBUTE, allAttributes);
    }

    /**
     * Adds a user to a group by adding the user's entry to the group's unique
     * member attribute. Nothing is done if the group's attributes cannot be read.
     *
     * @param configProperties Provider configuration parameters.
     * @param dirContext is the naming directory context to perform the action.
     * @param groupIdentifier the identifier of the group the user is to be added to.
     * @param uniqueMember the DN of the user being added.
     * @throws CSSCommunicationException when communication fails with LDAP server.
     * @throws CSSException for any internal API error.
     * @see #removeMemberEntries(java.util.Map, com.brinera.css.spi.util.jndi.CSSDirContext, java.lang.String, java.lang.String)
     */
    private void addMemberEntries(Map configProperties, CSSDirContext dirContext, String groupIdentifier,
            String uniqueMember) throws CSSException {
        NativeIdentity nativeGroupId = null;
        // create native identity object
        try {
            // NativeIdentity rejects a malformed identity with IllegalArgumentException, reported
            // as an invalid-group error as in removeMemberEntries.
            nativeGroupId = new NativeIdentity(groupIdentifier, configProperties);
        }
        catch (IllegalArgumentException e) {
            // invalid group identifier
            throw new CSSException(31L, 1099L, new String[]{groupIdentifier});
        }

        String providerURL = getServerURL();
        try {
            // Retrieve the Group Name from Group DN
            Name groupName = nativeGroupId.getRDN(dirContext);

            // Check if group name is valid by node name.
            if ((groupName == null) || (groupName.size() == 0)) {
                // Group does not exist
                throw new CSSException(31L, 1100L,
                        new String[]{groupIdentifier, getName()});
            }

            List attrList = new ArrayList();

            // Add attributes to be searched
            attrList.add("objectclass");

            // Read the group's object classes
            Attributes groupAttrs = dirContext.getAttributes(groupName, (String[])attrList
                    .toArray(new String[0]));

            // A group whose object classes cannot be read is skipped, and the method returns
            // normally without adding the member.
            if (groupAttrs.size() < 1) {
                CSSLogger.debug("Failed to get Attributes for group " + nativeGroupId.getDN() +
                        " in provider " + providerURL);
                return;
            }

            Attribute objectClassAttr = groupAttrs.get("objectclass");
            String[] objectClass = getGroupObjectclass();

            // verify if the object in question is a group or not
            boolean isGroup = false;
            NamingEnumeration entryEntriesObjectClass = objectClassAttr.getAll();
            while (entryEntriesObjectClass.hasMoreElements()) {
                String attribute = (String)entryEntriesObjectClass.nextElement();
                for (int i = 0; i < objectClass.length; i += 2) {
                    if (attribute.equalsIgnoreCase(objectClass[i])) {
                        isGroup = true;
                        break;
                    }
                }

                if (isGroup) {
                    break;
                }
            }

            // A non-group entry ends as the generic naming failure with the relative name in its
            // cause message.
            if (!isGroup) {
                throw new NamingException("Invalid Group " +
                        groupName);
            }
            // add the user to the group's member attribute
            addAttributeEntry(dirContext, GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                    groupName.toString(), uniqueMember);
        }
        catch (CommunicationException e) {
            throw new CSSCommunicationException(31L, 1040L,
                    new String[]{groupIdentifier}, e);
        }
        catch (NamingException e) {
            // can't get the group name to add relevant attribute
            throw new CSSException(31L, 1101L, e);
        }
    }


    /**
     * Ensures the identity is in the native provider of this instance
     * and that a group is returned for the identity.
     * @exception CSSException
     */
    protected CSSNativeGroupIF validateNativeGroup(Map props,
            CSSPrincipalIF principal, String identity)
            throws CSSCommunicationException, CSSIllegalArgumentException,
            CSSInvalidGroupException, CSSException {
        // The native-identity test runs first, so a foreign identity fails with an argument error
        // before any lookup; deleteNativeGroups rewraps the error types thrown from here with the
        // identity.
        validateNativeIdentity (props,principal, identity);
        NativeGroup grp = (NativeGroup)
                getNativeGroupByIdentity(props, principal, identity);
        if (grp == null) {
          throw new CSSException(31L, 1040L, new String[] {identity});
        }

        return grp;
    }

    /**
     * Ensures the identity belongs to the native provider.
     */
    protected void validateNativeIdentity(Map props, CSSPrincipalIF principal, String identity)
            throws CSSIllegalArgumentException, CSSException {
        // The locale is built from the language entry of props alone.
        if (!isNativeIdentity(new Locale(getLanguage(props), ""), identity)) {
            throw new CSSIllegalArgumentException(31L, 6553L, new String[] {identity});
        }
    }

    /**
     * Ensures the identity is in the native provider of this instance
     * and that a role is returned for the identity.
     */
    protected CSSNativeRoleIF validateNativeRole(Map props,
            CSSPrincipalIF principal, String identity)
            throws CSSCommunicationException, CSSIllegalArgumentException,
            CSSInvalidRoleException, CSSException {
        validateNativeIdentity (props,principal, identity);
        NativeRole role = (NativeRole)
                getNativeRoleByIdentity(props, principal, identity);
        // getNativeRoleByIdentity can return null, so this is where a missing role becomes an
        // error; the cast requires a NativeRole.
        if (role == null) {
          throw new CSSException(31L, 6512L, new String[] {identity});
        }

        return role;
    }

    /**
     * Ensures the identity is in the native provider of this instance
     * and that a user is returned for the identity.
     */
    protected CSSNativeUserIF validateNativeUser(Map props,
            CSSPrincipalIF principal, String identity)
            throws CSSCommunicationException, CSSIllegalArgumentException,
            CSSInvalidUserException, CSSException {
        validateNativeIdentity (props,principal, identity);
        // deleteNativeUsers calls this for every identity before it deletes anything.
        NativeUser usr = (NativeUser)
                getNativeUserByIdentity(props, principal, identity);
        if (usr == null) {
          throw new CSSException(31L, 1039L, new String[] {identity});
        }

        return usr;
    }

  /**
   * Maintains cssGroupCache entries. With a project and application name, one entry named after
   * the group's RDN is added or removed under the project's ou=ProvisionedGroups container; with
   * both names null, every cssGroupCache entry for shortLoginID under ou=Projects is deleted,
   * whatever add says.
   */
  public void manageProvisionedGroupsList(Map props, String groupDN,
      String shortLoginID, String projectName, String appName, boolean add)
      throws CSSCommunicationException, CSSException {

    boolean groupsAtRootLevel = (projectName == null && appName == null);
    CSSDirContext groupCacheContext = null;
    CSSDirContext projectsContext = null;
    // Project P and application A give ou=ProvisionedGroups,cn=A,ou=P,ou=Projects.
    String groupCacheBasePath =
        "ou=ProvisionedGroups,cn=" + appName + "," +
        "ou" + "=" +
        projectName + "," + "ou=Projects";

    try {
      if (!groupsAtRootLevel) {
        groupCacheContext = helper.getURLContext(props, 2, groupCacheBasePath);

        HashMap filterMap = new HashMap();
        // The identity goes through checkForRestrictedCharsInFilter before it is placed in the
        // filter.
        filterMap.put("cssIdentity",
                      LDAPHelper.checkForRestrictedCharsInFilter(shortLoginID,
                                                                 PROVIDER_VENDOR));
        filterMap.put("objectClass", "cssGroupCache");
        String searchFilter = constructSearchFilter(filterMap, EMPTY_STRING_ARRAY);

        boolean entryExists =
            doesExist(groupCacheContext, "(&" + searchFilter + ")");

        // Relative name and common name of the group taken from its DN
        String rn = groupDN.substring(0,groupDN.indexOf(','));
        int eqIndex = rn.indexOf('=');
        String cn = rn.substring(eqIndex + 1);

        if (add) {

          // Adding is idempotent: an existing entry is left as is and only logged.
          if (!entryExists) {
            AddLDAPEntity addGroupCache = new AddLDAPEntity(groupCacheContext,
                rn);
            addGroupCache.addAttribute("cssIdentity", shortLoginID);
            addGroupCache.addAttribute("objectClass", "cssGroupCache");
            addGroupCache.addAttribute("cssGroupDN", groupDN);
            addGroupCache.addAttribute("cn", cn);
            addGroupCache.add();
            CSSLogger.debug("Added to provisioning group cache.  id=" + shortLoginID);
          } else {
              CSSLogger.debug("Entry already exists in provsioning group cache.  id=" + shortLoginID);
          }
        } else {

          // Removing an entry that is not there is not an error either.
          if (entryExists) {
            DeleteLDAPEntity deleteGroupCache = new DeleteLDAPEntity(groupCacheContext, rn);
            deleteGroupCache.delete();
            CSSLogger.debug("Removed from provisioning group cache.  id=" + shortLoginID);
          } else {
              CSSLogger.debug("Group does not exist in provisioning group cache.  Nothing to remove.  id=" + shortLoginID);
          }
        }

      } else {
        projectsContext = helper.getURLContext(props, 2, "ou=Projects");
        HashMap filterMap = new HashMap();
        filterMap.put("cssIdentity",
                      LDAPHelper.checkForRestrictedCharsInFilter(shortLoginID, PROVIDER_VENDOR));

        String objClsArr[]= new String[1];
        objClsArr[0]="cssGroupCache";

        String searchFilter = constructSearchFilter ( filterMap,  objClsArr);

        // The search spans ou=Projects; each matching entry is deleted on its own and a failure
        // only logs and moves on.
        NamingEnumeration entEnum =
                findEntries( projectsContext, searchFilter, EMPTY_STRING_ARRAY);

        while(entEnum.hasMoreElements()) {
          CSSSearchResult result = (CSSSearchResult)entEnum.nextElement();
          try {
            DeleteLDAPEntity removeCachedGroup = new DeleteLDAPEntity(projectsContext, result.getName());
            removeCachedGroup.delete();
            CSSLogger.debug("Removed provisioned group from provisioning cache.  path=" + result.getName() + " id=" + shortLoginID);
          } catch(Exception e) {
            CSSLogger.debug("Unable to remove provisioned group from provisioning cache.  Continuing with other groups.  path=" + result.getName() + " id=" + shortLoginID,e);
          }
        }
      }

    } catch (CommunicationException e) {
      // Communication failures keep their own error; other naming errors become the generic naming
      // failure.
      throw new CSSCommunicationException(31L, 1006L, e);
    } catch (NamingException e) {
      throw new CSSException(31L, 1101L, e);
    } finally {
      closeConnection(groupCacheContext);
      closeConnection(projectsContext);
    }
  }

    /**
     * Decides who may manage the directory. The fixed user identity compared first is accepted
     * without any lookup; anyone else must hold the HUB:1 or HUB:3 role identity among the roles
     * returned for the HUB:1111 code.
     */
    private boolean isDirectoryManager(Map props, CSSPrincipalIF principal)
        throws CSSException {
    boolean isDirectoryManager = false;
    if (principal.getIdentity().equals("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER")) {
        return true;
    }

    // The principal's user is resolved through the CSS API, so each check costs a lookup.
    CSSUserIF pUser = getCSSAPIF().getUserByIdentity(props, principal, principal.getIdentity());
    String[] roles = pUser.getRolesList(principal, "HUB:1111", true);
    if(roles == null || roles.length==0) 
        return isDirectoryManager;

    for (int i=0; i<roles.length; i++){
        if (roles[i].equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")
                || roles[i].equals("native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")) {
            isDirectoryManager = true;
            break;
        }
    }

    return isDirectoryManager;
    }

    /**
     * True at once for the admin user; otherwise the user is loaded through nativeProvider and the
     * CSSUserIF overload checks for the HUB:1 role identity.
     */
    public boolean isAdministrator(Map props, CSSPrincipalIF principal, String userIdentity)
            throws CSSException {
        boolean isAdmin = false;
        if (CSSUtils.isAdminUser(userIdentity))
            return true;

        isAdmin = isAdministrator(props, principal, nativeProvider.getUserByIdentity(
                props,
                principal, userIdentity,
                "hyperion.none",
                null));
        return isAdmin;
    }

    /**
     * Returns true as soon as any role of the user for the HUB:1111 code is one of the seven fixed
     * identities HUB:1 through HUB:7; false when there are no roles or no match.
     */
    public boolean hasHUBAdminRole(Map props, CSSPrincipalIF adminAccount, CSSUserIF user)
            throws CSSException {

        boolean hasHubAdminRole = false;

        String[] roles = user.getRolesList(adminAccount, "HUB:1111", true);
        if(roles == null || roles.length == 0)
            return false;

        for (int i=0; i<roles.length; i++){
            if (roles[i].equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:5,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:7,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:4,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;

            if (roles[i].equals("native://DN=cn=HUB:6,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;
        }

        return hasHubAdminRole;
    }

    public boolean hasHUBRole(Map props, CSSPrincipalIF adminAccount, CSSUserIF user)
            throws CSSException, NamingException {

        boolean hasHubRole = false;


        // The user's groups plus the world group
        CSSNodeIF[] usersGroups = user.getGroupsTree(user.getPrincipal(), true);
        CSSNodeIF[] prunedUsersGroups ;
         if (usersGroups == null && usersGroups.length == 0)
             prunedUsersGroups = new CSSNodeIF[1];
         else
             prunedUsersGroups =new CSSNodeIF[usersGroups.length+ 1];
        // The user's group nodes are copied first and worldGrpNode fills the final slot.
        System.arraycopy(usersGroups, 0, prunedUsersGroups, 0, usersGroups.length);
        prunedUsersGroups[prunedUsersGroups.length-1] = worldGrpNode;

        ArrayList hierarchyTracker = new ArrayList();
        ArrayList allParentObjIDs = new ArrayList();
        ArrayList allParentNames = new ArrayList();

        // NativeHelper.buildGroupNodeLists walks the nodes and fills allParentNames, to which the
        // user's own identity is then added.
        NativeHelper.buildGroupNodeLists(hierarchyTracker, prunedUsersGroups, allParentObjIDs, allParentNames);

        allParentNames.add(user.getIdentity());

        Set objCollect = new HashSet();
        for(int i =0;i< allParentNames.size();i++) {
            objCollect.add(allParentNames.get(i).toString().toUpperCase());
        }

            /* Get the role relationships */
            final String ROLE_RELN_BASE = "ou=Projects";

            CSSDirContext roleRelnContext = null;
            try {
                // Opened with an empty map; no caller context is needed for this search.
                roleRelnContext = helper.getURLContext(new HashMap(), 1, ROLE_RELN_BASE);

                // Query the member identities in batches for HUB role relationships
                int batchSize = getInteralQueryBatchSize();
                int remaining = allParentNames.size();
                int count = 0;
                while (remaining>0){
                    StringBuffer buf = new StringBuffer();
                    // num_to_flush is the smaller of what remains and batchSize: 25 names with a
                    // batch size of 10 give passes of 10, 10 and 5 names.
                    int num_to_flush = remaining < batchSize ? remaining:batchSize;
                    int start = count;
                    int end= count + num_to_flush;
                    buf.append("(& (|");
                    for(int i = start; i<end; i++)
                        buf.append("(cssMemberIdentity=" + LDAPHelper.checkForRestrictedCharsInFilter(allParentNames.get(i).toString(),PROVIDER_VENDOR) + ")");

                    buf.append(")");
                    buf.append("(objectClass=cssRoleRelationships)");
                    buf.append("(cssRoleIdentity=native://DN=cn=HUB*)");
                    buf.append(")");

                    NamingEnumeration entEnum = findEntries(roleRelnContext,
                            buf.toString(),
                            new String[0]);

                    // The first batch with any result ends the search with true; later batches are
                    // not queried.
                    if (entEnum.hasMore()){
                         hasHubRole = true;
                    }

                    if (hasHubRole)
                        return hasHubRole;

                    remaining = remaining - num_to_flush;
                    count = count + num_to_flush;
                }

            } finally {
                try {
                    roleRelnContext.close();
                }catch (NamingException e){
                   CSSLogger.error("Error in closing context -- " , e);

                }
            }


        return hasHubRole;
    }

    /**
     * Only the HUB:1 role identity counts here, unlike hasHUBAdminRole, and the admin-user
     * shortcut of the String overload is not applied.
     */
    private boolean isAdministrator(Map props, CSSPrincipalIF adminAccount, CSSUserIF user)
            throws CSSException {

        boolean isAdministrator = false;

        /* 1) Get all the predefined roles for the user. */
        String[] roles = user.getRolesList(adminAccount, "HUB:1111", true);
        if(roles == null || roles.length == 0)
            return false;

        /* 2) Check to see if any role is of type HUB:1. */
        for (int i=0; i<roles.length; i++){
            if (roles[i].equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE"))
                return true;
        }

        return isAdministrator;
    }

    /**
     * True when at least one delegated list names the identity in cssManagedBy; lookup errors are
     * logged and count as false.
     */
    private boolean isDelegatedAdmin( String userIdentity) {
        boolean isDelegatedAdmin = false;
        CSSDelegatedListIF[] delegatedLists = null;

        try {
            delegatedLists = getDelegatedListForDA(userIdentity);
        } catch (CSSAuthorizationException ex) {
            CSSLogger.warn("AuthorizationException encountered while getting delegated list for user:" + userIdentity, ex);
        } catch (CSSException ex) {
            CSSLogger.warn("CSSException encountered while getting delegated list for user:" + userIdentity, ex);
        }
        if (delegatedLists != null && delegatedLists.length > 0){
            isDelegatedAdmin = true;
        }
        return isDelegatedAdmin;
    }

    /**
     * Formats login@provider for audit entries, e.g. u1@Native Directory; a null user gives null.
     */
    private String returnUsernameWithProviderInfo (CSSUserIF pUser) {
        if (pUser == null) return null;
        String username = pUser.getLoginName();
        String providerType = (String)pUser.getUserInfo().get("hyperion.providerName");
        return username+"@"+providerType;
    }

    /**
     * Same format for groups; a failure to read the group info gives null, so the audit falls back
     * to the raw identity.
     */
    private String returnGroupnameWithProviderInfo (CSSGroupIF pGroup) {
        if(pGroup == null) return null;
        String groupname = pGroup.getName();
        String providerType = null;
        try {
             providerType = (String)pGroup.getGroupInfo().get("hyperion.providerName");
        } catch (CSSException ex) {
            return null;
        }
        return groupname+"@"+providerType;
    }

    /**
     * True when the identity manages a delegated list whose display name equals groupIdentity
     * ignoring case; callers pass a list name here. Errors are logged and count as false.
     */
    private boolean isDelegatedAdmin(String userIdentity, String groupIdentity) {
        boolean isDelegatedAdmin = false;
        CSSDelegatedListIF[] delegatedLists = null;

        try {
            delegatedLists = getDelegatedListForDA(userIdentity);
        } catch (CSSAuthorizationException ex) {
            CSSLogger.warn("AuthorizationException encountered while checking the user is delegated admin and list is managed by:" + userIdentity, ex);
        } catch (CSSException ex) {
            CSSLogger.warn("AuthorizationException encountered while checking the user is delegated admin and list is managed by:" + userIdentity, ex);
        }
        if (delegatedLists == null) {
            return isDelegatedAdmin;
        }
        for (int i=0; i<delegatedLists.length; i++) {
            if (groupIdentity.equalsIgnoreCase(delegatedLists[i].getName())) {
                isDelegatedAdmin = true;
                break;
            }
        }
     return isDelegatedAdmin;
    }

    /**
     * Removes user from each group in membership by rewriting the group's user list without it and
     * saving through updateNativeGroup; a communication error stops the loop, other errors are
     * logged per group.
     */
    private void updateGroupsOfUser(Map props, CSSPrincipalIF principal, NativeUser user, String[] membership) throws CSSException{
        if(membership != null && membership.length > 0) {
            for (int i = 0; i < membership.length; i++) {
                try {
                    CSSNativeGroupIF grp = getNativeGroupByIdentity(props, principal, membership[i]);
                    String[] users = grp.getUsersList(principal, false);
                    ArrayList newList = new ArrayList();

                    for (int j = 0; j < users.length; j++) {
                        if (!users[j].equals(user.getIdentity())) {
                            newList.add(users[j]);
                        }
                    }
                    grp.setUserList((String[]) newList.toArray(EMPTY_STRING_ARRAY), false);
                    updateNativeGroup(props, principal, grp);
                } catch (CSSCommunicationException commEx) {
                    throw commEx;
                } catch (Exception ex) {
                    CSSLogger.warn("Could not remove group member from user/s.", ex);
                }
            }
        }
    }

	/**
	 * Creates or updates a registered role: an entry with the same objectId in the product
	 * container is modified, otherwise a new entry marked preconfigured is added.
	 */
	public void registerNativeRole(Map parameters, CSSPrincipalIF authenticatedPrincipal, CSSNativeRoleIF role)
			throws CSSException {
		
		if (authenticatedPrincipal == null) {
			throw new CSSIllegalArgumentException(31L, 1108L, new String[] {
					"error.css.arg.principal" });
		}
		
		// Validation without the application check, since false is passed; name, product types,
		// objectId and the product container are still required.
		validateRoleForRegistration(parameters, authenticatedPrincipal, role, false);
		
		CSSDirContext rolesContext = null;
		CSSDirContext dirContext = null;
	
		Locale locale =  CSSI18nUtility.getLocale(parameters);
		SecurityAuditRecord auditRecord = new SecurityAuditRecord(locale,authenticatedPrincipal,(String)parameters.get("hyperion.login.hostinfo"));
		
		try {
			NativeRole nativeRole = (NativeRole)role;
			
			String objectId = ((String)role.getRoleInfo().get("objectId")).trim();
			String dn       = "cn="+objectId;
			
			String productTypes[] = role.getProductTypes();
			// The last product type is used here, while addNativeRole and
			// validateRoleForRegistration read the first; with a single product type they agree.
			String productTypeWithVersion = productTypes[productTypes.length-1];
			String productType    = productTypeWithVersion;
			String version        = "1.0.0";
			// Split on "-" the same way: ABC-2.0 gives ABC and 2.0, ABC alone keeps 1.0.0.
			StringTokenizer lToken = new StringTokenizer(productType,"-");
			
			if (lToken.hasMoreTokens())
				productType = (String)lToken.nextToken();
			if (lToken.hasMoreTokens())
				version = (String)lToken.nextToken();
			
			String roleRootOU = "ou="+productType;

			rolesContext = helper.getURLContext(parameters, 2, getProperty(ROLE_URL_KEY));
			CSSHelper.getHelper().setClassLoaderForCurrentThread();
			
			dirContext = (CSSDirContext) rolesContext.lookup(roleRootOU);
			
			Map searchFilterMap = new HashMap();
			// The role is looked up by cn equal to the objectId within the product container.
			searchFilterMap.put("cn", objectId);
			String roleIdFilter = constructSearchFilter(searchFilterMap, EMPTY_STRING_ARRAY);
			
			NamingEnumeration enumeration = findEntries(dirContext, roleIdFilter, getAllRoleAttributeNames());
			CSSRoleIF roles[] = createRoleInfo(dirContext, enumeration, parameters);
			
			
			// More than one match is an invalid-role error; exactly one means update, none means
			// create.
			if (roles.length > 1)
			      throw new CSSInvalidRoleException(31L, 6522L, new String[] {objectId});
			if (roles.length > 0)
	        {
				
				//setting up the productcode on the existing role
				
				NativeRole orignalRole =  (NativeRole)roles[0];
				
				ModifyLDAPEntity modeObject = new ModifyLDAPEntity(dirContext, dn);
				// The product code is rewritten on every update.
				modeObject.setAttribute("cssProductCode",productType);

				Map<String,String> localeNames        = nativeRole.getLocalizedNames();
				Map<String,String> localeDescriptions = nativeRole.getLocalizedDescriptions();
				
				//Locale Name need to pass on from the role object if it has to be modifed 
				
				if( (localeNames != null && localeNames.size() > 0) || 
					(localeDescriptions != null && localeDescriptions.size() > 0) )
				{

				
					Map<String,String> existingLocaleNames        = orignalRole.getLocalizedNames();
					Map<String,String> existingLocaleDescriptions = orignalRole.getLocalizedDescriptions();
					
					existingLocaleNames.putAll(localeNames);
					existingLocaleDescriptions.putAll(localeDescriptions);
				
					Iterator iterator = existingLocaleNames.keySet().iterator();
					String key = null;
					
					while (iterator.hasNext())
					{
				       key = (String)iterator.next();
					   String displayName = (String)existingLocaleNames.get(key);
					   modeObject.setAggragateAttribute("cssDisplayName", key+':'+displayName);
					   
					   // The locale key compared with se_DF also supplies cssDisplayNameDefault
					   // and, for descriptions, the plain description attribute.
					   if(key.equalsIgnoreCase("se_DF"))
						   modeObject.setAttribute("cssDisplayNameDefault", displayName);
				 
					}
					
					modeObject.setAggragateAction("cssDisplayName", 2);
					iterator = existingLocaleDescriptions.keySet().iterator();
					while (iterator.hasNext())
					{
				       key = (String)iterator.next();
					   String description = (String)existingLocaleDescriptions.get(key);
					   
					   modeObject.setAggragateAttribute("cssDescription", key+':'+description);
					   
					   if(key.equalsIgnoreCase("se_DF"))
						   {
						   		modeObject.setAttribute("description", description);
						   		
						   	    if(!orignalRole.getDescription().equalsIgnoreCase(description))
						   	    	auditRecord.addAuditRecordAttribute("Description",  "-".equals(description) ? "" : (String)description, 
						   	    			"-".equals(orignalRole.getDescription()) ? "" : (String)orignalRole.getDescription());
						   	    	
						   }
				 
					}
					
					modeObject.setAggragateAction("cssDescription", 2);
			
					
					//UniqueMember to pass on from the role object if its going to be modified 					
					ArrayList<String> newUniqueMember = nativeRole.getDirectRoleMembers();
					ArrayList<String> existingUniqueMember = orignalRole.getDirectRoleMembers();
					
					// An empty new member list stores the empty placeholder; otherwise the new
					// direct members replace the stored ones, skipping empty values.
					if(newUniqueMember.isEmpty())
				    {
						modeObject.setAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "");
				    }
					else
					{
						
						for (int i=0; i < newUniqueMember.size(); i++)
				        {
				          String member = (String)newUniqueMember.get(i);
				          if (!member.equals(""))
				          {
				            modeObject.setAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, member);
				            
				            // The audit shows the text between the first '=' and the first ',' of
				            // the member DN, e.g. u1 for cn=u1,ou=People,dc=x.
				            if(!existingUniqueMember.contains(member))
				            	auditRecord.addAuditRecordAttribute("Role Member", member.substring(member.indexOf("=")+1, member.indexOf(",")),null);
				          }
				        }  
						
						if(auditRecord.loadedAuditRecordAttributes())
							auditRecord.auditRole("Assign Role As Role Member",nativeRole.getProductTypes()[0],nativeRole.getName(),null);
					}
					
					// Stored members missing from the new list are audited as removed.
					for(int i=0; i < existingUniqueMember.size(); i++)
					{
						String member = (String)existingUniqueMember.get(i);
						if(!member.equals("") && !newUniqueMember.contains(member))
						{
							auditRecord.addAuditRecordAttribute("Role Member", member.substring(member.indexOf("=")+1, member.indexOf(",")),null);
						}
					}
					
					if(auditRecord.loadedAuditRecordAttributes())
						auditRecord.auditRole("Remove Role As Role Member",nativeRole.getProductTypes()[0],nativeRole.getName(),null);
			
					modeObject.setAggragateAction(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, 2);
				}
				else
				{
					String oldRoleDefaultLocaleName =  (orignalRole.getName() != null && orignalRole.getName().trim().length() > 0 ) ?
														orignalRole.getName().trim() : "";
					String newRoleDefaultLocaleName =  (nativeRole.getName() != null && nativeRole.getName().trim().length() > 0) ? 
														nativeRole.getName().trim() : "";
													
					//role renamed: refresh the default display name and the localized values
					if(! newRoleDefaultLocaleName.equals(oldRoleDefaultLocaleName) )
					{
						
						searchFilterMap = new HashMap();
						modeObject.setAttribute("cssDisplayNameDefault",nativeRole.getName().trim());
						searchFilterMap.put("##FILTER##", getDefaultLocaleRoleFilter(CSSUtils.escapeSpecialChars(nativeRole.getName())));
						
						roleIdFilter = constructSearchFilter(searchFilterMap, EMPTY_STRING_ARRAY);
						boolean hasEntry = doesExist(dirContext, roleIdFilter);
						
						if(hasEntry)
							   throw new CSSEntityAlreadyExistsException(31L, 6539L, new String[] { nativeRole.getName(),version});
						
						modeObject.setAttribute("cssDisplayName",getLocalizedRoleFilterValue(parameters,nativeRole.getName().trim()));
								
						if(nativeRole.getDescription() != null && nativeRole.getDescription().trim().length() > 0 )
						{
							modeObject.setAttribute("cssDescription"  ,getLocalizedRoleFilterValue(parameters,nativeRole.getDescription().trim()));
							modeObject.setAttribute("description"  ,nativeRole.getDescription().trim());
						}
						else
						{
							modeObject.setAttribute("cssDescription"  ,getLocalizedRoleFilterValue(parameters,"-"));
							modeObject.setAttribute("description"  ,"-");
						}
					
						auditRecord.addAuditRecordAttribute("Description", "-".equals(nativeRole.getDescription()) ? "" : (String)nativeRole.getDescription(),
			   	    			"-".equals(orignalRole.getDescription()) ? "" : (String)orignalRole.getDescription());
					}
				}
				
				String prodTypes[] = orignalRole.getProductTypes();					
				if( !(prodTypes[prodTypes.length-1] == null || prodTypes[prodTypes.length-1].equalsIgnoreCase(productTypeWithVersion))  )
		        {
					modeObject.setAggragateAttribute("cssVersion", version);
					modeObject.setAggragateAction("cssVersion", 1);
				}

				modeObject.modify();

				if(!roles[0].getName().equalsIgnoreCase(nativeRole.getName()))
					auditRecord.addAuditRecordAttribute("Role Name", (String)nativeRole.getName(), (String)roles[0].getName());

				auditRecord.auditRole("Update Role","HUB:1111",nativeRole.getName(),null);
				auditRecord.doAudit();
	        }
	        else
	        {
	        	AddLDAPEntity modeObject = new AddLDAPEntity(dirContext, dn);
	        	modeObject.addAggragateAttribute("objectClass", "cssRole");
	        	modeObject.addAggragateAttribute("objectClass", "top");
	        	modeObject.addAggragateAttribute("objectClass", "groupofuniquenames");
	        	modeObject.addAttribute("cssProductCode", productType);
	        	modeObject.addAttribute("cssVersion", version);
	        	modeObject.addAttribute("cssDisplayNameDefault",nativeRole.getName());
	        	modeObject.addAttribute("cssIsPreConfigured","TRUE");
	        	 
	        	if( (nativeRole.getDescription() != null) && (nativeRole.getDescription().length() >  0))
				{
					modeObject.addAttribute("description", nativeRole.getDescription());
				}
				
	        	//unique member
				ArrayList<String> uniqueMember = nativeRole.getDirectRoleMembers();
					
				
				if(uniqueMember == null || uniqueMember.isEmpty())
			    {
			      modeObject.addAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, "");
			    }
				else
				{
					for (int i=0; i < uniqueMember.size(); i++)
			        {
			          String member = (String)uniqueMember.get(i);
			          if (!member.equals(""))
			          {
			            modeObject.addAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, member);
			            auditRecord.addAuditRecordAttribute("Role Member", member.substring(member.indexOf("=")+1, member.indexOf(",")),null);
			          }
			        }  
					
					if(auditRecord.loadedAuditRecordAttributes())
						auditRecord.auditRole("Assign Role As Role Member",nativeRole.getProductTypes()[0],nativeRole.getName(),null);
				}
				
				//locale name
				Map<String,String> nameMap = nativeRole.getLocalizedNames();
		        
		        if (nameMap != null)
		        {
		        	Iterator iterator = nameMap.keySet().iterator();
		        	String key = null;		       
		        	
					while (iterator.hasNext())
					{
					   key = (String)iterator.next();
					   String displayName = (String)nameMap.get(key);
					   
					   modeObject.addAggragateAttribute("cssDisplayName", key+':'+displayName);					     			 
					}
		        }
		        
		        //locale descripton
		        Map<String,String> descriptionMap = nativeRole.getLocalizedDescriptions();
		        
		        if (descriptionMap != null)
		        {
		        	Iterator iterator = descriptionMap.keySet().iterator();
		        	String key = null;		        	
		        	
					while (iterator.hasNext())
					{
					   key = (String)iterator.next();
					   String description = (String)descriptionMap.get(key);
					   
					   modeObject.addAggragateAttribute("cssDescription", key+':'+description);					  
					}
		        }
		        
				modeObject.addAttribute("cn",objectId);					
				modeObject.add();
				
				auditRecord.auditRole("Create Role","HUB:1111",nativeRole.getName(),null);
				auditRecord.doAudit();
				CSSLogger.debug("Role added successfully.  id=" + objectId + " ver=" + version);
	        }
		} catch (Exception e) {
			throw new CSSException(31L, 6558L, e);
		} finally {
			closeConnection(rolesContext);
			closeConnection(dirContext);
		}	
	}

	
	public void validateRoleForRegistration(Map parameters, CSSPrincipalIF authenticatedPrincipal, CSSNativeRoleIF role,
		      boolean isValidationAlso)
		      throws CSSException
	{
			CSSDirContext dirContext = null;
				
			try {
				if (role == null) {
					throw new CSSIllegalArgumentException(31L, 1108L, new String[] {
							"error.css.arg.role" });
				}
				
				if ( (role.getName() == null) || (role.getName().length() < 1)) {
					throw new CSSException(31L, 1108L, new String[] {
					          "error.css.arg.roleName" });
				}
				
				String productTypes[] = role.getProductTypes();
				if ((productTypes == null) || (productTypes.length < 1)) throw new 
				CSSIllegalArgumentException(31L, 1108L, new String[] { 
						"error.css.arg.productType" });
				
				if(isValidationAlso)
				{
					parameters.put("DO_NOT_FILTER_HUB_APP","");
					CSSApplicationInstance apps[] = ((NativeProvider)this).getApplicationsForPrincipal(parameters, authenticatedPrincipal, "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
					if ((apps == null) || (apps.length == 0)) 
						throw new CSSAuthorizationException(31L, 1155L, new String[] { 
								authenticatedPrincipal.getName(), "error.css.arg.operation.createRole" });
					
					boolean isAuthorized = false;
					for (int i = 0; i < apps.length; i++)
					{
						for (int k=0; k < productTypes.length; k++)
						{
							if (!((CSSApplicationInstance)apps[i]).getProductType().equals(productTypes[k])) continue; 
							isAuthorized = true; 
							break;
						}
						if (isAuthorized)
							break;
					}
					
					if(!isAuthorized)
						throw new CSSAuthorizationException(31L, 6567L, new String[]{authenticatedPrincipal.getName(), role.getProductTypes()[0]});
				}
				
				CSSRoleIF inputRoleIF = null;
				Map roleInfo = role.getRoleInfo();
				
				if (!roleInfo.containsKey("objectId")) {
					throw new CSSException(31L, 6559L);
				}
				
				String objectId = (String)roleInfo.get("objectId");		
			  
				dirContext = helper.getURLContext(parameters, 2, getProperty(ROLE_URL_KEY));
			    
				String productType = role.getProductTypes()[0];
				String version = "1.0.0";
				StringTokenizer lToken = new StringTokenizer(productType,"-");
			
				if (lToken.hasMoreTokens())
					productType = (String)lToken.nextToken();
				if (lToken.hasMoreTokens()) {
					version = (String)lToken.nextToken();
				}
		
				String searchFilter = "(& (ou="+productType+") )";		
				String[] attributeNames = { "ou" };
				
				NamingEnumeration enumeration = findEntriesOneLevel(dirContext, searchFilter, attributeNames);
			
				boolean hasEntry = false;
				String roleRootOU = "ou="+productType;
							
				if(enumeration != null){
			    	while (enumeration.hasMoreElements()){
			    		 CSSSearchResult result = (CSSSearchResult)enumeration.nextElement();
					     if(result.getName().equals(roleRootOU))
					     {
					    	 hasEntry = true;
						     break;
					      }
					}
				}
								
				if(!hasEntry){
					throw new CSSInvalidRoleException(31L, 6522L, new String[]{role.getName() ,version});
				}
	    
			} finally {
				closeConnection(dirContext);
			}
	}

    // add Delegated List
    @Override
    public void addDelegatedList(Map authenticationParameters, CSSPrincipalIF principal, CSSDelegatedListIF delegatedList)
            throws CSSEntityAlreadyExistsException, CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException {
        long TT = 0;
        String RV = "addDelegatedList() success";
        try {
            TT = CSSLogger.entryMethod(new Object[]{authenticationParameters, principal, delegatedList});
            Locale locale = CSSI18nUtility.getLocale(authenticationParameters);
            SecurityAuditRecord auditRecord = new SecurityAuditRecord(locale,
                    principal, (String) authenticationParameters.get("hyperion.login.hostinfo"));
            CSSDirContext dirContext = null;
            CSSDirContext dirContext2 = null;
            CSSDirContext dirContext3 = null;
            try {
                //check is delegated mode is turned on for this application.
                if (!(authenticationParameters.containsKey("IE Delegated Mode"))
                        && !CSSAPIImpl.isDelegatedModeON()) {
                    throw new CSSOperationNotSupportedException(31L, 6560L);
                }

                if (principal == null) {
                    throw new CSSIllegalArgumentException(31L,
                            1108L, new String[]{"error.css.arg.principal"});
                }
                CSSUserIF cssuser = getCSSAPIF().getUserByIdentity(authenticationParameters, principal,
                        principal.getIdentity());
                // check principal is an admin
                if (!isAdministrator(authenticationParameters, principal, cssuser)) {
                    if (!(isDelegatedAdmin(cssuser.getIdentity()))) {
                        throw new CSSAuthorizationException(31L, 1080L);
                    }
                }
                dirContext = helper.getURLContext(authenticationParameters,
                        2, "ou=DelegatedLists");

                dirContext2 = helper.getURLContext(authenticationParameters,
                        2, "ou=People,ou=External");

                dirContext3 = helper.getURLContext(authenticationParameters,
                        2, "ou=Groups,ou=External");
                AddLDAPEntity addLDAPEntity = null;
                String dn = null;
                // check if list exists
                String name = delegatedList.getName();
                if (name == null || name.length() < 1){
                    throw new CSSException(31L,
                            1108L, new String[]{"error.css.arg.delListName"});
                }
                HashMap map = new HashMap();
                map.put("cssDisplayName", CSSUtils.escapeSpecialChars(LDAPHelper.checkForRestrictedCharsInFilter(name,
                        PROVIDER_VENDOR)));
                if (doesExist(dirContext, constructSearchFilter(map,
                        new String[]{}))) {
                    throw new CSSEntityAlreadyExistsException(31L,
                            6561L, new String[]{name});
                }
                // construct DN
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("cn=").append(((CSSDelegatedListImpl) delegatedList).getId());
                dn = stringBuffer.toString();

                addLDAPEntity = new
                        AddLDAPEntity(dirContext, dn);
                addLDAPEntity.addAttribute("cn", ((CSSDelegatedListImpl) delegatedList).getId());
                addLDAPEntity.addAttribute("cssDisplayName", name);
                String tempDesc = delegatedList.getDescription();
                if (tempDesc != null && tempDesc.length() > 0) {
                    addLDAPEntity.addAttribute("cssDescription", tempDesc);
                }
                addLDAPEntity.addAggragateAttribute("objectClass", "cssDelegatedList");
                addLDAPEntity.addAggragateAttribute("objectClass", "top");
                Set externalEntities = new HashSet();
                if (delegatedList.getManagedBy() != null) {
                    externalEntities.addAll(delegatedList.getManagedBy());
                }
                if (delegatedList.getUserMembers() != null) {
                    externalEntities.addAll(delegatedList.getUserMembers());
                }

                addLDAPEntity.addAggragateAttribute("cssManagedBy", principal.getIdentity());
                auditRecord.addAuditRecordAttribute(
                        "Delegated List Manager - User",
                        principal.getName() + "@"
                                + principal.getPrincipalInfo().get("hyperion.providerName"),
                        null);
                Set mgrs = delegatedList.getManagedBy();
                if (mgrs != null) {
                    Iterator mgrIt = mgrs.iterator();
                    String mgr = null;
                    while (mgrIt.hasNext()) {
                        mgr = (String) mgrIt.next();
                        addLDAPEntity.addAggragateAttribute("cssManagedBy", mgr);
                        if (externalEntities.contains(mgr) && !mgr.startsWith("native")) {
                            // lets check if we have this external link
                            if (findExternalLinkByIdentity(dirContext2, mgr) == null) {
                                // we need to create this user
                                createExternalUser(authenticationParameters, mgr);
                            }
                            externalEntities.remove(mgr);
                        }
                        if (mgr.equalsIgnoreCase(principal.getIdentity())) {
                            // already added entry above before starting loop
                            continue;
                        }
                        String displayName = getNameFromIdentity
                                (authenticationParameters, principal, mgr);
                        auditRecord.addAuditRecordAttribute(
                                "Delegated List Manager - User", displayName == null ? mgr :
                                displayName, null);
                    }
                    if (auditRecord.loadedAuditRecordAttributes()) {
                        auditRecord.auditDelegatedList("Assign User As Delegated Manager",
                                delegatedList.getName(), null);
                    }
                }
                addLDAPEntity.addAggragateAttribute("cssUserMember", principal.getIdentity());
                auditRecord.addAuditRecordAttribute("Delegated List Member - User",
                        principal.getName() + "@"
                                + principal.getPrincipalInfo().get("hyperion.providerName"),
                        null);
                Set users = delegatedList.getUserMembers();
                if (users != null) {
                    Iterator userIt = users.iterator();
                    String user = null;
                    while (userIt.hasNext()) {
                        user = (String) userIt.next();
                        addLDAPEntity.addAggragateAttribute("cssUserMember", user);
                        if (externalEntities.contains(user) && !user.startsWith("native")) {
                            // lets check if we have this external link
                            if (findExternalLinkByIdentity(dirContext2, user) == null) {
                                // we need to create this user
                                createExternalUser(authenticationParameters, user);
                            }
                            externalEntities.remove(user);
                        }
                        String displayName = getNameFromIdentity
                                (authenticationParameters, principal, user);
                        auditRecord.addAuditRecordAttribute(
                                "Delegated List Member - User", displayName == null ? user :
                                displayName, null);
                    }
                    if (auditRecord.loadedAuditRecordAttributes()) {
                        auditRecord.auditDelegatedList("Assign User As Delegated Member", delegatedList.getName(), null);
                    }
                }

                Set groups = delegatedList.getGroupMembers();
                if (groups != null) {
                    Iterator groupIt = groups.iterator();
                    String group = null;
                    while (groupIt.hasNext()) {
                        group = (String) groupIt.next();
                        addLDAPEntity.addAggragateAttribute("cssGroupMember", group);
                        if (!group.startsWith("native") && findExternalLinkByIdentity
                                (dirContext3, group) == null) {
                            createExternalGroup(authenticationParameters, group);
                        }
                        String displayName = getNameFromIdentity
                                (authenticationParameters, principal, group);
                        auditRecord.addAuditRecordAttribute(
                                "Delegated List Member - Group", displayName == null ? group :
                                displayName, null);
                    }
                    if (auditRecord.loadedAuditRecordAttributes()) {
                        auditRecord.auditDelegatedList("Assign Group As Delegated Member",
                                delegatedList.getName(), null);
                    }
                }

                addLDAPEntity.add();
                if (tempDesc != null && tempDesc.length() > 0 && !tempDesc.equals("_")) {
                    auditRecord.addAuditRecordAttribute("Description", tempDesc, null);
                }
                auditRecord.auditDelegatedList("Create Delegated List",
                        delegatedList.getName(), null);
                auditRecord.doAudit();
            } catch (CSSAuthorizationException e) {
                throw e;
            } catch (CSSCommunicationException e) {
                throw e;
            } catch (CSSEntityAlreadyExistsException e) {
                throw e;
            } catch (CSSOperationNotSupportedException e) {
                throw e;
            } catch (Exception e) {
                throw new CSSException(31L, 6562L,
                        e);
            } finally {
                closeConnection(dirContext);
                closeConnection(dirContext3);
                closeConnection(dirContext2);
            }
        } catch (CSSException x) {
            RV = "addDelegatedList() failed";
            throw x;
        } finally {
            CSSLogger.exitMethod(RV, TT);
        }
    }

    // delete Delegated List
    @Override
    public void deleteDelegatedList(Map authenticationParameters, CSSPrincipalIF principal, String name)
            throws CSSInvalidDelegatedListException, CSSAuthorizationException,
            CSSNoProviderException, CSSCommunicationException, CSSException {
        long TT = 0;
        String RV = "deleteDelegatedList() success";
        try {
            TT = CSSLogger.entryMethod(new Object[]{authenticationParameters, principal, name});
            if (!authenticationParameters.containsKey("IE Delegated Mode")
                    && !CSSAPIImpl.isDelegatedModeON()) {
                throw new CSSOperationNotSupportedException(
                        31L,
                        1108L, new String[]{"error.css.arg.delListName"});
            }
            Locale locale = CSSI18nUtility.getLocale(authenticationParameters);
            SecurityAuditRecord auditRecord = new SecurityAuditRecord(locale,
                    principal, (String) authenticationParameters.get("hyperion.login.hostinfo"));
            CSSDirContext dirContext = null;
            if (principal == null) {
                throw new CSSIllegalArgumentException
                        (31L, 1108L,
                                new String[]{"error.css.arg.principal"});
            }

            CSSUserIF cssuser = CSSSystem.getCSSSystem().getCSSAPI().getUserByIdentity(authenticationParameters,
                    principal, principal.getIdentity());
            // check principal is an admin
            if (!isAdministrator(authenticationParameters, principal, cssuser)) {
                if ((!isDelegatedAdmin(cssuser.getIdentity(), name))){
                    throw new CSSAuthorizationException
                            (31L, 1080L);
                }
            }
            try {
                dirContext = helper.getURLContext(authenticationParameters,
                        1, "ou=DelegatedLists");
                CSSDelegatedListIF[] listsToDel = getDelegatedList(authenticationParameters,
                        principal, name);
                if (listsToDel.length == 0) {
                    throw new CSSInvalidDelegatedListException(31L,
                            6501L);
                }
                for (int t = 0, tSize = listsToDel.length; t < tSize; t++) {
                    auditDeleteDelegatedListAttrs(listsToDel[t], auditRecord,
                            authenticationParameters, principal);
                    String id = ((CSSDelegatedListImpl) listsToDel[t]).getId();
                    DeleteLDAPEntity deleteLDAPEntity =
                            new DeleteLDAPEntity(dirContext, "cn=" + id);
                    deleteLDAPEntity.delete();
                    auditRecord.auditDelegatedList("Delete Delegated List", listsToDel[t].getName(), null);
                    auditRecord.doAudit();
                }
            } catch (CSSAuthorizationException e) {
                throw e;
            } catch (CSSCommunicationException e) {
                throw e;
            } catch (CSSEntityAlreadyExistsException e) {
                throw e;
            } catch (CSSInvalidDelegatedListException e) {
                throw e;
            } catch (CSSOperationNotSupportedException e) {
                throw e;
            } catch (Exception e) {
                throw new CSSException(31L,
                        6564L, e);
            } finally {
                closeConnection(dirContext);
            }
        } catch (CSSException x) {
            RV = "deleteDelegatedList() failed";
            throw x;
        } finally {
            CSSLogger.exitMethod(RV, TT);
        }
    }

    private void auditDeleteDelegatedListAttrs(CSSDelegatedListIF listToDel, SecurityAuditRecord auditRecord,
                                               Map authenticationParameters, CSSPrincipalIF principal) {
        String listName = listToDel.getName();
        auditRemovedMbrs(getRemovedMembersOfList(authenticationParameters, principal,
                listToDel.getUserMembers()), auditRecord, "Delegated List Member - User",
                "Remove User As Delegated Member", listName);
        auditRemovedMbrs(getRemovedMembersOfList(authenticationParameters, principal,
                listToDel.getGroupMembers()), auditRecord, "Delegated List Member - Group",
                "Remove Group As Delegated Member", listName);
        auditRemovedMbrs(getRemovedMembersOfList(authenticationParameters, principal,
                listToDel.getManagedBy()), auditRecord, "Delegated List Manager - User",
                "Remove User As Delegated Manager", listName);
    }

    private void auditRemovedMbrs(Set removedMembers, SecurityAuditRecord auditRecord, String category,
                                  String action, String name) {
        for (Iterator i = removedMembers.iterator(); i.hasNext();){
            auditRecord.addAuditRecordAttribute(category, null, (String) i.next());
        }
        if (auditRecord.loadedAuditRecordAttributes()) {
            auditRecord.auditDelegatedList(action, name, null);
        }
    }

    private Set getRemovedMembersOfList(Map authenticationParameters, CSSPrincipalIF principal,
                                        Set members) {
        Set rv = new HashSet();
        if (members == null) {
            return rv;
        }
        Iterator it = members.iterator();
        while (it.hasNext()) {
            String iter = (String) it.next();
            String displayName = getNameFromIdentity(authenticationParameters, principal, iter);
            rv.add(displayName == null ? iter : displayName);
        }
        return rv;
    }

    //  get Delegated Lists matching name criteria
    @Override
    public CSSDelegatedListIF[] getDelegatedList(Map authenticationParameters, CSSPrincipalIF principal, String name)
            throws CSSAuthorizationException, CSSException {
        long TT = 0;
        String RV = "getDelegatedList() success";
        try {
            TT = CSSLogger.entryMethod(new Object[]{authenticationParameters, principal, name});
            //check is delegated mode is turned on for this application.
            if (!(authenticationParameters.containsKey("IE Delegated Mode")) && !CSSAPIImpl.isDelegatedModeON()) {
                throw new CSSOperationNotSupportedException(
                        31L,
                        1108L, new String[]{"error.css.arg.delListName"});
            }

            if (principal == null) {
                throw new CSSIllegalArgumentException(31L,
                        1108L, new String[]{"error.css.arg.principal"});
            }

            CSSUserIF cssuser = CSSSystem.getCSSSystem().getCSSAPI().getUserByIdentity(authenticationParameters,
                    principal, principal.getIdentity());

            //first lets get the DAs
            CSSDelegatedListIF[] ll = getDelegatedListForDA(cssuser.getIdentity());
            ArrayList daNames = new ArrayList();
            ArrayList daLists = new ArrayList();
            ArrayList rvList = new ArrayList();

            for (int i = 0; i < ll.length; i++) {
                daNames.add(i, ll[i].getName());
            }

            HashMap map = new HashMap();
            SearchControls controls = new SearchControls();
            NamingEnumeration entries = null;
            CSSDirContext dirContext = null;
            try {
                // get all delegated lists under Delegated Lists node
                dirContext = helper.getURLContext(authenticationParameters,
                        1, "ou=DelegatedLists");
                // get all delegated lists with the matching display name
                entries = dirContext.search("",
                        LDAPHelper.checkForRestrictedCharsInFilter("cssDisplayName=" + name, PROVIDER_VENDOR), controls);
                daLists = resolveDelegatedAttributes(entries);

            } catch (CSSAuthorizationException e) {
                throw e;
            } catch (CSSOperationNotSupportedException e) {
                throw e;
            } catch (Exception e) {
                throw new CSSException(31L, 6565L, e);
            } finally {
                closeConnection(dirContext);
            }

            // is the current user a super admin? then set the rvList to this daList
            if (isAdministrator(map, cssuser.getPrincipal(), cssuser)) {
                rvList = daLists;
            }
            else {
                // lets go thru daLists, and check if the delegated name is part of ones on daNames
                for (int i = 0; i < daLists.size(); i++) {
                    if (daNames.contains(((CSSDelegatedListIF) daLists.get(i)).getName())) {
                        rvList.add(daLists.get(i));
                    }
                }
            }

            return (CSSDelegatedListIF[]) rvList.toArray(new CSSDelegatedListIF[rvList.size()]);
        } // end of try
        catch (CSSException x) {
            RV = "getDelegatedList() failed";
            throw x;
        } finally {
            CSSLogger.exitMethod(RV, TT);
        }
    }

    //  get Delegated Lists managed by the user, or else the ones the user is a member of
    public CSSDelegatedListIF[] getDelegatedListForUser(CSSUserIF cssuser)
            throws CSSAuthorizationException, CSSException {

        SearchControls controls = new SearchControls();
        NamingEnumeration entries = null;
        ArrayList list = new ArrayList();
        CSSDirContext cssdircontext = null;
        CSSDelegatedListIF[] daLists;
        try {
            daLists = getDelegatedListForDA(cssuser.getIdentity());
            if (daLists.length == 0){
                cssdircontext = helper.getURLContext(new HashMap(),
                        1, "ou=DelegatedLists");
                entries = cssdircontext.search("", "cssUserMember=" +
                        LDAPHelper.checkForRestrictedCharsInFilter(cssuser.getIdentity(), PROVIDER_VENDOR), controls);
                list = resolveDelegatedAttributes(entries);
            } else {
                for (int i = 0; i < daLists.length; i++) {
                    list.add((CSSDelegatedListImpl)daLists[i]);
                }
            }
        } catch (CSSAuthorizationException e) {
            throw e;
        } catch (Exception e) {
            throw new CSSException(31L,
                    6565L, e);
        }
        finally {
            closeConnection(cssdircontext);
        }
        CSSDelegatedListIF[] rv = (CSSDelegatedListIF[]) list.
                toArray(new CSSDelegatedListIF[list.size()]);
        return rv;
    }

    public CSSDelegatedListIF[] getDelegatedListForReport(String principal)
            throws CSSAuthorizationException, CSSException {
        SearchControls controls = new SearchControls();
        NamingEnumeration entries = null;
        ArrayList list = new ArrayList();
        HashMap map = new HashMap();
        CSSDirContext cssdircontext = null;
        CSSUserIF[] cssuser = CSSSystem.getCSSSystem().getCSSAPI().
                getUsers(map, getAdminPrincipal(), principal);
        try {
            cssdircontext = helper.getURLContext(map,
                    1, "ou=DelegatedLists");
            entries = cssdircontext.search("", "cssManagedBy=" +
                    LDAPHelper.checkForRestrictedCharsInFilter(cssuser[0].getIdentity(), PROVIDER_VENDOR), controls);
            list = resolveDelegatedAttributes(entries);
        } catch (CSSAuthorizationException e) {
            throw e;
        } catch (Exception e) {
            throw new CSSException(31L,
                    6565L, e);
        }
        finally {
            closeConnection(cssdircontext);
        }
        CSSDelegatedListIF[] rv = (CSSDelegatedListIF[]) list.
                toArray(new CSSDelegatedListIF[0]);
        return rv;
    }

    public CSSDelegatedListIF[] getDelegatedListForDA(String principal)
            throws CSSAuthorizationException, CSSException {
        SearchControls controls = new SearchControls();
        NamingEnumeration entries = null;
        ArrayList list = new ArrayList();
        HashMap map = new HashMap();
        CSSDirContext cssdircontext = null;
        try {
            cssdircontext = helper.getURLContext(map,
                    1, "ou=DelegatedLists");
            entries = cssdircontext.search("", "cssManagedBy=" +
                    LDAPHelper.checkForRestrictedCharsInFilter(principal, PROVIDER_VENDOR), controls);
            list = resolveDelegatedAttributes(entries);
        } catch (CSSAuthorizationException e) {
            throw e;
        } catch (Exception e) {
            throw new CSSException(31L,
                    6565L, e);
        }
        finally {
            closeConnection(cssdircontext);
        }
        CSSDelegatedListIF[] rv = (CSSDelegatedListIF[]) list.
                toArray(new CSSDelegatedListIF[0]);
        return rv;
    }

    public CSSDelegatedListIF[] getDelegatedListForUserMember(String principalName)
            throws CSSAuthorizationException, CSSException {
        SearchControls controls = new SearchControls();
        NamingEnumeration entries = null;
        ArrayList list = new ArrayList();
        HashMap map = new HashMap();
        CSSDirContext cssdircontext = null;
        try {
            cssdircontext = helper.getURLContext(map,
                    1, "ou=DelegatedLists");

            entries = cssdircontext.search("", "cssUserMember=" +
                    LDAPHelper.checkForRestrictedCharsInFilter(principalName, PROVIDER_VENDOR), controls);
            list = resolveDelegatedAttributes(entries);
        } catch (CSSAuthorizationException e) {
            throw e;
        } catch (Exception e) {
            throw new CSSException(31L, 6565L, e);
        }
        finally {
            closeConnection(cssdircontext);
        }
        CSSDelegatedListIF[] rv = (CSSDelegatedListIF[]) list.
                toArray(new CSSDelegatedListIF[0]);
        return rv;
    }

	
	
	
	public CSSDelegatedListIF[] getDelegatedListForGroupMember(String groupMemIdentity)
	throws CSSAuthorizationException, CSSException {
		CSSDirContext dlc = null;
		SearchControls searchControls = new SearchControls();
		NamingEnumeration ne = null;
		ArrayList dlList = new ArrayList();
		Map config = new HashMap();
	
		try {
			dlc = helper.getURLContext(config, 1, "ou=DelegatedLists");
			
			//escape restricted ldap characters before filtering
	        String searchFilterStr = "cssGroupMember="+
	                                  LDAPHelper.checkForRestrictedCharsInFilter(groupMemIdentity,
	                                                                             PROVIDER_VENDOR);
			ne = dlc.search("",searchFilterStr,searchControls);
			dlList = resolveDelegatedAttributes(ne);
		} catch (CSSAuthorizationException authEx) {
			throw authEx;
		} catch (Exception ex) {
			throw new CSSException(31L,
					               6565L,
					               ex);
		} finally {
			closeConnection(dlc);
		}
		return (CSSDelegatedListIF[])dlList.toArray(new CSSDelegatedListIF[0]);
	}

	private ArrayList resolveDelegatedAttributes(NamingEnumeration ne) throws NamingException {
		ArrayList delList = new ArrayList();
		String displayName = null;
		String description = null;		
		Set userMembers = null;
		Set groupMembers = null;
		Set managedBy = null;
		String id = null;
		CSSDelegatedListIF delList2Add = null;
	    Set delSet = null;
		CSSAttribute entry = null;
		CSSDelegatedListComparator dlcomp = new CSSDelegatedListComparator();
	    delSet = new TreeSet(dlcomp);
      
	    int idx = 0; 
		while(ne.hasMoreElements()) {
          CSSSearchResult sr = (CSSSearchResult)ne.nextElement();
          CSSAttributes attributes = sr.getAttributes();
          entry = attributes.get("cssDisplayName");
          displayName = (String)entry.get();
          entry = attributes.get("cssDescription");
          description = (String)entry.get();
          entry = attributes.get("cn");
          id = (String)entry.get();
          userMembers = new HashSet();
          groupMembers = new HashSet();
          managedBy = new HashSet();          
          delList2Add = null;
          entry = attributes.get("cssUserMember");
          for(idx=0;idx<entry.size();idx++) {
        	  userMembers.add(entry.get(idx));
          }
          entry = attributes.get("cssGroupMember");
          for(idx=0;idx<entry.size();idx++) {
        	  groupMembers.add(entry.get(idx));
          }
		  
          entry = attributes.get("cssManagedBy");
		  for(idx=0;idx<entry.size();idx++) {
        	  managedBy.add(entry.get(idx));
          }
          delList2Add = new CSSDelegatedListImpl(displayName,
		         		                         description,
		         		                         userMembers,
		         		                         groupMembers,
											     managedBy,
		         		                         id);
          delSet.add(delList2Add);
		}	
		delList.addAll(delSet);
		return delList;
	}

	/**
	 * This method updates an existing delegated list in the native provider
	 * based on attributes set in <code>CSSDelegatedListIF</code> object
	 * 
	 * @param invocationContext
	 * 							HashMap containing invocation context.
	 * @param principal
	 * 				   	   		Principal making the call
	 * @param delegatedListToUpdate 
	 * 				   	   		name of the delegated list to update
	 * @param newDelegatedListInfo 
	 * 				   	   		new <code>CSSDelegatedListIF</code> containing 
	 * 							updated values.
	 * @exception CSSInvalidDelegatedListException
	 *                          CSSInvalidDelegatedListException thrown by
	 *                          provider
	 * @exception CSSEntityAlreadyExistsException
	 *                          CSSEntityAlreadyExistsException thrown by
	 *                          provider
	 * @exception CSSAuthorizationException
	 *                          CSSAuthorizationException thrown by provider
	 * @exception CSSNoProviderException
	 *                          CSSNoProviderException thrown by provider
	 * @exception CSSCommunicationException
	 *                          CSSCommunicationException thrown by provider
	 * @exception CSSException
	 *                          CSSException thrown by provider
	 * @see        com.brinera.css.common.CSSDelegatedListIF
	 */
	@Override
	public void updateDelegatedList(Map invocationContext, CSSPrincipalIF principal, String delegatedListToUpdate, CSSDelegatedListIF newDelegatedListInfo)
		throws CSSInvalidDelegatedListException,
			CSSEntityAlreadyExistsException,
			CSSAuthorizationException,
			CSSNoProviderException,
			CSSCommunicationException,
			CSSException {
		long startTimeVal = 0;
		String invocationStatus = "updateDelegatedList() success";
		try {
			startTimeVal =
				CSSLogger.entryMethod(
					new Object[] { invocationContext, principal, newDelegatedListInfo });
			
		    Locale locale = CSSI18nUtility.getLocale(invocationContext);
		    SecurityAuditRecord auditRecord = new SecurityAuditRecord(locale,principal,(String)invocationContext.get("hyperion.login.hostinfo"));
			CSSDirContext delegatedListContext = null;
			CSSDirContext peopleContext = null;
			CSSDirContext groupContext = null;
	
			try {
			    if(!(invocationContext.containsKey("IE Delegated Mode") || CSSAPIImpl.isDelegatedModeON()))
	                throw new CSSOperationNotSupportedException(
	                		                        31L,
	                                                1108L,
	                                                new String[] {"error.css.arg.delListName"});			    
			    if(principal==null)
	                throw new CSSIllegalArgumentException(
	                		                        31L,
	                                                1108L,
	                                                new String[] {"error.css.arg.principal"});
	            
	            CSSUserIF loggedInUser = getCSSAPIF().getUserByIdentity(invocationContext,principal,principal.getIdentity());
	            
				if(!isAdministrator(invocationContext, principal, loggedInUser) && 
	             	 	!isDelegatedAdmin(loggedInUser.getIdentity(),delegatedListToUpdate))
	          	 		throw new CSSAuthorizationException(31L,1080L);
			    
				delegatedListContext =
					helper.getURLContext(
						invocationContext,
						2,
						"ou=DelegatedLists");
				
				peopleContext =
					helper.getURLContext(
						invocationContext,
						2,
						"ou=People,ou=External");
					
				groupContext =
					helper.getURLContext(
						invocationContext,
						2,
						"ou=Groups,ou=External");
				
				CSSDelegatedListIF[] existingDelegatedList = getDelegatedList(invocationContext,principal,delegatedListToUpdate);
				if(existingDelegatedList==null || existingDelegatedList.length==0) {
					throw new CSSException(31L,6565L,new String[] {delegatedListToUpdate});
				}
				
				String entityDN = "cn=" + ((CSSDelegatedListImpl)existingDelegatedList[0]).getId();

				ModifyLDAPEntity modDelegatedListEntity = new ModifyLDAPEntity(delegatedListContext,entityDN);
				
				if (!delegatedListToUpdate.equalsIgnoreCase(newDelegatedListInfo.getName())) {					
					Map checkNameHash = new HashMap();
					
					//escape restricted ldap characters before filtering
		            checkNameHash.put("cssDisplayName",
                                       CSSUtils.escapeSpecialChars(
                                               LDAPHelper.checkForRestrictedCharsInFilter(newDelegatedListInfo.getName(),
                                                                                          PROVIDER_VENDOR)));
					//delegated list name has to be unique
					if (doesExist(delegatedListContext, constructSearchFilter(checkNameHash,EMPTY_STRING_ARRAY))) {
						throw new CSSEntityAlreadyExistsException(31L,6561L,new String[] {newDelegatedListInfo.getName()});
					}
					modDelegatedListEntity.setAttribute("cssDisplayName",newDelegatedListInfo.getName());
				}
				
				if (!existingDelegatedList[0].getDescription().equalsIgnoreCase(newDelegatedListInfo.getDescription())) {
					modDelegatedListEntity.setAttribute("cssDescription",newDelegatedListInfo.getDescription());
				}
				
				CSSAttribute cssAttribute = null;
				CSSAttributes removeUserAttribs = null;
				CSSAttributes addUserAttribs = null;
				
				ArrayList removeGrpMbrDNs = new ArrayList();
				
				//remove/add managers and log the changes
				Set newManagerIdentities = newDelegatedListInfo.getManagedBy();
				Set oldManagerIdentities = existingDelegatedList[0].getManagedBy();
				
				if (!newManagerIdentities.isEmpty()) {
					Iterator newManagerIdentityIter = newManagerIdentities.iterator();
					while(newManagerIdentityIter.hasNext()) {
						String newmanagerIdentity = (String)newManagerIdentityIter.next();
						modDelegatedListEntity.setAggragateAttribute("cssManagedBy",newmanagerIdentity);
						
						if (!newmanagerIdentity.startsWith("native") && findExternalLinkByIdentity(peopleContext,newmanagerIdentity) == null)
							createExternalUser(invocationContext, newmanagerIdentity);

						if (!oldManagerIdentities.contains(newmanagerIdentity)) {
							String csSPrincipalName = getNameFromIdentity(invocationContext,principal, newmanagerIdentity);
							if (csSPrincipalName == null)
								csSPrincipalName = newmanagerIdentity;
						    auditRecord.addAuditRecordAttribute("Delegated List Manager - User",csSPrincipalName,null); 
						}
		
						modDelegatedListEntity.setAggragateAction("cssManagedBy",2);
					}
					if (auditRecord.loadedAuditRecordAttributes())
						auditRecord.auditDelegatedList("Assign User As Delegated Manager",newDelegatedListInfo.getName(),null);
				}
				
				if (newManagerIdentities.size() < oldManagerIdentities.size()) {
					removeGrpMbrDNs.addAll(oldManagerIdentities);
					
					try {
						removeAttributeEntries(delegatedListContext, "cssManagedBy",entityDN,removeGrpMbrDNs,false);
					} catch (Exception ex) {
						throw new CSSException(31L,6532L,new String[] { "cssManagedBy" },ex);
					}
				}
				
				oldManagerIdentities.removeAll(newManagerIdentities);

				Set auditRemoveMgrs = getRemovedMembersOfList(invocationContext, principal, oldManagerIdentities);
				auditRemovedMbrs(auditRemoveMgrs, auditRecord, "Delegated List Manager - User", "Remove User As Delegated Manager", newDelegatedListInfo.getName());
				
				Set newUserIdentities = newDelegatedListInfo.getUserMembers();

				// managers that were removed from the list are dropped
				// from the new user identities as well
				newUserIdentities.removeAll(oldManagerIdentities);
				
				Set oldUserIdentities = existingDelegatedList[0].getUserMembers();
				if (!newUserIdentities.isEmpty()) {
					Iterator newUserIdentityIter = newUserIdentities.iterator();
					while(newUserIdentityIter.hasNext()) {
						String newUserIdentity = (String)newUserIdentityIter.next();
						modDelegatedListEntity.setAggragateAttribute("cssUserMember",newUserIdentity);
						
						if (!newUserIdentity.startsWith("native") && findExternalLinkByIdentity(peopleContext,newUserIdentity) == null)
							createExternalUser(invocationContext, newUserIdentity);
						
						if (!oldUserIdentities.contains(newUserIdentity)) {
							String csSPrincipalName = getNameFromIdentity(invocationContext,principal, newUserIdentity);
							if (csSPrincipalName == null)
								csSPrincipalName = newUserIdentity;
						    auditRecord.addAuditRecordAttribute("Delegated List Member - User",csSPrincipalName,null);
						}
						
					}
					modDelegatedListEntity.setAggragateAction("cssUserMember",2);
					if (auditRecord.loadedAuditRecordAttributes())
						auditRecord.auditDelegatedList("Assign User As Delegated Member",newDelegatedListInfo.getName(),null);
				}

				if (newUserIdentities.size() < oldUserIdentities.size()) {
					removeGrpMbrDNs.addAll(oldUserIdentities);
					try {
						removeAttributeEntries(delegatedListContext, "cssUserMember",entityDN,removeGrpMbrDNs,false);
					} catch (Exception ex) {
						throw new CSSException(31L,6532L,new String[] { "cssUserMember" },ex);
					}
				}
				
				oldUserIdentities.removeAll(newUserIdentities);

				Set auditRemoveMbrs = getRemovedMembersOfList(invocationContext, principal, oldUserIdentities);
				auditRemovedMbrs(auditRemoveMbrs, auditRecord, "Delegated List Member - User", "Remove User As Delegated Member", newDelegatedListInfo.getName());

				Set newGroupIdentities = newDelegatedListInfo.getGroupMembers();
				Set oldGroupIdentities = existingDelegatedList[0].getGroupMembers();
				if (!newGroupIdentities.isEmpty()) {
					Iterator newGroupIdentityIter = newGroupIdentities.iterator();
					while(newGroupIdentityIter.hasNext()) {
						String newgrouphIdentity = (String)newGroupIdentityIter.next();
						modDelegatedListEntity.setAggragateAttribute("cssGroupMember",newgrouphIdentity);
						if (!newgrouphIdentity.startsWith("native") && findExternalLinkByIdentity(groupContext,newgrouphIdentity) == null)
							createExternalGroup(invocationContext, newgrouphIdentity);
						
						if (!oldGroupIdentities.contains(newgrouphIdentity)) {
							String csSPrincipalName = getNameFromIdentity(invocationContext,principal, newgrouphIdentity);
							if (csSPrincipalName == null)
								csSPrincipalName = newgrouphIdentity;
						    auditRecord.addAuditRecordAttribute("Delegated List Member - Group",csSPrincipalName,null);
						}
						
					}
					modDelegatedListEntity.setAggragateAction("cssGroupMember",2);
					if (auditRecord.loadedAuditRecordAttributes())
						auditRecord.auditDelegatedList("Assign Group As Delegated Member",newDelegatedListInfo.getName(),null);
				}

				if (newGroupIdentities.size() < oldGroupIdentities.size()) {
					removeGrpMbrDNs.addAll(oldGroupIdentities);
					try {
						removeAttributeEntries(delegatedListContext, "cssGroupMember",entityDN,removeGrpMbrDNs,false);
					} catch (Exception ex) {
						throw new CSSException(31L,6532L,new String[] { "cssGroupMember" },ex);
					}
				}

				oldGroupIdentities.removeAll(newGroupIdentities);
				Set auditRemoveGrps = getRemovedMembersOfList(invocationContext, principal, oldGroupIdentities);
				auditRemovedMbrs(auditRemoveGrps, auditRecord, "Delegated List Member - Group", "Remove Group As Delegated Member", newDelegatedListInfo.getName());
				
				modDelegatedListEntity.modify();

				if (!delegatedListToUpdate.equalsIgnoreCase(newDelegatedListInfo.getName())) {
					auditRecord.addAuditRecordAttribute("Delegated List Name", newDelegatedListInfo.getName(),delegatedListToUpdate);
				}
				
				if (!existingDelegatedList[0].getDescription().equalsIgnoreCase(newDelegatedListInfo.getDescription())) {
					auditRecord.addAuditRecordAttribute("Description", "_".equals(newDelegatedListInfo.getDescription())?"":newDelegatedListInfo.getDescription(),
                                                        "_".equals(existingDelegatedList[0].getDescription())?"":existingDelegatedList[0].getDescription());
				}

				auditRecord.auditDelegatedList("Update Delegated List",newDelegatedListInfo.getName(), null);
				
				auditRecord.doAudit();
			} catch (CSSEntityAlreadyExistsException groupAlreadyExistEx) {
				// catch an already exist exception and throw it as should
				throw groupAlreadyExistEx;
			} catch (CSSOperationNotSupportedException invalidArgument) {
                throw invalidArgument;
			} catch (CSSException cssEx) {
				// a css exception then just throw it
				throw cssEx;
			} finally {
				closeConnection(delegatedListContext);
				closeConnection(groupContext);
				closeConnection(peopleContext);
			}
		} catch (CSSException cssEx) {
			invocationStatus = "updateDelegatedList() failed";
			throw cssEx;
		} finally {
			CSSLogger.exitMethod(invocationStatus, startTimeVal);
		}
	}

    
	private String getNameFromIdentity(Map invocationContext, CSSPrincipalIF principal, String principalIdentity) {
		String principalName = null;
 		try {
 			if(principalIdentity.endsWith("USER")) {
 			    CSSUserIF user = getCSSAPIF().getUserByIdentity(invocationContext,principal,principalIdentity);
                principalName = returnUsernameWithProviderInfo(user);
 			}
 			if(principalIdentity.endsWith("GROUP")) {
                 CSSGroupIF group = getCSSAPIF().getGroupByIdentity(invocationContext,principal,principalIdentity);
                 principalName = returnGroupnameWithProviderInfo(group);

 			}
                if(principalIdentity.endsWith("ROLE")) {
                    CSSRoleIF role = getRoleByIdentity(invocationContext, principalIdentity);
                    principalName = role==null?null:role.getName();
                }

 		} catch(CSSException ex) {
 			CSSLogger.debug("CSSException encountered while getting user/group/role object for identity:"+principalIdentity,ex);
 		}
 		return principalName;
	}

    
	//returns the direct managers of the user and also the managers
	//of the groups that the user belongs to
    public String[] getManagersForUser(String identity) throws CSSAuthorizationException, CSSException {
        Set manList = new HashSet();
        CSSUserIF user = null;
        CSSDirContext dlc = null;
        String[] groupList;
        String[] dirManagers;
    	
        CSSAPIIF cssAPIObj;
        Map config = new HashMap();
        
        SearchControls searchControls = new SearchControls();
        searchControls.setReturningAttributes(new String[] {"cssManagedBy"});
        
        NamingEnumeration enumManagers = null;
        
    	cssAPIObj = CSSSystem.getCSSSystem().getCSSAPI();

        user = cssAPIObj.getUserByIdentity(config,getAdminPrincipal(),identity);
       
        try {
            dlc = helper.getURLContext(config, 1, "ou=DelegatedLists");
            
            //escape restricted ldap characters before filtering
            String searchFilterStr = "cssUserMember="+
                                     LDAPHelper.checkForRestrictedCharsInFilter(identity,
                                                                                PROVIDER_VENDOR);
            enumManagers = dlc.search("",searchFilterStr,searchControls);
            
            while(enumManagers.hasMoreElements()) {
                CSSSearchResult sr = (CSSSearchResult)enumManagers.nextElement();
                CSSAttributes attributes = sr.getAttributes();
                CSSAttribute attr = attributes.get("cssManagedBy");
                
                for (int i = 0; i < attr.size(); i++) {
                    CSSUserIF CSSUserObj = cssAPIObj.getUserByIdentity(config,getAdminPrincipal(),(String) attr.get(i));
                    Map managerInfo = CSSUserObj.getUserInfo();
                    String prov = "@" + (String) managerInfo.get("hyperion.providerName");
                    manList.add(CSSUserObj.getLoginName() + prov);
                }
            }
            
        } catch (CSSAuthorizationException authEx) {
                throw authEx;
            } catch (Exception ex) {
                throw new CSSException(31L,
                                       6565L,
                                       ex);
            } finally {
                closeConnection(dlc);
            }    	
    	
    	dirManagers = null;
        
        groupList = user.getGroupsList(user.getPrincipal(),true);
        for(int i = 0 ; i < groupList.length; i++) {
    		CSSGroupIF csSGroupObj =
				cssAPIObj.getGroupByIdentity(
					config,
					getAdminPrincipal(),
					groupList[i]);
        		dirManagers = getDirectManagersForGroup(csSGroupObj.getIdentity());
        		for(int j=0; j < dirManagers.length;j++) {
        			manList.add(dirManagers[j]);
        		}
        }
        return (String[])manList.toArray(new String[manList.size()]);
    }

    private String[] getDirectManagersForGroup(String groupIdentity) throws CSSAuthorizationException, CSSException {
      CSSDirContext dlc = null;
      SearchControls searchControls = new SearchControls();
      searchControls.setReturningAttributes(new String[] {"cssManagedBy"});
      
      NamingEnumeration ne = null;
      Set manList = null;
      Map config = new HashMap();
      
      manList = new HashSet();
      CSSAPIIF cssAPIObj = CSSSystem.getCSSSystem().getCSSAPI();
        
      try {
            dlc = helper.getURLContext(config, 1, "ou=DelegatedLists");
            
            //escape restricted ldap characters before filtering
      String searchFilterStr = "cssGroupMember="+
                               LDAPHelper.checkForRestrictedCharsInFilter(groupIdentity,
                                                                          PROVIDER_VENDOR);
      ne = dlc.search("",searchFilterStr,searchControls);
            
            while(ne.hasMoreElements()) {
              CSSSearchResult sr = (CSSSearchResult)ne.nextElement();
              CSSAttributes attributes = sr.getAttributes();
              CSSAttribute attr = attributes.get("cssManagedBy");
                for(int i=0;i<attr.size();i++) {
        	      CSSUserIF CSSUserObj = cssAPIObj.getUserByIdentity(config,getAdminPrincipal(), (String)attr.get(i) );
            	  Map managerInfo  = CSSUserObj.getUserInfo();
        	      String prov = "@" + (String)managerInfo.get("hyperion.providerName");
        	      manList.add(CSSUserObj.getLoginName() + prov);      	
        	    }
            }
        } catch (CSSAuthorizationException authEx) {
              throw authEx;
        } catch (Exception ex) {
              throw new CSSException(31L,
                                   6565L,
                                     ex);
        } finally {
              closeConnection(dlc);
        }   
        return (String[])manList.toArray(new String[manList.size()]);            
 }

    public String[] getManagersForGroup(String identity) throws CSSAuthorizationException, CSSException {
        Set manList = null;

        String [] directManagersList = null;
        String [] dirManagersForGroup = null;
        manList = new HashSet();
        
        CSSAPIIF cssAPIObj = CSSSystem.getCSSSystem().getCSSAPI();
    	Map config = new HashMap();
    	CSSPrincipalIF principal = getAdminPrincipal();
		CSSGroupIF csSGroupObj =
			cssAPIObj.getGroupByIdentity(
				config,
				principal,
				identity);
        directManagersList = null;
        dirManagersForGroup = getDirectManagersForGroup(identity);
        
        for(int i = 0 ; i < dirManagersForGroup.length;i++) {
        	manList.add(dirManagersForGroup[i]);
        }
        
        directManagersList = csSGroupObj.getParentGroups(principal,true);
        
        for(int i = 0 ; i < directManagersList.length; i++) {
        	try {
        		CSSGroupIF csSObjForLoop = 
	cssAPIObj.getGroupByIdentity(config,principal,directManagersList[i]);
        		dirManagersForGroup = getDirectManagersForGroup(csSObjForLoop.getIdentity());
        		for(int j=0; j < dirManagersForGroup.length;j++) {
        			manList.add(dirManagersForGroup[j]);
        		}
        	} catch (CSSException ex) {
        		CSSLogger.info("Exception getting group identity" + directManagersList[i] + "",ex);
        	}
        }
        

        return (String[])manList.toArray(new String[manList.size()]);
    }
}
