package com.brinera.css.common;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * The role interface represents Roles in the role hierarchy. Role can be
 * inherted from its parent role.
 */

public interface CSSRoleIF extends Serializable {

    /**
     * Interface fields are implicitly public static final. In this package, CSSRoleComparator
     * sorts role nodes by getName and CSSRoleLWImpl decides equality by getIdentity, so both must
     * be non-null for those to work. Implementations are Serializable through this interface, so
     * every field they hold must be serializable or transient for a role to be written out.
     */
    public final String OBJECTID = "objectId";

    /**
     * Retrieve the display name of a role.
     * @see CSSRoleIF#getIdentity()
     * @return the display name of the role as a String.
     */
    public String getName();

    /**
     * Retrieve the description of a role.
     * @return the description of the role as a String.
     */
    public String getDescription();

    /**
     * Retrieve all the attributes of the role as a Map that contains key/value
     * pairs represented by String objects.
     * @return A map containing all the role attributes &#040;could be empty&#041;,
     * and <b>null</b> on error.
     *
     * @exception CSSException if trouble getting the attribute list.
     */
    public Map getRoleInfo() throws CSSException;

    /**
     * Retrieve the identity of a role.
     * @see CSSRoleIF#getName()
     * @return the identity of the role as a String.
     */
    public String getIdentity();

    /**
     * Retrieve the product types of a role.
     * @return A String array containing the product types.
     *
     */
    public String[] getProductTypes() throws CSSException;

    /**
     *  Retrieve whether a role is a system preconfigured role or not.
     *  @return boolean True if the role is a system preconfigured role else false
     *  @throws CSSException If the preconfigurability information is not available
     *                        through CSS API implementation.
     */
    public boolean isPreConfigured() throws CSSException;

    /**
     * Returns all the parent roles of the role.
     * 
     * @param context context map
     * @param excludes list of principal identities of roles to exclude from the role hierarchy
     * @param isActive boolean, <code>true</code> is active roles are to be returned, 
     * <code>false</code> is inactive roles should be returned
     * @return Fully qualified role hierarchy, an empty array if no parents are found, or null on
     *     error, for all applications in the role hierarchy.
     *
     * @exception CSSException if trouble getting the parent role list.
     */
    public String[] getRoleTree(Map context, CSSPrincipalIF excludes, boolean isActive) throws CSSCommunicationException, CSSException;

    /**
     * Returns all the parent roles of the role.
     * 
     * @param excludes list of principal identities of roles to exclude from the role hierarchy
     * @param isActive boolean, <code>true</code> is active roles are to be returned, 
     * <code>false</code> is inactive roles should be returned
     * @return Fully qualified role hierarchy, an empty array if no parents are found, or null on
     *     error, for all applications in the role hierarchy.
     *
     * @exception CSSException if trouble getting the parent role list.
     */
    public String[] getRoleTree(CSSPrincipalIF excludes, boolean isActive) throws CSSCommunicationException, CSSException;

    /**
     * Returns all the parent roles of the role.
     * 
     * @param excludes list of principal identities of roles to exclude from the role hierarchy
     * @param isActive boolean, <code>true</code> is active roles are to be returned, 
     * <code>false</code> is inactive roles should be returned
     * @throws CSSException If an unexpected error occurred.
     *
     * @return Parent roles, an empty set if no parents are found, or null on
     *     error.
     *
     */
    public Set getParentRoles(CSSPrincipalIF excludes, boolean isActive) throws CSSException;
}
