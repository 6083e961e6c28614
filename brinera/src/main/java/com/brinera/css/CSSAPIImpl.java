/*
 * Implements the CSS API over a static CSSManager: each public method records the caller through
 * preProcess, then asks configured providers in turn and returns the first useful answer.
 * Authentication paths for password, token, security agent, proxy service key and ticket all end
 * in returnAuthenticatedUser, and successful logins get a Blowfish-encrypted token built by the
 * inner CSSTokenUtils. Lookups by name honour a provider prefix, apply delegated-administration
 * filtering through the manager's extension API, and log and skip failing providers unless a
 * prefix named one. The one-argument constructor sets the shared manager for all instances and
 * static helpers, so it must run before any of them. Overloads without a principal act as a fixed
 * native admin principal.
 */
package com.brinera.css;

import com.brinera.css.application.CSSApplicationIF;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSLoginUserIF;
import com.brinera.css.common.CSSLoginUserImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.BASE64Decoder;
import com.brinera.css.common.internal.BASE64Encoder;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.common.internal.CSSResourceManager;
import com.brinera.css.common.internal.CSSTokenHelper;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.datastructures.DelegatedListCacheMap;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.ldap.LDAPUser;
import com.brinera.css.spi.impl.nv.NativeProvider;
import com.brinera.css.spi.impl.sap.SAPProvider;
import com.brinera.css.sync.impl.CSSMigrationAPIImpl;
import com.brinera.hit.registry.Component;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

public class CSSAPIImpl implements CSSAPIIF {
	public static String INIT_METHOD = "FromInitializeMethod";
	/**
	 * Built lazily by CSSTokenUtils from the key text of CSSResourceManager.getValueTwo and reused
	 * for every later token of this instance; their doFinal calls are serialized on the CSSSystem
	 * instance.
	 */
	protected Cipher encryptionCipher;
	protected Cipher decryptionCipher;
	/**
	 * Created on the first getMigrationAPI call and returned on every later one.
	 */
	protected CSSMigrationAPIIF migrationAPIImpl = null;
	public static final String INVALID_PRINCIPAL_KEY = "Principal cannot be null";
	/**
	 * Recorded by preProcess as user or host when none is known.
	 */
	private static final String NA = "N/A";

	/**
	 * Shared by every instance and the static helpers, null until CSSAPIImpl(CSSManager) runs;
	 * each such construction replaces it for all.
	 */
	private static CSSManager manager = null;
	/**
	 * Filled by RegistryReader on the first proxy authentication of this instance and not reloaded
	 * afterwards.
	 */
	String trustedServiceKey = null;
	
	/**
	 * Leaves the static manager untouched, so this instance works only after another was built
	 * with a manager.
	 */
	public CSSAPIImpl() {
	}
	
	public CSSAPIImpl(CSSManager manager) {		
		CSSAPIImpl.manager = manager;
	}

	private void preProcess() {
		preProcess(new HashMap());
	}

	private void preProcess(Map context) {
		preProcess(context, NA, NA);
	}

	private void preProcess(Map context, CSSPrincipalIF principal) {
        preProcess(context, principal, NA);
    }

	/**
	 * Each preProcess overload ends in CSSLogger.preLogProcess; a null principal is recorded as
	 * N/A rather than failing.
	 */
	private void preProcess(Map context, CSSPrincipalIF principal, String hostInfo) {
		String user;
		if (principal == null)
			user = NA;
		else
			user = principal.getName();
		preProcess(context, user, hostInfo);
	}

	private void preProcess(Map context, String user) {
		preProcess(context, user, NA);
	}

	private void preProcess(Map context, String user, String hostInfo) {
		CSSLogger.preLogProcess(context, user, hostInfo);
	}

	@Override
	public CSSUserIF authenticate(Map context, String loginName, String password) throws CSSException {
		// The exit message starts as success and is replaced when a CSSException passes through,
		// so the finally block logs the outcome.
		preProcess(context, loginName);

		long entryID = 0;
		String name = "Authenticated User : " + loginName;
		try {
			entryID = CSSLogger.entryMethod(new Object[]{loginName});
			CSSUtils.checkValidArgument("error.css.arg.context", context);
			CSSUserIF user = authenticateUser(context, loginName, password);
			return returnAuthenticatedUser(user, context);
		} catch (CSSException cssex) {
			name = "Authenticating user " + loginName + " failed.";
			throw cssex;
		} finally {
			CSSLogger.exitMethod(name, entryID);
		}
	}

	@Override
	public CSSUserIF authenticateSecurityAgent(Map context, HttpServletRequest request)
			throws CSSException {
		// ECID-Context is copied into the context before preProcess, which receives that same map.
		String id = request.getParameter("ECID-Context");
		if ((id != null) && (!id.equals("")))
			context.put("ECID-Context", id);
		preProcess(context);
		CSSUtils.checkValidArgument("error.css.arg.context", context);
		long entryID = 0;
		String name = "Authenticated Security Agent with HttpServletRequest ";
		try {
			String loginName;
			String password;
			try {
				entryID = CSSLogger.entryMethod();
				// The CSSException thrown for a missing login name is caught by the catch below
				// and rewrapped like any handler failure as CSSConfigurationException with the
				// same codes.
				loginName = manager.getSecurityAgentHandler().getUserName(request, null);
				CSSLogger.debug("51001", new String[]{loginName});
				if (loginName == null) {
					name = "Authenticate Security Agent with HttpServletRequest failed.";
					throw new CSSException(25L, 1083L);
				}
				password = manager.getSecurityAgentHandler().getPassword(request, null);
			} catch (Exception e) {
				name = "Authenticate Security Agent with HttpServletRequest failed.";
				throw new CSSConfigurationException(25L, 1083L, e);
			}
			CSSUserIF user;
			if (password == null) {
				// Without a password the user is trusted on the login name only when the security agent protects the request
				user = authenticateSecurityAgent(context, loginName);
			} else {
				user = authenticateUser(context, loginName, password);
			}
			if (user == null) {
				name = "Authenticate Security Agent with HttpServletRequest failed.";
				throwAuthException(context, loginName);
			}
			return returnAuthenticatedUser(user, context);
		} finally {
			CSSLogger.exitMethod(name, entryID);
		}
	}

	@Override
	public CSSUserIF authenticate(Map context) throws CSSException {
		preProcess(context);
		CSSUtils.checkValidArgument("error.css.arg.context", context);
		CSSUserIF user = null;
		user = authenticateSecurityAgent(context);
		if (user != null) {
			return returnAuthenticatedUser(user, context);
		}
		user = authenticateUserNamePassword(context);
		if (user != null) {
			return returnAuthenticatedUser(user, context);
		}
		user = authenticateToken(context);
		if (user != null) {
			return returnAuthenticatedUser(user, context);
		}
		user = authenticateSapTicket(context);
		if (user != null) {
			return returnAuthenticatedUser(user, context);
		}

		throw new CSSIllegalArgumentException(25L, 1001L);
	}

	/**
	 * Audits a success only when the context carries no non-blank token, so token-based logins
	 * that put the token in the context are not audited here; every caller's user then passes
	 * through the cache eviction below.
	 */
	protected CSSUserIF returnAuthenticatedUser(CSSUserIF user, Map context) {
		String token = (String)context.get("hyperion.token");
		if ((token == null) || (token.trim().length() == 0)) {
            SecurityAuditRecord audit = new SecurityAuditRecord(context, (String)context.get("hyperion.login.hostinfo"));
            String providerName = (String)user.getUserInfo().get("hyperion.providerName");
            audit.auditAuthenticate(user.getLoginName(), providerName, null);
            audit.doAudit();
		}
		
		//remove the user from cachemap if entry for the user exists
		String userIdentity = user.getIdentity().toUpperCase();
		// The delegated-list cache is keyed by upper-cased identity; removing the entry means no
		// cached list from before the login is returned for this user.
		DelegatedListCacheMap cacheMap = getNativeProvider().getDelegatedListCache();
		if(cacheMap.get(userIdentity) != null){
			cacheMap.remove(userIdentity);
		}
		
		return user;
	}

	protected CSSUserIF authenticateSapTicket(Map context) throws CSSException {
		String ticket = (String)context.get("hyperion.sAPTicket");
		if (ticket == null) {
			return null;
		}
		return authenticateSapTicket(context, ticket);
	}

	@Override
	public CSSUserIF authenticateSapTicket(Map context, String ticket) throws CSSException {
		// Resolves the ticket to a login name via SAPHelper, finds the user in trusted providers
		// only, attaches the ticket, issues a token without a password and stores the ticket
		// encrypted under the user's identity for later token logins.
		preProcess(context);

		long entryID = 0;
		String name = "Authenticated SAP ticket ";
		CSSUserIF user = null;
		try {
			entryID = CSSLogger.entryMethod();
			// throwAuthException never returns normally, so a null or empty ticket never reaches
			// the lookup.
			if ((ticket == null) || ("".equals(ticket))) {
				name = "Authenticate SAP ticket failed. SAP ticket is null.";
				throwAuthException(context, "NULL SAP ticket");
			}
			CSSUtils.checkValidArgument("error.css.arg.context", context);
			String userId = SAPHelper.getLoginFromSAPTicket(context, ticket, null);
			CSSLogger.debug("51002", new String[]{userId});
			user = getUser(context, userId);
			if (user == null) {
				name = "Authenticate SAP ticket failed for user: " + userId;
				throwAuthException(context, userId);
			}
			// The ticket is put in the user info before the token is made and before storage,
			// which writes it under the identity.
			user.setUserInfo("hyperion.sAPTicket", ticket);
			addToken(context, user, null);

			storeTicket(user.getIdentity(), ticket);
			return returnAuthenticatedUser(user, context);
		} finally {
			CSSLogger.exitMethod(name, entryID);
		}
	}

	protected CSSUserIF authenticateToken(Map context) throws CSSException {
		String token = (String)context.get("hyperion.token");
		if (token == null) {
			return null;
		}
		return authenticateToken(context, token);
	}

	@Override
	public CSSUserIF authenticateToken(Map context, String token) throws CSSException {
		preProcess(context);

		long entryID = 0;
		String name = "Authenticated Token : ";
		CSSUserIF user = null;
		try {
			entryID = CSSLogger.entryMethod();
			if ((token == null) || ("".equals(token))) {
				name = "Authenticate token failed. Token is Null.";
				throwAuthException(context, "NULL Token");
			}
			Locale locale = CSSI18nUtility.getLocale(context);


			CSSUtils.checkValidArgument("error.css.arg.context", context);
			CSSTokenUtils cssTokenUtils = new CSSTokenUtils();
			// A token that cannot be decrypted throws from getUserDetails; an expired or malformed
			// one fails isTokenValid and gets the same codes.
			String[] userInfo = cssTokenUtils.getUserDetails(context, token);
			if (!cssTokenUtils.isTokenValid(context, userInfo)) {
				throw new CSSTokenNotAcceptedException(25L, 1014L);
			}
			String uId = userInfo[0];
			String password = userInfo[1];
			String identity = userInfo[2];
			String storedTicket = null;
			if (userInfo.length > 7) {
				storedTicket = userInfo[7];
			}
			// Tokens made by addToken for trusted providers receive a null password, which is why
			// this branch trusts the identity alone.
			if ((password == null) || ("".equals(password))) {
				user = getUserByIdentity(context, identity, true);
				String providerType = CSSIdentityHelper.getProviderType(locale, identity);
				if (user != null) {
					// A ticket carried in the token wins; the stored one is looked up only when it
					// is missing and the identity is of the ticket provider type.
					if ((storedTicket == null) || (storedTicket.equals(""))) {
						if (providerType.equalsIgnoreCase(PROVIDER_TYPE_SAP)) {
							String ticket = getStoredTicket(identity);
							if (ticket != null) {
								user.setUserInfo("hyperion.sAPTicket", ticket);
							}
						}
					} else {
						user.setUserInfo("hyperion.sAPTicket", storedTicket);
					}
					addToken(context, user, null);
				}

			} else {
				user = authenticateUser(context, uId, password);
			}
			if (user == null) {
				name = "Authenticate token failed for user: " + uId;
				throwAuthException(context, uId);
			}
			return returnAuthenticatedUser(user, context);
		} finally {
			CSSLogger.exitMethod(name, entryID);
		}
	}

	/**
	 * Asks the providers registered for the identity's type, in list order, and returns the first
	 * user found or null; communication and configuration failures are logged and the next
	 * provider is tried.
	 */
	private CSSUserIF getUserByIdentity(Map context, String identity, boolean fromTrustedOnly)
			throws CSSException {
		Locale locale = CSSI18nUtility.getLocale(context);
		String providerType = CSSIdentityHelper.getProviderType(locale, identity);
		List providers = manager.getProviderByType(providerType);
		CSSProviderIF provider = null;
		CSSUserIF user = null;
		for (int i = 0; i < providers.size(); i++) {
			try {
				provider = (CSSProviderIF)providers.get(i);
				if (provider != null) {
					// With fromTrustedOnly set, providers the manager does not report as trusted
					// are skipped.
					if ((!fromTrustedOnly) || 
							 (manager.isProviderTrusted(provider.getName())))
							 {
						user = provider.getUserByIdentity(context, identity);
						if (user != null) {
							break;
						}
					}
				}
			} catch (CSSCommunicationException cex) {
				CSSLogger.warn("11001", new String[]{provider.getName()});
			} catch (CSSConfigurationException cex) {
				CSSLogger.warn("11002", new String[]{provider.getName()});
			}
		}
		return user;
	}

	/**
	 * Returns null only when no login name is in the context; a name with a null or empty password
	 * is audited and rejected.
	 */
	private CSSUserIF authenticateUserNamePassword(Map context) throws CSSException {
		String uName = (String)context.get("hyperion.loginName");
		String uPassword = (String)context.get("hyperion.password");
		if (uName == null) {
			return null;
		}

		if ((uPassword == null) || ("".equals(uPassword))) {
			throwAuthException(context, uName);
		}
		return authenticateUser(context, uName, uPassword);
	}

	protected CSSUserIF authenticateSecurityAgent(Map context) throws CSSException {
		String loginName = (String)context.get("securityAgent.loginName");
		return authenticateSecurityAgent(context, loginName);
	}

	/**
	 * A non-null login name is accepted without a password only when the manager reports
	 * security-agent protection; otherwise the failure is audited with error code 16 and thrown.
	 */
	private CSSUserIF authenticateSecurityAgent(Map context, String loginName)
			throws CSSIllegalArgumentException, CSSException {
		if (loginName == null) {
			return null;
		}
		if ((!isSecurityAgentProtected(context)) && (loginName != null)) {
			CSSLogger.debug("51003");
			CSSAuthenticationException cae = new CSSAuthenticationException(25L, 1005L, new String[]{loginName});
			cae.setErrorCode(16L);
			//audit
            SecurityAuditRecord audit = new SecurityAuditRecord(context, (String)context.get("hyperion.login.hostinfo"));
            
            audit.auditAuthenticateFailure(loginName, null, cae);
            audit.doAudit();

			throw cae;
		}
		return authenticateTrustedUser(context, loginName);
	}

	/**
	 * Applies the same protection check and error as above, then requires the service key through
	 * authenticateProxyUser.
	 */
	@Override
	public CSSUserIF authenticateUserFromSecurityAgent(Map context, String loginName,
			String serviceKey) throws CSSException {
		preProcess(context, loginName);
		long entryID = 0;
		String name = "Authenticated Security agent ";

		try {
			entryID = CSSLogger.entryMethod(new Object[]{loginName});
			if (!isSecurityAgentProtected(context)) {
				name = "Authenticate Security agent failed for user: " + loginName;
				
				CSSLogger.debug("51004", new String[]{loginName});
				CSSAuthenticationException cae = new CSSAuthenticationException(25L, 1005L, new String[]{loginName});
				cae.setErrorCode(16L);
				//audit
	            SecurityAuditRecord audit = new SecurityAuditRecord(context, (String)context.get("hyperion.login.hostinfo"));
	            
	            audit.auditAuthenticateFailure(loginName, null, cae);
	            audit.doAudit();

				throw cae;
			}
			return authenticateProxyUser(context, loginName, serviceKey);
		} finally {
			CSSLogger.exitMethod(name, entryID);
		}
	}

	@Override
	public CSSUserIF authenticateProxyUser(Map context, String loginName, String serviceKey)
			throws CSSException {
		// Rejects an empty key and the names null, "" and "*" before comparing keys; a matching
		// key authenticates the name from trusted providers with no password.
		preProcess(context, loginName);

		long entryID = 0;
		String name = "Authenticated proxy user: " + loginName;
		try {
			if ((serviceKey == null) || ("".equals(serviceKey)) || (loginName == null)
					|| ("".equals(loginName)) || ("*".equals(loginName))) {
				name = "Authenticate proxy user failed for user: " + loginName;
				CSSLogger.debug("51005");
				throwAuthException(context, loginName);
			}
			// The comparison is exact; a new RegistryReader is made per call but caches the key in
			// this instance's trustedServiceKey, so the registry is read once per CSSAPIImpl.
			if (!serviceKey.equals(new RegistryReader().getTrustedServiceKey())) {
				name = "Authenticate proxy user failed for user: " + loginName;
				throw new CSSAuthorizationException(25L, 1085L);
			}
			return authenticateTrustedUser(context, loginName);
		} finally {
			CSSLogger.exitMethod(name, entryID);
		}
	}

	/**
	 * Shared by the security-agent and proxy paths: looks the name up in trusted providers only
	 * and issues a token with no password; no user means an audited failure.
	 */
	private CSSUserIF authenticateTrustedUser(Map context, String loginName)
			throws CSSIllegalArgumentException, CSSException {
		CSSUserIF user = getUser(context, loginName);
		if (user == null) {
			throwAuthException(context, loginName);
		}
		addToken(context, user, null);
		return user;
	}

	/**
	 * Audits the failure with the context's host info and then throws; it never returns normally,
	 * which callers rely on.
	 */
	protected void throwAuthException(Map context, String loginName) throws CSSException {
		CSSAuthenticationException cae = new CSSAuthenticationException(25L, 1005L,
				new String[]{loginName});
		//audit
        SecurityAuditRecord audit = new SecurityAuditRecord(context, (String)context.get("hyperion.login.hostinfo"));
        
        audit.auditAuthenticateFailure(loginName, null, cae);
        audit.doAudit();

		throw cae;
	}

	/**
	 * A null user is ignored; a null userPass gives a token without a password, which
	 * authenticateToken treats by re-reading the identity.
	 */
	protected void addToken(Map context, CSSUserIF user, String userPass) throws CSSException {
		if (user == null) {
			return;
		}
		CSSTokenUtils cssTokenUtils = new CSSTokenUtils();
		user.setToken(cssTokenUtils.getTokenString(context, user, user.getLoginName(), userPass));
	}

	/**
	 * Asks the prefixed provider, or all providers when the prefix names none, and returns the
	 * first user that authenticates; it throws instead of returning null.
	 */
	private CSSUserIF authenticateUser(Map context, String loginName, String userPass)
			throws CSSException {
		if ((loginName == null) || ("".equals(loginName))) {
			throw new CSSIllegalArgumentException(25L, 1108L,
					new String[]{"error.css.arg.userName"});
		}
		if ((userPass == null) || ("".equals(userPass))) {
			throwAuthException(context, loginName);
		}
		// Only when the prefix names an existing provider is the bare entry name used; otherwise
		// the whole string, prefix included, is sent as the login name.
		CSSEntryName myEntryName = new CSSEntryName(loginName, true);
		String uName = loginName;
		if (manager.doesProviderExist(myEntryName.getProviderName())) {
			loginName = myEntryName.getEntryName();
		}
		// provider.authenticate receives only the context, so the credentials are placed in it,
		// replacing any values the caller put there.
		context.put("hyperion.loginName", loginName);
		context.put("hyperion.password", userPass);

		List providers = getProviderByName(myEntryName.getProviderName());
		CSSProviderIF provider = null;
		CSSUserIF user = null;
		CSSAuthenticationException se = null;
		for (int i = 0; i < providers.size(); i++) {
			try {
				provider = (CSSProviderIF)providers.get(i);
				if (provider != null) {
					user = provider.authenticate(context);
					if (user != null) {
						// Trusted providers get a token without the password; others get the
						// password inside the token so authenticateToken can re-authenticate
						// later.
						addToken(context,user, 
								 manager.isProviderTrusted(provider.getName()) ? 
								 null : userPass);
						if(provider instanceof SAPProvider){
							Map userInfo = user.getUserInfo();
							storeTicket(user.getIdentity(),(String)userInfo.get("hyperion.sAPTicket"));
						}							
						break;
					}
				}
			} catch (CSSPasswordExpiryWarning pe) {
				if(pe.getUser() != null){
					CSSUserIF pUser = pe.getUser();
					returnAuthenticatedUser(pUser,context);					
					addToken(context,pUser,
							 manager.isProviderTrusted(provider.getName())?
							 null:userPass);
				}
				throw pe;
			} catch (CSSCommunicationException cex) {
				CSSLogger.warn("11001", new String[]{provider.getName()});				
			} catch (CSSAuthenticationException ae) {
				CSSLogger.debug("51000", new String[]{provider.getName(), uName});
				// The latest authentication failure is kept and the next provider is tried;
				// communication and configuration failures are only logged.
				se = ae;
			} catch (CSSConfigurationException ex) {
				CSSLogger.warn("11002", new String[]{provider.getName()});
			}
		}
		
		
		// Nothing authenticated: the last provider's authentication failure is audited and thrown,
		// or a generic one when every provider failed for other reasons or none was asked.
		if (user == null) {
			if (se == null) {
				se = new CSSAuthenticationException(25L, 1005L,
						new String[]{loginName});
			}
            SecurityAuditRecord audit = new SecurityAuditRecord(context, (String)(context.get("hyperion.login.hostinfo")));
            
            audit.auditAuthenticateFailure(uName, null, se);
            audit.doAudit();

			throw se;
		}
		return user;
	}

	/**
	 * Returns the first user that getUsers finds by the bare entry name in a trusted provider, or
	 * null; untrusted providers are skipped even if they hold the user.
	 */
	private CSSUserIF getUser(Map context, String user) throws CSSException {
		CSSEntryName myEntryName = new CSSEntryName(user, true);
		String uName = myEntryName.getEntryName();
		List providers = getProviderByName(myEntryName.getProviderName());
		CSSProviderIF provider = null;
		CSSUserIF cssUser = null;
		CSSUserIF[] users = null;
		for (int i = 0; i < providers.size(); i++) {
			try {
				provider = (CSSProviderIF)providers.get(i);
				if (provider != null) {
					if(manager.isProviderTrusted(provider.getName())){
					 users = provider.getUsers(context, uName);
					 if ((users != null) && (users.length > 0)) {
						cssUser = users[0];
						break;
					  }
					}
				}
			} catch (CSSCommunicationException cex) {
				CSSLogger.warn("11001", new String[]{provider.getName()});
			} catch (CSSConfigurationException cex) {
				CSSLogger.warn("11002", new String[]{provider.getName()});
			}
		}
		return cssUser;
	}

	/**
	 * A name for which the manager has no provider falls back to all providers, which is how
	 * unprefixed names search everywhere.
	 */
	protected List getProviderByName(String name) throws CSSException {
		CSSProviderIF provider = manager.getProvider(name);
		if (provider == null) {
			return manager.getAllProviders();
		}
		List list = new ArrayList(1);
		list.add(provider);
		return list;
	}

	/**
	 * retrieves the SAP login ticket carried in, or stored for, the passed in token
	 */
	public String getSAPLoginTicketFromToken(Map context, String token)
			throws CSSTokenNotAcceptedException,
			CSSIllegalArgumentException {
		long entryID = 0;
		String name = "Authenticated SAP login ticket ";

		String sapTicket = null;
		try {
			entryID = CSSLogger.entryMethod(new Object[]{context});
			Locale locale = CSSI18nUtility.getLocale(context);

			CSSTokenUtils cssTokenUtils = new CSSTokenUtils();
			String[] userInfo = cssTokenUtils.getUserDetails(context, token);
			// Field 7 is read only when more than seven fields exist; no expiry check is made on
			// the token here.
			if (userInfo.length > 7) {
				sapTicket = userInfo[7];
			}
			// Errors resolving the provider type are swallowed and leave the result null, but a
			// token that fails to decrypt still throws.
			if ((sapTicket == null) || (sapTicket.equals(""))) {
				String identity = userInfo[2];
				try {
					String providerType = CSSIdentityHelper.getProviderType(locale, identity);
					if (PROVIDER_TYPE_SAP.equalsIgnoreCase(providerType)) {
						sapTicket = getStoredTicket(identity);
					}
				} catch (CSSException e) {
				}
			}
		} finally {
			CSSLogger.exitMethod(name, entryID);
		}
		return sapTicket;
	}

	public String restoreToken(Map context, String token) throws CSSException {
		CSSTokenUtils cssTokenUtils = new CSSTokenUtils();
		// The token is decrypted twice, once for validation and once below for its fields.
		if (!cssTokenUtils.isTokenValid(context, token)) {
			throw new CSSTokenNotAcceptedException(25L, 1014L);
		}

		// throws when the token cannot be decrypted
		String[] userInfo = cssTokenUtils.getUserDetails(context, token);
		// A new token is built from the old login name, password and identity, with the identity
		// wrapped in an LDAPUser for getTokenString whatever provider it came from.
		return cssTokenUtils.getTokenString(context, new LDAPUser(userInfo[2], context),
				userInfo[0], userInfo[1]);
	}

	@Override
	public boolean isValidCSSToken(Map context, String token) throws CSSIllegalArgumentException,
			CSSException {
		preProcess(context);
		CSSTokenUtils cssTokenUtils = new CSSTokenUtils();
		return cssTokenUtils.isTokenValid(context, token);
	}

	@Override
	public String[] getProviderNames(Map context) throws CSSIllegalArgumentException {
		preProcess(context);
		// Returned as a new array in the manager's search-order sequence.
		List searchOrder = manager.getSearchOrder();
		return (String[])searchOrder.toArray(new String[0]);
	}

	@Override
	public boolean isSecurityAgentProtected(Map context) throws CSSIllegalArgumentException {
		preProcess(context);
		return manager.isSecurityAgentProtected();
	}

	@Override
	public String[] getHeaderNamesFromSecurityAgent(Map context) throws CSSIllegalArgumentException {
		preProcess(context);
		return manager.getHeaderNamesFromSecurityAgent();
	}

	public static NativeProvider getNativeProvider() {
    	
		return manager.getNativeProvider();
	}
	
	public static List getProvider(String type) {
		return manager.getProviderByType(type);
	}
	
	@Override
	public boolean isNativeProviderActive(Map context){
		preProcess(context);
		return manager.getNativeProvider().isActive(context);
	}
	
	protected static CSSManager getCSSManager(){
		return manager;
	}

	@Override
	public CSSUserProvisioningAPIIF getUserProvisioningAPI(Map context) {
		preProcess(context);
		// Both this and getDirectoryManagementAPI return the native provider itself, so
		// provisioning and directory management act on the native directory only.
		return getNativeProvider();
	}

	@Override
	public Map getProviderMap(Map context) throws CSSIllegalArgumentException {
    	preProcess(context);
		return manager.getProviderMap();
	}

	@Override
	public CSSDirectoryManagementAPIIF getDirectoryManagementAPI(Map context) {
		preProcess(context);
		return getNativeProvider();
	}
	
	@Override
	public CSSMigrationAPIIF getMigrationAPI(Map context) {
		preProcess(context);
		// Create the instance only if its being called
		if (migrationAPIImpl == null) {
			// The check and assignment are not synchronized.
			migrationAPIImpl = new CSSMigrationAPIImpl();
		}
		return migrationAPIImpl;
	}

	@Override
	public CSSLoginUserIF login(Map context, String loginName, boolean includeNestedGroups)
			throws CSSNoProviderException, CSSTokenNotAvailableException,
			CSSIllegalArgumentException, CSSAuthenticationException,
			CSSAuthorizationException, CSSTokenNotAcceptedException,
			CSSInvalidIdentityException, CSSConfigurationException, 
			CSSCommunicationException, CSSException {
		preProcess(context);
		// Authentication uses the context keys as in authenticate(Map); loginName is passed only
		// to the group and role lookups made with the user's own principal.
		CSSUserIF cssUser = authenticate(context);
		String[] groupArr = cssUser.getGroupsList(cssUser
				.getPrincipal(), loginName, includeNestedGroups);
		String[] roleArr = cssUser.getRolesList(cssUser
				.getPrincipal(), loginName, includeNestedGroups);
		CSSLoginUserIF loginUser = new CSSLoginUserImpl(cssUser, groupArr,	roleArr);
		return loginUser;
	}

	@Override
	public CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal, String identity)
			throws CSSNoProviderException, CSSInvalidIdentityException, CSSInvalidGroupException,
			CSSConfigurationException, CSSCommunicationException, CSSAuthorizationException,
			CSSException {
		// Order: validate identity as a GROUP identity, pick providers by its type, then ask each
		// in list order.
		preProcess(context, principal);
		long entryID = 0;
		String name = "";
		try {
			entryID = CSSLogger.entryMethod(new Object[]{context, principal, identity});
			CSSUtils.checkValidArgument("error.css.arg.context", context);
			if (principal == null) {
				name = "getGroupByIdentity failed for identity: " + identity;
				throw new CSSIllegalArgumentException(25L, 1046L);
			}
			// Communication failures are rethrown only when the context lacks the
			// throwCommunicationException key; the key with any value suppresses them.
			boolean throwCommEx = context.get("com.brinera.css.throwCommunicationException") == null;
			Locale locale = CSSI18nUtility.getLocale(context);

			//	 1. Check if the identity is valid
			if (!CSSIdentityHelper.isValidIdentity(locale, identity, "GROUP")) {
				name = "getGroupByIdentity failed for identity: " + identity;
				throw new CSSInvalidIdentityException(25L, 1065L, new String[]{identity});
			}

			//	2. Get the provider list for this identity
			String providerType = CSSIdentityHelper.getProviderType(locale, identity);
			List providers = manager.getProviderByType(providerType);
			if (providers.size() == 0) {
				name = "getGroupByIdentity failed for identity: " + identity;
				throw new CSSNoProviderException(25L, 1008L, new String[]{identity});
			}

			//	3. Ask each provider, restricted to the one named in the context if set
			String dName = null;
			dName = (String)context.get("hyperion.providerName");
			// A providerName in the context limits the search to that provider and changes the
			// not-found error to name it.
			boolean isProviderSet = dName != null;
			CSSProviderIF provider = null;
			CSSGroupIF group = null;
			CSSCommunicationException commException = null;
			CSSConfigurationException configException = null;
			for (int i = 0; i < providers.size(); i++) {
				try {
					provider = (CSSProviderIF)providers.get(i);
					if ((provider != null)
							&& ((!isProviderSet) || (dName.equals(provider.getName())))) {
						CSSLogger.debug("51007", new String[]{dName});
						group = provider.getGroupByIdentity(context, identity);
						if (group != null) {
							break;
						}
						CSSLogger.debug("11005", new String[]{identity, dName});
					}
				} catch (CSSCommunicationException cex) {
					CSSLogger.warn("11001", new String[]{provider.getName()});
					commException = cex;
				} catch (CSSConfigurationException cex) {
					CSSLogger.warn("11002", new String[]{provider.getName()});
					configException = cex;
				}
			}
			// Failure precedence when nothing was found: communication error unless suppressed,
			// then configuration error, then an invalid-group error.
			if ((throwCommEx) && (group == null) && (commException != null)) {
				name = "getGroupByIdentity failed for identity: " + identity;
				throw commException;
			}
			if ((group == null) && (configException != null)) {
				name = "getGroupByIdentity failed for identity: " + identity;
				throw configException;
			}
			if (group == null) {
				name = "getGroupByIdentity failed for identity: " + identity;
				if (isProviderSet) {
					throw new CSSInvalidGroupException(25L, 1157L,
							new String[]{identity, dName});
				}
				throw new CSSInvalidGroupException(25L, 1040L, new String[]{identity});
			}
			name = "Exit getGroupByIdentity: " + group.getName();
			return group;
		} finally {
			CSSLogger.exitMethod(name, entryID);
		}
	}

	@Override
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, String groupName)
			throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context, principal);
		long entryID = 0;
		String gError = "";
		try {
			entryID = CSSLogger.entryMethod(new Object[]{context, principal, groupName});
			CSSUtils.checkValidArgument("error.css.arg.context", context);
			if (principal == null) {
				gError = "getGroups failed for groupname: " + groupName;
				throw new CSSIllegalArgumentException(25L, 1046L);
			}
			CSSAPIExtnIF cssExt = null;
			CSSDelegatedListIF[] dList = null;
			// The show-all key selects a local CSSAPIExtnImpl with no delegated lists; otherwise
			// the principal's lists are fetched, and finding the fixed group identity below
			// selects the same local implementation while keeping dList.
			if (context.containsKey("hyperion.delegatedmode.show.all")) {
				cssExt = new CSSAPIExtnImpl();
			} else {
				try {
					// a delegated list containing this group lifts the delegation restriction
					dList = manager.getCSSAPIExtnIF().getDelegatedListForPrincipal(principal);
					if (dList != null) {
						for (int j = 0; j < dList.length; j++) {
							Object group = dList[j].getGroupMembers();
							// getGroupMembers is treated as a Set of strings and compared ignoring
							// case; a CSSAdministratorException from getDelegatedListForPrincipal
							// itself also lands in the catch, with dList still null.
							for (String groupString : (Set<String>) group) { 
								if (groupString.equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
									throw new CSSAdministratorException(25L, 1152L);
								}
							}
						}
					} 
				} catch (CSSAdministratorException cae) {
					cssExt = new CSSAPIExtnImpl();
				}
			}
			// A recognized provider prefix searches the bare name in that provider only and
			// rethrows its communication failure; unprefixed names search all providers and skip
			// failing ones.
			CSSEntryName myEntryName = new CSSEntryName(groupName);
			String gName = groupName;
			boolean isProviderSpecified = false;
			if (manager.doesProviderExist(myEntryName.getProviderName())) {
				gName = myEntryName.getEntryName();
				isProviderSpecified = true;
			}
			List providers = getProviderByName(myEntryName.getProviderName());
			CSSProviderIF provider = null;
			CSSGroupIF[] cssGroups = null;
			for (int i = 0; i < providers.size(); i++) {
				try {
					provider = (CSSProviderIF)providers.get(i);
					if (provider != null) {
						if (cssExt != null) {
							cssGroups = cssExt.getGroups(context, principal, gName, provider, dList);
						}
						else {
							cssGroups = manager.getCSSAPIExtnIF().getGroups(context, principal, gName, provider, dList);
						}

						// Stops at the first non-empty array; if none is found, the result is
						// whatever the last responding provider returned.
						if ((cssGroups != null) && (cssGroups.length > 0)) {
							break;
						}
					}
				} catch (CSSCommunicationException cex) {
					CSSLogger.warn("11001", new String[]{provider.getName()});
					if (isProviderSpecified) {
						gError = "getGroups failed for groupname: " + gName;
						throw cex;
					}
				} catch (CSSConfigurationException cex) {
					CSSLogger.warn("11002", new String[]{provider.getName()});
				} catch (CSSOperationNotSupportedException cex) {
					CSSLogger.warn("11006", new String[]{provider.getName()});
				}
			}
			// Null becomes an empty array, so this overload never returns null.
			if (cssGroups == null) {
				CSSLogger.debug("51008", new String[]{gName});
				cssGroups = new CSSGroupIF[0];
			}
			gError = "Exit getGroups: " + cssGroups.length;
			return cssGroups;
		} finally {
			CSSLogger.exitMethod(gError, entryID);
		}
	}
	
	@Override
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal,	final GroupSearchFilter groupSearchFilter) throws CSSCommunicationException, CSSException {
		preProcess(context, principal);
		long entryID = 0;
		String gError = "";
		try {
			entryID = CSSLogger.entryMethod(new Object[]{context, principal, groupSearchFilter});
			CSSUtils.checkValidArgument("error.css.arg.context", context);
			if (principal == null) {
				gError = "getGroups failed due to Null principal";
				throw new CSSIllegalArgumentException(25L, 1046L);
			}
			// A null filter returns null instead of an empty array.
			if (groupSearchFilter == null) {
				gError = "getGroups failed due to Null search filter";
				return null; 
			}
			
			// Only the first group filter decides the provider prefix, while the whole filter goes
			// to the extension API; an empty filter array throws ArrayIndexOutOfBoundsException.
			String groupName = groupSearchFilter.getGroupFilters()[0];  
			CSSAPIExtnIF cssExt = null;
			CSSDelegatedListIF[] dList = null;
			if (context.containsKey("hyperion.delegatedmode.show.all")) {
				cssExt = new CSSAPIExtnImpl();
			} else {
				try {
					// a delegated list containing this group lifts the delegation restriction
					dList = manager.getCSSAPIExtnIF().getDelegatedListForPrincipal(principal);
					if (dList != null) {
						for (int j = 0; j < dList.length; j++) {
							Object group = dList[j].getGroupMembers();
							for (String groupString : (Set<String>) group) { 
								if (groupString.equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
									throw new CSSAdministratorException(25L, 1152L);
								}
							}
						}
					} 
				} catch (CSSAdministratorException cae) {
					cssExt = new CSSAPIExtnImpl();
				}
			}
			CSSEntryName myEntryName = new CSSEntryName(groupName);
			String gName = groupName;
			boolean isProviderSpecified = false;
			if (manager.doesProviderExist(myEntryName.getProviderName())) {
				gName = myEntryName.getEntryName();
				isProviderSpecified = true;
			}
			
			List providers = getProviderByName(myEntryName.getProviderName());
			CSSProviderIF provider = null;
			CSSGroupIF[] cssGroups = null;
			for (int i = 0; i < providers.size(); i++) {
				try {
					provider = (CSSProviderIF)providers.get(i);
					if (provider != null) {
						if (cssExt != null) {
							cssGroups = cssExt.getGroups(context, principal, groupSearchFilter, provider, dList);
						}
						else {
							cssGroups = manager.getCSSAPIExtnIF().getGroups(context, principal, groupSearchFilter, provider, dList);
						}

						if ((cssGroups != null) && (cssGroups.length > 0)) {
							break;
						}
					}
				} catch (CSSCommunicationException cex) {
					CSSLogger.warn("11001", new String[]{provider.getName()});
					if (isProviderSpecified) {
						gError = "getGroups failed.";
						throw cex;
					}
				} catch (CSSConfigurationException cex) {
					CSSLogger.warn("11002", new String[]{provider.getName()});
				} catch (CSSOperationNotSupportedException cex) {
					CSSLogger.warn("11006", new String[]{provider.getName()});
				}
			}
			if (cssGroups == null) {
				CSSLogger.debug("51008", new String[]{gName});
				cssGroups = new CSSGroupIF[0];
			}
			gError = "Exit getGroups: " + cssGroups.length;
			return cssGroups;
		} finally {
			CSSLogger.exitMethod(gError, entryID);
		}
	}

	@Override
	public CSSUserIF getUserByEmail(Map context, CSSPrincipalIF principal, String email)
			throws CSSIllegalArgumentException, CSSAuthorizationException, CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context, principal);
		long entryID = 0;
		String gError = " getUserByEmail : " + email;
		try {
			entryID = CSSLogger.entryMethod(new Object[]{context, principal, email});
			CSSUtils.checkValidArgument("error.css.arg.context", context);
			CSSUtils.checkValidArgument("error.css.arg.email", email);
			if (principal == null) {
				gError = "getUserByEmail failed due to Null principal";
				throw new CSSIllegalArgumentException(25L, 1046L);
			}
			// Every provider is asked in list order with no prefix handling; the first user found
			// stops the search.
			List providers = manager.getAllProviders();
			CSSProviderIF provider = null;
			CSSUserIF user = null;
			for (int i = 0; i < providers.size(); i++) {
				try {
					user = null;
					provider = (CSSProviderIF)providers.get(i);
					if (provider != null) {
						user = provider.getUserByEmail(context, email);
						if (user != null) {
							break;
						}
					}
				} catch (CSSCommunicationException cex) {
					CSSLogger.warn("11001", new String[]{provider.getName()});
				} catch (CSSConfigurationException cex) {
					CSSLogger.warn("11002", new String[]{provider.getName()});
				} catch (CSSOperationNotSupportedException cex) {
					CSSLogger.warn("11006", new String[]{provider.getName()});
				}
			}
			if (user == null) {
				CSSLogger.debug("51009", new String[]{email});
			} else {
				try {
					// In delegated mode the user is kept only if the provider that found it lists
					// the same identity, ignoring case, among the principal's delegated users
					// searched with "*".
					boolean isDelegatedModeON = isDelegatedModeON();
					if (isDelegatedModeON) {
						// in delegated mode only users from the principal's delegated lists are returned
						CSSDelegatedListIF[] dList = manager.getCSSAPIExtnIF().getDelegatedListForPrincipal(principal);
						if ((dList != null) && (dList.length > 0)) {
							CSSUserIF cssUser = null;
							boolean isUserExist = false;
							// Uses the provider left by the break above; with no delegated lists,
							// or on CSSAdministratorException, the user is returned unfiltered.
							CSSUserIF[] users = provider.getDelegatedUsers(context, principal, dList, "*");
							for (int j = 0; j < users.length; j++) {
								cssUser = (CSSUserIF)users[j];
								if (cssUser.getIdentity().equalsIgnoreCase(user.getIdentity())) {
									isUserExist = true;
									break;
								}
							}
							if (!isUserExist) {
								CSSLogger.debug("51010", new String[]{principal
										.getIdentity()});
								user = null;
							}
						}
					}
				} catch (CSSAdministratorException csex) {
				}
			}
			gError = "Exit getUserByEmail: " + user;
			return user;
		} finally {
			CSSLogger.exitMethod(gError, entryID);
		}
	}

	@Override
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, String userName) throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context, principal);
		long entryID = 0;
		String gError = " getUsers : username";
		try {
			entryID = CSSLogger.entryMethod(new Object[]{context, principal, userName});
			CSSUtils.checkValidArgument("error.css.arg.context", context);
			if (principal == null) {
				gError = "getUsers failed due to Null Principal";
				throw new CSSIllegalArgumentException(25L, 1046L);
			}
			CSSAPIExtnIF cssExt = null;
			CSSDelegatedListIF[] dList = null;
			// Same delegation setup as getGroups: the show-all key, the fixed group in any
			// delegated list, or a CSSAdministratorException selects the local CSSAPIExtnImpl.
			if (context.containsKey("hyperion.delegatedmode.show.all")) {
				cssExt = new CSSAPIExtnImpl();
			} else {
				try {
					dList = manager.getCSSAPIExtnIF().getDelegatedListForPrincipal(principal);
					if (dList != null) {
						for (int j = 0; j < dList.length; j++) {
							Object group = dList[j].getGroupMembers();
							for (String groupString : (Set<String>) group) { 
								if (groupString.equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
									throw new CSSAdministratorException(25L, 1152L);
								}
							}
						}
					} 
				} catch (CSSAdministratorException cae) {
					cssExt = new CSSAPIExtnImpl();
				}
			}
			// A recognized prefix limits the search to that provider and makes its communication
			// failure fatal; otherwise all providers are tried.
			CSSEntryName myEntryName = new CSSEntryName(userName);
			String uName = userName;
			boolean isProviderSpecified = false;
			if (manager.doesProviderExist(myEntryName.getProviderName())) {
				uName = myEntryName.getEntryName();
				isProviderSpecified = true;
			}
			List providers = getProviderByName(myEntryName.getProviderName());
			CSSProviderIF provider = null;
			CSSUserIF[] users = null;
			for (int i = 0; i < providers.size(); i++) {
				try {
					provider = (CSSProviderIF)providers.get(i);
					if (provider != null) {
						if (cssExt != null) {
							users = cssExt.getUsers(context, principal, uName, provider, dList);
						}
						else {
							users = manager.getCSSAPIExtnIF().getUsers(context, principal, uName, provider, dList);
						}

						if ((users != null) && (users.length > 0)) {
							break;
						}
					}
				} catch (CSSCommunicationException cex) {
					CSSLogger.warn("11001", new String[]{provider.getName()});
					if (isProviderSpecified) {
						gError = "getUsers failed.";
						throw cex;
					}
				} catch (CSSConfigurationException cex) {
					CSSLogger.warn("11002", new String[]{provider.getName()});
				} catch (CSSOperationNotSupportedException cex) {
					CSSLogger.warn("11006", new String[]{provider.getName()});
				}
			}
			// An empty array replaces null, so this overload never returns null.
			if (users == null) {
				CSSLogger.debug("51011", new String[]{uName});
				users = new CSSUserIF[0];
			}
			gError = "Exit getUsers: " + users.length;
			return users;
		} finally {
			CSSLogger.exitMethod(gError, entryID);
		}
	}

	@Override
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, final UserSearchFilter userSearchFilter) throws CSSCommunicationException, CSSException {
		preProcess(context, principal);
		long entryID = 0;
		String gError = "";
		try {
			entryID = CSSLogger.entryMethod(new Object[]{context, principal, userSearchFilter});
			CSSUtils.checkValidArgument("error.css.arg.context", context);
			if (principal == null) {
				gError = "getUsers failed due to Null principal.";
				throw new CSSIllegalArgumentException(25L, 1046L);
			}
			
			if (userSearchFilter == null) {
				gError = "getUsers failed due to Null userSearchFilter.";
				return null;
			}
			// As with groups, the first user filter decides the prefix and the full filter is
			// passed on; a null filter returned null just above.
			String userName = userSearchFilter.getUserFilters()[0];
				
			CSSAPIExtnIF cssExt = null;
			CSSDelegatedListIF[] dList = null;
			if (context.containsKey("hyperion.delegatedmode.show.all")) {
				cssExt = new CSSAPIExtnImpl();
			} else {
				try {
					dList = manager.getCSSAPIExtnIF().getDelegatedListForPrincipal(principal);
					if (dList != null) {
						for (int j = 0; j < dList.length; j++) {
							Object group = dList[j].getGroupMembers();
							for (String groupString : (Set<String>) group) { 
								if (groupString.equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
									throw new CSSAdministratorException(25L, 1152L);
								}
							}
						}
					} 
				} catch (CSSAdministratorException cae) {
					cssExt = new CSSAPIExtnImpl();
				}
			}
			CSSEntryName myEntryName = new CSSEntryName(userName);
			String uName = userName;
			boolean isProviderSpecified = false;
			if (manager.doesProviderExist(myEntryName.getProviderName())) {
				uName = myEntryName.getEntryName();
				isProviderSpecified = true;
				
			}
			List providers = getProviderByName(myEntryName.getProviderName());
			CSSProviderIF provider = null;
			CSSUserIF[] users = null;
			for (int i = 0; i < providers.size(); i++) {
				try {
					provider = (CSSProviderIF)providers.get(i);
					if (provider != null) {
						if (cssExt != null) {
							users = cssExt.getUsers(context, principal, userSearchFilter, provider, dList);
						}
						else {
							users = manager.getCSSAPIExtnIF().getUsers(context, principal, userSearchFilter, provider, dList);
						}

						if ((users != null) && (users.length > 0)) {
							break;
						}
					}
				} catch (CSSCommunicationException cex) {
					CSSLogger.warn("11001", new String[]{provider.getName()});
					if (isProviderSpecified) {
						gError = "getUsers Failed.";
						throw cex;
					}
				} catch (CSSConfigurationException cex) {
					CSSLogger.warn("11002", new String[]{provider.getName()});
				} catch (CSSOperationNotSupportedException cex) {
					CSSLogger.warn("11006", new String[]{provider.getName()});
				}
			}
			if (users == null) {
				CSSLogger.debug("51011", new String[]{uName});
				users = new CSSUserIF[0];
			}
			gError = "Exit getUsers: " + users.length;
			return users;
		} finally {
			CSSLogger.exitMethod(gError, entryID);
		}
	}

	@Override
	public CSSUserIF[] getUsersByName(Map context, CSSPrincipalIF principal, String firstName, String lastName)
			throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context, principal);
		long entryID = 0;
		String gError = " getUsersByName : " + firstName;
		try {
			entryID = CSSLogger.entryMethod(new Object[]{context, principal, firstName, lastName});
			CSSUtils.checkValidArgument("error.css.arg.context", context);
			CSSUtils.checkValidArgument("error.css.arg.firstName", firstName);
			CSSUtils.checkValidArgument("error.css.arg.lastName", lastName);
			if (principal == null) {
				gError = "getUsersByName failed due to Null principal.";
				throw new CSSIllegalArgumentException(25L, 1046L);
			}
			// Unlike getUsers, every provider is asked with no prefix handling, and any non-null
			// array stops the search, even an empty one.
			List providers = manager.getAllProviders();
			CSSProviderIF provider = null;
			CSSUserIF[] users = null;
			for (int i = 0; i < providers.size(); i++) {
				try {
					provider = null;
					provider = (CSSProviderIF)providers.get(i);
					if (provider != null) {
						users = provider.getUsersByName(context, firstName, lastName);
						if (users != null) {
							break;
						}
					}
				} catch (CSSCommunicationException cex) {
					CSSLogger.warn("11001", new String[]{provider.getName()});
				} catch (CSSConfigurationException cex) {
					CSSLogger.warn("11002", new String[]{provider.getName()});
				} catch (CSSOperationNotSupportedException opnex) {
					CSSLogger.warn("11002", new String[]{provider.getName()});
				}
			}
			if (users == null) {
				CSSLogger.debug("51012", new String[]{firstName, lastName});
				users = new CSSUserIF[0];
			} else {
				try {
					boolean isDelegatedModeON = isDelegatedModeON();
					if (isDelegatedModeON) {
						// in delegated mode only users from the principal's delegated lists are returned
						CSSDelegatedListIF[] dList = manager.getCSSAPIExtnIF().getDelegatedListForPrincipal(principal);
						if ((dList != null) && (dList.length > 0)) {
							ArrayList filteredUserList = new ArrayList();
							boolean isUserExist = false;
							CSSUserIF[] users1 = provider.getDelegatedUsers(context, principal, dList, "*");
							// Keeps each found user whose identity matches a delegated user,
							// ignoring case; e.g. found {A, B, C} and delegated {b, c, d} keeps B
							// and C, and with no match the result is empty.
							for (int i = 0; i < users.length; i++) {
								for (int j = 0; j < users1.length; j++) {
									if (users[i].getIdentity().equalsIgnoreCase(
											users1[j].getIdentity())) {
										filteredUserList.add(users[i]);
										isUserExist = true;
									}
								}
							}
							if (!isUserExist) {
								CSSLogger.debug("51010", new String[]{principal
										.getIdentity()});
								users = new CSSUserIF[0];
							} else {
								users = (CSSUserIF[])filteredUserList
										.toArray(new CSSUserIF[0]);
							}
						}
					}
				} catch (CSSAdministratorException csax) {
				}
			}
			gError = "Exit getUsersByName: " + users.length;
			return users;
		} finally {
			CSSLogger.exitMethod(gError, entryID);
		}
	}

	@Override
	public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal, String identity)
			throws CSSNoProviderException, CSSInvalidIdentityException,
			CSSAuthorizationException, CSSInvalidUserException,
			CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context, principal);
		long entryID = 0;
		String gError = " getUserByIdentity : " + identity;
		try {
			entryID = CSSLogger.entryMethod(new Object[]{context, principal, identity});
			CSSUtils.checkValidArgument("error.css.arg.context", context);
			
			if (principal == null) {
				gError = "getUserByIdentity failed due to Null principal";
				throw new CSSIllegalArgumentException(25L, 1046L);
			}
			// Mirrors getGroupByIdentity with a USER identity check, the same providerName
			// restriction and failure precedence, and invalid-user errors.
			boolean throwCommEx = context.get("com.brinera.css.throwCommunicationException") == null;
			Locale locale = CSSI18nUtility.getLocale(context);
			if (!CSSIdentityHelper.isValidIdentity(locale, identity, "USER")) {
				gError = "getUserByIdentity failed due to invalid identity.";
				throw new CSSInvalidIdentityException(25L, 1065L, new String[]{identity});
			}
			String providerType = CSSIdentityHelper.getProviderType(locale, identity);
			List providers = manager.getProviderByType(providerType);
			if (providers.size() == 0) {
				gError = "getUserByIdentity failed due to no provider for identity.";
				throw new CSSNoProviderException(25L, 1008L, new String[]{identity});
			}
			String dName = null;
			dName = (String)context.get("hyperion.providerName");
			boolean isProviderSet = dName != null;
			CSSProviderIF provider = null;
			CSSUserIF user = null;
			CSSCommunicationException commEx = null;
			CSSConfigurationException confEx = null;
			for (int i = 0; i < providers.size(); i++) {
				try {
					provider = (CSSProviderIF)providers.get(i);
					// When providerName is set, providers with other names are skipped but still
					// counted in the loop.
					if ((provider != null) && ((!isProviderSet) || (dName.equals(provider.getName())))) {
						CSSLogger.debug("51013", new String[]{dName});
						user = provider.getUserByIdentity(context, identity);
						if (user != null) {
							break;
						}
						CSSLogger.debug("51014", new String[]{dName});
					}
				} catch (CSSCommunicationException cex) {
					gError = "getUserByIdentity failed";
					CSSLogger.warn("11001", new String[]{provider.getName()});
					commEx = cex;
				} catch (CSSConfigurationException cex) {
					gError = "getUserByIdentity failed";
					CSSLogger.warn("11002", new String[]{provider.getName()});
					confEx = cex;
				}
			}
			// A suppressed communication failure falls through to the configuration check and then
			// to the invalid-user error.
			if ((throwCommEx) && (user == null) && (commEx != null)) {
				throw commEx;
			}
			if ((user == null) && (confEx != null)) {
				throw confEx;
			}
			if (user == null) {
				gError = "getUserByIdentity failed due to Null user";
				if (isProviderSet) {
					throw new CSSInvalidUserException(25L, 1156L,
							new String[]{identity, dName});
				}
				throw new CSSInvalidUserException(25L, 1039L, new String[]{identity});
			}
			gError = "User name for Identity : " + user.getLoginName();
			return user;
		} finally {
			CSSLogger.exitMethod(gError, entryID);
		}
	}

	@Override
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal,
			String userName, String firstName, String lastName)
					throws CSSIllegalArgumentException, CSSConfigurationException,
					CSSCommunicationException, CSSException {
		preProcess(context, principal);
		long entryID = 0;
		String gError = " getUsers : " + userName;

		try {
			entryID = CSSLogger.entryMethod(new Object[]{context, principal, userName, firstName, lastName});
			CSSUtils.checkValidArgument("error.css.arg.context", context);
			CSSUtils.checkValidArgument("error.css.arg.userName", userName);
			CSSUtils.checkValidArgument("error.css.arg.firstName", firstName);
			CSSUtils.checkValidArgument("error.css.arg.lastName", lastName);
			if (principal == null) {
				gError = "getUsers failed due to Null principal";
				throw new CSSIllegalArgumentException(25L, 1046L);
			}
			// All four strings must be valid arguments; every provider is asked in list order with
			// no prefix handling or delegated filtering, and the first non-empty array wins.
			List providers = manager.getAllProviders();
			CSSProviderIF provider = null;
			CSSUserIF[] users = null;
			for (int i = 0; i < providers.size(); i++) {
				try {
					provider = (CSSProviderIF)providers.get(i);
					if (provider != null) {
						users = provider.getUsers(context, userName, firstName, lastName);
						if ((users != null) && (users.length > 0)) {
							break;
						}
					}
				} catch (CSSCommunicationException cex) {
					CSSLogger.warn("11001", new String[]{provider.getName()});
				} catch (CSSConfigurationException cex) {
					CSSLogger.warn("11002", new String[]{provider.getName()});
				} catch (CSSOperationNotSupportedException opnex) {
					CSSLogger.warn("11006", new String[]{provider.getName()});
				}
			}
			// Null becomes an empty array; an empty array from the last provider is returned as
			// is.
			if (users == null) {
				CSSLogger.debug("51011", new String[]{"Null"});
				users = new CSSUserIF[0];
			}
			gError = " No of users returned  : " + users.length;
			return users;
		} finally {
			CSSLogger.exitMethod(gError, entryID);
		}
	}

	public static boolean isDelegatedModeON() {
		// Static, so it needs the manager set by the one-argument constructor.
		return manager.isDelegatedAdminMode();
	}
	
	public static String getHubLocation() {
		return manager.getHubLocation();
	}
	
	protected void storeTicket(String userDN, String ticket) throws CSSException {
		// A null ticket is only logged; otherwise it is encrypted with CipherUtil and kept in the
		// property store under the identity, and getStoredTicket reverses this.
		if (ticket == null) {
			CSSLogger.warn("11007");
			return;
		}
		String encryptedTicket = CipherUtil.encrypt(ticket); //encrypt
		manager.getPropertyStore().storeTicket(userDN, encryptedTicket);
	}

	private String getStoredTicket(String userIdentity)
			throws CSSException {
		// Null when nothing was stored for the identity; otherwise the stored text is decrypted
		// before use.
		String encryptedTicket = manager.getPropertyStore().getStoredTicket(userIdentity);
		if (encryptedTicket == null) {
			return null;
		}
		return CipherUtil.decrypt(encryptedTicket);
	}
	
	@Override
	public CSSLoginUserIF login(Map context, String loginName,
			String loginUserPassword, String[] groupsWithRolesArr)
					throws CSSException {
		// Host info from the context is passed to preProcess here, while most methods record N/A.
		preProcess(context , loginName, (String)context.get("hyperion.login.hostinfo"));
		
		// Authentication with the password comes first; the native provider then builds the login
		// user from the given groups-with-roles array.
		CSSUserIF cssUser = authenticate(context, loginName, loginUserPassword);
		return getNativeProvider().getLoginUserInfo(cssUser, groupsWithRolesArr);
	}

	@Override
	public CSSLoginUserIF loginSapTicket(Map context, String ticket,
			String[] groupsWithRolesArr) throws CSSException {
		preProcess(context , NA, (String)context.get("hyperion.login.hostinfo"));
		
		CSSUserIF cssUser = authenticateSapTicket(context, ticket);
		return getNativeProvider().getLoginUserInfo(cssUser, groupsWithRolesArr);
	}

	@Override
	public CSSLoginUserIF loginSecurityAgent(Map context,
			HttpServletRequest request, String[] groupsWithRolesArr)
			throws CSSException {
		// ECID-Context is copied into the context before preProcess, as in
		// authenticateSecurityAgent.
		String id = request.getParameter("ECID-Context");		
		if ((id != null) && (!id.equals("")))
			context.put("ECID-Context", id);
		
		preProcess(context , NA, (String)context.get("hyperion.login.hostinfo"));
		
		CSSUserIF cssUser = authenticateSecurityAgent(context, request);
		return getNativeProvider().getLoginUserInfo(cssUser, groupsWithRolesArr);
	}

	@Override
	public CSSLoginUserIF loginToken(Map context, String loginUserToken,
			String[] groupsWithRolesArr) throws CSSException {
		preProcess(context , NA, (String)context.get("hyperion.login.hostinfo"));
		
		CSSUserIF cssUser = authenticateToken(context, loginUserToken);
		return getNativeProvider().getLoginUserInfo(cssUser, groupsWithRolesArr);
	}

	@Override
	public CSSGroupIF[] getGroupsByIdentities(Map context, String[] arrayOfIdentities) {
		preProcess(context);
		return getNativeProvider().getGroupsByIdentities(context, arrayOfIdentities);
	}

	@Override
	public void initialize(Map context, CSSApplicationIF application)	throws CSSConfigurationException,
			CSSIllegalArgumentException, CSSCommunicationException,	CSSException {
		preProcess(context);

		long lMethodEntryID = 0;
		String strExitArg = "Successfully initialized CSS API.";
		try {
			lMethodEntryID = CSSLogger.entryMethod(new Object[]{context,application});
			CSSLogger.debug("51015");
			// A null application is rejected before CSSSystem is touched.
			if(application == null){
				throw new CSSIllegalArgumentException(25L, 1108L, new String[]{"error.css.arg.appCallBackUrl"});
			}
			// Starts CSSSystem from the application's configuration file with no log path; a
			// CSSException changes the exit message before it is rethrown.
			CSSSystem.getInstance(context, application.getConfigFile(),null);
		} catch (CSSException e) {
			strExitArg = "Unable to initialize CSS API.";
			throw e;
		} finally {
			CSSLogger.exitMethod(strExitArg, lMethodEntryID);
		}
	}
	
	private CSSPrincipalIF getDummyPrincipal(){
		// Principal for the overloads that take none: the fixed native identity with login name
		// admin and an empty attribute map, so delegation checks run against that identity.
		return new CSSPrincipalImpl("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER","admin",new HashMap());
	}
	
	@Override
	public CSSGroupIF getGroupByIdentity(Map context, String identity) throws CSSNoProviderException, CSSIllegalArgumentException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context);
		// preProcess runs here and again in the overload it calls.
		return getGroupByIdentity(context, getDummyPrincipal(), identity);
	}
	
	@Override
	public CSSGroupIF[] getGroups(Map context, String groupName) throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context);
		return getGroups(context, getDummyPrincipal(), groupName);
	}
	
	@Override
	public CSSUserIF getUserByEmail(Map context, String email) throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context);
		return getUserByEmail(context, getDummyPrincipal(), email);
	}
	
	@Override
	public CSSUserIF getUserByIdentity(Map context, String identity) throws CSSNoProviderException, CSSInvalidIdentityException, CSSInvalidUserException, CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context);
		return getUserByIdentity(context, getDummyPrincipal(), identity);
	}
	
	@Override
	public CSSUserIF[] getUsers(Map context, String userName) throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context);
		return getUsers(context, getDummyPrincipal(), userName);
	}
		
	@Override
	public CSSUserIF[] getUsers(Map context, String userName, String firstName,
			String lastName) throws CSSIllegalArgumentException,
			CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context);
		return getUsers(context, getDummyPrincipal(), userName, firstName, lastName);
	}
	
	@Override
	public CSSUserIF[] getUsersByName(Map context, String firstName, String lastName) throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException {
		preProcess(context);
		return getUsersByName(context, getDummyPrincipal(), firstName, lastName);
	}
	
	/**
	 * Inner, non-static class so it can cache the key in the enclosing instance's
	 * trustedServiceKey field.
	 */
	private class RegistryReader
    {
        /**
         * Registry path prefix; the shared-services component is looked up directly beneath it.
         */
        String FOUNDATION_SERVICES = 
            ComponentType.SYSTEM9 + "/" + 
            ComponentType.FOUNDATION_SERVICES_PRODUCT + "/";
        
        private String getTrustedServiceKey() throws CSSException
        {
            // The registry is read only while no key is cached.
            if (trustedServiceKey == null)
            {
                try
                {
                     
                    Component comp = (Component)(Registry.getInstance()
                                            .lookup(
                                             FOUNDATION_SERVICES +
                                             ComponentType.SHARED_SERVICES_PRODUCT));
                    trustedServiceKey = comp.getPropertyValue("CSSTrustedServiceKey");                    
                }
                catch (Exception e)
                {
                    // Any exception becomes CSSException 1092 and leaves the cache empty, so the
                    // next call tries the registry again.
                    throw new CSSException(25L, 1092L, e);
                }
            }
            return trustedServiceKey;
        } 
    }
	
	/**
	 * Token format: the CSSTokenHelper string, UTF-8 encoded, encrypted with
	 * Blowfish/ECB/PKCS5Padding under the key from getValueTwo, then Base64 encoded;
	 * getUserDetails undoes these steps in reverse order.
	 */
	private class CSSTokenUtils {
		private String[] getUserDetails(Map context, String token)
				throws CSSTokenNotAcceptedException {
			String tokenData = null;
			CSSHelper cssHelper = CSSHelper.getHelper();
			// The key text is read under the CSSHelper lock and Base64-decoded on every call,
			// although the cipher is built only once.
			synchronized (cssHelper) {
				CSSResourceManager cssResourceManager = CSSResourceManager
						.getResourceManager();
				tokenData = cssResourceManager.getValueTwo();
				cssResourceManager = null;
			}

			try {
                BASE64Decoder bASE64Decoder = new BASE64Decoder();
                byte[] tokenDataBytes = bASE64Decoder.decodeBuffer(tokenData);
				// The null check runs outside the lock; doFinal below is serialized on the
				// CSSSystem instance because one Cipher object cannot be used by several threads
				// at once.
				if (decryptionCipher == null) {
					synchronized (CSSSystem.getCSSSystem()) {
                        decryptionCipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
                        SecretKeySpec secretKeySpec =
                            new SecretKeySpec(tokenDataBytes, "Blowfish");
                        decryptionCipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
					}
				}

				byte[] suppliedTokenBinary = bASE64Decoder.decodeBuffer(token);
				byte[] suppliedTokenBytes = null;
				String newToken;
				synchronized (CSSSystem.getCSSSystem()) {
					suppliedTokenBytes = decryptionCipher.doFinal(suppliedTokenBinary);
				}
				newToken = new String(suppliedTokenBytes, "UTF8");
				CSSTokenHelper tokenHelper = new CSSTokenHelper(newToken);
				return tokenHelper.getTokenDetails();
			} catch (Exception e) {
				CSSTokenNotAcceptedException cssEx = new CSSTokenNotAcceptedException(
						25L, 1014L, e);
				cssEx.setErrorCode(8L);
				throw cssEx;
			}
		}

		private String getTokenString(Map context, CSSUserIF cssUser, String loginName,
				String userPassword) throws CSSInvalidIdentityException,
				CSSIllegalArgumentException, CSSTokenNotAvailableException {
			// CSSTokenHelper packs the user, login name and password into the plain token text
			// that is encrypted below.
			CSSTokenHelper tokenHelper = new CSSTokenHelper(cssUser, loginName,
					userPassword);
			String encryptedToken = tokenHelper.getTokenString();
			String tokenData = null;
			CSSHelper cssHelper = CSSHelper.getHelper();
			String newToken;
			synchronized (cssHelper) {
				CSSResourceManager cssResourceManager = CSSResourceManager
						.getResourceManager();
				tokenData = cssResourceManager.getValueTwo();
				cssResourceManager = null;
			}

			try {
				BASE64Decoder bASE64Decoder = new BASE64Decoder();
				byte[] tokenDataBytes = bASE64Decoder.decodeBuffer(tokenData);				
				// Built once per instance like the decryption cipher, with the same key.
				if (encryptionCipher == null) {
					synchronized (CSSSystem.getCSSSystem()) {
                        SecretKeySpec secretKeySpec =
                            new SecretKeySpec(tokenDataBytes, "Blowfish");
                        encryptionCipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
                        encryptionCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);					
					}
				}
				byte[] encryptedTokenBinary = null;
				synchronized (CSSSystem.getCSSSystem()) {
					encryptedTokenBinary = encryptionCipher.doFinal(encryptedToken
							.getBytes("UTF8"));
				}
				BASE64Encoder bASE64Encoder = new BASE64Encoder();
				newToken = bASE64Encoder.encode(encryptedTokenBinary);
			} catch (Exception e) {
				// Any failure in key decoding, encryption or encoding becomes
				// CSSTokenNotAvailableException.
				throw new CSSTokenNotAvailableException(25L, 1086L, e);
			}

			return newToken;
		}

		private boolean isTokenValid(Map context, String token)
				throws CSSIllegalArgumentException {
			boolean isTokenValid = true;
			// Returns false instead of throwing for a token that is invalid as an argument, fails
			// to decrypt, or has bad fields.
			isTokenValid = CSSUtils.isValidArgument("token", token);
			if (!isTokenValid) {
				return isTokenValid;
			}
			CSSI18nUtility.getLocale(context);

			String[] userInfo = null;
			try {
				userInfo = getUserDetails(context, token);
			} catch (CSSTokenNotAcceptedException ctnaex) {
				return false;
			}
			isTokenValid = isTokenValid(context, userInfo);
			return isTokenValid;
		}

		private boolean isTokenValid(Map context, String[] userInfo)
				throws CSSIllegalArgumentException {
			boolean isTokenValid = true;
			// An empty field array counts as invalid before any index is read.
			if (userInfo == null || userInfo.length == 0) {
				return false;
			}
			Locale locale = CSSI18nUtility.getLocale(context);

			try {
				String uId = userInfo[0];
				String identity = userInfo[2];
				String tokenCreationTimeInMillis = userInfo[6];
				CSSUtils.checkValidArgument("error.css.arg.loginName", uId);
				if (!CSSIdentityHelper.isValidIdentity(locale, identity)) {
					CSSLogger.debug("51006", new String[]{identity});
					throw new CSSTokenNotAcceptedException(25L, 1014L);
				}
				CSSUtils.checkValidArgument("error.css.arg.creationTime",
						tokenCreationTimeInMillis);
				// Field 6 holds the creation time in epoch milliseconds; a non-numeric value or
				// fewer than seven fields throws, is logged by the generic catch and gives false.
				long issuedTimeInMill = Long.parseLong(tokenCreationTimeInMillis);
				Date tokenCreationTime = new Date(issuedTimeInMill);
				Date currentTime = new Date();
				// The age is compared in both directions, so a token dated in the future is also
				// rejected; e.g. with a 3,600,000 ms timeout a token 3,600,001 ms old or ahead
				// fails.
				boolean tokenExpired = Math.abs(tokenCreationTime.getTime()
						- currentTime.getTime()) > manager.getTokenTimeOutInMills();
				if (tokenExpired) {
					isTokenValid = false;
				}
			} catch (CSSTokenNotAcceptedException ctnaex) {
				isTokenValid = false;
			} catch (Exception ex) {
				CSSLogger.warn("11004", ex);
				isTokenValid = false;
			}
			return isTokenValid;
		}
	}
}
