package com.brinera.css.spi.impl.nv;
import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAdministratorException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSUserProvisioningAPIIF;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSRoleInfo;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.system.ApplicationProvisionInfo;
import com.brinera.css.system.ApplicationSnapshot;
import com.brinera.css.system.GroupHierarchyRetriever;
import com.brinera.css.system.GroupLoader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;

public class NativeProvider extends NativeProviderDirMgmt implements CSSUserProvisioningAPIIF,Serializable{

    /**
     * Finds the latest modification dates of the user, group, role, delegated list and
     * role assignment entries in the store.
     * @return Map containing artifact name as key and modDate as value.
    */
    public Map getNonProvArtifcatModDates() throws CSSCommunicationException,CSSException, NamingException  {
        Map nonProvMaxModtimes = new HashMap();
        CSSDirContext ctx = null;
        // Each maximum starts empty, so the first non-empty timestamp of its kind always compares
        // greater and replaces it.
        String userMax = "";
        String groupMax = "";
        String roleMax = "";
        String delListMax = "";
        String assignRoleMax = "";

        try{
            ctx = getJNDIHelper().getURLContext(new HashMap(),1,"");
            SearchControls constraints = new SearchControls();
            constraints.setReturningAttributes(new String[]{"modifyTimestamp","objectClass"});
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String filter =
                "(& (cn=*)(|(objectClass=cssDelegatedList)(objectClass=cssGroupExtend)(objectClass=cssInetOrgPersonExtend) (objectClass=cssRole) (objectClass=cssRoleRelationships)))";

            NamingEnumeration results = ctx.search("",filter,constraints);
            CSSSearchResult result;
            CSSAttributes attrs;

            CSSAttribute mod;
            CSSAttribute oc;
            Object obj;
            Object obj2;
            Object obj3;
            Object obj4;
            obj3 = obj4 = obj2 = obj = null;
            while (results.hasMore()) {
                result = (CSSSearchResult)results.nextElement();
                // Handle the entry
                attrs=result.getAttributes();
                mod=attrs.get("modifyTimestamp");
                oc=attrs.get("objectClass");
                if(oc!=null) {

                    // An entry listing several of the five object classes updates each matching
                    // maximum, not just the first.
                    for(int j=0;j<oc.size();j++) {
                        String ocName = (String)oc.get(j);

                        if("cssDelegatedList".equals(ocName)){
                            // Timestamps are compared as strings, so this is time order only while
                            // every value has the same fixed width and field order. For example,
                            // "9" sorts above "10". Every matched entry must carry
                            // modifyTimestamp, since mod is dereferenced without a null check.
                            if(delListMax.compareTo((String)mod.get()) < 0)
                                delListMax = (String)mod.get();

                        }else if("cssGroupExtend".equals(ocName)){
                            if(groupMax.compareTo((String)mod.get()) < 0)
                                groupMax = (String)mod.get();

                        }else if("cssInetOrgPersonExtend".equals(ocName)){
                            if(userMax.compareTo((String)mod.get()) < 0)
                                userMax = (String)mod.get();

                        }else if("cssRole".equals(ocName)){
                            if(roleMax.compareTo((String)mod.get()) < 0)
                                roleMax = (String)mod.get();

                        }else if("cssRoleRelationships".equals(ocName)){
                            if(assignRoleMax.compareTo((String)mod.get()) < 0)
                                assignRoleMax = (String)mod.get();

                        }
                    }
                }
            }
            //drop the last character of each timestamp
            nonProvMaxModtimes.put("users",userMax.substring(0,userMax.length()-1));
            nonProvMaxModtimes.put("groups",groupMax.substring(0,groupMax.length()-1));
            nonProvMaxModtimes.put("roles",roleMax.substring(0,roleMax.length()-1));
            // Only delegated lists may be absent. Users, groups, roles and role assignments each
            // need at least one matching entry, because substring(0,-1) on the empty starting
            // value throws StringIndexOutOfBoundsException.
            if(delListMax.length()>0){
                nonProvMaxModtimes.put("delegatedlists",delListMax.substring(0,delListMax.length()-1));
            }
            nonProvMaxModtimes.put("assignedRoles",assignRoleMax.substring(0,assignRoleMax.length()-1));


        }catch(CSSCommunicationException be) {
            throw be;
        } catch(CSSException be) {
            throw be;
        } finally {
            // A failure to close is only logged, so it never replaces the returned map or an
            // exception already propagating.
            try {
                if(ctx!=null)
                    ctx.close();
            } catch(Exception e) {
                CSSLogger.error("Error closong connection getAllArtifactModDates() ",e);
            }
        }

        return nonProvMaxModtimes;
    }

    /**
     * This API identifies the latest modification date of the role assignment entries per application
     *
     * @throws CSSCommunicationException,CSSException, NamingException
     * @return Map containing appID as key and modDate as value for the provisioned data
     */
    public Map getProvArtifactModDates() throws CSSCommunicationException,CSSException, NamingException  {
        Map appMaxModtimes = new HashMap();
        CSSDirContext ctx = null;

        try{
            ctx = getJNDIHelper().getURLContext(new HashMap(),1,"");
            SearchControls constraints = new SearchControls();
            constraints.setReturningAttributes(new String[]{"modifyTimestamp","cssAppId"});
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String filter = "(& (cn=*)(objectClass=cssRoleRelationships))";

            NamingEnumeration results = ctx.search("",filter,constraints);
            CSSSearchResult result;
            CSSAttributes attrs;
            CSSAttribute mod;
            CSSAttribute oc;
            Object obj;
            Object obj2;
            Object obj3;
            Object obj4;
            obj3 = obj4 = obj2 = obj = null;

            HashMap modMap = new HashMap();

            while (results.hasMore()) {
                result = (CSSSearchResult)results.nextElement();
                // Handle the entry
                attrs=result.getAttributes();
                mod=attrs.get("modifyTimestamp");
                // Only the first cssAppId value is used. Entries without cssAppId are ignored.
                oc=attrs.get("cssAppId");
                if(oc!=null) {
                    String appId = (String)oc.get();
                    // The first timestamp seen for an app is stored as is. Later ones replace it
                    // only when they sort higher.
                    if(modMap.get(appId)!=null){
                        //check for max
                        if(((String)modMap.get(appId)).compareTo((String)mod.get()) < 0)
                            modMap.put(appId,(String)mod.get());
                    }else{
                        modMap.put(appId,(String)mod.get());
                    }
                }
            }

            Iterator appIt = modMap.keySet().iterator();
            while(appIt.hasNext()){
            String appId = (String)appIt.next();
            String temp = (String)modMap.get(appId);
            // Each per-app maximum loses its last character, the same trimming as the fixed
            // artifact keys. A 15-character value becomes 14 characters.
            temp = temp.substring(0,temp.length()-1);
                appMaxModtimes.put(appId,temp);

            }

        } catch(CSSCommunicationException be) {
            throw be;
        } catch(CSSException be) {
            throw be;
        } finally {
            try {
                if(ctx!=null)
                    ctx.close();
            } catch(Exception e) {
                CSSLogger.error("Error closong connection getAllArtifactModDates() ",e);
            }
        }

        // The map is empty when no role relationship entry carries cssAppId.
        return appMaxModtimes;
    }



    /**
     * Finds the latest modification dates of the user, group, role, delegated list and
     * role assignment entries, and of the role assignments per application.
     * @throws CSSCommunicationException,CSSException, NamingException
     * @return Map containing artifact name or appID as key and modDate as value.
     */
    public Map getAllArtifactModDates() throws CSSCommunicationException,CSSException, NamingException  {
        Map nonProvMaxModtimes = new HashMap();
        CSSDirContext ctx = null;
        String userMax = "";
        String groupMax = "";
        String roleMax = "";
        String delListMax = "";
        String assignRoleMax = "";

        try{
            ctx = getJNDIHelper().getURLContext(new HashMap(),1,"");
            SearchControls constraints = new SearchControls();
            constraints.setReturningAttributes(new String[]{"modifyTimestamp","objectClass","cssAppId"});
            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String filter =
                "(& (cn=*)(|(objectClass=cssDelegatedList)(objectClass=cssGroupExtend)(objectClass=cssInetOrgPersonExtend)(objectClass=cssRole)(objectClass=cssRoleRelationships)))";

            NamingEnumeration results = ctx.search("",filter,constraints);
            CSSSearchResult result;
            CSSAttributes attrs;

            CSSAttribute mod;
            CSSAttribute oc;
            CSSAttribute appIdentity;
            Object obj;
            Object obj2;
            Object obj3;
            Object obj4;
            obj3 = obj4 = obj2 = obj = null;

            HashMap modMap = new HashMap();

            while (results.hasMore()) {
                result = (CSSSearchResult)results.nextElement();
                // Handle the entry
                attrs=result.getAttributes();
                mod=attrs.get("modifyTimestamp");
                oc=attrs.get("objectClass");
                // Unlike getProvArtifactModDates, any entry of the five classes that carries
                // cssAppId counts toward its application, not only role relationship entries.
                appIdentity = attrs.get("cssAppId");
                if(oc!=null) {

                    for(int j=0;j<oc.size();j++) {
                        String ocName = (String)oc.get(j);

                        if("cssDelegatedList".equals(ocName)){
                            if(delListMax.compareTo((String)mod.get()) < 0)
                                delListMax = (String)mod.get();

                        }else if("cssGroupExtend".equals(ocName)){
                            if(groupMax.compareTo((String)mod.get()) < 0)
                                groupMax = (String)mod.get();

                        }else if("cssInetOrgPersonExtend".equals(ocName)){
                            if(userMax.compareTo((String)mod.get()) < 0)
                                userMax = (String)mod.get();

                        }else if("cssRole".equals(ocName)){
                            if(roleMax.compareTo((String)mod.get()) < 0)
                                roleMax = (String)mod.get();

                        }else if("cssRoleRelationships".equals(ocName)){
                            if(assignRoleMax.compareTo((String)mod.get()) < 0)
                                assignRoleMax = (String)mod.get();

                        }
                    }
                }
                if(appIdentity!=null) {
                    String appId = (String)appIdentity.get();
                    if(modMap.get(appId)!=null){
                        //check for max
                        if(((String)modMap.get(appId)).compareTo((String)mod.get()) < 0)
                            modMap.put(appId,(String)mod.get());
                    }else{
                        modMap.put(appId,(String)mod.get());
                    }
                }
            }
            //drop the last character of each timestamp
            nonProvMaxModtimes.put("users",userMax.substring(0,userMax.length()-1));
            nonProvMaxModtimes.put("groups",groupMax.substring(0,groupMax.length()-1));
            nonProvMaxModtimes.put("roles",roleMax.substring(0,roleMax.length()-1));
            if(delListMax.length()>0){
                nonProvMaxModtimes.put("delegatedlists",delListMax.substring(0,delListMax.length()-1));
            }
            nonProvMaxModtimes.put("assignedRoles",assignRoleMax.substring(0,assignRoleMax.length()-1));

            // App ids go into the same map as the fixed keys "users", "groups", "roles",
            // "delegatedlists" and "assignedRoles", so an app id equal to one of them replaces
            // that entry.
            Iterator appIt = modMap.keySet().iterator();
            while(appIt.hasNext()){
            String appId = (String)appIt.next();
            String temp = (String)modMap.get(appId);
            temp = temp.substring(0,temp.length()-1);
                nonProvMaxModtimes.put(appId,temp);

            }

        }catch(CSSCommunicationException be) {
            throw be;
        } catch(CSSException be) {
            throw be;
        } finally {
            try {
                if(ctx!=null)
                    ctx.close();
            } catch(Exception e) {
                CSSLogger.error("Error closing connection getAllArtifactModDates() ",e);
            }
        }

        return nonProvMaxModtimes;
    }
    /**
     * Returns the group objects for the given identities.
     */
    public CSSGroupIF[] getGroupsByIdentities(Map options,String[] idents){
        // Null or empty input yields an empty array, never null.
        if(idents == null || idents.length == 0)
            return new CSSGroupIF[0];

        // Collecting into a HashSet collapses duplicate identities before the lookup.
        HashSet set = new HashSet();
        addArrayToCollection(set,idents);

        Set returnSet = getGroupObjects(options,set);

        return(CSSGroupIF[])returnSet.toArray(new CSSGroupIF[0]);
    }

    /**
     * This API identifies all users provisioned to apps based on roles passed
     */
    @Override
    public CSSUserIF[] getAllProvisionedUsersInApps(Map options,CSSPrincipalIF principal,UserSearchFilter searchFilter, CSSRoleInfo[] roleInfo,String accessType) throws CSSException  {
        // preProcess runs before the principal null check and before the entry log.
        preProcess(options,principal);
long opStartTime=0;

String  status = "Successfully got provisioned users for applications";
        try {
            opStartTime = CSSLogger.entryMethod(new Object[] { options, principal, accessType,
                    accessType
                    });

            if(principal==null){
                throw new CSSIllegalArgumentException(32L,0x454L,new String[]{"error.css.arg.principal"});
            }
            CSSUserIF[] usrList = null;
            // Delegated refinement applies only to manage access with delegated mode on. Manage
            // access with the mode off falls to the plain branch below.
            if("hyperion.access.type.manage".equals(accessType) && CSSAPIImpl.isDelegatedModeON()){
                CSSDelegatedListIF[] delList = null;
                try{
                    delList = getDelegatedListForPrincipal(principal);
                    // The thrown CSSAdministratorException is caught right below. A world-group
                    // member, and any CSSAdministratorException from getDelegatedListForPrincipal,
                    // gets the unrefined role-based result.
                    if(isWorldGroupMember(delList)){
                        //no checks required
                        throw new CSSAdministratorException(32L,0x480L);

                    }
                }catch(CSSAdministratorException be){
                    return getUsersForRolesInApps(options,principal,searchFilter,roleInfo);

                }
                //lookup for data as per role for apps
                usrList=getUsersForRolesInApps(options,principal,searchFilter,roleInfo);
                if(usrList==null){
                    return null;
                }
                Map usrMap=new HashMap();
                for(int i=0;i<usrList.length;i++){
                    // Keys are upper-cased identities, so the delegated-list refinement matches
                    // identities case-insensitively. Two users whose identities differ only in
                    // case keep the later one.
                    usrMap.put(usrList[i].getIdentity().toUpperCase(),usrList[i]);
                }
                usrList=this.refineUsersFromDelegatedList(options,delList,principal,usrMap);
            }else if("hyperion.access.type.view".equals(accessType) ||
                     "hyperion.access.type.manage".equals(accessType)){
                usrList=getUsersForRolesInApps(options,principal,searchFilter,roleInfo);
            }else{
                // Any other access type, including null, is rejected.
                throw new CSSIllegalArgumentException(32L,0x46AL);
            }
            return usrList;
        }catch(CSSException be){
            status = "Failed to get provisioned users for applications";
            throw be;
        }finally{
            CSSLogger.exitMethod(status,opStartTime);
        }
    }
    /**
     * Returns the users that hold at least one of the given roles in the given applications,
     * directly or through the groups they belong to.
    */
    private CSSUserIF[] getUsersForRolesInApps(Map options,CSSPrincipalIF principal,UserSearchFilter filter,CSSRoleInfo[] roleInfo) throws CSSException{
        Set filteredUsers = new HashSet();
        // roleInfo must not be null. An empty array yields the shared empty array, never null.
        if(roleInfo.length == 0)
            return EMPTY_USER_ARRAY;
        List appIdList = new ArrayList(roleInfo.length);
        Map requestData = new HashMap();
        for(int i = 0;i<roleInfo.length;i++){
            String appId = null;
            if(roleInfo[i].getAppId() == null || roleInfo[i].getAppId().length() <= 0)
                continue;
            appIdList.add(roleInfo[i].getAppId());
            appId = roleInfo[i].getAppId();
            Set roleSet = new HashSet();
            // An application with no roles is still in appIdList and in the snapshot, but has no
            // requestData entry, so the loop below skips it. A repeated app id is listed twice and
            // keeps only its last role set.
            if(roleInfo[i].getRoles() == null || roleInfo[i].getRoles().length <= 0)
                continue;
            for(int j = 0; j<roleInfo[i].getRoles().length;j++)
                roleSet.add(roleInfo[i].getRoles()[j]);
            requestData.put(appId,roleSet);
        }
        CSSLogger.debug("applications and roles passed:"+requestData);
        ApplicationSnapshot appSnapShot = ApplicationSnapshot.getSnapshot(getBaseContext(options,1),(String[])appIdList.toArray(EMPTY_STRING_ARRAY));
        GroupHierarchyRetriever grpRetreiver = appSnapShot.getGroupHierarchyRetreiver();
        GroupLoader loader = new GroupLoader(options,principal,grpRetreiver,getCSSAPIF());
        CSSGroupIF[] grpList = null;
        CSSUserIF[] usrList = null;
        String[] usrAttrs=getUserFilterValues(filter);
        // filter and its view type must be non-null.
        UserFilterAttribute[] usrAttrsToFilterType=filter.getUserFilterAttributes();
        String viewType=filter.getViewType().toString();
        // These caches span all applications in the call. Each group's child users and each user
        // object are fetched only once. Because a cached user is always the same object, a user
        // reached through several applications or groups lands in filteredUsers once.
        Map childMap=new HashMap();
        Map userMap=new HashMap();
        for(int i=0;i<appIdList.size();i++){
            ApplicationProvisionInfo appProv = appSnapShot.getProvisioningInfo((String)appIdList.get(i));
            Set roleSet = (Set)requestData.get(appIdList.get(i));
            //if roleset is empty do not get users from this application
            if(appProv == null || roleSet == null)
                continue;
            if(roleSet.size() == 0 )
                continue;
            Set groupSet = appProv.getDirectlyProvisionedGroups();
            Set userSet = appProv.getDirectlyProvisionedUsers(false);
            if(groupSet.size() == 0 && userSet.size() == 0)
                continue;
            // If(WorldGroup has roles) then return all users
            if(groupSet.contains("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP")){
                Set temp = appProv.getEffectiveRolesForGroup("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP");
                if(isAvail(roleSet,temp)){
                    //return all users
                    return getAllWorldGroupUsers(options,principal,filter);
                }
            }
            //keep only the users holding one of the requested roles
            if(userSet == null)
                userSet = new HashSet();
            else{ String strUserName = null;
               // Removal goes through the iterator so the set can shrink while it is walked.
               for(Iterator it = userSet.iterator(); it.hasNext();) {
                  strUserName = (String)(it.next());
                     Set unvl = appProv.getEffectiveRolesForUser(strUserName);
                  if(!(isAvail(roleSet,unvl))) {
                     it.remove();
              }
           }
    }
            Iterator groupIt = groupSet.iterator();
            while(groupIt.hasNext()){
                if(!isAvail(roleSet,appProv.getEffectiveRolesForGroup((String)groupIt.next())))
                    groupIt.remove();
            }
            // Only groups that still hold a requested role are loaded and expanded to their users.
            Set grps = getGroupObjects(options,groupSet);
            Set childUsers=null;
            //add all users below each remaining group
            for(Iterator grpIt = grps.iterator(); grpIt.hasNext();){
                CSSGroupIF grp = (CSSGroupIF)grpIt.next();
                childUsers=null;
                if(childMap.get(grp.getIdentity())!=null)
                    childUsers=(Set)childMap.get(grp.getIdentity());
                else{
                    // Child users are computed with the same retriever and loader for every group,
                    // and the result is stored under the group's identity.
                    childUsers=getChildUsers(principal,grp.getIdentity(),grpRetreiver,loader);
                    childMap.put(grp.getIdentity(),childUsers);
                }
                userSet.addAll(childUsers);
            }

            Iterator temp=userSet.iterator();
                while(temp.hasNext()){
                try{
                    String usrIdent=(String)temp.next();
                    CSSUserIF tempUsr=null;
                    if(userMap.get(usrIdent)!=null)
                        tempUsr=(CSSUserIF)userMap.get(usrIdent);
                    else{
                        // A user that cannot be loaded is logged at debug level and left out
                        // instead of failing the whole lookup.
                        tempUsr=getCSSAPIF().getUserByIdentity(options,principal,usrIdent);
                       userMap.put(usrIdent,tempUsr);
                    }
                    if(isUserMatched(options,usrAttrsToFilterType,usrAttrs,viewType,tempUsr))
                        filteredUsers.add(tempUsr);
                }catch(CSSException be){
                    CSSLogger.debug("Ignoring exception occured while getting user object",be);
                }
    }
            }

        // Unless the hyperion.deactivate option is given, filter out
        // all the users who are not active.
        if(options.containsKey("hyperion.deactivate")){
            usrList=(CSSUserIF[])filteredUsers.toArray(EMPTY_USER_ARRAY);
        }else{
            // Filter outs all those inactive users.
            for(Iterator its = filteredUsers.iterator();its.hasNext();){
            CSSUserIF usr = (CSSUserIF)its.next();
                    if(!(usr.isActive())) {
                its.remove();
}
            }

            usrList=(CSSUserIF[])filteredUsers.toArray(EMPTY_USER_ARRAY);
        }


        return usrList;
    }

    /**
     * This API identifies all groups provisioned to apps based on roles passed
     */
    @Override
    public CSSGroupIF[] getAllProvisionedGroupsInApps(Map options,CSSPrincipalIF principal,GroupSearchFilter searchFilter, CSSRoleInfo[] roleInfo,String accessType) throws CSSException  {
        preProcess(options,principal);
long opStartTime=0;

String  status = "Successfully got provisioned groups for applications";
        try {
            opStartTime = CSSLogger.entryMethod(new Object[] { options, principal, accessType
                    });

            if(principal==null){
                throw new CSSIllegalArgumentException(32L,0x454L,new String[]{"error.css.arg.principal"});
            }
            CSSGroupIF[] grpList = null;
            if("hyperion.access.type.manage".equals(accessType) && CSSAPIImpl.isDelegatedModeON()){
                CSSDelegatedListIF[] delList = null;
                try{
                    delList = getDelegatedListForPrincipal(principal);
                    if(isWorldGroupMember(delList)){
                        //no checks required
                        throw new CSSAdministratorException(32L,0x480L);

                    }
                }catch(CSSAdministratorException be){
                    return getGroupsForRolesInApps(options,principal,searchFilter,roleInfo);
                }
                //lookup for data as per role for apps
                grpList=getGroupsForRolesInApps(options,principal,searchFilter,roleInfo);
                if(grpList==null){
                    return null;
                }
                Map grpMap=new HashMap();
                for(int i=0;i<grpList.length;i++){
                    grpMap.put(grpList[i].getIdentity().toUpperCase(),grpList[i]);
                }
                // The argument order here is principal before delList, the reverse of
                // refineUsersFromDelegatedList.
                grpList=this.refineGroupsFromDelegatedList(options,principal,delList,grpMap);
            }else if("hyperion.access.type.view".equals(accessType) ||
                     "hyperion.access.type.manage".equals(accessType)){
                grpList=getGroupsForRolesInApps(options,principal,searchFilter,roleInfo);
            }else{
                throw new CSSIllegalArgumentException(32L,0x46AL);
            }
            return grpList;
        }catch(CSSException be){
            status = "Failed to get provisioned groups for applications";
            throw be;
        }finally{
            CSSLogger.exitMethod(status,opStartTime);
        }
    }

}
