/*
 * Implements the CSSAPIExtnIF hooks by handing every user and group search straight to the
 * CSSProviderIF the caller supplies, with no filtering of its own. The delegated-list argument is
 * never read. The principal is forwarded only by the filter-based overloads. The provider's array,
 * or its CSSCommunicationException or CSSException, reaches the caller unchanged. A null
 * apiProvider fails with NullPointerException.
 */
package com.brinera.css;

import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;

import java.util.Map;

public class CSSAPIExtnImpl implements CSSAPIExtnIF
{

	/* (non-Javadoc)
	 * @see com.brinera.css.CSSAPIExtnIF#getDelegatedListForPrincipal(com.brinera.css.common.CSSPrincipalIF)
	 */
	@Override
	public CSSDelegatedListIF[] getDelegatedListForPrincipal(CSSPrincipalIF p)
	{
		// Returns null rather than an empty array for every principal, so callers must null-check
		// before iterating the result.
		return null;

	}

	/* (non-Javadoc)
	 * @see com.brinera.css.CSSAPIExtnIF#getGroups(java.util.Map, com.brinera.css.common.CSSPrincipalIF, java.lang.String, com.brinera.css.CSSProviderIF, com.brinera.css.common.CSSDelegatedListIF[])
	 */
	@Override
	public CSSGroupIF[] getGroups(Map options, CSSPrincipalIF p, String pattern, CSSProviderIF apiProvider, CSSDelegatedListIF[] lists) throws CSSCommunicationException, CSSException
	{
		// Only options and the pattern reach the provider, so neither the principal nor the
		// delegated lists narrow the groups returned here.
		return apiProvider.getGroups(options, pattern);
	}

	/* (non-Javadoc)
	 * @see com.brinera.css.CSSAPIExtnIF#getGroups(java.util.Map, com.brinera.css.common.CSSPrincipalIF, com.brinera.css.common.GroupSearchFilter, com.brinera.css.CSSProviderIF, com.brinera.css.common.CSSDelegatedListIF[])
	 */
	@Override
	public CSSGroupIF[] getGroups(Map options, CSSPrincipalIF p, GroupSearchFilter filter, CSSProviderIF apiProvider, CSSDelegatedListIF[] lists) throws CSSCommunicationException, CSSException
	{
		// Unlike the pattern overload, this passes the principal on with the filter, letting the
		// provider scope the search to it; the lists are still ignored.
		return apiProvider.getGroups(options, p, filter);
	}

	/* (non-Javadoc)
	 * @see com.brinera.css.CSSAPIExtnIF#getUsers(java.util.Map, com.brinera.css.common.CSSPrincipalIF, java.lang.String, com.brinera.css.CSSProviderIF, com.brinera.css.common.CSSDelegatedListIF[])
	 */
	@Override
	public CSSUserIF[] getUsers(Map options, CSSPrincipalIF p, String pattern, CSSProviderIF apiProvider, CSSDelegatedListIF[] lists) throws CSSCommunicationException, CSSException
	{
		// Mirrors the group pattern search: the principal and lists are dropped and the provider
		// sees only options and pattern.
		return apiProvider.getUsers(options, pattern);
	}

	/* (non-Javadoc)
	 * @see com.brinera.css.CSSAPIExtnIF#getUsers(java.util.Map, com.brinera.css.common.CSSPrincipalIF, com.brinera.css.common.UserSearchFilter, com.brinera.css.CSSProviderIF, com.brinera.css.common.CSSDelegatedListIF[])
	 */
	@Override
	public CSSUserIF[] getUsers(Map options, CSSPrincipalIF p, UserSearchFilter filter, CSSProviderIF apiProvider, CSSDelegatedListIF[] lists) throws CSSCommunicationException, CSSException
	{
		// The principal travels with the filter here, as in the filter-based group search.
		return apiProvider.getUsers(options, p, filter);
	}
}
