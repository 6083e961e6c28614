/*
 * Sorts users in descending order by login name. The name is read from the user info map's
 * login-name entry, or from getLoginName when that entry is null.
 */
package com.brinera.css.spi.util;

import com.brinera.css.common.CSSUserIF;

import java.util.Comparator;

public class CSSUserComparatorDesc implements Comparator
{
    public int compare (Object obj1, Object obj2)
    {
        // identity and login name
        String userIdentity1 = ((CSSUserIF)obj1).getIdentity();
        String userIdentity2 = ((CSSUserIF)obj2).getIdentity();

        String s1 = (String)
                    (((CSSUserIF)obj1).getUserInfo()).get("hyperion.loginName");

        if (s1 == null)
            s1 = ((CSSUserIF)obj1).getLoginName();


        String s2 = (String)
                    (((CSSUserIF)obj2).getUserInfo()).get("hyperion.loginName");

        if (s2 == null)
            s2 = ((CSSUserIF)obj2).getLoginName();


        if(userIdentity1 != null && userIdentity1.equals(userIdentity2))
            return 0;
        else if(s1 != null && s1.equals(s2))
            return 1;
        else
        {
            int compareValue = com.brinera.css.spi.util.CSSSorter.compare(s1,s2);

        // Only this last branch is negated. The identity match still returns 0 and a name tie
        // still returns 1, as in the ascending comparator.
        return compareValue * -1;
        }


    }

}
