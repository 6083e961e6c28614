/*
 * Supplies the DB2-specific SQL, column mappings and settings that DatabaseProvider works with,
 * and resolves user lookups against the grantees in SYSIBM.SYSDBAUTH. getUsers normalises a user
 * query by upper-casing it and removing a trailing @DB2. It then picks an exact-match or LIKE
 * statement depending on whether the entry name contains '*', and hands the SQL and one bound
 * value to the inherited getUsers. Most other methods just return this class's constants.
 */
package com.brinera.css.spi.impl.db;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.dal.jdbc.util.DB2util;
import com.brinera.css.dal.jdbc.util.JDBCUtil;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.db.util.ConnectionPoolIF;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB2Provider extends DatabaseProvider {

  // Name of this class
  private static String CLASS_NAME = DB2Provider.class.getName();

  private static final String GIVEN_GROUP_SQL = null;

  /**
   * Each grantee appears once, under the USERNAME alias that USER_METADATA maps to.
   */
  public static final String ALL_USERS_SQL =
      "SELECT DISTINCT GRANTEE as USERNAME FROM SYSIBM.SYSDBAUTH";

  public static final String VALIDATE_SQL =
      "SELECT count(*) FROM SYSIBM.SYSDBAUTH";

  private static final String RECURSIVE_GROUPS_FOR_GROUP_SQL = null;

  private static final String DIRECT_CHILD_GROUPS_FOR_GROUP_SQL = null;

  private static final String DIRECT_CHILD_USERS_FOR_GROUP_SQL = null;

  private static final String DIRECT_CHILD_USERS_FOR_GROUP_BULK_SQL = null;

  private static final String GIVEN_USER_SQL =
      "SELECT DISTINCT GRANTEE as USERNAME FROM SYSIBM.SYSDBAUTH where GRANTEE = ?";

  /**
   * The {0} slot stands where a parameter list would be, so the IN list has to be put into the
   * text before the statement can run.
   */
  private static final String GIVEN_USERS_BULK_SQL =
      "SELECT DISTINCT GRANTEE as USERNAME FROM SYSIBM.SYSDBAUTH where GRANTEE IN ({0})";

  /**
   * Bound to a pattern in which '*' has become '%'; backslash is the declared escape character for
   * the LIKE match.
   */
  private static final String GIVEN_USER_LIKE_SQL =
      "SELECT DISTINCT GRANTEE as USERNAME FROM SYSIBM.SYSDBAUTH where GRANTEE like ? ESCAPE '\\'";

  private static final String GIVEN_GROUP_LIKE_SQL = null;

  // Database Name
  private static final String DB2 = "DB2";

  // Column mappings for user queries
  private static final HashMap USER_METADATA = new HashMap();

  // Column mappings for group queries
  private static final HashMap GROUP_METADATA = new HashMap();

  static {
    // Both the login name and the first name read the USERNAME column, because every user query
    // here selects only that one alias.
    USER_METADATA.put("USER_COL_LOGIN_NAME", "USERNAME");
    USER_METADATA.put("USER_COL_FIRST_NAME", "USERNAME");

    // Group rows are read from a ROLE column.
    GROUP_METADATA.put("GROUP_COL_NAME", "ROLE");
  }

  public DB2Provider(ConnectionPoolIF connectionPool) {
    super(connectionPool);
  }

  public CSSUserIF[] getUsers(Map context, String userQuery)
      throws CSSCommunicationException,
        CSSException {
    String methodName = CSSLog.getMethodName("getUsers");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
      userQuery);

    List users = null;
    try {
      if (userQuery == null) {
        throw new CSSException(context, CLASS_NAME, methodName,
          "302", userQuery);
      }

      // The query is upper-cased before the suffix check, so a lowercase "@db2" is removed as
      // well.
      if (!isDataCaseSensitive()) {
        userQuery = userQuery.toUpperCase();
      }

      String removeStr = "@DB2";

      // For example "jsmith@db2" becomes "JSMITH@DB2" and then "JSMITH"; a query without the
      // suffix is kept as it is.
      if (userQuery.endsWith(removeStr)) {
        userQuery = userQuery.substring(0, (userQuery.length() - removeStr
            .length()));
      }

      String placeHolderValue = userQuery;

      String sql = null;
      CSSEntryName entryNameParser = new CSSEntryName(userQuery);
      // The '*' test is made on the entry name parsed by CSSEntryName, while the bound value is
      // built from the whole query string.
      boolean wildCard = entryNameParser.getEntryName().contains("*");

      // Prep for a like query
      if (wildCard) {
        JDBCUtil jUtil = new DB2util();
        DB2Provider db2Prov = this;
        sql = db2Prov.getUsersLikeUserNameSQL();

        // The value goes through DB2util's escaping first and only then is each '*' turned into
        // '%', so "J*" is bound as "J%" to the LIKE statement.
        userQuery = jUtil.escapeSQLWildCards(userQuery);
        placeHolderValue = userQuery.replace('*', '%');
      } else {
        DB2Provider db2Prov = this;
        sql = db2Prov.getGivenUserSQL();
      }

      CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30079",
        sql, placeHolderValue);

      // One value fills the single '?' of either statement; the list that comes back is turned
      // into an array below.
      users = getUsers(context, sql, new String[] { placeHolderValue });

      CSSUserIF[] userArray = (CSSUserIF[]) users
          .toArray(new CSSUserIF[users.size()]);

      return userArray;
    }
    catch (CSSException cssException) {
      throw cssException;
    }
    finally {
      // Runs on success and on failure; users is still null if the lookup threw.
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
  }

  public String getUsersForGroupQuery() {
    return DIRECT_CHILD_USERS_FOR_GROUP_SQL;
  }

  public String getBulkUsersForGroupQuery() {
    return DIRECT_CHILD_USERS_FOR_GROUP_BULK_SQL;
  }

  public String getChildGroupsRecursiveQuery() {
    return RECURSIVE_GROUPS_FOR_GROUP_SQL;
  }

  public String getChildGroupsQuery() {
    return DIRECT_CHILD_GROUPS_FOR_GROUP_SQL;
  }

  public String getGivenGroupSQL() {
    return GIVEN_GROUP_SQL;
  }

  public String getGivenUserSQL() {
    return GIVEN_USER_SQL;
  }

  public String getGivenBulkUsersSQL() {
    return GIVEN_USERS_BULK_SQL;
  }

  public String getGroupsLikeGroupNameSQL() {
    return GIVEN_GROUP_LIKE_SQL;
  }

  public String getVendorName() {
    return DB2;
  }

  public String getConfigVendorName() {
    return "DB2";
  }

  public String getUsersLikeUserNameSQL() {
    return GIVEN_USER_LIKE_SQL;
  }

  /**
   * No SQLException is reported as retryable for DB2.
   */
  public boolean performRetry(SQLException sqlException) {
    return false;
  }

  public HashMap getUserMetaData() {
    return USER_METADATA;
  }

  public HashMap getGroupMetaData() {
    return GROUP_METADATA;
  }

  /**
   * Returning false makes getUsers upper-case every query before it is matched.
   */
  public boolean isDataCaseSensitive() {
    return false;
  }

  public Connection getConnection(Map context, Object[] parameters)
      throws Exception {
    // Passes false as the extra flag of the inherited three-argument getConnection.
    return super.getConnection(context, parameters, false);
  }
}
