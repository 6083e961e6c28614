package com.brinera.css.spi;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSCustomAuthenticationIF;
import com.brinera.css.CSSCustomModulesFactory;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSecurityAgentIF;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.CSSWebAPIIF;
import com.brinera.css.audit.AuditHandlerImpl;
import com.brinera.css.audit.AuditManager;
import com.brinera.css.cache.CSSRoleCache;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.configuration.CSSConfigurationIF;
import com.brinera.css.facade.CSSAPIFacade;
import com.brinera.css.facade.CSSDirectoryManagementFacade;
import com.brinera.css.facade.CSSUserProvisioningFacade;
import com.brinera.css.facade.CSSWebAPIFacade;
import com.brinera.css.facade.impl.SecurityAgentAuthorizationHeader;
import com.brinera.css.facade.impl.SecurityAgentCustomHeader;
import com.brinera.css.facade.impl.SecurityAgentCustomLoginClass;
import com.brinera.css.facade.impl.SecurityAgentGetRemoteUser;
import com.brinera.css.log.CSSLog;
import com.brinera.css.registry.RegistryManager;
import com.brinera.css.spi.impl.nvdb.NativeProvider;
import com.brinera.css.store.SchemaSetup;
import com.brinera.css.store.identity.IdentityStoreIF;
import com.brinera.css.store.identity.IdentityStoreImpl;
import com.brinera.css.store.policy.PolicyStoreIF;
import com.brinera.css.store.policy.PolicyStoreImpl;

import com.brinera.hit.registry.datasource.SharedServicesDatabaseConnectionBuilder;
import com.brinera.hit.registry.exceptions.RegistryException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds what an EPM-mode start builds from the CSS configuration: the identity and policy stores,
 * one provider per search order entry (made by its type's CSSProviderFactoryIF), the cache
 * manager, role cache and auditor, the security agent and custom authentication module when
 * configured, and the four API facades. One instance per JVM, made by getInstance.
 */
public class CSSManager
{
	private static final String CLASS_NAME = CSSManager.class.getName();

	/**
	 * Factories for the provider types whose configuration names none (spi.provider.factory.TYPE).
	 * A custom provider names its own (spi.provider.custom.factory).
	 */
	private static final Map<String, String> DEFAULT_FACTORIES = new HashMap<String, String>();
	static {
		DEFAULT_FACTORIES.put(CSSConfigurationDefaults.NATIVE, "com.brinera.css.spi.impl.nvdb.NativeFactory");
		DEFAULT_FACTORIES.put(CSSConfigurationDefaults.LDAP, "com.brinera.css.spi.impl.ldap.LDAPFactory");
		DEFAULT_FACTORIES.put(CSSConfigurationDefaults.MSAD, "com.brinera.css.spi.impl.msad.MSADFactory");
		DEFAULT_FACTORIES.put(CSSConfigurationDefaults.DB, "com.brinera.css.spi.impl.db.DatabaseFactory");
	}

	/**
	 * System property holding the socket timeout, in seconds, used to probe a directory server
	 * before connecting to it.
	 */
	private static final String SOCKET_TIMEOUT_PROPERTY = "com.brinera.css.socketTimeout";

	private static CSSManager instance = null;

	public static boolean useSnapShotForLogin = false;

	private CSSConfigurationIF config;
	private List<String> searchOrder = new ArrayList<String>();
	/** Provider name to provider, in search order. */
	private Map<String, CSSProviderIF> providers = new LinkedHashMap<String, CSSProviderIF>();
	/** Provider type to the names of its providers, in search order. */
	private Map<String, List<String>> providerMap = new LinkedHashMap<String, List<String>>();
	private Map<String, String> providerTypes = new HashMap<String, String>();
	private Set<String> trustedProviders = new HashSet<String>();
	private boolean delegatedAdminMode;

	private IdentityStoreIF identityStore;
	private PolicyStoreIF policyStore;

	private CSSSecurityAgentIF securityAgentHandler;
	private String[] securityAgentHeaderNames = new String[0];
	private CSSCustomAuthenticationIF customAuthenticationModule;
	private Map<String, CSSProviderIF> customAuthenticationProviders = new LinkedHashMap<String, CSSProviderIF>();

	private CSSAPIFacade cssAPI;
	private CSSUserProvisioningFacade userProvisioningAPI;
	private CSSDirectoryManagementFacade directoryManagementAPI;
	private CSSWebAPIFacade webAPI;

	/**
	 * Returns the manager, building it on the first call from the configuration and its provider
	 * properties ("spi.provider.NAME" to the provider's settings). Later calls return it as built.
	 */
	public static synchronized CSSManager getInstance(Map context, CSSConfigurationIF config, Map providerProperties)
		throws CSSException
	{
		String methodName = CSSLog.getMethodName("getInstance");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, providerProperties);
		try
		{
			if (instance == null)
				instance = new CSSManager(context, config, providerProperties);
			return instance;
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, instance);
		}
	}

	private CSSManager(Map context, CSSConfigurationIF config, Map providerProperties) throws CSSException
	{
		this.config = config;
		this.delegatedAdminMode = Boolean.valueOf((String) config.getProperty(CSSConfigurationDefaults.DELEGATED_ADMIN_MODE)).booleanValue();

		// The stores come first: the native provider takes the identity store already made.
		String vendor = RegistryManager.getInstance(context).getDatabaseVendorName(context);
		createSchemaIfMissing(context, vendor);
		identityStore = IdentityStoreImpl.getInstance(context, vendor);
		policyStore = PolicyStoreImpl.getInstance(context, vendor);

		createProviders(context, providerProperties);

		CacheManager.getInstance(context, this).setGroupCacheRefreshInterval(CSSUtils.toInt((String) config.getProperty(CSSConfigurationDefaults.GROUPSCACHEREFRESH_INTERVAL),
			CSSConfigurationDefaults.DEFAULT_GROUPS_CACHE_REFRESH_INTERVAL));
		CSSRoleCache.getInstance(context, this);
		// The facades take the auditor from the AuditManager when they are built.
		AuditManager.setAuditHandler(new AuditHandlerImpl(context, this));

		createSecurityAgent(context);
		createCustomAuthenticationModule(context);

		cssAPI = new CSSAPIFacade(context, this, isDelegatedAdminMode());
		userProvisioningAPI = new CSSUserProvisioningFacade(context, this, isDelegatedAdminMode());
		directoryManagementAPI = new CSSDirectoryManagementFacade(context, this, isDelegatedAdminMode());
		webAPI = new CSSWebAPIFacade(context, this, isDelegatedAdminMode());
	}

	/**
	 * Makes the provider of each search order entry through the factory of its type, one factory
	 * object per type (per named factory class for custom providers).
	 */
	private void createProviders(Map context, Map providerProperties) throws CSSException
	{
		String methodName = CSSLog.getMethodName("createProviders");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		Map<String, CSSProviderFactoryIF> factories = new HashMap<String, CSSProviderFactoryIF>();
		try
		{
			for (Object name : (List) config.getProperty(CSSConfigurationDefaults.SEARCH_ORDER))
			{
				String providerName = (String) name;
				String key = CSSConfigurationDefaults.PROVIDER_PREFIX + providerName;
				// The configuration holds the provider's settings merged with the common ones and
				// with passwords decrypted; the provider properties hold them as read.
				Map environment = (Map) config.getProperty(key);
				if (environment == null)
					environment = (Map) providerProperties.get(key);
				String type = (String) environment.get(CSSConfigurationDefaults.PROVIDER_TYPE);

				String factoryKey = CSSConfigurationDefaults.CUSTOM.equals(type)
					? type + "." + environment.get(CSSConfigurationDefaults.CUSTOM_FACTORY) : type;
				CSSProviderFactoryIF factory = factories.get(factoryKey);
				if (factory == null)
				{
					factory = createFactory(context, providerName, type, environment);
					factories.put(factoryKey, factory);
				}
				providers.put(providerName, factory.getProvider(context, environment));
				searchOrder.add(providerName);
				providerTypes.put(providerName, type);
				if (!providerMap.containsKey(type))
					providerMap.put(type, new ArrayList<String>());
				providerMap.get(type).add(providerName);
				if (Boolean.valueOf(getTrustedSetting(type, environment)).booleanValue())
					trustedProviders.add(providerName);
			}
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, providers);
		}
	}

	private CSSProviderFactoryIF createFactory(Map context, String providerName, String type, Map environment)
		throws CSSConfigurationException
	{
		String methodName = CSSLog.getMethodName("createFactory");
		String key = CSSConfigurationDefaults.CUSTOM.equals(type) ? CSSConfigurationDefaults.CUSTOM_FACTORY
			: CSSConfigurationDefaults.FACTORY_PREFIX + type;
		String factoryClass = (String) environment.get(key);
		if (factoryClass == null)
			factoryClass = (String) config.getProperty(key);
		if (factoryClass == null)
			factoryClass = DEFAULT_FACTORIES.get(type);
		try
		{
			return (CSSProviderFactoryIF) Class.forName(factoryClass.trim()).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			throw new CSSConfigurationException(context, CLASS_NAME, methodName, "021", e,
				new Object[] {providerName, factoryClass, e.getMessage()});
		}
	}

	/**
	 * A new CSS database gets its vendor's schema and seed rows (store.SchemaSetup) before the
	 * stores use it.
	 */
	private static void createSchemaIfMissing(Map context, String vendor) throws CSSException
	{
		String methodName = CSSLog.getMethodName("createSchemaIfMissing");
		try (Connection connection = SharedServicesDatabaseConnectionBuilder.getConnection())
		{
			SchemaSetup.createIfMissing(context, connection, vendor);
		}
		catch (SQLException | RegistryException e)
		{
			throw new CSSConfigurationException(context, CLASS_NAME, methodName, "002", e, e.getMessage());
		}
	}

	/**
	 * The provider's "trusted" setting: spi.provider.TYPE.trusted, or for a database provider the
	 * setting under its vendor (spi.provider.db.VENDOR.trusted).
	 */
	private String getTrustedSetting(String type, Map environment)
	{
		String trusted = (String) environment.get(CSSConfigurationDefaults.PROVIDER_PREFIX + type + "." + CSSConfigurationDefaults.SP_TRUSTED);
		String[] vendors = {CSSConfigurationDefaults.DB_ORACLE, CSSConfigurationDefaults.DB_SQLSERVER, CSSConfigurationDefaults.DB_DB2};
		for (int i = 0; trusted == null && CSSConfigurationDefaults.DB.equals(type) && i < vendors.length; i++)
			trusted = (String) environment.get(CSSConfigurationDefaults.DATABASE_PREFIX + vendors[i] + "." + CSSConfigurationDefaults.SP_TRUSTED);
		return trusted;
	}

	/**
	 * A security agent is configured by the name of the securityAgent element; ssoMode picks how
	 * the user name is read, ssoValue gives the header or login class. The X509 certificate agent
	 * always uses its own login class; any mode not known reads the custom HTTP header.
	 */
	private void createSecurityAgent(Map context) throws CSSException
	{
		String agentName = (String) config.getProperty(CSSConfigurationDefaults.SECURITY_AGENT);
		if (agentName == null || agentName.trim().length() == 0)
			return;
		String mode = (String) config.getProperty(CSSConfigurationDefaults.SECURITY_AGENT_MODE);
		String value = (String) config.getProperty(CSSConfigurationDefaults.SECURITY_AGENT_VALUE);

		if (CSSConfigurationDefaults.X509CERTIFICATE_SSO_AGENT.equalsIgnoreCase(agentName))
			securityAgentHandler = new SecurityAgentCustomLoginClass(context, CSSConfigurationDefaults.X509CERTIFICATE_SECURITY_AGENT_CLASS_NAME);
		else if (CSSConfigurationDefaults.CUSTOM_LOGIN_CLASS.equalsIgnoreCase(mode))
			securityAgentHandler = new SecurityAgentCustomLoginClass(context, value);
		else if (CSSConfigurationDefaults.HTTP_AUTHORIZATION_HEADER.equalsIgnoreCase(mode))
		{
			securityAgentHandler = new SecurityAgentAuthorizationHeader();
			securityAgentHeaderNames = new String[] {"Authorization"};
		}
		else if (CSSConfigurationDefaults.GET_REMOTE_USER.equalsIgnoreCase(mode))
			securityAgentHandler = new SecurityAgentGetRemoteUser();
		else
		{
			String header = (value == null || value.trim().length() == 0) ? CSSConfigurationDefaults.DEFAULT_HTTP_HEADER : value.trim();
			securityAgentHandler = new SecurityAgentCustomHeader(header, agentName);
			securityAgentHeaderNames = new String[] {header};
		}
	}

	/**
	 * The module named by customModules.authenticateModule serves the providers whose
	 * authenticationModuleEnabled setting is true.
	 */
	private void createCustomAuthenticationModule(Map context) throws CSSException
	{
		String moduleClass = (String) config.getProperty(CSSConfigurationDefaults.CUSTOM_AUTHENTICATION_MODULE);
		if (moduleClass == null || moduleClass.trim().length() == 0)
			return;
		customAuthenticationModule = CSSCustomModulesFactory.getAuthenticationModule(context, moduleClass.trim());
		for (String providerName : searchOrder)
		{
			String type = providerTypes.get(providerName);
			Map environment = (Map) config.getProperty(CSSConfigurationDefaults.PROVIDER_PREFIX + providerName);
			if (environment != null && Boolean.valueOf((String) environment.get(CSSConfigurationDefaults.PROVIDER_PREFIX + type + "."
				+ CSSConfigurationDefaults.AUTHENTICATION_MODULE_ENABLED)).booleanValue())
				customAuthenticationProviders.put(providerName, providers.get(providerName));
		}
	}

	public CSSAPIIF getCSSAPIIF()
	{
		return cssAPI;
	}

	public CSSUserProvisioningAPIIF getCSSUserProvisioningAPIIF()
	{
		return userProvisioningAPI;
	}

	public CSSDirectoryManagementAPIIF getCSSDirectoryManagementAPIIF()
	{
		return directoryManagementAPI;
	}

	public CSSWebAPIIF getCSSWebAPIIF()
	{
		return webAPI;
	}

	public CacheManager getCacheManager(Map context) throws CSSException
	{
		return CacheManager.getInstance(context, this);
	}

	public CSSRoleCache getRoleCache(Map context)
	{
		return CSSRoleCache.getInstance(context, this);
	}

	public IdentityStoreIF getIdentityStore(Map context)
	{
		return identityStore;
	}

	public PolicyStoreIF getPolicyStore()
	{
		return policyStore;
	}

	public CSSConfigurationIF getConfig()
	{
		return config;
	}

	public boolean isDelegatedAdminMode()
	{
		return delegatedAdminMode;
	}

	public boolean isEPMInCloud() throws CSSException
	{
		Map context = new HashMap();
		return RegistryManager.getInstance(context).isEPMInCloud(context);
	}

	/**
	 * The first native provider in search order, or null when none is configured.
	 */
	public NativeProvider getNativeProvider()
	{
		List<CSSProviderIF> natives = getProviderByType(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE);
		return natives.isEmpty() ? null : (NativeProvider) natives.get(0);
	}

	public static CSSProviderIF getNativeDBProvider()
	{
		return instance == null ? null : instance.getNativeProvider();
	}

	public CSSProviderIF getProvider(String providerName)
	{
		return providers.get(providerName);
	}

	public boolean doesProviderExist(String providerName)
	{
		return providers.containsKey(providerName);
	}

	/**
	 * The providers of the given type in search order; empty when there are none.
	 */
	public List<CSSProviderIF> getProviderByType(String providerType)
	{
		List<CSSProviderIF> list = new ArrayList<CSSProviderIF>();
		List<String> names = providerMap.get(providerType);
		for (int i = 0; names != null && i < names.size(); i++)
			list.add(providers.get(names.get(i)));
		return list;
	}

	public List<CSSProviderIF> getAllProviders()
	{
		return new ArrayList<CSSProviderIF>(providers.values());
	}

	/**
	 * Provider type to the list of its provider names, in search order.
	 */
	public Map getProviderMap()
	{
		return providerMap;
	}

	public String[] getProviderTypes()
	{
		return providerMap.keySet().toArray(new String[0]);
	}

	public List<String> getSearchOrder()
	{
		return new ArrayList<String>(searchOrder);
	}

	public boolean isProviderTrusted(String providerName)
	{
		return trustedProviders.contains(providerName);
	}

	/**
	 * Asks each provider in search order whether it is available. An unavailable one fails with
	 * code 1381, unless the context holds CSSAPIIF.IGNORE_COMMUNICATION_EXCEPTION.
	 */
	public void pingConfiguredProviders(Map context) throws CSSException
	{
		String methodName = CSSLog.getMethodName("pingConfiguredProviders");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		boolean ignore = context.containsKey(CSSAPIIF.IGNORE_COMMUNICATION_EXCEPTION);
		try
		{
			for (String providerName : searchOrder)
			{
				boolean available = false;
				try
				{
					available = providers.get(providerName).isAvailable(context);
				}
				catch (CSSCommunicationException e)
				{
					if (!ignore)
						throw e;
				}
				if (!available && !ignore)
					throw new CSSCommunicationException(context, CLASS_NAME, methodName, "1381", providerName);
			}
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	public CSSCustomAuthenticationIF getCustomAuthenticationModule()
	{
		return customAuthenticationModule;
	}

	/**
	 * Provider name to provider, for the providers the custom authentication module serves.
	 */
	public Map getCustomAuthenticationProviderMap()
	{
		return customAuthenticationProviders;
	}

	public CSSProviderIF getCustomAuthEnabledProvider(String providerName)
	{
		return customAuthenticationProviders.get(providerName);
	}

	public boolean isProviderCustomAuthenticationEnabled(String providerName)
	{
		return customAuthenticationProviders.containsKey(providerName);
	}

	public CSSSecurityAgentIF getSecurityAgentHandler()
	{
		return securityAgentHandler;
	}

	public boolean isSecurityAgentProtected()
	{
		return securityAgentHandler != null;
	}

	/**
	 * The HTTP headers the security agent reads the user from; empty when it reads none.
	 */
	public String[] getHeaderNamesFromSecurityAgent()
	{
		return securityAgentHeaderNames.clone();
	}

	/**
	 * The socket timeout in milliseconds: the system property com.brinera.css.socketTimeout in
	 * seconds, by default CSSConfigurationDefaults.SOCKET_TIMEOUT_VALUE.
	 */
	public static int getSocketTimeout()
	{
		return Integer.getInteger(SOCKET_TIMEOUT_PROPERTY, CSSConfigurationDefaults.SOCKET_TIMEOUT_VALUE).intValue() * 1000;
	}

	public String getHubLocation()
	{
		return (String) config.getProperty(CSSConfigurationDefaults.HUB_LOCATION);
	}

	/**
	 * The token timeout of the configuration (token.timeout, minutes) in milliseconds.
	 */
	public long getTokenTimeOutInMills()
	{
		return CSSUtils.toInt((String) config.getProperty(CSSConfigurationDefaults.TOKEN_TIMEOUT),
			Integer.parseInt(CSSConfigurationDefaults.TOKEN_TIMEOUT_VALUE)) * 60000L;
	}

	/**
	 * Drops what this manager built, the caches and the auditor included; the next getInstance
	 * builds a new one.
	 */
	public void shutdown()
	{
		synchronized (CSSManager.class)
		{
			CacheManager.releaseInstance();
			CSSRoleCache.releaseInstance();
			AuditManager.setAuditHandler(null);
			providers.clear();
			providerMap.clear();
			searchOrder.clear();
			customAuthenticationProviders.clear();
			cssAPI = null;
			userProvisioningAPI = null;
			directoryManagementAPI = null;
			webAPI = null;
			securityAgentHandler = null;
			customAuthenticationModule = null;
			identityStore = null;
			policyStore = null;
			if (instance == this)
				instance = null;
		}
	}
}
