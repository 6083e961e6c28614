/*
 * Checked CSSException subtype for CSS XML utility failures; each of its three constructors passes
 * its arguments unchanged to the matching CSSException constructor, so callers can catch this kind
 * on its own.
 */
package com.brinera.css.common.configuration;

import com.brinera.css.CSSException;

import java.util.Map;

public class CSSXMLUtilException extends CSSException
{
   public CSSXMLUtilException (Map context, String sourceClass, String sourceMethod,
      String msg, Throwable thrown, Object param)
   {
      super(context, sourceClass, sourceMethod, msg, thrown, param);
   }
   public CSSXMLUtilException(Map context, String sourceClass, String sourceMethod, String errorCode, Object[] args) 
   {
      super(context, sourceClass, sourceMethod, errorCode, args);
   }
   public CSSXMLUtilException(Map context, String sourceClass, String sourceMethod, String errorCode) 
   {
      super(context, sourceClass, sourceMethod, errorCode);
   }
}
