package com.brinera.css.spi.util.jndi.config;

import java.io.Serializable;
import java.util.List;

/**
 * This class wraps any validation results retrieved from validation of configuration
 * parameters specified in console and the full error stack blob is stored in 
 * validationException.
 *  
 */
public class ConfigValidationResultsCVO implements Serializable {

  /**
   * configuration error object; 
   */
  private Throwable validationException = null;

  /**
   * flag to indicate whether connection configuration is valid; 
   */
  private boolean validConnectionConfiguration = true;

  /**
   * flag to indicate whether user configuration is valid; 
   */
  private boolean validUserConfiguration = true;

  /**
   * flag to indicate whether group configuration is valid; 
   */
  private boolean validGroupConfiguration = true;

  /**
   * flag to indicate whether RDN configuration is valid; 
   */
  private boolean validRDNConfiguarion = true;

  /**
   * Starts as an empty string, not null. The setter stores whatever it is given, including null.
   */
  private String connectionConfigErrorCode = "";
  
  /**
   * Stays null until setconfigErrorThrowable is called. It is read and written only through the
   * accessors with a lower-case c, and is kept apart from validationException.
   */
  private Throwable configErrorThrowable = null;

  /**
   * The attribute lists stay null until set, so null means nothing was recorded, not an empty
   * list. The setters keep the caller's list reference, so later changes by the caller show
   * through here.
   */
  private List invalidUserAttributes = null;

  private List invalidGroupAttributes = null; 
  
  private List  invalidUserObjectClasses = null;
  
  private List  invalidGroupObjectClasses = null;
  
  
  /**
   * @return Returns the invalidUserAttributes.
   */
  public List getInvalidUserAttributes()
  {
       return invalidUserAttributes;
  }
  /**
   * @param invalidUserAttributes The invalidUserAttributes to set.
   */
  public void setInvalidUserAttributes(List invalidUserAttributes)
  {
       this.invalidUserAttributes = invalidUserAttributes;
  }
  /**
   * @return Returns the invalidGroupAttributes.
   */
  public List getInvalidGroupAttributes()
  {
       return invalidGroupAttributes;
  }
  /**
   * @param invalidGroupAttributes The invalidGroupAttributes to set.
   */
  public void setInvalidGroupAttributes(List invalidGroupAttributes)
  {
       this.invalidGroupAttributes = invalidGroupAttributes;
  }

  /**
   * @return true if valid connection configuration
   */
  public boolean isValidConnectionConfiguration() {
    // All four validity flags default to true, so a new result reports valid until a check sets a
    // flag to false.
    return validConnectionConfiguration;
  }

  /**
   * @param validConnectionConfiguration configuration validation result
   */
  public void setValidConnectionConfiguration(boolean validConnectionConfiguration) {
    this.validConnectionConfiguration = validConnectionConfiguration;
  }

  /**
   * @return true if valid user configuration
   */
  public boolean isValidUserConfiguration() {
    return validUserConfiguration;
  }

  /**
   * @param validUserConfiguration configuration validation result
   */
  public void setValidUserConfiguration(boolean validUserConfiguration) {
    this.validUserConfiguration = validUserConfiguration;
  }

  /**
   * @return true if valid group configuration
   */
  public boolean isValidGroupConfiguration() {
    return validGroupConfiguration;
  }

  /**
   * @param validGroupConfiguration configuration validation result
   */
  public void setValidGroupConfiguration(boolean validGroupConfiguration) {
    this.validGroupConfiguration = validGroupConfiguration;
  }

  /**
   * @return true if valid RDN configuration
   */
  public boolean isValidRDNConfiguarion() {
    // The accessors keep the field's spelling "Configuarion". Bean-style callers must use that
    // exact name.
    return validRDNConfiguarion;
  }
  

  /**
   * @param validRDNConfiguarion configuration validation result
   */
  public void setValidRDNConfiguarion(boolean validRDNConfiguarion) {
    this.validRDNConfiguarion = validRDNConfiguarion;
  }
  
  /**
   * @return String
   */
  public String getConnectionConfigErrorCode() {
      return connectionConfigErrorCode;
  }
  /**
   * Sets the connectionConfigErrorCode.
   * @param connectionConfigErrorCode The connectionConfigErrorCode to set
   */
  public void setConnectionConfigErrorCode(String connectionConfigErrorCode) {
      this.connectionConfigErrorCode = connectionConfigErrorCode;
  }

  /**
   * @return Throwable
   */
  public Throwable getconfigErrorThrowable() {
      return configErrorThrowable;
  }
  /**
   * Sets the throwable object.
   * @param configErrorThrowable The Throwable object to set
   */
  public void setconfigErrorThrowable(Throwable configErrorThrowable) {
      this.configErrorThrowable = configErrorThrowable;
  }
}
