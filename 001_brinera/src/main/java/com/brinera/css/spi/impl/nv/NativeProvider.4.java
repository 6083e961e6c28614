package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSApplicationInstance;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSHyperionProductCode;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.RoleSearchFilter;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;

/**
 * This is the CSS Native Provider implementation.
 */
public class NativeProvider extends NativeProviderDirMgmt implements CSSUserProvisioningAPIIF, Serializable {
 

  /**
   * Returns the users (CSSUserIF[]) or groups (CSSGroupIF[]) that are members of the
   * role relationships matching the filter and whose name matches the member name filter.
   */
  protected Object[] getMembersWithRoleInApplication(Map env, 
                                                     Locale locale, 
                                                     String memberFilter,
                                                     String roleDn, 
                                                     String memberName,
                                                     boolean isUser)
          throws CSSCommunicationException, CSSException {

      CSSDirContext ctx = null;
      Vector vec  = new Vector();
      Vector toReturn = new Vector();
      // The empty typed array is returned when the search gives no enumeration.
      Object[] retval = isUser?(Object[])EMPTY_USER_ARRAY:(Object[])EMPTY_GROUP_ARRAY;  
      try {
          ctx = helper.getURLContext(env, 1, roleDn);
          String containerOu = isUser?"ou=People":"ou=Groups";
          NamingEnumeration mainSearch = findEntries(ctx, memberFilter, getRoleRelationAttributeNames());
          String member, tmpMem ;
          // The context opened above is still closed by the finally block on this return.
          if(mainSearch == null) return retval;
          while (mainSearch.hasMoreElements()) {
              try {
                  CSSSearchResult currentResult = (CSSSearchResult)mainSearch.nextElement();
                  CSSAttribute memberAttribute = currentResult.getAttributes().get(ROLE_MEMBER_ATTRIBUTE_KEY);
                  if(memberAttribute.isNull()) { 
                      continue;
                  }
                  for(int j=0; j<memberAttribute.size(); j++) {
                      member = (String)memberAttribute.get(j); 
                      // Only member DNs matching the requested container (ou=People for users,
                      // ou=Groups for groups) are kept.
                      if(CSSUtils.matchFilter(containerOu, member, locale, true)) { 
                          // Duplicates are removed across all relationship entries, so each member
                          // is looked up only once in the second pass.
                          if(!vec.contains(member)) {
                              vec.add(member); 
                          }
                      }
                  }
              }
              catch (Exception x) {
                  // continue
                  CSSLogger.error("Ignoring exception: While getting members with role in app", x);
              }
          }
          

          // The second pass resolves each DN to a user or group and applies the name filter. Users
          // are matched by login name and groups by name, and a null name drops the member.
          for(int i=0; i<vec.size(); i++) {           //loop this vec to check if it matches the name filter
              member = (String)vec.get(i); 
              try {
                  Object oUserIfOrGroupIf = getMemberByNativeDN(env, member, isUser, locale);
                  tmpMem = isUser?((CSSUserIF)oUserIfOrGroupIf).getLoginName():((CSSGroupIF)oUserIfOrGroupIf).getName();
                  if(tmpMem!= null && CSSUtils.matchFilter(memberName, tmpMem, locale, false)){
                      toReturn.add(oUserIfOrGroupIf);
                  }
              }
              catch (Exception x) {
                  // A member that cannot be resolved is logged and left out instead of failing the
                  // whole call.
                  CSSLogger.warn("Skipping member: " + member, x);
                  continue;
              }
          }           

      }finally {
          // Runs on the early return as well, and ctx is still null when getURLContext threw.
          closeConnection(ctx);
      }

      
      // The array is typed so callers can cast the result to CSSUserIF[] or CSSGroupIF[]. copyInto
      // throws ArrayStoreException if an element does not fit that type.
      if(isUser) {
          retval = new CSSUserIF[toReturn.size()];
      }else {
          retval = new CSSGroupIF[toReturn.size()];
      }
      
      toReturn.copyInto(retval);
      return retval;
  }

  /**
   * Maps the identity of each user (or group) member of the matching role relationships
   * to the list of role identities it holds.
   */
  protected HashMap getMemberAndRolesInApplication(Map env,
                                                   Locale locale, 
                                                   String dnMatchfilter,
                                                   String roleDn, 
                                                   boolean isUser)
          throws CSSCommunicationException, CSSException {
      CSSDirContext ctx = null;
      HashMap toCache = new HashMap();
      String type = isUser? "USER" : "GROUP";
      
      try {
          ctx = helper.getURLContext(env, 1, roleDn);
          String containerOu = isUser?"ou=People":"ou=Groups";
          NamingEnumeration mainSearch = findEntries(ctx, dnMatchfilter, getRoleRelationAttributeNames());
          String member, roleDN;
          // An empty map, not null, is returned when the search gives no enumeration.
          if(mainSearch == null) return toCache;
          HashMap rolemember_map = new HashMap();
          while (mainSearch.hasMoreElements()) {
              // A fresh list per relationship entry, so duplicate members are removed within an
              // entry, not across entries.
              ArrayList current_members = new ArrayList(2);
              try {
                  CSSSearchResult currentResult = (CSSSearchResult)mainSearch.nextElement();
                  CSSAttributes rolemember = currentResult.getAttributes(); 
                  CSSAttribute memberAttribute = rolemember.get(ROLE_MEMBER_ATTRIBUTE_KEY);
                  if(memberAttribute.isNull()) { 
                      continue;
                  }
                  for(int j=0; j<memberAttribute.size(); j++) {
                      member = (String)memberAttribute.get(j); 
                      if(CSSUtils.matchFilter(containerOu, member, locale, true)) { 
                          if(!current_members.contains(member)) {
                              current_members.add(member);
                          }
                      }
                  }
                  // Entries whose members all lie outside the requested container are dropped
                  // before the role DN is read.
                  if(current_members == null || current_members.size() == 0 ) { 
                      continue;
                  }
                  
                  CSSAttribute roleDNAttribute = rolemember.get("cssRoleDN");
                  if(roleDNAttribute.isNull()) { 
                      continue;
                  }
                  // Only the first value of cssRoleDN is used, and entries without it are skipped
                  // even when they have members.
                  roleDN = (String)roleDNAttribute.get(0); 
                  String roleIdentity = 
                      CSSIdentityHelper.getIdentityString(locale, CSSAPIIF.PROVIDER_TYPE_NATIVE,
                                                          getProperty(IDENTITY_ATTRIBUTE_KEY),
                                                          roleDN, "ROLE");
                  rolemember_map.put(roleIdentity,current_members);
              }
              catch (Exception x) {
                  // continue
                  CSSLogger.error("Skipping exception",x);
              }
          }
          
          CSSUserIF current_userIf = null;
          CSSGroupIF current_groupIf = null; 
          
          // The second phase inverts the role-to-members map into a member-to-roles map keyed by
          // identity string.
          for(Iterator iter =rolemember_map.keySet().iterator(); iter.hasNext(); ){
              String current_role = (String)iter.next();
              ArrayList current_members =(ArrayList) rolemember_map.get(current_role);
              
              for(int i=0; i<current_members.size(); i++) {
                  member = (String)current_members.get(i); 
                  ArrayList roles_for_one_member = new ArrayList(2);
                  try {
                      // members under ou=External get their external identity, the others a native one
                      String new_key=null;
                      // Members under ou=External are keyed by their external identity and all
                      // others by a native identity built with the USER or GROUP type, so keys for
                      // one person differ between the two forms.
                      if(CSSUtils.matchFilter("ou=External", member, locale, true)) {
                          new_key = getExternalIdentityFromNativeDN(env, member, false);
                      }else{
                          new_key = CSSIdentityHelper.getIdentityString(locale, CSSAPIIF.PROVIDER_TYPE_NATIVE, 
                                                                        getProperty(IDENTITY_ATTRIBUTE_KEY),
                                                                        member, type);
                      }
                      
                      // A member listed under several roles collects all of them in one list, and
                      // a role is added only once per member.
                      Object oValue = toCache.get(new_key);
                      if(oValue != null) {
                          roles_for_one_member = (ArrayList)oValue;
                          if(!roles_for_one_member.contains(current_role)) {
                              roles_for_one_member.add(current_role);
                          }
                      }else{
                          roles_for_one_member.add(current_role);
                      }
                      toCache.put(new_key, roles_for_one_member);
                  }
                  catch (Exception x) {
                      CSSLogger.warn("Skipping member: " + member, x);
                      continue;
                  }
              }// end of one role
          }// end of all roles convert members

      }
      finally {
          closeConnection(ctx);
      }
      // Maps member identity strings to ArrayLists of role identity strings.
      return toCache;
  }
  
  
  
  
  
  public HashMap getMemberAndRolesRelationship(Map env, 
                                               CSSApplicationInstance application, boolean includeGroups)
          throws CSSCommunicationException, CSSException {
      // The locale carries only the language, with no country.
      Locale locale = new Locale(getLanguage(env), "");
      HashMap filterMap;
      HashMap toCache= new HashMap();
      filterMap=constructFilterMapWithParentRoles(env, locale, "hyperion.all",true);
      String searchFilter=constructSearchFilter(filterMap,getRoleRelationshipObjectclass());
      String projectDN = "ou"+"="+application.getProjectId();
      // This string is passed as the roleDn argument, so it names the context the search runs
      // under, while searchFilter fills the dnMatchfilter parameter. Example: project id P1 and
      // application id A1 give "ou=RoleRelationships,cn=A1,ou=P1,ou=Projects".
      String dnMatchfilter = "ou=RoleRelationships," + "cn="+application.getId() + "," + projectDN + "," + "ou=Projects";
      toCache = getMemberAndRolesInApplication(env,locale , searchFilter, dnMatchfilter,true); 
      
      if(includeGroups){
          HashMap group_hash = getMemberAndRolesInApplication(env,locale ,searchFilter, dnMatchfilter,false);
          if (toCache == null) {
              toCache=group_hash;
          } else {
              // User and group maps share one key space, so if the same identity appears in both,
              // the group's role list replaces the user's.
              toCache.putAll(group_hash) ;
          }
      }
      return toCache;
  }
  

  public ArrayList getParentRolesForDN(Map env,String userDN, boolean fillRoleTree)
          throws CSSCommunicationException, CSSException {
      Locale locale = CSSI18nUtility.getLocale(env);
      ArrayList parentRoles;
      CSSDirContext ctx = null;
      HashMap filterMap=new HashMap();
      // Matches role entries whose unique member attribute equals the given DN, which gives the
      // direct parent roles only.
      filterMap.put(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY,userDN);
      String searchFilter=constructSearchFilter(filterMap,getRoleObjectclass());
      parentRoles=new ArrayList();
      try {
          // Direct parent roles are searched under the user URL, while the ancestor walk below
          // opens its own context on the role URL.
          ctx = helper.getURLContext(env, 2, getProperty(USER_URL_KEY));
          
          parentRoles=findRoleMemberEntries(ctx,searchFilter,locale);
          if(fillRoleTree){
              // Ancestors are merged after the direct roles, using a separate connection.
              parentRoles = addAllUnique(parentRoles, getRoleParentTreeForMemberDNs(env,parentRoles));
          }
          
      } finally {
          closeConnection(ctx);
      }
      
      return parentRoles;
  }
  
  
  /**
   * @param env
   * @param memberIdentities
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentRolesForMemberDNs(Map env,ArrayList  memberIdentities)
  throws CSSCommunicationException, CSSException {
      CSSDirContext ctx=null;
      ArrayList roleDns=new ArrayList();
      
      try {
          // The context is owned and closed here. The overloads taking a ctx leave closing it to
          // the caller.
          ctx = helper.getURLContext(env, 1, getProperty(ROLE_URL_KEY));
          roleDns=getParentForMemberDNs(env,ctx,memberIdentities);
          
      } finally {
          closeConnection(ctx);
      }
      
      return roleDns;
  }
  
  /**
   * @param env
   * @param ctx
   * @param memberIdentities
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentRolesForMemberDNs(Map env,CSSDirContext ctx, ArrayList memberIdentities)
  throws CSSCommunicationException, CSSException {
      int batchsize = getInteralQueryBatchSize();
      int start = 0,end;
      int max = memberIdentities.size();
      int length = 0;
      StringBuffer filter;
      Locale locale = CSSI18nUtility.getLocale(env);
      ArrayList roleDns=new ArrayList();
      ArrayList tempArr=new ArrayList();
      String memberDn;
      while (max > 0) {
          // The batch size must be positive or length stays 0 and the loop never advances.
          // Example: 250 identities with a batch size of 100 are searched as 100, 100 and 50.
          length = (max < batchsize)?max:batchsize;
          end = start + length ;
          filter=new StringBuffer("(|");
          // The batch becomes one OR filter, e.g. "(|(A=dn1)(A=dn2))" where A is the value of
          // ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY. Identities whose DN resolves to null are left out.
          for(int i=start; i < end; i++) {
              memberDn=getDNFromIdentity(env,(String)memberIdentities.get(i));
              if(null!=memberDn)
                  filter.append("(").append(ROLE_UNIQUE_MEMBER_ATTRIBUTE_KEY).append("=").append(memberDn).append(")");
          }
          // If no identity in the batch resolved to a DN, the filter is still "(|" and no search
          // is issued, which avoids sending an empty OR term.
          if(!filter.toString().equals("(|")){
              filter.append(")");
              HashMap filterMap=new HashMap();
              filterMap.put("##FILTER##", filter.toString());
              String searchFilter=constructSearchFilter(filterMap,getRoleObjectclass());
              tempArr=findRoleMemberEntries(ctx,searchFilter,locale);
              roleDns=addAllUnique(roleDns,tempArr);
          }
          start += length ;
          max -= length ;
      }
      return roleDns;
  }
  
  /**
   * @param env
   * @param ctx
   * @param memberIdentities
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getParentRoleTreeForMemberDNs(Map env,CSSDirContext ctx, ArrayList memberIdentities)
  throws CSSCommunicationException, CSSException {
      ArrayList roleDns=getParentRolesForMemberDNs(env,ctx,memberIdentities);
      ArrayList tempRoleDns;
      roleDns=refineList(memberIdentities,roleDns);
      int i=roleDns.size();
      if(i<1) return roleDns;
      // Role entries found in the previous step are fed back as member identities, so whatever
      // findRoleMemberEntries returns must be accepted by getDNFromIdentity.
      tempRoleDns=getParentRolesForMemberDNs(env,ctx,roleDns);
      tempRoleDns=refineList(roleDns,tempRoleDns);
      roleDns.addAll(tempRoleDns);
      i=tempRoleDns.size();
      // Each round asks for the parents of every role gathered so far and stops only when
      // refineList leaves nothing new, so the loop ends only if refineList drops entries already
      // present in roleDns.
      while(i>0){
          tempRoleDns=getParentRolesForMemberDNs(env,ctx,roleDns);
          tempRoleDns=refineList(roleDns,tempRoleDns);
          roleDns.addAll(tempRoleDns);
          i=tempRoleDns.size();
      }
      return roleDns;
  }
  
  /**
   * Gets the product types ("code-version") of the applications in a project.
   *
   * @param env
   * @param opPrincipal
   * @param projectName
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public String[] getProductTypesInProject(Map env,
                                           CSSPrincipalIF opPrincipal,
                                           String projectName)
          throws CSSCommunicationException, CSSException {
      CSSApplicationInstance[] applications = getApplicationsByProject(env, projectName);
      String[] productTypes = new String[applications.length];
      for(int i=0; i<applications.length; i++) {
          // Builds the "code-version" form, e.g. code ABC and version 1.0 give "ABC-1.0". A null
          // part appears as "null".
          productTypes[i] = applications[i].getProductCode() + "-" + applications[i].getProductVersion();
      }
      return productTypes;
  }
  
  /**
   * Gets the project to which an application belongs.
   *
   * @param env
   * @param opPrincipal
   * @param appName
   * @return the project id, or null if the application is not found
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  @Override
  public String getProjectForApplication(Map env,
                                         CSSPrincipalIF opPrincipal,
                                         String appName)
          throws CSSCommunicationException, CSSException {
      // preProcess runs before timing starts, so its exceptions are not recorded by exitMethod.
      preProcess(env, opPrincipal);
      long startTime = 0;
      String jmethod = "Successfully got project for application:"+appName;
      try{
          startTime  = CSSLogger.entryMethod(new Object[]{env, opPrincipal, appName});
          CSSApplicationInstance application = getApplicationInstance(env, appName, new Locale(getLanguage(env), ""));
          // Returns null, not an error, when the application is not found.
          if(application == null) return null;
          return application.getProjectId();
      }catch(CSSException cse){
          jmethod = "Failed to get project for application:"+appName;
          throw cse;
      }finally{
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }
  
  
  
  /**
   * @param env
   * @param memberIdentities
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getRoleParentTreeForMemberDNs(Map env,ArrayList  memberIdentities)
  throws CSSCommunicationException, CSSException {
      ArrayList roleDns=new ArrayList();
      
      CSSDirContext ctx = null;
      
      try {
          // Opens and closes its own role-URL context around the whole tree walk.
          ctx = helper.getURLContext(env, 1, getProperty(ROLE_URL_KEY));
          roleDns=getParentRoleTreeForMemberDNs(env,ctx,memberIdentities);
          
      } finally {
          closeConnection(ctx);
      }
      
      return roleDns;
  }
  
  
  /**
   * @param env
   * @param ctx
   * @param locale
   * @param memberIdentities
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  public ArrayList getRoleRelationShipsForMemberDNs(Map env,CSSDirContext ctx, Locale locale,ArrayList  memberIdentities)
  throws CSSCommunicationException, CSSException {
      int batchsize = getInteralQueryBatchSize();
      int start = 0,end;
      int max = memberIdentities.size();
      int length = 0;
      StringBuffer filter;
      ArrayList roleDns=new ArrayList();
      ArrayList tempArr=new ArrayList();
      String memberDn;
      try {
          while (max > 0) {
              length = (max < batchsize)?max:batchsize;
              end = start + length ;
              filter=new StringBuffer("(|");
              for(int i=start; i < end; i++) {
                  // Unlike the role search, every identity is appended without a null check, so
                  // each batch always produces a non-empty OR filter on the relationship member
                  // attribute.
                  memberDn=CSSIdentityHelper.getId(locale,(String)memberIdentities.get(i));
                  filter.append("(").append(ROLE_MEMBER_ATTRIBUTE_KEY).append("=").append(memberDn).append(")");
              }
              filter.append(")");
              HashMap filterMap=new HashMap();
              filterMap.put("##FILTER##", filter.toString());
              String searchFilter=constructSearchFilter(filterMap,getRoleRelationshipObjectclass());
              tempArr=findRoleRelationShipEntries(ctx,searchFilter,locale);
              roleDns=addAllUnique(roleDns,tempArr);
              start += length ;
              max -= length ;
          }
      }catch (Throwable t) {
          throw t;
      }
      
      return roleDns;
  }
  
  
  
  /**
   * Gets the roles in the authoritative provider.
   *
   * @param env Properties about the calling environment such as the locale.
   * @param opPrincipal Object representing the user executing this method
   * @param appName The name of the application
   * @param filter The name of the role for which you are searching
   * @param type
   * @return CSSRoleIF[] An array of roles that match the filter
   * @throws CSSCommunicationException Will be thrown if connections to the
   *         native provider cannot be made. It will also have chained
   *         exception thrown by the connections.
   * @throws CSSException All other error conditions.
   */
  @Override
  public CSSRoleIF[] getRoles(Map env, 
                              CSSPrincipalIF opPrincipal, 
                              String filter,
                              String type,
                              String appName)
          throws CSSCommunicationException, CSSException {
      preProcess(env, opPrincipal);
      long startTime = 0;
      String jmethod = "Successfully got roles for application:"+appName;
      try{
          startTime = CSSLogger.entryMethod(new Object[]{env, opPrincipal, filter, type, appName});
          // The trimmed filter is used by both branches. An empty one becomes "*" only in the
          // "hyperion.none" branch.
          filter=filter.trim();
          // Any application name except "hyperion.none" is scoped to that application.
          // "hyperion.none" searches all role entries.
          if(!"hyperion.none".equals(appName)) {
              return getRolesByApplication(env,opPrincipal,appName,filter,type);
          } else {
              if(filter == null || filter.equals("")){
                  filter="*";
              }
              HashMap filterMap=new HashMap();
              filterMap.put("##FILTER##", getLocalizedRoleFilter(env, filter));
              String searchFilter = constructSearchFilter(filterMap,getRoleObjectclass());
              return getRoles(env,searchFilter);
          }
      }catch (CSSException e) {
          jmethod = "Failed to get roles for application:"+appName;
          throw e;
      }finally{
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }
  
  /**
   * Gets the roles in the authoritative provider.
   *
   * @param env Properties about the calling environment such as the locale.
   * @param opPrincipal Object representing the user executing this method
   * @param filter Role search filter representing the various search criteria
   * @return CSSRoleIF[] An array of roles that match the filter
   * @throws CSSCommunicationException Will be thrown if connections to the
   *         native provider cannot be made. It will also have chained
   *         exception thrown by the connections.
   * @throws CSSException All other error conditions.
   */
  @Override
  public CSSRoleIF[] getRoles(Map env, 
                              CSSPrincipalIF opPrincipal, 
                              RoleSearchFilter filter)
          throws CSSAuthorizationException,CSSCommunicationException, CSSException {
      preProcess(env, opPrincipal);
      long startTime = 0;
      String jmethod = "Successfully got roles";
      try{
          startTime  = CSSLogger.entryMethod(new Object[]{env, opPrincipal, filter});
          if(opPrincipal == null){
              throw new CSSIllegalArgumentException(32L, 
                      1108L,
                      new String[]{"error.css.arg.principal"});
          }
          
          HashMap emptyMap = new HashMap();
          HashMap filterMap = null;
          String searchFilter = "";
          
          filterMap=constructRoleFilterMap(filter);
          Iterator iter = filterMap.keySet().iterator();
          HashMap roleFilterMap= new HashMap();
          // Every non-null value writes the same ##FILTER## entry built from the whole map. If
          // filterMap is empty, no ##FILTER## term is passed at all.
          while(iter.hasNext()){
              Object key = iter.next();
              String value = filterMap.get(key).toString();
              if(value!=null)
                  roleFilterMap.put("##FILTER##", getLocalizedRoleFilter(env, filterMap));
          }
          searchFilter=constructSearchFilter(roleFilterMap,getRoleObjectclass());
          return getRoles(env,searchFilter);
      }catch(CSSException e){
          jmethod = "Failed to get roles";
          throw e;
      }finally{
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }
  
  
  
  /**
   * Gets the roles in provider.
   *
   * @param env Properties about the calling environment such as the locale.
   * @param opPrincipal Object representing the user executing this method.
   * @param appName The name of the application for which you want to search.
   * @param roleFilter The name of the role that you wish to search for.
   * @param type
   * @return CSSRoleIF[] An array of roles that match the filter.
   * @throws CSSCommunicationException Will be thrown if connections to the
   *         native provider cannot be made. It will also have chained
   *         exception thrown by the connections.
   * @throws CSSException All other error conditions.
   */
  @Override
  public CSSRoleIF[] getRolesByApplication(Map env,
                                           CSSPrincipalIF opPrincipal,
                                           String appName,
                                           String roleFilter,
                                           String type)
          throws CSSCommunicationException, CSSException {
      preProcess(env, opPrincipal);
      Locale locale = new Locale(getLanguage(env), "");
      CSSDirContext ctx = null;
      long startTime = 0;
      String jmethod = "Successfully got roles by application:"+appName;
      try{
          startTime  = CSSLogger.entryMethod(new Object[]{env, opPrincipal, appName, roleFilter, type});
          CSSApplicationInstance cssApp = getApplicationInstance(env, appName, locale);
          HashMap filterMap=new HashMap();
          filterMap.put("##FILTER##", getLocalizedRoleFilter(env, roleFilter));
          
          // Roles are limited to the application's product code and version, not to the
          // application instance.
          filterMap.put("cssProductCode", cssApp.getProductCode());
          filterMap.put("cssVersion", cssApp.getProductVersion());
          String searchFilter=constructSearchFilter(filterMap,getRoleObjectclass());
          
          String appUrl="ou"+"="+cssApp.getProductCode()+","+getProperty(ROLE_URL_KEY);
          try{
              ctx = helper.getURLContext(env, 1, getProperty(ROLE_URL_KEY));
              return createRoleInfo(ctx, findEntries(ctx, searchFilter, getRoleAttributeNames()),env);
          } catch (CSSCommunicationException cce) {
              throw cce;
          } catch (CSSException e) {
              // A missing entry under the role URL means there are no roles, so it yields an empty
              // array instead of an error.
              if(e.getRootCause() instanceof NameNotFoundException)
                  return new CSSRoleIF[0];
              else
                  throw e ;
          }
      }catch(CSSException cse){
          jmethod = "Failed to get roles by application:"+appName;
          throw cse;
      }finally {
          closeConnection(ctx);
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }
  
  
  
  /**
   * Gets the roles in provider for the given product type.
   *
   * @param env
   * @param opPrincipal
   * @param prodType
   * @param roleFilter
   * @param type
   * @return
   * @throws CSSCommunicationException
   * @throws CSSException
   */
  @Override
  public CSSRoleIF[] getRolesByProductType(Map env,
                                           CSSPrincipalIF opPrincipal,
                                           String prodType,
                                           String roleFilter, 
                                           String type)
          throws CSSCommunicationException, CSSException {
      preProcess(env, opPrincipal);
      long startTime = 0;
      String jmethod = "Successfully got roles by product type. Product Type:"+prodType;
      try{
          startTime  = CSSLogger.entryMethod(new Object[]{env, opPrincipal,prodType, roleFilter, type});
          String searchFilter = null;
          
          
          HashMap filterMap=new HashMap();
          
          if(roleFilter == null || roleFilter.equals("")){
              roleFilter="*";
          }
          filterMap.put("##FILTER##", getLocalizedRoleFilter(env, roleFilter));
          if(prodType == null || prodType.equals("")){
              prodType = "*";
          }
          // A wildcard product type only sets the product code attribute to "*" and adds no
          // version term. Otherwise index 0 is the code and index 1 is the version.
          if("*".equals(prodType)){
              // The product code attribute name comes from a property here, while other searches
              // use the literal "cssProductCode".
              filterMap.put(getProperty(ROLE_PRODUCT_CODE_ATTRIBUTE_KEY), prodType);
          }else{
              String[] codeAndVersion = CSSHyperionProductCode.getCodeAndVersionFromProductType(env, prodType);
              
              filterMap.put("cssVersion", codeAndVersion[1]);
              filterMap.put(getProperty(ROLE_PRODUCT_CODE_ATTRIBUTE_KEY), codeAndVersion[0]);
          }
          
          searchFilter=constructSearchFilter(filterMap,getRoleObjectclass());
          return getRoles(env,searchFilter);
      }catch(CSSException cse){
          jmethod = "Failed to get roles by product type. Product Type:"+prodType;
          throw cse;
      }finally{
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }
  
  /**
   * @param env
   * @param ctx
   * @param opPrincipal
   * @param cssApp
   * @return
   * @throws CSSCommunicationException
   * @throws CSSAuthorizationException
   * @throws CSSException
   */
  protected String[] getRolesForApplication(Map env, 
                                            CSSDirContext ctx,
                                            CSSPrincipalIF opPrincipal,
                                            CSSApplicationInstance cssApp)
          throws CSSCommunicationException, CSSAuthorizationException, CSSException {
      HashMap filterMap=new HashMap();
      String prodCode= cssApp.getProductCode();
      // A null product code or version leaves that term out, which widens the search to roles of
      // any code or version.
      if(prodCode!=null) filterMap.put("cssProductCode", prodCode);
      String prodVersion= cssApp.getProductVersion();
      if(prodVersion!=null) filterMap.put("cssVersion", prodVersion);
      String searchFilter=constructSearchFilter(filterMap,getRoleObjectclass());
      return createDNArray(ctx, findEntries(ctx, searchFilter, getRoleRelationAttributeNames()),env);
  }
  
  
  
  /**
   * Retrieves all the roles of a group in a application.
   *
   * @param env Properties about the calling environment such as the locale.
   * @param opPrincipal Object representing the user executing this method.
   * @param deploymentGroup The name of the group you wish to find roles for.
   * @param appName The name of the application to which the roles belong.
   * @param includeParentGroups If true, will include all roles for the group's ancestors.
   * @return String[] The roles.
   * @throws CSSCommunicationException Will be thrown if connections to the
   *         native provider cannot be made. It will also have chained
   *         exception thrown by the connections.
   * @throws CSSException All other error conditions.
   */
  @Override
  public String[] getRolesForGroupInApplication(Map env, 
                                                CSSPrincipalIF opPrincipal,
                                                String deploymentGroup, 
                                                String appName,
                                                boolean includeParentGroups)
          throws CSSCommunicationException, CSSException {
      preProcess(env, opPrincipal);
      long startTime = 0;
      String jmethod = "Successfully got roles for group in app:"+appName;
      try{
          startTime  = CSSLogger.entryMethod(new Object[]{env, opPrincipal, deploymentGroup, appName});
          
          Locale locale = new Locale(getLanguage(env), "");
          CSSApplicationInstance application = getApplicationInstance(env, appName, locale);
          // toArray with a zero-length array allocates a String array of the list's size.
          return (String[])getRolesForGroupInApplicationAsList(env,
                                                               opPrincipal,
                                                               deploymentGroup,
                                                               application,
                                                               includeParentGroups).toArray(EMPTY_STRING_ARRAY);
      }catch(CSSException cse){
          jmethod = "Failed to get roles for group in app:"+appName;
          throw cse;
      }finally{
          CSSLogger.exitMethod(jmethod, startTime);
      }
  }
  
  /**
   * Retrieves all the roles of a group in a application.
   *
   * @param env Properties about the calling environment such as the locale.
   * @param opPrincipal Object representing the user executing this method.
   * @param deploymentGroup The name of the group you wish to find roles for.
   * @param application App for which you want to search.
   * @param includeParentGroups If true, will include roles for groups to which this belongs
   * @return List A list of roles.
   * @throws CSSCommunicationException Will be thrown if connections to the
   *     native provider cannot be made. It will also have chained
   *     exception thrown by the connections.
   * @throws CSSException All other error conditions.
   */
  public ArrayList getRolesForGroupInApplicationAsList(Map env,
                                                       CSSPrincipalIF opPrincipal,
                                                       String deploymentGroup,
                                                       CSSApplicationInstance application,
                                                       boolean includeParentGroups)
          throws CSSCommunicationException, CSSException {
      // Only the presence of the key matters: any value, even "false", switches non-application
      // roles off, and likewise "noHubRoles" switches hub roles off.
      boolean includeNonApplicationRoles = env.get("applicationRolesOnly") == null;
      boolean includeHubRoles = env.get("noHubRoles") == null;
      CSSGroupIF group = getCSSAPIF().getGroupByIdentity(env, opPrincipal, deploymentGroup);
      String[] parentGroups = null;
      if(includeParentGroups){
          // parentGroups stays null when parent groups are not requested.
          parentGroups = group.getParentGroups(opPrincipal, true);
      }
      return getRolesForGroupInApplicationAsList(env,
                                                 opPrincipal,
                                                 deploymentGroup,
                                                 parentGroups,
                                                 application,
                                                 includeParentGroups,
                                                 includeNonApplicationRoles,
                                                 includeHubRoles);
  }
   
}
