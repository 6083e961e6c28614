package com.brinera.css.datastructures;

import com.brinera.css.datastructures.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a graph structure tailored for insertion/deletion of nodes. This graph captures relationships in both directions,
 * 
 * meaning, nodes know about parents and roots are known about parentless nodes.
 * 
 * A "Root" in this graph is a node with no parent.
 * 
 * 
 * This graph can be deep or shallow. If shallow, then do not build out trails.
 * 
 * Together, these indexed data structures should provide very fast lookups for any computation that needs to be done for an
 * application's role-inheritance trails + groups.
 * 
 * 
 */
public class BidirectionalGraph
{
    /**
     * All trails that traversed from the root node to all possible children.
     */
    private Map m_rootToLeafTrails = new HashMap();
    
    /**
     * Many to many relationship that allows to retrieve role inheritance chain that connects a specific node to another node.
     * 
     */
    private Map m_nodeToRootTrails = new HashMap();
    
    /**
     * A mapping from node to root. Allows to quickly find all the roots possible for a give node.
     */
    private Map m_nodeRoots = new HashMap();
    
    /**
     * A mapping from root to node. Allows to find all the nodes accessible from this root.
     *
     */
    private Map m_rootNodes = new HashMap();
    
    /**
     * Source of roots and children; read only while trails are computed, at construction, in
     * addRoot and in addNode.
     */
    private GraphBuilder m_builder;
    
    /**
     * Fixed at construction; addRoot and addNode follow the same depth as the initial build.
     */
    private boolean m_goDeep;
    /**
     * @param goDeep
     */
    public BidirectionalGraph(GraphBuilder builder, boolean goDeep)
    {
        m_goDeep = goDeep;
        m_builder = builder;
        // Trails are built eagerly here, so m_builder must already be assigned.
        buildGraph(goDeep);
    }
    public boolean isDeep()
    {
        return m_goDeep;
    }
    
    /**
     * Returns all roots for this graph.
     * 
     * @return
     */
    public Set getRoots()
    {
        return Collections.unmodifiableSet(m_rootNodes.keySet());
    }
    /**
     * Never returns null. The stored list is returned as is, so changes by the caller alter the
     * graph's index.
     */
    public List getTrailsFromNodeToRoot(Object node, Object root)
    {
        NodeAndRoot nodeRootTuple = new NodeAndRoot(node, root);
        List trails = (List)m_nodeToRootTrails.get(nodeRootTuple);
        return trails == null
            ? Collections.EMPTY_LIST
            : trails;
    }
    public boolean hasAnyTrail(Object node, Set roots)
    {
        // NodeAndRoot hashes both members, so a null node must be rejected before any lookup.
        if (node == null || roots == null || roots.size() == 0)
        {
            return false;
        }
        Iterator iterator = roots.iterator();
        
        while (iterator.hasNext())
        {
            Object root = iterator.next();
            
            NodeAndRoot nodeRootTuple = new NodeAndRoot(node, root);
            
            if (m_nodeToRootTrails.get(nodeRootTuple) != null)
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Returns the connecting node between the specified node and specified root. If there is not role relationship directly
     * conencting these two, then this method will return an empty set.
     * 
     * Specified node does not need to be the same as specified root. Example, root can be a parent of the node. (Grandparent,
     * parent, son)
     * 
     * @param node
     * @param root
     * @return Returns a set of connecting nodes,
     */
    public Set getNodesBetweenNodeAndRoot(Object node, Object root)
    {
        
        List trails = getTrailsFromNodeToRoot(node, root);
        if (trails == null)
        {
            return Collections.EMPTY_SET;
        }
        // Built fresh per call and not shared with the graph's indices.
        Set nodesOfTrail = new HashSet(2);
        Utils.coalesceCollections(nodesOfTrail, trails);
        
        return nodesOfTrail;
        
    }
    /**
     * Returns all nodes that are between the specified roots and specified nodes. This method will compute all /trails/ from nodes to root and
     * combine all the nodes in the trails and return.
     * 
     * @param nodes
     * @param roots
     * @return
     */
    public Set getNodesBetweenNodeAndRoot(Collection nodes, Collection roots)
    {
        // Empty or null input gives the shared immutable empty set; otherwise a new set is
        // returned.
        if (nodes == null || roots == null || nodes.size() == 0 || roots.size() == 0)
        {
            return Collections.EMPTY_SET;
        }
        Iterator i = nodes.iterator();
        Set coalescedNodes = new HashSet(nodes.size());
        // Example: nodes {A, B} and roots {R1, R2} make four (node, root) lookups; pairs with no
        // trail are skipped.
        while (i.hasNext())
        {
            Object node = i.next();
            Iterator roots_i = roots.iterator();
            
            while (roots_i.hasNext())
            {
                Object root = roots_i.next();
                
                NodeAndRoot nodeRootTuple = new NodeAndRoot(node, root);
                if (m_nodeToRootTrails.get(nodeRootTuple) != null)
                {
                    Utils.coalesceCollections(coalescedNodes, (List)m_nodeToRootTrails.get(nodeRootTuple));
                }
            }
        }
        return coalescedNodes;
    }
    
    /**
     * Returns trails that start from the root and traverse toward the leaf nodes.
     * 
     * @param root
     * @return
     */
    public List getTrailsFromRoot(Object root)
    {
        
        List trails = (List)m_rootToLeafTrails.get(root);
        return trails == null
            ? Collections.EMPTY_LIST
            : trails;
    }
    
    /**
     * Returns all possible reachable nodes from the root node
     * 
     */
    public Set getNodesReachableFromRoot(Object root)
    {
        Set nodes = (Set)this.m_rootNodes.get(root);
        return nodes == null
            ? Collections.EMPTY_SET
            : nodes;
    }
    
    /**
     * Retrieve all possible roots for the specified node.
     * @param node
     * @return
     */
    public Set getRootsReachableFromNode(Object node)
    {
        Set remainder = (Set)m_nodeRoots.get(node);
        return remainder == null
            ? Collections.EMPTY_SET
            : remainder;
    }
    /**
     * nodes must not be null. Nodes without any root add nothing; each root appears once however
     * many nodes reach it.
     */
    public Set getRootsReachableFromNodes(Set nodes)
    {
        HashSet roots = new HashSet();
        Iterator i = nodes.iterator();
        
        while (i.hasNext())
        {
            Object node = i.next();
            Set remainder = (Set)m_nodeRoots.get(node);
            if (remainder != null)
            {
                roots.addAll(remainder);
            }
        }
        return roots;
    }
    
    /**
     * Returns the attribute value retreived for each node of the graph as a set.
     * @param retreiver
     * @return
     */
    public Set getAllNodes(AttributeRetreiver retreiver)
    {
        // Without a retriever the nodes themselves are collected.
        if (retreiver == null)
        {
            return getAllNodes();
        }
        // Only nodes recorded under some root are visited. Nodes that map to equal attributes
        // yield a single entry.
        Collection coll = this.m_rootNodes.values();
        Set rslt = new HashSet();
        Iterator it = coll.iterator();
        while (it.hasNext())
        {
            
            Set nodesUnderRoot = (Set)it.next();
            Iterator i2 = nodesUnderRoot.iterator();
            
            while (i2.hasNext())
            {
                rslt.add(retreiver.getAttribute(i2.next()));
            }
        }
        return rslt;
    }
    /**
     * Returns all accessible nodes of this graph.
     * 
     * @return
     */
    public Set getAllNodes()
    {
        /**
         * All nodes that are accessed from the roots.
         */
        Collection coll = this.m_rootNodes.values();
        Set rslt = new HashSet();
        Iterator it = coll.iterator();
        while (it.hasNext())
        {
            
            Set nodesUnderRoot = (Set)it.next();
            rslt.addAll(nodesUnderRoot);
        }
        return rslt;
    }
    
    private void buildGraph(boolean goDeep)
    {
        computeTrails(goDeep);
    }
    
    /**
     * @param goDeep
     */
    private void computeTrails(boolean goDeep)
    {
        Set roots = this.m_builder.getAllRoots();
        Iterator i = roots
            .iterator();
        
        while (i.hasNext())
        {
            Object root = i.next();
            List trails = computeTrails(null, root, root, goDeep);
            this.m_rootToLeafTrails.put(root, trails);
        }
        
    }
    
    /**
     * Extends trail by node and returns every trail from root that passes through node. The trail
     * is a LinkedHashSet, so it lists nodes in path order from the root. Example: R with child A,
     * and A with child B, yields [{R}, {R, A}, {R, A, B}].
     */
    private List computeTrails(Set trail, Object root, Object node, boolean goDeep)
    {
        if (trail == null)
        {
            trail = new LinkedHashSet();
        }
        List trails = new ArrayList();
        // The trail is listed before node is appended, but it is the same object, so the list
        // holds it with node included.
        trails.add(trail);
        
        trail.add(node);
        // The same set object goes into m_nodeToRootTrails, so later cuts through either index are
        // seen by both.
        updateNodeRootReferences(root, node, trail);
        
        // Shallow graphs record only the root itself; children are never requested.
        if (!goDeep)
        {
            return trails;
        }
        
        // The child relation must be acyclic: a repeated node is not added to the set again, yet
        // recursion on it does not stop.
        Set children = m_builder.getChildren(node);
        // This trail is a partial trail.
        Iterator i2 = children.iterator();
        while (i2.hasNext())
        {
            Object child = i2.next();
            // Each child gets its own copy, so sibling branches never extend one another's trail.
            // A node reached by two paths receives one trail per path.
            Set newTrail = new LinkedHashSet();
            newTrail.addAll(trail);
            trails
                .addAll(computeTrails(newTrail, root, child, goDeep));
        }
        
        return trails;
    }
    
    /**
     * @param root
     * @param node
     * @param trail
     */
    private void updateNodeRootReferences(Object root, Object node, Set trail)
    {
        // Keeps the three indices in step: the trail under (node, root), root under node, and node
        // under root. Repeat visits add the trail again.
        NodeAndRoot nodeRootTuple = new NodeAndRoot(node, root);
        List trails = (List)m_nodeToRootTrails.get(nodeRootTuple);
        
        if (trails == null)
        {
            trails = new ArrayList();
            m_nodeToRootTrails.put(nodeRootTuple, trails);
        }
        trails.add(trail);
        
        Set roots = (Set)m_nodeRoots.get(node);
        if (roots == null)
        {
            roots = new HashSet();
            m_nodeRoots.put(node, roots);
        }
        roots.add(root);
        
        Set nodes = (Set)m_rootNodes.get(root);
        if (nodes == null)
        {
            nodes = new HashSet();
            m_rootNodes.put(root, nodes);
        }
        nodes.add(node);
    }
    
    /**
     * Adds a new root and computes its trails. Does nothing if the root already has trails.
     * 
     * @param newRoot
     */
    public void addRoot(Object newRoot)
    {
        // Only m_rootToLeafTrails is checked; the root is not registered with m_builder.
        boolean contains = this.m_rootToLeafTrails.containsKey(newRoot);
        
        if (contains)
        {
            return;
        }
        List trails = computeTrails(null, newRoot, newRoot, m_goDeep);
        this.m_rootToLeafTrails.put(newRoot, trails);
    }
    
    /**
     * Adds a node to this graph below parentOfNewNode, extending every trail that leads to parentOfNewNode.
     * 
     * @param parentOfNewNode
     * @param newNode
     */
    public void addNode(Object parentOfNewNode, Object newNode)
    {
        // A parent that belongs to no trail is ignored, so newNode is not added anywhere.
        Set roots = (Set)this.m_nodeRoots.get(parentOfNewNode);
        
        if (roots == null)
        {
            return;
        }
        
        Iterator r_i = roots.iterator();
        while (r_i.hasNext())
        {
            Object root = r_i.next();
            NodeAndRoot nodeRootTuple = new NodeAndRoot(parentOfNewNode, root);
            List<Set> trailsToAppend = (List)m_nodeToRootTrails.get(nodeRootTuple);
            
            for (int i = 0; i < trailsToAppend.size(); i++)
            {
                Set trailToAppend = (Set)trailsToAppend.get(i);
                // The parent's stored trail is copied, so it still ends at parentOfNewNode after
                // newNode is appended to the copy.
                Set existingTrail = new LinkedHashSet(trailToAppend);
                List trails2 = computeTrails(existingTrail, root, newNode, this.m_goDeep);
                ((List)this.m_rootToLeafTrails.get(root)).addAll(trails2);
            }
        }
    }
    
    /**
     * This method will delete a parent or intermediate from the graph while maintaining the sub graph.
     * What is specified here as "parent" should not be confused with "parentless root". Parent in this case is a
     * parent of another intermediate node and parentless root is a node that has no parent. Ofcourse, the
     * parentless root can also be a parent.
     * 
     * @param parent
     * @param node
     */
    public void removeNode(Object parent, Object node)
    {
        // Only node's own entries in m_nodeRoots and m_rootNodes are dropped, and only for roots
        // that no trail through another parent still links to node; nodes cut from trails after
        // it keep theirs.
        Set roots = (Set)m_nodeRoots.get(node);
        if (roots == null)
        {
            return;
        }
        Iterator i = roots.iterator();
        while (i.hasNext())
        {
            Object root = i.next();
            NodeAndRoot nodeRootTuple = new NodeAndRoot(node, root);
            List nodeTrails = (List)m_nodeToRootTrails.get(nodeRootTuple);
            List rootTrails = (List)m_rootToLeafTrails.get(root);
            // Both lists may hold the same set objects, so a trail can be reached twice; the
            // second pass finds node gone and leaves it.
            removeNodeFromTrails(nodeTrails, parent, node);
            removeNodeFromTrails(rootTrails, parent, node);
            nodeTrails.removeIf(trail -> !((Set)trail).contains(node));
            if (!nodeTrails.isEmpty())
            {
                continue;
            }
            m_nodeToRootTrails.remove(nodeRootTuple);
            i.remove();
            Set setOfNodesOnRoot = (Set)m_rootNodes.get(root);
            setOfNodesOnRoot.remove(node);
        }
        if (roots.isEmpty())
        {
            m_nodeRoots.remove(node);
        }
    }
    
    /**
     * Cuts each trail at the node: the node and everything after it is removed. When a parent is given, only trails
     * where the node directly follows the parent are cut.
     * 
     * @param trails
     * @param parent
     * @param node
     */
    private void removeNodeFromTrails(List trails, Object parent, Object node)
    {
        // trails must not be null. Sets keep each node once, so a trail is cut at one point at
        // most.
        for (int i = 0; i < trails.size(); i++)
        {
            Set trail = (Set)trails.get(i);
            
            // No parent: drop node and everything after it. Example: [R, A, B, C] cut at B leaves
            // [R, A].
            if (parent == null)
            {
                boolean contains = trail.contains(node);
                if (!contains)
                {
                    continue;
                }
                boolean first = true;
                Iterator  trailIterator = trail.iterator();
                
                while(trailIterator.hasNext())
                {
                    Object o = trailIterator.next();
                    if (first)
                    {
                        if (o.equals(node))
                        {
                            first = false;
                            trailIterator.remove();
                        }
                    } 
                    else 
                    {
                        trailIterator.remove();
                    }
                }
                
                
            }
            else if (trail.contains(parent) && trail.contains(node))
            {
                Iterator trailIterator = trail.iterator();
                
                // The loop consumes parent itself, so the next element read is the one right after
                // it.
                while(trailIterator.hasNext() && !trailIterator.next().equals(parent))
                {
                    // Advance here.
                }
                
                // Cut only when node directly follows parent: [R, P, N, C] with parent P and node
                // N leaves [R, P]; [R, P, X, N] is unchanged.
                boolean first = true;
                while(trailIterator.hasNext())
                {
                    Object o = trailIterator.next();
                    if (first)
                    {
                        if (o.equals(node))
                        {
                            trailIterator.remove();
                            first = false;
                        } 
                        else 
                        {
                            break;
                        }
                    } else {
                        trailIterator.remove();
                    }
                }
            }
        }
    }
    
    /**
     * Removes this node and any of its trails from the graph.
     * 
     * @param node
     */
    public void deleteNode(Object node)
    {
        // Like removeNode with no parent: every trail through node is cut at node, and node's own
        // trail entries are dropped.
        Set roots = (Set)m_nodeRoots.get(node);
        if (roots == null)
        {
            return;
        }
        m_nodeRoots.remove(node);
        Iterator i = roots.iterator();
        while (i.hasNext())
        {
            Object root = i.next();
            NodeAndRoot nodeRootTuple = new NodeAndRoot(node, root);
            List nodeTrails = (List)m_nodeToRootTrails.get(nodeRootTuple);
            List rootTrails = (List)m_rootToLeafTrails.get(root);
            removeNodeFromTrails(nodeTrails, null, node);
            removeNodeFromTrails(rootTrails, null, node);
            m_nodeToRootTrails.remove(nodeRootTuple);
            Set setOfNodesOnRoot = (Set)m_rootNodes.get(root);
            setOfNodesOnRoot.remove(node);
        }
    }
    
}
