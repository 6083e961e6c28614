package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.common.internal.URLDecoder;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.GroupImpl;
import com.brinera.css.spi.impl.ProviderBaseImpl;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.util.IdentityUtil;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

import com.brinera.css.CSSAPIIF;

import javax.naming.AuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.spi.CSSManager;
import java.util.ArrayList;
import java.util.List;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.internal.CSSNamingEnumeration;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSErrorMessageUtility;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.GenericJNDIHelper;
import com.sun.jndi.ldap.ctl.PagedResultsControl;
import java.io.IOException;
import java.util.Collection;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.ldap.Control;
import com.brinera.css.spi.util.CSSUserComparator;
import java.util.Comparator;
import java.util.TreeSet;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.spi.impl.JNDIGroupImpl;
import com.brinera.css.spi.impl.JNDIUserImpl;
import com.brinera.css.spi.util.CSSGroupComparator;
import java.util.Vector;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.spi.util.ByteIdentity;
import java.util.Arrays;
import java.util.HashSet;
import com.brinera.css.cache.CacheBuilderIF;
import com.brinera.css.cache.CacheMap;
import java.util.Calendar;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * One instance serves one configured provider: its settings live in the environment copy made by
 * setEnvironment, and several derived values (object classes, filters, query batch size, attribute
 * lists) are cached in fields on first use, so they keep the values read at that moment.
 */
public class MSADProvider extends ProviderBaseImpl implements CSSProviderIF
{

  /**
   * Filled in setEnvironment from the java.vm.version system property of the running JVM.
   */
  private String jvmVersion;

  // milliseconds between 1601-01-01 and 1970-01-01
  private static long OFFSET_1601_1970 = 11644473600000L;

  /**
   * Name of the user attribute holding the account flag bits; PWD_NEVER_EXPIRES below is the bit
   * that isPasswordNeverExpires tests, and 0x10000 equals the 65536 that method compares against.
   */
  private static final String USER_ACC_CONTROL = "userAccountControl";
  private static final int    PWD_NEVER_EXPIRES = 0x10000;
  /**
   * maxPwdAge is read from the entry at the root of the bound context and pwdLastSet from the
   * user's own entry; getExpiryTime treats both as counts of 100-nanosecond intervals, which is
   * why one millisecond is 10,000 of them.
   */
  private static final String MAX_PWD_AGE       = "maxPwdAge";
  private static final String PWD_LAST_SET      = "pwdLastSet";
  private static final long   INTERVALS_PER_MILLISECOND = 10000;

  /*
   * Public keys
   */
  public static final String PROVIDER_NAME_KEY           = CSSConfigurationDefaults.PROVIDER_NAME;
  /**
   * Configuration keys, not values: each constant names a setting that getProperty looks up in the
   * environment table built by setEnvironment.
   */
  public static final String CONTEXT_FACTORY_KEY         = CSSConfigurationDefaults.MSAD_CTX_FACTORY;
  public static final String AUTH_TYPE_KEY               = CSSConfigurationDefaults.MSAD_AUTH_TYPE;
  public static final String AUTH_PROTOCOL_KEY           = CSSConfigurationDefaults.MSAD_AUTHENTICATION_MECHANISM;
  public static final String MSAD_URL_KEY                = CSSConfigurationDefaults.MSAD_SERVER_URL;
  public static final String ADMIN_USER_KEY              = CSSConfigurationDefaults.MSAD_PRINCIPAL;
  public static final String MSAD_BINARY_ATTRIBUTES_KEY  = CSSConfigurationDefaults.MSAD_BINARY_ATTRIBUTES;
  public static final String ADMIN_PASSWORD_KEY          = CSSConfigurationDefaults.MSAD_CREDENTIAL;
  public static final String CACHE_REFRESH_INTERVAL      = CSSConfigurationDefaults.MSAD_CACHE_REFRESH_INTERVAL;
  public static final String INTERNAL_QUERY_BATCH_SIZE   = CSSConfigurationDefaults.MSAD_INTERNAL_QUERY_BATCH_SIZE;
  public static final String MSAD_PWD_EXPIRY_LIMIT       = CSSConfigurationDefaults.MSAD_PWD_EXPIRY_LIMIT;
  public static final String GROUP_FILTER                = CSSConfigurationDefaults.MSAD_GROUP_FILTER;
  public static final String USER_FILTER                 = CSSConfigurationDefaults.MSAD_USER_FILTER;
  public static final String USER_URL_KEY                = CSSConfigurationDefaults.MSAD_USER_URL;
  public static final String GROUP_URL_KEY               = CSSConfigurationDefaults.MSAD_GROUP_URL;
  public static final String GROUP_OBJECTCLASS_KEY       = CSSConfigurationDefaults.MSAD_GROUP_OBJECTCLASS_ENTRY;
  public static final String USER_OBJECTCLASS_KEY        = CSSConfigurationDefaults.MSAD_USER_OBJECTCLASS_ENTRY;
  public static final String LOGIN_ATTRIBUTE_KEY         = CSSConfigurationDefaults.MSAD_USER_LOGIN_ATTRIBUTE;
  public static final String NAME_ATTRIBUTE_KEY          = CSSConfigurationDefaults.MSAD_USER_NAME_ATTRIBUTE;
  public static final String FIRSTNAME_ATTRIBUTE_KEY     = CSSConfigurationDefaults.MSAD_USER_FN_ATTRIBUTE;
  public static final String LASTNAME_ATTRIBUTE_KEY      = CSSConfigurationDefaults.MSAD_USER_SN_ATTRIBUTE;
  public static final String EMAIL_ATTRIBUTE_KEY         = CSSConfigurationDefaults.MSAD_USER_EMAIL_ATTRIBUTE;
  public static final String USER_DESC_ATTRIBUTE_KEY     = CSSConfigurationDefaults.MSAD_USER_DESC_ATTRIBUTE;
  public static final String GROUPNAME_ATTRIBUTE_KEY     = CSSConfigurationDefaults.MSAD_GROUP_NAME_ATTRIBUTE;
  public static String MSAD_GROUP_DESC_ATTRIBUTE = CSSConfigurationDefaults.MSAD_GROUP_DESC_ATTRIBUTE;
  public static final String IDENTITY_ATTRIBUTE_KEY = CSSConfigurationDefaults.MSAD_IDENTITY_ATTRIBUTE;
  public static final String IDENTITY_ATTRIBUTE_TYPE_KEY = CSSConfigurationDefaults.MSAD_IDENTITY_ATTRIBUTE_TYPE;
  public static final String BATCHSIZE_KEY               = CSSConfigurationDefaults.MSAD_BATCHSIZE;
  public static final String MSAD_USE_GROUPS             = CSSConfigurationDefaults.MSAD_USE_GROUPS;
  /**
   * -1 marks "not read yet"; getInteralQueryBatchSize replaces it on first use with the configured
   * value, or 10 when the setting is missing, and keeps that value for the life of the instance.
   */
  protected int              internalQueryBatchSize      = -1;
  /**
   * Raw group filter setting, filled by getGroupFilter on first call; an empty configured value
   * stays cached here and is reported to callers as null.
   */
  protected String           groupFilter                 = null;
  /**
   * Raw user filter setting, filled by getUserFilter on first call; as with groupFilter, an empty
   * value is cached but reported as null.
   */
  protected String           userFilter                 = null;
  /**
   * Map key marking a complete native LDAP filter; the filter builders and constructSearchFilter
   * test and store the same literal "##FILTER##" directly rather than through this constant.
   */
  public static final String FILTER_COMPONENT            = "##FILTER##";
  /**
   * Typed empty arrays handed to toArray so that the returned array has the right element type;
   * they are never filled.
   */
  public static final String[] EMPTY_STRING_ARRAY        = new String[]{};
  public static final CSSUserIF[] EMPTY_UserImpl_ARRAY   = new UserImpl[]{};
  public static final CSSGroupIF[] EMPTY_GroupImpl_ARRAY = new GroupImpl[]{};
  public static final String OBJECT_CLASS     = "objectclass";
  /**
   * Labels that findUserMap stores for each search hit: authenticate binds at the provider URL for
   * a NORMAL_ENTRY and at the hit's own name for a REFERRAL_ENTRY.
   */
  public static final String REFERRAL_ENTRY = "REFERRAL_ENTRY";
  public static final String NORMAL_ENTRY = "NORMAL_ENTRY";
  //Does the ServerContext Support Paging
  public static final String PAGING_METHOD = "getCookie";

  // PROTECTED VARIABLES 
  protected Hashtable    environment;
  /**
   * Created in setEnvironment from the prepared environment; it opens the directory contexts for
   * the user and group URLs, and its own environment map is read directly by authenticate and the
   * by-identity lookups.
   */
  protected JNDIHelper   helper;
  protected String       name;
  protected String[]     groups;
  protected String[]     groupMemberAttributes;
  protected String[]     groupAllAttributes;
  protected String[]     groupsSrchAttributes;
  /**
   * Group object classes flattened from "class?memberAttribute" tuples: even positions hold class
   * names and odd positions hold member attribute names, e.g. [group, member]. Filled once by
   * parseGroupObjectclass.
   */
  protected String[]     groupOC;
  /**
   * User object classes, one class name per slot, filled once by parseUserObjectclass.
   */
  protected String[]     userOC;
  protected String       separator;
  protected boolean      doOnce = true;
  protected ResourceBundle exceptionResources = null;  // for exception handling

  long                providerCacheLastUpdated    = 0;
  boolean             isProviderCacheNeverBuilt   = true;
  boolean             providerCacheRefreshing     = false;
  private   long      cacheRefreshInterval        = -99;
  /**
   * Identity attribute name, upper-cased with the English locale in setEnvironment; it appears in
   * every returned-attribute list and in identity filter terms.
   */
  public String       identityAttribute           = null;
  /**
   * Built in setEnvironment for the configured identity attribute and its octet-string flag;
   * composes the public identity of users and groups from search attributes and names.
   */
  IdentityUtil        identityUtil                = null;
  /**
   * True only when the use-groups setting is present and equals "false" ignoring case; the group
   * methods then return null, an empty list or an empty cache instead of searching.
   */
  boolean             m_doNotSupportGroups        = false;
  /**
   * Composes DN-based identities; composeUser uses it to set each user's identifier from the
   * user's full DN.
   */
  IdentityUtil        dnIdentityUtil              = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_MSAD, "DN", false);
  public static final String DIRCONTEXT_READ_TIMEOUT = CSSConfigurationDefaults.MSAD_DIRCONTEXT_READ_TIMEOUT;
  /**
   * Starts true, but setEnvironment sets it false unless the resolve-custom-primary-groups setting
   * is present and not "false"; when true, PrimaryGroupToken and primaryGroupID join the attribute
   * lists requested for groups and users.
   */
  boolean             resolvePrimaryGroups        = true;
  public static final String PRIMARY_GROUP_TOKEN  = "PrimaryGroupToken";

  /**
   * Primary-group cache nodes keyed by string; setPrimaryGroupCacheMap replaces the whole map with
   * the caller's object.
   */
  protected Map<String, CacheNodeIF> primaryGroupMap = new HashMap<String, CacheNodeIF>();
  /**
   * Taken from the runtime class, so log entries written by a subclass carry the subclass name
   * rather than this class's name.
   */
  private String CLASS_NAME = this.getClass().getName();

  /**
   * Return provider name 
   * 
   * @return the provider name 
   */
  @Override
  public String getName()
  {
    return name;
  }

  /**
   * Getter  for Server URL
   * @return server URL
   */
  @Deprecated
  public String getServerURL()
  {
    // Reads the configured server URL setting as is; authenticate prefers the helper's provider
    // URL instead whenever a DNS-resolved URL is cached.
    return getProperty(MSAD_URL_KEY);
  }

  public String getProviderName()
  {
    return getProperty(PROVIDER_NAME_KEY);
  }
     
  /**
   * Returns the context's LOCALE entry as a string, falling back to the JVM default locale; since
   * only toString is called, either a Locale or a plain string works there. authenticate sends the
   * result to the directory as java.naming.language.
   */
  public String getLanguage(Map context)
  {
    Object locale  = null; 
      locale       = context.get("LOCALE"); 
      if (locale ==null) 
        {
      locale     = Locale.getDefault();
        }

      return locale.toString(); 
  }

  /**
   * Set the environment 
   * 
   * @param context the Map that contains contextual information
   * @param env the environment map
   */
  @Override
  public void setEnvironment(Map context, Map env)
  {
    String methodName = CSSLog.getMethodName("setEnvironment");
    long   entryTime  =  CSSLog.entering(null, CLASS_NAME, methodName, env);
    
    
    // Copies the supplied map so that the entries added and removed below do not touch the
    // caller's map; every later getProperty call reads this copy. Being a Hashtable, the copy
    // rejects null keys or values, so the incoming map must not contain any.
    environment = new Hashtable(env);

    // Group support is switched off only by an explicit "false"; a missing or different value
    // leaves groups on.
    String useGroupFlag = this.getProperty(CSSConfigurationDefaults.MSAD_USE_GROUPS);
    if((useGroupFlag != null) && (useGroupFlag.equalsIgnoreCase("false")))
    {
      m_doNotSupportGroups=true;
    }
    // The identity attribute setting is required: its value is upper-cased directly, so a missing
    // key fails here before the helper is built.
    identityAttribute=this.getProperty(IDENTITY_ATTRIBUTE_KEY).toUpperCase(Locale.ENGLISH);
    String identityAttributeType = this.getProperty(IDENTITY_ATTRIBUTE_TYPE_KEY);

    // An identity attribute typed "Octet String" (any case) is listed under the binary-attributes
    // key next to objectSid; for an identity attribute OBJECTGUID the entry becomes "objectSid
    // OBJECTGUID". Any other type lists objectSid alone.
    boolean isOctectStringType = "Octet String".equalsIgnoreCase(identityAttributeType);
    identityUtil = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_MSAD,identityAttribute,isOctectStringType);
    if(isOctectStringType)
    {
      environment.put(MSAD_BINARY_ATTRIBUTES_KEY, "objectSid "  + identityAttribute);
    }
    else
    //Default 
    {
      environment.put(MSAD_BINARY_ATTRIBUTES_KEY, "objectSid");
    }
    
    //set the read timeout (in seconds, default 60) from the configured dircontext read timeout
    String dirContextReadTimeOut = (String)environment.get(DIRCONTEXT_READ_TIMEOUT);

    // The timeout setting is in seconds and CSSUtils.toInt is given 60 as its default.
    long readTimeOut = CSSUtils.toInt(dirContextReadTimeOut, Integer.parseInt("60"));
    
    // Converted to milliseconds for the JNDI LDAP read-timeout property: a setting of 30 becomes
    // "30000". The product is computed as a long, and the string is stored because the environment
    // holds strings.
    readTimeOut = readTimeOut * 1000;
    environment.put("com.sun.jndi.ldap.read.timeout", "" + readTimeOut);

    //Remove this from environment, as this is used only here
    environment.remove(DIRCONTEXT_READ_TIMEOUT);

    // Built only after the environment is complete, so the helper sees the binary-attribute and
    // read-timeout entries and no longer sees the removed configuration timeout key.
    helper      = new JNDIHelper(environment); 

    String resolvePrimaryGrps  = this.getProperty(CSSConfigurationDefaults.MSAD_RESOLVE_CUSTOM_PRIMARY_GROUPS);
    if((resolvePrimaryGrps == null) || (resolvePrimaryGrps.equalsIgnoreCase("false")))
    {
      resolvePrimaryGroups      = false;
    }
    
    // Cached provider name, returned by getName and toString; it stays null until this method has
    // run.
    this.name=getProperty(PROVIDER_NAME_KEY);
    
    Properties props = System.getProperties();
    jvmVersion = props.getProperty("java.vm.version");
    CSSLog.exiting(CLASS_NAME , methodName, entryTime, environment);
  } 

  /**
   * This method looks up the user entries with <code>findUserMap</code>,
   * then attempts to bind with the provider to verify that the
   * account information is valid
   * 
   * @param context the Map that contains contextual information used to
   * log debug and exception messages. 
   * Additionally the following keys may be used:
   * <ul>
   *   <li> hyperion.loginName -- login/account name
   *   <li> hyperion.password -- password
   * </ul>
   * @return the <code>User</code> object corresponding to the login name,
   * or null if no such user is found
   * @throws CSSException if anything goes wrong
   */
  @Override
  public CSSUserIF authenticate(Map context) throws CSSException
  {
    String methodName = CSSLog.getMethodName("authenticate");
    long   entryTime  = CSSLog.entering(context, CLASS_NAME, methodName);
    
    // setEnvironment must have run first; otherwise a configuration exception is thrown before any
    // directory work.
    if((this.environment == null) || (this.helper == null) )
      throw new CSSConfigurationException(context, this.CLASS_NAME , methodName, "317"); 
    
    CSSDirContext userContext = null;
    // The login name is passed to the search as given; the password is checked only once a
    // candidate entry is found, so an unknown user returns null even when the password is empty.
    String userid = (String) context.get("hyperion.loginName");
    DirContext ctx = null;
    UserImpl userImpl = null;
    
    try
    {
      // Search context rooted at the configured user URL; the finally block closes it on every
      // path.
      userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));

      // Each matching search result is mapped to NORMAL_ENTRY or REFERRAL_ENTRY; an empty map
      // means no such user and the method returns null without binding.
      Map RDNs                   = this.findUserMap(context ,userContext, userid);
      
      if (RDNs.isEmpty())
          return null;

      // Compose the identity, and return the user impl
      CSSAttributes ar = null;

      // while looping through the RDNs we will find the RDN we can bind with so we can read the attributes
      // of the user and compose the identity
      String RDN = null;
      CSSSearchResult prospUser = null;

      // The map is a HashMap keyed by search result, so when several entries match the login name
      // the order in which binds are tried is not fixed; the first entry that binds successfully
      // is the one used.
      Set setOfRDNs = RDNs.keySet();
      Iterator rDNIterator = setOfRDNs.iterator();
      String userDN = null;
      boolean isRelative = true;

      while(rDNIterator.hasNext())
      {
        prospUser = (CSSSearchResult)rDNIterator.next();
        // For a normal hit the name is relative to the user context, e.g. cn=John,ou=Sales; for a
        // referral hit it is the name the result reports, which is also used below as the provider
        // URL to bind against.
        RDN = prospUser.getName();

        String value = (String)RDNs.get(prospUser);
        // A normal hit's bind DN is the unquoted relative name plus the user context's base,
        // joined with ", ": cn=John,ou=Sales under dc=corp gives "cn=John,ou=Sales, dc=corp".
        if (value.equals(NORMAL_ENTRY)){
          isRelative = true;
          userDN = CSSUtils.removeJNDILiteralQuotes(RDN)  +
          ", " +
          userContext.getNameInNamespace(context);
        }
        else
        {
          isRelative=false;

          // A referral name is parsed as a composite name and only its last component is kept,
          // then URL-decoded as UTF-8 and unquoted to give the bind DN; a decoding error is logged
          // and userDN keeps whatever it held before.
          CompositeName cn = new CompositeName(RDN);
          String e = null;
          Enumeration all = cn.getAll();
          while (all.hasMoreElements())
          {
            e = (String) all.nextElement();                        
          }
          try {
            userDN= URLDecoder.decode(context, e,"UTF-8");
          } catch (UnsupportedEncodingException ee) {
            CSSLog.log(context , CLASS_NAME, methodName, "EPMCSS-10032", ee, new Object[]{e, ee.getMessage()}); 
          }
          userDN = CSSUtils.removeJNDILiteralQuotes(userDN);
        }

        // A null or empty password is rejected with an illegal-argument exception before any bind
        // is attempted with this candidate.
        String password = (String) context.get("hyperion.password");
        if (password == null || password.equals(""))
        {
          throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "303", userid);
        }
        String locale  = this.getLanguage(context); 
        // Sets the language on the shared search context; the bind environment built below does
        // not carry it.
        userContext.addToEnvironment(context, "java.naming.language", locale); 

        try
        {
          // A fresh environment for each attempt, so the bind carries only the factory, URL,
          // authentication settings, the user's own DN and password and the read timeout.
          Hashtable env   =  new Hashtable(); 

          env.put(Context.INITIAL_CONTEXT_FACTORY, getProperty(CONTEXT_FACTORY_KEY));
          //cached url will contain dns resolved url. we need to fall back on Provider URL to
          //determine user and group url
          String dnsUrl = (String) (this.helper).environment.get("spi.provider.msad.dnsurl");
          String providerURL;
          if(null != dnsUrl && !dnsUrl.equals(""))
          {
            providerURL = (String)(this.helper).environment.get("java.naming.provider.url");
          }
          else
          {
            providerURL = this.getServerURL();
          }

          // Normal hits bind at the provider URL chosen above; referral hits bind at the URL
          // carried by the hit itself.
          if(isRelative)
          {
            env.put(Context.PROVIDER_URL, providerURL);
          }
          else
          {
            env.put(Context.PROVIDER_URL, RDN); 
          }

          env.put(Context.SECURITY_AUTHENTICATION, getProperty(AUTH_TYPE_KEY)); 
          
          // A security protocol is set only when configured and not blank; only then can the
          // application-server socket factory below be added for an SSL environment.
          String authProtocol = getProperty(AUTH_PROTOCOL_KEY); 
          if (authProtocol != null && authProtocol.trim().length() > 0)
          {
            env.put(Context.SECURITY_PROTOCOL, authProtocol);   

            String isWebLogic = System.getProperty("com.brinera.css.isWebLogic");
            // Any value of the com.brinera.css.isWebLogic system property other than "false"
            // counts as set.
            if (isWebLogic != null && ! isWebLogic.equalsIgnoreCase("false"))
            {
              if (JNDIHelper.isSSLEnabled(env))
              {
                // use the WebLogic SSL socket factory for SSL connections on WebLogic
                env.put("java.naming.ldap.factory.socket", "weblogic.security.SSL.SSLSocketFactory");
              }
            }
          }   
          // Use the user DN as principal
          env.put(Context.SECURITY_PRINCIPAL, userDN);
          env.put(Context.SECURITY_CREDENTIALS, password);
          // setEnvironment always stores this key, so the value is not null here, which a
          // Hashtable put requires.
          env.put("com.sun.jndi.ldap.read.timeout", getProperty("com.sun.jndi.ldap.read.timeout"));
          
          CSSLog.debug(context, this.CLASS_NAME, methodName, "EPMCSS-30046", userid, userDN); 
          // Runs before InitialDirContext so that the factory class named in the environment is
          // loaded through the class loader the helper sets on the current thread.
          CSSHelper.getHelper().setClassLoaderForCurrentThread();
          // Creating the context performs the bind; wrong credentials or an unusable account
          // surface here as a NamingException.
          ctx = new InitialDirContext(env);
          CSSLog.debug(context, this.CLASS_NAME, methodName, "EPMCSS-30047", userid, userDN); 
          break; ///we have authenticated with userDN, hence break from the loop
        }
        catch (NamingException ne)
        {
          // Closes whatever context was built (closeConnection ignores null) and tries the next
          // candidate; when no candidate is left, this last failure is rethrown to the outer
          // handler.
          closeConnection(ctx);
          //else we have not got userDN yet. hence continue looping
          if (rDNIterator.hasNext())
          {
            continue;
          }

          throw ne;
        } 
      } //~~while loop over

      // After the loop, prospUser and RDN belong to the entry that bound successfully. A normal
      // hit already carries its attributes from the search; a referral hit has them read through
      // the user's own bound context.
      if (isRelative)
      {
        ar = prospUser.getAttributes();
      }
      else
      {
        ar = new CSSAttributes(ctx.getAttributes("", getUserAttributeNames()));
      }

      String nameInNamespace = userContext.getNameInNamespace(context);

      String identity = identityUtil.composeIdentity(context,ar,RDN,"USER");
      userImpl = composeUser(context, ar, identity, RDN,nameInNamespace);
      String expiryTimeLimit = getProperty(MSAD_PWD_EXPIRY_LIMIT);

      // For the expiry lookup the relative name is extended with the user URL setting, e.g.
      // cn=John,ou=Sales plus ou=Users gives "cn=John,ou=Sales,ou=Users"; without a user URL
      // setting the relative name is used as is.
      String userRDN = null;
      if(this.getProperty(USER_URL_KEY)!=null && ! this.getProperty(USER_URL_KEY).equals(""))
      {
        userRDN = RDN+","+getProperty(USER_URL_KEY);
      }
      else
      {
        userRDN = RDN;
      }
      // The expiry check runs only when a limit is configured, and the limit must parse as an int.
      if(expiryTimeLimit!=null)
      {
        long daysToExpire = showPasswordExpiryWarning(ctx, userRDN, Integer.parseInt(expiryTimeLimit));
        // A count of zero or more means the password expires within the limit: authentication
        // succeeded, but instead of returning, a warning exception carrying the user is thrown. -1
        // means no warning, and a negative count for an already-expired password is also not
        // reported here.
        if(daysToExpire >= 0)
        {

          // The warning is built on a copy of the context so that overriding the operation code
          // does not change the caller's map.
          Map expContext = new HashMap(context);
          CSSLog.overrideOperationCode(expContext, "MSAD_AUTHENTICATE");
          throw new CSSPasswordExpiryWarning(userImpl , expContext, CLASS_NAME,
              methodName, "361", new String[]{""+daysToExpire});
        }
      }
      return userImpl;
    }
    catch (NamingException e)
    {
      // Communication failures are reported with their own message before credential errors are
      // examined.
      if(LDAPHelper.isCommunicationError(e))
      {
         throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "357", e, 
           new Object[]{userid, getName(), e.getMessage()}); 
      }

      CSSAuthenticationException cssAuthEx = null;
      if (e instanceof AuthenticationException)
      {
        int errorCode = 0;
        // extract the hexadecimal AD error code following "data " in the message
        String err = null;
        try
        {
          // Parses the hexadecimal code after "data " up to the next comma: a message containing
          // "data 775, " yields 0x775. Any parse error is only debug-logged and leaves the code at
          // 0, which takes the default branch.
          err = e.getMessage();
          int i = err.indexOf("data ") + 5;
          int j = err.indexOf(",", i);
          String errorString = err.substring(i, j);
          errorCode = Integer.parseInt(errorString, 16);
        }
        catch (Exception ge)
        {
          CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30858", ge);
        }
        Map expContext = new HashMap(context);
        CSSLog.overrideOperationCode(expContext, "MSAD_AUTHENTICATE");
        switch (errorCode)
        {
          case 0x52e : // invalid login or password
            // Adds a DO_NOT_LOG marker to the caller's context for this exception; the finally
            // block removes it again so later calls with the same map are not affected.
            context.put("DO_NOT_LOG","");
            cssAuthEx= new CSSAuthenticationException(context, CLASS_NAME, methodName, "301", e,
                new Object[]{userid, getName(), LDAPHelper.formatLDAPMSADProviderMessage(e.getMessage())});
            break;

          // The account-state codes below build their exceptions on the copied context with the
          // overridden operation code, while the invalid-credentials and default cases use the
          // caller's context.
          case 0x532 : // expired password
            cssAuthEx= new CSSAuthenticationException(expContext, CLASS_NAME, methodName, "323", e,
                new Object[]{userid, getName(), LDAPHelper.formatLDAPMSADProviderMessage(e.getMessage())});
            break;

          case 0x533 : // account disabled
            cssAuthEx= new CSSAuthenticationException(expContext, CLASS_NAME, methodName, "324", e,
                new Object[]{userid, getName(), LDAPHelper.formatLDAPMSADProviderMessage(e.getMessage())});
            break;

          case 0x701 : // account expired
            cssAuthEx= new CSSAuthenticationException(expContext, CLASS_NAME, methodName, "325", e,
                new Object[]{userid, getName(), LDAPHelper.formatLDAPMSADProviderMessage(e.getMessage())});
            break;

          case 0x775 : // account locked
            cssAuthEx= new CSSAuthenticationException(expContext, CLASS_NAME, methodName, "326", e,
                new Object[]{userid, getName(), LDAPHelper.formatLDAPMSADProviderMessage(e.getMessage())});
            break;
          default : 
            cssAuthEx= new CSSAuthenticationException(context, CLASS_NAME, methodName, "322", e,
                new Object[]{userid, getName(), LDAPHelper.formatLDAPMSADProviderMessage(e.getMessage())});
            break;
        }
      }
      else
      {
        cssAuthEx= new CSSAuthenticationException(context, CLASS_NAME, methodName, "322", e,
          new Object[]{userid, getName(), LDAPHelper.formatLDAPMSADProviderMessage(e.getMessage())});
      }
      throw cssAuthEx;

    }
    catch (CSSException csse)
    {
      // Failures wrapped in a CSSException are mapped by root cause: partial results,
      // authentication errors and missing or invalid names become configuration exceptions, other
      // naming errors become authentication failures, and anything without a naming root cause is
      // rethrown unchanged.
      Throwable t = csse.getRootCause();
      if (t != null)
      {
        if (t instanceof PartialResultException)
        {
          throw new CSSConfigurationException(context, CLASS_NAME, methodName, "327", t, new Object[]{userid, getName(), t.getMessage()});
        }

        if (t instanceof AuthenticationException)
        {
          throw new CSSConfigurationException(context, CLASS_NAME, methodName, "327", t, new Object[]{userid, getName(), t.getMessage()});
        }

        if (t instanceof NameNotFoundException)
        {
          throw new CSSConfigurationException(context, CLASS_NAME, methodName, "327", t, new Object[]{userid, getName(), t.getMessage()});
        }

        if (t instanceof InvalidNameException)
        {
          throw new CSSConfigurationException(context, CLASS_NAME, methodName, "327", t, new Object[]{userid, getName(), t.getMessage()});
        }
        if (t instanceof NamingException)
        {
          throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "322", t, new Object[]{userid, getName(), t.getMessage()});
        }
      }
      throw csse;
    }
    finally
    {
      // Runs on every exit: the marker is removed even when it was never set, then the bound
      // context and the search context are closed.
      context.remove("DO_NOT_LOG");
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime , userImpl);
      closeConnection(ctx);
      closeConnection(userContext);
    }
  }

  /**
   * Check to see if this provider is still active and available. Based upon
   * configuration, this provider tries to make a successful connection to the
   * URL. If it is successful, it returns true. If it fails, it returns false.
   * 
   * @param context - HashMap of context information
   */
  public boolean isAvailable(Map context)
      throws CSSCommunicationException, CSSException {
    String methodName = CSSLog.getMethodName("isAvailable");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

    DirContext ctx = null;
    boolean isAvail = false;

    try {
      //getURLContext will throw a CSSException if the context is invalid
      ctx = helper.getURLContext(context, "", true);
      // Reached only if the helper returned a context, which is then closed in the finally block.
      isAvail = true;
    }
    catch (CSSException ne) {
      // Any CSSException means unavailable; runtime errors of other kinds still propagate.
      isAvail = false;
    }
    finally {
      // A failure to close is only debug-logged and does not change the result.
      try {
        if (ctx != null)
          ctx.close();
      }
      catch (NamingException ne) {
        CSSLog.debug(context, CLASS_NAME, methodName, 
        "EPMCSS-30856");
      }
    }

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, isAvail);
    return isAvail;
  }

  /**
   * Returns all of the users from this provider who match the passed in user
   * name.
   * <p>
   * 
   * @param userName
   *            String containing the user name to search for.
   * @return A CSSUserIF[] of all matching users.
   * @throws CSSException
   */
  public CSSUserIF[] getUsers(Map context, String userName) 
      throws CSSException {
    String methodName = CSSLog.getMethodName("getUsers");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                                            userName);
    CSSUserIF[] users = null;
    try {
      // Four slots in the order constructUserFilterMap expects (login, first name, last name,
      // email); null slots add no filter term, so only the login attribute is matched.
      String[] attributes = new String[4];
      attributes[0] = userName;

      users = findUsers(context, attributes);

      if (users == null)
        return null;
      return users;
    }
    finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
  }

  // get the users in the provider
  public CSSUserIF[] getUsers(Map context, 
      com.brinera.css.common.CSSPrincipalIF principal, 
      com.brinera.css.common.UserSearchFilter userSrchFilter)
      throws CSSCommunicationException, CSSException {
    String methodName = CSSLog.getMethodName("getUsers");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,principal, userSrchFilter);
    CSSUserIF[] users = null;
    try {
      // The principal must be non-null; this method does not use it further.
      if (principal == null) {
        throw new CSSIllegalArgumentException(
            context, CLASS_NAME, methodName, "717", 
            this.getName());
      }

      // A null filter gives null rather than an empty array.
      if (userSrchFilter == null)
        return null;
        String[] parentGroups = userSrchFilter.getMemberofgroups();
        // If we have not been given any parent groups to search for,
        // or if any parent group filter value is empty or a
        // wildcard ('*') search for all the users in the provider
        boolean searchAllUser = false;
        // Example: member-of groups {"Sales", "*"} search the whole provider because one entry is
        // a wildcard, while {"Sales"} reads the members of Sales and then checks their attributes.
        if (parentGroups == null || parentGroups.length <= 0)
          searchAllUser = true;
        else {
          for (int i = 0; i < parentGroups.length; i++) {
            if ((parentGroups[i] == null) || ("".equals(parentGroups[i])) ||
                    (parentGroups[i].length() == 1 && parentGroups[i].equals("*"))) {
                    searchAllUser = true;
                    break;
            }
          }
        }
        if (searchAllUser)
            users = getUsers(context, userSrchFilter);
        else
            users = getUsersFromGroups(context, userSrchFilter);
    }
    catch (com.brinera.css.CSSException cssEx) {
      throw cssEx;
    }
    finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
    return users;
  }

  
  
  /*
   * Extract user attribute filter values 
   */
  private String[] getUserFilterValues(UserSearchFilter userSrchFilter) {
  
    String methodName = CSSLog.getMethodName("getUserFilterValues");
    long entryTime = CSSLog.entering(null, CLASS_NAME, methodName,userSrchFilter);
    // The attribute and value arrays are parallel: the i-th value belongs to the i-th filter
    // attribute.
    UserFilterAttribute[] userPropertyAtrribs = userSrchFilter.getUserFilterAttributes();
    String[] userFilters = userSrchFilter.getUserFilters();
    // Five slots, one per user filter attribute, in the order constructUserFilterMap expects:
    // login, first name, last name, email, description.
    String[] attributeValues = new String[5];
    for (int i = 0; i < userFilters.length; i++) {
        // When CSSEntryName finds a provider name that the manager knows, the value is replaced by
        // its bare entry name, written back into the array returned by the filter; a lookup error
        // is debug-logged and the value stays as it was.
        CSSEntryName cssUser = new CSSEntryName(userFilters[i], false);
        try {
            // check if we have a provider name present in user name.
            CSSManager manager = CSSSystem.getManager();
            if (manager.doesProviderExist(cssUser.getProviderName())) {
                userFilters[i] = cssUser.getEntryName();
            }
        }
        catch (com.brinera.css.CSSException csse) {
            CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-40078", csse, csse.getMessage());
        }
      }
    
    // Example: attributes [NAME, EMAIL] with values ["jo*", "*@corp"] put "jo*" in slot 0 and
    // "*@corp" in slot 3; the other slots stay null. A repeated attribute keeps its last value.
    for (int i = 0; i < userPropertyAtrribs.length ; i++) {
        if ( userPropertyAtrribs[i] == UserFilterAttribute.NAME)
            attributeValues[0]=userFilters[i];
        if ( userPropertyAtrribs[i] == UserFilterAttribute.FIRSTNAME)
            attributeValues[1]=userFilters[i];
        if ( userPropertyAtrribs[i] == UserFilterAttribute.LASTNAME)
            attributeValues[2]=userFilters[i];
        if ( userPropertyAtrribs[i] == UserFilterAttribute.EMAIL)
            attributeValues[3]=userFilters[i];
        if ( userPropertyAtrribs[i] == UserFilterAttribute.DESCRIPTION)
            attributeValues[4]=userFilters[i];
    }
   CSSLog.exiting(CLASS_NAME, methodName, entryTime, attributeValues) ;
   return attributeValues;
    
  }

  
  /* Get Users whose attributes match the user filter attributes passed */
  private CSSUserIF[] getUsers(Map context, UserSearchFilter userSrchFilter) 
      throws com.brinera.css.CSSException {
    String methodName = CSSLog.getMethodName("getUsers");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,userSrchFilter);
    // The five-slot array goes straight to findUsers, so the description slot also becomes a
    // filter term there.
    String[] searchAttributes = getUserFilterValues(userSrchFilter);
     
    CSSUserIF[] users = null;
    try {
        users = findUsers(context, searchAttributes);
        if (users == null)
        return null;
        return users;
    } catch (com.brinera.css.CSSException cssEx) {
          throw cssEx;
    }
    finally {
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
  }

  
  /*
   * Get users of specified groups, and then match user properties
   */
  private CSSUserIF[] getUsersFromGroups(Map context, 
      com.brinera.css.common.UserSearchFilter userSrchFilter)
      throws com.brinera.css.CSSException {
  
      String methodName = CSSLog.getMethodName("getUsersFromGroups");
      long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,userSrchFilter );
      String[] parentGroups = userSrchFilter.getMemberofgroups();
      ArrayList userList = new ArrayList();
      ArrayList finalList = new ArrayList();
      ArrayList users = null;
      boolean isUserMatched = false;
      try{
          if (parentGroups != null && parentGroups.length > 0) {
            // Collects the distinct member names of every named group first, then loads the
            // matching user objects in batches by identity.
            userList = getUserMembersFromGroups(context, parentGroups);   
            // No members gives an empty array, not null.
            if (userList == null || userList.size() == 0) {
                return (CSSUserIF[]) finalList.toArray(EMPTY_UserImpl_ARRAY);
            }           
            String[] userArray = (String[])userList.toArray(new String[0]);
            users = getUsersByIdentities(context, userArray);        
            // Each loaded user is kept only if it also satisfies the attribute filters of the
            // search.
            for ( int i = 0; i<users.size();i++ ) {
                isUserMatched = isUserMatched (context, userSrchFilter,(CSSUserIF)users.get(i));
                if (isUserMatched)
                    finalList.add(users.get(i));
            }
        }
        return (CSSUserIF[]) finalList.toArray(EMPTY_UserImpl_ARRAY);
      }
      finally {
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, finalList);
      }     
  }

  
  /*
   *  check if user property values match
   */
  private boolean isUserMatched (Map context, UserSearchFilter userSrchFilter, CSSUserIF user ) 
      throws com.brinera.css.CSSException {
      String methodName = CSSLog.getMethodName("isUserMatched");
      long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,userSrchFilter, user );
      boolean isUserMatched = false;
      try {
          // Each attribute reads its own slot: 0 NAME, 1 FIRSTNAME, 2 LASTNAME, 3 EMAIL,
          // 4 DESCRIPTION.
          String[] attributeValues = getUserFilterValues(userSrchFilter);
          UserFilterAttribute[] userPropertyAtrribs = userSrchFilter.getUserFilterAttributes();
          for (int i = 0; i < userPropertyAtrribs.length ; i++) 
          {
            // Attributes are ANDed: after the first attribute the loop stops as soon as the result
            // is false, so NAME "jo*" matching but EMAIL "x@corp" not matching ends with false.
            if (i > 0 && !isUserMatched)
                break;
            if ( userPropertyAtrribs[i] == UserFilterAttribute.NAME) {
                // A value containing '*' is matched as a case-insensitive wildcard pattern against
                // a non-empty login name; any other value needs an exact case-insensitive match.
                if (attributeValues[0].indexOf ("*") != -1) {
                    String userLoginName = user.getLoginName();
                    if(userLoginName != null && !userLoginName.equals("")) { 
                        isUserMatched = CSSUtils.matchFilter(attributeValues[0],userLoginName ,true);
                    }
                }
                else
                    isUserMatched = attributeValues[0].equalsIgnoreCase(user.getLoginName());
            }
                
            if ( userPropertyAtrribs[i] == UserFilterAttribute.FIRSTNAME) {
                if (attributeValues[1].indexOf ("*") != -1) {
                    String userFirstName = user.getFirstName();
                    if(userFirstName != null && !userFirstName.equals("")) { 
                        isUserMatched = CSSUtils.matchFilter(attributeValues[1],userFirstName,true);
                    }
                }
                else
                    isUserMatched = attributeValues[1].equalsIgnoreCase(user.getFirstName());    
            }
                
            if ( userPropertyAtrribs[i] == UserFilterAttribute.LASTNAME) {
                if (attributeValues[2].indexOf ("*") != -1) {
                    String userLastName = user.getLastName();
                    if(userLastName != null && !userLastName.equals("")) { 
                        isUserMatched = CSSUtils.matchFilter(attributeValues[2],userLastName,true);
                    }
                }
                else
                    isUserMatched = attributeValues[2].equalsIgnoreCase(user.getLastName());
            }   
            if ( userPropertyAtrribs[i] == UserFilterAttribute.EMAIL) {
                
                String[] emails = user.getEmailAddress();
                // Each address is tested in turn until one matches.
                for (int emailCount = 0; emailCount < emails.length; emailCount++) {
                    if (attributeValues[3].indexOf ("*") != -1) {
                        String userEmail = emails[emailCount];
                        if(userEmail != null && !userEmail.equals("")) { 
                            isUserMatched = CSSUtils.matchFilter(attributeValues[3],userEmail,true);
                        }
                    }
                    else
                        isUserMatched = attributeValues[3].equalsIgnoreCase(emails[emailCount]);
                    if (isUserMatched)
                        break;
                }
                
            }   
            if ( userPropertyAtrribs[i] == UserFilterAttribute.DESCRIPTION) {
                if (attributeValues[4].indexOf ("*") != -1) {
                    String userDescription = user.getDescription();
                    if(userDescription != null && !userDescription.equals("")) { 
                        isUserMatched = CSSUtils.matchFilter(attributeValues[4],userDescription,true);
                    }
                }
                else
                    isUserMatched = attributeValues[4].equalsIgnoreCase(user.getDescription());
            }               
          }
          return isUserMatched;
      }  catch (com.brinera.css.CSSException cssEx) {
          throw cssEx;
      }
      finally {
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, isUserMatched);
      }    
  }

  
  /***
   * Retrieve the users inside the specified parent groups
   * @param context
   * @param parentGroups
   * @return the distinct user members of the groups
   */
  private ArrayList getUserMembersFromGroups(Map context, String[] parentGroups) 
      throws com.brinera.css.CSSException {
       
    String methodName = CSSLog.getMethodName("getUserMembersFromGroups");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,parentGroups );
    CSSPrincipalIF principal = getDummyPrincipal();
    String[] userMembers = null;
    CSSGroupIF[] groups = null;
    ArrayList userList = new ArrayList(); 
    try {
        for (int i = 0; i < parentGroups.length; i++) {
            groups = null;  
             try{                
                // Each name is trimmed and looked up with getGroups, which can return several
                // groups for a pattern; a failed lookup is debug-logged and that name skipped.
                groups = getGroups(context, parentGroups[i].trim());
             } catch (CSSException eX) {
                 CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40079", eX, eX.getMessage());
             }
            if(groups == null || groups.length == 0)
                continue;
            for (int count = 0; count < groups.length; count++) {
                // Member names of one group as strings, asked for with the placeholder principal
                // and false as the second argument.
                userMembers = groups[count].getUsersList(principal, false);
                for (int j = 0; j <userMembers.length;j++) {
                     // Duplicates across groups are dropped by a case-insensitive linear scan of
                     // the list, so the first spelling seen is the one kept.
                     if (userList.size() > 0)
                     {
                         boolean isDuplicateUser = false;
    	                 for (int k = 0; k < userList.size(); k++)
    	                 {
    	                	 if (userList.get(k).toString().equalsIgnoreCase(userMembers[j])) {
    	                         //user is duplicate 
    	                         isDuplicateUser = true;
    	                         break;
    	                	 }	
    	                 }   
                         if (!isDuplicateUser) {
                             userList.add(userMembers[j]);
                         }
                     } else {
                         userList.add(userMembers[j]);
                     }
                }
            }
        }
        return userList;
    }
    finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userList);
    }  
  }

  /**
   * Returns a list of users who have the given user identities.
   * It is assumed that the user already knows the user's DN and would not
   * like to pass a UserSearchFilter to search for the user.
   * <p>
   *
   * @param context - A map that can pass additional information to search the users.
   *
   * @param ids  An array of user identities.  These are used to search for the user
   *             and hence can be used as search filters.
   * @return An ArrayList of CSSUserIF objects.  Can be empty.
   * @throws CSSException any problems getting a directory context.
   */
  public ArrayList getUsersByIdentities(Map context, String[] ids)
   throws CSSException {
    String methodName = CSSLog.getMethodName("getUsersByIdentities");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, ids);

    // Returned on most failures: per-batch errors and invalid-name errors are logged and whatever
    // was collected so far is returned.
    ArrayList result  = new ArrayList();
    CSSDirContext userContext = null;
    try{
      if (ids == null || ids.length == 0)
          return result;
      //get the context
      userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));

      //get the URL name in namespace
      String nameInNamespace = userContext.getNameInNamespace(context);

      //Get the name parser
      NameParser parser = userContext.getNameParser(context,"");
      // Get filter length limit for search
      int FILTER_LENGTH_LIMIT = getInteralQueryBatchSize();
      // Identities are searched in batches of the internal query batch size so each OR filter
      // stays bounded: 25 ids with a batch size of 10 give searches over ids 0-9, 10-19 and 20-24.
      int size = ids.length;
      int startIndex = 0;
      while (size > 0) {
        int batchSize = (size < FILTER_LENGTH_LIMIT) ? size : FILTER_LENGTH_LIMIT;
        int endIndex = startIndex + batchSize;
        try {
          //Construct the search filter
          StringBuffer fStr = new StringBuffer("(|");
          for (int i = startIndex; i < endIndex; i++) {

            String id = ids[i];

            //Get the MSAD Identity Object
            MSADIdentity identity = getMSADIdentity(context, id, methodName, "EPMCSS-10038", false);
            // An identity that cannot be parsed has already been logged by getMSADIdentity and is
            // skipped.
            if (identity == null)
              continue;

            Name RDN = null;
            String DN = null;

            //Obtain the RDN value and DN values
            if (identity.isDnIdentityAttribute()) {
              // For DN identities the RDN relative to the user base supplies the filter term; an
              // empty RDN is logged and skipped, and an RDN equal to the whole DN adds no term.
              RDN = identity.getRDN(parser, nameInNamespace);
              if (RDN == null || RDN.size() == 0) {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30051", identity );
                continue;
              }
              DN = identity.getDN();

              //Add the RDN filter only if the values of RDN & DN is different
              if (!RDN.toString().equalsIgnoreCase(DN)) {
                //Construct the RDN filter
                constructRDNFilter(RDN, fStr);

              }
            }
            else {
              //Add the identity as a filter term in the format (DN)
              fStr.append("(").append(identity.getDN()).append(")");
            }
          }
          // If no id in the batch produced a term, the batch is skipped without a search.
          if (fStr.toString().equals("(|")) {
            size -= batchSize;
            startIndex += batchSize;
            continue;
          }
          // Closes the OR, e.g. two DN identities give "(|(&(cn=A))(&(cn=B)))".
          fStr.append(")");
          HashMap searchMap = new HashMap();
          searchMap.put("##FILTER##", fStr.toString());
          // The configured user filter (null when unset, which adds nothing) and the exclusion of
          // computer and contact entries become further AND terms in constructSearchFilter.
          searchMap.put(USER_FILTER, getUserFilter());
          searchMap.put("NOT_OPERATOR", new String[]{"objectClass=computer","objectClass=contact"});
          //search the server & retrieve the attributes
          String filter = constructSearchFilter(searchMap, getUserObjectclass(context));
          SearchControls controls = new SearchControls();

          controls.setReturningAttributes(getUserAttributeNames());
          controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

          NamingEnumeration nEnum = userContext.search(context, "",filter, controls);

          //Create the userinfo object
          CSSUserIF[] batchResult = createUserInfoUsingAttrs(context, nameInNamespace, nEnum);
          // convert from array to list
          if (batchResult != null && batchResult.length > 0){
             for (int i = 0; i < batchResult.length; i++){
            	 result.add(batchResult[i]);
             }
          }
        }
        catch (NamingException ne) {

          // A failing batch is logged and the loop moves on, so one bad batch does not lose the
          // others.
          CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", ne, ne.getMessage());
        }
        catch (CSSException e) {

          CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", e, e.getRootMessage());
        }
        catch (Exception e) {
          
          CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", e, e.getMessage());
        }
        size -= batchSize;
        startIndex += batchSize;
      }
    }
    catch (CSSException cE){

      //Just log the message and move on in case of invalid DN
      if (cE.getRootCause() instanceof InvalidNameException) {
        CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", cE, cE.getRootMessage());
        return result;
      }
      throw cE;
    }
    catch (NamingException ne) {

      // A naming error outside the batch loop, such as reading the base name, ends the call with
      // the users collected so far.
      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", ne, ne.getMessage());
      return result;
    }
    finally {
      //Close the ldap connection
      closeConnection(userContext);
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
    }
    return result;
  }

  
  /**
   * Looks for a user from this provider with matching email address.
   * <p>
   * @param email
   *            String containing the email address to search for.
   * @return A CSSUserIF with the first matching email address found, or null if
   *         no matches are found.
   * @throws CSSException
   */
  public com.brinera.css.common.CSSUserIF getUserByEmail(Map context, 
      String email) 
      throws com.brinera.css.CSSException {
    String methodName = CSSLog.getMethodName("getUserByEmail");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                                            email);

    CSSUserIF[] users = null;
    try {
      // Only the email slot is set, so the search matches the configured email attribute alone;
      // the first user of the sorted result is returned.
      String[] attributes = new String[4];
      attributes[3] = email;

      users = findUsers(context, attributes);

      if (users == null || users.length <= 0)
        return null;
      return users[0];
    }
    finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
  }

  
  
  /**
   * Returns all of the users from this provider who match the passed in
   * first and last name.
   * <p>
   *
   * @param firstName  Matches the configured first name attribute.
   * @param lastName   Matches the configured last name attribute.
   * @return A CSSUserIF[] of all matching users.
   * @throws CSSException
   */
  public com.brinera.css.common.CSSUserIF[] getUsersByName(Map context, String firstName, 
            String lastName) 
      throws com.brinera.css.CSSException {
     String methodName = CSSLog.getMethodName("getUsersByName");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                                            firstName, lastName);
    CSSUserIF[] users = null;
    try {
      // Delegates with no login name, so only first and last name terms are used; either may be
      // null to leave it out.
      users = getUsers(context, null, firstName, lastName);
      return users;
    }finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
  }

  
  /**
   * Searches users by any combination of login, first and last name; null arguments add no
   * attribute term, leaving only the user filter and exclusion terms for those.
   */
  public com.brinera.css.common.CSSUserIF[] getUsers(Map context, String userName, 
      String firstName, String lastName) 
      throws com.brinera.css.CSSException {
    String methodName = CSSLog.getMethodName("getUsers");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
        userName, firstName, lastName);

    CSSUserIF[] users = null;
    try {
      String[] attributes = new String[4];
      attributes[0] = userName;
      attributes[1] = firstName;
      attributes[2] = lastName;

      users = findUsers(context, attributes);

      if (users == null )
        return null;
      return users;
    }
    finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
  }

  
  /**
   * Returns the user from the collection who has the given user identity.
   * Returns null when no user is found for the identity.
   */

  public CSSUserIF getUserByIdentity(Map context, String id)
   throws  CSSException {
    String methodName = CSSLog.getMethodName("getUserByIdentity");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, id);

    List usersList = null;

    try {

      
      //Get the MSAD Identity Object
      MSADIdentity msadIdentity = getMSADIdentity(context, id, methodName, "338" , true);
      // The id is parsed first with throwE true, so an invalid identity fails with a CSSException
      // before any search; the batched lookup then runs on the single id.
      usersList = getUsersByIdentities(context, new String[]{id});

      //Take care of the null and empty list
      if ((usersList == null || usersList.isEmpty()) )
        return null;

      //Several users found: keep only those matching the given id
      if (usersList.size() > 1 ) {
        validateUserObjectsWithInput(id, usersList);
        // None left after validation: look the user up by the parsed identity
        if (usersList.isEmpty())
            return getUserByIdentity(context,msadIdentity); 
      }
          
      // Returns the first remaining user; with a single hit no validation against the input is
      // done.
      return  (CSSUserIF) usersList.get(0);
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, usersList);
    }
  }

    /**
     * Looks up one user from a DN identity by searching beside its relative name; for a non-DN
     * identity it returns null at once.
     */
    public CSSUserIF getUserByIdentity(Map context, MSADIdentity identity) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getUserByIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity);
        
        CSSDirContext userContext = null;
        CSSUserIF user = null;
        
        try
        {
            userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
            
            String nameInNamespace = userContext.getNameInNamespace(context);
            
            if (!identity.isDnIdentityAttribute())
            {
                return user;
            }
            
            // RDN is relative to the user context; when it equals the full DN the entry lies
            // outside the user base and null is returned.
            Name RDN = identity.getRDN(userContext);
            
            String DN = identity.getDN();
            
            if (RDN.toString().equals(DN))
            {
                return null;
            }
            
            if (RDN == null || RDN.size() == 0)
            {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30051", identity);
                return null;
            }
            
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(getUserAttributeNames());
            
            String searchContext = "";
            // With a user URL set in the helper's environment the search covers one level below
            // the parent of the RDN: for cn=John,ou=Sales the base is ou=Sales and the filter
            // names cn=John. Without it, the whole subtree below that parent is searched.
            Object userURL = helper.environment.get(USER_URL_KEY);
            
            if (userURL != null)
            {
                controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                
                if (RDN.size() > 0)
                {
                    searchContext = RDN.getPrefix(RDN.size() - 1).toString();
                }
            }
            else
            {
                controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                
                // use getPrefix and Composite Name - this will take care of
		// the escaping, at least for / char in name, if provided by
		// user
                String tempContext = RDN.getPrefix(RDN.size() - 1)
                        .toString();
                
                // A single-component RDN has an empty parent, so the search base stays the context
                // itself.
                if (!"".equals(tempContext))
                {
                    Name composite = new CompositeName()
                            .add(tempContext);
                    
                    searchContext = composite.toString();
                }
            }
            
            // user dir context, specify base and filter, for search
            StringBuffer fStr = new StringBuffer();
            constructRDNFilter(RDN, fStr);
            HashMap searchMap = new HashMap();
            searchMap.put("##FILTER##", fStr.toString());
            searchMap.put(USER_FILTER, getUserFilter());
            
            String filter = constructSearchFilter(searchMap, getUserObjectclass(context));
            NamingEnumeration nEnum = userContext.search(context, searchContext, filter, controls);
            
            // Extends the base so that composeUser receives the full parent DN, e.g. ou=Sales plus
            // dc=corp.
            if (!"".equals(searchContext))
                nameInNamespace = searchContext + "," + nameInNamespace;
            
            CSSUserIF[] batchResult = createUserInfoUsingAttrs(context, nameInNamespace, nEnum);
            
            if (batchResult != null && batchResult.length > 0)
                user = (CSSUserIF) batchResult[0];
            
            return user;
        }
        catch (CSSException cE)
        {
            // Invalid names are logged and the method ends with null; other CSS errors propagate.
            if (cE.getRootCause() instanceof InvalidNameException)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", cE, cE.getRootMessage());
            }
            else
            {
                throw cE;
            }
        }
        catch (NamingException ne)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", ne, ne.getMessage());
        }
        finally
        {
            closeConnection(userContext);
            
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }
        
        return user;
    }

    /**
     * @see CSSProviderIF#getGroups(Map,String)
     */
    @Override
    public CSSGroupIF[] getGroups(Map context, String name) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, name);
        Collection result = null;
        
        try
        {
            // With group support switched off the result is null, not an empty array.
            if (m_doNotSupportGroups)
                return null;
            
            // group dir context
            CSSDirContext grpContext = null;

            try
            {
                // Any failure to open the group context, including errors, is logged and gives
                // null.
                grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
            }
            catch (Throwable err)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10042",
                        err, new Object[] {name, getProperty(GROUP_URL_KEY)});
                return null;
            }
            
            // A null name matches every group.
            if(name == null)
                name = "*";
            
            // group DN
            String nameInNamespace = null;

            try
            {
                nameInNamespace = grpContext.getNameInNamespace(context);
            }
            catch (NamingException ne)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041",
                        ne, name);
                return null;
            }
            
            try
            {
                // Groups come back in comparator order; no groups gives null rather than an empty
                // array.
                NamingEnumeration nEnum = findGroups(context, grpContext, name);
                
                // create groups
                result = createGroupInfoUsingAttrs(nEnum, context);
                
                if (result == null || result.size() == 0)
                    return null;
                else
                    return (CSSGroupIF[])result.toArray(EMPTY_GroupImpl_ARRAY);
            }
            finally
            {
                closeConnection(grpContext);
            }
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
        }
    }

    
    /**
     * Searches groups by name and description taken from a group search filter; the principal only
     * has to be non-null.
     */
    @Override
    public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter) throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupSrchFilter);
        Collection result = null;
        
	try
	{
            if (principal == null)
            {
                throw(new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "535", getName()));
            }
            
            if (m_doNotSupportGroups)
                return null;

            // group dir context
            CSSDirContext grpContext = null;

            try
            {
                grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
            }
            catch (Throwable err)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10042", err, new Object[] {name, getProperty(GROUP_URL_KEY)});
                return null;
            }
            
            //Seperate filtering attribute from filter criteria and refine it.
            GroupFilterAttribute[] groupFilterAttrib = groupSrchFilter.getGroupFilterAttributes();
            String[] groupFilter = groupSrchFilter.getGroupFilters();
            // With no filter values, every group is matched by name.
            if (groupFilter == null || "".equals(groupFilter) || groupFilter.length  == 0)
                groupFilter = new String[] {"*"};
            
            for (int i = 0; i < groupFilter.length; i++)
            {
                // Cuts each value at its last '@', so "Admins@ad1" becomes "Admins" and "a@b@c"
                // becomes "a@b".
                int index = groupFilter[i].lastIndexOf('@');
                if (index != -1)
                    groupFilter[i] = groupFilter[i].substring(0, index);
            }
            
            // Slot 0 holds the name value and slot 1 the description value, matching the array
            // form of constructGroupFilterMap; slots not named by the filter stay null and add no
            // term.
            String[] searchAttributes = new String[2];
            for (int i = 0; i < groupFilterAttrib.length; i++)
            {
                if (groupFilterAttrib[i] == GroupFilterAttribute.GROUPNAME)
                    searchAttributes[0] = groupFilter[i];
                
                if (groupFilterAttrib[i] == GroupFilterAttribute.DESCRIPTION)
                    searchAttributes[1] = groupFilter[i];
            }
            
            // group DN
            String nameInNamespace = null;

            try
            {
                nameInNamespace = grpContext.getNameInNamespace(context);
            }
            catch (NamingException ne)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041", ne, name);
                return null;
            }
            
            try
            {
                // Only the group attribute names (name, description, identity, objectclass and,
                // when enabled, the primary group token) are requested for each group.
                NamingEnumeration nEnum = findGroups(context, grpContext, searchAttributes, getGroupAttributeNames(), false);
                
                // create groups
                result = createGroupInfoUsingAttrs(nEnum, context);
                
                if (result == null || result.size() == 0)
		{
                    return null;
		}
                else
                    return (CSSGroupIF[])result.toArray(EMPTY_GroupImpl_ARRAY);
            }
	    finally
	    {
                closeConnection(grpContext);
            }
        }
	finally
	{
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
        }
    }

    /**
     * @see CSSProviderIF#getGroupByIdentity
     */
    @Override
    public CSSGroupIF getGroupByIdentity(Map context, String id) throws CSSException
    {
        String methodName =   CSSLog.getMethodName("getGroupByIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, id);
 
        // With group support off, null is returned before the identity is even parsed.
        if (m_doNotSupportGroups)
            return null;
        
        MSADIdentity identity = getMSADIdentity(context, id, methodName, "6002", true);
        
	CSSDirContext groupContext = null;
	CSSSearchResult sresult = null;
        CSSAttributes atts = null;

        try
        {
            groupContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
            
            if (identity.isDnIdentityAttribute() )
            {
                // DN identities are searched beside their RDN as in getUserByIdentity; an RDN
                // equal to the full DN means the entry is not under the group base, and null is
                // returned.
                Name RDN = identity.getRDN(groupContext);
                
                String DN = identity.getDN();
                
                if (RDN.toString().equals(DN))
                {
                    return null;
                }
                
                if(RDN == null || RDN.size() == 0)
                    throw  new CSSException(context, CLASS_NAME, methodName, "6022", new String[] { id, getName() });
                
                // group dir context, specify base and filter, for search
                SearchControls controls = new SearchControls();
                controls.setReturningAttributes(getGroupAttributeNames());
                
                String searchContext = "";
                // The group URL setting (the same key as GROUP_URL_KEY) selects a one-level search
                // under the parent of the RDN; without it the subtree below that parent is
                // searched.
                Object groupURL = helper.environment.get(CSSConfigurationDefaults.MSAD_GROUP_URL);
                
                if (groupURL != null)
                {
                    controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                    
                    if (RDN.size() > 0)
                        searchContext = RDN.getPrefix(RDN.size() - 1).toString();
                }
                else
                {
                    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                    
                    String tempCtx = RDN.getPrefix(RDN.size() - 1).toString();
                    
                    if (!"".equals(tempCtx))
                    {
                        Name composite = new CompositeName().add(tempCtx);
                        searchContext = composite.toString();
                    }
                }

                // The filter combines the RDN term, the group object classes and any configured
                // group filter; see constructGroupFilter.
                String filter = constructGroupFilter(context, RDN);
                NamingEnumeration result = groupContext.search(context, searchContext, filter, controls);
                
                // Only the first hit is used; none gives null.
                if (!result.hasMoreElements())
                {
                    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30846", identity.getDN(), name);
                    return null;
                }
    
                sresult = (CSSSearchResult)result.nextElement();
                atts = sresult.getAttributes();
            }
            else
            {
                // A non-DN identity is used as one parenthesised filter term and, when a group
                // filter is configured, ANDed with it.
                String filter = "(" + identity.getDN() + ")";
                String groupFilterLocal =   getGroupFilter();
                
                if (groupFilterLocal != null)
                {
                    filter = "(&" + filter + groupFilterLocal + ")";
                }
                
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30847", identity.getDN(), filter);
    
                NamingEnumeration ne = findEntries(context, groupContext, filter, getGroupAttributeNames());
                
                if (ne == null || !ne.hasMoreElements())
                {
                    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30848", identity.getDN());
                    return null;
                }
    
                // --use DN to get this group
                sresult = (CSSSearchResult)ne.nextElement();
                atts = sresult.getAttributes();
            }
            
            // An entry with no returned attributes is not treated as a group.
            if (atts.size() < 1)
            {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30849", identity.getDN(), name);
                return null;
            }
	
            // make sure this entry has group object class type
            CSSAttribute at = atts.get("objectclass");
            // The entry's objectclass values are compared with the class names at even positions
            // of the group tuples; any match makes it a group.
            String[] objectclass = getGroupObjectclass(context);
            NamingEnumeration ne = at.getAll();
            boolean isGroup = false;
            
            while (ne.hasMoreElements())
            {
                String atValue = (String)ne.nextElement();
                
                for (int i = 0; i < objectclass.length; i += 2)
                {
                    if (atValue.equalsIgnoreCase(objectclass[i]))
                    {
                        isGroup = true;
                        break;
                    }
                }
                
                if (isGroup)
                    break;
            }
            
            // A non-group entry is reported through a NamingException so that the catch below logs
            // it and the method returns null.
            if (!isGroup)
            {
                String exceptionMessage = CSSErrorMessageUtility.getErrorMessageFromBundle(CSSLog.getOperationCode(context), "6013",   CSSI18nUtility.getLocale(context),  new String[] { id, getName() });
                throw new NamingException(exceptionMessage);
            }
            
            // The identity is recomposed from the found entry, so the returned group carries the
            // identity built from its attributes rather than the input string.
            id =  identityUtil.composeIdentity(context, atts, sresult.getName(), "GROUP");
    
            return composeGroup(context, atts, id);
        }
        catch (NamingException e)
        {
            // Only communication failures propagate; every other naming error is logged and gives
            // null.
            if (LDAPHelper.isCommunicationError(e))
            {
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "374", e);
            }

            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20510", e, new String[] {identity.getDN(), name});
	}
	finally
	{
	    closeConnection(groupContext);

            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}
        
        return null;
    }

    /**
     * Group search by name pattern returning the standard group attributes; null when group
     * support is off.
     */
    public NamingEnumeration findGroups(Map contextMap, CSSDirContext context, String name) throws CSSException
    {
        if (m_doNotSupportGroups)
            return null;
        
        return findGroups(contextMap, context, name, getGroupAttributeNames());
    }

    /**
     * Runs the authentication search for a login name and labels each hit as a normal entry
     * (relative to the context) or a referral; the map is empty, never null, when nothing matches.
     */
    public Map findUserMap(Map contextMap, CSSDirContext context, String uid) throws CSSException
    {
        String methodName = CSSLog.getMethodName("findUserMap");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, context, uid);
        
        // Only the login slot is set, so the search matches the login attribute alone.
        String[] attributes = new String[4];
        attributes[0] = uid;

        Map uName = new HashMap();
        
        try
        {
            NamingEnumeration result = findAuthenticateUsers(contextMap, context, attributes);
            if (result == null)
                return uName;
            
            while (result.hasMoreElements())
            {
                CSSSearchResult element = (CSSSearchResult)result.nextElement();
                
                if (!element.isRelative())
                {
                    uName.put(element, "REFERRAL_ENTRY");
                }
                else
                {
                    uName.put(element, "NORMAL_ENTRY");
                }
            }
            
            return uName;
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, uName);
        }
    }

    
    /**
     * Utility method for finding groups using name pattern.
     */
    protected NamingEnumeration findGroups(Map contextMap, CSSDirContext context, String name, String[] returningAttributes) throws CSSException
    {
        String methodName = CSSLog.getMethodName("findGroups");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, context, name, returningAttributes);

        try
        {
            if (m_doNotSupportGroups)
                return null;
            
            // Delegates to the paged search with adaptive page size.
            return findGroups(contextMap, context, name, returningAttributes,false);
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Finds groups matching the name, reading all result pages.
     */
    protected NamingEnumeration findGroupsForGroupCache(Map contextMap, CSSDirContext context, String name, String[] returningAttributes) throws CSSException
    {
        String methodName = CSSLog.getMethodName("findGroups");
        CSSLog.entering(contextMap, CLASS_NAME, methodName, context, name, returningAttributes);

        int pageSize = 0;
        int batchSize = 0;

        if (m_doNotSupportGroups)
            return null;
        
        try
        {
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(returningAttributes);
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // A count limit of 0 asks for no limit, and pages are read until the server's cookie
            // is empty, so the whole result set is gathered.
            controls.setCountLimit(0);
            
            pageSize = CSSConfigurationDefaults.PAGE_SIZE;
            // The batch size must parse as an int; here it only feeds the log notice and does not
            // change the fixed page size.
            batchSize = Integer.parseInt(getProperty(BATCHSIZE_KEY));
            
            if (batchSize < pageSize && batchSize != 0)
            {
                CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30909");
                CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30859", Integer.valueOf(batchSize));
                CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30860", Integer.valueOf(pageSize));
            }
            
            // Either a native filter under ##FILTER## or an attribute-to-value map; see
            // constructGroupFilterMap.
            HashMap filterMap = constructGroupFilterMap(contextMap, name);
            
            String[] objClass = getGroupObjectclass(contextMap);
            ArrayList groupObjClass = new ArrayList();

            // Only the class names at even positions of the group tuples are passed to the
            // attribute-map search.
            for (int i = 0; i < objClass.length; i += 2)
                groupObjClass.add(objClass[i]);
            
            byte[] cookie = null;
            // The first request asks for a page of the configured page size; later requests carry
            // the cookie from the previous response.
            Control[] ctls = {new PagedResultsControl(pageSize)};

            context.setRequestControls(contextMap, ctls);
            CSSNamingEnumeration resultEnum = new CSSNamingEnumeration();
            int total = 0;
            int loop = 0;

            do
            {
                int cnt = 0;
                NamingEnumeration result = null;
                
                // Without a native filter the context builds the search from the object classes
                // and the attribute map; with one, the filter string is sent as is.
                if (filterMap.get("##FILTER##") == null)
                {
                    result = context.search(contextMap, "", (String[])groupObjClass.toArray(EMPTY_STRING_ARRAY), filterMap, controls);
                }
                else
                {
                    result = context.search(contextMap, "", (String)filterMap.get("##FILTER##"), controls);
                }

                while (result != null && result.hasMoreElements())
                {
                    resultEnum.add(result.nextElement());
                    cnt++;
                }
                
                loop++;
                total += cnt;
                
                // A missing or empty cookie means the last page has been read and ends the loop.
                cookie = GenericJNDIHelper.parseControls(contextMap, context.getResponseControls(contextMap));
                context.setRequestControls(contextMap, new Control[] {new PagedResultsControl(pageSize, cookie, true)});
            }
            while (cookie != null && cookie.length != 0);
            
            CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30029", Integer.valueOf(total));
            
            return resultEnum;
        }
        catch (InvalidSearchFilterException e)
        {
            CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10027", e, new Object[] {name, getName(), e.getMessage()});
        }
        catch (NamingException e)
        {
            if (LDAPHelper.isCommunicationError(e))
            {
                throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "069", e, new Object[] {name, getName(), e.getMessage()});
            }

            throw new CSSException(contextMap, CLASS_NAME, methodName, "069", e, new Object[] {name, getName(), e.getMessage()});
        }
        catch (IOException e)
        {
            throw new CSSException(contextMap, CLASS_NAME, methodName, "070", e, new Object[] {name, getName(), e.getMessage()});
        }

        return null;
    }

	
	
	
	/*
	 * Queries the AD directory and returns matching groups.
	 * 
	 * @param contextMap
	 * @param context
	 * @param name
	 * @param returningAttributes
	 * @param nolimit
	 * @throws CSSException
	 */
	protected NamingEnumeration findGroups(Map contextMap,
			CSSDirContext context, String name, String[] returningAttributes,
			boolean nolimit) throws CSSException {
		String methodName = CSSLog.getMethodName("findGroups");

		CSSLog.entering(contextMap, CLASS_NAME, methodName, context, name,
				returningAttributes);

		// Adaptive paging state: bIsSet marks that the page size was fitted once, iItrGroups
		// counts requests made, and iPlusPageSize and iNoReq hold the remainder and quotient of
		// the batch size over the page size.
		boolean bIsSet = false;
		int iItrGroups = 0;
		int iPlusPageSize = 0;
		int iNoReq = 0;
		Control[] ctls = null;
		int pageSize = 0;
		int batchSize = 0;

		// check if we support groups and if yes do further processing
		if (m_doNotSupportGroups)
			return null;
		try {
			try {
				SearchControls controls = new SearchControls();
				controls.setReturningAttributes(returningAttributes);
				controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

				pageSize = CSSConfigurationDefaults.PAGE_SIZE;
				// The batch size setting must parse as an int, or this search fails with a
				// NumberFormatException.
				batchSize = Integer.parseInt(this.getProperty(BATCHSIZE_KEY));

				if (batchSize < pageSize && batchSize != 0) {
					CSSLog.debug(null, CLASS_NAME, methodName,
							"EPMCSS-30909");
					CSSLog.debug(contextMap, CLASS_NAME, methodName,
							"EPMCSS-30859", batchSize);
					CSSLog.debug(contextMap, CLASS_NAME, methodName,
							"EPMCSS-30860", pageSize);
				}

				// Mode 1 of GenericJNDIHelper.getPageSize picks the starting page size from the
				// batch and default sizes; then, with a batch of 2500 and a page of 1000, the
				// remainder is 500 and two full-size requests are planned.
				pageSize = GenericJNDIHelper.getPageSize(batchSize, pageSize,
						1, iItrGroups, iPlusPageSize, iNoReq);
				iPlusPageSize = batchSize % pageSize;
				iNoReq = batchSize / pageSize;

				HashMap filterMap = this.constructGroupFilterMap(contextMap,
						name);
				String[] objClass = getGroupObjectclass(contextMap);
				ArrayList groupObjClass = new ArrayList();
				for(int i = 0; i < objClass.length; i += 2)
					groupObjClass.add(objClass[i]);
				byte[] cookie = null;
				ctls = new Control[] { new PagedResultsControl(pageSize) };
				context.setRequestControls(contextMap, ctls);
				NamingEnumeration result = null;
				CSSNamingEnumeration resultEnum = new CSSNamingEnumeration();
				int total = 0;
				int loop = 0;
				int cnt = 0;
				do {
					cnt = 0;
					if (filterMap.get("##FILTER##") == null)
						result = context.search(contextMap, "",
								(String[]) groupObjClass.toArray(EMPTY_STRING_ARRAY),
								filterMap, controls);
					else
						result = context.search(contextMap, "", (String) filterMap.get("##FILTER##") , controls);

					while (result != null && result.hasMoreElements()) {
						resultEnum.add(result.nextElement());
						cnt++;
					}
					loop++;
					total += cnt;

					// On the first non-empty page, if fewer entries came back than requested, that
					// count becomes the new page size (passed through getPageSize again) and the
					// remainder and quotient are recomputed once; if the page stays 500 for a
					// batch of 2500, the remainder is 0 and the quotient 5.
					if ((!bIsSet) && (cnt != 0 && batchSize != 0)) {
						if (!(cnt >= pageSize)) {
							pageSize = cnt;

							pageSize = GenericJNDIHelper.getPageSize(
									batchSize, pageSize, 1, iItrGroups,
									iPlusPageSize, iNoReq);
							iPlusPageSize = batchSize % pageSize;
							iNoReq = batchSize / pageSize;

						}
						cnt = 0;
						bIsSet = true;
					}

					// Mode 2 picks the next request's size from the number of requests made so
					// far; once the remainder page is due and all full-size requests have been
					// made, the remainder is cleared so it is not used again.
					iItrGroups++;
					pageSize = GenericJNDIHelper.getPageSize(batchSize,
							pageSize, 2, iItrGroups, iPlusPageSize, iNoReq);
					if (pageSize == iPlusPageSize && iItrGroups >= iNoReq)
						iPlusPageSize = 0;
					// The response cookie drives the loop; each new request carries the paged
					// control marked critical, so a server that cannot page must reject the
					// request rather than ignore the control.
					cookie = GenericJNDIHelper.parseControls(contextMap,
							context.getResponseControls(contextMap));
					ctls = new Control[] { new PagedResultsControl(pageSize,
							cookie, Control.CRITICAL) };
					context.setRequestControls(contextMap, ctls);
				} while (cookie != null && cookie.length != 0);
				CSSLog.debug(contextMap, CLASS_NAME, methodName,
						"EPMCSS-30029", total);
				return resultEnum;
			} catch (InvalidSearchFilterException e) {
				CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10027",
						e, new Object[] { name, this.getName(), e.getMessage() });
				return null;
			} catch (NamingException e) {
				if (LDAPHelper.isCommunicationError(e))
					throw new CSSCommunicationException(contextMap, CLASS_NAME,
							methodName, "069", e, new Object[] { name,
									this.getName(), e.getMessage() });
				throw new CSSException(contextMap, CLASS_NAME, methodName,
						"069", e, new Object[] { name, this.getName(),
								e.getMessage() });
			} catch (IOException e) {
				throw new CSSException(contextMap, CLASS_NAME, methodName,
						"070", e, new Object[] { name, this.getName(),
								e.getMessage() });
			}
		} finally {
			// Runs after success or failure: the context's request controls are replaced by a
			// single paged control of the batch size, so later searches on this context do not
			// carry the old cookie; a batch size of 0 leaves them unchanged.
			try {
				if (batchSize != 0) {
					ctls = new Control[] {new PagedResultsControl(batchSize)};
					context.setRequestControls(contextMap, ctls);
				}
			} catch (NamingException e) {
				if (LDAPHelper.isCommunicationError(e))
					throw new CSSCommunicationException(contextMap, CLASS_NAME,
							methodName, "069", e, new Object[] { name, this.getName(), e.getMessage() });
				throw new CSSException(contextMap, CLASS_NAME, methodName, "069", e,
						new Object[] { name, this.getName(), e.getMessage() });
			} catch (IOException e) {
				throw new CSSException(contextMap, CLASS_NAME, methodName, "070", e,
						new Object[] { name, this.getName(), e.getMessage() });
			}
			
		}
	}

	/**
	 * Queries the AD directory and returns matching groups.
	 * @param contextMap
	 * @param context
	 * @param attributes
	 * @param returningAttributes
	 * @param nolimit
	 * @throws CSSException 
	 */
	protected NamingEnumeration findGroups(Map contextMap,
			CSSDirContext context, String[] attributes,
			String[] returningAttributes, boolean nolimit) throws CSSException {
		String methodName = CSSLog.getMethodName("findGroups");
		long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName,
				context, attributes, returningAttributes, nolimit);
		boolean bIsSet = false;
		int iItrGroups = 0;
		int iPlusPageSize = 0;
		int iNoReq = 0;
		int pageSize = 0;
		int batchSize = 0;
		Control[] ctls = null;
		try {
			// check if we support groups and if yes do further processing
			if (m_doNotSupportGroups)
				return null;
			SearchControls controls = new SearchControls();
			controls.setReturningAttributes(returningAttributes);
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			pageSize = CSSConfigurationDefaults.PAGE_SIZE;
			// The batch size setting must parse as an int here as well.
			batchSize = Integer.parseInt(this.getProperty(BATCHSIZE_KEY));

			if (batchSize < pageSize && batchSize != 0) {
				CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30909");
				CSSLog.debug(contextMap, CLASS_NAME, methodName,
						"EPMCSS-30859", batchSize);
				CSSLog.debug(contextMap, CLASS_NAME, methodName,
						"EPMCSS-30860", pageSize);
			}

			// Same paging plan as the name-based search: starting size from mode 1, then remainder
			// and quotient of batch over page size.
			pageSize = GenericJNDIHelper.getPageSize(batchSize, pageSize, 1,
					iItrGroups, iPlusPageSize, iNoReq);
			iPlusPageSize = batchSize % pageSize;
			iNoReq = batchSize / pageSize;
			// Name and description values are combined by the array form of
			// constructGroupFilterMap.
			HashMap filterMap = this.constructGroupFilterMap(contextMap,
					attributes);
			NamingEnumeration result = null;
			String[] objClass = getGroupObjectclass(contextMap);
			ArrayList groupObjClass = new ArrayList();
			for(int i = 0; i < objClass.length; i += 2)
				groupObjClass.add(objClass[i]);
			byte[] cookie = null;
			ctls = new Control[] { new PagedResultsControl(pageSize) };
			context.setRequestControls(contextMap, ctls);
			CSSNamingEnumeration resultEnum = new CSSNamingEnumeration();
			int total = 0;
			int loop = 0;
			int cnt = 0;
			do {
				cnt = 0;
				if (filterMap.get("##FILTER##") == null)
					result = context
							.search(
									contextMap,
									"",
									(String[]) groupObjClass
											.toArray(EMPTY_STRING_ARRAY),
									filterMap, controls);
				else
					result = context.search(contextMap, "", (String) filterMap
							.get("##FILTER##"), controls);

				while (result != null && result.hasMoreElements()) {
					resultEnum.add(result.nextElement());
					cnt++;
				}
				loop++;
				total += cnt;
				// Page-size fitting on the first non-empty page, as in the name-based group
				// search.
				if ((!bIsSet) && (cnt != 0 && batchSize != 0)) {
					if (!(cnt >= pageSize)) {
						pageSize = cnt;
						pageSize = GenericJNDIHelper.getPageSize(batchSize,
								pageSize, 1, iItrGroups, iPlusPageSize, iNoReq);
						iPlusPageSize = batchSize % pageSize;
						iNoReq = batchSize / pageSize;
					}
					cnt = 0;
					bIsSet = true;
				}

				iItrGroups++;
				pageSize = GenericJNDIHelper.getPageSize(batchSize, pageSize,
						2, iItrGroups, iPlusPageSize, iNoReq);
				if (pageSize == iPlusPageSize && iItrGroups >= iNoReq)
					iPlusPageSize = 0;
				cookie = GenericJNDIHelper.parseControls(context
						.getResponseControls(contextMap));
				ctls = new Control[] { new PagedResultsControl(pageSize,
						cookie, Control.CRITICAL) };
				context.setRequestControls(contextMap, ctls);
			} while (cookie != null && cookie.length != 0);
			CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30862",
					total);
			return resultEnum;
		} catch (InvalidSearchFilterException e) {
			CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10027", e,
					new Object[] { name, this.getName(), e.getMessage() });
			return null;
		} catch (NamingException e) {
			if (LDAPHelper.isCommunicationError(e))
				throw new CSSCommunicationException(contextMap, CLASS_NAME,
						methodName, "069", e, new Object[] { name,
								this.getName(), e.getMessage() });
			throw new CSSException(contextMap, CLASS_NAME, methodName, "069",
					e, new Object[] { name, this.getName(), e.getMessage() });
		} catch (IOException e) {
			throw new CSSException(contextMap, CLASS_NAME, methodName, "070",
					e, new Object[] { name, this.getName(), e.getMessage() });
		} finally {
			try {
				// The request controls are reset to a single paged control of the batch size
				// whether the search succeeded or not.
				if (batchSize != 0) {
					ctls = new Control[] { new PagedResultsControl(batchSize) };
					context.setRequestControls(contextMap, ctls);
				}
			} catch (NamingException e) {
				if (LDAPHelper.isCommunicationError(e))
					throw new CSSCommunicationException(contextMap, CLASS_NAME,
							methodName, "069", e, new Object[] { name,
									this.getName(), e.getMessage() });
				throw new CSSException(contextMap, CLASS_NAME, methodName,
						"069", e, new Object[] { name, this.getName(),
								e.getMessage() });
			} catch (IOException e) {
				throw new CSSException(contextMap, CLASS_NAME, methodName,
						"070", e, new Object[] { name, this.getName(),
								e.getMessage() });
			}
			CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * Queries the AD directory and returns matching users.
	 * 
	 * @param context
	 * @param searchAttributes
	 * @throws CSSException
	 */
	protected CSSUserIF[] findUsers(Map context, String[] searchAttributes)
			throws CSSException {
		String methodName = CSSLog.getMethodName("findUsers");
		long entryTime = CSSLog
				.entering(context, CLASS_NAME, methodName, searchAttributes);
		// iSvrPageSize counts entries read and, until the page size has been fitted, measures the
		// first page; the other paging fields work as in the group searches.
		int iSvrPageSize = 0;
		boolean bIsSet = false;
		int iItrUsers = 0;
		int iPlusPageSize = 0;
		int iNoReq = 0;
		Control[] ctls = null;
		int pageSize = 0;
		int batchSize = 0;
		CSSNamingEnumeration resultEnum = null;
		TreeSet users = null;

		// Get the context to search in.
		CSSDirContext userContext = helper.getURLContext(context,
				(String) getProperty(USER_URL_KEY));
		try {
			String nameInNamespace = null;

			try {
				// If the base name cannot be read, the error is logged and null is returned after
				// closing the context.
				nameInNamespace = userContext.getNameInNamespace(context);
			} catch (NamingException ne) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10035", ne,
						new Object[] { this.getName(), ne.getMessage() });
				closeConnection(userContext);
				return null;
			}
			// Set the search controls for return attributes and SUBTREE SCOPE.
			SearchControls controls = new SearchControls();
			controls.setReturningAttributes(getUserAttributeNames());
			controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

			pageSize = CSSConfigurationDefaults.PAGE_SIZE;
			// The batch size setting must parse as an int.
			batchSize = Integer.parseInt(getProperty(BATCHSIZE_KEY));

			if (batchSize < pageSize && batchSize != 0) {
				CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30909");
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30859",
						batchSize);
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30860",
						pageSize);
			}

			pageSize = GenericJNDIHelper.getPageSize(batchSize, pageSize, 1,
					iItrUsers, iPlusPageSize, iNoReq);
			iPlusPageSize = batchSize % pageSize;
			iNoReq = batchSize / pageSize;

			// Builds the attribute terms from the search slots, then adds the computer and contact
			// exclusions under NOT_OPERATOR.
			HashMap filterMap = this.constructUserFilterMap(context,
					searchAttributes);
			String notFilter[] = {"objectClass=computer", "objectClass=contact"};
			filterMap.put("NOT_OPERATOR", notFilter);
			byte[] cookie = null;
			ctls = new Control[] { new PagedResultsControl(pageSize) };
			userContext.setRequestControls(context, ctls);
			NamingEnumeration result = null;
			resultEnum = new CSSNamingEnumeration();
			do {

				// ESCAPE_AUTHENTICATION_FILTER in the caller's context switches the first request
				// to the authentication search; the key is removed at once, so later pages of the
				// same call, and later calls with the same map, use the normal search.
				if (context.containsKey("ESCAPE_AUTHENTICATION_FILTER")) {
					result = userContext.authenticateSearch(context, "",
							getUserObjectclass(context), filterMap, controls);
					context.remove("ESCAPE_AUTHENTICATION_FILTER");
				} else
					result = userContext.search(context, "",
							getUserObjectclass(context), filterMap, controls);

				while (result != null && result.hasMoreElements()) {
					iSvrPageSize++;
					// Each result is converted at once; results without a usable login name come
					// back as null and are skipped.
					CSSUserIF cssuser = createUserInfoUsingAttrs(context,
							nameInNamespace, (CSSSearchResult) result.nextElement());
					if(cssuser == null)
					{
						continue;
					}
					resultEnum.add( cssuser );
				}

				// Page-size fitting on the first non-empty page, using the count of entries read
				// so far.
				if ((!bIsSet) && (iSvrPageSize != 0 && batchSize != 0)) {
					if (!(iSvrPageSize >= pageSize)) {
						pageSize = iSvrPageSize;

						pageSize = GenericJNDIHelper.getPageSize(batchSize,
								pageSize, 1, iItrUsers, iPlusPageSize, iNoReq);
						iPlusPageSize = batchSize % pageSize;
						iNoReq = batchSize / pageSize;
					}
					iSvrPageSize = 0;
					bIsSet = true;
				}

				iItrUsers++;
				pageSize = GenericJNDIHelper.getPageSize(batchSize, pageSize, 2,
						iItrUsers, iPlusPageSize, iNoReq);
				if (pageSize == iPlusPageSize && iItrUsers >= iNoReq)
					iPlusPageSize = 0;
				cookie = GenericJNDIHelper.parseControls(context, userContext
						.getResponseControls(context));
				ctls = new Control[] { new PagedResultsControl(pageSize,
						cookie, Control.CRITICAL) };
				userContext.setRequestControls(context, ctls);
			} while (cookie != null && cookie.length != 0);

			// A TreeSet with the user comparator sorts the users and drops any that the comparator
			// considers equal.
			Comparator userComparator = new CSSUserComparator();

			users = new TreeSet(userComparator);

			while (resultEnum.hasMoreElements()) {
				users.add(resultEnum.nextElement());

			}
			
			// users is never null at this point, so a search without hits returns an empty array;
			// null comes only from an invalid filter or an unreadable base name.
			if (users != null) {
				return (CSSUserIF[]) users.toArray(EMPTY_UserImpl_ARRAY);
			}

			return null;

		} catch (InvalidSearchFilterException e) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10046", e, e
					.getMessage());
			return null;
		} catch (NamingException e) {
			if (LDAPHelper.isCommunicationError(e))
				throw new CSSCommunicationException(context, CLASS_NAME,
						methodName, "332", e, new Object[] { this.getName(),
								e.getMessage() });
			throw new CSSException(context, CLASS_NAME, methodName, "355", e,
					new Object[] { this.getName(), e.getMessage() });
		} catch (IOException e) {
			throw new CSSException(context, CLASS_NAME, methodName, "356", e,
					new Object[] { this.getName(), e.getMessage() });
		} finally {
			closeConnection(userContext);
			try {
				if (batchSize != 0) {
					ctls = new Control[] { new PagedResultsControl(batchSize) };
					userContext.setRequestControls(context, ctls);
				}
			} catch (NamingException e) {
				if (LDAPHelper.isCommunicationError(e))
					throw new CSSCommunicationException(context, CLASS_NAME,
							methodName, "332", e, new Object[] { this.getName(), e.getMessage() });
				throw new CSSException(context, CLASS_NAME, methodName, "355", e,
						new Object[] { this.getName(), e.getMessage() });
			} catch (IOException e) {
				throw new CSSException(context, CLASS_NAME, methodName, "356", e,
						new Object[] { this.getName(), e.getMessage() });
			}
			CSSLog
					.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
	}


    /**
     * Retrieves all the users that match pattern based on the search attributes
     * passed into the findUser call
     */
    protected NamingEnumeration findAuthenticateUsers(Map contextMap,  CSSDirContext context, String[] searchAttributes)
        throws CSSException{

        String methodName = CSSLog.getMethodName("findAuthenticateUsers");
        CSSLog.entering(contextMap, CLASS_NAME, methodName, context, searchAttributes);
        NamingEnumeration results         = null;
        try{
            SearchControls controls           = new SearchControls();
            controls.setReturningAttributes(getUserAttributeNames());
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            int pageSize = CSSConfigurationDefaults.PAGE_SIZE;

            // A missing or non-numeric batch size reads as 0, which as a JNDI count limit means no
            // limit.
            long batchSize = toLong(getProperty(BATCHSIZE_KEY));
            // Log a notice when the configured batch size is below the page size
            if(batchSize < pageSize && batchSize != 0){
                CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30909");
                CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30859", batchSize);
                CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30860", pageSize);

            }
            controls.setCountLimit(batchSize);
            HashMap filterMap = constructUserFilterMap(contextMap, searchAttributes);
            byte[] cookie = null;
            // Page control supports the Simple Paged Results Manipulation LDAP control
            Control[] ctls = new Control[]{ new PagedResultsControl(pageSize) };
            context.setRequestControls(contextMap, ctls);
            CSSNamingEnumeration resultEnum = new CSSNamingEnumeration();
            do{
                // Each page goes through the context's authentication search; raw search results
                // are collected rather than user objects, so findUserMap can check isRelative and
                // names.
                results = context.authenticateSearch(contextMap, "", getUserObjectclass(contextMap), filterMap, controls);
                while (results != null && results.hasMoreElements()) {
                    resultEnum.add(results.nextElement());
                }

                // handle pagination
                cookie = GenericJNDIHelper.parseControls(contextMap,context.getResponseControls(contextMap));
                context.setRequestControls(contextMap, new Control[]{new PagedResultsControl(pageSize, cookie, true)});

            } while(cookie != null && cookie.length != 0);

            return resultEnum;
        }catch(InvalidSearchFilterException e){
            // An invalid filter is only debug-logged and null is returned, which findUserMap
            // treats as no matching user.
            CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30042", e, e.getMessage());
        }catch(NamingException ne) {
            if(LDAPHelper.isCommunicationError(ne)){
                throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "321", ne, new Object[]{getName(), ne.getMessage()});
            }else{
                throw new CSSException(contextMap, CLASS_NAME, methodName, "355", ne, new Object[]{getName(), ne.getMessage()});
            }
       } catch (IOException ioe) {
           throw new CSSException(contextMap, CLASS_NAME, methodName, "356", ioe, new Object[]{getName(), ioe.getMessage()});
       }
       return null;
    }

    /**
     * Creates group objects using specific attributes in a CSSSearchResult List
     */
    protected Collection createGroupInfoUsingAttrs(NamingEnumeration nEnum, Map cssContext) {
        String methodName = CSSLog.getMethodName("createGroupInfoUsingAttrs");
        // A null enumeration gives null; otherwise a sorted set, possibly empty.
        if(nEnum==null) { return null; }

        Comparator groupComparator = new CSSGroupComparator();
        TreeSet groups = new TreeSet(groupComparator);
        while (nEnum.hasMoreElements()) {
            CSSSearchResult result = null;
            GroupImpl group = null;
            try {
                result = (CSSSearchResult) nEnum.nextElement();
                CSSAttributes attributes = result.getAttributes();
                // A group whose identity or attributes cannot be read is logged and left out; the
                // remaining groups are still returned.
                String identity = identityUtil.composeIdentity(cssContext, attributes, result.getName(), "GROUP");
                group = composeGroup(cssContext, attributes, identity);
                groups.add(group);
            } catch (Exception e) {
                CSSLog.log(cssContext, CLASS_NAME, methodName, "EPMCSS-20510", e, e.getMessage());
            }
        }
        return groups;
    }

    /**
     * Builds a group from the given search attributes and identity.
     */
    private GroupImpl composeGroup(Map cssContext, CSSAttributes attributes, String identity) throws CSSInvalidIdentityException, CSSIllegalArgumentException, CSSException {
        GroupImpl group;
        // The identity is fixed at construction; name, description and primary group token are
        // filled by readAttributes.
        group = new JNDIGroupImpl(cssContext, identity);
        group.setProviderName(getName());
        // these are setting provider info for our SPI group card info
        group.setGroupInfo("hyperion.providerName", getProviderName());
        group.setGroupInfo("hyperion.providerRequest", getServerURL());
        group.setGroupInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_MSAD);
        readAttributes(group, attributes);
        return group;
    }


    /**
     * Builds a user from the given search attributes and identity.
     */
    private UserImpl composeUser(Map cssContext, CSSAttributes attributes, String identity, String RDN, String nameInNameSpace) throws CSSInvalidIdentityException, CSSIllegalArgumentException, CSSException {
        String methodName = CSSLog.getMethodName("composeUser");

        long entryTime = CSSLog.entering(cssContext, CLASS_NAME, methodName, attributes, identity, RDN, nameInNameSpace);
        UserImpl user = new JNDIUserImpl(cssContext, identity);
        user.setProviderName(getProviderName());
        // these are setting provider info for our SPI user card info
        user.setUserInfo("hyperion.providerName", getProviderName());
        user.setUserInfo("hyperion.providerRequest", getServerURL());
        user.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_MSAD);
        // Copies every returned attribute into the user info and fills the named fields such as
        // login and email.
        readAttributes(cssContext, user, attributes);
        // the identifier is set to the DN-based identity
        String dnIdentity = null;
        // The base is appended only when the name does not already contain it, ignoring case:
        // cn=John,ou=Sales with base dc=corp gives cn=John,ou=Sales,dc=corp, while a name that
        // already ends in the base is used as is.
        if (RDN.toLowerCase().lastIndexOf(nameInNameSpace.toLowerCase()) < 0) {
            dnIdentity = dnIdentityUtil.composeIdentity((RDN + "," + nameInNameSpace),"USER");
       } else {
            dnIdentity = dnIdentityUtil.composeIdentity(RDN, "USER");
       }
       user.setIdentifier(dnIdentity);
       CSSLog.exiting(cssContext, CLASS_NAME, methodName, entryTime, user);
       return user;
    }


    /**
     * Retrieves an array of CSSUserIFs using the attribute/values in
     * a specific NamingEnumeration passed in
     * returns an array of CSSUserInfos
     */
    protected CSSUserIF[] createUserInfoUsingAttrs(Map contextMap, String nameInNamespace, NamingEnumeration nEnum)
        throws CSSConfigurationException
    {
        String methodName = CSSLog.getMethodName("createUserInfoUsingAttrs");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, nameInNamespace, nEnum);
        TreeSet users = null;
        try{

            // no authenticateSearch list return
            if(nEnum==null){ return null; }

            Comparator userComparator = new CSSUserComparator();
            users = new TreeSet(userComparator);

            // User object classes are compared at every position, unlike the group checks which
            // take even positions only.
            String [] objectclass = getUserObjectclass(contextMap);
            while (nEnum.hasMoreElements()) {
                try {
                    CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
                    CSSAttributes attributes = result.getAttributes();
                    String name = result.getName();
                    String identity = identityUtil.composeIdentity(contextMap, attributes,name, "USER");
                    CSSAttribute objectClsAttr = attributes.get("objectclass");
                    NamingEnumeration  ne      = objectClsAttr.getAll();
                    boolean isUser = false;
                    while(ne.hasMoreElements()) {
                        String atValue = (String) ne.nextElement();
                        for (int i =0; i <objectclass.length; i++) {

                            if(atValue.equalsIgnoreCase(objectclass[i])) {
                               isUser = true;
                               break;
                            }
                        }

                        if (isUser) {
                            break;
                        }

                    }

                    if(isUser) {

                        UserImpl user = composeUser(contextMap, attributes, identity, name,nameInNamespace);
                        // Entries that are users but have no login name are dropped without
                        // logging.
                        if(user==null || user.getLoginName()==null || user.getLoginName().length()==0)
                         {
                           continue;
                         }
                        users.add(user);
                    }

                } catch (Exception e) {
                    CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10037", e, new Object[]{getName(), e.getMessage()});

                }
            }
            // No users gives null, not an empty array.
            if(users.size() == 0){
                return null;
            }
            CSSUserIF[] c = (CSSUserIF[]) users.toArray(EMPTY_UserImpl_ARRAY);
            return (c);
        }finally{
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, users);
        }
    }

    /**
     * Converts one search result without an object-class check; any conversion error and any empty
     * login name give null, which findUsers skips.
     */
    protected CSSUserIF createUserInfoUsingAttrs(Map contextMap, String nameInNamespace, CSSSearchResult result) {
        String methodName = CSSLog.getMethodName("contextMap");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, nameInNamespace, result);
        UserImpl user = null;
        try{

            if(result == null){
                return null;
            }

            try{
                CSSAttributes attributes = result.getAttributes();
                String name = result.getName();
                String identity = identityUtil.composeIdentity(contextMap, attributes,name, "USER");
                user = composeUser(contextMap, attributes, identity, name, nameInNamespace);
            }catch(Exception e){
                CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10037", e, new Object[]{getName(), e.getMessage()});
            }
            if(user==null || user.getLoginName()==null || user.getLoginName().length()==0){
                return null;
            }else{
                return user;
            }
        }finally{
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, user);
        }
    }


    /**
     * Fills name, description and primary group token; an exception stops at that point and is
     * only debug-logged, so the later fields may stay unset.
     */
    protected void readAttributes(GroupImpl group, CSSAttributes attributes){
        String methodName = CSSLog.getMethodName("readAttributes");
        CSSAttribute groupNameAttr = attributes.get(getProperty(GROUPNAME_ATTRIBUTE_KEY));
        CSSAttribute groupDescAttr = attributes.get(getProperty(MSAD_GROUP_DESC_ATTRIBUTE));
        //Active Directory has a special attribute: PrimaryGroupToken
        CSSAttribute primaryGroupToken = attributes.get("PrimaryGroupToken");

        try {


            String nameOfGroup = "";
            // Quotes added by JNDI are removed from the name, and the value is also stored as
            // group info under the name attribute.
            if(!groupNameAttr.isNull()) {
                nameOfGroup = (String) CSSUtils.removeJNDILiteralQuotes((String)groupNameAttr.get());
            }
            group.setName(nameOfGroup);
            if(nameOfGroup!=null){
                group.setGroupInfo(getProperty(GROUPNAME_ATTRIBUTE_KEY), nameOfGroup);
            }
            // Sets the description of the group
            String descOfGroup = "";
            // A missing description attribute becomes the empty string.
            if(groupDescAttr != null) {
                descOfGroup = (String) groupDescAttr.get();
            }
            group.setDescription(descOfGroup);
            if(descOfGroup!=null) {
                group.setGroupInfo(getProperty(MSAD_GROUP_DESC_ATTRIBUTE), descOfGroup);
            }

            if (primaryGroupToken != null && primaryGroupToken.get() != null){
                group.setPrimaryGroupToken((String)primaryGroupToken.get());
            }
        } catch (Exception e) {
            CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30840",e,group);
        }
    }


    /**
     * Every returned attribute is stored as user info under its own ID with its first value, then
     * its ID is compared case-insensitively with the configured attribute names to fill the named
     * fields; an error on one attribute is logged and the loop moves on to the next.
     */
    protected void readAttributes(Map contextMap, UserImpl user, CSSAttributes attributes){
        String methodName = CSSLog.getMethodName("readAttributes");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, user, attributes);

        NamingEnumeration ids = attributes.getIDs();
        while (ids.hasMoreElements()) {
            String id = ids.nextElement().toString();

            try {
                CSSAttribute attribute = attributes.get(id);
                user.setUserInfo(id, attribute.get());
                if (id.equalsIgnoreCase(getProperty(EMAIL_ATTRIBUTE_KEY))) {
                    readEmailAttribute(user,attribute);
                }
                if(id.equalsIgnoreCase(getProperty(FIRSTNAME_ATTRIBUTE_KEY))){
                    user.setFirstName(attribute.get().toString());
                }
                if(id.equalsIgnoreCase(getProperty(LASTNAME_ATTRIBUTE_KEY))){
                    user.setLastName(attribute.get().toString());
                }
                if(id.equalsIgnoreCase(getProperty(USER_DESC_ATTRIBUTE_KEY))){
                    user.setDescription(attribute.get().toString());
                }
                if(id.equalsIgnoreCase(getProperty(LOGIN_ATTRIBUTE_KEY))) {
                    String name = CSSUtils.removeJNDILiteralQuotes(attribute.get().toString());
                    user.setLoginName(name);
                    // This is to make sure all sub user property has the exactly same loginName after search.
                    user.setUserInfo("hyperion.loginName", name);
                }
                if(id.equalsIgnoreCase("primaryGroupID") && attribute.get()!= null){
                    user.setPrimaryGroupID(attribute.get().toString());
                }
            } catch (Exception e) {
                // If there's a problem reading this attribute, report and keep on, not a fatal error
                CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30048",e,user);
            }
        }
        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
    }

    /**
     * Collects every value of the email attribute, so a user can have several addresses, which
     * isUserMatched tests in turn.
     */
    protected void readEmailAttribute(UserImpl user, CSSAttribute attribute) throws NamingException {
        NamingEnumeration nEnum = attribute.getAll();
        Vector emails = new Vector();
        while (nEnum.hasMoreElements()) {
            emails.addElement((String)nEnum.nextElement().toString());
        }
        user.setEmailAddress((String[]) emails.toArray(EMPTY_STRING_ARRAY));
    }

    /** Adds (objectclass=<Class>) to filter StringBuffer */
    protected int addObjectclassFilter(String[] objectclass, StringBuffer filter, int inc) {
        String methodName = CSSLog.getMethodName("addObjectclassFilter");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, objectclass, filter, inc);
        // Adds one term for every inc-th class starting at 0, ORing them when more than one, and
        // returns the term count: with inc 2, [group, member, groupOfNames, uniqueMember] gives
        // "(| (objectclass=group) (objectclass=groupOfNames) ) " and 2, while [group, member]
        // gives "(objectclass=group) " and 1.
        int count = 0;
        if (objectclass.length > inc) {
            filter.append("(| ");
        }
        for(int i=0; i < objectclass.length; i+=inc, count++)
        {
                filter.append("(objectclass=");
                filter.append(objectclass[i]);
                filter.append(") ");
        }
        if (objectclass.length > inc) {
            filter.append(") ");
        }
        CSSLog.exiting(null, CLASS_NAME, methodName, entryTime, filter);
        return count;
    }

    /**
     * Constructs an LDAP filter from the list of object classes with an
     * additional provider defined filter checked in MSAD.
     * Precondition: objectclass is nonempty
     */
    protected String constructGroupFilter(Map contextMap, Name RDN)
    throws CSSConfigurationException
    {
        StringBuffer filter = new StringBuffer();
        int count = constructRDNFilter(RDN, filter);
        String[] objectclass = getGroupObjectclass(contextMap);
        count += addObjectclassFilter(objectclass, filter, 2);

        String groupFilterLocal = getGroupFilter();

        // With more than one term, or a group filter, everything is wrapped in an AND: RDN
        // cn=Admins and classes [group, member] give count 2 and "(&
        // (&(cn=Admins))(objectclass=group)  )". A lone term without a group filter is returned
        // unwrapped.
        if (count > 1 || groupFilterLocal != null) {
            //there are more then one filter(i.e. objectClass or RDN) we should enclose into & block.
            //Or for just group filter we should use & block to make sure the group filter is only applied to group search
            filter.insert(0, "(& ");
            if (groupFilterLocal != null) {
                filter.append(groupFilterLocal);
            }
            filter.append(" )");
        }

        return filter.toString();
    }

    /**
     * Returns the member attribute column (odd positions) of the group tuples; [group, member]
     * gives [member].
     */
    protected String[] getUserAttrsInGroup(Map contextMap) throws CSSConfigurationException{
        String methodName = CSSLog.getMethodName("getUserAttrsInGroup");
        String[] objectclass = getGroupObjectclass(contextMap);
        if(objectclass == null)
            throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "068", new Object[]{getName(), objectclass});
        String[] userAttrs = new String[objectclass.length/2];
        for (int i=0; i <userAttrs.length; i++) {
            //userAttrs array corresponds to the 2nd value in each row of the group objectclasses, which have 2 columns.
            userAttrs[i] = objectclass[i*2+1];
        }
        return  userAttrs;
    }

    /** Adds (&(<RDN>)) to filter StringBuffer */
    protected int constructRDNFilter(Name RDN, StringBuffer filter)
    {
        // Uses only the most specific component of the name (index size-1 in an LDAP name), passed
        // through LDAPHelper's restricted-character check: cn=John,ou=Sales adds "(&(cn=John))".
        // Returns 1 when a term was added and 0 for an empty name.
        int count = 0;
        if(RDN.size() > 0)
        {
            // create RDN query
            filter.append("(&(");
            filter.append(LDAPHelper.checkForRestrictedCharsInExternalFilter((String)RDN.get(RDN.size()-1)));
            filter.append("))");
            count++;
        }
        return count;
    }

    /**
     * Constructs an attribute filter map for user search
     */
    protected HashMap constructUserFilterMap(Map context, String[] values) {
        String methodName       = CSSLog.getMethodName("constructUserFilterMap");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, values);
        HashMap filterMap = new HashMap();
        // Value position i belongs to the attribute configured for key i: values [jdoe, null,
        // null, a*] give {login attribute: jdoe, email attribute: a*}. Values past the fifth are
        // ignored, and a null name or value adds nothing.
        String [] keys = new String[] { LOGIN_ATTRIBUTE_KEY, FIRSTNAME_ATTRIBUTE_KEY,
            LASTNAME_ATTRIBUTE_KEY, EMAIL_ATTRIBUTE_KEY, USER_DESC_ATTRIBUTE_KEY};

        String [] names = new String[keys.length];
        for(int i=0; i<keys.length; i++) {
            // configured LDAP attribute name for each key
            names[i] = getProperty(keys[i]);
        }
        for(int i=0; i<values.length && i<names.length; i++) {
            if (names[i] != null && values[i] != null) {
                filterMap.put(names[i], values[i]);
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30041", names[i], keys[i], values[i]);
            }
        }
        // provider defined user filter, if configured
        String userFilterLocal = getUserFilter();
        if (userFilterLocal != null) {
            filterMap.put("USER_FILTER", userFilterLocal);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, filterMap);
        return filterMap;
    }

    /**
     * This method is a helper method to construct the group filter map.  It enables to support
     * both native filter and regular search filter.
     * @param context the context map.
     * @param searchVar the group name value to search for.
     * @return the filter map.
     * @throws CSSConfigurationException if the group objectclass configuration is invalid.
     */
    protected HashMap constructGroupFilterMap(Map context, String searchVar)
            throws CSSConfigurationException {
        String methodName = CSSLog.getMethodName("constructGroupFilterMap");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, searchVar);
        
        HashMap filterMap = new HashMap();
        
        String nameAttribute = getProperty(GROUPNAME_ATTRIBUTE_KEY);

		// Without a name attribute or a value, only a debug message is written and the map stays
		// empty, so the group search runs on the object classes alone.
		if ((nameAttribute == null) || (searchVar == null))
		{
           CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30028", GROUPNAME_ATTRIBUTE_KEY,
                    nameAttribute, searchVar);
		}
        else
        {
            String groupFilter = getGroupFilter();
            
            // A configured group filter forces one native filter string: name attribute cn, a
            // value the restricted-character check leaves as Admins, classes [group, member] and
            // filter F give "(&(& (cn=Admins)(objectclass=group) )F)".
            if (groupFilter != null)
            {
            	// If the group filter exists, we cannot use regular search filter map.  
            	String[] objectclass = getGroupObjectclass(context);
        		StringBuffer filter = new StringBuffer();
        		
        		// Check if we want to put parenthesis.
                boolean outerBraces = (objectclass.length != 0);
                
                if (outerBraces)
                {
                    filter.append("(& ");
                }
                searchVar = com.brinera.css.spi.util.LDAPHelper.checkForRestrictedCharsInFilter(searchVar);
                
                filter.append("(" + nameAttribute + "=" + searchVar +")");

        		// Add object class. 
        		addObjectclassFilter(objectclass, filter, 2);
        				
                if (outerBraces)
                {
                    filter.append(")");
                }

                searchVar = "(&" + filter.toString() + groupFilter +")";

                filterMap.put("##FILTER##", searchVar);
            }
            else
            {
                // Without a group filter the context builds the search from this attribute map and
                // the object classes.
                filterMap.put(nameAttribute, searchVar);
            }
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, filterMap);
        
        return (filterMap);
    }

    /**
     * This method is a helper method to construct the group filter map.  It enables to support
     * both native filter and regular search filter.
     * @param context the context map.
     * @param searchVars the group name and description values to search for.
     * @return the filter map.
     * @throws CSSConfigurationException if the group objectclass configuration is invalid.
     */
    protected HashMap constructGroupFilterMap(Map context, String[] searchVars)
            throws CSSConfigurationException {
        String methodName = CSSLog.getMethodName("constructGroupFilterMap");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, searchVars);
        
        HashMap filterMap = new HashMap();

        // Only the first 2 filters in the array are to be added to the search filter
        String groupFilter = getGroupFilter();
        // Slot 0 goes with the group name attribute and slot 1 with the description attribute.
        String[] searchAttrbs = new String[] { GROUPNAME_ATTRIBUTE_KEY, MSAD_GROUP_DESC_ATTRIBUTE };
        String[] searchKeys = new String[searchAttrbs.length];

        for (int i = 0; i < searchAttrbs.length; i++) {
        	searchKeys[i] = getProperty(searchAttrbs[i]);
        }
        for (int i = 0; i < searchVars.length && i < searchKeys.length; i++) {
            if ((searchKeys[i] == null) || (searchVars[i] == null)) {
                CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40023",
                        searchKeys[i], searchAttrbs[i], searchVars[i]);
            } else {
                // With a group filter each present slot builds a full native filter stored under
                // ##FILTER##; without one, each slot becomes an attribute-map entry.
                if (groupFilter != null) {
                	// If the group filter exists, we cannot use regular search filter map.  
                	String[] objectclass = getGroupObjectclass(context);
            		StringBuffer filter = new StringBuffer();
            		
            		// Check if we want to put parenthesis.
                    boolean outerBraces = (objectclass.length != 0);
                    
                    if (outerBraces)
                    {
                        filter.append("(& ");
                    }
                    // The checked value, and then the full filter, are written back into the
                    // caller's array slot.
                    searchVars[i] = com.brinera.css.spi.util.LDAPHelper.checkForRestrictedCharsInFilter(searchVars[i]);

                    filter.append("(" + searchKeys[i] + "=" + searchVars[i] +")");

            		// Add object class. 
            		addObjectclassFilter(objectclass, filter, 2);
            				
                    if (outerBraces)
                    {
                        filter.append(")");
                    }
                    searchVars[i] = "(&" + filter.toString() + groupFilter +")";

                    filterMap.put("##FILTER##", searchVars[i]);
                }
                else {
                    filterMap.put(searchKeys[i], searchVars[i]);
                }
            }

        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, filterMap);
        
        return filterMap;

    }

	/** 
	 * Resolves the objectclass attributes from the value in the Environment HashTable
	 * @param contextMap
	 * 
	 * @throws CSSConfigurationException		Thrown if there is a configuration problem with this provider
	 */
    protected String[] getGroupObjectclass(Map contextMap)
		throws CSSConfigurationException
	{
        String methodName = CSSLog.getMethodName("getGroupObjectclass");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName);

		// Parsed once and cached, so later changes to the setting are not seen by this instance.
		if( groupOC == null)
			parseGroupObjectclass(contextMap);

        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, groupOC);

		return groupOC;
	}

    
    /** 
	 * Resolves the objectclass attributes from the value in the Environment HashTable
	 * 
	 * @throws CSSConfigurationException		Thrown if there is a configuration problem with this provider
	 */
	protected String[] getUserObjectclass(Map context)
		throws CSSConfigurationException
	{
		// Parsed once and cached, like the group object classes.
		if( userOC == null)
			parseUserObjectclass(context);

		return userOC;
	}

    /** 
	 * Resolves the group member attribute names from the group objectclass tuples
	 * @param contextMap
	 * 
	 * @throws CSSConfigurationException		Thrown if there is a configuration problem with this provider
	 */
    protected String[] getGroupMemberAttributes(Map contextMap)
		throws CSSConfigurationException
	{
        String methodName = CSSLog.getMethodName("getGroupMemberAttributes");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName);

		if( groupMemberAttributes == null)
		{
			String[] oc = getGroupObjectclass(contextMap);

			// Odd positions of the tuples: [group, member, groupOfNames, uniqueMember] gives
			// [member, uniqueMember]. Cached after the first call.
			String[] temp = new String[oc.length/2];

			for( int i = 0; i < temp.length; i++)
			{
				temp[i] = oc[(i*2)+1];
			}

			groupMemberAttributes = temp;
		}

        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, groupMemberAttributes);

		return groupMemberAttributes;
	}

    
    /** 
	 * Resolves the group member attribute names together with the other group attribute names
	 * @param contextMap
	 * 
	 * @throws CSSConfigurationException		Thrown if there is a configuration problem with this provider
	 */
    protected String[] getGroupAllAttributes(Map contextMap)
		throws CSSConfigurationException
	{
		if( groupAllAttributes == null)
		{
			String[] memAtts = getGroupMemberAttributes(contextMap);
			
			String[] allAttrs = null;
			// The ranged member attribute requests the first window of 1000 values, and the
			// primary group token is added only when primary groups are resolved.
			if(resolvePrimaryGroups)
			{
				allAttrs = new String[] { getProperty(GROUPNAME_ATTRIBUTE_KEY), getProperty(MSAD_GROUP_DESC_ATTRIBUTE), identityAttribute, "member;range=0-999", "PrimaryGroupToken"};
			}
			else
			{
				allAttrs = new String[] { getProperty(GROUPNAME_ATTRIBUTE_KEY), getProperty(MSAD_GROUP_DESC_ATTRIBUTE), identityAttribute, "member;range=0-999"};
			}
			
			// Member attributes come first, then the fixed list; one member attribute with primary
			// groups on gives six names. Cached, so the primary-group choice at the first call
			// stays in effect.
			int length = (memAtts.length + allAttrs.length);
			
			groupAllAttributes = new String[length];
	
			int i = 0;
			for( i = 0; i < memAtts.length; i++)
			{
				groupAllAttributes[i] = memAtts[i];
			}
			for( int j = 0; j < allAttrs.length; j++)
			{
				groupAllAttributes[i] = allAttrs[j];
				i++;
			}
		}

		return groupAllAttributes;
	}

    /** 
	 * Returns the array of attributes to look for for findGroup.
	 */
    protected String[] getGroupAttributeNames()
	{
        // Built fresh on every call from the current settings; the primary group token is
        // requested only when primary groups are resolved.
        if (resolvePrimaryGroups)
        {
            return new String[] { getProperty(GROUPNAME_ATTRIBUTE_KEY),
                getProperty(MSAD_GROUP_DESC_ATTRIBUTE), identityAttribute, "objectclass",
                "PrimaryGroupToken" };
        }
        else
        {
            return new String[] { getProperty(GROUPNAME_ATTRIBUTE_KEY),
                getProperty(MSAD_GROUP_DESC_ATTRIBUTE), identityAttribute, "objectclass" };
        }
	}

    
    /** 
	 * Returns the array of identity attributes for a group.
	 */
    protected String[] getGroupIdentityAttributeNames()
	{
        return new String[] { identityAttribute, "objectclass" };
	}

    /** 
	 * Returns the array of attributes names for the user
	 */
    protected String[] getUserAttributeNames()
	{
        // primaryGroupID is requested only when primary groups are resolved, so readAttributes can
        // set it only then.
        if (resolvePrimaryGroups)
        {
            return new String[]{getProperty(LOGIN_ATTRIBUTE_KEY),
                    getProperty(FIRSTNAME_ATTRIBUTE_KEY),
                    getProperty(LASTNAME_ATTRIBUTE_KEY),
                    getProperty(USER_DESC_ATTRIBUTE_KEY),
                    getProperty(EMAIL_ATTRIBUTE_KEY),
                    identityAttribute, "objectclass", "primaryGroupID" };
        }
        else
        {
            return new String[]{getProperty(LOGIN_ATTRIBUTE_KEY),
                    getProperty(FIRSTNAME_ATTRIBUTE_KEY),
                    getProperty(LASTNAME_ATTRIBUTE_KEY),
                    getProperty(USER_DESC_ATTRIBUTE_KEY),
                    getProperty(EMAIL_ATTRIBUTE_KEY),
                    identityAttribute, "objectclass"};
        }
	}

    /** 
	 * Returns the array of attributes names for the user, including the primary group id
	 */
    protected String[] getUserAttributeNamesWithPrmyGrpId()
	{
		// Always includes primaryGroupID, which the primary-group searches need to place users
		// under their groups.
		return new String[] { getProperty(LOGIN_ATTRIBUTE_KEY),
                              getProperty(FIRSTNAME_ATTRIBUTE_KEY),
                              getProperty(LASTNAME_ATTRIBUTE_KEY),
                              getProperty(USER_DESC_ATTRIBUTE_KEY),
                              getProperty(EMAIL_ATTRIBUTE_KEY),
                              identityAttribute, "objectclass", "primaryGroupID"};
	}

    
    /**
     * Gets the associated value for the property key requested and stored in the environment table.
     * 
     * @param key The String property value to get from the environment table.
     * 
     * @return The String value of the key.
     */
    protected String getProperty(String key)
    {
        // Reads the environment copy made by setEnvironment, which must have run first; values
        // come back through toString, so a list-valued setting is returned in its string form.
        Object value = environment.get(key);
        if (value != null)
        {
            return value.toString();
        }
        else
        {
            return null;
        }
    }

	/**
	 * Performs the actual work for resolving the objectclass attribute(s)
	 * 
     * @param contextMap
     * 
	 * @throws CSSConfigurationException 	Thrown if there is an incorrect configuration for this provider.
	 */
	protected void parseGroupObjectclass(Map contextMap)
		throws CSSConfigurationException
	{
		String methodName = CSSLog.getMethodName("parseGroupObjectclass");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName);
        
		// A null environment means setEnvironment has not run yet.
		if (environment == null)
		{
			throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "058");
		}

		Object objectclass = environment.get(GROUP_OBJECTCLASS_KEY);

		if (objectclass == null)
		{
			throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "067",
                objectclass);
		}
		
		// in the case of a single objectclass
		if( objectclass instanceof String)
		{
			// A single string is one "class?member" tuple.
			parseGroupObjectclass(contextMap, objectclass.toString());
		}
		// in the case of a list
		else
		{			
			try
			{
				List oc = (List) objectclass;

	            // Since there is no way to tell at the start of this loop if we have
	            // an objectclass tuple we will assume that we do and if not, log it.

				char attrSeparator = '?';
                // Two slots per tuple; an entry without '?' is logged and its two slots stay null.
                String[] groupOC = new String[oc.size()*2];

				// Loop through each tuple to get the name of the desired objectclass
				// and the name of the member.
				for( int i = 0; i < oc.size(); i++)
				{
					String temp = oc.get(i).toString();

					// If we have not detected a tuple (we have a simple string object) log it and skip the entry
					int index = temp.indexOf(attrSeparator);

					if( index == -1)
					{
                        CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10023",
								new Object[]{getName(), objectclass});
					}
					else
					{
                        // "group?member" puts "group" at 2i and "member" at 2i+1; only the first
                        // '?' splits.
                        groupOC[i*2] = temp.substring(0,index);
                        groupOC[(i*2)+1] = temp.substring(index+1);
					}
				}

				this.groupOC = groupOC;
			}
			catch( ClassCastException e)
			{
				throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "067",
                    e, objectclass);
			}
		}
        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * Performs the actual work for resolving the objectclass attribute(s)
	 * 
	 * @throws CSSConfigurationException 	Thrown if there is an incorrect configuration for this provider.
	 */
	protected void parseUserObjectclass(Map context)
		throws CSSConfigurationException
	{
		String methodName = CSSLog.getMethodName("parseUserObjectclass");
	
		if (environment == null)
		{
			throw new CSSConfigurationException(context, CLASS_NAME, methodName, "058");
		}

		Object objectclass = environment.get(USER_OBJECTCLASS_KEY);

		if (objectclass == null)
		{
			throw new CSSConfigurationException(context, CLASS_NAME, methodName,"068", 
												new Object[]{getName(),objectclass});
		}
		
		// in the case of a single objectclass
		if( objectclass instanceof String)
		{
			parseUserObjectclass( objectclass.toString());
		}
		// in the case of a list
		else
		{			
			try
			{
				List oc = (List) objectclass;

				// Loop through each objectclass
				String[] userOC = new String[oc.size()];
				// Each list element's string form becomes one class name.
				for( int i = 0; i < userOC.length; i++)
				{
					userOC[i] = oc.get(i).toString();
				}
				this.userOC = userOC;
			}
			catch( ClassCastException e)
			{
				throw new CSSConfigurationException(context, CLASS_NAME, methodName,"068", 
													new Object[]{getName(),objectclass});
			}
		}
	}

    /**
     * @param contextMap
     * @param nameAttrb
     * @throws CSSConfigurationException
     */
    protected void parseGroupObjectclass(Map contextMap, String nameAttrb)
		throws CSSConfigurationException
	{
        String methodName = CSSLog.getMethodName("parseGroupObjectclass");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, nameAttrb);

        char attrSeparator = '?';
        String[] groupOC = new String[2];

		// If we have not detected a tuple (we have a simple string object) log it
		int index = nameAttrb.indexOf(attrSeparator);

		// Without '?' the message is logged and the two null slots are still cached as the group
		// object classes.
		if( index == -1)
		{
            CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10023",
					new Object[]{getName(), nameAttrb});
		}
		else
		{
            groupOC[0] = nameAttrb.substring(0,index);
            groupOC[1] = nameAttrb.substring(index+1);
		}
        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, groupOC);

        this.groupOC = groupOC;
	}

	/**
	 * @param objectclass
	 * @throws CSSConfigurationException
	 */
	protected void parseUserObjectclass( String objectclass)
		throws CSSConfigurationException
	{
        String[] userOC = new String[1];
        userOC[0] = objectclass;
        this.userOC = userOC;
	}

    /**
     * Returns 0 for null or non-numeric input, since Long.parseLong throws NumberFormatException
     * for both; as a count limit, 0 means no limit.
     */
    private long toLong(String num)
    {
        long rv = 0;
        try
        {
            rv = Long.parseLong(num);
        }
        catch(NumberFormatException nfe)
        {
            rv = 0;
        }
        return rv;
    }

    /**
     * Helper method to make the code more compact.
     * @param contextMap the context map
     * @param context JNDI context
     * @param filter JNDI search query filter
     * @param returningAttributes the attributes to return
     * @return NamingEnumeration containing the result, or null if the filter is invalid
     * @throws CSSException if something goes wrong
     */
    protected NamingEnumeration findEntries(Map contextMap, DirContext context, String filter,
        String[] returningAttributes)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("findEntries");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, context,
            filter, returningAttributes);

        try
        {
            // A single search without paging over the subtree, limited to the batch size (0 or an
            // unreadable setting meaning no limit); used for small OR filters and ranged member
            // reads.
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(returningAttributes);
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));

            NamingEnumeration result = context.search("", filter, controls);
            return result;
        }
        catch (InvalidSearchFilterException e)
        {
            // An invalid filter is logged and null is returned instead of an enumeration.
            CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10027", e,
				new Object[]{getName(), e.getMessage()});
            return null;
        }
        catch (NamingException e)
        {
            if (com.brinera.css.spi.util.LDAPHelper.isCommunicationError(e))
            {
                throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "071", e,
					new Object[] { getName(), e.getMessage()});
            }
            else
            {
                throw new CSSException(contextMap, CLASS_NAME, methodName, "071", e,
					new Object[] { getName(), e.getMessage()});
            }
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Closes the connection passed to the method.
     * @param dirContext - The directory context to close
     */
    void closeConnection(DirContext dirContext) {
        // Handles null and swallows every exception, so it can run in finally blocks without
        // replacing the error already in flight.
        try {
            if (dirContext != null) {
                dirContext.close();
            }
        } catch (Exception e) {}
    }

    
    /**
     * Appends the items of append that base does not already contain, compared with equals; base
     * itself is changed and returned.
     */
    protected ArrayList addAllUnique(ArrayList base, ArrayList append)
    {
        for(int i = 0; i < append.size(); i++)
        {
            Object item = append.get(i);
            if(!base.contains(item))
            {
                base.add(item);
            }
        }
        
        return base;
    }

    /**
     * Removes from toRefine, in place, every item that lookUp contains; i is stepped back after a
     * removal because the next item shifts into the freed index.
     */
    protected ArrayList refineList(ArrayList lookUp, ArrayList toRefine)
    {
        for(int i = 0; i < toRefine.size(); i++)
        {
            Object item = toRefine.get(i);
            if(lookUp.contains(item))
            {
                toRefine.remove(item);
                i--;
            }
        }
        return toRefine;
    }

    
    /**
     * This method is a helper method to construct the search filter.  It enables to support
     * both native filter and regular search filter.
     * @param searchVars the search variables.
     * @param objectClass the object class name value.
     * @return the search filter.
     * @throws CSSConfigurationException if the search attributes are null.
     */
    protected String constructSearchFilter(Map searchVars, String[] objectClass)
            throws CSSConfigurationException 
    {
        String methodName = CSSLog.getMethodName("constructSearchFilter");
        long entryTime = CSSLog.entering((Map)null, CLASS_NAME, methodName,
            searchVars, objectClass);

        // Example: {##FILTER##: "(|(&(cn=A)))"} with classes [user] gives "(&
        // (|(&(cn=A)))(objectclass=user) )".
        StringBuffer filter = new StringBuffer();

        // Check if we want to put parenthesis.
        boolean outerBraces = (objectClass.length != 0 && searchVars != null && searchVars.size() > 0);
        
        // If we want to add the parenthesis...
        if (outerBraces)
        {
            filter.append("(& ");
        }
        
        // Used for iterating through the map of search keys.
        Iterator searchKeys = searchVars.keySet().iterator();

        // Loop through the search attributes.
        while(searchKeys.hasNext())
        {
            // Keys come in the map's iteration order, which a HashMap does not fix; inside the AND
            // the order does not change what matches.
            String searchKey = (String)searchKeys.next();
            if (searchKey != null)
            {
                // If we have a native filter...
                if ("##FILTER##".equals(searchKey) || USER_FILTER.equals(searchKey))
                {
                    // Native filters and the user filter are copied verbatim; a null value adds
                    // nothing.
                    String searchValue = (String)searchVars.get(searchKey);
                    
                    // If we have a valid value, we want to place it inside the brakets.
                    if (searchValue != null)
                    {
                        filter.append(searchValue);
                    }
                }
                else if (searchKey.equalsIgnoreCase("NOT_OPERATOR"))
                {
                    // NOT_OPERATOR holds attribute=value pairs, each checked for restricted
                    // characters and negated: {objectClass=computer, objectClass=contact} gives
                    // "(&(!(objectClass=computer))(!(objectClass=contact)))".
                    String value = null;
                    String[] values = (String[]) searchVars.get(searchKey);
                    if (values != null && values.length > 0)
                    {
                        filter.append("(&");
                        for (int i = 0; i < values.length; i++)
                        {
                            value = com.brinera.css.spi.util.LDAPHelper.checkForRestrictedCharsInFilter(values[i]);
                            filter.append("(!("+value+"))");
                        }
                        filter.append(")");
                    }
                }
                else
                {
                    // Any other key is an attribute name, added as (key=value) without further
                    // processing.
                    String searchValue = (String)searchVars.get(searchKey);

                    // If we have a valid value...
                    if (searchValue != null) {
                        // Construct the attribute and value filter attribute.
                        filter.append("(" + searchKey + "=" + searchValue + ")");
                    }
                }
            }        
        }
        
		// Add object class. 
		addObjectclassFilter(objectClass, filter, 2);
				
        // If we have put the parenthesis...
        if (outerBraces)
        {
            filter.append(")");
        }
        CSSLog.exiting(CLASS_NAME, methodName, entryTime, filter);

        return filter.toString();
    }


    /*
     * (non-Javadoc)
     * @see com.brinera.css.spi.impl.ProviderBaseImpl#getGroupTree(java.util.Map, java.lang.String, boolean)
     */
    @Override
    public ArrayList getGroupTree(Map context, String identity, boolean indirect) throws CSSException {
        String methodName = CSSLog.getMethodName("getGroupTree");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
            identity, Boolean.valueOf(indirect));
        
        // With group support off the result is an empty list.
        if(m_doNotSupportGroups)
        {
            return new ArrayList();
        }
        
        Locale locale = CSSI18nUtility.getLocale(context);
        
        CSSDirContext grpContext = null;
        
        ArrayList groupList = new ArrayList();
        
        try
        {           
            grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
            // Direct groups of the identity, as group identities.
            groupList = getAttrValuesForGroupIdentity(context, grpContext, identity, locale);
            if(!indirect)
            {
                // Only the direct groups are needed.
                return groupList;
            }
            
            //Now determine the indirect groups. Look up each of the direct groups for this user.
            ArrayList mainList = groupList;
            int size = mainList.size();
            ArrayList subList = null;
            // Breadth-first walk: each round collects the parents of the groups found in the
            // previous round, drops those already listed, and appends the rest. A cycle ends
            // because a repeated group is refined away: user in A, A in B, B in A gives rounds
            // [A], [B], then [A] reduced to nothing.
            while (size > 0){
                // List to hold next level groups
                subList = new ArrayList();
                // Look up each of the parent groups to get their parent group list.
                for(int i = 0; i < size; i++){
                    String memberDN = (String)mainList.get(i);
                    // For each of the parent group, as identity, lookup the parent list.

                        subList = addAllUnique(subList, 
                                    getAttrValuesForGroupIdentity(context, grpContext, memberDN, locale));
                }
                // In the subList remove the duplicates already present in the main list (direct groups).
               subList =  refineList(groupList, subList);
               // Add the second level indirect groups to the main group list.
               groupList.addAll(subList);

               // If sublist is empty there is no need to iterate further
               mainList = subList;
               size = mainList.size();            
            }            
        }
        catch (CSSException cE)
        {
            if(cE.getRootCause() instanceof InvalidNameException)
            {
               // An identity that is not a valid name is logged and ignored;
               // the groups collected so far are returned.
                CSSLog.log(context, CLASS_NAME, methodName,
						"EPMCSS-10390", cE, new String[]{cE.getMessage()});
    
            }
            else 
            {
                throw cE;
            }
        }
        finally
        {
            closeConnection(grpContext);
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupList);
        }
        
        return groupList;        
    }

	
        /**
         * Reads the member attribute column of the group tuples from the entry named by the
         * identity and turns each DN value that names a group into its identity; getGroupTree uses
         * it for users and groups alike. Every failure is logged and the list built so far is
         * returned.
         */
        protected ArrayList getAttrValuesForGroupIdentity(Map context, DirContext dirContext, String identity, Locale locale) throws CSSException
        {
            
    		String methodName = CSSLog.getMethodName("getAttrValuesForGroupIdentity");
    		ArrayList attrList = new ArrayList();      		
    		
    		if(m_doNotSupportGroups)
    		return attrList;
    	    		
    		String[] retAttrs = getUserAttrsInGroup(context);			
			try
	    		{	    		    
	    		    MSADIdentity id = getMSADIdentity(context, identity, methodName, "6002", true);	    			    		
		    		
		    		CSSAttributes atts = null;
		    		Name RDN = null;
		    		if(id.isDnIdentityAttribute())
		    		{		    			
		    			// For DN identities the entry is read directly by its RDN below; other
		    			// identities are found by a search on their attribute term.
		    			RDN = getRDN(dirContext, id.getDN());
		    		}
		    		else
		    		{
		    		    String filter = "(" + id.getDN() + ")";
		    		    
		    		    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30843", filter);
		    		    
		    		    NamingEnumeration ne = findEntries(context, dirContext, filter, retAttrs);
		    		    
		    		    if(!ne.hasMoreElements())
		    		    {
                                        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30844", id.getDN());
		    		        return attrList;
		    		    }
		    		    CSSSearchResult sr = (CSSSearchResult)ne.nextElement();
		    		    atts = sr.getAttributes();
		    		}
		    		
		    		if(retAttrs == null)
		    		{
		    			return attrList;
		    		}
		    		
		    		// Member values are read in windows of the configured range interval; with an
		    		// interval of 1000 the first request is member;range=0-999.
		    		int rangeInterval = CSSConfigurationDefaults.MSAD_RANGE_INTERVAL;
		    		int startRange = 0;
		    		int finishRange = rangeInterval - 1;
		    		String replaceAttr = "member";
		    		
		    		ArrayList queryAttrs = new ArrayList(Arrays.asList(retAttrs));
		    		// Only an attribute named exactly member is ranged; if there is none,
		    		// replaceAttr stays "member" and the loop below makes a single pass.
		    		if(queryAttrs.contains(replaceAttr))
		    		{
		    			queryAttrs.remove(replaceAttr);
		    			replaceAttr = "member;range=" + startRange + "-" + finishRange;
		    			queryAttrs.add(replaceAttr);
		    		}
		    		
		    		boolean endOfRange = false;
		    		
		    		while(endOfRange == false)
		    		{		    			    		    				    		    
		    		    if(replaceAttr.equals("member"))
		    		    {
		    			endOfRange = true;
		    		    }
		    			
		    			retAttrs = (String[])queryAttrs.toArray(new String[0]);
		    			
		    			if(id.isDnIdentityAttribute())
		    			{
		    				atts = new CSSAttributes(dirContext.getAttributes(RDN, retAttrs));
		    			}
		    			else
		    			{
		    				String filter = "(" + id.getDN() + ")";
		    				
		    				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30843", filter);
		    				
		    				NamingEnumeration ne = findEntries(context, dirContext, filter, retAttrs);
		    				
		    				if(!ne.hasMoreElements())
		    				{
		    				    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30844", id.getDN());
		    					return attrList;
		    				}
		    				CSSSearchResult sr = (CSSSearchResult)ne.nextElement();
		    				atts = sr.getAttributes();
		    			}
		    			
		    			for(int i = 0; i < retAttrs.length; i++)
			    		{
			    			CSSAttribute attr = atts.get(retAttrs[i]);
			    			if(attr.get() == null)
			    			{
			    				// A missing non-member attribute ends the read and returns what
			    				// was collected.
			    				if(!retAttrs[i].startsWith("member"))
			    				{
			    					return attrList;
			    				}
			    				
			    				// When the ranged name comes back empty, the final-window form is
			    				// tried: member;range=1000-1999 splits at '-' into
			    				// member;range=1000 and 1999, giving member;range=1000-*.
			    				String[] returnAttrId = retAttrs[i].split("-");
			    				
			    				if(returnAttrId == null || returnAttrId.length != 2)
			    				{
			    					return attrList;
			    				}
			    				
			    				attr = atts.get(returnAttrId[0] + "-*");
			    								    				
			    				if(attr == null)
			    				{
			    					return attrList;
			    				}
			    			}
			    			
			    			// An attribute ID ending in '*' is the last window, so no further
			    			// request follows.
			    			if(attr.getID().endsWith("*"))
			    			{
			    				endOfRange = true;
			    			}
			    			
			    			NamingEnumeration neAttr = attr.getAll();
			    			
				    		while(neAttr.hasMore())
				    		{
				    			String sAttr = (String)neAttr.next();
				    			if("".equals(sAttr))
				    			{
				    				continue;
				    			}
				    			
                                                // Values that do not name a group resolve to null
                                                // and are left out.
                                                String retIdentity = findGroupIdentityFromDN(context, sAttr);
                                                if(retIdentity != null)
				    			{
                                                    attrList.add(retIdentity);				    				
				    			}					    		
				    		}
				    	}
		    			
		    			// Moves the window forward, e.g. from 0-999 to 1000-1999.
		    			if(queryAttrs.contains(replaceAttr))
		    			{
		    				queryAttrs.remove(replaceAttr);
		    				startRange += rangeInterval;
		    				finishRange += rangeInterval;
		    				replaceAttr = "member;range=" + startRange + "-" + finishRange;
		    				queryAttrs.add(replaceAttr);
		    			}
		    			
		    		}
	    	}  
		    		
    		catch (Exception e)
    		{
    		    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10391", e, new String[] {identity, e.getMessage()});
    		}    		
    	    return attrList;
        }

        
        /**
         * Turns a DN into a group identity by reading the entry's objectclass and identity
         * attribute; returns null when no class matches a group class, and the null identity when
         * the read fails.
         */
        protected String findGroupIdentityFromDN(Map contextMap, String dn) throws CSSException
        {
    		String methodName = CSSLog.getMethodName("findGroupIdentityFromDN");
    		DirContext dirContext = helper.getDirectoryContext(contextMap);
    		String identity = null;
                boolean isGroup = false;
    		try 
    		{
    			// The DN is made relative to the helper's directory context before reading.
    			Name rdn = getRDN(dirContext, dn);
    	    	if(rdn == null)
    	    	{
    	    	    return null;
    	    	}
    	    	
    	    	CSSAttributes thisAttrs = new CSSAttributes(dirContext.getAttributes(rdn, new String[] {"objectclass", identityAttribute}));
    	    	CSSAttribute objClass = thisAttrs.get("objectclass");
    	    	
    	    	String[] objectclass = getGroupObjectclass(contextMap);
    			NamingEnumeration ne = objClass.getAll();
    			
                        while(ne.hasMoreElements())
    	    	{
                            String atValue = (String)ne.nextElement();
                    
                        // Group class names sit at even positions of the tuples.
                        for(int i = 0; i < objectclass.length; i+=2)
    	    	    {
            	    	if(atValue.equalsIgnoreCase(objectclass[i]))
            	    	{
            	    	    isGroup = true;
            	    	    break;
            	    	}
    	    	    }
                    
                        if(isGroup)
    	    	    break;
    	    	}
                    
                    if(!isGroup)
                        return null;
                    
                    identity = identityUtil.composeIdentity(contextMap, thisAttrs, dn, "GROUP");
                        
                    return identity;  
    		} 
    		catch (NamingException ne) 
    		{
    		    CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10386", ne, new String[] {dn, ne.getMessage()});
    		} 
    		
    		return identity;
        }

        
        
        /**
         * Same as findGroupIdentityFromDN but for users, matching every configured user class.
         */
        protected String findUserIdentityFromDN(Map context, String dn) throws CSSException
        {
    		String methodName = CSSLog.getMethodName("findUserIdentityFromDN");
    		DirContext dirContext = helper.getDirectoryContext(context);
    		String identity = null;
                
                boolean isUser = false;
             
    		try 
    		{
    			Name rdn = getRDN(dirContext, dn);
    	    	if(rdn == null)
    	    	{
    	    	    return null;
    	    	}
                                        
                CSSAttributes thisAttrs = new CSSAttributes(dirContext.getAttributes(rdn, new String[] {"objectclass", identityAttribute}));
                CSSAttribute objClass = thisAttrs.get("objectclass");
                
                String[] objectclass = getUserObjectclass(context);
                NamingEnumeration ne = objClass.getAll();
            	    	
                while(ne.hasMoreElements())
                {
                    String atValue = (String)ne.nextElement();
                         
                    for(int i = 0; i < objectclass.length; i++)
    	    	    {                    
            	    if(atValue.equalsIgnoreCase(objectclass[i]))
            	    {
            	    	isUser = true;
            	    	break;
            	    }
                	}
                        
                	if(isUser)
                	break;
                }
                    
                if(!isUser)
                return null;
                                   
                identity = identityUtil.composeIdentity(context, thisAttrs, dn, "USER");
                
                return identity;  
    		} 
    		catch (NamingException ne) 
    		{
    		    CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10386", ne, new String[] {dn, ne.getMessage()});
    		} 
    		
    		return identity;
        }

        

        
        /**
         * Moves the leftmost component of dn to the RDN until what remains equals the context's
         * own name: cn=John,ou=Sales,dc=corp under dc=corp gives cn=John,ou=Sales. For a DN
         * outside the base every component moves and the RDN equals the whole DN.
         */
        Name getRDN(Context context, String dn) throws NamingException
        {
    		String methodName = CSSLog.getMethodName("getRDN");
    		
	    	NameParser parser = context.getNameParser("");
	    	
	    	Name DN = parser.parse(dn);
	    	Name contextDN = parser.parse(context.getNameInNamespace());
	    	Name RDN = parser.parse("");
	    	try
	    	{
	        	while(DN.size() > 0 &&
	        			DN.equals(contextDN) == false)
	        	{
	        		Object temp = DN.remove(DN.size() - 1);
	        		RDN.add(0,temp.toString());
	        	}
	    	}
	    	catch(Exception e)
	    	{
	    		// A parse or removal error is logged and the partial RDN is returned.
	    		CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09064", e , e.getMessage());
	    	}
	    	
	    	return RDN;
        }

        
        
        
        /**
         * Get the batch size for use with internal queries.
         *
         * @return internal batch query size.
         */
        protected int getInteralQueryBatchSize()
        {
                if (internalQueryBatchSize == -1)
                {
                        internalQueryBatchSize = CSSUtils.toInt(getProperty(INTERNAL_QUERY_BATCH_SIZE), 10);
                }
        
                return internalQueryBatchSize;
        }

        
       	/**
       	 * Returns the configured group filter, or null when unset or empty; callers read null as
       	 * "no extra term".
       	 */
       	protected String getGroupFilter()
    	{
    		if(groupFilter == null)
    		{
    			groupFilter = getProperty(GROUP_FILTER);
    		}
    		
    		if(groupFilter == null || groupFilter.equals(""))
    		{
    			return null;
    		}

    		return groupFilter;
    	}

        protected String getUserFilter()
    	{
    		if(userFilter == null)
    		{
    			userFilter = getProperty(USER_FILTER);
    		}
    		
    		if(userFilter == null || userFilter.equals(""))
    		{
    			return null;
    		}

    		return userFilter;
    	}

        
        
        /**
         * The provider name, null until setEnvironment has run.
         */
        @Override
        public String toString()
        {
                return name;
        }

        /**
         * Returns an empty list for any input.
         */
        @Override
        public ArrayList searchIdentities(Map context, String identity) throws CSSException
        {
                return new ArrayList();
        }

        
/**
 * Expects DN as input. Returns public identity.
 */

public String migrateIdentity(Map context, String dnIdentity) throws CSSException
{
        String methodName = CSSLog.getMethodName("migrateIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME,  methodName, dnIdentity); 
        
        String migratedIdentity = null;
        try {
                // The type comes from the suffix: anything not ending in USER is treated as a
                // group.
                String type = dnIdentity.endsWith("USER") ? "USER"
                                                                        : "GROUP";

                String identityDN = CSSIdentityHelper.getId(context, Locale.ENGLISH, dnIdentity); 

                String baseDN = CSSIdentityHelper.getBaseDN(getProperty(MSAD_URL_KEY));

                // Identities whose DN does not end with the base DN of the server URL are not
                // migrated and give null.
                if(!CSSUtils.isStringsEndsAreSame(identityDN, baseDN, true))
                {
                        return migratedIdentity;
                }

                // type always holds one of the two literals assigned above, so comparing
                // references with the literal matches.
                if(type == "USER")
                {
                        // The result is the identity composed from the live entry, or null when
                        // the entry is not of the expected kind.
                        migratedIdentity = findUserIdentityFromDN(context, identityDN);
                }
                else
                {
                        migratedIdentity = findGroupIdentityFromDN(context, identityDN);				
                } 
        }
        finally
        {
                CSSLog.exiting(context, this.getClass().getName(),  methodName, entryTime, migratedIdentity);
        }
        return migratedIdentity;
}

	/**
	 * Returns the users who are members of the given groups: direct members from the ranged member
	 * attribute, plus users whose primary group is one of these groups. Errors while reading the
	 * groups are debug-logged, and the members found so far are still resolved into users.
	 */
	@Override
	public Set getUserObjFromGroups(Map context, Set identities) throws CSSException
	{
		String methodName = CSSLog.getMethodName("getUserObjFromGroups");
		long entryTime =  CSSLog.entering(context, CLASS_NAME, methodName, identities);
        Set resultsSet = null;
        
        try {
            resultsSet = new HashSet();
            
            //if groups are not supported or there is nothing to resolve, then no point in processing this call.
            if(m_doNotSupportGroups || identities == null || identities.size() == 0)
            {
                  return resultsSet;			
            }
            
            Set membersSet = new HashSet();
            CSSDirContext grpContext = null;
            Map primaryGroupIDMap = new HashMap();
        
        	try
        	{
        	    grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
                    NameParser parser = grpContext.getNameParser(context, "");
                    String nameInNamespace = grpContext.getNameInNamespace(context);
                    
        	    Iterator itr = identities.iterator();
        	    //We are going to get a bunch of identities back but we need group members.
        	    MSADIdentity identity = null;
        	    // DN-based identity builder for member values, which are DNs whatever identity
        	    // attribute is configured.
        	    IdentityUtil tempUtil = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_MSAD, "DN", false);
        	    
        	    // Groups are searched in batches of the internal query batch size, each batch as
        	    // one OR filter.
        	    int FILTER_LENGTH_LIMIT = getInteralQueryBatchSize();
                        int batchSize;
                        int counter;
                    int size = identities.size();
                    int startIndex = 0;
        	    int rangeInterval = CSSConfigurationDefaults.MSAD_RANGE_INTERVAL;
            		int startRange = 0;
            		int finishRange = rangeInterval - 1;
        	    Name RDN = null;
        	    String DN = null;
		        		
                    while(size > 0)
                    {
                            batchSize = size < FILTER_LENGTH_LIMIT ? size : FILTER_LENGTH_LIMIT;
                            
                            StringBuffer fStr = new StringBuffer("(|");
                            
                            // The counter advances only for identities that produced a filter
                            // term, so skipped ids do not use up a batch slot.
                            for(counter=0; counter < batchSize && itr.hasNext();) //counter updated only if processing id
                            {				
                                String id = (String)itr.next();
				identity = null;
                                identity = getMSADIdentity(context, id, methodName, "EPMCSS-10038", false);
                                        
                                        if(identity == null)
                                            continue;
                                        	    
                                        if(identity.isDnIdentityAttribute())
                                        {
                                            RDN = identity.getRDN(parser, nameInNamespace);
                                            if(RDN == null || RDN.size() == 0)
                                            { 
                                                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30852", id, id);
                                                continue;
                                            }

                                            DN = identity.getDN();
                                            //Ok check to see if the group does not have a cn=...
                                            //If it does not then it must be a container so skip it.
                                            if(RDN.toString().equalsIgnoreCase(DN))
                                            {
                                                continue;
                                            }	
                                            constructRDNFilter(RDN, fStr);
                                        }
                                        else
                                        {
                                            // construct filter using the identity attribute
                                            fStr.append("(");
                                            fStr.append(identity.getDN());
                                            fStr.append(")");
                                        }
                                        counter++;
                            } //for
        	    
                            ByteIdentity bi = new ByteIdentity();
                            if(!fStr.toString().equals("(|"))
                            {
                                fStr.append(")");
                                
                                // Window loop: the first round queries every group in the batch,
                                // later rounds only the groups whose previous window was full.
                                boolean Finished = false; 
                             
                                Set idSet = new HashSet();
                                
                                while(Finished == false)
                                {                    
                                                // Requests the identity, the current member window
                                                // and the primary group token of each group.
                                                String str = "member;range=" + startRange + "-" + finishRange;
                                                String[] returnedAtts = {identityAttribute, str, "PrimaryGroupToken"};

                                                // Groups with more members are searched again by an
                                                // OR of their queued identity terms, replacing the
                                                // batch filter.
                                                if(idSet.size() > 0)
                                                {
                                                            fStr = new StringBuffer("(|");
                                                            
                                                            Iterator idtr = idSet.iterator();
                                                            
                                                            while(idtr.hasNext())
                                                            {
                                                            	fStr.append("(");
                                                            	fStr.append(idtr.next());
                                                            	fStr.append(")");
                                                            }
                                                            
                                                            fStr.append(")");
                                                            
                                                            idSet.clear();
                                                }
                            
                            String memberIdentity = null;
                            
                            NamingEnumeration ne = findEntries(context, grpContext, fStr.toString(), returnedAtts);
		        	    
                            if(ne == null) 
                            {
                            	Finished = true;
                            	startRange = 0;
                    		finishRange = rangeInterval - 1;
                            }
                        
                            while(ne != null && ne.hasMoreElements())
                            {
                            	CSSSearchResult searchResult = (CSSSearchResult)ne.next();
                            	CSSAttributes cssAttrs = searchResult.getAttributes();
                            	
                            	CSSAttribute primaryGroupToken = cssAttrs.get("PrimaryGroupToken");
                            	if(primaryGroupToken != null)
                            	{
                            	    // The token is kept as a key only; the value is a placeholder
                            	    // because every primary-group member ends up in the one result
                            	    // set.
                            	    String primaryGrpRID = (String) primaryGroupToken.get();
                            	    if(primaryGrpRID != null)
                            	        primaryGroupIDMap.put(primaryGrpRID, "TEMP_NAME");
                            	}
                            	
                            	NamingEnumeration ids = cssAttrs.getIDs();
                            	
                            	CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30031",
		        	    		searchResult.getName());
                            	
                            	if(cssAttrs == null)
                            		continue;
                            	
                            	while(ids.hasMoreElements())
	                            {
	                            	String attrId = (String)ids.next();
	                            	
	                            	// Skips the identity and token attributes, so only the member
	                            	// window is processed.
	                            	if(attrId.equalsIgnoreCase(identityAttribute) || attrId.equalsIgnoreCase("PrimaryGroupToken"))
	                                	continue;
	                            	
	                            	CSSAttribute identityAttr = cssAttrs.get(identityAttribute);
	                            	
	                            	CSSAttribute memberAttr = cssAttrs.get(attrId);
	                            	
	                            	if(memberAttr == null || memberAttr.size() == 0)
	                            		continue;
	                            	
	                            	// A window holding exactly rangeInterval values whose ID does
	                            	// not end in '*' means more members remain, so the group is
	                            	// queued for the next round, by DN identity or by its identity
	                            	// attribute rendered by ByteIdentity.GUIDtoString.
	                            	if(memberAttr.size() == rangeInterval && attrId.endsWith("*") == false)
	                            	{
	                            		if(identityAttribute.equalsIgnoreCase("DN"))
	                            		{
	                            			String memberDN = searchResult.getName() + "," + nameInNamespace;
	                            			String id = identityUtil.composeIdentity(memberDN, "USER");
		                            		idSet.add(id);	
	                            		}
	                            		else
	                            		{
	                            			idSet.add(identityAttr.getID() + "=" + bi.GUIDtoString((byte[])identityAttr.get()));
	                            		}
	                            	}
	                                NamingEnumeration grpMembers = memberAttr.getAll();
	                                int totalResults = 0;
	                                
	                                while(grpMembers.hasMore())
	                                {
                                            String memberId = (String)grpMembers.next();
                                            if(memberId != null && !(memberId.equals("")))
                                            {
		                    	    	 // Each member DN becomes a DN-based user identity;
		                    	    	 // duplicates merge in the set.
		                    	    	 memberIdentity = tempUtil.composeIdentity(memberId, "USER");
		                    	         membersSet.add(memberIdentity);
		                    	         totalResults++;
                                            }
	                                }
	                                
	                                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30863", 
	                                		Integer.valueOf(totalResults));
	                            }
                        }
                            
                            // An empty queue means every window has been read, and the range is
                            // reset for the next batch; otherwise the window moves forward, e.g.
                            // 0-999 to 1000-1999.
                            if(idSet.size() == 0)
                            {
	                        Finished = true;
                                startRange = 0;
                                finishRange = rangeInterval - 1;
                            }
                            else
                            {
	                        startRange += rangeInterval;
	                        finishRange += rangeInterval;
                            }
                                        
                            
                                } //while loop
                            } //if there were valid filters found...
                            
	        	   startIndex += batchSize;
	        	   size -= batchSize;
	        	   
                    }
        	}
        	catch(NamingException e)
        	{ 
        		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
        	}
        	catch(CSSException e)
        	{ 
        		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
        	}
        	catch(Exception e)
        	{ 
        		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
        	}
        	finally{ closeConnection(grpContext); }
                
                if(membersSet.size() > 0)
                {
		    // Member identities are loaded as user objects in batches by getUsersByIdentities.
		    resultsSet.addAll(getUsersByIdentities(context, (String[])membersSet.toArray(EMPTY_STRING_ARRAY)));
                }
                
                if(!primaryGroupIDMap.isEmpty())
                {
                    // Users whose primaryGroupID equals one of the collected tokens are added as
                    // well.
                    Map tempMap = getUserObjsByPrimaryGroupIds(context, primaryGroupIDMap);
                    if(!tempMap.isEmpty())
                    {
                    	Iterator itr = tempMap.keySet().iterator();
	                    while(itr.hasNext())
	                    {
	                    	String key = (String)itr.next();
	                        resultsSet.addAll((Set) tempMap.get(key));
	                    }
                    }
                }
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, resultsSet);
        }
        return resultsSet;
	}

 
    /**
     * This API fetches a set of user ids for the corresponding Primary Group ids given.
     * 
     * @param context The context.
     * @param primaryGroupIDs Set of relative ids.
     * @return Corresponding set of user identities.
     */
    public Set<String> getUserIdsByPrimaryGroupIds(Map context, Set primaryGroupIDs) throws CSSException {
        String methodName = CSSLog.getMethodName("getUserIdsByPrimaryGroupIds");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                primaryGroupIDs);

        Set<String> result = new HashSet<String>();
        CSSDirContext userContext = null;
        try {
           
            userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
            userContext.getNameInNamespace(context);
           
            if (primaryGroupIDs == null || primaryGroupIDs.size() == 0) {
            	return result;
            }
             
            Iterator itr = primaryGroupIDs.iterator();
            // One OR filter for all tokens, each escaped: 1234 and 5678 give
            // "(|(primaryGroupID=1234)(primaryGroupID=5678))". No batching is done here, unlike
            // getUserObjsByPrimaryGroupIds.
            StringBuffer fStr = new StringBuffer("(|");

            while (itr.hasNext()) {
                String id = (String) itr.next();
                fStr.append("(").append("primaryGroupID").append("=").append(escapeFilterValue(id)).append(
                        ")");
            }
            fStr.append(")");

            HashMap searchMap = new HashMap();
            searchMap.put("##FILTER##", fStr.toString());
            String filter = constructSearchFilter(searchMap, getUserObjectclass(context));

            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(getUserAttributeNamesWithPrmyGrpId());
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            
            NamingEnumeration nEnum = userContext.search(context, "", filter, controls);
            
            while (nEnum.hasMoreElements()) {
                CSSSearchResult srchResult = (CSSSearchResult) nEnum.nextElement();
                String RDN = srchResult.getName();

                CSSAttributes attributes = srchResult.getAttributes();
                String identity = identityUtil.composeIdentity(context, attributes, RDN, 
                		"USER");
                if (identity != null) {
                    result.add(identity);
                }
            }
        } catch (CSSException cE) {
            // Invalid-name errors are logged and the identities found so far returned; other CSS
            // errors propagate.
            if (!(cE.getRootCause() instanceof InvalidNameException)) 
            	throw cE;
            else
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", cE,cE.getMessage());
        } 
        catch(NamingException ne)
        {
        	 CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", ne,ne.getMessage());
        }
        finally {
            closeConnection(userContext);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
        return result;
    }

    
    
    /**
     * @param context The context.
     * @param groupIdentities Set of group identities.
     * @return Map the key is group identity and value a set of user objects.
     */
    @Override
    public Map getUserMembersForGroups(Map context, Set groupIdentities) throws CSSException {
        String methodName = CSSLog.getMethodName("getUserMembersForGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                groupIdentities);

        Map resultMap = null;
        try {
			resultMap = new HashMap();
			if (m_doNotSupportGroups || groupIdentities == null
					|| groupIdentities.size() == 0) {
				return resultMap;
			}

			// Maps each lower-cased member identity to the identities of the groups listing it, so
			// the user objects loaded later can be assigned back to their groups.
			Map userGrpMap = new HashMap();
			CSSDirContext grpContext = null;
			Set membersSet = new HashSet();
			Map primaryGroupIDMap = new HashMap();
			try {
				grpContext = helper.getURLContext(context,
						getProperty(GROUP_URL_KEY));
				NameParser parser = grpContext.getNameParser(context, "");
				String nameInNamespace = grpContext.getNameInNamespace(context);
				
				Iterator itr = groupIdentities.iterator();
				MSADIdentity identity = null;
				/**
				 * A temporary IdentityUtil object is required here because ,the
				 * group member ID attribute may vary depending upon the value
				 * set for GROUP ID. This is required only to compile the member
				 * identity. It is not possible to use the global GRP ID and
				 * MEMBER ID attributes because the value for GROUP ID may be
				 * set to DN and the member ID may be GUID.
				 */
				IdentityUtil tempUtil = new IdentityUtil(
						CSSAPIIF.PROVIDER_TYPE_MSAD, "DN",
						false);
				/*
				 * Member attribute is read with the range option, which is
				 * specific to the MSAD provider
				 */
				int rangeInterval = CSSConfigurationDefaults.MSAD_RANGE_INTERVAL;
				int startRange = 0;
				int finishRange = rangeInterval - 1;
				
				Name RDN = null;
				String DN = null;
				
				int size = groupIdentities.size();
				int startIndex = 0;
				// Batching and ranged member reads work as in getUserObjFromGroups.
				int FILTER_LENGTH_LIMIT = getInteralQueryBatchSize();
				while (size > 0) {
					int batchSize = (size < FILTER_LENGTH_LIMIT) ? size
							: FILTER_LENGTH_LIMIT;
					
					StringBuffer fStr = new StringBuffer("(|");
					int counter = 0;
					while (counter < batchSize && itr.hasNext()) {
						String id = (String) itr.next();
						identity = null;
						identity = getMSADIdentity(context, id, methodName,
								"EPMCSS-10038", false);
						if (identity == null)
							continue;
						if (identity.isDnIdentityAttribute()) {
							RDN = identity.getRDN(parser, nameInNamespace);
							if (RDN == null || RDN.size() == 0) {
								CSSLog.debug(context, CLASS_NAME, methodName,
										"EPMCSS-30852", id, getName());
								continue;
							}
							DN = identity.getDN();
							if (RDN.toString().equalsIgnoreCase(DN)) {
								continue;
							}
							constructRDNFilter(RDN, fStr);
						} else {
							fStr.append("(");
							fStr.append(identity.getDN());
							fStr.append(")");
						}
						counter++;

					}
					
					ByteIdentity bi = new ByteIdentity();
					if (!fStr.toString().equals("(|")) {
						fStr.append(")");
						
						boolean Finished = false;
						Set idSet = new HashSet();

						while (!Finished) {
							NamingEnumeration ne;
							/*
							 * Adding the Range option in memberAttributeName-
							 * member;range=0-999
							 */
							String str = "member;range=" + startRange + "-" + finishRange;
							String[] returnedAtts = { identityAttribute, str,"PrimaryGroupToken" };

							if (idSet.size() > 0) {
								fStr = new StringBuffer("(|");

								Iterator idtr = idSet.iterator();
								while (idtr.hasNext()) {
									fStr.append("(");
									fStr.append(idtr.next());
									fStr.append(")");
								}
								fStr.append(")");
								idSet.clear();
							}

							String memberIdentity = null;
							ne = findEntries(context, grpContext,
									fStr.toString(), returnedAtts);
							// A null result (invalid filter) ends the window loop for this batch
							// and resets the range.
							if (ne == null) {
								Finished = true;
								startRange = 0;
								finishRange = rangeInterval - 1;
							}
							
							while (ne != null && ne.hasMoreElements()) {
								CSSSearchResult searchResult = (CSSSearchResult) ne
										.next();
								CSSAttributes cssAttrs = searchResult
										.getAttributes();
								// The group identity is composed for each result, because every
								// member and primary group token found on this entry is attributed
								// to it.
								String grpIdentity = identityUtil
										.composeIdentity(context, cssAttrs,
												searchResult.getName(),
												"GROUP");
								
								CSSAttribute primaryGroupToken = cssAttrs.get("PrimaryGroupToken");
								
								if (primaryGroupToken != null) {
									String primaryGrpRID = (String) primaryGroupToken.get();
									if (primaryGrpRID != null) {
										// Here the token maps to the group identity, so
										// primary-group members can be placed under the right
										// group.
										primaryGroupIDMap.put(primaryGrpRID, grpIdentity);
									}
								}
								
								NamingEnumeration ids = cssAttrs.getIDs();
								if (cssAttrs != null)
									while (ids.hasMoreElements()) {
										String attrId = (String) ids
												.next();
										if (attrId
												.equalsIgnoreCase(identityAttribute)||attrId.equalsIgnoreCase("PrimaryGroupToken")) {
											continue;
										}

										CSSAttribute identityAttr = cssAttrs
												.get(identityAttribute);
										CSSAttribute memberAttr = cssAttrs.get(attrId);
										if (memberAttr == null
												|| memberAttr.size() == 0)
											continue;
										/*
										 * If range option is
										 * defined then member attribute will
										 * contain incomplete list of
										 * members,So here you need to
										 * consolidate the RDNs of the members
										 * inorder to perform another subsequent
										 * search by optimizing the filter with
										 * members list. It may happen that the
										 * query with range option may return
										 * different range then the original
										 * range of the subset if it has
										 * changed hence constructing filter for
										 * subsequent query based on the complete
										 * list of member attribute instead of
										 * original range.
										 * 
										 */
										if (memberAttr.size() == rangeInterval
												&& !attrId.endsWith("*")) {
											if (identityAttribute
													.equalsIgnoreCase("DN")) {
												String memberDN = searchResult
														.getName()
														+ ","
														+ nameInNamespace;
												String id = identityUtil.composeIdentity(memberDN, "USER");
												idSet.add(id);
											} else {
												idSet
														.add(identityAttr.getID()
																+ "="
																+ bi
																		.GUIDtoString((byte[])identityAttr
																				.get()));
											}
										}
										NamingEnumeration grpMembers = memberAttr
												.getAll();
										while (grpMembers.hasMore()) {
											String memberId = (String) grpMembers
													.next();
											if (memberId == null
													|| "".equals(memberId)) {
												continue;
											}
											// Get the member identity.
											memberIdentity = tempUtil
													.composeIdentity(memberId,
															"USER");
											// Keys are lower-cased so that the later lookup by DN
											// key matches regardless of case.
											Set usrGroups = (Set) userGrpMap
													.get(memberIdentity
															.toLowerCase());
											// Entry for the user doesn't
											// exists in userGrpMap, create
											// one
											if (usrGroups == null) {
												// create set and entry for
												// this user
												usrGroups = new HashSet();
												usrGroups.add(grpIdentity);
												userGrpMap.put(memberIdentity
														.toLowerCase(),
														usrGroups);
											}
											// Entry for the given user exists
											// in userGrpMap, so add the
											// group to the group list.
											else {
												usrGroups.add(grpIdentity);
												userGrpMap.put(memberIdentity
														.toLowerCase(),
														usrGroups);
											}

											membersSet.add(memberIdentity);
										}
									}
							}
							
							// An empty queue ends this batch and resets the range; otherwise the
							// window advances and only the queued groups are searched again.
							if (idSet.size() == 0) {
								//Restarting Range scan
								Finished = true;
								startRange = 0;
								finishRange = rangeInterval - 1;
								continue;
							}
							
							startRange += rangeInterval;
							finishRange += rangeInterval;
						}
						
					}
					startIndex += batchSize;
					size -= batchSize;
				}

			} 
			catch (NamingException e) 
			{
				CSSLog.debug(context, CLASS_NAME, methodName,
					"EPMCSS-30854", e);
			}
			catch(CSSException e) 
			{
				CSSLog.debug(context, CLASS_NAME, methodName,
					"EPMCSS-30854", e);
			}
			catch(Exception e) 
			{
				CSSLog.debug(context, CLASS_NAME, methodName,
					"EPMCSS-30854", e);
			}
			finally
			{
				// Release the connection also in case of exceptions
				closeConnection(grpContext); 
			}
			// User objects come back keyed by DN identity; each user is added to the set of every
			// group that lists it.
			if(membersSet.size()>0)
			{
				Map userObjects = 
					getUserObjsByIdentities(context, (String[])membersSet.toArray(EMPTY_STRING_ARRAY));
				CSSUserIF user = null;
				Iterator it = userObjects.keySet().iterator();
				while (it.hasNext()) {
					String dnKey = (String) it.next();
					user = (CSSUserIF)userObjects.get(dnKey);
					Set grps = (Set)userGrpMap.get(dnKey.toLowerCase());
					if (user != null && grps != null) {
						Iterator itr = grps.iterator();
						while(itr.hasNext())
						{
							String grpId = (String)itr.next();
							Set userSet = (Set)resultMap.get(grpId);
							if(userSet == null)
								userSet = new HashSet();
							userSet.add(user);
							resultMap.put(grpId, userSet);
						}
					}
				}
			}
			// Primary-group members are merged into the same map under the group identity stored
			// with each token.
			if(!primaryGroupIDMap.isEmpty()){
				Map tempMap = getUserObjsByPrimaryGroupIds(context, primaryGroupIDMap);
				if (!tempMap.isEmpty()) {
					Iterator itr = tempMap.keySet().iterator();
					while(itr.hasNext()){
						String key = (String)itr.next();
						Set userSet = (Set)resultMap.get(key);
						if(userSet==null){
							userSet = new HashSet();
						}
						userSet.addAll((Set)tempMap.get(key));
						resultMap.put(key, userSet);
					}
				}
			}

		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					resultMap);
		}
        return resultMap;
        
        
    }

    
   
    /**
     * Escapes the LDAP filter specials backslash, '*', '(', ')' and NUL as a backslash plus two
     * hex digits: "a*(b)" becomes "a\2a\28b\29". Null stays null.
     */
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Loads users whose primaryGroupID is a key of primaryGroupIds, in batches of the internal
     * query batch size, and places them under the group identity stored as that key's value; a
     * failing batch is logged and skipped.
     */
    public Map getUserObjsByPrimaryGroupIds(Map context, Map primaryGroupIds) throws CSSException {
        String methodName = CSSLog.getMethodName("getUserObjsByPrimaryGroupIds");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
        		primaryGroupIds);

        Map result = new HashMap();
        CSSDirContext userContext = null;
        try {
            
            userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
            String nameInNamespace = userContext.getNameInNamespace(context);

            Set relativeIDs = primaryGroupIds.keySet();
            final int FILTER_LENGTH_LIMIT = getInteralQueryBatchSize();
            int startIndex = 0;
            int size = relativeIDs.size();
            Iterator itr = relativeIDs.iterator();
            while (size > 0) {
                int batchSize = (size < FILTER_LENGTH_LIMIT) ? size : FILTER_LENGTH_LIMIT;
                int counter = 0;
                try {
                    StringBuffer fStr = new StringBuffer("(|");

                    while (counter < batchSize && itr.hasNext()) {
                        String id = (String) itr.next();
                        fStr.append("(").append("primaryGroupID").append("=").append(escapeFilterValue(id)).append(
                            ")");
                        
                        counter++;
                    }
                    fStr.append(")");

                    HashMap searchMap = new HashMap();
                    searchMap.put("##FILTER##", fStr.toString());
                    String filter = constructSearchFilter(searchMap, getUserObjectclass(context));

                    SearchControls controls = new SearchControls();
                    controls.setReturningAttributes(getUserAttributeNamesWithPrmyGrpId());
                    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

                    NamingEnumeration nEnum = userContext.search(context, "",  filter, controls);


                    Map batchResult = createUserObjUsingAttrsWithPrmyGrpId(context, nameInNamespace, 
                        nEnum, context, primaryGroupIds);
                    if (batchResult != null && batchResult.size() > 0) {
                        result.putAll(batchResult);
                    }
                }  
                catch(NamingException ne)
                {
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", ne, new String[]{ne.getMessage()});
                }
                catch(CSSException e)
                {
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", e, new String[]{e.getMessage()});
                }
                catch(Exception e)
                {
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", e, new String[]{e.getMessage()});
                }
            
                startIndex += batchSize;
                size -= batchSize;
            }

        }
        catch (CSSException cE) {
            if (cE.getRootCause() instanceof InvalidNameException) {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", cE,
                    cE.getMessage());
            } 
            else 
            {
                throw cE;
            }
        } 
        catch(NamingException ne)
        {
        	 CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", ne,ne.getMessage());
        }
        finally {
            closeConnection(userContext);
            CSSLog.exiting(context, CLASS_NAME,methodName,entryTime,result);
        }

        return result;
    }


    /**
     * <pre>
     * This API fetches a map of corresponding user objects, for the given set of
     * user identities.
     * </pre>
     * 
     * @param context The context.
     * @param ids Array of user identities.
     * @return Corresponding users for identities.
     */
    public Map getUserObjsByIdentities(Map context, String[] ids) throws CSSException {
        String methodName = CSSLog.getMethodName("getUserObjsByIdentities");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                ids);

        Map result = new HashMap();
        CSSDirContext userContext = null;
        try {
          
            userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
            String nameInNamespace = userContext.getNameInNamespace(context);

            // Optimize: get the DN of these provider identities without connecting
            // back to the directory.
            NameParser parser = userContext.getNameParser(context, "");

            if (ids == null) {
            	return result;
            }

            final int FILTER_LENGTH_LIMIT = getInteralQueryBatchSize();
            int size = ids.length;
            int startIndex = 0;
            // process the ids in batches
            while (size > 0) {
                // Batches work as in getUsersByIdentities.
                int batchSize = (size < FILTER_LENGTH_LIMIT) ? size : FILTER_LENGTH_LIMIT;
                int endIndex = startIndex + batchSize;
                try{
	                StringBuffer fStr = new StringBuffer("(|");
	
	                for (int i = startIndex; i < endIndex; i++) {
	                    String id = ids[i];
	                    MSADIdentity identity = getMSADIdentity(context, id, methodName,
	                        "EPMCSS-10038", false);
	                    Name RDN = null;
	                    String DN = null;
	                    if (identity != null) {
	                        if (identity.isDnIdentityAttribute()) {
	                            RDN = identity.getRDN(parser, nameInNamespace);
	                            if (RDN == null || RDN.size() == 0) {
	                                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30855",identity);
	                                continue;
	                            }
	                            DN = identity.getDN();
	                            if (RDN.toString().equals(DN)) {
	                                // RDN is the same.
	                                continue;
	                            }
	                            constructRDNFilter(RDN, fStr);
	                        } else {
	                            fStr.append("(").append(identity.getDN()).append(")");
	                        }
	                    }
	                }
	
	                // Skip the search when no id made it into the filter
	                if (fStr.toString().equals("(|")) {
	                    startIndex += batchSize;
	                    size -= batchSize;
	                    continue;
	                }
	
	                fStr.append(")");
	
	                HashMap searchMap = new HashMap();
	                searchMap.put("##FILTER##", fStr.toString());
	                String filter = constructSearchFilter(searchMap, getUserObjectclass(context));
	                SearchControls controls = new SearchControls();
	                controls.setReturningAttributes(getUserAttributeNames());
	                controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
	                // No count limit, so every matching entry of the batch is returned.
	                controls.setCountLimit(0);
					NamingEnumeration nEnum = userContext.search(context, "", filter, controls);
					// The map is keyed by each user's DN identity, which getUserMembersForGroups
					// matches against its lower-cased member keys.
					Map batchResult = createUserObjUsingAttrs(context, nameInNamespace, nEnum, context);
                    if (batchResult != null && batchResult.size() > 0) {
                        result.putAll(batchResult);
                    }
                    
                    
                }
                catch(NamingException ne)
                {
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", ne, new String[]{ne.getMessage()});
                }
                catch(CSSException e)
                {
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", e, new String[]{e.getMessage()});
                }
                catch(Exception e)
                {
                	CSSLog.log(new HashMap(), CLASS_NAME, methodName,"EPMCSS-10387", e, new String[]{e.getMessage()});
                }
            
                startIndex += batchSize;
                size -= batchSize;
            }
        } catch (CSSException cE) {
            if (cE.getRootCause() instanceof InvalidNameException) {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", cE,
                    cE.getMessage());
            } else {
                throw cE;
            }
        }
        catch(NamingException ne)
        {
        	 CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", ne,ne.getMessage());
        }
        finally {
            closeConnection(userContext);
            CSSLog.exiting(context, CLASS_NAME,methodName,entryTime,result);
        }

        return result;
    }

	/**
	 * Create user accounts from a list of user attributes returned from LDAP search,
	 * keyed by the DN identity of each user.
	 */
	protected Map createUserObjUsingAttrs(Map context, String nameInNamespace, NamingEnumeration nEnum, Map cssContext)
	   throws CSSConfigurationException {
	    String methodName = CSSLog.getMethodName ("createUserObjUsingAttrs");

		Map usersMap = new HashMap();
		if (nEnum == null) {
			return usersMap;
		}
		// Only entries whose objectclass matches one of the configured user object classes
		// are turned into user accounts; the login name must not be empty.
		IdentityUtil tempUtil = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_MSAD, "DN", false);
		String []objectclass = getUserObjectclass(context);
		while (nEnum.hasMoreElements()) {
			try {
				CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
				CSSAttributes attributes = result.getAttributes();

				String name = result.getName();
				// The DN is the result's relative name plus the base, e.g. cn=John,ou=Sales plus
				// dc=corp, and its DN identity becomes the map key.
				String DN = result.getName() +","+nameInNamespace;
				String dnIdentity = tempUtil.composeIdentity(DN, "USER");

        String identity = identityUtil.composeIdentity(cssContext, attributes, name, "USER");
			
				// Check if objectClass attribute has one of the configured user values
				CSSAttribute objectClsAttr = attributes.get("objectclass");
				NamingEnumeration ne = objectClsAttr.getAll();
				boolean isUser = false;
				while (ne.hasMoreElements()) {
					String atValue = (String) ne.nextElement();
					for(int i=0; i<objectclass.length; i++) {
						if (atValue.equalsIgnoreCase(objectclass[i])) {
							isUser = true;
							break;
						}
					}
					if (isUser) break;
				}
				if (isUser) {
					UserImpl user = composeUser(cssContext, attributes, identity, name, nameInNamespace);
					if(user != null && user.getLoginName() != null && user.getLoginName().length() != 0) {
						usersMap.put(dnIdentity, user);
					}
				}
			} catch (Exception e) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20510", e, e.getMessage());
			}
		}
		return usersMap;
	}

	/**
	 * Same as createUserObjUsingAttrs, but groups users under the group identity looked up from
	 * their primaryGroupID; users without that attribute are left out.
	 */
	protected Map createUserObjUsingAttrsWithPrmyGrpId(Map context, String nameInNamespace, NamingEnumeration nEnum, Map cssContext, Map primaryGroupIds)
	   throws CSSConfigurationException {	
    String methodName = CSSLog.getMethodName ("createUserObjUsingAttrsWithPrmyGrpId");
		Map usersMap = new HashMap();
		if (nEnum == null) {
			return usersMap;
		}
		// Only entries whose objectclass matches one of the configured user object classes
		// are turned into user accounts; the login name must not be empty.
		String []objectclass = getUserObjectclass(context);

		while (nEnum.hasMoreElements()) {
			try {
				CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
				CSSAttributes attributes = result.getAttributes();
				String name = result.getName();
			
				String identity = identityUtil.composeIdentity(cssContext, attributes, name, "USER");
			
				// Check if objectClass attribute has one of the configured user values
				CSSAttribute objectClsAttr = attributes.get("objectclass");
				NamingEnumeration ne = objectClsAttr.getAll();
				boolean isUser = false;
				while (ne.hasMoreElements()) {
					String atValue = (String) ne.nextElement();
					for(int i=0; i<objectclass.length; i++) {
						if (atValue.equalsIgnoreCase(objectclass[i])) {
							isUser = true;
							break;
						}
					}
					if (isUser) break;
				}
				if (isUser) {
					UserImpl user = composeUser(cssContext, attributes, identity, name, nameInNamespace);
					if(user != null && user.getLoginName() != null && user.getLoginName().length() != 0) {
						CSSAttribute primaryGroupID = attributes.get("primaryGroupID");
						if (primaryGroupID != null) {
							String primaryGrpId = primaryGroupID.get().toString();
							String grpIdentity = (String) primaryGroupIds.get(primaryGrpId);
							Set usersSet = (Set)usersMap.get(grpIdentity);
							if (usersSet == null) {
								usersSet = new HashSet();
								usersSet.add(user);
								usersMap.put(grpIdentity, usersSet);
							} else {
								usersSet.add(user);
							}
						}
					}
				}
			} catch (Exception e) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20510", e, e.getMessage());
			}
		}
		return usersMap;
	}

	/**
	 * Builds the provider cache with an MSADCacheBuilder given this provider; with group support
	 * off an empty cache map is returned and logged. Build errors are logged and rethrown.
	 */
	public CacheMap createCache(Map context, CSSPrincipalIF principal) throws CSSException {
	    String methodName = CSSLog.getMethodName ("createCache");
		CSSLog.entering(context, CLASS_NAME, methodName, principal);
		CacheBuilderIF cacheBuilder = null;
		CacheMap providerCacheMap = null;

		if (m_doNotSupportGroups) {
			
			providerCacheMap = new CacheMap();
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20008", getName());
			return providerCacheMap;
		}
	
		try {
			cacheBuilder = new MSADCacheBuilder(this);
			providerCacheMap = cacheBuilder.buildCache(context, principal);
		} catch (CSSException e) {
			CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10392", e, new String[]{getName(), e.getMessage()});
			throw e;
		}
		return providerCacheMap;

	}

	/**
	 * This method gets the password expiry information for the given userDN
	 * @param dirContext
	 * @param userDN
	 * @param expiryTimeLimit
	 * @return days until the password expires if within expiryTimeLimit, otherwise -1
	 */
	private long  showPasswordExpiryWarning(DirContext dirContext, String userDN, int expiryTimeLimit) {
		long pwdMaxAge = 0;
		long pwdlastSet = 0;
		DirContext principalCtx = null;
		long daysToExpire = 0;
	
		// Looks up the user's entry relative to the bound context; a failed lookup gives null and
		// no warning.
		principalCtx = this.getPrincipalContext(dirContext, userDN);

		try {
		if(principalCtx != null && !this.isPasswordNeverExpires(principalCtx)) {
			// The maximum password age is read from the bound context's own entry; 0 (no maximum
			// or a failed read) means no warning.
			pwdMaxAge = this.getMaxPwdAge(dirContext);
			if(pwdMaxAge > 0){
				pwdlastSet = this.getPwdLastSet(principalCtx);
				daysToExpire = this.getExpiryTime(pwdMaxAge, pwdlastSet);

				// With a limit of 7, 5 days left returns 5 and 10 days left returns -1; a password
				// already past its age gives a negative count, which is also returned.
				if(expiryTimeLimit >= daysToExpire){
					return daysToExpire;
				}
			}
		}
		} finally {
			// Only the user's context is closed here; the bound context stays open for the caller.
			closeConnection(principalCtx);
		}
		return -1;		
	}

	/**
	 * This method gets the DirContext for given userDN
	 * @param dirContext
	 * @param userDN
	 * @return DirContext of the principal, or null if the lookup fails
	 */
	private DirContext getPrincipalContext(DirContext dirContext, String userDN) {
		try {
			return (DirContext) dirContext.lookup(userDN);
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * This method check to see if given user's password never expires... Returns true if password NEVER expires.
	 * @param principalCtx
	 * @return boolean isPasswordNeverExpires
	 */
	public boolean isPasswordNeverExpires(DirContext principalCtx) {
	    String methodName = CSSLog.getMethodName ("isPasswordNeverExpires");
	    Map context = new HashMap();
	    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principalCtx);

		Attributes princAttrs  = null;
		try {
			princAttrs = principalCtx.getAttributes("");
			Attribute userCtrlAttr = princAttrs.get("userAccountControl");
			int userAccCtrl = 0;
			userAccCtrl = Integer.parseInt(userCtrlAttr.get().toString());

			// Tests the never-expires bit: 66048 is 0x10200 and has it set, while 512 is 0x200 and
			// does not.
			int neverExpire = userAccCtrl & 0x10000;

			if(neverExpire != 65536) {
				return false;
			}

			return true;
		} catch (NamingException e) {
			// A read failure counts as "may expire", so the expiry check goes on.
			e.printStackTrace();
			return false;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	
	/**
	 * This method gets the MaxPwdAge set for a given dircontext
	 * @param dirContext
	 * @return long maxpwdAge
	 */
	public long getMaxPwdAge(DirContext dirContext) {
		long maxPwdAge = 0l;
		try {
			Attributes attrs = dirContext.getAttributes("");
			Attribute maxPwdAgeAttr = attrs.get("maxPwdAge");
			maxPwdAge = Long.parseLong(maxPwdAgeAttr.get().toString());
			
			// A negative stored age is made positive so that callers can compare it with 0; a read
			// failure leaves 0.
			if (maxPwdAge < 0) {
				maxPwdAge = maxPwdAge * (-1);
			}
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return maxPwdAge;
	}

	
	/**
	 * This method gets the last time password is set for a given principal
	 * @param principalCtx
	 * @return pwdlastSet
	 */
	public long getPwdLastSet(DirContext principalCtx) {
		long pwdlastSet = 0l;
		try {
			Attributes princAttrs = principalCtx.getAttributes("");
			Attribute pwdLastsetAttr = princAttrs.get("pwdLastSet");

			// A read failure leaves 0.
			pwdlastSet = Long.parseLong(pwdLastsetAttr.get().toString());
		} catch (NamingException e) {
			e.printStackTrace();
		}
		return pwdlastSet;
		
	}

	
	/**
	 * This method gets the expiry time in days
	 * @param maxPwdAge
	 * @param pwdlastSet
	 */
	public long getExpiryTime(long maxPwdAge, long pwdlastSet) {
		long timeNow = Calendar.getInstance().getTimeInMillis();

		// Convert AD time (100 ns units since 1601) to milliseconds since 1970
		long timeThen = pwdlastSet / 10000 - OFFSET_1601_1970;

		// A maxPwdAge of 36288000000000 in 100-ns units is 3628800000 ms, which is 42 days; a
		// password set 40 days ago then leaves 2 days.
		long maxAge = maxPwdAge/10000;
		
		// Remaining time in milliseconds
		long timeLeft = maxAge - (timeNow - timeThen);

		// Convert to days
		long days = timeLeft / (24 * 3600000);
		// Integer division truncates toward zero, so 1.9 days left gives 1 and half a day overdue
		// gives 0.
		return days;
	}

	/**
	 * This sets the primary group cache map of the provider
	 * @param primaryGroupMap
	 */
	public void setPrimaryGroupCacheMap(Map<String, CacheNodeIF>  primaryGroupMap)
	{
		// Stores the caller's map itself, so later changes by the caller are seen here.
		this.primaryGroupMap = primaryGroupMap;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, CacheNodeIF> getPrimaryGroupCacheMap()
	{
		return primaryGroupMap;
	}

	/**
	 * API for getting identities of groups that satisfy the search filter
	 * @param context
	 * @param principal
	 * @param groupSrchFilter Search filter for groups
	 * @return Set set of group identities
	 */
	public Set<String> searchGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter)
			throws CSSCommunicationException, CSSException {
		
		String methodName = CSSLog.getMethodName ("searchGroups");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupSrchFilter);
		Set<String> result=null;
		try {
			if(principal == null){
				throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "535", getName());
			}
			
			if(m_doNotSupportGroups){
				return null;
			}
			
			if(groupSrchFilter == null){
				return null;
			}
			
			CSSDirContext grpContext = null;
			try {
				grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
			} catch (Throwable err) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10042", err, new Object[] {name, getProperty(GROUP_URL_KEY)});
				return null;
			}
			
			GroupFilterAttribute[] groupFilterAttrib = groupSrchFilter.getGroupFilterAttributes();
			String[] groupFilter = groupSrchFilter.getGroupFilters();
			if(groupFilter == null || "".equals(groupFilter) || groupFilter.length == 0){ 
				groupFilter = new String[] {"*"};
			}
			// Only a suffix of '@' plus this provider's name is removed, ignoring case: with
			// provider AD1, "Admins@ad1" becomes "Admins" while "Admins@other" stays unchanged,
			// unlike getGroups which cuts at any last '@'.
			for (int i = 0; i < groupFilter.length ; i++) {
				String lastOccuranceSubString =  '@' + getName();			
				int index = groupFilter[i].toLowerCase().lastIndexOf(lastOccuranceSubString.toLowerCase());	
				if(index != -1){
					groupFilter[i] = groupFilter[i].substring(0, index);	
				}
			}
			
			String searchAttributes[] = new String[2];
			for (int i = 0; i < groupFilterAttrib.length; i++) {
				if (groupFilterAttrib[i]==GroupFilterAttribute.GROUPNAME) {
					searchAttributes[0] = groupFilter[i];
				} if(groupFilterAttrib[i]==GroupFilterAttribute.DESCRIPTION) {
					searchAttributes[1] = groupFilter[i];
				}
			}
			
			String nameInNamespace = null;
			try {
				nameInNamespace = grpContext.getNameInNamespace(context);
			} catch (NamingException ne) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041", ne, name);
				return null;
			}			
			try {
				// Only the identity attribute and objectclass are requested, since just identities
				// are needed.
				NamingEnumeration nEnum = findGroups(context, grpContext, searchAttributes, getGroupIdentityAttributeNames(), false);
				result =  getGroupIdentitiesUsingAttrs(nEnum, context);
				return result;
			} finally{
				closeConnection(grpContext);
			}
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
		}
	}

	// Return a list of group identities which satisfy the search criteria specified by
	// the parameter name
	public Set<String> searchGroups(Map context, String name) throws CSSException {
	    String methodName = CSSLog.getMethodName ("searchGroups");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, name);
		Set<String> result = null;
		try {
			if (m_doNotSupportGroups) {
				return null;
			}
			CSSDirContext grpContext = null;
			try {
				grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
			} catch (Throwable err) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10042", err, new Object[] {name, getProperty(GROUP_URL_KEY)});
				return null;
			}
			// A null name matches every group.
			if (name == null) {
				name = "*";
			}
			String nameInNamespace = null;
			try {
				nameInNamespace = grpContext.getNameInNamespace(context);
			} catch (NamingException ne) {
				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041", ne, name);
				return null;
			}
			try {
				NamingEnumeration nEnum = findGroups(context, grpContext, name, getGroupIdentityAttributeNames());
				result = getGroupIdentitiesUsingAttrs(nEnum, context);
				return result;
			} finally {
				closeConnection(grpContext);
			}
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
		}
	}

	/**
	 * Collects group identities in a HashSet, so duplicates merge and no order is kept; a null
	 * enumeration gives null and a failing entry is logged and skipped.
	 */
	protected Set<String> getGroupIdentitiesUsingAttrs(NamingEnumeration nEnum, Map cssContext) {
	    String methodName = CSSLog.getMethodName ("getGroupIdentitiesUsingAttrs");
		if (nEnum == null) {
			return null;
		}
		Set<String> groups = new HashSet<String>();
			
		// Compose a group identity from the attributes of each search result
		while (nEnum.hasMoreElements()) {
			try {
				CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
				CSSAttributes attributes = result.getAttributes();
				String identity = identityUtil.composeIdentity(cssContext, attributes, result.getName(), "GROUP");
				groups.add(identity);
			} catch (Exception e) {
				CSSLog.log(cssContext, CLASS_NAME, methodName, "EPMCSS-20510", e, e.getMessage());
			}
		}
		return groups;
	}

	/**
	 * Get MSADIdentity from string id; if fails with exception, CSSIllegalArgumentException or CSSInvalidIdentityException, does one of the following:
	 * 1. if throwE == true, wrap exception with msgId message in CSSException, and throw it
	 * 2. if throwE == false, log a warning containing msgId, and return null
	 * 
	 * @param context
	 * @param id - identity to instantiate from
	 * @param methodName - method name of caller, used for context for exception or logging
	 * @param msgId - message ID to use in exception or logging
	 * @param throwE - whether to throw a CSSException wrapping the original CSSIAE or CSSIIE, or just log a warning
	 * @return MSADIdentity, or null if the identity is invalid and throwE is false
	 * @throws CSSException
	 */
	private MSADIdentity getMSADIdentity(Map context, String id, String methodName, String msgId, boolean throwE) throws CSSException {
		try {
			return new MSADIdentity(id, context);
		} catch (CSSException ex) {
			// both CSSIAE and CSSIIE are subclasses of CSSException, so catch & check for specifics
			if ((ex instanceof CSSIllegalArgumentException) || (ex instanceof CSSInvalidIdentityException)) {
				if (throwE) {
					throw new CSSException(context, CLASS_NAME, methodName, msgId, id);
				} else {
					// log a warning and return null
					CSSLog.log(context, CLASS_NAME, methodName, msgId, id);
					return null;
				}
			} else {
				// rethrow the exception
				throw ex;
			}
		}
	}
}
