/*
 * Holds, as plain mutable fields with one getter and setter each, the state one audited operation
 * needs: the applications involved, the SecurityAuditRecord being filled, user, group, role and
 * delegated list objects from before and after the change, identity sets for batch deletions and
 * insertions, and lookup maps read ahead of the change. Every field starts null and changes only
 * through its setter, so audit code must treat any field the operation left unset as null. The
 * class neither checks nor links its fields; which ones are set depends on the operation.
 */
package com.brinera.css.audit;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSGroupMembership;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;

import java.util.Map;
import java.util.Set;

/**
 * Carries one change from the facade and implementation to AuditHandlerImpl, under "Audit_DTO" in
 * the context. "original" values are what the caller asked for or what stood before the change;
 * "changed" values are the result, and for the id sets of a batch the ids that failed.
 */
public class AuditDTO
{
    /**
     * The application the operation acts on, of the type that
     * AuditHandlerIF.getApplicationInstance returns.
     */
    private CSSApplicationInstance application;
    /**
     * A second application kept apart from application, so one DTO can carry two at once.
     */
    private CSSApplicationInstance targetApplication;
    /**
     * The record that events go into; as SecurityAuditRecord.doAudit empties it after writing, one
     * record kept here can be written once for each object of a batch.
     */
    private SecurityAuditRecord auditRecord;
    private String provisionedEntry;
    /**
     * These four role sets are String collections of the shape that auditProvisionInfo and
     * auditDeProvisionInfo of SecurityAuditRecord take as roles.
     */
    private Set<String> provisioningRoles;
    private Set<String> provisionedRoles;
    private Set<String> deprovisioningRoles;
    private Set<String> deprovisionedRoles;
    /**
     * The user object before the change; changedUser holds it after. Either stays null when the
     * operation has no such side.
     */
    private CSSUserIF originalUser;
    private CSSUserIF changedUser;
    /**
     * The identity as a plain String, usable where no CSSUserIF is at hand for originalUser.
     */
    private String originalUserIdentity;
    /**
     * With the batch rule, the ids that went through are originalUsers minus changedUsers: asked
     * {u1, u2, u3} with changedUsers {u2} leaves u1 and u3 done.
     */
    private Set<String> originalUsers;
    private Set<String> changedUsers;
    /**
     * Lookups keyed by String, filled before a change so that objects it removes can still be
     * named in the audit afterwards; a key not put in gives null from get.
     */
    private Map<String,CSSUserIF> userLookup;
    private CSSGroupIF originalGroup;
    private CSSGroupIF changedGroup;
    /**
     * Group ids of a batch delete, paired like the user sets: asked here, failed in
     * changedDeleteGroups.
     */
    private Set<String> originalDeleteGroups;
    private Set<String> changedDeleteGroups;
    private Map<String,CSSGroupIF> groupLookup;
    /**
     * The type that AuditHandlerIF.getGroupMemberships returns, so its result can be stored here
     * as it is.
     */
    private Map<String,CSSGroupMembership> groupMembershipLookup;
    /**
     * Single memberships, not sets: each delete and insert pair holds one CSSGroupMembership from
     * before and one from after.
     */
    private CSSGroupMembership originalDeleteGroupMembership;
    private CSSGroupMembership changedDeleteGroupMembership;
    private CSSGroupMembership originalInsertGroupMembership;
    private CSSGroupMembership changedInsertGroupMembership;
    private CSSRoleIF originalRole;
    private CSSRoleIF changedRole;
    /**
     * Role ids of a batch delete, asked here and failed in changedDeleteRoles.
     */
    private Set<String> originalDeleteRoles;
    private Set<String> changedDeleteRoles;
    private Map<String,CSSRoleIF> roleLookup;
    /**
     * Role id to a set of member ids, the type getRoleMemberInstances returns;
     * CSSUtils.getRecursiveRoleMembers walks a map of this shape, e.g. {r1: [r2], r2: [u1]} from
     * r1 gives {r2, u1}.
     */
    private Map<String,Set<String>> roleMemberLookup;
    /**
     * Member ids taken off a role, asked here and failed in changedDeleteMembers.
     */
    private Set<String> originalDeleteMembers;
    private Set<String> changedDeleteMembers;
    /**
     * Inserted members have only this one set, while the delete side has both.
     */
    private Set<String> originalInsertMembers;
    /**
     * The delegated list before the change, with changedDelegatedList after it.
     */
    private CSSDelegatedListIF originalDelegatedList;
    private CSSDelegatedListIF changedDelegatedList;
    /**
     * The remaining twelve sets come in asked/failed pairs for each kind (managers, delegated
     * users, delegated groups) and each direction (delete, insert).
     */
    private Set<String> originalDeleteManagers;
    private Set<String> changedDeleteManagers;
    private Set<String> originalDeleteDelegatedUsers;
    private Set<String> changedDeleteDelegatedUsers;
    private Set<String> originalDeleteDelegatedGroups;
    private Set<String> changedDeleteDelegatedGroups;
    private Set<String> originalInsertManagers;
    private Set<String> changedInsertManagers;
    private Set<String> originalInsertDelegatedUsers;
    private Set<String> changedInsertDelegatedUsers;
    private Set<String> originalInsertDelegatedGroups;
    private Set<String> changedInsertDelegatedGroups;

    /**
     * Setters store the reference given and getters return it, with no copy: a set or map put here
     * and later changed by its owner is seen changed by the audit code.
     */
    public CSSApplicationInstance getApplication() { return application; }
    public void setApplication(CSSApplicationInstance application) { this.application = application; }

    public CSSApplicationInstance getTargetApplication() { return targetApplication; }
    public void setTargetApplication(CSSApplicationInstance targetApplication) { this.targetApplication = targetApplication; }

    /**
     * The same record object is shared with whoever else holds it, so events added there and here
     * go to one doAudit.
     */
    public SecurityAuditRecord getAuditRecord() { return auditRecord; }
    public void setAuditRecord(SecurityAuditRecord auditRecord) { this.auditRecord = auditRecord; }

    public String getProvisionedEntry() { return provisionedEntry; }
    public void setProvisionedEntry(String provisionedEntry) { this.provisionedEntry = provisionedEntry; }

    public Set<String> getProvisioningRoles() { return provisioningRoles; }
    public void setProvisioningRoles(Set<String> provisioningRoles) { this.provisioningRoles = provisioningRoles; }

    public Set<String> getProvisionedRoles() { return provisionedRoles; }
    public void setProvisionedRoles(Set<String> provisionedRoles) { this.provisionedRoles = provisionedRoles; }

    public Set<String> getDeprovisioningRoles() { return deprovisioningRoles; }
    public void setDeprovisioningRoles(Set<String> deprovisioningRoles) { this.deprovisioningRoles = deprovisioningRoles; }

    public Set<String> getDeprovisionedRoles() { return deprovisionedRoles; }
    public void setDeprovisionedRoles(Set<String> deprovisionedRoles) { this.deprovisionedRoles = deprovisionedRoles; }

    public CSSUserIF getOriginalUser() { return originalUser; }
    public void setOriginalUser(CSSUserIF originalUser) { this.originalUser = originalUser; }

    public CSSUserIF getChangedUser() { return changedUser; }
    public void setChangedUser(CSSUserIF changedUser) { this.changedUser = changedUser; }

    public String getOriginalUserIdentity() { return originalUserIdentity; }
    public void setOriginalUserIdentity(String originalUserIdentity) { this.originalUserIdentity = originalUserIdentity; }

    public Set<String> getOriginalUsers() { return originalUsers; }
    public void setOriginalUsers(Set<String> originalUsers) { this.originalUsers = originalUsers; }

    public Set<String> getChangedUsers() { return changedUsers; }
    public void setChangedUsers(Set<String> changedUsers) { this.changedUsers = changedUsers; }

    /**
     * Returns the map itself, so entries added through it after the set call are part of the DTO.
     */
    public Map<String,CSSUserIF> getUserLookup() { return userLookup; }
    public void setUserLookup(Map<String,CSSUserIF> userLookup) { this.userLookup = userLookup; }

    public CSSGroupIF getOriginalGroup() { return originalGroup; }
    public void setOriginalGroup(CSSGroupIF originalGroup) { this.originalGroup = originalGroup; }

    public CSSGroupIF getChangedGroup() { return changedGroup; }
    public void setChangedGroup(CSSGroupIF changedGroup) { this.changedGroup = changedGroup; }

    public Set<String> getOriginalDeleteGroups() { return originalDeleteGroups; }
    public void setOriginalDeleteGroups(Set<String> originalDeleteGroups) { this.originalDeleteGroups = originalDeleteGroups; }

    public Set<String> getChangedDeleteGroups() { return changedDeleteGroups; }
    public void setChangedDeleteGroups(Set<String> changedDeleteGroups) { this.changedDeleteGroups = changedDeleteGroups; }

    public Map<String,CSSGroupIF> getGroupLookup() { return groupLookup; }
    public void setGroupLookup(Map<String,CSSGroupIF> groupLookup) { this.groupLookup = groupLookup; }

    public Map<String,CSSGroupMembership> getGroupMembershipLookup() { return groupMembershipLookup; }
    public void setGroupMembershipLookup(Map<String,CSSGroupMembership> groupMembershipLookup) { this.groupMembershipLookup = groupMembershipLookup; }

    public CSSGroupMembership getOriginalDeleteGroupMembership() { return originalDeleteGroupMembership; }
    public void setOriginalDeleteGroupMembership(CSSGroupMembership originalDeleteGroupMembership) { this.originalDeleteGroupMembership = originalDeleteGroupMembership; }

    public CSSGroupMembership getChangedDeleteGroupMembership() { return changedDeleteGroupMembership; }
    public void setChangedDeleteGroupMembership(CSSGroupMembership changedDeleteGroupMembership) { this.changedDeleteGroupMembership = changedDeleteGroupMembership; }

    public CSSGroupMembership getOriginalInsertGroupMembership() { return originalInsertGroupMembership; }
    public void setOriginalInsertGroupMembership(CSSGroupMembership originalInsertGroupMembership) { this.originalInsertGroupMembership = originalInsertGroupMembership; }

    public CSSGroupMembership getChangedInsertGroupMembership() { return changedInsertGroupMembership; }
    public void setChangedInsertGroupMembership(CSSGroupMembership changedInsertGroupMembership) { this.changedInsertGroupMembership = changedInsertGroupMembership; }

    public CSSRoleIF getOriginalRole() { return originalRole; }
    public void setOriginalRole(CSSRoleIF originalRole) { this.originalRole = originalRole; }

    public CSSRoleIF getChangedRole() { return changedRole; }
    public void setChangedRole(CSSRoleIF changedRole) { this.changedRole = changedRole; }

    public Set<String> getOriginalDeleteRoles() { return originalDeleteRoles; }
    public void setOriginalDeleteRoles(Set<String> originalDeleteRoles) { this.originalDeleteRoles = originalDeleteRoles; }

    public Set<String> getChangedDeleteRoles() { return changedDeleteRoles; }
    public void setChangedDeleteRoles(Set<String> changedDeleteRoles) { this.changedDeleteRoles = changedDeleteRoles; }

    public Map<String,CSSRoleIF> getRoleLookup() { return roleLookup; }
    public void setRoleLookup(Map<String,CSSRoleIF> roleLookup) { this.roleLookup = roleLookup; }

    public Map<String,Set<String>> getRoleMemberLookup() { return roleMemberLookup; }
    public void setRoleMemberLookup(Map<String,Set<String>> roleMemberLookup) { this.roleMemberLookup = roleMemberLookup; }

    public Set<String> getOriginalDeleteMembers() { return originalDeleteMembers; }
    public void setOriginalDeleteMembers(Set<String> originalDeleteMembers) { this.originalDeleteMembers = originalDeleteMembers; }

    public Set<String> getChangedDeleteMembers() { return changedDeleteMembers; }
    public void setChangedDeleteMembers(Set<String> changedDeleteMembers) { this.changedDeleteMembers = changedDeleteMembers; }

    public Set<String> getOriginalInsertMembers() { return originalInsertMembers; }
    public void setOriginalInsertMembers(Set<String> originalInsertMembers) { this.originalInsertMembers = originalInsertMembers; }

    public CSSDelegatedListIF getOriginalDelegatedList() { return originalDelegatedList; }
    public void setOriginalDelegatedList(CSSDelegatedListIF originalDelegatedList) { this.originalDelegatedList = originalDelegatedList; }

    public CSSDelegatedListIF getChangedDelegatedList() { return changedDelegatedList; }
    public void setChangedDelegatedList(CSSDelegatedListIF changedDelegatedList) { this.changedDelegatedList = changedDelegatedList; }

    public Set<String> getOriginalDeleteManagers() { return originalDeleteManagers; }
    public void setOriginalDeleteManagers(Set<String> originalDeleteManagers) { this.originalDeleteManagers = originalDeleteManagers; }

    public Set<String> getChangedDeleteManagers() { return changedDeleteManagers; }
    public void setChangedDeleteManagers(Set<String> changedDeleteManagers) { this.changedDeleteManagers = changedDeleteManagers; }

    public Set<String> getOriginalDeleteDelegatedUsers() { return originalDeleteDelegatedUsers; }
    public void setOriginalDeleteDelegatedUsers(Set<String> originalDeleteDelegatedUsers) { this.originalDeleteDelegatedUsers = originalDeleteDelegatedUsers; }

    public Set<String> getChangedDeleteDelegatedUsers() { return changedDeleteDelegatedUsers; }
    public void setChangedDeleteDelegatedUsers(Set<String> changedDeleteDelegatedUsers) { this.changedDeleteDelegatedUsers = changedDeleteDelegatedUsers; }

    public Set<String> getOriginalDeleteDelegatedGroups() { return originalDeleteDelegatedGroups; }
    public void setOriginalDeleteDelegatedGroups(Set<String> originalDeleteDelegatedGroups) { this.originalDeleteDelegatedGroups = originalDeleteDelegatedGroups; }

    public Set<String> getChangedDeleteDelegatedGroups() { return changedDeleteDelegatedGroups; }
    public void setChangedDeleteDelegatedGroups(Set<String> changedDeleteDelegatedGroups) { this.changedDeleteDelegatedGroups = changedDeleteDelegatedGroups; }

    public Set<String> getOriginalInsertManagers() { return originalInsertManagers; }
    public void setOriginalInsertManagers(Set<String> originalInsertManagers) { this.originalInsertManagers = originalInsertManagers; }

    public Set<String> getChangedInsertManagers() { return changedInsertManagers; }
    public void setChangedInsertManagers(Set<String> changedInsertManagers) { this.changedInsertManagers = changedInsertManagers; }

    public Set<String> getOriginalInsertDelegatedUsers() { return originalInsertDelegatedUsers; }
    public void setOriginalInsertDelegatedUsers(Set<String> originalInsertDelegatedUsers) { this.originalInsertDelegatedUsers = originalInsertDelegatedUsers; }

    public Set<String> getChangedInsertDelegatedUsers() { return changedInsertDelegatedUsers; }
    public void setChangedInsertDelegatedUsers(Set<String> changedInsertDelegatedUsers) { this.changedInsertDelegatedUsers = changedInsertDelegatedUsers; }

    public Set<String> getOriginalInsertDelegatedGroups() { return originalInsertDelegatedGroups; }
    public void setOriginalInsertDelegatedGroups(Set<String> originalInsertDelegatedGroups) { this.originalInsertDelegatedGroups = originalInsertDelegatedGroups; }

    public Set<String> getChangedInsertDelegatedGroups() { return changedInsertDelegatedGroups; }
    public void setChangedInsertDelegatedGroups(Set<String> changedInsertDelegatedGroups) { this.changedInsertDelegatedGroups = changedInsertDelegatedGroups; }
}
