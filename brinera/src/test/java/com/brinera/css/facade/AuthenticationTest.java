/*
 * Drives authentication end to end through the CSSAPIIF that CSSSystem returns, over a
 * configuration with one trusted native directory that is written before the system starts. Tests
 * log in as the built-in admin with LocalRegistry's password, then check tokens (validity,
 * restore, forgery, expiry), proxy login with the registry's trusted key, the roles from three
 * login forms, and authorize. AuditRecords, opened in try-with-resources around a call, collects
 * the audit lines written meanwhile, and each test counts the lines that contain an expected
 * fragment. expiredTokenIsRefused shortens the registry's token timeout and then restores it, so
 * tokens in the other tests stay valid.
 */
package com.brinera.css.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.css.AuditRecords;
import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSHUBConstants;
import com.brinera.css.CSSSystem;
import com.brinera.css.LocalRegistry;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.registry.RegistryManager;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Authentication through the API CSSSystem hands out: password, token, proxy user, login forms and
 * authorize, with the audit records they write.
 */
public class AuthenticationTest {

    /**
     * Application list for the login forms, naming only the HUB application.
     */
    private static final String[] HUB = {CSSAPIIF.HUB_APPLICATION_ID};

    private static CSSAPIIF api;

    @BeforeClass
    public static void start() throws Exception {
        // a trusted native directory serves proxy users
        Path folder = LocalRegistry.installConfiguration("<css><spi><provider><native name=\"Native Directory\"><trusted>true</trusted></native>"
            + "</provider></spi><searchOrder><el>Native Directory</el></searchOrder></css>");
        // The configuration must be written before getInstance reads the CSS.xml URL; the log goes
        // to the same temporary folder.
        api = CSSSystem.getInstance(new HashMap(), folder.resolve("CSS.xml").toUri().toURL(),
            folder.resolve("css.log").toString()).getCSSAPI();
    }

    /**
     * Only this context carries HOST_INFO, which is why audit lines expected from it show
     * host=client.example.
     */
    private static Map hostContext() {
        Map context = new HashMap();
        context.put(CSSAPIIF.HOST_INFO, "client.example");
        return context;
    }

    private static CSSUserIF admin() throws CSSException {
        // Fresh login for tests that need a token or a principal; its context carries no host
        // information.
        return api.authenticate(new HashMap(), "admin", LocalRegistry.ADMIN_PASSWORD);
    }

    @Test
    public void passwordAuthenticationIsAudited() throws Exception {
        try (AuditRecords audit = AuditRecords.open()) {
            CSSUserIF user = api.authenticate(hostContext(), "admin", LocalRegistry.ADMIN_PASSWORD);
            assertEquals(CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY, user.getIdentity());
            assertTrue(api.isValidCSSToken(new HashMap(), user.getToken()));
            // At authentication time the audited identity is still null, even though the returned
            // user has the administrator identity.
            assertEquals(1, audit.containing("user=admin identity=null host=client.example operation=AUTHENTICATE event=Authenticate type=User").size());
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndAuditedAsFailure() throws Exception {
        try (AuditRecords audit = AuditRecords.open()) {
            try {
                api.authenticate(hostContext(), "admin", "wrong");
                fail();
            } catch (CSSAuthenticationException expected) {
            }
            // A wrong password leaves one Authenticate Failure line with the same user and host
            // fields that a success writes.
            assertEquals(1, audit.containing("user=admin identity=null host=client.example operation=AUTHENTICATE event=Authenticate Failure").size());
        }
    }

    @Test
    public void tokenAuthenticatesAndIsRestored() throws Exception {
        String token = admin().getToken();
        assertEquals(CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY, api.authenticateToken(new HashMap(), token).getIdentity());
        // The restored token must authenticate to the same identity, while the three-argument form
        // with a wrong key must be refused.
        String restored = CSSSystem.restoreToken(new HashMap(), token);
        assertEquals(CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY, api.authenticateToken(new HashMap(), restored).getIdentity());
        try {
            CSSSystem.getCSSSystem().restoreToken(new HashMap(), token, "not the key");
            fail();
        } catch (CSSAuthorizationException expected) {
        }
    }

    @Test
    public void forgedTokenIsRefused() throws Exception {
        String token = admin().getToken();
        char[] forged = token.toCharArray();
        // Changes character 40 to B when it is A and to A otherwise, so the token differs in one
        // place; this needs a token longer than 40 characters.
        forged[40] = forged[40] == 'A' ? 'B' : 'A';
        assertFalse(api.isValidCSSToken(new HashMap(), new String(forged)));
        try {
            api.authenticateToken(new HashMap(), new String(forged));
            fail();
        } catch (CSSException expected) {
        }
    }

    @Test
    public void expiredTokenIsRefused() throws Exception {
        String token = admin().getToken();
        // setProperty rewrites the registry file and refreshes the component, so the token already
        // issued is judged by the new timeout; the 200 ms sleep lets it lapse.
        LocalRegistry.setProperty("CSSTokenTimeout", "0.001");
        try {
            Thread.sleep(200);
            assertFalse(api.isValidCSSToken(new HashMap(), token));
            try {
                api.authenticateToken(new HashMap(), token);
                fail();
            } catch (CSSException expected) {
            }
        } finally {
            // Restored in finally so that a failed assertion doesn't leave later tests with tokens
            // that expire at once.
            LocalRegistry.setProperty("CSSTokenTimeout", "480");
        }
    }

    @Test
    public void proxyUserNeedsTheTrustedKey() throws Exception {
        // The registry's trusted key, which proxy login takes in place of a password.
        String key = RegistryManager.getInstance(new HashMap()).getTrustedKey();
        assertEquals(CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY, api.authenticateProxyUser(new HashMap(), "admin", key).getIdentity());
        try (AuditRecords audit = AuditRecords.open()) {
            try {
                api.authenticateProxyUser(hostContext(), "admin", "not the key");
                fail();
            } catch (CSSAuthorizationException expected) {
            }
            // A refused proxy login is audited with the login name in name= rather than in user=.
            assertEquals(1, audit.containing("host=client.example operation=AUTHENTICATE event=Authenticate Failure type=User name=admin").size());
        }
    }

    @Test
    public void loginFormsReturnRolesPerApplication() throws Exception {
        String key = RegistryManager.getInstance(new HashMap()).getTrustedKey();
        String token = admin().getToken();
        // Password, token and proxy login each ask for HUB roles, and each list must pass the same
        // checks.
        String[][] roles = {
            api.login(new HashMap(), "admin", LocalRegistry.ADMIN_PASSWORD, HUB).getRolesList(CSSAPIIF.HUB_APPLICATION_ID),
            api.loginToken(new HashMap(), token, HUB).getRolesList(CSSAPIIF.HUB_APPLICATION_ID),
            api.loginProxyUser(new HashMap(), "admin", key, HUB).getRolesList(CSSAPIIF.HUB_APPLICATION_ID)};
        for (String[] list : roles) {
            // HUB:1 and its member roles HUB:2, HUB:3 and HUB:7
            assertEquals(4, list.length);
            assertTrue(Arrays.asList(list).contains(CSSAPIIF.ROLE_ADMINISTRATOR_IDENTITY));
        }
    }

    @Test
    public void authorizeGrantsAdministratorResourcesToAdministratorsOnly() throws Exception {
        CSSUserIF admin = admin();
        assertTrue(api.authorize(new HashMap(), admin.getPrincipal(), CSSHUBConstants.AUDIT_REPORT));
        // authorize accepts either the principal or the token string.
        assertTrue(api.authorize(new HashMap(), admin.getToken(), CSSHUBConstants.CONFIGURE_USER_DIRECTORIES));

        CSSNativeUserIF user = api.getDirectoryManagementAPI(new HashMap()).getNativeUserInstance(new HashMap(), admin.getPrincipal());
        user.setLoginName("viewer");
        user.setPassword("Viewer#123");
        // viewer is created by admin with no role given here, so it serves as the
        // non-administrator.
        api.getDirectoryManagementAPI(new HashMap()).addNativeUser(new HashMap(), admin.getPrincipal(), user);
        CSSUserIF viewer = api.authenticate(new HashMap(), "viewer", "Viewer#123");
        assertFalse(api.authorize(new HashMap(), viewer.getPrincipal(), CSSHUBConstants.AUDIT_REPORT));
        // isAdministrator takes the caller's principal and the identity being checked.
        assertFalse(CSSSystem.getManager().getCSSWebAPIIF().isAdministrator(new HashMap(), admin.getPrincipal(), viewer.getIdentity()));
        try {
            // adding users needs the directory manager role
            api.getDirectoryManagementAPI(new HashMap()).addNativeUser(new HashMap(), viewer.getPrincipal(), user);
            fail();
        } catch (CSSAuthorizationException expected) {
        }
    }
}
