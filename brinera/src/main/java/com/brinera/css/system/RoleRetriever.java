package com.brinera.css.system;

import com.brinera.css.common.CSSRoleLWIF;

import java.util.Collection;
import java.util.Set;

/**
 * Offers access to querying the role hierarchy
 *
 */
public interface RoleRetriever
{
    /**
     * Returns a set of identities corresponding to roles that
     * are composed of given role.  ie. In the given role is 'Admin'
     * and it consists of two roles called 'Component1' and
     * 'Component2', this method called with 'Admin' would return
     * the identities for 'Component1' and 'Component2'.
     * @param roleIdentity role identity
     * @return Set of component role object identities
     * @return null if given role identity is turns out not to be a role
     * identity
     */
    public Set getComponentRoles( String roleIdentity );


    /**
     * Returns a set of identities aggregating all the composition
     * roles in the given set of role identities.
     * @param roleIdentities Set of strings
     * @return Set of role identities (aggregating all)
     */
    public Set getComponentRoles( Set roleIdentities );

    /**
     * Query to see if a given role is a member of a set of roles that could
     * be composition roles.
     */
    public boolean isComponentRole(Set aggregate, String singletonRole);

    /**
     * Get a role object.
     * @param roleIdentity this is the globally unique object
     * identity.
     * @return this is a flyweight object with identity and role
     * name
     *
     */
    public CSSRoleLWIF getRole(String roleIdentity);

    /**
     * Get a set of role objects.
     * @param roleIdentity this is a set of the globally unique
     * object identities for the role objects.
     * @return Set of role objects
     *
     */
    public Set getRoleObjects(Collection roleIdentity);

}
