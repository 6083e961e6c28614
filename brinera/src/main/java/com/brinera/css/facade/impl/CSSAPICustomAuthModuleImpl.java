package com.brinera.css.facade.impl;

import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.validate.Validator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * API Custom Authentication Module Implementation class. This class performs a
 * variety of authentication methods to authenticate a user.
 */

public class CSSAPICustomAuthModuleImpl extends CSSAbstractAuthenticator
{
    private static final String CLASS_NAME =
            CSSAPICustomAuthModuleImpl.class.getName();

    /**
     * Creates a new instance of CSSAPICustomAuthModuleImpl.
     *
     * @param m the CSS manager
     */
    public CSSAPICustomAuthModuleImpl(CSSManager m)
    {
        super(m);
    }

    /**
     * This method validates the passed user name and password against the
     * installed Security Provider(s). If successful, returns the User Token.
     * If unsuccessful, throws a CSSAuthenticationException to indicate
     * failure.
     *
     * @param context       the caller context
     * @param userName      The user name of the user making the request.
     * @param password      The password of the user making the request.
     * @return The authenticated CSSUser
     * @throws CSSException if authentication fails
     */
    @Override
    public CSSUserIF authenticate(Map context, String userName, String password) throws CSSException
    {
        String methodName = CSSLog.getMethodName("authenticate");
        String exitMsg = "Authenticated User : " + userName;

        // The password is masked in the entry log.
        long startTime = CSSLog.entering(context, CLASS_NAME, methodName, userName, "******");

        try
        {
            // The context is validated before any provider or the custom module sees it.
            Validator.validateContextMap(context);

            CSSUserIF user = authenticateCustomUser(context, userName, password);

            user = super.returnAuthenticatedUser(user, context);

            return user;
        }
        catch (CSSException csse)
        {
            exitMsg = "Authenticating user " + userName + " failed.";
            throw csse;
        }
        finally
        {
            // Runs on success and on the rethrown failure alike.
            CSSLog.exiting(CLASS_NAME, methodName, startTime);
        }

    }

    /**
     * Authenticates the user name and password found in the context Map.
     *
     * @param context       the caller context
     * @return The authenticated user, or null if the context holds no user name
     * @throws CSSException if authentication fails
     */
    private CSSUserIF authenticateUserNamePassword(Map context)
            throws CSSException
    {

        // These are the same keys that authenticateCustomUser writes back, with the provider
        // prefix possibly stripped.
        String userName = (String) context.get("hyperion.loginName");
        String password = (String) context.get("hyperion.password");
        // A null name returns null so authenticate(Map) goes on to the token flow. No password
        // check is made here, so a null password is passed on unchanged.
        if (userName == null)
        {
            // If there is no user name passed, this is not meant for us.
            return (null);
        }

        CSSUserIF user = authenticateCustomUser(context, userName, password);
        return user;

    }

    /**
     * This method validates the passed information and returns an authenticated
     * CSSUser if authentication is successful. The security agent, the user
     * name and password and the token flows are tried in that order.
     *
     * @param context              the caller context
     * @return The authenticated CSSUser
     * @throws CSSException if no flow produced a user or authentication fails
     */
    @Override
    public CSSUserIF authenticate(Map context) throws CSSException
    {
        String methodName = CSSLog.getMethodName("authenticate");

        long startTime = CSSLog.entering(context, CLASS_NAME, methodName);

        try
        {
            // Validated once, before any of the three flows runs.
            Validator.validateContextMap(context);

            // The order is security agent, then name and password, then token. The first non-null
            // user is returned.
            CSSUserIF user = super.authenticateSecurityAgent(context);
            if (user != null)
            {
                return super.returnAuthenticatedUser(user, context);
            }

            user = authenticateUserNamePassword(context);
            if (user != null)
            {
                return super.returnAuthenticatedUser(user, context);
            }

            user = super.authenticateToken(context);

            if (user != null)
            {
                return super.returnAuthenticatedUser(user, context);
            }

            // none of the authentication flows produced a user
            throw (new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "372"));

        }
        finally
        {
            // Runs on every return and on code 372 or any flow's exception.
            CSSLog.exiting(context, CLASS_NAME, methodName, startTime);
        }
    }

    /**
     * Authenticates the user against the providers, using the custom
     * authentication module for providers that have it enabled. A failed
     * attempt is audited.
     *
     * @param context              the caller context
     * @param userName             the user name, optionally qualified by a provider
     * @param password             the password
     * @return The authenticated CSSUser
     * @throws CSSException        if the user name is empty or authentication fails
     */
    private CSSUserIF authenticateCustomUser(Map context, String userName, String password) throws CSSException
    {
        String methodName = CSSLog.getMethodName("authenticateCustomUser");

        String tempName;
        // A null or empty name is rejected with code 302 before any provider lookup.
        if ((userName == null) || "".equals(userName))
        {
            throw (new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "302"));

        }
        // tempName keeps the name exactly as passed, for the debug log and the failure audit.
        CSSEntryName cssUser = new CSSEntryName(userName, true);
        tempName = userName;

        // If the name carries a known provider, use the bare entry name
        if (cssManager.doesProviderExist(cssUser.getProviderName()))
        {
            // The prefix is stripped only when it names an existing provider. Otherwise the whole
            // string stays the user name.
            userName = cssUser.getEntryName();
        }
        // provider.authenticate receives only the context, so the credentials must be in it. This
        // also changes the caller's map.
        context.put("hyperion.loginName", userName);
        context.put("hyperion.password", password);

        List providerList = super.getProviderByName(cssUser.getProviderName());

        CSSProviderIF provider = null;
        CSSUserIF user = null;
        CSSAuthenticationException authEx = null;
        String authenticatedUserName = null;
        CSSUserIF[] cssUsers = null;

        // Ensures the custom authentication module is called at most once.
        boolean skipCustomAuthEnabledProvider = false;
        // Evaluated once. Without a module, every provider uses its own authenticate.
        boolean customAuthenticationModuleAvailable = cssManager.getCustomAuthenticationModule() != null;

        for (int i = 0; i < providerList.size(); i++)
        {
            try
            {
                provider = (CSSProviderIF) providerList.get(i);

                // The flag is set before the call. Any later custom-auth provider is skipped with
                // user still null, even if this call failed or returned null.
                if (customAuthenticationModuleAvailable && cssManager.isProviderCustomAuthenticationEnabled(provider.getName()))
                {
                    if (!skipCustomAuthEnabledProvider)
                    {
                        try
                        {
                            skipCustomAuthEnabledProvider = true;
                            // custom authentication flow
                            user = customAuthenticate(context, userName, password);
                        }
                        catch (CSSAuthenticationException cssAuthEx)
                        {
                            // The module rejected the user: no further provider is tried, and
                            // authEx is audited below.
                            authEx = cssAuthEx;
                            // break the loop after receiving authentication exception
                            break;
                        }
                        catch (Exception e)
                        {
                            // These exceptions are thrown inside the outer try. The
                            // CSSAuthenticationException catch below records them as authEx, and
                            // the loop moves on to the next provider.
                            String cause = e.getMessage();
                            String action = "";
                            // Copied so that overriding the operation code does not alter the
                            // shared context.
                            Map customContext = new HashMap(context);
                            // report the failure under the 'CUSTOM_AUTHENTICATE' operation code
                            CSSLog.overrideOperationCode(customContext, "CUSTOM_AUTHENTICATE");

                            if ((cause != null) && (cause.trim().length() != 0))
                            {
                                throw new CSSAuthenticationException(
                                    customContext, CLASS_NAME, methodName, "362", e,
                                    new String[]
                                    {
                                        cause, action
                                    });
                            }
                            else
                            {
                                throw new CSSAuthenticationException(customContext, CLASS_NAME, methodName, "363", e);
                            }
                        }
                    }
                }
                else
                {
                    user = provider.authenticate(context);
                }
                // The first provider that yields a user ends the loop.
                if (user != null)
                {
                    String pwd = password;
                    // Trusted and custom-auth providers get no password stored with the token.
                    if (cssManager.isProviderTrusted(provider.getName()) || cssManager.isProviderCustomAuthenticationEnabled(provider.getName()))
                    {
                        pwd = null;
                    }
                    super.addToken(context, user, pwd);
                    break;
                }

            }
            // authentication succeeded, but password is about to expire
            catch (CSSPasswordExpiryWarning cPExW)
            {
                // A password expiry warning still carries the authenticated user, so the token is
                // added before rethrowing. The rethrow skips the remaining providers and the
                // failure audit.
                if (cPExW.getUser() != null)
                {
                    user = cPExW.getUser();
                    String pwd = password;
                    if (cssManager.isProviderTrusted(provider.getName()) || cssManager.isProviderCustomAuthenticationEnabled(provider.getName()))
                    {
                        pwd = null;
                    }
                    addToken(context, user, pwd);
                }
                throw cPExW;
            }
            catch (CSSCommunicationException cE)
            {
                // Communication and configuration errors are only logged. They leave authEx
                // untouched, and the next provider is tried.
                String[] args =
                {
                        provider.getName(), cE.getMessage()
                };

                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10374", cE, args);
            }
            catch (CSSAuthenticationException aE)
            {
                // Logs the name as originally given. The last such exception is the one audited.
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30819", provider.getName(), tempName);
                authEx = aE;
            }
            catch (CSSConfigurationException ce)
            {
                String[] args =
                {
                        provider.getName(), ce.getMessage()
                };
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10375", ce, args);
            }

        }
        // Every provider failed, or the list was empty. In that case a generic exception is
        // audited when none was recorded.
        if (user == null)
        {
            if (authEx == null)
            {
                authEx = new CSSAuthenticationException(context, CLASS_NAME, methodName);
            }

            String hostInfo = (String) context.get("hyperion.login.hostinfo");

            SecurityAuditRecord sar = new SecurityAuditRecord(context, hostInfo);
            sar.auditAuthenticateFailure(tempName, null, authEx);
            sar.doAudit(context);
            throw authEx;
        }

        return user;
    }

    /**
     * Authenticates through the custom authentication module and looks up the
     * returned user name in the custom authentication enabled providers.
     *
     * @param context               the caller context
     * @param userName              the user name
     * @param password              the password
     * @return the matching user, or null if the module returned no user name
     * @throws Exception            if the custom authentication module fails
     * @throws CSSAuthenticationException if no provider knows the returned user
     */
    private CSSUserIF customAuthenticate(Map context, String userName, String password) throws Exception
    {
        String methodName = CSSLog.getMethodName("customAuthenticate");
        // The actual user name which is authenticated
        String customAuthUserName = null;
        CSSProviderIF customAuthProvider = null;
        CSSUserIF user = null;
        // The module returns a user name, not a user; it is looked up in a provider below.
        customAuthUserName = cssManager.getCustomAuthenticationModule().authenticate(context, userName, password);

        // A null or blank name yields null. The caller then continues with non-custom providers,
        // because the module is already marked as used.
        if ((customAuthUserName == null) || "".equals(customAuthUserName.trim()))
        {
            return null;
        }
        CSSEntryName cssUser = new CSSEntryName(customAuthUserName, true);

        // A named custom-auth provider is searched by the bare entry name. Otherwise every mapped
        // provider is searched by the full returned name.
        customAuthProvider = cssManager.getCustomAuthEnabledProvider(cssUser.getProviderName());
        CSSUserIF[] tempUsers = null;
        if (customAuthProvider != null)
        {
            try
            {
                tempUsers = customAuthProvider.getUsers(context, cssUser.getEntryName());
            }
            catch (CSSException csse1)
            {
                // A lookup failure is logged and treated as not found, ending in code 364.
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10426", csse1,
                           new String[]
                           {
                                   csse1.getMessage()
                           });
            }

            // When several users match, the first one is taken.
            if ((tempUsers != null) && (tempUsers.length > 0))
            {
                user = tempUsers[0];

                return user;
            }
        }
        else
        {
            Iterator mapItr = cssManager.getCustomAuthenticationProviderMap().entrySet().iterator();
            Map.Entry pairs;
            // The map's iteration order decides which provider's match is returned.
            while (mapItr.hasNext())
            {
                pairs = (Map.Entry) mapItr.next();
                customAuthProvider = (CSSProviderIF) pairs.getValue();
                try
                {
                    tempUsers = customAuthProvider.getUsers(context, customAuthUserName);
                }
                catch (CSSException csse2)
                {
                    String[] args =
                    {
                            customAuthProvider.getName(), csse2.getMessage()
                    };
                    CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10376", csse2, args);
                }

                if ((tempUsers != null) && (tempUsers.length > 0))
                {
                    user = tempUsers[0];

                    return user;
                }
            }
        }

        // Code 364 is a CSSAuthenticationException, so the caller's catch stops the provider loop
        // and audits it.
        if (user == null)
        {
            Map customContext = new HashMap(context);
            // report the failure under the 'CUSTOM_AUTHENTICATE' operation code
            CSSLog.overrideOperationCode(customContext, "CUSTOM_AUTHENTICATE");

            throw new CSSAuthenticationException(customContext, CLASS_NAME, methodName, "364");
        }
        else
        {
            return null;
        }

    }

}
