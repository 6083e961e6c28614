package com.brinera.css.businesscache;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.datastructures.BidirectionalGraph;
import com.brinera.css.spi.impl.nv.NativeProvider;
import com.brinera.css.system.ApplicationSnapshot;
import com.brinera.css.system.ExternalSnapshot;
import com.brinera.css.system.GroupHiearchySnapshot;
import com.brinera.css.system.GroupLoader;
import com.brinera.css.system.ProvisionedGroupGraphBuilder;
import com.brinera.css.system.RoleSnapshot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.DirContext;

/**
 * Busienss cahce updater.
 * 
 */
public class BusinessCacheUpdater
{

    /**
     * Stays null if the lookup in the constructor throws; it is looked up again on next use.
     */
    private NativeProvider nativeProvider = null;

    /**
     * Indicates the business cache refreshing state.
     */
    private volatile boolean businessCacheRefreshing = false;

    private CSSPrincipalIF adminPrincipal = null;

    private CSSAPIIF cssAPI = null;

    private static BusinessCacheUpdater instance = null;

    /**
     * Returns the singleton instance of the updater.
     */
    public static synchronized BusinessCacheUpdater getInstance()
    {
        // Lazy singleton under the class lock, so the provider lookup in the constructor runs
        // once.
        if (instance == null)
        {
            instance = new BusinessCacheUpdater();
        }
        return instance;
    }

    private BusinessCacheUpdater()
    {
        try
        {
            nativeProvider = CSSSystem.getManager().getNativeProvider();
        }
        catch (CSSException cssEx)
        {
        }
    }

    private NativeProvider getNativeProvider() throws CSSException
    {
        if (nativeProvider == null)
        {
            nativeProvider = CSSSystem.getManager().getNativeProvider();
        }
        return nativeProvider;
    }

    /**
     * Create business object that represents a partial tree traversal.
     */
    public BusinessCache createBusinessObject(Map context, Set groupsFilter, String entryIdentity) throws CSSException
    {
        DirContext dContext = null;
        // Both methods open the base context with the same argument.
        dContext = getNativeProvider().getBaseContext(context, 1);

        // Get an instance of the role snapshot.
        RoleSnapshot rShot = new RoleSnapshot(dContext);

        // Get an instance of the external snapshot.
        ExternalSnapshot eShot = new ExternalSnapshot(dContext, null);

        // Get an instance of the group snapshot.
        GroupHiearchySnapshot gShot = new GroupHiearchySnapshot(dContext, (String []) null, eShot, true, true);

        // Get an instance of the group loader
        GroupLoader loader = null;
        // Here the loader is built before the application snapshot because its parent groups feed
        // the snapshot's filter. refreshCache builds it afterwards and passes null filters.
        loader = new GroupLoader(context, getAdminPrincipal(), gShot, getCSSAPIF());

        // Get the list of groups into which this entry is nested
        Set nestedGroups = loader.getAllParentGroupsForEntry(entryIdentity);

        // extract group identities
        Set nestedGroupsIdentityDNs = new HashSet(nestedGroups.size());
        // Collects parent group identities. E.g. an entry nested in groups A and B yields {A's
        // identity, B's identity}, and the entry's own identity is added next.
        Iterator iter = nestedGroups.iterator();
        while (iter.hasNext())
        {
            CSSGroupIF group = (CSSGroupIF) iter.next();
            nestedGroupsIdentityDNs.add(group.getIdentity());
        }

        // Add groups into which this entry is nested as well as this entry identity into groupsFilter
        // so that ApplicationSnapshot wouldn't skip these groups.
        nestedGroupsIdentityDNs.add(entryIdentity);

        // Get an instance of the application snapshot.
        ApplicationSnapshot aShot = ApplicationSnapshot.getSnapshot(dContext, rShot, eShot, groupsFilter, nestedGroupsIdentityDNs);

        // Build the provisioned group graph builder.
        ProvisionedGroupGraphBuilder builder = new ProvisionedGroupGraphBuilder(rShot, gShot, aShot, loader);

        // Get the bidirectional graph for this builder.
        BidirectionalGraph graph = new BidirectionalGraph(builder, true);

        // Update the business cache object with the lastest data
        // and new instances of the business objects.
        BusinessCache cache = new BusinessCache();
        cache.setApplicationSnapshot(aShot);
        cache.setExternalSnapshot(eShot);
        cache.setGroupHierarchySnapshot(gShot);
        cache.setRoleSnapshot(rShot);
        cache.setGroupLoader(loader);
        cache.setBidirectionalGraph(graph);
        return cache;
    }

    /**
     * This method gets a cache.
     */
    public BusinessCache refreshCache(Map context) throws CSSException
    {

        // A fresh cache is filled on every call and reaches the manager only on return, so readers
        // never see a partly filled one.
        BusinessCache cache = new BusinessCache();
        DirContext dContext = null;
        // The refreshing flag is raised inside the try, so the finally clears it even when a
        // snapshot build throws. BusinessCacheManager polls this flag to decide whether to wait.
        try
        {
            // set the refreshing status flag.
            businessCacheRefreshing = true;

            dContext = getNativeProvider().getBaseContext(context, 1);

            // Get an instance of the role snapshot.
            RoleSnapshot rShot = new RoleSnapshot(dContext);

            // Get an instance of the external snapshot.
            ExternalSnapshot eShot = new ExternalSnapshot(dContext, null);

            // Get an instance of the group snapshot.
            GroupHiearchySnapshot gShot = new GroupHiearchySnapshot(dContext, (String []) null, eShot, true, true);

            // Get an instance of the application snapshot.
            ApplicationSnapshot aShot = ApplicationSnapshot.getSnapshot(dContext, rShot, eShot, null, null);

            // Get an instance of the group loader
            GroupLoader loader = new GroupLoader(context, getAdminPrincipal(), gShot, getCSSAPIF());

            // Build the provisioned group graph builder.
            ProvisionedGroupGraphBuilder builder = new ProvisionedGroupGraphBuilder(rShot, gShot, aShot, loader);

            // Get the bidirectional graph for this builder.
            BidirectionalGraph graph = new BidirectionalGraph(builder, true);

            // Update the business cache object with the lastest data
            // and new instances of the business objects.
            cache.setApplicationSnapshot(aShot);
            cache.setExternalSnapshot(eShot);
            cache.setGroupHierarchySnapshot(gShot);
            cache.setRoleSnapshot(rShot);
            cache.setGroupLoader(loader);
            cache.setBidirectionalGraph(graph);

            businessCacheRefreshing = false;
            return cache;
        }

        finally
        {
            businessCacheRefreshing = false;
        }
    }

    /**
     * This method gets the business cache refreshing state.
     */
    public boolean isBusinessCacheRefreshing()
    {
        return businessCacheRefreshing;
    }

    /**
     * Admin principal to work with.
     * 
     * @return the adminPrincipal
     */
    private CSSPrincipalIF getAdminPrincipal() throws CSSException
    {
        // Looked up once and reused. If the lookup throws or yields null, the field stays null and
        // the next call tries again.
        if (adminPrincipal == null)
        {
            CSSPrincipalIF principal = nativeProvider.getUserByIdentity(new HashMap(),
                    "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER").getPrincipal();
            adminPrincipal = principal;
        }
        return adminPrincipal;
    }

    /**
     * CSS API is needed by the Group Loader component.
     * 
     * @return the cssAPI
     */
    protected CSSAPIIF getCSSAPIF()
    {
        // Obtained on first use and then reused for every GroupLoader built by this updater.
        if (cssAPI == null)
        {
            cssAPI = CSSSystem.getCSSSystem().getCSSAPI();
        }

        return cssAPI;
    }
}
