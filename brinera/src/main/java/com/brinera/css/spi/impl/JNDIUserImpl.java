/*
 * Answers a user's group, role and group-tree queries by calling inherited helper methods. Each
 * query sets an operation code on the context, logs entry and exit through CSSLog, and removes the
 * code in finally. Group lists come from getParentGroupsAsCollection, whose third argument decides
 * whether cached membership is refreshed first. Application-scoped group and role queries fill the
 * per-application cache in appInfoMap through populateAppCache the first time an application id is
 * seen, then read from that cache.
 */
package com.brinera.css.spi.impl;

import com.brinera.css.CSSException;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.log.CSSLog;

import java.util.Map;
import java.util.Set;

public class JNDIUserImpl extends UserImpl {
	private static final String CLASS_NAME = JNDIUserImpl.class.getName();

	public JNDIUserImpl(Map contextInput, String id) {
		super(contextInput, id);
	}

	public String[] getGroupsList() throws CSSException {
		// Uses the object's own principal and asks for indirect groups.
		return getGroupsList(getPrincipal(), true);
	}

	public String[] getGroupsList(CSSPrincipalIF principal, boolean indirects) throws CSSException {
		final String methodName = CSSLog.getMethodName("getGroupsList");
		
		CSSLog.setOperationCode(context, "USER_GET_GROUPS_LIST");
		final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, Boolean.valueOf(indirects));
	
		Set parentGroups = null;
		try {
			// The third argument true forces the membership refresh before the lookup.
			parentGroups = getParentGroupsAsCollection(principal, indirects, true, false);
		
			return (String[])parentGroups.toArray(EMPTY_STRING_ARRAY);
		} finally {
			CSSLog.removeOperationCode(context, "USER_GET_GROUPS_LIST");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentGroups);
		}
	}

	public String[] getGroupsList(Map ctxt, CSSPrincipalIF principal, boolean indirects) throws CSSException {
		final String methodName = CSSLog.getMethodName("getGroupsList");
		
		CSSLog.setOperationCode(ctxt, "USER_GET_GROUPS_LIST");
		final long entryTime = CSSLog.entering(ctxt, CLASS_NAME, methodName, principal, Boolean.valueOf(indirects));

		Set parentGroups = null;
		try {
			// Skip the group membership update if it was already done for this context.
			boolean updateDeltaCache = (ctxt != null && !ctxt.containsKey("deltaCacheUpdated")) ? true : false;
			parentGroups = getParentGroupsAsCollection(principal, indirects, updateDeltaCache, false);

			return (String[])parentGroups.toArray(EMPTY_STRING_ARRAY);
		} finally {
			CSSLog.removeOperationCode(ctxt, "USER_GET_GROUPS_LIST");
			CSSLog.exiting(ctxt, CLASS_NAME, methodName, entryTime, parentGroups);
		}
	}

	public String[] getGroupsList(CSSPrincipalIF principal, String applicationId, boolean indirects) throws CSSException {
		final String methodName = CSSLog.getMethodName("getGroupsList");
		
		CSSLog.setOperationCode(context, "USER_GET_GROUPS_LIST");
		final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, applicationId, Boolean.valueOf(indirects));

		Set groups = null;
		try {
			// Always fetched indirectly and refreshed, because the full ancestor set fills and
			// filters the application cache. The indirects flag only affects
			// getGroupsFromAppCache.
			Set parentGroups = getParentGroupsAsCollection(principal, true, true, false);

			// A non-null appInfoMap entry means this application id is already cached, so
			// populateAppCache runs only on the first call for each id.
			if (appInfoMap.get(applicationId) == null)
				populateAppCache(applicationId, parentGroups);

			groups = getGroupsFromAppCache(applicationId, parentGroups, indirects);

			return (String[])groups.toArray(EMPTY_STRING_ARRAY);
		} finally {
			CSSLog.removeOperationCode(context, "USER_GET_GROUPS_LIST");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
		}
	}

	public String[] getRolesList(CSSPrincipalIF principal, String appId, boolean indirects) throws CSSException {
		final String methodName = CSSLog.getMethodName("getRolesList");
		CSSLog.setOperationCode(context, "USER_GET_ROLES_LIST");
		final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, appId, Boolean.valueOf(indirects));

		Set roles = null;
		try {
			// Parent groups are fetched only when the application cache has to be filled.
			// Otherwise roles come straight from the cache with no membership refresh.
			if (appInfoMap.get(appId) == null) {
				Set parentGroups = getParentGroupsAsCollection(principal, true, true, false);
				populateAppCache(appId, parentGroups);
			}

			roles = getRolesFromAppCache(appId, indirects);

			return (String[])roles.toArray(EMPTY_STRING_ARRAY);
		} finally {
			CSSLog.removeOperationCode(context, "USER_GET_ROLES_LIST");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
		}
	}

	public CacheNodeIF[] getGroupsTree(CSSPrincipalIF principal, boolean indirects) throws CSSException {
		final String methodName = CSSLog.getMethodName("getGroupsTree");
		CSSLog.setOperationCode(context, "USER_GET_GROUP_TREE");
		final long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, Boolean.valueOf(indirects));

		Set nodes = null;
		try {
			nodes = getGroupsTreeAsCollection(getPrincipal(), indirects, true);
			return (CacheNodeIF[])nodes.toArray(new CacheNodeIF[0]);
		} finally {
			CSSLog.removeOperationCode(context, "USER_GET_GROUP_TREE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, nodes);
		}
	}
}
