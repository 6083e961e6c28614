/*
 * Starts CSSSystem from the installed CSS.xml, then checks that the seeded admin authenticates
 * with LocalRegistry.ADMIN_PASSWORD and that the mode is EPM.
 */
package com.brinera.css;

import static org.junit.Assert.assertEquals;

import com.brinera.css.common.CSSUserIF;

import java.nio.file.Path;
import java.util.HashMap;

import org.junit.Test;

public class CSSSystemStartTest {

    @Test
    public void startFromTheConfigurationFileAuthenticatesTheSeededAdmin() throws Exception {
        Path folder = LocalRegistry.install();
        CSSSystem system = CSSSystem.getInstance(new HashMap(), folder.resolve("CSS.xml").toUri().toURL(), null);
        CSSUserIF admin = system.getCSSAPI().authenticate(new HashMap(), "admin", LocalRegistry.ADMIN_PASSWORD);
        assertEquals("admin", admin.getLoginName());
        assertEquals(CSSSystem.EPM_MODE, CSSSystem.getMode());
    }
}
