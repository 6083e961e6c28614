package com.brinera.css.common.configuration;

import com.brinera.css.CSSException;
import com.brinera.css.log.CSSLog;

import java.util.Map;

/**
 * Creates instance of CSSXMLDocument
 */
public class CSSXMLDocumentFactory
{
   private static String CLASS_NAME = CSSXMLDocumentFactory.class.getName ();
   /**
    * Method creates instance of Configuration Document using the default
    * configuration file.
    *
    * @param context
    * @return CSSXMLDocumentIF
    * @throws CSSConfigurationException
    * @throws CSSException
    */
   public static CSSXMLDocumentIF getInstance(Map context)
      throws CSSConfigurationException, CSSException
   {
      // Every call builds a new document object; nothing is cached or shared between calls.
      CSSXMLDocument cssXMLDoc = new CSSXMLDocument(context);
      return cssXMLDoc;
   }

   /**
    * Method creates instance of Configuration Document using the given
    * configuration file.
    *
    * @param context
    * @param andConfigFileName
    * @return CSSXMLDocumentIF
    * @throws CSSConfigurationException
    * @throws CSSException
    */
   public static CSSXMLDocumentIF getInstance(Map context, String andConfigFileName)
      throws CSSConfigurationException, CSSException
   {
      String methodName = CSSLog.getMethodName ("getInstance");
      long entryTime = CSSLog.entering (context, CLASS_NAME, methodName, andConfigFileName);
      // Works like the other overload but reads the named configuration file, and logs entry and
      // exit around construction.
      CSSXMLDocument cssXMLDoc = new CSSXMLDocument (context, andConfigFileName);
      CSSLog.exiting (CLASS_NAME, methodName, entryTime, cssXMLDoc);
      return cssXMLDoc;
   }
}
