/*
 * Exposes a name together with one option name and its value, all as strings.
 */
package com.brinera.css.datastructures;

public interface SecurityAgentInfoIF
{
    public String getName();
    public String getOptionName();
    public String getOptionValue();
}
