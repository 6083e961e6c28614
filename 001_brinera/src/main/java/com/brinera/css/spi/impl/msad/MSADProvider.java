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

/**
 * Active Directory provider. It authenticates a login by finding the user's entry and binding as
 * that entry with the supplied password.
 */
public class MSADProvider extends ProviderBaseImpl implements CSSProviderIF
{

  private String jvmVersion;

  // milliseconds between 1601-01-01 and 1970-01-01
  private static long OFFSET_1601_1970 = 11644473600000L;

  private static final String USER_ACC_CONTROL = "userAccountControl";
  /**
   * This is the userAccountControl flag bit for an account whose password never expires.
   */
  private static final int    PWD_NEVER_EXPIRES = 0x10000;
  private static final String MAX_PWD_AGE       = "maxPwdAge";
  private static final String PWD_LAST_SET      = "pwdLastSet";
  /**
   * AD timestamps count 100-nanosecond intervals, 10,000 per millisecond. With OFFSET_1601_1970,
   * an AD value v maps to v / 10000 - 11644473600000 ms since 1970.
   */
  private static final long   INTERVALS_PER_MILLISECOND = 10000;

  /*
   * Public keys
   */
  public static final String PROVIDER_NAME_KEY           = CSSConfigurationDefaults.PROVIDER_NAME;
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
  protected int              internalQueryBatchSize      = -1;
  protected String           groupFilter                 = null;
  protected String           userFilter                 = null;
  public static final String FILTER_COMPONENT            = "##FILTER##";
  public static final String[] EMPTY_STRING_ARRAY        = new String[]{};
  public static final CSSUserIF[] EMPTY_UserImpl_ARRAY   = new UserImpl[]{};
  public static final CSSGroupIF[] EMPTY_GroupImpl_ARRAY = new GroupImpl[]{};
  public static final String OBJECT_CLASS     = "objectclass";
  public static final String REFERRAL_ENTRY = "REFERRAL_ENTRY";
  public static final String NORMAL_ENTRY = "NORMAL_ENTRY";
  //Does the ServerContext Support Paging
  public static final String PAGING_METHOD = "getCookie";

  // PROTECTED VARIABLES 
  protected Hashtable    environment;
  protected JNDIHelper   helper;
  protected String       name;
  protected String[]     groups;
  protected String[]     groupMemberAttributes;
  protected String[]     groupAllAttributes;
  protected String[]     groupsSrchAttributes;
  protected String[]     groupOC;
  protected String[]     userOC;
  protected String       separator;
  protected boolean      doOnce = true;
  protected ResourceBundle exceptionResources = null;  // for exception handling

  long                providerCacheLastUpdated    = 0;
  boolean             isProviderCacheNeverBuilt   = true;
  boolean             providerCacheRefreshing     = false;
  private   long      cacheRefreshInterval        = -99;
  public String       identityAttribute           = null;
  IdentityUtil        identityUtil                = null;
  boolean             m_doNotSupportGroups        = false;
  IdentityUtil        dnIdentityUtil              = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_MSAD, "DN", false);
  public static final String DIRCONTEXT_READ_TIMEOUT = CSSConfigurationDefaults.MSAD_DIRCONTEXT_READ_TIMEOUT;
  boolean             resolvePrimaryGroups        = true;
  public static final String PRIMARY_GROUP_TOKEN  = "PrimaryGroupToken";

  protected Map<String, CacheNodeIF> primaryGroupMap = new HashMap<String, CacheNodeIF>();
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
    return getProperty(MSAD_URL_KEY);
  }

  public String getProviderName()
  {
    return getProperty(PROVIDER_NAME_KEY);
  }
     
  /**
   * context must not be null. The LOCALE entry may be any object and its toString() is used;
   * without it, the JVM default locale applies.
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
    
    
    // This works on a copy, so the puts and removes below leave the caller's map untouched.
    environment = new Hashtable(env);

    // Groups are disabled only by the literal "false", in any case. An absent or different value
    // keeps them on.
    String useGroupFlag = this.getProperty(CSSConfigurationDefaults.MSAD_USE_GROUPS);
    if((useGroupFlag != null) && (useGroupFlag.equalsIgnoreCase("false")))
    {
      m_doNotSupportGroups=true;
    }
    // The identity attribute must be configured, since a null value throws here. Locale.ENGLISH
    // keeps the upper-casing independent of the default locale; under a Turkish locale, for
    // example, "i" would not become "I".
    identityAttribute=this.getProperty(IDENTITY_ATTRIBUTE_KEY).toUpperCase(Locale.ENGLISH);
    String identityAttributeType = this.getProperty(IDENTITY_ATTRIBUTE_TYPE_KEY);

    boolean isOctectStringType = "Octet String".equalsIgnoreCase(identityAttributeType);
    identityUtil = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_MSAD,identityAttribute,isOctectStringType);
    if(isOctectStringType)
    {
      // objectSid is always returned as binary. An Octet String identity attribute is added,
      // space-separated, so it also arrives as bytes.
      environment.put(MSAD_BINARY_ATTRIBUTES_KEY, "objectSid "  + identityAttribute);
    }
    else
    //Default 
    {
      environment.put(MSAD_BINARY_ATTRIBUTES_KEY, "objectSid");
    }
    
    //set the read timeout (in seconds, default 60) from the configured dircontext read timeout
    String dirContextReadTimeOut = (String)environment.get(DIRCONTEXT_READ_TIMEOUT);

    // The timeout is configured in seconds, with 60 as the fallback, and converted to milliseconds
    // for the JNDI read timeout. For example, "30" becomes "30000".
    long readTimeOut = CSSUtils.toInt(dirContextReadTimeOut, Integer.parseInt("60"));
    
    readTimeOut = readTimeOut * 1000;
    environment.put("com.sun.jndi.ldap.read.timeout", "" + readTimeOut);

    //Remove this from environment, as this is used only here
    environment.remove(DIRCONTEXT_READ_TIMEOUT);

    helper      = new JNDIHelper(environment); 

    String resolvePrimaryGrps  = this.getProperty(CSSConfigurationDefaults.MSAD_RESOLVE_CUSTOM_PRIMARY_GROUPS);
    // Unlike groups, primary-group resolution is opt-in. An absent value or "false" turns it off;
    // any other value leaves it on.
    if((resolvePrimaryGrps == null) || (resolvePrimaryGrps.equalsIgnoreCase("false")))
    {
      resolvePrimaryGroups      = false;
    }
    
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
    
    // setEnvironment must run first, because it builds both environment and helper.
    if((this.environment == null) || (this.helper == null) )
      throw new CSSConfigurationException(context, this.CLASS_NAME , methodName, "317"); 
    
    CSSDirContext userContext = null;
    String userid = (String) context.get("hyperion.loginName");
    DirContext ctx = null;
    UserImpl userImpl = null;
    
    try
    {
      userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));

      Map RDNs                   = this.findUserMap(context ,userContext, userid);
      
      // An empty map means no entry matched the login name, which is reported as null rather than
      // as an error.
      if (RDNs.isEmpty())
          return null;

      // Compose the identity, and return the user impl
      CSSAttributes ar = null;

      // while looping through the RDNs we will find the RDN we can bind with so we can read the attributes
      // of the user and compose the identity
      String RDN = null;
      CSSSearchResult prospUser = null;

      Set setOfRDNs = RDNs.keySet();
      Iterator rDNIterator = setOfRDNs.iterator();
      String userDN = null;
      boolean isRelative = true;

      while(rDNIterator.hasNext())
      {
        prospUser = (CSSSearchResult)rDNIterator.next();
        RDN = prospUser.getName();

        String value = (String)RDNs.get(prospUser);
        // Normal entries are named relative to the user context, so the full DN appends that
        // context's namespace name. For example, "cn=Jo" with "ou=Users,dc=ex,dc=com" gives
        // "cn=Jo, ou=Users,dc=ex,dc=com".
        if (value.equals(NORMAL_ENTRY)){
          isRelative = true;
          userDN = CSSUtils.removeJNDILiteralQuotes(RDN)  +
          ", " +
          userContext.getNameInNamespace(context);
        }
        else
        {
          // A referral entry's name is a URL. Its last composite component, URL-decoded as UTF-8,
          // is the user DN, and the whole name serves as the provider URL for the bind.
          isRelative=false;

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

        // An LDAP simple bind with a DN and an empty password is an unauthenticated bind that
        // servers may accept. Rejecting it here keeps such a bind from counting as a successful
        // login.
        String password = (String) context.get("hyperion.password");
        if (password.equals(""))
        {
          throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "303", userid);
        }
        String locale  = this.getLanguage(context); 
        userContext.addToEnvironment(context, "java.naming.language", locale); 

        try
        {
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

          // Relative DNs bind against the server URL; referral DNs bind against the referral URL
          // they came from.
          if(isRelative)
          {
            env.put(Context.PROVIDER_URL, providerURL);
          }
          else
          {
            env.put(Context.PROVIDER_URL, RDN); 
          }

          env.put(Context.SECURITY_AUTHENTICATION, getProperty(AUTH_TYPE_KEY)); 
          
          String authProtocol = getProperty(AUTH_PROTOCOL_KEY); 
          if (authProtocol != null && authProtocol.trim().length() > 0)
          {
            env.put(Context.SECURITY_PROTOCOL, authProtocol);   

            String isWebLogic = System.getProperty("com.brinera.css.isWebLogic");
            if (isWebLogic != null && ! isWebLogic.equalsIgnoreCase("false"))
            {
              // The WebLogic socket factory is set only when all of these hold: a security
              // protocol is configured, the WebLogic flag is present and not "false", and
              // JNDIHelper.isSSLEnabled reports SSL.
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
          // This is the key setEnvironment writes, in milliseconds.
          env.put("com.sun.jndi.ldap.read.timeout", getProperty("com.sun.jndi.ldap.read.timeout"));
          
          CSSLog.debug(context, this.CLASS_NAME, methodName, "EPMCSS-30046", userid, userDN); 
          CSSHelper.getHelper().setClassLoaderForCurrentThread();
          ctx = new InitialDirContext(env);
          CSSLog.debug(context, this.CLASS_NAME, methodName, "EPMCSS-30047", userid, userDN); 
          // ctx stays open and bound as the user, because it is needed below for referral
          // attributes and the expiry check. It is closed in finally.
          break; ///we have authenticated with userDN, hence break from the loop
        }
        catch (NamingException ne)
        {
          // A failed bind with one candidate moves on to the next. Only the last candidate's
          // failure is rethrown, so its NamingException is the one the outer handler maps to a
          // message.
          closeConnection(ctx);
          //else we have not got userDN yet. hence continue looping
          if (rDNIterator.hasNext())
          {
            continue;
          }

          throw ne;
        } 
      } //~~while loop over

      // A relative entry came from the search, so its attributes are already in hand. A referral
      // entry is read from the user-bound context, whose provider URL is the entry itself, hence
      // the empty name.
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

      String userRDN = null;
      // The expiry lookup runs on ctx, so the RDN is extended with the configured user URL when
      // one is set.
      if(this.getProperty(USER_URL_KEY)!=null && ! this.getProperty(USER_URL_KEY).equals(""))
      {
        userRDN = RDN+","+getProperty(USER_URL_KEY);
      }
      else
      {
        userRDN = RDN;
      }
      if(expiryTimeLimit!=null)
      {
        long daysToExpire = showPasswordExpiryWarning(ctx, userRDN, Integer.parseInt(expiryTimeLimit));
        // Only a non-negative day count throws. The warning carries userImpl, so a caller catching
        // it still gets the authenticated user. The configured limit must parse as an integer,
        // since a NumberFormatException is not caught here.
        if(daysToExpire >= 0)
        {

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
      // Connection failures are reported as "357" before any AD subcode parsing, so an unreachable
      // server is not reported as bad credentials.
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
          err = e.getMessage();
          // The AD bind error text carries a hex subcode after "data " and before the next comma.
          // For "... data 775, v1db1" the slice is "775", which parses base 16 to 0x775. If "data
          // " is absent, indexOf gives -1, so i is 4 and the slice or the parse fails; the catch
          // then leaves errorCode at 0.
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
        // An errorCode of 0 (unparsed) and any unlisted subcode both fall to the default "322"
        // message.
        switch (errorCode)
        {
          case 0x52e : // invalid login or password
            // Only the invalid-credentials case marks the caller's own context with DO_NOT_LOG and
            // builds its exception from that context. The finally block removes the marker again,
            // so it never outlives this call.
            context.put("DO_NOT_LOG","");
            cssAuthEx= new CSSAuthenticationException(context, CLASS_NAME, methodName, "301", e,
                new Object[]{userid, getName(), LDAPHelper.formatLDAPMSADProviderMessage(e.getMessage())});
            break;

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
      // AuthenticationException, NameNotFoundException, InvalidNameException and
      // PartialResultException all extend NamingException. The specific checks must stay ahead of
      // the generic one, or these causes would be reported as "322" instead of configuration error
      // "327".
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
      context.remove("DO_NOT_LOG");
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime , userImpl);
      closeConnection(ctx);
      closeConnection(userContext);
    }
  }
  

}
