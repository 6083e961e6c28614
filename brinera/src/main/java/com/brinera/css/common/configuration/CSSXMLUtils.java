/*
 * Loads one XML configuration document, either from a named file or from the registry, and answers
 * questions about the service providers declared under spi/provider and their place in
 * searchOrder. Reads go through getSPConfigProperties, which picks a DTO subtype from the provider
 * type string and fills it from child elements via getSPParams. Writes go through
 * setSPConfigProperties, which edits the in-memory JDOM tree through setSPParams and
 * setSPUserParams and then calls writeXmlToFile. The parsed document is shared by all methods, and
 * the isFile flag decides whether saving rewrites the file or hands the document to the registry.
 * Password text is passed through CipherUtil, so values read back come out decrypted and values
 * written go in encrypted.
 */
package com.brinera.css.common.configuration;

import com.brinera.css.CSSException;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.dto.AdDTO;
import com.brinera.css.common.dto.DbDTO;
import com.brinera.css.common.dto.LdapDTO;
import com.brinera.css.common.dto.NativeDTO;
import com.brinera.css.common.dto.ProviderDTO;
import com.brinera.css.common.dto.SapDTO;
import com.brinera.css.common.internal.CipherUtil;
import com.brinera.css.registry.RegistryManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Each instance owns one parsed tree, and every getter and setter works on that same tree. Edits
 * made by setSPConfigProperties are therefore visible to later reads on the same instance, and
 * they sit in the tree until a save writes them out.
 */
public class CSSXMLUtils {
   /**
    * Stays null when the registry returned no stream in the no-argument constructor, and then any
    * method that calls getRootElement throws NullPointerException.
    */
   protected Document xmlConfigDocument;
   /**
    * Target of writeXmlToFile; only the file constructor sets it.
    */
   protected File xmlConfigFile;
   /**
    * Built with File.toURL in the file constructor; getConfigFilePath returns its path. It stays
    * null on registry-built instances.
    */
   protected URL xmlFileUrl;
   protected static String messageBundleName = "com.brinera.css.i18n.CSSMessages";
   /**
    * Per instance. The file constructor sets it to true and no code here resets it. Only an
    * instance built from a file has writeXmlToFile go to its file; others go to the registry.
    */
   private boolean isFile = false;

    /**
     * Sets isFile first, opens the named file as a stream, derives a File from the file's URL, and
     * parses the stream last. Any exception, including a CSSConfigurationException from
     * FileLoader, is wrapped into a new CSSConfigurationException with codes 20 and 3503.
     */
    public CSSXMLUtils(Map configParams, String fileName)
            throws CSSConfigurationException {
        try {
            isFile = true;
            SAXBuilder builder = new SAXBuilder();
            InputStream is = FileLoader.getXMLFile(fileName);
            xmlFileUrl=FileLoader.getFileURL(fileName);
           
            xmlConfigFile = new File(xmlFileUrl.getFile());
            // When the File built from the URL's raw path does not exist, the path is URL-decoded
            // (for instance %20 back to a space) and that File is used without a second existence
            // check.
            if(!xmlConfigFile.exists()){
              xmlConfigFile = new File(URLDecoder.decode(xmlFileUrl.getFile()));
              CSSLogger.debug("53521",new String[]{xmlConfigFile.getAbsolutePath()});
            }
            CSSLogger.debug("53522");
           
            xmlConfigDocument = builder.build(is);
            
        } catch (Exception e) {
            throw new CSSConfigurationException(20L, 3503L, e);
        }
    }

    /**
     * Reads the configuration through a RegistryManager obtained with an empty parameter map. A
     * CSSConfigurationException from the registry is rethrown unchanged, while any other failure
     * is wrapped with codes 20 and 3503.
     */
    public CSSXMLUtils()
            throws CSSConfigurationException {
        InputStream is = null;
        try {
            Map configParams = new HashMap();
            SAXBuilder builder = new SAXBuilder();
            RegistryManager registryManager = RegistryManager.getInstance(configParams);
            is = registryManager.getConfigFile(configParams);
            // A null stream is only logged, which leaves the document null for every later call.
            if (is != null) {
               xmlConfigDocument = builder.build(is);
            } else {
               CSSLogger.debug("53523");
            }            
        } catch (CSSConfigurationException e) {
            throw e;
        } catch (Exception e) {
            throw new CSSConfigurationException(20L, 3503L, e);
        }
    }
    /***************************************************
     * Service Provider Configuration Methods
     ***************************************************/
    public Collection getConfiguredSvcProviders() {
        Element provider = null;
        Collection providerList = new ArrayList();

        if ((provider = getProviderElement()) != null) {
            List listProviders = provider.getChildren();
            Iterator it = listProviders.iterator();
            while (it.hasNext()) {
                Element providerElem = (Element) it.next();
                ProviderDTO providerDTO = getProviderDTO(providerElem);
                providerList.add(providerDTO);
            }
        }

        return providerList;
    }

    /**
     * Returns null when spi has no provider child, and throws NullPointerException when the root
     * has no spi child.
     */
    private Element getProviderElement() {
        return xmlConfigDocument.getRootElement().getChild("spi").getChild("provider");
    }

    /**
     * Looks only at children of spi/provider whose tag is the lower-cased type, and returns the
     * first whose name attribute equals strProviderName, comparing case-sensitively. The result is
     * null when none match. A matching-tag child with no name attribute throws
     * NullPointerException at the comparison.
     */
    private Element getProviderElement(String strProviderName, String strProviderType) {
        Element providerTypeElement = null;
        CSSLogger.debug("53524",new String[]{strProviderName});
        CSSLogger.debug("53524",new String[]{strProviderType.toLowerCase()});
        List listProviders = xmlConfigDocument.getRootElement().getChild("spi").getChild("provider").getChildren(strProviderType.toLowerCase());
        for (Iterator it = listProviders.iterator(); it.hasNext();) {
            Element providerElem = (Element) it.next();
            CSSLogger.debug("53524",new String[]{"inside for loop"});
            String strProviderElemName = providerElem.getAttributeValue("name");
                if (strProviderElemName.equals(strProviderName)){
                    CSSLogger.debug("53525");                    
                    providerTypeElement = providerElem;
                    return providerTypeElement;
                }
         }
        return providerTypeElement;
    }

    /**
     * Example: an element <ldap name="corp"/> yields name "corp" and type "LDAP", with the order
     * taken from searchOrder.
     */
    public ProviderDTO getProviderDTO(Element providerElem) {
        ProviderDTO providerDT0 = new ProviderDTO();
        String strProviderName = providerElem.getAttributeValue("name");
        providerDT0.setStrProviderName(strProviderName);
        providerDT0.setStrProviderType(providerElem.getName().toUpperCase());
        providerDT0.setSrchOrder(getSrchOrder(strProviderName));
        return providerDT0;
    }

    /**
     * Returns the 1-based position of the first searchOrder child whose trimmed text equals the
     * provider name exactly, or -1 when there is none. Example: with children "native" and "corp",
     * the name "corp" gives 2. A root without searchOrder throws NullPointerException.
     */
    private int getSrchOrder(String strProviderName) {
        int nSrchOrder = -1;
        Element rootElement = xmlConfigDocument.getRootElement();
        Element searchOrderElement = rootElement.getChild("searchOrder");
        List listSearchOrders = searchOrderElement.getChildren();
        for (Iterator it = listSearchOrders.iterator(); it.hasNext();) {
            Element searchOrder = (Element) it.next();
            String strOrder = searchOrder.getTextTrim();
                if (strOrder.equals(strProviderName)) {
                    // indexOf finds the matched element in the same list, so list position 0
                    // becomes order 1.
                    return listSearchOrders.indexOf(searchOrder) + 1;
                }                 
            }
        return nSrchOrder;
    }

    /**
     * Returns null when no provider is declared at all, or when the type matches none of ldap,
     * msad, db, sap or native, compared without case. When no element carries the requested name,
     * the lookup yields null and the first getSPParams call throws NullPointerException.
     */
    public ProviderDTO getSPConfigProperties(String strProviderName, String strProviderType){
        CSSLogger.debug("53526");
        CSSLogger.debug("53506",new String[]{strProviderName});
        CSSLogger.debug("53507",new String[]{strProviderType});

        ProviderDTO providerDTO = null;

        ///Check if the SPConfig is available for further operations 
        if (!isConfigured(1)) {
            return providerDTO;
        }
       
       CSSLogger.debug("53527",new String[]{strProviderName});
        ///Get the Provider Element based on name Type in the configuration file
       Element providerElement = getProviderElement(strProviderName, strProviderType);

        /* Check if the Provider Type is ldap */
        if (strProviderType.equalsIgnoreCase("ldap")) {
            LdapDTO ldapDto = new LdapDTO();                           
            ldapDto.setStrProviderName(strProviderName);
            ldapDto.setStrProviderType("ldap");
            ldapDto.setStrAuthType(getSPParams(providerElement, "authType"));
            ldapDto.setStrCtxtFactory(getSPParams(providerElement, "ctxFactory"));
            ldapDto.setStrMaxSize(getSPParams(providerElement, "maxSize"));
            ldapDto.setStrPassword(getSPParams(providerElement, "password"));
            ldapDto.setStrIdentityAttr(getSPParams(providerElement, "identityAttribute"));
            ldapDto.setSrchOrder(getSrchOrder(strProviderName));
            ldapDto.setStrUrl(getSPParams(providerElement, "url"));
            ldapDto.setStrUserDN(getSPParams(providerElement, "userDN"));
            // The match is exact, so "TRUE" gives false; likewise SSL is on only for the exact
            // text "ssl".
            ldapDto.setTrusted(getSPParams(providerElement, "trusted").equals("true")? true: false);
            ldapDto.setSSLEnabled(getSPParams(providerElement, "authProtocol").equals("ssl") ? true: false);
           
            // The user and group sub-elements are optional. Missing parts stay "", while
            // objectClass stays null, so a caller can tell "no objectClass element" apart from an
            // empty one, which gives an empty list.
            String strUserUrl = "";
            String strLoginAttr = "";
            String strEmailAttr = "";
            List objectClassList = null;
            String strGroup = "";
                       
            Element userCtx = providerElement.getChild("user");
            if(userCtx!=null){
                Element userUrl = userCtx.getChild("url");
                if(userUrl!=null){
                    strUserUrl = userUrl.getTextTrim();
                }
                Element loginAttr = userCtx.getChild("loginAttribute");
                if(loginAttr!=null){
                    strLoginAttr = loginAttr.getTextTrim();
                }
                Element emailAttr = userCtx.getChild("emailAttribute");
                if(emailAttr != null){
                    strEmailAttr = emailAttr.getTextTrim();
                }
                Element objectClassElem = userCtx.getChild("objectClass");
                if(objectClassElem != null){
                    // Stores the objectClass element's child elements themselves, not their text.
                    objectClassList = objectClassElem.getChildren();
                }
            } 
           // get group info
            Element groupCtx = providerElement.getChild("group");
            if(groupCtx!=null){
                Element groupUrl = groupCtx.getChild("url");
                if(groupUrl!= null)
                    strGroup = groupUrl.getTextTrim();                    
            }
                ldapDto.setStrUserUrl(strUserUrl);
                ldapDto.setStrLoginAttr(strLoginAttr);
                ldapDto.setStrEmailAttr(strEmailAttr);
                ldapDto.setObjectClass(objectClassList);
                ldapDto.setStrGroupUrl(strGroup);
                providerDTO = ldapDto;
         }else if (strProviderType.equalsIgnoreCase("msad")) {
            AdDTO adDto = new AdDTO();
            adDto.setStrProviderName(strProviderName);
            adDto.setStrProviderType("msad");
            adDto.setTrusted((getSPParams(providerElement, "trusted").equals("true") ? true: false));
            adDto.setStrDNSUrl(getSPParams(providerElement, "dnsurl"));
            adDto.setStrUrl(getSPParams(providerElement, "url"));
            adDto.setStrUserDN(getSPParams(providerElement, "userDN"));
            adDto.setStrPassword(getSPParams(providerElement, "password"));
            adDto.setStrAuthType(getSPParams(providerElement, "authType"));
            adDto.setStrIdentityAttr(getSPParams(providerElement, "identityAttribute"));
            adDto.setStrMaxSize(getSPParams(providerElement, "maxSize"));
            adDto.setStrCtxtFactory(getSPParams(providerElement, "ctxFactory"));
            adDto.setSSLEnabled(getSPParams(providerElement, "authProtocol").equals("ssl") ? true: false);
           
            String strUserUrl = "";
            String strLoginAttr = "";
            String strEmailAttr = "";
            List objectClassList = null;
            String strGroup = "";
                       
            Element userCtx = providerElement.getChild("user");
            if(userCtx!=null){
                Element userUrl = userCtx.getChild("url");
                if(userUrl!=null){
                    strUserUrl = userUrl.getTextTrim();
                }
                Element loginAttr = userCtx.getChild("loginAttribute");
                if(loginAttr!=null){
                    strLoginAttr = loginAttr.getTextTrim();
                }
                Element emailAttr = userCtx.getChild("emailAttribute");
                if(emailAttr != null){
                    strEmailAttr = emailAttr.getTextTrim();
                }
                Element objectClassElem = userCtx.getChild("objectClass");
                if(objectClassElem != null){
                    objectClassList = objectClassElem.getChildren();
                }
            } 
           // get group info
            Element groupCtx = providerElement.getChild("group");
            if(groupCtx!=null){
                Element groupUrl = groupCtx.getChild("url");
                if(groupUrl!= null)
                    strGroup = groupUrl.getTextTrim();                    
            }
                adDto.setStrUserUrl(strUserUrl);
                adDto.setStrLoginAttr(strLoginAttr);
                adDto.setStrEmailAttr(strEmailAttr);
                adDto.setObjectClass(objectClassList);
                adDto.setStrGroupUrl(strGroup);
                
            providerDTO = adDto;
        } else if (strProviderType.equalsIgnoreCase("db")) {
            DbDTO dbDto = new DbDTO();
            dbDto.setStrProviderName(strProviderName);
            dbDto.setStrProviderType("db");

            //Get the Database Vendor and the set it to the DTO
            Element dbVendor = providerElement.getChild("db2".toLowerCase());

            if (dbVendor == null) {
                dbVendor = providerElement.getChild("oracle".toLowerCase());
            }
            if (dbVendor == null) {
                dbVendor = providerElement.getChild("mssql".toLowerCase());
            }
            dbDto.setDbVendor(dbVendor.getName());            
            // Looking the child up again by name returns the first child with that tag, which is
            // the vendor element just found.
            Element databaseCtx = providerElement.getChild(dbDto.getDbVendor());
            
            dbDto.setTrusted((getSPParams(databaseCtx, "trusted").equals("true") ? true: false));
            dbDto.setHostname(getSPParams(databaseCtx, "server"));

            // Oracle keeps its value in sid and the other vendors keep theirs in database; both
            // end up in dbOrSid.
            if (dbDto.getDbVendor().equalsIgnoreCase("oracle")) {
                dbDto.setDbOrSid(getSPParams(databaseCtx, "sid"));
            } else {
                dbDto.setDbOrSid(getSPParams(databaseCtx, "database"));
            }

            dbDto.setUsername(getSPParams(databaseCtx, "username"));
            dbDto.setPort(getSPParams(databaseCtx, "port"));
            dbDto.setStrPassword(getSPParams(databaseCtx, "password"));
            dbDto.setMaxConnectionPool(getSPParams(databaseCtx, "connection_pool_size"));
            providerDTO = dbDto;
        } else if (strProviderType.equalsIgnoreCase("sap")) {
           CSSLogger.debug("53528",new String[]{strProviderName});
            SapDTO sapDto = new SapDTO();
            sapDto.setStrProviderName(strProviderName);
            sapDto.setStrProviderType("sap");

            sapDto.setStrUrl(getSPParams(providerElement, "url"));
            sapDto.setStrUserId(getSPParams(providerElement, "userId"));
            sapDto.setStrPassword(getSPParams(providerElement, "password"));
            sapDto.setTrusted((getSPParams(providerElement, "trusted").equals("true") ? true: false));
            sapDto.setStrMaxSize(getSPParams(providerElement, "maxSize"));
            sapDto.setStrClient(getSPParams(providerElement, "client"));
            sapDto.setStrSystemNumber(getSPParams(providerElement, "systemNo"));
            sapDto.setStrPoolSize(getSPParams(providerElement, "poolSize"));
            sapDto.setStrPoolName(getSPParams(providerElement, "poolName"));
            sapDto.setStrLanguage(getSPParams(providerElement, "language"));

            providerDTO = sapDto;
        } else if (strProviderType.equalsIgnoreCase("native")) {
            NativeDTO nativeDto = new NativeDTO();
            nativeDto.setStrProviderName(strProviderName);
            nativeDto.setStrProviderType("native");
           
            nativeDto.setStrPassword(getSPParams(providerElement, "password"));
            nativeDto.setStrUrl(getSPParams(providerElement, "url"));
            nativeDto.setStrUserDN(getSPParams(providerElement, "userDN"));
            nativeDto.setStrVendor(getSPParams(providerElement, "vendor"));

            providerDTO = nativeDto;
        }        
        return providerDTO;
    }
    

    /**
     * Type 0 asks whether namespace/definition holds a store named jdbc, compared without case,
     * that has a nodestore child. Type 1 asks whether at least one provider is declared, and any
     * other value gives false. Example for 0: stores named "ldap" and "JDBC", where the JDBC one
     * has a nodestore, give true.
     */
    public boolean isConfigured(int configType){
        Element rootElement = xmlConfigDocument.getRootElement();

        switch (configType) {
            case 0:
                boolean configValue = false;
                // Check if there is a jdbc element
                Element namespace = rootElement.getChild("namespace");
                // A missing namespace or definition element, or a store without a name attribute,
                // throws NullPointerException here or in the loop.
                Element definition = namespace.getChild("definition");
                List list = definition.getChildren("store");
                for (Iterator it = list.iterator(); it.hasNext();) {
                    CSSLogger.debug("53529",new String[]{"Authen"});
                    Element element = (Element) it.next();
                    // Only the first store named jdbc is examined; the break stops the loop
                    // whatever that store holds.
                    if (element.getAttributeValue("name").equalsIgnoreCase("jdbc")) {
                        CSSLogger.debug("53530");
                        Element nodestore = element.getChild("nodestore");
                        if (nodestore == null) {
                            configValue = false;
                            break;
                        } else {
                            configValue = true;
                            break;
                        }
                    }
                }
                if (!configValue) {
                    CSSLogger.debug("53531");
                }

                return configValue;
            case 1:
                // Configured when at least one service provider is defined
                Element spi = rootElement.getChild("spi");
                if (spi != null) {
                    Element provList = spi.getChild("provider");
                    // Any child element counts, whatever its tag.
                    if (provList != null && provList.getChildren().size() > 0) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }       

    }
    
    /**
     * Returns trimmed child text, or "" when the child is absent. For a password, an encrypted
     * value is decrypted. A non-empty plaintext value is first written back into the tree through
     * setSPParams, which encrypts it, and is then read again by a recursive call. That second call
     * finds the output of CipherUtil.encrypt and, if isEncrypted accepts it, returns the decrypted
     * form. If decryption fails, a warning is logged and the value is returned as it stood.
     */
    private String getSPParams(Element providerElem, String paramName) {
        String paramValue = "";
        CSSLogger.debug("53532",new String[]{paramName});
        Element parameter = providerElem.getChild(paramName);
        if (parameter != null) {
            paramValue = parameter.getTextTrim();
        }

        // The match ignores case, so a child named "Password" is looked up under that exact tag by
        // getChild but still gets the cipher handling.
        if (paramName.equalsIgnoreCase("password")) {
            try {
                if (CipherUtil.isEncrypted(paramValue)) {
                    paramValue = CipherUtil.decrypt(paramValue);
                } else if (paramValue != null && !paramValue.equals("")) {
                    setSPParams(providerElem, paramName, paramValue);
                    paramValue = getSPParams(providerElem, paramName);
                }
            } catch (Exception e) {
                CSSLogger.warn("13514",e);
            }
        } 
        return paramValue;
    }

      
    /**
     * There are four cases. A missing child with a blank value does nothing. A missing child with
     * a value gets a new child appended at the end. A present child with a null or whitespace-only
     * value has the first child of that name removed. A present child with a value has its text
     * replaced. Password text is encrypted when CipherUtil says it is plaintext.
     */
    private void setSPParams(Element providerElem, String paramName, String paramValue) {
        CSSLogger.debug("53504",new String[]{paramName});
        Element parameter = providerElem.getChild(paramName);
        if (parameter == null) {           
            // A blank value for a missing element needs no change, so nothing is added.
            if ((null == paramValue) || ("".equals(paramValue.trim()))) {              
            } else {
                Element newParam = new Element(paramName);
                if(paramName.equalsIgnoreCase("password"))
                {
                    if (!CipherUtil.isEncrypted(paramValue))
                        newParam.setText(CipherUtil.encrypt(paramValue));
                    else
                        newParam.setText(paramValue);
                }
                else
                {
                    newParam.setText(paramValue);
                }
                providerElem.addContent(newParam);
            }
        } else {
            if ((null == paramValue) || ("".equals(paramValue.trim()))) {
                providerElem.removeChild(paramName);
            } else {
                if(parameter.getName().equalsIgnoreCase("password")) {
                    if (!CipherUtil.isEncrypted(paramValue)) {                         
                        parameter.setText(CipherUtil.encrypt(paramValue));
                    } else {
                        // An already-encrypted value replaces the stored password only when the
                        // element holding it is tagged native. Example: an ldap provider whose
                        // password element holds "x", given an encrypted string, keeps "x".
                        if (isNative(providerElem)) {
                            parameter.setText(paramValue);
                        }
                        //Do not encrypt the password since it is already encrypted
                    }
                } else {
                    parameter.setText(paramValue);
                }
            }
        }
    }

    /**
     * Finds the element by the DTO's name and type, then branches on the DTO's runtime class; each
     * handled branch edits the tree and saves it. If no element matches, the first setSPParams
     * call throws NullPointerException. A DTO of none of the four classes changes and saves
     * nothing.
     */
    public void setSPConfigProperties(ProviderDTO provider) throws CSSConfigurationException {
        String paramValue = "";
        CSSLogger.debug("53505");
        CSSLogger.debug("53506",new String[]{provider.getStrProviderName()});
        CSSLogger.debug("53507",new String[]{provider.getStrProviderType()});
        Element providerElement = getProviderElement(provider.getStrProviderName(), provider.getStrProviderType());
        // With SSL off the value is "", so setSPParams removes any authProtocol element; reading
        // it back then gives "" and SSL false.
        paramValue =  provider.isSSLEnabled() ? "ssl" : "";

        if (provider instanceof LdapDTO) {
            CSSLogger.debug("53508");
            String strProviderType = "ldap";
            
            LdapDTO ldapProvider = (LdapDTO) provider;            
            setSPParams(providerElement, "authType", ldapProvider.getStrAuthType());
            setSPParams(providerElement, "maxSize", ldapProvider.getStrMaxSize());
            
            // The password is turned into plaintext first so that setSPParams encrypts it fresh.
            // If decryption fails, the original encrypted value is passed on: setSPParams then
            // keeps an existing element's text, because the element is not native, or creates a
            // missing element with that encrypted text.
            String strUnencPwStr = ldapProvider.getStrPassword();
            try{
                if(CipherUtil.isEncrypted(strUnencPwStr)){
                   strUnencPwStr = CipherUtil.decrypt(strUnencPwStr);
                }
            }catch(Exception e){
                strUnencPwStr = ldapProvider.getStrPassword();
                CSSLogger.warn("13514");
            }
            setSPParams(providerElement, "password", strUnencPwStr);
            
            
            setSPParams(providerElement, "url", ldapProvider.getStrUrl());
            setSPParams(providerElement, "userDN", ldapProvider.getStrUserDN());
            setSPParams(providerElement, "identityAttribute", ldapProvider.getStrIdentityAttr());
            setSPParams(providerElement, "identityAttribute", ldapProvider.getStrIdentityAttr());
            setSPParams(providerElement, "authProtocol", paramValue);
            //new user and group contexts
            try {
                boolean setNullForObjClass =  false;
                Element usercontextChild = null;
                Element strObjectClass = null;                
                String strUserUrl = ldapProvider.getStrUserUrl();
                String strLoginAttr = ldapProvider.getStrLoginAttr();
                String strEmailAttr = ldapProvider.getStrEmailAttr();
                List strObjectClassList = ldapProvider.getObjectClass();
                // A null user URL, login attribute or email attribute throws NullPointerException.
                // The catch below logs it at debug level, and the user element is then left
                // unchanged.
                if (strUserUrl.equals("") && strLoginAttr.equals("") && strEmailAttr.equals("") && strObjectClassList == null)
                    setNullForObjClass = true;       
                usercontextChild = providerElement.getChild("user");    
                CSSLogger.debug("53509",new String[]{String.valueOf(usercontextChild)});
                CSSLogger.debug("53510",new String[]{String.valueOf(usercontextChild)});
                CSSLogger.debug("53511",new String[]{""+setNullForObjClass});
                //AdvancedSettings screen empty so remove user element 
                if(usercontextChild!=null && setNullForObjClass){                                
                    providerElement.removeChild("user");
                }
                else{
                    if(usercontextChild == null )
                    usercontextChild = new Element("user");
                    setSPUserParams(usercontextChild, "url", ldapProvider.getStrUserUrl());
                    setSPUserParams(usercontextChild, "loginAttribute", ldapProvider.getStrLoginAttr());
                    setSPUserParams(usercontextChild, "emailAttribute", ldapProvider.getStrEmailAttr());
                    providerElement.addContent(usercontextChild);
                }
            }catch(Exception e) {
                CSSLogger.debug("53512",e);                 
            }                
            // This always ensures a group/url element holding the DTO's group URL. Unlike the user
            // children, an empty URL is stored as text rather than removed.
            Element groupcontextChild = providerElement.getChild("group");
            if(groupcontextChild != null){
                Element groupChild = groupcontextChild.getChild("url");
                if(groupChild != null)
                    groupChild.setText(ldapProvider.getStrGroupUrl());
                else{
                    groupChild = new Element("url");
                    groupChild.setText(ldapProvider.getStrGroupUrl());
                    groupcontextChild.addContent(groupChild);
                }                
            } 
            else {
                groupcontextChild = new Element("group");
                Element groupChild = new Element("url");
                groupChild.setText(ldapProvider.getStrGroupUrl());
                groupcontextChild.addContent(groupChild);
                providerElement.addContent(groupcontextChild);
            }            
            // Saves straight away and returns, so the later branches are never reached.
            writeXmlToFile();            
            return;
        } else if (provider instanceof AdDTO) {
            CSSLogger.debug("53513");
            String strProviderType = "ldap";
            
            AdDTO adProvider = (AdDTO) provider;
            setSPParams(providerElement, "authType", adProvider.getStrAuthType());
            setSPParams(providerElement, "maxSize", adProvider.getStrMaxSize());
            
            String strUnencPwStr = adProvider.getStrPassword();
            try{
                if(CipherUtil.isEncrypted(strUnencPwStr)){
                   strUnencPwStr = CipherUtil.decrypt(strUnencPwStr);
                }
            }catch(Exception e){
                strUnencPwStr = adProvider.getStrPassword();
                CSSLogger.warn("13514");
            }
            setSPParams(providerElement, "password", strUnencPwStr);
            
            setSPParams(providerElement, "url", adProvider.getStrUrl());
            setSPParams(providerElement, "userDN", adProvider.getStrUserDN());
            setSPParams(providerElement, "identityAttribute", adProvider.getStrIdentityAttr());
            setSPParams(providerElement, "authProtocol", paramValue);
            //new user and group contexts
            
            try {
                boolean setNullForObjClass =  false;
                Element objChild = null;
                String strUserUrl = adProvider.getStrUserUrl();
                String strLoginAttr = adProvider.getStrLoginAttr();
                String strEmailAttr = adProvider.getStrEmailAttr();
                List strObjectClassList = adProvider.getObjectClass();
                if (strUserUrl.equals("") && strLoginAttr.equals("") && strEmailAttr.equals("") && strObjectClassList == null)
                    setNullForObjClass = true;                    
                Element usercontextChild = providerElement.getChild("user");    
                CSSLogger.debug("53509",new String[]{String.valueOf(usercontextChild)});
                CSSLogger.debug("53511",new String[]{""+setNullForObjClass});
                //AdvancedSettings screen empty so remove user element 
                if(usercontextChild!=null && setNullForObjClass){                                
                    providerElement.removeChild("user");
                }
                else{
                    if(usercontextChild == null )
                        usercontextChild = new Element("user");
                    setSPUserParams(usercontextChild, "url", adProvider.getStrUserUrl());
                    setSPUserParams(usercontextChild, "loginAttribute", adProvider.getStrLoginAttr());
                    setSPUserParams(usercontextChild, "emailAttribute", adProvider.getStrEmailAttr());
                    providerElement.addContent(usercontextChild);
                }
            }catch(Exception e) {
                CSSLogger.debug("53514",e);                 
            }                
            Element groupcontextChild = providerElement.getChild("group");
            if(groupcontextChild != null){
                Element groupChild = groupcontextChild.getChild("url");
                if(groupChild != null)
                    groupChild.setText(adProvider.getStrGroupUrl());
                else{
                    groupChild = new Element("url");
                    groupChild.setText(adProvider.getStrGroupUrl());
                    groupcontextChild.addContent(groupChild);
                }                
            } 
            else {
                groupcontextChild = new Element("group");
                Element groupChild = new Element("url");
                groupChild.setText(adProvider.getStrGroupUrl());
                groupcontextChild.addContent(groupChild);
                providerElement.addContent(groupcontextChild);
            }
            
            writeXmlToFile();            
            return;                        
        } else if (provider instanceof DbDTO) {
            CSSLogger.debug("53515");
            String strProviderType = "db";
            DbDTO dbProvider = (DbDTO) provider;

            String trustedVal = dbProvider.isTrusted() ? "true" : "false";

            Element databaseProvider = providerElement.getChild("db2".toLowerCase());

            if (databaseProvider == null) {
                databaseProvider = providerElement.getChild("oracle".toLowerCase());
            }
            if (databaseProvider == null) {
                databaseProvider = providerElement.getChild("mssql".toLowerCase());
            }
            
            if((databaseProvider == null) || !(databaseProvider.getName().equalsIgnoreCase(dbProvider.getDbVendor().toLowerCase())))
            {
                if(databaseProvider != null)
                {
                    databaseProvider.removeChildren();
                    databaseProvider.setName(dbProvider.getDbVendor().toLowerCase());
                }
            }
                        
            // Taken only when no vendor element existed at all. This is also the only path that
            // sets the provider's name attribute.
            if (databaseProvider == null) {
                databaseProvider = new Element(dbProvider.getDbVendor().toLowerCase());
                providerElement.addContent(databaseProvider);
                setSPParams(databaseProvider, "trusted", trustedVal);
                providerElement.setAttribute("name", dbProvider.getStrProviderName());       //Name
                setSPParams(databaseProvider, "server", dbProvider.getHostname());
                setSPParams(databaseProvider, "port", dbProvider.getPort());
                if (dbProvider.getDbVendor().equalsIgnoreCase("oracle")) {
                    setSPParams(databaseProvider, "sid", dbProvider.getDbOrSid());
                } else {
                    setSPParams(databaseProvider, "database", dbProvider.getDbOrSid());
                }
                setSPParams(databaseProvider, "username", dbProvider.getUsername());
                setSPParams(databaseProvider, "password", dbProvider.getStrPassword());
                setSPParams(databaseProvider, "connection_pool_size", dbProvider.getMaxConnectionPool());
            } else {
                // An existing child is overwritten with setText rather than through setSPParams.
                // Here an empty value is stored as blank text instead of removing the element, and
                // a non-empty plaintext password is encrypted first. Only children created
                // through setSPParams get the blank-removal rule.
                Element child = databaseProvider.getChild("trusted");
                if (child != null) 
                    child.setText(Boolean.toString(dbProvider.isTrusted()));
                else 
                    setSPParams(databaseProvider, "trusted", trustedVal);
   
                child = databaseProvider.getChild("server");
                if (child != null) 
                    child.setText(dbProvider.getHostname());
                else 
                    setSPParams(databaseProvider, "server", dbProvider.getHostname());
                
                child = databaseProvider.getChild("port");
                if (child != null) 
                    child.setText(dbProvider.getPort());
                else 
                    setSPParams(databaseProvider, "port", dbProvider.getPort());

                if (dbProvider.getDbVendor().equalsIgnoreCase("oracle"))
                    child = databaseProvider.getChild("sid");
                else
                    child = databaseProvider.getChild("database");
                
                // Both vendor branches store the same text; the vendor only decided which child
                // was looked up above.
                if (child != null) {
                    if (dbProvider.getDbVendor().equalsIgnoreCase("oracle"))
                        child.setText(dbProvider.getDbOrSid());
                    else
                        child.setText(dbProvider.getDbOrSid());
                } else {
                    if (dbProvider.getDbVendor().equalsIgnoreCase("oracle"))   
                        setSPParams(databaseProvider, "sid", dbProvider.getDbOrSid());
                    else
                        setSPParams(databaseProvider, "database", dbProvider.getDbOrSid());
                }

                child = databaseProvider.getChild("username");
                if (child != null) {
                    child.setText(dbProvider.getUsername());
                } else {
                    setSPParams(databaseProvider, "username", dbProvider.getUsername());
                }

                // An already-encrypted DTO password replaces the stored text here whatever the
                // element's tag, unlike the native-only rule inside setSPParams.
                child = databaseProvider.getChild("password");
                if (child != null) {                    
                    String strPw = dbProvider.getStrPassword();
                    if (strPw != null && !strPw.equals("") && !CipherUtil.isEncrypted(strPw))
                        strPw = CipherUtil.encrypt(strPw);
                    child.setText(strPw);
                } else {
                    setSPParams(databaseProvider, "password", dbProvider.getStrPassword());
                }

                child = databaseProvider.getChild("connection_pool_size");
                if (child != null) {                    
                    child.setText(dbProvider.getMaxConnectionPool());
                } else {
                    setSPParams(databaseProvider, "connection_pool_size", dbProvider.getMaxConnectionPool());
                }
            }
            // Saves the edited tree. As the last branch, it needs no return.
            writeXmlToFile();            
        } else if (provider instanceof SapDTO) {
            CSSLogger.debug("53516");
            String strProviderType = "sap";           
            SapDTO sapProvider = (SapDTO) provider;
            setSPParams(providerElement, "maxSize", sapProvider.getStrMaxSize());
            
            String strUnencPwStr = sapProvider.getStrPassword();
            try{
                if(CipherUtil.isEncrypted(strUnencPwStr)){
                   strUnencPwStr = CipherUtil.decrypt(strUnencPwStr);
                }
            }catch(Exception e){
                strUnencPwStr = sapProvider.getStrPassword();
                CSSLogger.warn("13514");
            }
            setSPParams(providerElement, "password", strUnencPwStr);
            
            setSPParams(providerElement, "url", sapProvider.getStrUrl());
            setSPParams(providerElement, "userId", sapProvider.getStrUserId());
            
            setSPParams(providerElement, "client", sapProvider.getStrClient());
            setSPParams(providerElement, "systemNo", sapProvider.getStrSystemNumber());
            setSPParams(providerElement, "poolSize", sapProvider.getStrPoolSize());
            setSPParams(providerElement, "poolName", sapProvider.getStrPoolName());
            setSPParams(providerElement, "language", sapProvider.getStrLanguage());
            setSPParams(providerElement, "authProtocol", paramValue);
            writeXmlToFile();            
        } else if (provider instanceof NativeDTO) {
            String strProviderType = "native";
            NativeDTO nativeProvider = (NativeDTO) provider;
            setSPParams(providerElement, "password", nativeProvider.getStrPassword());
            writeXmlToFile();            
            return;
        }       
    }

    /**
     * Synchronized on this instance only. When the isFile flag is false the document goes
     * to the registry; otherwise the whole file is rewritten with tab indent. A missing file maps
     * to code 3504 and any other I/O error to 3505.
     */
    protected synchronized void writeXmlToFile()
            throws CSSConfigurationException {
           if(!isFile){
        	   writeToRegistry();
           }
           else{      
		        OutputStream outPutStream = null;
		        FileWriter writer = null;
		        try {
		            XMLOutputter outputter = new XMLOutputter();
		            // Opening the FileOutputStream truncates the file, so the whole document is
		            // rewritten rather than appended.
		            outPutStream = new FileOutputStream(xmlConfigFile);
		            writer = new FileWriter(xmlConfigFile);
		            outputter.setIndent("\t");
		           outputter.output(xmlConfigDocument, outPutStream);
		           
		            outPutStream.flush();
		            outPutStream.close();
		        } catch (FileNotFoundException e) {
		            // FileNotFoundException must be caught before IOException, its superclass;
		            // Java rejects the reverse order as unreachable.
		            throw new CSSConfigurationException(20L, 3504L, e);
		        } catch (IOException e) {
		            throw new CSSConfigurationException(20L, 3505L, e);
		        } finally {
		            // Both handles are closed again here on every path, and close failures are
		            // ignored, so an earlier exception is not replaced.
		            if (writer != null) {
		                try { writer.close(); } catch (IOException e) { }
		            }
		            if (outPutStream != null) {
		                try { outPutStream.close(); } catch (IOException e) { }
		            }
		        }
           }
    }
    
    /**
     * Serializes the tree with all whitespace trimmed, parses that text again, and serializes it
     * with newlines and a four-space indent. The stored text is thus re-indented from scratch
     * instead of adding new indentation to old whitespace. Both conversions use UTF-8 bytes.
     * Because the inner throws sit inside the outer try, every failure, including the 3504 one
     * built below, surfaces as code 1087 with the earlier exception as its cause.
     */
    protected synchronized void writeToRegistry()
    		throws CSSConfigurationException {
		try {
			XMLOutputter outputter = new XMLOutputter();
			outputter.setTrimAllWhite(true);
			String strXML = outputter.outputString(xmlConfigDocument);
			
			SAXBuilder builder = new SAXBuilder();
			
			Document indentedDoc = new Document();
			indentedDoc = builder.build(new ByteArrayInputStream(strXML.getBytes("utf-8")));
	        
	        XMLOutputter xmlOutputter = new XMLOutputter();
	        xmlOutputter.setNewlines(true);
	        xmlOutputter.setIndent("    ");
       
	        String strIndentedXML = xmlOutputter.outputString(indentedDoc);
    		ByteArrayInputStream bis = null;
    		try {
    			bis = new ByteArrayInputStream(strIndentedXML.getBytes("utf-8"));
    			Map configParams = new HashMap();
    			RegistryManager regMgr = RegistryManager.getInstance(configParams);
    			regMgr.setConfigFile(bis);
    		} catch (CSSConfigurationException e) {
    			throw e;
    		} catch (CSSException e){
    			throw new CSSConfigurationException(20L, 3504L, e);
    		}
		} catch (Exception e) {
			throw new CSSConfigurationException(20L, 1087L, e);
		}
    }
    
    /**
     * A non-empty value creates or overwrites the child, and "" removes the first child of that
     * name. Unlike setSPParams, whitespace-only text counts as a value here, and a null value
     * throws NullPointerException, which the callers' try blocks catch.
     */
    private void setSPUserParams(Element providerElem, String paramName, String paramValue) { 
        Element child = null;
        CSSLogger.debug("53504",new String[]{paramName});
        child = providerElem.getChild(paramName);  
        if(!paramValue.equals("")){
            if (child == null) {
                Element el = new Element(paramName);
                        el.setText(paramValue);
               providerElem.addContent(el);
            }
            else
                child.setText(paramValue);
        }else {
            providerElem.removeChild(paramName);
        }
    }
    /**
     * The event names are compared case-sensitively. "add" appends a new group element with a url
     * child to contexts. "edit" replaces the whole content of groupContext with the URL text,
     * which drops its url child. "delete" removes the first group child of contexts and logs any
     * exception. A null strEvt throws NullPointerException.
     */
    public void eventListGroup(Element contexts, Element userContext, Element groupContext, String strEvt, LdapDTO ldapProvider) {
        if (strEvt.equals("add")) {
            groupContext = new Element("group");
            Element groupName = new Element("url");
            groupName.setText(ldapProvider.getStrGroupUrl());
            groupContext.addContent(groupName);
            contexts.addContent(groupContext);
        }

        if (strEvt.equals("edit")) {
            groupContext.setText(ldapProvider.getStrGroupUrl());
        }
        if (strEvt.equals("delete")) {
            try {
                contexts.removeChild("group");
            } catch (Exception e) {              
                CSSLogger.debug("53517",e);
            }
        }
    }
    /**
     * The returned path can hold percent-escapes. On a registry-built instance xmlFileUrl is null,
     * so this throws NullPointerException.
     */
    public String getConfigFilePath(){
        return xmlFileUrl.getPath();
        
    }
    
    /**
     * Compares the element's tag with "native" without case; setSPParams uses it to decide whether
     * an encrypted password may replace the stored one.
     */
    public boolean isNative(Element el){
        boolean bIsNative = false;
        if(el.getName() != null){
            if(el.getName().equalsIgnoreCase("native")){
                bIsNative = true;
            }
        }
        return bIsNative;
    }
    
    /**
     * Static helpers used by the file constructor to open the configuration file and build its
     * URL.
     */
    private static class FileLoader {
        /**
         * The caller owns the returned open stream. A missing file maps to codes 20 and 3504.
         */
        public static InputStream getXMLFile(String filename) throws CSSConfigurationException {
            File file = null;
            FileInputStream xmlFile = null;
            try {
                file = new File(filename);
                xmlFile = new FileInputStream(file);
                if (xmlFile == null) {
                    throw new CSSConfigurationException(20L, 3504L);
                }
            } catch (FileNotFoundException e) {
                throw new CSSConfigurationException(20L, 3504L, e);
            }
            return xmlFile;
          }
        
        /**
         * Builds the path from the sharedservices.logdir system property, adds a separator when it
         * lacks a trailing one, and appends the fixed file name. Example: "/var/log" becomes
         * "/var/log/SharedServices_SyncOpenLDAP.log". An unset property throws
         * NullPointerException at endsWith. Any open failure is logged and then reported as code
         * 3504.
         */
        public static InputStream getSyncLogFile() throws CSSConfigurationException {
        CSSLogger.debug("53518");
      
        String logFileName = "SharedServices_SyncOpenLDAP.log";
        
        String logDir = System.getProperty("sharedservices.logdir");
           // Verify it ends with / else make it end with /
        String fileSep = System.getProperty("file.separator");
        if (!logDir.endsWith(fileSep))
        {
            logDir += fileSep;
        }
        
        String logFile = logDir + logFileName;
        CSSLogger.debug("53519",new String[]{logFile});
        FileInputStream logFileStream = null;
        try
        {
        	logFileStream = new FileInputStream(logFile);
        }
        catch(Exception e)
        {
        	CSSLogger.error("33500",e);
        }
        if (logFileStream == null) {
            throw new CSSConfigurationException(20L, 3504L);
        }
        return logFileStream;
			     }
			     /**
			      * File.toURL resolves a relative name against the working directory and builds a
			      * file URL from the absolute path. MalformedURLException maps to code 1107 with a
			      * message argument key.
			      */
			     public static URL getFileURL(String fileName) throws CSSConfigurationException {
                    File file = null;
                    URL fileUrl=null;
                     try {
                        file = new File(fileName);
                        fileUrl = file.toURL();                 
                         } catch (MalformedURLException me) {
                        throw new CSSConfigurationException(20L, 1107L, new String[] {"error.css.arg.cssXml"}, me);
                     }
                    if (fileUrl == null) {
                            throw new CSSConfigurationException(20L, 3504L);
                        }
                    CSSLogger.debug("53519",new String[]{fileUrl.toString()});
                    CSSLogger.debug("53520",new String[]{fileUrl.getPath()});
                   
                    return fileUrl;
                  }
        
        }

}
