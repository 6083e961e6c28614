/*
 * Mutable cache node holding identity fields plus two hash sets linking it to parent groups and to
 * members. Most add and remove methods change one side only, so callers such as Cache update both
 * nodes. The exception is removeParentGroup by identity, which unlinks both sides. clear nulls the
 * fields and both sets, after which adds do nothing and the getters return empty arrays.
 * getAllRolesList queries the policy store for this identity and builds one application entry per
 * provisioned application, holding the roles found for it.
 */
package com.brinera.css.cache;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSBaseImpl;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSCommonConstants;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSProvisionedAppInfo;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.NativeRoleImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CacheNodeImpl implements CacheNodeIF {

	/**
	 * Nodes count as groups until setGroup(false) is called.
	 */
	private boolean isGroup = true;
	protected String identity = null;
	protected String name = null;
	protected String description = null; 
	protected String identifier = null;
	/**
	 * Both sets become null after clear; every method that touches them checks for null first.
	 */
	private Set<CacheNodeIF> parentGroups = new HashSet<CacheNodeIF>();
	private Set<CacheNodeIF> members = new HashSet<CacheNodeIF>();
	private String providerName = null;
	private String primaryGroupToken = null;
	
	private static final String CLASS_NAME = CacheNodeImpl.class.getName();
	
	public CacheNodeImpl() {
	}
	
	public CacheNodeImpl( String identity , String name, String description) {
		this.identity = identity;
		this.name   = name;
		this.description = description;
	}

	public void setName(String name) {
		
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setDescription( String description) {
		// Null is stored as an empty string, unlike setName, which keeps null.
		this.description = ( description == null ) ? "" : description;
	}
	
	public String getDescription() {
		return description ;
	}
	
	public void addParentGroup( CacheNodeIF parentGroup) {
		
		if ( parentGroups != null )
			parentGroups.add( parentGroup );
	}
	
	public CacheNodeIF[] getParentGroups() {
		
		if ( parentGroups != null ) {
			// Returns a new array, so callers can change the set while walking the result.
			return (CacheNodeIF[])parentGroups.toArray(new CacheNodeIF[0] );
		}
		else {
		return new CacheNodeIF[] {};
		}
	}
	
	public void addMember( CacheNodeIF member ) {
		
		if ( members != null )
			members.add( member ); 
	}
	
	public CacheNodeIF[] getMembers() {
		
		if ( members != null )
			return (CacheNodeIF[])members.toArray( new CacheNodeIF[0] );
		else 
		   return new CacheNodeIF[] {};
	}
	
	public void setIdentity(String identity) {
		
		this.identity =  identity;
	}
	
	public String getIdentity() {
		
		return identity;
	}
	
	public void removeParentGroup( CacheNodeIF parentNode ) {
		
		if ( parentNode == null )
			return;
		
		if ( parentGroups != null && parentGroups.contains( parentNode ) )
			parentGroups.remove( parentNode );
	}
	
	/**
	 * Finds the first parent whose identity matches ignoring case, removes this node from that
	 * parent's members and the parent from this node's parents, then breaks. The iterator is not
	 * used again after the set changes. Logging uses a fresh empty context.
	 */
	public void removeParentGroup( String nodeIdentity ) {
		
		String methodName = CSSLog.getMethodName("removeParentGroup" );
		Map context =  new HashMap();
		long entryTime = CSSLog.entering( context , CLASS_NAME , methodName , nodeIdentity );
	
		try {
			String identity = null;
			CacheNodeImpl node=null;
			if ( parentGroups != null && nodeIdentity != null ) {
				Iterator<CacheNodeIF> itr = parentGroups.iterator();
				while( itr.hasNext() ) {
					node = (CacheNodeImpl)itr.next();
					identity = node.getIdentity();
					if ( identity != null && identity.equalsIgnoreCase( nodeIdentity )) {
						node.removeMember(this);
						removeParentGroup( node );
					break;
					}
				}
			} 
		} finally {
		  CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}
	
	public void removeMember( CacheNodeIF member ) {
		
		if ( member == null )
			return;
		
		if ( members != null && members.contains( member ) ) {
			members.remove( member );
		}
	}

	public String getIdentifier() {
		
		// Falls back to the identity when no identifier has been set.
		return		( identifier != null ) ?  identifier: identity ;
			
	}
	
	public void setIdentifier( String identifier ) {
		
		this.identifier = identifier;
	}

	public boolean isGroup() {
	
		return isGroup;
	}
	
	public void setGroup( boolean isGroup ) {
		this.isGroup = isGroup;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	
	public String getProviderName() {
		return this.providerName;
	}
	
	/**
	 * isGroup and primaryGroupToken keep their values.
	 */
	public void clear() {
		this.identity = null;
		this.name = null;
		this.description = null;
		this.identifier = null;
		this.members = null;
		this.parentGroups = null;
		this.providerName = null;
	}
	
	/**
	 * Returns an empty array at the first stage with nothing to use: no provisioning for this
	 * identity, no role identities, no role objects, or no application instances. Application ids
	 * and role identities are matched ignoring case through lower-cased keys. Applications without
	 * a named instance are skipped, as are roles absent from the loaded role set.
	 */
	public CSSApplicationEntry[] getAllRolesList( Map context , CSSPrincipalIF principal ) throws CSSException {
		
		String methodName = CSSLog.getMethodName("getAllRolesList" );
		CSSLog.setOperationCode(context, "GROUP_GET_ALL_ROLES_LIST");
		long entryTime = CSSLog.entering( context , CLASS_NAME , methodName , principal );
		
		Set<CSSApplicationEntry> returnSet = null;
		
		try {
			CSSManager manager = CSSSystem.getManager();
			// The provisioning query covers only this node's identity.
			Set<String> identities = new HashSet<String>( 1 );
			identities.add( this.getIdentity() );
			Set<CSSProvisionedAppInfo> provAppInfo = manager.getPolicyStore().getProvisionedApplicationInfo( context, principal , identities );

			if ( provAppInfo == null || provAppInfo.size() == 0)
				return CSSBaseImpl.EMPTY_APPLICATION_ENTRY_ARRAY;
			
			// Gathered across all provisioning entries, so roles and application instances are
			// each fetched in one store call.
			Set<String> roleIdentities = new HashSet<String>();
			Set<String> applicationIds = new HashSet<String>();
			
			Iterator<CSSProvisionedAppInfo> pItr = provAppInfo.iterator();
			
			while( pItr.hasNext() ) { 
				CSSProvisionedAppInfo appInfo = (CSSProvisionedAppInfo)pItr.next();
				applicationIds.add( appInfo.getApplicationId() );
				roleIdentities.addAll(appInfo.getRoleIdentities() );
			}
			
	      if ( roleIdentities.size() == 0 ) 
	    	  return CSSBaseImpl.EMPTY_APPLICATION_ENTRY_ARRAY;
	      
			Set<NativeRoleImpl> roleObjects = manager.getPolicyStore().getRoleInstances( context , principal , roleIdentities );
			Map<String , CSSRoleIF  > roleObjMap = new HashMap<String , CSSRoleIF>();
			Iterator<NativeRoleImpl> nrItr = roleObjects.iterator();
			while ( nrItr.hasNext() ) {
				CSSRoleIF role = nrItr.next();
				if ( role == null )
					continue;
				// Lower-cased keys let role identities from provisioning match regardless of case.
				roleObjMap.put( role.getIdentity().toLowerCase() , role );
			}

			if ( roleObjMap.size() == 0 )
				return CSSBaseImpl.EMPTY_APPLICATION_ENTRY_ARRAY;
			
			Set<CSSApplicationInstance> appInstanceSet = manager.getPolicyStore().getApplicationInstances( context, principal , applicationIds );
			if ( appInstanceSet == null  || appInstanceSet.size() == 0)
				return CSSBaseImpl.EMPTY_APPLICATION_ENTRY_ARRAY;
			
			Iterator<CSSApplicationInstance> aItr = appInstanceSet.iterator();
			Map<String , String> tempMap = new HashMap<String , String>();
			while ( aItr.hasNext() ) {
				CSSApplicationInstance appInstance = aItr.next();
				tempMap.put( appInstance.getId().toLowerCase() , appInstance.getName() );
			}
			
			returnSet = new HashSet<CSSApplicationEntry>( 1 );
			
			pItr = provAppInfo.iterator();
			while ( pItr.hasNext() ) {
				CSSProvisionedAppInfo appInfo = (CSSProvisionedAppInfo)pItr.next();
				
				if ( appInfo == null )
					continue;
				
				String appName = (String)tempMap.get( appInfo.getApplicationId().toLowerCase() );
				
				if ( appName == null )
					continue;
				
				CSSApplicationEntry appEntry = new CSSApplicationEntry( appInfo.getApplicationId(), appName );
				
				Set<String> appRoles = appInfo.getRoleIdentities();
				
				if ( appRoles != null ) {
					Iterator<String> arItr = appRoles.iterator();
					
					while ( arItr.hasNext() ) { 
						String roleIdentity = (String)arItr.next();
						
						CSSRoleIF roleObj = (CSSRoleIF)roleObjMap.get( roleIdentity.toLowerCase() );
						
						if ( roleObj == null )
							continue;
						
						appEntry.setRole( roleObj );
					}
				}
				
				returnSet.add( appEntry );
			}
		} finally {
			CSSLog.removeOperationCode(context, "GROUP_GET_ALL_ROLES_LIST");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime , returnSet );
		}
		
		// Reached only after returnSet is built; the early returns above skip it, while the
		// finally block still logs and removes the operation code.
		return (CSSApplicationEntry[])returnSet.toArray( CSSBaseImpl.EMPTY_APPLICATION_ENTRY_ARRAY );
	}

	public void setPrimaryGroupToken(String primaryGroupToken) {
		this.primaryGroupToken = primaryGroupToken;
	}

	public String getPrimaryGroupToken() {
		
		return primaryGroupToken;
	}
	
	/**
	 * Uses the global manager and the empty context constant.
	 */
	protected CSSRoleCache getRoleCache() throws CSSException {
		return CSSSystem.getManager().getRoleCache(CSSCommonConstants.EMPTY_CONTEXT_MAP);
	}

}
