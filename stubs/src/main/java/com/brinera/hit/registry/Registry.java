package com.brinera.hit.registry;

import com.brinera.hit.registry.exceptions.RegistryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Stand-in for the product registry. It is one properties file whose path is the system property
 * {@value #FILE_PROPERTY}; the file holds the CSS component (SHARED_SERVICES_PRODUCT, see
 * {@link Component}) and the CSS database connection (DATABASE_CONN, see
 * {@link DatabaseComponent}). Every lookup reads the file; {@link #storeComponent} writes it back.
 */
public class Registry {

    /** Name of the system property that holds the path of the registry file. */
    public static final String FILE_PROPERTY = "css.registry.file";

    private static final String PATH_PREFIX =
        ComponentType.SYSTEM9 + "/" + ComponentType.FOUNDATION_SERVICES_PRODUCT + "/";

    private static final Registry INSTANCE = new Registry();

    public static Registry getInstance() {
        return INSTANCE;
    }

    /**
     * Looks up a component by its path below SYSTEM9/FOUNDATION_SERVICES_PRODUCT/: a
     * {@link Component} for SHARED_SERVICES_PRODUCT, a {@link DatabaseComponent} for DATABASE_CONN
     * (null when the file names no database), null for any other path.
     */
    public Object lookup(String path) throws RegistryException {
        if (path != null && path.equals(PATH_PREFIX + ComponentType.SHARED_SERVICES_PRODUCT)) {
            return lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);
        }
        if (path != null && path.equals(PATH_PREFIX + ComponentType.DATABASE_CONN)) {
            return DatabaseComponent.from(read());
        }
        return null;
    }

    /** The CSS component for SHARED_SERVICES_PRODUCT, else null. */
    public Component lookupComponent(Object type) throws RegistryException {
        if (type != ComponentType.SHARED_SERVICES_PRODUCT) {
            return null;
        }
        return new Component(file(), read());
    }

    /** Writes the component's keys and pending files; the file's other keys are kept. */
    public void storeComponent(Component component) throws RegistryException {
        synchronized (Registry.class) {
            File file = file();
            Properties props = read();
            component.storeInto(props);
            try (OutputStream out = new FileOutputStream(file)) {
                props.store(out, "CSS registry (stand-in), path given by -D" + FILE_PROPERTY);
            } catch (IOException e) {
                throw new RegistryException("Cannot write the registry file " + file + ": " + e.getMessage(), e);
            }
        }
    }

    static File file() throws RegistryException {
        String path = System.getProperty(FILE_PROPERTY);
        if (path == null || path.trim().isEmpty()) {
            throw new RegistryException("The system property " + FILE_PROPERTY + " (path of the registry file) is not set");
        }
        return new File(path.trim());
    }

    static Properties read() throws RegistryException {
        File file = file();
        Properties props = new Properties();
        synchronized (Registry.class) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                props.load(in);
            } catch (IOException e) {
                throw new RegistryException("Cannot read the registry file " + file + ": " + e.getMessage(), e);
            }
        }
        return props;
    }
}
