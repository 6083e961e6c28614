/*
 * Carries out directory administration for native users, groups, roles and delegated lists,
 * writing through an identity store (users, groups, memberships, passwords, delegated lists) or a
 * policy store (roles and role members). Mutating methods first authorize the caller: by role, by
 * ownership of a delegated list, by access to applications, or, for one setPassword overload, by
 * authenticating with the old password. Every mutating method except the two setPassword overloads
 * reads an AuditDTO from the context map under the key Audit_DTO, so callers must put one there
 * first. Membership updates share one sequence: read the stored membership, derive delete and
 * insert lists from the requested overwrite, append and delete lists, snapshot them for the audit,
 * then apply deletes before inserts. The get...Instance methods only build new in-memory objects
 * with fresh identities; the add methods are what persist them.
 */
package com.brinera.css.facade.impl;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSBaseImpl;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.audit.AuditDTO;
import com.brinera.css.audit.AuditManager;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.cache.UserNodeMap;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSGroupMembership;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.identity.CSSVMIDFactory;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.DelegatedListImpl;
import com.brinera.css.spi.impl.nvdb.NativeGroupImpl;
import com.brinera.css.spi.impl.nvdb.NativeRoleImpl;
import com.brinera.css.spi.impl.nvdb.NativeUserImpl;
import com.brinera.css.store.identity.IdentityStoreIF;
import com.brinera.css.store.policy.PolicyStoreIF;
import com.brinera.css.validate.Validator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * CSS Directory Management implementation
 */

public class CSSDirectoryManagementImpl extends CSSBaseImpl
		implements CSSDirectoryManagementAPIIF {
	/**
	 * Target for role creation, update and deletion and for role membership changes.
	 */
	private PolicyStoreIF policyStore = null;

	/**
	 * Target for user, group, group membership, password, account status and delegated list
	 * operations; obtained per context in the constructor.
	 */
	private IdentityStoreIF identityStore = null;

	/**
	 * Supplies cached group objects for updateNativeGroup and the caller's parent groups for the
	 * delegated list checks.
	 */
	private CacheManager cacheManager = null;

	/**
	 * Passed to every CSSLog call and exception so log and error entries name this class.
	 */
	private static final String CLASS_NAME = CSSDirectoryManagementImpl.class.getName();

	/**
	 * CSSDirectoryManagementImpl Constructor
	 */
	public CSSDirectoryManagementImpl(
			Map context,
			CSSManager cssManager)
			throws CSSException {
		// The manager is kept because later calls reach other APIs through it (provisioning for
		// role checks, the main API for authentication and user lookup).
		this.cssManager = cssManager;
		this.policyStore = cssManager.getPolicyStore();
		// The identity store and cache manager are resolved from the construction context, so an
		// instance is bound to that context's stores rather than those of later calls.
		this.identityStore = cssManager.getIdentityStore(context);
		this.cacheManager = cssManager.getCacheManager(context);
		// The auditor fetches pre-change data for audits, such as role members, group memberships
		// and delegated lists.
		this.auditor= AuditManager.getAuditHandler();
	}

	/**
	 * Add a user to the Native Directory
	 * 
	 * @param context
	 *            user's context
	 * @param principal
	 *            user's principal
	 * @param user
	 *            user to be added
	 */
	public void addNativeUser(Map context, CSSPrincipalIF principal,
			CSSNativeUserIF user) throws CSSException {
		String methodName = CSSLog.getMethodName("");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, user);
		// An empty role set is rejected before the directory manager check, so a principal with no
		// roles always gets the authorization error.
		Set roles = this.getRolesForPrincipal(context, principal);
		if (roles.isEmpty() || !Validator.isDirectoryManagerRoleExists(roles)) {
			throw new CSSAuthorizationException(context, CLASS_NAME,
					methodName,
					"2209",
					principal.getName());
		}
		// The user must be stored before memberships are added, because the membership call refers
		// to the user's identity.
		this.identityStore.addUser(context, principal, user);
		NativeUserImpl userImpl = (NativeUserImpl) user;
		// The clone fixes the append list as it stood before the store call; the same list object
		// is then passed to the store and recorded afterwards as the changed list, so the audit
		// holds both states.
		CSSGroupMembership parentsBeforeInsert = (CSSGroupMembership) userImpl
				.getAppendMembershipList().clone();
		// Precondition: the context must hold an AuditDTO under Audit_DTO, otherwise the cast
		// yields null and the setter call throws.
		AuditDTO auditDTO = (AuditDTO) context
		.get("Audit_DTO");
		auditDTO.setOriginalInsertGroupMembership(parentsBeforeInsert);
		CSSGroupMembership groupMembership = userImpl
				.getAppendMembershipList();
		// A new user with no requested parent groups makes no membership call, but both audit
		// fields are still set.
		if (!groupMembership.isEmpty())
			this.identityStore.addGroupMembership(
					context,
					principal,
					user.getIdentity(),
					userImpl.getAppendMembershipList());
		auditDTO.setChangedInsertGroupMembership(userImpl
				.getAppendMembershipList());
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void updateNativeUser(Map context, CSSPrincipalIF principal,
			CSSNativeUserIF user) throws CSSException {
		String methodName = CSSLog.getMethodName("updateNativeUser");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, user);
		Set roles = this.getRolesForPrincipal(context, principal);
		if (roles.isEmpty() || !Validator.isDirectoryManagerRoleExists(roles)) {
			throw new CSSAuthorizationException(context, CLASS_NAME,
					methodName,
					"2849",
					principal.getName());
		}
		// The attribute update is written before the membership diff and before the self-change
		// check below, so it is sent even when no membership changes follow or when that check
		// later throws.
		this.identityStore.updateUser(context, principal, user);
		// The stored membership is the baseline from which the delete and insert lists are
		// derived.
		CSSGroupMembership groupMembership = this.identityStore
				.getGroupMembership(
						context,
						principal,
						user.getIdentity());
		// Update deletelist
		NativeUserImpl userImpl = (NativeUserImpl) user;
		// The delete list combines what the stored membership yields for the overwrite list with
		// the explicit delete list.
		CSSGroupMembership deleteList = groupMembership.getDeleteMembership(userImpl
				.getOverwriteMembershipList());
		deleteList.addAll(userImpl.getDeleteMembershipList());
		CSSGroupMembership parentsBeforeDelete = (CSSGroupMembership) deleteList
				.clone();
		AuditDTO auditDTO = (AuditDTO) context
		.get("Audit_DTO");
		auditDTO.setOriginalDeleteGroupMembership(parentsBeforeDelete);
		// Update insertlist
		CSSGroupMembership insertList = groupMembership.getInsertMembership(userImpl
				.getOverwriteMembershipList());
		// Inserts combine the stored membership's result for the overwrite list with its result
		// for the append list, so a user can both replace and add parents in one call.
		CSSGroupMembership insertList2 = groupMembership.getInsertMembership(userImpl
				.getAppendMembershipList());
		insertList.addAll(insertList2);
		// Nothing to change: the method returns before the self-change check, before setting the
		// changed audit fields and before logging exit.
		if (deleteList.isEmpty() && insertList.isEmpty()) {
			return;
		}
		// Changing one's own group membership also needs an administrator role; the directory
		// manager role checked earlier is not enough.
		if (user.getIdentity().equals(
				principal.getIdentity())) {
			if (!Validator.isAdministratorRoleExists(roles))
				throw new CSSAuthorizationException(
						context,
						CLASS_NAME,
						methodName,
						"2856",
						principal.getName());
		}
		// Deletes are applied before inserts, so a group present in both lists ends up inserted.
		if (!deleteList.isEmpty())
			this.identityStore.deleteGroupMembership(context, principal,
					user.getIdentity(), deleteList);
		auditDTO.setChangedDeleteGroupMembership(deleteList);
		CSSGroupMembership parentsBeforeInsert = (CSSGroupMembership) insertList
				.clone();
		auditDTO.setOriginalInsertGroupMembership(parentsBeforeInsert);
		if (!insertList.isEmpty())
			this.identityStore.addGroupMembership(
					context,
					principal,
					user.getIdentity(),
					insertList);
		auditDTO.setChangedInsertGroupMembership(insertList);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * Takes a plain parent group identity array instead of membership lists on the user object:
	 * add true appends, add false replaces the user's parents; inserts go through
	 * addExternalUserGroupMembership.
	 */
	public void updateExternalUserMemberShip(Map context,
			CSSPrincipalIF principal, CSSUserIF user, String[] parentGroupIdentites, boolean add)
			throws CSSException {
		String methodName = CSSLog
		.getMethodName("updateExternalUserMemberShip");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, user);
		// A null array returns before the role check, so no authorization error is raised for it.
		if (parentGroupIdentites == null)
			return;
		CSSGroupMembership appendMembershipList = new CSSGroupMembership();
		CSSGroupMembership overwriteMembershipList = new CSSGroupMembership();
		// Never filled in this method, so the delete list comes only from the overwrite diff.
		CSSGroupMembership deleteMembershipList = new CSSGroupMembership();
		Set roles = this.getRolesForPrincipal(context, principal);
		if (roles.isEmpty() || !Validator.isDirectoryManagerRoleExists(roles)) {
			throw new CSSAuthorizationException(context, CLASS_NAME,
					methodName,
					"2849",
					principal.getName());
		}
		// Null entries and the fixed group identity below (matched ignoring case) are dropped, so
		// that group is never added or removed through this method; the set also removes
		// duplicates.
		Set<String> filteredGroups = new HashSet<String>();
		for (int i = 0; i < parentGroupIdentites.length; i++) {
			if (parentGroupIdentites[i] != null && !parentGroupIdentites[i].equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
				filteredGroups.add(parentGroupIdentites[i]);
		}
		// With add true only the append list is filled and the overwrite list stays empty, which
		// yields inserts only; with add false the overwrite list can produce both deletes and
		// inserts.
		if (add) {
			appendMembershipList.addParentGroups(filteredGroups);
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, appendMembershipList);
		} else {
			overwriteMembershipList.addParentGroups(filteredGroups);
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, overwriteMembershipList);
		}
		CSSGroupMembership groupMembership = this.identityStore
				.getGroupMembership(
						context,
						principal,
						user.getIdentity());
		// Update deletelist
		CSSGroupMembership deleteList = groupMembership.getDeleteMembership(overwriteMembershipList);
		deleteList.addAll(deleteMembershipList);
		CSSGroupMembership parentsBeforeDelete = (CSSGroupMembership) deleteList
				.clone();
		AuditDTO auditDTO = (AuditDTO) context
		.get("Audit_DTO");
		auditDTO.setOriginalDeleteGroupMembership(parentsBeforeDelete);
		// Update insertlist
		CSSGroupMembership insertList = groupMembership.getInsertMembership(overwriteMembershipList);
		CSSGroupMembership insertList2 = groupMembership.getInsertMembership(appendMembershipList);
		insertList.addAll(insertList2);
		// Same early return as updateNativeUser: no store call and no changed audit fields when
		// the diff is empty.
		if (deleteList.isEmpty() && insertList.isEmpty()) {
			return;
		}
		// Changing one's own membership requires an administrator role.
		if (user.getIdentity().equals(
				principal.getIdentity())) {
			if (!Validator.isAdministratorRoleExists(roles))
				throw new CSSAuthorizationException(
						context,
						CLASS_NAME,
						methodName,
						"2856",
						principal.getName());
		}
		if (!deleteList.isEmpty())
			this.identityStore.deleteGroupMembership(context, principal,
					user.getIdentity(), deleteList);
		auditDTO.setChangedDeleteGroupMembership(deleteList);
		CSSGroupMembership parentsBeforeInsert = (CSSGroupMembership) insertList
				.clone();
		auditDTO.setOriginalInsertGroupMembership(parentsBeforeInsert);
		if (!insertList.isEmpty())
			this.identityStore.addExternalUserGroupMembership(
					context,
					principal,
					user.getIdentity(),
					insertList);
		auditDTO.setChangedInsertGroupMembership(insertList);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void addNativeGroup(Map context, CSSPrincipalIF principal,
			CSSNativeGroupIF group) throws CSSException {
		String methodName = CSSLog.getMethodName("addNativeGroup");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, group);
		Set roles = this.getRolesForPrincipal(context, principal);
		if (roles.isEmpty() || !Validator.isDirectoryManagerRoleExists(roles)) {
			throw new CSSAuthorizationException(context, CLASS_NAME,
					methodName,
					"2109",
					principal.getName());
		}
		// The group must exist before its own parent memberships are added under its identity.
		this.identityStore.addGroup(context, principal, group);
		NativeGroupImpl groupImpl = (NativeGroupImpl) group;
		// Unlike addNativeUser this keeps a reference to the append list and clones it only for
		// the original audit snapshot.
		CSSGroupMembership insertList = groupImpl.getAppendMembershipList();
		CSSGroupMembership listBeforeInsert = (CSSGroupMembership) insertList
				.clone();
		AuditDTO auditDTO = (AuditDTO) context
		.get("Audit_DTO");
		auditDTO.setOriginalInsertGroupMembership(listBeforeInsert);
		if (!insertList.isEmpty())
			this.identityStore.addGroupMembership(
					context,
					principal,
					group.getIdentity(),
					insertList);
		auditDTO.setChangedInsertGroupMembership(insertList);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void updateNativeGroup(Map context, CSSPrincipalIF principal,
			CSSNativeGroupIF group) throws CSSException {
		String methodName = CSSLog.getMethodName("updateNativeGroup");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, group);
		Set roles = this.getRolesForPrincipal(context, principal);
		if (roles.isEmpty() || !Validator.isDirectoryManagerRoleExists(roles)) {
			throw new CSSAuthorizationException(context, CLASS_NAME,
					methodName,
					"2729",
					principal.getName());
		}
		// The cached copy is used only to decide whether the name or description changed, so an
		// unchanged group skips the updateGroup call.
		CSSNativeGroupIF groupCache = (CSSNativeGroupIF) cacheManager
				.getGroupObject(
						context,
						principal,
						group.getIdentity());

		// When the cache returns null, isSimilarGroups answers false and the update is always
		// sent.
		if(!isSimilarGroups(group, groupCache))
			this.identityStore.updateGroup(context, principal, group);

		// Membership is handled whether or not the attribute update ran.
		CSSGroupMembership groupMembership = this.identityStore
				.getGroupMembership(
						context,
						principal,
						group.getIdentity());

		NativeGroupImpl groupImpl = (NativeGroupImpl) group;
		// Update delete group membership
		CSSGroupMembership deleteList = groupMembership.getDeleteMembership(groupImpl
				.getOverwriteMembershipList());
		deleteList.addAll(groupImpl.getDeleteMembershipList());
		CSSGroupMembership listBeforeDelete = (CSSGroupMembership) deleteList
				.clone();
		AuditDTO auditDTO = (AuditDTO) context
		.get("Audit_DTO");
		auditDTO.setOriginalDeleteGroupMembership(listBeforeDelete);
		if (!deleteList.isEmpty())
			this.identityStore.deleteGroupMembership(context, principal,
					group.getIdentity(), deleteList);
		auditDTO.setChangedDeleteGroupMembership(deleteList);

		// Update insert group membership
		CSSGroupMembership insertList = groupMembership.getInsertMembership(groupImpl
				.getOverwriteMembershipList());
		CSSGroupMembership insertList2 = groupMembership.getInsertMembership(groupImpl
				.getAppendMembershipList());
		insertList.addAll(insertList2);
		CSSGroupMembership listBeforeInsert = (CSSGroupMembership) insertList
				.clone();
		auditDTO.setOriginalInsertGroupMembership(listBeforeInsert);
		if (!insertList.isEmpty())
			this.identityStore.addGroupMembership(
					context,
					principal,
					group.getIdentity(),
					insertList);
		auditDTO.setChangedInsertGroupMembership(insertList);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * Treats a null name or description on the first group as unchanged; for example, first group
	 * name A and description null against a cached group named A with description x gives true, so
	 * no update is sent.
	 */
	private boolean isSimilarGroups(CSSNativeGroupIF group1, CSSNativeGroupIF group2) {
		boolean isSame = true;

		// Either group null counts as different.
		if(group1 == null || group2 == null)
			isSame = false;
		else {
			if(group1.getName() != null)
				if(!group1.getName().equals(group2.getName()))
					isSame = false;
			if(group1.getDescription() != null)
				if(!group1.getDescription().equals(group2.getDescription()))
					isSame = false;
		}

		return isSame;
	}

	public void addNativeRole(Map context, CSSPrincipalIF principal,
			CSSNativeRoleIF role) throws CSSException {
		String methodName = CSSLog.getMethodName("addNativeRole");
		CSSLog.entering(context, CLASS_NAME, methodName,
				principal, role);
		// Only the presence of the LCM_IMPORT key matters; its value is not read.
		boolean isLCMImport = context.containsKey("LCM_IMPORT");
		// Application validation runs unless the IGNORE_APPLICATION_VALIDATION system property is
		// set to any value or the context marks an import.
		if (System.getProperty("IGNORE_APPLICATION_VALIDATION") == null && !isLCMImport) {
			this.validatePrincipalForCreateRole(context, principal, role);
		}
		// The role is stored before members are added under its identity.
		this.policyStore.addRole(context, principal, role);
		NativeRoleImpl roleImpl = (NativeRoleImpl) role;
		// The copy is what the audit records as original inserts.
		Set membersForAddition = new HashSet(roleImpl
				.getAppendMembers());
		AuditDTO auditDTO = (AuditDTO) context
		.get("Audit_DTO");
		auditDTO.setOriginalInsertMembers(membersForAddition);
		// Members are added only when the append set is non-null and non-empty.
		if (roleImpl.getAppendMembers() != null
				&& roleImpl.getAppendMembers().size() > 0)
			this.policyStore.addRoleMembership(
					context,
					principal,
					role.getIdentity(),
					roleImpl.getAppendMembers());
	}

	/**
	 * Allows creating or updating a role only if the principal has access to an application whose
	 * product type matches the role's first product type, compared ignoring case.
	 */
	private void validatePrincipalForCreateRole(Map context,
			CSSPrincipalIF principal, CSSNativeRoleIF role)
	throws CSSInvalidIdentityException, CSSCommunicationException,
	CSSException, CSSAuthorizationException {
		String methodName = CSSLog.getMethodName("validatePrincipalForCreateRole");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, role);

		// Applications are looked up for the principal with a fixed role identity; no application
		// at all means no right to create any role.
		CSSApplicationInstance[] applications = this.cssManager
				.getCSSUserProvisioningAPIIF().getApplicationsForPrincipal(
						context,
						principal, "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");

		if(applications == null || applications.length == 0){
			throw new CSSAuthorizationException(
					context,
					CLASS_NAME,
					methodName,
					"2169",
					new Object[]{role.getName(), principal.getName()});
		}

		// Only the first product type is checked; for product types A and B against applications
		// of type B the check fails, since only A is compared.
		String[] productTypes = ((NativeRoleImpl) role).getProductTypes();
		String  prodType = null;
		if(productTypes != null && productTypes.length > 0) {
			prodType = productTypes[0];
		}
		boolean productTypeMatched = false;
		// A role with no product types leaves prodType null, matches nothing and ends in the 2180
		// error.
		if(prodType != null){
			for(int i=0; i<applications.length; i++){
				CSSApplicationInstance appInstance = applications[i];
				// Null application entries are skipped.
				if(appInstance != null && prodType.equalsIgnoreCase(appInstance.getProductType())){
					productTypeMatched = true;
					break;
				}
			}
		}
		if(productTypeMatched){
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
			return;
		}
		throw new CSSAuthorizationException(
				context,
				CLASS_NAME,
				methodName,
				"2180",
				new Object[]{role.getName(), principal.getName()});
	}

	public void addDelegatedList(Map context, CSSPrincipalIF principal,
			CSSDelegatedListIF delegatedList) throws CSSException {
		String methodName = CSSLog.getMethodName("addDelegatedList");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, delegatedList);
		// Rights come from the principal and all its parent groups, so a role or managed list held
		// through a group counts; the principal's identity is added to the set returned by the
		// cache manager.
		Set entryIdentities = cacheManager.getParentGroups(context, principal);
		entryIdentities.add(principal.getIdentity());
		// A caller without an administrator role may still create a list if it, or one of its
		// groups, already manages at least one delegated list.
		Set roles = this.getRolesForEntries(context, principal, entryIdentities, "HUB:1111");
		if (roles.isEmpty() || !Validator.isAdministratorRoleExists(roles)) {
			Set managedList = this.identityStore.getDelegatedListForEntries(context, principal, entryIdentities, true);
			if (managedList.size() == 0) {
				throw new CSSAuthorizationException(context, CLASS_NAME, methodName,
						"2060", principal.getName());
			}
		}
		// The list is stored before its members so the membership call can refer to its id.
		this.identityStore.addDelegatedList(context, principal, delegatedList);
		Set delegetedUsers = delegatedList.getUserMembers();
		if (delegetedUsers == null) {
			delegetedUsers = new HashSet();
		}
		Set delegatedManagers = delegatedList.getManagedBy();
		if (delegatedManagers == null) {
			delegatedManagers = new HashSet();
		}

		// The creator always becomes a manager, and every manager is also added as a user member;
		// a list with managers M1 and no users ends with managers M1 plus the creator and the same
		// two as users.
		delegatedManagers.add(principal.getIdentity());
		delegetedUsers.addAll(delegatedManagers);

		Set delegatedGroups = delegatedList.getGroupMembers();

		AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
		// Copies keep the pre-call state for the audit, since the same sets are passed to the
		// store and recorded again as changed values.
		auditDTO.setOriginalInsertManagers(new HashSet(delegatedManagers));
		auditDTO.setOriginalInsertDelegatedUsers(new HashSet(delegetedUsers));
		auditDTO.setOriginalInsertDelegatedGroups(new HashSet(delegatedGroups));

		this.identityStore.addDelegatedListMembership(context, principal, delegatedList.getId(),
				delegatedManagers, delegetedUsers, delegatedGroups);

		auditDTO.setChangedInsertManagers(delegatedManagers);
		auditDTO.setChangedInsertDelegatedUsers(delegetedUsers);
		auditDTO.setChangedInsertDelegatedGroups(delegatedGroups);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void updateDelegatedList(Map context, CSSPrincipalIF principal,
			String oldName, CSSDelegatedListIF delegatedList) throws CSSException {
		String methodName = CSSLog.getMethodName("updateDelegatedList");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, oldName, delegatedList);
		boolean changed = false;
		DelegatedListImpl dListImpl = (DelegatedListImpl)delegatedList;
		String listId = dListImpl.getId();
		// The list is looked up by the id carried in the update object; only the first result is
		// used, and an empty result raises 2692.
		Set<DelegatedListImpl> lists = this.identityStore.getDelegatedListById(context, principal, listId);
		DelegatedListImpl thisList = null;
		Iterator<DelegatedListImpl> itr = lists.iterator();
		if (itr.hasNext()) {
			thisList = itr.next();
		}
		if (thisList == null) {
			throw new CSSException(context, CLASS_NAME, methodName,
					"2692", listId);
		}
		// A manager of the list may update it without further checks; anyone else needs an
		// administrator role through itself or its parent groups.
		if (!thisList.getManagedBy().contains(principal.getIdentity())) {
			Set entryIdentities = cacheManager.getParentGroups(context, principal);
			entryIdentities.add(principal.getIdentity());
			Set roles = this.getRolesForEntries(context, principal, entryIdentities, "HUB:1111");
			if (roles.isEmpty() || !Validator.isAdministratorRoleExists(roles)) {
				throw new CSSAuthorizationException(context, CLASS_NAME, methodName,
						"2690", principal.getName());
			}
		}

		AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
		auditDTO.setOriginalDelegatedList(thisList);

		// A name or description is written only when the new value is non-null and differs, so a
		// null field keeps the stored value.
		if (dListImpl.getName() != null &&
				!dListImpl.getName().equals(thisList.getName())) {
			changed = true;
		}
		if (dListImpl.getDescription() != null &&
				!dListImpl.getDescription().equals(thisList.getDescription())) {
			changed = true;
		}

		if (changed) {
			this.identityStore.updateDelegatedList(context, principal, listId, delegatedList);
		}

		Set tempManagedBy = dListImpl.getManagedBy();
		Set tempUserMbrs = dListImpl.getUserMembers();
		// Managers are merged into the user member set before the delete diff, so a manager kept
		// in the list is not removed as a user member.
		if (tempManagedBy != null && tempUserMbrs != null)
			tempUserMbrs.addAll(tempManagedBy);

		// Deletes are derived from the stored list against the requested managers, users and
		// groups, then applied before inserts.
		Set<String> deleteManagers = thisList.getDeleteManagedBy(tempManagedBy);
		Set<String> deleteUserMembers = thisList.getDeleteUserMembers(tempUserMbrs);
		Set<String> deleteGroupMembers = thisList.getDeleteGroupMembers(dListImpl.getGroupMembers());

		auditDTO.setOriginalDeleteManagers(new HashSet(deleteManagers));
		auditDTO.setOriginalDeleteDelegatedUsers(new HashSet(deleteUserMembers));
		auditDTO.setOriginalDeleteDelegatedGroups(new HashSet(deleteGroupMembers));

		this.identityStore.deleteDelegatedListMembership(context, principal, listId,
				deleteManagers, deleteUserMembers, deleteGroupMembers);

		auditDTO.setChangedDeleteManagers(deleteManagers);
		auditDTO.setChangedDeleteDelegatedUsers(deleteUserMembers);
		auditDTO.setChangedDeleteDelegatedGroups(deleteGroupMembers);

		// Handle insert users
		Set delegetedUsers = thisList.getInsertUserMembers(dListImpl.getUserMembers());
		if (delegetedUsers == null) {
			delegetedUsers = new HashSet();
		}
		Set delegatedManagers = thisList.getInsertManagedBy(dListImpl.getManagedBy());
		if (delegatedManagers == null) {
			delegatedManagers = new HashSet();
		}

		delegetedUsers.addAll(delegatedManagers);

		Set<String> insertGroupMembers = thisList.getInsertGroupMembers(dListImpl.getGroupMembers());

		auditDTO.setOriginalInsertManagers(new HashSet(delegatedManagers));
		auditDTO.setOriginalInsertDelegatedUsers(new HashSet(delegetedUsers));
		auditDTO.setOriginalInsertDelegatedGroups(new HashSet(insertGroupMembers));

		this.identityStore.addDelegatedListMembership(context, principal, listId,
				delegatedManagers, delegetedUsers, insertGroupMembers);

		auditDTO.setChangedInsertManagers(delegatedManagers);
		auditDTO.setChangedInsertDelegatedUsers(delegetedUsers);
		auditDTO.setChangedInsertDelegatedGroups(insertGroupMembers);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void deleteDelegatedList(Map context, CSSPrincipalIF principal,
			String name) throws CSSException {
		String methodName = CSSLog.getMethodName("deleteDelegatedList");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, name);
		Set<String> roles = this.getRolesForPrincipal(context, principal);
		DelegatedListImpl thisList = null;
		// A non-administrator may delete only a list it manages directly, found by
		// case-insensitive name; unlike add and update, parent groups are not included here.
		if (roles.isEmpty() || !Validator.isAdministratorRoleExists(roles)) {
			Set<String> entryIdentities = new HashSet<String>();
			entryIdentities.add(principal.getIdentity());
			Set<DelegatedListImpl> managedList =
					this.identityStore.getDelegatedListForEntries(context, principal, entryIdentities, true);
			Iterator<DelegatedListImpl> itr = managedList.iterator();
			while (itr.hasNext()) {
				DelegatedListImpl dList = itr.next();
				if (dList.getName().equalsIgnoreCase(name)) {
					// Found the list
					thisList = dList;
					break;
				}
			}
			if (thisList == null) {
				throw new CSSAuthorizationException(context, CLASS_NAME, methodName,
						"2308", principal.getName());
			}
		}

		// For an administrator the list is fetched only for the audit.
		if (thisList == null) {
			// This is an administrator, so the list has to be fetched
			thisList = auditor.getDelegatedList(context, principal, name);
		}

		// When no list is found for an administrator, the audit fields are left unset but the
		// delete is still sent to the store.
		if (thisList != null) {
			AuditDTO auditDTO = (AuditDTO)context.get("Audit_DTO");
			auditDTO.setOriginalDelegatedList(thisList);
			auditDTO.setOriginalDeleteManagers(new HashSet(thisList.getManagedBy()));
			auditDTO.setOriginalDeleteDelegatedUsers(new HashSet(thisList.getUserMembers()));
			auditDTO.setOriginalDeleteDelegatedGroups(new HashSet(thisList.getGroupMembers()));
		}

		this.identityStore.deleteDelegatedList(context, principal, name);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void updateNativeRole(Map context, CSSPrincipalIF principal,
			CSSNativeRoleIF role) throws CSSException {
		String methodName = CSSLog.getMethodName("updateNativeRole");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, role);
		// Updates use the same application validation and bypass switches as creation.
		boolean isLCMImport = context.containsKey("LCM_IMPORT");
		if (System.getProperty("IGNORE_APPLICATION_VALIDATION") == null && !isLCMImport) {
			this.validatePrincipalForCreateRole(context,
					principal, role);
		}
		this.policyStore.updateRole(context, principal, role);
		NativeRoleImpl roleImpl = (NativeRoleImpl) role;
		AuditDTO auditDTO = (AuditDTO) context
		.get("Audit_DTO");
		// In replace mode this empty set is what is passed as the members to delete and what is
		// recorded as the changed deletes, while the original deletes come from the auditor's
		// current role members.
		Set removeAll = new HashSet(1);
		// In append mode the existing members stay and only the append members are added.
		if (!roleImpl.isAppendMode()) {
			// delete all members of the role:
			auditDTO.setOriginalDeleteMembers(
					this.auditor.getRoleMembers(context, principal, role));
			this.policyStore.deleteRoleMembership(
					context,
					principal,
					role.getIdentity(),
					removeAll);
			auditDTO.setChangedDeleteMembers(removeAll);
		}

		// add all members:
		Set membersForAddition = new HashSet(roleImpl
				.getAppendMembers());
		auditDTO.setOriginalInsertMembers(membersForAddition);
		// Unlike addNativeRole, members are added here even when the append set is empty.
		this.policyStore.addRoleMembership(
				context,
				principal,
				role.getIdentity(),
				roleImpl.getAppendMembers());
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * Get a native user by its identity
	 * 
	 * @param context
	 * @param principal
	 * @param identity
	 *            - User identity string
	 * @return the native user
	 * @throws CSSException
	 */
	public CSSNativeUserIF getNativeUserByIdentity(Map context,
			CSSPrincipalIF principal, String identity) throws CSSException {
		String methodName = CSSLog
		.getMethodName("getNativeUserByIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity);

		// The lookup takes a set, so the single identity is wrapped in a one-element set.
		Set users = new HashSet(1);
		users.add(identity);
		Set<NativeUserImpl> nativeUsers = null;
		try {
			nativeUsers = this.identityStore.getNativeUsers(
					context,
					principal,
					users);
			// No match raises CSSInvalidUserException, which deleteNativeGroups-style callers rely
			// on to reject unknown identities.
			if (nativeUsers.isEmpty()) {
				throw new CSSInvalidUserException(
						context,
						CLASS_NAME,
						methodName,
						"2614",
						identity);
			}
			CSSUserIF[] userArr = setAdditionalUserProperties(nativeUsers);
			return (CSSNativeUserIF) userArr[0];
		} finally {
			// Exit is logged even when the lookup or the empty check throws; nativeUsers is then
			// null or empty in the log.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					nativeUsers);
		}
	}

	/**
	 * Get a native group by its identity
	 * 
	 * @param context
	 * @param principal
	 * @param identity
	 *            - Group identity string
	 * @return the native group
	 * @throws CSSException
	 */
	public CSSNativeGroupIF getNativeGroupByIdentity(Map context,
			CSSPrincipalIF principal, String identity) throws CSSException {
		String methodName = CSSLog
		.getMethodName("getNativeGroupByIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity);
		Set groups = new HashSet(1);
		groups.add(identity);
		Set<NativeGroupImpl> nativeGroups = null;
		try {
			nativeGroups = this.identityStore.getNativeGroups(
					context,
					principal,
					groups);
			// An unknown identity raises CSSInvalidGroupException; deleteNativeGroups relies on
			// this to abort on unknown groups.
			if (nativeGroups.isEmpty()) {
				throw new CSSInvalidGroupException(
						context,
						CLASS_NAME,
						methodName,
						"2359",
						identity);
			}
			CSSGroupIF[] groupArr = setAdditionalGroupProperties(nativeGroups);
			return (CSSNativeGroupIF) groupArr[0];
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					nativeGroups);
		}
	}

	public CSSNativeRoleIF getNativeRoleByIdentity(Map context,
			CSSPrincipalIF principal, String identity) throws CSSException {
		String methodName = CSSLog
		.getMethodName("getNativeRoleByIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity);
		Set roles = new HashSet(1);
		roles.add(identity);
		Set<NativeRoleImpl> nativeRole = null;
		try {
			// Roles come from the role cache, not directly from the policy store as users and
			// groups come from the identity store.
			nativeRole = this.getRoleCache()
			.getRoleInstances(
					context,
					principal,
					roles);
			if (nativeRole.isEmpty()) {
				throw new CSSInvalidRoleException(
						context,
						CLASS_NAME,
						methodName,
						"2585",
						identity);
			}
			CSSNativeRoleIF[] roleArr = nativeRole
			.toArray(new CSSNativeRoleIF[0]);
			return roleArr[0];
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					nativeRole);
		}
	}

	public CSSNativeUserIF getNativeUserInstance(Map context,
			CSSPrincipalIF principal) throws CSSException {
		String methodName = CSSLog.getMethodName("getNativeUserInstance");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal);
		StringBuffer sb = new StringBuffer();
		// Each call takes a fresh id string and builds an identity of the form
		// NATIVE_IDENTITY_ATTR=id typed as a native user; nothing is stored until addNativeUser.
		String vmid = CSSVMIDFactory.getIdString();
		sb
		.append(CSSIdentity.NATIVE_IDENTITY_ATTR)
		.append("=")
		.append(vmid);
		CSSIdentity cssIdentity = new CSSIdentity(sb.toString(),
				CSSIdentity.USER, CSSIdentity.NATIVE);
		CSSNativeUserIF user = new NativeUserImpl(context, cssIdentity
				.getIdentity(), new CSSGroupMembership());
		// The provider fields mark the object as belonging to the native directory.
		user.setUserInfo("hyperion.providerRequest", "Native Directory");
		user.setUserInfo("hyperion.providerName", "Native Directory");
		user.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_NATIVE);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		return user;
	}

	public CSSNativeGroupIF getNativeGroupInstance(Map context,
			CSSPrincipalIF principal) {
		String methodName = CSSLog.getMethodName("getNativeGroupInstance");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal);
		StringBuffer sb = new StringBuffer();
		String vmid = CSSVMIDFactory.getIdString();
		sb
		.append(CSSIdentity.NATIVE_IDENTITY_ATTR)
		.append("=")
		.append(vmid);
		CSSIdentity cssIdentity = new CSSIdentity(sb.toString(),
				CSSIdentity.GROUP, CSSIdentity.NATIVE);
		// The same identity scheme is typed as a native group; setAdditionalProperties is applied
		// before the group is returned.
		NativeGroupImpl group = new NativeGroupImpl(cssIdentity
				.getIdentity(), principal);
		this.setAdditionalProperties(group);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);
		return group;
	}

	public CSSNativeRoleIF getNativeRoleInstance(Map context,
			CSSPrincipalIF principal, String productType) {
		String methodName = CSSLog.getMethodName("getNativeRoleInstance");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, productType);
		StringBuffer sb = new StringBuffer();
		String vmid = CSSVMIDFactory.getIdString();
		sb
		.append(CSSIdentity.NATIVE_IDENTITY_ATTR)
		.append("=")
		.append(vmid);
		CSSIdentity cssIdentity = new CSSIdentity(sb.toString(),
				CSSIdentity.ROLE, CSSIdentity.NATIVE);
		NativeRoleImpl roleImpl = new NativeRoleImpl(cssIdentity
				.getIdentity(), principal);
		String productCode = null;
		String productVersion = null;
		// The product type is split on hyphens: AAA-BBB gives product code AAA and version BBB,
		// and AAA alone gives code AAA with no version.
		StringTokenizer st = new StringTokenizer(productType, "-");
		if (st.hasMoreTokens()) {
			productCode = st.nextToken();
		}
		if (st.hasMoreTokens()) {
			productVersion = st.nextToken();
		}
		// The role id joins the product code and the fresh id with a colon, for example AAA:id;
		// the full product type is kept as the role's product type.
		roleImpl.setRoleId(productCode + ":"
				+ vmid);
		roleImpl.setProductCode(productCode);
		// New roles are never preconfigured, so deleteNativeRoles will not skip them.
		roleImpl.setPreconfigured(false);
		roleImpl.addProductType(productType);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roleImpl);
		return roleImpl;
	}

	public void setPassword(
			Map context, CSSPrincipalIF principal,
			String identity, String password)
	throws CSSException {
		String methodName = CSSLog.getMethodName("setPassword");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity, "********");
		Set roles = this.getRolesForPrincipal(context, principal);
		// A principal may change its own password (identity compared ignoring case) without any
		// role; changing another user's needs a directory manager role.
		if (!identity.equalsIgnoreCase(principal.getIdentity()) &&
				(roles.isEmpty() || !Validator.isDirectoryManagerRoleExists(roles))) {
			throw new CSSAuthorizationException(
					context,
					CLASS_NAME,
					methodName,
					"2649",
					principal.getName());
		}
		this.identityStore.setUserPassword(
				context,
				principal,
				identity,
				password);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void setPassword(Map context, String userName, String oldPassword,
			String newPassword) throws CSSException {
		String methodName = CSSLog.getMethodName("setPassword");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				userName, "********", "********");
		// Bare names get the native directory suffix, so alice and alice@Native Directory
		// authenticate the same account.
		String nvProviderSuffix = "@Native Directory";
		if (!userName.endsWith(nvProviderSuffix)) {
			userName += nvProviderSuffix;
		}
		// The old password is checked by authenticating; the user and principal from that result
		// drive the password change.
		CSSUserIF user = this.cssManager.getCSSAPIIF().authenticate(context,
				userName,
				oldPassword);
		// This overload builds its own AuditDTO from the authenticated principal instead of
		// reading one from the context.
		AuditDTO auditDTO = this.auditor.createAuditDTO(context,
				user.getPrincipal());
		this.identityStore.setUserPassword(
				context,
				user.getPrincipal(),
				user.getIdentity(),
				newPassword);
		auditDTO.setChangedUser(user);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void deleteNativeUsers(Map context, CSSPrincipalIF principal,
			String[] userIdentities) throws CSSException {
		String methodName = CSSLog.getMethodName("deleteNativeUsers");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userIdentities);
		Set roles = this.getRolesForPrincipal(context, principal);
		if (roles.isEmpty() || !Validator.isDirectoryManagerRoleExists(roles)) {
			throw new CSSAuthorizationException(
					context,
					CLASS_NAME,
					methodName,
					"2457",
					principal.getName());
		}
		Set userIds = new HashSet();
		UserNodeMap usersMap = new UserNodeMap();
		// Null entries are skipped; the fixed user identity (ignoring case) and the caller's own
		// identity abort the whole batch before anything is deleted.
		for (int i = 0; i < userIdentities.length; i++) {
			if (userIdentities[i] == null) {
				continue;
			} else if ((userIdentities[i].equalsIgnoreCase("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER"))) {
				throw new CSSOperationNotSupportedException(
						context,
						CLASS_NAME,
						methodName,
						"2458");
			} else if (userIdentities[i].equalsIgnoreCase(principal
					.getIdentity())) {
				throw new CSSOperationNotSupportedException(
						context,
						CLASS_NAME,
						methodName,
						"2459",
						principal.getName());
			}
			userIds.add(userIdentities[i]);
		}
		// Every remaining identity is looked up and validated against the returned users before
		// the delete, and the lookup map is kept for the audit.
		Set userObjSet = this.cssManager.getCSSAPIIF().getUsersByIdentities(context, principal,
				userIds);
		usersMap.fillMap(userObjSet);
		Validator.validateReturnUsers(context, userIds, usersMap);

		AuditDTO auditDTO = (AuditDTO) context.get("Audit_DTO");
		auditDTO.setOriginalUsers(new HashSet(userIds));
		auditDTO.setUserLookup(usersMap);
		this.identityStore.deleteUsers(
				context,
				principal,
				userIds);
		auditDTO.setChangedUsers(userIds);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void deleteNativeGroups(Map context, CSSPrincipalIF principal,
			String[] groupIdentities) throws CSSException {
		String methodName = CSSLog.getMethodName("deleteNativeGroups");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, groupIdentities);
		Set roles = this.getRolesForPrincipal(context, principal);
		if (roles.isEmpty() || !Validator.isDirectoryManagerRoleExists(roles)) {
			throw new CSSAuthorizationException(
					context,
					CLASS_NAME,
					methodName,
					"2357",
					principal.getName());
		}
		AuditDTO auditDTO = (AuditDTO) context.get("Audit_DTO");
		Set groupIds = new HashSet();
		Map groupInstances = new HashMap();
		Map groupMemberships = new HashMap();
		// Each group is first fetched through getNativeGroupByIdentity, so an unknown identity
		// throws before the fixed group check; that check here uses exact, case-sensitive
		// equality.
		for (int i = 0; i < groupIdentities.length; i++) {
			// audit stuff:
			CSSGroupIF group = getNativeGroupByIdentity(context, principal,
					groupIdentities[i]);
			groupInstances.put(groupIdentities[i], group);
			// :audit stuff
			if (groupIdentities[i]
					.equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
				throw new CSSOperationNotSupportedException(
						context,
						CLASS_NAME,
						methodName,
						"2360");
			}
			groupIds.add(groupIdentities[i]);
		}
		// Group objects and their memberships are captured before deletion so the audit can
		// describe what was removed.
		auditDTO.setOriginalDeleteGroups(new HashSet(groupIds));
		auditDTO.setGroupLookup(groupInstances);
		groupMemberships = this.auditor.getGroupMemberships(context, principal,
				groupIds);
		auditDTO.setGroupMembershipLookup(groupMemberships);
		this.identityStore.deleteGroups(
				context,
				principal,
				groupIds);
		auditDTO.setChangedDeleteGroups(groupIds);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * Returns filtered List of Roles associated with the Principal
	 *
	 * @param principal
	 * @throws CSSInvalidIdentityException,
	 *             CSSCommunicationException, CSSException,
	 *             CSSAuthorizationException
	 */
	public String[] ValidatePrincipalForDeleteRole(Map context,
			CSSPrincipalIF principal, String[] selectedRoles)
			throws CSSInvalidIdentityException, CSSCommunicationException,
			CSSException, CSSAuthorizationException {
		String methodName = CSSLog
		.getMethodName("ValidatePrincipalForDeleteRole");

		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, selectedRoles);
		CSSRoleIF role = null;
		Vector rolesToDelete = new Vector();
		// This key is added to the caller's context map and remains there after the call.
		context.put("DO_NOT_FILTER_HUB_APP", "");
		CSSApplicationInstance[] applications = this.cssManager
				.getCSSUserProvisioningAPIIF().getApplicationsForPrincipal(
						context,
						principal, "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
		// No applications for the principal means no right to delete any role.
		if (applications == null || applications.length == 0) {
			throw new CSSAuthorizationException(context, CLASS_NAME, methodName,
					"2408", principal.getName());
		}
		// A role is kept when any of its product types equals, case-sensitively, the product type
		// of any of the principal's applications; for product types A and B and an application of
		// type B the role is kept, and roles without a match are dropped silently.
		for (int k = 0; k < selectedRoles.length; k++) {
			role = this.cssManager.getCSSUserProvisioningAPIIF()
					.getRoleByIdentity(context, principal, selectedRoles[k]);
			String[] productTypes = role.getProductTypes();
			boolean hasAccess = false;
			if (applications != null) {
				for (int i = 0; i < applications.length; i++) {
					String appProductType = applications[i].getProductType();
					if (productTypes != null) {
						for (int j = 0; j < productTypes.length; j++) {
							if (productTypes[j].equals(appProductType)) {
								hasAccess = true;
								rolesToDelete.add(selectedRoles[k]);
								break;
							}
						}
					}
					if (hasAccess) {
						break;
					}
				}
			}
		}
		// The call fails only when none of the selected roles survive; a partial match returns
		// just the permitted subset.
		if (rolesToDelete.size() == 0) {
		throw new CSSAuthorizationException(context, CLASS_NAME, methodName,
				"2412", principal.getName());
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
				rolesToDelete);

		return (String[]) rolesToDelete.toArray(new String[0]);
	}

	public void deleteNativeRoles(Map context, CSSPrincipalIF principal,
			String[] roleIdentities) throws CSSException {
		String methodName = CSSLog.getMethodName("deleteNativeRoles");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, roleIdentities);
		// Only roles the principal may delete go forward; the rest are silently left out.
		String[] filteredRoles = ValidatePrincipalForDeleteRole(
				context, principal, roleIdentities);

		Set roleIds = new HashSet();
		for (int i = 0; i < filteredRoles.length; i++) {
			if (filteredRoles[i] == null) {
				continue;
			}
			roleIds.add(filteredRoles[i]);
		}
		Set<NativeRoleImpl> roleObjs = this.getRoleCache()
		.getRoleInstances(context, principal, roleIds);
		Map<String, CSSRoleIF> roleInstances = new HashMap<String, CSSRoleIF>();
		Iterator<NativeRoleImpl> rItr = roleObjs.iterator();
		NativeRoleImpl roleImpl = null;
		while (rItr.hasNext()) {
			roleImpl = rItr.next();
			roleInstances.put(roleImpl.getIdentity(), roleImpl);
		}
		// Every filtered identity must have a role instance from the cache before anything is
		// deleted.
		Validator.validateReturnRoles(
				context,
				roleIds,
				roleInstances);
		// Preconfigured roles are skipped silently, yet they remain in the role lookup given to
		// the audit.
		Set rolesToDelete = new HashSet();
		Iterator<NativeRoleImpl> rolesItr = roleObjs.iterator();
		while (rolesItr.hasNext()) {
			NativeRoleImpl role = rolesItr.next();
			if (!role.isPreConfigured()) {
				rolesToDelete.add(role.getIdentity());
			}
		}
		AuditDTO auditDTO = (AuditDTO)context.get(
				"Audit_DTO");
		auditDTO.setOriginalDeleteRoles(new HashSet(rolesToDelete));
		auditDTO.setRoleLookup(roleInstances);
		// Members are fetched before deletion so the audit can list who held each removed role.
		Map<String, Set<String>> roleMemberMap =
				this.auditor.getRoleMemberInstances(context, principal,
						rolesToDelete);
		auditDTO.setRoleMemberLookup(roleMemberMap);
		this.policyStore.deleteRoles(
				context,
				principal,
				rolesToDelete);
		auditDTO.setChangedDeleteRoles(rolesToDelete);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void activateNativeUsers(Map context, CSSPrincipalIF principal,
			String[] userIdentities) throws CSSException {
		String methodName = CSSLog.getMethodName("activateNativeUsers");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userIdentities);
		Set roles = this.getRolesForPrincipal(context, principal);
		if (roles.isEmpty() || !Validator.isDirectoryManagerRoleExists(roles)) {
			throw new CSSAuthorizationException(
					context,
					CLASS_NAME,
					methodName,
					"2007",
					principal.getName());
		}
		Set userIds = new HashSet();
		UserNodeMap usersMap = new UserNodeMap();
		Map groupInstances = new HashMap();
		// Null entries are skipped; unlike deactivation there is no check on the fixed user
		// identity or the caller's own identity.
		for (int i = 0; i < userIdentities.length; i++) {
			// Check to see if a null identity is perhaps passed in
			if (userIdentities[i] == null) {
				continue;
			}
			userIds.add(userIdentities[i]);
		}
		// Users are looked up and validated so that unknown identities abort before the status
		// change.
		Set userObjSet = this.cssManager.getCSSAPIIF().getUsersByIdentities(context, principal,
				userIds);
		usersMap.fillMap(userObjSet);
		Validator.validateReturnUsers(context, userIds, usersMap);
		AuditDTO auditDTO = (AuditDTO) context.get("Audit_DTO");
		auditDTO.setOriginalUsers(new HashSet(userIds));
		auditDTO.setUserLookup(usersMap);
		// 1 marks the accounts as active
		this.identityStore.updateUserAccountStatus(
				context,
				principal,
				userIds,
				1);
		auditDTO.setChangedUsers(userIds);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public void deactivateNativeUsers(Map context, CSSPrincipalIF principal,
			String[] userIdentities) throws CSSException {
		String methodName = CSSLog.getMethodName("deactivateNativeUsers");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userIdentities);
		Set roles = this.getRolesForPrincipal(context, principal);
		if (roles.isEmpty() || !Validator.isDirectoryManagerRoleExists(roles)) {
			throw new CSSAuthorizationException(
					context,
					CLASS_NAME,
					methodName,
					"2257",
					principal.getName());
		}
		Set userIds = new HashSet();
		UserNodeMap usersMap = new UserNodeMap();
		// The fixed user identity may be deactivated only by an administrator, and no caller may
		// deactivate itself; both checks use exact equality.
		for (int i = 0; i < userIdentities.length; i++) {
			if (userIdentities[i] == null) {
				continue;
			} else if (userIdentities[i].equals("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER") && !Validator.isAdministratorRoleExists(roles)) {
				throw new CSSOperationNotSupportedException(
						context,
						CLASS_NAME,
						methodName,
						"2258");
			} else if (userIdentities[i].equals(principal.getIdentity())) {
				throw new CSSOperationNotSupportedException(
						context,
						CLASS_NAME,
						methodName,
						"2259",
						principal.getName());
			}
			userIds.add(userIdentities[i]);
		}
		Set userObjSet = this.cssManager.getCSSAPIIF().getUsersByIdentities(context, principal,
				userIds);
		usersMap.fillMap(userObjSet);
		Validator.validateReturnUsers(context, userIds, usersMap);
		AuditDTO auditDTO = (AuditDTO) context.get("Audit_DTO");
		auditDTO.setOriginalUsers(new HashSet(userIds));
		auditDTO.setUserLookup(usersMap);
		// 2 marks the accounts as inactive
		this.identityStore.updateUserAccountStatus(
				context,
				principal,
				userIds,
				2);
		auditDTO.setChangedUsers(userIds);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	public CSSDelegatedListIF[] getDelegatedList(Map context, CSSPrincipalIF principal,
			String name) throws CSSException {
		String methodName = CSSLog.getMethodName("getDelegatedList");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, name);
		// Rights come from the principal and its parent groups, as in addDelegatedList.
		Set entryIdentities = cacheManager.getParentGroups(context, principal);
		entryIdentities.add(principal.getIdentity());
		Set roles = this.getRolesForEntries(context, principal, entryIdentities, "HUB:1111");
		// Lists matching the name are fetched before the role check because both branches return
		// from them.
		Set<DelegatedListImpl> delegatedLists = this.identityStore.getDelegatedLists(context,
				principal, name);
		// An administrator gets every matching list; anyone else gets only the matching lists it
		// or its groups manage, and an error if it manages none at all.
		if (roles.isEmpty() || !Validator.isAdministratorRoleExists(roles)) {
			// Get the delegated list for all groups this user belongs to. Else return an exception
			Set<DelegatedListImpl> managedList = this.identityStore.getDelegatedListForEntries(context,
					principal, entryIdentities, true);
			if (managedList == null || managedList.size() == 0) {
				throw new CSSAuthorizationException(context, CLASS_NAME, methodName,
					"2509",
					principal.getName());
			}
			// The result is the intersection of managed lists and lists matching the name, based
			// on the set elements' equality; it can be empty even though the caller manages some
			// list.
			managedList.retainAll(delegatedLists);
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, managedList);
			return (CSSDelegatedListIF[]) managedList.toArray(EMPTY_DELEGATEDLIST_ARRAY);
		} else {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, delegatedLists);
			return (CSSDelegatedListIF[]) delegatedLists.toArray(EMPTY_DELEGATEDLIST_ARRAY);
		}
	}
}
