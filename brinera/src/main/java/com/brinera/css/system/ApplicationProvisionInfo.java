package com.brinera.css.system;

import com.brinera.css.common.CSSRoleLWIF;
import com.brinera.css.datastructures.LowHashcodeString;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds one application's user and group role grants. Both maps are keyed by LowHashcodeString
 * built from the name, so every lookup must wrap the name the same way. Values are role-name sets
 * and are never null.
 */
public class ApplicationProvisionInfo
{
 //lower-hashed user or group name -> set of role names
  private HashMap m_userRoles   = new HashMap();  //lowerhash user name
  private HashMap m_groupRoles    = new HashMap();  //Lowerhash group name
  private String m_appId;
  private ProvisionRetriever m_snap;

  /* package */ ApplicationProvisionInfo(String p_appId, ProvisionRetriever p_snap)
  {
    m_appId = p_appId;
    m_snap = p_snap;
  }

  /**
   * builder code
   */
  /* package */ void addUserRole(String p_userName, String p_role)
  {
    LowHashcodeString userKey = new LowHashcodeString(p_userName);
    Set roles = (Set)m_userRoles.get(userKey);
    if(roles == null)
    {
      roles = new HashSet(1);
      m_userRoles.put(userKey, roles);
    }

    roles.add(p_role);
  }

  /**
   * builder code
   */
  /* package */ void addGroupRole(String p_groupName, String p_role)
  {
    LowHashcodeString groupKey = new LowHashcodeString(p_groupName);
    Set roles = (Set)m_groupRoles.get(groupKey);
    if(roles == null)
    {
      roles = new HashSet(1);
      m_groupRoles.put(groupKey, roles);
    }

    roles.add(p_role);
  }

  /**
   * builder code
   */
  /* package */ void addUserRoles(String p_userName, Collection p_roles)
  {
    LowHashcodeString userKey = new LowHashcodeString(p_userName);
    Set roles = (Set)m_userRoles.get(userKey);
    if(roles == null)
    {
      roles = new HashSet(p_roles.size());
      m_userRoles.put(userKey, roles);
    }

    roles.addAll(p_roles);
  }

  /**
   * builder code
   */
  public void replaceUserRoles(String p_userName, Collection p_roles)
  {
    LowHashcodeString userKey = new LowHashcodeString(p_userName);
    Set roles = (Set)m_userRoles.get(userKey);
    if(roles == null)
    {
      roles = new HashSet(p_roles.size());
      m_userRoles.put(userKey, roles);
    }

    // For example, with current roles {A, B} and p_roles {B, C}, the result is {B, C}.
    roles.retainAll(p_roles);
    roles.addAll(p_roles);
  }

  /**
   * builder code
   */
  /* package */ void addGroupRoles(String p_groupName, Collection p_roles)
  {
    LowHashcodeString groupKey = new LowHashcodeString(p_groupName);
    String key = p_groupName.toLowerCase();
    Set roles = (Set)m_groupRoles.get(groupKey);
    if(roles == null)
    {
      roles = new HashSet(p_roles.size());
      m_groupRoles.put(groupKey, roles);
    }

    roles.addAll(p_roles);
  }

  /**
   * builder code
   */
  public void replaceGroupRoles(String p_groupName, Collection p_roles)
  {
    LowHashcodeString groupKey = new LowHashcodeString(p_groupName);
    Set roles = (Set)m_groupRoles.get(groupKey);
    if(roles == null)
    {
      roles = new HashSet(p_roles.size());
      m_groupRoles.put(groupKey, roles);
    }

    roles.retainAll(p_roles);
    roles.addAll(p_roles);
  }
  
  /**
   * The list of roles that the user is explicitly given for this application.
   * No hierarchy decomposition is done on these roles.
   * to get the effective roles (user roles + component roles), use getEffectiveRolesForUser()
   * 
   * to get ALL roles, both user and group, and the component roles of THOSE, use
   * getAllRolesForUser()
   * 
   * returns empty set if the user has no roles
   * the set returned should never be modified
   * @param  p_userName      The name of the user being looked up
   * @return Set of role names
   */   
  public Set getExplicitRolesForUser(String p_userName)
  {
    LowHashcodeString userKey = new LowHashcodeString(p_userName);
    Set roles = (Set)m_userRoles.get(userKey);
    if(roles == null)
    {
      return Collections.EMPTY_SET;
    }

    // This is a read-only view of the live set, so later builder calls on this user show through
    // it.
    return Collections.unmodifiableSet(roles);
  }

  /**
   * The list of roles that the group is explicitly given for this application.
   * No hierarchy decomposition is done on these roles
   * to get the effective roles (group roles + component roles), use getEffectiveRolesForGroup()
   * 
   * returns empty set if the group has no roles
   * the set returned should never be modified
   * @param  p_groupName      The name of the group being looked up
   * @return Set of role names
   */   
  public Set getExplicitRolesForGroup(String p_groupName)
  {
    LowHashcodeString groupKey = new LowHashcodeString(p_groupName);
    Set roles = (Set)m_groupRoles.get(groupKey);
    if(roles == null)
    {
      return Collections.EMPTY_SET;
    }

    return Collections.unmodifiableSet(roles);
  }

  
  /**
   * A user may be given roles which are built from component roles.
   * The result holds the explicit roles plus their component roles.
   * 
   * To get the explicit roles on the user record, use getExplicitRolesForUser
   *   An example of this would be a roleA provisioned to a user,
   *   where roleA is built from component roles X and Y.
   *   The explicit roles would just hold roleA, the effective roles hold roleA, X and Y.
   * 
   * returns empty set if the user has no roles
   * @param  p_userName      The name of the user being looked up
   * @return Set of role names
   */   
  public Set getEffectiveRolesForUser(String p_userName)
  {
    LowHashcodeString userKey = new LowHashcodeString(p_userName);
    Set roles = (Set)m_userRoles.get(userKey);
    if(roles == null)
    {
      return Collections.EMPTY_SET;
    }
    
    Set expandedRoles = new HashSet();
    expandedRoles.addAll(roles);
    
    Iterator itr = roles.iterator();
    Set componentRoles = null;
    while(itr.hasNext())
    {
      String currentRole = (String)itr.next();
      componentRoles = null;
      // A null from m_snap means the role has no components, and it is skipped.
      if((componentRoles = m_snap.getComponentRoles(currentRole)) != null)
        expandedRoles.addAll(componentRoles);
    }

    return expandedRoles;
  }

  /**
   * A user may be given roles by his groups.
   * To get explicit roles on the group record, use getExplicitRolesForGroup
   * To get the effective roles (i.e. unrolled down into component roles) use getEffectiveRolesForGroup
   * 
   * returns empty set if the user has no roles
   * @param  userName      The name of the user being looked up
   * @param  groups    An array of the names of groups to check (may be blank or null)
   * @return Set of role names
   */   
  public Set getAllRolesForUser(String userName, String[] groups)
  {
    Set groupSet = null;
    if(groups != null)
      groupSet = new HashSet(Arrays.asList(groups)); 

    return getAllRolesForUser(userName, groupSet);
  }

  /**
   * A user may be given roles by his groups.
   * 
   * Both user roles and group roles will be unrolled into component roles.
   * 
   * returns empty set if the user has no roles (directly or indirectly)
   * If the group set is null or empty, this method will just return the effective roles
   *  granted to the user
   * @param  userName      The name of the user being looked up
   * @param  groups    A set of groups to check (may be null)
   * @return Set of role names
   */
  public Set getAllRolesForUser(String userName, Set groups)
  {
    Set allRoles = new HashSet();
    allRoles.addAll(getEffectiveRolesForUser(userName));
    
    if(groups != null)
    {
      Iterator itr = groups.iterator();
      while(itr.hasNext())
      {
        String currentGroup = (String)itr.next();
        allRoles.addAll(getEffectiveRolesForGroup(currentGroup));
      }
    }

    return allRoles;
  }

  /**
   * A group may be given roles by its parent groups.
   * To get explicit roles on the parent group record, use getExplicitRolesForGroup
   * To get the effective roles (i.e. unrolled down into component roles) use getEffectiveRolesForGroup
   * 
   * Any role assigned to the requested group or to any of the given groups will be returned
   * 
   * returns empty set if the group has no roles (directly or indirectly)
   * @param  groupName     The group name
   * @param  groups        An array of the names of groups to check (may be null)
   * @return Set of role names
   */  
  public Set getAllRolesForGroup(String groupName, String[] groups)
  {
    Set groupSet = null;
    if(groups != null)
      groupSet = new HashSet(Arrays.asList(groups)); 

    return getAllRolesForGroup(groupName, groupSet);
  }

  /**
   * A subgroup may be given roles automatically by being a member of a parent group
   * any role given to the parent is automatically given to the subgroup
   *  those roles also have their components expanded for the subgroup
   * 
   * Component roles are checked for all groups.
   * 
   * returns empty set if the group has no roles (directly or indirectly)
   * If the group set is null or empty, this method will just return the effective roles
   *  granted to the group
   * @param  groupName     The name of the group being looked up
   * @param  groups    A set of groups to check (may be null)
   * @return Set of role names
   */
  public Set getAllRolesForGroup(String groupName, Set groups)
  {
    Set allRoles = new HashSet();
    allRoles.addAll(getEffectiveRolesForGroup(groupName));
    
    if(groups != null)
    {
      Iterator itr = groups.iterator();
      while(itr.hasNext())
      {
        String currentGroup = (String)itr.next();
        allRoles.addAll(getEffectiveRolesForGroup(currentGroup));
      }
    }

    return allRoles;
  }


  /**
   * A group may be given roles by any component roles
   * of the group roles. For example, if group A is given role X which is built from components
   * role Y and role Z.
   * To get explicit roles on the group record, use getExplicitRolesForGroup
   * This method is used to get the list of all effective roles.
   */   
  public Set getEffectiveRolesForGroup(String p_groupName)
  {
    LowHashcodeString groupKey = new LowHashcodeString(p_groupName);
    Set roles = (Set)m_groupRoles.get(groupKey);
    if(roles == null)
    {
      return Collections.EMPTY_SET;
    }

    Set expandedRoles = new HashSet();
    expandedRoles.addAll(roles);
    
    Iterator itr = roles.iterator();
    Set componentRoles = null;
    while(itr.hasNext())
    {
      String currentRole = (String)itr.next();
      componentRoles = null;
      if((componentRoles = m_snap.getComponentRoles(currentRole)) != null)
        expandedRoles.addAll(componentRoles);
    }

    return expandedRoles;
  }
  
  /**
   * To find out which UIDs are directly granted the specified role  on this app.
   */
  public Set getUsersWithDirectRole(String roleName)
  {
    Iterator itr = m_userRoles.keySet().iterator();
    Set matchingUsers = new HashSet();
    while(itr.hasNext())
    {
      LowHashcodeString currentUser = (LowHashcodeString)itr.next();
      Set explicitRoles = (Set)m_userRoles.get(currentUser);
      if(m_snap.isComponentRole(explicitRoles, roleName))
        matchingUsers.add(currentUser.get());    
    }
    
    return matchingUsers.size() == 0 ? Collections.EMPTY_SET : matchingUsers;
  }
  
  /**
   * To find out which groups are directly granted the specified role on this app.
   */
  public Set getGroupsWithDirectRole(String roleName)
  {
    Iterator itr = m_groupRoles.keySet().iterator();
    Set matchingGroups = new HashSet();
    while(itr.hasNext())
    {
      LowHashcodeString currentGroup = (LowHashcodeString)itr.next();
      Set explicitRoles = (Set)m_groupRoles.get(currentGroup);
      if(m_snap.isComponentRole(explicitRoles, roleName))
        matchingGroups.add(currentGroup.get());   
    }
    
    return matchingGroups.size() == 0 ? Collections.EMPTY_SET : matchingGroups;
  }
  
  /**
   * This method returns a copy of the set of names for the users in this app. It does NOT show inherited roles from groups
   * When useRawKeys is set, the names are the LOWER HASHED keys
   */
  public Set getDirectlyProvisionedUsers(boolean useRawKeys)
  {
    if(!useRawKeys)
      return getDirectlyProvisionedUsers();

    return new HashSet(m_userRoles.keySet());
  }

  /**
   * This method returns a new set of names for the users in this app. It does NOT show inherited roles from groups
   * The names are the standard UIDs
   */
  public Set getDirectlyProvisionedUsers()
  {
    Set rawSet = m_userRoles.keySet();
    Set returnedSet = new HashSet();
    
    Iterator itr = rawSet.iterator();
    while(itr.hasNext())
    {
      LowHashcodeString currentKey = (LowHashcodeString)itr.next();
      returnedSet.add(currentKey.get());
    }

    return returnedSet;
  }

  /**
   * This method returns a new set of names for the groups in this app
   * The names are the standard group names
   */
  public Set getDirectlyProvisionedGroups()
  {
      
    Set rawSet = m_groupRoles.keySet();
    Set returnedSet = new HashSet();
    
    Iterator itr = rawSet.iterator();
    while(itr.hasNext())
    {
      LowHashcodeString currentKey = (LowHashcodeString)itr.next();
      returnedSet.add(currentKey.get());
    }

    return returnedSet;
  }

  /**
   * This method is for code that wants to avoid the overhead of converting from LowHashed names to standard
   */
  public Set getDirectlyProvisionedGroups(boolean useRawKeys)
  {
    if(!useRawKeys)
      return getDirectlyProvisionedGroups();

    return new HashSet(m_groupRoles.keySet());
  }
    

  /**
   * This method will return a map with keys being the low hash'd names of users, values being hashsets of role name strings
   * The value for any given key will never be null.
   */
  public Map getUserRoles()
  {
      return new HashMap(m_userRoles);
  }
  
  
  /**
   * This method will return a map with keys being the low hash'd names of groups, values being hashsets of role strings
   * The value for any given key will never be null.
   */
  public Map getGroupRoles()
  {
      return new HashMap(m_groupRoles);
  }
  
  
  /**
  *  Returns the unique complete set of roles assigned to at least one user.
  * Component roles are included in result
  */
 public Set getRolesAssignedToUsers()
 {
   Collection userRoleSets = m_userRoles.values();
   Set allRoleNames = new HashSet();
   Iterator itr = userRoleSets.iterator();
   while(itr.hasNext())
   {
     Set currentSet = (Set)itr.next();
     allRoleNames.addAll(currentSet);
   }
  
   // An empty union skips the call to m_snap and returns the immutable EMPTY_SET.
   if(allRoleNames.size() == 0)
     return Collections.EMPTY_SET;
  
   // Any other return value is whatever m_snap produces for the whole union.
   return m_snap.getComponentRoles(allRoleNames);
 }
 
  
 /**
  *  Returns the unique complete set of roles assigned to at least one group.
  * Component roles are included in result
  */
 public Set getRolesAssignedToGroups()
 {
   Collection groupRoleSets = m_groupRoles.values();
   Set allRoleNames = new HashSet();
   Iterator itr = groupRoleSets.iterator();
   while(itr.hasNext())
   {
     Set currentSet = (Set)itr.next();
     allRoleNames.addAll(currentSet);
   }
  
   if(allRoleNames.size() == 0)
     return Collections.EMPTY_SET;
  
   return m_snap.getComponentRoles(allRoleNames);
 }
  
  
  public String getAppId()
  {
    return m_appId;
  }

  public String getAppName()
  {
    return m_snap.getAppName(m_appId);
  }

  public CSSRoleLWIF getRole(String roleName)
  {
    return m_snap.getRole(roleName);
  }


  /**
   * Identity equality, so two instances for the same application are never equal. This still
   * agrees with hashCode, because an object always hashes the same as itself.
   */
  @Override
  public final boolean equals(Object that)
  {
    return that == this;
  }

  @Override
  public final int hashCode()
  {
    return m_appId.hashCode();
  }

  /**
   * Input is set of role names, result is set of role objects.
   */
  public Set getRoleObjects(Collection roleNames)
  {
    return m_snap.getRoleObjects(roleNames);
  }
}
