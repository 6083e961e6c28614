/*
 * Sorts delegated lists in descending name order by negating the CSSSorter result. Lists sharing a
 * non-null id, or with equal names, still compare as 0, so a TreeSet built with it keeps only one
 * of them.
 */
package com.brinera.css.spi.util;

import com.brinera.css.common.CSSDelegatedListIF;

import java.util.Comparator;

public class CSSDelegatedListComparatorDesc implements Comparator {

    /**
     * Default constructor.
     */
    public CSSDelegatedListComparatorDesc() {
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

        return CSSSorter.compare(s1, s2) * -1;

    }
}
