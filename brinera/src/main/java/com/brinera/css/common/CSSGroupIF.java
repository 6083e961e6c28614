package com.brinera.css.common;

import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.cache.CacheNodeIF;

import java.io.Serializable;
import java.util.Map;

/**
 * CSSGroupIF is a unique login principal used to authenticate and provision its
 * members to access their resources. The CSSGroup is an abstract concept in the 
 * class hierarchy that contains list of distinct user members or other 
 * group members within themselves. 
 */ 

public interface CSSGroupIF extends CacheNodeIF, Serializable
{
	 /**
	  * Implementations are Serializable, so every field they hold must be serializable or
	  * transient.
	  */
	 public String getIdentity(); 
	 public String getName();
	 public String getDescription();
	 /**
	  * The getUsersList and getGroupList overloads that take a principal are not deprecated.
	  */
	 @Deprecated
	 public String[] getUserList() throws CSSCommunicationException, 
                                          CSSException;
	 @Deprecated
	 public String[] getGroupList() throws CSSCommunicationException, 
                                           CSSException;


	/**
	 * Returns the attribute information of the group.<BR>
	 * @return attribute information related to a group.<BR>
     * @exception CSSException This exception occurs when there is problem in
     * the Shard Services unabled to perform the operation. <BR>
	 */
	public Map getGroupInfo() throws CSSException;

	 /**
	  * recurse has the same meaning as in getGroupList: true walks the whole group tree, false
	  * stops at the first level.
	  */
	 public String[] getParentGroups(CSSPrincipalIF principal, boolean recurse) 
                                     throws CSSCommunicationException, 
                                            CSSException;

	 /**
	  * Same lookup as the overload above, with a caller-supplied context map.
	  */
	 public String[] getParentGroups(Map context, CSSPrincipalIF principal, boolean recurse) 
                                     throws CSSCommunicationException, 
                                            CSSException;

	 @Deprecated
	 public String[] getUsersList(CSSPrincipalIF principal, boolean recurse) 
                              throws CSSCommunicationException, 
                                     CSSException;

	/**
     * 
	 * getGroupList Returns the list of the group names that are members of 
     * this group.<BR>
	 * @param principal 
     *        User or Group whose credentials are used by Shared 
     *        Services to process the transaction<BR>
	 * @param recurse 
     *        true indicates the returned values should contain names 
     *        of all groups including recursively through the group tree
     *         false indicates the returned values should contains only 
     *        groups at the root of the group tree<BR>
     * 
	 * @return An array of group names at the indicated levels <BR>
	 * <br>
	 * @throws CSSCommunicationException superclass, or the communication failed
     * between Shared Services client server. <BR>
	 * @throws CSSException exception thrown during the operation.<BR>
	 */ 
	 public String[] getGroupList(CSSPrincipalIF principal, boolean recurse) 
                              throws CSSCommunicationException, 
                                     CSSException;


	/** Returns the roles of this group for the given application. */
	public String[] getRolesList(CSSPrincipalIF prin, String appId, 
                                 boolean descend) 
                                    throws CSSAuthorizationException, 
                                           CSSCommunicationException, 
                                           CSSException;


	/**
	 * Non-deprecated form of getUsersList, taking a context map.
	 */
	public String[] getUsersList(Map context, CSSPrincipalIF principal, boolean recurse) throws 
                                                   CSSCommunicationException, 
                                                             CSSException;

    @Deprecated
    public CSSApplicationEntry[] getAllRolesList(Map context, CSSPrincipalIF prin) 
                                                                 throws CSSException;


	/**
     * @param principal
     *        This represents the credentials that can either be a CSS 
     *        user of group.<BR>
     * @param recursive true indicates the retrieved tree should contain 
     *                    all groups, subgroups members recursively through 
     *                    the group tree. false indicates the retrieved 
     *                    tree should contains only users at first level 
     *                    group tree.
	 * @return 
     *       An array of CacheNodeIF objects   Note: each subgrpup contains 
     *       a sub-tree 
	 */ 
	  public CacheNodeIF[] getGroupsTree(CSSPrincipalIF principal, boolean recursive) 
                         throws CSSAuthorizationException, 
                                CSSCommunicationException, 
                                CSSException;
}
