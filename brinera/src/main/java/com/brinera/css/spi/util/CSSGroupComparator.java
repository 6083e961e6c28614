/*
 * Orders groups by name through CSSSorter. Only a shared non-null identity yields 0; equal names
 * with different identities return 1, so a TreeSet built with it keeps both groups instead of
 * merging them.
 */
package com.brinera.css.spi.util;

import com.brinera.css.common.CSSGroupIF;

import java.util.Comparator;

public class CSSGroupComparator implements Comparator {

    /**
    * Default constructor.
    */

    public CSSGroupComparator() {
    }

    /**
    * Overrides compare from Comparator
    */
    public int compare(Object obj1, Object obj2) {


    String s1 = ((CSSGroupIF) obj1).getName();
    String s2 = ((CSSGroupIF) obj2).getName();
    String groupID1=((CSSGroupIF)obj1).getIdentity();
    String groupID2=((CSSGroupIF)obj2).getIdentity();
    if((groupID1!=null) && groupID1.equals(groupID2))
    	return 0;
    else if(!s1.equals(s2))
        return CSSSorter.compare(s1, s2);
    else
    	return 1;

    }

}
