/*
 * Shared base behaviour for directory lookups. Search filters are turned into fixed-slot string
 * arrays by getUserFilterValues and getGroupFilterValues, and isUserMatched and isGroupMatched
 * read those same slots, so both sides must keep one layout. Role, provisioning and parent-group
 * questions go through the cssManager field, and a principal's hub roles are cached on the
 * principal after the first lookup. The refine methods intersect a caller's filter set with cached
 * parent groups, or hand delegated-list checks to CSSDelegatedListUtil. cssManager starts null and
 * must be assigned before any method that reads it runs.
 */
package com.brinera.css;

import com.brinera.css.audit.AuditHandlerIF;
import com.brinera.css.cache.CSSAPPInfoMap;
import com.brinera.css.cache.CSSRoleCache;
import com.brinera.css.cache.CacheManager;
import com.brinera.css.cache.CacheNodeIF;
import com.brinera.css.cache.CacheNodeImpl;
import com.brinera.css.cache.IdentitySet;
import com.brinera.css.cache.UserNodeMap;
import com.brinera.css.common.CSSAPPInfo;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSApplicationInfoIF;
import com.brinera.css.common.CSSCommonConstants;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSProvisionedAppInfo;
import com.brinera.css.common.CSSProvisionedGroupIF;
import com.brinera.css.common.CSSProvisionedUserIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.internal.CSSArrayList;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.GroupImpl;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.impl.nvdb.DelegatedListImpl;
import com.brinera.css.spi.util.CSSDelegatedListUtil;
import com.brinera.css.validate.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CSSBaseImpl
{
  protected static final String NA = "N/A";

  /**
   * These public arrays are shared by every caller and are not final, so any change made to them
   * through one reference is seen by all users of the class.
   */
  public static int[] USERS_AND_GROUPS = { 1, 2 };

  public static int[] USERS_ONLY = { 1 };

  public static int[] GROUPS_ONLY = { 2 };

  
  /**
   * The shared zero-length arrays below can be returned for empty results without allocating a new
   * array each time. They have no elements, so callers cannot alter them.
   */
  public  static final CSSUserIF[] EMPTY_CSS_USER_ARRAY = new CSSUserIF[0];

  
  public  static final CSSGroupIF[] EMPTY_CSS_GROUP_ARRAY = new CSSGroupIF[0];
  
  
  public  static final CSSRoleIF[] EMPTY_CSS_ROLE_ARRAY = new CSSRoleIF[0];


  public  static final String[] EMPTY_STRING_ARRAY = new String[0];
  
  
  public  static final CSSApplicationInfoIF[] EMPTY_APPINFO_ARRAY = new CSSApplicationInfoIF[0];
  
  
  public  static final CSSDelegatedListIF[] EMPTY_DELEGATEDLIST_ARRAY = new CSSDelegatedListIF[0];
  
  
  public  static final CSSApplicationEntry[] EMPTY_APPLICATION_ENTRY_ARRAY = new CSSApplicationEntry[0];
  
  
  public  static final CSSApplicationInstance[] EMPTY_APPLICATION_INSTANCE_ARRAY = new CSSApplicationInstance[0];
  
  
  public  static final String DUMMY_PRINCIPAL_NAME = "Shared Services System";
  
  
  /**
   * Starts null and is dereferenced without a check by the role, provider, cache and provisioning
   * methods below, so it must be set before any of them is called.
   */
  protected CSSManager cssManager = null;
  protected AuditHandlerIF auditor = null;
  private static final String CLASS_NAME = CSSBaseImpl.class.getName();

  /**
   * All four preProcess overloads end in CSSLog.preLogProcess. Missing user or host values become
   * "N/A", so the logger always receives non-null strings from these overloads.
   */
  public void preProcess(Map context)
  {
    preProcess(context, "N/A", "N/A");
  }

  public void preProcess(Map context, CSSPrincipalIF principal)
  {
    preProcess(context, principal, "N/A");
  }

  public void preProcess(Map context, CSSPrincipalIF principal, String hostId)
  {
    String loginName;
    // A null principal is logged as "N/A" instead of failing on getName().
    if (principal == null)
      loginName = "N/A";
    else
      loginName = principal.getName();
    preProcess(context, loginName, hostId);
  }

  public void preProcess(Map context, String userName, String hostId)
  {
    CSSLog.preLogProcess(context, userName, hostId);
  }

  /**
   * The refine methods below pass their arguments straight to CSSDelegatedListUtil. They exist so
   * subclasses can call or override them through this class.
   */
  protected CSSGroupIF[] refineGroupsForPrincipalInDL(Map context, CSSPrincipalIF principal, CSSGroupIF[] groups, String typeOfAccess)
    throws CSSException
  {
    return CSSDelegatedListUtil.refineGroupsForPrincipalInDL(context, principal, groups, typeOfAccess);
  }

  protected CSSProvisionedGroupIF[] refineGrpProvInfoForPrincipalInDL(Map context, CSSPrincipalIF principal, CSSProvisionedGroupIF[] groups)
    throws CSSException
  {
    return CSSDelegatedListUtil.refineGrpProvInfoForPrincipalInDL(context, principal, groups);
  }

  protected CSSUserIF[] refineUsersForPrincipalInDL(Map context, CSSPrincipalIF principal, CSSUserIF[] users, boolean checkGroups, String typeOfAccess)
    throws CSSException
  {
    return CSSDelegatedListUtil.refineUsersForPrincipalInDL(context, principal, users, checkGroups, typeOfAccess);
  }

  protected CSSProvisionedUserIF[] refineUsrProvInfoForPrincipalInDL(Map context, CSSPrincipalIF principal, CSSProvisionedUserIF[] users)
    throws CSSException
  {
    return CSSDelegatedListUtil.refineUsrProvInfoForPrincipalInDL(context, principal, users);
  }

  protected Set<String> refineGroupsForPrincipalInDL(Map context, CSSPrincipalIF principal, Set<String> groups, String typeOfAccess)
    throws CSSException
  {
    return CSSDelegatedListUtil.refineGroupsForPrincipalInDL(context, principal, groups, typeOfAccess);
  }

  /**
   * Stamps the provider name and type into the user's info and provider name. getName and getType
   * are public and can be overridden, so a subclass changes what is stamped here.
   */
  protected CSSUserIF setAdditionalProperties(UserImpl user)
  {
    user.setUserInfo("hyperion.providerName", getName());
    user.setUserInfo("hyperion.providerType", getType());
    user.setProviderName(getName());
    return user;
  }

  /**
   * The result array is sized from the set and filled in the set's iteration order, so each
   * element of the set is stamped and placed exactly once. An empty set gives a zero-length array.
   */
  protected CSSUserIF[] setAdditionalUserProperties(Set<? extends UserImpl> userSet)
  {
    CSSUserIF[] users = new CSSUserIF[userSet.size()];
    Iterator<? extends UserImpl> iter = userSet.iterator();
    int i = 0;
    while (iter.hasNext()) {
      UserImpl user = (UserImpl)iter.next();
      setAdditionalProperties(user);
      users[i] = user;
      i++;
    }
    return users;
  }

  /**
   * Group counterpart of the user overload: it writes the same provider name and type keys into
   * the group info.
   */
  protected CSSGroupIF setAdditionalProperties(GroupImpl group){
	    group.setGroupInfo("hyperion.providerName", getName());
	    group.setGroupInfo("hyperion.providerType", getType());
	    group.setProviderName(getName());
	    return group;
	  }

  /**
   * Builds the array in the set's iteration order, stamping each group on the way.
   */
  protected CSSGroupIF[] setAdditionalGroupProperties(Set<? extends GroupImpl> groupSet){
	  
         CSSGroupIF[] groups = new CSSGroupIF[groupSet.size()];
	     Iterator<? extends GroupImpl> iter = groupSet.iterator();
         int i = 0;
         while (iter.hasNext()) {
        	 GroupImpl group = (GroupImpl)iter.next();
        	 setAdditionalProperties(group);
        	 groups[i] = group;
        	 i++;
	     }
             return groups;
  }
  
  /**
   * Default provider name. It is used as the provider stamp on users and groups unless a subclass
   * overrides it.
   */
  public String getName()
  {
    return "Native Directory";
  }

  public String getType()
  {
    return "native";
  }

  /**
   * Converts a user search filter into a six-slot array: 0 login name, 1 first name, 2 last name,
   * 3 email, 4 active flag, 5 description. Slots for attributes that are not in the filter stay
   * null.
   */
  protected String[] getUserFilterValues(UserSearchFilter userSrchFilter)
  {
    String methodName = CSSLog.getMethodName("getUserFilterValues");

    long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, userSrchFilter);

    UserFilterAttribute[] userPropertyAtrribs = userSrchFilter.getUserFilterAttributes();

    // The filter values are cloned so the provider-stripping below does not change the search
    // filter's own array.
    String[] userFilters = (String[])userSrchFilter.getUserFilters().clone();

    String[] attributeValues = new String[6];

    // When the provider named in a filter value is known to the manager, the value is replaced by
    // the entry name alone. If the lookup fails, the failure is logged at debug level and the
    // value is left as it was.
    for (int i = 0; i < userFilters.length; i++) {
      CSSEntryName cssUser = new CSSEntryName(userFilters[i], false);
      try {
        CSSManager manager = CSSSystem.getManager();

        if (manager.doesProviderExist(cssUser.getProviderName())) {
          userFilters[i] = cssUser.getEntryName();
        }
      }
      catch (CSSException csse)
      {
        CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40065", csse, csse.getMessage());
      }
    }

    // Attribute i takes filter value i, so the filter array must be at least as long as the
    // attribute array, or an ArrayIndexOutOfBoundsException follows. A repeated attribute
    // overwrites its slot with the later value.
    for (int i = 0; i < userPropertyAtrribs.length; i++)
    {
      if (userPropertyAtrribs[i] == UserFilterAttribute.NAME) {
        attributeValues[0] = userFilters[i];
      }
      if (userPropertyAtrribs[i] == UserFilterAttribute.FIRSTNAME) {
        attributeValues[1] = userFilters[i];
      }
      if (userPropertyAtrribs[i] == UserFilterAttribute.LASTNAME) {
        attributeValues[2] = userFilters[i];
      }
      if (userPropertyAtrribs[i] == UserFilterAttribute.EMAIL) {
        attributeValues[3] = userFilters[i];
      }
      if (userPropertyAtrribs[i] == UserFilterAttribute.DESCRIPTION) {
        attributeValues[5] = userFilters[i];
      }
    }
    // Slot 4 becomes "TRUE" for ACTIVE, "FALSE" for INACTIVE and null for ALL. A view type
    // matching none of these leaves it null as well.
    String viewType = userSrchFilter.getViewType().toString();
    if (viewType.equalsIgnoreCase("ACTIVE"))
      attributeValues[4] = "TRUE";
    else if (viewType.equalsIgnoreCase("INACTIVE"))
      attributeValues[4] = "FALSE";
    else if (viewType.equalsIgnoreCase("ALL")) {
      attributeValues[4] = null;
    }
    CSSLog.exiting(CLASS_NAME, methodName, entryTime, attributeValues);

    return attributeValues;
  }

  /**
   * Tests one user against the slot array from getUserFilterValues. The view type is applied last
   * and can only turn a match into a non-match. For example, a user whose name matches but who is
   * inactive is rejected under viewType "active".
   */
  public boolean isUserMatched(Map context, UserFilterAttribute[] userPropertyAtrribs, String[] attributeValues, String viewType, CSSUserIF user)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("isUserMatched");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, userPropertyAtrribs, attributeValues, viewType, user);
    try
    {
      boolean isUserMatched = false;

      // Slot 4 carries the active flag from getUserFilterValues. It is cleared as it is no
      // attribute value; viewType is checked separately at the end. The caller's array is changed
      // too, since arrays are passed by reference.
      if (attributeValues[4] != null)
      {
        attributeValues[4] = null;
      }

      // Each attribute reads its own slot (0 name, 1 first, 2 last, 3 email, 5 description), so
      // the attribute order does not matter; a null filter value matches nothing.
      // Each matching attribute overwrites isUserMatched rather than combining with it, so the
      // result comes from the last recognised attribute in the array.
      for (int i = 0; i < userPropertyAtrribs.length; i++)
      {
        if (userPropertyAtrribs[i] == UserFilterAttribute.NAME)
          isUserMatched = doMatch(attributeValues[0], user.getLoginName(), true);
        if (userPropertyAtrribs[i] == UserFilterAttribute.FIRSTNAME)
          isUserMatched = doMatch(attributeValues[1], user.getFirstName(), true);
        if (userPropertyAtrribs[i] == UserFilterAttribute.LASTNAME)
          isUserMatched = doMatch(attributeValues[2], user.getLastName(), true);
        if (userPropertyAtrribs[i] == UserFilterAttribute.EMAIL) {
          String[] emails = user.getEmailAddress();
          // The user matches when any of the addresses matches.
          for (int emailCount = 0; emailCount < emails.length; emailCount++) {
            isUserMatched = doMatch(attributeValues[3], emails[emailCount], true);
            if (isUserMatched)
              break;
          }
        }
        if (userPropertyAtrribs[i] == UserFilterAttribute.DESCRIPTION) {
          isUserMatched = doMatch(attributeValues[5], user.getDescription(), true);
        }
      }

      // These checks run after the attribute loop, so they override whatever the attributes
      // decided. Any view type other than active or inactive leaves the attribute result as it is.
      if ((viewType.equalsIgnoreCase("active")) && (!user.isActive())) {
        isUserMatched = false; return isUserMatched;
      }if ((viewType.equalsIgnoreCase("inactive")) && (user.isActive())) {
        isUserMatched = false; return isUserMatched;
      }
      return isUserMatched;
    }
    catch (CSSException cssEx) {
      throw cssEx;
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
    }
  }

  /**
   * Returns false for a null filter. A filter containing "*" uses wildcard matching, and any other
   * filter is compared without regard to case. For example, ("*", null) gives true, ("a*", "")
   * gives false, and ("Admin", "admin") gives true.
   */
  protected boolean doMatch(String attrValueFilter, String strToMatch, boolean subStringMatch)
    throws CSSException
  {
    if (attrValueFilter == null)
    {
      return false;
    }

    if (attrValueFilter.indexOf("*") != -1)
    {
      // A null or empty value can only match the bare "*" filter. Any other wildcard pattern
      // rejects it without calling matchFilter.
      boolean noValue = (strToMatch == null) || (strToMatch.equals(""));

      if ((attrValueFilter.equals("*")) && (noValue)) {
        return true;
      }
      if (!noValue)
      {
        return CSSUtils.matchFilter(attrValueFilter, strToMatch, subStringMatch);
      }

      return false;
    }

    // equalsIgnoreCase returns false for a null argument, so a literal filter never matches a
    // missing value.
    return attrValueFilter.equalsIgnoreCase(strToMatch);
  }

  /**
   * Group counterpart of isUserMatched. It reads slots 0 and 2 as getGroupFilterValues fills them,
   * and the last recognised attribute decides the result.
   */
  public boolean isGroupMatched(Map context, GroupFilterAttribute[] groupFilterAttribs, String[] attributeValues, CSSGroupIF group)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("isGroupMatched");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, groupFilterAttribs, attributeValues, group);

    boolean isGroupMatched = false;
    try
    {
      // As in isUserMatched, each attribute reads its own slot (0 group name, 2 description).
      for (int i = 0; i < groupFilterAttribs.length; i++)
      {
        if (groupFilterAttribs[i] == GroupFilterAttribute.GROUPNAME)
          isGroupMatched = doMatch(attributeValues[0], group.getName(), true);
        if (groupFilterAttribs[i] == GroupFilterAttribute.DESCRIPTION) {
          isGroupMatched = doMatch(attributeValues[2], group.getDescription(), true);
        }
      }
      return isGroupMatched;
    }
    catch (CSSException cssEx) {
      throw cssEx;
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, Boolean.valueOf(isGroupMatched));
    }
  }

  /**
   * Builds a three-slot array for groups: 0 group name and 2 description. Slot 1 is never written
   * and stays null.
   */
  protected String[] getGroupFilterValues(GroupSearchFilter groupSrchFilter)
  {
    String methodName = CSSLog.getMethodName("getGroupFilterValues");
    long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, groupSrchFilter);

    GroupFilterAttribute[] groupFilterAttribs = groupSrchFilter.getGroupFilterAttributes();

    String[] groupFilters = (String[])groupSrchFilter.getGroupFilters().clone();
    if ((groupFilters == null) || ("".equals(groupFilters)) || (groupFilters.length == 0) || (groupFilters == null)) {
      groupFilters = new String[] { "*" };
    }

    // Strips a known provider from each group filter value, using the same rule as the user
    // version. Lookup failures are logged at debug level and leave the value unchanged.
    for (int i = 0; i < groupFilters.length; i++) {
      CSSEntryName cssGroup = new CSSEntryName(groupFilters[i], false);
      try {
        CSSManager manager = CSSSystem.getManager();

        if (manager.doesProviderExist(cssGroup.getProviderName())) {
          groupFilters[i] = cssGroup.getEntryName();
        }
      }
      catch (CSSException csse)
      {
        CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40065", csse, csse.getMessage());
      }
    }

    String[] searchAttributes = new String[3];
    // Attributes and filter values are paired by index, as in getUserFilterValues, so a shorter
    // filter array fails here.
    for (int i = 0; i < groupFilterAttribs.length; i++)
    {
      if (groupFilterAttribs[i] == GroupFilterAttribute.GROUPNAME)
        searchAttributes[0] = groupFilters[i];
      if (groupFilterAttribs[i] == GroupFilterAttribute.DESCRIPTION)
        searchAttributes[2] = groupFilters[i];
    }
    CSSLog.exiting(CLASS_NAME, methodName, entryTime, searchAttributes);
    return searchAttributes;
  }

  /**
   * Reports whether the text after the last '@' (char 64) names a provider in the manager's search
   * order. The part before it is validated first, and an invalid name is rethrown to the caller.
   * Other CSSException failures are logged and the method answers false.
   */
  protected boolean isProviderInName(Map context, String userNameFilter)
    throws CSSIllegalArgumentException
  {
    String methodName = CSSLog.getMethodName("isProviderInName");

    boolean isProviderSpecified = false;
    try
    {
      List providerNameList = cssManager.getSearchOrder();

      // A second list is built from the search order in the same order as the first. An index
      // found in either list therefore refers to the same provider.
      CSSArrayList providerNameCSSList = new CSSArrayList();
      Iterator tempIter = providerNameList.iterator();
      while (tempIter.hasNext())
      {
        String temp = (String)tempIter.next();
        providerNameCSSList.add(temp);
      }

      int index = userNameFilter.lastIndexOf(64);

      // The index must be above 0, so a name with no '@', or one that starts with '@', never
      // counts as naming a provider.
      if (index > 0)
      {
        String originalUserName = userNameFilter;
        String providerNameFromUserName = userNameFilter.substring(index + 1);
        String userName = userNameFilter.substring(0, index);


        Validator.validateUserNameFilter(context, userName);


        int indexOfProviderToBeUsed = providerNameList.indexOf(providerNameFromUserName);

        if (indexOfProviderToBeUsed == -1) {
          indexOfProviderToBeUsed = providerNameCSSList.indexOf(providerNameFromUserName);
        }

        // An unknown provider suffix means the whole string is treated as a plain user name, and
        // the method returns false.
        if (indexOfProviderToBeUsed == -1) {
          userName = originalUserName;
          CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30528", userName);
        }
        else {
          isProviderSpecified = true;
          CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30529", userNameFilter);
        }
      }
    }
    catch (CSSIllegalArgumentException cssie) {
      throw cssie;
    } catch (CSSException csse) {
      CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40066", csse, csse.getMessage());
    }

    return isProviderSpecified;
  }

  /**
   * Splits a filter of the form name@provider into a two-element array holding the provider, as
   * spelled in the search order, and the name. For example, "jdoe@P1" with P1 in the search order
   * gives {"P1", "jdoe"}. It returns the shared empty array when there is no usable '@', the
   * provider is unknown, or the lookup throws anything other than an illegal-argument error.
   */
  protected String[] getProviderNameAndEntryName(Map context, String nameFilter)
    throws CSSIllegalArgumentException
  {
    String methodName = CSSLog.getMethodName("getProviderNameAndEntryName");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, nameFilter);
    try
    {
      List providerNameList = CSSSystem.getManager().getSearchOrder();
      boolean isProviderSpecified = false;

      CSSArrayList providerNameCSSList = new CSSArrayList();
      Iterator tempIter = providerNameList.iterator();
      while (tempIter.hasNext())
      {
        String temp = (String)tempIter.next();
        providerNameCSSList.add(temp);
      }

      String name = null;
      int index = nameFilter.lastIndexOf(64);

      if (index > 0)
      {
        String originalName = nameFilter;
        String providerNameFromName = nameFilter.substring(index + 1);
        name = nameFilter.substring(0, index);


        // An exact match in the search order is tried first, and the parallel CSSArrayList is used
        // as the fallback.
        int indexOfProviderToBeUsed = providerNameList.indexOf(providerNameFromName);

        if (indexOfProviderToBeUsed == -1) {
          indexOfProviderToBeUsed = providerNameCSSList.indexOf(providerNameFromName);
        }

        if (indexOfProviderToBeUsed == -1) {
          CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30526", nameFilter);
          CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, EMPTY_STRING_ARRAY);
          return EMPTY_STRING_ARRAY;
        }

        isProviderSpecified = true;
        CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30527", nameFilter);

        String[] returnArray = new String[2];
        // The provider name is taken from the search-order list rather than the caller's text.
        // This works because both lists share the same indexes.
        returnArray[0] = ((String)providerNameList.get(indexOfProviderToBeUsed));
        returnArray[1] = name;

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnArray);

        return returnArray; }
    }
    catch (CSSIllegalArgumentException cssie) {
      throw cssie;
    }
    catch (CSSException csse)
    {
    }
    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, EMPTY_STRING_ARRAY);
    return EMPTY_STRING_ARRAY;
  }

  /**
   * Expands each role through CSSUtils using the role-to-members map and gathers every result into
   * the caller's returnSet, which is changed in place.
   */
  public static void getRecursiveRoleMembers(Set<String> roles, Map<String, Set<String>> roleMembers, Set<String> returnSet)
  {
    Iterator<String> rItr = roles.iterator();
    while (rItr.hasNext()) {
      String r = (String)rItr.next();
      CSSUtils.getRecursiveRoleMembers(r, roleMembers, returnSet);
    }
  }

  /**
   * Fills hierarchy_list with one path for each leaf reached from the given nodes. Each path is an
   * ArrayList of nodes ordered from the leaf back to the root.
   */
  public static void buildGroupNodeHierarchyLists(CacheNodeIF[] nodes, ArrayList hierarchy_list)
  {
    generateHierarchyPaths(nodes, hierarchy_list, new ArrayList());
  }

  /**
   * Depth-first walk that keeps the current branch in path with the newest node at index 0. For
   * root A with leaf members B and C, it adds [B, A] and then [C, A] to hList, and path is empty
   * again when the walk finishes.
   */
  private static final void generateHierarchyPaths(CacheNodeIF[] nodes, ArrayList hList, ArrayList path)
  {
    String methodName = CSSLog.getMethodName("generateHierarchyPaths");

    for (int i = 0; i < nodes.length; i++) {
      // Every non-null node must be a CacheNodeImpl, or the cast throws ClassCastException.
      CacheNodeImpl node = (CacheNodeImpl)nodes[i];
      if (node != null)
      {
        // A node that is already on the current branch marks a cycle. The branch as it stands is
        // recorded and the node is not descended into, so the walk still ends.
        if (path.contains(node)) {
          CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-30523", path, node.getIdentity());
          CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-30524", path);
          // A shallow copy is stored so later pushes and pops on path do not change paths that
          // were already recorded.
          hList.add(path.clone());
        }
        else
        {
          // A node with members stays at the head of path until the recursive call removes it at
          // its end. A leaf is removed straight after its path is recorded.
          path.add(0, node);
          if (node.getMembers().length > 0)
          {
            generateHierarchyPaths(node.getMembers(), hList, path);
          }
          else {
            CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30525", path);
            hList.add(path.clone());
            path.remove(0);
          }
        }
      }
    }

    // Removes the parent that the caller pushed before recursing, so path is balanced when control
    // returns. At the top level path is already empty and nothing is removed.
    if (path.size() > 0)
      path.remove(0);
  }

  /**
   * Returns the roles cached on the principal when there are any. Otherwise it collects the
   * principal's identity and all its parent groups, asks for their roles under the application id
   * "HUB:1111", and caches the result on the principal so later calls skip the lookup.
   */
  protected Set<String> getRolesForPrincipal(Map context, CSSPrincipalIF principal)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("getRolesForPrincipal");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal);

    Set<String> hubRoles = principal.getHUBRoles();
    if (hubRoles != null)
    {
      return hubRoles;
    }

    CacheManager cacheManager = cssManager.getCacheManager(context);
    Set<String> entryIdentities = cacheManager.getParentGroups(context, principal);
    // The principal's own identity is added so that roles granted directly to it are found along
    // with the roles inherited from groups.
    entryIdentities.add(principal.getIdentity());

    Set<String> roles = getRolesForEntries(context, principal, entryIdentities, "HUB:1111");

    ((CSSPrincipalImpl)principal).setHUBRoles(roles);

    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30905", principal.getName(), roles);

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
    return roles;
  }

  /**
   * Delegates to the provisioning API. The finally block logs the exit with roles, which is still
   * null if the call threw.
   */
  protected Set<String> getRolesForEntries(Map context, CSSPrincipalIF principal, Set<String> entryIdentities, String applicationId)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("getRolesForEntries");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, entryIdentities, applicationId);

    Set<String> roles=null;
    try
    {
    	roles = cssManager.getCSSUserProvisioningAPIIF().getRolesForEntries(context, principal, entryIdentities, applicationId);
    	return roles;
    }
    finally
    {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, roles);
    }
   
  }

  /**
   * Reuses cached hub roles when present and otherwise computes them, and caches them, through
   * getRolesForPrincipal.
   */
  protected boolean isHUBAdministrator(Map context, CSSPrincipalIF principal)
    throws CSSException
  {
    Set<String> hubRoles = principal.getHUBRoles();

    if (hubRoles == null) {
      hubRoles = getRolesForPrincipal(context, principal);
    }
    return Validator.isAdministratorRoleExists(hubRoles);
  }

  /**
   * A name that does not resolve to a provider widens the result to every provider instead of
   * failing. A known name gives a one-element list.
   */
  protected List getProviderByName(String providerName)
    throws CSSException
  {
    CSSProviderIF provider = cssManager.getProvider(providerName);

    if (provider == null) {
      return cssManager.getAllProviders();
    }
    List returnList = new ArrayList(1);
    returnList.add(provider);
    return returnList;
  }

  /**
   * Builds per-application provisioning info for one entry. It queries the policy store with the
   * entry plus its parent groups, then records each group's roles, widened by role-cache members,
   * against the group and the group's members. Finally it records the entry's own roles.
   */
  protected CSSAPPInfoMap<String, CSSAPPInfo> getProvisioningInfoForEntry(Map context, CSSPrincipalIF principal, String identity, String[] applicationIds, String[] parentGroups)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("getProvisioningInfoForEntry");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity, applicationIds, parentGroups);

    // parentGroups and applicationIds must be non-null, since both are read without checks.
    // Duplicates collapse in these sets.
    Set<String> entryIdentities = new HashSet();

    entryIdentities.add(identity);

    for (int i = 0; i < parentGroups.length; i++)
    {
      entryIdentities.add(parentGroups[i]);
    }

    Set<String> appIds = new HashSet();

    for (int i = 0; i < applicationIds.length; i++)
    {
      appIds.add(applicationIds[i]);
    }

    CSSRoleCache cssRoleCache = getRoleCache();

    CSSAPPInfoMap<String, CSSAPPInfo> userInfoMap = new CSSAPPInfoMap();

    CacheManager cacheMgr = cssManager.getCacheManager(context);

    Set<CSSProvisionedAppInfo> appInfoSet = cssManager.getPolicyStore().getProvisioningInfoForEntries(context, principal, entryIdentities, appIds);

    // Once the policy store has been queried, the entry is taken out of the set, so the
    // group-member lookup below receives only the parent groups.
    entryIdentities.remove(identity);
    Iterator<CSSProvisionedAppInfo> itr = appInfoSet.iterator();
    while (itr.hasNext())
    {
      CSSProvisionedAppInfo provAppInfo = (CSSProvisionedAppInfo)itr.next();
      CSSAPPInfo appInfo = new CSSAPPInfo(provAppInfo.getApplicationId());
      Set<String> groupIdentities = provAppInfo.getGroupIdentities();
      // The entry's own identity is skipped here because its roles are handled separately after
      // this loop.
      groupIdentities.remove(identity);
      Iterator<String> grItr = groupIdentities.iterator();
      while (grItr.hasNext())
      {
        String grpIdentity = (String)grItr.next();

        Set<String> rolesSet = new HashSet();
        Set<String> roleIdentities = provAppInfo.getRolesForEntry(grpIdentity);
        rolesSet.addAll(roleIdentities);

        Set<String> childRoles = cssRoleCache.getRoleMembers(context, roleIdentities);

        if (childRoles != null)
          rolesSet.addAll(childRoles);
        // The same role set is also applied to every member returned for the group, so members
        // inherit the group's roles in this result.
        appInfo.addGrpProvisionInfo(grpIdentity, rolesSet);

        Set<String> grMembers = cacheMgr.getGroupMembers(context, principal, grpIdentity, entryIdentities);

        Iterator<String> grMemItr = grMembers.iterator();
        while (grMemItr.hasNext())
        {
          String grMember = (String)grMemItr.next();
          appInfo.addGrpProvisionInfo(grMember, rolesSet);
        }
      }
      Set<String> entryRoles = provAppInfo.getRolesForEntry(identity);

      Set<String> rolesSet = new HashSet();
      // Only non-null direct roles are added. An entry with no direct roles still gets an
      // application entry, filled only with any child roles the role cache returns.
      if (entryRoles != null) {
        rolesSet.addAll(entryRoles);
      }
      Set<String> childRoles = cssRoleCache.getRoleMembers(context, entryRoles);

      if (childRoles != null)
      {
        rolesSet.addAll(childRoles);
      }
      appInfo.addRoles(rolesSet);

      userInfoMap.put(provAppInfo.getApplicationId(), appInfo);
    }

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userInfoMap);
    return userInfoMap;
  }

  /**
   * Removes inactive users in place through the iterator, so the collection must support removal.
   */
  protected void removeDeActiveUsers(Collection<CSSUserIF> usersList)
    throws CSSException
  {
    Iterator<CSSUserIF> uItr = usersList.iterator();
    while (uItr.hasNext()) {
      CSSUserIF user = (CSSUserIF)uItr.next();
      if (!user.isActive())
        uItr.remove();
    }
  }

  /**
   * Adds users to userObjMap from two sources: identities that are not already keys, fetched in
   * one call, and the users returned by a filter search. A null map makes the method do nothing,
   * and a null identity set or filter skips that source.
   */
  protected void populateUserMap(Map context, CSSPrincipalIF principal, UserNodeMap<String, CSSUserIF> userObjMap, Set<String> userIdentities, String userFilter)
    throws CSSException
  {
    if (userObjMap == null) {
      return;
    }
    if (userIdentities != null) {
      Set<String> userIds = new HashSet();
      Iterator<String> itr = userIdentities.iterator();
      while (itr.hasNext())
      {
        String id = (String)itr.next();
        if (!userObjMap.containsKey(id)) {
          userIds.add(id);
        }
      }
      Set<CSSUserIF> userSet = cssManager.getCSSAPIIF().getUsersByIdentities(context, principal, userIds);

      userObjMap.fillMap(userSet);
    }
    if (userFilter != null) {
      CSSUserIF[] users = cssManager.getCSSAPIIF().getUsers(context, principal, userFilter);

      Set userSet = new HashSet();
      for (int i = 0; i < users.length; i++) {
        userSet.add(users[i]);
      }
      userObjMap.fillMap(userSet);
    }
  }

  /**
   * Returns the members of filterSet that are parent groups of the user, either all ancestors or
   * only direct parents depending on indirect. For example, filter {g1, g2, g3} with parents {g2,
   * g4} gives {g2}. With no parents the result is an empty set.
   */
  protected Set<String> refineProvisionedParentGroupsForUser(Map context, CSSPrincipalIF principal, CSSUserIF user, Set filterSet, boolean indirect)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("refineProvisionedParentGroupsForUser");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, user, filterSet, Boolean.valueOf(indirect));

    Set returnSet = new IdentitySet();

    Set parentGroups = null;

    if (indirect)
    {
      parentGroups = cssManager.getCacheManager(context).getParentGroups(context, user.getPrincipal());
    }
    else
    {
      parentGroups = cssManager.getCacheManager(context).getDirectParentGroups(context, user.getPrincipal());
    }

    if ((parentGroups == null) || (parentGroups.isEmpty())) {
      return returnSet;
    }

    returnSet.addAll(filterSet);
    returnSet.retainAll(parentGroups);

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnSet);
    return returnSet;
  }

  /**
   * Applies the non-delegated refinement first, then passes that set to CSSDelegatedListUtil with
   * the given delegated lists and the manage access type, and returns the same set.
   */
  protected Set<String> refineProvisionedParentGroupsForUser(Map context, CSSPrincipalIF principal, CSSUserIF user, Set filterSet, Set<DelegatedListImpl> delegatedLists, boolean indirect)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("refineProvisionedParentGroupsForUser");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, user, filterSet, delegatedLists, Boolean.valueOf(indirect));

    Set parentGroups = null;
    parentGroups = refineProvisionedParentGroupsForUser(context, principal, user, filterSet, indirect);

    CSSDelegatedListUtil.refineGroupsForPrincipalInDL(context, principal, parentGroups, delegatedLists, "hyperion.access.type.manage");

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentGroups);
    return parentGroups;
  }

  /**
   * Group counterpart of the user refinement, keyed by identity string. A failure while reading
   * parent groups is logged and handled like having no parents, which gives an empty set.
   */
  protected Set<String> refineProvisionedParentGroupsForGroup(Map context, CSSPrincipalIF principal, String identity, Set filterSet, boolean indirect)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("refineProvisionedParentGroupsForGroup");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity, filterSet, Boolean.valueOf(indirect));

    Set parentGroups = null;

    Set returnSet = new IdentitySet();
    // constructed only for its side effects on the identity string
    new CSSIdentity(context, identity);
    try
    {
      if (indirect)
      {
        parentGroups = cssManager.getCacheManager(context).getParentGroups(context, principal, identity);
      }
      else
      {
        parentGroups = cssManager.getCacheManager(context).getDirectParentGroups(context, principal, identity);
      }
    }
    catch (CSSException csse)
    {
      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10436", csse, new String[] { identity, csse.getMessage() });
    }

    if ((parentGroups == null) || (parentGroups.isEmpty())) {
      return returnSet;
    }

    returnSet.addAll(filterSet);
    returnSet.retainAll(parentGroups);

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, returnSet);
    return returnSet;
  }

  /**
   * Runs the group refinement above, then passes the set to CSSDelegatedListUtil with the
   * delegated lists and the manage access type.
   */
  protected Set<String> refineProvisionedParentGroupsForGroup(Map context, CSSPrincipalIF principal, String identity, Set filterSet, Set<DelegatedListImpl> delegatedLists, boolean indirect)
    throws CSSException
  {
    String methodName = CSSLog.getMethodName("refineProvisionedParentGroupsForGroup");

    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, identity, filterSet, delegatedLists, Boolean.valueOf(indirect));

    Set parentGroups = null;

    parentGroups = refineProvisionedParentGroupsForGroup(context, principal, identity, filterSet, indirect);

    CSSDelegatedListUtil.refineGroupsForPrincipalInDL(context, principal, parentGroups, delegatedLists, "hyperion.access.type.manage");

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, parentGroups);
    return parentGroups;
  }

  /**
   * Created on first use and then reused for the life of this instance. Its display name equals
   * DUMMY_PRINCIPAL_NAME.
   */
  protected CSSPrincipalIF getDummyPrincipal()
  {
    if (dummyPrincipal == null) {
      dummyPrincipal = new CSSPrincipalImpl("native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER", "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER", "Shared Services System", new HashMap());
    }

    return dummyPrincipal;
  }

  /**
   * Fetches the role cache with the shared empty context map instead of a caller's context.
   */
  protected CSSRoleCache getRoleCache()
    throws CSSException
  {
    return cssManager.getRoleCache(CSSCommonConstants.EMPTY_CONTEXT_MAP);
  }

  private CSSPrincipalIF dummyPrincipal = null;
}
