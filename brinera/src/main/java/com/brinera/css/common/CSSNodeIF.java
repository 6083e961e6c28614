package com.brinera.css.common;

import java.io.Serializable;

/**
 * Defines methods that can be invoked on the objects retrieved from ProvisioningAPI methods that return quasi-CSSObjects. Specifically, this interface defines
 * methods for any implementation that can be returned from CSS Users, Groups and Roles in a tree structure where each node can have child nodes of any type.
 */

public interface CSSNodeIF extends Serializable {
  /**
   * This method is used to get the next level object
   * 
   * @return An array containing the nodes corresponding to the next level element
   */
  public abstract CSSNodeIF[] getNextLevel();

  /**
   * This method is used to get the identity of the implementing quasi-CSSObject node
   * 
   * @return A string representing the identity of the implementing child node
   */
  public abstract String getIdentity();

  /**
   * This method is used to get the type of the implementing quasi-CSSObject node
   * 
   * @see com.brinera.css.common.CSSCommonConstants
   * @return A string representing the type of the implementing child node, in syntax described in CSSCommonConstants
   */
  public abstract String getType();

  /**
   * This method is used to get the name of the implementing quasi-CSSObject node
   * 
   * @return A string representing the name of the implementing child node
   */
  public abstract String getName();

  /**
   * This method is used to get the description of the implementing quasi-CSSObject node
   * 
   * @return A string containing the description of the implementing child node
   */
  public abstract String getDescription();

  /**
   * This method is used to get the email address of the implementing quasi-CSSObject node
   * 
   * @return A string containing the email address of the implementing child node
   */
  public abstract String getEmailAddress();

  /**
   * This method returns a flag indicating whether the implementing quasi-CSSObject node is active (for Users)
   * 
   * @return A flag indicating active (TRUE) or inactive (FALSE) status of the implementing child node
   */
  public abstract boolean isActive();

  /**
   * This method is used to get the first name of the implementing quasi-CSSObject node (if defined for that node)
   * 
   * @return A string containing the first name of the implementing child node
   */
  public abstract String getFirstName();

  /**
   * This method is used to get the last name of the implementing quasi-CSSObject node (if defined for that node)
   * 
   * @return A string containing the last name of the implementing child node
   */
  public abstract String getLastName();
}
