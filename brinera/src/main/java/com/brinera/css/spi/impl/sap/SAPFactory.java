package com.brinera.css.spi.impl.sap;

import com.brinera.css.CSSException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSProviderFactoryIF;

import java.util.Map;

/**
 * Hands out an SAPProvider only when the JCO classes can be loaded.
 */
public class SAPFactory implements CSSProviderFactoryIF
{
  /**
   * Uses the runtime class name, so a subclass logs under its own name.
   */
  private String CLASS_NAME = getClass().getName();
  
  public CSSProviderIF getProvider( Map context, Map environment ) throws CSSException
  {
    String methodName = CSSLog.getMethodName( "getProvider" );
    
    //Condition added to check for the existance of JCo Jar file so that factory will
    //never get loaded if the JCo jar file is not present in libs.
    if ( isProviderConfigured( environment ) )  {
      SAPProvider provider = new SAPProvider();
      provider.setEnvironment( context, environment );
      return provider;
      
    }
    else  {
      // Raised when the JCO class cannot be loaded. No provider is created in that case.
      throw new CSSConfigurationException( context, CLASS_NAME, methodName, "027" );
    }
  }
  
  //Checks the existance of the jco.jar on classapth.
  private boolean isProviderConfigured( Map context ) throws CSSException
  {
    String methodName = CSSLog.getMethodName( "isProviderConfigured" );
    long startTime = CSSLog.entering( context, CLASS_NAME, methodName );
    boolean bResult = true;

    try
    {
      final String mwClass = "com.sap.mw.jco.JCO";
      // Uses the thread's context class loader, so the jar only has to be visible to that loader.
      // loadClass loads the class without running its static initialisers.
      Thread.currentThread().getContextClassLoader().loadClass( mwClass );
    }
    catch( ClassNotFoundException cnfe )
    {
      bResult = false;
      // A missing class is logged and reported as false; it is not thrown.
      CSSLog.log( context, CLASS_NAME, methodName, "EPMCSS-10013", cnfe, cnfe.getMessage() );
    }

    CSSLog.exiting( context, CLASS_NAME, methodName, startTime, bResult );
    return bResult;
  }
  
  /**
   * Throws a CSSConfigurationException for the SAP provider.<p>
   *
   * @param context
   */
  private CSSConfigurationException getConfigEx( Map context ) throws CSSException
  {
    throw new CSSConfigurationException( 80L, 6002L );
  }
}
