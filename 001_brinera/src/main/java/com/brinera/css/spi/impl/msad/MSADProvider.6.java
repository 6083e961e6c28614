package com.brinera.css.spi.impl.msad;

import com.brinera.css.CSSCommunicationException;
import com.brinera.css.CSSException;
import com.brinera.css.common.configuration.CSSConfigurationException;
import com.brinera.css.i18n.CSSI18nUtility;
import com.brinera.css.log.CSSLog;
import com.brinera.css.spi.util.jndi.CSSDirContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.SearchControls;

public class MSADProvider
    extends com.brinera.css.spi.impl.ProviderBaseImpl
    implements com.brinera.css.CSSProviderIF
{
	public final static String USER_FILTER = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_USER_FILTER;
	public final static String GROUP_URL_KEY = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_GROUP_URL;
	
    /**
     * Objectclass key variable
     */
	public final static String GROUP_OBJECTCLASS_KEY = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_GROUP_OBJECTCLASS_ENTRY;

    /**
     * Objectclass key variable
     */
	public final static String USER_OBJECTCLASS_KEY =  com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_USER_OBJECTCLASS_ENTRY;

    /**
     * Login key variable
     */
    public final static String LOGIN_ATTRIBUTE_KEY = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_USER_LOGIN_ATTRIBUTE;

    public final static String FIRSTNAME_ATTRIBUTE_KEY = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_USER_FN_ATTRIBUTE;

    public final static String LASTNAME_ATTRIBUTE_KEY = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_USER_SN_ATTRIBUTE;

    public final static String EMAIL_ATTRIBUTE_KEY = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_USER_EMAIL_ATTRIBUTE;

    public final static String USER_DESC_ATTRIBUTE_KEY = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_USER_DESC_ATTRIBUTE;

    public final static String GROUPNAME_ATTRIBUTE_KEY = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_GROUP_NAME_ATTRIBUTE;

    public static String MSAD_GROUP_DESC_ATTRIBUTE = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_GROUP_DESC_ATTRIBUTE;

    public final static String BATCHSIZE_KEY = com.brinera.css.common.configuration.CSSConfigurationDefaults.MSAD_BATCHSIZE;

    /** Variable used to hold the group filter string. */
    protected String groupFilter = null;
    
    /** 
     * The hashtable environment variable.
     */
    protected Hashtable environment;
    
    /**
     * The JNDI helper class for moving data between JNDI and CSS.  
     */
    protected JNDIHelper helper;

	/**
	 * The group member attribute names.
	 */
	protected String[] groupMemberAttributes;

    /**
     * The group member attribute names followed by the other group attribute names.
     */
    protected String[] groupAllAttributes;
    
    /**
     * The group objectclass
     */
	protected String[] groupOC;
    
    /**
     * The user objectclass
     */
	protected String[] userOC;

    /**
     * Added to the group and user attribute lists. If it is unset, those arrays contain null.
     */
    public String identityAttribute = null;
    
    /**
     * When true, getGroupTree returns an empty list without contacting the directory.
     */
    boolean m_doNotSupportGroups = false;
	
	 /**
     * The resolve primary groups
     */
    boolean resolvePrimaryGroups = true;

	/**
	 * Uses the runtime class, so subclasses log under their own name.
	 */
	private String CLASS_NAME = this.getClass().getName();

    /**
     * This method is a helper method to construct the group filter map.  It enables to support
     * both native filter and regular search filter.
     * @param context the context map.
     * @param searchVar the group name value to search for.
     * @return the filter map.
     * @throws CSSConfigurationException if the group objectclass configuration is invalid.
     */
    protected HashMap constructGroupFilterMap(Map context, String searchVar)
            throws CSSConfigurationException {
        String methodName = CSSLog.getMethodName("constructGroupFilterMap");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, searchVar);
        
        HashMap filterMap = new HashMap();
        
        String nameAttribute = getProperty(GROUPNAME_ATTRIBUTE_KEY);

		// A missing name attribute or search value is only logged, and the caller receives an
		// empty map.
		if ((nameAttribute == null) || (searchVar == null))
		{
           CSSLog.debug(null, CLASS_NAME, methodName, "EPMCSS-30028", GROUPNAME_ATTRIBUTE_KEY,
                    nameAttribute, searchVar);
		}
        else
        {
            String groupFilter = getGroupFilter();
            
            if (groupFilter != null)
            {
            	// If the group filter exists, we cannot use regular search filter map.  
            	String[] objectclass = getGroupObjectclass(context);
        		StringBuffer filter = new StringBuffer();
        		
        		// Check if we want to put parenthesis.
                boolean outerBraces = (objectclass.length != 0);
                
                if (outerBraces)
                {
                    filter.append("(& ");
                }
                // Only the native-filter path escapes the value here. The plain map entry below is
                // stored as given.
                searchVar = com.brinera.css.spi.util.LDAPHelper.checkForRestrictedCharsInFilter(searchVar);
                
                filter.append("(" + nameAttribute + "=" + searchVar +")");

        		// Add object class. 
        		addObjectclassFilter(objectclass, filter, 2);
        				
                if (outerBraces)
                {
                    filter.append(")");
                }

                // The result ANDs the name clause, plus whatever addObjectclassFilter appends,
                // with the configured group filter. It is stored under ##FILTER##, which
                // constructSearchFilter appends verbatim.
                searchVar = "(&" + filter.toString() + groupFilter +")";

                filterMap.put("##FILTER##", searchVar);
            }
            else
            {
                filterMap.put(nameAttribute, searchVar);
            }
        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, filterMap);
        
        return (filterMap);
    }

    /**
     * This method is a helper method to construct the group filter map.  It enables to support
     * both native filter and regular search filter.
     * @param context the context map.
     * @param searchVars the group name and description values to search for.
     * @return the filter map.
     * @throws CSSConfigurationException if the group objectclass configuration is invalid.
     */
    protected HashMap constructGroupFilterMap(Map context, String[] searchVars)
            throws CSSConfigurationException {
        String methodName = CSSLog.getMethodName("constructGroupFilterMap");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName, searchVars);
        
        HashMap filterMap = new HashMap();

        // Only the first 2 filters in the array are to be added to the search filter
        String groupFilter = getGroupFilter();
        // Position 0 of searchVars is matched against the group name attribute and position 1
        // against the description attribute. Further entries are ignored.
        String[] searchAttrbs = new String[] { GROUPNAME_ATTRIBUTE_KEY, MSAD_GROUP_DESC_ATTRIBUTE };
        String[] searchKeys = new String[searchAttrbs.length];

        for (int i = 0; i < searchAttrbs.length; i++) {
        	searchKeys[i] = getProperty(searchAttrbs[i]);
        }
        for (int i = 0; i < searchVars.length && i < searchKeys.length; i++) {
            if ((searchKeys[i] == null) || (searchVars[i] == null)) {
                CSSLog.debug(new HashMap(), CLASS_NAME, methodName, "EPMCSS-40023",
                        searchKeys[i], searchAttrbs[i], searchVars[i]);
            } else {
                if (groupFilter != null) {
                	// If the group filter exists, we cannot use regular search filter map.  
                	String[] objectclass = getGroupObjectclass(context);
            		StringBuffer filter = new StringBuffer();
            		
            		// Check if we want to put parenthesis.
                    boolean outerBraces = (objectclass.length != 0);
                    
                    if (outerBraces)
                    {
                        filter.append("(& ");
                    }
                    // This writes into the caller's array. After the call, searchVars[i] holds the
                    // escaped value and then the complete filter string.
                    searchVars[i] = com.brinera.css.spi.util.LDAPHelper.checkForRestrictedCharsInFilter(searchVars[i]);

                    filter.append("(" + searchKeys[i] + "=" + searchVars[i] +")");

            		// Add object class. 
            		addObjectclassFilter(objectclass, filter, 2);
            				
                    if (outerBraces)
                    {
                        filter.append(")");
                    }
                    searchVars[i] = "(&" + filter.toString() + groupFilter +")";

                    filterMap.put("##FILTER##", searchVars[i]);
                }
                else {
                    filterMap.put(searchKeys[i], searchVars[i]);
                }
            }

        }

        CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, filterMap);
        
        return filterMap;

    }

	/** 
	 * Resolves the objectclass attributes from the value in the Environment HashTable
	 * @param contextMap
	 * 
	 * @throws CSSConfigurationException		Thrown if there is a configuration problem with this provider
	 */
    protected String[] getGroupObjectclass(Map contextMap)
		throws CSSConfigurationException
	{
        String methodName = CSSLog.getMethodName("getGroupObjectclass");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName);

		if( groupOC == null)
			parseGroupObjectclass(contextMap);

        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, groupOC);

		return groupOC;
	}
    
    /** 
	 * Resolves the objectclass attributes from the value in the Environment HashTable
	 * 
	 * @throws CSSConfigurationException		Thrown if there is a configuration problem with this provider
	 */
	protected String[] getUserObjectclass(Map context)
		throws CSSConfigurationException
	{
		if( userOC == null)
			parseUserObjectclass(context);

		return userOC;
	}

    /** 
	 * Resolves the group member attribute names from the group objectclass tuples
	 * @param contextMap
	 * 
	 * @throws CSSConfigurationException		Thrown if there is a configuration problem with this provider
	 */
    protected String[] getGroupMemberAttributes(Map contextMap)
		throws CSSConfigurationException
	{
        String methodName = CSSLog.getMethodName("getGroupMemberAttributes");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName);

		if( groupMemberAttributes == null)
		{
			String[] oc = getGroupObjectclass(contextMap);

			// groupOC stores pairs of objectclass and member attribute, so the member names sit at
			// the odd indices. Four entries give two member names. A tuple that failed to parse
			// leaves null here.
			String[] temp = new String[oc.length/2];

			for( int i = 0; i < temp.length; i++)
			{
				temp[i] = oc[(i*2)+1];
			}

			groupMemberAttributes = temp;
		}

        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, groupMemberAttributes);

		return groupMemberAttributes;
	}
    
    /** 
	 * Resolves the group member attribute names together with the other group attribute names
	 * @param contextMap
	 * 
	 * @throws CSSConfigurationException		Thrown if there is a configuration problem with this provider
	 */
    protected String[] getGroupAllAttributes(Map contextMap)
		throws CSSConfigurationException
	{
		// Built once and cached. Later changes to resolvePrimaryGroups, identityAttribute or the
		// environment are not reflected.
		if( groupAllAttributes == null)
		{
			String[] memAtts = getGroupMemberAttributes(contextMap);
			
			String[] allAttrs = null;
			if(resolvePrimaryGroups)
			{
				// member;range=0-999 asks for the first 1000 values of the member attribute, the
				// ranged form Active Directory uses for large groups.
				allAttrs = new String[] { getProperty(GROUPNAME_ATTRIBUTE_KEY), getProperty(MSAD_GROUP_DESC_ATTRIBUTE), identityAttribute, "member;range=0-999", "PrimaryGroupToken"};
			}
			else
			{
				allAttrs = new String[] { getProperty(GROUPNAME_ATTRIBUTE_KEY), getProperty(MSAD_GROUP_DESC_ATTRIBUTE), identityAttribute, "member;range=0-999"};
			}
			
			// The result lists the member attribute names first, then the fixed attributes. For
			// example, 2 member attributes with primary groups enabled give 2 + 5 = 7 names.
			int length = (memAtts.length + allAttrs.length);
			
			groupAllAttributes = new String[length];
	
			int i = 0;
			for( i = 0; i < memAtts.length; i++)
			{
				groupAllAttributes[i] = memAtts[i];
			}
			for( int j = 0; j < allAttrs.length; j++)
			{
				groupAllAttributes[i] = allAttrs[j];
				i++;
			}
		}

		return groupAllAttributes;
	}

    /** 
	 * Returns the array of attributes to look for for findGroup.
	 */
    protected String[] getGroupAttributeNames()
	{
        // With primary-group resolution on, the group token is requested too. A new array is built
        // on each call.
        if (resolvePrimaryGroups)
        {
            return new String[] { getProperty(GROUPNAME_ATTRIBUTE_KEY),
                getProperty(MSAD_GROUP_DESC_ATTRIBUTE), identityAttribute, "objectclass",
                "PrimaryGroupToken" };
        }
        else
        {
            return new String[] { getProperty(GROUPNAME_ATTRIBUTE_KEY),
                getProperty(MSAD_GROUP_DESC_ATTRIBUTE), identityAttribute, "objectclass" };
        }
	}
    
    /** 
	 * Returns the array of identity attributes for a group.
	 */
    protected String[] getGroupIdentityAttributeNames()
	{
        return new String[] { identityAttribute, "objectclass" };
	}

    /** 
	 * Returns the array of attributes names for the user
	 */
    protected String[] getUserAttributeNames()
	{
        if (resolvePrimaryGroups)
        {
            return new String[]{getProperty(LOGIN_ATTRIBUTE_KEY),
                    getProperty(FIRSTNAME_ATTRIBUTE_KEY),
                    getProperty(LASTNAME_ATTRIBUTE_KEY),
                    getProperty(USER_DESC_ATTRIBUTE_KEY),
                    getProperty(EMAIL_ATTRIBUTE_KEY),
                    identityAttribute, "objectclass", "primaryGroupID" };
        }
        else
        {
            return new String[]{getProperty(LOGIN_ATTRIBUTE_KEY),
                    getProperty(FIRSTNAME_ATTRIBUTE_KEY),
                    getProperty(LASTNAME_ATTRIBUTE_KEY),
                    getProperty(USER_DESC_ATTRIBUTE_KEY),
                    getProperty(EMAIL_ATTRIBUTE_KEY),
                    identityAttribute, "objectclass"};
        }
	}

    /** 
	 * Returns the array of attributes names for the user, including the primary group id
	 */
    protected String[] getUserAttributeNamesWithPrmyGrpId()
	{
		// Always includes primaryGroupID, whatever the value of resolvePrimaryGroups.
		return new String[] { getProperty(LOGIN_ATTRIBUTE_KEY),
                              getProperty(FIRSTNAME_ATTRIBUTE_KEY),
                              getProperty(LASTNAME_ATTRIBUTE_KEY),
                              getProperty(USER_DESC_ATTRIBUTE_KEY),
                              getProperty(EMAIL_ATTRIBUTE_KEY),
                              identityAttribute, "objectclass", "primaryGroupID"};
	}
    
    /**
     * Gets the associated value for the property key requested and stored in the environment table.
     * 
     * @param key The String property value to get from the environment table.
     * 
     * @return The String value of the key.
     */
    protected String getProperty(String key)
    {
        // environment must be set before any property lookup. Non-string values are returned
        // through toString, and a missing key gives null.
        Object value = environment.get(key);
        if (value != null)
        {
            return value.toString();
        }
        else
        {
            return null;
        }
    }

	/**
	 * Performs the actual work for resolving the objectclass attribute(s)
	 * 
     * @param contextMap
     * 
	 * @throws CSSConfigurationException 	Thrown if there is an incorrect configuration for this provider.
	 */
	protected void parseGroupObjectclass(Map contextMap)
		throws CSSConfigurationException
	{
		String methodName = CSSLog.getMethodName("parseGroupObjectclass");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName);
        
		if (environment == null)
		{
			throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "058");
		}

		Object objectclass = environment.get(GROUP_OBJECTCLASS_KEY);

		if (objectclass == null)
		{
			throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "067",
                objectclass);
		}
		
		// in the case of a single objectclass
		if( objectclass instanceof String)
		{
			parseGroupObjectclass(contextMap, objectclass.toString());
		}
		// in the case of a list
		else
		{			
			try
			{
				List oc = (List) objectclass;

	            // Since there is no way to tell at the start of this loop if we have
	            // an objectclass tuple we will assume that we do and if not, log it.

				char attrSeparator = '?';
                // Two slots for each configured entry. An entry without the '?' separator is
                // logged, and both of its slots stay null.
                String[] groupOC = new String[oc.size()*2];

				// Loop through each tuple to get the name of the desired objectclass
				// and the name of the member.
				for( int i = 0; i < oc.size(); i++)
				{
					String temp = oc.get(i).toString();

					// If we have not detected a tuple (we have a simple string object) log it and skip the entry
					int index = temp.indexOf(attrSeparator);

					if( index == -1)
					{
                        CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10023",
								new Object[]{getName(), objectclass});
					}
					else
					{
                        // Splits at the first '?'. For example, "group?member" gives objectclass
                        // "group" and member attribute "member". Any further '?' stays in the
                        // member part.
                        groupOC[i*2] = temp.substring(0,index);
                        groupOC[(i*2)+1] = temp.substring(index+1);
					}
				}

				this.groupOC = groupOC;
			}
			catch( ClassCastException e)
			{
				// A value that is neither a String nor a List is reported as a configuration
				// error.
				throw new CSSConfigurationException(contextMap, CLASS_NAME, methodName, "067",
                    e, objectclass);
			}
		}
        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
	}

	/**
	 * Performs the actual work for resolving the objectclass attribute(s)
	 * 
	 * @throws CSSConfigurationException 	Thrown if there is an incorrect configuration for this provider.
	 */
	protected void parseUserObjectclass(Map context)
		throws CSSConfigurationException
	{
		String methodName = CSSLog.getMethodName("parseUserObjectclass");
	
		if (environment == null)
		{
			throw new CSSConfigurationException(context, CLASS_NAME, methodName, "058");
		}

		Object objectclass = environment.get(USER_OBJECTCLASS_KEY);

		if (objectclass == null)
		{
			throw new CSSConfigurationException(context, CLASS_NAME, methodName,"068", 
												new Object[]{getName(),objectclass});
		}
		
		// in the case of a single objectclass
		if( objectclass instanceof String)
		{
			parseUserObjectclass( objectclass.toString());
		}
		// in the case of a list
		else
		{			
			try
			{
				List oc = (List) objectclass;

				// Loop through each objectclass
				String[] userOC = new String[oc.size()];
				for( int i = 0; i < userOC.length; i++)
				{
					// Each list element is taken by its toString form, so non-string entries are
					// accepted.
					userOC[i] = oc.get(i).toString();
				}
				this.userOC = userOC;
			}
			catch( ClassCastException e)
			{
				throw new CSSConfigurationException(context, CLASS_NAME, methodName,"068", 
													new Object[]{getName(),objectclass});
			}
		}
	}

    /**
     * @param contextMap
     * @param nameAttrb
     * @throws CSSConfigurationException
     */
    protected void parseGroupObjectclass(Map contextMap, String nameAttrb)
		throws CSSConfigurationException
	{
        String methodName = CSSLog.getMethodName("parseGroupObjectclass");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, nameAttrb);

        char attrSeparator = '?';
        // The array always has two slots and is stored even when no separator is found. In that
        // case both slots stay null.
        String[] groupOC = new String[2];

		// If we have not detected a tuple (we have a simple string object) log it
		int index = nameAttrb.indexOf(attrSeparator);

		if( index == -1)
		{
            CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10023",
					new Object[]{getName(), nameAttrb});
		}
		else
		{
            groupOC[0] = nameAttrb.substring(0,index);
            groupOC[1] = nameAttrb.substring(index+1);
		}
        CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime, groupOC);

        this.groupOC = groupOC;
	}

	/**
	 * @param objectclass
	 * @throws CSSConfigurationException
	 */
	protected void parseUserObjectclass( String objectclass)
		throws CSSConfigurationException
	{
        // A single objectclass becomes a one-element array.
        String[] userOC = new String[1];
        userOC[0] = objectclass;
        this.userOC = userOC;
	}

    /**
     * A null or non-numeric value yields 0. Long.parseLong throws NumberFormatException for both.
     */
    private long toLong(String num)
    {
        long rv = 0;
        try
        {
            rv = Long.parseLong(num);
        }
        catch(NumberFormatException nfe)
        {
            rv = 0;
        }
        return rv;
    }

    /**
     * Helper method to make the code more compact.
     * @param contextMap the context map
     * @param context JNDI context
     * @param filter JNDI search query filter
     * @param returningAttributes the attributes to return
     * @return NamingEnumeration containing the result, or null if the filter is invalid
     * @throws CSSException if something goes wrong
     */
    protected NamingEnumeration findEntries(Map contextMap, DirContext context, String filter,
        String[] returningAttributes)
        throws CSSException
    {
        String methodName = CSSLog.getMethodName("findEntries");
        long entryTime = CSSLog.entering(contextMap, CLASS_NAME, methodName, context,
            filter, returningAttributes);

        try
        {
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(returningAttributes);
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // An unset or unparsable batch size gives a count limit of 0, which SearchControls
            // treats as no limit.
            controls.setCountLimit(toLong(getProperty(BATCHSIZE_KEY)));

            // The empty name searches from the context's own base entry across its whole subtree.
            NamingEnumeration result = context.search("", filter, controls);
            return result;
        }
        catch (InvalidSearchFilterException e)
        {
            CSSLog.log(contextMap, CLASS_NAME, methodName, "EPMCSS-10027", e,
				new Object[]{getName(), e.getMessage()});
            // Callers must check for null: a malformed filter is logged and yields null instead of
            // an exception.
            return null;
        }
        catch (NamingException e)
        {
            // Communication failures get their own exception type so callers can tell an
            // unreachable server apart from other directory errors.
            if (com.brinera.css.spi.util.LDAPHelper.isCommunicationError(e))
            {
                throw new CSSCommunicationException(contextMap, CLASS_NAME, methodName, "071", e,
					new Object[] { getName(), e.getMessage()});
            }
            else
            {
                throw new CSSException(contextMap, CLASS_NAME, methodName, "071", e,
					new Object[] { getName(), e.getMessage()});
            }
        }
        finally
        {
            CSSLog.exiting(contextMap, CLASS_NAME, methodName, entryTime);
        }
    }

    /**
     * Closes the connection passed to the method.
     * @param dirContext - The directory context to close
     */
    void closeConnection(DirContext dirContext) {
        // Any failure while closing is ignored, so a close inside a finally block cannot hide the
        // exception that is already propagating.
        try {
            if (dirContext != null) {
                dirContext.close();
            }
        } catch (Exception e) {}
    }
    
    /**
     * Appends to base, in place, each element of append that base does not already contain, and
     * returns base. Because base grows during the loop, repeats inside append are also added only
     * once. Duplicates already in base are kept.
     */
    protected ArrayList addAllUnique(ArrayList base, ArrayList append)
    {
        for(int i = 0; i < append.size(); i++)
        {
            Object item = append.get(i);
            if(!base.contains(item))
            {
                base.add(item);
            }
        }
        
        return base;
    }

    /**
     * Removes from toRefine, in place, every element that lookUp contains, and returns the same
     * list. lookUp is not changed.
     */
    protected ArrayList refineList(ArrayList lookUp, ArrayList toRefine)
    {
        for(int i = 0; i < toRefine.size(); i++)
        {
            Object item = toRefine.get(i);
            if(lookUp.contains(item))
            {
                // remove(Object) drops the first equal element and shifts the rest left. Stepping
                // i back makes the next pass re-check the element that moved into this slot. For
                // example, refining [a, b, c] against [b] visits a, removes b, then re-checks c at
                // index 1 and returns [a, c].
                toRefine.remove(item);
                i--;
            }
        }
        return toRefine;
    }
    
    /**
     * This method is a helper method to construct the search filter.  It enables to support
     * both native filter and regular search filter.
     * @param searchVars the search variables.
     * @param objectClass the object class name value.
     * @return the search filter.
     * @throws CSSConfigurationException if the search attributes are null.
     */
    protected String constructSearchFilter(Map searchVars, String[] objectClass)
            throws CSSConfigurationException 
    {
        String methodName = CSSLog.getMethodName("constructSearchFilter");
        long entryTime = CSSLog.entering((Map)null, CLASS_NAME, methodName,
            searchVars, objectClass);

        StringBuffer filter = new StringBuffer();

        // Check if we want to put parenthesis.
        boolean outerBraces = (objectClass.length != 0 && searchVars != null && searchVars.size() > 0);
        
        // If we want to add the parenthesis...
        if (outerBraces)
        {
            filter.append("(& ");
        }
        
        // Used for iterating through the map of search keys.
        Iterator searchKeys = searchVars.keySet().iterator();

        // Loop through the search attributes.
        while(searchKeys.hasNext())
        {
            String searchKey = (String)searchKeys.next();
            if (searchKey != null)
            {
                // If we have a native filter...
                if ("##FILTER##".equals(searchKey) || USER_FILTER.equals(searchKey))
                {
                    String searchValue = (String)searchVars.get(searchKey);
                    
                    // If we have a valid value, we want to place it inside the brakets.
                    if (searchValue != null)
                    {
                        filter.append(searchValue);
                    }
                }
                else if (searchKey.equalsIgnoreCase("NOT_OPERATOR"))
                {
                    String value = null;
                    // The NOT_OPERATOR value must be a String array. Values v1 and v2 produce
                    // "(&(!(v1))(!(v2)))", each value escaped first. A null or empty array adds
                    // nothing.
                    String[] values = (String[]) searchVars.get(searchKey);
                    if (values != null && values.length > 0)
                    {
                        filter.append("(&");
                        for (int i = 0; i < values.length; i++)
                        {
                            value = com.brinera.css.spi.util.LDAPHelper.checkForRestrictedCharsInFilter(values[i]);
                            filter.append("(!("+value+"))");
                        }
                        filter.append(")");
                    }
                }
                else
                {
                    // Plain entries become "(key=value)" with the value used as given. Map
                    // iteration order decides the clause order.
                    String searchValue = (String)searchVars.get(searchKey);

                    // If we have a valid value...
                    if (searchValue != null) {
                        // Construct the attribute and value filter attribute.
                        filter.append("(" + searchKey + "=" + searchValue + ")");
                    }
                }
            }        
        }
        
		// Add object class. 
		addObjectclassFilter(objectClass, filter, 2);
				
        // If we have put the parenthesis...
        if (outerBraces)
        {
            filter.append(")");
        }
        CSSLog.exiting(CLASS_NAME, methodName, entryTime, filter);

        return filter.toString();
    }


    /*
     * (non-Javadoc)
     * @see com.brinera.css.spi.impl.ProviderBaseImpl#getGroupTree(java.util.Map, java.lang.String, boolean)
     */
    @Override
    public ArrayList getGroupTree(Map context, String identity, boolean indirect) throws CSSException {
        String methodName = CSSLog.getMethodName("getGroupTree");
        long entryTime = CSSLog.entering(context, CLASS_NAME, methodName,
            identity, Boolean.valueOf(indirect));
        
        // When groups are not supported, the result is an empty list and no directory connection
        // is opened.
        if(m_doNotSupportGroups)
        {
            return new ArrayList();
        }
        
        Locale locale = CSSI18nUtility.getLocale(context);
        
        CSSDirContext grpContext = null;
        
        ArrayList groupList = new ArrayList();
        
        try
        {           
            // The group context is opened once and reused for every level. The finally block
            // closes it on every path, including the early return for direct-only lookups.
            grpContext = helper.getURLContext(context, getProperty(GROUP_URL_KEY));
            groupList = getAttrValuesForGroupIdentity(context, grpContext, identity, locale);
            if(!indirect)
            {
                // Only the direct groups are needed.
                return groupList;
            }
            
            //Now determine the indirect groups. Look up each of the direct groups for this user.
            ArrayList mainList = groupList;
            // On the first pass mainList is the same object as groupList. The size is read before
            // groupList grows, so each pass walks only the groups found at the previous level.
            int size = mainList.size();
            ArrayList subList = null;
            while (size > 0){
                // List to hold next level groups
                subList = new ArrayList();
                // Look up each of the parent groups to get their parent group list.
                for(int i = 0; i < size; i++){
                    // Entries from getAttrValuesForGroupIdentity are cast to String here, so that
                    // list must hold only strings.
                    String memberDN = (String)mainList.get(i);
                    // For each of the parent group, as identity, lookup the parent list.

                        subList = addAllUnique(subList, 
                                    getAttrValuesForGroupIdentity(context, grpContext, memberDN, locale));
                }
                // In the subList remove the duplicates already present in the main list (direct groups).
               subList =  refineList(groupList, subList);
               // Add the second level indirect groups to the main group list.
               groupList.addAll(subList);

               // If sublist is empty there is no need to iterate further
               mainList = subList;
               size = mainList.size();            
            }            
        }
        catch (CSSException cE)
        {
            if(cE.getRootCause() instanceof InvalidNameException)
            {
               // An identity that is not a valid name is logged and ignored;
               // the groups collected so far are returned.
                CSSLog.log(context, CLASS_NAME, methodName,
						"EPMCSS-10390", cE, new String[]{cE.getMessage()});
    
            }
            else 
            {
                throw cE;
            }
        }
        finally
        {
            closeConnection(grpContext);
            CSSLog.exiting(context, CLASS_NAME, methodName, entryTime, groupList);
        }
        
        return groupList;        
    }
}
