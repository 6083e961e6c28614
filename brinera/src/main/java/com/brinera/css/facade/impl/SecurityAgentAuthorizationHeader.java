package com.brinera.css.facade.impl;

import com.brinera.css.CSSSecurityAgentIF;
import com.brinera.css.common.internal.BASE64Decoder;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This security agent retrives the authorization header and extract the
 * username and password from base64 encoded string. The base64 encoded string
 * in the header should look like "Basic Base64Encode(username:password)".
 * 
 */
public class SecurityAgentAuthorizationHeader implements CSSSecurityAgentIF
{

	 /**
	  *  Return password  of the principal.
	  * @param pinfo HttpServletRequest instance
	  * @param res HttpServletResponse instance
	  */
      public String getPassword(HttpServletRequest pinfo,
			HttpServletResponse res) throws Exception
	{
		return getUsernamePassword(pinfo)[1];
	}

	/**
	  * Return User name  of the principal.
	  * @param pinfo HttpServletRequest instance
	  * @param res HttpServletResponse instance
	  */
     public String getUserName(HttpServletRequest pinfo, HttpServletResponse res)
			throws Exception
	{
		return getUsernamePassword(pinfo)[0];
	}

	
     /**
 	  * Returns User name and Password  of the principal.
 	  * @param pinfo HttpServletRequest instance
 	  */
    private String[] getUsernamePassword(HttpServletRequest pinfo)
			throws Exception
	{
		String authScheme = pinfo.getHeader("Authorization");
		String username = "";
		String password = "";

		try
		{
			StringTokenizer tokens = new StringTokenizer(authScheme, " ");
			String credentials = "Og=="; // By default ":", i.e. empty username and
											// password
			if (tokens.hasMoreElements()
					&& tokens.nextToken().equals("Basic"))
				credentials = tokens.nextToken();

			BASE64Decoder tBase64 = new BASE64Decoder();
			byte[] bytes = tBase64.decodeBuffer(credentials);

			// the username ends at the first ':', the password may contain ':'
			String decoded = new String(bytes);
			int separator = decoded.indexOf(':');
			if (separator >= 0)
			{
				username = decoded.substring(0, separator);
				password = decoded.substring(separator + 1);
			}
			else
				username = decoded;
		}

		catch (Exception e)
		{
			return new String[] { null, null };

		}

		return new String[] { username, password };
	}

}
