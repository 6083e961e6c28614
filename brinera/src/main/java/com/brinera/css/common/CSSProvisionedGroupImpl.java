package com.brinera.css.common;

import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CSSHashMap;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <b> DO NOT USE THIS CLASS -- INTERNAL USE ONLY.
 * 
 *  
 */
public class CSSProvisionedGroupImpl implements CSSProvisionedGroupIF {
	private static final String CLASS_NAME = CSSProvisionedGroupImpl.class
			.getName();

	// group name
	String name = null;

	// group identity
	String identity = null;

	// group provider name
	String providerName = null;

	// Set of parent group identities.
	Set<String> parentGroupSet = new HashSet<String>();

	// list of applications for which the group has hubroles
	Set<String> appIdList = new HashSet<String>();

	// roles per application id
	CSSHashMap rolesMap = new CSSHashMap();

	// DO NOT USE THIS CONSTRUCTOR -- INTERNAL USE ONLY
	public CSSProvisionedGroupImpl(String name, String identity,
			String providerName) {
		this.name = name;
		this.identity = identity;
		this.providerName = providerName;
	}

	/**
	 * Returns CSSGroup Objects for next level of parent groups.
	 */
	@Override
	public CSSGroupIF[] getParentGroupObjects() {
		String methodName = CSSLog.getMethodName("getParentGroupObjects");

		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

		try {
			// Parent groups are looked up from their identities on every call, with nothing cached
			// in this object.
			Set<CSSGroupIF> groupObjSet = this.getCacheManager()
					.getGroupObjects(CSSCommonConstants.EMPTY_CONTEXT_MAP,
							null, parentGroupSet);
			CSSGroupIF[] groups = (CSSGroupIF[]) groupObjSet
					.toArray(CSSCommonConstants.EMPTY_GROUP_ARRAY);

			return groups;
		} catch (CSSException ce) {
			CSSLog
					.log(CSSCommonConstants.EMPTY_CONTEXT_MAP,
							"CSSProvisionedGroupImpl", "getParentGroupObjects",
							"EPMCSS-10072", ce, new Object[] {
									parentGroupSet, ce.getMessage() });
			return CSSCommonConstants.EMPTY_GROUP_ARRAY;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}

	}

	/**
	 * Returns parent group identity next level.
	 */
	@Override
	public String[] getParentGroups() {

		Map context = new HashMap();
		String methodName = CSSLog.getMethodName("getParentGroups");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

		Set<String> tempSet = new HashSet<String>();
		Iterator<String> itr = this.parentGroupSet.iterator();
		String grpIdentity = null;

		// Null identities are skipped. The result is a new array, so changing it does not touch
		// parentGroupSet.
		while (itr.hasNext()) {
			grpIdentity = (String) itr.next();
			if (grpIdentity == null) {
				continue;
			}
			tempSet.add(grpIdentity);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, tempSet);
		return (String[]) tempSet.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
	}

	@Override
	public String getIdentity() {
		return this.identity;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getProviderName() {
		return this.providerName;
	}

	/**
	 * return list of roles string for given application.
	 */
	@Override
	public String[] getRoles(String applicationId) {

		Set<String> roleSet = (Set) this.rolesMap.get(applicationId);

		// A missing or empty role set both give the shared empty array, never null.
		if (roleSet == null || roleSet.isEmpty()) {
			return CSSCommonConstants.EMPTY_STRING_ARRAY;
		}

		return (String[]) roleSet.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
	}

	/**
	 * Adds role strings for a given application.
	 * 
	 * @param applicationId
	 * @param roles
	 */
	public void addRoles(String applicationId, Set<String> roles) {

		Map context = new HashMap();
		String methodName = CSSLog.getMethodName("addRoles");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				applicationId, roles);

		// Null or empty roles are ignored and the application is not recorded, so getApplications
		// lists only applications with at least one role.
		if (roles != null && !roles.isEmpty()) {
			Set<String> roleSet = (Set) this.rolesMap.get(applicationId);

			if (roleSet == null) {
				// The first set for an application is stored by reference. Later addRoles calls
				// for it add into the caller's own set.
				this.rolesMap.put(applicationId, roles);
			} else {
				roleSet.addAll(roles);
			}
			this.appIdList.add(applicationId);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);

	}

	/**
	 * Adds group identities to the set of parent group identities.
	 * 
	 * @param parentGroups
	 */
	public void addparentGroups(Set<String> parentGroups) {
		if (parentGroups != null) {
			// Identities are copied into this object's own set. A null argument is ignored.
			this.parentGroupSet.addAll(parentGroups);
		}
	}

	private CacheManager getCacheManager() throws CSSException {
		return CSSSystem.getManager().getCacheManager(
				CSSCommonConstants.EMPTY_CONTEXT_MAP);
	}

	/**
	 * Returns the application ids for which roles have been added.
	 */
	@Override
	public String[] getApplications() {
		return (String[]) this.appIdList
				.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
	}

}
