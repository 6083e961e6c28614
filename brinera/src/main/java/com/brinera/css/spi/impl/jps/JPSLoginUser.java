package com.brinera.css.spi.impl.jps;

import com.brinera.css.common.CSSLoginUserIF;
import com.brinera.css.common.CSSUserIF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Login view of a user, built from a user object, its group identities and a map from application
 * id to role list. Nothing here changes after construction.
 */
public class JPSLoginUser implements CSSLoginUserIF {

	private CSSUserIF userObj = null;
	private Map applicationsInfo = new HashMap();
	private String[] groupsList = new String[0];

	public JPSLoginUser(CSSUserIF userObj, String[] groupsList, Map applicationsInfo) {
		super();
		this.userObj = userObj;
		// When null is passed, the empty default is kept, so the getters never return null and
		// getRolesList can always iterate. Non-null arrays and maps are stored as passed, not
		// copied.
		if (groupsList != null) {
			this.groupsList = groupsList;
		}
		if (applicationsInfo != null) {
			this.applicationsInfo = applicationsInfo;
		}
	}

	/**
	 * This method returns the list of groups associated with the logged in user.
	 *
	 * @return the list of groups this user is added into
	 *
	 */
	public String[] getGroupsList() {

		return groupsList;
	}

	/**
	 * This method returns the list of groups associated with the logged in user.
	 *
	 * @return the list of groups this user is added into
	 *
	 */
	public String[] getGroupsList(String applicationId) {
		// The application id is ignored, so every application sees the same groups.
		return groupsList;
	}

	/**
	 * This method returns the list of roles associated with the logged in user
	 * across all the applications.
	 *
	 * @return the list of roles this user has
	 *
	 */
	public String[] getRolesList() {
		Set roles = new HashSet();
		Iterator keys = applicationsInfo.keySet().iterator();
		while (keys.hasNext()) {
			String appId = (String)keys.next();
			// Every value must be an ArrayList, or this cast throws ClassCastException. A null
			// value would make addAll throw. The set drops roles that several applications share
			// and does not keep their order.
			List rolesList = (ArrayList)applicationsInfo.get(appId);
			roles.addAll(rolesList);
		}
		return (String[])roles.toArray(new String[0]);
	}

	/**
	 * This method returns the list of roles associated with the logged in user.
	 *
	 * @param applicationId the application identifier whose user is required.This is optional
	 *
	 * @return the list of roles this user has
	 */
	public String[] getRolesList(String applicationId) {
		List rolesList = (ArrayList)applicationsInfo.get(applicationId);
		// An unknown application, a null list or an empty list all give an empty array, never
		// null.
		if (rolesList != null && rolesList.size() > 0) {
			return (String[])rolesList.toArray(new String[0]);
		} else {
			return new String[0];
		}
	}

	@Override
	public CSSUserIF getUser() {
		return userObj;
	}

	@Override
	public String[] getRolesForGroup(String groupIdentity, String applicationId) {
		// This always returns null rather than an empty array.
		return null;
	}
}
