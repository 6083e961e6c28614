/*
 * Yields the string name of an object, as read by StarPattern.match.
 */
package com.brinera.css.datastructures.util;

public interface Retreiver {
	public String getName(Object anObject);
}
