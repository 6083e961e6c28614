package com.brinera.css.system;

import java.util.Collection;
import java.util.Set;

/**
 * the immutable group hierarchy.
 */

public interface GroupHierarchyRetriever {

    /**
     * Return all Group's Children of a Group. (Direct or
     * Indirect Children).
     */
    public Set getChildGroups(String groupIdentity);

    /**
     * Return users that are direct members of the group or of its
     * child groups.
     */
    public Set getChildUsers(String groupIdentity);
    /**
     * Returns the union of the direct and indirect child groups of each given identity. The
     * implementation shown treats a null collection as empty and returns an empty set.
     */
    public Set getChildGroups(Collection identities);
    /**
     * Gets the parent groups of an external identity.
     */

    public Set getParentGroups(String externalIdentity);

    /**
     * Get all parent groups for a collection of groups, ie. union of
     * each identity's parent groups.
     */

    public Set getParentGroups(Collection identities);

    /**
     * Get direct parent for identities
     * from cache immediately.
     */

    public Set getDirectParentGroups(String identity);

    /**
     * Get direct parent for identities
     * from cache immediately.
     */

    public Set getDirectParentGroups(Collection identities);

    /**
     * Get entries loaded or hit.
     */

    public Set getLoadedEntries();

    /**
     * Used to get the ExternalRetriever.
     */

    public ExternalRetriever getExternalRetriever();

    /**
     * Get direct parent group for user
     * from cache immediately.
     */
    public Set getDirectGroupsForUser(String identity); 



}
