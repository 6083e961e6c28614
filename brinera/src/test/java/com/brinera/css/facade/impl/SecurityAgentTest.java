/*
 * Tests the security-agent path of the CSS API under a configuration whose agent named OTHER takes
 * the login name from the X_CSS_USER request header. start() installs that configuration once
 * through LocalRegistry and builds the shared api from CSSSystem, and each test then calls that
 * api with fresh empty context maps. request() builds a dynamic-proxy HttpServletRequest, so each
 * test picks the header value and every other call on the request yields null. One test parses a
 * configuration directly instead, to check that an agent element without a name yields no
 * securityAgent property.
 */
package com.brinera.css.facade.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinera.css.AuditRecords;
import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSException;
import com.brinera.css.CSSSystem;
import com.brinera.css.LocalRegistry;
import com.brinera.css.common.configuration.CSSConfigurationImplXML;
import com.brinera.css.registry.RegistryManager;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A security agent configured by securityAgent@name with ssoMode/ssoValue: the user name comes
 * from the configured HTTP header of the request.
 */
public class SecurityAgentTest {

    /**
     * Used both as the ssoValue written into the configuration and as the only header the proxy
     * request answers, so agentHeaderNames expects exactly this one name back.
     */
    private static final String HEADER = "X_CSS_USER";

    /**
     * Set once by start() and shared by every test.
     */
    private static CSSAPIIF api;

    @BeforeClass
    public static void start() throws Exception {
        // ssoMode CUSTOM_HTTP_HEADER together with ssoValue HEADER makes the agent named OTHER
        // read the user from that header.
        Path folder = LocalRegistry.installConfiguration("<css><spi><provider><native name=\"Native Directory\"><trusted>true</trusted></native>"
            + "</provider></spi><searchOrder><el>Native Directory</el></searchOrder>"
            + "<securityAgent name=\"OTHER\"><ssoMode>CUSTOM_HTTP_HEADER</ssoMode><ssoValue>" + HEADER + "</ssoValue></securityAgent></css>");
        // The configuration is read from the CSS.xml in the installed folder, and the log file is
        // placed beside it.
        api = CSSSystem.getInstance(new HashMap(), folder.resolve("CSS.xml").toUri().toURL(),
            folder.resolve("css.log").toString()).getCSSAPI();
    }

    @Test
    public void agentWithoutANameIsReadAsNoAgent() throws Exception {
        // A separate temporary file read straight through CSSConfigurationImplXML, so this test
        // does not depend on the shared api.
        Path file = Files.createTempFile("css", ".xml");
        Files.writeString(file, "<css><spi><provider><native name=\"Native Directory\"/></provider></spi><searchOrder>"
            + "<el>Native Directory</el></searchOrder><securityAgent><ssoMode>CUSTOM_HTTP_HEADER</ssoMode></securityAgent></css>");
        // The securityAgent element has an ssoMode but no name attribute, and getProperty must
        // then return null rather than an agent.
        assertNull(new CSSConfigurationImplXML(new HashMap(), file.toUri().toURL()).getProperty("securityAgent"));
    }

    /** A request whose only header is the agent's, with the given value (none when null). */
    private static HttpServletRequest request(final String user) {
        // The handler returns user only for getHeader(HEADER); any other method or header name
        // gets null, so request(null) is a request lacking the header.
        return (HttpServletRequest) Proxy.newProxyInstance(SecurityAgentTest.class.getClassLoader(),
            new Class[] {HttpServletRequest.class},
            (proxy, method, args) -> "getHeader".equals(method.getName()) && HEADER.equals(args[0]) ? user : null);
    }

    @Test
    public void agentHeaderNames() throws Exception {
        assertTrue(api.isSecurityAgentProtected(new HashMap()));
        // The header names come back as a one-element array holding the configured ssoValue.
        assertArrayEquals(new String[] {HEADER}, api.getHeaderNamesFromSecurityAgent(new HashMap()));
    }

    @Test
    public void authenticateFromTheRequestHeader() throws Exception {
        assertEquals(CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY, api.authenticateSecurityAgent(new HashMap(), request("admin")).getIdentity());
        // Logging in through the agent for the hub application yields roles for that application,
        // and they must include the administrator role.
        String[] roles = api.loginSecurityAgent(new HashMap(), request("admin"), new String[] {CSSAPIIF.HUB_APPLICATION_ID})
            .getRolesList(CSSAPIIF.HUB_APPLICATION_ID);
        assertTrue(Arrays.asList(roles).contains(CSSAPIIF.ROLE_ADMINISTRATOR_IDENTITY));
        // This variant takes the login name plus the registry's trusted key instead of a request.
        String key = RegistryManager.getInstance(new HashMap()).getTrustedKey();
        assertEquals(CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY, api.authenticateUserFromSecurityAgent(new HashMap(), "admin", key).getIdentity());
        // A plain authenticate with only SECURITY_AGENT_LOGIN_NAME in its context, and no
        // password, also yields the administrator.
        Map context = new HashMap();
        context.put(CSSAPIIF.SECURITY_AGENT_LOGIN_NAME, "admin");
        assertEquals(CSSAPIIF.HUB_ADMINISTRATOR_IDENTITY, api.authenticate(context).getIdentity());
    }

    @Test
    public void requestWithoutTheHeaderIsRefused() throws Exception {
        try {
            api.authenticateSecurityAgent(new HashMap(), request(null));
            // Reached only if the call without a header returned normally.
            fail();
        } catch (CSSException expected) {
        }
    }

    @Test
    public void unknownUserInTheHeaderIsRefusedAndAudited() throws Exception {
        // The audit records are opened before the attempt so the failure it writes can be counted;
        // try-with-resources closes them afterwards.
        try (AuditRecords audit = AuditRecords.open()) {
            try {
                api.authenticateSecurityAgent(new HashMap(), request("nobody"));
                fail();
            } catch (CSSException expected) {
            }
            // Exactly one matching record is expected, so a second record from the same attempt
            // would also fail the test.
            assertEquals(1, audit.containing("event=Authenticate Failure type=User name=nobody").size());
        }
    }
}
