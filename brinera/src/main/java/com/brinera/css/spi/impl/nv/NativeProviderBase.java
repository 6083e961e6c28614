/*
 * Implements a directory-backed identity provider over JNDI: it authenticates users, finds users,
 * groups, roles, projects and application instances, and creates or edits external-link and
 * role-relationship entries in the native tree. Most operations open a context from the JNDIHelper
 * built by setEnvironment(Map, NativeProvider), search or modify through it, and close it in a
 * finally block. Configuration lives in the environment Hashtable that getProperty reads, so
 * setEnvironment(Map, NativeProvider) must run before nearly any other call. Object classes, the
 * separator, the batch size and group member attributes are parsed on first use and cached in
 * fields. Search results become NativeUser, NativeGroup and NativeRole objects through
 * createUserInfo, createGroupInfo, createRoleInfo and the readAttributes overloads, while the
 * construct*Filter helpers build the LDAP filter strings.
 */
package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSPasswordPolicy;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.util.LDAPUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

import com.brinera.css.CSSAPIIF;

import java.io.Serializable;

import javax.naming.CommunicationException;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSPasswordPolicyControl;
import com.brinera.css.CSSPasswordPolicyException;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import java.util.ArrayList;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSProjectInstance;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.internal.CSSArrayList;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.naming.directory.Attribute;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;
import com.brinera.css.i18n.CSSI18nUtility;
import javax.naming.NotContextException;
import com.brinera.css.spi.util.CSSRoleComparator;
import java.util.TreeSet;
import javax.naming.NameNotFoundException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.spi.util.CSSUserComparator;
import javax.naming.NameParser;
import org.apache.regexp.RE;
import com.brinera.css.spi.util.CSSGroupComparator;
import java.util.Enumeration;
import com.brinera.css.common.identity.CSSVMIDFactory;
import java.util.StringTokenizer;
import org.apache.regexp.RESyntaxException;
import java.util.Arrays;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.ModificationItem;
import com.brinera.css.common.RoleFilterAttribute;
import com.brinera.css.common.RoleSearchFilter;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.configuration.CSSNativeDirConfIF;
import com.brinera.css.common.configuration.CSSOIDNativeDirConf;
import com.brinera.css.system.CachedGroup;
import com.brinera.css.system.GroupHiearchySnapshot;
import com.brinera.css.system.GroupLoader;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Each instance keeps mutable per-provider state (environment copy, helper, cached object classes,
 * separator, the doOnce flag and the batch size), so one instance serves exactly one configured
 * provider and must be configured through setEnvironment(Map, NativeProvider) first.
 */
public class NativeProviderBase implements CSSProviderIF, Serializable {
  
  /**
   * These keys are looked up in the environment map by getProperty; the field names only alias the
   * CSSConfigurationDefaults constants, so the map must hold the values under those constants.
   */
  public final static String PROVIDER_NAME_KEY = CSSConfigurationDefaults.PROVIDER_NAME;
  public final static String PROVIDER_TYPE_KEY = CSSConfigurationDefaults.PROVIDER_TYPE;
    
  // initialization keys
  public final static String CONTEXT_FACTORY_KEY = CSSConfigurationDefaults.LDAP_CTX_FACTORY;
  /**
   * Authentication settings read by authenticate and validateUserBinding when they build a fresh
   * JNDI environment for a bind.
   */
  public final static String AUTH_TYPE_KEY = CSSConfigurationDefaults.LDAP_AUTH_TYPE;
  public final static String AUTH_PROTOCOL_KEY = CSSConfigurationDefaults.LDAP_AUTHENTICATION_MECHANISM;
  public final static String LDAP_URL_KEY = CSSConfigurationDefaults.LDAP_SERVER_URL;
  public final static String ADMIN_USER_KEY = CSSConfigurationDefaults.LDAP_PRINCIPAL;
  public final static String ADMIN_PASSWORD_KEY = CSSConfigurationDefaults.LDAP_CREDENTIAL;
  /**
   * Size of the OR batches built by getUsersByIdentities, getGroupsByIdentities,
   * getParentForMemberDNs and the external-id lookups; read once through getInteralQueryBatchSize.
   */
  public final static String INTERNAL_QUERY_BATCH_SIZE =CSSConfigurationDefaults.LDAP_INTERNAL_QUERY_BATCH_SIZE;
  public final static String MAX_GROUP_NESTED_LEVEL = CSSConfigurationDefaults.MAX_GROUP_NESTED_LEVEL;
  
  // open ldap keys
  public final static String USER_URL_KEY = CSSConfigurationDefaults.LDAP_USER_URL;
  /**
   * Relative context names under the server URL; helper.getURLContext opens them as the starting
   * points for group and user searches.
   */
  public final static String GROUP_URL_KEY = CSSConfigurationDefaults.LDAP_GROUP_URL;
  /**
   * Object-class settings; the group value is parsed into name/member-attribute pairs and the user
   * value into a plain list, both cached on first use.
   */
  public final static String GROUP_OBJECTCLASS_KEY = CSSConfigurationDefaults.LDAP_GROUP_OBJECTCLASS_ENTRY;
  public final static String USER_OBJECTCLASS_KEY = CSSConfigurationDefaults.LDAP_USER_OBJECTCLASS_ENTRY;
  /**
   * Configured attribute names for user fields; constructUserFilterMap maps filter slots 0 to 5
   * onto these keys in a fixed order, and readAttributes compares returned attribute ids to them
   * case-insensitively.
   */
  public final static String LOGIN_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_LOGIN_ATTRIBUTE;
  public final static String FIRSTNAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_FN_ATTRIBUTE;
  public final static String LASTNAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_SN_ATTRIBUTE;
  public final static String EMAIL_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_EMAIL_ATTRIBUTE;
  public final static String USER_DESC_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_DESC_ATTRIBUTE;
  /**
   * Group name and description attributes; constructGroupFilterMap uses them for slots 0 and 2,
   * and readAttributes copies them into the group's name and description.
   */
  public final static String GROUPNAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_GROUP_NAME_ATTRIBUTE;
  public final static String GROUP_DESC_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_GROUP_DESC_ATTRIBUTE;
  /**
   * When set, the value of this attribute becomes the identity of an entry; when missing or equal
   * to DN, getIdentity falls back to a DN identity built from the entry name and its context.
   */
  public final static String IDENTITY_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_IDENTITY_ATTRIBUTE;
  /**
   * Count limit for most subtree searches; toLong turns a missing or non-numeric value into 0,
   * which JNDI treats as no limit.
   */
  public final static String BATCHSIZE_KEY = CSSConfigurationDefaults.NATIVE_BATCHSIZE;

  public final static String SET_ROLE_INFO_ERROR_KEY = "GetRoleInfoError";
  public final static String ROLE_IS_PRECONFIGURED_ATTRIBUTE_KEY = "cssIsPreConfigured";
  /**
   * The first three role keys below are literal attribute names, while the three that follow read
   * configurable names through CSSConfigurationDefaults.
   */
  public final static String ROLE_ID_ATTRIBUTE_KEY = "cn";
  public final static String ROLE_NAME_ATTRIBUTE_KEY = "cssDisplayNameDefault";
  public final static String ROLE_NAME_FOR_LOCALE_KEY = "cssDisplayName";
  public final static String ROLE_DESC_FOR_LOCALE_KEY = "cssDescription";
  /**
   * getRoleAttributeNames and readAttributes resolve this key through getProperty, so the role
   * name attribute is configurable while the localized ones are fixed.
   */
  public final static String ROLENAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.NATIVE_ROLE_NAME_ATTRIBUTE;
  public final static String ROLE_DESC_ATTRIBUTE_KEY = CSSConfigurationDefaults.NATIVE_ROLE_DESC_ATTRIBUTE;
  public final static String ROLE_PRODUCT_CODE_ATTRIBUTE_KEY = CSSConfigurationDefaults.NATIVE_ROLE_PRODUCT_CODE_ATTRIBUTE;
  public final static String NATIVE_REGISTRATION_OPERATION = "Native Registration Operation";
  public final static String RE_REGISTER = "Reregister";
  /**
   * Relative names of containers in the native tree; methods below join them with commas, for
   * example ou=RoleRelationships,cn=<app>,ou=<project>,ou=Projects in isEntryProvisioned.
   */
  public static final String PROJECT_URL = "ou=Projects";
  public static final String ROLES_URL = "ou=Roles";
  public static final String ROLES_URL_BASEDN = "ou=Roles,dc=css,dc=hyperion,dc=com";
  public static final String PROJECT_IDENTITY_KEY = "ou";
  public static final String APPLICATION_IDENTITY_KEY = "cn";
  public static final String PRODUCT_IDENTITY_KEY = "ou";
  public static final String APPLICATION_IDENITY_KEY = "cn";
  /**
   * These three member attribute names are static but not final, so reassigning them changes every
   * filter and attribute read that uses them, across all instances, from that point on.
   */
  public static String ROLE_MEMBER_ATTRIBUTE_KEY = "member";
  public static String ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY = "uniqueMember";
  public static String GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY = "uniqueMember";
  /**
   * Attribute names on the external link entries under ou=External: the identity from the other
   * provider and an optional login name.
   */
  public static final String EXTERNAL_CSS_IDENTITY_ATTRIBUTE_KEY = "cssIdentity";
  public static final String EXTERNAL_CSS_LOGIN_NAME_ATTRIBUTE_KEY= "cssLoginName";
  public static final String CSS_PRODUCT_CODE_ATTRIBUTE_KEY = "cssProductCode";
  public static final String CSS_PRODUCT_VERSION_ATTRIBUTE_KEY = "cssVersion";
  public static final String CSS_ROLE_DN = "cssRoleDN";
  public static final String CSS_DISPLAY_NAME_DEFAULT = "cssDisplayNameDefault";
  public static final String CSS_DISPLAY_NAME = "cssDisplayName";
  
  /**
   * Base DN text of the native tree; the same text also appears spelled out in NOBODY_DN,
   * WORLD_GROUP_DN and in the delete paths for external identities, so those strings do not follow
   * this constant.
   */
  public static final String NATIVE_BASEDN = "dc=css,dc=hyperion,dc=com";
  public static final String EXTERNAL_URL = "ou=External";
  public static final String PROPERTIES_URL = "ou=Properties";
  public static final String EXTERNAL_GROUP_URL = "ou=Groups";
  public static final String EXTERNAL_USER_URL = "ou=People";
  public static final String EXTERNAL_USER_IDENTITY_KEY = "cn";
  public static final String EXTERNAL_GROUP_IDENTITY_KEY = "cn";
  /**
   * Role-relationship containers sit under each application entry; addRoleRelationShip creates
   * entries there and deleteRoleRelationship removes them.
   */
  public static final String ROLE_RELATIONSHIP_URL = "ou=RoleRelationships";
  public static final String PROVISIONED_GROUPS_URL = "ou=ProvisionedGroups";
  public static final String ROLE_RELATIONSHIP_IDENTITY_KEY = "ou";
  public static final String ROLE_RELATIONSHIP = "RoleRelationships";
  public static final String CSS_ROLE_DN_ATTRIBUTE_KEY = "cssRoleDN";
  public static final String APPLICATION_CREATOR_IDENITITY_KEY = "cssIdentity";
  public static final String EXTERNAL_USER_CSS_IDENITITY_KEY = "cssIdentity";
  public static final String EXTERNAL_GROUP_CSS_IDENITITY_KEY = "cssIdentity";
  public static final String ROLE_PRODUCT_VERSION_ATTRIBUTE_KEY = "cssVersion";
  
  
  public final static String HUB_APPLICATION_URL = "ou=RoleRelationships,cn=HUB:1111,ou=HUB,ou=Projects ";

  
  /**
   * Attribute names of delegated-list entries; the refineDelegated* methods work on
   * CSSDelegatedListIF objects instead of reading these directly.
   */
  public static final String DELEGATE_LIST_ID_KEY = "cn";
  public static final String DELEGATE_LIST_NAME = "cssDisplayName";
  public static final String DELEGATE_LIST_DESCRIPTION = "cssDescription";
  public static final String DELEGATE_LIST_USER_MEMBER = "cssUserMember";
  public static final String DELEGATE_LIST_GROUP_MEMBER = "cssGroupMember";
  public static final String DELEGATE_LIST_MANAGED_BY = "cssManagedBy";
  public static final String DELEGATE_LIST_URL = "ou=DelegatedLists";
  
  /**
   * Attributes stored on a role-relationship entry by addRoleRelationShip: the member and role
   * identities and the application id; addAttributeEntry and removeAttributeEntry keep the member
   * identity in step with the member DN.
   */
  public static final String ROLE_MEMBER_IDENTITY_KEY = "cssMemberIdentity";
  public static final String ROLE_IDENTITY_KEY = "cssRoleIdentity";
  public static final String ROLE_APPID_KEY = "cssAppId";

  /**
   * Configured active-flag attributes; user and group searches put TRUE or FALSE here, and
   * readAttributes sets the user's active state only on a case-insensitive TRUE.
   */
  public static final String USER_IS_ACTIVE_ATTRIBUTE = CSSConfigurationDefaults.LDAP_USER_IS_ACTIVE_ATTRIBUTE;
  public static final String GROUP_IS_ACTIVE_ATTRIBUTE = CSSConfigurationDefaults.LDAP_GROUP_IS_ACTIVE_ATTRIBUTE;

  /**
   * Special map key for constructSearchFilter: its value is appended as a ready-made filter
   * fragment instead of becoming a key=value term; the callers below use the literal text rather
   * than this constant.
   */
  public static final String FILTER_COMPONENT = "##FILTER##";

  /**
   * Filled on first use by getCSSAPIF from the system singleton.
   */
  private CSSAPIIF cssAPI = null;
  
    /**
     * Object-class names for organizational and application entries; getProjects spells the same
     * two values out as literals.
     */
    public static final String SC_OBJECT_CLASS = "objectClass";
    public static final String SC_TOP = "top";
    public static final String SC_CSS_APPLICATION = "cssApplication"; 
    public static final String SC_ORGANIZATIONAL_UNIT = "organizationalUnit";
  //Key to check whether all the roles needed for the given application
  public static final String APPLICATION_ROLES_ONLY = "applicationRolesOnly";
  //Key to check whether the HUB roles are not needed
  public static final String NO_HUB_ROLES = "noHubRoles";

  public static final String NATIVE_IDENTITY_ATTRIBUTE_KEY = CSSConfigurationDefaults.NATIVE_IDENTITY_ATTRIBUTE;
  public static final String ROLE_URL_KEY = CSSConfigurationDefaults.NATIVE_ROLE_URL;
  public static final String ROLE_OBJECTCLASS_KEY = CSSConfigurationDefaults.NATIVE_ROLE_OBJECTCLASS_ENTRY;  
  /**
   * Empty NativeRole array
   */
  public static final NativeRole[] EMPTY_NATIVEROLE_ARRAY = new NativeRole[0];
  
  /**
   * Empty NativeGroup array
   */
  public static final NativeGroup[] EMPTY_NATIVEGROUP_ARRAY = new NativeGroup[0];
  
  /**
   * Empty CSSApplicationInstance array
   */
  public static final CSSApplicationInstance[] EMPTY_APPLICATION_INSTANCE_ARRAY = new CSSApplicationInstance[0];
    
  /**
   * Group wrapped by worldGrpNode in setEnvironment; getChildrenForGroup compares the node
   * identity built from this DN to skip the Nobody placeholder among its members.
   */
  public static final String WORLD_GROUP_DN = "cn=611,ou=Groups,dc=css,dc=hyperion,dc=com";
  /**
   * This is used to delimite role and locale name
   */
  public static final char ROLE_LOCALE_DELIMITER =':';

  /**
   * Locale codes for which role filters ask for a localized name; getLocaleCode gives "zh_TW" for
   * Locale("zh","TW"), which is listed, but "en_US" for Locale("en","US"), which is not, so that
   * case uses the default-locale filter only.
   */
  protected final String[] SUPPORTED_LOCALES = new String[]{
    "en",
    "fr",
    "it",
    "de",
    "es",
    "pt",
    "nl",
    "ja",
    "ko",
    "zh",
    "zh_TW",
    "ru",
    "tr"       
  };
  
  /**
   * Locale prefix of the default role name and description; readAttributes falls back to values
   * stored under it when the caller's locale has none.
   */
  protected static final String DEFAULT_LOCALE_CODE = "se_DF";
  
  /**
   * Static and not final, so it is one switch for all instances; authenticate and
   * validateUserBinding branch on it, and every LDAPHelper escaping call receives it.
   */
  public static String PROVIDER_VENDOR = "OPENLDAP" ;

  /**
   * Group object classes as flat pairs {class, member attribute, class, member attribute, ...};
   * even slots hold class names and odd slots member attributes, as constructGroupFilterForUser
   * and getGroupMemberAttributes expect.
   */
  protected String[]  groupOC;

  /**
   * Plain list of user object classes, one per slot, unlike the paired group and role arrays.
   */
  protected String[]  userOC;

  /**
   * Cached by getSeparator(DirContext); once non-null that overload always resets it to ",".
   */
  protected String        separator;

  /**
   * Role object classes as {name, description} pairs; getRoleByIdentity checks only the even slots
   * against an entry's objectclass values.
   */
  protected String[] roleOC;

  protected String[] roleRelationshipOC;

  protected String[] applicationOC;

  protected String[] externalGroupOC;

  protected String[] externalUserOC;

    /**
     * System singleton captured when the class loads.
     */
    static final CSSSystem       sys                 = CSSSystem.getCSSSystem();

    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    
  protected static final CSSGroupIF[] EMPTY_GROUP_ARRAY = new CSSGroupIF[0];

  protected static final CSSUserIF[] EMPTY_USER_ARRAY = new CSSUserIF[0];

  public static final String NOBODY_IDENTITY = "native://DN=cn=Nobody,dc=css,dc=hyperion,dc=com?ROLE";
  public static final String NOBODY_DN = "cn=Nobody,dc=css,dc=hyperion,dc=com";


    public static final String EXCEPTION_BUNDLE_NAME = "com.brinera.css.i18n.CSSMessages";
    /**
     * Bundle name for exception messages; setExceptionBundleName replaces it per instance.
     */
    protected String exceptionBundleName = EXCEPTION_BUNDLE_NAME;

    /**
     * Built by setEnvironment(Map, NativeProvider); every context this class opens comes from it,
     * so it stays null until that call and authenticate rejects the call while it is null.
     */
    protected JNDIHelper helper;

    public static final String OBJECT_CLASS = "objectclass";

    public static final String ENCRYPTED_PASSWORD = "userPassword";

    
	/**
	 * Makes getServerURL(DirContext) rewrite the URL through fixServerURL only on its first call
	 * for this instance.
	 */
	protected boolean doOnce = true;

	/**
	 * Cache for getGroupMemberAttributes, built from the odd slots of groupOC the first time it is
	 * asked for.
	 */
	protected String[] groupMemberAttributes;

	/**
	 * -1 marks "not read yet"; getInteralQueryBatchSize replaces it with the configured value on
	 * first use.
	 */
	protected int internalQueryBatchSize = -1;

	protected int maxGroupNestedLevel = -1;

    /**
    *	Mixin functions for easy logging of infrequently used state variables and method names
    */
    protected void preProcess()
    {
        // The preProcess overloads all end in CSSLogger.preLogProcess; missing caller or operation
        // values are filled with NA.
        preProcess(new HashMap());
    }
    protected void preProcess(Map env)
    {
        preProcess(env, NA, NA);
    }
    protected void preProcess(Map env, CSSPrincipalIF caller)
    {
        preProcess(env, caller, NA);
    }
    protected void preProcess(Map env, CSSPrincipalIF caller, String op)
    {
        String id = null;
        // A null caller is logged as NA instead of failing.
        if(caller==null)id = NA;
        else		id = caller.getName();
        preProcess(env, id, op);
    }
    protected void preProcess(Map env, String caller)
    {
        preProcess(env, caller, NA);
    }
    protected void preProcess(Map env, String identity, String op)
    {
        CSSLogger.preLogProcess( env, identity, op );
    }
    
    public String getExceptionBundleName() {
        return exceptionBundleName;
    }
  
    /**
     * Placeholder logged for an unknown caller or operation.
     */
    protected static final String NA = "N/A";
    
    /**
     * Static and rebuilt on every setEnvironment call, so the node last built by any instance is
     * the one all instances see.
     */
    public static CSSNodeImpl worldGrpNode = null;


  /**
   * Provider name read from PROVIDER_NAME_KEY in setEnvironment; toString returns it, so both give
   * null before configuration.
   */
  protected String name;

  /**
   * Private copy of the configuration; fixServerURL writes the compacted server URL back into it.
   */
  protected Hashtable environment;

  /**
   * Provider context handed to every NativeUser, NativeGroup and NativeRole built here through
   * setProviderContext.
   */
  protected NativeProvider nativeProvider = null;

  /**
   * Fetches the system API the first time it is needed and reuses it afterwards.
   */
  protected CSSAPIIF getCSSAPIF() {
	if(cssAPI == null) {
		  cssAPI = CSSSystem.getCSSSystem().getCSSAPI();
	}
	return cssAPI;
  }

  /**
   * Logs the call before returning the configured name.
   */
  public String getName() {
      preProcess();

      return name;
   }
   /**
   * Returns the group URL (group location) from the Provider
   * Configuration
   */
   public String getGroupURL()
   {
       // getProperty throws IllegalStateException when no environment is set, so these getters
       // fail before setEnvironment instead of returning null.
       return this.getProperty(GROUP_URL_KEY);

   }
   public String getProviderName()
   {
       return this.getProperty(PROVIDER_NAME_KEY);
   }
   public String getProviderType()
   {
       return this.getProperty(PROVIDER_TYPE_KEY);
   }

  /**
   * Returns the URL as stored; it has been compacted only if getServerURL(DirContext) already ran
   * once.
   */
  public String getServerURL() {
    return getProperty(LDAP_URL_KEY);
  }

  /**
   * The first call rewrites the stored URL from the naming context of the given context; later
   * calls, and all calls to getServerURL(), return the stored value without touching the context.
   */
  public String getServerURL(DirContext context) {
   
  	if(doOnce){
		fixServerURL(context);
		doOnce=false;
  	}
	return getProperty(LDAP_URL_KEY);
  }

  public String getUserURL() {
    return getProperty(USER_URL_KEY);
  }

  	
    /**
      * return the preferred language from the environment Map
      */
    public String getLanguage(Map env) {
        // Uses the LOCALE entry of env as a string, else the JVM default locale string such as
        // "fr_FR"; env itself must not be null.
        String lang = null;

        Object envProp = env.get( "LOCALE" );
        if (envProp != null) {
            lang = envProp.toString();
        } else {
            lang = Locale.getDefault().toString();
        }
        return lang;
    }

    /**
     * Changes the bundle name for this instance only.
     */
    public void setExceptionBundleName(String name) {

        exceptionBundleName = name;
    }

    /**
     * @see com.brinera.css.CSSProviderIF#setEnvironment(Map)
     */
    public void setEnvironment(Map environment) {
    }

    /**
     * Order matters: the environment copy must exist before getProperty, JNDIHelper.setEnvironment
     * and the socket-timeout read, and nativeProvider must be set before any user, group or role
     * objects are created.
     */
    public void setEnvironment(Map environment, NativeProvider newProvider) {


        preProcess();

        // Copying into a new Hashtable detaches this provider from later changes to the caller's
        // map; fixServerURL writes into this copy, not into the caller's map.
        this.environment = new Hashtable(environment);
        this.helper = JNDIHelper.setEnvironment(this.environment);
        name = getProperty(PROVIDER_NAME_KEY);
        this.nativeProvider = newProvider;

        
        // The socket timeout is written to a JVM-wide system property, so the last provider
        // configured with a timeout sets it for all.
        String socketTimeout = getProperty(CSSConfigurationDefaults.NATIVE_SOCKET_TIME_OUT_INTERVAL);
        if(socketTimeout != null) {
            System.setProperty("com.brinera.css.socketTimeout",socketTimeout);
        }
        
        // Pool debug properties are published only when info logging is enabled, and also as
        // JVM-wide system properties.
        if(CSSLogger.isInfoEnabled()) {            
            String DEBUG_KEY_TYPE = getProperty(CSSConfigurationDefaults.POOL_DEBUG_KEY_TYPE);
            String DEBUG_CONN_NUMBER = getProperty(CSSConfigurationDefaults.POOL_DEBUG_CONN_NUMBER);
        
            if(DEBUG_KEY_TYPE!=null)    System.setProperty("com.brinera.css.poolDebugKeyType", DEBUG_KEY_TYPE);
            if(DEBUG_CONN_NUMBER!=null) System.setProperty("com.brinera.css.poolDebugConnNumber", DEBUG_CONN_NUMBER);
        }
        
        // The node identity wraps WORLD_GROUP_DN in the native identity form with a GROUP suffix;
        // name and description are fixed here.
        worldGrpNode=new CSSNodeImpl("native://DN=" + WORLD_GROUP_DN + "?GROUP");
        worldGrpNode.setName("WORLD");
            
        worldGrpNode.setDescription("All Users are members of this group");
    }



    /**
     * Gets a directory context of the requested type from the helper, then sets the caller's
     * language on it; a communication failure becomes CSSCommunicationException 1006, while any
     * other naming failure is logged and the context is returned without the language.
     */
    public DirContext getBaseContext(Map env, int type) throws CSSException {
        DirContext baseContext = helper.getDirectoryContext(type);
        
        String lang = getLanguage(env);            

        try {
            baseContext.addToEnvironment(Context.LANGUAGE, lang);                
        } catch(CommunicationException ce) {            
            throw new CSSCommunicationException(
                        30L,  
                        1006L, 
                        ce);        

        } catch(NamingException ne) {       
            //this isn't necessarily a fatal error, debug and discard
            CSSLogger.debug("Ignoring NamingException while getting base context", ne);    
            
        }

        return baseContext;
    }


    /**
     * @see com.brinera.css.CSSProviderIF#authenticate(Map)
     */
    public CSSUserIF authenticate(Map env) 
        throws CSSAuthenticationException,
               CSSCommunicationException, 
               CSSException 
    {
        //for ORACLE OID .. the password policy send back by LDAP OID.
        CSSPasswordPolicy osccPolicy=null; 

        // Authentication flow: look up candidate entries by login name, try to authenticate each
        // one in turn, then read the successful entry's attributes and build a NativeUser from
        // them; null comes back when no entry matches the login name, not an exception.
        CSSUserIF user = null;
        CSSDirContext ctx = null;
        
        // Both the environment and the helper come from setEnvironment(Map, NativeProvider);
        // without them the call fails with a configuration exception.
        if(        environment != null    
                && helper      != null )
        {
            ctx = null;
                    
            // Login name from the caller's map; the password is read from the same map inside the
            // loop.
            String authName = (String)env.get("hyperion.loginName");

            Attributes attributes = null;
        
        
            CSSLogger.debug("user name = "+authName);


            try 
            {
                // User searches run under the configured user URL; this ctx is replaced by a slave
                // context if the master fails during a check.
                ctx = helper.getURLContext( env, 1, getProperty(USER_URL_KEY) );
      
                // findUser returns relative names of active entries whose login attribute matches,
                // or null when there are none.
                String[] dns = findUser(ctx, authName);
                
                if(dns==null){
                  return null;
                }
                
                String dnName = null;
                String user_id = null;
                boolean slaveUsed = false;

                
          // The label lets the CommunicationException handler restart the same index after
          // switching to a slave, and lets a successful check leave the loop at once.
          vendor_code:   for(int j=0; j<dns.length; j++){

                    dnName = dns[j];

                    // The bind principal is the relative name plus ", " plus the context's full
                    // name, for example cn=jdoe and ou=People,dc=example give "cn=jdoe,
                    // ou=People,dc=example".
                    String contextName = ctx.getNameInNamespace();
                    String name = null;
                    if(contextName!= null && contextName.trim().length()>=1 ){
                      name = dnName +", "+contextName;
                    }else{
                      name = dnName;
                    }

                    // try to authenticate the user
                    String pswrd =(String) env.get("hyperion.password");
                    // An empty password is rejected before any directory call; a null password is
                    // passed on unchanged.
                    if( pswrd != null && pswrd.equals("")){ 
                      throw new CSSIllegalArgumentException(
                                  30L, 
                                  1068L, 
                                  new String[]{String.valueOf(1)});
                    }                        
                    try
                    {

                      // A separate JNDI environment per attempt, holding the server URL,
                      // authentication type, optional protocol and the candidate's credentials.
                      Hashtable htEnv = new Hashtable();
                      htEnv.put(Context.INITIAL_CONTEXT_FACTORY, getProperty(CONTEXT_FACTORY_KEY) );
                      htEnv.put(Context.PROVIDER_URL, getServerURL());
                      htEnv.put(Context.SECURITY_AUTHENTICATION, getProperty(AUTH_TYPE_KEY));

                      String authProtocol = getProperty(AUTH_PROTOCOL_KEY);  
                      if(authProtocol != null && authProtocol.trim().length() > 0) {
                      
                          htEnv.put(Context.SECURITY_PROTOCOL, authProtocol);  

                          /*
                           * If WebLogic SSL connections are used, use the following to configure JNDI.
                           */
                          String isWebLogic = System.getProperty("com.brinera.css.isWebLogic");
                          // The server's SSL socket factory is installed only when the server-type
                          // system property is set to anything but false and SSL is enabled for
                          // this request.
                          if( isWebLogic != null && !isWebLogic.equalsIgnoreCase("false") && JNDIHelper.isSSLEnabled(env)) 
                          {
                            htEnv.put("java.naming.ldap.factory.socket","weblogic.security.SSL.SSLSocketFactory");
                          }
                      }
                    
                      htEnv.put(Context.SECURITY_PRINCIPAL, name);
                      htEnv.put(Context.SECURITY_CREDENTIALS, pswrd);

                      // Starts as the plain password; the hashing branch replaces it with the SHA
                      // hash before it is put in the filter.
                      String user_passwd = pswrd;
                     try
                     {
                        boolean  isOIDSuccess = false;

                        // In the branch that calls authenticateOIDUser, isOIDSuccess becomes true
                        // whenever that call returns instead of throwing; password-policy errors
                        // are handled inside it by processErrors.
                        if(PROVIDER_VENDOR.equals("ORACLE")){
							osccPolicy=authenticateOIDUser(env,htEnv,true);
	    						isOIDSuccess=true;
 						}
						else if(PROVIDER_VENDOR.equals("OPENLDAP")){

                            try {
                                // If the encoding is not supported, the warning is logged and the
                                // plain password stays in user_passwd.
                                user_passwd = CipherUtil.getSHAHash(pswrd);
                            } catch (UnsupportedEncodingException e){
                                CSSLogger.warn("The encoding is not supported ",e);
                            }

                           // escape filter special characters so the value is matched literally
                           StringBuilder filterValue = new StringBuilder();
                           // Each backslash, star, parenthesis or NUL becomes a backslash and two
                           // hex digits, so a value "a*b" is sent as "a\2ab" and matches literally
                           // instead of as a wildcard.
                           for (char c : String.valueOf(user_passwd).toCharArray()) {
                             if (c == '\\' || c == '*' || c == '(' || c == ')' || c == '\0') {
                               filterValue.append(String.format("\\%02x", (int) c));
                             } else {
                               filterValue.append(c);
                             }
                           }
                        
                           // Searches the candidate's subtree for userPassword equal to the
                           // escaped hash and asks for no attributes; the presence of any result
                           // is the success signal.
                           NamingEnumeration enu = 
                            LDAPUtil.ldapSearch(ctx, 
                                                dnName, 
                                                "(userPassword="+filterValue+")", 
                                                SearchControls.SUBTREE_SCOPE, 
                                                new String[] {});
 
                           // Draining the enumeration marks success once for any number of
                           // results.
                           while (enu.hasMoreElements()) {
                             CSSSearchResult result = (CSSSearchResult) enu.nextElement();
                             result.getName();  
                             isOIDSuccess = true;
                           }
						}

                        //let LDAP authenticate the user

                        if(!isOIDSuccess) {
     						   // A failed check becomes a NamingException, which the outer handler
     						   // turns into "try the next candidate" or a final failure.
     						   throw new NamingException(CSSErrorCodeUtility.getErrorMessage(
                                                            30L, 
		                       					            1005L, 
						                                    new String[]{authName}
                                                        )
                                                    );
						}

						else{
							CSSLogger.debug("Authenticated");
						}
                    }
                     
                    catch(CommunicationException ce){

                        // On a communication error the same candidate is retried once against a
                        // slave context; a second communication error is rethrown and reported as
                        // CSSCommunicationException 1006.
                        CSSLogger.warn("CommunicationError encountered while authenticating user", ce);

                        // check the password again on a slave, once
                        if(slaveUsed){
                          throw ce;
                        }
                        CSSDirContext masterCtx = ctx;
                        ctx = helper.getSlaveContext(ce);
                        // The master context is closed here; the slave now held in ctx is closed
                        // by the outer finally block.
                        masterCtx.close();
                        slaveUsed = true;
                        // j-- cancels the loop increment so the retry uses the same candidate DN.
                        j--;
                        continue vendor_code;
                    }
                     
                  }catch(CommunicationException ce){
                    
					    throw new CSSCommunicationException(30L, 1006L, ce);
				  }catch(NamingException ne) {
                        // Another candidate remains, so try it; only the last candidate's failure
                        // propagates, ending in CSSAuthenticationException 1005 with the login
                        // name.
                        if(j<dns.length-1){
                          continue; 
                        }else{ 
						  throw ne;
                        }
									
				  }

                  // Reached only after a successful check, so dnName names the authenticated
                  // entry.
                  break vendor_code;
    
                }
             
                // Attributes are read from ctx, which may be the slave if the retry path ran.
                attributes =
                    ctx.getAttributes(dnName, getUserAttributeNames());


                // The identity uses the configured identity attribute when the entry has it, else
                // the DN joined with the context name.
                user_id = getFullIdentityString(new CSSAttributes(attributes), dnName, ctx, "USER", env);

                NativeUser u = null;

                try{
                  u = new NativeUser(user_id,env);
                }catch(CSSIllegalArgumentException cae){
					throw new CSSException(30L,
						1098L,
						new String[]{user_id});
				}catch(CSSInvalidIdentityException cse){
					throw new CSSException(30L,
					1096L);
	            }               
                
                
                // The user is bound to this provider and tagged with the server URL, provider name
                // and type before its attributes are copied in.
                u.setProviderContext(nativeProvider, env);
                u.setUserInfo("hyperion.providerRequest",     getServerURL() );
                u.setUserInfo("hyperion.providerName", getProviderName() );
                u.setUserInfo("hyperion.providerType", getProviderType() );                 			
                readAttributes(u, attributes);

		  		// Warnings carried by the password policy are applied only in the vendor branch
		  		// that produced osccPolicy.
		  		if(PROVIDER_VENDOR.equals("ORACLE") && osccPolicy != null){

				 // ... have a policy and the objects were created successfully..
    			    osccPolicy.processWarnings(env, u);
    			}
    			
				user = u;
            }catch (CommunicationException ce) {
                throw new CSSCommunicationException(
                            30L,  
                            1006L, 
                            ce);
               
            } catch (NamingException ne) {
                // Every other naming failure, including a wrong password, is reported as
                // CSSAuthenticationException 1005 naming the login.
                throw new CSSAuthenticationException(
                                30L,  
                                1005L, 
                                new String[]{authName});              
            } finally {
                // Close failures are logged at debug level so they never hide the result or the
                // original exception.
                try {
                    if (ctx != null) {
                        ctx.close();
                    }
                } catch (Exception e) {               
                    CSSLogger.debug("Exception encountered while closing user context", e);
                }
            }
        } else {
           throw new CSSConfigurationException(
                                30L,  
                                3022L);
        }

        return user;
    }


    /**
     * Constructing InitialLdapContext performs the bind; with passwordPolicyControls the request
     * carries a CSSPasswordPolicyControl and the first response control is stored in the returned
     * policy.
     */
    private CSSPasswordPolicy authenticateOIDUser(Map prefs, Hashtable env, boolean passwordPolicyControls) throws CSSException, CSSAuthenticationException, NamingException {
        DirContext ctx = null;
        CSSPasswordPolicy passwordPolicy = new CSSPasswordPolicy();

        try {
            Control[] ctls;
            if (passwordPolicyControls) {
                ctls = new Control[1];
                ctls[0] = new CSSPasswordPolicyControl();
                ctx = new InitialLdapContext(env, ctls);
            } else {
                ctx = new InitialLdapContext(env, null);
            }

            if (ctx instanceof LdapContext) {
                Control[] retCtls = ((LdapContext) ctx).getResponseControls();
                if (retCtls != null && retCtls.length > 0) {
                    passwordPolicy.setResponseControls(retCtls[0]);
                }
            }

        } catch (NamingException namingException) {
            // A failed bind is wrapped only to check for a password-policy error code; with one,
            // processErrors handles it and the method returns normally, otherwise the original
            // NamingException is rethrown.
            CSSPasswordPolicyException policyError = new CSSPasswordPolicyException(30L, 1101L, namingException);
            if (policyError.hasPasswordPolicyError()) {
                passwordPolicy.processErrors(prefs, policyError.getPasswordPolicyErrorCode());
            } else {
                throw namingException;
            }
        } finally {
            // The bound context is only needed for the bind and the response controls, so it is
            // closed here; a close failure becomes CSSException 1101.
            if (ctx != null) {
                try {
                    ctx.close();
                } catch (NamingException nee) {
                    throw new CSSException(30L, 1101L, nee);
                }
            }
        }
        return passwordPolicy;
    }


    /**
     * Opens the user and the group contexts; true means both opened, failures propagate as
     * exceptions, so false is never returned.
     */
    @Override
    public boolean isAvailable(Map prefs) throws CSSCommunicationException, CSSException {
        this.preProcess(prefs);
        CSSDirContext ctx = null;
        CSSDirContext ctx2 = null;

        try {
            ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));
            ctx2 = this.helper.getURLContext(prefs, 1, this.getProperty(GROUP_URL_KEY));
            return true;
        } catch (CSSCommunicationException cce) {
            throw cce;
        } catch (CSSException ce) {
            throw ce;
        } finally {
            this.closeConnection(ctx);
            this.closeConnection(ctx2);

        }

    }

    /**
     * values follows constructUserFilterMap's slots: 0 login, 1 first name, 2 last name, 3 email,
     * 4 active flag, 5 description; the array has five slots so the description slot is never set.
     */
    @Override
    public CSSUserIF[] getUsers(Map prefs, String name) throws CSSCommunicationException, CSSException {
        CSSDirContext ctx = null;
        String[] values = new String[5];
        values[0] = name;
        // Index 4 holds the active-state filter value
        values[4] = "TRUE";

        // The deactivate key asks for inactive users, the all key drops the active condition by
        // leaving slot 4 null; otherwise only active users match.
        if (prefs.containsKey("hyperion.deactivate")) {
            values[4] = "FALSE";
        } else if (prefs.containsKey("hyperion.all")) {
            values[4] = null;
        }
        try {
            ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));
            NamingEnumeration searchResults = this.findUsers(ctx, values);
            CSSUserIF[] users = this.createUserInfo(ctx, searchResults, prefs);
            return users;
        } finally {
            this.closeConnection(ctx);
        }
    }


    /**
     * A null principal is an illegal argument; a null filter returns null. Member-of groups that
     * are null, empty or "*" mean "any group" and run a plain directory search instead of reading
     * group memberships.
     */
    @Override
    public CSSUserIF[] getUsers(Map prefs, CSSPrincipalIF groupPrincipal, UserSearchFilter filter) throws CSSCommunicationException, CSSException {
        if (groupPrincipal == null) {
            throw new CSSIllegalArgumentException(30L, 1108L, new String[]{"error.css.arg.principal"});
        } else if (filter == null) {
            return null;
        } else {
            CSSUserIF[] users = null;

            try {
                String[] groups = filter.getMemberofgroups();
                if (groups != null && groups.length > 0) {
                    boolean allGroups = false;
                    for (int i = 0; i < groups.length; ++i) {
                        if (groups[i] == null || "".equals(groups[i]) || groups[i].equals("*")) {
                            allGroups = true;
                            break;
                        }
                    }

                    if (allGroups) {
                        users = this.getUsers(prefs, filter);
                    } else {
                        users = this.getUsersFromGroups(prefs, filter);
                    }
                } else {
                    users = this.getUsers(prefs, filter);
                }
            } catch (CSSException ce) {
                throw ce;
            }

            return users;
        }
    }

    /**
     * Directory search driven by getUserFilterValues; the context is closed before returning the
     * built users.
     */
    private CSSUserIF[] getUsers(Map prefs, UserSearchFilter filter) throws CSSException {
        if (filter == null) {
            return null;
        } else {
            CSSDirContext ctx = null;

            CSSUserIF[] users;
            try {
                ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));
                NamingEnumeration searchResults = this.findUsers(ctx, this.getUserFilterValues(filter));

                users = this.createUserInfo(ctx, searchResults, prefs);
            } finally {
                this.closeConnection(ctx);
            }
            return users;
        }
    }

    /**
     * Collects the distinct member identities of the listed groups, loads those users, then keeps
     * those that pass isUserMatched; it returns an empty array, not null, when nothing is found.
     */
    private CSSUserIF[] getUsersFromGroups(Map prefs, UserSearchFilter filter) throws CSSException {
        String[] groups = filter.getMemberofgroups();
        String[] groupMemberIds = null;
        ArrayList<CSSUserIF> returnUsers = new ArrayList();

        if (groups != null && groups.length > 0) {
            ArrayList<String> userMembersDN = this.getUserMembersFromGroups(prefs, groups);
            if (userMembersDN == null || userMembersDN.size() == 0) {
                return (CSSUserIF[]) ((CSSUserIF[]) returnUsers.toArray(EMPTY_USER_ARRAY));
            }

            groupMemberIds = (String[]) ((String[]) userMembersDN.toArray(new String[0]));
            // Users are loaded by identity in batches; identities that cannot be parsed are
            // skipped by getUsersByIdentities.
            ArrayList<CSSUserIF> users = this.getUsersByIdentities(prefs, groupMemberIds);
            String[] filterValues = this.getUserFilterValues(filter);
            UserFilterAttribute[] filterAttributes = filter.getUserFilterAttributes();
            String viewType = filter.getViewType().toString();

            for (int s = 0; s < users.size(); ++s) {
                if (this.isUserMatched(prefs, filterAttributes, filterValues, viewType, (CSSUserIF) users.get(s))) {
                    returnUsers.add(users.get(s));
                }
            }
        }

        return (CSSUserIF[]) ((CSSUserIF[]) returnUsers.toArray(EMPTY_USER_ARRAY));
    }

    /**
     * Produces six slots in constructUserFilterMap order; filterAttributes[i] pairs with
     * filters[i], and slot 4 follows the view type: ACTIVE gives TRUE, INACTIVE FALSE, ALL leaves
     * null.
     */
    protected String[] getUserFilterValues(UserSearchFilter filter) {
        UserFilterAttribute[] filterAttributes = filter.getUserFilterAttributes();
        String[] filters = filter.getUserFilters();
        String[] values = new String[6];
        // A filter carrying a known provider name is reduced to its entry name; failures keep the
        // text as given. The entries of the filters array are replaced in place.
        for (int i = 0; i < filters.length; ++i) {
            CSSEntryName entryName = new CSSEntryName(filters[i], false);
            try {
                if (CSSSystem.getManager().doesProviderExist(entryName.getProviderName())) {
                    filters[i] = entryName.getEntryName();
                }
            } catch (CSSException ce) {
            }
        }

        for (int i = 0; i < filterAttributes.length; ++i) {
            if (filterAttributes[i] == UserFilterAttribute.NAME) {
                values[0] = filters[i];
            }

            if (filterAttributes[i] == UserFilterAttribute.FIRSTNAME) {
                values[1] = filters[i];
            }

            if (filterAttributes[i] == UserFilterAttribute.LASTNAME) {
                values[2] = filters[i];
            }

            if (filterAttributes[i] == UserFilterAttribute.EMAIL) {
                values[3] = filters[i];
            }

            if (filterAttributes[i] == UserFilterAttribute.DESCRIPTION) {
                values[5] = filters[i];
            }
        }

        String viewType = filter.getViewType().toString();
        if (viewType.equalsIgnoreCase("ACTIVE")) {
            values[4] = "TRUE";
        } else if (viewType.equalsIgnoreCase("INACTIVE")) {
            values[4] = "FALSE";
        } else if (viewType.equalsIgnoreCase("ALL")) {
        }

        return values;
    }

    /**
     * View type is checked first: "active" rejects inactive users and "inactive" rejects active
     * ones. Slot 4 of values is cleared, which changes the caller's array.
     */
    public boolean isUserMatched(Map prefs, UserFilterAttribute[] filterAttributes, String[] values, String viewType, CSSUserIF user) throws CSSException {
        try {
            boolean matchFound = false;
            if (viewType.equalsIgnoreCase("active") && !user.isActive()) {
                return false;
            }

            if (viewType.equalsIgnoreCase("inactive") && user.isActive()) {
                return false;
            }

            if (values[4] != null) {
                values[4] = null;
            }

            // Each attribute reads its own slot (0 name, 1 first name, 2 last name, 3 email,
            // 5 description), so the attribute order does not matter; a null value matches nothing.
            for (int i = 0; i < filterAttributes.length; ++i) {
                // matchFound is reassigned for each recognised attribute, so the returned value is
                // the result for the last of the five attributes that appears in filterAttributes.
                if (filterAttributes[i] == UserFilterAttribute.NAME) {
                    matchFound = this.doMatch(values[0], user.getLoginName(), true);
                }

                if (filterAttributes[i] == UserFilterAttribute.FIRSTNAME) {
                    matchFound = this.doMatch(values[1], user.getFirstName(), true);
                }

                if (filterAttributes[i] == UserFilterAttribute.LASTNAME) {
                    matchFound = this.doMatch(values[2], user.getLastName(), true);
                }

                if (filterAttributes[i] == UserFilterAttribute.EMAIL) {
                    String[] emails = user.getEmailAddress();
                    for (int j = 0; j < emails.length; ++j) {
                        matchFound = this.doMatch(values[3], emails[j], true);
                        // the user matches when any of the addresses matches
                        if (matchFound) {
                            break;
                        }
                    }
                }

                if (filterAttributes[i] == UserFilterAttribute.DESCRIPTION) {
                    matchFound = this.doMatch(values[5], user.getDescription(), true);
                }
            }

            return matchFound;
        } catch (CSSException ce) {
            throw ce;
        }
    }

    /**
     * Without a '*' the match is a case-insensitive equality test, so "john" matches "JOHN" and a
     * null value never matches. With a '*', "*" alone also matches an empty or null value, and any
     * other pattern goes to CSSUtils.matchFilter, for example "jo*" against "John".
     */
    private boolean doMatch(String filter, String value, boolean ignorCase) throws CSSException {
        if (filter == null) {
            return false;
        }
        if (filter.indexOf("*") != -1) {
            boolean isValueEmpty;
            isValueEmpty = value == null || value.equals("");
            if (filter.equals("*") && isValueEmpty) {
                return true;
            } else if (!isValueEmpty) {
                boolean matched = CSSUtils.matchFilter(filter, value, ignorCase);
                return matched;
            } else {
                return false;
            }
        } else {
            boolean rval = filter.equalsIgnoreCase(value);
            return rval;
        }
    }

    /**
     * Same pattern as isUserMatched: slot 0 for the name, slot 2 for the description, and the last
     * recognised attribute decides the result.
     */
    public boolean isGroupMatched(Map prefs, GroupFilterAttribute[] filterAttributes, String[] values, CSSGroupIF group) throws CSSException {
        try {
            boolean matchFound = false;
            // As in isUserMatched, each attribute reads its own slot (0 group name, 2 description).
            for (int i = 0; i < filterAttributes.length; ++i) {
                if (filterAttributes[i] == GroupFilterAttribute.GROUPNAME) {
                    matchFound = this.doMatch(values[0], group.getName(), true);
                }

                if (filterAttributes[i] == GroupFilterAttribute.DESCRIPTION) {
                    matchFound = this.doMatch(values[2], group.getDescription(), true);
                }
            }

            return matchFound;
        } catch (CSSException ce) {
            throw ce;
        }
    }

    /**
     * Three slots: 0 group name, 1 left null for the caller's status value, 2 description; an
     * empty filter array is replaced by {"*"}.
     */
    protected String[] getGroupFilterValues(GroupSearchFilter filter) {
        GroupFilterAttribute[] filterAttributes = filter.getGroupFilterAttributes();
        String[] filters = filter.getGroupFilters();
        String[] values = new String[3];

        if (filters == null || "".equals(filters) || filters.length == 0) {
            filters = new String[1];
            filters[0] = "*";
        }

        for (int i = 0; i < filters.length; ++i) {
            CSSEntryName entryName = new CSSEntryName(filters[i], false);
            try {
                if (CSSSystem.getManager().doesProviderExist(entryName.getProviderName())) {
                    filters[i] = entryName.getEntryName();
                }
            } catch (CSSException ce) {
            }
        }

        for (int i = 0; i < filterAttributes.length; ++i) {
            if (filterAttributes[i] == GroupFilterAttribute.GROUPNAME) {
                values[0] = filters[i];
            }

            if (filterAttributes[i] == GroupFilterAttribute.DESCRIPTION) {
                values[2] = filters[i];
            }
        }

        return values;
    }

    /**
     * Member lists are read with a principal from a fixed user identity; groups that fail to load
     * are logged and skipped. Each group's direct members (getUsersList with false) are merged
     * with a case-insensitive linear duplicate check.
     */
    private ArrayList<String> getUserMembersFromGroups(Map prefs, String[] groupIds) throws CSSException {
        CSSPrincipalIF principal = CSSAPIImpl.getNativeProvider().getUserByIdentity(prefs, "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER").getPrincipal();
        ArrayList<String> userMembersDN = null;
        userMembersDN = new ArrayList<String>();

        for (int i = 0; i < groupIds.length; ++i) {
            CSSGroupIF[] groups = null;

            try {
                groups = this.getGroups(prefs, groupIds[i].trim());
            } catch (CSSException ex) {
                CSSLogger.debug("CSSException encountered while getting group. GroupID:" + groupIds[i], ex);
            }

            if (groups != null && groups.length != 0) {
                for (int j = 0; j < groups.length; ++j) {
                    String[] temp = groups[j].getUsersList(principal, false);
                    for (int k = 0; k < temp.length; ++k) {
                        if (userMembersDN.size() > 0) {
                            boolean present = false;
                            for (int m = 0; m < userMembersDN.size(); ++m) {
                                if (((String) userMembersDN.get(m)).toString().equalsIgnoreCase(temp[k])) {
                                    present = true;
                                    break;
                                }
                            }
                            if (!present) {
                                userMembersDN.add(temp[k]);
                            }
                        } else {
                            userMembersDN.add(temp[k]);
                        }
                    }
                }
            }
        }

        return userMembersDN;
    }

    /**
     * Loads users for identities in OR batches of getInteralQueryBatchSize; for 25 identities and
     * a batch size of 10 it runs three searches of 10, 10 and 5 terms.
     */
    @Override
    public ArrayList getUsersByIdentities(Map prefs, String[] identities) throws CSSException {
        this.preProcess(prefs);
        ArrayList rval = new ArrayList();
        CSSDirContext ctx = null;
        try {
            String url = this.getProperty(USER_URL_KEY);
            // The context opens before the null check, so a null identity array still opens and
            // closes a connection and returns an empty list.
            ctx = this.helper.getURLContext(prefs, 1, url);
            if (identities == null) {
                return rval;
            }
            int nQueryBatchSize = this.getInteralQueryBatchSize();
            int nUserRemaining = identities.length;
            int nStartIndex = 0;
            // Query the users in batches of at most nQueryBatchSize identities
            while (nUserRemaining > 0) {
                int nEndIndex;
                int nQueryUsers = nUserRemaining < nQueryBatchSize ? nUserRemaining : nQueryBatchSize;
                nEndIndex = nStartIndex + nQueryUsers;
                StringBuffer filter = new StringBuffer("(|");
                try {
                    String identityString;
                    for (int k = nStartIndex; k < nEndIndex; ++k) {
                        identityString = identities[k];
                        NativeIdentity id = null;
                        // An identity that cannot be parsed, or has no RDN, is logged and left
                        // out, so the rest of the batch is still searched.
                        try {
                            id = new NativeIdentity(identityString, prefs);
                        } catch (CSSIllegalArgumentException ex) {
                            CSSLogger.warn("Get User by Identites failed", new CSSException(30L, 1098L, new String[]{identityString}));
                            continue;
                        } catch (CSSInvalidIdentityException ex) {
                            CSSLogger.warn("Get User by Identites failed", new CSSException(30L, 1015L, new String[]{identityString}));
                            continue;
                        }
                        if (id != null) {
                            Name rdn = null;
                            rdn = id.getRDN(ctx);
                            if (rdn != null && rdn.size() != 0) {
                                // Each identity contributes component 0 of its relative name as
                                // one OR term, for example (cn=jdoe).
                                filter.append("(").append(rdn.get(0)).append(")");
                            } else {
                                CSSLogger.debug("getRDN failed for the identity " + id);
                            }
                        }
                    }
                    // When no identity of the batch yielded a term, the batch is skipped rather
                    // than sending an empty OR.
                    if (filter.toString().equals("(|")) {
                        nStartIndex += nQueryUsers;
                        nUserRemaining -= nQueryUsers;
                        continue;
                    }
                    filter.append(")");
                    HashMap filterMap = new HashMap();
                    filterMap.put("##FILTER##", filter.toString());
                    // The OR list goes in through the ##FILTER## key, so it is ANDed with the
                    // first configured user object class.
                    identityString = constructSearchFilter(filterMap, getUserObjectclass());
                    SearchControls ctls = new SearchControls();
                    ctls.setReturningAttributes(getUserAttributeNamesWithNoObjectClass());
                    ctls.setSearchScope(2);
                    NamingEnumeration attrs = ctx.search("", identityString, ctls);

                    CSSUserIF[] users = createUserInfo(ctx, attrs, prefs);
                    if (users != null && users.length > 0) {
                        for (int k = 0; k < users.length; ++k) {
                            rval.add(users[k]);
                        }
                    }

                } catch (NamingException ne) {
                    CSSLogger.warn("Get User by Identites failed", ne);
                } catch (CSSException ce) {
                    CSSLogger.warn("Get User by Identites failed", ce);
                } catch (Exception e) {
                    CSSLogger.warn("Get User by Identites failed", e);
                }
                nStartIndex += nQueryUsers;
                nUserRemaining -= nQueryUsers;
            }
        } catch (CSSException ce) {
            Throwable cause = ce.getRootCause();
            // A root cause of InvalidNameException returns what was collected so far instead of
            // failing the call.
            if (cause instanceof InvalidNameException) {
                CSSLogger.error("Get User by Identites failed with exception", ce);
                return rval;
            }
            throw ce;
        } finally {
            this.closeConnection(ctx);
        }

        return rval;
    }


    /**
     * Only slot 3 is set, so there is no active-flag condition; with several matches the first in
     * CSSUserComparator order is returned, and null when none match.
     */
    @Override
    public CSSUserIF getUserByEmail(Map prefs, String email) throws CSSCommunicationException, CSSException {
        CSSDirContext ctx = null;
        String[] values = new String[4];
        CSSUserIF[] users = null;
        values[3] = email;
        try {
            ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));

            NamingEnumeration searchResults = this.findUsers(ctx, values);
            users = this.createUserInfo(ctx, searchResults, prefs);
            CSSUserIF user;
            if (users != null && users.length > 0) {
                user = users[0];
                return user;
            }

            user = null;
            return user;
        } finally {
            this.closeConnection(ctx);
        }
    }

    /**
     * Name search without a login condition, restricted to active users.
     */
    @Override
    public CSSUserIF[] getUsersByName(Map prefs, String firstName, String lastName) throws CSSCommunicationException, CSSException {
        return this.getUsers(prefs, (String) null, firstName, lastName);
    }

    /**
     * Null slots are left out of the filter, and slot 4 always restricts the result to active
     * users.
     */
    @Override
    public CSSUserIF[] getUsers(Map prefs, String loginName, String firstname, String lastname) throws CSSCommunicationException, CSSException {
        CSSDirContext ctx = null;
        String[] values = new String[5];
        values[0] = loginName;
        values[1] = firstname;
        values[2] = lastname;
        values[4] = "TRUE";

        try {
            ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));
            NamingEnumeration searchResults = this.findUsers(ctx, values);
            CSSUserIF[] users = this.createUserInfo(ctx, searchResults, prefs);
            return users;
        } finally {
            this.closeConnection(ctx);
        }
    }

    /**
     * Searches the user subtree with a filter built from the identity's relative name and the user
     * object classes; the first hit becomes a NativeUser, no hit or a naming failure returns null,
     * and a communication failure becomes CSSCommunicationException 1039.
     */
    @Override
    public CSSUserIF getUserByIdentity(Map prefs, String userIdentity) throws CSSCommunicationException, CSSException {
        Name rdn = null;
        NativeIdentity nativeId = null;
        try {
            nativeId = new NativeIdentity(userIdentity, prefs);
        } catch (IllegalArgumentException ie) {
            throw new CSSException(30L, 1098L, new String[]{userIdentity});
        }
        CSSDirContext ctx = null;
        String baseDN = this.getServerURL();
        try {
            ctx = this.helper.getURLContext(prefs, 1, this.getProperty(USER_URL_KEY));

            rdn = nativeId.getRDN(ctx);
            // An identity that resolves to no relative name under the user context is an error,
            // not a miss.
            if (rdn == null || rdn.size() == 0) {
                throw new CSSException(30L, 1097L, new String[]{userIdentity, this.getName()});
            }

            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(this.getUserAttributeNamesWithNoObjectClass());
            ctls.setSearchScope(2);
            NamingEnumeration attrs = ctx.search("", this.constructUserFilter(rdn), ctls);
            CSSAttributes orignialAttributes = null;
            if (attrs.hasMoreElements()) {
                orignialAttributes = ((CSSSearchResult) attrs.nextElement()).getAttributes();
                // An entry that returns no attributes at all is treated as not found.
                if (orignialAttributes.size() < 1) {
                    CSSLogger.debug("Failed to get Attributes for user " + nativeId.getDN() + " in provider " + baseDN);
                    return null;
                }

                NativeUser user = null;
                try {
                    user = new NativeUser(userIdentity, prefs);
                } catch (CSSIllegalArgumentException ex) {
                    throw new CSSException(30L, 1098L, new String[]{userIdentity});
                } catch (CSSInvalidIdentityException ex) {
                    throw new CSSException(30L, 1096L);
                }
                user.setProviderContext(this.nativeProvider, prefs);
                user.setUserInfo("hyperion.providerRequest", this.getServerURL());
                user.setUserInfo("hyperion.providerName", this.getProviderName());
                user.setUserInfo("hyperion.providerType", this.getProviderType());
                this.readAttributes(user, orignialAttributes);
                return user;
            }

            CSSLogger.debug("Failed to find user " + nativeId.getDN() + " in provider " + baseDN);
            return null;
        } catch (CommunicationException cre) {
            throw new CSSCommunicationException(30L, 1039L, new String[]{userIdentity}, cre);
        } catch (NamingException ne) {
            CSSLogger.debug("Failed to find user " + nativeId.getDN() + " in provider " + baseDN, ne);
            return null;
        } finally {
            this.closeConnection(ctx);


        }

    }


    /**
     * The context is opened before the try, so a failure to open it leaves nothing to close.
     */
    CSSGroupIF[] getUserGroups(Map prefs, String userid) throws CSSException {

        CSSDirContext gctx = this.helper.getURLContext(prefs, 1, this.getProperty(GROUP_URL_KEY));

        try {
            NamingEnumeration searchResults = this.findGroupsForUser(gctx, userid);
            CSSGroupIF[] groups = this.createGroupInfo(gctx, searchResults, prefs);
            return groups;
        } finally {
            this.closeConnection(gctx);
        }
    }

	/**
	 * Searches the group subtree for groups that list userId under any configured member
	 * attribute; an invalid filter returns null instead of throwing.
	 */
	public NamingEnumeration findGroupsForUser(CSSDirContext ctx, String userId) throws CSSCommunicationException,
			CSSException {
		try {
			SearchControls ctrls = new SearchControls();
			ctrls.setReturningAttributes(getGroupAttributeNames());
			ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctrls.setCountLimit(toLong(getProperty(NativeProviderBase.BATCHSIZE_KEY)));

			return ctx.search("", constructGroupFilterForUser(userId), ctrls);
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30L, 1006L, ce);
		} catch (InvalidSearchFilterException isfe) {
			CSSLogger.warn("Search Failed due to invalid search Filter ", isfe);
			return null;
		} catch (NamingException ne) {
			throw new CSSException(30L, 1101L, ne);
		}
	}

	/**
	 * For groupOC {"groupOfUniqueNames","uniqueMember"} and an escaped user value v the result is
	 * "(& (objectclass=groupOfUniqueNames) (uniqueMember=v) ) "; with more than one pair the terms
	 * are wrapped in "(| ... )".
	 */
	protected String constructGroupFilterForUser(String userId) throws CSSConfigurationException {
		String userName = LDAPHelper.checkForRestrictedCharsInFilter(userId, PROVIDER_VENDOR);

		// Pairs of group objectclass and member attribute
		String[] groupObjClass = this.getGroupObjectclass();

		// Construct the search filter
		StringBuffer searchFilter = new StringBuffer();

		for (int i = 0; i < groupObjClass.length; i += 2) {
			CSSLogger.debug("Group objectclass=" + groupObjClass[i] + ", attribute=" + groupObjClass[(i + 1)]);

			searchFilter.append("(& (objectclass=");
			searchFilter.append(groupObjClass[i]);
			searchFilter.append(") (");
			searchFilter.append(groupObjClass[(i + 1)]);
			searchFilter.append("=");
			searchFilter.append(userName);
			searchFilter.append(") ) ");

		}

		if (groupObjClass.length > 2) {
			searchFilter.append(")");
			searchFilter.insert(0, "(| ");
		}

		return searchFilter.toString();
	}

	/**
	 * A null name means all groups; only active groups are returned unless the deactivate key is
	 * present, and there is no option for both states.
	 */
	public CSSGroupIF[] getGroups(Map map, String name) throws CSSException {
		CSSDirContext ctx = null;
		if (name == null) {
			name = "*";
		}

		String searchStatus = "TRUE";
		if (map.containsKey("hyperion.deactivate")) {
			searchStatus = "FALSE";
		}

		try {
			ctx = helper.getURLContext(map, 1, getProperty(NativeProviderBase.GROUP_URL_KEY));
			return createGroupInfo(ctx, findGroups(ctx, name, searchStatus), map);
		} finally {
			closeConnection(ctx);
		}
	}

	/**
	 * A null principal is an illegal argument and a null filter returns null; otherwise the name
	 * and description filters plus the status value go into the three-slot layout of
	 * constructGroupFilterMap.
	 */
	public CSSGroupIF[] getGroups(Map map, CSSPrincipalIF filters, GroupSearchFilter searchFilter)
			throws CSSCommunicationException, CSSException {

		if (filters == null) {
			throw new CSSIllegalArgumentException(30L, 1108L, new String[] { "error.css.arg.principal" });
		}
		if (searchFilter == null) {
			return null;
		}

		String searchStatus = "TRUE";
		if (map.containsKey("hyperion.deactivate")) {
			searchStatus = "FALSE";
		}

		GroupFilterAttribute[] groupAttrib = searchFilter.getGroupFilterAttributes();
		String[] filtersArr = searchFilter.getGroupFilters();

		// if filterArr is null, use * as the filter.
		if (filtersArr == null || "".equals(filtersArr) || filtersArr.length == 0) {
			filtersArr = new String[] { "*" };
		}

		// Text after the last '@' is dropped, so "Sales@Corp" searches for "Sales".
		for (int i = 0; i != filtersArr.length; i++) {
			// strip a trailing provider name from the filter
			int atSymbolIndex = filtersArr[i].lastIndexOf('@');
			if (atSymbolIndex != -1) {
				filtersArr[i] = filtersArr[i].substring(0, atSymbolIndex);
			}
		}

		String[] modifiedFilters = new String[3];

		for (int i = 0; i < groupAttrib.length; i++) {
			if (groupAttrib[i] == GroupFilterAttribute.GROUPNAME) {
				modifiedFilters[0] = filtersArr[i];
			}
			if (groupAttrib[i] == GroupFilterAttribute.DESCRIPTION) {
				modifiedFilters[2] = filtersArr[i];
			}

		}

		modifiedFilters[1] = searchStatus;

		CSSDirContext ctx = null;

		try {
			ctx = helper.getURLContext(map, 1, getProperty(NativeProviderBase.GROUP_URL_KEY));
			return createGroupInfo(ctx, findGroups(ctx, modifiedFilters, getGroupAttributeNames()), map);
		} finally {
			closeConnection(ctx);
		}
	}

	/**
	 * Reads the group's attributes plus objectclass and accepts the entry only if one of its
	 * object classes equals a class name in the even slots of groupOC; a missing entry, a wrong
	 * class or any other naming failure gives null, and a communication failure becomes
	 * CSSCommunicationException 1040.
	 */
	public CSSGroupIF getGroupByIdentity(Map map, String identity) throws CSSCommunicationException, CSSException {
		NativeIdentity nIdentity = null;
		Object ex = null;

		try {
			nIdentity = new NativeIdentity(identity, map);
		} catch (IllegalArgumentException e) {
			throw new CSSException(30L, 1099L, new String[] { identity });
		}

		CSSDirContext ctx = null;
		String url = getServerURL();
		try {
			ctx = helper.getURLContext(map, 1, getProperty(NativeProviderBase.GROUP_URL_KEY));
			// get the RDN for this DN
			Name rdn = nIdentity.getRDN(ctx);
			// An empty relative name means the identity does not lie under the group context.
			if (rdn == null || rdn.size() == 0) {
				throw new CSSException(30L, 1100L, new String[] { identity, getName() });
			}

			String[] retAttr = getGroupAttributeNames();
			ArrayList list = new ArrayList();
			for (int i = 0; i < retAttr.length; i++) {
				list.add(retAttr[i]);
			}
			list.add("objectclass");
			String[] retAttrArray = (String[]) list.toArray(new String[0]);
			Attributes attrs = ctx.getAttributes(rdn, retAttrArray);
			if (attrs.size() < 1) {
				CSSLogger.debug("Failed to get Attributes for group " + nIdentity.getDN() + " in provider " + url);
				return null;
			}

			Attribute attr = attrs.get("objectclass");
			String[] gorupObjClazz = getGroupObjectclass();
			int j = 0;
			boolean validObjectClazz = false;
			NamingEnumeration namingEnum = attr.getAll();
			while (namingEnum.hasMoreElements()) {
				String ocName = (String) namingEnum.nextElement();
				// groupOC holds class/attribute pairs, so j steps by two to compare class names
				// only.
				for (j = 0; j < gorupObjClazz.length; j += 2) {
					if (ocName.equalsIgnoreCase(gorupObjClazz[j])) {
						validObjectClazz = true;
						break;
					}
				}
				if (validObjectClazz) {
					break;
				}
			}
			if (!validObjectClazz) {
				String msg = CSSErrorCodeUtility.getErrorMessage(30L, 1018L);
				// The NamingException is caught below and turned into a null return, so a wrong
				// object class looks the same as a missing group.
				throw new NamingException(msg);
			}
			Object group;
			try {
				group = new NativeGroup(identity, map);
			} catch (CSSIllegalArgumentException e) {
				throw new CSSException(30L, 1099L, new String[] { identity });
			} catch (CSSInvalidIdentityException e) {
				throw new CSSException(30L, 1113L);
			}
			((NativeGroup) group).setProviderContext(nativeProvider, map);

			((NativeGroup) group).setGroupInfo("hyperion.providerRequest", getServerURL());
			((NativeGroup) group).setGroupInfo("hyperion.providerName", getProviderName());
			((NativeGroup) group).setGroupInfo("hyperion.providerType", getProviderType());
			readAttributes((NativeGroup) group, attrs);

			return (CSSGroupIF) group;
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30L, 1040L, new String[] { identity }, ce);
		} catch (NamingException ne) {
			CSSLogger.debug("Failed to find group " + nIdentity.getDN() + " in provider " + url, ne);

			return null;
		} finally {
			closeConnection(ctx);
		}
	}

	/**
	 * Adds the group unless one with the same identity, compared case-insensitively, is already in
	 * the list; a null group is ignored and a missing list is an illegal argument.
	 */
	protected void addUniqueGroupBasedOnIdentity(ArrayList groupList, CSSGroupIF group) throws CSSIllegalArgumentException {
		CSSUtils.checkValidArgument("error.css.arg.groupList", groupList);

		if (group == null) {
			return;
		}

		for (int i = 0; i < groupList.size(); ++i) {
			CSSGroupIF existgr = (CSSGroupIF) groupList.get(i);

			if (existgr != null && existgr.getIdentity().equalsIgnoreCase(group.getIdentity())) {
				// find the match , just return
				return;
			}
		}

		// find nothing, add it to the list
		groupList.add(group);
	}

	/**
	 * True when some role-relationship entry under the application has a cssRoleDN and names the
	 * member's id in its member attribute.
	 */
	protected boolean isEntryProvisioned(Map callerCtx, String memberIdentity, String appId) throws CSSCommunicationException,
			CSSException {
		DirContext ctx = null;
		Locale locale = new Locale(getLanguage(callerCtx), "");
		String memberEntryid = CSSIdentityHelper.getId(locale, memberIdentity);

		HashMap attributeValuesHashMap = new HashMap();
		attributeValuesHashMap.put("cssRoleDN", "*");
		attributeValuesHashMap.put(NativeProviderBase.ROLE_MEMBER_ATTRIBUTE_KEY, memberEntryid);
		String filter = constructSearchFilter(attributeValuesHashMap, getRoleRelationshipObjectclass());
		CSSLogger.debug(filter);
		boolean isProvisoned = false;

		try {
			String projId = getApplicationInstance(callerCtx, appId, locale).getProjectId();
			// Context name for the application's relationships, for example
			// ou=RoleRelationships,cn=App1,ou=Proj1,ou=Projects; the project id comes from
			// getApplicationInstance.
			String instanceOrg = "ou=RoleRelationships" + ",cn=" + appId + "," + "ou" + "=" + projId + "," + "ou=Projects";
			ctx = helper.getURLContext(callerCtx, 1, instanceOrg);
			NamingEnumeration roles = findEntries((CSSDirContext) ctx, filter, getRoleRelationAttributeNames());
			if (roles != null && roles.hasMoreElements()) {
				isProvisoned = true;
				CSSLogger.debug(" The world group is provisoned to this app: " + appId);
			}
		} finally {
			closeConnection(ctx);
		}
		return isProvisoned;
	}

	/**
	 * Additions are gathered in addList and appended after the scan, so only identities already in
	 * baseUserList are filtered out; two equal identities within appendUserList are both added.
	 */
	protected void addAllUniqueUserBasedOnIdentity(ArrayList baseUserList, ArrayList appendUserList)
			throws CSSIllegalArgumentException {
		CSSUtils.checkValidArgument("error.css.arg.baseList", baseUserList);
		CSSUtils.checkValidArgument("error.css.arg.appendList", appendUserList);

		ArrayList addList = new ArrayList();

		for (int i = 0; i < appendUserList.size(); ++i) {
			boolean exist = false;

			CSSUserIF apuser = (CSSUserIF) appendUserList.get(i);
			if (apuser != null) {
				String userIdentity = apuser.getIdentity();

				int needRemoveIndex = -1;

				for (int j = 0; j < baseUserList.size(); ++j) {
					CSSUserIF exuser = (CSSUserIF) baseUserList.get(j);

					if (exuser.getIdentity().equalsIgnoreCase(userIdentity)) {
						exist = true;
						break;
					}
				}

				if (!exist) {
					addList.add(appendUserList.get(i));
				}
			}
		}

		baseUserList.addAll(addList);
	}

	/**
	 * Appends the user unless one with the same identity, ignoring case, is present; null users
	 * are ignored.
	 */
	protected void addUniqueUserBasedOnIdentity(ArrayList userList, CSSUserIF user) throws CSSIllegalArgumentException {
		CSSUtils.checkValidArgument("error.css.arg.userList", userList);

		if (user == null) {
			return;
		}

		for (int i = 0; i < userList.size(); ++i) {
			CSSUserIF exuser = (CSSUserIF) userList.get(i);

			if (exuser != null && exuser.getIdentity().equalsIgnoreCase(user.getIdentity())) {
				// find the match , just return
				return;
			}
		}

		// find nothing, add it to the list
		userList.add(user);
	}

	/**
	 * A null role identity yields an empty NativeRole; the principal and application id are not
	 * used for the lookup.
	 */
	public CSSRoleIF getRoleByIdentity(Map callerCtx, CSSPrincipalIF pal, String roleIdentity, String applicationId) throws CSSCommunicationException,
			CSSInvalidRoleException, CSSException {
		if (roleIdentity == null) {

			NativeRole role = new NativeRole();

			return role;
		}
		return getRoleByIdentity(callerCtx, roleIdentity);
	}

	/**
	 * Splits "name@Provider" at the last '@' and returns {provider, name} when the provider is in
	 * the search order, so "a@b@P" gives name "a@b"; otherwise, and on CSSException other than an
	 * illegal argument, an empty array comes back.
	 */
	protected String[] getProviderNameAndEntryName(Map callerCtx, String identity) throws CSSIllegalArgumentException {
		try {
			List providerNameList = CSSSystem.getManager().getSearchOrder();
			CSSArrayList lowerCaseProviderNameList = new CSSArrayList();
			Iterator itr = providerNameList.iterator();
			while (itr.hasNext()) {
				lowerCaseProviderNameList.add((String) itr.next());
			}
			String extractedPN = null;
			int atIndex = identity.lastIndexOf('@');
			if (atIndex != -1) {
				String userName = identity.substring(0, atIndex);
				String providerName = identity.substring(atIndex + 1);
				int providerIndex = -1;
				providerIndex = providerNameList.indexOf(providerName);
				if (providerIndex == -1) {
					providerIndex = lowerCaseProviderNameList.indexOf(providerName);
				}
				if (providerIndex == -1) {
					CSSLogger.debug("No provider specified in the name passed in: " + identity);
				} else {
					CSSLogger.debug("Provider specified in name : " + identity);
					extractedPN = (String) providerNameList.get(providerIndex);
					String[] arr = new String[2];
					arr[0] = extractedPN;
					arr[1] = userName;
					return arr;

				}
			}
		}

		catch (CSSIllegalArgumentException e) {
			throw e;
		} catch (CSSException e) {
		}

		return EMPTY_STRING_ARRAY;
	}

	/**
	 * True only when the text after the last '@' names a provider in the search order; the part
	 * before it must be a valid argument, otherwise an illegal-argument exception is thrown.
	 */
	protected boolean isProviderInName(Map callerCtx, String identity) throws CSSIllegalArgumentException {

		boolean result = false;
		try {
			List providerNameList = CSSSystem.getManager().getSearchOrder();
			CSSArrayList lowerCaseProviderNameList = new CSSArrayList();
			Iterator itr = providerNameList.iterator();
			while (itr.hasNext()) {
				lowerCaseProviderNameList.add((String) itr.next());
			}

			int atIndex = identity.lastIndexOf('@');
			if (atIndex != -1) {
				String userName = identity.substring(0, atIndex);
				String providerName = identity.substring(atIndex + 1);
				CSSUtils.checkValidArgument("error.css.arg.userName", userName);

				int providerIndex = -1;
				providerIndex = providerNameList.indexOf(providerName);
				if (providerIndex == -1) {
					providerIndex = lowerCaseProviderNameList.indexOf(providerName);
				}
				if (providerIndex == -1) {
					CSSLogger.debug("Continuing with invoking CSSAPI with user name: " + identity);
				} else {
					result = true;
					CSSLogger.debug("Provider specified in user name. Will invoke only that provider in user name argument: "
							+ identity);
				}
			}

		}

		catch (CSSIllegalArgumentException e) {
			throw e;
		} catch (CSSException e) {
		}

		return result;
	}

	/**
	 * Lists the direct children of ou=Projects; entries whose ou cannot be read are skipped.
	 */
	public CSSProjectInstance[] getProjects(Map callerCtx) throws CSSCommunicationException, CSSException {
		Vector vector = new Vector();
		CSSDirContext ctx = null;
		try {
			ctx = helper.getURLContext(callerCtx, 1, "ou=Projects");
			HashMap attributeValuesHashMap = new HashMap();
			// With an empty attribute map and step 2 over two classes, constructSearchFilter gives
			// just "(objectclass=top) ": no AND, and the second class is not used.
			String filter = constructSearchFilter(attributeValuesHashMap, new String[] { "top", "organizationalUnit" });
			SearchControls ctrls = new SearchControls();
			ctrls.setReturningAttributes(new String[] { "ou" });
			ctrls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			NamingEnumeration retEnum = ctx.search("", filter, ctrls);
			while (retEnum.hasMoreElements()) {
				try {
					CSSSearchResult aResult = (CSSSearchResult) retEnum.nextElement();
					String projectName = aResult.getAttributes().get("ou").get().toString();
					CSSProjectInstance project = new CSSProjectInstance(projectName);
					vector.add(project);
				} catch (Exception e) {
					CSSLogger.debug("Skipping Exception", e);
				}
			}
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30L, 1006L, ce);
		} catch (CSSCommunicationException ce) {
			throw ce;
		} catch (CSSException ce) {
			throw ce;
		} catch (Exception ce) {
			throw new CSSException(30L, 6534L, ce);
		} finally {
			closeConnection(ctx);
		}
		return (CSSProjectInstance[]) vector.toArray(new CSSProjectInstance[0]);
	}

	/**
	 * The locale is built from the whole language string with an empty country.
	 */
	public CSSApplicationInstance getApplicationInstance(Map callerCtx, String application) throws CSSCommunicationException,
			CSSException {
		return getApplicationInstance(callerCtx, application, new Locale(getLanguage(callerCtx), ""));
	}

	/**
	 * Looks up the application by cn under ou=Projects, fills the instance from the first hit, and
	 * throws CSSIllegalArgumentException 6519 when the search returns nothing.
	 */
	protected CSSApplicationInstance getApplicationInstance(Map callerCtx, String application, Locale loc)
			throws CSSCommunicationException, CSSException {
		CSSApplicationInstance instance = null;
		String applicationUrl = "ou=Projects";
		CSSDirContext ctx = helper.getURLContext(callerCtx, 1, applicationUrl);
		try {
			HashMap attributeValuesHashMap = new HashMap();
			attributeValuesHashMap.put("cn", application);
			NamingEnumeration retEnum = findEntries(ctx, constructSearchFilter(attributeValuesHashMap, getApplicationObjectclass()),
					getApplicationInstanceAttributeNames());
			// A null enumeration from an invalid filter skips this check; the inner try then logs
			// the failure and the still-empty instance is returned.
			if (retEnum != null && retEnum.hasMoreElements() == false) {
				throw new CSSIllegalArgumentException(30L, 6519L);
			}
			try {
				CSSSearchResult aResult = null;
				instance = new CSSApplicationInstance();
				aResult = (CSSSearchResult) retEnum.nextElement();
				String dn = aResult.getName();
				Name name = ctx.getNameParser("").parse(dn);
				if (name.size() > 1) {
					// set project id
					instance.setProjectId(getValue(name, 0));
				}
				CSSAttributes attrs = aResult.getAttributes();
				CSSAttribute attr = attrs.get("cn");
				if (!attr.isNull()) {
					instance.setId((String) attr.get());
				}
				attr = attrs.get("cssDisplayNameDefault");
				if (!attr.isNull()) {
					instance.setName((String) attr.get());
				}
				attr = attrs.get("cssProductCode");
				if (!attr.isNull()) {
					instance.setProductCode((String) attr.get());
				}
				attr = attrs.get("cssVersion");
				if (!attr.isNull()) {
					instance.setProductVersion((String) attr.get());
				}
				attr = attrs.get("cssIdentity");
				if (!attr.isNull()) {
					instance.setCreatorIdentity((String) attr.get());
				}

			} catch (Exception e) {
				CSSLogger.debug("Exception encountered while getting application instance", e);
			}
		} finally {
			closeConnection(ctx);
		}
		return instance;
	}

	/**
	 * The DN must contain a comma; its first RDN is split into type and value, the type is
	 * checked, and the value is bound as filter argument {0}, so JNDI encodes it. When several
	 * entries match, the link from the last one is returned.
	 */
	public ExternalLink findExternalLinkByDN(DirContext ctx, String dn) throws CSSCommunicationException, CSSException {
		if (dn == null || dn.trim().length() < 1) {
			return null;
		}

		if (ctx == null) {
			return null;
		}
		ExternalLinkImpl link = null;
		try {
			String attributeID[] = { "cssIdentity" };
			SearchControls ctrls = new SearchControls();
			ctrls.setReturningAttributes(attributeID);
			ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctrls.setCountLimit(toLong(getProperty(NativeProviderBase.BATCHSIZE_KEY)));

			String rdn = dn.substring(0, dn.indexOf(','));
			Rdn parsedRdn = new Rdn(rdn);
			String rdnType = parsedRdn.getType();
			// Only letters, digits, '-', '.' and ';' are accepted in the type, so it cannot alter
			// the filter text.
			if (!isAttributeDescription(rdnType)) {
				throw new InvalidSearchFilterException(rdn);
			}

			NamingEnumeration retEnum = ctx.search("", "(& (" + rdnType + "={0}) )", new Object[] { parsedRdn.getValue() },
					ctrls);
			if (retEnum == null) {
				return null;
			}
			while (retEnum.hasMoreElements()) {
				link = new ExternalLinkImpl();
				SearchResult aResult = (SearchResult) retEnum.nextElement();
				Attributes attrs = aResult.getAttributes();
				Attribute attr = attrs.get("cssIdentity");
				link.setCSSIdentity((String) attr.get());
				link.setInternalIdentity(aResult.getName() + "," + ctx.getNameInNamespace());
			}
			return link;
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30L, 1006L, ce);
		} catch (NamingException ne) {
			throw new CSSException(30L, 1101L, ne);
		}
	}

	/**
	 * Rejects null, empty or any type with characters outside letters, digits, '-', '.' and ';'.
	 */
	private static boolean isAttributeDescription(String type) {
		if (type == null || type.length() == 0) {
			return false;
		}
		for (int i = 0; i < type.length(); i++) {
			char c = type.charAt(i);
			if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '.'
					|| c == ';')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Searches the given context for link entries whose cssIdentity equals the escaped identity;
	 * the last match wins, and an empty identity or null context returns null.
	 */
	public ExternalLink findExternalLinkByIdentity(CSSDirContext ctx, String identity) throws CSSCommunicationException,
			CSSException {
		if (identity == null || identity.trim().length() < 1) {
			return null;
		}
		String identifier = LDAPHelper.checkForRestrictedCharsInFilter(identity, PROVIDER_VENDOR);
		if (ctx == null) {
			return null;
		}
		ExternalLinkImpl link = null;
		try {
			String attributeID[] = { "cn", "cssLoginName" };
			SearchControls ctrls = new SearchControls();
			ctrls.setReturningAttributes(attributeID);
			ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctrls.setCountLimit(toLong(getProperty(NativeProviderBase.BATCHSIZE_KEY)));

			NamingEnumeration retEnum = ctx.search("", "(& (cssIdentity=" + identifier + ") )", ctrls);
			if (retEnum == null) {
				return null;
			}
			while (retEnum.hasMoreElements()) {
				link = new ExternalLinkImpl();
				// The stored identity is the escaped form, not the text passed in.
				link.setCSSIdentity(identifier);
				CSSSearchResult aResult = (CSSSearchResult) retEnum.nextElement();
				link.setInternalIdentity(aResult.getName() + "," + ctx.getNameInNamespace());

				CSSAttribute loginNameAttr = aResult.getAttributes().get("cssLoginName");
				if (!loginNameAttr.isNull()) {
					String loginName = loginNameAttr.get().toString();
					link.setCSSLoginName(loginName);
				}
			}
			return link;
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30L, 1006L, ce);
		} catch (NamingException ne) {
			throw new CSSException(30L, 1101L, ne);
		}
	}

	/**
	 * Creates a new link entry cn=<unique id> under ou=People,ou=External holding the external
	 * identity, and returns a link pairing the new entry's full DN with that identity.
	 */
	public ExternalLink createExternalUser(final Map requestContext, final String externalId) throws CSSCommunicationException,
			CSSException
	{
		CSSDirContext ctx = null;
		ExternalLink result = null;

		try
		{
			ctx = helper.getURLContext(requestContext, 2, "ou=People,ou=External");
			final String uid = getUID();
			final String rdn = "cn=" + uid;

			final AddLDAPEntity addERUser = new AddLDAPEntity(ctx, rdn);

			final String[] objClasses = getExternalUserObjectclass();

			for (int i = 0; i < objClasses.length; i++)
			{
				// Every configured external user object class is added as one more objectClass
				// value.
				addERUser.addAggragateAttribute("objectClass", objClasses[i]);
			}

			addERUser.addAttribute("cssIdentity", externalId);
			addERUser.addAttribute("cn", uid);
			addERUser.add();

			result = new ExternalLinkImpl(rdn + ',' + ctx.getNameInNamespace(), externalId);

			if (null != result)
			{
			} else
			{
				throw new CSSException(30L, 1136L,
						new String[] { externalId });
			}
		} catch (CommunicationException e)
		{
			throw new CSSCommunicationException(30L,
					1006L, e);
		} catch (NamingException e)
		{
			// This naming failure is reported without its cause.
			throw new CSSException(30L, 1101L);
		} finally
		{
			closeConnection(ctx);
		}

		return result;
	}

    /**
     * Creates external Link for Group
     */
    public ExternalLink createExternalGroup(final Map requestContext, final String externalId)
    		throws CSSCommunicationException, CSSException
    {
        // Same as createExternalUser but under ou=Groups,ou=External; failures other than CSS and
        // communication exceptions become CSSException 1136 with the external id.
        CSSDirContext ctx = null;
        ExternalLink result = null;

        try {
            ctx = helper.getURLContext(requestContext,
            				2,
                            "ou=Groups,ou=External");
            final String uid = getUID();
            final String rdn = "cn=" + uid;

            final AddLDAPEntity addERUser = new AddLDAPEntity(ctx, rdn);

            final String[] objClasses = getExternalGroupObjectclass();

            for (int i = 0; i < objClasses.length; i++)
            {
                addERUser.addAggragateAttribute("objectClass", objClasses[i]);

            }

            addERUser
            .addAttribute("cssIdentity", externalId);
            addERUser.addAttribute("cn", uid);
            addERUser.add();

            result = new ExternalLinkImpl(rdn + ',' + ctx.getNameInNamespace(), externalId);

            if (null != result) {
            }
            else
            {
                throw new CSSException(30L,
                                1136L,
                                new String[] { externalId });
            }
        }
        catch(CommunicationException e) {
        	throw new CSSCommunicationException(30L, 1006L, e);
        }
        catch(CSSCommunicationException e) {
            throw e;
        }
        catch(CSSException e) {
            throw e;
        }
        catch(Exception e) {
            throw new CSSException(30L,
                            1136L,
                            new String[] { externalId }, e);
        }
        finally {
            closeConnection(ctx);
        }

        return result;
    }


    /**
     * Holds role CN, RDN and DN information
     */
    protected static final class RoleInfo {
    	/**
    	 * rolecn holds the role attribute value, rolerdn the search result's relative name, and
    	 * roledn the context name in namespace, not the role's full DN.
    	 */
    	protected String rolecn;
    	protected String rolerdn;
    	protected String roledn;
    	/**
    	 * Shared empty array used as the default result and as the toArray target.
    	 */
    	static RoleInfo[] EMPTY_ARRAY = new RoleInfo[0];


    	RoleInfo(String rolecn, String rolerdn, String roledn) {
    		this();
			this.rolecn=rolecn;
			this.rolerdn=rolerdn;
			this.roledn=roledn;
		}
        RoleInfo(){
        }
    	String getRoleCN() { return rolecn; }
    	String getRoleRDN() { return rolerdn; }
    	String getRoleDN() { return roledn; }
    }

    /**
     * Searches the role URL subtree with the given filter and returns sorted NativeRole objects,
     * or null when the filter is invalid.
     */
    protected CSSRoleIF[] getRoles(final Map requestContext, final String objectFilter)
			throws CSSException
	{
		CSSDirContext ctx = null;

		try {
	    	/* getting the dir context */
	    	ctx = helper.getURLContext(requestContext, 1, getProperty(ROLE_URL_KEY));

	        final NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter, getRoleAttributeNames());
	        return createRoleInfo(ctx, ldapResults, requestContext);
    	}
    	finally {
    		closeConnection(ctx);
		}
	}

    /**
     * The context is opened before the try, so if opening fails there is nothing to close.
     */
    protected Vector getRolesAsIdentity(final Map requestContext, final String objectFilter, final String contextName)
    throws CSSCommunicationException, CSSException {
        CSSDirContext ctx = null;

		final Locale locale = CSSI18nUtility.getLocale(requestContext);
    	/* getting the dir context */
    	ctx = helper.getURLContext(requestContext, 1, contextName);

    	try {
    		final NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter, getRoleRelationAttributeNames());
            return createRoleIdentityInfo(locale, ldapResults);
		}
    	finally {
    		closeConnection(ctx);
		}
    }

    /**
     * Get RoleCN and RoleDN information as list
     * @param     objectFilter LDAP search query filter
     * @param     roleAttr Role attribute
     * @param     ctx instance of CSSDirContext
     */
    protected RoleInfo[] getRolesAsAttrName(Locale locale, String objectFilter, String roleAttr,
    		CSSDirContext ctx)
    		throws CSSCommunicationException, CSSException
    {
        // For every search result, each attribute whose id equals roleAttr (ignoring case) adds a
        // RoleInfo with that attribute's first value; the locale parameter is not used, and the
        // caller keeps ownership of ctx.
        RoleInfo[] result = RoleInfo.EMPTY_ARRAY;
    	NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter,
    			getRoleRelationAttributeNames());
    	if (null == ldapResults)
			return result;

    	Vector roles = new Vector();
    	while (ldapResults.hasMoreElements()) {
    		CSSLogger.debug("Creating role info");
    		try {
    			final CSSSearchResult sr = (CSSSearchResult)ldapResults.nextElement();
    			final CSSAttributes attrs = sr.getAttributes();
    			final NamingEnumeration atList = attrs.getIDs();

	            while (atList.hasMoreElements()) {
	        		final String key = atList.nextElement().toString();

	        		try {
	        			final CSSAttribute attr = attrs.get(key);


	        			if (key.equalsIgnoreCase(roleAttr)) {
	        				String rolecn=attr.get().toString();
	        				roles.add(new RoleInfo(rolecn,sr.getName(),ctx.getNameInNamespace()));
	        		    }

	        		}
	        		catch(Exception e) {
	        			CSSLogger.debug("Error occured while reading attributes.", e);
	        		}
		        }
    		}
         	catch(Exception ex) {
         		CSSLogger.error("Skipping Exception, continuing with next one" , ex);
         	}
    	}

    	if (roles.size() != 0) {
    		result = (RoleInfo[])roles.toArray(RoleInfo.EMPTY_ARRAY);
    	}

    	return result;
    }

    /**
     * Get manufactured/generated user Role object information which is a LDAP search against
     * role attribute and object class information
     * @param       ctx instance of CSSDirContext
     */
    protected String findGeneratedRoleDN(CSSDirContext ctx, String roleDN, Locale locale)
    		throws CSSCommunicationException, CSSException
    {
        // Returns the full DN of the first relationship whose cssRoleDN equals roleDN, joined with
        // getSeparator, or null; ctx stays open for the caller.
        String result = null;


        final Map roleRequestMap = new HashMap();
        roleRequestMap.put("cssRoleDN", roleDN);

    	NamingEnumeration ldapResults = this.findEntries(ctx,
    			constructSearchFilter(roleRequestMap, getRoleRelationshipObjectclass()),
                getRoleRelationAttributeNames());
    	if (null != ldapResults && ldapResults.hasMoreElements()) {
        	try {
        		CSSSearchResult sr = (CSSSearchResult)ldapResults.nextElement();
        		result = sr.getName() + this.getSeparator() + ctx.getNameInNamespace();
        	}
        	catch(Exception ex) {
        		CSSLogger.debug("Skipping Exception, continuing with next element in iteration", ex);
        	}
        }
        return result;
    }

    /**
     * Finds a result against LDAP query
     */
    protected String findNativeDN(final Map requestContext, final String objectFilter, final String contextName, final boolean rolebase)
    		throws CSSCommunicationException, CSSException
    {
    	// Opens the named context, returns the full DN of the first match or null, and closes the
    	// context; the rolebase flag is not read.
    	String result = null;
        CSSDirContext ctx = null;
    	/* getting the dir context */
    	try {
	    	ctx = helper.getURLContext(requestContext, 1, contextName);

	        final NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter, this.getRoleRelationAttributeNames());
	    	if (null != ldapResults && ldapResults.hasMoreElements()) {
		    	try {
		    		final CSSSearchResult sr = (CSSSearchResult)ldapResults.nextElement();
		    		result = sr.getName() + this.getSeparator() + ctx.getNameInNamespace();
		    	}
		    	catch(Exception ex) {
		    		CSSLogger.debug("Skipping Exception, continuing with next element in iteration", ex);
		    	}
	    	}
    	}
    	finally {
    		closeConnection(ctx);
    	}
    	return result;
    }

    /**
	 * Gets the native ids for the given external group ids
	 * @return     List of security identities
	 */
	protected ArrayList getNativeIdsForGroupIds(Map requestContext, String[] externalIds)
			throws CSSCommunicationException, CSSException
	{
		// Native identities pass through unchanged and come first; the others are looked up by
		// cssIdentity under ou=Groups,ou=External and replaced by the native group identities of
		// the matching link entries.
		ArrayList nativeIds = new ArrayList();
		ArrayList externalGroupIds = new ArrayList();

		if (externalIds == null || externalIds.length == 0)
		{
			return nativeIds;
		}

		for (int i = 0; i < externalIds.length; i++)
		{
			if (externalIds[i].startsWith(CSSAPIIF.PROVIDER_TYPE_NATIVE))
			{
				nativeIds.add(externalIds[i]);
			}
			else
			{
				externalGroupIds.add(externalIds[i]);
			}
		}

		final Locale locale = CSSI18nUtility.getLocale(requestContext);
		final String contextName = "ou=Groups,ou=External";
		CSSDirContext ctx = null;

		try
		{
			ctx = helper.getURLContext(requestContext, 1, contextName);
			StringBuffer filter;
			HashMap fields;
			final int batchSize = this.getInteralQueryBatchSize();
			int groupIdsLeft = externalGroupIds.size();
			int index = 0;
			int batch;
			int endfor;

			while (groupIdsLeft > 0)
			{
				// Batch bounds: with 23 ids and batch size 10 the OR lists cover indexes 0-9,
				// 10-19 and 20-22.
				batch = (groupIdsLeft < batchSize) ? groupIdsLeft : batchSize;

				endfor = index + batch;
				filter = new StringBuffer();
				filter.append("(|");

				for (int i = index; i < endfor; i++)
				{
					// Each identity is escaped before it goes into the OR list.
					filter.append("(").append("cssIdentity").append("=").append(
							LDAPHelper.checkForRestrictedCharsInFilter((String) externalGroupIds.get(i),
									this.PROVIDER_VENDOR)).append(")");
				}

				filter.append(")");

				fields = new HashMap();
				fields.put("##FILTER##", filter.toString());
				nativeIds.addAll(this.findMemberEntries(ctx, this.constructSearchFilter(fields, getExternalGroupObjectclass()), locale));

				index = index + batch;
				groupIdsLeft -= batch;
			}
		} finally
		{
			closeConnection(ctx);
		}

		return nativeIds;
	}

	/**
	 * Gets the native ids for the given external user or group ids
	 * @return     List of security identities
	 */
	protected ArrayList getNativeIdsForUserOrGroupIdsWithLimit(Map requestContext, String[] externalIDs, long limit)
			throws CSSCommunicationException, CSSException
	{
		// Every identity must be valid or an illegal-argument exception stops the call; native
		// ones pass through, ids ending in USER are looked up as external users, all others as
		// external groups.
		final Locale locale = CSSI18nUtility.getLocale(requestContext);
		ArrayList nativeIds = new ArrayList();
		ArrayList externalGroupIds = new ArrayList();
		ArrayList externalUserIds = new ArrayList();

		if (externalIDs == null || externalIDs.length == 0)
		{
			return nativeIds;
		}

		for (int i = 0; i < externalIDs.length; i++)
		{
			if (!CSSIdentityHelper.isValidIdentity(locale, externalIDs[i]))
				throw new CSSIllegalArgumentException(30L,
						1015L, new String[] { externalIDs[i] });
			if (externalIDs[i].startsWith(CSSAPIIF.PROVIDER_TYPE_NATIVE))
			{
				nativeIds.add(externalIDs[i]);
			}
			else
			{
				if (externalIDs[i].endsWith("USER"))
				{
					externalUserIds.add(externalIDs[i]);
				}
				else
				{
					externalGroupIds.add(externalIDs[i]);
				}
			}
		}

		String contextName = "ou=People,ou=External";
		CSSDirContext ctx = null;

		try
		{
			ctx = helper.getURLContext(requestContext, 1, contextName);
			StringBuffer filter;
			HashMap fields;
			final int batchSize = this.getInteralQueryBatchSize();
			int userIdsLeft = externalUserIds.size();
			int index = 0;
			int batch;

			/* Query on Users */
			int endfor;

			// The limit is the count limit of each batch search, not a total, so the result can
			// exceed it when there are several batches.
			while (userIdsLeft > 0)
			{
				batch = (userIdsLeft < batchSize) ? userIdsLeft : batchSize;

				endfor = index + batch;
				filter = new StringBuffer();
				filter.append("(|");

				for (int i = index; i < endfor; i++)
				{
					filter.append("(").append("cssIdentity").append("=").append(
							LDAPHelper.checkForRestrictedCharsInFilter((String) externalUserIds.get(i),
									this.PROVIDER_VENDOR)).append(")");
				}

				filter.append(")");

				fields = new HashMap();
				fields.put("##FILTER##", filter.toString());
				nativeIds.addAll(this.findUserEntriesWithLimit(ctx, this.constructSearchFilter(fields, getExternalUserObjectclass()), locale, limit));

				index = index + batch;
				userIdsLeft -= batch;
			}
		} finally
		{
			closeConnection(ctx);
		}

		contextName = "ou=Groups,ou=External";

		try
		{
			ctx = helper.getURLContext(requestContext, 1, contextName);
			int groupIdsLeft = externalGroupIds.size();
			StringBuffer filter;
			HashMap fields;
			int index = 0;
			int endfor;
			int batch;
			final int batchSize = this.getInteralQueryBatchSize();

			while (groupIdsLeft > 0)
			{
				batch = (groupIdsLeft < batchSize) ? groupIdsLeft : batchSize;

				endfor = index + batch;
				filter = new StringBuffer();
				filter.append("(|");

				for (int i = index; i < endfor; i++)
				{
					filter.append("(").append("cssIdentity").append("=").append(
							LDAPHelper.checkForRestrictedCharsInFilter((String) externalGroupIds.get(i),
									this.PROVIDER_VENDOR)).append(")");
				}

				filter.append(")");

				fields = new HashMap();
				fields.put("##FILTER##", filter.toString());
				nativeIds.addAll(this.findMemberEntriesWithLimit(ctx, this.constructSearchFilter(fields, getExternalGroupObjectclass()), locale, limit));

				index = index + batch;
				groupIdsLeft -= batch;
			}
		} finally
		{
			closeConnection(ctx);
		}
		return nativeIds;
	}

        /**
         * Get the Native Distinguished Name for any externalId
         * @param      isUser            true for User, false for Group.
         */
        protected String getNativeIdForExtId(final Map requestContext, final String objectFilter,
			final String contextName, final boolean isUser)
			throws CSSCommunicationException, CSSException
	{
		// Runs the given filter in the given context and turns the first hit's full DN into a
		// native USER or GROUP identity; errors while building it are logged and give null.
		String result = null;
		final Locale locale = CSSI18nUtility.getLocale(requestContext);

		CSSDirContext ctx = null;
		String cType;

		if (isUser)
			cType = "USER";
		else
			cType = "GROUP";

		try
		{
			/* getting the dir context */
			ctx = helper.getURLContext(requestContext, 1, contextName);

			NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter, getRoleRelationAttributeNames());

			if (null != ldapResults && ldapResults.hasMoreElements())
			{
				try
				{
					CSSSearchResult sr = (CSSSearchResult) ldapResults.nextElement();
					final String dn = sr.getName() + this.getSeparator() + ctx.getNameInNamespace();
					result = CSSIdentityHelper.getIdentityString(locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, this.getProperty(IDENTITY_ATTRIBUTE_KEY), dn,
							cType);
				} catch (Exception ex)
				{
					CSSLogger.debug("Skipping Exception, continuing with next element in iteration", ex);
				}
			}
		} finally
		{
			closeConnection(ctx);
		}

		return result;
	}

    /**
	 * Gets the native id for an external id
	 * @return     security identity
	 */
	protected String getNativeIdForExtId(final Map requestContext, String extId)
			throws CSSCommunicationException, CSSException
	{
		// The identity type chooses the external user or group container and object classes; only
		// USER and GROUP types set a context name and filter.
		String result = null;
		final Locale locale = CSSI18nUtility.getLocale(requestContext);

		CSSDirContext ctx = null;

		String cType = CSSIdentityHelper.getIdentityType(locale, extId);

		String contextName = null;
		String objectFilter = null;

		Map fields = null;

		fields = new HashMap();
		fields.put("cssIdentity", LDAPHelper
				.checkForRestrictedCharsInFilter(extId, this.PROVIDER_VENDOR));

		if (cType.equals("USER"))
		{
			contextName = "ou=People,ou=External";
			objectFilter = this.constructSearchFilter(fields, getExternalUserObjectclass());
		} else if (cType.equals("GROUP"))
		{
			contextName = "ou=Groups,ou=External";
			objectFilter = this.constructSearchFilter(fields, getExternalGroupObjectclass());
		}

		try
		{
			/* getting the dir context */
			ctx = helper.getURLContext(requestContext, 1, contextName);

			NamingEnumeration ldapResults = this.findEntries(ctx, objectFilter, getRoleRelationAttributeNames());

			if (null != ldapResults && ldapResults.hasMoreElements())
			{
				try
				{
					CSSSearchResult sr = (CSSSearchResult) ldapResults.nextElement();
					final String dn = sr.getName() + this.getSeparator() + ctx.getNameInNamespace();
					result = CSSIdentityHelper.getIdentityString(locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, this.getProperty(IDENTITY_ATTRIBUTE_KEY), dn,
							cType);
				} catch (Exception ex)
				{
					CSSLogger.debug("Skipping Exception, continuing with next element in iteration", ex);
				}
			}
		} finally
		{
			closeConnection(ctx);
		}

		return result;
	}

	/**
	 * Searches one level below the given context with the filter.
	 * Returns null if the search filter is invalid.
	 */
    protected NamingEnumeration findEntriesOneLevel(CSSDirContext ctx, String objectFilter, final String[] SearchAttributes)
    throws CSSCommunicationException, CSSException
    {
    	// One-level search below ctx with the configured count limit; communication errors become
    	// CSSCommunicationException 1006, an invalid filter returns null, and other naming errors
    	// become CSSException 1101.
    	try {
            SearchControls searchCtrls = new SearchControls();
            searchCtrls.setReturningAttributes(SearchAttributes);
            searchCtrls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            searchCtrls.setCountLimit(toLong(this.getProperty(this.BATCHSIZE_KEY)));

            return ctx.search("", objectFilter, searchCtrls);
    	}
    	catch(CommunicationException e) {
    		throw new CSSCommunicationException(30L,
    				1006L, e);
    	}
    	catch(InvalidSearchFilterException ex) {
    		CSSLogger.warn("Search Failed due to invalid search Filter ", ex);
    		return null;
    	}
    	catch(NamingException e) {
    		throw new CSSException(30L, 1101L, e);
    	}
    }

	/**
	 * Searches the subtree of the given context with the filter.
	 * Returns null if the search filter is invalid.
	 */
    protected NamingEnumeration findEntries(CSSDirContext ctx, String objectFilter, final String[] SearchAttributes)
    throws CSSCommunicationException, CSSException
    {
    	// Same as findEntriesOneLevel but over the whole subtree; callers must handle the null
    	// returned for an invalid filter.
    	try {
            SearchControls searchCtrls = new SearchControls();
            searchCtrls.setReturningAttributes(SearchAttributes);
            searchCtrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            searchCtrls.setCountLimit(toLong(this.getProperty(this.BATCHSIZE_KEY)));

            return ctx.search("", objectFilter, searchCtrls);
    	}
    	catch(CommunicationException e) {
    		throw new CSSCommunicationException(30L,
    				1006L, e);
    	}
    	catch(InvalidSearchFilterException ex) {
    		CSSLogger.warn("Search Failed due to invalid search Filter ", ex);
    		return null;
    	}
    	catch(NamingException e) {
    		throw new CSSException(30L, 1101L, e);
    	}
    }

	/**
	 * Searches the subtree of the given context with the filter, returning at most limit entries.
	 * Returns null if the search filter is invalid.
	 */
    protected NamingEnumeration findEntriesWithLimit(CSSDirContext ctx, String objectFilter, final String[] SearchAttributes, long limit)
    throws CSSCommunicationException, CSSException
    {
    	// Subtree search whose count limit is the caller's value instead of the configured batch
    	// size.
    	try {
            SearchControls searchCtrls = new SearchControls();
            searchCtrls.setReturningAttributes(SearchAttributes);
            searchCtrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            searchCtrls.setCountLimit(limit);
            return ctx.search("", objectFilter, searchCtrls);
    	}
    	catch(CommunicationException e) {
    		throw new CSSCommunicationException(30L,
    				1006L, e);
    	}
    	catch(InvalidSearchFilterException ex) {
    		CSSLogger.warn("Search Failed due to invalid search Filter ", ex);
    		return null;
    	}
    	catch(NamingException e) {
    		throw new CSSException(30L, 1101L, e);
    	}
    }

    /**
     * Does Exist
     *
     * @return true if the entry matching the search filter exist - false otherwise
     */
    protected boolean doesExist(CSSDirContext ctx, String objectFilter)
    throws CSSCommunicationException, CSSException
    {
    	// Asks for no attributes and reports whether at least one entry matches; unlike the find
    	// methods an invalid filter is thrown as CSSException 1101.
    	try {
            SearchControls searchCtrls = new SearchControls();

            searchCtrls.setReturningAttributes(EMPTY_STRING_ARRAY);
            searchCtrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            searchCtrls.setCountLimit(toLong(this.getProperty(this.BATCHSIZE_KEY)));

            final NamingEnumeration emunerationResults = ctx.search("", objectFilter, searchCtrls);

            return emunerationResults.hasMore();
    	}
    	catch(CommunicationException e) {
    		throw new CSSCommunicationException(30L,
    				1006L, e);
    	}
    	catch(NamingException e) {
    		throw new CSSException(30L, 1101L, e);
    	}
    }

    /**
     * Builds an LDAP search filter from the attribute map and the object classes.
     * The "##FILTER##" key holds a ready-made filter that is appended as is.
     */
    protected String constructSearchFilter(Map attributes, String[] objectClasses) throws CSSConfigurationException
    {
        // For the map {cssRoleDN=*, member=x} and classes {"groupOfNames","cssRoleRelationships"}
        // the result is "(& (cssRoleDN=*)(member=x)(objectclass=groupOfNames) )", since step 2
        // takes only even slots; term order follows HashMap iteration, and values are not escaped
        // here.
        final StringBuffer objectFilter = new StringBuffer();
        // AND wrapping applies only when there are both attributes and object classes; with an
        // empty map the filter is just the object-class part.
        boolean useAND = (objectClasses.length != 0 && attributes!=null && attributes.size()>0);

        if (useAND)
        {
        	objectFilter.append("(& ");
        }

        Iterator keys = attributes.keySet().iterator();

        while (keys.hasNext())
        {
            final String key = (String) keys.next();
            final String value = (String) attributes.get(key);

            if (key != null && value != null)
            {
                if ("##FILTER##".equals(key))
                {
                    objectFilter.append(value);
                }
                else
                {
                    objectFilter.append("(" + key + "=" + value + ")");
                }
            }
        }

        addObjectclassFilter(objectClasses, objectFilter, 2);

        if (useAND)
        {
        	objectFilter.append(")");
        }
        return objectFilter.toString();
    }


	/**
	 * Context for the configured role URL.
	 */
	public DirContext getRolesContext(Map requestContext, int operationType) throws CSSCommunicationException, CSSException {
		return getRolesContext(requestContext, getProperty(ROLE_URL_KEY), operationType);
	}

	/**
	 * Looks up roleTreeId below a fresh base context; a null id means the base itself, and a name
	 * that is not a context becomes configuration exception 6504 naming it.
	 */
	public DirContext getRolesContext(Map requestContext, String roleTreeId, int operationType)
			throws CSSCommunicationException, CSSConfigurationException, CSSException {
		DirContext ctx = this.getBaseContext(requestContext, operationType);
		String context = null;

		if (roleTreeId == null)
			context = "";
		else
			context = roleTreeId;

		DirContext result = null;
		try {
			result = getDirContext(ctx, context, operationType);
		} catch (NotContextException e) {
			throw new CSSConfigurationException(30L,
					6504L, new String[]{context,getName()});
		} catch(CommunicationException e) {
        	throw new CSSCommunicationException(30L, 1006L, e);
        } catch (NamingException e) {
            throw new CSSException(30L, 1101L, e);
        }
        return result;
	}

	/**
	 * Same lookup pattern for a project; a name that is not a context gives configuration
	 * exception 6505.
	 */
	public DirContext getProjectContext(Map requestContext, String projectFile, int operationType)
			throws CSSCommunicationException, CSSConfigurationException, CSSException {
		DirContext ctx = this.getBaseContext(requestContext, operationType);
		String context = null;

		if (projectFile == null)
			context = "";
		else
			context = projectFile;

		DirContext result = null;
		try {
			result = getDirContext(ctx, context, operationType);
		} catch (NotContextException e) {
			throw new CSSConfigurationException(30L,
					6505L, new String[]{context,getName()});
		} catch(CommunicationException e) {
        	throw new CSSCommunicationException(30L, 1006L, e);
        } catch (NamingException e) {
        	throw new CSSException(30L, 1101L, e);
        }
        return result;
	}

	/**
	 * Same lookup pattern for an application; a name that is not a context gives configuration
	 * exception 6506.
	 */
	public DirContext getApplicationContext(Map requestContext, String appName, int operationType)
			throws CSSCommunicationException, CSSConfigurationException, CSSException {
		DirContext ctx = this.getBaseContext(requestContext, operationType);
		String context = null;

		if (appName == null)
			context = "";
		else
			context = appName;

		DirContext result = null;
		try {
			result = getDirContext(ctx, context, operationType);
		} catch (NotContextException e) {
			throw new CSSConfigurationException(30L,
					6506L, new String[]{context,getName()});
		} catch(CommunicationException e) {
        	throw new CSSCommunicationException(30L, 1006L, e);
        } catch (NamingException e) {
        	throw new CSSException(30L, 1101L, e);
        }
        return result;
	}

	
	/**
	 * Get a context to a provisioned (external) directory.
	 */
	public DirContext getExternalContext(Map context,
			String externalProviderName, int type)
			throws CSSCommunicationException, CSSConfigurationException,
			CSSException {
		// Same lookup pattern for an external provider name; a non-context gives configuration
		// exception 6507.
		DirContext baseCtx = getBaseContext(context, type);
		if (externalProviderName == null)
			externalProviderName = "";
		
		try {
			return getDirContext(baseCtx, externalProviderName, type); 
		} catch (NotContextException nc) {
			throw new CSSConfigurationException(30,6507L,
					new String[] {externalProviderName, getName()});
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30, 1006L, ce);
		} catch (NamingException ne) {
			throw new CSSException(30, 1101L, ne);
		}
	}

	
	/**
	 * Parses the configured role classes on first call and caches them.
	 */
	public String[] getRoleObjectclass() throws CSSConfigurationException,
			CSSIllegalArgumentException {
		if (roleOC == null)
			parseRoleObjectclass();
		return roleOC;
	}

	
	/**
	 * Retrieves an objectclass array for external groups.
	 * @return objectclass.
	 */
	public String[] getExternalGroupObjectclass() throws CSSConfigurationException {
		// Lazily fills the fixed external-group class list.
		if (externalGroupOC == null)
			parseExternalGroupObjectclass();
		return externalGroupOC;
	}

	/**
	 * Retrieves an objectclass array for role relationship groups.
	 * @return objectclass.
	 */
	public String[] getRoleRelationshipObjectclass() throws CSSConfigurationException {
		// Lazily fills the fixed role-relationship class list.
		if (roleRelationshipOC == null)
			parseRoleRelationshipObjectclass();
		return roleRelationshipOC;
	}

	
	/**
	 * Retrieves an objectclass array for provisioned groups.
	 * @return objectclass.
	 */
	public String[] getProvisionedGroupsObjectclass() throws CSSConfigurationException {
		// Builds a new one-element array on each call instead of caching it.
		return new String[] {"cssGroupCache"};
	}

	/**
	 * Get the objectclass for an application in the native directory.
	 * 
	 * @return Objectclass array.
	 * @throws CSSConfigurationException On faulty configuration of this class.
	 */
	public String[] getApplicationObjectclass() throws CSSConfigurationException {
		// Lazily fills the fixed application class list.
		if (applicationOC == null) {
			// No context can be used to retrieve this info
			parseApplicationObjectclass();
		}
		return applicationOC;
	}

	/**
	 * Retrieves an objectclass array for external users.
	 * @return objectclass.
	 */
	public String[] getExternalUserObjectclass() throws CSSConfigurationException {
		// Lazily fills the fixed external-user class list.
		if (externalUserOC == null)
			parseExternalUserObjectclass();
		return externalUserOC;
	}

	
	/**
	 * Parses the external group objectlass 
	 */
	protected void parseExternalGroupObjectclass() throws CSSConfigurationException {
		// Fixed values; these parse methods read no configuration.
		externalGroupOC = new String[] {"cssGroup"};
	}

	/**
	 * Parses the role relationship group objectlass 
	 */
	protected void parseRoleRelationshipObjectclass() throws CSSConfigurationException {
		roleRelationshipOC = new String[] {"groupOfNames", "cssRoleRelationships"};
	}

	
	/**
	 * Parses the external user objectlass 
	 */
	protected void parseExternalUserObjectclass() throws CSSConfigurationException {
		externalUserOC = new String[] {"cssInetOrgPerson"};
	}

	/**
	 * Parses the application objectlass 
	 */
	protected void parseApplicationObjectclass() throws CSSConfigurationException {
		applicationOC = new String[] {"cssApplication"};
	}

	
	/**
	 * Processes the role objectclass entry of the environment.
	 * It should be of the form: <CODE>&lt;object-class-name&gt;'?'&lt;object-class-description&gt;
	 * The entry can be a single String or a List of such Strings.
	 * The format is an array as follows: {object-class-name, object-class-description ...}
	 * @throws CSSConfigurationException
	 */
	protected void parseRoleObjectclass()
		throws CSSConfigurationException, CSSIllegalArgumentException {
		// A String value is parsed as one pair; a List gives one {name, description} pair per
		// element, for example ["cssRole?desc"] gives {"cssRole","desc"}, while an element without
		// '?' leaves its two slots null. Any other value type becomes configuration exception
		// 6509.
		if (environment == null)
			throw new CSSConfigurationException(30, 3022L);

    	// Try as List of Strings or String.
		Object roleAttr = environment.get(ROLE_OBJECTCLASS_KEY);
		if (roleAttr == null)
			throw new CSSConfigurationException(30, 6508L);
    	if (roleAttr instanceof String) {
    		parseRoleObjectclass(roleAttr.toString());
    	} else {
    		try {
   				List oc = (List)roleAttr;
				char separator = '?';
				int separatorIdx = 0;
				String[] roleOCtmp = new String[oc.size()*2];
				String tmpOC = null;
				    			
    			for(int i = 0; i<oc.size(); i++) {
    				tmpOC = oc.get(i).toString();
	
    				separatorIdx = tmpOC.indexOf(separator);
    				if (separatorIdx != -1) {
    					roleOCtmp[i*2] = tmpOC.substring(0, separatorIdx);
    					roleOCtmp[i*2+1] = tmpOC.substring(separatorIdx+1);
    				}
    			}
    			roleOC = roleOCtmp;
    		} catch (ClassCastException e) {
    			throw new CSSConfigurationException(30, 6509L, e);
    		}
    	}
	}

	/**
	 * The value needs at least three characters, as in "a?b"; without a '?' a warning is logged
	 * and roleOC becomes {null, null}.
	 */
	protected void parseRoleObjectclass(String s)
		throws CSSConfigurationException {
			
		if (s == null || s.length() < 3) {
			throw new CSSConfigurationException(30, 6508L);
		}


		char separator = '?';
		int separatorIdx = 0;
		String[] roleOCtmp = new String[2];
		
		separatorIdx = s.indexOf(separator);
		// separator not found????
		if (separatorIdx == -1) {
			CSSLogger.warn("Objectclass definition for roles is erroneous for provider " + getName());
		} else {
			roleOCtmp[0 * 2] = s.substring(0, separatorIdx);
			roleOCtmp[0 * 2 + 1] = s.substring(separatorIdx + 1);
		}
	
		roleOC = roleOCtmp;
		return;
	}

	
	/**
	 * Retrieves an array with the attribute names considered for reading of
	 * external user attributes.
	 * @return	Array with attribute names for external users.
	 */
	protected String[] getExternalUserAttributeNames() {
		return new String[] { "cssIdentity" };
	}

	/**
	 * Retrieves an array with the attribute names considered for reading of
	 * external group attributes.
	 * @return	Array with attribute names for external groups.
	 */
	protected String[] getExternalGroupAttributeNames() {
		return new String[] { "cssIdentity" };
	}

	/**
	 * Retrieves an array with the attribute names in an iterable order considered for reading of
	 * CSSRoleIF attributes.
	 * @return	Array with attribute names for roles.
	 */
	protected String[] getRoleAttributeNames() {
		// Attributes requested for role searches; null entries appear when a configured name is
		// missing. The order only matters for readability, since readAttributes matches by id.
		return new String[] {getProperty(ROLENAME_ATTRIBUTE_KEY),
								"cssDisplayNameDefault",
								getProperty(ROLE_DESC_ATTRIBUTE_KEY),
								getProperty(ROLE_PRODUCT_CODE_ATTRIBUTE_KEY),
								"cssVersion",
								"cssIsPreConfigured",
								"cssDisplayName",
								"cssDescription",
								"dn"};
	}

	/**
	 * Retrieves an array with the attribute names in an iterable order considered for reading of
	 * CSSRoleIF attributes, including the role members.
	 * @return	Array with attribute names for roles.
	 */
	protected String[] getAllRoleAttributeNames() {
		// Same list as getRoleAttributeNames plus the unique-member attribute, so readAttributes
		// can collect direct role members.
		return new String[] {getProperty(ROLENAME_ATTRIBUTE_KEY),
								"cssDisplayNameDefault",
								getProperty(ROLE_DESC_ATTRIBUTE_KEY),
								getProperty(ROLE_PRODUCT_CODE_ATTRIBUTE_KEY),
								"cssVersion",
								"cssIsPreConfigured",
								"cssDisplayName",
								"cssDescription",
								ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,
								"dn"};
	}

	
	/**
	 * Retrieves an array with the attribute names in an iterable order considered for reading of
	 * CSSRoleIF relationships.
	 * @return	Array with attribute names for role relationships.
	 */
	protected String[] getRoleRelationAttributeNames() {
		// Attributes requested on relationship searches: the configured role name attribute, the
		// member attribute and cssRoleDN.
		return new String[] {getProperty(ROLENAME_ATTRIBUTE_KEY),
								ROLE_MEMBER_ATTRIBUTE_KEY,
								"cssRoleDN"};
	}

	/**
	 * Retrieves an array with the attribute names in an iterable order considered for reading of
	 * CSSApplicationInstanceIF attributes
	 * @return	Array with attribute names for application instances.
	 */
	protected String[] getApplicationInstanceAttributeNames() {
		// Attributes copied into a CSSApplicationInstance by getApplicationInstance and
		// getApplicationInstanceByDN.
		return new String[] {"cn",
								"cssProductCode",
								"cssVersion",
								"cssDisplayNameDefault",
								"cssIdentity"};
								
	}

	
	/**
	 * Creates an Array of Role objects from a NamingEnumeration which is
	 * the result from a search in the underlying provider.
	 * @param roleEnum NamingEnumeration of Role objects.
	 * @return CSSRoleIF[] Array of Role objects.
	 */
	protected CSSRoleIF[] createRoleInfo(CSSDirContext ctx, NamingEnumeration roleEnum, Map context) {
		// Turns each result into a NativeRole with the caller's locale code set before its
		// attributes are read, so the localized name is chosen. Entries that fail are logged and
		// skipped, entries the comparator treats as equal collapse into one, and a null
		// enumeration returns null.
		if (roleEnum == null) {
			return null;
		}

		CSSRoleComparator roleComp = new CSSRoleComparator();
		TreeSet orderedRoles = new TreeSet(roleComp);

		Locale locale = CSSI18nUtility.getLocale(context);
		String localeCode = getLocaleCode(locale);
		
		while (roleEnum.hasMoreElements()) {
			CSSLogger.debug("Creating role info");
			try {
				CSSSearchResult sr = (CSSSearchResult) roleEnum.nextElement();
				CSSAttributes storedAttributes = sr.getAttributes();
				String identity = getFullIdentityString(storedAttributes, sr.getName(), ctx, "ROLE", context);
				NativeRole roleInfo = null;
				try {
					roleInfo = new NativeRole(identity, context);
					roleInfo.setLocaleCode(localeCode);
				} catch (CSSIllegalArgumentException e) {
					throw new CSSException(30, 6510L, new String[] {identity});
				} catch (CSSInvalidIdentityException ce) {
					throw new CSSException(30, 6513L);
				}
				roleInfo.setProviderContext(nativeProvider, context);
				readAttributes(roleInfo, storedAttributes);
				
				orderedRoles.add(roleInfo);
			} catch (Exception e) {
				CSSLogger.error("Exception occured while creating role info. Continuing with the iteration", e);
			}
		}
		return (CSSRoleIF[]) orderedRoles.toArray(EMPTY_NATIVEROLE_ARRAY);
	}

	/**
	 * Creates a list of distinguish names for all roles contained within the searchEnumeration
	 * @param ctx  Read context for currnet operation
	 * @param searchEnumeration Role search criteria that is used to get the roles
	 * @param context Context to apply to current operation
	 * @return Array containing the distinguish names for all roles found during search
	 * @throws CSSException In case of a generic error
	 * @throws CSSCommunicationException In case of a communication error
	 */
	protected String[] createDNArray(CSSDirContext ctx, NamingEnumeration searchEnumeration, Map context) throws CSSCommunicationException, CSSException {
		// Joins each result name to the context name with a comma; a communication failure aborts
		// with CSSCommunicationException, other naming failures skip the entry, and an empty
		// result is an empty array.
		if (searchEnumeration == null) {
			return null;
		}

		Vector roleInfo = new Vector();
		
		while (searchEnumeration.hasMoreElements()) {
			CSSLogger.debug("Creating role info");
		    try {
				CSSSearchResult sr = (CSSSearchResult) searchEnumeration.nextElement();
				roleInfo.add(sr.getName() + "," + ctx.getNameInNamespace());
			} catch (CommunicationException e) {
				throw new CSSCommunicationException(30,1006L,e);
			} catch (NamingException e) {
				CSSLogger.error("Skipping NamingException while creating DN array.", e);
			}
		}

		if (roleInfo.size() == 0) {
			return EMPTY_STRING_ARRAY;
		}

		return (String[]) roleInfo.toArray(new String[roleInfo.size()]);
	}

	
	/**
	 * Creates an Array of Native Role identities from a NamingEnumeration
	 * 
	 * @param locale Locale to apply to this operation
	 * @param roleEnum  NamingEnumeration of Role objects.
	 * @return Vector  Array of Role identity strings
	 */
	protected Vector createRoleIdentityInfo(Locale locale, NamingEnumeration roleEnum) {
		// Turns each result's cssRoleDN into a native ROLE identity; entries without it or that
		// fail are skipped.
		if (roleEnum == null) {
			return null;
		}

		Vector identities = new Vector();
				
		while (roleEnum.hasMoreElements()) {
			CSSLogger.debug("Creating role info");
			try {
				CSSAttributes storedAttributes = ((CSSSearchResult)roleEnum.nextElement()).getAttributes();
				storedAttributes.getIDs();
				CSSAttribute roleDnAttr = storedAttributes.get("cssRoleDN");
				if (!roleDnAttr.isNull()) {
					String rolename = roleDnAttr.get().toString();
					identities.add(CSSIdentityHelper.getIdentityString(locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, getProperty(IDENTITY_ATTRIBUTE_KEY), rolename, "ROLE"));
				}
			} catch (Exception e) {
				CSSLogger.error("Skipping Exception while creating role identity info", e);
			}
		}
		return identities;
	}

	/**
	 * Populate the NativeRole object with the appropriate values.
	 * @param nativeRole
	 * @param roleAttrs
	 */
	protected void readAttributes(NativeRole nativeRole, Attributes roleAttrs) {
		// Wraps the JNDI attributes so the CSSAttributes overload can do the work.
		readAttributes(nativeRole, new CSSAttributes(roleAttrs));
	}

	
	/**
	 * Sorts attributes by id: the role name goes to objectId, product code and versions become
	 * product types, localized names and descriptions are collected, unique members become direct
	 * members, and anything else is stored as role info.
	 */
	protected void readAttributes(NativeRole nativeRole, CSSAttributes storedAttributes) {

		String localeCode = nativeRole.getLocaleCode();
		
		
		NamingEnumeration attrIDs = storedAttributes.getIDs();

		String productCode = null;
		ArrayList versions = new ArrayList();
		
		while(attrIDs.hasMoreElements()) {
			CSSAttribute attr;


			String attrName = attrIDs.nextElement().toString();

			try {
				attr = storedAttributes.get(attrName);

				// Each comparison reads the configuration again through getProperty.
				if (attrName.equalsIgnoreCase(getProperty(ROLENAME_ATTRIBUTE_KEY))) 
					nativeRole.getRoleInfo().put("objectId", attr.get().toString());
				else if (attrName.equalsIgnoreCase(getProperty(ROLE_PRODUCT_CODE_ATTRIBUTE_KEY)))
					productCode = attr.get().toString(); 
				else if (attrName.equalsIgnoreCase("cssVersion"))
					for (int i = 0, n = attr.size(); i < n; i++)
						versions.add(attr.get(i));
				else if (attrName.equalsIgnoreCase("cssIsPreConfigured"))
					nativeRole.setRoleInfo("cssIsPreConfigured", attr.get().toString());
				else if (attrName.equalsIgnoreCase("cssDisplayName")) {
					// Values are stored as "<locale>:<text>"
					for (int i = 0, n = attr.size(); i < n; i++) {
						String displayName = attr.get(i).toString();
						// Values are "<locale>:<text>", so "fr:Gestionnaire" adds locale fr with
						// text Gestionnaire; a value without ':' throws inside the try, is logged,
						// and the rest of that attribute is skipped.
						nativeRole.addLocalizedName(displayName.substring(0, displayName.indexOf(':')), displayName.substring(displayName.indexOf(':')+1));
					}
					Map localizedNames = nativeRole.getLocalizedNames();
					String displayName = (String)localizedNames.get(localeCode);
					// Falls back to the default-locale entry when the caller's locale has no name.
					if (displayName == null || displayName.equals(""))
						displayName = (String)localizedNames.get("se_DF");
					nativeRole.setName(displayName);
				} else if (attrName.equalsIgnoreCase("cssDescription")) {
					for (int i = 0, n = attr.size(); i < n; i++) {
						String description = attr.get(i).toString();
						nativeRole.addLocalizedDescription(description.substring(0, description.indexOf(':')), description.substring(description.indexOf(':')+1));
					}
					Map localizedDescriptions = nativeRole.getLocalizedDescriptions();
					String description = (String)localizedDescriptions.get(localeCode);
					if (description == null || description.equals(""))
						description = (String)localizedDescriptions.get("se_DF");
					nativeRole.setDescription(description);
				} else if (attrName.equalsIgnoreCase(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY)) {
					for (int i = 0, n = attr.size(); i < n; i++) {
						String member = attr.get(i).toString();
						if (member != null && !member.equals(""))
							nativeRole.addDirectRoleMembers(member);
					} 
				} else
					nativeRole.setRoleInfo(attrName, attr.get());
			} catch (Exception e) {
				CSSLogger.debug("Error occured while reading attributes for role " + nativeRole, e);
			}
			// Checked after every attribute, so the pair is combined as soon as both the code and
			// the versions have been read: code HP with versions 11.1 and 11.2 gives "HP-11.1" and
			// "HP-11.2". Clearing both afterwards prevents adding the types twice.
			if (productCode != null && versions.size() > 0) {
				for (int i = 0; i < versions.size(); i++) {
					nativeRole.addProductType(productCode + '-' + (String)versions.get(i));
				}
				productCode = null;
				versions = null;
			} 
    
		}
		
	}

		
	/**
	 * Retrieves an ApplicationInstance object from an attributeset in the directory.
	 * @param context	Context were access information might be present.
	 * @param nid		Identity of instance in directory.
	 * @return ApplicationInstance object, or null
	 * @throws CSSCommunicationException 	If a communication fault occurs.
	 * @throws CSSConfigurationException 	If the configuration is not good.
	 * @throws CSSException 				Fault unrelated to configuration or 
	 * 										communication.
	 */
	protected CSSApplicationInstance getApplicationInstanceByDN(Map context, String nid)
		throws CSSCommunicationException, CSSConfigurationException,
			CSSException 
	{
		
		// Opens ou=Projects, walks to the parent of the instance entry with getContext, reads the
		// application attributes and fills a CSSApplicationInstance; naming failures give null,
		// communication failures CSSCommunicationException 6512.
		CSSDirContext ctx = null;
		CSSDirContext instanceCtx = null;
		Name instanceName;
		String url = "";
		
		try {
			ctx = helper.getURLContext(context, 1, "ou=Projects");
			url = getServerURL();
			
			// getContext walks all but the last component of the relative name; the second getRDN
			// then makes nid relative to that walked context.
			instanceCtx = getContext(ctx, getRDN(ctx, nid), 1); 
			instanceName = getRDN(instanceCtx, nid);
			
			if (instanceName == null || instanceName.size() == 0) {
				throw new CSSException(30, 6511L, new String[] {nid, getName()});
			}

			String[] acceptedAttributes = getApplicationInstanceAttributeNames();
			ArrayList attrs = new ArrayList();
						
			for (int i = 0; i < acceptedAttributes.length; i++) {
				attrs.add(acceptedAttributes[i]);		
			}   // for
			attrs.add("objectclass");
					    	
			
		    Attributes storedAttributes = instanceCtx.getAttributes(instanceName, 
		    															(String[])
		    																attrs.toArray(new String[]{}));

		    if (storedAttributes.size() < 1) {
		    	CSSLogger.debug("Failed to get Attributes for Application Instance " + nid + " in provider " + url);
		    	return null;
		    }
			
		    CSSApplicationInstance ai = new CSSApplicationInstance();
		    Name projName = instanceCtx.getNameParser("").parse(instanceCtx.getNameInNamespace());
		    // If we have a name that is bigger than one element
		    if (projName.size() > 1) {
		    	// The project id is taken from the last component of the walked context's name,
		    	// with its first three characters removed by getValue.
		    	String projectID = getValue(projName, projName.size()-1);
		    	ai.setProjectId(projectID);
		    }
			Attribute attr = storedAttributes.get("cn");

			if (attr != null) 
				ai.setId((String)attr.get());
			
			attr = storedAttributes.get("cssDisplayNameDefault");
			if (attr != null) 
				ai.setName((String)attr.get());

			attr = storedAttributes.get("cssProductCode");
			if (attr != null) 
				ai.setProductCode((String)attr.get());
			
			attr = storedAttributes.get("cssVersion");
			if (attr != null) 
				ai.setProductVersion((String)attr.get());
			
			attr = storedAttributes.get("cssIdentity");
			
			if (attr != null) 
				ai.setCreatorIdentity((String)attr.get());

			return ai;
		
		} catch (CommunicationException e) {
			throw new CSSCommunicationException(30,6512L,new String[] {nid},e);
		} catch (NamingException e) {
			CSSLogger.debug("Failed to find role " + nid + " in provider " + url, e);
		} finally {
			closeConnection(instanceCtx);
			closeConnection(ctx);
		}
		return null;	
	}

    
	/**
	 * Checks that the identity parses and is of ROLE type, reads the entry under the role URL and
	 * accepts it only when one of its object classes is a configured role class name.
	 */
	CSSRoleIF getRoleByIdentity(Map context, String identity) throws CSSCommunicationException,
			CSSInvalidIdentityException, CSSInvalidRoleException, CSSException {
		NativeIdentity ni = newIdentity(identity, context);
		if (!CSSIdentityHelper.isValidIdentity(new Locale(getLanguage(context), ""), identity, "ROLE")) {
			throw new CSSInvalidIdentityException(30, 6513L);
		}
		CSSDirContext ctx = null;
		String url = "";
		try {
			url = getServerURL();
			
			ctx = helper.getURLContext(context, 1, getProperty(ROLE_URL_KEY));
			Name roleDN = ni.getRDN(ctx);
			if(roleDN == null || roleDN.size() == 0) {
				throw new CSSException(30, 6511L, new String[] {identity, getName()});
			}
			String[] acceptedAttributes = getRoleAttributeNames();
			ArrayList attrs = new ArrayList();
			for (int i = 0; i < acceptedAttributes.length; i++)
				attrs.add(acceptedAttributes[i]);		
			attrs.add("objectclass");
			Attributes storedAttributes = ctx.getAttributes(roleDN, (String[])attrs.toArray(new String[]{}));
			
		    if (storedAttributes.size() < 1) {
		    	CSSLogger.debug("Failed to get Attributes for role " + ni.getDN() + " in provider " + url);
		    	return null;
		    }
		    
			Attribute ocAttr = storedAttributes.get("objectclass");
			
			String[] configuredObjectclasses = getRoleObjectclass();
			NamingEnumeration objectClasses = ocAttr.getAll();
			boolean found = false;
			
			while (objectClasses.hasMoreElements()) {
				String ocName = (String)objectClasses.nextElement();
			
				// Configured objectclasses are stored as name/description pairs
				for (int j=0; j<configuredObjectclasses.length; j+=2) {
					if (ocName.equalsIgnoreCase(configuredObjectclasses[j])) {
						found = true;
						break;
					}
				}	
				
				// found an attribute
				if (found)
					break;
			} 
		    
			if (!found) {
				String errMsg = CSSErrorCodeUtility.getErrorMessage(30, 6522L, new String[] {roleDN + ""});
				// The class-mismatch NamingException is caught below and reported as
				// CSSInvalidIdentityException 6513, the same as other naming failures; a missing
				// entry becomes CSSInvalidRoleException 6522.
				throw new NamingException(errMsg);
			}
			
		    NativeRole roleInfo = null;
			try {
				roleInfo = new NativeRole(identity, context);
			} catch (CSSIllegalArgumentException e) {
				throw new CSSException(30, 6510L, new String[] {identity});
			} catch (CSSInvalidIdentityException ce) {
				throw new CSSException(30, 6513L);
			}
			roleInfo.setProviderContext(nativeProvider, context);
			readAttributes(roleInfo, storedAttributes);
			return roleInfo;
		} catch (CommunicationException e) {
			throw new CSSCommunicationException(30,6512L,new String[] {identity},e);
		} catch (NameNotFoundException e) {
			throw new CSSInvalidRoleException(30, 6522L, new String[] {identity});
		} catch (NamingException e) {
			throw new CSSInvalidIdentityException(30, 6513L);
		} finally {
			closeConnection(ctx);
		}
	}

	/**
	 * Get the base context for external groups.
	 */
	public DirContext getExternalGroupsContext(Map context, int type)
			throws CSSCommunicationException, CSSConfigurationException,
			CSSException {
		// Looks up the fixed external-groups container below a base context; a non-context gives
		// configuration exception 1103.
		DirContext baseCtx = getBaseContext(context, type);
		String externalProviderName = "ou=Groups,ou=External";
		if (externalProviderName == null)
			externalProviderName = "";
		
		try {
			return getDirContext(baseCtx, externalProviderName, type); 
		} catch (NotContextException nc) {
			throw new CSSConfigurationException(30,1103L,
					new String[] {externalProviderName, getName()});
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30, 1006L, ce);
		} catch (NamingException ne) {
			throw new CSSException(30, 1101L, ne);
		}
	}

	/**
	 * Retrieve a Context to the external users.
	 * @param context	Context parameters
	 * @param type		Which type
	 * @return	DirContext to the externals
	 */
	public DirContext getExternalUsersContext(Map context, int type)
	throws CSSCommunicationException, CSSConfigurationException,
	CSSException {
		// Looks up the fixed external-users container below a base context; a non-context gives
		// configuration exception 1095.
		DirContext baseCtx = getBaseContext(context, type);
		String externalProviderName = "ou=People,ou=External";
		
		if (externalProviderName == null)
			externalProviderName = "";

		try {
			return getDirContext(baseCtx, externalProviderName, type); 
		} catch (NotContextException nc) {
			throw new CSSConfigurationException(30,1095L,
					new String[] {externalProviderName, getName()});
		} catch (CommunicationException ce) {
			throw new CSSCommunicationException(30, 1006L, ce);
		} catch (NamingException ne) {
			throw new CSSException(30, 1101L, ne);
		}
	}

  

  /**
   * Return the users context. The context path is extracted from the
   * {@link #USER_URL_KEY} environment entry. This context will be
   * the starting point for user searches.
   * @return The users context.
   */
  public DirContext getUsersContext(Map options, int lockType)
    throws CSSCommunicationException, CSSConfigurationException, CSSException
  {
    // Looks up the configured user URL below a base context, using the base itself when none is
    // configured.
    DirContext base = getBaseContext(options, lockType);

    DirContext folder = null;
    String path = getProperty(USER_URL_KEY);
    if (path == null)
    {
      path = "";
    }

    try
    {
      folder = getDirContext(base, path, lockType);
    }
    catch(NotContextException cause)
    {
      throw new CSSConfigurationException(
        30L, 1095L,
        new String[]{ path, getName() });
    }
    catch(javax.naming.CommunicationException cause)
    {
      throw new CSSCommunicationException(30L,
        1006L, cause);
    }
    catch(javax.naming.NamingException cause)
    {
      throw new CSSException(
        30L, 1101L, cause);
    }

    return folder;
  }

  /**
   * Return the projects context, found at "ou=Projects" below the base
   * context.
   * @return The projects context.
   */
  public DirContext getProjectsContext(Map options, int lockType)
      throws CSSCommunicationException, CSSException
    {
      // Looks up ou=Projects below a base context; a non-context gives configuration exception
      // 1095.
      DirContext base = getBaseContext(options, lockType);

      DirContext folder = null;
      String path = "ou=Projects";
      if (path == null)
      {
        path = "";
      }

      try
      {
        folder = getDirContext(base, path, lockType);
      }
      catch(NotContextException cause)
      {
        throw new CSSConfigurationException(
          30L, 1095L,
          new String[]{ path, getName() });
      }
      catch(javax.naming.CommunicationException cause)
      {
        throw new CSSCommunicationException(30L,
          1006L, cause);
      }
      catch(javax.naming.NamingException cause)
      {
        throw new CSSException(
          30L, 1101L, cause);
      }

      return folder;
    }

  /**
   * Return a set of users. The returned enumeration of users is the result of
   * a search for users by the specified filters.
   * @param dirContext An open context to search for users.
   * @param filter The filter to the search.
   * @return The search results, or <b>null</b> if the search filter is invalid.
   */
  protected NamingEnumeration findUsers(CSSDirContext dirContext,
    String[] filter) throws CSSCommunicationException, CSSException
  {
    // Subtree search through CSSDirContext with the user object classes and the slot-to-attribute
    // map; an invalid filter is logged and null is returned.
    NamingEnumeration ne = null;
    try
    {
      SearchControls searchAttributes = new SearchControls();
      searchAttributes.setReturningAttributes(getUserAttributeNames());
      searchAttributes.setSearchScope(SearchControls.SUBTREE_SCOPE);
      searchAttributes.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));
      HashMap searchFilter = constructUserFilterMap(filter);
      ne = dirContext.search("", getUserObjectclass(), searchFilter,
        searchAttributes);
    }
    catch (javax.naming.CommunicationException cause)
    {
      throw new CSSCommunicationException(30L,
        1006L, cause);
    }
    catch(javax.naming.directory.InvalidSearchFilterException cause)
    {
      CSSLogger.warn("Search Failed due to invalid search Filter ", cause);
    }
    catch (javax.naming.NamingException cause)
    {
      throw new CSSException(
        30L, 1101L, cause);
    }
    return(ne);
  }

  /**
   * Same as findUsers but through CSSDirContext.authenticateSearch; findUser, used by
   * authenticate, goes through this one.
   */
  protected NamingEnumeration findAuthenticateUsers(CSSDirContext dirContext,
      String[] filter) throws CSSCommunicationException, CSSException
    {
      NamingEnumeration ne = null;
      try
      {
        SearchControls searchAttributes = new SearchControls();
        searchAttributes.setReturningAttributes(getUserAttributeNames());
        searchAttributes.setSearchScope(SearchControls.SUBTREE_SCOPE);
        searchAttributes.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));
        HashMap searchFilter = constructUserFilterMap(filter);
        ne = dirContext.authenticateSearch("", getUserObjectclass(), searchFilter,
          searchAttributes);
      }
      catch (javax.naming.CommunicationException cause)
      {
        throw new CSSCommunicationException(30L,
          1006L, cause);
      }
      catch(javax.naming.directory.InvalidSearchFilterException cause)
      {
        CSSLogger.warn("Search Failed due to invalid search Filter ", cause);
      }
      catch (javax.naming.NamingException cause)
      {
        throw new CSSException(
          30L, 1101L, cause);
      }
      return(ne);
    }

  /**
   * Find a user or a group of users given the context to search in.
   * This method searches the LDAP tree for the entries matching
   * the user filter with login value <code>login</code> and returns the
   * names of the matching entries.
   * @param dc The DirContext to search in.
   * @param login The login ID for which we want to search for.
   * @return An array of entry names if successful else <b>null</b>.
   * @exception CSSException if search with filter fails.
   */
  protected String[] findUser(CSSDirContext dc, String login)
    throws CSSException
  {
    // Searches active entries by login only and returns their relative names, or null when there
    // are none or the filter was invalid.
    String[] filter = new String[5];
    filter[0] = login;
    filter[4] = "TRUE";
    String[] users = null;

    Vector strVec = new Vector();
    NamingEnumeration ne = findAuthenticateUsers(dc, filter);

    if(ne == null)
    {
      return(users);
    }

    while(ne.hasMoreElements())
    {
      CSSSearchResult result = (CSSSearchResult)ne.nextElement();
      strVec.add(result.getName());
    }

    if(strVec.size() > 0)
    {
      users = new String[strVec.size()];
      strVec.copyInto(users);
    }
    return(users);
  }

  /**
   * Read a property from the environment.
   * @param attrName The name of the attribute to read.
   * @return The value of the specified attribute, or <b>null</b> if it is not
   * found.
   */
  public String getProperty(String attrName)
  {
    // A missing environment is a usage error (IllegalStateException); non-String values come back
    // through toString, so a List value returns its string form.
    if(environment == null)
    {
      String message = CSSErrorCodeUtility.getErrorMessage(30L,
          3022L);
      throw new IllegalStateException(message);
    }

    Object value = environment.get(attrName);
    if(value != null)
    {
      return(value.toString());
    }

    return(null);
  }

  /**
   * Get the current separator used in the context names.
   */
  protected String getSeparator()
  {
    // Uses the cached separator when present; otherwise asks getSeparator(DirContext) with a new
    // context from the helper, and any failure yields ",".
    try
    {
      if(separator == null || separator.length() == 0)
      {
        return(getSeparator(helper.getDirectoryContext(
          1)));
      }
      else
      {
        return(separator);
      }
    }
    catch(Exception exception)
    {
      // Assume ',' is the separator.
      return(",");
    }
  }

  /**
   * If no separator is known yet, read the contexts separator from the
   * environment of the given context; in every other case ',' is used.
   * @param dirContext A DirContext instance.
   * @return The current separator.
   */
  protected String getSeparator(DirContext dirContext)
  {
    // Reads jndi.syntax.separator from the context only while nothing is cached and both
    // environment and context exist; once a value is cached this branch runs and the cache becomes
    // ",".
    if(separator != null || environment == null || dirContext == null)
    {
      separator = ",";
    }
    else // we want to retrieve the current one.
    {
      Object sep = null;
      try
      {
        sep = dirContext.getEnvironment().get("jndi.syntax.separator");
      }
      catch(NamingException cause)
      {
        // ignore; it will be defaulted.
        sep = null;
      }
      if(sep != null)
      {
        separator = sep.toString();
      }
      else
      {
        separator = ",";
      }
    }
    return(separator);
  }

  /**
   * Parse the provider definition in order to retrieve the objectclasses.
   */
  protected void parseGroupObjectclass() throws CSSConfigurationException
  {
    // Parses the group object classes into pairs: a String goes to the single-pair parser, a List
    // gives one pair per element, for example ["groupOfUniqueNames?uniqueMember"] gives
    // {"groupOfUniqueNames","uniqueMember"}; other types give configuration exception 1104.
    if(environment == null) // this is an error
    {
      throw new CSSConfigurationException(30L,
        3022L);
    }

    Object value = environment.get(GROUP_OBJECTCLASS_KEY);
    if(value == null)
    {
      throw new CSSConfigurationException(30L,
        1102L);
    }
    else
    {
      if(value instanceof String)
      {
        this.parseGroupObjectclass(value.toString());
      }
      else
      {
        try
        {
          List objectClassList = (List)value;
          char SEPARATOR = '?';
          String[] data = new String[objectClassList.size()*2];
          for (int i = 0; i < objectClassList.size(); i++)
          {
            String str = objectClassList.get(i).toString();
            int separatorposition = str.indexOf(SEPARATOR);
            // A list element without '?' is logged and skipped, leaving its two slots null.
            if (separatorposition == -1)
            {
              CSSLogger.warn("Objectclass definition for groups is erroneous for provider "+getName());
              continue;
            }
            data[i*2] = str.substring(0, separatorposition);
            data[i*2+1] = str.substring(separatorposition+1);
          }
          groupOC = data;
        }
        catch (ClassCastException e)
        {
         throw new CSSConfigurationException(30L, 1104L, e);
        }
      }
    }
  }

  /**
   * Parse the user object class.
   */
  protected void parseUserObjectclass() throws CSSConfigurationException
  {
    // A List value is copied element by element as strings, a String becomes a one-element array,
    // and other types give configuration exception 1105.
    if(environment == null) // this is an error
    {
      throw new CSSConfigurationException(30L,
          3022L);
    }

    Object value = environment.get(USER_OBJECTCLASS_KEY);
    if(value == null)
    {
      throw new CSSConfigurationException(30L,
        1106L);
    }
    else
    {
      if(value instanceof String)
      {
        this.parseUserObjectclass(value.toString());
      }
      else
      {
        try
        {
          List objectClassList = (List)value;
          String[] data = new String[objectClassList.size()];
          for (int i = 0; i < data.length; i++)
          {
            data[i] = objectClassList.get(i).toString();
          }
          userOC = data;
        }
        catch (ClassCastException e)
        {
         throw new CSSConfigurationException(30L, 1105L, e);
        }
      }
    }
  }

  /**
   * Parse the packed value from {@link #GROUP_OBJECTCLASS_KEY} environment
   * value. The resulting array contains a couple of elements: <ul>
   * <li>The classname of the objectclass.</li>
   * <li>The attribute name that must be present.</li></ul>
   * <br>If the packed value is malformed, a warning is logged and that
   * objectclass is ignored.
   * @param packedValue The packed value.
   * @exception CSSConfigurationException if the packed value is
   * <b>null</b> or shorter than three characters.
   */
  protected void parseGroupObjectclass(String packedValue)
    throws CSSConfigurationException
  {
    // Only one pair can come from a single String; shorter than three characters is an error, and
    // without '?' a warning is logged and groupOC becomes {null, null}.
    if(packedValue == null || packedValue.length() < 3)
    {
      throw new CSSConfigurationException(30L,
        1102L);
    }
    final char SEPARATOR = '?';
    int i = 0;
    String[] data = new String[2];

      int position = packedValue.indexOf(SEPARATOR);
      if(position == -1) // malformed; ignore
      {
        CSSLogger.warn("Objectclass definition for groups is erroneous "
          + "for provider " + getName());
      }
      else
      {
        data[i * 2] = packedValue.substring(0, position);
        data[i * 2 + 1] = packedValue.substring(position + 1);
      }

    groupOC = data;
  }

  /**
   * Parse the packed value from {@link #USER_OBJECTCLASS_KEY} environment
   * value. The value is kept as the only user objectclass.
   * @param packedValue The packed value.
   * @exception CSSConfigurationException if the packed value is <b>null</b>.
   */
  protected void parseUserObjectclass(String packedValue)
    throws CSSConfigurationException
  {
       // The whole value becomes the only user class; no '?' splitting happens here.
       if(packedValue == null)
    {
      throw new CSSConfigurationException(30L,
        1106L);
    }
    userOC = new String[]{packedValue};
  }

  /**
   * Null or non-numeric text gives 0; used as a count limit, 0 means no limit to JNDI.
   */
  protected static long toLong(String value)
  {
    long result = 0;
    try
    {
      result = Long.parseLong(value);
    }
    catch(NumberFormatException exception)
    {
      // empty
    }
    return(result);
  }

  /**
   * Rebuild the naming context of the server URL from its parsed name
   * elements and store the result back in the environment.
   * Nothing is done if no server URL is configured.
   */
  protected void fixServerURL(DirContext base)
  {
    // Rewrites the stored server URL so its naming context is rebuilt from parsed name components
    // joined with the context's separator; the scheme, host and port part is kept as written.
    String ldapURL = getProperty(LDAP_URL_KEY);
    if(ldapURL == null) // do nothing
    {
      return;
    }

    try
    {
      NameParser parser = base.getNameParser("");
      String separator = getSeparator(base);

      // Find the slash that starts the naming context.
      int position = ldapURL.indexOf('/');
      int next = ldapURL.indexOf('/', position);
      int equalsSign = ldapURL.indexOf('=');
      while(next < equalsSign && next != -1)
      {
        position = next;
        next = ldapURL.indexOf('/', position + 1);
      }

      String namingContext = "";
      if(position != -1)
      {
        namingContext = ldapURL.substring(position + 1);
      }

      // Turn the naming context into a DN.
      Name dn = parser.parse(namingContext);

      // Rebuild the naming context from its elements, last one first.
      StringBuffer buffer = new StringBuffer();
      // Components are appended from the highest index down to 0, which keeps the written
      // left-to-right order for names numbered right to left as LDAP names are.
      for(int i = dn.size() - 1; i >= 0; --i)
      {
        buffer.append(dn.get(i));
        buffer.append(separator);
      }
      // Remove last separator.
      buffer.setLength(buffer.length() - 1);

      String url = ldapURL.substring(0, position + 1) + buffer.toString();
      environment.put(LDAP_URL_KEY, url);
    }
    catch (Exception ex)
    {
      CSSLogger.error("Failed to compact the server URL " + ldapURL, ex);
    }
  }

  /**
   * Similar to {@link #getIdentity(CSSAttributes, String, CSSDirContext)},
   * but return a real identity string.
   * @return <b>null</b> if the identity string cannot be determined, or a
   * proper identity string.
   */
  protected String getFullIdentityString(CSSAttributes attributes, String dn,
    CSSDirContext base, String entityType, Map options)
    throws CSSCommunicationException, CSSIllegalArgumentException, CSSException
  {
    // Turns the {attribute, value} pair from getIdentity into an identity string of this provider
    // type and the given entity type.
    String[] data = getIdentity(attributes, dn, base);
    if(data == null)
    {
      return(null);
    }
    return(CSSIdentityHelper.getIdentityString(
      CSSI18nUtility.getLocale(options),
      getProviderType(), data[0], data[1], entityType));
  }

  /**
   * Get an array with the user attribute names. The order of the attribute
   * names is fixed; the names are read from the environment, followed by
   * "objectclass" and "userPassword".
   * @return An array with attribute names.
   */
  protected String[] getUserAttributeNames()
  {
    // Order of the requested attributes; a missing configured name puts a null into the array.
    return(new String[] {
      getProperty(LOGIN_ATTRIBUTE_KEY),
      getProperty(FIRSTNAME_ATTRIBUTE_KEY),
      getProperty(LASTNAME_ATTRIBUTE_KEY),
      getProperty(EMAIL_ATTRIBUTE_KEY),
      getProperty(IDENTITY_ATTRIBUTE_KEY),
      getProperty(USER_IS_ACTIVE_ATTRIBUTE),
      getProperty(USER_DESC_ATTRIBUTE_KEY),
      "objectclass",
      "userPassword"
    });
  }

  /*
   * Same as getUserAttributeNames(), without the objectclass attribute.
   */
 protected String[] getUserAttributeNamesWithNoObjectClass()
  {
    // Same list without objectclass, used where the search filter already fixes the class.
    return(new String[] {
      getProperty(LOGIN_ATTRIBUTE_KEY),
      getProperty(FIRSTNAME_ATTRIBUTE_KEY),
      getProperty(LASTNAME_ATTRIBUTE_KEY),
      getProperty(EMAIL_ATTRIBUTE_KEY),
      getProperty(IDENTITY_ATTRIBUTE_KEY),
      getProperty(USER_IS_ACTIVE_ATTRIBUTE),
      getProperty(USER_DESC_ATTRIBUTE_KEY),
      "userPassword"
    });
  }

  /**
   * Retrieve the identity informations, as specified by the properties.
   * @param attributes The set of attributes (as returned by
   * {@link #getUserAttributeNames}).
   * @return An array of strings with the identity of the user.
   * The first represents the name of the "attribute" and the second represents
   * the value. Use <code>null</code> if the identity of the user cannot be
   * determined.
   */
  protected String[] getIdentity(CSSAttributes attributes)
  {
    // Returns {attribute, value} when the configured identity attribute is present; when it is
    // absent and not "DN" a warning is logged; null in every other case, which makes callers fall
    // back to a DN identity.
    String attributeName = getProperty(IDENTITY_ATTRIBUTE_KEY);
    if(attributeName != null)
    {
      CSSAttribute attribute = attributes.get(attributeName);
      if(attribute.isNull() == false)
      {
        try
        {
          return(new String[] { attributeName,
            attribute.get().toString() });
        }
        catch(Exception exp)
        {
          CSSLogger.debug("Exception occured while getting identity attribute", exp);
        }
      }
      else
      {
        if(attributeName.equalsIgnoreCase("DN") == false)
        {
          CSSLogger.warn("The specified Identity Attribute '" +
              attributeName + "' could not be found." +
              " The Identity Attribute will be defaulted" +
              " for provider " + getName());
          return(null);
         }
       }
    }
    return(null);
   }

  /**
   * Return the identity of an entry based on the value of the
   * {@link #IDENTITY_ATTRIBUTE_KEY} environment entry.
   * If that entry is not set or an attribute with this name cannot be
   * found, the identity is "DN" and the DN with the context appended to it:
   * <code>$dn$separator$context</code>.
   * @param attributes The set of attributes.
   * @param dn The DN of the entity in the LDAP tree, relative to the context.
   * @param context The base context name.
   * @return An array of strings with the identity of the entry.
   * The first represents the name of the "attribute" and the second represents
   * the value.
   * @exception CSSCommunicationException if the directory cannot be reached.
   * @exception CSSException if the directory context cannot be obtained.
   */
  protected String[] getIdentity(CSSAttributes attributes,
    String dn, String context)
    throws CSSCommunicationException, CSSException
  {
    // Falls back to a DN identity parsed with a parser from a new directory context; if parsing
    // fails it logs and returns {"DN", dn + separator + context}.
    String[] identity = getIdentity(attributes);
    if(identity == null)
    {
      DirContext tmp = null;
      try
      {
        // This is a bit clumsy, due to having only dn as a String.
        tmp = helper.getDirectoryContext(1);
        NameParser parser = tmp.getNameParser("");
        identity = getIdentity(parser.parse(dn), parser.parse(context));
      }
      catch(CSSCommunicationException commExp)
      {
        throw commExp;
      }
      catch(CSSException cssEx)
      {
        throw cssEx;
      }
      catch(Exception exp)
      {
        CSSLogger.error("Exception while creating an identity string for "
          + dn + " [base=" + context + "]", exp);
        identity = new String[] { "DN",
          dn + getSeparator() + context };
      }
    }
    return(identity);
  }

  /**
   * Return the identity from the attributes, or else from the DN and the
   * base name.
   */
  protected String[] getIdentity(CSSAttributes attributes, Name dn, Name base)
  {
    // Attribute identity first, else the DN built from the parsed names.
    String[] identity = getIdentity(attributes);
    if(identity == null)
    {
       identity = getIdentity(dn, base);
    }
    return(identity);
  }

  /**
   * Return a "DN" identity made of the elements of the DN followed by
   * those of the base name, joined with the separator.
   */
  protected String[] getIdentity(Name dn, Name base)
  {
    // Appends the entry's components and then the base's, each from highest index down, each
    // followed by the separator, then cuts the final separator; cn=jdoe over ou=People,dc=x gives
    // cn=jdoe,ou=People,dc=x with LDAP numbering.
    final String separator = getSeparator();

    StringBuffer identity = new StringBuffer();
    for(int i=dn.size()-1; i>=0; --i)
    {
      identity.append(dn.get(i));
      identity.append(separator);
    }
    for(int i=base.size()-1; i>=0; --i)
    {
      identity.append(base.get(i));
      identity.append(separator);
    }
    // remove last separator.
    identity.setLength(identity.length() - 1);

    return(new String[] {"DN", identity.toString()});
  }

  /**
   * Like {@link #getIdentity(CSSAttributes, String, String)}, but the names
   * are parsed with the given context.
   */
  protected String[] getIdentity(CSSAttributes attributes,
    String dn, CSSDirContext context)
    throws CSSCommunicationException, CSSException
  {
    // Like the String-context overload, but parses with ctx's own parser and namespace name;
    // naming failures become CSSException 1101 or the communication variant.
    DirContext tmp = null;
    try
    {
      String[] identity = getIdentity(attributes);
      if(identity == null)
      {
        // This is a bit clumsy, due to having only dn as a String.
        NameParser parser = context.getNameParser("");
        identity = getIdentity(parser.parse(dn), parser.parse(
          context.getNameInNamespace()));
      }
      return(identity);
    }
    catch(javax.naming.CommunicationException cause)
    {
      throw new CSSCommunicationException(30L,
        1006L, cause);
    }
    catch(javax.naming.NamingException cause)
    {
      throw new CSSException(
        30L, 1101L, cause);
    }
  }

  /**
   * Create a CSSUser instance from each item in the search results.
   * @param context The context to search in.
   * @param ne The NamingEnumeration obtained with the search.
   * @return An array of user information.
   */
  protected CSSUserIF[] createUserInfo(CSSDirContext context, NamingEnumeration ne, Map options)
  {
    // Builds a NativeUser per result, tags it with server URL, provider name and type, and copies
    // its attributes; entries that fail are logged and skipped, users the comparator treats as
    // equal collapse, and an empty or null result gives null, not an empty array.
    if(ne == null)
    {
      return(null);
    }
    CSSUserComparator comparator = new CSSUserComparator();
    TreeSet users = new TreeSet(comparator);
    while(ne.hasMoreElements())
    {
      try
      {
        CSSSearchResult searchResult = (CSSSearchResult)ne.nextElement();
        CSSAttributes searchAttributes = searchResult.getAttributes();
        String tmpIdentity =
          getFullIdentityString(searchAttributes, searchResult.getName(),
          context, "USER", options);
        NativeUser user = new NativeUser(tmpIdentity, options);
        user.setProviderContext(nativeProvider, options);
        user.setUserInfo("hyperion.providerRequest", getServerURL());
        user.setUserInfo(
            "hyperion.providerName", getProviderName());
        user.setUserInfo("hyperion.providerType",
            getProviderType());
        readAttributes(user, searchAttributes);
        users.add(user);
      }
      catch(Exception cause)
      {
        CSSLogger.error("Exception occured while creating user info", cause);
      }
    }
    if(users.size()==0) return(null);
    return ((CSSUserIF[])users.toArray(EMPTY_USER_ARRAY));
  }

  /**
   * Return the user or group that a native DN refers to.
   */
  protected Object getMemberByNativeDN(Map options, String dn, boolean isUser,
      Locale locale)
        throws CSSNoProviderException, CSSInvalidIdentityException,
        CSSInvalidUserException, CSSIllegalArgumentException,
        CSSConfigurationException, CSSCommunicationException,
        CSSInvalidGroupException, CSSCommunicationException, CSSException
        {
          // A DN under ou=External is mapped back to its external identity and resolved through
          // the system API with the fixed admin principal; any other DN becomes a native identity
          // resolved by this provider.
          String entityType = "USER";
          if (!isUser)
          {
            entityType = "GROUP";
          }
          CSSDirContext base = null;
          CSSAttributes attributes = null;
          Object member;
          String memberIdentity;
          if(CSSUtils.matchFilter("ou=External",
                dn, locale, true))
          {
            memberIdentity = getExternalIdentityFromNativeDN(options, dn, isUser);
            // The flag is written into the caller's options map and stays there after this call.
            options.put("com.brinera.css.throwCommunicationException", "true");
            if (isUser)
            {
              options.put(
                  "false",
                  "true");
              member = getCSSAPIF().getUserByIdentity(options,
                  getAdminPrincipal(), memberIdentity);
            }
            else
            {
              member = getCSSAPIF().getGroupByIdentity(options,
                  getAdminPrincipal(),
                  memberIdentity);
            }
          }
          else
          {
            String tmpMemberIdentity = CSSIdentityHelper.getIdentityString(locale,
                CSSAPIIF.PROVIDER_TYPE_NATIVE,
                getProperty(
                IDENTITY_ATTRIBUTE_KEY),
                dn,
                entityType);
            if (isUser)
            {
              member = getUserByIdentity(options, tmpMemberIdentity);

            }
            else
            {
              member = getGroupByIdentity(options, tmpMemberIdentity);

            }
          }
          return member;
        }

  /**
   * Same split as getMemberByNativeDN but returns only the identity string without loading the
   * member.
   */
  protected String getIdentityByNativeDN(Map options, String dn, boolean isUser,
      Locale locale)
      throws CSSNoProviderException, CSSInvalidIdentityException,
      CSSInvalidUserException, CSSIllegalArgumentException,
      CSSConfigurationException, CSSCommunicationException,
      CSSInvalidGroupException, CSSException
  {
      String entityType = "USER";
      if (!isUser)
      {
          entityType = "GROUP";
      }
      CSSDirContext base = null;
      CSSAttributes attributes = null;
      String tmpMemberIdentity = null;

      if (CSSUtils.matchFilter("ou=External", dn,
              locale, true))
      {
          tmpMemberIdentity = getExternalIdentityFromNativeDN(options, dn,
                  isUser);
      }
      else
      {
          tmpMemberIdentity = CSSIdentityHelper.getIdentityString(locale,
                  CSSAPIIF.PROVIDER_TYPE_NATIVE, getProperty(IDENTITY_ATTRIBUTE_KEY), dn,
                  entityType);
      }

      return tmpMemberIdentity;

  }

  /**
   * Reads cssIdentity from the entry at dn, made relative to the base context; no attributes or a
   * naming failure gives null, and a communication failure becomes CSSCommunicationException 1039.
   */
  protected String getExternalIdentityFromNativeDN(Map options, String dn,
    boolean isUsers)
    throws CSSCommunicationException, CSSException
  {
    CSSDirContext context = null;
    DirContext base = null;
    try
    {
      context = helper.getURLContext(
          options, 1, "");
      Attributes attributes = null;
      Name namesForGroups = getRDN(context, dn);
      if (isUsers)
          attributes = context.getAttributes(namesForGroups,
        this.getExternalUserAttributeNames());
      else
      {
          attributes = context.getAttributes(namesForGroups,
                  this.getExternalGroupAttributeNames());
      }
      if (attributes != null && attributes.size() < 1)
      {
        CSSLogger.debug("Failed to get Attributes for External entry " + dn);
        return null;
      }
      else
      {
        return attributes.get("cssIdentity").get().toString();
      }
    }
    catch (javax.naming.CommunicationException cause)
    {
      throw new CSSCommunicationException(30L,
        1039L, new String[]
        {dn}, cause);
    }
    catch (NamingException cause)
    {
      CSSLogger.debug("Failed to find external DN " + dn, cause);
      return null;
    }
    finally
    {
      closeConnection(context);
    }
  }

  /**
   * Returns whether the compiled expression matches text.
   */
  protected boolean regexMatch(RE regex, String text)
  {
      return regex.match(text);
  }

  
  /**
   * Return the context of the entry for the given identity, below the
   * base context.
   * @param options The options to run with.
   * @param dn The identity of the entry.
   * @param mode The access mode, passed on to the base context and the
   * context lookup.
   * @return The context of the entry.
   * @exception CSSException Thrown if the constructing of the context
   * fails for some reason.
   */
  protected CSSDirContext getContext(
      Map options, NativeIdentity dn, int mode)
      throws CSSException, javax.naming.NamingException
  {
    // Computes the identity's relative name against a base context, takes a fresh copy of that
    // context through lookup(""), then walks the path with the other getContext overload.
    DirContext tmp = getBaseContext(options, mode);
    Name nameFromNamespace = dn.getRDN(tmp);
    CSSHelper.getHelper().setClassLoaderForCurrentThread();
    DirContext lastContext2 = (DirContext) tmp.lookup("");
    return getContext(new CSSDirContext(lastContext2,null, null), nameFromNamespace, mode);
  }

    /**
     * While more than one component remains, removes component 0 from searchPath and looks it up
     * relative to rootCtx; the caller's Name is shortened in place, and a path of one component
     * leaves ctx null.
     */
    protected CSSDirContext getContext(CSSDirContext rootCtx, Name searchPath, int scope)
            throws CSSCommunicationException, CSSException, NamingException {
        DirContext ctx = null;

        try {
            while (searchPath.size() > 1) {
            	CSSHelper.getHelper().setClassLoaderForCurrentThread();
                ctx = (DirContext) rootCtx.lookup(searchPath.remove(0).toString());
                String iswls = System.getProperty("com.brinera.css.isWebLogic");

                // The server's SSL socket factory is added to rootCtx's environment when the
                // server-type property is set and the looked-up context uses SSL.
                if( iswls != null  && !iswls.equalsIgnoreCase("false") ) {
                	if( JNDIHelper.isSSLEnabled( ctx ) ) {

                		rootCtx.addToEnvironment( "java.naming.ldap.factory.socket", "weblogic.security.SSL.SSLSocketFactory" );
                	}
                }
            }

        }
        catch (CommunicationException e) {
            throw new CSSCommunicationException(30L, 1006L, e);
        }
        catch (NamingException e) {
            // Other naming failures are logged and the last context that was reached is returned.
            CSSLogger.debug("NamingException encountered.", e);
        }
        return new CSSDirContext(ctx, null, null);
    }

    /**
     * Returns the user object classes from configuration.
     *
     * @return
     * @throws CSSConfigurationException
     */
    public String[] getUserObjectclass() throws CSSConfigurationException
    {
        // Parses the configured user classes on first call and caches them.
        if (userOC == null)
            parseUserObjectclass();
        return userOC;
    }

    /**
     * Returns the directory context under the configured group URL.
     */
    public DirContext getGroupsContext(Map env, int batchSize) throws CSSCommunicationException, CSSException {
        // The second argument is passed through as the context type to getBaseContext and
        // getDirContext; a group URL that is not a context gives configuration exception 1103.
        DirContext ctx = getBaseContext(env, batchSize);
        String qualName = getProperty(GROUP_URL_KEY);
        DirContext result = null;
        if (qualName == null)
            qualName = "";
        try {
            result = getDirContext(ctx, qualName, batchSize);
            return result;
        }
        catch (NotContextException e) {
            throw new CSSConfigurationException(30L, 1103L,
                    new String[] { qualName, getName() });
        }
        catch (CommunicationException e) {
            throw new CSSCommunicationException(30L, 1006L, e);
        }
        catch (NamingException e) {
            throw new CSSException(30L, 1101L, e);
        }
    }

    /**
     * Collects the indirect parent groups of the given group into the map,
     * leaving out its direct parents.
     */
    public void findIndirectParentGroups(Map env, HashMap parentGroupsMap,String groupDN) throws CSSCommunicationException, CSSException
    {
        // Collects every ancestor of groupDN into the map, then removes the direct parents; for A
        // in B and B in C, starting at A leaves only C.
        String [] allparents =  _findIndirectParentGroups(env,parentGroupsMap,groupDN, null);
        for (int i = 0; i < allparents.length; i++)
        {
            parentGroupsMap.remove(allparents[i]);
        }
    }

    /**
     * Recursively collects all parent groups of the given group into the map.
     *
     * @param env
     * @param parentGroupsMap
     * @param groupDN
     * @param allParentGroups
     * @return the direct parents of the group the recursion started at
     * @throws CSSCommunicationException
     * @throws CSSException
     */
    protected String[] _findIndirectParentGroups(Map env, HashMap parentGroupsMap,String groupDN, String[] allParentGroups) throws CSSCommunicationException, CSSException
    {
        // The first call's direct parents are kept in allParentGroups and returned from every
        // level; a group already in the map is not expanded again, which stops cycles.
        String[] dParents = findDirectParentGroups(env, groupDN);
        if(allParentGroups ==null)
            allParentGroups = dParents;
        for (int i = 0; i < dParents.length; i++)
        {
            boolean parent = parentGroupsMap.containsKey(dParents[i]);
            parentGroupsMap.put(dParents[i], "");
            if (!parent)
                _findIndirectParentGroups(env, parentGroupsMap, dParents[i], allParentGroups);
        }
        return allParentGroups;
    }

    /**
     * Returns the names of the active groups that directly contain the given member.
     */
    public String[] findDirectParentGroups(Map env, String cssID) throws CSSCommunicationException, CSSException
    {
        // Searches the group URL for active groups listing cssID in the unique-member attribute
        // and returns their full DNs joined with commas.
        ArrayList parents = new ArrayList(20);
        String[] groupAttrs =  new String[]{ "cn" };
        NamingEnumeration rs = null;
        CSSDirContext ctx = null;
        try
        {
            ctx = helper.getURLContext(env, 1, getProperty(GROUP_URL_KEY));

            String filter = constructParentGroupFilter(cssID);
            CSSLogger.debug("Finding entries using filter attribs : " + filter);

            rs = findEntries(ctx, filter, groupAttrs);
            while (rs.hasMoreElements())
            {
                CSSSearchResult sr = (CSSSearchResult)rs.nextElement();
                parents.add(sr.getName() + "," + ctx.getNameInNamespace());
            }
        }
        catch (CommunicationException e)
        {
            throw new CSSCommunicationException(30L, 1006L, e);
        }
        catch (NamingException e)
        {
            throw new CSSException(30L, 1101L, e);
        }
        finally
        {
            closeConnection(ctx);
        }
        return (String[])parents.toArray(EMPTY_STRING_ARRAY);
    }


    /**
     * Executes an LDAP operation to find the groups with the given attributes.
     *
     * @param ctx
     *            The context to search in
     * @param vals
     *            Array of attribute values in order of name, is-active flag, description.
     * @param attrNames
     *            The attributes to return.
     * @return All the groups that matched the passed in attribute values, or null if the filter was invalid
     */
    protected NamingEnumeration findGroups(CSSDirContext ctx, String[] vals, String[] attrNames)
            throws CSSCommunicationException, CSSConfigurationException, CSSException
    {
        // Subtree search through CSSDirContext with the group object classes and
        // constructGroupFilterMap(vals); an invalid filter returns null.
        NamingEnumeration rs = null;
        try
        {
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrNames);
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            ctls.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));
            HashMap attrs = constructGroupFilterMap(vals);
            rs =  ctx.search("", getGroupObjectclass(), attrs, ctls);
        }
        catch (CommunicationException e)
        {
            throw new CSSCommunicationException(30L, 1006L, e);
        }
        catch (InvalidSearchFilterException sf)
        {
            CSSLogger.warn("Search Failed due to invalid search Filter ", sf);
            return null;
        }
        catch (NamingException e)
        {
            throw new CSSException(30L, 1101L, e);
        }
        return (NamingEnumeration)rs;
    }

    /**
     * Creates {@link CSSGroupIF} objects from the attributes returned by the JNDI search result
     *
     * @param ctx
     * @param results
     * @param env
     * @return the groups sorted, or null if there are none
     * @throws CSSCommunicationException
     */
    protected CSSGroupIF[] createGroupInfo(CSSDirContext ctx, NamingEnumeration results, Map env)
            throws CSSCommunicationException, CSSIllegalArgumentException, CSSInvalidIdentityException, CSSException
    {

        // Builds sorted NativeGroup objects; a communication failure aborts the loop, other
        // failures skip the entry, and an empty or null result gives null.
        if (results == null)
            return null;

        CSSGroupComparator comparator = new CSSGroupComparator();
        TreeSet result = new TreeSet(comparator);
        while (results.hasMoreElements()) {
        	CSSLogger.debug( "Creating group info" );
            NativeGroup current = null;
            try {
                CSSSearchResult sr = (CSSSearchResult)results.nextElement();
                CSSAttributes attrs = sr.getAttributes();
                String name = getFullIdentityString(attrs, sr.getName(), ctx, "GROUP", env);

                current = null;
                try {
                    current = new NativeGroup(name, env);
                }
                catch(CSSIllegalArgumentException e) {
                	throw e;
                }
                catch(CSSInvalidIdentityException e) {
                	throw e;
                }
                current.setProviderContext(nativeProvider, env);
                current.setGroupInfo("hyperion.providerRequest", getServerURL());
                current.setGroupInfo("hyperion.providerName", getProviderName());
                current.setGroupInfo("hyperion.providerType", getProviderType());
                readAttributes(current, attrs);
                result.add(current);
            }
            catch (CSSCommunicationException e) {
            	throw e;
            }
            catch (Exception e) {
                CSSLogger.error( "Exception encountered while creating group info", e);
            }
        }
        if (result.size() == 0)
            return null;
        return (CSSGroupIF[])result.toArray(EMPTY_NATIVEGROUP_ARRAY);
    }

    /**
     * Finds the active groups with the given name.
     */
    public NamingEnumeration findGroups(CSSDirContext ctx, String groupName) throws CSSCommunicationException, CSSException
    {
        // Active groups only.
        return findGroups(ctx, groupName,"TRUE");
    }

    /**
     * Finds the groups with the given name and is-active flag.
     */
    public NamingEnumeration findGroups(CSSDirContext ctx, String cn, String isActive)
            throws CSSCommunicationException, CSSException
    {
        // Fills slots 0 and 1; the description slot stays unset.
        String[] criteria = { cn, isActive };
        return findGroups(ctx, criteria, getGroupAttributeNames());
    }

    /**
     * Returns the names of all the atributes that must be scanned.
     * @return
     */
    protected String[] getGroupAttributeNames()
    {
        // Name, description and identity attributes requested for group searches.
        return new String[] { getProperty(GROUPNAME_ATTRIBUTE_KEY),
        									getProperty(GROUP_DESC_ATTRIBUTE_KEY),
        									getProperty(IDENTITY_ATTRIBUTE_KEY)};
    }

    /**
     * Returns the group object classes from configuration.
     */
    public String[] getGroupObjectclass() throws CSSConfigurationException
    {
        // Parses the group classes on first call and caches them.
        if (groupOC == null)
            parseGroupObjectclass();
        return groupOC;
    }

    /**
     * Adds the correct objectclass filter based on given array of objectclasses.
     *
     * @param vals
     * @param filter
     * @param step
     *            Distance between objectclass entries in the array
     * @return The number of objectclass entries added
     */
    protected int addObjectclassFilter(String[] vals, StringBuffer filter, int step)
    {
        // Adds one (objectclass=...) term per step-th entry, wrapped in "(| ... )" when the array
        // is longer than step; {"a","b","c","d"} with step 2 gives "(| (objectclass=a)
        // (objectclass=c) ) " and returns 2.
        int size = 0;
        if (vals.length > step)
            filter.append("(| ");
        for (int i = 0; i < vals.length; i = i + step)
        {
            filter.append("(objectclass=");
            filter.append(vals[i]);
            filter.append(") ");
            size++;
        }
        if (vals.length > step)
            filter.append(") ");
        return size;
    }

    /**
     * Constructs a filter for use with a explicit dn lookup.
     *
     * @param cssId
     * @return A search filter that is AND over all RDN sections
     * @throws CSSConfigurationException
     */
    protected String constructUserFilter(Name cssId) throws CSSConfigurationException
    {
        // ANDs the relative-name terms with the user classes when more than one term results;
        // cn=jdoe with one class gives "(& (cn=jdoe)(objectclass=X)  )".
        StringBuffer filter = new StringBuffer();
        int size = constructRDNFilter(cssId, filter);
        size += addObjectclassFilter(getUserObjectclass(), filter, 1);
        if (size > 1)
        {
            filter.insert(0, "(& ");
            filter.append(" )");
        }
        return filter.toString();
    }

    /**
     * Contructs filter based on member name
     * @param memberName
     * @return
     * @throws CSSConfigurationException
     */
    protected String constructParentGroupFilter(String memberName) throws CSSConfigurationException
    {
        // Always an AND of the escaped member term, the active flag set to TRUE and the
        // object-class part built with step 1.
        StringBuffer filter = new StringBuffer(50);

        filter.append('(');
        filter.append(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY).append("=");
        filter.append(LDAPHelper.checkForRestrictedCharsInFilter(memberName, PROVIDER_VENDOR));
        filter.append(')');

        filter.append('(');
        filter.append(getProperty(GROUP_IS_ACTIVE_ATTRIBUTE));
        filter.append('=');
        filter.append("TRUE");
        filter.append(')');

        addObjectclassFilter(getGroupObjectclass(), filter, 1);

        filter.insert(0, "(& ");
        filter.append(" )");

        CSSLogger.debug("Parent group search filter " + filter.toString() );
        return filter.toString();
    }

    /**
     * Consructs the filter string based on the passed in attribute values. This filter
     * string is AND over all attribute values that are not null.
     *
     * @param vals
     *            Array of attribute values in order of group name and is-active flag.
     * @return The filter that is AND over all attribute values that are not null.
     */
    protected String constructGroupFilter(String[] vals) throws CSSConfigurationException
    {
        // Builds an AND filter from the escaped name and active-flag values; null values or
        // unconfigured attributes are logged and left out, and AND is added only for more than one
        // term.
        String[] attrNames = { GROUPNAME_ATTRIBUTE_KEY, GROUP_IS_ACTIVE_ATTRIBUTE };
        String[] attrs = new String[attrNames.length];
        String[] objectclass = getGroupObjectclass();

        for (int i = 0; i < attrNames.length; i++)
            attrs[i] = getProperty(attrNames[i]);

        StringBuffer filter = new StringBuffer();
        int size = 0;
        for (int i = 0; i < vals.length && i < attrs.length; i++)
        {
            String val = ( vals[i] == null ) ? vals[i]: LDAPHelper.checkForRestrictedCharsInFilter(vals[i], PROVIDER_VENDOR);
            if (attrs[i] != null && val != null)
            {
                filter.append("(" + attrs[i] + "=" + val + ")");
                size++;
            }
            else
            {
                CSSLogger.warn("Failed to create filter entry for attribute " +
                        attrs[i] + "[key=" + attrNames[i] + ",value=" + val + "]");
            }
        }
        size += addObjectclassFilter(objectclass, filter, 1);

        if (size > 1)
        {
            filter.insert(0, "(& ");
            filter.append(" )");
        }
        CSSLogger.debug("Group search filter " + filter.toString());
        return filter.toString();
    }

    /**
     * Maps the configured group attribute names to the passed in attribute values
     * that are not null.
     *
     * @param vals
     *            Array of attribute values in order of group name, is-active flag and description.
     * @return The map of attribute names to values.
     */
    protected HashMap constructGroupFilterMap(String[] vals)
    {
        // Maps slot 0 to the name attribute, 1 to the active flag and 2 to the description; values
        // go in unescaped, and nulls are logged and left out.
        HashMap attrs = new HashMap();
        String[] attrNames = { GROUPNAME_ATTRIBUTE_KEY, GROUP_IS_ACTIVE_ATTRIBUTE, GROUP_DESC_ATTRIBUTE_KEY };

        String[] keys = new String[attrNames.length];
        for (int i = 0; i < attrNames.length; i++)
        {
            keys[i] = getProperty(attrNames[i]);
        }
        for (int i = 0; i < vals.length && i < keys.length; i++)
        {
            if (keys[i] != null && vals[i] != null)
            {
                attrs.put(keys[i], vals[i]);
            }
            else
            {
                CSSLogger.warn("Failed to create filter entry for attribute " +
                        keys[i] + "[key=" + attrNames[i] + ",value=" + vals[i] + "]");
            }
        }
        return attrs;
    }

    /**
     * Constructs a filter for use with a explicit dn lookup.
     *
     * @param cssId
     * @param filter
     *            The filter buffer to store
     * @return The number of AND entries in generated filter
     */
    protected int constructRDNFilter(Name cssId, StringBuffer filter)
    {
        // Each component becomes one escaped term, ANDed when there are several; the count lets
        // callers decide on an outer AND.
        int size = 0;
        if (cssId.size() > 1)
            filter.append("(& ");

        for (Enumeration rdns = cssId.getAll(); rdns.hasMoreElements();) {
            String rdn = rdns.nextElement().toString();
            filter.append("(");
            filter.append(LDAPHelper.checkForRestrictedCharsInFilter(rdn, PROVIDER_VENDOR));
            filter.append(")");
            size++;
        }

        if (cssId.size() > 1)
            filter.append(" )");
        return size;
    }

    /**
     * Constructs the user search filter that is AND over all passed in attribute
     * values that are not null.
     *
     * @param vals
     *            Array of attribute values in order of login name, first name, last name, email and is-active flag.
     * @return The user search filter
     * @throws CSSConfigurationException
     */
    protected String constructUserFilter(String[] vals) throws CSSConfigurationException
    {
        // Slots 0 to 4 map to login, first name, last name, email and active flag; values are
        // escaped, and nulls are logged and left out.
        String[] attrNames = { LOGIN_ATTRIBUTE_KEY, FIRSTNAME_ATTRIBUTE_KEY, LASTNAME_ATTRIBUTE_KEY,
                EMAIL_ATTRIBUTE_KEY, USER_IS_ACTIVE_ATTRIBUTE };
        String[] attrs = new String[attrNames.length];
        String[] objectclass = getUserObjectclass();

        for (int i = 0; i < attrNames.length; i++)
            attrs[i] = getProperty(attrNames[i]);

        StringBuffer filter = new StringBuffer();
        int size = 0;
        for (int i = 0; i < vals.length && i < attrs.length; i++)
        {
            String val = ( vals[i] == null ) ? vals[i]:LDAPHelper.checkForRestrictedCharsInFilter(vals[i], PROVIDER_VENDOR);
            if (attrs[i] != null && val != null)
            {
                filter.append("(" + attrs[i] + "=" + val + ")");
                size++;
            }
            else
            {
                CSSLogger.warn("Failed to create filter entry for attribute " +
                        attrs[i] + "[key=" + attrNames[i] + ",value=" + val + "]");
            }
        }
        size += addObjectclassFilter(objectclass, filter, 1);

        if (size > 1)
        {
            filter.insert(0, "(& ");
            filter.append(" )");
        }
        CSSLogger.debug("User search filter " + filter.toString());
        return filter.toString();

    }

    /**
     * Same mapping as constructUserFilter plus slot 5 for the description; values go in unescaped
     * and missing ones are left out without a warning.
     */
    protected HashMap constructUserFilterMap(String[] vals)
    {
        HashMap attrs = new HashMap();
        String[] attrNames = { LOGIN_ATTRIBUTE_KEY, FIRSTNAME_ATTRIBUTE_KEY,
                                                        LASTNAME_ATTRIBUTE_KEY,
                                                        EMAIL_ATTRIBUTE_KEY,
                                                        USER_IS_ACTIVE_ATTRIBUTE,
                                                        USER_DESC_ATTRIBUTE_KEY };

        String[] keys = new String[attrNames.length];
        for (int i = 0; i < attrNames.length; i++)
        {
            keys[i] = getProperty(attrNames[i]);
        }
        for (int i = 0; i < vals.length && i < keys.length; i++)
        {
            if (keys[i] != null && vals[i] != null)
            {
                attrs.put(keys[i], vals[i]);
            }
        }
        return attrs;
    }

    /**
     * Wraps the JNDI attributes for the CSSAttributes overload.
     */
    protected void readAttributes(NativeGroup info, Attributes attrs)
    {
        readAttributes(info, new CSSAttributes(attrs));
    }

    /**
     * Stores every attribute's first value as group info and sets name and description from the
     * configured attributes; a failing attribute is logged and skipped.
     */
    protected void readAttributes(NativeGroup info, CSSAttributes attrs)
    {
        for (NamingEnumeration ne = attrs.getIDs(); ne.hasMoreElements();)
        {
            String id = ne.nextElement().toString();
            try
            {
                CSSAttribute attr = attrs.get(id);
                info.setGroupInfo((String)id, attr.get());

                if( id.equalsIgnoreCase( getProperty( GROUPNAME_ATTRIBUTE_KEY ) ) ) {
                	info.setName( attr.get().toString() );
                }
                if( id.equalsIgnoreCase( getProperty( GROUP_DESC_ATTRIBUTE_KEY ) ) ) {
                	info.setDescription( attr.get().toString() );
                }
            }
            catch (Exception e)
            {
                CSSLogger.debug("Error occured while reading attributes for group " + info, e);
            }
        }
    }

    /**
     * Wraps the JNDI attributes for the CSSAttributes overload.
     */
    protected void readAttributes(NativeUser info, Attributes attrs)
    {
        readAttributes(info, new CSSAttributes(attrs));
    }

    /**
     * Stores every attribute's first value as user info and maps the configured attributes onto
     * the user's fields; a failing attribute is logged and the others are still read.
     */
    protected void readAttributes(NativeUser info, CSSAttributes attrs)
    {
        for (NamingEnumeration ne = attrs.getIDs(); ne.hasMoreElements();)
        {
            String id = ne.nextElement().toString();
            try
            {
                CSSAttribute attr = attrs.get(id);
                info.setUserInfo((String)id, attr.get());
                if (id.equalsIgnoreCase(getProperty(EMAIL_ATTRIBUTE_KEY)))
                {
                    readEmailAttribute(info, attr);
                }

                if (id.equalsIgnoreCase(getProperty(FIRSTNAME_ATTRIBUTE_KEY)))
                {
                    String firstname = attr.get().toString();
                    // A "-" first or last name is treated as empty and not copied.
                    if (firstname != null && !firstname.equals("-"))
                        info.setFirstName(attr.get().toString());
                }
                if (id.equalsIgnoreCase(getProperty(LASTNAME_ATTRIBUTE_KEY)))
                {
                    String lastname = attr.get().toString();
                    if (lastname != null && !lastname.equals("-"))
                        info.setLastName(attr.get().toString());
                }

                if (id.equalsIgnoreCase(getProperty(USER_DESC_ATTRIBUTE_KEY)))
                {
                    info.setDescription(attr.get().toString());
                }
                if (id.equalsIgnoreCase(getProperty(LOGIN_ATTRIBUTE_KEY)))
                {
                    info.setUserInfo("hyperion.loginName", attr.get().toString());
                }

                if (id.equalsIgnoreCase(getProperty(USER_IS_ACTIVE_ATTRIBUTE)))
                {
                    // Only a case-insensitive TRUE makes the user active; any other value makes it
                    // inactive.
                    if( "TRUE".equalsIgnoreCase(attr.get().toString()))
                    	info.setIsActive(true);
                    else
                    	info.setIsActive(false);

                }
                else if(id.equalsIgnoreCase("userPassword")){
                   	Object obj = attr.get();
                   	// The password value is turned into a String with the platform default
                   	// charset.
                   	info.setPassword(new String((byte []) obj));
                }

            }
            catch (Exception e)
            {
                CSSLogger.debug("Error occured while reading attributes for user " + info, e);
            }
        }
    }

    /**
     * Copies all values, not just the first, into the user's email list.
     */
    protected void readEmailAttribute(NativeUser info, CSSAttribute attr) throws NamingException
    {
        NamingEnumeration values = attr.getAll();
        Vector list = new Vector();
        while (values.hasMoreElements())
            list.addElement(values.nextElement().toString());
        info.setEmailAddress((String[])list.toArray(EMPTY_STRING_ARRAY));
    }

    /**
     * Searches the group with the given name, returning its member attributes.
     */
    public NamingEnumeration getGroupDetails(Map env, String nativeID) throws CSSCommunicationException, CSSException
    {
        // Searches groups by name only and asks for the member attributes.
        CSSDirContext context = null;
        String attribute[] = getGroupMemberAttributes();
        try
        {
            context = helper.getURLContext(env, 1, getProperty(GROUP_URL_KEY));
            String[] names =
            { nativeID };
            return findGroups(context, names, attribute);
        }
        finally
        {
            closeConnection(context);
        }
    }

    /**
     * Returns list of attributes used to identify members of group.
     * @return
     */
    protected String[] getGroupMemberAttributes() throws CSSConfigurationException
    {
        // Takes the odd slots of groupOC, so
        // {"groupOfUniqueNames","uniqueMember","groupOfNames","member"} gives
        // {"uniqueMember","member"}; the result is cached.
        if (groupMemberAttributes == null)
        {
            String[] oc = getGroupObjectclass();
            String[] attrs = new String[oc.length / 2];
            for (int i = 0; i < attrs.length; i++)
            attrs[i] = oc[(i * 2) + 1];
            groupMemberAttributes = attrs;
        }
        return groupMemberAttributes;
    }


    /**
     * Any failure parsing the identity becomes CSSException 6510 carrying the id.
     */
    protected NativeIdentity newIdentity(String id, Map env )
                                                    throws CSSException {
        NativeIdentity nId = null;

        try {
            nId = new NativeIdentity( id, env );
        }
        catch( Exception e ) {
            throw new CSSException( 30L,
            												6510L , new String [] {id} );
        }

        return nId;
    }

  /**
   * Retrieves the Directory identity
   * @param config Configuration map
   * @param identity external identity
   * @param identityType The identity type
   * @return String id
   */
  protected String getDirectoryId(Map config, String identity, String identityType)
      throws CSSException
  {
    // Returns the id part when the identity's type equals identityType, else CSSException 1015; if
    // parsing fails before the type is known, isUser keeps its initial true and user code 1098 is
    // used.
    String id;
    String type;
    String[] params;
    boolean isUser = true;

    try
    {
      Locale loc = new Locale(getLanguage(config), "");
      id = CSSIdentityHelper.getId(loc, identity);
      type = CSSIdentityHelper.getIdentityType(loc, identity);
      isUser = type.equals("USER");

      if (!type.equals(identityType))
      {
        throw new CSSException(
            30L,
            1015L,
            new String[]
            {
              identity
            });
      }

      return id;
    }
    catch (CSSIllegalArgumentException e)
    {
      if (isUser)
      {
        params = new String[]
        {
          identity
        };
        throw new CSSException(30L, 1098L, params);
      }
      else
      {
        params = new String[]
        {
          identity
        };
        throw new CSSException(30L, 1099L, params);
      }
    }
    catch (CSSInvalidIdentityException e)
    {
      throw new CSSException(30L, 1015L, new String[]
          {
            identity
          });
    }
  }

  /**
   * Gets the dircontext
   * @param ctx The initial context
   * @param url name to look up in the initial context
   * @param msAuthType	ssl or non-ssl
   * @return DirContext instance
   */
  protected DirContext getDirContext(DirContext ctx, String url, int msAuthType)
      throws NotContextException, CommunicationException, NamingException
  {
    // set classloader to the Thread classloader
    CSSHelper.getHelper().setClassLoaderForCurrentThread();

    // The thread's class loader is set first; the looked-up context gets the server's SSL socket
    // factory when the server-type property is set and it uses SSL.
    DirContext dirCtx = (DirContext) ctx.lookup(url);

    String isWebLogic = System.getProperty("com.brinera.css.isWebLogic");
    if ((isWebLogic != null) && (!isWebLogic.equalsIgnoreCase("false")) &&
        JNDIHelper.isSSLEnabled(dirCtx))
    {
      dirCtx.addToEnvironment("java.naming.ldap.factory.socket",
          "weblogic.security.SSL.SSLSocketFactory");
    }

    return dirCtx;
  }

  /**
   * Given a DN it returns the part of it relative to the base of the CSSDirContext,
   * obtained by stripping the context's own name from the DN.
   * @param ctx CSSDirContext instance
   * @param id DN to convert
   * @return Name relative to the context, or null if parsing fails
   * @throws CSSException upon error
   */
  protected Name getRDN(CSSDirContext ctx, String id)
      throws CSSCommunicationException, CSSException
  {
    // Strips the context's namespace name from the DN: for cn=App1,ou=P1,ou=Projects,dc=x under
    // ou=Projects,dc=x it moves cn=App1 and then ou=P1 to the front of rn and stops at the base,
    // giving cn=App1,ou=P1.
    Name rn = null;

    try
    {
      NameParser np = ctx.getNameParser("");
      Name dn = np.parse(id);
      Name base = np.parse(ctx.getNameInNamespace());
      rn = np.parse("");

      // If the DN does not end in the base name, the loop empties dn and rn becomes the whole DN.
      while ((dn.size() > 0) && (!dn.equals(base)))
      {
        rn.add(0, (dn.remove(dn.size() - 1)).toString());
      }
    }
    catch (javax.naming.CommunicationException e)
    { // server down
      throw (new CSSCommunicationException(
          30L,
          1006L, e));
    }
    catch (Exception e)
    {
      // Parse errors other than communication are logged, and the name built so far, possibly
      // null, is returned.
      CSSLogger.error("Error while parsing RDN in NativeIdentity", e);
    }

    return rn;
  }

  /**
   * Gets the value from the rdn
   * @param rdn Relative Distinguished name
   * @param index index of the component
   * @return String value of this component i.e value part of the attribute-value pair
   */
  protected String getValue(Name rdn, int index)
      throws ArrayIndexOutOfBoundsException
  {
    // Components longer than three characters lose their first three, as in ou=Proj1 giving Proj1;
    // shorter ones come back as they are.
    String rval;

    rval = rdn.get(index);

    if ((rval == null) || (rval.length() <= 3))
    {
      return rval;
    }
    else
    {
      return rval.substring(("ou".length() + 1));
    }
  }

  /**
   * Matches a filter and a role
   * @param role CSSRole instance
   * @param loc The locale
   * @param filter Filter to match
   * @return true if matches else false
   */
  protected boolean matchFilter(CSSRoleIF role, Locale loc, String filter)
  {
    // Matches the role's name against the filter without a case-index search flag.
    return CSSUtils.matchFilter(filter, role.getName(), loc, false);
  }

  /**
   * Match the filter for the search enumartion.
   *
   * @param filter String
   * @param toMatch String
   * @param loc Locale
   * @param recursive boolean
   * @return boolean
   */
  protected boolean matchFilter(String filter, String toMatch, Locale loc,
      boolean recursive)
  {
    // Turns '*' into ".*", prefixes "^" unless recursive, and matches case-insensitively with no
    // end anchor; "ad*min" gives "^ad.*min", which also matches "administrator", and other regex
    // characters pass through unchanged.
    if (null == filter)
    {
      return false;
    }

    if (null == toMatch)
    {
      toMatch = "";
    }

    String tmp;
    StringBuffer buf = new StringBuffer("");
    if (!recursive)
    {
      buf.append("^");
    }

    if (filter.startsWith("*"))
    {
      buf.append(".*");
    }

    // if there are tokens append first one
    StringTokenizer tk = new StringTokenizer(filter, "*");
    if (tk.hasMoreTokens())
    {
      tmp = tk.nextToken();
      buf.append(tmp);
    }

    // create regular expression for the filter
    while (tk.hasMoreTokens())
    {
      tmp = tk.nextToken();
      buf.append(".*").append(tmp);
    }

    if (filter.endsWith("*"))
    {
      buf.append(".*");
    }

    // now filter is a regular expression 
    filter = buf.toString();

    // check if the toMatch expression matches the regex
    try
    {
      // An expression that fails to compile is logged and the method returns false.
      RE r = new RE(filter, RE.MATCH_CASEINDEPENDENT);
      return r.match(toMatch);
    }
    catch (RESyntaxException e)
    {
      CSSLogger.debug("Error cconstructing regex filter. ", e);
    }

    return false;
  }

  /**
   * Gets the DN corresponding to the external identity specified.
   * @param config Configuration map
   * @param identity external identity
   * @return DN corresponding to the external identity
   */
  public String getDNFromIdentity(Map config, String identity)
      throws CSSCommunicationException, CSSException
  {
    // Native identities give their id part directly; others are looked up as external links, and
    // an empty or null result is logged at debug level.
    Locale loc = new Locale(getLanguage(config), "");
    String providerType = CSSIdentityHelper.getProviderType(loc, identity);
    String identityType = CSSIdentityHelper.getIdentityType(loc, identity);
    boolean isUser = "USER".equals(identityType);

    String dn = null;

    if (providerType.equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
    {
      dn = CSSIdentityHelper.getId(loc, identity);
    }
    else
    {
      dn = getDNFromExtIdentity(config, identity, isUser);
    }

    if ((dn == null) || ("".equals(dn)))
    {
      CSSLogger.debug("The identity specified "
          + identity + "is not valid.");
    }

    return dn;
  }

  /**
   * Returns the DN corresponding to the external identity in the external namespace.
   * Only the ou=External container is queried.
   * @param config Configuration map
   * @param identity external identity
   * @param isUser true for a user, false for a group
   * @return DN of the matching entry
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public String getDNFromExtIdentity(Map config, String identity,
      boolean isUser)
      throws CSSCommunicationException, CSSException
  {
    // Escapes the identity, picks the external user or group classes and container, and returns
    // the full DN of the first link found.
    HashMap map = new HashMap();
    String[] classObjs;

    map.put("cssIdentity",
        LDAPHelper.checkForRestrictedCharsInFilter(identity, PROVIDER_VENDOR));

    if (isUser)
    {
      classObjs = getExternalUserObjectclass();
    }
    else
    {
      classObjs = getExternalGroupObjectclass();
    }

    String filter = constructSearchFilter(map, classObjs);
    String searchBase = (isUser ? "ou=People" : "ou=Groups") + ","
        + "ou=External";
    CSSLogger.debug("Finding entries using filter : " + filter);
    return findNativeDN(config, filter, searchBase, isUser);
  }

  // Returns a unique id string
  protected String getUID()
  {
    // Unique id for new link and relationship entries.
    return CSSVMIDFactory.getIdString();
  }

  /**
   * Adds all unique items from list b to list a
   * @param a ArrayList
   * @param b array of Strings
   * @return ArrayList
   */
  private ArrayList addAllUnique(ArrayList a, String[] b)
  {
    // Appends each element of b not already in a, using equals; a is changed and returned.
    String s;

    for (int i = 0; i < b.length; i++)
    {
      s = b[i];

      if (!a.contains(s))
      {
        a.add(s);
      }
    }

    return a;
  }

  /**
   * Adds all unique itmes from list b to list a
   * @param a Vector
   * @param b Vector
   * @return Vector
   */
  protected Vector addAllUnique(Vector a, Vector b)
  {
    // Appends each element of b not already in a, using equals; a is changed and returned.
    Object obj;

    for (int i = 0; i < b.size(); i++)
    {
      obj = b.get(i);

      if (!a.contains(obj))
      {
        a.add(obj);
      }
    }

    return a;
  }

  /**
   * Adds all unique items from list b to list a
   * @param a ArrayList
   * @param b ArrayList
   * @return ArrayList
   */
  protected ArrayList addAllUnique(ArrayList a, ArrayList b)
  {
    // Appends each element of b not already in a, using equals; a is changed and returned.
    for (int i = 0; i < b.size(); i++)
    {
      Object obj = b.get(i);

      if (!a.contains(obj))
      {
        a.add(obj);
      }
    }

    return a;
  }

  /**
   * Returns an array-list of tuples remaining in list b after removing the tuples common in
   * both list a and b.
   * @param a ArrayList
   * @param b ArrayList, modified in place
   * @return b
   */
  public ArrayList refineList(ArrayList a, ArrayList b)
  {
    // Removes from b every element contained in a and returns b itself: a=[x] and b=[x,y,x] gives
    // [y]. The i-- keeps the scan at the same index after each removal.
    for (int i = 0; i < b.size(); i++)
    {
      Object obj = b.get(i);

      if (a.contains(obj))
      {
        b.remove(obj);
        i--;
      }
    }

    return b;
  }

  /**
   * Adds items to the vector if they are unique
   * @param v Vector
   * @param identity String or CSSUserIF | CSSGroupIF instance
   * @return Vector
   */
  protected Vector addUnique(Vector v, Object identity)
  {
    // Appends the value unless an equal one is present.
    if (!v.contains(identity))
    {
      v.add(identity);
    }

    return v;
  }

  /**
   * Adds items to the arraylist if they are unique
   * @param v ArrayList
   * @param identity String or CSSUserIF | CSSGroupIF instance
   * @return ArrayList
   */
  protected ArrayList addUnique(ArrayList v, Object identity)
  {
    // Appends the value unless an equal one is present.
    if (!v.contains(identity))
    {
      v.add(identity);
    }

    return v;
  }

  /**
   * Compares the identity's provider type with this provider's configured type.
   */
  protected boolean isNativeIdentity(Locale loc, String identity)
      throws CSSIllegalArgumentException, CSSInvalidIdentityException
  {
    String provider = CSSIdentityHelper.getProviderType(loc, identity);
    return getProviderType().equals(provider);
  }

  /**
   * Closes a connection
   * @param ctx Direcory context
   */
  protected void closeConnection(DirContext ctx)
  {
    // Null contexts are ignored and close failures are only logged.
    try
    {
      if (null != ctx)
      {
        ctx.close();
      }
    }
    catch (Exception e)
    {
      CSSLogger.debug("Exception occured while closing directory context", e);
    }
  }

  /**
   * Given an attribute name this function returns the attribute value
   * for the identity.
   * @param ctx Directory context
   * @param identity External identity
   * @param loc Locale instance
   * @param attrName String
   * @param identityType String
   * @return ArrayList
   */
  protected ArrayList getAttrValuesForIdentity(CSSDirContext ctx,
      String identity, Locale loc, String attrName, String identityType)
      throws CSSCommunicationException, CSSException
  {
    // Reads one attribute of the entry named by the identity and turns each non-empty value other
    // than the Nobody DN into a native identity of the given type; non-communication failures are
    // logged and the list so far is returned.
    ArrayList al = new ArrayList();
    String id = CSSIdentityHelper.getId(loc, identity);

    try
    {
      Name eurdn = getRDN(ctx, id);
      String[] attrNames = new String[]
      {
        attrName
      };

      Attribute uniqueMember = ctx.getAttributes(eurdn, attrNames).get(attrName);

      if (uniqueMember == null)
      {
        return al;
      }

      NamingEnumeration enumeration = uniqueMember.getAll();

      while (enumeration.hasMore())
      {
        String uniqueMemberDN = (String) enumeration.next();

        if ("".equals(uniqueMemberDN) || // "cn=Nobody" check for no-role-assigned/ no-group-assigned id
            "cn=Nobody,dc=css,dc=hyperion,dc=com".equals(uniqueMemberDN))
        {
          continue;
        }

        String gid = CSSIdentityHelper.getIdentityString(loc,
            CSSAPIIF.PROVIDER_TYPE_NATIVE,
            getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
            uniqueMemberDN, identityType);
        al.add(gid);
      }
    }
    catch (javax.naming.CommunicationException e)
    {
      throw new CSSCommunicationException(
          30L,
          1006L, e);
    }
    catch (Exception e)
    {
      CSSLogger.warn("Exception trying to fetch sub child elements for " + id,
          e);
    }

    return al;
  }

  /**
   * Returns the members of a native group. Members found under
   * ou=Groups,ou=External are returned as external identities, members under
   * this context's namespace as native group identities.
   * @param config Configuration map
   * @param ctx Directory context
   * @param identity Group identity
   * @param loc Locale instance
   * @return ArrayList of member identities
   */
  protected ArrayList getAttrValuesForGroupIdentity(Map config,
      CSSDirContext ctx, String identity, Locale loc)
      throws CSSCommunicationException, CSSException
  {
    // Non-native identities give an empty list; members under the external groups container come
    // back as external identities, members whose DN lies under this group context as native group
    // identities, and all others are skipped.
    ArrayList al = new ArrayList();
    String id = CSSIdentityHelper.getId(loc, identity);

    try
    {
      if (!CSSIdentityHelper.getProviderType(loc, identity).equalsIgnoreCase(
          CSSAPIIF.PROVIDER_TYPE_NATIVE))
      {
        return al;
      }

      String baseDN = ctx.getNameInNamespace();
      String externalGroups = "ou=Groups,ou=External";

      Attribute uniqueMember = ctx.getAttributes(getRDN(ctx, id),
          new String[]
          {
            GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY
          }).get(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);

      if (uniqueMember == null)
      {
        return al;
      }

      NamingEnumeration enumeration = uniqueMember.getAll();

      while (enumeration.hasMore())
      {
        String uniqueMemberDN = (String) enumeration.next();

        if ("".equals(uniqueMemberDN) || // "cn=Nobody" check for no-group-assigned id
            "cn=Nobody,dc=css,dc=hyperion,dc=com".equals(uniqueMemberDN))
        {
          continue;
        }

        // member kept in the external container - map back to the external identity
        if (CSSUtils.matchFilter(externalGroups, uniqueMemberDN, loc, true))
        {
          String extIdentity = getExternalIdentityFromNativeDN(config,
              uniqueMemberDN, false);
          if (extIdentity != null)
          {
            al.add(extIdentity);
          }
          continue;
        }

        if (!CSSUtils.matchFilter(baseDN, uniqueMemberDN, loc, true))
        {
          continue;
        }

        String gid = CSSIdentityHelper.getIdentityString(loc,
            CSSAPIIF.PROVIDER_TYPE_NATIVE,
            getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
            uniqueMemberDN, "GROUP");
        al.add(gid);
      }
    }
    catch (javax.naming.CommunicationException e)
    {
      throw new CSSCommunicationException(
          30L,
          1006L, e);
    }
    catch (Exception e)
    {
      CSSLogger.warn("Exception trying to fetch sub child elements for " + id,
          e);
    }

    return al;
  }

  /**
   * Search attribute for a particular value. The value may or may not match exactly.
   * @param ctx Directory context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @return ArrayList, always null
   */
  protected ArrayList findAppEntries(DirContext ctx, String criteria, Locale loc)
  {
    // Always returns null.
    ArrayList al = null;

    return al;
  }

  /**
   * Given the member dn's get the parents info - in our scenarios we are going
   * to get the group names for the associated member dn's
   * @param config Configuration map
   * @param memberDn member dn
   * @param recursive also include the parents of the parents
   * @return ArrayList of parent group identities
   * @throws CSSException
   */
  public ArrayList getParentForMemberDN(Map config, String memberDn,
      boolean recursive)
      throws CSSCommunicationException, CSSException
  {
    // Finds groups whose unique-member attribute equals memberDn, inserted unescaped; with
    // recursive, all ancestors found by getParentTreeForMemberDNs are added too.
    Locale loc = CSSI18nUtility.getLocale(config);
    CSSDirContext ctx = null;
    Map filterMap = new HashMap();
    ArrayList parentNames = new ArrayList();
    String url;

    filterMap.put(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY, memberDn);

    String filter = constructSearchFilter(filterMap, getGroupObjectclass());

    try
    {
      url = getProperty(GROUP_URL_KEY);
      ctx = helper.getURLContext(config, 1, url);
      CSSLogger.debug("Finding memeber entries using filter : " + filter);

      // do search now and return back the results
      parentNames = findMemberEntries(ctx, filter, loc);

      if (recursive)
      {
        parentNames = addAllUnique(parentNames,
            getParentTreeForMemberDNs(config, ctx, parentNames));
      }

    }
    finally
    {
      closeConnection(ctx);
    }

    return parentNames;
  }

  /**
   * Remove duplicates from memberIdentities and include into
   * new ArrayList in order to detect cycles like group a -> groupb and
   * group b -> groupa
   */
  @Override
  public ArrayList getGroupTree(Map props, String roleIdentity,
      boolean nested)
      throws CSSCommunicationException, CSSException
  {
    // Without nested, returns the group's direct members; with nested, walks the member list,
    // expanding each native group once and asking the providers of other types for their full
    // trees.
    preProcess(props);

    Locale loc = CSSI18nUtility.getLocale(props);
    CSSDirContext ctx = null;
    ArrayList attrValues = new ArrayList();
    String url;

    try
    {
      url = getProperty(NativeProviderBase.GROUP_URL_KEY);
      ctx = helper.getURLContext(props, 1, url);

      attrValues = getAttrValuesForGroupIdentity(props, ctx,
          roleIdentity, loc);

      if (!nested) //Only 1 Level
      {
        return attrValues;
      }

      // arrayList is the same object as attrValues, so identities found during the walk are
      // appended to the returned list as they are found and also extend the loop bound.
      ArrayList arrayList = attrValues;
      int arrSize = arrayList.size();
      int grpIdenCount = 0;

      Map processedGroups = new HashMap();
      ArrayList groupIdentities = new ArrayList();

      while (grpIdenCount < arrSize)
      {
        roleIdentity = (String) arrayList.get(grpIdenCount);

        String provider = CSSIdentityHelper.getProviderType(loc, roleIdentity);

        /**
         * If the provider is native do the PATH DISCOVERY
         */
        if (provider.equalsIgnoreCase(CSSAPIIF.PROVIDER_TYPE_NATIVE))
        {
          //create processed group map
          if (!processedGroups.containsKey(roleIdentity))
          {
            processedGroups.put(roleIdentity, null);
            ArrayList groupIdentityClone = getAttrValuesForGroupIdentity(
                props, ctx, roleIdentity, loc);
            groupIdentities = addAllUnique(groupIdentities, groupIdentityClone);

            arrayList = addAllUnique(arrayList, groupIdentities);
            arrSize = arrayList.size();
          }
        }
        else
        {
          List providers = CSSAPIImpl.getProvider(provider);
          int size = providers.size();
          ArrayList groupIdentityClone = new ArrayList();
          for (int i = 0; i < size; i++)
          {
            CSSProviderIF pro = (CSSProviderIF) providers.get(i);
            try
            {
              groupIdentityClone = addAllUnique(groupIdentityClone,
                  pro.getGroupTree(props, roleIdentity, true));
            }
            catch (CSSException e)
            {
              CSSLogger.warn(
                  "Exception with this provider. Continuing with the next one.",
                  e);
            }
          }
          groupIdentities = addAllUnique(groupIdentities, groupIdentityClone);
        }
        grpIdenCount++;
      }
      // refineList drops whatever is already in attrValues, so this adds only identities not yet
      // present, such as those returned by other providers.
      groupIdentities = refineList(attrValues, groupIdentities);
      attrValues.addAll(groupIdentities);

    }
    finally
    {
      closeConnection(ctx);
    }

    return attrValues;
  }

  /**
   * For a given set of members find the roots upto the parent. This is traversing an
   * array to do diff queries and apply it as incremental filter set. We return unique 
   * values assuming that the incremental sets will be outside the original filter.
   * @param props (Inherited)
   * @param arlMemberNames ArrayList of the members
   * @return ArrayList of parent dns corresponding to the memebers
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getGroupParentTreeForMemberDNs(Map props,
      ArrayList arlMemberNames)
      throws CSSCommunicationException, CSSException
  {
    // Opens the group context and delegates to getParentTreeForMemberDNs.
    CSSDirContext ctx = null;
    String url;

    try
    {
      url = getProperty(NativeProviderBase.GROUP_URL_KEY);
      ctx = helper.getURLContext(props, 1, url);
      return getParentTreeForMemberDNs(props, ctx, arlMemberNames);
    }
    finally
    {
      closeConnection(ctx);
    }
  }

  /**
   * Recursively get the parent's tree for given member dns.
   * @param props (Inherited)
   * @param ctx (Inherited)
   * @param arlMemberNames member names list
   * @return ArrayList as parent dn list
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentTreeForMemberDNs(Map props, CSSDirContext ctx,
      ArrayList arlMemberNames)
      throws CSSCommunicationException, CSSException
  {
    // Walks up one level at a time and keeps only names not seen before; for a member in B and B
    // in C it returns [B, C], and it stops when a level adds nothing, which also ends cycles.
    ArrayList arlResParents = getParentForMemberDNs(props, ctx, arlMemberNames);
    // remove the member names coming back
    arlResParents = refineList(arlMemberNames, arlResParents);
    // if nothing found - return
    if (arlResParents.size() < 1)
    {
      return arlResParents;
    }

    // we have some interesting content - find the parents
    ArrayList arlLoc1 = getParentForMemberDNs(props, ctx, arlResParents);
    arlLoc1 = refineList(arlResParents, arlLoc1);
    arlResParents.addAll(arlLoc1);
    // we have created candidates to send back as next level parents

    int iLoopCtrl = arlLoc1.size();
    while (iLoopCtrl > 0)
    {
      arlLoc1 = getParentForMemberDNs(props, ctx, arlLoc1);
      arlLoc1 = refineList(arlResParents, arlLoc1);
      // at every iteration add more elements
      arlResParents.addAll(arlLoc1);

      // next iteration 
      iLoopCtrl = arlLoc1.size();
    } // end while

    return arlResParents;
  }

  /**
   * Given the member names list return the queries parent list back i.e; here
   * we will get the parents back.
   * @param props (Inherited)
   * @param arlMemberNames of type String as uniquemember names upto the parent level
   * @return ArrayList
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentGroupsForMemberDNs(Map props,
      ArrayList arlMemberNames)
      throws CSSCommunicationException, CSSException
  {
    // Opens the group context and returns the direct parents only.
    CSSDirContext ctx = null;
    String url;

    try
    {
      url = getProperty(NativeProviderBase.GROUP_URL_KEY);
      ctx = helper.getURLContext(props, 1, url);

      return getParentForMemberDNs(props, ctx, arlMemberNames);
    }
    finally
    {
      closeConnection(ctx);
    }
  }

  /**
   * Returns an array of parent dn's corresponding to the member dns. Members are
   * queried in batches of the internal query batch size.
   * @param props Configuration map
   * @param ctx Directory context
   * @param arlMemberNames member identities
   * @return ArrayList of parent group identities
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentForMemberDNs(Map props, CSSDirContext ctx,
      ArrayList arlMemberNames)
      throws CSSCommunicationException, CSSException
  {
    // the max number of members per query
    int maxAllowed = getInteralQueryBatchSize();

    // the locale
    Locale loc = CSSI18nUtility.getLocale(props);
    // Processes members in OR batches of the internal batch size; each identity is turned into a
    // DN, unescaped, and identities without a DN are left out of the filter.
    ArrayList arlRet = new ArrayList();
    // the number of members still to be queried
    int iMembers = arlMemberNames.size();

    // traverse a set of maxAllowed member names
    int iTravCounter = 0; // incremental member tracers
    while (iMembers > 0)
    {
      // space check
      int iIncrement = 0;
      if (iMembers >= maxAllowed)
      {
        iIncrement = maxAllowed;
      }
      else
      {
        iIncrement = iMembers;
      }
      // do incremental required index
      int iNextIndex = iTravCounter + iIncrement;

      // query
      String temp;

      StringBuffer sbQuery = new StringBuffer("(|");
      // now do the incremental 
      for (int i = iTravCounter; i < iNextIndex; i++)
      {
        temp = getDNFromIdentity(props, (String) arlMemberNames.get(i));
        if (temp != null)
        {
          // find all parents for this name
          sbQuery.append("(").append(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY).append(
              "=").append(temp).append(")");
        }
      } // end for innver traverse

      // A batch in which no identity resolved to a DN is skipped instead of sending an empty OR.
      if (!sbQuery.toString().equals("(|"))
      {
        // run for the value
        sbQuery.append(")");
        Map resMap = new HashMap();
        resMap.put("##FILTER##", sbQuery.toString());
        // do the searching now
        arlRet = addAllUnique(arlRet, (findMemberEntries(ctx,
            constructSearchFilter(resMap, getGroupObjectclass()), loc)));
      } // end if

      // increment members
      iMembers -= iIncrement;
      // increment traverse
      iTravCounter += iIncrement;
    } // end while

    return arlRet;
  }

  /**
   * Searches the entries and returns the role identities found in their
   * cssRoleDN attribute.
   * @param ctx Direct context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @return ArrayList
   */
  protected ArrayList findRoleRelationShipEntries(CSSDirContext ctx,
      String criteria, Locale loc)
      throws CSSCommunicationException, CSSException
  {
    // Returns the cssRoleDN values of matching entries as native ROLE identities; entries without
    // it or that fail are skipped.
    ArrayList arl = new ArrayList();
    NamingEnumeration eur = findEntries(ctx, criteria,
        new String[]
        {
          "cssRoleDN"
        });

    if (eur != null)
    {
      while (eur.hasMoreElements())
      {
        try
        {
          CSSSearchResult r = (CSSSearchResult) eur.nextElement();

          CSSAttribute cssAttr = r.getAttributes().get(
              "cssRoleDN");

          if (cssAttr.isNull())
          {
            continue;
          }

          String uniqueRoleMemberDN = (String) cssAttr.get();

          String gid = CSSIdentityHelper.getIdentityString(loc,
              CSSAPIIF.PROVIDER_TYPE_NATIVE,
              getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
              uniqueRoleMemberDN, "ROLE");
          arl.add(gid);
        }
        catch (Exception e)
        {
          CSSLogger.error(
              "Exception encountered while finding role relationship.", e);
        }
      }
    }

    return arl;
  }

  /**
   * Searches the entries and returns them as group identities.
   * @param ctx Direcory context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @return ArrayList
   */
  protected ArrayList findMemberEntries(CSSDirContext ctx, String criteria,
      Locale loc)
      throws CSSCommunicationException, CSSException
  {
    // Asks for no attributes and turns each hit's full DN, joined with a comma, into a native
    // GROUP identity.
    ArrayList arl = new ArrayList();
    NamingEnumeration eur = findEntries(ctx, criteria, new String[]
        {});

    if (eur != null)
    {
      while (eur.hasMoreElements())
      {
        try
        {
          CSSSearchResult r = (CSSSearchResult) eur.nextElement();
          String uniqueMember = r.getName() + ","
              + ctx.getNameInNamespace();
          String gid = CSSIdentityHelper.getIdentityString(loc,
              CSSAPIIF.PROVIDER_TYPE_NATIVE,
              getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
              uniqueMember, "GROUP");
          arl.add(gid);
        }
        catch (Exception e)
        {
          CSSLogger.error("Exception occured while finding member entries.", e);
        }
      }
    }

    return arl;
  }

  /**
   * Searches the entries up to a limit and returns them as user identities.
   * @param ctx Direcory context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @param internalLimit as the count returned back
   * @return ArrayList
   */
  protected ArrayList findUserEntriesWithLimit(CSSDirContext ctx,
      String criteria, Locale loc, long internalLimit)
      throws CSSCommunicationException, CSSException
  {
    // Same as findMemberEntries but limited to internalLimit results and producing USER
    // identities.
    ArrayList arl = new ArrayList();
    NamingEnumeration eur = findEntriesWithLimit(ctx, criteria, new String[]
        {}, internalLimit);

    if (eur != null)
    {
      while (eur.hasMoreElements())
      {
        try
        {
          CSSSearchResult r = (CSSSearchResult) eur.nextElement();
          String uid = r.getName() + "," + ctx.getNameInNamespace();
          String gid = CSSIdentityHelper.getIdentityString(loc,
              CSSAPIIF.PROVIDER_TYPE_NATIVE,
              getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY), uid,
              "USER");
          arl.add(gid);
        }
        catch (Exception e)
        {
          CSSLogger.error("Exception occured while finding user entries", e);
        }
      }
    }

    return arl;
  }

  /**
   * Searches the entries up to a limit and returns them as group identities.
   * @param ctx Direcory context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @param internalLimit as the count returned back
   * @return ArrayList
   */
  protected ArrayList findMemberEntriesWithLimit(CSSDirContext ctx,
      String criteria, Locale loc, long internalLimit)
      throws CSSCommunicationException, CSSException
  {
    // Same as findMemberEntries but limited to internalLimit results.
    ArrayList arl = new ArrayList();
    NamingEnumeration eur = findEntriesWithLimit(ctx, criteria, new String[]
        {}, internalLimit);

    if (eur != null)
    {
      while (eur.hasMoreElements())
      {
        try
        {
          CSSSearchResult r = (CSSSearchResult) eur.nextElement();
          String uniqueMember = r.getName() + ","
              + ctx.getNameInNamespace();
          String gid = CSSIdentityHelper.getIdentityString(loc,
              CSSAPIIF.PROVIDER_TYPE_NATIVE,
              getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
              uniqueMember, "GROUP");
          arl.add(gid);
        }
        catch (Exception e)
        {
          CSSLogger.error("Exception occured while finding member entries", e);
        }
      }
    }

    return arl;
  }

  /**
   * Searches the entries and returns them as role identities.
   * @param ctx Direcory context
   * @param criteria the searching criteria
   * @param loc Locale instance
   * @return ArrayList
   */
  protected ArrayList findRoleMemberEntries(CSSDirContext ctx, String criteria,
      Locale loc)
      throws CSSCommunicationException, CSSException
  {
    // Same as findMemberEntries but producing ROLE identities.
    ArrayList arl = new ArrayList();
    NamingEnumeration eur = findEntries(ctx, criteria, new String[]
        {});

    if (eur != null)
    {
      while (eur.hasMoreElements())
      {
        try
        {
          CSSSearchResult r = (CSSSearchResult) eur.nextElement();
          String uniqueMember = r.getName() + ","
              + ctx.getNameInNamespace();
          String gid = CSSIdentityHelper.getIdentityString(loc,
              CSSAPIIF.PROVIDER_TYPE_NATIVE,
              getProperty(NativeProviderBase.IDENTITY_ATTRIBUTE_KEY),
              uniqueMember, "ROLE");
          arl.add(gid);
        }
        catch (Exception e)
        {
          CSSLogger.error(
              "Exception occured while finding role member entries", e);
        }
      }
    }

    return arl;
  }

    /**
     * Read once and cached; CSSUtils.toInt is given 10 as its default.
     */
    protected int getInteralQueryBatchSize() {
        if(internalQueryBatchSize == -1)
            internalQueryBatchSize = CSSUtils.toInt(this.getProperty(INTERNAL_QUERY_BATCH_SIZE) , 10);
        return internalQueryBatchSize;
    }

    /**
     * Adds a role relationship entry that links a member to a role.
     */

    protected void addRoleRelationShip(CSSDirContext helpercontext,
                                       String roleDN,
                                       String memberDN,
                                       String appName,
                                       String memberName,
                                       String roleName)
        throws CSSCommunicationException, CSSIllegalArgumentException,CSSException
    {
        // The new entry is named with the configured role name attribute and a unique id, and
        // carries both relationship object classes, the role and member DNs, the application id
        // and both identities.
        String id = this.getUID();
        String dn = this.getProperty(ROLENAME_ATTRIBUTE_KEY) + "=" + id;

        AddLDAPEntity addentity = new AddLDAPEntity(helpercontext, dn);
        addentity.addAggragateAttribute("objectClass", "groupOfNames");
        addentity.addAggragateAttribute("objectClass", "cssRoleRelationships");
        addentity.addAttribute(this.getProperty(ROLENAME_ATTRIBUTE_KEY), id);
        addentity.addAttribute("cssRoleDN", roleDN);
        addentity.addAttribute(ROLE_MEMBER_ATTRIBUTE_KEY, memberDN);
        addentity.addAttribute("cssAppId", appName);
        addentity.addAttribute("cssMemberIdentity", memberName);
        addentity.addAttribute("cssRoleIdentity", roleName);
        addentity.add();
    }

    /**
     * Adds memberDN and the member identity to the relationship entry at roleDN unless memberDN is
     * already listed.
     */
    protected void updateRoleRelationShip(CSSDirContext helpercontext,
                                          String memberDN,
                                          String roleDN,
                                          String memberName)
        throws CSSCommunicationException, CSSException
    {
        this.addAttributeEntry(helpercontext, ROLE_MEMBER_ATTRIBUTE_KEY, roleDN, memberDN, memberName);
    }

    /**
     * Finds every relationship in helpercontext listing memberDN and removes both the DN and the
     * member identity from each; the filter value is not escaped, per-entry naming failures are
     * logged, and CSS exceptions other than communication ones are logged and swallowed.
     */
    protected void deleteRoleRelationShip(CSSDirContext helpercontext,
                                        String memberDN, Locale locale, String memberName)
    throws CSSCommunicationException, CSSException {
        try {
            HashMap attrs = new HashMap();
            attrs.put(ROLE_MEMBER_ATTRIBUTE_KEY, memberDN);
            RoleInfo[] rarray = getRolesAsAttrName(locale, constructSearchFilter(attrs, getRoleRelationshipObjectclass()), this.getProperty(ROLENAME_ATTRIBUTE_KEY), helpercontext);

            for (int i = 0; i < rarray.length; i++) {
                try {
                    String rolerdn = rarray[i].getRoleRDN();                    
                    this.removeAttributeEntry(helpercontext, ROLE_MEMBER_ATTRIBUTE_KEY, rolerdn, memberDN,true,memberName);
                } catch (CommunicationException e) {
                  throw e;
                } catch (NamingException e) {
                    CSSLogger.warn("Delete Role association failed for principal: " + memberDN + " in role mapping " + rarray[i], e);
                }
            }
        } catch (CommunicationException  e) {
            throw new CSSCommunicationException(30L, 1006L, e);
        } catch (CSSCommunicationException  e) {
              throw e;
        } catch (CSSException e) {
            CSSLogger.debug("CSSException encounteres while deleting role relationship", e);
        }
    }

    
    /**
     * Same as the identity-aware overload but removes only the member DN.
     */
    protected void deleteRoleRelationShip(CSSDirContext helpercontext,
                                          String memberDN, Locale locale)
    throws CSSCommunicationException, CSSException {
        try {
            HashMap attrs = new HashMap();
            attrs.put(ROLE_MEMBER_ATTRIBUTE_KEY, memberDN);
            RoleInfo[] rarray = getRolesAsAttrName(locale, constructSearchFilter(attrs, getRoleRelationshipObjectclass()), this.getProperty(ROLENAME_ATTRIBUTE_KEY), helpercontext);

            for (int i = 0; i < rarray.length; i++) {
                try {
                    String rolerdn = rarray[i].getRoleRDN();         
                    this.removeAttributeEntry(helpercontext, ROLE_MEMBER_ATTRIBUTE_KEY, rolerdn, memberDN,true);
                } catch (CommunicationException e) {
                      throw e;
				} catch (NamingException e) {
                    CSSLogger.warn("Delete Role association failed for principal: " + memberDN + " in role mapping " + rarray[i], e);
                }
            }
        } catch (CommunicationException  e) {
              throw new CSSCommunicationException(30L, 1006L, e);
        } catch (CSSCommunicationException  e) {
            throw e;
        } catch (CSSException e) {
              CSSLogger.debug("Failed to associate role  for principal " + memberDN, e);
        }
    }

    /**
     * Deletes every role-relationship entry whose cssRoleDN equals the role's id under
     * cn=<app>,ou=<project>,ou=Projects; naming and CSS failures are logged, only communication
     * failures are thrown.
     */
    protected void deleteRoleRelationship(Map connectionAttrs,
                                          String projectName,
                                          String roleName,
                                          Locale roleLocale)
    throws CSSCommunicationException, CSSIllegalArgumentException,CSSException
    {

        CSSDirContext helpercontext = null;

        try
        {
            String id = CSSIdentityHelper.getId(roleLocale, roleName);

            CSSApplicationInstance app = this.getApplicationInstance(connectionAttrs, projectName);

            String contextName;

            // For application App1 in project Proj1 this gives cn=App1,ou=Proj1,ou=Projects.
            contextName = "ou" + "=" + app.getProjectId() +
            "," + "ou=Projects";
            contextName = "cn=" + projectName + "," + contextName;

            helpercontext = this.helper.getURLContext(connectionAttrs, 2, contextName);
            // find the role relationships that point to this role
            HashMap attrs = new HashMap();
            attrs.put("cssRoleDN", id);

            NamingEnumeration results = null;

          final String[] attributes = new String[]{"cssRoleDN"};
          
          results = findEntries(helpercontext, constructSearchFilter(attrs,
                                                                     getRoleRelationshipObjectclass()), attributes);

            if (results != null)
            {
                while (results.hasMoreElements())
                {
                    CSSSearchResult sr =
                        (CSSSearchResult)results.nextElement();
                    String _roleRDN = sr.getName();
                    DeleteLDAPEntity deleteentity = new DeleteLDAPEntity(helpercontext, _roleRDN);
                    deleteentity.delete();
                }
            }
        }
		catch (CommunicationException e) {
           throw new CSSCommunicationException(30L, 1006L,  e);
        }	
		catch (CSSCommunicationException e) {
            throw e;
		}
		catch (NamingException e) {
            CSSLogger.debug("Failed to delete role-relationship for the role "
                           + roleName, e);
        } catch (CSSException e) {
            CSSLogger.debug("Failed to delete role-relationship for the role "
                           + roleName, e);
        } finally {
            closeConnection(helpercontext);
        }

    }

	/**
	 * If a memberDN does not appear in attribute for the given dn, insert it
	 *
	 */
	protected void addAttributeEntry(CSSDirContext helpercontext, String attr,
		String attrdn, String memberDN) throws CSSCommunicationException, CSSException
	{

		// An object-scope search for (attr=memberDN) on the entry itself tells whether the value
		// is already present; only when it is not is the value added.
		CSSSearchResult searchResult = null;

		try
		{
			/*
			 * Get the dn Name.
			 */

			Name attrRelative = getRDN(helpercontext,attrdn);
            HashMap attrs = new HashMap();
            attrs.put(attr ,memberDN);

			// With an empty class array constructSearchFilter adds no AND and no class term, so
			// the filter is just "(attr=memberDN)".
			String searchFilter = constructSearchFilter(attrs, new String[0]);

			SearchControls sc = new SearchControls();
			sc.setReturningAttributes(new String[0]);
			sc.setSearchScope(SearchControls.OBJECT_SCOPE);

			NamingEnumeration answer = helpercontext.search(attrRelative,searchFilter,sc);

			boolean foundObject = false;
			if ( answer != null )
			{
				while(answer.hasMoreElements())
				{
					foundObject = true;
					searchResult = (CSSSearchResult)answer.nextElement();
					searchResult.getName();
				}
			}
			if(!foundObject)
			{
				// modify the attributes of attrRelative to add memberDN
				ModificationItem [] mod = new ModificationItem[1];
				mod[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(attr, memberDN));

				helpercontext.modifyAttributes(attrRelative,mod);

			}
		}
		catch(CommunicationException e)
		{
			throw new CSSCommunicationException(30L,
                    1006L, e);
		}
	    catch (NamingException e)
		{
			throw new CSSException(30L,1101L,e);
		}

   }

    /**
     * If a memberDN does not appear in attribute for the given dn, insert it
     * and also store the member identity in the cssMemberIdentity attribute.
     *
     */
    protected void addAttributeEntry(CSSDirContext helpercontext,String attr,
        String attrdn, String memberDN,String memberName) throws CSSCommunicationException,
        CSSException
    {
        // Same check as the four-argument version; when the value is added, the member identity is
        // added to cssMemberIdentity in the same modification.
        CSSSearchResult searchResult = null;

        try
        {

            /*
             * Get the dn Name.
             */

            Name attrRelative = getRDN(helpercontext, attrdn);
            HashMap attrs = new HashMap();

            attrs.put(attr, memberDN);

            String searchFilter = constructSearchFilter(attrs, new String[0]);

            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(new String[0]);
            sc.setSearchScope(SearchControls.OBJECT_SCOPE);

            NamingEnumeration answer = helpercontext.search(attrRelative,
                                                            searchFilter, sc);
            boolean foundObject = false;

            if (answer != null)
            {
                while (answer.hasMoreElements())
                {
                    foundObject = true;
                    searchResult = (CSSSearchResult)answer.nextElement();
                    searchResult.getName();
                }
            }

            if (!foundObject)
            {
                // modify the attributes of attrRelative to add memberDN and the member identity
                ModificationItem[] mod = new ModificationItem[2];
                mod[0] = new ModificationItem(DirContext.ADD_ATTRIBUTE,
                                              new BasicAttribute(attr, memberDN));
                mod[1] = new ModificationItem(DirContext.ADD_ATTRIBUTE,
                                              new BasicAttribute("cssMemberIdentity",
                                                memberName));

                helpercontext.modifyAttributes(attrRelative, mod);
            }
        } catch (CommunicationException e)
        {
            throw new CSSCommunicationException(30L,
                                                1006L,
                                                e);
        } catch (NamingException e)
        {
            throw new CSSException(30L,
                                   1101L, e);
        }
    }

	/**
	 * Removes memberDN from attr and the identity from cssMemberIdentity, then writes both back
	 * with REPLACE_ATTRIBUTE; with removeAttr an emptied member attribute keeps the value "" so it
	 * still exists.
	 */
	protected void removeAttributeEntry(CSSDirContext helpercontext,
		String attr, String attrdn, String memberDN, boolean removeAttr,String identity)
		throws NamingException
	{

		Attributes attrs = helpercontext.getAttributes(attrdn,
            new String[]{attr,"cssMemberIdentity"});
		Attribute attribute = attrs.get(attr);
        Attribute identityattribute = attrs.get("cssMemberIdentity");
		if(attribute == null)
			return;

		boolean newval = attribute.remove(memberDN);
        if (identityattribute != null)
        {
            boolean memberidentity = identityattribute.remove(identity);

                // the exact value was not found, so look for it ignoring case
                if (newval && !memberidentity)
                {
                      for (int i = 0; i < identityattribute.size(); i++ )
                      {
                          String existmemberidentity= (String) identityattribute.get(i);
                          if(existmemberidentity != null && existmemberidentity.
                              equalsIgnoreCase(identity) )
                          {
                              identityattribute.remove(existmemberidentity);
                              break;
                          }
                      }
                 }
        }

		if (removeAttr)
		{
			if (attribute.size() <= 0) {
				attribute.add("");
			}
		}

		attrs.put(attribute);

		helpercontext.modifyAttributes(attrdn,DirContext.REPLACE_ATTRIBUTE,attrs);

	}



	//this will take care of removing attribute if size of attribute is 0, and attr is given as false
	protected void removeAttributeEntry(CSSDirContext helpercontext,
		String attr, String attrdn, String memberDN, boolean removeAttr)
		throws NamingException
	{

		// Removes one value and writes the attribute back with REPLACE_ATTRIBUTE; with removeAttr
		// an emptied attribute keeps the value "".
		Attributes attrs = helpercontext.getAttributes(attrdn, new String[]{attr});
		Attribute attribute = attrs.get(attr);

		if(attribute == null)
			return;

		attribute.remove(memberDN);

		if(removeAttr)
		{
			if(attribute.size() <= 0)
				attribute.add("");
		}

		attrs.put(attribute);

		helpercontext.modifyAttributes(attrdn,DirContext.REPLACE_ATTRIBUTE,attrs);

	}

    /**
     * Returns the helper built by setEnvironment, null before that.
     */
    public JNDIHelper getJNDIHelper() throws CSSCommunicationException
    {
        return this.helper;
    }

    /*
     * Fetches all the direct children for a given group
     * and adds each of them to the next level of the node
     */
    @Override
    public ArrayList getChildrenForGroup (Map connectionAttrs, CSSNodeImpl cssNode)
            throws CSSCommunicationException, CSSException {
        // Fills the node from its DN: name, description, email for users and active flag; for a
        // group, each non-empty member DN becomes a child node on the next level and is returned.
        // Failures are logged and the children found so far are returned.
        preProcess(connectionAttrs);
        ArrayList children = new ArrayList();
        Locale locale = CSSI18nUtility.getLocale(connectionAttrs);
        CSSDirContext context = null;
        cssNode.setProvider(this);
        // note, we saved the underlying DN as this attribute
        String childAttr = cssNode.getDN();
        if (childAttr == null) {
            return children;
        }

        try {
            context =
                    this.helper.getURLContext(connectionAttrs, 1, "");
            Name attrName = this.getRDN(context, childAttr);
            Attributes childAttrs = null;
            try {
                final String[] attributesToGet = new String[] { "cssDisplayNameDefault", this
                        .getProperty(GROUP_DESC_ATTRIBUTE_KEY), this.getProperty(EMAIL_ATTRIBUTE_KEY),
                        "objectClass", GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,
                        this.getProperty(USER_IS_ACTIVE_ATTRIBUTE) };
                childAttrs = context.getAttributes(attrName, attributesToGet);
            } catch (NameNotFoundException ne) {
                cssNode.remove();
            }
            if (childAttrs == null) {
                return children;
            }

            boolean user = false;
            Attribute attr = childAttrs.get("objectClass");
            // The node is treated as a user only when objectClass lists cssInetOrgPersonExtend.
            if (attr != null && attr.contains("cssInetOrgPersonExtend")) {
                cssNode.setType("USER");
                user = true;
            }

            if (cssNode.getIdentity() == null) {
                cssNode.setIdentity(this.getIdentityByNativeDN(connectionAttrs , childAttr , user , locale));
            }

            attr = childAttrs.get("cssDisplayNameDefault");
            if (attr != null) {
                cssNode.setName((String) attr.get());
            }

            attr = childAttrs.get(user ? this.getProperty(USER_DESC_ATTRIBUTE_KEY)
                    : this.getProperty(GROUP_DESC_ATTRIBUTE_KEY));

            if (attr != null) {
                cssNode.setDescription((String) attr.get());
            }

            if (user) {
                attr = childAttrs.get(this.getProperty(EMAIL_ATTRIBUTE_KEY));
                if (attr != null) {
                    cssNode.setEmailAddress((String) attr.get());
                }
            }

            attr = childAttrs.get(this.getProperty(USER_IS_ACTIVE_ATTRIBUTE));
            if (attr != null) {
                // Boolean.valueOf gives true only for a case-insensitive "true".
                cssNode.setActive(Boolean.valueOf(attr.get().toString()));
            }

            if (user) {
                // no children for user.
                return children;
            }

            /*
             * go through the member attr and add each non-empty DN as a child
             * node on the next level of this node
             */
            attr = childAttrs.get(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);
            if (attr != null) {
                NamingEnumeration enumr = attr.getAll();
                if (enumr != null) {
                    while (enumr.hasMoreElements()) {
                        String dn = (String) enumr.nextElement();
                        if (dn != null && !"".equals(dn)) {

                            // The Nobody DN is skipped only inside the group whose identity is the
                            // world group built in setEnvironment; elsewhere it becomes a child
                            // like any member.
                            if (dn.equalsIgnoreCase("cn=Nobody,dc=css,dc=hyperion,dc=com") && 
                                cssNode.getIdentity().equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
                                   continue;
                            
                            CSSNodeImpl childNode = new CSSNodeImpl();
                            childNode.setDN(dn);
                            childNode.setProvider(this);
                            cssNode.addNextLevel(childNode);
                            children.add(childNode);
                        }
                    }
                }
            }

        } catch (Exception e) {
            CSSLogger.warn("Skipping getting Children for DN "+childAttr, e);
        } finally {
            this.closeConnection(context);
        }
        return children;
    }

    @Override
    public String toString()
    {
        return this.name;
    }

     
    
    /*
    * Returns a list of users belonging to this group; when recursive,
    * the users of the nested groups are included as well.
    */
   public ArrayList getUsersForGroup(Map connectionAttrs,
                                        CSSPrincipalIF session, String dn,
                                        boolean recursive)
       throws
		   CSSCommunicationException,CSSException
   {

       // dn is an identity; its id part is the group DN. Level one adds direct user members to
       // result, and with recursive, member groups are expanded breadth-first until no new ones
       // appear.
       Locale locale = CSSI18nUtility.getLocale(connectionAttrs);
       CSSDirContext helpercontext = null;
       ArrayList result = new ArrayList();
	   ArrayList unprocessed=new ArrayList();
	   
       try
	   {

           // just for search
           helpercontext = helper.getURLContext(connectionAttrs,
                           1, "");
           //1. get the direct users; the nested groups are returned
           unprocessed=getUsersForGroupDN(connectionAttrs,helpercontext, CSSIdentityHelper.getId(locale, dn),result);
           // 2. go to the next level for recursive search
           if (recursive)
		   {
               ArrayList allprocessed = new ArrayList();
			   allprocessed.addAll(unprocessed);
			   int unprocessedlistlength = unprocessed.size();
			   while (unprocessedlistlength>0)
			   {
				   ArrayList newMembers=new ArrayList();
				   for (int k = 0; k < unprocessedlistlength; k++)
				   {
                       String m = (String) unprocessed.get(k);
					   ArrayList users;

                       // A member group under ou=External is resolved through the system API, and
                       // its users, listed with nesting, are merged into result.
                       if (CSSUtils.matchFilter("ou=External",m,locale,true))
                       {
                           String identity = getExternalIdentityFromNativeDN(connectionAttrs,m,false );
						   if(identity != null)
						   {
                               CSSGroupIF group = null;
                               try
                               {
                                   group = this.getCSSAPIF().getGroupByIdentity(
                                       connectionAttrs, session, identity);
                               }
                               catch (CSSNoProviderException e)
                               {
                                   CSSLogger.debug(
                                       "CSSNoProviderException encountered while searching for group:"
                                       + identity, e);
                               }
                               catch (CSSInvalidGroupException e)
                               {
                                   CSSLogger.warn(
                                       "Skipping group as it is not found", e);
                               }

                               if (group != null)
                               {
								   users = group.getUsersList(session,true);
								   result=addAllUnique(result,users);
							   }
                           }
                       }
                       else {
						   users=getUsersForGroupDN(connectionAttrs,helpercontext, m, result);
						   newMembers=addAllUnique(newMembers,users);
                       }  
				   }
				   // refineList drops groups already processed, so each group is expanded once
				   // even when groups contain each other.
				   unprocessed=refineList(allprocessed,newMembers);
				   allprocessed.addAll(unprocessed);
				   unprocessedlistlength=unprocessed.size();
			   }
           }
       }
       finally
	   {
           closeConnection(helpercontext);
       }

	   return result;

   }


    /**
     * Given a group DN, adds the identities of its direct user members to result
     * (not recursive) and returns the DNs of its other members.
     */
   public ArrayList getUsersForGroupDN(Map connectionAttrs, CSSDirContext helpercontext,
       String dn, ArrayList result)
       throws  CSSException, CSSCommunicationException
   {
       
		// Adds each direct user member of the group to result and returns the DNs of the other
		// members for the caller to expand; naming failures are logged and the list so far is
		// returned.
		Locale locale = CSSI18nUtility.getLocale(connectionAttrs);
		ArrayList notnroledns = new ArrayList(); 

       try
       {
		   final Name aliasdn = getRDN(helpercontext, dn);
		   if (aliasdn == null) {
			   return notnroledns;
		   }

           Attributes allmember = helpercontext.getAttributes(aliasdn,new String[]{GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY});
		   if ( allmember == null ) {
			   return notnroledns;
		   }

		   Attribute userattr = allmember.get(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY);
		   if ( userattr == null ) {
			   return notnroledns;
		   }

		   NamingEnumeration enumr = userattr.getAll();
		   if ( enumr == null ) {
			   return notnroledns;
		   }


           while ( enumr.hasMoreElements())
		   {
               String userdn = (String)enumr.nextElement();
               if (userdn == null || "".equals(userdn) )
			   {
				   continue;
               }
               
               String nativeident = CSSIdentityHelper.getIdentityString(locale,CSSAPIIF.PROVIDER_TYPE_NATIVE,getProperty(IDENTITY_ATTRIBUTE_KEY),userdn,"USER");

               // Members already in result are skipped before their object classes are read.
               if ( result.contains(nativeident))
			   {
                   continue;
               }

			   //MemberDN could be a group or a user. We need to separate this.
			   //We compare the objectclass attribute of this member.

			   final Name workingdn = getRDN(helpercontext, userdn);
			   Attributes userAttrs = null;
			   try 
			   {
				   userAttrs = helpercontext.getAttributes(workingdn, new String [] {"objectclass"});
			   }
			   catch (NamingException nx)
			   {
				   CSSLogger.warn("Exception getting User/Group with identity "
									   + nativeident, nx);

			   }			   
			   if ( userAttrs == null) {
					continue;
			   }

				//get all objectclasses for user and external user
				String [] userclasses = getUserObjectclass();
				// A member counts as a user when it has any configured user or external user
				// class; class values are compared case-sensitively.
				ArrayList clst= new ArrayList(Arrays.asList(userclasses));
				userclasses = getExternalUserObjectclass();
				for(int i=0;i<userclasses.length;i++)
				{
					if(!clst.contains(userclasses[i]))
																							{
						clst.add(userclasses[i]);
					}
				}
				userclasses =(String[]) clst.toArray(new String[0]);
			   boolean identflag = false;
			   Attribute objAttr= userAttrs.get("objectclass");
			   if(objAttr == null)
					continue;
				for(int i=0;i<userclasses.length;i++)
				{
					if(objAttr.contains(userclasses[i]))
					{
						identflag = true;
						break;
					}
				}

			   // the member is a user
			 if (identflag)
			 {
			     String grpdn=getDNFromIdentity(connectionAttrs, nativeident);
				 // For an external link entry this gives the external identity; a native user
				 // entry has no cssIdentity attributes, so null comes back and the native identity
				 // is added.
				 grpdn=getExternalIdentityFromNativeDN(connectionAttrs,grpdn,true);
				 if(grpdn == null)
				 {
				     result=addUnique(result, nativeident);
				 }
				 else
				 {
					 result=addUnique(result, grpdn);
				 }
			 }
			 else
			 {
				 notnroledns.add(userdn);
			 }
		   }
       }
       catch (NamingException e)
       {
          CSSLogger.warn("Exception getting Users for group with DN "+dn , e);
       }
	   return notnroledns;
   }

	/**
	 * Retrieve all the Hyperion groups that correspond to the group identities
	 * provided.
	 * 
	 * @param principalMap
	 * @param groupIdentities
	 * @param unprocessedIdentities
	 *            identities that were not found are left in this list
	 * @return list of groups found
	 * @throws CSSException
	 */
	@Override
	public ArrayList getGroupsByIdentities(Map principalMap,
			String[] groupIdentities, List unprocessedIdentities)
			throws CSSException {

		// Every identity is first added to unprocessedIdentities and removed again only when a
		// group whose built identity equals it exactly is found, so the list ends with the ones
		// not found.
		ArrayList groupList = new ArrayList();
		CSSDirContext ctx = null;

		try {
			ctx = helper.getURLContext(principalMap, 1,
					this.getProperty(NativeProviderBase.GROUP_URL_KEY));

			if (groupIdentities == null) {
				return groupList;
			}

			int batchSize = this.getInteralQueryBatchSize();
			int maxIndex = groupIdentities.length;
			int startIndex = 0;
			int endIndex = 0;

			while (maxIndex > 0) {
				if (maxIndex < batchSize) {
					endIndex = maxIndex;
				} else {
					endIndex = batchSize;
				}
				int currEndIndex = startIndex + endIndex;
				StringBuffer batchQueryFilter = new StringBuffer("(|");

				for (int currIndex = startIndex; currIndex < currEndIndex; currIndex++) {

					String groupIdentity = groupIdentities[currIndex];

					unprocessedIdentities.add(groupIdentities[currIndex]);
					NativeIdentity hypGroupIdentity = null;
					Name groupRDNName = null;
					String groupName = null;

					// A malformed identity aborts the whole call with CSSException 1099 or 1015.
					try {
						hypGroupIdentity = new NativeIdentity(groupIdentity,
								principalMap);
					} catch (CSSIllegalArgumentException e) {
						throw new CSSException(30L, 1099L,
								new String[] { groupIdentity });
					} catch (CSSInvalidIdentityException e) {
						throw new CSSException(30L, 1015L,
								new String[] { groupIdentity });
					}
					try {
						groupRDNName = hypGroupIdentity.getRDN(ctx);
						groupName = hypGroupIdentity.getDN();
					} catch (Exception e) {
						CSSLogger.error(
								"Get Group by Identites failed to get for  RDN entry "
										+ groupIdentity, e);
					}
					// An identity whose relative name equals its full DN is left out of the filter
					// and stays unprocessed; a null or empty relative name throws CSSException
					// 1100.
					if (groupRDNName == null
							|| !(groupRDNName.toString().equals(groupName))) {
						if (groupRDNName != null && groupRDNName.size() != 0) {

							// Formulate the group filter from the list of group
							// identities
							constructRDNFilter(groupRDNName, batchQueryFilter);

						} else {
							throw new CSSException(30L, 1100L,
									new String[] { groupIdentity, getName() });
						}
					}
				}

				batchQueryFilter.append(")");

				HashMap bindings = new HashMap();
				bindings.put("##FILTER##", batchQueryFilter.toString());
				String filter = constructSearchFilter(bindings,
						getGroupObjectclass());

				// Search the LDAP directory for all the group identities in the
				// list
				SearchControls searchCtls = new SearchControls();
				searchCtls.setReturningAttributes(getGroupAttributeNames());
				searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

				// The batch filter ORs the relative-name terms and is ANDed with the first group
				// object class by constructSearchFilter.
				NamingEnumeration results = ctx.search("", filter, searchCtls);

				if (results == null) {
					continue;
				}

				while (results.hasMoreElements()) {
					try {

						CSSSearchResult searchResult = (CSSSearchResult) results
								.nextElement();

						NativeGroup group = null;
						CSSAttributes groupAttributes = searchResult
								.getAttributes();

						String groupIdentity = getFullIdentityString(
								groupAttributes, searchResult.getName(), ctx,
								"GROUP", principalMap);
						group = new NativeGroup(groupIdentity, principalMap);

						group.setProviderContext(nativeProvider, principalMap);

						group.setGroupInfo("hyperion.providerRequest",
								getServerURL());
						group.setGroupInfo("hyperion.providerName",
								getProviderName());
						group.setGroupInfo("hyperion.providerType",
								CSSAPIIF.PROVIDER_TYPE_MSAD);
						readAttributes(group, groupAttributes);

						// Add an object to the list of groups.
						groupList.add(group);

						// Remove the group identity from the list of
						// unprocesses group identities.
						unprocessedIdentities.remove(groupIdentity);

					} catch (Exception e) {
						// Something might not be right in ldap directory. So
						// trying the next object.
						CSSLogger.error("Skipping exception", e);
						continue;
					}
				}

				startIndex += endIndex;
				maxIndex -= endIndex;
			}
		} catch (NamingException e) {

			CSSLogger.error("Get Group by Identites failed with exception", e);
		} finally {
			closeConnection(ctx);
		}

		return groupList;
	}

	/**
	 * Check whether the Native Directory can be reached for update and return
	 * true or false accordingly.
	 * 
	 * @return
	 */
	public boolean isActive(Map hints) {
		// True when the helper can provide an update context; a CSSException is logged and gives
		// false.
		boolean isActivationSucessful = false;
		try {
			// Check the health of the Native Directory
			helper.getDirectoryContextForUpdate();
			isActivationSucessful = true;
		} catch (CSSException e) {
			CSSLogger.error("Failed to Initialize Native Directory.", e);
			isActivationSucessful = false;
		}
		return isActivationSucessful;
	}

	/**
	 * Escapes the value, then for a supported locale, say fr and Admin, matches
	 * cssDisplayName=fr:Admin, or se_DF:Admin for roles not preconfigured, or se_DF:Admin when no
	 * fr name exists; unsupported locales match only the default-locale name.
	 */
	protected String getLocalizedRoleFilter(Map hint, String filterValue) {
		String searchFilter = null;
		filterValue = LDAPHelper.checkForRestrictedCharsInFilter(filterValue,
				PROVIDER_VENDOR);
		Locale locale = CSSI18nUtility.getLocale(hint);
		String localeCode = getLocaleCode(locale);
		if (!isSupportedLocale(localeCode))
			searchFilter = getDefaultLocaleRoleFilter(filterValue);
		else
			searchFilter = "(|"
					+ "(cssDisplayName=" + localeCode + ":" + filterValue + ")"
					+ "(&" + getDefaultLocaleRoleFilter(filterValue) + "("
					+ "cssIsPreConfigured" + "="
					+ "FALSE" + "))"
					// If this role doesn't have
					// the current locale here we
					// get the Default Display Name
					+ "(&" + "(!(" + "cssDisplayName" + "="
					+ localeCode + ":" + "*))"
					+ getDefaultLocaleRoleFilter(filterValue) + ")" + ")";
		return searchFilter;
	}

	/**
	 * An entry with key cssProductCode returns a plain product code filter at once; otherwise the
	 * localized filter is built from the last entry the iteration reached, and an empty value
	 * becomes "*".
	 */
	protected String getLocalizedRoleFilter(Map hint,
			HashMap roleFilterAttributes) {
		String searchFilter = null;

		Object key = null;
		String filterValue = null;

		Iterator keySetIterator = roleFilterAttributes.keySet().iterator();
		while (keySetIterator.hasNext()) {
			key = keySetIterator.next();
			filterValue = roleFilterAttributes.get(key).toString();
			if (filterValue == null || "".equals(filterValue)) {
				filterValue = "*";
			}
			if (key != null && key.toString() != "") {
				if (key.toString().equalsIgnoreCase("cssProductCode")) {
					return "(cssProductCode=" + filterValue + ")";
				}
			}
		}
		filterValue = LDAPHelper.checkForRestrictedCharsInFilter(filterValue,
				PROVIDER_VENDOR);
		Locale locale = CSSI18nUtility.getLocale(hint);
		String localeCode = getLocaleCode(locale);
		if (!isSupportedLocale(localeCode))
			searchFilter = getDefaultLocaleRoleFilter(key.toString(),
					filterValue);
		else
			searchFilter = "(|"
					+ "("
					+ key.toString()
					+ "="
					+ localeCode
					+ ":"
					+ filterValue
					+ ")"
					+ "(&"
					+ getDefaultLocaleRoleFilter(key.toString(), filterValue)
					+ ""
					+ "("
					+ "cssIsPreConfigured"
					+ "="
					+ "FALSE"
					+ "))"
					// If this role doesn't have
					// the current locale here we
					// get the Default Display Name
					+ "(&" + "(!(" + key.toString() + "=" + localeCode + ":"
					+ "*))"
					+ getDefaultLocaleRoleFilter(key.toString(), filterValue)
					+ ")" + ")";
		
		return searchFilter;
	}

	/**
	 * This Method is used to create a HashMap object (roleFilterMap) where all
	 * roleFilterAttributes are used for filterring
	 * 
	 * @param filter
	 *            RoleSearchFilter
	 * @return HashMap roleFilterMap
	 */
	protected HashMap constructRoleFilterMap(RoleSearchFilter filter) {
		// Escapes the three values and maps them to cssDisplayName, cssProductCode and
		// cssDescription; null values are logged and left out.
		HashMap roleFilterMap = new HashMap();
		String[] roleFilterValues = getRoleFilterValuesForEnhanceSearch(filter);

		for (int temp = 0; temp < roleFilterValues.length; temp++) {
			roleFilterValues[temp] = LDAPHelper
					.checkForRestrictedCharsInFilter(roleFilterValues[temp],
							PROVIDER_VENDOR);
		}

		String[] roleFilterAttributes = new String[] {
				"cssDisplayName",
				"cssProductCode",
				"cssDescription" };
		for (int temp = 0; temp < roleFilterValues.length
				&& temp < roleFilterAttributes.length; temp++) {
			if (roleFilterAttributes[temp] != null
					&& roleFilterValues[temp] != null) {
				roleFilterMap.put(roleFilterAttributes[temp],
						roleFilterValues[temp]);
			} else {
				CSSLogger.warn("Failed to create filter entry for attribute [key="
						+ roleFilterAttributes[temp]
						+ ",value="
						+ roleFilterValues[temp] + "]");
			}
		}
		return roleFilterMap;
	}

	/**
	 * Places the role name, product code and description filters into slots 0, 1 and 2, pairing
	 * roleFilterAttributes[i] with roleFilters[i].
	 */
	private String[] getRoleFilterValuesForEnhanceSearch(RoleSearchFilter filter) {
		// RoleFilterValues need to be
		// arranged in the following order to work properly without any changes
		// in AttributeList {"cssDisplayName", "cssProductCode",
		// "cssDescription"}
		RoleFilterAttribute[] roleFilterAttributes = filter
				.getRoleFilterAttributes();
		String[] roleFilterValues = filter.getRoleFilters();
		String[] returnFilterValues = null;
		String roleName = null;
		String productCode = null;
		String description = null;
		returnFilterValues = new String[3];
		for (int temp = 0; temp < roleFilterAttributes.length; temp++) {
			if (roleFilterAttributes[temp] == RoleFilterAttribute.ROLENAME) {
				roleName = roleFilterValues[temp];
				returnFilterValues[0] = roleName;
			}
			if (roleFilterAttributes[temp] == RoleFilterAttribute.PRODUCTNAME) {
				productCode = roleFilterValues[temp];
				returnFilterValues[1] = productCode;
			}
			if (roleFilterAttributes[temp] == RoleFilterAttribute.DESCRIPTION) {
				description = roleFilterValues[temp];
				returnFilterValues[2] = description;
			}
		}
		return returnFilterValues;
	}

	/**
	 * Gives "fr:Admin" for a supported fr locale, otherwise "se_DF:Admin".
	 */
	protected String getLocalizedRoleFilterValue(Map hint, String filterValue) {
		String searchFilterValues = null;
		Locale locale = CSSI18nUtility.getLocale(hint);
		String localeCode = getLocaleCode(locale);
		if (isSupportedLocale(localeCode))
			searchFilterValues = localeCode + ":" + filterValue;
		else
			searchFilterValues = getDefaultLocaleRoleFilterValue(filterValue);
		return searchFilterValues;
	}

	/**
	 * Language plus "_" and country when a country is set: zh and TW give "zh_TW".
	 */
	private String getLocaleCode(Locale locale) {
		String localeCode = null;
		String localeLang = null;
		String localeCountry = null;
		localeLang = locale.getLanguage();
		localeCountry = locale.getCountry();
		localeCode = localeLang;
		if (localeCountry != null && !localeCountry.equals(""))
			localeCode = localeCode + "_" + localeCountry;
		return localeCode;
	}

	/**
	 * True when the code is in SUPPORTED_LOCALES exactly.
	 */
	private boolean isSupportedLocale(String localeCode) {
		return CSSUtils.asList(SUPPORTED_LOCALES).contains(localeCode);
	}

	/**
	 * Default-locale display-name term, for example (cssDisplayName=se_DF:Admin).
	 */
	protected String getDefaultLocaleRoleFilter(String roleName) {
		return "(" + "cssDisplayName" + "="
				+ getDefaultLocaleRoleFilterValue(roleName) + ")";
	}

	/**
	 * Same term for an arbitrary attribute key.
	 */
	protected String getDefaultLocaleRoleFilter(String key, String roleName) {
		return "(" + key + "=" + getDefaultLocaleRoleFilterValue(roleName) + ")";
	}

	/**
	 * Prefixes the value with the default locale and ':'.
	 */
	protected String getDefaultLocaleRoleFilterValue(String roleName) {
		return "se_DF" + ":" + roleName;
	}

	/**
	 * Resolves the group through the system API with the fixed admin principal; a null result
	 * becomes CSSException 1040.
	 */
	protected CSSGroupIF validateGroup(Map map, String groupIdentity)
			throws CSSCommunicationException, CSSIllegalArgumentException,
			CSSInvalidGroupException, CSSException {

		CSSGroupIF group = this.getCSSAPIF().getGroupByIdentity(map,
				getAdminPrincipal(), groupIdentity);
		if (group == null) {
			throw new CSSException(30L, 1040L,
					new String[] { groupIdentity });
		}

		return group;

	}

	/**
	 * Resolves the user through the system API with the fixed admin principal; a null result
	 * becomes CSSException 1039.
	 */
	protected CSSUserIF validateUser(Map map, String userIdentity)
			throws CSSCommunicationException, CSSIllegalArgumentException,
			CSSInvalidUserException, CSSException {

		CSSUserIF user = this.getCSSAPIF().getUserByIdentity(map,
				getAdminPrincipal(), userIdentity);
		if (user == null) {
			throw new CSSException(30L, 1039L,
					new String[] { userIdentity });
		}

		return user;

	}

	/**
	 * Returns a boolean that indicates whether or not the external group
	 * identity already exists in this Provider
	 * 
	 * @param externalGroupIdentity
	 *            external group identity to check for
	 * @return boolean - indicates whether or not the external group identity
	 *         already exists in this Provider
	 * @throws CSSException
	 */
	public boolean doesExternalGroupIdentityExists(Map principals,
			String externalGroupIdentity) throws CSSException {
		// True when a link entry with this external identity exists under ou=Groups,ou=External.
		boolean doesExist = false;

		CSSDirContext ctx = null;
		try {

			ctx = helper.getURLContext(principals, 1,
					"ou=Groups,ou=External");
			ExternalLink groupLink = findExternalLinkByIdentity(ctx,
					externalGroupIdentity);
			if (groupLink != null) {
				doesExist = true;
			}
		} finally {
			closeConnection(ctx);
		}

		return doesExist;
	}

	/**
	 * Returns a boolean that indicates whether or not the external user
	 * identity already exists in this Provider
	 * 
	 * @param externalUserIdentity
	 *            external user identity to check for
	 * @return boolean - indicates whether or not the external user identity
	 *         already exists in this Provider
	 * @throws CSSException
	 */
	public boolean doesExternalUserIdentityExists(Map principalMap,
			String externalUserIdentity) throws CSSException {

		// True when a link entry with this external identity exists under ou=People,ou=External.
		boolean doesExist = false;

		CSSDirContext ctx = null;
		try {

			ctx = helper.getURLContext(principalMap, 1,
					"ou=People,ou=External");
			ExternalLink userLink = findExternalLinkByIdentity(ctx,
					externalUserIdentity);
			if (userLink != null) {
				doesExist = true;
			}
		} finally {
			closeConnection(ctx);
		}

		return doesExist;

	}

	/**
	 * Searches directly below queryBase with default search controls, which means one level, and
	 * maps each cssIdentity to a link holding the relative entry name and the login name if
	 * present; entries with the same identity overwrite each other.
	 */
	private HashMap getExternalIdentities(CSSDirContext ctx, String identityType)
			throws CSSIllegalArgumentException,
			CSSInvalidIdentityException,
			CSSException {

		HashMap links = new HashMap();
		try {
			SearchControls searchCtls = new SearchControls();
			String[] requiredAttributes = new String[] {
					"cssIdentity", "cssLoginName" };
			searchCtls.setReturningAttributes(requiredAttributes);

			String filter = "cn=*";

			String queryBase = identityType;

			NamingEnumeration results = ctx
					.search(queryBase, filter, searchCtls);

			while (results.hasMoreElements()) {
				ExternalLinkImpl extLinkImpl = new ExternalLinkImpl();
				String cssIdentity = null;

				CSSSearchResult searchResult = (CSSSearchResult) results.nextElement();
				CSSAttributes cssAttributes = searchResult
						.getAttributes();
				
				CSSAttribute cssIdentityAttribute = cssAttributes
						.get("cssIdentity");
				CSSAttribute cssLoginAttribute = cssAttributes
						.get("cssLoginName");

				if (cssIdentityAttribute != null) {
					try {
						Object attrValue = cssIdentityAttribute.get();
						cssIdentity = attrValue.toString();
						String internalIdentity = searchResult.getName();
						extLinkImpl.setCSSIdentity(cssIdentity);
						extLinkImpl.setInternalIdentity(internalIdentity);
					} catch (NamingException e) {
						throw new CSSException(30L, 1101L, e);
					}
				}
				if (!cssLoginAttribute.isNull()) {
					extLinkImpl.setCSSLoginName(cssLoginAttribute.get().toString());
				}

				links.put(cssIdentity, extLinkImpl);
			}
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
		return links;
	}

	/**
	 * Get the complete list of all external group identities
	 * 
	 * @return map of external group identity to internal provider link
	 * @throws CSSIllegalArgumentException
	 */
	public HashMap getExternalGroupIdentities(CSSDirContext ctx)
			throws CSSIllegalArgumentException,
			CSSInvalidIdentityException,
			CSSException {
		// Link entries directly under ou=Groups.
		return getExternalIdentities(ctx, "ou=Groups");
	}

	/**
	 * Get the complete list of all external user identities
	 * 
	 * @return map of external user identity to internal provider link
	 * @throws CSSIllegalArgumentException
	 */
	public HashMap getExternalUserIdentities(CSSDirContext ctx)
			throws CSSIllegalArgumentException,
			CSSInvalidIdentityException,
			CSSException {
		// Link entries directly under ou=People.
		return getExternalIdentities(ctx, "ou=People");
	}

	/**
	 * Method to update cssLoginName of the external user Identity
	 * 
	 * @param userName
	 *            - The old user identity - used to find the right entry in the
	 *            LDAP directory to be modified.
	 * @param loginName
	 *            - The cssLoginName to be stored
	 * 
	 */
	public void updateExternalUserLoginAttr(String userName, String loginName) {
		// Replaces cssLoginName on <userName>,ou=People,ou=External relative to the base; failures
		// are logged and not thrown.
		Map principalMap = null;
		CSSDirContext ctx = null;
		try {

			String bindingOU = "ou=People" + ","
					+ "ou=External";
			String userDn = userName + "," + bindingOU;

			principalMap = new HashMap ();
			ctx = helper.getURLContext(principalMap, 2, "");

			ModificationItem[] mods = new ModificationItem[1];

			Attribute updatedUserId = new BasicAttribute("cssLoginName",
					loginName);
			mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
					updatedUserId);

			ctx.modifyAttributes(userDn, mods);

		} catch (CSSException e) {
			CSSLogger.warn("Error updating CSS login name", e);
			return;
		} catch (NamingException e) {
			CSSLogger.warn("Error updating CSS login name", e);
			return;
		} finally {
			closeConnection(ctx);
		}
	}

	/**
	 * Method to update the external identity
	 * 
	 * @param loginName
	 *            - name of the link entry to be modified
	 * @param oldEntityIdentity
	 *            - old external user/group identity
	 * @param identity
	 *            - external user/group identity to be persisted
	 * @param entityType
	 *            - String indicating "GROUP" or "USER"
	 * @throws CSSException
	 *             update of the cssIdentity attribute failed
	 */
	private void updateExternalIdentity(String loginName,
			String oldEntityIdentity, String identity, String entityType)
			throws CSSException {
		// Replaces cssIdentity on the link entry, then on every entry under ou=Projects whose
		// cssIdentity equals the old escaped identity, using the same modification.
		Map principalMap = null;
		CSSDirContext ctx = null;
		try {

			String baseDN = loginName;
			String bindingOU;
			// Compared by reference; both callers pass the literals USER and GROUP.
			if (entityType == "USER") {
				bindingOU = "ou=People" + ","
						+ "ou=External";
			} else {
				bindingOU = "ou=Groups" + ","
						+ "ou=External";
			}
			String name = baseDN + "," + bindingOU;

			principalMap = new HashMap();
			ctx = helper.getURLContext(principalMap, 2, "");

			ModificationItem[] mods = new ModificationItem[1];

			Attribute updatedUserId = new BasicAttribute(
					"cssIdentity", identity);
			mods[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,
					updatedUserId);

			ctx.modifyAttributes(name, mods);

			// Update the Projects Role mappings, corresponding to the external
			// identity,
			// in the OU=Projects
			ArrayList projectsList = new ArrayList();
			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

			String filter = "(" + "cssIdentity"
					+ "="
					+ LDAPHelper.checkForRestrictedCharsInFilter(
							oldEntityIdentity, PROVIDER_VENDOR) + ")";
			NamingEnumeration results = ctx.search("ou=Projects", filter,
					searchControls);

			while (results.hasMoreElements()) {
				CSSSearchResult projectsSearchResult = (CSSSearchResult) results
						.nextElement();
				projectsList.add(projectsSearchResult.getName());
			}

			for (int i = 0; i < projectsList.size(); i++) {
				String projectsName = (String) projectsList.get(i) + ","
						+ "ou=Projects";
				ctx.modifyAttributes(projectsName, mods);
			}
			CSSLogger.debug("External group identity ' " + oldEntityIdentity
					+ " ' updated with identity ' " + identity + " '");
		} catch (CSSException e) {
			throw new CSSException(30L, 1137L,
					new String[] { oldEntityIdentity, identity }, e);

		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		} finally {
			closeConnection(ctx);
		}
	}

	/**
	 * Method to update cssIdentity of the external group identity
	 * 
	 * @param loginName
	 *            - name of the link entry to be modified
	 * @param oldEntityIdentity
	 *            - old external group identity
	 * @param identity
	 *            - external group identity to be persisted
	 * @throws CSSException
	 *             update of the cssIdentity attribute failed
	 */
	public void updateExternalGroupIdentity(String loginName,
			String oldEntityIdentity, String identity) throws CSSException {
		// Group variant of updateExternalIdentity.
		updateExternalIdentity(loginName, oldEntityIdentity, identity,
				"GROUP");
	}

	/**
	 * Method to update cssIdentity of the external user identity
	 * 
	 * @param loginName
	 *            - name of the link entry to be modified
	 * @param oldEntityIdentity
	 *            - old external user identity
	 * @param identity
	 *            - external user identity to be persisted
	 * @throws CSSException
	 *             update of the cssIdentity attribute failed
	 */
	public void updateExternalUserIdentity(String loginName,
			String oldEntityIdentity, String identity) throws CSSException {
		// User variant of updateExternalIdentity.
		updateExternalIdentity(loginName, oldEntityIdentity, identity,
				"USER");
	}

	/**
	 * Method to delete the external user identity
	 * 
	 * @param ctx
	 *            - context used to remove the group memberships
	 * @param groupCTX
	 *            - context used to remove the role relations
	 * @param groupAdminCTX
	 *            - context the link is deleted from
	 * @param loginName
	 *            - name of the link to be deleted
	 * @param identity
	 *            - external user identity to be deleted
	 * @throws CSSException
	 *             delete external user identity failed
	 */
	public void deleteExternalUserIdentity(CSSDirContext ctx,
			CSSDirContext groupCTX, CSSDirContext groupAdminCTX,
			String loginName, String identity) throws CSSException {
		// Removes the link's DN from group memberships and role relationships first, then deletes
		// the link entry itself, so no entry refers to a deleted DN.
		try {
			String name = loginName + "," + "ou=People" + ","
					+ "ou=External" + "," + "dc=css,dc=hyperion,dc=com";
			removeGroupMembership(ctx, name);
			removeRoleRelations(groupCTX, name);
			groupAdminCTX.destroySubcontext(loginName);
			CSSLogger.debug("Deleted external identity ' " + identity + " '");
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
	}

	/**
	 * Method to delete the external group identity
	 * 
	 * @param ctx
	 *            - context used to remove the group memberships
	 * @param groupCTX
	 *            - context used to remove the role relations and the group
	 *            provisioning cache data
	 * @param groupAdminCTX
	 *            - context the link is deleted from
	 * @param loginName
	 *            - name of the link to be deleted
	 * @param identity
	 *            - external group identity to be deleted
	 * @throws CSSException
	 *             delete external group identity failed
	 */
	public void deleteExternalGroupIdentity(CSSDirContext ctx,
			CSSDirContext groupCTX, CSSDirContext groupAdminCTX,
			String loginName, String identity) throws CSSException {
		// Same order as the user variant, with cached provisioning data for the group also removed
		// before the link entry is deleted.
		try {
			String name = loginName + "," + "ou=Groups" + ","
					+ "ou=External" + "," + "dc=css,dc=hyperion,dc=com";
			removeGroupMembership(ctx, name);
			removeRoleRelations(groupCTX, name);
			removeGroupProvisionCacheData(groupCTX, name);
			groupAdminCTX.destroySubcontext(loginName);
			CSSLogger.debug("Deleted external identity ' " + identity + " '");
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
	}

	/**
	 * Always returns an empty list.
	 */
	@Override
	public ArrayList searchIdentities(Map principalMap, String filter) throws CSSException {
		preProcess(principalMap);
		ArrayList t = new ArrayList();
		return t;
	}

	/**
	 * Removes cache entries that correspond to this external group identity's
	 * provisioned groups (internal): every entry in the subtree matching
	 * (&(cn=*)(cssGroupDN=<dn of group being deleted>)) is destroyed.
	 * 
	 * @param ctx
	 * @param dn
	 *            The DN of the provider-specific group that is being
	 *            deleted/modified
	 * @throws CSSException
	 */

	private void removeGroupProvisionCacheData(CSSDirContext ctx, String dn)
			throws CSSException {

		// Deletes every entry in the subtree that has a cn and whose cssGroupDN equals dn; dn is
		// inserted into the filter unescaped.
		NamingEnumeration cacheResults = null;

		String filter = "(&" + "(" + "cn" + "=*)" + "("
				+ "cssGroupDN" + "=" + dn + ")" + ")";

		try {
			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			cacheResults = ctx.search("", filter, searchControls);
			while (cacheResults.hasMoreElements()) {
				CSSSearchResult cacheSearchResult = (CSSSearchResult) cacheResults
						.nextElement();
				ctx.destroySubcontext(cacheSearchResult.getName());
			}
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
	}

	/**
	 * Removes dn from the member attribute of every entry in the subtree that lists it, leaving ""
	 * when it was the last value.
	 */
	private void removeRoleRelations(CSSDirContext ctx, String dn)
			throws CSSException {
		NamingEnumeration roleSearchResults = null;

		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// Cycle thru all roles in the provider that have the DN declared in
		// their member lists
		String filter = "(&" + "(" + "cn" + "=*)"
				+ "(" + ROLE_MEMBER_ATTRIBUTE_KEY + "=" + dn + ")" + ")";

		try {
			roleSearchResults = ctx.search("", filter, searchControls);

			if (roleSearchResults != null) {
				while (roleSearchResults.hasMoreElements()) {

					CSSSearchResult roleSearchResult = (CSSSearchResult) roleSearchResults
							.nextElement();
					String roleDN = roleSearchResult.getName();

					// Remove the role membership for this DN

					removeAttribute(ctx, roleDN,
							ROLE_MEMBER_ATTRIBUTE_KEY, dn, "");
				}
			}
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
	}

	/**
	 * Search controls keep their defaults, so unlike removeRoleRelations only entries directly
	 * below ctx are searched; dn is removed from their unique-member attribute.
	 */
	private void removeGroupMembership(CSSDirContext ctx, String dn)
			throws CSSException {

		NamingEnumeration groupSearchResults = null;
		SearchControls searchControls = null;

		// Cycle thru all groups in the provider that have the DN declared in
		// their uniquemember lists
		String filter = "(&" + "(cn=*)" + "(" + GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY + "="
				+ dn + ")" + ")";

		try {
			searchControls = new SearchControls();
			groupSearchResults = ctx.search("", filter, searchControls);
			while (groupSearchResults != null && groupSearchResults.hasMoreElements()) {

				// Remove the group membership membership for this DN
				CSSSearchResult groupSearchResult = (CSSSearchResult) groupSearchResults.nextElement();
				String groupDN = groupSearchResult.getName();
				removeAttribute(ctx, groupDN, GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY,
						dn, "");
			}
		} catch (NamingException e) {
			throw new CSSException(30L, 1101L, e);
		}
	}

	/**
	 * Removes the value and writes the attribute back with REPLACE_ATTRIBUTE; an emptied attribute
	 * gets defaultAttributeValue when that is not null, so "" keeps the attribute present.
	 */
	private void removeAttribute(CSSDirContext ctx, String objectDN,
			String attributeName, String attributeValue,
			String defaultAttributeValue) throws NamingException {

		String[] attributeNameList = new String[1];
		attributeNameList[0] = attributeName;
		Attributes attrs = ctx.getAttributes(objectDN, attributeNameList);

		Attribute attribute = attrs.get(attributeName);

		if (attribute == null) {
			return;
		}

		attribute.remove(attributeValue);

		if (attribute.size() <= 0 && defaultAttributeValue != null) {
			attribute.add(defaultAttributeValue);
		}

		attrs.put(attribute);

		ctx.modifyAttributes(objectDN, DirContext.REPLACE_ATTRIBUTE, attrs);

		return;
	}

    /**
     * Finds groups matching the name filter, keeps those reachable from the delegated lists and
     * sorts them; a CSSException is logged and null comes back.
     */
    public CSSGroupIF[] getDelegatedGroups(Map config, CSSPrincipalIF callerPrincipal, CSSDelegatedListIF[] delegatedLists,
            String filter) {

        preProcess(config, callerPrincipal);

        CSSGroupIF[] allGroups = null;

        try {
            allGroups = getGroups(config, filter);
            if (allGroups == null)
                return null;

            Map allGroupsMap = new HashMap();
            for (int i = 0; i < allGroups.length; i++) {
                allGroupsMap.put(allGroups[i].getIdentity().toUpperCase(), allGroups[i]);
            }

            allGroups = null; // Release resourse

            allGroups = refineDelegatedListGroups(config, callerPrincipal, delegatedLists, allGroupsMap);

        } catch (CSSException ce) {
            CSSLogger.debug("CSSException encountered while getting delegated groups", ce);
        }
        if (allGroups != null)
            Arrays.sort(allGroups, new CSSGroupComparator());
        return allGroups;
    }

    /**
     * Same as the String overload but with a GroupSearchFilter.
     */
    public CSSGroupIF[] getDelegatedGroups(Map config, CSSPrincipalIF callerPrincipal, CSSDelegatedListIF[] delegatedLists,
            GroupSearchFilter filter) {

        preProcess(config, callerPrincipal);

        CSSGroupIF[] allGroups = null;

        try {
            allGroups = getGroups(config, callerPrincipal, filter);
            if (allGroups == null)
                return null;

            Map allGroupsMap = new HashMap();
            for (int i = 0; i < allGroups.length; i++) {
                allGroupsMap.put(allGroups[i].getIdentity().toUpperCase(), allGroups[i]);
            }

            allGroups = null; // Release resourse

            allGroups = refineDelegatedListGroups(config, callerPrincipal, delegatedLists, allGroupsMap);

        } catch (CSSException ce) {
            CSSLogger.debug("CSSException encountered while getting delegated groups", ce);
        }
        if (allGroups != null)
            Arrays.sort(allGroups, new CSSGroupComparator());
        return allGroups;
    }

    /**
     * Finds active users matching the name filter, keeps those reachable from the delegated lists
     * and sorts them.
     */
    public CSSUserIF[] getDelegatedUsers(Map config, CSSPrincipalIF callerPrincipal, CSSDelegatedListIF[] delegatedLists,
            String filter) {

        preProcess(config, callerPrincipal);

        CSSUserIF[] allUsers = null;

        try {
            allUsers = getUsers(config, filter);
            if (allUsers == null)
                return null;

            Map allUserMap = new HashMap();
            for (int i = 0; i < allUsers.length; i++) {
                allUserMap.put(allUsers[i].getIdentity().toUpperCase(), allUsers[i]);
            }

            allUsers = null; // Release resourse

            allUsers = refineDelegatedListUsers(config, callerPrincipal, delegatedLists, allUserMap);

        } catch (CSSException ce) {
            CSSLogger.debug("CSSException encountered while getting delegated users", ce);
        }

        if (allUsers != null)
            Arrays.sort(allUsers, new CSSUserComparator());
        return allUsers;
    }

    /**
     * Same as the String overload but with a UserSearchFilter.
     */
    public CSSUserIF[] getDelegatedUsers(Map config, CSSPrincipalIF callerPrincipal, CSSDelegatedListIF[] delegatedLists,
            UserSearchFilter filter) {

        preProcess(config, callerPrincipal);

        CSSUserIF[] allUsers = null;

        try {
            allUsers = getUsers(config, callerPrincipal, filter);
            if (allUsers == null)
                return null;

            Map allUserMap = new HashMap();
            for (int i = 0; i < allUsers.length; i++) {
                allUserMap.put(allUsers[i].getIdentity().toUpperCase(), allUsers[i]);
            }

            allUsers = null; // Release resourse

            allUsers = refineDelegatedListUsers(config, callerPrincipal, delegatedLists, allUserMap);

        } catch (CSSException ce) {
            CSSLogger.debug("CSSException encountered while getting delegated users", ce);
        }

        if (allUsers != null)
            Arrays.sort(allUsers, new CSSUserComparator());
        return allUsers;
    }

    /**
     * Every group member of a list and its nested group tree are gathered; the final step keeps
     * only identities present in allGroupsMap, compared upper-cased, so the result is always a
     * subset of the filtered groups.
     */
    private CSSGroupIF[] refineDelegatedListGroups(Map config, CSSPrincipalIF callerPrincipal,
            CSSDelegatedListIF[] delegatedLists, Map allGroupsMap) throws CSSException {

        Set groupIdentitySet = new HashSet();
        ArrayList vGroups = new ArrayList();
        CSSGroupIF subGroup = null;
        for (int i = 0; i < delegatedLists.length; i++) {
            try {
                String memIden = null;
                Set groupMembers = delegatedLists[i].getGroupMembers();
                for (Iterator iter = groupMembers.iterator(); iter.hasNext();) {
                    memIden = (String) iter.next();
                    String memIdenUpper = memIden.toUpperCase();

                    if (allGroupsMap.containsKey(memIdenUpper)) {
                        subGroup = (CSSGroupIF) allGroupsMap.get(memIdenUpper);
                        groupIdentitySet.add(subGroup.getIdentity());
                    } else {
                        try {
                            subGroup = getGroupByIdentity(config, memIden);

                        } catch (Exception ex) {
                            // If the csssubgroup does not exist catch it here
                        }
                    }
                    if (subGroup != null) {
                        ArrayList al;
                        // Get the childGroups for the subGroup
                        al = getGroupTree(config, subGroup.getIdentity(), true);
                        String[] childGroups = null;
                        if (al != null && al.size() > 0)
                            childGroups = (String[]) al.toArray(EMPTY_STRING_ARRAY);
                        if (childGroups != null) {
                            for (int j = 0; j < childGroups.length; j++) {
                                groupIdentitySet.add(childGroups[j]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CSSLogger.debug("CSSException encountered while refining delegated groups", e);
            }
        }

        CSSGroupIF allGroups = null;
        CSSUserIF allUsers = null;

        Object obj = null;
        for (Iterator iter = groupIdentitySet.iterator(); iter.hasNext();) {
            obj = allGroupsMap.get(iter.next().toString().toUpperCase());
            if (obj != null)
                vGroups.add(obj);
        }

        return (CSSGroupIF[]) vGroups.toArray(EMPTY_GROUP_ARRAY);
    }

    /**
     * User members count directly, and group members add all users of their nested groups; only
     * identities present in allUserMap, compared upper-cased, are returned.
     */
    private CSSUserIF[] refineDelegatedListUsers(Map config, CSSPrincipalIF callerPrincipal,
            CSSDelegatedListIF[] delegatedLists, Map allUserMap) throws CSSException {

        Set userIdentitySet = new HashSet();
        ArrayList vUsers = new ArrayList();

        CSSGroupIF allGroups = null;
        CSSUserIF allUsers = null;

        for (int i = 0; i < delegatedLists.length; i++) {
            try {
                String memIden = null;
                Set userMembers = delegatedLists[i].getUserMembers();
                for (Iterator iter = userMembers.iterator(); iter.hasNext();) {
                    memIden = (String) iter.next();
                    memIden = memIden.toUpperCase();

                    if (allUserMap.containsKey(memIden)) {
                        allUsers = (CSSUserIF) allUserMap.get(memIden);
                        userIdentitySet.add(allUsers.getIdentity());
                    }
                }

                String csssubgroupIdentity = null;
                Set groupMembers = delegatedLists[i].getGroupMembers();
                for (Iterator iter = groupMembers.iterator(); iter.hasNext();) {
                    csssubgroupIdentity = (String) iter.next();

                    CSSGroupIF csssubgroup = getGroupByIdentity(config, csssubgroupIdentity);
                    if (csssubgroup == null)
                        continue;

                    try {
                        ArrayList allUsersForGroup = getUsersForGroup(config, callerPrincipal, csssubgroup.getIdentity(), true);
                        String[] users = null;
                        if (allUsersForGroup != null && allUsersForGroup.size() > 0)
                            users = (String[]) allUsersForGroup.toArray(EMPTY_STRING_ARRAY);

                        if (users == null)
                            continue;
                        for (int j = 0; j < users.length; j++) {
                            userIdentitySet.add(users[j]);
                        }
                    } catch (Exception e) {
                        CSSLogger.debug("CSSException encountered while getting users for group:" + csssubgroup.getIdentity(), e);
                    }
                }
            } catch (Exception e) {
                CSSLogger.debug("CSSException encountered while refining delegated users", e);
            }
        }

        allGroups = null;
        allUsers = null;

        Object obj = null;
        for (Iterator iter = userIdentitySet.iterator(); iter.hasNext();) {
            obj = allUserMap.get(iter.next().toString().toUpperCase());
            if (obj != null)
                vUsers.add(obj);
        }

        return (CSSUserIF[]) vUsers.toArray(EMPTY_USER_ARRAY);
    }

    /**
     * Finds entries under searchBase where any listed attribute equals the escaped DN, removes
     * that escaped value and writes the attributes back with REPLACE_ATTRIBUTE.
     */
    public void deleteNativeEntryAttributes(String searchBase, String[] attributes, String userDN) throws CSSException {
        CSSDirContext ctx = null;

        try {
            String userDN1 = LDAPHelper.checkForRestrictedCharsInFilter(userDN, PROVIDER_VENDOR);
            HashMap config = new HashMap();
            ctx = helper.getURLContext(config, 2, "");
            SearchControls ctrl = new SearchControls();
            ctrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
            ctrl.setReturningAttributes(attributes);

            StringBuffer filter = new StringBuffer("(|");

            for (int i = 0; i < attributes.length; i++) {
                filter.append("(" + attributes[i] + "=" + userDN1 + ")");
            }
            filter.append(")");
            NamingEnumeration nelem = ctx.search(searchBase, filter.toString(), ctrl);
            String dnPrefix = null;
            HashMap dnPrefix_attributes = new HashMap();
            while (nelem.hasMoreElements()) {
                CSSSearchResult sr = (CSSSearchResult) nelem.nextElement();
                CSSAttributes attrs = sr.getAttributes();

                dnPrefix = sr.getName();
                for (int i = 0; i < attributes.length; i++) {
                    CSSAttribute attr = attrs.get(attributes[i]);
                    if (attr != null) {
                        attr.remove(userDN1);
                    }
                }
                dnPrefix_attributes.put(dnPrefix, attrs);
            }
            Set keySet = dnPrefix_attributes.keySet();
            String attrDN = null;
            for (Iterator iter = keySet.iterator(); iter.hasNext();) {
                dnPrefix = (String) iter.next();
                attrDN = dnPrefix + "," + searchBase;
                ctx.modifyAttributes(attrDN, DirContext.REPLACE_ATTRIBUTE,
                        ((CSSAttributes) dnPrefix_attributes.get(dnPrefix)).getAttributes());
            }
        } catch (NamingException ne) {
            throw new CSSException(30L, 1101L, ne);
        } catch (CSSException ce) {
            throw ce;
        } finally {
            closeConnection(ctx);
        }
    }

    /**
     * Batches userDNs by the internal batch size; each batch ORs every attribute with every DN, so
     * two attributes and three DNs give six terms. Every matched entry then has all userDNs,
     * unescaped, removed from those attributes.
     */
    public void deleteNativeEntryAttributes(String searchBase, String[] attributes, String[] userDNs) throws CSSException {
        CSSDirContext ctx = null;

        try {

            HashMap config = new HashMap();
            ctx = helper.getURLContext(config, 2, "");
            SearchControls ctrl = new SearchControls();
            ctrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
            ctrl.setReturningAttributes(attributes);

            int defaultBatchSize = getInteralQueryBatchSize();
            int itemsLeft = userDNs.length;
            int itemsToFetch = 0;
            int nextPos = 0;
            StringBuffer filter = null;

            while (itemsLeft > 0) {

                itemsToFetch = (itemsLeft < defaultBatchSize) ? (itemsLeft) : (defaultBatchSize);
                nextPos += itemsToFetch;

                filter = new StringBuffer("(|");

                for (int i = 0; i < attributes.length; i++) {

                    for (int j = nextPos - itemsToFetch; j < nextPos; j++) {

                        String userDN = LDAPHelper.checkForRestrictedCharsInFilter(userDNs[j], PROVIDER_VENDOR);


                        filter.append("(" + attributes[i] + "=" + userDN + ")");
                    }
                }
                filter.append(")");

                NamingEnumeration nelem = ctx.search(searchBase, filter.toString(), ctrl);
                Map dnPrefix_attrs = new HashMap();
                String dnPrefix = null;

                while (nelem.hasMoreElements()) {

                    CSSSearchResult sr = (CSSSearchResult) nelem.nextElement();

                    CSSAttributes attrs = sr.getAttributes();

                    dnPrefix = sr.getName();

                    for (int i = 0; i < attributes.length; i++) {

                        for (int j = 0; j < userDNs.length; j++) {

                            CSSAttribute attr = attrs.get(attributes[i]);

                            if (attr != null) {

                                attr.remove(userDNs[j]);

                            }
                        }
                    }

                    dnPrefix_attrs.put(dnPrefix, attrs);

                }

                Set keySet = dnPrefix_attrs.keySet();
                String fullDn = null;

                for (Iterator iter = keySet.iterator(); iter.hasNext();) {

                    dnPrefix = (String) iter.next();

                    fullDn = dnPrefix + "," + searchBase;

                    ctx.modifyAttributes(fullDn, DirContext.REPLACE_ATTRIBUTE,
                            ((CSSAttributes) dnPrefix_attrs.get(dnPrefix)).getAttributes());
                }
                itemsLeft -= itemsToFetch;
            }

        } catch (NamingException ne) {
            throw new CSSException(30L, 1101L, ne);
        } catch (CSSException ce) {
            throw ce;
        } finally {
            closeConnection(ctx);
        }

    }

    /**
     * Replaces values exactly equal to oldDN (case-sensitive) with newDN in matched entries; the
     * search uses the escaped form of oldDN.
     */
    public void updateNativeEntryAttributes(String searchBase, String[] attributes, String oldDN, String newDN)
            throws CSSException {
        CSSDirContext ctx = null;

        try {
            String oldDN1 = LDAPHelper.checkForRestrictedCharsInFilter(oldDN, PROVIDER_VENDOR);
            HashMap config = new HashMap();
            ctx = helper.getURLContext(config, 2, "");
            SearchControls ctrl = new SearchControls();
            ctrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
            ctrl.setReturningAttributes(attributes);

            StringBuffer filter = new StringBuffer("(|");

            for (int i = 0; i < attributes.length; i++) {
                filter.append("(" + attributes[i] + "=" + oldDN1 + ")");
            }
            filter.append(")");
            NamingEnumeration nelem = ctx.search(searchBase, filter.toString(), ctrl);
            String dnPrefix = null;
            HashMap dnPrefix_attributes = new HashMap();
            while (nelem.hasMoreElements()) {
                CSSSearchResult sr = (CSSSearchResult) nelem.nextElement();
                CSSAttributes attrs = sr.getAttributes();

                dnPrefix = sr.getName();
                for (int i = 0; i < attributes.length; i++) {
                    CSSAttribute attr = attrs.get(attributes[i]);
                    if (attr != null) {
                        for (int j = 0; j < attr.size(); j++) {
                            String groupMemberDN = attr.get(j).toString();
                            if (groupMemberDN.equals(oldDN))
                                attr.set(j, newDN);
                        }
                    }
                }
                dnPrefix_attributes.put(dnPrefix, attrs);
            }
            Set keySet = dnPrefix_attributes.keySet();
            String attrDN = null;
            for (Iterator iter = keySet.iterator(); iter.hasNext();) {
                dnPrefix = (String) iter.next();
                attrDN = dnPrefix + "," + searchBase;
                ctx.modifyAttributes(attrDN, DirContext.REPLACE_ATTRIBUTE,
                        ((CSSAttributes) dnPrefix_attributes.get(dnPrefix)).getAttributes());
            }
        } catch (NamingException ne) {
            throw new CSSException(30L, 1101L, ne);
        } catch (CSSException ce) {
            throw ce;
        } finally {
            closeConnection(ctx);
        }
    }

    /**
     * Principal of a fixed user identity, looked up by this provider with an empty map.
     */
    protected CSSPrincipalIF getAdminPrincipal() throws CSSException {

        return getUserByIdentity(new HashMap(), "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER").getPrincipal();
    }

    /**
     * Binds as userDN with the given controls and returns the open context, which the caller must
     * close; bind failures become CSSException 1101 after any password-policy error was processed
     * in the policy vendor mode, and other failures become 1138.
     */
    public DirContext validateUserBinding(Map config, String userDN, String password, Control[] controls) throws CSSException {

        DirContext result = null;
        Hashtable env = new Hashtable();

        try {

            env.put(Context.INITIAL_CONTEXT_FACTORY, getProperty(CONTEXT_FACTORY_KEY));

            env.put(Context.PROVIDER_URL, getServerURL());

            env.put(Context.SECURITY_AUTHENTICATION, getProperty(AUTH_TYPE_KEY));

            String authProtocol = getProperty(AUTH_PROTOCOL_KEY);

            if (authProtocol != null && authProtocol.trim().length() > 0) {
                env.put(Context.SECURITY_PROTOCOL, authProtocol);
                String engage = System.getProperty("com.brinera.css.isWebLogic");
                if (engage != null && !engage.equalsIgnoreCase("false")) {
                    if (JNDIHelper.isSSLEnabled(config)) {
                        env.put("java.naming.ldap.factory.socket", "weblogic.security.SSL.SSLSocketFactory");
                    }
                }
            }

            env.put(Context.SECURITY_PRINCIPAL, userDN);
            env.put(Context.SECURITY_CREDENTIALS, password);

            result = new InitialLdapContext(env, controls);

        } catch (NamingException ne) {

            if (PROVIDER_VENDOR.equals("ORACLE")) {

                CSSPasswordPolicy passPolicy = new CSSPasswordPolicy();
                CSSPasswordPolicyException pse = new CSSPasswordPolicyException(30L, 1101L, ne);
                if (pse.hasPasswordPolicyError()) {
                    passPolicy.processErrors(config, pse.getPasswordPolicyErrorCode());
                }

            }

            throw new CSSException(30L, 1101L, ne);
        } catch (Exception e) {
            throw new CSSException(30L, 1138L, e);
        }

        return result;
    }

    /**
     * Returns a configuration object only for the vendor name tested here, ignoring case;
     * otherwise null.
     */
    public CSSNativeDirConfIF getNativeDirConfAPI(String nativeDirType) {
        CSSNativeDirConfIF nativeDirConfApi = null;
        if (nativeDirType != null && nativeDirType.equalsIgnoreCase("ORACLE"))
            nativeDirConfApi = new CSSOIDNativeDirConf();

        return nativeDirConfApi;
    }

    /**
     * Collects the user identities under the given groups through a hierarchy snapshot and group
     * loader, then loads them, so the returned set holds user objects.
     */
    public Set getUserObjFromGroups(Map config, Set groupObjDNs) throws CSSException {
        Set userDNSet = new HashSet(); // result of all users DNs who belong to
        // groups in user groups provided.

        DirContext ctx = getBaseContext(config, 1);
        GroupHiearchySnapshot hs = new GroupHiearchySnapshot(ctx, (Set) null, true, true);
        CSSPrincipalIF adminPrincipal = getAdminPrincipal();
        GroupLoader ldr = new GroupLoader(config, adminPrincipal, hs, getCSSAPIF());

        // The cached-group provider is set before the walk, since the walk uses CachedGroup.
        CachedGroup.setProvider(nativeProvider);
        Collection allDNs = nativeProvider.getChildUsersForNativeGroups(adminPrincipal, groupObjDNs, hs, ldr);
        String[] allDNsArray = (String[]) allDNs.toArray(EMPTY_STRING_ARRAY);

        List userDNs = getUsersByIdentities(config, allDNsArray);

        userDNSet.addAll(userDNs);
        return userDNSet;
    }

    /**
     * For each key, direct user members are read without nesting and loaded as user objects into a
     * set stored under that key.
     */
    public Map getUserMembersForGroups(Map config, Set groupObjDNs) throws CSSException {
        Map groupDNtoUserDNsDN = new HashMap();

        Iterator iter = groupObjDNs.iterator();
        while (iter.hasNext()) {
            String groupDN = (String) iter.next();

            ArrayList allUsersForGroup = getUsersForGroup(config, getAdminPrincipal(), groupDN, false);
            String[] usersDNs = (String[]) allUsersForGroup.toArray(EMPTY_STRING_ARRAY);

            List list = getUsersByIdentities(config, usersDNs);

            Set userDNSet = new HashSet(list);

            groupDNtoUserDNsDN.put(groupDN, userDNSet);
        }

        return groupDNtoUserDNsDN;
    }
}
