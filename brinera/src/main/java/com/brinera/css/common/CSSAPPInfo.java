/*
 * Holds one application's provisioning data: a set of group ids, a set of role ids, and a map from
 * each group to the roles it receives. addGrpProvisionInfo keeps all three in step, while
 * addGroup, addRole and addRoles touch only the flat sets.
 */
package com.brinera.css.common;

import com.brinera.css.log.CSSLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CSSAPPInfo
{
	private static String CLASS_NAME = CSSAPPInfo.class.getName();

	String appId = null;

	Set<String> groups = new HashSet<String>();

	Set<String> roles = new HashSet<String>();

	/**
	 * Each group maps to the union of every role set passed for it; a group added only through
	 * addGroup has no entry here.
	 */
	Map<String, Set<String>> grpProvisionInfoMap = new HashMap<String, Set<String>>();

	public CSSAPPInfo(String appId)
	{
		this.appId = appId;
	}

	public String getAppId()
	{
		return appId;
	}

	public Set<String> getGroupsList()
	{
		return groups;
	}

	public Set<String> getRolesList()
	{
		return roles;
	}

	public Set<String> getRolesForGroup(String groupIdentity)
	{
		// Returns null for a group that never went through addGrpProvisionInfo.
		return grpProvisionInfoMap.get(groupIdentity);
	}

	public void addGroup(String groupId)
	{
		groups.add(groupId);
	}

	public void addRole(String roleId)
	{
		roles.add(roleId);
	}

	public void addRoles(Collection<String> col)
	{
		roles.addAll(col);
	}

	public void addGrpProvisionInfo(String groupIdentity, Set<String> roleIdentities)
	{
		String methodName = CSSLog.getMethodName("addGrpProvisionInfo");

		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, groupIdentity, roleIdentities);

		// A null group or null role set leaves everything unchanged. Adding g1 with {r1} and then
		// with {r2} leaves g1 mapped to {r1, r2}.
		if (groupIdentity != null && roleIdentities != null)
		{
			Set<String> tempRoleSet = grpProvisionInfoMap.get(groupIdentity);
			if (tempRoleSet == null)
				tempRoleSet = new HashSet<String>();

			tempRoleSet.addAll(roleIdentities);

			roles.addAll(roleIdentities);
			groups.add(groupIdentity);

			grpProvisionInfoMap.put(groupIdentity, tempRoleSet);
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}
}
