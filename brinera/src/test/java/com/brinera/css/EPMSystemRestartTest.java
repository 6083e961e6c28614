/*
 * Checks that after shutdown, a new start through CSSSystemFactory with the same configuration
 * serves as many groups as the first run did.
 */
package com.brinera.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.HashMap;

import org.junit.Test;

public class EPMSystemRestartTest {

    @Test
    public void systemStartedAgainAfterShutdownServesTheSameGroups() throws Exception {
        URL configuration = LocalRegistry.install().resolve("CSS.xml").toUri().toURL();
        CSSSystem system = CSSSystem.getInstance(new HashMap(), configuration, null);
        // The pattern "*" asks for every group; requiring more than zero keeps the later equality
        // from passing on two empty results.
        int groups = system.getCSSAPI().getGroups(new HashMap(), "*").length;
        assertTrue(groups > 0);
        system.shutdown();
        CSSSystemFactory restarted = CSSSystemFactory.getCSSSystem(new HashMap(), configuration, null);
        assertEquals(groups, restarted.getCSSAPI().getGroups(new HashMap(), "*").length);
    }
}
