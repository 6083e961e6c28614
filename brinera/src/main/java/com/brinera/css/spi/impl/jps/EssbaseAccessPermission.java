package com.brinera.css.spi.impl.jps;

import java.security.Permission;
import java.security.PermissionCollection;

/**
 * Access to a named database object ("*" stands for every name) at the access levels given as a comma-separated
 * action list. The actions are held as bits of mask; a permission implies another of its name (or any name, when
 * its own is "*") whose bits it all holds.
 */
public final class EssbaseAccessPermission extends Permission
{
    private static final String[] ACTIONS = { "read", "write", "calculate", "filter", "start", "database_manager", "application_manager" };

    final int mask;

    public EssbaseAccessPermission(String name, String actions)
    {
        super(name);
        mask = getMask(actions);
    }

    private static int getMask(String actions)
    {
        int mask = 0;
        if (actions == null)
        {
            return mask;
        }
        for (String action : actions.split(","))
        {
            String a = action.trim().toLowerCase();
            if (a.length() == 0)
            {
                continue;
            }
            int i = 0;
            while (i < ACTIONS.length && !ACTIONS[i].equals(a))
            {
                i++;
            }
            if (i == ACTIONS.length)
            {
                throw new IllegalArgumentException("Unknown action: " + action);
            }
            mask |= 1 << i;
        }
        return mask;
    }

    public boolean implies(Permission permission)
    {
        if (!(permission instanceof EssbaseAccessPermission))
        {
            return false;
        }
        EssbaseAccessPermission other = (EssbaseAccessPermission) permission;
        return (getName().equals("*") || getName().equals(other.getName())) && (mask & other.mask) == other.mask;
    }

    public boolean equals(Object obj)
    {
        return obj instanceof EssbaseAccessPermission && getName().equals(((EssbaseAccessPermission) obj).getName())
            && mask == ((EssbaseAccessPermission) obj).mask;
    }

    public int hashCode()
    {
        return getName().hashCode() ^ mask;
    }

    /**
     * The held actions in a fixed order, comma-separated; "" when none.
     */
    public String getActions()
    {
        StringBuilder actions = new StringBuilder();
        for (int i = 0; i < ACTIONS.length; i++)
        {
            if ((mask & (1 << i)) != 0)
            {
                actions.append(actions.length() > 0 ? "," : "").append(ACTIONS[i]);
            }
        }
        return actions.toString();
    }

    public PermissionCollection newPermissionCollection()
    {
        return new EssbaseAccessPermissionCollection();
    }
}
