/*
 * Implements the CSS API for Fusion mode: sign-on and token calls go to a shared JPSProvider, and
 * most directory, authorization and security-agent operations throw CSSMethodNotSupportedException
 * with code 5700. Each successful login or authentication runs the same steps: validate the
 * arguments, get a user from the provider, build or reuse a CssSession, then call addToken.
 * addToken fills in the session's user GUID and application ID, builds an identity URI and asks
 * CSSTokenHelper for the token string, which it stores on the user. Incoming tokens are decoded by
 * the inner CSSTokenUtils into a String[] of details; the first element is the user name. The
 * provider and the two registry values are static, so every construction of this class replaces
 * them for all instances.
 */
package com.brinera.css.facade.impl;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSCryptographicException;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSMethodNotSupportedException;
import com.brinera.css.CSSMigrationAPIIF;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSTokenNotAcceptedException;
import com.brinera.css.CSSTokenNotAvailableException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.FusionProvisioningImpl;
import com.brinera.css.applcore.CssApplcoreUtil;
import com.brinera.css.application.CSSApplicationIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLoginUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.CssSession;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.registry.RegistryManager;
import com.brinera.css.spi.impl.jps.JPSProvider;
import com.brinera.css.spi.impl.jps.util.MSADGuidUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.servlet.http.HttpServletRequest;

import oracle.apps.fnd.applcore.common.ApplSession;
import oracle.apps.fnd.applcore.common.ApplSessionUtil;

/**
 * Fusion implementation of CSS API.
 */

public class FusionImpl implements CSSAPIIF
{
  /**
   * Shared by every instance and by the inner CSSTokenUtils; the constructor assigns it from
   * JPSProvider.getInstance(), so no method works until one FusionImpl has been built.
   */
  private static JPSProvider jpsProvider = null;
  /**
   * Application ID configured in the registry. It is the fallback for the application IDs passed
   * to the provider at login, and addToken copies it into a session whose application ID is blank.
   */
  private static String APP_ID_IN_REGISTRY = null;
  /**
   * Identity attribute configured in the registry. When it is non-blank, getTokenString uses it in
   * place of the provider's own identity attribute.
   */
  private static String ID_ATTRIBUTE_IN_REGISTRY = null;
  protected Cipher encryptionCipher;
  protected Cipher decryptionCipher;
  private static final String NA = "N/A";
  /**
   * Per-instance flag, set once in the constructor. createCssSession tries the applcore session
   * path only when it is true.
   */
  private boolean isWeblogic = false;
  private static final String CLASS_NAME = FusionImpl.class.getName();

  /**
   * Builds a context whose operationKey is JPS_INIT just for the registry lookups, so no caller
   * context is needed at construction.
   */
  public FusionImpl() throws CSSException
  {
    this.jpsProvider = JPSProvider.getInstance();
    Map context = new HashMap();
    context.put("operationKey", "JPS_INIT");
    // Two separate RegistryManager.getInstance calls read the application ID and the identity
    // attribute. Either may come back null or empty, and later code checks for both.
    this.APP_ID_IN_REGISTRY = RegistryManager.getInstance(context).getApplicationId();
    this.ID_ATTRIBUTE_IN_REGISTRY = RegistryManager.getInstance(context).getConfiguredIDAttribute();
    // Decided once per instance from the weblogic.Name system property. A later change to the
    // property does not affect an instance that already exists.
    isWeblogic = isRunningInWeblogic();
  }

  /**
   * Every unsupported operation in this class follows the same pattern: get the method name, set
   * the operation code to API_INVOCATION_IN_FUSION_MODE, then throw CSSMethodNotSupportedException
   * with code 5700 and the API signature as the message argument. No provider call is made.
   */
  public CSSUserIF authenticate(Map context)
    throws CSSNoProviderException, CSSTokenNotAvailableException, CSSIllegalArgumentException, CSSAuthenticationException, CSSTokenNotAcceptedException, CSSInvalidIdentityException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("authenticate");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.authenticate(Map context)");
  }

  /**
   * Authenticates a user name and password through the provider and returns the user carrying a
   * newly minted token. The token is built from a CssSession created for this request.
   */
  public CSSUserIF authenticate(Map context, String username, String password)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("authenticate");
    CSSLog.setOperationCode(context, "AUTHENTICATE");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, username);

    // A null or empty user name fails with 5701. A null or empty password fails with 5702, which
    // includes the user name. Both checks come before the try block, so neither failure changes
    // exitMessage.
    if ((username == null) || ("".equals(username))) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "5701");
    }
    if ((password == null) || ("".equals(password)))
    {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "5702", username);
    }

    String exitMessage = null;
    try
    {
      // A null result from the provider means the credentials were rejected and is turned into a
      // CSSAuthenticationException with code 5703. Errors raised by the provider itself pass
      // through the catch block below.
      CSSUserIF user = jpsProvider.authenticate(context, username, password);
      if (user == null) {
        throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5703", username);
      }
      // No servlet request and no auto-detect here. On WebLogic the session may come from
      // applcore; otherwise it is a plain CssSession built from context.
      CssSession cssSession = createCssSession(context, user, null, false);
      // Must run before the user is returned, because addToken attaches both the session and the
      // token string to the same user object.
      addToken(context, user, cssSession);
      exitMessage = new StringBuilder().append("User ").append(username).append(" was successfully authenticated.").toString();
      return user;
    } catch (CSSException csse) {
      exitMessage = new StringBuilder().append("Authenticating ").append("user ").append(username).append(" failed.").toString();

      throw csse;
    } finally {
      // Runs on success and on every exception raised inside the try. The AUTHENTICATE operation
      // code is removed so it does not stay behind in a context the caller reuses.
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, exitMessage);
      CSSLog.removeOperationCode(context, "AUTHENTICATE");
    }
  }

  /**
   * Proxy authentication needs no password; a trusted service key stands in for it. The checks run
   * in this order: argument check (5705), registry trust check (5706), then provider lookup
   * (5707).
   */
  public CSSUserIF authenticateProxyUser(Map context, String username, String trustedServiceKey)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("authenticateProxyUser");
    CSSLog.setOperationCode(context, "AUTHENTICATE");
    CSSUserIF user = null;
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, username);

    String exitMessage = new StringBuilder().append("Authenticated proxy user: ").append(username).toString();
    try
    {
      // The wildcard user name "*" is rejected together with null or empty values. For example,
      // username "*" with any key fails with 5705 before the registry is consulted.
      if ((trustedServiceKey == null) || ("".equals(trustedServiceKey)) || (username == null) || ("".equals(username)) || ("*".equals(username)))
      {
        exitMessage = new StringBuilder().append("Authenticate proxy user failed for user: ").append(username).toString();
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30500");
        throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5705", username);
      }
      // The trusted key is checked against the registry instance for this context. An untrusted
      // key falls through to the 5706 failure after this block.
      if (RegistryManager.getInstance(context).isTrustedKey(trustedServiceKey))
      {
        // Only the user name is passed, because the trusted key has already replaced credential
        // checking.
        user = jpsProvider.authenticateProxyUser(context, username);
        if (user == null) {
          throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5707", username);
        }
        CssSession cssSession = null;
        // The literal user name AUTO_DETECT selects auto-detect mode when the session is created.
        // The same test is repeated below to choose how the application ID is filled in.
        if ("AUTO_DETECT".equals(username))
          cssSession = createCssSession(context, user, null, true);
        else {
          cssSession = createCssSession(context, user, null, false);
        }
        // In auto-detect mode, a blank application ID in the session may be replaced by the
        // provider's application context ID.
        if ("AUTO_DETECT".equals(username)) {
          String contextApplicationID = null;
          if ((cssSession.getApplicationID() == null) || ("".equals(cssSession.getApplicationID().trim())))
          {
            // The lookup is on by default. It runs when epm.useApplicationContextId is unset or
            // equals "true" in any case, so "false" or any other value turns it off. A null
            // context ID leaves the session unchanged.
            String appIdRetrieveFlag = System.getProperty("epm.useApplicationContextId", null);
            if ((appIdRetrieveFlag == null) || (appIdRetrieveFlag.equalsIgnoreCase("true"))) {
              contextApplicationID = jpsProvider.getApplicationContextID();
            }
          }

          if (contextApplicationID != null) {
            cssSession.setApplicationID(contextApplicationID);
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30501");
          }
        }
        // Any session application ID that is still blank after this step is filled from the
        // registry inside addToken.
        addToken(context, user, cssSession);
        return user;
      }
      exitMessage = new StringBuilder().append("Authenticate proxy user failed for user: ").append(username).toString();
      // Reached only when the registry does not trust the key.
      throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5706", username);
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, exitMessage);
      CSSLog.removeOperationCode(context, "AUTHENTICATE");
    }
  }

  /**
   * Identical to the three-argument overload except that servletReq is passed to createCssSession,
   * where the applcore utility may read it on WebLogic.
   */
  public CSSUserIF authenticateProxyUser(Map context, String username, String trustedServiceKey, HttpServletRequest servletReq)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("authenticateProxyUser");
    CSSLog.setOperationCode(context, "AUTHENTICATE");
    CSSUserIF user = null;
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, username);

    String exitMessage = new StringBuilder().append("Authenticated proxy user: ").append(username).toString();
    try
    {
      if ((trustedServiceKey == null) || ("".equals(trustedServiceKey)) || (username == null) || ("".equals(username)) || ("*".equals(username)))
      {
        exitMessage = new StringBuilder().append("Authenticate proxy user failed for user: ").append(username).toString();
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30500");
        throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5705", username);
      }
      if (RegistryManager.getInstance(context).isTrustedKey(trustedServiceKey))
      {
        user = jpsProvider.authenticateProxyUser(context, username);
        if (user == null) {
          throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5707", username);
        }
        CssSession cssSession = null;

        // The auto-detect flag and the application context ID fallback behave exactly as in the
        // overload without a request.
        if ("AUTO_DETECT".equals(username))
          cssSession = createCssSession(context, user, servletReq, true);
        else {
          cssSession = createCssSession(context, user, servletReq, false);
        }
        if ("AUTO_DETECT".equals(username)) {
          String contextApplicationID = null;
          if ((cssSession.getApplicationID() == null) || ("".equals(cssSession.getApplicationID().trim())))
          {
            String appIdRetrieveFlag = System.getProperty("epm.useApplicationContextId", null);
            if ((appIdRetrieveFlag == null) || (appIdRetrieveFlag.equalsIgnoreCase("true"))) {
              contextApplicationID = jpsProvider.getApplicationContextID();
            }
          }

          if (contextApplicationID != null) {
            cssSession.setApplicationID(contextApplicationID);
            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30501");
          }
        }
        addToken(context, user, cssSession);
        return user;
      }
      exitMessage = new StringBuilder().append("Authenticate proxy user failed for user: ").append(username).toString();
      throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5706", username);
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, exitMessage);
      CSSLog.removeOperationCode(context, "AUTHENTICATE");
    }
  }

  public CSSUserIF authenticateSapTicket(Map context, String ticket)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("authenticateSapTicket");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.authenticateSapTicket(Map context,String ticket)");
  }

  /**
   * Unsupported like the others, but it first copies a non-empty ECID-Context request parameter
   * into context, so that value is present in context when the exception is built and when the
   * exit is logged.
   */
  public CSSUserIF authenticateSecurityAgent(Map context, HttpServletRequest servletReq)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("authenticateSecurityAgent");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, servletReq);
    try
    {
      String ecidContext = servletReq.getParameter("ECID-Context");
      if ((ecidContext != null) && (!ecidContext.equals(""))) {
        context.put("ECID-Context", ecidContext);
      }
      CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
      throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.authenticateSecurityAgent(Map context,HttpServletRequest request)");
    }
    finally
    {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  /**
   * Accepts an existing token and returns the user it names, carrying a new token. The new token
   * is built from the session stored in the old one rather than from a new session.
   */
  public CSSUserIF authenticateToken(Map context, String token)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("authenticateToken");
    CSSLog.setOperationCode(context, "AUTHENTICATE");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "**********");

    String exitMessage = new StringBuilder().append("Authenticated Token: ").toString();
    try
    {
      // A null or empty token fails with 5708. A token that decodes but is judged invalid fails
      // with 5709, and a token that cannot be decoded at all fails inside getUserDetails with
      // 5714.
      if ((token == null) || ("".equals(token))) {
        exitMessage = "Authenticate token failed. Token is Null.";
        throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5708", "NULL Token");
      }
      CSSTokenUtils tokenUtils = new CSSTokenUtils();
      String[] userDetails = tokenUtils.getUserDetails(context, token);

      // Validity is checked on the decoded details rather than the raw string, so the token is
      // decoded only once in this method.
      if (!tokenUtils.isTokenValid(context, userDetails))
        throw new CSSTokenNotAcceptedException(context, CLASS_NAME, methodName, "5709");
      // The session restored here keeps the application ID and other values recorded when the
      // token was issued.
      CssSession cssSession = tokenUtils.parseSessionString(context, userDetails);

      CSSUserIF user = null;
      // The first detail element is the user name, and it is re-resolved through proxy
      // authentication. A user that no longer exists yields null and fails with 5710.
      String userName = userDetails[0];
      user = jpsProvider.authenticateProxyUser(context, userName);
      if (user != null) {
        addToken(context, user, cssSession);
        return user;
      }
      exitMessage = new StringBuilder().append("Authenticate token failed for user: ").append(userName).toString();
      throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5710", userName);
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, exitMessage);
      CSSLog.removeOperationCode(context, "AUTHENTICATE");
    }
  }

  public CSSUserIF authenticateUserFromSecurityAgent(Map context, String username, String trustedServiceKey)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("authenticateUserFromSecurityAgent");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.authenticateUserFromSecurityAgent(Map context,String username, String trustedServiceKey)");
  }

  public boolean authorize(Map context, String token, String rid)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("authorize");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.authorize(Map context, String token, String hssResourceId)");
  }

  public boolean authorize(Map context, CSSPrincipalIF principal, String rid)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("authorize");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.authorize(Map context, CSSPrincipalIF principal, String hssResourceId)");
  }

  public CSSDirectoryManagementAPIIF getDirectoryManagementAPI(Map context)
    throws CSSMethodNotSupportedException
  {
    String methodName = CSSLog.getMethodName("getDirectoryManagementAPI");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getDirectoryManagementAPI(Map context)");
  }

  public CSSGroupIF getGroupByIdentity(Map context, CSSPrincipalIF principal, String idenity)
    throws CSSNoProviderException, CSSIllegalArgumentException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getGroupByIdentity");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "getGroupByIdentity(Map context, CSSPrincipalIF principal,String identity)");
  }

  public CSSGroupIF getGroupByIdentity(Map context, String idenity)
    throws CSSNoProviderException, CSSIllegalArgumentException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getGroupByIdentity");
    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getGroupByIdentity(Map context, String identity)");
  }

  /**
   * The only supported search by name. The principal is not used, and the filter goes straight to
   * jpsProvider.getGroups.
   */
  public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, String nameFilter)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getGroups");

    CSSLog.setOperationCode(context, "GET_GROUPS");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    String exitMessage = new StringBuilder().append("Group search successfully executed for Group: ").append(nameFilter).toString();
    CSSGroupIF[] groups = null;
    try
    {
      // Any exception, checked or not, is wrapped in a CSSException with code 5711 carrying the
      // filter and the original message. The exit is logged in the catch block because there is no
      // finally.
      groups = jpsProvider.getGroups(nameFilter);
    } catch (Exception e) {
      exitMessage = new StringBuilder().append("Group search execution failed for Group: ").append(nameFilter).toString();
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, exitMessage);
      throw new CSSException(context, CLASS_NAME, methodName, "5711", e, new String[] { nameFilter, e.getMessage() });
    }

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, exitMessage);

    // A null or empty provider result becomes a new zero-length array, so callers never receive
    // null from this method.
    if ((groups != null) && (groups.length > 0))
      return groups;
    return new CSSGroupIF[0];
  }

  public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter searchFilter)
    throws CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getGroups");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getGroups(Map context, CSSPrincipalIF principal,GroupSearchFilter groupSrchFilter)");
  }

  public CSSGroupIF[] getGroups(Map context, String nameFilter)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getGroups");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getGroups(Map context, String groupName)");
  }

  public CSSGroupIF[] getGroupsByIdentities(Map context, String[] identityArray)
    throws CSSMethodNotSupportedException
  {
    String methodName = CSSLog.getMethodName("getGroupsByIdentities");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getGroupsByIdentities(Map context, String[] identities)");
  }

  public Set<CSSGroupIF> getGroupsByIdentities(Map context, CSSPrincipalIF principal, Set<String> identities)
    throws CSSMethodNotSupportedException
  {
    String methodName = CSSLog.getMethodName("getGroupsByIdentities");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getGroupsByIdentities(Map context, CSSPrincipalIF principal, Set<String> identities)");
  }

  public String[] getHeaderNamesFromSecurityAgent(Map context)
    throws CSSIllegalArgumentException, CSSMethodNotSupportedException
  {
    String methodName = CSSLog.getMethodName("getHeaderNamesFromSecurityAgent");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getHeaderNamesFromSecurityAgent(Map context)");
  }

  public CSSMigrationAPIIF getMigrationAPI(Map context)
    throws CSSMethodNotSupportedException
  {
    String methodName = CSSLog.getMethodName("getMigrationAPI");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getMigrationAPI(Map context)");
  }

  public Map getProviderMap(Map context)
    throws CSSIllegalArgumentException, CSSMethodNotSupportedException
  {
    String methodName = CSSLog.getMethodName("getProviderMap");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getProviderMap(Map context)");
  }

  public String[] getProviderNames(Map context)
    throws CSSIllegalArgumentException, CSSMethodNotSupportedException
  {
    String methodName = CSSLog.getMethodName("getProviderNames");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getProviderNames(Map context)");
  }

  public CSSUserIF getUserByEmail(Map context, CSSPrincipalIF principal, String email)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getUserByEmail");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getUserByEmail(Map context, CSSPrincipalIF principal,String email)");
  }

  public CSSUserIF getUserByEmail(Map context, String email)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getUserByEmail");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getUserByEmail(Map context, String email)");
  }

  public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal, String identity)
    throws CSSNoProviderException, CSSInvalidIdentityException, CSSInvalidUserException, CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getUserByIdentity");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getUserByIdentity(Map context, CSSPrincipalIF principal,String identity)");
  }

  public CSSUserIF getUserByIdentity(Map context, String identity)
    throws CSSNoProviderException, CSSInvalidIdentityException, CSSInvalidUserException, CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getUserByIdentity");
    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getUserByIdentity(Map context, String identity)");
  }

  /**
   * Returns a new FusionProvisioningImpl on each call, without using context or raising the
   * unsupported-operation exception.
   */
  public CSSUserProvisioningAPIIF getUserProvisioningAPI(Map context)
  {
    return new FusionProvisioningImpl();
  }

  /**
   * Works like the group search above: only nameFilter is used, failures become CSSException 5712,
   * and an empty or null result becomes a zero-length array.
   */
  public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, String nameFilter)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getUsers");

    CSSLog.setOperationCode(context, "GET_USERS");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    String exitMessage = new StringBuilder().append("User search successfully executed for UserName: ").append(nameFilter).toString();
    CSSUserIF[] users = null;
    try
    {
      users = jpsProvider.getUsers(nameFilter);
    } catch (Exception e) {
      exitMessage = new StringBuilder().append("User search failed for UserName: ").append(nameFilter).toString();
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, exitMessage);
      throw new CSSException(context, CLASS_NAME, methodName, "5712", e, new String[] { nameFilter, e.getMessage() });
    }

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, exitMessage);

    if ((users != null) && (users.length > 0))
      return users;
    return new CSSUserIF[0];
  }

  public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, String userName, String firstName, String lastName)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getUsers");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.etUsers(Map context, CSSPrincipalIF principal,String userName, String firstName, String lastName)");
  }

  public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, UserSearchFilter searchFilter)
    throws CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getUsers");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getUsers(Map context, CSSPrincipalIF principal,UserSearchFilter userSrchFilter)");
  }

  public CSSUserIF[] getUsers(Map context, String nameFilter)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getUsers");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getUsers(Map context, String userName)");
  }

  public CSSUserIF[] getUsers(Map context, String userName, String firstName, String lastName)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getUsers");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getUsers(Map context, String userName, String firstName,String lastName)");
  }

  public CSSUserIF[] getUsersByName(Map context, CSSPrincipalIF principal, String firstName, String lastName)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getUsersByName");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getUsersByName(Map context, CSSPrincipalIF principal,String firstName, String lastName)");
  }

  public CSSUserIF[] getUsersByName(Map context, String firstName, String lastName)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("getUsersByName");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getUsersByName(Map context, String firstName,String lastName)");
  }

  public void initialize(Map context, CSSApplicationIF app)
    throws CSSConfigurationException, CSSIllegalArgumentException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("initialize");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.initialize(Map context, CSSApplicationIF appCallback)");
  }

  public boolean isNativeProviderActive(Map context)
    throws CSSMethodNotSupportedException
  {
    String methodName = CSSLog.getMethodName("isNativeProviderActive");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.isNativeProviderActive(Map context)");
  }

  public boolean isSecurityAgentProtected(Map context)
    throws CSSIllegalArgumentException, CSSMethodNotSupportedException
  {
    String methodName = CSSLog.getMethodName("isSecurityAgentProtected");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.isSecurityAgentProtected(Map context)");
  }

  /**
   * Delegates to the String overload of CSSTokenUtils.isTokenValid. That overload returns false
   * for a blank or undecodable token instead of throwing.
   */
  public boolean isValidCSSToken(Map context, String token)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSException
  {
    CSSTokenUtils tokenUtils = new CSSTokenUtils();

    return tokenUtils.isTokenValid(context, token);
  }

  public CSSLoginUserIF login(Map context, String appID, boolean rejectOnFailure)
    throws CSSNoProviderException, CSSTokenNotAvailableException, CSSIllegalArgumentException, CSSAuthenticationException, CSSAuthorizationException, CSSTokenNotAcceptedException, CSSInvalidIdentityException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    String methodName = CSSLog.getMethodName("login");
    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.login(Map context, String applicationId,boolean indirect)");
  }

  /**
   * Password login that also resolves application IDs for the provider. It returns the login user
   * after its user object has been given a session and a token.
   */
  public CSSLoginUserIF login(Map context, String username, String password, String[] appIDs)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("login");
    CSSLog.setOperationCode(context, "AUTHENTICATE");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, username);

    String exitMessage = new StringBuilder().append("Authenticated User : ").append(username).toString();
    if ((username == null) || ("".equals(username))) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "5701");
    }
    if ((password == null) || ("".equals(password)))
    {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "5702", username);
    }

    try
    {
      // This temporary session is used only to read an application ID from context. After a
      // successful login it is replaced by the session from createCssSession.
      CssSession cssSession = new CssSession(context);
      String[] applicationIDs = null;

      // Application IDs are chosen in this order: appIDs from the caller, if not null; else the
      // context session's non-blank application ID; else the non-empty registry ID; else null. For
      // example, appIDs null, a session ID of "  " and a registry ID of APP1 give {"APP1"}.
      if ((appIDs == null) && (cssSession != null) && (cssSession.getApplicationID() != null) && (!"".equals(cssSession.getApplicationID().trim())))
      {
        applicationIDs = new String[1];
        applicationIDs[0] = cssSession.getApplicationID();
        String[] params = { applicationIDs[0] };
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30502", params[0]);
      }
      else if ((appIDs == null) && (APP_ID_IN_REGISTRY != null) && (!"".equals(APP_ID_IN_REGISTRY)))
      {
        applicationIDs = new String[1];
        applicationIDs[0] = APP_ID_IN_REGISTRY;
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30503", applicationIDs[0]);
      }
      else {
        applicationIDs = appIDs;
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30504", applicationIDs == null ? null : applicationIDs[0]);
      }

      // A null result is treated as failed credentials and reported with the same 5703 code used
      // by authenticate.
      CSSLoginUserIF loginUser = jpsProvider.login(context, username, password, applicationIDs);

      if (loginUser == null) {
        throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5703", username);
      }
      // The token is attached to the nested CSSUserIF returned by getUser, not to the login
      // wrapper. The wrapper is returned, so callers reach the token through it.
      cssSession = createCssSession(context, loginUser.getUser(), null, false);
      addToken(context, loginUser.getUser(), cssSession);

      return loginUser;
    } catch (CSSException csse) {
      exitMessage = new StringBuilder().append("Authenticating user ").append(username).append(" failed").toString();

      throw csse;
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
      CSSLog.removeOperationCode(context, "AUTHENTICATE");
    }
  }

  public CSSLoginUserIF loginSapTicket(Map context, String ticket, String[] appIDs)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("authenticateSapTicket");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.authenticateSapTicket(Map context,String ticket)");
  }

  /**
   * Unsupported. Like authenticateSecurityAgent, it copies a non-empty ECID-Context request
   * parameter into context before throwing.
   */
  public CSSLoginUserIF loginSecurityAgent(Map context, HttpServletRequest servletReq, String[] appIDs)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("loginSecurityAgent");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    try
    {
      String ecidContext = servletReq.getParameter("ECID-Context");
      if ((ecidContext != null) && (!ecidContext.equals(""))) {
        context.put("ECID-Context", ecidContext);
      }
      CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
      throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.loginSecurityAgent(Map context,HttpServletRequest request, String[] applicationIds)");
    }
    finally
    {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  /**
   * Token login: the token is decoded and validated as in authenticateToken, application IDs are
   * chosen with the same precedence as in login, and the user is logged in again through
   * loginProxyUser.
   */
  public CSSLoginUserIF loginToken(Map context, String token, String[] appIDs)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("loginToken");
    CSSLog.setOperationCode(context, "AUTHENTICATE");
    // Only appIDs are passed to the entry log, so the token text is not written there.
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, appIDs);

    String exitMessage = "Authenticated Token : ";
    try
    {
      if ((token == null) || ("".equals(token))) {
        exitMessage = "Authenticate token failed. Token is Null.";
        throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5708", "NULL Token");
      }
      CSSTokenUtils tokenUtils = new CSSTokenUtils();
      String[] userDetails = tokenUtils.getUserDetails(context, token);

      if (!tokenUtils.isTokenValid(context, userDetails))
        throw new CSSTokenNotAcceptedException(context, CLASS_NAME, methodName, "5709");
      // Unlike login, the session used for application ID precedence comes from the token. An
      // application ID stored in the token therefore beats the registry value whenever appIDs is
      // null.
      CssSession cssSession = tokenUtils.parseSessionString(context, userDetails);

      CSSLoginUserIF user = null;
      String[] applicationIDs = null;
      if ((appIDs == null) && (cssSession != null) && (cssSession.getApplicationID() != null) && (!"".equals(cssSession.getApplicationID().trim())))
      {
        applicationIDs = new String[1];
        applicationIDs[0] = cssSession.getApplicationID();
        String[] params = { applicationIDs[0] };
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30502", params[0]);
      }
      else if ((appIDs == null) && (APP_ID_IN_REGISTRY != null) && (!"".equals(APP_ID_IN_REGISTRY)))
      {
        applicationIDs = new String[1];
        applicationIDs[0] = APP_ID_IN_REGISTRY;
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30503", applicationIDs[0]);
      }
      else {
        applicationIDs = appIDs;
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30504", applicationIDs == null ? null : applicationIDs[0]);
      }
      String userName = userDetails[0];

      // A null provider result falls through to the 5710 failure below. Otherwise the session from
      // the token is reused to mint the replacement token.
      user = jpsProvider.loginProxyUser(context, userName, applicationIDs);
      if (user != null) {
        addToken(context, user.getUser(), cssSession);
        return user;
      }
      exitMessage = new StringBuilder().append("Authenticate token failed for user: ").append(userName).toString();
      throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5710", userName);
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, exitMessage);
      CSSLog.removeOperationCode(context, "AUTHENTICATE");
    }
  }

  /**
   * Trusted-key login with the same argument, trust and provider checks as authenticateProxyUser
   * (5705, 5706, 5707). It also returns a login user and passes application IDs to the provider.
   */
  public CSSLoginUserIF loginProxyUser(Map context, String username, String trustedServiceKey, String[] appIDs)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("loginProxyUser");
    CSSLog.setOperationCode(context, "AUTHENTICATE");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, username);

    String exitMessage = new StringBuilder().append("Login proxy user passed for User : ").append(username).toString();
    try
    {
      // Any one condition is enough to fail: a null or empty key, or a null, empty or "*" user
      // name.
      if ((trustedServiceKey == null) || ("".equals(trustedServiceKey) || (username == null) || ("".equals(username)) || ("*".equals(username))))
      {
        exitMessage = new StringBuilder().append("Login proxy user failed for user: ").append(username).toString();
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30500");
        throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5705", username);
      }
      if (RegistryManager.getInstance(context).isTrustedKey(trustedServiceKey))
      {
        // The session comes from the current applcore ApplSession when one can be obtained, and
        // otherwise from context alone. createCssSession is not used on this path.
        ApplSession appsession = getApplSession();
        CssSession cssSession = null;
        if (null != appsession)
          cssSession = new CssSession(context, appsession);
        else {
          cssSession = new CssSession(context);
        }
        String[] applicationIDs = null;

        // Same application ID precedence as in login, evaluated against the session just built.
        if ((appIDs == null) && (cssSession != null) && (cssSession.getApplicationID() != null) && (!"".equals(cssSession.getApplicationID().trim())))
        {
          applicationIDs = new String[1];
          applicationIDs[0] = cssSession.getApplicationID();
          String[] params = { applicationIDs[0] };
          CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30502", params[0]);
        }
        else if ((appIDs == null) && (APP_ID_IN_REGISTRY != null) && (!"".equals(APP_ID_IN_REGISTRY)))
        {
          applicationIDs = new String[1];
          applicationIDs[0] = APP_ID_IN_REGISTRY;
          CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30503", applicationIDs[0]);
        }
        else {
          applicationIDs = appIDs;
          CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30504", applicationIDs == null ? null : applicationIDs[0]);
        }

        // The provider receives the resolved IDs, which may still be null when no caller, session
        // or registry value exists.
        CSSLoginUserIF loginUser = jpsProvider.loginProxyUser(context, username, applicationIDs);

        if (loginUser == null) {
          exitMessage = new StringBuilder().append("Login proxy user failed for user: ").append(username).toString();
          throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5707", username);
        }

        // The session built above is the one stored with the token, so its application ID,
        // possibly filled from the registry in addToken, goes into the token.
        addToken(context, loginUser.getUser(), cssSession);

        return loginUser;
      }

      exitMessage = new StringBuilder().append("Login proxy user failed for user: ").append(username).toString();
      throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "5706", username);
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, exitMessage);
      CSSLog.removeOperationCode(context, "AUTHENTICATE");
    }
  }

  /**
   * Inner helper that wraps CSSTokenHelper for decoding, validation and creation of tokens. It is
   * non-static and reads FusionImpl's static provider and registry values, so it is created with
   * `new` inside instance methods.
   */
  private class CSSTokenUtils
  {
    private CSSTokenUtils()
    {
    }

    /**
     * Decodes a token string into its detail array through CSSTokenHelper. Any failure, such as a
     * malformed or undecryptable token, is wrapped in CSSTokenNotAcceptedException with code 5714
     * and the cause's message.
     */
    private String[] getUserDetails(Map context, String token)
      throws CSSTokenNotAcceptedException
    {
      String[] details = null;
      String methodName = CSSLog.getMethodName("getUserDetails");
      CSSHelper.getHelper();
      String key = null;
      try {
        CSSTokenHelper tokenhelper = new CSSTokenHelper(token);
        details = tokenhelper.getTokenDetails(context);
      } catch (Exception e) {
        CSSTokenNotAcceptedException tNAE = new CSSTokenNotAcceptedException(context, "CSSTokenUtils", methodName, "5714", e, e.getMessage());
        throw tNAE;
      }

      return details;
    }

    /**
     * Builds the identity URI for the user and asks CSSTokenHelper for a token string. Any failure
     * is wrapped in CSSTokenNotAvailableException with code 5715.
     */
    private String getTokenString(Map context, CSSUserIF user, String userName, String password, CssSession cssSession)
      throws CSSTokenNotAvailableException
    {
      String token = null;
      boolean identityProcessed = false;
      String methodName = CSSLog.getMethodName("getTokenString");
      // A non-blank registry attribute overrides the provider's identity attribute. The result
      // decides the objectguid handling below.
      String identityAttr = (FusionImpl.ID_ATTRIBUTE_IN_REGISTRY != null) && (!"".equals(FusionImpl.ID_ATTRIBUTE_IN_REGISTRY.trim())) ? FusionImpl.ID_ATTRIBUTE_IN_REGISTRY : FusionImpl.jpsProvider.getIdentityAttribute();

      StringBuilder ldapIdentity = new StringBuilder();
      String identityPrefixValue = FusionImpl.jpsProvider.getIdentityPrefixValue();
      String identityType = FusionImpl.jpsProvider.getIdentityType();
      if ((identityType != null) && (identityType.equalsIgnoreCase("fusion"))) {
        ldapIdentity.append("fusion://fusionguid=").append(user.getUserGuid()).append("?USER");
      } else {
        if ((identityPrefixValue != null) && (!"".equals(identityPrefixValue.trim())))
          ldapIdentity.append(identityPrefixValue).append("://");
        else if (identityAttr.equalsIgnoreCase("objectguid")) {
          ldapIdentity.append("msad://");
        }
        else
        {
          ldapIdentity.append("ldap://");
        }

        // When the provider is set to use the user name and has a non-blank user-name attribute,
        // that attribute and the login name form the identity. Attribute cn and user jdoe give
        // cn=jdoe?USER after the scheme.
        if ((FusionImpl.jpsProvider.useUsernameAsIdentityAttr()) && (FusionImpl.jpsProvider.getUserNameAttribute() != null) && (FusionImpl.jpsProvider.getUserNameAttribute().trim().length() > 0))
        {
          ldapIdentity.append(FusionImpl.jpsProvider.getUserNameAttribute()).append("=").append(userName).append("?USER");
          identityProcessed = true;
        }
        // The username form is used only if it was actually added. If useUsernameAsIdentityAttr is
        // true but the attribute is blank, the GUID-based branches below still run, so the URI
        // always gets one attribute part.
        if ((FusionImpl.jpsProvider.useUsernameAsIdentityAttr()) && (identityProcessed)) {
          identityProcessed = true;
        }
        else if (identityAttr.equalsIgnoreCase("objectguid")) {
          ldapIdentity.append(identityAttr).append("=").append(MSADGuidUtil.getObjectGUIDAsOctateString(user.getUserGuid())).append("?USER");
        }
        else
        {
          ldapIdentity.append(identityAttr).append("=").append(user.getUserGuid()).append("?USER");
        }
      }

      String identity = ldapIdentity.toString();
      try
      {
        // The password may be null; addToken always passes null, and restoreToken passes the
        // second decoded detail. The true flag passed to getToken is forwarded unchanged to
        // CSSTokenHelper.
        CSSTokenHelper tokenHelper = new CSSTokenHelper(context, user, userName, identity, password, cssSession);
        token = tokenHelper.getToken(context, true);
      } catch (Exception e) {
        CSSTokenNotAvailableException tNAE = new CSSTokenNotAvailableException(context, "CSSTokenUtils", methodName, "5715", e, e.getMessage());
        throw tNAE;
      }
      return token;
    }

    /**
     * Rebuilds the CssSession stored in a decoded token. Callers null-check the result only in
     * compareToapplicationIdInToken and the login paths.
     */
    private CssSession parseSessionString(Map context, String[] details)
    {
      return CSSTokenHelper.parseSessionString(context, details);
    }

    /**
     * String form of the check. A value rejected by CSSUtils.isValidArgument returns false at
     * once, and a decode failure also returns false rather than throwing. Only cryptographic
     * errors from the array form propagate.
     */
    private boolean isTokenValid(Map context, String token)
      throws CSSCryptographicException
    {
      boolean isValidToken = true;
      String[] details = null;

      isValidToken = CSSUtils.isValidArgument("token", token);
      if (!isValidToken) {
        return isValidToken;
      }
      CSSI18nUtility.getLocale(context);
      try
      {
        // getUserDetails throws instead of returning false, so its exception is caught here to
        // keep this method's boolean contract.
        details = getUserDetails(context, token);
      } catch (CSSTokenNotAcceptedException tNAE) {
        isValidToken = false;
        return isValidToken;
      }
      return isTokenValid(context, details);
    }

    /**
     * Array form, used when the caller has already decoded the token. Validity is decided entirely
     * by CSSTokenHelper.isTokenValid, with the flag true.
     */
    private boolean isTokenValid(Map context, String[] details)
      throws CSSCryptographicException
    {
      CSSTokenHelper tokenHelper = new CSSTokenHelper(details);
      boolean isValidToken = tokenHelper.isTokenValid(context, true);
      return isValidToken;
    }
  }

  /**
   * Finishes every successful sign-in: it brings the session up to date, attaches it to the user,
   * builds a token and stores the token on the user. A null user makes it return without doing
   * anything.
   */
  private void addToken(Map context, CSSUserIF user, CssSession cssSession)
    throws CSSException
  {
    if (user == null) {
      return;
    }
    CSSTokenUtils tokenUtils = new CSSTokenUtils();

    // The user's GUID is copied into the session only when the session has none or holds the
    // ANONYMOUS_USER_GUID placeholder (any case). An existing real GUID in the session is kept.
    if ((cssSession != null) && (user.getUserGuid() != null) && ((cssSession.getUserGuid() == null) || ("ANONYMOUS_USER_GUID".equalsIgnoreCase(cssSession.getUserGuid())))) {
      cssSession.setUserGuid(user.getUserGuid());
    }

    // A blank session application ID is filled from the registry when the registry value is
    // non-empty. The debug log then records whether an ID ended up set (30508) or not (30507).
    if ((cssSession.getApplicationID() == null) || ("".equals(cssSession.getApplicationID().trim())))
    {
      if ((APP_ID_IN_REGISTRY != null) && (!"".equals(APP_ID_IN_REGISTRY))) {
        cssSession.setApplicationID(APP_ID_IN_REGISTRY);
      }

      if ((cssSession.getApplicationID() != null) && (!"".equals(cssSession.getApplicationID().trim())))
      {
        CSSLog.debug(context, CLASS_NAME, "addToken", "EPMCSS-30508", cssSession.getApplicationID());
      } else {
        CSSLog.debug(context, CLASS_NAME, "addToken", "EPMCSS-30507");
      }
    }
    // The session is attached before the token is built, so the user object and the token carry
    // the same session values.
    user.setCssSession(cssSession);

    // The user's login name is used as the user name, and no password goes into the token.
    String tokenString = tokenUtils.getTokenString(context, user, user.getLoginName(), null, cssSession);

    user.setToken(tokenString);
  }

  /**
   * Issues a fresh token for the same user, password detail and session as an existing valid
   * token. Invalid tokens fail with 5709.
   */
  public String restoreToken(Map context, String token)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("restoreToken");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    String newToken = null;
    try
    {
      CSSTokenUtils tokenUtils = new CSSTokenUtils();
      // This validity check decodes the token once, and getUserDetails below decodes it again to
      // get the details array.
      boolean isValidToken = tokenUtils.isTokenValid(context, token);
      if (!isValidToken) {
        throw new CSSTokenNotAcceptedException(context, CLASS_NAME, methodName, "5709");
      }
      String[] details = tokenUtils.getUserDetails(context, token);
      CssSession cssSession = tokenUtils.parseSessionString(context, details);

      // The third detail element is handed to jpsProvider.createUser to rebuild a user without a
      // directory login. The first two elements become the user name and password of the new
      // token.
      CSSUserIF user = jpsProvider.createUser(details[2]);
      user.setCssSession(cssSession);
      newToken = tokenUtils.getTokenString(context, user, details[0], details[1], cssSession);
    }
    finally
    {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
    return newToken;
  }

  /**
   * Trusted-key gate in front of the one-argument restoreToken. An untrusted key fails with
   * CSSAuthorizationException code 343 before the token is read.
   */
  public String restoreToken(Map context, String token, String trustedServiceKey)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("restoreToken");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "******", "******");
    CSSLog.setOperationCode(context, "RESTORE_TOKEN");
    try {
      RegistryManager rgst = RegistryManager.getInstance(context);
      boolean isTrusted = rgst.isTrustedKey(trustedServiceKey);

      if (!isTrusted) {
        throw new CSSAuthorizationException(context, CLASS_NAME, methodName, "343");
      }
    }
    finally
    {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
    // Runs after this method's exit has already been logged in the finally block. The delegate
    // logs its own entry and exit.
    return restoreToken(context, token);
  }

  /**
   * Returns the current applcore ApplSession, or null. Callers must handle null, which
   * loginProxyUser does by falling back to a context-only CssSession.
   */
  private ApplSession getApplSession()
  {
    // No caller context is available here, so each log call gets a new empty map.
    long entryTime = CSSLog.entering(new HashMap(), CLASS_NAME, "getApplSession");
    String exitMessage = "";
    try {
      ApplSession appsession = ApplSessionUtil.getSession();
      if (null != appsession) {
        exitMessage = "Successfully Retrieved ApplSession";
        return appsession;
      }
      return null;
    } catch (Throwable e) {
      exitMessage = "Failed to Create or Retrieve Existing ApplSession";
      CSSLog.debug(new HashMap(), CLASS_NAME, "getApplSession", "EPMCSS-30509", e, e.getMessage());
      return null;
    } finally {
      CSSLog.exiting(new HashMap(), CLASS_NAME, "getApplSession", entryTime, exitMessage);
    }
  }

  /**
   * Reports WebLogic when the weblogic.Name system property is non-blank. The property is read
   * inside doPrivileged, so under a security manager only this code's permissions apply.
   */
  private boolean isRunningInWeblogic()
  {
    String weblogicPropValue = (String)AccessController.doPrivileged(new PrivilegedAction() {
      public String run() {
        return System.getProperty("weblogic.Name", null);
      }
    });
    if ((weblogicPropValue != null) && (weblogicPropValue.trim().length() > 0))
    {
      isWeblogic = true;
      CSSLog.debug(new HashMap(), CLASS_NAME, "isRunningInWeblogic", "EPMCSS-30510");
      return true;
    }
    CSSLog.debug(new HashMap(), CLASS_NAME, "isRunningInWeblogic", "EPMCSS-30511");
    return false;
  }

  /**
   * Compares a token's stored application ID with applicationID. It returns 1 on an exact,
   * case-sensitive match, 2 on a mismatch and 3 when the token has no session or no application
   * ID. For example, a stored ID APP1 against app1 gives 2.
   */
  public int compareToapplicationIdInToken(Map context, String token, String applicationID)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("compareToapplicationIdInToken");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "******", applicationID);

    CSSTokenUtils tokenUtils = new CSSTokenUtils();
    // Decode failures are not caught here and propagate as CSSTokenNotAcceptedException 5714.
    // Token validity is not checked, so an invalid but decodable token is still compared.
    String[] details = tokenUtils.getUserDetails(context, token);
    CssSession cssSession = tokenUtils.parseSessionString(context, details);
    int compareStatus = 0;
    if (cssSession != null)
    {
      if (cssSession.getApplicationID() == null)
        compareStatus = 3;
      else if (cssSession.getApplicationID().equals(applicationID))
        compareStatus = 1;
      else {
        compareStatus = 2;
      }
    }
    else compareStatus = 3;

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Integer.valueOf(compareStatus));

    return compareStatus;
  }

  public String getSAPTicketFromToken(Map context, String token)
    throws CSSTokenNotAcceptedException, CSSIllegalArgumentException
  {
    return null;
  }

  public Set<CSSUserIF> getUsersByIdentities(Map context, CSSPrincipalIF principal, Set<String> identities)
  {
    return null;
  }

  /**
   * Never returns null. On WebLogic it first asks CssApplcoreUtil for a session; if that is
   * skipped, throws anything or returns null, it returns a plain CssSession built from context.
   */
  private CssSession createCssSession(Map context, CSSUserIF cssUser, HttpServletRequest servletReq, boolean autoDetectFlag)
  {
    CssSession session = null;
    // Off WebLogic the applcore utility is never touched, so the fallback session is always used
    // there.
    if (isWeblogic) {
      try {
        CssApplcoreUtil cssAppCoreUtil = CssApplcoreUtil.getInstance();
        session = cssAppCoreUtil.createCssSession(context, cssUser, servletReq, autoDetectFlag);
      } catch (Throwable e) {
        CSSLog.debug(new HashMap(), CLASS_NAME, "createCssSession", "EPMCSS-30512", e, e.getMessage());
      }
    }
    // Debug 30513 marks each use of the fallback, which helps tell applcore sessions from context
    // sessions in the logs.
    if (session == null) {
      CSSLog.debug(new HashMap(), CLASS_NAME, "createCssSession", "EPMCSS-30513");
      return new CssSession(context);
    }
    return session;
  }

  /**
   * Unsupported like the other 5700 methods. The method name and signature text sent to the log
   * and exception are the getGroupsByIdentities ones, so log entries for this call carry that
   * name.
   */
  public long getUserCountFromProvider(Map context, String providerName)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("getGroupsByIdentities");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getGroupsByIdentities(Map context, CSSPrincipalIF principal, Set<String> identities)");
  }

  public long getGroupCountFromProvider(Map context, String providerName)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("getGroupsByIdentities");

    CSSLog.setOperationCode(context, "API_INVOCATION_IN_FUSION_MODE");
    throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "5700", "CSSAPIIF.getGroupsByIdentities(Map context, CSSPrincipalIF principal, Set<String> identities)");
  }
}
