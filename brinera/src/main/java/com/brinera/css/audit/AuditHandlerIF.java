/*
 * Declares the calls between the facades and the audit side: one creates the AuditDTO, several
 * read state ahead of a change, and the audit* methods write records after it. Each method takes
 * the request context first; all but the two authentication methods and the one-argument
 * auditPasswordUpdation also take the acting principal.
 */
package com.brinera.css.audit;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSGroupMembership;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spi.impl.nvdb.DelegatedListImpl;

import java.util.Map;
import java.util.Set;

/**
 * Writes the security audit records of the API. The facades call createAuditDTO before a change,
 * fill the AuditDTO it stores under "Audit_DTO" in the context, and call the matching audit*
 * method once the change is done. The get* methods read the state an audit needs before the change
 * removes it.
 */
public interface AuditHandlerIF
{
    /**
     * Gets the user instead of a principal, the one just authenticated.
     */
    public void auditAuthentication(Map context, CSSUserIF user);

    /**
     * Gets only the name tried and the failure; SecurityAuditRecord.auditAuthenticateFailure
     * accepts a null exception.
     */
    public void auditFailedAuthentication(Map context, String userName, CSSException ce);

    /**
     * Its result fits AuditDTO.setGroupMembershipLookup unchanged.
     */
    public Map<String,CSSGroupMembership> getGroupMemberships(Map context, CSSPrincipalIF principal, Set<String> groupIDs);

    /**
     * Its result fits AuditDTO.setRoleMemberLookup unchanged.
     */
    public Map<String,Set<String>> getRoleMemberInstances(Map context, CSSPrincipalIF principal, Set<String> roleIDs);

    public void auditGroupUpdation(Map context, CSSPrincipalIF principal);

    public void auditUserCreation(Map context, CSSPrincipalIF principal);

    public void auditUserUpdation(Map context, CSSPrincipalIF principal);

    public void auditPasswordUpdation(Map context, CSSPrincipalIF principal);

    /**
     * The overload without a principal.
     */
    public void auditPasswordUpdation(Map context);

    public void auditGroupCreation(Map context, CSSPrincipalIF principal);

    public void auditDelegatedListCreation(Map context, CSSPrincipalIF principal);

    public void auditRoleCreation(Map context, CSSPrincipalIF principal);

    public void auditRoleUpdation(Map context, CSSPrincipalIF principal);

    public Set<String> getRoleMembers(Map context, CSSPrincipalIF principal, CSSRoleIF role);

    /**
     * One method serves both directions, told apart by add.
     */
    public void auditProvisioning(Map context, CSSPrincipalIF principal, boolean add);

    public void auditCopyProvisioning(Map context, CSSPrincipalIF principal);

    public CSSApplicationInstance getApplicationInstance(Map context, CSSPrincipalIF principal, String appId);

    public void auditGroupDeletion(Map context, CSSPrincipalIF principal);

    public void auditRoleDeletion(Map context, CSSPrincipalIF principal);

    public void auditUserOperation(Map context, CSSPrincipalIF principal, String operationTask);

    public void auditDelegatedListUpdation(Map context, CSSPrincipalIF principal);

    /**
     * Returns the concrete DelegatedListImpl of the nvdb provider, not an interface.
     */
    public DelegatedListImpl getDelegatedList(Map context, CSSPrincipalIF principal, String name);

    /**
     * Returns the DTO too, so the caller can fill it without reading the context back.
     */
    public AuditDTO createAuditDTO(Map context, CSSPrincipalIF principal);

    public CSSGroupIF cloneGroup(Map context, CSSPrincipalIF principal, String groupIdentity);

    public void auditDelegatedListDeletion(Map context, CSSPrincipalIF principal);
}
