/*
 * Answers delegated-administration requests in two ways: the delegated lists for a principal are
 * read from the one native provider given at construction, while each user or group search is
 * handed to whichever provider the caller passes in. The searches take the delegated lists as an
 * argument and never fetch them themselves, so a caller gets them first, for example from
 * getDelegatedListForPrincipal, and then passes them to each search.
 */
package com.brinera.css;

import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;
import com.brinera.css.spi.impl.nv.NativeProvider;

import java.util.Map;

/**
 * The CSSAPIDelegatedExtnImpl class implements CSSAPIExtnIF by reading
 * delegated lists from the native provider and running delegated user
 * and group searches on the given providers.
 */
public class CSSAPIDelegatedExtnImpl implements CSSAPIExtnIF {

    /**
     * Set once by the constructor and read only by getDelegatedListForPrincipal, so the four
     * search methods do not depend on it.
     */
    private NativeProvider _nativeProvider = null;

    public CSSAPIDelegatedExtnImpl(NativeProvider nativeProvider) {
        _nativeProvider = nativeProvider;
    }

    /**
     * Passes the principal unchanged to the native provider and returns that provider's result as
     * is.
     */
    public CSSDelegatedListIF[] getDelegatedListForPrincipal(CSSPrincipalIF user) throws CSSException {
        return _nativeProvider.getDelegatedListForPrincipal(user);
    }

    /**
     * Forwards to the given provider, moving the delegated lists ahead of the namespace name to
     * fit the provider's parameter order; any CSSException from the provider propagates unchanged.
     */
    public CSSGroupIF[] getGroups(Map info,
                                  CSSPrincipalIF user,
                                  String namespaceName,
                                  CSSProviderIF ns,
                                  CSSDelegatedListIF[] delegatedLists
                                 )
            throws CSSCommunicationException, CSSException {
        return ns.getDelegatedGroups(info, user, delegatedLists, namespaceName);
    }

    public CSSUserIF[] getUsers(Map info,
                                CSSPrincipalIF user,
                                String namespaceName,
                                CSSProviderIF ns,
                                CSSDelegatedListIF[] delegatedLists)
            throws CSSCommunicationException, CSSException {
        return ns.getDelegatedUsers(info, user, delegatedLists, namespaceName);
    }

    /**
     * Forwards in the same way as the name-based overload, but the provider narrows the results
     * with the filter instead of a namespace name.
     */
    public CSSUserIF[] getUsers(Map info,
                                CSSPrincipalIF user,
                                UserSearchFilter filter,
                                CSSProviderIF ns,
                                CSSDelegatedListIF[] delegatedLists)
            throws CSSCommunicationException, CSSException {
        return ns.getDelegatedUsers(info, user, delegatedLists, filter);
    }

    public CSSGroupIF[] getGroups(Map info,
                                  CSSPrincipalIF user,
                                  GroupSearchFilter filter,
                                  CSSProviderIF ns,
                                  CSSDelegatedListIF[] delegatedLists)
            throws CSSCommunicationException, CSSException {
        return ns.getDelegatedGroups(info, user, delegatedLists, filter);
    }

}
