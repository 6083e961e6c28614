/*
 * Holds tests that each vendor subclass inherits, so the same checks run once per SQL dialect on
 * H2; a subclass only calls start from its @BeforeClass. One test adds a user and checks login,
 * refusal of a wrong password, refusal of a duplicate login in another case, and the admin role
 * the seed SQL provides. The other test counts CSS_DELTA_CACHE rows directly over JDBC around a
 * deletion of roles.
 */
package com.brinera.css.spi.impl.nvdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSEntityAlreadyExistsException;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.hit.registry.datasource.SharedServicesDatabaseConnectionBuilder;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * The vendor's SQL resources (schema, seed, identity and policy SQL) on H2 in the vendor's mode;
 * the subclasses start CSS on them. The seeded admin has authenticated by then.
 */
public abstract class VendorSqlTestBase extends NativeDirectoryTestBase {

    @Test
    public void nativeUserIsAddedAndAuthenticates() throws Exception {
        String identity = addUser("olga", "Olga#1234");
        assertEquals(identity, api.authenticate(context(), "olga", "Olga#1234").getIdentity());
        try {
            api.authenticate(context(), "olga", "Olga#4321");
            fail("a wrong password authenticated");
        } catch (CSSAuthenticationException expected) {
        }
        try {
            addUser("OLGA", "Olga#1234");
            fail("a second user olga was added");
        } catch (CSSEntityAlreadyExistsException expected) {
        }
        // Exactly one role matching Admin* in HUB:1111 shows that the seed SQL was loaded in this
        // dialect.
        assertEquals(1, provisioning.getRoles(context(), admin, "Admin*", null, "HUB:1111").length);
    }

    /** Each deleted role is put in the delta cache, which the other nodes' caches read. */
    @Test
    public void everyDeletedNativeRoleGoesToTheDeltaCache() throws Exception {
        // Two roles are deleted in one call, so an increase of two shows one row per role rather
        // than one per call.
        String[] roles = new String[2];
        for (int i = 0; i < roles.length; i++) {
            CSSNativeRoleIF role = directory.getNativeRoleInstance(context(), admin, "HUB-1.0.0");
            role.setName("Cube Role " + i);
            directory.addNativeRole(context(), admin, role);
            roles[i] = role.getIdentity();
        }
        // The count is taken just before the delete, so rows written by the adds or by earlier
        // tests do not affect the comparison.
        int changes = deltaCacheRows();
        directory.deleteNativeRoles(context(), admin, roles);
        assertEquals(changes + 2, deltaCacheRows());
    }

    private static int deltaCacheRows() throws Exception {
        try (Connection connection = SharedServicesDatabaseConnectionBuilder.getConnection();
             ResultSet rows = connection.createStatement().executeQuery("SELECT COUNT(*) FROM CSS_DELTA_CACHE")) {
            // COUNT(*) always yields one row, so next() is called once without checking its
            // result.
            rows.next();
            return rows.getInt(1);
        }
    }
}
