package com.brinera.css.facade.impl;

import com.brinera.css.CSSSecurityAgentIF;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
  * This security agent just returns the remote user of the servlet request
  */
public class SecurityAgentGetRemoteUser implements CSSSecurityAgentIF
{

	 /**
	  * Returns null as the password  of the principal.
	  * @param pinfo HttpServletRequext instance
	  * @param res HttpServletResponse instance
	  */
    public String getPassword(HttpServletRequest pinfo , HttpServletResponse res)
       throws Exception
    {
        return null;
    }

    /**
 	  * Return User name  of the principal.
 	  * @param pinfo HttpServletRequest instance
 	  * @param res HttpServletResponse instance
 	  */
     public String getUserName(HttpServletRequest pinfo, HttpServletResponse res)
    			throws Exception
    {
        return pinfo.getRemoteUser();
    }
}
