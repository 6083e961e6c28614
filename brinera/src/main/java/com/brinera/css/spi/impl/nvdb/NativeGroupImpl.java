/*
 * Represents a native group whose membership edits are queued, not applied: three
 * CSSGroupMembership lists hold what to append, what to delete and what to overwrite with, and the
 * getters expose them. The set methods pick the append or overwrite list by their flag, and the
 * remove methods fill the delete list. Group ids bound for the member or parent part are first
 * screened by validateGroups against the cache manager, which throws on cycles and self-reference.
 * clearMembership drops every queued edit.
 */
package com.brinera.css.spi.impl.nvdb;

import com.brinera.css.CSSCircularDependencyException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.common.CSSGroupMembership;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.GroupImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NativeGroupImpl extends GroupImpl
    implements CSSNativeGroupIF
{

    private CSSGroupMembership appendMembershipList;
    private CSSGroupMembership deleteMembershipList;
    private CSSGroupMembership overwriteMembershipList;
    private CSSPrincipalIF principal;
    private static final String CLASS_NAME = NativeGroupImpl.class.getName();

    /**
     * Sets the inherited identity and starts with three empty lists; principal is later passed to
     * the cache manager when group ids are validated.
     */
    public NativeGroupImpl(String id, CSSPrincipalIF principal)
    {
        appendMembershipList = null;
        deleteMembershipList = null;
        overwriteMembershipList = null;
        this.principal = null;
        identity = id;
        this.principal = principal;
        appendMembershipList = new CSSGroupMembership();
        deleteMembershipList = new CSSGroupMembership();
        overwriteMembershipList = new CSSGroupMembership();
    }

    /**
     * The context argument is not kept, and principal stays null.
     */
    public NativeGroupImpl(Map context, String id)
    {
        appendMembershipList = null;
        deleteMembershipList = null;
        overwriteMembershipList = null;
        principal = null;
        identity = id;
        appendMembershipList = new CSSGroupMembership();
        deleteMembershipList = new CSSGroupMembership();
        overwriteMembershipList = new CSSGroupMembership();
    }

    public NativeGroupImpl(Map context, CSSPrincipalIF principal, String id)
    {
        appendMembershipList = null;
        deleteMembershipList = null;
        overwriteMembershipList = null;
        this.principal = null;
        identity = id;
        this.principal = principal;
        appendMembershipList = new CSSGroupMembership();
        deleteMembershipList = new CSSGroupMembership();
        overwriteMembershipList = new CSSGroupMembership();
    }

    /**
     * Replaces the lists with new empty ones instead of clearing them, so list objects handed out
     * earlier by the getters keep their old contents.
     */
    public void clearMembership()
    {
        appendMembershipList = new CSSGroupMembership();
        deleteMembershipList = new CSSGroupMembership();
        overwriteMembershipList = new CSSGroupMembership();
    }

    /**
     * User ids go straight into the chosen list without any check; a null array returns early, and
     * the finally block still logs the exit. Logging uses a fresh local context map.
     */
    public void setUserList(String userIds[], boolean append)
    {
        String methodName = CSSLog.getMethodName("setUserList");
        Map context = new HashMap();
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userIds, Boolean.valueOf(append));
        try
        {
            if(userIds == null)
            {
                return;
            }
            
            if(append)
            {
                appendMembershipList.addUserMembers(userIds);
            } else
            {
                overwriteMembershipList.addUserMembers(userIds);
            }
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }

    public void setGroupList(String groupIds[], boolean append)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("setGroupList");
        Map context = new HashMap();
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, groupIds, Boolean.valueOf(append));
        // The operation code is set on the local context and removed in finally, so it applies
        // only to this call's logging.
        CSSLog.setOperationCode(context, "GROUP_SET_GROUP_LIST");
        try
        {
            if(groupIds == null)
            {
                return;
            }
            
            // Validation runs over the whole array before anything is added, so a thrown cycle or
            // self-reference error leaves both lists exactly as they were.
            Set<String> filteredGroups = validateGroups(groupIds, false);
            if(append)
            {
                appendMembershipList.addGroupMembers(filteredGroups);
            } else
            {
                overwriteMembershipList.addGroupMembers(filteredGroups);
            }
        }
        finally
        {
            CSSLog.removeOperationCode(context, "GROUP_SET_GROUP_LIST");
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Checks a batch of group ids against this group and returns the accepted ones. Null entries
     * are skipped, and duplicates collapse in the returned HashSet. The self-check and the special
     * id compare case-insensitively. A new member must not be above this group, and a new parent
     * (parents true) must not be below it.
     */
    private Set<String> validateGroups(String groupIds[], boolean parents)
        throws CSSException, CSSCircularDependencyException, CSSOperationNotSupportedException
    {
        String methodName = CSSLog.getMethodName("validateGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, groupIds);
        
        // Parent (or, for new parents, member) groups are read once from the cache, not per entry.
        CacheManager cacheManager = CSSSystem.getManager().getCacheManager(context);
        Set<String> parentGroups = parents ? cacheManager.getGroupMembers(context, principal, identity)
            : cacheManager.getParentGroups(context, principal, identity);
        
        Set<String> filteredGroups = new HashSet<String>();
        
        // Checks run in a fixed order for each entry: the special id is logged and dropped, a hit
        // in the cached set throws, then a case-insensitive match with this group's own identity
        // throws. Example: identity X, an empty cached set and input {A, null, a} give {A, a},
        // because the null is skipped and the HashSet compares case-sensitively.
        for(int i = 0; i < groupIds.length; i++)
        {
            if(groupIds[i] != null)
            {
                if(groupIds[i].equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
                {
                    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10060");
                } else
                if(parentGroups.contains(groupIds[i]))
                {
                    String groupName = cacheManager.getGroupNameForIdentity(context, principal, groupIds[i]);
                    throw new CSSCircularDependencyException(context, CLASS_NAME, methodName, "3151", groupName);
                } else
                if(identity.equalsIgnoreCase(groupIds[i]))
                {
                    throw new CSSOperationNotSupportedException(context, CLASS_NAME, methodName, "3152", getName());
                } else
                {
                    filteredGroups.add(groupIds[i]);
                }
            }
        }

        // The exit is logged only on the normal path; a thrown exception skips it.
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, filteredGroups);
        return filteredGroups;
    }

    /**
     * Uses the same validation (checked against the groups below this one) and all-or-nothing
     * rule as setGroupList, but fills the parent-group part of the list.
     */
    public void setParentGroups(String groupIds[], boolean append)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("setParentGroups");
        CSSLog.setOperationCode(context, "GROUP_SET_PARENT_GROUPS");
        // Unlike setGroupList, the entry time is not kept and no exit is logged.
        CSSLog.entering(context, CLASS_NAME, methodName, groupIds, Boolean.valueOf(append));
        try
        {
            if(groupIds == null)
            {
                return;
            }
            
            Set<String> filteredGroups = validateGroups(groupIds, true);
            if(append)
            {
                appendMembershipList.addParentGroups(filteredGroups);
            } else
            {
                overwriteMembershipList.addParentGroups(filteredGroups);
            }
        }
        finally
        {
            CSSLog.removeOperationCode(context, "GROUP_SET_PARENT_GROUPS");
        }
    }

    /**
     * Ids go into the delete list unscreened here, with no self or cycle check.
     */
    public void removeGroupList(CSSPrincipalIF principal, String groupIds[])
    {
        String methodName = CSSLog.getMethodName("removeGroupList");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIds);
        deleteMembershipList.addGroupMembers(groupIds);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, deleteMembershipList);
    }

    /**
     * Requires non-null principal and userIds. The principal's own identity, compared
     * case-insensitively, is never queued for removal; it is logged instead, with its display name
     * when the cache lookup succeeds and the raw id when it throws.
     */
    public void removeUserList(CSSPrincipalIF principal, String userIds[])
    {
        String methodName = CSSLog.getMethodName("removeUserList");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, userIds);
        
        String principalID = principal.getIdentity();
        Set<String> delMembrs = new HashSet<String>();
        for(int i = 0; i < userIds.length; i++)
        {
            if(userIds[i] != null)
            {
                if(principalID.equalsIgnoreCase(userIds[i]))
                {
                    String userName = userIds[i];
                    try
                    {
                        userName = CSSSystem.getManager().getCacheManager(context).getUserNameForIdentity(context, principal, userIds[i]);
                    }
                    catch(CSSException e) { }
                    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10061", userName);
                } else
                {
                    delMembrs.add(userIds[i]);
                }
            }
        }

        deleteMembershipList.addUserMembers(delMembrs);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, deleteMembershipList);
    }

    /**
     * Like removeGroupList, parent ids are queued without any screening.
     */
    public void removeFromParentGroups(CSSPrincipalIF principal, String groupIds[])
    {
        String methodName = CSSLog.getMethodName("removeFromParentGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupIds);
        deleteMembershipList.addParentGroups(groupIds);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, deleteMembershipList);
    }

    /**
     * Returns the live list object, not a copy; clearMembership later swaps in a new one rather
     * than emptying this one.
     */
    public CSSGroupMembership getAppendMembershipList()
    {
        return appendMembershipList;
    }

    public CSSGroupMembership getDeleteMembershipList()
    {
        return deleteMembershipList;
    }

    public CSSGroupMembership getOverwriteMembershipList()
    {
        return overwriteMembershipList;
    }

    public String[] getSetUserList()
    {
        return new String[0];
    }

    public String[] getSetGroupList()
    {
        return new String[0];
    }

    public String[] getSetParentGroups()
    {
        return new String[0];
    }
}
