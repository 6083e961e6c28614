package com.brinera.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Properties;

/**
 * Loads a properties file named by a URL (file:, jar:, http: ...).
 */
public class PropertyLoader {

    /**
     * @throws UncheckedIOException when the URL is malformed or the file cannot be read.
     */
    public static Properties loadProperties(String url) {
        try (InputStream in = new URL(url).openStream()) {
            Properties props = new Properties();
            props.load(in);
            return props;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
