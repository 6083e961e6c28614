package oracle.xml.jaxp;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;

/**
 * Stand-in for the outside XSLT transformer factory oracle.xml.jaxp.JXSAXTransformerFactory, which
 * common.configuration.CSSXMLDocument asks for by name (TransformerFactory.newInstance) to write a
 * registry-stored CSS configuration. It hands everything on to the JDK's own TransformerFactory.
 */
public class JXSAXTransformerFactory extends TransformerFactory {

    private final TransformerFactory factory = TransformerFactory.newDefaultInstance();

    @Override
    public Transformer newTransformer() throws TransformerConfigurationException {
        return factory.newTransformer();
    }

    @Override
    public Transformer newTransformer(Source source) throws TransformerConfigurationException {
        return factory.newTransformer(source);
    }

    @Override
    public Templates newTemplates(Source source) throws TransformerConfigurationException {
        return factory.newTemplates(source);
    }

    @Override
    public Source getAssociatedStylesheet(Source source, String media, String title, String charset)
            throws TransformerConfigurationException {
        return factory.getAssociatedStylesheet(source, media, title, charset);
    }

    @Override
    public void setURIResolver(URIResolver resolver) {
        factory.setURIResolver(resolver);
    }

    @Override
    public URIResolver getURIResolver() {
        return factory.getURIResolver();
    }

    @Override
    public void setFeature(String name, boolean value) throws TransformerConfigurationException {
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name) {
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

    @Override
    public void setErrorListener(ErrorListener listener) {
        factory.setErrorListener(listener);
    }

    @Override
    public ErrorListener getErrorListener() {
        return factory.getErrorListener();
    }
}
