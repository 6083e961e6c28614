package com.brinera.css.common;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSOperationNotSupportedException;

import java.util.Map;

/**
 * 
 * Native <code>UserIF</code> <p/>
 * 
 * This interface is implemented by provider for various operations on CSS User object
 */

public abstract interface CSSNativeUserIF extends CSSUserIF {

  /**
   * This method is used to set the login name of the native User object
   * 
   * @param loginName
   *          Login name of the User
   * 
   */
  public abstract void setLoginName(String loginName);

  /**
   * This method is used to set the email of the native User object
   * 
   * @param emailAddress
   *          Email address of the User
   * 
   */
  public abstract void setEmailAddress(String emailAddress);

  /**
   * This method is used to set the first name of the User object
   * 
   * @param firstName
   *          First name of the User
   * 
   */
  public abstract void setFirstName(String firstName);

  /**
   * This method is used to set the lastname of the native User object
   * 
   * @param lastName
   *          Last name of the User
   * 
   */
  public abstract void setLastName(String lastName);

  /**
   * This method is used to set the description of the native User object
   * 
   * @param description
   *          Description of the User
   * 
   */
  public abstract void setDescription(String description);

  /**
   * This method is used to set the password of the native User object
   * 
   * @param password
   *          Password of the User
   * 
   */
  public abstract void setPassword(String password);

  /**
   * This method is used to set the List of groups assigned to the User
   * 
   * @param groupsList
   *          List of groups assigned to the User
   * @param override
   *          Whether to override the list at the provider or append
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public abstract void setGroupsList(String[] groupsList, boolean override) throws CSSCommunicationException, CSSException;

  /**
   * This method is used to return the password of the native User object
   * 
   * @return Password of the User
   * 
   */
  public abstract String getPassword();

  /**
   * This method is used return whether the groups list is set or not
   * 
   * @return List of groups assigned to the User
   * 
   */
  public abstract String[] getSetGroupList();

  /**
   * This method is used set the user info map of the native User object
   * 
   * @param userInfo
   *          User Info map of the User
   * 
   */
  public abstract void setUserInfo(Map userInfo);

  /**
   * This method is used to assign permission(Access)
   * 
   * @param applicationID
   *          Application Identifier
   * @param permission
   *          Permission object
   */
  public abstract void assignAccess(String applicationID, CSSPermissionIF permission);

  /**
   * This method is used to remove the list of groups from the User identified by principal object.
   * 
   * @param principal An identity associated to the principal.
   * @param groupsList
   *          a list of groups object.
   * @throws CSSIllegalArgumentException
   *           if the given argument is null or empty.
   * @throws CSSInvalidIdentityException
   *           if the identity information is not valid.
   * @throws CSSInvalidGroupException
   *           if the group provided in grouplist array is invalid.
   * @throws CSSOperationNotSupportedException
   *           if an internal error occurs.
   * @throws CSSException
   *           if an internal error occurs.
   */

  public abstract void removeGroupsList(CSSPrincipalIF principal, String[] groupsList)
      throws CSSIllegalArgumentException, CSSInvalidIdentityException, CSSInvalidGroupException, CSSOperationNotSupportedException,
      CSSException;
}
