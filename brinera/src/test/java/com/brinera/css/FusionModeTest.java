/*
 * Starts CSS once in fusion mode and checks its services against the users, groups and roles the
 * test resources define: authentication, tokens, role mapping, searches, provisioning lists, a
 * servlet filter and the configuration provider. The api field is shared by all tests, so a test
 * that changes the registry must put it back before it ends. roleIds reduces the role identities
 * of a login to the short ids the assertions compare.
 */
package com.brinera.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.css.applcore.EPMConfigurationProvider;
import com.brinera.css.common.CSSLoginUserIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.wls.FilterHost;
import com.brinera.css.wls.RegistryReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fusion mode: the registry's mode FUSIONAPPS, application EPM; users, groups and application roles of the
 * stand-in security store (stubs, jps-store.xml), EPM roles mapped through epm-roles.xml.
 */
public class FusionModeTest {

    /**
     * Set once by startInFusionMode and used by every test without being rebuilt.
     */
    private static CSSAPIIF api;

    private final Map context = new HashMap();

    @BeforeClass
    public static void startInFusionMode() throws Exception {
        // Mode and applicationId are set in the registry before the start, so getInstance takes
        // the fusion path.
        LocalRegistry.install("mode", "FUSIONAPPS", "applicationId", "EPM");
        // No configuration URL is passed; fusion mode refuses one, as CSSSystemFusionModeTest
        // shows.
        api = CSSSystem.getInstance(new HashMap(), null).getCSSAPI();
    }

    @Test
    public void authenticatesUserAndTrustedProxyUser() throws Exception {
        CSSUserIF user = api.authenticate(context, "jdoe", "Jdoe#123");
        assertEquals("John", user.getFirstName());
        assertNotNull(user.getToken());
        // The trusted service key takes the place of a password, and the result is the named user.
        assertEquals("viewer", api.authenticateProxyUser(context, "viewer", RegistryReader.getTrustedServiceKey()).getLoginName());
    }

    @Test
    public void tokenIsValidatedAndRestored() throws Exception {
        String token = api.authenticate(context, "admin", "Admin#123").getToken();
        assertTrue(api.isValidCSSToken(context, token));
        // The restored token must still log in as admin when passed to authenticateToken.
        String restored = CSSSystem.restoreToken(context, token);
        assertEquals("admin", api.authenticateToken(context, restored).getLoginName());
    }

    @Test
    public void loginReturnsTheMappedEpmRoles() throws Exception {
        // TreeSets compare their elements regardless of order, so only the set of role ids
        // matters.
        assertEquals(new TreeSet(Arrays.asList("HUB:1", "HUB:2", "HUB:3", "HUB:4")), roleIds(api.login(context, "admin", "Admin#123", null)));
    }

    @Test
    public void loginAndTokenLoginWithoutAnyApplicationId() throws Exception {
        // The empty applicationId covers login, token login and proxy login when no application is
        // named. The finally block restores EPM and builds a FusionImpl again, so tests that run
        // after this one start from the EPM setting.
        LocalRegistry.setProperty("applicationId", "");
        try {
            CSSAPIIF noApp = new com.brinera.css.facade.impl.FusionImpl();
            String token = noApp.login(context, "jdoe", "Jdoe#123", null).getUser().getToken();
            assertEquals("jdoe", noApp.loginToken(context, token, null).getUser().getLoginName());
            assertEquals("jdoe", noApp.loginProxyUser(context, "jdoe", RegistryReader.getTrustedServiceKey(), null).getUser().getLoginName());
        } finally {
            LocalRegistry.setProperty("applicationId", "EPM");
            new com.brinera.css.facade.impl.FusionImpl();
        }
    }

    @Test
    public void searchesUsersAndGroups() throws Exception {
        assertEquals("jdoe", api.getUsers(context, null, "jdoe")[0].getLoginName());
        assertEquals("Leads", api.getGroups(context, null, "Leads")[0].getName());
    }

    @Test
    public void listsUsersProvisionedInTheApplication() throws Exception {
        Set<String> names = new TreeSet<String>();
        // Login names are collected in a set, so the order the provisioning call returns them in
        // does not matter.
        for (CSSUserIF user : api.getUserProvisioningAPI(context).getAllProvisionedUsersInApp(context, null, "*", null, "EPM")) {
            names.add(user.getLoginName());
        }
        // every user holds EPM Viewer through the authenticated role
        assertEquals(new TreeSet(Arrays.asList("admin", "jdoe", "viewer")), names);
    }

    @Test
    public void filtersRunTheRequestAsItsUser() throws Exception {
        // The servlet answers with the login name and session application id of the user that
        // AUTO_DETECT resolves to. That answer shows which user and application the filter ran the
        // request as.
        HttpServlet servlet = new HttpServlet() {
            @Override
            protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
                try {
                    CSSUserIF user = api.authenticateProxyUser(new HashMap(), "AUTO_DETECT", RegistryReader.getTrustedServiceKey());
                    response.getWriter().print(user.getLoginName() + " " + user.getCssSession().getApplicationID());
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        };
        // The credentials and application.id are handed to the filter; "jdoe CRM" means both
        // reached the request, even though the system itself runs with application EPM.
        assertEquals("jdoe CRM", FilterHost.get(servlet, "jdoe:Jdoe#123", "application.id", "CRM"));
    }

    @Test
    public void configurationProviderPrintsBiServiceUrl() throws Exception {
        File file = new File(getClass().getResource("/local/config/fmwconfig/pillarServiceUrls.properties").toURI());
        // The file sits at local/config/fmwconfig, so going up two parents and taking the next
        // parent yields the local folder, which becomes domain.home.
        System.setProperty("domain.home", file.getParentFile().getParentFile().getParent());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer so main's printout can be read; the finally block
        // restores it even when main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            EPMConfigurationProvider.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Trimming drops the line ending that main prints after the value.
        assertEquals("http://localhost:9704/analytics/crm", printed.toString().trim());
    }

    // The rules the jobs rest on.

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            // jdoe is given admin's password, so the call must fail with an authentication error.
            api.authenticate(context, "jdoe", "Admin#123");
            fail("a wrong password was accepted");
        } catch (CSSAuthenticationException expected) {
        }
    }

    @Test
    public void permissionOutsideTheMappingGivesNoRole() throws Exception {
        // The role everybody holds grants EPM_REPORT_READ, which no EPM role maps, and EPM_ADMINISTER as a
        // permission of another type than epm's; jdoe's own role grants EPM_PROVISION (HUB:2).
        assertEquals(new TreeSet(Arrays.asList("HUB:2")), roleIds(api.login(context, "jdoe", "Jdoe#123", null)));
        // viewer holds only the role everybody holds, so its login yields an empty set.
        assertEquals(new TreeSet(), roleIds(api.login(context, "viewer", "Viewer#123", null)));
    }

    @Test
    public void forgedTokenIsRefused() throws Exception {
        char[] token = api.authenticate(context, "viewer", "Viewer#123").getToken().toCharArray();
        // The middle character is swapped between A and B, so it always changes: an A becomes B,
        // and anything else becomes A.
        token[token.length / 2] = token[token.length / 2] == 'A' ? 'B' : 'A';
        assertFalse(api.isValidCSSToken(context, new String(token)));
        try {
            api.authenticateToken(context, new String(token));
            fail("a forged token was accepted");
        } catch (CSSTokenNotAcceptedException expected) {
        }
    }

    /** The EPM role ids (cn=HUB:n) of a login's role identities. */
    private static Set<String> roleIds(CSSLoginUserIF user) {
        Set<String> ids = new TreeSet<String>();
        for (String role : user.getRolesList()) {
            // Takes the text between "cn=" and the first comma; for example "cn=HUB:2,..." gives
            // "HUB:2". This requires each identity to hold "cn=" with a comma after it.
            ids.add(role.substring(role.indexOf("cn=") + 3, role.indexOf(',')));
        }
        return ids;
    }
}
