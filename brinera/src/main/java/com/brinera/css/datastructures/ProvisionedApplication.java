package com.brinera.css.datastructures;

import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSRoleLWIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.system.ApplicationProvisionInfo;
import com.brinera.css.system.GroupLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers role-inheritance questions for one application from its provisioning info and group
 * graph.
 */
public class ProvisionedApplication
    implements ProvisionedApplicationIF
{
    
    ApplicationProvisionInfo m_appInfo;
    
    private Set m_groups;
    
    private Set m_users;
    
    private BidirectionalGraph m_graph;
    
    private GroupLoader m_loader;
    
    public String getAppId()
    {
        return m_appInfo
            .getAppId();
    }
    
    public String getAppName()
    {
        return m_appInfo
            .getAppName();
    }
    
    /**
     * @param appInfo
     * @param groups
     * @param users
     * @param graph
     * @param loader
     */
    public ProvisionedApplication(ApplicationProvisionInfo appInfo, Set groups, Set users, BidirectionalGraph graph,
        GroupLoader loader)
    {
        super();
        m_appInfo = appInfo;
        m_groups = groups;
        m_users = users;
        m_graph = graph;
        m_loader = loader;
    }
    
    public Set getGroups()
    {
        return m_groups;
    }
    
    public Map getRoleInheritanceTrailForGroup(CSSGroupIF group)
    {
        return getRoleInheritanceTrailForEntity(group);
    }
    
    public Map getRoleInheritanceTrailForUser(CSSUserIF user)
    {
        return getRoleInheritanceTrailForEntity(user);
    }
    
    /**
     * Computes, per role, the role-inheritance trails for a user or a group.
     * 
     * Roles that are effective for a user directly are recorded with an empty trail.
     * 
     * For each directly provisioned root group reachable from the entity (for a deep graph and a user, via the
     * user's direct parent groups), every effective role of that root gets the trails from the entity (or from
     * each of the user's direct parent groups) to that root.
     */
    private Map getRoleInheritanceTrailForEntity(Object entity)
    {
        // 1. For the user, we are interested in it's groups as well.
        Set directParentGroups = null;
        Set parentsInGroupHier = Collections.EMPTY_SET;
        Map groupRoleInhMap = new HashMap();
        
        if (entity instanceof CSSUserIF)
        {
            CSSUserIF user = (CSSUserIF)entity;
            String userName = user.getIdentity();
            Set rolesPerUser = this.m_appInfo.getEffectiveRolesForUser(userName);
            Iterator r_i = rolesPerUser.iterator();
            while (r_i.hasNext())
            {
                String roleId = (String)r_i.next();
                CSSRoleLWIF role = this.m_appInfo.getRole(roleId);
                // Trails are grouped under the role object from getRole, so map keys follow that
                // type's equals.
                List existingTrailsPerRole = (List)groupRoleInhMap.get(role);
                if (existingTrailsPerRole == null)
                {
                    existingTrailsPerRole = new ArrayList();
                    groupRoleInhMap.put(role, existingTrailsPerRole);
                }
                // An empty trail marks a role the user holds directly rather than through a group.
                existingTrailsPerRole.add(Collections.EMPTY_SET);
            }
            // In a shallow graph a user's groups are not consulted, so only the direct roles above
            // are returned.
            if (m_graph.isDeep())
            {
                directParentGroups = this.m_loader.getDirectParentGroupsForEntry(userName);
                // A fresh set, so the removals below leave the graph untouched.
                parentsInGroupHier = this.m_graph.getRootsReachableFromNodes(directParentGroups);
            }
        }
        else
        {
            // Copied because unprovisioned roots are removed below; the graph's stored set must
            // not change.
            parentsInGroupHier = new HashSet(this.m_graph.getRootsReachableFromNode(entity));
        }
        // 2. Of the reachable root groups, keep only the groups that are provisioned directly.
        Set projectedForGroups = this.m_appInfo.getDirectlyProvisionedGroups();
        Iterator parentRoots_iterator = parentsInGroupHier.iterator();
        while (parentRoots_iterator.hasNext())
        {
            CSSGroupIF groupRoot = (CSSGroupIF)parentRoots_iterator.next();
            // Roots are matched by identity string against the directly provisioned group ids.
            boolean canAccept = projectedForGroups.contains(groupRoot.getIdentity());
            if (!canAccept)
            {
                parentRoots_iterator.remove();
            }
        }
        
        // 3. For these roots, let's associate roles to them. Then, for these we will associate all possible nodes to these
        // and compute trail. 
        List allTrails = Collections.EMPTY_LIST;
        Set nodes = null;
        // For a group, trails start at the group itself; for a user, at each direct parent group.
        if (directParentGroups == null)
        {
            nodes = new HashSet();
            nodes.add(entity);
        }
        else
        {
            nodes = directParentGroups;
        }
        
        Iterator roots_i = parentsInGroupHier.iterator();
        while (roots_i.hasNext())
        {
            CSSGroupIF groupRoot = (CSSGroupIF)roots_i.next();
            Set directlyAssociatedRoles = this.m_appInfo.getEffectiveRolesForGroup(groupRoot.getIdentity());
            Iterator i_r = directlyAssociatedRoles.iterator();
            while (i_r.hasNext())
            {
                String groupRole = (String)i_r.next();
                CSSRoleLWIF role = m_appInfo.getRole(groupRole);
                // A role's list is created before any trail is found, so a role can map to an
                // empty list. Trails for the same role from several roots share one list.
                List cumuledTrailsPerRole = (List)groupRoleInhMap.get(role);
                if (cumuledTrailsPerRole == null)
                {
                    cumuledTrailsPerRole = new ArrayList();
                    groupRoleInhMap.put(role, cumuledTrailsPerRole);
                }
                Iterator intermNodeIterator = nodes.iterator();
                while (intermNodeIterator.hasNext())
                {
                    Object interimNode = intermNodeIterator.next();
                    // Find trails for each interimNode. The way that this loop is constructed,
                    // we know that the role is effective for this (node,root) trail.
                    allTrails = this.m_graph.getTrailsFromNodeToRoot(interimNode, groupRoot);
                    if (allTrails != null)
                    {
                        cumuledTrailsPerRole.addAll(allTrails);
                        
                    }
                }
            }
        }
        return groupRoleInhMap;
    }
    
    public Set getUsers()
    {
        return this.m_users;
    }
    
}
