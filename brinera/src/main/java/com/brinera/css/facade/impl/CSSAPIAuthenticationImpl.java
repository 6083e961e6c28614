package com.brinera.css.facade.impl;

import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;

import java.util.Map;

/**
 * API Authenticator class. This class performs a variety of authentication
 * methods to authenticate a user.
 */
public class CSSAPIAuthenticationImpl extends CSSAbstractAuthenticator
{
    private static final String CLASS_NAME =
        CSSAPIAuthenticationImpl.class.getName();

    public CSSAPIAuthenticationImpl(CSSManager m)
    {
        super(m);
    }

    /**
     * Authenticates a user from the information in the context Map. The
     * security agent, the user name and password and the token flows are
     * tried in that order; the first one that yields a user wins.
     *
     * @param context  A context Map created by the calling component.
     *
     * @return A valid CSSUserIF is returned if authentication is successful.
     *
     * @exception CSSIllegalArgumentException with code 301 if none of the
     * authentication flows produced a user.
     */
    @Override
    public CSSUserIF authenticate(Map context)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("authenticate");

        long startTime = CSSLog.entering(context, CLASS_NAME, methodName);

        // Declared outside the try so the finally block can log the result. It stays null when
        // every flow returns null, so the exit log shows no user before code 301 is thrown.
        CSSUserIF user = null;
        try
        {
            // Order matters: security agent, then user name and password, then token. The first
            // non-null user wins and later flows are not tried.
            user = authenticateSecurityAgent(context);
            if (user != null)
            {
                return returnAuthenticatedUser(user, context);
            }

            user = authenticateUserNamePassword(context);
            if (user != null)
            {
                return returnAuthenticatedUser(user, context);
            }

            user = authenticateToken(context);
            if (user != null)
            {
                return returnAuthenticatedUser(user, context);
            }
        }
        finally
        {
            // Runs on each early return and on an exception from any flow, so every entering call
            // is matched by an exiting call.
            CSSLog.exiting(context, CLASS_NAME, methodName, startTime, user);
        }

        // none of the authentication flows produced a user
        throw (new CSSIllegalArgumentException(context, CLASS_NAME,
                                               methodName, "301"));
    }

    /**
     * This method validates the passed user name and password against the
     * installed Security Provider(s). If successful, returns the User Token.
     *
     * @param context  A context Map created by the calling component.
     * @param userName  The user name of the user making the request.
     * @param password  The password of the user making the request.
     *
     * @return A valid CSSUserIF is returned if authentication is successful.
     *
     * @exception CSSException if an authentication error occurs.
     */
    @Override
    public CSSUserIF authenticate(Map context, String userName,
                                  String password)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("authenticate");

        // The password is masked in the entry log; only the user name is recorded in clear.
        long startTime = CSSLog.entering(context, CLASS_NAME, methodName,
                                         userName,
                                         "********");

        CSSUserIF user = authenticateUser(context, userName, password);
        // Same final step as each flow in authenticate(Map), so both entry points hand back users
        // prepared the same way.
        user = returnAuthenticatedUser(user, context);

        CSSLog.exiting(context, CLASS_NAME, methodName, startTime, user);

        return user;
    }

    /**
     * Authenticates the user name and password found in the context Map.
     *
     * @param context  A context Map created by the calling component.
     *
     * @return The authenticated user, or null if the context holds no
     * user name.
     *
     * @exception CSSException if the password is missing or an
     * authentication error occurs.
     */
    private CSSUserIF authenticateUserNamePassword(Map context)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("authenticateUserNamePassword");
        long startTime = CSSLog.entering(context, CLASS_NAME, methodName);

        // Declared before the try so the finally block can log it; it is still null on the early
        // return.
        CSSUserIF user = null;
        try
        {
            String userName =
                (String)context.get("hyperion.loginName");
            String password =
                (String)context.get("hyperion.password");
            // Only a null name means this flow does not apply. Returning null lets
            // authenticate(Map) go on to the token flow. An empty name is not treated as absent
            // here.
            if (userName == null)
            {
                // If there is no user name passed, this is not meant for us.
                return (null);
            }

            // A name given with a null or empty password goes to throwAuthException before any
            // provider is asked.
            if ((password == null) || (password.equals("")))
            {
                throwAuthException(context, userName);
            }

            user = authenticateUser(context, userName, password);

            return (user);
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, startTime,
                           user);
        }

    }

}
