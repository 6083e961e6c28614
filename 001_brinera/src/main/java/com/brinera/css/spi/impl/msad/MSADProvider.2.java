package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.CSSSystem;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.spi.impl.ProviderBaseImpl;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

public class MSADProvider extends ProviderBaseImpl implements CSSProviderIF {

  //Key to provider specific user filter
  public final static String USER_FILTER = CSSConfigurationDefaults.MSAD_USER_FILTER;
  //Key to provider specific user url
  public final static String USER_URL_KEY = CSSConfigurationDefaults.MSAD_USER_URL;

  /**
   * This is one shared zero-length array; passing it to toArray gives results the UserImpl[]
   * runtime type.
   */
  public final static CSSUserIF[] EMPTY_UserImpl_ARRAY = new UserImpl[0];

  //JNDI Helper
  protected JNDIHelper helper;

  protected String[] groups;
  
  /**
   * The runtime class is used, so a subclass logs under its own name.
   */
  private String CLASS_NAME = this.getClass().getName();

  /**
   * Check to see if this provider is still active and available. Based upon
   * configuration, this provider tries to make a successful connection to the
   * URL. If it is successful, it returns true. If it fails, it returns false.
   * 
   * @param context - HashMap of context information
   */
  public boolean isAvailable(Map context)
      throws CSSCommunicationException, CSSException {
    String methodName = CSSLog.getMethodName("isAvailable");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName);

    DirContext ctx = null;
    boolean isAvail = false;

    try {
      //getURLContext will throw a CSSException if the context is invalid
      ctx = helper.getURLContext(context, "", true);
      isAvail = true;
    }
    catch (CSSException ne) {
      isAvail = false;
    }
    finally {
      try {
        if (ctx != null)
          ctx.close();
      }
      catch (NamingException ne) {
        // A failure to close is only logged at debug and does not change the result.
        CSSLog.debug(context, CLASS_NAME, methodName, 
        "EPMCSS-30856");
      }
    }

    CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, isAvail);
    return isAvail;
  }

  /**
   * Returns all of the users from this provider who match the passed in user
   * name.
   * <p>
   * 
   * @param userName
   *            String containing the user name to search for.
   * @return A CSSUserIF[] of all matching users.
   * @throws CSSException
   */
  public CSSUserIF[] getUsers(Map context, String userName) 
      throws CSSException {
    String methodName = CSSLog.getMethodName("getUsers");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                                            userName);
    CSSUserIF[] users = null;
    try {
      // findUsers reads four slots: 0 login name, 1 first name, 2 last name, 3 email. Here only
      // the login name is set.
      String[] attributes = new String[4];
      attributes[0] = userName;

      users = findUsers(context, attributes);

      if (users == null)
        return null;
      return users;
    }
    finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
  }

  // get the users in the provider
  public CSSUserIF[] getUsers(Map context, 
      com.brinera.css.common.CSSPrincipalIF principal, 
      com.brinera.css.common.UserSearchFilter userSrchFilter)
      throws CSSCommunicationException, CSSException {
    String methodName = CSSLog.getMethodName("getUsers");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,principal, userSrchFilter);
    CSSUserIF[] users = null;
    try {
      // A principal is required even though the searches below do not use it.
      if (principal == null) {
        throw new CSSIllegalArgumentException(
            context, CLASS_NAME, methodName, "717", 
            this.getName());
      }

      // A null filter returns null rather than searching for all users.
      if (userSrchFilter == null)
        return null;
        String[] parentGroups = userSrchFilter.getMemberofgroups();
        // If we have not been given any parent groups to search for,
        // or if any parent group filter value is empty or a
        // wildcard ('*') search for all the users in the provider
        boolean searchAllUser = false;
        // A single null, empty or "*" group anywhere in the list turns the whole request into an
        // all-user search, and the other groups are ignored.
        if (parentGroups == null || parentGroups.length <= 0)
          searchAllUser = true;
        else {
          for (int i = 0; i < parentGroups.length; i++) {
            if ((parentGroups[i] == null) || ("".equals(parentGroups[i])) ||
                    (parentGroups[i].length() == 1 && parentGroups[i].equals("*"))) {
                    searchAllUser = true;
                    break;
            }
          }
        }
        if (searchAllUser)
            users = getUsers(context, userSrchFilter);
        else
            users = getUsersFromGroups(context, userSrchFilter);
    }
    catch (com.brinera.css.CSSException cssEx) {
      throw cssEx;
    }
    finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
    return users;
  }
  
  
  /*
   * Extract user attribute filter values 
   */
  private String[] getUserFilterValues(UserSearchFilter userSrchFilter) {
  
    String methodName = CSSLog.getMethodName("getUserFilterValues");
    long entryTime = CSSLog.entering(null, CLASS_NAME, methodName,userSrchFilter);
    UserFilterAttribute[] userPropertyAtrribs = userSrchFilter.getUserFilterAttributes();
    String[] userFilters = userSrchFilter.getUserFilters();
    // There is one slot per searchable attribute: 0 name, 1 first name, 2 last name, 3 email, 4
    // description. Slots with no filter stay null.
    String[] attributeValues = new String[5];
    // If the filter value carries the name of an existing provider, only the entry name is kept,
    // so the search is not run against the combined name. A lookup failure is logged and the value
    // is left unchanged.
    for (int i = 0; i < userFilters.length; i++) {
        CSSEntryName cssUser = new CSSEntryName(userFilters[i], false);
        try {
            // check if we have a provider name present in user name.
            CSSManager manager = CSSSystem.getManager();
            if (manager.doesProviderExist(cssUser.getProviderName())) {
                userFilters[i] = cssUser.getEntryName();
            }
        }
        catch (com.brinera.css.CSSException csse) {
            CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-40078", csse, csse.getMessage());
        }
      }
    
    // userFilters[i] is the value for userPropertyAtrribs[i], so both arrays must be the same
    // length. If an attribute is listed twice, its later value wins.
    for (int i = 0; i < userPropertyAtrribs.length ; i++) {
        if ( userPropertyAtrribs[i] == UserFilterAttribute.NAME)
            attributeValues[0]=userFilters[i];
        if ( userPropertyAtrribs[i] == UserFilterAttribute.FIRSTNAME)
            attributeValues[1]=userFilters[i];
        if ( userPropertyAtrribs[i] == UserFilterAttribute.LASTNAME)
            attributeValues[2]=userFilters[i];
        if ( userPropertyAtrribs[i] == UserFilterAttribute.EMAIL)
            attributeValues[3]=userFilters[i];
        if ( userPropertyAtrribs[i] == UserFilterAttribute.DESCRIPTION)
            attributeValues[4]=userFilters[i];
    }
   CSSLog.exiting(CLASS_NAME, methodName, entryTime, attributeValues) ;
   return attributeValues;
    
  }
  
  /* Get Users whose attributes match the user filter attributes passed */
  private CSSUserIF[] getUsers(Map context, UserSearchFilter userSrchFilter) 
      throws com.brinera.css.CSSException {
    String methodName = CSSLog.getMethodName("getUsers");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,userSrchFilter);
    String[] searchAttributes = getUserFilterValues(userSrchFilter);
     
    CSSUserIF[] users = null;
    try {
        users = findUsers(context, searchAttributes);
        if (users == null)
        return null;
        return users;
    } catch (com.brinera.css.CSSException cssEx) {
          throw cssEx;
    }
    finally {
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
  }
  
  /*
   * Get users of specified groups, and then match user properties
   */
  private CSSUserIF[] getUsersFromGroups(Map context, 
      com.brinera.css.common.UserSearchFilter userSrchFilter)
      throws com.brinera.css.CSSException {
  
      String methodName = CSSLog.getMethodName("getUsersFromGroups");
      long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,userSrchFilter );
      String[] parentGroups = userSrchFilter.getMemberofgroups();
      ArrayList userList = new ArrayList();
      ArrayList finalList = new ArrayList();
      ArrayList users = null;
      boolean isUserMatched = false;
      try{
          if (parentGroups != null && parentGroups.length > 0) {
            userList = getUserMembersFromGroups(context, parentGroups);   
            // No members gives an empty array rather than null, unlike the all-users search path.
            if (userList == null || userList.size() == 0) {
                return (CSSUserIF[]) finalList.toArray(EMPTY_UserImpl_ARRAY);
            }           
            String[] userArray = (String[])userList.toArray(new String[0]);
            // Members are fetched by identity first and then filtered by the user properties, so
            // every member costs a directory lookup.
            users = getUsersByIdentities(context, userArray);        
            for ( int i = 0; i<users.size();i++ ) {
                isUserMatched = isUserMatched (context, userSrchFilter,(CSSUserIF)users.get(i));
                if (isUserMatched)
                    finalList.add(users.get(i));
            }
        }
        return (CSSUserIF[]) finalList.toArray(EMPTY_UserImpl_ARRAY);
      }
      finally {
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, finalList);
      }     
  }
  
  /*
   *  check if user property values match
   */
  private boolean isUserMatched (Map context, UserSearchFilter userSrchFilter, CSSUserIF user ) 
      throws com.brinera.css.CSSException {
      String methodName = CSSLog.getMethodName("isUserMatched");
      long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,userSrchFilter, user );
      boolean isUserMatched = false;
      try {
          String[] attributeValues = getUserFilterValues(userSrchFilter);
          //Remove null elements from array
          ArrayList valueList = new ArrayList();
          for (int i = 0; i<attributeValues.length; i++) {
               if (attributeValues[i] != null)
                valueList.add(attributeValues[i]);
           }
          // Dropping nulls keeps the remaining values in slot order NAME, FIRSTNAME, LASTNAME,
          // EMAIL, DESCRIPTION. Indexing them by i below lines up with the attributes only when
          // the filter lists its attributes in that order, each at most once. With NAME and EMAIL
          // filters the array has two elements: the name at 0 and the email at 1.
          attributeValues = (String[])valueList.toArray(new String[0]);
          UserFilterAttribute[] userPropertyAtrribs = userSrchFilter.getUserFilterAttributes();
          for (int i = 0; i < userPropertyAtrribs.length ; i++) 
          {
            if ( userPropertyAtrribs[i] == UserFilterAttribute.NAME) {
                // A value containing '*' is matched as a pattern and only against a non-empty
                // login name; any other value is compared ignoring case.
                if (attributeValues[i].indexOf ("*") != -1) {
                    String userLoginName = user.getLoginName();
                    if(userLoginName != null && !userLoginName.equals("")) { 
                        isUserMatched = CSSUtils.matchFilter(attributeValues[i],userLoginName ,true);
                    }
                }
                else
                    isUserMatched = attributeValues[i].equalsIgnoreCase(user.getLoginName());
            }
                
            if ( userPropertyAtrribs[i] == UserFilterAttribute.FIRSTNAME) {
                if (attributeValues[i].indexOf ("*") != -1) {
                    String userFirstName = user.getFirstName();
                    if(userFirstName != null && !userFirstName.equals("")) { 
                        isUserMatched = CSSUtils.matchFilter(attributeValues[i],userFirstName,true);
                    }
                }
                else
                    isUserMatched = attributeValues[i].equalsIgnoreCase(user.getFirstName());    
            }
                
            if ( userPropertyAtrribs[i] == UserFilterAttribute.LASTNAME) {
                if (attributeValues[i].indexOf ("*") != -1) {
                    String userLastName = user.getLastName();
                    if(userLastName != null && !userLastName.equals("")) { 
                        isUserMatched = CSSUtils.matchFilter(attributeValues[i],userLastName,true);
                    }
                }
                else
                    isUserMatched = attributeValues[i].equalsIgnoreCase(user.getLastName());
            }   
            if ( userPropertyAtrribs[i] == UserFilterAttribute.EMAIL) {
                
                String[] emails = user.getEmailAddress();
                // Each address is tested in turn, so the outcome for this attribute is the one for
                // the last address.
                for (int emailCount = 0; emailCount < emails.length; emailCount++) {
                    if (attributeValues[i].indexOf ("*") != -1) {
                        String userEmail = emails[emailCount];
                        if(userEmail != null && !userEmail.equals("")) { 
                            isUserMatched = CSSUtils.matchFilter(attributeValues[i],userEmail,true);
                        }
                    }
                    else
                        isUserMatched = attributeValues[i].equalsIgnoreCase(emails[emailCount]);
                      
                }
                
            }   
            if ( userPropertyAtrribs[i] == UserFilterAttribute.DESCRIPTION) {
                if (attributeValues[i].indexOf ("*") != -1) {
                    String userDescription = user.getDescription();
                    if(userDescription != null && !userDescription.equals("")) { 
                        isUserMatched = CSSUtils.matchFilter(attributeValues[i],userDescription,true);
                    }
                }
                else
                    isUserMatched = attributeValues[i].equalsIgnoreCase(user.getDescription());
            }               
          }
          return isUserMatched;
      }  catch (com.brinera.css.CSSException cssEx) {
          throw cssEx;
      }
      finally {
        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, isUserMatched);
      }    
  }
  
  /***
   * Retrieve the users inside the specified parent groups
   * @param context
   * @param parentGroups
   * @return the distinct user members of the groups
   */
  private ArrayList getUserMembersFromGroups(Map context, String[] parentGroups) 
      throws com.brinera.css.CSSException {
       
    String methodName = CSSLog.getMethodName("getUserMembersFromGroups");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,parentGroups );
    CSSPrincipalIF principal = getDummyPrincipal();
    String[] userMembers = null;
    CSSGroupIF[] groups = null;
    ArrayList userList = new ArrayList(); 
    try {
        for (int i = 0; i < parentGroups.length; i++) {
            groups = null;  
             try{                
                // A group that fails to load is logged and skipped, so one bad name does not stop
                // the other groups. Names are trimmed before lookup.
                groups = getGroups(context, parentGroups[i].trim());
             } catch (CSSException eX) {
                 CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-40079", eX, eX.getMessage());
             }
            if(groups == null || groups.length == 0)
                continue;
            for (int count = 0; count < groups.length; count++) {
                // A group named by several parent groups contributes its members only once, thanks
                // to the duplicate check below.
                userMembers = groups[count].getUsersList(principal, false);
                for (int j = 0; j <userMembers.length;j++) {
                     if (userList.size() > 0)
                     {
                         boolean isDuplicateUser = false;
    	                 // Members are deduplicated ignoring case, so the first spelling seen is
    	                 // kept. The scan is linear per member, so the total cost grows with the
    	                 // square of the member count.
    	                 for (int k = 0; k < userList.size(); k++)
    	                 {
    	                	 if (userList.get(k).toString().equalsIgnoreCase(userMembers[j])) {
    	                         //user is duplicate 
    	                         isDuplicateUser = true;
    	                         break;
    	                	 }	
    	                 }   
                         if (!isDuplicateUser) {
                             userList.add(userMembers[j]);
                         }
                     } else {
                         userList.add(userMembers[j]);
                     }
                }
            }
        }
        return userList;
    }
    finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, userList);
    }  
  }

  /**
   * Returns a list of users who have the given user identities.
   * It is assumed that the user already knows the user's DN and would not
   * like to pass a UserSearchFilter to search for the user.
   * <p>
   *
   * @param context - A map that can pass additional information to search the users.
   *
   * @param ids  An array of user identities.  These are used to search for the user
   *             and hence can be used as search filters.
   * @return An ArrayList of CSSUserIF objects.  Can be empty.
   * @throws CSSException any problems getting a directory context.
   */
  public ArrayList getUsersByIdentities(Map context, String[] ids)
   throws CSSException {
    String methodName = CSSLog.getMethodName("getUsersByIdentities");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, ids);

    ArrayList result  = new ArrayList();
    CSSDirContext userContext = null;
    try{
      if (ids == null || ids.length == 0)
          return result;
      //get the context
      userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));

      //get the URL name in namespace
      String nameInNamespace = userContext.getNameInNamespace(context);

      //Get the name parser
      NameParser parser = userContext.getNameParser(context,"");
      // Get filter length limit for search
      int FILTER_LENGTH_LIMIT = getInteralQueryBatchSize();
      // Ids are searched in batches of at most the internal query batch size, with one OR filter
      // per batch. With 250 ids and a size of 100, the batches cover ids 0-99, 100-199 and
      // 200-249. The batch size must be at least 1, or the indices never advance.
      int size = ids.length;
      int startIndex = 0;
      while (size > 0) {
        int batchSize = (size < FILTER_LENGTH_LIMIT) ? size : FILTER_LENGTH_LIMIT;
        int endIndex = startIndex + batchSize;
        try {
          //Construct the search filter
          StringBuffer fStr = new StringBuffer("(|");
          for (int i = startIndex; i < endIndex; i++) {

            String id = ids[i];

            //Get the MSAD Identity Object
            MSADIdentity identity = getMSADIdentity(context, id, methodName, "EPMCSS-10038", false);
            // An id that yields no identity is dropped without ending the batch.
            if (identity == null)
              continue;

            Name RDN = null;
            String DN = null;

            //Obtain the RDN value and DN values
            if (identity.isDnIdentityAttribute()) {
              RDN = identity.getRDN(parser, nameInNamespace);
              if (RDN == null || RDN.size() == 0) {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30051", identity );
                // An identity whose RDN is empty adds nothing to the filter and is only logged at
                // debug.
                continue;
              }
              DN = identity.getDN();

              //Add the RDN filter only if the values of RDN & DN is different
              if (!RDN.toString().equalsIgnoreCase(DN)) {
                //Construct the RDN filter
                constructRDNFilter(RDN, fStr);

              }
            }
            else {
              //Add the identity as a filter term in the format (DN)
              fStr.append("(").append(identity.getDN()).append(")");
            }
          }
          // No id in this batch produced a filter term, so no search runs. The indices are
          // advanced here because continue skips the advance at the bottom of the loop.
          if (fStr.toString().equals("(|")) {
            size -= batchSize;
            startIndex += batchSize;
            continue;
          }
          fStr.append(")");
          HashMap searchMap = new HashMap();
          searchMap.put("##FILTER##", fStr.toString());
          searchMap.put(USER_FILTER, getUserFilter());
          // Computer and contact objects are excluded, so the OR filter can only return user
          // entries.
          searchMap.put("NOT_OPERATOR", new String[]{"objectClass=computer","objectClass=contact"});
          //search the server & retrieve the attributes
          String filter = constructSearchFilter(searchMap, getUserObjectclass(context));
          SearchControls controls = new SearchControls();

          controls.setReturningAttributes(getUserAttributeNames());
          // The search starts at the user URL and covers its whole subtree.
          controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

          NamingEnumeration nEnum = userContext.search(context, "",filter, controls);

          //Create the userinfo object
          CSSUserIF[] batchResult = createUserInfoUsingAttrs(context, nameInNamespace, nEnum);
          // convert from array to list
          if (batchResult != null && batchResult.length > 0){
             for (int i = 0; i < batchResult.length; i++){
            	 result.add(batchResult[i]);
             }
          }
        }
        catch (NamingException ne) {

          // A failure in one batch is logged and loses only that batch's users; later batches
          // still run.
          CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", ne, ne.getMessage());
        }
        catch (CSSException e) {

          CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", e, e.getRootMessage());
        }
        catch (Exception e) {
          
          CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", e, e.getMessage());
        }
        size -= batchSize;
        startIndex += batchSize;
      }
    }
    catch (CSSException cE){

      //Just log the message and move on in case of invalid DN
      if (cE.getRootCause() instanceof InvalidNameException) {
        // An invalid DN ends the search but keeps the users collected from earlier batches. Any
        // other CSSException propagates.
        CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", cE, cE.getRootMessage());
        return result;
      }
      throw cE;
    }
    catch (NamingException ne) {

      CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", ne, ne.getMessage());
      return result;
    }
    finally {
      //Close the ldap connection
      closeConnection(userContext);
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
    }
    return result;
  }
  
  /**
   * Looks for a user from this provider with matching email address.
   * <p>
   * @param email
   *            String containing the email address to search for.
   * @return A CSSUserIF with the first matching email address found, or null if
   *         no matches are found.
   * @throws CSSException
   */
  public com.brinera.css.common.CSSUserIF getUserByEmail(Map context, 
      String email) 
      throws com.brinera.css.CSSException {
    String methodName = CSSLog.getMethodName("getUserByEmail");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                                            email);

    CSSUserIF[] users = null;
    try {
      String[] attributes = new String[4];
      // Only the email slot is set, so the search uses the email alone.
      attributes[3] = email;

      users = findUsers(context, attributes);

      // Several users may share an address; only the first one returned is used.
      if (users == null || users.length <= 0)
        return null;
      return users[0];
    }
    finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
  }
  
  
  /**
   * Returns all of the users from this provider who match the passed in
   * first and last name.
   * <p>
   *
   * @param firstName  Matches the configured first name attribute.
   * @param lastName   Matches the configured last name attribute.
   * @return A CSSUserIF[] of all matching users.
   * @throws CSSException
   */
  public com.brinera.css.common.CSSUserIF[] getUsersByName(Map context, String firstName, 
            String lastName) 
      throws com.brinera.css.CSSException {
     String methodName = CSSLog.getMethodName("getUsersByName");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
                                            firstName, lastName);
    CSSUserIF[] users = null;
    try {
      // The login name slot stays null, so only the first and last names restrict the search.
      users = getUsers(context, null, firstName, lastName);
      return users;
    }finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
  }
  
  public com.brinera.css.common.CSSUserIF[] getUsers(Map context, String userName, 
      String firstName, String lastName) 
      throws com.brinera.css.CSSException {
    String methodName = CSSLog.getMethodName("getUsers");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
        userName, firstName, lastName);

    CSSUserIF[] users = null;
    try {
      String[] attributes = new String[4];
      attributes[0] = userName;
      attributes[1] = firstName;
      attributes[2] = lastName;

      users = findUsers(context, attributes);

      if (users == null )
        return null;
      return users;
    }
    finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
    }
  }  
  /**
   * Returns the user from the collection who has the given user identity.
   * Returns null when no user is found for the identity.
   */

  public CSSUserIF getUserByIdentity(Map context, String id)
   throws  CSSException {
    String methodName = CSSLog.getMethodName("getUserByIdentity");
    long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, id);

    List usersList = null;

    try {

      
      //Get the MSAD Identity Object
      MSADIdentity msadIdentity = getMSADIdentity(context, id, methodName, "338" , true);
      usersList = getUsersByIdentities(context, new String[]{id});

      //Take care of the null and empty list
      if ((usersList == null || usersList.isEmpty()) )
        return null;

      //Several users found: keep only those matching the given id
      if (usersList.size() > 1 ) {
        // When several entries match, those that do not correspond to the given id are removed
        // from the list in place.
        validateUserObjectsWithInput(id, usersList);
        // None left after validation: look the user up by the parsed identity
        if (usersList.isEmpty())
            return getUserByIdentity(context,msadIdentity); 
      }
          
      return  (CSSUserIF) usersList.get(0);
    } finally {
      CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, usersList);
    }
  }
}
