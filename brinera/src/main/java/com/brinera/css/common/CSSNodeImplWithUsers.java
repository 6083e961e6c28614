package com.brinera.css.common;

import java.util.ArrayList;

/**
 * This class extends CSSNodeImpl to return a node that can return its direct
 * children/user (instead of all it indirect user and users)
 */

public class CSSNodeImplWithUsers extends CSSNodeImpl {

	/**
	 * Holds only users added through addChildList, in insertion order; null users are skipped and
	 * duplicates are kept.
	 */
	private ArrayList childList = new ArrayList();

	public CSSNodeImplWithUsers() {
		super();
	}

	public CSSNodeImplWithUsers(String identity) {
		super(identity);
	}

	/**
	 * Add a child entry for this Node
	 * @param user
	 */
	public void addChildList(CSSUserIF user) {
		if (user != null) {
			childList.add(user);
		}
	}

	/**
	 * Return the list of child for this Node
	 * @return ArrayList of child
	 */
	public ArrayList getChildList() {
		// Returns the live list, so changes made by the caller change this node.
		return childList;
	}
}
