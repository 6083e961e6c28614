/*
 * Implements the CSS API on top of a JPS provider: it supports password, proxy and token
 * authentication, and turns every other request into a not-supported error. Every public method
 * except restoreToken first passes its map, a user name and host info to CSSLogger.preLogProcess
 * through the preProcess overloads. Successful logins end in addToken, which has the inner
 * CSSTokenUtils build a newline-separated user record, encrypt it with Blowfish and Base64-encode
 * it as the user's token. authenticateToken, isValidCSSToken and restoreToken run that path
 * backwards and reject tokens whose age is more than eight hours. The ciphers and the trusted
 * service key are built on first use and kept on the instance.
 */
package com.brinera.css;

import com.brinera.css.application.CSSApplicationIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSLoginUserIF;
import com.brinera.css.common.CSSPrincipalIF;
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
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.impl.jps.JPSProvider;
import com.brinera.hit.registry.Component;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

public class FusionImpl
  implements CSSAPIIF
{
  /**
   * Static, so it is shared by every instance; each constructor call assigns it again from
   * JPSProvider.getInstance().
   */
  private static JPSProvider jpsProvider = null;
  /**
   * Built lazily by CSSTokenUtils on the first token it issues, then reused; doFinal calls on it
   * are serialized on the CSSSystem object, since a Cipher keeps state between calls.
   */
  protected Cipher encryptionCipher;
  /**
   * Built lazily on the first token it decodes, then reused under the same lock as the encryption
   * cipher.
   */
  protected Cipher decryptionCipher;
  private static final String NA = "N/A";
  /**
   * Filled from the registry by RegistryReader on the first proxy login; a null value means no
   * lookup has yet returned a key.
   */
  String trustedServiceKey = null;

  private void preProcess()
  {
    Map map = new HashMap();
    preProcess(map);
  }

  private void preProcess(Map map)
  {
    preProcess(map, "N/A", "N/A");
  }

  private void preProcess(Map map, CSSPrincipalIF principal)
  {
    preProcess(map, principal, "N/A");
  }

  /**
   * A null principal is logged as "N/A" rather than failing, so callers may pass a principal they
   * have not resolved.
   */
  private void preProcess(Map map, CSSPrincipalIF principal, String hostInfo)
  {
    String userName;
    if (principal == null)
      userName = "N/A";
    else
      userName = principal.getName();

    preProcess(map, userName, hostInfo);
  }

  private void preProcess(Map map, String userName)
  {
    preProcess(map, userName, "N/A");
  }

  /**
   * All preProcess overloads end here; the shorter ones only supply "N/A" for the user name or
   * host info they lack.
   */
  private void preProcess(Map map, String userName, String hostInfo)
  {
    CSSLogger.preLogProcess(map, userName, hostInfo);
  }

  public FusionImpl()
  {
    jpsProvider = JPSProvider.getInstance();
  }

  public CSSUserIF authenticate(Map map)
    throws CSSNoProviderException, CSSTokenNotAvailableException, CSSIllegalArgumentException, CSSAuthenticationException, CSSTokenNotAcceptedException, CSSInvalidIdentityException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map);
    // Like most methods in this class, it records the call context and then reports the operation
    // as unsupported (code 1158).
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF authenticate(Map map, String userName, String password)
    throws CSSException
  {
    preProcess(map, userName);
    // An empty or null user name is a caller error (1108). An empty password is treated as a
    // failed login (1005) and never reaches the provider.
    if ((userName == null) || ("".equals(userName)))
      throw new CSSIllegalArgumentException(25L, 1108L, new String[] { "error.css.arg.userName" });
    if ((password == null) || ("".equals(password)))
    {
      throw new CSSAuthenticationException(25L, 1005L, new String[] { userName });
    }

    long entryTime = 0L;
    // Starts as the success text. The catch below swaps in the failure text before rethrowing, and
    // the finally block logs whichever one is current.
    String exitMessage = "Authenticated User : " + userName;
    try
    {
      entryTime = CSSLogger.entryMethod(new Object[] { userName });

      // A null result from the provider counts as a bad password; it is turned into the same 1005
      // error as other login failures.
      CSSUserIF user = jpsProvider.authenticate(map, userName, password);
      if (user == null)
        throw new CSSAuthenticationException(25L, 1005L, new String[] { userName });
      // The password is passed on, but the token record built in getTokenString leaves the
      // password line empty.
      addToken(map, user, password);
      return user;
    }
    catch (CSSException e)
    {
      exitMessage = "Authenticating user " + userName + " failed.";
      throw e;
    }
    finally
    {
      CSSLogger.exitMethod(exitMessage, entryTime);
    }
  }

  public CSSUserIF authenticateProxyUser(Map map, String userName, String serviceKey)
    throws CSSException
  {
    preProcess(map, userName);
    long entryTime = 0L;
    String exitMessage = "Authenticated proxy user: " + userName;
    try
    {
      // A missing service key, an empty user name or the wildcard "*" fails as an authentication
      // error (1005) before the registry is read.
      if ((serviceKey == null) || ("".equals(serviceKey)) || (userName == null) || ("".equals(userName)) || ("*".equals(userName)))
      {
        exitMessage = "Authenticate proxy user failed for user: " + userName;
        CSSLogger.debug("51005");
        throw new CSSAuthenticationException(25L, 1005L, new String[] { userName });
      }
      RegistryReader registryReader = new RegistryReader();
      String trustedKey = registryReader.getTrustedServiceKey();

      // The caller must present exactly the key stored in the registry. If the registry holds no
      // key, equals(null) is false and the call fails with authorization error 1085.
      if (serviceKey.equals(trustedKey))
      {
        // The provider is asked for the user by name alone; no password is checked on this path.
        CSSUserIF user = jpsProvider.authenticateProxyUser(map, userName);
        if (user == null)
          throw new CSSAuthenticationException(25L, 1005L, new String[] { userName });
        addToken(map, user, null);
        return user;
      }

      exitMessage = "Authenticate proxy user failed for user: " + userName;
      throw new CSSAuthorizationException(25L, 1085L);
    }
    finally
    {
      CSSLogger.exitMethod(exitMessage, entryTime);
    }
  }

  public CSSUserIF authenticateSapTicket(Map map, String ticket)
    throws CSSException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF authenticateSecurityAgent(Map map, HttpServletRequest request)
    throws CSSException
  {
    // The ECID-Context request parameter is copied into the map before preProcess runs, so the map
    // handed to the logger carries it.
    String ecidContext = request.getParameter("ECID-Context");

    if ((ecidContext != null) && (!ecidContext.equals("")))
    {
      map.put("ECID-Context", ecidContext);
    }
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF authenticateToken(Map map, String token)
    throws CSSException
  {
    preProcess(map);
    long entryTime = 0L;
    String exitMessage = "Authenticated Token : ";
    try
    {
      entryTime = CSSLogger.entryMethod();
      // A null or empty token fails at once with 1005 and never reaches the cipher.
      if ((token == null) || ("".equals(token)))
      {
        exitMessage = "Authenticate token failed. Token is Null.";
        throw new CSSAuthenticationException(25L, 1005L, new String[] { "NULL Token" });
      }
      CSSTokenUtils tokenUtils = new CSSTokenUtils();
      String[] userDetails = tokenUtils.getUserDetails(map, token);
      // Rejects a token whose fields cannot be read or whose creation time is more than eight
      // hours from now (1014).
      if (!tokenUtils.isTokenValid(map, userDetails))
        throw new CSSTokenNotAcceptedException(25L, 1014L);
      String loginName = userDetails[0];
      // The token only vouches for the login name, so the user is reloaded without a password, the
      // same way a proxy login does it.
      CSSUserIF user = jpsProvider.authenticateProxyUser(map, loginName);
      if (user == null)
      {
        exitMessage = "Authenticate token failed for user: " + loginName;
        throw new CSSAuthenticationException(25L, 1005L, new String[] { loginName });
      }

      // A fresh token is issued with the current time, so each successful token login restarts the
      // eight-hour window.
      addToken(map, user, null);
      return user;
    }
    finally
    {
      CSSLogger.exitMethod(exitMessage, entryTime);
    }
  }

  public CSSUserIF authenticateUserFromSecurityAgent(Map map, String userName, String credential)
    throws CSSException
  {
    preProcess(map, userName);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSDirectoryManagementAPIIF getDirectoryManagementAPI(Map map)
    throws CSSMethodNotSupportedException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSGroupIF getGroupByIdentity(Map map, CSSPrincipalIF principal, String identity)
    throws CSSNoProviderException, CSSIllegalArgumentException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map, principal);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSGroupIF getGroupByIdentity(Map map, String identity)
    throws CSSNoProviderException, CSSIllegalArgumentException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSGroupIF[] getGroups(Map map, CSSPrincipalIF principal, String namePattern)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map, principal);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSGroupIF[] getGroups(Map map, CSSPrincipalIF principal, GroupSearchFilter filter)
    throws CSSCommunicationException, CSSException
  {
    preProcess(map, principal);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSGroupIF[] getGroups(Map map, String namePattern)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSGroupIF[] getGroupsByIdentities(Map map, String[] identities)
    throws CSSMethodNotSupportedException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public String[] getHeaderNamesFromSecurityAgent(Map map)
    throws CSSIllegalArgumentException, CSSMethodNotSupportedException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSMigrationAPIIF getMigrationAPI(Map map)
    throws CSSMethodNotSupportedException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public Map getProviderMap(Map map)
    throws CSSIllegalArgumentException, CSSMethodNotSupportedException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public String[] getProviderNames(Map map)
    throws CSSIllegalArgumentException, CSSMethodNotSupportedException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF getUserByEmail(Map map, CSSPrincipalIF principal, String email)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map, principal);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF getUserByEmail(Map map, String email)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF getUserByIdentity(Map map, CSSPrincipalIF principal, String identity)
    throws CSSNoProviderException, CSSInvalidIdentityException, CSSInvalidUserException, CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map, principal);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF getUserByIdentity(Map map, String identity)
    throws CSSNoProviderException, CSSInvalidIdentityException, CSSInvalidUserException, CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserProvisioningAPIIF getUserProvisioningAPI(Map map)
  {
    preProcess(map);
    // A new provisioning object is returned on every call; nothing is cached.
    return new FusionProvisioningImpl();
  }

  public CSSUserIF[] getUsers(Map map, CSSPrincipalIF principal, String namePattern)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map, principal);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF[] getUsers(Map map, CSSPrincipalIF principal, String attribute, String value, String option)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map, principal);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF[] getUsers(Map map, CSSPrincipalIF principal, UserSearchFilter filter)
    throws CSSCommunicationException, CSSException
  {
    preProcess(map, principal);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF[] getUsers(Map map, String namePattern)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF[] getUsers(Map map, String attribute, String value, String option)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF[] getUsersByName(Map map, CSSPrincipalIF principal, String firstName, String lastName)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map, principal);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSUserIF[] getUsersByName(Map map, String firstName, String lastName)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public void initialize(Map map, CSSApplicationIF application)
    throws CSSConfigurationException, CSSIllegalArgumentException, CSSCommunicationException, CSSException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public boolean isNativeProviderActive(Map map)
    throws CSSMethodNotSupportedException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public boolean isSecurityAgentProtected(Map map)
    throws CSSIllegalArgumentException, CSSMethodNotSupportedException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public boolean isValidCSSToken(Map map, String token)
    throws CSSIllegalArgumentException, CSSConfigurationException, CSSException
  {
    preProcess(map);
    // Returns false rather than throwing for a token that cannot be decrypted or parsed, or that
    // is too old.
    return new CSSTokenUtils().isTokenValid(map, token);
  }

  public CSSLoginUserIF login(Map map, String token, boolean flag)
    throws CSSNoProviderException, CSSTokenNotAvailableException, CSSIllegalArgumentException, CSSAuthenticationException, CSSAuthorizationException, CSSTokenNotAcceptedException, CSSInvalidIdentityException, CSSConfigurationException, CSSCommunicationException, CSSException
  {
    preProcess(map);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSLoginUserIF login(Map map, String userName, String password, String[] options)
    throws CSSException
  {
    // Host info comes from the "hyperion.login.hostinfo" map entry. If that entry is absent, the
    // logger receives null, not "N/A".
    String hostInfo = (String)map.get("hyperion.login.hostinfo");
    preProcess(map, userName, hostInfo);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSLoginUserIF loginSapTicket(Map map, String ticket, String[] options)
    throws CSSException
  {
    String hostInfo = (String)map.get("hyperion.login.hostinfo");
    preProcess(map, "N/A", hostInfo);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSLoginUserIF loginSecurityAgent(Map map, HttpServletRequest request, String[] options)
    throws CSSException
  {
    String ecidContext = request.getParameter("ECID-Context");

    if ((ecidContext != null) && (!ecidContext.equals("")))
    {
      map.put("ECID-Context", ecidContext);
    }
    String hostInfo = (String)map.get("hyperion.login.hostinfo");
    preProcess(map, "N/A", hostInfo);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  public CSSLoginUserIF loginToken(Map map, String token, String[] options)
    throws CSSException
  {
    String hostInfo = (String)map.get("hyperion.login.hostinfo");
    preProcess(map, "N/A", hostInfo);
    throw new CSSMethodNotSupportedException(25L, 1158L, CSSLogger.ERROR_LEVEL);
  }

  /**
   * 28,800,000 ms is 8 × 60 × 60 × 1000, eight hours. It is the widest gap allowed between a
   * token's creation time and now.
   */
  private float getTokenTimeOutInMills()
  {
    return 28800000.0F;
  }

  private void addToken(Map map, CSSUserIF user, String password)
    throws CSSException
  {
    // A null user is ignored and no token is set.
    if (user == null)
      return;
    CSSTokenUtils tokenUtils = new CSSTokenUtils();
    String token = tokenUtils.getTokenString(map, user, user.getLoginName(), password);
    user.setToken(token);
  }

  /**
   * Validates the token, rebuilds the user from the identity field (index 2), and reissues a token
   * with the stored login name and password field. The new token carries the current time, so it
   * stays valid for another eight hours.
   */
  public String restoreToken(Map map, String token)
    throws CSSException
  {
    CSSTokenUtils tokenUtils = new CSSTokenUtils();
    if (!tokenUtils.isTokenValid(map, token))
      throw new CSSTokenNotAcceptedException(25L, 1014L);
    String[] userDetails = tokenUtils.getUserDetails(map, token);
    CSSUserIF user = jpsProvider.createUser(userDetails[2]);
    return tokenUtils.getTokenString(map, user, userDetails[0], userDetails[1]);
  }

  /**
   * Reads the trusted service key from the shared services component in the registry and caches it
   * on the enclosing instance.
   */
  private class RegistryReader
  {
    /**
     * Component path prefix joined with "/"; getTrustedServiceKey appends the shared services
     * product to it.
     */
    String FOUNDATION_SERVICES = ComponentType.SYSTEM9 + "/" + ComponentType.FOUNDATION_SERVICES_PRODUCT + "/";

    private RegistryReader()
    {
    }

    private String getTrustedServiceKey()
      throws CSSException
    {
      // Only the first successful lookup hits the registry. A key read as null is not cached, so
      // the lookup runs again on the next call.
      if (FusionImpl.this.trustedServiceKey == null)
      {
        String componentPath = this.FOUNDATION_SERVICES + ComponentType.SHARED_SERVICES_PRODUCT;
        try
        {
          Registry registry = Registry.getInstance();
          Component component = (Component)registry.lookup(componentPath);
          FusionImpl.this.trustedServiceKey = component.getPropertyValue("CSSTrustedServiceKey");
        }
        catch (Exception e)
        {
          // Any failure in the lookup is wrapped as CSS error 1092, including a missing component,
          // which shows up as a NullPointerException.
          throw new CSSException(25L, 1092L, e);
        }
      }
      return FusionImpl.this.trustedServiceKey;
    }
  }

  /**
   * Turns users into encrypted tokens and back. Both directions decode the same Base64 key from
   * the resource manager, so a token can only be read where that key is the same.
   */
  private class CSSTokenUtils
  {
    private CSSTokenUtils()
    {
    }

    /**
     * Decodes the Base64 token, decrypts it with the shared key and splits the text with
     * CSSTokenHelper. The array's order is then read as login name, password, identity, first
     * name, last name and creation time.
     */
    private String[] getUserDetails(Map map, String token)
      throws CSSTokenNotAcceptedException
    {
      String encodedKey = null;

      CSSHelper helper = CSSHelper.getHelper();
      synchronized (helper)
      {
        // The key is read while holding the CSSHelper lock.
        encodedKey = CSSResourceManager.getResourceManager().getValueTwo();
      }

      try
      {
        BASE64Decoder decoder = new BASE64Decoder();
        byte[] keyBytes = decoder.decodeBuffer(encodedKey);

        // The null check runs outside the lock, and the cipher is created and put in decrypt mode
        // (2) inside it.
        if (FusionImpl.this.decryptionCipher == null)
          synchronized (CSSSystem.getCSSSystem())
          {
            FusionImpl.this.decryptionCipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "Blowfish");
            FusionImpl.this.decryptionCipher.init(2, keySpec);
          }
        byte[] tokenBytes = decoder.decodeBuffer(token);

        synchronized (CSSSystem.getCSSSystem())
        {
          tokenBytes = FusionImpl.this.decryptionCipher.doFinal(tokenBytes);
        }
        String tokenText = new String(tokenBytes, "UTF8");

        CSSTokenHelper tokenHelper = new CSSTokenHelper(tokenText);
        String[] tokenDetails = tokenHelper.getTokenDetails();
        return tokenDetails;
      }
      catch (Exception e)
      {
        // Bad Base64, wrong padding, a wrong key or unparsable text all end as the same 1014 token
        // error.
        throw new CSSTokenNotAcceptedException(25L, 1014L, e);
      }
    }

    /**
     * Builds the plain record first, so a missing identity or login name fails before any key or
     * cipher work.
     */
    private String getTokenString(Map map, CSSUserIF user, String loginName, String password)
      throws CSSInvalidIdentityException, CSSIllegalArgumentException, CSSTokenNotAvailableException
    {
      String encodedKey = null;
      String tokenString = getTokenString(user, loginName, password);

      CSSHelper helper = CSSHelper.getHelper();
      synchronized (helper)
      {
        encodedKey = CSSResourceManager.getResourceManager().getValueTwo();
      }

      try
      {
        BASE64Decoder decoder = new BASE64Decoder();
        byte[] keyBytes = decoder.decodeBuffer(encodedKey);

        if (FusionImpl.this.encryptionCipher == null)
          synchronized (CSSSystem.getCSSSystem())
          {
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "Blowfish");
            FusionImpl.this.encryptionCipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");

            // Mode 1 is encrypt mode. The cipher is fixed to the key read at its creation and is
            // not rebuilt on later calls.
            FusionImpl.this.encryptionCipher.init(1, keySpec);
          }
        byte[] encrypted = null;
        synchronized (CSSSystem.getCSSSystem())
        {
          // The record is encrypted as UTF-8 and then Base64-encoded, which is the exact reverse
          // of getUserDetails.
          encrypted = FusionImpl.this.encryptionCipher.doFinal(tokenString.getBytes("UTF8"));
        }

        BASE64Encoder encoder = new BASE64Encoder();
        tokenString = encoder.encode(encrypted);
        return tokenString;
      }
      catch (Exception e)
      {
        throw new CSSTokenNotAvailableException(25L, 1086L, e);
      }
    }

    // Plain token: login name, an empty password field, identity, first name, last name and creation time, one per line.
    private String getTokenString(CSSUserIF user, String loginName, String password)
      throws CSSInvalidIdentityException, CSSIllegalArgumentException
    {
      String separator = "\n";
      String identity = user.getIdentity();
      String firstName = user.getFirstName();
      String lastName = user.getLastName();
      Date now = new Date();
      long creationTime = now.getTime();
      user.getUserInfo();
      // An empty identity cannot be used to rebuild the user in restoreToken, so it is refused
      // with 1096.
      if ((identity == null) || (identity.length() == 0))
        throw new CSSInvalidIdentityException(26L, 1096L);
      CSSUtils.checkValidArgument("error.css.arg.loginName", loginName);
      StringBuffer buffer = new StringBuffer();
      buffer.append(loginName).append(separator);
      buffer.append(separator);
      buffer.append(identity).append(separator);
      // A null first or last name becomes an empty line, so the record always has six fields and
      // the creation time is always the last one.
      buffer.append((firstName == null) || (firstName.length() == 0) ? "" : firstName)
        .append(separator);
      buffer.append((lastName == null) || (lastName.length() == 0) ? "" : lastName)
        .append(separator);
      buffer.append(creationTime);
      // trim() cannot remove the creation time at the end, and the login name checked above starts
      // the record.
      return buffer.toString().trim();
    }

    private boolean isTokenValid(Map map, String token)
      throws CSSIllegalArgumentException
    {
      // An invalid token string is reported as false rather than thrown, unless isValidArgument
      // throws itself.
      boolean valid = CSSUtils.isValidArgument("token", token);
      if (!valid)
        return valid;
      CSSI18nUtility.getLocale(map);
      String[] userDetails;
      try
      {
        // A token that will not decrypt means invalid, not an error.
        userDetails = getUserDetails(map, token);
      }
      catch (CSSTokenNotAcceptedException e)
      {
        return false;
      }
      return isTokenValid(map, userDetails);
    }

    private boolean isTokenValid(Map map, String[] userDetails)
      throws CSSIllegalArgumentException
    {
      boolean valid = true;
      // A null or empty array is invalid. A shorter array fails at index 5, and that error is
      // caught below.
      if ((userDetails == null) || (userDetails.length == 0))
        return false;
      try
      {
        String loginName = userDetails[0];
        // Index 5 is the creation time that getTokenString appends in milliseconds.
        String creationTimeText = userDetails[5];

        CSSUtils.checkValidArgument("error.css.arg.loginName", loginName);
        CSSUtils.checkValidArgument("error.css.arg.creationTime", creationTimeText);
        long creationTime = Long.parseLong(creationTimeText);
        Date creationDate = new Date(creationTime);
        Date now = new Date();

        // The gap is taken in both directions, so a creation time more than eight hours in the
        // future is rejected too. For example, a token made nine hours ago gives 32,400,000 >
        // 28,800,000 and returns false.
        if (Math.abs(creationDate.getTime() - now.getTime()) > FusionImpl.this.getTokenTimeOutInMills())
          return false;
        return valid;
      }
      catch (Exception e)
      {
        // A missing login name, a missing time, a non-numeric time or too few fields is logged as
        // a warning and falls through to false.
        CSSLogger.warn("11004", e);
      }
      return false;
    }
  }
}
