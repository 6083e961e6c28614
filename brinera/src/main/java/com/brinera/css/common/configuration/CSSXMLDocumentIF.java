package com.brinera.css.common.configuration;

import com.brinera.css.CSSCryptographicException;
import com.brinera.css.CSSException;
import com.brinera.css.common.dto.ProviderDTO;

import java.util.ArrayList;
import java.util.Map;

/*
 * This interface declares all methods required to manage content of andConfig.xml
 * provides  methods for managing &CSSConfig.xml
 */
public interface CSSXMLDocumentIF 
{
	//search order status
	public static int REMOVE_SEARCH_ORDER = 0;
	/**
	 * These codes, with REMOVE_SEARCH_ORDER = 0 above, are the operation values for
	 * updateSearchOrder. Interface fields are implicitly public, static and final, so none of
	 * these constants can be reassigned.
	 */
	public static int ADD_SEARCH_ORDER = 1;	
	public static int MOVE_UP_SEARCH_ORDER = 2;
	public static int MOVE_DOWNN_SEARCH_ORDER = 3;
	
	/**
	 * HUB and LOCATION hold the same strings as HUB_ELEMENT and HUB_LOCATION_ATTR in
	 * CSSXMLPropertiesReader. Matching against the XML is on the string value, not the constant
	 * name.
	 */
	public static String HUB = "hub";
	public static String LOCATION = "location";
	public static String DIR_PORT = "dirPort";
	public static String LOGGER = "logger";
	public static String PRIORITY = "priority";
	public static String TOKEN = "token";
	public static String TIMEOUT = "timeout";
	public static String KEYSTORE = "keystore";
	public static String DELEGATED_USER_MANAGEMENT = "delegatedUserManagement";
	public static String ENABLED = "enabled";
	public static String ENABLE_HTTP_URL_ACCESS = "enableHTTPURLAccess";
	public static String SECURITY_AGENT = "securityAgent";
	/**
	 * SSO_MODE and SSO_VALUE are the two settings passed together with the agent name to
	 * setSecurityAgent.
	 */
	public static String SSO_MODE = "ssoMode";
	public static String SSO_VALUE = "ssoValue";
	/**
	 * NAME has the same value as CSSXMLPropertiesReader.PROVIDER_PROPERTY_ATTR, the attribute that
	 * names a provider.
	 */
	public static String NAME = "name";


	/**
	 * The value is plural ("customModules") although the constant name is singular.
	 */
	public static String CUSTOM_MODULE = "customModules";
	/**
	 * The value "authenticateModule" is spelled differently from AUTHENTICATION_MODULE_ENABLED's
	 * "authenticationModuleEnabled". The two are separate keys.
	 */
	public static String AUTHENTICATION_MODULE = "authenticateModule";
	
	//searchord elements
	public static String SEARCH_ORDER = "searchOrder";
	/**
	 * Each entry inside the search order is an "el" element.
	 */
	public static String SEARCH_ORDER_ELEMENT = "el";
	public static String SPI = "spi";  
	//Provider Element
	public static String PROVIDER = "provider";	
	public static String MSAD = "msad";
	public static String LDAP = "ldap";
	public static String NATIVE = "native";
	public static String DB = "db";
	public static String CUSTOM = "custom";
	
	/**
	 * This is a display name containing a space. It is distinct from NATIVE, the lower-case
	 * provider type value.
	 */
	public static String NATIVE_DIRECTORY = "Native Directory";
	
	public static String DATABASE = "database";

	
	
	
	 	//database attribute
	public static String SERVER = "server";
	/**
	 * Database keys are lower case with underscores, while the LDAP keys below use camel case.
	 * CONNECTION_POOL_SIZE and CONNECTION_POOL_MAX_SIZE are therefore different keys.
	 */
	public static String PORT ="port";
	public static String SID = "sid";
	public static String USERNAME = "username";
	public static String PASSWORD = "password";
	public static String CONNECTION_POOL_SIZE = "connection_pool_size";
	public static String CONNECTION_POOL_INITIAL_SIZE = "connection_pool_initial_size";
	public static String CONNECTION_POOL_IDLETIMEOUT = "connection_pool_idletimeout";
	public static String CONNECTION_POOL_EVICTIONCYCLE = "connection_pool_evictioncycle";
	public static String CONNECTION_POOL_TRACE = "connection_pool_trace";
	public static String CONNECTION_POOL_GROW = "connection_pool_grow";


		// ldap attributes
	public static String SOCKET_TIMEOUT = "socketTimeOut";
	public static String LDAP_CONTEXT_FACTORY = "ctxFactory";
	public static String AUTHENTICATION_MODULE_ENABLED = "authenticationModuleEnabled";
	
	public static String VENDOR = "vendor";
	public static String AUTH_TYPE = "authType";
	/**
	 * MAX_SIZE and CONNECTION_POOL_MAX_SIZE both hold "maxSize", so they address the same
	 * attribute name.
	 */
	public static String MAX_SIZE = "maxSize";
	/**
	 * PASSWD and PASSWORD both hold "password".
	 */
	public static String PASSWD = "password";
	public static String TRUSTED = "trusted";
	public static String AUTH_PROTOCOL = "authProtocol";
	public static String AUTH_SSL = "ssl";


	public static String IDENDITY_ATTR = "identityAttribute";
	public static String IDENDITY_ATTR_TYPE = "identityAttributeType";
	public static String DNS_URL = "dnsurl";
	public static String URL = "url";
	public static String APPEND_BASEDN = "appendBaseDN";
	public static String USER_DN = "userDN";
	public static String FOLLOW_REFERRAL = "followReferral";
	public static String DEREF_ALIAS = "derefAliases";
	public static String CACHE_REFRESH_INTERVAL = "cacheRefreshInterval";

	public static String CONNECTION_POOL = "connectionPool";
	public static String CONNECTION_POOL_MAX_SIZE = "maxSize";
	/**
	 * CONNECTION_POOL_TIME_OUT holds the same value as TIMEOUT ("timeout").
	 */
	public static String CONNECTION_POOL_TIME_OUT = "timeout";
	public static String CONNECTION_READ_TIME_OUT = "dirContextReadTimeOut";
	public static String CONNECTION_POOL_EVICT_INTERVAL = "evictInterval";
	public static String ALLOWED_IDLE_CONNECTION_TIME = "allowedIdleConnTime";
	public static String GROW_CONNECTIONS = "growConnections";





	public static String USER = "user";
	public static String LOGIN_ATTR = "loginAttribute";
	public static String EMAIL_ATTR = "emailAttribute";
	/**
	 * The value is all lower case ("objectclass"), unlike the camel-case names around it.
	 */
	public static String OBJECT_CLASS = "objectclass";
	public static String OBJECT_CLASS_ENTRY = "entry";
	public static String USER_FIRSTNAME_ATTR = "fnAttribute";
	public static String USER_LASTNAME_ATTR = "snAttribute";
	public static String USER_FILTER = "filter";
	public static String USER_RDN_SEARCH_ATTRIBUTE= "rdnSearchAttribute";
	public static String RESOLVE_CUSTOM_PRIMARY_GROUPS = "resolveCustomPrimaryGroup";
	public static String PASSWORD_EXPIRY_WARNING_LIMIT = "passwordExpiryWarningLimit";



	public static String GROUP = "group";
	/**
	 * GROUP_FILTER and USER_FILTER both hold "filter".
	 */
	public static String GROUP_FILTER = "filter";
	public static String GROUP_NAMEATTR = "nameAttribute";

	public static String USE_GROUPS = "useGroups";
	
	/**
	 * Vendor values are upper case. SQLSERVER holds "MSSQL", not its constant name.
	 */
	public static String DB2 = "DB2";
	public static String ORACLE = "ORACLE";
	public static String SQLSERVER = "MSSQL";

	
	/**
	 * Method to get hub Location
	 * @return hubLocation directory path
	 */
	public String getHubLocation();
	
	/**
	 * Method to set hub Location 
	 */
	public void setHubLocation(String location);
	
	/**
	 * Method to get directory hub port
	 * @return dirPort
	 */
	public String getHubDirPort();
	
	/**
	 * Method to set directory port
	 * @param dirPort
	 */
	public void setHubDirPort(String dirPort);
  
	
	/**
	 * Method to get delegated mode enabled
	 * @return delegatedUserManagement is enabled or disabled
	 */
	public boolean isDelegatedModeEnabled();
  
	/**
	 * Method to set delegated mode enabled
	 * @param enabled delegatedUserManagement is enabled or disabled
	 */
	public void setDelegatedModeEnabled(boolean enabled);
	
	/** 
	 * Method to get keystore timeout
	 * @return timeoutvalue
	 */
	public String getKeyStoreTimeOut();
	
	/**
	 * Method to set keystore timeout
	 * @param timeOut
	 */
	public void setKeyStoreTimeOut(String timeOut);
	
	/**
	 * Method to get group cache refresh value
	 * @return refresh value
	 */
	public String getGroupsCacheRefresh();

	/**
	 * Method to set group cache refresh value
	 * @param cacheRefresh
	 */
	public void setGroupsCacheRefresh(String cacheRefresh);
	
	/**
	 * Method to the Security Agent name 
	 * @return Name of configured Security Agent
	 */
	public String getSecurityAgentName();
	
	/**
	 * Method to set the Security Agent name 
	 */
	public void setSecurityAgentName(String securityAgentName);
	

	/**
	 * Method to get SSO mode
	 * @return ssoMode Mode could be NTLM,HTTP_COOKIE, HTTP_HEADER
	 */
	public String getSsoMode();

	/**
	 * Method to set Security Agent 
	 * @param securityAgentName
	 * @param ssoMode Mode could be NTLM,HTTP_COOKIE, HTTP_HEADER
	 * @param ssoValue Based on the mode, appropriate value need to be set.
	 */
	public void setSecurityAgent(String securityAgentName,String ssoMode , String ssoValue);	
	
	
	/**
	 * Method to get configured SSO Value
	 * @return ssoValue based on the mode configured
	 */
	public String getSsoValue();

	
	/**
	 * Method to get Authentication module.
	 * @return
	 */
	public  String getAuthenticationModule();
	
	/**
	 * Method to set Authentication module
	 * @param authenticationModule
	 */
	public void setAuthenticationModule(String authenticationModule);
	
	
	/**
	 * Method to get Provider 
	 * @param ProviderType
	 * @param providerName
	 * @return ProviderDTO 
	 */
	public ProviderDTO getProvider(String ProviderType,String providerName);
	
	/**
	 * Method to set Provider
	 * @param providerDTO
	 */
	public void setProvider(ProviderDTO providerDTO) throws CSSCryptographicException;
	
	/**
	 * Method to add new providers
	 * @param context
	 * @param providerDTO
	 */
	public void addProvider(Map context, ProviderDTO providerDTO) 
													throws CSSXMLUtilException, CSSCryptographicException;

	/**
	 * Method to check if provider with same already exists.
	 * @param ProviderType
	 * @param providerName
	 * @return 
	 */
	public boolean isProviderExists(String ProviderType,String providerName);
	
	/**
	 * Method to delete Provider
	 * @param ProviderType
	 * @param providerName
	 */
	public void deleteProvider(String ProviderType,String providerName);
	
	/**
	 * Method to update the search order in case of UP, DOWN, ADD and REMOVE operation
	 * @param provider
	 * @param operation
	 */
	public void updateSearchOrder(String provider,int operation);
	
	/**
	 * Method to get the all the providers configured as array of providerDTO objects
	 * @return array containing all the Providers as  providerDTO
	 */
	public ProviderDTO[] getAllProviders(Map context)throws CSSConfigurationException;
	
	/*
	 * Method to  get all providers as arraylist with providername and providertype.
	 */
	public ArrayList getAllProvidersBasicList();
	
    /**
	 * Method to get the search order providers as array of ProviderDTO objects. 
	 * If search order is not configured, it returns null. 
	 * @return ProviderDTO array of configured search orders.
	 */
	public ProviderDTO[] getSearchOrderProviders();
	
	/**
	 * Method to get the names of the search order providers as array of Strings. 
	 * If search order is not configured, it returns null. 
	 * @return String array of names of configured search orders.
	 */
	public String[] getSearhOrderProviderNames();
	
	/**
	 * This API will return the order number for the CSS providers assigned by the user. 
	 * @param String ProviderName
	 * @return int searchOrderlevel
	 */
	public int getSearchOrderLevel(String provider);
	
	/**
	 * Method to save (or create) the andConfig.xml with all modifications done till this point.
	 * All modifications to this point are stored in the memory.
	 */  
	public void saveDocument() throws CSSConfigurationException, CSSException ;

	/**
	 * Method to encrypt provider password
	 */
	public void encryptProviderPassword(Map context);
	
	/**
	 * Method to re-encrypt the passwords
	 */
	public void reEncryptPasswords(Map context, String key) throws CSSConfigurationException, CSSCryptographicException;
	
}
