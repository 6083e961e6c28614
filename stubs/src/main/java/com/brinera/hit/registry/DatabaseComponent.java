package com.brinera.hit.registry;

import java.util.Properties;

/**
 * Stand-in for the registry's database connection component (DATABASE_CONN): the CSS database as
 * named in the registry file by {@code db.type} (a {@link DBType} name), {@code db.url} (a JDBC
 * URL), {@code db.user}, {@code db.password}, and, for display, {@code db.host}, {@code db.name},
 * {@code db.port}.
 */
public class DatabaseComponent {

    private final Properties registry;

    private DatabaseComponent(Properties registry) {
        this.registry = registry;
    }

    /** The database connection of the registry's properties, or null when they have no db.url. */
    static DatabaseComponent from(Properties registry) {
        return registry.getProperty("db.url") == null ? null : new DatabaseComponent(registry);
    }

    public DBType getDbType() {
        return DBType.valueOf(registry.getProperty("db.type", "").trim());
    }

    public String getDatabaseHostName() {
        return registry.getProperty("db.host");
    }

    public String getDbName() {
        return registry.getProperty("db.name");
    }

    public int getPort() {
        String port = registry.getProperty("db.port");
        return port == null ? 0 : Integer.parseInt(port.trim());
    }

    public String getUserName() {
        return registry.getProperty("db.user");
    }

    public String getPassword() {
        return registry.getProperty("db.password");
    }

    public String getJdbcUrl() {
        return registry.getProperty("db.url").trim();
    }
}
