package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSAPIIF;
import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.CSSIllegalArgumentException;
import com.brinera.css.CSSInvalidIdentityException;
import com.brinera.css.CSSProviderIF;
import com.brinera.css.common.CSSUserIF;
import com.brinera.css.common.CSSUtils;
import com.brinera.css.common.configuration.CSSConfigurationDefaults;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.common.internal.CSSNamingEnumeration;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.impl.GroupImpl;
import com.brinera.css.spi.impl.JNDIGroupImpl;
import com.brinera.css.spi.impl.JNDIUserImpl;
import com.brinera.css.spi.impl.ProviderBaseImpl;
import com.brinera.css.spi.impl.UserImpl;
import com.brinera.css.spi.util.CSSGroupComparator;
import com.brinera.css.spi.util.CSSUserComparator;
import com.brinera.css.spi.util.IdentityUtil;
import com.brinera.css.spi.util.LDAPHelper;
import com.brinera.css.spi.util.jndi.CSSAttribute;
import com.brinera.css.spi.util.jndi.CSSAttributes;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import com.brinera.css.spi.util.jndi.CSSSearchResult;
import com.brinera.css.spi.util.jndi.GenericJNDIHelper;
import com.sun.jndi.ldap.ctl.PagedResultsControl;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.Control;

/**
 * This is a provider implementation to support Microsoft Active Directory.
 */
public class MSADProvider extends ProviderBaseImpl implements CSSProviderIF{

    // property keys
    public static final String LOGIN_ATTRIBUTE_KEY          = CSSConfigurationDefaults.MSAD_USER_LOGIN_ATTRIBUTE;
    public static final String FIRSTNAME_ATTRIBUTE_KEY      = CSSConfigurationDefaults.MSAD_USER_FN_ATTRIBUTE;
    public static final String LASTNAME_ATTRIBUTE_KEY       = CSSConfigurationDefaults.MSAD_USER_SN_ATTRIBUTE;
    public static final String EMAIL_ATTRIBUTE_KEY          = CSSConfigurationDefaults.MSAD_USER_EMAIL_ATTRIBUTE;
    public static final String USER_DESC_ATTRIBUTE_KEY      = CSSConfigurationDefaults.MSAD_USER_DESC_ATTRIBUTE;
    public static final String GROUPNAME_ATTRIBUTE_KEY      = CSSConfigurationDefaults.MSAD_GROUP_NAME_ATTRIBUTE;
    public static       String MSAD_GROUP_DESC_ATTRIBUTE    = CSSConfigurationDefaults.MSAD_GROUP_DESC_ATTRIBUTE;
    public static final String BATCHSIZE_KEY                = CSSConfigurationDefaults.MSAD_BATCHSIZE;

    public static final String[] EMPTY_STRING_ARRAY = new String[]{};
    /**
     * The runtime type is UserImpl[], so toArray with it yields a UserImpl[]; the cast to
     * CSSUserIF[] works only because every element is a UserImpl.
     */
    public static final CSSUserIF[] EMPTY_UserImpl_ARRAY = new UserImpl[0];


    protected String name;

    IdentityUtil identityUtil = null;
    IdentityUtil dnIdentityUtil = new IdentityUtil(CSSAPIIF.PROVIDER_TYPE_MSAD,"DN",false); // uses DN for identity instead of GUID


    private String CLASS_NAME = this.getClass().getName();


    /**
     * Retrieves all the users that match pattern based on the search attributes
     * passed into the findUser call
     */
    protected NamingEnumeration findAuthenticateUsers(Map contextMap,  CSSDirContext context, String[] searchAttributes)
        throws CSSException{

        String methodName = CSSLog.getMethodName("findAuthenticateUsers");
        CSSLog.entering(contextMap, CLASS_NAME, methodName, context, searchAttributes);
        NamingEnumeration results         = null;
        try{
            SearchControls controls           = new SearchControls();
            controls.setReturningAttributes(getUserAttributeNames());
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            int pageSize = CSSConfigurationDefaults.PAGE_SIZE;

            long batchSize = toLong(getProperty(BATCHSIZE_KEY));
            // Log a notice when the configured batch size is below the page size
            if(batchSize < pageSize && batchSize != 0){
                CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30909");
                CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30859", batchSize);
                CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30860", pageSize);

            }
            // JNDI treats a count limit of 0 as no limit, so an unset or zero batch size fetches
            // every page.
            controls.setCountLimit(batchSize);
            HashMap filterMap = constructUserFilterMap(contextMap, searchAttributes);
            byte[] cookie = null;
            // Page control supports the Simple Paged Results Manipulation LDAP control
            Control[] ctls = new Control[]{ new PagedResultsControl(pageSize) };
            context.setRequestControls(contextMap, ctls);
            CSSNamingEnumeration resultEnum = new CSSNamingEnumeration();
            // Each round appends one page to resultEnum and reads the paging cookie from the
            // response controls. The loop stops when the cookie is null or empty, so all pages
            // come back as one enumeration.
            do{
                results = context.authenticateSearch(contextMap, "", getUserObjectclass(contextMap), filterMap, controls);
                while (results != null && results.hasMoreElements()) {
                    resultEnum.add(results.nextElement());
                }

                // handle pagination
                cookie = GenericJNDIHelper.parseControls(contextMap,context.getResponseControls(contextMap));
                // The next request carries the cookie with the control marked critical. The
                // control is replaced after every page, including the last.
                context.setRequestControls(contextMap, new Control[]{new PagedResultsControl(pageSize, cookie, true)});

            } while(cookie != null && cookie.length != 0);

            // The accumulated enumeration is returned, not the last page held in results.
            return resultEnum;
        }catch(InvalidSearchFilterException e){
            // A bad filter is logged at debug only and falls through to return null, so callers
            // see "no users" rather than an exception.
            CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30042", e, e.getMessage());
        }catch(NamingException ne) {
            // Communication failures are kept apart from other naming errors so callers can tell
            // an unreachable server from a failed search.
            if(LDAPHelper.isCommunicationError(ne)){
                throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "321", ne, new Object[]{getName(), ne.getMessage()});
            }else{
                throw new CSSException(contextMap, CLASS_NAME, methodName, "355", ne, new Object[]{getName(), ne.getMessage()});
            }
       } catch (IOException ioe) {
           throw new CSSException(contextMap, CLASS_NAME, methodName, "356", ioe, new Object[]{getName(), ioe.getMessage()});
       }
       // This is reached only after an InvalidSearchFilterException.
       return null;
    }

    /**
     * Creates group objects using specific attributes in a CSSSearchResult List
     */
    protected Collection createGroupInfoUsingAttrs(NamingEnumeration nEnum, Map cssContext) {
        String methodName = CSSLog.getMethodName("createGroupInfoUsingAttrs");
        // Null input gives null, not an empty collection.
        if(nEnum==null) { return null; }

        Comparator groupComparator = new CSSGroupComparator();
        // Groups the comparator treats as equal collapse to one.
        TreeSet groups = new TreeSet(groupComparator);
        while (nEnum.hasMoreElements()) {
            CSSSearchResult result = null;
            GroupImpl group = null;
            try {
                result = (CSSSearchResult) nEnum.nextElement();
                CSSAttributes attributes = result.getAttributes();
                String identity = identityUtil.composeIdentity(cssContext, attributes, result.getName(), "GROUP");
                group = composeGroup(cssContext, attributes, identity);
                groups.add(group);
            } catch (Exception e) {
                // A failing entry is logged and skipped, and the remaining entries are still
                // processed.
                CSSLog.log(cssContext, CLASS_NAME, methodName, "EPMCSS-20510", e, e.getMessage());
            }
        }
        return groups;
    }

    /**
     * Builds a group from the given search attributes and identity.
     */
    private GroupImpl composeGroup(Map cssContext, CSSAttributes attributes, String identity) throws CSSInvalidIdentityException, CSSIllegalArgumentException, CSSException {
        GroupImpl group;
        group = new JNDIGroupImpl(cssContext, identity);
        group.setProviderName(getName());
        // these are setting provider info for our SPI group card info
        group.setGroupInfo("hyperion.providerName", getProviderName());
        group.setGroupInfo("hyperion.providerRequest", getServerURL());
        group.setGroupInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_MSAD);
        readAttributes(group, attributes);
        return group;
    }


    /**
     * Builds a user from the given search attributes and identity.
     */
    private UserImpl composeUser(Map cssContext, CSSAttributes attributes, String identity, String RDN, String nameInNameSpace) throws CSSInvalidIdentityException, CSSIllegalArgumentException, CSSException {
        String methodName = CSSLog.getMethodName("composeUser");

        long entryTime = CSSLog.entering(cssContext, CLASS_NAME, methodName, attributes, identity, RDN, nameInNameSpace);
        UserImpl user = new JNDIUserImpl(cssContext, identity);
        user.setProviderName(getProviderName());
        // these are setting provider info for our SPI user card info
        user.setUserInfo("hyperion.providerName", getProviderName());
        user.setUserInfo("hyperion.providerRequest", getServerURL());
        user.setUserInfo("hyperion.providerType", CSSAPIIF.PROVIDER_TYPE_MSAD);
        readAttributes(cssContext, user, attributes);
        // the identifier is set to the DN-based identity
        String dnIdentity = null;
        // If the namespace name does not already occur in the RDN (case-insensitively), it is
        // appended to form a full DN. For example, "cn=Ann" with "ou=Users,dc=ex,dc=com" gives
        // "cn=Ann,ou=Users,dc=ex,dc=com". An RDN that already holds it is used unchanged. A null
        // RDN or namespace throws here.
        if (RDN.toLowerCase().lastIndexOf(nameInNameSpace.toLowerCase()) < 0) {
            dnIdentity = dnIdentityUtil.composeIdentity((RDN + "," + nameInNameSpace),"USER");
       } else {
            dnIdentity = dnIdentityUtil.composeIdentity(RDN, "USER");
       }
       // The identifier is always DN-based through dnIdentityUtil, separate from the identity
       // given to the constructor, which comes from identityUtil.
       user.setIdentifier(dnIdentity);
       CSSLog.exiting(cssContext, CLASS_NAME, methodName, entryTime, user);
       return user;
    }


    /**
     * Retrieves an array of CSSUserIFs using the attribute/values in
     * a specific NamingEnumeration passed in
     * returns an array of CSSUserInfos
     */
    protected CSSUserIF[] createUserInfoUsingAttrs(Map contextMap, String nameInNamespace, NamingEnumeration nEnum)
        throws CSSConfigurationException
    {
        String methodName = CSSLog.getMethodName("createUserInfoUsingAttrs");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, nameInNamespace, nEnum);
        TreeSet users = null;
        try{

            // no authenticateSearch list return
            if(nEnum==null){ return null; }

            Comparator userComparator = new CSSUserComparator();
            users = new TreeSet(userComparator);

            String [] objectclass = getUserObjectclass(contextMap);
            while (nEnum.hasMoreElements()) {
                try {
                    CSSSearchResult result = (CSSSearchResult) nEnum.nextElement();
                    CSSAttributes attributes = result.getAttributes();
                    String name = result.getName();
                    String identity = identityUtil.composeIdentity(contextMap, attributes,name, "USER");
                    // An entry without an objectclass attribute throws here, and it is logged and
                    // skipped by the catch below.
                    CSSAttribute objectClsAttr = attributes.get("objectclass");
                    NamingEnumeration  ne      = objectClsAttr.getAll();
                    boolean isUser = false;
                    // The inner break leaves the class list, and the check below leaves the value
                    // loop on the first case-insensitive match.
                    while(ne.hasMoreElements()) {
                        String atValue = (String) ne.nextElement();
                        for (int i =0; i <objectclass.length; i++) {

                            if(atValue.equalsIgnoreCase(objectclass[i])) {
                               isUser = true;
                               break;
                            }
                        }

                        if (isUser) {
                            break;
                        }

                    }

                    if(isUser) {

                        UserImpl user = composeUser(contextMap, attributes, identity, name,nameInNamespace);
                        // Users without a login name are dropped silently, without a log entry.
                        if(user==null || user.getLoginName()==null || user.getLoginName().length()==0)
                         {
                           continue;
                         }
                        // The TreeSet drops users the comparator treats as equal, so duplicates
                        // collapse to one.
                        users.add(user);
                    }

                } catch (Exception e) {
                    CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10037", e, new Object[]{getName(), e.getMessage()});

                }
            }
            // An empty result is returned as null, not as an empty array, and callers must treat
            // null as "none found".
            if(users.size() == 0){
                return null;
            }
            CSSUserIF[] c = (CSSUserIF[]) users.toArray(EMPTY_UserImpl_ARRAY);
            return (c);
        }finally{
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, users);
        }
    }

    protected CSSUserIF createUserInfoUsingAttrs(Map contextMap, String nameInNamespace, CSSSearchResult result) {
        String methodName = CSSLog.getMethodName("contextMap");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, nameInNamespace, result);
        UserImpl user = null;
        try{

            if(result == null){
                return null;
            }

            // Unlike the array form, this does not check objectclass, and any failure leaves user
            // null.
            try{
                CSSAttributes attributes = result.getAttributes();
                String name = result.getName();
                String identity = identityUtil.composeIdentity(contextMap, attributes,name, "USER");
                user = composeUser(contextMap, attributes, identity, name, nameInNamespace);
            }catch(Exception e){
                CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10037", e, new Object[]{getName(), e.getMessage()});
            }
            if(user==null || user.getLoginName()==null || user.getLoginName().length()==0){
                return null;
            }else{
                return user;
            }
        }finally{
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, user);
        }
    }


    protected void readAttributes(GroupImpl group, CSSAttributes attributes){
        String methodName = CSSLog.getMethodName("readAttributes");
        CSSAttribute groupNameAttr = attributes.get(getProperty(GROUPNAME_ATTRIBUTE_KEY));
        CSSAttribute groupDescAttr = attributes.get(getProperty(MSAD_GROUP_DESC_ATTRIBUTE));
        //Active Directory has a special attribute: PrimaryGroupToken
        CSSAttribute primaryGroupToken = attributes.get("PrimaryGroupToken");

        try {


            String nameOfGroup = "";
            // A group whose name attribute holds no value gets the empty string as its name.
            if(!groupNameAttr.isNull()) {
                nameOfGroup = (String) CSSUtils.removeJNDILiteralQuotes((String)groupNameAttr.get());
            }
            group.setName(nameOfGroup);
            if(nameOfGroup!=null){
                group.setGroupInfo(getProperty(GROUPNAME_ATTRIBUTE_KEY), nameOfGroup);
            }
            // Sets the description of the group
            String descOfGroup = "";
            if(groupDescAttr != null) {
                descOfGroup = (String) groupDescAttr.get();
            }
            group.setDescription(descOfGroup);
            if(descOfGroup!=null) {
                group.setGroupInfo(getProperty(MSAD_GROUP_DESC_ATTRIBUTE), descOfGroup);
            }

            if (primaryGroupToken != null && primaryGroupToken.get() != null){
                group.setPrimaryGroupToken((String)primaryGroupToken.get());
            }
        } catch (Exception e) {
            // Any failure leaves the group partly filled and is logged at debug only.
            CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30840",e,group);
        }
    }


    protected void readAttributes(Map contextMap, UserImpl user, CSSAttributes attributes){
        String methodName = CSSLog.getMethodName("readAttributes");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, user, attributes);

        // Every returned attribute is stored in user info under its own ID using its first value.
        // The configured IDs below are matched case-insensitively.
        NamingEnumeration ids = attributes.getIDs();
        while (ids.hasMoreElements()) {
            String id = ids.nextElement().toString();

            // Each attribute has its own try, so one unreadable value does not stop the rest.
            try {
                CSSAttribute attribute = attributes.get(id);
                user.setUserInfo(id, attribute.get());
                if (id.equalsIgnoreCase(getProperty(EMAIL_ATTRIBUTE_KEY))) {
                    readEmailAttribute(user,attribute);
                }
                if(id.equalsIgnoreCase(getProperty(FIRSTNAME_ATTRIBUTE_KEY))){
                    user.setFirstName(attribute.get().toString());
                }
                if(id.equalsIgnoreCase(getProperty(LASTNAME_ATTRIBUTE_KEY))){
                    user.setLastName(attribute.get().toString());
                }
                if(id.equalsIgnoreCase(getProperty(USER_DESC_ATTRIBUTE_KEY))){
                    user.setDescription(attribute.get().toString());
                }
                if(id.equalsIgnoreCase(getProperty(LOGIN_ATTRIBUTE_KEY))) {
                    String name = CSSUtils.removeJNDILiteralQuotes(attribute.get().toString());
                    // The quote-stripped name is also stored under "hyperion.loginName", so the
                    // info entry matches the login name and not the raw attribute value.
                    user.setLoginName(name);
                    // This is to make sure all sub user property has the exactly same loginName after search.
                    user.setUserInfo("hyperion.loginName", name);
                }
                // Active Directory keeps a user's primary group as primaryGroupID, matching the
                // group's primaryGroupToken.
                if(id.equalsIgnoreCase("primaryGroupID") && attribute.get()!= null){
                    user.setPrimaryGroupID(attribute.get().toString());
                }
            } catch (Exception e) {
                // If there's a problem reading this attribute, report and keep on, not a fatal error
                CSSLog.debug(contextMap, CLASS_NAME, methodName, "EPMCSS-30048",e,user);
            }
        }
        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
    }

    protected void readEmailAttribute(UserImpl user, CSSAttribute attribute) throws NamingException {
        // All values are kept, not only the first, so a multi-valued mail attribute yields several
        // addresses. With no values the result is an empty array.
        NamingEnumeration nEnum = attribute.getAll();
        Vector emails = new Vector();
        while (nEnum.hasMoreElements()) {
            emails.addElement((String)nEnum.nextElement().toString());
        }
        user.setEmailAddress((String[]) emails.toArray(EMPTY_STRING_ARRAY));
    }

    /** Adds (objectclass=<Class>) to filter StringBuffer */
    protected int addObjectclassFilter(String[] objectclass, StringBuffer filter, int inc) {
        String methodName = CSSLog.getMethodName("addObjectclassFilter");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, objectclass, filter, inc);
        int count = 0;
        if (objectclass.length > inc) {
            filter.append("(| ");
        }
        for(int i=0; i < objectclass.length; i+=inc, count++)
        {
                filter.append("(objectclass=");
                filter.append(objectclass[i]);
                filter.append(") ");
        }
        if (objectclass.length > inc) {
            filter.append(") ");
        }
        CSSLog.exiting(null, CLASS_NAME, methodName, entryTime, filter);
        return count;
    }

    /**
     * Constructs an LDAP filter from the list of object classes with an
     * additional provider defined filter checked in MSAD.
     * Precondition: objectclass is nonempty
     */
    protected String constructGroupFilter(Map contextMap, Name RDN)
    throws CSSConfigurationException
    {
        StringBuffer filter = new StringBuffer();
        int count = constructRDNFilter(RDN, filter);
        String[] objectclass = getGroupObjectclass(contextMap);
        count += addObjectclassFilter(objectclass, filter, 2);

        String groupFilterLocal = getGroupFilter();

        // A single clause is left bare. For example, RDN "cn=Sales" plus class "group" counts 2
        // and becomes "(& (&(cn=Sales))(objectclass=group)  )". With an empty RDN and no classes
        // the filter is empty.
        if (count > 1 || groupFilterLocal != null) {
            //there are more then one filter(i.e. objectClass or RDN) we should enclose into & block.
            //Or for just group filter we should use & block to make sure the group filter is only applied to group search
            filter.insert(0, "(& ");
            if (groupFilterLocal != null) {
                filter.append(groupFilterLocal);
            }
            filter.append(" )");
        }

        return filter.toString();
    }

    protected String[] getUserAttrsInGroup(Map contextMap) throws CSSConfigurationException{
        String methodName = CSSLog.getMethodName("getUserAttrsInGroup");
        String[] objectclass = getGroupObjectclass(contextMap);
        if(objectclass == null)
            throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "068", new Object[]{getName(), objectclass});
        // The group objectclass table is read in pairs (class, member attribute).
        // {"group","member","groupOfNames","uniqueMember"} yields {"member","uniqueMember"}, and
        // an odd trailing entry is ignored.
        String[] userAttrs = new String[objectclass.length/2];
        for (int i=0; i <userAttrs.length; i++) {
            //userAttrs array corresponds to the 2nd value in each row of the group objectclasses, which have 2 columns.
            userAttrs[i] = objectclass[i*2+1];
        }
        return  userAttrs;
    }

    /** Adds (&(<RDN>)) to filter StringBuffer */
    protected int constructRDNFilter(Name RDN, StringBuffer filter)
    {
        int count = 0;
        // Only the last component of the name is used, after restricted characters are checked. An
        // empty name adds nothing and counts 0.
        if(RDN.size() > 0)
        {
            // create RDN query
            filter.append("(&(");
            filter.append(LDAPHelper.checkForRestrictedCharsInExternalFilter((String)RDN.get(RDN.size()-1)));
            filter.append("))");
            count++;
        }
        return count;
    }

    /**
     * Constructs an attribute filter map for user search
     */
    protected HashMap constructUserFilterMap(Map context, String[] values) {
        String methodName       = CSSLog.getMethodName("constructUserFilterMap");
        long entryTime = CSSLog.entering(null, CLASS_NAME, methodName, values);
        HashMap filterMap = new HashMap();
        String [] keys = new String[] { LOGIN_ATTRIBUTE_KEY, FIRSTNAME_ATTRIBUTE_KEY,
            LASTNAME_ATTRIBUTE_KEY, EMAIL_ATTRIBUTE_KEY, USER_DESC_ATTRIBUTE_KEY};

        String [] names = new String[keys.length];
        for(int i=0; i<keys.length; i++) {
            // configured LDAP attribute name for each key
            names[i] = getProperty(keys[i]);
        }
        // Values are positional: login, first name, last name, email, description. Extra values
        // are ignored, and null values or unconfigured attribute names are skipped.
        for(int i=0; i<values.length && i<names.length; i++) {
            if (names[i] != null && values[i] != null) {
                filterMap.put(names[i], values[i]);
                CSSLog.debug(context, CLASS_NAME, methodName, "EPMCSS-30041", names[i], keys[i], values[i]);
            }
        }
        // provider defined user filter, if configured
        String userFilterLocal = getUserFilter();
        if (userFilterLocal != null) {
            // The user filter travels in the same map under a fixed key, so no attribute may be
            // configured with the name "USER_FILTER".
            filterMap.put("USER_FILTER", userFilterLocal);
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, filterMap);
        return filterMap;
    }
}
