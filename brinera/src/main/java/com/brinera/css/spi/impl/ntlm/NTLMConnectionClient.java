/*
 * Answers directory lookups for an NTLM source, running each request either on a remote object
 * found through RMI or on a freshly created local NTLMProvider. The choice is made on every call
 * by isRemoteToBeUsed, which checks whether the environment map holds a remote server location.
 * Each lookup reads the provider name and then either connects through initConnection or builds a
 * local provider. A remote call also puts the environment into the caller's criteria, and a
 * finally block always removes it again. The lookups read the environment directly, so
 * setEnvironment must run before any of them. The delegated-list methods build a list of permitted
 * identities, expanding native groups through the native provider, and then filter an ordinary
 * getGroups or getUsers result against it.
 */
package com.brinera.css.spi.impl.ntlm;

import com.brinera.css.CSSAPIImpl;
import com.brinera.css.CSSAuthenticationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSErrorCodeUtility;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentityHelper;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.CSSNodeImpl;
import com.brinera.css.common.CSSNodeRemoteIF;
import com.brinera.css.common.CSSNodeRemoteImpl;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class NTLMConnectionClient implements CSSProviderIF  
{
	/**
	 * Environment key for the remote server location. Any non-null value switches every call to
	 * remote mode, and the same value becomes the base of the RMI lookup URL.
	 */
	public static final String  NTLM_REMOTE_SERVER_LOC_KEY	= CSSConfigurationDefaults.NTLM_REMOTE_SERVER_LOC;
	/**
	 * Key under which the whole environment map travels inside the criteria map to the remote
	 * side. Every lookup removes it in its finally block, so the caller's map does not keep it
	 * after the call.
	 */
	private static final String NTLM_ENVIRONMENT_CONTEXT	= CSSConfigurationDefaults.NTLM_ENVIRONMENT_CONTEXT;
	public static final String  PROVIDER_NAME_KEY			= CSSConfigurationDefaults.PROVIDER_NAME;
	public static final String  DOMAIN_KEY					= CSSConfigurationDefaults.NTLM_DOMAIN;

	/**
	 * Configuration shared by all calls and set only by setEnvironment. getProperty treats null as
	 * "no value", but the lookups call environment.get directly.
	 */
	private	Map 			environment 	= null;
	/**
	 * Replaced by a new NTLMProvider on every local call, so it only ever holds the provider used
	 * by the most recent local request.
	 */
	private NTLMProvider	ntlmProvider	= null;
    
	/**
	 * Builds the lookup URL with appendNTLMImpl and resolves it through Naming.lookup. A
	 * RemoteException is logged and rethrown as it is. Any other Throwable, such as a malformed
	 * URL, an unbound name or a failed cast, is logged and replaced by a RemoteException carrying
	 * a message from CSSErrorCodeUtility. Callers therefore only need to handle RemoteException
	 * here.
	 */
	protected NTLMIF initConnection (Map searchCriteria)
		throws RemoteException,CSSException {

		NTLMIF	ntlmRemote	= null;

		try	{
			String	serverAddress	= appendNTLMImpl(getProperty(NTLM_REMOTE_SERVER_LOC_KEY));

			CSSLogger.info("serverAddress: "+serverAddress);
			// The bound object must implement NTLMIF. If it does not, the ClassCastException falls
			// into the Throwable branch below.
			ntlmRemote	= (NTLMIF) Naming.lookup(serverAddress);

		} catch (RemoteException rex) {
			CSSLogger.warn("Unable to create remote server instance", rex);
			throw rex;
		} catch(Throwable t) {
			String errorString = CSSErrorCodeUtility.getErrorMessage(90L, 5504L);
			CSSLogger.error(errorString, t);
			throw new RemoteException(errorString);
		}

		return ntlmRemote;
	}

	/**
	 * Authenticates against the remote or local NTLM source and returns that source's user
	 * unchanged. Authentication and other CSS exceptions are rethrown untouched. A RemoteException
	 * from the lookup or the call becomes a CSSCommunicationException that names the configured
	 * provider.
	 */
	public CSSUserIF authenticate(Map criteria)
		throws CSSAuthenticationException,CSSCommunicationException,CSSException {

		CSSUserIF		userFound	= null;
		NTLMIF			ntlmRemote	= null;
		CSSUserIF       user        = null;
		// Read before the try block, so an unset environment fails here, before any connection is
		// attempted.
		String provider=(String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
		try	{
			if (isRemoteToBeUsed())	{
				CSSLogger.info("remote authenticate");
				ntlmRemote	= initConnection(criteria);
				// Modifies the caller's map. The matching remove in finally runs on success and on
				// failure alike.
				criteria.put(NTLM_ENVIRONMENT_CONTEXT, environment);
				user = ntlmRemote.authenticate(criteria);
			} else {
				CSSLogger.info("local authenticate");
				ntlmProvider	= new NTLMProvider();
				ntlmProvider.setEnvironment(environment);
				user = (CSSUserIF) ntlmProvider.authenticate(criteria);
			}
		}  catch (CSSAuthenticationException cae) {
			throw cae;
		} catch (CSSException cssex) {
			throw cssex;
		} 
		catch (RemoteException rex)	{
			throw new CSSCommunicationException(90L, 1062L, new String[]{provider},rex);
		} finally {

			ntlmRemote	= null;
			// Also removes this key if the caller had put it there themselves.
			criteria.remove(NTLM_ENVIRONMENT_CONTEXT);
			CSSLogger.info("Client connection released");
		}

		return user;
	}

	/**
	 * Does not call anything on the directory. In remote mode it only checks that the RMI lookup
	 * succeeds, and in local mode it returns true at once. The method either returns true or
	 * throws, for example a CSSCommunicationException when the lookup fails.
	 */
	public boolean isAvailable(Map criteria)
		throws CSSCommunicationException,CSSException {

		CSSUserIF[]		usersFound	= null;
		NTLMIF			ntlmRemote	= null;
		String provider=(String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
		try {
			if (isRemoteToBeUsed()) {
				CSSLogger.info("remote getUsers");
				ntlmRemote		= initConnection(criteria);
			}
		} catch (CSSCommunicationException cce) {
			CSSLogger.warn("Failed to connect to the NTLM directory server");
			throw cce;
		} catch (CSSException cssex) {
			CSSLogger.warn("Failed to connect to the NTLM directory server");
			throw cssex;
		} 
		catch (RemoteException rex)	{
			throw new CSSCommunicationException(90L, 1062L, new String[]{provider},rex);
		} finally {

			ntlmRemote	= null;
			criteria.remove(NTLM_ENVIRONMENT_CONTEXT);

			CSSLogger.info("Client connection released");
		}

		return true;
	}

	/**
	 * Finds users for the given principal string. A null remote stub gives null, and the early
	 * return still passes through finally, so the context key is cleaned up.
	 */
	public CSSUserIF[] getUsers(Map criteria,String principal)
		throws CSSCommunicationException,CSSException {

		CSSUserIF[]		usersFound	= null;
		NTLMIF			ntlmRemote	= null;
		String provider=(String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
		try {
			if (isRemoteToBeUsed()) {
				CSSLogger.info("remote getUsers");
				ntlmRemote		= initConnection(criteria);
				if (ntlmRemote ==null)	return null;
				criteria.put(NTLM_ENVIRONMENT_CONTEXT, environment);
				usersFound		= ntlmRemote.getUsers(criteria,principal);
			} else {
				CSSLogger.info("local getUsers");
				ntlmProvider	= new NTLMProvider();
				ntlmProvider.setEnvironment(environment);
				usersFound	 	= (CSSUserIF[]) ntlmProvider.getUsers(criteria,principal);
			}
		} catch (CSSCommunicationException ce) {
			throw ce;
		} catch (CSSException cssex) {
			throw cssex;
		} 
		catch (RemoteException rex)	{
			throw new CSSCommunicationException(90L, 1062L, new String[]{provider},rex);
		} finally {

			ntlmRemote	= null;
			criteria.remove(NTLM_ENVIRONMENT_CONTEXT);

			CSSLogger.info("Client connection released");
		}

		return usersFound;
	}

	/**
	 * Checks arguments before connecting. A null delegate throws CSSIllegalArgumentException, and
	 * a null filter returns null without contacting any source. The provider name is read first,
	 * so the environment must be set even when the arguments are invalid.
	 */
	public CSSUserIF[] getUsers(Map criteria,CSSPrincipalIF delegate,UserSearchFilter filter)
  			throws CSSCommunicationException,CSSException {
		  String provider=(String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
		  
			if (delegate == null) {
				throw new CSSIllegalArgumentException(90L, 1108L, new String[]{"error.css.arg.principal"});
			}
	
			if (filter == null) {
				return null;
			}
	
			CSSUserIF[] usersFound  = null;
			NTLMIF ntlmRemote = null;
	
			try {
				if (isRemoteToBeUsed()) {
					CSSLogger.info("remote getUsers");
					ntlmRemote = initConnection(criteria);
					if (ntlmRemote == null)
						return null;
					criteria.put(NTLM_ENVIRONMENT_CONTEXT, environment);
					usersFound = ntlmRemote.getUsers(criteria,delegate,filter);
				} else {
					CSSLogger.info("local getUsers");
					ntlmProvider = new NTLMProvider();
					ntlmProvider.setEnvironment(environment);
					usersFound = (CSSUserIF[]) ntlmProvider.getUsers(criteria,delegate,filter);
				}
			} catch (CSSCommunicationException ce) {
				throw ce;
			} catch (CSSException cssex) {
				throw cssex;
			}
			catch (RemoteException rex)	{
				throw new CSSCommunicationException(90L, 1062L, new String[]{provider},rex);
			} finally {
	
				ntlmRemote = null;
				criteria.remove(NTLM_ENVIRONMENT_CONTEXT);
	
				CSSLogger.info("Client connection released");
			}
	
			return usersFound;
	}
		
	/**
	 * Looks up a single user by email address, using the same remote/local dispatch and cleanup as
	 * the other lookups.
	 */
	public CSSUserIF getUserByEmail(Map criteria,String emailAddress)
		throws CSSCommunicationException,CSSException {

		CSSUserIF		userFound	= null;
		NTLMIF			ntlmRemote	= null;
		String provider=(String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
		try {
			if (isRemoteToBeUsed()) {
				CSSLogger.info("remote getUserByEmail");
				ntlmRemote		= initConnection(criteria);
				if (ntlmRemote ==null)	return null;
				criteria.put(NTLM_ENVIRONMENT_CONTEXT, environment);
				userFound		= ntlmRemote.getUserByEmail(criteria,emailAddress);
			} else {
				CSSLogger.info("local getUserByEmail");
				ntlmProvider	= new NTLMProvider();
				ntlmProvider.setEnvironment(environment);
				userFound	 	= (CSSUserIF) ntlmProvider.getUserByEmail(criteria,emailAddress);
			}

		} catch (CSSException cssex) {
			throw cssex;
		} 
		catch (RemoteException rex)	{
			throw new CSSCommunicationException(90L, 1062L, new String[]{provider},rex);

		} finally {
			ntlmRemote	= null;
			criteria.remove(NTLM_ENVIRONMENT_CONTEXT);
			CSSLogger.info("Client connection released");

		}

		return userFound;
	}

	/**
	 * Searches by first and last name. The remote stub or local provider receives both names as
	 * given, with no trimming or null check here.
	 */
	public CSSUserIF[] getUsersByName(Map criteria,String firstName,String lastName)
		throws CSSCommunicationException,CSSException {
		String provider=(String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
		CSSUserIF[] usersFound  = null;
		NTLMIF ntlmRemote = null;

		try {
			if (isRemoteToBeUsed()) {
				CSSLogger.info("remote getUsersByName");
				ntlmRemote = initConnection(criteria);
				if (ntlmRemote == null)
					return null;
				criteria.put(NTLM_ENVIRONMENT_CONTEXT, environment);
				usersFound = ntlmRemote.getUsersByName(criteria,firstName,lastName);
			} else {
				CSSLogger.info("local getUsersByName");
				ntlmProvider = new NTLMProvider();
				ntlmProvider.setEnvironment(environment);
				usersFound = (CSSUserIF[]) ntlmProvider.getUsersByName(criteria,firstName,lastName);
			}

		} catch (CSSException cssex) {
			throw cssex;
		}
		catch (RemoteException rex)	{
			throw new CSSCommunicationException(90L, 1062L, new String[]{provider},rex);
		} finally {
			ntlmRemote = null;
			criteria.remove(NTLM_ENVIRONMENT_CONTEXT);
			CSSLogger.info("Client connection released");

		}

		return usersFound;
	}

	/**
	 * Combines name and user-name criteria into one search, delegated without change to the
	 * selected source.
	 */
	public CSSUserIF[] getUsers(Map criteria,String firstName,String lastName,String userName)
		throws CSSCommunicationException,CSSException {

		CSSUserIF[]		usersFound	= null;
		NTLMIF			ntlmRemote	= null;
		String provider=(String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
		try {
			if (isRemoteToBeUsed()) {
				CSSLogger.info("remote getUsers");
				ntlmRemote		= initConnection(criteria);
				if (ntlmRemote ==null)	return null;
				criteria.put(NTLM_ENVIRONMENT_CONTEXT, environment);
				usersFound		= ntlmRemote.getUsers(criteria,firstName,lastName,userName);
			} else {
				CSSLogger.info("local getUsers");
				ntlmProvider	= new NTLMProvider();
				ntlmProvider.setEnvironment(environment);
				usersFound	 	= (CSSUserIF[]) ntlmProvider.getUsers(criteria,firstName,lastName,userName);
			}
		} catch (CSSCommunicationException ce) {
			throw ce;
		} catch (CSSException cssex) {
			throw cssex;
		} 
		catch (RemoteException rex)	{
			throw new CSSCommunicationException(90L, 1062L, new String[]{provider},rex);
		} finally {

			ntlmRemote	= null;
			criteria.remove(NTLM_ENVIRONMENT_CONTEXT);

			CSSLogger.info("Client connection released");
		}

		return usersFound;
	}

	/**
	 * Resolves a user from its identity string. A null result from the source passes through as
	 * null.
	 */
	public CSSUserIF getUserByIdentity(Map criteria,String identity)
		throws CSSCommunicationException,CSSException {

		CSSUserIF		userFound	= null;
		NTLMIF			ntlmRemote	= null;
		String provider=(String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
		try {
			if (isRemoteToBeUsed()) {
				CSSLogger.info("remote getUserByIdentity");
				ntlmRemote		= initConnection(criteria);
				if (ntlmRemote ==null)	return null;
				criteria.put(NTLM_ENVIRONMENT_CONTEXT, environment);
				userFound		= ntlmRemote.getUserByIdentity(criteria,identity);
			} else {
				CSSLogger.info("local getUserByIdentity");
				ntlmProvider	= new NTLMProvider();
				ntlmProvider.setEnvironment(environment);
				userFound	 	= (CSSUserIF) ntlmProvider.getUserByIdentity(criteria,identity);
			}

		} catch (CSSException cssex) {
			throw cssex;
		} 
		catch (RemoteException rex)	{
			throw new CSSCommunicationException(90L, 1062L, new String[]{provider},rex);
		} finally {

			ntlmRemote	= null;
			criteria.remove(NTLM_ENVIRONMENT_CONTEXT);

			CSSLogger.info("Client connection released");

		}

		return userFound;
	}

	/**
	 * Searches groups by name. getDelegatedGroups(String) depends on this to produce the candidate
	 * groups it filters.
	 */
	public CSSGroupIF[] getGroups(Map criteria,String groupName)
		throws CSSCommunicationException,CSSException {

		CSSGroupIF[]	groupsFound	= null;
		NTLMIF			ntlmRemote	= null;
		String provider=(String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
		try {
			if (isRemoteToBeUsed()) {
				CSSLogger.info("remote getGroups");
				ntlmRemote		= initConnection(criteria);
				if (ntlmRemote ==null)	return null;
				criteria.put(NTLM_ENVIRONMENT_CONTEXT, environment);
				groupsFound		= ntlmRemote.getGroups(criteria,groupName);
			} else {
				CSSLogger.info("local getGroups");
				ntlmProvider	= new NTLMProvider();
				ntlmProvider.setEnvironment(environment);
				groupsFound	 	= (CSSGroupIF[]) ntlmProvider.getGroups(criteria,groupName);
			}
		} catch (CSSCommunicationException ce) {
			throw ce;
		} catch (CSSException cssex) {
			throw cssex;
		} 
		catch (RemoteException rex)	{
			throw new CSSCommunicationException(90L, 1062L, new String[]{provider},rex);
		} finally {

			ntlmRemote	= null;
			criteria.remove(NTLM_ENVIRONMENT_CONTEXT);

			CSSLogger.info("Client connection released");
		}

		return groupsFound;
	}
		
	/**
	 * Resolves one group from its identity. getGroupsByIdentities and both getDelegatedUsers
	 * methods call it in loops, and each call performs its own RMI lookup in remote mode.
	 */
	public CSSGroupIF getGroupByIdentity(Map criteria,String identity)
		throws CSSCommunicationException,CSSException {

		CSSGroupIF		groupFound	= null;
		NTLMIF			ntlmRemote	= null;
		String provider=(String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
		try {
			if (isRemoteToBeUsed()) {
				CSSLogger.info("remote getGroupByIdentity");
				ntlmRemote		= initConnection(criteria);
				if (ntlmRemote ==null)	return null;
				criteria.put(NTLM_ENVIRONMENT_CONTEXT, environment);
				groupFound		= ntlmRemote.getGroupByIdentity(criteria,identity);
			} else {
				CSSLogger.info("local getGroupByIdentity");
				ntlmProvider	= new NTLMProvider();
				ntlmProvider.setEnvironment(environment);
				groupFound	 	= (CSSGroupIF) ntlmProvider.getGroupByIdentity(criteria,identity);
			}

		} catch (CSSException cssex) {
			throw cssex;
		} 
		catch (RemoteException rex)	{
			throw new CSSCommunicationException(90L, 1062L, new String[]{provider},rex);
		} finally {

			ntlmRemote	= null;
			criteria.remove(NTLM_ENVIRONMENT_CONTEXT);
			CSSLogger.info("Client connection released");

		}

		return groupFound;
	}

	/**
	 * Stores the caller's map reference, so later changes the caller makes to it are seen by every
	 * later call and sent to the remote side.
	 */
	public void setEnvironment(Map pEnvironment) {
        
		environment=pEnvironment;
	}

    /**
     * In remote mode the group node is wrapped in a CSSNodeRemoteImpl and sent across, and the
     * node held by the wrapper is read back afterwards. A node marked removed yields null. A USER
     * node copies its type, name, description and email onto groupNode. A GROUP node copies its
     * name and description and, when it has a next level, rebuilds the returned list from those
     * children. In local mode the provider receives groupNode directly.
     */
    public ArrayList getChildrenForGroup(Map criteria, CSSNodeImpl groupNode)
    throws CSSCommunicationException, CSSException {
	ArrayList childrenFound = new ArrayList();
	NTLMIF ntlmRemote = null;
	CSSNodeRemoteIF remoteNode = null;
	String provider = (String) environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
	try {
		if (isRemoteToBeUsed()) {
			CSSLogger.info("remote getChildrenForGroup");
			ntlmRemote = initConnection(criteria);
			if (ntlmRemote == null)
				return null;
			criteria.put(NTLM_ENVIRONMENT_CONTEXT, environment);
			remoteNode = new CSSNodeRemoteImpl(groupNode);
			childrenFound = ntlmRemote.getChildrenForGroup(criteria, remoteNode);
			// the remote side may have updated the node; copy its state back
			CSSNodeImpl node = (CSSNodeImpl) remoteNode.getNode();
			// Returns null for a removed node even if the remote call already returned children.
			if (node.isRemoved())
				return null;
				
			// Type strings are compared exactly. A node of any other type leaves groupNode
			// untouched and returns the remote list as it came.
			if (node.getType().equals("USER")) {
				groupNode.setType(node.getType());
				groupNode.setName(node.getName());
				groupNode.setDescription(node.getDescription());
				groupNode.setEmailAddress(node.getEmailAddress());
			} else if (node.getType().equals("GROUP")) {
				groupNode.setName(node.getName());
				groupNode.setDescription(node.getDescription());
				ArrayList nextLevel = node.getNextLevelAsList();
				// The node's next level takes precedence over the list the remote call returned.
				// The list is cleared and refilled, and each child is also passed to
				// groupNode.addNextLevel, so the returned list and the node carry the same
				// children.
				if (nextLevel != null) {
					if (childrenFound != null)
						childrenFound.clear();
					CSSNodeImpl tempnode = null;
					for (int i = 0; i < nextLevel.size(); i++) {
						tempnode = (CSSNodeImpl) nextLevel.get(i);
						groupNode.addNextLevel(tempnode);
						childrenFound.add(tempnode);
					}
				}
			
			}
		} else {
			CSSLogger.info("local getChildrenForGroup");
			ntlmProvider = new NTLMProvider();
			ntlmProvider.setEnvironment(environment);
			childrenFound = ntlmProvider.getChildrenForGroup(criteria, groupNode);
		}
	} catch (CSSCommunicationException ce) {
		throw ce;
	} catch (CSSException cssex) {
		throw cssex;
	} catch (RemoteException rex) {
		throw new CSSCommunicationException(90L,
			1062L, new String[] { provider }, rex);
	} finally {
		ntlmRemote = null;
		remoteNode = null;
		criteria.remove(NTLM_ENVIRONMENT_CONTEXT);
		CSSLogger.info("Client connection released");
	}
	return childrenFound;
}
	protected void releaseConnection(NTLMIF ntlmRemote) {

		ntlmRemote = null;
		CSSLogger.info("Client connection released");
	}

	/**
	 * Decided on every call from the current environment, so replacing or editing the environment
	 * map switches between remote and local without any other reset.
	 */
	private boolean isRemoteToBeUsed() {

		boolean	remoteToBeUsed	= false;

		if (getProperty(NTLM_REMOTE_SERVER_LOC_KEY) != null) {
			remoteToBeUsed = true;
		}
		CSSLogger.debug("location: "+getProperty(NTLM_REMOTE_SERVER_LOC_KEY));

		return remoteToBeUsed;
	}

	
	/**
	 * Returns null when no environment is set or the key is missing. Otherwise it returns the
	 * value's toString, so non-string configuration values are accepted.
	 */
	protected String getProperty(String key) {

		if(environment==null) return null;
		Object ob = environment.get(key);
		if (ob != null) {
			return ob.toString();
		} else {
			return null;
		}
	}

	
	// makes sure the lookup url ends with the NTLMImpl binding name
	protected String appendNTLMImpl(String url) {

		if (url == null)
		{
			return "NTLMImpl";
		} else if (url.indexOf("NTLMImpl") >= 0) {
				return url;
			} else if (url.lastIndexOf("/") == (url.length() - 1)) {
					return (url + "NTLMImpl");
				} else {
					return (url + "/NTLMImpl");
				}
	}

	/**
	 * Reads the same key as the lookups use for error messages, and returns null when it is unset.
	 * toString returns this value, so it can also be null.
	 */
	public String getName() {

		return getProperty(PROVIDER_NAME_KEY);
	}

	public String toString() 
	{

		return getName();
	}

	/**
	 * Each identity is added to failedIdentities before its lookup and removed only when a group
	 * is found. For example, ["g1","g2"] where only g1 resolves returns [G1] and leaves "g2"
	 * appended to failedIdentities. A thrown CSSException ends the loop and leaves the current
	 * identity counted as failed. failedIdentities must be non-null whenever identities is
	 * non-null.
	 */
	public ArrayList getGroupsByIdentities(Map criteria, String[] identities, List failedIdentities)
		throws CSSException {
		
				ArrayList groups = new ArrayList();
				if (identities == null)
					return groups;
					
				for (int i = 0; i < identities.length; i++)	{
					failedIdentities.add(identities[i]);
						CSSGroupIF group = getGroupByIdentity(criteria, identities[i]);
			    	if (group != null) {
			    		groups.add(group);
			    		failedIdentities.remove(identities[i]);
			    	}
			    }

		return groups;
	}


	/**
	 * Returns a new empty list for any arguments.
	 */
	public ArrayList getGroupTree(Map criteria, String identity, boolean forceUpdate)
		throws CSSException {

		return new ArrayList();
	}

	/**
	 * Returns a new empty list for any arguments.
	 */
	public ArrayList searchIdentities(Map criteria, String identity)
		throws CSSException {

		return new ArrayList();
	}
	/**
	 * Permitted group ids are the NTLM group members of the delegated lists, plus the NTLM members
	 * found in the trees of the native groups those lists name. Candidates come from getGroups
	 * with the filter, and only those whose identity is permitted are kept. For example, lists
	 * naming NTLM g1 and native n1, whose tree holds NTLM g2, with a filter matching g1, g2 and
	 * g3, return g1 and g2.
	 */
	public CSSGroupIF[]  getDelegatedGroups(Map criteria,CSSPrincipalIF delegate, CSSDelegatedListIF[] delListIF,String groupFilter) {
	    	
		ArrayList groupList = new ArrayList();
		CSSGroupIF[] groups = null;
		ArrayList nextNode = new ArrayList();
		String providerType ="";
				
		java.util.ArrayList allMembers =getGroupMembersIdInDelegatedLists(delListIF);
		ArrayList groupIds1 = new ArrayList();
		ArrayList groupIds2 = new ArrayList();
		
		for(int i=0;i<allMembers.size();i++)
		{
		try{ 
				 // An identity whose provider type cannot be determined gets "" and is ignored, as
				 // are types other than NTLM and native.
				 providerType = CSSIdentityHelper.getProviderType(new Locale("en"),(String)allMembers.get(i));
				}
			catch(Exception ex)
			{providerType ="";}
			if(providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM))
			{
					groupIds1.add((String)allMembers.get(i));
				  
			} else if (providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)){
			  groupIds2.add((String)allMembers.get(i));
			
			  }
		}
				//append the native group members to ntlm group member list
		  groupIds1.addAll(getGroupMembersForNativeGroup(criteria,groupIds2));
		 
		try {
			// Uses a fresh map, so the context key added and removed by getGroups never touches
			// the caller's criteria. The caller's criteria only reach the native-group expansion.
			groups=getGroups(new HashMap(),groupFilter);
			// A null search result returns null. A swallowed exception leaves groups null and
			// produces an empty array instead.
			if(groups == null) {
		CSSLogger.error("No groups were found with the given search criteria");
		return null;
	}
		} catch	(CSSCommunicationException cce){
				CSSLogger.debug("Ignoring Communication Exception  while retrieving delegated groups",cce);
		}catch (CSSException cssex) {
			CSSLogger.debug("Ignoring CSS Exception while retrieving delegated groups",cssex);
		}
		
		if(groups != null)
		for(int i=0;i<groups.length;i++)
				{
					//compare the group identity with the ntlm group member list
					if(groupIds1.contains(groups[i].getIdentity())){
						 groupList.add(groups[i]);
					}
				}
		 return (CSSGroupIF[])groupList.toArray(new CSSGroupIF[0]);	
	}
 /**
  * Same filtering as the String-filter version, but candidates come from getGroups(Map,
  * CSSPrincipalIF, GroupSearchFilter). A null filter makes that call return null, so this method
  * returns null too.
  */
 public CSSGroupIF[] getDelegatedGroups(Map criteria,CSSPrincipalIF delegate, CSSDelegatedListIF[] delListIF,GroupSearchFilter filter){
		ArrayList groupList = new ArrayList();
		CSSGroupIF[] groups = null;
		ArrayList nextNode = new ArrayList();
		String providerType ="";
				
		java.util.ArrayList allMembers =getGroupMembersIdInDelegatedLists(delListIF);
		ArrayList ntlmGroupMembers = new ArrayList();
		ArrayList groupIds2 = new ArrayList();
		
		for(int i=0;i<allMembers.size();i++)
		{
		try{ 
				 providerType = CSSIdentityHelper.getProviderType(new Locale("en"),(String)allMembers.get(i));
				}
			catch(Exception ex)
			{providerType ="";}
			if(providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM))
			{
					ntlmGroupMembers.add((String)allMembers.get(i));
				  
			} else if (providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)){
			  groupIds2.add((String)allMembers.get(i));
			
			  }
		}
				//append the native group members to ntlm group member list
		  ntlmGroupMembers.addAll(getGroupMembersForNativeGroup(criteria,groupIds2));
		 
		try {
			groups=getGroups(new HashMap(),delegate,filter);
			if(groups == null) {
		CSSLogger.error("No groups were found with the given search criteria");
		return null;
	}
		} catch	(CSSCommunicationException cce){
				CSSLogger.debug("Ignoring Communication Exception while retrieving delegated groups",cce);
		}catch (CSSException cssex) {
			CSSLogger.debug("Ignoring CSS Exception  while retrieving delegated groups",cssex);
		}
		
		if(groups != null)
		for(int i=0;i<groups.length;i++)
				{
					//compare the group identity with the ntlm group member list
					if(ntlmGroupMembers.contains(groups[i].getIdentity())){
						 groupList.add(groups[i]);
					}
				}
		 return (CSSGroupIF[])groupList.toArray(new CSSGroupIF[0]);	
 } 
      
	 /**
	  * Permitted user ids come from three places: the lists' direct user members, NTLM users of
	  * the native groups named in the lists, and users of each NTLM group, whether listed directly
	  * or found inside a native group. Candidates come from getUsers(Map, String) with userFilter
	  * as its string argument. Only users whose identity is permitted are returned.
	  */
	 public CSSUserIF[]  getDelegatedUsers(Map criteria,CSSPrincipalIF delegate, CSSDelegatedListIF[] delListIF,String userFilter) {
	    	
		ArrayList groupList = new ArrayList();
		CSSUserIF[] users = null;
		CSSGroupIF groups;
		ArrayList nextNode = new ArrayList();
		String[] userIds1 = null;
		ArrayList groupIds1 = new ArrayList();
		ArrayList groupIds2 = new ArrayList();
		String providerType ="";
		ArrayList allMembers =getUserMembersIdInDelegatedLists(delListIF);
		ArrayList allGroupMembers =getGroupMembersIdInDelegatedLists(delListIF);
		
	// classify the grouplist into NTLM groups and Native groups.
		for(int i=0;i<allGroupMembers.size();i++)
		{
		try{ 
				 providerType = CSSIdentityHelper.getProviderType(new Locale("en"),(String)allGroupMembers.get(i));
			}
		catch(Exception ex)
			{providerType ="";}
		if(providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM))
			{
					groupIds1.add((String)allGroupMembers.get(i));
				  
			} else if (providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)){
			  groupIds2.add((String)allGroupMembers.get(i));
			 	  }
		}
		
		//append the native users to ntlm user list
		   allMembers.addAll(getUserMembersForNativeGroup(criteria,delegate,groupIds2));
		   //append the native group members to ntlm group list
		   groupIds1.addAll(getGroupMembersForNativeGroup(criteria,groupIds2));
		   groups=null;
		   //populate users which are the members for NTLM groups
		   for(int k=0;k<groupIds1.size();k++)
		   {
			try {
				// One group lookup per id, each with its own fresh map. A CSS failure for one
				// group is logged and skipped, so the remaining groups still contribute users.
				groups =getGroupByIdentity(new HashMap(),(String)groupIds1.get(k)); 
				   if(groups !=null)
				{
             // Adds the delegate-visible user ids of the group, skipping ids that are already
             // present.
             userIds1=groups.getUsersList(delegate,false); 
			for(int i=0;i<userIds1.length;i++)
				 {
					 if(!allMembers.contains(userIds1[i]))
					 	 allMembers.add(userIds1[i]);
		  				 				 			 
				 }
	      } //end if group is not null
	   }	
			catch	(CSSCommunicationException cce){
			CSSLogger.debug("Ignoring Communication Exception  while retrieving delegated groups",cce);
				}
				catch (CSSException cssex) {
				CSSLogger.debug("Ignoring CSS Exception  while retrieving delegated groups",cssex);
				}
	  } 
		
		try {
			users=getUsers(new HashMap(),userFilter);
			// Null from the search returns null. A swallowed exception instead yields an empty
			// array.
			if(users == null) 
		{CSSLogger.error("No users were found with the given search criteria");
		return null;
		}
	}
		     
	catch (CSSCommunicationException cce){
							CSSLogger.debug("Ignoring Communication Exception  while retrieving delegated groups",cce);
		}catch (CSSException cssex) {
			CSSLogger.debug("Ignoring CSS Exception  while retrieving delegated groups",cssex);
		}
			
	  if(users != null)
	  for(int i=0;i<users.length;i++)
				{
					if(allMembers.contains(users[i].getIdentity())){
						 groupList.add(users[i]);
						}
				}
						
			   
		return (CSSUserIF[])groupList.toArray(new CSSUserIF[0]);
		
  }
  /**
   * Same expansion as the String-filter version, except that candidates come from getUsers(Map,
   * CSSPrincipalIF, UserSearchFilter). That call throws CSSIllegalArgumentException on a null
   * delegate and returns null on a null filter, giving a null result here.
   */
  public CSSUserIF[]  getDelegatedUsers(Map criteria,CSSPrincipalIF delegate, CSSDelegatedListIF[] delListIF,UserSearchFilter filter) {
	    	
		ArrayList userList = new ArrayList();
		CSSUserIF[] users = null;
		CSSGroupIF groups;
		ArrayList nextNode = new ArrayList();
		String[] userIds1 = null;
		ArrayList groupIds1 = new ArrayList();
		ArrayList ntlmGroupMembers = new ArrayList();
		ArrayList groupIds2 = new ArrayList();
		String providerType ="";
		ArrayList allMembers =getUserMembersIdInDelegatedLists(delListIF);
		ArrayList allGroupMembers =getGroupMembersIdInDelegatedLists(delListIF);
		
	// classify the grouplist into NTLM groups and Native groups.
		for(int i=0;i<allGroupMembers.size();i++)
		{
		try{ 
				 providerType = CSSIdentityHelper.getProviderType(new Locale("en"),(String)allGroupMembers.get(i));
			}
		catch(Exception ex)
			{providerType ="";}
		if(providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM))
			{
					ntlmGroupMembers.add((String)allGroupMembers.get(i));
				  
			} else if (providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NATIVE)){
			  groupIds2.add((String)allGroupMembers.get(i));
			 	  }
		}
		
		//append the native users to ntlm user list
		   allMembers.addAll(getUserMembersForNativeGroup(criteria,delegate,groupIds2));
		   //append the native group members to ntlm group list
		   ntlmGroupMembers.addAll(getGroupMembersForNativeGroup(criteria,groupIds2));
		   groups=null;
		   //populate users which are the members for NTLM groups
		   for(int k=0;k<ntlmGroupMembers.size();k++)
		   {
			try {
				groups =getGroupByIdentity(new HashMap(),(String)ntlmGroupMembers.get(k)); 
				   if(groups !=null)
				{
             userIds1=groups.getUsersList(delegate,false); 
			for(int i=0;i<userIds1.length;i++)
				 {
					 if(!allMembers.contains(userIds1[i]))
					 	 allMembers.add(userIds1[i]);
		  			 				 
				 }
	      } //end if group is not null
	   }	
			catch	(CSSCommunicationException cce){
			CSSLogger.debug("Ignoring Communication Exception  while retrieving delegated groups",cce);
				}
				catch (CSSException cssex) {
			CSSLogger.debug("Ignoring CSS Exception  while retrieving delegated groups",cssex);
				}
	  } 
		
		try {
			users=getUsers(new HashMap(),delegate,filter);
			if(users == null) 
		{CSSLogger.error("No users were found with the given search criteria");
		return null;
		}
	}
		     
	catch (CSSCommunicationException cce){
				CSSLogger.debug("Ignoring Communication Exception while retrieving delegated groups",cce);
		}catch (CSSException cssex) {
			CSSLogger.debug("Ignoring CSS Exception while retrieving delegated groups",cssex);
		}
			
	  if(users != null)
	  for(int i=0;i<users.length;i++)
				{
					if(allMembers.contains(users[i].getIdentity())){
						 userList.add(users[i]);
						}
				}
						
			   
		return (CSSUserIF[])userList.toArray(new CSSUserIF[0]);
 }
	 
  /**
   * Merges the user member ids of every delegated list in first-seen order, without duplicates.
   * Every list must return a non-null set of String ids. The duplicate check scans the list, so
   * the cost grows with the square of the member count.
   */
  private ArrayList getUserMembersIdInDelegatedLists(CSSDelegatedListIF[]	delListIfs)
 	{
				CSSDelegatedListIF delIf = null;
				Set userSet=null;
				CSSNodeRemoteIF remoteNode = null;
				String providerType ="";
		  ArrayList members= new ArrayList();
				for(int i=0;i<delListIfs.length;i++)
				{
			  userSet =	delListIfs[i].getUserMembers();
						//lists without user members are skipped
						if(!userSet.isEmpty())
				{
									Iterator nativeGroupNodeIterator = userSet.iterator();
	      								while(nativeGroupNodeIterator.hasNext())
			{
									String id = (String)nativeGroupNodeIterator.next();
								if(!members.contains(id))	members.add(id);
	     }
				 }
			}	
return members;
				
	}
	/**
	 * Same merge as the user version, applied to group member ids. Each list's group set must be
	 * non-null and hold Strings.
	 */
	private ArrayList getGroupMembersIdInDelegatedLists(CSSDelegatedListIF[] delListIfs)
	{
	   CSSDelegatedListIF delIf = null;
	   Set groupSet=null;
		   CSSNodeRemoteIF remoteNode = null;
		   String providerType ="";
	   ArrayList members= new ArrayList();
	   for(int i=0;i<delListIfs.length;i++)
	   {
			groupSet = delListIfs[i].getGroupMembers();
		 //lists without group members are skipped
		 if(!groupSet.isEmpty())
			{
				   Iterator groupNodeIterator = groupSet.iterator();
				   while(groupNodeIterator.hasNext())
						{
							  String id = (String)groupNodeIterator.next();
							  if(!members.contains(id))
								    members.add(id);
				}
						 }
				}
			return members;
					
		   }
				   
	/**
	 * Expands each native group id through the native provider's getGroupTree with the caller's
	 * criteria and a forced update. Only entries whose provider type is NTLM are kept, without
	 * duplicates. A CSS exception for one group is logged at debug level, and entries collected
	 * before it stay in the result.
	 */
	private ArrayList getGroupMembersForNativeGroup(Map criteria,ArrayList group)
	{
		String authAlias = "";
		ArrayList  nativeGroupMembers = null;
		 Iterator it = group.listIterator();
		 ArrayList nativeGroupMembers1 = new ArrayList();
		 ArrayList ntlmMembers = new ArrayList();
		String providerType="";
		while(it.hasNext())
		 {
			 try{
				 nativeGroupMembers = CSSAPIImpl.getNativeProvider().getGroupTree(criteria,(String)it.next(),true);
				for(int i=0;i<nativeGroupMembers.size();i++)
				{ 
					providerType = CSSIdentityHelper.getProviderType(new Locale("en"),(String)nativeGroupMembers.get(i));
					if(providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM))
					{
						if(!ntlmMembers.contains(nativeGroupMembers.get(i)))
						 {
							ntlmMembers.add(nativeGroupMembers.get(i));
						 }
					}
				 }
				}
			catch(CSSCommunicationException cce)
			{
				CSSLogger.debug("Ignoring Communication Exception while retrieving native group members",cce);
			}
			catch(CSSException cssex)
			{
				CSSLogger.debug("Ignoring CSS Exception while retrieving native group members",cssex);
			}
		 }
		return ntlmMembers;
	}
			
			
	/**
	 * Like the group expansion, but it asks the native provider for each native group's users on
	 * behalf of the given principal, keeping only NTLM-typed ids without duplicates. A CSS
	 * exception for one group is logged and skipped, and the rest continue.
	 */
	private ArrayList getUserMembersForNativeGroup(Map criteria,CSSPrincipalIF principal,ArrayList group)
		{
			String authAlias = "";
			ArrayList  nativeGroupMembers = null;
			Iterator it = group.listIterator();
			ArrayList nativeGroupMembers1 = new ArrayList();
			ArrayList ntlmMembers = new ArrayList(); 
			String providerType="";
		
				while(it.hasNext())
			{
				try{
					nativeGroupMembers = CSSAPIImpl.getNativeProvider().getUsersForGroup(criteria,principal,(String)it.next(),true);
					for(int i=0;i<nativeGroupMembers.size();i++)
					{ 
							providerType = CSSIdentityHelper.getProviderType(new Locale("en"),(String)nativeGroupMembers.get(i));
							if(providerType.equalsIgnoreCase(CSSConfigurationDefaults.PROVIDER_TYPE_NTLM))
						{
										if(!ntlmMembers.contains(nativeGroupMembers.get(i)))
										{
														ntlmMembers.add(nativeGroupMembers.get(i));
										}
								}
						}
					}
						catch(CSSCommunicationException cce)
						{
								CSSLogger.debug("Ignoring Communication Exception while retrieving native user members",cce);
										}
					catch(CSSException cssex)
				{
								CSSLogger.debug("Ignoring CSS Exception while retrieving native user members",cssex);
										}
						}
		return ntlmMembers;
			}
				

 /**
  * Applies the same argument rules as the filtered user search: a null delegate throws before
  * connecting, and a null filter returns null. Otherwise it dispatches remotely or locally with
  * the usual context-key cleanup.
  */
 public CSSGroupIF[] getGroups(Map criteria,CSSPrincipalIF delegate,GroupSearchFilter filter)
			throws CSSCommunicationException,CSSException {

		if(delegate==null){
		 throw new CSSIllegalArgumentException(90L,
		1108L ,new String[]{"error.css.arg.principal"});
		}
					
		if(filter == null){
		return null;
		}
				
		CSSGroupIF[] groupsFound = null;
		NTLMIF ntlmRemote = null;

		String provider=(String)environment.get(CSSConfigurationDefaults.PROVIDER_NAME);
		try {
			if (isRemoteToBeUsed()) {
				CSSLogger.info("remote getGroups");
				ntlmRemote = initConnection(criteria);
				if (ntlmRemote ==null)	return null;
				criteria.put(NTLM_ENVIRONMENT_CONTEXT, environment);
				groupsFound		= ntlmRemote.getGroups(criteria,delegate,filter);
			} else {
				CSSLogger.info("local getGroups");
				ntlmProvider	= new NTLMProvider();
				ntlmProvider.setEnvironment(environment);
				groupsFound	 	= (CSSGroupIF[]) ntlmProvider.getGroups(criteria,delegate,filter);
			}
						
		} catch (CSSCommunicationException ce) {
				throw ce;

		} catch (CSSException cssex) {
			throw cssex;
		}

		catch (RemoteException rex)	{
		throw new CSSCommunicationException(90L,
		1062L, new String[]{provider},rex);
		} finally {

			ntlmRemote = null;
			criteria.remove(NTLM_ENVIRONMENT_CONTEXT);
									
			CSSLogger.info("Client connection released");
			}
						
		return groupsFound;
		}
			
	}
