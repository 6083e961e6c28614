package com.brinera.css;

import java.util.Map;

/**
 * This interface provides a customer specific custom authentication API.
 * <p>
 * It replaces the default authentication mechanism utilized by the CSS subsytem.
 * This API allows the customer to add user attributes to the authentication
 * subject during authentication.
 *
 */
public interface CSSCustomAuthenticationIF {

	/**
	 * Authenticate the user.
	 *
	 * @param context Map Context requestInfo [Optional]
	 * @param loginName String The login name for authentication
	 * @param password String The password for authentication
	 * @throws Exception
	 * @return String the validated identity.
	 */
	String authenticate(Map context, String loginName, String password) throws Exception;
}
