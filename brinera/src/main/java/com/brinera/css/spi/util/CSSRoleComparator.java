/*
 * Sorts roles in ascending order by a key made of the last entry of the role's product types
 * followed by its identity. Both keys are passed to CSSSorter.compare.
 */
package com.brinera.css.spi.util;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.log.CSSLog;

import java.util.Comparator;
import java.util.HashMap;

public class CSSRoleComparator
    implements Comparator
{

    private static String CLASS_NAME = CSSRoleComparator.class.getName();

    public int compare(Object obj1, Object obj2)
    {
        String methodName = CSSLog.getMethodName("compare");

        CSSRoleIF groupFrom = (CSSRoleIF)obj1;
        CSSRoleIF groupTo = (CSSRoleIF)obj2;

        String groupName1 = null;
        String groupName2 = null;
        
        try
        {
            String[] productTypes1 = groupFrom.getProductTypes();
            String[] productTypes2 = groupTo.getProductTypes();

            // Example: product types {"A","B"} with identity "r1" give the key "Br1". An empty
            // product-type array throws ArrayIndexOutOfBoundsException here, and the catch below
            // does not handle it.
            groupName1 = productTypes1[productTypes1.length - 1] + groupFrom.getIdentity();
            groupName2 = productTypes2[productTypes2.length - 1] + groupTo.getIdentity();
        }
        catch (com.brinera.css.CSSException csse)
        {
            // A CSSException is logged at debug level and not rethrown. Any key not yet built
            // stays null and is still passed on for comparison.
            CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40061", csse, csse.getMessage());
        }

        // Compare last product type plus identity
        int compareValue = com.brinera.css.spi.util.CSSSorter.compare( groupName1, groupName2 );
        return compareValue;


    }

}
