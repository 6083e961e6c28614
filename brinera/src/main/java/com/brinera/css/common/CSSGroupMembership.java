package com.brinera.css.common;

import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * The CSSGroupMembership class contains a set of Identities that represents the members of a Group or the parent Groups 
 * to which a Group belong, if present. A set of users that represent the users belonging to Role or Group may also be 
 * present.
 * 
 * Methods are provided to get corresponding sets of Identities and add Identities to those. When no membership Identities 
 * of a kind have been defined, the corresponding getter returns null.
 * 
 * CssGroupMembership is also used for updating memberships: getDeleteMembership and getInsertMembership compute the 
 * Identities to remove from and to add to the existing memberships for a given new membership.
 * 
 */

public class CSSGroupMembership  implements Cloneable{
    /**
     * Each set stays null until something is added or it is set through the constructor. Null
     * means the kind is not defined, which differs from an empty set in getDeleteMembership and
     * getInsertMembership.
     */
    private HashSet<String> parentGroups = null;
	private HashSet<String> groupMembers = null;
	private HashSet<String> userMembers = null;
	
	private static String CLASS_NAME = CSSGroupMembership.class.getName();
	
	public CSSGroupMembership(){

	}

	/**
	 * The given sets are stored as they are, not copied, so later changes through either reference
	 * are shared.
	 */
	public CSSGroupMembership(HashSet<String> pGroups, HashSet<String> gMembers, HashSet<String> uMembers){
		this.parentGroups = pGroups;
		this.groupMembers = gMembers;
		this.userMembers = uMembers;
	}
/**
 * 
 * Adds a parent group identity to the parent groups set
 * @param groupIdentity
 */	
public void addParentGroup(String groupIdentity){
	initParentGroups();
	parentGroups.add(groupIdentity);
}
/**
 * Add all parent Group Identities to the parent Groups object
 * @param pGroups
 */
public void addParentGroups(Set<String> pGroups){
	initParentGroups();
	parentGroups.addAll(pGroups);
}
/**
 * Add all parent Group Identities to the parent Groups object
 * @param pGroups
 */
public void addParentGroups(String[] pGroups){
	initParentGroups();
	for (int i=0; i< pGroups.length; i++){
		parentGroups.add(pGroups[i]);
	}
}
/**
 * Adds a group identity to the group members set
 * @param groupIdentity
 */	
public void addGroupMember(String groupIdentity){
	initGroupMembers();
	groupMembers.add(groupIdentity);
}
/**
 * Add all group member Identities to the group member object
 * @param gMembers
 */
public void addGroupMembers(Set<String> gMembers){
	initGroupMembers();
	groupMembers.addAll(gMembers);
}
/**
 * Add all group member Identities to the group member object
 * @param gMembers
 */
public void addGroupMembers(String[] gMembers){
	initGroupMembers();
	for (int i=0; i< gMembers.length; i++){
		groupMembers.add(gMembers[i]);
	}
}

/**
 * Returns the live internal set, or null if no parent groups were ever defined.
 */
public Set<String> getParentGroups(){
	return parentGroups;
}

public Set<String> getGroupMembers(){
	return groupMembers;
}
/**
 * Adds a user identity to the user members set
 * @param userIdentity
 */	
public void addUserMember(String userIdentity){
	initUserMembers();
	userMembers.add(userIdentity);
}
/**
 * Add user member Identities to the user member Object
 * @param uMembers
 */
public void addUserMembers(Set<String> uMembers){
	initUserMembers();
	userMembers.addAll(uMembers);
}
/**
 * Add user member Identities to the user member Object
 * @param uMembers
 */
public void addUserMembers(String[] uMembers){
	initUserMembers();
	for (int i=0; i< uMembers.length; i++){
		userMembers.add(uMembers[i]);
	}
}

public Set<String> getUserMembers(){
	return userMembers;
}
/**
 * Returns the Identities of this membership that are not contained in newMembership.
 * A set is only computed when it is defined both here and in newMembership; otherwise it is null.
 * @param newMembership
 * @return
 */
public CSSGroupMembership getDeleteMembership(CSSGroupMembership newMembership){
	String methodName = CSSLog.getMethodName("getDeleteMembership");
	Map context = new HashMap();
	// Each of the three kinds is handled on its own. For example, this {A,B,C} against new {B,D}
	// yields {A,C} to delete.
	long entryTime = CSSLog.entering(context, CLASS_NAME, methodName , newMembership);
	HashSet<String> tempParentGroup = null;
	HashSet<String> tempGroupMembers = null;
	HashSet<String> tempUserMembers = null; 
	
	// A result set is built only when both sides define the kind. Otherwise the result for that
	// kind stays null and nothing of that kind is deleted.
	if (newMembership.getParentGroups() != null && this.parentGroups != null){
		tempParentGroup = (HashSet<String>)parentGroups.clone();
		// When the new set is defined but empty, the whole current set is kept in the result, so
		// every current identity of that kind is deleted.
		if (!newMembership.getParentGroups().isEmpty()){
			tempParentGroup.removeAll(newMembership.getParentGroups());
		} 
	}
	
	if (newMembership.getGroupMembers() != null && this.groupMembers != null){
		tempGroupMembers =  (HashSet<String>)groupMembers.clone();
		if (!newMembership.getGroupMembers().isEmpty()){
			tempGroupMembers.removeAll(newMembership.getGroupMembers());
		} 
	}
	if (newMembership.getUserMembers() != null && this.userMembers != null){
		tempUserMembers =  (HashSet<String>)userMembers.clone();
		if (!newMembership.getUserMembers().isEmpty()){
			tempUserMembers.removeAll(newMembership.getUserMembers());
		} 
	}
	CSSLog.exiting(context, CLASS_NAME, methodName , entryTime );
	return new CSSGroupMembership(tempParentGroup, tempGroupMembers, tempUserMembers );	
}

/**
 * Returns the Identities of newMembership that are not yet contained in this membership.
 * A set is null when it is not defined in newMembership.
 * @param newMembership
 * @return
 */
public CSSGroupMembership getInsertMembership(CSSGroupMembership newMembership){
	Map context = new HashMap();
	String methodName = CSSLog.getMethodName("getInsertMembership");
	long entryTime = CSSLog.entering(context, CLASS_NAME, methodName , newMembership);
	HashSet<String> tempParentGroup = null;
	HashSet<String> tempGroupMembers = null;
	HashSet<String> tempUserMembers = null; 

	// The new set is cloned so that removeAll leaves newMembership untouched. For example, new
	// {B,D} against this {A,B,C} yields {D} to insert.
	if (newMembership.getParentGroups() != null){
		tempParentGroup = (HashSet<String>)((HashSet<String>)newMembership.getParentGroups()).clone();;
		// If this kind is undefined here, every identity of the new set is inserted.
		if (this.parentGroups != null) {
			tempParentGroup.removeAll(this.parentGroups);
		}
	}

	if (newMembership.getGroupMembers() != null){
		tempGroupMembers =  (HashSet<String>)((HashSet<String>)newMembership.getGroupMembers()).clone();;
		if (this.groupMembers != null) {
			tempGroupMembers.removeAll(this.groupMembers);
		}
	}
	if (newMembership.getUserMembers() != null){
		tempUserMembers =  (HashSet<String>)((HashSet<String>)newMembership.getUserMembers()).clone();;
		if (this.userMembers != null) {
			tempUserMembers.removeAll(this.userMembers);
		}
	}
	CSSLog.exiting(context, CLASS_NAME, methodName , entryTime );
	return new CSSGroupMembership(tempParentGroup, tempGroupMembers, tempUserMembers );	
}
/**
 * Adds all Identities of the given membership to this membership
 * @param cssGroupMembership
 */
public void addAll(CSSGroupMembership cssGroupMembership){
	Map context = new HashMap();
	String methodName = CSSLog.getMethodName("addAll");
	long entryTime = CSSLog.entering(context, CLASS_NAME, methodName , cssGroupMembership);
	// All three sets are created even when the argument's set is null, so afterwards no getter on
	// this object returns null.
	this.initParentGroups();
	this.initGroupMembers();
	this.initUserMembers();
	if (cssGroupMembership.getParentGroups() != null){
		parentGroups.addAll(cssGroupMembership.getParentGroups());
	}
	if (cssGroupMembership.getGroupMembers() != null){
		groupMembers.addAll(cssGroupMembership.getGroupMembers());
	}
	if (cssGroupMembership.getUserMembers() != null){
		userMembers.addAll(cssGroupMembership.getUserMembers());
	}
	CSSLog.exiting(null, CLASS_NAME, methodName , entryTime );
	
}

public CSSGroupMembership clone(){
	Map context = new HashMap();
	String methodName = CSSLog.getMethodName("clone");
	long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
	// These calls also turn null sets of this object into empty sets. After cloning, neither
	// object keeps the undefined state.
	this.initParentGroups();
	this.initGroupMembers();
	this.initUserMembers();
	CSSLog.exiting(context, CLASS_NAME, methodName , entryTime );
	// Each set is copied, so later adds on the clone do not reach this object. The Strings
	// themselves are shared.
	return new CSSGroupMembership ((HashSet<String>)parentGroups.clone(), (HashSet<String>)groupMembers.clone(), (HashSet<String>)userMembers.clone());
}

private void initParentGroups(){
	if (parentGroups == null) 
		parentGroups = new HashSet<String>();
}

private void initGroupMembers(){
	if (groupMembers == null)
		groupMembers = new HashSet<String>();
}

private void initUserMembers(){
	if (userMembers == null)
		userMembers = new HashSet<String>();
}

/**
 * Null and empty sets count the same here, so a membership with no sets at all is empty.
 */
public boolean isEmpty(){
	return ((parentGroups == null || parentGroups.isEmpty())
			&& (groupMembers == null || groupMembers.isEmpty())
			&& (userMembers == null || userMembers.isEmpty()));
}

public String toString(){
	StringBuffer sbr = new StringBuffer();
	// Null or empty sets are left out, so an empty membership prints as an empty string.
	if (parentGroups != null && !parentGroups.isEmpty()){
		sbr.append("[Parent Groups : ").append(parentGroups).append("]");
	}
	if (groupMembers != null && !groupMembers.isEmpty()){
		sbr.append("[Group Members : ").append(groupMembers).append("]");
	}
	if (userMembers != null && !userMembers.isEmpty()){
		sbr.append("[User Members : ").append(userMembers).append("]");
	}
	return sbr.toString();
}

}
