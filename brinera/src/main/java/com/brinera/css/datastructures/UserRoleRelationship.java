/*
 * Holds one user-role assignment in which each side (user, application, role) is kept either as a
 * single value or as a collection, depending on which constructor built it, plus an optional role
 * inheritance map. The getters resolve that choice. The representative getters prefer the single
 * value and fall back to the first element of the collection. The collection getters wrap a single
 * value in a new one-element list.
 */
package com.brinera.css.datastructures;

import com.brinera.css.common.CSSRoleLWIF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents lightweight property bag for user-role relationship.
 */
public class UserRoleRelationship {

    /**
     * Each single field pairs with a collection field below, and every constructor fills at most
     * one field of each pair, leaving the other null.
     */
    private String m_user;
    private String m_application;
    private CSSRoleLWIF m_role;
    private Collection m_users;
    private Collection m_applications;
    private Collection m_roles;
    /**
     * Starts as an empty map. Only the constructors taking a Map replace it, so it then holds
     * whatever the caller passed, null included.
     */
    private Map m_roleInheritance = new HashMap();

    public UserRoleRelationship(Collection users, Collection apps, Collection roles) {
        this.m_users = users;
        this.m_applications = apps;
        this.m_roles = roles;
    }

    public UserRoleRelationship(String user, String application, CSSRoleLWIF role, Map roleInheritance) {
        this.m_user = user;
        this.m_application = application;
        this.m_role = role;
        this.m_roleInheritance = roleInheritance;
    }

    public UserRoleRelationship(String user, String application, CSSRoleLWIF role) {
        this.m_user = user;
        this.m_application = application;
        this.m_role = role;
    }

    public UserRoleRelationship(String user, String application, Collection roles) {
        this.m_user = user;
        this.m_application = application;
        this.m_roles = roles;
    }

    public UserRoleRelationship(String user, String application, Collection roles, Map roleInheritance) {
        this.m_user = user;
        this.m_application = application;
        this.m_roles = roles;
        this.m_roleInheritance = roleInheritance;
    }

    public UserRoleRelationship(Collection users, String application, CSSRoleLWIF role) {
        this.m_users = users;
        this.m_application = application;
        this.m_role = role;
    }

    public UserRoleRelationship(Collection users, String application, CSSRoleLWIF role, Map roleInheritance) {
        this.m_users = users;
        this.m_application = application;
        this.m_role = role;
        this.m_roleInheritance = roleInheritance;
    }

    /**
     * Return a representative user for the role assignment.
     * 
     * @return A user ID.
     */
    public String getUserId() {
        // Requires either m_user or a non-empty m_users. For users {"u1","u2"}, the result is
        // whichever element the collection's iterator yields first.
        return m_user != null ? m_user : (String) m_users.iterator().next();
    }

    /**
     * Return a representative role for the role assignment.
     * 
     * @return The role.
     */
    public CSSRoleLWIF getRoleId() {
        // When built with a single role, m_role wins. Otherwise the first element of m_roles is
        // cast to CSSRoleLWIF, so that collection must hold only such roles.
        return m_role != null ? m_role : (CSSRoleLWIF) m_roles.iterator().next();
    }

    /**
     * Return a representative application for the role assignment.
     *
     * @return An application ID.
     */
    public String getApplicationId() {
        // Only the (users, apps, roles) constructor sets m_applications. Every other constructor
        // sets m_application, which is preferred here.
        return m_application != null ? m_application : (String) m_applications.iterator().next();
    }

    public Collection getUserIds() {
        if (m_user != null) {
            // A new list is built on each call, while the collection branch returns the stored
            // collection itself.
            List l = new ArrayList(1);
            l.add(m_user);
            return l;
        } else {
            return m_users;
        }
    }

    public Collection getAppIds() {
        if (m_application != null) {
            List l = new ArrayList(1);
            l.add(m_application);
            return l;
        } else {
            return m_applications;
        }
    }

    public Collection getRoleIds() {
        // Unlike getUserIds and getAppIds, a single m_role is not wrapped, so this returns null
        // for instances built with one role.
        return m_roles;
    }

    public Map getRoleInheritance() {
        return m_roleInheritance;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if (m_user != null) {
            buffer.append("user = ");
            buffer.append(m_user);
            buffer.append("\n");
        }
        if (m_application != null) {
            buffer.append("app = ");
            buffer.append(m_application);
            buffer.append("\n");
        }
        if (m_role != null) {
            buffer.append("role = ");
            buffer.append(m_role.getRoleIdentity());
            buffer.append("\n");
        }
        // Only the first non-null collection is listed, checked in the order users, apps, roles.
        // An instance built from all three collections prints only its users.
        if (m_users != null) {
            for (Iterator i = m_users.iterator(); i.hasNext();) {
                buffer.append("\tuser = ");
                buffer.append(i.next());
                buffer.append("\n");
            }
        } else if (m_applications != null) {
            for (Iterator i = m_applications.iterator(); i.hasNext();) {
                buffer.append("\tapp = ");
                buffer.append(i.next());
                buffer.append("\n");
            }
        } else if (m_roles != null) {
            for (Iterator i = m_roles.iterator(); i.hasNext();) {
                buffer.append("\trole = ");
                // Roles are printed by their role identity rather than by their own toString.
                buffer.append(((CSSRoleLWIF) i.next()).getRoleIdentity());
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }
}
