package com.brinera.css.common;

import java.io.Serializable;

/**
 * Which users a user search returns, by account state. Searches compare toString() ignoring case.
 */
public class ViewType implements Serializable {

	public static final ViewType ACTIVE = new ViewType("active");

	public static final ViewType ALL = new ViewType("all");

	private String viewType;

	private ViewType(String viewType) {
		this.viewType = viewType;
	}

	public String toString() {
		return viewType;
	}
}
