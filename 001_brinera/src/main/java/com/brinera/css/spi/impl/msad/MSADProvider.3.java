package com.brinera.css.spi.impl.msad;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSPrincipalIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.GroupFilterAttribute;
import com.brinera.css.common.GroupSearchFilter;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.internal.CSSNamingEnumeration;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSErrorMessageUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.GroupImpl;
import com.brinera.css.spi.impl.ProviderBaseImpl;
import com.brinera.css.spi.util.IdentityUtil;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.spi.util.jndi.GenericJNDIHelper;
import com.sun.jndi.ldap.ctl.PagedResultsControl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;

/**
 * Directory provider that looks up users and groups over JNDI. The contexts are opened from the
 * URLs named by USER_URL_KEY and GROUP_URL_KEY and are closed after each call.
 */
public class MSADProvider extends ProviderBaseImpl implements CSSProviderIF
{

    public static final String     USER_FILTER     = CSSConfigurationDefaults.MSAD_USER_FILTER;

    public static final String     USER_URL_KEY    = CSSConfigurationDefaults.MSAD_USER_URL;

    public static final String     GROUP_URL_KEY   = CSSConfigurationDefaults.MSAD_GROUP_URL;

    public static final String     BATCHSIZE_KEY   = CSSConfigurationDefaults.MSAD_BATCHSIZE;

    /**
     * When null, group searches are built from the object class list. When set, they use the
     * prebuilt filter string.
     */
    protected String               groupFilter     = null;

    public static final String[]   EMPTY_STRING_ARRAY    = new String[0];

    /**
     * The zero-length GroupImpl array sets the runtime type of arrays built with toArray. Any
     * collection element that is not a GroupImpl fails with ArrayStoreException.
     */
    public static final CSSGroupIF[] EMPTY_GroupImpl_ARRAY = new GroupImpl[0];

    protected JNDIHelper           helper;

    protected String               name;

    IdentityUtil                   identityUtil    = null;

    /**
     * When true, every group lookup in this class returns null without contacting the directory.
     */
    boolean                        m_doNotSupportGroups = false;

    private String                 CLASS_NAME      = getClass().getName();

    /**
     * Returns null for a non-DN identity, for a name that is not found, and for an
     * InvalidNameException or NamingException, which are logged. Other CSSExceptions are rethrown.
     */
    public CSSUserIF getUserByIdentity(Map context, MSADIdentity identity) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getUserByIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, identity);
        
        CSSDirContext userContext = null;
        CSSUserIF user = null;
        
        try
        {
            userContext = helper.getURLContext(context, getProperty(USER_URL_KEY));
            
            String nameInNamespace = userContext.getNameInNamespace(context);
            
            // Only DN-style identities are resolved here.
            if (!identity.isDnIdentityAttribute())
            {
                return user;
            }
            
            Name RDN = identity.getRDN(userContext);
            
            String DN = identity.getDN();
            
            if (RDN.toString().equals(DN))
            {
                return null;
            }
            
            if (RDN == null || RDN.size() == 0)
            {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30051", identity);
                return null;
            }
            
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(getUserAttributeNames());
            
            String searchContext = "";
            Object userURL = helper.environment.get(CSSConfigurationDefaults.LDAP_USER_URL);
            
            // With a user URL configured, only the direct children of the parent entry are
            // searched.
            if (userURL != null)
            {
                controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                
                if (RDN.size() > 0)
                {
                    // The search base is the relative name without its last component. That last
                    // component becomes the search filter.
                    searchContext = RDN.getPrefix(RDN.size() - 1).toString();
                }
            }
            else
            {
                controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                
                // use getPrefix and Composite Name - this will take care of
		// the escaping, at least for / char in name, if provided by
		// user
                String tempContext = RDN.getPrefix(RDN.size() - 1)
                        .toString();
                
                // An empty prefix leaves the base as "", so the search starts at the context root.
                if (!"".equals(tempContext))
                {
                    Name composite = new CompositeName()
                            .add(tempContext);
                    
                    searchContext = composite.toString();
                }
            }
            
            // user dir context, specify base and filter, for search
            StringBuffer fStr = new StringBuffer();
            constructRDNFilter(RDN, fStr);
            HashMap searchMap = new HashMap();
            searchMap.put("##FILTER##", fStr.toString());
            searchMap.put(USER_FILTER, getUserFilter());
            
            String filter = constructSearchFilter(searchMap, getUserObjectclass(context));
            NamingEnumeration nEnum = userContext.search(context, searchContext, filter, controls);
            
            // Turns the search base into a full DN for the results, e.g. "ou=Sales" with base
            // "dc=example,dc=com" gives "ou=Sales,dc=example,dc=com".
            nameInNamespace = searchContext + "," + nameInNamespace;
            
            CSSUserIF[] batchResult = createUserInfoUsingAttrs(context, nameInNamespace, nEnum);
            
            // Only the first match is returned, and any others are ignored.
            if (batchResult != null && batchResult.length > 0)
                user = (CSSUserIF) batchResult[0];
            
            return user;
        }
        catch (CSSException cE)
        {
            if (cE.getRootCause() instanceof InvalidNameException)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", cE, cE.getRootMessage());
            }
            else
            {
                throw cE;
            }
        }
        catch (NamingException ne)
        {
            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10039", ne, ne.getMessage());
        }
        finally
        {
            // Runs on every path, including the early returns, so the context is always closed.
            closeConnection(userContext);
            
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, user);
        }
        
        return user;
    }

    /**
     * @see CSSProviderIF#getGroups(Map,String)
     */
    @Override
    public CSSGroupIF[] getGroups(Map context, String name) throws CSSException
    {
        String methodName = CSSLog.getMethodName("getGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, name);
        Collection result = null;
        
        try
        {
            if (m_doNotSupportGroups)
                return null;
            
            // group dir context
            CSSDirContext grpContext = null;

            try
            {
                grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
            }
            catch (Throwable err)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10042",
                        err, new Object[] {name, getProperty(GROUP_URL_KEY)});
                return null;
            }
            
            // A null name becomes the wildcard, so every group is matched.
            if(name == null)
                name = "*";
            
            // group DN
            String nameInNamespace = null;

            try
            {
                nameInNamespace = grpContext.getNameInNamespace(context);
            }
            catch (NamingException ne)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041",
                        ne, name);
                return null;
            }
            
            try
            {
                NamingEnumeration nEnum = findGroups(context, grpContext, name);
                
                // create groups
                result = createGroupInfoUsingAttrs(nEnum, context);
                
                // An empty result is reported as null, not as an empty array.
                if (result.size() == 0)
                    return null;
                else
                    return (CSSGroupIF[])(CSSGroupIF[])result.toArray(EMPTY_GroupImpl_ARRAY);
            }
            finally
            {
                // Closed in the inner finally so it happens before the exit is logged.
                closeConnection(grpContext);
            }
        }
        finally
        {
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
        }
    }
    
    @Override
    public CSSGroupIF[] getGroups(Map context, CSSPrincipalIF principal, GroupSearchFilter groupSrchFilter) throws CSSCommunicationException, CSSException
    {
        String methodName = CSSLog.getMethodName("getGroups");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, principal, groupSrchFilter);
        Collection result = null;
        
	try
	{
            if (principal == null)
            {
                throw(new CSSIllegalArgumentException(context, CLASS_NAME, methodName, "535", getName()));
            }
            
            if (m_doNotSupportGroups)
                return null;

            // group dir context
            CSSDirContext grpContext = null;

            try
            {
                grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
            }
            catch (Throwable err)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10042", err, new Object[] {name, getProperty(GROUP_URL_KEY)});
                return null;
            }
            
            //Seperate filtering attribute from filter criteria and refine it.
            GroupFilterAttribute[] groupFilterAttrib = groupSrchFilter.getGroupFilterAttributes();
            String[] groupFilter = groupSrchFilter.getGroupFilters();
            // Without usable filters, all groups are matched.
            if (groupFilter == null || "".equals(groupFilter) || groupFilter.length  == 0)
                groupFilter = new String[] {"*"};
            
            for (int i = 0; i < groupFilter.length; i++)
            {
                // Drops everything from the last '@', e.g. "admins@Dir" becomes "admins" and
                // "a@b@c" becomes "a@b".
                int index = groupFilter[i].lastIndexOf('@');
                if (index != -1)
                    groupFilter[i] = groupFilter[i].substring(0, index);
            }
            
            String[] searchAttributes = new String[2];
            // Each filter attribute takes the filter at the same position, so both arrays must be
            // in the same order. Slot 0 holds the name pattern and slot 1 the description pattern,
            // and a slot stays null when its attribute is absent.
            for (int i = 0; i < groupFilterAttrib.length; i++)
            {
                if (groupFilterAttrib[i] == GroupFilterAttribute.GROUPNAME)
                    searchAttributes[0] = groupFilter[i];
                
                if (groupFilterAttrib[i] == GroupFilterAttribute.DESCRIPTION)
                    searchAttributes[1] = groupFilter[i];
            }
            
            // group DN
            String nameInNamespace = null;

            try
            {
                nameInNamespace = grpContext.getNameInNamespace(context);
            }
            catch (NamingException ne)
            {
                CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-10041", ne, name);
                return null;
            }
            
            try
            {
                NamingEnumeration nEnum = findGroups(context, grpContext, searchAttributes, getGroupAttributeNames(), false);
                
                // create groups
                result = createGroupInfoUsingAttrs(nEnum, context);
                
                if (result == null || result.size() == 0)
		{
                    return null;
		}
                else
                    return (CSSGroupIF[])(CSSGroupIF[])result.toArray(EMPTY_GroupImpl_ARRAY);
            }
	    finally
	    {
                closeConnection(grpContext);
            }
        }
	finally
	{
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, result);
        }
    }

    /**
     * @see CSSProviderIF#getGroupByIdentity
     */
    @Override
    public CSSGroupIF getGroupByIdentity(Map context, String id) throws CSSException
    {
        String methodName =   CSSLog.getMethodName("getGroupByIdentity");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, id);
 
        if (m_doNotSupportGroups)
            return null;
        
        MSADIdentity identity = getMSADIdentity(context, id, methodName, "6002", true);
        
	CSSDirContext groupContext = null;
	CSSSearchResult sresult = null;
        CSSAttributes atts = null;

        try
        {
            groupContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
            
            // A DN identity is found through a search under its parent entry. Any other identity
            // is used as a filter assertion.
            if (identity.isDnIdentityAttribute() )
            {
                Name RDN = identity.getRDN(groupContext);
                
                String DN = identity.getDN();
                
                if (RDN.toString().equals(DN))
                {
                    return null;
                }
                
                if(RDN == null || RDN.size() == 0)
                    throw  new CSSException(context, CLASS_NAME, methodName, "6022", new String[] { id, getName() });
                
                // group dir context, specify base and filter, for search
                SearchControls controls = new SearchControls();
                controls.setReturningAttributes(getGroupAttributeNames());
                
                String searchContext = "";
                Object groupURL = helper.environment.get(CSSConfigurationDefaults.MSAD_GROUP_URL);
                
                // As for users, a configured group URL limits the search to one level below the
                // parent entry.
                if (groupURL != null)
                {
                    controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                    
                    if (RDN.size() > 0)
                        searchContext = RDN.getPrefix(RDN.size() - 1).toString();
                }
                else
                {
                    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                    
                    String tempCtx = RDN.getPrefix(RDN.size() - 1).toString();
                    
                    if (!"".equals(tempCtx))
                    {
                        Name composite = new CompositeName().add(tempCtx);
                        searchContext = composite.toString();
                    }
                }

                String filter = constructGroupFilter(context, RDN);
                NamingEnumeration result = groupContext.search(context, searchContext, filter, controls);
                
                if (!result.hasMoreElements())
                {
                    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30846", identity.getDN(), name);
                    return null;
                }
    
                // Only the first search result is used.
                sresult = (CSSSearchResult)result.nextElement();
                atts = sresult.getAttributes();
            }
            else
            {
                // The identity text is wrapped into a filter and ANDed with any configured group
                // filter, e.g. "cn=admins" with filter F gives "(&(cn=admins)F)".
                String filter = "(" + identity.getDN() + ")";
                String groupFilterLocal =   getGroupFilter();
                
                if (groupFilterLocal != null)
                {
                    filter = "(&" + filter + groupFilterLocal + ")";
                }
                
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30847", identity.getDN(), filter);
    
                NamingEnumeration ne = findEntries(context, groupContext, filter, getGroupAttributeNames());
                
                if (!ne.hasMoreElements())
                {
                    CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30848", identity.getDN());
                    return null;
                }
    
                // --use DN to get this group
                sresult = (CSSSearchResult)ne.nextElement();
                atts = sresult.getAttributes();
            }
            
            // An entry with no returned attributes cannot be checked or composed.
            if (atts.size() < 1)
            {
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30849", identity.getDN(), name);
                return null;
            }
	
            // make sure this entry has group object class type
            CSSAttribute at = atts.get("objectclass");
            String[] objectclass = getGroupObjectclass(context);
            NamingEnumeration ne = at.getAll();
            boolean isGroup = false;
            
            while (ne.hasMoreElements())
            {
                String atValue = (String)ne.nextElement();
                
                // As in the paged search, only even-indexed object class entries are compared, and
                // case is ignored.
                for (int i = 0; i < objectclass.length; i += 2)
                {
                    if (atValue.equalsIgnoreCase(objectclass[i]))
                    {
                        isGroup = true;
                        break;
                    }
                }
                
                // Stops the outer loop as soon as one value matches.
                if (isGroup)
                    break;
            }
            
            if (!isGroup)
            {
                String exceptionMessage = CSSErrorMessageUtility.getErrorMessageFromBundle(CSSLog.getOperationCode(context), "6013",   CSSI18nUtility.getLocale(context),  new String[] { id, getName() });
                // This is caught by the handler below. Unless it is treated as a communication
                // error, it is logged and the caller receives null.
                throw new NamingException(exceptionMessage);
            }
            
            // The identity is rebuilt from the entry that was found, so the returned group carries
            // the form derived from the directory and not the caller's text.
            id =  identityUtil.composeIdentity(context, atts, sresult.getName(), "GROUP");
    
            return composeGroup(context, atts, id);
        }
        catch (NamingException e)
        {
            // Only communication failures reach the caller as exceptions. Every other naming
            // failure ends in null.
            if (LDAPHelper.isCommunicationError(e))
            {
                throw new CSSCommunicationException(context, CLASS_NAME, methodName, "374", e);
            }

            CSSLog.log(context, CLASS_NAME, methodName, "EPMCSS-20510", e, new String[] {identity.getDN(), name});
	}
	finally
	{
	    closeConnection(groupContext);

            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime);
	}
        
        return null;
    }

    public NamingEnumeration findGroups(Map contextMap, CSSDirContext context, String name) throws CSSException
    {
        if (m_doNotSupportGroups)
            return null;
        
        return findGroups(contextMap, context, name, getGroupAttributeNames());
    }

    /**
     * Maps each matching entry to "REFERRAL_ENTRY" or "NORMAL_ENTRY". The search results
     * themselves are the keys.
     */
    public Map findUserMap(Map contextMap, CSSDirContext context, String uid) throws CSSException
    {
        String methodName = CSSLog.getMethodName("findUserMap");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, context, uid);
        
        // Only the first slot is filled, with the user id. The remaining three stay null.
        String[] attributes = new String[4];
        attributes[0] = uid;

        Map uName = new HashMap();
        
        try
        {
            NamingEnumeration result = findAuthenticateUsers(contextMap, context, attributes);
            // A null result is returned as an empty map, not null.
            if (result == null)
                return uName;
            
            while (result.hasMoreElements())
            {
                CSSSearchResult element = (CSSSearchResult)result.nextElement();
                
                // A result whose name is not relative to the search context is counted as a
                // referral.
                if (!element.isRelative())
                {
                    uName.put(element, "REFERRAL_ENTRY");
                }
                else
                {
                    uName.put(element, "NORMAL_ENTRY");
                }
            }
            
            return uName;
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, uName);
        }
    }
    
    /**
     * Utility method for finding groups using name pattern.
     */
    protected NamingEnumeration findGroups(Map contextMap, CSSDirContext context, String name, String[] returningAttributes) throws CSSException
    {
        String methodName = CSSLog.getMethodName("findGroups");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, context, name, returningAttributes);

        try
        {
            if (m_doNotSupportGroups)
                return null;
            
            return findGroups(contextMap, context, name, returningAttributes,false);
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Finds groups matching the name, reading all result pages.
     */
    protected NamingEnumeration findGroupsForGroupCache(Map contextMap, CSSDirContext context, String name, String[] returningAttributes) throws CSSException
    {
        String methodName = CSSLog.getMethodName("findGroups");
        CSSLog.entering(contextMap, CLASS_NAME, methodName, context, name, returningAttributes);

        int pageSize = 0;
        int batchSize = 0;

        if (m_doNotSupportGroups)
            return null;
        
        try
        {
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(returningAttributes);
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // A count limit of 0 means no limit, so paging alone bounds each response.
            controls.setCountLimit(0);
            
            pageSize = CSSConfigurationDefaults.PAGE_SIZE;
            // A missing or non-numeric batch size property raises NumberFormatException, which
            // none of the catch clauses below handle.
            batchSize = Integer.parseInt(getProperty(BATCHSIZE_KEY));
            
            // A batch size below the page size is only logged. A value of 0 means no batch limit
            // and is not reported.
            if (batchSize < pageSize && batchSize != 0)
            {
                CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30909");
                CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30859", Integer.valueOf(batchSize));
                CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30860", Integer.valueOf(pageSize));
            }
            
            HashMap filterMap = constructGroupFilterMap(contextMap, name);
            
            String[] objClass = getGroupObjectclass(contextMap);
            ArrayList groupObjClass = new ArrayList();

            // Only the even-indexed entries of the object class array are used as class names. The
            // odd-indexed entries are skipped.
            for (int i = 0; i < objClass.length; i += 2)
                groupObjClass.add(objClass[i]);
            
            byte[] cookie = null;
            // The first request has no cookie. Every later request is built from the cookie of the
            // page before it.
            Control[] ctls = {new PagedResultsControl(pageSize)};

            context.setRequestControls(contextMap, ctls);
            // Every page is buffered here, so the whole result set is held in memory before the
            // method returns.
            CSSNamingEnumeration resultEnum = new CSSNamingEnumeration();
            int total = 0;
            int loop = 0;

            do
            {
                int cnt = 0;
                NamingEnumeration result = null;
                
                // With no configured group filter, the search is built from the object class list
                // and the filter map. Otherwise the prebuilt "##FILTER##" string is used as it
                // stands.
                if (groupFilter == null)
                {
                    result = context.search(contextMap, "", (String[])groupObjClass.toArray(EMPTY_STRING_ARRAY), filterMap, controls);
                }
                else
                {
                    result = context.search(contextMap, "", (String)filterMap.get("##FILTER##"), controls);
                }

                while (result != null && result.hasMoreElements())
                {
                    resultEnum.add(result.nextElement());
                    cnt++;
                }
                
                loop++;
                total += cnt;
                
                // The server returns a paging cookie with each page, and an empty or missing
                // cookie marks the last page. The cookie must be sent back on the next request, or
                // the server starts again at the first page.
                cookie = GenericJNDIHelper.parseControls(contextMap, context.getResponseControls(contextMap));
                // The controls are reset after every page, including the last one, so the context
                // keeps this paging control after the loop ends.
                context.setRequestControls(contextMap, new Control[] {new PagedResultsControl(pageSize, cookie, true)});
            }
            while (cookie != null && cookie.length != 0);
            
            CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30029", Integer.valueOf(total));
            
            return resultEnum;
        }
        catch (InvalidSearchFilterException e)
        {
            // This exception is a subclass of NamingException, so its handler must come first. A
            // bad filter is logged and the method returns null instead of throwing.
            CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10027", e, new Object[] {name, getName(), e.getMessage()});
        }
        catch (NamingException e)
        {
            if (LDAPHelper.isCommunicationError(e))
            {
                throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "069", e, new Object[] {name, getName(), e.getMessage()});
            }

            throw new CSSException(contextMap, CLASS_NAME, methodName, "069", e, new Object[] {name, getName(), e.getMessage()});
        }
        catch (IOException e)
        {
            throw new CSSException(contextMap, CLASS_NAME, methodName, "070", e, new Object[] {name, getName(), e.getMessage()});
        }

        // Reached only after an invalid search filter.
        return null;
    }
}
