package com.brinera.css.facade.impl;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSAuthorizationException;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSEntryName;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSOperationNotSupportedException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.CSSManager;
import com.brinera.css.validate.Validator;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link CSSAPIIF} Implementation Class That Supports Delegated Groups.
 * This class is the Subclass of {@link CSSAPIImpl}, and contains only those methods 
 * where the behavior is altered due to delegated groups being introduced.
 * 
 */
public class CSSAPIDelegatedImpl extends CSSAPIImpl implements CSSAPIIF {
	/**
	 * Every log, entering and exiting call in this class passes this name, so trace entries name
	 * the subclass and not CSSAPIImpl.
	 */
	private static final String CLASS_NAME = CSSAPIDelegatedImpl.class.getName();

	/**
	 * Constructor for CSSAPIDelegatedImpl
	 * 
	 * @param cssManager
	 *            The {@link CSSManager} instance.
	 * @throws CSSException
	 *             Thrown in case of an error during initialization.
	 */
	public CSSAPIDelegatedImpl(CSSManager cssManager) throws CSSException {
		// All setup is inherited. This class only overrides the lookups whose results must be
		// narrowed for delegated groups.
		super(cssManager);

	}
    
	/**
	 * <p>
	 * Returns a list of {@link CSSGroupIF} that matches the input
	 * {@link GroupSearchFilter}. If no match is found, a zero-length array
	 * is returned.
	 * </p>
	 *
	 * @param context
	 *            The input context. This includes the input locale and other
	 *            optional parameters if there are any.
	 *            <li>{@value #AUTHENTICATORS}</li>
	 *            <li>{@value #COMMUNITY}</li>
	 *            <li>{@value #DEBUGACTIONS}</li>
	 *            <br>
	 * @param principal
	 *            The {@link CSSPrincipalIF} to identify the API caller.
	 * @param groupSrchFilter
	 *            The input search filter {@link GroupSearchFilter}.
	 * @return A zero-length array if no match was found. Otherwise, a sorted
	 *         list of the matching {@link CSSGroupIF}.
	 * @exception CSSCommunicationException
	 *                Thrown if there was a communication failure.
	 * @exception CSSException
	 *                General exception of the method.
	 */
	@Override
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal,
			GroupSearchFilter groupSrchFilter) throws CSSCommunicationException,
			CSSException {
		String methodName = CSSLog.getMethodName("getGroups");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
				principal, groupSrchFilter);

		Set<String> groups = null;
		// This runs before the try block, so if it throws, the finally block never writes an
		// exiting trace. Of these lookups, only this one calls preProcess.
		this.preProcess(context, principal);

		try {
			Validator.validatePrincipal(context, principal);			
			
			// get group filter
			String[] groupFilter = groupSrchFilter.getGroupFilters();
			
			//If the filter is null, then return empty array
			if(groupFilter[0] == null){
				// Only the first filter entry is inspected. A null first entry returns before any
				// provider is asked.
				return new CSSGroupIF[0];
			}
			
			String groupname = groupFilter[0];
			// If the provider part of the name is a known provider, the search is pinned to it and
			// its communication failures are rethrown. Here groupname only feeds the debug
			// message, because providers receive the unchanged filter.
			CSSEntryName cssGroup = new CSSEntryName(groupname);
			boolean providerMatch = false;

			if (cssManager.doesProviderExist(cssGroup.getProviderName())) {
				groupname = cssGroup.getEntryName();
				providerMatch = true;
			}

			// Providers are tried in list order. The first one whose result is still non-empty
			// after refinement ends the loop.
			List providerList = this.getProviderByName(cssGroup
					.getProviderName());
			CSSProviderIF provider = null;
			for (int i = 0; i < providerList.size(); i++) {
				try {
					provider = (CSSProviderIF) providerList.get(i);
					if (provider != null) {
						groups = provider.searchGroups(context, principal,
								groupSrchFilter);
						// Groups needs to be refined only if we have gotten
						// something
						if (groups != null && groups.size() > 0) {
							// Refinement may reduce a non-empty set to empty. When that happens,
							// the next provider is tried.
							groups = this.refineGroupsForPrincipalInDL(context,
									principal, groups,
									null);
						}
						// An empty set does not stop the loop, and groups keeps the last assigned
						// value. So an empty set, not null, can reach the sorting step below.
						if (groups != null && groups.size() > 0) {
							break;
						}
					}
				} catch (CSSCommunicationException cE) {
					// A communication failure stops the search only when the name was qualified
					// with an existing provider. Otherwise it is logged and the next provider is
					// tried.
					CSSLog.log(context, CLASS_NAME, methodName,
							"EPMCSS-10044", cE, new Object[] {
									provider.getName(), cE.getRootMessage() });
					if (providerMatch) {
						throw cE;
					}
				} catch (CSSConfigurationException ce) {
					// Configuration and unsupported-operation failures are always logged and
					// skipped, whether or not the provider was matched.
					CSSLog.log(context, CLASS_NAME, methodName,
							"EPMCSS-10044", ce, new Object[] {
									provider.getName(), ce.getRootMessage() });
				} catch (CSSOperationNotSupportedException conse) {
					CSSLog.log(context, CLASS_NAME, methodName,
							"EPMCSS-10044", conse, new Object[] {
									provider.getName(), conse.getRootMessage() });
				}
				
			}
			
			// groups is null only when no provider returned a set, because every provider was
			// null, failed or returned null.
			if (groups == null) {
				CSSLog.debug(context, CLASS_NAME, methodName,
						"EPMCSS-30820", groupname);
				return new CSSGroupIF[0];
			} else {
				// Sorting goes through the cache manager for this context, so the result is a
				// sorted array built from the name set.
				return this.cssManager.getCacheManager(context).getSortedGroups(context,
						principal, groups);
			}
		} finally {
			// The trace records the raw name set, not the sorted array, and records null when no
			// provider returned a set.
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groups);
		}

	}

	/**
	 * Retrieves groups by name. The search is based on the names of the
	 * groups.
	 * 
	 * @param context
	 *            Map with the following keys:
	 *            <ul>
	 *            <li>{@value #AUTHENTICATORS}</li>
	 *            <li>{@value #COMMUNITY}</li>
	 *            <li>{@value #DEBUGACTIONS}</li>
	 *            <li>{@value #LOCALE}</li>
	 *            </ul>
	 *            The context map may be empty.
	 * @param principal
	 *            The caller's principal.
	 * @param groupname
	 *            The group name to search for.
	 * @return An array of groups that match the given name.
	 * @exception CSSIllegalArgumentException
	 *                Thrown when method arguments are not valid.
	 * @exception CSSCommunicationException
	 *                Thrown when there is a communication failure with an
	 *                underlying directory.
	 * @exception CSSConfigurationException
	 *                Configuration error.
	 * @exception CSSException
	 *                General exception of the method.
	 * @see CSSPrincipalIF
	 * @see CSSGroupIF
	 */
	@Override
	public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, String groupname) 
			throws CSSIllegalArgumentException, CSSConfigurationException, CSSCommunicationException, CSSException {
		
		// check point: entering 
		String methodName = CSSLog.getMethodName("getGroups");
		// Unlike the filter variant, this method does not call preProcess.
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupname);
		Set<String> groups = null;
		
		try {
			// validate the principal
			Validator.validatePrincipal(context, principal);

			// process the provider name
			CSSEntryName cssGroup = new CSSEntryName(groupname);
			boolean providerMatch = false;
			// When the name is qualified with an existing provider, only its entry part is passed
			// to searchGroups.
			if (cssManager.doesProviderExist(cssGroup.getProviderName())) {
				groupname = cssGroup.getEntryName();
				providerMatch = true;
			}
			List providerList = this.getProviderByName(cssGroup
					.getProviderName());

			CSSProviderIF provider = null;
			for (int i = 0; i < providerList.size(); i++) {
				try {
					provider = (CSSProviderIF) providerList.get(i);
					if (provider != null) {
						groups = provider.searchGroups(context, groupname);
						// Groups needs to be refined only if we
						// have gotten
						// something, and we are not in
						// show-all mode
						if (groups != null
								&& groups.size() > 0
								&& !context
										.containsKey("hyperion.delegatedmode.show.all")) {
							// When the context contains the show-all key, refinement is skipped.
							// Only the presence of the key matters, because its value is never
							// read.
							groups =
									this.refineGroupsForPrincipalInDL(
											context,
											principal,
											groups,
											null);
						}
						// The result must be non-empty after the optional refinement to end the
						// search. An empty result moves on to the next provider.
						if (groups != null && groups.size() > 0) {
							break;
						}
					}
				} 
				catch (CSSCommunicationException cE) {
					// The exception is rethrown only for a provider-qualified name, so an
					// unqualified search carries on past unreachable providers.
					CSSLog.log(context, CLASS_NAME, methodName,
							"EPMCSS-10044", cE, new Object[] {
									provider.getName(), cE.getRootMessage() });
					if (providerMatch) {
						throw cE;
					}
				}
				catch (CSSConfigurationException ce) {
					CSSLog.log(context, CLASS_NAME, methodName,
							"EPMCSS-10044", ce, new Object[] {
									provider.getName(), ce.getRootMessage() });
				}
				catch (CSSOperationNotSupportedException conse) {
					CSSLog.log(context, CLASS_NAME, methodName,
							"EPMCSS-10044", conse, new Object[] {
									provider.getName(), conse.getRootMessage() });
				}
			}
			// If a provider returned an empty set, that set is still sorted and returned rather
			// than this empty array.
			if (groups == null) {
				// Log that there are no groups in the provider and
				// return a zero length array
				CSSLog.debug(context, CLASS_NAME, methodName,
						"EPMCSS-30820", groupname);
				return new CSSGroupIF[0];
			} else {
				return this.cssManager.getCacheManager(context).getSortedGroups(
						context, principal, groups);
			}
			
		} finally {
			// check point: exiting
			CSSLog.exiting(context, CLASS_NAME, methodName,
					entryTime, groups);
		}
	}

	/**
	 * <p>
	 * Retrieves list of {@link CSSUserIF}. If no {@link CSSUserIF} is matched
	 * with the search conditions, a zero-length array is returned.
	 * </p>
	 * <p>
	 * If the {@link UserSearchFilter} is null, null is returned.
	 * </p>
	 *
	 * @param context
	 *            The input context. This includes the input locale and other
	 *            optional parameters if there are any.
	 *            <li>{@link CSSConstants#AUTHENTICATORS}</li>
	 *            <li>{@link CSSConstants#COMMUNITY}</li>
	 *            <li>{@link CSSConstants#DEBUGACTIONS}</li>
	 *            <br>
	 * @param principal
	 *            The {@link CSSPrincipalIF} to identify the API caller.
	 * @param userSrchFilter
	 *            The {@link UserSearchFilter} object. One or more search
	 *            attributes should be presented.
	 * @return A zero-length array if no {@link CSSUserIF} matched with the
	 *         search conditions. otherwise, a list of matched {@link CSSUserIF}
	 *         's.
	 * @exception CSSCommunicationException
	 *                Thrown if there was a communication failure.
	 * @exception CSSException
	 *                General exception for this method.
	 * @see UserSearchFilter
	 * @see CSSUserIF
	 */
	@Override
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal, UserSearchFilter userSrchFilter)
			throws CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getUsers");
		long entryTime = CSSLog.entering(context, CLASS_NAME,
				methodName, principal, userSrchFilter);
		CSSUserIF[] users = null;
		try {
			Validator.validatePrincipal(context, principal);
			// return null if search is not based on anything
			if (userSrchFilter == null) {
				// A null filter returns null, not an empty array. The finally block still writes
				// the exiting trace.
				return null;
			}			
			
			// get user filter
			String[] userFilter = userSrchFilter.getUserFilters();
			// The first user filter entry decides provider routing and the debug message. Each
			// provider receives the whole filter.
			String username = userFilter[0];
			
			CSSEntryName cssUser = new CSSEntryName(username);
			boolean providerMatch = false;

			if (cssManager.doesProviderExist(cssUser.getProviderName())) {
				username = cssUser.getEntryName();
				providerMatch = true;
			}

			List providerList = this.getProviderByName(cssUser.getProviderName());
			CSSProviderIF provider = null;
			for (int i = 0; i < providerList.size(); i++) {
				try {
					provider = (CSSProviderIF) providerList.get(i);
					if (provider != null) {
						users = provider.getUsers(context, principal, userSrchFilter);
						// Users need to be refined only if we have gotten
						// something
						if (users != null && users.length > 0) {
							// List lookups pass true here, as getUserByEmail does.
							users = this.refineUsersForPrincipalInDL(context,
									principal, users, true, null);
						}
						if (users != null && users.length > 0) {
							break;
						}
					}
				} catch (CSSCommunicationException cE) {
					// This log entry carries the filter and the provider name, but not the
					// exception.
					CSSLog.log(context, CLASS_NAME, methodName,
							"EPMCSS-10056", new Object[] {
									userSrchFilter, provider.getName() });
					if (providerMatch) {
						throw cE;
					}
				} catch (CSSConfigurationException ce) {
					CSSLog.log(context, CLASS_NAME, methodName,
							"EPMCSS-10056", new Object[] {
									userSrchFilter, provider.getName() });
				} catch (CSSOperationNotSupportedException conse) {
					CSSLog.log(context, CLASS_NAME, methodName,
							"EPMCSS-10056", new Object[] {
									userSrchFilter, provider.getName() });
				}
			}
			// This is reached with null only when no provider returned an array. An empty array
			// from the last provider is returned as is.
			if (users == null) {
				// Log that there are no users in the provider and return a
				// zero length array
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30821", username);
				users = new CSSUserIF[0];
			}
			return users;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
	}
	
	/**
	 * Gets the user based on an email.
	 *
	 * @param principal - The caller's principal
	 * @param email - The email to search with
	 * @param context 
	 *            Map with the following keys:
	 *            <ul>
	 *            <li>{@link CSSConstants#AUTHENTICATORS}</li>
	 *            <li>{@link CSSConstants#COMMUNITY}</li>
	 *            <li>{@link CSSConstants#DEBUGACTIONS}</li>
	 *            <li>{@link CSSConstants#LOCALE}</li>
	 *            </ul>
	 *            The context map may be empty.
	 * @return CSSUserIF - Returns the user of lookup, null if there is no such user.
	 * @exception CSSException
	 *                       Thrown if there is a general failure          
	 */
	@Override
	public CSSUserIF getUserByEmail(Map context, CSSPrincipalIF principal, String email) 
		throws CSSIllegalArgumentException, CSSAuthorizationException,
		CSSConfigurationException, CSSCommunicationException, CSSException {
		
		String methodName = CSSLog.getMethodName("getUserByEmail");
		long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, email);
		// The base class does the lookup. This override only passes the single result through
		// delegated refinement.
		CSSUserIF user = super.getUserByEmail(context, principal, email);
		if (user == null) {
			return null;
		}
		
		// The user is wrapped in a one-element array so it can use the same refinement as the list
		// lookups.
		CSSUserIF[] users = this.refineUsersForPrincipalInDL(context, principal, new CSSUserIF[] {user}, true, null);
		// If refinement drops the user, null is returned, the same as when no such user exists.
		if (users != null && users.length >= 1) {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
			return users[0];
		} else {
			return null;
		}
		
	}

	/**
	 * <p>
	 * Retrieves list of {@link CSSUserIF}. If no {@link CSSUserIF} is matched
	 * with user name, first name and last name, a zero-length array is
	 * returned.
	 * </p>
	 *
	 * @param context
	 *            The input context. This includes the input locale and other
	 *            optional parameters if there are any.
	 *            <li>{@link CSSConstants#AUTHENTICATORS}</li>
	 *            <li>{@link CSSConstants#COMMUNITY}</li>
	 *            <li>{@link CSSConstants#DEBUGACTIONS}</li>
	 *            <br>
	 * @param principal
	 *            The {@link CSSPrincipalIF} to identify the API caller.
	 * @param firstName
	 *            The first name of the users to search for.
	 * @param lastName
	 *            The last name of the users to search for.
	 * @param userName
	 *            The user name of the users to search for.
	 * @return A zero-length array if no {@link CSSUserIF} matched with the
	 *         search conditions. otherwise, a list of matched {@link CSSUserIF}
	 *         's.
	 * @exception CSSIllegalArgumentException
	 *                Thrown if one of parameter is illegal.
	 * @exception CSSConfigurationException
	 *                Configuration error.
	 * @exception CSSCommunicationException
	 *                Communication error.
	 * @exception CSSException
	 *                General error.
	 * @see CSSUserIF
	 */
	@Override
	public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal,
			String userName, String firstName, String lastName)
			throws CSSIllegalArgumentException, CSSConfigurationException,
			CSSCommunicationException, CSSException {
		String methodName = CSSLog.getMethodName("getUsers");
		long entryTime = CSSLog.entering(context, CLASS_NAME,
				methodName, principal, userName, firstName, lastName);
		CSSUserIF[] users = null;
		try {
			Validator.validatePrincipal(context, principal);
			
			// There is no name-based routing here, so providerMatch does not exist. Every provider
			// failure is logged and the next provider is tried. Nothing is rethrown.
			List providerList = this.cssManager.getAllProviders();
			
			CSSProviderIF provider = null;
			for (int i = 0; i < providerList.size(); i++) {
				try {
					provider = (CSSProviderIF) providerList.get(i);
					if (provider != null) {
						users = provider.getUsers(context, userName, firstName, lastName);
						// Users need to be refined only if we have gotten
						// something
						if (users != null && users.length > 0) {
							// Unlike the single-name lookup, this refinement does not check the
							// show-all key.
							users = this.refineUsersForPrincipalInDL(context,
									principal, users, true, null);
						}
						if (users != null && users.length > 0) {
							break;
						}
					}
				} catch (CSSCommunicationException cE) {
					CSSLog.log(context, CLASS_NAME, methodName,
						"EPMCSS-10051", new Object[] {
								userName, firstName, lastName, provider.getName() });
				} catch (CSSConfigurationException ce) {
					CSSLog.log(context, CLASS_NAME, methodName,
							"EPMCSS-10051", new Object[] {
									userName, firstName, lastName, provider.getName() });
				} catch (CSSOperationNotSupportedException conse) {
					CSSLog.log(context, CLASS_NAME, methodName,
							"EPMCSS-10051", new Object[] {
									userName, firstName, lastName, provider.getName() });
				}
			}	
			
			if (users == null) {
				// Log that there are no users in the provider and return a
				// zero length array
				CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30821", "Null");
				users = new CSSUserIF[0];
			}
			return users;
		} finally {
			CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
		}
	}

    /**
     * <p>
     * Retrieves list of {@link CSSUserIF}. If no {@link CSSUserIF} is matched
     * with the input username, a zero-length array is returned.
     * </p>
     *
     * @param context
     *            The input context. This includes the input locale and other
     *            optional parameters if there are any.
     * <li>
     * {@link CSSConstants#AUTHENTICATORS} </li>
     * <li>
     * {@link CSSConstants#COMMUNITY} </li>
     * <li>
     * {@link CSSConstants#DEBUGACTIONS} </li>
     * <br>
     *
     * @param principal
     *            The {@link CSSPrincipalIF} to identify the API caller.
     * @param username
     *            User name to search with.
     * @return A zero-length array if no {@link CSSUserIF} matched with the
     *         search conditions. otherwise, a list of matched {@link CSSUserIF}
     *         's.
     * @exception CSSIllegalArgumentException
     *                Thrown if the input argument is illegal.
     * @exception CSSConfigurationException
     *                Thrown if there was a failure resulting from erroneous
     *                configuration or installation.
     * @exception CSSCommunicationException
     *                Thrown if there was a communication failure.
     * @exception CSSException
     *                General exception for this method.
     * @see CSSUserIF
     */

    @Override
    public CSSUserIF[] getUsers(Map context, CSSPrincipalIF principal,
                              String username) throws
            CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException {
        String methodName = CSSLog.getMethodName("getUsers");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                                         methodName, principal, username);
        CSSUserIF[] users = null;
        try {
        	Validator.validatePrincipal(context, principal);
        	// The provider part of username decides whether the search is pinned to one provider.
        	CSSEntryName cssUser = new CSSEntryName(username);
            boolean providerMatch = false;

            if (cssManager.doesProviderExist(cssUser.getProviderName())) {
                // From here on, username holds only the entry part. It is what providers receive
                // and what the log messages show.
                username = cssUser.getEntryName();
                providerMatch = true;
            }

            List providerList = this.getProviderByName(cssUser.
                getProviderName());
            CSSProviderIF provider = null;
            for (int i = 0; i < providerList.size(); i++) {
                try {
                    provider = (CSSProviderIF) providerList.get(i);
                    if (provider != null) {
                        users = provider.getUsers(context, username);
                        // Users need to be refined only if we have gotten
                        // something, and we are not in show-all mode
                        if (users != null && users.length > 0 && !context.containsKey("hyperion.delegatedmode.show.all")) {
                            users = this.refineUsersForPrincipalInDL(context,
                                    principal,
                                    users, true, null);
                        }
                        // The loop ends at the first provider whose result, after the optional
                        // refinement, is non-empty.
                        if (users != null && users.length > 0) {
                            break;
                        }
                    }
                }
                catch (CSSCommunicationException cE) {
                    CSSLog.log(context, CLASS_NAME, methodName,
                               "EPMCSS-10050",
                               new Object[] {username, provider.getName()});
                    // Only a provider-qualified name makes a communication failure fatal.
                    if (providerMatch) {
                        throw cE;
                    }
                }
                catch (CSSConfigurationException ce) {
                    CSSLog.log(context, CLASS_NAME, methodName,
                               "EPMCSS-10050",
                               new Object[] {username, provider.getName()});
                }
                catch (CSSOperationNotSupportedException conse) {
                    CSSLog.log(context, CLASS_NAME, methodName,
                               "EPMCSS-10050",
                               new Object[] {username, provider.getName()});
                }
            }
            // An empty array from the last provider tried is returned unchanged. Only null is
            // replaced here.
            if (users == null) {
                // Log that there are no users in the provider and return a
                // zero length array
                CSSLog.debug(context, CLASS_NAME, methodName,
                             "EPMCSS-30821", username);
                users = new CSSUserIF[0];
            }

            return users;
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }
    }

    /**
     * <p>
     * Retrieves list of {@link CSSUserIF}. If no {@link CSSUserIF} is matched
     * with the input first name/last name, a zero-length array is returned.
     * </p>
     *
     * @param context
     *            The input context. This includes the input locale and other
     *            optional parameters if there are any.
     *            <li>
     * {@link CSSConstants#AUTHENTICATORS}</li>
     * <li>
     * {@link CSSConstants#COMMUNITY}</li>
     * <li>
     * {@link CSSConstants#DEBUGACTIONS}</li>
     * <br>
     *
     * @param principal
     *            The {@link CSSPrincipalIF} to identify the API caller.
     * @param firstName
     *            The first name to search with.
     * @param lastName
     *            The last name to search with.
     * @return A zero-length array if no {@link CSSUserIF} matched with the
     *         search conditions. otherwise, a list of matched {@link CSSUserIF}
     *         's.
     * @exception CSSIllegalArgumentException
     *                Thrown if one or two input arguments are illegal.
     * @exception CSSConfigurationException
     *                Thrown if there was a failure resulting from erroneous
     *                configuration or installation.
     * @exception CSSCommunicationException
     *                Thrown if there was a communication failure.
     * @exception CSSException
     *                General exception for this method.
     * @see CSSUserIF
     */

    @Override
    public CSSUserIF[] getUsersByName(Map context, CSSPrincipalIF principal,
                                   String firstName, String lastName) throws
            CSSIllegalArgumentException, CSSConfigurationException,
            CSSCommunicationException, CSSException {
        String methodName = CSSLog.getMethodName("getUsersByName");
        long entryTime = CSSLog.entering(context, CLASS_NAME,
                                         methodName, principal, firstName,
                                         lastName);
        CSSUserIF[] users = null;
        try {
        	Validator.validatePrincipal(context, principal);        	
            // Every provider is searched. No name qualification exists here, so communication
            // failures are logged and never rethrown.
            List providerList = this.cssManager.getAllProviders();
            CSSProviderIF provider = null;
            for (int i = 0; i < providerList.size(); i++) {
                try {
                    provider = (CSSProviderIF) providerList.get(i);
                    if (provider != null) {
                        users = provider.getUsersByName(context, firstName,
                            lastName);
                        // Users need to be refined only if we have gotten
                        // something
                        if (users != null && users.length > 0) {
                            // A result that refinement empties does not end the loop. The next
                            // provider is tried.
                            users = this.refineUsersForPrincipalInDL(context,
                                    principal,
                                    users, true, null);
                        }
                        if (users != null && users.length > 0) {
                            break;
                        }
                    }
                }
                catch (CSSCommunicationException cE) {
                    CSSLog.log(context, CLASS_NAME, methodName,
                               "EPMCSS-10057",
                               new Object[] {firstName, lastName, provider.getName()});
                }
                catch (CSSConfigurationException ce) {
                    CSSLog.log(context, CLASS_NAME, methodName,
                               "EPMCSS-10057",
                               new Object[] {firstName, lastName, provider.getName()});
                }
                catch (CSSOperationNotSupportedException conse) {
                    CSSLog.log(context, CLASS_NAME, methodName,
                               "EPMCSS-10057",
                               new Object[] {firstName, lastName, provider.getName()});
                }
            }
            // The first and last names, rather than a single name, are passed to the no-match
            // debug message.
            if (users == null) {
                // Log that there are no users in the provider and return a
                // zero length array
                CSSLog.debug(context, CLASS_NAME, methodName,
                             "EPMCSS-30822", firstName, lastName);
                users = new CSSUserIF[0];
            }
        }
        finally {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, users);
        }
        // The return comes after the finally block, so the exiting trace records the same array
        // that is returned.
        return users;
    }
}
