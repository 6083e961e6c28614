/*
 * Supplies the Oracle dictionary-view SQL that DatabaseProvider runs to find users and roles and
 * to walk role grants. Each query getter first asks getQuery for an override. The override is
 * stored in DBProviderQuery.properties under "oracle." plus the lowercased query ID. When that
 * yields null or an empty string, the getter falls back to the built-in constant. The class also
 * reports vendor names, column-name maps, case-insensitive matching and which SQLExceptions
 * deserve a retry.
 */
package com.brinera.css.spi.impl.db;

import com.brinera.css.common.CSSUtils;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.db.util.ConnectionPoolIF;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLRecoverableException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This class provides queries pertinent to Oracle DBMS for DatabaseProvider.
 */
public class OracleProvider extends DatabaseProvider
{
    private static String CLASS_NAME = OracleProvider.class.getName();

    public OracleProvider(final ConnectionPoolIF factory)
    {
        super(factory);
    }

    @Override
    public String getUsersForGroupQuery()
    {
        // Example: the ID DIRECT_CHILD_USERS_FOR_GROUP_SQL is looked up as the key
        // oracle.direct_child_users_for_group_sql. The same override-or-default pattern repeats in
        // every query getter below.
        String strSQL = this.getQuery("DIRECT_CHILD_USERS_FOR_GROUP_SQL");
        if (strSQL == null || strSQL.equals(""))
        {
            strSQL = DIRECT_CHILD_USERS_FOR_GROUP_SQL;
        }
        return strSQL;
    }

    @Override
    public String getBulkUsersForGroupQuery()
    {
        String strSQL = this.getQuery("DIRECT_CHILD_USERS_FOR_GROUP_BULK_SQL");
        if (strSQL == null || strSQL.equals(""))
        {
            strSQL = DIRECT_CHILD_USERS_FOR_GROUP_BULK_SQL;
        }
        return strSQL;
    }

    @Override
    public String getChildGroupsRecursiveQuery()
    {
        String strSQL = this.getQuery("RECURSIVE_GROUPS_FOR_GROUP_SQL");
        if (strSQL == null || strSQL.equals(""))
        {
            strSQL = RECURSIVE_GROUPS_FOR_GROUP_SQL;
        }
        return strSQL;
    }

    @Override
    public String getChildGroupsQuery()
    {
        String strSQL = this.getQuery("DIRECT_CHILD_GROUPS_FOR_GROUP_SQL");
        if (strSQL == null || strSQL.equals(""))
        {
            strSQL = DIRECT_CHILD_GROUPS_FOR_GROUP_SQL;
        }
        return strSQL;
    }

    @Override
    public String getGivenGroupSQL()
    {
        String strSQL = this.getQuery("GIVEN_GROUP_SQL");
        if (strSQL == null || strSQL.equals(""))
        {
            strSQL = GIVEN_GROUP_SQL;
        }
        return strSQL;
    }

    @Override
    public String getGivenUserSQL()
    {
        String strSQL = this.getQuery("GIVEN_USER_SQL");
        if (strSQL == null || strSQL.equals(""))
        {
            strSQL = GIVEN_USER_SQL;
        }
        return strSQL;
    }

    @Override
    public String getGivenBulkUsersSQL()
    {
        String strSQL = this.getQuery("GIVEN_USERS_BULK_SQL");
        if (strSQL == null || strSQL.equals(""))
        {
            strSQL = GIVEN_USERS_BULK_SQL;
        }
        return strSQL;
    }

    @Override
    public String getGroupsLikeGroupNameSQL()
    {
        String strSQL = this.getQuery("GIVEN_GROUP_LIKE_SQL");
        if (strSQL == null || strSQL.equals(""))
        {
            strSQL = GIVEN_GROUP_LIKE_SQL;
        }
        return strSQL;
    }

    @Override
    public String getVendorName()
    {
        // Both vendor-name getters return ORACLE here, whereas SQLServerProvider reports two
        // different strings.
        return ORACLE;
    }

    @Override
    public String getConfigVendorName()
    {
        return ORACLE;
    }

    @Override
    public String getUsersLikeUserNameSQL()
    {
        String strSQL = this.getQuery("GIVEN_USER_LIKE_SQL");
        if (strSQL == null || strSQL.equals(""))
        {
            strSQL = GIVEN_USER_LIKE_SQL;
        }
        return strSQL;
    }

    @Override
    public HashMap getUserMetaData()
    {
        // Returns the shared static map itself, so any change a caller makes to it is seen by
        // every OracleProvider.
        return USER_METADATA;
    }

    @Override
    public HashMap getGroupMetaData()
    {
        return GROUP_METADATA;
    }

    @Override
    public boolean isDataCaseSensitive()
    {
        return false;
    }

    /**
     * Looks up an overriding query in the query properties file; returns an
     * empty string when none is configured.
     */
    private String getQuery(final String queryID)
    {
        String methodName = CSSLog.getMethodName("getQuery");
        // Lowercasing makes the key independent of the ID's case, so property names after the
        // oracle. prefix must be lowercase to match.
        String tempQueryID = queryID.toLowerCase();

        try
        {
            // CSSUtils.loadProperties is called on every lookup. A null result is logged and
            // treated as no override.
            Properties prop = CSSUtils.loadProperties("DBProviderQuery.properties");

            if (prop == null)
            {
                CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30573", tempQueryID);
                return "";
            }

            String strSQL = prop.getProperty("oracle." + tempQueryID);

            if (strSQL == null || strSQL.equals(""))
            {
                CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30574", tempQueryID);
                return "";
            }

            CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30575", tempQueryID);
            CSSLog.trace(null, CLASS_NAME, methodName, "EPMCSS-40020", strSQL);
            return strSQL;
        }
        catch (Exception ex)
        {
            // Any failure while loading or reading is only logged at debug level, so a broken
            // properties file falls back to the built-in SQL instead of failing the caller.
            CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30576", tempQueryID);
            return "";
        }
    }

    public static final String ALL_USERS_SQL = "select USERNAME from DBA_USERS where ACCOUNT_STATUS = 'OPEN'";

    private static final String GIVEN_USER_SQL = "select USERNAME from DBA_USERS where ACCOUNT_STATUS = 'OPEN' and USERNAME = ?";

    /**
     * Unlike the single-user query, the quotes are doubled and the name list is a {0} placeholder.
     * This text only becomes valid SQL after a formatter such as java.text.MessageFormat fills {0}
     * and turns each '' into '.
     */
    private static final String GIVEN_USERS_BULK_SQL = "select USERNAME " + "from DBA_USERS " + "where ACCOUNT_STATUS = ''OPEN'' "
            + "and USERNAME IN ({0})";

    private static final String GIVEN_GROUP_SQL = "select ROLE from DBA_ROLES where ROLE = ?";

    /**
     * Hierarchical query: it starts at grants of the given role and follows each grantee as the
     * next granted role. It therefore returns every role holding the given role directly or
     * through other roles. The join with DBA_ROLES drops user grantees, and distinct removes roles
     * reached by more than one path.
     */
    private static final String RECURSIVE_GROUPS_FOR_GROUP_SQL = "select distinct GRANTEE as ROLE "
            + "from DBA_ROLE_PRIVS A, DBA_ROLES B " + "where A.GRANTEE=B.ROLE " + "start with A.GRANTED_ROLE = ? "
            + "connect by prior A.GRANTEE= A.GRANTED_ROLE";

    private static final String DIRECT_CHILD_GROUPS_FOR_GROUP_SQL = "select distinct GRANTEE as ROLE "
            + "from DBA_ROLE_PRIVS A, DBA_ROLES B "
            + "where A.GRANTED_ROLE = ? "
            + "and A.GRANTEE = B.ROLE";

    private static final String DIRECT_CHILD_USERS_FOR_GROUP_SQL = "select USERNAME " + "from DBA_ROLE_PRIVS A, DBA_USERS B "
            + "where A.GRANTED_ROLE = ? " + "and A.GRANTEE = B.USERNAME " + "and B.ACCOUNT_STATUS = 'OPEN'";

    private static final String DIRECT_CHILD_USERS_FOR_GROUP_BULK_SQL = "select B.USERNAME,A.GRANTED_ROLE as ROLE "
            + "from DBA_ROLE_PRIVS A, DBA_USERS B " + "where A.GRANTED_ROLE IN({0}) " + "and A.GRANTEE = B.USERNAME "
            + "and B.ACCOUNT_STATUS = ''OPEN''";

    public static final String VALIDATE_SQL = "select count(*) from DBA_ROLES";

	/**
	 * The Java text '\\' puts escape '\' into the SQL, so a backslash in the bind value makes a
	 * following % or _ match literally.
	 */
	private static final String GIVEN_USER_LIKE_SQL = "select USERNAME from DBA_USERS where ACCOUNT_STATUS = 'OPEN' and USERNAME like ? escape '\\'";

    private static final String GIVEN_GROUP_LIKE_SQL = "select ROLE from DBA_ROLES where ROLE like ? escape '\\'";

    private static final String ORACLE = "ORACLE";

    private static final HashMap USER_METADATA = new HashMap();
    static
    {
        // Both the login and first-name columns map to USERNAME because the user queries here
        // return only that column.
        USER_METADATA.put("USER_COL_LOGIN_NAME", "USERNAME");
        USER_METADATA.put("USER_COL_FIRST_NAME", "USERNAME");
    }

    private static final HashMap GROUP_METADATA = new HashMap();
    static
    {
        GROUP_METADATA.put("GROUP_COL_NAME", "ROLE");
    }

    private static final HashMap GROUP_HIERARCHY_METADATA = new HashMap();
    static
    {
        GROUP_HIERARCHY_METADATA.put("PARENT_COL_NAME", "ROLE");
        GROUP_HIERARCHY_METADATA.put("CHILD_COL_NAME", "CHILD_ROLE");
    }

    @Override
    public boolean performRetry(SQLException sqlEx)
    {
        boolean retryValue = false;
        String methodName = CSSLog.getMethodName("performRetry");
        // The retry test below compares from the literal side, so a null SQL state just fails each
        // equals check. The message check is case-insensitive: "IO Error: Connection Reset"
        // lowercases to contain "connection reset" and yields true.
        long startTime = CSSLog.entering(new HashMap(), CLASS_NAME, methodName, sqlEx.getSQLState() + "-" + sqlEx.getMessage());

        // Retry on specific Oracle SQL states, recoverable exceptions and connection resets
        retryValue = ("61000".equals(sqlEx.getSQLState()) || "72000".equals(sqlEx.getSQLState())
                || "08006".equals(sqlEx.getSQLState()) || sqlEx instanceof SQLRecoverableException
                || (sqlEx.getMessage() != null && sqlEx.getMessage().toLowerCase().contains("connection reset")));
        CSSLog.exiting(new HashMap(), CLASS_NAME, methodName, startTime, Boolean.valueOf(retryValue));
        return retryValue;
    }

    @Override
    public Connection getConnection(Map context, Object[] parameters) throws Exception
    {
        // Passes true as the third argument, the only difference from SQLServerProvider's
        // getConnection, which passes false.
        return super.getConnection(context, parameters, true);
    }
}
