package com.brinera.css.spi.impl.nvdb;

import org.junit.BeforeClass;

/** The DB2 SQL on H2 in its DB2 mode. */
public class DB2StoreTest extends VendorSqlTestBase {

    @BeforeClass
    public static void startOnDb2() throws Exception {
        start("IBM_DB2", "DB2");
    }
}
