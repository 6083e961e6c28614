/*
 * Tests the life of a native user through the directory and main APIs, on CSS started once for
 * this class over H2 in Oracle mode: adding, searching, renaming, deactivating, changing the
 * password and deleting. A successful login is checked by authenticate returning the identity that
 * addUser gave. A refusal is checked by assertRefused, which passes only when authenticate throws
 * CSSAuthenticationException. All tests share one database, so each uses its own login name.
 */
package com.brinera.css.spi.impl.nvdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSUserIF;

import org.junit.BeforeClass;
import org.junit.Test;

/** Native users through the API on H2 in Oracle mode. */
public class NativeUserTest extends NativeDirectoryTestBase {

    @BeforeClass
    public static void startOnOracle() throws Exception {
        start("ORACLE", "Oracle");
    }

    private static void assertRefused(String loginName, String password) throws Exception {
        try {
            api.authenticate(context(), loginName, password);
            fail(loginName + " authenticated with " + password);
        } catch (CSSAuthenticationException expected) {
        }
    }

    @Test
    public void userAuthenticatesOnlyWithItsPassword() throws Exception {
        String identity = addUser("ann", "Ann#12345");
        assertEquals(identity, api.authenticate(context(), "ann", "Ann#12345").getIdentity());
        assertRefused("ann", "Ann#54321");
    }

    @Test
    public void userIsFoundByNamePatternAndIdentity() throws Exception {
        String identity = addUser("bea", "Bea#12345");
        // The upper-case pattern finds the lower-case login. The count of one holds only while no
        // other user in the class has a login starting with b.
        CSSUserIF[] found = api.getUsers(context(), "B*");
        assertEquals(1, found.length);
        assertEquals(identity, found[0].getIdentity());
        assertEquals("bea", api.getUserByIdentity(context(), identity).getLoginName());
    }

    @Test
    public void loginNameTakenInAnyCaseIsRefused() throws Exception {
        addUser("cal", "Cal#12345");
        try {
            // Login names are unique regardless of case, so CAL is refused after cal.
            addUser("CAL", "Cal#12345");
            fail("a second user cal was added");
        } catch (CSSEntityAlreadyExistsException expected) {
        }
    }

    @Test
    public void updatedUserLogsInUnderItsNewName() throws Exception {
        String identity = addUser("dan", "Dan#12345");
        CSSNativeUserIF user = directory.getNativeUserByIdentity(context(), admin, identity);
        user.setLoginName("daniel");
        user.setFirstName("Daniel");
        // Only the login and first names change. The password stays, so the new name logs in with
        // the old password while the old name is refused.
        directory.updateNativeUser(context(), admin, user);
        assertEquals("Daniel", api.authenticate(context(), "daniel", "Dan#12345").getFirstName());
        assertRefused("dan", "Dan#12345");
    }

    @Test
    public void deactivatedUserCannotAuthenticateUntilActivated() throws Exception {
        String identity = addUser("eve", "Eve#12345");
        directory.deactivateNativeUsers(context(), admin, new String[] {identity});
        // A deactivated user can still be read by identity but reports itself inactive.
        // Authentication only succeeds again after activateNativeUsers.
        assertFalse(api.getUserByIdentity(context(), identity).isActive());
        assertRefused("eve", "Eve#12345");
        directory.activateNativeUsers(context(), admin, new String[] {identity});
        assertEquals(identity, api.authenticate(context(), "eve", "Eve#12345").getIdentity());
    }

    @Test
    public void passwordIsSetByTheAdministratorAndByTheUser() throws Exception {
        String identity = addUser("fay", "Fay#12345");
        // The admin overload takes the user's identity and no old password. The user's own
        // overload, two lines below, takes the login name, the current password and the new one,
        // so it succeeds only because the admin's password is already in place.
        directory.setPassword(context(), admin, identity, "Fay#23456");
        assertRefused("fay", "Fay#12345");
        directory.setPassword(context(), "fay", "Fay#23456", "Fay#34567");
        assertRefused("fay", "Fay#23456");
        assertEquals(identity, api.authenticate(context(), "fay", "Fay#34567").getIdentity());
    }

    @Test
    public void deletedUserIsGone() throws Exception {
        String identity = addUser("gil", "Gil#12345");
        directory.deleteNativeUsers(context(), admin, new String[] {identity});
        // A search by the exact former login finds nothing.
        assertEquals(0, api.getUsers(context(), "gil").length);
        assertRefused("gil", "Gil#12345");
    }
}
