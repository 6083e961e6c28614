package com.brinera.css.common;

import java.io.Serializable;

/**
 * Group search filter which defines list of GroupFilterAttributes and
 * corresponding filters.
 */
public class GroupSearchFilter implements Serializable{

    /**
     * Constructor
     * @param groupFilterAttribute A singular groupFilterAttribute.
     * @param groupFilter A singular filter. 
     */
    public GroupSearchFilter(
	    GroupFilterAttribute groupFilterAttribute,
	    String groupFilter
	    ) {
	
		// The single pair is wrapped in one-element arrays so that init handles the general case.
		GroupFilterAttribute [] filterattr = new GroupFilterAttribute[1];
		String[] groupfilters = new String[1];
		filterattr[0]=groupFilterAttribute;
		groupfilters[0]=groupFilter;
		init(filterattr,groupfilters);

    }

    
    /**
     * Get the filter attribute array.
     *
     * @return filter attribute array. 
     */
    public GroupFilterAttribute[] getGroupFilterAttributes()
    {
	// Returns the internal array itself.
	return groupFilterAttributes;
    }

    /**
     * Get the filter array.
     *
     * @return filter array. 
     */
    public String[] getGroupFilters()
    {
	return groupFilters;
    }

    /**
     * Initializes group search filter.
     * 
     * @param groupFilterAttribute group filter attributr array.
     * @param groupFilter group filter array.
     */
    private void init(
	GroupFilterAttribute[] groupFilterAttribute,
	String[] groupFilter
	)
    {
	// Both arrays are sized from the attribute array, so groupFilter must be at least as long.
	groupFilterAttributes = new GroupFilterAttribute[groupFilterAttribute.length];
	groupFilters = new String[groupFilterAttribute.length];
	for ( int i = 0;i < groupFilterAttribute.length; i++ )
	{
	    groupFilterAttributes[i] = groupFilterAttribute[i];
	    groupFilters[i] = groupFilter[i];
	    // With GROUPNAME and "sales*" this appends "group name=sales*; ". A null filter appends
	    // "null".
	    searchFilterValues.append(groupFilterAttributes[i]).append("=").append(groupFilters[i]).append("; ");

	}
    }

    /**
     * Get the GroupSearchFilter as a String.
     * @return serachFilterValues as a string.
     */
    public String toString()
    {
	return searchFilterValues.toString();
    }

    private GroupFilterAttribute [] groupFilterAttributes;

    private String [] groupFilters;

    /**
     * Field initializers run before the constructor body, so the buffer already exists when init
     * appends to it, even though it is declared below.
     */
    private StringBuffer searchFilterValues = new StringBuffer();

}
