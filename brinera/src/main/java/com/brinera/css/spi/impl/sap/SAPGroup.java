/*
 * Represents one group of a provider behind a common group interface, answering questions about
 * its users, parent groups, roles and properties. The constructor stores the identity, a context
 * map and the provider; user lookups go through that provider, while parent-group, role and tree
 * lookups go through the native provider from CSSAPIImpl. Member-group lists are always empty.
 * Each lookup records a start time with CSSLogger.entryMethod and sets a success or failure
 * message; the finally block passes that message to exitMethod, and a CSSException is rethrown
 * unchanged. getRolesList and getGroupsTree both call getParentGroups first and build on its
 * result.
 */
package com.brinera.css.spi.impl.sap;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spi.impl.nv.NativeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Group object of the SAP provider. It provides access to information about
 * the group, its users, parent groups and roles.
 */
public class SAPGroup implements CSSGroupIF
{
    /**
     * Cached lower-case hash of the identity; zero means not yet computed, so an identity whose
     * hash really is zero is hashed again on every call.
     */
    private int m_hashCode;

    public SAPGroup(String identity, Map context, SAPProvider provider) throws CSSIllegalArgumentException
    {
        this.identity = identity;


        this.context = context;
        this.provider = provider;
        try
        {
            // Records the provider type in the property table, so every copy returned by
            // getGroupInfo() carries it. setGroupInfo throws only for a null name or value; such
            // an exception is logged at debug level and swallowed, so the constructor never fails
            // on it.
            setGroupInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_SAP);

        } catch (CSSIllegalArgumentException ciae)
        {
            CSSLogger.debug("Illegal Argument Exceoption while setting the type");
        }

    }

    public String getIdentity()
    {
        return identity;
    }

    public String getName()
    {
        return name;
    }


    /**
     * Stays null until setName is called; getName returns it as it is.
     */
    protected String name;
    protected String identity;
    /**
     * setDescription and getDescription both turn null into "", so getDescription never returns
     * null.
     */
    protected String description;
    /**
     * Hashtable rejects null keys and values itself, so setGroupInfo checks for null first to
     * throw its own exception type.
     */
    protected Hashtable properties = new Hashtable();
    protected ArrayList parentList = null;
    protected ArrayList userList = null;

    protected SAPProvider provider;
    protected Map context;

    protected String[] users;

    protected String[] groups;

    /**
     * Passed to toArray: an empty list returns this shared instance, and a non-empty one yields a
     * new array of the right size and type.
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];
    private static final CSSUserIF[] EMPTY_USER_ARRAY = new CSSUserIF[0];

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description;
        if (this.description == null)
            this.description = "";
    }

    public String getDescription()
    {
        if (this.description == null)
            this.description = "";

        return this.description;
    }

    /**
     * This method should get the list of uses objects that are DIRECT members
     * of this group. If there are no user objects, a zero-length array should
     * be returned.
     */
    public synchronized String[] getUserList()
            throws CSSCommunicationException, CSSException
    {
        // The finally block logs whatever message was set last, together with the start time. An
        // exception other than CSSException leaves it as "".
        String exitmsg = "";
        long dt = 0;
        long sst = CSSLogger.entryMethod();
        try
        {
            // Asks the provider for this group's users under the stored context. The count goes
            // into the exit message, so three users give "[Users: 3]".
            ArrayList matchedGroups = provider.getUsersForGroup(context, getIdentity());

            exitmsg = "Got user list for the group. [Users: " + matchedGroups.size() + "]";

            return (String[]) matchedGroups.toArray(EMPTY_STRING_ARRAY);
        } catch (CSSException ce)
        {
            exitmsg = "Failed to get users for the group.";
            // The failure text is set before the rethrow, so the exit log records the failure.
            throw ce;
        } finally
        {
            CSSLogger.exitMethod(exitmsg, sst);
        }
    }

    /**
     * This method should get the list of uses objects that are nested, direct
     * or indirect members of this group. If there are no user objects, a
     * zero-length array should be returned.
     */
    public String[] getUsersList(CSSPrincipalIF callersId, boolean flattenRoles)
            throws CSSCommunicationException, CSSException
    {
        String exitmsg = "";
        long dt = 0;
        long sst = CSSLogger.entryMethod(new Object[]{callersId, new Boolean(flattenRoles)});
        try
        {
            // Makes the same provider call as getUserList; callersId and flattenRoles are only
            // written to the entry log.
            ArrayList matchedUsers = provider.getUsersForGroup(context, getIdentity());

            exitmsg = "Got user list for the group. [Users: " + matchedUsers.size() + "]";

            return (String[]) matchedUsers.toArray(EMPTY_STRING_ARRAY);
        } catch (CSSException ce)
        {
            exitmsg = "Failed to get user list for the group.";
            throw ce;
        } finally
        {
            CSSLogger.exitMethod(exitmsg, sst);
        }
    }

    /**
     * SAP groups have no member groups, so a zero-length array is always
     * returned.
     */
    public synchronized String[] getGroupList() throws CSSCommunicationException, CSSException
    {
        return EMPTY_STRING_ARRAY;
    }

    /**
     * SAP groups have no nested member groups, so a zero-length array is
     * always returned.
     */
    public synchronized String[] getGroupList(CSSPrincipalIF callersId, boolean flattenRoles)
            throws CSSCommunicationException, CSSException
    {
        return EMPTY_STRING_ARRAY;
    }

    /**
     * Returns the roles of this group in the given application, looked up
     * through the native provider.
     */
    public String[] getRolesList(CSSPrincipalIF callersId, String hypRuntimeSid, boolean flattenRoles)
            throws CSSAuthorizationException, CSSCommunicationException, CSSException
    {
        String exitmsg = "";
        long dt = 0;
        long sst = CSSLogger.entryMethod(new Object[]{callersId, hypRuntimeSid, new Boolean(flattenRoles)});
        try
        {

            // Roles come from the native provider, not from the provider stored at construction.
            NativeProvider np = CSSAPIImpl.getNativeProvider();

            CSSApplicationInstance app = null;
            // Resolves the application instance named by hypRuntimeSid under the stored context.
            app = np.getApplicationInstance(context, hypRuntimeSid);
            // flattenRoles also serves as the exhaustive flag of getParentGroups, so with true the
            // whole parent tree goes into the role lookup, and with false only the direct parents.
            ArrayList directRoles = np.getRolesForGroupInApplicationAsList(context, callersId, identity.toString(), this.getParentGroups(callersId, flattenRoles), app, flattenRoles, true, true);

            exitmsg = "Get roles list for the group. [Groups: " + directRoles.size() + "]";

            return (String[]) directRoles.toArray(EMPTY_STRING_ARRAY);
        } catch (CSSException ce)
        {
            exitmsg = "Failed to get roles for the group";
            throw ce;
        } finally
        {
            CSSLogger.exitMethod(exitmsg, sst);
        }
    }

    public Map getGroupInfo()
    {
        // Returns a new Hashtable, so callers who change the map do not change this group's
        // properties.
        return new Hashtable(properties);
    }

    /**
     * Single properties are not supported; always returns null.
     */
    public Object getGroupInfo(String propertyName) throws CSSIllegalArgumentException
    {
        return null;
    }

    /**
     * Stores a property of the group. Null names or values are rejected.
     */
    public void setGroupInfo(String propertyName, Object value) throws CSSIllegalArgumentException
    {

        if (propertyName == null || value == null)
        {
            throw new CSSIllegalArgumentException(80L, 1108L, new String[]{"error.css.arg.groupInfo"});
        }

        // A second value under the same name replaces the first.
        properties.put(propertyName, value);
    }

    /**
     * This method should return a String representation of the group.
     */
    public String toString()
    {
        return identity;
    }

    /**
     * Later lookups use the new provider and context; the identity and cached hash stay as they
     * are.
     */
    protected void setProviderContext(SAPProvider provider, Map ctx)
    {
        this.provider = provider;
        context = ctx;
    }

    /**
     * Returns the parent groups of this group; with exhaustive set, the whole
     * parent tree is included.
     */
    public synchronized String[] getParentGroups(CSSPrincipalIF callersId, boolean exhaustive)
            throws CSSCommunicationException, CSSException
    {
        String exitmsg = "";
        long dt = 0;
        long sst = CSSLogger.entryMethod(new Object[]{callersId, new Boolean(exhaustive)});
        try
        {
            // false marks the identity as an external identity, which the native provider maps to
            // a DN.
            ArrayList parentDNs = getNativeParentForMember(context, getIdentity(), false, exhaustive);

            exitmsg = "Got parent groups for group. [Groups: " + parentDNs.size() + "]";

            return (String[]) parentDNs.toArray(EMPTY_STRING_ARRAY);
        } catch (CSSException ce)
        {
            exitmsg = "Failed to get parent groups for group";
            throw ce;
        } finally
        {
            CSSLogger.exitMethod(exitmsg, sst);
        }
    }

    public static ArrayList getNativeParentForMember(Map context, String memberDN, boolean isLDAPDN, boolean fullTree)
            throws CSSCommunicationException, CSSException
    {
        // Starts empty, so an identity that maps to no DN gives an empty result.
        ArrayList parents = new ArrayList();

        NativeProvider np = CSSAPIImpl.getNativeProvider();
        // Converts the identity into a native DN; null means it could not be resolved.
        memberDN = np.getDNFromExtIdentity(context, memberDN, isLDAPDN);
        if (memberDN != null)
        {
            // Adds the direct parents, dropping any duplicates.
            parents = addAllUnique(parents, np.getParentForMemberDN(context, memberDN, false));
        }

        if (fullTree)
        {
            // Looks up the tree above the parents found so far and appends it without duplicates;
            // direct parents [A, B] and a tree of [B, C] give [A, B, C]. With no direct parents,
            // the tree lookup gets an empty list.
            parents = addAllUnique(parents, np.getGroupParentTreeForMemberDNs(context, parents));
        }

        return parents;
    }


    /**
     * This method should get the list of uses objects that are nested, direct
     * or indirect members of this group. If there are no user objects, a
     * zero-length array should be returned.
     */
    public String[] getUsersList(Map ctx, CSSPrincipalIF callersId, boolean flattenRoles)
            throws CSSCommunicationException, CSSException
    {
        String exitmsg = "";
        long dt = 0;
        long sst = CSSLogger.entryMethod(new Object[]{ctx, callersId, new Boolean(flattenRoles)});
        try
        {
            // Unlike the other user lookups, this one uses the given ctx, not the stored context.
            ArrayList groupUsers = provider.getUsersForGroup(ctx, getIdentity());

            exitmsg = "Got users list for the group. [Users: " + groupUsers.size() + "]";

            return (String[]) groupUsers.toArray(EMPTY_STRING_ARRAY);
        } catch (CSSException ce)
        {
            exitmsg = "Failed to get users for the group.";
            throw ce;
        } finally
        {
            CSSLogger.exitMethod(exitmsg, sst);
        }

    }

    public boolean equals(Object other)
    {
        // Accepts other only when it is an instance of this object's runtime class, subclasses
        // included.
        if (other != null && getClass().isInstance(other))
        {
            // Compares identities without regard to case, so "Admins" equals "ADMINS".
            return ((CSSGroupIF) other).getIdentity().equalsIgnoreCase(getIdentity());
        } else return false;

    }

    public final int hashCode()
    {
        if (m_hashCode == 0)
        {
            // Lower-casing matches the case-insensitive equals, so groups that are equal always
            // hash alike.
            m_hashCode = getIdentity().toLowerCase().hashCode();
        }
        return m_hashCode;
    }

    /**
     * Changes ary1 in place and returns it. Each element of ary2 is appended only if ary1 does not
     * already contain it (by equals), in ary2's order; duplicates already inside ary1 stay.
     */
    protected static ArrayList addAllUnique(ArrayList ary1, ArrayList ary2)
    {
        for (int i = 0; i < ary2.size(); i++)
        {
            Object a2Obj = ary2.get(i);
            if (!ary1.contains(a2Obj))
            {
                ary1.add(a2Obj);
            }
        }
        return ary1;
    }

    public static ArrayList getNativeParentsForDirectGroups(Map context, String[] directGroups)
            throws CSSException
    {
        ArrayList groups = new ArrayList();

        NativeProvider np = CSSAPIImpl.getNativeProvider();
        for (int i = 0; i < directGroups.length; i++)
        {
            // Maps each direct group's external identity to a native DN.
            String memberDN = np.getDNFromExtIdentity(context, directGroups[i], false);

            // Groups that cannot be resolved are skipped without error.
            if (memberDN != null)
            {
                // Wraps the DN in the native group identity form that the tree lookup takes as
                // input.
                groups.add("native://DN=" + memberDN + "?GROUP");
            }
        }
        ArrayList parents = new ArrayList();
        try
        {
            // Returns whatever the tree lookup gives; the wrapped direct groups are only its
            // input.
            parents = np.getGroupParentTreeForMemberDNs(context, groups);
        } catch (CSSException e)
        {
            throw e;
        }
        return parents;
    }

    public static void logArrayList(ArrayList parents)
    {
        Iterator iter = parents.iterator();
        while (iter.hasNext())
        {
            Object entry = iter.next();
            // Node entries are printed as indented trees, and any other entry by its string form.
            if (entry instanceof CSSNodeIF)
            {

                printNode(new CSSNodeIF[]{(CSSNodeIF) entry}, 0);

            } else
            {
                CSSLogger.debug("Array List element: " + entry);
            }
        }
    }

    public static void printNode(CSSNodeIF[] nodes, int level)
    {
        for (int i = 0; i < nodes.length; i++)
        {
            // Builds one tab per level, so nodes at level 2 are logged with two leading tabs.
            String tabString = "";
            for (int j = 0; j < level; j++)
            {
                tabString += "\t";
            }
            CSSLogger.debug(tabString + nodes[i].getIdentity());
            // Recurses depth-first into each node's next level, one level deeper.
            printNode(nodes[i].getNextLevel(), level + 1);
        }
    }

    public CSSApplicationEntry[] getAllRolesList(Map ctx, CSSPrincipalIF callersId)
            throws CSSException
    {
        String exitmsg = "";
        long dt = 0;
        long sst = CSSLogger.entryMethod(new Object[]{ctx, callersId});
        try
        {
            // The native provider may return null; the exit message then counts 0 and the null is
            // returned as it is.
            CSSApplicationEntry[] array2D = CSSAPIImpl.getNativeProvider().getAllProvisionedAppsWithRoles(ctx, callersId, getIdentity());

            exitmsg = "Got all roles for the group. [Roles: " + (array2D != null ? array2D.length : 0) + "]";

            return array2D;
        } catch (CSSException ce)
        {
            exitmsg = "Failed to get roles for the group.";
            throw ce;
        } finally
        {
            CSSLogger.exitMethod(exitmsg, sst);
        }
    }

    public CSSNodeIF[] getGroupsTree(CSSPrincipalIF callersId, boolean containUsers)
            throws CSSAuthorizationException, CSSCommunicationException, CSSException
    {
        String exitmsg = "";
        long dt = 0;
        long sst = CSSLogger.entryMethod(new Object[]{callersId, new Boolean(containUsers)});
        try
        {
            NativeProvider np = CSSAPIImpl.getNativeProvider();
            CSSAPIIF api = CSSSystem.getCSSSystem().getCSSAPI();
            // Filled by getGroupByIdentity and later passed as the first argument of the tree
            // lookup.
            HashMap groupCache = new HashMap();
            // Only direct parents are used as the tree roots (exhaustive is false).
            String[] darray = this.getParentGroups(callersId, false);
            ArrayList nlist = new ArrayList();
            for (int i = 0; i < darray.length; i++)
            {
                // Each parent is resolved to a group object to copy its name and description onto
                // the node.
                CSSGroupIF group = api.getGroupByIdentity(groupCache, callersId, darray[i]);
                CSSNodeImpl node = new CSSNodeImpl(darray[i]);
                node.setName(group.getName());
                node.setDescription(group.getDescription());
                nlist.add(node);
            }
            // Maps each top-level node's identity to the node; this map goes to the tree lookup
            // with the nodes.
            HashMap nodeCache = new HashMap();
            for (int i = 0, s = nlist.size(); i < s; i++)
            {
                CSSNodeIF node = (CSSNodeIF) nlist.get(i);
                String gpDN = (String) node.getIdentity();
                nodeCache.put(gpDN, node);
            }
            // Hands the top-level nodes and their index to the native provider for the parent-tree
            // lookup; nlist is then logged and returned.
            np.getGroupParentTreeForGroupDNs(groupCache, nlist, true, nodeCache);
            CSSLogger.debug("The groups returned for user: " + getIdentity() + " are: ");
            logArrayList(nlist);

            exitmsg = "Got groups tree for the group. [Groups: " + nlist.size() + "]";

            // The returned array has one root node per direct parent group, in the order
            // getParentGroups returned them.
            return (CSSNodeIF[]) nlist.toArray(new CSSNodeIF[0]);
        } catch (CSSException ce)
        {
            exitmsg = "Failed to get groups tree for the group.";
            throw ce;
        } finally
        {
            CSSLogger.exitMethod(exitmsg, sst);
        }
    }

}
