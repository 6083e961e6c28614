/*
 * Answers group and role queries for one logged-in user from a provisioning map keyed by
 * application, then group, then the set of roles granted to that group. Group queries take the
 * group keys of one application or of every application, widen them through the cache manager's
 * getGroupMembers, which is fed the user's parent groups, and then drop the user's own identity.
 * Role queries collect the role sets and widen them through the role cache's getRoleMembers. Cache
 * failures are logged and the set built from the map is still returned, so callers get a partial
 * answer instead of an exception.
 */
package com.brinera.css.common;

import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CSSRoleCache;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.facade.impl.CSSAPIImpl;
import com.brinera.css.log.CSSLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CSSLoginUserImpl implements CSSLoginUserIF
{
    /**
     * Its principal is passed to every cache lookup, and its identity is stripped from group
     * results.
     */
    protected CSSUserIF userObj;

    private static final String CLASS_NAME = CSSLoginUserImpl.class.getName();

    /**
     * Structure <ApplicationName, Group, Roles>
     * 
     */
    Map<String, Map<String, Set<String>>> appProvMap = new HashMap<String, Map<String, Set<String>>>(1);

    /**
     * Stores the given map itself, replacing the one-entry default, so later changes the caller
     * makes to that map show up in every query.
     */
    public CSSLoginUserImpl(CSSUserIF userObj, Map<String, Map<String, Set<String>>> appProvMap)
    {
        this.userObj = userObj;
        this.appProvMap = appProvMap;
    }

    /**
     * 
     * @see com.brinera.css.common.CSSLoginUserIF#getUser()
     */
    @Override
    public CSSUserIF getUser()
    {
        return userObj;
    }

    /**
     * @see com.brinera.css.common.CSSLoginUserIF#getGroupsList()
     * 
     * @return list of Groups assigned to user
     */
    @Override
    public String[] getGroupsList()
    {
        String methodName = CSSLog.getMethodName("getGroupsList");
        // The returned entry time is handed back to CSSLog.exiting so the call can be timed.
        long entryTime = CSSLog.entering(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName);
        Collection<Map<String, Set<String>>> grpProvCollection = appProvMap.values();

        if (grpProvCollection == null)
        {
            return CSSCommonConstants.EMPTY_STRING_ARRAY;
        }

        // A set merges groups that appear under several applications, so each name is returned
        // once; for example, application A with G1 and G2 plus application B with G2 and G3 gives
        // G1, G2 and G3.
        Set<String> groups = new HashSet<String>();
        Iterator<Map<String, Set<String>>> itr = grpProvCollection.iterator();

        while (itr.hasNext())
        {
            groups.addAll(itr.next().keySet());
        }

        try
        {
            // getParentGroups is evaluated first with the user object, and its result is passed
            // with the groups found so far to getGroupMembers, whose answer is unioned into the
            // set.
            groups.addAll(
                    getCacheManager().getGroupMembers(CSSCommonConstants.EMPTY_CONTEXT_MAP, userObj.getPrincipal(),

                            groups,
                            getCacheManager().getParentGroups(CSSCommonConstants.EMPTY_CONTEXT_MAP,
                                    userObj.getPrincipal(), userObj)));
        }
        catch (CSSException e)
        {
            // On a cache failure the exception is logged and execution falls through, returning
            // only the groups taken from the provisioning map.
            CSSLog.log(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName, "EPMCSS-10069", e,
                    new Object[] { userObj, e.getMessage() });
        }
        finally
        {
            // Remove User from group list
            groups.remove(userObj.getIdentity());
            // Because the removal sits in finally, the user's identity is dropped whether or not
            // the cache call failed, and the logged result is the set after removal.
            CSSLog.exiting(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName, entryTime, groups);
        }

        // An empty set fits the shared zero-length array, so that same instance is returned; a
        // non-empty set gets a newly allocated array of the right size.
        return groups.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
    }

    /**
     * @see com.brinera.css.common.CSSLoginUserIF#getRolesList()
     * 
     * @return list of Roles assigned to user
     */
    @Override
    public String[] getRolesList()
    {
        String methodName = CSSLog.getMethodName("getRolesList");
        long entryTime = CSSLog.entering(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName);
        Collection<Map<String, Set<String>>> grpProvCollection = appProvMap.values();

        if (grpProvCollection == null)
        {
            return CSSCommonConstants.EMPTY_STRING_ARRAY;
        }

        // Role sets from every group of every application are flattened into one set, and null
        // role sets are skipped.
        Set<String> roles = new HashSet<String>();
        Iterator<Map<String, Set<String>>> itr = grpProvCollection.iterator();

        while (itr.hasNext())
        {
            Collection<Set<String>> roleCollection = itr.next().values();
            if (roleCollection == null)
            {
                continue;
            }
            
            Iterator<Set<String>> rItr = roleCollection.iterator();
            while (rItr.hasNext())
            {
                Set<String> tempRoles = rItr.next();
                if (tempRoles == null)
                {
                    continue;
                }
                roles.addAll(tempRoles);
            }
        }
        
        /**
         * Add Role Members (shared members included)
         */
        Set<String> roleMembers = null;

        try
        {
            // The whole collected set is passed in one call, and the answer is unioned in, so
            // directly assigned roles are kept even if the answer omits them.
            roleMembers = getRoleCache().getRoleMembers(CSSCommonConstants.EMPTY_CONTEXT_MAP, roles);
        }
        catch (CSSException e)
        {
            // A role-cache failure is only logged at debug level, with a fresh empty context map,
            // and the directly assigned roles are still returned.
            CSSLog.debug(new HashMap<String, String>(), CLASS_NAME,
                    methodName, "EPMCSS-30110", e.getMessage());
        }

        // A null answer, whether returned by the cache or left because the call threw, leaves the
        // collected roles unchanged.
        if (roleMembers != null)
        {
            roles.addAll(roleMembers);
        }

        CSSLog.exiting(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName, entryTime, roles);
        return roles.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
    }

    /**
     * @see com.brinera.css.common.CSSLoginUserIF#getGroupsList(java.lang.String)
     * 
     * @return List of groups assigned to user in an application.
     */
    @Override
    public String[] getGroupsList(String applicationId)
    {
        String methodName = CSSLog.getMethodName("getGroupsList");
        long entryTime = CSSLog.entering(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName, applicationId);

        // The caller's applicationId is first translated through CSSAPIImpl.appIdMap, and the
        // translated value is the key into appProvMap; when no group map is found, the shared
        // empty array is returned.
        Map<String, Set<String>> groupProvMap = appProvMap.get(CSSAPIImpl.appIdMap.get(applicationId));

        if (groupProvMap == null)
        {
            return CSSCommonConstants.EMPTY_STRING_ARRAY;
        }

        // Copying the key set keeps the later additions and the removal of the user's identity
        // from changing groupProvMap, whose keySet is a live view.
        Set<String> groups = new HashSet<String>(groupProvMap.keySet());

        try
        {
            // The widening is seeded only with this application's groups, while the parent groups
            // are still looked up for the user object.
            groups.addAll(
                    getCacheManager().getGroupMembers(CSSCommonConstants.EMPTY_CONTEXT_MAP, userObj.getPrincipal(),

                            groups,
                            getCacheManager().getParentGroups(CSSCommonConstants.EMPTY_CONTEXT_MAP,
                                    userObj.getPrincipal(), userObj)));
        }
        catch (CSSException e)
        {
            CSSLog.log(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName, "EPMCSS-10069", e,
                    new Object[] { userObj, e.getMessage() });
        }
        finally
        {
            // Remove User from group list
            groups.remove(userObj.getIdentity());
            CSSLog.exiting(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName, entryTime, groups);
        }

        return groups.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
    }

    /**
     * @see com.brinera.css.common.CSSLoginUserIF#getRolesList(java.lang.String)
     * 
     * @return List of Roles assigned to user in an application
     */
    @Override
    public String[] getRolesList(String applicationId)
    {
        String methodName = CSSLog.getMethodName("getRolesList");
        long entryTime = CSSLog.entering(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName, applicationId);

        Map<String, Set<String>> groupProvMap = appProvMap.get(CSSAPIImpl.appIdMap.get(applicationId));

        if (groupProvMap == null)
        {
            return CSSCommonConstants.EMPTY_STRING_ARRAY;
        }

        Set<String> roles = new HashSet<String>();
        // Only the role sets of this one application's groups are unioned; null sets are skipped.
        Collection<Set<String>> roleCollection = groupProvMap.values();
        Iterator<Set<String>> rItr = roleCollection.iterator();
        while (rItr.hasNext())
        {
            Set<String> tempRoles = rItr.next();
            if (tempRoles == null)
            {
                continue;
            }
            roles.addAll(tempRoles);
        }
        
        /**
         * Add Role Members (shared members included)
         */
        Set<String> roleMembers = null;

        try
        {
            roleMembers = getRoleCache().getRoleMembers(CSSCommonConstants.EMPTY_CONTEXT_MAP, roles);
        }
        catch (CSSException e)
        {
            CSSLog.debug(new HashMap<String, String>(), CLASS_NAME,
                    methodName, "EPMCSS-30110", e.getMessage());
        }

        if (roleMembers != null)
        {
            roles.addAll(roleMembers);
        }

        CSSLog.exiting(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName, entryTime, roles);
        return roles.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
    }

    /**
     * @see com.brinera.css.common.CSSLoginUserIF#getRolesForGroup(java.lang.String, java.lang.String)
     * 
     * @return List of Roles assigned to a group in an application.
     */
    @Override
    public String[] getRolesForGroup(String groupIdentity, String applicationId)
    {
        String methodName = CSSLog.getMethodName("getRolesForGroup");
        long entryTime = CSSLog.entering(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName, groupIdentity,
                applicationId);

        Map<String, Set<String>> groupProvMap = appProvMap.get(CSSAPIImpl.appIdMap.get(applicationId));
        if (groupProvMap == null)
        {
            return CSSCommonConstants.EMPTY_STRING_ARRAY;
        }

        Set<String> roles = new HashSet<String>();
        Set<String> parentGroups = null;
        try
        {
            // Parent groups are looked up for the given group identity, not for the user, so roles
            // this application grants to any of those groups are included.
            parentGroups = getCacheManager().getParentGroups(CSSCommonConstants.EMPTY_CONTEXT_MAP,
                    userObj.getPrincipal(), groupIdentity);
        }
        catch (CSSException e)
        {
            CSSLog.log(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName, "EPMCSS-10070", e,
                    new Object[] { groupIdentity, e.getMessage() });
        }

        if (parentGroups == null)
        {
            // After a failed or null lookup a new set is created, so the group itself can still be
            // added next.
            parentGroups = new HashSet<String>();
        }

        // The group itself is always checked as well; for example, group G with parent P, where
        // the application grants G R1 and P R2, yields R1 and R2 before role members are added.
        parentGroups.add(groupIdentity);

        Iterator<String> gItr = parentGroups.iterator();
        while (gItr.hasNext())
        {
            String identity = gItr.next();
            // A null entry would otherwise be used as a map key, so it is skipped.
            if (identity == null)
            {
                continue;
            }

            Set<String> rolesForGroup = groupProvMap.get(identity);
            if (rolesForGroup != null && !rolesForGroup.isEmpty())
            {
                roles.addAll(rolesForGroup);
            }
        }

        /**
         * Add Role Members (shared members included)
         */
        Set<String> roleMembers = null;
        try
        {
            roleMembers = getRoleCache().getRoleMembers(CSSCommonConstants.EMPTY_CONTEXT_MAP, roles);
        }
        catch (CSSException e)
        {
            CSSLog.debug(new HashMap<String, String>(), CLASS_NAME, methodName, "EPMCSS-30110", e.getMessage());
        }

        if (roleMembers != null)
        {
            roles.addAll(roleMembers);
        }

        CSSLog.exiting(CSSCommonConstants.EMPTY_CONTEXT_MAP, CLASS_NAME, methodName, entryTime, roles);
        return roles.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
    }

    /**
     * Gets the CacheManager instance
     * 
     * @return CacheManager instance
     * @throws CSSException
     */
    protected CacheManager getCacheManager() throws CSSException
    {
        // The manager is fetched from CSSSystem on each call rather than kept in a field, and
        // being protected it can be overridden by a subclass.
        return CSSSystem.getManager().getCacheManager(CSSCommonConstants.EMPTY_CONTEXT_MAP);
    }

    /**
     * Gets the CSSRoleCache instance
     * 
     * @return CSSRoleCache instance
     * @throws CSSException
     */
    protected CSSRoleCache getRoleCache() throws CSSException
    {
        // Fetched per call in the same way as the cache manager; failures surface as CSSException,
        // which callers catch and log.
        return CSSSystem.getManager().getRoleCache(CSSCommonConstants.EMPTY_CONTEXT_MAP);
    }

}
