package com.brinera.css.spi.impl.nvdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSEntityAlreadyExistsException;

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
        assertEquals(1, provisioning.getRoles(context(), admin, "Admin*", null, "HUB:1111").length);
    }
}
