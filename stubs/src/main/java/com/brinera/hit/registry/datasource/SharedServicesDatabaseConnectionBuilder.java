package com.brinera.hit.registry.datasource;

import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.DBType;
import com.brinera.hit.registry.DatabaseComponent;
import com.brinera.hit.registry.Registry;
import com.brinera.hit.registry.exceptions.RegistryException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.h2.api.ErrorCode;

/**
 * Stand-in for the registry's connection source for the CSS database: it opens a JDBC connection
 * from the database connection of the registry file (db.url, db.user, db.password). Locally that
 * is an H2 database, which H2 creates on the first connection. As the vendor's database would, the
 * connection (and the statements and result sets it hands out) reports a duplicate key and a value
 * too long with the error code of the registry's db.type; H2 reports 23505 and 22001 in every mode.
 */
public final class SharedServicesDatabaseConnectionBuilder {

    private static final String DATABASE_PATH = ComponentType.SYSTEM9 + "/"
        + ComponentType.FOUNDATION_SERVICES_PRODUCT + "/" + ComponentType.DATABASE_CONN;

    private SharedServicesDatabaseConnectionBuilder() {
    }

    public static Connection getConnection() throws SQLException, RegistryException {
        DatabaseComponent database = (DatabaseComponent) Registry.getInstance().lookup(DATABASE_PATH);
        if (database == null) {
            throw new RegistryException("The registry file names no database connection (db.url)");
        }
        Connection connection = DriverManager.getConnection(database.getJdbcUrl(), database.getUserName(),
            database.getPassword());
        return (Connection) VendorErrors.wrap(connection, Connection.class, database.getDbType());
    }

    /** Hands on every call, translating H2's error codes of a thrown SQLException to the vendor's. */
    private static final class VendorErrors implements InvocationHandler {

        private final Object target;
        private final DBType type;

        private VendorErrors(Object target, DBType type) {
            this.target = target;
            this.type = type;
        }

        static Object wrap(Object target, Class<?> type, DBType dbType) {
            return Proxy.newProxyInstance(VendorErrors.class.getClassLoader(), new Class<?>[] {type},
                new VendorErrors(target, dbType));
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof SQLException ? translate((SQLException) e.getCause()) : e.getCause();
            }
            Class<?> returned = method.getReturnType();
            boolean jdbc = returned.isInterface() && returned.getName().startsWith("java.sql.");
            return result != null && jdbc ? wrap(result, returned, type) : result;
        }

        private SQLException translate(SQLException e) {
            int code = vendorCode(e.getErrorCode());
            if (code == e.getErrorCode()) {
                return e;
            }
            SQLException vendor = e instanceof BatchUpdateException
                ? new BatchUpdateException(e.getMessage(), e.getSQLState(), code,
                    ((BatchUpdateException) e).getLargeUpdateCounts(), e)
                : new SQLException(e.getMessage(), e.getSQLState(), code, e);
            vendor.setNextException(e.getNextException());
            return vendor;
        }

        /** H2's duplicate key (23505) and value too long (22001) as the vendor reports them. */
        private int vendorCode(int h2Code) {
            boolean duplicate = h2Code == ErrorCode.DUPLICATE_KEY_1;
            if (!duplicate && h2Code != ErrorCode.VALUE_TOO_LONG_2) {
                return h2Code;
            }
            switch (type) {
                case MS_SQL_SERVER:
                    return duplicate ? 2627 : 8152;
                case IBM_DB2:
                    return duplicate ? -803 : -302;
                default:
                    return duplicate ? 1 : 12899;
            }
        }
    }
}
