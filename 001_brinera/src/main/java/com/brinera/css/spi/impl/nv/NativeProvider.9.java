package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSRollbackException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSRoleNode;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.configuration.CSSConfigurationManager;
import com.brinera.css.common.configuration.CSSXMLUtils;
import com.brinera.css.common.dto.ProviderDTO;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.datastructures.LowHashcodeString;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.impl.ldap.LDAPProvider;
import com.brinera.css.spi.impl.msad.MSADProvider;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

public class NativeProvider extends NativeProviderDirMgmt implements CSSUserProvisioningAPIIF, Serializable {

	/*
	* Re-registers the application changes
	*/
	@Override
	public void reRegisterApplication(java.util.Map argMap, CSSPrincipalIF argCSSPrincipal, CSSApplicationInstance argAppInstance) throws CSSException, CSSCommunicationException, CSSRollbackException {
		preProcess(argMap, argCSSPrincipal);
		Locale l = CSSI18nUtility.getLocale(argMap);

		// Stays 0 if the exception is thrown before entryMethod runs; exitMethod still receives
		// it.
		long time_in = 0;
		String result = "reRegisterApplication() success";
		String message = null;
		
		CSSDirContext appProj = null;
		CSSDirContext prodCon = null;
		CSSDirContext prodApp = null;
		CSSDirContext prodRole = null;


		try {
			time_in = CSSLogger.entryMethod(new Object[]{argMap,argCSSPrincipal,argAppInstance});

			if (argAppInstance == null) {
				throw new CSSIllegalArgumentException(
													32L,
													1108L,
													new String[] { "error.css.arg.appInstance" }); 
			}


			HashMap entitiesFilter = new HashMap();
			entitiesFilter.put("ou",argAppInstance.getProjectId());
			String filter = constructSearchFilter(entitiesFilter, this.EMPTY_STRING_ARRAY);
			// Each early return below still runs the finally block, so contexts and the
			// registration stream are closed and exit is logged with the "success" result.
			appProj = helper.getURLContext(argMap, 2, "ou=Projects");
			//make sure project exists
			if (!doesExist(appProj, filter)) {
				message = "Project with id "+argAppInstance.getProjectId()+" does not exists. Skipping re-registration.";
				CSSLogger.warn(message);
				return;
			}

			//make sure application to re-register exists
			String ou_appId = "ou=" +argAppInstance.getProjectId() + "," + "ou=Projects";
			prodCon = helper.getURLContext(argMap, 2, ou_appId);
			entitiesFilter = new HashMap();
			entitiesFilter.put("cn",argAppInstance.getId());
			filter = constructSearchFilter(entitiesFilter, EMPTY_STRING_ARRAY);
			if (!doesExist(prodCon, filter)) {
				message = "Application with id "+argAppInstance.getId()+" does not exists. Skipping re-registration.";
				CSSLogger.warn(message);
				return;
			}



			prodApp = helper.getURLContext(argMap, 2, ou_appId);
			
			String dn = "cn=" + argAppInstance.getId();

			//update the application
			ModifyLDAPEntity modProdApp = new ModifyLDAPEntity(prodApp, dn);
			modProdApp.setAttribute("cssVersion",argAppInstance.getProductVersion());
			modProdApp.setAttribute("cssDisplayNameDefault",argAppInstance.getName());
			modProdApp.setAttribute("cssIdentity",argAppInstance.getCreatorIdentity());
		
			modProdApp.modify();

			CSSLogger.debug("Application "+argAppInstance.getId()+" version upgraded to "+argAppInstance.getProductVersion());

			
			//provision principal to the application being re-registered
			try {
				// Every application except this one id gets the caller provisioned with the
				// Provisioning Manager role. A failure there is logged and re-registration carries
				// on.
				if(!argAppInstance.getId().equals("HUB:1111")){
					setRolesList(
								argMap, 
								l,
								argCSSPrincipal, 
								argCSSPrincipal.getIdentity(),
								new String[] { "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE" }, 
								argAppInstance,
								true);


					CSSLogger.debug("Provisioned " +argCSSPrincipal.getIdentity()+" with " +"Provisioning Manager role for the application being re-registered.");

					
				}
			}catch (CSSException e1) {
				CSSLogger.warn("Skipping step provisoning principal to application '" + argAppInstance.getId(), e1);
			}
			
		
			//begin re-registration process for pre-configured roles
			prodRole = helper.getURLContext(argMap, 2, getProperty(ROLE_URL_KEY));

			String [] objAttrs = {"ou"};
			String prodCode =(argAppInstance.getProductCode());
	
			NamingEnumeration r3 = findEntriesOneLevel(prodRole, "(& (ou=" + prodCode + ") )", objAttrs);
			boolean prodExist = false;
			String prodDN = "ou=" + prodCode ;
			if(r3 != null) {
				// Only an exact match of the entry name to "ou=" + prodCode counts as an existing
				// product; other entries the one-level search returns are ignored.
				while(r3.hasMoreElements()){				
					CSSSearchResult result2 = (CSSSearchResult) r3.nextElement();
					if(result2.getName().equals(prodDN)){
						prodExist = true;
						
						break;
					}
					
				}

				
			}
			if(prodExist == false){
				CSSLogger.warn("Product with code "+prodCode+" does not exist. Exiting re-registration.");
				return;
			}


			CSSDirContext nativeProdRole = null;
			CSSRoleIF[] preConfiguredRoles = null;
			try {
				CSSHelper.getHelper().setClassLoaderForCurrentThread();
				nativeProdRole = (CSSDirContext)prodRole.lookup("ou=" + prodCode);
				entitiesFilter = new HashMap();
				entitiesFilter.put("cn","*");
				filter = constructSearchFilter(entitiesFilter, EMPTY_STRING_ARRAY);
				
				//retrieve the roles of the product
				NamingEnumeration r = findEntries(nativeProdRole, filter,
					getAllRoleAttributeNames());

				// The role list is read before processRegistrationFile runs, so it reflects the
				// roles as they stood before the registration file was applied.
				preConfiguredRoles = createRoleInfo(nativeProdRole, r, argMap);
			} 
			catch (NamingException e) {
				throw new CSSException(32L, 1101L, e);
			}
			finally{
				closeConnection(nativeProdRole);
				
			}

			this.processRegistrationFile(argMap, argCSSPrincipal, argAppInstance);
			CSSLogger.debug("Re-registration process for pre-configured roles is complete. Starting with user-defined roles.");
				
			//if there are user-defined roles then add/merge them
			if(preConfiguredRoles!=null){

				for(int i = 0 ;i<preConfiguredRoles.length;i++){
					CSSRoleIF tempRole = preConfiguredRoles[i];
					// Roles not flagged pre-configured are treated as user-defined. They are
					// re-registered with the application's current product type added.
					boolean userDefinedRole = tempRole.isPreConfigured() == false? true	: false;
					if (userDefinedRole) {
						try {
							NativeRole nRole = (NativeRole)tempRole;
							//update current product type on the role
							nRole.addProductType(argAppInstance.getProductType());
							//register the role
							registerNativeRole(argMap,argCSSPrincipal,nRole);
						}
						catch (CSSException e) {
							// A failing role does not abort the loop; the remaining roles are
							// still processed.
							message = "Re-registration failed for user-defined role "+tempRole.getName()+". Continuing with other roles...";
							CSSLogger.warn(message, e);
							continue;
						}
					}
				}
			}
		}
		catch (CSSException e) {

			result = "reRegisterApplication() failed";
			throw e;
		}
		finally {
		
			closeConnection(appProj);
			closeConnection(prodCon);
			closeConnection(prodApp);
			closeConnection(prodRole);
	
			//close this stream
			InputStream in = argAppInstance != null ? argAppInstance.getProductRegFile() : null;
			try {
				if(in!=null)
				in.close();
			}
			catch (Exception e) {
				CSSLogger.debug("Exception occured while closing input stream.", e);
			}
			CSSLogger.exitMethod( result, time_in);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public CSSGroupIF getCachedGroup(String argGroupId, String argProviderName) {

		List l = CSSAPIImpl.getProvider(argProviderName);
		CSSProviderIF p = null;
		Class cc = null;
		String prName = "";
		CSSGroupIF cg = null;
		//look and get the group 
		for (int i=0; i < l.size(); i++) {
			try{
				// Providers are tried in list order and the first non-null group wins. Matching is
				// by exact class name, so only these two provider classes are consulted.
				p = (CSSProviderIF)l.get(i);
				cc = p.getClass();
				prName = cc.getName();
				
				//msad group
				if (prName.equals("com.brinera.css.spi.impl.msad.MSADProvider")) {
					cg = ((MSADProvider) p).getCachedGroup(argGroupId);
				}
				//ldap group
				else if(prName.equals("com.brinera.css.spi.impl.ldap.LDAPProvider")){
					cg = ((LDAPProvider) p).getCachedGroup(argGroupId);
				}

				if (cg != null) {
					return cg;
				}
			}catch(CSSException e){
			  // A failing provider is logged and the next one is tried; null is returned when none
			  // has the group.
			  CSSLogger.debug("Exception occured while getting cached group", e);
			}

		}
		return null;

	}

	/**
	 * {@inheritDoc}
	 */
	public ArrayList getGroupsByIdentities(java.util.Map argMap,String[] argIdentities, String argProviderName) {

		  List l = CSSAPIImpl.getProvider(argProviderName);
		  int sizetemp = l.size();
		  ArrayList al = new ArrayList();

		for (int i = 0; i < sizetemp; i++) {
		try {
			CSSProviderIF provider = (CSSProviderIF) l.get(i);
			List failedListTemp = new ArrayList();
			// Each provider is asked only for the identities the previous providers failed to
			// resolve, and results accumulate in al. The loop stops at the first provider that
			// reports no failures.
			al.addAll(provider.getGroupsByIdentities( argMap,argIdentities,failedListTemp));
			if(failedListTemp.size()==0)
			return al;
			else{
			//set identityList that is not retrieved successfully
			String [] failedStrTemp = (String [])((String [])failedListTemp.toArray(EMPTY_STRING_ARRAY));
			argIdentities = failedStrTemp;
			}
		 } catch (CSSException e1) {
			   // If a provider throws, argIdentities is unchanged, so the next provider receives
			   // the same list.
			   CSSLogger.warn("Exception with this provider. Continuing with the next one.",e1);
		  } 
		}
		return al;
	}


	/**
	 * Checks whether the principal is the native admin or has a Provisioning Manager role
	 * for the application with argAppId as applicationId
	 * @param argMap
	 * @param argCSSPrinicipal
	 * @param argAppId
	 * @return true if admin else false
	 */


	private boolean isProvisioningManager(Map argMap, CSSPrincipalIF argCSSPrinicipal, String argAppId) throws CSSException{

	boolean admin = false;

	//the native admin user is always a provisioning manager
	if ((argCSSPrinicipal.getIdentity()).equals("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER"))
	return true;


	CSSUserIF cssUserTmp = getCSSAPIF().getUserByIdentity(argMap,argCSSPrinicipal,argCSSPrinicipal.getIdentity()) ;
	// Only the two HUB Provisioning Manager role identities below grant the right; any other role
	// returns false.
	String[] rolesIdentity = cssUserTmp.getRolesList(argCSSPrinicipal,argAppId, true);


	if (rolesIdentity == null || rolesIdentity.length == 0) {
	return false;
	}

	for (int i=0; i < rolesIdentity.length; i++) {
	//user has Provisioning Manager role

	if(rolesIdentity[i].equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")||rolesIdentity[i].equals("native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")){
	return true;
	}

	}

	return admin;
	}

	/**
	 * Checks whether the user is the native admin or has a Provisioning Manager role
	 * for the application with argAppId as applicationId
	 * @param argMap
	 * @param cssUser
	 * @param argAppId
	 * @return true if admin else false
	 */


	private boolean isProvisioningManager(Map argMap, CSSUserIF cssUser, String argAppId) throws CSSException{


	//the native admin user is always a provisioning manager
	if ((cssUser.getIdentity()).equals("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER"))
	return true;

	// Same check as the principal-based overload, but it takes roles from the user object directly
	// without a user lookup.
	String[] rolesIdentity = cssUser.getRolesList(cssUser.getPrincipal(),argAppId, true);


	if (rolesIdentity == null || rolesIdentity.length == 0) {
	return false;
	}

	for (int i=0; i < rolesIdentity.length; i++) {
	//user has Provisioning Manager role

	if(rolesIdentity[i].equals("native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")||rolesIdentity[i].equals("native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE")){
	return true;
	}

	}

	return false;
	}


	/**
	 * Helper method used for getting user's members in an application
	 * @param argMap
	 * @param argDirContext
	 * @param argLocale
	 * @param argRoleFilter
	 * @param argUserFilter
	 * @param argNestedUsers
	 * @param argAllMembersDN
	 * @return users matching the user filter
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */
	protected ArrayList getUserMembersInApplication(Map argMap, CSSDirContext argDirContext,Locale argLocale,String argRoleFilter,String argUserFilter, HashMap argNestedUsers, ArrayList argAllMembersDN) throws CSSCommunicationException,CSSException {

		ArrayList existingMemberDN = new ArrayList();
		ArrayList cssUsers = new ArrayList();
		ArrayList returnList = new ArrayList();
		try {
			
			String pNamingCon = "ou=People";
			NamingEnumeration cssMemDNEnum = findEntries(argDirContext, argRoleFilter, new String[] { ROLE_MEMBER_ATTRIBUTE_KEY });

			// No search result yields an empty list, not null.
			if (cssMemDNEnum == null) {
				return returnList;
			}
	
			while (cssMemDNEnum.hasMoreElements()) {
				try{
					CSSSearchResult sr = (CSSSearchResult) cssMemDNEnum.nextElement();
					CSSAttribute cssMemDN = sr.getAttributes().get(ROLE_MEMBER_ATTRIBUTE_KEY);
				
					if (cssMemDN.isNull()) 
						continue;
					
					for (int i = 0; i < cssMemDN.size(); i++) {
						String memDN = (String) cssMemDN.get(i);

						// Only member DNs that match the "ou=People" pattern are kept. Duplicates
						// are dropped with a linear contains check, O(n²) for many members.
						boolean membersExist = CSSUtils.matchFilter(pNamingCon, memDN, argLocale,true);
						if(membersExist){
							//make sure we are not adding duplicate users
							if(!existingMemberDN.contains((memDN))){
								existingMemberDN.add(memDN);
							}
						}
					}
					

				}catch (Exception e){
					// A malformed search result is logged and skipped so the remaining roles are
					// still read.
					CSSLogger.error("Skipping Exeption", e);
				}

			}


			//search for users only 
			for(int i=0;i<existingMemberDN.size();i++){
				String inMemTemp = (String)existingMemberDN.get(i);
				try{
					CSSUserIF ui = (CSSUserIF)getMemberByNativeDN(argMap,inMemTemp,true,argLocale);

					String loginName = ui.getLoginName();
					// Members without a login name are skipped entirely and are not recorded in
					// argNestedUsers or argAllMembersDN.
					if( loginName!=null){
						//search with the user search filter
						if(CSSUtils.matchFilter(argUserFilter, loginName,argLocale,false)){
							cssUsers.add(ui);
						}
						//add the identity to hash
						argNestedUsers.put(ui.getIdentity(), ui);
						//record the member DN
						argAllMembersDN.add(inMemTemp);
					}	
				}
				catch (Exception e) {
					CSSLogger.warn("Skipping member: "+inMemTemp, e);
					continue;
				}
			}
			
			
			return cssUsers;	
		}
		catch (CSSException e) {

			throw e;
		}
		
	
	}


	/**
	 * Returns the provisioned applications with their roles for the identity passed in
	 * @return CSSApplicationEntry 
	 */
	public CSSApplicationEntry[] getAllProvisionedAppsWithRoles(Map argMap, CSSPrincipalIF argCSSPrincipal, String identity) throws CSSException {
		Map provApps = new HashMap();
		Locale _locale= CSSI18nUtility.getLocale(argMap);

		//Check if the id type passed in is Native
		if(!CSSIdentityHelper.getProviderType(_locale, identity).equalsIgnoreCase(CSSAPIIF.PROVIDER_TYPE_NATIVE)){
			// A non-native identity is mapped to its native id first; with no mapping the method
			// returns null.
			identity = getNativeIdForExtId(argMap,identity);
		}

		if (identity == null) {
			return null;
		}

		CSSRoleIF[] cssRoles = getRoles(argMap, argCSSPrincipal, "*", null, "hyperion.none");
		Map rolesMap = new HashMap();
		if (cssRoles!=null) {
			for (int i=0; i < cssRoles.length; i++) {
				rolesMap.put(cssRoles[i].getIdentity(), cssRoles[i]);
			}
		}

		 CSSDirContext dirCxt = null;
		try{

			String roleResultMember = ROLE_MEMBER_ATTRIBUTE_KEY;
			//To get the Application Namingcontext
	
			dirCxt = helper.getURLContext(argMap, 1, "ou=Projects");

			SearchControls sc = new SearchControls();
			//set the return attributes for searching 
			sc.setReturningAttributes(new String[]{"cn", "cssDisplayNameDefault"});
			//search the whole subtree
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
			//Search and get an enumeration for App
			NamingEnumeration prodApps2 =dirCxt.search("","cn=*",sc);
			

			if (prodApps2 == null){
				return null;
			}

			//iterate thru them and collect the applications
			while(prodApps2.hasMore()) {
				CSSSearchResult sr = (CSSSearchResult) prodApps2.next();
				CSSAttributes appAttrs = sr.getAttributes();
				String appCommName = (String) appAttrs.get("cn").get();

				String appDisplayName = (String) appAttrs.get("cssDisplayNameDefault").get();
				if (appDisplayName == null)
					continue; // skip the application if no display name defined
	
	
				//App id as key
				CSSApplicationEntry temp = new CSSApplicationEntry(appCommName,appDisplayName);
				provApps.put(LDAPHelper.checkForRestrictedCharsInConfigFilter(appCommName, "native", false), temp);
				
			}
			//Reinitialize SearchControls every time
			sc = new SearchControls();
			//set the return attributes for searching 
			sc.setReturningAttributes(new String[]{"cn", "cssRoleDN", roleResultMember});
			//search the whole subtree
			sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

			//Search and get an enumeration for Roles
			
			NamingEnumeration roles = dirCxt.search("", "("+roleResultMember+"="+LDAPHelper.checkForRestrictedCharsInFilter(CSSIdentityHelper.getId(_locale,identity), PROVIDER_VENDOR)+")", sc);
			NameParser nameParser = dirCxt.getNameParser("");
			

			CSSSearchResult sr = null;
			
			CSSAttribute roleDN = null;
			String sAppId = null;
			String ROLE_DN_PREFIX ="native://DN=";
			String ROLE_DN_POSTFIX ="?ROLE";
			String roleDnTemp = null;
			CSSApplicationEntry cssAppEntryTemp = null;
			
			//no role search result
			if (roles == null){
				return null;
			}

			while(roles.hasMore()) {
				//get the next result

				sr = (CSSSearchResult) roles.next();

				//the second component of the parsed name is ou=<appId>
				Name name = nameParser.parse(sr.getName());

				String poss = (String)name.get(1);
				// Strips the three characters of the "ou=" prefix, so "ou=APP" gives "APP". The
				// result must match the provApps keys, which were stored in the form returned by
				// checkForRestrictedCharsInConfigFilter.
				sAppId = poss.substring(3, poss.length());
				
				//find the appId from the hashmap if exists
			
				if (provApps.containsKey(sAppId)) {
					cssAppEntryTemp = (CSSApplicationEntry)provApps.get(sAppId);
					roleDN = sr.getAttributes().get("cssRoleDN");
					roleDnTemp = (String)roleDN.get();

					//Add the role to the application entry with the prefix added to the roleDN
					cssAppEntryTemp.setRole((CSSRoleIF)rolesMap.get(ROLE_DN_PREFIX+roleDnTemp+ROLE_DN_POSTFIX));
				}

			}
			// walk through all the applications, drop those without roles
			Iterator itrTemp1 = provApps.values().iterator();
			// Applications with no matched role are removed here, so a user with no provisioning
			// gets an empty array rather than null.
			if(itrTemp1==null){
				return null;
			}
			else{
				while(itrTemp1.hasNext()){
					if(((CSSApplicationEntry)itrTemp1.next()).hasRoles()==false)
					itrTemp1.remove();

				}
			}

		}
		catch(NamingException e) {
			
			throw new CSSException(30L, 
					1101L, 
					e);
		}finally{
			try{
				if (dirCxt!=null)
					dirCxt.close();
			}catch(NamingException e){
				CSSLogger.debug("Ignoring NamingException occured", e);
			}
		}
		return (CSSApplicationEntry[])provApps.values().toArray(new CSSApplicationEntry[0]);
	}





	/**
	 * Retrieves hierarchical roles from LDAP for all applications based on provided Principal
	 * @param argMap
	 * @param argCSSPrinicipal
	 * @param allMap
	 * @return map of application id to its role nodes
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */
	public Map getHierarchicalRolesForAllApplications (Map argMap, CSSPrincipalIF argCSSPrinicipal,ArrayList allMap) throws CSSCommunicationException,CSSException {
	
		Map mapApps = new HashMap();

		CSSRoleIF[] cssRoles = getRoles(argMap, argCSSPrinicipal, "*", null, "hyperion.none");

		Map rolesMap = new HashMap();
		if (cssRoles!=null) {
			for (int i=0; i < cssRoles.length; i++) {
				rolesMap.put(cssRoles[i].getIdentity(), cssRoles[i]);
			}
		}
		
		CSSI18nUtility.getBundle(exceptionBundleName,argMap);
		Locale _locale= CSSI18nUtility.getLocale(argMap);

		
		 NamingEnumeration roles = null;
			
		 CSSDirContext roleRelSearch = null;
		// Two contexts on the same role URL: one is passed to the hierarchy helpers, the other is
		// used for the child-role search.
		roleRelSearch = helper.getURLContext(argMap, 1, getProperty(ROLE_URL_KEY));
		 
		CSSDirContext roleDirCxt = null;
		roleDirCxt = helper.getURLContext(argMap, 1, getProperty(ROLE_URL_KEY));
		for(int i=0;i<allMap.size();i++){
			ArrayList roleChildNodes = new ArrayList();
			CSSApplicationInstance appInstance = (CSSApplicationInstance)allMap.get(i);
			String[] rolesList = getRolesForApplication(argMap,roleRelSearch,argCSSPrinicipal,appInstance);

			String roleDN = "";
			if (rolesList != null) {
				for (int k=0; k < rolesList.length; k++) {
					try{
						roleDN = rolesList[k];
						// The Nobody role is never included in the hierarchy.
						if("native://DN=cn=Nobody,dc=css,dc=hyperion,dc=com?ROLE".equals(rolesList[k])){
							continue;
						}else{
							HashMap entitiesFilter = new HashMap();
							//search for roles having roleDN as parent role
							entitiesFilter.put(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,roleDN);
							//restricted to the application's version
							entitiesFilter.put("cssVersion",appInstance.getProductVersion());
							String roleFilter= constructSearchFilter(entitiesFilter, getRoleObjectclass());
							String relatedRoles[] = (getRoleAttributeNames());
							roles = findEntries(roleDirCxt,roleFilter,  relatedRoles);
						
							boolean leaf = true;
							// A role counts as a leaf when no role at the application's version
							// lists it as a unique member.
							if (roles != null && roles.hasMoreElements()){
							  	leaf = false;
							}
								
							CSSRoleIF csss = (CSSRoleIF) rolesMap.get(CSSIdentityHelper.getIdentityString(_locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, getProperty(IDENTITY_ATTRIBUTE_KEY), rolesList[k], "ROLE"));

							// Roles absent from the getRoles result are left out of the node list.
							if (csss != null) {
							
								CSSRoleNode crNode = new CSSRoleNode(csss,leaf);
								
								if(leaf){
									getHierarchicalRoleTree(argMap, rolesList[k], crNode, appInstance.getProductType(), roleRelSearch, _locale);
								
										
								}
								roleChildNodes.add(crNode);
										
							}
						
					
						}

						
					} catch(Exception e) {
						// A failure on one role is logged, and the remaining roles of the
						// application are still processed.
						CSSLogger.warn("Exception getting Child Roles in hierarchy ", e);
					}
				}
				
				//Map with key as appInstance.getId() and value roleChildNodes
				mapApps.put(appInstance.getId(),roleChildNodes);
			}
			
		}
		
		try{
			// Reached only on normal completion; both contexts are closed together.
			roleRelSearch.close();
			roleDirCxt.close();
		}catch(Exception e){
			CSSLogger.debug("Exception encountered while getting hierarchial roles", e);
		}
		return mapApps;
		
	}


	
	/**
	 * Function to get Max group nested level.
	 * If property is not available than take value as 20.
	 * @return int maxGroupNestedLevel value
	 */
	private int getMaxGroupNestedLevel() {
		// -1 marks the value as not yet read. The property is loaded once, and 20 is the default
		// passed to toInt.
		if (maxGroupNestedLevel == -1) {

			maxGroupNestedLevel = CSSUtils.toInt(getProperty(MAX_GROUP_NESTED_LEVEL), 20);

		}

		// Logged on every call, including cached ones.
		CSSLogger.debug("Max Group Nested Level is set to " + maxGroupNestedLevel); 
		return maxGroupNestedLevel;
	}


	/**
	* Add an array of Objects to a Collection
	*/
	private void addArrayToCollection(Collection c, Object[] values) {
		
		// A null array or collection makes this a no-op.
		if (values != null && c != null){
			for (int i = 0; i < values.length; i++) {
			  
			 
			   c.add(values[i]);
			 
			
			}
		}
	}

	/**
	* Add an array of Strings to a Collection as LowHashcodeStrings
	*/
	private void addAsLowHashcodeString(Collection c, String[] values) {
		
		
		if (values != null && c != null){
			 for (int i = 0; i < values.length; i++) {
			  
			  // Each string is wrapped before adding, so the collection holds LowHashcodeString
			  // objects rather than raw strings.
			  c.add(new LowHashcodeString(values[i]));
			 
			 }
			
		}
		
	}


	public void updateNativePassword(String currentPassword, String newPassword) throws
		CSSConfigurationException, CSSException,Exception {
		
		// first, validate the password
		if (currentPassword!= null){
			try{
				validateNativePassword(currentPassword);
			}
			catch (CSSException e1) {
				throw e1;
			}
			
		}
		
		CSSConfigurationManager configMgr = CSSConfigurationManager.getInstance();
		CSSXMLUtils xmlUtil = configMgr.getXMLUtil();
		ProviderDTO spConfigProps = xmlUtil.getSPConfigProperties(this.getName(),CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE);
		boolean rollback = false;
		boolean updatedXMLPwd = false;
		boolean updatedRootPassword = false;
		try{
			String s2 = newPassword;
			spConfigProps.setStrPassword(s2);
			xmlUtil.setSPConfigProperties(spConfigProps);
			updatedXMLPwd = true;

			//if made it thru, then update the password in LDAP
			NativeHelper.updateRootPassword(s2);

			updatedRootPassword = true;

			
		
		}
		catch (CSSConfigurationException e) {
			rollback = true;

			throw new CSSException(30L, 6502L, e);

		}
		catch (Exception e) {
			rollback = true;
			throw new CSSException(30L, 6502L, e);

		}
		finally {

			//Do fallback
			if (rollback) {
				//if failed after storing the xml password change, restore it
				if (updatedXMLPwd) {
					// Restores the stored config using the same ProviderDTO instance that carries
					// the new password.
					spConfigProps.setStrPassword(currentPassword);
					xmlUtil.setSPConfigProperties(spConfigProps);
				}
				//if failed after updating LDAP with new native password, roll back that
				if (updatedRootPassword) {
					NativeHelper.updateRootPassword(currentPassword);
				}
			}
		}
	}

	/**
	 * Validates the native password provided by binding to the native ldap with it
	 */
	public boolean validateNativePassword(String argPassword) throws CSSException {

		Hashtable orgEnv = this.environment;
		Hashtable ldapEnv = new Hashtable();
		// Builds a fresh environment rather than reusing this.environment, so only the supplied
		// password is tested. The stored connection settings are left unchanged.
		ldapEnv.put(Context.INITIAL_CONTEXT_FACTORY,orgEnv.get(CSSConfigurationDefaults.LDAP_CTX_FACTORY));
		ldapEnv.put(Context.PROVIDER_URL,orgEnv.get(CSSConfigurationDefaults.LDAP_SERVER_URL));
		ldapEnv.put(Context.SECURITY_PRINCIPAL,orgEnv.get(CSSConfigurationDefaults.LDAP_PRINCIPAL));
		ldapEnv.put(Context.SECURITY_CREDENTIALS,argPassword);
		  
		try {
			// The context class loader is set before creating the JNDI context, as is done before
			// the role lookup in reRegisterApplication.
			CSSHelper.getHelper().setClassLoaderForCurrentThread();
			new InitialDirContext(ldapEnv);
			return true;
		}
		catch (Exception nExp) {

			// A failed bind because of bad credentials maps to 6503; any other failure, such as an
			// unreachable server, maps to 1151.
			if (nExp instanceof AuthenticationException) {
				throw new CSSException(30L, 6503L);
			}

			throw new CSSException(30L, 1151L,nExp);
		}

	}







}
