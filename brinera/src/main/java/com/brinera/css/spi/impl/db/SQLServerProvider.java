/*
 * Supplies SQL Server catalog SQL to DatabaseProvider, treating server logins in
 * MASTER.DBO.SYSLOGINS as users and SQL or application roles in one database's SYSUSERS as groups.
 * Every query getter passes its constant through setActualDatabaseName, which swaps the DATABASE
 * placeholder for getDatabaseName(). Role queries therefore target the configured database, while
 * login-only queries carry no placeholder. Group hierarchy queries are not offered, data matching
 * is case-sensitive, and no SQLException is retried.
 */
package com.brinera.css.spi.impl.db;

import com.brinera.css.spi.impl.db.util.ConnectionPoolIF;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides queries pertinent to MS SQLServer DBMS for
 * DatabaseProvider.
 */
public class SQLServerProvider extends DatabaseProvider
{

    public SQLServerProvider(final ConnectionPoolIF factory)
    {
        super(factory);
    }

    @Override
    public String getUsersForGroupQuery()
    {
        String strSQL = setActualDatabaseName(DIRECT_CHILD_USERS_FOR_GROUP_SQL);
        return strSQL;
    }

    @Override
    public String getBulkUsersForGroupQuery()
    {
        String strSQL = setActualDatabaseName(DIRECT_CHILD_USERS_FOR_GROUP_BULK_SQL);
        return strSQL;
    }

    @Override
    public String getChildGroupsRecursiveQuery()
    {
        // The recursive and direct child-group constants are null, so these two getters return
        // null rather than SQL.
        String strSQL = setActualDatabaseName(RECURSIVE_GROUPS_FOR_GROUP_SQL);
        return strSQL;
    }

    @Override
    public String getChildGroupsQuery()
    {
        String strSQL = setActualDatabaseName(DIRECT_CHILD_GROUPS_FOR_GROUP_SQL);
        return strSQL;
    }

    @Override
    public String getGivenGroupSQL()
    {
        String strSQL = setActualDatabaseName(GIVEN_GROUP_SQL);
        return strSQL;
    }

    @Override
    public String getGivenUserSQL()
    {
        String strSQL = setActualDatabaseName(GIVEN_USER_SQL);
        return strSQL;
    }

    @Override
    public String getGivenBulkUsersSQL()
    {
        String strSQL = setActualDatabaseName(GIVEN_USERS_BULK_SQL);
        return strSQL;
    }

    @Override
    public String getGroupsLikeGroupNameSQL()
    {
        String strSQL = setActualDatabaseName(GIVEN_GROUP_LIKE_SQL);
        return strSQL;
    }

    @Override
    public String getVendorName()
    {
        return SQLSERVER;
    }

    @Override
    public String getConfigVendorName()
    {
        // Unlike Oracle, the runtime vendor name and the configuration vendor name differ:
        // SQLSERVER versus MSSQL.
        return MSSQL;
    }

    @Override
    public String getUsersLikeUserNameSQL()
    {
        String strSQL = setActualDatabaseName(GIVEN_USER_LIKE_SQL);
        return strSQL;
    }

    @Override
    public HashMap getUserMetaData()
    {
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
        return true;
    }

    /**
     * Substitutes the configured database name for the DATABASE placeholder.
     */
    private String setActualDatabaseName(String sql)
    {
        // Null passes straight through, so the unsupported group-hierarchy queries come back as
        // null.
        if (sql == null)
        {
            return sql;
        }
        // String.replace swaps every literal occurrence and leaves the brackets: with database
        // name hr, [DATABASE].DBO.SYSUSERS becomes [hr].DBO.SYSUSERS. Any other text spelled
        // DATABASE inside a query would be replaced too.
        return sql.replace(DATABASE, getDatabaseName());
    }

    public static final String ALL_USERS_SQL = "SELECT NAME as USERNAME " + "FROM MASTER.DBO.SYSLOGINS "
            + "WHERE NAME IS NOT NULL";

    /**
     * Appends to the IS NOT NULL condition of ALL_USERS_SQL, giving ... WHERE NAME IS NOT NULL and
     * NAME = ?.
     */
    private static final String GIVEN_USER_SQL = ALL_USERS_SQL + " and NAME = ?";

    /**
     * The {0} placeholder stands for the IN list. The text holds no quoted literal, so nothing
     * here needs doubled quotes, unlike the Oracle bulk queries.
     */
    private static final String GIVEN_USERS_BULK_SQL = ALL_USERS_SQL + " and NAME IN({0})";

    private static final String GIVEN_GROUP_SQL = "SELECT NAME as ROLE FROM [DATABASE].DBO.SYSUSERS "
            + "WHERE (ISSQLROLE = 1 OR ISAPPROLE = 1) and NAME = ?";

    private static final String RECURSIVE_GROUPS_FOR_GROUP_SQL = null; // not
    // supported

    private static final String DIRECT_CHILD_GROUPS_FOR_GROUP_SQL = null; // not
    // supported

    private static final String DIRECT_CHILD_USERS_FOR_GROUP_SQL = "SELECT D.name AS USERNAME from [DATABASE].DBO.SYSUSERS A, [DATABASE].DBO.SYSMEMBERS B, [DATABASE].DBO.SYSUSERS C, MASTER.DBO.SYSLOGINS D WHERE "
            + "A.NAME = ? AND (A.ISSQLROLE = 1 OR A.ISAPPROLE = 1) AND A.UID = B.GROUPUID "
            + "AND B.MEMBERUID = C.UID AND C.SID = D.SID";

    /**
     * Joins role A to membership rows B by A.UID = B.GROUPUID, member database users C by
     * B.MEMBERUID = C.UID, and server logins D by matching SID. It returns each member login with
     * its role. Members with no login of the same SID drop out of the join. The single-role query
     * above follows the same chain.
     */
    private static final String DIRECT_CHILD_USERS_FOR_GROUP_BULK_SQL = "SELECT D.name AS USERNAME,A.NAME AS ROLE from [DATABASE].DBO.SYSUSERS A, [DATABASE].DBO.SYSMEMBERS B, [DATABASE].DBO.SYSUSERS C, MASTER.DBO.SYSLOGINS D WHERE "
            + "A.NAME IN({0}) AND (A.ISSQLROLE = 1 OR A.ISAPPROLE = 1) AND A.UID = B.GROUPUID "
            + "AND B.MEMBERUID = C.UID AND C.SID = D.SID";

	private static final String GIVEN_USER_LIKE_SQL = "SELECT NAME as USERNAME FROM MASTER.DBO.SYSLOGINS WHERE NAME IS NOT NULL and NAME like ? ESCAPE '\\'";

    private static final String GIVEN_GROUP_LIKE_SQL = "SELECT NAME as ROLE FROM [DATABASE].DBO.SYSUSERS WHERE (ISSQLROLE = 1 OR ISAPPROLE = 1) and NAME like ? ESCAPE '\\'";

    public static final String VALIDATE_SQL = "SELECT count(*) FROM [DATABASE].DBO.SYSUSERS";

    private static final String SQLSERVER = "SQLSERVER";

    private static final String MSSQL = "MSSQL";

    public static final String DATABASE = "DATABASE";

    private static final HashMap USER_METADATA = new HashMap();
    static
    {
        USER_METADATA.put("USER_COL_LOGIN_NAME", "USERNAME");
        USER_METADATA.put("USER_COL_FIRST_NAME", "USERNAME");
    }

    private static final HashMap GROUP_METADATA = new HashMap();
    static
    {
        GROUP_METADATA.put("GROUP_COL_NAME", "ROLE");
    }

    @Override
    public boolean performRetry(SQLException sqlEx)
    {
        // Always false, so SQL Server errors are never retried.
        return false;
    }

    @Override
    public Connection getConnection(Map context, Object[] parameters) throws Exception
    {
        return super.getConnection(context, parameters, false);
    }
}
