/*
 * Tests the migration API against CSS configured with the native directory and an in-memory LDAP
 * server, searched in that order. A migration test provisions LDAP users, which stores their
 * identities in the CSS database, changes their LDAP entries, and then runs migrate. The run
 * writes reports and a deletion list to a fresh temporary folder; the test finds the reports by
 * file-name prefix and compares the external identities stored afterwards. Other tests cover
 * validateIdentities, the registry's migration flag and moving provisioning between application
 * ids. All tests share the LDAP server and CSS, and each provisions its own users.
 */
package com.brinera.css.sync.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSMigrationAPIIF;
import com.brinera.css.CSSSyncEntryIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.LocalRegistry;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.sync.ExternalLink;
import com.brinera.hit.registry.Component;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.Registry;
import com.brinera.stubs.ldap.LdapDirectoryHost;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Migration of the external identities the CSS database holds after a change in the LDAP directory. */
public class CSSMigrationAPIImplTest {

    private static final String PEOPLE = ",ou=People,dc=example,dc=com";

    private static final String DIRECTORY_MANAGER = "native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

    private static InMemoryDirectoryServer ldap;

    private static CSSAPIIF api;

    private static CSSUserIF admin;

    /**
     * JUnit makes a new instance for each test, so each test gets its own context map, which it
     * reuses for all of its calls.
     */
    private final Map context = new HashMap();

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 takes any free port, and the configuration below is built with the port the
        // server actually bound.
        ldap = LdapDirectoryHost.start(0, null);
        // DN is the identity attribute, so an LDAP user's identity is its DN URI and changes when
        // the entry is renamed. Users are found under ou=People by uid, and groups under ou=Groups
        // as groupOfNames with member.
        Path folder = LocalRegistry.installConfiguration("<css><spi><provider><native name=\"Native Directory\"/>"
            + "<ldap name=\"LDAPDirectory\"><url>ldap://localhost:" + ldap.getListenPort() + "/dc=example,dc=com</url>"
            + "<userDN>cn=admin,dc=example,dc=com</userDN><password>Passw0rd</password>"
            + "<ctxFactory>com.sun.jndi.ldap.LdapCtxFactory</ctxFactory><authType>simple</authType>"
            + "<maxSize>0</maxSize><identityAttribute>DN</identityAttribute>"
            + "<connectionPool><maxSize>10</maxSize><timeout>300000</timeout><evictInterval>120</evictInterval>"
            + "<allowedIdleConnTime>120</allowedIdleConnTime><growConnections>true</growConnections></connectionPool>"
            + "<user><url>ou=People</url><loginAttribute>uid</loginAttribute><fnAttribute>givenName</fnAttribute>"
            + "<snAttribute>sn</snAttribute><emailAttribute>mail</emailAttribute>"
            + "<objectclass><entry>inetOrgPerson</entry></objectclass></user>"
            + "<group><url>ou=Groups</url><nameAttribute>cn</nameAttribute><useGroups>true</useGroups>"
            + "<objectclass><entry>groupOfNames?member</entry></objectclass></group></ldap>"
            + "</provider></spi><searchOrder><el>Native Directory</el><el>LDAPDirectory</el></searchOrder></css>");
        CSSSystem sys = CSSSystem.getInstance(new HashMap(), folder.resolve("CSS.xml").toUri().toURL(),
            folder.resolve("css.log").toString());
        api = sys.getCSSAPI();
        // admin is kept as a user object here, so later calls pass admin.getPrincipal().
        admin = api.authenticate(new HashMap(), "admin", LocalRegistry.ADMIN_PASSWORD);
    }

    @AfterClass
    public static void stop() {
        ldap.shutDown(true);
    }

    /** Gives the LDAP user a role, which puts the user's identity into the CSS database. */
    private String provision(String login) throws Exception {
        // Taking the first search hit assumes the login exists in LDAP. The role in HUB:1111 is
        // what makes CSS store the identity.
        String identity = api.getUsers(context, admin.getPrincipal(), login)[0].getIdentity();
        api.getUserProvisioningAPI(context).setRolesList(context, admin.getPrincipal(), identity,
            new String[] {DIRECTORY_MANAGER}, "HUB:1111", true);
        return identity;
    }

    private static Path migrate(boolean delete, String deleteList) throws Exception {
        Path logs = Files.createTempDirectory("migration");
        // Migration is forced on, and the delete flag decides whether the listed deletions are
        // carried out. The delete option is the path of a deletion list, and an empty string means
        // none.
        CSSMigrationOptions options = new CSSMigrationOptions();
        options.setMigrationRequired(true);
        options.setDelete(delete);
        options.setDeleteOption(deleteList);
        options.setLogPath(logs.toString());
        ((CSSMigrationAPIImpl) api.getMigrationAPI(new HashMap())).migrate(options);
        // The run writes its reports and its deletion list to the security-migration folder under
        // the log path.
        return logs.resolve("security-migration");
    }

    private static String report(Path folder, String prefix) throws Exception {
        for (File file : folder.toFile().listFiles()) {
            // The first file whose name begins with the prefix wins, and null is returned when
            // none does.
            if (file.getName().startsWith(prefix)) {
                return new String(Files.readAllBytes(file.toPath()), "UTF-8");
            }
        }
        return null;
    }

    private Map<String, ExternalLink> storedExternalIdentities() throws Exception {
        Map<String, ExternalLink> links = new HashMap<String, ExternalLink>();
        for (ExternalLink link : CSSSystem.getManager().getIdentityStore(context).getExternalIdentities(context)) {
            // Links are keyed by CSS identity, and a later link with the same identity replaces an
            // earlier one.
            links.put(link.getCSSIdentity(), link);
        }
        return links;
    }

    @Test
    public void migrationAfterDirectoryChangeUpdatesRenamedUserAndListsDeletedOne() throws Exception {
        String alice = provision("alice");
        String bob = provision("bob");
        String carol = provision("carol");
        // alice is renamed to cn=Alice Adams without keeping the old RDN value, carol is deleted,
        // and bob is left as is.
        ldap.modifyDN("uid=alice" + PEOPLE, "cn=Alice Adams", false);
        ldap.delete("uid=carol" + PEOPLE);

        Path reports = migrate(false, "");

        String renamed = "ldap://DN=cn=Alice Adams" + PEOPLE + "?USER";
        // The updated report pairs alice's old identity with the one built from the new DN.
        assertTrue(report(reports, "CSSMigration-Updated_").contains(
            "[Identity] " + alice + " [Updated Identity] " + renamed));
        assertTrue(report(reports, "CSSMigration-Ambiguous_").startsWith("No external identities found ambiguous"));
        // without the delete option the deleted identities are only listed, in a CSV file the next run reads
        CSSSyncEntry listed = new CSSSyncEntry();
        new CSVMigrationReader(context, reports.resolve("CSS_MIGRATION_DELETE_LIST.csv").toString())
            .readDeletionList(context, listed);
        // The list holds exactly carol, marked as a user.
        assertEquals(1, listed.getDeletedEntries().size());
        assertEquals(carol, listed.getDeletedEntries().get(0).getIdentity());
        assertTrue(listed.getDeletedEntries().get(0).isUser());

        Map<String, ExternalLink> stored = storedExternalIdentities();
        // alice is now stored only under the new identity and keeps her login name. bob stays
        // linked to the LDAP provider, and carol is still stored because delete was off.
        assertFalse(stored.containsKey(alice));
        assertEquals("alice", stored.get(renamed).getName());
        assertEquals("LDAPDirectory", stored.get(bob).getProviderName());
        assertTrue(stored.containsKey(carol));
        // the renamed user keeps the role
        String[] roles = api.getUserProvisioningAPI(context).getRolesForUserInApplication(context, admin.getPrincipal(),
            renamed, "HUB:1111", false);
        // The role moved with the updated identity.
        assertEquals("[" + DIRECTORY_MANAGER + "]", Arrays.toString(roles));
    }

    @Test
    public void deletionListFromAnEarlierRunDeletesTheListedIdentities() throws Exception {
        String dave = provision("dave");
        ldap.delete("uid=dave" + PEOPLE);
        Path list = migrate(false, "").resolve("CSS_MIGRATION_DELETE_LIST.csv");

        // The second run deletes what the first run listed: delete is on and the option points at
        // that list.
        Path reports = migrate(true, list.toString());

        // Each deleted identity appears on its own line after "Identity - ".
        assertTrue(report(reports, "CSSMigration-Deleted_").contains("\nIdentity - " + dave));
        assertFalse(storedExternalIdentities().containsKey(dave));
    }

    @Test
    public void deletionListThatDoesNotExistIsRefused() throws Exception {
        try {
            // The path is inside a new temporary folder and is never created, so reading the list
            // fails.
            migrate(true, Files.createTempDirectory("migration").resolve("missing.csv").toString());
            fail("a missing deletion list was accepted");
        } catch (CSSException expected) {
            // the reader's code 6026 is EPMCSS-06027 in the MIGRATE operation
            assertEquals("EPMCSS-06027", expected.getErrorCode());
        }
    }

    @Test
    public void validationClassesIdentitiesWithoutChangingTheStore() throws Exception {
        CSSMigrationAPIIF migration = api.getMigrationAPI(context);
        String developers = "ldap://DN=cn=Developers,ou=Groups,dc=example,dc=com?GROUP";
        String gone = "ldap://DN=uid=nobody" + PEOPLE + "?USER";
        String noProvider = "msad://objectGUID=\\01\\02?USER";
        CSSSyncEntryIF entry = migration.validateIdentities(new String[] {developers, gone, noProvider, "ldap://nonsense"});

        // a group the directory still has is identical; an identity the directory no longer has, or
        // of a provider type none is configured for, is deleted; one that can't be read is ignored
        assertEquals(Arrays.asList(developers), identities(entry.getIdenticalEntries()));
        // Compared as sets because the order of the deleted entries is not asserted.
        assertEquals(new HashSet(Arrays.asList(gone, noProvider)), new HashSet(identities(entry.getDeletedEntries())));
        assertEquals(Arrays.asList("ldap://nonsense"), identities(entry.getIgnoredEntries()));
        assertTrue(entry.getUpdatedEntries().isEmpty());
        assertTrue(entry.getAmbiguousEntries().isEmpty());
        // The identical group was only classified; validation stored no link for it.
        assertFalse(storedExternalIdentities().containsKey(developers));
        try {
            // An empty array is an error, not an empty result.
            migration.validateIdentities(new String[0]);
            fail("no identities were validated");
        } catch (CSSException expected) {
            assertEquals("EPMCSS-06508", expected.getErrorCode());
        }
    }

    private static List<String> identities(List entries) {
        List<String> identities = new ArrayList<String>();
        for (Object entry : entries) {
            // Every entry is cast to CSSEntry for its identity; the list is raw.
            identities.add(((CSSEntry) entry).getIdentity());
        }
        return identities;
    }

    @Test
    public void migrationIsRequiredOnlyWhenTheRegistrySaysSo() throws Exception {
        CSSMigrationAPIIF migration = api.getMigrationAPI(context);
        assertFalse(migration.isMigrationRequired());
        Registry registry = new Registry();
        Component css = registry.lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);
        // The value in upper case, TRUE, is read as true.
        css.setPropertyValue("css.DN.migrationRequired", "TRUE");
        registry.storeComponent(css);
        assertTrue(migration.isMigrationRequired());
        // The flag is stored back as false, so later tests see no migration required.
        css.setPropertyValue("css.DN.migrationRequired", "false");
        registry.storeComponent(css);
    }

    @Test
    public void applicationIdMovesProvisioningOnlyBetweenKnownApplications() throws Exception {
        CSSMigrationAPIIF migration = api.getMigrationAPI(context);
        String shared = provision("shared");
        // shared's role moves from HUB:1111 to HUB:2222, and the second call moves it back,
        // because provision grants in HUB:1111.
        assertTrue(migration.updateApplicationID(context, "HUB:1111", "HUB:2222"));
        assertEquals("[" + DIRECTORY_MANAGER + "]", Arrays.toString(api.getUserProvisioningAPI(context)
            .getRolesForUserInApplication(context, admin.getPrincipal(), shared, "HUB:2222", false)));
        assertTrue(migration.updateApplicationID(context, "HUB:2222", "HUB:1111"));

        // Unknown applications make the call return false by default. Once the context holds
        // THROW_APP_NOT_EXISTS_EXCEPTION with the value "false", the same call throws a
        // CSSException naming the old id.
        assertFalse(migration.updateApplicationID(context, "HUB:8888", "HUB:9999"));
        context.put(CSSMigrationConstants.THROW_APP_NOT_EXISTS_EXCEPTION, "false");
        try {
            migration.updateApplicationID(context, "HUB:8888", "HUB:9999");
            fail("unknown applications were accepted");
        } catch (CSSException expected) {
            assertTrue(expected.getMessage().contains("HUB:8888"));
        }
        try {
            // An empty target id gets its own error code while the flag is still set.
            migration.updateApplicationID(context, "HUB:1111", "");
            fail("an empty application id was accepted");
        } catch (CSSException expected) {
            assertEquals("EPMCSS-06004", expected.getErrorCode());
        }
    }
}
