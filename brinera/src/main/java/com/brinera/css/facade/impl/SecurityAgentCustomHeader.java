package com.brinera.css.facade.impl;

import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSecurityAgentIF;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.log.CSSLog;
import com.brinera.css.registry.RegistryManager;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
  * This security agent retrives the username from the configured header
  * and, for the OAM agent, checks it against the user name in the SSO token.
  */
public class SecurityAgentCustomHeader implements CSSSecurityAgentIF
{
    private String headerName = null;
    private String securityAgentName = null;


    private String CLASS_NAME = this.getClass().getName();

    /**
     * Constructor
     * @param headerName  Name of the HTTP header from which username is obtained
     * @param securityAgentName  Name of the security agent.
     */
    public SecurityAgentCustomHeader(String headerName, String securityAgentName)
    throws CSSConfigurationException
    {
        this.headerName = headerName;
        this.securityAgentName = securityAgentName;
    }

    /**
     * Return password of the principal.
     * @param request HttpServletRequest instance
     * @param response HttpServletResponse instance
     */
    public String getPassword(HttpServletRequest request , HttpServletResponse response)
        throws Exception
    {
        return null;
    }

    /**
     * Return User name of the principal.
     * @param request HttpServletRequest instance
     * @param response HttpServletResponse instance
     */
    public String getUserName(HttpServletRequest request , HttpServletResponse response)
          throws Exception
    {
        String methodName = CSSLog.getMethodName("getUserName");

        String username = request.getHeader(headerName);

        String token = request.getParameter("sso_token");
        CSSTokenHelper cssTokenHelper = null;

        String userNameFromToken = null;
        String[] userDetails = null;
             
        HashMap<String, String> ctx = new HashMap<String, String>();
        CSSLog.setOperationCode(ctx, "AUTHENTICATE");
        if (username == null)
        {
        	throw new CSSException(ctx,
        						CLASS_NAME,
        						methodName,
        						"383",headerName);
        }
        
        // if the user name from the OAM_REMOTE_USER header is prefixed with the tenant name, strip it

    	String tenantName = null;
    	try
    	{
    		tenantName = RegistryManager.getInstance(ctx).getTenantName(ctx);
    	}
    	catch(Exception e)
    	{
    		// discarding the exception..always falling back to the user name w/o stripping the tenant 
    	}
    	if(null != tenantName && tenantName.length() >0
    			&& "OAM_REMOTE_USER".equalsIgnoreCase(headerName)
    			&& username.startsWith(tenantName + "."))
        {
        	username = username.substring(tenantName.length() + 1, username.length());
        }
    	
    	// the user name in the SSO token must match the one from the header
    	if(null != securityAgentName &&
    			securityAgentName.equalsIgnoreCase("OAM") &&
    			null != token &&
    			!token.equals(""))
        {
        	cssTokenHelper = new CSSTokenHelper(token); 
        	userDetails = cssTokenHelper.getTokenDetails(ctx);
        	userNameFromToken = userDetails[0];
        	
        	if (null != userNameFromToken &&
        			!userNameFromToken.equalsIgnoreCase(username))
        	{
        		throw new CSSAuthenticationException(ctx,
        											 CLASS_NAME,
        											 methodName,
        											 "365");
        	}
        }
    	
        return username;
    }
}
