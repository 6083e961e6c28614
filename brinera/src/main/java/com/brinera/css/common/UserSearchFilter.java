package com.brinera.css.common;

import java.io.Serializable;

/**
 * User search filter: a UserFilterAttribute with its filter, the view type (active, all) and the
 * groups the users must be members of.
 */
public class UserSearchFilter implements Serializable {

	/**
	 * Constructor
	 * @param userFilterAttribute A singular userFilterAttribute.
	 * @param userFilter A singular filter.
	 * @param viewType the account state of the users searched for.
	 * @param memberofgroups group filters the users must be members of.
	 */
	public UserSearchFilter(UserFilterAttribute userFilterAttribute, String userFilter, ViewType viewType,
			String[] memberofgroups) {
		userFilterAttributes = new UserFilterAttribute[] { userFilterAttribute };
		userFilters = new String[] { userFilter };
		this.viewType = viewType;
		this.memberofgroups = memberofgroups;
	}

	public UserFilterAttribute[] getUserFilterAttributes() {
		return userFilterAttributes;
	}

	public String[] getUserFilters() {
		return userFilters;
	}

	public ViewType getViewType() {
		return viewType;
	}

	public String[] getMemberofgroups() {
		return memberofgroups;
	}

	/**
	 * Get the UserSearchFilter as a String, e.g. "user name=adm*; view=active".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < userFilterAttributes.length; i++) {
			buf.append(userFilterAttributes[i]).append("=").append(userFilters[i]).append("; ");
		}
		return buf.append("view=").append(viewType).toString();
	}

	private UserFilterAttribute[] userFilterAttributes;

	private String[] userFilters;

	private ViewType viewType;

	private String[] memberofgroups;
}
