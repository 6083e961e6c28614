/*
 * Declares lookups that map an application id to its distinguished name and name.
 */
package com.brinera.css.system;

public interface ApplicationRetriever
{
   public String getDistinguishedName(String appId);
   public String getAppName(String appId);
}
