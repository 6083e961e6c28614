/*
 * Checks that with delegated user management enabled, a delegated administrator's searches return
 * only the users and groups of the lists it manages, while admin still sees the whole native
 * directory. start() writes the configuration, starts CSSSystem and logs in admin, then acts as
 * admin to build the fixture: three users, Team holding alice, Other holding bob, and a delegated
 * list over Team managed by carol. The searches then run under carol's principal. The static
 * fields are shared by all tests, so the test that adds groups deletes them again.
 */
package com.brinera.css.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.LocalRegistry;
import com.brinera.css.common.CSSDelegatedListImpl;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.ViewType;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Delegated administration (delegatedUserManagement.enabled): carol manages a delegated list
 * holding the group Team (alice); bob's group Other is outside it.
 */
public class DelegatedModeTest {

    private static CSSAPIIF api;
    private static CSSPrincipalIF admin;
    /**
     * carol is kept both as a principal for searches and as an identity (carolId) for the
     * delegated list.
     */
    private static CSSPrincipalIF carol;
    private static String alice;
    private static String bob;
    private static String carolId;
    private static String team;
    private static String other;

    @BeforeClass
    public static void start() throws Exception {
        Path folder = LocalRegistry.installConfiguration("<css><spi><provider><native name=\"Native Directory\"/></provider></spi>"
            + "<searchOrder><el>Native Directory</el></searchOrder>"
            + "<delegatedUserManagement><enabled>true</enabled></delegatedUserManagement></css>");
        api = CSSSystem.getInstance(new HashMap(), folder.resolve("CSS.xml").toUri().toURL(),
            folder.resolve("css.log").toString()).getCSSAPI();
        // admin must be set before the helpers run, since each one uses it as the acting
        // principal.
        admin = api.authenticate(new HashMap(), "admin", LocalRegistry.ADMIN_PASSWORD).getPrincipal();
        CSSDirectoryManagementAPIIF directory = api.getDirectoryManagementAPI(new HashMap());
        alice = addUser(directory, "alice");
        bob = addUser(directory, "bob");
        carolId = addUser(directory, "carol");
        team = addGroup(directory, "Team", alice);
        other = addGroup(directory, "Other", bob);
        // The first set is left empty; the next two carry Team's identity and carol's identity.
        directory.addDelegatedList(new HashMap(), admin, new CSSDelegatedListImpl("TeamList", "Team's list",
            new HashSet(), new HashSet(Arrays.asList(team)), new HashSet(Arrays.asList(carolId))));
        // Logs in with the password that addUser derived from the name.
        carol = api.authenticate(new HashMap(), "carol", "Carol#123").getPrincipal();
    }

    private static String addUser(CSSDirectoryManagementAPIIF directory, String name) throws Exception {
        CSSNativeUserIF user = directory.getNativeUserInstance(new HashMap(), admin);
        user.setLoginName(name);
        user.setLastName(name);
        user.setEmailAddress(name + "@example.com");
        // Password rule: the first letter upper-cased, the rest of the name, then #123, so alice
        // gets Alice#123 and carol gets Carol#123.
        user.setPassword(Character.toUpperCase(name.charAt(0)) + name.substring(1) + "#123");
        directory.addNativeUser(new HashMap(), admin, user);
        // The identity is read back from the same object after addNativeUser, so the add is
        // expected to fill it in.
        return user.getIdentity();
    }

    private static String addGroup(CSSDirectoryManagementAPIIF directory, String name, String user) throws Exception {
        CSSNativeGroupIF group = directory.getNativeGroupInstance(new HashMap(), admin);
        group.setName(name);
        // Each group made here has exactly one user member.
        group.setUserList(new String[] {user}, true);
        directory.addNativeGroup(new HashMap(), admin, group);
        return group.getIdentity();
    }

    private static Set<String> identities(Object[] entries) {
        Set<String> set = new HashSet<String>();
        for (Object entry : entries) {
            // Entries here are users or groups; anything else would fail the cast.
            set.add(entry instanceof CSSUserIF ? ((CSSUserIF) entry).getIdentity() : ((CSSGroupIF) entry).getIdentity());
        }
        return set;
    }

    @Test
    public void delegatedAdministratorSeesOnlyItsLists() throws Exception {
        assertTrue(CSSSystem.getManager().getCSSWebAPIIF().isDelegatedModeON());
        // the list's managers are its user members too
        Set<String> listUsers = new HashSet<String>(Arrays.asList(alice, carolId, CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY));
        // The same set is expected from the wildcard string search and from the NAME filter with
        // ViewType.ALL.
        assertEquals(listUsers, identities(api.getUsers(new HashMap(), carol, "*")));
        assertEquals(listUsers, identities(api.getUsers(new HashMap(), carol,
            new UserSearchFilter(UserFilterAttribute.NAME, "*", ViewType.ALL, null))));
        assertEquals(new HashSet<String>(Arrays.asList(team)), identities(api.getGroups(new HashMap(), carol, "*")));
        // alice is in the list through its group, bob is not in it
        assertEquals(alice, api.getUserByEmail(new HashMap(), carol, "alice@example.com").getIdentity());
        // A user outside carol's lists comes back as null rather than as an exception.
        assertNull(api.getUserByEmail(new HashMap(), carol, "bob@example.com"));
    }

    /** carol in Inner, Inner and Outer members of each other. */
    @Test
    public void delegatedAdministratorInCyclicGroupsSeesItsLists() throws Exception {
        CSSDirectoryManagementAPIIF directory = api.getDirectoryManagementAPI(new HashMap());
        // Inner first holds carol; Outer then takes Inner as a member, and the update below makes
        // Inner a member of Outer, closing the cycle.
        String inner = addGroup(directory, "Inner", carolId);
        CSSNativeGroupIF outer = directory.getNativeGroupInstance(new HashMap(), admin);
        outer.setName("Outer");
        outer.setGroupList(new String[] {inner}, true);
        directory.addNativeGroup(new HashMap(), admin, outer);
        try {
            CSSNativeGroupIF group = directory.getNativeGroupByIdentity(new HashMap(), admin, inner);
            group.setGroupList(new String[] {outer.getIdentity()}, true);
            directory.updateNativeGroup(new HashMap(), admin, group);
            // The search must still finish and give the same three identities as it does with no
            // cycle.
            assertEquals(new HashSet<String>(Arrays.asList(alice, carolId, CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY)),
                identities(api.getUsers(new HashMap(), carol, "*")));
        } finally {
            // Both groups are removed even on failure, so administratorSeesAll still finds only
            // Team, Other and the world group.
            directory.deleteNativeGroups(new HashMap(), admin, new String[] {inner, outer.getIdentity()});
        }
    }

    @Test
    public void delegatedEntriesTakeTheUsersOfTheListsGroups() throws Exception {
        // alice is in carol's list through its group Team, bob is not in it
        assertEquals(Arrays.asList(alice), Arrays.asList(CSSSystem.getManager().getCSSWebAPIIF()
            .getDelegatedEntries(new HashMap(), carol, new String[] {alice, bob})));
    }

    @Test
    public void administratorSeesAll() throws Exception {
        // Four users: admin, alice, bob and carol.
        assertEquals(4, api.getUsers(new HashMap(), admin, "*").length);
        assertEquals(new HashSet<String>(Arrays.asList(team, other, CSSAPIIF.WORLD_GROUP_IDENTITY)),
            identities(api.getGroups(new HashMap(), admin, "*")));
    }
}
