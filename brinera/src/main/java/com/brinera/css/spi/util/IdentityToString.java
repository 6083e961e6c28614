/*
 * Converts an identity attribute value into the string used when composing identities.
 */
package com.brinera.css.spi.util;

public abstract interface IdentityToString
{

    public abstract String toString(Object obj);

}
