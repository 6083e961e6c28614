package com.brinera.css.spi;

import com.brinera.css.CSSException;
import com.brinera.css.cache.CacheBuilderIF;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.cache.CacheNodeImpl;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.GroupImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the cache builders of the external providers. A builder adds each group of its provider
 * with addParentGroupToCache and the group's member identities with processChildren, calls
 * finalizeCache once all groups are in, and returns cacheMap. Nodes are keyed by identity; a group
 * is a GroupImpl, so the cache manager can hand it out as the group itself.
 */
public abstract class AbstractCacheBuilder
    implements CacheBuilderIF
{
    private static String CLASS_NAME = AbstractCacheBuilder.class.getName();

    protected CacheMap cacheMap = new CacheMap();

    /**
     * Fills in the node made for the group when it was met first as a member of another group.
     */
    protected CacheNodeImpl addParentGroupToCache(String identity, String name, String description,
                                                  String providerName, String providerType)
    {
        GroupImpl group = getGroupNode(identity, providerName);
        group.setName(name);
        group.setDescription(description);
        group.setGroupInfo("hyperion.providerName", providerName);
        group.setGroupInfo("hyperion.providerType", providerType);
        return group;
    }

    /**
     * Links each member identity to the parent group, as a group or a user by the entry type of the
     * identity. An identity that can not be read is logged and skipped.
     */
    protected void processChildren(CacheNodeImpl parentNode, Iterator children, String providerName)
    {
        String methodName = CSSLog.getMethodName("processChildren");
        while (children.hasNext())
        {
            String identity = (String)children.next();
            CacheNodeImpl child = null;
            try
            {
                if (new CSSIdentity(new HashMap(), identity).getIdentityType() == CSSIdentity.IDENTITY_TYPE_GROUP)
                {
                    child = getGroupNode(identity, providerName);
                }
                else
                {
                    child = (CacheNodeImpl)cacheMap.getCachedNode(identity);
                    if (child == null)
                    {
                        child = new CacheNodeImpl();
                        child.setIdentity(identity);
                        child.setIdentifier(identity);
                        child.setProviderName(providerName);
                        child.setGroup(false);
                        cacheMap.putCachedNode(identity, child);
                    }
                }
            }
            catch (CSSException e)
            {
                CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10038", e, identity);
                continue;
            }
            parentNode.addMember(child);
            child.addParentGroup(parentNode);
        }
    }

    /**
     * Drops the groups that were only named as members and never read from the provider (they have
     * no name), and unlinks them from the groups that named them.
     */
    protected void finalizeCache()
    {
        List<CacheNodeIF> nodes = new ArrayList<CacheNodeIF>(cacheMap.getAllValues());
        for (int i = 0; i < nodes.size(); i++)
        {
            CacheNodeImpl node = (CacheNodeImpl)nodes.get(i);
            if (node.isGroup() && node.getName() == null)
            {
                CacheNodeIF[] parents = node.getParentGroups();
                for (int j = 0; j < parents.length; j++)
                {
                    ((CacheNodeImpl)parents[j]).removeMember(node);
                }
                cacheMap.removeKey(node.getIdentity());
                node.clear();
            }
        }
    }

    private GroupImpl getGroupNode(String identity, String providerName)
    {
        CacheNodeIF node = cacheMap.getCachedNode(identity);
        if (node instanceof GroupImpl)
        {
            return (GroupImpl)node;
        }
        GroupImpl group = new GroupImpl(new HashMap(), identity);
        group.setIdentifier(identity);
        group.setProviderName(providerName);
        cacheMap.putCachedNode(identity, group);
        return group;
    }
}
