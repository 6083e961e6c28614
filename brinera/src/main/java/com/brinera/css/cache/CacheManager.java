/*
 * Answers group-membership and user-membership queries from an in-memory Cache of CacheNodeIF
 * nodes, each linked to its parent groups and its members. A single shared instance comes from
 * getInstance. Every lookup passes through getCacheNodeForEntry or getNativeCacheNodeForEntry,
 * which call getCache; getCache rebuilds through buildCache when the cache is missing, older than
 * groupCacheRefreshInterval minutes, or reports itself bad. buildCache raises the
 * isCacheRefreshing flag and setCache lowers it while installing the new Cache, so readers wait
 * instead of starting a second build. Results are sets of identity strings or nodes gathered by
 * recursive walks, widened with the world group and with primary-group data read through
 * MSADProvider, while refresh and delta-cleanup calls are passed on to the identity store from
 * CSSManager.
 */
package com.brinera.css.cache;

import com.brinera.css.CSSException;
import com.brinera.css.CSSInvalidPrincipalException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.msad.MSADProvider;
import com.brinera.css.spi.util.CSSGroupComparator;
import com.brinera.css.spi.util.CSSGroupComparatorDesc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/*
 * The CacheManager class should be used to query against the cache. Use this
 * to keep the methods simple.
 *
 */
public class CacheManager
{
    // singleton instance
    protected static CacheManager instance = null;
    /**
     * Source of providers by type or by name, of the API used to resolve users, and of the
     * identity store that refreshCache and purgeDeltaCacheTable drive; it is also handed to the
     * CacheThread built in buildCache.
     */
    protected CSSManager cssManager;
    /**
     * The context given to the first getInstance call. getCache logs with it and temporarily puts
     * the abort key into it, so this one map is shared by every later caller of the singleton.
     */
    private Map context;
    /**
     * Stays null until setCache installs one. Most readers go through getCache, which may rebuild
     * it, while isCacheNull reads it directly.
     */
    private Cache cache;
    /**
     * The last time we updated the cache ( in ms since 1/1/1970 )
     */
    protected static long providerCacheLastUpdated = 0;
    /**
     * Refresh the providers every groupCacheRefreshInterval minutes.
     */
    long groupCacheRefreshInterval = 60;
    /**
     * Class name passed to every CSSLog call as the logging source.
     */
    private static String CLASS_NAME = CacheManager.class.getName();

    // protected constructor
    protected CacheManager(Map context, CSSManager cssManager) throws CSSException
    {
        // Only stores the collaborators and builds nothing, so the first query that reaches
        // getCache triggers the first build.
        this.context = context;
        this.cssManager = cssManager;
    }

    /**
     * Lazily creates the one manager under the class lock. Once it exists, later calls return it
     * unchanged and use their context and cssManager arguments only for the entry and exit log
     * lines.
     */
    public synchronized static CacheManager getInstance(Map context, CSSManager cssManager) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getInstance");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, cssManager);

        if (instance == null)
        {
            instance = new CacheManager(context, cssManager);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, instance);
        return instance;
    }

    /**
     * Drops the singleton and the cache it holds, so the next getInstance serves a new manager.
     */
    public synchronized static void releaseInstance()
    {
        // providerCacheLastUpdated is static and is not reset here, but a manager created
        // afterwards still rebuilds on its first getCache, because a null cache alone triggers the
        // build.
        instance = null;
    }

    /**
     *
     * @param context
     *            the call context
     * @throws CSSException
     */
    public void buildCache(Map context, CSSPrincipalIF principal) throws CSSException
    {
        // Copying the context keeps the CACHE operation code set on the next line out of the
        // caller's map, and the copy is what CacheThread receives.
        Map expContext = new HashMap(context);
        String methodName = CSSLog.getMethodName("buildCache");
        CSSLog.overrideOperationCode(expContext, "CACHE"); // mark the operation as a cache refresh

        long entryTime = CSSLog.entering(expContext, CLASS_NAME, methodName, principal);
        CSSLog.debug(expContext, CLASS_NAME, methodName, "EPMCSS-30023");

        // Raised before the thread starts, so getCache callers wait in their sleep loop instead of
        // starting another build. Only setCache and setCacheRefreshing lower it again.
        isCacheRefreshing = true;
        // cache the time we started.
        providerCacheLastUpdated = System.currentTimeMillis();
        // The thread gets this manager and the full provider list from getAllProviders, and
        // updateCache is called directly here with the copied context.
        CacheThread cacheThread = new CacheThread(expContext, principal, this.cssManager, this, cssManager.getAllProviders());
        cacheThread.updateCache(expContext);

        CSSLog.exiting(expContext, CLASS_NAME, methodName, entryTime);
    }

    /**
     * Shared between buildCache, setCache, setCacheRefreshing and getCache. The wait loop in
     * getCache reads it outside any lock.
     */
    private boolean isCacheRefreshing = false;
    /**
     * Returns the current cache. It first waits for an in-progress first build, then rebuilds
     * under the instance lock when needed. getCacheNodeForEntry, getNativeCacheNodeForEntry and
     * updateDeltaCache reach the cache only through here.
     */
    private Cache getCache() throws CSSException
    {
        String methodName = CSSLog.getMethodName("getCache");

        // Both values are read before any waiting, so the staleness check below measures age from
        // the moment this call started.
        long interval = getCacheUpdateInterval();
        long now = System.currentTimeMillis();

        // Waits only while there is no cache at all; when an older cache exists during a rebuild,
        // the loop is skipped and the old cache is returned. Each pass sleeps 500 ms and logs, and
        // an interrupt is logged while the wait continues.
        while (cache == null && isCacheRefreshing)
        {
            try
            {
                Thread.sleep(500);
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20329");
            }
            catch (InterruptedException e)
            {
                CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40047", e, e.getMessage());
            }
        }

        synchronized (this)
        {
            // Rebuilds when nothing is cached, when the cache is older than the interval in whole
            // minutes, or when the cache reports itself bad, but never while a build is flagged.
            // With the default of 60, an update 61 minutes ago gives 3,660,000 / 60000 = 61 > 60
            // and rebuilds, while 60 minutes 59 seconds divides down to 60 and does not.
            if ((cache == null || ((( now - providerCacheLastUpdated) / 60000) > interval) || cache.isCacheGood() == false) && isCacheRefreshing == false)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20330");
                // The abort key is added to the shared context with an empty value only for the
                // length of this rebuild. The rebuild runs with the fixed internal principal
                // rather than with any caller's principal.
                context.put("abortProviderNotReachable", "");
                buildCache(context, getPrincipal());
                context.remove("abortProviderNotReachable");
            }
        }
        return cache;
    }

    /**
     * The refresh interval in minutes, compared in getCache against whole elapsed minutes.
     */
    private long getCacheUpdateInterval()
    {
        return groupCacheRefreshInterval;
    }

    /**
     * There is no range check. A value of 0 makes the cache stale after one full minute, and a
     * negative value makes every getCache call outside a build rebuild it.
     */
    public void setGroupCacheRefreshInterval(long groupCacheRefreshInterval)
    {
        this.groupCacheRefreshInterval = groupCacheRefreshInterval;
    }

    private CSSPrincipalIF tempPrincipal = null;
    /**
     * Builds the fixed principal once and reuses it for internally triggered work: rebuilds from
     * getCache and the refresh in purgeDeltaCacheTable. Its identity strings are literals and its
     * info map is empty.
     */
    private CSSPrincipalIF getPrincipal()
    {
        if (tempPrincipal == null)
        {
            tempPrincipal = new CSSPrincipalImpl("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER", "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER", "Shared Services System", new HashMap<String,String>());
        }
        return tempPrincipal;
    }

    /**
     * Installs a finished cache and clears isCacheRefreshing, which ends the wait loop in getCache
     * and allows the next staleness rebuild. Passing null with the flag cleared makes the next
     * getCache rebuild immediately.
     */
    public void setCache(Cache cache)
    {
        this.cache = cache;
        this.isCacheRefreshing = false;
    }


    /**
     * @param context
     *            the call context
     * @param identity
     *                 CSS identity.
     * @return A <code>Set<String></code> of parent groups the identity is a part of.
     */
    public Set<String> getParentGroups(Map context, CSSPrincipalIF principal, String identity) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getParentGroups");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity);

        CSSIdentity cssIdentity = new CSSIdentity(context, identity);

        // Identity type 1 is treated as a user. The user is fetched through the API and answered
        // by the overload taking a CSSUserIF, which also adds the user's primary group and the
        // world group. Every other identity is walked as a group below.
        if (cssIdentity.getIdentityType() == 1)
        {
            CSSUserIF user = this.cssManager.getCSSAPIIF().getUserByIdentity(context, principal, identity);
            return this.getParentGroups(context, principal, user);
        }

        // parentGroups holds only the ancestors found in the provider cache, and returnSet
        // collects everything. Iterating one set while adding to the other keeps the set being
        // walked unchanged.
        Set<String> returnSet = new IdentitySet<String>();
        Set<String> parentGroups = new IdentitySet<String>();
        CacheNodeIF node = getCacheNodeForEntry(context, identity);
        if (node != null)
        {
            getRecursiveParents(node, parentGroups);
        }
        returnSet.addAll(parentGroups);

        // get native groups, if any
        Iterator<String> gItr = parentGroups.iterator();
        // Each provider-cache ancestor may also have a native-directory node whose own ancestors
        // are added. For group G with provider parent P, where P's native node has parent N, the
        // result holds both P and N.
        while (gItr.hasNext())
        {
            String grp = gItr.next();
            node = getNativeCacheNodeForEntry(context, grp);
            if (node != null)
            {
                getRecursiveParents(node, returnSet);
            }
        }

        // The identity's own native-directory parents are added last, so a group that exists only
        // in the native directory still gets its ancestors.
        node = getNativeCacheNodeForEntry(context, identity);
        if (node != null)
        {
            getRecursiveParents(node, returnSet);
        }

        if (cssIdentity.getIdentityType() == 1)
        {
            // add world group
            returnSet.add("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
        }
        // Drops a null identity that a parent node may carry before the set is returned.
        removeNulls(returnSet);

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnSet);
        return returnSet;
    }

    /**
     * @param context
     *            the call context
     * @param principal
     *                 the principal.
     * @return A <code>Set<String></code> of parent groups the principal is a part of.
     */
    public Set<String> getParentGroups(Map context, CSSPrincipalIF principal) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getParentGroups");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);

        try
        {
            // A null principal fails at once with an invalid-principal exception, before any cache
            // access.
            if (principal == null)
            {
                throw new CSSInvalidPrincipalException(context, CLASS_NAME, methodName, "1001");
            }

            // Delegates with the principal's identity, identifier, primary group ID and the
            // provider name held in its info map. The identifier, not the identity, keys the
            // provider-cache lookup in the private overload.
            return this.getParentGroups(context, principal.getIdentity(), principal.getIdentifier(),principal.getPrimaryGroupID(), (String) principal.getPrincipalInfo().get("hyperion.providerName"));
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * @param context
     *            the call context
     * @param user
     *                 the user.
     * @return A <code>Set<String></code> of parent groups the user is a part of.
     */
    public Set<String> getParentGroups(Map context, CSSPrincipalIF principal, CSSUserIF user) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getParentGroups");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, user);

        try
        {
            // A null user fails with an invalid-user exception before any lookup.
            if (user == null)
            {
                throw new CSSInvalidUserException(context, CLASS_NAME, methodName, "EPMCSS-04001");
            }

            // Takes the provider name from the user object instead of an info map; otherwise both
            // public overloads share the private walk.
            return this.getParentGroups(context, user.getIdentity(), user.getIdentifier(),user.getPrimaryGroupID(), user.getProviderName());
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Collects every ancestor of one user: the provider-cache ancestors found by identifier, the
     * native ancestors of each of those, the primary group with its ancestors, the native
     * ancestors found by identity, and the world group. A new set is built on every call, so
     * callers may change what they get back.
     */
    private Set<String> getParentGroups(Map context, String identity, String identifier, String primaryGroupID, String providerName)
    {
        String methodName = CSSLog.getMethodName("getParentGroups");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity, identifier);

        Set<String> returnSet = new IdentitySet<String>();
        Set<String> parentGroups = new IdentitySet<String>();
        // The identifier keys provider-cache nodes, whereas the native lookups below use the
        // identity string.
        CacheNodeIF node = getCacheNodeForEntry(context, identifier);
        if (node != null)
        {
            getRecursiveParents(node, parentGroups);
        }
        returnSet.addAll(parentGroups);

        // get native groups, if any
        Iterator<String> gItr = parentGroups.iterator();
        while (gItr.hasNext())
        {
            String grp = gItr.next();
            node = getNativeCacheNodeForEntry(context, grp);
            if (node != null)
            {
                getRecursiveParents(node, returnSet);
            }
        }

        // get the primary group if it exists...
        CacheNodeIF primaryGroup = this.getPrimaryGroupForUser(context,primaryGroupID, providerName);
        // The primary group is null when the primary group ID or the provider name is null, or
        // when the provider's primary-group map has no entry. When it is found, both the group and
        // its ancestors are added.
        if(primaryGroup != null)
        {

            returnSet.add(primaryGroup.getIdentity());
            getRecursiveParents(primaryGroup, returnSet);
        }

        node = getNativeCacheNodeForEntry(context, identity);
        if (node != null)
        {
            getRecursiveParents(node, returnSet);
        }
        // add world group
        returnSet.add("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");


        removeNulls(returnSet);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnSet);
        return returnSet;
    }

    /**
     * @param context
     *            the call context
     * @param identity
     *                 CSS identity.
     * @return A <code>Set</code> of parent groups for the identity.
     */
    public Set<String> getDirectParentGroups(Map context, CSSPrincipalIF principal, String identity) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getDirectParentGroups");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity);
        boolean isUser = false;
        CSSIdentity cssIdentity = new CSSIdentity(context, identity);

        Set<String> parentGroups = new IdentitySet<String>();
        // Looked up with the identity string itself, for users and groups alike.
        CacheNodeIF node = getCacheNodeForEntry(context, identity);
        if (cssIdentity.getIdentityType() == 1)
            isUser = true;

        if (node != null)
        {
            // Unlike getParentGroups, only the immediate parents of each node are read, with no
            // recursion into grandparents.
            CacheNodeIF nodes[] = node.getParentGroups();
            for (int i = 0; i < nodes.length; i++)
            {
                parentGroups.add(nodes[i].getIdentity());
            }
        }

        // get native group, if any
        node = getNativeCacheNodeForEntry(context, identity);
        if (node != null)
        {
            CacheNodeIF nodes[] = node.getParentGroups();
            for (int i = 0; i < nodes.length; i++)
            {
                parentGroups.add(nodes[i].getIdentity());
            }

        }

        // The world group is added for users only.
        if (isUser)
        {
            // add world group
            parentGroups.add("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
        }

        //  If it is an MSAD User then we need to get the direct PrimaryGroup also.
        if ("msad".equalsIgnoreCase(cssIdentity.getProviderType()) && isUser)
        {
            // Only for msad users: the user is fetched again by identity to read its primary group
            // ID and provider name, and a failed fetch yields no primary group rather than an
            // error.
            CacheNodeIF primaryGroup = this.getPrimaryGroupForUser(context, principal,identity);

            if(primaryGroup != null)
                parentGroups.add(primaryGroup.getIdentity());
        }

        removeNulls(parentGroups);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentGroups);
        return parentGroups;
    }

    /**
     * @param context
     *            the call context
     * @param principal
     *                 the principal.
     * @return A <code>Set</code> of parent groups for the principal.
     */
    public Set<String> getDirectParentGroups(Map context, CSSPrincipalIF principal) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getDirectParentGroups");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);

        // A null principal fails at once, before any cache access.
        if (principal == null)
        {
            throw new CSSInvalidPrincipalException(context, CLASS_NAME, methodName, "3252");
        }

        Set<String> parentGroups = new IdentitySet<String>();
        // The provider cache is keyed by identifier and the native directory by identity, as in
        // the private getParentGroups.
        CacheNodeIF node = getCacheNodeForEntry(context, principal.getIdentifier());
        if (node != null)
        {
            CacheNodeIF nodes[] = node.getParentGroups();
            for (int i = 0; i < nodes.length; i++)
            {
                parentGroups.add(nodes[i].getIdentity());
            }
        }
        node = getNativeCacheNodeForEntry(context, principal.getIdentity());
        if (node != null)
        {
            CacheNodeIF nodes[] = node.getParentGroups();
            for (int i = 0; i < nodes.length; i++)
            {
                parentGroups.add(nodes[i].getIdentity());
            }

        }

        // add world group
        parentGroups.add("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");

        // Unlike the identity overload, this one adds the world group and tries the primary group
        // for every principal, not only for msad users. The primary group needs both an ID and a
        // provider name, and is skipped when the lookup gives null.
        CacheNodeIF primaryGroup = this.getPrimaryGroupForUser(context,principal.getPrimaryGroupID(), (String) principal.getPrincipalInfo().get("hyperion.providerName"));

        if(primaryGroup != null)
            parentGroups.add(primaryGroup.getIdentity());

        removeNulls(parentGroups);

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentGroups);
        return parentGroups;
    }

    /**
     * Finds the provider-cache node for an identity by asking each provider of the identity's
     * provider type in turn, and the first provider whose name yields a node wins. Any
     * CSSException, including one from a rebuild, is logged at debug level and reported as null,
     * so a missing entry and a failure look the same to callers.
     */
    protected CacheNodeIF getCacheNodeForEntry(Map context, String identity)
    {
        String methodName = CSSLog.getMethodName("getCacheNodeForEntry");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity);

        CacheNodeIF node = null;
        try
        {
            CSSIdentity cssIdentity = new CSSIdentity(context, identity);

            String providerType = cssIdentity.getProviderType();
            // An empty provider list means the loop never runs and null is returned without
            // touching the cache.
            List<CSSProviderIF> providersList = cssManager.getProviderByType(providerType);

            for (int i = 0; i < providersList.size(); i++)
            {
                CSSProviderIF provider = (CSSProviderIF) providersList.get(i);

                // getCache runs on every iteration, so the first lookup can block on a build or
                // trigger a full rebuild. A null cache ends the search early.
                if (getCache() == null)
                {
                    return node;
                }

                node = getCache().getCacheNode(context, provider.getName(), identity);

                if (node != null)
                {
                    return node;
                }
            }
        }
        catch (CSSException ce)
        {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30052", ce, identity);
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, node);
        }
        return node;
    }

    /**
     * @param context
     *            the call context
     * @param groupIdentities
     *                       <code>Set</code> of group identities.
     * @return A <code>Set</code> of user members for the groups.
     */
    public Set<String> getUserMembers(Map context, CSSPrincipalIF principal, Set<String> groupIdentities)
    {
        String methodName = CSSLog.getMethodName("getUserMembers");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentities);

        //calculating this value once to call getGroupMembers only once
        Set<String> childGroups = getGroupMembers(context, principal, groupIdentities);
        // getGroupMembers returns a fresh set of all nested subgroups, so adding the requested
        // groups to it leaves the caller's set untouched, and each group is walked once below.
        childGroups.addAll(groupIdentities);
        Set<String> userMembers = new IdentitySet<String>();

        // for each groupID
        Iterator<String> itr = childGroups.iterator();
        while (itr.hasNext())
        {
            String groupIdentity = itr.next();

            try
            {
                // validates the identity
                new CSSIdentity(context, groupIdentity);
                // Each group, nested or requested, contributes every user below it. An identity
                // that raises CSSException is logged and skipped so the remaining groups still
                // count.
                CacheNodeIF node = getCacheNodeForEntry(context, groupIdentity);
                if (node != null)
                {
                    // get the user members
                    getRecursiveUserMembers(node, userMembers);
                }
            }
            catch (CSSException e)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10058", e, groupIdentity);
            }
        }

        //  Get the primaryGroup Token for all the groups
        Set<CSSGroupIF> grpObjs = getGroupObjects(context,principal, childGroups);
        // Group objects come from the same cache, so groups without a cache node take no part in
        // the token step.
        Iterator<CSSGroupIF> gItr = grpObjs.iterator();
        Map<String, Set<String>> primaryGroupTokenMap = new HashMap<String, Set<String>>();
        while (gItr.hasNext())
        {
            CSSGroupIF grp = gItr.next();

            // Groups with no primary group token add nothing.
            if (grp.getPrimaryGroupToken() == null)
                continue;

            // Tokens are grouped by provider name. Groups A and B of provider P with tokens t1 and
            // t2, and C of provider Q with t3, give {P: {t1, t2}, Q: {t3}}, which means one
            // provider call per key.
            Set<String> primaryGroupTokens = (Set<String>) primaryGroupTokenMap.get(grp.getProviderName());

            if (primaryGroupTokens == null)
            {
                primaryGroupTokens = new HashSet<String>();
                primaryGroupTokenMap.put(grp.getProviderName(), primaryGroupTokens);
            }
            primaryGroupTokens.add(grp.getPrimaryGroupToken());
        }

        // Users whose primary group is one of these groups are added on top of the explicit
        // members.
        userMembers.addAll(getPrimaryGroupUsers(context,primaryGroupTokenMap));

        removeNulls(userMembers);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userMembers);
        return userMembers;
    }

    /**
     * @param context
     *            the call context
     * @param groupIdentities
     *                       <code>Set</code> of group identities.
     * @return A <code>Map</code> of group identity vs user member identities.
     */
    public Map<String, Set<String>> getUserMembersForGroups(Map context, CSSPrincipalIF principal, Set<String> groupIdentities)
    {
        String methodName = CSSLog.getMethodName("getUserMemberIdentitiesForGroups");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentities);

        Map<String, Set<String>> returnMap = new HashMap<String, Set<String>>();

        // for each groupID
        Iterator<String> itr = groupIdentities.iterator();
        while (itr.hasNext())
        {
            Set<String> userMembers = new IdentitySet<String>();
            String grpIdentity = itr.next();
            // Each group gets its own set from getUserMembers(String), so a user who belongs to
            // two groups appears under both keys.
            userMembers.addAll(getUserMembers(context, principal, grpIdentity));
            returnMap.put(grpIdentity, userMembers);
        }

        // Removes any entry stored under a null key.
        returnMap.remove(null);

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnMap);

        return returnMap;
    }

    /**
     * @param context
     *            the call context
     * @param groupIdentity
     *                     <code>String</code> of group identity.
     * @return A <code>Set</code> of user members for the group (<code>groupIdentity</code>).
     */
    public Set<String> getDirectUserMembers(Map context, CSSPrincipalIF principal, String groupIdentity)
    {
        String methodName = CSSLog.getMethodName("getDirectUserMembers");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentity);

        String groupID = groupIdentity;
        Set<String> userMembers = new IdentitySet<String>();

        try
        {
            // validates the identity
            new CSSIdentity(context, groupIdentity);
            // The lookup uses the same string that the identity check just parsed.
            CacheNodeIF node = getCacheNodeForEntry(context, groupID);
            if (node != null)
            {
                // get the User members which are direct members of this group
                // first get the children for the groupID
                CacheNodeIF nodes[] = node.getMembers();
                // Only the group's immediate member nodes are read; nested groups are neither
                // listed nor descended into.
                for (int k = 0; k < nodes.length; k++)
                {
                    if (nodes[k].isGroup() == false)
                    {
                        // A user is recorded by identity when it has a non-empty one, otherwise by
                        // identifier, so the result can mix both forms.
                        if ((nodes[k].getIdentity() != null) && (nodes[k].getIdentity().length() > 0))
                            userMembers.add(nodes[k].getIdentity());
                        else
                            userMembers.add(nodes[k].getIdentifier());
                    }
                }

                // get the PrimaryGroup Users
                if(node.getPrimaryGroupToken() != null)
                {
                	// A single-entry map {provider name: {token}} reuses getPrimaryGroupUsers to
                	// add users whose primary group is this group.
                	Map<String, Set<String>> primaryGroupTokenMap = new HashMap<String, Set<String>>();
                    Set<String> primaryGroupTokens = new HashSet<String>();
                    primaryGroupTokens.add(node.getPrimaryGroupToken());
                    primaryGroupTokenMap.put(node.getProviderName(), primaryGroupTokens);
                    userMembers.addAll(getPrimaryGroupUsers(context,primaryGroupTokenMap));
                }
            }
        }
        catch (CSSException e)
        {
            // The error is logged and whatever was gathered is returned, which is an empty set
            // when the identity check fails.
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09051", e, groupIdentity);
        }

        removeNulls(userMembers);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userMembers);
        return userMembers;
    }

    /**
     * @param context
     *            the call context
     * @param groupIdentity
     *                     <code>String</code> of group identity.
     * @return A <code>Set</code> of user members for the group (<code>groupIdentity</code>).
     */
    public Set<String> getUserMembers(Map context, CSSPrincipalIF principal, String groupIdentity)
    {
        String methodName = CSSLog.getMethodName("getUserMembers");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentity);

        String groupID = groupIdentity;
        Set<String> userMembers = new IdentitySet<String>();

        try
        {
            // validates the identity
            new CSSIdentity(context, groupIdentity);

            CacheNodeIF node = getCacheNodeForEntry(context, groupID);
            if (node != null)
            {
                // get the user members
                getRecursiveUserMembers(node, userMembers);
                // The recursive walk already covers the direct members. This call adds the
                // primary-group users of this group, while nested groups' primary-group users are
                // not looked up here, unlike in the Set overload.
                userMembers.addAll(getDirectUserMembers(context,principal,groupIdentity  ));
            }
        }
        catch (CSSException e)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10058", e, groupIdentity);
        }

        removeNulls(userMembers);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userMembers);
        return userMembers;
    }

    /**
     * @param context
     *            the call context
     * @param identities
     *                       <code>Set</code> of identities.
     * @return A <code>Set</code> of parent groups of the <code>Set</code> of identities.
     */
    public Set<String> getParentGroups(Map context, CSSPrincipalIF principal, Set<String> identities) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getParentGroups");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identities);

        Set<String> parentGroups = new IdentitySet<String>();
        Iterator<String> itr = identities.iterator();
        while (itr.hasNext())
        {
            // Each identity goes through the three-argument getParentGroups, so users and groups
            // are both accepted, and any CSSException raised there ends the whole call.
            parentGroups.addAll(getParentGroups(context, principal, (String) itr.next()));
        }
        removeNulls(parentGroups);

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentGroups);
        return parentGroups;
    }

    /**
     * @param context
     *            the call context
     * @param groupIdentities
     *                       <code>Set</code> of group identities.
     * @return A <code>Set</code> of all group members for a <code>Set</code> of groups
     */
    public Set<String> getGroupMembers(Map context, CSSPrincipalIF principal, Set<String> groupIdentities)
    {
        String methodName = CSSLog.getMethodName("getGroupMembers");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentities);

        Set<String> groupMembers = new IdentitySet<String>();

        // for each groupID
        Iterator<String> itr = groupIdentities.iterator();
        while (itr.hasNext())
        {
            // Subgroups of all the groups are unioned; users are never returned.
            groupMembers.addAll(getGroupMembers(context, principal, itr.next()));
        }

        removeNulls(groupMembers);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupMembers);
        return groupMembers;
    }

    /**
     * @param context
     *            the call context
     * @param groupIdentity
     *                     <code>String</code> of group identity.
     * @return A <code>Set</code> of all group members for a group (<code>groupIdentity</code>)
     */
    public Set<String> getGroupMembers(Map context, CSSPrincipalIF principal, String groupIdentity)
    {
        String methodName = CSSLog.getMethodName("getGroupMembers");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentity);

        Set<String> groupMembers = new IdentitySet<String>();

        try
        {
            // validates the identity
            new CSSIdentity(context, groupIdentity);
            CacheNodeIF node = getCacheNodeForEntry(context, groupIdentity);
            if (node != null)
            {
                // Descends through every nested group, adding the subgroups found at each level
                // and skipping user members.
                getRecursiveGroupMembers(node, groupMembers);
            }
        }
        catch (CSSException e)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10058", groupIdentity);
        }

        removeNulls(groupMembers);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupMembers);
        return groupMembers;
    }

    /**
     * @param context
     *            the call context
     * @param groupIdentity
     *                     <code>String</code> of group identity.
     * @return A <code>Set</code> of all direct-group-members for a group (<code>groupIdentity</code>)
     */
    public Set<String> getDirectGroupMembers(Map context, CSSPrincipalIF principal, String groupIdentity)
    {
        String methodName = CSSLog.getMethodName("getDirectGroupMembers");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentity);

        Set<String> groupMembers = new IdentitySet<String>();
        String groupID = groupIdentity;

        try
        {
            // validates the identity
            new CSSIdentity(context, groupIdentity);
            CacheNodeIF node = getCacheNodeForEntry(context, groupID);
            if (node != null)
            {
                // get the group members which are direct members of this group
                // first get the children for the groupID
                CacheNodeIF nodes[] = node.getMembers();
                for (int k = 0; k < nodes.length; k++)
                {
                    // Only group members are kept, by identity, without the fallback to the
                    // identifier that the recursive walk uses.
                    if (nodes[k].isGroup() == true)
                    {
                        groupMembers.add(nodes[k].getIdentity());
                    }
                }
            }
        }
        catch (CSSException e)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09052", e, groupIdentity);
        }

        removeNulls(groupMembers);

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupMembers);
        return groupMembers;
    }

    /**
     * @param context
     *            the call context
     * @param groupIdentities
     *                       <code>Set</code> of group identities.
     * @return A <code>Set</code> of groups objects for the groups (<code>groupIdentities</code>)
     */
    public Set<CSSGroupIF> getGroupObjects(Map context, CSSPrincipalIF principal, Set<String> groupIdentities)
    {
        String methodName = CSSLog.getMethodName("getGroupObjects");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentities);

        Set<CSSGroupIF> groupObjs = new HashSet<CSSGroupIF>();

        // for each groupID
        Iterator<String> itr = groupIdentities.iterator();
        while (itr.hasNext())
        {
            // Groups without a cache node come back null and are left out, so the result may be
            // smaller than the input.
            CSSGroupIF group = getGroupObject(context, principal, itr.next());
            if (group != null)
                groupObjs.add(group);
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupObjs);
        return groupObjs;
    }

    /**
     * @param context
     *            the call context
     * @param identity
     *                    <code>String</code> of group identity.
     * @return The <code>CSSGroupIF</code> object for the group (<code>identity</code>).
     */
    public CSSGroupIF getGroupObject(Map context, CSSPrincipalIF principal, String identity)
    {
        String methodName = CSSLog.getMethodName("getGroupObject");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity);

        CSSGroupIF group = null;
        try
        {
            // validates the identity
            new CSSIdentity(context, identity);

            CacheNodeIF node = getCacheNodeForEntry(context, identity);
            if (node != null)
            {
                // The cache node itself is returned as the group object. This relies on cache
                // nodes implementing CSSGroupIF; a node that does not would raise
                // ClassCastException, which is not caught here.
                group = (CSSGroupIF) node;
                return group;
            }

        }
        catch (CSSException e)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10040", identity);
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);
        }

        return group;

    }

    /**
     * @param context
     *            the call context
     * @param identity
     *                     <code>String</code> identity of the entry.
     * @return The <code>Set</code> of parent groups for the identity (<code>identity</code>).
     */
    public Set<CacheNodeIF> getGroupTree(Map context, CSSPrincipalIF principal, String identity, boolean indirect) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getGroupTree");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity, Boolean.valueOf(indirect));
        boolean isUser = false;
        CSSIdentity cssIdentity = new CSSIdentity(context, identity);

        // Nodes rather than identity strings are returned, so callers such as
        // printGroupHierarchyForUser can keep walking their parents.
        Set<CacheNodeIF> parentGroups = new HashSet<CacheNodeIF>();
        CacheNodeIF node = getCacheNodeForEntry(context, identity);
        if (cssIdentity.getIdentityType() == 1)
            isUser = true;

        if (node != null)
        {
            // indirect selects the full ancestor walk; otherwise only the immediate parents are
            // added.
            if (indirect)
            {
                getRecursiveParentNodes(node, parentGroups);
            }
            else
            {
                CacheNodeIF nodes[] = node.getParentGroups();
                for (int i = 0; i < nodes.length; i++)
                {
                    parentGroups.add(nodes[i]);
                }
            }
        }

        if (cssIdentity.getIdentityType() == 1)
        {
            // add world group
            CacheNodeIF worldGroup = new CacheNodeImpl("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP", "WORLD", "All Users are members of this group");
            // A new world-group node is built on each call rather than read from the cache.
            parentGroups.add(worldGroup);

            //In case of MSADUsers, we need to add the Primary Group also.
            if ("msad".equalsIgnoreCase(cssIdentity.getProviderType()) && isUser)
            {
                // Only msad users get a primary group, plus its ancestors when indirect is set.
                CacheNodeIF primaryGroup = this.getPrimaryGroupForUser(context,principal, identity);

                if(primaryGroup != null)
                {
                    parentGroups.add(primaryGroup);

                    if(indirect)
                        getRecursiveParentNodes(primaryGroup, parentGroups);
                }
            }
        }

        // Drops a null node before returning.
        parentGroups.remove(null);

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentGroups);
        return parentGroups;
    }

    /**
     * @param context
     *            the call context
     * @param principal
     *                     the principal.
     * @return The <code>Set</code> of parent groups for the principal.
     */
    public Set<CacheNodeIF> getGroupTree(Map context, CSSPrincipalIF principal, boolean indirect) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getGroupTree");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, Boolean.valueOf(indirect));

        Set<CacheNodeIF> parentGroups = new HashSet<CacheNodeIF>();
        // The principal is dereferenced without a null check, so callers must pass one. Its
        // identifier keys the provider-cache node, and the primary group is looked up only when
        // that node exists and the principal has a primary group ID.
        CacheNodeIF node = getCacheNodeForEntry(context, principal.getIdentifier());
        if (node != null)
        {
            if (indirect)
            {
                getRecursiveParentNodes(node, parentGroups);
            }
            else
            {
                CacheNodeIF nodes[] = node.getParentGroups();
                for (int i = 0; i < nodes.length; i++)
                {
                    parentGroups.add(nodes[i]);
                }
            }

            // add the primary group, if any

            if(principal.getPrimaryGroupID() != null)
            {
                CacheNodeIF primaryGroup = this.getPrimaryGroupForUser(context,principal.getPrimaryGroupID(), (String) principal.getPrincipalInfo().get("hyperion.providerName"));
                if(primaryGroup != null)
                {
                    parentGroups.add(primaryGroup);
                    if(indirect)
                        getRecursiveParentNodes(primaryGroup, parentGroups);
                }
            }

        }

        // The user test uses the principal's identity, so the world group and the native parents
        // apply only to users.
        CSSIdentity cssIdentity = new CSSIdentity(context, principal.getIdentity());

        if (cssIdentity.getIdentityType() == 1)
        {
            // Callers can suppress the world group by putting the key ignoreWorldGroup into the
            // context, with any value.
            if (!context.containsKey("ignoreWorldGroup"))
            {
                    // add world group
                    CacheNodeIF worldGroup = new CacheNodeImpl("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP", "WORLD", "All Users are members of this group");
                    parentGroups.add(worldGroup);
            }

            if (indirect)
            {
                // Native parents are read by identity, either fully or one level deep, matching
                // the indirect flag used for the provider node above.
                node = getNativeCacheNodeForEntry(context, principal.getIdentity());
                if (node != null)
                {
                    getRecursiveParentNodes(node, parentGroups);
                }
            }
            else
            {
                node = getNativeCacheNodeForEntry(context, principal.getIdentity());
                if (node != null)
                {
                    CacheNodeIF nodes[] = node.getParentGroups();
                    for (int i = 0; i < nodes.length; i++)
                    {
                        parentGroups.add(nodes[i]);
                    }
                }
            }
        }

        parentGroups.remove(null);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentGroups);
        return parentGroups;
    }

    /**
     * Depth-first: each non-null parent is added, then that parent's parents. For user U in G1 and
     * G1 in G2, the set receives G1 and then G2. A parent reached by two routes is added once but
     * walked on each route.
     */
    private void getRecursiveParentNodes(CacheNodeIF node, Set<CacheNodeIF> parentGroups)
    {
        CacheNodeIF nodes[] = node.getParentGroups();
        if (nodes != null)
        {
            for (int i = 0; i < nodes.length; i++)
            {
                if (nodes[i] != null)
                {
                    parentGroups.add(nodes[i]);
                    getRecursiveParentNodes(nodes[i], parentGroups);
                }
            }
        }
    }

    /**
     * The same walk as getRecursiveParentNodes, but it collects identity strings instead of nodes.
     */
    private void getRecursiveParents(CacheNodeIF node, Set<String> parentGroups)
    {
        CacheNodeIF nodes[] = node.getParentGroups();
        if (nodes != null)
        {
            for (int i = 0; i < nodes.length; i++)
            {
                if (nodes[i] != null)
                {
                    parentGroups.add(nodes[i].getIdentity());
                    getRecursiveParents(nodes[i], parentGroups);
                }
            }
        }
    }

    /**
     * Walks members downward, recording and descending only into group members, keyed by identity
     * or by identifier when the identity is null. User members are ignored.
     */
    private void getRecursiveGroupMembers(CacheNodeIF node, Set<String> groupMembers)
    {
        CacheNodeIF nodes[] = node.getMembers();
        if (nodes != null)
        {
            for (int i = 0; i < nodes.length; i++)
            {
                if (nodes[i] != null)
                {
                    if (nodes[i].isGroup())
                    {
                        groupMembers.add((nodes[i].getIdentity() != null ? nodes[i].getIdentity() : nodes[i].getIdentifier()));
                        getRecursiveGroupMembers(nodes[i], groupMembers);
                    }
                }
            }
        }
    }

    /**
     * Filtered form: a member group is recorded and walked only if its identity, or its identifier
     * when the identity is null, is in parentGroups, so an excluded group hides its whole subtree.
     * For G with members A and B, where A contains C, the filter {A, C} gives {A, C}, while {C}
     * alone gives an empty set.
     */
    private void getRecursiveGroupMembers(CacheNodeIF node, Set<String> groupMembers, Set<String> parentGroups)
    {
        CacheNodeIF nodes[] = node.getMembers();
        if (nodes == null)
            return;

        for (int i = 0; i < nodes.length; i++)
        {

            if (nodes[i] != null)
            {
                if (parentGroups.contains((nodes[i].getIdentity() != null ? nodes[i].getIdentity() : nodes[i].getIdentifier())))
                {
                    if (nodes[i].isGroup())
                    {
                        groupMembers.add((nodes[i].getIdentity() != null ? nodes[i].getIdentity() : nodes[i].getIdentifier()));
                        getRecursiveGroupMembers(nodes[i], groupMembers, parentGroups);
                    }
                }
            }
        }
    }

    /**
     * Gathers every user below the node. Non-group members are recorded by identity, or by
     * identifier when the identity is null or empty, and group members are descended into.
     */
    private void getRecursiveUserMembers(CacheNodeIF node, Set<String> userMembers)
    {
        CacheNodeIF nodes[] = node.getMembers();
        if (nodes == null)
            return;

        for (int i = 0; i < nodes.length; i++)
        {
            if (nodes[i] != null)
            {
                if (nodes[i].isGroup() == false)
                {
                    if ((nodes[i].getIdentity() != null) && (nodes[i].getIdentity().length() > 0))
                    {
                        userMembers.add(nodes[i].getIdentity());

                    }
                    else
                    {
                        userMembers.add(nodes[i].getIdentifier());

                    }

                }
                else
                {
                    getRecursiveUserMembers(nodes[i], userMembers);
                }
            }
        }
    }

    /**
     * The same walk, but identities and identifiers go into separate sets so that the identifiers
     * can later be resolved to identities in one API call.
     */
    private void getRecursiveUserMembers(CacheNodeIF node, Set<String> userMemberIdentities, Set<String> userMemberIdentifiers)
    {
        CacheNodeIF nodes[] = node.getMembers();
        if (nodes == null)
            return;

        for (int i = 0; i < nodes.length; i++)
        {
            if (nodes[i] != null)
            {
                if (nodes[i].isGroup() == false)
                {
                    if ((nodes[i].getIdentity() != null) && (nodes[i].getIdentity().length() > 0))
                        userMemberIdentities.add(nodes[i].getIdentity());
                    else
                        userMemberIdentifiers.add(nodes[i].getIdentifier());
                }
                else
                {
                    getRecursiveUserMembers(nodes[i], userMemberIdentities, userMemberIdentifiers);
                }
            }
        }
    }

    /**
     * One-level version of the split walk: nested groups are neither recorded nor entered.
     */
    private void getDirectUserMembers(CacheNodeIF node, Set<String> userMemberIdentities, Set<String> userMemberIdentifiers)
    {
        CacheNodeIF nodes[] = node.getMembers();
        if (nodes == null)
            return;

        for (int i = 0; i < nodes.length; i++)
        {
            if (nodes[i] != null)
            {
                if (nodes[i].isGroup() == false)
                {
                    if ((nodes[i].getIdentity() != null) && (nodes[i].getIdentity().length() > 0))
                        userMemberIdentities.add(nodes[i].getIdentity());
                    else
                        userMemberIdentifiers.add(nodes[i].getIdentifier());
                }
            }
        }
    }

    /**
     * Looks the identity up under the fixed provider name "Native Directory" and, like
     * getCacheNodeForEntry, may trigger a rebuild through getCache. A CSSException is logged with
     * a fresh empty context and yields null.
     */
    private CacheNodeIF getNativeCacheNodeForEntry(Map context, String identity)
    {
        String methodName = CSSLog.getMethodName("getNativeCacheNodeForEntry");
        CacheNodeIF node = null;
        try
        {
            if (getCache() == null)
            {
                return node;
            }
            node = getCache().getCacheNode(context, "Native Directory", identity);
        }
        catch (CSSException ce)
        {
            CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-30540", identity);
        }
        return node;
    }

    public void updateDeltaCache(Map context) throws CSSException
    {
        if(getCache() == null)
            return;
        // Once a cache exists, delta updates are requested from it. getCache runs twice in this
        // method, and each call may rebuild.
        getCache().getDeltaUpdates(context);
    }

    /**
     * @param context
     *            the call context
     * @param groupIdentities
     *                       <code>Set</code> of group identities.
     * @param parentGroups
     *                       only members contained in this <code>Set</code> are returned.
     * @return A <code>Set</code> of all group members for a <code>Set</code> of groups
     */
    public Set<String> getGroupMembers(Map context, CSSPrincipalIF principal, Set<String> groupIdentities, Set<String> parentGroups)
    {
        String methodName = CSSLog.getMethodName("getGroupMembers");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentities, parentGroups);

        Set<String> groupMembers = new IdentitySet<String>();

        // for each groupID
        Iterator<String> itr = groupIdentities.iterator();
        while (itr.hasNext())
        {
            // Each group is filtered by the same parentGroups set, and the per-group results are
            // unioned.
            groupMembers.addAll(getGroupMembers(context, principal, itr.next(), parentGroups));
        }

        removeNulls(groupMembers);

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupMembers);
        return groupMembers;
    }

    /**
     * @param context
     *            the call context
     * @param groupIdentity
     *                     <code>String</code> of group identity.
     * @param parentGroups
     *                       only members contained in this <code>Set</code> are returned.
     * @return A <code>Set</code> of all group members for a group (<code>groupIdentity</code>)
     */
    public Set<String> getGroupMembers(Map context, CSSPrincipalIF principal, String groupIdentity, Set<String> parentGroups)
    {
        String methodName = CSSLog.getMethodName("getGroupMembers");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentity, parentGroups);

        Set<String> groupMembers = new IdentitySet<String>();

        try
        {
            // validates the identity
            new CSSIdentity(context, groupIdentity);
            CacheNodeIF node = getCacheNodeForEntry(context, groupIdentity);
            if (node != null)
            {
                // Only groups found in parentGroups are recorded and entered, as described for the
                // filtered getRecursiveGroupMembers.
                getRecursiveGroupMembers(node, groupMembers, parentGroups);
            }
        }
        catch (CSSException e)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10058", e, groupIdentity);
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupMembers);
        }

        removeNulls(groupMembers);
        return groupMembers;
    }

    /**
     * Fills flat_list with every identity on any path, without duplicates, and hierarchy_list with
     * one list per path, each ordered root first. The recursion starts from a new empty path.
     */
    public static void buildGroupParentHierarchyLists(CacheNodeIF[] nodes, ArrayList flat_list, ArrayList hierarchy_list)
    {
        generateHierarchyPaths(nodes, flat_list, hierarchy_list, new ArrayList());
    }

    /* the algorithm will work like this:

     1.  iterate through the nodes[] array. (this is the parentGroups[] array for a particular cachenode)
     2.  take the current node`s identity, and add it to the current first position of a path ArrayList.
     3.  keep recursing into the node`s parentGroups[] array until you reach a node whose parentGroups array is empty - you have now reached the root/parent node.
     4.  The ArrayList path now has the complete path to the root/parent node.  copy the path to the hierarchy list first (the parents will appear on the left)
     5.  the results are then leveled into the flat list so there are no duplicates (CSSUtils.addAllUnique)
     6.  the node is removed from the path again, and you continue in the loop till you are out.
     */

    private static void generateHierarchyPaths(CacheNodeIF[] nodes, ArrayList fList, ArrayList hList, ArrayList path)
    {
        String methodName = CSSLog.getMethodName("generateHierarchyPaths");

        //for each path, process
        for (int i = 0; i < nodes.length; i++)
        {
            // Every non-null element must be a CacheNodeImpl, or the cast throws
            // ClassCastException.
            CacheNodeImpl node = (CacheNodeImpl) nodes[i];
            if (node != null)
            {
                // check against circular reference
                if (path.contains(node.getIdentity()))
                {
                    // When the identity is already on the current path, the path so far is
                    // recorded as finished instead of recursing, which stops a cycle. Nothing is
                    // pushed in this branch, so nothing is popped here either.
                    CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-30523", path, node.getIdentity());
                    // let's add path to hlist..
                    CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-30524", path);

                    hList.add(path.clone());
                    CSSUtils.addAllUnique(fList, path);
                }
                else
                {
                    // Pushing at index 0 keeps the newest ancestor first, so a finished path reads
                    // root first.
                    path.add(0, node.getIdentity());

                    // A node with parents recurses, and that recursive call pops this node when
                    // its own loop ends.
                    if (node.getParentGroups().length > 0) //is not the last node.. keep on iterating
                    {
                        generateHierarchyPaths(node.getParentGroups(), fList, hList, path);
                    }
                    else
                    {
                        CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-30525", path);
                        // A root completes the path. For a direct parent A whose parent is root B,
                        // the path is [B, A]; a copy goes into hList and B and A are added to
                        // fList. B is then popped, leaving [A].
                        hList.add(path.clone());
                        CSSUtils.addAllUnique(fList, path);
                        path.remove(0);
                    }
                }
            }
        }
        //when the loop is done, remove the current node from the path because it is no longer needed
        if (path.size() > 0)
        {
            // Pops the node the caller pushed before recursing. At the top level the path is
            // already empty, so nothing is removed.
            path.remove(0);
        }
    }

    /*
     * Gets all the User Identities of the given Primary Group Tokens Map <Providers, Set<PrimaryGroupTokens>>
     */
    public Set<String> getPrimaryGroupUsers(Map context, Map<String, Set<String>> primaryGroupTokenMap)
    {
        String methodName = CSSLog.getMethodName("getPrimaryGroupUsers");
        // A HashSet, unlike most results in this class.
        Set<String> userIdentities = new HashSet<String>();

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, primaryGroupTokenMap);

        // for each provider
        if (primaryGroupTokenMap != null)
        {
            Iterator<String> itr = primaryGroupTokenMap.keySet().iterator();

            while (itr.hasNext())
            {
                String providerName = itr.next();
                try
                {
                    // Each provider named in the map is cast to MSADProvider and asked for the
                    // users of its token set. Any exception, including a failed cast for another
                    // provider type, is logged, and only that provider's users are missing.
                    MSADProvider msadProvider = (MSADProvider) this.cssManager.getProvider(providerName);
                    userIdentities.addAll(msadProvider.getUserIdsByPrimaryGroupIds(context,primaryGroupTokenMap.get(providerName)));
                }
                catch (Exception e)
                {
                    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10062", e, new String[] { e.getMessage() });
                }
            }
        }

        removeNulls(userIdentities);

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userIdentities);
        return userIdentities;
    }

    /*
     * Gets the Primary Group for a given User
     */
    public CacheNodeIF getPrimaryGroupForUser(Map context,String primaryGroupID, String providerName)
    {
        String methodName = CSSLog.getMethodName("getPrimaryGroupForUser");
        CacheNodeIF group = null;

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, primaryGroupID, providerName);

        // Returns null unless both arguments are present; otherwise the result is whatever the
        // provider's primary-group cache map holds for that ID.
        if ((primaryGroupID != null) && (providerName != null))
        {
            // The provider must be an MSADProvider. The cast is not guarded here, so a failure
            // propagates to the caller.
            MSADProvider msadProvider = (MSADProvider) this.cssManager.getProvider(providerName);
            Map<String, CacheNodeIF> primaryGroupMap = msadProvider.getPrimaryGroupCacheMap();
            group = (CacheNodeIF) primaryGroupMap.get(primaryGroupID);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);

        return group;
    }

    /*
     * Gets the Primary Group for a given User
     */
    public CacheNodeIF getPrimaryGroupForUser(Map context,CSSPrincipalIF principal, String identity)
    {
        String methodName = CSSLog.getMethodName("getPrimaryGroupForUser");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity);

        try
        {
            CSSUserIF user = null;
            try
            {
                // A failed lookup is logged and treated like a missing user.
                user = this.cssManager.getCSSAPIIF().getUserByIdentity(context,principal,identity);
            }
            catch (CSSException e)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10062", e, new String[] { e.getMessage() });
            }




            // Without a user there is no primary group to report.
            if(user == null)
                return null;

        // Delegates with the user's own primary group ID and provider name.
        return getPrimaryGroupForUser(context, user.getPrimaryGroupID(), user.getProviderName());
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }

	/**
	 * Returns the given groups as cached group objects in sorted order, after applying delta
	 * updates. Groups missing from the cache are left out, and because a TreeSet is used, groups
	 * that the comparator ranks equal are merged into one.
	 */
	public CSSGroupIF[] getSortedGroups(Map context, CSSPrincipalIF principal, Set<String> groups) throws CSSException
	{
		String methodName = CSSLog.getMethodName("getSortedGroups");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, groups);

		// Null or empty input returns an empty array without touching the cache.
		if ((groups == null) || (groups.size() == 0))
			return new CSSGroupIF[0];

		// Make sure the cache is current
		updateDeltaCache(context);

		// Get the list of CSSGroupIF objects for sorting
		Set<CSSGroupIF> groupObjects = getGroupObjects(context, principal, groups);

		// Ascending order by default
		Comparator groupComparator = new CSSGroupComparator();

		// Check for group sorting order
		String sortOrder = (String) context.get("SORT_ORDER");
		// Only the string "0", compared case-insensitively, selects descending order; a missing
		// key or any other value keeps the ascending order.
		if ("0".equalsIgnoreCase(sortOrder))
		{
			groupComparator = new CSSGroupComparatorDesc();
		}

		TreeSet<CSSGroupIF> sortedGroups = new TreeSet<CSSGroupIF>(groupComparator);
		sortedGroups.addAll(groupObjects);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
		return sortedGroups.toArray(new CSSGroupIF[0]);
	}

    /**
     * Note: Since this method walks the cache, the hierarchical ordering is done
     * by walking from one node to its parent.
     */
    public void printGroupHierarchyForUser(Map context, CSSPrincipalIF principal)
    {
        String methodName = CSSLog.getMethodName("printGroupHierarchyForUser");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);

        try
        {
            // Takes the principal's direct parent nodes, expands each into every path to a root,
            // and traces one line per path.
            Set<CacheNodeIF> grTree = getGroupTree(context, principal, false);
            ArrayList flatList = new ArrayList();
            ArrayList hieList = new ArrayList();
            // buildGroupParentHierarchyLists stores each path root first.
            buildGroupParentHierarchyLists(grTree.toArray(new CacheNodeIF[0]), flatList, hieList);
            if (hieList == null)
                return;

            CSSGroupIF group = null;
            List<String> outputList = new ArrayList<String>();
            for (int i = 0; i < hieList.size(); i++)
            {
                StringBuffer sb = new StringBuffer(principal.getName());
                List tempList = (List) hieList.get(i);
                if (tempList != null)
                {
                    // start at the end of the list for parents first
                    for (int j = tempList.size() - 1; j >= 0; j--)
                    {
                        // Walking from the end prints the direct parent before its ancestors. A
                        // path [B, A] with A as the direct parent yields "name -> A -> B", and
                        // identities without a cached group are left out of the line.
                        String nodeIdentity = (String) tempList.get(j);
                        if (nodeIdentity != null)
                        {
                            group = getGroupObject(context, principal, nodeIdentity);
                            if (group != null)
                            {
                                sb.append(" -> ").append(group.getName());
                            }
                        }
                    }
                    outputList.add(sb.toString());
                }
            }

            // The header line is traced first, then each path line.
            CSSLog.trace(context, CLASS_NAME, methodName,"EPMCSS-30106", principal.getName());
            for (int i = 0; i < outputList.size(); i++)
            {
                CSSLog.trace(context, CLASS_NAME, methodName,outputList.get(i));
            }
        }
        catch (CSSException e)
        {
            // A CSSException from getGroupTree is traced, not thrown.
            CSSLog.trace(context, CLASS_NAME, methodName,"EPMCSS-30107", principal.getName(), e.getMessage());
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Both IdentitySet and HashSet instances pass through here, and a single null element is
     * removed.
     */
    private void removeNulls(Set<String> returnSet)
    {
        returnSet.remove(null);
    }

    public String getGroupNameForIdentity(Map context,CSSPrincipalIF principal, String identity)
    {
        String methodName = CSSLog.getMethodName("getGroupNameForIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity);

        try
        {
            // Returns the cached group's name, or the identity unchanged when the group or its
            // name is missing or when any exception occurs.
            CSSGroupIF group = getGroupObject(context,principal, identity);
            if ((group != null) && (group.getName() != null))
                return group.getName();
        }
        catch (Exception e)
        {
            CSSLog.trace(context, CLASS_NAME, methodName,"EPMCSS-30108", e, identity);
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, identity);
        return identity;
    }

    public String getUserNameForIdentity(Map context, CSSPrincipalIF principal, String identity)
    {
        String methodName = CSSLog.getMethodName("getUserNameForIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity);
        try
        {
            // Asks the API rather than the cache, and returns the login name or falls back to the
            // identity on the same terms as getGroupNameForIdentity.
            CSSUserIF user = this.cssManager.getCSSAPIIF().getUserByIdentity(context,principal,identity);
            if ((user != null) && (user.getLoginName() != null))
                return user.getLoginName();
        }
        catch (Exception e)
        {
            CSSLog.trace(context, CLASS_NAME, methodName,"EPMCSS-30109", e, identity);
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, identity);
        return identity;
    }

    public void refreshCache(Map context, CSSPrincipalIF principal) throws CSSException
    {
        String methodName = CSSLog.getMethodName("refreshCache");
        // Unlike buildCache, the CACHE operation code is set on the caller's own context; the
        // finally block removes it.
        CSSLog.setOperationCode(context,"CACHE");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

        try
        {

            try
            {
                    // A failure to clean delta changes is logged, and the refresh still runs.
                    this.cssManager.getIdentityStore(context).cleanDeltaChanges(context);
            }
            catch (Exception e)
            {
                CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10082", e, e.getMessage());
            }
            // The identity store performs the refresh with the caller's principal.
            this.cssManager.getIdentityStore(context).refreshCache(context, principal);

        }
        catch (CSSException ce)
        {
            // rethrow the exception...
            throw ce;
        }
        catch (Exception e)
        {
            // Other exceptions are wrapped in a CSSException that carries their message, while a
            // CSSException is rethrown as it is.
            throw new CSSException(context, CLASS_NAME, methodName, "9108", e, new String[]{e.getMessage()});
        }
        finally
        {
            CSSLog.removeOperationCode(context,"CACHE");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }
    
    
    public void purgeDeltaCacheTable(Map context) throws CSSException
    {
        String methodName = CSSLog.getMethodName("purgeDeltaCacheTable");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

        try{
            // Delta changes are cleaned here and again inside refreshCache, which runs with the
            // fixed internal principal.
            this.cssManager.getIdentityStore(context).cleanDeltaChanges(context);
            this.refreshCache(context, this.getPrincipal());
        }
        catch(CSSException e){
            throw e;
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }
    
    public void startDeltaCacheCleanupThread(Map context){
        String methodName = CSSLog.getMethodName("startDeltaCacheCleanupThread");
        CSSLog.setOperationCode(context,"CACHE");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        
        //start the thread that cleans up the delta cache table
        try{
            // Starts a named background thread and returns at once. A failure to create or start
            // it is logged, not thrown, and the operation code is removed from the caller's
            // context in either case.
            DeltaCacheClenupThread clenupThread = new DeltaCacheClenupThread((Map)context);
            clenupThread.setName("DeltaCacheCleanupThread");
            clenupThread.start();
        }catch(Exception e){
            
            CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10082", e, e.getMessage());
        }finally{
            CSSLog.removeOperationCode(context,"CACHE");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Lets subclasses set or clear the build flag directly. Clearing it without installing a cache
     * lets the next getCache start a new build, and setting it while the cache is null makes
     * getCache wait until setCache runs.
     */
    protected void setCacheRefreshing(boolean cacheRefreshing)
    {
        this.isCacheRefreshing = cacheRefreshing;
    }


    /**
     * @param context
     *            the call context
     * @param groupIdentity
     *                     <code>String</code> of group identity.
     * @return A <code>Set</code> of all direct and indirect user identities that belong to a group (<code>groupIdentity</code>)
     */
    public Set<String> getUserMemberIdentities(Map context, CSSPrincipalIF principal, String groupIdentity, boolean returnIndirect)
    {
        String methodName = CSSLog.getMethodName("getUserMemberIdentities");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentity);

        String groupID = groupIdentity;
        Set<String> userMembers = new IdentitySet<String>();

        try
        {
            // validates the identity
            new CSSIdentity(context, groupIdentity);

            CacheNodeIF node = getCacheNodeForEntry(context, groupID);
            if (node != null)
            {
                // get the user members
                Set<String> childGroups = null;

                // returnIndirect false limits the walk to the group itself, while true adds all
                // nested subgroups from getGroupMembers. The group itself is added to the set in
                // both cases.
                if (returnIndirect)
                    childGroups = getGroupMembers(context, principal, groupIdentity);
                else
                    childGroups = new IdentitySet<String>();

                if (childGroups != null)
                    childGroups.add(groupIdentity);
                // The flag is passed on, so with returnIndirect set each nested group is also
                // walked recursively, and overlapping users are merged in the set.
                userMembers = getUserMemberIdentities(context, principal, childGroups, returnIndirect);
            }
        }
        catch (CSSException e)
        {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30778", e);
        }

        removeNulls(userMembers);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userMembers);
        return userMembers;
    }

    /**
     * @param context
     *            the call context
     * @param groupIdentities
     *                       <code>Set</code> of group identities.
     * @return A <code>Set</code> of all user identities (direct and indirect) that belong to the set of groups
     *         <code>groupIdentities</code>
     */
    private Set<String> getUserMemberIdentities(Map context, CSSPrincipalIF principal, Set<String> groupIdentities, boolean returnIndirect)
    {
        // Collects the users of the given groups, resolves those known only by identifier through
        // one getUsersByIdentities call, and adds users whose primary group is one of these
        // groups.
        String methodName = CSSLog.getMethodName("getUserMemberIdentities");

        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIdentities);

        Set<String> userMemberIdentities = new IdentitySet<String>();
        Set<String> userMemberIdentifiers = new IdentitySet<String>();

        // for each groupID
        Iterator<String> itr = groupIdentities.iterator();
        while (itr.hasNext())
        {
            String groupIdentity = itr.next();

            try
            {
                // validates the identity
                new CSSIdentity(context, groupIdentity);
                // A group that raises CSSException is logged and skipped while the others are
                // still walked.
                CacheNodeIF node = getCacheNodeForEntry(context, groupIdentity);
                if (node != null)
                {
                    // get the user members
                    if (returnIndirect)
                        getRecursiveUserMembers(node, userMemberIdentities, userMemberIdentifiers);
                    else
                        getDirectUserMembers(node, userMemberIdentities, userMemberIdentifiers);
                }
            }
            catch (CSSException e)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10058", e, groupIdentity);
            }
        }

        Set<String> userIdentities = new IdentitySet<String>();

        try
        {
            // Skipped when every user already had an identity, so no API call is made then.
            if (userMemberIdentifiers != null && !userMemberIdentifiers.isEmpty())
            {
                Set<CSSUserIF> userObjs = cssManager.getCSSAPIIF().getUsersByIdentities(context, principal, userMemberIdentifiers);
                Iterator<CSSUserIF> uItr = userObjs.iterator();

                // populate the identities
                while (uItr.hasNext())
                {
                    userIdentities.add(uItr.next().getIdentity());
                }
            }
            // Identities already known are merged after resolution. A CSSException from the API
            // call skips this line as well, leaving only the primary-group users added below.
            userIdentities.addAll(userMemberIdentities);
        }
        catch (CSSException e)
        {
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30778", e);
        }

        //  Get the primaryGroup Token for all the groups
        Set<CSSGroupIF> grpObjs = getGroupObjects(context,principal, groupIdentities);

        // Primary-group users are looked up only for the groups passed in, which already include
        // the nested groups when returnIndirect is set.
        Iterator<CSSGroupIF> gItr = grpObjs.iterator();
        Map<String, Set<String>> primaryGroupTokenMap = new HashMap<String, Set<String>>();
        while (gItr.hasNext())
        {
            CSSGroupIF grp = gItr.next();

            if (grp.getPrimaryGroupToken() == null)
                continue;

            Set<String> primaryGroupTokens = (Set<String>) primaryGroupTokenMap.get(grp.getProviderName());

            if (primaryGroupTokens == null)
            {
                primaryGroupTokens = new HashSet<String>();
                primaryGroupTokenMap.put(grp.getProviderName(), primaryGroupTokens);
            }
            primaryGroupTokens.add(grp.getPrimaryGroupToken());
        }

        userIdentities.addAll(getPrimaryGroupUsers(context,primaryGroupTokenMap));

        removeNulls(userIdentities);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userIdentities);
        return userIdentities;
    }

    /**
     * Reads the field without calling getCache, so it neither waits nor triggers a build.
     */
    public boolean isCacheNull()
    {
        return this.cache == null;
    }


}
