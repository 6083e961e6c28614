/*
 * Authenticates a user name as a proxy user through the shared JpsAccessor instance and returns
 * the resulting JAAS Subject. Each failure becomes a CSS exception carrying a message code, the
 * cause and the user name. Entry and exit are logged around the call with timing.
 */
package com.brinera.css.spi.impl.jps.util;

import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSException;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.jps.JpsAccessor;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import oracle.security.jps.JpsException;
import oracle.security.jps.internal.api.jaas.AssertionException;

public final class CssJpsUtil {

	private static final String CLASS_NAME = CssJpsUtil.class.getName();  //$NON-NLS-1$;

	/**
	 * Login, assertion and JPS failures become CSSAuthenticationException with codes 5741, 5740
	 * and 5742, and anything else becomes a plain CSSException with 5743. The exit log sits in
	 * finally, so it is written on success and on every failure.
	 */
	public static Subject getJpsSubject(String userName) throws CSSException	{
		String methodName = CSSLog.getMethodName("getJpsSubject"); //$NON-NLS-1$
		final Map context = new HashMap();
		final long begin = CSSLog.entering(context, CLASS_NAME, methodName, userName);

		try
		{
			final Subject response = JpsAccessor.getInstance().authenticateProxyUser(userName);
			// A null subject from the accessor is passed back as null rather than raised as an
			// error.
			if (response == null)
				return null;

			return response;
		}
		catch(final LoginException le)
		{
			throw new CSSAuthenticationException(getLoggingContext("AUTHENTICATE"), CLASS_NAME, methodName, "5741", //$NON-NLS-1$ //$NON-NLS-2$
					le, new String[] { le.getMessage(),userName});
		}
		catch (final AssertionException ae)
		{
			throw new CSSAuthenticationException(getLoggingContext("AUTHENTICATE"), CLASS_NAME, methodName, "5740", //$NON-NLS-1$ //$NON-NLS-2$
					ae, new String[] { ae.getMessage(),userName});
		}
		catch (final JpsException jpse)
		{
			throw new CSSAuthenticationException(getLoggingContext("AUTHENTICATE"), CLASS_NAME, methodName, "5742", //$NON-NLS-1$ //$NON-NLS-2$
					jpse, new String[] { jpse.getMessage(),userName});
		}
		catch (final Exception e)
		{
			throw new CSSException(getLoggingContext("AUTHENTICATE"), CLASS_NAME, methodName, "5743", //$NON-NLS-1$ //$NON-NLS-2$
					e, new String[] { e.getMessage(),userName});
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME, methodName, begin);
		}
	}

	/**
	 * Each thrown exception gets this fresh map tagged with the operation code, separate from the
	 * map used for the entry and exit logs.
	 */
	private static Map getLoggingContext(String operationCode) {
		final Map context = new HashMap();
		CSSLog.setOperationCode(context, operationCode);
		return context;

	}

}
