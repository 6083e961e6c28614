package com.brinera.css.common;

import java.io.Serializable;

/**
 * Role search filter which defines list of RoleFilterAttributes and corresponding filters.
 */
public class RoleSearchFilter implements Serializable {

	/**
	 * Constructor
	 * @param roleFilterAttribute A singular roleFilterAttribute.
	 * @param roleFilter A singular filter.
	 */
	public RoleSearchFilter(RoleFilterAttribute roleFilterAttribute, String roleFilter) {
		roleFilterAttributes = new RoleFilterAttribute[] { roleFilterAttribute };
		roleFilters = new String[] { roleFilter };
	}

	public RoleFilterAttribute[] getRoleFilterAttributes() {
		return roleFilterAttributes;
	}

	public String[] getRoleFilters() {
		return roleFilters;
	}

	/**
	 * Get the RoleSearchFilter as a String, e.g. "role name=Admin*; ".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < roleFilterAttributes.length; i++) {
			buf.append(roleFilterAttributes[i]).append("=").append(roleFilters[i]).append("; ");
		}
		return buf.toString();
	}

	private RoleFilterAttribute[] roleFilterAttributes;

	private String[] roleFilters;
}
