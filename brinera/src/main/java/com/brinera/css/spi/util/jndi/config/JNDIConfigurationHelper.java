/*
 * Prepares configuration text for directory and HTML use. One method backslash-escapes characters
 * in a distinguished-name value according to the provider type; the other turns markup characters
 * into HTML entities. Both methods are static, keep no state and build the result in one
 * character-by-character pass into a StringBuffer. The escaping method reports its input and
 * result through paired CSSLog entering and exiting calls.
 */
package com.brinera.css.spi.util.jndi.config;

import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.Map;

public class JNDIConfigurationHelper
{
  private final static char[] specialChars = { ',', '"', ';', '<', '<', '/', '#',
      '=' };
  
  /**
   * Class name passed to each CSSLog call so that log entries name this helper.
   */
  private static String CLASS_NAME = JNDIConfigurationHelper.class.getName();
  
  /**
   * Returns null when the value or the provider type is null, and returns text that is empty after
   * trimming unchanged; otherwise escapes per provider. For example, under LDAP, cn=Smith, John
   * becomes cn=Smith\, John; under MSAD, cn=a=b#c becomes cn=a\=b\#c.
   */
  public final static String handleSpecialCharacters( String value,
      String providerType, boolean isDN )
  {
    String methodName = CSSLog.getMethodName( "handleSpecialCharacters");
    Map   context = new HashMap();
    // The time returned here, together with the same context map, goes to exiting in the finally
    // block, so the loop's exit is logged even if it throws.
    long entryTime = CSSLog.entering( context, CLASS_NAME, methodName, value, providerType, Boolean.valueOf(isDN));    
    if ( value == null )
      return null;
    if ( providerType == null )
      return null;
    if ( value.trim().length() < 1 )
      return value;
    boolean firstEqualTo = false;
    StringBuffer buff = new StringBuffer( value.length() );
    try {
      // An LDAP value of the form ou="..." loses every double quote before escaping, so ou="a,b"
      // is handled as ou=a,b and comes out as ou=a\,b.
      if ( (value.startsWith( "ou=\"" )) && (value.endsWith( "\"" ))
          && (providerType.equalsIgnoreCase( CSSConfigurationDefaults.PROVIDER_TYPE_LDAP )) )
      {
        StringBuffer tempBuff = new StringBuffer();
        for ( int i = 0; i < value.length(); i++ )
        {
          if ( value.charAt( i ) != '"' )
            tempBuff.append( value.charAt( i ) );
        }
        value = tempBuff.toString();
      }
      for ( int i = 0; i < value.length(); i++ )
      {
        char filterChar = value.charAt( i );
        // A backslash is copied alone and the character after it is handled on the next pass, so
        // an existing \, becomes \\, because the comma is escaped again. The backslash is doubled
        // when another backslash follows (LDAP or MSAD only) or when it ends the value.
        if ( filterChar == '\\' )
        { // One backslash [\]
          char nextChar = ' ';
          if ( value.length() > (i + 1) )
          {
            nextChar = value.charAt( i + 1 );
          }
          if ( (value.length() > (i + 1)) && ((nextChar == ',') // Second backslash [\,]
              || (nextChar == ';') // Second backslash [\;]
              || (nextChar == '+') // Second backslash [\+]
              || (nextChar == '=') // Second backslash [\=]
              || (nextChar == '/') // Second backslash [\/]
          ) )
          {
            buff.append( filterChar );
          }
          else if ( (value.length() > (i + 1))
              && ((nextChar == '>') || (nextChar == '<') || (nextChar == '#'))
              && (providerType.equalsIgnoreCase( CSSConfigurationDefaults.PROVIDER_TYPE_MSAD )) )
          {
           // to handle \> , \< , \# for AD
            buff.append( filterChar );
          }
          else if ( (value.length() > (i + 1))
              && (nextChar == '\\')
              && ((providerType.equalsIgnoreCase( CSSConfigurationDefaults.PROVIDER_TYPE_LDAP )) || (providerType.equalsIgnoreCase( CSSConfigurationDefaults.PROVIDER_TYPE_MSAD ))) )
          {
            buff.append( "\\" + filterChar );
          }
          else if ( (value.length() == i + 1) )
          {
            buff.append( "\\" + filterChar );
          }
          else
          {
            buff.append( filterChar );
          }
        } 
        else if ( (filterChar == '"') && (i - 1 >= 0)
            && (value.charAt( i - 1 ) == '\\') )
        {
          buff.append( "\\" + filterChar );
        } else if( ( ( filterChar == '+' )||( filterChar == ';' ) ||( filterChar == ',' ) )){
          buff.append( "\\" + filterChar );
        }
        else if ( ((filterChar == '>') || (filterChar == '<'))
            && ((providerType.equalsIgnoreCase( CSSConfigurationDefaults.PROVIDER_TYPE_MSAD ) || (providerType.equalsIgnoreCase( CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE ))) ) )
        {
          buff.append( "\\" + filterChar );
        }
        else if ( (filterChar == '=')
            && (providerType.equalsIgnoreCase( CSSConfigurationDefaults.PROVIDER_TYPE_MSAD )) )
        {
          if ( !firstEqualTo )
          {
            buff.append( filterChar );
            firstEqualTo = true;
          }
          else
            buff.append( "\\" + filterChar );
        }
        else if ( (filterChar == '#')
            && (providerType.equalsIgnoreCase( CSSConfigurationDefaults.PROVIDER_TYPE_MSAD )) )
        {
          buff.append( "\\" + filterChar );
        }
        else if ( (filterChar == '/') )
        {
          buff.append( "\\" + filterChar );
        }
        else
          buff.append( filterChar );
      }
    }
    finally {
      CSSLog.exiting( context, CLASS_NAME, methodName, entryTime, buff.toString() );
    }
    return buff.toString();
  }
  
  /**
   * Escapes &, <, >, single quote and double quote as HTML entities, and turns line breaks into
   * the two-character text \n or \r, so the result holds no raw newline. Null and empty input come
   * back as given. Example: a<b plus a newline becomes a&lt;b\n.
   */
  public static String HTMLEscape( String aStr)
  {
    if (aStr == null || aStr.length() <1 )
      return aStr;
    
    final int strLen = aStr.length(); 
    StringBuffer buff = new StringBuffer( strLen );
    for ( int idx=0; idx < strLen; idx++)
    {
      char c = aStr.charAt( idx );
      // Because the input is read in a single pass, the & inside the entities written by the
      // branches below is never escaped a second time.
      if ( c == '&' )
      {
        buff.append( "&amp;" );
      } 
      else if ( c == '<')
      {
        buff.append( "&lt;" );
      }
      else if ( c== '>')
      {
        buff.append( "&gt;");
      }
      else if ( c == '\'')
      {
        buff.append( "&#39;");
      }
      else if ( c == '"')
      {
        buff.append( "&quot;");
      }
      else if ( c == '\n')
      {
        buff.append( "\\n");
      }
      else if ( c == '\r')
      {
        buff.append( "\\r");
      }
      else
      {
        buff.append( c);
      }
    }
    return buff.toString();    
  }
}
