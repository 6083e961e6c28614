/*
 * Represents a group as a cache node and answers membership queries about it through the cache
 * manager that the system manager returns for a context map. Most queries refresh the cached
 * membership with updateDeltaCache first. One getParentGroups overload skips the refresh when the
 * context is already marked as updated. Each query then asks the cache for users, child groups,
 * parent groups or the group tree, direct or indirect according to its flag, and turns the
 * resulting set into an array. Roles are resolved differently, through the policy store and the
 * role cache. Queries are bracketed by CSSLog entering and exiting calls. Equality and hashing
 * ignore case and use the identity, or the identifier when there is no identity.
 */
package com.brinera.css.spi.impl;

import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.cache.CacheNodeImpl;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSProvisionedAppInfo;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GroupImpl extends CacheNodeImpl implements CSSGroupIF {
	/**
	 * Map passed to the cache-manager and logging calls. The no-arg constructor starts it as an
	 * empty map; the two-arg constructor keeps the caller's map as given.
	 */
	protected Map context;
	/**
	 * Free-form group attributes. setGroupInfo(Map) may replace this with null, which
	 * setGroupInfo(String, Object) handles by creating a new map.
	 */
	protected Map groupInfo = new HashMap();
	/**
	 * Cached hash code; 0 means it has not been computed yet, so it is worked out again on the
	 * next hashCode call.
	 */
	private int m_hashCode;
	private static final String CLASS_NAME = GroupImpl.class.getName();

	/**
	 * Shared zero-length array, used both as the empty result and as the type argument to toArray.
	 * For an empty set, toArray returns this same array; otherwise it allocates a String array of
	 * the right size.
	 */
	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	public GroupImpl() {
		context = new HashMap();
	}

	public GroupImpl(Map contextInput, String groupIdentity) {
		context = contextInput;
		// identity is an inherited field, and it is the key for every cache lookup in this class.
		identity = groupIdentity;
	}

	public String[] getUserList() throws CSSException {
		// Looks up direct members only, with no principal, in the group's own context.
		return getUsersList(null, false);
	}

	public String[] getGroupList() throws CSSException {
		// Looks up direct child groups only, with no principal.
		return getGroupList(null, false);
	}

	public String[] getGroupList(CSSPrincipalIF principal, boolean indirect) throws CSSException {
		final String methodName = CSSLog.getMethodName("getGroupList");
		final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, Boolean.valueOf(indirect));
		Set grpMembers = null;
		try {
			CSSManager manager = CSSSystem.getManager();
			CacheManager cacheManager = manager.getCacheManager(context);

			// Refreshes the cached membership before it is read, so the lookup below sees recent
			// changes.
			cacheManager.updateDeltaCache(context);

			if (indirect) {
				grpMembers = cacheManager.getGroupMembers(context, principal, identity);
			} else {
				grpMembers = cacheManager.getDirectGroupMembers(context, principal, identity);
			}
			
			return (String[])grpMembers.toArray(EMPTY_STRING_ARRAY);
		} finally {
			// Runs on both success and exception; if the lookup threw, grpMembers is still null
			// and the exit log records null.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, grpMembers);
		}
	}

	public Map getGroupInfo() {
		return groupInfo;
	}

	public String[] getParentGroups(CSSPrincipalIF principal, boolean indirect) throws CSSException {
		final String methodName = CSSLog.getMethodName("getParentGroups");
		final long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, principal, Boolean.valueOf(indirect));
		Set parentGroups = null;
		try {
			CSSManager manager = CSSSystem.getManager();
			CacheManager cacheManager = manager.getCacheManager(context);

			// Always refresh the group membership before reading it.
			cacheManager.updateDeltaCache(context);
			if (indirect) {
				parentGroups = cacheManager.getParentGroups(context, principal, identity);
			} else {
				parentGroups = cacheManager.getDirectParentGroups(context, principal, identity);
			}
			
			return (String[])parentGroups.toArray(EMPTY_STRING_ARRAY);
		} finally {
			CSSLog.exiting(null, CLASS_NAME, methodName, entryTime, parentGroups);
		}
	}

	public String[] getParentGroups(Map contextInput, CSSPrincipalIF principal, boolean indirect) throws CSSException {
		final String methodName = CSSLog.getMethodName("getParentGroups");
		final long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, principal, Boolean.valueOf(indirect));
		Set parentGroups = null;
		try {
			CSSManager manager = CSSSystem.getManager();
			// The caller's map, not this group's context, selects the cache manager and is passed
			// to every lookup.
			CacheManager cacheManager = manager.getCacheManager(contextInput);

			// Refresh the group membership unless it was already done for this context.
			if (!contextInput.containsKey("deltaCacheUpdated")) {
				// Only the presence of the key is tested, not its value, and this method never
				// sets the key itself.
				cacheManager.updateDeltaCache(contextInput);
			}
			if (indirect) {
				parentGroups = cacheManager.getParentGroups(contextInput, principal, identity);
			} else {
				parentGroups = cacheManager.getDirectParentGroups(contextInput, principal, identity);
			}
			
			return (String[])parentGroups.toArray(EMPTY_STRING_ARRAY);
		} finally {
			CSSLog.exiting(null, CLASS_NAME, methodName, entryTime, parentGroups);
		}
	}

	public String[] getUsersList(CSSPrincipalIF principal, boolean indirect) throws CSSException {
		return getUsersList(context, principal, indirect);
	}

	/**
	 * Unlike the group queries, this one tags ctxt with an operation code for the duration of the
	 * call and removes it in finally.
	 */
	public String[] getUsersList(Map ctxt, CSSPrincipalIF principal, boolean indirect) throws CSSException {
		final String methodName = CSSLog.getMethodName("getUsersList");
		CSSLog.setOperationCode(ctxt, "GROUP_GET_USER_LIST");
		final long entryTime = CSSLog.entering(ctxt, CLASS_NAME, methodName, principal, Boolean.valueOf(indirect));
		Set userMembers = null;
		try {
			CSSManager manager = CSSSystem.getManager();
			CacheManager cacheManager = manager.getCacheManager(ctxt);
			// Unconditionally call update delta cache, this method is fast since
			// caching is used.
			cacheManager.updateDeltaCache(ctxt);
			userMembers = cacheManager.getUserMemberIdentities(ctxt, principal, identity, indirect);

			// A null result and an empty result both return the shared empty array.
			if (userMembers == null || userMembers.isEmpty()) {
				return EMPTY_STRING_ARRAY;
			} else {
				return (String[])userMembers.toArray(EMPTY_STRING_ARRAY);
			}
		} finally {
			CSSLog.removeOperationCode(ctxt, "GROUP_GET_USER_LIST");
			CSSLog.exiting(ctxt, CLASS_NAME, methodName, entryTime, userMembers);
		}
	}

	/**
	 * Finds the roles provisioned for this group in one application. It looks up all ancestor
	 * groups plus the group itself, asks the policy store for their provisioning in appId, and
	 * uses the first entry returned. It takes all role identities when returnIndirect is true, or
	 * only those assigned to this group otherwise, then adds each role's member roles from the
	 * role cache.
	 */
	public String[] getRolesList(CSSPrincipalIF principal, String appId, boolean returnIndirect) throws CSSException {
		final String methodName = CSSLog.getMethodName("getRolesList");
		CSSLog.setOperationCode(context, "GROUP_GET_ROLES_LIST");
		final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, Boolean.valueOf(returnIndirect));

		Set returnSet = null;

		try {
			// Update delta cache to get the latest information.
			CSSManager manager = CSSSystem.getManager();
			CacheManager cacheManager = manager.getCacheManager(context);
			
			cacheManager.updateDeltaCache(context);
			
			// Ancestors are always fetched indirectly, whatever returnIndirect says, and the
			// group's own identity is added so that provisioning on the group itself is found too.
			Set grpList = cacheManager.getParentGroups(context, principal, identity);
			grpList.add(identity);

			// Single-element set, because the policy store lookup takes a set of application ids.
			Set applicationIds = new HashSet(1);
			applicationIds.add(appId);
			
			Set provAppInfo = manager.getPolicyStore().getProvisioningInfoForEntries(context, principal,
					grpList, applicationIds);
			
			CSSProvisionedAppInfo cAppInfo = null;
			// Only the first element yielded by the set's iterator is examined.
			if (!provAppInfo.isEmpty()) {
				cAppInfo = (CSSProvisionedAppInfo) provAppInfo.iterator().next();
			}
			
			// The returned application id must match appId ignoring case; if it doesn't match, or
			// nothing was provisioned, the result is the empty array.
			if (cAppInfo != null && cAppInfo.getApplicationId().equalsIgnoreCase(appId)) {
				returnSet = new HashSet();
				Set roleIds = new HashSet();
				if (returnIndirect) {
					roleIds = cAppInfo.getRoleIdentities();
				} else {// non-indirect roles are those assigned to this entry only
					roleIds = cAppInfo.getRolesForEntry(identity);
				}

				if (!roleIds.isEmpty()) {
					// Adds member roles from the role cache, and a null result adds nothing. The
					// starting roles are always added as well: with roleIds {R1} and a member role
					// R2, the result is {R1, R2}.
					Set childRoles = getRoleCache().getRoleMembers(context, roleIds);
					if (childRoles != null) {
						returnSet.addAll(childRoles);
					}
					returnSet.addAll(roleIds);
				}

				String[] r = (String[]) returnSet.toArray(EMPTY_STRING_ARRAY);
				return r;
			} else {
				return EMPTY_STRING_ARRAY;
			}
		} finally {
			CSSLog.removeOperationCode(context, "GROUP_GET_ROLES_LIST");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnSet);
		}
	}

	/**
	 * The exit log is written only when the lookup returns normally, and it is written before the
	 * array is built.
	 */
	public CacheNodeIF[] getGroupsTree(CSSPrincipalIF principal, boolean indirects) throws CSSException {
		final String methodName = CSSLog.getMethodName("getGroupsTree");
		final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, Boolean.valueOf(indirects));

		CSSManager manager = CSSSystem.getManager();
		CacheManager cacheManager = manager.getCacheManager(context);
		
		cacheManager.updateDeltaCache(context);
		Set nodes = cacheManager.getGroupTree(context, principal, identity, indirects);
		
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, nodes);
		return (CacheNodeIF[])nodes.toArray(new CacheNodeIF[0]);
	}

	public void setGroupInfo(String key, Object value) {
		if (groupInfo == null) {
			groupInfo = new HashMap();
		}
		groupInfo.put(key, value);
	}

	/**
	 * Stores the given map by reference, so later setGroupInfo(key, value) calls write into the
	 * caller's map.
	 */
	public void setGroupInfo(Map grpInfo) {
		groupInfo = grpInfo;
	}

	public String toString() {
		// Prefers the identity and falls back to the identifier when the identity is null.
		if (identity != null) {
			return identity;
		}
		return getIdentifier();
	}
	
	/**
	 * Compares identities, ignoring case, when both have one; when neither has one, compares
	 * identifiers. Otherwise, or if the identifiers are missing, the objects are unequal.
	 */
	public boolean equals(Object o) {
		// The argument must be an instance of this object's runtime class or of one of its
		// subclasses.
		if (o == null || !(this.getClass().isInstance(o))) {
			return false;
		}

		CSSGroupIF groupObject = (CSSGroupIF)o;
		if (groupObject.getIdentity() != null && getIdentity() != null) {
			return (groupObject.getIdentity().equalsIgnoreCase(getIdentity()));
		} else if (groupObject.getIdentity() == null && getIdentity() == null
				&& groupObject.getIdentifier() != null && getIdentifier() != null) {
			return (groupObject.getIdentifier().equalsIgnoreCase(getIdentifier()));
		}
		
		return false;
	}
	
	/**
	 * Lower-cases the same value that equals compares, so names differing only in case share a
	 * hash. The result is computed once and reused from m_hashCode.
	 */
	public final int hashCode() {
		if (m_hashCode == 0) {
			if (getIdentity() != null) {
				m_hashCode = getIdentity().toLowerCase().hashCode();
			} else {
				m_hashCode = getIdentifier().toLowerCase().hashCode();
			}
		}
		
		return m_hashCode;
	}
}
