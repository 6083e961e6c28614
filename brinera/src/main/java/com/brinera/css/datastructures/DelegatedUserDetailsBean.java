/*
 * Holds a list of delegated entries and an administrator flag, starting with an empty list and
 * false.
 */
package com.brinera.css.datastructures;

import java.util.ArrayList;
import java.util.List;

public class DelegatedUserDetailsBean
{
	private List delegatedList = new ArrayList();
	private boolean isAdministrator = false;
	
	/**
	 * Keeps the given reference, so later changes the caller makes to that list show through
	 * getDelegatedList.
	 */
	public void setDelegatedList(List delegatedList) {
		this.delegatedList = delegatedList;
	}

	public void setAdministrator(boolean isAdmin) {
		this.isAdministrator = isAdmin;
	}
	
	public List getDelegatedList() {
		return delegatedList;
	}

	public boolean isAdministrator() {
		return isAdministrator;
	}
	
}
