/*
 * Flattens a CSS configuration XML read from a Reader, together with the CSSCommon.properties
 * resource (parsed here as XML), into one Properties table. Its keys are the dot-joined element
 * paths below the root css element, e.g. <css><logger><priority>5</priority></logger></css> gives
 * "logger.priority" = "5". Both trees are walked recursively with one shared StringBuffer path,
 * which each element extends on entry and trims on exit. Elements named after a provider type
 * collect their text into providerPropsMap, which is stored under PROVIDER_PREFIX plus the
 * provider's name when the element closes. A key seen twice becomes a List, and because the
 * configuration is loaded before the common file, its values come first.
 */
package com.brinera.css.common.configuration;

import com.brinera.css.CSSException;
import com.brinera.css.CSSResourceLoader;
import com.brinera.css.common.xml.CSSDOMParser;
import com.brinera.css.log.CSSLog;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CSSXMLPropertiesReader
{
    /**
     * The single table that both loads and setProperty write to; getProperties hands out this
     * table itself.
     */
    protected Properties properties = new Properties ();

    /**
     * State of the provider element being walked: set when that element opens and cleared when it
     * closes.
     */
    private Map providerPropsMap = null;
    protected Properties propertiesKeyValue;
    protected String commonPropertiesFileName = "CSSCommon.properties";
    protected String propertyKey;
    protected String propertyValue;
    protected String providerName;
    public static String PROVIDER_PROPERTY_ATTR = "name";
    public static String PROPERTY_EL = "property";
    public static String HUB_LOCATION_ATTR = "location";
    public static String HUB_ELEMENT = "hub";
    public static final String CSS_ELEMENT = "css";
    private final String CLASS_NAME = this.getClass ().getName ();

    public CSSXMLPropertiesReader (Map context, Reader reader)
            throws CSSXMLUtilException, CSSConfigurationException, CSSException
    {
        load (context, reader);
    }

    /**
     * A CSSException from either parse is rethrown as is, so its own code survives; any other
     * failure becomes a CSSConfigurationException with code 008. Calling load again adds to the
     * same table, so repeated keys turn into lists.
     */
    public void load (Map context, Reader reader) throws CSSXMLUtilException, CSSConfigurationException, CSSException
    {
        String methodName = CSSLog.getMethodName ("load");
        long entryTime = CSSLog.entering (context, CLASS_NAME, methodName, reader);
        try
        {
            CSSDOMParser cssXMLParser = new CSSDOMParser ();
            cssXMLParser.parse (context, reader);
            // The Document node itself is passed in, and the DOCUMENT_NODE case restarts the walk
            // from the document element with an empty path.
            loadCSSXMLDocument (context, new StringBuffer (""), cssXMLParser.getDocument (), false);
            InputStream iS = CSSResourceLoader.getResourceAsStream (context, commonPropertiesFileName);
            CSSDOMParser cssCommonParser = new CSSDOMParser ();
            cssCommonParser.parse (context, iS);
            loadCSSCommonProperties (new StringBuffer (""), cssCommonParser.getDocument ());
        }
        catch (CSSException csse)
        {
            throw csse;
        }
        catch (Exception e)
        {
            throw new CSSConfigurationException (context, CLASS_NAME, methodName, "008", e,
                    e.getMessage ());
        }
        finally
        {
            CSSLog.exiting (context, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Method will read the CSS configuration XML data and
     * set it to the Hashtable
     */
    private void loadCSSXMLDocument (Map context, StringBuffer pathName, Node node, boolean inProviderElement)
    {
        String methodName = CSSLog.getMethodName ("loadCSSXMLDocument");
        int type = -1;
        if (node != null)
            type = node.getNodeType ();
        switch (type)
        {
        case Node.ELEMENT_NODE:
        {
            String elementName = node.getNodeName ();

            // A deprecated provider type is logged and skipped along with all its children;
            // nothing was appended to the path, so the exit step below leaves the path alone as
            // well.
            if (CSSConfigurationDefaults.deprecatedProviderTypeList.contains (elementName))
            {
                CSSLog.log (context, CLASS_NAME, methodName, "EPMCSS-10002", elementName.toUpperCase ());
                break;
            }

            Map attrs = getAttributes (node);
            if (CSSConfigurationDefaults.providerTypeList.contains (elementName))
            {
                inProviderElement = true;
                // Each provider gets a fresh map holding its type and name first, then every text
                // value below the element under its full path, e.g. <ldap
                // name="corp"><url>x</url></ldap> adds "ldap.url" = "x", prefixed by any enclosing
                // element names.
                providerPropsMap = new HashMap ();
                providerName = (String) attrs.get (PROVIDER_PROPERTY_ATTR);
                addToProviderProperty (CSSConfigurationDefaults.PROVIDER_TYPE_KEY, elementName);
                addToProviderProperty (CSSConfigurationDefaults.PROVIDER_NAME, providerName);
            }

            // The dot is added before the css check, but at the root the path is empty, so css
            // adds neither a dot nor its name, and keys start one level below it.
            if (pathName.length () > 0)
            {
                pathName.append (".");
            }
            if (!elementName.equalsIgnoreCase (CSS_ELEMENT))
            {
                pathName.append (elementName);
            }

            if (elementName.equalsIgnoreCase (HUB_ELEMENT))
            {
                // The hub location attribute is stored under "hub.location"; apart from this and
                // the security agent name, attributes do not reach the table.
                if (attrs.get (HUB_LOCATION_ATTR) != null)
                    setProperty (HUB_ELEMENT + "." + HUB_LOCATION_ATTR, attrs.get (HUB_LOCATION_ATTR));
            }
            else
                if (elementName.equalsIgnoreCase (CSSConfigurationDefaults.SECURITY_AGENT))
                {
                    // The security agent is stored under its element name, with the value of its
                    // name attribute; an agent without a name is not stored.
                    if (attrs.get (PROVIDER_PROPERTY_ATTR) != null)
                        setProperty (elementName, (String) attrs.get (PROVIDER_PROPERTY_ATTR));
                }

            NodeList children = node.getChildNodes ();
            if (children != null)
            {
                int len = children.getLength ();
                for (int i = 0; i < len; i++)
                {
                    if (children.item (i) != null)
                    {
                        // inProviderElement is passed by value, so every descendant of a provider
                        // sees true, while the provider's later siblings still see their parent's
                        // value.
                        loadCSSXMLDocument (context, pathName, children.item (i), inProviderElement);
                    }
                }
            }
            break;
        }
        case Node.TEXT_NODE:
        {
            // Whitespace-only text between elements trims to empty and is ignored; CDATA, comment
            // and other node types match no case and are skipped.
            String value = node.getNodeValue ().trim ();
            if (value != null && !value.equals (""))
            {
                // Check if its a provider property
                if (inProviderElement)
                {
                    // Add to the provider property
                    addToProviderProperty (pathName.toString (), value);
                }
                else
                {
                    // Add to the properties here
                    setProperty (pathName.toString (), value);
                }
            }
            break;
        }
        case Node.DOCUMENT_NODE:
        {
            loadCSSXMLDocument (context, new StringBuffer (""), ((Document) node).getDocumentElement (), inProviderElement);
            break;
        }
        }

        // Remove this element's segment from the path once it has been processed
        if (type == Node.ELEMENT_NODE)
        {
            String elementName = node.getNodeName ().trim ();
            if (!CSSConfigurationDefaults.deprecatedProviderTypeList.contains (elementName))
            {
                // Strips the element name and its leading dot. Trace: leaving priority with
                // "logger.priority" (15 chars) gives 15 - 9 = 6, which is "logger"; leaving
                // logger, 6 <= 6 clears the path.
                if (pathName.length () <= elementName.length ())
                {
                    pathName.setLength (0);
                }
                else
                {
                    pathName.setLength (pathName.length () - (elementName.length () + 1));
                }

                // Check if its provider then add the current provider map to
                // the
                // properties with key
                if (CSSConfigurationDefaults.providerTypeList.contains (elementName))
                {
                    // Add the provider property map to the properties
                    setProperty (CSSConfigurationDefaults.PROVIDER_PREFIX + providerName, providerPropsMap);
                    // A provider enters properties only here, when its element closes, so a search
                    // order entry naming it must come later in the document to pass setProperty's
                    // check.
                    inProviderElement = false;
                    providerPropsMap = null;
                    providerName = null;
                }
            }
        }
    }

    /**
     * Method will read data from CSSCommon.properties
     */
    private void loadCSSCommonProperties (StringBuffer pathName, Node node)
    {
        // Same path walk as loadCSSXMLDocument but without provider or deprecated handling: the
        // root is matched case-sensitively here, and every text value goes straight to properties.
        int type = node.getNodeType ();
        switch (type)
        {
        case Node.ELEMENT_NODE:
        {
            if (pathName.length () > 0)
            {
                pathName.append (".");
            }
            String nodeName = node.getNodeName ();
            if (!nodeName.equals (CSS_ELEMENT))
            {
                pathName.append (nodeName);
            }

            NodeList children = node.getChildNodes ();
            if (children != null)
            {
                int len = children.getLength ();
                for (int i = 0; i < len; i++)
                {
                    loadCSSCommonProperties (pathName, children.item (i));
                }
            }
            break;
        }
        case Node.TEXT_NODE:
        {
            String value = node.getNodeValue ().trim ();
            if (value != null && !value.equals (""))
            {
                // Add to the properties here
                setProperty (pathName.toString (), value);
            }
            break;
        }
        case Node.DOCUMENT_NODE:
        {
            loadCSSCommonProperties (new StringBuffer (""), ((Document) node).getDocumentElement ());
            break;
        }
        }

        if (type == Node.ELEMENT_NODE)
        {
            String elementName = node.getNodeName ().trim ();
            if (pathName.length () <= elementName.length ())
            {
                pathName.setLength (0);
            }
            else
            {
                pathName.setLength (pathName.length () - (elementName.length () + 1));
            }
        }
    }

    protected void setProperty (String key, Object value)
    {
        String methodName = "setProperty";
        boolean isSearchOrder = false;
        // A search order value must name a provider already stored under PROVIDER_PREFIX;
        // otherwise the value is logged and dropped.
        if (key.equalsIgnoreCase (CSSConfigurationDefaults.SEARCH_ORDER))
        {
            if (!properties.containsKey (CSSConfigurationDefaults.PROVIDER_PREFIX + value))
            {
                // The search order may only reference providers that are already loaded
                CSSLog.log(null, CLASS_NAME, methodName, "EPMCSS-10003", value);
                return;
            }
            
            isSearchOrder = true;
        }
        
        // Merge rule for repeated keys: a List gets the value appended, and a String becomes a
        // two-item List, e.g. "a" then "b" gives [a, b]. Any other type, such as a provider map,
        // falls through and is overwritten.
        if (properties.containsKey (key))
        {
            Object obj = properties.get (key);
            if (obj instanceof List)
            {
                List tempList = (List)obj;
                tempList.add (value);

                return ;
            }
            else
            if (obj instanceof String)
            {
                List tempList = new ArrayList ();
                tempList.add (obj);
                tempList.add (value);
                properties.put (key, tempList);

                return ;
            }
        }
    
        // The first search order value is wrapped in a List, so the search order key always holds
        // a List, even with one provider.
        if (isSearchOrder && value instanceof String)
        {
            // Search order in list
            List list = new ArrayList ();
            list.add (value);
            properties.put (key, list);
        }
        else
        {
            // Properties is a Hashtable, so a null value here throws NullPointerException; the hub
            // and security agent branches check their attribute before calling.
            properties.put (key, value);
        }
    }

    protected Hashtable getProperties ()
    {
        return properties;
    }

    private void addToProviderProperty (String key, Object value)
    {
        // Same merge rule as setProperty, applied to the current provider's map; here an existing
        // value that is neither a List nor a String stays as it is, and the new value is not
        // added.
        if (providerPropsMap.containsKey (key))
        {
            Object obj = providerPropsMap.get (key);
            if (obj instanceof List)
            {
                List tempList = (List) obj;
                tempList.add (value);
                providerPropsMap.put (key, tempList);
                return;
            }
            else
                if (obj instanceof String)
                {
                    List tempList = new ArrayList ();
                    tempList.add (obj);
                    tempList.add (value);
                    providerPropsMap.put (key, tempList);
                    return;
                }
        }
        else
        {
            providerPropsMap.put (key, value);
        }
    }

    private Map getAttributes (Node node)
    {
        HashMap attrMap = new HashMap ();
        // Values are trimmed, e.g. name=" corp " gives "corp"; this is called only for element
        // nodes, whose attribute map DOM always supplies.
        NamedNodeMap attrs = node.getAttributes ();
        for (int i = 0; i < attrs.getLength (); i++)
        {
            Node attr = attrs.item (i);
            String attrNodeName = attr.getNodeName ().trim ();
            String attrNodeValue = attr.getNodeValue ().trim ();
            attrMap.put (attrNodeName, attrNodeValue);
        }
        return attrMap;
    }
}
