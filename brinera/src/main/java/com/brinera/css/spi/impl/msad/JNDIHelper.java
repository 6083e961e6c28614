package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.configuration.MSADConfiguration;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSErrorMessageUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSMsadContext;
import com.brinera.css.spi.util.jndi.GenericJNDIHelper;
import com.brinera.css.spi.util.jndi.pool.JNDIConnectionPool;

import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.InitialLdapContext;

public class JNDIHelper extends GenericJNDIHelper
{

  protected Hashtable environment;
  protected InitialLdapContext context;
  private JNDIConnectionPool connectionPool = null;
  private static final String NEVER = "never";
  private static final String ALWAYS = "always";
  private static final String FINDING = "finding";
  private static final String SEARCHING = "searching";
  private static String CLASS_NAME = JNDIHelper.class.getName();

  public JNDIHelper(Hashtable environment)
  {
    String methodName = CSSLog.getMethodName("JNDIHelper");

    long entryTime =
        CSSLog.entering(null, CLASS_NAME, methodName, environment);
    // Configuration keys are translated to JNDI names here. setEnvironment stores its table
    // without translation.
    this.environment = JNDIHelper.getJNDIConfig(environment);
    CSSLog.exiting(CLASS_NAME, methodName, entryTime);
  }

  /**
   * The environment stays null until setEnvironment is called, and the other methods read it
   * without a null check.
   */
  public JNDIHelper()
  {
  }

  @Override
  public void setEnvironment(Hashtable env){
      this.environment=env;
  }
  /**
   * Return a connection to the MSAD server.
   *
   * The current context is checked and reopened if it is no longer active.
   *
   * @param contextMap the operation contextMap
   * @return a directory context.
   * @throws CSSConfigurationException if the server is not reachable or the
   *         login fails.
   * @throws CSSCommunicationException
   * @throws CSSIllegalArgumentException
   */
  public DirContext getDirectoryContext(Map contextMap)
      throws CSSConfigurationException, CSSCommunicationException,
      CSSIllegalArgumentException
  {
    return this.getDirectoryContext(contextMap, true);
  }

  @Override
  public DirContext getDirectoryContext(Map contextMap, boolean check)
      throws CSSConfigurationException, CSSCommunicationException,
      CSSIllegalArgumentException {
    String methodName = CSSLog.getMethodName("getDirectoryContext");

    CSSLog.entering(contextMap, CLASS_NAME, methodName, check);

    Locale locale = Locale.getDefault();
    if (contextMap != null)
      locale = CSSI18nUtility.getLocale(contextMap);

    CSSHelper.getHelper().setClassLoaderForCurrentThread();
    String name = (String) environment.get(CSSConfigurationDefaults.PROVIDER_NAME);

    // With check false, the current context is returned as is, even if it is null or stale.
    InitialLdapContext staleContext = context;
    if (check && !isContextActive()) {
      try {
        // Try to open a context for testing to make sure username and
        // password are correct.
        // Also we are using this context to get the configuration
        String url = ((String) environment.get(Context.PROVIDER_URL));

        // Any URL containing "ldap" goes through the host probe. Otherwise the domain controller
        // comes from DNS, which returns null when no DNS URL is configured, leaving the context
        // null.
        if (url.indexOf("ldap") != -1) {
          context = getDirectoryContextByHostname(contextMap, url);
        } else {
          // Use DNS to lookup DC
          context = getDirectoryContextByDNS(contextMap);
        }
        // The inactive context it replaces is closed; a close failure is ignored.
        if (staleContext != null) {
          try {
            staleContext.close();
          } catch (NamingException ne) {
          }
        }
      } catch (CSSCommunicationException e) {
        // This passes through unchanged, so the probe's message codes "061" and "062" reach the
        // caller instead of being rewrapped as "064".
        throw e;
      } catch (NamingException e) {
        // Only communication errors become CSSCommunicationException, so callers can fail over.
        // Everything else is treated as a configuration error, and the environment is traced
        // first.
        if (LDAPHelper.isCommunicationError(e)) {
          throw new CSSCommunicationException(contextMap, CLASS_NAME,
              methodName, "064", e, new Object[]{name, e.getMessage()});
        }
        traceEnvironment();
        throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName,
            "064", e, new Object[]{name, e.getMessage()});
      }
    }

    return (context);
  }

  private InitialLdapContext getDirectoryContextByHostname(Map contextMap,
      String url)
      throws NamingException, CSSCommunicationException {

    String methodName = CSSLog.getMethodName("getDirectoryContextByHostname");
    long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, url);
    String host = null;
    String port = null;

    try {
      int timeout = CSSManager.getSocketTimeout();
      int hostStart = url.indexOf("://") + 3;
      int portStart = url.indexOf(":", hostStart) + 1;
      int portEnd = url.indexOf("/", portStart);
      host = url.substring(hostStart, portStart - 1);
      port = url.substring(portStart, portEnd);

      // This plain socket connect with the socket timeout is a reachability probe. It makes an
      // unknown host or a refused or timed-out port fail as a communication error before the LDAP
      // context is opened.
      Socket socket = new Socket();
      socket.connect(new InetSocketAddress(host, new Integer(port).intValue()),
          timeout);
      socket.close();

    } catch (UnknownHostException uhe) { // host could not be resolved
      throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName,
          "061", uhe,
          new Object[]{environment.get(MSADProvider.PROVIDER_NAME_KEY),
              host, uhe.getMessage()});

    } catch (ConnectException ce) {
      throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName,
          "062", ce, new Object[]{environment.get(MSADProvider.PROVIDER_NAME_KEY),
              host, port, ce.getMessage()});
    } catch (SocketTimeoutException ste) {
      throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName,
          "062", ste, new Object[]{environment.get(
          MSADProvider.PROVIDER_NAME_KEY), host, port, ste.getMessage()});

    } catch (Exception e) {
      // Other failures of the connection probe are only logged; the context
      // is still opened below
      CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10021", e,
          new Object[]{environment.get(MSADProvider.PROVIDER_NAME_KEY),
              e.getMessage()});
    }

    synchronized (this) {
      // The new context replaces the field under the instance lock. getDirectoryContext closes
      // the inactive context it replaces.
      context = new InitialLdapContext(environment, null);
    }
    CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, context);
    return context;
  }



  /**
   * Opens a context on a domain controller selected through the DNS URL.
   * Returns null if no DNS URL is configured.
   */
  public InitialLdapContext getDirectoryContextByDNS(Map contextMap)
      throws NamingException, CSSCommunicationException {
    String methodName = CSSLog.getMethodName("getDirectoryContextByDNS");

    long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName);
    InitialLdapContext ctx = null;
    try {
      String dnsurl = (String) environment.get("spi.provider.msad.dnsurl");
      // The current PROVIDER_URL is passed along as the non-working URL for domain controller
      // selection.
      String nonWorkingURL =
          (String) environment.get(Context.PROVIDER_URL);
      if (dnsurl == null || dnsurl.length() == 0)
        return ctx;
      String dcUrl = null;

      // Return the DC URL with the baseDN
      dcUrl = MSADConfiguration
          .getSelectedDCUrlWithBasedn(contextMap, dnsurl, nonWorkingURL,
          isSSLEnabled(environment));

      // Put the selected DC URL into the environment
      setEnvironmentForFailoverDC(dcUrl);

      ctx = new InitialLdapContext(environment, null);
      return ctx;
    } finally {
      CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, ctx);
    }
  }


  /**
   * Selects a DC URL by doing a DNS lookup and, if requested, puts it into
   * the environment.
   *
   * @param contextMap
   * @param setEnv Whether to put the new DCURL obtained by DNS Lookup to the
   *          environment
   * @throws NamingException if no DC URL could be selected
   * @throws CSSCommunicationException
   */
  public void updateDCUrlByDNSLookup(Map contextMap, boolean setEnv)
      throws NamingException, CSSCommunicationException {
    String methodName = CSSLog.getMethodName("updateDCUrlByDNSLookup");

    long entryTime =
        CSSLog.entering(contextMap, CLASS_NAME, methodName, setEnv);
    try {
      String dnsurl = (String) environment.get("spi.provider.msad.dnsurl");
      String nonWorkingURL =
          (String) environment.get(Context.PROVIDER_URL);
      String dcUrl = null;
      // Return the DC URL with the baseDN
      dcUrl = MSADConfiguration
          .getSelectedDCUrlWithBasedn(contextMap, dnsurl, nonWorkingURL,
          isSSLEnabled(environment));
      // No selectable domain controller is reported as a NamingException with message "060" naming
      // the DNS URL.
      if (dcUrl == null) {
        String exceptionMessage =
            CSSErrorMessageUtility.getErrorMessageFromBundle(
                CSSLog.getOperationCode(contextMap),
                "060", CSSI18nUtility.getLocale(contextMap), new String[]{
                    dnsurl});
        throw new NamingException(exceptionMessage);

      }
      if (setEnv) {
        // The environment is only changed when setEnv is true. Otherwise the call only verifies
        // that a domain controller can be selected.
        setEnvironmentForFailoverDC(dcUrl);
      }
    } finally {
      CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
    }
  }

  /**
   * Returns true if the MSAD is configured with DNS
   */
  public boolean isDNSConfigured() {
    String dnsurl = (String) environment.get("spi.provider.msad.dnsurl");
    if (dnsurl == null || dnsurl.length() == 0)
      return false;
    else
      return true;
  }

  /*
   * Sets the environment for failover DC
   */
  private void setEnvironmentForFailoverDC(String dcUrl) {
    // Null or empty leaves the current PROVIDER_URL in place.
    if (dcUrl != null && !dcUrl.equals(""))
      environment.put(Context.PROVIDER_URL, dcUrl);

  }

  /**
   * Converts a configuration keyword/value pairs into jndi compliant
   * properties.
   *
   * @param properties
   *          the keyword/value pairs
   * @return keyword/value pairs for jndi
   */

  public static Hashtable getJNDIConfig(Hashtable properties)
  {
    String methodName = CSSLog.getMethodName("getJNDIConfig");
    long entryTime =
        CSSLog.entering(null, CLASS_NAME, methodName, properties);

    // The copy leaves the caller's table unchanged. The two arrays below are matched by index, so
    // they must stay the same length and order.
    Hashtable jndi = new Hashtable(properties);

    // translate all properties
    String[] entries =
    {
     MSADProvider.CONTEXT_FACTORY_KEY, MSADProvider.AUTH_TYPE_KEY,
        MSADProvider.AUTH_PROTOCOL_KEY, MSADProvider.MSAD_URL_KEY,
        MSADProvider.ADMIN_USER_KEY,
        MSADProvider.ADMIN_PASSWORD_KEY,
        MSADProvider.BATCHSIZE_KEY,
     MSADProvider.MSAD_BINARY_ATTRIBUTES_KEY
    };
    String[] jndiNames =
    {
     Context.INITIAL_CONTEXT_FACTORY,
        Context.SECURITY_AUTHENTICATION,
     Context.SECURITY_PROTOCOL, Context.PROVIDER_URL,
     Context.SECURITY_PRINCIPAL,
     Context.SECURITY_CREDENTIALS, Context.BATCHSIZE,
     MSADProvider.MSAD_BINARY_ATTRIBUTES_KEY
    };

    for (int i = 0; i < entries.length; i++)
    {
      // Each configuration key is removed before its JNDI name is put, so the old key does not
      // stay alongside it. A key absent from the input stays absent. The binary-attributes key
      // maps to itself.
      Object temp = jndi.remove(entries[i]);
      if (temp != null)
      {
        jndi.put(jndiNames[i], temp);
      }
    }

    /*
     * Follow referrals when configured and set alias dereferencing.
     */
    String MSAD_DEREF_ALIAS =
        (String) properties.get(CSSConfigurationDefaults.MSAD_DEREF_ALIAS);

    // FOLLOW_REFERRAL = "true" wins over MSAD_FOLLOW_REFERRAL = "follow". When neither matches, no
    // referral property is set.
    if ("true".equalsIgnoreCase((String) properties
        .get(CSSConfigurationDefaults.FOLLOW_REFERRAL)))
    {
      jndi.put(Context.REFERRAL, "follow");
    }
    else if ("follow".equalsIgnoreCase((String) properties
        .get(CSSConfigurationDefaults.MSAD_FOLLOW_REFERRAL)))
    {
      jndi.put(Context.REFERRAL, "follow");
    }

    // A null or unrecognised value leaves derefAliases unset, because equalsIgnoreCase(null) is
    // false.
    if (NEVER.equalsIgnoreCase(MSAD_DEREF_ALIAS))
    {
      jndi.put("java.naming.ldap.derefAliases", NEVER);
    }
    else if (ALWAYS.equalsIgnoreCase(MSAD_DEREF_ALIAS))
    {
      jndi.put("java.naming.ldap.derefAliases", ALWAYS);
    }
    else if (SEARCHING.equalsIgnoreCase(MSAD_DEREF_ALIAS))
    {
      jndi.put("java.naming.ldap.derefAliases", SEARCHING);
    }
    else if (FINDING.equalsIgnoreCase(MSAD_DEREF_ALIAS))
    {
      jndi.put("java.naming.ldap.derefAliases", FINDING);
    }

    // Any value of this system property other than "false", ignoring case, counts as WebLogic.
    String isWebLogic = System.getProperty("com.brinera.css.isWebLogic");

    /* Include the WebLogic SSL socket factory in the JNDI environment. */
    if (isWebLogic != null && !isWebLogic.equalsIgnoreCase("false")) {
      // At this point the protocol has already been moved to SECURITY_PROTOCOL, so that is what
      // this check reads.
      if (isSSLEnabled(jndi))
        jndi.put("java.naming.ldap.factory.socket",
            "weblogic.security.SSL.SSLSocketFactory");
    }
    CSSLog.exiting(CLASS_NAME, methodName, entryTime, jndi);
    return jndi;
  }

  @Override
  protected void finalize()
  {
    String methodName = CSSLog.getMethodName("finalize");

    try
    {
      // Both the context and the pool are released when this object is collected. Any failure is
      // logged and not rethrown.
      if (context != null)
      {
        synchronized (context)
        {
          context.close();
        }
      }

      if (connectionPool != null)
      {
        connectionPool.destroyPool();
        connectionPool = null;
      }

    }
    catch (Exception e)
    {
      // Log the error which occurred while closing the context
      CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-09060", e,
          e.getMessage());
    }
  }

  /**
   * Helper method to trace out the environment
   */
  public void traceEnvironment()
  {
    String methodName = CSSLog.getMethodName("traceEnvironment");
    // Only trace when debug is on
    if (!CSSLog.isDebugEnabled())
    {
      return;
    }

    if (environment != null)
    {
      CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30831");
      Iterator iterator = environment.entrySet().iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry) iterator.next();
        // Never write the credentials to the log
        Object value = Context.SECURITY_CREDENTIALS.equals(entry.getKey())
            ? "********" : entry.getValue();

        CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30832", entry
            .getKey(), value);
      }
    }
  }

  /**
   * Checks to see if the LDAP context is still active
   *
   * @return true if the LDAP context is still active, else returns false.
   */
  public boolean isContextActive()
  {
    String methodName = CSSLog.getMethodName("isContextActive");
    // This map is only used for the entering and exiting log calls.
    Map contxt = new HashMap();
    long entryTime = CSSLog.entering(contxt, CLASS_NAME, methodName);
    boolean active = true;

    if (context == null)
    {
      active = false;
    }
    else
    {
      try
      {
        // This locks the same object as the close in finalize, so the probe and the close do not
        // overlap.
        synchronized (context)
        {
          // A lookup of the empty name is a round trip to the server, and it fails once the
          // connection is gone. The returned context is closed so the probe does not hold one
          // open.
          DirContext chkCtx = (DirContext) context.lookup("");
          chkCtx.close();
        }

      }
      catch (NamingException ne)
      {
        // The lookup fails if the LDAP context is no longer valid
        CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30856");
        active = false;
      }
      finally
      {
        CSSLog.exiting(contxt, CLASS_NAME, methodName, entryTime,
            active ? Boolean.TRUE : Boolean.FALSE);
      }
    }
    return (active);
  }

  /**
   * SECURITY_PROTOCOL takes precedence over AUTH_PROTOCOL_KEY. The value is trimmed and compared
   * ignoring case, so " ssl " counts. A null map, or a map with neither key, gives false.
   */
  public static final boolean isSSLEnabled(Map context) {
    boolean result = false;
    if (context != null) {
      if (context.containsKey(Context.SECURITY_PROTOCOL)) {
        String value = (String) context.get(Context.SECURITY_PROTOCOL);
        result = value.trim().toUpperCase().equals("SSL");
      } else if (context != null
          && context.containsKey(MSADProvider.AUTH_PROTOCOL_KEY)) {
        String value = (String) context.get(MSADProvider.AUTH_PROTOCOL_KEY);
        result = value.trim().toUpperCase().equals("SSL");
      }
    }

    return result;
  }

  public static final boolean isSSLEnabled(Context context)
      throws NamingException {
    // A null context gives false. Otherwise its own environment is checked.
    return ((context != null) ? isSSLEnabled(context.getEnvironment())
        : false);
  }

  /**
   * Get an authenticated directory context using a URL.
   *
   * On a communication failure a validated connection is requested instead.
   *
   * @throws CSSConfigurationException if the server is not reachable or the
   *         login fails.
   * @throws CSSCommunicationException
   */
  public CSSDirContext getURLContext(Map contextMap, String url)
      throws CSSException {
    String methodName = CSSLog.getMethodName("getURLContext");
    long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, url);

    CSSDirContext contx = null;

    try {

      // The first attempt borrows without validation. On a communication failure it is retried
      // once with a validated connection, and a second failure propagates.
      contx = getURLContext(contextMap, url, false);

    } catch (CSSCommunicationException ce) {

      contx = getURLContext(contextMap, url, true);
    }

    CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime,
        contx);

    return contx;
  }

  @Override
  public CSSDirContext getURLContext(Map contextMap, String url, boolean check)
      throws CSSException{

    String methodName = CSSLog.getMethodName("getURLContext");
    long entryTime =
        CSSLog.entering(contextMap, CLASS_NAME, methodName, url, check);
    try {
      // The pool is built lazily from the current environment. After a failover it is set to null,
      // so the next call rebuilds it with the new PROVIDER_URL.
      JNDIConnectionPool pool;
      synchronized (this) {
        if (connectionPool == null) {
          connectionPool = new JNDIConnectionPool(contextMap, environment);
        }
        pool = connectionPool;
        // The URL is the pool key, so null is mapped to "".
        if (url == null)
          url = "";
      }

      if (CSSLog.isDebugEnabled()) {
        // Query active count for the key
        pool.getNumActiveConnection(url);
        // Query idle count for the key
        pool.getNumIdleConnection(url);
      }

      DirContext dirContext = null;
      if (!check)
        dirContext = pool.borrowConnection(contextMap, url);
      else
        dirContext = pool.borrowValidatedConnection(contextMap, url);

      CSSDirContext cssContext = new CSSMsadContext(contextMap, dirContext,
          CSSConfigurationDefaults.PROVIDER_TYPE_MSAD, pool, url, this);
      return cssContext;
    } catch (NotContextException e) {
      // Construct an JCSS exception
      throw new CSSException(contextMap, CLASS_NAME, // class name
          methodName, // method name
          "059", // message code
          e, // root cause
          new Object[]{environment.get(MSADProvider.PROVIDER_NAME_KEY),
              url, e.getMessage()});
    } catch (NamingException e) {
      if (LDAPHelper.isCommunicationError(e)) {
        // Construct an JCSS exception
        throw new CSSCommunicationException(contextMap, CLASS_NAME, // class
                                                                    // name
            methodName, // method name
            "059", // message code
            e, // root cause
            new Object[]{environment.get(MSADProvider.PROVIDER_NAME_KEY),
                url, e.getMessage()});
      }
      // Construct an JCSS exception
      throw new CSSException(contextMap, CLASS_NAME, // class name
          methodName, // method name
          "059", // message code
          e, // root cause
          new Object[]{environment.get(MSADProvider.PROVIDER_NAME_KEY),
              url, e.getMessage()});
    } catch (CSSException cssEx) {

      // A name that was not found is a configuration problem, so there is
      // no failover for it.
      if (cssEx.getRootCause() instanceof NameNotFoundException) {
        throw new CSSConfigurationException(contextMap, CLASS_NAME,
            methodName, "059", cssEx, new Object[]{
                environment.get(MSADProvider.PROVIDER_NAME_KEY), url,
                cssEx.getRootMessage()});
      }
      // check for communication error failover options and throw the right
      // exception
      if (isFailoverRequired(cssEx)) {
        // Fail over through DNS when it is configured
        if (isDNSConfigured()) {
          try {
            // Select a new DC through DNS and put it in the environment
            updateDCUrlByDNSLookup(contextMap, true);

          } catch (NamingException e) {
            // When no new domain controller can be selected, the original failure is reported, not
            // the DNS error.
            throw new CSSCommunicationException(contextMap, CLASS_NAME,
                methodName, "059", cssEx, new Object[]{
                    environment.get(MSADProvider.PROVIDER_NAME_KEY), url,
                    cssEx.getRootMessage()});
          }

          // Clear connection pool, if there is an active DCURL switch.
          synchronized (this) {
            if (connectionPool != null) {
              connectionPool.destroyPool();
              connectionPool = null;
            }
          }
          // The retry runs with the same check flag against the rebuilt pool. If it fails again,
          // the failover steps are repeated.
          return getURLContext(contextMap, url, check);
        }
        // No failover configuration, throw an appropriate exception.
        throw new CSSCommunicationException(contextMap, CLASS_NAME,
            methodName, "059", cssEx, new Object[]{
                environment.get(MSADProvider.PROVIDER_NAME_KEY), url,
                cssEx.getRootMessage()});
      }
      throw cssEx;
    } finally {
      CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
    }

  }

  /**
   * A NamingException is judged by LDAPHelper. A ConnectException or UnknownHostException root
   * cause always counts as a communication failure. Any other root cause does not.
   */
  private boolean isFailoverRequired(CSSException csse) {
    boolean required = false;
    // If the root cause is a NamingException, see if it was caused by a
    // communication issue.

    Throwable rootException = csse.getRootCause();
    if (rootException instanceof NamingException) {
      required = LDAPHelper.isCommunicationError((NamingException) rootException);
    }

    if (required)
      return required;

    // check for exceptions we know result from a comm error
    if (rootException instanceof ConnectException) {
      required = true;
    } else if (rootException instanceof UnknownHostException) {
      required = true;
    }

    return required;

  }

  /**
   * Get the environment for this context.
   *
   * @return Property set
   */
  public Hashtable getEnvironment(){
     return environment;
       }

  /**
   * Sets the connection pool.
   *
   * @param pool
   */
      public void setConnectionPool(JNDIConnectionPool pool){
          connectionPool=pool;
      }

}
