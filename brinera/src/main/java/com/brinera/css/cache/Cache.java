/*
 * Keeps one CacheMap of identity nodes per provider name and applies incremental changes from the
 * identity store to the native provider's map. getDeltaUpdates counts callers in an ObjMonitor and
 * calls the synchronized getDeltaChanges. That method fetches the changes after the last seen
 * transaction id and dispatches each one by operation code to handlers. The handlers add, rename
 * or remove group nodes, or link and unlink members and parent groups. Role-change and
 * manual-refresh codes only set flags, which are acted on once after the loop. The last change's
 * transaction id becomes the starting point for the next fetch.
 */
package com.brinera.css.cache;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSCommonConstants;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.GroupImpl;
import com.brinera.css.spi.impl.nvdb.NativeGroupImpl;
import com.brinera.css.store.identity.IdentityStoreIF;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cache
{
	/**
	 * Operation codes matched against DeltaCache.getOperationCode() in getDeltaChanges; any other
	 * code falls to the default branch and is ignored.
	 */
	public static final int DELTA_ACTION_TYPE_INSERT		= 1;
	public static final int DELTA_ACTION_TYPE_UPDATE		= 2;
	public static final int DELTA_ACTION_TYPE_DELETE		= 3;
	public static final int DELTA_ACTION_TYPE_MEMBER_INSERT	= 4;
	public static final int DELTA_ACTION_TYPE_MEMBER_DELETE	= 5;
	public static final int DELTA_ACTION_TYPE_ROLE_CHANGE	= 6;
	public static final int DELTA_ACTION_TYPE_MANUAL_CACHE_REFRESH	= 7;
	
	/**
	 * Keyed by provider name exactly as passed to addCache; getNativeCache looks up the entry
	 * under the native provider's name, so the native map must be registered under that name for
	 * the delta handlers to find it.
	 */
	private Map<String , CacheMap> providerCache;
	private CSSManager cssManager;
	private IdentityStoreIF identityStore;
	/**
	 * Transaction id of the last applied change; getDeltaChanges asks the store for changes after
	 * it and moves it to the id of the final change in each non-empty batch.
	 */
	private long deltaUpdateTransactionId;
	/**
	 * Set to the applied transaction id after a non-empty batch; while it is non-zero
	 * getDeltaUpdates skips fetching, and it goes back to 0 only when monitorObj counts no
	 * threads.
	 */
	private long deltaTransaction;
	private boolean 	isCacheGood;
	
	public boolean isCacheGood() {
		return this.isCacheGood;
	}
	
	public void setCacheGood(boolean isGood) {
		this.isCacheGood = isGood;
	}
	
	private static String CLASS_NAME = Cache.class.getName();
	
	public void setDeltaUpdateTransactionId( long transactionId ) {
		deltaUpdateTransactionId = transactionId;
	}

	/**
	 * Starts with no provider maps, so getCacheNode and getNativeCache return null until addCache
	 * registers them; the identity store is looked up once here and reused for every delta fetch.
	 */
	public Cache( Map context , CSSManager cssManager ) throws CSSException {
		this.deltaUpdateTransactionId = 0;
		this.deltaTransaction = 0;
		this.isCacheGood = true;
		
		String methodName = CSSLog.getMethodName("Cache" );
		long entryTime = CSSLog.entering( context , CLASS_NAME , methodName , cssManager );
		
		providerCache = new HashMap<String , CacheMap>();
		this.cssManager = cssManager;
		this.identityStore = cssManager.getIdentityStore(context);
		
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * Replaces any map already registered under the same provider name; holds the same lock as
	 * getDeltaChanges.
	 */
	public synchronized void addCache( String providerName , CacheMap pCache )
	{
		providerCache.put(providerName , pCache );
	}
	
	/**
	 * Returns null when no map is registered for the provider; otherwise the lookup ignores case
	 * because CacheMap upper-cases keys.
	 */
	public CacheNodeIF getCacheNode( Map context , String providerName , String identity ) throws CSSException {
		
		CacheMap cacheMap = providerCache.get(providerName );
		
		if ( cacheMap == null )
			return null;
		
		return cacheMap.getCachedNode( identity );		
	}
	
	/**
	 * Each caller is counted before it takes the monitor lock and uncounted inside it, and a fetch
	 * happens only while deltaTransaction is 0. For example, threads A and B both count in (2); A
	 * applies a batch ending at transaction 57 and drops the count to 1; B then sees 57, skips the
	 * fetch and drops it to 0, so the zero check resets deltaTransaction and a later call fetches
	 * again. Fetch failures are logged, not thrown.
	 */
	protected void getDeltaUpdates( Map context )
	{
		String methodName = CSSLog.getMethodName("getDeltaUpdates" );
		
		synchronized( monitorObj.addThreadCount() ) {
			if(deltaTransaction == 0 ) {
				try  {
					getDeltaChanges( context );
				} catch( CSSException e ) {
				  CSSLog.log( context , CLASS_NAME, methodName, "EPMCSS-10329" , e , new String[] { e.getMessage() } );
				}
			}
				
			monitorObj.deleteThreadCount();
		}
		
		monitorObj.addDummyCount();
		synchronized( monitorObj ) {
			if ( monitorObj.getThreadCount() == 0 )	
				deltaTransaction = 0;
		}
	}
	
	/**
	 * Handlers run in list order, so a member insert can find a group inserted earlier in the same
	 * batch. Role and refresh handling runs once, after all entries.
	 */
	private synchronized long getDeltaChanges( Map context ) throws CSSException
	{
		String methodName = CSSLog.getMethodName("getDeltaChanges" );
		   
		CSSLog.debug( context , CLASS_NAME , methodName, "EPMCSS-30533" , deltaUpdateTransactionId );
		List<DeltaCache> deltaChanges = identityStore.getDeltaChanges( context, deltaUpdateTransactionId );
		CSSLog.debug( context , CLASS_NAME , methodName, "EPMCSS-30534" , deltaChanges.size() );
		

		
		// An empty batch leaves both transaction ids as they were.
		if ( deltaChanges.isEmpty() )
			return deltaUpdateTransactionId;

		boolean rolesChanged = false;
		boolean manualCacheRefreshReq = false;
		DeltaCache deltaCache = null;
		for ( int i=0;i<deltaChanges.size(); i++) {
			deltaCache =  (DeltaCache)deltaChanges.get(i);
			CSSLog.debug( context , CLASS_NAME , methodName, "EPMCSS-30535" , deltaUpdateTransactionId , deltaCache.getIdentity() + " , " + deltaCache.getOperationCode() + " , " + deltaCache.getValue1() + " , " + deltaCache.getValue2() );
			switch ( deltaCache.getOperationCode() )
			{
				case DELTA_ACTION_TYPE_INSERT :
					handleInsertedGroups( context , deltaCache );
					break;
				case DELTA_ACTION_TYPE_UPDATE :
					handleUpdatedGroups( context , deltaCache );
					break;
				case DELTA_ACTION_TYPE_DELETE :
					handleDeletedGroups( context , deltaCache);
					break;
				case DELTA_ACTION_TYPE_MEMBER_INSERT :
					handleInsertedMembers( context , deltaCache );
					break;
				case DELTA_ACTION_TYPE_MEMBER_DELETE :
					handleDeletedMembers( context , deltaCache );
					break;
				case DELTA_ACTION_TYPE_ROLE_CHANGE :
					rolesChanged = true;
					break;
				case DELTA_ACTION_TYPE_MANUAL_CACHE_REFRESH :
					manualCacheRefreshReq = true;
					break;
				default:
					break;
			}
		}
		
		if ( !deltaChanges.isEmpty() ) {
			// Takes the id from the last element of the list: a batch with ids 40, 41 and 45 moves
			// the starting point to 45.
			deltaUpdateTransactionId = ((DeltaCache) deltaChanges.get(deltaChanges.size() -1 )).getTransactionId();
		}
		
		// The flags collapse any number of role-change or refresh entries in one batch into a
		// single call each.
		if ( rolesChanged )
			handleRoleChanges( context );
		
		if ( manualCacheRefreshReq )
			handleManualCacheRefresh(context);
		
		deltaTransaction = deltaUpdateTransactionId;
		
		return deltaUpdateTransactionId;
	}
	
	/**
	 * Acts only when a context is given and it lacks the key "roleCacheUpdated"; then the role
	 * cache's last-updated time is set to zero. A failure is logged at debug level and not thrown.
	 */
	private void handleRoleChanges( Map context) {
		
		String methodName = CSSLog.getMethodName("handleRoleChanges" );
		
		try {

			if ( context != null && (! context.containsKey("roleCacheUpdated") )  )
				getRoleCache().setRoleCacheLastUpdatedToZero();
		} catch( CSSException e ) {
			CSSLog.debug( context , CLASS_NAME , methodName, "EPMCSS-30110", e.getMessage() );
		}
	}
	
	/**
	 * Zeroes the static timestamp held by CacheManager; the context is not used.
	 */
	private void handleManualCacheRefresh( Map context) {
		CacheManager.providerCacheLastUpdated = 0;
	}

	/**
	 * Unlinks the group in both directions before removing its key. Each member drops it as a
	 * parent, and each parent group drops it as a member, so no remaining node points to it. A
	 * group missing from the cache is only logged.
	 */
	private void handleDeletedGroups( Map context, DeltaCache deltaCache ) 
	{
		String methodName = CSSLog.getMethodName("handleDeletedGroups" );
		
		if ( deltaCache == null )
			return;
		
		CacheMap nativeCache = getNativeCache();
		
		CacheNodeImpl node = (CacheNodeImpl)nativeCache.getCachedNode(deltaCache.getIdentity() );
		 
		if ( node == null  ) {
			CSSLog.debug( context , CLASS_NAME , methodName, "EPMCSS-30536" , deltaCache.getIdentity() );
			return;
		}
		
		// getMembers hands back a new array, so removing members from the node inside this loop
		// does not disturb the iteration.
		CacheNodeIF[] nodes = node.getMembers();
		for ( int i=0;i<nodes.length;i++) {
			CacheNodeImpl member = (CacheNodeImpl)nodes[i];
			
			if ( member != null ) {
				member.removeParentGroup( node );
				node.removeMember( member );
			}
		}
		
		nodes = node.getParentGroups();
		for ( int i=0;i<nodes.length;i++) {
			CacheNodeImpl pNode = (CacheNodeImpl)nodes[i];
			
			if ( pNode != null ) {
				pNode.removeMember( node );
				node.removeParentGroup(pNode);
			}
		}
		
		nativeCache.removeKey(deltaCache.getIdentity());
	}
	
	/**
	 * A group already cached is left untouched. A new group takes its name from value1 and its
	 * description from value2, and is tagged with the native provider name and type.
	 */
	private void handleInsertedGroups( Map context, DeltaCache deltaCache ) {
		
		String methodName = CSSLog.getMethodName("handleInsertedGroups" );
		
		if ( deltaCache == null )
			return;
		
		 CacheMap nativeCache = getNativeCache();
		 CacheNodeImpl node = (CacheNodeImpl)nativeCache.getCachedNode(deltaCache.getIdentity() );

		 if ( node != null ) {
			 CSSLog.debug( context , CLASS_NAME , methodName, "EPMCSS-30538" , deltaCache.getIdentity() , deltaCache.getIdentity()  );
			 return;		 
		 }
		 
		 node = new NativeGroupImpl( context , deltaCache.getIdentity() );
		 node.setName( deltaCache.getValue1() );
		 node.setDescription( deltaCache.getValue2() );
		 node.setProviderName( "Native Directory" );
		 ((GroupImpl)node).setGroupInfo( "hyperion.providerName", "Native Directory");
		 ((GroupImpl)node).setGroupInfo( "hyperion.providerType", "native");
		 
		 nativeCache.putCachedNode(node.getIdentity(), node);
	}
	
	/**
	 * Changes only the name and description; membership links stay as they are. A missing node is
	 * logged with a null context.
	 */
	private void handleUpdatedGroups( Map context, DeltaCache deltaCache ) 
	{
		String methodName = CSSLog.getMethodName("handleUpdatedGroups" );
		
		if ( deltaCache == null )
			return;
		
		CacheMap nativeCache = getNativeCache();
		CacheNodeImpl actualNode = (CacheNodeImpl)nativeCache.getCachedNode(deltaCache.getIdentity() );
		
		if ( actualNode == null ) {
			CSSLog.debug(null , CLASS_NAME , methodName, "EPMCSS-30539" , deltaCache.getIdentity() );
			return;		
		}
		
		
		actualNode.setName( deltaCache.getValue1() );
		actualNode.setDescription( deltaCache.getValue2() );
	}
	
	/**
	 * The group is the entry's identity and the member is value1; the member is looked up without
	 * creating a placeholder, and if either node is missing the change is only logged.
	 */
	private void handleDeletedMembers( Map context, DeltaCache deltaCache ) throws CSSException 
	{
		String methodName = CSSLog.getMethodName("handleDeletedMembers" );
		
		if ( deltaCache == null )
			return;
		
		CacheMap nativeCache = getNativeCache();
		CacheNodeImpl node = (CacheNodeImpl)nativeCache.getCachedNode(deltaCache.getIdentity() );
		CacheNodeImpl member = getMemberNode( context , nativeCache , deltaCache , false );
		
		if ( node != null && member != null ) {
			node.removeMember( member );
			member.removeParentGroup( node );
			return;
			
		}
		CSSLog.debug( context , CLASS_NAME , methodName, "EPMCSS-30537" , deltaCache.getIdentity() , deltaCache.getValue1() );
	}
	
	/**
	 * The member is created if absent, so the link is made even when the member is not cached yet;
	 * the group itself must already be in the native map.
	 */
	private void handleInsertedMembers( Map context, DeltaCache deltaCache ) throws CSSException 
	{
		String methodName = CSSLog.getMethodName("handleInsertedMembers" );
		
		if ( deltaCache == null )
			return;
		
		CacheMap nativeCache = getNativeCache();
		CacheNodeImpl node = (CacheNodeImpl)nativeCache.getCachedNode(deltaCache.getIdentity() );
		CacheNodeImpl member = getMemberNode( context , nativeCache , deltaCache , true );
		
		if ( node != null && member != null ) {
			node.addMember( member );
			member.addParentGroup( node );
			return;
		}

		CSSLog.debug( context , CLASS_NAME , methodName, "EPMCSS-30537" , deltaCache.getIdentity() , deltaCache.getValue1() );

	}
	
	/**
	 * A native identity is searched only in the native map. Other identities are searched first in
	 * the CacheManager's cache and then in the native map. When createIfNull is set and nothing is
	 * found, a GroupImpl placeholder goes into the native map. It is marked as a group only when
	 * value2 equals "2", so later lookups find the same node.
	 */
	private CacheNodeImpl getMemberNode( Map context ,  CacheMap nativeCache , DeltaCache deltaCache , boolean createIfNull ) throws CSSException {
		
		CacheNodeImpl member = null;
		String identity = deltaCache.getValue1();
		CSSIdentity cssIdentity = new CSSIdentity( context , identity);
		
		if ( cssIdentity.getProviderType().equalsIgnoreCase( CSSIdentity.NATIVE)) 
			member = (CacheNodeImpl) nativeCache.getCachedNode( identity  );
		else {
			member = (CacheNodeImpl)cssManager.getCacheManager( context ).getCacheNodeForEntry(context , identity );
			
			if ( member == null ) {
				member = (CacheNodeImpl) nativeCache.getCachedNode( identity  );	
			}
		}
		
		if ( member == null && createIfNull == true ) {
			boolean isGroup = String.valueOf( 2 ).equals( deltaCache.getValue2() );
		  	member = new GroupImpl(context, identity);
			member.setGroup( isGroup );
			nativeCache.putCachedNode(member.getIdentity() , member );
		}
		
		return member;
	}
	
	/**
	 * Resolved by the native provider's current name on every call.
	 */
	public CacheMap getNativeCache() {
		 return providerCache.get( cssManager.getNativeProvider().getName() );
	}
	
	 public CacheMap getCache( String providerName) {
			
			return providerCache.get( providerName );
	 }
	 
	 /**
	  * Fetched with the empty context map constant, not the caller's context.
	  */
	 protected CSSRoleCache getRoleCache() throws CSSException {
		 return cssManager.getRoleCache(CSSCommonConstants.EMPTY_CONTEXT_MAP);
	 }
	 
	 /**
	  * Its methods synchronize on the instance, the same lock getDeltaUpdates uses for its blocks.
	  * addThreadCount and addDummyCount return the instance, so a call can serve directly as the
	  * lock expression.
	  */
	 class ObjMonitor{
			 int dummy;
			 int counter;
			 
			 synchronized ObjMonitor addThreadCount()
			 {
				counter++;
			   return this;
			 }
			 
			 synchronized void deleteThreadCount()
			 {
			   counter--;
			   dummy = 0;
			 }
			 
			 synchronized int  getThreadCount()
			 {
			   return counter;
			 }
			 
			 synchronized ObjMonitor addDummyCount()
			 {
			   dummy++;
			   return this;
			 }
	}
	
	
	 ObjMonitor monitorObj = new ObjMonitor();
}
