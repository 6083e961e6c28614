package com.brinera.css.cache;

import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.NativeProvider;
import com.brinera.hit.registry.validation.HSSComponentsStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds a fresh Cache off the caller's thread. It runs one ProviderCacheThread per provider and
 * joins them all. It then replaces the external references held in the native cache with the real
 * nodes from the other providers' caches, and only then hands the cache to the CacheManager.
 */
public class CacheThread extends Thread
{
    private CacheManager    cacheManager;
    private List            providerList;

    private Map             context;

    private CSSPrincipalIF  principal;

    private CSSManager        cssManager           = null;
    
    private static String    CLASS_NAME             = CacheThread.class.getName();
    
    private Cache            cache; 

    public CacheThread(Map context, CSSPrincipalIF principal,
            CSSManager manager, CacheManager cacheManager,
            List theProviderList)
    {
        this.context = context;
        this.principal = principal;
        this.cssManager = manager;
        this.cacheManager = cacheManager;
        this.providerList = theProviderList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
    	// Logging uses this fresh empty map. The provider ping and the build receive the field
    	// context instead.
    	final String methodName = CSSLog.getMethodName( "run" );
    	final Map    context    = new HashMap();
    	final long   entryTime  = CSSLog.entering( context, CLASS_NAME,
                                                   methodName );
    	
    	boolean pingProvidersFailed = false;
    	
    	if(this.context.containsKey("abortProviderNotReachable"))
    	{
    		try
    		{
    			// The ping runs without this key in the shared context. The removal is permanent
    			// for anyone else holding the same map.
    			if(this.context.containsKey("com.brinera.css.ignoreCommunicationException"))
    				this.context.remove("com.brinera.css.ignoreCommunicationException");
    			
    			// The ping happens only when abortProviderNotReachable is present. Any exception
    			// skips the rebuild, and the existing cache stays in use.
    			cssManager.pingConfiguredProviders(this.context);
    		}
			catch(Exception e)
			{
				pingProvidersFailed = true;
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10029",
                           e, e.getMessage());				
			}
    	}
    	if(!pingProvidersFailed)
    		buildCache();
    	else
    	{
    		// On this path buildCache never runs, and buildCache is what clears the refreshing
    		// flag otherwise, so it is cleared here.
    		cacheManager.setCacheRefreshing(false);
    		HSSComponentsStatus.setCssState(1);
    	}
    	
    	CSSLog.exiting( context, CLASS_NAME, methodName, entryTime );
    }

    /**
     * This method builds the cache in multiple threads, one for each provider.
     */
    public void buildCache()
    {
        /**
         * ThreadStructure: the build cache thread 1)split into multiple threads
         * for creating caches from providers. 2) join the providers threads. 3)
         * unify the local cache.
         * 
         */
        String methodName = CSSLog.getMethodName( "buildCache" );
        CSSLog.entering( context, CLASS_NAME, methodName );

        try
        {
            // Each run builds a new Cache. The one held by CacheManager is replaced only after a
            // successful unify.
            this.cache = new Cache(context,cssManager);
            // The delta transaction id is read before any provider is loaded.
            long deltaTransactionId =
                cssManager.getIdentityStore(context).
                           getCurrentDeltaTransactionId(context);
            cache.setDeltaUpdateTransactionId(deltaTransactionId);
            
            List threadList = new ArrayList();
            
            CSSProviderIF provider = null;

            for( int i = 0; i < providerList.size(); i++ )
            {
                // Each provider thread gets its own copy of the context. Overriding the operation
                // code to CACHE therefore leaves the shared map and the other threads untouched.
                Map contextAuth = new HashMap(context);
                //override the operation code. 
                CSSLog.overrideOperationCode(contextAuth,"CACHE");
                provider = (CSSProviderIF) providerList.get( i );

                // Null entries in the provider list are skipped and get no thread.
                if( provider != null )//spawn a sub-thread.
                {
                    ProviderCacheThread providerThread =
                        new ProviderCacheThread( contextAuth, principal,
                                                 cache, provider );

                    providerThread.setName( provider.getName() );
                    CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-20005",
                                provider.getName() );

                    providerThread.start();
                    threadList.add(providerThread);
                
                }
            }
            
            // Every thread is started before any join, so providers load in parallel and the join
            // order does not matter.
            for(int i = 0;i<threadList.size();i++)
            {
            	//wait on all the provider sub threads.
            	((ProviderCacheThread)threadList.get(i)).join();
            }
            
        }
        catch( Exception bexp )
        {
            // A failure here is only logged and still falls through to the isCacheGood check
            // below.
            CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-10029", bexp,
                        bexp.getMessage() );
        }

        //check the validity of the cache.
        //if the cacheGood flag is bad;
        if( !cache.isCacheGood() )
        {
            //the provider is dead....so, we shall take the older copy
            //of cache .....
            CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-10085" );

            // On this path unifyCache is never reached, and its finally block is what clears the
            // refreshing flag otherwise, so it is cleared here.
            cacheManager.setCacheRefreshing( false );
            HSSComponentsStatus.setCssState( 1 );
            //the first time the cache build fails, we will set the 
            //cache obj in cache manager, so that the next call from 
            //upper layers shall return us the proper exception.
            if(cacheManager.isCacheNull())
            	this.cacheManager.setCache(this.cache);
            
            return;
        }

        try
        {
            CSSLog
                  .log( context, CLASS_NAME, methodName,
                        "EPMCSS-20331" );
            // The state is set only when unify returns normally. If unify throws, the exception is
            // logged and the previously installed cache stays.
            unifyCache();
            HSSComponentsStatus.setCssState(1);
            CSSLog
                  .log( context, CLASS_NAME, methodName,
                        "EPMCSS-20332" );
        }
        catch( Exception e )
        {
            CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-10083", e,
                        e.getMessage() );
        }

    }

    /**
     * Starts this thread to refresh the cache.
     * 
     * @param context
     *            Map
     * @throws CSSException
     */
    public void updateCache( Map context ) throws CSSException
    {
        // Thread.start may be called only once per thread object; a second call throws
        // IllegalThreadStateException. The context argument is not used.
        start();
    }

    /**
     * This method unifies the cache built from different providers
     * appropriately.
     * 
     */
    public void unifyCache()
    {
        String methodName = CSSLog.getMethodName( "unifyCache" );
        // This local map shadows the field. The lookups below receive it rather than the build
        // context.
        Map context = new HashMap();
        long entryTime = CSSLog.entering( context, CLASS_NAME, methodName );
        CacheNodeImpl dummyExternalGroupNode = null;
        CacheNodeImpl realExternalGroupNode = null;
        CacheNodeImpl dummyExternalUserNode = null;
        CacheNodeImpl realExternalUserNode = null;
        CacheNodeImpl dummyExternalNode = null;
        CacheNodeIF[] parentNativeNodes;
        CacheNodeImpl parentNativeNode = null;
        
        try
        {
            CSSManager cssManager = this.cssManager;  
            NativeProvider nativeProvider = (NativeProvider)CSSManager.getNativeDBProvider();
            
            // externalReferences[1] holds the identities of external groups, and
            // externalReferences[0] those of external users, referenced from native groups. Each
            // has a placeholder node in the native cache keyed by that identity.
            CacheMap nativeCacheMap = cache.getNativeCache();
            
            //Note that the getExternalReferences is called on only Native provider.
            Set<String>[] externalReferences = nativeProvider.getExternalReferences();
                      
            //Unify the group mappings .... 
            
            ///external reference in native that reference external group...
            Iterator<String> itr = externalReferences[1].iterator();
            while(itr.hasNext())
            {
            	String identity = (String)itr.next();
            	dummyExternalGroupNode = (CacheNodeImpl)nativeCacheMap.getCachedNode(identity);
            	//search in other provider caches, to see if this group actually does exist...
            	realExternalGroupNode =  (CacheNodeImpl)getCacheNodeForEntry(context,identity);  
            	// validateGroupNode returns true for a missing or incomplete node, so this branch
            	// runs when a usable real group was found.
            	if(!validateGroupNode(realExternalGroupNode))
            	{
            		 //got the real external group....dont do anything with this dummy external group node
			         //as this will anyway get removed, when the cachemap substitutes it with a real group node 
			         //with the same identity.			         
			         parentNativeNodes = dummyExternalGroupNode.getParentGroups();			         
			         
			         //for each of the parents of the dummy external group node ...
			         for(int k = 0;k<parentNativeNodes.length;k++)
			         {			         
			             parentNativeNode = getCachedNativeParentNode(nativeCacheMap, parentNativeNodes[k]);
			             
			             // For each parent, the real node is first linked up to the parent, then
			             // swapped in for the placeholder among the parent's members.
			             realExternalGroupNode.addParentGroup(parentNativeNode);
			             //remove the reference of the dummyExternalNode from it's parent group
			             parentNativeNode.removeMember(dummyExternalGroupNode);
			             //add the actual external group. as a new member of the parent group.
			             parentNativeNode.addMember(realExternalGroupNode);
			                
			         }//end of for(int k = 0;k<parentNativeNodes.length;k++)
            	}
            	else
            	{
            		//the external group node does not exist ...just delete the dummy external group node..
			         parentNativeNodes = dummyExternalGroupNode.getParentGroups();			         
			         
			         //for each of the parents of the dummy external group node ...
			         for(int k = 0;k<parentNativeNodes.length;k++)
			         {			         
			             // No usable real group exists, so the placeholder is only detached from
			             // its parents and nothing is added in its place.
			             parentNativeNode = getCachedNativeParentNode(nativeCacheMap, parentNativeNodes[k]);	
			             //remove the reference of the dummyExternalNode from it's parent group
			             parentNativeNode.removeMember(dummyExternalGroupNode);
			         }            		
            	}
            }//end of while(itr.hasNext())
            
            //now resolve the user mappings.
            //A map with key as providerType, and value as set of user object identities.
            //eg. : ActiveDirectory ---> set of root entities or for that matter identities.
            Map refinedMap = this.refineIdentities(context,externalReferences[0]);
                    
            //get's all the users from the other providers, for the external user ids ...
            //we will get the user objects that we have really got ...
            Map<String,CSSUserIF> users = getUserObjectsForUserIds(context,refinedMap);
            
            //unmatched users ...are the set of ids's that we could not find.....
            Set ext = new HashSet(externalReferences[0]);
            // What remains are user identities no provider returned. Their placeholders are
            // detached from all parents.
            ext.removeAll(users.keySet());
            if(ext.size()>0)
            {
            	//we now have an unmatched set of users...no longer have them in cache..
                Iterator<String> extIter = ext.iterator();
                while(extIter.hasNext())
                {
                	String extID = (String)extIter.next();
                	//remove all external references of those in the external reference list.
		            dummyExternalUserNode = (CacheNodeImpl)nativeCacheMap.getCachedNode(extID);		            		            
		            
		            parentNativeNodes = dummyExternalUserNode.getParentGroups();
		            
		            for(int k=0;k<parentNativeNodes.length;k++)
		            {
		            	parentNativeNode = getCachedNativeParentNode(nativeCacheMap, parentNativeNodes[k]);
		            	parentNativeNode.removeMember(dummyExternalUserNode);
		            }
                }
            }
            
            //now...look at the set of user nodes that resolved ...
            Collection<CSSUserIF> userObjs = users.values();
            Iterator<CSSUserIF> uItr = userObjs.iterator();
            CSSUserIF usr = null;
            while(uItr.hasNext())
            {
            	 usr = (CSSUserIF)uItr.next();
            	 String identity = usr.getIdentity();
            	 String identifier = usr.getIdentifier();
            	 // Placeholders are keyed by identity, while provider caches are searched by
            	 // identifier.
            	 dummyExternalUserNode = (CacheNodeImpl)nativeCacheMap.getCachedNode(identity); // the external references are only stored by Identity
            	 
            	 if(dummyExternalUserNode == null)
            		 //user does not exists in native ....ignore...
            		 continue;
            	 //else check if the user exists in the provider caches.
            	 realExternalUserNode =  (CacheNodeImpl)getCacheNodeForEntry(context,identifier);  

                 //user does not exist ....create a new user node ...
            	 if(realExternalUserNode == null)
            	 {
            		 // A user returned by a provider but absent from that provider's cache gets a
            		 // new non-group node. It is stored under its identifier so descendant
            		 // searches from native groups can reach it.
            		 realExternalUserNode = new CacheNodeImpl();
            		 realExternalUserNode.setGroup(false);
            		 realExternalUserNode.setIdentifier(identifier);
            		 //put this node in the provider's cache map to enable decendent searches from native
            		 CacheMap extCacheMap = cache.getCache(usr.getProviderName());
 				     extCacheMap.putCachedNode(identifier,realExternalUserNode);
            	 }
            	 realExternalUserNode.setIdentity(identity);
            	 //put another reference as well by identity (so that identifiers can be fetched from idents, when actually idents exist)
            	 CacheMap extCacheMap = cache.getCache(usr.getProviderName());
			     // The same node is stored under both identifier and identity, so either key
			     // returns it.
			     extCacheMap.putCachedNode(identity,realExternalUserNode);
            	
            	 
            	 parentNativeNodes = dummyExternalUserNode.getParentGroups();			            	 
            	 
            	 //for each of the parents of the dummy external user node ...
		         for(int k = 0;k<parentNativeNodes.length;k++)
		         {			         
		             parentNativeNode = getCachedNativeParentNode(nativeCacheMap, parentNativeNodes[k]);
		             //add the parent group of the external user group to the real external user node.
		             realExternalUserNode.addParentGroup(parentNativeNode);
		             //remove the reference of the dummyExternalUserNode from it's parent group
		             parentNativeNode.removeMember(dummyExternalUserNode);
		             //add the actual external user group. as a new member of the parent group.
		             parentNativeNode.addMember(realExternalUserNode);
		                
		         }//end of for(int k = 0;k<parentNativeNodes.length;k++)

            	
            }//end of the while(uItr.hasNext())
            
            //now release all the dummy external nodes from the cache, which have now been resolved.
            
            //For all the dummy external objects - groups + users (in the base set of external references).
            for(int i = 0;i<externalReferences.length;i++)
            {
	            // Placeholders are dropped from the native cache for every reference, resolved or
	            // not, after the loops above detached them from their parents.
	            itr = externalReferences[i].iterator();
	            while(itr.hasNext())
	            {
	            	String identity = (String)itr.next();
	            	try
	            	{
		            	dummyExternalNode = (CacheNodeImpl)nativeCacheMap.getCachedNode(identity);
		            	// The key is removed before the node is cleared. A failure for one
		            	// identity is only logged, so the rest are still released.
		            	nativeCacheMap.removeKey(identity);
		            	//release the children of the dummy external nodes
		            	if(dummyExternalNode != null)
		            	{
			            	dummyExternalNode.clear();
		            	}
	            	}
	            	catch(Exception e)
	            	{
	            		CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-30536", identity);
	            	}
	            }
	            
            }	            
                       
            // The cache is marked good and installed only when unify completes. An exception skips
            // both and leaves the previous cache in CacheManager.
            this.cache.setCacheGood(true);
            
            this.cacheManager.setCache(this.cache);
        }
        finally
        {  
        	// This runs on every exit, so the refreshing flag is always cleared after a unify
        	// attempt.
        	this.cacheManager.setCacheRefreshing(false);
        	CSSLog.exiting( context, CLASS_NAME, methodName, entryTime );
        }      
  
    }
    
    //returns true if the node is missing or has no identity or name.
    private boolean validateGroupNode(CacheNodeIF node)
    {
    	// True means unusable: the node is null, or it lacks an identity or a name.
    	if(node == null || node.getIdentity() == null || node.getName() == null)
    		return true;
    	
    	return false;
    }
    
    /**
     * Returns the node from the first provider of the identity's type whose cache holds it.
     * Returns null when none holds it or the identity cannot be parsed.
     */
    protected CacheNodeIF getCacheNodeForEntry(Map context, String identity)
    {
    	String methodName = CSSLog.getMethodName( "getCacheNodeForEntry" );    	    	
    	CacheNodeIF node = null;
    	
    	try
      	{
    	     CSSIdentity cssIdentity = new CSSIdentity(context,identity);
             String providerType = cssIdentity.getProviderType();    
             List<CSSProviderIF> providersList = cssManager.getProviderByType(providerType);
             
             for(int i = 0; i < providersList.size();i++) 
             {
             	CSSProviderIF provider = (CSSProviderIF)providersList.get(i);  
             	node = cache.getCacheNode(context,provider.getName(),identity);   	                	
             	if(node != null) 
             	{
             		break;
             	}                	

             } //end of the for loop
          
      	}
    	catch(CSSException ce)
    	{    		
    		//the guid or the identity is corrupt.         
            CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-30540",identity);
    	}
        
    	return node;
    }
    
    
    //get's the already cached native parent node for the node passed, if it exists
    //in the native cache map, else returns the same parent node itself (which is mostly
    //a external node)
    private CacheNodeImpl getCachedNativeParentNode(CacheMap nativeCacheMap,CacheNodeIF parentNode)
    {
    	// Prefers the instance held in the native cache so membership edits land on the cached
    	// node. Falls back to the given node when its identity is not cached there.
    	CacheNodeImpl cachedNode = (CacheNodeImpl)(nativeCacheMap.getCachedNode(parentNode.getIdentity()));
        
    	if(cachedNode == null)
    		return (CacheNodeImpl)parentNode;
    	else
    		return cachedNode;
    }
    
       
    /**
     * Found identities are removed from the caller's sets, so each later provider of the same type
     * is asked only for those still missing. The result is keyed by identity. A provider error is
     * logged and the next provider is tried.
     */
    public Map<String,CSSUserIF> getUserObjectsForUserIds(Map context,Map<String,Set> userIds)
    {    	
    	String methodName = CSSLog.getMethodName( "getUserObjectsForUserIds" );
    	long entryTime = CSSLog.entering( context, CLASS_NAME, methodName,userIds );
    	Map<String,CSSUserIF> userObjMap = new HashMap<String,CSSUserIF>();
    	
    	//extract the providerTypes
    	Iterator keys = userIds.keySet().iterator();
    	List usersList = null;
    	while(keys.hasNext())
    	{    	
    		String providerType = (String)keys.next();
    		
    		try
          	{
        		 // An unknown provider type is logged, and that type's identities are left
        		 // unresolved.
        		 List providersList = cssManager.getProviderByType(providerType);
        		 Set<String> userIdentities = userIds.get(providerType);
        		 CSSProviderIF provider = null;
                 for(int i = 0; i < providersList.size();i++) 
                 {
                 	try
                  	{
                 		provider = (CSSProviderIF)providersList.get(i);  
                 		usersList = provider.getUsersByIdentities(context,userIdentities.toArray(new String[0]));                 		                	              	
                     	// A null list means this provider found nothing, and the next provider is
                     	// asked.
                     	if(usersList == null) 
                     	{
                     		continue;
                     	}
                     	else
                     	{
                     		for(int k = 0; k < usersList.size();k++)
                     		{
                     			CSSUserIF user = (CSSUserIF)usersList.get(k);
                     			//adding the user objects in a local map.
                     			userObjMap.put(user.getIdentity(), user);
                     			//remove the user id for which we have got the user object from the user ids list
                     			userIdentities.remove(user.getIdentity());
                     		}
                     	}  
                 	}
                 	catch(CSSException e)
                 	{
                 	 //we don't throw an exception because there may be 
                 	 //other entries too that are breaking....
                  	 CSSLog.debug( context, CLASS_NAME, methodName, "EPMCSS-30779", e, provider );
                 	}
                 	catch(Exception e)
                 	{
                 	 //we don't throw an exception because there may be 
                 	 //other entries too that are breaking....
                  	 CSSLog.debug( context, CLASS_NAME, methodName, "EPMCSS-30779", e, provider );
                 	}
                 } //end of the for loop
              
          	}
            catch(Exception e)
        	{
            	//the provider was not even found. 
            	//might be unconfigured.
            	CSSLog.debug( context, CLASS_NAME, methodName, "EPMCSS-30780",e);
        	}
      	}
    	
    	CSSLog.exiting( context, CLASS_NAME, methodName, entryTime, userObjMap );
        return userObjMap;  	
    	
    }
    
    
    
    /**
     * Sorts identities into sets keyed by provider type. Every configured type gets a set up
     * front, even if it stays empty. Null entries are skipped. Identities whose type cannot be
     * parsed are logged and left out.
     */
    public Map refineIdentities(Map context,Set objects)
    {
    	String methodName = CSSLog.getMethodName( "refineIdentities" );
    	long entryTime = CSSLog.entering( context, CLASS_NAME, methodName,objects );

		Map finalMap = new HashMap();
		Locale locale = CSSI18nUtility.getLocale(context);
	
		String[] pTypes = cssManager.getProviderTypes();
	
		for(int i=0;i<pTypes.length;i++)
		{
			finalMap.put(pTypes[i],new HashSet());
		}
	
		String providerType = null;
	
		Iterator itr = objects.iterator();
	
		while(itr.hasNext())
		{
			// Null entries are skipped without logging.
			Object obj = (Object)itr.next();
		
			if(obj == null)
				continue;
		
			try{
				providerType = CSSIdentityHelper.getProviderType(locale,obj.toString());
				Set typeSet = (Set)finalMap.get(providerType);
				if(typeSet != null)
					typeSet.add((obj.toString()));
			} 
			catch(CSSIllegalArgumentException e)
			{	
				//don't thrown an exception as there may still be other 
				//valid entries to process further...
				CSSLog.debug(context, CLASS_NAME, methodName,
			                       "EPMCSS-30781",e, obj); 
			}
			catch(CSSInvalidIdentityException e)
			{	
				CSSLog.debug(context, CLASS_NAME, methodName,
					                   "EPMCSS-30781",e, obj);
			}
		}
		
		CSSLog.exiting( context, CLASS_NAME, methodName, entryTime, finalMap );
		return finalMap;
    }   
    

}
