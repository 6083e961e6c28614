package com.brinera.css.facade;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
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
import com.brinera.css.application.CSSApplicationIF;
import com.brinera.css.audit.SecurityAuditRecord;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLoginUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.facade.impl.CSSAPIDelegatedImpl;
import com.brinera.css.facade.impl.CSSAPIImpl;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.validate.Validator;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Facade over CSSAPIIF. Each call sets an operation code, logs entry and exit, runs preProcess and
 * the argument checks, then delegates to the implementation chosen at construction.
 */
public class CSSAPIFacade extends CSSFacade implements CSSAPIIF
{
	/**
	 * Set once in the constructor and never reassigned. It is never null after construction.
	 */
	private CSSAPIIF cssApiImpl;

	private final static String CLASS_NAME = CSSAPIFacade.class.getName();

	/**
	 * delegatedMode picks CSSAPIDelegatedImpl over CSSAPIImpl. The context argument is not used
	 * here, and cssManager is stored in the inherited field.
	 */
	public CSSAPIFacade(Map context, CSSManager cssManager,
			boolean delegatedMode) throws CSSException
	{
		this.cssManager = cssManager;
		if (delegatedMode)
		{
			cssApiImpl = new CSSAPIDelegatedImpl(
					cssManager);
		} else
		{
			cssApiImpl = new CSSAPIImpl(
					cssManager);
		}
	}

	/**
	 * This method authenticates an EPM user using external authentication
	 * mechanisms, such as an HTTP Header. If the user can be successfully
	 * authenticated, the authenticated user will be returned.
	 * 
	 * @param context call specific properties
	 * @return the authenticated user.
	 * @exception CSSAuthenticationException is thrown if an error occurred
	 *                during authentication (e.g., user not found, etc...)
	 * @exception CSSNoProviderException is thrown if no CSS provider is
	 *                configured or available.
	 * @exception CSSTokenNotAvailableException is thrown if the system could not
	 *                generate a CSS authentication token
	 * @exception CSSInvalidIdentityException is thrown if the system could not
	 *                convert an external authentication mechanism identifier to
	 *                a CSS identifier
	 * @exception CSSConfigurationException is thrown if there is a
	 *                configuration error (e.g., invocation of a third-party
	 *                component has failed unexpectedly)
	 * @exception CSSCommunicationException is thrown if there is a
	 *                communication error (i.e. a problem of communicating the
	 *                data from one component to the other)
	 * @exception CSSException is thrown if a system error occurs
	 */
	@Override
	public CSSUserIF authenticate(Map context)
			throws CSSNoProviderException, CSSTokenNotAvailableException,
			CSSIllegalArgumentException, CSSAuthenticationException, 
			CSSTokenNotAcceptedException, CSSInvalidIdentityException,
			CSSConfigurationException, CSSCommunicationException, CSSException
	{	
		String methodName = CSSLog.getMethodName("authenticate");
		CSSLog.setOperationCode(context, "AUTHENTICATE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

		CSSUserIF user = null;
		try
		{
			preProcess(context);
			user = cssApiImpl.authenticate(context);
		} finally
		{
			CSSLog.removeOperationCode(context, "AUTHENTICATE");
		}
		// exiting is called after the finally block, so a failed authentication removes the
		// operation code but writes no exit log entry. The overloads below call exiting inside
		// finally and log failures as well.
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		return user;
	}

	/**
	 * This method authenticates an EPM user using the internal authentication
	 * mechanism of Common Shared Services.
	 * 
	 * @param context call specific properties
	 * @param username the username of the identity
	 * @param password the password of the identity
	 * @return the authenticated user.
	 * @exception CSSNoProviderException is thrown if no CSS provider is
	 *                configured or available.
	 * @exception CSSTokenNotAvailableException is thrown if the system could not
	 *                generate a CSS authentication token
	 * @exception CSSIllegalArgumentException is thrown if supplied username or
	 *                password are invalid in a fundamental sense (e.g., null
	 *                pointer, etc...)
	 * @exception CSSAuthenticationException is thrown if the supplied username
	 *                and password failed in authentication
	 * @exception CSSInvalidIdentityException is thrown if the system could not
	 *                convert the supplied username to a CSS identifier
	 * @exception CSSConfigurationException is thrown if there is a
	 *                configuration error (e.g., invocation of a third-party
	 *                component has failed unexpectedly)
	 * @exception CSSCommunicationException is thrown if there is a
	 *                communication error (i.e. a problem of communicating the
	 *                data from one component to the other)
	 * @exception CSSException is thrown if a system error occurs
	 */
	@Override
	public CSSUserIF authenticate(Map context, String username,
			String password) throws CSSException
	{
		String methodName = CSSLog.getMethodName("authenticate");
		CSSLog.setOperationCode(context, "AUTHENTICATE");
		// Only a mask is logged in place of the password, so the password itself is never written
		// to the log.
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				username, "********");

		CSSUserIF user = null;
		try
		{
			// preProcess receives the username so it is available before authentication is
			// attempted.
			preProcess(context, username);
			user = cssApiImpl.authenticate(context, username, password);
		} catch (CSSException csse)
		{
			// The catch only rethrows. Exit logging and operation code removal happen in finally,
			// so failures are logged with a null user.
			throw csse;
		} finally
		{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
			CSSLog.removeOperationCode(context, "AUTHENTICATE");
		}
		return user;
	}

	/**
	 * This method allows a trusted system to explicitly authenticate a known
	 * CSS user on behalf of a subsequent request. This is typically used in a
	 * Web Tier scenario when the internal authentication mechanism of CSS is
	 * bypassed and the credentials for the request do not need to be
	 * re-supplied or seen.
	 * 
	 * @param context call specific properties
	 * @param username the username of the CSS identity
	 * @param trustedServiceKey token that gives permission to execute the
	 *            authentication interface
	 * @return the authenticated user
	 * @exception CSSTokenNotAcceptedException if the supplied trusted service
	 *                token was not accepted by Common Shared Services
	 * @exception CSSIllegalArgumentException if the supplied username is invalid
	 *                in a fundamental sense (e.g. null pointer)
	 * @exception CSSAuthenticationException if the supplied username could not
	 *                be authenticated
	 * @exception CSSTokenNotAvailableException if the system could not generate
	 *                a CSS token.
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF authenticateProxyUser(Map context, String username,
			String trustedServiceKey) throws CSSException
	{
		String methodName = CSSLog.getMethodName("authenticateProxyUser");
		CSSLog.setOperationCode(context, "AUTHENTICATE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				username, "********");

		CSSUserIF user = null;
		try
		{
			// preProcess runs before the key and username checks, so it receives the username even
			// when that name is then rejected.
			preProcess(context, username);
			// The trusted service key is checked before the username. When both are missing, the
			// reported failure is 341, not 340. Both checks go through throwAuthException, so each
			// rejection is audited as a failed authentication, not raised as an illegal-argument
			// error.
			if (trustedServiceKey == null || "".equals(trustedServiceKey))
			{
				// throwAuthException always throws, so the delegate call below is reached only
				// with a non-empty key.
				throwAuthException(context, username, methodName, "341");
			}
			// A lone "*" is rejected together with null and empty. The same string serves as a
			// search wildcard elsewhere in this class (e.g. "*@" + providerName). Unlike
			// loginProxyUser, this check does not trim, so "  " passes to the implementation.
			if ((username == null) || ("".equals(username)) || ("*".equals(username)))
			{
				throwAuthException(context, username, methodName, "340");
			}
			user = cssApiImpl.authenticateProxyUser(context, username,
					trustedServiceKey);

		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "AUTHENTICATE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		}
		return user;
	}

	/**
	 * This method authenticates a known CSS user on behalf of a subsequent
	 * request. This is typically used in a Web Tier Security Agent scenario when
	 * the internal authentication mechanism of CSS is bypassed and the
	 * credentials for the request do not need to be re-supplied or seen. This
	 * method delegates the authentication and returns the user if the request
	 * has already been authenticated in the Security Agent.
	 * 
	 * @param context call specific properties
	 * @param request HTTP request
	 * @return the authenticated user.
	 * @exception CSSTokenNotAcceptedException if the supplied trusted service
	 *                token was not accepted by Common Shared Services
	 * @exception CSSIllegalArgumentException if the supplied request is null
	 * @exception CSSAuthenticationException if the supplied username could not
	 *                be authenticated
	 * @exception CSSTokenNotAvailableException if the system could not generate
	 *                a CSS token.
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF authenticateSecurityAgent(Map context,
			HttpServletRequest request) throws CSSException 
	{
		String methodName = CSSLog.getMethodName("authenticateSecurityAgent");
		CSSLog.setOperationCode(context, "AUTHENTICATE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "********");

		CSSUserIF user = null;
		try 
		{
			// The null check comes before request.getParameter, which would otherwise fail on a
			// null request.
			if(request == null) 
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "353");
			}
			
			// ECID Context will be obtained from the HttpServletRequest.
			String ecidCtxId = request.getParameter("ECID-Context");
			// The ECID value is copied into the context before preProcess, so preProcess and the
			// implementation both see it. An empty parameter is ignored. A null context is
			// tolerated here and simply receives nothing.
			if(ecidCtxId != null && !ecidCtxId.equals("") && context != null) 
			{
				context.put("ECID-Context", ecidCtxId);
			}

			preProcess(context);
			user = cssApiImpl.authenticateSecurityAgent(context, request);

		} 
		catch (CSSException e) 
		{
			throw e;
		} 
		finally 
		{
			CSSLog.removeOperationCode(context, "AUTHENTICATE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		}
		return user;
	}

	/**
	 * This method authenticates a CSS sysAuth token and returns the user. This
	 * method delegates the authentication and returns the user if the passed
	 * token is valid.
	 * 
	 * @param context call specific properties
	 * @param token the input SysAuth token to be authenticated.
	 * @return the authenticated user.
	 * @exception CSSTokenNotAcceptedException if the supplied trusted service
	 *                token was not accepted by Common Shared Services
	 * @exception CSSIllegalArgumentException if the supplied username is invalid
	 *                in a fundamental sense (e.g. null pointer)
	 * @exception CSSAuthenticationException if the supplied token is missing
	 *                or could not be authenticated
	 * @exception CSSTokenNotAvailableException if the system could not generate
	 *                a CSS token.
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF authenticateToken(Map context, String token)
			throws CSSException
	{
		String methodName = CSSLog.getMethodName("authenticateToken");
		CSSLog.setOperationCode(context, "AUTHENTICATE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, "********");

		CSSUserIF user = null;
		try
		{
			preProcess(context);

			// preProcess has already run when the token is checked. An empty token is audited with
			// an empty username because no user is known yet.
			if (token == null || "".equals(token))
			{
				// throwAuthException always throws, so authenticateToken below never receives a
				// null or empty token.
				throwAuthException(context, "", methodName, "347");
			}

			user = cssApiImpl.authenticateToken(context, token);

		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "AUTHENTICATE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		}
		return user;
	}

	/**
	 * This method authenticates a known CSS user on behalf of a subsequent
	 * request. This is typically used in a Web Tier Security Agent scenario when
	 * the internal authentication mechanism of CSS is bypassed and the
	 * credentials for the request do not need to be re-supplied or seen.
	 * 
	 * @param context call specific properties
	 * @param username the username of the CSS identity
	 * @param trustedServiceKey token that gives permission to execute the
	 *            authentication interface
	 * @return the authenticated user.
	 * @exception CSSTokenNotAcceptedException if the supplied trusted service
	 *                token was not accepted by Common Shared Services
	 * @exception CSSIllegalArgumentException if the supplied username is invalid
	 *                in a fundamental sense (e.g. null pointer)
	 * @exception CSSAuthenticationException if the supplied username could not
	 *                be authenticated
	 * @exception CSSTokenNotAvailableException if the system could not generate
	 *                a CSS token.
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF authenticateUserFromSecurityAgent(Map context,
			String username, String trustedServiceKey) throws CSSException
	{
		String methodName = CSSLog.getMethodName("authenticateUserFromSecurityAgent");
		CSSLog.setOperationCode(context, "AUTHENTICATE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				username, "********");

		CSSUserIF user = null;
		try 
		{
			// Only preProcess runs before delegating. Empty key and username checks, if any, are
			// left to the implementation.
			preProcess(context, username);
			user = cssApiImpl.authenticateUserFromSecurityAgent(context, username, trustedServiceKey);
		} 
		catch (CSSException e) 
		{
			throw e;
		} 
		finally 
		{
			CSSLog.removeOperationCode(context, "AUTHENTICATE");			
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		}
		return user;
	}

	/**
	 * This method checks to see whether a user has been authorized to access a
	 * resource, which is identified by a unique resource identifier.
	 * 
	 * @param context call specific properties
	 * @param token CSS authentication token
	 * @param hssResourceId identifier (e.g. HSS resource ID)
	 * @return true if the user has access and false if not
	 * @exception CSSTokenNotAcceptedException if the supplied user token has
	 *                not been accepted by Common Shared Services (i.e. invalid)
	 * @exception CSSIllegalArgumentException if the supplied resource ID is
	 *                invalid in a fundamental sense (e.g. null pointer) or the
	 *                supplied token is invalid for some other reason (e.g. too
	 *                short)
	 * @exception CSSAuthorizationException could not determine access
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public boolean authorize(Map context, String token, String hssResourceId)
			throws CSSException
	{
		String methodName = CSSLog.getMethodName("authorize");
		CSSLog.setOperationCode(context, "AUTHORIZE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				"********", hssResourceId);

		boolean isAuthorized = false;
		try
		{
			preProcess(context);
			isAuthorized = cssApiImpl.authorize(context, token, hssResourceId);

		} catch (CSSException csse)
		{
			throw csse;
		} finally
		{
			CSSLog.removeOperationCode(context, "AUTHORIZE");
		}
		// The exit entry is written only when authorization completes; an exception skips it,
		// while the operation code is still removed.
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, isAuthorized);
		return isAuthorized;
	}

	/**
	 * This method checks to see whether a user has been authorized to access a
	 * resource, which is identified by a unique resource identifier.
	 * 
	 * @param context call specific properties
	 * @param principal the requesting principal
	 * @param hssResourceId identifier (e.g. HSS resource ID)
	 * @return true if the user has access and false if not
	 * @exception CSSIllegalArgumentException if the supplied resource ID is
	 *                invalid in a fundamental sense (e.g. null pointer)
	 * @exception CSSAuthorizationException could not determine access
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public boolean authorize(Map context, CSSPrincipalIF principal,
			String hssResourceId) throws CSSException
	{
		String methodName = CSSLog.getMethodName("authorize");
		CSSLog.setOperationCode(context, "AUTHORIZE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, hssResourceId);

		boolean isAuthorized = false;
		try
		{
			preProcess(context);
			isAuthorized = cssApiImpl.authorize(context, principal,
					hssResourceId);
		} catch (CSSException csse)
		{
			throw csse;
		} finally
		{
			CSSLog.removeOperationCode(context, "AUTHORIZE");
		}
		// As in the token overload, the exit is logged only on success.
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, isAuthorized);
		return isAuthorized;
	}

	/**
	 * This method returns the sub-API reference for the Directory Management
	 * APIs.
	 * 
	 * @param context call specific properties
	 * @return the Directory Management API
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSDirectoryManagementAPIIF getDirectoryManagementAPI(Map context)
			throws CSSException
	{
		// Plain pass-through with no logging and no preProcess.
		return cssApiImpl.getDirectoryManagementAPI(context);
	}

	/**
	 * Return the group reference from the given identity. The methods in
	 * <CODE>CSSGroup</CODE> allow retrieval of the group attributes and all of
	 * the members of the group. Returns null if the group does not exist.
	 * 
	 * @param context call specific properties
	 * @param principal requesting principal
	 * @param identity group identifier
	 * @see CSSGroupIF
	 * @return group reference or null
	 * @exception CSSNoProviderException if a back-end provider is not available
	 *                or cannot be found for the given group id
	 * @exception CSSIllegalArgumentException if the supplied group id is
	 *                invalid in a fundamental sense (e.g. null pointer)
	 * @exception CSSInvalidIdentityException if the supplied identity is not a
	 *                valid group identity
	 * @exception CSSInvalidGroupException if the provider attributes string
	 *                cannot be converted to a valid group.
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSGroupIF getGroupByIdentity(Map context,
			CSSPrincipalIF principal, String identity)
			throws CSSNoProviderException, CSSIllegalArgumentException,
			CSSInvalidIdentityException, CSSInvalidGroupException,
			CSSConfigurationException, CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getGroupByIdentity");
		CSSLog.setOperationCode(context, "GET_GROUP_BY_IDENTITY");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity);
		CSSGroupIF group = null;
		try
		{
			preProcess(context, principal);
			Locale locale = CSSI18nUtility.getLocale(context);

			// The identity must be well formed as a GROUP identity before anything else happens. A
			// malformed one fails with 501 and never triggers the delta update or the lookup.
			if (!CSSIdentityHelper.isValidIdentity(context, locale, identity,
					"GROUP"))
			{
				throw new CSSInvalidIdentityException(context, CLASS_NAME,
						methodName, "501", identity);
			}
			// The delta update is run only for identities that passed validation, just before the
			// lookup.
			processDeltaUpdate(context);
			group = cssApiImpl.getGroupByIdentity(context, principal, identity);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_GROUP_BY_IDENTITY");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);
		}
		return group;

	}

	/**
	 * Return the group reference from the given identity. The methods in
	 * <CODE>CSSGroup</CODE> allow retrieval of the group attributes and all of
	 * the members of the group. Returns null if the group does not exist.
	 * 
	 * @param context call specific properties
	 * @param identity group identifier
	 * @see CSSGroupIF
	 * @return group reference or null
	 * @exception CSSNoProviderException if a back-end provider is not available
	 *                or cannot be found for the given group id
	 * @exception CSSIllegalArgumentException if the supplied group id is
	 *                invalid in a fundamental sense (e.g. null pointer)
	 * @exception CSSInvalidIdentityException if the supplied identity is not a
	 *                valid group identity
	 * @exception CSSInvalidGroupException if the provider attributes string
	 *                cannot be converted to a valid group.
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSGroupIF getGroupByIdentity(Map context, String identity)
			throws CSSNoProviderException, CSSIllegalArgumentException,
			CSSInvalidIdentityException, CSSInvalidGroupException,
			CSSConfigurationException, CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getGroupByIdentity");
		CSSLog.setOperationCode(context, "GET_GROUP_BY_IDENTITY");
		long entryTime = CSSLog
				.entering(context, CLASS_NAME, methodName, identity);
		CSSGroupIF group = null;
		try
		{
			preProcess(context);
			Locale locale = CSSI18nUtility.getLocale(context);

			// Same order as the principal overload: preProcess, GROUP identity check (501), delta
			// update, lookup.
			if (!CSSIdentityHelper.isValidIdentity(context, locale, identity,
					"GROUP"))
			{
				throw new CSSInvalidIdentityException(context, CLASS_NAME,
						methodName, "501", identity);
			}
			processDeltaUpdate(context);
			group = cssApiImpl.getGroupByIdentity(context, identity);
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_GROUP_BY_IDENTITY");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, group);
		}
		return group;
	}

	/**
	 * Returns the group references which match the given group name filter.
	 * 
	 * @param context call specific properties
	 * @param principal requesting principal
	 * @param groupName the group filter
	 * @return array of group references or null
	 * @exception CSSIllegalArgumentException if the supplied group name is not
	 *                valid
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal,
			String groupName) throws CSSIllegalArgumentException,
			CSSConfigurationException, CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getGroups");
		CSSLog.setOperationCode(context, "GET_GROUPS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, groupName);
		CSSGroupIF[] groups = null;
		try
		{
			preProcess(context, principal);
			// The name filter is validated after preProcess, so preProcess runs even for a filter
			// that is then rejected.
			Validator.validateGroupNameFilter(context, groupName);
			groups = cssApiImpl.getGroups(context, principal, groupName);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_GROUPS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
		}
		return groups;

	}

	/**
	 * Returns the group reference which matches the given search filter string.
	 * 
	 * @param context call specific properties
	 * @param principal requesting principal
	 * @param groupSrchFilter group search filter
	 * @return groups matching the given filter
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal,
			GroupSearchFilter groupSrchFilter) throws CSSCommunicationException,
			CSSException
	{
		String methodName = CSSLog.getMethodName("getGroups");
		CSSLog.setOperationCode(context, "GET_GROUPS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, groupSrchFilter);
		CSSGroupIF[] groups = null;
		try
		{
			preProcess(context, principal);
			// The search filter is validated after preProcess and before the lookup.
			Validator.validateGroupSrchFilter(context, groupSrchFilter);
			groups = cssApiImpl.getGroups(context, principal, groupSrchFilter);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_GROUPS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
		}
		return groups;
	}

	/**
	 * Return the group references which match the given filter string. The
	 * methods in <CODE>CSSGroup</CODE> allow retrieval of the group attributes
	 * and all of the members of the group. * IDs are supported. Returns null if
	 * the principal group does not exist..
	 * 
	 * @param context call specific properties
	 * @param groupName the group filter
	 * @see CSSGroupIF
	 * @return array of group references or null
	 * @exception CSSIllegalArgumentException if the supplied group name is not
	 *                valid
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invoction of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSGroupIF[] getGroups(Map context, String groupName)
			throws CSSIllegalArgumentException, CSSConfigurationException,
			CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getGroups");
		CSSLog.setOperationCode(context, "GET_GROUPS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				groupName);
		CSSGroupIF[] groups = null;

		try
		{
			// No preProcess in this overload. Only the name filter is validated before delegating.
			Validator.validateGroupNameFilter(context, groupName);
			groups = cssApiImpl.getGroups(context, groupName);
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_GROUPS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
		}
		return groups;
	}

	/**
	 * Returns a list of groups given a list of identities
	 * 
	 * @param context call specific properties
	 * @param identities a list of group identities
	 * @see CSSGroupIF
	 * @return a list of group objects
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSGroupIF[] getGroupsByIdentities(Map context, String[] identities)
			throws CSSException
	{
		String methodName = CSSLog.getMethodName("getGroupsByIdentities");
		CSSLog.setOperationCode(context, "GET_GROUP_BY_IDENTITY");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				identities);
		CSSGroupIF[] groups = null;
		try
		{
			preProcess(context);
			// A null identity array yields an empty array, not null. preProcess still runs first.
			// The finally block logs groups while it is still null, so the exit log shows null for
			// this path.
			if (identities == null)
			{
				return new CSSGroupIF[0];
			}
			groups = cssApiImpl.getGroupsByIdentities(context, identities);
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_GROUP_BY_IDENTITY");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
		}
		return groups;
	}

	/**
	 * Returns a set of groups from the set of incoming identities.
	 * 
	 * @param context call specific properties
	 * @param requestPrincipal the principal you need groups for.
	 * @param identitySet set of identities for which to return groups
	 * @return set of groups
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public Set<CSSGroupIF> getGroupsByIdentities(Map context,
			CSSPrincipalIF requestPrincipal, Set<String> identitySet)
			throws CSSException
	{
		String methodName = CSSLog.getMethodName("getGroupsByIdentities");
		CSSLog.setOperationCode(context, "GET_GROUP_BY_IDENTITY");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				requestPrincipal, identitySet);
		Set<CSSGroupIF> groupSet = null;
		try
		{
			preProcess(context);
			// No null check on identitySet here; a null set goes straight to the implementation.
			groupSet = cssApiImpl.getGroupsByIdentities(context,
					requestPrincipal, identitySet);
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_GROUP_BY_IDENTITY");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					groupSet);
		}
		return groupSet;
	}

	/**
	 * This method returns a list of header names that are expected from the
	 * Security Agent.
	 * 
	 * @param context call specific properties
	 * @return List of the header names used in Security Agent
	 * @exception CSSIllegalArgumentException is thrown if the context is null
	 * @exception CSSException is thrown if there is a system error occurs
	 */
	@Override
	public String[] getHeaderNamesFromSecurityAgent(Map context)
			throws CSSIllegalArgumentException, CSSException
	{
		// This method sets no operation code, so there is nothing to remove in finally.
		String methodName = CSSLog
				.getMethodName("getHeaderNamesFromSecurityAgent");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		try
		{
			preProcess(context);
			String[] headerNames = cssApiImpl.getHeaderNamesFromSecurityAgent(context);
			return headerNames;
		} finally
		{
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}

	/**
	 * This method returns the sub-API reference for the Migration APIs.
	 * 
	 * @param context call specific properties
	 * @return the Migration API
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSMigrationAPIIF getMigrationAPI(Map context) throws CSSException
	{
		// There is no try/finally and no operation code: an exception from preProcess or the
		// implementation skips the exit log.
		String methodName = CSSLog.getMethodName("getMigrationAPI");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

		preProcess(context);
		CSSMigrationAPIIF migrationAPI = cssApiImpl.getMigrationAPI(context);

		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, migrationAPI);
		return migrationAPI;
	}

	/**
	 * This method returns a map of provider type keyed off of provider names
	 * e.g "MSAD ProviderType" keyed off of "MSADIdentity"
	 * 
	 * @param context call specific properties
	 * @return Map a Map of type as the key, and configuration information for
	 *         that user store type
	 * @exception CSSIllegalArgumentException is thrown if the context is null
	 * @exception CSSException is thrown if there is a system error occurs
	 */
	@Override
	public Map getProviderMap(Map context) throws CSSIllegalArgumentException,
			CSSException
	{
		// Plain pass-through with no logging and no preProcess. Null-context handling is left to
		// the implementation.
		return cssApiImpl.getProviderMap(context);
	}

	/**
	 * This method returns a list of provider names that are currently being
	 * mapped to by Common Shared Services
	 * 
	 * @param context call specific properties
	 * @return List of the provider names
	 * @exception CSSIllegalArgumentException is thrown if the context is null
	 * @exception CSSException is thrown if there is a system error occurs
	 */
	@Override
	public String[] getProviderNames(Map context)
			throws CSSIllegalArgumentException, CSSException
	{
		// Plain pass-through, as with getProviderMap.
		return cssApiImpl.getProviderNames(context);
	}

	/**
	 * Return the user reference from a given search based on e-mail address.
	 * The methods in <CODE>CSSUser</CODE> allow retrieval of the user
	 * attributes, including group memberships. Returns null if no user matches
	 * the e-mail address.
	 * 
	 * @param context call specific properties
	 * @param principal requesting principal
	 * @param email user's e-mail address
	 * @see CSSUserIF
	 * @return user reference or null of no match
	 * @exception CSSIllegalArgumentException if the supplied e-mail address is
	 *                fundamentally invalid (e.g. null pointer)
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF getUserByEmail(Map context, CSSPrincipalIF principal,
			String email) throws CSSIllegalArgumentException,
			CSSConfigurationException, CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUserByEmail");
		CSSLog.setOperationCode(context, "GET_USER_BY_EMAIL");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, email);
		CSSUserIF user = null;
		try
		{
			preProcess(context, principal);
			// Whitespace-only addresses are rejected with 601, like null and empty.
			if (email == null || email.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "601");
			}
			user = cssApiImpl.getUserByEmail(context, principal, email);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USER_BY_EMAIL");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		}
		return user;

	}

	/**
	 * Return the user reference from a given search based on e-mail address.
	 * The methods in <CODE>CSSUser</CODE> allow retrieval of the user
	 * attributes, including group memberships. Returns null if no user matches
	 * the e-mail address.
	 * 
	 * @param context call specific properties
	 * @param email user's e-mail address
	 * @see CSSUser
	 * @return user reference or null of no match
	 * @exception CSSIllegalArgumentException if the supplied e-mail address is
	 *                fundamentally invalid (e.g. null pointer)
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF getUserByEmail(Map context, String email)
			throws CSSIllegalArgumentException, CSSConfigurationException,
			CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUserByEmail");
		CSSLog.setOperationCode(context, "GET_USER_BY_EMAIL");
		long entryTime = CSSLog
				.entering(context, CLASS_NAME, methodName, email);
		CSSUserIF user = null;
		try
		{
			// This overload does no preProcess and no argument check; the email goes to the
			// implementation as given.
			user = cssApiImpl.getUserByEmail(context, email);
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USER_BY_EMAIL");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		}
		return user;
	}

	/**
	 * Return the user reference from the given identity. The methods in
	 * <CODE>CSSUser</CODE> allow retrieval of the user attributes, including
	 * group memberships. Returns null if no user matches the identity.
	 * 
	 * @param context call specific properties
	 * @param principal requesting principal
	 * @param identity user identifier
	 * @see CSSUser
	 * @return user reference or null of no match
	 * @exception CSSIllegalArgumentException if the supplied identity is
	 *                fundamentally invalid (e.g. null pointer)
	 * @exception CSSNoProviderException if a back-end provider is not available
	 *                or cannot be found for the given identity
	 * @exception CSSInvalidIdentityException if the user identity is invalid or
	 *                cannot be converted to provider string
	 * @exception CSSInvalidUserException if the provider attributes string
	 *                cannot be converted to a new CSSUser object
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF getUserByIdentity(Map context, CSSPrincipalIF principal,
			String identity) throws CSSNoProviderException,
			CSSInvalidIdentityException, CSSInvalidUserException,
			CSSIllegalArgumentException, CSSConfigurationException,
			CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUserByIdentity");
		CSSLog.setOperationCode(context, "GET_USER_BY_IDENTITY");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, identity);
		CSSUserIF user = null;
		try
		{
			preProcess(context, principal);
			Locale locale = CSSI18nUtility.getLocale(context);

			// The identity must be valid as a USER identity. A malformed one fails with 651 before
			// the lookup. Unlike the group lookup, no delta update is run.
			if (!CSSIdentityHelper
					.isValidIdentity(context, locale, identity, "USER"))
			{
				throw new CSSInvalidIdentityException(context, CLASS_NAME,
						methodName, "651", identity);
			}
			user = cssApiImpl.getUserByIdentity(context, principal, identity);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USER_BY_IDENTITY");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		}
		return user;
	}

	/**
	 * Return the user reference from the given identity. The methods in
	 * <CODE>CSSUser</CODE> allow retrieval of the user attributes, including
	 * group memberships. Returns null if no user matches the identity.
	 * 
	 * @param context call specific properties
	 * @param identity user identifier
	 * @see CSSUser
	 * @return user reference or null of no match
	 * @exception CSSIllegalArgumentException if the supplied identity is
	 *                fundamentally invalid (e.g. null pointer)
	 * @exception CSSNoProviderException if a back-end provider is not available
	 *                or cannot be found for the given identity
	 * @exception CSSInvalidIdentityException if the user identity is invalid or
	 *                cannot be converted to provider string
	 * @exception CSSInvalidUserException if the provider attributes string
	 *                cannot be converted to a new CSSUser object
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF getUserByIdentity(Map context, String identity)
			throws CSSNoProviderException, CSSInvalidIdentityException,
			CSSInvalidUserException, CSSIllegalArgumentException,
			CSSConfigurationException, CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUserByIdentity");
		CSSLog.setOperationCode(context, "GET_USER_BY_IDENTITY");
		long entryTime = CSSLog
				.entering(context, CLASS_NAME, methodName, identity);
		CSSUserIF user = null;
		try
		{
			// This overload skips preProcess and the identity check and hands the identity
			// straight to the implementation.
			user = cssApiImpl.getUserByIdentity(context, identity);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USER_BY_IDENTITY");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
		}
		return user;
	}

	/**
	 * This method returns the sub-API reference for the User Provisioning APIs.
	 * 
	 * @param context call specific properties
	 * @return the User Provisioning API
	 */
	@Override
	public CSSUserProvisioningAPIIF getUserProvisioningAPI(Map context)
	{
		// Plain pass-through with no logging and no preProcess.
		return cssApiImpl.getUserProvisioningAPI(context);
	}

	/**
	 * Return the users references which match the given filter string. The
	 * methods in <CODE>CSSUser</CODE> allow retrieval of the user attributes,
	 * including group memberships. Wildcard are supported. Returns null if no
	 * user matches the username.
	 * 
	 * @param context call specific properties
	 * @param principal the principal
	 * @param userName filter string
	 * @see CSSUserIF
	 * @return array of user reference or null of no match
	 * @exception CSSIllegalArgumentException if the supplied username filter is
	 *                fundamentally invalid (e.g. null pointer)
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal,
			String userName) throws CSSIllegalArgumentException,
			CSSConfigurationException, CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUsers");
		CSSLog.setOperationCode(context, "GET_USERS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userName);
		CSSUserIF[] users = null;
		try
		{
			preProcess(context, principal);
			// Whitespace-only names are rejected with 701. The key is the same as in the overloads
			// without a principal.
			if (userName == null || userName.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "701");
			}
			users = cssApiImpl.getUsers(context, principal, userName);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USERS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
		return users;
	}

	/**
	 * Return the users references which match the given filter string. The
	 * methods in <CODE>CSSUser</CODE> allow retrieval of the user attributes,
	 * including group memberships. Wildcard are supported. Returns null if no
	 * user matches the username.
	 * 
	 * @param context call specific properties
	 * @param principal the principal
	 * @param userName filter string
	 * @param firstName filter string
	 * @param lastName filter string
	 * @see CSSUser
	 * @return array of user reference or null of no match
	 * @exception CSSIllegalArgumentException if the supplied first name is
	 *                invalid
	 * @exception CSSIllegalArgumentException if the supplied username filter is
	 *                fundamentally invalid (e.g. null pointer)
	 * @exception CSSIllegalArgumentException if the supplied last name is
	 *                invalid
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal,
			String userName, String firstName, String lastName)
			throws CSSIllegalArgumentException, CSSConfigurationException,
			CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUsers");
		CSSLog.setOperationCode(context, "GET_USERS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userName, firstName, lastName);
		CSSUserIF[] users = null;
		try
		{
			preProcess(context, principal);
			// Checks run username (701), first name (715), last name (716). Only the first failing
			// one is reported, and all three must be non-blank.
			if (userName == null || userName.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "701");
			}
			if (firstName == null || firstName.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "715");
			}
			if (lastName == null || lastName.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "716");
			}
			users = cssApiImpl.getUsers(context, principal, userName,
					firstName, lastName);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USERS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
		return users;
	}

	/**
	 * Returns all of the users references which match the given search filter
	 * string. The methods in <CODE>CSSUser</CODE> allow retrieval of the user
	 * attributes, including group memberships. Returns null if no filter is
	 * given.
	 * 
	 * @param context call specific properties
	 * @param principal the requesting principal
	 * @param userSrchFilter user search filter
	 * @see UserSearchFilter
	 * @return array of matching users
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal,
			UserSearchFilter userSrchFilter) throws CSSCommunicationException,
			CSSException
	{
		String methodName = CSSLog.getMethodName("getUsers");
		CSSLog.setOperationCode(context, "GET_USERS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, userSrchFilter);
		CSSUserIF[] users = null;
		try
		{
			preProcess(context, principal);
			// A null filter returns null, not an empty array, and the implementation is never
			// called. Callers must handle null.
			if (userSrchFilter == null)
			{
				return null;
			}
			users = cssApiImpl.getUsers(context, principal, userSrchFilter);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USERS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
		return users;
	}

	/**
	 * Return the users references which match the given filter string. The
	 * methods in <CODE>CSSUser</CODE> allow retrieval of the user attributes,
	 * including group memberships. Wildcard are supported. Returns null if no
	 * user matches the username.
	 * 
	 * @param context call specific properties
	 * @param userName filter string
	 * @see CSSUserIF
	 * @return array of user reference or null of no match
	 * @exception CSSIllegalArgumentException if the supplied username filter is
	 *                fundamentally invalid (e.g. null pointer)
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF[] getUsers(Map context, String userName)
			throws CSSIllegalArgumentException, CSSConfigurationException,
			CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUsers");
		CSSLog.setOperationCode(context, "GET_USERS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				userName);
		CSSUserIF[] users = null;
		try
		{
			// No preProcess in this overload. The blank-name check still applies, so a nested call
			// from getUserCountFromProvider always passes it.
			if (userName == null || userName.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "701");
			}
			users = cssApiImpl.getUsers(context, userName);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USERS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
		return users;
	}

	/**
	 * Return the users references which match the given filter string. The
	 * methods in <CODE>CSSUser</CODE> allow retrieval of the user attributes,
	 * including group memberships. Wildcard are supported. Returns null if no
	 * user matches the username.
	 * 
	 * @param context call specific properties
	 * @param userName filter string
	 * @param firstName filter string
	 * @param lastName filter string
	 * @see CSSUser
	 * @return array of user reference or null of no match
	 * @exception CSSIllegalArgumentException if the supplied first name is
	 *                invalid
	 * @exception CSSIllegalArgumentException if the supplied username filter is
	 *                fundamentally invalid (e.g. null pointer)
	 * @exception CSSIllegalArgumentException if the supplied last name is
	 *                invalid
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF[] getUsers(Map context, String userName,
			String firstName, String lastName)
			throws CSSIllegalArgumentException, CSSConfigurationException,
			CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("getUsers");
		CSSLog.setOperationCode(context, "GET_USERS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				userName, firstName, lastName);
		CSSUserIF[] users = null;
		try
		{
			// Same order and keys as the principal overload (701, 715, 716), but without
			// preProcess.
			if (userName == null || userName.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "701");
			}
			if (firstName == null || firstName.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "715");
			}
			if (lastName == null || lastName.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "716");
			}
			users = cssApiImpl.getUsers(context, userName, firstName, lastName);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USERS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
		return users;
	}

	/**
	 * Return the users references which match the given filter string. The
	 * methods in <CODE>CSSUser</CODE> allow retrieval of the user attributes,
	 * including group memberships. Wildcard are supported. Returns null if no
	 * user matches the first name or last name.
	 * 
	 * @param context call specific properties
	 * @param principal the requesting principal
	 * @param firstName string filter
	 * @param lastName string filter
	 * @see CSSUser
	 * @return array of user reference or null of no match
	 * @exception CSSIllegalArgumentException if the supplied first name is
	 *                invalid
	 * @exception CSSIllegalArgumentException if the supplied last name is
	 *                invalid
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF[] getUsersByName(Map context,
			CSSPrincipalIF principal, String firstName, String lastName)
			throws CSSIllegalArgumentException, CSSConfigurationException,
			CSSCommunicationException, CSSException
	{
		// This method logs and sets its operation code under "getUsers" and GET_USERS, not its own
		// name.
		String methodName = CSSLog.getMethodName("getUsers");
		CSSLog.setOperationCode(context, "GET_USERS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, firstName, lastName);
		CSSUserIF[] users = null;
		try
		{
			preProcess(context, principal);
			// Both names must be non-blank. First name is checked first (715), then last name
			// (716).
			if (firstName == null || firstName.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "715");
			}
			if (lastName == null || lastName.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "716");
			}
			users = cssApiImpl.getUsersByName(context, principal, firstName,
					lastName);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USERS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
		return users;
	}

	/**
	 * Return the users references which match the given filter string. The
	 * methods in <CODE>CSSUser</CODE> allow retrieval of the user attributes,
	 * including group memberships. Wildcard are supported. Returns null if no
	 * user matches the first name or last name.
	 * 
	 * @param context call specific properties
	 * @param firstName string filter
	 * @param lastName string filter
	 * @see CSSUser
	 * @return array of user reference or null of no match
	 * @exception CSSIllegalArgumentException if the supplied first name is
	 *                invalid
	 * @exception CSSIllegalArgumentException if the supplied last name is
	 *                invalid
	 * @exception CSSConfigurationException if there is a configuration error
	 *                (e.g., invocation of a third-party component has failed
	 *                unexpectedly)
	 * @exception CSSCommunicationException if there is a communication error
	 *                (i.e. a problem of communicating the data from one
	 *                component to the other)
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public CSSUserIF[] getUsersByName(Map context, String firstName,
			String lastName) throws CSSIllegalArgumentException,
			CSSConfigurationException, CSSCommunicationException, CSSException
	{
		// Logged under "getUsers", like the principal overload.
		String methodName = CSSLog.getMethodName("getUsers");
		CSSLog.setOperationCode(context, "GET_USERS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				firstName, lastName);
		CSSUserIF[] users = null;

		try
		{
			// This overload does no preProcess and no argument checks.
			users = cssApiImpl.getUsersByName(context, firstName, lastName);
		} catch (CSSException e)
		{
			throw e;
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USERS");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
		return users;
	}

	/**
	 * This method introduces the ability to signal the start of an application
	 * or component.
	 * 
	 * @param context call specific properties
	 * @param appCallback the application callback
	 */
	@Override
	public void initialize(Map context, CSSApplicationIF appCallback)
			throws CSSConfigurationException, CSSIllegalArgumentException,
			CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("initialize");
		CSSLog.setOperationCode(context, "INIT");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				appCallback);
		// The debug entry is written before preProcess and before the argument check, so it
		// appears for every initialize call.
		CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30566");

		try
		{
			// preProcess runs before the null check on appCallback, so it runs even for a call
			// that is then rejected with 089.
			preProcess(context);
			if (appCallback == null)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "089");
			}
			cssApiImpl.initialize(context, appCallback);
		} catch (CSSException csse)
		{
			throw csse;
		} finally
		{
			CSSLog.removeOperationCode(context, "INIT");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}

	}

	/**
	 * This method introduces the ability to check for the status of the native
	 * provider - whether its activated or not
	 * 
	 * @param context call specific properties
	 */
	@Override
	public boolean isNativeProviderActive(Map context) throws CSSException
	{
		String methodName = CSSLog.getMethodName("isNativeProviderActive");
		CSSLog.setOperationCode(context, "IS_NATIVE_PROVIDER_ACTIVE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
		boolean providerActive = false;
		try
		{
			// No preProcess here; only logging and the operation code wrap the call.
			providerActive = cssApiImpl.isNativeProviderActive(context);
		} finally
		{
			CSSLog.removeOperationCode(context, "IS_NATIVE_PROVIDER_ACTIVE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, providerActive);
		}
		return providerActive;
	}

	/**
	 * This method returns whether or not the Security Agent is used to protect
	 * the application.
	 * 
	 * @param context call specific properties
	 * @return pass/fail
	 * @exception CSSIllegalArgumentException is thrown if the context is null
	 * @exception CSSException is thrown if there is a system error occurs
	 */
	@Override
	public boolean isSecurityAgentProtected(Map context)
			throws CSSIllegalArgumentException, CSSException
	{
		// Plain pass-through with no logging and no preProcess.
		return cssApiImpl.isSecurityAgentProtected(context);
	}

	/**
	 * This is used for simple validation of tokens. This allows an
	 * implementation to only validate tokens.
	 * 
	 * @param context call specific properties
	 * @param token the input CSSToken string to be validated.
	 * @return true if the validation is passed, false otherwise.
	 * @exception CSSIllegalArgumentException is thrown if any parameter is null
	 * @exception CSSException is thrown if there is a system error occurs
	 */
	@Override
	public boolean isValidCSSToken(Map context, String token)
			throws CSSIllegalArgumentException, CSSConfigurationException,
			CSSException
	{
		String methodName = CSSLog.getMethodName("isValidCSSToken");
		CSSLog.setOperationCode(context, "IS_VALID_TOKEN");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				"********");

		boolean isValidtoken = false;
		try
		{
			preProcess(context);
			// The token is passed on without a null or empty check here. The entry log shows only
			// the mask.
			isValidtoken = cssApiImpl.isValidCSSToken(context, token);
		} finally
		{
			CSSLog.removeOperationCode(context, "IS_VALID_TOKEN");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					isValidtoken);
		}
		return isValidtoken;
	}

	/*
	 * 
	 * The login methods allow a Single Sign On scenario. Once the user has been
	 * authenticated, they do not need to log on to the other applications.
	 */

	/**
	 * This method delegates the login to an external authentication mechanism.
	 * Typically this is a web server, though this is not required.
	 * 
	 * @param context call specific properties
	 * @param applicationId the application identifier
	 * @param indirect do not need to know password
	 * @return the <CODE>CSSLoginUserIF</CODE> object.
	 * @exception CSSNoProviderException if no CSS provider is configured or
	 *                available.
	 * @exception CSSTokenNotAvailableException if token could not be generated
	 * @exception CSSIllegalArgumentException if the supplied username or
	 *                password is invalid
	 * @exception CSSAuthenticationException if could not authenticate the user
	 * @exception CSSInvalidIdentityException if could not convert the username
	 *                to CSS identifier
	 * @exception CSSConfigurationException see above
	 * @exception CSSCommunicationException see above
	 */
	@Override
	public CSSLoginUserIF login(Map context, String applicationId,
			boolean indirect) throws CSSNoProviderException,
			CSSTokenNotAvailableException, CSSIllegalArgumentException,
			CSSAuthenticationException, CSSAuthorizationException, CSSTokenNotAcceptedException,
			CSSInvalidIdentityException, CSSConfigurationException,
			CSSCommunicationException, CSSException
	{
		String methodName = CSSLog.getMethodName("login");
		// Login calls share the AUTHENTICATE operation code with the authenticate methods.
		CSSLog.setOperationCode(context, "AUTHENTICATE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				applicationId, Boolean.valueOf(indirect));
		CSSLoginUserIF loginUser = null;
		try
		{
			preProcess(context);
			// This login overload adds no argument checks and no delta update on top of
			// preProcess.
			loginUser = cssApiImpl.login(context, applicationId, indirect);
		} finally
		{
			CSSLog.removeOperationCode(context, "AUTHENTICATE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					loginUser);
		}
		return loginUser;
	}

	/**
	 * This method logs a user onto an application.
	 * 
	 * @param context call specific properties
	 * @param username the username of the identity
	 * @param password the password of the identity
	 * @param applicationIds the application identifiers
	 * @return the <CODE>CSSLoginUserIF</CODE> object.
	 * @exception CSSNoProviderException if no CSS provider is configured or
	 *                available.
	 * @exception CSSTokenNotAvailableException if token could not be generated
	 * @exception CSSIllegalArgumentException if the supplied username,
	 *                password or application ids are invalid
	 * @exception CSSAuthenticationException if could not authenticate the user
	 * @exception CSSInvalidIdentityException if could not convert the username
	 *                to CSS identifier
	 * @exception CSSConfigurationException see above
	 * @exception CSSCommunicationException see above
	 */
	@Override
	public CSSLoginUserIF login(Map context, String username,
			String password, String[] applicationIds) throws CSSException
	{
		String methodName = CSSLog.getMethodName("login");
		CSSLog.setOperationCode(context, "AUTHENTICATE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				username, "********", applicationIds);
		CSSLoginUserIF loginUser = null;
		try
		{
			// The context must be non-null: it is read here before any argument check. The host
			// entry may be absent, and preProcess then gets a null host.
			String host = (String) context
					.get("hyperion.login.hostinfo");
			preProcess(context, username, host);

			// Username is trimmed before the emptiness check, so "  " fails with 302. The password
			// check below does not trim.
			if (username == null || username.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "302", username);
			}

			// Only null or zero-length passwords are rejected here. A password of spaces reaches
			// the implementation unchanged.
			if (password == null || password.length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "303", username);
			}

			// Checks run in the order username (302), password (303), application ids (350). Only
			// the first failing one is reported.
			if (applicationIds == null || applicationIds.length == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "350", username);
			}
			// The delta update runs only after every argument check has passed, so invalid login
			// requests never trigger it.
			processDeltaUpdate(context);
			loginUser = cssApiImpl.login(context, username, password,
					applicationIds);

		} finally
		{
			CSSLog.removeOperationCode(context, "AUTHENTICATE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					loginUser);
		}
		return loginUser;
	}

	/**
	 * This method logs a user onto an application.
	 * 
	 * @param context call specific properties
	 * @param username the username of the identity
	 * @param trustedKey the trusted key that allows for impersonation
	 * @param applicationIds the application identifiers
	 * @return the <CODE>CSSLoginUserIF</CODE> object.
	 * @exception CSSNoProviderException if no CSS provider is configured or
	 *                available.
	 * @exception CSSTokenNotAvailableException if token could not be generated
	 * @exception CSSIllegalArgumentException if the supplied username or
	 *                application ids are invalid
	 * @exception CSSAuthenticationException if could not authenticate the user
	 * @exception CSSInvalidIdentityException if could not convert the username
	 *                to CSS identifier
	 * @exception CSSConfigurationException see above
	 * @exception CSSCommunicationException see above
	 */
	@Override
	public CSSLoginUserIF loginProxyUser(Map context, String username,
			String trustedKey, String[] applicationIds) throws CSSException
	{
		String methodName = CSSLog.getMethodName("loginProxyUser");
		CSSLog.setOperationCode(context, "AUTHENTICATE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				username, "********", applicationIds);
		CSSLoginUserIF loginUser = null;
		try
		{
			preProcess(context, username);
			// An empty trusted key is audited as an authentication failure (341) before the
			// username is even looked at, the same as in authenticateProxyUser.
			if (trustedKey == null || "".equals(trustedKey))
			{
				throwAuthException(context, username, methodName, "341");
			}

			// Unlike authenticateProxyUser, this check trims and fails with an illegal-argument
			// error (302) instead of an audited authentication failure. It does not reject "*".
			if (username == null || username.trim().length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "302", username);
			}

			if (applicationIds == null || applicationIds.length == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "350", username);
			}

			processDeltaUpdate(context);
			loginUser = cssApiImpl.loginProxyUser(context, username,
					trustedKey, applicationIds);

		} finally
		{
			CSSLog.removeOperationCode(context, "AUTHENTICATE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					loginUser);
		}
		return loginUser;
	}

	/**
	 * This method logs a user into an application with Security Agent.
	 * 
	 * @param context call specific properties
	 * @param request HTTP request
	 * @param applicationIds the application identifiers
	 * @return the <CODE>CSSLoginUserIF</CODE> object.
	 * @exception CSSTokenNotAvailableException is thrown if token could not be
	 *                generated
	 * @exception CSSIllegalArgumentException is thrown if the supplied request
	 *                or application ids are invalid
	 * @exception CSSNoProviderException is thrown if no CSS provider is
	 *                configured or available.
	 * @exception CSSAuthenticationException is thrown if could not authenticate
	 *                the user
	 * @exception CSSInvalidIdentityException is thrown if could not convert the
	 *                username to CSS identifier
	 * @exception CSSConfigurationException see above
	 * @exception CSSCommunicationException see above
	 */
	@Override
	public CSSLoginUserIF loginSecurityAgent(Map context,
			HttpServletRequest request, String[] applicationIds)
			throws CSSException 
	{
		String methodName = CSSLog.getMethodName("loginSecurityAgent");
		CSSLog.setOperationCode(context, "AUTHENTICATE");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				"********", applicationIds);
		CSSLoginUserIF loginUser = null;
		try {

			// Request and application ids are checked before preProcess, unlike the other login
			// methods, so preProcess never sees a call with a missing request.
			if (request == null) {
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "353");
			}
			// An empty string is passed as the message argument because no username is known in
			// this flow.
			if (applicationIds == null || applicationIds.length == 0) {
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "350", "");
			}

			// ECID Context will be obtained from the HttpServletRequest.
			String ecidCtxId = request.getParameter("ECID-Context");
			// Unlike authenticateSecurityAgent, there is no null check on context here. The
			// context must be non-null because it is written to and then read for host info.
			if (ecidCtxId != null && !ecidCtxId.equals("")) {
				context.put("ECID-Context", ecidCtxId);
			}

			// Get the host info for the request
			String host = (String) context.get("hyperion.login.hostinfo");

			// In this scenario, we do not know the username. "N/A" indicates that.
			preProcess(context, "N/A", host);

			// The delta update runs only after the request and application ids have been accepted
			// and preProcess has run.
			processDeltaUpdate(context);
			loginUser = cssApiImpl.loginSecurityAgent(context, request,
					applicationIds);

		} finally {
			CSSLog.removeOperationCode(context, "AUTHENTICATE");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					loginUser);
		}
		return (CSSLoginUserIF) loginUser;
	}

	/**
	 * This method logs a user into an application with a valid token
	 * 
	 * @param context call specific properties
	 * @param token the token
	 * @param applicationIds the application identifiers
	 * @return the <CODE>CSSLoginUserIF</CODE> object.
	 * @exception CSSTokenNotAvailableException is thrown if token could not be
	 *                generated
	 * @exception CSSIllegalArgumentException is thrown if the supplied token
	 *                or application ids are invalid
	 * @exception CSSNoProviderException is thrown if no CSS provider is
	 *                configured or available.
	 * @exception CSSAuthenticationException is thrown if could not authenticate
	 *                the user
	 * @exception CSSInvalidIdentityException is thrown if could not convert the
	 *                username to CSS identifier
	 * @exception CSSConfigurationException see above
	 * @exception CSSCommunicationException see above
	 */
	@Override
	public CSSLoginUserIF loginToken(Map context, String token, String[] applicationIds)
			throws CSSException
	{
		String methodName = CSSLog.getMethodName("loginToken");
		CSSLog.setOperationCode(context, "AUTHENTICATE"); 
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				"********", applicationIds);
		CSSLoginUserIF loginUser = null;
		try
		{
			// Get the host info for the request
			String host = (String) context.get("hyperion.login.hostinfo");
			// In this scenario, we do not know the username. "N/A" indicates that.
			preProcess(context, "N/A", host);

			// A missing token here is an illegal-argument error with key 347 and is not audited.
			// authenticateToken uses the same key but throws it through throwAuthException, which
			// audits it.
			if (token == null || token.length() == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "347");
			}
			if (applicationIds == null || applicationIds.length == 0)
			{
				throw new CSSIllegalArgumentException(context, CLASS_NAME,
						methodName, "350", "");
			}
			processDeltaUpdate(context);
			loginUser = cssApiImpl.loginToken(context, token, applicationIds);
		} finally
		{
			CSSLog.removeOperationCode(context, "AUTHENTICATE"); 
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					loginUser);
		}
		return loginUser;
	}

	/**
	 * Returns a set of users from the set of incoming identities
	 * 
	 * @param context call specific properties
	 * @param requestPrincipal the principal you need all users for.
	 * @param identitySet set of identities for which to return users
	 * @return set of users
	 * @exception CSSException if a system error occurs
	 */
	@Override
	public Set<CSSUserIF> getUsersByIdentities(Map context,
			CSSPrincipalIF requestPrincipal, Set<String> identitySet)
			throws CSSException
	{
		String methodName = CSSLog.getMethodName("getUsersByIdentities");
		CSSLog.setOperationCode(context, "GET_USER_BY_IDENTITY");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				requestPrincipal, identitySet);
		Set<CSSUserIF> userSet = null;
		try
		{
			// preProcess receives the requesting principal, unlike the group counterpart, which
			// calls preProcess with the context alone.
			preProcess(context, requestPrincipal);
			userSet = cssApiImpl.getUsersByIdentities(context,
					requestPrincipal, identitySet);
		} finally
		{
			CSSLog.removeOperationCode(context, "GET_USER_BY_IDENTITY");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userSet);
		}
		return userSet;
	}

	@Override
	public int compareToapplicationIdInToken(Map context, String token,
			String applicationID) throws CSSException
	{
		String methodName = CSSLog.getMethodName("compareToapplicationIdInToken");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				"********", applicationID);
		// The operation code is set after the entry log, so the entry entry is written without it.
		CSSLog.setOperationCode(context, "DEFAULT");
		try
		{
			// Every call fails with CSSMethodNotSupportedException (7016). The finally block still
			// removes the DEFAULT code and logs the exit.
			throw new CSSMethodNotSupportedException(context, CLASS_NAME,
					methodName, "7016",
					"CSSAPIIF.compareToapplicationIdInToken"
							+ "(Map context, String token, String applicationID)");
		} finally
		{
			CSSLog.removeOperationCode(context, "DEFAULT");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
	}
	
	@Override
	public CSSUserIF authenticateProxyUser(Map context, String username, String trustedServiceKey, HttpServletRequest request) throws CSSException 
	{
		String methodName = CSSLog.getMethodName("authenticateProxyUser");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				username, "********");
		CSSLog.setOperationCode(context, "DEFAULT");
		try
		{
			// Every call to this four-argument overload fails with CSSMethodNotSupportedException
			// (7016). Callers must use the three-argument authenticateProxyUser.
			throw new CSSMethodNotSupportedException(
					context, CLASS_NAME, methodName, "7016", 
					"CSSAPIIF.authenticateProxyUser(Map context, String username, String trustedServiceKey,"
					+ "\tHttpServletRequest request)");
		} finally
		{
			CSSLog.removeOperationCode(context, "DEFAULT");
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);	
		}
	}
	
	
	
	/**
	 * This method is used to throw an authentication exception.  It will generate an
	 * audit failure as well.
	 * 
	 * @param context call specific properties
	 * @param username the username that failed authentication
	 * @param methodName the name of the calling method
	 * @param msgKey the message key of the exception
	 * @throws CSSException always
	 */
	protected void throwAuthException(Map context, String username, String methodName, String msgKey) throws CSSException 
	{
		// The exception is built before auditing so the audit record and the caller see the same
		// exception object. The method never returns normally. The context must be non-null
		// because the host info is read from it. The host entry may be absent, in which case null
		// goes to the audit record.
		CSSException authEx = new CSSAuthenticationException(context, CLASS_NAME, methodName, msgKey, username);	

		// Audit the failed authentication.
		SecurityAuditRecord sar = new SecurityAuditRecord(context,
				(String) context.get("hyperion.login.hostinfo"));
		// No user id is known at this point because authentication failed before any user was
		// resolved, so null is passed as the user id.
		sar.auditAuthenticateFailure(username, //userName 
				null, //userID
				authEx);
		//audit
		sar.doAudit(context);

		// The failure is audited before the throw, so it is recorded even if the caller swallows
		// the exception.
		throw authEx;
	}
	
	/**
	 * This method is used to restore an existing component token to a new token.
	 * 
	 * @param context call specific properties
	 * @param token the token to restore
	 * @return the new token
	 * @throws CSSException if a system error occurs
	 */
	public String restoreToken(Map context, String token) throws CSSException 
	{
		String methodName = CSSLog.getMethodName("restoreToken");
		// Token restore has its own RESTORE_TOKEN code, removed in finally on both success and
		// failure.
		CSSLog.setOperationCode(context, "RESTORE_TOKEN");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
		"********");

		String newToken = null;
		try
		{
			// cssApiImpl must be a CSSAPIImpl for this call; any other implementation makes the
			// cast throw ClassCastException. restoreToken is not part of CSSAPIIF, which is why
			// the cast is needed. The exit log omits the new token.
			newToken = ((CSSAPIImpl)cssApiImpl).restoreToken(context, token);
		} finally
		{
			CSSLog.removeOperationCode(context, "RESTORE_TOKEN"); 
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
		
		return newToken;
	}
	
	/**
	 * This method is used to restore an existing component token to a new token.
	 * 
	 * @param context call specific properties
	 * @param token the token to restore
	 * @param trustedServiceKey the trusted service key
	 * @return the new token
	 * @throws CSSException if a system error occurs
	 */
	public String restoreToken(Map context, String token, String trustedServiceKey) throws CSSException 
	{
		String methodName = CSSLog.getMethodName("restoreToken");
		CSSLog.setOperationCode(context, "RESTORE_TOKEN");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
		"********", "********");

		String newToken = null;
		try
		{
			// Same cast rule as the one-argument restoreToken. Both token and key are masked in
			// the entry log.
			newToken = ((CSSAPIImpl)cssApiImpl).restoreToken(context, token, trustedServiceKey);
		} finally
		{
			CSSLog.removeOperationCode(context, "RESTORE_TOKEN"); 
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
		}
		
		return newToken;
	}

	/* (non-Javadoc)
	 * @see com.brinera.css.CSSAPIIF#authenticateSapTicket(java.util.Map, java.lang.String)
	 */
	@Override
	public CSSUserIF authenticateSapTicket(Map context, String sapTicket) 
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.brinera.css.CSSAPIIF#loginSapTicket(java.util.Map, java.lang.String, java.lang.String[])
	 */
	@Override
	public CSSLoginUserIF loginSapTicket(Map context, String sapTicket, String[] applicationIds) 
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.brinera.css.CSSAPIIF#getSAPTicketFromToken(java.util.Map, java.lang.String)
	 */
	@Override
	public String getSAPTicketFromToken(Map context, String token) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.brinera.css.CSSAPIIF#getUserCountFromProvider(java.util.Map, java.lang.String)
	 */
	@Override
	public long getUserCountFromProvider(Map context, String providerName) throws CSSException 
	{
		String methodName = CSSLog.getMethodName("getUserCountFromProvider");
		CSSLog.setOperationCode(context, "GET_USERS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, providerName);
		
		CSSUserIF[] users = null;
		try
		{
			// The count comes from a full wildcard user search through this class's own getUsers,
			// so the blank-name check, logging and the GET_USERS operation code run again for the
			// nested call. For provider "Native" the pattern is "*@Native". A null providerName
			// still goes through Java string concatenation and becomes "*@null", so the 701 check
			// never fires here.
			users = getUsers(context, "*@" + providerName);
			
			if (users == null) 
			{
				// A null search result is reported as a count of 0 rather than passed on as null.
				// Callers cannot tell "provider has no users" apart from "search returned
				// nothing".
				return 0;
			}
			
			return users.length;
		} finally
		{
			// The exit log records the same count the method returns, 0 when users is null. If
			// getUsers throws, users is still null and the log shows 0. The GET_USERS operation
			// code set on entry is not removed in this method; the nested getUsers call sets and
			// removes that same code itself.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					Integer.valueOf(users == null ? 0 : users.length));
		}
	}

	/* (non-Javadoc)
	 * @see com.brinera.css.CSSAPIIF#getGroupCountFromProvider(java.util.Map, java.lang.String)
	 */
	@Override
	public long getGroupCountFromProvider(Map context,
			String providerName) throws CSSException 
	{
		String methodName = CSSLog.getMethodName("getGroupCountFromProvider");
		CSSLog.setOperationCode(context, "GET_GROUPS");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, providerName);
		
		CSSGroupIF[] groups = null;
		// The group count works the same way as the user count: "*@" plus the provider name, e.g.
		// "*@Native". It goes through this class's getGroups, so Validator.validateGroupNameFilter
		// checks the built pattern, not the bare provider name.
		try
		{
			// Get all groups from this provider.
			groups = getGroups(context, "*@" + providerName);
			
			if (groups == null) 
			{
				return 0;
			}
			
			return groups.length;
		} finally
		{
			// A null result and an exception both log a count of 0. The GET_GROUPS code set on
			// entry is left for the nested getGroups call to remove.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime,
					Integer.valueOf(groups == null ? 0 : groups.length));
		}
	}
}
