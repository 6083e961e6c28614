/*
 * Extracts a group's identity as the attribute value, returning null for null or non-group
 * objects, wherever an AttributeRetreiver is expected.
 */
package com.brinera.css.system;

import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.datastructures.AttributeRetreiver;

/**
 * 
 * Returns only the identity of a group.
 * 
 */


public class GroupIdentityRetreiver implements AttributeRetreiver {

    @Override
    public Object getAttribute(Object obj) {
        if (obj != null && obj instanceof CSSGroupIF) {
            return ((CSSGroupIF)obj).getIdentity();
        }

        return null;
    }
}
