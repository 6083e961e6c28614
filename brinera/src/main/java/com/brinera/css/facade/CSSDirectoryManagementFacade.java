/*
 * Exposes directory management for native users, groups and roles and for delegated lists,
 * wrapping every operation in the same sequence before forwarding it to an implementation chosen
 * at construction. Each method sets an operation code in the caller's context map, logs entry,
 * pre-processes the request, validates the principal and arguments, usually calls
 * processDeltaUpdate, then delegates to cssDirMgmt. Its finally block removes the operation code
 * and logs exit with the saved entry time; the mutating methods also write an audit entry there,
 * on success and failure alike. Lookups use preProcess without auditing, and some skip the delta
 * update. The role add and update paths also query the provisioning API to reject duplicate names
 * and pre-configured roles.
 */
package com.brinera.css.facade;

import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCircularDependencyException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSPasswordPolicyException;
import com.brinera.css.audit.AuditDTO;
import com.brinera.css.audit.AuditManager;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.facade.impl.CSSDirectoryManagementDelegatedImpl;
import com.brinera.css.facade.impl.CSSDirectoryManagementImpl;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.NativeGroupImpl;
import com.brinera.css.spi.impl.nvdb.NativeUserImpl;
import com.brinera.css.validate.Validator;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the facade implementation for the CSS Directory Management
 * component
 */
public class CSSDirectoryManagementFacade extends CSSFacade implements CSSDirectoryManagementAPIIF {
	/**
	 * Interface-typed handle through which every operation is forwarded; it refers to the same
	 * object as dirImpl.
	 */
	private CSSDirectoryManagementAPIIF	cssDirMgmt;

	/**
	 * Concrete implementation, either the delegated subclass or the plain class, picked once by
	 * the constructor's flag.
	 */
	private CSSDirectoryManagementImpl	dirImpl;

	/**
	 * Source class name passed to every log call and to the exceptions this facade throws.
	 */
	private static final String			CLASS_NAME	= CSSDirectoryManagementFacade.class.getName();

	/**
	 * delegatedMode true builds CSSDirectoryManagementDelegatedImpl, false builds
	 * CSSDirectoryManagementImpl; both receive the same context and manager.
	 */
	public CSSDirectoryManagementFacade(Map context, CSSManager cssManager, boolean delegatedMode) throws CSSException {
		this.cssManager = cssManager;
		this.dirImpl = delegatedMode ? new CSSDirectoryManagementDelegatedImpl(context, cssManager)
				: new CSSDirectoryManagementImpl(context, cssManager);
		this.cssDirMgmt = this.dirImpl;
		// The inherited impl field gets the same instance, so cssDirMgmt, dirImpl and impl all
		// point at one object.
		this.impl = this.dirImpl;
		// The audit handler is fetched once per facade and used by every finally block below.
		this.auditor = AuditManager.getAuditHandler();
	}

	@Override
	public void activateNativeUsers(Map context, CSSPrincipalIF principal, String[] userIdentities)
			throws CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException {

		// The operation code is set before the try so the finally block can remove it on every
		// path out of the method.
		String methodName = CSSLog.getMethodName("activateNativeUsers");
		CSSLog.setOperationCode(context, "ACTIVATE_NATIVE_USERS");

		// The returned entry time is held and handed to CSSLog.exiting in the finally block.
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, userIdentities);

		try {
			// Audit pre-processing runs before validation, so it has already run when validation
			// throws; the finally block audits either way. The returned audit record is not needed
			// here because no changed entity is attached.
			preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			Validator.validateUserIdentities(context, userIdentities);
			// Delta processing runs only after both validations pass and before the forwarded
			// call.
			processDeltaUpdate(context);
			cssDirMgmt.activateNativeUsers(context, principal, userIdentities);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			// Activation is audited as a generic user operation with a fixed label rather than a
			// dedicated audit method.
			this.auditor.auditUserOperation(context, principal, "Activate User");
			CSSLog.removeOperationCode(context, "ACTIVATE_NATIVE_USERS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void addDelegatedList(Map context, CSSPrincipalIF principal, CSSDelegatedListIF delegatedList)
			throws CSSEntityAlreadyExistsException, CSSAuthorizationException, CSSNoProviderException,
			CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("addDelegatedList");
		CSSLog.setOperationCode(context, "ADD_DELEGATED_LIST");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, delegatedList);

		try {
			// The audit record returned here is filled in only after the add succeeds.
			AuditDTO auditDTO = preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			Validator.validateDelegatedList(context, delegatedList);
			processDeltaUpdate(context);

			cssDirMgmt.addDelegatedList(context, principal, delegatedList);
			// Set after the forwarded call, so when the add throws, the audit entry written in
			// finally carries no changed list.
			auditDTO.setChangedDelegatedList(delegatedList);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			// Runs whether the add succeeded or threw.
			this.auditor.auditDelegatedListCreation(context, principal);
			CSSLog.removeOperationCode(context, "ADD_DELEGATED_LIST");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void addNativeGroup(Map context, CSSPrincipalIF principal, CSSNativeGroupIF group)
			throws CSSEntityAlreadyExistsException, CSSCircularDependencyException, CSSAuthorizationException,
			CSSNoProviderException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("addNativeGroup");
		CSSLog.setOperationCode(context, "ADD_NV_GROUP");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, group);

		try {
			// Same pattern as delegated lists: prepare audit, validate principal and group, delta
			// update, forward, then record the changed group.
			AuditDTO auditDTO = preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			Validator.validateGroup(context, group);
			processDeltaUpdate(context);
			cssDirMgmt.addNativeGroup(context, principal, group);
			// Reached only when addNativeGroup returns normally.
			auditDTO.setChangedGroup(group);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			this.auditor.auditGroupCreation(context, principal);
			CSSLog.removeOperationCode(context, "ADD_NV_GROUP");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void addNativeRole(Map context, CSSPrincipalIF principal, CSSNativeRoleIF role)
			throws CSSEntityAlreadyExistsException, CSSCircularDependencyException, CSSAuthorizationException,
			CSSNoProviderException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("addNativeRole");
		CSSLog.setOperationCode(context, "ADD_NV_ROLE");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, role);

		try {
			AuditDTO auditDTO = preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			// Role validation runs before the duplicate-name lookup, so malformed roles fail
			// before any provider query.
			Validator.validateRole(context, role);
			// check for role existence, ignoring wild cards in the role name

			context.put("IGNORE_WILD_CARD_IN_ROLE_NAME", "true");
			// Only the first product type is searched; an empty product type array makes this
			// index throw an array index exception unless validateRole has already rejected it.
			CSSRoleIF[] roles = cssManager.getCSSUserProvisioningAPIIF().getRolesByProductType(context, principal,
					role.getProductTypes()[0], role.getName(), "hyperion.access.type.view");
			// Any non-empty result means the name is taken. Example: one match named "Viewer" in
			// the first product type throws with message code 2162 and arguments {"Viewer", that
			// product type}.
			if (roles != null && roles.length > 0) {
				throw new CSSEntityAlreadyExistsException(context, CLASS_NAME, methodName, "2162", new Object[] {
						roles[0].getName(), role.getProductTypes()[0] });
			}

			// Delta processing happens only after the duplicate check passes.
			processDeltaUpdate(context);
			cssDirMgmt.addNativeRole(context, principal, role);
			// Recorded only on success, so a rejected duplicate is audited without a changed role.
			auditDTO.setChangedRole(role);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			this.auditor.auditRoleCreation(context, principal);
			// remove the property set to ignore wild card
			context.remove("IGNORE_WILD_CARD_IN_ROLE_NAME");
			// The wildcard flag has already been removed from the context by this point, even when
			// the lookup threw.
			CSSLog.removeOperationCode(context, "ADD_NV_ROLE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void addNativeUser(Map context, CSSPrincipalIF principal, CSSNativeUserIF user)
			throws CSSEntityAlreadyExistsException, CSSAuthorizationException, CSSNoProviderException,
			CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("addNativeUser");
		CSSLog.setOperationCode(context, "ADD_NV_USER");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, user);

		try {
			AuditDTO auditDTO = preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			// Creation uses its own validator; updateNativeUser uses validateUserUpdation instead.
			Validator.validateUserCreation(context, user);
			processDeltaUpdate(context);
			cssDirMgmt.addNativeUser(context, principal, user);
			// Set only after addNativeUser returns, so failed creations reach the audit with no
			// changed user.
			auditDTO.setChangedUser(user);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			// Creation is audited on both success and failure.
			this.auditor.auditUserCreation(context, principal);
			CSSLog.removeOperationCode(context, "ADD_NV_USER");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void deactivateNativeUsers(Map context, CSSPrincipalIF principal, String[] userIdentities)
			throws CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("deactivateNativeUsers");
		CSSLog.setOperationCode(context, "DEACTIVATE_NATIVE_USERS");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, userIdentities);

		try {
			// The audit record is prepared but nothing is attached to it; the finally block audits
			// with the "Deactivate User" label.
			preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			Validator.validateUserIdentities(context, userIdentities);
			processDeltaUpdate(context);
			cssDirMgmt.deactivateNativeUsers(context, principal, userIdentities);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			this.auditor.auditUserOperation(context, principal, "Deactivate User");
			CSSLog.removeOperationCode(context, "DEACTIVATE_NATIVE_USERS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void deleteDelegatedList(Map context, CSSPrincipalIF principal, String name)
			throws CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("deleteDelegatedList");
		CSSLog.setOperationCode(context, "DELETE_DELEGATED_LIST");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, name);

		try {
			// Only the principal is validated here; the list name passes to the implementation
			// unchecked by this facade.
			preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			processDeltaUpdate(context);
			cssDirMgmt.deleteDelegatedList(context, principal, name);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			// Deletion is audited even when the forwarded call fails.
			this.auditor.auditDelegatedListDeletion(context, principal);
			CSSLog.removeOperationCode(context, "DELETE_DELEGATED_LIST");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void deleteNativeGroups(Map context, CSSPrincipalIF principal, String[] groupIdentities)
			throws CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("deleteNativeGroups");
		CSSLog.setOperationCode(context, "DELETE_NV_GROUPS");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentities);

		try {
			preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			// Group identities are validated as a whole array before any delete is attempted.
			Validator.validateGroupIdentities(context, groupIdentities);
			processDeltaUpdate(context);
			cssDirMgmt.deleteNativeGroups(context, principal, groupIdentities);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			this.auditor.auditGroupDeletion(context, principal);
			CSSLog.removeOperationCode(context, "DELETE_NV_GROUPS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void deleteNativeRoles(Map context, CSSPrincipalIF principal, String[] roleIdentities)
			throws CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("deleteNativeRoles");
		CSSLog.setOperationCode(context, "DELETE_NV_ROLES");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, roleIdentities);

		try {
			preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			// Role identities get their own validator before the forwarded delete.
			Validator.validateRoleIdentities(context, roleIdentities);
			processDeltaUpdate(context);
			cssDirMgmt.deleteNativeRoles(context, principal, roleIdentities);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			this.auditor.auditRoleDeletion(context, principal);
			CSSLog.removeOperationCode(context, "DELETE_NV_ROLES");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void deleteNativeUsers(Map context, CSSPrincipalIF principal, String[] userIdentities)
			throws CSSAuthorizationException, CSSNoProviderException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("deleteNativeUsers");
		CSSLog.setOperationCode(context, "DELETE_NV_USERS");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, userIdentities);

		try {
			preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			Validator.validateUserIdentities(context, userIdentities);
			processDeltaUpdate(context);
			cssDirMgmt.deleteNativeUsers(context, principal, userIdentities);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			// User deletion is audited through the generic user-operation method with a label,
			// while group and role deletions use dedicated audit methods.
			this.auditor.auditUserOperation(context, principal, "Delete User");
			CSSLog.removeOperationCode(context, "DELETE_NV_USERS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public CSSDelegatedListIF[] getDelegatedList(Map context, CSSPrincipalIF principal, String name)
			throws CSSAuthorizationException, CSSException {

		String methodName = CSSLog.getMethodName("getDelegatedList");
		CSSLog.setOperationCode(context, "GET_DELEGATED_LIST");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, name);

		// Initialised to null so the finally block can log a result on every path; when the call
		// throws, null is logged.
		CSSDelegatedListIF[] delegatedLists = null;

		try {
			// Reads use preProcess, which yields no audit record, and their finally blocks make no
			// audit call.
			preProcess(context, principal);
			Validator.validatePrincipal(context, principal);
			// This lookup runs delta processing before reading, unlike the native group and user
			// lookups below.
			processDeltaUpdate(context);
			delegatedLists = cssDirMgmt.getDelegatedList(context, principal, name);

			// The return value is computed before finally runs, so the exit log sees the lists
			// actually returned.
			return delegatedLists;

		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			CSSLog.removeOperationCode(context, "GET_DELEGATED_LIST");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, delegatedLists);
		}

	}

	@Override
	public CSSNativeGroupIF getNativeGroupByIdentity(Map context, CSSPrincipalIF principal, String identity)
			throws CSSInvalidGroupException, CSSInvalidIdentityException, CSSNoProviderException,
			CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("getNativeGroupByIdentity");
		CSSLog.setOperationCode(context, "GET_NV_GROUP_BY_ID");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity);

		CSSNativeGroupIF group = null;

		try {
			preProcess(context, principal);
			Validator.validatePrincipal(context, principal);
			// No processDeltaUpdate on this path; the group is read straight after validation.
			Validator.validateGroupIdentity(context, identity);
			group = cssDirMgmt.getNativeGroupByIdentity(context, principal, identity);

			return group;

		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			CSSLog.removeOperationCode(context, "GET_NV_GROUP_BY_ID");
			// Logs the group found, or null when the lookup threw.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);
		}
	}

	@Override
	public CSSNativeGroupIF getNativeGroupInstance(Map context, CSSPrincipalIF principal)
			throws CSSNoProviderException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("getNativeGroupInstance");
		CSSLog.setOperationCode(context, "GET_NV_GROUP_INSTANCE");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);

		CSSNativeGroupIF group = null;

		try {
			preProcess(context, principal);
			Validator.validatePrincipal(context, principal);
			// Only the principal is validated; the instance comes straight from the
			// implementation.
			group = cssDirMgmt.getNativeGroupInstance(context, principal);

			return group;

		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			CSSLog.removeOperationCode(context, "GET_NV_GROUP_INSTANCE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);
		}
	}

	@Override
	public CSSNativeRoleIF getNativeRoleByIdentity(Map context, CSSPrincipalIF principal, String identity)
			throws CSSInvalidRoleException, CSSInvalidIdentityException, CSSNoProviderException,
			CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("getNativeRoleByIdentity");
		CSSLog.setOperationCode(context, "GET_NV_ROLE_BY_ID");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity);

		CSSNativeRoleIF role = null;

		try {
			preProcess(context, principal);
			Validator.validatePrincipal(context, principal);
			Validator.validateRoleIdentity(context, identity);
			// Unlike the group and user identity lookups, role lookup applies delta processing
			// first.
			processDeltaUpdate(context);
			role = cssDirMgmt.getNativeRoleByIdentity(context, principal, identity);

			return role;

		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			CSSLog.removeOperationCode(context, "GET_NV_ROLE_BY_ID");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, role);
		}
	}

	@Override
	public CSSNativeRoleIF getNativeRoleInstance(Map context, CSSPrincipalIF principal, String productType)
			throws CSSNoProviderException, CSSEntityAlreadyExistsException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("getNativeRoleInstance");
		CSSLog.setOperationCode(context, "GET_NV_ROLE_INSTANCE");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, productType);

		CSSNativeRoleIF role = null;

		try {
			preProcess(context, principal);
			Validator.validatePrincipal(context, principal);
			// productType is handed through without validation in this facade.
			role = cssDirMgmt.getNativeRoleInstance(context, principal, productType);

			return role;

		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			CSSLog.removeOperationCode(context, "GET_NV_ROLE_INSTANCE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, role);
		}
	}

	@Override
	public CSSNativeUserIF getNativeUserByIdentity(Map context, CSSPrincipalIF principal, String identity)
			throws CSSInvalidUserException, CSSInvalidIdentityException, CSSNoProviderException,
			CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("getNativeUserByIdentity");
		CSSLog.setOperationCode(context, "GET_NV_USER_BY_ID");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity);

		CSSNativeUserIF user = null;

		try {
			preProcess(context, principal);
			Validator.validatePrincipal(context, principal);
			// The identity is validated, but no delta processing is done before the read.
			Validator.validateUserIdentity(context, identity);
			user = cssDirMgmt.getNativeUserByIdentity(context, principal, identity);

			return user;

		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			CSSLog.removeOperationCode(context, "GET_NV_USER_BY_ID");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		}
	}

	@Override
	public CSSNativeUserIF getNativeUserInstance(Map context, CSSPrincipalIF principal) throws CSSNoProviderException,
			CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("getNativeUserInstance");
		CSSLog.setOperationCode(context, "GET_NV_USER_INSTANCE");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);

		CSSNativeUserIF user = null;

		try {
			preProcess(context, principal);
			Validator.validatePrincipal(context, principal);
			// Same shape as getNativeGroupInstance: validate principal, forward, log the result on
			// exit.
			user = cssDirMgmt.getNativeUserInstance(context, principal);

			return user;

		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			CSSLog.removeOperationCode(context, "GET_NV_USER_INSTANCE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		}
	}

	@Override
	public void setPassword(Map context, CSSPrincipalIF principal, String identity, String password)
			throws CSSAuthorizationException, CSSCommunicationException, CSSNoProviderException,
			CSSPasswordPolicyException, CSSException {

		String methodName = CSSLog.getMethodName("setPassword");
		CSSLog.setOperationCode(context, "SET_PASSWORD");

		// The password is masked with a fixed string in the entry log, so its value never reaches
		// the log.
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity, "********");

		try {
			AuditDTO auditDTO = preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			// The password is validated before the identity, so a bad password is reported even
			// when the identity is also invalid.
			Validator.validatePassword(context, password);
			Validator.validateNativeUserIdentity(context, identity);
			processDeltaUpdate(context);

			// The identity is recorded before the change is attempted, so the audit entry names
			// the user even when setPassword throws.
			auditDTO.setOriginalUserIdentity(identity);
			cssDirMgmt.setPassword(context, principal, identity, password);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			// Password changes by a principal are audited on both success and failure.
			this.auditor.auditPasswordUpdation(context, principal);
			CSSLog.removeOperationCode(context, "SET_PASSWORD");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * This overload carries no principal; the user is identified by name and proves identity with
	 * the old password, checked by the implementation.
	 */
	@Override
	public void setPassword(Map context, String userName, String oldPassword, String newPassword)
			throws CSSCommunicationException, CSSNoProviderException, CSSPasswordPolicyException, CSSException {

		String methodName = CSSLog.getMethodName("setPassword");
		CSSLog.setOperationCode(context, "SET_PASSWORD");

		// Both the old and the new password are masked in the entry log.
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userName, "********", "********");

		// An audit record is created only when the context exists and holds no "Audit_DTO" entry,
		// so one supplied by the caller is reused; with a null context this step is skipped.
		if (context != null && context.get("Audit_DTO") == null) {

			// Because no principal is supplied, the audit record is created for a fixed principal
			// built from constant identity and name strings and an empty attribute map.
			CSSPrincipalIF dummyPrincipal = new CSSPrincipalImpl("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER",
					"Shared Services System", new HashMap());
			this.auditor.createAuditDTO(context, dummyPrincipal);
		}

		try {
			// The context-only preProcess is used here; neither validatePrincipal nor
			// processDeltaUpdate runs on this path.
			preProcess(context);

			// Both passwords pass the same validator before the change is attempted; userName
			// itself is not validated here.
			Validator.validatePassword(context, oldPassword);
			Validator.validatePassword(context, newPassword);
			cssDirMgmt.setPassword(context, userName, oldPassword, newPassword);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			// Audited through the principal-less overload, relying on the audit record set up
			// above.
			this.auditor.auditPasswordUpdation(context);
			CSSLog.removeOperationCode(context, "SET_PASSWORD");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void updateDelegatedList(Map context, CSSPrincipalIF principal, String oldName,
			CSSDelegatedListIF delegatedList) throws CSSEntityAlreadyExistsException, CSSAuthorizationException,
			CSSNoProviderException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("updateDelegatedList");
		CSSLog.setOperationCode(context, "UPDATE_DELEGATED_LIST");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, oldName, delegatedList);

		try {
			// The new list is validated, but oldName is passed through without a check.
			AuditDTO auditDTO = preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			Validator.validateDelegatedList(context, delegatedList);
			processDeltaUpdate(context);
			cssDirMgmt.updateDelegatedList(context, principal, oldName, delegatedList);
			// Set only when the update returns normally.
			auditDTO.setChangedDelegatedList(delegatedList);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			this.auditor.auditDelegatedListUpdation(context, principal);
			CSSLog.removeOperationCode(context, "UPDATE_DELEGATED_LIST");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void updateNativeGroup(Map context, CSSPrincipalIF principal, CSSNativeGroupIF group)
			throws CSSInvalidGroupException, CSSCircularDependencyException, CSSAuthorizationException,
			CSSNoProviderException, CSSEntityAlreadyExistsException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("updateNativeGroup");
		CSSLog.setOperationCode(context, "UPDATE_NV_GROUP");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, group);

		try {
			AuditDTO auditDTO = preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			Validator.validateGroup(context, group);
			processDeltaUpdate(context);

			// The stored group is captured through the auditor by the incoming group's identity
			// after delta processing and before the forwarded update runs, giving the audit a
			// before-image.
			CSSGroupIF origGroup = this.auditor.cloneGroup(context, principal, group.getIdentity());
			auditDTO.setOriginalGroup(origGroup);

			cssDirMgmt.updateNativeGroup(context, principal, group);
			// The caller's group object becomes the after-image in the audit record.
			auditDTO.setChangedGroup(group);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			// Group updates are audited whether or not the update succeeded.
			this.auditor.auditGroupUpdation(context, principal);
			// clear membership.does not support incremental update for members
			// as of now

			if (group instanceof NativeGroupImpl) {
				((NativeGroupImpl)group).clearMembership();
			}

			CSSLog.removeOperationCode(context, "UPDATE_NV_GROUP");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void updateNativeRole(Map context, CSSPrincipalIF principal, CSSNativeRoleIF role)
			throws CSSInvalidRoleException, CSSCircularDependencyException, CSSAuthorizationException,
			CSSNoProviderException, CSSEntityAlreadyExistsException, CSSCommunicationException, CSSException {

		final String methodName = CSSLog.getMethodName("updateNativeRole");
		CSSLog.setOperationCode(context, "UPDATE_NV_ROLE");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, role);

		try {
			// The audit record is prepared first; the original and changed roles are attached only
			// if every check below passes.
			AuditDTO auditDTO = preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			Validator.validateRole(context, role);

			// retrieve the role from provider and check if it is the configured
			// role, if so, throw exception
			CSSRoleIF origRole = cssManager.getCSSUserProvisioningAPIIF().getRoleByIdentity(context, principal,
					role.getIdentity());

			// Pre-configured roles cannot be updated; the exception carries message code 2778 and
			// the role name.
			if (origRole.isPreConfigured()) {
				throw new CSSOperationNotSupportedException(context, CLASS_NAME, methodName, "2778", role.getName());
			}

			// new role name. check for collision
			if (!origRole.getName().equals(role.getName())) {
				// The flag is set only on the rename path, but the finally block removes it
				// unconditionally; removing an absent key from a Map has no effect.
				context.put("IGNORE_WILD_CARD_IN_ROLE_NAME", "true");
				CSSRoleIF[] roles = cssManager.getCSSUserProvisioningAPIIF().getRolesByProductType(context, principal,
						role.getProductTypes()[0], role.getName(), "hyperion.access.type.view");
				if (roles != null && roles.length > 0) {
					throw new CSSEntityAlreadyExistsException(context, CLASS_NAME, methodName, "2176", new Object[] {
							roles[0].getName(), role.getProductTypes()[0] });
				}
			}

			// Delta processing runs only after the pre-configured and collision checks pass.
			processDeltaUpdate(context);

			// for audit
			auditDTO.setOriginalRole(origRole);
			cssDirMgmt.updateNativeRole(context, principal, role);
			// The changed role is recorded after the forwarded update returns.
			auditDTO.setChangedRole(role);

		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			// Role updates are audited even when rejected as pre-configured or duplicate.
			this.auditor.auditRoleUpdation(context, principal);
			// remove the property set to ignore wild card
			context.remove("IGNORE_WILD_CARD_IN_ROLE_NAME");

			CSSLog.removeOperationCode(context, "UPDATE_NV_ROLE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}

	}

	@Override
	public void updateNativeUser(Map context, CSSPrincipalIF principal, CSSNativeUserIF user)
			throws CSSInvalidUserException, CSSAuthorizationException, CSSNoProviderException,
			CSSEntityAlreadyExistsException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("updateNativeUser");
		CSSLog.setOperationCode(context, "UPDATE_NV_USER");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, user);

		try {
			AuditDTO auditDTO = preProcessWithAudit(context, principal);
			Validator.validatePrincipal(context, principal);
			// Update validation differs from creation validation used by addNativeUser.
			Validator.validateUserUpdation(context, user);

			// The original user is read through the general CSS API before delta processing, the
			// reverse of updateNativeGroup, where the before-image is taken after it.
			CSSUserIF origUser = cssManager.getCSSAPIIF().getUserByIdentity(context, principal, user.getIdentity());
			processDeltaUpdate(context);
			auditDTO.setOriginalUser(origUser);
			// The audit before-image is attached first, so it is present even when the update
			// throws.
			cssDirMgmt.updateNativeUser(context, principal, user);
			auditDTO.setChangedUser(user);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			// Audited on both success and failure.
			this.auditor.auditUserUpdation(context, principal);
			// clear membership.does not support incremental update for members
			// as of now
			if (user instanceof NativeUserImpl) {
				((NativeUserImpl)user).clearMembership();
			}
			CSSLog.removeOperationCode(context, "UPDATE_NV_USER");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	@Override
	public void updateExternalUserMemberShip(Map context, CSSPrincipalIF principal, CSSUserIF user,
			String[] parentGroupIdentites, boolean add) throws CSSInvalidUserException, CSSAuthorizationException,
			CSSNoProviderException, CSSEntityAlreadyExistsException, CSSCommunicationException, CSSException {

		String methodName = CSSLog.getMethodName("updateExternalUserMemberShip");
		CSSLog.setOperationCode(context, "UPDATE_EXTERNAL_USER_MEMBERSHIP");

		// The entry log records the principal and user but not the parent group identities or the
		// add flag.
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, user);

		try {
			AuditDTO auditDTO = preProcessWithAudit(context, principal);
			// Only the principal is validated; the user, group identities and flag go to the
			// implementation unchecked here.
			Validator.validatePrincipal(context, principal);

			// The before-image is fetched by the user's identity before delta processing, matching
			// updateNativeUser.
			CSSUserIF origUser = cssManager.getCSSAPIIF().getUserByIdentity(context, principal, user.getIdentity());
			processDeltaUpdate(context);
			auditDTO.setOriginalUser(origUser);
			// parentGroupIdentites and add are passed through unchanged to the implementation.
			cssDirMgmt.updateExternalUserMemberShip(context, principal, user, parentGroupIdentites, add);
			auditDTO.setChangedUser(user);
		}
		catch (CSSException cssEx) {
			throw cssEx;
		}
		finally {
			// Audited with the same method as native user updates.
			this.auditor.auditUserUpdation(context, principal);
			// clear membership.does not support incremental update for members
			// as of now
			if (user instanceof NativeUserImpl) {
				((NativeUserImpl)user).clearMembership();
			}
			// The operation code removed here must match the one set at the start, or it would
			// stay in the context.
			CSSLog.removeOperationCode(context, "UPDATE_EXTERNAL_USER_MEMBERSHIP");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}
}
