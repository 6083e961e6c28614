package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.spi.util.jndi.CSSDirContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.naming.CommunicationException;
import javax.naming.Name;
import javax.naming.NamingException;

/**
 * Deletes native roles and users in the directory, keeping role trees, group membership, role
 * relationships and delegated lists consistent, and auditing each deletion.
 */
public class NativeProviderDirMgmt
        extends NativeProviderBase
        implements CSSDirectoryManagementAPIIF, Serializable {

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

            // A null principal is rejected before any connection is opened.
            if (principal == null) {
                throw new CSSIllegalArgumentException(31L,
                        1108L,
                        new String[]{"error.css.arg.principal"});
            }

            CSSDirContext objConn = null;
            CSSDirContext objConnSub = null;

            try {
                objConn = helper.getURLContext(userInfo,
                        2, getProperty(ROLE_URL_KEY));

                // Null or empty input returns quietly. The connection opened above is still closed
                // by the finally.
                if (roles == null || roles.length < 1) {
                    return;
                }

                // First pass validates every role before anything is changed. An unknown, invalid
                // or preconfigured role aborts the whole call with nothing modified. The map is
                // keyed by the caller's string, so a duplicate entry collapses to one key.
                HashMap htRoleNameInfoMap = new HashMap(roles.length);
                for (int count = 0; count < roles.length; count++) {

                    CSSNativeRoleIF authRole = null;
                    try {
                        authRole = validateNativeRole(userInfo, principal, roles[count]);

                        if (authRole.isPreConfigured()) {
                            throw new CSSOperationNotSupportedException(
                                    31L,
                                    6551L,
                                    new String[]{authRole.getName()});
                        }

                    } catch (CSSIllegalArgumentException illex) {
                        // These specific catches stay ahead of the general CSSException catch so
                        // each keeps its own code instead of being wrapped as 6550.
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

                // Never null. Preconfigured roles are excluded, so they are never unlinked or
                // rewritten.
                CSSNativeRoleIF cssRoleArr[] = getAllUserDefinedRoles(userInfo,
                        principal);
                // Administrators bypass the installed-product pruning below.
                boolean isAdminUser = isAdministrator(userInfo, principal,
                        principal.getIdentity());
                /*
                * roleRoleMap is used for maintaining a map of rolemember and
                * its roles
                */

                Map roleRoleMap = new HashMap();
                try {
                    CSSUserProvisioningAPIIF userProvisioningObject =
                            getCSSAPIF().getUserProvisioningAPI(userInfo);
                    /*
                    * Setting a parameter for preventing appl start filtering
                    * in queryapplication API.
                    */
                    userInfo.put("DO_NOT_FILTER_HUB_APP", "");
                    // The DO_NOT_FILTER_HUB_APP flag put just before this call is never removed,
                    // so it stays in the caller's userInfo afterwards.
                    CSSApplicationInstance appInstanceArr[] =
                            userProvisioningObject.getApplicationsForPrincipal(userInfo,
                                    principal,
                                    "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");

                    // Snapshot each user-defined role's member tree before any change. Null
                    // entries are skipped.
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
                    if (appInstanceArr != null) {
                        for (int i = 0; i < appInstanceArr.length; i++) {
                            // Key format is productCode-productVersion, e.g. code "ABC" and
                            // version "1.0" give "ABC-1.0". It must match the role product type
                            // strings exactly.
                            installedAppsMap.put(appInstanceArr[i].getProductCode() +
                                    "-" + appInstanceArr[i].getProductVersion(), "");
                        }

                    }

                    for (int count = 0; count < roles.length; count++) {

                        CSSNativeRoleIF authRole = (CSSNativeRoleIF) htRoleNameInfoMap.get(
                                roles[count]);
                        // A duplicate name whose first occurrence was already removed from the map
                        // is skipped here.
                        if (authRole == null) {
                            continue;
                        }

                        String[] strProductTypeArr = authRole.getProductTypes();
                        // A role without product types skips pruning and relationship cleanup but
                        // stays marked for deletion.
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

                        // Pruning rule for non-administrators whose role spans products that are
                        // not all installed. If none are installed, the role is dropped from
                        // deletion with a warning. If some are installed, only the installed parts
                        // are unlinked and the role is kept. Example: types [ABC-1.0, XYZ-2.0]
                        // with only ABC-1.0 installed gives matched [ABC-1.0] and not matched
                        // [XYZ-2.0], and cssVersion is rewritten to "2.0". Administrators, or
                        // roles whose types all match, fall through and are deleted in full.
                        if ((rolesProductsMatched.size() !=
                                strProductTypeArr.length) && (!isAdminUser)) {
                            if (rolesProductsMatched.size() == 0) {
                                htRoleNameInfoMap.remove(roles[count]);

                                CSSLogger.warn(CSSErrorCodeUtility.
                                        getErrorMessage(31L,
                                                1080L));
                            } else {
                                CSSHelper.getHelper().
                                        setClassLoaderForCurrentThread();
                                // The OU comes from the text before the first '-' of the first
                                // product type, e.g. "ABC-1.0" gives "ou=ABC". A type without '-'
                                // makes substring throw, and that surfaces as 6552.
                                String strOuForProdType = "ou=" +
                                        strProductTypeArr[0].substring(0,
                                                strProductTypeArr[0].indexOf('-'));
                                CSSDirContext objConnProdType = (CSSDirContext) objConn.lookup(
                                        strOuForProdType);

                                // Remove link between role and parent Role
                                if (cssRoleArr != null) {

                                    for (int i = 0; i < cssRoleArr.length; i++) {
                                        boolean removelink = false;
                                        CSSNativeRoleIF nativeRole = cssRoleArr[i];

                                        // Input strings are compared with role identities here and
                                        // in roleRoleMap, so callers pass identities, not display
                                        // names.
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
                                        // The link from this parent is cut only if the parent
                                        // shares at least one installed product of the role (first
                                        // loop) and none of its uninstalled ones (second loop).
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
                                                removeRoleAsMember(objConnProdType,
                                                        new NativeIdentity(
                                                                nativeRole.getIdentity(),
                                                                userInfo),
                                                        roles[count],
                                                        listRoleTree);
                                                // remove the link between child node and role
                                                listRoleTree.remove(roles[count]);
                                                // Keep roleRoleMap current so the unlinking pass
                                                // below sees the link as already gone.
                                                roleRoleMap.put(nativeRole.
                                                        getIdentity(),
                                                        listRoleTree.toArray(new String[0]));
                                                auditrecord.addAuditRecordAttribute(
                                                        "Role Member", null,
                                                        authRole.getName());
                                            }
                                        }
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
                                // A partially matched role is kept, so the later passes neither
                                // unlink nor delete it.
                                htRoleNameInfoMap.remove(roles[count]);
                            }
                        }

                        // delete the role relationship
                        String[] roleVersions =
                                new String[rolesProductsMatched.size()];
                        ArrayList arrProductRoles =
                                nativeProvider.getApplicationsForProductTypes(
                                        userInfo,
                                        (String[]) rolesProductsMatched.toArray(
                                                roleVersions));
                        deleteRoleRelationshipsForApps(userInfo, locale,
                                roles[count], arrProductRoles);
                    }
                }

                catch (Exception ex) {
                    // Any failure in this block, including runtime exceptions, aborts as 6552
                    // before any role entry is deleted. Links already cut and versions already
                    // rewritten stay in the directory.
                    throw new CSSException(31L,
                            6552L,
                            ex);
                }

                // Every role was pruned, so there is nothing to unlink or delete.
                if (htRoleNameInfoMap.size() == 0) {
                    return;
                }

                // Remove link between role and parent Role
                if (cssRoleArr != null && cssRoleArr.length > 0) {

                    // Second pass: strip every role still marked for deletion from each remaining
                    // user-defined role's tree and persist it. A failure on one parent is logged
                    // and that parent is skipped.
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

                // Third pass deletes the entries. Each failure is only warned about, so the method
                // returns normally even if no role could be deleted.
                Iterator iterator =
                        htRoleNameInfoMap.entrySet().iterator();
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
                        String[] strroles =
                                (String[]) roleRoleMap.get(strKey);
                        if (strroles != null) {
                            for (int i = 0; i < strroles.length; i++) {
                                // Fall back to the raw identity when no name can be resolved.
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
                        objConnSub = getContext(userInfo, nativeIden,
                                2);
                        Name objName = nativeIden.getRDN(objConnSub);

                        DeleteLDAPEntity deleteLDAPEntry =
                                new DeleteLDAPEntity(objConnSub,
                                        objName.toString());
                        deleteLDAPEntry.delete();

                        auditrecord.auditRole("Delete Role",
                                "HUB:1111",
                                authRole.getName(), null);
                        // The audit is written only after the entry delete has succeeded.
                        auditrecord.doAudit();

                    } catch (Exception ex) {
                        CSSLogger.warn("Error deleting role.  Processing will continue with other roles, if any.", ex);
                    }
                }

            } finally {
                // Runs on the early returns too.
                closeConnection(objConn);
                closeConnection(objConnSub);
            }
        }
        catch (CSSException css) {
            // Only a CSSException marks the exit log as failed.
            returnMsg = "deleteNativeRoles() failed";
            throw css;
        } finally {
            CSSLogger.exitMethod(returnMsg, l0);
        }

    }

    /**
     * Best effort: a CSSException for one product role is logged at debug and the rest continue.
     * productRoles must not be null.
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
     * Replaces the role's cssVersion values with the version part of each uninstalled product
     * type, e.g. "XYZ-2.0" adds "2.0". An empty list adds no value before the action is applied.
     */
    private void updateRoleVersion(NativeIdentity id,
                                   CSSDirContext conn,
                                   ArrayList rolesProductsNotMatched)
            throws CSSException {

        String strRole = id.getRDN(conn).toString();
        // The RDN is rebuilt in cn= form from everything after its first '=', e.g. "cn=Role1"
        // stays "cn=Role1".
        strRole = "cn=" +
                strRole.substring(strRole.indexOf('=') + 1, strRole.length());

        ModifyLDAPEntity modifyLdapEntity =
                new ModifyLDAPEntity(conn, strRole);

        int size = rolesProductsNotMatched.size();

        for (int i = 0; i < size; i++) {
                            
  	        String role = (String)rolesProductsNotMatched.get(i);
            String version = role.substring(role.indexOf('-')+1);
            modifyLdapEntity.setAggragateAttribute("cssVersion", version);

        }
        modifyLdapEntity.setAggragateAction("cssVersion",
                2);
        modifyLdapEntity.modify();
    }

    /**
     * Rewrites id's member list to arrRole without every occurrence of parentRole, which is the
     * value being dropped.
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

        // If nothing else remains, a single empty-string value is written in place of an empty
        // list.
        if (!notAll) {
            modifyLdapEntity.setAggragateAttribute(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                    "");
        }
        modifyLdapEntity.setAggragateAction(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                2);
        modifyLdapEntity.modify();
    }

    /**
     * Returns every role matching the cn filter except null and preconfigured ones. An empty
     * result gives an empty array, never null.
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
     * Splits product types by exact key match against installed apps, keeping input order and
     * duplicates. Both lists are always present, under the keys read by the caller.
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

    /**
     * Validates every id first, so any invalid, admin or forbidden self-delete aborts before any
     * user is touched.
     */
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

            // Only a directory manager may delete users.
            if (!isDirectoryManager(userInfo, principal)) {
                throw new CSSAuthorizationException(31L,
                        1080L);
            }

            CSSDirContext objConnUser = null;
            CSSDirContext objConnGroup = null;
            CSSDirContext objConnSub = null;
            CSSDirContext objConnProj = null;

            try {
                objConnUser = helper.getURLContext(userInfo,
                        2, getProperty(USER_URL_KEY));
                objConnGroup = helper.getURLContext(userInfo,
                        2, getProperty(GROUP_URL_KEY));

                // Empty input returns after the connections above were opened. The finally closes
                // them.
                if (userIds == null || userIds.length < 1) {
                    return;
                }

                for (int i = 0; i < userIds.length; i++) {

                    CSSNativeUserIF nativeUser = null;
                    try {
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

                    // Admin users can never be deleted.
                    if (CSSUtils.isAdminUser(userIds[i])) {
                        throw new CSSOperationNotSupportedException(
                                31L,
                                6546L);
                    }

                    // Callers may delete their own account only if isAdministrator holds for them.
                    if ((principal.getIdentity().equals(userIds[i])) &&
                            (!isAdministrator(userInfo, principal, nativeUser))) {
                        throw new CSSOperationNotSupportedException(
                                31L,
                                6547L);
                    }
                }

                // Opened only after every id has passed validation.
                objConnProj = helper.getURLContext(userInfo,
                        2, "ou=Projects");

                for (int i = 0; i < userIds.length; i++) {
                    // Fetched before the entry is deleted, because its login name and provider are
                    // needed for the audit afterwards.
                    CSSUserIF csspUser = getCSSAPIF().getUserByIdentity(userInfo, principal, userIds[i]);
                    NativeUser nativeUser = (NativeUser)
                            getNativeUserByIdentity(userInfo, principal, userIds[i]);

                    // A user that validated but is no longer found is skipped with a warning. Its
                    // id is still stripped from delegated lists below.
                    if (nativeUser == null) {
                        CSSLogger.warn("Unable to delete user. User not found with identity=" +
                                userIds[i]);
                        continue;
                    }

                    String strCn = CSSIdentityHelper.getId(locale, nativeUser.getIdentity());

                    /* Remove Nested Group List Start */

                    String[] groupList = nativeUser.getGroupsList();
                    if (groupList != null && groupList.length > 0) {
                        try {
                            // removeGroupsList must run before getRemoveGroups is read. Naming
                            // failures are logged and the delete goes ahead.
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

                    // A blank login name aborts the rest of the batch. Users deleted earlier in
                    // the loop stay deleted, and the delegated lists are not cleaned.
                    if (uname.length() < 1) {
                        throw new CSSException(31L,
                                1108L,
                                new String[]{"error.css.arg.userName"});
                    }

                    NativeIdentity userIdentity = new NativeIdentity(userIds[i],
                            userInfo);
                    String strUserDN = userIdentity.getDN();

                    try {
                        // Role relationship cleanup is best effort and never blocks the delete.
                        deleteRoleRelationShip(objConnProj,
                                strUserDN, locale, userIds[i]);
                    } catch (Exception ex) {
                        CSSLogger.debug("Unable to remove role relationships.  user=" +
                                strUserDN, ex);
                    }

                    try {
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
                // Runs only when the loop finished. Removes every requested id from both
                // attributes, including ids skipped above.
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

}
