/*
 * Stores EssbaseAccessPermission objects keyed by name and joins their action lists when the same
 * name is added twice. A permission named "*" also records its mask, and implies accepts any
 * request whose mask bits all lie inside that mask. Otherwise implies defers to the stored
 * permission with exactly the requested name.
 */
package com.brinera.css.spi.impl.jps;

import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Enumeration;
import java.util.Hashtable;

public class EssbaseAccessPermissionCollection extends PermissionCollection
{
    /**
     * Keyed by permission name; a repeated name is merged with the earlier entry, so each name
     * maps to one permission.
     */
    private Hashtable permissions = new Hashtable();
    /**
     * Set only once a "*" permission is added; adminMask then holds the mask of the merged "*"
     * entry.
     */
    private boolean addedAdmin = false;
    private int adminMask;

    EssbaseAccessPermissionCollection()
    {
    }

    public void add(Permission permission)
    {
        if (!(permission instanceof EssbaseAccessPermission))
        {
            throw new IllegalArgumentException("Wrong permission type");
        }

        EssbaseAccessPermission newPermission = (EssbaseAccessPermission) permission;
        String name = newPermission.getName();
        
        EssbaseAccessPermission existing = (EssbaseAccessPermission) permissions.get(name);
        
        if (existing != null)
        {
            // The merged permission replaces the existing one under the same key, so actions added
            // earlier are kept.
            newPermission = merge(newPermission, existing);
        }
        
        if (name.equals("*"))
        {
            addedAdmin = true;
            // Uses the merged permission's mask, so adding "*" a second time does not drop the
            // bits granted before.
            adminMask = newPermission.mask;
        }
        
        permissions.put(name, newPermission);
    }
    
    public Enumeration elements()
    {
        return permissions.elements();
    }
    
    public boolean implies(Permission permission)
    {
        if (!(permission instanceof EssbaseAccessPermission))
        {
            return false;
        }
        
        EssbaseAccessPermission essbasePermission = (EssbaseAccessPermission) permission;
        
        // Example: adminMask 0b0110 with a request of 0b0100 gives 0b0100, which equals the
        // request, so it is implied; a request of 0b1000 gives 0 and falls through to the lookup
        // by name.
        if (addedAdmin && ((adminMask & essbasePermission.mask) == essbasePermission.mask))
        {
            return true;
        }
        
        Permission held = (Permission) permissions.get(essbasePermission.getName());
        
        if (held == null)
        {
            return false;
        }
        
        return held.implies(essbasePermission);
    }

    private EssbaseAccessPermission merge(EssbaseAccessPermission permission, EssbaseAccessPermission existing)
    {
        String actions = permission.getActions();
        
        // An empty action list on either side returns the other permission unchanged, so no stray
        // comma is built.
        if (actions.equals(""))
        {
            return existing;
        }
        
        String existingActions = existing.getActions();
        
        if (existingActions.equals(""))
        {
            return permission;
        }
        
        // Example: new actions "read" and existing "write" give a permission with actions
        // "read,write".
        return new EssbaseAccessPermission(permission.getName(), actions + "," + existingActions);
    }
}
