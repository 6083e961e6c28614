package com.brinera.css.spi.impl.nvdb;

import com.brinera.css.common.CSSGroupMembership;
import com.brinera.css.common.CSSNativeUserIF;
import com.brinera.css.common.CSSPermissionIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.UserImpl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * The NativeUserImpl class is a representation of an entry in the proprietary
 * implementation of the CSS database.
 * </p>
 * <p>
 * It inherits all the attributes of the <b>UserImpl </b> class.
 * </p>
 */
public class NativeUserImpl extends UserImpl 
implements CSSNativeUserIF
{
	/**
	 * Password of the user in case of a NativeProvider.
	 */
	private String password;
	
	/**
	 * the membership list of this user in case of a NativeProvider.
	 */
	private CSSGroupMembership groupMembership = null;
	
    /**
     * Set of group memberships to append.
     */
	private CSSGroupMembership appendMembershipList = null;
	
	 /**
     * Set of group memberships to delete.
     */
	private CSSGroupMembership deleteMembershipList = null;
	
    /**
     * Set of group memberships to overwrite.
     */
	private CSSGroupMembership overwriteMembershipList = null;
	
		
    	private final static String CLASS_NAME = NativeUserImpl.class.getName();
		
	/**
	 * Constructor
	 */
	public NativeUserImpl(Map context,String userDN) {
		// Starts the user with a new, empty group membership.
		this(context,userDN, new CSSGroupMembership());
	}
	
	/** 
	 * Constructor with an initial group membership.
	 */
	public NativeUserImpl(Map context, String userIdentity, CSSGroupMembership gMembership) 
	{
		super(context, userIdentity);
		// The caller's membership object is kept by reference, so later changes to it are seen
		// here.
		groupMembership = gMembership;
		appendMembershipList = new CSSGroupMembership();
		overwriteMembershipList = new CSSGroupMembership();
		deleteMembershipList = new CSSGroupMembership();
	}
	
	/**
	 * Clears out all the user's cached group membership information.
	 */
	public void clearMembership() 
	{
		// Only the pending append, delete and overwrite lists are reset. The groupMembership given
		// to the constructor stays in place.
		appendMembershipList = new CSSGroupMembership();
		deleteMembershipList = new CSSGroupMembership();
		overwriteMembershipList = new CSSGroupMembership();
	}
	
	/** 
     * Sets the password for the user.
     * @param pPassword Password 
     */
	public void setPassword(String pPassword) 
	{
		password = pPassword;
	}
	
	/**
     * Sets the list of groups to which the current user object needs to be added/appended.  
     * If the mode is <code>true</code>, the groups listed in the <code>groups</code>
     * parameter will be added to the user (referred by the method) existing list of groups.
     * If the mode is <code>false</code>, the groups listed in the <code>groups</code>
     * parameter will override the existing group memebership for the user (referred by the method).
     * @param groups Array of CSS group names.
     * @param add In case of <code>true</code> the current list will be appended to the existing membership list and 
     *            in case of <code>false</code> the current list will override
     *            the existing membership list.
     */
	public void setGroupsList(String[] groups, boolean add) 
	{
		String methodName = CSSLog.getMethodName("setGroupsList");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, groups, (add ? Boolean.TRUE : Boolean.FALSE));
		
		// A null array returns before the exiting log entry and leaves both pending lists
		// unchanged.
		if (groups == null) 
			return;
		
		
		Set<String> filteredGroups = new HashSet<String>();
		for (int i=0; i < groups.length; i++) {
			// Null entries are dropped, along with the one fixed group identity, which is matched
			// ignoring case. Exact duplicates collapse in the set; names that differ only in case
			// are both kept.
			if (groups[i] != null && !groups[i].equalsIgnoreCase("native://DN=cn=611,ou=Groups,dc=css,dc=hyperion,dc=com?GROUP"))
					filteredGroups.add(groups[i]);
		}
		
		// true feeds only the append list and false only the overwrite list. The other list is
		// left as it was.
		if (add) {
			appendMembershipList.addParentGroups(filteredGroups);
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, appendMembershipList );
		}
		else {
		     overwriteMembershipList.addParentGroups(filteredGroups);	
		     CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, overwriteMembershipList );
		}
	}
	
	/**
     * Sets the user attributes required by the User Manager.
     */
	public void setUserInfo(Map info)
	{
		// Replaces userInfo with the caller's map itself, so later changes to that map are seen
		// here.
		userInfo = info;
	}
		
	/**
	 * This method is a part of the CSSNativeUserIF. Always returns an empty array.
	 */
	public String[] getSetGroupList()
	{
		return new String[0];
	}
	
	/**
	 * This method is a part of the CSSNativeUserIF. It does nothing.
	 */
	public void assignAccess(String publicKey, CSSPermissionIF permission)
	{
	}	
	/**
     * Removes the specified groups from the list of groups to which the current
     * user object is added.
     * @param principal  CSSPrincipalIF object representing the user/group on
     *                   whose behalf this API is executed.
     * @param groupsToRemove Array of CSS group names which requires to be removed
     *                       from the membership list of the user.
     */
	public void removeGroupsList(CSSPrincipalIF principal, String[] groupsToRemove)
	{
		String methodName = CSSLog.getMethodName("removeGroupsList");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupsToRemove);
		// The groups are passed on unfiltered, unlike in setGroupsList, so null entries and the
		// fixed group are not skipped. principal is used only for logging.
		deleteMembershipList.addParentGroups(groupsToRemove);
		CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, deleteMembershipList);
		
	}
	
	/**
     * Returns the groups that must be added to the user
     * @return CSSGroupMembership Groups that have to be added
     */
	public  CSSGroupMembership getAppendMembershipList() 
	{
		return appendMembershipList;
	}
	
	/**
     * Returns the groups that must be removed from the user.
     * @return CSSGroupMembership Groups that have to be removed
     */
	public CSSGroupMembership getDeleteMembershipList()
	{
		return deleteMembershipList;
	}
	
	/**
     * Returns the groups that must override the complete group membership of
     * the user.
     * @return CSSGroupMembership Complete group membership of the user.
     */
	public CSSGroupMembership getOverwriteMembershipList() 
	{
		return overwriteMembershipList;
	}
	
	/** 
     * Returns the password for the user.
     * @return String Password or <code>null</code> 
     */
	public String getPassword() 
	{
		// Stays null until setPassword is called.
		return password;
	}
	
	
	
	
}
