package com.brinera.css.common;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Group search filter attribute name.
 */
public class GroupFilterAttribute implements Serializable{

    public static final String GROUPNAMESTR = "group name";
    
    public static final String DESCRIPTIONSTR = "description";

    
    /**
     * These constants are created before the static block below, because static initializers run
     * in textual order.
     */
    public static final GroupFilterAttribute GROUPNAME = new GroupFilterAttribute(GROUPNAMESTR);

    public static final GroupFilterAttribute DESCRIPTION = new GroupFilterAttribute(DESCRIPTIONSTR);

    
    private static HashMap filters;

    private String attributeName;

    static {
	// filters has no initializer, so it is null at this point and the block always runs,
	// registering both constants by their lowercase names.
	if ( filters == null )
	{
	    filters = new HashMap();
	    filters.put(GROUPNAMESTR, GROUPNAME);
	    filters.put(DESCRIPTIONSTR, DESCRIPTION);
	}
    }

    /**
     * Get a GroupFilterAttribute object for the input string,
     * e.g. "group name" or "description".
     * The filter matching is case-insensitive.
     * 
     * @param typestr A group filter attribute in String.
     * @return A GroupFilterAttribute object, defaulted to GROUPNAME
     *         if not a predefined attribute.
     */
    public static GroupFilterAttribute getGroupFilterAttribute(String typestr)
    {
	// Registered names are lowercase, so lowering the input makes the match case-insensitive:
	// "Group Name" finds GROUPNAME. A null typestr throws NullPointerException.
	GroupFilterAttribute filterAttr = (GroupFilterAttribute) filters.get(typestr.toLowerCase());
	// Any unknown name falls back to GROUPNAME, so "email" searches by group name.
	if (filterAttr == null)
	    return GROUPNAME;
	return filterAttr;
    }

    /**
     * Get the GroupFilterAttribute as a String.
     * @return the attribute name as a string.
     */
    public String toString()
    {
	return attributeName;
    }

    /**
     * Constructor.
     * 
     * @param inStr An attribute in String.
     */
    private GroupFilterAttribute(
	String inStr
	)
    {
	// Private, so new attributes are added as constants here and must also be registered in
	// filters.
	attributeName = inStr;
    }

    private Object readResolve()
    {
	return getGroupFilterAttribute(attributeName);
    }
}
