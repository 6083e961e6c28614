/*
 * Sorts groups by display name in descending order, and treats two groups with the same non-null
 * identity as equal.
 */
package com.brinera.css.spi.util;

import com.brinera.css.common.CSSGroupIF;

import java.util.Comparator;

public class CSSGroupComparatorDesc implements Comparator
{

    public int compare (Object obj1, Object obj2)
    {
        //      Provider specific group display names (name)
        String s1 = ((CSSGroupIF)obj1).getName(); 
        String s2 = ((CSSGroupIF)obj2).getName(); 

        // identity 
        String groupID1 = ((CSSGroupIF)obj1).getIdentity();
        String groupID2 = ((CSSGroupIF)obj2).getIdentity();

        // A matching identity is checked first. Equal names with different identities return 1, so
        // such a pair is never reported as equal.
        if (groupID1 != null && groupID1.equals(groupID2))
            return 0;
        else if(s1.equals(s2))
            return 1;
        else
        {
            int compareValue = com.brinera.css.spi.util.CSSSorter.compare(s1,s2) * -1;
        return compareValue;
        }



    }
}
