package com.brinera.css.spi;

import com.brinera.css.cache.CacheMap;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.cache.CacheNodeImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Base of the cache builders of the directory (JNDI) providers. Groups are added by their DN as
 * the search results come in, as the group nodes of AbstractCacheBuilder, and the member DNs read
 * from them are kept until finalizeCache, when every group is known: a member DN that names a
 * cached group becomes a nested group, any other becomes a user node keyed by its DN identifier.
 * cacheMap holds the groups by identity and the users by their DN identifier.
 */
public abstract class AbstractJNDICacheBuilder extends AbstractCacheBuilder {

    /** The groups found, by identity. */
    protected CacheMap tempStoreMap = new CacheMap();

    /** The groups found, by DN. */
    protected CacheMap groupMemberIDLookUp = new CacheMap();

    /** The groups by primary group token (Active Directory). */
    protected Map<String, CacheNodeIF> primaryGroupMap = new HashMap<String, CacheNodeIF>();

    /** Each member DN read so far, ignoring case, with the groups that list it. */
    private Map<String, Set<CacheNodeImpl>> memberParents = new TreeMap<String, Set<CacheNodeImpl>>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Adds a group found at DN. A DN already added gives back the node made for it first.
     */
    protected CacheNodeImpl addParentGroupToCache(String DN, String identity, String name, String description, String providerName,
            String providerType) {
        CacheNodeImpl node = (CacheNodeImpl) groupMemberIDLookUp.getCachedNode(DN);
        if (node == null) {
            node = addParentGroupToCache(identity, name, description, providerName, providerType);
            groupMemberIDLookUp.putCachedNode(DN, node);
            tempStoreMap.putCachedNode(identity, node);
        }
        return node;
    }

    /**
     * Adds a group that carries a primary group token, so users whose primaryGroupID is that token
     * find it in primaryGroupMap.
     */
    protected CacheNodeImpl addParentGroupToCache(String DN, String identity, String name, String description, String primaryGroupToken,
            String providerName, String providerType) {
        CacheNodeImpl node = addParentGroupToCache(DN, identity, name, description, providerName, providerType);
        if (primaryGroupToken != null && primaryGroupToken.length() > 0) {
            node.setPrimaryGroupToken(primaryGroupToken);
            primaryGroupMap.put(primaryGroupToken, node);
        }
        return node;
    }

    /**
     * Records the member DNs of parentNode; they are linked by finalizeCache.
     */
    protected void processChildren(DirContext baseContext, CacheNodeImpl parentNode, NamingEnumeration members, String providerName)
            throws NamingException {
        while (members.hasMore()) {
            Object member = members.next();
            if (member == null) {
                continue;
            }
            Set<CacheNodeImpl> parents = memberParents.get(member.toString());
            if (parents == null) {
                parents = new HashSet<CacheNodeImpl>();
                memberParents.put(member.toString(), parents);
            }
            parents.add(parentNode);
        }
    }

    /**
     * Links every recorded member to its groups and puts the groups into cacheMap. A user node's
     * identifier is identityAppender + DN + "?USER", the form the providers give a user's
     * identifier. A group link that would close a circle of groups is left out.
     */
    protected void finalizeCache(String identityAppender) {
        Iterator<Map.Entry<String, Set<CacheNodeImpl>>> it = memberParents.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Set<CacheNodeImpl>> entry = it.next();
            CacheNodeImpl child = (CacheNodeImpl) groupMemberIDLookUp.getCachedNode(entry.getKey());
            if (child == null) {
                String identifier = identityAppender + entry.getKey() + "?USER";
                child = (CacheNodeImpl) cacheMap.getCachedNode(identifier);
                if (child == null) {
                    child = new CacheNodeImpl();
                    child.setGroup(false);
                    child.setIdentifier(identifier);
                    child.setProviderName(entry.getValue().iterator().next().getProviderName());
                    cacheMap.putCachedNode(identifier, child);
                }
            }
            for (CacheNodeImpl parent : entry.getValue()) {
                if (child.isGroup() && isAncestorOrSelf(child, parent)) {
                    continue;
                }
                parent.addMember(child);
                child.addParentGroup(parent);
            }
        }
        memberParents.clear();
        for (CacheNodeIF group : tempStoreMap.getAllValues()) {
            cacheMap.putCachedNode(group.getIdentity(), group);
        }
    }

    private boolean isAncestorOrSelf(CacheNodeIF ancestor, CacheNodeIF node) {
        if (node == ancestor) {
            return true;
        }
        CacheNodeIF[] parents = node.getParentGroups();
        for (int i = 0; i < parents.length; i++) {
            if (isAncestorOrSelf(ancestor, parents[i])) {
                return true;
            }
        }
        return false;
    }
}
