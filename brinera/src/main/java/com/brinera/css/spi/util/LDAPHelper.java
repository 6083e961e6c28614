package com.brinera.css.spi.util;

import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.log.CSSLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;

/**
 * Class :- LDAPHelper <br>
 * This class aids in constructing LDAP search filters
 */
public class LDAPHelper
{

    private static String CLASS_NAME = LDAPHelper.class.getName();

    private LDAPHelper()
    {
    }

    /**
     * Check the string passed in for backslashes and replace them appropriately for injection in LDAP
     * DN's.
     *
     * @param value - Object to check
     * @return String
     */
    /**
     * The older form, which took the directory vendor; the escaping is the same for every vendor.
     */
    public static final String checkForRestrictedCharsInFilter(String value, String vendor)
    {
        return checkForRestrictedCharsInFilter(value);
    }

    public static final String checkForRestrictedCharsInFilter(String value)
    {
        String methodName = CSSLog.getMethodName("checkForRestrictedCharsInFilter");
        long methodEnterTime = CSSLog.entering(null, CLASS_NAME, methodName, value);

        if (value == null)
        {
            return null;
        } 
        else
        {
            if (value.trim().length() < 1)
            {
                return value;
            } 
            else
            {
                StringBuffer buff = new StringBuffer(value.length());
                boolean isALLStar = true;
                for (int i = 0;i < value.length();i++)
                {
                    char ch = value.charAt(i);
                    if (ch == '\\')
                    {
                        isALLStar = false;
                        buff.append("\\5c");
                    } 
                    else if (ch == '(')
                    {
                        isALLStar = false;
                        buff.append("\\28");
                    } 
                    else if (ch == ')')
                    {
                        isALLStar = false;
                        buff.append("\\29");
                    } 
                    else if (ch == '\u0000')
                    {
                        isALLStar = false;
                        buff.append("\\00");
                    } 
                    else
                    {
                        if (ch != '*')
                        {
                            isALLStar = false;
                        }
                        buff.append(ch);
                    }
                }

                if (buff.toString().length() > 1)
                {
                    if (isALLStar)
                    {
                        return new StringBuffer().toString();
                    }
                }

                CSSLog.exiting(CLASS_NAME, methodName, methodEnterTime, buff);
                return buff.toString();
            }
        }
    }


    /**
     * Check the string passed in for backslashes and replace them appropriately for injection in LDAP
     * DN's.
     *
     * @param value - Object to check
     * @return String
     */
    public static final String checkForRestrictedCharsInAuthenticationFilter(String value)
    {
        if (value == null)
        {
            return null;
        } 
        else
        {
            if (value.trim().length() < 1)
            {
                return value;
            } 
            else
            {
                StringBuffer buff = new StringBuffer(value.length());
                for (int i = 0;i < value.length();i++)
                {
                    char ch = value.charAt(i);
                    if (ch == '\\')
                    {
                        buff.append("\\5c");
                    } 
                    else if (ch == '*')
                    {
                        buff.append("\\2a");
                    } 
                    else if (ch == '(')
                    {
                        buff.append("\\28");
                    } 
                    else if (ch == ')')
                    {
                        buff.append("\\29");
                    } 
                    else if (ch == '\u0000')
                    {
                        buff.append("\\00");
                    } 
                    else
                    {
                        buff.append(ch);
                    }
                }
                return buff.toString();
            }
        }
    }


    /**
     * Check the string passed in for backslashes and replace them appropriately for injection in LDAP
     * DN's.
     *
     * @param value - Object to check
     * @return String
     */
    public static final String checkForRestrictedCharsInExternalFilter(String value)
    {

        Map context = new HashMap();
        String methodName = CSSLog.getMethodName("checkForRestrictedCharsInExternalFilter");
        long methodEnterTime = CSSLog.entering(context, CLASS_NAME, methodName, value);

        StringBuffer buff = null;

        try
        {
            if (value == null)
            {
                return null;
            } 
            else
            {
                if (value.trim().length() < 1)
                {
                    return value;
                } 
                else
                {

                    buff = new StringBuffer(value.length());
                    for (int i = 0;i < value.length();i++)
                    {
                        char ch = value.charAt(i);

                        if (ch == '\\')
                        {
                            char nextChar = ' ';
                            if (value.length() > i + 1)
                            {
                                nextChar = value.charAt(i + 1);
                            }
                            if ((value.length() > i + 1 &&
                                (nextChar == ',' ||
                                 nextChar == '"' ||
                                 nextChar == '\\' ||
                                 nextChar == '=' ||
                                 nextChar == '#' ||
                                 nextChar == ';' ||
                                 nextChar == '<' ||
                                 nextChar == '>' ||
                                 nextChar == '+'))
                                ||
                                (i != 0 && value.charAt(i - 1) == '\\'))
                            {
                                buff.append(ch);

                            }
                            else
                            {
                                buff.append("\\5c");
                            }

                        } 
                        else if (ch == '(')
                        {
                            buff.append("\\28");
                        } 
                        else if (ch == ')')
                        {
                            buff.append("\\29");
                        } 
                        else if (ch == '\u0000')
                        {
                            buff.append("\\00");
                        } 
                        else
                        {
                            buff.append(ch);
                        }
                    }


                }


            }

        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, methodEnterTime, buff == null ? null : buff.toString());
        }


        return buff.toString();

    }


    /**
     * Constructs search filter for User and group search operation
     *
     * @param objectClass object class to be searched
     * @param filterMap map containing object class attributes and its values
     * @return filter
     */
    public static String constructSearchFilter(String[] objectClass, HashMap filterMap)
    {

        String methodName = CSSLog.getMethodName("constructSearchFilter");

        long methodEnterTime = CSSLog.entering(null, CLASS_NAME,
                                               methodName,
                                               objectClass, filterMap);

        StringBuffer filter = new StringBuffer();
        boolean filterChanged = false;


        for (Iterator keyItr = filterMap.keySet().iterator(); keyItr.hasNext();)
        {
            String key = (String)keyItr.next();

            if (key.equals("USER_FILTER"))
            {
                if ((String)filterMap.get(key) != null)
                {
                    filter.append((String)filterMap.get(key));
                    filterChanged = true;
                }

                continue;
            }

            if (!key.equalsIgnoreCase("NOT_OPERATOR"))
            {
                filter.append("(" + key + "=" +
                              checkForRestrictedCharsInFilter((String)filterMap.get(key))
                              + ")");
            }

            if (key.equalsIgnoreCase("NOT_OPERATOR"))
            {
                String value = null;
                String[] values = (String[])filterMap.get(key);

                if (values.length > 0)
                {
                    filter.append("(&");

                    for (int i = 0;i < values.length;i++)
                    {
                        value = checkForRestrictedCharsInFilter(values[i]);
                        filter.append("(!(" + value + "))");
                    }
                    filter.append(")");
                }
            }

            filterChanged = true;
        }

        if (objectClass.length > 1)
            filter.append("(| ");

        for (int i = 0;i < objectClass.length;i++)
        {
            filter.append("(objectclass=");
            filter.append(objectClass[i]);
            filter.append(") ");

            filterChanged = true;
        }

        if (objectClass.length > 1)
            filter.append(") ");

        if (filterChanged)
        {
            filter.insert(0, "(& ");
            filter.append(" )");
        }

        CSSLog.exiting(CLASS_NAME, methodName, methodEnterTime, filter);
        return filter.toString();

    }

    /**
     * Constructs search filter for User and group search operation
     *
     * @param objectClass object class to be searched
     * @param filterMap map containing object class attributes and its values
     * @return filter
     */
    public static String constructAuthenticateSearchFilter(String[] objectClass, HashMap filterMap)
    {

        String methodName = CSSLog.getMethodName("constructAuthenticateSearchFilter");

        long methodEnterTime = CSSLog.entering(null, CLASS_NAME,
                                               methodName,
                                               objectClass, filterMap);

        StringBuffer filter = new StringBuffer();
        boolean filterChanged = false;


        for (Iterator keyItr = filterMap.keySet().iterator(); keyItr.hasNext();)
        {
            String key = (String)keyItr.next();

            if (key.equals("USER_FILTER"))
            {
                if ((String)filterMap.get(key) != null)
                {
                    filter.append((String)filterMap.get(key));
                    filterChanged = true;
                }

                continue;
            }

            if (!key.equalsIgnoreCase("NOT_OPERATOR"))
            {
                filter.append("(" + key + "=" +
                              checkForRestrictedCharsInAuthenticationFilter((String)filterMap.get(key))
                              + ")");
            }

            if (key.equalsIgnoreCase("NOT_OPERATOR"))
            {
                String value = null;
                String[] values = (String[])filterMap.get(key);

                if (values.length > 0)
                {
                    filter.append("(&");

                    for (int i = 0;i < values.length;i++)
                    {
                        value = checkForRestrictedCharsInAuthenticationFilter(values[i]);
                        filter.append("(!(" + value + "))");
                    }
                    filter.append(")");
                }
            }

            filterChanged = true;
        }

        if (objectClass.length > 1)
            filter.append("(| ");

        for (int i = 0;i < objectClass.length;i++)
        {
            filter.append("(objectclass=");
            filter.append(objectClass[i]);
            filter.append(") ");

            filterChanged = true;
        }

        if (objectClass.length > 1)
            filter.append(") ");

        if (filterChanged)
        {
            filter.insert(0, "(& ");
            filter.append(" )");
        }

        CSSLog.exiting(null, CLASS_NAME, methodName, methodEnterTime, filter);
        return filter.toString();

    }


    /**
     * Check the string passed in for backslashes and replace them appropriately for injection in LDAP
     * DN's.
     *
     * @param value - Object to check
     * @return String
     */
    public static final String checkForRestrictedCharsInConfigFilter(String value, String providerType, boolean isDN)
    {

        Map context = new HashMap();
        String methodName = CSSLog.getMethodName("checkForRestrictedCharsInConfigFilter");
        long methodEnterTime = CSSLog.entering(context, CLASS_NAME, methodName, value, providerType, Boolean.valueOf(isDN));

        StringBuffer buff = null;

        try
        {
            if (value == null)
            {
                return null;
            } else
            {

                if (providerType == null)
                    return null;


                if (value.trim().length() < 1)
                {
                    return value;
                } else
                {
                    boolean firstEqualTo = false;

                    buff = new StringBuffer(value.length());


                    if (value.startsWith("ou=\"") &&
                        value.endsWith("\"") &&
                        providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_LDAP))
                    {
                        StringBuffer tempBuff = new StringBuffer();


                        for (int i = 0;i < value.length();i++)
                        {
                            if (value.charAt(i) != '"')
                                tempBuff.append(value.charAt(i));
                        }

                        value = tempBuff.toString();
                    }


                    for (int i = 0;i < value.length();i++)
                    {
                        char ch = value.charAt(i);

                        if (ch == '\\')
                        {
                            char nextChar = ' ';
                            if (value.length() > i + 1)
                            {
                                nextChar = value.charAt(i + 1);
                            }
                            if ((value.length() > i + 1 &&
                                (nextChar == ',' ||
                                 nextChar == ';' ||
                                 nextChar == '+' ||
                                 nextChar == '=' ||
                                 nextChar == '/')))

                            {
                                buff.append(ch);
                            } else if (value.length() > i + 1 &&
                                       (nextChar == '>' || nextChar == '<' || nextChar == '#') && providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_MSAD))
                            {
                                buff.append(ch);
                            } else if (value.length() > i + 1 && nextChar == '\\' && providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_LDAP))
                            {
                                buff.append("\\" + ch);
                            } else if (value.length() > i + 1 && providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_MSAD))
                            {
                                if (!isDN)
                                {
                                    buff.append("\\\\" + ch);
                                } else
                                {
                                    buff.append("\\" + ch);
                                }
                            } else
                            {
                                buff.append(ch);
                            }
                        } else if (buff.length() > 0 && buff.charAt(buff.length() - 1) == '\\')
                        {
                            buff.append(ch);
                        } else if (ch == '+' || ch == ';' || ch == ',')
                        {
                            buff.append("\\" + ch);
                        } else if (ch == '>' || ch == '<')
                        {
                            if (providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_MSAD) ||
                                providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE))
                            {
                                buff.append("\\" + ch);
                            } else
                            {
                                buff.append(ch);
                            }

                        } else if (ch == '"' && i - 1 >= 0 && value.charAt(i - 1) != '\\')
                        {
                            if (!isDN)
                            {
                                buff.append("\\\\" + ch);
                            } else
                            {
                                buff.append("\\" + ch);
                            }
                        } else if (ch == '=' && providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_MSAD))
                        {
                            if (!firstEqualTo)
                            {
                                buff.append(ch);
                                firstEqualTo = true;
                            } else
                            {
                                buff.append("\\" + ch);
                            }
                        } else if (ch == '#' && providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_MSAD))
                        {
                            buff.append("\\" + ch);
                        } else if (ch == '/')
                        {
                            if (!isDN)
                            {
                                buff.append("\\" + ch);
                            } else
                            {
                                buff.append(ch);
                            }

                        } else
                        {
                            buff.append(ch);
                        }
                    }


                }


            }
        } finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, methodEnterTime, buff == null ? null : buff.toString());
        }


        return buff.toString();

    }


    /**
     * Returns TRUE if the NamingException passed in is a communication error corresponding to
     * CommunicationException or ServiceUnavailableException or LDAP response read timed out, timeout =>
     * connection timeout,  false otherwise.
     *
     * @param e the exception to analyse.
     * @return true if communication error
     */
    public static boolean isCommunicationError(NamingException e)
    {
        boolean commError = false;
        if (e instanceof CommunicationException || e instanceof ServiceUnavailableException)
        {
            commError = true;
        } 
        else
        {
            String message = e.getMessage();
            if (message != null)
            {
                if (message.startsWith("LDAP response read timed out, timeout used:"))
                {
                    commError = true;
                }
            }
        }
        return commError;
    }

    public static String formatLDAPMSADProviderMessage(String message){
    	
    	StringBuffer sb = new StringBuffer();
    	
    	if(message!=null && message.length()>0){
    		
    		char[] charArray = message.toCharArray();
    		
    		for(int i=0; i<charArray.length; i++){
    			
    			if((Character.isLetterOrDigit(charArray[i])) |
    			   (charArray[i]==' ') |
    			   (charArray[i]=='-') |
    			   (charArray[i]==':') |
    			   (charArray[i]==',') |
    			   (charArray[i]==']') |
    			   (charArray[i]=='[')	){
    				
    				sb.append(charArray[i]);
    			}
    			
    		}
    		
    		
    	}
    	
    	return sb.toString();
    }

}
