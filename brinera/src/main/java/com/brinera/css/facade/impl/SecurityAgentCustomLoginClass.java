/*
 * Loads a class by name at construction, checks that it implements CSSSecurityAgentIF, creates one
 * instance through its no-argument constructor, and then forwards every getUserName and
 * getPassword call to that instance. Every failure while loading, checking or instantiating
 * surfaces from the constructor as a CSSConfigurationException, so a wrapper that was built always
 * holds an agent.
 */
package com.brinera.css.facade.impl;

import com.brinera.css.CSSSecurityAgentIF;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.log.CSSLog;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
    * This is a wrapper that delegates to a CSSSecurityAgentIF 
    * implementation loaded by its class name.
    */
public class SecurityAgentCustomLoginClass implements CSSSecurityAgentIF
{
   /**
    * Set only in the constructor; it is non-null once the constructor returns normally, since
    * newInstance never returns null.
    */
   private CSSSecurityAgentIF instance = null;
   private static String CLASS_NAME = SecurityAgentCustomLoginClass.class.getName();
	 	   	
   /**
     * Constructor 
     * @param ctx Context object
     * @param className Fully qualified name of the class that implements 
     * CSSSecurityAgentIF 
     * @throws CSSConfigurationException
     */ 
    public SecurityAgentCustomLoginClass(Map ctx, String className) 
    throws CSSConfigurationException
    {
      String methodName = CSSLog.getMethodName("SecurityAgentCustomLoginClass");
      CSSLog.entering(ctx,CLASS_NAME,methodName, className);
      
      // Null and empty names are rejected with error 086 before any class loading is attempted.
      if(null == className || "".equals(className))
      {
      	throw new CSSConfigurationException(ctx
      									, CLASS_NAME
      									, methodName
      									, "086"
      									, className);
      }

      try
      {        
        //Load the class      
        
        Class customClass = Class.forName(className);        
        Class[] interfaces = customClass.getInterfaces();
        // isAssignableFrom already accepts classes that get the interface through a superclass or
        // a superinterface; the loop below matches, by name, only interfaces the class declares
        // directly, and logs each one it inspects.
        boolean validImpl = CSSSecurityAgentIF.class.isAssignableFrom(customClass);
        
        for (int i = 0; i < interfaces.length; i++)
        {
          CSSLog.debug(ctx,CLASS_NAME,methodName,"EPMCSS-30040", interfaces[i]);

          if (interfaces[i].getName().equals("com.brinera.css.CSSSecurityAgentIF"))
          {
            validImpl = true;
            break;
          }
        }
        
        // Checked before newInstance, so a class of the wrong type is reported as error 087 naming
        // both the class and the interface, rather than failing on the cast.
        if (!validImpl)
        {
          throw new CSSConfigurationException(ctx
                                             , CLASS_NAME
                                             , methodName
                                             , "087"
                                             , new Object[] {
                                               className, 
                                               "com.brinera.css.CSSSecurityAgentIF"});
        }
        
        //Instantiate object
        
        instance = (CSSSecurityAgentIF) customClass.newInstance();
      }
        
      catch (CSSConfigurationException cce) 
      {
        // Rethrown unchanged so the 086 or 087 error is not rewrapped as 088 by the generic
        // handler below.
        throw cce;
      }      
      catch (Exception e)
      {
        // Any other failure, such as ClassNotFoundException, a missing accessible no-argument
        // constructor or an exception thrown by that constructor, becomes error 088 carrying the
        // cause and its message.
        throw new CSSConfigurationException(ctx
                                           , CLASS_NAME
                                           , methodName
                                           , "088"
                                           , e  
                                           , new Object[] {
                                             className, 
                                             e.getMessage()});
      }      
    }

    
    /**
     * Return password of the principal.
     * @param pinfo HttpServletRequext instance
     * @param res HttpServletResponse instance
     */
    public String getPassword( HttpServletRequest pinfo , HttpServletResponse res )
        throws Exception
    {
        // Pure delegation; the loaded agent alone decides the password value, including null.
        return instance.getPassword(pinfo, res);
    }
    
    /**
     * Return User name of the principal.
     * @param pinfo HttpServletRequext instance
     * @param res HttpServletResponse instance
     */
    public String getUserName( HttpServletRequest pinfo, HttpServletResponse res )
      throws Exception 
    {
       return instance.getUserName(pinfo, res);
    }  
}
