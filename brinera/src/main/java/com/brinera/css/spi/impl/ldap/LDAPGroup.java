package com.brinera.css.spi.impl.ldap;

import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImplWithUsers;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.spi.impl.nv.NativeProvider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;

/**
 * Lookups go through the provider field, which the constructor leaves null, so setProviderContext
 * must run before any user, group or parent query.
 */
public class LDAPGroup implements CSSGroupIF {

  /** The LDAP-based identity of this group. */
  protected LDAPIdentity identity;

  /** The name of this group. */
  protected String name;

  /** The description of this group. */
  protected String description;

  /** The properties of this group. */
  protected Hashtable properties = new Hashtable();

  /**
   * An internal list of parent groups of this group.
   */
  protected ArrayList parentList = null;
  private boolean parentListRecursive;

  /**
   * An internal list of users of this group.
   */
  protected ArrayList userList = null;
  private boolean userListRecursive;

  /** The LDAPProvider instance that retrieved this group. */
  protected LDAPProvider provider;

  /** The Map context associated with this group. */
  protected Map context;

  protected String[] users;

  protected String[] groups;


  /**
   * The constructor of the group.
   * Constructs identity according to the identityDN.
   *
   * @param identityDN The identity of the group
   * @param context    The context of the group
   */
  public LDAPGroup(String identityDN, Map context) throws CSSInvalidIdentityException, CSSIllegalArgumentException {
    super();
    identity = new LDAPIdentity(identityDN, context);
    this.context = context;
  }

  /**
   * Returns the formatted identity of this group.
   * Note: This method never throws the exception since LDAPIdentity is verified at the time of its construction.
   *
   * @return The formatted identity of this group.
   */
  public String getIdentity() {
    return identity.toString();
  }

  /**
   * Returns the name of this group.
   *
   * @return The name of this group.
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the name of this group.
   *
   * @param s The name of this group.
   */
  public void setName(String s) {
    name = s;
  }

  /**
   * Sets a description for this group.
   *
   * @param s The description for this group.
   */
  public void setDescription(String s) {
    // A null description is stored as an empty string, so getDescription returns null only if no
    // description was ever set.
    if (s == null) {
      description = "";
    } else {
      description = s;
    }
  }

  /**
   * Returns the description of this group.
   *
   * @return The description of this group.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Returns a list of names of users that are direct members of this group.
   * The list may be empty, but will return not null.
   *
   * @return A list of names of users that are direct members of this group.
   */
  public synchronized String[] getUserList() throws CSSException {
    long tm0 = CSSLogger.entryMethod();

    // The user list is fetched fresh on every call and is never cached in userList.
    String ud = "";
    ArrayList ulist = null;
    try {
      ulist = provider.getUsersForGroup(context, this.identity, false);
      ud = "Got user list for group. [Users: " + ulist.size() + "]";
    } catch (CSSCommunicationException e) {
      CSSLogger.warn("Ignoring CSSCommunicationException while retrieving user list", e);
      ud = "Failed to get user list for the group.";
    } catch (CSSException cssEx) {
      ud = "Failed to get user list for the group.";
      throw cssEx;
    } finally {
      CSSLogger.exitMethod(ud, tm0);
    }

    if (ulist == null) {
      return EMPTY_STRING_ARRAY;
    }
    return (String[]) ulist.toArray(EMPTY_STRING_ARRAY);
  }


  /**
   * Returns a list of names of users of this group.
   *
   * @param principal   The principal
   * @param boolRecurse A boolean indicating if it will ignore the recursive group membership.
   */
  public String[] getUsersList(CSSPrincipalIF principal, boolean boolRecurse) throws CSSException {
    long tm0 = CSSLogger.entryMethod(new Object[] {principal, new Boolean(boolRecurse)});

    String ud = "";
    try {
      // A successful fetch is cached with its boolRecurse, and a call with the other flag
      // fetches again.
      if (userList == null || userListRecursive != boolRecurse) {
        userList = provider.getUsersForGroup(context, this.identity, boolRecurse);
        userListRecursive = boolRecurse;
        ud = "Got user list for group. [Users: " + userList.size() + "]";
      }
    } catch (CSSCommunicationException e) {
      CSSLogger.warn("Ignoring CSSCommunicationException while retrieving users list", e);
      ud = "Failed to get user list for the group.";
      return EMPTY_STRING_ARRAY;
    } catch (CSSException cssEx) {
      ud = "Failed to get user list for the group.";
      throw cssEx;
    } finally {
      CSSLogger.exitMethod(ud, tm0);
    }


    return (String[]) userList.toArray(EMPTY_STRING_ARRAY);

  }

  public CSSUserIF[] getUserInstancesList(CSSPrincipalIF p, boolean boolRecurse) throws
          CSSCommunicationException, CSSException {
    // The list holds exactly one node, named by this group's identity, so the size check below is
    // always true.
    ArrayList identities = new ArrayList();
    // create a node with our identity as the node name
    CSSNodeImplWithUsers parentGroup = new CSSNodeImplWithUsers(getIdentity());
    // add the node to the list of identities
    identities.add(parentGroup);


    ArrayList tbrNodes = new ArrayList();


    // Only cached nodes equal to this group's node are kept; if the provider returns no cache, the
    // result is an empty array.
    CSSNodeImplWithUsers[] nodesTBR = (CSSNodeImplWithUsers[]) provider.getUserCacheTBR(context);
    if (nodesTBR != null && identities.size() > 0) {
      for (int i = 0; i < nodesTBR.length; i++) {
        if (identities.contains(nodesTBR[i])) {
          tbrNodes.add(nodesTBR[i]);
        }
      }
    }

    // tbrNodes contains the cached nodes that match this group
    if (boolRecurse == false) {
      Iterator iter = tbrNodes.iterator();
      ArrayList users = new ArrayList();
      while (iter.hasNext()) {
        CSSNodeImplWithUsers parentNode = (CSSNodeImplWithUsers) iter.next();
        Iterator iterUsers = parentNode.getChildList().iterator();
        while (iterUsers.hasNext()) {
          CSSUserIF userInstance = (CSSUserIF) iterUsers.next();
          users.add(userInstance);
        }
      }


      return (CSSUserIF[]) users.toArray(EMPTY_USER_ARRAY);
    } else {

      // With recursion, the users of every descendant node of the matched nodes are collected as
      // well as those of the matched nodes themselves.
      List allNodesTBR = provider.getDescendants(context, tbrNodes);


      Iterator iter = allNodesTBR.iterator();
      ArrayList users = new ArrayList();
      while (iter.hasNext()) {
        CSSNodeImplWithUsers parentNode = (CSSNodeImplWithUsers) iter.next();
        Iterator iterUsers = parentNode.getChildList().iterator();
        while (iterUsers.hasNext()) {
          CSSUserIF userInstance = (CSSUserIF) iterUsers.next();
          users.add(userInstance);
        }
      }


      return (CSSUserIF[]) users.toArray(EMPTY_USER_ARRAY);

    }
  }


  /**
   * Returns the list of names of groups belonged to this group.
   *
   * @return the list of names of groups belonged to this group.
   */
  public synchronized String[] getGroupList() throws CSSException {
    ArrayList glist = null;
    try {
      glist = provider.getGroupTree(context, getIdentity(), false);
    } catch (CSSCommunicationException e) {
      CSSLogger.warn("Ignoring CSSCommunicationException while retrieving group list", e);
    }
    if (glist == null) {
      return EMPTY_STRING_ARRAY;
    }
    return (String[]) glist.toArray(EMPTY_STRING_ARRAY);
  }


  /**
   * Returns the list of names of groups belonged to this group.
   *
   * @param principal   The principal
   * @param boolRecurse A boolean indicating if it will ignore the recursive group membership.
   * @return the list of names of groups belonged to this group.
   */
  public synchronized String[] getGroupList(CSSPrincipalIF principal, boolean boolRecurse) throws CSSException {
    long tm0 = CSSLogger.entryMethod(new Object[] {principal, new Boolean(boolRecurse)});

    String ud = "";
    try {
      String[] ret = provider.getGroupChildren(context, getIdentity(), boolRecurse);
      ud = "Got groups list for group.[groups: " + ret.length + "]";
      return ret;
    } catch (CSSException cssEx) {
      ud = "Failed to get groups list for group.";
      throw cssEx;
    } finally {
      CSSLogger.exitMethod(ud, tm0);
    }
  }


  /**
   * Returns the list of roles this group is provisioned for in
   * a specified application.
   *
   * @param principal       The principal
   * @param applicationName The name of the application
   * @param boolRecurse     Whether parent groups are resolved recursively
   * @return The list of roles this group is provisioned for in
   *         a specified application.
   * @throws CSSAuthorizationException
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public String[] getRolesList(CSSPrincipalIF principal, String applicationName, boolean boolRecurse) throws
          CSSAuthorizationException, CSSCommunicationException, CSSException {
    long tm0 = CSSLogger.entryMethod(new Object[] {principal, applicationName, new Boolean(boolRecurse)});

    String ud = "";
    try {
      // This local NativeProvider hides the LDAPProvider field for the rest of the block.
      NativeProvider provider = CSSAPIImpl.getNativeProvider();

      CSSApplicationInstance appInstance = null;

      appInstance = provider.getApplicationInstance(context, applicationName);
      // Parent groups come from getParentGroups, which caches its first result, so the boolRecurse
      // given here may not affect that list.
      ArrayList roles = provider.getRolesForGroupInApplicationAsList(context, principal,
                                                                     identity.toString(), getParentGroups(principal, boolRecurse), appInstance, boolRecurse, true, true);
      ud = "Got roles for the group. [Roles: " + roles.size() + "]";
      return (String[]) roles.toArray(EMPTY_STRING_ARRAY);
    } catch (CSSException cssEx) {
      ud = "Failed to get roles for the group";
      throw cssEx;
    } finally {
      CSSLogger.exitMethod(ud, tm0);
    }

  }

  /**
   * Returns the information of this group.
   *
   * @return The information of this group.
   */
  public Map getGroupInfo() {
    // Callers get a copy, so changes to the returned map do not reach this group's properties.
    return new Hashtable(properties);
  }

  /**
   * Returns the specific information of this group.
   *
   * @param key The key of the specific information of this group.
   * @return The specific information of this group.
   */
  public Object getGroupInfo(String key) throws CSSIllegalArgumentException {
    if (key == null) {
      throw new CSSIllegalArgumentException(
              50L,
              1108L,
              new String[] {"error.css.arg.groupInfo"});
    }
    return properties.get(key);
  }

  /**
   * Sets the specific information of this group.
   *
   * @param key  The key of the specific information of this group.
   * @param info The object of the specific information of this group.
   */
  public void setGroupInfo(String key, Object info) throws CSSIllegalArgumentException {
    // Hashtable rejects null keys and values, so the check turns that case into a
    // CSSIllegalArgumentException.
    if (key == null || info == null) {
      throw new CSSIllegalArgumentException(
              50L,
              1108L,
              new String[] {"error.css.arg.groupInfo"});
    }
    properties.put(key, info);
  }

  /**
   * For the purpose of debugging only.
   *
   * @return The identity in a string.
   */
  public String toString() {
    return getIdentity();

  }

  /**
   * sets the provider
   *
   * @param provider The ldap provider instance that retrieved this group.
   */
  protected void setProviderContext(LDAPProvider provider, Map context) {
    this.provider = provider;
    this.context = context;
  }

  /**
   * Compacts the distinguished name.
   *
   * @param dn The dn.
   * @return The compacted distinguished name.
   */
  protected String compactName(String dn) {
    try {
      // Any failure, including getting the directory context or parsing, returns the DN unchanged.
      return compactName(dn, provider.helper.getDirectoryContext(null));
    } catch (Exception e) {
      return dn;
    }
  }

  /**
   * Compacts the distinguished name of this LDAP group.
   *
   * @param dn    The identity of this LDAP group
   * @param ctx   The Directory Context that the identity belongs to
   * @return The compact format of distinguished name.
   */
  public static String compactName(String dn, DirContext ctx) throws NamingException {
    Name name = ctx.getNameParser("").parse(dn);

    StringBuffer compactName = new StringBuffer();
    String sep = getSeparator(ctx);

    // Components are appended from the highest index down to index 0, each followed by the
    // separator.
    for (int i = name.size() - 1; i >= 0; i--) {
      compactName.append(name.get(i));
      compactName.append(sep);
    }

    // This drops one character, the separator written after the last component.
    compactName.setLength(compactName.length() - 1);
    return compactName.toString();
  }

  /**
   * Gets separator from Environment
   */
  public static String getSeparator(DirContext ctx) {
    try {
      Object sep = ctx.getEnvironment()
          .get("jndi.syntax.separator");

      // The default is a comma when the environment has no separator or cannot be read.
      if (sep == null) {
        return ",";
      } else {
        return sep.toString();
      }
    } catch (Exception ex) {
      return ",";
    }
  }

  /**
   * Returns a set of names of groups that this group belongs to if boolRecurse is true.
   * Otherwise, return a set of names of groups that this group directly belong to.
   *
   * @param boolRecurse  A boolean variable that needs to get all the parent recursively.
   * @return a set of names of groups that this group belongs to.
   */
  public synchronized String[] getParentGroups(CSSPrincipalIF principal, boolean boolRecurse) throws
          CSSCommunicationException, CSSException {
    long tm0 = CSSLogger.entryMethod(new Object[] {principal, new Boolean(boolRecurse)});

    String ud = "";
    try {
      // Like userList, the parent list is cached with its boolRecurse.
      if (parentList == null || parentListRecursive != boolRecurse) {
        parentList = provider.getParentForMemberDN(context, this.identity.getDN(), getIdentity(), boolRecurse, false);
        parentListRecursive = boolRecurse;
      }
      ud = "Got parent groups for group. [parent groups: " + parentList.size() + "]";
      return (String[]) parentList.toArray(EMPTY_STRING_ARRAY);
    } catch (CSSException cssEx) {
      ud = "Failed to get parent groups for group.";
      throw cssEx;
    } finally {
      CSSLogger.exitMethod(ud, tm0);
    }
  }


  /**
   * Not supported by this implementation.
   *
   * @param context
   * @param principal
   * @return always null
   */
  public String[] getUsersList(Map context, CSSPrincipalIF principal, boolean boolFilterByInactive) throws
          CSSCommunicationException, CSSException {
    // Callers must handle null here, unlike the other list methods, which return empty arrays.
    return null;
  }


  public boolean equals(Object obj) {
    // Identities are compared ignoring case, and obj may be an instance of this class or any
    // subclass.
    return obj != null && getClass().isInstance(obj) && ((CSSGroupIF) obj).getIdentity().equalsIgnoreCase(getIdentity());
  }


  private int m_hashCode;

  /**
   * Computes the hash code lazily from the lower-cased identity.
   *
   * @return the hash code of this group
   */
  public final int hashCode() {
    // Zero marks "not yet computed", so an identity whose hash is zero is recomputed on every
    // call.
    if (m_hashCode == 0) {
      // Lower-casing keeps the hash consistent with the case-insensitive equals; the cached value
      // assumes the identity does not change after the first call.
      m_hashCode = getIdentity().toLowerCase().hashCode();
    }
    return m_hashCode;
  }


  public LDAPIdentity getLDAPIdentity() {
    return identity;
  }


  /**
   * This function will call on each subgroup to get the entriesTBR ArrayList
   *
   * @param principal The principal
   * @param boolRecurse A boolean indicating if it will ignore the recursive group membership.
   *
   * @return An CSSNodeIF-type array of the entriesTBR list return from the descendant.
   *
   * @exception CSSAuthorizationException
   * @exception CSSCommunicationException
   * @exception CSSException
   */
  public CSSNodeIF[] getGroupsTree(CSSPrincipalIF principal, boolean boolRecurse) throws CSSAuthorizationException,
          CSSCommunicationException, CSSException {
    long tm0 = CSSLogger.entryMethod(new Object[] {principal, new Boolean(boolRecurse)});

    String ud = "";
    try {
      ArrayList entriesTBR = new ArrayList();

      // The provider receives the empty list and its return value replaces it.
      entriesTBR = provider.getGroupParentForMemberDN(context, identity.getDN(), getIdentity(), entriesTBR, boolRecurse,
                                                     false);
      ud = "Got groups tree for the group. [Groups: " + entriesTBR.size() + "]";
      return (CSSNodeIF[]) entriesTBR.toArray(new CSSNodeIF[0]);
    } catch (CSSException cssEx) {
      ud = "Failed to get groups tree for the group.";
      throw cssEx;
    } finally {
      CSSLogger.exitMethod(ud, tm0);
    }
  }

  /**
   * Function to return all roles and their applications that the
   * group is provisioned to.
   *
   * @param context the context
   * @param principal the principal
   *
   * @return an array containing all the application information
   *
   * @exception CSSException any errors that occurred during the retrieval
   */
  public CSSApplicationEntry[] getAllRolesList(Map context, CSSPrincipalIF principal) throws CSSException {
    long tm0 = CSSLogger.entryMethod(new Object[] {context, principal});

    String ud = "";
    try {
      // This local provider hides the field, and the context parameter hides the context field.
      NativeProvider provider = CSSAPIImpl.getNativeProvider();
      CSSApplicationEntry[] results = provider.getAllProvisionedAppsWithRoles(context, principal, getIdentity());
      ud = "Got all roles for group. [Roles: " + (results != null ? results.length : 0) + "]";
      return results;
    } catch (CSSException cssEx) {
      ud = "Failed to get roles for the group.";
      throw cssEx;
    } finally {
      CSSLogger.exitMethod(ud, tm0);
    }
  }

  /**
   * A zero-length array has no elements to change, so one instance serves every empty result, and
   * toArray allocates a new array whenever the list is not empty.
   */
  private static final CSSUserIF[] EMPTY_USER_ARRAY = new CSSUserIF[0];
  private static final String[] EMPTY_STRING_ARRAY = new String[0];

}
