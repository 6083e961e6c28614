package com.brinera.css;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * provides an interface to obtain credentials from
 * the runtime environment.
 *  
 * A SSO product might overide these methods with
 * more specialized method to support tokens instead.
 * 
 * 
 */
 
public interface CSSSecurityAgentIF {
	/**
	 * get username string
	 */
	
	public String getUserName(HttpServletRequest request, HttpServletResponse response) throws Exception;
	/**
	 * get password string
	 */
	public String getPassword(HttpServletRequest request, HttpServletResponse response) throws Exception;

}
