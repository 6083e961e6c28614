/*
 * Supplies the roots and children that BidirectionalGraph walks from each root to build its
 * trails.
 */
package com.brinera.css.datastructures;

import java.util.List;
import java.util.Set;

public interface GraphBuilder
{

    public Set getChildren(Object node);

    public Set getAllRoots();
    
    public List getTrails(Object root, Object node);
    
}
