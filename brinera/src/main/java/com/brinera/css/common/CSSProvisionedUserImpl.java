package com.brinera.css.common;

import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CSSHashMap;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of a provisioned user: a user and its relationship to groups and roles. 
 */
public class CSSProvisionedUserImpl implements CSSProvisionedUserIF {

    /**
     * Used as the class name in the entry and exit log calls.
     */
    private static final String CLASS_NAME = CSSProvisionedUserImpl.class.getName();

    /**
     * getGroupObjects reads the principal from this user, so it must be non-null before that
     * method is called.
     */
    CSSUserIF user = null;

    ///// Parent groups for the provisioned user /////
    Set<String> parentGroupSet = new HashSet<String>();

    ///// Map of app ids and their respective roles of the user /////
    CSSHashMap rolesMap = new CSSHashMap();

    ///// Provisioned applications list of the user/////
    Set<String> appIdList = new HashSet<String>();

    /**
     * Constructs a provisioned user.
     * 
     * @param user the user object
     */
    public CSSProvisionedUserImpl(CSSUserIF user){
        this.user = user;
    }

    /**
     * Returns the user object associated with this provisioned user.
     * 
     * @return the user object
     */
    public CSSUserIF getUser(){
        return(user);
    }

    public String[] getApplications(){
        // Iteration order of the HashSet is unspecified, so callers must not rely on the order of
        // application ids.
        return (String[]) appIdList.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
    }

    /**
     * Returns user's parent groups, includes the parent group objects.
     * 
     * @return user's group objects
     */
    public CSSGroupIF[] getGroupObjects(){
        final String methodName = CSSLog.getMethodName("getGroupObjects");
        Map context = new HashMap();
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        try{
            // The cache manager turns the stored group identities into group objects, using this
            // user's principal for the lookup.
            Set<CSSGroupIF> groupObjSet = getCacheManager().getGroupObjects(CSSCommonConstants.EMPTY_CONTEXT_MAP, user.getPrincipal(), parentGroupSet);
            CSSGroupIF[] groups = groupObjSet.toArray(CSSCommonConstants.EMPTY_GROUP_ARRAY);
            return(groups);
        } catch(CSSException ce) {
            // A cache failure is logged and turned into an empty array, so callers cannot tell a
            // failed lookup from a user with no groups.
            CSSLog.log(CSSCommonConstants.EMPTY_CONTEXT_MAP, "CSSProvisionedUserImpl", "getGroupObjects", "EPMCSS-10072", ce, new Object[]{parentGroupSet, ce.getMessage()});
            return(CSSCommonConstants.EMPTY_GROUP_ARRAY);
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Returns user's parent groups.
     * 
     * @return user's parent groups
     */
    public String[] getGroups(){
        final String methodName = CSSLog.getMethodName("getGroups");
        Map context = new HashMap();
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

        Set<String> tempSet = new HashSet<String>();
        final Iterator<String> itr = parentGroupSet.iterator();

        String grpIdentity = null;
        while(itr.hasNext()){
            grpIdentity = itr.next();
            // HashSet allows one null element, and addparentGroups copies whatever the given set
            // holds, so a null entry can be present and is dropped here.
            if(grpIdentity==null)continue;
            tempSet.add(grpIdentity);
        }

        // The logged array and the returned array are separate copies.
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, (String[]) tempSet.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY));
        return (String[]) tempSet.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
    }

    public String[] getRoles(String applicationId){
        // Values in rolesMap are only put there by addRoles, which stores sets of role identities.
        Set<String> roleSet = (Set<String>) rolesMap.get(applicationId);
        if (roleSet != null && ! roleSet.isEmpty()) {
            return (String[]) roleSet.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
        }
        // An unknown application id, or one with no roles, gives the shared empty array, never
        // null.
        return CSSCommonConstants.EMPTY_STRING_ARRAY;
    }

    /**
     * Adds applications and their roles to user.
     * 
     * @param applicationId application id
     * @param roles role identities
     */
    public void addRoles(String applicationId, Set<String> roles){
        final String methodName = CSSLog.getMethodName("addRoles");
        Map context = new HashMap();
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, applicationId, roles);
        try{
            // Null or empty roles change nothing, and the application is not added to appIdList
            // either.
            if(roles == null || roles.isEmpty()) return;

            Set<String> roleSet = (Set<String>) rolesMap.get(applicationId);
            if (roleSet == null) {
                // The first non-empty role set for an application is stored, and later calls for
                // the same application merge into that stored set.
                rolesMap.put(applicationId, roles);
            } else {
                roleSet.addAll(roles);
            }
            // An application is listed only after at least one role is added for it; repeated ids
            // collapse in the set.
            appIdList.add(applicationId);
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Adds user parent groups.
     * 
     * @param parentGroups parent groups
     */
    public void addparentGroups(Set<String> parentGroups){
        // A null argument is ignored, and duplicate group identities collapse.
        if(parentGroups != null){
            parentGroupSet.addAll(parentGroups);
        }
    }

    /**
     * Get instance of CacheManager.
     */
    protected CacheManager getCacheManager() throws CSSException{
        // Looked up on every call rather than held in a field.
        return(CSSSystem.getManager().getCacheManager(CSSCommonConstants.EMPTY_CONTEXT_MAP));
    }

}
