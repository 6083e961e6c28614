/*
 * Pairs a node with a root as the map key for BidirectionalGraph's trail lists.
 */
package com.brinera.css.datastructures;

class NodeAndRoot {
	
	private Object m_root;
	
	private Object m_node;
	
	/**
	 * @param node
	 * @param root
	 */
	public NodeAndRoot(Object node, Object root)
	{
		super();
		m_root = root;
		m_node = node;
	}

	public boolean equals(Object obj) {
		NodeAndRoot other = (NodeAndRoot)obj;
		if (other.m_node.equals(m_node) && other.m_root.equals(m_root)) {
			return true;
		}
		return false;
	}
	public int hashCode() {
		// Adds both hashes; equals still matches node to node and root to root.
		return m_node.hashCode() + m_root.hashCode();
	}
}
