/*
 * Holds one process-wide parsed copy of the role mapping XML read from the registry, and answers
 * which groups, and which roles in each group, belong to a product. The first getInstance call
 * runs the private constructor, which reads the stream from RegistryManager and hands it to
 * parseDocument. parseDocument stores the DOM in a static field and records every element name
 * under its lower-case form in tagNameMap. getGroupsForProduct uses that map to turn a product
 * code of any case into the exact tag name before searching the DOM. insertRoleMappingXml seeds
 * the file into the registry and parses it again, replacing the shared document.
 */
package com.brinera.css.common.configuration;

import com.brinera.css.CSSException;
import com.brinera.css.cloud.util.EPMCssCloudUtil;
import com.brinera.css.common.xml.CSSDOMParser;
import com.brinera.css.log.CSSLog;
import com.brinera.css.registry.RegistryManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CSSRoleMappingXML
{
    private static String CLASS_NAME = CSSRoleMappingXML.class.getName();
    /**
     * Static, so every caller sees the document from the latest parse; it stays null when the
     * registry returns no stream, and getGroupsForProduct then fails inside its try and returns an
     * empty map.
     */
    private static Document roleMappingDocument = null;
    private static CSSRoleMappingXML instance = null;
    /**
     * Maps a lower-case tag name to the tag as written, e.g. "planning" to "Planning";
     * parseDocument fills it and never clears it, so names from earlier parses remain.
     */
    private Map <String, String> tagNameMap = new HashMap <String, String> ();

    private CSSRoleMappingXML ()
    {
    }

    /*
     * Will parse the role mapping file and load into XML Document 
     */
    public static synchronized CSSRoleMappingXML getInstance (Map context) throws CSSException
    {

        String methodName = CSSLog.getMethodName ("CSSXMLDocument");
        CSSLog.entering (context, CLASS_NAME, methodName);
        // The null check runs inside a synchronized method, so concurrent first calls build and
        // parse only once; later calls get the same object and their context is only used for
        // logging.
        if (instance == null)
        {
            instance = new CSSRoleMappingXML (context);
        }
        return instance;
    }

    public Document getRoleMappingFile () throws CSSException
    {
        return roleMappingDocument;
    }

    /**
     * Any failure in seeding, reading or parsing is rethrown as code 1589 without its cause; a
     * null stream leaves the previous document in place.
     */
    public void insertRoleMappingXml (Map context) throws CSSException
    {
        String methodName = CSSLog.getMethodName ("insertRoleMappingXml");
        CSSLog.entering (context, CLASS_NAME, methodName);
        try
        {
            RegistryManager registryManager = RegistryManager.getInstance (context);
            EPMCssCloudUtil epmCloudUtil = new EPMCssCloudUtil ();
            // Seed cssRolemapping.xml file in registry in case of cloud.
            epmCloudUtil.seedCssRoleMappingFileInRegistry (context);
            // Reading after seeding means the stream reflects whatever the seeding step put in the
            // registry.
            InputStream is = registryManager.getRoleMappingFile (context);
            if (is != null)
            {
                parseDocument (context, is);
            }
        }
        catch (Exception e)
        {
            throw new CSSException (context, CLASS_NAME, methodName, "1589");
        }
    }

    private CSSRoleMappingXML (Map context) throws CSSException
    {
        String methodName = CSSLog.getMethodName ("CSSXMLDocument");
        long entryTime = CSSLog.entering (context, CLASS_NAME, methodName);
        try
        {
            // Parse the role mapping file
            RegistryManager registryManager = RegistryManager.getInstance (context);
            InputStream is = registryManager.getRoleMappingFile (context);
            if (is != null)
            {
                parseDocument (context, is);
            }
        }
        catch (Exception e)
        {
            // Unlike insertRoleMappingXml, this passes on the cause and its message, under code
            // 1590.
            throw new CSSException (context, CLASS_NAME, methodName, "1590", e, e.getMessage ());
        }
        finally
        {
            CSSLog.exiting (context, CLASS_NAME, methodName, entryTime);
        }
    }
    

    /**
     * Parses the role mapping file and records every tag name keyed by its
     * lower-case form.
     */
    private void parseDocument (Map context, InputStream is) throws CSSException
    {
        String methodName = CSSLog.getMethodName ("parseDocument");
        long entryTime = CSSLog.entering (context, CLASS_NAME, methodName, is);
        try
        {
            // Parse the role mapping file
            CSSDOMParser cssXMLParser = new CSSDOMParser ();
            roleMappingDocument = cssXMLParser.parse (context, is);
            
            // "*" matches every element, root included, in document order; tag names that differ
            // only in case share one key, and the last one seen wins.
            NodeList nodeList = roleMappingDocument.getElementsByTagName ("*");
            if (nodeList != null && nodeList.getLength () > 0)
            {
                for (int i = 0; i < nodeList.getLength (); i ++)
                {
                    Node node = nodeList.item (i);
                    if (node == null)
                    {
                        continue;
                    }
                    
                    String nodeName = node.getNodeName ();
                    if (nodeName != null && nodeName.length () > 0)
                    {
                        nodeName = nodeName.trim ();
                        tagNameMap.put (getLowerName (nodeName), nodeName);
                    }
                }
            }
        }
        finally
        {
            CSSLog.exiting (context, CLASS_NAME, methodName, entryTime, (Object) tagNameMap);
        }
    }
    
    /**
     * This is used to return all the group for the particular product.
     * @param context
     * @param productCode
     * @return
     */
    
    public Map<String, Set<String>> getGroupsForProduct (Map context, String productCode)
    {
        String methodName = CSSLog.getMethodName ("CSSXMLDocument");
        long entryTime = CSSLog.entering (context, CLASS_NAME, methodName, productCode);

        Map<String, Set<String>> roleMappingMap = new HashMap<String, Set<String>> ();
        try
        {
            // Turns the code into its tag as written, so "PLANNING" finds a <Planning> element; an
            // unknown code yields null, and that null is what the tag search below receives.
            productCode = tagNameMap.get (getLowerName (productCode));
            NodeList productNodes = roleMappingDocument.getElementsByTagName (productCode);
            if (productNodes == null || productNodes.getLength() == 0)
            {
                return roleMappingMap;
            }
            
            // Only the first element with that tag is used, and groups are collected from any
            // depth below it.
            Element productNode = (Element)productNodes.item (0);
            if (productNode == null || !productNode.hasChildNodes ())
            {
                return roleMappingMap;
            }
            
            NodeList groupNodeList = productNode.getElementsByTagName ("group");
            if(groupNodeList == null || groupNodeList.getLength() == 0)
                {
                    return roleMappingMap;
                }

            for (int i = 0; i < groupNodeList.getLength (); i++)
            {
                Element groupElement = (Element) groupNodeList.item (i);
                // A group without a name attribute is keyed by the empty string, and a later group
                // with the same name replaces the earlier group's set.
                String groupName = groupElement.getAttribute ("name");
                NodeList roleNodeList = groupElement.getElementsByTagName("role");
                Set<String> roleSet = new HashSet<String>();
                for (int j = 0; j < roleNodeList.getLength (); j++)
                {
                    Element roleElement = (Element) roleNodeList.item (j);
                    String roleIdentity = roleElement.getTextContent();
                    //This format will remove newline and tab characters and also trim around the roleIdentity
                    roleIdentity = roleIdentity.replaceAll("\n", "").replaceAll("\t", "");
                    roleSet.add(roleIdentity.trim());
                }
                roleMappingMap.put(groupName, roleSet);
            }
        }
        catch (Exception e)
        {
            // Errors are logged, not thrown, so callers get whatever groups were gathered before
            // the failure.
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10084", e, new String[]{productCode, e.getMessage ()});
        }
        finally
        {
            CSSLog.exiting (context, CLASS_NAME, methodName, entryTime, (Object) roleMappingMap);
        }

        return roleMappingMap;
    }
    
    /**
     * Null and empty names come back unchanged, so callers need no check of their own;
     * lower-casing uses the default locale.
     */
    private String getLowerName (String name)
    {
        if (name != null && name.length () > 0)
        {
            return name.toLowerCase ();
        }

        return name;
    }   

}
