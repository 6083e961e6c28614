/*
 * Loads a properties file of SQL statements once, when an instance is constructed, and returns
 * statements by key, tracing entry and exit through CSSLog. The static fields give the string
 * forms of three DBType values.
 */
package com.brinera.css.store;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.log.CSSLog;
import com.brinera.hit.registry.DBType;

import java.util.Map;
import java.util.Properties;

public class SQLRepository {

    public static String ORACLE = DBType.ORACLE.toString();
    public static String DB2 = DBType.IBM_DB2.toString();
    public static String MSSQL = DBType.MS_SQL_SERVER.toString();

    /**
     * Filled by load during construction and read by every getSQL call.
     */
    private Properties sqlProps = null;

    // our class name (for logging purposes)
    private static String CLASS_NAME = SQLRepository.class.getName();

    public SQLRepository(Map context, String sqlFile)
            throws CSSException {
        final String methodName = CSSLog.getMethodName("SQLRepository");
        long entryTime = CSSLog.entering(
                null,
                CLASS_NAME,
                methodName,
                sqlFile);

        // go load the properties
        load(context, sqlFile);

        CSSLog.exiting(CLASS_NAME, methodName, entryTime);
    }

    /**
     * The loaded set replaces sqlProps; load errors surface as CSSException from the constructor.
     */
    private void load(Map context, String sqlFile)
            throws CSSException {
        final String methodName = CSSLog.getMethodName("load");
        long entryTime = CSSLog.entering(null,
                CLASS_NAME,
                methodName,
                sqlFile);

        // We will use our CSSUtils to load this rather than do it ourself
        sqlProps = CSSUtils.loadProperties(context, sqlFile);

        CSSLog.exiting(CLASS_NAME, methodName, entryTime, sqlProps);
    }

    public String getSQL(Map context, String sqlKey)  {
         
        final String methodName = CSSLog.getMethodName("getSQL");
        long entryTime = CSSLog.entering(context,
                CLASS_NAME,
                methodName,
                sqlKey);
        // Properties.get ignores any defaults, so a key absent from the file gives null, which is
        // traced and returned as-is.
        String sqlQuery = (String)sqlProps.get(sqlKey);

        // trace the return data
        CSSLog.exiting(context,
                CLASS_NAME,
                methodName,
                entryTime,
                sqlQuery);

        return sqlQuery;
    }
}
