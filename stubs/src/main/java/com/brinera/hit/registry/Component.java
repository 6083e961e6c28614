/*
 * Copies from the registry properties only the keys it owns (the property., encrypted. and file.
 * prefixes, plus registry.key) and serves them by name. Encrypted values are AES-GCM with a random
 * 12-byte IV prepended and the whole Base64-encoded, under a 128-bit key generated into
 * registry.key on the first encryption. File contents set here stay in memory until storeInto
 * writes them beside the registry file and replaces the owned keys in the given properties.
 */
package com.brinera.hit.registry;

import com.brinera.hit.registry.exceptions.RegistryException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for a registry component: the CSS component (SHARED_SERVICES_PRODUCT) as kept in the
 * registry file ({@link Registry}). Its keys there:
 * <ul>
 * <li>{@code property.<name>}: a property (mode, CSSTokenTimeout, CSSTrustedServiceKey, ...);</li>
 * <li>{@code encrypted.<name>}: a property kept AES-encrypted (CSSHandlerKey1, ...) under the
 * key {@code registry.key}, which is made when the first one is stored;</li>
 * <li>{@code file.<name>}: a file (CSSConfig, CSSRoleMappingFile) by its path, relative to the
 * registry file's folder; a file first stored here is written as {@code <name>.xml}.</li>
 * </ul>
 * Changes stay in this object until {@link Registry#storeComponent} writes them.
 */
public class Component {

    private static final String PROPERTY = "property.";
    private static final String ENCRYPTED = "encrypted.";
    private static final String FILE = "file.";
    private static final String KEY = "registry.key";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final File folder;
    private final Properties values = new Properties();
    private final Map<String, byte[]> pendingFiles = new HashMap<String, byte[]>();

    Component(File registryFile, Properties registry) {
        this.folder = registryFile.getAbsoluteFile().getParentFile();
        for (String key : registry.stringPropertyNames()) {
            if (owns(key)) {
                values.setProperty(key, registry.getProperty(key));
            }
        }
    }

    public String getPropertyValue(String name) {
        return values.getProperty(PROPERTY + name);
    }

    public void setPropertyValue(String name, String value) {
        put(PROPERTY + name, value);
    }

    public String getEncryptedPropertyValue(String name) {
        String stored = values.getProperty(ENCRYPTED + name);
        return stored == null ? null : decrypt(stored);
    }

    public void setEncryptedPropertyValue(String name, String value) {
        put(ENCRYPTED + name, value == null ? null : encrypt(value));
    }

    /** The file's content, or null when the component names no such file or it does not exist. */
    public InputStream getFileContent(String name) {
        byte[] content = pendingFiles.get(name);
        if (content == null) {
            String path = values.getProperty(FILE + name);
            if (path == null || !resolve(path).isFile()) {
                return null;
            }
            try {
                content = Files.readAllBytes(resolve(path).toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return new ByteArrayInputStream(content);
    }

    public void setFileContent(String name, InputStream content) throws RegistryException {
        try {
            pendingFiles.put(name, content.readAllBytes());
        } catch (IOException e) {
            throw new RegistryException("Cannot read the content of " + name + ": " + e.getMessage(), e);
        }
    }

    /** For DATABASE_CONN, the database connection of the registry file (none when it has no db.url). */
    public List getChildren(Object type) throws RegistryException {
        List children = new ArrayList();
        if (type == ComponentType.DATABASE_CONN) {
            DatabaseComponent database = DatabaseComponent.from(Registry.read());
            if (database != null) {
                children.add(database);
            }
        }
        return children;
    }

    /** Writes the pending files and replaces this component's keys in the registry's properties. */
    void storeInto(Properties registry) throws RegistryException {
        for (Map.Entry<String, byte[]> file : pendingFiles.entrySet()) {
            String path = values.getProperty(FILE + file.getKey());
            if (path == null) {
                path = file.getKey() + ".xml";
                values.setProperty(FILE + file.getKey(), path);
            }
            try {
                Files.write(resolve(path).toPath(), file.getValue());
            } catch (IOException e) {
                throw new RegistryException("Cannot write " + resolve(path) + ": " + e.getMessage(), e);
            }
        }
        pendingFiles.clear();
        registry.keySet().removeIf(key -> owns((String) key));
        registry.putAll(values);
    }

    private static boolean owns(String key) {
        return key.startsWith(PROPERTY) || key.startsWith(ENCRYPTED) || key.startsWith(FILE) || key.equals(KEY);
    }

    private void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }

    private File resolve(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(folder, path);
    }

    private String encrypt(String text) {
        try {
            if (values.getProperty(KEY) == null) {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                values.setProperty(KEY, Base64.getEncoder().encodeToString(generator.generateKey().getEncoded()));
            }
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv);
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt a registry value", e);
        }
    }

    private String decrypt(String stored) {
        if (values.getProperty(KEY) == null) {
            throw new IllegalStateException("The registry file holds encrypted values but no " + KEY);
        }
        try {
            byte[] in = Base64.getDecoder().decode(stored);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(in, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("Cannot decrypt a registry value", e);
        }
    }

    private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        byte[] key = Base64.getDecoder().decode(values.getProperty(KEY));
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
