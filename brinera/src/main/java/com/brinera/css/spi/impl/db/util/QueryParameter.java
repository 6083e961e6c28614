package com.brinera.css.spi.impl.db.util;

import com.brinera.css.dal.jdbc.util.DB2util;
import com.brinera.css.dal.jdbc.util.JDBCUtil;
import com.brinera.css.dal.jdbc.util.MSSQLUtil;
import com.brinera.css.dal.jdbc.util.OracleUtil;
import com.brinera.css.log.CSSLog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class QueryParameter
{

    private static String CLASS_NAME = QueryParameter.class.getName();

    public static final String PREFIX = "db://";

    public static final String NAME_EQUALS = "name=";

    public static final String TYPE_EQUALS = "type=";

    public static final String USER_SUFFIX = "?USER";

    private static final String GROUP_SUFFIX = "?GROUP";

    public static final char CSS_REG_ASTERRISK = '*';

    public static final char DB_REG_ASTERRISK = '%';

    public static final String ORACLE = "ORACLE";

    public static final String SQL_SERVER = "SQLSERVER";

    public static final String DB2 = "DB2";

    public static final String SEPERATOR = ",";

    /**
     * Fixed prefixes for the three vendor types accepted by the static identity checks, whatever
     * vendor an instance holds.
     */
    private static final Set POSSIBLE_ID_PREFIXES = new HashSet(Arrays.asList(new String[] {"db://type=ORACLE,name=", //$NON-NLS-1$
            "db://type=SQLSERVER,name=", //$NON-NLS-1$
            "db://type=DB2,name=" })); //$NON-NLS-1$

    private boolean m_caseSensitive;

    private String m_vendorName; // this is the current provider vendor

    /**
     * Holds a single prefix built from the constructor's vendor.
     */
    private Set m_id_prefixes;

    private static QueryParameter CASE_SENSITIVE_QUERY_PARAMETER = new QueryParameter(true,"");

    private static QueryParameter CASE_INSENSITIVE_QUERY_PARAMETER = new QueryParameter(false,"");
    
    public QueryParameter( boolean caseSensitive, String vendorName)
    {

        m_caseSensitive = caseSensitive;
        m_vendorName = vendorName;
        m_id_prefixes = new HashSet(Arrays.asList(new String[]{ PREFIX + TYPE_EQUALS + m_vendorName + SEPERATOR + NAME_EQUALS }));
    }

    /**
     * Get the user name from the given identity
     * 
     * @param id
     * @return the user name, or null if the identity is not a user identity
     */
    public String getUserFromIdentity(String id)
    {
        String methodName = CSSLog.getMethodName("getUserFromIdentity");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, id);
        String user = null;
        try
        {
            if( id == null ) return null;
            if( id.endsWith(USER_SUFFIX) )
            {
                Iterator i = m_id_prefixes.iterator();
                while( i.hasNext() )
                {
                    String prefix = (String) i.next();
                    if(id.startsWith( prefix ) && id.length() > (prefix.length()+USER_SUFFIX.length()) )
                    {
                        user = id.substring(prefix.length(), (id.length()-USER_SUFFIX.length()));
                        if( m_caseSensitive ) return user;
                        user = user.toUpperCase();
                        return user;
                    }
                }
            }
        }
        finally
        {
            // Exit logging runs on every return, including the early null for a null id.
            CSSLog.exiting(null, CLASS_NAME, methodName, entryTime, user);
        }
        return null;
    }

    /**
     * Get the group name from given identity
     * 
     * @param id
     * @return the group name, or null if the identity is not a group identity
     */
    public String getGroupFromIdentity(String id)
    {
        if( id == null ) return null;
        if( id.endsWith(GROUP_SUFFIX) )
        {
            Iterator i = m_id_prefixes.iterator();
            while( i.hasNext() )
            {
                String prefix = (String) i.next();
                if(id.startsWith( prefix ) &&
                        id.length() > (prefix.length()+GROUP_SUFFIX.length()))
                {
                    // Same extraction as for users, with the ?GROUP suffix and no logging.
                    String group = id.substring(prefix.length(), (id.length()-GROUP_SUFFIX.length()));
                    if( m_caseSensitive ) return group;
                    return group.toUpperCase();
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Convert a css wildcard pattern to the db wildcard pattern
     * @param name - name of term
     * @param vendor - database vendor
     * @return the db pattern
     */
    public String convertCSSRegToDBReg(String name, String vendor)
    {
        String methodName = CSSLog.getMethodName("convertCSSRegToDBReg");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, name, vendor);
        String returnString = null;
        try
        {
            if ( name == null ) return null;
            // Upper-casing happens before the suffix check, so for a case-insensitive instance the
            // vendor must be upper-case for @vendor to be stripped.
            if(!m_caseSensitive)
                name = name.toUpperCase();
            String removeStr = "@" + vendor;

            // Example, case-insensitive with vendor ORACLE: smi*@oracle becomes SMI*@ORACLE and
            // loses @ORACLE, leaving SMI* for the escape and replace steps.
            if ( name.endsWith(removeStr) )
                name = name.substring(0, name.length()-removeStr.length());

            JDBCUtil jUtil = getJDBCUtility(vendor);

            // Escaping runs before the '*' replace, so the '%' characters produced next are never
            // escaped.
            name = jUtil.escapeSQLWildCards(name);

            returnString = name.replace(CSS_REG_ASTERRISK, DB_REG_ASTERRISK);
            return returnString;
        }
        finally
        {
            CSSLog.exiting(null, CLASS_NAME, methodName, entryTime, returnString);
        }

    }

    private JDBCUtil getJDBCUtility(String vendor)
    {
        // Vendor names are matched exactly against the upper-case constants; any other value, null
        // included, gets the generic JDBCUtil.
        if( DB2.equals( vendor ) )
        {
            return new DB2util();
        }
        if( ORACLE.equals( vendor ))
        {
            return new OracleUtil();
        }
        if( SQL_SERVER.equals( vendor) )
        {
            return new MSSQLUtil();
        }
        return new JDBCUtil();
    }

    public String createGroupIdentity(String vendor, String name)
    {
        return PREFIX + TYPE_EQUALS + vendor + SEPERATOR + NAME_EQUALS + name + GROUP_SUFFIX;
    }

    public String createUserIdentity(String vendor, String name)
    {
        String methodName = CSSLog.getMethodName("createUserIdentity");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, vendor, name);
        // The result parses back through getUserFromIdentity only on an instance built with the
        // same vendor.
        String identityStr = PREFIX + TYPE_EQUALS + vendor + SEPERATOR + NAME_EQUALS + name + USER_SUFFIX;
        CSSLog.exiting(null, CLASS_NAME, methodName, entryTime, identityStr);
        return identityStr;
    }

    public static boolean isDatabaseUserIdentity(String id)
    {
        if( id == null ) return false;
        if( id.endsWith(USER_SUFFIX) )
        {
            Iterator i = POSSIBLE_ID_PREFIXES.iterator();
            while( i.hasNext() )
            {
                String prefix = (String) i.next();
                if(id.startsWith( prefix ) &&
                        id.length() > (prefix.length()+USER_SUFFIX.length()))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static boolean isDatabaseGroupIdentity(String id)
    {
        if( id == null ) return false;
        if( id.endsWith(GROUP_SUFFIX) )
        {
            // Same test as for users, keyed on the ?GROUP suffix.
            Iterator i = POSSIBLE_ID_PREFIXES.iterator();
            while( i.hasNext() )
            {
                String prefix = (String) i.next();
                if(id.startsWith( prefix ) &&
                        id.length() > (prefix.length()+GROUP_SUFFIX.length()))
                {
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
