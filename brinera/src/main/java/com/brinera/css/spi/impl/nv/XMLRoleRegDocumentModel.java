package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.spi.util.jndi.CSSDirContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class encapsulates the Role registration
 * xml parsing logic.  A JAXP DOM parser is used to do the
 * actual xml parsing
 */
public class XMLRoleRegDocumentModel
  {

  private ArrayList rolebuff = new ArrayList();
  private InputStream xmlin = null;

  private String productname = null;
  private String producttype = null;
  private String productversion = null;
  private CSSPrincipalIF principal = null;
  private NativeProvider provider = null;
  private HashMap context = new HashMap();
  // may be null
  private CSSApplicationInstance appInstance = null;


  private Document document;
  private DocumentBuilder parser;

  /** hashtable to store roles */
  private Hashtable rolestable = null;
  /** arraylist to store role ids in */
  private ArrayList roleIdList = null;

  private static final CSSNativeRoleIF[] EMPTY_ROLE_ARRAY =
      new CSSNativeRoleIF[0];


  /**
   * The fields are assigned before the stream is checked. A null stream raises
   * IllegalArgumentException rather than CSSException. Each instance starts with its own empty
   * role table and id list.
   */
  public XMLRoleRegDocumentModel(Map pcontext, CSSPrincipalIF principal,
                                 NativeProvider nativeProvider,
                                 InputStream xmlin,
                                 CSSApplicationInstance appInst)
    throws CSSException
    {
    this.principal = principal;
    this.provider = nativeProvider;
    this.xmlin = xmlin;
    this.appInstance = appInst;

    rolestable = new Hashtable();
    roleIdList = new ArrayList();

    // check the resource
    if (xmlin == null)
      {
      String msg = CSSErrorCodeUtility.getErrorMessage(30L, 1108L,
                                                       new String[] {"error.css.arg.xmlIn"});
      throw new IllegalArgumentException(msg);
      }

    } // constructor


  public void start() throws IOException, Exception
    {
    CSSLogger.debug("Parsing role registration document.");
    try
      {
      // create a parser builder factory and get a parser from it
      DocumentBuilderFactory domfactory = DocumentBuilderFactory.newInstance();
      domfactory.setNamespaceAware(true);
      // do not resolve external entities
      domfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      domfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // XInclude is off and entity references stay unexpanded in the tree, so only the given
      // stream supplies content.
      domfactory.setXIncludeAware(false);
      domfactory.setExpandEntityReferences(false);
      parser = domfactory.newDocumentBuilder();

      this.document = parser.parse(xmlin);

      // analyze the document
      recurseDocumentTree(document.getDocumentElement());
      }
    finally
      {
      // This also runs when parsing or registration fails. After start the role table and id list
      // are always empty, whatever the outcome.
      cleanUpResources();
      }
    } // start

  private void cleanUpResources()
    {
    try
      {
      // clear the roles and id references
      if(rolestable != null)
        rolestable.clear();
      if(roleIdList != null)
        roleIdList.clear();
      }
    catch (Exception e)
      {
      // cleanup is on a "best-effort" basis, so just ignore any errors at this point
      }
    } // cleanUpResources


  /**
   * Three passes in a fixed order. The product pass sets producttype before role instances are
   * created from it. The object pass fills the role table before the association pass looks roles
   * up in it. getElementsByTagName matches descendants at any depth.
   */
  private void recurseDocumentTree(Element ele) throws Exception
    {
    Element tempElement  = null;
    NodeList nl = null;
    String classname = null;

    for(int i = 0; i< 3; i++)
      {

      nl = null;
      classname = null;

      switch (i)
        {
        case 0 :
            {
            nl = ele.getElementsByTagName("product");
            classname = "product";
            break;
            }
        case 1 :
            {
            nl = ele.getElementsByTagName("object");
            classname = "object";
            break;
            }
        case 2 :
            {
            nl = ele.getElementsByTagName("association");
            classname = "association";
            break;
            }
        }

      for(int j = 0; j < nl.getLength(); j++)
        {
        tempElement = (Element) nl.item(j);
        Object obj = null;
        if(classname.equalsIgnoreCase("product"))
          {
          // getAttribute returns "" for a missing attribute, so the version comparison below never
          // sees null. If there are several product elements, the last one wins.
          productname = tempElement.getAttribute("name");
          producttype = tempElement.getAttribute("type");
          productversion = tempElement.getAttribute("version");
          if (appInstance != null)
            {
            // A given application instance overrides the file's product type. A version mismatch
            // is only logged.
            producttype = appInstance.getProductType();
            // If App and registration file version don't match warn
            if (!productversion.equals(appInstance.getProductVersion()))
              {
              CSSLogger.warn("The Product '" + productname + "' Version '" + productversion + "' in the Registration file does" +
                             " not match the application version '" + appInstance.getProductVersion() + "'");
              }
            }
          }
        else if (classname.equalsIgnoreCase("object"))
          {
          if(tempElement.getAttribute("classname").equalsIgnoreCase("role"))
              {
              processRoleElement(tempElement,rolestable,roleIdList);
              }
          }

        else if (classname.equalsIgnoreCase("association"))
            {

            // associate roles.  Here
            // (1) Group component represents the parent element and
            // (2) part component represents the child.
            if (tempElement.getAttribute("classname").equalsIgnoreCase("RoleInRole"))
              processRoleMembers(tempElement,rolestable);
            }
        } // for
      } // for loop


    // once all the roles have been read in, process the registrations
    processToRegisterRoles(rolestable, roleIdList);

    } // recurseDocumentTree

  /**
   * Adds the part components of a RoleInRole association as direct members
   * of the group component role found in the given table.
   *
   * @param tempElement The RoleInRole association element to be processed
   */
   protected void processRoleMembers(Element tempElement,Hashtable rolestable)
           throws Exception,CSSException
       {
       // The "*" list holds all descendant elements in document order. Only the first
       // GroupComponent found in the table is kept. PartComponents that come before it, or any
       // PartComponents when the group is not in the table, are dropped.
       NodeList nl = tempElement.getElementsByTagName("*");
       Element tempelement = null;
       NativeRole groupRole = null;

       for(int i=0; i <nl.getLength(); i++)
           {
           tempelement = (Element) nl.item(i);
           String name = tempelement.getAttribute("name");
           String str = null;

           // group component
           if(name.equalsIgnoreCase("GroupComponent"))
               {
               // determine what this role id looks like
               str = processValueRefAndGetKeyBinding(tempelement);
               if(str==null)
                   throw new CSSException(30L, 6515L);

               if(groupRole == null)
                   {
                   groupRole = (NativeRole)rolestable.get(str);
                   }//if group is not cached already
               }//if

           // part component
           else if(name.equalsIgnoreCase("PartComponent"))
               {
               // determine what this role id looks like
               str = processValueRefAndGetKeyBinding(tempelement);
               if(str==null)
                   throw new CSSException(30L, 6515L);

               // the provider name is the prefix before the first ':'
               String providerName = str.substring(0, str.indexOf(':'));

               // For example, "HUB:admin" gives
               // "cn=HUB:admin,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com". A key with no ':' makes
               // indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
               String partRoleName = "cn="+str+",ou="+providerName+","+"ou=Roles,dc=css,dc=hyperion,dc=com";
               if (groupRole != null)
                   {
                   groupRole.addDirectRoleMembers(partRoleName);
                   }

               }
           } //for

       return;

       } // processRoleMembers

  /**
   * Reads the parent role (group component) and the child roles (part components)
   * of a RoleInRole association and stores the children as the role tree of
   * the parent role.
   *
   * @param tempElement The RoleInRole association element to be processed
   */
  public void processRoleInRoleElement(Element tempElement)
    throws Exception,CSSException
    {
    // Unlike processRoleMembers, every GroupComponent replaces the parent role, so the last one
    // wins. PartComponents are collected from the whole element.
    NodeList nl = tempElement.getElementsByTagName("*");
    Element tempelement = null;
    CSSNativeRoleIF parentRole = null;

    String name = null;
    String str = null;

    // part role buffer
    ArrayList partList = new ArrayList();

    CSSDirContext rolectx = provider.helper.getURLContext(context, 1,
                                                          provider.getProperty(NativeProvider.ROLE_URL_KEY));
    // The role context is closed in finally, so it is released even when a lookup or update
    // throws.
    try
        {

        for(int i=0; i <nl.getLength(); i++)
          {
          tempelement = (Element) nl.item(i);

          name = tempelement.getAttribute("name");
          tempelement.getNodeValue();

          // group component
          if(name.equalsIgnoreCase("GroupComponent"))
            {
            // determine what this role id looks like
            str = processValueRefAndGetKeyBinding(tempelement);
            if(str==null)
              throw new CSSException(30L, 6515L);

            // the provider name is the prefix before the first ':'
            String providerName = str.substring(0, str.indexOf(':'));

            // Same DN shape as in processRoleMembers, but the suffix comes from the role context's
            // full name.
            String roleDN = "cn="+str+",ou="+providerName+","+rolectx.getNameInNamespace();
            String roleIdentity = NativeHelper.getRoleIdentity(provider, roleDN);

            // set the parent role
            parentRole = provider.getNativeRoleByIdentity(context, principal, roleIdentity);
            } // if group component
          // buffer the child role identity
          else if(name.equalsIgnoreCase("PartComponent"))
            {
            // determine what this role id looks like
            str = processValueRefAndGetKeyBinding(tempelement);
            if(str==null)
              throw new CSSException(30L, 6515L);

            // the provider name is the prefix before the first ':'
            String providerName = str.substring(0, str.indexOf(':'));

            String roleDN = "cn="+str+",ou="+providerName+","+rolectx.getNameInNamespace();
            String roleIdentity = NativeHelper.getRoleIdentity(provider, roleDN);

            // add it to the part list
            partList.add(roleIdentity);
            } // part component
          } // for

        // if a parent role has been found...
        if(parentRole != null)
          {
          // set the parent and member infos on the native role
          parentRole.setRoleTree((String[]) partList.toArray(NativeProvider.EMPTY_STRING_ARRAY), false);

          // mark the update as a registration operation
          context.put("Native Registration Operation", "");
          // The marker stays in this instance's context map, so later provider calls from this
          // object also carry it.
          provider.updateNativeRole(context, principal, parentRole);

          CSSLogger.debug("Adding children to parent.  Parent role=" + parentRole.getName() +
                                     " identity=" + parentRole.getIdentity() + " children=" + partList);
          } // if parent role is not null
        else
          {
          CSSLogger.debug("No parent role defined, nothing to do.");
          }
        } //try
    finally
        {
        rolectx.close();
        } //close the role context
    return;
    } // processRoleInRoleElement

  /**
   * Only the first value.reference and its first keybinding are read. The result is null if either
   * is missing or the key name is not objectId. An empty keybinding yields "" rather than null, so
   * the callers' null checks let it through. The value is not trimmed.
   */
  public String processValueRefAndGetKeyBinding(Element tempElement)
    {

    String valuereference = null;
    String keybindingvalue, keyname;

    Element keybindingelement = null;
    Node nd = null;

    Element valuereferenceelement = null;

    // get the value.reference element in this element
    NodeList nl = tempElement.getElementsByTagName("value.reference");

    valuereferenceelement = (Element) nl.item(0);

    if (valuereferenceelement == null)
      {
      CSSLogger.debug("value.reference element is null.");
      return null;
      }

    // get the value of the key binding from the xml
    nl = valuereferenceelement.getElementsByTagName("keybinding");
    keybindingelement = (Element) nl.item(0);

    if (keybindingelement == null)
      {
      CSSLogger.debug("keybinding element is null.");
      return null;
      }

    // get key name first
    keyname = keybindingelement.getAttribute("name");
    nd = (Node) keybindingelement.getChildNodes().item(0);

    keybindingvalue = "";
    if (nd != null)
      keybindingvalue = nd.getNodeValue();

    if (keyname.equalsIgnoreCase("objectId"))
      valuereference = keybindingvalue;

    return valuereference;
    }

  /**
   * The objectId field must come before name and description. Otherwise tempRole is still null
   * when they are set, and the same holds for the roleid lookup if objectId is missing. Repeating
   * an objectId reuses the role already in the table, so localized names and descriptions from
   * several locale blocks gather on one role.
   */
  public void processRoleElement(Element eletemp, Hashtable rolestable, ArrayList idlist)
   throws Exception
     {

     NodeList nl = eletemp.getElementsByTagName("*");
     Element ele  = null;
     Element eleparent = null;
     String name = null;
     String value = null;

     NativeRole tempRole = null;
     Node nd = null;

     String locale = null;

     // Roles are found below the document element, so their parent is always an element. A missing
     // locale attribute reads as "".
     eleparent = (Element) eletemp.getParentNode();
     locale = eleparent.getAttribute("locale");

     // read the role fields from the xml
     for (int i = 0; i< nl.getLength(); i++)
       {

       ele = (Element) nl.item(i);
       name  = ele.getAttribute("name");

       // Only the first child node's text is used, trimmed.
       nd = (Node) ele.getChildNodes().item(0);

       value = "";
       if (nd != null)
         value = nd.getNodeValue().trim();

       if (name.equalsIgnoreCase("objectId"))
         {
         tempRole = (NativeRole) this.rolestable.get(value);
         // if it's not null, we'll try and reuse this role.
         if(tempRole == null)
           {
           tempRole = (NativeRole) provider.getNativeRoleInstance(context, principal, producttype);
           tempRole.setPreConfigured(true);
           tempRole.setRoleInfo("objectId", value);
           }
         }
       else if (name.equalsIgnoreCase("description"))
         {
         if(locale == null || locale.equals(""))
             {
             // With no locale, the value is stored under "se_DF" and also becomes the role's plain
             // description. The name branch below does the same.
             tempRole.addLocalizedDescription("se_DF", value);
             tempRole.setDescription(value);
             }
         else
             {
             tempRole.addLocalizedDescription(locale, value);
             }
         }
       else if (name.equalsIgnoreCase("name"))
         {
         if(locale == null || locale.equals(""))
             {
             tempRole.addLocalizedName("se_DF", value);
             tempRole.setName(value);
             }
         else
             {
             tempRole.addLocalizedName(locale, value);
             }
         }

       } // for

     // place the role in the hashtable with the role id as the key

     String roleid = (String) tempRole.getRoleInfo().get("objectId");
     // only add roles that are not in the table yet
     if(!rolestable.containsKey(roleid))
         {
         // The id list keeps first-seen document order, and that is the order in which roles are
         // registered.
         rolestable.put(roleid, tempRole);
         idlist.add(roleid);
         }

     } //processRoleElement

  //----------------------------------------------------------------------------------
  // registers a list of roles
  //----------------------------------------------------------------------------------
  protected void processToRegisterRoles(Hashtable rolestable, ArrayList idlist)
    {
    String roleid;
    NativeRole nativeRole;

    // One role failing with CSSException is logged and skipped. Any other exception stops the
    // loop.
    for (Iterator i = idlist.iterator(); i.hasNext(); )
        {
        // retrieve the ID from the list
        roleid = (String) i.next();

        // retrieve the role info from the hash
        nativeRole = (NativeRole) rolestable.get(roleid);
        // This re-reads the objectId the role was keyed by, so it yields the same id.
        roleid = (String) nativeRole.getRoleInfo().get("objectId");
        CSSLogger.debug("Adding role=" + nativeRole.getName() + " id=" + roleid + " prdname=" + productname +
                                   " prdtype=" + producttype + " version=" + productversion);
        try
            {
            provider.registerNativeRole(context, principal, nativeRole);
            CSSLogger.debug("Registration/Re-registration of role with ID " + roleid + " and product version " +
                      productversion + " successful.");
            }
        catch(CSSException e)
            {
            CSSLogger.warn("Registration of Role with ID " + roleid + " and version " + productversion +
                                " failed. Registration process will" + " continue with other roles.", e);
            }
        } // for
    } // processToRegisterRoles

  /**
   * Checks whether more than one application is registered for the product type
   * of the application instance.
   * @return <i>boolean</i> true if more than one application exists for the product type
   */
  private boolean hasAppsForProducttype() throws CSSException
      {
      // Returns false when there is no application instance, when the lookup returns null, or when
      // it throws. Any exception is swallowed here. It returns true only for two or more
      // applications.
      boolean hasApps = false;
      if (appInstance != null)
          {
          try {
          String prdtype = appInstance.getProductType();
          // we get back a list of application instances
          // or null if there's nothing around
          List apps = provider.getApplicationsForProductType(context, prdtype);
          if (apps != null)
              {
              if(apps.size() > 1)
                hasApps = true;
              }
          }
          catch(Exception ex)
          {
          CSSLogger.debug("Ignore exception", ex);

          }
          }
      return hasApps;
      } // hasAppsForProducttype

}
