/*
 * Serves user and group lookups, authentication and cache building from the native identity store
 * that the constructor obtains from IdentityStoreImpl.getInstance. Most public methods follow one
 * pattern: log entry, call preProcess on the context, turn the arguments into a map of search
 * attributes keyed by names such as NAME, EMAIL or ACCOUNTSTATUS, query the store, then pass the
 * matches through setAdditionalProperties or its user and group array variants before returning.
 * The filter-based searches share populateUserSearchMap and populateGroupSearchMap, which strip an
 * "@Native Directory" suffix from each filter value. getExternalReferences returns null until
 * createCache has run.
 */
package com.brinera.css.spi.impl.nvdb;

import com.brinera.css.CSSBaseImpl;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.cache.CacheBuilderIF;
import com.brinera.css.cache.CacheMap;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSIdentity;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserFilterAttribute;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.ViewType;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.store.identity.IdentityStoreImpl;
import com.brinera.css.validate.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NativeProvider extends CSSBaseImpl implements CSSProviderIF
{
	protected static final CSSUserIF[] EMPTY_USER_ARRAY = new CSSUserIF[0];
	protected static final CSSGroupIF[] EMPTY_GROUP_ARRAY = new CSSGroupIF[0];
	private IdentityStoreImpl identityStore = null;
	/**
	 * Holds two string sets that createCache replaces on every call and hands to the cache
	 * builder; getExternalReferences exposes whichever pair the latest createCache created.
	 */
	private Set<String>[] externalReferences;

	public NativeProvider(Map context, Map environment) throws CSSException
	{
		final String methodName = CSSLog.getMethodName("NativeProvider");
		final long entryTime = CSSLog.entering(null, CLASS_NAME ,  methodName, environment);

		// Field initializers for enviroment and CLASS_NAME run before this constructor body, so
		// this assignment is not overwritten by the later "= null" declaration, and CLASS_NAME is
		// already set when it is passed to CSSLog.entering above.
		this.enviroment = environment;
		this.identityStore = IdentityStoreImpl.getInstance(context, null);

		CSSLog.exiting(CLASS_NAME, methodName, entryTime) ;

	}

	private Map enviroment = null;

	private String CLASS_NAME = this.getClass().getName() ;




	@Override
	public CSSUserIF authenticate(Map context) throws CSSException
	{
		final String methodName = CSSLog.getMethodName("authenticate");
		final long entryTime = CSSLog.entering(context, CLASS_NAME , methodName);

		preProcess(context);

		// Credentials come from the context map rather than from parameters; both casts fail with
		// ClassCastException if the values are not strings.
		final String username = (String)context.get("hyperion.loginName");
		final String password = (String)context.get("hyperion.password");
		UserImpl user = null;

		try
		{
			// A null result from the store means the login failed, and it is returned as null
			// without calling setAdditionalProperties; the finally block logs whatever user was
			// reached, which is null if the store throws.
			user = identityStore.authenticate(context, username, password);

			if (user == null)
				return null;
			return setAdditionalProperties(user);
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, user);
		}
	}

	@Override
	public CacheMap createCache(Map context, CSSPrincipalIF principal)
	throws CSSException
	{
		final String methodName = CSSLog.getMethodName("createCache");
		CSSLog.entering(context, CLASS_NAME ,  methodName, principal);

		CacheBuilderIF cacheBuilder = null;
		CacheMap providerCacheMap = null;

		try
		{
			// Fresh sets are built on each call, so references collected for an earlier cache are
			// dropped once a new cache is built.
			this.externalReferences = new Set[] { new HashSet<String>(), new HashSet<String>() };

			cacheBuilder = new NativeCacheBuilder(context, identityStore, this.externalReferences);
			// A CSSException from the builder is logged with code EPMCSS-10028 and its root
			// message, then rethrown unchanged.
			providerCacheMap = cacheBuilder.buildCache(context, principal);

			return providerCacheMap;
		}
		catch (CSSException cse)
		{
			CSSLog.log(context, CLASS_NAME ,  methodName, "EPMCSS-10028", cse , cse.getRootMessage());
			throw cse;
		}	

	}

	public Set<String>[] getExternalReferences()
	{
		return this.externalReferences;
	}

	@Override
	public CSSGroupIF getGroupByIdentity(Map context, String identity)
	throws CSSException
	{
		final String methodName = CSSLog.getMethodName("getGroupByIdentity");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, identity);

		CSSGroupIF[] groupArr = null;

		try
		{
			preProcess(context);

			// Validation runs before the store is queried, so a malformed identity fails here
			// rather than returning null.
			Validator.validateGroupIdentity(context, identity);
			final Set<String> groupIdentities = new HashSet<String>(1);

			groupIdentities.add(identity);
			// The identity set holds exactly one entry, so at most one matching group is expected
			// and the first element of the processed array is returned; no match gives null.
			final Set groups = identityStore.getNativeGroups(context, (CSSPrincipalIF)null, groupIdentities);

			groupArr = setAdditionalGroupProperties(groups);
			if (groupArr != null && groupArr.length > 0)
				return groupArr[0];
			return null;
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, groupArr);
		}
	}

	@Override
	public ArrayList getGroupTree(Map context, String identity,
			boolean indirect) throws CSSException {
		return null;
	}

	@Override
	public CSSGroupIF[] getGroups(Map context, String name)
	throws CSSCommunicationException, CSSException
	{
		final String methodName = CSSLog.getMethodName("getGroups");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, name);

		Set groups = null;

		try
		{
			preProcess(context);
			// A null name is widened to the wildcard "*", so the call lists all groups instead of
			// failing.
			if (name == null)
				name = "*";

			final Map <String, String> searchAttributes = new HashMap<String, String>();

			searchAttributes.put("NAME", name);
			groups = identityStore.getNativeGroups(context, (CSSPrincipalIF)null, searchAttributes);
			return setAdditionalGroupProperties(groups);
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, groups);
		}
	}

	@Override
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter)
	throws CSSCommunicationException, CSSException
	{
		final String methodName = CSSLog.getMethodName("getGroups");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, principal, groupSrchFilter);

		Set groups = null;

		try
		{
			preProcess(context);
			// A principal is required here, unlike the name-based overload, and its absence raises
			// message code 535 with the provider name.
			if (principal == null)
				throw new CSSIllegalArgumentException(context, CLASS_NAME ,  methodName, "535", getName());

			final Map <String, String> searchAttributes = new HashMap<String, String>();

			populateGroupSearchMap(groupSrchFilter, searchAttributes);
			groups = identityStore.getNativeGroups(context, principal, searchAttributes);
			return setAdditionalGroupProperties(groups);
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, groups);
		}
	}

	@Override
	public String getName()
	{
		return "Native Directory";
	}

	@Override
	public CSSUserIF getUserByEmail(Map context, String email)
	throws CSSCommunicationException, CSSOperationNotSupportedException,
	CSSException
	{
		final String methodName = CSSLog.getMethodName("getUserByEmail");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, email);

		CSSUserIF[] userArr = null;

		try
		{
			preProcess(context);

			final Map<String, String> searchAttributes = new HashMap<String, String>();
			searchAttributes.put("EMAIL", email);
			// Only EMAIL is set, so with several users sharing an address the caller gets
			// whichever one lands first in the processed array; no match gives null.
			final Set users = identityStore.getNativeUsers(context, (CSSPrincipalIF)null, searchAttributes);

			userArr = setAdditionalUserProperties(users);
			if(userArr != null && userArr.length > 0)
				return userArr[0];
			return null;
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, userArr);
		}
	}

	@Override
	public CSSUserIF getUserByIdentity(Map context, String identity)
	throws CSSException
	{
		final String methodName = CSSLog.getMethodName("getUserByIdentity");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, identity);

		// preProcess runs before the try block, so an exception from it skips the exit log entry
		// that the finally block writes.
		preProcess(context);
		CSSUserIF[] userArr = null;
		try
		{
			try
			{
				// Both a CSSIdentity that cannot be parsed and one whose entry type is not
				// CSSIdentity.USER end in the same CSSInvalidIdentityException with code 349,
				// because the catch rethrows whatever the constructor or the type check raised as
				// a new exception for this method.
				final CSSIdentity cssIdentity = new CSSIdentity(context, identity);

				if (!cssIdentity.getEntryType().equals(CSSIdentity.USER))
					throw new CSSInvalidIdentityException(context, CLASS_NAME ,  methodName, "349", identity);
			}
			catch (CSSInvalidIdentityException iie)
			{
				throw new CSSInvalidIdentityException(context, CLASS_NAME ,  methodName, "349", identity);
			}

			final Set<String> userIdentities = new HashSet<String>(1);
			userIdentities.add(identity);

			final Set users = identityStore.getNativeUsers(context, (CSSPrincipalIF)null, userIdentities);

			userArr = setAdditionalUserProperties(users);
			if(userArr != null && userArr.length > 0)
				return userArr[0];
			return null;
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, userArr);
		}
	}

	@Override
	public Map getUserMembersForGroups(Map context, Set groupIdentities)
	throws CSSException
	{
		return null;
	}


	@Override
	public Set getUserObjFromGroups(Map context, Set identities) throws CSSException
	{
		return null;
	}

	@Override
	public CSSUserIF[] getUsers(Map context, String userName)
	throws CSSCommunicationException, CSSException
	{
		final String methodName = CSSLog.getMethodName("getUsers");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, userName);

		preProcess(context);
		Set users = null;

		try
		{
			final Map<String, String> searchAttributes = new HashMap<String, String>();

			searchAttributes.put("NAME", userName);
			// Account status defaults to "1", which populateUserSearchMap also uses for the active
			// view. The context key hyperion.deactivate switches it to "2" and takes precedence;
			// hyperion.all, checked only when deactivate is absent, removes the status filter
			// entirely.
			searchAttributes.put("ACCOUNTSTATUS", "1");

			if (context.containsKey("hyperion.deactivate"))
				searchAttributes.put("ACCOUNTSTATUS", "2");
			else if (context.containsKey("hyperion.all"))
				searchAttributes.remove("ACCOUNTSTATUS");

			// This branch bypasses the normal search: it authenticates userName as a proxy user
			// and returns a one-element array. The escape key is removed from the context only
			// after a user is found, so a null result leaves the key in place for the next call
			// with the same context.
			if(context.containsKey("ESCAPE_AUTHENTICATION_FILTER") )
			{
				searchAttributes.remove("ACCOUNTSTATUS");
				UserImpl user = identityStore.authenticateProxyUser(context, userName);

				if (user == null)
					return null;
				CSSUserIF authUser = setAdditionalProperties(user);
				context.remove("ESCAPE_AUTHENTICATION_FILTER");
				return new CSSUserIF[]{authUser};
			}

			users = this.identityStore.getNativeUsers(context, (CSSPrincipalIF)null, searchAttributes);

			return setAdditionalUserProperties(users);
		}
		
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, users);
		}
	}

	@Override
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, UserSearchFilter userSrchFilter)
	throws CSSCommunicationException, CSSException
	{
		final String methodName = CSSLog.getMethodName("getUsers");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, principal, userSrchFilter);

		Set users = null;

		try
		{
			preProcess(context);

			if (principal == null)
				throw new CSSIllegalArgumentException(context, CLASS_NAME ,  methodName, "717", getName());

			// A null filter returns null rather than an empty array.
			if (userSrchFilter == null)
				return null;

			final Map<String, String> searchAttributes = new HashMap<String, String>();
			final String[] parentGroups = userSrchFilter.getMemberofgroups();
			boolean searchAllUser = false;

			// Group-restricted search applies only when every parent group entry is concrete. For
			// example ["sales", "*"] or ["sales", ""] sets searchAllUser and searches all users,
			// as does a null or empty array; ["sales", "hr"] goes to getNativeUsersFromGroups.
			if (parentGroups != null && parentGroups.length > 0)
			{
				for (int i=0; i< parentGroups.length; i++)
				{
					if (parentGroups[i] == null || "".equals(parentGroups[i]) || parentGroups[i].equals("*"))
					{
						searchAllUser = true;
						break;
					}
				}
			}
			else
				searchAllUser = true;

			// The search map is filled after the group check, and it may add ACCOUNTSTATUS from
			// the filter's view type, which either store call then applies.
			populateUserSearchMap(userSrchFilter, searchAttributes);

			if (searchAllUser)
				users = identityStore.getNativeUsers(context, principal, searchAttributes);
			else
				users = identityStore.getNativeUsersFromGroups(context, principal, searchAttributes, parentGroups);
			return setAdditionalUserProperties(users);
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, users);
		}
	}

	@Override
	public CSSUserIF[] getUsers(Map context, String userName, String firstName, String lastName) throws CSSCommunicationException, CSSException {

		final String methodName = CSSLog.getMethodName("getUsers");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, userName, firstName, lastName);

		Set users = null;

		try
		{
			preProcess(context);
			final Map <String, String> searchAttributes = new HashMap<String, String>();
			// All three names go into the map even when null; how the store treats a null value is
			// decided there.
			searchAttributes.put("NAME", userName);
			searchAttributes.put("FIRSTNAME", firstName);
			searchAttributes.put("LASTNAME", lastName);
			users = identityStore.getNativeUsers(context, (CSSPrincipalIF)null, searchAttributes);
			return setAdditionalUserProperties(users);
		}

		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, users);
		}
	}

	@Override
	public ArrayList getUsersByIdentities(Map context, String[] ids)
	throws CSSException
	{
		final String methodName = CSSLog.getMethodName("getUsersByIdentities");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, ids);

		final ArrayList result = new ArrayList();

		try
		{
			preProcess(context);

			// Null or empty input returns an empty list, not null.
			if (ids == null || ids.length == 0)
				return result;

			final Set<String> userIdentities = new HashSet<String>(ids.length);

			String id = null;
			for (int i=0; i<ids.length; i++)
			{
				id = ids[i];

				try
				{
					Validator.validateUserIdentity(context, id);
				}
				catch (CSSInvalidIdentityException iie)
				{
					// A failed validation is only logged with EPMCSS-10038; the id is still added
					// to the lookup set on the next line, so the store decides whether it matches
					// anything.
					CSSLog.log(context , CLASS_NAME ,  methodName, "EPMCSS-10038", id);
				}

				userIdentities.add(id);
			}


			final Set <NativeUserImpl> users = identityStore.getNativeUsers(context, (CSSPrincipalIF)null, userIdentities);


			UserImpl user = null;
			for (Iterator <NativeUserImpl> uItr = users.iterator(); uItr.hasNext(); )
			{
				user = uItr.next();
				// The return value of setAdditionalProperties is not used here; the same user
				// object it was applied to is added to the result.
				setAdditionalProperties(user);
				result.add(user);
			}
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, result);
		}

		return result;
	}

	@Override
	public CSSUserIF[] getUsersByName(Map context, String firstName, String lastName) throws CSSCommunicationException,
	CSSOperationNotSupportedException, CSSException
	{
		final String methodName = CSSLog.getMethodName("getUsersByName");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, firstName, lastName);

		Set users = null;

		try
		{
			preProcess(context);
			final Map<String, String> searchAttributes = new HashMap<String, String>();
			searchAttributes.put("FIRSTNAME", firstName);
			searchAttributes.put("LASTNAME", lastName);
			users = identityStore.getNativeUsers(context, (CSSPrincipalIF)null, searchAttributes);
			return setAdditionalUserProperties(users);

		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, users);
		}
	}

	@Override
	public boolean isAvailable(Map context) throws CSSCommunicationException,
	CSSException
	{
		final String methodName = CSSLog.getMethodName("isAvailable");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName);

		boolean providerActive = true;
		try
		{
			// The timestamp query serves as a connectivity probe: any exception it throws, of any
			// type, makes the provider report itself unavailable instead of propagating.
			identityStore.getCurrentDBTimestamp(context);
		}
		catch (Exception exp)
		{
			providerActive = false;
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, Boolean.valueOf(providerActive));
		}

		return providerActive;
	}

	@Override
	public ArrayList searchIdentities(Map context, String identity)
	throws CSSException
	{
		return new ArrayList();
	}

	@Override
	public void setEnvironment(Map context, Map env)
	{
	}

	private void populateGroupSearchMap(GroupSearchFilter groupSrchFilter, Map <String, String> searchAttributes)
	{
		final String methodName = CSSLog.getMethodName("populateGroupSearchMap");
		final long entryTime = CSSLog.entering(null, CLASS_NAME ,  methodName, groupSrchFilter, searchAttributes);

		String lastOccuranceSubString = null;
		int index = -1;

		// The filter and attribute arrays are read as parallel arrays: attribute i takes filter
		// value i, so the filter array must be at least as long as the attribute array or the
		// second loop throws ArrayIndexOutOfBoundsException.
		final GroupFilterAttribute[] groupFilterAttribs = groupSrchFilter.getGroupFilterAttributes();
		final	String[] groupFilters = groupSrchFilter.getGroupFilters();
		// Null or empty values become "*". Others lose a trailing provider suffix, matched without
		// regard to case: "Admins@native directory" has its last "@native directory" at index 6,
		// giving "Admins". The stripped values are written back into the array returned by
		// getGroupFilters.
		for (int i=0; i < groupFilters.length; i++)
		{
			if (groupFilters[i] != null && !groupFilters[i].equals(""))
			{
				lastOccuranceSubString = '@' + this.getName();
				// Case insensitive match of the trailing "@<provider name>" suffix
				index = groupFilters[i].toLowerCase().lastIndexOf(lastOccuranceSubString.toLowerCase());
				if (index != -1)
					groupFilters[i] = groupFilters[i].substring(0, index);
			}
			else
				groupFilters[i] = "*";
		}

		for (int i=0; i<groupFilterAttribs.length; i++)
		{
			// Only GROUPNAME and DESCRIPTION attributes reach the search map; any other attribute
			// in the filter is ignored.
			if (GroupFilterAttribute.GROUPNAME == groupFilterAttribs[i])
				searchAttributes.put("NAME", groupFilters[i]);
			else if (GroupFilterAttribute.DESCRIPTION == groupFilterAttribs[i])
				searchAttributes.put("DESCRIPTION", groupFilters[i]);
		}

		CSSLog.exiting(CLASS_NAME ,  methodName, entryTime, searchAttributes);
	}

	private void populateUserSearchMap(UserSearchFilter userSrchFilter, Map <String, String> searchAttributes)
	{
		final String methodName = CSSLog.getMethodName("populateUserSearchMap");
		final long entryTime = CSSLog.entering(null, CLASS_NAME ,  methodName, userSrchFilter, searchAttributes);
		String lastOccuranceSubString = null;
		int index = -1;

		final UserFilterAttribute[] userFilterAttribs = userSrchFilter.getUserFilterAttributes();
		final	String[] userFilters = userSrchFilter.getUserFilters();
		String[] tmpFilters = new String[userFilters.length];
		// Working on a clone keeps this method's suffix stripping and "*" substitution out of the
		// array returned by getUserFilters; the array allocated on the previous line is discarded.
		tmpFilters = userFilters.clone();	

		for (int i=0; i < tmpFilters.length; i++)
		{
			if (tmpFilters[i] != null && ! tmpFilters[i].equals(""))
			{
				lastOccuranceSubString = '@' + this.getName();
				// Case insensitive match of the trailing "@<provider name>" suffix
				index = tmpFilters[i].toLowerCase().lastIndexOf(lastOccuranceSubString.toLowerCase());
				if (index != -1)
					tmpFilters[i] = tmpFilters[i].substring(0, index);
			}
			else
				tmpFilters[i] = "*";
		}

		// As in populateGroupSearchMap, attributes and filter values are matched by position, and
		// attributes other than the five listed are skipped.
		for (int i=0; i<userFilterAttribs.length; i++)
		{
			if (UserFilterAttribute.NAME == userFilterAttribs[i])
				searchAttributes.put("NAME", tmpFilters[i]);
			else if (UserFilterAttribute.FIRSTNAME == userFilterAttribs[i])
				searchAttributes.put("FIRSTNAME", tmpFilters[i]);
			else if (UserFilterAttribute.LASTNAME == userFilterAttribs[i])
				searchAttributes.put("LASTNAME", tmpFilters[i]);
			else if (UserFilterAttribute.EMAIL == userFilterAttribs[i])
				searchAttributes.put("EMAIL", tmpFilters[i]);
			else if (UserFilterAttribute.DESCRIPTION == userFilterAttribs[i])
				searchAttributes.put("DESCRIPTION", tmpFilters[i]);
		}

		ViewType viewType = userSrchFilter.getViewType();
		String viewTypeStr = null;

		// Only view types whose string form is "active" or "inactive", in any case, set
		// ACCOUNTSTATUS to "1" or "2". Any other view type, or none, leaves the map without a
		// status filter, so accounts in every status can match.
		if(viewType != null)
		{
			viewTypeStr = viewType.toString();

			if (viewTypeStr.equalsIgnoreCase("active"))
				searchAttributes.put("ACCOUNTSTATUS", "1");
			else if (viewTypeStr.equalsIgnoreCase("inactive"))
				searchAttributes.put("ACCOUNTSTATUS", "2");
		}

		CSSLog.exiting(null, CLASS_NAME ,  methodName, entryTime, searchAttributes);
	}

	@Override
	public Set<String> searchGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter)
	throws CSSCommunicationException, CSSException
	{
		final String methodName = CSSLog.getMethodName("searchGroups");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, principal, groupSrchFilter);

		Set<String> groups = null;

		try
		{
			preProcess(context);
			if (principal == null)
				throw new CSSIllegalArgumentException(context, CLASS_NAME ,  methodName, "535", getName());

			final Map <String, String> searchAttributes = new HashMap<String, String>();

			populateGroupSearchMap(groupSrchFilter, searchAttributes);
			// Unlike getGroups, the store result is returned as is, as a set of strings, without
			// setAdditionalGroupProperties.
			groups = identityStore.searchNativeGroups(context, principal, searchAttributes);
			return groups;
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, groups);
		}
	}

	@Override
	public Set<String> searchGroups(Map context, String name)
	throws CSSCommunicationException, CSSException
	{
		final String methodName = CSSLog.getMethodName("searchGroups");
		final long entryTime = CSSLog.entering(context, CLASS_NAME ,  methodName, name);

		Set groups = null;

		try
		{
			preProcess(context);
			// Mirrors getGroups by name: null becomes "*", no principal is passed to the store,
			// and the raw string set is returned.
			if (name == null)
				name = "*";

			final Map <String, String> searchAttributes = new HashMap<String, String>();

			searchAttributes.put("NAME", name);
			groups = identityStore.searchNativeGroups(context, (CSSPrincipalIF)null, searchAttributes);
			return groups;
		}
		finally
		{
			CSSLog.exiting(context, CLASS_NAME ,  methodName, entryTime, groups);
		}
	}
}
