package oracle.core.ojdl.logging.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Stand-in for the outside logging configuration document
 * (oracle.core.ojdl.logging.config.LoggingConfigurationDocument) that common.CSSLogger reads: the
 * XML file with root logging_configuration, log_handlers/log_handler elements (name, property
 * children) and loggers/logger elements (name, level, useParentHandlers, handler children).
 */
public class LoggingConfigurationDocument {

    private final Element root;

    public LoggingConfigurationDocument(InputStream in)
            throws IOException, SAXException, ParserConfigurationException {
        root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }

    /** The properties of the named handler, in file order; null when no handler has that name. */
    public Map<String, String> getHandlerProperties(String handlerName) {
        for (Element handler : elements(root, "log_handler")) {
            if (handler.getAttribute("name").equals(handlerName)) {
                Map<String, String> properties = new LinkedHashMap<>();
                for (Element property : elements(handler, "property")) {
                    properties.put(property.getAttribute("name"), property.getAttribute("value"));
                }
                return properties;
            }
        }
        return null;
    }

    /** The logger elements, each with the attributes name, level and useParentHandlers. */
    public List<Element> getLoggers() {
        return elements(root, "logger");
    }

    /** The names of the handlers a logger element names. */
    public static List<String> getHandlerNames(Element logger) {
        List<String> names = new ArrayList<>();
        for (Element handler : elements(logger, "handler")) {
            names.add(handler.getAttribute("name"));
        }
        return names;
    }

    private static List<Element> elements(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagName(name);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }
}
