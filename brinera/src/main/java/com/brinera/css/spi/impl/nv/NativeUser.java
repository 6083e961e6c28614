package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAdministratorException;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidGroupException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSNoProviderException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.common.CSSApplicationEntry;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSNodeIF;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSPermissionIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSPrincipalImpl;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUserImpl;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.util.CSSEmailValidator;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The NativeUser class represents a native user.
 */
public class NativeUser extends CSSUserImpl implements CSSNativeUserIF 
{

  /**
   * user Identity
   */
  protected NativeIdentity identity;

  /**
   * user email address
   */
  protected String emails[];

  /**
   * first name of the user
   */
  protected String firstName;

  /**
   * last name of the user
   */
  protected String lastName;

  /**
   * user password
   */
  private String password;

  /**
   * description of the user
   */
  protected String description;

  /**
   * token that represents the user
   */
  protected String token;

  /**
   * groups to which user belongs
   */
  protected String groups[];
  private String ogroups[];
  private ArrayList groupList = null;
  protected ArrayList groupListCache = null;
  /**
   * map of user information
   */
  protected Hashtable properties;

  /* an empty array to avoid continuous allocations */
  static final String EMPTY_STRING_ARRAY[] =
  {
  };
  private List groupsToRemove = null;
  private boolean isRemoveGroups = false;
  public static final String CONSTANT_PREFIX = "native://DN=cn=";
  public static final String CONSTANT_SUFFIX = ",ou=People,dc=css,dc=hyperion,dc=com?USER";

  public static final int CONSTANT_PREFIX_LENGTH = CONSTANT_PREFIX.length();
  public static final int CONSTANT_SUFFIX_LENGTH = CONSTANT_SUFFIX.length();

  protected NativeProvider provider;

  protected boolean isActive;

  /**
   * is user modified
   */
  protected boolean isModified;

  /**
   * flag for roles operation
   */
  protected boolean isReplaceRoles;

  /**
   * operation flag for replacing or updating provisioned groups
   */
  protected boolean isReplaceGroups;
  protected boolean isUpdateGroupsList;

  /**
   * default public constructor
   */
  public NativeUser() 
  {
    this.isActive = true;

    this.properties = new Hashtable();

    this.isModified = false;

    this.isReplaceRoles = false;

    this.isReplaceGroups = false;

    this.isUpdateGroupsList = false;
  }

  /**
   * constructor with identity param
   */
  public NativeUser(String identity, Map ctx)
    throws CSSInvalidIdentityException, CSSIllegalArgumentException 
  {
    // Runs the defaults first so properties exists before anything is stored.
    this();

    this.identity = new NativeIdentity(identity, ctx);

    this.context = ctx;
  }

  /**
   * Must be called before any group method, since they dereference this.provider and this.context.
   */
  protected void setProviderContext(NativeProvider n_provider, Map ctx) 
  {
    this.provider = n_provider;

    this.context = ctx;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#getIdentity()
   */
  public String getIdentity() 
  {
    String ident = "";

    // A user without an identity reports an empty string, which equals and hashCode then use.
    if (this.identity != null) 
    {
      ident = this.identity.toString();
    }
    return ident;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.brinera.css.common.CSSUserIF#getEmailAddress()
   */
  public String[] getEmailAddress() 
  {
    String returnEmails[] = null;

    if (this.emails == null) 
    {
      // A shared empty array is returned instead of null, so callers can index by length safely.
      returnEmails = EMPTY_STRING_ARRAY;
    }
    else if ((this.emails.length == 1)
             && ((this.emails[0] == null) || (this.emails[0].equals("-")))) 
    {
      // A single null or "-" entry is the no-email placeholder and is reported as one empty
      // string.
      returnEmails = new String[]
        {
          ""
        };
    }
    else 
    {
      // The internal array is returned directly, not a copy.
      returnEmails = this.emails;
    }

    return returnEmails;
  }

  /**
   * setter for the email attribute.
   * 
   * @param value
   *            email attribute value.
   */
  protected void setEmailAddress(String value[]) 
  {
    this.emails = value;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#getFirstName()
   */
  public String getFirstName() 
  {
    // "-" is treated as an unset value, like null, and read back as an empty string. The same
    // applies to the last name and description.
    return (this.firstName == null || this.firstName.equals("-")) ? ""
                                                                  : this.firstName;
  }

  /**
   * This method returns the CommonName.
   * 
   * @returns String commonName.
   */
  public String getCommonName() 
  {
    return this.identity.identity.substring(CONSTANT_PREFIX_LENGTH,
                                            this.identity.identity.length()
                                            - CONSTANT_SUFFIX_LENGTH);
  }

  /**
   * This method sets the First Name
   * 
   * @param value
   *            String first name
   */
  public void setFirstName(String value) 
  {
    this.firstName = value;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#getLastName()
   */
  public String getLastName() 
  {
    return (this.lastName == null || this.lastName.equals("-")) ? ""
                                                                : this.lastName;
  }

  /**
   * This method sets the Last Name
   * 
   * @param value
   *            String last name
   */
  public void setLastName(String value) 
  {
    this.lastName = value;
  }

  /**
   * This method returns an array containing the identities of the groups
   * to which this user directly belongs.
   * 
   * @return String []
   */
  public synchronized String[] getGroupsList() 
  throws CSSCommunicationException, CSSException
  {
    long token = 0;
    String msg = "getGroupsList() success";
    try
    {
      token = CSSLogger.entryMethod();
      ArrayList groupsArray = null;
      groupsArray = this.provider.getParentForMemberDN(this.context,
                                                         this.identity.getDN(),
                                                         false);
  
      // convert back to array
      String[] groupName = (String[]) groupsArray.toArray(EMPTY_STRING_ARRAY);
      // toArray(EMPTY_STRING_ARRAY) returns that shared zero-length array when the list is empty
      // and a new array otherwise.
      return groupName;
    }
    catch(CSSException exc)
    {
      // Switching the message lets the finally block log a failure. The token stays 0 if
      // entryMethod itself threw.
      msg = "getGroupsList() failed";
      throw exc;
    }
    finally
    {
      CSSLogger.exitMethod(msg, token);
    }
      
  }

  public synchronized String[] getGroupsList(CSSPrincipalIF caller)
    throws CSSCommunicationException, CSSException 
  {
    long token = 0;
    String msg = "getGroupsList() success";
    try
    {
      token = CSSLogger.entryMethod(new Object[]{caller});
      // Null is rejected here, although the two-argument overload accepts a null actor.
      if (caller == null) 
      {
        throw new CSSIllegalArgumentException(30L,
                                              1108L,
                                              new String[]
                                                {
                                                  "error.css.arg.principal"
                                                });
      }
  
      String[] groups = getGroupsList();
  
      // if delegate mode is not on then return all groups
      if (!CSSAPIImpl.isDelegatedModeON()) 
      {
        return groups;
      }
      // else perform the filtering logic
      else 
      {
        // get native provider
        NativeProvider provider = CSSAPIImpl.getNativeProvider();
        CSSDelegatedListIF[] delegatedLists = null;
        // A caller without delegated lists gets the unfiltered groups.
        try 
        {
          // get the delegated list for the caller
          delegatedLists = provider.getDelegatedListForPrincipal(caller);
        } 
        // ignore the non-existence of delegated lists
        catch (CSSAdministratorException ce) 
        {
          // just return the array returned from original call to get the
          // parents
          return groups;
        }
        // get the groups user is able to see
        ArrayList filteredGrps = this.getGroupMembersIdInDelegatedLists(delegatedLists);
  
        // return the groups common to original call and delegated lists.
        ArrayList result = new ArrayList();
        // The result keeps the order of the unfiltered groups and holds only those the delegated
        // lists allow.
        for (int i = 0; i < groups.length; i++) 
        {
          // add groups in common
          if (filteredGrps.contains(groups[i])) 
          {
            result.add(groups[i]);
          }
        }
        return (String[]) result.toArray(EMPTY_STRING_ARRAY);
      }
    }
    catch(CSSException exc)
    {
      msg = "getGroupsList() failed";
      throw exc;
    }
    finally
    {
      CSSLogger.exitMethod(msg, token);
    }
      
  }

  public synchronized String[] getGroupsList(CSSPrincipalIF actor, boolean isRecursiveSearch)
    throws CSSCommunicationException, CSSException 
  {
    long token = 0;
    String msg = "getGroupsList() success";
    ArrayList finalGroupList = null;
    try
    {
      token = CSSLogger.entryMethod(new Object[]{actor, new Boolean(isRecursiveSearch)});
      
      ArrayList groupsArray = new ArrayList();
      // groupsArray starts with the WORLD node and is passed to the provider. The non-recursive
      // branch returns the identities it holds afterwards, so WORLD is always included.
      CSSNodeImpl worldNode = new CSSNodeImpl(
                                                  "native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
      worldNode.setName("WORLD");
      worldNode
        .setDescription("All Users are members of this group");
      groupsArray.add(worldNode);
      ArrayList parentTree = this.provider.getParentTreeForGroupDN(this.context,
                                                         this.identity.getDN(),
                                                         groupsArray, true);
  
      // convert back to array
      CSSNodeIF[] groupName = (CSSNodeIF[]) parentTree
        .toArray(new CSSNodeIF[0]);
  
      // build the node lists
      ArrayList finalNodeList = new ArrayList();
      ArrayList allGroups = new ArrayList();
      NativeHelper.buildGroupNodeLists(groupsArray, groupName,
                                       finalNodeList, allGroups);
      // This refreshes this.groupList, the same list that setGroupsList stages and
      // getSetGroupList returns, only while no group changes are staged, so staged groups are kept.
      if (!this.isUpdateGroupsList)
        this.groupList = allGroups;
      // list built.
      // now even if the parent is null, the groupList will always
      // have value for this current call.
      finalGroupList = new ArrayList();
       
      if (!isRecursiveSearch)
      {
        for (Iterator iter = groupsArray.iterator(); iter.hasNext(); )
        {
          CSSNodeIF node = (CSSNodeIF)iter.next();
          finalGroupList.add(node.getIdentity());
        }
        return (String[])finalGroupList.toArray(EMPTY_STRING_ARRAY);
      }
      else
      {
        // return the complete group list
        return (String[]) allGroups.toArray(EMPTY_STRING_ARRAY);
      }
    }
    catch(CSSException exc)
    {
      msg = "getGroupsList() failed";
      throw exc;
    }
    finally
    {
      CSSLogger.exitMethod(msg, token);
    }
  }

  @Override
  public synchronized String[] getGroupsListForOpenLDAP(CSSPrincipalIF actor, String applicationName, boolean isRecursiveSearch)
    throws CSSAuthorizationException, CSSCommunicationException,CSSException 
  {
    long token = 0;
    String msg = "getGroupsList() success";
    try
    {
      token = CSSLogger.entryMethod(new Object[]{actor, applicationName, new Boolean(isRecursiveSearch)});
      // get native provider
      NativeProvider provider = CSSAPIImpl.getNativeProvider();
      
      // get the application instance from the repository
      CSSApplicationInstance app = provider.getApplicationInstance(context,applicationName);
      
      HashMap tmpCtx = new HashMap(this.context);
      tmpCtx.put("diet_nodes",""); 
      
      // get the groups of the user
      ArrayList groupMembers = new ArrayList();
      ArrayList groupsArray = this.provider.getParentTreeForGroupDN(this.context, this.identity
          .getDN(), groupMembers, true);
      //append the world node to the tree, as we dont get it.
      CSSNodeImpl worldNode = new CSSNodeImpl(
          "native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
      worldNode.setName("WORLD");
      worldNode
          .setDescription("All Users are members of this group");
      // Here WORLD is appended after the provider call, to both the member list and the tree, so
      // buildGroupNodeLists sees it either way.
      groupMembers.add(worldNode);
      groupsArray.add(worldNode);
  
      CSSNodeIF groupsList[] = (CSSNodeIF[]) groupsArray.toArray(new CSSNodeIF[0]);
      
      ArrayList groupsushere = new ArrayList();
      ArrayList allGroups = new ArrayList();
      
      NativeHelper.buildGroupNodeLists(groupMembers, groupsList,
                                       groupsushere, allGroups);
      
      //this has the composite list for all the groups
      if (!this.isUpdateGroupsList)
        this.groupList = allGroups;
      
      //now the provider call filters the list for application
      ArrayList provisionedGrps = NativeHelper.gatherProvisionedGroups(groupsushere,
          provider.filterGroupsOnApplication(this.context, actor,
              (String[]) allGroups.toArray(NativeProvider.EMPTY_STRING_ARRAY), app));
  
      //
      //  get Lists to return for proper application to group mapping
      //
      ArrayList finalList = new ArrayList();
      if (!isRecursiveSearch)
      {
        //keep only the direct parents that are provisioned
        for (Iterator iter = groupMembers.iterator(); iter.hasNext(); )
        {
          String prncpl = ((CSSNodeIF) iter.next()).getIdentity();
          // Only direct parents that survived the application filter are kept.
          if (provisionedGrps.contains(prncpl)) {
            finalList.add(prncpl);
          }
        }        
      }
      else
      {
        finalList.addAll(provisionedGrps);
      }
      
      String finals[] = (String[]) finalList.toArray(NativeProvider.EMPTY_STRING_ARRAY);
      return finals;
    }
    catch(CSSException exc)
    {
      msg = "getGroupsList() failed";
      throw exc;
    }
    finally
    {
      CSSLogger.exitMethod(msg, token);
    }
  }

  public CSSNodeIF[] getGroupsTree(CSSPrincipalIF actor, boolean isRecursiveSearch)
    throws CSSCommunicationException, CSSException 
  {
    long token = 0;
    String msg = "getGroupsTree() success";
    try
    {
      token = CSSLogger.entryMethod(new Object[]{actor, new Boolean(isRecursiveSearch)});
      ArrayList groupsArray = null;
      // Unlike getGroupsList, this neither adds the WORLD node nor changes this.groupList.
      groupsArray = this.provider.getParentTreeForGroupDN(this.context,
                                                         this.identity.getDN(),
                                                         isRecursiveSearch);
  
      // convert back to array
      CSSNodeIF[] groupName = (CSSNodeIF[]) groupsArray
        .toArray(new CSSNodeIF[0]);
  
      return groupName;
    }
    catch(CSSException exc)
    {
      msg = "getGroupsTree() failed";
      throw exc;
    }
    finally
    {
      CSSLogger.exitMethod(msg, token);
    }
  }

  @Override
  public String[] getRolesListForOpenLDAP(CSSPrincipalIF actor, String applicationName, boolean isRecursive)
    throws CSSCommunicationException,CSSAuthorizationException, CSSException 
  {
    long token = 0;
    String msg = "getRolesList() success";
    try
    {
      token = CSSLogger.entryMethod(new Object[]{actor, applicationName, new Boolean(isRecursive)});
      
      // get native provider
      NativeProvider provider = CSSAPIImpl.getNativeProvider();
      
      // filtered roles list
      List filtered = null;
      
      //validate identity in appName
      CSSApplicationInstance app = provider.getApplicationInstance(this.context,applicationName);
      // getGroupsList(actor, isRecursive) refreshes this.groupList only while no group changes
      // are staged.
      filtered = provider.getRolesForUserInApplicationAsList(this.context,actor,this.identity.toString(),this.getGroupsList(actor,isRecursive),
                                                              app,isRecursive,true,true);
  
      return (String[]) filtered.toArray(EMPTY_STRING_ARRAY);
    }
    catch(CSSException exc)
    {
      msg = "getRolesList() failed";
      throw exc;
    }
    finally
    {
      CSSLogger.exitMethod(msg, token);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#getUserInfo()
   */
  public Map getUserInfo() 
  {
    Hashtable props = null;

    // Returns a copy so callers cannot change this user's attributes through the map.
    props = new Hashtable(this.properties);

    return props;
  }

  /**
   * Returns the value associated with the name passed in
   * @return Object
   */
  public Object getUserInfo(String name)
      throws CSSIllegalArgumentException {
    Object att = null;

    att = this.properties.get(name);

    return att;
  }

  /**
   * This method associates a value with a key in the user information and
   * marks the user as modified.
   * 
   * @param key
   *            attribute name
   * @param value
   *            attribute value
   */
  public void setUserInfo(String key, Object value)
  throws CSSIllegalArgumentException
{
    // update the attributes
    this.isModified = true;
    // Hashtable rejects a null key or value with NullPointerException.
    this.properties.put(key, value);
  }


  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#setToken(java.lang.String)
   */
  public void setToken(String token) 
  {
    this.token = token;

  }

  /**
   * get the session token
   */
  public String getToken() 
  {
    return this.token;
  }

  /**
   * This method returns a string representation of the user object
   */
  public String toString() 
  {
    return getIdentity();
  }

  /**
   * This method prints the details of user to the print stream passed in.
   * 
   * @param stream
   *            Print Stream
   */
  public void printDetails(PrintStream stream) 
  {
    if (this.firstName != null) 
    {
      stream.println("First Name = " + this.firstName);
    }
    if (this.lastName != null) 
    {
      stream.println("Last Name = " + this.lastName);
    }
    if (this.emails != null && this.emails.length > 0) 
    {
      stream.print("Email = ");

      printArray(stream, this.emails);
    }
    if (this.groups != null && this.groups.length > 0) 
    {
      stream.print("Groups = ");

      printArray(stream, this.groups);
    }
  }

  public static void printArray(PrintStream stream, Object array[]) 
  {
    if (array == null || array.length == 0) 
    {
      stream.println();
    }
    else 
    {
      // write details for first element
      if (array[0] != null) 
      {
        stream.print(array[0]);
      }
      for (int i = 1; i < array.length; i++) 
      {
        // write element
        if (array[i] != null) 
        {
          // Separators go only before non-null elements after the first. {"a", null, "b"} prints
          // "a;b", and {null, "b"} prints ";b".
          stream.print(";");
          stream.print(array[i]);
        }
      }
      stream.println();
    }

  }

  /**
   * @return String[]
   */
  public String[] getDomainsList() 
  {
    return null;
  }

  /**
   * This method returns the Principal representing this user. The principal
   * contains the identity and login name for this user.
   * 
   * @return CSSPrincipalIF Principal constructed using the identity and login
   *         name of the user.
   */
  public CSSPrincipalIF getPrincipal() 
  {
    Map contextMap = new HashMap();
    // The provider name is added only once a provider has been set. The token may be null, which
    // HashMap accepts.
    if( provider != null )
      contextMap.put("hyperion.providerName",provider.getName());
    contextMap.put("hyperion.token",token);
    return new CSSPrincipalImpl(getIdentity(), getLoginName(),contextMap);
  }

  public String getLoginName() 
  {
    String loginName;

    loginName = (String) this.properties.get("hyperion.loginName");

    return loginName;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#isModified()
   */
  public boolean isModified() 
  {
    return isModified;
  }

  // Is this object read only...always returns false
  public boolean isreadOnly() 
  {
    return false;
  }

  public void setLoginName(String value) 
  {
    // Hashtable cannot hold a null value, so a null name is stored as an empty string.
    if (value == null)
      value = "";
    this.properties.put("hyperion.loginName", value);
  }

  /**
   * Method setPassword(String value)
   * 
   * @param value
   */
  public void setPassword(String value) 
  {
    this.password = value;

  }

  /**
   * Method getPassword()
   * 
   * @return String
   */
  public String getPassword() 
  {
    return this.password;

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#setDescription(java.lang.String)
   */
  public void setDescription(String value) 
  {
    this.description = value;

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#getDescription()
   */
  public String getDescription() 
  {
    return (this.description == null || this.description.equals("-")) ? ""
                                                                      : this.description;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.brinera.css.common.CSSUserIF#setEmailAddress(java.lang.String)
   */
  public void setEmailAddress(String value) 
  {
    if(!CSSEmailValidator.isValidEmail(value))
    {
      CSSLogger.debug("Email address passed is invalid. Setting email to -");        
      // "-" is the stored placeholder that getEmailAddress maps back to an empty string.
      value = "-";
    }
    // Replaces the whole address list with a single entry.
    this.emails = new String[1];

    this.emails[0] = value;
  }

  /**
   * Roles are not set on a native user object; this method does nothing.
   */
  public void setRolesList(String[] appList, String rolename, boolean addToRole) 
  {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#setGroupsList(java.lang.String[],
   *      boolean)
   */
  public synchronized void setGroupsList(String[] groupList, boolean addToGroupList)
    throws CSSCommunicationException, CSSException
  {
    long token = 0;
    String msg = "setGroupsList() success";
    try
    {
      token = CSSLogger.entryMethod(new Object[]{groupList, new Boolean(addToGroupList)});
      Locale locale = CSSI18nUtility.getLocale(this.context);
      // A null list is a no-op, and so is an empty list in add mode. An empty list in replace mode
      // clears the staged list and sets both flags, so getRemovedGroupList then reports every
      // current parent.
      if (groupList == null || 
         (groupList.length < 1 && addToGroupList) )
        return;
      // compose the groups list into an arraylist
      // if a group is already a part of membership
      // do nothing.
      ArrayList setlist = new ArrayList();
      // load the new group list
      for (int i = 0; i < groupList.length; i++) {
        setlist.add(groupList[i]);
      }
  
      if (addToGroupList) {
        //check if the cache is created.
        if (this.groupList == null)
        {
          this.groupList = new ArrayList();
          // The two-argument getGroupsList reassigns this.groupList to the provider's full group
          // list. The empty list created on the line above is therefore replaced, and the loop
          // below adds the direct parents onto that full list. Passing null is accepted because
          // that overload only logs the actor.
          String[] groups = this.getGroupsList(null, false);
          //load the cache with all the groups
          for (int j= 0 ; j < groups.length; j++)
          {
            if (!this.groupList.contains(groups[j]))
              this.groupList.add(groups[j]);
          }
        }
  
      } else {
        this.groupList = new ArrayList();
      }
  
      // Invalid groups are collected and thrown only after the loop. By then the valid groups are
      // already in this.groupList, while isReplaceGroups and isUpdateGroupsList stay unchanged.
      ArrayList errList = new ArrayList();
      String uStr = "(" + this.getLoginName() +")" + this.getIdentity();
      // get the principal for the super user
      CSSPrincipalIF super_princip = this.provider.getUserByIdentity(this.context,
                                                                        "native://DN=cn=911,ou=People,dc=css,dc=hyperion,dc=com?USER")
        .getPrincipal();
      // set when the world group is among the requested groups
      boolean worldGroupIncluded = false;
      for (int i = 0; i < groupList.length; i++) 
      {
        String tmp = groupList[i];
        // Groups already in the list are skipped, which also drops duplicates within the requested
        // array after their first occurrence.
        if (this.groupList.contains(groupList[i])) {
          CSSLogger
            .debug("User "
                   + uStr
                   + " is already a member of "
                   + tmp
                   + ", no action performed.");
        }
        else if (groupList[i]
          .equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
        {
          // The WORLD group is flagged only when it is not already in the list. The error is
          // raised after the loop, so other groups have been processed first.
          worldGroupIncluded = true;
        }
        else if (!CSSIdentityHelper.getProviderType(locale, groupList[i])
          .equals(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)) {
          errList.add(groupList[i]);
          CSSLogger
            .debug("Cannot add group " + tmp + " as a member of " + uStr);
        }
        else
        {
          // get the group stuff
          CSSGroupIF newGroup = null;
          try {
            // check if the group exists
            newGroup = this.provider.getCSSAPIF()
              .getGroupByIdentity(this.context,
                                  super_princip,
                                  groupList[i]);
          }
          catch (CSSNoProviderException pe) 
          {
            CSSLogger.debug("Provider not configured for group with identity:" + groupList[i]);
          }
          catch(CSSInvalidIdentityException cx)
          {
            errList.add(groupList[i]);
            CSSLogger.debug("Invalid identity encountered:" + groupList[i] );
          }
          catch (CSSInvalidGroupException ie) 
          {
            CSSLogger.debug("Group with identity:"
                            + groupList[i]
                            + " doesn't exist");
          }
  
          // A null newGroup means no provider or no such group. These are skipped with only a
          // debug line, not added to errList.
          if (newGroup != null) {
            this.groupList.add(groupList[i]);
          }
        }
      }
  
      // if world included in the primary list, then outright error out
      if (worldGroupIncluded)
        throw new CSSOperationNotSupportedException(30L, 1124L);
      // throw error if invalid groups exist
      if (errList.size() > 0)
        throw new CSSException(30L, 1128L);
  
      // isReplaceGroups is only ever set here, never cleared, so a later add-mode call still saves
      // as a replace.
      if (this.isReplaceGroups == false && addToGroupList == false) {
        this.isReplaceGroups = true;
  
      }
      this.isUpdateGroupsList = true;
    }
    catch(CSSException exc)
    {
      msg = "setGroupsList() failed";
      throw exc;
    }
    finally
    {
      CSSLogger.exitMethod(msg, token);
    }
  }

  /**
   * returns the replace groups flag
   */
  protected boolean isReplaceGroups() 
  {
    if ((this.isReplaceGroups))
      return true;
    else
      return false;
  }

  /**
   * returns the update groups flag
   */
  protected boolean isUpdateGroupsList() 
  {
    return this.isUpdateGroupsList;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#getSetGroupList()
   */
  public String[] getSetGroupList() 
  {
    // Returns an empty array, not null, when nothing has been staged.
    if (groupList != null)
      return (String[]) groupList
        .toArray(EMPTY_STRING_ARRAY);
    else
      return EMPTY_STRING_ARRAY;
  }

  /**
   * returns the removed groups list
   * of groups, that are part of the original group list
   * but not set in the new list.
   */
  public synchronized String[] getRemovedGroupList()
  throws CSSException
  {
    ArrayList finalList = new ArrayList(); 
    // get only the parents for groups
    ArrayList finalGrps = this.provider.getParentForMemberDN(this.context,
                                                       this.identity.getDN(),
                                                       false);
    // A null staged list means setGroupsList was never called, so nothing is reported as removed.
    // The provider is still queried before this check.
    if (finalGrps == null || this.groupList == null)
      return EMPTY_STRING_ARRAY;

    // An empty staged list means replace with nothing, so every current parent counts as removed.
    if (this.groupList.size() < 1)
      return (String[]) finalGrps.toArray(EMPTY_STRING_ARRAY);
      
    // start scrubbing through the db mapped groups
    // for non-existence in the modified list
    int sz = finalGrps.size();
    for (int i=0; i < sz; i++)
    {
      if (!this.groupList.contains(finalGrps.get(i)))
        finalList.add(finalGrps.get(i));
    }
    return (String[])finalList.toArray(EMPTY_STRING_ARRAY);
  }

  /**
   * replaces the attributes of the user with the map passed in.
   * 
   * @param info
   *            represents the attributes of the user.
   */
  public void setUserInfo(Map info) 
  {
    // Replaces the whole map without setting isModified, unlike setUserInfo(key, value). Null keys
    // or values in info throw when copied into the Hashtable.
    if (info == null)
      return;
    // update the attributes
    this.properties = new Hashtable(info);

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#assignAccess(java.lang.String,
   *      com.brinera.css.common.CSSPermissionIF)
   */
  public void assignAccess(String providerName, CSSPermissionIF permissions) 
  {
  }

  public String[] getRecursiveGroupsList() 
  {
    return null;
  }

  /**
   * Returns the isReplaceRoles argument
   */
  public boolean isReplaceRoles() 
  {
    return this.isReplaceRoles;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.brinera.css.common.CSSUserIF#isActive()
   */
  public boolean isActive() 
  {
    return this.isActive;
  }

  public boolean isRemoveGroups() 
  {
    return this.isRemoveGroups;
  }

  protected void setIsActive(boolean value) 
  {
    this.isActive = value;
  }

  /**
   * compares two user objects
   */
  public boolean equals(Object argument) 
  {
    // The argument matches only if it is an instance of this object's runtime class and its
    // identity equals this one ignoring case.
    if (!((argument == null) || (!this.getClass().isInstance(argument))))
      return (((CSSUserIF) argument).getIdentity()
        .equalsIgnoreCase(this.getIdentity()));

    return false;

  }

  // cached hash code of the lower-cased identity
  private int m_hashCode = 0;

  public final int hashCode() 
  {
    // Zero marks "not yet computed". An identity whose lower-cased hash is zero is recomputed on
    // every call, which gives the same result. Lower-casing keeps equal hashes for identities that
    // equalsIgnoreCase treats as equal.
    if (m_hashCode == 0) 
    {
      m_hashCode = this.getIdentity().toLowerCase().hashCode();
    }
    return m_hashCode;
  }


  /*
   * (non-Javadoc)
   * @see com.brinera.css.common.CSSUserIF#getAllRolesList(java.util.Map, com.brinera.css.common.CSSPrincipalIF)
   */
  public CSSApplicationEntry[] getAllRolesList(Map contextMap, CSSPrincipalIF
      actor) throws CSSException 
  {
    long token = 0;
    String msg = "getAllRolesList() success";
    try
    {
      // Uses the passed contextMap rather than this.context, and the shared native provider rather
      // than this.provider.
      token = CSSLogger.entryMethod(new Object[]{contextMap, actor});
  
      // get native provider
      NativeProvider provider = CSSAPIImpl.getNativeProvider();
  
      //get roles for this identity
      return provider.getAllProvisionedAppsWithRoles(contextMap, actor, this.getIdentity());
    }
    catch(CSSException exc)
    {
      msg = "getAllRolesList() failed";
      throw exc;
    }
    finally
    {
      CSSLogger.exitMethod(msg, token);
    }
  }
  
  /**
   * get the group member ids stored in delegated lists
   */
  private ArrayList getGroupMembersIdInDelegatedLists(CSSDelegatedListIF[] lists) 
  {
    // for loop iterator
    int i = 0;
    // rep object for iteration over members of each list
    Object member = null;
    // rep iteration object for the set of user ids
    Object identity = null;
    String userId = "";
    // final set of users that can be seen
    ArrayList allGroupMembers = new ArrayList();

    // traverse the list
    for (i = 0; i < lists.length; i++) {
      // get the set of group members in each delegated list entry
      Set groupMembers = lists[i].getGroupMembers();
      // merge the set of users
      // into a final arraylist of members
      if (!groupMembers.isEmpty()) 
      {
        for (Iterator mbrIter = groupMembers.iterator(); mbrIter.hasNext();) 
        {
          identity = mbrIter.next();
          // Builds the union of all lists without duplicates, in first-seen order. The contains
          // check makes this linear per member.
          if (!(allGroupMembers.contains(identity))) 
          {
            //avoid duplicates, if any
            allGroupMembers.add(identity);
          }
        }
      }
    }

    // return the group of users
    return allGroupMembers;

  }

  /* (non-Javadoc)
   * @see com.brinera.css.common.CSSUserIF#removeGroupsList(com.brinera.css.common.CSSPrincipalIF, java.lang.String[])
   */
  public void removeGroupsList(CSSPrincipalIF actor, String[] groups)
      throws CSSIllegalArgumentException, CSSInvalidIdentityException,
      CSSInvalidUserException, CSSOperationNotSupportedException,
      CSSException {
    long token = 0;
    String msg = "removeGroupsList() success";
    try
    {
      token = CSSLogger.entryMethod(new Object[]{actor, groups});
      if (actor == null) 
      {
        throw new CSSIllegalArgumentException(30L, 1108L, new String[]
          {
            "error.css.arg.principal"
          });
      }
  
      // A null or empty array returns early, leaving earlier pending removals and isRemoveGroups
      // as they were.
      if (groups == null || groups.length == 0) return;
  
      //from here, start creating checks
      Locale locale = CSSI18nUtility.getLocale(this.context); 
      // Each call discards the removals staged by the previous call.
      groupsToRemove = new ArrayList();
      for (int i = 0; i < groups.length; i++) 
      {
        try 
        {
          // throw error on top group 
          if (groups[i].equals("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")) 
          {
            throw new CSSOperationNotSupportedException(30L, 1126L);
          }
          // throw error if group doesnt exist
          this.provider.getCSSAPIF().getGroupByIdentity(this.context,
              actor, groups[i]);
          // if the group is non-native it should not be added.
          if ( !CSSIdentityHelper.getProviderType(locale,groups[i]).equalsIgnoreCase(CSSAPIIF.PROVIDER_TYPE_NATIVE) )
          {
            // This is caught by the generic CSSException handler below and only logged, so a
            // non-native group is skipped rather than failing the call.
            throw new CSSException(30L, 1127L);
          }
          //the group is present, add it to the removal list
          this.groupsToRemove.add(groups[i]);
        }
        catch (CSSInvalidIdentityException cx)
        {
          // An invalid identity aborts the whole call, leaving groupsToRemove holding the groups
          // accepted so far.
          throw new CSSInvalidIdentityException(30L,1113L,cx);
        }
        catch(CSSInvalidGroupException ux)
        {
          String args[] = new String[1];
          args[0] = groups[i];
          // A missing group aborts the call the same way, reporting the group's identity.
          throw new CSSInvalidGroupException(30L,1040L,args);
        }
        catch(CSSOperationNotSupportedException un)
        {
          // Rethrown as-is so the generic CSSException handler below does not swallow the
          // WORLD-group error.
          throw un;
        }
        catch (CSSException cx) 
        {
          //nothing needs to be done (see the logger line below)
          CSSLogger.warn("Cannot perform operation on group: " + groups[i], cx);
        }
      }
      // The flag is only set, never cleared, so it stays true after a later call that stages
      // nothing.
      if (this.groupsToRemove.size() != 0)
        this.isRemoveGroups = true;
    }
    catch(CSSException exc)
    {
      msg = "removeGroupsList() failed";
      throw exc;
    }
    finally
    {
      CSSLogger.exitMethod(msg, token);
    }

  }
  /**
   * get the groups to be removed
   */
  public String[] getRemoveGroups()
  {
    // Created lazily so the result is never null.
    if (this.groupsToRemove == null) 
      this.groupsToRemove = new ArrayList();
    return (String[])this.groupsToRemove.toArray(EMPTY_STRING_ARRAY);
  }

}
