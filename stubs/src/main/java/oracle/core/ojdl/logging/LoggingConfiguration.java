package oracle.core.ojdl.logging;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.core.ojdl.logging.config.LoggingConfigurationDocument;

import org.w3c.dom.Element;

/**
 * Stand-in for the outside logging set-up class oracle.core.ojdl.logging.LoggingConfiguration.
 * common.CSSLogger constructs it after writing the file named by the system property
 * oracle.core.ojdl.logging.config.file, and CSSLog and CSSLogger name it as
 * java.util.logging.config.class, so the JDK's LogManager may construct it too. It applies that
 * file to java.util.logging (levels, useParentHandlers, ODLHandler files); without the file it
 * reads the JDK's own logging configuration, as LogManager would.
 */
public class LoggingConfiguration {

    public static final String CONFIG_FILE_PROPERTY = "oracle.core.ojdl.logging.config.file";

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

    /** Configured loggers are held here so that their settings are not lost to garbage collection. */
    private static final List<Logger> CONFIGURED = new ArrayList<>();

    public LoggingConfiguration() throws Exception {
        String file = System.getProperty(CONFIG_FILE_PROPERTY);
        if (file == null || !new File(file).isFile()) {
            String jdkFile = System.getProperty("java.util.logging.config.file",
                    System.getProperty("java.home") + File.separator + "conf" + File.separator + "logging.properties");
            try (InputStream in = new FileInputStream(jdkFile)) {
                LogManager.getLogManager().readConfiguration(in);
            }
            return;
        }
        LoggingConfigurationDocument document;
        try (InputStream in = new FileInputStream(file)) {
            document = new LoggingConfigurationDocument(in);
        }
        Map<String, Handler> handlers = new HashMap<>();
        for (Element element : document.getLoggers()) {
            Logger logger = Logger.getLogger(element.getAttribute("name"));
            if (element.hasAttribute("level")) {
                logger.setLevel(toLevel(element.getAttribute("level")));
            }
            if (element.hasAttribute("useParentHandlers")) {
                logger.setUseParentHandlers(Boolean.parseBoolean(element.getAttribute("useParentHandlers")));
            }
            for (Handler old : logger.getHandlers()) {
                if (old instanceof ODLHandler) {
                    logger.removeHandler(old);
                    old.close();
                }
            }
            for (String name : LoggingConfigurationDocument.getHandlerNames(element)) {
                Handler handler = handlers.get(name);
                if (handler == null) {
                    handler = newHandler(document.getHandlerProperties(name));
                    handlers.put(name, handler);
                }
                logger.addHandler(handler);
            }
            synchronized (CONFIGURED) {
                CONFIGURED.add(logger);
            }
        }
    }

    private static Handler newHandler(Map<String, String> properties) throws IOException {
        if (properties == null || properties.get("path") == null) {
            throw new IOException("Log handler without a path");
        }
        String maxFileSize = properties.get("maxFileSize");
        String maxLogSize = properties.get("maxLogSize");
        return new ODLHandler(expand(properties.get("path")),
                maxFileSize == null ? 0 : Integer.parseInt(maxFileSize.trim()),
                maxLogSize == null ? 0 : Long.parseLong(maxLogSize.trim()));
    }

    /** Replaces each ${name} by the system property or, failing that, the environment variable. */
    private static String expand(String value) {
        Matcher matcher = VARIABLE.matcher(value);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String replacement = System.getProperty(name, System.getenv(name));
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement == null ? "" : replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /** ODL levels are TYPE:DETAIL, e.g. TRACE:32; a plain java.util.logging name is taken as it is. */
    static Level toLevel(String odlLevel) {
        String[] parts = odlLevel.trim().split(":");
        int detail = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 1;
        switch (parts[0].trim().toUpperCase()) {
        case "INCIDENT_ERROR":
        case "ERROR":
            return Level.SEVERE;
        case "WARNING":
            return Level.WARNING;
        case "NOTIFICATION":
            return detail <= 1 ? Level.INFO : Level.CONFIG;
        case "TRACE":
            return detail <= 1 ? Level.FINE : detail <= 16 ? Level.FINER : Level.FINEST;
        default:
            return Level.parse(parts[0].trim());
        }
    }
}
