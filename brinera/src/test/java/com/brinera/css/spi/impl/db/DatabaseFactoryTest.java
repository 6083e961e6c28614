/*
 * Checks how DatabaseFactory chooses a provider class from a configuration map, and that the SQL
 * Server and DB2 providers it builds authenticate users. start() launches DatabaseStandIn once on
 * a free port with three databases. Each test builds its own map with provider(), adds one
 * vendor's keys pointing at that server, and calls getProvider. login() builds the context that a
 * provider's authenticate reads.
 */
package com.brinera.css.spi.impl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.stubs.db.DatabaseStandIn;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DatabaseFactory's vendor choice, and a login on the SQL Server and DB2 forms of the database
 * stand-in.
 */
public class DatabaseFactoryTest {

    /**
     * Stored as a String because it goes into the configuration maps beside the other string
     * values.
     */
    private static String port;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the server pick a free port, read back through getPort.
        port = String.valueOf(DatabaseStandIn.start(0, "ORCL", "CSSDB", "SAMPLE").getPort());
    }

    @Test
    public void vendorIsChosenByWhichServerKeyIsPresent() throws Exception {
        try {
            // A map holding only a provider name has no server key, so getProvider must throw
            // CSSConfigurationException.
            new DatabaseFactory().getProvider(new HashMap(), provider("none"));
            fail("a provider without a server key was built");
        } catch (CSSConfigurationException expected) {
        }
        Map env = provider("Oracle");
        env.put(CSSConfigurationDefaults.DB_ORACLE_SERVER, "localhost");
        env.put(CSSConfigurationDefaults.DB_ORACLE_PORT, port);
        env.put(CSSConfigurationDefaults.DB_ORACLE_SID, "ORCL");
        // With both DB_ORACLE_SERVER and DB_DB2_SERVER present, the result must be OracleProvider.
        env.put(CSSConfigurationDefaults.DB_DB2_SERVER, "localhost");
        assertTrue(new DatabaseFactory().getProvider(new HashMap(), env) instanceof OracleProvider);
    }

    @Test
    public void sqlServerLoginAuthenticates() throws Exception {
        Map env = provider("SQL Server");
        env.put(CSSConfigurationDefaults.DB_SQLSERVER_SERVER, "localhost");
        env.put(CSSConfigurationDefaults.DB_SQLSERVER_PORT, port);
        env.put(CSSConfigurationDefaults.DB_SQLSERVER_DATABASE, "CSSDB");
        env.put(CSSConfigurationDefaults.DB_SQLSERVER_USERNAME, "sa");
        env.put(CSSConfigurationDefaults.DB_SQLSERVER_PASSWORD, "sa-secret1");
        CSSProviderIF provider = new DatabaseFactory().getProvider(new HashMap(), env);
        assertTrue(provider instanceof SQLServerProvider);
        // The identity keeps the login name as given, alice, and the type SQLSERVER.
        assertEquals("db://type=SQLSERVER,name=alice?USER", provider.authenticate(login("alice", "alice1")).getIdentity());
    }

    @Test
    public void db2UserAuthenticates() throws Exception {
        Map env = provider("DB2");
        env.put(CSSConfigurationDefaults.DB_DB2_SERVER, "localhost");
        env.put(CSSConfigurationDefaults.DB_DB2_PORT, port);
        env.put(CSSConfigurationDefaults.DB_DB2_DATABASE, "SAMPLE");
        env.put(CSSConfigurationDefaults.DB_DB2_USERNAME, "DB2ADMIN");
        env.put(CSSConfigurationDefaults.DB_DB2_PASSWORD, "db2admin1");
        CSSProviderIF provider = new DatabaseFactory().getProvider(new HashMap(), env);
        assertTrue(provider instanceof DB2Provider);
        // Here the name in the identity is upper case, BOB, although the login was bob.
        assertEquals("db://type=DB2,name=BOB?USER", provider.authenticate(login("bob", "bob1")).getIdentity());
    }

    private static Map provider(String name) {
        Map env = new HashMap();
        env.put(CSSConfigurationDefaults.PROVIDER_NAME, name);
        return env;
    }

    private static Map login(String user, String password) {
        Map context = new HashMap();
        // The login name and password keys that the provider's authenticate reads.
        context.put("hyperion.loginName", user);
        context.put("hyperion.password", password);
        return context;
    }
}
