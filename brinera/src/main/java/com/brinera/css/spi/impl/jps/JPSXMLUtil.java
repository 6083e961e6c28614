/*
 * Reads a role-to-permission XML resource once through the helper's class loader and parses it
 * with a DOM parser. It then builds a map from composite permissions (sets of permission names) to
 * sets of formatted role identity strings. Each role under a product is widened to itself plus
 * every role reachable through nested member lists, with a path list used to detect cycles. The
 * IDs are then turned into DN identity strings under the product's code. All of this runs inside
 * the private constructor, reached only through the synchronized getInstance, and
 * getMappedEPMRoles hands out the resulting map.
 */
package com.brinera.css.spi.impl.jps;

import com.brinera.css.CSSCircularDependencyException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.configuration.CSSXMLUtilException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.log.CSSLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A utility class to process the XML file containing the EPM Role - Permission 
 * mapping information. 
 *
 */
public class JPSXMLUtil {

    /**
     * Created lazily by getInstance; if construction throws, this stays null and the next call
     * tries the whole load again.
     */
    private static JPSXMLUtil instance = null;

    private static final String EPM_ROLES_MAPPING_FILE = "epm-roles.xml";

    /**
     * Keys are Sets of permission-name Strings, so a lookup matches by content: two composite
     * permissions listing the same names in any order share one entry.
     */
    private Map roleMap = new HashMap(); // map of <permissions, roles>

    private static final String CLASS_NAME = JPSXMLUtil.class.getName();

    /**
     * Get the singleton instance of JPSXMLUtil 
     * @return Instance of JPSXMLUtil
     * @throws CSSXMLUtilException 
     */
    public static synchronized JPSXMLUtil getInstance() throws CSSXMLUtilException {
        // The method is synchronized, so concurrent first calls cannot build two instances or fill
        // two maps.
        if (instance == null) {
            instance = new JPSXMLUtil();
        }
        return instance;
    }

    private JPSXMLUtil() throws CSSXMLUtilException {
        String methodName = CSSLog.getMethodName("JPSXMLUtil");
        try {
            init();
        } catch (CSSXMLUtilException cxue) {
            // Rethrown as is so it is not wrapped a second time; parser, configuration and I/O
            // failures fall to the next clause and are wrapped with code 5753.
            throw cxue;
        } catch (Exception e) {
            String errMsg[] = { EPM_ROLES_MAPPING_FILE };
            throw new CSSXMLUtilException(getLoggingContext("JPS_XML_UTIL_INIT"),
                                          CLASS_NAME,
                                          methodName,
                                          "5753",
                                          e,
                                          e.getMessage());
        }
    }

    // Initilize the util
    private void init() throws SAXException,
                               ParserConfigurationException,
                               IOException,
                               CSSXMLUtilException {
        CSSHelper helper = CSSHelper.getHelper();
        ClassLoader loader = helper.getClassLoader();
        // getResourceAsStream returns null when the resource is absent, and DocumentBuilder.parse
        // rejects a null stream with IllegalArgumentException, which the constructor wraps.
        InputStream is = loader.getResourceAsStream(EPM_ROLES_MAPPING_FILE);
        start(is);
    }

    private void start(InputStream is) throws ParserConfigurationException,
                                              IOException, SAXException,
                                              CSSXMLUtilException {
        // Set the name spaces and create the DocumentBuilder instance
        DocumentBuilderFactory factory =
            DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder parser = factory.newDocumentBuilder();

        // Parse the given document
        Document document = parser.parse(is);

        // Get the root of the document 
        Element root = document.getDocumentElement();

        processDocumentTree(root);
    }

    private void processDocumentTree(Element rootElement) throws CSSXMLUtilException {
        // getElementsByTagName searches all descendants in document order, not only direct
        // children.
        NodeList productList =
            rootElement.getElementsByTagName("product");

        for (int i = 0; i < productList.getLength(); i++) {
            Element product = (Element)productList.item(i);
            processProduct(product);
        }
    }

    private void processProduct(Element product) throws CSSXMLUtilException {
        String methodName = CSSLog.getMethodName("processProduct");

        // This finds every role descendant of the product, and getRoleFromProduct searches the
        // same list, so member references resolve only within the same product.
        NodeList roleList =
            product.getElementsByTagName("role");

        for (int i = 0; i < roleList.getLength(); i++) {

            Element role = (Element)roleList.item(i);

            try {
                processRole(role, product);
            } catch (CSSCircularDependencyException ccde) {
                // A cycle in any role aborts the whole load rather than skipping that role.
                throw new CSSXMLUtilException(getLoggingContext("GET_EPM_ROLES"),
                                              CLASS_NAME,
                                              methodName,
                                              "5754",
                                              ccde,
                                              ccde.getMessage());
            }
        }
    }

    private void processRole(Element role,
                             Element product) throws CSSCircularDependencyException,
                                                     CSSXMLUtilException {
        // Get the cumulative roles information
        Set cumulativeRoles = getCumulativeRoles(role, product);

        // Now get the permissions information
        NodeList jpsMappingList =
            role.getElementsByTagName("jpsMapping");
        // Only the first jpsMapping descendant is used; any later ones are ignored.
        Element jpsMapping = (Element)jpsMappingList.item(0);
        if (jpsMapping == null) {
            return; // No mapping is present for this role
        }

        // Process the composite permissions
        Set compositePermissions = processPermissionMapping(jpsMapping);
        
        // build the map of permissions and roles
        buildRoleMap(compositePermissions, cumulativeRoles);
    }

    // build the map of permissions / roles
    private void buildRoleMap(Set compositePermissions, Set cumulativeRoles) 
    {
        Iterator iterator = compositePermissions.iterator();
        Set compositePermission = null;
         
        while (iterator.hasNext()) {
            compositePermission = (Set)iterator.next();
            
            // An existing entry's set is merged in place. For example, role A mapping {read,write}
            // and role B mapping {write,read} end up under one key holding the roles of both.
            if(roleMap.containsKey(compositePermission)) {
                Set roles = (Set)roleMap.get(compositePermission);
                roles.addAll(cumulativeRoles);
                roleMap.put(compositePermission, roles);
            } else {
                // put a copy of cumulativeRoles in the map
                roleMap.put(compositePermission, new HashSet(cumulativeRoles));
            }
        }
    }

    // Returns a Set of cumulative roles which constitute this role 
    // (flattens nested role membership)

    private Set getCumulativeRoles(Element role,
                                   Element product) throws CSSCircularDependencyException,
                                                           CSSXMLUtilException {

        // Member IDs are trimmed too, in processRoleMember, so every comparison works on trimmed
        // text.
        String roleID = role.getAttribute("id").trim();
        List members = processRoleMembers(role);
        // The set starts with the direct members and the role itself, and accumulateRoles adds
        // deeper levels. With A having member B and B having member C, it starts as {A,B} and C is
        // added, giving {A,B,C}.
        Set cumulativeRoles = new HashSet(members); // Unformatted set of roles
        cumulativeRoles.add(roleID);

        // The path holds the chain of IDs from this role down to the one being expanded, and
        // accumulateRoles checks it for cycles.
        List path = new ArrayList();
        path.add(roleID);

        accumulateRoles(product, members, cumulativeRoles, path);
        // Got the cumulative roles. Return a Set of roles which are formatted
        // to match JPS role names
        Set formattedRoles = getFormattedRoles(cumulativeRoles, product);
        return formattedRoles;
    }


    private Set getFormattedRoles(Set roles, Element product) {
        String methodName = CSSLog.getMethodName("getFormattedRoles");
        
        // format the cumulative roles as JPS DNs:
        // cn=<roleID>,ou=<productCode>,ou=Roles,dc=css,dc=hyperion,dc=com

        Set formattedRoles = new HashSet();
        String productCode = product.getAttribute("code");
                    
        Iterator iterator = roles.iterator();
        while (iterator.hasNext()) {
            String roleID = (String)iterator.next();
            // For role "Viewer" in product code "HP" this gives "cn=Viewer,ou=HP,ou=Roles,"
            // followed by the fixed domain components.
            String roleDN = "cn=" + roleID + ",ou=" + productCode + ",ou=Roles,dc=css,dc=hyperion,dc=com";
            try {
                // A role whose conversion throws CSSIllegalArgumentException is logged at debug
                // level and dropped, so the returned set can be smaller than the input.
                formattedRoles.add(CSSIdentityHelper.getIdentityString(null, "native", "DN", roleDN, "ROLE"));
            } catch (CSSIllegalArgumentException cie) {
                CSSLog.debug(null,
                             CLASS_NAME,
                             methodName,
                             "EPMCSS-40076",
                             cie, 
                             cie.getMessage());
            }
        }
        return formattedRoles;
    }

    private void accumulateRoles(Element product, List members,
                                 Set cumulativeRoles, List path) throws CSSCircularDependencyException,
                                                                        CSSXMLUtilException {
        String methodName = CSSLog.getMethodName("accumulateRoles");
        
        Iterator iterator = members.iterator();
        while (iterator.hasNext()) {
            String roleID = (String)iterator.next();
            // Check for circular dependency
            if (path.contains(roleID)) {
                throw new CSSCircularDependencyException(getLoggingContext("GET_EPM_ROLES"),
                                                         CLASS_NAME,
                                                         methodName,
                                                         "5755",
                                                         roleID);
            }
            // Get the role Element from the product
            Element role = getRoleFromProduct(product, roleID);
            // Get the members
            List membersList = processRoleMembers(role);
            // A member's members are added here, and the recursive call below adds theirs, level
            // by level.
            cumulativeRoles.addAll(membersList);
            // Add current roleID to the tail of the path
            path.add(roleID);
            // Recursively search all members of these members
            accumulateRoles(product, membersList, cumulativeRoles, path);
            // Pop the current roleID 
            path.remove(path.size() - 1);
        }
    }


    private Element getRoleFromProduct(Element product,
                                       String roleID) throws CSSXMLUtilException {
        NodeList roleList =
            product.getElementsByTagName("role");
        String methodName = CSSLog.getMethodName("getRoleFromProduct");
        // A linear scan over the product's roles on each lookup, so expanding deep hierarchies
        // repeats this search at every level.
        for (int i = 0; i < roleList.getLength(); i++) {
            Element role = (Element)roleList.item(i);
            if ((role.getAttribute("id").trim()).equals(roleID)) {
                return role;
            }
        }
        throw new CSSXMLUtilException(getLoggingContext("GET_EPM_ROLES"),
                                      CLASS_NAME,
                                      methodName,
                                      "5756",
                                      new String[] { roleID });
    }

    private Set processPermissionMapping(Element mapping) {
        // Process the composite permissions
        NodeList compositePermissionList =
            mapping.getElementsByTagName("compositePermission");
        Set compositePermissions = new HashSet();
        for (int i = 0; i < compositePermissionList.getLength(); i++) {
            Element compositePermission = (Element)compositePermissionList.item(i);
            // Each composite becomes its own Set element, so identical composites within one
            // mapping collapse into one.
            compositePermissions.add(processCompositePermission(compositePermission));
        }
        return compositePermissions;
    }

    private Set processCompositePermission(Element compPermission) {
        NodeList permissions =
            compPermission.getElementsByTagName("permission");
        Set compositePermission = new HashSet();

        for (int i = 0; i < permissions.getLength(); i++) {
            Element permission = (Element)permissions.item(i);
            compositePermission.add(processPermission(permission));
        }
        return compositePermission;
    }

    private String processPermission(Element permission) {
        // Get the text between the permission tags
        Node permissionText = permission.getFirstChild();
        String permissionName = permissionText.getNodeValue().trim();
        return permissionName;
    }

    private List processRoleMembers(Element role) {
        List members = new ArrayList();
        NodeList membersNodeList =
            role.getElementsByTagName("members");

        // Only the first members descendant is read; a role with none has no members and returns
        // an empty list.
        Element membersNode = (Element)membersNodeList.item(0);
        if (membersNode == null) {
            return members;
        }

        // The list keeps document order and any duplicates, which do no harm since callers put the
        // IDs into sets.
        NodeList memberRoleList = membersNode.getElementsByTagName("roleid");

        for (int i = 0; i < memberRoleList.getLength(); i++) {
            Element memberRole = (Element)memberRoleList.item(i);
            members.add(processRoleMember(memberRole));
        }
        return members;
    }

    private String processRoleMember(Element roleMember) {
        // Get the text between roleid tags
        Node memberRoleText = roleMember.getFirstChild();
        String memberRoleID = memberRoleText.getNodeValue().trim();
        return memberRoleID;
    }

    // return the role map
    public Map getMappedEPMRoles() {
        // Returns the live map held by the singleton, so changes made by a caller are seen by
        // every other caller.
        return roleMap;
    }
    
    private Map getLoggingContext(String operationCode) {
        // A fresh map per error carries only the operation code for the exception's logging
        // context.
        Map context = new HashMap();
        CSSLog.setOperationCode(context, operationCode);
        return context;
    }
}
