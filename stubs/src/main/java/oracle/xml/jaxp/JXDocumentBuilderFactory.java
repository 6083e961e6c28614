package oracle.xml.jaxp;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Stand-in for the outside XML parser factory oracle.xml.jaxp.JXDocumentBuilderFactory, which
 * common.xml.CSSDOMParser asks for by name through DocumentBuilderFactory.newInstance. It hands
 * every setting and the building of parsers on to the JDK's own DocumentBuilderFactory.
 */
public class JXDocumentBuilderFactory extends DocumentBuilderFactory {

    private final DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();

    @Override
    public void setValidating(boolean validating) {
        factory.setValidating(validating);
    }

    @Override
    public void setNamespaceAware(boolean awareness) {
        factory.setNamespaceAware(awareness);
    }

    @Override
    public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        return factory.newDocumentBuilder();
    }

    @Override
    public void setFeature(String name, boolean value) throws ParserConfigurationException {
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) throws ParserConfigurationException {
        return factory.getFeature(name);
    }

    @Override
    public void setAttribute(String name, Object value) {
        factory.setAttribute(name, value);
    }

    @Override
    public Object getAttribute(String name) {
        return factory.getAttribute(name);
    }
}
