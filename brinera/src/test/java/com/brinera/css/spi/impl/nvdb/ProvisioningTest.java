/*
 * Tests role provisioning per application through the provisioning API, on CSS started once for
 * the class over H2 in Oracle mode. The @BeforeClass writes four application rows straight into
 * CSS_APPLICATIONS, so the application ids used by the tests exist before anything is provisioned
 * to them. Tests give roles to users and groups with setRolesList and read them back per
 * application. Several tests use the same application ids, so each one works with its own new
 * users and groups and checks only their roles.
 */
package com.brinera.css.spi.impl.nvdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinera.css.CSSBaseImpl;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.RoleFilterAttribute;
import com.brinera.css.common.RoleSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.ViewType;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.hit.registry.datasource.SharedServicesDatabaseConnectionBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Provisioning of roles in applications through the API on H2 in Oracle mode. */
public class ProvisioningTest extends NativeDirectoryTestBase {

    /**
     * Three built-in roles, named by native DN, that the tests assign or expect back.
     */
    private static final String PROVISIONING_MANAGER = "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    private static final String DIRECTORY_MANAGER = "native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";
    private static final String LCM_ADMINISTRATOR = "native://DN=cn=HUB:7,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

    /** Applications as a product's registration puts them in the CSS database (component ids). */
    @BeforeClass
    public static void startWithApplications() throws Exception {
        start("ORACLE", "Oracle");
        // try-with-resources closes the statement and the connection even when an insert fails.
        try (Connection connection = SharedServicesDatabaseConnectionBuilder.getConnection();
             PreparedStatement insert = connection.prepareStatement("INSERT INTO CSS_APPLICATIONS (APPLICATION_ID, "
                 + "APPLICATION_NAME, PRODUCT_CODE, VERSION) VALUES (?, ?, ?, '1.0.0')")) {
            // Each row stores the id as a number, a dot and the product code (2222.HUB), while the
            // API calls below name applications as the product code, a colon and the number
            // (HUB:2222).
            for (String[] app : new String[][] {{"2222.HUB", "HUB"}, {"3333.HUB", "HUB"}, {"4444.HUB", "HUB"},
                {"5555.ESB", "ESB"}}) {
                insert.setString(1, app[0]);
                // The name is built from the id, giving for example "App 2222.HUB". The version is
                // fixed in the SQL.
                insert.setString(2, "App " + app[0]);
                insert.setString(3, app[1]);
                insert.executeUpdate();
            }
        }
    }

    private static List<String> rolesOf(String userIdentity, String application) throws Exception {
        // The array is returned as a list, so assertions can compare it with Arrays.asList of the
        // expected URIs, order included.
        return Arrays.asList(provisioning.getRolesForUserInApplication(context(), admin, userIdentity, application, false));
    }

    @Test
    public void registeredApplicationMakesTheUserItsProvisioningManager() throws Exception {
        String user = addUser("kim", "Kim#12345");
        // Registering the application with kim as the user gives kim the provisioning manager role
        // there, and list equality shows no other role.
        provisioning.registerApplication(context(), admin, user, "HUB", "HUB:2222");
        assertEquals(Arrays.asList(PROVISIONING_MANAGER), rolesOf(user, "HUB:2222"));
    }

    @Test
    public void rolesSetForUsersAndGroupsAreReadBack() throws Exception {
        String user = addUser("lea", "Lea#12345");
        String member = addUser("max", "Max#12345");
        String group = addGroup("Planners", member);
        provisioning.setRolesList(context(), admin, user, new String[] {DIRECTORY_MANAGER}, "HUB:2222", true);
        // The same setRolesList call serves groups, because it is passed the group's identity.
        provisioning.setRolesList(context(), admin, group, new String[] {LCM_ADMINISTRATOR}, "HUB:2222", true);
        assertEquals(Arrays.asList(DIRECTORY_MANAGER), rolesOf(user, "HUB:2222"));
        assertEquals(Arrays.asList(LCM_ADMINISTRATOR),
            Arrays.asList(provisioning.getRolesForGroupInApplication(context(), admin, group, "HUB:2222", false)));
        // max has no role of its own. It counts as provisioned in HUB:2222 only through Planners,
        // and not in HUB:3333, where nothing was set.
        assertTrue(provisioning.isProvisioned(context(), admin, member, "HUB:2222"));
        assertFalse(provisioning.isProvisioned(context(), admin, member, "HUB:3333"));
    }

    @Test
    public void provisionedUsersFoundByLastNameAreOnlyTheProvisionedOnes() throws Exception {
        String ada = addUser("ada", "Ada#12345", "Quinn");
        addUser("zoe", "Zoe#12345", "Quinn");
        provisioning.setRolesList(context(), admin, ada, new String[] {DIRECTORY_MANAGER}, "HUB:2222", true);
        // Both users have the last name Quinn, but only ada has a role in HUB:2222, so the search
        // returns one user.
        CSSUserIF[] users = provisioning.getAllProvisionedUsersInApp(context(), admin,
            new UserSearchFilter(UserFilterAttribute.LASTNAME, "Quinn", ViewType.ALL, null), null, "HUB:2222");
        assertEquals(1, users.length);
        assertEquals(ada, users[0].getIdentity());
    }

    @Test
    public void provisionedSearchWithANullFilterFindsNoneAndAnyAddressMatchesAnEmailFilter() throws Exception {
        String uma = addUser("uma", "Uma#12345");
        provisioning.setRolesList(context(), admin, uma, new String[] {DIRECTORY_MANAGER}, "HUB:2222", true);
        provisioning.setRolesList(context(), admin, addGroup("Auditors", uma), new String[] {DIRECTORY_MANAGER}, "HUB:2222", true);
        // With a null search value, both the user search and the group search over the
        // all-applications id return empty arrays, even though uma and Auditors hold roles.
        assertEquals(0, provisioning.getAllProvisionedUsersInApp(context(), admin,
            new UserSearchFilter(UserFilterAttribute.LASTNAME, null, ViewType.ALL, null), null, "hyperion.all").length);
        assertEquals(0, provisioning.getAllProvisionedGroupsInApp(context(), admin,
            new GroupSearchFilter(GroupFilterAttribute.GROUPNAME, null), null, "hyperion.all").length);
        UserImpl twoAddresses = new UserImpl(context(), uma);
        twoAddresses.setEmailAddress(new String[] {"uma@example.com", "u.m@example.org"});
        // The email pattern sits in the fourth slot of the six-value array, and the other slots
        // are null. The user has two addresses and matches because the first address fits uma@*.
        assertTrue(new CSSBaseImpl().isUserMatched(context(), new UserFilterAttribute[] {UserFilterAttribute.EMAIL},
            new String[] {null, null, null, "uma@*", null, null}, "ALL", twoAddresses));
    }

    @Test
    public void provisioningIsCopiedToAnotherApplicationAndDeletedWithIt() throws Exception {
        String user = addUser("ned", "Ned#12345");
        provisioning.setRolesList(context(), admin, user, new String[] {DIRECTORY_MANAGER}, "HUB:3333", true);
        // copyProvisioning copies the grants of HUB:3333 to HUB:4444. Deleting HUB:3333 afterwards
        // removes its own grants but leaves the copy in place.
        provisioning.copyProvisioning(context(), admin, "HUB:3333", "HUB:4444");
        assertEquals(Arrays.asList(DIRECTORY_MANAGER), rolesOf(user, "HUB:4444"));
        provisioning.deleteApplication(context(), admin, "HUB:3333");
        assertTrue(rolesOf(user, "HUB:3333").isEmpty());
        assertEquals(Arrays.asList(DIRECTORY_MANAGER), rolesOf(user, "HUB:4444"));
    }

    @Test
    public void deletedProductTakesItsNativeRoles() throws Exception {
        // The ESB application is registered, with the admin as the user, before a role is made for
        // ESB-1.0.0.
        provisioning.registerApplication(context(), admin, admin.getIdentity(), "ESB", "ESB:5555");
        CSSNativeRoleIF role = directory.getNativeRoleInstance(context(), admin, "ESB-1.0.0");
        role.setName("Cube Reader");
        directory.addNativeRole(context(), admin, role);
        RoleSearchFilter byName = new RoleSearchFilter(RoleFilterAttribute.ROLENAME, "Cube*");
        assertEquals(1, provisioning.getRoles(context(), admin, byName).length);
        // deleteProduct for ESB removes that role, so the name search that found one role now
        // finds none.
        provisioning.deleteProduct(context(), admin, "ESB");
        assertEquals(0, provisioning.getRoles(context(), admin, byName).length);
    }

    @Test
    public void rolesOfOneApplicationLeaveOutThoseOfOtherApplicationsAskedBefore() throws Exception {
        String user = addUser("ora", "Ora#12345");
        provisioning.setRolesList(context(), admin, user, new String[] {DIRECTORY_MANAGER}, "HUB:2222", true);
        provisioning.setRolesList(context(), admin, user, new String[] {LCM_ADMINISTRATOR}, "HUB:4444", true);
        // one user object: its roles for all applications are kept and asked again for one
        var ora = api.getUserByIdentity(context(), user);
        // One role per application comes back for the all-applications id. Asking the same object
        // for HUB:2222 must then leave out the role held in HUB:4444.
        assertEquals(2, ora.getRolesList(admin, "hyperion.all", false).length);
        assertEquals(Arrays.asList(DIRECTORY_MANAGER), Arrays.asList(ora.getRolesList(admin, "HUB:2222", false)));
    }
}
