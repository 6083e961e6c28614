package com.brinera.css.validate;

import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidRoleException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.cache.UserNodeMap;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSNativeGroupIF;
import com.brinera.css.common.CSSNativeRoleIF;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.RoleSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.nvdb.DelegatedListImpl;
import com.brinera.css.util.CSSEmailValidator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This is the utility class for validating different CSS related objects and
 * parameters of CSS API.
 * 
 */
public class Validator {

  /** Name of the class used by logging. */
  private static final String CLASS_NAME = Validator.class.getName();

  /**
   * True only when the set holds this exact role identity, compared ignoring case. A null or empty
   * set gives false.
   */
  public static boolean isDirectoryManagerRoleExists(Set<String> roleIdentities) {
    return Validator.doesRoleExists(roleIdentities,
        "native://DN=cn=HUB:3,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
  }

  public static boolean isLCMAdministratorRoleExists(Set<String> roleIdentities) {
    return Validator.doesRoleExists(roleIdentities,
        "native://DN=cn=HUB:7,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
  }

  public static boolean isLCMDesignerRoleExists(Set<String> roleIdentities) {
    return Validator.doesRoleExists(roleIdentities,
        "native://DN=cn=HUB:23,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
  }

  /**
   * The identity must be non-null, because equalsIgnoreCase is called on it. The comparison
   * ignores case, so a differently cased form of the same identity also matches.
   */
  public static boolean isAdminUser(String identity) {
    return identity
        .equalsIgnoreCase("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER");
  }

  public static boolean isAdministratorRoleExists(Set<String> roleIdentities) {
    return Validator.doesRoleExists(roleIdentities,
        "native://DN=cn=HUB:1,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
  }

  public static boolean isProvisioningManagerRoleExists(
      Set<String> roleIdentities) {
    return Validator.doesRoleExists(roleIdentities,
        "native://DN=cn=HUB:2,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE");
  }

  /**
   * Returns true as soon as any delegated list has the group identity below among its members,
   * compared ignoring case. A null or empty set gives false without looking at any list.
   */
  public static boolean isWorldGroupMember(Set<DelegatedListImpl> delegatedLists) {
    final String methodName = CSSLog.getMethodName("isWorldGroupMember");
    Map context = new HashMap();
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
        delegatedLists);
    try {
      // Both returns pass through the finally block, so the exit is logged once on every path,
      // including the early false.
      if (delegatedLists != null && !delegatedLists.isEmpty()) {
        Iterator<DelegatedListImpl> dItr = delegatedLists.iterator();
        CSSDelegatedListIF delegatedList;
        Set groupMembers;
        String groupID;
        Iterator it;
        boolean isWorldGroupFound = false;
        // The labelled break leaves both loops on the first match, so later lists are never read.
        // Each list must return a non-null member set whose elements are Strings, because they are
        // cast.
        l1: while (dItr.hasNext()) {
          groupID = "";
          delegatedList = dItr.next();
          groupMembers = delegatedList.getGroupMembers();
          it = groupMembers.iterator();
          while (it.hasNext()) {
            groupID = (String) it.next();
            if (groupID
                .equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
              isWorldGroupFound = true;
              break l1;
            }
          }
        }

        return isWorldGroupFound;
      }
      return false;
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  /**
   * Validates principal.
   * 
   * @param context
   *          user context
   * @param principal
   *          unique domain user id
   * @throws CSSIllegalArgumentException
   *           when principal is null
   */
  public static void validatePrincipal(Map context, CSSPrincipalIF principal)
      throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validatePrincipal");
    if (principal == null) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "1001");
    }
  }

  /**
   * Validates an array of user identities.
   * 
   * @param context
   *          user context
   * @param userIdentities
   *          n number of user identities.
   * 
   * @throws CSSIllegalArgumentException
   *           when i. userIdentities array is null ii. userIdentities array
   *           length is < 1
   */
  public static void validateUserIdentities(Map context, String[] userIdentities)
      throws CSSIllegalArgumentException {
    if (!isValidArray(userIdentities)) {
      final String methodName = CSSLog.getMethodName("validateUserIdentities");
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2002");
    }
  }

  /**
   * Validates user identity.
   * 
   * @param context
   *          user context
   * @param userIdentity
   *          unique native user id
   * @throws CSSInvalidIdentityException
   */
  public static void validateUserIdentity(Map context,
      String userIdentity) throws CSSInvalidIdentityException {
    final String methodName = CSSLog.getMethodName("validateUserIdentity");
    try {
      // An identity that cannot be parsed and one that parses to a non-user type both surface as
      // CSSInvalidIdentityException with code 1361. Callers therefore see one exception type for
      // either case.
      CSSIdentity cssIdentity = new CSSIdentity(context, userIdentity);
      if (!cssIdentity.getEntryType().equals(CSSIdentity.USER)) {
        throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName,
            "1361", CSSUtils.escapeSpecialChars(userIdentity));
      }
    } catch (CSSException e) {
      // Special characters in the user identity are escaped before it goes into the message. The
      // group and role variants pass the identity unescaped.
      throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName,
          "1361", e, CSSUtils.escapeSpecialChars(userIdentity));
    }
  }

  public static void validateNativeUserIdentity(Map context,
      String userIdentity) throws CSSInvalidIdentityException {
    // This check runs first, so only a parseable user identity reaches the prefix test.
    validateUserIdentity(context, userIdentity);
    if (!userIdentity.startsWith(CSSIdentity.NATIVE)) {
      final String methodName = CSSLog
          .getMethodName("validateNativeUserIdentity");
      throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName,
          "2644", userIdentity);
    }
  }

  /**
   * Validates an array of group identities.
   * 
   * @param context
   *          user context
   * @param groupIdentities
   *          n number of group identities
   * @throws CSSIllegalArgumentException
   *           when i. groupIdentity array is null ii. groupIdentity array
   *           length is < 1
   */
  public static void validateGroupIdentities(Map context,
      String[] groupIdentities) throws CSSIllegalArgumentException {
    if (!isValidArray(groupIdentities)) {
      final String methodName = CSSLog.getMethodName("validateGroupIdentities");
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2352");
    }
  }

  /**
   * Validates a group identity.
   * 
   * @param context
   *          user context
   * @param groupIdentity
   *          unique native group id
   * @throws CSSInvalidIdentityException
   *           when the identity cannot be parsed or is not a group identity
   */
  public static void validateGroupIdentity(Map context, String groupIdentity)
      throws CSSInvalidIdentityException {

    final String methodName = CSSLog.getMethodName("validateGroupIdentity");
    try {
      CSSIdentity cssIdentity = new CSSIdentity(context, groupIdentity);
      if (!cssIdentity.getEntryType().equals(CSSIdentity.GROUP)) {
        throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName,
            "1142", groupIdentity);
      }
    } catch (CSSException e) {
      throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName,
          "1142", e, groupIdentity);
    }
  }

  /**
   * Validates an array of role identities.
   * 
   * @param context
   *          user context
   * @param roleIdentities
   *          n number of role identities
   * @throws CSSIllegalArgumentException
   *           when i. roleIdentities array is null ii. roleIdentities array
   *           length is < 1
   */
  public static void validateRoleIdentities(Map context,
      String[] roleIdentities) throws CSSIllegalArgumentException {
    if (!isValidArray(roleIdentities)) {
      final String methodName = CSSLog.getMethodName("validateRoleIdentities");
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2402");
    }
  }

  /**
   * Validates a role identity.
   * 
   * @param context
   *          user context
   * @param roleIdentity
   *          unique native role id
   * @throws CSSInvalidIdentityException
   *           when the identity cannot be parsed or is not a role identity
   */
  public static void validateRoleIdentity(Map context, String roleIdentity)
      throws CSSInvalidIdentityException {

    final String methodName = CSSLog.getMethodName("validateRoleIdentity");

    CSSLog.entering(context, CLASS_NAME, methodName, roleIdentity);
    try {
      CSSIdentity cssIdentity = new CSSIdentity(context, roleIdentity);
      if (!cssIdentity.getEntryType().equals(CSSIdentity.ROLE)) {
        throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName,
            "1164", roleIdentity);
      }
    } catch (CSSException e) {
      throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName,
          "1164", e, roleIdentity);
    }
  }

  /**
   * Validates the returned users. Checks if all the expected users appear in
   * the map of user objects; otherwise throws with the identities that are
   * missing.
   * 
   * @param context
   * @param userIds
   *          n number of user identities
   * @param usersMap
   *          map of user objects
   * @throws CSSInvalidUserException
   */
  public static void validateReturnUsers(Map context,
      Set<String> userIds, UserNodeMap<String, CSSUserIF> usersMap)
      throws CSSInvalidUserException {

    // Only the counts are compared. If the sizes match, the method returns without looking up any
    // id. A mismatch always throws. For example, ids {a, b, c} against a map holding a and c gives
    // failedList {b}. If the map holds extra entries and every id is present, the list is empty
    // but the exception is still thrown.
    if (usersMap.size() != userIds.size()) {
      final String methodName = CSSLog.getMethodName("validateReturnUsers");

      // Capacity 1 suits the usual case of a single missing id; the set grows as needed.
      Set<String> failedList = new HashSet<String>(1);
      Iterator<String> itr = userIds.iterator();
      String identity = null;
      while (itr.hasNext()) {
        identity = itr.next();
        if (usersMap.get(identity) == null) {
          failedList.add(identity);
        }
      }
      throw new CSSInvalidUserException(context, CLASS_NAME, methodName,
          "2026", failedList);
    }
  }

  /**
   * Validates a delegated list. Delegated list is not null and name is a non
   * empty string.
   * 
   * @param context
   * @param delegatedList
   * @throws CSSException
   *           when a. Delegated list is null b. name is empty string
   */
  public static void validateDelegatedList(Map context,
      CSSDelegatedListIF delegatedList) throws CSSException {
    final String methodName = CSSLog.getMethodName("validateDelegatedList");

    if (delegatedList == null) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2052");
    }

    // The name is checked only for null or empty, so a whitespace-only name passes. This failure
    // throws a plain CSSException rather than the illegal-argument subtype used for a null list.
    String name = delegatedList.getName();
    if (name == null || name.length() < 1) {
      throw new CSSException(context, CLASS_NAME, methodName, "2053");
    }
  }

  /**
   * Validates a group. Group should not be null. Group should has a non empty
   * name.
   * 
   * @param context
   * @param group
   * @throws CSSIllegalArgumentException
   *           when a. Group is null b. Group name is empty string
   * @throws CSSOperationNotSupportedException
   *           when the group is the world group
   */
  public static void validateGroup(Map context, CSSNativeGroupIF group)
      throws CSSException {
    final String methodName = CSSLog.getMethodName("validateGroup");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, group);
    try {
      if (group == null) {
        throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
            "2102");
      }

      // The identity must parse as a group before the name is looked at. A group with a bad
      // identity therefore reports 1142 even if its name is also empty.
      Validator.validateGroupIdentity(context, group.getIdentity());

      String name = group.getName();

      if (name == null || name.length() == 0) {
        throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
            "2103");
      }
      // This check comes after the name check, so the group identity below with an empty name
      // reports 2103, not 2104. The comparison ignores case.
      if (group.getIdentity().equalsIgnoreCase(
          "native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) {
        throw new CSSOperationNotSupportedException(context, CLASS_NAME,
            methodName, "2104");
      }
      // This changes the caller's object. The name is checked before trimming, so a name of "  "
      // passes and is stored as "".
      group.setName(group.getName().trim());

      // The description is optional. It is trimmed in place only when present and non-empty.
      String description = group.getDescription();
      if (description != null && description.length() > 0) {
        group.setDescription(description.trim());
      }
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  /**
   * Validates a role Role should not be null. Role should has a non empty name.
   * Role should have at least one product type
   * 
   * @param context
   * @param role
   * @throws CSSIllegalArgumentException
   *           when a. Role is null b. Role name is empty string c. Role has no
   *           product type associated with it
   */
  public static void validateRole(Map context, CSSNativeRoleIF role)
      throws CSSException {
    final String methodName = CSSLog.getMethodName("validateRole");

    if (role == null) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2152");
    }

    // The identity must parse as a role before the name and product types are checked.
    Validator.validateRoleIdentity(context, role.getIdentity());

    String name = role.getName();

    if (name == null || name.length() == 0) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2153");
    }

    // At least one product type entry is required. The entries themselves are not checked for null
    // or empty.
    if (role.getProductTypes() == null || role.getProductTypes().length < 1) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2154");
    }
  }

  /**
   * Validates a user. User should not be null. User should have a non empty
   * password.
   * 
   * @param context
   * @param user
   * @throws CSSIllegalArgumentException
   *           when a. User is null b. User password is empty string
   */
  public static void validateUserCreation(Map context,
      CSSNativeUserIF user) throws CSSException {
    final String methodName = CSSLog.getMethodName("validateUserCreation");
    // The shared user checks run first, so the user is known to be non-null before getPassword is
    // called. The password is not trimmed, so whitespace alone passes.
    Validator.validateUser(context, user);

    String password = user.getPassword();
    if (password == null || password.length() == 0) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2223");
    }
  }

  /**
   * Validates a user. User should not be null. User should have a non empty
   * user name.
   * 
   * @param context
   * @param user
   * @throws CSSIllegalArgumentException
   *           when a. User is null b. User name is empty string
   */
  public static void validateUserUpdation(Map context,
      CSSNativeUserIF user) throws CSSException {
    // Updating needs only the shared checks; no password is required.
    Validator.validateUser(context, user);
  }

  /**
   * Shared rules for user creation and update. The user must be non-null, the identity must parse
   * as a user, and the login name must be non-blank. Name fields and the first email address are
   * trimmed in place on the caller's object.
   */
  private static void validateUser(Map context,
      CSSNativeUserIF user) throws CSSException {
    final String methodName = CSSLog.getMethodName("validateUser");
    if (user == null) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2202");
    }

    Validator.validateUserIdentity(context, user.getIdentity());

    String name = user.getLoginName();

    // Unlike the group name, the login name is checked after trimming, so a whitespace-only login
    // name is rejected with 2204.
    if (name == null || name.trim().length() == 0) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2204");
    }
    // The login name is compared with the full user identity string below, ignoring case, and
    // rejected with 2224 if they match.
    if (name
        .equalsIgnoreCase("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER")) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2224", name);
    }
    user.setLoginName(user.getLoginName().trim());

    String firstName = user.getFirstName();

    if (firstName != null && firstName.length() > 0) {
      user.setFirstName(firstName.trim());
    }

    String lastName = user.getLastName();

    if (lastName != null && lastName.length() > 0) {
      user.setLastName(lastName.trim());
    }

    String description = user.getDescription();

    if (description != null && description.length() > 0) {
      user.setDescription(description.trim());
    }

    // Only the first address is read and validated; any further entries are not checked. A blank
    // first address skips validation and is left as it was. The first element must be non-null,
    // because trim is called on it.
    String email[] = user.getEmailAddress();
    if (email != null && email.length > 0) {
      String emailId = email[0].trim();
      if (emailId.length() > 0) {
        boolean isValidEmail = CSSEmailValidator.isValidEmail(emailId);
        if (!isValidEmail) {
          throw new CSSIllegalArgumentException(context, CLASS_NAME,
              methodName, "5373", new String[] { name, emailId });
        }
        // The trimmed first address is written back only after it passes validation.
        user.setEmailAddress(emailId);
      }
    }
  }

  /**
   * Validates the returned roles. Checks if all the expected roles appear in
   * the map of role objects; otherwise throws with the identities that are
   * missing.
   * 
   * @param context
   * @param rolesIDs
   * @param rolesMap
   * @throws CSSInvalidRoleException
   */
  public static void validateReturnRoles(Map context, 
      Set<String> rolesIDs, Map<String, CSSRoleIF> rolesMap)
      throws CSSInvalidRoleException {

    // This has the same rule as validateReturnUsers. Only the counts are compared, and a mismatch
    // throws even when the failed list ends up empty.
    if (rolesMap.size() != rolesIDs.size()) {
      final String methodName = CSSLog.getMethodName("validateReturnRoles");

      Set<String> failedList = new HashSet<String>(1);
      Iterator<String> itr = rolesIDs.iterator();
      String identity = null;
      while (itr.hasNext()) {
        identity = itr.next();

        // A key that maps to a null value counts as missing, the same as an absent key.
        if (rolesMap.get(identity) == null) {
          failedList.add(identity);
        }
      }

      throw new CSSInvalidRoleException(context, CLASS_NAME, methodName,
          "2413", failedList);
    }
  }

  /**
   * Validates a user password. User password should not be null or empty
   * string.
   * 
   * @param context
   * @param password
   * @throws CSSIllegalArgumentException
   *           when a. User password is null b. User password is empty string
   */
  public static void validatePassword(Map context, String password)
      throws CSSIllegalArgumentException {
    if (password == null || password.length() <= 0) {
      final String methodName = CSSLog.getMethodName("validatePassword");
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "2642");
    }
  }

  /**
   * Validates a project name. Project name should not be null or empty string.
   * 
   * @param context
   * @param projectName
   * @throws CSSIllegalArgumentException
   *           when project name is null or empty string
   */
  public static void validateProjectName(Map context, String projectName)
      throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validateProjectName");

    if (projectName == null || projectName.length() <= 0) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "1055");
    }

    projectName = projectName.trim();

  }

  /**
   * Validates a application name. Application name should not be null or empty
   * string.
   * 
   * @param context
   * @param applicationName
   * @throws CSSIllegalArgumentException
   *           when application name is null or empty string
   */
  public static void validateApplicationName(Map context, String applicationName)
      throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validateApplicationName");

    if (applicationName == null || applicationName.length() <= 0) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "1056");
    }

    applicationName = applicationName.trim();


  }

  /**
   * Validates an application id. Application id should not be null or empty
   * string.
   * 
   * @param context
   * @param applicationId
   * @throws CSSIllegalArgumentException
   *           when application id is null or empty string
   */
  public static void validateApplicationId(Map context, String applicationId)
      throws CSSIllegalArgumentException {

    final String methodName = CSSLog.getMethodName("validateApplicationId");

    if (applicationId == null || applicationId.length() <= 0) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "1003");
    }
    applicationId = applicationId.trim();

  }

  /**
   * Validates a product type. Product type should not be null or empty string.
   * 
   * @param context
   * @param productType
   * @throws CSSIllegalArgumentException
   *           when product type is null or empty string
   */
  public static void validateProductType(Map context, String productType)
      throws CSSIllegalArgumentException {
    if (productType == null || productType.length() <= 0) {
      final String methodName = CSSLog.getMethodName("validateProductType");
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "1742");
    }
  }

  /**
   * Private method to check if an array of strings is valid or not.
   * 
   * @param args
   *          array of string
   * @return false when input parameter is null or array length is < 1
   */
  private static boolean isValidArray(String[] args) {
    // Only null and length are checked. Elements may still be null or empty.
    boolean isValid = true;
    if (args == null) {
      return false;
    }
    if (args.length < 1) {
      return false;
    }
    return isValid;
  }

  /**
   * Validate an identity is not null or empty string.
   * 
   * @param identity
   * @throws CSSInvalidIdentityException
   */
  public static void validateIdentity(Map context,
      String identity) throws CSSInvalidIdentityException {
    final String methodName = CSSLog.getMethodName("validateIdentity");

    // This only checks presence; the identity is not parsed. A null identity is passed into the
    // message as is.
    if (identity == null || identity.length() <= 0) {
      throw new CSSInvalidIdentityException(context, CLASS_NAME, methodName,
          "6002", identity);
    }
  }

  /**
   * Validate a group search filter object.
   * 
   * @param context
   * @param groupSrchFilter
   * @throws CSSIllegalArgumentException
   */
  public static void validateGroupSrchFilter(Map context,
      GroupSearchFilter groupSrchFilter) throws CSSIllegalArgumentException {
    if (groupSrchFilter == null) {
      final String methodName = CSSLog.getMethodName("validateGroupSrchFilter");
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "1004");
    }
  }

  /**
   * Validate the group name filter parameter. Normalizes the value for use in
   * the filter search
   * 
   * @param context
   * @param groupName
   * @throws CSSIllegalArgumentException
   */
  public static void validateGroupNameFilter(Map context, String groupName)
      throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validateGroupNameFilter");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, groupName);
    try {
      // Only null is rejected. An empty or blank name is accepted and becomes the wildcard.
      if (groupName == null) {
        throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
            "521", groupName);
      }

      groupName = groupName.trim();

      // Treat empty string as a wildcard
      if (groupName.length() == 0) {
        groupName = "*";
      }

    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupName);
    }
  }

  /**
   * Validate the user name filter parameter. Normalizes the value for use in
   * the filter search
   * 
   * @param context
   * @param userName
   * @throws CSSIllegalArgumentException
   */
  public static void validateUserNameFilter(Map context, String userName)
      throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validateUserNameFilter");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userName);
    try {
      // Only null is rejected. An empty or blank name is accepted and becomes the wildcard.
      if (userName == null) {
        throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
            "1052");
      }

      userName = userName.trim();

      // Treat empty string as a wildcard
      if (userName.length() == 0) {
        userName = "*";
      }
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userName);
    }
  }

  /**
   * Validate a user search filter object.
   * 
   * @param context
   * @param userSrchFilter
   * @throws CSSIllegalArgumentException
   */
  public static void validateUserSrchFilter(Map context,
      UserSearchFilter userSrchFilter) throws CSSIllegalArgumentException {
    if (userSrchFilter == null) {
      final String methodName = CSSLog.getMethodName("validateUserSrchFilter");
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "1054");
    }
  }

  /**
   * Validate a role search filter object.
   * 
   * @param context
   * @param roleSrchFilter
   * @throws CSSIllegalArgumentException
   */
  public static void validateRoleSrchFilter(Map context,
      RoleSearchFilter roleSrchFilter) throws CSSIllegalArgumentException {
    if (roleSrchFilter == null) {
      final String methodName = CSSLog.getMethodName("validateRoleSrchFilter");
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "1328");
    }
  }

  /**
   * Validate the role name filter parameter. Normalizes the value for use in
   * the filter search
   * 
   * @param context
   * @param roleName
   * @throws CSSIllegalArgumentException
   */
  public static void validateRoleNameFilter(Map context, String roleName)
      throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validateRoleNameFilter");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, roleName);
    // Unlike the group and user name filters, null is not rejected here; it becomes the wildcard.
    // Trimming happens after the wildcard test, so "  " becomes "" rather than "*".
    if (roleName == null || roleName.length() == 0) {
      roleName = "*";
    }
    roleName = roleName.trim();
    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roleName);
  }

  /**
   * This method is responsible for making sure that role exists or not
   * 
   * @param Set
   *          <String> roles : Set of role which contains roles which are
   *          associated with user.
   * @param String
   *          roleIdentity : role identity for which we have to make sure that
   *          it exists with the use or not
   * 
   * @return boolean : true if role exists with user otherwise false
   * 
   * 
   */
  private static boolean doesRoleExists(Set<String> roles, String roleIdentity) {
    // Returns on the first match, ignoring case. A null or empty set gives false. Elements must be
    // non-null, because equalsIgnoreCase is called on each one.
    boolean roleExists = false;
    if (roles == null || roles.isEmpty()) {
      return roleExists;
    }

    for (Iterator<String> rItr = roles.iterator(); rItr.hasNext();) {
      if (rItr.next().equalsIgnoreCase(roleIdentity)) {
        roleExists = true;
      }

      if (roleExists) {
        return roleExists;
      }
    }

    return roleExists;
  }

  /**
   * This method is responsible for making sure that context map is not null.
   * 
   * @param Map
   *          context : context Map.
   * @throws CSSIllegalArgumentException
   */
  public static void validateContextMap(Map context)
      throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validateContextMap");
    if (context == null) {
      // The context is null here, so a new empty map is passed to the exception instead.
      throw new CSSIllegalArgumentException(new HashMap(), CLASS_NAME,
          methodName, "7006");
    }
  }

  /**
   * This method is responsible for making sure that token string is not null
   * or empty.
   * 
   * @param Map
   *          context : context Map
   * @param String
   *          token : token string
   * @throws CSSIllegalArgumentException
   */
  public static void validateToken(Map context, String token)
      throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validateToken");

    if (token == null || token.length() == 0) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "3501");
    }
  }

  /**
   * This method is responsible for making sure that token creation time string
   * is not null or empty.
   * 
   * @param Map
   *          context : context Map
   * @param String
   *          creationTime : creation time string for token
   * @throws CSSIllegalArgumentException
   */
  public static void validateTokenCreationTime(Map context,
      String creationTime) throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validateTokenCreationTime");
    // Only presence is checked; the string's format is not parsed.
    if (creationTime == null || creationTime.length() == 0) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "378", creationTime);
    }
  }

  /**
   * This method is responsible for making sure that provider type is not null
   * or empty string.
   * 
   * @param Map
   *          context : context Map
   * @param String
   *          providerType : provider type name.
   * @throws CSSIllegalArgumentException
   */
  public static void validateProviderType(Map context, String providerType)
      throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validateProviderType");
    if (providerType == null || providerType.length() <= 0) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "7011", providerType);
    }
  }

  /**
   * This method is responsible for making sure that identity attribute is not
   * null or empty string.
   * 
   * @param Map
   *          context : context Map
   * @param String
   *          identityAttribute : identityAttribute name.
   * @throws CSSIllegalArgumentException
   */
  public static void validateIdentityAttribute(Map context,
      String identityAttribute) throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validateProviderType");
    if (identityAttribute == null || identityAttribute.length() <= 0) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "370", identityAttribute);
    }
  }

  /**
   * This method is responsible for making sure that identity type is not null
   * or empty string.
   * 
   * @param Map
   *          context : context Map
   * @param String
   *          identityType : Identity type name.
   * @throws CSSIllegalArgumentException
   */
  public static void validateIdentityType(Map context, String identityType)
      throws CSSIllegalArgumentException {
    final String methodName = CSSLog.getMethodName("validateProviderType");
    if (identityType == null || identityType.length() <= 0) {
      throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
          "7012", identityType);
    }
  }

  /**
   * Validates a product code. Product code should not be null or empty string.
   * 
   * @param context
   * @param productCode
   * @throws CSSIllegalArgumentException
   *           when product code is null or empty string
   */
  public static void validateProductCode(Map context,
      String productCode) throws CSSIllegalArgumentException {
    // The same null-or-empty rule as the other string checks, written as an early return for valid
    // input.
    if (productCode != null && productCode.length() > 0) {
      return;
    }

    final String methodName = CSSLog.getMethodName("validateProductCode");
    throw new CSSIllegalArgumentException(context, CLASS_NAME, methodName,
        "1588");
  }
}
