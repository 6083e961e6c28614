package com.brinera.css;

import com.brinera.css.registry.RegistryManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Properties;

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
    public static Path install(String... properties) throws Exception {
        return installDatabase("ORACLE", "Oracle", properties);
    }

    /** As install(), the CSS database of the given db.type (registry) in the given H2 MODE. */
    public static synchronized Path installDatabase(String dbType, String h2Mode, String... properties) throws Exception {
        if (folder == null) {
            folder = Files.createTempDirectory("css-registry");
            copy("local/CSS.xml", folder.resolve("CSS.xml"));
            Path registry = folder.resolve("registry.properties");
            copy("local/registry.properties", registry);
            String text = new String(Files.readAllBytes(registry), "ISO-8859-1")
                .replaceAll("(?m)^db\\.type=.*$", "db.type=" + dbType)
                .replaceAll("(?m)^db\\.url=.*$", "db.url=jdbc:h2:mem:cssdb;MODE=" + h2Mode + ";DB_CLOSE_DELAY=-1");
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

    /** As install(), with the given text as the CSS configuration. */
    public static synchronized Path installConfiguration(String cssXml) throws Exception {
        Files.write(install().resolve("CSS.xml"), cssXml.getBytes("UTF-8"));
        return folder;
    }

    /** Sets a property of the CSS component in the registry file and has the registry read it again. */
    public static synchronized void setProperty(String name, String value) throws Exception {
        Path registry = folder.resolve("registry.properties");
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(registry)) {
            properties.load(in);
        }
        properties.setProperty("property." + name, value);
        try (OutputStream out = Files.newOutputStream(registry)) {
            properties.store(out, null);
        }
        RegistryManager.getInstance(new HashMap()).refreshComponent(new HashMap());
    }

    private static void copy(String resource, Path to) throws Exception {
        try (InputStream in = LocalRegistry.class.getClassLoader().getResourceAsStream(resource)) {
            Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
