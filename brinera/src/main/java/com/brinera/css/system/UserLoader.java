package com.brinera.css.system;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.spi.impl.nv.NativeProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Caches user objects and each group's child users for one context and principal. Both maps are
 * keyed by lower-cased id, so every lookup must lower-case its id first.
 */
public class UserLoader
{
    /**
     * Lower-cased group id to a Set of CSSUserIF. Only groups that yielded at least one entry get
     * a key.
     */
    private Map m_groupChildUsersMap = new HashMap();
    private Map m_userObjectMap      = new HashMap();
    private CSSAPIIF m_cssAPI;
    // Maintain list of groups for which its child users have been attempted
    // earlier.
    // Used only by getChildUsersForGroup.
    private Set m_loadAttemptedGroups = new HashSet();
    private Map m_context;
    private GroupHierarchyRetriever m_groupHierSnapshot;
    private GroupLoader m_gLoader;
    private CSSPrincipalIF m_principal;
    private NativeProvider m_nativeProvider;
	
	public UserLoader(Map inContext, CSSPrincipalIF inPrinciapl, CSSAPIIF inCssAPI,
			GroupHierarchyRetriever inGHRSnapShot, GroupLoader inGLoader)
	{
		m_cssAPI = inCssAPI;
		m_context = inContext;
		m_principal = inPrinciapl;
        m_groupHierSnapshot = inGHRSnapShot;
        m_gLoader = inGLoader;

        m_nativeProvider = CSSAPIImpl.getNativeProvider();
	}
	
	/**
	 * Loads the User Objects into the cache
	 * @param inUserIds List of userids to be loaded
	 */
	private Set loadNewUserObjects(Set inUserIds) throws CSSException
	{
		// Refine the given user ids first
		Map refinedUser = m_nativeProvider.refineIdentities(m_context, inUserIds);
		
		// get all user objects asscoiated with the ids
		Set usersSet = m_nativeProvider.getUserObjsForUserIds(m_context, refinedUser);
		Iterator iter = usersSet.iterator();

		while (iter.hasNext())
		{
			CSSUserIF currUser = (CSSUserIF)iter.next();
			// Lower-cased so lookups succeed whatever case the caller used for the same id.
			m_userObjectMap.put(currUser.getIdentity().toLowerCase(), currUser);
		}
		
		return usersSet;
    }
    
    /**
     * Loads the child Users into group cache
     * @param inGroupIds List of groups for which child users
     * have to be loaded into the cache
     */
    private Map loadNewChildUsersObjects(Set inGroupIds) throws CSSException
    {
        Map childUsersMap = new HashMap();
        
        Set allInputGroups = new HashSet();
        Set attemptedGroups = new HashSet();

        // Groups are marked as attempted only after every fetch below has completed. If a fetch
        // throws, they stay unmarked, and getChildUsersForGroup will request them again.
        for(String currGroupId : (Set<String>)inGroupIds) 
        {
            // Need to get all the child groups and add them into the groupIds
            Set currChildGroups = m_gLoader.getChildGroups(currGroupId);
            
            allInputGroups.add(currGroupId); // currGroup Id itself into the set
            allInputGroups.addAll(currChildGroups);
            
            // To avoid the repeated processing of GroupIds, add the
            // LoadAttempted groups into the map
            // NOTE: If any of these childGroups is earlier tried, that fact
            // would have been already added into this Set
            attemptedGroups.add(currGroupId);
            attemptedGroups.addAll(currChildGroups);
        }
        
        // Refine all these group ids
        Map refinedGroups = m_nativeProvider.refineIdentities(m_context, allInputGroups);
        
        // inputGroups contains the native groups; refinedGroups keeps the rest
        Set inputGroups  = (Set)refinedGroups.get(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE);
        // Removing the native entry leaves refinedGroups with only non-native providers, which is
        // what getUsersFromGroups receives below.
        refinedGroups.remove(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE);

        // /////////// Handle the native groups...
        if((null != inputGroups) && (!inputGroups.isEmpty()))
        {
            Map nativeGroupChildUsersMap = new HashMap();
            // key:groupId (String), Value:userIds (Set)
            Set nativeChildUsers = new HashSet();
            
            Iterator iter = inputGroups.iterator();
            while (iter.hasNext())
            {
                String currGroupId = (String)iter.next();
                Set currChildUsersSet =  
                m_groupHierSnapshot.getChildUsers(currGroupId);

                // A group with no child users gets no cache entry. loadChildUsersObjects will
                // therefore request it again on every call.
                if((null != currChildUsersSet) && (!currChildUsersSet.isEmpty()))
                {
                    nativeGroupChildUsersMap.put(currGroupId.toLowerCase(), currChildUsersSet);
                    nativeChildUsers.addAll(currChildUsersSet);
                }
            }
            // Now populate native childUsers into User Cache
            loadNewUserObjects(nativeChildUsers);

            // Now Prepare the map of childUsersMap
            Iterator tempIter = nativeGroupChildUsersMap.keySet().iterator();
            while (tempIter.hasNext())
            {
                String currGroupKey = (String)tempIter.next();
                Set currUserIds = (Set)nativeGroupChildUsersMap.get(currGroupKey);
                Set currUserSet = new HashSet();
                Iterator currUserIter = currUserIds.iterator();
                while(currUserIter.hasNext())
                {
                    String currUserId = (String)currUserIter.next();
                    // An id the provider did not resolve puts null into the set.
                    // getChildUsersForGroup skips null entries.
                    currUserSet.add(m_userObjectMap.get(currUserId.toLowerCase()));
                }
                
                m_groupChildUsersMap.put(currGroupKey.toLowerCase(), currUserSet);
                childUsersMap.put(currGroupKey.toLowerCase(), currUserSet);
            }
        }
        // /////////// AT this pont Native Ids are handled
        
        // /////////// Handle the remaining non-native groups
        Map fetchedUsers = 
        m_nativeProvider.getUsersFromGroups(m_context, refinedGroups);
        
        // Now process fetched Users
        Iterator usIter = fetchedUsers.keySet().iterator();
        
        while (usIter.hasNext())
        {
            String groupId = (String)usIter.next();
            Set currUserSet = (Set)fetchedUsers.get(groupId);
            // Non-native results already hold user objects, so they are cached as returned.
            m_groupChildUsersMap.put(groupId.toLowerCase(), currUserSet);
            childUsersMap.put(groupId.toLowerCase(), currUserSet);
            
            // Also populate the user cache
            Iterator temp = currUserSet.iterator();
            while(temp.hasNext())
            {
                CSSUserIF currUser = (CSSUserIF)temp.next();
                m_userObjectMap.put(currUser.getIdentity().toLowerCase(), currUser);
            }
        }

        m_loadAttemptedGroups.addAll(attemptedGroups);
        return childUsersMap;
    }
    
    /**
     * Loads the User objects for the given User ids
     * @param inUserIds Set of User Ids for which user objects 
     * has to be loaded into cache
     */
    public void loadUserObjects(Set inUserIds) throws CSSException
    {
        // Only ids missing from the cache are fetched. They keep their original case for the
        // provider.
        Set userIds = new HashSet();
        
        for(String currId : (Set<String>)inUserIds)
        {
            if(!m_userObjectMap.containsKey(currId.toLowerCase()))
            {
                userIds.add(currId);
            }
        }
        // Now we have all the User Ids for which we have to fetch
        // objects
        if(!userIds.isEmpty())
        {
            loadNewUserObjects(userIds);
        }
    }
    
    /**
     * For the given group ids, loads the child users into cache
     * @param inGroupIds Set of Group Ids for which child users 
     * have to be loaded into cache
     */
    public void loadChildUsersObjects(Set inGroupIds) throws CSSException
    {
        // Only groups with no cached child users are fetched. Groups that were attempted but found
        // empty are fetched again.
        Set groupIds = new HashSet();
        
        for(String currGroupId :(Set<String>)inGroupIds )
        {
            if(!m_groupChildUsersMap.containsKey(currGroupId.toLowerCase()))
            {
                groupIds.add(currGroupId);
            }
        }
        // Now we have all the Group Ids for which we have to fetch
        // child users
        if(!groupIds.isEmpty())
        {
            loadNewChildUsersObjects(groupIds);
        }
    }
    
    /**
     * Returns the user object for the given user id
     * @param inUserId User Id for which UserObject has to be returned
     */
    public CSSUserIF getUserObject(String inUserId)
    {
        if(null!= inUserId)
        {
            String id = inUserId.toLowerCase();
            CSSUserIF cssUser = (CSSUserIF)m_userObjectMap.get(id);
            try
            {
                if(null == cssUser)
                {
                    cssUser = m_cssAPI.getUserByIdentity(m_context,
                            m_principal,inUserId);
                    // A null result is not stored, so the next call asks again.
                    if(null != cssUser)
                    {
                        m_userObjectMap.put(id, cssUser);
                    }
                }
            }
            catch (CSSException ce)
            {
                CSSLogger.warn("17200", ce);
                return null;
            }
            return cssUser;
        }
        return null;
    }
    
    /**
     * Returns the List of UserObjects for the given User Ids
     * @param inUserIds
     */
    public Set getUserObjects(Set inUserIds) throws CSSException
    {
        Set refinedUserIds = new HashSet();
        Set rtnUserSet = new HashSet();
        
        for(String currId :(Set<String>)inUserIds)
        {
            String lowerId = currId.toLowerCase();
            if(!m_userObjectMap.containsKey(lowerId))
            {
                refinedUserIds.add(currId);
            }
            else
            {
                rtnUserSet.add(m_userObjectMap.get(lowerId)); 
            }
        }
        
        // Now load all the refinedUserIds
        if(!refinedUserIds.isEmpty())
        {
            Set fetchedUsers = loadNewUserObjects(refinedUserIds);
            rtnUserSet.addAll(fetchedUsers);
        }
        
        return rtnUserSet;
    }   
    
    /**
     * Returns the identities of the child users of the given group
     * and of its child groups
     * @param inGroupId
     * @throws CSSException
     */
    public String[] getChildUsersForGroup(String inGroupId) 
    throws CSSException
    {
        Set childUsers = new HashSet();
        Set refinedGroupIds = new HashSet();
        
        // obtain users directly associated with the group
        Set tempUserSet = 
        		(Set)m_groupChildUsersMap.get(inGroupId.toLowerCase());
        if(null != tempUserSet)
        {
            // Users for this group are alread loaded
            childUsers.addAll(tempUserSet);
        }
        /* Groups whose child users were already attempted are not loaded
           again. A child group shared by several parent groups therefore
           only needs to be loaded once.
        */
        else if(!m_loadAttemptedGroups.contains(inGroupId))
        {
            refinedGroupIds.add(inGroupId);
        }
        
        /* Need to check with child groups too..
         * They may be already loaded.
         */
        Set currChildGroups = m_gLoader.getChildGroups(inGroupId);
        
        if(null != currChildGroups)
        {
            for(String currGroupId :(Set<String>)currChildGroups)
            {
                tempUserSet = (Set)m_groupChildUsersMap.get(currGroupId.toLowerCase());
                if(null != tempUserSet)
                {
                    // Users for this group are already loaded
                    childUsers.addAll(tempUserSet);
                }
                else if(!m_loadAttemptedGroups.contains(currGroupId))
                {
                    refinedGroupIds.add(currGroupId);
                }
            }
        }
        
        if((null != refinedGroupIds) && (!refinedGroupIds.isEmpty()))
        {
            //load all the groupFamily across repositories
            Map loadedGroupFamily = loadNewChildUsersObjects(refinedGroupIds);
            
            Iterator tempIter = loadedGroupFamily.keySet().iterator();
            while(tempIter.hasNext())
            {
                String currGroup = (String)tempIter.next();
                Set currSet = (Set)loadedGroupFamily.get(currGroup);
                childUsers.addAll(currSet);
            }
        }
        
      /* Now childUsers contain all userObjects directly associted 
           to the given group and its children
            
         Now convert this into an array!      
      */
        if((null != childUsers) && (!childUsers.isEmpty()))
        {
            ArrayList retList = new ArrayList();
            Iterator tempIter = childUsers.iterator();
            while(tempIter.hasNext())
            {
                CSSUserIF currUser = (CSSUserIF)tempIter.next();
                // Skips the null placeholders left for unresolved user ids.
                if(null!= currUser)
                {
                    retList.add(currUser.getIdentity());   
                }
            }
            
            return (String[])retList.toArray(new String[0]);
        }
      
        // An empty array, never null, when no users were found.
        return new String[0];

    }

}
