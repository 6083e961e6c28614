/*
 * Declares user and group searches that work with CSSDelegatedListIF arrays. One method returns
 * the lists for a principal, and its result type matches the last parameter of each search, so it
 * can be passed straight in. Each search, aimed at a target CSSProviderIF, comes in a keyword form
 * and a search-filter form.
 */
package com.brinera.css;

import com.brinera.css.common.CSSDelegatedListIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.UserSearchFilter;

import java.util.Map;

public interface CSSAPIExtnIF {

    public abstract CSSDelegatedListIF[] getDelegatedListForPrincipal(
            CSSPrincipalIF principal)
            throws CSSIllegalArgumentException, CSSException;

    /**
     * This has the same arity as the GroupSearchFilter overload below, so a bare null for keyword
     * matches both and does not compile; cast it to String or to the filter type.
     */
    public abstract CSSGroupIF[] getGroups(Map context,
            CSSPrincipalIF userToServe, String keyword, CSSProviderIF target,
            CSSDelegatedListIF delegatedList[])
            throws CSSCommunicationException, CSSException;

    public abstract CSSUserIF[] getUsers(Map context,
            CSSPrincipalIF userToServe, String keyword, CSSProviderIF target,
            CSSDelegatedListIF delegatedList[])
            throws CSSCommunicationException, CSSException;

    public abstract CSSUserIF[] getUsers(Map context,
            CSSPrincipalIF userToServe, UserSearchFilter searchFilter, CSSProviderIF target,
            CSSDelegatedListIF delegatedLists[])
            throws CSSCommunicationException, CSSException;

    public abstract CSSGroupIF[] getGroups(Map context,
            CSSPrincipalIF userToServe, GroupSearchFilter searchFilter, CSSProviderIF target,
            CSSDelegatedListIF delegatedList[])
            throws CSSCommunicationException, CSSException;
}
