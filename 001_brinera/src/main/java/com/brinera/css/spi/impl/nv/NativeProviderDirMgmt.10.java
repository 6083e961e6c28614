package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidDelegatedListException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSSystem;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSDirContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;

public class NativeProviderDirMgmt extends NativeProviderBase implements CSSDirectoryManagementAPIIF, Serializable {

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
                    // Reached only when the "IE Delegated Mode" key is absent from the parameters
                    // and delegated mode is also off globally.
                    throw new CSSOperationNotSupportedException(31L, 6560L);
                }

                if (principal == null) {
                    throw new CSSIllegalArgumentException(31L,
                            1108L, new String[]{"error.css.arg.principal"});
                }
                // The caller's user record is needed for the admin checks; the code uses it
                // without a null check.
                CSSUserIF cssuser = getCSSAPIF().getUserByIdentity(authenticationParameters, principal,
                        principal.getIdentity());
                // check principal is an admin
                if (!isAdministrator(authenticationParameters, principal, cssuser)) {
                    // A caller who is not an administrator must be a delegated admin, i.e. must
                    // manage at least one list.
                    if (!(isDelegatedAdmin(cssuser.getIdentity()))) {
                        throw new CSSAuthorizationException(31L, 1080L);
                    }
                }
                // Delegated lists are stored here. dirContext2 and dirContext3 hold the external
                // user and group links that the members below may need.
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
                // Both a null name and an empty name are rejected before any directory search.
                if (name == null || name.length() < 1){
                    throw new CSSException(31L,
                            1108L, new String[]{"error.css.arg.delListName"});
                }
                HashMap map = new HashMap();
                // Uniqueness is checked by display name only. The name is checked for restricted
                // characters and escaped before it goes into the search filter.
                map.put("cssDisplayName", CSSUtils.escapeSpecialChars(LDAPHelper.checkForRestrictedCharsInFilter(name,
                        PROVIDER_VENDOR)));
                if (doesExist(dirContext, constructSearchFilter(map,
                        new String[]{}))) {
                    throw new CSSEntityAlreadyExistsException(31L,
                            6561L, new String[]{name});
                }
                // construct DN
                StringBuffer stringBuffer = new StringBuffer();
                // The RDN is built from the list id, not the display name. Because of the cast, a
                // delegatedList that is not a CSSDelegatedListImpl fails here and is reported as
                // error 6562.
                stringBuffer.append("cn=").append(((CSSDelegatedListImpl) delegatedList).getId());
                dn = stringBuffer.toString();

                addLDAPEntity = new
                        AddLDAPEntity(dirContext, dn);
                addLDAPEntity.addAttribute("cn", ((CSSDelegatedListImpl) delegatedList).getId());
                addLDAPEntity.addAttribute("cssDisplayName", name);
                String tempDesc = delegatedList.getDescription();
                // A description is stored only if it is non-empty.
                if (tempDesc != null && tempDesc.length() > 0) {
                    addLDAPEntity.addAttribute("cssDescription", tempDesc);
                }
                addLDAPEntity.addAggragateAttribute("objectClass", "cssDelegatedList");
                addLDAPEntity.addAggragateAttribute("objectClass", "top");
                // Identities in both managedBy and userMembers are held once here; each loop below
                // removes an identity after handling its external link, so the link is checked or
                // created only once. For example, with "X" in both sets, the manager loop handles
                // "X" and the user loop skips the link step.
                Set externalEntities = new HashSet();
                if (delegatedList.getManagedBy() != null) {
                    externalEntities.addAll(delegatedList.getManagedBy());
                }
                if (delegatedList.getUserMembers() != null) {
                    externalEntities.addAll(delegatedList.getUserMembers());
                }

                // The creator is always stored as a manager before the supplied managers are
                // added, so a list always has at least one manager.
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
                        // Identities starting with "native" are never given an external link; any
                        // other identity gets an external user link under ou=People,ou=External if
                        // one is missing.
                        if (externalEntities.contains(mgr) && !mgr.startsWith("native")) {
                            // lets check if we have this external link
                            if (findExternalLinkByIdentity(dirContext2, mgr) == null) {
                                // we need to create this user
                                createExternalUser(authenticationParameters, mgr);
                            }
                            externalEntities.remove(mgr);
                        }
                        // The creator was audited before the loop, so skipping here avoids a
                        // second manager audit entry for the same identity.
                        if (mgr.equalsIgnoreCase(principal.getIdentity())) {
                            // already added entry above before starting loop
                            continue;
                        }
                        // The audit falls back to the raw identity when no display name resolves.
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
                        // Groups are not part of externalEntities, so each non-native group is
                        // checked against ou=Groups,ou=External on every occurrence.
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

                // The entry is written only after every external user and group link has been
                // checked or created, and the links created above stay in place if this add
                // throws.
                addLDAPEntity.add();
                // A "_" description is stored but not audited.
                if (tempDesc != null && tempDesc.length() > 0 && !tempDesc.equals("_")) {
                    auditRecord.addAuditRecordAttribute("Description", tempDesc, null);
                }
                auditRecord.auditDelegatedList("Create Delegated List",
                        delegatedList.getName(), null);
                // The audit record is committed only after the entry has been added, so a failed
                // add records nothing.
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
                // All three contexts are closed whether the add succeeds or fails.
                closeConnection(dirContext);
                closeConnection(dirContext3);
                closeConnection(dirContext2);
            }
        } catch (CSSException x) {
            // This only marks the exit log as failed and rethrows the same exception.
            RV = "addDelegatedList() failed";
            throw x;
        } finally {
            // Runs on every path, so each entry log is paired with an exit log and its result.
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
            // The audit record is created before the null-principal check.
            SecurityAuditRecord auditRecord = new SecurityAuditRecord(locale,
                    principal, (String) authenticationParameters.get("hyperion.login.hostinfo"));
            CSSDirContext dirContext = null;
            if (principal == null) {
                throw new CSSIllegalArgumentException
                        (31L, 1108L,
                                new String[]{"error.css.arg.principal"});
            }

            // The authorization checks run outside the inner try, so their exceptions reach the
            // outer catch unwrapped.
            CSSUserIF cssuser = CSSSystem.getCSSSystem().getCSSAPI().getUserByIdentity(authenticationParameters,
                    principal, principal.getIdentity());
            // check principal is an admin
            if (!isAdministrator(authenticationParameters, principal, cssuser)) {
                // Unlike add, a non-administrator must manage this particular list, not just any
                // list.
                if ((!isDelegatedAdmin(cssuser.getIdentity(), name))){
                    throw new CSSAuthorizationException
                            (31L, 1080L);
                }
            }
            try {
                dirContext = helper.getURLContext(authenticationParameters,
                        1, "ou=DelegatedLists");
                // The lookup goes by display name and only returns lists visible to the caller, so
                // it can return several lists, and each one is deleted.
                CSSDelegatedListIF[] listsToDel = getDelegatedList(authenticationParameters,
                        principal, name);
                // When no visible list matches, the operation fails with 6501 and nothing is
                // deleted.
                if (listsToDel.length == 0) {
                    throw new CSSInvalidDelegatedListException(31L,
                            6501L);
                }
                for (int t = 0, tSize = listsToDel.length; t < tSize; t++) {
                    // Removed members are audited from the list as it was read, before its entry
                    // is deleted.
                    auditDeleteDelegatedListAttrs(listsToDel[t], auditRecord,
                            authenticationParameters, principal);
                    String id = ((CSSDelegatedListImpl) listsToDel[t]).getId();
                    DeleteLDAPEntity deleteLDAPEntity =
                            new DeleteLDAPEntity(dirContext, "cn=" + id);
                    deleteLDAPEntity.delete();
                    auditRecord.auditDelegatedList("Delete Delegated List", listsToDel[t].getName(), null);
                    // Each list's audit is committed right after its own delete, so lists deleted
                    // earlier stay audited even if a later delete fails.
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

    /**
     * Audits users, groups and managers, in that order, as removed from the list.
     */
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
            // A removed value goes in the third argument, while the add path passes added values
            // in the second.
            auditRecord.addAuditRecordAttribute(category, null, (String) i.next());
        }
        if (auditRecord.loadedAuditRecordAttributes()) {
            auditRecord.auditDelegatedList(action, name, null);
        }
    }

    /**
     * Maps identities to display names, falling back to the identity. A null set gives an empty
     * result, and identities with the same display name collapse into one entry.
     */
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
            // These are the names of the lists the caller manages, used to filter the search
            // results for non-administrators.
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
                // Administrators see every list whose display name matches.
                rvList = daLists;
            }
            else {
                // lets go thru daLists, and check if the delegated name is part of ones on daNames
                for (int i = 0; i < daLists.size(); i++) {
                    // Non-administrators keep a matching list only if its name equals that of a
                    // list they manage.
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
            // A user who manages no list gets the lists they are a member of instead. Managers get
            // only their managed lists, not the lists they merely belong to.
            if (daLists.length == 0){
                // An empty parameter map is used, since this method has no caller parameters.
                cssdircontext = helper.getURLContext(new HashMap(),
                        1, "ou=DelegatedLists");
                entries = cssdircontext.search("", "cssUserMember=" +
                        LDAPHelper.checkForRestrictedCharsInFilter(cssuser.getIdentity(), PROVIDER_VENDOR), controls);
                list = resolveDelegatedAttributes(entries);
            } else {
                for (int i = 0; i < daLists.length; i++) {
                    // Managed lists are returned as found, with no second directory search.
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
        // Users are looked up by name with the admin principal, not the caller's.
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

    /**
     * Returns the lists whose cssManagedBy holds this identity. An empty array means the identity
     * manages no list.
     */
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

    /**
     * Matches cssUserMember against the given value, which must be an identity, not a display
     * name, to match what add stores.
     */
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

}
