/*
 * Exercises native groups, native roles and delegated lists through the directory, provisioning
 * and main APIs, on CSS started once for the class over H2 in Oracle mode. All tests share one
 * database and JUnit fixes no order among them, so each test creates entries whose names no other
 * test in the class uses. Every call takes a fresh context from the base class, so a read made
 * after an update goes through a new context.
 */
package com.brinera.css.spi.impl.nvdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.css.CSSCircularDependencyException;

import com.brinera.css.common.CSSDelegatedListImpl;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSRoleIF;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** Native groups, roles and delegated lists through the API on H2 in Oracle mode. */
public class NativeGroupTest extends NativeDirectoryTestBase {

    /**
     * A built-in role, named by its native DN, that serves as the one child of the role created
     * below and is expected back unchanged.
     */
    private static final String DIRECTORY_MANAGER = "native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE";

    @BeforeClass
    public static void startOnOracle() throws Exception {
        // Runs once before any test, so all tests of the class share this CSS instance and its H2
        // database.
        start("ORACLE", "Oracle");
    }

    @Test
    public void groupIsFoundByNamePatternAndIdentity() throws Exception {
        String identity = addGroup("Sales");
        // The lower-case pattern finds the capitalised name. The count of one holds only while no
        // other group in the class starts with those letters.
        CSSGroupIF[] found = api.getGroups(context(), "sal*");
        assertEquals(1, found.length);
        assertEquals(identity, found[0].getIdentity());
        assertEquals("Sales", api.getGroupByIdentity(context(), identity).getName());
    }

    /** The user's groups come from the cache, which takes the change from the delta table. */
    @Test
    public void memberChangeShowsInTheUsersGroups() throws Exception {
        String user = addUser("hal", "Hal#12345");
        // Support has hal as a member from its creation, while Staff starts with no members.
        String group = addGroup("Support", user);
        String parent = addGroup("Staff");
        assertTrue(groupsOf(user).contains(group));
        CSSNativeGroupIF staff = directory.getNativeGroupByIdentity(context(), admin, parent);
        // Setting Support as a member group of Staff makes hal reach Staff through Support, and
        // groupsOf reports that because it includes the groups above.
        staff.setGroupList(new String[] {group}, true);
        directory.updateNativeGroup(context(), admin, staff);
        assertTrue(groupsOf(user).contains(parent));
        CSSNativeGroupIF support = directory.getNativeGroupByIdentity(context(), admin, group);
        // Taking hal out of Support cuts both paths at once: the direct group, and the parent that
        // was reached only through it.
        support.removeUserList(admin, new String[] {user});
        directory.updateNativeGroup(context(), admin, support);
        assertFalse(groupsOf(user).contains(group));
        assertFalse(groupsOf(user).contains(parent));
    }

    /** A group's own parent may be set as its parent again; a group below it may not. */
    @Test
    public void parentGroupIsSetAgainAndAMemberGroupIsRefusedAsParent() throws Exception {
        String parent = addGroup("Division");
        String child = addGroup("Unit");
        CSSNativeGroupIF division = directory.getNativeGroupByIdentity(context(), admin, parent);
        division.setGroupList(new String[] {child}, true);
        directory.updateNativeGroup(context(), admin, division);
        CSSNativeGroupIF unit = directory.getNativeGroupByIdentity(context(), admin, child);
        // Once Division takes Unit as a member group, Unit's parents, read with false, are exactly
        // Division.
        assertEquals(Arrays.asList(parent), Arrays.asList(unit.getParentGroups(admin, false)));
        // Setting the existing parent again must not throw; if it did, the test would end in an
        // error.
        unit.setParentGroups(new String[] {parent}, false);
        try {
            // Making Unit a parent of Division would close the loop Division, Unit, Division. The
            // exception comes from setParentGroups itself, with no updateNativeGroup call, and
            // fail is reached only if it is not thrown.
            directory.getNativeGroupByIdentity(context(), admin, parent).setParentGroups(new String[] {child}, true);
            fail("a member group was taken as parent");
        } catch (CSSCircularDependencyException expected) {
        }
    }

    @Test
    public void updatedGroupIsFoundUnderItsNewNameAndDeletedGroupIsGone() throws Exception {
        String user = addUser("ida", "Ida#12345");
        String identity = addGroup("Temp", user);
        CSSNativeGroupIF group = directory.getNativeGroupByIdentity(context(), admin, identity);
        group.setName("Interim");
        group.setDescription("short-term staff");
        directory.updateNativeGroup(context(), admin, group);
        // After the rename, the old name finds nothing and the new name carries the updated
        // description.
        assertEquals(0, api.getGroups(context(), "Temp").length);
        assertEquals("short-term staff", api.getGroups(context(), "Interim")[0].getDescription());
        directory.deleteNativeGroups(context(), admin, new String[] {identity});
        assertEquals(0, api.getGroups(context(), "Interim").length);
        // Deleting the group also drops it from its former member's groups.
        assertFalse(groupsOf(user).contains(identity));
    }

    @Test
    public void nativeRoleIsFoundByNamePatternAndIdentity() throws Exception {
        CSSNativeRoleIF role = directory.getNativeRoleInstance(context(), admin, "HUB-1.0.0");
        role.setName("Auditor");
        role.setRoleTree(new String[] {DIRECTORY_MANAGER}, true);
        directory.addNativeRole(context(), admin, role);
        // The search takes a name pattern, a null and the application id. A single hit means the
        // new role is the only role named like Aud* there.
        CSSRoleIF[] found = provisioning.getRoles(context(), admin, "Aud*", null, "HUB:1111");
        assertEquals(1, found.length);
        assertEquals(role.getIdentity(), found[0].getIdentity());
        CSSRoleIF byIdentity = provisioning.getRoleByIdentity(context(), admin, role.getIdentity());
        assertEquals("Auditor", byIdentity.getName());
        // Read with false, the role tree is exactly the one child that was set.
        assertEquals(Arrays.asList(DIRECTORY_MANAGER), Arrays.asList(byIdentity.getRoleTree(context(), admin, false)));
    }

    @Test
    public void delegatedListIsAddedUpdatedAndDeleted() throws Exception {
        String user = addUser("jon", "Jon#12345");
        String group = addGroup("Field");
        // The list is built from three raw sets: the user members, the group members, and a third
        // set holding the admin's identity.
        directory.addDelegatedList(context(), admin, new CSSDelegatedListImpl("Regional", "regional staff",
            new HashSet(Arrays.asList(user)), new HashSet(Arrays.asList(group)), new HashSet(Arrays.asList(admin.getIdentity()))));
        // getDelegatedList returns an array for the name, and the cast to DelegatedListImpl
        // exposes the setters used below.
        DelegatedListImpl list = (DelegatedListImpl) directory.getDelegatedList(context(), admin, "Regional")[0];
        assertTrue(list.getUserMembers().contains(user));
        assertEquals(Collections.singleton(group), list.getGroupMembers());
        list.setDescription("regional field staff");
        // An empty set, rather than null, clears the group members, and the list read back has
        // none.
        list.setGroupMembers(new HashSet<String>());
        directory.updateDelegatedList(context(), admin, "Regional", list);
        list = (DelegatedListImpl) directory.getDelegatedList(context(), admin, "Regional")[0];
        assertEquals("regional field staff", list.getDescription());
        assertTrue(list.getGroupMembers().isEmpty());
        directory.deleteDelegatedList(context(), admin, "Regional");
        // After deletion, the lookup by name returns an empty array instead of throwing.
        assertEquals(0, directory.getDelegatedList(context(), admin, "Regional").length);
    }
}
