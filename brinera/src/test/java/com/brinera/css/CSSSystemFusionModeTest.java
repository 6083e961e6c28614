/*
 * Rewrites the installed registry's property.mode line to FUSIONAPPS. It then checks that a start
 * given a configuration URL is refused, while a start without one runs in fusion mode.
 */
package com.brinera.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.Test;

public class CSSSystemFusionModeTest {

    @Test
    public void registryModeFusionAppsTakesTheFusionPath() throws Exception {
        Path folder = LocalRegistry.install();
        Path registry = folder.resolve("registry.properties");
        // The file is read and written as ISO-8859-1, the encoding Properties files use, so the
        // other lines keep their bytes.
        String text = new String(Files.readAllBytes(registry), "ISO-8859-1");
        // (?m) lets ^ and $ match at each line, so only the mode line is replaced.
        Files.write(registry, text.replaceAll("(?m)^property\\.mode=.*$", "property.mode=FUSIONAPPS").getBytes("ISO-8859-1"));
        try {
            // Fusion mode reads no CSS configuration file
            CSSSystem.getInstance(new HashMap(), folder.resolve("CSS.xml").toUri().toURL(), null);
            fail("Fusion mode took a configuration file");
        } catch (CSSMethodNotSupportedException e) {
            // expected
        }
        CSSSystem.getInstance(new HashMap(), null);
        assertEquals(CSSSystem.FUSION_MODE, CSSSystem.getMode());
    }
}
