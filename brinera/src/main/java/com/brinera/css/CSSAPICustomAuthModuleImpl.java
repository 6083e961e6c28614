package com.brinera.css;

import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.sap.SAPProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The CSSAPICustomAuthModuleImpl class is used when a custom
 * authentication module is registered.
 */
public class CSSAPICustomAuthModuleImpl extends CSSAPIImpl {

    /**
     * Constructs a CSSAPICustomAuthModuleImpl object.
     *
     * @param cssManager    The current CSSInstance.
     */
    public CSSAPICustomAuthModuleImpl(CSSManager cssManager) {
        super(cssManager);
    }

    /**
     * Authenticates a user represented by the given credentials. A security
     * agent, a user name/password pair, a token and an SAP ticket are tried
     * in that order.
     *
     * @param loginInfo    The credentials (name/password pairs) used
     *                       to authenticate the user.
     *
     * @return  The principal representing the user.
     *
     * @exception CSSAuthenticationException    Thrown if the authentication
     *                                            fails.
     * @exception CSSException                  Thrown on all other
     *                                            application exceptions.
     */
    public CSSUserIF authenticate(Map loginInfo)
    throws CSSException {
        // Sources are tried in a fixed order: agent, then name and password, then token, then SAP
        // ticket. The first one that yields a user wins, and later credentials in the same map are
        // never looked at.
        CSSUtils.checkValidArgument("error.css.arg.context", loginInfo);

        // check for a CSS agent
        CSSUserIF user = super.authenticateSecurityAgent(loginInfo);
       
        if (user != null) { 
            return super.returnAuthenticatedUser(user, loginInfo); 
        }
            
        // check for username/passwords
        user = authenticateUserNamePassword(loginInfo);
        
        if (user != null) {
            return super.returnAuthenticatedUser(user, loginInfo);
        }
            
        // check for token
        user = super.authenticateToken(loginInfo);
        
        if (user != null) { 
            return super.returnAuthenticatedUser(user, loginInfo); 
        }
            
        // check for SAP ticket
        user = super.authenticateSapTicket(loginInfo);
        
        if (user != null) { 
            return super.returnAuthenticatedUser(user, loginInfo); 
        }
            
        // no authentication data
        throw new CSSIllegalArgumentException(25L, 1001L);
    }
    
    private CSSUserIF authenticateUserNamePassword(Map loginInfo)
    throws CSSException {
        String principalName = (String) loginInfo.get("hyperion.loginName");
        String password = (String) loginInfo.get("hyperion.password");
        
        // With no login name, return null so the caller moves on to the token and SAP ticket
        // checks. A name with an empty password fails here and never falls through.
        if (principalName == null) { return null; }

        // Reject a missing or empty password.
        if ((password == null) || (password.equals(""))) {
            super.throwAuthException(loginInfo, principalName);
        }
        
        return authenticateUser(loginInfo, principalName, password);
    }
    
    /**
     * Authenticates a user represented by the given credentials.
     * 
     * Note that if this routine is called with a null or empty password, the
     * authentication fails.
	 *
     * @param loginInfo    The credentials ( name/password pairs ) used
     *                       to authenticate the user.
     * @param userName	The name of the user to authenticate.
     * @param password  The password of the user to authenticate.
     *
     * @return		the user that was authenticated.
     *
     * @exception CSSIllegalArgumentException    Thrown if the user name
     *                                            is null or empty.
     * @exception CSSPasswordExpiryWarning 		Thrown if the 
     *												authenticated user's password
     *												is going to expire soon.  Yes,
     *												this is a warning, and we do
     *												authenticate the user.
     * @exception CSSAuthenticationException    Thrown if the authentication
     *                                            fails.
     * @exception CSSException                  Thrown on all other
     *                                            application exceptions.
     */
    public CSSUserIF authenticate(Map loginInfo,
                                          String userName, String password)
    throws CSSException {
        // The success text is the default. It is replaced only when a CSSException escapes, so the
        // exit log in the finally block reports the outcome.
        String msg = "Authenticated User : " + userName;
        long debugToken = 0;
        try {
           debugToken = CSSLogger.entryMethod(new Object[] { userName });
           CSSUtils.checkValidArgument("error.css.arg.context", loginInfo);
           CSSUserIF user = authenticateUser(loginInfo, userName, password);
           return super.returnAuthenticatedUser(user, loginInfo);
        } catch (CSSException e) {
            msg = "Authenticating user " + userName + " failed.";
            throw e;
        } finally {
            CSSLogger.exitMethod(msg, debugToken);
        }
    }
    
    private CSSUserIF authenticateUser(Map loginInfo, String userName,
                                       String password)
    throws CSSException {
        // Ensure the user name is not null or empty.
        if ((userName == null) || ("".equals(userName))) {
            throw new CSSIllegalArgumentException(
                                25L,
                                1108L,
                                new String[] { "error.css.arg.userName" } );
        }

        // Reject a missing or empty password.
        if ((password == null) || ("".equals(password))) {
            super.throwAuthException(loginInfo, userName);
        }

        CSSEntryName entryName = new CSSEntryName(userName, true);
        String nameAsEntered = userName;
        // The provider prefix is stripped only when it names an existing provider. Otherwise the
        // full string, prefix included, stays the user name.
        if (getCSSManager().doesProviderExist(entryName.getProviderName())) {
            userName = entryName.getEntryName();
        }
        // Providers read the credentials from this map, so the resolved name is written back. The
        // caller's map is changed as a result.
        loginInfo.put("hyperion.loginName", userName);
        loginInfo.put("hyperion.password", password);

        List providerList = super.getProviderByName(
                                                entryName.getProviderName());
        CSSProviderIF foundProvider = null;
        CSSUserIF foundUser = null;

        // Preserve this exception to report accurate information.
        CSSAuthenticationException lastAuthException = null;
        boolean used_custom_auth = false;
        boolean is_custom_auth_enabled = getCSSManager().getCustomAuthenticationModule() != null;
        for (int i=0; i < providerList.size(); i++) {
            try {
                foundProvider = (CSSProviderIF) providerList.get(i);
                if (is_custom_auth_enabled
                        && getCSSManager().isProviderCustomAuthenticationEnabled(foundProvider.getName())) {
                    // the custom module is asked only once
                    if (!used_custom_auth) {
                        try {
                            used_custom_auth = true;
                            foundUser = customAuthenticate(loginInfo, userName, password);
                        } catch (CSSAuthenticationException e) {
                            // A rejection by the custom module ends the search, and the remaining
                            // providers are not tried.
                            lastAuthException = e;
                            break;
                        } catch (Exception e) {
                            CSSLogger.warn("11000");
                            throw new CSSAuthenticationException(25L,
                                    1005L, new String[] {
                                            userName }, e);
                        }
                    }
                } else {
                    foundUser = foundProvider.authenticate(loginInfo);
                }
                if (foundUser != null) {
                   String pwToTokenize;
                   // For trusted and custom-authenticated providers the token is built without the
                   // password.
                   if (getCSSManager().isProviderTrusted(foundProvider.getName())
                       || getCSSManager().isProviderCustomAuthenticationEnabled(foundProvider.getName())) {
                      pwToTokenize = null;
                   }
                   else {
                      pwToTokenize = password;
                   }
                   
                   super.addToken(loginInfo, foundUser, pwToTokenize);
                   
                   // The SAP ticket is stored only when the user came from SAP's own
                   // authentication, not from the custom module.
                   if (foundProvider instanceof SAPProvider
                       && (!(getCSSManager().isProviderCustomAuthenticationEnabled(foundProvider.getName())))) {

                      Map userInfo = foundUser.getUserInfo();
                      super.storeTicket(foundUser.getIdentity(), (String) userInfo.get("hyperion.sAPTicket"));
                   }
                   
                   break;
                }
            } catch (CSSPasswordExpiryWarning pe) {
                if (pe.getUser() != null) {
                   CSSUserIF user = pe.getUser();
                   String pwToTokenize;
                   if (getCSSManager().isProviderTrusted(foundProvider.getName())
                       || getCSSManager().isProviderCustomAuthenticationEnabled(foundProvider.getName())) {
                      pwToTokenize = null;
                   }
                   else {
                      pwToTokenize = password;
                   }
                   
                   addToken(loginInfo, user, pwToTokenize);
                }
                throw pe;
            } catch (CSSCommunicationException e) {
                CSSLogger.warn("11001",
                                new String[] { foundProvider.getName() } );
            } catch (CSSAuthenticationException e) {
                CSSLogger.debug("51000",
                        new String[] { foundProvider.getName(), nameAsEntered });
                lastAuthException = e;
            } catch (CSSConfigurationException e) {
                CSSLogger.warn("11002",
                new String[] { foundProvider.getName() });
            }
        }

        // Every failure that reaches this point is audited under the name as entered before it is
        // thrown. If no provider rejected the user, a generic 1005 failure is used.
        if (foundUser == null) {
            CSSAuthenticationException authException = lastAuthException;
            if (authException == null) {
                authException =  new CSSAuthenticationException(
                                        25L,
                                        1005L,
                                        new String[] { userName } );
            }
            SecurityAuditRecord record = new SecurityAuditRecord(loginInfo,
            		(String) loginInfo.get("hyperion.login.hostinfo"));
            record.auditAuthenticateFailure(nameAsEntered, null, authException);
            record.doAudit();
            throw authException;
        }

        return foundUser;
   }

    /**
     * Returns null when the module answers with a blank name, which leaves the provider loop free
     * to try non-custom providers. Throws 1154 when no custom-enabled provider knows the returned
     * name.
     */
    private CSSUserIF customAuthenticate(Map loginInfo, String userName, String password)
            throws Exception {

        CSSProviderIF foundProvider;
        CSSUserIF foundUser;

        foundProvider = null;
        foundUser = null;

        // The module may return a different name from the one entered. The lookup below uses the
        // returned name.
        userName = getCSSManager().getCustomAuthenticationModule().authenticate(loginInfo, userName, password);

        if (userName != null && ("".equals(userName.trim()))) {
            return null;
        }

        CSSEntryName entryName = new CSSEntryName(userName, true);
        // If the returned name carries the prefix of a custom-enabled provider, only that provider
        // is searched, using the stripped name.
        foundProvider = getCSSManager().getCustomAuthEnabledProvider(entryName.getProviderName());

        CSSUserIF users[] = null;
        if (foundProvider != null) {
            try {
                users = foundProvider.getUsers(loginInfo, entryName.getEntryName());
            } catch (CSSException e) {
                CSSLogger.warn(e);
            }
            if ((users != null) && (users.length > 0)) {
                return users[0];
            }
        } else {

            // Otherwise every custom-enabled provider is searched with the full name, and the
            // first that returns users wins. Iteration order of the map decides which one that is.
            for (Iterator it = getCSSManager().getCustomAuthenticationProviderMap().entrySet().iterator(); it.hasNext();) {
                Map.Entry kvPair = (Map.Entry) it.next();
                foundProvider = (CSSProviderIF) kvPair.getValue();
                try {
                    users = foundProvider.getUsers(loginInfo, userName);
                } catch (CSSException e) {
                    CSSLogger.warn("11003",
                            new String[] { foundProvider.getName() } );
                }
                if ((users != null) && (users.length > 0)) {
                    return users[0];
                }
            }
        }
        
        // foundUser is never assigned after initialisation, so reaching here always throws.
        if (foundUser == null) {
            throw new CSSAuthenticationException(
                                25L,
                                1154L,
                                new String[] { userName } );
        }
        return foundUser;
    }
}
