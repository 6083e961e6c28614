package com.brinera.css;

import com.brinera.css.cache.CacheMap;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.internal.CSSFrameworkIF;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * a common provider interface.
 *  Multiple providers for extended read-only exploration
 */
public interface CSSProviderIF extends CSSFrameworkIF {
	
	/**
	 * validate credentials ... return a CSSUser if successful
	 * otherwise throw an exception
	 * the CSSUser encapsulates Identity (fully qualified name unique)
	 */
	
	public CSSUserIF authenticate(Map context) 
		throws 
			CSSAuthenticationException, 
			CSSCommunicationException,
			CSSException;
	
	/**
	 * manufacture multiple identities using relative names.
	 *  Multiple providers for extended read-only exploration
	 */
	public CSSUserIF[] getUsers(Map context,String name) 
		throws CSSCommunicationException, CSSException;
	
	/**
	 * get User with search filter
	 * @param context
	 * @param principal
	 * @param filter
	 * @return
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, UserSearchFilter filter)
							throws CSSCommunicationException, CSSException;
	/**
	 * manufacture a single identity (given exact value)
	 */
	public CSSUserIF getUserByEmail(Map context,String emailAddr) 
		throws CSSCommunicationException, CSSOperationNotSupportedException, CSSException;

	/**
	 * manufacture identities (given exact values)
	 */
	public CSSUserIF[] getUsersByName(Map context,String firstName, String lastName) 
		throws CSSCommunicationException, CSSOperationNotSupportedException, CSSException;

	/**
	 * manufacture identities (given exact values)
	 */
	public CSSUserIF[] getUsers(Map context, String firstName, String middleName, String lastName) 
		throws CSSCommunicationException, CSSException;

	
	/**
	 * manufacture a single identity (given an absolute name)
	 */
	public CSSUserIF getUserByIdentity(Map context, String absoluteName) 
		throws CSSCommunicationException, CSSException;

	/**
	 * manufacture multiple identities using relative names.
	 *  Multiple providers for extended read-only exploration
	 */

	public CSSGroupIF[] getGroups(Map context, String name) 
		throws CSSCommunicationException, CSSException;
	

	/**
	 * get Group with search filter
	 * @param context
	 * @param principal
	 * @param filter
	 * @return
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter filter)
							throws CSSCommunicationException, CSSException;
	
	/**
	 * manufacture a single identity (given exact value)
	 * must be a fully qualified name ... an absolute name
	 * that is unique relative to the namespace of the provider
	 */
	public CSSGroupIF getGroupByIdentity(Map context,String absoluteName) 
		throws CSSCommunicationException, CSSException;
		
		
	/**
	 * set user replication environment (hash table)
	 */
	public void setEnvironment(Map context,Map environment);
	
	/**
	 * get hierarchial view of all groups, and the groups that a group is a member of
	 */
	public ArrayList getGroupTree(Map context, String userID, boolean readFromDomain) throws CSSException;
	
	/**
	 * get Identities that match the searchString 
	 */
	public ArrayList searchIdentities(Map context, String searchString) throws CSSException ;
	
	/**
	 * get list of User objects for a collection of groups
	 */
	public Set getUserObjFromGroups(Map context,Set groups) throws CSSException;

	/**
	 * get ArrayList of User objects for a array of identities
	 */
	
	public ArrayList getUsersByIdentities(Map context,String[] identities) throws CSSException;
	/**
	 * get a map of Groups and its containing Users in the DomainStore
	 */
	
	public Map getUserMembersForGroups(Map context, Set groups) throws CSSException;
	
	/**
	 * get a instance of CacheMap
	 * a Map container for the provider
	 */
	public CacheMap createCache(Map context,CSSPrincipalIF princip) 
		throws CSSException ;
	
	/**
	 * Return the provider name (generated name)
	 */
	public String getName();
	
	/**
	 * search for groups that match the searchString
	 */
	public Set<String> searchGroups(Map context, String searchString) 
		throws CSSCommunicationException, CSSException ;
	
	/**
	 * search for groups with search filter
	 * @param context
	 * @param principal
	 * @param filter
	 * @return
	 * @throws CSSCommunicationException
	 * @throws CSSException
	 */
	public Set<String> searchGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter filter)
							throws CSSCommunicationException, CSSException;
	
	/**
	 * checks if the provider is connectable
	 * 
	 * @return true if the provider is connectable false otherwise
	 */
	public boolean isAvailable(Map context) throws CSSCommunicationException,CSSException;
	
}
