package com.brinera.css.common.internal;

import java.util.ArrayList;

/**
 * A list of names whose indexOf ignores case, e.g. indexOf("ldap1") finds "LDAP1".
 */
public class CSSArrayList extends ArrayList<String> {

	public int indexOf(Object o) {
		for (int i = 0; i < size(); i++) {
			if (get(i) == null ? o == null : get(i).equalsIgnoreCase((String) o))
				return i;
		}
		return -1;
	}
}
