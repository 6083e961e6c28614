package com.brinera.css.common;

import java.io.Serializable;

/**
 * User search filter attribute name. Searches compare the constants by reference.
 */
public class UserFilterAttribute implements Serializable {

	public static final UserFilterAttribute NAME = new UserFilterAttribute("user name");

	public static final UserFilterAttribute FIRSTNAME = new UserFilterAttribute("first name");

	public static final UserFilterAttribute LASTNAME = new UserFilterAttribute("last name");

	public static final UserFilterAttribute EMAIL = new UserFilterAttribute("email");

	public static final UserFilterAttribute DESCRIPTION = new UserFilterAttribute("description");

	private String attributeName;

	private UserFilterAttribute(String inStr) {
		attributeName = inStr;
	}

	/**
	 * Get the attribute name, e.g. "user name".
	 * @return the attribute name.
	 */
	public String getAttributeName() {
		return attributeName;
	}

	public String toString() {
		return attributeName;
	}

	private Object readResolve() {
		UserFilterAttribute[] all = {NAME, FIRSTNAME, LASTNAME, EMAIL, DESCRIPTION};
		for (UserFilterAttribute a : all) {
			if (a.attributeName.equals(attributeName)) {
				return a;
			}
		}
		return this;
	}
}
