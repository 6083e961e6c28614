/*
 * Implements a directory identity provider over JNDI: it authenticates users by binding as them,
 * searches users and groups, resolves identities to objects and walks group membership.
 * setEnvironment must run first, because it copies the configuration into environment, fixes the
 * identity mode (DN or another attribute, optionally binary) and builds the JNDIHelper that most
 * methods use to open a user or group context. Searches build LDAP filters from configured
 * attribute names, objectclass pairs and optional extra user or group filters, and turn each
 * result into UserImpl or GroupImpl objects whose identities come from identityUtil. Lookups by
 * identity are sent as batched OR filters, and several parsed configuration values are cached
 * lazily in fields. When group support is off, most group methods return null or an empty result,
 * and searchIdentities throws for a group identity.
 */
package com.brinera.css.spi.impl.ldap;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.cache.CacheBuilderIF;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.common.internal.URLDecoder;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.GroupImpl;
import com.brinera.css.spi.impl.JNDIGroupImpl;
import com.brinera.css.spi.impl.ProviderBaseImpl;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.util.CSSGroupComparator;
import com.brinera.css.spi.util.CSSUserComparator;
import com.brinera.css.spi.util.IdentityUtil;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.Rdn;

/**
 * This class implments {@link CSSProviderIF} and acts as an provider driver.
 * This implementation uses LDAP & LDAP objects to handle these operations.
 * 
 */
public class LDAPProvider extends ProviderBaseImpl implements CSSProviderIF
{
    /** externalized high level configuration keys */
    public static final String PROVIDER_NAME_KEY = CSSConfigurationDefaults.PROVIDER_NAME;
    /**
     * Like the key above, each of these constants only re-exports a key name from
     * CSSConfigurationDefaults. The values are read through getProperty from the map copied in
     * setEnvironment, so a key missing from that map yields null.
     */
    public static final String PROVIDER_TYPE_KEY = CSSConfigurationDefaults.PROVIDER_TYPE;
    public static final String CONTEXT_FACTORY_KEY = CSSConfigurationDefaults.LDAP_CTX_FACTORY;
    public static final String AUTH_TYPE_KEY = CSSConfigurationDefaults.LDAP_AUTH_TYPE;
    public static final String AUTH_PROTOCOL_KEY = CSSConfigurationDefaults.LDAP_AUTHENTICATION_MECHANISM;
    public static final String LDAP_BINARY_ATTRIBUTES_KEY = CSSConfigurationDefaults.LDAP_BINARY_ATTRIBUTES;
    public static final String LDAP_URL_KEY = CSSConfigurationDefaults.LDAP_SERVER_URL;
    public static final String ADMIN_USER_KEY = CSSConfigurationDefaults.LDAP_PRINCIPAL;
    public static final String ADMIN_PASSWORD_KEY = CSSConfigurationDefaults.LDAP_CREDENTIAL;
    public static final String CACHE_REFRESH_INTERVAL = CSSConfigurationDefaults.LDAP_CACHE_REFRESH_INTERVAL;
    /** Configuration key for the batch size of internal identity queries */ 
    public static final String INTERNAL_QUERY_BATCH_SIZE = CSSConfigurationDefaults.LDAP_INTERNAL_QUERY_BATCH_SIZE;
    public static final String GROUP_FILTER = CSSConfigurationDefaults.LDAP_GROUP_FILTER;
    public static final String USER_FILTER = CSSConfigurationDefaults.LDAP_USER_FILTER;

    /**
     * The user and group URL values are passed to helper.getURLContext as the start of user and
     * group searches. searchIdentities joins the entry name, this URL value and the base DN with
     * commas, so the value is a name relative to the server's base. When set, it also switches the
     * identity lookups to one-level searches.
     */
    public static final String USER_URL_KEY = CSSConfigurationDefaults.LDAP_USER_URL;
    public static final String GROUP_URL_KEY = CSSConfigurationDefaults.LDAP_GROUP_URL;
    /**
     * The group objectclass value holds objectclass?memberAttribute entries, which are parsed into
     * the groupOC pair array. The user objectclass value is a plain objectclass name or a list of
     * names.
     */
    public static final String GROUP_OBJECTCLASS_KEY = CSSConfigurationDefaults.LDAP_GROUP_OBJECTCLASS_ENTRY;
    public static final String USER_OBJECTCLASS_KEY = CSSConfigurationDefaults.LDAP_USER_OBJECTCLASS_ENTRY;

    public static final String LOGIN_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_LOGIN_ATTRIBUTE;

    public static final String FIRSTNAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_FN_ATTRIBUTE;
    public static final String LASTNAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_SN_ATTRIBUTE;
    public static final String EMAIL_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_EMAIL_ATTRIBUTE;
    public static final String USER_DESC_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_USER_DESC_ATTRIBUTE;
    public static final String GROUPNAME_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_GROUP_NAME_ATTRIBUTE;
    public static final String GROUP_DESC_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_GROUP_DESC_ATTRIBUTE;
    /**
     * The identity attribute names the attribute that identities are built from. The value DN
     * selects DN-based identities through isDNIdAttr, and a type value of Octet String marks the
     * attribute as binary.
     */
    public static final String IDENTITY_ATTRIBUTE_KEY = CSSConfigurationDefaults.LDAP_IDENTITY_ATTRIBUTE;
    public static final String IDENTITY_ATTRIBUTE_TYPE_KEY = CSSConfigurationDefaults.LDAP_IDENTITY_ATTRIBUTE_TYPE;
    /**
     * BATCHSIZE_KEY sets the count limit of most searches, while INTERNAL_QUERY_BATCH_SIZE sets
     * how many identities go into one OR filter.
     */
    public static final String BATCHSIZE_KEY = CSSConfigurationDefaults.LDAP_BATCHSIZE;
    /**
     * Setting this value to false, in any case, makes setEnvironment turn group support off.
     */
    public static final String LDAP_USE_GROUPS = CSSConfigurationDefaults.LDAP_USE_GROUPS;
    
    /**
     * -1 marks the batch size as not yet read. getInteralQueryBatchSize replaces it on first use
     * and falls back to 10.
     */
    protected int internalQueryBatchSize = -1;
    /**
     * Lazily cached extra filters. getGroupFilter and getUserFilter load each one once and report
     * an empty value as null.
     */
    protected String groupFilter = null;
    protected String userFilter = null;

    /**
     * Typed empty arrays handed to toArray, so results come back as String[], CSSUserIF[] or
     * CSSGroupIF[] rather than Object[]. They stay empty, so one instance serves every call.
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
    public static final CSSUserIF[] EMPTY_LDAPUSER_ARRAY = new UserImpl[0];
    public static final CSSGroupIF[] EMPTY_LDAPGROUP_ARRAY = new GroupImpl[0];

    /**
     * Lower-case objectclass attribute name. Searches request it, and each result's objectclass
     * values are checked against the configured classes through it.
     */
    public static final String OBJECT_CLASS="objectclass"; 

    /** 
     * <p>Constant holding value for replacement of filter. 
     * <pre>(&amp;(uniqueMember=[uniqueMember value])
     * ##FILTER##
     * (|
     *  (objectclass=groupOfNames)
     * ))</pre> 
     */ 
    public static final String FILTER_COMPONENT = "##FILTER##";

    /**
     * Copy of the configuration made by setEnvironment. getProperty reads from it, so every method
     * that calls getProperty needs setEnvironment to have run first.
     */
    protected Hashtable environment;
    protected JNDIHelper helper;   // may contain information like provider server URL
    protected String name; // a unique name which is used by CSS to refer to this provider
    /**
     * Lazily built caches: the member attribute names and the full group attribute list, both
     * derived from groupOC.
     */
    protected String[] groupMemberAttributes;
    protected String[] groupAllAttributes;
    protected String[] groupsSrchAttributes;
    /**
     * groupOC holds pairs in a flat array, with the objectclass at an even index and its member
     * attribute at the next odd index, e.g. {groupOfNames, member, groupOfUniqueNames,
     * uniqueMember}. userOC is a plain list of objectclass names. Both are parsed on first use.
     */
    protected String[] groupOC;
    protected String[] userOC;
    protected String separator;
    protected boolean doOnce = true;
    protected ResourceBundle exceptionResources = null;
    
    long providerCacheLastUpdated = 0L;
    boolean isProviderCacheNeverBuilt = true;
    boolean providerCacheRefreshing = false;
    
    /**
     * Upper-cased identity attribute name. The value DN turns on isDNIdAttr, in which identities
     * are composed from full DNs instead of from entry attributes.
     */
    public String identityAttribute = null;
    public boolean isDNIdAttr = true;
    /**
     * Composes identities in the configured mode; setEnvironment builds it.
     */
    IdentityUtil identityUtil = null;
    
	private long cacheRefreshInterval = -99L;
	
	/**
	 * True when group support is turned off in configuration. setEnvironment only ever sets it to
	 * true.
	 */
	boolean m_doNotSupportGroups = false;
	public static final String DIRCONTEXT_READ_TIMEOUT = CSSConfigurationDefaults.LDAP_DIRCONTEXT_READ_TIMEOUT;
    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    private String CLASS_NAME = this.getClass().getName();
    
    /**
     * Always composes DN-style identities. composeUser uses it to set each user's identifier even
     * when another identity attribute is configured.
     */
    IdentityUtil dnIdentityUtil = 
		new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_LDAP, "DN", false);
    
    /**
     * Optional attribute that constructRDNFilter(Map, Name, StringBuffer) searches on in place of
     * the RDN's own type.
     */
    private String rdnSearchAttribute = null;

    /**
     * Returns the name captured by setEnvironment rather than re-reading configuration; toString
     * returns the same value.
     */
    @Override
    public String getName() 
    {
        return name;
    }

    /**
     * Read from configuration on each call, unlike getName, which returns the value captured by
     * setEnvironment.
     */
    public String getProviderName()
    {
        return getProperty(PROVIDER_NAME_KEY);
    }

    public String getProviderType()
    {
        return getProperty(PROVIDER_TYPE_KEY);
    }

    /**
     * The server URL is the bind URL in authenticate and is also copied into each composed user's
     * and group's info.
     */
    public String getServerURL()
    {
        return getProperty(LDAP_URL_KEY);
    }

    /**
     * Uses the LOCALE entry of the call context when present, else the JVM default locale string,
     * e.g. en_US. authenticate adds the result to the user context's environment as the language
     * setting.
     */
    public String getLanguage(Map context)
    {
        Object locale = null;
        
        locale = context.get("LOCALE");
        if(locale != null)
        	return locale.toString();
        
        return Locale.getDefault().toString();
    }

    /**
     * Must be called before any other method, because it fixes the configuration, identity mode,
     * group switch and helper that all later calls read. Calling it again replaces these, but it
     * keeps the lazily cached objectclass arrays, filters and batch size, and it does not turn
     * groups back on once they are off.
     */
    @Override
    public void setEnvironment(Map context, Map env)
    {
        String methodName = CSSLog.getMethodName("setEnvironment");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, env);
        
        // The map is copied so the puts and removes below leave the caller's map alone. Hashtable
        // rejects nulls, so a null key or value in env makes this copy throw NullPointerException.
        environment = new Hashtable(env);
        
        // Only the literal false, in any case, turns groups off; a missing or different value
        // keeps them on.
        String useGroupFlag = getProperty(CSSConfigurationDefaults.LDAP_USE_GROUPS);
        if(useGroupFlag != null && useGroupFlag.equalsIgnoreCase("false"))
        	m_doNotSupportGroups = true;
        
        // The identity attribute must be configured, because a null value fails here.
        // Locale.ENGLISH keeps the upper-casing independent of the default locale, so the
        // comparison with DN below behaves the same everywhere.
        identityAttribute = getProperty(LDAPProvider.IDENTITY_ATTRIBUTE_KEY).toUpperCase(Locale.ENGLISH);
        isDNIdAttr = "DN".equals(identityAttribute);
        String identityAttributeType = getProperty(LDAPProvider.IDENTITY_ATTRIBUTE_TYPE_KEY);
        // An Octet String type makes identityUtil treat the attribute as binary. It also registers
        // the attribute name under the binary-attributes key, before the helper is built from the
        // environment.
        boolean isOctectStringType = "Octet String".equalsIgnoreCase(identityAttributeType);
        identityUtil = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_LDAP, identityAttribute, isOctectStringType);
        if (isOctectStringType)
        {
            environment.put(LDAP_BINARY_ATTRIBUTES_KEY, identityAttribute);
        }
        // The configured value is in seconds, and 30 is stored as the string 30000 under the JDK
        // LDAP provider's read timeout property. A missing value goes to CSSUtils.toInt with 60 as
        // the fallback, giving 60000. The configuration key is then removed, so only the JNDI
        // property reaches the helper.
        String dirContextReadTimeOut = (String)environment.get(DIRCONTEXT_READ_TIMEOUT);
		long readTimeOut = CSSUtils.toInt(dirContextReadTimeOut,Integer.parseInt("60"));
		//we are multiplying since the input is in seconds.
		readTimeOut *= 1000;
		environment.put("com.sun.jndi.ldap.read.timeout",readTimeOut+"");
		environment.remove(DIRCONTEXT_READ_TIMEOUT);
		
		rdnSearchAttribute = getProperty(CSSConfigurationDefaults.LDAP_USER_RDN_SEARCH_ATTRIBUTE);
        
        // The helper is created last, from the finished environment, so it sees the timeout and
        // binary-attribute settings.
        helper = new JNDIHelper(environment);
        name = getProperty(LDAPProvider.PROVIDER_NAME_KEY);
		
		CSSLog.exiting(CLASS_NAME, methodName, entryTime, environment);
    }

    /**
     * Authenticate a user by binding to the LDAP Server with the user's DN and password.
     * @param context		- holds the login name and password of the user.
     * @return CSSUser		- returns an user if authentication is successful and user exists.
     * @throws CSSException 
     * {@inheritDoc}
     * @see com.brinera.css.CSSProviderIF#authenticate(java.util.Map)
     */
    @Override
    public CSSUserIF authenticate(Map context) throws CSSException
    {
        String userDN = null;
        String nameInNamespace = null, RDN = null;
        CSSAttributes ar = null;
        CSSSearchResult prospUser = null;
    
        String methodName = CSSLog.getMethodName("authenticate");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        
        // Without setEnvironment, this fails with configuration error 309 before any directory
        // access.
        if (environment == null || helper == null)
        {
            throw new CSSConfigurationException(context, CLASS_NAME, 
                    methodName, "309");
        }

        CSSDirContext userContext = null;
        String userid = (String) context.get("hyperion.loginName");
        UserImpl userImpl = null;
        try
        {
            // Candidates come from an authenticate search in the user subtree on the login
            // attribute. Every match is kept, so several entries with the same login name can each
            // be tried.
            userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
            ArrayList RDNs = null;
            RDNs = findUserMap(context, userContext, userid);
            // No candidate, or a filter the directory rejected, gives null instead of an
            // exception.
            if (RDNs == null) return null;
            if (RDNs.isEmpty()) return null;
            // Tries each candidate until one bind succeeds. On success the loop breaks, leaving
            // prospUser and RDN on that candidate for the identity and attribute steps after the
            // loop. A failed bind moves on to the next candidate, and a failure on the last one
            // rethrows its NamingException.
            for (int i = 0; i < RDNs.size(); i++)
            {
                prospUser = (CSSSearchResult)RDNs.get(i);
                RDN = prospUser.getName();
                nameInNamespace = userContext.getNameInNamespace(context);
                if (prospUser.isRelative() == false) {
                    //extract relative RDN from absolute RDN
                    StringTokenizer str1 = new StringTokenizer(RDN);
                    str1.nextToken("//");
                    String hostport = str1.nextToken("/");
                    StringTokenizer str2 = new StringTokenizer(hostport);
                    str2.nextToken(":");
                    str2.nextToken();
                    if (str1.hasMoreTokens())
                        RDN = str1.nextToken();
                }        
                userDN = null;
                // For a relative result, the bind DN is the result name joined to the context's
                // name in namespace. cn=jdoe and ou=people,dc=example,dc=com give 'cn=jdoe,
                // ou=people,dc=example,dc=com'. An empty namespace leaves the name alone.
                if ((nameInNamespace != null) && (nameInNamespace.trim().length() >= 1)) 
                {
                    userDN = CSSUtils.removeJNDILiteralQuotes(RDN) + ", " + nameInNamespace;
                }
                else
                {
                    userDN = CSSUtils.removeJNDILiteralQuotes(RDN);
                }
                // An absolute result already carries its full DN, so the namespace part is dropped
                // again.
                if (prospUser.isRelative() == false) 
                    userDN =  CSSUtils.removeJNDILiteralQuotes(RDN); 
                //authenticate user
                String password = (String) context.get("hyperion.password");
                // An empty password is rejected with error 303 before any bind. Under the LDAP
                // standard, a simple bind with an empty password may be accepted as an
                // unauthenticated bind.
                if (password.equals(""))
                    //if password is empty throw invalid argument
                    throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "303", userid);
                String locale = getLanguage(context);
                userContext.addToEnvironment(context, javax.naming.Context.LANGUAGE, locale);
                DirContext ctx = null;
                try
                {
					String authProtocol;
					
                    // A fresh environment is built for the bind instead of reusing the helper's.
                    // This way the principal and credentials are exactly the candidate's DN and
                    // the supplied password.
                    Hashtable env = new Hashtable();              
                    env.put(Context.INITIAL_CONTEXT_FACTORY, getProperty(CONTEXT_FACTORY_KEY));
                    env.put(Context.PROVIDER_URL, getServerURL());
                    env.put(Context.SECURITY_AUTHENTICATION, getProperty(AUTH_TYPE_KEY));
                    authProtocol = getProperty(AUTH_PROTOCOL_KEY);                                    
                    Properties props = System.getProperties();
                    //log the current version environment
                    CSSLog.debug(context, CLASS_NAME, methodName, 
	                    	"EPMCSS-30834", props);
                    String property = props.getProperty("java.vm.version");
                    CSSLog.debug(context, CLASS_NAME, methodName, 
	                    	"EPMCSS-30835", property);
                    // When a security protocol is configured, it is set on the bind. JVM versions
                    // starting with 1.4 then get a custom SSL socket factory, and a
                    // server-specific SSL factory is named when the system property read below is
                    // anything but false and the helper reports SSL on. Without a protocol, 1.4
                    // JVMs get the plain custom socket factory.
                    if((authProtocol != null) && (authProtocol.trim().length() > 0))            
                    {
                        env.put(javax.naming.Context.SECURITY_PROTOCOL, authProtocol);
                        if((property != null) && property.startsWith("1.4"))//check if 1.4 vm is used
                            env.put("java.naming.ldap.factory.socket", "com.brinera.css.common.internal.CSSSSLSocketFactory");
                        String isWebLogic = System.getProperty("com.brinera.css.isWebLogic");
                        if((isWebLogic != null) && !(isWebLogic.equalsIgnoreCase("false")))
                            if(JNDIHelper.isSSLEnabled(context))
                                env.put("java.naming.ldap.factory.socket", "weblogic.security.SSL.SSLSocketFactory");
                    }
                    else
                    {
                        if((property != null) && property.startsWith("1.4")) //1.4 vm check
                            env.put("java.naming.ldap.factory.socket", "com.brinera.css.common.internal.CSSSocketFactory");
                    }
                    env.put(Context.SECURITY_PRINCIPAL, userDN);
                    env.put(Context.SECURITY_CREDENTIALS, password);
                    // setEnvironment stored the read timeout in milliseconds, so the bind uses the
                    // same limit as the other searches.
                    env.put("com.sun.jndi.ldap.read.timeout", getProperty("com.sun.jndi.ldap.read.timeout"));
                    CSSLog.debug(context, CLASS_NAME, methodName, 
	                    	"EPMCSS-30043", userid, userDN);
                    CSSHelper.getHelper().setClassLoaderForCurrentThread();
                    // Building the InitialDirContext opens the connection and performs the bind,
                    // so a wrong password surfaces here as a NamingException.
                    ctx = new InitialDirContext(env);
                    CSSLog.debug(context, CLASS_NAME, methodName, 
	                    	"EPMCSS-30044", userid, userDN);
	                 
                    // The context was only needed to prove the password; the finally block closes
                    // it after this break.
                    break;
                                    
                }
                catch(NamingException ne)
                {
                    closeConnection(ctx);
                    // A failed bind on a non-final candidate is swallowed, so the next candidate
                    // gets its turn.
                    if (i < RDNs.size() - 1) continue;
                    else throw ne;
                }
                finally 
                {
                    closeConnection(ctx);
                }
                
            }
            // At this point prospUser is the candidate that bound successfully.
            ar = prospUser.getAttributes();
            String identity = null;
            // In DN mode the identity comes from RDN plus the namespace; otherwise identityUtil
            // builds it from the entry's attributes.
            if(isDNIdAttr)
            	identity = identityUtil
                .composeIdentity(RDN + "," + nameInNamespace, "USER");
            else
            	identity = identityUtil
	            .composeIdentity(context, ar,RDN,"USER");
            
            userImpl = composeUser(context, ar, identity, RDN, nameInNamespace);
            return userImpl;
        }
        catch (NamingException e)
        {    
        	// DO_NOT_LOG is in the context only while this exception is built and thrown. The
        	// finally block removes it, so later calls with the same context do not see it.
        	context.put("DO_NOT_LOG", "");
            // Every direct NamingException, including a failed bind on the last candidate, becomes
            // authentication error 316 with the user id, provider name and message.
            throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "316", e, 
                        new Object[] {userid, getName(), e.getMessage()});
        }
        catch(CSSException csse){        	
            Throwable t = csse.getRootCause();
            // a NameNotFoundException is a configuration error, not an authentication error
            if(t != null && t instanceof NameNotFoundException){
                 throw new CSSConfigurationException(context, CLASS_NAME, methodName, "317", t, 
                            new Object[] {userid, getName(), t.getMessage()});                
            } else if(t != null && t instanceof NamingException) {
            	throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "316", t, 
                        new Object[] {userid, getName(), t.getMessage()});
            } else {
            	throw csse;
            }
        }
        finally
        {
        	context.remove("DO_NOT_LOG");
        	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userImpl);
            // The user context from the candidate search is closed whatever the outcome.
            closeConnection(userContext);
        }
    }


    @Override
    public boolean isAvailable(Map context) throws CSSCommunicationException, CSSException
    {
    	String methodName = CSSLog.getMethodName("isAvailable");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        
        boolean isAvail = false;
        DirContext ctx = null;
        try
        {
            // Opening a context on the empty name is the whole probe, and success means available.
            // Only CSSException turns into false; other runtime exceptions propagate.
            ctx = helper.getURLContext(context, "", true);
            isAvail = true;
        }
        catch (CSSException ne)
        {    
            isAvail = false;
        }
        finally
        {
        	try
            {
            	if(ctx!=null)
            		ctx.close();
            }
            catch (NamingException ex)
            {
            	 CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30856");
            }
        }
        
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, isAvail);
        
        return isAvail;
    }

    @Override
    public CSSUserIF[] getUsers(Map context, String userName) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getUsers");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userName);

        CSSDirContext userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));

        // Slot 0 is the login-name slot of constructUserFilterMap. The other slots stay null, so
        // only the login attribute enters the filter map.
        String[] attributes = new String[4];
        attributes[0] = userName;

        String nameInNamespace = null;
        try
        {
            // If the context's full name cannot be read, the error is logged, the context closed
            // and null returned, since result names could not become DNs.
            nameInNamespace = userContext.getNameInNamespace(context);
        }
        catch (NamingException ne)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10035",
            		ne, new Object[] {getName(), ne.getMessage()});
            closeConnection(userContext);
            return null;
        }
        try
        {
            //removing the "ESCAPE_AUTHENTICATION_FILTER" from the context
            NamingEnumeration nEnum = null;
            // ESCAPE_AUTHENTICATION_FILTER switches this call to the authenticate search. The key
            // is removed afterwards, so it affects only one call with this context.
            if (context.containsKey("ESCAPE_AUTHENTICATION_FILTER"))
            {
                nEnum = findAuthenticateUsers(context, userContext, attributes);
                context.remove("ESCAPE_AUTHENTICATION_FILTER");
            } 
            else
                nEnum = findUsers(context, userContext, attributes);

            // The identity mode decides whether user identities come from result DNs or from the
            // entries' attributes.
            if (isDNIdAttr)
                return createUserInfoUsingDN(context, nameInNamespace, nEnum);
            else
                return createUserInfoUsingAttrs(context, nameInNamespace, nEnum);

        }
        finally
        {
            closeConnection(userContext);
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Find and return an array of CSSUser objects that match the input search filter
     * @param principal - {@link CSSPrincipalIF} representing the identity who is making this call.
     * It will have the following required info.
     * i. loginName - with domain info of the principal.
     * ii. credential - password string for the principal.
     * @param userSrchFilter - an instance of UserSearchFilter which encapsulates 
     * a list of user filter input attributes such as FIRSTNAME, LASTNAME, etc...
     * @return An array of CSSUser objects that match the input search filter
     * @throws com.brinera.css.CSSAuthenticationException - when user fails authentication.
     * @throws com.brinera.css.CSSCommunicationException
     * @throws com.brinera.css.CSSException
     */
    @Override
    public CSSUserIF[] getUsers (Map context, CSSPrincipalIF principal, UserSearchFilter userSrchFilter) 
    throws CSSCommunicationException,CSSException
    {
    	 String methodName = CSSLog.getMethodName("getUsers");
         long entryTime = CSSLog.entering(context, CLASS_NAME,
                 methodName, principal, userSrchFilter);
    	 CSSUserIF[] users = null;
         try
         {
         	 // A missing principal is error 717; a missing search filter gives null.
         	 if(principal == null)
             {
                 throw new CSSIllegalArgumentException(
                         context, CLASS_NAME, methodName, "717", getName());
             }
            
             if(userSrchFilter == null)
            	 return null;
            	 
            	 String[] parentGroups = userSrchFilter.getMemberofgroups();
            	 
            	 boolean searchAllUser = false; 
            	 
            	 // The group-restricted path is taken only when every member-of entry is a real
            	 // name. A null array, an empty array, or any null, empty or * entry searches all
            	 // users. For example, {dev, *} searches all users, while {dev, qa} restricts to
            	 // members of those groups.
            	 if(parentGroups != null)
            	 {
            		 if(parentGroups.length == 0)
            			 searchAllUser = true;
            		 else
            		 {
            			 for(int i = 0 ; i < parentGroups.length ; i++)
            			 {
            				 if((parentGroups[i] == null) 
            						 || ("".equals(parentGroups[i]))
            							 || (parentGroups[i].equals("*")))
            				 {
            						 searchAllUser = true;
            						 break;
            				 }
            					 
            			 }	 
            		 }
            	 }
            	 else
            		 searchAllUser = true;
            	 
            	 if(searchAllUser == true)
            	 {
            		users = getUsers(context,userSrchFilter);
            	 }
            	 else
            	 {
            		users = getUsersFromGroups(context, userSrchFilter); 
            	 }
         	
         }
         catch(CSSException cssEx)
         {
        	throw cssEx;
         }
        finally
        {
    		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
    				users);
        }
    	return users;
    }	
    
    /**
     * Maps the search filter onto five fixed slots: 0 login name, 1 first name, 2 last name, 3
     * email, 4 description. This is the order in which constructUserFilterMap pairs values with
     * configured attributes. Unused slots stay null, and if an attribute appears twice the later
     * value wins. Attributes and values are read index by index, so both arrays must be the same
     * length.
     */
    private String[] getUserFilterValues(UserSearchFilter userSrchFilter)
    {
    	String methodName = CSSLog.getMethodName("getUserFilterValues");
    	long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, 
    			userSrchFilter);
    	
    	 UserFilterAttribute[] userPropertyAtrribs = userSrchFilter.getUserFilterAttributes();
    	 String[] userFilters = userSrchFilter.getUserFilters();
    	 String[] attributeValues = new String[5];
    	 
    	// strip the provider part from names that refer to a known provider
		for (int i = 0; i < userFilters.length; i++) {
			// When the manager knows the provider named by the entry, the element of the array
			// obtained from getUserFilters is replaced by the entry-name part. A failed lookup is
			// logged at debug and the value kept.
			CSSEntryName cssUser = new CSSEntryName(userFilters[i], false);

			try {
				CSSManager manager = CSSSystem.getManager();
				if (manager.doesProviderExist(cssUser.getProviderName())) {
					userFilters[i] = cssUser.getEntryName();
				}

			} catch (CSSException csse) {
				CSSLog.debug(null, CLASS_NAME,
						methodName, "EPMCSS-40078", csse, csse
								.getMessage());
			}
		}
    	 
    	 // Position i of the attribute array decides which slot userFilters[i] fills.
    	 for(int i = 0;i <  userPropertyAtrribs.length ;i++ )
    	 {
    		 if(userPropertyAtrribs[i] == UserFilterAttribute.NAME)
    			 attributeValues[0] = userFilters[i]; 
    		 
    		 if(userPropertyAtrribs[i] == UserFilterAttribute.FIRSTNAME)
    			 attributeValues[1] = userFilters[i];
    		 
    		 if(userPropertyAtrribs[i] == UserFilterAttribute.LASTNAME)
    			 attributeValues[2] = userFilters[i];
    		 
    		 if(userPropertyAtrribs[i] == UserFilterAttribute.EMAIL)
    			 attributeValues[3] = userFilters[i];
    		 
    		 if(userPropertyAtrribs[i] == UserFilterAttribute.DESCRIPTION)
    			 attributeValues[4] = userFilters[i];
    	 }
    	 
    	 CSSLog.exiting(null, CLASS_NAME, methodName, 
    			 entryTime, attributeValues);
    	 
    	 return attributeValues;
    }
    
    /**
     * Runs one user search with all five slots from getUserFilterValues, so every given attribute
     * goes into a single filter map. The outer finally only writes the exit log.
     */
    private CSSUserIF[] getUsers(Map context, UserSearchFilter userSrchFilter) throws CSSException{
    	
    	String methodName = CSSLog.getMethodName("getUsers");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userSrchFilter);
        CSSUserIF[] users = null;
        
        try{
        CSSDirContext userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
        
        String[] searchAttributes = getUserFilterValues(userSrchFilter);
        
        String nameInNamespace = null;
        try
        {
            nameInNamespace = userContext.getNameInNamespace(context);
        }
        catch (NamingException ne)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10035",
            		ne, new Object[] {getName(), ne.getMessage()});
            closeConnection(userContext);
            return null;
        }
        try
        {
           NamingEnumeration nEnum = findUsers(context, userContext, searchAttributes);

            if (isDNIdAttr)
            	users = createUserInfoUsingDN(context, nameInNamespace, nEnum);
            else
            	users = createUserInfoUsingAttrs(context, nameInNamespace, nEnum);

        }
        finally
        {
            closeConnection(userContext);
        }
        }
        finally
        {
    		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
    				users);
        }
        return users;
    	
    }
    
    /**
     * Resolves group members to user objects and keeps those that pass isUserMatched. It returns
     * an empty array, not null, when the groups have no members.
     */
    private CSSUserIF[] getUsersFromGroups(Map context, UserSearchFilter userSrchFilter) throws CSSException
    {
    	String methodName = CSSLog.getMethodName("getUsersFromGroups");
	    long entryTime = CSSLog.entering(context, CLASS_NAME,
	              methodName, userSrchFilter);

    	String[] parentGroups = userSrchFilter.getMemberofgroups();
    	ArrayList userList = new ArrayList();
    	ArrayList finalList = new ArrayList();
    	ArrayList users = null;
    	boolean isUserMatched = false;
    	
    	 try
    	 {
    		 if(parentGroups != null && parentGroups.length > 0)
    		 {
    			 
    			// Member identities from all named groups, already de-duplicated ignoring case.
    			userList =  getUserMembersFromGroups(context ,parentGroups);
    			
    			if(userList == null || userList.size() == 0)
    				return (CSSUserIF[])finalList.toArray(EMPTY_LDAPUSER_ARRAY);
    			
    			String[] userArray = (String[]) userList.toArray(new String[0]);
    			
    			// One batched lookup loads all members. Each user is then checked in memory
    			// against the filter, not by another directory search.
    			users = getUsersByIdentities(context ,userArray);
    			
    			//The user filter attributes are applied on top of group membership,
    			//so every member of the groups is checked against the search filter.
    			for(int i=0; i<users.size();i++){
                    isUserMatched  = isUserMatched(context,userSrchFilter,(CSSUserIF)users.get(i));
    				if(isUserMatched == true)
    					finalList.add(users.get(i));
    			}
    		 }	
    		 
    			return (CSSUserIF[])finalList.toArray(EMPTY_LDAPUSER_ARRAY);

    	 }
    	 finally
         {
     		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
     				finalList);
         }
    	 
    }
    
    /*
     * Applies the user search filter to the given user.
     * Returning true means this user satisfies the search filter
     */
    private boolean isUserMatched(Map context, UserSearchFilter userSrchFilter, CSSUserIF user ) throws CSSException{
    	
    	// All filter attributes must match: the flag is reset per attribute and the loop stops at
    	// the first miss. A value containing * goes through CSSUtils.matchFilter, and any other
    	// value must equal the user's value ignoring case. An empty attribute list returns false.
    	// For example, NAME=j* with EMAIL=*@example.com passes user jdoe if any one address
    	// matches.
    	String methodName = CSSLog.getMethodName("isUserMatched");
    	boolean isUserMatched = false;
    	
    	long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
    			userSrchFilter,user);
    	try
    	{
    		String[] slotValues = getUserFilterValues(userSrchFilter);
    		
    		//Each attribute takes the value of its own slot
    		UserFilterAttribute[] filterAttribs = userSrchFilter.getUserFilterAttributes();
    		// attributeValues is indexed like the filter attributes, so each position holds the
    		// provider-stripped value from its slot.
    		String[] attributeValues = new String[filterAttribs.length];
    		for(int i =0;i< filterAttribs.length;i++)
    		{
    			if(filterAttribs[i] == UserFilterAttribute.NAME) attributeValues[i] = slotValues[0];
    			if(filterAttribs[i] == UserFilterAttribute.FIRSTNAME) attributeValues[i] = slotValues[1];
    			if(filterAttribs[i] == UserFilterAttribute.LASTNAME) attributeValues[i] = slotValues[2];
    			if(filterAttribs[i] == UserFilterAttribute.EMAIL) attributeValues[i] = slotValues[3];
    			if(filterAttribs[i] == UserFilterAttribute.DESCRIPTION) attributeValues[i] = slotValues[4];
    		}
    		
    		UserFilterAttribute[] userPropertyAtrribs = userSrchFilter.getUserFilterAttributes();
    		
    		for(int i =0;i< userPropertyAtrribs.length;i++)
    		{
    			isUserMatched = false;
    			if(userPropertyAtrribs[i] == UserFilterAttribute.NAME)
    				 if(attributeValues[i].indexOf("*") != -1)
    				 {
    					 String userLoginName = user.getLoginName();
    					 if(userLoginName != null && !userLoginName.equals(""))
    					 {
    					 isUserMatched = CSSUtils.matchFilter(attributeValues[i], userLoginName, true);
    					 }
    				 }
    				 else 
    				 isUserMatched = attributeValues[i].equalsIgnoreCase(user.getLoginName());
    			
    			if(userPropertyAtrribs[i] == UserFilterAttribute.FIRSTNAME)
    				 if(attributeValues[i].indexOf("*") != -1)
    				 {
    					 String userFirstName = user.getFirstName();
    					 if(userFirstName != null && !userFirstName.equals(""))
    					 isUserMatched = CSSUtils.matchFilter(attributeValues[i], userFirstName, true);
    				 }
    				 else
    				 isUserMatched = attributeValues[i].equalsIgnoreCase(user.getFirstName());
    			
    			if(userPropertyAtrribs[i] == UserFilterAttribute.LASTNAME)
    				 if(attributeValues[i].indexOf("*") != -1)
    				 {
    					 String userLastName = user.getLastName();
    					 if(userLastName != null && !userLastName.equals(""))
    					 isUserMatched = CSSUtils.matchFilter(attributeValues[i], userLastName, true);
    				 }
    				 else
    				 isUserMatched = attributeValues[i].equalsIgnoreCase(user.getLastName());
    			
    			if(userPropertyAtrribs[i] == UserFilterAttribute.EMAIL)
    			{
    				 // The email check passes if any address matches and breaks at the first hit;
    				 // an empty address array leaves the flag false.
    				 String[] emails = user.getEmailAddress();
    				 for(int emailCount = 0;emailCount < emails.length;emailCount++)
    				 {
    					 if(attributeValues[i].indexOf("*") != -1)
        				 {
    						 String userEmail = emails[emailCount];
    						 if(userEmail != null && !userEmail.equals(""))
    							 isUserMatched = CSSUtils.matchFilter(attributeValues[i], userEmail, true);
        				 }
        				 else
        				 isUserMatched = attributeValues[i].equalsIgnoreCase(emails[emailCount]);
    					 if(isUserMatched)
    						 break;
    				 }
    				 
    			}
    			if(userPropertyAtrribs[i] == UserFilterAttribute.DESCRIPTION)
    				 if(attributeValues[i].indexOf("*") != -1)
    				 {
    					 String userDescription = user.getDescription();
    					 if(userDescription != null && !userDescription.equals(""))
    					 isUserMatched = CSSUtils.matchFilter(attributeValues[i], userDescription, true);
    				 }
    				 else
    				 isUserMatched = attributeValues[i].equalsIgnoreCase(user.getDescription());
    			if(!isUserMatched)
    				break;
    		}
    	
    	}catch(CSSException cssEx)
    	{
    		throw cssEx;
    	}finally
      {
    	  CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
  				isUserMatched);
      }	
    	return isUserMatched; 
    }
    /**
     * Collects the member identities of every group matching each name, in first-seen order and
     * without duplicates that differ only in case. Names are trimmed and may match several groups.
     * A failed group lookup is logged at debug and skipped. Membership is read with the base
     * class's dummy principal.
     */
    private ArrayList getUserMembersFromGroups(Map context , String[] parentGroups) 
    throws CSSException
    {
    	String methodName = CSSLog.getMethodName("getUserMembersFromGroups");
    	long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
    			parentGroups);

    	ArrayList userList = new ArrayList();

    	try
    	{
    		CSSPrincipalIF principal = getDummyPrincipal();
    		String[] userMembers = null;

    		for(int i = 0; i < parentGroups.length;i++)
    		{
    			CSSGroupIF[] groups = null;
    			try
    			{
    				groups =  getGroups(context,parentGroups[i].trim());
    			}
    			catch(CSSException eX)
    			{
    				CSSLog.debug(context, CLASS_NAME, methodName, 
    						"EPMCSS-40073", eX, eX.getMessage());
    				
    			}
    			if(groups == null || groups.length == 0)
    				continue;
    		for(int count = 0;count < groups.length;count++)
    		{
    			userMembers = groups[count].getUsersList(principal,false);
    				for(int j = 0;j < userMembers.length;j++)
    				{
    					// The duplicate check is a linear scan comparing case-insensitively, so
    					// CN=jdoe and cn=jdoe count once and the first spelling is kept. Its cost
    					// grows with the square of the member count.
    					if(userList.size() > 0 )
    					{
    					  boolean isDuplicateUser = false;
    					  
    					  for(int k = 0; k < userList.size();k++)
    					  {
    						  if(userList.get(k).toString().equalsIgnoreCase(userMembers[j]))
    						  {
    							  isDuplicateUser = true;
    							  break;
    						  }
    					  }
    					  if(!isDuplicateUser)
    						  userList.add(userMembers[j]);
    					  
    				}
    				else
						  userList.add(userMembers[j]);
    					
    				}
    			}}}
    	finally
    	{
    		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
    				userList);
    	}
    	return userList;
    	
    }

    /**
     * Resolves identities to users in batches of getInteralQueryBatchSize ids, 10 unless
     * configured, with one OR search per batch under the user context. For 23 ids the batches are
     * ids 0-9, 10-19 and 20-22. Invalid identities are logged and skipped, a failing batch is
     * logged while the others continue, and null or empty input returns an empty list.
     */
    @Override
    public ArrayList getUsersByIdentities(Map context, String[] ids) 
    throws CSSException
    {
        String methodName = CSSLog.getMethodName("getUsersByIdentities");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, ids);
        
        ArrayList result = new ArrayList();
        
        CSSDirContext userContext = null;
        
        try {
            if (ids == null || ids.length == 0) return result;

        	userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
        	String nameInNamespace = userContext.getNameInNamespace(context);
            NameParser parser = userContext.getNameParser(context, "");
            
            int FILTER_LENGTH_LIMIT = (int)this.getInteralQueryBatchSize();
            int endIndex = 0;
            int size  = ids.length;
            int startIndex = 0;

            while (size > 0){
                int batchSize = size < FILTER_LENGTH_LIMIT ? size : FILTER_LENGTH_LIMIT;
                endIndex = startIndex + batchSize;
                try {
                    StringBuffer fStr = new StringBuffer("(");
                    // endIndex is absolute, so the OR operator is left out only when the first
                    // batch holds a single id.
                    if (endIndex > 1) {
                        fStr.append("|");
                    }
                    for (int i = startIndex; i <endIndex; i++) {
                        String id = ids[i];
                        LDAPIdentity identity = getLDAPIdentity(context, id, methodName, "EPMCSS-10038", false);

                        if (identity == null)
                            continue;
                        Name RDN = null;
                        String DN = null;

                        // A DN identity becomes a name relative to the user context and is
                        // filtered on its last RDN; if that relative name equals its full DN, no
                        // clause is added. Other identities contribute their attribute clause
                        // directly.
                        if (identity.isDnIdentityAttribute()){
                        	RDN = identity.getRDN(parser, nameInNamespace);
                        	if ((RDN == null) || (RDN.size() == 0)) {
	                            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30051", identity);
	                            continue;  
	                        }
                            DN = identity.getDN();
                            if (!RDN.toString().equalsIgnoreCase(DN))
                                constructRDNFilter(context, RDN, fStr); 
                        }else {
                            fStr.append("(").append(LDAPHelper.checkForRestrictedCharsInExternalFilter(identity.getDN())).append(")");
                        }
                    }
                    // If every id in the batch was skipped, no search runs and the loop moves to
                    // the next batch.
                    if (fStr.toString().equals("(") || fStr.toString().equals("(|")) {
                    	startIndex += batchSize;
                        size = size - batchSize;
                        continue;
                    }
                    fStr.append(")");
                    HashMap searchMap = new HashMap();
                    searchMap.put(FILTER_COMPONENT, fStr.toString());

                    searchMap.put(USER_FILTER, getUserFilter());
                    // constructSearchFilter ANDs the batch clause, the configured user filter and
                    // the user objectclasses into one filter.
                    String filter = constructSearchFilter(searchMap, getUserObjectclass(context));
                    SearchControls controls = new SearchControls();

                    controls.setReturningAttributes(getUserAttributeNames());
                    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                    // In JNDI a count limit of 0 means no limit, so a batch is not cut short by
                    // the batch-size setting that findUsers applies.
                    controls.setCountLimit(0);
                    NamingEnumeration nEnum = userContext.search(context, "", filter, controls);
                    CSSUserIF[] batchResult = null;
                    if (isDNIdAttr)
                    	batchResult = createUserInfoUsingDN(context, nameInNamespace, nEnum);
                    else
                    	batchResult = createUserInfoUsingAttrs(context, nameInNamespace, nEnum);
                    if((batchResult != null) && (batchResult.length > 0) ) {
                        for(int i = 0; i<batchResult.length; i++) {
                            result.add(batchResult[i]);
                        }
                    }
                
                } catch (NamingException ne) {
                    // A failure is confined to this batch: it is logged, and startIndex and size
                    // still advance below.
                    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", ne, ne.getMessage());
                } catch (CSSException e) {
                    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", e, e.getRootMessage());
                } catch (Exception e) {
                    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", e, e.getMessage());
                }
                startIndex += batchSize;
                size = size - batchSize;
            }
            
        }catch (CSSException cE) {
            // An invalid name outside the batch loop ends the lookup with the users found so far;
            // other CSSExceptions propagate.
            if (cE.getRootCause() instanceof InvalidNameException) {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039",  cE, cE.getRootMessage());
                return result;
            }
            throw cE;
        }
        catch (NamingException ne) {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", ne, ne.getMessage());
            return result;
        }
        finally
        {
        	closeConnection(userContext);
        	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
        }
	       	
        return result;
    }

    @Override
    public CSSUserIF getUserByEmail(Map context, String email) throws CSSException
    {
    	String methodName = CSSLog.getMethodName("getUserByEmail");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, email);
        
        CSSUserIF[] users = null;
        try
        {
        CSSDirContext userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));

        // Slot 3 is the email slot of constructUserFilterMap, so only the configured email
        // attribute is searched.
        String[] attributes = new String[4];
        attributes[3] = email;

        String nameInNamespace = null;
        try
        {
            nameInNamespace = userContext.getNameInNamespace(context);
        }
        catch (NamingException ne)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10045", 
            		ne, email);
            closeConnection(userContext);
            return null;
        }
        try
        {
           NamingEnumeration nEnum = findUsers(context, userContext, attributes);
        
            if (isDNIdAttr)
            	users = createUserInfoUsingDN(context, nameInNamespace, nEnum);
            else
            	users = createUserInfoUsingAttrs(context, nameInNamespace, nEnum);
            
            // The user-info methods return a sorted array, so with several matches the first one
            // in CSSUserComparator order is returned.
            if(users != null && users.length > 0 )
            {
            	return users[0];
            }
            
            return null;
        }
        finally
        {
            closeConnection(userContext);
        }
        }
        finally
        {
    		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
    				users);
        }
       
    }

    @Override
    public CSSUserIF[] getUsersByName(Map context, String firstName, String lastName) throws CSSException
    {
    	String methodName = CSSLog.getMethodName("getUsersByName");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
        		firstName, lastName);
        
        CSSUserIF[] users = null;
        try
        {
        	// Delegates with a null login name, so only the first-name and last-name slots filter.
        	users = getUsers(context, null, firstName, lastName);
        	return users;
        }
        finally
        {
    		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
    				users);
        }

        
    }

    @Override
    public CSSUserIF[] getUsers(Map context, String userName, String firstName, String lastName) 
        throws CSSException
    {
    	String methodName = CSSLog.getMethodName("getUsers");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
        		userName, firstName, lastName);
        
        CSSUserIF[] users = null;
        try
        {
        CSSDirContext userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));

        // Slots 0 to 2 carry the login, first and last name; constructUserFilterMap leaves null
        // entries out of the filter.
        String[] attributes = new String[4];
        attributes[0] = userName;
        attributes[1] = firstName;
        attributes[2] = lastName;

        String nameInNamespace = null;
        try
        {
            nameInNamespace = userContext.getNameInNamespace(context);
        }
        catch (NamingException ne)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10035",
            		ne, new Object[] {getName(), ne.getMessage()});
            closeConnection(userContext);
            return null;
        }
        try
        {
        	NamingEnumeration nEnum = findUsers(context, userContext, attributes);
        
        if (isDNIdAttr)
        	users = createUserInfoUsingDN(context, nameInNamespace, nEnum);
        else
        	users = createUserInfoUsingAttrs(context, nameInNamespace, nEnum);
        	
        return users;
        }
        finally
        {
            closeConnection(userContext);
        }
        }
        finally
        {
    		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
    				users);
        }
    }

    @Override
    public CSSUserIF getUserByIdentity(Map context, String id) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getUserByIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, id);
    
        List usersList = null;

        try
        {
        	// The id is validated first, and an invalid identity throws error 338 here instead of
        	// being logged and skipped as in the batched lookup.
        	LDAPIdentity ldapIdentity =
                getLDAPIdentity(context, id, methodName, "338", true);

        	
            usersList = getUsersByIdentities(context, new String[] {id});
            
            if(usersList == null || usersList.isEmpty())
                 return null;
            
            // More than one hit is handed to validateUserObjectsWithInput. If the list is empty
            // afterwards, the identity is resolved again through the direct DN-search overload.
            if (usersList.size() > 1)
            {
                validateUserObjectsWithInput(id, usersList);
                if (usersList.isEmpty())
                {
                	return getUserByIdentity(context, ldapIdentity);
                }
            }
            
            return (CSSUserIF)usersList.get(0);    
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
    	            usersList);
        }
    }

    /**
     * Direct lookup of a DN identity: searches the entry's parent for its RDN. Non-DN identities
     * give null. Naming failures and invalid names are logged and give null; other CSSExceptions
     * propagate.
     */
    public CSSUserIF getUserByIdentity(Map context, LDAPIdentity identity) throws CSSException
    {
    	
    	String methodName = CSSLog.getMethodName("getUserByIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
        		identity);
        
        CSSDirContext userContext = null;
        CSSUserIF user = null;
     
        try
        {
            userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
            String nameInNamespace = userContext.getNameInNamespace(context);

			if (!identity.isDnIdentityAttribute())
                return user; 
                
                // RDN is the entry's name relative to the user context; an RDN equal to the full
                // DN gives null.
                Name RDN = identity.getRDN(userContext);
                String DN = identity.getDN();
                if (RDN.toString().equals(DN))
                    return null;
                if ((RDN == null) || (RDN.size() == 0)) {
                    CSSLog.debug(context, CLASS_NAME, methodName, 
		                    	"EPMCSS-30051", identity);
                    return null;  
                }

                SearchControls controls = new SearchControls();

                controls.setReturningAttributes(getUserAttributeNames());
                String searchContext = "";
                
                // With a user URL configured, the search covers one level under the parent;
                // without it, the subtree below the parent. For an LDAP name, RDN cn=jdoe,ou=sales
                // gives the search context ou=sales and the clause (cn=jdoe).
                Object userURL = helper.environment.get(LDAPProvider.USER_URL_KEY);
                if (userURL != null) {
                    controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                    if (RDN.size() > 0) {
                        searchContext = RDN.getPrefix(RDN.size() - 1).toString();
                    }
                } else {
                    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

                    String tempContext = RDN.getPrefix(RDN.size() - 1).toString();
                    if (!"".equals(tempContext)) {
                    	// keep the prefix as a single composite name component
                    	Name composite = new CompositeName().add(tempContext);
                        // search treats a string name as a composite name, in which / separates
                        // components. Wrapping the prefix as one component makes its string form
                        // escape any /, so a DN containing / is not split.
                        searchContext = composite.toString();
                    }
                }
                
                StringBuffer fStr = new StringBuffer();
                constructRDNFilter(RDN, fStr);
                HashMap searchMap = new HashMap();
                searchMap.put(FILTER_COMPONENT, fStr.toString());

                searchMap.put(LDAPProvider.USER_FILTER, getUserFilter());
                String filter = constructSearchFilter(searchMap, getUserObjectclass(context));
                NamingEnumeration nEnum = userContext.search(context, searchContext, filter, controls);
                // Result names are relative to the search context, so the context is prefixed to
                // the namespace to rebuild full DNs.
                if (!"".equals(searchContext))
                    nameInNamespace = searchContext + "," + nameInNamespace; 
                // The DN variant is used in both identity modes because only DN identities reach
                // this point.
                CSSUserIF[] batchResult = createUserInfoUsingDN(context, nameInNamespace, nEnum);
                if((batchResult != null) && (batchResult.length > 0) ) {
                        user = batchResult[0];
                }
                return user;
            }
        catch (CSSException cE)
        {
            if (cE.getRootCause() instanceof InvalidNameException) 
            {
            	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039",  cE, cE.getRootMessage());
            	return user;
            }
            throw cE;
        }

        catch (NamingException ne)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039",  ne, ne.getMessage());

            return user;
        }
        finally 
        {
            closeConnection(userContext);
        	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user); 
        }
    }



    /**
     * Returns the groups that match the given name, or null if none are found.
     */
    @Override
    public CSSGroupIF[] getGroups(Map context, String name) throws CSSException
    {
    	String methodName = CSSLog.getMethodName("getGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
        		name);
        Collection result = null;
        try
        {
			// Returns null, never an empty array, when groups are off, the namespace cannot be
			// read or nothing matches.
			if (m_doNotSupportGroups)
				return null;
				
        CSSDirContext grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));

        // A null name becomes *, so all groups match.
        if (name == null) name = "*";

        String nameInNamespace = null;
        try
        {
            nameInNamespace = grpContext.getNameInNamespace(context);
        }
        catch (NamingException ne)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041",
            		ne, name);
            closeConnection(grpContext);
            return null;
        }
        try
        {
           NamingEnumeration nEnum = findGroups(context, grpContext, name);
           
            if (isDNIdAttr)
            	result = createGroupInfoUsingDN(nameInNamespace, nEnum, context);
            else
            	result = createGroupInfoUsingAttrs(nEnum, context);
            	
            if(result == null || result.size() == 0)
            	return null;
            
            return (CSSGroupIF[])result.toArray(EMPTY_LDAPGROUP_ARRAY);
            
        }
        finally
        {
            closeConnection(grpContext);
        }
        }
        finally
        {
        	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
	            	result);
        }
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter)
        throws CSSCommunicationException, CSSException
	{
	    String methodName = CSSLog.getMethodName("getGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
        		principal, groupSrchFilter);
        Collection result = null;
        try
        {
            if(principal == null)
            {
                throw new CSSIllegalArgumentException(
                        context, CLASS_NAME, methodName, "535", getName());
            }
            
            if (m_doNotSupportGroups)
                return null;
                
        CSSDirContext grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));

        // Group filter attributes and values are paired by index.
        GroupFilterAttribute[] groupFilterAttribs = groupSrchFilter.getGroupFilterAttributes();
        String[] groupFilters = groupSrchFilter.getGroupFilters();
         
        if(groupFilters == null || "".equals(groupFilters)|| groupFilters.length == 0)
            groupFilters = new String[] {"*"};

        for(int i =0;i<groupFilters.length;i++)
		{ 
        	
			// Everything from the last @ on is dropped, e.g. dev@ldap1 becomes dev and a@b@c
			// becomes a@b.
			int index = groupFilters[i].lastIndexOf('@');
			if(index != -1)
			{
				groupFilters[i] = groupFilters[i].substring(0,index);
			}
		} 
        
        // Slot 0 carries the group name and slot 1 the description, the order that
        // constructGroupFilterMap(Map, String[]) pairs with the configured attributes.
        String[] searchAttributes = new String[2];
                
        for(int i=0; i<groupFilterAttribs.length; i++)  {
            if (groupFilterAttribs[i] == GroupFilterAttribute.GROUPNAME)
                searchAttributes[0] = groupFilters[i];
            if (groupFilterAttribs[i] == GroupFilterAttribute.DESCRIPTION)
                searchAttributes[1] = groupFilters[i];
        }        

        String nameInNamespace = null;
        try
        {
            nameInNamespace = grpContext.getNameInNamespace(context);
        }
        catch (NamingException ne)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041",
            		ne, name);
            closeConnection(grpContext);
            return null;
        }
        try
        {
        	// Passing false for nolimit caps the search at the configured batch size.
        	NamingEnumeration nEnum = 
        		findGroups(context, grpContext, searchAttributes, getGroupAttributeNames(), false);
            
        	if (isDNIdAttr)
        		result = createGroupInfoUsingDN(nameInNamespace, nEnum, context);
        	else
        		result = createGroupInfoUsingAttrs(nEnum, context);
            
            if(result == null || result.size() == 0)
            	return null;
            
            return (CSSGroupIF[])result.toArray(EMPTY_LDAPGROUP_ARRAY);
        }
        finally
        {
            closeConnection(grpContext);
        }
        }
        finally
        {
        	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
	            	result);
        }
	}	

    /**
     * Resolves one group identity to a group object. A DN identity is searched by its RDN under
     * its parent, filtered by group objectclasses and the group filter. Any other identity is
     * searched by its attribute clause across the group subtree. The entry must carry a configured
     * group objectclass; if it does not, or on a non-communication naming error, the failure is
     * logged and null returned. An invalid id throws error 6002.
     */
    @Override
    public CSSGroupIF getGroupByIdentity(Map context, String id) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getGroupByIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, id);
        
		// no groups are returned when group support is disabled
		if (m_doNotSupportGroups)
			return null;
		
        LDAPIdentity identity =
            getLDAPIdentity(context, id, methodName, "6002", true);

        CSSDirContext groupContext = null;
        CSSAttributes atts = null;
        CSSSearchResult sresult = null;
        
        try
        {
            groupContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY)); 
            if (identity.isDnIdentityAttribute()) {
                Name RDN = identity.getRDN(groupContext);
                String DN = identity.getDN(); 
                // An RDN equal to the full DN gives null; an empty RDN is error 6022.
                if (RDN.toString().equals(DN)) {
                    return null;
                }
                
                if ((RDN == null) || (RDN.size() == 0)) {
                    throw new CSSException(context, 
                    		CLASS_NAME, methodName, "6022", new String[] {id, getName()});  
                }
                
                SearchControls controls = new SearchControls();

                controls.setReturningAttributes(getGroupAttributeNames());
                String searchContext = "";
                
                // Same scope rule as the user lookup: one level under the parent when a group URL
                // is configured, otherwise the subtree with the parent as a single composite
                // component.
                Object groupURL = helper.environment.get(LDAPProvider.GROUP_URL_KEY);
                if (groupURL != null){
                    controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                    if (RDN.size() > 0) {
                        searchContext = RDN.getPrefix(RDN.size() - 1).toString();
                    }
                }else {
                    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                    String tempContext = RDN.getPrefix(RDN.size() - 1).toString();
                    if (!"".equals(tempContext)) {
                    	// keep the prefix as a single composite name component
                    	Name composite = new CompositeName().add(tempContext);
                        searchContext = composite.toString();
                    }
                }

                // constructGroupFilter ANDs the RDN clause, the group objectclasses and the group
                // filter. With one configured pair the result is '(&
                // (cn=admins)(objectclass=groupOfNames)  )'.
                String filter = constructGroupFilter(context, RDN);

                NamingEnumeration result = groupContext.search(context, searchContext, filter, controls);
                // Only the first result is used.
                if (!result.hasMoreElements()) {
                    CSSLog.debug(context, CLASS_NAME, methodName,
                    			"EPMCSS-30836", identity.getDN(), name); 
                    return null;
                }
                sresult = (CSSSearchResult)result.nextElement();
                atts = sresult.getAttributes();
                
            }else {
                // The identity's attribute clause is ANDed with the group filter when one is set.
                // Objectclasses are not in this filter; they are checked on the entry afterwards.
                String filter = "(" + LDAPHelper.checkForRestrictedCharsInExternalFilter(identity.getDN()) + ")";
                String groupFilterLocal = getGroupFilter();
                if (groupFilterLocal != null) filter = "(&" + filter + groupFilterLocal + ")";
                CSSLog.debug(context, CLASS_NAME, methodName, 
	                		"EPMCSS-30837", filter);
                // Searched across the group context with the batch-size limit; only the first hit
                // is used.
                NamingEnumeration ne = findEntries(context, groupContext, filter, getGroupAttributeNames());
                if (!ne.hasMoreElements()) {
                    CSSLog.debug(context, CLASS_NAME, methodName, 
	                		"EPMCSS-30838", identity.getDN());
                    return null;
                }
                sresult = (CSSSearchResult)ne.nextElement();

                atts = sresult.getAttributes();
            }

            // An entry that comes back with no attributes is treated as not found.
            if (atts.size() < 1){
                CSSLog.debug(context, CLASS_NAME, methodName, 
	                		"EPMCSS-30839", identity.getDN(), name);
                return null;
            }

            // The objectclass attribute is among the names from getGroupAttributeNames, and this
            // check relies on it.
            CSSAttribute at = atts.get("objectclass");
            String[] objectclass = getGroupObjectclass(context);       
            boolean isGroup = false;
            String atValue = null;
            NamingEnumeration ne = at.getAll();

            while (ne.hasMoreElements()){
                 atValue = (String) ne.nextElement();
                 // Only even positions of the pair array hold objectclass names; the odd positions
                 // are member attributes and are skipped.
                 for (int i = 0; i < objectclass.length; i+=2) {
                     if (atValue.equalsIgnoreCase(objectclass[i])) {
                         isGroup = true;
                         break;
                     }
                 }
                 if (isGroup) break;
            }

            if (isGroup){
                // In attribute mode the id is recomposed from the entry, so the returned group
                // carries the identity built from its attributes rather than the id passed in.
                if(!isDNIdAttr)
                	id = identityUtil.composeIdentity(context, atts, sresult.getName(), "GROUP");
                return composeGroup(context, atts, id);
            } else {
                // A non-group entry is routed into the NamingException handler below, so it is
                // logged and null returned.
                throw new NamingException();
            }
	    }
	    catch (NamingException e)
	    {

	        // Communication failures are rethrown as error 373; all other naming errors are logged
	        // and give null.
	        if(LDAPHelper.isCommunicationError(e))
	        {
	            throw new CSSCommunicationException(context, CLASS_NAME, methodName, "373", e);
	
	        } else {
	        	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09067", e,
	                    new String[] { identity.getDN(), name });
	        	return null;
	        }	
	     }

	    finally
	    {
	        closeConnection(groupContext);
	        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	    }
    }

    /**
     * find the Groups
     * @param name - name of the group, name can have wildcard such as *, ?
     * @return An Enumeration object containing the search 
     * results( using JNDI Helper and the context).
     * @throws CSSException on LDAP errors
     */
    public NamingEnumeration findGroups(Map contextMap, CSSDirContext context, String name) throws CSSException
    {
        // Uses the standard group attribute names, and the search is capped at the batch size.
        if(m_doNotSupportGroups)
            return null;
        else
            return findGroups(contextMap, context, name, getGroupAttributeNames());
    }

    /**
     * find the user
     * @param context - JNDI Helper
     * @param uid- user id,can take wildcards.
     * @return A list containing the search results.
     * @throws CSSException on LDAP errors
     */
    public ArrayList findUserMap(Map contextMap, CSSDirContext context, String uid) throws CSSException
    {
        String methodName = CSSLog.getMethodName("findUserMap");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, 
        		context, uid);
        
        String[] attributes = null;
        ArrayList userDNs = new ArrayList();
        try
        {
        // Only slot 0, the login name, is set, and the authenticate-search variant runs the query.
        attributes = new String[4];
        attributes[0] = uid;
        NamingEnumeration result = findAuthenticateUsers(contextMap, context, attributes);
        // A null enumeration, from a filter the directory rejected, yields an empty list.
        if(result == null)
            return userDNs;
        while (result.hasMoreElements())
        {
            CSSSearchResult element = (CSSSearchResult) result.nextElement();
            userDNs.add(element);
        }
        }
        finally
        {
    		CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime,
    				userDNs);
        }
        return userDNs;
    }

    protected NamingEnumeration findGroups(Map contextMap, CSSDirContext context, String name, String[] returningAttributes)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("findGroups");
        long entryTime = CSSLog.entering(contextMap, 
                    CLASS_NAME, methodName, context, name, returningAttributes);
        // Delegates with nolimit false, so the batch-size cap applies.
        try
        {
            if (m_doNotSupportGroups)
                return null;
            else
                return findGroups(contextMap, context, name, returningAttributes, false);
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, 
                        methodName, entryTime);
        }

    }

    /**
     * nolimit true drops the batch-size count limit; the string-name overloads in this class pass
     * false.
     */
    protected NamingEnumeration findGroups(Map contextMap, CSSDirContext context, String name, String[] returningAttributes, boolean nolimit)
            throws CSSException
    {
        String methodName = CSSLog.getMethodName("findGroups");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, 
                    methodName, context, name, returningAttributes, nolimit);
        if (m_doNotSupportGroups)
            return null;
        NamingEnumeration result = null;
        try
        {
            SearchControls controls = new SearchControls();

            controls.setReturningAttributes(returningAttributes);
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // toLong gives 0 for a missing or non-numeric batch size, and in JNDI a count limit of
            // 0 means no limit.
            if (nolimit == false)
                controls.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));
            // When a name is given, this call reaches getGroupFilter, which caches the configured
            // group filter in this.groupFilter. The branch below reads the returned map, so this call
            // must stay before it.
            HashMap filterMap = constructGroupFilterMap(contextMap, name);
            
            // search with the group objectclasses from the configuration
            String[] objClass = getGroupObjectclass(contextMap);
            // Only the objectclass names, at even positions of the pair array, are passed on.
            ArrayList groupObjClass = new ArrayList();
            for (int i = 0; i < objClass.length; i+=2) {
                groupObjClass.add(objClass[i]);
            }
            
	      	// Without a group filter, the map holds attribute=value pairs and the objectclass
	      	// variant of search is used. With one, the map holds a complete filter under
	      	// FILTER_COMPONENT, which is searched as is.
	      	if(filterMap.get(FILTER_COMPONENT) == null){
	      		result = context.search(contextMap, "", 
	                    (String[]) groupObjClass.toArray(EMPTY_STRING_ARRAY), filterMap, controls);      		
	      	}else{
                result = context.search(contextMap, "", (String)filterMap.get(FILTER_COMPONENT), controls);
	      	}
	        
	        return result;

        }
        catch(InvalidSearchFilterException e)
        {
            // A rejected filter is logged and gives null, which callers treat as no results.
            CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10019", 
            		e, new Object[] {getName(), e.getMessage()});
            return null;
        }
        catch (NamingException e)
        {
            if(LDAPHelper.isCommunicationError(e))
                throw new CSSCommunicationException(contextMap, CLASS_NAME, 
                            methodName, "049", e, new Object[] {name, getName(), e.getMessage() });
            else
                throw new CSSException(contextMap, CLASS_NAME, methodName, 
                        "050", e, new Object[] {name, getName(), e.getMessage()});
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
        }

    }

    /**
     * Same flow as the single-name variant, but the filter map may combine a name clause and a
     * description clause.
     */
    protected NamingEnumeration findGroups(Map contextMap, CSSDirContext context, String[] attributes, String[] returningAttributes, boolean nolimit)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("findGroups");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName,
                 context, attributes, returningAttributes, nolimit);
        
        NamingEnumeration result = null;
        try
        {
            if (m_doNotSupportGroups)
                return null;
            
            SearchControls controls = new SearchControls();
    
            controls.setReturningAttributes(returningAttributes);
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            if (nolimit == false)
                controls.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));
            HashMap filterMap = constructGroupFilterMap(contextMap, attributes); 
            
            String[] objClass = getGroupObjectclass(contextMap);
            ArrayList groupObjClass = new ArrayList();
            
            for (int i = 0; i < objClass.length; i+=2) {
                groupObjClass.add(objClass[i]);
            }
            if(filterMap.get(FILTER_COMPONENT) == null) {
                result = context.search(contextMap, "", (String[]) groupObjClass.toArray(EMPTY_STRING_ARRAY), filterMap, controls);      		
            }
            else {
                result = context.search(contextMap, "", (String)filterMap.get(FILTER_COMPONENT), controls);
            }
            return result;
        }
        catch(InvalidSearchFilterException e)
        {
            CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10019", 
            		e, new Object[] {getName(), e.getMessage()});
            return null;
        }
        catch (NamingException e)
        {
            if(LDAPHelper.isCommunicationError(e))
                throw new CSSCommunicationException(contextMap, CLASS_NAME, 
                            methodName, "049", e, new Object[] {name, getName(), e.getMessage() });
            else
                throw new CSSException(contextMap, CLASS_NAME, methodName, 
                        "050", e, new Object[] {name, getName(), e.getMessage()});
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, result);
        }

    }

    /**
     * Searches the user subtree with the configured objectclasses and filter map, capped at the
     * batch size. A rejected filter is logged and gives null. Other naming failures become error
     * 607, thrown as a communication exception when LDAPHelper classifies them that way.
     */
    protected NamingEnumeration findUsers(Map contextMap, CSSDirContext context, String[] searchAttributes)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("findUsers");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName,
                     context, searchAttributes);

        try
        {
            SearchControls controls = new SearchControls();
    
            controls.setReturningAttributes(getUserAttributeNames());
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));
            HashMap filterMap = constructUserFilterMap(searchAttributes);
            NamingEnumeration result = context.search(contextMap, "", getUserObjectclass(contextMap), filterMap, controls);
           return result;
        }
        catch (InvalidSearchFilterException e)
        {
        	CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10046", 
                    e, e.getMessage());
            return null;
        }
        catch (NamingException e)
        {
            if(LDAPHelper.isCommunicationError(e))
                throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName,
                                 "607", e.getMessage());
            else
                throw new CSSException(contextMap, CLASS_NAME, methodName, 
                            "607", e.getMessage());
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
        }

    }

    /**
     * Like findUsers but through authenticateSearch. A rejected filter is only logged at debug,
     * and other failures map to errors 315 and 354.
     */
    protected NamingEnumeration findAuthenticateUsers(Map contextMap, CSSDirContext context, String[] searchAttributes)
        throws CSSException
    {
    	String methodName = CSSLog.getMethodName("findAuthenticateUsers");
        CSSLog.entering(contextMap, CLASS_NAME, methodName, context, searchAttributes);
 
        try
        {
            SearchControls controls = new SearchControls();
    
            controls.setReturningAttributes(getUserAttributeNames());
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));
            HashMap filterMap = constructUserFilterMap(searchAttributes);
           NamingEnumeration result = context.authenticateSearch(contextMap, "", getUserObjectclass(contextMap), filterMap, controls);
           return result;
        }
        catch (InvalidSearchFilterException e)
        {
            CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30042", 
                        e, e.getMessage());
            return null;
        }
        catch (NamingException e)
        {
            if(LDAPHelper.isCommunicationError(e))
                throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, 
                            "315", e, new Object[] {getName(), e.getMessage()});
            else
                throw new CSSException(contextMap, CLASS_NAME, methodName, 
                        "354", e, new Object[] {getName(), e.getMessage()});
        }
    }

    /**
     * to extract the group attributes of the Ldap attributes.
     * @param group - Group object
     * @param attributes - attributes as NamingEnumeration
     */
    protected void readAttributes(GroupImpl group, CSSAttributes attributes)
    {
        // Copies each returned attribute's first value into group info, and sets the name and
        // description from the configured attributes, matched ignoring case. A failure on one
        // attribute is logged at debug and the rest are still copied.
        String methodName = CSSLog.getMethodName("readAttributes");

        NamingEnumeration ids = attributes.getIDs();
        while(ids.hasMoreElements())
        {
            String id = ids.nextElement().toString();
                    
            try
            {    
                CSSAttribute attribute = attributes.get(id);
                group.setGroupInfo(id, attribute.get());
                if(id.equalsIgnoreCase(getProperty(GROUPNAME_ATTRIBUTE_KEY)))
                {
                    group.setName(CSSUtils.removeJNDILiteralQuotes(attribute.get().toString()));
                }
                if(id.equalsIgnoreCase(getProperty(GROUP_DESC_ATTRIBUTE_KEY)))
                    group.setDescription(attribute.get().toString());

            }
            catch (Exception e)
            {
                CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30840", e, group);
            }
        }
    }

    /**
     * 
     * @param user  User object.
     * @param attributes - attributes as a NamingEnumeration.
     */
    protected void readAttributes(Map context, UserImpl user, CSSAttributes attributes)
    {
        // Copies every attribute's first value into user info, then maps the configured attributes
        // to email (all values), first and last name, description and login name. The login name
        // is stored both as the login name and under the same login-name key that authenticate
        // reads from its context. A failing attribute is logged at debug and skipped.
        String methodName = CSSLog.getMethodName("readAttributes");
	    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
	                         user, attributes);
	    NamingEnumeration ids = attributes.getIDs();
	    while(ids.hasMoreElements())
	    {
	        String id = ids.nextElement().toString();
	        
	        try
	        {
	    	    
	    	    CSSAttribute attribute = attributes.get(id);
	    	    user.setUserInfo(id, attribute.get());
	    	    if(id.equalsIgnoreCase(getProperty(EMAIL_ATTRIBUTE_KEY)))
	    	    {
	    	    	readEmailAttribute(user, attribute);
	    	    }   
	    	    if(id.equalsIgnoreCase(getProperty(FIRSTNAME_ATTRIBUTE_KEY)))
	    	    {
	    	    	user.setFirstName(attribute.get().toString());
	    	    }
	    	    if(id.equalsIgnoreCase(getProperty(LASTNAME_ATTRIBUTE_KEY)))
	    	    {
	    	    	user.setLastName(attribute.get().toString());
	    	    }
	    	    if(id.equalsIgnoreCase(getProperty(USER_DESC_ATTRIBUTE_KEY)))
	    	    	user.setDescription(attribute.get().toString());
	    	    if(id.equalsIgnoreCase(getProperty(LOGIN_ATTRIBUTE_KEY)))
	    	    {
	    	    	String name = CSSUtils.removeJNDILiteralQuotes(attribute.get().toString());    	    	
	    	    	user.setLoginName(name);
	    	    	user.setUserInfo("hyperion.loginName", name);
	    	    }	    	    	    	    
	    	}
	    	catch (Exception e)
	    	{
	    	    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30045", e, user);
	    	}
	    }
	    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}

    /**
     * Every value of the attribute becomes one address; two mail values give a two-element array.
     */
    protected void readEmailAttribute(UserImpl user, CSSAttribute attribute) throws NamingException
    {
        NamingEnumeration nEnum = attribute.getAll();
        Vector emails = new Vector();
        while(nEnum.hasMoreElements())
        {
            emails.addElement(nEnum.nextElement().toString());
        }
        user.setEmailAddress( (String[]) emails.toArray(EMPTY_STRING_ARRAY));
    }
    
	/*
	 * Adds to filter any objectclass filter from arrays to filter buffer.
	 * @param objectclass
	 * @param filter
	 * @param inc - number 1/2 use 1 for array of only objectclass values e.g.
	 * {groupOfNames, groupOfUniqueNames, groupOfUL} 
	 * and 2 for array with attribute and value pairs e.g.
	 * {groupClass1,uniqueMember, groupClass2, member}
	 */
	protected int addObjectclassFilter(String[] objectclass, StringBuffer filter, int inc){
		
		// With inc 2, {groupOfNames, member, groupOfUniqueNames, uniqueMember} appends '(|
		// (objectclass=groupOfNames) (objectclass=groupOfUniqueNames) ) ' and returns 2.
		// {groupOfNames, member} appends '(objectclass=groupOfNames) ' without the OR wrapper and
		// returns 1. An empty array appends nothing and returns 0.
		int count = 0;
		if( objectclass.length > inc) 
		    filter.append("(| ");
		for(int i = 0; i < objectclass.length; i=i+inc) {
		    filter.append("(objectclass=");
			filter.append(objectclass[i]);
			filter.append(") ");
			count++;
		}
		if(objectclass.length > inc)
		    filter.append(") ");
		return count;
	}	

    /**
     * Builds the lookup filter for a group RDN, and the clause count decides whether an AND
     * wrapper is needed. With RDN cn=admins and one objectclass pair there are two clauses, so the
     * result is wrapped in '(& ... )'. A configured group filter also forces the wrapper and is
     * appended inside it.
     */
    protected String constructGroupFilter(Map contextMap, Name RDN) throws CSSConfigurationException
    {
        int count = 0;
        StringBuffer filter = new StringBuffer();
        count += constructRDNFilter(RDN, filter);
        String[] objectclass = getGroupObjectclass(contextMap);
		count += addObjectclassFilter(objectclass, filter, 2);
		String groupFilterLocal = getGroupFilter();
		if(count > 1 || groupFilterLocal != null) {
		    filter.insert(0, "(& ");
			if(groupFilterLocal != null ) {
			    filter.append(groupFilterLocal);
			}
		    filter.append(" )");
		}

        return filter.toString(); 
    }

    /**
     * Returns the member attribute names at odd positions of the pair array, e.g. {member,
     * uniqueMember}, built anew on each call.
     */
    protected String[] getUserAttrsInGroup(Map contextMap) throws CSSConfigurationException, CSSIllegalArgumentException{
        String methodName = CSSLog.getMethodName("getUserAttrsInGroup");
    
        String[] objectclass = getGroupObjectclass(contextMap);
        if(objectclass == null ){
            throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, 
            "047", objectclass);
        }
        String[] userAttrs = new String[objectclass.length/2];
        for(int i = 0; i < userAttrs.length; i++){
            userAttrs[i] = objectclass[i*2+1];
        }
        return userAttrs;
    }

    /**
     * Appends a clause for the last component of RDN, which for an LDAP name is the entry's own
     * RDN: cn=jdoe,ou=sales appends (cn=jdoe). Returns 1 when a clause is added and 0 for an empty
     * name.
     */
    protected int constructRDNFilter(Name RDN, StringBuffer filter)
    {
        int count = 0;
        if (RDN.size() > 0 ) {
            filter.append("(");
            // escape the restricted characters
            filter.append(LDAPHelper.checkForRestrictedCharsInExternalFilter(RDN.get(RDN.size() - 1)));
            filter.append(")");
            count++;
        }
        return count;
    }
    
    /**
     * Creates a RDN filter string using the rdn string from DN
     * @param context
     * @param RDN
     * @param filter
     * @return
     */
    protected int constructRDNFilter(Map context,  Name RDN, StringBuffer filter)
    {
    	// Parses the last component with Rdn and rebuilds the clause from its parts. With
    	// rdnSearchAttribute set to uid, the component uid=jdoe appends (uid=jdoe), and a
    	// component without uid appends nothing. Without that setting, the component's own type
    	// and value are used. A parse failure is logged and nothing appended. The count still
    	// rises by one for any non-empty name.
    	String methodName = CSSLog.getMethodName("constructRDNFilter");
        CSSLog.entering(context, CLASS_NAME, 
        		methodName, RDN, filter);
        int count = 0;
        if (RDN.size() > 0 ) {
            String rdnString = (String)RDN.get(RDN.size() - 1);
            try
            {
            	Rdn sRDN = new Rdn(rdnString);
            	Attributes attr = sRDN.toAttributes(); 
            	String rdnSearchAttrValue = null;
            	if(rdnSearchAttribute != null && rdnSearchAttribute.length() > 0){
            		// Rdn.toAttributes builds attributes that ignore case in names, so the
            		// configured attribute matches in any case.
            		Attribute at = attr.get(rdnSearchAttribute);
            		if(at != null && at.get() != null)
            			rdnSearchAttrValue = (String)at.get();
            		if(rdnSearchAttrValue != null && rdnSearchAttrValue.length() > 0){
    	                filter.append("(");
    	                filter.append(rdnSearchAttribute)
    	                	.append("=")
    	                		.append(LDAPHelper.checkForRestrictedCharsInExternalFilter(rdnSearchAttrValue));
    	                filter.append(")");	
    	                
            		}
            	}else {
                	if (sRDN.getType() != null && sRDN.getType().length() > 0 && sRDN.getValue() != null){
    	                filter.append("(");
    	                filter.append(sRDN.getType())
    	                	.append("=")
    	                		.append(LDAPHelper.checkForRestrictedCharsInExternalFilter((String)sRDN.getValue()));
    	                filter.append(")");

    	            }
            	}
            }catch(Exception e){
            	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039",e, e.getMessage());
            	
            }
            count++;
        }
        return count;
    }
    

    /**
     * Pairs each value with the configured attribute in the slot order login, first name, last
     * name, email, description. Null values and unconfigured attributes are left out, and values
     * past the fifth are ignored. {null, John, null, null} with first-name attribute givenName
     * gives {givenName=John}. The configured user filter, if any, is added under the literal key
     * USER_FILTER.
     */
    protected HashMap constructUserFilterMap(String[] values)
    {
        String methodName = CSSLog.getMethodName("constructUserFilterMap");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, 
        		values);
        
        HashMap filterMap = new HashMap();
        String[] keys = {LOGIN_ATTRIBUTE_KEY, FIRSTNAME_ATTRIBUTE_KEY, 
                LASTNAME_ATTRIBUTE_KEY, EMAIL_ATTRIBUTE_KEY, USER_DESC_ATTRIBUTE_KEY};
        String[] names = new String[keys.length];


        for(int i = 0; i < keys.length;i++)
        {
            names[i] = getProperty(keys[i]);
        }

        for(int i = 0; i < values.length; i++)
        {
            if(i < names.length)
            {
                if(names[i] != null && values[i] != null)
                {
                    filterMap.put(names[i], values[i]);
                    CSSLog.debug(null, CLASS_NAME, methodName,
                    			"EPMCSS-30041", names[i], keys[i], values[i]);
                }
            }
        }
        //add the user filter
		String userFilterLocal = getUserFilter();
		if(userFilterLocal != null){
            filterMap.put("USER_FILTER",userFilterLocal);
		}
        
        CSSLog.exiting(null, CLASS_NAME, methodName, entryTime, filterMap);
        return filterMap;
    }

    /**
     * Without a group filter, the map is {nameAttribute=value} and the search call adds the
     * objectclasses. With one, a complete filter goes under FILTER_COMPONENT: name attribute cn,
     * value dev (if the restricted-character check leaves it as is), pair {groupOfNames, member}
     * and group filter (status=active) give '(&(& (cn=dev)(objectclass=groupOfNames)
     * )(status=active))'. A missing name attribute or value leaves the map empty and is logged at
     * debug.
     */
    protected HashMap constructGroupFilterMap(Map context, String value) 
    throws CSSConfigurationException
    {
        String methodName = CSSLog.getMethodName("constructGroupFilterMap");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, 
        		value);
        
        HashMap filterMap = new HashMap();
        String name = getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY);

        if(name != null && value != null) 
        {
			String groupFilter = getGroupFilter();
			if(groupFilter != null ){ 
		        String[] objectclass = getGroupObjectclass(context);
				StringBuffer filter = new StringBuffer();
	
			    // With an empty objectclass array, no inner AND wrapper is written.
			    if (objectclass.length != 0)
	        		filter.append("(& ");
				value = LDAPHelper.checkForRestrictedCharsInFilter(value);
		        filter.append("(" + name + "=" + value + ")");
		        addObjectclassFilter(objectclass, filter, 2);
		        if(objectclass.length != 0) 
				{
					filter.append(")");
				}
			    value = "(&" + filter.toString() + groupFilter + ")";
	            filterMap.put(LDAPProvider.FILTER_COMPONENT, value);
			} else {
	            filterMap.put(name, value);
			}
        }else {
            CSSLog.debug(context, CLASS_NAME, methodName, 
                		"EPMCSS-30024", GROUPNAME_ATTRIBUTE_KEY, name, value);
        }
 
	    CSSLog.exiting(CLASS_NAME, methodName, entryTime, filterMap);

        return filterMap;
    }

    /**
     * Applies the same per-slot logic to the name (slot 0) and description (slot 1). With a group
     * filter, each slot becomes a complete filter, and the second is ANDed onto the first under
     * FILTER_COMPONENT as '(&' + nameFilter + descriptionFilter + ')'. The entries of values are
     * overwritten with the built filters, and the array needs at least two entries.
     */
    protected HashMap constructGroupFilterMap(Map contextMap, String[] values) 
    	throws CSSConfigurationException{
        String methodName = CSSLog.getMethodName("constructGroupFilterMap");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, 
                methodName, values);
        HashMap filterMap = new HashMap();
        String[] keys = {GROUPNAME_ATTRIBUTE_KEY, GROUP_DESC_ATTRIBUTE_KEY};
        String[] names = new String[keys.length];


        for(int i = 0; i < keys.length;i++)
        {
            names[i] = getProperty(keys[i]);
        }

        for(int i = 0; i < keys.length; i++)
        {
            if(names[i] != null && values[i] != null) 
    	    {
                //add the group filter
                String groupFilter = getGroupFilter();
                if(groupFilter != null){
                String[] objectclass = getGroupObjectclass(contextMap);
	    		StringBuffer filter = new StringBuffer();
                   
	    	    if (objectclass.length != 0)
	                filter.append("(& ");
                    values[i] = LDAPHelper.checkForRestrictedCharsInFilter(values[i]);
	                filter.append("(" + names[i] + "=" + values[i] + ")");
				    addObjectclassFilter(objectclass, filter, 2);
				    if(objectclass.length != 0)
	            	filter.append(")");
                    values[i]= "(&" + filter.toString() + groupFilter + ")";
                    if(filterMap.get(LDAPProvider.FILTER_COMPONENT) != null)
                        values[i] = "(&" + filterMap.get(LDAPProvider.FILTER_COMPONENT) + values[i] + ")";
                    filterMap.put(LDAPProvider.FILTER_COMPONENT, values[i]);      		
                }else{
                    filterMap.put(names[i], values[i]);
                }
            }
            else
            {
			    CSSLog.debug(contextMap, CLASS_NAME, methodName,
			          "EPMCSS-30024", GROUPNAME_ATTRIBUTE_KEY, names[i], values[i]);           	
            }
        }

        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, filterMap);
        return filterMap;
    }

    /**
     * Parses the configuration on the first call and returns the cached pair array afterwards. A
     * parse failure throws and leaves the cache unset, so the next call tries again.
     */
    public String[] getGroupObjectclass(Map contextMap) throws CSSConfigurationException
    {
        String methodName = CSSLog.getMethodName("getGroupObjectclass");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName);
        if(groupOC == null) parseGroupObjectclass(contextMap);
        CSSLog.exiting(CLASS_NAME, methodName, entryTime, groupOC);
        return groupOC;
    }

    /**
     * Parses on first use and caches, like the group variant.
     */
    public String[] getUserObjectclass(Map context) throws CSSConfigurationException 
    {
       if(userOC == null) parseUserObjectclass(context);
       return userOC;
    }
    
    /**
     * Caches the odd-position entries of the pair array, e.g. {member, uniqueMember}. A list entry
     * without a separator contributes null, which the member readers skip.
     */
    protected String[] getGroupMemberAttributes(Map contextMap)throws CSSConfigurationException
    {
        if(groupMemberAttributes == null)
        {
        	String[] oc = getGroupObjectclass(contextMap);
        	String[] temp = new String[oc.length/2];
        	for(int i = 0; i < temp.length; i++){
            	temp[i] = oc[i*2+1];
            }
        	groupMemberAttributes = temp;
        }
        
        return groupMemberAttributes;
    }

    /**
     * Caches the member attributes followed by seven fixed names, so two member attributes give a
     * nine-entry array.
     */
    protected String[] getGroupAllAttributes(Map contextMap)throws CSSConfigurationException
    {
        if (groupAllAttributes == null)
        {
            String[] memAtts = getGroupMemberAttributes(contextMap);
            String[] allAttrs = {
            		getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY),
            		getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY),
            		identityAttribute,
            		getProperty(LDAPProvider.EMAIL_ATTRIBUTE_KEY),
            		LDAPProvider.OBJECT_CLASS,
            		getProperty(LDAPProvider.LOGIN_ATTRIBUTE_KEY),
            		getProperty(LDAPProvider.USER_DESC_ATTRIBUTE_KEY)
            };

            int length = memAtts.length + allAttrs.length;

            groupAllAttributes = new String[length];
            int i = 0;
            for (i = 0; i < memAtts.length; i++)
            {
                groupAllAttributes[i] = memAtts[i];
            }
            for (int j =0; j < allAttrs.length; j++){
            	groupAllAttributes[i] = allAttrs[j];
            	i++;
            }
        }
        return groupAllAttributes;
    }

    /**
     * Built anew per call from current properties. It includes objectclass, so results can be
     * checked against the configured group classes.
     */
    protected String[] getGroupAttributeNames() {

        return new String[] {
                getProperty(LDAPProvider.GROUPNAME_ATTRIBUTE_KEY),
                getProperty(LDAPProvider.GROUP_DESC_ATTRIBUTE_KEY),
        	identityAttribute,
                LDAPProvider.OBJECT_CLASS
            };
    }

    /**
     * Minimal attribute set for the identity-only searches of searchGroups.
     */
    protected String[] getGroupIdentityAttributeNames() {

        return new String[] {
            identityAttribute,
            LDAPProvider.OBJECT_CLASS
        };
    }

    /**
     * Attributes requested for user searches. objectclass is needed so the user-info methods can
     * accept only the configured user classes.
     */
    protected String[] getUserAttributeNames() {

        return new String[] {
                getProperty(LDAPProvider.LOGIN_ATTRIBUTE_KEY),
                getProperty(LDAPProvider.FIRSTNAME_ATTRIBUTE_KEY),
                getProperty(LDAPProvider.LASTNAME_ATTRIBUTE_KEY),
                getProperty(LDAPProvider.EMAIL_ATTRIBUTE_KEY),
                identityAttribute,
                getProperty(LDAPProvider.USER_DESC_ATTRIBUTE_KEY),
                LDAPProvider.OBJECT_CLASS
            };
    }

    /**
     * Reads from environment, so it throws NullPointerException before setEnvironment has run.
     * Non-string values such as lists come back through toString.
     */
    public String getProperty(String key)
    {
        Object value = environment.get(key);
        if(value != null)
        {
            return value.toString();
        }
        return null;
    }

    /**
     * Accepts one String objectclass?member entry or a List of them; any other type is
     * configuration error 047. The list {groupOfNames?member, groupOfUniqueNames?uniqueMember}
     * gives {groupOfNames, member, groupOfUniqueNames, uniqueMember}. A list entry without ? is
     * logged and leaves both of its slots null.
     */
    protected void parseGroupObjectclass(Map context) throws CSSConfigurationException
    {
        String methodName = CSSLog.getMethodName("parseGroupObjectclass");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        char attrSeparator = '?';

        if(environment == null)
        {
            throw new CSSConfigurationException(context, CLASS_NAME, methodName, 
            			"038");
        }

        Object objectclass = environment.get(GROUP_OBJECTCLASS_KEY);

        if(objectclass == null)
        {
            throw new CSSConfigurationException(context, CLASS_NAME, methodName, 
            			"047", objectclass);
        }

        if(objectclass instanceof String)
        {
            parseGroupObjectclass(context, objectclass.toString());
        }
        else
        {
            try
            {
                List oc = (List)objectclass;
                String[] groupOC = new String[oc.size() * 2];
                for(int i = 0; i < oc.size(); i++)
                {
                    String nameAttrb = oc.get(i).toString();
                    int index = nameAttrb.indexOf(attrSeparator);
                    if(index == -1)
                    {
			    		CSSLog.log(context, CLASS_NAME, methodName, 
			    							"EPMCSS-10018",	new Object[] {getName(), nameAttrb});
                    }
                    else
                    {
                        groupOC[i * 2 ] = nameAttrb.substring(0, index);
                        groupOC[i *2 + 1] = nameAttrb.substring(index + 1);
                    }
                }
                this.groupOC = groupOC;
            }
            catch(ClassCastException e)
            {
                throw new CSSConfigurationException(context, CLASS_NAME, methodName, 
            			"047", e, new Object[] {getName(), e.getMessage()});
            }
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    /**
     * Accepts a String, which gives a one-element array, or a List converted element by element
     * with toString. A missing value is error 048.
     */
    protected void parseUserObjectclass(Map context) throws CSSConfigurationException
    {
        String methodName = CSSLog.getMethodName("parseUserObjectclass");
        if(environment == null)
        {
            throw new CSSConfigurationException(context, CLASS_NAME, methodName, 
        				"038");
        }

        Object objectclass = environment.get(USER_OBJECTCLASS_KEY);

        if(objectclass == null)
        {
            throw new CSSConfigurationException(context, CLASS_NAME, methodName, 
            			"048", new Object[] {getName(), objectclass});
        }

        if(objectclass instanceof String)
        {
            parseUserObjectclass(objectclass.toString());
        }
        else
        {
            try
            {
                List oc = (List)objectclass;
                String[] userOC = new String[oc.size()];
                for(int i = 0; i < userOC.length ; i++)
                {
                    userOC[i] = oc.get(i).toString();
                }

                this.userOC = userOC;
            }
            catch(ClassCastException e)
            {
                throw new CSSConfigurationException(context, CLASS_NAME, methodName, 
						"048", e, new Object[] {getName(), e.getMessage()});
            }
        }
    }

    /**
     * Handles a single entry: groupOfNames?member gives {groupOfNames, member}, split at the first
     * ?. Values shorter than three characters, the least that fits a name, the separator and an
     * attribute, are error 047. Without a ? the entry is logged and the array holds two nulls.
     */
    protected void parseGroupObjectclass(Map contextMap, String objectclass) throws CSSConfigurationException
    {
        String methodName = CSSLog.getMethodName("parseGroupObjectclass");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, objectclass);
        int count = 0;
        char attrSeparatorChar = '?';
        String separator = String.valueOf(attrSeparatorChar);

        if(objectclass == null)
        {
            throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "047", objectclass);
        }

        if(objectclass.length() < 3)
        {
            throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "047", objectclass);
        }

        String[] groupOC = new String[2];

        int index = objectclass.indexOf(separator);

		if(index == -1)
		{
			CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10018", new Object[] {getName(), objectclass});
		}
		else
		{
			// a single entry: objectclass before the separator, member attribute after it
			groupOC[count * 2 ] = objectclass.substring(0, index);
			groupOC[count *2 + 1] = objectclass.substring(index + 1);
		}

        this.groupOC = groupOC;
        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, groupOC);
    }

    /**
     * The whole string is one objectclass name; no splitting is done.
     */
    protected void parseUserObjectclass(String objectclass) throws CSSConfigurationException
    {
        String[] userOC = new String[1];
        userOC[0] = objectclass;
        this.userOC = userOC;
    }

  	/**
  	 * Long.parseLong throws NumberFormatException for null as well, so a missing value also gives
  	 * 0, which as a count limit means unlimited.
  	 */
  	protected long toLong(String num)
    {
        long rv = 0L;
        try
        {
            rv = Long.parseLong(num);
        }
        catch(NumberFormatException nfe)
        {
            rv = 0L;
        }
        return rv;
    }

    /**
     * Subtree search from the context root with the batch-size limit. A rejected filter is logged
     * at debug and null returned. Other naming errors become error 373 for communication problems
     * and 6020 otherwise.
     */
    protected NamingEnumeration findEntries(Map contextMap, DirContext context, 
                            String filter, String[] returningAttributes) throws CSSException
    {
        String methodName = CSSLog.getMethodName("findEntries");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName,
                            context, filter, returningAttributes);
        NamingEnumeration result = null;
        try {
            SearchControls controls = new SearchControls();
            
            controls.setReturningAttributes(returningAttributes);
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));
            
            result = context.search("", filter, controls);
        }
        catch (InvalidSearchFilterException e) 
        {   
            CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30842", e, filter);
           
        }
        catch (NamingException e) 
        {   
            if(LDAPHelper.isCommunicationError(e))
            {
                throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, 
                                "373", e);
            }
            else
            {
                throw new CSSException(contextMap, CLASS_NAME, methodName, "6020", 
                                    e, new String[] {getName(), e.getMessage()});
            }           
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, result);
        }
        return result; 
    }
    
    /**
     * Accepts null and logs and swallows any failure, so a close in a finally block never replaces
     * the exception already in flight.
     */
    void closeConnection(DirContext dirContext) 
    {
        String methodName = CSSLog.getMethodName("closeConnection");
        try
        {
        	if(dirContext != null)
        		dirContext.close();
        }
        catch(Exception e)  
        {
            CSSLog.debug(new HashMap(), CLASS_NAME, 
	                    	methodName, "EPMCSS-40074", e, e.getMessage());
            //No need to throw any exception
        }
    }

    /**
     * Appends the items of append that base lacks, using equals, so string comparison is
     * case-sensitive. base itself is modified and returned.
     */
    protected ArrayList addAllUnique (ArrayList base, ArrayList append) 
    {
        for (int i = 0; i < append.size(); i++) {
            Object item = append.get(i); 
            if (!base.contains(item)) base.add(item);
        }
        return base;
    }
    
    /**
     * Removes from toRefine, in place, every item present in lookUp. i is stepped back after a
     * removal because later items shift down: lookUp {A} and toRefine {A, A, B} leave {B}.
     */
    protected ArrayList refineList(ArrayList lookUp, ArrayList toRefine) 
    {
        for (int i = 0; i < toRefine.size(); i++) {
            Object item = toRefine.get(i);
            if (lookUp.contains(item)) {
                toRefine.remove(item);
                i--;
            }
        }
        return toRefine;
    }
    
    /*
     * Returns a search filter with search key values pairs and object class
     * attribute values
     * */
    protected String constructSearchFilter(Map searchVars, String[] objectClass) 
    		throws CSSConfigurationException{    		
        String methodName = CSSLog.getMethodName("constructSearchFilter");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, searchVars, 
        		objectClass);
		StringBuffer filter = new StringBuffer();
        // The AND wrapper is used only when there are both objectclasses and search values. Values
        // under FILTER_COMPONENT and USER_FILTER are complete filters copied as is; other keys
        // become (key=value). {##FILTER##=(|(cn=a)(cn=b))} with objectclass {person} gives '(&
        // (|(cn=a)(cn=b))(objectclass=person) )'. Key order follows HashMap iteration, which an
        // AND does not depend on.
        boolean outerBraces = objectClass.length != 0  && searchVars != null 
                            && searchVars.size() > 0;
		if(outerBraces)
		    filter.append("(& ");
		Iterator searchKeys = searchVars.keySet().iterator();
		while(searchKeys.hasNext()){
			String searchKey = (String)searchKeys.next();
			String searchValue = (String)searchVars.get(searchKey);
			if(searchKey != null && searchValue != null){
				if(FILTER_COMPONENT.equals(searchKey) || USER_FILTER.equals(searchKey)){
					filter.append(searchValue);
				}else{
					filter.append("("+searchKey+"="+searchValue+")");
				}
			}
		}
		addObjectclassFilter(objectClass, filter, 2);
		if(outerBraces)
	        filter.append(")");

        CSSLog.exiting(CLASS_NAME, methodName, entryTime, filter);

		return filter.toString();
    }
    
    /**
     * Returns the group identities reached from identity through the configured member attributes.
     * With indirect, the same lookup is repeated on each newly found level until a level adds
     * nothing new. refineList drops identities already collected, so cycles end: if X names A, A
     * names B and B names A, the passes yield [A], then [B], then [A], which is dropped. A
     * NameNotFoundException root is logged and the groups collected so far are returned.
     */
    @Override
    public ArrayList getGroupTree(Map context, String identity, boolean indirect) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getGroupTree");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                     identity, indirect);
        if(m_doNotSupportGroups)
        	return new ArrayList();
        
        Locale locale = CSSI18nUtility.getLocale(context);
        CSSDirContext grpContext = null;
        ArrayList groupList = new ArrayList();
        try
        {
            grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
            groupList = getAttrValuesForGroupIdentity(context, grpContext, identity, locale);
            if (!indirect) return groupList;
            ArrayList mainList = groupList;
            int size = mainList.size();
            while (size > 0) {
                ArrayList subList = new ArrayList();
                for (int i = 0; i < size; i++) {
                    String memberDN = (String) mainList.get(i);
                    // Results of one level are merged without duplicates before being checked
                    // against all groups found so far.
                    subList = addAllUnique(subList, getAttrValuesForGroupIdentity(context, grpContext, memberDN, locale));
                }
                subList = refineList(groupList, subList);
                groupList.addAll(subList);
                mainList = subList;
                size = mainList.size();
            }
        }
        catch (CSSException cE)
        {
            if (cE.getRootCause() instanceof NameNotFoundException)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10383", cE,
                        new String[] {cE.getMessage()} );
                return groupList; 
            }
            throw cE;
        }
        finally
        {
            closeConnection(grpContext);
        	CSSLog.exiting(context, CLASS_NAME, methodName, 
        					entryTime, groupList);
        }
        return groupList;
    }
    
    /**
     * Reads the member attributes from the group objectclass configuration on the entry named by
     * identity, and keeps each value that resolves to a group identity. A DN identity is read
     * directly by its relative name; any other identity is found by its attribute clause. It stops
     * at the first requested attribute the entry lacks. Any exception, including an invalid
     * identity, is logged and yields what was collected so far.
     */
    protected ArrayList getAttrValuesForGroupIdentity(Map context, DirContext dirContext, String identity, Locale locale) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getAttrValuesForGroupIdentity");
        ArrayList attrList = new ArrayList();
        if(m_doNotSupportGroups)
        	return attrList;
        
        String [] retAttrs = getUserAttrsInGroup(context);
        try
        {
            LDAPIdentity id = getLDAPIdentity(context, identity, methodName, "6002", true);
        
            CSSAttributes atts = null;
            CSSSearchResult sr = null;
            
            if (id.isDnIdentityAttribute()){
                Name RDN = getRDN(dirContext, id.getDN());
                atts = new CSSAttributes(dirContext.getAttributes(RDN, retAttrs));
            }else {
                String filter = "(" + LDAPHelper.checkForRestrictedCharsInExternalFilter(id.getDN()) + ")";

                CSSLog.debug(context, CLASS_NAME, methodName, 
	                		"EPMCSS-30843", filter);
                NamingEnumeration ne = findEntries(context, dirContext, filter, retAttrs);
                if (!ne.hasMoreElements()) {
                    CSSLog.debug(context, CLASS_NAME, methodName, 
	                		"EPMCSS-30838", id.getDN());
                    return attrList;
                }
                sr = (CSSSearchResult)ne.nextElement();
        
                atts = sr.getAttributes();
            } 
            
            
            
            if (retAttrs == null) return attrList;
            for (int i = 0; i < retAttrs.length; i++) {
                CSSAttribute attr = atts.get(retAttrs[i]);
                if (attr.isNull()) return attrList;
                NamingEnumeration neAttr = attr.getAll();
                while (neAttr.hasMore()) {
                    String recAttr = (String)neAttr.next();
                    String retIdentity = "";
                    // Empty values are skipped. findGroupIdentityFromDN gives null for entries
                    // that are not groups, so non-group members are left out.
                    if ("".equals(recAttr)) continue;
                    
                    retIdentity = findGroupIdentityFromDN(context, recAttr);
                    if (retIdentity != null) {
                        attrList.add(retIdentity);
                    }
                }
            }
        }catch (Exception e)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10385", 
            		e, new String[] {identity, e.getMessage()});
        }
        return attrList;
    }

    /**
     * Strips components from the highest index of the parsed DN, prepending each to RDN, until
     * what is left equals the context's own name. For an LDAP parser, DN cn=a,ou=g,dc=x under
     * context dc=x gives RDN cn=a,ou=g. If the DN is not under the context, every component moves
     * over and RDN holds the whole DN.
     */
    Name getRDN (Context context, String dn) throws NamingException
    {
        String methodName = CSSLog.getMethodName("getRDN");
        NameParser parser = context.getNameParser("");
             

        Name DN = parser.parse(dn);
        Name contextDN = parser.parse(context.getNameInNamespace());
        Name RDN = parser.parse("");
        try
        {
            while ((DN.size() > 0) && (DN.equals(contextDN) == false))
            {
                
                Object temp = DN.remove(DN.size() - 1);
                RDN.add(0, temp.toString());
            }
        }
        catch (Exception e)
        {
            CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09061", 
            		e, e.getMessage());
        }
        return RDN;
    }

    /*
     * Returns the batch size used for internal LDAP search filters.
     * */
    protected int getInteralQueryBatchSize(){
        // Read once, with 10 passed to CSSUtils.toInt as the fallback. A configured value of -1
        // matches the not-yet-read marker and is re-read on each call.
        if (internalQueryBatchSize == -1 ) {
        	internalQueryBatchSize = CSSUtils.toInt(getProperty(INTERNAL_QUERY_BATCH_SIZE), 10);
        }
        return internalQueryBatchSize;
    }
    
    /**
     * Loads the configured group filter once. An empty value is cached and reported as null, so
     * callers only test for null.
     */
    protected String getGroupFilter(){
    	if(groupFilter == null){
    		groupFilter = this.getProperty(LDAPProvider.GROUP_FILTER);
    	}
    	if(groupFilter != null && !groupFilter.equals("")){
    		return groupFilter;
    	}else{
    		return null;
    	}
    }
    
    /**
     * Same caching rule as getGroupFilter, for the user filter.
     */
    protected String getUserFilter(){
    	if(userFilter == null){
    		userFilter = this.getProperty(LDAPProvider.USER_FILTER);
    	}
    	if(userFilter != null && !userFilter.equals("")){
    		return userFilter;
    	}else{
    		return null;
    	}
    }
    
    /**
     * Returns name of this provider
     * @return - Name of this provider (used to refer to this provider by CSS)
     */
    @Override
    public String toString() {
        return this.name;
    }
    
    /**
     * Like the DirContext variant, but it searches under a given relative name and goes through
     * CSSDirContext with the call context. A null returningAttributes leaves the controls'
     * default, which requests all attributes.
     */
    protected NamingEnumeration findEntries(Map contextMap, CSSDirContext context,
	                String name, String filter, String[] returningAttributes) throws CSSException {
        String methodName = CSSLog.getMethodName("findEntries");

        try {
            SearchControls controls = new SearchControls();
            if(returningAttributes != null)
                controls.setReturningAttributes(returningAttributes);
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));

        	NamingEnumeration result = context.search(contextMap, name, filter, controls);

        	return result;

        } catch(InvalidSearchFilterException e) {
        	CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30842", e, filter);
        	return null;
        } catch (NamingException e) {
       		if(LDAPHelper.isCommunicationError(e))
       			throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "373", e);
       		else 
       			throw new CSSException(contextMap, CLASS_NAME, methodName, "6020", 
	            					e, new String[] { getName(), e.getMessage()});
       }
    }    

    /**
     * Finds entries in the user or group subtree whose RDN matches the RDN of the identity's DN,
     * and returns their identities. The type is USER when the identity ends with USER and GROUP
     * otherwise; a group search with groups off is error 6023. When CSSUtils.isStringsEndsAreSame
     * rejects the DN against the base DN from the server URL, the list comes back empty.
     */
    @Override
    public ArrayList searchIdentities(Map context, String identity)
		throws CSSException {
		
		String idntBaseDN =null;
		ArrayList identityList = new ArrayList(); 
		String newIdentity = null;
		String methodName = CSSLog.getMethodName("searchIdentities");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity);
		
		String type = identity.endsWith("USER") ? "USER" : "GROUP";
		
		String identityDN = CSSIdentityHelper.getId(context, Locale.ENGLISH, identity);
		
		String baseDN = CSSIdentityHelper.getBaseDN(getProperty(LDAP_URL_KEY));
		
		if (type == "GROUP" && m_doNotSupportGroups)
			throw new CSSException(context, CLASS_NAME, methodName, "6023", 
					new String[] { identity, getName()});
		
		if(!CSSUtils.isStringsEndsAreSame(identityDN, baseDN, true))
			return identityList;
			
		CSSDirContext cssContext = null;
		String provMemberUrl = "";
		String[] filterClass = null;
		if(type == "USER"){
			provMemberUrl = getProperty(USER_URL_KEY);
			filterClass = getUserObjectclass(context);
		}else{
			provMemberUrl = getProperty(GROUP_URL_KEY);
			filterClass = getGroupObjectclass(context);
		}
		
		if(provMemberUrl == null)
			provMemberUrl = "";
		
		try{
			// A new context is built directly on the helper's environment; the search below passes
			// the user or group URL as its relative search name.
			cssContext = new CSSDirContext(new InitialLdapContext(helper.environment, null));
			NameParser parser = cssContext.getNameParser(context, "");
			
			Name parsedName = parser
				.parse(identityDN);
		
			// For an LDAP parser the highest index is the leftmost RDN, e.g. cn=jdoe from
			// cn=jdoe,ou=people,dc=example,dc=com.
			String identityCN = parsedName.get(parsedName.size()-1);			
			
			// With user objectclass {person}, and assuming the restricted-character check leaves
			// cn=jdoe as is, the filter reads '(&(cn=jdoe)(objectclass=person)  )'. Passing inc 1
			// treats every array entry as an objectclass.
			StringBuffer filter = new StringBuffer("(&(" + LDAPHelper.checkForRestrictedCharsInExternalFilter(identityCN) + ")");
			addObjectclassFilter(filterClass, filter, 1);
			filter.append(" )");
			getProperty(LOGIN_ATTRIBUTE_KEY);
			
			NamingEnumeration nEnum = findEntries(context,cssContext, provMemberUrl,
					filter.toString(),null);
			
			if(nEnum != null){
				while (nEnum.hasMoreElements()) {
					CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
					String identityAttrVal = identityAttribute;
					String name = result.getName();
					idntBaseDN = cssContext.getNameInNamespace(context);
					String newIdentityDN = "";
					// Result names are relative to the search base, so the full DN is rebuilt as
					// name, URL and base DN joined by commas, e.g.
					// cn=jdoe,ou=people,dc=example,dc=com. With no URL configured, the URL part is
					// left out.
					if(!provMemberUrl.equals("")){
						newIdentityDN = name + "," + provMemberUrl + "," + idntBaseDN;
					}
					else{
						newIdentityDN = name + "," + idntBaseDN;
					}
					// In DN mode the identity string is assembled here from the provider type,
					// ://, identity attribute=DN, ? and the type. Otherwise it is looked up from
					// the entry.
					if(isDNIdAttr){
						newIdentity = CSSAPIIF.PROVIDER_TYPE_LDAP +
						"://" + identityAttrVal + "=" + newIdentityDN + "?" + type;
					} 
					else{
						if(type == "USER"){
							newIdentity = findUserIdentityFromDN(context, newIdentityDN);
						} else {
							newIdentity = findGroupIdentityFromDN(context, newIdentityDN);
						}
					}
					identityList.add(newIdentity);
				}
			}
			
		}catch(NamingException ne){
			throw new CSSCommunicationException(context, CLASS_NAME, methodName, "373", ne);
		}
		finally{
			closeConnection(cssContext);
			CSSLog.exiting(context, CLASS_NAME, methodName,
				entryTime, identityList);
		}
		return identityList;
	}

    /*****************************************************************************
     * Creates a user, constructs the identity and sets the attributes.
     ******************************************************************************/
    private UserImpl composeUser(Map cssContext, CSSAttributes attributes,
                                    String identity,
                                    String RDN, String nameInNameSpace)
           throws CSSInvalidIdentityException, CSSIllegalArgumentException, 
           			CSSException
	   {
	    // Stores the provider name, server URL and type in user info, copies the attributes, then
	    // sets the identifier to a DN identity. In attribute mode the DN is RDN alone when RDN
	    // already contains nameInNameSpace ignoring case, else RDN plus the namespace. An empty
	    // nameInNameSpace, as passed for absolute names, always counts as contained, because
	    // lastIndexOf of an empty string is never negative. In DN mode the identity itself is the
	    // identifier.
	    String methodName = CSSLog.getMethodName("composeUser");
	    long entryTime = CSSLog.entering(
	    			cssContext, CLASS_NAME, methodName, attributes, identity, RDN, nameInNameSpace);
	
	    UserImpl user = new UserImpl(cssContext, identity);
	    user.setProviderName(getProviderName());    
	    user.setUserInfo("hyperion.providerRequest",   getServerURL() );
	    user.setUserInfo("hyperion.providerName", getProviderName());
	    user.setUserInfo("hyperion.providerType",  CSSAPIIF.PROVIDER_TYPE_LDAP);
	    
	    readAttributes(cssContext, user, attributes);  
	    String dnIdentity = null;

	    if(!isDNIdAttr){
	    	if (RDN.toLowerCase().lastIndexOf(nameInNameSpace.toLowerCase()) < 0 )
		    	dnIdentity = dnIdentityUtil.composeIdentity(RDN + "," + nameInNameSpace, 
        				"USER");	    	
	    	else
	    		dnIdentity = dnIdentityUtil.composeIdentity(RDN, "USER");
	    }
	    else
	    	dnIdentity = identity;
	    
	    user.setIdentifier(dnIdentity);
	    
	    CSSLog.exiting(cssContext, CLASS_NAME, methodName, entryTime, user);
	
	    return user;
	   }
    
    /**
     * Creates a group and sets the attributes.
     * @param attributes
     * @param identity
     * @return
     * @throws CSSInvalidIdentityException
     * @throws CSSIllegalArgumentException
     */
    private GroupImpl composeGroup(Map cssContext, CSSAttributes attributes, 
    		String identity)
                       throws CSSInvalidIdentityException, CSSIllegalArgumentException, CSSException
    {
       // Groups are created as JNDIGroupImpl; unlike users, no separate identifier is set here.
       GroupImpl group = new JNDIGroupImpl(cssContext, identity);
       group.setProviderName(getProviderName());
       group.setGroupInfo("hyperion.providerRequest",   getServerURL() );
       group.setGroupInfo("hyperion.providerName", getProviderName());
       group.setGroupInfo("hyperion.providerType",  CSSAPIIF.PROVIDER_TYPE_LDAP);
       
       readAttributes(group, attributes);
    
       return group;
	}
   
    /**
     * Creates user objects.
     * @param contextMap
     * @param nameInNamespace
     * @param nEnum
     * @return
     * @throws CSSConfigurationException
     */
	protected CSSUserIF[] createUserInfoUsingDN(Map contextMap, 
                                              String nameInNamespace,
                                              NamingEnumeration nEnum)
                     throws CSSConfigurationException
    {
        // Turns DN-mode search results into users. Each full DN is the relative name plus
        // nameInNamespace, and only entries with an objectclass from the user configuration are
        // kept. The TreeSet orders users by CSSUserComparator and keeps one of any it rates equal.
        // A bad entry is logged and skipped; a null enumeration or no accepted entry gives null.
        String methodName = CSSLog.getMethodName("createUserInfoUsingDN");
    
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, 
                                       methodName, nameInNamespace, nEnum);
    
        TreeSet users = null;
        try
        {
            if (nEnum == null)
            {
                return null;
            }
            
            Comparator userComparator =
                new CSSUserComparator();
            
            users = new TreeSet(userComparator);
            String[] objectclass = this.getUserObjectclass(contextMap);
            
            while (nEnum.hasMoreElements())
            {
                try
                {
                    CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
             
                    CSSAttributes attributes = result.getAttributes();                    
                    String DN = result.getName() + "," + nameInNamespace;
                    String identity = identityUtil.composeIdentity(DN, "USER");
                    
                    CSSAttribute objectClsAttr = attributes.get(OBJECT_CLASS);
                    String atValue = null;
        			NamingEnumeration ne = objectClsAttr.getAll();
        			boolean isUser = false;
        			while(ne.hasMoreElements()){
        				atValue = (String)ne.nextElement();
        				// Unlike the group check, every position of the user objectclass array is
        				// an objectclass name.
        				for (int i = 0; i < objectclass.length; i++) {
        					if(atValue.equalsIgnoreCase(objectclass[i])){
        						isUser = true;
        						break;
        					}
        				}
        				if (isUser == true) break;
        			}                    
                    if(isUser == true) {
                        UserImpl user = composeUser(contextMap, 
                        		attributes, identity, DN, nameInNamespace);
                        users.add(user);
                    }
                }
                catch(Exception e)
                {
                    CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10036", 
                         e, new Object[] {getName(), e.getMessage()});
                }
            }
            if(users.size() == 0)
            {
                return null;
            }
            return (CSSUserIF[])users.toArray(EMPTY_LDAPUSER_ARRAY);
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, 
                                     entryTime, users);
        }
    }
    
    /**
     *  Construct user objects with search names
     * @param contextMap
     * @param nameInNamespace
     * @param nEnum
     * @return
     * @throws CSSConfigurationException
     */
    protected CSSUserIF[] createUserInfoUsingAttrs(Map contextMap, 
                String nameInNamespace, NamingEnumeration nEnum) 
        throws CSSConfigurationException
    {
        // Attribute-mode counterpart, in which the identity comes from the entry's attributes.
        // Absolute result names are cut to the part after host and port and URL-decoded as UTF-8,
        // since the name came out of a URL. Such users are composed with an empty namespace
        // because the name is already complete.
        String methodName = CSSLog.getMethodName("createUserInfoUsingAttrs");
    
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName,
                nameInNamespace, nEnum);
    
        TreeSet users = null;
        try
        {
            if (nEnum == null)
            {
                return null;
            }
            
            Comparator userComparator =
                new CSSUserComparator();
            
            users = new TreeSet(userComparator);
            String[] objectclass = this.getUserObjectclass(contextMap);
            
            while (nEnum.hasMoreElements())
            {
                try
                {
                	boolean isAbsolute = false;
                    CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
                    CSSAttributes attributes = result.getAttributes();                    
                    String name = result.getName();
                    
                    if (result.isRelative() == false) {
                        //extract relative DN from absolute DN
                        StringTokenizer str1 = new StringTokenizer(name);
                        str1.nextToken("//");
                        String hostport = str1.nextToken("/");
                        StringTokenizer str2 = new StringTokenizer(hostport);
                        str2.nextToken(":");
                        str2.nextToken();
                        if (str1.hasMoreTokens())
                        {                        	
                        	name = URLDecoder.decode(contextMap, str1.nextToken(), "UTF-8");
                        }
                        isAbsolute = true;
                    }                                                    	
                    
                    String identity = identityUtil.composeIdentity(
	                    	contextMap, attributes, name, "USER");   
                    
                    CSSAttribute objectClsAttr = attributes.get(OBJECT_CLASS);
                    String atValue = null;
        			NamingEnumeration ne = objectClsAttr.getAll();
        			boolean isUser = false;
        			while(ne.hasMoreElements()){
        				atValue = (String)ne.nextElement();
        				for (int i = 0; i < objectclass.length; i++) {
        					if(atValue.equalsIgnoreCase(objectclass[i])){
        						isUser = true;
        						break;
        					}
        				}
        				if (isUser == true) break;
        			}
        			
                    if(isUser == true) {
                    	UserImpl user = null;
                    	if(isAbsolute)
                    	{
                    		user = composeUser(contextMap, 
	                        		attributes, identity, name, "");
                    	}
                    	else
                    	{
	                        user = composeUser(contextMap, 
	                        		attributes, identity, name, nameInNamespace);
                    	}
                        users.add(user);
                    }
                }
                catch(Exception e)
                {
                    CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10037", 
						e, new Object[] {getName(), e.getMessage()});
                }
            }
            if(users.size() == 0)
            {
                return null;
            }
            return (CSSUserIF[])users.toArray(EMPTY_LDAPUSER_ARRAY);
		}
		finally
		{
				CSSLog.exiting(contextMap, CLASS_NAME, methodName,
																		entryTime, users);
		}
	}
    
    /**
     * Returns a collection of groups.
     * @param nameInNamespace
     * @param nEnum
     * @param cssContext
     * @return
     */
    protected Collection createGroupInfoUsingDN(String nameInNamespace,
                                    NamingEnumeration nEnum, Map cssContext) 
    {
        // Returns an empty set rather than null when nothing converts, and does not check
        // objectclasses; callers map an empty result to null. Groups are sorted and de-duplicated
        // by CSSGroupComparator, and a bad entry is logged and skipped.
        String methodName = CSSLog.getMethodName("createGroupInfoUsingDN");        
        
	    CSSLog.debug(cssContext, CLASS_NAME, methodName, "EPMCSS-30850");
        
	    if(nEnum == null)
	    {
	        return null;
	    }		
	    
	    Comparator groupComparator =
	        new CSSGroupComparator();
	    
	    TreeSet groups = new TreeSet(groupComparator);    
	    
	    while(nEnum.hasMoreElements())
	    {
	        try {				    
	            CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
	            CSSAttributes attributes = result.getAttributes();
	            String identity = identityUtil.composeIdentity(
	                    result.getName() + "," + nameInNamespace, "GROUP");
	            
	            GroupImpl group = composeGroup(cssContext, attributes, identity);				    				    
				  
	            groups.add(group);
	        }
	        catch (Exception e) 
	        {    
	            CSSLog.log(cssContext, CLASS_NAME, methodName, "EPMCSS-09070", 
	            					e, e.getMessage());
	        }
	    }		
	    
	    return groups;
	}    
    
    /**
     * Returns a collection of groups.
     * @param nEnum
     * @param cssContext
     * @return
     */
    protected Collection createGroupInfoUsingAttrs
    									(NamingEnumeration nEnum, Map cssContext ) 
    {
        // Same as the DN variant, except that each identity is built from the entry's attributes.
        String methodName = CSSLog.getMethodName("createGroupInfoUsingAttrs");        
        
	    CSSLog.debug(cssContext, CLASS_NAME, methodName, "EPMCSS-30850");
        
	    if(nEnum == null)
	    {
	        return null;
	    }		
	    
	    Comparator groupComparator =
	        new CSSGroupComparator();
	    
	    TreeSet groups = new TreeSet(groupComparator);    
	    
	    while(nEnum.hasMoreElements())
	    {
	        try {				    
	            CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
	            CSSAttributes attributes = result.getAttributes();
	            String identity = identityUtil.composeIdentity(
	            		cssContext, attributes, result.getName(), "GROUP");
	            
	            GroupImpl group = composeGroup(cssContext, attributes, identity);				    				    
				  
	            groups.add(group);
	        }
	        catch (Exception e) 
	        {    
	            CSSLog.log(cssContext, CLASS_NAME, methodName, "EPMCSS-09071", 
	            					e, e.getMessage());
	        }
	    }		
	    
	    return groups;
	}     
    
    /**
     * Reads only objectclass and the identity attribute of the entry at dn. Returns its group
     * identity, or null when the entry has no configured group objectclass. Naming errors, such as
     * a missing entry, are logged and give null.
     */
    protected String findGroupIdentityFromDN (Map contextMap, String dn) 
    														throws CSSException
    {
        String methodName = CSSLog.getMethodName("findGroupIdentityFromDN");
	    DirContext dirContext = helper.getDirectoryContext(contextMap);
        String identity = null;
        boolean isGroup = false; 
        
        try{
            Name rdn = getRDN(dirContext, dn);
            if (rdn == null) return null;
	    
            CSSAttributes thisAttrs = 
            	new CSSAttributes(dirContext.getAttributes(rdn, 
            						new String[] {OBJECT_CLASS, identityAttribute}));
            CSSAttribute objClass = thisAttrs.get(OBJECT_CLASS);
            String[] objectclass = getGroupObjectclass(contextMap);
            String atValue = null;
			NamingEnumeration ne = objClass.getAll();
			
			while(ne.hasMoreElements()){
				atValue = (String)ne.nextElement();
				for (int i = 0; i < objectclass.length; i+=2) {
					if(atValue.equalsIgnoreCase(objectclass[i])){
						isGroup = true;
						break;
					}
				}
				if (isGroup == true) break;
			}
			if(isGroup == false) return null;
		
			if(isDNIdAttr)
				 identity = identityUtil.composeIdentity(dn, "GROUP");
			else 
				 identity = identityUtil.composeIdentity(contextMap, thisAttrs, dn, "GROUP");
            
		    } catch (NamingException ne)
		    {
		        CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10386", 
		                     ne, new String[] {dn, ne.getMessage()});
		    }
		    return identity;
        }	

    /**
     * User counterpart, in which every entry of the user objectclass array is checked.
     */
    protected String findUserIdentityFromDN (Map context, String dn) 
    													throws CSSException
    {
        String methodName = CSSLog.getMethodName("findUserIdentityFromDN");
	    DirContext dirContext = helper.getDirectoryContext(context);
	    String identity = null;
        boolean isUser = false;
	    
	    try{
            Name rdn = getRDN(dirContext, dn);
            if (rdn == null) return null;
	    
            CSSAttributes thisAttrs = 
            	new CSSAttributes(dirContext.getAttributes(rdn, 
            			new String[] {OBJECT_CLASS, identityAttribute}));
            CSSAttribute objClass = thisAttrs.get(OBJECT_CLASS);
            String[] objectclass = getUserObjectclass(context);
            String atValue = null;
			NamingEnumeration ne = objClass.getAll();

			while(ne.hasMoreElements()){
				atValue = (String)ne.nextElement();
				for (int i = 0; i < objectclass.length; i++) {
					if(atValue.equalsIgnoreCase(objectclass[i])){
						isUser = true;
						break;
					}
				}
				if (isUser == true) break;
			}
			if(isUser == false) return null;
		
			if(isDNIdAttr)
				identity = identityUtil.composeIdentity(dn, "USER");
			else 
				identity = identityUtil.composeIdentity(context, thisAttrs, dn, "USER");
            
            
		    } catch (NamingException ne)
		    {
		        CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10386", 
		                     ne, new String[] {dn, ne.getMessage()});
		    }
		    return identity;
        }	    
    
    /**
     * Converts a DN-style identity to the configured identity mode by reading the entry. USER or
     * GROUP is taken from how the identity ends. Returns null when the DN does not end with the
     * server's base DN or the entry is not of the expected type.
     */
    public String migrateIdentity(Map context, String dnIdentity) 
    									throws CSSException {
		
		String methodName = CSSLog.getMethodName("migrateIdentity");
		long entryTime = CSSLog.entering(context, CLASS_NAME, 
				methodName, dnIdentity);
		
		String migratedIdentity = null;
		 
		try{		 
			String type = dnIdentity.endsWith("USER") ? "USER" : "GROUP";
			
			String identityDN = CSSIdentityHelper.getId(context, Locale.ENGLISH, dnIdentity);
			
			String baseDN = CSSIdentityHelper.getBaseDN(getProperty(LDAP_URL_KEY));
			
			if(!CSSUtils.isStringsEndsAreSame(identityDN, baseDN, true))
				return migratedIdentity;
			
			if(type == "USER")
				migratedIdentity = findUserIdentityFromDN(context, identityDN);
			else
				migratedIdentity = findGroupIdentityFromDN(context, identityDN);
		}
		finally
		{
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
				migratedIdentity);
		}
		return migratedIdentity;
	}

// return set of cssuser Objects for a set of identities  
    @Override
    public Set getUserObjFromGroups(Map context, Set identities) throws CSSException {

        // Returns the users that are members of the given groups, as one set. Group identities go
        // into OR filters of getInteralQueryBatchSize clauses. Each matching group's member values
        // are rewritten as DN user identities and collected, then resolved in one batched
        // getUsersByIdentities call. Failures while reading groups are logged at debug, and
        // members found so far are still resolved.
        String methodName = CSSLog.getMethodName("getUserObjFromGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
                    identities);

        Set resultsSet = null;
        try {
            resultsSet = new HashSet();
            if (m_doNotSupportGroups || identities == null || identities.size() == 0)
            {
                return resultsSet;
            }
            CSSDirContext grpContext = null;
            Set membersSet = new HashSet();

            try {

                grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
                
                String[] memAtts = getGroupMemberAttributes(context);

                ArrayList queryAttrs = new ArrayList();
                
                for (int i = 0; i < memAtts.length; i++){
                	queryAttrs.add(memAtts[i]);
                }
                                
                // The identity attribute is requested alongside the member attributes but skipped
                // when members are read.
                queryAttrs.add(identityAttribute);
                memAtts = (String[])queryAttrs.toArray(new String[0]);

                NameParser parser = grpContext.getNameParser(context, "");
                Iterator itr = identities.iterator();

                // Member values are DNs, so a DN-mode IdentityUtil is used whatever the configured
                // mode.
                IdentityUtil tempUtil = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_LDAP, 
                							"DN", false);
                LDAPIdentity identity = null;
                Name RDN = null;
                String DN = null;
                int size = identities.size();
                int startIndex = 0;
                int FILTER_LENGTH_LIMIT = (int)this.getInteralQueryBatchSize();
                
                while (size > 0){
                	int batchSize = size < FILTER_LENGTH_LIMIT ? size : FILTER_LENGTH_LIMIT;
                	StringBuffer fStr = new StringBuffer("(|");
                	int counter = 0;
                	// counter counts only ids that added a clause, so a skipped id does not use up
                	// a batch slot. The iterator runs on across batches.
                	while(counter < batchSize && itr.hasNext() ){

                		String id = (String)itr.next();
                		identity = null;
                		identity = getLDAPIdentity(context, id, methodName, "EPMCSS-10038", false);

                		if(identity == null)
                			continue;

                		RDN = null;
                		DN = null;

                		if (identity.isDnIdentityAttribute()){
                			RDN = identity.getRDN(grpContext);
                			if ((RDN == null) || (RDN.size() == 0)) {
	                            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30852", id, getName());
	                            continue;
                			}
                			DN = identity.getDN();
                			if (RDN.toString().equalsIgnoreCase(DN))
                				continue;
                			constructRDNFilter(RDN, fStr);
                		}
                		else {
                			fStr.append("(");                    
                			fStr.append(LDAPHelper.checkForRestrictedCharsInExternalFilter(identity.getDN()));
                			fStr.append(")");
                		}
                		counter++;
                	}
                	// A batch in which every id was skipped is not searched.
                	if (fStr.toString().equals("(|")) {
                		startIndex += batchSize;
                		size = size - batchSize;
                		continue;
                	}
                	fStr.append(")");

                	NamingEnumeration nEnum = findEntries(context, grpContext, fStr.toString(), memAtts);
                	
                	// For each group, populate members set
                	if (nEnum != null) {
                		while(nEnum.hasMoreElements()) {
                			
                			try{
                				CSSSearchResult result1 = (CSSSearchResult) nEnum.nextElement();
                				CSSAttributes attrs = result1.getAttributes();

                				for(int i=0; i<memAtts.length; i++) {

                					if (memAtts[i] == null)
                						continue;
                					if (memAtts[i].equalsIgnoreCase(identityAttribute))
                						continue;
                					CSSAttribute uMembers = attrs.get(memAtts[i]);
                					if (uMembers == null || uMembers.size() == 0)
                						continue;
                					
                					NamingEnumeration ne = uMembers.getAll();
                					if(ne == null)
                						continue;
                					
                					String memberIdentity = null;
                					String member = "";
                					
                					while(ne.hasMoreElements()) {
                						member = (String)ne.nextElement();
                						if (member == null || "".equals(member))
                							continue;

                						// convert the user DN to a comma separated user DN
                						Name compound = parser.parse(member);
                						// For an LDAP parser index 0 is the rightmost RDN, so
                						// walking down from the top index rebuilds left-to-right
                						// order with bare commas, and 'cn=a, ou=b' becomes
                						// 'cn=a,ou=b'. The same member written with different
                						// spacing therefore yields one identity in the set.
                						int size1 = compound.size();
                						StringBuffer compactDN = new StringBuffer();
                						for(int k = size1 - 1; k >= 0; k--) {
                							compactDN.append(compound.get(k));
                							if (k > 0) compactDN.append(',');
                						}
                						memberIdentity = tempUtil.composeIdentity(compactDN.toString(), "USER");
                						membersSet.add(memberIdentity);
                					}
                				} 
                			}
                			catch (NamingException e) {
                	            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30853", e);
                			}
                		}  
                	}
                	startIndex += batchSize;
                	size = size - batchSize;
                }
                
            }
            catch(NamingException e) {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
            }
            catch(CSSException e) {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
            }
            catch(Exception e) {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
            }
            finally {
                closeConnection(grpContext);
            }
            // Members are resolved after the group context is closed, with one batched user
            // lookup.
            if (membersSet.size() > 0) {
            	resultsSet.addAll(getUsersByIdentities(context,
                                        (String[])membersSet.toArray(EMPTY_STRING_ARRAY)));
            }
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                            resultsSet);
        }
        return resultsSet;
    }

      //return map of group identity to the set of user objects that are its members.
      @Override
      public Map getUserMembersForGroups(Map context, Set groupIdentities) throws CSSException {

          // Same batched group scan as getUserObjFromGroups, but it also records which groups each
          // member came from. userGrpMap is keyed by the lower-cased member identity. After
          // getUserObjsByIdentities loads users keyed by DN identity, each user is added to the
          // set of every group that listed it, so a user listed by G1 and G2 ends up in both sets.
          // Groups without resolvable members get no entry.
          String methodName = CSSLog.getMethodName("getUserMembersForGroups");
          long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
                      groupIdentities);

          Map resultMap = null;
          try {
              resultMap = new HashMap();
              if (m_doNotSupportGroups || groupIdentities == null || groupIdentities.size() == 0)
              {
                  return resultMap;
              }

              Map userGrpMap = new HashMap();
              CSSDirContext grpContext = null;
              Set membersSet = new HashSet();

              try {
                  grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
                  
                  String[] memAtts = getGroupMemberAttributes(context);

                  ArrayList queryAttrs = new ArrayList();
                  
                  for (int i = 0; i < memAtts.length; i++){
                  	queryAttrs.add(memAtts[i]);
                  }
                                  
                  queryAttrs.add(identityAttribute);
                  memAtts = (String[])queryAttrs.toArray(new String[0]);                                    

                  NameParser parser = grpContext.getNameParser(context, "");
                  String nameInNamespace = grpContext.getNameInNamespace(context);
                  IdentityUtil tempUtil = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_LDAP, 
                              "DN", false);

                  
                  LDAPIdentity identity = null;
                  Name RDN = null;
                  String DN = null;
                  
                  int size = groupIdentities.size();
                  int startIndex = 0;
                  int FILTER_LENGTH_LIMIT = (int)this.getInteralQueryBatchSize();
                  Iterator groupItr = groupIdentities.iterator();
                  while (size > 0){
                      
                      int batchSize = size < FILTER_LENGTH_LIMIT ? size : FILTER_LENGTH_LIMIT;                     
                      
                      StringBuffer fStr = new StringBuffer("(|");
                      int counter = 0;
                      while(counter < batchSize && groupItr.hasNext() ){
                          String id = (String)groupItr.next();                         
                          
                          identity = null;
                          identity = getLDAPIdentity(context, id, methodName, "EPMCSS-10038", false);

                          if(identity == null)
                              continue;

                          RDN = null;
                          DN = null;

                          if (identity.isDnIdentityAttribute()){
                              RDN = identity.getRDN(grpContext);
                              if ((RDN == null) || (RDN.size() == 0)) {
                                  CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30852", id, getName());
                                  continue;
                              }
                              DN = identity.getDN();
                              if (RDN.toString().equalsIgnoreCase(DN))
                                  continue;
                              constructRDNFilter(RDN, fStr);
                          }
                          else {
                              fStr.append("(");                    
                              fStr.append(LDAPHelper.checkForRestrictedCharsInExternalFilter(identity.getDN()));
                              fStr.append(")");
                          }
                          counter++;
                      }
                      if (fStr.toString().equals("(|")) {
                          startIndex += batchSize;
                          size = size - batchSize;
                          continue;
                      }

                      fStr.append(")");

                      NamingEnumeration nEnum = findEntries(context, grpContext, fStr.toString(), memAtts);
                      
                      // For each group, populate members set
                      if (nEnum != null) {
                          while(nEnum.hasMoreElements()) {
                              
                              try{
                                  CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
                                  CSSAttributes attrs = result.getAttributes();
                                
                                String grpIdentity =""; 
                                // The group identity follows the configured mode: the full DN in
                                // DN mode, the entry's attributes otherwise.
                                if(isDNIdAttr)    
                                    grpIdentity = identityUtil.
                                    	composeIdentity(result.getName() + "," + 
                                    			nameInNamespace, "GROUP");                                                                        
                                else
                                    grpIdentity = identityUtil.
                                    	composeIdentity(context, attrs, result.getName(), "GROUP");                                                                        

                                  for(int i=0; i<memAtts.length; i++) {

                                      if (memAtts[i] == null)
                                          continue;
                                      if (memAtts[i].equalsIgnoreCase(identityAttribute))
                                          continue;
                                      CSSAttribute uMembers = attrs.get(memAtts[i]);
                                      if (uMembers == null || uMembers.size() == 0)
                                          continue;
                                      
                                      NamingEnumeration ne = uMembers.getAll();
                                      if(ne == null)
                                          continue;
                                      
                                      String memberIdentity = null;
                                      String member = "";
                                      
                                      while(ne.hasMoreElements()) {
                                          member = (String)ne.nextElement();
                                          if (member == null || "".equals(member))
                                              continue;

                                          // convert the user DN to a comma separated user DN
                                          Name compound = parser.parse(member);
                                          int size1 = compound.size();
                                          StringBuffer compactDN = new StringBuffer();
                                          for(int k = size1 - 1; k >= 0; k--) {
                                              compactDN.append(compound.get(k));
                                              if (k > 0) compactDN.append(',');
                                          }
                                          memberIdentity = tempUtil.composeIdentity(compactDN.toString(), "USER");
                                          // Lower-casing the key lets the later lookup match
                                          // whatever the case of the DN.
                                          Set usrGroups = (Set)userGrpMap.get(memberIdentity.toLowerCase());
                                          if(usrGroups == null){
                                          	usrGroups = new HashSet();
                                          	usrGroups.add(grpIdentity);
                                          	userGrpMap.put(memberIdentity.toLowerCase(), usrGroups);
                                          	
                                          }else{
                                          	usrGroups.add(grpIdentity);
                                          	userGrpMap.put(memberIdentity.toLowerCase(), usrGroups);
                                          }
                                          membersSet.add(memberIdentity);
                                      }
                                  } 
                              }
                              catch (NamingException e) {
                                  CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30853", e);
                              }
                          }  
                      }
                      startIndex += batchSize;
                      size = size - batchSize;
                  }
                  
              }
              catch(NamingException e) {
                  CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
              }
              catch(CSSException e) {
                  CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
              }
              catch(Exception e) {
                  CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30854", e);
              }
              finally {
                  closeConnection(grpContext);
              }
              if (membersSet.size() > 0) {
                  Map userObjects = getUserObjsByIdentities(context,
                                          (String[])membersSet.toArray(EMPTY_STRING_ARRAY));

                  CSSUserIF user = null;
                  for(Iterator it = userObjects.keySet().iterator(); it.hasNext();){
                  	String dnKey = (String)it.next();
                  	user = (CSSUserIF)userObjects.get(dnKey);
                  	
                  	// Looks up with the lower-cased DN identity from the user map, matching how
                  	// userGrpMap was filled.
                  	Set grps = (Set)userGrpMap.get(dnKey.toLowerCase());
                  	if(user != null && grps != null){                  		
                  		for(Iterator itr = grps.iterator(); itr.hasNext(); ){
                  			String grpId = (String)itr.next();  		
                  			Set userSet = (Set)resultMap.get(grpId);
                  			if(userSet == null){
                  				userSet = new HashSet();
                  			}
                  			userSet.add(user);
                  			resultMap.put(grpId,userSet);
                  			
                  		}
                  	}
                  }
                  
            	   
              }
          }
          finally {
              CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
                              resultMap);
          }
          return resultMap;
      }

      /**
       * Like getUsersByIdentities, but it returns a map from DN identity to user and adds no user
       * filter. The SearchControls count limit stays at its default of 0, which means unlimited.
       * The map keys are DN identities in both modes, so they match the member identities built
       * from group member DNs.
       */
      private Map getUserObjsByIdentities(Map context, String[] ids) throws CSSException
      {
          String methodName = CSSLog.getMethodName("getUserObjsByIdentities");
          Map result = new HashMap();
          
          CSSDirContext userContext = null;
          try {
          	userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
          	String nameInNamespace = userContext.getNameInNamespace(context);
              NameParser parser = userContext.getNameParser(context, "");
   
              if (ids == null) return result;
              
              int FILTER_LENGTH_LIMIT = (int)this.getInteralQueryBatchSize();
              int endIndex = 0;
              int size  = ids.length;
              int startIndex = 0;

              while (size > 0){
                  int batchSize = size < FILTER_LENGTH_LIMIT ? size : FILTER_LENGTH_LIMIT;
                  endIndex = startIndex + batchSize;
                  try {
                      StringBuffer fStr = new StringBuffer("(|");
                      for (int i = startIndex; i <endIndex; i++) {
                          String id = ids[i];
                          LDAPIdentity identity = getLDAPIdentity(context, id, methodName, "EPMCSS-10038", false);

                          if (identity == null)
                              continue;
                          Name RDN = null;
                          String DN = null;

                          if (identity.isDnIdentityAttribute()){
                          	RDN = identity.getRDN(parser, nameInNamespace);
                          	if ((RDN == null) || (RDN.size() == 0)) {
  	                            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30855", identity);
  	                            continue;  
  	                        }
                              DN = identity.getDN();
                              if (!RDN.toString().equalsIgnoreCase(DN))
                                  constructRDNFilter(RDN, fStr); 
                          }else {
                              fStr.append("(").append(LDAPHelper.checkForRestrictedCharsInExternalFilter(identity.getDN())).append(")");
                          }
                      }
                      if (fStr.toString().equals("(|")) {
                      	startIndex += batchSize;
                          size = size - batchSize;
                          continue;
                      }
                      fStr.append(")");
                      HashMap searchMap = new HashMap();
                      searchMap.put(FILTER_COMPONENT, fStr.toString());
                      
                      String filter = constructSearchFilter(searchMap, getUserObjectclass(context));
                      SearchControls controls = new SearchControls();

                      controls.setReturningAttributes(getUserAttributeNames());
                      controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                      NamingEnumeration nEnum = userContext.search(context, "", filter, controls);
                      Map batchResult = null;
                      
                      if (isDNIdAttr)
                        batchResult = createUserObjUsingDN(context, nameInNamespace, nEnum, context);
                      else
                          batchResult = createUserObjUsingAttrs(context, nameInNamespace, nEnum, context);
                      
                      if((batchResult != null) && (batchResult.size() > 0) ) {
                          result.putAll(batchResult);
                      }
                  
                  } catch (NamingException ne) {
                      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10387", 
                      		ne, new String[] {ne.getMessage()});
                  } catch (CSSException e) {
                      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10387", 
                      		e, new String[] {e.getMessage()});
                  } catch (Exception e) {
                      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10387", 
                      		e, new String[] {e.getMessage()});
                  }
                  startIndex += batchSize;
                  size = size - batchSize;
              }
              
          }catch (CSSException cE) {
              if (cE.getRootCause() instanceof InvalidNameException) {
                  CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066",  
                  		cE, cE.getMessage());
                  return result;
              }
              throw cE;
          }
          catch (NamingException ne) {
              CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09066", 
              		ne, ne.getMessage());
              return result;
          }
          finally
          {
          	closeConnection(userContext);
          }
  	       	
          return result;
      }      
      
      /**
       * Map form of createUserInfoUsingDN, keyed by DN identity; a later entry with the same
       * identity replaces an earlier one. Returns an empty map, not null, when nothing is found.
       */
      private Map createUserObjUsingDN(Map context, String nameInNamespace, 
                                                NamingEnumeration nEnum, Map cssContext)
                       throws CSSConfigurationException
      {
          String methodName = CSSLog.getMethodName("createUserObjUsingDN");
          Map usersMap = new HashMap();
          
          if (nEnum == null)
          {
              return usersMap;
          }
                          
              String[] objectclass = this.getUserObjectclass(context);
              
              while (nEnum.hasMoreElements())
              {
                  try
                  {
                      CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
               
                      CSSAttributes attributes = result.getAttributes();                    
                      String DN = result.getName() + "," + nameInNamespace;
                      String identity = identityUtil.composeIdentity(DN, "USER");
                      
                      CSSAttribute objectClsAttr = attributes.get(OBJECT_CLASS);
                      String atValue = null;
          			NamingEnumeration ne = objectClsAttr.getAll();
          			boolean isUser = false;
          			while(ne.hasMoreElements()){
          				atValue = (String)ne.nextElement();
          				for (int i = 0; i < objectclass.length; i++) {
          					if(atValue.equalsIgnoreCase(objectclass[i])){
          						isUser = true;
          						break;
          					}
          				}
          				if (isUser == true) break;
          			}                    
                      if(isUser == true) {
                          UserImpl user = composeUser(cssContext,
                          		attributes, identity, DN, nameInNamespace);
                          usersMap.put(identity, user);
                      }
                  }
                  catch(Exception e)
                  {
                      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09073", 
                      								e, e.getMessage());
                  }
              }
          
          return usersMap;
      }

      /**
       * Keys each user by a DN identity built with a DN-mode IdentityUtil, while the user itself
       * gets the attribute-based identity. This lines the keys up with member DNs read from
       * groups. Returns an empty map for a null enumeration.
       */
      protected Map createUserObjUsingAttrs(Map context,
              String nameInNamespace, NamingEnumeration nEnum, Map cssContext)
              throws CSSConfigurationException
		      {
		          String methodName = CSSLog.getMethodName("createUserObjUsingAttrs");
		          
		          Map usersMap = new HashMap();
		          
		          if (nEnum == null)
		          {
		              return usersMap;
		          }
                
		      IdentityUtil tempUtil = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_LDAP, 
                      "DN", false);

                      
		      String[] objectclass = this.getUserObjectclass(context);
              
              while (nEnum.hasMoreElements())
              {
                  try
                  {
                      CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
               
                      CSSAttributes attributes = result.getAttributes();                    
                      String name = result.getName();                    
                      String DN = result.getName() + "," + nameInNamespace;
                      String dnIdentity = tempUtil.composeIdentity(DN, "USER");
                      String identity = identityUtil.composeIdentity(
                    		  cssContext, attributes, name, "USER");
                      
                      CSSAttribute objectClsAttr = attributes.get(OBJECT_CLASS);
                      String atValue = null;
          			NamingEnumeration ne = objectClsAttr.getAll();
          			boolean isUser = false;
          			while(ne.hasMoreElements()){
          				atValue = (String)ne.nextElement();
          				for (int i = 0; i < objectclass.length; i++) {
          					if(atValue.equalsIgnoreCase(objectclass[i])){
          						isUser = true;
          						break;
          					}
          				}
          				if (isUser == true) break;
          			}                    
                      if(isUser == true) {
                          UserImpl user = composeUser(cssContext,
                          		attributes, identity, name, nameInNamespace);
                          usersMap.put(dnIdentity, user);
                      }
                  }
                  catch(Exception e)
                  {
                      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-09074", 
                      								e, e.getMessage());
                  }
              }
          
          return usersMap;
      }
      
      /*
       * Creates a Cache of All groups present.
       */
      @Override
      public CacheMap createCache(Map context, CSSPrincipalIF principal)
      	throws CSSException{
          // With groups off, logs and returns an empty CacheMap. Otherwise LDAPCacheBuilder builds
          // the cache from this provider, and a failure is logged with its root message and
          // rethrown.
          String methodName = CSSLog.getMethodName("createCache");
 	      CSSLog.entering(context, CLASS_NAME, methodName, 
 	      			principal);
 	      CacheBuilderIF cacheBuilder = null;
 	      CacheMap providerCacheMap = null;
 	      if(m_doNotSupportGroups){
 	    	  providerCacheMap = new CacheMap();
 	    	  CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20006",getName());
 	      }else{
 		      try{
 		    	  cacheBuilder = new LDAPCacheBuilder(this);
 		    	  providerCacheMap = cacheBuilder.buildCache(context, principal);
 		      }catch(CSSException e){
 				CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10020",
 								e, new Object[]{ getName(), e.getRootMessage()});
  				throw e;
 		      }
 	      }
 	      return providerCacheMap;
      }

      /**
       * Find and return the identities of the groups that match the input search filter
       * @param principal principal - {@link CSSPrincipalIF} representing the identity who is making this call.
       * It will have the following required info.
       * i. loginName - with domain info of the principal.
       * ii. credential - password string for the principal.
       * @param groupSrchFilter - an instance of GroupSearchFilter which encapsulates 
       * a list of group filter input attributes such as GROUPNAME, DESCRIPTION, etc...
       * @return A set of identities of the groups that match the input search filter
       * @throws com.brinera.css.CSSAuthenticationException - when user fails authentication.
       * @throws com.brinera.css.CSSCommunicationException
       * @throws com.brinera.css.CSSException
       */
  	@Override
  	public Set<String> searchGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter)
        	throws CSSCommunicationException, CSSException
  	{
  	    // Identity-only counterpart of getGroups with a search filter: it requests only the
  	    // identity attribute and objectclass and returns identity strings. Only @ followed by this
  	    // provider's name is stripped, matched ignoring case at its last occurrence. For provider
  	    // myldap, Dev@MyLdap becomes Dev while dev@other is kept. Returns null when groups are off
  	    // or the filter is null, and an empty set when the search finds no entries.
  	    String methodName = CSSLog.getMethodName("searchGroups");
          long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, 
          		principal, groupSrchFilter);
          Set<String> result = null;
          try
          {
              if(principal == null)
              {
                  throw new CSSIllegalArgumentException(
                          context, CLASS_NAME, methodName, "535", getName());
              }
              
              if (m_doNotSupportGroups)
                  return null;
                  
          	if(groupSrchFilter == null)
          		return null;
          	
          	CSSDirContext grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
  	
  	        GroupFilterAttribute[] groupFilterAttribs = groupSrchFilter.getGroupFilterAttributes();
  	        String[] groupFilters = groupSrchFilter.getGroupFilters();
  	        if(groupFilters == null || "".equals(groupFilters)|| groupFilters.length == 0)
                  groupFilters = new String[] {"*"};
  
          for(int i =0;i<groupFilters.length;i++)
  		{  
  			 String lastOccuranceSubString = "@" + getName();
  			 int index = groupFilters[i].toLowerCase().lastIndexOf(lastOccuranceSubString.toLowerCase());
  			if(index != -1)
  			{
  				groupFilters[i] = groupFilters[i].substring(0,index);
  			}
  		} 
          
  	        String[] searchAttributes = new String[2];
  	                
  	        for(int i=0; i<groupFilterAttribs.length; i++)  {
  	            if (groupFilterAttribs[i] == GroupFilterAttribute.GROUPNAME)
  	                searchAttributes[0] = groupFilters[i];
  	            if (groupFilterAttribs[i] == GroupFilterAttribute.DESCRIPTION)
  	                searchAttributes[1] = groupFilters[i];
  	        }        
  
  	        String nameInNamespace = null;
  	        try
  	        {
  	            nameInNamespace = grpContext.getNameInNamespace(context);
  	        }
  	        catch (NamingException ne)
  	        {
  	            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041",
  	            		ne, name);
  	            closeConnection(grpContext);
  	            return null;
  	        }	        
  		   try
  	        {
  	        	NamingEnumeration nEnum = findGroups(context, grpContext, searchAttributes,
  	        			getGroupIdentityAttributeNames(), false);
  	        	
  	        	if (isDNIdAttr)
  	        		result = getGroupIdentitiesUsingDN(nameInNamespace, nEnum, context);
  	        	else
  	        		result = getGroupIdentitiesUsingAttrs(nEnum, context);
  	        	
  	        	return result;
  	        }
  	        finally
  	        {
  	            closeConnection(grpContext);
  	        }
          }
          finally
          {
          	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
  	            	result);
          }
  	}	
	
  	@Override
  	public Set<String> searchGroups(Map context, String name) throws CSSException {
        // Name-based identity search, in which a null name means * and the batch-size limit
        // applies.
        String methodName = CSSLog.getMethodName("searchGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, name);
        Set<String> result = null;
        
        try
        {
			if (m_doNotSupportGroups)
				return null;
				
	        CSSDirContext grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
	
	        if (name == null) name = "*";
	
	        String nameInNamespace = null;
	        try
	        {
	            nameInNamespace = grpContext.getNameInNamespace(context);
	        }
	        catch (NamingException ne)
	        {
	            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041",
	            		ne, name);
	            closeConnection(grpContext);
	            return null;
	        }
	        try
	        {
	        	NamingEnumeration nEnum = findGroups(context, grpContext, name, 
	        			getGroupIdentityAttributeNames());
	        
	        	if (isDNIdAttr)
	        		result = getGroupIdentitiesUsingDN(nameInNamespace, nEnum, context);
	        	else
	        		result = getGroupIdentitiesUsingAttrs(nEnum, context);
	            
	        	return result;	       	
	        }
	        finally
	        {
	            closeConnection(grpContext);
	        }
        }
        finally
        {
        	CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
	            	result);
        }
  	}
  	/**
     * Returns a set of group identities.
     * @param nameInNamespace
     * @param nEnum
     * @param cssContext
     * @return
     */
    protected Set<String> getGroupIdentitiesUsingDN(String nameInNamespace,
                                    NamingEnumeration nEnum, Map cssContext) {
        // Collects full-DN group identities into a HashSet, so result order is not kept. A null
        // enumeration gives null, and a bad entry is logged and skipped.
        String methodName = CSSLog.getMethodName("getGroupIdentitiesUsingDN");        
        
	    CSSLog.debug(cssContext, CLASS_NAME, methodName, "EPMCSS-30850");
        
	    if(nEnum == null)
	        return null;
	    
	    Set<String> groups = new HashSet<String>();
	    
	    while(nEnum.hasMoreElements())
	    {
	        try {				    
	            CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
	            result.getAttributes();
	            String identity = identityUtil.composeIdentity(
	                    result.getName() + "," + nameInNamespace, "GROUP");	            
				groups.add(identity);
	        }
	        catch (Exception e) 
	        {    
	            CSSLog.log(cssContext, CLASS_NAME, methodName, "EPMCSS-09070", 
	            					e, e.getMessage());
	        }
	    }	    	    
	    return groups;
	}   
    
    /**
     * Returns a set of group identities.
     * @param nEnum
     * @param cssContext
     * @return
     */
    protected Set<String> getGroupIdentitiesUsingAttrs(NamingEnumeration nEnum, Map cssContext ) {
        // Attribute-mode variant, in which each identity is composed from the entry's attributes.
        String methodName = CSSLog.getMethodName("getGroupIdentitiesUsingAttrs");        
        
	    CSSLog.debug(cssContext, CLASS_NAME, methodName, "EPMCSS-30850");
        
	    if(nEnum == null)
	        return null;	    		
	    
	    Set<String> groups = new HashSet<String>();	    
	    while(nEnum.hasMoreElements())
	    {
	        try {				    
	            CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
	            CSSAttributes attributes = result.getAttributes();
	            String identity = identityUtil.composeIdentity(cssContext, attributes, result.getName(), "GROUP");
	            groups.add(identity);
	        }
	        catch (Exception e) 
	        {    
	            CSSLog.log(cssContext, CLASS_NAME, methodName, "EPMCSS-09071", 
	            					e, e.getMessage());
	        }
	    }	    	    
	    return groups;
  }
  	
  /*****************************************************************
	 * Get LDAPIdentity from an Identity String.
	 * 
	 * @param context
	 *            the call context
	 * @param id
	 *            An Entity or an Identity.
	 * @return A <tt> LDAPIdentity </tt> object, or null if the identity is invalid
	 *         and throwE is false
	 * @exception CSSException
	 *********************************************************************/
	private LDAPIdentity getLDAPIdentity(Map context, String id,
		    String methodName, String msgId, boolean throwE)
		    throws CSSException
		{

    		// Only CSSIllegalArgumentException and CSSInvalidIdentityException mark an invalid id.
    		// With throwE such an error becomes a CSSException carrying msgId and the id; without
    		// it, it is logged under msgId and null returned. Any other CSSException is rethrown
    		// unchanged. The batched lookups pass false, so one bad id does not stop the batch.
    		try
    		{
    			return new LDAPIdentity(id, context);
    		}
    		catch(CSSException ex)
    		{

    			if ((ex instanceof CSSIllegalArgumentException) ||
    					(ex instanceof CSSInvalidIdentityException))
	    		{
    				if(throwE)    			
	    				throw new CSSException(context, CLASS_NAME, methodName, msgId, id);
	    			else
	    			{
	    					CSSLog.log(context, CLASS_NAME, methodName, msgId, id);
	    					return null;
	    			}
	    				
	    		}
    			else
    			{
    					throw ex;
    			}
    	}
	}
      

}
