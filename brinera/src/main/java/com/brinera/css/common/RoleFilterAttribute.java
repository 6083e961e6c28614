/*
 * A type-safe enumeration of four role search attributes. The private constructor keeps the set
 * fixed. readResolve maps a deserialized copy back to its matching constant, so comparing by
 * reference still works after serialization.
 */
package com.brinera.css.common;

import java.io.Serializable;

/**
 * Role search filter attribute name. Searches compare the constants by reference.
 */
public class RoleFilterAttribute implements Serializable {

	public static final RoleFilterAttribute ROLENAME = new RoleFilterAttribute("role name");

	public static final RoleFilterAttribute DESCRIPTION = new RoleFilterAttribute("description");

	public static final RoleFilterAttribute PRODUCTCODE = new RoleFilterAttribute("product code");

	public static final RoleFilterAttribute PRODUCTNAME = new RoleFilterAttribute("product name");

	private String attributeName;

	private RoleFilterAttribute(String inStr) {
		attributeName = inStr;
	}

	/**
	 * Returns the constant whose name equals the deserialized name. An unknown name keeps the new
	 * instance, which then matches no constant by reference.
	 */
	private Object readResolve() {
		RoleFilterAttribute[] all = { ROLENAME, DESCRIPTION, PRODUCTCODE, PRODUCTNAME };
		for (RoleFilterAttribute a : all) {
			if (a.attributeName.equals(attributeName)) {
				return a;
			}
		}
		return this;
	}

	public String toString() {
		return attributeName;
	}
}
