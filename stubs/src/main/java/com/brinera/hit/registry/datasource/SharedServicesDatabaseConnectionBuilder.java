package com.brinera.hit.registry.datasource;

import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.DatabaseComponent;
import com.brinera.hit.registry.Registry;
import com.brinera.hit.registry.exceptions.RegistryException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Stand-in for the registry's connection source for the CSS database: it opens a JDBC connection
 * from the database connection of the registry file (db.url, db.user, db.password). Locally that
 * is an H2 database, which H2 creates on the first connection.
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
        return DriverManager.getConnection(database.getJdbcUrl(), database.getUserName(), database.getPassword());
    }
}
