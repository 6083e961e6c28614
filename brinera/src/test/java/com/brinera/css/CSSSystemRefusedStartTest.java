/*
 * Checks two starts that CSSSystem refuses with a CSSConfigurationException, and the error code
 * each gives. One start uses a configuration with no search order; the other passes no
 * configuration URL at all.
 */
package com.brinera.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brinera.css.common.configuration.CSSConfigurationException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.Test;

public class CSSSystemRefusedStartTest {

    @Test
    public void configurationWithoutSearchOrderIsRefused() throws Exception {
        // CSS.xml is also the registry's CSSConfig, the copy a start falls back on
        Path configuration = LocalRegistry.install().resolve("CSS.xml");
        // The file names a native provider but no search order, which is expected to give
        // EPMCSS-00009.
        Files.write(configuration, "<css><spi><provider><native name=\"Native Directory\"/></provider></spi></css>".getBytes("UTF-8"));
        try {
            CSSSystem.getInstance(new HashMap(), configuration.toUri().toURL(), null);
            fail("started without a search order");
        } catch (CSSConfigurationException e) {
            assertEquals("EPMCSS-00009", e.getErrorCode());
        }
    }

    @Test
    public void startWithoutConfigurationIsRefused() throws Exception {
        try {
            // Neither a configuration URL nor a log file is given; the expected code is
            // EPMCSS-00036.
            CSSSystem.getInstance(new HashMap(), null, null);
            fail("started without a configuration URL");
        } catch (CSSConfigurationException e) {
            assertEquals("EPMCSS-00036", e.getErrorCode());
        }
    }
}
