package com.brinera.css.spi.impl.nv;

/** User and Group instances can set External link. This External Link will be used while creating 
 * UUID of an object
 */
public interface ExternalLink {

/**
 * Getter for property identity.
 * @return Value of property identity.
 *
 */
public String getInternalIdentity();

/**
 * Getter for property identity.
 * @return Value of property identity.
 *
 */
public String getCSSIdentity();

/**
 * Getter for property loginname.
 * @return Value of property loginname.
 *
 */
public String getCSSLoginName();


}
