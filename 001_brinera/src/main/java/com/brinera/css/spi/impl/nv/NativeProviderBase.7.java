package com.brinera.css.spi.impl.nv;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSGroupIF;
import com.brinera.css.common.CSSLogger;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CSSHelper;
import com.brinera.css.spi.util.CSSGroupComparator;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;

public class NativeProviderBase implements CSSProviderIF, Serializable {

    public static final String GROUP_URL_KEY = CSSConfigurationDefaults.LDAP_GROUP_URL;
    public static final String LOGIN_ATTRIBUTE_KEY                  = CSSConfigurationDefaults.LDAP_USER_LOGIN_ATTRIBUTE;
    public static final String FIRSTNAME_ATTRIBUTE_KEY              = CSSConfigurationDefaults.LDAP_USER_FN_ATTRIBUTE;
    public static final String LASTNAME_ATTRIBUTE_KEY               = CSSConfigurationDefaults.LDAP_USER_SN_ATTRIBUTE;
    public static final String EMAIL_ATTRIBUTE_KEY                  = CSSConfigurationDefaults.LDAP_USER_EMAIL_ATTRIBUTE;
    public static final String USER_DESC_ATTRIBUTE_KEY              = CSSConfigurationDefaults.LDAP_USER_DESC_ATTRIBUTE;
    public static final String GROUPNAME_ATTRIBUTE_KEY              = CSSConfigurationDefaults.LDAP_GROUP_NAME_ATTRIBUTE;
    public static final String GROUP_DESC_ATTRIBUTE_KEY             = CSSConfigurationDefaults.LDAP_GROUP_DESC_ATTRIBUTE;

    /**
     * Configuration key to fetch the name of identity attribute
     */
    public static final String IDENTITY_ATTRIBUTE_KEY               = CSSConfigurationDefaults.LDAP_IDENTITY_ATTRIBUTE;

    public static final String BATCHSIZE_KEY						= CSSConfigurationDefaults.NATIVE_BATCHSIZE;

    /**
     * This holds a literal attribute name, not a configuration key. It is static and not final, so
     * a change affects every instance.
     */
    public static String GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY   = "uniqueMember";

    /**
     * Configuration key to fetch the name of Is_Active_attribute
     */
    public static final String USER_IS_ACTIVE_ATTRIBUTE = CSSConfigurationDefaults.LDAP_USER_IS_ACTIVE_ATTRIBUTE;

    /**
     * Configuration key to fetch the name of Is_Active_attribute
     */
    public static final String GROUP_IS_ACTIVE_ATTRIBUTE = CSSConfigurationDefaults.LDAP_GROUP_IS_ACTIVE_ATTRIBUTE;
    public static final NativeGroup[] EMPTY_NATIVEGROUP_ARRAY = new NativeGroup[0];

    public static String PROVIDER_VENDOR = "OPENLDAP";

    protected String[] groupOC;		// object classes used to identity groups
    protected String[] userOC;		// object classes used to identity users
    public static final String[]          EMPTY_STRING_ARRAY = new String[0];
    protected JNDIHelper helper;
    protected String[] groupMemberAttributes;
	protected NativeProvider nativeProvider = null;

    protected CSSDirContext getContext(CSSDirContext rootCtx, Name searchPath, int scope)
            throws CSSCommunicationException, CSSException, NamingException {
        DirContext ctx = null;

        try {
            // Walks the path one component at a time and consumes the caller's Name: each pass
            // removes the first component, so the Name is left with one component. Every lookup
            // goes against rootCtx, not the context found in the previous pass. The context from
            // the last pass is returned. A Name of one or zero components means no lookup is made,
            // and a CSSDirContext wrapping null comes back.
            while (searchPath.size() > 1) {
            	CSSHelper.getHelper().setClassLoaderForCurrentThread();
                ctx = (DirContext) rootCtx.lookup(searchPath.remove(0).toString());
                String iswls = System.getProperty("com.brinera.css.isWebLogic");

                // The socket factory is switched only when the system property is set to something
                // other than "false" (case-insensitive) and the looked-up context uses SSL. It is
                // set on the root context's environment, so it affects every later lookup through
                // rootCtx.
                if( iswls != null  && !iswls.equalsIgnoreCase("false") ) {
                	if( JNDIHelper.isSSLEnabled( ctx ) ) {

                		rootCtx.addToEnvironment( "java.naming.ldap.factory.socket", "weblogic.security.SSL.SSLSocketFactory" );
                	}
                }
            }

        }
        catch (CommunicationException e) {
            throw new CSSCommunicationException(30L, 1006L, e);
        }
        catch (NamingException e) {
            CSSLogger.debug("NamingException encountered.", e);
        }
        return new CSSDirContext(ctx, null, null);
    }

    /**
     * Returns the user object classes from configuration.
     *
     * @return
     * @throws CSSConfigurationException
     */
    public String[] getUserObjectclass() throws CSSConfigurationException
    {
        if (userOC == null)
            parseUserObjectclass();
        return userOC;
    }

    /**
     * Returns the directory context under the configured group URL.
     */
    public DirContext getGroupsContext(Map env, int batchSize) throws CSSCommunicationException, CSSException {
        DirContext ctx = getBaseContext(env, batchSize);
        String qualName = getProperty(GROUP_URL_KEY);
        DirContext result = null;
        // When no group URL is configured, the base context itself is used.
        if (qualName == null)
            qualName = "";
        try {
            result = getDirContext(ctx, qualName, batchSize);
            return result;
        }
        catch (NotContextException e) {
            throw new CSSConfigurationException(30L, 1103L,
                    new String[] { qualName, getName() });
        }
        catch (CommunicationException e) {
            throw new CSSCommunicationException(30L, 1006L, e);
        }
        catch (NamingException e) {
            throw new CSSException(30L, 1101L, e);
        }
    }

    /**
     * Collects the indirect parent groups of the given group into the map,
     * leaving out its direct parents.
     */
    public void findIndirectParentGroups(Map env, HashMap parentGroupsMap,String groupDN) throws CSSCommunicationException, CSSException
    {
        // The recursion returns the direct parents of groupDN. Removing them leaves only indirect
        // parents. A direct parent that is also reachable through another parent is removed as
        // well.
        String [] allparents =  _findIndirectParentGroups(env,parentGroupsMap,groupDN, null);
        for (int i = 0; i < allparents.length; i++)
        {
            parentGroupsMap.remove(allparents[i]);
        }
    }

    /**
     * Recursively collects all parent groups of the given group into the map.
     *
     * @param env
     * @param parentGroupsMap
     * @param groupDN
     * @param allParentGroups
     * @return the direct parents of the group the recursion started at
     * @throws CSSCommunicationException
     * @throws CSSException
     */
    protected String[] _findIndirectParentGroups(Map env, HashMap parentGroupsMap,String groupDN, String[] allParentGroups) throws CSSCommunicationException, CSSException
    {
        String[] dParents = findDirectParentGroups(env, groupDN);
        // Only the outermost call sees null here. Recursive calls pass the array on, so the result
        // is always the start group's direct parents.
        if(allParentGroups ==null)
            allParentGroups = dParents;
        for (int i = 0; i < dParents.length; i++)
        {
            // The map serves as a visited set with placeholder values. Recursing only on groups
            // not seen before stops cycles in the group graph from looping forever.
            boolean parent = parentGroupsMap.containsKey(dParents[i]);
            parentGroupsMap.put(dParents[i], "");
            if (!parent)
                _findIndirectParentGroups(env, parentGroupsMap, dParents[i], allParentGroups);
        }
        return allParentGroups;
    }

    /**
     * Returns the names of the active groups that directly contain the given member.
     */
    public String[] findDirectParentGroups(Map env, String cssID) throws CSSCommunicationException, CSSException
    {
        ArrayList parents = new ArrayList(20);
        String[] groupAttrs =  new String[]{ "cn" };
        NamingEnumeration rs = null;
        CSSDirContext ctx = null;
        try
        {
            ctx = helper.getURLContext(env, 1, getProperty(GROUP_URL_KEY));

            // The filter matches only active groups of the configured object classes whose
            // uniqueMember equals the member.
            String filter = constructParentGroupFilter(cssID);
            CSSLogger.debug("Finding entries using filter attribs : " + filter);

            rs = findEntries(ctx, filter, groupAttrs);
            while (rs.hasMoreElements())
            {
                CSSSearchResult sr = (CSSSearchResult)rs.nextElement();
                // The search result name is relative to the group URL context, so the context's
                // full name is appended to form a DN. For example, "cn=admins" under
                // "ou=Groups,dc=x" gives "cn=admins,ou=Groups,dc=x".
                parents.add(sr.getName() + "," + ctx.getNameInNamespace());
            }
        }
        catch (CommunicationException e)
        {
            throw new CSSCommunicationException(30L, 1006L, e);
        }
        catch (NamingException e)
        {
            throw new CSSException(30L, 1101L, e);
        }
        finally
        {
            // The results have been copied into the list by this point, so closing the context
            // here does not lose any of them.
            closeConnection(ctx);
        }
        return (String[])parents.toArray(EMPTY_STRING_ARRAY);
    }


    /**
     * Executes an LDAP operation to find the groups with the given attributes.
     *
     * @param ctx
     *            The context to search in
     * @param vals
     *            Array of attribute values in order of name, is-active flag, description.
     * @param attrNames
     *            The attributes to return.
     * @return All the groups that matched the passed in attribute values, or null if the filter was invalid
     */
    protected NamingEnumeration findGroups(CSSDirContext ctx, String[] vals, String[] attrNames)
            throws CSSCommunicationException, CSSConfigurationException, CSSException
    {
        NamingEnumeration rs = null;
        try
        {
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrNames);
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            ctls.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));
            // Matching uses the attribute map, positional in the order name, is-active,
            // description. Null positions add no criterion.
            HashMap attrs = constructGroupFilterMap(vals);
            rs =  ctx.search("", getGroupObjectclass(), attrs, ctls);
        }
        catch (CommunicationException e)
        {
            throw new CSSCommunicationException(30L, 1006L, e);
        }
        catch (InvalidSearchFilterException sf)
        {
            CSSLogger.warn("Search Failed due to invalid search Filter ", sf);
            return null;
        }
        catch (NamingException e)
        {
            throw new CSSException(30L, 1101L, e);
        }
        return (NamingEnumeration)rs;
    }

    /**
     * Creates {@link CSSGroupIF} objects from the attributes returned by the JNDI search result
     *
     * @param ctx
     * @param NamingEnumeration
     * @param env
     * @return the groups sorted, or null if there are none
     * @throws CSSCommunicationException
     */
    protected CSSGroupIF[] createGroupInfo(CSSDirContext ctx, NamingEnumeration NamingEnumeration, Map env)
            throws CSSCommunicationException, CSSIllegalArgumentException, CSSInvalidIdentityException, CSSException
    {

        if (NamingEnumeration == null)
            return null;

        // The TreeSet sorts the groups and drops any entry the comparator reports as equal to one
        // already added.
        CSSGroupComparator comparator = new CSSGroupComparator();
        TreeSet result = new TreeSet(comparator);
        while (NamingEnumeration.hasMoreElements()) {
        	CSSLogger.debug( "Creating group info" );
            NativeGroup current = null;
            try {
                CSSSearchResult sr = (CSSSearchResult)NamingEnumeration.nextElement();
                CSSAttributes attrs = sr.getAttributes();
                String name = getFullIdentityString(attrs, sr.getName(), ctx, "GROUP", env);

                current = null;
                try {
                    current = new NativeGroup(name, env);
                }
                catch(CSSIllegalArgumentException e) {
                	throw e;
                }
                catch(CSSInvalidIdentityException e) {
                	throw e;
                }
                current.setProviderContext(nativeProvider, env);
                current.setGroupInfo("hyperion.providerRequest", getServerURL());
                current.setGroupInfo("hyperion.providerName", getProviderName());
                current.setGroupInfo("hyperion.providerType", getProviderType());
                readAttributes(current, attrs);
                result.add(current);
            }
            catch (CSSCommunicationException e) {
            	throw e;
            }
            catch (Exception e) {
                CSSLogger.error( "Exception encountered while creating group info", e);
            }
        }
        // An empty result is returned as null, not as an empty array, so callers must check for
        // null.
        if (result.size() == 0)
            return null;
        return (CSSGroupIF[])result.toArray(EMPTY_NATIVEGROUP_ARRAY);
    }

    /**
     * Finds the active groups with the given name.
     */
    public NamingEnumeration findGroups(CSSDirContext ctx, String groupName) throws CSSCommunicationException, CSSException
    {
        // By default only groups flagged "TRUE" as active are searched.
        return findGroups(ctx, groupName,"TRUE");
    }

    /**
     * Finds the groups with the given name and is-active flag.
     */
    public NamingEnumeration findGroups(CSSDirContext ctx, String cn, String isActive)
            throws CSSCommunicationException, CSSException
    {
        // Position matters: index 0 is the name and index 1 the is-active flag. This must match
        // the order in constructGroupFilterMap.
        String[] criteria = { cn, isActive };
        return findGroups(ctx, criteria, getGroupAttributeNames());
    }

    /**
     * Returns the names of all the atributes that must be scanned.
     * @return
     */
    protected String[] getGroupAttributeNames()
    {
        return new String[] { getProperty(GROUPNAME_ATTRIBUTE_KEY),
        									getProperty(GROUP_DESC_ATTRIBUTE_KEY),
        									getProperty(IDENTITY_ATTRIBUTE_KEY)};
    }

    /**
     * Returns the group object classes from configuration.
     */
    public String[] getGroupObjectclass() throws CSSConfigurationException
    {
        if (groupOC == null)
            parseGroupObjectclass();
        return groupOC;
    }

    /**
     * Adds the correct objectclass filter based on given array of objectclasses.
     *
     * @param vals
     * @param filter
     * @param step
     *            Distance between objectclass entries in the array
     * @return The number of objectclass entries added
     */
    protected int addObjectclassFilter(String[] vals, StringBuffer filter, int step)
    {
        int size = 0;
        // Entries at 0, step, 2*step, and so on are used. The OR wrapper is added only when more
        // than one entry is selected. For example, {"a","b"} with step 1 gives "(| (objectclass=a)
        // (objectclass=b) ) ". An empty array appends nothing and returns 0.
        if (vals.length > step)
            filter.append("(| ");
        for (int i = 0; i < vals.length; i = i + step)
        {
            filter.append("(objectclass=");
            filter.append(vals[i]);
            filter.append(") ");
            size++;
        }
        if (vals.length > step)
            filter.append(") ");
        return size;
    }

    /**
     * Constructs a filter for use with a explicit dn lookup.
     *
     * @param cssId
     * @return A search filter that is AND over all RDN sections
     * @throws CSSConfigurationException
     */
    protected String constructUserFilter(Name cssId) throws CSSConfigurationException
    {
        StringBuffer filter = new StringBuffer();
        int size = constructRDNFilter(cssId, filter);
        size += addObjectclassFilter(getUserObjectclass(), filter, 1);
        // The AND wrapper is needed only when there are two or more terms. A single term is
        // already a complete filter. The count includes each RDN, not just the RDN group.
        if (size > 1)
        {
            filter.insert(0, "(& ");
            filter.append(" )");
        }
        return filter.toString();
    }

    /**
     * Contructs filter based on member name
     * @param memberName
     * @return
     * @throws CSSConfigurationException
     */
    protected String constructParentGroupFilter(String memberName) throws CSSConfigurationException
    {
        StringBuffer filter = new StringBuffer(50);

        filter.append('(');
        filter.append(GROUP_UNIQUE_MEMBER_ATTRIBUTE_KEY).append("=");
        // Only the member value is passed through the restricted-character check. The attribute
        // names come from the constant and from configuration.
        filter.append(LDAPHelper.checkForRestrictedCharsInFilter(memberName, PROVIDER_VENDOR));
        filter.append(')');

        filter.append('(');
        filter.append(getProperty(GROUP_IS_ACTIVE_ATTRIBUTE));
        filter.append('=');
        filter.append("TRUE");
        filter.append(')');

        addObjectclassFilter(getGroupObjectclass(), filter, 1);

        // There are always at least two terms here (member and is-active), so the AND is added
        // unconditionally.
        filter.insert(0, "(& ");
        filter.append(" )");

        CSSLogger.debug("Parent group search filter " + filter.toString() );
        return filter.toString();
    }

    /**
     * Consructs the filter string based on the passed in attribute values. This filter
     * string is AND over all attribute values that are not null.
     *
     * @param vals
     *            Array of attribute values in order of group name and is-active flag.
     * @return The filter that is AND over all attribute values that are not null.
     */
    protected String constructGroupFilter(String[] vals) throws CSSConfigurationException
    {
        String[] attrNames = { GROUPNAME_ATTRIBUTE_KEY, GROUP_IS_ACTIVE_ATTRIBUTE };
        String[] attrs = new String[attrNames.length];
        String[] objectclass = getGroupObjectclass();

        for (int i = 0; i < attrNames.length; i++)
            attrs[i] = getProperty(attrNames[i]);

        StringBuffer filter = new StringBuffer();
        int size = 0;
        // Values beyond the configured attribute list are ignored. Position i pairs with
        // attrNames[i].
        for (int i = 0; i < vals.length && i < attrs.length; i++)
        {
            // Null values skip the restricted-character check and then fall into the warning
            // branch. With every value null, only the object class terms remain, so every group of
            // those classes matches.
            String val = ( vals[i] == null ) ? vals[i]: LDAPHelper.checkForRestrictedCharsInFilter(vals[i], PROVIDER_VENDOR);
            if (attrs[i] != null && val != null)
            {
                filter.append("(" + attrs[i] + "=" + val + ")");
                size++;
            }
            else
            {
                CSSLogger.warn("Failed to create filter entry for attribute " +
                        attrs[i] + "[key=" + attrNames[i] + ",value=" + val + "]");
            }
        }
        size += addObjectclassFilter(objectclass, filter, 1);

        if (size > 1)
        {
            filter.insert(0, "(& ");
            filter.append(" )");
        }
        CSSLogger.debug("Group search filter " + filter.toString());
        return filter.toString();
    }

    /**
     * Maps the configured group attribute names to the passed in attribute values
     * that are not null.
     *
     * @param vals
     *            Array of attribute values in order of group name, is-active flag and description.
     * @return The map of attribute names to values.
     */
    protected HashMap constructGroupFilterMap(String[] vals)
    {
        HashMap attrs = new HashMap();
        String[] attrNames = { GROUPNAME_ATTRIBUTE_KEY, GROUP_IS_ACTIVE_ATTRIBUTE, GROUP_DESC_ATTRIBUTE_KEY };

        String[] keys = new String[attrNames.length];
        for (int i = 0; i < attrNames.length; i++)
        {
            keys[i] = getProperty(attrNames[i]);
        }
        // Unlike the filter builders, values are stored without the restricted-character check. An
        // entry missing its configured name or its value is left out with a warning.
        for (int i = 0; i < vals.length && i < keys.length; i++)
        {
            if (keys[i] != null && vals[i] != null)
            {
                attrs.put(keys[i], vals[i]);
            }
            else
            {
                CSSLogger.warn("Failed to create filter entry for attribute " +
                        keys[i] + "[key=" + attrNames[i] + ",value=" + vals[i] + "]");
            }
        }
        return attrs;
    }

    /**
     * Constructs a filter for use with a explicit dn lookup.
     *
     * @param cssId
     * @param filter
     *            The filter buffer to store
     * @return The number of AND entries in generated filter
     */
    protected int constructRDNFilter(Name cssId, StringBuffer filter)
    {
        int size = 0;
        // Each RDN becomes one equality term after restricted characters are handled. For example,
        // a two-RDN name gives "(& (ou=People)(uid=jdoe) )". An empty Name appends nothing and
        // returns 0.
        if (cssId.size() > 1)
            filter.append("(& ");

        for (Enumeration rdns = cssId.getAll(); rdns.hasMoreElements();) {
            String rdn = rdns.nextElement().toString();
            filter.append("(");
            filter.append(LDAPHelper.checkForRestrictedCharsInFilter(rdn, PROVIDER_VENDOR));
            filter.append(")");
            size++;
        }

        if (cssId.size() > 1)
            filter.append(" )");
        return size;
    }

    /**
     * Constructs the user search filter that is AND over all passed in attribute
     * values that are not null.
     *
     * @param vals
     *            Array of attribute values in order of login name, first name, last name, email and is-active flag.
     * @return The user search filter
     * @throws CSSConfigurationException
     */
    protected String constructUserFilter(String[] vals) throws CSSConfigurationException
    {
        String[] attrNames = { LOGIN_ATTRIBUTE_KEY, FIRSTNAME_ATTRIBUTE_KEY, LASTNAME_ATTRIBUTE_KEY,
                EMAIL_ATTRIBUTE_KEY, USER_IS_ACTIVE_ATTRIBUTE };
        String[] attrs = new String[attrNames.length];
        String[] objectclass = getUserObjectclass();

        for (int i = 0; i < attrNames.length; i++)
            attrs[i] = getProperty(attrNames[i]);

        StringBuffer filter = new StringBuffer();
        int size = 0;
        // The positions are login, first name, last name, email and is-active. A null value or an
        // unconfigured attribute adds no term.
        for (int i = 0; i < vals.length && i < attrs.length; i++)
        {
            String val = ( vals[i] == null ) ? vals[i]:LDAPHelper.checkForRestrictedCharsInFilter(vals[i], PROVIDER_VENDOR);
            if (attrs[i] != null && val != null)
            {
                filter.append("(" + attrs[i] + "=" + val + ")");
                size++;
            }
            else
            {
                CSSLogger.warn("Failed to create filter entry for attribute " +
                        attrs[i] + "[key=" + attrNames[i] + ",value=" + val + "]");
            }
        }
        size += addObjectclassFilter(objectclass, filter, 1);

        if (size > 1)
        {
            filter.insert(0, "(& ");
            filter.append(" )");
        }
        CSSLogger.debug("User search filter " + filter.toString());
        return filter.toString();

    }

    protected HashMap constructUserFilterMap(String[] vals)
    {
        HashMap attrs = new HashMap();
        String[] attrNames = { LOGIN_ATTRIBUTE_KEY, FIRSTNAME_ATTRIBUTE_KEY,
                                                        LASTNAME_ATTRIBUTE_KEY,
                                                        EMAIL_ATTRIBUTE_KEY,
                                                        USER_IS_ACTIVE_ATTRIBUTE,
                                                        USER_DESC_ATTRIBUTE_KEY };

        String[] keys = new String[attrNames.length];
        for (int i = 0; i < attrNames.length; i++)
        {
            keys[i] = getProperty(attrNames[i]);
        }
        // The positions are login, first name, last name, email, is-active and description. Unlike
        // the group map, missing entries are skipped without a warning.
        for (int i = 0; i < vals.length && i < keys.length; i++)
        {
            if (keys[i] != null && vals[i] != null)
            {
                attrs.put(keys[i], vals[i]);
            }
        }
        return attrs;
    }

    protected void readAttributes(NativeGroup info, Attributes attrs)
    {
        readAttributes(info, new CSSAttributes(attrs));
    }

    protected void readAttributes(NativeGroup info, CSSAttributes attrs)
    {
        for (NamingEnumeration ne = attrs.getIDs(); ne.hasMoreElements();)
        {
            String id = ne.nextElement().toString();
            try
            {
                CSSAttribute attr = attrs.get(id);
                // Every returned attribute is copied under its own ID, using its first value only.
                // The name and description are also matched case-insensitively against the
                // configured attribute names.
                info.setGroupInfo((String)id, attr.get());

                if( id.equalsIgnoreCase( getProperty( GROUPNAME_ATTRIBUTE_KEY ) ) ) {
                	info.setName( attr.get().toString() );
                }
                if( id.equalsIgnoreCase( getProperty( GROUP_DESC_ATTRIBUTE_KEY ) ) ) {
                	info.setDescription( attr.get().toString() );
                }
            }
            catch (Exception e)
            {
                CSSLogger.debug("Error occured while reading attributes for group " + info, e);
            }
        }
    }

    protected void readAttributes(NativeUser info, Attributes attrs)
    {
        readAttributes(info, new CSSAttributes(attrs));
    }

    protected void readAttributes(NativeUser info, CSSAttributes attrs)
    {
        for (NamingEnumeration ne = attrs.getIDs(); ne.hasMoreElements();)
        {
            String id = ne.nextElement().toString();
            try
            {
                CSSAttribute attr = attrs.get(id);
                info.setUserInfo((String)id, attr.get());
                if (id.equalsIgnoreCase(getProperty(EMAIL_ATTRIBUTE_KEY)))
                {
                    // Unlike the other attributes, every value of the email attribute is kept, not
                    // just the first.
                    readEmailAttribute(info, attr);
                }

                if (id.equalsIgnoreCase(getProperty(FIRSTNAME_ATTRIBUTE_KEY)))
                {
                    String firstname = attr.get().toString();
                    // A "-" value is treated as absent, so the name is left unset.
                    if (firstname != null && !firstname.equals("-"))
                        info.setFirstName(attr.get().toString());
                }
                if (id.equalsIgnoreCase(getProperty(LASTNAME_ATTRIBUTE_KEY)))
                {
                    String lastname = attr.get().toString();
                    if (lastname != null && !lastname.equals("-"))
                        info.setLastName(attr.get().toString());
                }

                if (id.equalsIgnoreCase(getProperty(USER_DESC_ATTRIBUTE_KEY)))
                {
                    info.setDescription(attr.get().toString());
                }
                if (id.equalsIgnoreCase(getProperty(LOGIN_ATTRIBUTE_KEY)))
                {
                    info.setUserInfo("hyperion.loginName", attr.get().toString());
                }

                if (id.equalsIgnoreCase(getProperty(USER_IS_ACTIVE_ATTRIBUTE)))
                {
                    // Only "TRUE" (case-insensitive) marks the user active. Any other value marks
                    // the user inactive. The flag is set only when the attribute is present.
                    if( "TRUE".equalsIgnoreCase(attr.get().toString()))
                    	info.setIsActive(true);
                    else
                    	info.setIsActive(false);

                }
                else if(id.equalsIgnoreCase("userPassword")){
                   	Object obj = attr.get();
                   	info.setPassword(new String((byte []) obj));
                }

            }
            catch (Exception e)
            {
                CSSLogger.debug("Error occured while reading attributes for user " + info, e);
            }
        }
    }

    protected void readEmailAttribute(NativeUser info, CSSAttribute attr) throws NamingException
    {
        NamingEnumeration values = attr.getAll();
        Vector list = new Vector();
        while (values.hasMoreElements())
            list.addElement(values.nextElement().toString());
        info.setEmailAddress((String[])list.toArray(EMPTY_STRING_ARRAY));
    }

    /**
     * Searches the group with the given name, returning its member attributes.
     */
    public NamingEnumeration getGroupDetails(Map env, String nativeID) throws CSSCommunicationException, CSSException
    {
        CSSDirContext context = null;
        String attribute[] = getGroupMemberAttributes();
        NamingEnumeration NamingEnumeration = null;
        try
        {
            context = helper.getURLContext(env, 1, getProperty(GROUP_URL_KEY));
            // Only the name position is filled, so no is-active criterion is added and inactive
            // groups match too. The returned attributes are the group member attributes.
            String[] names =
            { nativeID };
            NamingEnumeration = findGroups(context, names, attribute);
            return NamingEnumeration;
        }
        finally
        {
            closeConnection(context);
        }
    }

    /**
     * Returns list of attributes used to identify members of group.
     * @return
     */
    protected String[] getGroupMemberAttributes() throws CSSConfigurationException
    {
        if (groupMemberAttributes == null)
        {
            String[] oc = getGroupObjectclass();
            // The group object class array is read as pairs, and the second element of each pair
            // is taken. For example, {a, m1, b, m2} gives {m1, m2}, and a trailing odd element is
            // ignored. The result is cached after the first call.
            String[] attrs = new String[oc.length / 2];
            for (int i = 0; i < attrs.length; i++)
            attrs[i] = oc[(i * 2) + 1];
            groupMemberAttributes = attrs;
        }
        return groupMemberAttributes;
    }


    protected NativeIdentity newIdentity(String id, Map env )
                                                    throws CSSException {
        NativeIdentity nId = null;

        try {
            nId = new NativeIdentity( id, env );
        }
        catch( Exception e ) {
            throw new CSSException( 30L,
            												6510L , new String [] {id} );
        }

        return nId;
    }

}
