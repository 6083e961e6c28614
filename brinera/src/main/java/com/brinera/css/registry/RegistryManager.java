package com.brinera.css.registry;

import com.brinera.css.CSSCryptographicException;
import com.brinera.css.CSSException;
import com.brinera.css.cloud.CSSCloudConfigurationException;
import com.brinera.css.cloud.util.EPMCssCloudUtil;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.configuration.CSSXMLDocumentIF;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.common.internal.CSSResourceManager;
import com.brinera.css.log.CSSLog;
import com.brinera.hit.registry.Component;
import com.brinera.hit.registry.ComponentType;
import com.brinera.hit.registry.DatabaseComponent;
import com.brinera.hit.registry.Registry;
import com.brinera.hit.registry.exceptions.RegistryException;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RegistryManager is a class responsible for reading and updating the Shared Services component
 * in the EPM registry.
 */
public class RegistryManager {
    
/** static string containing classname. */
  private static final String CLASS_NAME = RegistryManager.class.getName();
  /** hyperion registry key for foundation services. */
  public static final String FOUNDATION_SERVICES =
      ComponentType.SYSTEM9 + "/" + ComponentType.FOUNDATION_SERVICES_PRODUCT + "/";

  /**
   * Resolves to the registry path of the Shared Services component below FOUNDATION_SERVICES,
   * which ends in a slash for this concatenation.
   */
  public static final String SHARED_SERVICES = FOUNDATION_SERVICES + ComponentType.SHARED_SERVICES_PRODUCT;

  private static final String CSS_MODE = "mode";

  /**
   * Registry property holding the backward compatibility setting.
   */
  private static final String BACKWARD_COMPATIBILITY = "COMPATIBILITY";

  /**
   * BWC_CURRENT = False Indicator for setting BWC version = false for current product
   * compatibility
   */
  public static final String BWC_CURRENT = "False";

  /**
   * BWC_11120 = True Indicator for setting BWC version = true for release version 11120 compatibility
   */
  public static final String BWC_11120 = "True";

  public static final String FUSION_MODE = "FUSIONAPPS";
  public static final String AES_KEY = "AESKEY";
  public static final String CSS_CONFIG = "CSSConfig";
  public static final String CSS_TRUSTED_SERVICES_KEY = "CSSTrustedServiceKey";
  public static final String CSS_TRUSTED_SERVICES_KEY1 = "CSSTrustedServiceKey1";
  private static final String CSS_HANDLER_KEY1 = "CSSHandlerKey1";
  private static final String CSS_HANDLER_KEY2 = "CSSHandlerKey2";

  private static final String CSS_PROVIDER_KEY1 = "CSSProviderKey1";
  private static final String CSS_PROVIDER_KEY2 = "CSSProviderKey2";
  private static final String TOKEN_TIMEOUT = "CSSTokenTimeout";
  private static final String ASSERTION_KEY = "AssertionKey";

  private static final String DELTA_TABLE_LAST_CLEANUP_TIME = "deltaTableLastCleanupTime";
  private static final String DELTA_TABLE_CLEANUP_INTERVAL = "deltaTableCleanupInterval";

  public static final String BASE_DN = "BASE_DN";
  public static final String USER_DN = "USER_DN";
  public static final String USER_PASSWORD = "USER_PASSWORD";
  public static final String USERNAME_ATTR = "USERNAME_ATTR";
  public static final String USER_LOGIN_ATTR = "USER_LOGIN_ATTR";
  public static final String PROVIDER_URL = "PROVIDER_URL";
  public static final String USER_BASE_DN = "USER_BASE_DN";
  public static final String GROUP_BASE_DN = "GROUP_BASE_DN";
  public static final String IDENTITY_ATTRIBUTE = "IDENTITY_ATTRIBUTE";
  public static final String EPM_CLOUD_MODE_ENABLED = "cloudMode";
  public static final String TENANT_NAME = "TENANT_NAME";
  public static final String USER_OBJECT_CLASS =  "USER_OBJECT_CLASS";
  public static final String CSS_ROLE_MAPPING_FILE = "CSSRoleMappingFile";

  /**
   * Set only in getInstance, which is synchronized. populateCSSTrustedServicesKey and
   * cssCloudSetup build their own instances and never assign this.
   */
  private static RegistryManager instance = null;

/*
* Instance of component obtained from the Registry.
*/
  private Component component = null;

  /**
   * Create an instance of the RegistryManager and load the Shared Services component.
   * 
   * @param context
   * @throws CSSConfigurationException
   */
  private RegistryManager(Map context) throws CSSConfigurationException {
    initRegistry(context);
  }

  /*
   * Reloads the Shared Services component from the Registry.
   */
  public void refreshComponent(Map context) throws CSSConfigurationException {
    initRegistry(context);
  }

  /**
   * Public way to persist in-memory changes made by setters that do not store by themselves, such
   * as setLastDeltaCleanupTime.
   */
  public void storeComponent() throws RegistryException {
    populateKeys();
  }

  /**
   * If the lookup returns null, the field is left null before the error is thrown. If the lookup
   * itself throws, the previously loaded component is kept.
   */
  private void initRegistry(Map context) throws CSSConfigurationException {
    String methodName = CSSLog.getMethodName("RegistryManager");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    try {
      Registry myRegistry = new Registry();

	  
      CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30001", SHARED_SERVICES);
      
      component = (Component) myRegistry.lookup(SHARED_SERVICES);
      if (component == null) {
        throw new CSSConfigurationException(
            context,
            CLASS_NAME,
            methodName,
            "001",
            SHARED_SERVICES);
      }
      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20001");

    } catch (CSSConfigurationException e) {
      // Rethrown as is, so the 001 error is not rewrapped as 002.
      throw e;
    } catch (Exception e) {
      throw new CSSConfigurationException(context, CLASS_NAME, methodName, "002", e, e.getMessage());
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, component);
    }
  }

  /*
   * Create a singleton instance of RegistryManager.
   */
  public static synchronized RegistryManager getInstance(Map context) throws CSSConfigurationException {

    String methodName = CSSLog.getMethodName("getInstance");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    // The instance is created once, and context is only used on that first call. If the
    // constructor throws, instance stays null and the next call tries again.
    if (instance == null) {
      instance = new RegistryManager(context);
    }
    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, instance);
    return instance;
  }

  /*
   * Retrieve the config file from the Registry.
   */
  public InputStream getConfigFile(Map context) throws CSSConfigurationException {

    // Each call replaces the component field with the result of a new lookup, so in-memory changes
    // not yet stored through this instance may be lost.
    String methodName = CSSLog.getMethodName("getConfigFile");
    long entryTime = CSSLog.entering(null, CLASS_NAME, methodName);
    InputStream is = null;

    /*
     * refresh component to get new instance from registry .
     */
    initRegistry(context);

    if (component != null) {
      is = component.getFileContent(CSS_CONFIG);
    }
    CSSLog.exiting(CLASS_NAME, methodName, entryTime, (Object) is);
    return is;
  }

  /*
   * Sets the configuration file into the Registry.
   */
  public void setConfigFile(InputStream is) {

    String methodName = CSSLog.getMethodName("setConfigFile");
    Map context = new HashMap();
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, (Object) is);

    try {

      if (component == null) {
        return;
      }

      try {
        Registry myRegistry = new Registry();
        // Store failures reach the caller as an unchecked exception. With no component loaded the
        // call does nothing.
        component.setFileContent(CSS_CONFIG, is);
        myRegistry.storeComponent(component);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    } finally {

      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

  }

  public void setFileInEPMRegistry(String propertyName, InputStream is) throws Exception {
    if (component == null) {
      return;
    }
    Registry myRegistry = new Registry();
    // As in setConfigFile, store failures propagate to the caller, here unwrapped.
    component.setFileContent(propertyName, is);
    myRegistry.storeComponent(component);
  }

  /*
   * Populates the CSS configuration objects to the EPM registry.
   */
  public static void populateCSSTrustedServicesKey(Map context, String logPath)
      throws CSSConfigurationException {
    String methodName = CSSLog.getMethodName("populateCSSTrustedServicesKey");
    CSSLog.setOperationCode(context, "POPULATE_CSS_TRUSTED_KEY");
    CSSLog.entering(context, CLASS_NAME, methodName, logPath);

    // A separate instance with its own freshly looked-up component; the shared singleton is
    // neither used nor updated.
    RegistryManager registryManager = new RegistryManager(context);

    if (registryManager.component == null) {
      return;
    }
    boolean saveRequired = false;
	
    // All stored values are read before any setter runs. Each check below therefore sees the
    // registry state as loaded, not values filled in earlier in this method.
    String compatibility = registryManager.getCompatibilityVersion(true);
    String trustedKey = registryManager.getTrustedKey();
    String trustedKey1 = registryManager.getTrustedKey1();
    String handlerKey1 = registryManager.getHandlerKey1();
    String handlerKey2 = registryManager.getHandlerKey2();
    String providerKey1 = registryManager.getProviderKey1();
    String providerKey2 = registryManager.getProviderKey2();
    String tokenTimeout = registryManager.getTokenTimeout();
    String assertionKey = registryManager.getAssertionKey();

    // Null and empty both count as unset. Only missing values are generated, so existing keys are
    // never replaced here.
    if (compatibility == null || compatibility.length() == 0) {
      registryManager.setCompatibilityVersion(context, BWC_CURRENT, true);
      saveRequired = true;
    }
    if (trustedKey == null || trustedKey.length() == 0) {
      registryManager.setTrustedKey();
      saveRequired = true;
       	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20012");
    }
    if (trustedKey1 == null || trustedKey1.length() == 0) {
      registryManager.setTrustedKey1();
      saveRequired = true;
       	CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20012");
    }

    if (handlerKey1 == null || handlerKey1.length() == 0) {
      // A missing handler key 1 is filled with the NONE marker rather than a generated key.
      // resetHandlerKey writes the whole component to the registry at once, including changes made
      // above.
      registryManager.resetHandlerKey();
      saveRequired = true;
    }

    if (handlerKey2 == null || handlerKey2.length() == 0) {
      try {
        registryManager.setHandlerKey2(context);
        saveRequired = true;
      } catch (CSSCryptographicException cce) {
        throw new CSSConfigurationException(
            context,
            CLASS_NAME,
            methodName,
            "3604",
            cce,
            cce.getMessage());
      }
    }

    if (providerKey1 == null || providerKey1.length() == 0) {
      registryManager.setProviderKey1();
      saveRequired = true;
    }
    if (providerKey2 == null || providerKey2.length() == 0) {
      try {
        registryManager.setProviderKey2(context);
        saveRequired = true;
      } catch (CSSCryptographicException cce) {
        throw new CSSConfigurationException(
            context,
            CLASS_NAME,
            methodName,
            "3605",
            cce,
            cce.getMessage());
      }
    }

    if (tokenTimeout == null || tokenTimeout.length() == 0) {
      // Default of 480 minutes. populateKeys is false, so the value is written by the single store
      // at the end.
      registryManager.setTokenTimeout(480, true, false);
      saveRequired = true;
    }

    if (assertionKey == null || assertionKey.length() == 0) {
      try {
        registryManager.setAssertionKey(context);
        saveRequired = true;
      } catch (CSSCryptographicException cce) {
        throw new CSSConfigurationException(
            context,
            CLASS_NAME,
            methodName,
            "3606",
            cce,
            cce.getMessage());
      }
    }

    // One registry write covers all the values set above; nothing is stored when every value was
    // present.
    if (!saveRequired) {
      return;
    }

    try {
      registryManager.populateKeys();
    } catch (Exception e) {
      // Reported under the same code as an assertion key failure.
      throw new CSSConfigurationException(context, CLASS_NAME, methodName, "3606", e, e.getMessage());
    }

  }

  /*
   * Regenerate CSS authentication key.
   */
  /**
   * regenerateTrustedKeys Method.
   * 
   * @throws CSSConfigurationException If an exception occurs while regenerating the key.
   */
  public void regenerateTrustedKeys() throws CSSConfigurationException {
    String methodName = CSSLog.getMethodName("regenerateTrustedKeys");
    Map context = new HashMap();
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

    try {
      // Both trusted keys are replaced. isTrustedKey accepts either one, so a key issued before
      // this call stops matching once the new ones are stored.
      setTrustedKey();
      setTrustedKey1();

      try {
        populateKeys();
      } catch (Exception e) {
        throw new CSSConfigurationException(
            new HashMap(),
            CLASS_NAME,
            methodName,
            "7026",
            e,
            e.getMessage());
      }
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  /**
   * The trusted key is kept as a plain property while trusted key 1 is encrypted; the matching
   * getters read them the same way.
   */
  private void setTrustedKey() {
    String key = CSSResourceManager.generateTrustedKey();
    component.setPropertyValue(CSS_TRUSTED_SERVICES_KEY, key);
  }

  private void setTrustedKey1() {
    String key = CSSResourceManager.generateTrustedKey();
    setPropertyEncrypted(CSS_TRUSTED_SERVICES_KEY1, key);
  }

  /**
   * regenerateHandlerKeys Method.
   * 
   * @param context Map containing data for error handling.
   * @throws CSSConfigurationException <UL> 5019 - An error occurred while regenerating a Handler
   * Key 5183 - An error occurred while persisting the Handler Keys </UL>
   */
  public void regenerateHandlerKeys(Map context) throws CSSConfigurationException {
    String methodName = CSSLog.getMethodName("regenerateHandlerKeys");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    try {
      try {
        // Both handler keys are set in memory before one store. If key 2 fails, key 1 is already
        // changed in the component and goes out with the next store made through this instance.
        setHandlerKey1(context);
      } catch (CSSCryptographicException cce) {
        throw new CSSConfigurationException(context, CLASS_NAME, methodName, "5019");
      }
      try {
        setHandlerKey2(context);
      } catch (CSSCryptographicException cce) {
        throw new CSSConfigurationException(context, CLASS_NAME, methodName, "5019");
      }

      try {
        populateKeys();
      } catch (RegistryException re) {
        throw new CSSConfigurationException(context, CLASS_NAME, methodName, "5183", re.getMessage());
      }

    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  private void setHandlerKey1(Map context) throws CSSCryptographicException {
    String key = CSSResourceManager.generateHandlerKey1(context);
    setPropertyEncrypted(CSS_HANDLER_KEY1, key);
  }

  private void setHandlerKey2(Map context) throws CSSCryptographicException {
    String key = CSSResourceManager.generateHandlerKey2(context);
    setPropertyEncrypted(CSS_HANDLER_KEY2, key);
  }

  /**
   * resetHandlerKey Method. Sets Handler Key 1 to "NONE" and stores it in the Registry.
   * 
   * @throws CSSConfigurationException
   */
  public void resetHandlerKey() throws CSSConfigurationException {
    String methodName = CSSLog.getMethodName("resetHandlerKey");
    Map context = new HashMap();
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    try {
      // NONE is stored encrypted, like a real handler key 1, and written to the registry right
      // away.
      setPropertyEncrypted(CSS_HANDLER_KEY1, "NONE");
      try {
        populateKeys();
      } catch (Exception e) {
        throw new CSSConfigurationException(
            new HashMap(),
            CLASS_NAME,
            methodName,
            "7028",
            e,
            e.getMessage());
      }
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  /**
   * regenerateProviderKey Method. Generates a new Provider Key 2, re-encrypts the passwords in the
   * configuration with it and stores both. If the configuration cannot be saved, the old key is
   * written back to the Registry.
   * 
   * @param config CSSXMLDocumentIF to be used for re-encrypting CSS Configuration elements
   * @param context Map containing data for error handling.
   * @throws CSSConfigurationException <UL> 5017 - Not allowed in backward compatibility mode 5018 -
   * An error occurred while regenerating the Provider Key 7021 - An error occurred while persisting
   * the new Provider Key 7022 - An error occurred while restoring the old Provider Key 7023 - An
   * error occurred while saving the Config </UL>
   */
  public void regenerateProviderKey(Map context, CSSXMLDocumentIF config)
      throws CSSConfigurationException {
    String methodName = CSSLog.getMethodName("regenerateProviderKey");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, (Object) config);

    // Checked before any key is generated, so in 11120 compatibility mode neither the registry nor
    // the configuration is touched.
    if (BWC_11120.equals(getCompatibilityVersion())) {
      throw new CSSConfigurationException(context, CLASS_NAME, methodName, "5017");
    }

    try {
      // The old key is read before setProviderKey2 overwrites it in the component. It is the only
      // copy left for writing back if the configuration cannot be saved.
      String oldKey = getProviderKey2();
      String newKey = setProviderKey2(context);

      // Passwords are re-encrypted with the new key before that key is stored. The registry is
      // written before the document, so a failed save rolls the registry back to the old key. That
      // failure is reported as 7023, or as 7022 if the rollback also fails.
      config.reEncryptPasswords(context, newKey);
      try {
        populateProviderKey(newKey);
      } catch (Exception e) {
        throw new CSSConfigurationException(
            context,
            CLASS_NAME,
            methodName,
            "7021",
            e,
            e.getMessage());
      }
      try {
        config.saveDocument();
      } catch (Exception e) {
        try {
          populateProviderKey(oldKey);
        } catch (Exception e2) {
          throw new CSSConfigurationException(
              context,
              CLASS_NAME,
              methodName,
              "7022",
              e2,
              e2.getMessage());
        }
        throw new CSSConfigurationException(
            context,
            CLASS_NAME,
            methodName,
            "7023",
            e,
            e.getMessage());
      }
    } catch (CSSCryptographicException cce) {
      // Any CSSCryptographicException from the steps in the try block ends up here as 5018.
      throw new CSSConfigurationException(context, CLASS_NAME, methodName, "5018");
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  private void setProviderKey1() {
    // The helper flag is set before the resource manager is fetched. Provider key 1 comes from the
    // resource manager rather than from a generate call.
    CSSHelper.getHelper().setValue(true);

    CSSResourceManager manager = CSSResourceManager.getResourceManager();
    String key = manager.getValue(-20);
    setPropertyEncrypted(CSS_PROVIDER_KEY1, key);
  }

  /**
   * Returns the plain key so the caller can re-encrypt passwords with it; the registry copy is
   * encrypted.
   */
  private String setProviderKey2(Map context) throws CSSCryptographicException {
    String key = CSSResourceManager.generateProviderKey(context);
    setPropertyEncrypted(CSS_PROVIDER_KEY2, key);
    return key;
  }

  private void populateProviderKey(String key) throws RegistryException {
    // Writes the given key and persists at once. Used both to store the new key and to restore the
    // old one.
    setPropertyEncrypted(CSS_PROVIDER_KEY2, key);
    populateKeys();

  }

  /*
   * Updates the configuration file with a specific timeout value. An integer value is passed into
   * this method and then stored as a String.
   */
  /**
   * Sets the token timeout value.
   * 
   * @param minutes Timeout value in minutes
   * @param isConfigOperation flag to indicate configuration operation.
   * @param populateKeys flag to indicate whether the value is stored in the Registry right away.
   */
  public void setTokenTimeout(int minutes, boolean isConfigOperation, boolean populateKeys) {

    String methodName = CSSLog.getMethodName("setTokenTimeout");
    Map context = new HashMap();
    long entryTime = CSSLog.entering(
        context,
        CLASS_NAME,
        methodName,
        minutes,
        isConfigOperation,
        populateKeys);

    try {


      // Stored as a decimal string; for example, 480 becomes "480".
      String tokenTimeout = String.valueOf(minutes);
      component.setPropertyValue(TOKEN_TIMEOUT, tokenTimeout);
      if (populateKeys) {
        // A store failure is only logged at debug level; the new value stays in the component.
        try {
          populateKeys();
        } catch (Exception e) {
          CSSLog.debug(
              new HashMap(),
              CLASS_NAME,
              methodName,
              "EPMCSS-40039",
              e.getMessage());
        }
      }
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  private void setAssertionKey(Map context) throws CSSCryptographicException {

    String key = CSSResourceManager.generateAssertionKey(context);
    // The assertion key is stored as a plain property, matching getAssertionKey.
    component.setPropertyValue(ASSERTION_KEY, key);
  }

  /*
   * Regenerate CSS assertion key and store the new key in the registry.
   */
  /**
   * regenerateAssertionKey Method.
   * 
   * @throws CSSConfigurationException If an exception occurs while regenerating the key.
   */
  public void regenerateAssertionKey() throws CSSConfigurationException {

    /* Create a new logging context instead of using parameter context. */
    Map newContext = new HashMap();

    String methodName = CSSLog.getMethodName("regenerateAssertionKey");

    long entryTime = CSSLog.entering(newContext, CLASS_NAME, methodName);

    try {

      try {
        CSSLog.setOperationCode(newContext, "KEY_GENERATION");
        setAssertionKey(newContext);
      } catch (CSSCryptographicException cce) {
        throw new CSSConfigurationException(
            newContext,
            CLASS_NAME,
            methodName,
            "1761",
            cce,
            new String[] {
                ASSERTION_KEY,
                cce.getMessage()});
      }
      CSSLog.removeOperationCode(newContext, "KEY_GENERATION");

      try {
        CSSLog.setOperationCode(newContext, "REGISTRY_WRITE");
        populateKeys();
      } catch (Exception e) {
        throw new CSSConfigurationException(
            newContext,
            CLASS_NAME,
            methodName,
            "1762",
            e,
            new String[] {
                ASSERTION_KEY,
                e.getMessage()});
      }
    } finally {
      CSSLog.exiting(newContext, CLASS_NAME, methodName, entryTime);
    }

  }

  /**
   * populateKeys Method. Uses the registry's storeComponent method to persist data to the registry.
   */
  private void populateKeys() throws RegistryException {
    // Stores the whole component, so every pending in-memory change is written, not only key
    // values.
    Registry myRegistry = new Registry();
    myRegistry.storeComponent(component);
  }

  public String getTrustedKey() {
    return component.getPropertyValue(CSS_TRUSTED_SERVICES_KEY);
  }

  public String getTrustedKey1() {
    return getPropertyDecrypted(CSS_TRUSTED_SERVICES_KEY1);
  }

  public String getHandlerKey1() {
    return getPropertyDecrypted(CSS_HANDLER_KEY1);
  }

  public String getTokenTimeout() {
    return component.getPropertyValue(TOKEN_TIMEOUT);
  }

  public String getAssertionKey() {
    return component.getPropertyValue(ASSERTION_KEY);
  }

  public String getHandlerKey2() {
    return getPropertyDecrypted(CSS_HANDLER_KEY2);
  }

  public String getProviderKey1() {
    return getPropertyDecrypted(CSS_PROVIDER_KEY1);
  }

  public String getProviderKey2() {
    return getPropertyDecrypted(CSS_PROVIDER_KEY2);
  }

  /**
   * Values written with setPropertyEncrypted must be read through here. Plain getPropertyValue is
   * used for the trusted key, token timeout and assertion key.
   */
  private String getPropertyDecrypted(String key) {
    return component.getEncryptedPropertyValue(key);
  }

  private void setPropertyEncrypted(String property, String value) {
    component.setEncryptedPropertyValue(property, value);
  }

  /**
   * getCSSMode Method.
   * 
   * @param context Map containing data about the context of this transaction.
   * @return value of CSS Mode from the Registry
   */
  public String getCSSMode(Map context) {

    String methodName = CSSLog.getMethodName("getCSSMode");
    long entryTime = CSSLog.entering(null, CLASS_NAME, methodName);

    // The default applies only when there is no component or the read throws. A missing property
    // yields whatever getPropertyValue returns.
    String cssMode = "EPM";

    try {
      if (component != null) {
        cssMode = component.getPropertyValue(CSS_MODE);
      }
    } catch (Exception e) {
      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10001", e, e.getMessage());
    } finally {
      CSSLog.exiting(CLASS_NAME, methodName, entryTime, cssMode);
    }
    return cssMode;
  }

  /**
   * getDatabaseVendorName Method.
   * 
   * @param context
   * @return database vendor name of the Foundation Services database connection
   * @throws CSSConfigurationException
   */
  public String getDatabaseVendorName(Map context) throws CSSConfigurationException {

    String methodName = CSSLog.getMethodName("getDatabaseVendorName");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    DatabaseComponent dbComponent = null;
    try {
      Registry reg = new Registry();
      CSSLog.debug(
          context,
          CLASS_NAME,
          methodName,
          "EPMCSS-30009",
          FOUNDATION_SERVICES + ComponentType.DATABASE_CONN);
      dbComponent = (DatabaseComponent) reg
          .lookup(FOUNDATION_SERVICES + ComponentType.DATABASE_CONN);

      if (dbComponent == null) {
        // Thrown inside the try but not a RegistryException, so it passes out unchanged.
        throw new CSSConfigurationException(context, CLASS_NAME, methodName, "018");
      }

      return dbComponent.getDbType().toString();

    } catch (RegistryException re) {
      throw new CSSConfigurationException(context, CLASS_NAME, methodName, "020", re, re.getMessage());
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  /**
   * getNativeDBInfo Method.
   * 
   * @return DBInfo Map of the database information.
   * @throws RegistryException
   */
  public Map getNativeDBInfo() throws RegistryException {
    String methodName = CSSLog.getMethodName("getNativeDBInfo");
    Map context = new HashMap();
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

    Map<String, String> dbInfoMap = null;
    try {
      dbInfoMap = new HashMap<String, String>();
      Registry reg = new Registry();
      // Looks up by product name into a local variable that hides the component field; the field
      // is not changed.
      Component component = reg.lookupComponent(ComponentType.SHARED_SERVICES_PRODUCT);

      if (component == null) {
        // Returns an empty map, never null, when the component is not found or has no database
        // connection.
        return dbInfoMap;
      }
      List dbConn = component.getChildren(ComponentType.DATABASE_CONN);

      if (dbConn != null && dbConn.size() >= 1) {
        // Only the first connection is used. The port is turned into a string; for example, 1521
        // becomes "1521".
        DatabaseComponent database = (DatabaseComponent) dbConn.get(0);
        dbInfoMap.put("vendor", database.getDbType().toString());
        dbInfoMap.put("hostName", database.getDatabaseHostName());
        dbInfoMap.put("port", Integer.toString(database.getPort()));
        dbInfoMap.put("database", database.getDbName());
        dbInfoMap.put("userName", database.getUserName());

      }

    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }

    return dbInfoMap;

  }

  /**
   * getCompatibilityVersion Method.
   * 
   * @return value of Compatibility Version for CSS Token Generation/Processing from the Registry
   */
  public String getCompatibilityVersion() {
    /* Default is the current Compatibility Version */
    String compatVersion = BWC_CURRENT;

    // Matched ignoring case and returned in canonical form, so "TRUE" gives "True". Any other
    // value, or no value, gives "False".
    String compatibility = component.getPropertyValue(BACKWARD_COMPATIBILITY);
    if (compatibility != null && compatibility.length() > 0) {
      if (compatibility.equalsIgnoreCase(BWC_11120)) {
        compatVersion = BWC_11120;
      } else if (compatibility.equalsIgnoreCase(BWC_CURRENT)) {
        compatVersion = BWC_CURRENT;
      }
    }

    return compatVersion;
  }

  /**
   * getCompatibilityVersion Method.
   * 
   * <pre>
   * This is an internal method and is different from the
   * <code>getCompatibilityVersion()</code>
   * method with no arguments in following ways.
   * <li>Existing method returns value of <i>CompatibilityVersion</i> that is used for 
   * processing or generating tokens.
   * <li>This method simply returns value stored in Registry. There is no processing 
   * involved. 
   * </pre>
   * 
   * @param inConfigOperation - not used.
   * @return value of Compatibility Version from the Registry
   */
  private String getCompatibilityVersion(boolean inConfigOperation) {
    // Raw stored value with no default, so null or empty shows the setting was never written.
    return component.getPropertyValue(BACKWARD_COMPATIBILITY);
  }

  /**
   * setCompatibilityVersion Method.
   * 
   * @param version This string is expected to be BWC_11120 or BWC_CURRENT.
   * @throws CSSConfigurationException If version is not of correct format.
   */
  public void setCompatibilityVersion(Map context, String version) throws CSSConfigurationException {
    String compatibility = null;
    String methodName = CSSLog.getMethodName("setCompatibilityVersion");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    if (version != null && version.length() > 0) {
      if (version.equalsIgnoreCase(BWC_11120)) {
        compatibility = BWC_11120;
      } else if (version.equalsIgnoreCase(BWC_CURRENT)) {
        compatibility = BWC_CURRENT;
      }
    }

    if (compatibility != null) {
      component.setPropertyValue(BACKWARD_COMPATIBILITY, compatibility);
      try {
        // A storing failure is only logged; the value remains set in the component.
        populateKeys();
      } catch (Exception e) {
        CSSLog.log(context,CLASS_NAME, methodName, "Error occured during storing Compatibility version to Registry");
      }
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, component);
      return;
    } else {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, component);
      // Any value other than True or False in any case, including null or empty, is rejected with
      // 5003.
      throw new CSSConfigurationException(
          context,
          CLASS_NAME,
          methodName,
          "5003",
          version);
    }
  }

  /**
   * setCompatibilityVersion Method.
   * 
   * @param version This string is expected to be BWC_11120 or BWC_CURRENT.
   * @throws CSSConfigurationException If version is not of correct format.
   */
  private void setCompatibilityVersion(Map context, String version, boolean isConfigOperation)
      throws CSSConfigurationException {

    String methodName = CSSLog.getMethodName("setCompatibilityVersion");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, version, isConfigOperation);

    String compatibility = null;
    if (version != null && version.length() > 0) {
      if (version.equalsIgnoreCase(BWC_11120)) {
        compatibility = BWC_11120;
      } else if (version.equalsIgnoreCase(BWC_CURRENT)) {
        compatibility = BWC_CURRENT;
      }
    }

    if (compatibility != null) {
      // Only sets the value in memory; the caller persists it.
      component.setPropertyValue(BACKWARD_COMPATIBILITY, compatibility);
    } else {
      throw new CSSConfigurationException(context, CLASS_NAME, methodName, "3603", version);
    }

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
  }

  /**
   * isTrustedKey Method.
   * 
   * @param trustedKey String to be verified against the stored keys
   * @return boolean To whether or not trustedKey matches a stored key
   */
  public boolean isTrustedKey(String trustedKey) {
    String key = getTrustedKey();
    String key1 = getTrustedKey1();

    // A null candidate never matches, even when a stored key is null. The comparison is exact and
    // case-sensitive.
    if (trustedKey == null) {
      return false;
    }

    if (trustedKey.equals(key) || trustedKey.equals(key1)) {
      return true;
    }

    return false;
  }

  /**
   * getApplicationId Method.
   * 
   * @return Application ID
   * @throws CSSException
   */
  public String getApplicationId() throws CSSException {

    String methodName = CSSLog.getMethodName("getApplicationId");
    Map context = new HashMap();
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

    String applicationId = null;

    try {
      applicationId = component.getPropertyValue("applicationId");
      if ((applicationId == null) || ("".equals(applicationId.trim()))) {
        /*
         * No application id available
         */

        CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-30506");

      } else {
        /*
         * Application Id found
         */

        CSSLog.debug(
            new HashMap(),
            CLASS_NAME,
            methodName,
            "EPMCSS-30505",
            applicationId);

        // Returned trimmed. A blank value is returned as read, untrimmed, and the result is null
        // when the read throws.
        return applicationId.trim();
      }
    } catch (Exception e) {
      CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-10301", e, new Object[] {
          e.getMessage()});
    } finally {

      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, applicationId);
    }

    return applicationId;
  }

  /**
   * getConfiguredIDAttribute Method.
   * 
   * @return Identity Attribute Name, or null if it cannot be read
   */
  public String getConfiguredIDAttribute() {
    String methodName = CSSLog.getMethodName("getConfiguredIDAttribute");
    Map context = new HashMap();
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);
    String idAttribute = null;
    try {
      idAttribute = component.getPropertyValue("idstore.identityAttribute");

      if ((idAttribute != null) && (!"".equals(idAttribute.trim()))) {

        /*
         * Identity Attribute found
         */
        return idAttribute.trim();
      }
    } catch (Throwable e) {
      // Any Throwable, including errors, yields null; the exit is still logged by finally.
      return null;
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, idAttribute);
    }

    /*
     * no custom Attribute was configured
     */
    return idAttribute;
  }

  /**
   * getLastDeltaCleanupTime Method.
   * 
   * @return Last Cleanup Time of Delta Table
   * @throws CSSException
   */
  public String getLastDeltaCleanupTime(Map context) throws CSSException {

    String methodName = CSSLog.getMethodName("getLastDeltaCleanupTime");

    String deltaTableLastCleanupTime = null;

    try {
      deltaTableLastCleanupTime = component.getPropertyValue(DELTA_TABLE_LAST_CLEANUP_TIME);
    } catch (Exception e) {
      CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-20013", e, new Object[] {
          e.getMessage()});
    }
    return deltaTableLastCleanupTime;
  }

  /**
   * setLastDeltaCleanupTime Method.
   * 
   * @throws CSSException
   */
  public void setLastDeltaCleanupTime(Map context) throws CSSException {

    String methodName = CSSLog.getMethodName("setLastDeltaCleanupTime");
    try {
      // Milliseconds since the epoch, set in memory only; storeComponent is needed to persist it.
      long currentTime = new Date().getTime();
      component.setPropertyValue(DELTA_TABLE_LAST_CLEANUP_TIME, String.valueOf(currentTime));

    } catch (Exception e) {
      CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-20014", e, new Object[] {
          e.getMessage()});
    }
  }

  /**
   * getDeltaClenupInterval Method.
   * 
   * @return Cleanup Interval for Delta Table
   * @throws CSSException
   */
  public String getDeltaClenupInterval(Map context) throws CSSException {
    String methodName = CSSLog.getMethodName("getDeltaClenupInterval");
    String clenupInterval = null;

    try {
      clenupInterval = component.getPropertyValue(DELTA_TABLE_CLEANUP_INTERVAL);
    } catch (Exception e) {
      CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-20015", e, new Object[] {
          e.getMessage()});
    }
    if ((clenupInterval == null) || (clenupInterval.length() == 0)) {
      // Default when the property is missing or empty. The value is returned as a string and never
      // parsed here.
      clenupInterval = "24";
    }
    return clenupInterval;
  }

  /**
   * setEPMCloudMode Method.
   * 
   * @param context Logging context
   * @throws RegistryException
   */
  public void setEPMCloudMode(Map context) throws RegistryException {
	
    component.setPropertyValue(EPM_CLOUD_MODE_ENABLED, "true");
    // Persisted at once, so any other pending change in the component is stored too.
    storeComponent();

  }
  
  public static boolean updateConfigFileInRegistry(Map<String,String> providerInfo) throws Exception
  {
	// True only when cssCloudSetup returns 0.
	if(cssCloudSetup(providerInfo) == 0)
	{
		return true;
	}
	else
	{
		return false;
	}
  }
  
  public static int cssCloudSetup(Map<String,String>providerInfo) 
  {
	  Map context = new HashMap();
	  RegistryManager registryManager = null;
	  Map loggingContext = new HashMap();
	  loggingContext.put("operationKey", "CSS_CLOUD_SETUP");
	  String methodname = "cssCloudSetup";
	  
  
	    long entryTime = CSSLog.entering(context, CLASS_NAME, methodname, providerInfo);
	  	    
        try
	    {
	    	
	    	try
	    	{
	    	// A fresh instance with its own lookup, not the singleton.
	    	registryManager = new RegistryManager(context);
	    	}
	    	catch(Exception e)
	    	{
	    		// Wrapped so that a registry failure also ends in the return value 1 rather than
	    		// an exception.
	    		throw new CSSCloudConfigurationException(loggingContext,CLASS_NAME,methodname,"5807",e,new String[] {e.getMessage()});
	    	}
	    	EPMCssCloudUtil epmCloudUtil = new EPMCssCloudUtil(context, registryManager,providerInfo );	 
	    	if (epmCloudUtil.setupCssForEPMCloudMode() != 0)
	    		return 1;
	    	
        }
	    catch (CSSCloudConfigurationException e)
        {
	    	// Configuration failures are reported only through the return value; unchecked
	    	// exceptions still propagate.
	    	return 1;
		}
	    finally
	    {
          CSSLog.exiting(context, CLASS_NAME, methodname, entryTime);	
		}
		
		return 0;
    }

   


    /**
     * isEPMInCloud Method.
     * 
     * @return True if Shared services is deployed in cloud mode
     * @throws CSSException
     */
    public boolean isEPMInCloud(Map context) throws CSSException {
      String methodName = CSSLog.getMethodName("isEPMInCloud");
      CSSLog.entering(null, CLASS_NAME, methodName);
      String epm_cloud = null;
      try {
        epm_cloud = component.getPropertyValue(EPM_CLOUD_MODE_ENABLED);
      } catch (Exception e) {
        CSSLog.log(new HashMap(), CLASS_NAME, methodName, "EPMCSS-20017", e, new Object[] {
            e.getMessage()});
      }
      	// True only for "true" in any case; null or any other text gives false.
      	if(epm_cloud != null && (Boolean.parseBoolean(epm_cloud))){
	  return true;
	}

	        return false;
	  }

     

    /**
     * getTenantName Method.
     * 
     * @return TenantName, or null if it cannot be read
     */
    public String getTenantName(Map context) {
      String methodName = CSSLog.getMethodName("getTenantName");
      long entryTime = CSSLog.entering(null, CLASS_NAME, methodName);
      String tenantName = null;

      try {
    
          tenantName = component.getPropertyValue(TENANT_NAME);
      } catch (Exception e) {
        // the tenant name is optional; null is returned when it cannot be read
      }
    
      // Null when the property is unset or cannot be read.
      CSSLog.exiting(CLASS_NAME, methodName, entryTime, tenantName);
      return tenantName;
    }

    public InputStream getRoleMappingFile(Map context) throws CSSConfigurationException {

        // Like getConfigFile, this reloads the component on every call before reading the file.
        String methodName = CSSLog.getMethodName("getRoleMappingFile");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName);
        InputStream is = null;

        /*
         * refresh component to get new instance from registry .
         */
        initRegistry(context);

        if (component != null) {
          is = component.getFileContent(CSS_ROLE_MAPPING_FILE);
        }
        CSSLog.exiting(CLASS_NAME, methodName, entryTime, (Object) is);
        return is;
    }
}
