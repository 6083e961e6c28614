/*
 * Holds a group, application and role link in which each part is kept either as a single value or
 * as a collection, depending on which constructor built it. The singular getters return the single
 * value when it is set, and otherwise the first element of the collection. The plural group and
 * application getters wrap a single value in a one-element list. A role inheritance map is empty
 * unless the constructor that takes a map supplies one.
 */
package com.brinera.css.datastructures;

import com.brinera.css.common.CSSRoleLWIF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupRoleRelationship {
    
    /**
     * Starts as an empty map, so getRoleInheritance returns a non-null map unless a null map is
     * passed in.
     */
    private Map m_roleInheritance = new HashMap();
    
    private Collection m_groups;
    private Collection m_applications;
    private Collection m_roles;
    
    private String m_group;
    private String m_application;
    private CSSRoleLWIF m_role;
    
    public GroupRoleRelationship(Collection groups, Collection applications, Collection roles){
        m_groups = groups;
        m_applications = applications;
        m_roles = roles;
    }
    
    public GroupRoleRelationship(String group, String application, CSSRoleLWIF role){
        m_group = group;
        m_application = application;
        m_role = role;
    }
    
    public GroupRoleRelationship(String group, String application, Collection roles){
        m_group = group;
        m_application = application;
        m_roles = roles;
    }
    
    public GroupRoleRelationship(Collection groups, String application, CSSRoleLWIF role){
        m_groups = groups;
        m_application = application;
        m_role = role;
    }
    
    
    public GroupRoleRelationship(Collection groups, String application, CSSRoleLWIF role, Map roleInheritance)
    {
        m_groups = groups;
        m_application = application;
        m_role = role;
        m_roleInheritance = roleInheritance;
    }
    
    /**
     * Falls back to the first group in m_groups; with neither field set this throws a
     * NullPointerException, and with an empty collection it throws a NoSuchElementException.
     */
    public String getGroupId()
    {
        if (m_group != null)
        {
            return m_group;
        }
        return (String) m_groups.iterator().next();
    }
    
    public CSSRoleLWIF getRoleId(){
        if (m_role != null){
            return m_role;
        }
        // Takes the first role in the collection's iteration order, so for an unordered collection
        // the role picked is not fixed.
        return (CSSRoleLWIF) m_roles.iterator().next();
    }
    
    public String getApplicationId(){
        if (m_application != null){
            return m_application;
        }
        return (String) m_applications.iterator().next();
    }
    
    public Collection getGroupIds(){
        if (m_group != null){
            // Wraps the single group in a new one-element list, so a single group still comes back
            // as a collection; a collection passed in is returned as is, not copied.
            List l = new ArrayList(1);
            l.add(m_group);
            
            return l;
            
        }
        return m_groups;
    }
    
    public Collection getAppIds(){
        if (m_application != null){
            List l = new ArrayList(1);
            l.add(m_application);
            
            return l;
            
        }
        return m_applications;
    }
    
    /**
     * Unlike getGroupIds and getAppIds, a single role is not wrapped, so this returns null for the
     * constructors that take one role.
     */
    public Collection getRoleIds(){
        return m_roles;
    }

    public Map getRoleInheritance()
    {
       return m_roleInheritance;
    }
    
    /**
     * Prints the single values first, then at most one collection, chosen in the order groups,
     * applications, roles. For example, an object built from groups, an application and a role
     * prints the app and role lines, then one tab-indented line per group.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        Iterator iterator;
        if (m_group != null){
            sb.append("group = ");
            sb.append(m_group);
            sb.append("\n");
        }
        if (m_application != null){
            sb.append("app = ");
            sb.append(m_application);
            sb.append("\n");
        }
        if (m_role != null){
            sb.append("role = ");
            sb.append(m_role.getRoleIdentity());
            sb.append("\n");
        }
        if (m_groups != null){
            iterator = m_groups.iterator();
            while (iterator.hasNext()){
                sb.append("\tgroup = ");
                sb.append(iterator.next());
                sb.append("\n");
            }
            
        } else {
            if (m_applications != null){
                iterator = m_applications.iterator();
                while (iterator.hasNext()){
                    sb.append("\tapp = ");
                    sb.append(iterator.next());
                    sb.append("\n");
                }
            } else if (m_roles != null){
                iterator = m_roles.iterator();
                while (iterator.hasNext()){
                    sb.append("\trole = ");
                    sb.append(((CSSRoleLWIF)iterator.next()).getRoleIdentity());
                    sb.append("\n");
                }
            }
        }
        
        
        return sb.toString();
    }
    
}
