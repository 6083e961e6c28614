/*
 * Runs the db provider through the CSS API against the ORCL accounts of DatabaseStandIn, placed
 * after the native provider in the search order. start() writes a CSS.xml pointing at the server's
 * port into a LocalRegistry folder, builds the shared api, and keeps the native admin's principal
 * for membership calls. Tests cover login, lookups by name and identity, role membership with and
 * without nesting, the provider's group tree and its cache. Identities take the form PREFIX plus
 * NAME plus ?USER or ?GROUP, and databaseNames strips that form back to sorted names.
 */
package com.brinera.css.spi.impl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.LocalRegistry;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.stubs.db.DatabaseStandIn;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The db provider on the database stand-in's Oracle accounts (H2, Oracle mode), after the native
 * provider in the search order.
 */
public class DatabaseProviderTest {

    private static final String PROVIDER = "Oracle Accounts";
    /**
     * Start of every identity from this provider; the account name follows, up to the question
     * mark.
     */
    private static final String PREFIX = "db://type=ORACLE,name=";

    private static CSSAPIIF api;
    private static CSSPrincipalIF admin;

    @BeforeClass
    public static void start() throws Exception {
        // Three databases are started, and only ORCL is configured here.
        int port = DatabaseStandIn.start(0, "ORCL", "CSSDB", "SAMPLE").getPort();
        Path folder = LocalRegistry.install();
        String xml = "<css><spi><provider><native name=\"Native Directory\"/>"
            + "<db name=\"" + PROVIDER + "\"><oracle><server>localhost</server><port>" + port + "</port><sid>ORCL</sid>"
            + "<username>SYSTEM</username><password>manager</password><connection_pool_initial_size>1</connection_pool_initial_size>"
            + "</oracle></db></provider></spi>"
            + "<searchOrder><el>Native Directory</el><el>" + PROVIDER + "</el></searchOrder></css>";
        // Written into the folder returned by install(), then loaded from there by URL.
        Files.write(folder.resolve("CSS.xml"), xml.getBytes("UTF-8"));
        api = CSSSystem.getInstance(new HashMap(), folder.resolve("CSS.xml").toUri().toURL(), folder.resolve("css.log").toString())
            .getCSSAPI();
        admin = api.authenticate(new HashMap(), "admin", LocalRegistry.ADMIN_PASSWORD).getPrincipal();
    }

    @Test
    public void databaseUserLogsInByConnectingAsThemself() throws Exception {
        CSSUserIF alice = api.authenticate(new HashMap(), "alice", "alice1");
        // The login alice becomes ALICE in the identity.
        assertEquals(PREFIX + "ALICE?USER", alice.getIdentity());
        assertEquals(PROVIDER, alice.getProviderName());
        try {
            api.authenticate(new HashMap(), "alice", "wrong");
            fail("a wrong password was accepted");
        } catch (CSSAuthenticationException expected) {
        }
        try {
            // DAVE's account is locked: his own password does not let him in
            api.authenticate(new HashMap(), "dave", "dave1");
            fail("a locked account logged in");
        } catch (CSSAuthenticationException expected) {
        }
    }

    @Test
    public void usersAndRolesAreFoundByNameAndIdentity() throws Exception {
        // The @ suffix limits the search to this provider; SYSTEM is listed among the users as
        // well.
        assertEquals("[ALICE, BOB, CAROL, SYSTEM]", names(api.getUsers(new HashMap(), "*@" + PROVIDER)));
        // The lower-case pattern css_* matches the upper-case role names.
        assertEquals("[CSS_ADMIN, CSS_AUDITOR, CSS_VIEWER]", names(api.getGroups(new HashMap(), "css_*")));
        assertEquals("BOB", api.getUserByIdentity(new HashMap(), PREFIX + "BOB?USER").getLoginName());
        assertEquals("CSS_AUDITOR", api.getGroupByIdentity(new HashMap(), PREFIX + "CSS_AUDITOR?GROUP").getName());
    }

    @Test
    public void userHoldsTheRolesGrantedToTheirRoles() throws Exception {
        CSSUserIF alice = api.getUserByIdentity(new HashMap(), PREFIX + "ALICE?USER");
        // False gives only the directly granted role; true adds the roles reached through it.
        assertEquals("[CSS_ADMIN]", databaseNames(alice.getGroupsList(admin, false)));
        assertEquals("[CSS_ADMIN, CSS_AUDITOR, CSS_VIEWER]", databaseNames(alice.getGroupsList(admin, true)));
        // the provider's own recursive query (DBProviderQuery.properties on the stand-in)
        CSSProviderIF provider = CSSSystem.getManager().getProvider(PROVIDER);
        // From CSS_VIEWER, with true, the tree holds the roles granted it, directly or further up:
        // CSS_AUDITOR, then CSS_ADMIN.
        assertEquals("[CSS_ADMIN, CSS_AUDITOR]", databaseNames(
            (String[]) provider.getGroupTree(new HashMap(), PREFIX + "CSS_VIEWER?GROUP", true).toArray(new String[0])));
    }

    @Test
    public void roleListsItsUsersDirectAndThroughRoles() throws Exception {
        String viewer = PREFIX + "CSS_VIEWER?GROUP";
        // Only CAROL holds CSS_VIEWER directly; ALICE and BOB arrive through the roles granted it.
        assertEquals("[CAROL]", databaseNames(api.getGroupByIdentity(new HashMap(), viewer).getUsersList(admin, false)));
        assertEquals("[ALICE, BOB, CAROL]", databaseNames(api.getGroupByIdentity(new HashMap(), viewer).getUsersList(admin, true)));
    }

    @Test
    public void cacheHoldsEveryRoleWithItsUsersAndGranteeRoles() throws Exception {
        // createCache is called on the provider itself and builds a new CacheMap from the
        // database.
        CacheMap cache = CSSSystem.getManager().getProvider(PROVIDER).createCache(new HashMap(), admin);
        // DBA appears here although the css_* search leaves it out, because the cache holds every
        // role.
        assertEquals("[CSS_ADMIN, CSS_AUDITOR, CSS_VIEWER, DBA]",
            names(cache.getAllValues().stream().filter(CacheNodeIF::isGroup).toArray(CacheNodeIF[]::new)));
        // A cached role's members include both users and grantee roles, here CAROL and
        // CSS_AUDITOR.
        assertEquals("[CAROL, CSS_AUDITOR]", names(cache.getCachedNode(PREFIX + "CSS_VIEWER?GROUP").getMembers()));
    }

    private static String names(CacheNodeIF[] nodes) {
        // Maps each node to its identity and reuses databaseNames.
        return databaseNames(Arrays.stream(nodes).map(CacheNodeIF::getIdentity).toArray(String[]::new));
    }

    /** The names in the identities of this provider, sorted; other providers' are left out. */
    private static String databaseNames(String[] identities) {
        // For PREFIX + "BOB?USER", the substring from PREFIX.length() to the ? is BOB; the TreeSet
        // sorts the names and drops duplicates.
        return Arrays.stream(identities).filter(id -> id.startsWith(PREFIX))
            .map(id -> id.substring(PREFIX.length(), id.indexOf('?'))).collect(Collectors.toCollection(TreeSet::new)).toString();
    }
}
