package com.brinera.css.spi.impl.ntlm;

import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUserImpl;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.impl.nv.NativeHelper;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

/**
 * <p>NTLMUser is a NTLM implementation of the CSSUserIF interface.
 *
 * @see     CSSUserIF
 */
public class NTLMUser extends CSSUserImpl implements CSSUserIF {
  /**
   * This key must stay equal to the literal read in getLoginName.
   */
  public String LOGIN_NAME = "hyperion.loginName";

  protected NTLMAccountInfo accountInfo;

  /** The identity of this object. */
  protected String identity;

  /** Email addresses for this user */
  protected String emails[];

  /** First name of the user */
  protected String firstName;

  /** Last name of the user */
  protected String lastName;

  /** Authentication token for NTLM */
  protected String token;

  /** Groups this user belongs to. */
  protected String groups[];

  /** Properties for this object. */
  protected Hashtable properties = new Hashtable();

  /** Shared empty array, also returned when no email addresses are given */
  static final String[] EMPTY_STRING_ARRAY = new String[0];

  /**
   * Shared with NTLMGroup, so both types return the same empty group array.
   */
  static final CSSGroupIF[] EMPTY_CSSGROUPIF_ARRAY = NTLMGroup.EMPTY_CSSGROUPIF_ARRAY;

  static final CSSUserIF[] EMPTY_CSSUSERIF_ARRAY = new CSSUserIF[0];

  private static final String EMPTY_STRING = "";

  private static final String USER_ID_TYPE = "USER";

  private static final String GROUP_ID_TYPE = "GROUP";

  private static final String ATTRIBUTE_NAME = "SID";

  private static final String NTLM_REMOTE_SERVER_LOC_KEY =
      CSSConfigurationDefaults.NTLM_REMOTE_SERVER_LOC;

  /** Key to retrieve set of names to look under for users */
  private static final String DOMAIN_QUERY_KEY = "DOMAIN_KEY";

  /**
   * Fixed so serialized instances stay compatible across builds.
   */
  static final long serialVersionUID = 4530862640284708831L;

  protected NTLMIF ntlmImpl = null;

  /**
  * <p>Constructor
  * </p>
  */
  public NTLMUser() {
    // accountInfo is never null for instances built this way.
    accountInfo = new NTLMAccountInfo();
  }

  /**
   * Create an NTLMUser object with data provided by a native lookup.
   *
   * @param accountInfo	account information
   * @param context Map representing the user in context.
   * @exception CSSIllegalArgumentException if the identity cannot be built
   */
  public NTLMUser(NTLMAccountInfo accountInfo, Map context) throws CSSIllegalArgumentException {
    super();

    this.accountInfo = accountInfo;
    // The context must be assigned before setIdentity, which reads the locale from it.
    this.context = context;

    // put user info in userInfo Map
    setUserInfo(LOGIN_NAME, this.accountInfo.getName());
    setUserInfo("hyperion.providerRequest",
        this.accountInfo.getDomainWithProtocol());

    // set 'identity' in proper format
    setIdentity(this.accountInfo.getSID(), this.accountInfo.getDomain());
  }

  /**
   * Retrieves the identity string of the user.
   *
   * @return (String) Identity of the user.
   */
  public String getIdentity() {
    return this.identity;
  }

  protected void setIdentity(String sid, String domain) throws CSSIllegalArgumentException {
    String prefix = "ntlm://";
    String identityStr = null;
    Locale locale = CSSI18nUtility.getLocale(context);

    try {
      this.identity =
          CSSIdentityHelper.getIdentityString(locale,
          CSSConfigurationDefaults.PROVIDER_TYPE_NTLM, ATTRIBUTE_NAME, sid, USER_ID_TYPE);
    } catch (CSSIllegalArgumentException e) {
      throw e;
    }

  }

  /**
   * Get the email address of the principal.
   *
   * @return A String array of Email Addresses for the user.
   */
  public String[] getEmailAddress() {
    // No email addresses are ever returned for NTLM users.
    return EMPTY_STRING_ARRAY;
  }

  /**
  * <p>Get the first name of this object.
  * </p>
  *
  * @return The first name of this object. An empty string is returned if no first name is set.
  */
  public String getFirstName() {
    // Null is replaced lazily, so callers never see null, although the setter may store null
    // again.
    if (firstName == null) {
      firstName = "";
    }

    return firstName;
  }

  protected void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  /**
  * <p>Get the last name of this object.
  * </p>
  *
  * @return The last name of this object. An empty string is returned if no last name is set.
  */
  public String getLastName() {
    if (lastName == null) {
      lastName = "";
    }

    return lastName;
  }

  protected void setLastName(String lastName) {
    this.lastName = lastName;
  }

  /**
   * <p>Obtain the group list of this user: the local and global groups found
   * for the user, excluding well known identities and groups outside the
   * requested domain, followed by the native parent groups of the user.
   *
   * @return The String [] representing the groups this user belongs to. It
   *     will be a zero length array if user is not a member of any group.
   * @exception CSSCommunicationException Thrown when there is a communication
   *     failure between the serever and client.
   * @exception CSSException An internal error has occured in creating this
   *     object.
   */
  public synchronized String[] getGroupsList()
      throws CSSCommunicationException, CSSException {
    long entry = 0;
    String message = null;

    try {
      entry = CSSLogger.entryMethod();

      ArrayList alist = this.getGroupsListAsList();
      message = "Successfully retrieved groups. [Group List: " + alist.size() + "]";
      // Passing the zero-length shared array makes toArray allocate a correctly sized new array,
      // so the shared array is never filled.
      return (String[])alist.toArray(EMPTY_STRING_ARRAY);
    } catch (CSSException e) {
      message = "Failed to retrieve groups.";
      throw e;
    } finally {
      // The message stays null when an unchecked exception escapes.
      CSSLogger.exitMethod(message, entry);
    }
  }

  /* Same code as getGroupsList(), but returns a list instead of array for
   * addtional operations
   */

  public synchronized ArrayList getGroupsListAsList()
      throws CSSCommunicationException, CSSException {
    String userName = this.accountInfo.getName();
    String domain = this.accountInfo.getDomain();
    String user = (String)getUserInfo(DOMAIN_QUERY_KEY);
    String fullUserName = (domain == null) ? null : this.concatString(domain, "\\", userName);
    // Local or remote mode is decided on each call from the current context.
    boolean server = this.isRemoteToBeUsed();
    ArrayList groupListRet = null;

    Locale locale = CSSI18nUtility.getLocale(this.context);

    if (userName == null) {
      throw new CSSException(90L, 1064L, new String[] {this.identity});
    }

    if (domain == null) {
      throw new CSSException(90L, 1099L);
    }

    groupListRet = new ArrayList(10);

    try {
      // ntlmImpl must be set up before any remote call below.
      if (server) {
        // create the remote server instance
        this.initConnection();
      }

      String[] localGroupList = null;
      String machineName = null;
      if (server) {
        machineName = this.ntlmImpl.getLocalName();
      } else {
        machineName = NTLMTrustedDomain.getLocalName();
      }

      // The DOMAIN_KEY value is compared case-insensitively with this machine's name. With no
      // DOMAIN_KEY the user is never treated as local.
      boolean user_on_local_machine =
          (user == null) ? false : user.toUpperCase().equals(machineName.toUpperCase());

      // Local groups are read only when no DOMAIN_KEY is set or it names this machine. For any
      // other value localGroupList stays null and is replaced by the empty array below.
      if (user == null) // user info on user's domain
      {
        // local groups of the user
        if (server) {
          localGroupList = this.ntlmImpl.getUserLocalGroups(fullUserName);
        } else {
          localGroupList = NTLMUser.getUserLocalGroups(fullUserName);
        }

      } else if (user_on_local_machine) // user is on the local machine only
      {
        if (server) {
          localGroupList = this.ntlmImpl.getUserLocalGroups(fullUserName);
        } else {
          localGroupList = NTLMUser.getUserLocalGroups(fullUserName);
        }
      }

      // Null is normalised so the loop below simply runs zero times.
      if (localGroupList == null) {
        localGroupList = EMPTY_STRING_ARRAY;
      }

      // store them in NTLMObject
      ArrayList alist_ntlmobj = new ArrayList(10);

      for (int i = 0; i < localGroupList.length; i++) {
        // info on NTLMObject: (machinename on which group is supposed to be, parent=machine, group name, local info=true)
        alist_ntlmobj.add(new NTLMObject(machineName, machineName, localGroupList[i], true));
      }

      String[] temp1 = EMPTY_STRING_ARRAY;
      String[] temp2 = null;

      // global groups are only looked up for users who are not local to this machine
      if (!user_on_local_machine) {
        // Global groups, looked up on the domain controller with the plain user name
        if (server) {
          String target = this.ntlmImpl.getControllerName(domain);
          CSSLogger.debug("Searching for global groups using user name : " +
              userName);

          temp1 = this.ntlmImpl.getUserGlobalGroups(target, userName);
        } else {
          String target = NTLMTrustedDomain.getControllerName(domain);
          CSSLogger.debug("Searching for global groups using user name : " +
              userName);

          temp1 = NTLMUser.getUserGlobalGroups(target, userName);
        }

        // A null result from the global lookup means no global groups.
        if (temp1 != null) {
          int i = 0;

          for (i = 0; i < temp1.length; i++) {
            alist_ntlmobj.add(new NTLMObject(domain, null, temp1[i], true));
          }
        }
      }

      temp1 = null;
      temp2 = null;

      /* For each NTLMObject element in list, look up the account and keep
       * the groups that are not well known and that match the user's domain.
       */

      ListIterator iter = alist_ntlmobj.listIterator();
      NTLMAccountInfo localAccountInfo = null;
      // Each candidate adds at most one identity, so the list is sized to the candidate count.
      groupListRet = new ArrayList(alist_ntlmobj.size());

      while (iter.hasNext()) {
        NTLMObject eachObj = (NTLMObject)iter.next();

        if (server) {
          localAccountInfo = this.ntlmImpl.lookupAccountName(eachObj.getLookupServer(),
              eachObj.getLookupName());
        } else {
          localAccountInfo = NTLMProvider.lookupAccountName(eachObj.getLookupServer(),
              eachObj.getLookupName());
        }

        // An account that cannot be looked up is dropped without an error.
        if (localAccountInfo != null) {
          if (!NTLMHelper.isWellKnownIdentity(localAccountInfo.SID)) {
            // With no DOMAIN_KEY every group is kept. BUILTIN groups are always kept. Otherwise
            // the group's domain must equal the DOMAIN_KEY value, ignoring case.
            if (this.domainNameMatch(localAccountInfo.domain, user)) //givenDomain passed is the name of the user's domain; filter groups to match this domain.
            {
              // get identity of type group
              groupListRet.add(CSSIdentityHelper.getIdentityString(locale, CSSConfigurationDefaults.PROVIDER_TYPE_NTLM, ATTRIBUTE_NAME, localAccountInfo.getSID(), GROUP_ID_TYPE));
            }
          }
        }
      }

      if (server) {
        releaseConnection();
      }
    } catch (RemoteException e) {
      throw new CSSException(90L, 5503L, e);
    }

    // Add native help recursive groups to the list
    ArrayList groupParentlist = NTLMHelper.getNativeParentForMember(this.context, this.getIdentity(), true, false);
    groupListRet.addAll(groupParentlist);

    return groupListRet;
  }

  /**
   * <p>Obtain the group list of this user together with the native parent
   * groups of the user.
   *
   * @param credential - Represents the user's credential.
   * @param includeDirect - Determines if the native parents of the direct
   *     groups are included in the returned list as well.
   */
  public String[] getGroupsList(CSSPrincipalIF credential,
      boolean includeDirect)
      throws CSSCommunicationException, CSSException {
    long entry = 0;
    String message = null;

    try {
      entry =
          CSSLogger.entryMethod(new Object[] {credential, Boolean.valueOf(includeDirect)});

      // This list already holds the native parents found with includeDirect false. The calls below
      // add the parents found with the given flag, then, on request, the parents of the direct
      // groups, and finally the direct groups.
      String[] groups = getGroupsList();

      // Add native help recursive groups to the list
      ArrayList alist = NTLMHelper.getNativeParentForMember(this.context, this.getIdentity(), true, includeDirect);

      if(includeDirect) {
        NTLMHelper.addAllUnique(alist,
          NTLMHelper.getNativeParentsForDirectGroups(this.context, groups));
      }

      NTLMHelper.addAllUnique(alist, new ArrayList(Arrays.asList(groups)));

      message = "Successfully retrieved groups. [Group List: " + alist.size() + "]";
      return (String[])alist.toArray(EMPTY_STRING_ARRAY);
    } catch (CSSException e) {
      message = "Failed to retrieve groups.";
      throw e;
    } finally {
      CSSLogger.exitMethod(message, entry);
    }

  }

  /**
  * <p>Obtain the Group List and lineage of this user for use in OpenLDAP
  * </p>
  *
  * @param includeDirect For a user in CSS, this dictates whether direct external groups, or
  *        all external groups are returned for the user.
  *
  * @return The String [] representing the direct groups in css this user belongs to,
  *         they may be internal or external (ntlm). It
  *         will be a zero length array if user is not a member of any group.
  *
  * @exception CSSAuthorizationException Thrown when the caller does not have permission to
  *        retrieve all group or role list of a user
  * @exception CSSException An internal error has occured in creating this
  *            object.
  */
  public synchronized String[] getGroupsListForOpenLDAP(CSSPrincipalIF credential,
      String applicationName, boolean includeDirect)
      throws CSSAuthorizationException, CSSException {
    long entry = 0;
    String message = null;

    try {
      entry =
          CSSLogger.entryMethod(new Object[] {credential, applicationName,
          Boolean.valueOf(includeDirect)});

      com.brinera.css.spi.impl.nv.NativeProvider provider =
          com.brinera.css.CSSAPIImpl.getNativeProvider();

      // A fresh empty map is passed as the context, not this.context.
      Map map = new HashMap();

      CSSApplicationInstance appInst =
          provider.getApplicationInstance(map, applicationName);

      // Build groups tree for this user
      CSSNodeIF[] parentTree = getGroupsTree(credential, true);

      ArrayList subjectDNs = new ArrayList();
      ArrayList subjectIdentities = new ArrayList();

      // populate subjectIdentities with user's list of provisioned groups
      // This set includes all direct groups, external (NTLM) as well as internal.
      String[] userGroups = getGroupsList();

      ArrayList useristreeArray = new ArrayList();
      for (int i = 0; i < userGroups.length; i++) {
        useristreeArray.add(new CSSNodeImpl(userGroups[i]));
      }

      // add in world group to this user's tree, every native user is a member of this group
      CSSNodeImpl worldgroup = new CSSNodeImpl("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
      worldgroup.setName("WORLD");
      worldgroup.setDescription("All Users are members of this group");
      useristreeArray.add(worldgroup); // add this group to user's tree

      CSSNodeIF[] tree = new CSSNodeIF[parentTree==null && parentTree.length==0?1:parentTree.length + 1];
      // The tree holds the parentTree nodes, then the world group in the last slot.
      System.arraycopy(parentTree, 0, tree, 0, parentTree.length);
      tree[tree.length - 1] = worldgroup;

      NativeHelper.buildGroupNodeLists(useristreeArray, tree, subjectDNs,
          subjectIdentities);

      String[] subjectGroups =
          provider.filterGroupsOnApplication(map, credential,
          (String[])subjectIdentities.toArray(com.brinera.css.spi.impl.nv.NativeProvider.EMPTY_STRING_ARRAY),
          appInst);

      // gather the set of provisioned groups DNs and filter out any entries that are not provisioned
      ArrayList dns =
          NativeHelper.gatherProvisionedGroups(subjectDNs, subjectGroups);

      ArrayList populatedList = new ArrayList();

      // With includeDirect false, only the user's own groups (world group included) that were
      // found provisioned are returned. With true, every provisioned group DN gathered from the
      // tree is returned.
      if (!includeDirect) {
        // keep only the user's own groups that are provisioned
        ListIterator iter = useristreeArray.listIterator();

        while (iter.hasNext()) {
          CSSNodeIF node = (CSSNodeIF)iter.next();
          String identity = node.getIdentity();

          // if the identity is in the return identity set, then add it to the
          // populated list
          if (dns.contains(identity)) {
            populatedList.add(identity);
          }
        }
      } else {
        // return the whole set of provisioned groups
        populatedList.addAll(dns);
      }

      message =
          "Successfully retrieved groups. [Groups List: " + populatedList.size() +
          "]";
      return (String[])populatedList.toArray(com.brinera.css.spi.impl.nv.NativeProvider.EMPTY_STRING_ARRAY);
    } catch (CSSException e) {
      message = "Failed to retrieve groups.";
      throw e;
    } finally {
      CSSLogger.exitMethod(message, entry);
    }
  }

  /**
  * <p>Obtain the Group Heirarchy tree of this user for use in CSS environment
  * </p>
  *
  * @return The CSSNodeIF [] representing the groups in css this user belongs to,
  *         they may be internal or external (ntlm). It
  *         will be a zero length array if user is not a member of any group.
  *
  * @exception CSSCommunicationException Thrown when there is a communication
  *        failure between the server and client.
  * @exception CSSException An internal error has occured in creating this
  *            object.
  */
  public CSSNodeIF[] getGroupsTree(CSSPrincipalIF credential, boolean includeParents)
      throws CSSCommunicationException, CSSException {

    long entry = 0;
    String message = null;

    try {
      entry =
          CSSLogger.entryMethod(new Object[] {credential, Boolean.valueOf(includeParents)});

      com.brinera.css.spi.impl.nv.NativeProvider provider =
          com.brinera.css.CSSAPIImpl.getNativeProvider();

      com.brinera.css.CSSAPIIF api =
          com.brinera.css.CSSSystem.getCSSSystem().getCSSAPI();

      Map map = new HashMap();

      // populate subjectIdentities with user's list of provisioned groups
      String[] groups = getGroupsList();

      // Use loop to create parent tree for each group
      ArrayList alist = new ArrayList();

      for (int i = 0; i < groups.length; i++) {
        CSSGroupIF tmpgroup = api.getGroupByIdentity(map, credential, groups[i]);
        CSSNodeImpl node = new CSSNodeImpl(groups[i]);
        node.setName(tmpgroup.getName());
        node.setDescription(tmpgroup.getDescription());
        alist.add(node);
      }

      // Only retrieve the parent tree if requested.

      if (includeParents) {
        HashMap grpsTreeMap = new HashMap();
        int size = alist.size();

        // map each group identity to its node
        for (int i = 0; i < size; i++) {
          CSSNodeIF entry1 = (CSSNodeIF)alist.get(i);
          grpsTreeMap.put(entry1.getIdentity(), entry1);
        }

        provider.getGroupParentTreeForGroupDNs(map, alist, true,
            grpsTreeMap);

      }

      message =
          "Successfully retrieved groups. [Groups List: " + alist.size() + "]";
      return (CSSNodeIF[])alist.toArray(new CSSNodeIF[0]);
    } catch (CSSException e) {
      message = "Failed to retrieve groups.";
      throw e;
    } finally {
      CSSLogger.exitMethod(message, entry);
    }
  }

  /**
  * <p>Obtain the Role List and lineage of this user for use in OpenLDAP
  * </p>
  *
  * @param includeDirect For a user in CSS, this dictates whether direct external roles, or
  *        all external roles are returned for the user.
  *
  * @return The String [] representing the direct roles in css this user belongs to,
  *         they may be internal or external (ntlm). It
  *         will be a zero length array if user is not a member of any role.
  *
  * @exception CSSAuthorizationException Thrown when the caller does not have permission to
  *        retrieve all group or role list of a user
  * @exception CSSException An internal error has occured in creating this
  *            object.
  */
  public String[] getRolesListForOpenLDAP(CSSPrincipalIF credential,
      String applicationName, boolean includeDirect)
      throws CSSCommunicationException, CSSAuthorizationException, CSSException {
    long entry = 0;
    String message = null;
    com.brinera.css.spi.impl.nv.NativeProvider provider =
        com.brinera.css.CSSAPIImpl.getNativeProvider();

    Map map = null;

    try {
      entry =
          CSSLogger.entryMethod(new Object[] {credential, applicationName,
          Boolean.valueOf(includeDirect)});
      // The identity must already be set; identity.toString() throws on null.
      String[] roleDNs =
          provider.getRolesForUserInApplication(this.context, credential, this.identity.toString(), applicationName, includeDirect);
      message =
          "Successfully retrieved Roles. [Roles List: " + roleDNs.length + "]";

      return roleDNs;
    } catch (CSSException e) {
      message = "Failed to retrieve Roles.";
      throw e;
    } finally {
      CSSLogger.exitMethod(message, entry);
    }
  }

  protected void setGroupsList(String[] groups) {
    this.groups = groups;
  }

  /**
   * <p>Get the additional information that has been set using setUserInfo (String
   * key, Object value), such as hyperion.loginName and hyperion.providerRequest.
   *
   * @return A <code>Map</code> object that is a copy of the additional information
   *     for this user. It could be empty, but not null.
   */
  public Map getUserInfo() {
    // return a copy
    return new Hashtable(this.properties);
  }

  /**
  * <p>Get the additional information that has been set using setUserInfo for a key.
  * </p>
  *
  * @param key The key to the data being asked.
  *
  * @return A <code>Object</code> object that has the information stored under the key,
  *         or null if the key is null or not set.
  */
  protected Object getUserInfo(String key) {
    Object value;

    // Hashtable.get(null) throws NullPointerException, so a null key is answered with null
    // instead.
    if (key == null) {
      return null;
    }

    value = this.properties.get(key);

    return value;
  }

  /**
   * Store additional information for this user, such as hyperion.loginName
   * and hyperion.providerRequest.
   *
   * @param key The key to the data being stored.
   * @param value The value to the data being stored.
   */
  public void setUserInfo(String key, Object value) {
    // Hashtable rejects null keys and values, so such pairs are skipped. A null account name
    // therefore leaves no login name, and getLoginName returns "".
    if (key == null || value == null) // ignore if key or value is null
    {
      return;
    }

    this.properties.put(key, value);
  }

  /**
   * Set the authentication token of the user.
   *
   * @param token	a <code>String</code> object that valid only when the user has
   *     successfully logged on.
   */
  public void setToken(String token) {
    this.token = token;
  }

  /**
   * Retrieve the authentication token of the user. Used in getPrincipal().
   *
   * @return  String,	a <code>String</code> object that valid only when the user
   *     has successfully logged on.
   */
  public String getToken() {
    return this.token;
  }

  /**
  * <p>Convert this user to a String representation.
  * </p>
  *
  * @return The String representation of this user.
  */
  public String toString() {
    return this.identity.toString();
  }

  /**
   * Set the first name and last name of the principal based on its account
   * information.
   *
   * @param accountName	Name for which first and/or last name is to be obtained
   */
  protected void setNames(String accountName, String domainName) {
    if (accountName == null) {
      CSSLogger.error("User name found to be null.");

      return;
    }
    String fullAccountName = null;
    if (domainName != null) {
      fullAccountName = concatString(domainName, "\\", accountName);
    } else {
      fullAccountName = accountName;
    }

    String fullName = getFullName(fullAccountName);
    // Both names are cleared before parsing, so a missing full name leaves them null and the
    // getters then return "".
    firstName = null;
    lastName = null;

    if (fullName != null) {
      int index = -1;

      // check full name for a lastname, firstname format
      if ((index = fullName.lastIndexOf(',')) > 0) {
        lastName = fullName.substring(0, index);

        if (fullName.substring(index + 1).startsWith(" ")) {
          firstName = fullName.substring(index + 2);
        } else {
          firstName = fullName.substring(index + 1);
        }

      } else if ((index = fullName.lastIndexOf(' ')) > 0) {
        firstName = fullName.substring(0, index);
        lastName = fullName.substring(index + 1);
      } else {
        firstName = fullName;
      }
    }
  }

  /**
   * Get Full Name of the Principal based on its account name.
   *
   * @param accountName	Full name of user
   */
  String getFullName(String accountName) {
    String fullName = null;

    try {
      // Get the right controller, pass in only the domain part
      int index = accountName.indexOf('\\');

      if (index > 0) {
        fullName =
            getUserFullName(NTLMTrustedDomain.getControllerName(accountName.substring(0,
            index++)), accountName.substring(index));
      } else {
        // Get the acctInfo of the user, then extract full name
        NTLMAccountInfo localAccountInfo = NTLMProvider.lookupAccountName(null,
            concatString(this.accountInfo.getDomain(), "\\", accountName));

        if (localAccountInfo != null) {
          // Well-known identities get no full name.
          if (NTLMHelper.isWellKnownIdentity(localAccountInfo.SID)) {
            return null;
          }

          fullName =
              getUserFullName(NTLMTrustedDomain.getControllerName(localAccountInfo.getDomain()),
              accountName);
        }
      }

      if (fullName == null) { // unable to retrieve user full name
        CSSLogger.warn("User full name could not be retrieved.");
      }
    } catch (Exception e) {
      CSSLogger.warn("Error retrieving user full name: ", e);
    }

    return fullName;
  }

  // Properties methods

  /**
   * Returns the string value of the property for the key, or null if the map
   * is null or the key is not found.
   */
  protected String getProperty(String key, Map map) {
    if (map == null) {
      return null;
    }

    Object object = map.get(key);

    if (object != null) {
      return object.toString();
    }

    return null;
  }

  // Whether a remote NTLM server location is configured in the context.

  private boolean isRemoteToBeUsed() {
    boolean remote = false;

    // Remote mode is chosen whenever the key is present, whatever its value.
    if (this.getProperty(NTLM_REMOTE_SERVER_LOC_KEY, this.context) != null) {
      remote = true;
    }

    return remote;
  }

  protected void initConnection() {

    try {
      // try remote server
      String remoteServer =
          this.appendNTLMImpl(this.getProperty(CSSConfigurationDefaults.NTLM_REMOTE_SERVER_LOC, this.context));
      this.ntlmImpl = new NTLMImpl();
      // If Naming.lookup throws, the field keeps the NTLMImpl created above. The failure is only
      // logged.
      this.ntlmImpl = (NTLMIF)Naming.lookup(remoteServer);
      CSSLogger.info("Client connected to remote RMI server" + remoteServer);
    } catch (Exception e) {
      CSSLogger.error("Unable to create remote server instance.", e);
    }

  }

  protected void releaseConnection() {
    this.ntlmImpl = null;
    CSSLogger.info("Client connection released");
  }

  /**
   * The result always names the NTLMImpl binding: null gives "NTLMImpl", "//srv/" and "//srv" both
   * give "//srv/NTLMImpl", and any string already containing "NTLMImpl" is returned unchanged.
   */
  protected String appendNTLMImpl(String s) {
    if (s == null) {
      return "NTLMImpl";
    }

    if ((s.indexOf("NTLMImpl")) >= 0) {
      return s;
    }

    // For an empty string both sides are -1, so the result is "NTLMImpl".
    if (s.lastIndexOf("/") == (s.length() - 1)) {
      return s + "NTLMImpl";
    }

    return s + "/" + "NTLMImpl";
  }

  protected String concatString(String prefix, String token, String suffix) {
    // new StringBuffer(prefix) throws NullPointerException on a null prefix, so callers must pass
    // a non-null prefix. A null suffix is appended as the text "null".
    StringBuffer buf = new StringBuffer(prefix);
    buf.append(token);
    buf.append(suffix);

    return buf.toString();
  }

  protected boolean domainNameMatch(String domain, String user) {
    if (user == null) {
      return true;
    }
    // domain must be non-null here; user may be null.
    if (domain.equalsIgnoreCase("BUILTIN")) {
      return true;
    }
    return domain.equalsIgnoreCase(user);
  }

  protected String prependDomain(String domain, String accountName) {
    String fullAccountName = null;
    if (domain != null) {
      fullAccountName = concatString(domain, "\\", accountName);
    } else {
      fullAccountName = accountName;
    }

    return fullAccountName;
  }

  protected String[] getControllerNames(String[] domains, boolean remote)
      throws RemoteException {
    String[] rv = null;

    // A null domain list gives the shared empty array. With remote set, initConnection must have
    // run first.
    if (domains == null) {
      return EMPTY_STRING_ARRAY;
    }

    rv = new String[domains.length];

    for (int i = 0; i < domains.length; i++) {
      if (remote) {
        rv[i] = this.ntlmImpl.getControllerName(domains[i]);
      } else {
        rv[i] = NTLMTrustedDomain.getControllerName(domains[i]);
      }
    }

    return rv;
  }

  /**
   * <b>Not used</b><br>
   */
  public String[] getDomainsList() {
    return null;
  }

  /**
   * Build a principal for this user.
   *
   * @return A <code>CSSPrincipalIF</code> object for this user, created with the
   *     user identity, the login name and a map holding the provider name and
   *     the authentication token.
   */
  public CSSPrincipalIF getPrincipal() {
    Map p = new HashMap();
    Map user = this.getUserInfo();

    if (user != null) {
      // The provider name may be absent; HashMap keeps a null value.
      p.put("hyperion.providerName",
          user.get("hyperion.providerName"));
    }

    // The token is null until setToken is called.
    p.put("hyperion.token",
        this.token);

    return new CSSPrincipalImpl(this.getIdentity(), this.getLoginName(), p);
  }

  public String getLoginName() {
    String info = (String)this.getUserInfo("hyperion.loginName");

    // Never null: a missing login name becomes "".
    return (info != null) ? info : "";
  }

  public String getDescription() {
    // NTLM has no description.
    return EMPTY_STRING;
  }

  /**
  * <p>Obtain the <b>recursive</b> list of names of the groups the user belongs to.
  * </p>
  *
  * @return Always null, as this is not supported.
  */
  public String[] getRecursiveGroupsList() {
    return null; // not supported yet.
  }

  public boolean isActive() {
    return true;
  }

  public boolean equals(Object obj) {
    // Any instance of this object's runtime class or a subclass can match. Identities are compared
    // ignoring case.
    if ((obj == null) || !(getClass().isInstance(obj))) {
      return false;
    }

    return (((CSSUserIF)obj).getIdentity().equalsIgnoreCase(this.getIdentity()));
  }

  public final int hashCode() {
    // The hash uses the lower-cased identity, so it agrees with the case-insensitive equals. Zero
    // marks "not computed yet", so the identity must not change after the first call.
    if (m_hashCode == 0) {
      m_hashCode = getIdentity().toLowerCase().hashCode();
    }
    return m_hashCode;
  }

  private int m_hashCode;

  protected native static String[] getUserGlobalGroups(String machine,
      String loginName);

  protected native static String[] getUserLocalGroups(String machine);

  protected native static String getUserFullName(String machine,
      String loginName);

  /**
   * This method retrieves the CSSApplicationEntry array that represents the
   * roles this user has.
   *
   * @param context context of the user
   * @param credential of user in applicaion context
   *
   * @return CSSApplicationEntry[] array of roles  the user has as well as the applicaion they
   *         belong to.
   *
   * @throws CSSException
   */
  public CSSApplicationEntry[] getAllRolesList(Map context, CSSPrincipalIF credential)
      throws com.brinera.css.CSSException {
    long entry = 0;
    String message = null;

    try {
      entry = com.brinera.css.common.CSSLogger.entryMethod(new Object[] {context, credential});

      com.brinera.css.spi.impl.nv.NativeProvider provider =
          com.brinera.css.CSSAPIImpl.getNativeProvider();

      CSSApplicationEntry[] result = provider.getAllProvisionedAppsWithRoles(context, credential, this.getIdentity());
      // A null result is tolerated and counted as zero.
      message = "Successfully retrieved application roles. [Roles List: " + ((result != null) ? result.length : 0) + "]";
      return result;

    } catch (com.brinera.css.CSSException e) {
      message = "Failed to retrieve application roles.";
      throw e;
    } finally {
      com.brinera.css.common.CSSLogger.exitMethod(message, entry);
    }
  }

}
