package com.brinera.css.spi.impl.nvdb;

import com.brinera.css.CSSCircularDependencyException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CSSRoleCache;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.common.CSSCommonConstants;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NativeRoleImpl implements CSSNativeRoleIF{

	private static final long serialVersionUID = 5538361025552708756L;
	private String name = null;
	private String description = null;
	private String identity = null;
	private String roleId = null;
	/**
	 * A role counts as preconfigured until setPreconfigured(false) is called.
	 */
	private boolean isPreconfigured = true;
	private Map<String, String> descriptionLocaleMap = null;
	private Map<String, String> nameLocaleMap = null;
	private Set<String> members = null;
	private Set<String> appendMembers = null ;
	private boolean appendMode = true;
	private String productCode = null;
	private Set<String> productTypes = new HashSet<String>();
	private Set<String> roleVersions = new HashSet<String>();
	private Map contextMap = new HashMap();
	private Map roleInfo = new HashMap(1);
	private CSSPrincipalIF principal = null;
	private static final String [] EMPTY_STRING_ARRAY = new String[0];
	/**
	 * Special locale to represent fallback-value for role name and 
	 * description.
	 */
	public static final String ROLE_DEFAULT_LOCALE = "se_DF";
	/**
	 * Logging constants
	 */
	
	private final static String CLASS_NAME = NativeRoleImpl.class.getName();

	public NativeRoleImpl(String roleIdentity, CSSPrincipalIF nativePrincipal) {
		
		// appendMembers and both locale maps are created here, so the setters and lookups never
		// meet null maps.
		identity = roleIdentity;
		appendMembers = new HashSet<String>();
		descriptionLocaleMap = new HashMap<String, String>();
		nameLocaleMap = new HashMap<String, String>();
		principal = nativePrincipal;
		
	}

	
	public void setRoleInfo(Map info ){
		
	}
	
	public Set<String> getRoleVersions(){
		return roleVersions;
	}
	/**
	 * 
	 * @param context Key-value pairs sent by the application to the API.
	 * @param rolesIdentities Identities of the member roles
	 * @param add <code>true</code> : If there is already a membership list for this role, the new list will be appended to the
     *        existing list.
     *        <code>false</code> : If there is already a membership list for this role, the new list will overrride
     *        the existing list.
	 * @exception CSSException
	 */
	public void setRoleTree(Map context, String[] rolesIdentities, boolean add) throws CSSException
	{
		String methodName = CSSLog.getMethodName("setRoleTree");
		CSSLog.setOperationCode(context, "ROLE_SET_ROLE_TREE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, rolesIdentities,
						 add==true?Boolean.TRUE:Boolean.FALSE);
		// The delta cache is refreshed only for a non-null context that has no deltaCacheUpdated
		// key. A null context skips the refresh.
		boolean updateDeltaCache = ((context != null) && !context.containsKey("deltaCacheUpdated")) ? true : false;

        CSSManager manager = CSSSystem.getManager();

        // Retrieve the cache.
        CacheManager cacheManager = manager.getCacheManager(context);

        // Update the delta cache in the current thread
        if(updateDeltaCache)
            cacheManager.updateDeltaCache(context);
		try{
		// The mode is recorded before the null check, so a null array still switches between
		// append and overwrite but adds no members.
		appendMode = add;
		
		if(rolesIdentities == null){
			 return;
		 }
		
		CSSRoleCache roleCache = getRoleCache();
		//Check for circular dependencies of roles
		Set<String> parentRoles = getParentRoles(principal, true);
		// Each identity is checked and added in turn, so when one fails, the identities before it
		// are already in appendMembers. Duplicates collapse because appendMembers is a set.
		for(int i = 0; i< rolesIdentities.length; i++){
			if(parentRoles.contains(rolesIdentities[i])){
				
				String roleName = roleCache.getRoleName(context, rolesIdentities[i]);
				throw new CSSCircularDependencyException(context,
						 CLASS_NAME, methodName, "3401", 
						 new Object[]{this.getName(), roleName});
				
			}
			// A role may not contain itself. This comparison ignores case.
			if(this.getIdentity().equalsIgnoreCase(rolesIdentities[i])){
				String roleName = roleCache.getRoleName(context, rolesIdentities[i]);
				throw new CSSCircularDependencyException(context,
						 CLASS_NAME, methodName, "3401", 
						 new Object[]{this.getName(), roleName});
				
			}
			appendMembers.add(rolesIdentities[i]);
	}
		}
		finally{
		CSSLog.removeOperationCode(context, "ROLE_SET_ROLE_TREE");
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, appendMembers);
		}
	}
	/**
	 * @param rolesIdentities Identities of the member roles
	 * @param add <code>true</code> : If there is already a membership list for this role, the new list will be appended to the
     *        existing list.
     *        <code>false</code> : If there is already a membership list for this role, the new list will overrride
     *        the existing list.
	 */
	
	public void setRoleTree(String[] rolesIdentities, boolean add) throws CSSException 
	{
		Map context = new HashMap();
		// Delegates with a new empty context, which lacks deltaCacheUpdated, so the delta cache is
		// always refreshed.
		this.setRoleTree(context, rolesIdentities, add);
		
	}
	/**
	 * @return java.lang.String
	 */
	public java.lang.String getName()
	{

		return name;
	}
	/**
	 * @return java.lang.String
	 */
	
	public java.lang.String getDescription()
	{
	
		return description;
	}
	/**
	 * @return java.lang.String
	 */
	
	
	public java.lang.String getIdentity()
	{
		return identity;
	}
	/**
	 * @return java.lang.String[]
	 */
	
	
	public java.lang.String[] getProductTypes()
	{
		// Returns a new array on each call. getRoleVersions and getAppendMembers hand out the live
		// sets instead.
		return productTypes.toArray(new String[0]);
	}
	/**
	 * @return Map
	 */
	
	public Map getRoleInfo(){
		return roleInfo;
		
	}
	public boolean isPreConfigured()
	{
	
		
	return isPreconfigured;
		
	}
	
	/**
	 * Returns the identities of the members of this role, read from the role cache.
	 * 
	 * @param context Key-value pairs sent by the application to the API.
 	 * @param requestedPrincipal The principal on whose behalf the call is made.
 	 * @param scope If <code>true</code>, all members including those of child roles
 	 *        are returned; if <code>false</code>, only the direct members.
 	 * @return Array of member identities
     * @throws CSSException Indicates a system-level failure.
	 */
	public String[] getRoleTree(Map context, CSSPrincipalIF requestedPrincipal, boolean scope) throws CSSException 
	{

		String methodName = CSSLog.getMethodName("getRoleTree");
		CSSLog.setOperationCode(context, "ROLE_GET_ROLE_TREE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, requestedPrincipal,
						 scope==true?Boolean.TRUE:Boolean.FALSE);
		boolean updateDeltaCache = ((context != null) && !context.containsKey("deltaCacheUpdated")) ? true : false;

        CSSManager manager = CSSSystem.getManager();

        // Retrieve the cache.
        CacheManager cacheManager = manager.getCacheManager(context);

        // Update the delta cache in the current thread
        if(updateDeltaCache)
            cacheManager.updateDeltaCache(context);
		CSSRoleCache cssRoleCache = getRoleCache();
		Set<String> roleMembers = new HashSet<String>();
		try{
				Set<String> roleSet = new HashSet<String>();
				roleSet.add(identity);
				Map <String, Set<String>> roleMembersMap = null;
				if(scope) {
					Set<String> tempIdentitySet = new HashSet<String>();
					tempIdentitySet.add(identity);
					Set<String> childRoles = cssRoleCache.getRoleMembers(context, tempIdentitySet);
					// A null result leaves the set empty, so the caller gets an empty array, never
					// null.
					if(childRoles != null)
						roleMembers.addAll(childRoles);
				}
				else {
					roleMembersMap = cssRoleCache.getDirectRoleMembers(context, roleSet);
					// The direct-members map is keyed by the lower-cased role identity.
					Set<String> members = roleMembersMap.get(this.identity.toLowerCase());
					if(members != null && !members.isEmpty())
						roleMembers.addAll(members);
				}

		}
		finally{
			CSSLog.removeOperationCode(context, "ROLE_GET_ROLE_TREE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roleMembers);
				}
		return roleMembers.toArray(EMPTY_STRING_ARRAY);
	}


	/**
	 * @return Array of member identities
	 * @param principal CSSPrincipalIF
	 * @param scope boolean
	 * @throws CSSException
	 */
	
	
	public String[] getRoleTree(CSSPrincipalIF principal, boolean scope) throws CSSException
	{
		Map context = new HashMap();
		// Delegates with a new empty context, which lacks deltaCacheUpdated, so the delta cache is
		// always refreshed.
		return this.getRoleTree(context, principal, scope);
	}
	
	public Set getAppendMembers(){
		return appendMembers;
	}
	
	public boolean isAppendMode(){
		return appendMode;
	}
	
	public void setRoleId(String id){
		roleId = id;
		// The id is also copied into roleInfo under objectId, which getRoleInfo exposes as the
		// live map.
		roleInfo.put("objectId", id);
	}
	
	public String getRoleId(){
		return roleId;
	}
	
	public void setPreconfigured(boolean preConfigured){
		isPreconfigured = preConfigured;
	}
	
	public void setDescription(String otherDescription){
		// A null description is stored as an empty string. setName keeps null as it is.
		description = otherDescription == null? "" : otherDescription;
	}
	
	public void setName(String otherName){
		name = otherName;
	}
	
	public void setProductCode(String otherProductCode){
		productCode = otherProductCode;
		
	}
	
	public String getProductCode(){
		return productCode;
	}
	
	public void addProductType(String productType){
		
		productTypes.add(productType);
	}
	
	public void addRoleVersion(String version){
		roleVersions.add(version);		
	}
	
	/**
	 * Returns the identities of the parent roles of this role, read from the role cache.
	 * 
	 * @param context Key-value pairs sent by the application to the API.
 	 * @param requestedPrincipal The principal on whose behalf the call is made.
 	 * @param scope If <code>true</code>, all ancestor roles are returned; if
 	 *        <code>false</code>, only the direct parents.
 	 * @return Set of parent role identities
     * @throws CSSException Indicates a system-level failure.
	 */
	public Set getParentRoles(Map context, CSSPrincipalIF requestedPrincipal, boolean scope) throws CSSException
	{
		String methodName = CSSLog.getMethodName("getParentRoles");
		CSSLog.setOperationCode(context, "ROLE_GET_PARENT_ROLES");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, requestedPrincipal,
						 scope==true?Boolean.TRUE:Boolean.FALSE);
		boolean updateDeltaCache = ((context != null) && !context.containsKey("deltaCacheUpdated")) ? true : false;

        CSSManager manager = CSSSystem.getManager();

        // Retrieve the cache.
        CacheManager cacheManager = manager.getCacheManager(context);

        // Update the delta cache in the current thread
        if(updateDeltaCache)
		        	cacheManager.updateDeltaCache(context);
		Set<String> parentRoles = new HashSet<String>();
		try{
			// The lookup is given this role's product code, which stays null until setProductCode
			// is called.
			Map<String, Set<String>> roleMembersMap = this.getRoleCache().getAllRoleParents(context, this.getProductCode());
			if(scope) {
				// Scope true walks the parents map transitively from this role and fills
				// parentRoles.
				CSSUtils.getRecursiveRoleMembers(this.identity, roleMembersMap, parentRoles);
			}
			else {
				// The parents map is looked up with the identity exactly as stored, with no case
				// change.
				Set<String> members = roleMembersMap.get(this.identity);
				if(members != null && !members.isEmpty())
					parentRoles.addAll(members);
			}
		}
		finally{
			CSSLog.removeOperationCode(context, "ROLE_GET_PARENT_ROLES");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentRoles);
		}
		return parentRoles;
	}

	public Set getParentRoles( CSSPrincipalIF requestedPrincipal, boolean scope) throws CSSException
	{
		String methodName = CSSLog.getMethodName("getParentRoles");
		Map context = new HashMap();
		CSSLog.setOperationCode(context, "ROLE_GET_PARENT_ROLES");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, requestedPrincipal,
						 scope==true?Boolean.TRUE:Boolean.FALSE);

        CSSManager manager = CSSSystem.getManager();

        // Retrieve the cache.
        CacheManager cacheManager = manager.getCacheManager(context);

        // Update the delta cache in the current thread
		cacheManager.updateDeltaCache(context);
		Set<String> parentRoles = new HashSet<String>();
		try{
			Map<String, Set<String>> roleMembersMap = this.getRoleCache().getAllRoleParents(context, this.getProductCode());
			if(scope) {
				CSSUtils.getRecursiveRoleMembers(this.identity, roleMembersMap, parentRoles);
			}
			else {
				Set<String> members = roleMembersMap.get(this.identity);
				if(members != null && !members.isEmpty())
					parentRoles.addAll(members);
			}
		}
		finally{
			CSSLog.removeOperationCode(context, "ROLE_GET_PARENT_ROLES");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentRoles);
		}
		return parentRoles;
	}
	
	public void setDescriptionLocaleMap(String locale, String roleDescription){
		descriptionLocaleMap.put(locale, roleDescription);
	}
	public void setNameLocaleMap(String locale, String roleName){
		nameLocaleMap.put(locale, roleName);
	}
	
	public String getName(Map context){
		List<String> localeList = getLocaleList(context);
		
     	// The first locale in the list with a non-null name wins, so a bare language entry beats
     	// the full locale code.
     	Iterator<String> iter = localeList.iterator();
     	while(iter.hasNext())
     	{
     		String localeCode = iter.next();
     		if(nameLocaleMap.get(localeCode)!= null)
     			return nameLocaleMap.get(localeCode);
     	}
     	
     	// Falls back to the se_DF entry when no listed locale has a name, and returns null if that
     	// entry is absent too.
     	return nameLocaleMap.get(ROLE_DEFAULT_LOCALE);
		
	}
	
	
	public String getDescription(Map context){
		List<String> localeList = getLocaleList(context);
		
     	Iterator<String> iter = localeList.iterator();
     	while(iter.hasNext())
     	{
     		String localeCode = iter.next();
     		if(descriptionLocaleMap.get(localeCode)!= null)
     			return descriptionLocaleMap.get(localeCode);
     	}
     	
     	// Same fallback as getName: the se_DF entry, otherwise null.
     	return descriptionLocaleMap.get(ROLE_DEFAULT_LOCALE);
		
	}
	private List getLocaleList(Map context)
    {
		String methodName = CSSLog.getMethodName("getLocaleList");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		
		List<String> localeList = new ArrayList<String>();
		// Builds the lookup order from the LOCALE entry, most general first. fr_CA gives fr,
		// fr_CA, fr_FR; de_DE gives de, de_DE, because language and country match when case is
		// ignored; a bare fr gives fr, fr_FR. With a null context or no LOCALE entry the list is
		// empty, so callers go straight to their fallback.
		if(context != null && context.get("LOCALE") != null) {
     	// The LOCALE value must be a java.util.Locale; any other type fails here with a
     	// ClassCastException.
     	Locale locale = (Locale) context.get("LOCALE");
     	String localeCode = locale.toString();
     	int index = localeCode.indexOf("_");
     	if(index > 0) {
     			String languageCode =  localeCode.substring(0, index);
         		localeList.add(languageCode);
         		String contryCode = localeCode.substring(index +1 , localeCode.length());
         		
         		if(languageCode.equalsIgnoreCase(contryCode))
         			localeList.add(localeCode);
         		else {
         			localeList.add(localeCode);
         			localeList.add(languageCode.concat("_").concat(languageCode.toUpperCase()));
         		}
     	} 
     	else {
     		localeList.add(localeCode);
			localeCode = localeCode.concat("_").concat(localeCode.toUpperCase());
			localeList.add(localeCode);
     		
     	}   					
			
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, localeList);
		return localeList;
    }
	/**
	 * Gets the entity representing the role cache associated with this role
	 * entity.
	 */
	protected CSSRoleCache getRoleCache()
	throws CSSException
	{
		CSSManager manager = CSSSystem.getManager();
		// Always reads the role cache with the shared empty context map, not the caller's context.
		CSSRoleCache roleCache = manager.getRoleCache(CSSCommonConstants.EMPTY_CONTEXT_MAP);
		return roleCache;
	}

	
	
}
