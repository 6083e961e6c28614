package com.brinera.css.common;

import com.brinera.css.CSSProviderIF;
import com.brinera.css.log.CSSLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This is the base implementation of the CSSNodeIF.
 * 
 * CSSNode objects may be shared, so the node structures of retrieved nodes
 * (i.e. nextLevelList, prevLevelList) should not be manipulated directly.
 * They should only be used in the following manner: <br>
 * <br>
 * <ul>
 * <li>CSSNode retrievedNode = getNode(id,type);</li>
 * <li>Node localNode = (Node) retrievedNode.clone(); // clones get empty level
 * lists, so safe to manipulate</li>
 * <li>myManipulations(localNode)</li>
 * <li>saveNode(localNode)</li>
 * </ul>
 * 
 * The retrieved node can be used in read-only fashion.
 */
public class CSSNodeImpl implements CSSNodeIF, Serializable, Cloneable {
	private static String CLASS_NAME = CSSNodeImpl.class.getName();
	public static final CSSNodeIF[] EMPTY_CSSNODEIF_ARRAY = new CSSNodeIF[0];

	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	protected ArrayList nextLevelList = new ArrayList();

	private ArrayList prevLevelList = new ArrayList();

	protected String identity = null;

	protected String dn = null;

	protected String firstName = "";

	protected String lastName = "";

	protected String name = null;

	protected String description = "";

	protected String email = "";

	protected String entryType = "GROUP";

	/**
	 * Transient, so a deserialized node always has a null provider until setProvider is called.
	 */
	protected transient CSSProviderIF provider = null;

	private boolean isActive = true;

	private boolean isRemoved = false;

	/**
	 * Keep this value fixed so that previously serialized nodes still deserialize.
	 */
	static final long serialVersionUID = 8085236588466394088L;

	/**
	 * Collects this node and every node reachable through prevLevelList, the side that
	 * addNextLevel fills with back-links. The HashSet uses equals, so a node reached by two paths
	 * is kept once. The walk keeps no visited set, so it ends only if the links form no cycle.
	 */
	Set getAllMyDesendents(boolean iamChildToo) {
		Set dependents = new HashSet();
		if (iamChildToo)
			dependents.add(this);
		for (int i = 0; i < this.prevLevelList.size(); i++) {
			CSSNodeImpl child = ((CSSNodeImpl) this.prevLevelList.get(i));
			dependents.addAll(child.getAllMyDesendents(true));
		}
		return dependents;
	}

	/**
	 * Mirror of getAllMyDesendents that follows nextLevelList instead. It has the same duplicate
	 * collapsing and the same need for acyclic links.
	 */
	Set getAllMyAncestors(boolean iamParentToo) {
		Set ancestors = new HashSet();
		if (iamParentToo)
			ancestors.add(this);
		for (int i = 0; i < this.nextLevelList.size(); i++) {
			CSSNodeImpl parent = ((CSSNodeImpl) this.nextLevelList.get(i));
			ancestors.addAll(parent.getAllMyAncestors(true));
		}
		return ancestors;
	}

	/**
	 * default constructor.
	 * 
	 *  */
	public CSSNodeImpl() {
		// intentionally empty.
	}

	/**
	 * constructor setting the identity
	 * 
	 * @param identity
	 * 
	 *  */
	public CSSNodeImpl(String identity) {
		this.identity = identity;
	}

	/**
	 * @see com.brinera.css.common.CSSNodeIF#getNextLevel()
	 */
	@Override
	public CSSNodeIF[] getNextLevel() {
		return (CSSNodeIF[]) this.nextLevelList.toArray(new CSSNodeIF[0]);
	}

	/**
	 * Returns the nodes of the previous level.
	 */
	public CSSNodeIF[] getPrevLevel() {
		return (CSSNodeIF[]) this.prevLevelList.toArray(EMPTY_CSSNODEIF_ARRAY);
	}

	/**
	 * Returns the immediate descendant children of this node.
	 * 
	 * @return the immediate descendant children of this node.
	 * 
	 */
	public CSSNodeImpl[] getPrevLevel1() {
		return (CSSNodeImpl[]) this.prevLevelList.toArray(new CSSNodeImpl[0]);
	}

	/**
	 * @return Returns the nextLevelList.
	 * 
	 */
	public ArrayList getNextLevelAsList() {
		// Returns the live list rather than a copy. Edits made through it skip the back-links that
		// addNextLevel maintains.
		return this.nextLevelList;
	}

	/**
	 * @return Returns the prevLevelList.
	 * 
	 */
	public ArrayList getPrevLevelAsList() {
		return this.prevLevelList;
	}

	/**
	 * @see com.brinera.css.common.CSSNodeIF#getIdentity()
	 */
	@Override
	public String getIdentity() {
		return this.identity;
	}

	/**
	 * Returns the DN of this node.
	 */
	public String getDN() {
		return this.dn;
	}

	/**
	 * @see com.brinera.css.common.CSSNodeIF#getType()
	 */
	@Override
	public String getType() {
		return this.entryType;
	}

	/**
	 * @see com.brinera.css.common.CSSNodeIF#getName()
	 */
	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * @see com.brinera.css.common.CSSNodeIF#getFirstName()
	 */
	@Override
	public String getFirstName() {
		return this.firstName;
	}

	/**
	 * @see com.brinera.css.common.CSSNodeIF#getLastName()
	 */
	@Override
	public String getLastName() {
		return this.lastName;
	}

	/**
	 * @see com.brinera.css.common.CSSNodeIF#getDescription()
	 */
	@Override
	public String getDescription() {
		// A value of "-" is treated like null and reported as an empty string. getEmailAddress
		// does the same.
		if (this.description == null || this.description.equals("-")) {
			return "";
		}
		return this.description;
	}

	/**
	 * @see com.brinera.css.common.CSSNodeIF#getEmailAddress()
	 */
	@Override
	public String getEmailAddress() {
		if (this.email == null || this.email.equals("-")) {
			return "";
		}
		return this.email;
	}

	/**
	 * Sets the email address.
	 * 
	 * @param email
	 * 
	 *  
	 */
	public void setEmailAddress(String email) {
		this.email = email;
	}

	/**
	 * Sets the description field -- this is needed when creating custom nodes.
	 * 
	 * @param description
	 *            setting the description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets the name field -- this is needed when creating custom nodes.
	 * 
	 * @param name
	 *            setting the name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Sets the type of the node.
	 * 
	 * @param entryType
	 *            setting the type
	 */
	public void setType(String entryType) {
		this.entryType = entryType;
	}

	/**
	 * Sets the ID field -- this is needed when creating a complete custom node.
	 * 
	 * @param identity
	 *            id of the node
	 */
	public void setIdentity(String identity) {
		this.identity = identity;
	}

	/**
	 * sets the DN value for this node.
	 * 
	 * @param dn
	 *            dn for the node
	 */
	public void setDN(String dn) {
		this.dn = dn;
	}

	/**
	 * adds a node in next level.
	 * 
	 * @param nextLevel
	 *  
	 */
	public void addNextLevel(CSSNodeIF nextLevel) {
		// Both sides skip duplicates, so linking the same pair twice leaves one entry each way.
		// The argument must be a CSSNodeImpl or the cast throws.
		if (!this.nextLevelList.contains(nextLevel)) {
			this.nextLevelList.add(nextLevel);
		}
		((CSSNodeImpl) nextLevel).addPreviousLevel(this);
	}

	/**
	 * removes this node from other nodes.
	 *  
	 */
	public void remove() {
		String methodName = CSSLog.getMethodName("remove");

		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		try {
			String exceptionMessage = null;

			// This node is unlinked from its neighbours, but its own lists are not cleared, so
			// getNextLevel and getPrevLevel still report the old links.
			for (int i = 0; i < this.prevLevelList.size(); i++) {
				CSSNodeIF parent = (CSSNodeIF) this.prevLevelList.get(i);
				((CSSNodeImpl) parent).removeNextLevel(this);
			}

			for (int i = 0; i < this.nextLevelList.size(); i++) {
				CSSNodeIF child = (CSSNodeIF) this.nextLevelList.get(i);
				((CSSNodeImpl) child).removePrevLevel(this);
			}

			this.isRemoved = true;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * removes the given node from the next level and returns it.
	 * 
	 * @param nextLevel
	 * @return Node being removed or null.
	 *  
	 */
	public CSSNodeIF removeNextLevel(CSSNodeIF nextLevel) {
		// contains and remove use equals, so a different instance with the same identity or dn, in
		// any letter case, is removed. The argument is returned, not the stored element.
		if (!this.nextLevelList.contains(nextLevel)) {
			return null;
		}
		this.nextLevelList.remove(nextLevel);
		return nextLevel;
	}

	/**
	 * removes the node with the given identity from the next level.
	 * 
	 * @param nodeIdentity
	 * @return Returns the removed node or null.
	 */
	public CSSNodeIF removeNextLevel(String nodeIdentity) {
		String methodName = CSSLog.getMethodName("removeNextLevel");

		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				nodeIdentity);
		try {
			CSSNodeImpl node = null;
			String identity = null;

			for (int i = 0; i < this.nextLevelList.size(); i++) {
				node = (CSSNodeImpl) this.nextLevelList.get(i);
				identity = node.getIdentity();
				// Only the first case-insensitive match is removed. The back-link on the matched
				// node is dropped before the forward entry.
				if (identity != null && identity.equalsIgnoreCase(nodeIdentity)) {
					node.removePrevLevel(this);
					return removeNextLevel(node);
				}
			}

			return null;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * removes the given node from the previous level and returns it.
	 * 
	 * @param prevLevel
	 * @return Returns the node or null.
	 */
	public CSSNodeIF removePrevLevel(CSSNodeIF prevLevel) {
		if (!this.prevLevelList.contains(prevLevel)) {
			return null;
		}
		this.prevLevelList.remove(prevLevel);
		return prevLevel;
	}

	/**
	 * removes the node with the given identity from the previous level.
	 * 
	 * @param nodeIdentity
	 * @return Returns the node or null.
	 */
	public CSSNodeIF removePrevLevel(String nodeIdentity) {
		String methodName = CSSLog.getMethodName("removePrevLevel");

		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				nodeIdentity);
		try {
			CSSNodeImpl node = null;
			String identity = null;

			for (int i = 0; i < this.prevLevelList.size(); i++) {
				node = (CSSNodeImpl) this.prevLevelList.get(i);
				identity = node.getIdentity();
				// Same order as removeNextLevel(String): the link on the matched node is dropped
				// first, then the entry in this node's list.
				if (identity != null && identity.equalsIgnoreCase(nodeIdentity)) {
					node.removeNextLevel(this);
					return removePrevLevel(node);
				}
			}

			return null;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * replaces the next level list item with the passed item.
	 * 
	 * @param index
	 * @param nextLevel
	 *  
	 */
	public void setNextLevel(int index, CSSNodeIF nextLevel) {
		// Only this list changes; the replaced and the new node keep their back-links as they
		// were. The index must already exist.
		this.nextLevelList.set(index, nextLevel);
	}

	/**
	 * replaces all previous level items with the passed items.
	 * 
	 * @param prevLevels
	 *  
	 */
	public void replacePreviousLevels(CSSNodeIF[] prevLevels) {
		// One-sided: the nodes involved are not updated. A null array throws NullPointerException.
		this.prevLevelList.clear();
		this.prevLevelList.addAll(Arrays.asList(prevLevels));
	}

	/**
	 * replaces all next level items with the passed items.
	 * 
	 * @param nextLevels
	 *  
	 */
	public void replaceNextLevels(CSSNodeIF[] nextLevels) {
		this.nextLevelList.clear();
		this.nextLevelList.addAll(Arrays.asList(nextLevels));
	}

	/**
	 * only to be used internally by the Node object. Objects which need
	 * prevLevel list should use getPrevLevel() method to obtain the list.
	 * 
	 * @param prevLevel
	 *  
	 */
	public void addPreviousLevel(CSSNodeIF prevLevel) {
		// Only adds the back-link. Forward links come from addNextLevel.
		if (!this.prevLevelList.contains(prevLevel)) {
			this.prevLevelList.add(prevLevel);
		}
	}

	/**
	 * compares the two different objects.
	 * 
	 * <b> NOTE -- this does NOT compare trees.
	 * 
	 * 
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null || !this.getClass().isInstance(o)) {
			return false;
		}

		CSSNodeImpl tmp = (CSSNodeImpl) o;
		// A matching identity decides first; dn is compared only when identity is null or differs.
		// Both comparisons ignore case.
		if (this.identity != null
				&& this.identity.equalsIgnoreCase(tmp.getIdentity()))
			return true;
		else if (this.dn != null && this.dn.equalsIgnoreCase(tmp.getDN()))
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// equals matches on identity or dn, ignoring case, so only a shared value stays consistent.
		return CLASS_NAME.hashCode();
	}

	/**
	 * to String method.
	 */
	@Override
	public String toString() {
		// Gives provider, then ":", then dn, or identity when dn is null. With no provider the
		// text starts with ":".
		return (provider != null ? provider.toString() : "") + ":"
				+ (dn == null ? identity : dn);
	}

	/**
	 * sets the provider.
	 * 
	 * @param provider
	 *  
	 */
	public void setProvider(CSSProviderIF provider) {
		this.provider = provider;
	}

	/**
	 * returns the node provider.
	 * 
	 * @return the provider
	 * 
	 */
	public CSSProviderIF getProvider() {
		return this.provider;
	}

	/**
	 * returns if the Node is active.
	 * 
	 * @return true if the node is active otherwise false.
	 */
	@Override
	public boolean isActive() {
		return this.isActive;
	}

	/**
	 * 
	 * @param value
	 */
	public void setActive(boolean value) {
		this.isActive = value;
	}

	public void setFirstName(String fName) {
		this.firstName = fName;
	}

	public void setLastName(String lName) {
		this.lastName = lName;
	}

	public boolean isRemoved() {
		return this.isRemoved;
	}

	@Override
	public Object clone() {
		CSSNodeImpl newNode = null;
		try {
			// This class is Cloneable, so super.clone does not throw here. Fields, the provider
			// included, are copied shallowly.
			newNode = (CSSNodeImpl) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// The clone gets fresh, empty level lists, so changing it cannot alter shared nodes, as
		// the class comment requires.
		newNode.nextLevelList = new ArrayList();
		newNode.prevLevelList = new ArrayList();
		return newNode;
	}

	/*
	 * Returns a set containing identities of given nodes and their ancestors.
	 * To do this it looks at the 'nextLevelList' of nodes.
	 */
	public static Set getAnchestorsAsIdentities(Set nodes) {
		String methodName = CSSLog.getMethodName("getAnchestorsAsIdentities");

		Map context = new HashMap();
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, nodes);

		// A null argument gives an empty set.
		if (nodes == null)
			return new HashSet();

		// identities of the given nodes and all their ancestors
		Set ret = new HashSet(nodes.size());
		Iterator i = nodes.iterator();
		while (i.hasNext()) {
			CSSNodeImpl node = (CSSNodeImpl) i.next();
			// Passing true includes each given node's own identity. Null identities can enter the
			// result.
			Set p = node.getAllMyAncestors(true);
			Iterator pi = p.iterator();
			while (pi.hasNext()) {
				CSSNodeImpl n = (CSSNodeImpl) pi.next();
				ret.add(n.identity);
			}
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, ret);
		return ret;
	}
}
