/*
 * Exercises the ldap and msad providers end to end through the CSS API, with both directories
 * running in this JVM through LdapDirectoryHost and ActiveDirectoryHost. start() brings both hosts
 * up and seeds the AD host with 1100 users in one group. It then fills the CSS_XML template with
 * the ports and the POOL and USER_ATTRIBUTES fragments, builds the shared api, and keeps the
 * native admin's principal that the membership and cache calls need. The helpers take the first
 * match for a name and turn results into sorted name sets, so the order in which directories
 * return entries never matters.
 */
package com.brinera.css.spi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSPasswordExpiryWarning;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.LocalRegistry;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.ViewType;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.msad.MSADProvider;
import com.brinera.stubs.ldap.ActiveDirectoryHost;
import com.brinera.stubs.ldap.LdapDirectoryHost;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The ldap and msad providers after the native one in the search order, on the LDAP directory and
 * the Active Directory stand-in (stubs) in this JVM, each on a free port of localhost.
 */
public class ExternalDirectoryTest {

    /**
     * Provider names as written in CSS_XML, compared with getProviderName and passed to
     * getProvider.
     */
    private static final String LDAP = "LDAPDirectory";
    private static final String AD = "ADStandIn";
    /**
     * Same value as the bind passwords written literally in CSS_XML, and the password the
     * directory users log in with.
     */
    private static final String PASSWORD = "Passw0rd";
    /**
     * Full DNs of the AD host's containers; relative to its base DN they are the cn=Users and
     * ou=Groups search bases of the msad provider.
     */
    private static final String AD_USERS = "cn=Users,dc=ad,dc=example,dc=com";
    private static final String AD_GROUPS = "ou=Groups,dc=ad,dc=example,dc=com";
    /** members of the AD group Big: more than the 1000 of one ranged read */
    private static final int BIG = 1100;

    /**
     * String.format fills the six slots in order: LDAP port, pool, user attributes, then the same
     * three for msad. The searchOrder puts native first, then LDAPDirectory, then ADStandIn, which
     * decides the provider of a login that exists in both directories.
     */
    private static final String CSS_XML = """
        <css><spi><provider><native name="Native Directory"/>
          <ldap name="LDAPDirectory"><url>ldap://localhost:%d/dc=example,dc=com</url>
            <userDN>cn=admin,dc=example,dc=com</userDN><password>Passw0rd</password><authType>simple</authType>
            <maxSize>0</maxSize><identityAttribute>DN</identityAttribute>%s
            <user><url>ou=People</url><loginAttribute>uid</loginAttribute>%s<objectclass><entry>inetOrgPerson</entry></objectclass></user>
            <group><url>ou=Groups</url><nameAttribute>cn</nameAttribute><descAttribute>description</descAttribute>
              <objectclass><entry>groupOfNames?member</entry><entry>groupOfUniqueNames?uniqueMember</entry></objectclass></group></ldap>
          <msad name="ADStandIn"><url>ldap://localhost:%d/dc=ad,dc=example,dc=com</url>
            <userDN>cn=Administrator,cn=Users,dc=ad,dc=example,dc=com</userDN><password>Passw0rd</password><authType>simple</authType>
            <maxSize>0</maxSize><identityAttribute>objectGUID</identityAttribute>
            <identityAttributeType>Octet String</identityAttributeType>%s
            <user><url>cn=Users</url><loginAttribute>sAMAccountName</loginAttribute>%s
              <passwordExpiryWarningLimit>45</passwordExpiryWarningLimit>
              <objectclass><entry>user</entry></objectclass></user>
            <group><url>ou=Groups</url><nameAttribute>cn</nameAttribute><descAttribute>description</descAttribute>
              <objectclass><entry>group?member</entry></objectclass></group></msad>
        </provider></spi>
        <searchOrder><el>Native Directory</el><el>LDAPDirectory</el><el>ADStandIn</el></searchOrder></css>
        """;
    /**
     * Inserted into both providers, so each gets its own pool with the same settings.
     */
    private static final String POOL = "<connectionPool><maxSize>10</maxSize><timeout>300000</timeout><evictInterval>120</evictInterval>"
        + "<allowedIdleConnTime>120</allowedIdleConnTime><growConnections>true</growConnections></connectionPool>";
    /**
     * Maps first name, surname, email and description to directory attributes; the EMAIL and
     * LASTNAME filter tests depend on mail and sn.
     */
    private static final String USER_ATTRIBUTES = "<fnAttribute>givenName</fnAttribute><snAttribute>sn</snAttribute>"
        + "<emailAttribute>mail</emailAttribute><descAttribute>description</descAttribute>";

    /**
     * Kept so tests can write to the AD host directly and stop and restart it.
     */
    private static InMemoryDirectoryServer ad;
    private static CSSAPIIF api;
    /**
     * The native admin's principal, passed to the member, group and cache calls.
     */
    private static CSSPrincipalIF admin;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the host pick a free port, which is read back for the configuration.
        int ldapPort = LdapDirectoryHost.start(0, null).getListenPort();
        int adPort;
        // a port of its own rather than 0, so the stopped host listens on it again
        try (ServerSocket free = new ServerSocket(0)) {
            adPort = free.getLocalPort();
        }
        // The probe socket is closed before this call, so the port is free for the host to bind.
        ad = ActiveDirectoryHost.start(adPort, null);
        LDAPConnection connection = ad.getConnection();
        // Big collects each member's DN in memory and is added once after the loop, so one entry
        // carries all 1100 member values.
        Entry big = new Entry("dn: cn=Big," + AD_GROUPS, "objectClass: group", "cn: Big", "groupType: -2147483646");
        for (int i = 0; i < BIG; i++) {
            // Each user's cn, sn and sAMAccountName come from its index; for example, i = 7 gives
            // cn=m7 under AD_USERS.
            connection.add("dn: cn=m" + i + "," + AD_USERS, "objectClass: user", "cn: m" + i, "sn: m" + i, "sAMAccountName: m" + i);
            big.addAttribute("member", "cn=m" + i + "," + AD_USERS);
        }
        connection.add(big);
        // Arguments follow the slot order of CSS_XML: ldapPort, POOL, USER_ATTRIBUTES, adPort,
        // POOL, USER_ATTRIBUTES.
        Path folder = LocalRegistry.installConfiguration(
            String.format(CSS_XML, ldapPort, POOL, USER_ATTRIBUTES, adPort, POOL, USER_ATTRIBUTES));
        api = CSSSystem.getInstance(new HashMap(), folder.resolve("CSS.xml").toUri().toURL(), folder.resolve("css.log").toString())
            .getCSSAPI();
        // Logs in against the native provider with LocalRegistry's admin password.
        admin = api.authenticate(new HashMap(), "admin", LocalRegistry.ADMIN_PASSWORD).getPrincipal();
    }

    @Test
    public void ldapAndADUsersLogInWithTheirOwnPasswordOnly() throws Exception {
        CSSUserIF alice = api.authenticate(new HashMap(), "alice", PASSWORD);
        assertEquals("ldap://DN=uid=alice,ou=People,dc=example,dc=com?USER", alice.getIdentity());
        CSSUserIF adam = api.authenticate(new HashMap(), "adam", PASSWORD);
        assertEquals(AD, adam.getProviderName());
        // The AD identity is built from objectGUID, so it is compared with the identity found by
        // name rather than with a literal.
        assertEquals(user("adam").getIdentity(), adam.getIdentity());
        for (String login : new String[] {"alice", "adam"}) {
            try {
                // Each wrong password must raise CSSAuthenticationException; the fail message
                // names whichever login got in.
                api.authenticate(new HashMap(), login, "wrong");
                fail(login + " logged in with a wrong password");
            } catch (CSSAuthenticationException expected) {
            }
        }
    }

    @Test
    public void adAccountsThatMayNotLogInGiveTheirOwnErrors() throws Exception {
        // disabled, locked out, account expired, password expired
        String[][] accounts = {{"dora", "EPMCSS-00324"}, {"lucas", "EPMCSS-00389"}, {"eric", "EPMCSS-00325"}, {"paula", "EPMCSS-00323"}};
        for (String[] account : accounts) {
            try {
                // The login name is the assertion message, so a wrong code shows which account
                // produced it.
                api.authenticate(new HashMap(), account[0], PASSWORD);
                fail(account[0] + " logged in");
            } catch (CSSAuthenticationException e) {
                assertEquals(account[0], account[1], e.getErrorCode());
            }
        }
        // beth's password expires within the 45 days of the configured warning
        try {
            api.authenticate(new HashMap(), "beth", PASSWORD);
            fail("no password expiry warning");
        } catch (CSSPasswordExpiryWarning warning) {
            // The warning is thrown in place of a returned user, yet it still carries beth's user
            // object.
            assertEquals("beth", warning.getUser().getLoginName());
        }
    }

    @Test
    public void adUserWithASlashInItsNameLogsIn() throws Exception {
        // the password expiry check of the login looks the user's entry up by its name
        ad.getConnection().add("dn: cn=Ops/Admin," + AD_USERS, "objectClass: user", "cn: Ops/Admin", "sn: Admin",
            "sAMAccountName: opsadmin", "unicodePwd: " + PASSWORD, "userAccountControl: 66048");
        // The login uses opsadmin from sAMAccountName while the slash sits only in the cn.
        assertEquals("opsadmin", api.authenticate(new HashMap(), "opsadmin", PASSWORD).getLoginName());
    }

    @Test
    public void usersAndGroupsAreFoundByNameFilterAndIdentity() throws Exception {
        // names() sorts and drops duplicates, so the order across providers does not matter.
        assertEquals("[alice]", names(api.getUsers(new HashMap(), "al*")));
        // The EMAIL filter matches through the mail attribute mapped in USER_ATTRIBUTES.
        assertEquals("[adam, beth, carl, shared]", names(api.getUsers(new HashMap(), admin,
            new UserSearchFilter(UserFilterAttribute.EMAIL, "*@ad.example.com", ViewType.ALL, null))));
        // Both matches come from the AD host's ou=Groups, the same groups searchGroups on that
        // provider returns.
        assertEquals("[Sales, Sales Managers]", names(api.getGroups(new HashMap(), "S*")));
        // The DESCRIPTION filter matches the group's descAttribute, here with a trailing wildcard.
        assertEquals("[Engineering]", names(api.getGroups(new HashMap(), admin,
            new GroupSearchFilter(GroupFilterAttribute.DESCRIPTION, "Engineering dep*"))));
        // The comma inside the cn stays backslash-escaped within the identity, and the lookup
        // still finds jdoe.
        assertEquals("jdoe",
            api.getUserByIdentity(new HashMap(), "ldap://DN=cn=Doe\\, Jane,ou=People,dc=example,dc=com?USER").getLoginName());
        // Identity lookups round-trip: a user found by name is found again through its own
        // identity.
        assertEquals("adam", api.getUserByIdentity(new HashMap(), user("adam").getIdentity()).getLoginName());
        assertEquals("Sales", api.getGroupByIdentity(new HashMap(), group("Sales").getIdentity()).getName());
    }

    @Test
    public void usersGroupsIncludeNestedAndPrimaryGroups() throws Exception {
        // bob is in Developers, in Engineering, in All Staff; carl in Engineering, with the primary group Contractors
        assertEquals("[Developers, WORLD]", groupNames(user("bob").getGroupsList(new HashMap(), admin, false)));
        // With true the chain Developers, Engineering, All Staff is followed; with false only the
        // direct group is listed. WORLD appears in both lists.
        assertEquals("[All Staff, Developers, Engineering, WORLD]", groupNames(user("bob").getGroupsList(new HashMap(), admin, true)));
        // Contractors, carl's primary group, appears next to the groups reached by nesting.
        assertEquals("[All Staff, Contractors, Engineering, WORLD]", groupNames(user("carl").getGroupsList(new HashMap(), admin, true)));
    }

    @Test
    public void groupsUsersIncludeNestedAndPrimaryMembers() throws Exception {
        // group() takes the first match for a name; false lists only direct members, and true adds
        // the members of nested groups.
        assertEquals("[alice]", userNames(group("Engineering").getUsersList(new HashMap(), admin, false)));
        assertEquals("[alice, bob, carol]", userNames(group("Engineering").getUsersList(new HashMap(), admin, true)));
        // carl is listed as a direct member of his primary group.
        assertEquals("[carl]", userNames(group("Contractors").getUsersList(new HashMap(), admin, false)));
    }

    @Test
    public void groupCacheIsBuiltAndRefreshed() throws Exception {
        // getGroupObject reads the group through this cache by identity.
        CacheManager cache = CSSSystem.getManager().getCacheManager(new HashMap());
        CSSGroupIF managers = group("Sales Managers");
        assertEquals("Sales Managers", cache.getGroupObject(new HashMap(), admin, managers.getIdentity()).getName());
        assertEquals("[beth]", userNames(managers.getUsersList(new HashMap(), admin, false)));
        // Adds adam's entry to the group straight on the AD host, without going through CSS.
        ad.getConnection().modify("cn=Sales Managers," + AD_GROUPS,
            new Modification(ModificationType.ADD, "member", "cn=Adam Able," + AD_USERS));
        // The refresh runs in the background, so the old cache keeps answering until it completes.
        cache.refreshCache(new HashMap(), admin);
        // the cache is built again in the background; the old one answers until then
        String[] users = managers.getUsersList(new HashMap(), admin, false);
        // Polls up to 50 times, 200 ms apart (about 10 s), until a second member shows; a timeout
        // surfaces as a wrong list in the assertion below.
        for (int i = 0; i < 50 && users.length < 2; i++) {
            Thread.sleep(200);
            users = managers.getUsersList(new HashMap(), admin, false);
        }
        assertEquals("[adam, beth]", userNames(users));
    }

    @Test
    public void providersSearchIdentitiesAndGroupsAndMigrateDNIdentities() throws Exception {
        CSSManager manager = CSSSystem.getManager();
        CSSProviderIF ldap = manager.getProvider(LDAP);
        // an identity whose entry moved is found by its RDN
        assertEquals("[ldap://DN=uid=alice,ou=People,dc=example,dc=com?USER]",
            ldap.searchIdentities(new HashMap(), "ldap://DN=uid=alice,ou=Former,dc=example,dc=com?USER").toString());
        // searchGroups returns identities, which groupNames turns back into sorted names.
        assertEquals("[Engineering]", groupNames(ldap.searchGroups(new HashMap(), "Eng*").toArray(new String[0])));
        assertEquals("[Sales, Sales Managers]",
            groupNames(manager.getProvider(AD).searchGroups(new HashMap(), "Sales*").toArray(new String[0])));
        // as the migration API does: the provider of the type turns a DN identity into its identity
        MSADProvider msad = (MSADProvider) manager.getProviderByType(CSSAPIIF.PROVIDER_TYPE_MSAD).get(0);
        // A DN-style msad identity is turned into the objectGUID-based identity, checked for a
        // user and then for a group.
        assertEquals(user("adam").getIdentity(), msad.migrateIdentity(new HashMap(), "msad://DN=cn=Adam Able," + AD_USERS + "?USER"));
        assertEquals(group("Sales").getIdentity(), msad.migrateIdentity(new HashMap(), "msad://DN=cn=Sales," + AD_GROUPS + "?GROUP"));
    }

    @Test
    public void providerThatIsDownIsReportedByPing() throws Exception {
        CSSManager manager = CSSSystem.getManager();
        // This ping runs with both hosts up and must not throw, so a later exception comes from
        // the shutdown.
        manager.pingConfiguredProviders(new HashMap());
        // The argument true also closes connections already open to the host.
        ad.shutDown(true);
        try {
            // the host may still answer on a connection it is closing
            for (int i = 0; i < 10; i++) {
                // Up to ten pings, 100 ms apart; the first CSSCommunicationException leaves the
                // loop through the catch.
                manager.pingConfiguredProviders(new HashMap());
                Thread.sleep(100);
            }
            fail("the stopped Active Directory was not reported");
        } catch (CSSCommunicationException expected) {
        } finally {
            // In finally so the host always listens again on adPort, the fixed port chosen in
            // start() for this reason.
            ad.startListening();
        }
        // After the restart both a ping and an AD login must succeed again.
        manager.pingConfiguredProviders(new HashMap());
        assertEquals("adam", api.authenticate(new HashMap(), "adam", PASSWORD).getLoginName());
    }

    @Test
    public void membersBeyondTheFirstRangeAreRead() throws Exception {
        // AD gives member;range=0-999 of Big, and the provider asks for the next range
        assertEquals(BIG, group("Big").getUsersList(new HashMap(), admin, false).length);
    }

    @Test
    public void userInBothDirectoriesIsTheOneOfTheEarlierProvider() throws Exception {
        // Authentication follows the search order, so shared logs in through LDAPDirectory, which
        // comes before ADStandIn.
        assertEquals(LDAP, api.authenticate(new HashMap(), "shared", PASSWORD).getProviderName());
        CSSUserIF[] shared = api.getUsers(new HashMap(), "shared");
        // A plain name search also returns a single shared, the LDAP one.
        assertEquals(1, shared.length);
        assertEquals("ldap://DN=uid=shared,ou=People,dc=example,dc=com?USER", shared[0].getIdentity());
        // The @provider suffix limits the search to that provider, which reaches the AD copy.
        assertEquals(AD, api.getUsers(new HashMap(), "shared@" + AD)[0].getProviderName());
    }

    @Test
    public void filterCharactersInNamesAreMatchedAsThemselves() throws Exception {
        // dave's surname is Davis\QA
        assertEquals("[dave]", names(api.getUsers(new HashMap(), admin,
            new UserSearchFilter(UserFilterAttribute.LASTNAME, "Davis\\QA", ViewType.ALL, null))));
        // a wildcard filter on a group's members is matched with its other characters as themselves
        assertEquals("[dave]", names(api.getUsers(new HashMap(), admin, new UserSearchFilter(UserFilterAttribute.LASTNAME,
            "Davis\\QA*", ViewType.ALL, new String[] {"Quality"}))));
        // unescaped, these would widen the directories' filters to every entry
        assertEquals(0, api.getUsers(new HashMap(), "*)(uid=*").length);
        // Same probe on the AD provider's login attribute.
        assertEquals(0, api.getUsers(new HashMap(), "*)(sAMAccountName=*").length);
        // And on cn, the group name attribute of both providers.
        assertEquals(0, api.getGroups(new HashMap(), "*)(cn=*").length);
    }

    private static CSSUserIF user(String login) throws Exception {
        // Takes the first result of a name search and throws ArrayIndexOutOfBoundsException when
        // nothing matches.
        return api.getUsers(new HashMap(), login)[0];
    }

    private static CSSGroupIF group(String name) throws Exception {
        return api.getGroups(new HashMap(), name)[0];
    }

    private static String names(CSSUserIF[] users) {
        List<String> names = new ArrayList<String>();
        for (CSSUserIF user : users) {
            names.add(user.getLoginName());
        }
        // The TreeSet sorts and collapses equal login names into one.
        return new TreeSet<String>(names).toString();
    }

    private static String names(CSSGroupIF[] groups) {
        List<String> names = new ArrayList<String>();
        for (CSSGroupIF group : groups) {
            names.add(group.getName());
        }
        return new TreeSet<String>(names).toString();
    }

    private static String userNames(String[] identities) throws Exception {
        List<String> names = new ArrayList<String>();
        for (String identity : identities) {
            // One identity lookup per entry, across all providers.
            names.add(api.getUserByIdentity(new HashMap(), identity).getLoginName());
        }
        return new TreeSet<String>(names).toString();
    }

    private static String groupNames(String[] identities) throws Exception {
        List<String> names = new ArrayList<String>();
        for (String identity : identities) {
            names.add(api.getGroupByIdentity(new HashMap(), identity).getName());
        }
        // Sorted and deduplicated as in names().
        return new TreeSet<String>(names).toString();
    }
}
