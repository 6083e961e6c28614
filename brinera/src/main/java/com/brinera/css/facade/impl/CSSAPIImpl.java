/*
 * Routes authentication to an authenticator picked from the manager at construction, and answers
 * user and group lookups by asking identity providers in turn until one returns a non-empty
 * result. Name-based lookups split an optional provider prefix off the name with CSSEntryName;
 * when that prefix names an existing provider, communication failures from it are rethrown instead
 * of being logged and skipped. The login methods authenticate first, then getLoginUserInfo gathers
 * the user's parent groups and asks the policy store for per-application provisioning, wrapping
 * the result in a login-user object whose type depends on delegated-admin mode. The static
 * appIdMap is shared by every instance, and this class only ever adds to it. Overloads without a
 * principal pass getDummyPrincipal() to their principal-taking versions.
 */
package com.brinera.css.facade.impl;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSBaseImpl;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSHUBConstants;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSMethodNotSupportedException;
import com.brinera.css.CSSMigrationAPIIF;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSTokenNotAcceptedException;
import com.brinera.css.CSSTokenNotAvailableException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.application.CSSApplicationIF;
import com.brinera.css.cache.CSSAPPInfoMap;
import com.brinera.css.cache.CSSStringMap;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.common.CSSAPPInfo;
import com.brinera.css.common.CSSDelegatedLoginUserImpl;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLoginUserIF;
import com.brinera.css.common.CSSLoginUserImpl;
import com.brinera.css.common.CSSLoginUserImplOld;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.nvdb.NativeProvider;
import com.brinera.css.spi.util.CSSDelegatedListUtil;
import com.brinera.css.store.policy.PolicyStoreIF;
import com.brinera.css.sync.impl.CSSMigrationAPIImpl;
import com.brinera.css.validate.Validator;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public
class CSSAPIImpl extends CSSBaseImpl implements CSSAPIIF
{
	/**
	 * Set once in the constructor from the factory. Every authenticate, token, restore and proxy
	 * method delegates to it, so it must be non-null before any of them runs.
	 */
	private CSSAbstractAuthenticator cssAuthenticatorImpl = null;
	private static final String CLASS_NAME = CSSAPIImpl.class.getName();
	/**
	 * Static, so one map is shared by all instances. getLoginUserInfo stores each application id
	 * as both key and value the first time it sees it, then reads the stored value back, so later
	 * logins reuse the String instance that was stored first.
	 */
	public static CSSStringMap<String, String> appIdMap = new CSSStringMap<String, String>();
	
	/**
	 * The manager goes into the inherited cssManager field, which every lookup method reads. The
	 * authenticator is chosen by the factory from the same manager.
	 */
	public CSSAPIImpl(CSSManager cssManager)
	{
		super.cssManager = cssManager;
		cssAuthenticatorImpl = CSSAuthenticatorFactory.getCSSAuthenticationImpl(cssManager);
	}

	
	/**
	 * Credential authentication is handed straight to the authenticator, with no logging or
	 * argument checks here.
	 */
	public CSSUserIF authenticate(Map context, String userName, String password)
								throws CSSException
	{
		return cssAuthenticatorImpl.authenticate(context, userName, password);
	}

	public CSSUserIF authenticateSecurityAgent(Map context, HttpServletRequest request)
								throws CSSException
	{
		return cssAuthenticatorImpl.authenticateSecurityAgent(context, request);
	}

	/**
	 * Authenticates from whatever the context map carries; login(Map, String, boolean) relies on
	 * this form.
	 */
	public CSSUserIF authenticate(Map context) throws CSSException
	{
		return cssAuthenticatorImpl.authenticate(context);
	}

	public CSSUserIF authenticateToken(Map context, String token)
							throws CSSException
	{
		return cssAuthenticatorImpl.authenticateToken(context, token);
	}

	public CSSUserIF authenticateUserFromSecurityAgent(Map context, String username, String trustedServiceKey)
							throws CSSException
	{
		return cssAuthenticatorImpl.authenticateUserFromSecurityAgent(context, username, trustedServiceKey);
	}

	/**
	 * Both restoreToken overloads delegate; the three-argument form also passes the trusted
	 * service key through.
	 */
	public String restoreToken(Map context, String token)
                    throws CSSException
	{
		return cssAuthenticatorImpl.restoreToken(context, token);
	}
		
	public String restoreToken(Map context, String token, String trustedServiceKey) throws CSSException{
		return cssAuthenticatorImpl.restoreToken(context, token, trustedServiceKey);
	}

	

	
	/**
	 * The token is written to the entry log only as a mask. The finally block logs the exit even
	 * when the authenticator throws, and in that case the logged result is false, the initial
	 * value.
	 */
	public boolean isValidCSSToken(Map context, String token)
								throws CSSIllegalArgumentException, CSSException
	{
		String methodName = CSSLog.getMethodName("isValidCSSToken");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "********");

		boolean isValid = false;

		try
		{
			isValid = cssAuthenticatorImpl.isValidCSSToken(context, token);
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.valueOf(isValid));
		}
		return isValid;
	}

	public String[] getProviderNames(Map context)
                                throws CSSIllegalArgumentException
	{
     // Copies the manager's search order into an array, so names come back in search order. The
     // context is not used.
     return (String[]) cssManager.getSearchOrder().toArray(new String[0]);	
	}

	public boolean isSecurityAgentProtected(Map context)
                                throws CSSIllegalArgumentException
	{
     return cssAuthenticatorImpl.isSecurityAgentProtected(context);
	}

	public String[] getHeaderNamesFromSecurityAgent(Map context)
		                                throws CSSIllegalArgumentException
	{
  		 return cssManager.getHeaderNamesFromSecurityAgent();
	}

	public CSSUserProvisioningAPIIF getUserProvisioningAPI(Map context)
	{
    return cssManager.getCSSUserProvisioningAPIIF();
	}

	public Map getProviderMap(Map context)
							  throws CSSIllegalArgumentException
	{
		return cssManager.getProviderMap();
	}


	public CSSDirectoryManagementAPIIF getDirectoryManagementAPI(Map context)
	   throws CSSException
	{
    return  cssManager.getCSSDirectoryManagementAPIIF();
	}

	/**
	 * Asks the native provider whether it is available. As in isValidCSSToken, the exit log in
	 * finally reports false when the check throws.
	 */
	public boolean isNativeProviderActive(Map context)
							  throws CSSException
	{
		String methodName = CSSLog.getMethodName("isNativeProviderActive");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

		boolean providerActive = false;
		try
		{
                      NativeProvider nativeProvider= cssManager.getNativeProvider();
                      providerActive= nativeProvider.isAvailable(context);
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.valueOf(providerActive));
		}
		return providerActive;
	}


  /**
   * Built lazily by getMigrationAPI and reused on later calls. Being protected, a subclass can set
   * it beforehand, and then no new instance is made.
   */
  protected CSSMigrationAPIIF migrationAPIImpl;
	public CSSMigrationAPIIF getMigrationAPI(Map context)
	{
       if(migrationAPIImpl==null)
			 migrationAPIImpl =  new CSSMigrationAPIImpl();
    return (CSSMigrationAPIIF) migrationAPIImpl;
	}


	
	/**
	 * Authenticates from the context, then collects the user's groups and roles for a single
	 * application into one CSSAPPInfo, passing indirect through to the user's list methods. A null
	 * list from either call leaves that part empty. Unlike the logins that take an array of ids,
	 * this one returns a CSSLoginUserImplOld and never consults the policy store. If
	 * authentication throws, no exit is logged.
	 */
	public CSSLoginUserIF login(Map context, String applicationId, boolean indirect) throws CSSNoProviderException, CSSTokenNotAvailableException, CSSIllegalArgumentException, CSSAuthenticationException, CSSAuthorizationException, CSSTokenNotAcceptedException, CSSInvalidIdentityException, CSSConfigurationException, CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("login");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, applicationId, Boolean.valueOf(indirect));
		
		CSSUserIF user = authenticate(context);
		
		String[] groups = user.getGroupsList(user.getPrincipal(), applicationId, indirect);
		String[] roles = user.getRolesList(user.getPrincipal(), applicationId, indirect); 
		
		CSSAPPInfo appInfo = new CSSAPPInfo(applicationId);
		if (groups != null)
		{
			for (int i=0;i < groups.length; i++){
				appInfo.addGroup(groups[i]);
			}
		}
		
		if (roles != null)
		{
			for (int i=0; i<roles.length; i++){
				appInfo.addRole(roles[i]);
			}
		}

		// The map holds exactly one entry, keyed by applicationId.
		CSSAPPInfoMap<String, CSSAPPInfo> tempMap = new CSSAPPInfoMap<String, CSSAPPInfo>();
		tempMap.put(applicationId, appInfo);
		
		CSSLoginUserIF loginUser = new CSSLoginUserImplOld(user, tempMap);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, loginUser);
		return loginUser;

    }

	/**
	 * Resolves the group through the cache manager rather than the providers. A null result
	 * becomes CSSInvalidGroupException, so callers never get null back.
	 */
	public CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal, String identity)
								throws CSSNoProviderException, CSSInvalidIdentityException,
										CSSInvalidGroupException, CSSConfigurationException,
										CSSCommunicationException, CSSAuthorizationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getGroupByIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity);

		CSSGroupIF group = cssManager.getCacheManager(context).getGroupObject(context, principal, identity);
		if( group == null )
		{
			throw new CSSInvalidGroupException(context, CLASS_NAME, methodName,"502",identity);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);
		return group;
	}
	
	
		/**
		 * Walks the providers in order and stops at the first one that returns a non-empty set.
		 * groups always holds the last answer received, so if no provider finds anything it ends
		 * as whatever the last successful call returned, null or empty.
		 */
		public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, String groupname)
								throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getGroups");
		CSSLog.entering(context, CLASS_NAME, methodName, principal, groupname);


		// CSSEntryName splits the input into a provider name and an entry name. Only when that
		// provider exists is the bare entry name searched, and providerMatch then makes
		// communication failures fatal. Otherwise groupname keeps the string exactly as it was
		// passed in.
		CSSEntryName cssGroup = new CSSEntryName(groupname);
		boolean providerMatch = false;
		if (cssManager.doesProviderExist(cssGroup.getProviderName()))
		{
			groupname = cssGroup.getEntryName();
			providerMatch = true;
		}

        // The list comes from the inherited getProviderByName, given the parsed provider name.
        List providerList = getProviderByName(cssGroup.getProviderName());
        CSSProviderIF provider = null;
		Set<String> groups = null;
		for(int i=0; i < providerList.size(); i++)
		{
			try{
			 	provider = (CSSProviderIF)providerList.get(i);
			 	if( provider != null ) {
 		 	        groups = provider.searchGroups(context, groupname);
 		 	        if( groups != null && groups.size() > 0 ){
 		 	      		 break;
 		 	        }                                
		 	    }	
			} catch( CSSCommunicationException cE ) {
				String[] args = {provider.getName()};
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10044", cE,
						new Object[] { provider.getName(), cE.getRootMessage() });
			  if( providerMatch ) throw cE;
			} catch( CSSConfigurationException ce ) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10044",
						ce, new Object[] { provider.getName(), ce.getRootMessage() });
			} catch( CSSOperationNotSupportedException conse ) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10044",
						conse, new Object[] { provider.getName(), conse.getRootMessage() });
			}
		 }
		 // Only null means no provider answered. An empty set still goes to the cache manager,
		 // which builds the sorted group objects for the principal.
		 if( groups == null ) {
    		 CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30823", groupname);
		 	 return new CSSGroupIF[0];
		 }
		 return cssManager.getCacheManager(context).getSortedGroups(context, principal, groups);
	}

	/**
	 * Uses the same provider walk as the name-based overload. The first filter string serves only
	 * to choose the providers, set providerMatch and fill the not-found log; each provider
	 * receives the whole filter object together with the principal.
	 */
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter)
	  throws CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getGroups");
		CSSLog.entering(context, CLASS_NAME, methodName, principal, groupSrchFilter);
		
		String[] groupFilter = null;
		groupFilter = groupSrchFilter.getGroupFilters();
		// A null first filter returns an empty array before any provider is asked.
		if(groupFilter[0] == null)
		{
			return new CSSGroupIF[0] ;
		}
		
		String groupname = groupFilter[0];


		CSSEntryName cssGroup = new CSSEntryName(groupname);
		boolean providerMatch = false;
		if (cssManager.doesProviderExist(cssGroup.getProviderName()))
		{
			groupname = cssGroup.getEntryName();
			providerMatch = true;
		}

        List providerList = getProviderByName(cssGroup.getProviderName());
        CSSProviderIF provider = null;
		Set<String> groups = null;
		for(int i=0; i < providerList.size(); i++)
		{
			try{
				provider = (CSSProviderIF)providerList.get(i);
				if( provider != null )
				{
	 				groups = provider.searchGroups(context, principal, groupSrchFilter);
					if( groups != null && groups.size() > 0 ) {
						 break;
					}
				}
			} catch( CSSCommunicationException cE ) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10044", cE,
						new Object[] { provider.getName(), cE.getRootMessage() });
			  if( providerMatch ) throw cE;
			} catch( CSSConfigurationException ce ) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10044",
						ce, new Object[] { provider.getName(), ce.getRootMessage() });
			} catch( CSSOperationNotSupportedException conse ) {
   				 	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10044",
		 				conse, new Object[] { provider.getName(), conse.getRootMessage() });
			}
		 }
		 if( groups == null ) {
	  		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30823", groupname);
			return new CSSGroupIF[0];
		 }
		 return cssManager.getCacheManager(context).getSortedGroups(context, principal, groups);
	}


	/**
	 * Ignores any provider prefix and tries every provider the manager has, returning the first
	 * non-null user. Every provider failure is logged and skipped, so a user who cannot be found,
	 * even because of errors, yields null rather than an exception.
	 */
	public CSSUserIF getUserByEmail(Map context, CSSPrincipalIF principal, String email)
								throws CSSIllegalArgumentException, CSSAuthorizationException,
									CSSConfigurationException, CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUserByEmail");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, email);

		List providerList = cssManager.getAllProviders();
        CSSProviderIF provider = null;
		CSSUserIF user = null;
		for(int i=0; i < providerList.size(); i++ )
		{
			try{
			 	provider = (CSSProviderIF)providerList.get(i);
			 	if( provider != null ) {
			 		user = provider.getUserByEmail(context, email);
			 		if( user != null ) {
 		        		break;
			 		}
				}
			} catch( CSSCommunicationException cE ) {
			  	CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10047",
					cE,new Object[]{email, provider.getName()}) ;
			} catch( CSSConfigurationException ce ) {
				CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10047",
					ce,new Object[]{email, provider.getName()}) ;
			} catch( CSSOperationNotSupportedException conse ) {
				CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10047",
					 conse,new Object[]{email, provider.getName()}) ;
			}
		}
		if( user == null ) {
				String[] args = {email};
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		return user;
	}

	/**
	 * Follows the same provider walk as getGroups: a recognised provider prefix narrows the search
	 * and makes communication failures fatal. The name is trimmed before each provider call, and
	 * the loop stops at the first non-empty array.
	 */
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, String userName)
								throws CSSIllegalArgumentException, CSSConfigurationException,
										CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUsers");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, userName);



		CSSEntryName cssUser = new CSSEntryName(userName);
		boolean providerMatch = false;
		if (cssManager.doesProviderExist(cssUser.getProviderName()))
		{
			userName = cssUser.getEntryName();
			providerMatch = true;
		}

		List providerList = getProviderByName(cssUser.getProviderName());
        CSSProviderIF provider = null;
		CSSUserIF[] users = null;
		for(int i=0; i < providerList.size(); i++)
		{
			try{
			 	provider = (CSSProviderIF)providerList.get(i);
			 	if( provider != null ) {
			 		users = provider.getUsers(context, userName.trim());
			 		if( users != null && users.length > 0 ) {
 		        		break;
			 		}
			 	}	
			} catch( CSSCommunicationException cE ) {
			 	CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10050",
                                new Object[]{userName,provider.getName(),});
			  if( providerMatch ) throw cE;
			} catch( CSSConfigurationException ce ) {
			 	CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10050",
                                new Object[]{userName,provider.getName(),});
			} catch( CSSOperationNotSupportedException conse ) {
			 	CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10050",
                                new Object[]{userName,provider.getName(),});
			}
		}
		   // A null result becomes an empty array, so callers never see null. An empty array from
		   // the last provider asked is returned as it is.
		   if( users == null ) {
				CSSLog.debug(context, CLASS_NAME, methodName,
							"EPMCSS-30821", userName);
		     	users = new CSSUserIF[0];
		   }

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);

		return users;
	}
	
	
		
	/**
	 * The first user filter string decides the provider list and providerMatch, but each provider
	 * gets the whole filter and the principal, not the stripped name.
	 */
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, UserSearchFilter userSrchFilter)
							throws CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUsers");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, userSrchFilter);
		
		String[] userFilter = null;
		userFilter = userSrchFilter.getUserFilters();
		
		// The stripped userName is used only in the debug log when nothing is found.
		String userName = userFilter[0];

	    CSSEntryName cssUser = new CSSEntryName(userName);
		boolean providerMatch = false;
		if (cssManager.doesProviderExist(cssUser.getProviderName()))
		{
			userName = cssUser.getEntryName();
			providerMatch = true;
		}

		List providerList = getProviderByName(cssUser.getProviderName());
        CSSProviderIF provider = null;
		CSSUserIF[] users = null;
		for(int i=0; i < providerList.size(); i++ )
		{
			try{
			 	provider = (CSSProviderIF)providerList.get(i);
			 	if( provider != null ) {
			 		users = provider.getUsers(context, principal, userSrchFilter);
					if( users != null && users.length > 0 ) {
 		        		break;
			 		}
				}			
			} catch( CSSCommunicationException cE ) {
			 	CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10056",
                                new Object[]{userSrchFilter,provider.getName(),});
			  if( providerMatch ) throw cE;
			} catch( CSSConfigurationException ce ) {
			 	CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10056",
                                new Object[]{userSrchFilter,provider.getName(),});
			} catch( CSSOperationNotSupportedException conse ) {
			 	CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10056",
                                new Object[]{userSrchFilter,provider.getName(),});
			}
		}

		   if( users == null ) {
				CSSLog.debug(context, CLASS_NAME, methodName,
							"EPMCSS-30821", userName);
		     	users = new CSSUserIF[0];
		   }

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);

		return users;
	}

	/**
	 * Searches every provider by first and last name and keeps the first non-empty array. No
	 * provider failure is rethrown, and the finally block logs the exit whatever happens.
	 */
	public CSSUserIF[] getUsersByName(Map context, CSSPrincipalIF principal, String firstName, String lastName)
							throws CSSIllegalArgumentException, CSSConfigurationException,
									CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUsersByName");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, firstName, lastName);

		CSSUserIF[] users = null;
		try {
			List providerList = cssManager.getAllProviders();
			CSSProviderIF provider = null;

			for( int i=0; i < providerList.size(); i++ ) {
				try {
				 	provider = (CSSProviderIF)providerList.get(i);
				 	if( provider != null ) {
				 		users = provider.getUsersByName(context, firstName, lastName);
				 		if( users != null && users.length > 0 ) {
							break;
				 		}
					}
				} catch( CSSCommunicationException cE ) {
				 	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10057",
                                        new Object[]{firstName, lastName,provider.getName(),});
				} catch( CSSConfigurationException ce ) {
				 	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10057",
                                        new Object[]{firstName, lastName,provider.getName(),});
				} catch( CSSOperationNotSupportedException conse ) {
				 	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10057",
                                        new Object[]{firstName, lastName,provider.getName(),});
				}
			}
			if( users == null ) {
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30822", firstName, lastName);
		     	users = new CSSUserIF[0];
			}
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
		return users;
	}

	/**
	 * Providers are chosen by the type CSSIdentityHelper derives from the identity, not by search
	 * order, and an empty list fails at once with CSSNoProviderException. Communication and
	 * configuration failures are remembered rather than thrown, so a later provider can still find
	 * the user; each newer failure of a kind replaces the older one. Exceptions other than these
	 * two types, and their subclasses, leave the loop immediately.
	 */
	public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal, String identity)
								throws CSSNoProviderException, CSSInvalidIdentityException,
										CSSAuthorizationException, CSSInvalidUserException,
										CSSIllegalArgumentException, CSSConfigurationException,
										CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUserByIdentity");
		CSSLog.entering(context, CLASS_NAME, methodName, principal, identity);

  		CSSUserIF user = null;
		// The remembered communication failure is rethrown only when the context contains this
		// key; its value is never read.
		boolean throwCommEx = context.containsKey("com.brinera.css.throwCommunicationException");
		Locale locale = CSSI18nUtility.getLocale(context);
		CSSCommunicationException commEx = null;
		CSSConfigurationException confEx = null;
		String providerType = CSSIdentityHelper.getProviderType(locale, identity);
    List providerList = cssManager.getProviderByType(providerType);
    if( providerList.size() == 0 )
    	throw new CSSNoProviderException(context, CLASS_NAME, methodName, "652", identity );
		boolean isProviderSpecificSearch = false;
		// When the context carries a provider name, every other provider is skipped with continue.
		// A name that matches no provider leaves user null and leads to the provider-specific
		// CSSInvalidUserException.
		String providerName = (String)context.get("hyperion.providerName");
		if( providerName != null ) {
			isProviderSpecificSearch = true;
		}

		CSSProviderIF provider = null;
		for(int i=0; i < providerList.size(); i++)
		{
			try{
			 	provider = (CSSProviderIF)providerList.get(i);
			 	if( provider != null ) {
					if(isProviderSpecificSearch) {
						if (!(providerName.equals(provider.getName()))){
							continue;
						}
					}
					CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30825", provider.getName());
			 		user = provider.getUserByIdentity(context, identity);
			 		if( user != null ) {
				  		break;
					} else {
  						CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30826", identity, provider.getName());
			 		}
				}	
			} catch( CSSCommunicationException cE ) {
				CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10048", cE,new Object[]{identity, provider.getName()}) ;
				commEx = cE;
			} catch( CSSConfigurationException ce ) {
				CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10048", ce,new Object[]{identity, provider.getName()}) ;
				confEx = ce;
			}
		}

		// Failures are reported in this order: a communication failure only when the caller opted
		// in, then a configuration failure, then a not-found exception whose message key depends
		// on whether a provider name was given. Example: provider A throws a communication
		// failure, B returns null, no opt-in key → CSSInvalidUserException with key 668.
		if(throwCommEx && user == null && commEx != null ){
			throw commEx;
		}else if(user == null && confEx != null){
			throw confEx;
		}

		if( user == null )
		{
				if(isProviderSpecificSearch) {
					throw new CSSInvalidUserException(context, CLASS_NAME, methodName,"667",
							new Object[]{identity,providerName});
				}
				throw new CSSInvalidUserException(context, CLASS_NAME, methodName,"668", identity);
		}
  		return user;
	}
	
	
	/**
	 * Queries every provider with all three criteria, ignoring any provider prefix in userName,
	 * and keeps the first non-empty array. All provider failures are logged and skipped.
	 */
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, String userName, String firstName, String lastName)
								throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUsers");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, userName, firstName, lastName);

		List providerList = cssManager.getAllProviders();
        CSSProviderIF provider = null;
		CSSUserIF[] users = null;
		for (int i=0; i < providerList.size(); i++)
		{
			try
			{
				provider = (CSSProviderIF) providerList.get(i);
				if (provider != null)
				{
					users = provider.getUsers(context, userName, firstName, lastName);
					if (users != null && users.length > 0) break;
				}
			}
			catch (CSSCommunicationException cE)
			{
				CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10051",
                                new Object[]{userName,firstName, lastName, provider.getName()});
			}
			catch (CSSConfigurationException ce)
			{
				CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10051",
                                new Object[]{userName,firstName, lastName, provider.getName()});
			}
			catch (CSSOperationNotSupportedException conse)
			{
				CSSLog.log(context, CLASS_NAME, methodName,"EPMCSS-10051",
                                new Object[]{userName,firstName, lastName, provider.getName()});
			}
		}
		   if( users == null ) {
				CSSLog.debug(context, CLASS_NAME, methodName,
						"EPMCSS-30821", "Null");
		     	users = new CSSUserIF[0];
		   }


		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);

		return users;
	}
				
  
	/**
	 * Authenticates with the password, then builds the login user for all the requested
	 * applications. The password is masked in the entry log, and the finally block logs null as
	 * the result when either step throws.
	 */
	public CSSLoginUserIF login(Map context, String userName, final String password, final String[] applicationIds) throws CSSException
	{
		String methodName = CSSLog.getMethodName("login");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userName, "********", applicationIds);

		CSSLoginUserIF loginUser = null;
		try
		{
			final CSSUserIF user = authenticate(context, userName, password);
			loginUser = getLoginUserInfo(context, user, applicationIds);
			return loginUser;
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, loginUser);
		}
	}



	/**
	 * Same two steps as the password login, but the user comes from the security agent's request.
	 */
	public CSSLoginUserIF loginSecurityAgent(Map context, HttpServletRequest request, String[] applicationIds) throws CSSException
	{
		String methodName = CSSLog.getMethodName("loginSecurityAgent");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "********", applicationIds);

		CSSLoginUserIF loginUser = null;
		try
		{
			final CSSUserIF user = authenticateSecurityAgent(context, request);
			loginUser = getLoginUserInfo(context, user, applicationIds);
			return loginUser;
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, loginUser);
		}
	}



	/**
	 * Same two steps, with the user resolved from the token, which is masked in the entry log.
	 */
	public CSSLoginUserIF loginToken(Map context, String token, String[] applicationIds) throws CSSException
	{
		String methodName = CSSLog.getMethodName("loginToken");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "********", applicationIds);

		CSSLoginUserIF loginUser = null;
		try
		{
			final CSSUserIF user = authenticateToken(context, token);
			loginUser = getLoginUserInfo(context, user, applicationIds);
			return loginUser;
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, loginUser);
		}
	}



	/**
	 * Gathers the identities whose grants apply to this user, normalises the requested application
	 * ids through appIdMap, and asks the policy store for a map from application to identity to
	 * role set. In delegated-admin mode the hub application is always queried so that hub
	 * administrator status can be decided. If this method added the hub entry itself, it is
	 * dropped again before the result is built.
	 */
	private CSSLoginUserIF getLoginUserInfo(Map context, CSSUserIF user, String[] applicationIds) throws CSSException
	{
		String methodName = CSSLog.getMethodName("getLoginUserInfo");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, user, applicationIds);

		CSSPrincipalIF principal = user.getPrincipal();

		CacheManager cacheManager = cssManager.getCacheManager(context);
		
		// The group hierarchy is printed only when trace logging is on.
		if (CSSLog.isTraceEnabled())
		{
			cacheManager.printGroupHierarchyForUser(context, user.getPrincipal());
		}

		// The user's own identity is added to the parent groups, so the policy lookup covers
		// grants made to the user as well as those made to the returned groups.
		Set<String> entryIdentities = cacheManager.getParentGroups(context, principal, user);

		entryIdentities.add(user.getIdentity());

		boolean hubAPPExists = false;
		@SuppressWarnings("unchecked")
		Set<String> applicationSet = new HashSet();
		// The hub id is matched without regard to case, but appIdMap and applicationSet keep each
		// id exactly as it was given.
		for (int i = 0; i < applicationIds.length; i++)
		{
			if (appIdMap.get(applicationIds[i]) == null) 
			{
				appIdMap.put(applicationIds[i],applicationIds[i]);
			}
			applicationSet.add(appIdMap.get(applicationIds[i]));
			if (applicationIds[i].equalsIgnoreCase("HUB:1111"))
			{
				hubAPPExists = true;
			}
		}

		// In delegated-admin mode, when the caller did not ask for the hub application, it is
		// added anyway and a marker key is put in the context. Example: ids {"APP1"} → set
		// {"APP1", "HUB:1111"}, and the returned map later loses the "HUB:1111" entry again.
		if (!hubAPPExists && cssManager.isDelegatedAdminMode())
		{
			if (appIdMap.get("HUB:1111") == null) 
			{
				appIdMap.put("HUB:1111", "HUB:1111");
			}
			applicationSet.add("HUB:1111");
			context.put("hubAppAddedByProgram", null);
		}

		PolicyStoreIF policyStore = cssManager.getPolicyStore();
		Map<String, Map<String, Set<String>>> appProvMap = policyStore.getLoginUserInfo(context, principal, entryIdentities, applicationSet);
		CSSLoginUserIF loginUserImpl = null;
		if (cssManager.isDelegatedAdminMode())
		{
			boolean hubAdmin = false;
			// Roles from every identity under the hub application are merged, skipping null sets.
			// The user counts as hub administrator when Validator finds an administrator role in
			// the merged set.
			Map<String, Set<String>> groupProvMap = appProvMap.get("HUB:1111");
			if (groupProvMap != null)
			{
				Set<String> roles = new HashSet<String>();

				Collection<Set<String>> roleCollection = groupProvMap.values();
				Iterator<Set<String>> rItr = roleCollection.iterator();

				while (rItr.hasNext())
				{
					Set<String> tempRoles = (Set<String>)rItr.next();

					if (tempRoles == null)
					{
						continue;
					}

					roles.addAll(tempRoles);
				}

				hubAdmin = Validator.isAdministratorRoleExists(roles);
			}

			// Removal has to come after the administrator check, which needed the hub entry.
			// Clearing the marker keeps a later call on the same context, one that did request the
			// hub id, from losing its hub entry.
			if (context.containsKey("hubAppAddedByProgram"))
			{
				appProvMap.remove("HUB:1111");
				context.remove("hubAppAddedByProgram");
			}
			
			// Hub administrators get a CSSLoginUserImpl. Everyone else gets a
			// CSSDelegatedLoginUserImpl that also carries the group ids CSSDelegatedListUtil
			// returns for the principal.
			if (hubAdmin)
			{
				loginUserImpl = new CSSLoginUserImpl(user, appProvMap);
			}
			else
			{
				Set<String> delegatedGroups = CSSDelegatedListUtil.getGrpIdsForPrincipalInDL(context, user.getPrincipal());
				loginUserImpl = new CSSDelegatedLoginUserImpl(user, appProvMap, delegatedGroups, false);
			}
		}
		else
		{
			loginUserImpl = new CSSLoginUserImpl(user, appProvMap);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, loginUserImpl);
		return loginUserImpl;
	}


	/**
	 * Copies the identities into a set, which drops duplicates, and resolves them through the
	 * cache manager with the dummy principal. The exit is logged before the lookup, so the log
	 * shows the ids, not the groups.
	 */
	public CSSGroupIF[] getGroupsByIdentities(Map context, String[] identities)
	throws CSSException
	{
		CacheManager cacheMgr = cssManager.getCacheManager(context);
		String methodName = CSSLog.getMethodName("getGroupsByIdentities");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identities);

		Set groupIds = new HashSet();
		for(int i=0; i<identities.length; i++)
		{
			groupIds.add(identities[i]);
		}
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupIds);

		return (CSSGroupIF[])cacheMgr.getGroupObjects(context, getDummyPrincipal(), groupIds).toArray(new CSSGroupIF[0]);
	}

	/**
	 * Resolves with the caller's own principal, without any logging.
	 */
	public Set<CSSGroupIF> getGroupsByIdentities(Map context, CSSPrincipalIF principal, Set<String> identities)
	throws CSSException
	{
		return cssManager.getCacheManager(context).getGroupObjects(context, principal, identities);
	}

	/**
	 * Only calls CSSSystem.getInstance with the callback's configuration file; the returned
	 * instance is not kept here.
	 */
	@Deprecated
	public void initialize(Map context, CSSApplicationIF appCallback) throws CSSConfigurationException, CSSIllegalArgumentException, CSSCommunicationException, CSSException
	{
		CSSSystem.getInstance(context, appCallback.getConfigFile(context), null);
	}



	 /**
	  * This and each overload below that lacks a principal delegates to its principal-taking twin
	  * with getDummyPrincipal().
	  */
	 public CSSGroupIF getGroupByIdentity(Map context, String identity)
		 throws CSSNoProviderException, CSSIllegalArgumentException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSConfigurationException, CSSCommunicationException, CSSException
	 {
		 return this.getGroupByIdentity(context, getDummyPrincipal(), identity);
	 }


	 public CSSGroupIF[] getGroups(Map context, String groupName)
        throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
	 {
		  return this.getGroups(context, getDummyPrincipal(), groupName);
	 }

	 public CSSUserIF getUserByEmail(Map context, String email)
	    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
	 {
		  return this.getUserByEmail(context, getDummyPrincipal(), email);
	 }



	 public CSSUserIF getUserByIdentity(Map context, String identity)
                           throws CSSNoProviderException, CSSInvalidIdentityException, CSSInvalidUserException, CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
	 {
	  return this.getUserByIdentity(context, getDummyPrincipal(), identity);
	 }

	 public CSSUserIF[] getUsers(Map context, String username)
		 throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
	 {
		  return this.getUsers(context, getDummyPrincipal(), username);
	 }


  public CSSUserIF[] getUsers(Map context, String userName, String firstName, String lastName)
   throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
	 {
		 return this.getUsers(context, getDummyPrincipal(), userName, firstName, lastName);
	 }

	 public CSSUserIF[] getUsersByName(Map context, String firstName, String lastName)
		 throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
	 {
		  return this.getUsersByName(context, getDummyPrincipal(), firstName, lastName);
	 }



/**
 * Same flow as the password login, but authenticates with a trusted service key, which is masked
 * in the entry log.
 */
public CSSLoginUserIF loginProxyUser(Map context, String userName, final String trustedServiceKey, final String[] applicationIds) throws CSSException{
	String methodName = CSSLog.getMethodName("login");
	long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userName, "********", applicationIds);
	CSSLoginUserIF loginUser = null;
	try
	{
		final CSSUserIF user = authenticateProxyUser(context, userName, trustedServiceKey);
		loginUser = getLoginUserInfo(context, user, applicationIds);
		return loginUser;
	}
	finally
	{
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, loginUser);
	}
}

  /**
   * Buckets the identities by provider type, fetches users from the providers of each type, logs
   * at debug level any requested identity that was not found, and drops from the result any user
   * whose identifier and identity were both not requested. identities must be a HashSet or a
   * subclass of it, because it is cast in order to clone it.
   */
  public Set<CSSUserIF> getUsersByIdentities(Map context, CSSPrincipalIF principal, Set<String> identities)
  {
    String methodName = CSSLog.getMethodName("getUsersByIdentities");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identities);
      
	  Set<CSSUserIF> userSet = null;
    Set<String> providerUserSet = new HashSet<String>();
	  try
	  {
		  Map<String, CSSStringMap<String, String>> refineUsers = refineIdentities(context, identities);
		  userSet = getUserObjectsForUserIds(context, refineUsers);
		
		  if( identities != null &&  !identities.isEmpty() )
		  {
		    for(CSSUserIF s: userSet) {
		      providerUserSet.add(s.getIdentity()) ;
		    }
		
		    // Cloning leaves the caller's set untouched. The difference is logged only when debug
		    // is on and something is missing. Example: requested {a, b, c}, found a and c → {b} is
		    // logged.
		    Set<String> originalUserSet = (HashSet<String>) ((HashSet<String>)identities).clone();
		    originalUserSet.removeAll(providerUserSet);
		    if( CSSLog.isDebugEnabled() && originalUserSet.size() > 0){
			    CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40084", originalUserSet) ;
		  }
			
		  }
		
		  // Each user is checked against a CSSStringMap of the requested ids by identifier or by
		  // identity. Unmatched users are removed through the iterator, so the returned set is the
		  // one built by getUserObjectsForUserIds, changed in place.
		  if( identities != null &&  !identities.isEmpty() && userSet != null && !userSet.isEmpty() )
		  {
		    CSSStringMap<String, String> identityMap = new CSSStringMap<String, String>();
		    Iterator<String> sItr = identities.iterator();
		    while(sItr.hasNext()){
		      identityMap.put(sItr.next(),null);
		    }
		    Iterator<CSSUserIF> uItr = userSet.iterator();
		    CSSUserIF user = null;
		    while(uItr.hasNext()){
			    user = uItr.next();
			    if(user == null) continue;
			    if( identityMap.containsKey(user.getIdentifier()) || 
			        identityMap.containsKey(user.getIdentity()) ){
			      continue;
		  	  }
	  		  uItr.remove();
			  }
		  }
		  return userSet;
	  }finally{
		  CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userSet);
    }
  }

	/**
	 * Creates one bucket per provider type the manager reports, then files the string form of each
	 * non-null object under the type CSSIdentityHelper derives from it. Objects whose type has no
	 * bucket, or whose identity cannot be parsed, are dropped, with at most a debug log. If the
	 * provider types cannot be read, the result is an empty map and every object is dropped.
	 */
	public Map<String, CSSStringMap<String, String>> refineIdentities(Map context, Set objects)
	{
		String methodName = CSSLog.getMethodName("refineIdentities");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, objects);

		Map<String, CSSStringMap<String, String>> finalMap = new HashMap<String, CSSStringMap<String, String>>();
		Locale locale = CSSI18nUtility.getLocale(context);

		try
		{
			String[] pTypes = CSSSystem.getManager().getProviderTypes();
			for(int i=0; i<pTypes.length; i++)
			{
				finalMap.put(pTypes[i],new CSSStringMap<String, String>()) ;
			}
		}
		catch (CSSException csse)
		{
			CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40055", csse, csse.getMessage());
		}

		String providerType = null;
		for(Iterator itr = objects.iterator(); itr.hasNext();)
		{
			Object obj = itr.next();


			if (obj == null)
			{
				continue ;
			}
			else
			{
				try
				{
					providerType = CSSIdentityHelper.getProviderType(locale, obj.toString());
					CSSStringMap<String, String> bucket = finalMap.get(providerType);
					// Key and value are both the string form, so duplicates collapse into one
					// entry and getUserObjectsForUserIds can remove found users by key.
					if (bucket != null)
					{
						bucket.put(obj.toString(), obj.toString());
					}
				}
				catch (CSSIllegalArgumentException e)
				{
					CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30824", e, obj);
				}
				catch (CSSInvalidIdentityException e)
				{
					CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30824", e, obj);
				}
			}
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, finalMap);

		return finalMap;
	}



	/**
	 * For each provider type, asks that type's providers in turn for the identities still
	 * unresolved. Every user found is removed from the bucket by identity and by identifier, so
	 * the next provider is asked only for what remains, and the loop ends once the bucket is
	 * empty. Example: bucket {u1, u2}, provider A returns u1 → provider B is asked only for u2.
	 * The buckets in the map passed in are modified.
	 */
	public Set<CSSUserIF> getUserObjectsForUserIds(Map context, Map<String, CSSStringMap<String, String>> userIds)
	{
		String methodName = CSSLog.getMethodName("getUserObjectsForUserIds");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userIds);

		Set<CSSUserIF> userObjSet = new HashSet<CSSUserIF>();
		CSSStringMap<String, String> userIdentities = null;
		CSSUserIF user = null;
		CSSProviderIF provider = null;

		for (Iterator keys = userIds.keySet().iterator(); keys.hasNext();)
		{
			String providerType = (String)keys.next();
			try
			{
				List providersList = CSSSystem.getManager().getProviderByType(providerType);
				userIdentities = userIds.get(providerType);
				for(int i=0; i<providersList.size(); i++)
				{
					if (userIdentities == null || userIdentities.size() == 0)
					{
						break;
					}
					try
					{
						provider = (CSSProviderIF)providersList.get(i);
						List userObjs = provider.getUsersByIdentities(context, userIdentities.values().toArray(new String[0]));
						if (userObjs != null)
						{
							for (int k = 0; k < userObjs.size(); k++)
							{
								user = (CSSUserIF)userObjs.get(k);
								userObjSet.add(user);
								userIdentities.remove(user.getIdentity());
								userIdentities.remove(user.getIdentifier());
							}
						}
					}
					catch(CSSException e)
					{
						CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30054", e.getRootException(), provider.getName());
					}
					catch(Exception e)
					{
						CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30054", e, provider.getName());
					}
				}    

			}
			catch(Exception e)
			{
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30054", e, "");
			}
		}

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userObjSet);

		return userObjSet;
	}
	
       /**
        * Never returns normally: every call throws CSSMethodNotSupportedException.
        */
       public int compareToapplicationIdInToken(Map context, String token, String applicationID) throws CSSException
       {
       	String methodName = CSSLog.getMethodName("compareToapplicationIdInToken");
    
		throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "7016", "CSSAPIIF.compareToapplicationIdInToken(Map context, String token, String applicationID)");
	}

	/**
	 * Reads the manager from CSSSystem.getManager() instead of an instance's cssManager, and
	 * answers false when the manager cannot be obtained.
	 */
	public static boolean isDelegatedModeON(){
		try{
			return CSSSystem.getManager().isDelegatedAdminMode() ;
		}catch(CSSException e){
			return false ;
		}
		
	}



	/**
	 * Both proxy overloads delegate; this one also passes the servlet request.
	 */
	public CSSUserIF authenticateProxyUser(Map context, String username, String trustedServiceKey, HttpServletRequest request) throws CSSException 
	{
		return cssAuthenticatorImpl.authenticateProxyUser(context , username, trustedServiceKey, request);
	}



	public CSSUserIF authenticateProxyUser(Map context, String username,
			String trustedServiceKey) throws CSSException 
	{
		return cssAuthenticatorImpl.authenticateProxyUser(context , username, trustedServiceKey);
	}

  @Override
  public String getSAPTicketFromToken(Map context, String token) {
    return null;
  }

  @Override
  public CSSUserIF authenticateSapTicket(Map context, String ticket) {
    return null;
  }

/**
 * Authenticates the token, then checks the resulting principal with the principal-based overload.
 * Any exception from authentication propagates, and then no exit is logged.
 */
@Override
public boolean authorize(Map context, String token, String hssResourceId)
		throws CSSException {
	boolean isAuthorized = false;

	String methodName = CSSLog.getMethodName("authorize");
	long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
			"********", hssResourceId);

	CSSUserIF user = authenticateToken(context, token);
	 isAuthorized = authorize(context, user.getPrincipal(), hssResourceId);

	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
			Boolean.valueOf(isAuthorized));
	return isAuthorized;
}

/**
 * Decides from the principal's hub roles and from which CSSHUBConstants resource sets contain the
 * id. When getHUBRoles returns null, the roles are fetched with getRolesForPrincipal. The branches
 * are tried in order; each of the first three needs both set membership and its role, so an id
 * with the wrong role falls through to the later branches. An id in none of the sets is refused.
 * Set tests use contains, while the literal ids below are compared without regard to case.
 */
@Override
public boolean authorize(Map context, CSSPrincipalIF principal,
		String hssResourceId) throws CSSException {
	

	String methodName = CSSLog.getMethodName("authorize");
	long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, hssResourceId);
	boolean isAuthorized = false ;

	boolean isCloudMode = CSSSystem.getManager().isEPMInCloud();
	Set<String> hubRoles=principal.getHUBRoles() ;
	if(hubRoles==null)
		hubRoles=getRolesForPrincipal(context, principal);

	if(CSSHUBConstants.LCMA_Cloud_NonCloud_Resources.contains(hssResourceId) && Validator.isLCMAdministratorRoleExists(hubRoles)){
		isAuthorized = true ;

	}else if (CSSHUBConstants.SSA_Cloud_NonCloud_Resources.contains(hssResourceId)  && Validator.isAdministratorRoleExists(hubRoles)){
		isAuthorized = true ;

	}else if(CSSHUBConstants.LCMD_Cloud_NonCloud_Resources.contains(hssResourceId)  && Validator.isLCMDesignerRoleExists(hubRoles)){

		isAuthorized = true ;

	}else if(CSSHUBConstants.Cloud_Resources.contains(hssResourceId)){

		// In cloud mode the migrate-taskflow resource is always refused. Otherwise only
		// administrators are granted, and only for ids also in the cloud administrator set.
		if(isCloudMode){

			if("HUB:CES:LCMPlugin:MigrateTaskflow".equalsIgnoreCase(hssResourceId)){
				isAuthorized= false ;

			}else if(Validator.isAdministratorRoleExists(hubRoles) && CSSHUBConstants.SSA_Cloud_Resources.contains(hssResourceId)
					){
				isAuthorized= true ;
			}

		}else{
			// Outside cloud mode, migrate taskflow and export roles are granted to anyone, export
			// users needs the role Validator.isLCMDesignerRoleExists checks, and the three disable
			// resources are granted to anyone. Example: "HUB:CSS:UI:DisableNativeUsers" in
			// Cloud_Resources and in none of the first three sets → true, with no role needed.
			if("HUB:CES:LCMPlugin:MigrateTaskflow".equalsIgnoreCase(hssResourceId) 
					|| "HUB:CSS:LCMPlugin:ExportRoles".equalsIgnoreCase(hssResourceId) 
					|| ("HUB:CSS:LCMPlugin:ExportUsers".equalsIgnoreCase(hssResourceId) && Validator.isLCMDesignerRoleExists(hubRoles))){

				isAuthorized = true ;

			}else if("HUB:CSS:UI:DisableExternalProvider".equalsIgnoreCase(hssResourceId) 
					|| "HUB:CSS:UI:DisableNativeRoles".equalsIgnoreCase(hssResourceId) 
					|| "HUB:CSS:UI:DisableNativeUsers".equalsIgnoreCase(hssResourceId)){
				isAuthorized = true ;

			}else if(("HUB:CSS:LCMPlugin:ImportRoles".equalsIgnoreCase(hssResourceId)|| "HUB:CSS:LCMPlugin:ImportUsers".equalsIgnoreCase(hssResourceId)) && Validator.isLCMAdministratorRoleExists(hubRoles)){


				isAuthorized = true;
			}
		}
	}

	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.valueOf(isAuthorized));
	return isAuthorized;
}

@Override
public CSSLoginUserIF loginSapTicket(Map context, String sapTicket, String[] applicationIds) {
	return null;
}

@Override
public long getUserCountFromProvider(Map context, String providerName)
		throws CSSException {
	return 0;
}

@Override
public long getGroupCountFromProvider(Map context, String providerName)
		throws CSSException {
	return 0;
}
}
