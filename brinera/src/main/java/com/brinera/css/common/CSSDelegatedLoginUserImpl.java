/*
 * Login user whose group lists are narrowed to the groups delegated to it unless it is a hub
 * administrator. Both getGroupsList methods gather groups from the inherited per-application
 * provisioning map, add members found through the cache manager from the user's parent groups,
 * drop the user's own identity, then filter through refineGroups.
 */
package com.brinera.css.common;

import com.brinera.css.CSSException;
import com.brinera.css.facade.impl.CSSAPIImpl;
import com.brinera.css.log.CSSLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CSSDelegatedLoginUserImpl extends CSSLoginUserImpl
{
    private static final String CLASS_NAME = CSSDelegatedLoginUserImpl.class.getName();

    /**
     * Null means no filtering, even when the user is not a hub administrator.
     */
    private Set<String> delegatedGroups = null;
    private boolean isHubAdmin = false;

    public CSSDelegatedLoginUserImpl(CSSUserIF userObj, Map<String, Map<String, Set<String>>> appProvMap, Set<String> delegatedGroups, boolean isHubAdmin)
    {
        super(userObj, appProvMap);
        this.delegatedGroups = delegatedGroups; this.isHubAdmin = isHubAdmin;
    }

    public String[] getGroupsList(String applicationId)
    {    	
    	Map context = new HashMap();
    	String methodName = CSSLog.getMethodName("getGroupsList");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, applicationId);
        
    	// The application id is first translated through CSSAPIImpl.appIdMap; an unmapped id or an
    	// application without provisioning gives an empty array.
    	Map<String, Set<String>> groupProvMap = appProvMap.get(CSSAPIImpl.appIdMap.get(applicationId));

    	if(groupProvMap == null){
    		return CSSCommonConstants.EMPTY_STRING_ARRAY;
    	}

    	Set<String> groups = new HashSet<String>(groupProvMap.keySet());
    	try
		{
			// If the cache manager throws, the error is logged and only the directly provisioned
			// groups remain.
			groups.addAll(getCacheManager().getGroupMembers(CSSCommonConstants.EMPTY_CONTEXT_MAP, userObj.getPrincipal(), groups, getCacheManager().getParentGroups(CSSCommonConstants.EMPTY_CONTEXT_MAP, userObj.getPrincipal(), userObj)));
		}
		catch(CSSException e)
		{
			CSSLog.log(CSSCommonConstants.EMPTY_CONTEXT_MAP, "CSSLoginUserImpl", "getGroupsList", "EPMCSS-10069", e, new Object[] { userObj, e.getMessage() });
		}
    	
    	// The user's own identity is removed so it is never reported as a group.
    	groups.remove(userObj.getIdentity());

    	refineGroups(groups);
    	
     	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
        return groups.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
    }

    public String[] getGroupsList()
    {
    	Map context = new HashMap();
    	String methodName = CSSLog.getMethodName("getGroupsList");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        
		// Groups from every application are merged into one set, so a group provisioned in two
		// applications appears once.
		Collection<Map<String, Set<String>>> grpProvCollection = appProvMap.values();

    	if(grpProvCollection == null)
    		return CSSCommonConstants.EMPTY_STRING_ARRAY;

    	Set<String> groups = new HashSet<String>();
    	Iterator<Map<String, Set<String>>> itr = grpProvCollection.iterator();
    	while (itr.hasNext())
    	{
    		Map<String, Set<String>> groupProvMap = itr.next();
    		groups.addAll(groupProvMap.keySet());
    	}

    	try
		{
			groups.addAll(getCacheManager().getGroupMembers(CSSCommonConstants.EMPTY_CONTEXT_MAP, userObj.getPrincipal(), groups, getCacheManager().getParentGroups(CSSCommonConstants.EMPTY_CONTEXT_MAP, userObj.getPrincipal(), userObj)));
		}
		catch(CSSException e)
		{
			CSSLog.log(CSSCommonConstants.EMPTY_CONTEXT_MAP, "CSSLoginUserImpl", "getGroupsList", "EPMCSS-10069", e, new Object[] { userObj, e.getMessage() });
		}
    	
    	groups.remove(userObj.getIdentity());

    	refineGroups(groups);

     	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
        return groups.toArray(CSSCommonConstants.EMPTY_STRING_ARRAY);
    }
	
	// Non-hub-admins only see groups delegated to them
	private void refineGroups(Set<String> groups)
	{
		if (!isHubAdmin && delegatedGroups != null)
		{
			// Collected {g1, g2, g3} with delegated {g2, g4} leaves {g2}.
			groups.retainAll(delegatedGroups);
		}
	}
}
