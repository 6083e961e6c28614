/*
 * Flattens a collection of collections by adding each inner collection's elements to the target,
 * following the sources' iteration order.
 */
package com.brinera.css.datastructures.util;

import java.util.Collection;
import java.util.Iterator;

public class Utils {
	// add "sources" to "target" collection
	public static void coalesceCollections(	Collection target, Collection sources) {
		Iterator it = sources.iterator();
		while (it.hasNext()) {
			Collection source = (Collection) it.next();
			target.addAll(source);
		}
	};
};
