package com.brinera.hit.registry;

/**
 * Stand-in for the registry's database types; the name is the value of "db.type" in the
 * registry file.
 */
public enum DBType {
    ORACLE,
    IBM_DB2,
    MS_SQL_SERVER
}
