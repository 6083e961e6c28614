package com.brinera.css.datastructures;

import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSUserIF;

import java.util.Map;
import java.util.Set;

/**
 * Interface for application information.
 */
public interface ProvisionedApplicationIF {
  /**
   * Gets unique application ID.
   * 
   * @return application ID
   */
  public String getAppId();

  /**
   * Gets application name.
   * 
   * @return application name
   */
  public String getAppName();

  /**
   * Gets the users of the application.
   * 
   * @return set of users
   */
  public Set getUsers();

  /**
   * Gets the groups of the application.
   * 
   * @return set of groups
   */
  public Set getGroups();

  /**
   * Gets role inheritance trail for a user.
   * 
   * @param user
   *            for which user inheritance trails are retrieved
   * 
   * @return Map of role inheritance trails
   */
  public Map getRoleInheritanceTrailForUser(CSSUserIF user);

  /**
   * Gets role inheritance trail for a group.
   * 
   * @param group
   *            for which group inheritance trails are retrieved
   * @return Map of role inheritance trails
   */
  public Map getRoleInheritanceTrailForGroup(CSSGroupIF group);
}
