/*
 * Runs the cloud set-up of the CSS configuration against an in-memory LDAP server, then rewrites
 * the LDAP provider that set-up added from a Properties input and checks each stored field. The
 * class shares one LDAP server and the registry that LocalRegistry installs once per JVM. Each
 * assertion reads the configuration again through the document factory after the change it checks.
 * A second test checks that a set-up given no provider settings reports failure and adds no
 * provider, and that reconfiguration then throws.
 */
package com.brinera.css.cloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.brinera.css.LocalRegistry;
import com.brinera.css.cloud.CSSCloudConfigurationException;
import com.brinera.css.common.configuration.CSSXMLDocumentFactory;
import com.brinera.css.common.configuration.CSSXMLDocumentIF;
import com.brinera.css.common.dto.LdapDTO;
import com.brinera.css.registry.RegistryManager;
import com.brinera.stubs.ldap.LdapDirectoryHost;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Cloud set-up of the registry's CSS configuration, then its LDAP provider rewritten from a properties file. */
public class EPMCssCloudReconfigurationUtilTest {

    /**
     * Name under which the cloud set-up stores the LDAP provider; every lookup here pairs it with
     * the type ldap.
     */
    private static final String PROVIDER = "LDAP_Directory_Provider";

    private static InMemoryDirectoryServer ldap;

    @BeforeClass
    public static void start() throws Exception {
        // The provider URLs are built from getListenPort, so the tests don't rely on a fixed port.
        ldap = LdapDirectoryHost.start(0, null);
        // Must come before any registry or configuration call, since it points css.registry.file
        // at the temporary registry with its H2 database.
        LocalRegistry.install();
    }

    @AfterClass
    public static void stop() {
        // shutDown(true) also closes connections the server still holds open.
        ldap.shutDown(true);
    }

    private static CSSXMLDocumentIF configuration() throws Exception {
        return CSSXMLDocumentFactory.getInstance(new HashMap());
    }

    @Test
    public void reconfigurationRewritesTheLdapProviderTheCloudSetUpAdded() throws Exception {
        Map<String, String> providerInfo = new HashMap<String, String>();
        providerInfo.put("PROVIDER_URL", "ldap://localhost:" + ldap.getListenPort());
        providerInfo.put("BASE_DN", "dc=example,dc=com");
        providerInfo.put("USER_BASE_DN", "ou=People,dc=example,dc=com");
        providerInfo.put("GROUP_BASE_DN", "ou=Groups,dc=example,dc=com");
        providerInfo.put("USER_DN", "cn=admin,dc=example,dc=com");
        providerInfo.put("USER_PASSWORD", "Passw0rd");
        providerInfo.put("IDENTITY_ATTRIBUTE", "DN");
        // A successful set-up is expected to return 0; no USER_LOGIN_ATTR is given, and the next
        // check shows the stored login attribute defaults to uid.
        assertEquals(0, RegistryManager.cssCloudSetup(providerInfo));
        assertEquals("uid", ((LdapDTO) configuration().getProvider(PROVIDER, "ldap")).getStrLoginAttr());

        Properties input = new Properties();
        input.setProperty("PROVIDER_URL", "ldap://localhost:" + ldap.getListenPort());
        input.setProperty("BASE_DN", "ou=Staff,dc=example,dc=com");
        input.setProperty("USER_BASE_DN", "ou=People,ou=Staff,dc=example,dc=com");
        input.setProperty("GROUP_BASE_DN", "ou=Groups,ou=Staff,dc=example,dc=com");
        input.setProperty("USER_DN", "uid=alice,ou=People,dc=example,dc=com");
        input.setProperty("USER_PASSWORD", "Secret#1");
        // The value is padded with spaces, and the stored login attribute must come out trimmed as
        // mail.
        input.setProperty("USER_LOGIN_ATTR", " mail ");
        input.setProperty("IDENTITY_ATTRIBUTE", " ");
        assertEquals(0, new EPMCssCloudReconfigurationUtil(input).updateCssProvider());

        LdapDTO rewritten = (LdapDTO) configuration().getProvider(PROVIDER, "ldap");
        assertEquals("ldap://localhost:" + ldap.getListenPort() + "/ou=Staff,dc=example,dc=com", rewritten.getStrUrl());
        // the base DN is taken off the user and group base DNs
        assertEquals("ou=People", rewritten.getStrUserUrl());
        assertEquals("ou=Groups", rewritten.getStrGroupUrl());
        assertEquals("uid=alice,ou=People,dc=example,dc=com", rewritten.getStrUserDN());
        assertEquals("Secret#1", rewritten.getStrPassword());
        // The original-password field must not carry the new password in plain text.
        assertFalse(rewritten.getStrPasswordOrig().contains("Secret#1"));
        assertEquals("mail", rewritten.getStrLoginAttr());
        // a blank attribute keeps the stored one
        assertEquals("DN", rewritten.getStrIdentityAttr());

        // a file without PROVIDER_URL keeps the stored URL
        input.remove("PROVIDER_URL");
        // input still holds every other key, so this run rewrites all fields except the URL.
        assertEquals(0, new EPMCssCloudReconfigurationUtil(input).updateCssProvider());
        assertEquals("ldap://localhost:" + ldap.getListenPort() + "/ou=Staff,dc=example,dc=com",
            ((LdapDTO) configuration().getProvider(PROVIDER, "ldap")).getStrUrl());
    }

    @Test
    public void setUpWithoutProviderSettingsFailsAndLeavesNoProviderToReconfigure() throws Exception {
        // An empty map is expected to give 1, and the following check shows no provider was added.
        assertEquals(1, RegistryManager.cssCloudSetup(new HashMap<String, String>()));
        assertFalse(configuration().isProviderExists(PROVIDER, "ldap"));
        Properties input = new Properties();
        input.setProperty("USER_DN", "uid=alice,ou=People,dc=example,dc=com");
        try {
            // With no provider to rewrite, updateCssProvider must throw, and the configuration
            // must still hold no provider afterwards.
            new EPMCssCloudReconfigurationUtil(input).updateCssProvider();
            fail("a configuration without the cloud's LDAP provider was rewritten");
        } catch (CSSCloudConfigurationException expected) {
            // The failure is identified by its error code, not by its message.
            assertEquals("EPMCSS-05813", expected.getErrorCode());
        }
        assertFalse(configuration().isProviderExists(PROVIDER, "ldap"));
    }
}
