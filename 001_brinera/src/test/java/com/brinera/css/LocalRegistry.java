package com.brinera.css;

import com.brinera.css.registry.RegistryManager;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

/**
 * Test set-up: a copy of the shipped local registry file and CSS configuration in a temporary
 * folder, its CSS database an in-memory H2 one, named by the system property css.registry.file.
 */
public final class LocalRegistry {

    public static final String ADMIN_PASSWORD = "Admin#123";

    private static Path folder;

    private LocalRegistry() {
    }

    /** Installs the registry once per JVM and returns its folder; properties: name, value, ... of the CSS component. */
    public static synchronized Path install(String... properties) throws Exception {
        if (folder == null) {
            folder = Files.createTempDirectory("css-registry");
            copy("local/CSS.xml", folder.resolve("CSS.xml"));
            Path registry = folder.resolve("registry.properties");
            copy("local/registry.properties", registry);
            String text = new String(Files.readAllBytes(registry), "ISO-8859-1")
                .replaceAll("(?m)^db\\.url=.*$", "db.url=jdbc:h2:mem:cssdb;MODE=Oracle;DB_CLOSE_DELAY=-1");
            for (int i = 0; i < properties.length; i += 2) {
                text += "property." + properties[i] + "=" + properties[i + 1] + "\n";
            }
            Files.write(registry, text.getBytes("ISO-8859-1"));
            System.setProperty("css.registry.file", registry.toString());
            System.setProperty("css.admin.password", ADMIN_PASSWORD);
            // what an installation does once: the registry's keys
            RegistryManager.populateCSSTrustedServicesKey(new HashMap(), null);
        }
        return folder;
    }

    private static void copy(String resource, Path to) throws Exception {
        try (InputStream in = LocalRegistry.class.getClassLoader().getResourceAsStream(resource)) {
            Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
