package com.brinera.css.common;

import java.util.Comparator;

/** 
 * Class compares the nodes based on the role names
 */
public class CSSRoleComparator implements Comparator {

    /**
     * Compare parameter method which is used as a utility routine
     * 
     * @param obj1, obj2 input objects
     * @return int the comparison value
     */
    public int compare(Object obj1, Object obj2)  {
        // Only role nodes are expected here; CSSRoleNode.addChild accepts nothing else into the
        // lists that getChildren sorts.
        if(obj1 instanceof CSSRoleNode){
            return compare((CSSRoleNode) obj1, (CSSRoleNode)obj2);
        } else {
            return -1;
        } 
    }

    /**
     * Compares two role nodes by the names of their roles.
     * 
     * @param node1, node2 input nodes
     * @return int the comparison value
     */
    public int compare(CSSRoleNode node1, CSSRoleNode node2)  {
        CSSRoleIF role1 = node1.getRole();
        CSSRoleIF role2 = node2.getRole();

        // Both nodes need a role with a non-null name. The order is case-sensitive String order,
        // so "Zeta" sorts before "alpha".
        return role1.getName().compareTo(role2.getName());
    }
}
