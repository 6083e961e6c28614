package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAdministratorException;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSHyperionProductCode;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSInvalidUserException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSRoleNode;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;

/**
 * Methods that open a directory context close it in a finally block. getAppsForMemberDNsWithRole
 * and the internal getChildRoles overload use the context passed in and leave closing it to the
 * caller.
 */
public class NativeProvider extends NativeProviderDirMgmt
      implements CSSUserProvisioningAPIIF, Serializable {

   @Override
   public CSSApplicationInstance[] getApplicationsForPrincipal( Map hints,
                                     CSSPrincipalIF principal,
                                     String filter ) throws CSSCommunicationException,
      CSSInvalidIdentityException,
      CSSInvalidUserException,
      CSSException {
      preProcess( hints, principal );
      long enterTime = 0;
      String statusMessage = "Succssfully got applications for principal";
      try {
         // Entry logging sits inside the try, so the finally block always pairs it with an exit
         // record. A CSSException switches the logged status to failure before it is rethrown.
         enterTime = CSSLogger.entryMethod( new Object[] {hints, principal, filter} );
         // check for null arguments
         if (principal == null) {
            throw new CSSIllegalArgumentException(32L,
                                                  1108,
                                                  new String[] {"error.css.arg.principal"});
         }
         // Check for View permissions
         this.getRoleByIdentity( hints,
                                 principal,
                                 filter,
                                 "VIEW" );

         // Only the language from the hints is used; the country part is left empty.
         Locale exLocale = new Locale(getLanguage(hints), "");

         // Get Global Hub app instance
         CSSApplicationInstance hubApp = this.getApplicationInstance(hints,
                                                                     "HUB:1111",
                                                                     exLocale );

         // Prepare filter to get applications
         ArrayList apps = new ArrayList();
         CSSDirContext dc = null;
         try {

            String cssIdentity = principal.getIdentity();
            String providerType = CSSIdentityHelper.getProviderType(exLocale, cssIdentity);
            String groups[] = null;

            // Get Groups for user
            groups = this.getCSSAPIF().getUserByIdentity(hints, principal, cssIdentity).getGroupsList(principal, true);

            // Check if user has a role in the Hub_ADMIN HUB Application
            ArrayList hubAdminRoles =
               this.getRolesForUserInApplicationAsList(hints,
                                                       principal,
                                                       cssIdentity,
                                                       groups,
                                                       hubApp,
                                                       true,
                                                       hints.get("applicationRolesOnly") == null,
                                                       hints.get("noHubRoles") == null);

            // A user holding the Hub admin role gets every application, and the member and role
            // search is bypassed. The presence of applicationRolesOnly or noHubRoles in the hints
            // turns off the matching flag in the lookup above.
            if (hubAdminRoles.contains("native://DN=cn=HUB:7,ou=HUB,ou=Roles,dc=css,dc=hyperion,dc=com?ROLE") ) {
               // If user has Hub_ADMIN role then return all applications
               return this.getAllApplications(hints);
            }

            String baseDN = "ou=Projects";

            Map mEnv = new Hashtable();
            mEnv.put("java.naming.language",getLanguage(hints));

            dc = this.helper.getURLContext(hints,
                                           1,
                                           baseDN);

            // Until getAppsForMemberDNsWithRole replaces it below, this list holds member
            // directory IDs, not applications. It holds the user's groups first, then the All
            // Users group, then the user itself, each only once.
            ArrayList vect = getNativeIdsForGroupIds( hints, groups );
            // Add user's groups
            for ( int i = 0; i < vect.size(); i++ ) {
               String gid = (String) vect.get(i);
               String uid = this.getDirectoryId( hints, gid, "GROUP");
               addUnique(apps, uid);
            }

            // add "All Users" to the vector
            String allUsersID = "native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP";
            String id2 = this.getDirectoryId( hints, allUsersID, "GROUP");
            addUnique(apps, id2);

            // Native users map straight to a directory ID. Users from other providers are found
            // through their entry under ou=People,ou=External, searched by cssIdentity after
            // restricted filter characters are escaped.
            String userId = null;
            // Add user
            if( providerType.equals( CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE ) ) {
               userId = this.getDirectoryId(hints, cssIdentity,
                                   "USER");
            }
            else {
               // Get native user ID
               HashMap eUserAttrsMap = new HashMap();
               eUserAttrsMap.put("cssIdentity",
                           LDAPHelper.checkForRestrictedCharsInFilter( cssIdentity, PROVIDER_VENDOR));

               // Construct the search filter
               String filter2 = constructSearchFilter(eUserAttrsMap, getExternalUserObjectclass());
               userId = findNativeDN(hints, filter2, "ou=People,ou=External", true);
            }
            addUnique(apps, userId);

            // The filter argument is read as a role identity. Only applications where one of the
            // collected members holds that role are returned.
            apps = getAppsForMemberDNsWithRole( hints, dc,exLocale, apps, CSSIdentityHelper.getId(exLocale, filter) );
         }
         finally {
            closeConnection(dc);
         }

         return (CSSApplicationInstance []) apps.toArray(EMPTY_APPLICATION_INSTANCE_ARRAY);
      } catch (CSSException e) {
         statusMessage = "Failed to get applications for principal";
         throw e;
      } finally {
         CSSLogger.exitMethod(statusMessage, enterTime);
      }
   }

   /**
    * Returns the cn of each application whose project matches the product code and version derived
    * from id.
    */
   public ArrayList getApplicationsForProductType( Map hints, String id )
      throws CSSCommunicationException, CSSException {
      // Convert hyperion product code to native project id
      String[] codes = CSSHyperionProductCode.getCodeAndVersionFromProductType(hints, id);
      ArrayList result = new ArrayList();
      String baseDN = "ou=Projects";
      CSSDirContext dc = this.helper.getURLContext(hints,
                                                   1,
                                                   baseDN);
      try {
         HashMap projectMap = new HashMap();
         // codes[0] is the product code and codes[1] the version taken from the product type.
         projectMap.put("cssProductCode", codes[0]);
         projectMap.put("cssVersion", codes[1]);
         String projectFilter = constructSearchFilter(projectMap,
                                                      getApplicationObjectclass());
         String dattrs[] = new String[1];
         dattrs[0] = "cn";

         // search for applications based on filtering criteria
         NamingEnumeration results =
            findEntries(dc,projectFilter,dattrs);

         // A null enumeration means no matching projects and yields an empty list.
         if(results == null) return result;
         // Add all applications to the return list
         while (results.hasMoreElements()) {
            // Entries that fail or have no cn are skipped, so one bad entry does not lose the
            // rest.
            try {
               CSSSearchResult sr = (CSSSearchResult) results.nextElement();
               CSSAttribute nm = sr.getAttributes().get("cn");
               if(!nm.isNull()) {
                  result.add((String) nm.get());
               }
            }
            catch (Exception e) {
               CSSLogger.debug("Ignoring Exception:While getting applications for product type: "+id,e);
            }
         }
      }

      finally {
         closeConnection(dc);
      }

      return result;
   }

   public ArrayList getApplicationsForProductTypes( Map hints, String ids[] )
      throws CSSCommunicationException, CSSException {
      ArrayList result = new ArrayList();
      // A null array yields an empty list. Applications found for several product types are listed
      // once.
      if(ids==null) return result;
      for (int i=0; i<ids.length; i++) {
         result = addAllUnique(result,getApplicationsForProductType(hints,ids[i]));
      }
      return result;
   }

   /** Get the applications in which any of the given members has the given role
    * @param hints Information that can be used to configure the application
    *  profile connector for the identified provider. Provided as a a Map of
    *  name value pairs.
    *
    *
    * @throws com.brinera.css.CSSCommunicationException This exception is
    *   raised when there is an communication problem with the directory
    * @throws com.brinera.css.CSSException The catch all exception
    */

   public ArrayList getAppsForMemberDNsWithRole(Map hints,
                                                CSSDirContext dc,
                                                Locale exLocale,
                                                ArrayList memberDNs,
                                                String roleId)
      throws CSSCommunicationException, CSSException
   {
      int batchSize = this.getInteralQueryBatchSize();
      ArrayList result = new ArrayList();
      StringBuffer mfilter = null;
      try
      {
         // An empty member list skips the loop and returns an empty list.
         int unprocessedMembers = memberDNs.size();
         int lastProcessed = 0;
         // Compute group batches that can be processed
         while (unprocessedMembers > 0)
         {
            // Members are searched in batches of at most the internal query batch size, which
            // keeps each OR filter bounded. With 250 members and a batch size of 100, the loop
            // runs three times, with 100, 100 and 50 members.
            int thisBatch = (unprocessedMembers < batchSize) ?
               unprocessedMembers : batchSize;
            int maxMemberIndex = lastProcessed + thisBatch;
            // Construct filter for finding resource roles for batches
            // of groups at a time
            mfilter = new StringBuffer("(|");
            for (int mIndex = lastProcessed; mIndex < maxMemberIndex; mIndex++)
            {
               String uid = (String) memberDNs.get(mIndex);
               mfilter.append("(").append(ROLE_MEMBER_ATTRIBUTE_KEY).append("=").append(uid).append(")");
            }
            mfilter.append(")");

            // append CSS specific information to the filter
            mfilter.append("(cssRoleDN="+roleId+")");

            HashMap groupRoleAttrsMap = new HashMap();
            // Specify that the filter is used as is
            groupRoleAttrsMap.put("##FILTER##", mfilter.toString());
            String attrsv[] = getApplicationInstanceAttributeNames();

            // search for resource roles based on filtering criteria
            NamingEnumeration results = findEntries(dc, constructSearchFilter(groupRoleAttrsMap, getRoleRelationshipObjectclass()), attrsv);

            String objID = null;
            ArrayList resultSet = new ArrayList();
            if(results!= null) {
               while (results.hasMoreElements()) {
                  try
                  {
                     CSSSearchResult sr = (CSSSearchResult) results.nextElement();
                     objID = sr.getName();
                     // The search result name is relative to dc, so the context's own DN is
                     // appended to get a full DN before parsing.
                     String pdn = objID + "," + dc.getNameInNamespace();
                     Name objParent = dc.getNameParser("").parse(pdn);
                     // Dropping the two innermost components steps up from the relationship entry
                     // past its container to the owning application entry, matching the
                     // ou=RoleRelationships,cn=<app>,ou=<project>,ou=Projects layout built
                     // elsewhere in this class.
                     objParent.remove(objParent.size()-1);
                     objParent.remove(objParent.size()-1);

                     CSSApplicationInstance ai = getApplicationInstanceByDN(hints, objParent.toString());

                     // filter HUB Application from the list of applications returned
                     if ("HUB:1111".equals(ai.getId()) && !hints.containsKey("DO_NOT_FILTER_HUB_APP")) {
                        // Ignore HUB applications
                        continue;
                     }
                     else
                        // Once an application is accepted the hint is cleared
                     {
                        hints.remove("DO_NOT_FILTER_HUB_APP");
                     }

                     resultSet.add(ai);
                  }
                  catch (Exception e) {
                     // ignore this exception
                     CSSLogger.debug("Ignoring Exception: While getiing applications for members with role:"+roleId,e);
                  }
               }
            }
            // Results of the batches are merged without duplicates, since one application can
            // match members in more than one batch.
            result = addAllUnique(result,resultSet);

            lastProcessed += thisBatch;
            unprocessedMembers -= thisBatch;
         } // end of while
      }
      finally
      {

      }
      return result;
   }



   /**
    * Returns the identities of the child roles of role, or of all descendants when recurse is set.
    */
   protected Vector getChildRoles(Map hints, String role, boolean recurse)
      throws CSSCommunicationException, CSSException {
      Vector<String> result = new Vector<>();
      // the Nobody role has no child roles
      if("native://DN=cn=Nobody,dc=css,dc=hyperion,dc=com?ROLE".equals(role))
      {
         return result;
      }
      CSSI18nUtility.getBundle(exceptionBundleName, hints);
      CSSDirContext dc = null;
      try
      {
         // get a connection to Roles LDAP directory
         dc = helper.getURLContext(hints,
                                   1,
                                   getProperty(ROLE_URL_KEY));

         Locale exLocale = CSSI18nUtility.getLocale(hints);
         result = getChildRoles(CSSIdentityHelper.getId(exLocale, role), recurse, dc, exLocale);
      }
      finally {
         closeConnection(dc);
      }
      return result;
   }

   // Internal version does not need to check for arguments
   protected Vector getChildRoles(String role, boolean recurse, CSSDirContext dc, Locale exLocale)
   {
      Vector<String> result = new Vector<>();

      try
      {
         Attribute attr =
            (dc.getAttributes(getRDN(dc, role), new String[]{ ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY})).get(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY);
         // A role without unique members has no child roles.
         if (attr == null)
         {
            return result;
         }
         for (NamingEnumeration vals = attr.getAll();vals.hasMore();)
         {
            String childDN = (String ) vals.next();

            // ignore cn=Nobody
            if (!"cn=Nobody,dc=css,dc=hyperion,dc=com".equals(childDN))
            {
               // With recursion, descendants are added before the immediate child, so deeper roles
               // come first. A role reached through several parents appears once per path.
               if (recurse) // should we recurse?
               {
                  // add child roles
                  Vector leaves = getChildRoles(childDN, recurse, dc, exLocale);
                  result.addAll(leaves);
               }

               String childID = CSSIdentityHelper.getIdentityString( exLocale,
                                                                     CSSAPIIF.PROVIDER_TYPE_NATIVE,
                                                                     getProperty(IDENTITY_ATTRIBUTE_KEY),
                                                                     childDN,
                                                                     "ROLE");

               // add also the current immediate child
               result.add(childID);
            }
         }
      }
      catch(Exception e)
      {
         // Any directory failure is logged and whatever was collected so far is returned, so
         // callers can get a partial list instead of an exception.
         CSSLogger.warn("Exception trying to fetch sub roles for "+role, e);
      }

      return result;
   }

   @Override
   public CSSGroupIF[] getGroupsWithRoleInApplication(Map hints,
                                                      CSSPrincipalIF principal,
                                                      String filter,
                                                      String roleId,
                                                      String appId,
                                                      String accessType)
      throws CSSCommunicationException, CSSException
   {
      preProcess( hints, principal );
      long enterTime = 0;
      String statusMessage = "Successfully got groups with role in application:" + appId;
      try {
         enterTime = CSSLogger.entryMethod( new Object[] {hints, principal, filter, roleId, appId, accessType} );
         // check for null arguments
         if (principal == null) {
            throw new CSSIllegalArgumentException(32L,
                                                  1108,
                                                  new String[] {"error.css.arg.principal"});
         }
         Locale exLocale = new Locale(getLanguage(hints), "");
         String groupRoleProjectId = getApplicationInstance(hints, appId, exLocale).getProjectId();
         String roleFilter = constructSearchFilter(constructFilterMapWithParentRoles( hints, exLocale, roleId, true ), getRoleRelationshipObjectclass());
         String groupRoleDN = "ou=RoleRelationships,cn="+appId+",ou="+groupRoleProjectId+",ou=Projects";

         // In delegated mode, a manage request is limited to the groups in the principal's
         // delegated list. World group members, and any CSSAdministratorException raised while
         // reading the list, lead to the unrestricted search in the catch below.
         if ("hyperion.access.type.manage".equals(accessType) && CSSAPIImpl.isDelegatedModeON()) {
            CSSDelegatedListIF[] delegatedList;
            try {
               delegatedList = getDelegatedListForPrincipal(principal);
               // members of the world group are not restricted by delegation
               if (isWorldGroupMember(delegatedList)) {
                  throw new CSSAdministratorException(32L, 1152L);
               }
            }
            catch (CSSAdministratorException e) {
               CSSLogger.debug("Getting members with role in application using filter " + filter, e);
               return (CSSGroupIF[]) getMembersWithRoleInApplication(hints, exLocale, roleFilter, groupRoleDN, filter, false);
            }
            CSSLogger.debug("Getting members with role in application using filter " + filter);
            CSSGroupIF[] groups = (CSSGroupIF[]) getMembersWithRoleInApplication(hints, exLocale, roleFilter, groupRoleDN, filter, false);

            // index the groups by upper case identity
            Map groupMap = new HashMap();
            for (int i = 0; i < groups.length; i++) {
               // Keys are upper-cased identities, so lookups against this map have to upper-case
               // too.
               groupMap.put(groups[i].getIdentity().toUpperCase(), groups[i]);
            }
            return refineGroupsFromDelegatedList(hints, principal, delegatedList, groupMap);
         }
         // The access type is checked only here, so manage with delegated mode off runs the same
         // unrestricted search as view. Any other value is rejected.
         if (!"hyperion.access.type.view".equals(accessType) && !"hyperion.access.type.manage".equals(accessType)) {
            throw new CSSIllegalArgumentException(32L, 1130L);
         }
         return (CSSGroupIF[]) getMembersWithRoleInApplication(hints, exLocale, roleFilter, groupRoleDN, filter, false);
      } catch (CSSException e) {
         statusMessage = "Failed to get groups with role in application:" + appId;
         throw e;
      } finally {
         CSSLogger.exitMethod(statusMessage, enterTime);
      }
   }

   /**
    * return the groups that have any of the given roles in an application
    * @param hints Information that can be used to configure the application
    *  profile connector for the identified provider. Provided as a a Map of
    *  name value pairs.
    * @param principal Identity of the principal that makes the request
    * @param roles roles to look up
    * @param app application to search for groups
    * @param nestedFilter control if parent roles and parent groups are included
    * @return two lists: the role name of each entry and the group name of each entry
    *
    * @throws com.brinera.css.CSSCommunicationException This exception is
    *   raised when there is an communication problem with the directory
    * @throws com.brinera.css.CSSException The catch all exception
    */
   public ArrayList[] getGroupsWithRoleInApplicationAsList(Map hints,
                                                                 CSSPrincipalIF principal,
                                                                 CSSRoleIF roles[],
                                                                 CSSApplicationInstance app,
                                                                 boolean nestedFilter)
      throws CSSCommunicationException, CSSException
   {
      ArrayList<String> resultSet = new ArrayList<>();
      ArrayList<String> resultRoles = new ArrayList<>();

      // The two lists run in parallel: entry k of result[0] is the role through which entry k of
      // result[1] was found. That is why one role name is added per returned group. Null roles
      // give two empty lists.
      ArrayList[] result = new ArrayList[2];
      result[0] = resultRoles; // Have the role names in this array
      result[1] = resultSet; // Have the group names in this array

      Locale exLocale = new Locale(getLanguage(hints), "");
      String groupRoleProjectId = app.getProjectId();
      String groupRoleDN = "ou=RoleRelationships,cn="+
         app.getId()+",ou="+groupRoleProjectId+",ou=Projects";

      // No roles means no resource instances
      if(roles==null) return result;

      CSSDirContext dc = null;
      try
      {
         // get connection to the directory
         dc = helper.getURLContext(hints,
                                   1,
                                   getProperty(groupRoleDN));

         for (int index=0; index<roles.length; index++)
         {
            String roleName = roles[index].getName();
            ArrayList dnSet = null;
            dnSet = getGroupsWithRoleInApplicationAsList(hints,principal,exLocale,
                                                         constructSearchFilter(constructFilterMapWithParentRoles( hints, exLocale, roles[index].getIdentity(), nestedFilter ), getRoleRelationshipObjectclass()),
                                                         dc, nestedFilter);
            int dnCount = dnSet.size();
            for(int xin=0;xin<dnCount;xin++){
               resultRoles.add(roleName);
            }
            resultSet.addAll(dnSet);
         }

      }
      finally
      {
         closeConnection(dc);
      }

      return result;
   }

   /**
    * Returns the names of groups holding a role matched by filter, plus their parent groups when
    * nestedFilter is set.
    */
   protected ArrayList getGroupsWithRoleInApplicationAsList(
                                 Map hints,
                                 CSSPrincipalIF principal,
                                 Locale exLocale,
                                 String filter,
                                 CSSDirContext dc,
                                 boolean nestedFilter)
      throws CSSCommunicationException, CSSException
   {
      ArrayList uniqueMemberDNs = new ArrayList();

      ArrayList<String> membersList = new ArrayList<>();

      String baseDn = "ou=Groups";
      String memberAttrArray[] = getRoleRelationAttributeNames();

      // search for groups and users based on filtering criteria
      NamingEnumeration results = findEntries(dc,filter,memberAttrArray);
      if(results == null) return membersList;

      while(results.hasMoreElements()) {
         try {
            CSSSearchResult sr = (CSSSearchResult) results.nextElement();
            CSSAttribute member = sr.getAttributes().get(ROLE_MEMBER_ATTRIBUTE_KEY);
            // Relationship entries without members contribute nothing.
            if (member.isNull()) {
               continue;
            }

            for(int j = 0; j < member.size(); j++)
            {
               String memberDN = (String) member.get(j);
               // Member DNs are kept once each, in first-seen order, and only when
               // CSSUtils.matchFilter places them under ou=Groups. Users holding the role directly
               // are therefore left out.
               if (!uniqueMemberDNs.contains(memberDN) &&
                   CSSUtils.matchFilter(baseDn, memberDN, exLocale, true) )
               {
                  uniqueMemberDNs.add(memberDN);
               }
            }
         }
         catch (Exception e) {
            // An entry that fails to read is logged and skipped.
            CSSLogger.error("Ignoring exception: While getting groups with role in application", e);
         }
      }
      String groupDN = null;
      int count = uniqueMemberDNs.size();

      for (int i = 0; i < count; i++) {
         groupDN = (String)uniqueMemberDNs.get(i);
         try {
            CSSGroupIF csg = (CSSGroupIF)getMemberByNativeDN(hints, groupDN, false, exLocale);
            if(null !=csg){
               String gdn = csg.getName();

               Map groupProvInfo = csg.getGroupInfo();
               String groupName = null;
               if (groupProvInfo != null) {
                  // Names are returned as name@providerName. A group without provider info is
                  // returned by its bare name.
                  groupName = "@"+groupProvInfo.get("hyperion.providerName");
               }
               if(groupName==null) groupName = "";
               membersList.add(gdn+groupName);
               // Add parent groups only when the flag is set
               if(nestedFilter) {
                  // Parent groups are added only when nestedFilter is set, and only if not already
                  // listed.
                  String[] gids = csg.getGroupList(principal, nestedFilter);
                  if(gids != null){
                     for(int xin=0;xin<gids.length;xin++){
                        CSSGroupIF group = getCSSAPIF().getGroupByIdentity(hints,
                                                                           principal,
                                                                           gids[xin]);
                        if(null != csg){
                           groupProvInfo = group.getGroupInfo();
                           groupName = null;
                           if (groupProvInfo != null) {
                              groupName = "@"+groupProvInfo.get("hyperion.providerName");
                           }
                           if(groupName==null) groupName = "";
                           membersList = addUnique(membersList,group.getName()+groupName);
                        }
                     }
                  }
               }
            }
         }
         catch(Exception e){
            // A group that cannot be resolved is logged and skipped, and the rest are still
            // returned.
            CSSLogger.warn("Skipping group: " + groupDN, e);
         }
      }

      return membersList;

   }

   /**
    * return the role hierarchies of an application
    * @param hints Information that can be used to configure the application
    *  profile connector for the identified provider. Provided as a a Map of
    *  name value pairs.
    * @param principal Identity of the principal (end user, role, etc..). This does not contain any information of the user that made the request. odd as it might seem, an administrator can query a principal
    * @param appInstance Application for which role resource instances need to be retrieved.
    *
    * @throws com.brinera.css.CSSCommunicationException This exception is
    *   raised when there is an communication problem with the directory
    * @throws com.brinera.css.CSSException The catch all exception
    */

   public ArrayList getHierarchicalRolesForApplication(Map hints, CSSPrincipalIF principal, CSSApplicationInstance appInstance)
      throws CSSCommunicationException, CSSException
   {
      ArrayList<CSSRoleNode> result = new ArrayList<>();

      CSSDirContext dc1 = null;
      CSSI18nUtility.getBundle(exceptionBundleName, hints);

      Locale exLocale = CSSI18nUtility.getLocale(hints);
      CSSDirContext dc = null;
      try {
         // get a connection to Roles LDAP directory
         dc = helper.getURLContext( hints,
                                    1,
                                    getProperty(ROLE_URL_KEY));

         // get a separate connection for the parent role searches
         dc1 = helper.getURLContext( hints,
                                         1,
                                         getProperty(ROLE_URL_KEY));

         // get roles for application
         String roleDNs[] = getRolesForApplication(hints, dc, principal, appInstance);
         if(roleDNs==null) return result;

         for (int i=0; i<roleDNs.length; i++)
         {
            String role = roleDNs[i];

            try
            {
               // ignore Nobody role
               if ("native://DN=cn=Nobody,dc=css,dc=hyperion,dc=com?ROLE".equals(roleDNs[i]))
               {
                  continue;
               }

               // check if the Role is a member of another role; only roles
               // without a parent become roots of the tree

               HashMap roleAttrsMap = new HashMap();
               // A role is a root only when no role entry of the same version lists it as a unique
               // member.
               roleAttrsMap.put(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY, role);
               roleAttrsMap.put("cssVersion", appInstance.getProductVersion());

               String filter = constructSearchFilter(roleAttrsMap, getRoleObjectclass());
               String dattrs[] = getRoleAttributeNames();

               // search for parent roles based on filtering criteria
               NamingEnumeration results =
                  findEntries(dc1,filter,dattrs);

               boolean isRoot = true;

               // Only the existence of one match is tested; its content is not read.
               if(results!= null) {
                  while (results.hasMoreElements())
                  {
                     isRoot = false;
                     break;
                  }
               }

               if (!isRoot) // we have a parent.. go to next role to be processed
               {
                  continue;
               }

               // get the role so that we can create a node for it
               CSSRoleIF theRole = getRoleByIdentity(hints, CSSIdentityHelper.getIdentityString(exLocale,
                                                                                             CSSAPIIF.PROVIDER_TYPE_NATIVE,
                                                                                             getProperty(IDENTITY_ATTRIBUTE_KEY),
                                                                                             roleDNs[i],
                                                                                             "ROLE"));
               // Each root gets its own node and subtree. A failure for one role is logged, and
               // the loop goes on with the next.
               CSSRoleNode rootNode = new CSSRoleNode(theRole);
               // add the node to the output ArrayList
               result.add(rootNode);

               // now, find all children for this node
               // call recursive function
               getHierarchicalRoleTree(hints, roleDNs[i], rootNode, appInstance.getProductType(), dc, exLocale);
            }
            catch (Exception e)
            {
               // catch exception - ignore
               CSSLogger.warn("Exception getting Child Roles in hierarchy ", e);
            }

         }
      }
      finally {
         closeConnection(dc);
         closeConnection(dc1);
      }
      return result;
   }

   /**
    * Adds each valid child role of roleDN under parentNode and recurses, building the subtree
    * depth first.
    */
   protected void getHierarchicalRoleTree(Map hints, String roleDN, CSSRoleNode parentNode, String productType, CSSDirContext dc, Locale exLocale)
   {
      try {
         Attribute member = (dc.getAttributes(getRDN(dc, roleDN), new String[]{ ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY} )).get(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY);
         // A role with no unique-member attribute is a leaf.
         if (member == null)
         {
            return;
         }
         for (NamingEnumeration vals = member.getAll();vals.hasMore();)
         {
            try
            {
               String uniqueMember = (String ) vals.next();

               // ignore Nobody role
               if ("cn=Nobody,dc=css,dc=hyperion,dc=com".equals(uniqueMember))
               {
                  continue;
               }

               // get the role so that we can create a node for it
               CSSRoleIF theRole = getRoleByIdentity(hints, CSSIdentityHelper.getIdentityString(exLocale,
                                                     CSSAPIIF.PROVIDER_TYPE_NATIVE,
                                                     getProperty(IDENTITY_ATTRIBUTE_KEY),
                                                     uniqueMember,
                                                     "ROLE"));

               // Check if this is valid for the productType
               String validProductCodes[] = theRole.getProductTypes();

               // A child role not valid for the application's product type is left out together
               // with its whole subtree, since the recursion below is never reached for it.
               if (! CSSUtils.asList(validProductCodes).contains(productType))
               {
                  continue; // role is not valid for the product type
               }

               CSSRoleNode childNode = new CSSRoleNode(theRole);
               // add the child role to the parent node now
               parentNode.addChild(childNode);

               // call ourselves so that we can get the children for this Role
               getHierarchicalRoleTree(hints, uniqueMember, childNode, productType, dc, exLocale);

            }
            catch(Exception e)
            {
               // A failing child is logged and skipped, and its siblings are still processed.
               CSSLogger.warn("Exception getting Child Roles in hierarchy ", e);
            }

         }
      }
      catch(Exception e)
      {
         // If the member attribute cannot be read, the node keeps no children and the failure is
         // only logged.
         CSSLogger.warn("Exception trying to fetch sub roles for "+roleDN, e);
      }

   }

}
