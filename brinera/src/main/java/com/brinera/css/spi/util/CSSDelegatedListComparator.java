/*
 * Sorts delegated lists ascending by name through CSSSorter. Two lists compare as 0 when they
 * share a non-null id or have equal names, so a TreeSet built with it rejects such a list as a
 * duplicate; a null name on the first list throws.
 */
package com.brinera.css.spi.util;

import com.brinera.css.common.CSSDelegatedListIF;

import java.util.Comparator;

public class CSSDelegatedListComparator implements Comparator {

    /**
     * Default constructor.
     */
    public CSSDelegatedListComparator() {
    }
   
    /**
    * Overrides compare from Comparator
    */
    public int compare(Object obj1, Object obj2) {
        String s1 = ((CSSDelegatedListIF) obj1).getName();
        String s2 = ((CSSDelegatedListIF) obj2).getName();

        String id1 = ((CSSDelegatedListIF) obj1).getId();
        String id2 = ((CSSDelegatedListIF) obj2).getId();
        
        if(id1 != null && id1.equals(id2)){
        	return 0;
        }
        
        if(s1.equals(s2)){
            return 0;
        }

        return CSSSorter.compare(s1, s2);

    }
}
