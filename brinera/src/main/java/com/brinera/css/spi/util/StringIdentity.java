/*
 * Returns the value cast to String. Any other type throws ClassCastException.
 */
package com.brinera.css.spi.util;

public class StringIdentity implements IdentityToString
{
    public String toString(Object obj)
    {
        return (String)obj;
    }
}
