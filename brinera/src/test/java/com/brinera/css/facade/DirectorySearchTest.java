/*
 * Checks user and group searches, provider counts, user, group and role hierarchies, the web API's
 * reports and audit lines against a native directory that start() fills through the API. Acting as
 * the built-in admin, start() adds jdoe, Sales holding jdoe and Staff holding Sales, then grants
 * Staff the directory manager role in HUB, so jdoe holds that role only through two levels of
 * nesting. The tests read this shared fixture. The one test that adds a group and a user deletes
 * both, so once it completes the counts and searches are as start() left them.
 */
package com.brinera.css.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.css.AuditRecords;
import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSDirectoryManagementAPIIF;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSSystem;
import com.brinera.css.CSSWebAPIIF;
import com.brinera.css.LocalRegistry;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.ProvisionReportEntry;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.ViewType;
import com.brinera.css.spi.impl.nvdb.NativeRoleImpl;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Searches, user and group hierarchy and the web API reports on a native directory set up through
 * the API: jdoe in Sales, Sales in Staff, Staff holding the directory manager role in HUB.
 */
public class DirectorySearchTest {

    /**
     * The single provider name that providersAndCounts expects.
     */
    private static final String NATIVE = "Native Directory";

    private static CSSAPIIF api;
    private static CSSPrincipalIF admin;
    private static String jdoe;
    private static String sales;
    private static String staff;
    /**
     * Built-in group that shows up in group lists and identity lookups alongside the fixture's
     * groups.
     */
    private static String world = CSSAPIIF.WORLD_GROUP_IDENTITY;

    @BeforeClass
    public static void start() throws Exception {
        Path folder = LocalRegistry.install();
        api = CSSSystem.getInstance(new HashMap(), folder.resolve("CSS.xml").toUri().toURL(),
            folder.resolve("css.log").toString()).getCSSAPI();
        admin = api.authenticate(new HashMap(), "admin", LocalRegistry.ADMIN_PASSWORD).getPrincipal();
        CSSDirectoryManagementAPIIF directory = api.getDirectoryManagementAPI(new HashMap());
        CSSNativeUserIF user = directory.getNativeUserInstance(new HashMap(), admin);
        user.setLoginName("jdoe");
        user.setFirstName("John");
        user.setLastName("Doe");
        user.setEmailAddress("jdoe@example.com");
        user.setPassword("Jdoe#123");
        directory.addNativeUser(new HashMap(), admin, user);
        jdoe = user.getIdentity();
        // Sales is created before Staff because Staff's member list needs Sales's identity.
        sales = addGroup(directory, "Sales", new String[] {jdoe}, null);
        staff = addGroup(directory, "Staff", null, new String[] {sales});
        // The role is granted to Staff, not to jdoe or Sales, so any role jdoe shows in
        // userHierarchy comes through nesting.
        api.getUserProvisioningAPI(new HashMap()).setRolesList(new HashMap(), admin, staff,
            new String[] {CSSAPIIF.ROLE_DIRECTORY_MANAGER_IDENTITY}, CSSAPIIF.HUB_APPLICATION_ID, true);
    }

    private static String addGroup(CSSDirectoryManagementAPIIF directory, String name, String[] users, String[] groups) throws Exception {
        CSSNativeGroupIF group = directory.getNativeGroupInstance(new HashMap(), admin);
        group.setName(name);
        // A null list skips that kind of member, which lets one helper build both a user-only
        // group and a group-only group.
        if (users != null) {
            group.setUserList(users, true);
        }
        if (groups != null) {
            group.setGroupList(groups, true);
        }
        directory.addNativeGroup(new HashMap(), admin, group);
        return group.getIdentity();
    }

    /**
     * Maps each entry to its identity by type: users, groups, cache nodes and roles, with anything
     * else cast to an identity string.
     */
    private static Set<String> identities(Object[] entries) throws Exception {
        Set<String> set = new HashSet<String>();
        for (Object entry : entries) {
            set.add(entry instanceof CSSUserIF ? ((CSSUserIF) entry).getIdentity()
                : entry instanceof CSSGroupIF ? ((CSSGroupIF) entry).getIdentity()
                : entry instanceof CacheNodeIF ? ((CacheNodeIF) entry).getIdentity()
                : entry instanceof CSSRoleIF ? ((CSSRoleIF) entry).getIdentity() : (String) entry);
        }
        return set;
    }

    private static Set<String> set(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }

    @Test
    public void searchUsers() throws Exception {
        // With admin's principal, j* matches only jdoe.
        assertEquals(set(jdoe), identities(api.getUsers(new HashMap(), admin, "j*")));
        // The overload without a principal also finds both users, so * matches admin as well.
        assertEquals(set(jdoe, CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY), identities(api.getUsers(new HashMap(), "*")));
        assertEquals(set(jdoe), identities(api.getUsers(new HashMap(), admin, "*", "John", "Doe")));
        assertEquals(set(jdoe), identities(api.getUsers(new HashMap(), "jd*", "John", "Doe")));
        // The pattern admin combined with John and Doe matches no user, so all criteria must hold
        // together.
        assertEquals(set(), identities(api.getUsers(new HashMap(), "admin", "John", "Doe")));
        assertEquals(set(jdoe), identities(api.getUsersByName(new HashMap(), admin, "Jo*", "Doe")));
        assertEquals(set(jdoe), identities(api.getUsers(new HashMap(), admin,
            new UserSearchFilter(UserFilterAttribute.LASTNAME, "D*", ViewType.ALL, null))));
        assertEquals(jdoe, api.getUserByEmail(new HashMap(), admin, "jdoe@example.com").getIdentity());
        assertEquals("jdoe", api.getUserByIdentity(new HashMap(), admin, jdoe).getLoginName());
        try {
            // An identity string without its provider part must raise CSSInvalidIdentityException
            // rather than return null.
            api.getUserByIdentity(new HashMap(), admin, "jdoe?USER");
            fail("an identity without its provider type was looked up");
        } catch (CSSInvalidIdentityException expected) {
        }
        // Identities go in as a Set, and the returned collection is turned into an array for
        // identities().
        assertEquals(set(jdoe, CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY), identities(api.getUsersByIdentities(new HashMap(), admin,
            set(jdoe, CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY)).toArray()));
    }

    @Test
    public void searchGroups() throws Exception {
        // The name pattern S* matches Sales and Staff but not the world group.
        assertEquals(set(sales, staff), identities(api.getGroups(new HashMap(), admin, "S*")));
        assertEquals(set(sales), identities(api.getGroups(new HashMap(), admin,
            new GroupSearchFilter(GroupFilterAttribute.GROUPNAME, "Sal*"))));
        assertEquals("Staff", api.getGroupByIdentity(new HashMap(), admin, staff).getName());
        assertEquals(set(sales, staff), identities(api.getGroupsByIdentities(new HashMap(), new String[] {sales, staff})));
        // The world group is looked up by identity like any stored group.
        assertEquals(set(sales, world), identities(api.getGroupsByIdentities(new HashMap(), admin, set(sales, world)).toArray()));
    }

    @Test
    public void providersAndCounts() throws Exception {
        assertEquals(Arrays.asList(NATIVE), Arrays.asList(api.getProviderNames(new HashMap())));
        assertEquals(Collections.singletonMap("native", Arrays.asList(NATIVE)), api.getProviderMap(new HashMap()));
        assertTrue(api.isNativeProviderActive(new HashMap()));
        // Two users (admin and jdoe) and three groups; changesAreAudited deletes what it adds, so
        // these counts hold after it runs.
        assertEquals(2, api.getUserCountFromProvider(new HashMap(), NATIVE));
        assertEquals(3, api.getGroupCountFromProvider(new HashMap(), NATIVE));
    }

    @Test
    public void userHierarchy() throws Exception {
        CSSUserIF user = api.authenticate(new HashMap(), "jdoe", "Jdoe#123");
        CSSPrincipalIF self = user.getPrincipal();
        // Without the flag only direct memberships come back, Sales plus the world group; with it,
        // Staff is added through Sales.
        assertEquals(set(sales, world), identities(user.getGroupsList(self, false)));
        assertEquals(set(sales, staff, world), identities(user.getGroupsList(self, true)));
        assertEquals(set(sales, staff, world), identities(user.getGroupsTree(self, true)));
        // Asked for with the flag true, the role granted to Staff reaches jdoe through Sales.
        assertEquals(set(CSSAPIIF.ROLE_DIRECTORY_MANAGER_IDENTITY), identities(user.getRolesList(self, CSSAPIIF.HUB_APPLICATION_ID, true)));
    }

    @Test
    public void groupHierarchy() throws Exception {
        CSSGroupIF salesGroup = api.getGroupByIdentity(new HashMap(), admin, sales);
        CSSGroupIF staffGroup = api.getGroupByIdentity(new HashMap(), admin, staff);
        assertEquals(set(jdoe), identities(salesGroup.getUsersList(admin, false)));
        // Staff has no direct users; with the flag true, jdoe is found through Sales.
        assertEquals(set(), identities(staffGroup.getUsersList(admin, false)));
        assertEquals(set(jdoe), identities(staffGroup.getUsersList(admin, true)));
        assertEquals(set(sales), identities(staffGroup.getGroupList(admin, true)));
        assertEquals(set(staff), identities(salesGroup.getParentGroups(admin, true)));
        assertEquals(set(staff), identities(salesGroup.getGroupsTree(admin, true)));
        // The role was granted to Staff directly, so it shows with the flag false.
        assertEquals(set(CSSAPIIF.ROLE_DIRECTORY_MANAGER_IDENTITY), identities(staffGroup.getRolesList(admin, CSSAPIIF.HUB_APPLICATION_ID, false)));
    }

    @Test
    public void roleTree() throws Exception {
        CSSRoleIF role = api.getUserProvisioningAPI(new HashMap()).getRoleByIdentity(new HashMap(), admin, CSSAPIIF.ROLE_ADMINISTRATOR_IDENTITY);
        // The tree of the administrator role holds its three member roles, not the administrator
        // role itself.
        assertEquals(set(CSSAPIIF.ROLE_PROVISIONING_MANAGER_IDENTITY, CSSAPIIF.ROLE_DIRECTORY_MANAGER_IDENTITY, CSSAPIIF.ROLE_LCM_ADMINISTRATOR_IDENTITY),
            identities(role.getRoleTree(admin, true)));
    }

    @Test
    public void webApiReports() throws Exception {
        CSSWebAPIIF web = CSSSystem.getManager().getCSSWebAPIIF();
        assertTrue(web.isAdministrator(new HashMap(), admin, CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY));
        assertFalse(web.isAdministrator(new HashMap(), admin, jdoe));

        Set<NativeRoleImpl> roles = web.getAllRoles(new HashMap(), admin);
        Map<String, NativeRoleImpl> roleMap = new HashMap<String, NativeRoleImpl>();
        for (NativeRoleImpl role : roles) {
            // Keys are lower-cased identities, and the lookup that follows lower-cases the
            // constant in the same way.
            roleMap.put(role.getIdentity().toLowerCase(), role);
        }
        assertTrue(roleMap.containsKey(CSSAPIIF.ROLE_ADMINISTRATOR_IDENTITY.toLowerCase()));
        // Staff is provisioned in exactly one application, with only the directory manager role.
        CSSApplicationEntry[] apps = web.getAllProvisionedAppsWithRoles(new HashMap(), admin, staff, roleMap);
        assertEquals(1, apps.length);
        assertEquals(set(CSSAPIIF.ROLE_DIRECTORY_MANAGER_IDENTITY), identities(apps[0].getRoles()));

        // Flattens the report to "name role" lines, so the assertions don't depend on how the
        // report is keyed.
        Map<String, List<ProvisionReportEntry>> report = web.getProvisioningReportForAllUsers(new HashMap(), admin,
            set(CSSAPIIF.HUB_APPLICATION_ID), true);
        Set<String> lines = new HashSet<String>();
        for (List<ProvisionReportEntry> entries : report.values()) {
            for (ProvisionReportEntry entry : entries) {
                lines.add(entry.getName() + " " + entry.getRoleName());
            }
        }
        // The message lists all lines when a check fails.
        assertTrue(lines.toString(), lines.contains("admin Administrator"));
        // jdoe is listed with the role that Staff holds, reached through Sales.
        assertTrue(lines.toString(), lines.contains("jdoe Directory Manager"));
    }

    @Test
    public void changesAreAudited() throws Exception {
        try (AuditRecords audit = AuditRecords.open()) {
            CSSDirectoryManagementAPIIF directory = api.getDirectoryManagementAPI(new HashMap());
            String temp = addGroup(directory, "Temp", new String[] {jdoe}, null);
            directory.deleteNativeGroups(new HashMap(), admin, new String[] {temp});
            // The empty contexts used here carry no HOST_INFO, so the audit lines show host=null.
            String by = "user=admin identity=" + CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY + " host=null ";
            assertEquals(1, audit.containing(by + "operation=ADD_NV_GROUP event=Create Group type=Group name=Temp@Native Directory").size());
            // Adding a group with a member writes a second line for the member assignment.
            assertEquals(1, audit.containing(by + "operation=ADD_NV_GROUP event=Assign User As Group Member").size());
            assertEquals(1, audit.containing(by + "operation=DELETE_NV_GROUP").size());
            CSSNativeUserIF user = directory.getNativeUserInstance(new HashMap(), admin);
            user.setLoginName("Gone");
            user.setPassword("Gone#123");
            directory.addNativeUser(new HashMap(), admin, user);
            directory.deleteNativeUsers(new HashMap(), admin, new String[] {user.getIdentity()});
            // Deleting the user leaves one DELETE_NV_USERS line, and the add and delete leave the
            // directory as start() built it.
            assertEquals(1, audit.containing(by + "operation=DELETE_NV_USERS").size());
        }
    }
}
