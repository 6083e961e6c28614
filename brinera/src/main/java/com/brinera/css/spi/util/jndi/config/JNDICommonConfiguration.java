package com.brinera.css.spi.util.jndi.config;

/**
 * Class representing the User and Group configuration pages for
 * the JNDI provider(s).
 */
public class JNDICommonConfiguration {
  
  /**
	 * Is validation on ?
	 * True/False
	 */
	private String validationMode = null;

  /**
   * User URL for validation
   */
  private String userUrlForValidation = "";

  /**
   * Group URL for validation
   */
  private String groupUrlForValidation = "";

  /**
   * User Filter for validation
   */
  private String userFilterForValidation = "";

  /**
   * Group Filter for validation
   */
  private String groupFilterForValidation = "";

  /**
   * Use groups : true or false.
   */
  private String useGroupsForValidation = "";

	/**
	 * No-Arg constructor
	 */
	public JNDICommonConfiguration(){
		super();
	}

  /**
   * The validation mode starts as null, while every other field starts as an empty string. Callers
   * must handle null here even when nothing else was set.
   */
  public String getValidationMode() {
    return validationMode;
  }

  /**
   * No parsing is done. Text other than "true" or "false" is stored as given.
   */
  public void setValidationMode( String validationMode ) {
    this.validationMode = validationMode;
  }

  public String getGroupFilterForValidation() {
    return groupFilterForValidation;
  }

  /**
   * None of the setters check their input, so after a set a getter can return null.
   */
  public void setGroupFilterForValidation( String groupFilterForValidation ) {
    this.groupFilterForValidation = groupFilterForValidation;
  }

  public String getGroupUrlForValidation() {
    return groupUrlForValidation;
  }

  public void setGroupUrlForValidation( String groupUrlForValidation ) {
    this.groupUrlForValidation = groupUrlForValidation;
  }

  public String getUseGroupsForValidation() {
    return useGroupsForValidation;
  }

  /**
   * Kept as text like the validation mode, so "true", "false" and anything else are stored
   * unchanged.
   */
  public void setUseGroupsForValidation( String useGroupsForValidation ) {
    this.useGroupsForValidation = useGroupsForValidation;
  }

  public String getUserFilterForValidation() {
    return userFilterForValidation;
  }

  public void setUserFilterForValidation( String userFilterForValidation ) {
    this.userFilterForValidation = userFilterForValidation;
  }

  public String getUserUrlForValidation() {
    return userUrlForValidation;
  }

  public void setUserUrlForValidation( String userUrlForValidation ) {
    this.userUrlForValidation = userUrlForValidation;
  }
}
