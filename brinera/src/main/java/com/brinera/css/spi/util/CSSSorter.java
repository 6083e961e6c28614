package com.brinera.css.spi.util;

/**
 * Sort order of the names in the comparators of this package.
 */
public class CSSSorter {

	private CSSSorter() {
	}

	/**
	 * Orders names ignoring case, and names that differ only in case by their case, so only equal
	 * names give 0. A null name sorts before any other.
	 */
	public static int compare(String s1, String s2) {
		if (s1 == null || s2 == null)
			return s1 == null ? (s2 == null ? 0 : -1) : 1;
		int compareValue = s1.compareToIgnoreCase(s2);
		return compareValue != 0 ? compareValue : s1.compareTo(s2);
	}
}
