/*
 * Holds the three strings exactly as passed, nulls included, and has no setters. Each getter
 * returns its field unchanged, so an instance never changes after construction.
 */
package com.brinera.css.datastructures;

public class SecurityAgentInfoImpl implements SecurityAgentInfoIF
{
    private String name = null;
    private String optionName = null;
    private String optionValue = null;

    public SecurityAgentInfoImpl(String name, String optionName, String optionValue)
    {
        this.name = name;
        this.optionName = optionName;
        this.optionValue = optionValue;
    }

    public String getName()
    {
        return this.name;
    }

    public String getOptionName()
    {
        return this.optionName;
    }

    public String getOptionValue()
    {
        return this.optionValue;
    }
}
