/*
 * Authenticates users by password, token, security-agent request, trusted proxy key or container
 * subject, searching the providers held by a CSSManager and attaching a freshly built token to the
 * user it finds. The public entry points feed into a few shared paths: authenticateUser checks a
 * password against each provider, getUser and authenticateTrustedUser look a user up without a
 * password, and getUserByIdentity resolves an identity string. On success, addToken attaches a
 * token and CssSession to the user and returnAuthenticatedUser records a success audit; most
 * failure paths audit through the shared auditor before throwing. The context map is shared
 * mutable state: some steps read values from it and others write into it (TOKEN_SESSION,
 * ECID_CONTEXT_STR, login credentials), so the order of calls matters. The inner CSSTokenUtils
 * wraps CSSTokenHelper to parse, validate and create tokens, and Fusion identities are expanded
 * through identity templates cached lazily in idenittyTemplateSet.
 */
package com.brinera.css.facade.impl;

import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSCryptographicException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSMethodNotSupportedException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSTokenNotAcceptedException;
import com.brinera.css.CSSTokenNotAvailableException;
import com.brinera.css.audit.AuditHandlerIF;
import com.brinera.css.audit.AuditManager;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.CssSession;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.registry.RegistryManager;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.impl.db.DatabaseProvider;
import com.brinera.css.spi.impl.jps.util.MSADGuidUtil;
import com.brinera.css.spi.impl.ldap.LDAPProvider;
import com.brinera.css.spi.impl.msad.MSADProvider;

import java.security.AccessController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

import weblogic.security.principal.WLSUserImpl;

/**
 * Subclasses supply the authenticate entry points; the shared lookup, token and audit helpers live
 * here and use only cssManager, auditor and the identity template cache.
 */
public abstract class CSSAbstractAuthenticator {
    protected Cipher encryptionCipher;
    protected Cipher decryptionCipher;

    /**
     * Source of providers, provider trust flags and the security-agent setting; every lookup in
     * this class goes through it.
     */
    protected CSSManager cssManager = null;
    /**
     * Taken from AuditManager at construction and shared by all calls; receives both success and
     * failure audit events.
     */
    protected AuditHandlerIF auditor = null;
    private static final String CLASS_NAME = CSSAbstractAuthenticator.class.getName();
    /**
     * Cache of identity templates, each holding the FUSION_ID placeholder; only
     * getIdentityTemplates adds to it and nothing removes entries, so once it is filled it is
     * reused for the life of the instance.
     */
    private Set<String> idenittyTemplateSet = new HashSet<String>();
    /**
     * Placeholder text that getIdentitiesForFusionId swaps for the real id; replaceFirst treats it
     * as a regex and only its first occurrence in a template is replaced.
     */
    private String FUSION_ID = "FUSION_ID";

    public CSSAbstractAuthenticator(CSSManager cssManager) {
        this.cssManager = cssManager;
        auditor = AuditManager.getAuditHandler();

    }


    @Deprecated
    public abstract CSSUserIF authenticate(Map context) throws CSSNoProviderException, CSSTokenNotAvailableException, CSSIllegalArgumentException,
                                                               CSSAuthenticationException, CSSTokenNotAcceptedException,
                                                               CSSInvalidIdentityException, CSSConfigurationException, CSSCommunicationException,
                                                               CSSException;

    public abstract CSSUserIF authenticate(Map context, String username, String trustedServiceKey)throws CSSException;


    /**
     * Accepted only when the manager reports security-agent protection; otherwise the failure is
     * audited with key "348" and thrown. On success it delegates to authenticateProxyUser, which
     * also checks the trusted service key and audits the success.
     */
    public CSSUserIF authenticateUserFromSecurityAgent(Map context, String username, String trustedServiceKey) throws CSSException {

        final String methodName = CSSLog.getMethodName("authenticateUserFromSecurityAgent");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, username, "********");
        CSSUserIF user = null;
        try {
            if (!this.isSecurityAgentProtected(context)) {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30816", username);
                CSSAuthenticationException iAE =
                    new CSSAuthenticationException(context, CLASS_NAME, methodName, "348", username);
                auditor.auditFailedAuthentication(context, username, iAE);
                throw iAE;
            }

            user = this.authenticateProxyUser(context, username, trustedServiceKey);

            return user;
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }
    }

    /**
     * Parses the token into a details array, validates it, then either reloads the user by
     * identity (token carries no password) or re-authenticates with the password stored in the
     * token; the result gets a new token and a success audit.
     */
    public CSSUserIF authenticateToken(Map context, String token) throws CSSException {
        final String methodName = CSSLog.getMethodName("authenticateToken");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "**********");
        CSSUserIF user = null;
        try {

            CSSI18nUtility.getLocale(context);
            CSSTokenUtils tokenUtils = new CSSTokenUtils();

            // getUserDetails throws CSSTokenNotAcceptedException when the token cannot be parsed;
            // isTokenValid then checks the parsed details, and a false result is thrown with key
            // "337" without an audit call.
            String[] userDetails = tokenUtils.getUserDetails(context, token);

            if (!tokenUtils.isTokenValid(context, userDetails)) {
                throw new CSSTokenNotAcceptedException(context, CLASS_NAME, methodName, "337");
            }

            // Details layout as read here: index 0 is the login name, 1 the password, 2 the
            // identity, and the last entry may carry the ECID text; an array shorter than three
            // entries fails with ArrayIndexOutOfBoundsException.
            String username = userDetails[0];
            String password = userDetails[1];
            String identity = userDetails[2];
            String sapTicket = null;

            CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40037", userDetails.length, username, identity);

            if (userDetails.length > 7) {
                sapTicket = userDetails[7];
            }


            // A token with a null or empty password is resolved by identity lookup rather than by
            // checking credentials against a provider.
            if ((password == null) || ("".equals(password))) {
                // Identities starting with the Fusion prefix are expanded into provider identities
                // first; any other identity is searched directly among trusted providers of its
                // type.
                if (identity != null && identity.length() > 0 && identity.startsWith(CSSIdentity.IDENTITY_TYPE_APPENDER_FUSION)) {
                    user = this.getUserByFusionIdentity(context, identity, username);
                }
                else {
                    user = this.getUserByIdentity(context, identity, true);
                }

                if (user != null) {
                    // The session parsed from the incoming token is parked under TOKEN_SESSION so
                    // that addToken clones it instead of creating a new one; addToken also removes
                    // the key.
                    CssSession cssSession = tokenUtils.parseSessionString(context, userDetails);

                    context.put("TOKEN_SESSION", cssSession);

                    if(user!=null){
                        String ecidStr = null;
                        String executionContextStr= null;
                        // Only the last details entry is examined; if it contains "ECID:", the
                        // text after its first colon is stored, so "ECID:7f3a-01" puts "7f3a-01"
                        // under ECID_CONTEXT_STR.
                        ecidStr = userDetails[userDetails.length-1];
                        if(ecidStr!=null && !"".equals(ecidStr)){
                            if(ecidStr.contains("ECID:")) {
                                executionContextStr = ecidStr.substring(ecidStr.indexOf(":")+1);
                                context.put("ECID_CONTEXT_STR", executionContextStr);
                            }
                        }                    
                   }

                    // The refreshed token is built with a null password, matching the passwordless
                    // token it came from.
                    this.addToken(context, user, null);
                }

            } else {
                user = authenticateUser(context, username, password);
            }

            // throwAuthException always throws, so a null user never reaches
            // returnAuthenticatedUser.
            if (user == null) {
                this.throwAuthException(context, username);
            }

            return returnAuthenticatedUser(user, context);

        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }
    }


    /**
     * Reads credentials from the security-agent handler for this request. A username alone is
     * trusted and looked up without a password check; a username with a password goes through
     * normal password authentication.
     */
    public CSSUserIF authenticateSecurityAgent(Map context, HttpServletRequest request) throws CSSException {
        final String methodName = CSSLog.getMethodName("authenticateSecurityAgent");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, request);
        String username = null;
        String password = null;
        CSSUserIF user = null;

        try {
            // Any exception in this block, including the CSSException thrown for a missing
            // username (key "345"), is rewrapped as a CSSConfigurationException with key "346".
            try {
                username = cssManager.getSecurityAgentHandler().getUserName(request, null);
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30817", username);

                if (username == null) {
                    throw new CSSException(context, CLASS_NAME, methodName, "345");
                }
                password = cssManager.getSecurityAgentHandler().getPassword(request, null);
            } catch (Exception e) {
                throw new CSSConfigurationException(context, CLASS_NAME, methodName, "346", e, e.getMessage());
            }

            if (password == null) {
                // getUser only queries trusted providers and returns null when none has the user;
                // addToken then does nothing and the null check below raises the audited failure.
                user = getUser(context, username);

                // The request token is used only to pick up the ECID text; any failure while
                // parsing it is swallowed, so a bad or foreign token never blocks the agent login.
                String tokenFromRequest = getTokenFromRequest(request);
                String ecidStr = null;
                String executionContextStr= null;

                if(tokenFromRequest!=null && !"".equals(tokenFromRequest)){
                  try {
                      CSSTokenUtils tokenUtils = new CSSTokenUtils();
                      String[] userDetails = tokenUtils.getUserDetails(context, tokenFromRequest);
                      // Same rule as in authenticateToken: only the last details entry is
                      // examined, and the text after its first colon is stored when it contains
                      // "ECID:".
                      ecidStr = userDetails[userDetails.length-1];
                      if(ecidStr!=null && !"".equals(ecidStr)){
                          if(ecidStr.contains("ECID:")) {
                              executionContextStr = ecidStr.substring(ecidStr.indexOf(":")+1);
                              context.put("ECID_CONTEXT_STR", executionContextStr);
                          }
                      }
                  }
                  catch(Throwable t) {
                    // the execution context from the request token is optional
                  }
                }

                this.addToken(context, user, null);
            } else {
                user = authenticateUser(context, username, password);
            }

            if (user == null) {
                this.throwAuthException(context, username);
            }

            return returnAuthenticatedUser(user, context);
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }
    }

  /**
   * This overload always throws CSSMethodNotSupportedException with key "7016".
   */
  public CSSUserIF authenticateProxyUser(Map context, String username, String trustedServiceKey,HttpServletRequest request) throws CSSException {
      String methodName = CSSLog.getMethodName("authenticateProxyUser");
      throw new CSSMethodNotSupportedException(context, CLASS_NAME, methodName, "7016",
                                               "CSSAPIIF.authenticateProxyUser(Map context, String username, String trustedServiceKey,\tHttpServletRequest request)");
  }

    /**
     * Requires a trusted service key from RegistryManager; a bad key is audited with key "343" and
     * thrown. The username may be a login name, a full identity string, or "AUTO_DETECT", which
     * resolves the user from the container subject.
     */
    public CSSUserIF authenticateProxyUser(Map context, String username, String trustedServiceKey) throws CSSException {
        final String methodName = CSSLog.getMethodName("authenticateProxyUser");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, username, "********");
        CSSUserIF user = null;

        try {
            if (!RegistryManager.getInstance(context).isTrustedKey(trustedServiceKey)) {
                CSSAuthorizationException iAE =
                    new CSSAuthorizationException(context, CLASS_NAME, methodName, "343", username);
                auditor.auditFailedAuthentication(context, username, iAE);
                throw iAE;
            }

          if("AUTO_DETECT".equals(username)){
            // This branch returns straight from retrieveUserFromContainer, so no success audit is
            // recorded for it here.
            return retrieveUserFromContainer(context);
          }

            CSSI18nUtility.getLocale(context);
            // A value that parses as a user identity is resolved among trusted providers of its
            // type; getUserByIdentity may return null, addToken ignores that, and the null check
            // below then fails the call.
            if (CSSIdentityHelper.isValidUserIdentity(context, username)) {
                user = this.getUserByIdentity(context, username, true);
                this.addToken(context, user, null);
            } else {
                // Anything else is treated as a login name and looked up among trusted providers
                // without a password check.
                user = this.authenticateTrustedUser(context, username);
            }


            if (user == null) {
                this.throwAuthException(context, username);
            }

            return returnAuthenticatedUser(user, context);
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }
    }

    /**
     * Reads the login name from "securityAgent.loginName" in the context; when it is absent the
     * private overload returns null instead of throwing.
     */
    protected CSSUserIF authenticateSecurityAgent(Map context) throws CSSException {
        CSSUserIF user = null;
        String username = (String)context.get("securityAgent.loginName");
        user = authenticateSecurityAgent(context, username);

        return user;
    }

    /**
     * Audits the failure with the default message key "333" and then throws; callers may rely on
     * it never returning normally.
     */
    protected void throwAuthException(Map context, String username) throws CSSException {
        final String methodName = CSSLog.getMethodName("throwAuthException");
        CSSException authEx = new CSSAuthenticationException(context, CLASS_NAME, methodName, "333", username);
        auditor.auditFailedAuthentication(context, username, authEx);
        throw authEx;
    }

    /**
     * Same as above but with a caller-chosen message key, for example "303" for an empty password.
     */
    protected void throwAuthException(Map context, String username, String msgKey) throws CSSException {
        final String methodName = CSSLog.getMethodName("throwAuthException");
        CSSException authEx = new CSSAuthenticationException(context, CLASS_NAME, methodName, msgKey, username);
        auditor.auditFailedAuthentication(context, username, authEx);
        throw authEx;
    }

    /**
     * Builds a token for the user and attaches it together with a CssSession; a null user is a
     * no-op. A null password keeps the password out of the token.
     */
    protected void addToken(Map context, CSSUserIF user, String password) throws CSSException {
        final String methodName = CSSLog.getMethodName("addToken");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, user, "********");

        if (user == null) {
            return;
        }
        CssSession cssSession = null;

        // A session left under TOKEN_SESSION by authenticateToken is cloned and the key removed,
        // so it is consumed by exactly one addToken call; without it a new session is created from
        // the context.
        if (context.get("TOKEN_SESSION") != null) {
            CssSession tempSession = (CssSession)context.get("TOKEN_SESSION");
            cssSession = (CssSession)tempSession.clone();
            context.remove("TOKEN_SESSION");
        } else {
            cssSession = new CssSession(context);
        }

        CSSTokenUtils tokenUtils = new CSSTokenUtils();

        String tokenString = tokenUtils.getTokenString(context, user, user.getLoginName(), password, cssSession);
        user.setToken(tokenString);
        user.setCssSession(cssSession);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
    }

    /**
     * Records the success audit and hands back the same user object unchanged.
     */
    protected CSSUserIF returnAuthenticatedUser(CSSUserIF user, Map context) {
        auditor.auditAuthentication(context, user);
        return user;
    }

    /**
     * Reads the token from "hyperion.token"; when it is absent the method returns null rather than
     * failing.
     */
    protected CSSUserIF authenticateToken(Map context) throws CSSException {

        final String methodName = CSSLog.getMethodName("authenticateToken");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
        CSSUserIF user = null;
        try {
            String token = (String)context.get("hyperion.token");
            if (token == null) {
                return null;
            }

            user = authenticateToken(context, token);
            return user;
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }
    }

    /**
     * A null username returns null. Without security-agent protection the attempt is audited with
     * key "331" and thrown; otherwise the user is looked up as a trusted user with no password.
     */
    private CSSUserIF authenticateSecurityAgent(Map context, String username) throws CSSIllegalArgumentException, CSSException {
        final String methodName = CSSLog.getMethodName("authenticateSecurityAgent");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, username);
        CSSUserIF user = null;
        try {
            if (username == null) {
                return null;
            }

            if (!this.isSecurityAgentProtected(context) && username != null) {
                CSSAuthenticationException iAE =
                    new CSSAuthenticationException(context, CLASS_NAME, methodName, "331", username);
                auditor.auditFailedAuthentication(context, username, iAE);
                throw iAE;
            }

            user = this.authenticateTrustedUser(context, username);

            return user;
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }
    }

    /**
     * Resolves the user by name among trusted providers and issues a passwordless token; an
     * unknown name is audited and thrown through throwAuthException.
     */
    protected CSSUserIF authenticateTrustedUser(Map context, String username) throws CSSIllegalArgumentException, CSSException {
        final String methodName = CSSLog.getMethodName("authenticateTrustedUser");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, username);

        CSSUserIF user = getUser(context, username);
        if (user == null) {
            this.throwAuthException(context, username);
        }

        this.addToken(context, user, null);
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        return user;
    }

    /**
     * A name with a provider prefix is shortened to its entry name only when that provider exists;
     * otherwise the full string is used as the name. Only trusted providers are queried, in list
     * order, and the first one that returns a non-empty array supplies its first element.
     */
    protected CSSUserIF getUser(Map context, String username) throws CSSException {
        final String methodName = CSSLog.getMethodName("getUser");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, username);

        CSSEntryName cssUser = new CSSEntryName(username, true);
        if (cssManager.doesProviderExist(cssUser.getProviderName())) {
            username = cssUser.getEntryName();
        }

        List providerList = this.getProviderByName(cssUser.getProviderName());

        CSSProviderIF provider = null;
        CSSUserIF[] users = null;
        CSSUserIF user = null;
        for (int i = 0; i < providerList.size(); i++) {
            try {
                provider = (CSSProviderIF)providerList.get(i);

                if (provider != null && cssManager.isProviderTrusted(provider.getName())) {
                    // Flag put into the shared context before each provider query; it stays there
                    // after this method returns.
                    context.put("ESCAPE_AUTHENTICATION_FILTER", "ESCAPE_AUTHENTICATION_FILTER");
                    users = provider.getUsers(context, username.trim());

                    if (users != null && users.length > 0) {
                        user = users[0];
                        break;
                    }
                }
            } catch (CSSCommunicationException cE) {
                // Communication and configuration failures of one provider are logged and the loop
                // moves on, so an unreachable provider does not hide users found by later ones.
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10033", new Object[]{ provider.getName(), cE.getMessage() });
            } catch (CSSConfigurationException ce) {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10034", new Object[]{ provider.getName(), ce.getMessage() });
            }
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        return user;
    }

    /**
     * A name that matches no provider, including null if the manager allows it, yields the full
     * provider list; a match yields a one-element list.
     */
    protected List getProviderByName(String providerName) throws CSSException {
        CSSProviderIF provider = cssManager.getProvider(providerName);

        if (provider == null) {
            return cssManager.getAllProviders();
        } else {
            List returnList = new ArrayList(1);
            returnList.add(provider);
            return returnList;
        }
    }
  
  /**
   * Takes the Subject bound to the current access-control context and, if it carries WebLogic user
   * principals, authenticates the first one the set iterator returns as a trusted user. The found
   * user gets the subject attached; with no subject or no such principal, key "367" is thrown here
   * without an audit call.
   */
  private CSSUserIF retrieveUserFromContainer(Map context) throws CSSException {            
                 
      final String methodName = CSSLog.getMethodName("retrieveUserFromContainer");            
      Subject authenticatedSubject = Subject.getSubject(AccessController.getContext());                    
      CSSUserIF user = null;            
      if (authenticatedSubject != null) {                
          Iterator principalItr = null;                
          Set userPrincipals = null;                
          if (authenticatedSubject.getPrincipals(weblogic.security.principal.WLSUserImpl.class).size() > 0) {                    
              userPrincipals = (Set)authenticatedSubject.getPrincipals(weblogic.security.principal.WLSUserImpl.class);                    
              principalItr = userPrincipals.iterator();                    
              WLSUserImpl tempUser = (WLSUserImpl)principalItr.next();                    
              user = authenticateTrustedUser(context, tempUser.getName());                
          }            
      }            
      if (user != null) {               
            user.setJpsSubject(authenticatedSubject);               
            return user;            
          } else {                
              throw new CSSAuthenticationException(context, CLASS_NAME, methodName, "367",                         
                                                   authenticatedSubject);            
          }        
    }
  
  /**
   * Validates the arguments, puts the trimmed login name and the password into the context, and
   * asks each candidate provider in turn to authenticate. The first provider that returns a user
   * wins and a token is attached; otherwise the last provider rejection, or a generic "301" error,
   * is audited and thrown.
   */
  protected CSSUserIF authenticateUser(Map context, String username, String password) throws CSSException {
        final String methodName = CSSLog.getMethodName("authenticateUser");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, username, "********");
        CSSUserIF user = null;
        try {
            // An empty username is rejected with key "302" and no audit; an empty password below
            // is audited with key "303".
            if (username == null || "".equals(username)) {
                throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "302", username);
            }

            if (password == null || "".equals(password)) {
                this.throwAuthException(context, username, "303");
            }

            CSSEntryName cssUser = new CSSEntryName(username, true);
            String tempName = username;
            if (cssManager.doesProviderExist(cssUser.getProviderName())) {
                username = cssUser.getEntryName();
            }

            // Providers receive the credentials only through these context keys, so they must be
            // set before the provider loop.
            context.put("hyperion.loginName", username.trim());
            context.put("hyperion.password", password);

            List providerList = getProviderByName(cssUser.getProviderName());

            CSSProviderIF provider = null;
            CSSAuthenticationException authEx = null;

            for (int i = 0; i < providerList.size(); i++) {
                try {
                    provider = (CSSProviderIF)providerList.get(i);

                    if (provider != null) {
                        user = provider.authenticate(context);

                        if (user != null) {

                            // Trusted providers get a token built with a null password, and
                            // authenticateToken resolves such a token by identity instead of by
                            // password.
                            String pwd = (cssManager.isProviderTrusted(provider.getName())) ? null : password;

                            this.addToken(context, user, pwd);

                            break;
                        }
                    }
                } catch (CSSPasswordExpiryWarning cPExW) {

                    // A password-expiry warning that carries a user still counts as a login:
                    // success is audited and a token attached before the warning is rethrown, so
                    // the caller gets the warning with a usable user.
                    if (cPExW.getUser() != null) {
                        user = (CSSUserIF)cPExW.getUser();

                        returnAuthenticatedUser(user, context);
                        String pwd = (cssManager.isProviderTrusted(provider.getName())) ? null : password;
                        this.addToken(context, user, pwd);

                    }
                    throw cPExW;
                } catch (CSSCommunicationException cE) {
                    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10033", new Object[]{ provider.getName(), cE.getMessage() });
                } catch (CSSAuthenticationException aE) {
                    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30050", tempName, provider.getName());
                    // Only the most recent rejection is kept, and a later provider that succeeds
                    // overrides it, since the user check below only runs when no provider returned
                    // a user.
                    authEx = aE;
                } catch (CSSConfigurationException ce) {
                    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10034", new Object[]{ provider.getName(), ce.getMessage() });

                }
            }

            if (user == null) {
                if (authEx == null) {
                    authEx =
                            new CSSAuthenticationException(context, CLASS_NAME, methodName, "301");
                } else {
                    CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-20511", new String[]{ authEx.getMessage(), "" });
                }

                auditor.auditFailedAuthentication(context, tempName, authEx);
                throw authEx;
            }
            return user;
        } catch (CSSException cssEx) {
            throw cssEx;
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }
    }

    /**
     * The provider type is derived from the identity string and only providers of that type are
     * asked, with the trusted filter applied when requested. The first provider that returns a
     * user ends the search.
     */
    private CSSUserIF getUserByIdentity(Map context, String identity, boolean trustedProvidersOnly) throws CSSException {
        final String methodName = CSSLog.getMethodName("getUserByIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity, Boolean.valueOf(trustedProvidersOnly));
        Locale locale = CSSI18nUtility.getLocale(context);
        String providerType = CSSIdentityHelper.getProviderType(locale, identity);

        List providerList = cssManager.getProviderByType(providerType);

        CSSProviderIF provider = null;
        CSSUserIF user = null;
        for (int i = 0; i < providerList.size(); i++) {
            try {
                provider = (CSSProviderIF)providerList.get(i);
                if (provider != null && (!trustedProvidersOnly || cssManager.isProviderTrusted(provider.getName()))) {
                    user = provider.getUserByIdentity(context, identity);
                    if (user != null) {
                        // An inactive user, other than the built-in native identity below, fails authentication
                        if (!user.isActive() && !user.getIdentity().equalsIgnoreCase("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER")) {
                            // The inactive-user error uses a copy of the context with its
                            // operation code overridden, so the caller's context keeps its
                            // original code.
                            Map expContext = new HashMap(context);
                            CSSLog.overrideOperationCode(expContext, "NV_AUTHENTICATE");
                            throw new CSSAuthenticationException(expContext, CLASS_NAME, methodName, "329",
                                                                 user.getLoginName());
                        }
                        break;
                    }
                }
            } catch (CSSCommunicationException cE) {
                // As in getUser, a provider's communication or configuration failure is logged and
                // the next provider is tried.
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10033", new Object[]{ provider.getName(), cE.getMessage() });
            } catch (CSSConfigurationException ce) {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10034", new Object[]{ provider.getName(), ce.getMessage() });

            }
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        return user;
    }

    /**
     * The context argument is not consulted; the answer comes only from the manager.
     */
    public boolean isSecurityAgentProtected(Map context) throws CSSIllegalArgumentException

    {
        return cssManager.isSecurityAgentProtected();
    }

    /**
     * Checks the token, then mints a replacement carrying the same login name, password, session
     * and a user built from the identity alone; no provider is contacted. An invalid token is
     * thrown with key "337".
     */
    public String restoreToken(Map context, String token) throws CSSException {

        final String methodName = CSSLog.getMethodName("restoreToken");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "********");

        CSSTokenUtils tokenUtils = new CSSTokenUtils();
        if (!tokenUtils.isTokenValid(context, token)) {
            throw new CSSTokenNotAcceptedException(context, CLASS_NAME, methodName, "337");
        }

        String[] userDetails = tokenUtils.getUserDetails(context, token);
        CSSUserIF user = new UserImpl(context, userDetails[2]);
        CssSession cssSession = tokenUtils.parseSessionString(context, userDetails);

        if(user!=null){
            String ecidStr = null;
            String executionContextStr= null;
            ecidStr = userDetails[userDetails.length-1];
            if(ecidStr!=null && !"".equals(ecidStr)) {
                if(ecidStr.contains("ECID:")) {
                    executionContextStr = ecidStr.substring(ecidStr.indexOf(":")+1);
                    context.put("ECID_CONTEXT_STR", executionContextStr);
                }
            }
        }

        // The old token's stored credentials are copied as-is, so a passwordless token stays
        // passwordless.
        String newToken = tokenUtils.getTokenString(context, user, userDetails[0], userDetails[1], cssSession);

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        return newToken;
    }

    /**
     * Same as restoreToken above, but only after the trusted service key passes the
     * RegistryManager check; a bad key throws key "343" without an audit call.
     */
    public String restoreToken(Map context, String token, String trustedServiceKey) throws CSSException {

        final String methodName = CSSLog.getMethodName("restoreToken");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "********", "********");

        if (!RegistryManager.getInstance(context).isTrustedKey(trustedServiceKey)) {
            throw new CSSAuthorizationException(context, CLASS_NAME, methodName, "343");
        }
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
        return restoreToken(context, token);
    }


    /**
     * Expands the Fusion identity into one candidate identity per cached template and returns the
     * first user a trusted provider resolves. The candidates sit in a HashSet, so the order in
     * which they are tried is unspecified; null is returned when none resolves.
     */
    public CSSUserIF getUserByFusionIdentity(Map context, String fusionIdentity, String userName) throws CSSException {
        final String methodName = CSSLog.getMethodName("getUserByFusionIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, fusionIdentity);
        CSSUserIF user = null;

        try {
            Set<String> identitySet = this.getIdentitiesForFusionId(context, fusionIdentity);
            identitySet.remove(null);
            // No candidates, for example when the template cache stays empty, fails with key "390"
            // naming the user.
            if (identitySet.isEmpty()) {
                throw new CSSException(context, CLASS_NAME, methodName, "390",
                                       userName);
            }
            Iterator<String> iItr = identitySet.iterator();

            while (iItr.hasNext()) {
                String identity = iItr.next();

                user = this.getUserByIdentity(context, identity, true);
                if (user != null) {
                    break;
                }
            }
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }

        return user;
    }

    @SuppressWarnings("unchecked")
    private Set<String> getIdentitiesForFusionId(Map context, String fusionIdentity) throws CSSException {
        final String methodName = CSSLog.getMethodName("getIdentitiesForFusionId");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, fusionIdentity);
        Set<String> identitySet = new HashSet<String>();
        try {

            if (idenittyTemplateSet.isEmpty() && cssManager.getAllProviders().size() > 1) {
                this.getIdentityTemplates(context);
            }

            if (!(idenittyTemplateSet.isEmpty())) {
                String id = fusionIdentity.substring(CSSIdentity.IDENTITY_TYPE_APPENDER_FUSION.length(), fusionIdentity.length() - 5);

                Iterator<String> idItr = idenittyTemplateSet.iterator();

                while (idItr.hasNext()) {
                    String templateIdentity = idItr.next();

                    if (templateIdentity.startsWith(CSSIdentity.PROVIDER_TYPE_MSAD)) {
                        String msadGuid = MSADGuidUtil.getObjectGUIDAsOctateString(id);
                        if (msadGuid != null) {
                            // Each backslash is doubled because replaceFirst treats a backslash in
                            // the replacement as an escape: an octet string "\ab\cd" becomes the
                            // replacement "\\ab\\cd" and is inserted as "\ab\cd".
                            msadGuid = msadGuid.replaceAll("\\\\", "\\\\\\\\");
                        }
                        identitySet.add(templateIdentity.replaceFirst(FUSION_ID, msadGuid));
                    } else
                        identitySet.add(templateIdentity.replaceFirst(FUSION_ID, id));
                }
            }
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, identitySet);
        }
        return identitySet;
    }

    /**
     * Walks the provider map, whose values are used here as lists of provider names keyed by type,
     * and adds one template per LDAP, MSAD and database provider. Each template is the provider's
     * identity with FUSION_ID where the id belongs, and duplicates collapse in the set.
     */
    private void getIdentityTemplates(Map context) {
        final String methodName = CSSLog.getMethodName("getIdentityTemplates");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

        try {
            Map providerMap = cssManager.getProviderMap();

            Set<String> providerTypes = providerMap.keySet();
            Iterator<String> pItr = providerTypes.iterator();

            while (pItr.hasNext()) {
                String providerType = pItr.next();

                if (providerType == null) {
                    continue;
                } else if ("ldap".equalsIgnoreCase(providerType)) {
                    List providerList = (List)providerMap.get(providerType);
                    for (int i = 0; i < providerList.size(); i++) {
                        // The cast assumes every name listed under this type resolves to an
                        // LDAPProvider; the MSAD and database branches below make the same
                        // assumption for their classes.
                        LDAPProvider ldapProvider = (LDAPProvider)cssManager.getProvider((String)providerList.get(i));
                        CSSIdentity cssIdentity =
                            new CSSIdentity(ldapProvider.identityAttribute + "=" + FUSION_ID, CSSIdentity.USER, CSSIdentity.LDAP);
                        idenittyTemplateSet.add(cssIdentity.getIdentity());
                    }
                } else if ("msad".equalsIgnoreCase(providerType)) {
                    List providerList = (List)providerMap.get(providerType);
                    for (int i = 0; i < providerList.size(); i++) {
                        MSADProvider msadProvider = (MSADProvider)cssManager.getProvider((String)providerList.get(i));
                        CSSIdentity cssIdentity =
                            new CSSIdentity(msadProvider.identityAttribute + "=" + FUSION_ID, CSSIdentity.USER, CSSIdentity.MSAD);
                        idenittyTemplateSet.add(cssIdentity.getIdentity());
                    }
                } else if ("db".equalsIgnoreCase(providerType)) {
                    List providerList = (List)providerMap.get(providerType);
                    for (int i = 0; i < providerList.size(); i++) {
                        DatabaseProvider dbProvider = (DatabaseProvider)cssManager.getProvider((String)providerList.get(i));

                        // Database templates are built as a literal string from the vendor name
                        // rather than through CSSIdentity.
                        String identityStr =
                            "db://type=" + dbProvider.getVendorName() + "," +
                            "name=" + FUSION_ID + "?USER";

                        idenittyTemplateSet.add(identityStr);
                    }
                } else if ("native".equalsIgnoreCase(providerType)) {
                    // no template is added for native providers
                }

            }
        } finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, idenittyTemplateSet);
        }
    }

    /**
     * Checks the lowercase "sso_token" attribute first and falls back to "SSO_TOKEN"; the result
     * may still be null or empty, which callers test for.
     */
    private String getTokenFromRequest(HttpServletRequest request){
        String token = null;
        
        token = (String)request.getAttribute("sso_token");
        if(token==null || "".equals(token)) {
            token = (String)request.getAttribute("SSO_TOKEN");
        }
        return token;
    }
  
    /**
     * A parse failure gives false instead of an exception, through the inner isTokenValid.
     */
    public boolean isValidCSSToken(Map context, String token)throws CSSIllegalArgumentException, CSSException {
        CSSLog.getMethodName("isValidCSSToken");
        CSSTokenUtils tokenUtils = new CSSTokenUtils();
        return tokenUtils.isTokenValid(context, token);
    }
  
    /**
     * Stateless per-call wrapper around CSSTokenHelper; a new instance is created wherever a token
     * is parsed, checked or built.
     */
    protected class CSSTokenUtils {
        /**
         * Any exception from parsing is wrapped into CSSTokenNotAcceptedException with key "335",
         * so callers see one exception type for unreadable tokens.
         */
        protected String[] getUserDetails(Map context, String token) throws CSSTokenNotAcceptedException {
            final String methodName = CSSLog.getMethodName("getUserDetails");
            long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "********");
            String[] details = null;

            try {
                CSSTokenHelper tokenhelper = new CSSTokenHelper(token);
                details = tokenhelper.getTokenDetails(context);
            } catch (Exception e) {
                CSSTokenNotAcceptedException tNAE =
                    new CSSTokenNotAcceptedException(context, CLASS_NAME, methodName, "335", e,
                                                     e.getMessage());
                throw tNAE;
            }
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, details);
            return details;
        }

        /**
         * The user's identity is embedded alongside the given name, password and session; any
         * failure becomes CSSTokenNotAvailableException with key "334" naming the user. The user
         * must be non-null, which addToken ensures.
         */
        protected String getTokenString(Map context, CSSUserIF user, String userName, String password,
                                     CssSession cssSession) throws CSSTokenNotAvailableException {
            final String methodName = CSSLog.getMethodName("getTokenString");
            CSSLog.entering(context, CLASS_NAME, methodName, user, userName, "********", cssSession);

            String token = null;

            try {
                CSSTokenHelper tokenHelper =
                    new CSSTokenHelper(context, user, userName, user.getIdentity(), password, cssSession);
                token = tokenHelper.getToken(context, false);
                return token;
            } catch (Exception e) {
                CSSTokenNotAvailableException tNAE =
                    new CSSTokenNotAvailableException(context, CLASS_NAME, methodName, "334", e,
                                                      new Object[] { userName, e.getMessage() });
                throw tNAE;
            }
        }

        protected CssSession parseSessionString(Map context, String[] userDetails) {
            return CSSTokenHelper.parseSessionString(context, userDetails);
        }


        /**
         * An argument that fails CSSUtils.isValidArgument and a token that cannot be parsed both
         * give false; only a CSSCryptographicException from the details check propagates. The
         * final result is assigned to isValidToken so the exit log in the finally block reports
         * it.
         */
        protected boolean isTokenValid(Map context, String token) throws CSSCryptographicException
            {

            final String methodName = CSSLog.getMethodName("isTokenValid");
            long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "********");
            boolean isValidToken = true;
            try {
                if (!(isValidToken = CSSUtils.isValidArgument("token", token))) {
                    return isValidToken;
                }

                String[] details = null;
                CSSI18nUtility.getLocale(context);
                try {
                    details = getUserDetails(context, token);
                } catch (CSSTokenNotAcceptedException tNAE) {
                    isValidToken = false;
                    return isValidToken;
                }
                return isValidToken = isTokenValid(context, details);
            } finally {
                CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.valueOf(isValidToken));
            }
        }

        /**
         * Validity of already parsed details is decided entirely by CSSTokenHelper.
         */
        protected boolean isTokenValid(Map context, String[] tokenDetails) throws CSSCryptographicException {
            final String methodName = CSSLog.getMethodName("isTokenValid");
            CSSLog.entering(context, CLASS_NAME, methodName, "********");
            CSSTokenHelper tokenHelper = new CSSTokenHelper(tokenDetails);
            return tokenHelper.isTokenValid(context, false);
        }

    }
}
