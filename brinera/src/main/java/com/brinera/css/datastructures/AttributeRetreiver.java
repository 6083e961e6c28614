/*
 * Maps each graph node to the value that getAllNodes collects into a set.
 */
package com.brinera.css.datastructures;

public interface AttributeRetreiver
{
    public Object getAttribute(Object object);
}
