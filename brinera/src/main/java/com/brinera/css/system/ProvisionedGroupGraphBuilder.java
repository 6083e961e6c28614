/*
 * Builds a graph of the groups that applications provision directly, for callers that walk it
 * through the GraphBuilder interface. The roots are the directly provisioned group identities of
 * every loaded application, turned into group objects by a shared GroupLoader. The children of a
 * native group come from the group hierarchy snapshot, and the children of any other group come
 * from its own group list. The snapshots either load from an admin directory context or come
 * ready-made from the caller.
 */
package com.brinera.css.system;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.datastructures.GraphBuilder;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.DirContext;

/**
 * This class implements the GraphBuilder interface in order to generate a graph of
 * directly provisioned groups.
 */
public class ProvisionedGroupGraphBuilder implements GraphBuilder {

    private GroupHierarchyRetriever m_gShot;
    private RoleRetriever           m_rShot;
    private ProvisionRetriever      m_aShot;
    private GroupLoader             m_groupLoader;

    public ProvisionedGroupGraphBuilder(Map context, CSSPrincipalIF principal ,DirContext adminContext, Set loadNames, CSSAPIIF cssAPI )
            throws CSSException {
        // The group and role snapshots must exist before the application snapshot is built,
        // because it is given both, and the GroupLoader shares the same group snapshot.
        m_gShot = new GroupHiearchySnapshot( adminContext, (Set)null, false );
        m_rShot = new RoleSnapshot( adminContext );
        m_aShot = ApplicationSnapshot.getSnapshot( adminContext, m_rShot,
                                  m_gShot, loadNames, null);
        m_groupLoader = new GroupLoader(context,principal,m_gShot, cssAPI);
    }

    /**
     * Reuses the caller's retrievers as given and loads nothing from the directory.
     */
    public ProvisionedGroupGraphBuilder( RoleRetriever rShot,
                                  GroupHierarchyRetriever gShot,
                                  ProvisionRetriever aShot,
                                  GroupLoader groupLoader )
            throws CSSException {
        m_gShot = gShot;
        m_rShot = rShot;
        m_aShot = aShot;
        m_groupLoader = groupLoader;
    }

    /**
     * Get the directly provisioned groups for all apps
     */
    private Set getAllDirectlyProvisionedGroups() {
        // The identities go into one HashSet, so a group provisioned by several applications
        // appears once, and GroupLoader drops any identity it cannot resolve.
        Set apps            = m_aShot.getLoadedApplications();
        Iterator appsIter   = apps.iterator();
        Set groupInfo       = new HashSet();
        while ( appsIter.hasNext() ) {
            ApplicationProvisionInfo appInfo = (ApplicationProvisionInfo)appsIter.next();
            groupInfo.addAll(appInfo.getDirectlyProvisionedGroups());
        }
        return m_groupLoader.getGroupObjects(groupInfo);
    }

    public Set getAllRoots() {
        return getAllDirectlyProvisionedGroups();
    }

    public Set getChildren(Object entry) {
        // The entry must be a CSSGroupIF and the group retriever a GroupHiearchySnapshot, or these
        // casts throw ClassCastException.
        CSSGroupIF group = (CSSGroupIF)entry;
        String[] childIdentities = null;
        CSSGroupIF elem = null;
        GroupHiearchySnapshot g = (GroupHiearchySnapshot)m_gShot;
        try {
            if ( group.getIdentity().startsWith(CSSAPIIF.PROVIDER_TYPE_NATIVE) ) {
                Set childSet = g.getDirectChildGroups(group.getIdentity());
                // A group's own identity is removed so that the graph has no edge from a node to
                // itself.
                childSet.remove(group.getIdentity());
                childIdentities = (String[])childSet.toArray(new String[0]);
            } else {
                childIdentities = group.getGroupList();
            }
            
        } catch (CSSException e) {
            // A failed lookup makes the group a leaf rather than stopping the walk.
            return Collections.EMPTY_SET;
        }
        return m_groupLoader.getGroupObjects(childIdentities);
    }

    /**
     * No trails are computed, so callers always get null.
     */
    public List getTrails(Object primaryObject, Object secondary) {
        return null;
    }

}
