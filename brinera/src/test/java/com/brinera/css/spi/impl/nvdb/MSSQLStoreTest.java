package com.brinera.css.spi.impl.nvdb;

import org.junit.BeforeClass;

/** The SQL Server SQL on H2 in its SQL Server mode. */
public class MSSQLStoreTest extends VendorSqlTestBase {

    @BeforeClass
    public static void startOnSqlServer() throws Exception {
        start("MS_SQL_SERVER", "MSSQLServer");
    }
}
