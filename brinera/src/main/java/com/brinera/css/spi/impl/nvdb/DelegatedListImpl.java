/*
 * Holds one delegated list: an id, a name, a description and three string sets naming who manages
 * it, its user members and its group members. Members are added one at a time, which skips null
 * and empty strings, or a whole set is swapped in. The getDelete and getInsert methods compare a
 * stored set with a wanted set nml and return what must be removed and what must be added to reach
 * it, without changing either set.
 */
package com.brinera.css.spi.impl.nvdb;

import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.identity.CSSVMIDFactory;

import java.util.HashSet;
import java.util.Set;

public class DelegatedListImpl
    implements CSSDelegatedListIF
{

    private String id;
    private String name;
    private String description;
    private HashSet<String> managedBy;
    private HashSet<String> userMembers;
    private HashSet<String> groupMembers;
    public static final int MEMBER_TYPE_MANAGEDBY = 1;
    public static final int MEMBER_TYPE_DEFAULT = 0;

    /**
     * A null id is replaced by getValidId with one from CSSVMIDFactory; name and description are
     * stored as given, null included.
     */
    public DelegatedListImpl(String id, String name, String description)
    {
        managedBy = new HashSet<String>(1);
        userMembers = new HashSet<String>(1);
        groupMembers = new HashSet<String>(1);
        this.id = getValidId(id);
        this.name = name;
        this.description = description;
    }

    /**
     * Name and description stay null until their setters run.
     */
    public DelegatedListImpl(String id)
    {
        managedBy = new HashSet<String>(1);
        userMembers = new HashSet<String>(1);
        groupMembers = new HashSet<String>(1);
        this.id = getValidId(id);
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    /**
     * Returns the stored set itself rather than a copy, so changes made through it alter this
     * list; the other two getters behave the same way.
     */
    public Set<String> getManagedBy()
    {
        return managedBy;
    }

    public Set<String> getUserMembers()
    {
        return userMembers;
    }

    public Set<String> getGroupMembers()
    {
        return groupMembers;
    }

    /**
     * Null and empty ids are dropped silently, and a repeated id leaves the set unchanged because
     * it is a HashSet.
     */
    public void addManagedBy(String managedBy)
    {
        if(managedBy != null && managedBy.length() > 0)
        {
            this.managedBy.add(managedBy);
        }
    }

    public void addUserMember(String userMember)
    {
        if(userMember != null && userMember.length() > 0)
        {
            userMembers.add(userMember);
        }
    }

    public void addGroupMembers(String groupMember)
    {
        if(groupMember != null && groupMember.length() > 0)
        {
            groupMembers.add(groupMember);
        }
    }

    /**
     * A null argument keeps the current set; otherwise the caller's own set object becomes the
     * stored one, so later changes to it show here.
     */
    public void setManagedBy(HashSet<String> managedBy)
    {
        if(managedBy != null)
        {
            this.managedBy = managedBy;
        }
    }

    public void setUserMembers(HashSet<String> userMembers)
    {
        if(userMembers != null)
        {
            this.userMembers = userMembers;
        }
    }

    public void setGroupMembers(HashSet<String> groupMembers)
    {
        if(groupMembers != null)
        {
            this.groupMembers = groupMembers;
        }
    }

    public String getId()
    {
        return id;
    }

    private String getValidId(String id)
    {
        if(id == null)
        {
            return CSSVMIDFactory.getIdString();
        } else
        {
            return id;
        }
    }

    /**
     * Returns null when nml is null. Otherwise it works on a shallow clone, so the stored set
     * stays intact: with managedBy {a, b} and nml {b, c} the result is {a}, the ids to remove.
     */
    public Set<String> getDeleteManagedBy(Set<String> nml)
    {
        if(nml == null)
        {
            return nml;
        }
        Set<String> temp = (Set<String>) managedBy.clone();
        temp.removeAll(nml);
        return temp;
    }

    public Set<String> getDeleteUserMembers(Set<String> nml)
    {
        if(nml == null)
        {
            return nml;
        }
        Set<String> temp = (Set<String>) userMembers.clone();
        temp.removeAll(nml);
        return temp;
    }

    public Set<String> getDeleteGroupMembers(Set<String> nml)
    {
        if(nml == null)
        {
            return nml;
        }
        Set<String> temp = (Set<String>) groupMembers.clone();
        temp.removeAll(nml);
        return temp;
    }

    /**
     * Requires nml to be a HashSet, since it is cast before cloning; the clone leaves nml itself
     * unchanged. With managedBy {a, b} and nml {b, c} the result is {c}, the ids to add.
     */
    public Set<String> getInsertManagedBy(Set<String> nml)
    {
        if(nml == null)
        {
            return nml;
        }
        Set<String> temp = (Set<String>) ((HashSet<String>) nml).clone();
        temp.removeAll(managedBy);
        return temp;
    }

    public Set<String> getInsertUserMembers(Set<String> nml)
    {
        if(nml == null)
        {
            return nml;
        }
        Set<String> temp = (Set<String>) ((HashSet<String>) nml).clone();
        temp.removeAll(userMembers);
        return temp;
    }

    public Set<String> getInsertGroupMembers(Set<String> nml)
    {
        if(nml == null)
        {
            return nml;
        }
        Set<String> temp = (Set<String>) ((HashSet<String>) nml).clone();
        temp.removeAll(groupMembers);
        return temp;
    }
}
