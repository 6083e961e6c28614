/*
 * Wraps each provisioning query of the inherited API. It calls the superclass method with the same
 * arguments, passes the users, groups or provisioning info it gets back through an inherited
 * refine step keyed to the calling principal, and returns that refined result. Most query methods
 * log entry with CSSLog.entering and exit with CSSLog.exiting, handing on the timestamp that
 * entering returns. The array queries refine inside try/finally, so the exit record is written
 * even when the superclass or refine call throws. Provisioning info for a set of entries goes
 * through filterResults, which returns HUB administrators' results as they are and otherwise
 * rebuilds the info from refined group and user arrays.
 */
package com.brinera.css.facade.impl;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSProvisionInfoImpl;
import com.brinera.css.common.CSSProvisionedGroupIF;
import com.brinera.css.common.CSSProvisionedUserIF;
import com.brinera.css.common.CSSProvisioningInfoIF;
import com.brinera.css.common.CSSRoleInfo;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;

import java.util.Arrays;
import java.util.Map;

/**
 * Provisioning API whose results are restricted to the entries delegated
 * to the calling principal.
 *
 */
public class CSSUserProvisioningDelegatedImpl
      extends CSSUserProvisioningAPIImpl
{
    /**
     * Class name written into every entering, exiting and filterResults log record of this class.
     */
    private static final String CLASS_NAME = CSSUserProvisioningDelegatedImpl.class.getName();


    /**
     * Constructor.
     *
     * @param ctx           - CSS context instance
     * @param csshandler    - CSSManager instance
     *
     * @throws CSSException
     */
    public CSSUserProvisioningDelegatedImpl(Map ctx, CSSManager csshandler)
          throws CSSException
    {
       // Only forwards to the superclass; apart from the static CLASS_NAME this class holds no
       // fields, so all context and manager handling stays in the parent.
       super(ctx, csshandler);   	
    }

    /**
     * Group search by filter within one application: the superclass result is refined for the
     * principal before it is returned.
     */
    public CSSGroupIF[] getAllProvisionedGroupsInApp(
          Map ctx
        , CSSPrincipalIF principal
        , GroupSearchFilter groupSrchFilter
        , String typeOfAccess
        , String applicationId
        )
          throws CSSCommunicationException
               , CSSException
    {
        String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApp");
        // entering returns a timestamp that exiting receives in the finally block, so the two log
        // records of this call can be paired.
        long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,groupSrchFilter , typeOfAccess, applicationId);
        // Declared null outside the try so the finally block logs whatever was reached: null if
        // the superclass call throws, the unrefined array if the refine step throws, the refined
        // array otherwise.
        CSSGroupIF[] groups = null;        
        try
        {
            groups = super.getAllProvisionedGroupsInApp(ctx
                                                        , principal
                                                        , groupSrchFilter
                                                        , typeOfAccess
                                                        , applicationId);    

            // Refinement must come after the superclass call; typeOfAccess is handed to the refine
            // step as well as to the search.
            groups = refineGroupsForPrincipalInDL(ctx, principal, groups ,typeOfAccess );
            return groups;
        }
        finally
        {
            CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , groups);
        }
    }

    /**
     * Same flow as the filter overload, but the superclass search is keyed by a group name instead
     * of a GroupSearchFilter.
     */
    public CSSGroupIF[] getAllProvisionedGroupsInApp(
            Map ctx
          , CSSPrincipalIF principal
          , String groupName
          , String typeOfAccess
          , String applicationId
          )
            throws CSSCommunicationException
                 , CSSException
    {
        String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApp");
        long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,groupName , typeOfAccess, applicationId);
        CSSGroupIF[] groups = null;
        try
        {
            groups = super.getAllProvisionedGroupsInApp(ctx
                                                       , principal
                                                       , groupName
                                                       , typeOfAccess
                                                       , applicationId);

            groups = refineGroupsForPrincipalInDL(ctx, principal, groups,typeOfAccess);
            return groups;
        }
        finally
        {
            CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , groups);
        }
    }

    /**
     * Multi-application variant with no applicationId argument.
     */
    public CSSGroupIF[] getAllProvisionedGroupsInApps(
            Map ctx
          , CSSPrincipalIF principal
          , GroupSearchFilter groupSrchFilter
          , CSSRoleInfo[] rolesInfo
          , String typeOfAccess
          )
            throws CSSException
    {
    	String methodName = CSSLog.getMethodName("getAllProvisionedGroupsInApps");
        long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,groupSrchFilter , rolesInfo, typeOfAccess);
    	CSSGroupIF[] groups  = null;
        try
        {
            // rolesInfo goes only to the superclass search; the refine step sees just the combined
            // array and typeOfAccess.
            groups  = super.getAllProvisionedGroupsInApps(ctx
				                                                , principal
				                                                , groupSrchFilter
				                                                , rolesInfo
				                                                , typeOfAccess);
            
            groups = refineGroupsForPrincipalInDL(ctx, principal, groups, typeOfAccess );
            return groups;
      	}
        finally
      	{
          CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , groups);
      	}
    }

    /**
     * Every user query in this class passes true as the fourth refine argument, alongside
     * typeOfAccess.
     */
    public CSSUserIF[] getAllProvisionedUsersInApp(
            Map  ctx
          , CSSPrincipalIF principal
          , String userName
          , String typeOfAccess
          , String applicationId
          )
            throws CSSCommunicationException
                 , CSSException
    {
    	String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
        long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,userName , typeOfAccess, applicationId);
    	// Null until the superclass returns, so an exception there is logged on exit with a null
    	// result.
    	CSSUserIF[] users = null; 
        try
    	{
             users = super.getAllProvisionedUsersInApp(ctx
				                                              , principal
				                                              , userName
				                                              , typeOfAccess
				                                              , applicationId);

             // The superclass result is replaced by the refined array, so callers never receive
             // the unrefined users.
             users = refineUsersForPrincipalInDL(ctx, principal, users,true, typeOfAccess);
             return users;
    	}
   	    finally
    	{
           CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , users);
      	}
    }

    /**
     * Overload taking a UserSearchFilter in place of a user name; the logging and refinement steps
     * are identical.
     */
    public CSSUserIF[] getAllProvisionedUsersInApp(
            Map ctx
          , CSSPrincipalIF principal
          , UserSearchFilter userSrchFilter
          , String typeOfAccess
          , String applicationId
          )
            throws CSSCommunicationException
                 , CSSException
    {
        String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApp");
        long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,userSrchFilter , typeOfAccess, applicationId);
        CSSUserIF[] users = null; 
    	try
      	{
            users = super.getAllProvisionedUsersInApp(ctx
                                                     , principal
                                                     , userSrchFilter
                                                     , typeOfAccess
                                                     , applicationId);
            
            users = refineUsersForPrincipalInDL(ctx, principal, users, true, typeOfAccess);
            return users;
      	}
        finally
      	{
          CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , users);
       }
    }

    /**
     * Multi-application user query; as with the group variant, rolesInfo reaches only the
     * superclass call.
     */
    public CSSUserIF[] getAllProvisionedUsersInApps(
            Map ctx
          , CSSPrincipalIF principal
          , UserSearchFilter userSrchFilter
          , CSSRoleInfo[] rolesInfo
          , String typeOfAccess
          )
            throws CSSException
    {
        String methodName = CSSLog.getMethodName("getAllProvisionedUsersInApps");
        long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,userSrchFilter , rolesInfo, typeOfAccess);
        CSSUserIF[] users = null;
    	try
    	{
            users = super.getAllProvisionedUsersInApps(ctx
                                                     , principal
                                                     , userSrchFilter
                                                     , rolesInfo
                                                     , typeOfAccess);

    	    users = refineUsersForPrincipalInDL(ctx, principal, users, true, typeOfAccess );
            return users;
        }
        finally
        {
            CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , users);
        }
    }

    /**
     * Plain pass-through with no logging and no refinement; the inherited behaviour is left
     * unchanged.
     */
    public String[] getDelegatedEntries(Map ctx,CSSPrincipalIF principal ,String[] identities  ) throws CSSException{
    	
    	return super.getDelegatedEntries(ctx, principal, identities);
    }

    public CSSGroupIF[] getGroups(
            Map ctx
          , CSSPrincipalIF principal
          , String groupName
          , String typeOfAccess
          , String applicationId
          )
            throws CSSCommunicationException
                 , CSSException
    {
    	String methodName = CSSLog.getMethodName("getGroups");
        long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,groupName , typeOfAccess, applicationId);
    	CSSGroupIF[] groups = null;
        try
        {
    		// The name lookup itself is done entirely by the superclass.
    		groups = super.getGroups(ctx, principal, groupName, typeOfAccess, applicationId);
    	    // Refined with the same typeOfAccess that was used for the lookup.
    	    groups = refineGroupsForPrincipalInDL(ctx, principal, groups, typeOfAccess);
    	    return groups;
    	}
        finally
     	{
          CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , groups);
        }
    }

    /**
     * applicationId comes before typeOfAccess here, unlike in getGroups; the superclass call keeps
     * that same order.
     */
    public CSSGroupIF[] getGroupsWithRoleInApplication(
          	    Map ctx
              , CSSPrincipalIF principal
              , String groupNameFilter
              , String roleIdentity
              , String applicationId
              , String typeOfAccess
              )
                   throws CSSException
    {
         String methodName = CSSLog.getMethodName("getGroupsWithRoleInApplication");
         long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,groupNameFilter, roleIdentity,applicationId,typeOfAccess);
        CSSGroupIF[] groups = null;
        try
        {
            groups = super.getGroupsWithRoleInApplication(ctx
                                                         , principal
                                                         , groupNameFilter
                                                         , roleIdentity
                                                         , applicationId
                                                         , typeOfAccess);
            // Refinement runs on the array the role lookup returned, with typeOfAccess passed
            // last.
            groups = refineGroupsForPrincipalInDL(ctx, principal, groups, typeOfAccess );  
            return groups;
        }
        finally
        {
          CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , groups);
        }
    }


    /**
     * Unlike the array queries, refinement happens through filterResults, because the info object
     * carries both a group array and a user array.
     */
    public CSSProvisioningInfoIF getProvisioningInfoForEntries(
          Map ctx
        , CSSPrincipalIF principal
        , String[] entryIdentities
        , String[] appIds
        , boolean indirect
        )
           throws CSSCommunicationException
                , CSSException
    {
        String methodName = CSSLog.getMethodName("getProvisioningInfoForEntries");
        // indirect is boxed with Boolean.valueOf so the primitive can be logged alongside the
        // other argument objects.
        long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,entryIdentities , appIds, Boolean.valueOf(indirect));
        CSSProvisioningInfoIF provInfoIF = null;
        
        try
        {
          provInfoIF = 
          super.getProvisioningInfoForEntries(ctx,principal,entryIdentities,appIds,indirect);
          // The superclass info is replaced by the filtered object, which for non-administrators
          // is a newly built one.
          provInfoIF = filterResults(ctx,principal,provInfoIF);
          return provInfoIF;
        }
        finally
        {
          CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , provInfoIF);
        }
   }

    /**
     * Single-group lookup; there is no try/finally in this method.
     */
    public CSSProvisionedGroupIF getProvisioningInfoForGroup(
            Map ctx
          , CSSPrincipalIF principal
          , CSSGroupIF  group
          , String[] appIds
          )
               throws CSSCommunicationException
                    , CSSException
    {
        String methodName = CSSLog.getMethodName("getProvisioningInfoForGroup");
        long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,group , appIds);
        // The single result is wrapped in a one-element array because the refine step takes
        // arrays.
        CSSProvisionedGroupIF     provGrp = super.getProvisioningInfoForGroup(ctx,principal,group,appIds);
        CSSProvisionedGroupIF[] refinedRes = refineGrpProvInfoForPrincipalInDL(ctx, principal
                                                                             , new CSSProvisionedGroupIF[] {provGrp});
        
        // If refine returns null or an empty array the method returns null; the exit record is
        // written only on this return path, so a null return or an exception leaves just the entry
        // record.
        if ((refinedRes != null) && (refinedRes.length >= 1))
        {
            CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime ,refinedRes[0]);
            return refinedRes[0];
        }
        return null;
    }

    public CSSProvisionedUserIF getProvisioningInfoForUser(
            Map ctx
          , CSSPrincipalIF principal
          , CSSUserIF  user
          , String[] appIds
          )
               throws CSSCommunicationException
                    , CSSException
    {
        String methodName = CSSLog.getMethodName("getProvisioningInfoForUser" );
        long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,user , appIds);
	    // Same single-item wrapping as getProvisioningInfoForGroup, using the user refine step.
	    CSSProvisionedUserIF       provUsr = super.getProvisioningInfoForUser(ctx,principal,user,appIds);
	    CSSProvisionedUserIF[] refinedRes  = refineUsrProvInfoForPrincipalInDL(ctx, principal
	                                                                                     , new CSSProvisionedUserIF[] {provUsr});

	    // Only the first element of the refined array is returned, matching the one element that
	    // was passed in.
	    if ((refinedRes != null) && (refinedRes.length >= 1))
	    {
	       CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , refinedRes[0]);
	       return refinedRes[0];
	     }
	    return null;
    }

    public CSSUserIF[] getUsers(
          Map ctx
        , CSSPrincipalIF principal
        , String userName
        , String typeOfAccess
        , String applicationId
        )
             throws CSSCommunicationException
                  , CSSException
    {
        String methodName = CSSLog.getMethodName("getUsers" );
        long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,userName , typeOfAccess, applicationId);
        CSSUserIF[] users = null;
	    try
	    {
	        // The superclass does the name lookup within the application.
	        users = super.getUsers(ctx, principal, userName, typeOfAccess, applicationId);
	       // Refines with the same true flag and typeOfAccess as the other user queries.
	       users = refineUsersForPrincipalInDL(ctx, principal, users, true, typeOfAccess);
	        return users;
	   }
       finally
       {
 	      CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , users);
       }
    }

    /**
     * Same parameter order as getGroupsWithRoleInApplication: applicationId before typeOfAccess.
     */
    public CSSUserIF[] getUsersWithRoleInApplication(
       	    Map ctx
         , CSSPrincipalIF principal
         , String userNameFilter
         , String roleIdentity
         , String applicationId
         , String typeOfAccess
         )
               throws CSSCommunicationException
                    , CSSException
     {
    	 String methodName = CSSLog.getMethodName("getUsersWithRoleInApplication");
         long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal,userNameFilter , roleIdentity, applicationId,typeOfAccess);
      	 CSSUserIF[] users = null;
    	  try
    	  {
    	      users = super.getUsersWithRoleInApplication( ctx
                                                         , principal
                                                         , userNameFilter
                                                         , roleIdentity
                                                         , applicationId
                                                         , typeOfAccess);
    	      // The role-filtered users are refined exactly like the plain user lookups.
    	      users = refineUsersForPrincipalInDL(ctx, principal, users, true,typeOfAccess );
    	      return users;
    	  }
          finally
       	  {
     		  CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime ,users);
       	  }
    }
/**
  * Restricts the provisioning info to the entries delegated to the principal,
  * unless the principal is a HUB administrator.
  *
  * @param ctx  - CSS context instance
  * @param principal - Principal  instance
  * @param provInfoIF - CSSProvisioningInfoIF instance
  * @return  - CSSProvisioningInfoIF instance
  * @throws CSSException
  */
   private CSSProvisioningInfoIF filterResults(
         Map ctx
       , CSSPrincipalIF principal
       , CSSProvisioningInfoIF provInfoIF
       )
            throws CSSException
    {
        String methodName = CSSLog.getMethodName("filterResults");
   	    long      entryTime = CSSLog.entering(ctx,CLASS_NAME,methodName ,principal, provInfoIF);
        // HUB administrators get the superclass object back as it is, and this early return writes
        // no exit record.
        if (    this.isHUBAdministrator(ctx,principal))
        {
           return provInfoIF;
        }
        // Groups and users are refined separately; a null array on the source leaves the matching
        // refined array null.
        CSSProvisionedGroupIF[]  provGrps     = provInfoIF.getProvisionedGroups();
        CSSProvisionedGroupIF[]      refinedGrps  = null; 
        if (    provGrps != null)
        {
           refinedGrps = refineGrpProvInfoForPrincipalInDL(ctx,principal,provGrps);
        }
        CSSProvisionedUserIF[]   provUsers      = provInfoIF.getProvisionedUsers();
        CSSProvisionedUserIF[]       refinedUsrs  = null;
        if (provUsers != null){
           refinedUsrs = refineUsrProvInfoForPrincipalInDL(ctx,principal,provUsers);
        }
        // A new CSSProvisionInfoImpl is built rather than the source being changed; a list is set
        // only when its refined array is non-null. For example, info with users but no groups
        // yields an object with only the user list set.
        CSSProvisionInfoImpl               provInfo     = new CSSProvisionInfoImpl(); 
        if (refinedGrps != null)
        {
           // Arrays.asList gives a fixed-size list backed by the refined array.
           provInfo.setProvisionGroup(Arrays.asList(refinedGrps));
        }
        if (refinedUsrs != null)
        {
           provInfo.setProvisionUser(Arrays.asList(refinedUsrs));  
        }
        CSSLog.exiting(ctx,CLASS_NAME,methodName ,entryTime , provInfo);
        return provInfo;
    }

}
