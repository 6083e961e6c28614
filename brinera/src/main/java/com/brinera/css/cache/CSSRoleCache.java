/*
 * Caches the policy store's roles under lower-cased identities, along with a map from each role to
 * its direct member roles, and answers role, name, membership, parent and instance queries from
 * both. Queries pass through getRoleCache, which rebuilds when the role map is empty or older than
 * the refresh interval in minutes. buildRoleCache swaps in the new role map first and then derives
 * the member map from it. One shared instance comes from getInstance. A build is skipped for a
 * null context or one already marked roleCacheUpdated, so a context map that keeps the marker
 * triggers at most one successful build.
 */
package com.brinera.css.cache;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.NativeRoleImpl;
import com.brinera.css.store.policy.PolicyStoreIF;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CSSRoleCache {

	private Map<String, CSSRoleIF> roleCacheMap = new HashMap<String, CSSRoleIF>();
	/**
	 * Lower-cased identities still missing after a rebuild, so repeated lookups of an unknown role
	 * do not rebuild again; cleared by each successful build.
	 */
	private Set<String> inValidRoles = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Epoch millis of the last successful build; zero makes getRoleCache treat the cache as stale.
	 */
	private long roleCacheLastUpdated = 0;
	private long roleCacheRefreshTime = 60; // in minutes
	/**
	 * True while buildRoleCache runs; getRoleCache waits on it while the map is still empty.
	 */
	private boolean isCacheRefreshing = false;
	private static CSSRoleCache instance = null;
	protected CSSManager manager;
	private Map context;
	private static String CLASS_NAME = CSSRoleCache.class.getName();
	/**
	 * Lower-cased role identity to the identities of its direct members, in the case getIdentity
	 * returns; only roles with a member that resolves in roleCacheMap get a key.
	 */
	private Map<String, Set<String>> roleMembersCacheMap = new HashMap<String, Set<String>>();
	
	/**
	 * The first call's context and manager fix the instance; later arguments are ignored until
	 * releaseInstance clears it.
	 */
	public synchronized static  CSSRoleCache getInstance( Map context,CSSManager cssManager) {
		if ( instance == null) {
			instance = new CSSRoleCache(context,cssManager);
		} 
		return instance;
	}

	/**
	 * Drops the singleton and the roles it holds, so the next getInstance serves a new manager.
	 */
	public synchronized static void releaseInstance() {
		instance = null;
	}
	
	private CSSRoleCache(Map context, CSSManager cssManager){
		this.context = context;
		// The manager must be set before setCacheRefreshInterval, which reads the interval from
		// its configuration.
		manager = cssManager ;		
		setCacheRefreshInterval(context);
	}
	
	private void setCacheRefreshInterval(Map context){
		String methodName = CSSLog.getMethodName("setCacheRefreshInterval");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		try{
			String refrehTime = (String) manager.getConfig().getProperty(CSSConfigurationDefaults.ROLE_CACHE_REFRESH_INTERVAL);
			if ( refrehTime != null){
				// A non-numeric value throws, is logged below, and leaves the 60-minute default.
				long l_refreshInterval = Integer.parseInt(refrehTime);
				roleCacheRefreshTime = l_refreshInterval ;
			}
		}
		catch(Exception e){
			CSSLog.debug(context,CLASS_NAME,methodName,"EPMCSS-30103",e);
		}finally{
			CSSLog.exiting(context, CLASS_NAME, methodName ,entryTime);
		}
	}
	
	public CSSRoleIF getRole(Map context, String roleIdentity){
		String methodName = CSSLog.getMethodName("getRole");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,roleIdentity);
		CSSRoleIF role = null;
		try{
			// A null identity throws here; the catch logs it and null is returned.
			roleIdentity = roleIdentity.toLowerCase();
			Map<String, CSSRoleIF> roleMap = getRoleCache(context); 
			role = roleMap.get(roleIdentity);
			// A miss not yet known to be invalid triggers one rebuild; if the context already
			// carries the roleCacheUpdated marker, the rebuild returns at once, and a second miss
			// records the identity in inValidRoles until the next successful build.
			if ( role == null && !inValidRoles.contains(roleIdentity)) {
				// Role might be newly created
				buildRoleCache(context);
				roleMap = getRoleCache(context);
				role = roleMap.get(roleIdentity);
				if ( role == null) {
					inValidRoles.add(roleIdentity);
				}
			}
		}catch(Exception e){
			CSSLog.debug(context,CLASS_NAME,methodName,"EPMCSS-30104",e);
		}finally{
			CSSLog.exiting(context, CLASS_NAME, methodName ,entryTime,role);
		}
		return role;
	}

	public String getRoleName(Map context, String roleIdentity){
		String methodName = CSSLog.getMethodName("getRoleName");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,roleIdentity);
		String roleName = null;
		CSSRoleIF role = getRole(context, roleIdentity);
		if ( role  == null) {
			// An unknown role falls back to the identity exactly as passed, not lower-cased.
			roleName = roleIdentity;
		}else {			
			roleName = role.getName();
		}
		CSSLog.exiting(context, CLASS_NAME, methodName ,entryTime,roleName);
		return roleName;
	}
	private Map<String, CSSRoleIF> getRoleCache(Map context) {
		String methodName = CSSLog.getMethodName("getRoleCache");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		long timeNow = System.currentTimeMillis();
		// When the map is empty because another thread is building, wait half a second once; the
		// synchronized block then blocks until that build, which holds the same lock, finishes.
		if (roleCacheMap.isEmpty() && isCacheRefreshing) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40047", e,
						e.getMessage());
			}
		}
		synchronized (this) {
			// Elapsed time is cut to whole minutes first: with an interval of 15, 15 min 59 s
			// gives 15 and keeps the cache, while 16 min gives 16 and rebuilds.
			if ((roleCacheMap.isEmpty() || (timeNow - roleCacheLastUpdated) / 60000 > roleCacheRefreshTime)
					&& !isCacheRefreshing) {
				buildRoleCache(context);
			}
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roleCacheMap);
		return roleCacheMap;
	}

	public synchronized void buildRoleCache(Map context){
		String methodName = CSSLog.getMethodName("buildRoleCache");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		try{
			// A null context, or one already marked by an earlier build, leaves both caches as
			// they are.
			if(context == null || context.containsKey("roleCacheUpdated")){
				return;
			}
			isCacheRefreshing = true;
			PolicyStoreIF policyStore = manager.getPolicyStore();
			Map<String, String> searchAttributes = new HashMap<String, String>();
			searchAttributes.put("NAME", "*");
			String ignoreWildCardinRoleNameValue = null;
			// The flag is absent from the context during the store query and put back in the
			// finally, even if the query throws.
			if (context.get("IGNORE_WILD_CARD_IN_ROLE_NAME") != null) {
				ignoreWildCardinRoleNameValue = (String) context.get("IGNORE_WILD_CARD_IN_ROLE_NAME");				
				context.remove("IGNORE_WILD_CARD_IN_ROLE_NAME");
			}
			Set<NativeRoleImpl> roles;
			try {
				// A null result throws at the iterator below; the catch logs it and the old caches
				// stay in place.
				roles = policyStore.getRolesFromAllLocales(context, adminPrincipal, searchAttributes);
			} finally {
				if (ignoreWildCardinRoleNameValue != null) {
					context.put("IGNORE_WILD_CARD_IN_ROLE_NAME", ignoreWildCardinRoleNameValue);				
				}
			}
			NativeRoleImpl role  = null;
			Map<String, CSSRoleIF> roleMap = new HashMap<String, CSSRoleIF>();
			Iterator<NativeRoleImpl> itr = roles.iterator();
			while(  itr.hasNext()){
				role = itr.next();
				if ( role == null) {
					continue;
				}
				// Null entries are skipped; identities differing only in case share one key, and
				// the last one iterated wins.
				roleMap.put(role.getIdentity().toLowerCase(), role);
			}
			
			// Must be assigned before buildRoleMemberCache, which resolves keys and members
			// against roleCacheMap.
			roleCacheMap = roleMap;
			buildRoleMemberCache(context);
			inValidRoles.clear();
			roleCacheLastUpdated = System.currentTimeMillis();
			// Marked only after success, so a context whose build failed can retry.
			context.put("roleCacheUpdated", "roleCacheUpdated");
		} catch(Exception e){
			CSSLog.debug(context,CLASS_NAME,methodName,"EPMCSS-30105",e);
		} finally {
			isCacheRefreshing = false;
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,isCacheRefreshing);
		}
	}

	private void buildRoleMemberCache(Map context){
		String methodName = CSSLog.getMethodName("buildRoleMemberCache");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		try {
			PolicyStoreIF policyStore = manager.getPolicyStore();
			Map<String, Set<String>> roleMemberMap = new HashMap<String, Set<String>>();
			// A null or empty result returns early and keeps the previous member map; so does any
			// exception, since the new map is assigned only at the end.
			Map<String, Set<String>> roleMemFromDB = policyStore.getAllRoleMembers(context,adminPrincipal);
			if(roleMemFromDB == null || roleMemFromDB.isEmpty()) {
				return;
			}
			Iterator<String> itr = roleMemFromDB.keySet().iterator();
			String memRoleId = null;
			CSSRoleIF memRole = null;
			CSSRoleIF keyRole = null;
			while( itr.hasNext()) {
				String key = itr.next();
				Set<String> memSet = roleMemFromDB.get(key);
				if(memSet == null || memSet.isEmpty()) {
					continue ;
				}
				// Example: store entry AdminRole with members UserRole and Ghost, where only
				// adminrole and userrole are cached, yields adminrole mapped to UserRole's cached
				// identity; Ghost is dropped.
				keyRole = roleCacheMap.get(key.toLowerCase());
				if ( keyRole == null) {
					continue ;
				}
				String keyRoleID = keyRole.getIdentity();
				keyRoleID = keyRoleID.toLowerCase();
				Iterator<String> mItr = memSet.iterator();
				while( mItr.hasNext()){
					memRoleId = mItr.next();
					memRoleId = memRoleId.toLowerCase();
					memRole = roleCacheMap.get(memRoleId);
					if ( memRole == null) {
						continue ;
					} 
					Set<String> cacheMembers = roleMemberMap.get(keyRoleID);
					if ( cacheMembers == null ) {
						cacheMembers = new HashSet<>();
						roleMemberMap.put(keyRoleID, cacheMembers);
					}
					cacheMembers.add(memRole.getIdentity());
				}
			}
			roleMembersCacheMap = roleMemberMap;
		}
		catch ( Exception e) {			
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10067", e, e.getMessage());			
		} finally {
			CSSLog.exiting(context,CLASS_NAME,methodName,entryTime);
		}
	}
	
	/**
	 * Returns the cached direct-member set itself, not a copy, after a refresh check; a role with
	 * no recorded members gives null, while a null identity gives an empty set.
	 */
	public Set<String> getRoleMembers(Map context,String roleIdentity) {
		String methodName = CSSLog.getMethodName("getRoleMembers");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,roleIdentity);
		Set<String> members = new HashSet<>();
		try {
			if ( roleIdentity == null) {
				return members;
			}
			roleIdentity = roleIdentity.toLowerCase();
			getRoleCache(context);
			members = roleMembersCacheMap.get(roleIdentity);
		} catch ( Exception e ) {
			CSSLog.log(context,CLASS_NAME,methodName, "EPMCSS-10068",e,new Object[]{roleIdentity,e.getMessage()});
		}
		finally {
			CSSLog.exiting(context,CLASS_NAME,methodName,entryTime,members);
		}
		return members;
	}

	/**
	 * Returns the union of all members reachable from the given roles; a starting role appears
	 * only if it is also reached as a member.
	 */
	public Set<String> getRoleMembers(Map context,Set<String> roles) {
		String methodName = CSSLog.getMethodName("getRoleMembers");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,roles);
		Set<String> members = new HashSet<>();
		try {
			if ( roles == null || roles.isEmpty()) {
				return members;
			}
			Iterator<String> itr = roles.iterator();
			while ( itr.hasNext()) {
				String roleIdentity = itr.next();
				getRecursiveRoleMembers(context,roleIdentity,members);
			}
		} catch ( Exception e ) {
			CSSLog.log(context,CLASS_NAME,methodName, "EPMCSS-10068",e,new Object[]{roles,e.getMessage()});
		}
		finally {
			CSSLog.exiting(context,CLASS_NAME,methodName,entryTime,members);
		}
		return members;
	}
	
	/**
	 * Maps each lower-cased role to its direct members, which may be null; a null element throws
	 * at toLowerCase and the catch returns the entries built so far.
	 */
	public Map<String,Set<String>> getDirectRoleMembers(Map context,Set<String> roles) {
		String methodName = CSSLog.getMethodName("getDirectRoleMembers");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,roles);
		Map<String,Set<String>> roleMap = new HashMap<>();
		try {
			if ( roles == null || roles.isEmpty()) {
				return roleMap;
			}
			Iterator<String> itr = roles.iterator();
			while ( itr.hasNext()) {
				String roleIdentity = itr.next();
				roleMap.put(roleIdentity.toLowerCase(),getRoleMembers(context, roleIdentity));
			}
		} catch ( Exception e ) {
			CSSLog.log(context,CLASS_NAME,methodName, "EPMCSS-10068",e,new Object[]{roles,e.getMessage()});
		}
		finally {
			CSSLog.exiting(context,CLASS_NAME,methodName,entryTime,roleMap);
		}
		return roleMap;
	}

	/**
	 * Adds each direct member not yet collected and expands it in turn, depth first.
	 */
	private void getRecursiveRoleMembers(Map context,String roleIdentity, Set<String> members){
		Set<String> roleMembers = getRoleMembers(context, roleIdentity);
		if ( roleMembers == null ||  roleMembers.isEmpty()){
			return;
		}
		Iterator<String> itr = roleMembers.iterator();
		while( itr.hasNext() ) {
			String member = itr.next();
			// add returns false for a member already collected, which ends cycles: A with member B
			// and B with member A yields B, then A, then stops at B.
			if ( members.add(member)) {
				getRecursiveRoleMembers(context,member, members);
			}
		}
	}
	
	/**
	 * Returns the live member map with no refresh check; the context is not used.
	 */
	public Map<String, Set<String>> getRoleMembers(Map context) {
		return roleMembersCacheMap;
	}

	/**
	 * Inverts the member map: adminrole with member UserRole yields UserRole mapped to AdminRole's
	 * identity as getRole finds it.
	 */
	public Map<String, Set<String>> getAllRoleParents(Map context) {
		String methodName = CSSLog.getMethodName("getAllRoleParents");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		Map<String, Set<String>> parentMap = new HashMap<String, Set<String>>();
		getRoleCache(context);
		Iterator<String> iter = roleMembersCacheMap.keySet().iterator();
		while( iter.hasNext()) {
			String key = iter.next();
			Set<String> roleParents = roleMembersCacheMap.get(key);
			Iterator<String> iter1 = roleParents.iterator();
			while( iter1.hasNext()) {
				String childRoleIdentity = iter1.next();
				Set<String> parentSet = parentMap.get(childRoleIdentity);
				// key becomes the role's stored identity; if getRole finds nothing, the
				// lower-cased key is kept.
				CSSRoleIF memRole = getRole(context, key);
				if ( memRole != null) {
					key = memRole.getIdentity();
				}
				if(parentSet != null) {
					parentSet.add(key);
				} else {
					parentSet = new HashSet<String>();
					parentSet.add(key);
				}
				parentMap.put(childRoleIdentity, parentSet);
			}
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,parentMap);
		return parentMap;
	}

	/**
	 * Keeps only children whose product code equals productCode exactly; a child getRole no longer
	 * finds, or one with a null product code, raises NullPointerException to the caller.
	 */
	public Map<String, Set<String>> getAllRoleParents(Map context, String productCode) throws CSSException {
		String methodName = CSSLog.getMethodName("getAllRoleParents");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,productCode);
		Map<String, Set<String>> parentMap = getAllRoleParents(context);
		Map<String, Set<String>> productRoleMap = new HashMap<String, Set<String>>();
		NativeRoleImpl role;
		Iterator<String> iter = parentMap.keySet().iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			role = (NativeRoleImpl)getRole(context, key);
			String roleProductCode = role.getProductCode();
			if(roleProductCode.equals(productCode)) {
				productRoleMap.put(key, parentMap.get(key));
			}
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,productRoleMap);
		return productRoleMap;
	}
	/**
	 * Maps each lower-cased identity to its role, omitting unknown ones; with a LOCALE in the
	 * context, each found role is copied into a new NativeRoleImpl whose name and description are
	 * resolved for that context, otherwise the cached instance itself is used.
	 */
	public Map<String,NativeRoleImpl> getRoleInstanceMap(Map context, CSSPrincipalIF principal, Set<String> roleIdentities) throws CSSException {
		String methodName = CSSLog.getMethodName("getRoleInstanceMap");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,roleIdentities);
		getRoleCache(context);
		Map<String,NativeRoleImpl> roleInstanceMap = new HashMap<String,NativeRoleImpl>();
		Iterator<String> iter = roleIdentities.iterator();
		while(iter.hasNext()) {
			String roleIdentity = iter.next();
			NativeRoleImpl roleImpl = (NativeRoleImpl)getRole(context, roleIdentity);
			NativeRoleImpl localizedRoleImpl = null;
			if(roleImpl != null &&  context.get("LOCALE") != null) {
				localizedRoleImpl = new NativeRoleImpl(roleIdentity, principal);
				localizedRoleImpl.setRoleId(roleImpl.getRoleId());
				localizedRoleImpl.setProductCode(roleImpl.getProductCode());
				localizedRoleImpl.setPreconfigured(roleImpl.isPreConfigured());
				String[] productTypes = roleImpl.getProductTypes();
				for(int i=0; i<productTypes.length; i++) {
					localizedRoleImpl.addProductType(productTypes[i]);
				}
				Set<String> roleVersions = roleImpl.getRoleVersions();
				Iterator<String> roleIter = roleVersions.iterator();
				while(roleIter.hasNext()) {
					localizedRoleImpl.addRoleVersion(roleIter.next());
				}
				localizedRoleImpl.setName(roleImpl.getName(context));
				localizedRoleImpl.setDescription(roleImpl.getDescription(context));
			}
			else if(roleImpl != null){
				localizedRoleImpl = roleImpl;
			}
			if (localizedRoleImpl != null ) {
				roleInstanceMap.put(roleIdentity.toLowerCase(),localizedRoleImpl);
			}
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,roleInstanceMap);
		return roleInstanceMap;
	}

	public Set<NativeRoleImpl> getRoleInstances(Map context, CSSPrincipalIF principal, Set<String> roleIdentities) throws CSSException {
		Map<String,NativeRoleImpl> roleMap = getRoleInstanceMap(context, principal, roleIdentities);
		Collection<NativeRoleImpl> roles = roleMap.values();
		return new HashSet<>(roles);
	}
	
	public long getRoleCacheLastUpdateTime() {
		return roleCacheLastUpdated;
	}
	
	public void setRoleCacheLastUpdatedToZero() {
		// Minutes elapsed since zero exceed the interval, so the next getRoleCache with an
		// unmarked context rebuilds.
		roleCacheLastUpdated = 0;
	}
	/**
	 * Used for both store queries in buildRoleCache and buildRoleMemberCache in place of any
	 * caller's principal.
	 */
	private CSSPrincipalIF adminPrincipal = new CSSPrincipalImpl("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER", "Shared Services System", new HashMap());
}
